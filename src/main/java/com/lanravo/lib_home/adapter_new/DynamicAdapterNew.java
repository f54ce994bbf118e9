/*
 * Builds the rows of a mixed home feed list. getItemViewType maps each DynamicBean's dtype, and
 * for some kinds its reason, expert_info or link_type, to a row kind. getView then hands off to
 * one builder per kind, which inflates or reuses a row with its holder, binds the bean and wires
 * clicks. Clicks save a read record through tbTopicReadDBhandle, open screens through the app
 * manager and send statistics, and dataReportMap makes each id's first display report only once.
 * Auto-play video ads keep their own rows in videoViewMap keyed by bean id, so the host must
 * forward onResume, onPause, onScroll and brushAd for playback and ad exposure to follow what is
 * on screen.
 */
package com.lanravo.lib_home.adapter_new;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.support.v4.util.LongSparseArray;
import android.text.TextUtils;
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
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.quatevex.weibo.util.TextUtil;
import com.lanravo.base.AppManagerWrapper;
import com.lanravo.base.BaseDefine;
import com.lanravo.base.LocalDisplay;
import com.lanravo.base.adapter.BaseAdapter;
import com.lanravo.base.db.TbTopicReadDBhandle;
import com.lanravo.base.domain.Banner;
import com.lanravo.base.domain.DynamicBean;
import com.lanravo.base.utils.AnalyticsEvent;
import com.lanravo.base.utils.EmojiLoadTools;
import com.lanravo.base.view.RoundAngleImageView;
import com.lanravo.base.view.TitleAndContentView;
import com.lanravo.lib_adv.utils.BrushAd;
import com.lanravo.lib_adv.utils.OptionsManager;
import com.lanravo.lib_bang.MaMaHelp.BangDetailActivity;
import com.lanravo.lib_home.R;
import com.lanravo.mallLib.MaMaHelp.base.utils.StringUtils;
import com.lanravo.skin.SkinUtil;
import com.lanravo.utils.ToolCollecteData;
import com.lanravo.utils.ToolString;
import com.lanravo.view.HardAdCloseView;
import com.lanravo.view.HomeVideoView;
import com.lanravo.widget.DashView;

import java.util.ArrayList;
import java.util.HashMap;

import okhttp3.Call;
import okhttp3.Response;

public class DynamicAdapterNew extends BaseAdapter implements LifeCycleListener {

    /**
     * The constructor stores the caller's list reference as is, and the close handlers remove
     * entries from this same list, so the caller's list shrinks as well.
     */
    private ArrayList<DynamicBean> arrayList;
    private Context mContext;
    private LayoutInflater layoutInflater;

    /**
     * 软广告
     */
    private static final int DYNAMIC_AD_SOFT = 2;
    /**
     * 知识
     */
    private static final int DYNAMIC_KONWLEDGE = 1;
    /**
     * 直播
     */
    private static final int DYNAMIC_LIVE = 4;
    /**
     * 贴子
     */
    private static final int DYNAMIC_TOPIC = 5;
    /**
     * 专家贴子
     */
    private static final int DYNAMIC_TOPIC_EXPERT = 6;
    /**
     * 硬广
     */
    private static final int DYNAMIC_AD_HARD = 3;
    /**
     * 视频自动播放
     */
    private static final int DYNAMIC_VIDEO_AUTO_PLAY = 8;
    /**
     * 刷新
     */
    private static final int DYNAMIC_REFRESH = 7;
    /**
     * 课程
     */
    private static final int DYNAMIC_COURSE = 9;
    /**
     * 付费课程推荐
     */
    private static final int DYNAMIC_PAY_COURSE_RECOMMEND = 10;

    /**
     * 共count种类型
     */
    private static final int TOTAL_TYPE = 11;

    /**
     * Receives the read records written on item clicks: on the executor in doItemClick, and
     * directly on the UI thread in the ad and live click handlers.
     */
    private TbTopicReadDBhandle tbTopicReadDBhandle;
    /**
     * Hard-ad and video-ad rows append their HardAdCloseView here when they are inflated, so
     * closeAll can reach every close view this adapter has created, including ones in rows
     * currently off screen.
     */
    private ArrayList<HardAdCloseView> closViewList = new ArrayList<>();
    /**
     * Image options for topic thumbnails and the soft-ad picture; the constructor replaces them
     * with rounded options when the "preg" client flag is set.
     */
    private DisplayImageOptions options = OptionsManager.optionsPicMidle;

    /**
     * 数据收集
     *
     * @param context
     * @param actItem
     * @param actTo
     */
    private static void collectDynamicFeedItemStrData(Context context, String actItem, String actTo) {
        // Blank values are turned into a single space so both the map and the pipe string always
        // hold a placeholder; for example actItem "HardAd" with an empty actTo sends the map
        // {FeedActItem: "HardAd", FeedActTo: " "} and the string " |HardAd| | | ".
        if (TextUtils.isEmpty(actTo)) {
            actTo = " ";
        }
        if (TextUtils.isEmpty(actItem)) {
            actItem = " ";
        }
        HashMap<String, String> datas = new HashMap<String, String>();
        datas.put("FeedActItem", actItem);
        datas.put("FeedActTo", actTo);
        ToolCollecteData.dataStatV7(context, "10041", datas, " |" + actItem + "| |" + actTo + "| ");
    }

    /**
     * 帖子点击 数据回传
     */
    private void dynamicCollecte(String action, DynamicBean d) {
        if (d == null) return;
        // A bean counts as having pictures when pic_list has at least one entry or picture is
        // non-null, even if that picture list is empty.
        boolean hasPic = (d.pic_list != null && !d.pic_list.isEmpty()) || d.picture != null;
        // Payload is key, a 1/0 picture flag, tid and two blank fields; for a bean with key "k",
        // tid 42 and pictures it reads "k|1|42| | ". Action "10287" is sent on first display and
        // "10288" on click throughout this adapter.
        ToolCollecteData.collectStringData(mContext, action, d.key + (hasPic ? "|1|" : "|0|") + d.tid + "| | ");
    }

    public DynamicAdapterNew(ArrayList<DynamicBean> arrayList, Context mContext, LayoutInflater layoutInflater) {
        this.arrayList = arrayList;
        this.mContext = mContext;
        this.layoutInflater = layoutInflater;
        // The read database helper is created once per adapter and shared by every row's click
        // handler.
        tbTopicReadDBhandle = new TbTopicReadDBhandle(mContext);
        // preg 版图片切圆角
        if (BaseDefine.isClientFlag("preg")) {
            // Only the "preg" client gets rounded corners, built from the skin's
            // "sq_loading_small" drawable with a corner value of 8.
            options = OptionsManager.setRoundedOptionsPic(SkinUtil.getdrawableByName("sq_loading_small"), 8);
        }
    }

    @Override
    public int getViewTypeCount() {
        // The list keeps a recycle pool for each view type from 0 to 10, so any value returned by
        // getItemViewType must stay below this count or recycling fails.
        return TOTAL_TYPE;
    }

    @Override
    public int getCount() {
        return arrayList.size();
    }

    @Override
    public DynamicBean getItem(int position) {
        // Out-of-range positions yield null rather than throwing, but the row builders and
        // getItemViewType dereference the result without a null check, so they rely on being
        // called with valid positions.
        if (position < 0 || position >= arrayList.size()) {
            return null;
        }
        return arrayList.get(position);
    }

    @Override
    public int getItemViewType(int position) {
        // dtype 1 and 7 are topics, shown as expert rows when reason is "quality" and expert_info
        // is set. dtype 4 is a soft ad, and dtype 5 a hard ad unless link_type is "11", which
        // makes it an auto-play video. dtype 6 and 8 are knowledge cards, 9 live, 10 course, 11
        // paid course recommendation and 8888 the refresh row. Any other dtype gives 0.
        long dtype = getItem(position).dtype;
        if (dtype == 1 || dtype == 7) {
            DynamicBean bean = getItem(position);
            if ("quality".equals(bean.reason) && bean.expert_info != null) {
                return DYNAMIC_TOPIC_EXPERT;
            }
            return DYNAMIC_TOPIC;
        } else if (dtype == 4) {
            return DYNAMIC_AD_SOFT;
        } else if (dtype == 5) {
            if ("11".equals(getItem(position).link_type)) {
                return DYNAMIC_VIDEO_AUTO_PLAY;
            }
            return DYNAMIC_AD_HARD;
        } else if (dtype == 8 || dtype == 6) {
            return DYNAMIC_KONWLEDGE;
        } else if (dtype == 9) {
            return DYNAMIC_LIVE;
        } else if (dtype == 10) {
            return DYNAMIC_COURSE;
        } else if (dtype == 11) {
            return DYNAMIC_PAY_COURSE_RECOMMEND;
        } else if (dtype == 8888) {
            return DYNAMIC_REFRESH;
        } else {
            return 0;
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;
        // Each branch recomputes the same view type for the position. The video branch does not
        // receive convertView, because those rows come from videoViewMap instead of the list's
        // recycler.
        if (getItemViewType(position) == DYNAMIC_TOPIC) {
            view = getTopicView(position, convertView, parent);
        } else if (getItemViewType(position) == DYNAMIC_TOPIC_EXPERT) {
            view = getTopicExpertView(position, convertView, parent);
        } else if (getItemViewType(position) == DYNAMIC_AD_HARD) {
            view = getHardAdView(position, convertView, parent);
        } else if (getItemViewType(position) == DYNAMIC_VIDEO_AUTO_PLAY) {
            view = getVideoView(position, parent);
        } else if (getItemViewType(position) == DYNAMIC_AD_SOFT) {
            view = getSoftAdView(position, convertView, parent);
        } else if (getItemViewType(position) == DYNAMIC_LIVE) {
            view = getLiveView(position, convertView, parent);
        } else if (getItemViewType(position) == DYNAMIC_KONWLEDGE) {
            view = getKonwledgeView(position, convertView, parent);
        } else if (getItemViewType(position) == DYNAMIC_COURSE) {
            view = courseItemView(position, convertView, parent);
        } else if (getItemViewType(position) == DYNAMIC_PAY_COURSE_RECOMMEND) {
            view = payCourseRecommendItemView(position, convertView, parent);
        } else if (getItemViewType(position) == DYNAMIC_REFRESH) {
            view = getRefreshView(convertView, parent);
        } else {
            // Type 0 items get an empty placeholder View, built fresh on every call.
            view = new View(mContext);
        }
        // Skin injection runs on every returned row, reused ones included, so skin changes reach
        // recycled rows too.
        SkinUtil.injectSkin(view);
        return view;
    }

    /**
     * 刷新
     */
    private View getRefreshView(View convertView, ViewGroup parent) {
        // The refresh row holds no per-item data, so its listener and background are set only when
        // it is inflated. A click broadcasts the "double_click_refresh" action for whatever
        // receiver is registered for it.
        View view = convertView;
        if (view == null) {
            view = layoutInflater.inflate(R.layout.dynamicitem_refresh, parent, false);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent("double_click_refresh");
                    mContext.sendBroadcast(intent);
                }
            });

            //还有背景色
            SkinUtil.setBackgroundSelector(view, "skin_bg_white_selector", "bg_white", "click_press");
        }
        return view;
    }

    private View getTopicView(final int position, View convertView, ViewGroup parent) {
        final TopicHolder holder;
        View view = convertView;
        if (view == null) {
            holder = new TopicHolder();
            view = layoutInflater.inflate(R.layout.dynamicitem_topic, parent, false);
            // Everything found here is cached in TopicHolder, so later binds of a recycled row
            // skip the findViewById calls.
            holder.headImageView = (ImageView) view.findViewById(R.id.head_iv);
            holder.nickTextView = (TextView) view.findViewById(R.id.nickname_tv);
            holder.ivTopicPhoto = (ImageView) view.findViewById(R.id.iv_topic_photo);
            holder.multi_pic_title = (TextView) view.findViewById(R.id.multi_pic_title);
            holder.headImageView.setOnClickListener(userHeaderClick);
            holder.nickTextView.setOnClickListener(userHeaderClick);
            SkinUtil.setTextColor(holder.nickTextView, "gray_9");
            holder.multi_layout = (LinearLayout) view.findViewById(R.id.multi_layout);
            holder.imageView1 = (ImageView) view.findViewById(R.id.imageView1);
            holder.imageView2 = (ImageView) view.findViewById(R.id.imageView2);
            holder.imageView3 = (ImageView) view.findViewById(R.id.imageView3);
            holder.imageView4 = (ImageView) view.findViewById(R.id.imageView4);
            holder.single_pic_layout = (RelativeLayout) view.findViewById(R.id.single_pic_layout);
            holder.unsingle_pic_layout = (LinearLayout) view.findViewById(R.id.unsingle_pic_layout);
            holder.title_and_content1 = (TitleAndContentView) view.findViewById(R.id.title_and_content);
            // The single-picture and multi/no-picture containers each hold their own bang_text,
            // comment_count_tv and reply_tv. Looking them up inside each container yields two
            // separate sets, bound by the two branches below.
            holder.bang_text1 = ((TextView) holder.single_pic_layout.findViewById(R.id.bang_text));
            holder.commentTextView1 = ((TextView) holder.single_pic_layout.findViewById(R.id.comment_count_tv));
            holder.replyTextView1 = ((TextView) holder.single_pic_layout.findViewById(R.id.reply_tv));
            holder.title_and_content2 = (TitleAndContentView) view.findViewById(R.id.title_and_content2);
            holder.bang_text2 = ((TextView) holder.unsingle_pic_layout.findViewById(R.id.bang_text));
            holder.commentTextView2 = ((TextView) holder.unsingle_pic_layout.findViewById(R.id.comment_count_tv));
            holder.replyTextView2 = ((TextView) holder.unsingle_pic_layout.findViewById(R.id.reply_tv));

            SkinUtil.setBackgroud9AndColor(holder.bang_text1, "lmb_7500_label_bj", "gray_9");
            SkinUtil.setBackgroud9AndColor(holder.bang_text2, "lmb_7500_label_bj", "gray_9");
            view.setTag(holder);

            //还有背景色
            SkinUtil.setBackgroundSelector(view, "skin_bg_white_selector", "bg_white", "click_press");
        } else {
            holder = (TopicHolder) view.getTag();
        }
        final DynamicBean bean1 = getItem(position);
        // For a forward (dtype 7) the displayed content, click target and statistics come from
        // bean1.forward. The bar name fname and the already-bound check still use the outer bean1.
        final DynamicBean bean = bean1.dtype == 7 ? bean1.forward : bean1;
        // A forward with no forwarded bean returns the row with whatever it showed before.
        if (bean == null) {
            return view;
        }

        // Read colours are applied before the already-bound check, so a notifyDataSetChanged after
        // a click recolours the title even though the rest of the binding is skipped.
        if (bean.isRead) {
            holder.multi_pic_title.setTextColor(SkinUtil.getColorByName("gray_80"));
            holder.title_and_content1.setTitleAndContentColor("gray_80", "gray_80");
            holder.title_and_content2.setTitleAndContentColor("gray_80", "gray_80");
        } else {
            holder.multi_pic_title.setTextColor(SkinUtil.getColorByName("gray_2"));
            holder.title_and_content1.setTitleAndContentColor("gray_2", "gray_9");
            holder.title_and_content2.setTitleAndContentColor("gray_2", "gray_9");

        }
        // 同一条数据已绑定过，不再重复绑定
        if (holder.single_pic_layout.getTag() != null
                && holder.single_pic_layout.getTag() == bean1) {
            return view;
        }
        // The single-picture layout's tag remembers the bean last bound to this row. The check
        // above compares object identity, so the same instance skips rebinding and reloading
        // images, while an equal but new bean object is rebound fully.
        holder.single_pic_layout.setTag(bean1);


        // The display statistic is sent only the first time this id is seen by isCollectData, not
        // on each rebind.
        if (isCollectData(bean.id)) {
            dynamicCollecte("10287", bean);
        }

        imageLoader.displayImage(bean.face, holder.headImageView, OptionsManager.roundedOptions);
        holder.headImageView.setTag(bean); // 设置值，为了点击某帖子的时候，再点击发帖人头像，跳到个人空间。
        holder.headImageView.setOnClickListener(userHeaderClick);
        holder.nickTextView.setText(bean.nickname != null ? bean.nickname : "");
        holder.nickTextView.setTag(bean);
        holder.nickTextView.setOnClickListener(userHeaderClick);
        // A missing likenum shows as "0" in the reply text view.
        String likenum = StringUtils.isEmpty(bean.likenum) ? "0" : bean.likenum;


        // 单图的判定
        boolean isUnSinglePic = bean.pic_list == null || bean.pic_list.isEmpty();
        // The single-picture layout is used only when pic_list is empty and picture has at least
        // one entry; otherwise the multi/no-picture layout is used. When pic_list is empty,
        // picture.size() is read directly, so picture must be non-null in that case; when pic_list
        // has entries the short-circuit never touches picture.
        if (!isUnSinglePic || bean.picture.size() < 1) { // 多图或无图
            holder.single_pic_layout.setVisibility(View.GONE);
            holder.unsingle_pic_layout.setVisibility(View.VISIBLE);

            if (TextUtils.isEmpty(bean1.fname)) {
                holder.bang_text2.setVisibility(View.GONE);
            } else {
                holder.bang_text2.setVisibility(View.VISIBLE);
                holder.bang_text2.setText(bean1.fname);
                holder.bang_text2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        BangDetailActivity.startBangAct(mContext, bean.bid + "", "1_2");
                    }
                });
            }

            holder.replyTextView2.setText(likenum);
            holder.commentTextView2.setText(String.valueOf(bean.comments));
            // This branch means no pictures at all, so title and content are shown as text. The
            // else branch is reached only when pic_list has entries, which is why pic_list is
            // indexed there without a further check.
            if (isUnSinglePic && (bean.picture == null || bean.picture.size() == 0)) {
                holder.multi_layout.setVisibility(View.GONE);
                holder.title_and_content2.setVisibility(View.VISIBLE);
                holder.title_and_content2.setText(mContext, bean.ttitle , bean.tcontent, null);
            } else {
                holder.multi_layout.setVisibility(View.VISIBLE);
                holder.title_and_content2.setVisibility(View.GONE);

                EmojiLoadTools.getInstance(mContext).setEmojiTextView(holder.multi_pic_title, bean.ttitle);
                // At most four thumbnails are shown: a list of six shows the first four. Unused
                // slots are set INVISIBLE, not GONE, so they keep their space; with two pictures,
                // slots 1 and 2 show images and 3 and 4 stay as blank space.
                if (bean.pic_list.size() > 3) {
                    holder.imageView1.setVisibility(View.VISIBLE);
                    holder.imageView2.setVisibility(View.VISIBLE);
                    holder.imageView3.setVisibility(View.VISIBLE);
                    holder.imageView4.setVisibility(View.VISIBLE);
                    imageLoader.displayImage(bean.pic_list.get(0).thumb, holder.imageView1, options);
                    imageLoader.displayImage(bean.pic_list.get(1).thumb, holder.imageView2, options);
                    imageLoader.displayImage(bean.pic_list.get(2).thumb, holder.imageView3, options);
                    imageLoader.displayImage(bean.pic_list.get(3).thumb, holder.imageView4, options);

                } else if (bean.pic_list.size() == 3) {
                    holder.imageView1.setVisibility(View.VISIBLE);
                    holder.imageView2.setVisibility(View.VISIBLE);
                    holder.imageView3.setVisibility(View.VISIBLE);
                    holder.imageView4.setVisibility(View.INVISIBLE);
                    imageLoader.displayImage(bean.pic_list.get(0).thumb, holder.imageView1, options);

                    imageLoader.displayImage(bean.pic_list.get(1).thumb, holder.imageView2, options);

                    imageLoader.displayImage(bean.pic_list.get(2).thumb, holder.imageView3, options);
                } else if (bean.pic_list.size() == 2) {
                    holder.imageView1.setVisibility(View.VISIBLE);
                    holder.imageView2.setVisibility(View.VISIBLE);
                    holder.imageView3.setVisibility(View.INVISIBLE);
                    holder.imageView4.setVisibility(View.INVISIBLE);
                    imageLoader.displayImage(bean.pic_list.get(0).thumb, holder.imageView1, options);

                    imageLoader.displayImage(bean.pic_list.get(1).thumb, holder.imageView2, options);
                } else if (bean.pic_list.size() == 1) {
                    holder.imageView1.setVisibility(View.VISIBLE);
                    holder.imageView2.setVisibility(View.INVISIBLE);
                    holder.imageView3.setVisibility(View.INVISIBLE);
                    holder.imageView4.setVisibility(View.INVISIBLE);
                    imageLoader.displayImage(bean.pic_list.get(0).thumb, holder.imageView1, options);

                }
            }
        } else {
            holder.single_pic_layout.setVisibility(View.VISIBLE);
            holder.unsingle_pic_layout.setVisibility(View.GONE);
            // Only the first entry of picture is shown in the single-picture layout.
            imageLoader.displayImage(bean.picture.get(0).thumb, holder.ivTopicPhoto, options);
            holder.title_and_content1.setText(mContext, bean.ttitle , bean.tcontent, null);

            if (TextUtils.isEmpty(bean1.fname)) {
                holder.bang_text1.setVisibility(View.GONE);
            } else {
                holder.bang_text1.setVisibility(View.VISIBLE);
                holder.bang_text1.setText(bean1.fname);
                holder.bang_text1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        BangDetailActivity.startBangAct(mContext, bean.bid + "", "1_2");
                    }
                });
            }
            holder.replyTextView1.setText(likenum);
            holder.commentTextView1.setText(String.valueOf(bean.comments));
        }

        // The whole row opens the item. doItemClick runs first so the read record and navigation
        // happen before the click statistic is sent.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doItemClick(bean);
                dynamicCollecte("10288", bean);
            }
        });
        return view;
    }

    /**
     * 直播类型的view
     *
     * @param position
     * @param convertView
     * @param parent
     * @return
     */
    private View getLiveView(final int position, View convertView, ViewGroup parent) {
        View view = convertView;
        ViewHolderLive vh;
        if (view == null) {
            view = layoutInflater.inflate(R.layout.dynamic_live_item_new, parent, false);

            vh = new ViewHolderLive(view);

            //还有背景色
            SkinUtil.setBackground(view.findViewById(R.id.live_layout), "bg_white");

            view.setTag(vh);

            //还有背景色
            SkinUtil.setBackgroundSelector(view, "skin_bg_white_selector", "bg_white", "click_press");

        } else {
            vh = (ViewHolderLive) view.getTag();
        }
        final DynamicBean bean = getItem(position);
        if (isCollectData(bean.id)) {
            dynamicCollecte("10287", bean);
        }
        // status 0 selects the replay tag drawable and any other value the live tag. The
        // background is cast to AnimationDrawable, so both resources must be frame animations, and
        // the animation is restarted on every bind.
        int id = bean.status == 0 ? R.drawable.dynamic_huifang_tag : R.drawable.dynamic_live_tag;
        vh.anim_img.setBackgroundResource(id);
        AnimationDrawable anim = (AnimationDrawable) vh.anim_img.getBackground();
        anim.start();

        // Missing anchor info, nickname, viewer count text, face or cover all fall back to empty
        // strings.
        String nname = bean.live_anchor_info != null && bean.live_anchor_info.nickname != null ? bean.live_anchor_info.nickname : "";
        vh.nick_name.setText(nname);
        String online_count = bean.show_num_desc != null ? bean.show_num_desc : "";
        vh.online_count.setText(online_count);
        String face = bean.live_anchor_info != null && bean.live_anchor_info.face != null ? bean.live_anchor_info.face : "";
        imageLoader.displayImage(face, vh.head_icon, OptionsManager.roundedOptions);
        String big_pic = bean.live_big_pic != null ? bean.live_big_pic : "";
        imageLoader.displayImage(big_pic, vh.image_view, OptionsManager.optionsPicMidle);
        vh.head_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppManagerWrapper.getInstance().getAppManger().startUserActivity(mContext, null, bean.live_anchor_info.uid + "", 12);
            }
        });
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dynamicCollecte("10288", bean);
                // The player opens only when room_id is set, though the player is started with
                // live_id. Both branches save the read record; an unread item also triggers an
                // extra refresh before the final one.
                if (bean.room_id != null) {
                    if (bean.isRead) {
                        tbTopicReadDBhandle.saveTopicRead2Db(mContext, bean);
                    } else {
                        tbTopicReadDBhandle.saveTopicRead2Db(mContext, bean);
                        notifyDataSetChanged();
                    }
                    AppManagerWrapper.getInstance().getAppManger().startLivePlayerActivity(mContext, bean.live_id, "1");
                    notifyDataSetChanged();
                }
            }
        });
        return view;
    }

    /**
     * 付费课程推荐
     */
    private View payCourseRecommendItemView(int position, View convertView, ViewGroup parent) {
        PayCourseRecommendViewHolder viewHolder;
        View view = convertView;
        if (view == null) {
            view = layoutInflater.inflate(R.layout.dynamic_pay_course_recommend_view_item, parent, false);
            viewHolder = new PayCourseRecommendViewHolder();
            viewHolder.txtItemTitle = (TextView) view.findViewById(R.id.txt_item_title);
            viewHolder.txtLabel = (TextView) view.findViewById(R.id.txt_label);
            viewHolder.ivUserIcon = (ImageView) view.findViewById(R.id.iv_user_icon);
            viewHolder.txtDoctorName = (TextView) view.findViewById(R.id.txt_doctor_name);
            viewHolder.txtTheTitle = (TextView) view.findViewById(R.id.txt_the_title);
            view.setTag(viewHolder);
        } else {
            viewHolder = (PayCourseRecommendViewHolder) view.getTag();
        }
        final DynamicBean bean = getItem(position);

        viewHolder.txtItemTitle.setText(bean.content);
        viewHolder.txtLabel.setText(bean.fname);
        ImageLoaderNew.loadStringRes(viewHolder.ivUserIcon, bean.face, DefaultImageLoadConfig.optionsPicSmallCircleDefPic(R.drawable.default_expert_face));
        viewHolder.txtDoctorName.setText(bean.expert_nickname);
        viewHolder.txtTheTitle.setText(bean.expert_job_title);

        // Clicking the label opens the expert Q&A main screen with an empty argument; clicking the
        // row opens the question detail for quest_id.
        viewHolder.txtLabel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppManagerWrapper.getInstance().getAppManger().startExpertQAMainAct(v.getContext(), "");

            }
        });

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppManagerWrapper.getInstance().getAppManger().startQuestionDetailActivity(v.getContext(), bean.quest_id, false, false, "-1");
            }
        });
        SkinUtil.injectSkin(view);
        return view;

    }

    /**
     * 课程View
     */
    private View courseItemView(int position, View convertView, ViewGroup parent) {
        CourseItemViewHolder viewHolder;
        View view = convertView;
        if (view == null) {
            view = layoutInflater.inflate(R.layout.dynamic_course_view_item, parent, false);
            viewHolder = new CourseItemViewHolder();
            viewHolder.mTitle_and_content = (TitleAndContentView) view.findViewById(R.id.title_and_content);
            viewHolder.mTv_tag = (TextView) view.findViewById(R.id.tv_tag);
            viewHolder.mRiv_pic = (RoundAngleImageView) view.findViewById(R.id.riv_pic);
            view.setTag(viewHolder);
        } else {
            viewHolder = (CourseItemViewHolder) view.getTag();
        }
        final DynamicBean bean = getItem(position);

        viewHolder.mTitle_and_content.setText(mContext, bean.name, bean.guid_content, null);
        ImageLoaderNew.loadStringRes(viewHolder.mRiv_pic, bean.course_picture);
        viewHolder.mTv_tag.setText(bean.btn_text);

        // A blank vip status becomes a single space. For course_id "88" and no status, the display
        // event "21571" and click event "21643" both carry "35|1|88| | ", and 35 is also passed as
        // the source when opening the course detail.
        final String course_vip_status = StringUtils.isEmpty(bean.course_vip_status) ? " " : bean.course_vip_status;
        if (isCollectData(bean.id)) {
            ToolCollecteData.collectStringData(mContext, "21571", "35" + "|1|" + bean.course_id + "|" + " |" + course_vip_status);
        }

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //统计
                ToolCollecteData.collectStringData(mContext, "21643", "35" + "|1|" + bean.course_id + "|" + " |" + course_vip_status);
                AppManagerWrapper.getInstance().getAppManger().startCourseDetailsActivity(mContext, bean.course_id, 35);
            }
        });
        SkinUtil.injectSkin(view);
        return view;
    }

    /**
     * 知识类型的view
     *
     * @param position
     * @param convertView
     * @param parent
     * @return
     */
    private View getKonwledgeView(int position, View convertView, ViewGroup parent) {
        // The holder for this row is just the sub-item container. It is emptied on each bind and
        // refilled, because the number of sub-items differs between beans.
        View view = convertView;
        LinearLayout ll;
        if (view == null) {
            view = layoutInflater.inflate(R.layout.dynamic_breed_konwledge_item_new, parent, false);
            ll = (LinearLayout) view.findViewById(R.id.ll_breed_other_parent);
            //还有背景色
            SkinUtil.setBackground(view.findViewById(R.id.konwledge_layout), "bg_white");

            view.setTag(ll);
        } else {
            ll = (LinearLayout) view.getTag();
        }
        ll.removeAllViews();


        final DynamicBean bean = getItem(position); // 内容item
        if (isCollectData(bean.id)) {
            dynamicCollecte("10287", bean);
        }
        // The card title is looked up on every bind because it is not cached in the holder.
        TextView title = ((TextView) view.findViewById(R.id.title));
        String fname = TextUtils.isEmpty(bean.fname) ? "" : bean.fname;
        title.setText(fname);
        ArrayList<DynamicBean.DynamicExtendsItem> exts = bean.extents; // 内容item 下的子项
        if (exts != null && !exts.isEmpty()) {
            int i = 0;
            for (DynamicBean.DynamicExtendsItem extendsItem : exts) {
                // A dashed divider goes before every sub-item except the first, so three sub-items
                // get two dividers.
                if (i > 0) { // 添加分割线
                    DashView line = new DashView(mContext);
                    //设置颜色
                    line.setColor(SkinUtil.getColorByName("card_line"));
                    line.setDashWidth(LocalDisplay.dp2px(3));
                    line.setLineWidth(LocalDisplay.dp2px(3));
                    line.setLineHeight(1);
                    ll.addView(line);

                    //还有line
                    SkinUtil.injectSkin(line);
                }
                i++;
                View itemView;
                // Type "5" sub-items use their own layout and also make the card title clickable.
                // When several are present, the last one's listener is the one kept on the title.
                if ("5".equals(extendsItem.type)) {// 类型 5 的子项，标题也可点击
                    itemView = layoutInflater.inflate(R.layout.dynamic_konwledge_sub_content_item, ll, false);
                    view.findViewById(R.id.title).setOnClickListener(
                            new OnKownledgeClickListener(bean, extendsItem));
                } else {
                    itemView = layoutInflater.inflate(R.layout.dynamic_preg_sub_item, ll, false);
                }
                TextView title1 = (TextView) itemView.findViewById(R.id.title);
                String titletxt = TextUtils.isEmpty(extendsItem.fname) ? "" : extendsItem.fname;
                title1.setText(titletxt);
                TextView content = (TextView) itemView.findViewById(R.id.content);
                String string = extendsItem.title != null ? extendsItem.title : "";

                EmojiLoadTools.getInstance(mContext).setEmojiTextView(content, string.trim());
                ImageView right_icon = (ImageView) itemView.findViewById(R.id.right_icon);
                // The icon string is parsed straight into a Uri for ImageLoaderNew.
                ImageLoaderNew.loadUri(right_icon, Uri.parse(extendsItem.icon), DefaultImageLoadConfig.optionsPicMidle(), null);
                // Each sub-item gets its own listener instance holding the card bean and that
                // sub-item, so the routing in OnKownledgeClickListener can look at both.
                itemView.setOnClickListener(new OnKownledgeClickListener(bean, extendsItem));

                //还有背景色
                SkinUtil.setBackgroundSelector(itemView, "skin_bg_white_selector", "bg_white", "click_press");
                ll.addView(itemView);

                //还有itemView
                SkinUtil.injectSkin(itemView);
            }
        }
        return view;
    }

    /**
     * Finds the live row's views once at inflation; getLiveView then keeps the holder in the row's
     * tag.
     */
    private static class ViewHolderLive {
        TextView nick_name;
        TextView online_count;
        ImageView image_view;
        ImageView head_icon;
        ImageView anim_img;

        ViewHolderLive(View view) {
            nick_name = (TextView) view.findViewById(R.id.nick_name);
            online_count = (TextView) view.findViewById(R.id.online_count);
            image_view = (ImageView) view.findViewById(R.id.image_view);
            head_icon = (ImageView) view.findViewById(R.id.head_icon);
            anim_img = (ImageView) view.findViewById(R.id.anim_img);
        }
    }

    /**
     * 软广
     *
     * @param position
     * @param convertView
     * @param parent
     * @return
     */
    private View getSoftAdView(final int position, View convertView, ViewGroup parent) {
        View view = convertView;
        final ViewHolderSoftAD vh;
        if (view == null) {
            view = layoutInflater.inflate(R.layout.dynamic_ad_soft_item_new, parent, false);
            vh = new ViewHolderSoftAD(view);

            //有背景色
            SkinUtil.setBackground(view.findViewById(R.id.ll_ad_soft_parent), "bg_white");
            SkinUtil.setBackgroud9AndColor(vh.tvTitle, "lmb_7500_bqbj", "gray_10");
            view.setTag(vh);

            //还有背景色
            SkinUtil.setBackgroundSelector(view, "skin_bg_white_selector", "bg_white", "click_press");
        } else {
            vh = (ViewHolderSoftAD) view.getTag();
        }
        final DynamicBean bean = getItem(position);
        if (isCollectData(bean.id)) {
            dynamicCollecte("10287", bean);
        }

        // A non-empty title is rendered through EmojiLoadTools into the content view; an empty one
        // hides that view.
        if (!TextUtils.isEmpty(bean.ttitle)) {
            EmojiLoadTools.getInstance(mContext).setEmojiTextView(vh.tvAdSoftContent, bean.ttitle);
        } else {
            vh.tvAdSoftContent.setVisibility(View.GONE);
        }
        if (bean.isRead) {
            vh.tvAdSoftContent.setTextColor(SkinUtil.getColorByName("gray_80"));
        } else {
            vh.tvAdSoftContent.setTextColor(SkinUtil.getColorByName("gray_5"));
        }
        // from 3 shows fname as is. from 4 writes a fixed default label into bean.fname when it is
        // empty, so the bean itself is changed and later binds see the label. Other sources show
        // fname or an empty string.
        if (bean.from == 3) {
            vh.tvTitle.setText(TextUtil.isEmpty(bean.fname) ? "" : bean.fname);
        } else if (bean.from == 4) {
            if (TextUtils.isEmpty(bean.fname)) {
                bean.fname = "辣妈推广";
            }
            vh.tvTitle.setText(!TextUtils.isEmpty(bean.fname) ? bean.fname : "");
        } else {
            vh.tvTitle.setText(!TextUtils.isEmpty(bean.fname) ? bean.fname : "");
        }

        // Only the first picture is loaded, and only when its URL is non-empty; an empty picture
        // list hides the image view.
        if (bean.picture != null && bean.picture.size() > 0) {
            DynamicBean.Picture picture = bean.picture.get(0);
            if (picture != null && !TextUtils.isEmpty(picture.picture)) {
                imageLoader.displayImage(picture.picture, vh.ivAdSoftPic, options,
                        new BaseAdapter.ImageLoadListener());
            }
        } else {
            vh.ivAdSoftPic.setVisibility(View.GONE);
        }

        // On click: display statistic, read record, open the target through startAdActivity, a
        // source-specific feed event, then for the "preg" client event "21124" with the bean id.
        // brushurls are passed to BrushAd last.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dynamicCollecte("10288", bean);
                if (bean.isRead) {
                    tbTopicReadDBhandle.saveTopicRead2Db(mContext, bean);
                } else {
                    tbTopicReadDBhandle.saveTopicRead2Db(mContext, bean);
                    notifyDataSetChanged();
                }
                startAdActivity(bean);
                if (3 == bean.from) {
                    collectDynamicFeedItemStrData(mContext, "RecommendAd", "5");
                } else if (4 == bean.from) {
                    collectDynamicFeedItemStrData(mContext, "SoftAd", "5");
                }
                if (BaseDefine.isClientFlag("preg")) {
                    ToolCollecteData.collectStringData(mContext, "21124", bean.id + "| | | | ");
                }
                BrushAd.expoSureUrl(mContext, bean.brushurls);

            }
        });
        return view;
    }

    /**
     * 硬广
     *
     * @param position
     * @param convertView
     * @param parent
     * @return
     */
    private View getHardAdView(final int position, View convertView, ViewGroup parent) {
        View view = convertView;
        final ViewHolderHardAD vh;
        if (view == null) {
            view = layoutInflater.inflate(R.layout.dynamic_ad_hard_item_new, parent,
                    false);
            vh = new ViewHolderHardAD(view);
            closViewList.add(vh.ad_close);
            ViewGroup.LayoutParams layoutParams = vh.ivHardAdPic
                    .getLayoutParams();
            // Sizing is done once at inflation because it depends only on the screen. On a 1080 px
            // screen at density 3, width = 1080 − 90 = 990 px and height = 990 × 600 / 1080 = 550
            // px.
            layoutParams.width = LocalDisplay.SCREEN_WIDTH_PIXELS
                    - LocalDisplay.dp2px(15 * 2);
            layoutParams.height = (int) (layoutParams.width * 600f / 1080);// 图片宽高比 1080:600
            vh.ivHardAdPic.setLayoutParams(layoutParams);

            SkinUtil.setBackground(view.findViewById(R.id.hard_layout), "bg_white");

            view.setTag(vh);
        } else {
            vh = (ViewHolderHardAD) view.getTag();
        }
        final DynamicBean bean = getItem(position);
        if (isCollectData(bean.id)) {
            dynamicCollecte("10287", bean);
        }
        String fname = TextUtils.isEmpty(bean.fname) ? "" : bean.fname;

        vh.title.setText(fname);
        // 视频广告显示播放图标
        boolean hasVideoAd = "9".equals(bean.link_type) || "11".equals(bean.link_type);
        // The play icon shows for link_type "9" or "11"; every other value hides it, so recycled
        // rows lose a previous icon.
        vh.iv_hard_ad_play.setVisibility(hasVideoAd ? View.VISIBLE : View.GONE);
        DynamicBean.Picture picture = bean.picture != null && bean.picture.size() > 0 ? bean.picture.get(0)
                : null;

        if (picture != null && !TextUtils.isEmpty(picture.picture)) {
            imageLoader.displayImage(picture.picture, vh.ivHardAdPic, OptionsManager.optionsPicAd);
        }

        // close() is called on every bind, the same call closeAll makes, so a reused row's close
        // view is reset before showing a new ad.
        vh.ad_close.close();
        vh.ad_close.setOnCloseListener(new HardAdCloseView.OnCloseClickListener() {

            @Override
            public void onClose() {
                // The listener removes the position captured when this row was bound and then
                // refreshes the list.
                arrayList.remove(position);
                notifyDataSetChanged();
            }
        });
        vh.ivHardAdPic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dynamicCollecte("10288", bean);
                if (bean.isRead) {
                    tbTopicReadDBhandle.saveTopicRead2Db(mContext, bean);
                } else {
                    tbTopicReadDBhandle.saveTopicRead2Db(mContext, bean);
                    notifyDataSetChanged();
                }
                // link_type "11" opens the video player with link_param; other types go through
                // startAdActivity. Each path logs its own HardAd event.
                if ("11".equals(bean.link_type)) {
                    AppManagerWrapper.getInstance().getAppManger().startVideoPlayerAct(mContext, bean.link_param);
                    collectDynamicFeedItemStrData(mContext, "HardAd", "11");
                } else {
                    startAdActivity(bean);
                    collectDynamicFeedItemStrData(mContext, "HardAd", "10");
                }
                if (BaseDefine.isClientFlag("preg")) {
                    ToolCollecteData.collectStringData(mContext, "21124");
                }
                BrushAd.expoSureUrl(mContext, bean.brushurls);

            }
        });
        return view;
    }

    private static class ViewHolderHardAD {
        TextView title;
        ImageView ivHardAdPic;
        ImageView iv_hard_ad_play;//播放视频的图标
        HardAdCloseView ad_close;

        private ViewHolderHardAD(View view) {
            title = (TextView) view.findViewById(R.id.fresh_news_from_tv);
            ivHardAdPic = (ImageView) view.findViewById(R.id.iv_hard_ad_pic);
            iv_hard_ad_play = (ImageView) view.findViewById(R.id.iv_hard_ad_play);
            ad_close = (HardAdCloseView) view.findViewById(R.id.closeView);

            // The title's background and colour are skinned once here, when the holder is created,
            // rather than on each bind.
            SkinUtil.setBackgroud9AndColor(title, "lmb_7500_bqbj", "gray_10");
        }
    }

    /**
     * Maps a bean id to its inflated auto-play video row, so the same row is returned across
     * scrolls and getView calls. onResume, onPause and onScroll walk this map to drive each
     * player.
     */
    private LongSparseArray<View> videoViewMap = new LongSparseArray<>();//for video hardAd auto play
    /**
     * Holds true for each id whose first display has been reported; isCollectData reads and fills
     * it.
     */
    private LongSparseArray<Boolean> dataReportMap = new LongSparseArray<>();// 已上报展示统计的 id

    /**
     * video广告
     *
     * @param position
     * @param parent
     * @return
     */
    private View getVideoView(final int position, ViewGroup parent) {

        // Video rows bypass convertView. A cached row for the bean id is reused and its tag
        // updated to the current position, because onScroll reads that tag as an int to judge
        // visibility. For example, after an item above is removed, a row tagged 10 is re-tagged 9
        // on its next getView.
        View viewTemp;
        final DynamicBean bean = getItem(position);
        viewTemp = videoViewMap.get(bean.id);
        if (viewTemp != null) {
            viewTemp.setTag(position);//修改因为改变位置而产生的position错误
            return viewTemp;
        }

        viewTemp = layoutInflater.inflate(R.layout.dynamic_ad_hard_video_item_new, parent, false);
        viewTemp.setTag(position);
        final TextView title = (TextView) viewTemp.findViewById(R.id.fresh_news_from_tv);
        final HardAdCloseView ad_close = (HardAdCloseView) viewTemp.findViewById(R.id.closeView);
        final HomeVideoView homeVideoView = (HomeVideoView) viewTemp.findViewById(R.id.vedioView);
        // Registers the close view so closeAll also resets video ad rows.
        closViewList.add(ad_close);

        SkinUtil.setBackground(viewTemp.findViewById(R.id.hard_layout), "bg_white");
        String fname = TextUtils.isEmpty(bean.fname) ? "" : bean.fname;
        if (isCollectData(bean.id)) {
            dynamicCollecte("10287", bean);
        }
        title.setText(fname);
        ad_close.close();
        ad_close.setOnCloseListener(new HardAdCloseView.OnCloseClickListener() {

            @Override
            public void onClose() {
                // Closing removes the item at the bound position, pauses the player and drops the
                // cached row, so if the same id comes back a fresh row is built.
                arrayList.remove(position);
                homeVideoView.onActivityPause();
                videoViewMap.remove(bean.id);//删除当前项
                notifyDataSetChanged();
            }
        });
        // The bean is handed to the player before the click listener is wired; a click on the
        // video logs statistics, saves the read record and, for link_type "11", opens the full
        // player.
        homeVideoView.setData(bean);
        homeVideoView.setVideoClickListener(new HomeVideoView.OnVideoClickListener() {
            @Override
            public void onVideoClick(DynamicBean adBean) {
                dynamicCollecte("10288", bean);
                if (bean.isRead) {
                    tbTopicReadDBhandle.saveTopicRead2Db(mContext, bean);
                } else {
                    tbTopicReadDBhandle.saveTopicRead2Db(mContext, bean);
                    notifyDataSetChanged();
                }
                if ("11".equals(bean.link_type)) {
                    AppManagerWrapper.getInstance().getAppManger().startVideoPlayerAct(mContext, bean.link_param);
                    collectDynamicFeedItemStrData(mContext, "HardAd", "11");
                }
                if (BaseDefine.isClientFlag("preg")) {
                    ToolCollecteData.collectStringData(mContext, "21124");
                }
                BrushAd.expoSureUrl(mContext, bean.brushurls);
            }
        });
        // Caching happens only after the row is fully built and wired, so a later call for this id
        // returns it unchanged apart from its position tag.
        videoViewMap.put(bean.id, viewTemp);
        return viewTemp;
    }

    private static class ViewHolderSoftAD {
        private TextView tvAdSoftContent;
        private TextView tvTitle;
        private ImageView ivAdSoftPic;

        /**
         * Finds the soft-ad row's views once at inflation; getSoftAdView keeps the holder in the
         * row's tag.
         */
        private ViewHolderSoftAD(View view) {
            tvAdSoftContent = (TextView) view.findViewById(R.id.tv_ad_soft_content);
            tvTitle = (TextView) view.findViewById(R.id.iv_ad_soft_title);
            ivAdSoftPic = (ImageView) view.findViewById(R.id.iv_ad_soft_pic);
        }
    }

    /**
     * Views of the expert topic row: the expert's own face, name, role and the poster's face and
     * nickname, along with title, content, bar label and comment count.
     */
    private static class ExpertHolder {
        ImageView headImg;
        TextView nameText;
        TextView roleText;
        TextView contentText;
        TextView titleText;
        TextView bang_text;
        TextView commentTextView;
        ImageView headImageView;
        TextView nickTextView;
    }

    /**
     * 专家贴
     *
     * @param position
     * @param convertView
     * @param parent
     * @return
     */
    private View getTopicExpertView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        final ExpertHolder oh;
        if (view == null) {
            view = layoutInflater.inflate(R.layout.dynamicitem_expert, parent, false);
            oh = new ExpertHolder();
            oh.headImg = (ImageView) view.findViewById(R.id.expert_head);
            oh.nameText = (TextView) view.findViewById(R.id.expert_name);
            oh.roleText = (TextView) view.findViewById(R.id.expert_item_job);
            oh.contentText = (TextView) view.findViewById(R.id.content);
            oh.titleText = (TextView) view.findViewById(R.id.title);
            oh.bang_text = (TextView) view.findViewById(R.id.bang_text);
            oh.commentTextView = (TextView) view.findViewById(R.id.comment_count_tv);
            oh.headImageView = (ImageView) view.findViewById(R.id.head_iv);
            oh.nickTextView = (TextView) view.findViewById(R.id.nickname_tv);
            SkinUtil.setBackgroud9AndColor(oh.bang_text, "lmb_7500_label_bj", "gray_9");
            SkinUtil.setBackgroundNinePatch(view.findViewById(R.id.ll), "lmb_7520_sy_zhuanjiabeij");
            view.setTag(oh);

            //还有背景色
            SkinUtil.setBackgroundSelector(view, "skin_bg_white_selector", "bg_white", "click_press");
        } else {
            oh = (ExpertHolder) view.getTag();
        }
        final DynamicBean item = getItem(position);
        if (isCollectData(item.id)) {
            dynamicCollecte("10287", item);
        }
        DynamicBean.ExpertInfo bean = item.expert_info;
        imageLoader.displayImage(item.face, oh.headImageView, OptionsManager.roundedOptions);
        // The poster's face and nickname open the poster's user page directly with item.uid, while
        // the expert face and name below go through userHeaderClick.
        oh.headImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppManagerWrapper.getInstance().getAppManger().startUserActivity(mContext, null, item.uid + "", 12);
            }
        });
        oh.nickTextView
                .setText(item.nickname != null ? item.nickname : "");
        oh.nickTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppManagerWrapper.getInstance().getAppManger().startUserActivity(mContext, null, item.uid + "", 12);
            }
        });
        String name = bean.name != null ? bean.name : "";
        // Names longer than five characters keep four and get "..."; "ABCDEFG" becomes "ABCD...".
        // Job descriptions are cut the same way.
        String nameStr = name.length() > 5 ? name.substring(0, 5 - 1) + "..." : name;
        oh.nameText.setText(nameStr);
        String jobStr = bean.personal_description != null ? bean.personal_description : "";
        String job = jobStr.length() > 5 ? jobStr.substring(0, 5 - 1) + "..." : jobStr;
        oh.roleText.setText(job);
        String content = bean.content != null ? bean.content : "";
        EmojiLoadTools.getInstance(mContext).setEmojiTextView(oh.titleText, item.ttitle);

        // 标题占两行及以上时内容只显示一行
        oh.titleText.post(new Runnable() {
            @Override
            public void run() {
                // This runs after the title is laid out, when getLineCount is meaningful: a title
                // of two or more lines limits the content to one line, otherwise to two.
                if (oh.titleText.getLineCount() >= 2) {
                    oh.contentText.setMaxLines(1);
                } else {
                    oh.contentText.setMaxLines(2);
                }
            }
        });
        EmojiLoadTools.getInstance(mContext).setEmojiTextView(oh.contentText, content);

        // Solved questions get a tag image added to the title through ToolString.addTagText after
        // the emoji text has been set.
        if ("1".equals(item.is_solve)) {
            ToolString.addTagText(mContext, oh.titleText, R.drawable.lmb_7520_sy_yijiej);
        }
        oh.commentTextView.setText(String.valueOf(item.comments));
        imageLoader.displayImage(bean.face, oh.headImg, OptionsManager.roundedOptions);

        if (TextUtils.isEmpty(item.fname)) {
            oh.bang_text.setVisibility(View.GONE);
        } else {
            oh.bang_text.setVisibility(View.VISIBLE);
            oh.bang_text.setText(item.fname);
            oh.bang_text.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    BangDetailActivity.startBangAct(mContext, item.bid + "", "1_2");
                }
            });
        }


        // userHeaderClick reads the view's tag as a DynamicBean, so the tag must be set before the
        // listener can fire.
        oh.nameText.setTag(item);
        oh.headImg.setTag(item);
        oh.roleText.setTag(item);
        SkinUtil.setTextColor(oh.nameText, "gray_2");

        // userHeaderClick leads to startGeRenZiLiao, which opens the expert index for a dtype 1
        // "quality" bean with expert_info and the user page otherwise.
        oh.nameText.setOnClickListener(userHeaderClick);
        oh.headImg.setOnClickListener(userHeaderClick);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doItemClick(item);
                dynamicCollecte("10288", item);
            }
        });

        return view;
    }

    /**
     * Two sets of text views are kept, one for the single-picture layout and one for the
     * multi/no-picture layout; getTopicView fills only the set of the visible layout.
     */
    private static class TopicHolder {
        LinearLayout multi_layout;
        private TextView multi_pic_title;
        ImageView imageView1;
        ImageView imageView2;
        ImageView imageView3;
        ImageView imageView4;
        private ImageView ivTopicPhoto;
        private TextView bang_text1;
        private TextView bang_text2;
        private TextView commentTextView1;
        private TextView commentTextView2;
        private TextView replyTextView1;
        private TextView replyTextView2;
        private ImageView headImageView;
        private TextView nickTextView;
        private LinearLayout unsingle_pic_layout;
        private RelativeLayout single_pic_layout;
        private TitleAndContentView title_and_content1;
        private TitleAndContentView title_and_content2;
    }

    /**
     * Routes a knowledge sub-item click. The order of checks matters: dtype 8 from source 5 always
     * opens the baby choice screen; then type "5"; then type "1"; then any other type for dtype
     * other than 8. A dtype 8 sub-item from another source whose type is neither "5" nor "1" does
     * nothing beyond the click statistic.
     */
    private class OnKownledgeClickListener implements View.OnClickListener {
        private DynamicBean dynamicBean;
        private DynamicBean.DynamicExtendsItem extendsItem;

        private OnKownledgeClickListener(DynamicBean dynamicBean, DynamicBean.DynamicExtendsItem extendsItem) {
            this.dynamicBean = dynamicBean;
            this.extendsItem = extendsItem;
        }

        @Override
        public void onClick(View v) {
            dynamicCollecte("10288", dynamicBean);

            if (8 == dynamicBean.dtype && dynamicBean.from == 5) {
                // mContext is cast to Activity here, so the adapter must be built with an Activity
                // context for this path.
                AppManagerWrapper.getInstance().getAppManger().startChoiceStateAct((Activity) mContext, "3", 0, -1L, "CHOICE_BABY_SEX", "Dynamic", 88, "");
            } else if ("5".equals(extendsItem.type)) {
                if (6 == dynamicBean.dtype) {
                    startPregnantKnowledgeActivity(dynamicBean);

                } else {
                    startPregBabyKnowledgeActivity(extendsItem.id, dynamicBean.from);
                }

            } else if ("1".equals(extendsItem.type)) {
                collect(dynamicBean);
                if (5 == dynamicBean.from) {
                    AppManagerWrapper.getInstance().getAppManger().startVideoDetailAct(mContext, extendsItem.id, "1");
                    collectDynamicFeedItemStrData(mContext, "PregKnowage", "2");
                } else {
                    startPregBabyKnowledgeActivity(extendsItem.id, dynamicBean.from);
                }
            } else if (8 != dynamicBean.dtype) {
                if (5 == dynamicBean.from) {
                    // For example dtype 6 from source 5 with type "4" opens the article screen
                    // with the sub-item id, logs PregKnowage/7 and then posts the server
                    // statistic.
                    if ("4".equals(extendsItem.type)) {
                        startArticleAct(extendsItem.id);
                        collectDynamicFeedItemStrData(mContext, "PregKnowage", "7");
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

    /**
     * Shared by topic and expert rows; it only works on views whose tag holds a DynamicBean, as
     * set during binding.
     */
    private View.OnClickListener userHeaderClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            startGeRenZiLiao((DynamicBean) v.getTag());
        }
    };

    /**
     * @param bean
     */
    private void parentItemClick(DynamicBean bean) {
        // For dtype 7 rows getTopicView passes the forwarded bean, so that bean's own dtype picks
        // the case here. The server statistic in collect is posted for every dtype, including ones
        // no case handles.
        switch ((int) bean.dtype) {
            case 1:// 点击帖子
                startTopic(bean.tid + "");
                if (1 == bean.from) {
                    collectDynamicFeedItemStrData(mContext, "FollowPost", "1");
                } else if (3 == bean.from) {
                    collectDynamicFeedItemStrData(mContext, "RecommendPost", "5");
                } else {
                    collectDynamicFeedItemStrData(mContext, "HotPost", "1");
                }
                break;
            case 6:
                if (bean.from == 5) {
                    startPregnantKnowledgeActivity(bean);
                }
                break;
            case 7:// 点击转发
                AnalyticsEvent.dynamicCollect(mContext,
                        "7");
                startTopic("" + bean.tid);
                if (1 == bean.from) {
                    collectDynamicFeedItemStrData(mContext, "FollowPost", "1");
                } else {
                    collectDynamicFeedItemStrData(mContext, "HotPost", "1");
                }
                break;

            case 8:// 宝宝知识
                // Same Activity cast as in the knowledge listener, so mContext must be an
                // Activity.
                AppManagerWrapper.getInstance().getAppManger().startChoiceStateAct((Activity) mContext, "3", 0, -1L, "CHOICE_BABY_SEX", "Dynamic", 88, "");
                break;
        }
        collect(bean);
    }

    private void startArticleAct(String aid) {
        Intent intent = new Intent();
        intent.putExtra("id", aid);
        AppManagerWrapper.getInstance().getAppManger().startPregExpertDetailActivity(mContext, intent);
    }

    private void startPregBabyKnowledgeActivity(String tabTitle, int from) {
        // The value named tabTitle is the sub-item id passed by the callers, and "7" is always
        // sent as the third argument. Source 6 logs PreparePregKnowage, every other source
        // EducationKnowage.
        AppManagerWrapper.getInstance().getAppManger().startPregBabyKnowledgeActivity(mContext, tabTitle, "7");
        if (6 == from) {
            collectDynamicFeedItemStrData(mContext, "PreparePregKnowage", "3");
        } else {
            collectDynamicFeedItemStrData(mContext, "EducationKnowage", "3");
        }
    }

    private void startPregnantKnowledgeActivity(DynamicBean bean) {
        // Passes the bean's bbbirthday, start and location_time through unchanged and logs
        // PregKnowage/8.
        AppManagerWrapper.getInstance().getAppManger().startPregnantKnowledgeActivity(mContext, bean.bbbirthday, bean.start, bean.location_time);
        collectDynamicFeedItemStrData(mContext, "PregKnowage", "8");
    }


    private void collect(DynamicBean bean) {
        int from = bean.from;
        // The long id is cast to int before sending, so ids above Integer.MAX_VALUE wrap around.
        int id = (int) bean.id;
        String typeid;
        // Source 4 maps to typeid "2", sources 5 to 7 to "3" and everything else to "1"; for
        // example from 6 with id 123 sends id=123 and typeid=3.
        switch (from) {
            case 4: // 软广
                typeid = "2";
                break;
            case 5:
            case 6:
            case 7:
                typeid = "3";
                break;
            default:
                typeid = "1";
                break;
        }
        // The request is sent asynchronously through OkGo and the reply body is not used.
        OkGo.get(BaseDefine.host + "/dynamic-dlist/statistic")
                .params("id", String.valueOf(id))
                .params("typeid", typeid)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                    }
                });

    }

    private void startGeRenZiLiao(DynamicBean bean) {

        // A dtype 1 "quality" bean with expert_info opens the expert index and returns early,
        // skipping both the feed statistics and the user page.
        if (bean.dtype == 1) {
            if ("quality".equals(bean.reason) && bean.expert_info != null) {
                AppManagerWrapper.getInstance().getAppManger().startExpertIndexActivity(mContext, bean.expert_info.uid);
                return;
            }
            if (1 == bean.from) {
                collectDynamicFeedItemStrData(mContext, "FollowPost", "5");
            } else if (3 == bean.from) {
                collectDynamicFeedItemStrData(mContext, "RecommendPost", "5");
            } else {
                collectDynamicFeedItemStrData(mContext, "HotPost", "5");
            }
        } else if (bean.dtype == 6) {
            if (5 == bean.from) {
                collectDynamicFeedItemStrData(mContext, "PregKnowage", "5");
            } else if (6 == bean.from) {
                collectDynamicFeedItemStrData(mContext, "PreparePregKnowage", "5");
            } else if (7 == bean.from) {
                collectDynamicFeedItemStrData(mContext, "EducationKnowage", "5");
            }
        } else if (bean.dtype == 7) {
            if (1 == bean.from) {
                collectDynamicFeedItemStrData(mContext, "FollowPost", "5");
            } else if (3 == bean.from) {
                collectDynamicFeedItemStrData(mContext, "RecommendPost", "5");
            }
        } else if (bean.dtype == 4) { // 软广
            if (3 == bean.from) {
                collectDynamicFeedItemStrData(mContext, "RecommendAd", "5");
            } else if (4 == bean.from) {
                collectDynamicFeedItemStrData(mContext, "SoftAd", "5");
            }
        } else if (bean.dtype == 8) {
            collectDynamicFeedItemStrData(mContext, "PregKnowage", "5");
        }

        // Both branches pass the bean's own uid, bid and tid.
        if (bean.dtype == 7) {
            startGeRenZiLiao(bean.uid + "", bean.bid + "", bean.tid + "");
        } else {
            startGeRenZiLiao(bean.uid + "", bean.bid + "", bean.tid + "");
        }
    }

    private void startGeRenZiLiao(String uid, String bid, String tid) {
        // Logs profile entry from the home feed before starting the user page.
        AnalyticsEvent.collectGeRenZiLiaoData(mContext, "8"); // 首页进入个人资料统计
        Intent intent = new Intent();
        intent.putExtra("uid", uid);
        intent.putExtra("ref_bid", bid);
        intent.putExtra("ref_tid", tid);
        intent.putExtra("from", "feedList");
        // FLAG_ACTIVITY_NEW_TASK lets the start work even when the context given is not an
        // Activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        AppManagerWrapper.getInstance().getAppManger().startUserActivity(mContext, intent, uid, 12);
    }

    private void startAdActivity(DynamicBean bean) {
        // Builds a Banner from the bean's link fields for the app manager's ad jump. Type "1" also
        // copies link_param into tid, and mContext is cast to Activity, so this path needs an
        // Activity context.
        Banner ad = new Banner();
        ad.type = bean.link_type;
        ad.title = bean.ttitle;
        if ("1".equals(ad.type)) {
            ad.tid = bean.link_param + "";
        }
        ad.url = bean.link_param;
        AppManagerWrapper.getInstance().getAppManger().startjumpAD(mContext, ad, (Activity) mContext, null);
    }

    private void startTopic(String tid) {
        AppManagerWrapper.getInstance().getAppManger().startTopicDetail(mContext, tid, 1);
    }

    private void doItemClick(final DynamicBean bean) {
        if (bean == null) {
            return;
        }
        try {
            // The read record is written on the executor, off the UI thread. The refresh is
            // requested only for beans not already marked read, so a second click on a read item
            // does not redraw the list.
            executorService.execute(new Runnable() {
                @Override
                public void run() {
                    tbTopicReadDBhandle.saveTopicRead2Db(mContext, bean);
                }
            });
            if (!bean.isRead) {
                notifyDataSetChanged();
            }
            // Any exception from saving, refreshing or navigating is caught and printed, so it
            // does not escape the click handler.
            parentItemClick(bean);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void brushAd(boolean isPagerScroll, int[] firstAndLastVisiblePos) {
        // Skipped during pager scrolls or when fewer than two positions are given. List positions
        // are three ahead of data indices, so a first visible position below 3 returns at once.
        if (firstAndLastVisiblePos != null && firstAndLastVisiblePos.length > 1 && !isPagerScroll) {
            // 列表位置与数据位置相差 3
            if (firstAndLastVisiblePos[0] < 3) {
                return;
            }
            // Every value in the array is used, not the range between first and last: for [5, 9]
            // only data indices 2 and 6 are checked. No record of earlier exposures is kept here,
            // so each call resends the exposure for ads at those indices.
            for (int pos : firstAndLastVisiblePos) {
                int dataPosition = pos - 3;
                if (dataPosition >= arrayList.size() || dataPosition < 0) {
                    continue;
                }

                DynamicBean bean = arrayList.get(dataPosition);
                if (bean.dtype == 4 || bean.dtype == 5) {//硬广和软广
                    try {
                        BrushAd.expoSureUrl(mContext, bean.exposureurls);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    public void closeAll() {
        for (HardAdCloseView view : closViewList) {
            // Calls close() on every registered close view, whether or not its row is still on
            // screen.
            if (view != null) {
                view.close();
            }
        }
    }

    /**
     * 收集 动态item数据 是否收集过
     *
     * @return
     */
    private boolean isCollectData(long id) {
        // Returns true the first time an id is seen and records it; the map only ever receives
        // true here, so every later call for that id returns false.
        Boolean isCollect = dataReportMap.get(id);
        if (isCollect == null) {
            dataReportMap.put(id, true);
            return true;
        }
        if (isCollect) {
            return false;
        }

        if (!isCollect) {
            dataReportMap.put(id, true);
            return true;
        }
        return true;
    }

    @Override
    public void onResume() {
        // Tells each cached video player that the host came back to the foreground; the host has
        // to call this from its own lifecycle.
        for (int i = 0; i < videoViewMap.size(); i++) {
            View videoView = videoViewMap.valueAt(i);
            if (videoView != null) {
                HomeVideoView homeVideoView = (HomeVideoView) videoView.findViewById(R.id.vedioView);
                if (homeVideoView != null) {
                    homeVideoView.onResumeFromOtherActivity();
                }
            }
        }
    }

    @Override
    public void onPause() {
        // Pauses every cached video player; the host has to call this when it leaves the
        // foreground.
        for (int i = 0; i < videoViewMap.size(); i++) {
            View videoView = videoViewMap.valueAt(i);
            if (videoView != null) {
                HomeVideoView homeVideoView = (HomeVideoView) videoView.findViewById(R.id.vedioView);
                if (homeVideoView != null) {
                    homeVideoView.onActivityPause();
                }
            }
        }
    }

    /**
     * One Rect is reused for every visibility check in onScroll, avoiding an allocation on each
     * scroll event.
     */
    private Rect rect = new Rect();

    /**
     * 播放的是否停止
     *
     * @param first_pos
     * @param count
     * @param total_count
     */
    public void onScroll(int first_pos, int count, int total_count) {
        // Decides, for each cached video row, whether its player should run, using the position
        // tag set in getVideoView.
        if (videoViewMap.size() == 0) {
            return;
        }
        for (int i = 0; i < videoViewMap.size(); i++) {
            View videoItemView = videoViewMap.valueAt(i);
            if (videoItemView != null) {
                HomeVideoView homeVideoView = (HomeVideoView) videoItemView.findViewById(R.id.vedioView);
                if (homeVideoView == null) {
                    continue;
                }
                int nowPosition = (int) videoItemView.getTag();

                // The visible window here is offset by two from first_pos and spans count + 1
                // positions; a video row whose tag lies outside it is stopped without measuring.
                if (nowPosition < (first_pos - 2) || nowPosition > (first_pos - 2 + count))//不是可见项，全部停止
                {
                    homeVideoView.setVideoMainVisiable(false);
                    continue;
                }

                // 可见部分超过一半才播放
                boolean isVideoVisiable = homeVideoView.getLocalVisibleRect(rect);
                // A row inside the window plays only when more than half its measured height is
                // visible: with a 400 px player, 200 visible pixels keep it stopped and 201 start
                // it. getLocalVisibleRect returns false when the view is fully clipped.
                if (!isVideoVisiable || (rect.bottom - rect.top) <= ((homeVideoView).getMeasuredHeight() / 2))
                {
                    homeVideoView.setVideoMainVisiable(false);
                } else {
                    homeVideoView.setVideoMainVisiable(true);
                }
            }
        }
    }


    /**
     * Views of the course row, filled by courseItemView.
     */
    private static class CourseItemViewHolder {
        private TitleAndContentView mTitle_and_content;

        private TextView mTv_tag;

        private RoundAngleImageView mRiv_pic;
    }

    /**
     * Views of the paid course recommendation row, filled by payCourseRecommendItemView.
     */
    private static class PayCourseRecommendViewHolder {
        private TextView txtItemTitle;
        private TextView txtLabel;
        private ImageView ivUserIcon;
        private TextView txtDoctorName;
        private TextView txtTheTitle;
    }
}
