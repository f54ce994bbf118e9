/*
 * Shows group chat search results as a list and lets the user join a group straight from a row.
 * addData fills the list, and getView binds each recycled row: it highlights the keyword in the
 * title, picks the join button's look from isJoin, and logs an exposure. A tap on the join button
 * calls joinGroup, which runs the request on an executor with this adapter as its callback. The
 * isRequesting flag is shared by onJoninClick, onSuccess and onFault so that only one join request
 * runs at a time. A tap on a row opens the group detail page or the chat, depending on isJoin.
 */
package com.lanravo.adapter;

import android.content.Intent;
import android.text.SpannableStringBuilder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bratenix.ImageLoaderNew;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.lanravo.MaMaHelp.SearchOverallAct;
import com.lanravo.MaMaHelp.base.LmbBaseActivity;
import com.lanravo.base.AppManagerWrapper;
import com.lanravo.base.BaseDefine;
import com.lanravo.base.BaseTools;
import com.lanravo.base.LmbRequestCallBack;
import com.lanravo.base.LmbRequestRunabel;
import com.lanravo.base.utils.AnalyticsEvent;
import com.lanravo.domain.GroupChatInfoData;
import com.lanravo.lib_adv.utils.OptionsManager;
import com.lanravo.lib_search.R;
import com.lanravo.lib_search.SearchDefine;
import com.lanravo.mallLib.MaMaHelp.base.utils.StringUtils;
import com.lanravo.skin.SkinUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * The class implements the request callback so that joinGroup can hand this adapter itself to
 * LmbRequestRunabel. The activity must also be a SearchOverallAct, because getView casts it to
 * read mKeyword.
 */
public class SearchResultGroupListAdapter extends SearchBaseResultAdapter implements LmbRequestCallBack {
    private ArrayList<GroupChatInfoData.GroupInfo> mDataList = new ArrayList<GroupChatInfoData.GroupInfo>();
    private LayoutInflater myinflater;
    private LmbBaseActivity mActivity;
    /**
     * This is set just before a join request starts and cleared in onSuccess and onFault. While it
     * is true, taps on the join button of any row are ignored.
     */
    private boolean isRequesting = false;

    public SearchResultGroupListAdapter(LmbBaseActivity activity) {
        mActivity = activity;
        myinflater = LayoutInflater.from(mActivity);
    }

    /**
     * The new items are appended rather than replacing the list, so further pages of results add
     * up. A null or empty list skips the refresh.
     */
    public void addData(ArrayList<GroupChatInfoData.GroupInfo> list) {
        if (list != null && !list.isEmpty()) {
            mDataList.addAll(list);
            notifyDataSetChanged();
        }
    }

    @Override
    public void clearAllData() {
        // The adapter's own list is emptied before the base class resets its shared state.
        mDataList.clear();
        super.clearAllData();
    }

    @Override
    public int getCount() {
        return mDataList.size();
    }

    @Override
    public GroupChatInfoData.GroupInfo getItem(int position) {
        return mDataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // Skin colors and the background selector are applied only when a row is first inflated.
        // Everything after the if block runs on every call, because a recycled view still shows
        // the previous group.
        if (convertView == null) {
            convertView = myinflater.inflate(R.layout.groupchat_seach_list_item_new, null);
            holder = new ViewHolder();
            holder.groupImage = (ImageView) convertView.findViewById(R.id.group_touXiang);
            holder.groupnameTv = (TextView) convertView.findViewById(R.id.group_name_tv);
            holder.memberscountTv = (TextView) convertView.findViewById(R.id.group_member_tv);
            holder.descTv = (TextView) convertView.findViewById(R.id.group_desc_tv);
            holder.isinjoin = (ImageView) convertView.findViewById(R.id.is_injoin_tv);
            holder.ivThemeIcon = (ImageView) convertView.findViewById(R.id.iv_theme_icon);

            convertView.setTag(holder);

            SkinUtil.setTextColor(holder.isinjoin, "red_1");
            SkinUtil.setTextColor(holder.groupnameTv, "gray_2");
            SkinUtil.setTextColor(holder.memberscountTv, "gray_9");
            SkinUtil.setTextColor(holder.descTv, "gray_9");
            SkinUtil.setBackgroundSelector(convertView, "skin_bg_white_selector", "bg_white", "click_press");
            SkinUtil.injectSkin(convertView);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        GroupChatInfoData.GroupInfo group = mDataList.get(position);
        int searchKeyTextAppearance;
        // Only the keyword highlight style depends on the client flag; the rest of the title
        // always uses font_gray_3.
        if (BaseDefine.isClientFlag("lmbang")) {
            searchKeyTextAppearance = R.style.font_keyword;
        } else {
            searchKeyTextAppearance = R.style.preg_font_keyword;
        }
        // The theme icon shows only for theme_type "1" with a non-empty theme_icon. Every other
        // case hides it, which also clears an icon left on a recycled row.
        if ("1".equals(group.theme_type)) {
            if(!StringUtils.isEmpty(group.theme_icon)){
                holder.ivThemeIcon.setVisibility(View.VISIBLE);
                ImageLoaderNew.loadStringRes(holder.ivThemeIcon,group.theme_icon);
            }else {
                holder.ivThemeIcon.setVisibility(View.GONE);
            }
        }else{
            holder.ivThemeIcon.setVisibility(View.GONE);
        }

        // The title, the host activity's keyword and the highlight style go to
        // parseSpannableString. The cast throws ClassCastException if the host is not a
        // SearchOverallAct.
        SpannableStringBuilder title = BaseTools.parseSpannableString(null, group.title, mActivity, mActivity.getImageGetter(holder.groupnameTv),
                ((SearchOverallAct)mActivity).mKeyword, searchKeyTextAppearance, R.style.font_gray_3);
        holder.groupnameTv.setText(title);
        // The member count is wrapped in brackets with a unit, so members "35" shows as (35人).
        holder.memberscountTv.setText("(" + group.members + "人)");
        holder.descTv.setText(group.introduction);
        ImageLoader.getInstance().displayImage(group.icon, holder.groupImage,
                OptionsManager.roundedOptions);
        //0：没加入邦邦|1：已是邦邦
        if ("0".equals(group.isJoin)) {
            if (SkinUtil.getdrawableByName("join_bang_bt_selector_red") != null) {
                holder.isinjoin.setBackgroundDrawable(SkinUtil.getdrawableByName("join_bang_bt_selector_red"));
            } else {
                holder.isinjoin.setBackgroundDrawable(mActivity.getResources().getDrawable(R.drawable.join_bang_bt_selector_red));
            }
            holder.isinjoin.setSelected(true);
        } else {
            holder.isinjoin.setBackgroundDrawable(mActivity.getResources().getDrawable(R.drawable.join_bang_bt_selector_gray));
            holder.isinjoin.setSelected(false);
        }
        // The group is stored in the button's tag so that onJoninClick can read its gid without
        // knowing the row position.
        holder.isinjoin.setTag(group);
        holder.isinjoin.setOnClickListener(onJoninClick);
        // The group is stored under the layout id as key, apart from the ViewHolder tag, so
        // onItemClick gets the group bound to this view at the moment of the click.
        convertView.setTag(R.layout.groupchat_seach_list_item_new, group);
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onItemClick(v, position);
            }
        });
        // An exposure is logged every time the row is bound, using type 5 for groups.
        String param5 = SearchDefine.getCollectParam5(5, group.gid);
        collectShowPositionData(mActivity, 5, position, param5);
        
        return convertView;
    }

    private View.OnClickListener onJoninClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // A tourist user is sent to login with request code 1 and no request is made.
            // Otherwise the flag is set before the asynchronous request starts, so quick repeated
            // taps do nothing.
            if (!isRequesting) {
                //加入
                if (AppManagerWrapper.getInstance().getAppManger()
                        .isTouristLogin(mActivity)) {
                    isRequesting = false;
                    AppManagerWrapper.getInstance().getAppManger()
                            .startLoginForResult(mActivity, null,1);
                    return;
                }
                isRequesting = true;
                GroupChatInfoData.GroupInfo group = (GroupChatInfoData.GroupInfo) v.getTag();
                joinGroup(group.gid);
                BaseTools.dataStatV7(mActivity, "10062", "Search_Results_To", "18", " | | |18| ");
            }
        }
    };
    /**
     * The gid is the only parameter sent to the group chat host's apply path. The request runs on
     * the shared executor with optype 1, and this adapter receives the result.
     */
    private void joinGroup(String gid) {
        LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
        params.put("gid", gid);
        String url = BaseDefine.group_chat_host + "/user/apply";
        BaseTools.getExecutorService().execute(new LmbRequestRunabel(mActivity, 1, url, 1, params, this));

    }

    @Override
    public void onStart(int optype) {
        mActivity.showLoadingDialog(mActivity);

    }

    @Override
    public void onSuccess(int optype, String url, Map<String, String> params, String data) {
        // The dialog and the flag are cleared before parsing, so a parse error still lets the user
        // tap again. Only ret "0" with data.isjoin 1 broadcasts action_modify_group_info, with
        // isJoin true and the gid taken from the request params. The server's msg is toasted for
        // any ret value unless an exception is thrown first.
        try {
            mActivity.dismissLoading(mActivity);
            isRequesting = false;
            JSONObject object = new JSONObject(data);
            if ("0".equals(object.optString("ret"))) {
                if (object.has("data")) {
                    JSONObject datajson = object.optJSONObject("data");
                    if (datajson.has("isjoin")) {
                        int isjoin = datajson.optInt("isjoin");
                        if (isjoin == 1) {
                            Intent intent = new Intent();
                            intent.setAction("action_modify_group_info");
                            intent.putExtra("isJoin", true);
                            intent.putExtra("gid", params.get("gid"));
                            mActivity.sendBroadcast(intent);
                        }
                    }

                }
            }
            mActivity.showShortToast(object.optString("msg"));
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onFault(int optype, String url, String errormsg) {
        // A failed request only closes the dialog and resets the flag; no message is shown here.
        mActivity.dismissLoading(mActivity);
        isRequesting = false;
    }

    private void onItemClick(View v, final int position) {

        // The group comes from the view tag set in getView. isJoin "0" opens the group detail page
        // with the gid in an intent and logs the enter-group stats; any other value opens the chat
        // directly. Both paths then log the search-result click with type 5 and the position.
        GroupChatInfoData.GroupInfo group = (GroupChatInfoData.GroupInfo) v.getTag(R.layout.groupchat_seach_list_item_new);
        if ("0".equals(group.isJoin)) {
            //未加入
            Intent intent = new Intent();
            intent.putExtra("gid", group.gid);

            AppManagerWrapper.getInstance().getAppManger()
                    .startGroupChatDetailMemberNew(mActivity, intent);
            BaseTools.collectStringData(mActivity, "10089", " | | |2| ");//群组-进入群
            HashMap<String, String> paramsMap = new HashMap<String, String>();
            paramsMap.put("Moregroup", "2");
            AnalyticsEvent.collectData_V7(mActivity, "10089", paramsMap);
        } else {
            //已加入
            AppManagerWrapper.getInstance().getAppManger()
                    .startGroupChatActivity(mActivity, group.gid, "", "4");

            BaseTools.collectStringData(mActivity, "10088", " | | |10| ");
        }
        BaseTools.dataStatV7(mActivity, "10062", "Search_Results_To", "13", " | | |13| ");
        String param5 = SearchDefine.getCollectParam5(5, group.gid);
        collectClickData(mActivity, 5, position, param5);

    }


    /**
     * Holds the row's views so that findViewById runs only once per inflated row.
     */
    class ViewHolder {
        private ImageView groupImage;
        private TextView groupnameTv;
        private TextView memberscountTv;
        private TextView descTv;
        private ImageView isinjoin;
        private ImageView ivThemeIcon;//主题标志
    }

}
