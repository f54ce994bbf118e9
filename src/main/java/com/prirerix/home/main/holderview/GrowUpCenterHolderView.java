/*
 * Renders a card of up to three tappable entries from a PPFetusMainBean's growth_center list,
 * putting the first three list positions into three fixed layout slots. bindData fills each slot's
 * text, icon, background color, visibility and red dot, may show a tip popup under it through
 * showPop, and wires its click to jump. Both showPop and jump pick their behaviour from the item's
 * id field, not from its slot, so any id can land in any slot. The date each tip was last shown is
 * kept in PreferenceUtil under keys ending in the baby's bbid.
 */
package com.prirerix.home.main.holderview;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bratenix.ImageLoaderNew;
import com.prirerix.home.R;
import com.prirerix.home.main.bean.PPFetusMainBean;
import com.prirerix.home.main.bean.PPFetusMainGrowthCenter;
import com.prirerix.home.utils.PreferenceUtil;
import com.lanravo.base.AppManagerWrapper;
import com.lanravo.base.LocalDisplay;
import com.lanravo.utils.ToolCollecteData;
import com.lanravo.utils.ToolDate;
import com.lanravo.utils.ToolSource;

public class GrowUpCenterHolderView extends MainItemHolderView implements View.OnClickListener {
    /**
     * The context passed to the constructor; used for inflation, preference access and some
     * navigation calls.
     */
    private Context mContext;

    private RelativeLayout linItemContent;
    private FrameLayout growUpCenterItemTopLayout;
    private LinearLayout growUpCenterItemLayout;
    private TextView tvCzfyTitle, tvCzfySubTitle;
    private TextView tvNlfzTitle, tvNlfzSubTitle;
    private TextView tvZjktTitle, tvZjktSubTitle;
    private ImageView ivCzfyRedPoint;
    private ImageView ivNlfzRedPoint;
    private ImageView ivZjktRedPoint;
    private ImageView ivCzfyIcon;
    private ImageView ivNlfzIcon;
    private ImageView ivZjktIcon;
    private RelativeLayout rlCzfy;
    private LinearLayout ll1;
    private RelativeLayout rlNlfz;
    private LinearLayout ll2;
    private RelativeLayout rlZjkt;
    private LinearLayout ll3;

    /**
     * Must run after the layout is inflated into this view, since every lookup goes through this
     * view's own findViewById; if it runs earlier, the fields stay null and bindData fails on its
     * first setText.
     */
    private void assignViews() {
        linItemContent = (RelativeLayout) findViewById(R.id.lin_item_content);

        growUpCenterItemTopLayout = (FrameLayout) findViewById(R.id.grow_up_center_item_top_layout);
        growUpCenterItemLayout = (LinearLayout) findViewById(R.id.grow_up_center_item_layout);

        rlCzfy = (RelativeLayout) findViewById(R.id.rl_czfy);
        ll1 = (LinearLayout) findViewById(R.id.ll_1);
        tvCzfyTitle = (TextView) findViewById(R.id.tv_czfy_title);
        tvCzfySubTitle = (TextView) findViewById(R.id.tv_czfy_sub_title);
        ivCzfyIcon = (ImageView) findViewById(R.id.iv_czfy_icon);
        ivCzfyRedPoint = (ImageView) findViewById(R.id.iv_czfy_red_point);

        rlNlfz = (RelativeLayout) findViewById(R.id.rl_nlfz);
        ll2 = (LinearLayout) findViewById(R.id.ll_2);
        tvNlfzTitle = (TextView) findViewById(R.id.tv_nlfz_title);
        tvNlfzSubTitle = (TextView) findViewById(R.id.tv_nlfz_sub_title);
        ivNlfzIcon = (ImageView) findViewById(R.id.iv_nlfz_icon);
        ivNlfzRedPoint = (ImageView) findViewById(R.id.iv_nlfz_red_point);

        rlZjkt = (RelativeLayout) findViewById(R.id.rl_zjkt);
        ll3 = (LinearLayout) findViewById(R.id.ll_3);
        tvZjktTitle = (TextView) findViewById(R.id.tv_zjkt_title);
        tvZjktSubTitle = (TextView) findViewById(R.id.tv_zjkt_sub_title);
        ivZjktIcon = (ImageView) findViewById(R.id.iv_zjkt_icon);
        ivZjktRedPoint = (ImageView) findViewById(R.id.iv_zjkt_red_point);
    }

    public GrowUpCenterHolderView(Context mContext) {
        super(mContext);
        // Inflating with this as the root attaches the layout's children directly to this view,
        // which is what lets assignViews find them.
        View v = LayoutInflater.from(mContext).inflate(R.layout.grow_up_center_item, this);
        this.mContext = mContext;
        initUI(v);

        // Sends event code 21399 to ToolCollecteData once for each holder that is built, not once
        // for each bind.
        ToolCollecteData.collectStringData(this.mContext, "21399", "13| | | | ");
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void initUI(View v) {
        assignViews();
    }

    /**
     * Chooses the destination by listBean.id. Ids 2 and 3 also need a non-empty loginUser_bbid in
     * preferences; without one the click does nothing and the red dot stays. A null bean or any
     * other id is ignored. Hiding the red dot changes only this view, so the next bindData shows
     * it again if red_point is still 1.
     */
    private void jump(PPFetusMainGrowthCenter.ListBean listBean, ImageView ivRedPoint){
        if (null != listBean){
            if (listBean.id == 1){
                ToolCollecteData.collectStringData(mActivity, "21278", " | | | | ");
                AppManagerWrapper.getInstance().getAppManger().startPPBabyGrowthMainActivity(mContext,
                        1);
                ivRedPoint.setVisibility(View.GONE);
            }else if(listBean.id == 2){
                ToolCollecteData.collectStringData(mActivity, "21279", " | | | | ");
                String bbid = PreferenceUtil.getInstance(mContext).getString("loginUser_bbid", "");
                if (!TextUtils.isEmpty(bbid)) {
                    AppManagerWrapper.getInstance().getAppManger().startEvaluationActivity(mActivity, bbid,
                            1);
                    ivRedPoint.setVisibility(View.GONE);
                }
            }else if(listBean.id == 3){
                ToolCollecteData.collectStringData(mActivity, "21280", "1| | | | ");
                String bbid = PreferenceUtil.getInstance(mContext).getString("loginUser_bbid", "");
                if (!TextUtils.isEmpty(bbid)) {
                    AppManagerWrapper.getInstance().getAppManger().startGrowUpMilestonesActivity(mContext, bbid, "1");
                    ivRedPoint.setVisibility(View.GONE);
                }
            }else if(listBean.id == 4){
                ToolCollecteData.collectStringData(getContext(), "21953");
                // Id 4 is the only branch that opens a URL taken from the bean itself.
                AppManagerWrapper.getInstance().getAppManger().startBaseWebView(getContext(), listBean.url);
                ivRedPoint.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Shows each tip at most once per calendar day for each bbid. It compares the stored
     * yyyy-MM-dd string with today's. When they match, nothing happens. After midnight the
     * comparison fails and the tip shows again. data.preg_info must be non-null because its bbid
     * is read before any id check. Id 3, and any other id, never gets a tip.
     */
    private void showPop(PPFetusMainGrowthCenter.ListBean listBean, PPFetusMainBean data, RelativeLayout
            relativeLayout) {
        if (null != listBean && null != data) {
            String szqxString = PreferenceUtil.getInstance(mActivity).getString("szqx_pop_ymd_" + data.preg_info.bbid, "");
            String nlpcString = PreferenceUtil.getInstance(mActivity).getString("nlpc_pop_ymd_" + data.preg_info.bbid, "");
            String zjyxString = PreferenceUtil.getInstance(mActivity).getString("zjyx_pop_ymd_" + data.preg_info.bbid, "");
            if (listBean.id == 4){
                if (TextUtils.isEmpty(zjyxString) || !zjyxString.equals(ToolDate.getCurrTime("yyyy-MM-dd"))) {
                    showGrowUpCenterPop(data.jgyx_tips_msg, relativeLayout);
                    // Today's date is saved even when the message is empty and showGrowUpCenterPop
                    // skips it, so an empty message still uses up that day's chance for this key.
                    PreferenceUtil.getInstance(mActivity).saveString("zjyx_pop_ymd_" + data.preg_info.bbid, ToolDate.getCurrTime("yyyy-MM-dd"));
                }
            }else if (listBean.id == 1){
                if (TextUtils.isEmpty(szqxString) || !szqxString.equals(ToolDate.getCurrTime("yyyy-MM-dd"))) {
                    showGrowUpCenterPop(data.growth_tips_msg, relativeLayout);
                    PreferenceUtil.getInstance(mActivity).saveString("szqx_pop_ymd_" + data.preg_info.bbid, ToolDate.getCurrTime("yyyy-MM-dd"));
                }
            }else if (listBean.id == 2){
                if (TextUtils.isEmpty(nlpcString) || !nlpcString.equals(ToolDate.getCurrTime("yyyy-MM-dd"))) {
                    showGrowUpCenterPop(data.ability_tips_msg, relativeLayout);
                    PreferenceUtil.getInstance(mActivity).saveString("nlpc_pop_ymd_" + data.preg_info.bbid, ToolDate.getCurrTime("yyyy-MM-dd"));
                }
            }

        }
    }

    /**
     * Ignores anything that is not a PPFetusMainBean. Positions 0, 1 and 2 map to the three slots.
     * Items past the third are ignored. If the list has fewer items, or is null, the unused slots
     * keep whatever an earlier bind put there.
     */
    @Override
    public void bindData(Object obj) {
        if (obj instanceof PPFetusMainBean) {
            final PPFetusMainBean data = (PPFetusMainBean) obj;
            PreferenceUtil.getInstance(mActivity).getString("szqx_pop_ymd_" + data.preg_info.bbid, "");
            PreferenceUtil.getInstance(mActivity).getString("nlpc_pop_ymd_" + data.preg_info.bbid, "");
            PreferenceUtil.getInstance(mActivity).getString("zjyx_pop_ymd_" + data.preg_info.bbid, "");
            if (null != data.growth_center && null != data.growth_center.list) {
                for (int i = 0; i < data.growth_center.list.size(); i++) {
                    // Declared final so each click listener keeps its own item; binding again
                    // replaces every slot's listener.
                    final PPFetusMainGrowthCenter.ListBean listBean = data.growth_center.list.get(i);
                    if (0 == i) {
                        tvCzfyTitle.setText(listBean.title);
                        tvCzfySubTitle.setText(listBean.sub_title);
                        // Only an is_show of exactly 1 shows the slot, and only a red_point of
                        // exactly 1 shows its dot; any other value hides them.
                        if (1 == listBean.is_show) {
                            rlCzfy.setVisibility(View.VISIBLE);
                        } else {
                            rlCzfy.setVisibility(View.GONE);
                        }
                        if (1 == listBean.red_point) {
                            ivCzfyRedPoint.setVisibility(View.VISIBLE);
                        } else {
                            ivCzfyRedPoint.setVisibility(View.GONE);
                        }
                        ImageLoaderNew.loadStringRes(ivCzfyIcon, listBean.icon);
                        // Color.parseColor throws IllegalArgumentException for a string it cannot
                        // parse, so each item's color must be a valid color string such as
                        // "#RRGGBB".
                        rlCzfy.setBackgroundDrawable(ToolSource.getBorder(0, LocalDisplay.dp2px(8), 0, Color
                                .parseColor(listBean.color), 0, 0));

                        // Called on every bind, but the stored date inside showPop keeps repeated
                        // binds on the same day from showing the tip again.
                        showPop(listBean, data, rlCzfy);
                        rlCzfy.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                jump(listBean, ivCzfyRedPoint);
                            }
                        });
                    } else if (1 == i) {
                        // Second slot; it follows the same rules as the first.
                        tvNlfzTitle.setText(listBean.title);
                        tvNlfzSubTitle.setText(listBean.sub_title);
                        if (1 == listBean.is_show) {
                            rlNlfz.setVisibility(View.VISIBLE);
                        } else {
                            rlNlfz.setVisibility(View.GONE);
                        }
                        if (1 == listBean.red_point) {
                            ivNlfzRedPoint.setVisibility(View.VISIBLE);
                        } else {
                            ivNlfzRedPoint.setVisibility(View.GONE);
                        }
                        ImageLoaderNew.loadStringRes(ivNlfzIcon, listBean.icon);
                        rlNlfz.setBackgroundDrawable(ToolSource.getBorder(0, LocalDisplay.dp2px(8), 0, Color
                                .parseColor(listBean.color), 0, 0));

                        showPop(listBean, data, rlNlfz);
                        rlNlfz.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                jump(listBean, ivNlfzRedPoint);
                            }
                        });
                    } else if (2 == i) {
                        // Third slot; same rules, though it sets the background before it loads
                        // the icon.
                        tvZjktTitle.setText(listBean.title);
                        tvZjktSubTitle.setText(listBean.sub_title);
                        if (1 == listBean.is_show) {
                            rlZjkt.setVisibility(View.VISIBLE);
                        } else {
                            rlZjkt.setVisibility(View.GONE);
                        }
                        if (1 == listBean.red_point) {
                            ivZjktRedPoint.setVisibility(View.VISIBLE);
                        } else {
                            ivZjktRedPoint.setVisibility(View.GONE);
                        }
                        rlZjkt.setBackgroundDrawable(ToolSource.getBorder(0, LocalDisplay.dp2px(8), 0, Color
                                .parseColor(listBean.color), 0, 0));
                        ImageLoaderNew.loadStringRes(ivZjktIcon, listBean.icon);

                        showPop(listBean, data, rlZjkt);
                        rlZjkt.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                jump(listBean, ivZjktRedPoint);
                            }
                        });
                    }
                }
            }
        }
    }

    /**
     * A null or empty message skips the popup entirely.
     */
    public void showGrowUpCenterPop(String content, View anchor) {
        if (!TextUtils.isEmpty(content)) {
            showPopupWindow(content, anchor);

        }
    }

    /**
     * A null anchor is skipped with no popup.
     */
    public void showPopupWindow(final String text, final View anchor) {
        if (null != anchor)
            anchor.post(new Runnable() {
                @Override
                public void run() {
                    // Any exception during inflation or showing is printed and the popup is simply
                    // not shown.
                    try {
                        final View contentView = View.inflate(mContext, R.layout.preg_home_pop_layout, null);
                        TextView tvText = (TextView) contentView.findViewById(R.id.tv_text);
                        tvText.setText(text);
                        // The popup is as wide as the anchor, and its height of -2 is
                        // ViewGroup.LayoutParams.WRAP_CONTENT, so it grows to fit the text.
                        final PopupWindow popupWindow = new PopupWindow(contentView, anchor.getWidth(), -2);
                        // The negative y offset lifts the popup 10dp, so it overlaps the anchor's
                        // bottom edge instead of sitting fully below it.
                        popupWindow.showAsDropDown(anchor, 0, -LocalDisplay.dp2px(10));
                        // auto-dismiss the tip after five seconds
                        contentView.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // The popup may already be gone by the time this runs, for example
                                // if its window was torn down, so a failed dismiss is only
                                // printed.
                                try {
                                    popupWindow.dismiss();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }, 5000);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
    }

}
