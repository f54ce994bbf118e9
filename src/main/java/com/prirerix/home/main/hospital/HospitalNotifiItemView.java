/*
 * A tappable row that shows one notice's text, plus a new-badge while the notice is unread.
 * setNoticeInfoBean stores the bean and renders it. A tap opens the notice's URL in a web page,
 * marks the bean read, renders it again and logs an event that carries the institution id.
 */
package com.prirerix.home.main.hospital;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prirerix.home.R;
import com.lanravo.MaMaHelp.lib_web.WebActivity;
import com.lanravo.base.BaseTools;
import com.lanravo.mallLib.MaMaHelp.base.utils.StringUtils;

public class HospitalNotifiItemView extends RelativeLayout implements View.OnClickListener {
    private Context context;
    private TextView tvNotifiContent;
    private ImageView ivIconNew;
    private HospitalInfo.NoticeInfoBean noticeInfoBean;
    private SharedPreferences sp;

    public HospitalNotifiItemView(Context context) {
        this(context,null);
    }

    public HospitalNotifiItemView(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    /**
     * All the constructors end here. The layout is inflated into this view itself, so the lookups
     * that follow find its text and badge.
     */
    public HospitalNotifiItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.hospital_notifi_item_layout,this);
        tvNotifiContent = (TextView) findViewById(R.id.tv_notifi_content);
        ivIconNew = (ImageView)findViewById(R.id.iv_icon_new);

        sp=PreferenceManager.getDefaultSharedPreferences(context);
        setOnClickListener(this);
    }

    /**
     * A null bean is stored, but the current text stays unchanged.
     */
    public void setNoticeInfoBean(HospitalInfo.NoticeInfoBean noticeInfoBean) {
        this.noticeInfoBean = noticeInfoBean;
        if (tvNotifiContent != null && noticeInfoBean != null){
            notifiStatus(noticeInfoBean);
        }
    }

    /**
     * 显示状态
     */
    private void notifiStatus(HospitalInfo.NoticeInfoBean noticeInfoBean) {
        if(noticeInfoBean == null)
            return;

        // A new_notice of 1 shows the badge and puts two full-width spaces before the text; any
        // other value hides the badge and shows the text as it is.
        if (noticeInfoBean.new_notice != 1){
            tvNotifiContent.setText(noticeInfoBean.content);
            ivIconNew.setVisibility(GONE);
        } else {
            tvNotifiContent.setText("　　"+noticeInfoBean.content);
            ivIconNew.setVisibility(VISIBLE);
        }
    }

    @Override
    public void onClick(View view) {
        // A tap does nothing when there is no bean or its notice_url is empty.
        if (noticeInfoBean != null) {
            if (StringUtils.isEmpty(noticeInfoBean.notice_url))
                return;
            WebActivity.startInstance(context, noticeInfoBean.notice_url);
            // The read state is cleared on the bean itself, so anything else holding the same bean
            // also sees it as read.
            noticeInfoBean.new_notice = 0;
            this.notifiStatus(noticeInfoBean);
            //统计
            BaseTools.collectStringData(context,"21252", " |"+noticeInfoBean.mch_id + "| | | ");
        }
    }
}
