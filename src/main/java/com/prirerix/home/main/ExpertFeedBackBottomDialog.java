/*
 * Bottom dialog that lets the user pick tags from an ExpertFeedBackAdapter list and returns the
 * chosen ids and texts through ItemOnChoseClickView when OK is tapped. setItems must be called
 * before the first show, because onCreate runs then and builds the title and list from the stored
 * values. Cancel, OK and an outside touch all dismiss it.
 */
package com.prirerix.home.main;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.TextView;

import com.prirerix.home.R;
import com.prirerix.home.entity.ExpertIntroductionTips;
import com.lanravo.base.LocalDisplay;

import java.util.List;

public class ExpertFeedBackBottomDialog extends Dialog {
    private Context mContext;
    private List<ExpertIntroductionTips.TagsBean> tag;
    private String msg;
    private TextView mTxt_cancel,mTxt_ok;
    private ListView mList_dialog;
    private ExpertFeedBackAdapter adapter;
    private ItemOnChoseClickView choseClickView;
    private TextView txt_title;

    public ExpertFeedBackBottomDialog(Context context, ItemOnChoseClickView choseClickView) {
        super(context, R.style.attr_dialog);
        setCanceledOnTouchOutside(true);
        this.mContext = context;
        this.choseClickView = choseClickView;
    }

    /**
     * Only stores the values; calling it after the dialog has been created does not update the
     * title or list.
     */
    public void setItems(List<ExpertIntroductionTips.TagsBean> tag, String msg) {
        this.tag = tag;
        this.msg = msg;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.expert_feed_back_dialog);
        Window window = this.getWindow();
        if (window != null) {
            // Anchored to the bottom and stretched to the full screen width taken from
            // LocalDisplay.
            window.setGravity(Gravity.BOTTOM);
            WindowManager.LayoutParams lp = window.getAttributes();
            if (lp != null) {
                lp.width = LocalDisplay.SCREEN_WIDTH_PIXELS;
                window.setAttributes(lp);
            }
        }
        setCancelable(true);
        mTxt_cancel = (TextView) findViewById(R.id.txt_cancel);
        mTxt_ok = (TextView) findViewById(R.id.txt_ok);
        mList_dialog = (ListView) findViewById(R.id.list_dialog);
        txt_title = (TextView) findViewById(R.id.txt_title);

        mTxt_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        mTxt_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no tags the adapter is never made, so OK just dismisses without calling
                // back.
                if (choseClickView != null && adapter != null){
                    // The first list holds ids and the second the matching texts, in the same
                    // order.
                    choseClickView.chose(adapter.getSelectItemId(), adapter.getSelectItemText());
                }
                dismiss();
            }
        });

        // An empty msg keeps the layout's own title text.
        if (!TextUtils.isEmpty(msg)){
            txt_title.setText(msg);
        }

        if (tag != null && tag.size() > 0){
            adapter = new ExpertFeedBackAdapter(mContext, tag);
            mList_dialog.setAdapter(adapter);
        }
    }

    public interface ItemOnChoseClickView{
        void chose(List<String> list, List<String> selectList);
    }
}
