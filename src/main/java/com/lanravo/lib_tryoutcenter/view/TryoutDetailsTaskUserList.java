/*
 * Draws a horizontal row of helper avatars for a task. setUserList stores the icon URLs, the
 * parsed helper count and a "more" flag, then rebuilds the row: one framed avatar per URL,
 * followed by either a single "more" icon or placeholders for the unfilled slots. Every item is a
 * square of the given height.
 */
package com.lanravo.lib_tryoutcenter.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bratenix.DefaultImageLoadConfig;
import com.bratenix.ImageLoaderNew;
import com.lanravo.base.LocalDisplay;
import com.lanravo.lib_tryoutcenter.R;
import com.lanravo.utils.ToolOthers;

import java.util.ArrayList;
import java.util.List;

public class TryoutDetailsTaskUserList extends LinearLayout {
    /**
     * Copy of the last icon list passed in; each setUserList clears it and refills it.
     */
    public List<String> userFaceIcon = new ArrayList<>();
    private int assistance_number;
    private String is_more;
    private int height;

    public TryoutDetailsTaskUserList(Context context) {
        super(context);
        setOrientation(LinearLayout.HORIZONTAL);
    }

    public TryoutDetailsTaskUserList(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(LinearLayout.HORIZONTAL);
    }

    public TryoutDetailsTaskUserList(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(LinearLayout.HORIZONTAL);
    }

    /**
     * The height is in pixels and sizes each square. assistance_number is parsed from text and
     * is_more is compared with "1".
     */
    public void setUserList(List<String> userIcons, int height, String assistance_number, String is_more) {
        // A null or empty list returns before clearing, so the previous row stays on screen.
        if (userIcons == null || userIcons.size() == 0) return;
        this.assistance_number = ToolOthers.inParseInt(assistance_number);
        this.is_more = is_more;
        userFaceIcon.clear();
        removeAllViews();
        userFaceIcon.addAll(userIcons);
        this.height = height;
        createUserFaceView();
    }

    private void createUserFaceView() {
        // Draws nothing unless the helper count is at least the number of icons; with 3 icons and
        // a count of 2 the row stays empty.
        int showSize = userFaceIcon.size();
        if (assistance_number >= showSize) {
            int allSize = assistance_number;
            for (int i = 0; i < showSize; i++) createUserFaceView(i, userFaceIcon.get(i));
            if ("1".equals(is_more)) createDefaultUserFaceView(R.drawable.lmb_7630_icon_gengd);
            else {
                // With a count of 5 and 2 icons, 3 placeholder avatars follow the real ones.
                int theLeft = allSize - showSize;
                if (theLeft > 0) {
                    for (int i = 0; i < theLeft; i++)
                        createDefaultUserFaceView(R.drawable.lmb_7630_icon_toux1);
                }
            }
        }
    }

    /**
     * Default icons always get a 10dp left margin, since they never start the row.
     */
    private void createDefaultUserFaceView(int pic) {
        ImageView iView = new ImageView(getContext());
        iView.setBackgroundResource(pic);
        LayoutParams layoutParams = new LayoutParams(height, height);
        layoutParams.leftMargin = LocalDisplay.dp2px(10);
        addView(iView, layoutParams);
    }

    /**
     * Only the first avatar has no left margin. The frame shows its corner background around a
     * centered image.
     */
    private void createUserFaceView(int i, String icon) {
        FrameLayout frameLayout = new FrameLayout(getContext());
        LayoutParams layoutParams = new LayoutParams(height, height);
        if (i > 0) layoutParams.leftMargin = LocalDisplay.dp2px(10);
        frameLayout.setBackgroundResource(R.drawable.task_item_user_header_corners);
        ImageView iView = new ImageView(getContext());
        // The image is 10px smaller than its frame, leaving a 5px border on each side.
        int w = height - 10;
        FrameLayout.LayoutParams ipParams = new FrameLayout.LayoutParams(w, w);
        ipParams.gravity = Gravity.CENTER;
        frameLayout.addView(iView, ipParams);
        ImageLoaderNew.loadStringRes(iView, icon, DefaultImageLoadConfig.roundedOptions());
        addView(frameLayout, layoutParams);
    }
}
