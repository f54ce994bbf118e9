/*
 * Shows a mixed feed of DynamicBean entries in a RecyclerView, followed by one footer row for
 * loading more. getItemViewType maps each bean's dtype, and for some types its reason or
 * link_type, to a view type. onCreateViewHolder inflates the matching holder, and onBindViewHolder
 * hands each holder to a set*Info method that fills it and wires its clicks. Click handlers record
 * the read state through TbTopicReadDBhandle, send analytics, and open screens through the app
 * manager. A scroll listener added on attach asks OnLoadMoreListener for more and sets isLoading,
 * which stays set until the host calls setLoading.
 */
package com.lanravo.lib_home.adapter_new;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.support.v4.util.LongSparseArray;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bratenix.DefaultImageLoadConfig;
import com.bratenix.ImageLoaderNew;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.quatevex.weibo.util.TextUtil;
import com.lanravo.base.AppManagerWrapper;
import com.lanravo.base.BaseDefine;
import com.lanravo.base.BaseTools;
import com.lanravo.base.LocalDisplay;
import com.lanravo.base.db.TbTopicReadDBhandle;
import com.lanravo.base.domain.Banner;
import com.lanravo.base.domain.DynamicBean;
import com.lanravo.base.utils.AnalyticsEvent;
import com.lanravo.base.utils.EmojiLoadTools;
import com.lanravo.lib_adv.utils.BrushAd;
import com.lanravo.lib_bang.MaMaHelp.BangDetailActivity;
import com.lanravo.lib_home.R;
import com.lanravo.mallLib.MaMaHelp.base.utils.StringUtils;
import com.lanravo.skin.SkinUtil;
import com.lanravo.utils.ToolCollecteData;
import com.lanravo.utils.ToolString;
import com.lanravo.view.HardAdCloseView;
import com.lanravo.view.VideoHolderView;
import com.lanravo.widget.DashView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

public class DynamicMultiItemAdapter extends RecyclerView.Adapter {

    /**
     * View-type codes returned by getItemViewType. The value 0 is also returned, for a null list
     * or an unknown dtype, but it matches no case in onCreateViewHolder, so such rows get an
     * EmptyHolder.
     */
    private static final int DYNAMIC_KONWLEDGE = 0x000000001;
    private static final int DYNAMIC_AD_SOFT= 0x000000002;
    private static final int DYNAMIC_AD_HARD= 0x000000003;
    private static final int DYNAMIC_LIVE= 0x000000004;
    private static final int DYNAMIC_TOPIC= 0x000000005;
    private static final int DYNAMIC_TOPIC_EXPERT= 0x000000006;
    private static final int DYNAMIC_REFRESH= 0x000000007;
    private static final int DYNAMIC_VIDEO_AUTO_PLAY = 0x000000008;

    /**
     * View type of the trailing footer row. It is a large decimal value, so it cannot clash with
     * the small codes above.
     */
    private static final int LOAD_MORE = 100000001;

    /**
     * Several click paths cast this to Activity (startChoiceStateAct, startAdActivity), so the
     * adapter must be built with an Activity context.
     */
    private Context context;
    private List<DynamicBean> dynamicBeanList;
    private TbTopicReadDBhandle tbTopicReadDBhandle;


    private OnLoadMoreListener onLoadMoreListener;
    /**
     * Set to true by scrollLoadMore just before it calls the listener, and cleared only when the
     * host calls setLoading; while true, no further load-more request is sent.
     */
    private boolean isLoading; // 是否正在进行Load More操作
    private boolean isReset;


    private boolean isAutoLoadMore; // 自动上滑加载
    /**
     * When true, the footer shows its "no more" layout and scrollLoadMore sends no request.
     */
    private boolean isNoMore = false;
    /**
     * Maps a bean id to true once its first-show event has been sent; isCollectData reads and
     * fills it.
     */
    private LongSparseArray<Boolean> dataReportMap = new LongSparseArray<>();

    /**
     * The list reference is stored as given, not copied, so the close handlers of ad rows remove
     * entries from the caller's own list. After changing the list itself, the caller must notify
     * the adapter.
     */
    public DynamicMultiItemAdapter(Context context, List<DynamicBean> dynamicBeanList,TbTopicReadDBhandle tbTopicReadDBhandle) {
        this.dynamicBeanList = dynamicBeanList;
        this.context = context;
        this.tbTopicReadDBhandle = tbTopicReadDBhandle;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
        this.onLoadMoreListener = onLoadMoreListener;
    }

    /**
     * Inflates the layout for the view type. Any type without a case, such as 0, keeps the default
     * EmptyHolder wrapping a bare View, so unknown dtypes become blank rows.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = new EmptyHolder(new View(context));
        View view = null;
        switch (viewType){
            case LOAD_MORE:
                view = LayoutInflater.from(context).inflate(R.layout.lmb_list_footer, parent, false);
                viewHolder = new LoadMoreHolder(view);
                break;
            case DYNAMIC_REFRESH:
                viewHolder = new ViewHolderRefresh(LayoutInflater.from(context).inflate(R.layout.dynamicitem_refresh, parent, false));
                break;
            case DYNAMIC_KONWLEDGE:
                viewHolder = new ViewHolderKonwledge(LayoutInflater.from(context).inflate(R.layout.dynamic_breed_konwledge_item_new, parent, false));
                break;
            case DYNAMIC_AD_HARD:
                viewHolder = new ViewHolderHardAD(LayoutInflater.from(context).inflate(R.layout.dynamic_ad_hard_item_new, parent, false));
                break;
            case DYNAMIC_VIDEO_AUTO_PLAY:
                viewHolder = new ViewHolderVideo(LayoutInflater.from(context).inflate(R.layout.dynamic_ad_hard_video_item_7600, parent, false));
                break;
            case DYNAMIC_AD_SOFT:
                viewHolder = new ViewHolderSoftAD(LayoutInflater.from(context).inflate(R.layout.dynamic_ad_soft_item_new, parent, false));
                break;
            case DYNAMIC_LIVE:
                viewHolder = new ViewHolderLive(LayoutInflater.from(context).inflate(R.layout.dynamic_live_item_new, parent, false));
                break;
            case DYNAMIC_TOPIC:
                viewHolder = new TopicHolder(LayoutInflater.from(context).inflate(R.layout.dynamicitem_topic_7600, parent, false));
                break;
            case DYNAMIC_TOPIC_EXPERT:
                viewHolder = new ExpertHolder(LayoutInflater.from(context).inflate(R.layout.dynamicitem_expert, parent, false));
                break;
        }
        return viewHolder;
    }

    /**
     * Chooses the view type from the bean at the given position. The position just past the last
     * bean is the footer.
     */
    @Override
    public int getItemViewType(int position) {
        if(dynamicBeanList == null){
            return 0;
        }
        // getItemCount is size + 1, so the last index is the footer. For example, 5 beans give a
        // count of 6: positions 0 to 4 are beans and position 5 is LOAD_MORE.
        if(position >= (getItemCount()-1))
        {
            return LOAD_MORE;
        }

        DynamicBean dynamicBean = dynamicBeanList.get(position);
        long dtype = dynamicBean.dtype;
        if(dtype == 1L || dtype == 7L){ // 帖子
            // A post becomes an expert card only when both conditions hold. setExpertInfo relies
            // on this to read expert_info without a null check.
            if("quality".equals(dynamicBean.reason) && dynamicBean.expert_info != null)
            {
                return DYNAMIC_TOPIC_EXPERT;
            }
            return DYNAMIC_TOPIC;

        }else if(dtype == 4L){ // 软广
            return DYNAMIC_AD_SOFT;

        }else if(dtype == 5L){ // 硬广
            // Only link_type "11" gets the auto-play video holder; every other hard ad uses the
            // picture holder.
            if("11".equals(dynamicBean.link_type)) // 硬广视频广告自动播放
            {
                return DYNAMIC_VIDEO_AUTO_PLAY;
            }
            return DYNAMIC_AD_HARD;

        }else if (dtype == 8L || dtype == 6L) // 孕产龄知识
        {
            return DYNAMIC_KONWLEDGE;

        }else if(dtype == 9L){ // 直播
            return DYNAMIC_LIVE;

        }else if(dtype == 8888L){ // 提示刷新
            return DYNAMIC_REFRESH;

        }else{
            return 0;
        }
    }

    /**
     * Dispatches on the holder's class, not the position's view type. The footer check is a
     * separate if, so it runs even when one of the branches above matched, although no holder is
     * of two of these classes.
     */
    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        if(holder instanceof TopicHolder)
        {
            setTopicInfo((TopicHolder)holder,position);
        }else if(holder instanceof ExpertHolder)
        {
            setExpertInfo((ExpertHolder)holder,position);
        }else if(holder instanceof ViewHolderHardAD){
            setHardADInfo((ViewHolderHardAD)holder, position);
        }else if (holder instanceof ViewHolderSoftAD){
            setSoftADInfo((ViewHolderSoftAD)holder, position);
        }
        else if (holder instanceof ViewHolderLive){
            setLiveInfo((ViewHolderLive)holder, position);
        }
        else if (holder instanceof ViewHolderVideo){
            setVideoInfo((ViewHolderVideo)holder, position);
        }
        else if(holder instanceof ViewHolderKonwledge)
        {
            setKonwledgeInfo((ViewHolderKonwledge)holder,position);
        }
        else if (holder instanceof ViewHolderRefresh){
            setRefreshStatus((ViewHolderRefresh)holder, position);
        }


        if (holder instanceof LoadMoreHolder) {
            setLoadStatus((LoadMoreHolder) holder, position);
        }
    }

    /**
     * Registers a scroll listener with two triggers. The first fires when scrolling comes to rest
     * with the footer visible. The second fires on each scroll event while isAutoLoadMore is set.
     */
    private void startLoadMore(RecyclerView recyclerView, final RecyclerView.LayoutManager layoutManager) {

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                //滚动停止时，最后一项可见则加载更多
                if(newState == 0){
                    if (!isAutoLoadMore && (findLastVisibleItemPosition(layoutManager) + 1 == getItemCount())) {
                        scrollLoadMore();
                    }
                }
            }
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // While auto mode is on, reaching the footer during a scroll requests more at
                // once. The first scroll event that does not reach the footer turns auto mode off,
                // so later loads wait for the idle check.
                if (isAutoLoadMore && (findLastVisibleItemPosition(layoutManager) + 1 == getItemCount())) {
                    scrollLoadMore();
                } else if (isAutoLoadMore) {
                    isAutoLoadMore = false;
                }
            }
        });
    }

    /**
     * Load More
     */

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        // The layout manager is captured once here. One set on the RecyclerView after attaching is
        // not seen by the scroll listener.
        super.onAttachedToRecyclerView(recyclerView);
        startLoadMore(recyclerView, recyclerView.getLayoutManager());
    }

    /**
     * Sends at most one request at a time. It is skipped during a reset, while a load is running,
     * after the host has reported no more data, and when no listener is set.
     */
    private void scrollLoadMore() {
        if (isReset) {
            //isReset 正在进行下拉刷新操作
            return;
        }
        if (!isLoading && !isNoMore) {

            if (onLoadMoreListener != null) {
                // The flag is set before the callback, so scroll events arriving while the request
                // runs cannot start a second one. The callback always receives false.
                isLoading = true;
                onLoadMoreListener.onLoadMore(false);
            }
        }
    }

    /**
     * 设置加载状态 两个参数，一个代表是否正在加载数据，另一个代表是否还有更多内容可以加载
     *
     * @param isLoading 是否正在加载数据
     * @param isNoMore  是否没有更多数据
     */
    public void setLoading(boolean isLoading, boolean isNoMore) {
        // The host calls this when a load finishes, so that isLoading goes false and the next
        // footer sighting can load again. The isNoMore value decides which footer layout the next
        // bind shows.
        this.isLoading = isLoading;
        this.isNoMore = isNoMore;
    }

    /**
     * 返回最后一个显示Item 的position
     */
    private int findLastVisibleItemPosition(RecyclerView.LayoutManager layoutManager) {
        // Only LinearLayoutManager and its subclasses are handled. Any other manager yields -1,
        // which matches getItemCount only when the list is empty.
        if (layoutManager instanceof LinearLayoutManager) {
            return ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
        }
        return -1;
    }

    /**
     * Both branches set both views, so a recycled footer never keeps a stale state.
     */
    private void setLoadStatus(LoadMoreHolder holder, int position){
        if(isNoMore){
            holder.llLoadingParent.setVisibility(View.GONE);
            holder.rlNoMoreParent.setVisibility(View.VISIBLE);
        }else{
            holder.llLoadingParent.setVisibility(View.VISIBLE);
            holder.rlNoMoreParent.setVisibility(View.GONE);
        }
        SkinUtil.injectSkin(holder.itemView);
    }

    /**
     * The whole row is the click target. Each tap sends a "double_click_refresh" broadcast through
     * the context, and the feed reacts to it elsewhere.
     */
    private void setRefreshStatus(ViewHolderRefresh holder, int position){
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent("double_click_refresh");
                context.sendBroadcast(intent);
            }
        });
        SkinUtil.setBackgroundSelector(holder.itemView,"skin_bg_white_selector","bg_white","click_press");
        SkinUtil.injectSkin(holder.itemView);
    }

    /**
     *   孕产龄知识
     */
    private void setKonwledgeInfo(ViewHolderKonwledge holder, int position){
        // Builds the knowledge card: a title from fname, then one sub-row for each extents entry,
        // with a dashed line between rows.
        if(dynamicBeanList==null){
            return;
        }
        final DynamicBean dynamicBean = dynamicBeanList.get(position);
        // The first bind of this bean id sends the show event; later binds, including after
        // scrolling back, do not.
        if(isCollectData(dynamicBean.id)){
            dynamicCollecte("10287", dynamicBean);
        }
        holder.titleTextView.setText(TextUtils.isEmpty(dynamicBean.fname) ? ""
                : dynamicBean.fname);

        ArrayList<DynamicBean.DynamicExtendsItem> extendsItem_list = dynamicBean.extents;
        // With no extents, the method returns here, before the container is cleared and before the
        // final skin pass.
        if (extendsItem_list == null || extendsItem_list.isEmpty()) {
            return;
        }
        // Holders are reused, so children from the bean previously bound to this holder are
        // removed before the rows are rebuilt.
        holder.subContainer.removeAllViews();
        for (int i = 0; i < extendsItem_list.size(); i++) {
            final DynamicBean.DynamicExtendsItem extendsItem = extendsItem_list.get(i);
            Log.d("DynamicMultiItemAdapter"," extendsItem :"+extendsItem.toString());
            // The separator goes before every row except the first, so three entries give two
            // dashed lines.
            if (i > 0){
                DashView dashView = new DashView(context);
                dashView.setColor(SkinUtil.getColorByName("card_line"));
                dashView.setDashWidth(LocalDisplay.dp2px(3));
                dashView.setLineWidth(LocalDisplay.dp2px(3));
                dashView.setLineHeight(1);
                holder.subContainer.addView(dashView);
                SkinUtil.injectSkin(dashView);
            }

            View view;
            // Type "5" rows use a different layout and also make the card title clickable with
            // this row's listener. With several type-5 rows, the title keeps the last one's
            // listener.
            if ("5".equals(extendsItem.type)) {
                view = View.inflate(context, R.layout.dynamic_konwledge_sub_content_item, null);
                holder.titleTextView.setOnClickListener(new OnKownledgeClickListener(dynamicBean,extendsItem,position));
            } else {
                view = View.inflate(context, R.layout.dynamic_preg_sub_item, null);
            }
            TextView mtitle = (TextView) view.findViewById(R.id.title);
            mtitle.setText(TextUtils.isEmpty(extendsItem.fname) ? ""
                    : extendsItem.fname);
            TextView mcontent = (TextView) view.findViewById(R.id.content);
            String content = extendsItem.title != null ? extendsItem.title : "";

            EmojiLoadTools.getInstance(context).setEmojiTextView(mcontent, content.trim());

            ImageView righticon = (ImageView) view
                    .findViewById(R.id.right_icon);
            ImageLoaderNew.loadUri(righticon, Uri.parse(extendsItem.icon),
                    DefaultImageLoadConfig.optionsPicMidle(), null);
            view.setOnClickListener(new OnKownledgeClickListener(dynamicBean, extendsItem,position));

            SkinUtil.setBackgroundSelector(view,"skin_bg_white_selector","bg_white","click_press");

            holder.subContainer.addView(view);

            SkinUtil.injectSkin(view);
        }

        SkinUtil.injectSkin(holder.itemView);
    }

    /**
     * Handles a tap on a knowledge sub-row, or on the card title. It keeps the bean, the sub-item
     * and the position from bind time.
     */
    private class OnKownledgeClickListener implements  View.OnClickListener {
        private DynamicBean dynamicBean;
        private DynamicBean.DynamicExtendsItem extendsItem;
        private int position;
        private OnKownledgeClickListener( DynamicBean dynamicBean, DynamicBean.DynamicExtendsItem extendsItem, int position) {
            this.dynamicBean = dynamicBean;
            this.extendsItem = extendsItem;
            this.position = position;
        }

        @Override
        public void onClick(View view) {
            // The click event is sent first, for every path below, including the one that returns
            // early.
            dynamicCollecte("10288", dynamicBean);
            // A dtype 8 bean from source 5 only opens the baby-sex choice screen, which needs an
            // Activity context. No read state or statistics are recorded.
            if(8L == dynamicBean.dtype && dynamicBean.from == 5)
            {
                // 先选择宝宝性别
                AppManagerWrapper.getInstance().getAppManger().startChoiceStateAct((Activity) context, "3", 0, -1l, "CHOICE_BABY_SEX", "Dynamic", 88, "");
                return;
            }
            // Type "5": a dtype 6 bean opens the pregnancy encyclopedia with the bean's dates; any
            // other dtype opens the item by id.
            if ("5".equals(extendsItem.type)) {

                if (6L == dynamicBean.dtype) {

                    startPregnantKnowledgeActivity(dynamicBean);
                } else {
                    startPregBabyKnowledgeActivity(extendsItem.id, dynamicBean.from);

                }
            }else if ("1".equals(extendsItem.type)) { // 视频

                // Video rows report the statistic before opening. Source 5 opens the video detail
                // page; other sources open the knowledge page by id.
                collect(dynamicBean);

                if (5 == dynamicBean.from) {
                    AppManagerWrapper.getInstance().getAppManger().startVideoDetailAct(context,extendsItem.id,"1");
                    collectDynamicFeedItemStrData(context, "PregKnowage", "2");

                } else {
                    startPregBabyKnowledgeActivity(extendsItem.id, dynamicBean.from);
                }

            }else // 非视频
            {
                // Only beans whose dtype is not 8 reach the rest of this branch, so a dtype 8 bean
                // from another source gets only the click event.
                if (8L != dynamicBean.dtype) {
                    // Both branches save the read record; only a bean that was unread also rebinds
                    // its row.
                    if (dynamicBean.isRead) {
                        tbTopicReadDBhandle.saveTopicRead2Db(context,dynamicBean);
                    }else {
                        tbTopicReadDBhandle.saveTopicRead2Db(context,dynamicBean);
                        notifyItemChanged(position);
                    }

                    if (5 == dynamicBean.from) {

                        // With source 5, type "4" opens an article by the sub-item id, and any
                        // other type opens the encyclopedia with the bean's dates.
                        if ("4".equals(extendsItem.type)) { // 百科的文章
                            startArticleAct(extendsItem.id);
                            collectDynamicFeedItemStrData(context, "PregKnowage", "7");
                        } else {

                            startPregnantKnowledgeActivity(dynamicBean);
                        }

                    } else {
                        startPregBabyKnowledgeActivity(extendsItem.id, dynamicBean.from);

                    }
                    collect(dynamicBean);
                }
            }
        }
    }

    /**
     * Binds the auto-play video ad. The close button removes the row, and a tap on the video
     * records the click and opens the player.
     */
    private void setVideoInfo(final ViewHolderVideo holder, final int position){
        if(dynamicBeanList==null){
            return;
        }
        final DynamicBean dynamicBean = dynamicBeanList.get(position);
        //item item的背景色
        SkinUtil.setBackground(holder.itemView,"bg_white");
        // Only the first bind of this id sends the show event; see isCollectData.
        if(isCollectData(dynamicBean.id)){
            dynamicCollecte("10287", dynamicBean);
        }
        holder.title.setText(TextUtils.isEmpty(dynamicBean.fname) ? ""
                : dynamicBean.fname);
        holder.ad_close.close();
        holder.ad_close.setOnCloseListener(new HardAdCloseView.OnCloseClickListener() {
            @Override
            public void onClose() {
                // The bean is removed from the shared list by the position captured at bind time.
                // The player is released before the removal is announced to the RecyclerView.
                dynamicBeanList.remove(position);
                holder.homeVideoView.release();
                notifyItemRemoved(position);

            }
        });
        holder.homeVideoView.setData(dynamicBean);
        holder.homeVideoView.setFocusable(false);
        holder.homeVideoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dynamicCollecte("10288", dynamicBean);
                if (dynamicBean.isRead) {
                    tbTopicReadDBhandle.saveTopicRead2Db(context,dynamicBean);
                }else {
                    tbTopicReadDBhandle.saveTopicRead2Db(context,dynamicBean);
                    notifyItemChanged(position);
                }
                // getItemViewType creates this holder only for link_type "11", so for beans bound
                // here this branch runs. The player receives link_param.
                if ("11".equals(dynamicBean.link_type)) { // 视频广告回传link_param

                    // 硬广-视频自动播放
                    AppManagerWrapper.getInstance().getAppManger().startVideoPlayerAct(
                            context, dynamicBean.link_param);
                    collectDynamicFeedItemStrData(context, "HardAd", "11");
                }

                // Beans bound here also send an extra event, but only when the client flag "preg"
                // is set.
                if (BaseDefine.isClientFlag("preg")) {

                    ToolCollecteData.collectStringData(context, "21124");
                }
                // The exposure URLs are reported at tap time, after the player screen is started.
                BrushAd.expoSureUrl(context, dynamicBean.brushurls);

            }
        });
        SkinUtil.injectSkin(holder.itemView);

    }


    /**
     * Binds a soft ad: its text in a read or unread color, a label from fname, and the first
     * picture. A tap on the row opens the ad.
     */
    private void setSoftADInfo(ViewHolderSoftAD holder, int position){
        if(dynamicBeanList==null){
            return;
        }
        final DynamicBean dynamicBean = dynamicBeanList.get(position);
        if(isCollectData(dynamicBean.id)){
            dynamicCollecte("10287", dynamicBean);
        }
        // Ads without a title hide the content text instead of showing it empty.
        if(!TextUtils.isEmpty(dynamicBean.ttitle)){
            EmojiLoadTools.getInstance(context).setEmojiTextView(holder.tvAdSoftContent,dynamicBean.ttitle);

        }else{
            holder.tvAdSoftContent.setVisibility(View.GONE);
        }
        //已读未读
        if(dynamicBean.isRead){
            holder.tvAdSoftContent.setTextColor(SkinUtil.getColorByName("gray_80"));
        }else{
            holder.tvAdSoftContent.setTextColor(SkinUtil.getColorByName("gray_5"));
        }
        // All three branches show fname. Only source 4 fills an empty name with a default label,
        // and that label is written back into the bean, so later binds and clicks see it.
        if (dynamicBean.from == 3){
            holder.tvTitle.setText(TextUtil.isEmpty(dynamicBean.fname)?"":dynamicBean.fname);
        }else if (dynamicBean.from == 4){
            if(TextUtils.isEmpty(dynamicBean.fname)){
                dynamicBean.fname = "辣妈推广";
            }
            holder.tvTitle.setText(TextUtils.isEmpty(dynamicBean.fname)?"":dynamicBean.fname);
        }else {
            holder.tvTitle.setText(TextUtils.isEmpty(dynamicBean.fname) ? ""
                    : dynamicBean.fname);
        }

        // Only the first picture is used. With no pictures the image view is hidden; with a first
        // entry that is null or has an empty URL, the view is left as it is.
        if (dynamicBean.picture != null && dynamicBean.picture.size()>0) {
            final DynamicBean.Picture pho = dynamicBean.picture.get(0);
            if (pho != null && !TextUtils.isEmpty(pho.picture)) {
                ImageLoaderNew.loadStringRes(holder.ivAdSoftPic,pho.picture,DefaultImageLoadConfig.optionsPicMidle());
            }
        } else {
            holder.ivAdSoftPic.setVisibility(View.GONE);
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dynamicCollecte("10288", dynamicBean);
                if (dynamicBean.isRead) {
                    tbTopicReadDBhandle.saveTopicRead2Db(context,dynamicBean);
                }else {
                    tbTopicReadDBhandle.saveTopicRead2Db(context,dynamicBean);
                    notifyItemChanged(position);
                }
                // Opens the ad through startAdActivity, which casts the context to Activity. The
                // source-specific statistic is sent afterwards.
                startAdActivity(dynamicBean);
                //3首页推荐,4软广
                if( 3 == dynamicBean.from){
                    collectDynamicFeedItemStrData(context, "RecommendAd", "5");
                }else if(4 == dynamicBean.from){
                    collectDynamicFeedItemStrData(context, "SoftAd", "5");
                }
                if (BaseDefine.isClientFlag("preg")) {

                    // Here the event carries the bean id followed by empty pipe-separated fields.
                    // The hard ad paths send the same event with no extra data.
                    ToolCollecteData.collectStringData(context, "21124", dynamicBean.id + "| | | | ");
                }
                BrushAd.expoSureUrl(context, dynamicBean.brushurls);

            }
        });
        SkinUtil.injectSkin(holder.itemView);
    }

    /**
     * Binds a live-room card: an animated live or replay tag, the anchor's name and face, an
     * online-count text, and a cover image. It also wires the avatar and row clicks.
     */
    private void setLiveInfo(final ViewHolderLive holder, final int position){
        if(dynamicBeanList == null){
            return;
        }
        final DynamicBean dynamicBean = dynamicBeanList.get(position);
        if(isCollectData(dynamicBean.id)){
            dynamicCollecte("10287", dynamicBean);
        }
        // Status 0 selects the replay tag, and any other status selects the live tag.
        int status_img = dynamicBean.status==0 ?R.drawable.dynamic_huifang_tag: R.drawable.dynamic_live_tag;

        holder.anim_img.setBackgroundResource(status_img);
        // The cast needs the selected drawable to be an animation list. It is started on every
        // bind.
        AnimationDrawable animationDrawable = (AnimationDrawable) holder.anim_img.getBackground();
        animationDrawable.start();

        String nick_name = "";
        if (dynamicBean.live_anchor_info != null
                && dynamicBean.live_anchor_info.nickname != null) {
            nick_name = dynamicBean.live_anchor_info.nickname;
        }
        holder.nick_name.setText(nick_name);

        String online_count = dynamicBean.show_num_desc!=null ? dynamicBean.show_num_desc : "";
        holder.online_count.setText(online_count);

        // Missing anchor data falls back to empty strings, so the image loader and text views
        // still receive non-null values.
        String face = "";
        if (dynamicBean.live_anchor_info != null
                && dynamicBean.live_anchor_info.face != null) {
            face = dynamicBean.live_anchor_info.face;
        }
        ImageLoaderNew.loadStringRes(holder.head_icon,face, DefaultImageLoadConfig.roundedOptions());

        String live_pic_file = dynamicBean.live_big_pic != null ? dynamicBean.live_big_pic : "";

        ImageLoaderNew.loadStringRes(holder.image_view,live_pic_file,DefaultImageLoadConfig.optionsPicBig());

        holder.head_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the anchor's profile with the uid turned into a string and code 12.
                AppManagerWrapper.getInstance().getAppManger().startUserActivity(context,null, dynamicBean.live_anchor_info.uid + "", 12);
            }
        });
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dynamicCollecte("10288", dynamicBean);
                // Without a room_id, a tap sends only the click event. With one, it marks the bean
                // read and opens the player by live_id.
                if (dynamicBean.room_id != null) {

                    if (dynamicBean.isRead) {
                        tbTopicReadDBhandle.saveTopicRead2Db(context,dynamicBean);
                    }else {
                        tbTopicReadDBhandle.saveTopicRead2Db(context,dynamicBean);
                        notifyItemChanged(position);
                    }
                    AppManagerWrapper.getInstance().getAppManger()
                            .startLivePlayerActivity(context, dynamicBean.live_id,"1");

                    // After the player is started, all rows are rebound.
                    notifyDataSetChanged();

                }
            }
        });

        SkinUtil.injectSkin(holder.itemView);
    }

    /**
     * 设置硬广
     * @param holder
     * @param position
     */
    private void setHardADInfo(final ViewHolderHardAD holder, final int position){
        // Binds a hard ad: a name, a play badge, and a picture. Only the picture is the click
        // target, and the close button removes the row.
        if(dynamicBeanList==null){
            return;
        }
        final DynamicBean dynamicBean = dynamicBeanList.get(position);
        if(isCollectData(dynamicBean.id)){
            dynamicCollecte("10287", dynamicBean);
        }
        holder.title.setText(TextUtils.isEmpty(dynamicBean.fname) ? ""
                : dynamicBean.fname);
        // The play badge appears for link_type "9" or "11"; every other link type hides it.
        boolean ifShowPlayImg = "9".equals(dynamicBean.link_type)
                || "11".equals(dynamicBean.link_type);
        holder.iv_hard_ad_play.setVisibility(ifShowPlayImg ?
                View.VISIBLE : View.GONE);

        // Uses the first picture, or null when the list is null or empty. In that case no image is
        // loaded and the view keeps whatever it last showed.
        final DynamicBean.Picture pho = (dynamicBean.picture!=null&&dynamicBean.picture.size()>0)?dynamicBean.picture.get(0):null;

        if (pho != null && !TextUtils.isEmpty(pho.picture)) {
            ImageLoaderNew.loadStringRes(holder.ivHardAdPic,pho.picture,DefaultImageLoadConfig.optionsPicAd());

        }
        holder.ad_close.close();
        holder.ad_close.setOnCloseListener(new HardAdCloseView.OnCloseClickListener() {
            @Override
            public void onClose() {

                // The bean is removed from the shared list at the position captured at bind time,
                // and then the removal is announced.
                dynamicBeanList.remove(position);
                notifyItemRemoved(position);
            }
        });
        holder.ivHardAdPic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dynamicCollecte("10288", dynamicBean);
                if (dynamicBean.isRead) {
                    tbTopicReadDBhandle.saveTopicRead2Db(context,dynamicBean);
                }else {
                    tbTopicReadDBhandle.saveTopicRead2Db(context,dynamicBean);
                    notifyItemChanged(position);
                }
                // Link type "11" opens the video player with link_param and reports target "11".
                // Any other link type goes through startAdActivity and reports "10".
                if ("11".equals(dynamicBean.link_type)) { // 视频广告回传link_param

                    // 硬广-视频自动播放
                    AppManagerWrapper.getInstance().getAppManger().startVideoPlayerAct(
                            context, dynamicBean.link_param);
                    collectDynamicFeedItemStrData(context, "HardAd", "11");
                }else
                {
                    startAdActivity(dynamicBean);
                    collectDynamicFeedItemStrData(context, "HardAd", "10");
                }
                if (BaseDefine.isClientFlag("preg")) {

                    ToolCollecteData.collectStringData(context, "21124");
                }
                BrushAd.expoSureUrl(context, dynamicBean.brushurls);

            }
        });

        SkinUtil.injectSkin(holder.itemView);

    }

    /**
     * Binds an expert answer card. The top avatar and nickname belong to the post author (face,
     * uid), while the lower avatar, name and role come from expert_info.
     */
    private void setExpertInfo(ExpertHolder holder, final int position){
        if(dynamicBeanList==null){
            return;
        }
        final DynamicBean dynamicBean = dynamicBeanList.get(position);
        if(isCollectData(dynamicBean.id)){
            dynamicCollecte("10287", dynamicBean);
        }
        // getItemViewType selects this holder only when expert_info is non-null, so the fields
        // read below assume it.
        DynamicBean.ExpertInfo expertInfo = dynamicBean.expert_info;
        ImageLoaderNew.loadStringRes(holder.headImageView, dynamicBean.face, DefaultImageLoadConfig.roundedOptions());
        holder.headImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppManagerWrapper.getInstance().getAppManger().startUserActivity(context,null, dynamicBean.uid + "", 12);
            }
        });

        holder.nickTextView.setText(dynamicBean.nickname != null ? dynamicBean.nickname
                : "");
        holder.nickTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppManagerWrapper.getInstance().getAppManger().startUserActivity(context,null, dynamicBean.uid + "", 12);
            }
        });

        String expert_name = expertInfo.name!=null ? expertInfo.name : "";
        // Strings longer than 5 characters are cut to their first 4 characters plus "...". For
        // example, a 7-character name becomes 4 characters followed by "...", while a 5-character
        // name is shown whole.
        if(expert_name.length()>5)
        {
            int beginIndex = 0;
            int endIndex = 4;
            expert_name = expert_name.substring(beginIndex, endIndex)+"...";
        }
        holder.nameText.setText(expert_name);
        String expert_position = expertInfo.personal_description!=null ? expertInfo.personal_description :"";
        if(expert_position.length()>5)
        {
            int beginIndex = 0;
            int endIndex = 4;
            expert_position  = expert_position.substring(beginIndex, endIndex)+"...";
        }
        holder.roleText.setText(expert_position);
        String expert_feed = expertInfo.content!=null ? expertInfo.content : "";
        EmojiLoadTools.getInstance(context).setEmojiTextView(holder.titleText,
                dynamicBean.ttitle);
        // The line count is only known after layout, so it is checked in a posted runnable. A
        // title of two or more lines limits the content to 1 line; a shorter title allows 2 lines.
        holder.titleText.post(new Runnable() {
            @Override
            public void run() {
                if(holder.titleText.getLineCount()>=2)
                {
                    holder.contentText.setMaxLines(1);
                }else
                {
                    holder.contentText.setMaxLines(2);
                }
            }
        });
        EmojiLoadTools.getInstance(context).setEmojiTextView(
                holder.contentText, expert_feed);

        // The solved tag is added after the title text is set, so that the tag is added to the
        // text already shown.
        if("1".equals(dynamicBean.is_solve))
        {
            ToolString.addTagText(context, holder.titleText, R.drawable.lmb_7520_sy_yijiej);
        }
        // comments is turned into its decimal string, so a count of 0 shows as "0".
        holder.commentTextView.setText(String.valueOf(dynamicBean.comments));
        ImageLoaderNew.loadStringRes(holder.headImg,expertInfo.face,DefaultImageLoadConfig.roundedOptions());
        if(TextUtils.isEmpty(dynamicBean.fname))
        {
            holder.bang_text.setVisibility(View.GONE);
        }else
        {
            holder.bang_text.setVisibility(View.VISIBLE);
            holder.bang_text.setText(dynamicBean.fname);
            // Opens the group page by the bean's bid, with source code "1_2".
            holder.bang_text.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    BangDetailActivity.startBangAct(
                            context, String.valueOf(dynamicBean.bid), "1_2");
                }
            });
        }
        holder.nameText.setTag(dynamicBean);
        holder.headImg.setTag(dynamicBean);
        holder.roleText.setTag(dynamicBean);
        SkinUtil.setTextColor(holder.nameText,"gray_2");
        // Taps on the expert name and avatar go to startGeRenZiLiao, which opens the expert index
        // for a dtype 1 "quality" post.
        holder.nameText.setOnClickListener(new UserHeadClickListener(dynamicBean));
        holder.headImg.setOnClickListener(new UserHeadClickListener(dynamicBean));
        // doItemClick runs before the click event is sent.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doItemClick(dynamicBean,position);
                dynamicCollecte("10288", dynamicBean);
            }
        });

        SkinUtil.injectSkin(holder.itemView);
    }

    /**
     * Binds a normal or forwarded post in one of three layouts, chosen by which picture lists the
     * shown bean has.
     */
    private void setTopicInfo(TopicHolder holder, final int position){
        final DynamicBean data = dynamicBeanList.get(position);
        // 转发帖子显示被转发的内容
        final DynamicBean dynamicBean = data.dtype == 7L ? data.forward : data;
        // A forwarded post without a forward bean returns before anything is set, so the holder
        // keeps what it last showed.
        if(dynamicBean == null ){
            return;
        }
        // The read color comes from the wrapper's isRead, not from the forwarded bean, so it
        // matches what doItemClick saves for this position.
        if(data.isRead){
            holder.multi_pic_title.setTextColor(SkinUtil.getColorByName("gray_80"));
            SkinUtil.setTextColor(holder.tvTitleLayout,"gray_80");
            holder.tvTitleLayout.setTextColor(SkinUtil.getColorByName("gray_80"));
            SkinUtil.setTextColor(holder.tvContentLayout,"gray_80");
            holder.tvContentLayout.setTextColor(SkinUtil.getColorByName("gray_80"));
            SkinUtil.setTextColor(holder.tvTitleLayout2,"gray_80");
            holder.tvTitleLayout2.setTextColor(SkinUtil.getColorByName("gray_80"));
            SkinUtil.setTextColor(holder.tvContentLayout2,"gray_80");
            holder.tvContentLayout2.setTextColor(SkinUtil.getColorByName("gray_80"));
        }else{
            holder.multi_pic_title.setTextColor(SkinUtil.getColorByName("gray_2"));
            SkinUtil.setTextColor(holder.tvTitleLayout,"gray_2");
            holder.tvTitleLayout.setTextColor(SkinUtil.getColorByName("gray_2"));
            SkinUtil.setTextColor(holder.tvContentLayout,"gray_9");
            holder.tvContentLayout.setTextColor(SkinUtil.getColorByName("gray_9"));
            SkinUtil.setTextColor(holder.tvTitleLayout2,"gray_2");
            holder.tvTitleLayout2.setTextColor(SkinUtil.getColorByName("gray_2"));
            SkinUtil.setTextColor(holder.tvContentLayout2,"gray_9");
            holder.tvContentLayout2.setTextColor(SkinUtil.getColorByName("gray_9"));
        }

        // The show-once check and the event use the displayed bean, so for a forward they use the
        // forwarded post's id.
        if(isCollectData(dynamicBean.id)){
            dynamicCollecte("10287", dynamicBean);
        }
        ImageLoaderNew.loadStringRes(holder.headImageView,dynamicBean.face,DefaultImageLoadConfig.roundedOptions());
        holder.headImageView.setTag(dynamicBean);
        holder.headImageView.setOnClickListener(new UserHeadClickListener(dynamicBean));
        holder.nickTextView.setText(dynamicBean.nickname != null ? dynamicBean.nickname
                : "");
        holder.nickTextView.setTag(dynamicBean);
        holder.nickTextView.setOnClickListener(new UserHeadClickListener(dynamicBean));
        // A null or empty likenum is shown as "0".
        String replynum = StringUtils.isEmpty(dynamicBean.likenum) ? "0"
                : dynamicBean.likenum;
        // If pic_list is empty but picture has entries, the single-picture layout is used. If both
        // are empty, the text-only layout is used. Otherwise the grid of up to four pictures is
        // used.
        boolean pic_list_null = dynamicBean.pic_list == null
                || dynamicBean.pic_list.isEmpty();
        if (pic_list_null && dynamicBean.picture != null && dynamicBean.picture.size() >= 1) {
            holder.single_pic_layout.setVisibility(View.VISIBLE);
            holder.unsingle_pic_layout.setVisibility(View.GONE);

            ImageLoaderNew.loadStringRes(holder.ivTopicPhoto, dynamicBean.picture.get(0).thumb, DefaultImageLoadConfig.optionsPicMidle());
            EmojiLoadTools.getInstance(context).setEmojiTextView(
                    holder.tvContentLayout, StringUtils.isEmpty(dynamicBean.tcontent) ? ""
                            : dynamicBean.tcontent.trim());
            EmojiLoadTools.getInstance(context).setEmojiTextView(
                    holder.tvTitleLayout,
                    StringUtils.isEmpty(dynamicBean.ttitle) ? ""
                            : dynamicBean.ttitle.trim());

            // The group label text comes from the wrapper's fname, but the tap opens the group by
            // the displayed bean's bid.
            if(TextUtils.isEmpty(data.fname))
            {
                holder.bang_text1.setVisibility(View.GONE);
            }else
            {
                holder.bang_text1.setVisibility(View.VISIBLE);
                holder.bang_text1.setText(data.fname);
                holder.bang_text1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        BangDetailActivity.startBangAct(
                                context, String.valueOf(dynamicBean.bid), "1_2");
                    }
                });
            }

            holder.replyTextView1.setText(replynum);
            holder.commentTextView1.setText(String.valueOf(dynamicBean.comments));
        } else {
            holder.single_pic_layout.setVisibility(View.GONE);
            holder.unsingle_pic_layout.setVisibility(View.VISIBLE);

            if(TextUtils.isEmpty(data.fname))
            {
                holder.bang_text2.setVisibility(View.GONE);
            }else
            {
                holder.bang_text2.setVisibility(View.VISIBLE);
                holder.bang_text2.setText(data.fname);
                holder.bang_text2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        BangDetailActivity.startBangAct(
                                context, String.valueOf(dynamicBean.bid), "1_2");
                    }
                });
            }

            holder.replyTextView2.setText(replynum);
            holder.commentTextView2.setText(String.valueOf(dynamicBean.comments));
            // Text-only case: the grid is hidden and the second title and content block is shown.
            if (pic_list_null&& (dynamicBean.picture == null || dynamicBean.picture.size() == 0)) {
                holder.multi_layout.setVisibility(View.GONE);
                holder.llTitleContent2.setVisibility(View.VISIBLE);
                EmojiLoadTools.getInstance(context).setEmojiTextView(
                        holder.tvContentLayout2, StringUtils.isEmpty(dynamicBean.tcontent) ? ""
                                : dynamicBean.tcontent.trim());
                EmojiLoadTools.getInstance(context).setEmojiTextView(
                        holder.tvTitleLayout2,
                        StringUtils.isEmpty(dynamicBean.ttitle) ? ""
                                : dynamicBean.ttitle.trim());
            } else {
                // This branch is reached only when pic_list is non-null and non-empty: the outer
                // test and the one above already covered an empty pic_list. So the size checks
                // below never see zero.
                holder.multi_layout.setVisibility(View.VISIBLE);
                holder.llTitleContent2.setVisibility(View.GONE);
                EmojiLoadTools.getInstance(context).setEmojiTextView(
                        holder.multi_pic_title, dynamicBean.ttitle);

                // At most four thumbnails are shown; a list of five or more shows its first four.
                // Unused cells are made INVISIBLE rather than GONE, so they keep their space and
                // the shown thumbnails keep their size.
                if (dynamicBean.pic_list.size() > 3) {
                    holder.imageView1.setVisibility(View.VISIBLE);
                    holder.imageView2.setVisibility(View.VISIBLE);
                    holder.imageView3.setVisibility(View.VISIBLE);
                    holder.imageView4.setVisibility(View.VISIBLE);
                    ImageLoaderNew.loadStringRes(holder.imageView1,
                            dynamicBean.pic_list.get(0).thumb, DefaultImageLoadConfig.optionsPicMidle());
                    ImageLoaderNew.loadStringRes(holder.imageView2,
                            dynamicBean.pic_list.get(1).thumb, DefaultImageLoadConfig.optionsPicMidle());
                    ImageLoaderNew.loadStringRes(holder.imageView3,
                            dynamicBean.pic_list.get(2).thumb, DefaultImageLoadConfig.optionsPicMidle());
                    ImageLoaderNew.loadStringRes(holder.imageView4,
                            dynamicBean.pic_list.get(3).thumb, DefaultImageLoadConfig.optionsPicMidle());
                } else if (dynamicBean.pic_list.size() == 3) {
                    holder.imageView1.setVisibility(View.VISIBLE);
                    holder.imageView2.setVisibility(View.VISIBLE);
                    holder.imageView3.setVisibility(View.VISIBLE);
                    holder.imageView4.setVisibility(View.INVISIBLE);
                    ImageLoaderNew.loadStringRes(holder.imageView1,
                            dynamicBean.pic_list.get(0).thumb, DefaultImageLoadConfig.optionsPicMidle());
                    ImageLoaderNew.loadStringRes(holder.imageView2,
                            dynamicBean.pic_list.get(1).thumb, DefaultImageLoadConfig.optionsPicMidle());
                    ImageLoaderNew.loadStringRes(holder.imageView3,
                            dynamicBean.pic_list.get(2).thumb, DefaultImageLoadConfig.optionsPicMidle());
                } else if (dynamicBean.pic_list.size() == 2) {
                    holder.imageView1.setVisibility(View.VISIBLE);
                    holder.imageView2.setVisibility(View.VISIBLE);
                    holder.imageView3.setVisibility(View.INVISIBLE);
                    holder.imageView4.setVisibility(View.INVISIBLE);
                    ImageLoaderNew.loadStringRes(holder.imageView1,
                            dynamicBean.pic_list.get(0).thumb, DefaultImageLoadConfig.optionsPicMidle());
                    ImageLoaderNew.loadStringRes(holder.imageView2,
                            dynamicBean.pic_list.get(1).thumb, DefaultImageLoadConfig.optionsPicMidle());
                } else if (dynamicBean.pic_list.size() == 1) {
                    holder.imageView1.setVisibility(View.VISIBLE);
                    holder.imageView2.setVisibility(View.INVISIBLE);
                    holder.imageView3.setVisibility(View.INVISIBLE);
                    holder.imageView4.setVisibility(View.INVISIBLE);
                    ImageLoaderNew.loadStringRes(holder.imageView1,
                            dynamicBean.pic_list.get(0).thumb, DefaultImageLoadConfig.optionsPicMidle());
                }
            }

        }
        // The tap handler receives the displayed bean, which is the forwarded one for a forward,
        // and this row's position.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doItemClick(dynamicBean,position);
                dynamicCollecte("10288", dynamicBean);
            }
        });
        SkinUtil.injectSkin(holder.itemView);
    }





    /**
     * Records the read state of the list entry at this position on a background executor. If that
     * entry was unread, the row is rebound. The navigation then runs for the given bean.
     * Exceptions here, such as a position no longer in the list, are only printed.
     */
    private void doItemClick(DynamicBean dynamicBean, final int position){

        if(dynamicBean == null){
            return;
        }

        try {
            BaseTools.getExecutorService().execute(new Runnable() {
                @Override
                public void run() {
                    // The entry is looked up when the task runs, not when the click happens.
                    tbTopicReadDBhandle.saveTopicRead2Db(context, dynamicBeanList.get(position));
                }
            });

            if(!dynamicBeanList.get(position).isRead){
                notifyItemChanged(position);
            }
            parentItemClick(dynamicBean);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private  void parentItemClick(DynamicBean dynamicBean){
        // The switch uses the dtype of the bean passed in. For a forward bound by setTopicInfo,
        // that is the forwarded bean and not the wrapper. dtypes with no case still reach collect
        // below.
        switch ((int) dynamicBean.dtype){
            case 1: // 帖子跳转详情页
                AppManagerWrapper.getInstance().getAppManger().startTopicDetail(context, dynamicBean.tid+"",1);
                if (1 == dynamicBean.from) {// 关注帖子
                    collectDynamicFeedItemStrData(context, "FollowPost", "1");
                } else if (3 == dynamicBean.from) { // 首页推荐
                    collectDynamicFeedItemStrData(context, "RecommendPost", "5");
                } else // 热门帖子
                {
                    collectDynamicFeedItemStrData(context, "HotPost", "1");
                }
                break;
            case 6:
                // dtype 6 opens the encyclopedia only for source 5; other sources only report the
                // statistic.
                if(5 == dynamicBean.from){ // 孕产龄知识
                    startPregnantKnowledgeActivity(dynamicBean);
                }
                break;

            case 7: // 转发帖子
                AnalyticsEvent.dynamicCollect(context, "7");
                AppManagerWrapper.getInstance().getAppManger().startTopicDetail(context, dynamicBean.tid+"",1);
                if (1 == dynamicBean.from) // 关注帖子
                {
                    collectDynamicFeedItemStrData(context, "FollowPost", "1");
                } else
                {
                    collectDynamicFeedItemStrData(context, "HotPost", "1");
                }
                break;

            case 8:
                // Opens the baby-sex choice screen, which needs an Activity context.
                AppManagerWrapper.getInstance().getAppManger().startChoiceStateAct((Activity) context, "3", 0, -1l, "CHOICE_BABY_SEX", "Dynamic", 88, "");
                break;

        }



        // The statistic request is sent for every dtype, including those with no case above.
        collect(dynamicBean);
    }


    /**
     * An empty or null list gives 0 rows, so the footer is hidden and no load-more row exists.
     * Otherwise the count is the bean count plus one for the footer. For example, 3 beans give 4.
     */
    @Override
    public int getItemCount() {

        if(dynamicBeanList!=null&&!dynamicBeanList.isEmpty()){
            return dynamicBeanList.size() + 1;
        }else {
            return 0;
        }

    }


    /**
     * Sends a profile-click statistic chosen by dtype and source, then opens the user's profile. A
     * dtype 1 "quality" post with expert_info opens the expert index instead and sends no
     * statistic.
     */
    private void startGeRenZiLiao(DynamicBean d) {
        if (d.dtype == 1L) {
            if ("quality".equals(d.reason) && d.expert_info != null) { //专家
                AppManagerWrapper.getInstance().getAppManger().startExpertIndexActivity(context, d.expert_info.uid);
                return;
            }

            if (1 == d.from) {// 关注
                collectDynamicFeedItemStrData(context, "FollowPost", "5");
            } else if (3 == d.from) { // 首页推荐
                collectDynamicFeedItemStrData(context, "RecommendPost", "5");
            }else {
                collectDynamicFeedItemStrData(context, "HotPost", "5"); // 热门
            }
        } else if (d.dtype == 6L ) {
            if (6 == d.from) { // 准备怀孕课堂

                collectDynamicFeedItemStrData(context, "PreparePregKnowage", "5");

            } else if (7 == d.from) { // 宝宝学院

                collectDynamicFeedItemStrData(context, "EducationKnowage", "5");
            } else if (5 == d.from) { // 孕期百科

                collectDynamicFeedItemStrData(context, "PregKnowage", "5");
            }

        }else if(d.dtype == 7L){
            if (1 == d.from) {// 关注
                collectDynamicFeedItemStrData(context, "FollowPost", "5");
            } else if (3 == d.from) { // 首页推荐
                collectDynamicFeedItemStrData(context, "RecommendPost", "5");
            }
        }else if(d.dtype == 4L){
            if(3 == d.from) // 首页推荐
            {
                collectDynamicFeedItemStrData(context, "RecommendAd", "5");
            }else if(4 == d.from)
            {
                collectDynamicFeedItemStrData(context, "SoftAd", "5");
            }
        }else if(d.dtype == 8L){
            collectDynamicFeedItemStrData(context, "PregKnowage", "5");
        }

        if(d.dtype == 7L){

            startGeRenZiLiao(d.uid+"", d.bid+"", d.tid+"");
        }else {

            startGeRenZiLiao(d.uid+"", d.bid+"", d.tid+"");
        }
    }



    /**
     * Sends the profile event and builds an intent with the user id and the group and post ids it
     * came from, tagged "feedList". The intent is passed to the app manager with code 12.
     */
    private void startGeRenZiLiao(String useruid, String ref_bid, String ref_tid) {
        AnalyticsEvent.collectGeRenZiLiaoData(context, "8");
        Intent intent = new Intent();
        intent.putExtra("uid", useruid);
        intent.putExtra("ref_bid", ref_bid);
        intent.putExtra("ref_tid", ref_tid);
        intent.putExtra("from", "feedList");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        AppManagerWrapper.getInstance().getAppManger().startUserActivity(context,intent,useruid,12);
    }

    /**
     * 广告跳转
     */
    private void startAdActivity(DynamicBean d) {

        // Turns the ad bean into a Banner whose type is link_type, whose url is link_param and
        // whose title is the bean's title. Jumping to it needs the context to be an Activity.
        Banner ba = new Banner();
        ba.type = d.link_type;
        ba.title = d.ttitle;
        // For link type "1", link_param is also copied into tid. With a null link_param the
        // concatenation gives the text "null".
        if ("1".equals(ba.type)) {
            ba.tid = d.link_param + "";
        }
        ba.url =d.link_param ;
        AppManagerWrapper.getInstance().getAppManger().startjumpAD(context,ba,(Activity) context,null);
    }

    /**
     * Opens an article detail page; the id travels as the intent extra "id".
     */
    private void startArticleAct(String id) {
        Intent intent = new Intent();
        intent.putExtra("id", id);
        AppManagerWrapper.getInstance().getAppManger().startPregExpertDetailActivity(context, intent);
    }

    /**
     * 启动 孕期百科
     */
    private void startPregnantKnowledgeActivity(DynamicBean d) {
        // Passes the bean's birthday, start and location_time values to the encyclopedia screen,
        // then reports target "8".
        AppManagerWrapper.getInstance().getAppManger().startPregnantKnowledgeActivity(context, d.bbbirthday, d.start, d.location_time);
        collectDynamicFeedItemStrData(context, "PregKnowage", "8");
    }

    /**
     * Opens a knowledge item by id with code "7". Source 6 reports "PreparePregKnowage"; every
     * other source, including 5, reports "EducationKnowage".
     */
    private void startPregBabyKnowledgeActivity(String id,int from) {
        AppManagerWrapper.getInstance().getAppManger().startPregBabyKnowledgeActivity(context, id, "7");

        if (6 == from) { // 准备怀孕课堂
            collectDynamicFeedItemStrData(context, "PreparePregKnowage", "3");

        } else { // 宝宝学院

            collectDynamicFeedItemStrData(context, "EducationKnowage", "3");
        }
    }


    /**
     * 帖子点击 数据回传
     */
    private void dynamicCollecte(String action, DynamicBean d) {
        // Sends the given event with a payload of the form key|flag|tid| | . The flag is 1 when
        // pic_list is non-empty or picture is non-null (even if empty), and 0 otherwise. For
        // example, key "k" and tid 42 with pictures give "k|1|42| | ".
        if (d == null) return;
        if (d.pic_list != null && !d.pic_list.isEmpty()) {
            ToolCollecteData.collectStringData(context, action, d.key + "|1|"+ d.tid+"| | ");
        } else if(d.picture!=null){ //  有图片
            ToolCollecteData.collectStringData(context, action, d.key+"|1|"+d.tid+"| | ");

        }else {
            ToolCollecteData.collectStringData(context, action, d.key+"|0|"+d.tid+"| | ");
        }
    }

    /**
     * Returns true only the first time an id is seen, and records it. For example, id 7 bound
     * twice gives true and then false. The record lasts as long as this adapter, so scrolling back
     * never re-sends the event.
     */
    private boolean isCollectData(long id) {
        Boolean dataReport = dataReportMap.get(id);
        if (dataReport != null && dataReport) {
            return false;
        }
        dataReportMap.put(id, true);
        return true;
    }

    /**
     *         // 首页推荐	RecommendPost
     *         // 热门帖子	HotPost
     *         // 关注帖子	FollowPost
     *         // 准备怀孕课堂	PreparePregKnowage
     *         // 孕期百科	PregKnowage
     *         // 宝宝学院	EducationKnowage
     *         // 首页推荐软广	SoftAd
     *         // 硬广	    HardAd
     */
    private static void collectDynamicFeedItemStrData(Context context, String FeedActItem, String FeedActTo) {
        // Empty values become a single space, so the pipe-joined string keeps all its fields. For
        // example, ("HardAd", "11") gives " |HardAd| |11| ", and both values are also put into the
        // map.
        if (TextUtils.isEmpty(FeedActTo))
            FeedActTo = " ";

        if (TextUtils.isEmpty(FeedActItem))
            FeedActItem = " ";

        HashMap<String, String> map = new HashMap<String, String>();
        map.put("FeedActItem", FeedActItem); //  点击单位key
        map.put("FeedActTo", FeedActTo);
        ToolCollecteData.dataStatV7(context, "10041", map, ""
                + " |" + FeedActItem + "| " + "|" + FeedActTo + "| ");
    }


    /**
     * Sends a fire-and-forget GET to the statistic endpoint with the bean id and a type id. Source
     * 4 sends "2", sources 5, 6 and 7 send "3", and any other source sends "1". For example,
     * source 6 with id 123 sends id=123 and typeid=3. The response is ignored.
     */
    private void collect(DynamicBean d) {
        int from = d.from;
        // The long id is narrowed to int, so ids above 2147483647 wrap before they are sent.
        int id = (int) d.id;
        String param = "1";
        // 麻麻推广精选 2
        if (from == 4) {
            param = "2";
        }
        // 百科 孕课堂 课程都属于3
        else if (from == (5)
                || from == (6)
                || from == (7)) {
            param = "3";
        }
        OkGo.get(BaseDefine.host+"/dynamic-dlist/statistic").params("id",String.valueOf(id),new boolean[0])
                .params("typeid",param,new boolean[0]).execute(new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {

            }
        });

    }

    /**
     * The video holder is public and static, and its player view is public, so code outside this
     * adapter can reach the player.
     */
    public static class ViewHolderVideo extends RecyclerView.ViewHolder{

        TextView title;
        HardAdCloseView ad_close;
        public VideoHolderView homeVideoView;

        private ViewHolderVideo(View view) {
            super(view);
            title = view.findViewById(R.id.fresh_news_from_tv);
            ad_close = view.findViewById(R.id.closeView);
            homeVideoView = view.findViewById(R.id.vedioView);

        }
    }


    private class ViewHolderKonwledge extends RecyclerView.ViewHolder{
        TextView titleTextView;
        LinearLayout subContainer;

        private ViewHolderKonwledge(View view) {
            super(view);
            subContainer = (LinearLayout)view.findViewById(R.id.ll_breed_other_parent);
            // The card background is set once, when the holder is created, not on each bind.
            SkinUtil.setBackground(view.findViewById(R.id.konwledge_layout),"bg_white");
            titleTextView = (TextView)view.findViewById(R.id.title);
        }
    }
    private class ViewHolderHardAD extends RecyclerView.ViewHolder {

        TextView title;
        ImageView ivHardAdPic;
        ImageView iv_hard_ad_play;
        HardAdCloseView ad_close;



        private ViewHolderHardAD(View itemView) {
            super(itemView);

            title = (TextView) itemView.findViewById(R.id.fresh_news_from_tv);
            ivHardAdPic = (ImageView) itemView.findViewById(R.id.iv_hard_ad_pic);
            iv_hard_ad_play = (ImageView) itemView.findViewById(R.id.iv_hard_ad_play);
            ad_close = itemView.findViewById(R.id.closeView);

            // The hard-ad picture is sized once, at creation, from the screen width, so binds do
            // not resize it.
            ViewGroup.LayoutParams layoutParams = ivHardAdPic.getLayoutParams();
            int picWidth = LocalDisplay.SCREEN_WIDTH_PIXELS - LocalDisplay.dp2px(30);
            // Height = width × 600 / 1080. For example, on a 1080 px screen where 30 dp is 90 px,
            // the width is 990 and the height is 594000 / 1080 = 550.
            int picHeight = (int) (600 * picWidth / 1080f);// 硬广图片宽高比例1080:600
            layoutParams.width = picWidth;
            layoutParams.height = picHeight;

            ivHardAdPic.setLayoutParams(layoutParams);


        }
    }

    private class ViewHolderSoftAD extends RecyclerView.ViewHolder{
        private TextView tvAdSoftContent;
        private TextView tvTitle;
        private ImageView ivAdSoftPic;

        private ViewHolderSoftAD(View itemView) {
            super(itemView);
            tvAdSoftContent = (TextView) itemView.findViewById(R.id.tv_ad_soft_content);
            tvTitle = (TextView) itemView.findViewById(R.id.iv_ad_soft_title);
            ivAdSoftPic = (ImageView) itemView.findViewById(R.id.iv_ad_soft_pic);

        }
    }

    private class ViewHolderLive extends RecyclerView.ViewHolder {
        TextView nick_name;
        TextView online_count;
        ImageView image_view;
        ImageView head_icon;
        ImageView anim_img;

        private ViewHolderLive(View itemView) {
            super(itemView);

            nick_name = (TextView) itemView.findViewById(R.id.nick_name);
            online_count = (TextView) itemView.findViewById(R.id.online_count);
            image_view = (ImageView) itemView.findViewById(R.id.image_view);
            head_icon = (ImageView) itemView.findViewById(R.id.head_icon);
            anim_img = (ImageView) itemView.findViewById(R.id.anim_img);
        }
    }

    /**
     * Has no child views to bind; setRefreshStatus makes the whole row clickable.
     */
    private class ViewHolderRefresh extends RecyclerView.ViewHolder {

        private ViewHolderRefresh(View itemView) {
            super(itemView);
        }
    }

    /**
     * Holds the views of all three post layouts. setTopicInfo shows one of them and hides the
     * others.
     */
    private class TopicHolder extends RecyclerView.ViewHolder {

        private ImageView headImageView;
        private TextView nickTextView;

        private ImageView ivTopicPhoto;
        private TextView multi_pic_title;
        private TextView tvTitleLayout;
        private TextView tvTitleLayout2;
        private TextView tvContentLayout;
        private TextView tvContentLayout2;
        private LinearLayout llTitleContent2;
        private LinearLayout llTitleContent;

        private LinearLayout multi_layout;
        private ImageView imageView1;
        private ImageView imageView2;
        private ImageView imageView3;
        private ImageView imageView4;
        private RelativeLayout single_pic_layout;
        private LinearLayout unsingle_pic_layout;

        private TextView bang_text1;
        private TextView commentTextView1; // 评论
        private TextView replyTextView1; // 点赞

        private TextView bang_text2;
        private TextView commentTextView2;
        private TextView replyTextView2;

        private TopicHolder(View itemView) {
            super(itemView);
            headImageView = (ImageView) itemView.findViewById(R.id.head_iv);
            nickTextView = (TextView) itemView.findViewById(R.id.nickname_tv);

            ivTopicPhoto = itemView.findViewById(R.id.iv_topic_photo);
            multi_pic_title = (TextView) itemView.findViewById(R.id.multi_pic_title);
            tvTitleLayout = itemView.findViewById(R.id.tv_title_layout);
            tvTitleLayout2 = itemView.findViewById(R.id.tv_title_layout2);
            tvContentLayout = itemView.findViewById(R.id.tv_content_layout);
            tvContentLayout2 = itemView.findViewById(R.id.tv_content_layout2);
            llTitleContent2 = itemView.findViewById(R.id.ll_title_content2);
            llTitleContent = itemView.findViewById(R.id.ll_title_content);
            SkinUtil.setTextColor(nickTextView,"gray_9");
            multi_layout = (LinearLayout) itemView.findViewById(R.id.multi_layout);
            imageView1 = (ImageView) itemView.findViewById(R.id.imageView1);
            imageView2 = (ImageView) itemView.findViewById(R.id.imageView2);
            imageView3 = (ImageView) itemView.findViewById(R.id.imageView3);
            imageView4 = (ImageView) itemView.findViewById(R.id.imageView4);

            single_pic_layout = (RelativeLayout) itemView.findViewById(R.id.single_pic_layout);
            unsingle_pic_layout = (LinearLayout) itemView.findViewById(R.id.unsingle_pic_layout);

            // Both footers use the same ids, so each set is looked up inside its own parent; a
            // lookup on itemView would find only the first match.
            bang_text1 = single_pic_layout.findViewById(R.id.bang_text);
            commentTextView1 = single_pic_layout.findViewById(R.id.comment_count_tv); // 评论
            replyTextView1 = single_pic_layout.findViewById(R.id.reply_tv); // 点赞

            bang_text2 = unsingle_pic_layout.findViewById(R.id.bang_text);
            commentTextView2 = unsingle_pic_layout.findViewById(R.id.comment_count_tv);
            replyTextView2 = unsingle_pic_layout.findViewById(R.id.reply_tv);


            SkinUtil.setBackgroud9AndColor(bang_text1,"lmb_7500_label_bj","gray_9");
            SkinUtil.setBackgroud9AndColor(bang_text2,"lmb_7500_label_bj","gray_9");

            SkinUtil.setBackgroundSelector(itemView,"skin_bg_white_selector","bg_white","click_press");

        }
    }

    /**
     * Holds the views of the expert card: the post author's avatar and nickname, and the expert's
     * avatar, name, role and answer text.
     */
    private class ExpertHolder extends RecyclerView.ViewHolder {
        ImageView headImg;
        TextView nameText;
        TextView roleText;
        TextView contentText;
        TextView titleText;

        TextView bang_text;
        TextView commentTextView;
        ImageView headImageView;
        TextView nickTextView;

        private ExpertHolder(View itemView) {
            super(itemView);
            headImg = (ImageView) itemView.findViewById(R.id.expert_head);
            nameText = (TextView) itemView.findViewById(R.id.expert_name);
            roleText = (TextView) itemView.findViewById(R.id.expert_item_job);
            contentText = (TextView) itemView.findViewById(R.id.content);
            titleText = (TextView) itemView.findViewById(R.id.title);
            bang_text = (TextView) itemView.findViewById(R.id.bang_text);
            commentTextView = (TextView) itemView.findViewById(R.id.comment_count_tv);
            headImageView = (ImageView) itemView.findViewById(R.id.head_iv);
            nickTextView = (TextView) itemView.findViewById(R.id.nickname_tv);

            SkinUtil.setBackgroud9AndColor(bang_text,"lmb_7500_label_bj","gray_9");
            SkinUtil.setBackgroundNinePatch(itemView.findViewById(R.id.ll),"lmb_7520_sy_zhuanjiabeij");
            SkinUtil.setBackgroundSelector(itemView,"skin_bg_white_selector","bg_white","click_press");
        }
    }


    /**
     * Wraps the bare View made for view types that have no layout, so those rows show nothing.
     */
    private class EmptyHolder extends RecyclerView.ViewHolder{

        private EmptyHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Footer holder with two layouts, loading and "no more"; setLoadStatus shows exactly one of
     * them.
     */
    private class LoadMoreHolder extends RecyclerView.ViewHolder{

        private LinearLayout llLoadingParent;
        private RelativeLayout rlNoMoreParent;

        public LoadMoreHolder(View itemView) {
            super(itemView);
            llLoadingParent = itemView.findViewById(R.id.ll_loading_parent);
            rlNoMoreParent = itemView.findViewById(R.id.rl_no_more_parent);

        }
    }

    /**
     * Opens the profile for the bean given when the listener was built, through the bean-based
     * startGeRenZiLiao.
     */
    private class UserHeadClickListener implements View.OnClickListener{

        DynamicBean dynamicBean;
        public UserHeadClickListener(DynamicBean dynamicBean) {
            this.dynamicBean = dynamicBean;
        }

        @Override
        public void onClick(View v) {
            startGeRenZiLiao(dynamicBean);
        }
    }


    /**
     * Implemented by the host to load the next page. The host must then call setLoading so that
     * isLoading is cleared. This adapter always passes false.
     */
    public interface OnLoadMoreListener {
        void onLoadMore(boolean isReset);
    }
}
