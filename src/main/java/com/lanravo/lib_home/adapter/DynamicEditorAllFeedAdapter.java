/*
 * Binds a list of DynamicBean rows to two row layouts, a soft ad and a forwarded topic, chosen
 * from each bean's dtype. getView inflates a layout once per recycled view, stores a holder in its
 * tag, then fills the holder on every bind. Clicks open an ad, a user page or a topic through the
 * app manager, and ad and topic clicks also send a fire-and-forget statistic request. The context
 * must be an LmbBaseActivity, because the binders cast it to set emoji text.
 */
package com.lanravo.lib_home.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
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
import com.lanravo.base.adapter.BaseAdapter;
import com.lanravo.base.domain.Banner;
import com.lanravo.base.domain.DynamicBean;
import com.lanravo.lib_adv.utils.OptionsManager;
import com.lanravo.lib_home.R;
import com.lanravo.skin.SkinUtil;
import com.lanravo.utils.ToolString;

import java.util.ArrayList;

import okhttp3.Call;
import okhttp3.Response;

@SuppressLint("SetJavaScriptEnabled")
public class DynamicEditorAllFeedAdapter extends BaseAdapter {

    private final static int DYNAMIC_AD_SOFT = 0;
    private final static int DYNAMIC_TRANSMIT_TOPIC = 1;
    private final static int TOTAL_TYPE = 2;

    private ArrayList<DynamicBean> arrayList;
    private Context context;
    private LayoutInflater layoutInflater;

    public DynamicEditorAllFeedAdapter(ArrayList<DynamicBean> arrayList, Context context, LayoutInflater layoutInflater) {
        this.arrayList = arrayList;
        this.context = context;
        this.layoutInflater = layoutInflater;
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
     * Maps dtype to a layout: 4 gives the soft-ad type (0), 7 gives the forwarded-topic type (1),
     * and any other value gives -1, for which getView returns an empty View. For example, a bean
     * with dtype 7 at position 3 inflates dynamic_all_feed_transmit_topic_item with a
     * ViewHolderTransmitTopic tag.
     */
    @Override
    public int getItemViewType(int position) {
        long dtype = arrayList.get(position).dtype;
        if (dtype == 4) {
            return DYNAMIC_AD_SOFT;
        } else if (dtype == 7) {
            return DYNAMIC_TRANSMIT_TOPIC;
        } else {
            return -1;
        }
    }

    @Override
    public int getViewTypeCount() {
        // Two layouts can be recycled, matching the two non-negative values returned by
        // getItemViewType.
        return TOTAL_TYPE;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        int viewType = getItemViewType(position);
        View contentView = convertView;
        // A fresh view gets its holder here. A recycled convertView already carries the holder set
        // when it was first inflated, so the second switch can cast getTag directly.
        if (contentView == null) {
            switch (viewType) {
                case DYNAMIC_AD_SOFT:
                    contentView = layoutInflater.inflate(R.layout.dynamic_all_feed_ad_soft_item, parent, false);
                    contentView.setTag(new ViewHolderSoftAD(contentView));
                    break;
                case DYNAMIC_TRANSMIT_TOPIC:
                    contentView = layoutInflater.inflate(R.layout.dynamic_all_feed_transmit_topic_item, parent, false);
                    contentView.setTag(new ViewHolderTransmitTopic(contentView));
                    break;
                default:
                    return new View(context);
            }
        }
        switch (viewType) {
            case DYNAMIC_AD_SOFT:
                doAdSoftAffair((ViewHolderSoftAD) contentView.getTag(), position);
                break;
            case DYNAMIC_TRANSMIT_TOPIC:
                doTransmitTopicAffair((ViewHolderTransmitTopic) contentView.getTag(), position);
                break;
            default:
                return new View(context);
        }
        return contentView;
    }

    /**
     * Fills a soft-ad row: the title goes through the activity's emoji text setter, and only the
     * first picture is shown. The image is hidden when the picture list is missing or empty, or
     * when its first entry is null or has an empty URL. The row click listener is replaced on
     * every bind, so it always captures the current position.
     */
    private void doAdSoftAffair(ViewHolderSoftAD viewHolderSoftAD, final int position) {
        DynamicBean dynamicBean = arrayList.get(position);
        ((LmbBaseActivity) context).setEmojiTextView(viewHolderSoftAD.tvAdSoftContent, dynamicBean.ttitle);
        if (dynamicBean.picture == null || dynamicBean.picture.isEmpty() || dynamicBean.picture.size() <= 0) {
            viewHolderSoftAD.ivAdSoftPic.setVisibility(View.GONE);
        } else {
            DynamicBean.Picture picture = dynamicBean.picture.get(0);
            if (picture != null && !ToolString.isEmpty(picture.picture)) {
                viewHolderSoftAD.ivAdSoftPic.setVisibility(View.VISIBLE);
                imageLoader.displayImage(picture.picture, viewHolderSoftAD.ivAdSoftPic, OptionsManager.optionsPicSmall, new ImageLoadListener());
            } else {
                viewHolderSoftAD.ivAdSoftPic.setVisibility(View.GONE);
            }
        }
        viewHolderSoftAD.llAdSoftParent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startAdActivity(position);
            }
        });
    }

    private void doTransmitTopicAffair(ViewHolderTransmitTopic viewHolderTransmitTopic, final int position) {
        final DynamicBean dynamicBean = arrayList.get(position);
        // Without a forwarded item, the whole forwarded block is hidden and none of its views or
        // listeners are touched.
        if (dynamicBean.forward != null) {
            viewHolderTransmitTopic.llTransmitedTopicParent.setVisibility(View.VISIBLE);
            viewHolderTransmitTopic.tvTransmitedTopicNickname.setText(dynamicBean.forward.nickname);
            ((LmbBaseActivity) context).setEmojiTextView(viewHolderTransmitTopic.tvTransmitedTopicTitle, dynamicBean.forward.ttitle);
            ((LmbBaseActivity) context).setEmojiTextView(viewHolderTransmitTopic.tvTransmitedTopicContent, dynamicBean.forward.tcontent);
            imageLoader.displayImage(dynamicBean.forward.face, viewHolderTransmitTopic.rivTransmitedTopicUserHead, OptionsManager.roundedOptions);
            if (!TextUtils.isEmpty(dynamicBean.forward.auth_icon)) {
                viewHolderTransmitTopic.identity_img.setVisibility(View.VISIBLE);
                imageLoader.displayImage(dynamicBean.forward.auth_icon, viewHolderTransmitTopic.identity_img);
            } else {
                viewHolderTransmitTopic.identity_img.setVisibility(View.GONE);
            }
            viewHolderTransmitTopic.rivTransmitedTopicUserHead.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The uid is turned into a string by concatenation before it is passed to the
                    // user page.
                    startGeRenZiLiao(dynamicBean.forward.uid + "");
                }
            });
            // The count is shown with a fixed suffix, so a count of 12 reads "12 回复".
            viewHolderTransmitTopic.comments.setText(dynamicBean.forward.comments + " 回复");
            // Only the first forwarded picture is used. It is hidden when the list is missing or
            // empty, or when its first URL is empty.
            if (dynamicBean.forward.picture == null || dynamicBean.forward.picture.size() <= 0 || ToolString.isEmpty(dynamicBean.forward.picture.get(0).picture)) {
                viewHolderTransmitTopic.ivTransmitedTopicPhoto.setVisibility(View.GONE);
            } else {
                viewHolderTransmitTopic.ivTransmitedTopicPhoto.setVisibility(View.VISIBLE);
                imageLoader.displayImage(dynamicBean.forward.picture.get(0).picture, viewHolderTransmitTopic.ivTransmitedTopicPhoto, OptionsManager.optionsPicMidle);
            }
            viewHolderTransmitTopic.llTransmitTopicParent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The whole row opens the forwarded topic's tid, and startTopic then records a
                    // statistic for that same id.
                    startTopic(String.valueOf(dynamicBean.forward.tid));
                }
            });
        } else {
            viewHolderTransmitTopic.llTransmitedTopicParent.setVisibility(View.GONE);
        }
    }

    private void startGeRenZiLiao(String uid) {
        AppManagerWrapper.getInstance().getAppManger().startUserActivity(context, null, uid, -1);
    }

    /**
     * Builds a Banner from the row and hands it to the app manager's ad jump. When link_type is
     * "1", tid is taken from link_param; otherwise it is the bean's own tid. url is always
     * link_param, so for link_type "1" and link_param "123", both tid and url are "123".
     */
    private void startAdActivity(int arrayPosition) {
        DynamicBean entity = arrayList.get(arrayPosition);
        Banner banner = new Banner();
        banner.type = entity.link_type;
        banner.title = entity.ttitle;
        if ("1".equals(banner.type)) {
            banner.tid = entity.link_param + "";
        } else {
            banner.tid = entity.tid + "";
        }
        banner.url = entity.link_param;
        AppManagerWrapper.getInstance().getAppManger().startjumpAD(context, banner, null, null);
        // The statistic is sent after the jump has started. Any exception from building or sending
        // it is swallowed, so it cannot affect the jump.
        try {
            collect(entity.id + "");
        } catch (Exception e) {

        }
    }

    private void startTopic(String topicId) {
        // The topic detail opens first, then the statistic request is sent with the topic id.
        AppManagerWrapper.getInstance().getAppManger().startTopicDetail(context, topicId, 62);
        collect(topicId);
    }

    /**
     * Sends a GET request to the host's statistic path with the given id and a typeid of "1". The
     * success callback is empty and the response is ignored, so a request failure does not reach
     * the user.
     */
    private void collect(String id) {
        OkGo.get(BaseDefine.host + "/dynamic-dlist/statistic").params("id", id).params("typeid", "1").execute(new StringCallback() {
            @Override
            public void onSuccess(String response, Call call, Response response1) {
            }
        });
    }


    /**
     * Looks up the soft-ad row's views once when the row is inflated, then applies SkinUtil to the
     * whole row view.
     */
    private static class ViewHolderSoftAD {

        TextView tvAdSoftContent; // 内容标题
        ImageView ivAdSoftPic; // 图片
        LinearLayout llAdSoftParent;

        private ViewHolderSoftAD(View view) {
            tvAdSoftContent = (TextView) view.findViewById(R.id.tv_ad_soft_content);
            ivAdSoftPic = (ImageView) view.findViewById(R.id.iv_ad_soft_pic);
            llAdSoftParent = (LinearLayout) view.findViewById(R.id.ll_ad_soft_parent);
            SkinUtil.injectSkin(view);
        }
    }

    /**
     * llTransmitTopicParent is the clickable outer row, and llTransmitedTopicParent is the inner
     * block that is shown or hidden depending on whether the bean has a forwarded item.
     */
    private static class ViewHolderTransmitTopic {

        LinearLayout llTransmitTopicParent;

        //被转发信息
        LinearLayout llTransmitedTopicParent;

        ImageView rivTransmitedTopicUserHead;
        TextView tvTransmitedTopicNickname;
        TextView tvTransmitedTopicTitle;
        TextView tvTransmitedTopicContent;
        TextView comments;
        ImageView ivTransmitedTopicPhoto;
        ImageView identity_img;

        private ViewHolderTransmitTopic(View view) {
            tvTransmitedTopicNickname = (TextView) view.findViewById(R.id.tv_transmited_topic_nickname);
            tvTransmitedTopicContent = (TextView) view.findViewById(R.id.tv_transmited_topic_content);
            tvTransmitedTopicTitle = (TextView) view.findViewById(R.id.tv_transmited_topic_title);
            comments = (TextView) view.findViewById(R.id.comments);
            rivTransmitedTopicUserHead = (ImageView) view.findViewById(R.id.riv_transmited_topic_head);
            llTransmitedTopicParent = (LinearLayout) view.findViewById(R.id.ll_transmited_topic_parent);
            llTransmitTopicParent = (LinearLayout) view.findViewById(R.id.ll_transmit_topic_parent);
            ivTransmitedTopicPhoto = (ImageView) view.findViewById(R.id.iv_transmited_topic_photo);
            identity_img = (ImageView) view.findViewById(R.id.identity_img);
            SkinUtil.injectSkin(view);
        }
    }

}
