/*
 * Base for group-chat message adapters: it shows the message list in reverse order and inflates
 * and skins each row once. Binding content is left to subclasses, which get the ViewHolder from
 * the tag that getView stores and fill it using helpers such as bindAudio and bindGif. Every row
 * layout holds both a left variant and a right variant of each message kind. The helpers use the
 * right views for sent messages and the left views for received ones. ViewHolder.setAllGone hides
 * the optional regions so a binder can reveal only the parts its message needs on a recycled row.
 */
package com.lanravo.lib_message.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bratenix.DefaultImageLoadConfig;
import com.bratenix.ImageLoadConfig;
import com.bratenix.ImageLoaderNew;
import com.bratenix.SimpleLoaderListener;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.lanravo.base.LocalDisplay;
import com.lanravo.base.adapter.BaseAdapter;
import com.lanravo.base.view.EmojiTextView;
import com.lanravo.lib_message.R;
import com.lanravo.lib_message.domain.GroupChatMsg;
import com.lanravo.lib_message.views.GroupChatTaskItemView;
import com.lanravo.skin.SkinUtil;
import com.lanravo.widget.RatioImageView;

import java.util.List;

public abstract class ChatBaseAdapter extends BaseAdapter {
    
    /**
     * Caches the sub-views of group_chat_msg_detail_item so each row calls findViewById only once.
     * content_rl, content_tv, old_image, member_touXiang, member_identity and right_unread_image
     * are not looked up in the constructor and start as null.
     */
    protected static class ViewHolder {
        RelativeLayout content_rl;
        TextView content_tv;
        RelativeLayout left_ll;
        RelativeLayout right_ll;
   

        ImageView left_image;
        ImageView right_image;
        ImageView member_touXiang;
        TextView shadow_tv;
        EmojiTextView nickname_tv;
        TextView left_date_tv;
        TextView right_date_tv;

        // 邦引用区域
        TextView left_share_bang_title_tv;
        TextView right_share_bang_title_tv;
        EmojiTextView right_share_title_tv;
        RelativeLayout right_share_content_rl;
        EmojiTextView right_share_content_tv;
        ImageView right_share_image;
        ProgressBar right_share_image_progress;
        RelativeLayout right_share_mcontent_rl;



        ImageView right_no_send_image;
        ProgressBar right_progress;
        ImageView right_iv_play_icon;
        ProgressBar right_image_progress;
        EmojiTextView left_share_title_tv;
        RelativeLayout left_share_content_rl;
        EmojiTextView left_share_content_tv;
        ImageView left_iv_play_icon;
        ImageView left_share_image;
        TextView left_error_tv;
        RelativeLayout left_share_mcontent_rl;

        TextView right_error_tv;
        TextView right_video_time_tv;
        TextView left_video_time_tv;
        ImageView old_image;
        ImageView left_unread_image;
        ImageView right_unread_image;
        RelativeLayout left_touXiang_fl;
        RelativeLayout right_touXiang_fl;

        FrameLayout right_share_location_rl;
        TextView right_share_location_tv;
        FrameLayout left_share_location_rl;
        TextView left_share_location_tv;
        ImageView member_identity;

        LinearLayout left_share_ext;
        TextView left_share_ext_btn;
        TextView left_share_ext_text;
        LinearLayout right_share_ext;
        TextView right_share_ext_btn;
        TextView right_share_ext_text;

        RelativeLayout rlWelcome;
        TextView tvWelcome;

        GroupChatTaskItemView chatTaskItemView;
        GroupChatTaskItemView myChatTaskItemView;

        LinearLayout ll_pic_link_left;
        LinearLayout ll_pic_link_right;
        TextView tv_pic_link_text_left;
        TextView tv_pic_link_text_right;
        RatioImageView iv_pic_link_left;
        RatioImageView iv_pic_link_right;
        
       

        /**
         * Each cast must match the widget type in the layout, or inflation of a new row throws
         * ClassCastException. An id that is absent from the layout leaves its field null, and
         * setAllGone would then fail on it.
         */
        public ViewHolder(View view) {
            left_ll = (RelativeLayout) view.findViewById(R.id.left_ll);
            right_ll = (RelativeLayout) view.findViewById(R.id.right_ll);

            left_image = (ImageView) view.findViewById(R.id.left_image);
            right_image = (ImageView) view.findViewById(R.id.right_image);
            shadow_tv = (TextView) view.findViewById(R.id.shadow_tv);
            left_date_tv = (TextView) view.findViewById(R.id.left_date_tv);

            right_date_tv = (TextView) view.findViewById(R.id.right_date_tv);

            // 邦引用区域
            left_share_bang_title_tv = (TextView) view.findViewById(R.id.left_share_bang_title_tv);
            right_share_bang_title_tv = (TextView) view.findViewById(R.id.right_share_bang_title_tv);
            nickname_tv = (EmojiTextView) view.findViewById(R.id.nickname_tv);
            right_share_title_tv = (EmojiTextView) view.findViewById(R.id.right_share_title_tv);
            right_share_content_rl = (RelativeLayout) view.findViewById(R.id.right_share_content_rl);
            right_share_content_tv = (EmojiTextView) view.findViewById(R.id.right_share_content_tv);
            right_share_image = (ImageView) view.findViewById(R.id.right_share_image);
            right_iv_play_icon = (ImageView) view.findViewById(R.id.right_iv_play_icon);
            right_share_image_progress = (ProgressBar) view.findViewById(R.id.right_share_image_progress);
            right_share_mcontent_rl = (RelativeLayout) view.findViewById(R.id.right_share_mcontent_rl);

            right_no_send_image = (ImageView) view.findViewById(R.id.right_no_send_image);
            right_progress = (ProgressBar) view.findViewById(R.id.right_progress);
            right_image_progress = (ProgressBar) view.findViewById(R.id.right_image_progress);
            left_share_title_tv = (EmojiTextView) view.findViewById(R.id.left_share_title_tv);
            left_share_content_rl = (RelativeLayout) view.findViewById(R.id.left_share_content_rl);
            left_share_content_tv = (EmojiTextView) view.findViewById(R.id.left_share_content_tv);
            left_iv_play_icon = (ImageView) view.findViewById(R.id.left_iv_play_icon);
            left_share_image = (ImageView) view.findViewById(R.id.left_share_image);
            left_error_tv = (TextView) view.findViewById(R.id.left_error_tv);
            left_share_mcontent_rl = (RelativeLayout) view.findViewById(R.id.left_share_mcontent_rl);

            right_error_tv = (TextView) view.findViewById(R.id.right_error_tv);
            right_video_time_tv = (TextView) view.findViewById(R.id.right_video_time_tv);
            left_video_time_tv = (TextView) view.findViewById(R.id.left_video_time_tv);
            left_unread_image = (ImageView) view.findViewById(R.id.left_unread_image);
            left_touXiang_fl = (RelativeLayout) view.findViewById(R.id.left_touXiang_fl);
            right_touXiang_fl = (RelativeLayout) view.findViewById(R.id.right_touXiang_fl);

            right_share_location_rl = (FrameLayout) view.findViewById(R.id.right_share_location_rl);
            right_share_location_tv = (TextView) view.findViewById(R.id.right_share_location_tv);
            left_share_location_rl = (FrameLayout) view.findViewById(R.id.left_share_location_rl);
            left_share_location_tv = (TextView) view.findViewById(R.id.left_share_location_tv);
            left_share_ext = (LinearLayout)view.findViewById(R.id.left_share_ext);
            left_share_ext_btn = (TextView)view.findViewById(R.id.left_share_ext_btn);
            left_share_ext_text = (TextView) view.findViewById(R.id.left_share_ext_text);
            right_share_ext = (LinearLayout)view.findViewById(R.id.right_share_ext);
            right_share_ext_btn = (TextView)view.findViewById(R.id.right_share_ext_btn);
            right_share_ext_text = (TextView) view.findViewById(R.id.right_share_ext_text);

            rlWelcome = (RelativeLayout) view.findViewById(R.id.rl_welcome);
            tvWelcome = (TextView) view.findViewById(R.id.tv_welcome);

            //一起喵挑战列表
            chatTaskItemView = (GroupChatTaskItemView) view.findViewById(R.id.gct_item);
            //自己的一起喵挑战
            myChatTaskItemView = (GroupChatTaskItemView) view.findViewById(R.id.my_gct_item);

            ll_pic_link_left = (LinearLayout)view.findViewById(R.id.ll_pic_link_left);
            ll_pic_link_right = (LinearLayout)view.findViewById(R.id.ll_pic_link_right);
            tv_pic_link_text_left = (TextView)view.findViewById(R.id.tv_pic_link_text_left);
            tv_pic_link_text_right = (TextView)view.findViewById(R.id.tv_pic_link_text_right);
            iv_pic_link_left = (RatioImageView) view.findViewById(R.id.iv_pic_link_left);
            iv_pic_link_right = (RatioImageView) view.findViewById(R.id.iv_pic_link_right);

        }

        /**
         * Recycled rows keep the visibility from their previous message, so a binder resets them
         * here before showing its own parts. The avatar frames and the left and right play icons
         * are not touched, so their visibility carries over from the previous binding.
         */
        public void setAllGone() {
            left_ll.setVisibility(View.GONE);
            right_ll.setVisibility(View.GONE);
            left_image.setVisibility(View.GONE);
            right_image.setVisibility(View.GONE);
            shadow_tv.setVisibility(View.GONE);
            left_date_tv.setVisibility(View.GONE);
            right_date_tv.setVisibility(View.GONE);
            // 邦引用区域

            left_share_bang_title_tv.setVisibility(View.GONE);
            right_share_bang_title_tv.setVisibility(View.GONE);

            nickname_tv.setVisibility(View.GONE);
            right_share_title_tv.setVisibility(View.GONE);
            right_share_content_rl.setVisibility(View.GONE);
            right_share_content_tv.setVisibility(View.GONE);
            right_share_image.setVisibility(View.GONE);
            right_share_image_progress.setVisibility(View.GONE);
            right_share_mcontent_rl.setVisibility(View.GONE);

            right_no_send_image.setVisibility(View.GONE);
            right_progress.setVisibility(View.GONE);
            right_image_progress.setVisibility(View.GONE);
            left_share_title_tv.setVisibility(View.GONE);
            left_share_content_rl.setVisibility(View.GONE);
            left_share_content_tv.setVisibility(View.GONE);
            left_share_image.setVisibility(View.GONE);
            left_error_tv.setVisibility(View.GONE);
            left_share_mcontent_rl.setVisibility(View.GONE);

            right_error_tv.setVisibility(View.GONE);
            right_video_time_tv.setVisibility(View.GONE);
            left_video_time_tv.setVisibility(View.GONE);
            left_unread_image.setVisibility(View.GONE);

            right_share_location_rl.setVisibility(View.GONE);
            left_share_location_rl.setVisibility(View.GONE);
            left_share_ext.setVisibility(View.GONE);
            right_share_ext.setVisibility(View.GONE);

            rlWelcome.setVisibility(View.GONE);

            chatTaskItemView.setVisibility(View.GONE);
            myChatTaskItemView.setVisibility(View.GONE);

            ll_pic_link_right.setVisibility(View.GONE);
            ll_pic_link_left.setVisibility(View.GONE);
        }
    }

    /**
     * Kept in the caller's order and read from the end, so list position 0 is the last element.
     */
    private List<GroupChatMsg> groupChatMsgs;
    private Context context;

    /**
     * optionsRound and options565 are built with identical settings. RGB_565 uses two bytes per
     * pixel instead of four for ARGB_8888, and EXACTLY scales the decoded bitmap to the target
     * view size. The placeholder covers empty URIs and loading, and expired_pic_bg is shown on
     * failure.
     */
    public DisplayImageOptions optionsRound = new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.default_pic)
            .showImageOnLoading(R.drawable.default_pic).showImageOnFail(R.drawable.expired_pic_bg).cacheInMemory(true).cacheOnDisk(true)
            .bitmapConfig(Bitmap.Config.RGB_565).imageScaleType(ImageScaleType.EXACTLY).build();

    public DisplayImageOptions options565 = new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.default_pic)
            .showImageOnLoading(R.drawable.default_pic).showImageOnFail(R.drawable.expired_pic_bg).cacheInMemory(true).cacheOnDisk(true)
            .bitmapConfig(Bitmap.Config.RGB_565).imageScaleType(ImageScaleType.EXACTLY).build();

    public ChatBaseAdapter(Context context, List<GroupChatMsg> groupChatMsgs) {
        this.context = context;
        this.groupChatMsgs = groupChatMsgs;
    }

    @Override
    public final int getCount() {
        // A null list reports zero rows, so the adapter view never asks getItem or getPreItem for
        // a position in that case.
        return groupChatMsgs == null ? 0 : groupChatMsgs.size();
    }

    // 列表倒序显示
    @Override
    public final GroupChatMsg getItem(int position) {
        // Reverses the order: with 5 messages, position 0 reads index 4 and position 4 reads index
        // 0.
        return groupChatMsgs.get(groupChatMsgs.size() - 1 - position);
    }

    @Override
    public final long getItemId(int position) {
        // The id is simply the position, so it follows the row and not the message when the list
        // changes.
        return position;
    }

    /**
     * Returns the message displayed one row above. With 5 messages, position 2 gives index 5-1-2+1
     * = 3, which is getItem(1). Position 0 gives index 4, the same message as getItem(0), so the
     * first row is compared with itself.
     */
    public final GroupChatMsg getPreItem(int position) {
        if (position == 0) {
            position = groupChatMsgs.size() - 1;
        } else {
            position = groupChatMsgs.size() - 1 - position + 1;
        }
        return groupChatMsgs.get(position);
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        ViewHolder holder;
        // Holder creation, tagging and all skinning happen only for a new inflation; a recycled
        // view keeps them.
        if (view == null) {
            holder = new ViewHolder(view = View.inflate(context, R.layout.group_chat_msg_detail_item, null));
            view.setTag(holder);

            // A skin-provided nine-patch for the date labels takes precedence, with the bundled
            // liaotian_ts drawable as the fallback.
            if (SkinUtil.getNinePatchDrawable("liaotian_ts") != null) {
                view.findViewById(R.id.left_date_tv).setBackgroundDrawable(SkinUtil.getNinePatchDrawable("liaotian_ts"));
                view.findViewById(R.id.right_date_tv).setBackgroundDrawable(SkinUtil.getNinePatchDrawable("liaotian_ts"));
            }else{
                view.findViewById(R.id.left_date_tv).setBackgroundDrawable(context.getResources().getDrawable(R.drawable.liaotian_ts));
                view.findViewById(R.id.right_date_tv).setBackgroundDrawable(context.getResources().getDrawable(R.drawable.liaotian_ts));
            }
            SkinUtil.setTextColor(view.findViewById(R.id.left_date_tv),"gray_f");
            SkinUtil.setTextColor(view.findViewById(R.id.shadow_tv),"gray_f");

            SkinUtil.setTextColor(view.findViewById(R.id.nickname_tv),"gray_9");
            SkinUtil.setTextColor(view.findViewById(R.id.left_content_tv),"gray_2");
            SkinUtil.setTextColor(view.findViewById(R.id.left_share_title_tv),"gray_2");
            SkinUtil.setTextColor(view.findViewById(R.id.left_share_content_tv),"gray_5");
            SkinUtil.setTextColor(view.findViewById(R.id.left_share_bang_title_tv),"gray_5");
            SkinUtil.setTextColor(view.findViewById(R.id.left_location_iv),"gray_f");
            SkinUtil.setTextColor(view.findViewById(R.id.left_share_location_tv),"gray_f");
            SkinUtil.setTextColor(view.findViewById(R.id.right_date_tv),"gray_f");
            SkinUtil.setTextColor(view.findViewById(R.id.right_content_tv),"gray_2");
            SkinUtil.setTextColor(view.findViewById(R.id.right_share_title_tv),"gray_2");
            SkinUtil.setTextColor(view.findViewById(R.id.right_share_content_tv),"gray_5");
            SkinUtil.setTextColor(view.findViewById(R.id.right_share_bang_title_tv),"gray_5");
            SkinUtil.setTextColor(view.findViewById(R.id.right_location_iv),"gray_f");
            SkinUtil.setTextColor(view.findViewById(R.id.right_share_location_tv),"gray_f");

            // The bubble backgrounds are replaced only when the skin supplies the named
            // nine-patch; otherwise the layout's own background stays.
            if (SkinUtil.getNinePatchDrawable("message_bubble_right_normal") != null) {
                SkinUtil.setBackgroundNinePatch(view.findViewById(R.id.left_content_rl),"message_bubble_right_normal");
            }
            if (SkinUtil.getNinePatchDrawable("message_bubble_right_normal") != null) {
                    SkinUtil.setBackgroundNinePatch(view.findViewById(R.id.left_share_content_rl),"message_bubble_right_normal");
            }
            if (SkinUtil.getNinePatchDrawable("bubble_right") != null) {
                SkinUtil.setBackgroundNinePatch(view.findViewById(R.id.right_content_rl),"bubble_right");
            }
            if (SkinUtil.getNinePatchDrawable("liaotian_qp_lfenx") != null) {
                SkinUtil.setBackgroundNinePatch(view.findViewById(R.id.right_share_content_rl),"liaotian_qp_lfenx");
            }

            // Runs after the explicit colour and background calls for the whole inflated tree.
            SkinUtil.injectSkin(view);
        }
        // No message content is bound here, so a subclass must fill the holder for the current
        // position after calling this.
        return view;
    }

    /**
     * isSend selects the right-side image and duration views; only the received side has an unread
     * dot. The click flag and tag are cleared on every bind so a recycled image does not keep
     * state from an earlier row.
     */
    protected void bindAudio(final ViewHolder holder, final GroupChatMsg msg, boolean isSend) {
        holder.content_rl.setVisibility(View.VISIBLE);
        holder.content_tv.setVisibility(View.GONE);
        final ImageView image;
        TextView videoTimeTV;
        ImageView notRead = null;
        if (isSend) {
            image = holder.right_image;
            videoTimeTV = holder.right_video_time_tv;
        } else {
            image = holder.left_image;
            videoTimeTV = holder.left_video_time_tv;
            notRead = holder.left_unread_image;
        }
        image.setClickable(false);

        image.setTag(null);

        // With no audio URL, the icon, duration and dot are hidden and the method returns before
        // setting a drawable.
        if (TextUtils.isEmpty(msg.audioUrl)) {
            image.setVisibility(View.GONE);
            videoTimeTV.setVisibility(View.GONE);
            if (notRead != null) {
                notRead.setVisibility(View.GONE);
            }
            return;
        } else {
            image.setVisibility(View.VISIBLE);
            videoTimeTV.setVisibility(View.VISIBLE);
        }
        if (isSend) {
            // A sent clip shows its duration only when sendOr is "1"; otherwise this hides the
            // duration shown just above.
            if ("1".equals(msg.sendOr)) {
                videoTimeTV.setVisibility(View.VISIBLE);
            } else {
                videoTimeTV.setVisibility(View.GONE);
            }
            image.setImageResource(R.drawable.group_chat_voice_send);
        } else {
            image.setImageResource(R.drawable.group_chat_voice_receive);
        }
        // 未读语音显示红点
        if ("0".equals(msg.unread)) {
            // An unread value of "0" shows the red dot. notRead is null for sent messages, which
            // skips the dot.
            if (notRead != null) {
                notRead.setVisibility(View.VISIBLE);
            }
        } else {
            if (notRead != null) {
                notRead.setVisibility(View.GONE);
            }
        }
        // A null or empty duration shows as 0''. "12.7" is truncated to 12 and shown as 12'', and
        // text that is not a number throws NumberFormatException.
        float audioTime = 0;
        if (msg.audioTime != null && !"".equals(msg.audioTime)) {
            audioTime = Float.parseFloat(msg.audioTime);
        }
        videoTimeTV.setText((int) audioTime + "''");
    }

    /**
     * direction true means a sent message: it uses the right image and a skinned bubble behind
     * content_rl, with the bundled liaotian_qp_lfenx as the fallback. The message text is used as
     * the GIF URL.
     */
    protected void bindGif(ViewHolder holder, GroupChatMsg msg, boolean direction) {
        ImageView image;
        if (direction) {
            image = holder.right_image;
            if (SkinUtil.getNinePatchDrawable("liaotian_qp_lfenx") != null) {
                holder.content_rl.setBackgroundDrawable(SkinUtil.getNinePatchDrawable("liaotian_qp_lfenx"));
            }else{
                holder.content_rl.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.liaotian_qp_lfenx));
            }
        } else {
            image = holder.left_image;
        }
        holder.content_rl.setVisibility(View.VISIBLE);
        holder.content_tv.setVisibility(View.GONE);
        image.setVisibility(View.VISIBLE);
        String url = msg.text;
        if (!TextUtils.isEmpty(url)) {
            // Loads through ImageLoaderNew with the shared 120dp config. The same placeholder
            // drawable is set when loading starts and when it fails.
            ImageLoaderNew.loadGif(image, url, imageLoadConfig, new SimpleLoaderListener() {
                @Override
                public void onStart(Object data) {
                    image.setImageResource(R.drawable.lmb_7303_mfbq_rw);
                }

                @Override
                public void onError(Object data) {
                    image.setImageResource(R.drawable.lmb_7303_mfbq_rw);
                }
            });
        } else {
            // An empty URL skips loading and shows the placeholder at once, so a recycled view
            // does not keep a previous GIF.
            image.setImageResource(R.drawable.lmb_7303_mfbq_rw);
        }

    }
    
    /**
     * Initialised with the instance, before the constructor body runs. It uses the default config
     * with crop type 0, a 120×120 dp override converted to pixels, and the SOURCE disk-cache
     * strategy.
     */
    private ImageLoadConfig imageLoadConfig = ImageLoadConfig.parseBuilder(DefaultImageLoadConfig.defConfig())
            .setCropType(0)
            .setSize(new ImageLoadConfig.OverrideSize(LocalDisplay.dp2px(120), LocalDisplay.dp2px(120)))
            .setDiskCacheStrategy(ImageLoadConfig.DiskCache.SOURCE)
            .build();
}
