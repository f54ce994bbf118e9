/*
 * Shows one selectable child label as a rounded pill, with a tick icon when it is selected.
 * setChildText binds a bean and a callback and draws the state from the bean's status. Clicking
 * the frame flips that status on the bean object itself, redraws, and hands the same bean to the
 * callback, so the caller sees the change. Until setChildText has supplied a callback, clicks do
 * nothing.
 */
package com.prirerix.home.pregnancy;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prirerix.home.R;
import com.prirerix.home.pregnancy.bean.SelectCareForTopicLabelBean;
import com.lanravo.base.LocalDisplay;
import com.lanravo.utils.ToolCollecteData;
import com.lanravo.utils.ToolSource;

public class TextViewChildLabelLayout extends RelativeLayout implements View.OnClickListener {
    private TextView mTxt_select_lable;
    private ImageView mIv_select;
    private ChildTextViewOnClick mLableOnClick;
    private SelectCareForTopicLabelBean.ChildSelectLableBean mChild;
    private FrameLayout fl_child_layout;

    public TextViewChildLabelLayout(Context context) {
        this(context,null);
    }

    public TextViewChildLabelLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.textview_child_label_layout, this);

        mTxt_select_lable = (TextView) findViewById(R.id.txt_select_lable);
        mIv_select = (ImageView) findViewById(R.id.iv_select_icon);
        fl_child_layout = (FrameLayout) findViewById(R.id.rl_child_layout);
        fl_child_layout.setOnClickListener(this);
        // Every new view starts in the unselected style.
        defaultStyle();
    }

    public void defaultStyle() {
        mTxt_select_lable.setBackgroundDrawable(ToolSource.getBorder(LocalDisplay.dp2px(0.5f), 360, 0xffececec, 0xffffffff, 0,0));
        mTxt_select_lable.setTextColor(0xff555555);
        mIv_select.setVisibility(View.GONE);
    }

    public void selectStyle() {
        mTxt_select_lable.setBackgroundDrawable(ToolSource.getBorder(LocalDisplay.dp2px(0.5f), 360, 0xff50d0c6, 0xffffffff, 0,0));
        mTxt_select_lable.setTextColor(0xff50d0c6);
        mIv_select.setVisibility(View.VISIBLE);
    }

    public interface ChildTextViewOnClick{
        void textViewOnClick(SelectCareForTopicLabelBean.ChildSelectLableBean childSelectLableBean);
    }

    /**
     * A status of 1 draws the selected style; any other value draws the default style.
     */
    public void setChildText(SelectCareForTopicLabelBean.ChildSelectLableBean item,ChildTextViewOnClick childTextViewOnClick) {
        mLableOnClick = childTextViewOnClick;
        mChild = item;
        mTxt_select_lable.setText(mChild.tag_name);
        if (1 == item.status){
            selectStyle();
        }else{
            defaultStyle();
        }
    }

    @Override
    public void onClick(View v) {
        if (v == fl_child_layout) {
            // Without a callback the click is not recorded and the state is not toggled.
            if (mLableOnClick != null) {
                ToolCollecteData.collectStringData(getContext(), "10428", "1| | | | ");

                // Status 1 becomes 0 and any other value becomes 1, so after one click the status
                // is always 0 or 1.
                if (mChild.status == 1){
                    mChild.status = 0;
                }else{
                    mChild.status = 1;
                }
                if (1 == mChild.status){
                    selectStyle();
                }else{
                    defaultStyle();
                }

                // The callback gets the same bean object, already changed.
                mLableOnClick.textViewOnClick(mChild);
            }
        }
    }
}
