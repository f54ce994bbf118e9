/*
 * A user header that shows the user's name, description and avatar, plus either a VIP mark and
 * menu or a buy-VIP prompt. All of it is driven by an observed VipInfoBean. init inflates the
 * layout and builds one observer that captures the child views, and setUpData subscribes that
 * observer to LiveData. Each change records a data event and restyles the header by status. It
 * also replaces the header's click listener, so a tap opens the latest bean's URL in a web view.
 */
package com.prirerix.home.main.study.views;

import android.arch.lifecycle.LifecycleOwner;
import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.Observer;
import android.content.Context;
import android.graphics.Color;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.SizeUtils;
import com.bratenix.DefaultImageLoadConfig;
import com.bratenix.ImageLoaderNew;
import com.prirerix.home.R;
import com.prirerix.home.main.study.entitys.VipInfoBean;
import com.lanravo.base.AppManagerWrapper;
import com.lanravo.base.BaseDefine;
import com.lanravo.base.widget.drawable.ArrowDrawable;
import com.lanravo.utils.ToolCollecteData;

public class UserHeaderView extends FrameLayout {

    /**
     * Created in init, so setUpData works right after construction. Because the same instance is
     * reused, LiveData throws if it is observed again with a different owner.
     */
    private Observer<VipInfoBean> vipInfoBeanObserver;

    public UserHeaderView(Context context) {
        this(context, null);
    }

    public UserHeaderView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public UserHeaderView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }


    public void setUpData(LiveData<VipInfoBean> data, LifecycleOwner owner) {
        data.observe(owner, vipInfoBeanObserver);
    }

    private void init(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.layout_preg_study_header, null, false);
        addView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        view.setVisibility(VISIBLE);
        initNormalHeader(view);
    }


    private void initNormalHeader(View normalHeader) {
        final TextView tvUserName = normalHeader.findViewById(R.id.tv_user_name);
        final ImageView ivVipMark = normalHeader.findViewById(R.id.tv_vip_mark);
        View llBuyVipHint = normalHeader.findViewById(R.id.ll_buy_vip_hint);
        final ImageView ivBadge = normalHeader.findViewById(R.id.iv_badge);
        final TextView tvBadge = normalHeader.findViewById(R.id.tv_badge);
        final TextView tvDesc = normalHeader.findViewById(R.id.tv_desc);
        TextView btnBuyVip = normalHeader.findViewById(R.id.btn_buy_vip);
        TextView tvMenu = normalHeader.findViewById(R.id.tv_vip_menu);

        final ImageView ivFace = normalHeader.findViewById(R.id.iv_face);

        ArrowDrawable arrowDrawable = new ArrowDrawable(Color.parseColor("#FFFCE3C0"));
        // setCompoundDrawables uses the bounds as given, so the 5 by 9 dp size must be set before
        // the call, or the arrow is not drawn.
        arrowDrawable.setBounds(0, 0, SizeUtils.dp2px(5), SizeUtils.dp2px(9));
        tvMenu.setCompoundDrawables(null, null, arrowDrawable, null);

        // c1 and c2 are the name colours for non-VIP and VIP users; c3 and c4 are the description
        // colours for the same two cases.
        final int c1 = Color.parseColor("#FF222222");
        final int c2 = Color.parseColor("#FFFFFFFF");

        final int c3 = Color.parseColor("#bcbcbc");
        final int c4 = Color.parseColor("#FF999999");

        vipInfoBeanObserver = new Observer<VipInfoBean>() {
            @Override
            public void onChanged(@Nullable final VipInfoBean vipInfoBean) {
                if (vipInfoBean == null) {
                    return;
                }
                // Only status 1 counts as VIP; any other value, such as 0 or 2, gets the buy-VIP
                // layout.
                boolean isVip = vipInfoBean.status == 1;
                // The string starts with "1" for VIP and "0" otherwise. For example, a non-VIP
                // user gives "0|3| | | ".
                ToolCollecteData.collectStringData(getContext(), "21679", (isVip ? "1" : "0") + "|3| | | ");
                // VIP users get a 200 dp limit on name width, and other users get 100 dp.
                tvUserName.setMaxWidth(SizeUtils.dp2px(isVip ? 200 : 100));
                tvUserName.setText(vipInfoBean.nick_name);
                tvUserName.setTextColor(isVip ? c2 : c1);
                tvDesc.setText(vipInfoBean.note_text);
                tvDesc.setTextColor(isVip ? c4 : c3);
                ivVipMark.setVisibility(isVip ? View.VISIBLE : View.GONE);
                // badge_image is loaded into the VIP mark for VIP users, and into the buy hint's
                // badge for everyone else.
                if (isVip) {
                    ImageLoaderNew.loadStringRes(ivVipMark, vipInfoBean.badge_image, DefaultImageLoadConfig.defConfigBuilder().build());
                }
                tvMenu.setVisibility(isVip ? View.VISIBLE : View.GONE);
                llBuyVipHint.setVisibility(isVip ? View.GONE : View.VISIBLE);
                if (!isVip) {
                    ImageLoaderNew.loadStringRes(ivBadge, vipInfoBean.badge_image, DefaultImageLoadConfig.defConfigBuilder().build());
                    tvBadge.setText(vipInfoBean.badge_text);
                }
                btnBuyVip.setVisibility(isVip ? View.GONE : View.VISIBLE);
                if (!isVip) {
                    btnBuyVip.setText(vipInfoBean.btn_text);
                }
                // Whether the avatar is visible depends on BaseDefine.isLmbClient(), but the line
                // below loads it in either case.
                if (BaseDefine.isLmbClient()) {
                    ivFace.setVisibility(VISIBLE);
                } else {
                    ivFace.setVisibility(GONE);
                }
                ImageLoaderNew.loadStringRes(ivFace, vipInfoBean.face, DefaultImageLoadConfig.roundedOptions());
                // A new listener replaces the previous one on each change. It captures this bean's
                // URL and VIP flag, so clicks always use the latest values.
                normalHeader.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        AppManagerWrapper.getInstance().getAppManger().startBaseWebView(view.getContext(), vipInfoBean.url);
                        ToolCollecteData.collectStringData(getContext(), "21680", (isVip ? "1" : "0") + "|3| | | ");

                    }
                });

            }
        };


    }
}
