/*
 * Binds a list of nearby group chats, each a string-keyed map, into rows showing icon, title,
 * member count, distance, introduction and a join button. Tapping a row opens the group's member
 * detail screen when "isjoin" is "0", and the chat itself otherwise. The join button carries its
 * row map as a view tag. Its listener sends an apply request for that row's gid on the shared
 * executor, with this adapter as the callback. One isRequesting flag is set before sending and
 * cleared in onSuccess, its catch and onFault, so a second join tap is ignored while one is
 * pending.
 */
package com.lanravo.lib_message.adapter;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanravo.MaMaHelp.base.LmbBaseActivity;
import com.lanravo.base.AppManagerWrapper;
import com.lanravo.base.BaseDefine;
import com.lanravo.base.LmbRequestCallBack;
import com.lanravo.base.LmbRequestRunabel;
import com.lanravo.base.adapter.BaseAdapter;
import com.lanravo.base.utils.AnalyticsEvent;
import com.lanravo.lib_adv.utils.OptionsManager;
import com.lanravo.lib_message.MaMaHelp.GroupChatActivity;
import com.lanravo.lib_message.MaMaHelp.GroupChatDetailMemberNew;
import com.lanravo.lib_message.R;
import com.lanravo.skin.SkinUtil;
import com.lanravo.utils.ToolCollecteData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONObject;

public class NearGroupAdapter extends BaseAdapter implements LmbRequestCallBack {

    /**
     * Serves as the inflater source and as the host for loading dialogs, toasts, broadcasts and
     * screen starts in the request callbacks.
     */
    private LmbBaseActivity context;
    /**
     * The constructor replaces this initial list with the caller's reference. Changes the caller
     * makes to that list show here after notifyDataSetChanged. Each map is read for gid, isjoin,
     * members, title, icon, introduction and dist.
     */
    private ArrayList<HashMap<String, Object>> al = new ArrayList<HashMap<String, Object>>();
    private LayoutInflater mInflater;
    private String vipUrl = "";
    /**
     * Guards joinClick. It is true from the moment a join request is sent until a success or fault
     * callback arrives, so taps in between return at once.
     */
    private boolean isRequesting = false;
    /**
     * Gid of the last join tap. onSuccess takes the gid from the request params instead.
     */
    private String currentGid = null;

    public NearGroupAdapter(LmbBaseActivity context, ArrayList<HashMap<String, Object>> al) {
        this.context = context;
        this.al = al;
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // A null list gives zero rows, so getView is never asked to bind from it.
        return al == null ? 0 : al.size();
    }

    @Override
    public Object getItem(int position) {
        return al.get(position);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup arg2) {
        // On first inflation the child views are looked up, skinned and cached in a ViewHolder
        // tag. Recycled views reuse that holder, so skin colors are applied once per row view.
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.groupchat_near_list_item,
                    null);
            holder.groupIcon = (ImageView) convertView
                    .findViewById(R.id.member_touXiang);
            holder.groupTitle = (TextView) convertView
                    .findViewById(R.id.groupchat_nearby_title_tv);
            holder.is_join = (ImageView) convertView
                    .findViewById(R.id.is_injoin_tv);
            holder.member_count = (TextView) convertView
                    .findViewById(R.id.member_count_tv);
            holder.near_num = (TextView) convertView.findViewById(R.id.near_count_tv);

            holder.desc = (TextView) convertView.findViewById(R.id.desc_tv);
            convertView.setTag(holder);

            //修改皮肤
            SkinUtil.setTextColor(holder.groupTitle, "gray_2");
            SkinUtil.setTextColor(holder.member_count, "gray_9");
            SkinUtil.setTextColor(holder.near_num, "gray_9");
            SkinUtil.setTextColor(holder.desc, "gray_9");
            SkinUtil.injectSkin(convertView);

        } else
            holder = (ViewHolder) convertView.getTag();

        final HashMap<String, Object> hm = al.get(position);

        // The row layout's listener is replaced on every bind, so a recycled view always acts on
        // its current position.
        holder.maxRl = (RelativeLayout) convertView.findViewById(R.id.member_rl);
        holder.maxRl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The row is read again at click time by position. An "isjoin" of "0" opens the
                // member detail screen for a result with mode 0 and records two analytics events.
                // Any other value opens the chat with source "4".
                HashMap<String, Object> hm = al.get(position);
                if ("0".equals(hm.get("isjoin"))) {
                    GroupChatDetailMemberNew.startInstanceFroResult(context, hm.get("gid").toString(), 0);
                    //统计
                    ToolCollecteData.collectStringData(context, "10089", " | | |1| ");
                    HashMap<String, String> mpDatas = new HashMap<String, String>();
                    mpDatas.put("Moregroup", "1");
                    AnalyticsEvent.collectData_V7(context, "10089", mpDatas);
                } else {
                    GroupChatActivity.startInstance(context, hm.get("gid").toString(), "", "4");
                }

            }
        });

        // Each row must carry members, title, icon and introduction, since toString is called on
        // them directly.
        holder.member_count.setText("(" + hm.get("members").toString() + ")");
        holder.groupTitle.setText(hm.get("title").toString());
        String url = hm.get("icon").toString();
        // An empty icon, or one equal to the bare BaseDefine.host, shows the default group head
        // instead of loading. The tag is set in both branches, so the image view's tag always
        // matches the current row's url.
        if (url != null && !"".equals(url) && !url.equals(BaseDefine.host)) {
            holder.groupIcon.setTag(url);
            imageLoader.displayImage(url, holder.groupIcon, OptionsManager.roundedGroup_headOptions);
        } else {
            holder.groupIcon.setTag(url);
            holder.groupIcon.setImageResource(R.drawable.group_head);
        }


        holder.desc.setText(hm.get("introduction").toString());
        // Distance text shows only when the row has a dist entry. Otherwise the view is set to
        // GONE, so a recycled row never keeps an old distance.
        if (hm.get("dist") != null) {
            holder.near_num.setVisibility(View.VISIBLE);
            holder.near_num.setText(hm.get("dist").toString());
        } else {
            holder.near_num.setVisibility(View.GONE);
        }

        // Rows not yet joined get the red join selector, preferring the skin's drawable over the
        // bundled one, and are marked selected. Joined rows get the gray selector and are
        // unselected.
        if ("0".equals(hm.get("isjoin"))) {
            if (SkinUtil.getdrawableByName("join_bang_bt_selector_red") != null) {
                holder.is_join.setBackgroundDrawable(SkinUtil.getdrawableByName("join_bang_bt_selector_red"));
            } else {
                holder.is_join.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.join_bang_bt_selector_red));
            }
            holder.is_join.setSelected(true);
        } else {
            holder.is_join.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.join_bang_bt_selector_gray));
            holder.is_join.setSelected(false);
        }

        // The row map is stored as the button's tag, so the shared joinClick listener can tell
        // which group was tapped.
        holder.is_join.setOnClickListener(joinClick);
        holder.is_join.setTag(hm);
        return convertView;

    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    static class ViewHolder {
        TextView desc, member_count, groupTitle, near_num;
        ImageView is_join, groupIcon;
        RelativeLayout maxRl;
    }

    /**
     * One listener shared by every row's join button. The tag set in getView supplies the row map.
     */
    private View.OnClickListener joinClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (isRequesting)
                return;
            // Tourist sessions are sent to login instead of applying. No request is made, so the
            // guard stays clear.
            if (AppManagerWrapper.getInstance().getAppManger().isTouristLogin(context)) {
                AppManagerWrapper.getInstance().getAppManger().startLogin(context, null);
                isRequesting = false;
                return;
            }
            // Set before the request starts, so repeated taps during the network call are ignored.
            isRequesting = true;
            HashMap<String, Object> map = (HashMap<String, Object>) v.getTag();

            currentGid = (String) map.get("gid");
            joinGroup(currentGid);

        }
    };

    /**
     * Sends gid to the group chat host's /user/apply path through LmbRequestRunabel on the
     * executor. The request code is 1, and this adapter receives onStart, onSuccess and onFault.
     */
    private void joinGroup(String gid) {
        LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
        params.put("gid", gid);
        String url = BaseDefine.group_chat_host + "/user/apply";
        executorService.execute(new LmbRequestRunabel(context, 1, url, 1, params, this));
    }

    @Override
    public void onStart(int requestCode) {
        // The loading dialog shown here is dismissed in onSuccess or onFault.
        context.showLoadingDialog(context);
    }

    @Override
    public void onSuccess(int requestCode, String url, Map<String, String> params, String response) {
        try {
            // The guard is cleared and the loading dismissed before parsing, so a malformed
            // response still releases the join button.
            isRequesting = false;
            context.dismissLoading(context);
            JSONObject object = new JSONObject(response);
            // Only ret "0" with data.isjoin equal to 1 broadcasts action_modify_group_info with
            // isJoin true. The gid comes from the sent params. For example,
            // {"ret":"0","data":{"isjoin":1}} for a request with gid "42" broadcasts gid "42".
            if ("0".equals(object.optString("ret"))) {
                if (object.has("data")) {
                    JSONObject data = object.optJSONObject("data");
                    if (data.has("isjoin")) {
                        int isjoin = data.optInt("isjoin");
                        if (isjoin == 1) {
                            Intent intent = new Intent();
                            intent.setAction("action_modify_group_info");
                            intent.putExtra("isJoin", true);
                            intent.putExtra("gid", params.get("gid"));
                            context.sendBroadcast(intent);
                        }
                    }
                }
            }
            // The server's msg is toasted for every response that parses, whether or not the join
            // went through.
            context.showShortToast(object.optString("msg"));

        } catch (Exception e) {
            // Any exception skips the toast and leaves the guard cleared.
            e.printStackTrace();
            isRequesting = false;
        }
    }

    @Override
    public void onFault(int requestCode, String url, String error) {
        // A network failure shows no message. It only dismisses the loading dialog and reopens the
        // join guard.
        context.dismissLoading(context);
        isRequesting = false;
    }
}
