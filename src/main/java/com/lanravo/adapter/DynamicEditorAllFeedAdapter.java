/*
 * Binds a feed list of DynamicBean items into two row layouts: forwarded topics and soft ads.
 * getItemViewType maps each item's dtype to a row type, and getView inflates or reuses a row,
 * stores its view holder in the row's tag, then hands off to a per-type bind method. Taps on a
 * forwarded topic open the user profile or the topic, and taps on an ad open the ad target through
 * Tools.jumpAD. Both the topic and the ad click then send a statistics GET request on
 * executorService. The Context must be a BaseActivity, because both bind methods cast it to one
 * for emoji text.
 */
package com.lanravo.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanravo.MaMaHelp.BaseActivity;
import com.lanravo.MaMaHelp.DressUpDetailBigImgActivity;
import com.lanravo.MaMaHelp.MineActivity;
import com.lanravo.MaMaHelp.R;
import com.lanravo.MaMaHelp.Tools;
import com.lanravo.MaMaHelp.TopicDetailActivity;
import com.lanravo.domain.Banner;
import com.lanravo.domain.DressUpBean;
import com.lanravo.domain.DynamicBean;
import com.lanravo.mallLib.MaMaHelp.Define;
import com.lanravo.mallLib.MaMaHelp.utils.HttpRequest;
import com.lanravo.mallLib.utils.Toast;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

@SuppressLint("SetJavaScriptEnabled")
public class DynamicEditorAllFeedAdapter extends BaseAdapter {
    /**
     * Feed items, indexed by list position; every bind and click handler reads from this same
     * list, so it must not shrink while rows are shown.
     */
    private ArrayList<DynamicBean> arrayList;
    private Context context;
    private LayoutInflater layoutInflater;

    public DynamicEditorAllFeedAdapter(ArrayList<DynamicBean> arrayList, Context context, LayoutInflater layoutInflater) {
        this.arrayList = arrayList;
        this.context = context;
        this.layoutInflater = layoutInflater;
    }

    // 转发话题
    public static final int DYNAMIC_TRANSMIT_TOPIC = 1;

    /**
     * Row type ids must stay in the range 0 to TOTAL_TYPE - 1, because getViewTypeCount reports
     * TOTAL_TYPE.
     */
    public static final int DYNAMIC_AD_SOFT = 0;

    private static final int TOTAL_TYPE = 2;

    public int getCount() {
        return arrayList.size();
    }

    public DynamicBean getItem(int position) {
        return arrayList.get(position);
    }

    public int getItemViewType(int position) {
        // Any dtype other than 7 or 4 yields -1, for which getView returns an empty placeholder
        // View.
        long itemType = arrayList.get(position).dtype;
        // dtype 7 is a forwarded topic, dtype 4 a soft ad
        if (itemType == 7L)
            return DYNAMIC_TRANSMIT_TOPIC;
        if (itemType == 4L)
            return DYNAMIC_AD_SOFT;
        return -1;
    }

    public int getViewTypeCount() {
        return TOTAL_TYPE;
    }

    public View getView(final int position, View convertView, ViewGroup parent) {
        int itemType = getItemViewType(position);
        // Inflation and holder creation happen only for a fresh row; a recycled convertView
        // already carries the holder that matches its type in its tag.
        if (convertView == null) {
            switch (itemType) {
                case DYNAMIC_TRANSMIT_TOPIC: {
                    convertView = layoutInflater.inflate(R.layout.dynamic_all_feed_transmit_topic_item, null);
                    ViewHolderTransmitTopic viewHolderTransmitTopic = new ViewHolderTransmitTopic(convertView);
                    convertView.setTag(viewHolderTransmitTopic);
                    break;
                }

                case DYNAMIC_AD_SOFT: {
                    convertView = layoutInflater.inflate(R.layout.dynamic_all_feed_ad_soft_item, null);
                    ViewHolderSoftAD viewHolderSoftAD = new ViewHolderSoftAD(convertView);
                    convertView.setTag(viewHolderSoftAD);
                    break;
                }
                default:
                    // Unknown types get a blank View with no tag, so they are never treated as one
                    // of the two holder kinds.
                    return new View(context);
            }
        }

        // This second switch runs for new and recycled rows alike, so every field the bind methods
        // touch is reset on each call.
        switch (itemType) {
            case DYNAMIC_TRANSMIT_TOPIC: {
                ViewHolderTransmitTopic viewHolderTransmitTopic = (ViewHolderTransmitTopic) convertView.getTag();
                doTransmitTopicAffair(viewHolderTransmitTopic, position);
                break;
            }
            case DYNAMIC_AD_SOFT: {
                ViewHolderSoftAD viewHolderSoftAD = (ViewHolderSoftAD) convertView.getTag();
                doAdSoftAffair(viewHolderSoftAD, position);
                break;
            }
            default:
                return new View(context);
        }

        return convertView;
    }

    private void doTransmitTopicAffair(ViewHolderTransmitTopic viewHolderTransmitTopic,
                                       int position) {
        final DynamicBean dynamicBean = arrayList.get(position);

        // Visibility is set on both branches because a recycled holder may still show the
        // forwarded block from an earlier item.
        if (dynamicBean.forward != null) {
            viewHolderTransmitTopic.llTransmitedTopicParent.setVisibility(View.VISIBLE);
            viewHolderTransmitTopic.tvTransmitedTopicNickname.setText(dynamicBean.forward.nickname);
            ((BaseActivity) context).setEmojiTextView(viewHolderTransmitTopic.tvTransmitedTopicTitle, dynamicBean.forward.ttitle);
            ((BaseActivity) context).setEmojiTextView(viewHolderTransmitTopic.tvTransmitedTopicContent, dynamicBean.forward.tcontent);
            // Avatar loads with roundedOptions; the photo below uses optionsNormalPic.
            imageLoader.displayImage(dynamicBean.forward.face, viewHolderTransmitTopic.rivTransmitedTopicUserHead,
                    roundedOptions);
            //用户认证标识
            if (!TextUtils.isEmpty(dynamicBean.forward.auth_icon)) {
                viewHolderTransmitTopic.identity_img.setVisibility(View.VISIBLE);
                imageLoader.displayImage(dynamicBean.forward.auth_icon, viewHolderTransmitTopic.identity_img);
            } else {
                viewHolderTransmitTopic.identity_img.setVisibility(View.GONE);
            }
            viewHolderTransmitTopic.rivTransmitedTopicUserHead.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The uid is checked at click time, not at bind time, so a blank uid leaves
                    // the avatar clickable but without effect.
                    if (!TextUtils.isEmpty(dynamicBean.forward.uid)) {
                        startGeRenZiLiao(dynamicBean.forward.uid + "");
                    }
                }
            });
            viewHolderTransmitTopic.comments.setText(dynamicBean.forward.comments + " 回复");
            // Only the first picture is shown; a list whose first entry has an empty URL hides the
            // photo even if later entries have one.
            if (dynamicBean.forward.picture != null && dynamicBean.forward.picture.size() > 0
                    && !Tools.isEmpty(dynamicBean.forward.picture.get(0).picture)) {
                viewHolderTransmitTopic.ivTransmitedTopicPhoto.setVisibility(View.VISIBLE);
                imageLoader.displayImage(dynamicBean.forward.picture.get(0).picture,
                        viewHolderTransmitTopic.ivTransmitedTopicPhoto, optionsNormalPic);
            } else {
                viewHolderTransmitTopic.ivTransmitedTopicPhoto.setVisibility(View.GONE);
            }
            viewHolderTransmitTopic.llTransmitTopicParent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startTopic(dynamicBean.forward.tid);
                }
            });
        } else {
            viewHolderTransmitTopic.llTransmitedTopicParent.setVisibility(View.GONE);
        }
    }

    private void doAdSoftAffair(ViewHolderSoftAD viewHolderSoftAD, final int position) {
        // Ad text comes from the item's own ttitle, not from a forwarded object.
        final DynamicBean dynamicBean = arrayList.get(position);
        ((BaseActivity) context).setEmojiTextView(viewHolderSoftAD.tvAdSoftContent, dynamicBean.ttitle);
        if (dynamicBean.picture != null && !dynamicBean.picture.isEmpty() && dynamicBean.picture.size() > 0) {
            DynamicBean.Picture picture = dynamicBean.picture.get(0);
            if (picture != null && !Tools.isEmpty(picture.picture)) {
                viewHolderSoftAD.ivAdSoftPic.setVisibility(View.VISIBLE);
                imageLoader.displayImage(picture.picture, viewHolderSoftAD.ivAdSoftPic, optionsNormalPic,
                        new ImageLoadListener());
            } else {
                viewHolderSoftAD.ivAdSoftPic.setVisibility(View.GONE);
            }
        } else {
            viewHolderSoftAD.ivAdSoftPic.setVisibility(View.GONE);
        }
        viewHolderSoftAD.llAdSoftParent.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The click handler captures the position rather than the bean, so startAdActivity
                // reads the item that sits at that index when the tap happens.
                startAdActivity(position);
            }
        });
    }

    /**
     * 展示单图
     *
     * @param picUrl
     */
    public void showSingleBigImg(String picUrl) {
        // An empty URL does nothing; otherwise the URL is wrapped in a one-item list and shown
        // from index 0.
        if (!Tools.isEmpty(picUrl)) {
            ArrayList<String> arrayList_ = new ArrayList<String>();
            arrayList_.add(picUrl);
            showBigImg(arrayList_, 0);
        }
    }

    /**
     * 展示大图
     *
     * @param arrayList_
     * @param position
     */
    public void showBigImg(ArrayList<String> arrayList_, int position) {
        // A null or empty list shows an error toast and starts nothing.
        if (arrayList_ == null || arrayList_.isEmpty()) {
            Toast.makeText_2(context, "数据异常", 0).show();
            return;
        }
        DressUpBean dressupbean = new DressUpBean();
        dressupbean.pic = arrayList_;
        // The index is checked against the feed's item count. For example, showSingleBigImg passes
        // 0, which passes whenever the feed has at least one item. The viewer gets the URLs inside
        // a DressUpBean under "dressUpBean" and the start index under "currSelectIndex".
        if (position < arrayList.size()) {
            Intent intent = new Intent(context, DressUpDetailBigImgActivity.class);
            intent.putExtra("dressUpBean", dressupbean);
            intent.putExtra("currSelectIndex", position);
            context.startActivity(intent);
        } else {
            Toast.makeText_2(context, "数据异常", 0).show();
        }
    }

    @SuppressLint("ResourceAsColor")
    public void addIdentifyView(LinearLayout llIdentifyParent, List<DynamicBean.DynamicIdentifyItem> identifyUrlList) {
        // Returns before clearing, so a null or empty list leaves whatever tags the parent already
        // holds.
        if (identifyUrlList == null || identifyUrlList.isEmpty()) {
            return;
        }
        // One LayoutParams instance is shared by every tag; rightMargin is in raw pixels.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.rightMargin = 5;
        // Clearing first lets the same parent be filled again on rebind without piling up
        // duplicate tags.
        llIdentifyParent.removeAllViews();
        for (DynamicBean.DynamicIdentifyItem identifyItem : identifyUrlList) {
            TextView tvIdentify = new TextView(context);
            tvIdentify.setText(identifyItem.name);
            tvIdentify.setTextSize(8);
            tvIdentify.setTextColor(context.getResources().getColor(R.color.lmall_white));
            tvIdentify.setGravity(Gravity.CENTER);
            tvIdentify.setBackgroundResource(R.drawable.textview_shape_bg);
            tvIdentify.setLayoutParams(layoutParams);
            // The cast needs R.drawable.textview_shape_bg to inflate to a GradientDrawable; its
            // fill is then set from the item's color string.
            GradientDrawable mGrad = (GradientDrawable) tvIdentify.getBackground();
            mGrad.setColor(Tools.parseColor(identifyItem.color));
            llIdentifyParent.addView(tvIdentify);
        }
    }

    /**
     * Looks up the soft-ad row's views once per inflated row, so rebinding skips findViewById.
     */
    static class ViewHolderSoftAD {
        TextView tvAdSoftContent;
        ImageView ivAdSoftPic;
        LinearLayout llAdSoftParent;

        public ViewHolderSoftAD(View convertView) {
            tvAdSoftContent = (TextView) convertView.findViewById(R.id.tv_ad_soft_content);
            ivAdSoftPic = (ImageView) convertView.findViewById(R.id.iv_ad_soft_pic);
            llAdSoftParent = (LinearLayout) convertView.findViewById(R.id.ll_ad_soft_parent);
        }
    }

    /**
     * Holds the forwarded-topic row's views. llTransmitTopicParent is the clickable row container
     * and llTransmitedTopicParent is the inner forwarded block that is hidden when forward is
     * null.
     */
    static class ViewHolderTransmitTopic {
        TextView tvTransmitedTopicNickname;
        TextView tvTransmitedTopicContent;
        TextView tvTransmitedTopicTitle;
        TextView comments;
        ImageView rivTransmitedTopicUserHead;
        ImageView ivTransmitedTopicPhoto;
        ImageView identity_img;
        LinearLayout llTransmitTopicParent;
        LinearLayout llTransmitedTopicParent;

        public ViewHolderTransmitTopic(View convertView) {

            tvTransmitedTopicNickname = (TextView) convertView.findViewById(R.id.tv_transmited_topic_nickname);
            tvTransmitedTopicContent = (TextView) convertView.findViewById(R.id.tv_transmited_topic_content);
            tvTransmitedTopicTitle = (TextView) convertView.findViewById(R.id.tv_transmited_topic_title);
            comments = (TextView) convertView.findViewById(R.id.comments);
            rivTransmitedTopicUserHead = (ImageView) convertView.findViewById(R.id.riv_transmited_topic_head);
            llTransmitedTopicParent = (LinearLayout) convertView.findViewById(R.id.ll_transmited_topic_parent);
            llTransmitTopicParent = (LinearLayout) convertView.findViewById(R.id.ll_transmit_topic_parent);
            ivTransmitedTopicPhoto = (ImageView) convertView.findViewById(R.id.iv_transmited_topic_photo);
            identity_img = (ImageView) convertView.findViewById(R.id.identity_img);
        }
    }

    /**
     * Opens the profile screen for the given uid.
     */
    protected void startGeRenZiLiao(String uid) {
        MineActivity.startInstance(context, uid);
    }

    protected void startAdActivity(int position) {
        // Builds a Banner from the feed item so that Tools.jumpAD can route it like any banner
        // tap.
        DynamicBean dynamicBean = arrayList.get(position);
        Banner mBanner = new Banner();
        mBanner.type = dynamicBean.link_type;
        mBanner.title = dynamicBean.ttitle;
        // For link_type "1", link_param is used as the topic id; for any other type the item's own
        // tid is used. url is set to link_param in both cases.
        if ("1".equals(mBanner.type)) {
            mBanner.tid = dynamicBean.link_param + "";
        } else {
            mBanner.tid = dynamicBean.tid + "";
        }
        mBanner.url = dynamicBean.link_param;
        Tools.jumpAD(context, mBanner, null, null);
        // The statistic is reported with the item's own id, after the jump has been started.
        try {
            collect(dynamicBean.id + "");
        } catch (Exception e) {
        }
    }

    /**
     * 启动帖子
     *
     * @param tid
     */
    private void startTopic(String tid) {
        // The statistic is reported with the topic id, not with the feed item id.
        TopicDetailActivity.startTopicDetailAct(context, tid, "21");
        collect(tid);
    }

    private void collect(final String id) {
        try {
            // The request runs off the calling thread on executorService, so the click handler
            // never waits on the network.
            executorService.execute(new Runnable() {
                public void run() {
                    LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
                    // LinkedHashMap keeps the insertion order id then typeid, in case the request
                    // signing depends on parameter order.
                    params.put("id", id);
                    params.put("typeid", "1");

                    String url = Define.host + "/dynamic-dlist/statistic";
                    HttpRequest.sendGetRequestWithMd5NEW(context, url, params);
                }
            });
        } catch (Exception e) {
        }
    }

}
