/*
 * Binds a mixed feed of DynamicBean items to an AdapterView, mapping each bean's numeric dtype to
 * one of six row view types and filling the matching view holder. getView inflates a layout only
 * when no recycled view is passed and caches the holder in the view tag. It then hands the holder
 * and position to one of four bind methods: posts and status updates, knowledge cards, soft ads or
 * hard ads. Click listeners read the bean back from view tags, route by dtype and from to detail
 * screens through the app manager, and report analytics through collectDynamicFeedItemStrData and,
 * for some from values, a background statistics request in collect. The caller's bean list is
 * shared and changed in place by deleteItem, setFocusStatus, setItemType and the picture padding
 * in gvLoadPic.
 */
package com.lanravo.lib_home.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.lanravo.MaMaHelp.base.DressUpDetailBigImgActivity;
import com.lanravo.MaMaHelp.lib_home.DynamicAllFeedActivity;
import com.lanravo.base.AppManagerWrapper;
import com.lanravo.base.BaseDefine;
import com.lanravo.base.BaseTools;
import com.lanravo.base.adapter.BaseAdapter;
import com.lanravo.base.domain.Banner;
import com.lanravo.base.domain.DressUpBean;
import com.lanravo.base.domain.DynamicBean;
import com.lanravo.base.utils.AnalyticsEvent;
import com.lanravo.base.utils.EmojiLoadTools;
import com.lanravo.base.view.EmojiTextView;
import com.lanravo.base.view.TitleAndContentView;
import com.lanravo.base.widget.EmojiUtils;
import com.lanravo.lib_adv.utils.BrushAd;
import com.lanravo.lib_adv.utils.OptionsManager;
import com.lanravo.lib_home.R;
import com.lanravo.mallLib.MaMaHelp.base.utils.HttpRequest;
import com.lanravo.mallLib.MaMaHelp.base.utils.LmbToast;
import com.lanravo.mallLib.MaMaHelp.base.utils.StringUtils;
import com.lanravo.mallLib.base.view.MyGridView;
import com.lanravo.skin.SkinManager;
import com.lanravo.skin.SkinUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;

/**
 * Holds the caller's bean list, the host activity used for every navigation and toast, and the
 * inflater. imageLoader and executorService are used here without a declaration in this class, so
 * they come from the BaseAdapter superclass.
 */
@SuppressLint("SetJavaScriptEnabled")
public class DynamicAdapter extends BaseAdapter {

    private static final String TAG = "DynamicAdapter";
    /**
     * Row view types returned by getItemViewType. The list recycles views per type index, so every
     * value here must stay between 0 and TOTAL_TYPE - 1.
     */
    public static final int DYNAMIC_OLD_ITEM_FRESH_TOPIC = 0;//话题 最新进度 附近的人 关注feed
    public static final int DYNAMIC_KONWLEDGE = 1;//孕宝宝 孕前期的视频知识 文章 知识
    public static final int DYNAMIC_TRANSMIT_TOPIC = 2;//转发的 话题 帖子 知识 商品等
    public static final int DYNAMIC_AD_SOFT = 3;//软推广
    public static final int DYNAMIC_AD_HARD = 4;// 硬推广
    /**
     * Used for dtype 8; it shares the knowledge layout, holder and binder with DYNAMIC_KONWLEDGE.
     */
    private static final int DYNAMIC_PREGNANT_REMIND = 5;

    /**
     * Returned by getViewTypeCount and must match the six distinct type values above, 0 through 5.
     */
    public static final int TOTAL_TYPE = 6;//帖子、知识、转发和几个广告
    private ArrayList<DynamicBean> arrayList;
    private Activity activity;
    private LayoutInflater layoutInflater;
    /**
     * Read once in the constructor; the width is the fallback for sizing a hard ad image that has
     * not been measured yet.
     */
    protected int mScreenWidth;
    protected int mScreenHeight;

    /**
     * Keeps the caller's list by reference rather than copying it, so changes the caller makes
     * become visible after notifyDataSetChanged.
     */
    public DynamicAdapter(ArrayList<DynamicBean> arrayList,
                          Activity context, LayoutInflater layoutInflater) {
        this.arrayList = arrayList;
        this.activity = context;
        this.layoutInflater = layoutInflater;
        Point screen = BaseTools.getScreenSize(context);
        mScreenWidth = screen.x;
        mScreenHeight = screen.y;
    }

    @Override
    public int getCount() {
        return arrayList.size();
    }

    @Override
    public DynamicBean getItem(int position) {
        return arrayList.get(position);
    }

    /**
     * Removes from the shared list and redraws; the position must be within 0 to size - 1, or
     * ArrayList throws IndexOutOfBoundsException.
     */
    public void deleteItem(int position) {
        arrayList.remove(position);
        notifyDataSetChanged();
    }

    /**
     * Flips isfocus on every bean with this uid, because one user can own several rows; calling it
     * twice for the same uid restores the old state. It does not call notifyDataSetChanged, so the
     * caller must refresh for the change to show.
     */
    public void setFocusStatus(long uid) {
        for (DynamicBean tempDynamicBean : arrayList) {
            long tempUid = tempDynamicBean.uid;
            if (uid == tempUid) {
                tempDynamicBean.isfocus = !tempDynamicBean.isfocus;
            }
        }
    }

    /**
     * Topic rows (dtype 1) keep their dtype and only get fname and from updated through
     * setTopicItemType. Every other row takes the given type, and fname follows isfocus. The list
     * is refreshed even when the bean is null.
     */
    public void setItemType(int position, long type) {
        DynamicBean bean = getItem(position);
        if (bean != null) {
            if (1 == bean.dtype) {
                setTopicItemType(position);
            } else {
                bean.dtype = type;
                if (bean.isfocus) {
                    bean.fname = "我的关注";
                } else {
                    bean.fname = "附近的人";
                }
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Sets from to 1 for a followed author and 0 otherwise. setFeedTitle and feedFromClick read
     * from later: 1 forces the followed label and makes the title open the full feed list, while 0
     * makes it open the board detail by bid.
     */
    private void setTopicItemType(int position) {
        DynamicBean bean = getItem(position);
        if (bean != null) {
            if (bean.isfocus) {
                bean.fname = "我的关注";
                bean.from = 1;
            } else {
                bean.fname = "热门贴";
                bean.from = 0;
            }
        }
    }

    @Override
    public int getItemViewType(int position) {
        long itemType = arrayList.get(position).dtype;
        // dtype 1, 2 and 3 map to type 0, and so does any unlisted value such as 9. The other
        // mappings are 6 to 1, 7 to 2, 4 to 3, 5 to 4 and 8 to 5. For example, a bean with dtype 4
        // gets type 3 and is drawn as a soft ad.
        int retutnType = itemType == 1 ? DYNAMIC_OLD_ITEM_FRESH_TOPIC : itemType == 2 ? DYNAMIC_OLD_ITEM_FRESH_TOPIC : itemType == 3 ? DYNAMIC_OLD_ITEM_FRESH_TOPIC : itemType == 6 ? DYNAMIC_KONWLEDGE : itemType == 7 ? DYNAMIC_TRANSMIT_TOPIC
                : itemType == 4 ? DYNAMIC_AD_SOFT : itemType == 5 ? DYNAMIC_AD_HARD : itemType == 8 ? DYNAMIC_PREGNANT_REMIND
                : DYNAMIC_OLD_ITEM_FRESH_TOPIC;
        return retutnType;
    }

    @Override
    public int getViewTypeCount() {
        return TOTAL_TYPE;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int itemType = getItemViewType(position);
        // Inflates only for a fresh row. A recycled row already carries a holder of the right
        // class, because the list hands back only views of the same view type.
        if (null == convertView) {
            switch (itemType) {
                case DYNAMIC_OLD_ITEM_FRESH_TOPIC:
                case DYNAMIC_TRANSMIT_TOPIC://转发帖子 只显示一个帖子 头部显示一段文字
                    convertView = layoutInflater.inflate(R.layout.dynamicitem, null);
                    ViewHolderFreshTopic viewHolderFreshTopic = new ViewHolderFreshTopic(convertView);
                    convertView.setTag(viewHolderFreshTopic);
                    break;
                case DYNAMIC_KONWLEDGE:
                case DYNAMIC_PREGNANT_REMIND:
                    convertView = layoutInflater.inflate(R.layout.dynamic_breed_konwledge_item, null);
                    ViewHolderKnowledge viewHolderKnowledge = new ViewHolderKnowledge(convertView);
                    convertView.setTag(viewHolderKnowledge);
                    break;
                case DYNAMIC_AD_SOFT:
                    convertView = layoutInflater.inflate(R.layout.dynamic_ad_soft_item, null);
                    ViewHolderSoftAD viewHolderSoftAD = new ViewHolderSoftAD(convertView);
                    convertView.setTag(viewHolderSoftAD);
                    break;
                case DYNAMIC_AD_HARD:
                    convertView = layoutInflater.inflate(R.layout.dynamic_ad_hard_item, null);
                    ViewHolderHardAD viewHolderHardAD = new ViewHolderHardAD(convertView);
                    convertView.setTag(viewHolderHardAD);
                    break;
                default:
                    // Blank placeholder for a view type outside the cases above; it gets no
                    // holder, so it is never bound.
                    return new View(activity);
            }
        }
        // Binding runs for fresh and recycled rows alike, so visibility or text set for an earlier
        // bean stays unless the binder for this bean sets it again.
        switch (itemType) {
            case DYNAMIC_OLD_ITEM_FRESH_TOPIC:
            case DYNAMIC_TRANSMIT_TOPIC:
                ViewHolderFreshTopic viewHolderFreshTopic = (ViewHolderFreshTopic) convertView.getTag();
                doFreshTopicAffair(viewHolderFreshTopic, position);
                break;
            case DYNAMIC_KONWLEDGE:
            case DYNAMIC_PREGNANT_REMIND:
                ViewHolderKnowledge viewHolderKnowledge = (ViewHolderKnowledge) convertView.getTag();
                doKnowledgeAffair(viewHolderKnowledge, position);
                break;
            case DYNAMIC_AD_SOFT:
                ViewHolderSoftAD viewHolderSoftAD = (ViewHolderSoftAD) convertView.getTag();
                doAdSoftAffair(viewHolderSoftAD, position);
                break;
            case DYNAMIC_AD_HARD:
                ViewHolderHardAD viewHolderHardAD = (ViewHolderHardAD) convertView.getTag();
                doHardAdAffair(viewHolderHardAD, position);
                break;
            default:
                return new View(activity);
        }
        // Applied after every bind, so views whose visibility or content changed during binding
        // are also styled by the current skin.
        SkinManager.getInstance().injectSkin(convertView);
        return convertView;
    }

    /**
     * Fills a soft ad row with its text, a title chosen by from and the first picture, then wires
     * a click that opens the ad link.
     */
    private void doAdSoftAffair(ViewHolderSoftAD viewHolderSoftAD, int position) {
        // 广告内容描述
        DynamicBean dynamicBean = arrayList.get(position);
        // Non-empty text goes through the emoji loader; empty text hides the view.
        if (!TextUtils.isEmpty(dynamicBean.ttitle)) {
            EmojiLoadTools.getInstance(activity).setEmojiTextView(viewHolderSoftAD.tvAdSoftContent, dynamicBean.ttitle);
        } else {
            viewHolderSoftAD.tvAdSoftContent.setVisibility(View.GONE);
        }
        // 广告 标题
        if (dynamicBean.from == 3) {
            // The title is the nickname plus a recommendation suffix for from 3, the fname for
            // from 4, and the bare nickname otherwise. Default names are written back into the
            // bean, so later binds and clicks see them too.
            if (TextUtils.isEmpty(dynamicBean.nickname)) {
                dynamicBean.nickname = "辣妈小编";
            }
            setFeedTitle(viewHolderSoftAD.tvTitle, dynamicBean, dynamicBean.nickname + "推荐");
        } else if (dynamicBean.from == 4) {
            if (TextUtils.isEmpty(dynamicBean.fname))
                dynamicBean.fname = "辣妈推广";
            setFeedTitle(viewHolderSoftAD.tvTitle, dynamicBean, dynamicBean.fname);
        } else {
            setFeedTitle(viewHolderSoftAD.tvTitle, dynamicBean, dynamicBean.nickname);
        }
        // 广告 图片
        if (dynamicBean.picture != null && dynamicBean.picture.size() > 0 && !dynamicBean.picture.isEmpty()) {
            // Only the first picture is shown, and it must have a non-empty URL.
            DynamicBean.Picture picture = dynamicBean.picture.get(0);
            if (picture != null && !BaseTools.isEmpty(picture.picture)) {
                // The image options depend on the client flag: one flag uses the plain
                // small-picture options, the other uses rounded options with radius 8 and a skin
                // placeholder. Under any other flag no image request is made.
                if (BaseDefine.isClientFlag("lmbang")) {
                    imageLoader.displayImage(picture.picture, viewHolderSoftAD.ivAdSoftPic, OptionsManager.optionsPicSmall, new ImageLoadListener());
                } else if (BaseDefine.isClientFlag("preg")) {
                    imageLoader.displayImage(picture.picture, viewHolderSoftAD.ivAdSoftPic, OptionsManager.setRoundedOptionsPic(SkinUtil.getdrawableByName("sq_loading_small"), 8),
                            new ImageLoadListener());
                }
                // The exposure URL is reported as soon as the picture is bound, not when it
                // finishes loading.
                BrushAd.expoSureUrl(activity, dynamicBean.exposureurl);
            }
        } else {
            viewHolderSoftAD.ivAdSoftPic.setVisibility(View.GONE);
        }

        // 设置控件的点击事件
        viewHolderSoftAD.ll_ad_soft_parent.setTag(R.id.ll_ad_soft_parent, dynamicBean);
        // The listener reads the bean stored under the ll_ad_soft_parent key, which is reset on
        // each bind, so it acts on the bean this row shows now.
        viewHolderSoftAD.ll_ad_soft_parent.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                DynamicBean dynamicBean = (DynamicBean) v.getTag(R.id.ll_ad_soft_parent);
                startAdActivity(dynamicBean);//跳转
                // 打点
                if (3 == dynamicBean.from)
                    collectDynamicFeedItemStrData(activity, "RecommendAd", "5");// feed列表推荐 ——大家广告
                else if (4 == dynamicBean.from)
                    collectDynamicFeedItemStrData(activity, "SoftAd", "5");// 软推广点击—— 软推广
                // The click-tracking URL is reported after navigation and analytics for every from
                // value, including values that log no analytics.
                BrushAd.expoSureUrl(activity, dynamicBean.brushurl);
            }
        });

    }

    /**
     * Fills a hard ad row with its title, an optional subtitle and play icon, and a full-width
     * picture sized to a fixed ratio, then wires a click that plays a video or opens the ad link.
     */
    private void doHardAdAffair(ViewHolderHardAD viewHolderHardAD, int position) {
        DynamicBean dynamicBean = arrayList.get(position);
        if (TextUtils.isEmpty(dynamicBean.nickname))
            dynamicBean.nickname = "辣妈推广";
        setFeedTitle(viewHolderHardAD.title, dynamicBean, dynamicBean.nickname);
        // link_type 9 and 11 show the subtitle and play icon, and any other value hides both. Only
        // 11 is treated as a video when the row is clicked.
        if ("9".equals(dynamicBean.link_type) || "11".equals(dynamicBean.link_type)) {// 显示文本
            viewHolderHardAD.sub_title.setVisibility(View.VISIBLE);
            viewHolderHardAD.sub_title.setText(dynamicBean.title);
            viewHolderHardAD.iv_hard_ad_play.setVisibility(View.VISIBLE);
        } else {
            viewHolderHardAD.sub_title.setVisibility(View.GONE);
            viewHolderHardAD.iv_hard_ad_play.setVisibility(View.GONE);
        }
        if (dynamicBean.picture != null && dynamicBean.picture.size() > 0 && !dynamicBean.picture.isEmpty()) {
            DynamicBean.Picture picture = dynamicBean.picture.get(0);
            if (picture != null && !BaseTools.isEmpty(picture.picture)) {
                // Example for the height set below: an unmeasured view reports width 0 and falls
                // back to a 1080 px screen width, giving 1080 * 380 / 690 = 594 px after integer
                // division.
                int width = viewHolderHardAD.ivHardAdPic.getMeasuredWidth();
                if (width <= 0) {
                    width = mScreenWidth;// 未测量时使用屏幕宽度
                }
                viewHolderHardAD.ivHardAdPic.getLayoutParams().height = width * 380 / 690;// 按 690:380 的比例设置高度
                // Copied into a final local so the load callback reports the exposure of the bean
                // bound now. Unlike the soft ad, exposure is reported only once the image has
                // loaded.
                final String exposureurl = dynamicBean.exposureurl;
                imageLoader.displayImage(picture.picture, viewHolderHardAD.ivHardAdPic, OptionsManager.optionsPicAd, new SimpleImageLoadingListener() {
                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        BrushAd.expoSureUrl(activity, exposureurl);
                    }
                });
            }
        }

        viewHolderHardAD.ll_ad_hard_parent.setTag(R.id.ll_ad_hard_parent, dynamicBean);
        viewHolderHardAD.ll_ad_hard_parent.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                DynamicBean dynamicBean = (DynamicBean) v.getTag(R.id.ll_ad_hard_parent);
                // link_type 11 plays a video with link_param as its source; everything else goes
                // through startAdActivity. Both paths report the click-tracking URL afterwards.
                if ("11".equals(dynamicBean.link_type)) {
                    AppManagerWrapper.getInstance().getAppManger().startVideoPlayerAct(activity, dynamicBean.link_param);
                    collectDynamicFeedItemStrData(activity, "HardAd", "11");//feed点击率——视频广告
                } else {
                    startAdActivity(dynamicBean);//跳转
                    collectDynamicFeedItemStrData(activity, "HardAd", "10");//feed点击率——资讯广告
                }
                BrushAd.expoSureUrl(activity, dynamicBean.brushurl);
            }
        });
    }

    /**
     * 知识
     *
     * @param viewHolderKnowledge
     * @param position
     */

    private void doKnowledgeAffair(ViewHolderKnowledge viewHolderKnowledge,
                                   int position) {
        // Fills a knowledge card: the title, the emoji text, one media block from the first
        // extension, and extra rows for extensions of type 3 and 4.
        DynamicBean dynamicBean = arrayList.get(position);
        // content holds the bean text after EmojiUtils tag conversion, or stays null when the text
        // is missing.
        String content = null;
        if (dynamicBean != null && dynamicBean.content != null) {
            content = EmojiUtils.convertTag(activity, dynamicBean.content);
        }
        setFeedTitle(viewHolderKnowledge.tvBreedTitle, dynamicBean, dynamicBean.fname);
        EmojiLoadTools.getInstance(activity).setEmojiTextView(viewHolderKnowledge.tvBreedContent, content);
        // 第一个扩展属性：视频或图片
        if (dynamicBean.extents != null && !dynamicBean.extents.isEmpty()
                && dynamicBean.extents.size() > 0) {
            // Only the first extension drives the text click and the media block. Extensions of
            // type 3 and 4 anywhere in the list are rendered by the loop further down.
            final DynamicBean.DynamicExtendsItem extendsItem = dynamicBean.extents.get(0);
            // The text becomes clickable only when it is non-empty and a first extension exists.
            // The bean and the extension are stored under two tag keys on the same view, so the
            // listener can read both.
            if (!TextUtils.isEmpty(content) && null != extendsItem) {
                viewHolderKnowledge.tvBreedContent.setTag(dynamicBean);//直接把 dynamicBean 放进去
                viewHolderKnowledge.tvBreedContent.setTag(R.id.ll_video_parent,extendsItem);//针对 视频扩展属性
                viewHolderKnowledge.tvBreedContent.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        DynamicBean dynamicBean = (DynamicBean) v.getTag();
                        final DynamicBean.DynamicExtendsItem extendsItem = (DynamicBean.DynamicExtendsItem) v.getTag(R.id.ll_video_parent);
                        // dtype 6 opens the pregnancy knowledge screen from the bean's date
                        // fields. dtype 8 with from 5 opens the baby sex choice. Every other case
                        // opens the knowledge detail by extension id, which also logs a click name
                        // based on from.
                        if (6 == dynamicBean.dtype) {
                            startPregnantKnowledgeActivity(dynamicBean);
                        }else if (8 == dynamicBean.dtype && dynamicBean.from==5){
                            AppManagerWrapper.getInstance().getAppManger().startChoiceStateAct(activity,"3", 0,-1L,"CHOICE_BABY_SEX", "Dynamic",88, "");
                        }
                        else {
                            startPregBabyKnowledgeActivity(extendsItem.id, dynamicBean.from);
                        }
                    }
                });
            }

            /** 因为有2个知识类型的item 所以要判断一下 */
            if ("1".equals(extendsItem.type) || "2".equals(extendsItem.type)) {
                // Type 1 (video) and type 2 (picture) share one block with a thumbnail and
                // description; only the play icon tells them apart.
                viewHolderKnowledge.llBreedVideoParent.setVisibility(View.VISIBLE);
                viewHolderKnowledge.tvVideoDescript.setText(extendsItem.title);
                imageLoader.displayImage(extendsItem.img, viewHolderKnowledge.ivBreedVideo, OptionsManager.optionsPicMidle, new ImageLoadListener());
                // 展示方式1:类型 为 1 是视频，2 是图片
                if ("1".equals(extendsItem.type)) {
                    viewHolderKnowledge.ivBreedPlay.setVisibility(View.VISIBLE);
                } else {
                    viewHolderKnowledge.ivBreedPlay.setVisibility(View.GONE);
                }

                viewHolderKnowledge.llBreedVideoParent.setTag(dynamicBean);
                viewHolderKnowledge.llBreedVideoParent.setTag(R.id.ll_video_parent, extendsItem);
                viewHolderKnowledge.llBreedVideoParent.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        DynamicBean dynamicBean = (DynamicBean) v.getTag();
                        DynamicBean.DynamicExtendsItem extendsItem = (DynamicBean.DynamicExtendsItem) v.getTag(R.id.ll_video_parent);
                        // Statistics are sent before navigation on every click here. From 5
                        // handles video and picture itself; other sources open the knowledge
                        // detail by extension id.
                        collect(dynamicBean);
                        //展示方式2：数据统计
                        if (5 == dynamicBean.from) {
                            //展示方式1：类型 为 1 是视频，2 是图片
                            if ("1".equals(extendsItem.type)) {
                                AppManagerWrapper.getInstance().getAppManger().startVideoDetailAct(activity, extendsItem.id, "1");
                                collectDynamicFeedItemStrData(activity, "PregKnowage", "2");
                            } else {
                                showSingleBigImg(extendsItem.img);
                            }
                        } else{
                            startPregBabyKnowledgeActivity(extendsItem.id, dynamicBean.from);
                        }
                    }
                });
            } else {//其他类型的item 是不能读里面的内容的
                // Hides the media block for extensions that are neither video nor picture.
                viewHolderKnowledge.llBreedVideoParent.setVisibility(View.GONE);
            }
        }
        /** 其他扩展的布局文件 */
        if (dynamicBean.extents != null && !(dynamicBean.extents.isEmpty())) {
            // Old rows are cleared first because a recycled holder still contains the rows added
            // for the previous bean.
            viewHolderKnowledge.llBreedOtherParent.removeAllViews();//先移除掉其他的所有View

            for (final DynamicBean.DynamicExtendsItem extendsItem : dynamicBean.extents) {
                // Each extension of type 3 or 4 gets a freshly inflated row per bind; other types
                // are skipped.
                if ("3".equals(extendsItem.type) || "4".equals(extendsItem.type)) {

                    View view = layoutInflater.inflate(R.layout.dynamic_breed_konwledge_other_item, null);
                    ImageView ivOtherHead = (ImageView) view.findViewById(R.id.iv_breed_other_head);
                    EmojiTextView etvOtherFname = (EmojiTextView) view.findViewById(R.id.tv_breed_other_nickname);
                    TextView tvOtherContent = (TextView) view.findViewById(R.id.tv_breed_other_content);


                    etvOtherFname.setText(extendsItem.fname);
                    EmojiLoadTools.getInstance(activity).setEmojiTextView(tvOtherContent, extendsItem.title);
                    imageLoader.displayImage(extendsItem.img, ivOtherHead, OptionsManager.options);
                    // Rows of a dtype 8 card are shown without a click listener.
                    if (8 != dynamicBean.dtype) {
                        view.setTag(dynamicBean);
                        // setTag with a key accepts any application resource id, so the row
                        // layout's id serves as the key for the extension.
                        view.setTag(R.layout.dynamic_breed_konwledge_other_item, extendsItem);
                        view.setOnClickListener(new View.OnClickListener() {
                            public void onClick(View v) {
                                DynamicBean dynamicBean = (DynamicBean) v.getTag();
                                DynamicBean.DynamicExtendsItem extendsItem = (DynamicBean.DynamicExtendsItem) v.getTag(R.layout.dynamic_breed_konwledge_other_item);
                                //展示方式2：数据统计
                                if (5 == dynamicBean.from) {
                                    //展示方式1：类型 为 3：知识类型，4:育儿专家
                                    if ("4".equals(extendsItem.type)) {
                                        startArticleAct(extendsItem.id);
                                        collectDynamicFeedItemStrData(activity, "PregKnowage", "7");
                                    } else {
                                        startPregnantKnowledgeActivity(dynamicBean);
                                    }
                                } else {
                                    startPregBabyKnowledgeActivity(extendsItem.id, dynamicBean.from);
                                }
                                collect(dynamicBean);
                                Log.v("collectposition", dynamicBean.from + "");
                            }
                        });
                    }

                    viewHolderKnowledge.llBreedOtherParent.addView(view);//布局中添加View
                }
            }
            // Skins the rows just added, which did not exist when the holder applied the skin.
            SkinUtil.injectSkin(viewHolderKnowledge.llBreedOtherParent);
        }

        // 设置控件的点击事件
        viewHolderKnowledge.viewParent.setTag(R.id.viewparent, dynamicBean);
        viewHolderKnowledge.viewParent.setOnClickListener(parentViewClick);
    }

    /**
     * @param viewHolderFreshTopic
     * @param position
     */
    private void doFreshTopicAffair(ViewHolderFreshTopic viewHolderFreshTopic,
                                    int position) {
        // Fills the shared post/status layout for dtype 1, 2, 3 and 7 and for any unmapped dtype,
        // which gets only the reset defaults, the picture handling and the avatar.
        DynamicBean dynamicBean = arrayList.get(position);
        viewHolderFreshTopic.nicknameEmojiTextView.setText(dynamicBean.nickname);
        // The source label and comment count are hidden first, and each branch turns on what it
        // needs. setFeedTitle makes the source label visible again.
        viewHolderFreshTopic.bangTextView.setVisibility(View.GONE);
        viewHolderFreshTopic.commentTextView.setVisibility(View.GONE);

        long type = dynamicBean.dtype;
        // One line by default; status updates with text raise it to three.
        viewHolderFreshTopic.contentTextView2.setMaxLines(1);
        // Topic post: the title and content go to the combined view, the board name is the source
        // label, and only the comment count is shown.
        if (type == 1) {//话题 帖子 主文
            viewHolderFreshTopic.title_and_content.setText(activity, dynamicBean.ttitle, dynamicBean.tcontent, null);
            setFeedTitle(viewHolderFreshTopic.bangTextView, dynamicBean, dynamicBean.bname);
            viewHolderFreshTopic.gridView.setVisibility(View.GONE);
            viewHolderFreshTopic.llLikeParent.setVisibility(View.GONE);
            viewHolderFreshTopic.commentTextView.setVisibility(View.VISIBLE);
            // Builds the label from the count, for example 12 comments gives "12 回复".
            viewHolderFreshTopic.commentTextView.setText(dynamicBean.comments + " 回复");

        } else if (dynamicBean.dtype == 2) {// 附近的人 最新进度
            viewHolderFreshTopic.bangTextView.setVisibility(View.VISIBLE);
            setFeedTitle(viewHolderFreshTopic.bangTextView, dynamicBean, dynamicBean.fname);
            if (!StringUtils.isEmpty(dynamicBean.content)) {
                viewHolderFreshTopic.contentTextView2.setMaxLines(3);
                EmojiLoadTools.getInstance(activity).setEmojiTextView(viewHolderFreshTopic.contentTextView2, dynamicBean.content);
                viewHolderFreshTopic.contentTextView2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                viewHolderFreshTopic.contentTextView2.setVisibility(View.VISIBLE);
            } else
                viewHolderFreshTopic.contentTextView2.setVisibility(View.GONE);

            viewHolderFreshTopic.collecTextView.setVisibility(View.VISIBLE);
            viewHolderFreshTopic.collecTextView.setText(dynamicBean.likenum + " 赞");
            viewHolderFreshTopic.llLikeParent.setVisibility(View.VISIBLE);//赞和回复总布局

            viewHolderFreshTopic.commentTextView.setVisibility(View.VISIBLE);
            viewHolderFreshTopic.commentTextView.setText(dynamicBean.comments + " 回复");

        } else if (type == 3) {// 我的关注 最新进度
            // Followed status update: the label is always the fixed followed text, whatever fname
            // holds.
            viewHolderFreshTopic.bangTextView.setVisibility(View.VISIBLE);
            setFeedTitle(viewHolderFreshTopic.bangTextView, dynamicBean, "我的关注");

            if (!StringUtils.isEmpty(dynamicBean.content)) {
                viewHolderFreshTopic.contentTextView2.setMaxLines(3);
                EmojiLoadTools.getInstance(activity).setEmojiTextView(viewHolderFreshTopic.contentTextView2, dynamicBean.content);
                viewHolderFreshTopic.contentTextView2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                viewHolderFreshTopic.contentTextView2.setVisibility(View.VISIBLE);
            }
            viewHolderFreshTopic.llLikeParent.setVisibility(View.GONE);//赞和回复总布局
            viewHolderFreshTopic.commentTextView.setVisibility(View.VISIBLE);
            viewHolderFreshTopic.commentTextView.setText(dynamicBean.comments + " 回复");

        } else if (type == 7) {// 转发帖子 显示一个title 和转发的内容
            // Needs forward to be non-null. The original post's title, content, author and comment
            // count are shown, while the source label names the sharer with a recommendation
            // suffix.
            viewHolderFreshTopic.title_and_content.setText(activity, dynamicBean.forward.ttitle, dynamicBean.forward.tcontent, null);
            if (TextUtils.isEmpty(dynamicBean.forward.nickname))
                viewHolderFreshTopic.nicknameEmojiTextView.setVisibility(View.GONE);
            else
                viewHolderFreshTopic.nicknameEmojiTextView.setText(dynamicBean.forward.nickname);

            setFeedTitle(viewHolderFreshTopic.bangTextView, dynamicBean, dynamicBean.nickname + "推荐");
            viewHolderFreshTopic.commentTextView.setVisibility(View.VISIBLE);
            viewHolderFreshTopic.commentTextView.setText(dynamicBean.forward.comments + " 回复");
            viewHolderFreshTopic.gridView.setVisibility(View.GONE);
            viewHolderFreshTopic.llLikeParent.setVisibility(View.GONE);
        }
        // The bean is stored under the viewparent key for parentViewClick, which routes by dtype.
        viewHolderFreshTopic.viewparent.setTag(R.id.viewparent, dynamicBean);
        viewHolderFreshTopic.viewparent.setOnClickListener(parentViewClick);
        // Runs after the branches above and sets the content text visibility again per dtype while
        // choosing between a single photo and the picture grid.
        loadTopicPic(viewHolderFreshTopic, position);
        // 设置用户头像和昵称
        if (type == 7) {// 转发帖子 要显示原帖的头像
            imageLoader.displayImage(dynamicBean.forward.face, viewHolderFreshTopic.iconImageView, OptionsManager.roundedOptions);
            // 判断是否有认证图标显示，没有就不显示
            if (!TextUtils.isEmpty(dynamicBean.forward.auth_icon)) {
                viewHolderFreshTopic.identity_img.setVisibility(View.VISIBLE);
                imageLoader.displayImage(dynamicBean.forward.auth_icon, viewHolderFreshTopic.identity_img);
            } else {
                viewHolderFreshTopic.identity_img.setVisibility(View.GONE);
            }
        } else {

            imageLoader.displayImage(dynamicBean.face, viewHolderFreshTopic.iconImageView, OptionsManager.roundedOptions);
            // 判断是否有认证图标显示，没有就不显示
            if (!TextUtils.isEmpty(dynamicBean.auth_icon)) {
                viewHolderFreshTopic.identity_img.setVisibility(View.VISIBLE);
                imageLoader.displayImage(dynamicBean.auth_icon, viewHolderFreshTopic.identity_img);
            } else {
                viewHolderFreshTopic.identity_img.setVisibility(View.GONE);
            }
        }

        // The avatar and nickname carry the bean so userHeaderClick can open the matching profile.
        viewHolderFreshTopic.iconImageView.setTag(dynamicBean);
        viewHolderFreshTopic.nicknameEmojiTextView.setTag(dynamicBean);
        viewHolderFreshTopic.iconImageView.setOnClickListener(userHeaderClick);
        viewHolderFreshTopic.nicknameEmojiTextView.setOnClickListener(userHeaderClick);
    }

    /**
     * Routes a row tap by dtype, then calls collect for every dtype, including those with no
     * navigation; collect itself sends only for from 3 to 7.
     */
    private void parentItemClick(DynamicBean dynamicBean) {
        switch ((int) dynamicBean.dtype) {

            case 1:// 不同    (话题)的跳转
                // The tid is turned into a String by concatenation; analytics names follow from,
                // with from 1, from 3 and all other values each logged differently.
                startTopic(dynamicBean.tid + "");
                // 打点
                if (1 == dynamicBean.from)
                    collectDynamicFeedItemStrData(activity, "FollowPost", "1");//最新贴子点击数——我的关注
                else if (3 == dynamicBean.from)
                    collectDynamicFeedItemStrData(activity, "RecommendPost", "5");//feed列表推荐——辣妈贴子
                else
                    collectDynamicFeedItemStrData(activity, "HotPost", "1");//最新贴子点击数——热门贴
                break;
            case 2:// 附近的人 (最新进度)的跳转
                startFreshDetailActivity(dynamicBean, "附近的人");
                collectDynamicFeedItemStrData(activity, "NearbyNew", "9");//最新动态点开率——附近的人
                break;
            case 3:// 关注(最新进度)的跳转
                startFreshDetailActivity(dynamicBean, "我的关注");
                collectDynamicFeedItemStrData(activity, "FollowNew", "9");//最新动态点开率——我的关注
                break;
            case 6://孕期知识的跳转
                // A knowledge row navigates only when from is 5; otherwise the tap just reaches
                // collect.
                if (dynamicBean.from == 5) {
                    startPregnantKnowledgeActivity(dynamicBean);
                }
                break;
            case 7:// 转发帖子
                AnalyticsEvent.dynamicCollect(activity, "7");
                // A forwarded post opens the original topic by forward.tid, so forward must be
                // set.
                startTopic(dynamicBean.forward.tid + "");
                if (1 == dynamicBean.from)
                    collectDynamicFeedItemStrData(activity, "FollowPost", "1");//最新贴子点击数——我的关注
                else
                    collectDynamicFeedItemStrData(activity, "HotPost", "1");//最新贴子点击数——热门贴
                break;
            case 8://选择宝宝性别
                // Same baby sex choice screen and arguments as the dtype 8 text click in
                // doKnowledgeAffair.
                AppManagerWrapper.getInstance().getAppManger().startChoiceStateAct(activity,"3", 0,-1L,"CHOICE_BABY_SEX", "Dynamic",88, "");
                break;
            default:
                break;

        }
        collect(dynamicBean);
    }

    // 进入对应来源的全部 feed 列表
    private void startFeedActivity(DynamicBean dynamicBean) {
        // Opens the full feed list for this source, passing from as the type and uid as a String.
        Intent intent = new Intent(activity, DynamicAllFeedActivity.class);
        intent.putExtra("type", dynamicBean.from);
        String title;
        // Title choice: from 1 uses the followed label, from 4 to 7 use fname, any other from uses
        // nickname plus the suffix, or a fixed default when the nickname is empty. For example,
        // from 3 with nickname "A" gives "A推荐" and also logs a recommendation click.
        if (dynamicBean.from == 1) {
            title = "我的关注";
        } else if (dynamicBean.from == 7 || dynamicBean.from == 6 || dynamicBean.from == 5|| dynamicBean.from == 4) {
            title = dynamicBean.fname;
        } else if (!TextUtils.isEmpty(dynamicBean.nickname)) {
            title = dynamicBean.nickname + "推荐";
            if (dynamicBean.from == 3)
                collectDynamicFeedItemStrData(activity, "RecommendPost", "5");//feed列表推荐——辣妈贴子
        } else {
            title = "辣妈推荐";
        }
        intent.putExtra("title", title);
        intent.putExtra("uid", "" + dynamicBean.uid);
        activity.startActivity(intent);
    }

    /**
     * Makes the label visible, stores the bean for feedFromClick and sets the text. From 1 always
     * replaces the passed title with the fixed followed label.
     */
    private void setFeedTitle(TextView tvFeedTitle, DynamicBean dynamicBean, String title) {
        tvFeedTitle.setVisibility(View.VISIBLE);
        tvFeedTitle.setTag(dynamicBean);
        tvFeedTitle.setOnClickListener(feedFromClick);
        switch (dynamicBean.from) {
            case 1:
                title = "我的关注";
                break;
        }
        tvFeedTitle.setText(title);
    }

    /**
     * Source-label tap routing by from: 0 opens the board detail by bid, 1, 3, 4, 6 and 7 open the
     * full feed list, 2 opens the status-update list, and 5 opens pregnancy knowledge. Any other
     * value does nothing.
     */
    private View.OnClickListener feedFromClick = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            DynamicBean dynamicBean = (DynamicBean) v.getTag();
            switch (dynamicBean.from) {
                case 0:
                    AppManagerWrapper.getInstance().getAppManger().startBangDetailActivity(activity, dynamicBean.bid + "", "1_2");
                    break;
                case 1:
                case 3:
                case 4:
                case 6:
                case 7:
                    startFeedActivity(dynamicBean);
                    break;
                case 2:
                    Intent intent = new Intent();
                    // The new-task flag is set on the intent handed to the app manager.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    AppManagerWrapper.getInstance().getAppManger().startFreshNewsActivity(activity, intent);
                    break;
                case 5:
                    startPregnantKnowledgeActivity(dynamicBean);
                    break;

            }
        }
    };

    /**
     * 最新进度 和 话题
     *
     * @param viewHolderFreshTopic
     * @param position
     */

    private void loadTopicPic(ViewHolderFreshTopic viewHolderFreshTopic,
                              int position) {

        // Chooses between the single-photo area and the picture grid for a post/status row.
        DynamicBean dynamicBean = arrayList.get(position);

        // Topics and forwarded posts show one large photo and hide the grid and the plain text.
        if (dynamicBean.dtype == 1 || dynamicBean.dtype == 7) {// 话题 和 转发帖子 显示单张大图
            viewHolderFreshTopic.gridView.setVisibility(View.GONE);
            viewHolderFreshTopic.contentTextView2.setVisibility(View.GONE);

            viewHolderFreshTopic.llContentParent.setVisibility(View.VISIBLE);
            if (dynamicBean.dtype == 1) {
                // A topic shows its own first picture; a forward shows the first picture of the
                // original post.
                if (dynamicBean.picture != null && dynamicBean.picture.size() > 0 && !dynamicBean.picture.isEmpty()) {
                    viewHolderFreshTopic.ivTopicPhoto.setVisibility(View.VISIBLE);
                    String url = dynamicBean.picture.get(0).picture;
                    // Same client-flag split as the soft ad, with medium-size options; under any
                    // other flag the photo is made visible but no image is requested.
                    if (BaseDefine.isClientFlag("lmbang")) {
                        imageLoader.displayImage(url, viewHolderFreshTopic.ivTopicPhoto, OptionsManager.optionsPicMidle);
                    } else if (BaseDefine.isClientFlag("preg")) {
                        imageLoader.displayImage(url, viewHolderFreshTopic.ivTopicPhoto, OptionsManager.setRoundedOptionsPic(SkinUtil.getdrawableByName("sq_loading_midle"), 8));
                    }

                } else {
                    viewHolderFreshTopic.ivTopicPhoto.setVisibility(View.GONE);
                }
            } else if (dynamicBean.dtype == 7) {
                // forward is checked for null here before its pictures are read.
                if (dynamicBean.forward != null && dynamicBean.forward.picture != null
                        && dynamicBean.forward.picture.size() > 0) {
                    viewHolderFreshTopic.ivTopicPhoto.setVisibility(View.VISIBLE);
                    String url = dynamicBean.forward.picture.get(0).picture;
                    if (BaseDefine.isClientFlag("lmbang")) {
                        imageLoader.displayImage(url, viewHolderFreshTopic.ivTopicPhoto, OptionsManager.optionsPicMidle);
                    } else if (BaseDefine.isClientFlag("preg")) {
                        imageLoader.displayImage(url, viewHolderFreshTopic.ivTopicPhoto, OptionsManager.setRoundedOptionsPic(SkinUtil.getdrawableByName("sq_loading_midle"), 8));
                    }
                } else {
                    viewHolderFreshTopic.ivTopicPhoto.setVisibility(View.GONE);
                }
            }

        } else {
            // All other dtypes hide the photo area and show the grid and the plain text line.
            viewHolderFreshTopic.llContentParent.setVisibility(View.GONE);
            viewHolderFreshTopic.gridView.setVisibility(View.VISIBLE);
            viewHolderFreshTopic.contentTextView2.setVisibility(View.VISIBLE);
            gvLoadPic(viewHolderFreshTopic.gridView, dynamicBean);
        }

    }

    private void setOnLongParentListener(View convertView, final int position) {
    }

    /**
     * 如果帖子或话题有图片 进行gridView 里面进行加载
     *
     * @param gridView
     * @param
     */
    private void gvLoadPic(MyGridView gridView, DynamicBean dynamicBean) {
        // 调用imageloader去加载，gridView 图片
        ArrayList<DynamicBean.Picture> picArrayList = dynamicBean.picture;
        // Pads the bean's own picture list with empty Picture objects so the grid fills whole
        // rows. For example, 2 pictures become 3, and 4 or 5 become 6, while exactly 3, or 6 and
        // more, stay as they are. The padding changes the shared bean, so a later bind sees the
        // padded size and adds nothing.
        if (picArrayList != null && !picArrayList.isEmpty()) {
            int size = picArrayList.size();
            if (size < 3) {
                while (picArrayList.size() < 3) {
                    DynamicBean.Picture obj = new DynamicBean.Picture();
                    picArrayList.add(obj);
                }
            } else if (size > 3 && size < 6) {
                while (picArrayList.size() < 6) {
                    DynamicBean.Picture obj = new DynamicBean.Picture();
                    picArrayList.add(obj);
                }
            }
            // A new image adapter is created on every bind, so a recycled grid never keeps the
            // previous bean's pictures.
            DynamicImageAdapter dynamicImageAdapter = new DynamicImageAdapter(activity, picArrayList);
            gridView.setVisibility(View.VISIBLE);
            gridView.setAdapter(dynamicImageAdapter);
            // The padded list and the dtype are stored on the grid; the listener reads them back
            // from the parent rather than from captured locals.
            gridView.setTag(picArrayList);
            gridView.setTag(R.id.fresh_news_photo_gv, dynamicBean.dtype);

            gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view,
                                        int position, long id) {
                    try {
                        // The dtype was stored as a long and comes back as a Long, so it unboxes
                        // here.
                        long type = (Long) parent.getTag(R.id.fresh_news_photo_gv);
                        ArrayList<DynamicBean.Picture> picArrayList = (ArrayList<DynamicBean.Picture>) parent.getTag();
                        // 打点
                        if (3 == type)
                            AnalyticsEvent.dynamicCollect(activity, "10");
                        // Only non-empty URLs go to the viewer. Padding always comes after the
                        // real pictures, so a real cell's position equals its index in this list.
                        ArrayList<String> urlArrayList = new ArrayList<String>();
                        for (int i = 0; i < picArrayList.size(); i++) {
                            String picture = picArrayList.get(i).picture;
                            if (!TextUtils.isEmpty(picture)) {
                                urlArrayList.add(picArrayList.get(i).picture);
                            }
                        }
                        // A padded cell has no URL and acts like a tap on the whole row.
                        String picture = picArrayList.get(position).picture;
                        if (TextUtils.isEmpty(picture)) {
                            parentItemClick(dynamicBean);
                        } else {
                            showBigImg(urlArrayList, position);// 查看大图代码
                        }
                    } catch (Exception e) {
                        // Any failure while reading the tags or building the list is printed, and
                        // the tap is ignored.
                        e.printStackTrace();
                    }
                }
            });
        } else {
            gridView.setVisibility(View.GONE);
        }

    }

    /**
     * Wraps one URL in a list and opens the viewer at index 0; an empty URL does nothing.
     */
    public void showSingleBigImg(String picUrl) {
        if (!BaseTools.isEmpty(picUrl)) {
            ArrayList<String> urlArrayList = new ArrayList<String>();
            urlArrayList.add(picUrl);
            showBigImg(urlArrayList, 0);
        }
    }

    // 查看大图
    public void showBigImg(ArrayList<String> urlArrayList, int position) {
        // Passes the URLs to the big-image screen inside a DressUpBean with the start index. A
        // null or empty list shows an error toast, and so does a position that is not below the
        // feed list's size.
        if (null != urlArrayList && !urlArrayList.isEmpty()) {
            DressUpBean dressupbean = new DressUpBean();
            dressupbean.pic = urlArrayList;
            if (position < arrayList.size()) {
                Intent intent = new Intent(activity, DressUpDetailBigImgActivity.class);
                intent.putExtra("dressUpBean", dressupbean);
                intent.putExtra("currSelectIndex", position);
                activity.startActivity(intent);
            } else {
                LmbToast.makeText(activity, "数据异常", Toast.LENGTH_SHORT).show();
            }
        } else {
            LmbToast.makeText(activity, "数据异常", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Shared by all rows; it reads the bean from the viewparent tag key, ignores a null bean and
     * prints any exception instead of letting it propagate.
     */
    private View.OnClickListener parentViewClick = new View.OnClickListener() {

        public void onClick(View v) {
            try {
                DynamicBean dynamicBean = (DynamicBean) v.getTag(R.id.viewparent);
                if (null != dynamicBean) {
                    parentItemClick(dynamicBean);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * 认证医生 文章详情
     */
    protected void startArticleAct(String id) {
        // Passes the article id as an intent extra to the expert detail screen.
        Intent intent = new Intent();
        intent.putExtra("id", id);
        AppManagerWrapper.getInstance().getAppManger().startPregExpertDetailActivity(activity, intent);
    }

    /**
     * 展示方式：知识、视频详情 Feed流展示的知识的详情（2）
     */
    protected void startPregBabyKnowledgeActivity(String id, int from) {
        // Always passes the same source code "7" to the detail screen. The analytics name depends
        // on from: 6 logs the pre-pregnancy name, and any other value, including 5, logs the
        // parenting name.
        AppManagerWrapper.getInstance().getAppManger().startPregBabyKnowledgeActivity(activity, id, "7");//Feed流展示的知识类型
        if (6 == from)
            collectDynamicFeedItemStrData(activity, "PreparePregKnowage", "3");//知识点击_孕前知识板块Feed流展示
        else
            collectDynamicFeedItemStrData(activity, "EducationKnowage", "3");//知识点击_育儿知识板块Feed流展示
    }

    /**
     * 展示方式：知识、视频详情 孕期知识详情
     *
     * @param
     */
    public void startPregnantKnowledgeActivity(DynamicBean dynamicBean) {
        // Opens pregnancy knowledge from the bean's birthday, start and location_time fields, then
        // logs a click.
        AppManagerWrapper.getInstance().getAppManger().startPregnantKnowledgeActivity(activity,
                dynamicBean.bbbirthday, dynamicBean.start, dynamicBean.location_time);//孕期知识
        collectDynamicFeedItemStrData(activity, "PregKnowage", "8");
    }


    /**
     * 按来源上报点击统计
     *
     * @param dynamicBean
     */
    private void collect(DynamicBean dynamicBean) {
        // Reads from and id before scheduling, with id narrowed from long to int, so the
        // background task does not touch the bean.
        try {
            final int from = dynamicBean.from;
            final int id = (int) dynamicBean.id;
            // The request runs on the inherited executorService, off the calling thread.
            executorService.execute(new Runnable() {
                @Override
                public void run() {
                    LinkedHashMap<String, String> enp = new LinkedHashMap<String, String>();
                    enp.put("id", id + "");
                    // Only from 3 to 7 map to a typeid; any other value returns before a URL is
                    // built, so nothing is sent. For example, from 4 with id 123 sends id "123"
                    // and typeid "2".
                    switch (from) {
                        case 3:
                            enp.put("typeid", "1");
                            break;
                        case 4:
                            enp.put("typeid", "2");//软推广
                            break;
                        case 5:
                            enp.put("typeid", "3");//孕期知识
                            break;
                        case 6:
                            enp.put("typeid", "3");//孕前知识
                            break;
                        case 7:
                            enp.put("typeid", "3");//育儿知识
                            break;
                        default:
                            return;
                    }
                    String url = BaseDefine.host + "/dynamic-dlist/statistic";
                    // The map goes to the statistics path on BaseDefine.host through
                    // HttpRequest.sendGetRequestWithMd5NEW.
                    HttpRequest.sendGetRequestWithMd5NEW(activity, url, enp);
                }
            });
        } catch (Exception e) {
            // Errors raised while scheduling are only logged.
            Log.v("Error", e.toString());
        }
    }

    /**
     * 说明：增加个人资料页面的传入参数
     */
    protected void startGeRenZiLiao(DynamicBean dynamicBean) {
        //Feed流列表_帖子标题点击——资料页打开次数
        if (dynamicBean.dtype == 1) {
            // The analytics name is picked by dtype and then by from. Combinations not listed log
            // nothing, but the profile still opens below.
            if (1 == dynamicBean.from)
                collectDynamicFeedItemStrData(activity, "FollowPost", "5");//最新贴子点击数——我的关注
            else if (3 == dynamicBean.from)
                collectDynamicFeedItemStrData(activity, "RecommendPost", "5");//feed列表推荐——辣妈贴子
            else
                collectDynamicFeedItemStrData(activity, "HotPost", "5");//最新贴子点击数——热门贴
        } else if (dynamicBean.dtype == 2)
            collectDynamicFeedItemStrData(activity, "NearbyNew", "5");//最新动态点开率——附近的人
        else if (dynamicBean.dtype == 3)
            collectDynamicFeedItemStrData(activity, "FollowNew", "5");//最新动态点开率——我的关注
        else if (dynamicBean.dtype == 6) {
            if (5 == dynamicBean.from)
                collectDynamicFeedItemStrData(activity, "PregKnowage", "5");//知识点击数——孕期知识Feed流展示
            else if (6 == dynamicBean.from)
                collectDynamicFeedItemStrData(activity, "PreparePregKnowage", "5");//知识点击_孕前知识板块Feed流展示
            else if (7 == dynamicBean.from)
                collectDynamicFeedItemStrData(activity, "EducationKnowage", "5");//知识点击_育儿知识板块Feed流展示
        } else if (dynamicBean.dtype == 7) {
            if (1 == dynamicBean.from)
                collectDynamicFeedItemStrData(activity, "FollowPost", "5");//转发帖子打开次数——关注
            else if (3 == dynamicBean.from)
                collectDynamicFeedItemStrData(activity, "RecommendPost", "5");//转发帖子打开次数——大家
        } else if (dynamicBean.dtype == 4) {
            if (3 == dynamicBean.from)
                collectDynamicFeedItemStrData(activity, "RecommendAd", "5");//feed列表推荐——大家广告
            else if (4 == dynamicBean.from)
                collectDynamicFeedItemStrData(activity, "SoftAd", "5");//软推广点击—— 软推广
        } else if (dynamicBean.dtype == 8)
            collectDynamicFeedItemStrData(activity, "PregKnowage", "5");//知识点击数——孕期知识Feed流展示
        // A forwarded post opens the original author's profile, yet still passes the sharer's bid
        // and tid as the reference.
        if (dynamicBean.dtype == 7) {
            startGeRenZiLiao(dynamicBean.forward.uid + "", dynamicBean.bid + "", dynamicBean.tid + "");
        } else {
            startGeRenZiLiao(dynamicBean.uid + "", dynamicBean.bid + "", dynamicBean.tid + "");
        }
    }

    /**
     * Logs a profile-open event and starts the user screen with the uid, the reference board and
     * topic ids, and a feedList source marker.
     */
    protected void startGeRenZiLiao(String uid, String bid, String tid) {
        AnalyticsEvent.collectGeRenZiLiaoData(activity, "8");
        // from=feedList  从最新动态列表进入

        Intent intent = new Intent();
        intent.putExtra("uid", uid);
        intent.putExtra("ref_bid", bid);
        intent.putExtra("ref_tid", tid);
        intent.putExtra("from", "feedList");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        AppManagerWrapper.getInstance().getAppManger().startUserActivity(activity, intent, uid);
    }

    protected void startAdActivity(DynamicBean dynamicBean) {
        // Converts the ad fields into a Banner for the shared ad jump. link_param always becomes
        // the url and, for link type "1", also the tid.
        Banner mBanner = new Banner();
        mBanner.type = dynamicBean.link_type;
        mBanner.title = dynamicBean.ttitle;
        if ("1".equals(mBanner.type)) {
            mBanner.tid = dynamicBean.link_param + "";
        }
        mBanner.url = dynamicBean.link_param;
        AppManagerWrapper.getInstance().getAppManger().startjumpAD(activity, mBanner, activity, null);
    }

    private void startFreshDetailActivity(DynamicBean dynamicBean, String title) {

        // Logs the open, then passes the whole bean as freshDetailVO with the section title.
        AnalyticsEvent.dynamicCollect(activity, "9");

        Intent intent = new Intent();
        intent.putExtra("freshDetailVO", dynamicBean);
        intent.putExtra("title", title);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        AppManagerWrapper.getInstance().getAppManger().startFreshDetailActivity(activity, intent);
    }

    /**
     * 进入 话题详情页面
     *
     * @param tid
     */
    private void startTopic(String tid) {
        // Opens the topic detail by tid with a fixed mode argument of 1.
        AppManagerWrapper.getInstance().getAppManger().startTopicDetail(activity, tid, 1);
    }

    /**
     * 动态详情feed流打点[添加附近的人跟我的关注]
     *
     * @param feedItemTypeName 列表项type
     * @param desActName       跳转目标页面
     */
    public static void collectDynamicFeedItemStrData(Context context, String feedItemTypeName, String desActName) {
        // Empty or null arguments become a single space, so the map and the joined string never
        // hold empty values.
        if (BaseTools.isEmpty(desActName)) desActName = " ";
        if (BaseTools.isEmpty(feedItemTypeName)) feedItemTypeName = " ";

        // Joins the two values as " |name| |dest| ", for example ("HardAd", "10") gives " |HardAd|
        // |10| ".
        StringBuilder sbBillId = new StringBuilder();
        sbBillId.append(" |").append(feedItemTypeName).append("| ").append("|").append(desActName)
                .append("| ");
        HashMap<String, String> analyMap = new HashMap<String, String>();
        analyMap.put("FeedActItem", feedItemTypeName);
        analyMap.put("FeedActTo", desActName);
        // Sent with a fixed event id, the two named map entries and the joined string.
        BaseTools.dataStatV7(context, "10041", analyMap, sbBillId.toString());// 10041
    }

    /**
     * 广告 hard
     */
    static class ViewHolderHardAD {
        /**
         * Looks up the hard ad views once per inflated row, applies the skin colors to the title
         * and subtitle, and skins the whole row.
         */
        TextView title;
        TextView sub_title;
        ImageView ivHardAdPic;
        ImageView iv_hard_ad_play;
        public LinearLayout ll_ad_hard_parent;

        ViewHolderHardAD(View convertView) {
            this.title = (TextView) convertView.findViewById(R.id.fresh_news_from_tv);
            this.sub_title = (TextView) convertView.findViewById(R.id.title_text);
            this.ivHardAdPic = (ImageView) convertView.findViewById(R.id.iv_hard_ad_pic);
            this.iv_hard_ad_play = (ImageView) convertView.findViewById(R.id.iv_hard_ad_play);
            this.ll_ad_hard_parent = (LinearLayout) convertView.findViewById(R.id.ll_ad_hard_parent);
            SkinUtil.setTextColor(title, "red_1");
            SkinUtil.setTextColor(sub_title, "gray_5");
            SkinManager.getInstance().injectSkin(convertView);
        }
    }

    /**
     * Holds the soft ad views; the constructor also skins the text colors and the content
     * background.
     */
    static class ViewHolderSoftAD {
        public TextView tvAdSoftContent;
        public TextView tvTitle;
        public ImageView ivAdSoftPic;
        public LinearLayout ll_ad_soft_parent;

        public ViewHolderSoftAD(View convertView) {
            this.tvAdSoftContent = (TextView) convertView.findViewById(R.id.tv_ad_soft_content);
            this.tvTitle = (TextView) convertView.findViewById(R.id.iv_ad_soft_title);
            this.ivAdSoftPic = (ImageView) convertView.findViewById(R.id.iv_ad_soft_pic);
            this.ll_ad_soft_parent = (LinearLayout) convertView.findViewById(R.id.ll_ad_soft_parent);
            SkinUtil.setTextColor(tvTitle, "red_1");
            SkinUtil.setTextColor(tvAdSoftContent, "gray_2");
            SkinUtil.setBackground(convertView.findViewById(R.id.ll_ad_soft_content_parent), "bg_3");
            SkinManager.getInstance().injectSkin(convertView);
        }
    }

    /**
     * Holds the knowledge card views; the video block and the extra-rows container are both
     * refilled on every bind.
     */
    static class ViewHolderKnowledge {
        TextView tvBreedContent;
        TextView tvVideoDescript;
        TextView tvBreedTitle;
        ImageView ivBreedVideo;
        ImageView ivBreedPlay;
        LinearLayout llBreedVideoParent;
        LinearLayout llBreedOtherParent;
        LinearLayout viewParent;

        ViewHolderKnowledge(View convertView) {
            this.tvBreedContent = (TextView) convertView.findViewById(R.id.tv_breed_content);
            this.tvVideoDescript = (TextView) convertView.findViewById(R.id.tv_video_descript);
            this.tvBreedTitle = (TextView) convertView.findViewById(R.id.tv_breed_title);
            this.ivBreedVideo = (ImageView) convertView.findViewById(R.id.iv_breed_knowledge_pic);
            this.ivBreedPlay = (ImageView)convertView.findViewById(R.id.iv_breed_knowledge_play);
            this.llBreedVideoParent = (LinearLayout) convertView.findViewById(R.id.ll_video_parent);
            this.llBreedOtherParent = (LinearLayout) convertView.findViewById(R.id.ll_breed_other_parent);
            this.viewParent = (LinearLayout) convertView.findViewById(R.id.ll_breed_parent);
            SkinUtil.setTextColor(tvBreedTitle, "red_1");
            SkinUtil.setTextColor(tvBreedContent, "gray_2");
            SkinUtil.setTextColor(tvVideoDescript, "gray_f1");
            SkinManager.getInstance().injectSkin(convertView);
        }
    }

    /**
     * Holds the views of the shared post/status layout; llLikeReplyClick is looked up but not used
     * by the binder.
     */
    static class ViewHolderFreshTopic {
        private ImageView iconImageView;
        private ImageView ivTopicPhoto;
        private ImageView identity_img;
        private TextView nicknameEmojiTextView;
        private TextView bangTextView;
        private View llContentParent;
        private TitleAndContentView title_and_content;
        private TextView contentTextView2;
        private TextView commentTextView;
        private TextView collecTextView;
        private MyGridView gridView;
        public LinearLayout llLikeReplyClick;
        public LinearLayout llLikeParent;
        private View viewparent;

        public ViewHolderFreshTopic(View convertView) {
            this.iconImageView = (ImageView) convertView.findViewById(R.id.fresh_news_head_iv);
            this.ivTopicPhoto = (ImageView) convertView.findViewById(R.id.iv_topic_photo);
            this.identity_img = (ImageView) convertView.findViewById(R.id.identity_img);
            this.nicknameEmojiTextView = (TextView) convertView.findViewById(R.id.fresh_news_nickname_tv);
            this.bangTextView = (TextView) convertView.findViewById(R.id.fresh_news_from_tv);
            this.llContentParent = convertView.findViewById(R.id.ll_content_parent);
            this.title_and_content = (TitleAndContentView) convertView.findViewById(R.id.title_and_content);
            this.contentTextView2 = (TextView) convertView.findViewById(R.id.fresh_news_content_tv_2);
            this.commentTextView = (TextView) convertView.findViewById(R.id.comment_count_tv);
            this.collecTextView = (TextView) convertView.findViewById(R.id.fresh_news_reply_tv);
            this.gridView = (MyGridView) convertView.findViewById(R.id.fresh_news_photo_gv);

            this.llLikeReplyClick = (LinearLayout) convertView.findViewById(R.id.ll_like_reply_click);
            this.llLikeParent = (LinearLayout) convertView.findViewById(R.id.ll_like_parent);
            viewparent = convertView.findViewById(R.id.viewparent);
            SkinUtil.setTextColor(bangTextView, "red_1");
            SkinUtil.setTextColor(contentTextView2, "gray_5");
            SkinUtil.setTextColor(nicknameEmojiTextView, "gray_9");
            SkinUtil.setTextColor(collecTextView, "gray_9");
            SkinUtil.setTextColor(commentTextView, "gray_9");
            SkinManager.getInstance().injectSkin(convertView);
        }
    }

    /**
     * Opens the profile for the bean stored on the avatar or nickname, which doFreshTopicAffair
     * sets on each bind.
     */
    private View.OnClickListener userHeaderClick = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            DynamicBean dynamicBean = (DynamicBean) v.getTag();
            startGeRenZiLiao(dynamicBean);
        }
    };


}
