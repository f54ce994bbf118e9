/*
 * A LinearLayout that wraps the pgc_send_comment_button layout, whose text view acts as the send
 * button. The view handles that button's clicks itself and passes them on to the listener the host
 * supplies, and setSendBtnText changes the label.
 */
package com.prirerix.home.main.article;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prirerix.home.R;

public class PgcSendCommentButtonView extends LinearLayout implements View.OnClickListener {

    private TextView mTxt_send_comment;

    public interface PgcSendCommentOnClickListener {
        void pgcSendCommentClick();
    }

    private PgcSendCommentOnClickListener pgcSendCommentClickListener;

    /**
     * 初始化view
     */
    private void initView() {

        mTxt_send_comment = (TextView) findViewById(R.id.txt_send_comment);
        // This view is the click handler, so onClick has to check which view sent the event.
        mTxt_send_comment.setOnClickListener(this);

    }

    public PgcSendCommentButtonView(Context context) {
        this(context, null);
    }

    public PgcSendCommentButtonView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PgcSendCommentButtonView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The children must be added before initView looks them up.
        LayoutInflater.from(context).inflate(R.layout.pgc_send_comment_button, this);
        initView();
    }


    public void setSendBtnText(String text){

        if (mTxt_send_comment != null) {
            // The null check makes this a no-op if the layout has no send text view.
            mTxt_send_comment.setText(text);
        }

    }

    public void setPgcSendCommentOnClickListener(PgcSendCommentOnClickListener pgcSendCommentClickListener) {
        this.pgcSendCommentClickListener = pgcSendCommentClickListener;
    }


    @Override
    public void onClick(View v) {

        // Only clicks from the send text view are relayed, and only when a listener has been set.
        if (v == mTxt_send_comment) {
            if (pgcSendCommentClickListener != null) {
                pgcSendCommentClickListener.pgcSendCommentClick();
            }
        }

    }



}
