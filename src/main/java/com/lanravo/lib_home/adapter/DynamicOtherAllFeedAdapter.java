/*
 * Renders a feed of DynamicBean items as three kinds of row, chosen from each bean's dtype:
 * child-care knowledge entries, soft ads and hard ads. getView asks getItemViewType for the kind.
 * On first use it inflates that kind's layout and stores a holder as the view's tag. It then
 * passes the holder and position to the matching bind method. Click listeners set while binding
 * open a knowledge screen, a video player or an ad jump through the app manager. The knowledge and
 * ad-jump paths also fire a statistics GET through collect. The context is cast to LmbBaseActivity
 * for emoji text, so the adapter must be built with an activity of that type.
 */
package com.lanravo.lib_home.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lanravo.MaMaHelp.base.LmbBaseActivity;
import com.lanravo.base.AppManagerWrapper;
import com.lanravo.base.BaseDefine;
import com.lanravo.base.LocalDisplay;
import com.lanravo.base.adapter.BaseAdapter;
import com.lanravo.base.domain.Banner;
import com.lanravo.base.domain.DynamicBean;
import com.lanravo.base.view.EmojiTextView;
import com.lanravo.lib_adv.utils.OptionsManager;
import com.lanravo.lib_home.R;
import com.lanravo.skin.SkinUtil;
import com.lanravo.utils.ToolString;

import java.util.ArrayList;

import okhttp3.Call;
import okhttp3.Response;

@SuppressLint("SetJavaScriptEnabled")
public class DynamicOtherAllFeedAdapter extends BaseAdapter {
    /**
     * View-type ids returned by getItemViewType: dtype 6 maps to 1, dtype 4 to 3 and dtype 5 to 4.
     */
    private static final int DYNAMIC_KONWLEDGE = 1;
    private static final int DYNAMIC_AD_SOFT = 3;
    private static final int DYNAMIC_AD_HARD = 4;

    private ArrayList<DynamicBean> arrayList;
    private Context context;
    private LayoutInflater layoutInflater;

    /**
     * The list is kept by reference, so later changes to it show up on the next getCount and
     * getView calls.
     */
    public DynamicOtherAllFeedAdapter(ArrayList<DynamicBean> arrayList, Context context, LayoutInflater layoutInflater) {
        this.arrayList = arrayList;
        this.context = context;
        this.layoutInflater = layoutInflater;
    }

    @Override
    public int getCount() {
        // A null list yields an empty feed rather than an exception.
        if (arrayList == null) {
            return 0;
        }
        return arrayList.size();
    }

    @Override
    public DynamicBean getItem(int position) {
        return arrayList.get(position);
    }

    @Override
    public int getViewTypeCount() {
        // Reporting five types keeps ids 1, 3 and 4 inside the 0 to 4 range that the list uses to
        // sort recycled views into buckets.
        return 5;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int itemViewType = getItemViewType(position);
        // A holder is built only when a row is inflated; a recycled convertView reuses the holder
        // already in its tag, and the cast below depends on the list handing back a view of the
        // same type.
        if (convertView == null) {
            View view;
            switch (itemViewType) {
                case DYNAMIC_KONWLEDGE:
                    view = layoutInflater.inflate(R.layout.dynamic_all_feed_konwledge_item, parent, false);
                    view.setTag(new ViewHolderKnowledge(view));
                    convertView = view;
                    break;
                case DYNAMIC_AD_SOFT:
                    view = layoutInflater.inflate(R.layout.dynamic_all_feed_ad_soft_item, parent, false);
                    view.setTag(new ViewHolderSoftAD(view));
                    convertView = view;
                    break;
                case DYNAMIC_AD_HARD:
                    view = layoutInflater.inflate(R.layout.dynamic_all_feed_ad_hard_item, parent, false);
                    view.setTag(new ViewHolderHardAD(view));
                    convertView = view;
                    break;
                default:
                    // A dtype with no mapping gets a blank, untagged View, so nothing is bound for
                    // it.
                    return new View(context);
            }
        }
        switch (itemViewType) {
            case DYNAMIC_KONWLEDGE:
                doKnowledgeAffair((ViewHolderKnowledge) convertView.getTag(), position);
                break;
            case DYNAMIC_AD_SOFT:
                doAdSoftAffair((ViewHolderSoftAD) convertView.getTag(), position);
                break;
            case DYNAMIC_AD_HARD:
                doAdHardAffair((ViewHolderHardAD) convertView.getTag(), position);
                break;
            default:
                // Reached when a recycled view is passed for an unmapped type; a fresh empty view
                // is returned instead of the recycled one.
                return new View(context);
        }
        return convertView;
    }

    @Override
    public int getItemViewType(int position) {
        DynamicBean bean = arrayList.get(position);
        long type = bean.dtype;

        // Example: a bean with dtype 5 returns DYNAMIC_AD_HARD (4), and getView inflates the
        // hard-ad layout for it.
        if (type == 4) {
            //软广告
            return DYNAMIC_AD_SOFT;
        } else if (type == 5) {
            //硬广告
            return DYNAMIC_AD_HARD;
        } else if (type == 6) {
            //育儿小知识
            return DYNAMIC_KONWLEDGE;
        }
        // Any other dtype gives -1, which makes getView return an empty view.
        return -1;
    }

    /**
     * The first extent decides the video or picture block, and every extent of type 3 or 4 becomes
     * a small sub-row below it.
     */
    private void doKnowledgeAffair(ViewHolderKnowledge holder, int possition) {
        final DynamicBean bean = arrayList.get(possition);
        ((LmbBaseActivity) context).setEmojiTextView(holder.tvBreedContent, bean.content);
        // When extents is null or empty, the media block keeps whatever visibility the recycled
        // row last had.
        if (bean.extents != null && !bean.extents.isEmpty()) {
            final DynamicBean.DynamicExtendsItem extendsItem = bean.extents.get(0);
            //type:1为视频，2为图片
            if ("1".equals(extendsItem.type) || "2".equals(extendsItem.type))
            {
                holder.llBreedVideoParent.setVisibility(View.VISIBLE);
                holder.tvPicLabel.setText(extendsItem.fname);
                holder.tvVideoDescript.setText(extendsItem.title);
                imageLoader.displayImage(extendsItem.img, holder.ivBreedVideo, OptionsManager.optionsPicLarge, new ImageLoadListener());
                // The play icon is shown only for videos (type 1); pictures (type 2) hide it.
                if ("1".equals(extendsItem.type)) {
                    holder.ivBreedPlay.setVisibility(View.VISIBLE);
                } else {
                    holder.ivBreedPlay.setVisibility(View.GONE);
                }
                // The listener captures this bind's extendsItem, so reassigning it on each bind
                // keeps clicks pointed at the row's current item.
                holder.llBreedVideoParent.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startPregBabyKnowledgeActivity(extendsItem.id);
                    }
                });
            } else {
                holder.llBreedVideoParent.setVisibility(View.GONE);
            }

        }
        if (bean.extents != null && !bean.extents.isEmpty()) {
            // Sub-rows are cleared on every bind, so a recycled row does not keep entries from an
            // earlier position.
            holder.llBreedOtherParent.removeAllViews();
            for (final DynamicBean.DynamicExtendsItem item : bean.extents) {
                // Example: extents typed [1, 3, 4, 2] show the video block from the first item and
                // add two sub-rows, for the 3 and the 4.
                if ("3".equals(item.type) || "4".equals(item.type)) {
                    View view = layoutInflater.inflate(R.layout.dynamic_breed_konwledge_other_item, holder.llBreedOtherParent, false);
                    ImageView ivHead = (ImageView) view.findViewById(R.id.iv_breed_other_head);
                    EmojiTextView tvNickname = (EmojiTextView) view.findViewById(R.id.tv_breed_other_nickname);
                    TextView tvContent = (TextView) view.findViewById(R.id.tv_breed_other_content);
                    tvNickname.setText(item.fname);
                    ((LmbBaseActivity) context).setEmojiTextView(tvContent, item.title);
                    imageLoader.displayImage(item.img, ivHead, OptionsManager.options);
                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            startPregBabyKnowledgeActivity(item.id);
                        }
                    });
                    holder.llBreedOtherParent.addView(view);
                }
            }
        }

    }

    /**
     * Binds a soft ad: its ttitle as emoji text, an optional first picture and a click that goes
     * to the ad jump.
     */
    private void doAdSoftAffair(ViewHolderSoftAD holder, final int position) {
        DynamicBean bean = arrayList.get(position);
        ((LmbBaseActivity) context).setEmojiTextView(holder.tvAdSoftContent, bean.ttitle);
        if (bean.picture != null && !bean.picture.isEmpty() && bean.picture.size() > 0) {
            DynamicBean.Picture picture = bean.picture.get(0);
            // If the first picture is null or has an empty URL, the image view keeps its previous
            // visibility.
            if (picture != null && !ToolString.isEmpty(picture.picture)) {
                holder.ivAdSoftPic.setVisibility(View.VISIBLE);
                imageLoader.displayImage(picture.picture, holder.ivAdSoftPic, OptionsManager.optionsPicMidle, new BaseAdapter.ImageLoadListener());
            }
        } else {
            holder.ivAdSoftPic.setVisibility(View.GONE);
        }
        // Only the position is captured; startAdActivity reads the bean again at click time.
        holder.llAdSoftParent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startAdActivity(position);
            }
        });
    }

    private void doAdHardAffair(ViewHolderHardAD holder, final int position) {
        final DynamicBean dynamicBean = arrayList.get(position);
        if (dynamicBean.picture != null && !dynamicBean.picture.isEmpty() && dynamicBean.picture.size() > 0) {
            // Link types 9 and 11 show the title and the play overlay; every other type hides
            // both.
            if ("9".equals(dynamicBean.link_type) || "11".equals(dynamicBean.link_type)) {
                holder.title_text.setVisibility(View.VISIBLE);
                holder.title_text.setText(dynamicBean.title);
                holder.iv_hard_ad_play.setVisibility(View.VISIBLE);
            } else {
                holder.title_text.setVisibility(View.GONE);
                holder.iv_hard_ad_play.setVisibility(View.GONE);
            }
            DynamicBean.Picture picture = dynamicBean.picture.get(0);
            if ("9".equals(dynamicBean.link_type) || "11".equals(dynamicBean.link_type)) {
                holder.iv_hard_ad_play.setVisibility(View.VISIBLE);
            } else {
                holder.iv_hard_ad_play.setVisibility(View.GONE);
            }
            if (picture != null && !ToolString.isEmpty(picture.picture)) {
                holder.iv_ad_hard_pic.setVisibility(View.VISIBLE);
                // The target width is the screen width minus 30dp of margin. For example, a 1080px
                // screen at density 3 gives 1080 - 90 = 990px, which is handed to the load
                // listener.
                int width = context.getResources().getDisplayMetrics().widthPixels - LocalDisplay.dp2px(30.0F);
                imageLoader.displayImage(picture.picture, holder.iv_ad_hard_pic, OptionsManager.optionsPicAd, new ImageLoadListener(true, width, 0));
            }
        } else {
            holder.iv_ad_hard_pic.setVisibility(View.GONE);
        }
        holder.parentLL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Link type 11 opens the video player directly with link_param and records no
                // statistic; every other type goes through startAdActivity.
                if ("11".equals(dynamicBean.link_type)) {
                    AppManagerWrapper.getInstance().getAppManger().startVideoPlayerAct(context, dynamicBean.link_param);
                } else {
                    startAdActivity(position);
                }
            }
        });
    }

    /**
     * Opens the knowledge screen with the item id and a fixed "from" value of "9", then records a
     * statistic for that id.
     */
    private void startPregBabyKnowledgeActivity(String id) {
        Intent intent = new Intent();
        intent.putExtra("id", id);
        intent.putExtra("from", "9");
        AppManagerWrapper.getInstance().getAppManger().startPregBabyKnowledgeActivity(context, intent);
        collect("" + id);
    }

    /**
     * 跳转广告
     */
    private void startAdActivity(int pos) {
        // Converts the feed bean into a Banner so the shared ad-jump routine can handle it.
        DynamicBean bean = arrayList.get(pos);
        Banner banner = new Banner();
        banner.type = bean.link_type;
        banner.title = bean.ttitle;
        banner.tid = bean.tid + "";
        // For link type "1", tid comes from link_param; otherwise it is the bean's own tid, both
        // turned into strings.
        if ("1".equals(banner.type)) {
            banner.tid = bean.link_param + "";
        } else {
            banner.tid = bean.tid + "";
        }
        // link_param is always used as the url, whatever the link type.
        banner.url = bean.link_param;
        AppManagerWrapper.getInstance().getAppManger().startjumpAD(context, banner, null, null);
        // The jump has already started, and any exception thrown while sending the statistic is
        // swallowed so it does not reach the click handler.
        try {
            collect("" + bean.id);
        } catch (Exception e) {
        }
    }

    private void collect(String id) {
        // Sends an asynchronous GET to host + /dynamic-dlist/statistic with the id and typeid "2".
        // The response body is ignored and no failure handling is defined here.
        OkGo.get(BaseDefine.host + "/dynamic-dlist/statistic").params("id", id).params("typeid", "2").execute(new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {

            }
        });
    }

    //软广告

    private static class ViewHolderSoftAD {
        TextView tvAdSoftContent;
        ImageView ivAdSoftPic;
        LinearLayout llAdSoftParent;

        /**
         * Views are looked up once per inflated row, and skinning is applied once at creation
         * rather than on every bind.
         */
        private ViewHolderSoftAD(View view) {
            tvAdSoftContent = (TextView) view.findViewById(R.id.tv_ad_soft_content);
            ivAdSoftPic = (ImageView) view.findViewById(R.id.iv_ad_soft_pic);
            llAdSoftParent = (LinearLayout) view.findViewById(R.id.ll_ad_soft_parent);

            SkinUtil.injectSkin(view);
        }
    }

    //硬广告
    private static class ViewHolderHardAD {
        View parentLL;
        ImageView iv_ad_hard_pic, iv_hard_ad_play;
        TextView title_text;

        private ViewHolderHardAD(View view) {
            // The hard-ad holder finds its clickable root under the ll_ad_soft_parent id, so the
            // hard-ad layout must declare that id.
            parentLL = view.findViewById(R.id.ll_ad_soft_parent);
            iv_ad_hard_pic = (ImageView) view.findViewById(R.id.iv_ad_hard_pic);
            iv_hard_ad_play = (ImageView) view.findViewById(R.id.iv_hard_ad_play);
            title_text = (TextView) view.findViewById(R.id.title_text);
            // The title colour is set from the "gray_9" skin key before the whole view is skinned.
            SkinUtil.setTextColor(title_text, "gray_9");
            SkinUtil.injectSkin(view);

        }
    }


    //育儿小知识
    private static class ViewHolderKnowledge {
        TextView tvBreedContent;
        TextView tvPicLabel;
        TextView tvVideoDescript;
        ImageView ivBreedVideo;
        ImageView ivBreedPlay;
        LinearLayout llBreedVideoParent;
        LinearLayout llBreedOtherParent;
        LinearLayout viewParent;

        private ViewHolderKnowledge(View view) {


            tvBreedContent = (TextView) view.findViewById(R.id.tv_breed_content);
            tvPicLabel = (TextView) view.findViewById(R.id.tv_pic_label);
            tvVideoDescript = (TextView) view.findViewById(R.id.tv_video_descript);
            // The media block's image and play icon come from the iv_breed_knowledge_* ids, and
            // its container from ll_video_parent.
            ivBreedVideo = (ImageView) view.findViewById(R.id.iv_breed_knowledge_pic);
            ivBreedPlay = (ImageView) view.findViewById(R.id.iv_breed_knowledge_play);
            llBreedVideoParent = (LinearLayout) view.findViewById(R.id.ll_video_parent);
            llBreedOtherParent = (LinearLayout) view.findViewById(R.id.ll_breed_other_parent);
            viewParent = (LinearLayout) view.findViewById(R.id.ll_breed_parent);
            SkinUtil.injectSkin(view);
        }
    }


}
