/*
 * Builds the postpartum screen's horizontally scrolling row of user cards, each with an avatar,
 * nickname, score and follow button, and keeps follow state and exposure logging in step. The
 * constructor wires the views and registers a local receiver. updateData rebuilds every card
 * through getInitedView, whose follow button calls followUser or cancelFollow; both restyle the
 * button through setIsFollow after changing the bean. Exposure is logged once from
 * collectVerticalExposureData, then from horizontal scrolls, with collectDataSet limiting each uid
 * to one log per holder. unregisterReciver drops the receiver registered in the constructor.
 */
package com.prirerix.home.main.baby.postpartum;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bratenix.DefaultImageLoadConfig;
import com.bratenix.ImageLoaderNew;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.request.BaseRequest;
import com.lzy.okgo.request.GetRequest;
import com.prirerix.home.R;
import com.prirerix.home.main.bean.PPFetusPostpartumBean;
import com.prirerix.home.nursing.NursingMoreView;
import com.prirerix.home.nursing.NursingTitleItemView;
import com.prirerix.home.widget.view.HorizontalScrollMoreView;
import com.lanravo.base.AppManagerWrapper;
import com.lanravo.base.BaseDefine;
import com.lanravo.base.BaseTools;
import com.lanravo.base.LocalDisplay;
import com.lanravo.base.domain.GsonDealWith;
import com.lanravo.base.jsons.LmbRequestResult;
import com.lanravo.utils.ToolCollecteData;
import com.lanravo.utils.ToolOthers;
import com.lanravo.utils.ToolString;

import java.util.HashSet;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

public class HolderDoyen extends PostpartumBaseHolder<List<PPFetusPostpartumBean.HealthDyden>> {
    private final HorizontalScrollMoreView hscMoreView;
    private final LinearLayout llDoyenContainer;
    private final NursingMoreView moreView;
    private       NursingTitleItemView     titleItemView;
    private       LayoutInflater           inflater;
    private       View                     rootView;
    private       int   margin10 = LocalDisplay.dp2px(10);//中间间距
    private       int   margin15 = LocalDisplay.dp2px(15);//两端间距
    /**
     * lastX holds the horizontal offset at the last exposure step; it only moves forward in
     * collectExposureData, except that the first vertical exposure resets it to 0. Offsets are
     * measured from lastVisitX.
     */
    private       int   lastX, lastVisitX;//垂直/水平滑动最后一个位置
    /**
     * lastY is the largest vertical position seen by collectVerticalExposureData; equal or smaller
     * positions are ignored.
     */
    private       int   lastY;//垂直/水平滑动最后一个位置
    /**
     * Uids already logged as exposed; an item is logged only the first time its uid enters this
     * set.
     */
    private HashSet<String>       collectDataSet = new HashSet<>();
    /**
     * Last non-empty list given to updateData; an empty update hides the row but leaves this list
     * in place, so exposure and broadcasts still read the old items.
     */
    private       List<PPFetusPostpartumBean.HealthDyden> healthDydens;
    /**
     * Set true after the first vertical exposure, so collectVerticalExposureData does its check
     * once per holder.
     */
    boolean isFirstVisitExposure = false;

    /**
     * Card width is the screen width less 40dp, split in three, plus 12dp. For a 1080 px screen
     * where 40dp is 120 px and 12dp is 36 px: (1080 - 120) / 3 + 36 = 356 px.
     */
    private int ItemW = (LocalDisplay.SCREEN_WIDTH_PIXELS - LocalDisplay.dp2px(40)) / 3 +
            LocalDisplay.dp2px(12);
    /**
     * Local broadcast action that sendFocusReciver sends and FocusReceiver listens for.
     */
    private static final String     FOCUS_REC_ACTION = "com.action.focus.reciver";
    private              FocusReceiver focusReceiver;//关注

    /**
     * All child views are looked up under ll_health_doyen_parent, so that view must already be in
     * the activity's layout.
     */
    public HolderDoyen(final PPPostpartumRecoveryAct mActivity) {
        super(mActivity);
        rootView = mActivity.findViewById(R.id.ll_health_doyen_parent);
        inflater = LayoutInflater.from(mActivity);

        titleItemView = (NursingTitleItemView) rootView.findViewById(R.id.doyen_title_item);
        titleItemView.setTitle("健身大咖榜");

        hscMoreView = (HorizontalScrollMoreView) rootView.findViewById(R.id.hsv);
        llDoyenContainer = (LinearLayout) rootView.findViewById(R.id.ll_list);
        moreView = (NursingMoreView) rootView.findViewById(R.id.doyen_more_view);
        moreView.setMoreText("更多健身大咖");
        moreView.setMoreTextColor(mActivity.getResources().getColor(R.color.gray_9));
        moreView.setMoreArrowImageResource(R.drawable.pp_v5020_confinement_home_more_arrow);
        //更多
        moreView.setMoreItemViewOnClickListener(new NursingMoreView.NursingMoreOnClickListener() {
            @Override
            public void moreOnClickListener() {
                // Logs the tap on the more entry before opening the list screen for the activity's
                // bid.
                ToolCollecteData.collectStringData(mActivity, "21485", " | | | | ");
                PPDoyenContributonsAct.startInstance(mActivity, mActivity.getBid());
            }
        });
        //水平滚动到尾部加载更多 防止点“更多”图片太小
        hscMoreView.setLoadingMoreListener(new HorizontalScrollMoreView.HorizontalLoadingMoreListener() {
            @Override
            public void loadingMore() {
                // Reaching the end of the scroll opens the same list as the more entry, but
                // without logging.
                PPDoyenContributonsAct.startInstance(mActivity, mActivity.getBid());
            }
        });
        // Each horizontal scroll reports its x offset, which collectExposureData turns into logs
        // for cards scrolled into view.
        hscMoreView.setOnScrollListener(new HorizontalScrollMoreView.OnScrollListener() {
            @Override
            public void onScroll(int lastX) {
                collectExposureData(lastX, false);
            }
        });
        // 接收关注动态刷新推荐专家数据
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(FOCUS_REC_ACTION);
        focusReceiver = new FocusReceiver();
        // Registered on the activity's LocalBroadcastManager and kept until unregisterReciver is
        // called.
        LocalBroadcastManager.getInstance(mActivity).registerReceiver(focusReceiver, intentFilter);

    }

    /**
     * Rebuilds the whole row on every call, which is also how FocusReceiver refreshes one changed
     * card. With three or fewer items the more entry and the scroll view's more view are removed
     * and a spacer is shown; with more items the spacer hides and more shows. A null or empty list
     * hides the row.
     */
    @Override
    public void updateData(List<PPFetusPostpartumBean.HealthDyden> healthDydens) {
        if (!ToolOthers.isListEmpty(healthDydens)) {
            this.healthDydens = healthDydens;
            if (healthDydens.size() <= 3) {//小于等于三个 直接平均分
                moreView.setVisibility(View.GONE);
                rootView.findViewById(R.id.view_space).setVisibility(View.VISIBLE);
                hscMoreView.removeMoreView();
            } else {
                rootView.findViewById(R.id.view_space).setVisibility(View.GONE);
                moreView.setVisibility(View.VISIBLE);
            }
            rootView.setVisibility(View.VISIBLE);
            // Old cards are dropped first, so repeated calls never stack duplicates.
            llDoyenContainer.removeAllViews();
            int size = healthDydens.size();
            // Margins follow the index: each card gets 10dp on the right, the first also 10dp on
            // the left, and the last 15dp on the right instead; a single card gets 10dp left and
            // 15dp right. Null entries are skipped.
            for (int i = 0; i < size; i++) {
                PPFetusPostpartumBean.HealthDyden healthDyden = healthDydens.get(i);
                if( null != healthDyden ) {
                    View view = getInitedView(healthDyden);
                    LinearLayout.LayoutParams params =
                            new LinearLayout.LayoutParams(ItemW,
                                    LinearLayout.LayoutParams.WRAP_CONTENT);
                    params.rightMargin = margin10;
                    if (i == 0) {
                        params.leftMargin = margin10;
                    } else {
                        params.leftMargin = 0;
                    }
                    //最后一个带个15的间距
                    if (i == size - 1) {
                        params.rightMargin = margin15;
                    }
                    llDoyenContainer.addView(view, params);
                }
            }
            // Logged on every rebuild, including rebuilds from a follow broadcast.
            ToolCollecteData.collectStringData(mActivity, "21486", " | | | | ");
        } else {
            rootView.setVisibility(View.GONE);
        }
    }

    // 获取view
    private View getInitedView(final PPFetusPostpartumBean.HealthDyden healthDyden) {
        // Inflated with no parent, so the layout params set in updateData decide the card's size.
        View  view   = inflater.inflate(R.layout.pp_postpartum_doyen_item, null);
        ImageView iv_doyen_head   = (ImageView) view.findViewById(R.id.iv_doyen_head);
        TextView  tv_doyen_name   = (TextView) view.findViewById(R.id.tv_doyen_name);
        TextView  tv_doyen_contribution = (TextView) view.findViewById(R.id.tv_doyen_contribution);// 贡献值
        TextView  view_follow     = (TextView) view.findViewById(R.id.txt_follow_item);
        final FrameLayout view_bg_follow = (FrameLayout) view.findViewById(R.id.fl_bg_gz_item);

        ImageLoaderNew.loadStringRes(iv_doyen_head, healthDyden.face, DefaultImageLoadConfig.roundedOptions(), null);
        // 名字
        mActivity.setEmojiTextView(tv_doyen_name, healthDyden.nick_name);
        // 贡献值
        tv_doyen_contribution.setText(healthDyden.score);
        // 是否关注
        setIsFollow(view_follow, view_bg_follow, healthDyden.is_follow);
        // Reads is_follow from the bean at click time, so once followUser or cancelFollow change
        // it the next tap takes the other branch; any value other than 1, including 2, goes to
        // followUser.
        view_bg_follow.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (1 == healthDyden.is_follow) {
                    // 取消关注
                    cancelFollow(healthDyden.uid, view_bg_follow, healthDyden);
                } else {
                    // 进行关注
                    followUser(healthDyden.uid, view_bg_follow, healthDyden);
                }
            }
        });
        // A card tap opens nothing unless both auth_type and uid are non-empty; auth_type "2"
        // opens the expert home page, any other value the user page.
        view.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!ToolString.isEmpty(healthDyden.auth_type) && !ToolString.isEmpty(healthDyden.uid)) {
                    ToolCollecteData.collectStringData(mActivity, "21483", healthDyden.uid + "| | | | ");
                    // 跳转到专家首页
                    if ("2".equals(healthDyden.auth_type)) {
                        AppManagerWrapper.getInstance().getAppManger().startExpertIndexActivity(mActivity, healthDyden.uid);
                    } else {// 跳转到个人主页
                        AppManagerWrapper.getInstance().getAppManger().startUserActivity(mActivity, null, healthDyden.uid, 0);
                    }
                }
            }
        });
        return view;
    }

    // 设置是否关注过
    private void setIsFollow(TextView view_follow, FrameLayout view_bg_follow, int is_follow) {
        // Restyles a follow button from its state code: 0 gives the green follow style with an add
        // icon, 1 the grey followed style, 2 the grey mutual style with no icon. Any other code
        // leaves the views as they were.
        if (is_follow == 0) {
            view_follow.setText("关注");
            view_follow
                    .setTextColor(mActivity.getResources().getColor(R.color.text_color_52d0c6));
            view_bg_follow
                    .setBackgroundDrawable(mActivity.getResources().getDrawable(R.drawable.green_border_r360));
            BaseTools
                    .setDrawable2ltrb(mActivity, view_follow, R.drawable.pp_v5000_expertpage_guanzhu_add,
                            0, 0, 0);
        } else if (1 == is_follow) {
            view_follow.setText("已关注");
            view_follow
                    .setTextColor(mActivity.getResources().getColor(R.color.gray_9));
            view_bg_follow
                    .setBackgroundDrawable(mActivity.getResources().getDrawable(R.drawable.gray_border_r360));
            BaseTools.setDrawable2ltrb(mActivity, view_follow, R.drawable.guanzhu_ygz, 0, 0, 0);
        } else if (2 == is_follow) {
            view_follow.setText("相互关注");
            view_follow
                    .setTextColor(mActivity.getResources().getColor(R.color.gray_9));
            view_bg_follow
                    .setBackgroundDrawable(mActivity.getResources().getDrawable(R.drawable.gray_border_r360));
            BaseTools.setDrawable2ltrb(mActivity, view_follow, 0, 0, 0, 0);
        }
    }

    // 取消关注
    private void cancelFollow(String uid, final FrameLayout view_bg_follow,
                              final PPFetusPostpartumBean.HealthDyden healthDyden) {
        // Sends the unfollow request with the target's uid under the fuid key; a loading dialog
        // covers the call and is dismissed on both success and error.
        GetRequest request = OkGo.get(BaseDefine.host + "/haoyou/cancel")
                .params("fuid", uid);
        request.execute(new StringCallback() {
            @Override
            public void onBefore(BaseRequest request) {
                mActivity.showLoadingDialog();
            }

            @Override
            public void onSuccess(String body, Call call, Response response) {
                mActivity.dismissLoadingDialog();
                LmbRequestResult mLmbRequestResult = GsonDealWith.parseLmbResult(body,
                        String.class);
                // ret "0" counts as success: the bean is set to 0 and the button restyled in
                // place, its text found as a descendant of the frame; no broadcast is sent.
                // Otherwise the server's msg is shown, or a fixed failure text when msg is empty.
                if ("0".equals(mLmbRequestResult.ret)) {
                    mActivity.showShortToast("取消关注好友成功");
                    healthDyden.is_follow = 0;
                    TextView view = (TextView) view_bg_follow.findViewById(R.id.txt_follow_item);
                    setIsFollow(view, view_bg_follow, 0);
                } else {
                    String msg = ToolString.isEmpty(mLmbRequestResult.msg) ? "取消关注好友失败" : mLmbRequestResult.msg;
                    mActivity.showShortToast(msg);
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                mActivity.dismissLoadingDialog();
                mActivity.showShortToast("取消关注好友失败");
            }
        });
    }

    /**
     * Mirrors cancelFollow but with the uid key: on ret "0" the bean becomes 1 and the followed
     * style is shown, even when it was 2 before the tap.
     */
    private void followUser(String uid, final FrameLayout view_bg_follow,
                            final PPFetusPostpartumBean.HealthDyden healthDyden) {
        GetRequest request = OkGo.get(BaseDefine.host + "/haoyou/new")
                .params("uid", uid);
        request.execute(new StringCallback() {
            @Override
            public void onBefore(BaseRequest request) {
                mActivity.showLoadingDialog();
            }

            @Override
            public void onSuccess(String body, Call call, Response response) {
                mActivity.dismissLoadingDialog();
                LmbRequestResult mLmbRequestResult = GsonDealWith.parseLmbResult(body,
                        String.class);
                if ("0".equals(mLmbRequestResult.ret)) {
                    mActivity.showShortToast("关注好友成功");
                    healthDyden.is_follow = 1;
                    TextView view = (TextView) view_bg_follow.findViewById(R.id.txt_follow_item);
                    setIsFollow(view, view_bg_follow, 1);
                } else {
                    String msg = ToolString.isEmpty(mLmbRequestResult.msg) ? "关注好友失败" : mLmbRequestResult.msg;
                    mActivity.showShortToast(msg);
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                mActivity.dismissLoadingDialog();
                mActivity.showShortToast("关注好友失败");
            }
        });
    }

    // 收集数据
    private void collectExposureData(int lastX, boolean isNotVisitHorScrollView) {
        // Logs cards scrolled into view. Nothing happens unless the new x beats the stored lastX
        // by at least half a card and the offset from lastVisitX lies in [0, container width); a
        // container not yet laid out has width 0 and logs nothing.
        if (ToolOthers.isListEmpty(healthDydens)) {
            return;
        }
        int lastHorScrollXOffSet = this.lastX;//上次滚动的位置
        //和上次滚动位置相比 移动达到50%才算有效；
        if (lastX > lastHorScrollXOffSet && (lastX - lastHorScrollXOffSet) >= (ItemW / 2)) {
            this.lastX = lastX;
            int                                     width  = llDoyenContainer.getWidth();
            int                                     offset = this.lastX - lastVisitX;
            if (offset >= 0 && offset < width) {
                int                                     itemWidth        = ItemW;
                //当前显示的条目范围[0,showItemSize)
                int                                     showItemSize     = Math.round(offset * 1.0f / itemWidth);
                //list中元素。
                int size = healthDydens.size();
                if (!isNotVisitHorScrollView) {
                    if (showItemSize > 0) {
                        if (size > 3) {
                            showItemSize += 3;
                        } else {
                            showItemSize += size;
                        }
                    }
                } else {
                    //exposure to first
                    this.lastX = 0;
                }
                //防止越界。
                if (showItemSize > size) {
                    return;
                }
                for (int i = 0; i < showItemSize; i++) {
                    PPFetusPostpartumBean.HealthDyden itemData = healthDydens.get(i);
                    if (itemData != null && !ToolString.isEmpty(itemData.uid) &&
                            !collectDataSet.contains(itemData.uid)) {
                        collectDataSet.add(itemData.uid);
                        ToolCollecteData.collectStringData(mActivity, "21484", itemData.uid + "| | | | ");
                    }
                }
            }
        }
    }

    //首次水平可见
    public void collectVerticalExposureData(int lastY) {
        // Called from outside with the vertical scroll position. Acts only while lastY grows and
        // the row has data, and fires once the container's vertical midpoint, from
        // getLocationInWindow, is above the screen bottom; it then logs the first three cards, or
        // all if fewer, and never repeats even if that pass logged nothing.
        if (!isFirstVisitExposure && !ToolOthers.isListEmpty(healthDydens) && lastY > this.lastY) {
            this.lastY = lastY;
            int[] location = new int[2];
            llDoyenContainer.getLocationInWindow(location);
            //区块中部进入屏幕显示区域时
            if (location[1] + llDoyenContainer.getHeight() / 2 < LocalDisplay.SCREEN_HEIGHT_PIXELS) {
                collectExposureData(healthDydens.size() > 3 ? 3 * ItemW : healthDydens.size() *
                        ItemW, true);
                isFirstVisitExposure = true;
            }

        }

    }

    // 发送关注广播
    public static void sendFocusReciver(Context context, String uid, int isFocus) {
        // Lets other screens report a follow change for a uid; nothing is sent for an empty uid or
        // a null context. isFocus uses the same codes as setIsFollow.
        if (ToolString.isEmpty(uid) || context == null) {
            return;
        }
        Intent intent = new Intent(FOCUS_REC_ACTION);
        intent.putExtra("uid", uid);
        intent.putExtra("isFocus", isFocus);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    // 接受关注广播
    class FocusReceiver extends BroadcastReceiver {

        /**
         * Updates only the first card whose uid matches, keeping its is_follow when the extra is
         * absent, then rebuilds the whole row through updateData.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }
            String action = intent.getAction();
            if (!ToolString.isEmpty(action) && FOCUS_REC_ACTION.equals(action)) {
                String uid = intent.getStringExtra("uid");
                if (!ToolString.isEmpty(uid) && !ToolOthers.isListEmpty(healthDydens)) {
                    for (PPFetusPostpartumBean.HealthDyden healthDyden : healthDydens) {
                        if (null != healthDyden && !ToolString.isEmpty(healthDyden.uid) && uid.equals
                                (healthDyden.uid)) {
                            healthDyden.is_follow = intent.getIntExtra("isFocus", healthDyden.is_follow);
                            updateData(healthDydens);
                            break;
                        }
                    }

                }
            }
        }

    }

    // 取消广播接受
    public void unregisterReciver() {
        // Pairs with the registration made in the constructor.
        if (focusReceiver != null) {
            LocalBroadcastManager.getInstance(mActivity).unregisterReceiver(focusReceiver);
        }
    }
}
