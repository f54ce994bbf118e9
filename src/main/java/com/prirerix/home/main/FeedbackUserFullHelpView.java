/*
 * Draws a two-button feedback row whose left and right texts show BtnsTips items and pass taps to
 * a LeftRightOnClicklpm listener. setData stores each item as its TextView's tag and highlights
 * any item whose active is 1. The private isOnClick() allows a tap only when both tags are set,
 * neither item is active and the isOnClick field is still false. That field turns true after a tap
 * on an item with id 1, or when an UPDATE_EXPERT_FEED_BACK_ICON event arrives through
 * CustomDataObservable. The view registers as an observer in its constructor and on attach, and
 * unregisters on detach.
 */
package com.prirerix.home.main;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prirerix.home.R;
import com.prirerix.home.entity.ExpertIntroductionTips;
import com.prirerix.home.entity.ExpertIntroductionTips.BtnsTips;
import com.lanravo.base.utils.CustomDataObservable;

import java.util.List;

/**
 * 详情设置的"是有帮助"类似的控件。
 */
public class FeedbackUserFullHelpView extends LinearLayout implements  View.OnClickListener,CustomDataObservable.CustomObserver{
    private Context mContext;
    private TextView mTxt_left_text,mTxt_right_text;

    /**
     * This listener is optional; when it is null, a tap only changes the local styling.
     */
    private LeftRightOnClicklpm leftRightOnClicklpm;

    /**
     * Once true, this flag blocks every later tap, and no code here sets it back to false.
     */
    private boolean isOnClick = false;

    public FeedbackUserFullHelpView(Context context) {
        this(context, null);
    }

    public FeedbackUserFullHelpView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        setOrientation(HORIZONTAL);
        // The view is registered here and again in onAttachedToWindow, and onDetachedFromWindow
        // removes it.
        CustomDataObservable.getEventManager().registerObserver(this);
        inflate(context, R.layout.feedback_usefull_help_view, this);
            initView();
    }

    public void setLeftRightOnClicklpm(LeftRightOnClicklpm leftRightOnClicklpm) {
        this.leftRightOnClicklpm = leftRightOnClicklpm;
    }

    private void initView() {
            mTxt_left_text = (TextView) findViewById(R.id.txt_left_text);
            mTxt_right_text = (TextView) findViewById(R.id.txt_right_text);
            mTxt_left_text.setOnClickListener(this);
            mTxt_right_text.setOnClickListener(this);

    }
    public void setData(List<ExpertIntroductionTips.BtnsTips> data){
        // A list of any other size, including an empty one, leaves texts and tags unchanged, and
        // null data throws NullPointerException.
        if(data.size() == 2 ){
            ExpertIntroductionTips.BtnsTips lift = data.get(0);
            ExpertIntroductionTips.BtnsTips right = data.get(1);
            mTxt_left_text.setText(lift.name);
            mTxt_left_text.setTag(lift);
            // An active item gets teal text with the useful icon, and an inactive item gets grey
            // text with the useless icon.
            if(lift.active == 1){
                mTxt_left_text.setTextColor(0xFF50D0C6);
                mTxt_left_text.setCompoundDrawablesWithIntrinsicBounds(mContext.getResources().getDrawable(R.drawable.pp_5300_zsxq_feedback_useful_1),null,null,null);
            }else{
                mTxt_left_text.setTextColor(0xFF999999);
                mTxt_left_text.setCompoundDrawablesWithIntrinsicBounds(mContext.getResources().getDrawable(R.drawable.pp_5300_zsxq_feedback_useless_0),null,null,null);
            }

            mTxt_right_text.setText(right.name);
            mTxt_right_text.setTag(right);
            if(right.active == 1){
                mTxt_right_text.setTextColor(0xFF50D0C6);
                mTxt_right_text.setCompoundDrawablesWithIntrinsicBounds(mContext.getResources().getDrawable(R.drawable.pp_5300_zsxq_feedback_useful_1),null,null,null);
            }else{
                mTxt_right_text.setTextColor(0xFF999999);
                mTxt_right_text.setCompoundDrawablesWithIntrinsicBounds(mContext.getResources().getDrawable(R.drawable.pp_5300_zsxq_feedback_useless_0),null,null,null);
            }

        }
    }

    @Override
    public void onClick(View v) {
        if(v == mTxt_left_text){
            // For example, after setData with left.active == 1, isOnClick() returns false, so
            // neither button reacts.
            if(!isOnClick()) return;
            if(null == mTxt_left_text.getTag()) return;
            BtnsTips btnsTips = (BtnsTips) mTxt_left_text.getTag();
            if(null == btnsTips) return;
            // Only an item with id 1 is highlighted and sets the lock, while taps on items with
            // other ids still reach the listener without locking.
            if(btnsTips.id == 1){//有用
                mTxt_left_text.setTextColor(0xFF50D0C6);
                mTxt_left_text.setCompoundDrawablesWithIntrinsicBounds(mContext.getResources().getDrawable(R.drawable.pp_5300_zsxq_feedback_useful_1),null,null,null);
                isOnClick = true;
            }
            if(null != leftRightOnClicklpm){
                leftRightOnClicklpm.onLeft((BtnsTips) mTxt_left_text.getTag());
            }
        }else if(v == mTxt_right_text){
            if(!isOnClick()) return;
            if(null == mTxt_right_text.getTag()) return;
            BtnsTips btnsTips = (BtnsTips) mTxt_right_text.getTag();
            if(null == btnsTips) return;
            if(btnsTips.id == 1){//有用
                mTxt_right_text.setTextColor(0xFF50D0C6);
                mTxt_right_text.setCompoundDrawablesWithIntrinsicBounds(mContext.getResources().getDrawable(R.drawable.pp_5300_zsxq_feedback_useful_1),null,null,null);
                isOnClick = true;
            }
            if(null != leftRightOnClicklpm){
                if( null == mTxt_right_text.getTag()) return;
                leftRightOnClicklpm.onRight((BtnsTips) mTxt_right_text.getTag());
            }
        }
    }

    private boolean isOnClick(){
        boolean isCanClick ;
        BtnsTips btnsTips0 = (BtnsTips) mTxt_left_text.getTag();
        BtnsTips btnsTips1 = (BtnsTips) mTxt_right_text.getTag();
        // no data set yet
        if(null == btnsTips0 || null == btnsTips1) return false;
        // For example, with both items at active 0 and the field false, the result is true; once a
        // tap or event sets the field, the result is false.
        isCanClick = btnsTips0.active != 1 && btnsTips1.active != 1 && !isOnClick;
        return isCanClick;
    }
    public interface LeftRightOnClicklpm{
        public void onLeft(BtnsTips btn);
        public void onRight(BtnsTips btn);
    }

    @Override
    public void receiveEvent(CustomDataObservable.EventTage type, Object object) {
        // The payload is cast to String: "1" highlights the left text, "2" highlights the right
        // text, and any other non-null value only sets the lock.
        if (type == CustomDataObservable.EventTage.UPDATE_EXPERT_FEED_BACK_ICON && object != null) {
            String feedbackData = (String) object;

            if("1".equals(feedbackData)){ //有用
                mTxt_left_text.setTextColor(0xFF50D0C6);
                mTxt_left_text.setCompoundDrawablesWithIntrinsicBounds(mContext.getResources().getDrawable(R.drawable.pp_5300_zsxq_feedback_useful_1),null,null,null);
            }else if("2".equals(feedbackData)){ //没用
                mTxt_right_text.setTextColor(0xFF50D0C6);
                mTxt_right_text.setCompoundDrawablesWithIntrinsicBounds(mContext.getResources().getDrawable(R.drawable.pp_5300_zsxq_feedback_useful_1),null,null,null);

            }
            isOnClick = true;
        }
    }



    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // 注册监听器
        CustomDataObservable.getEventManager().registerObserver(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Once detached, the view stops receiving events; attaching it again registers it once
        // more.
        CustomDataObservable.getEventManager().unRegisterObserver(this);

    }

}
