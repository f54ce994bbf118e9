/*
 * A horizontal row that inflates a single title label into itself and sets its text, either plain
 * or with the first occurrence of a keyword coloured.
 */
package com.prirerix.home.nursing;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prirerix.home.R;

/**
 * ListView 标题Item
 */
public class NursingTitleItemView extends LinearLayout {

	private TextView mTxt_nursing_item_title; 
	
    /**
     * Runs after inflation so that the label can be found among this view's children.
     */
    private void initView() {
        mTxt_nursing_item_title = (TextView) findViewById(R.id.txt_nursing_item_title);
    }

    public NursingTitleItemView(Context context) {
        this(context, null);
    }

    public NursingTitleItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NursingTitleItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        LayoutInflater.from(context).inflate(R.layout.nursing_title_item_view, this);
        setOrientation(LinearLayout.HORIZONTAL);
        initView();
    }

    /** 设置标题 */
    public void setTitle(String title) {
        if(mTxt_nursing_item_title != null) {
            mTxt_nursing_item_title.setText(title);
        }
    }
    
    /** 设置标题，高亮其中的关键字 */ 
    public void setKeywordTitle(String key,String desc) {
    	if(mTxt_nursing_item_title != null && !TextUtils.isEmpty(desc)) {
    		// Only the first match is coloured: for desc "abcdcd" and key "cd", indexOf gives 2
    		// and the span covers characters 2 to 4. An empty desc changes nothing, and an empty
    		// key matches at 0 with a zero-length span, so no colour shows.
    		if(desc.contains(key)){
    			int position=desc.indexOf(key);
    			SpannableString spannableString = new SpannableString(desc);
            	spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#50d0c6")), position, key.length() + position, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            	mTxt_nursing_item_title.setText(spannableString);
    		}else{
    			mTxt_nursing_item_title.setText(desc);
    		}
        }
    
    }
    
	
}
