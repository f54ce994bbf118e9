/*
 * Binds a list that mixes fan entries and followed-user entries into rows of one shared layout,
 * and lets each row follow, unfollow or open the user's profile. getItemViewType chooses the
 * branch of getView by the item's class, and each branch fills a cached ViewHolder, applies skin
 * colors and drawables, and wires click listeners that capture the bound item. Fan rows toggle the
 * follow state through doFocusAction, which sends a request and redraws the button with
 * setFocusImg from the server's reply. Followed-user rows send an unfollow request and, on
 * success, remove the entry from the shared list and refresh.
 */
package com.lanravo.lib_message.adapter;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.request.GetRequest;
import com.lanravo.MaMaHelp.base.LmbBaseActivity;
import com.lanravo.MaMaHelp.base.model.FansListInfo;
import com.lanravo.MaMaHelp.base.model.FocusListInfo;
import com.lanravo.MaMaHelp.lib_message.controller.FocusAndFansController;
import com.lanravo.MaMaHelp.lib_topic.FocusAndFansActivity;
import com.lanravo.base.AppManagerWrapper;
import com.lanravo.base.BaseDefine;
import com.lanravo.base.adapter.BaseAdapter;
import com.lanravo.base.jsons.LmbRequestResult;
import com.lanravo.lib_adv.utils.OptionsManager;
import com.lanravo.lib_topic.R;
import com.lanravo.mallLib.MaMaHelp.base.utils.StringUtils;
import com.lanravo.skin.SkinUtil;
import com.lanravo.utils.ToolBitmap;
import com.lanravo.utils.ToolOthers;

import java.util.ArrayList;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONObject;

public class FocusAndFansAdapter extends BaseAdapter {
    /**
     * Used for inflation, resources and user lookups, and cast to LmbBaseActivity for toasts and
     * the login dialog, so the host must be of that type.
     */
    private Activity mActivity = null;
    /**
     * Only compared against null in the follow-button listeners; none of its methods are called in
     * this class.
     */
    private FocusAndFansController mController;
    /**
     * Starts empty and is replaced by the caller's list when one is given; the reference is
     * shared, so the unfollow handler's remove also changes the caller's list.
     */
    private ArrayList<Object> mData = new ArrayList();
    /**
     * Selects between source-type codes passed to startUserActivity from profile clicks; the
     * followed-user content click ignores it.
     */
    private boolean isMine = true;

    /**
     * Holds a row's child views in the row's tag so a recycled row skips findViewById; both item
     * types share this holder and the same layout.
     */
    static class ViewHolder {
        RelativeLayout content_layout;
        ImageView user_auth_img;
        ImageView user_focus_img;
        ImageView user_head_pic_img;
        ImageView user_level_tv;
        TextView user_location_tv;
        TextView user_nickname_tv;
        TextView user_state_tv;

        ViewHolder() {
        }
    }

    public FocusAndFansAdapter(Activity activity, FocusAndFansController controller, ArrayList<Object> data, boolean isMine) {
        this.mActivity = activity;
        this.mController = controller;
        // A null list keeps the empty default, so mData is non-null after construction.
        if (data != null) {
            this.mData = data;
        }
        this.isMine = isMine;
    }

    public int getCount() {
        return this.mData == null ? 0 : this.mData.size();
    }

    public Object getItem(int position) {
        return this.mData == null ? null : this.mData.get(position);
    }

    public long getItemId(int position) {
        return (long) position;
    }

    /**
     * Fan entries map to 0 and followed-user entries to 1; both must stay below getViewTypeCount's
     * 2, so the list view recycles rows per type and a convertView always comes from a row of the
     * same kind.
     */
    public int getItemViewType(int position) {
        if (this.mData.get(position) instanceof FansListInfo.FansInfo) {
            return 0;
        }
        if (this.mData.get(position) instanceof FocusListInfo.FocusInfo) {
            return 1;
        }
        return super.getItemViewType(position);
    }

    public View getView(final int position, View convertView, ViewGroup parent) {
        int type = getItemViewType(position);
        if (type == 0) {
            final FansListInfo.FansInfo fansInfo = (FansListInfo.FansInfo) this.mData.get(position);
            ViewHolder viewHolder = null;
            if (convertView == null) {
                convertView = View.inflate(this.mActivity, R.layout.focus_and_fans_item, null);
                viewHolder = new ViewHolder();
                viewHolder.user_head_pic_img = (ImageView) convertView.findViewById(R.id.user_head_pic_img);
                viewHolder.user_auth_img = (ImageView) convertView.findViewById(R.id.user_auth_img);
                viewHolder.user_focus_img = (ImageView) convertView.findViewById(R.id.user_focus_img);
                viewHolder.user_nickname_tv = (TextView) convertView.findViewById(R.id.user_nickname_tv);
                viewHolder.user_level_tv = (ImageView) convertView.findViewById(R.id.user_level_tv);
                viewHolder.user_location_tv = (TextView) convertView.findViewById(R.id.user_location_tv);
                viewHolder.user_state_tv = (TextView) convertView.findViewById(R.id.user_state_tv);
                viewHolder.content_layout = (RelativeLayout) convertView.findViewById(R.id.content);
                // Skin text colors and the background selector are applied only when a row is
                // first inflated; recycled rows keep them, while injectSkin at the end runs on
                // every bind.
                SkinUtil.setTextColor(convertView.findViewById(R.id.user_nickname_tv), "gray_2");
                SkinUtil.setTextColor(convertView.findViewById(R.id.desc_tv), "gray_9");
                SkinUtil.setTextColor(convertView.findViewById(R.id.user_location_tv), "gray_9");
                SkinUtil.setTextColor(convertView.findViewById(R.id.user_state_tv), "gray_9");
                SkinUtil.setBackgroundSelector(viewHolder.content_layout, "skin_bg_white_selector", "bg_white", "click_press");
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            if (fansInfo != null) {
                this.imageLoader.displayImage(fansInfo.face200, viewHolder.user_head_pic_img, OptionsManager.roundedOptions);
                if (StringUtils.isEmpty(fansInfo.auth_icon)) {
                    // 8 is View.GONE and 0 is View.VISIBLE; each optional view is set in both
                    // directions because a recycled row may still carry the previous user's state.
                    viewHolder.user_auth_img.setVisibility(8);
                } else {
                    viewHolder.user_auth_img.setVisibility(0);
                    this.imageLoader.displayImage(fansInfo.auth_icon, viewHolder.user_auth_img, OptionsManager.roundedOptions);
                }
                viewHolder.user_nickname_tv.setText(fansInfo.nickname);
                if (fansInfo.lvicon == null || TextUtils.isEmpty(fansInfo.lvicon)) {
                    // 4 is View.INVISIBLE, so a missing level icon keeps its space and the row's
                    // layout does not shift.
                    viewHolder.user_level_tv.setVisibility(4);
                } else {
                    ToolBitmap.displyLvIcon(this.mActivity, fansInfo.lvicon, viewHolder.user_level_tv);
                    viewHolder.user_level_tv.setVisibility(0);
                }
                if (StringUtils.isEmpty(fansInfo.city)) {
                    viewHolder.user_location_tv.setVisibility(8);
                } else {
                    viewHolder.user_location_tv.setVisibility(0);
                    viewHolder.user_location_tv.setText(fansInfo.city);
                }
                viewHolder.user_state_tv.setText(fansInfo.user_bbtype_describe);
                // An is_bbaby of 1 puts the more_baby drawable to the right of the state text,
                // using the skin's drawable when it exists and the bundled resource otherwise.
                if (1 == fansInfo.is_bbaby) {
                    Drawable more_baby = SkinUtil.getdrawableByName("more_baby");
                    if (more_baby == null) {
                        more_baby = this.mActivity.getResources().getDrawable(R.drawable.more_baby);
                        // setCompoundDrawables draws with the drawable's own bounds, so they are
                        // set to its minimum size first; with empty bounds the icon would not
                        // appear.
                        more_baby.setBounds(0, 0, more_baby.getMinimumWidth(), more_baby.getMinimumHeight());
                        viewHolder.user_state_tv.setCompoundDrawables(null, null, more_baby, null);
                    } else {
                        more_baby.setBounds(0, 0, more_baby.getMinimumWidth(), more_baby.getMinimumHeight());
                        viewHolder.user_state_tv.setCompoundDrawables(null, null, more_baby, null);
                    }
                } else {
                    // Clears the icon, since a recycled row may still show it.
                    viewHolder.user_state_tv.setCompoundDrawables(null, null, null, null);
                }
                // The follow button is hidden for entries without a uid and for the signed-in
                // user's own entry, compared with the uid from the app manager.
                if (StringUtils.isEmpty(fansInfo.uid) || fansInfo.uid.equals(AppManagerWrapper.getInstance().getAppManger().getUid(this.mActivity))) {
                    viewHolder.user_focus_img.setVisibility(8);
                } else {
                    viewHolder.user_focus_img.setVisibility(0);
                    setFocusImg(fansInfo.is_follow, viewHolder.user_focus_img);
                    viewHolder.user_focus_img.setOnClickListener(new OnClickListener() {
                        public void onClick(View v) {
                            // A tourist login opens the login dialog instead of sending a request;
                            // when mController is null or uid is empty the tourist check is
                            // skipped and doFocusAction runs.
                            if (FocusAndFansAdapter.this.mController != null && !TextUtils.isEmpty(fansInfo.uid)
                                    && AppManagerWrapper.getInstance().getAppManger().isTouristLogin(FocusAndFansAdapter.this.mActivity)) {
                                ((LmbBaseActivity) FocusAndFansAdapter.this.mActivity).mLoginDialog.setType(66).showDialog();
                                return;
                            }
                            // The clicked view is the follow button itself, so doFocusAction can
                            // redraw it when the reply arrives.
                            FocusAndFansAdapter.this.doFocusAction(fansInfo, (ImageView) v);
                        }
                    });
                    // In the fan branch the profile listeners are attached only here, inside the
                    // branch where the follow button is shown.
                    if (!TextUtils.isEmpty(fansInfo.uid)) {
                        viewHolder.user_head_pic_img.setOnClickListener(new OnClickListener() {
                            public void onClick(View v) {
                                int sourceType;
                                // sourceType is 17 for isMine and 18 otherwise, then replaced by
                                // -1 whenever the host is not a FocusAndFansActivity; the content
                                // click below makes the same choice.
                                if (FocusAndFansAdapter.this.isMine) {
                                    sourceType = 17;
                                } else {
                                    sourceType = 18;
                                }
                                if (!(FocusAndFansAdapter.this.mActivity instanceof FocusAndFansActivity)) {
                                    sourceType = -1;
                                }
                                AppManagerWrapper.getInstance().getAppManger().startUserActivity(FocusAndFansAdapter.this.mActivity, null, fansInfo.uid, sourceType);
                            }
                        });
                        viewHolder.content_layout.setOnClickListener(new OnClickListener() {
                            public void onClick(View v) {
                                int sourceType;
                                if (FocusAndFansAdapter.this.isMine) {
                                    sourceType = 17;
                                } else {
                                    sourceType = 18;
                                }
                                if (!(FocusAndFansAdapter.this.mActivity instanceof FocusAndFansActivity)) {
                                    sourceType = -1;
                                }
                                AppManagerWrapper.getInstance().getAppManger().startUserActivity(FocusAndFansAdapter.this.mActivity, null, fansInfo.uid, sourceType);
                            }
                        });
                    }
                }
            }
        } else if (type == 1) {
            // Same layout and holder as the fan branch, but user_state_tv gets no skin text color
            // here and the level icon loads through imageLoader with optionsUserLv.
            final FocusListInfo.FocusInfo focusInfo = (FocusListInfo.FocusInfo) this.mData.get(position);
            ViewHolder viewHolder2 = null;
            if (convertView == null) {
                convertView = View.inflate(this.mActivity, R.layout.focus_and_fans_item, null);
                viewHolder2 = new ViewHolder();
                viewHolder2.user_head_pic_img = (ImageView) convertView.findViewById(R.id.user_head_pic_img);
                viewHolder2.user_auth_img = (ImageView) convertView.findViewById(R.id.user_auth_img);
                viewHolder2.user_focus_img = (ImageView) convertView.findViewById(R.id.user_focus_img);
                viewHolder2.user_nickname_tv = (TextView) convertView.findViewById(R.id.user_nickname_tv);
                viewHolder2.user_level_tv = (ImageView) convertView.findViewById(R.id.user_level_tv);
                viewHolder2.user_location_tv = (TextView) convertView.findViewById(R.id.user_location_tv);
                viewHolder2.user_state_tv = (TextView) convertView.findViewById(R.id.user_state_tv);
                viewHolder2.content_layout = (RelativeLayout) convertView.findViewById(R.id.content);
                SkinUtil.setBackgroundSelector(viewHolder2.content_layout, "skin_bg_white_selector", "bg_white", "click_press");
                SkinUtil.setTextColor(convertView.findViewById(R.id.user_nickname_tv), "gray_2");
                SkinUtil.setTextColor(convertView.findViewById(R.id.desc_tv), "gray_9");
                SkinUtil.setTextColor(convertView.findViewById(R.id.user_location_tv), "gray_9");
                convertView.setTag(viewHolder2);
            } else {
                viewHolder2 = (ViewHolder) convertView.getTag();
            }
            if (focusInfo != null) {
                this.imageLoader.displayImage(focusInfo.face200, viewHolder2.user_head_pic_img, OptionsManager.roundedOptions);
                if (StringUtils.isEmpty(focusInfo.auth_icon)) {
                    viewHolder2.user_auth_img.setVisibility(8);
                } else {
                    viewHolder2.user_auth_img.setVisibility(0);
                    this.imageLoader.displayImage(focusInfo.auth_icon, viewHolder2.user_auth_img, OptionsManager.roundedOptions);
                }
                viewHolder2.user_nickname_tv.setText(focusInfo.nickname);
                if (focusInfo.lvicon == null || TextUtils.isEmpty(focusInfo.lvicon)) {
                    viewHolder2.user_level_tv.setVisibility(4);
                } else {
                    this.imageLoader.displayImage(focusInfo.lvicon, viewHolder2.user_level_tv, OptionsManager.optionsUserLv);
                    viewHolder2.user_level_tv.setVisibility(0);
                }
                if (StringUtils.isEmpty(focusInfo.city)) {
                    viewHolder2.user_location_tv.setVisibility(8);
                } else {
                    viewHolder2.user_location_tv.setVisibility(0);
                    viewHolder2.user_location_tv.setText(focusInfo.city);
                }
                viewHolder2.user_state_tv.setText(focusInfo.user_bbtype_describe);
                if (1 == focusInfo.is_bbaby) {
                    Drawable more_baby2 = SkinUtil.getdrawableByName("more_baby");
                    if (more_baby2 == null) {
                        more_baby2 = this.mActivity.getResources().getDrawable(R.drawable.more_baby);
                        more_baby2.setBounds(0, 0, more_baby2.getMinimumWidth(), more_baby2.getMinimumHeight());
                        viewHolder2.user_state_tv.setCompoundDrawables(null, null, more_baby2, null);
                    } else {
                        more_baby2.setBounds(0, 0, more_baby2.getMinimumWidth(), more_baby2.getMinimumHeight());
                        viewHolder2.user_state_tv.setCompoundDrawables(null, null, more_baby2, null);
                    }
                } else {
                    viewHolder2.user_state_tv.setCompoundDrawables(null, null, null, null);
                }
                if (StringUtils.isEmpty(focusInfo.uid) || focusInfo.uid.equals(AppManagerWrapper.getInstance().getAppManger().getUid(this.mActivity))) {
                    viewHolder2.user_focus_img.setVisibility(8);
                } else {
                    // a recycled row may have hidden the button
                    viewHolder2.user_focus_img.setVisibility(0);
                    // Shows the button drawable for the entry's stored is_follow value.
                    setFocusImg(focusInfo.is_follow, viewHolder2.user_focus_img);
                    viewHolder2.user_focus_img.setOnClickListener(new OnClickListener() {
                        public void onClick(View v) {
                            // Unlike the fan button, this click always sends an unfollow whatever
                            // the button shows, and only when mController is set and uid is
                            // non-empty; tourists get the login dialog instead.
                            if (FocusAndFansAdapter.this.mController != null && !TextUtils.isEmpty(focusInfo.uid)) {
                                if (AppManagerWrapper.getInstance().getAppManger().isTouristLogin(FocusAndFansAdapter.this.mActivity)) {
                                    ((LmbBaseActivity) FocusAndFansAdapter.this.mActivity).mLoginDialog.setType(67).showDialog();
                                    return;
                                }
                                ((GetRequest) OkGo.get(BaseDefine.host + "/haoyou/cancel").params("fuid", focusInfo.uid, new boolean[0])).execute(new StringCallback() {
                                    public void onSuccess(String s, Call call, Response response) {
                                        // A null body or a reply that fails to parse ends the
                                        // callback without any message.
                                        if (s == null) {
                                            return;
                                        }
                                        LmbRequestResult temp;
                                        try {
                                            temp = (LmbRequestResult) ToolOthers.getJsonResult(s, JSONObject.class);
                                        } catch (Exception e) {
                                            return;
                                        }
                                        // A ret of "0" is treated as success; any other ret shows
                                        // the server's msg when it is non-empty.
                                        if ("0".equals(temp.ret)) {
                                            // Removes the entry at the position captured when the
                                            // row was bound, guarded by the list size; for
                                            // example, with 5 entries position 4 is removed, while
                                            // position 5 skips the removal but the list is still
                                            // refreshed.
                                            if (!(FocusAndFansAdapter.this.mData == null || FocusAndFansAdapter.this.mData.size() <= position)) {
                                                FocusAndFansAdapter.this.mData.remove(position);
                                            }
                                            FocusAndFansAdapter.this.notifyDataSetChanged();
                                            ((LmbBaseActivity) FocusAndFansAdapter.this.mActivity).showShortToast("取消关注成功");
                                        } else if (!TextUtils.isEmpty(temp.msg)) {
                                            ((LmbBaseActivity) FocusAndFansAdapter.this.mActivity).showShortToast(temp.msg);
                                        }
                                    }
                                });
                            }
                        }
                    });
                }
                // Here the profile listeners are attached whenever uid is non-empty, including the
                // signed-in user's own row.
                if (!TextUtils.isEmpty(focusInfo.uid)) {
                    viewHolder2.user_head_pic_img.setOnClickListener(new OnClickListener() {
                        public void onClick(View v) {
                            int sourceType;
                            // An auth_type of "2" opens startExpertIndexActivity with "-1" instead
                            // of the user page.
                            if ("2".equals(focusInfo.auth_type)) {
                                AppManagerWrapper.getInstance().getAppManger().startExpertIndexActivity(FocusAndFansAdapter.this.mActivity, focusInfo.uid, "-1");
                                return;
                            }
                            // sourceType is 16 for isMine and 19 otherwise, replaced by -1 when
                            // the host is not a FocusAndFansActivity.
                            if (FocusAndFansAdapter.this.isMine) {
                                sourceType = 16;
                            } else {
                                sourceType = 19;
                            }
                            if (!(FocusAndFansAdapter.this.mActivity instanceof FocusAndFansActivity)) {
                                sourceType = -1;
                            }
                            AppManagerWrapper.getInstance().getAppManger().startUserActivity(FocusAndFansAdapter.this.mActivity, null, focusInfo.uid, sourceType);
                        }
                    });
                    viewHolder2.content_layout.setOnClickListener(new OnClickListener() {
                        public void onClick(View v) {
                            if ("2".equals(focusInfo.auth_type)) {
                                AppManagerWrapper.getInstance().getAppManger().startExpertIndexActivity(FocusAndFansAdapter.this.mActivity, focusInfo.uid, "-1");
                            } else {
                                // The content click passes 16 regardless of isMine or the host
                                // activity.
                                AppManagerWrapper.getInstance().getAppManger().startUserActivity(FocusAndFansAdapter.this.mActivity, null, focusInfo.uid, 16);
                            }
                        }
                    });
                }
            }
        }
        // Runs on every bind for both item types, after the row's contents are set.
        SkinUtil.injectSkin(convertView);
        return convertView;
    }

    /**
     * Toggles following for a fan entry: an is_follow of "0" sends /haoyou/new with the user as
     * uid, any other value sends /haoyou/cancel with the user as fuid. On success the new state is
     * read from the reply, written back into fansInfo and used to redraw the given button; a
     * failed ret shows the server message when one is present.
     */
    private void doFocusAction(final FansListInfo.FansInfo fansInfo, final ImageView image) {
        ((GetRequest) OkGo.get(BaseDefine.host + ("0".equals(fansInfo.is_follow) ? "/haoyou/new" : "/haoyou/cancel")).params("0".equals(fansInfo.is_follow) ? "uid" : "fuid", fansInfo.uid, new boolean[0])).execute(new StringCallback() {
            public void onSuccess(String s, Call call, Response response) {
                if (s == null) {
                    return;
                }
                LmbRequestResult temp;
                try {
                    temp = (LmbRequestResult) ToolOthers.getJsonResult(s, JSONObject.class);
                } catch (Exception e) {
                    return;
                }
                String is_follow;
                if ("0".equals(temp.ret)) {
                    if (temp.data == null) {
                        // A success reply without data is treated as not following.
                        is_follow = "0";
                    } else {
                        // The state comes from the reply's data rather than being flipped locally,
                        // so the button matches what the server reports.
                        is_follow = ((JSONObject) temp.data).optString("is_follow");
                    }
                    // The returned state picks the toast: "0" gives the unfollow message, any
                    // other value the follow message.
                    if (is_follow.equals("0")) {
                        ((LmbBaseActivity) FocusAndFansAdapter.this.mActivity).showShortToast("取消关注成功");
                    } else {
                        ((LmbBaseActivity) FocusAndFansAdapter.this.mActivity).showShortToast("关注成功");
                    }
                    // Stored on the entry so the row shows the same state after it is recycled and
                    // rebound.
                    fansInfo.is_follow = is_follow;
                    FocusAndFansAdapter.this.setFocusImg(is_follow, image);
                } else if (!TextUtils.isEmpty(temp.msg)) {
                    ((LmbBaseActivity) FocusAndFansAdapter.this.mActivity).showShortToast(temp.msg);
                }
            }
        });
    }

    /**
     * Chooses the button drawable from is_follow: "1" uses we_have_been_concerned_lmb, "2" uses
     * mutual_concern, and any other value, null included, uses following_follower_lmb. Each
     * prefers the skin drawable of that name and falls back to the bundled resource when the skin
     * has none.
     */
    private void setFocusImg(String is_follow, ImageView image) {
        if ("1".equals(is_follow)) {
            if (SkinUtil.getdrawableByName("we_have_been_concerned_lmb") != null) {
                image.setImageDrawable(SkinUtil.getdrawableByName("we_have_been_concerned_lmb"));
            } else {
                image.setImageDrawable(this.mActivity.getResources().getDrawable(R.drawable.we_have_been_concerned_lmb));
            }
        } else if ("2".equals(is_follow)) {
            if (SkinUtil.getdrawableByName("mutual_concern") != null) {
                image.setImageDrawable(SkinUtil.getdrawableByName("mutual_concern"));
            } else {
                image.setImageDrawable(this.mActivity.getResources().getDrawable(R.drawable.mutual_concern));
            }
        } else if (SkinUtil.getdrawableByName("following_follower_lmb") != null) {
            image.setImageDrawable(SkinUtil.getdrawableByName("following_follower_lmb"));
        } else {
            image.setImageDrawable(this.mActivity.getResources().getDrawable(R.drawable.following_follower_lmb));
        }
    }

    /**
     * Must cover every value getItemViewType returns for the shown entry classes, which here are 0
     * and 1.
     */
    public int getViewTypeCount() {
        return 2;
    }
}
