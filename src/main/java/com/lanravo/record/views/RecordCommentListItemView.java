/*
 * A horizontal row that shows a commenter's face image and comment text. Tapping the row opens the
 * record detail screen for the bound item's tid. onClick does nothing until setUiData has bound an
 * item. The row registers itself as its own click listener in the constructor.
 */
package com.lanravo.record.views;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bratenix.DefaultImageLoadConfig;
import com.bratenix.ImageLoaderNew;
import com.lanravo.MaMaHelp.base.LmbBaseActivity;
import com.lanravo.base.AppManagerWrapper;
import com.lanravo.record.R;
import com.lanravo.record.entity.RecordBigPicBean;
import com.lanravo.skin.SkinUtil;

/**
 * 点击跳转到相应记录
 */

public class RecordCommentListItemView extends LinearLayout implements View.OnClickListener {
    ImageView ivface;
    TextView tvContent;
    Context context;
    RecordBigPicBean.InfoBean.ScrollListBean scrollListBean;
    public RecordCommentListItemView(Context context) {
        this(context,null);
    }

    public RecordCommentListItemView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs,0);
    }

    public RecordCommentListItemView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.record_details_big_pic_comment_item,this);
        setOrientation(LinearLayout.HORIZONTAL);
        this.context = context;
        ivface = findViewById(R.id.iv_comment_face);
        tvContent = findViewById(R.id.tv_comment_content);
        setOnClickListener(this);
        SkinUtil.injectSkin(this);
    }

    public void setUiData(RecordBigPicBean.InfoBean.ScrollListBean bean) {
        this.scrollListBean = bean;
        ImageLoaderNew.loadStringRes(ivface,bean.face, DefaultImageLoadConfig.roundedOptions());
        // The text is set only when the context is an LmbBaseActivity. Otherwise tvContent keeps
        // whatever text it had.
        if (context instanceof LmbBaseActivity){
            ((LmbBaseActivity)context).setEmojiTextView(tvContent,bean.content);
        }
    }

    @Override
    public void onClick(View v) {
        if (scrollListBean!=null){
            // Type 1 opens the detail screen with the two flags true, false; every other type uses
            // false, true. The remaining arguments are fixed empty strings and zeros.
            if (scrollListBean.type == 1){
                AppManagerWrapper.getInstance().getAppManger().startRecordDetailActivity(context,scrollListBean.tid,true,false,"","",0,0);
            }else {
                AppManagerWrapper.getInstance().getAppManger().startRecordDetailActivity(context,scrollListBean.tid,false,true,"","",0,0);
            }
        }
    }
}
