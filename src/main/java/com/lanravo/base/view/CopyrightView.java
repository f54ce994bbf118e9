package com.lanravo.base.view;

import android.content.Context;
import android.support.constraint.ConstraintLayout;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bratenix.ImageLoaderNew;
import com.lanravo.base.AppManagerWrapper;
import com.lanravo.base.domain.CopyrightBean;
import com.ralbero.activity.R;

public class CopyrightView extends ConstraintLayout {

    private ImageView rivPic;

    /**
     * 标题
     */
    private TextView tvTitle;

    /**
     * 子标题
     */
    private TextView tvSubTitle;


    public CopyrightView(Context context) {
        this(context, null);
    }

    public CopyrightView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CopyrightView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Inflates the layout into this view; the lookups below depend on its ids.
        inflate(context, R.layout.view_copyright, this);
        rivPic = findViewById(R.id.riv_pic);

        tvTitle = findViewById(R.id.tv_title);
        tvSubTitle = findViewById(R.id.tv_sub_title);

    }

    /**
     * The bean is final because the click listener below reads partners_url from it later.
     */
    public void bindData(final CopyrightBean copyrightBean) {
        if (copyrightBean == null) {
            setVisibility(GONE);
        } else {
            setVisibility(VISIBLE);

            // partners fills the title and copr fills the subtitle; an empty or null string hides
            // that line.
            if (!TextUtils.isEmpty(copyrightBean.partners)) {
                tvTitle.setText(copyrightBean.partners);
                tvTitle.setVisibility(VISIBLE);
            } else {
                tvTitle.setVisibility(GONE);
            }

            if (!TextUtils.isEmpty(copyrightBean.copr)) {
                tvSubTitle.setText(copyrightBean.copr);
                tvSubTitle.setVisibility(VISIBLE);
            } else {
                tvSubTitle.setVisibility(GONE);
            }

            // The image loads only for a non-empty partners_picture URL.
            if (!TextUtils.isEmpty(copyrightBean.partners_picture)) {
                ImageLoaderNew.loadStringRes(rivPic, copyrightBean.partners_picture);
                rivPic.setVisibility(VISIBLE);
            } else {
                rivPic.setVisibility(GONE);
            }


            // The listener is set on the whole view, not just the picture, and only when a URL
            // exists.
            if (!TextUtils.isEmpty(copyrightBean.partners_url)) {
                setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AppManagerWrapper.getInstance().getAppManger().startBaseWebView(v.getContext(), copyrightBean.partners_url);
                    }
                });
            }

        }
    }
}
