/*
 * Binds a list of followers into rows with avatar, identity and level badges, nickname,
 * baby-status text, follow date and a follow button. One "history" divider appears above the first
 * row whose is_new is "0". This is tracked in hasHistoryItem, which resets when position 0 binds.
 * Tapping the follow button calls doFocusAction, which follows or unfollows through an OkGo GET.
 * On success it writes the server's follow state into the row object and redraws the button
 * through setFocusImg. is_follow drives both the request choice and the icon: "1" followed, "2"
 * mutual, anything else not followed.
 */
package com.lanravo.lib_message.adapter;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.request.GetRequest;
import com.lanravo.MaMaHelp.base.LmbBaseActivity;
import com.lanravo.MaMaHelp.base.model.FansListInfo;
import com.lanravo.base.AppManagerWrapper;
import com.lanravo.base.BaseDefine;
import com.lanravo.base.BaseTools;
import com.lanravo.base.adapter.BaseAdapter;
import com.lanravo.base.jsons.LmbRequestResult;
import com.lanravo.lib_adv.utils.OptionsManager;
import com.lanravo.lib_message.R;
import com.lanravo.mallLib.MaMaHelp.base.utils.StringUtils;
import com.lanravo.skin.SkinUtil;

import java.util.ArrayList;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONObject;

public class NewsNoticeFansAdapter extends BaseAdapter {

    private Activity mActivity = null;
    /**
     * Empty by default, so a null constructor argument yields zero rows.
     */
    private ArrayList<FansListInfo.FansInfo> mData = new ArrayList<>();
    /**
     * Records whether the divider has been placed during the current top-down binding pass. It
     * relies on rows binding in order from position 0 and is not tied to any particular row.
     */
    private boolean hasHistoryItem = false;

    public NewsNoticeFansAdapter(Activity activity, ArrayList<FansListInfo.FansInfo> data) {
        mActivity = activity;
        if (null != data) {
            mData = data;
        }
    }

    public int getCount() {
        if (null == mData) {
            return 0;
        } else {
            return mData.size();
        }
    }

    public Object getItem(int position) {
        if (null == mData) {
            return null;
        }
        return mData.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;

        // Views are looked up and skinned once per inflation, then reached through the holder tag
        // when reused.
        if (null == convertView) {
            convertView = View.inflate(mActivity, R.layout.news_notice_fans_item, null);
            holder = new ViewHolder();

            holder.user_head_pic_img = (ImageView) convertView.findViewById(R.id.user_head_pic_img);
            holder.user_type_iv = (ImageView) convertView.findViewById(R.id.user_type_iv);
            holder.user_focus_img = (ImageView) convertView.findViewById(R.id.user_focus_img);
            holder.user_nickname_tv = (TextView) convertView.findViewById(R.id.user_nickname_tv);
            holder.user_level_iv = (ImageView) convertView.findViewById(R.id.user_level_iv);
            holder.user_state_tv = (TextView) convertView.findViewById(R.id.user_state_tv);
            holder.user_follow_date = (TextView) convertView.findViewById(R.id.user_follow_date);
            holder.history_tip_ll = (LinearLayout) convertView.findViewById(R.id.history_tip_ll);

            {
                SkinUtil.setBackground(convertView.findViewById(R.id.history_tip_ll), "page_backgroud");
                SkinUtil.setTextColor(convertView.findViewById(R.id.history), "gray_5");
                SkinUtil.setTextColor(convertView.findViewById(R.id.user_nickname_tv), "gray_2");
                SkinUtil.setTextColor(convertView.findViewById(R.id.user_state_tv), "gray_9");
                SkinUtil.setTextColor(convertView.findViewById(R.id.user_follow_date), "gray_9");
                SkinUtil.setBackgroundSelector(convertView.findViewById(R.id.news_notice_fans_item_bg), "skin_bg_white_selector", "bg_white", "click_press");
            }
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final FansListInfo.FansInfo fansInfo = mData.get(position);
        if (fansInfo != null) {
            // Binding position 0 restarts the pass, so scrolling back to the top lets the divider
            // be placed again.
            if (position == 0) {
                hasHistoryItem = false;
            }
            // The divider goes on the first old follower since the reset. For example, is_new
            // values 1, 1, 0, 0 put it only on the third row. Every other row hides it, so
            // recycled views lose an old divider.
            if (!hasHistoryItem && "0".equals(fansInfo.is_new)) {
                hasHistoryItem = true;
                holder.history_tip_ll.setVisibility(View.VISIBLE);
            } else {
                holder.history_tip_ll.setVisibility(View.GONE);
            }
            // The avatar always loads. The identity and level badges show only when their icon url
            // is non-empty.
            imageLoader.displayImage(fansInfo.face200, holder.user_head_pic_img, OptionsManager.roundedOptions);
            if (!StringUtils.isEmpty(fansInfo.identity_icon)) {
                holder.user_type_iv.setVisibility(View.VISIBLE);
                imageLoader.displayImage(fansInfo.identity_icon, holder.user_type_iv, OptionsManager.roundedOptions);
            } else {
                holder.user_type_iv.setVisibility(View.GONE);
            }
            holder.user_nickname_tv.setText(fansInfo.nickname);
            if (!StringUtils.isEmpty(fansInfo.lvicon)) {
                holder.user_level_iv.setVisibility(View.VISIBLE);
                // The level icon goes both to the image loader and to BaseTools.displyLvIcon for
                // the same view.
                imageLoader.displayImage(fansInfo.lvicon, holder.user_level_iv, OptionsManager.optionsUserLv);
                BaseTools.displyLvIcon(mActivity,fansInfo.lvicon,holder.user_level_iv);
            } else {
                holder.user_level_iv.setVisibility(View.GONE);
            }

            holder.user_state_tv.setText(fansInfo.user_bbtype_describe);
            // An is_bbaby of 1 adds the more_baby drawable to the right of the status text,
            // preferring the skin version. setCompoundDrawables needs explicit bounds, hence
            // setBounds with the drawable's minimum size. Other values clear the drawables, so
            // recycled rows drop the icon.
            if (1 == fansInfo.is_bbaby) {//是否是我的宝宝，1为是
                Drawable drawable = SkinUtil.getdrawableByName("more_baby");
                if (drawable != null) {
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    holder.user_state_tv.setCompoundDrawables(null, null, drawable, null);
                } else {
                    drawable = mActivity.getResources().getDrawable(R.drawable.more_baby);
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    holder.user_state_tv.setCompoundDrawables(null, null, drawable, null);
                }
            } else {
                holder.user_state_tv.setCompoundDrawables(null, null, null, null);
            }
            setFocusImg(fansInfo.is_follow, holder.user_focus_img);
            // A final copy of the holder lets the click listener reach this bound view's follow
            // button.
            final ViewHolder holderRef=holder;
            holder.user_focus_img.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    doFocusAction(fansInfo, holderRef.user_focus_img);
                }
            });
            // The row opens the follower's profile, with source code 4, only when a uid is
            // present.
            if (!TextUtils.isEmpty(fansInfo.uid)) {
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AppManagerWrapper.getInstance().getAppManger().startUserActivity(mActivity, null, fansInfo.uid, 4);
                    }
                });
            }
            if (!StringUtils.isEmpty(fansInfo.follow_time)) {
                holder.user_follow_date.setVisibility(View.VISIBLE);
                holder.user_follow_date.setText(fansInfo.follow_time);
            } else {
                holder.user_follow_date.setVisibility(View.GONE);
            }
            // Long presses are consumed and do nothing, so the list's own long-press handling
            // never receives them.
            convertView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    return true;
                }
            });
        }
        SkinUtil.injectSkin(convertView);
        return convertView;
    }

    /**
     * A row that is not followed ("0") requests /haoyou/new with parameter uid. Any other state
     * requests /haoyou/cancel with parameter fuid. Both send the row's uid.
     */
    private void doFocusAction(final FansListInfo.FansInfo fansInfo, final ImageView focus_img) {
        String url = BaseDefine.host;
        String uid = fansInfo.uid;
        if ("0".equals(fansInfo.is_follow)) {
            url += "/haoyou/new";
        } else {
            url += "/haoyou/cancel";
        }
        ((GetRequest) OkGo.get(url).params("0".equals(fansInfo.is_follow) ? "uid" : "fuid", uid, new boolean[0])).execute(new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                // A null body, JSON that fails to parse, or a null result ends silently with no
                // toast.
                if (s == null) return;
                LmbRequestResult result = null;
                try {
                    result = BaseTools.getJsonResult(s, JSONObject.class);
                } catch (Exception e) {

                }
                if (result == null) return;
                // With ret "0", missing data counts as "0" (not followed); otherwise
                // data.is_follow is used. The row object is then updated, so later binds and the
                // next tap use the new state. For example, data {"is_follow":"2"} shows the mutual
                // icon. A non-zero ret only toasts the server's msg when it is present.
                if ("0".equals(result.ret)) {
                    String is_follow_tmp;
                    if (result.data == null) {
                        is_follow_tmp = "0";
                    }else{
                        is_follow_tmp = ((JSONObject)result.data).optString("is_follow");
                    }
                    // "0" toasts unfollow success and anything else toasts follow success. Either
                    // toast needs the host activity to be an LmbBaseActivity.
                    if (is_follow_tmp.equals("0")) {
                        ((LmbBaseActivity) mActivity).showShortToast("取消关注成功");
                    } else {
                        ((LmbBaseActivity) mActivity).showShortToast("关注成功");
                    }
                    fansInfo.is_follow = is_follow_tmp;
                    setFocusImg(fansInfo.is_follow, focus_img);
                } else if(!TextUtils.isEmpty(result.msg)){
                    ((LmbBaseActivity) mActivity).showShortToast(result.msg);
                }
            }
        });
    }

    /**
     * Each state prefers the skin's drawable by name and falls back to the bundled resource of the
     * same name.
     */
    private void setFocusImg(String is_follow, ImageView focus_img) {
        if ("1".equals(is_follow)) {//已关注
            if (SkinUtil.getdrawableByName("we_have_been_concerned_lmb") != null) {
                focus_img.setImageDrawable(SkinUtil.getdrawableByName("we_have_been_concerned_lmb"));
            } else {
                focus_img.setImageDrawable(mActivity.getResources().getDrawable(R.drawable.we_have_been_concerned_lmb));
            }
        } else if ("2".equals(is_follow)) {//相互关注
            if (SkinUtil.getdrawableByName("mutual_concern") != null) {
                focus_img.setImageDrawable(SkinUtil.getdrawableByName("mutual_concern"));
            } else {
                focus_img.setImageDrawable(mActivity.getResources().getDrawable(R.drawable.mutual_concern));
            }
        } else {
            if (SkinUtil.getdrawableByName("following_follower_lmb") != null) {
                focus_img.setImageDrawable(SkinUtil.getdrawableByName("following_follower_lmb"));
            } else {
                focus_img.setImageDrawable(mActivity.getResources().getDrawable(R.drawable.following_follower_lmb));
            }
        }
    }

    static class ViewHolder {
        ImageView user_head_pic_img;
        ImageView user_focus_img;
        ImageView user_type_iv;
        TextView user_nickname_tv;
        ImageView user_level_iv;
        TextView user_state_tv;
        TextView user_follow_date;
        LinearLayout history_tip_ll;
    }
}
