/*
 * Shows a full-screen popup offering to save a draft, discard it or cancel, and leaves the choice
 * in the public actionCode for the caller to read after the popup closes. The popup is built
 * lazily on the first show and reused afterwards. Clicks on save, notsave and cancel set 10, 11
 * and 12 and dismiss; a touch that reaches the root view while the popup is showing counts as
 * cancel.
 */
package com.lanravo.MaMaHelp.lib_topic.controller;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lanravo.lib_topic.R;

public class DraftController implements View.OnClickListener {
    /**
     * Only read when the popup is built, so it must be set before the first show for the discard
     * label to change.
     */
    public boolean isFromDraftList = false;
    private Context mContext;
    /**
     * <pre>
     *  actionCode
     *     10 : save
     *     11 : notsave
     *     12 : cancel
     * </pre>
     */
    public int actionCode = 12;
    //pop view
    public PopupWindow mPopWindow;
    private View mByView;

    public DraftController(Context context, View byView) {
        mContext = context;
        mByView = byView;
    }

    public void show() {
        // The constructor's context must be non-null: createPopWin returns early on null and the
        // next line then dereferences mPopWindow.
        if (mPopWindow == null) {
            createPopWin(mContext);
        }
        // Dismissing first keeps a second show call from presenting an already visible window on
        // top of itself.
        if (mPopWindow.isShowing()) {//收回popwin
            mPopWindow.dismiss();
        }
        // 在窗口左下角显示
        mPopWindow.showAtLocation(mByView, Gravity.BOTTOM | Gravity.LEFT, 0, 0);
    }

    public boolean isShowing() {
        return (mPopWindow != null && mPopWindow.isShowing());
    }

    public void dismissPopWindow() {
        if (mPopWindow != null) {
            mPopWindow.dismiss();
        }
    }

    private void createPopWin(Context context) {
        if (null == context) {
            return;
        }
        View view = LayoutInflater.from(context).inflate(R.layout.pw_draft, null);
        // Filling the screen and being focusable lets the popup take every touch while open.
        mPopWindow = new PopupWindow(view, LayoutParams.FILL_PARENT,
                LayoutParams.FILL_PARENT, true);
        mPopWindow.setAnimationStyle(R.style.dialog_animation_style);
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Touches outside the buttons land on this root view; they are consumed and
                // recorded as cancel so actionCode never keeps a stale value.
                if (mPopWindow != null && mPopWindow.isShowing()) {
                    actionCode = 12;
                    dismissPopWindow();
                    return true;
                }
                return false;
            }
        });
        initPopView(context, view);
    }

    private void initPopView(Context context, View popView) {
        popView.findViewById(R.id.save).setOnClickListener(this);
        popView.findViewById(R.id.notsave).setOnClickListener(this);
        // The label is set once at build time, so changing isFromDraftList after the first show
        // has no effect.
        if (isFromDraftList) {
            TextView noSaveTv = (TextView) popView.findViewById(R.id.tv_not_save);
            noSaveTv.setText("删除草稿");
        }
        popView.findViewById(R.id.cancel).setOnClickListener(this);
    }

    public void onClick(View v) {
        if (v.getId() == R.id.save) {
            actionCode = 10;
        } else if (v.getId() == R.id.notsave) {
            actionCode = 11;
        } else if (v.getId() == R.id.cancel) {
            actionCode = 12;
        }
        // Any click closes the popup, including one on a view without a matching id, which leaves
        // actionCode unchanged.
        dismissPopWindow();
    }
}
