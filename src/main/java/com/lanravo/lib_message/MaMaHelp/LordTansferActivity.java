/*
 * Lets a user pick a group member as either the new group owner or a new manager, depending on the
 * mode set by the static starter that opened it. On create it loads the group's members from the
 * group-chat host into a pull-to-refresh list. Tapping a member, or getting one back from the
 * search screen, passes role checks and a confirmation dialog before commite sends the choice.
 * Both requests report back to this activity, told apart by their TYPE_REQUEST codes.
 * mSelectedMember carries the chosen member from commite to onSuccess, which returns it to the
 * caller as the activity result and finishes.
 */
package com.lanravo.lib_message.MaMaHelp;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lzy.okgo.utils.HttpUtils;
import com.lanravo.MaMaHelp.base.LmbBaseActivity;
import com.lanravo.base.BaseDefine;
import com.lanravo.base.BaseTools;
import com.lanravo.base.LmbRequestCallBack;
import com.lanravo.base.LmbRequestRunabel;
import com.lanravo.base.jsons.LmbRequestResult;
import com.lanravo.base.widget.ClickScreenToReload;
import com.lanravo.lib_message.R;
import com.lanravo.lib_message.adapter.LordTransferAdapter;
import com.lanravo.lib_message.domain.GroupMember;
import com.lanravo.library.pulltorefresh.LMBPullToRefreshListView;
import com.lanravo.mallLib.MaMaHelp.base.utils.LmbToast;
import com.lanravo.skin.SkinUtil;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 群主转让或者管理员设置
 */
public class LordTansferActivity extends LmbBaseActivity implements View.OnClickListener, LmbRequestCallBack, AdapterView.OnItemClickListener {

    private LMBPullToRefreshListView mPullToRefreshListView;
    private LordTransferAdapter mAdapter;
    private ClickScreenToReload mClickScreenToReload;
    /**
     * Shared with the adapter by reference, so onSuccess refills this list in place and then needs
     * only notifyDataSetChanged.
     */
    private List<GroupMember> mGroupMemberList = new ArrayList<>();
    /**
     * Local reqType codes passed to each LmbRequestRunabel and checked in onSuccess and onFault to
     * tell the member load from the commit.
     */
    private static final int TYPE_REQUEST_GROUP_MEMBER = 1;
    private static final int TYPE_REQUEST_COMMITE = 2;

    private static final int ACTIVITY_TYPE_TRANSFER = 1;//1为群主转让
    private static final int ACTIVITY_TYPE_SELECT_MANA = 2;//2为成员选为管理
    private String mGid;
    private ImageView mSeachView;
    private ImageView mBackImg;
    /**
     * Defaults to transfer mode. onCreate overwrites it from the type extra, which also falls back
     * to transfer when absent.
     */
    private int mType = ACTIVITY_TYPE_TRANSFER;

    /**
     * Set in commite just before the request goes out, read by onSuccess to build the result
     * intent, and cleared on success or on any fault.
     */
    private GroupMember mSelectedMember;
    private TextView tvName;

    /**
     * Both starters put the group id under gid, which onCreate requires, and the mode under type.
     */
    public static void startTransferForResult(Activity activity, String gid, int reqCode) {
        Intent intent = new Intent(activity, LordTansferActivity.class);
        intent.putExtra("gid", gid);
        intent.putExtra("type", ACTIVITY_TYPE_TRANSFER);
        activity.startActivityForResult(intent, reqCode);
    }

    public static void startSelectManaferForResult(Activity activity, String gid, int reqCode) {
        Intent intent = new Intent(activity, LordTansferActivity.class);
        intent.putExtra("gid", gid);
        intent.putExtra("type", ACTIVITY_TYPE_SELECT_MANA);
        activity.startActivityForResult(intent, reqCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setUnAutoShowReload();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lord_tansfer_layout);
        // Views are bound before the gid check, so tvName and the list exist for the rest of
        // onCreate.
        initViews();
        Intent intent = getIntent();
        // Without a gid there is nothing to load, so the screen shows a toast and closes; the
        // return stops the rest of setup from running on a finishing activity.
        if(intent==null||!intent.hasExtra("gid")){
            LmbToast.makeText(this,"群不存在",Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        mGid = intent.getStringExtra("gid");
        mType = intent.getIntExtra("type", ACTIVITY_TYPE_TRANSFER);
        tvName.setText(mType == ACTIVITY_TYPE_TRANSFER ? "群主转让" : "从成员中选择");
        mAdapter = new LordTransferAdapter(this, mGroupMemberList, null);
        mPullToRefreshListView.setAdapter(mAdapter);
        mPullToRefreshListView.setOnItemClickListener(this);
        changSkin();
        // When offline, the reload view shows a failure state and no request is made until it is
        // tapped, which then runs the same member request.
        if (!BaseTools.isNetworkAvailable(this)) {
            mClickScreenToReload.setloadfail();
            mClickScreenToReload.setReloadClick(new ClickScreenToReload.Reload() {
                @Override
                public void OnReloadClick(View view) {
                    requestGroupMember();
                }
            });
            return;
        }
        requestGroupMember();
    }

    @Override
    protected void initViews() {
        mClickScreenToReload = (ClickScreenToReload) findViewById(R.id.clickScreenToReload);
        mPullToRefreshListView = (LMBPullToRefreshListView) findViewById(R.id.pullToRefreshListView);
        mSeachView = (ImageView) findViewById(R.id.search);
        mBackImg = (ImageView) findViewById(R.id.back_img);
        tvName = (TextView) findViewById(R.id.tvName);
        mSeachView.setOnClickListener(this);
        mBackImg.setOnClickListener(this);
        SkinUtil.setImageSrc(mBackImg,"button_back_hig");
        SkinUtil.setImageSrc(mSeachView,"button_search_selector");
    }

    private void requestGroupMember() {
        LinkedHashMap<String, String> requestParams = new LinkedHashMap<>();
        // The response arrives in onSuccess under TYPE_REQUEST_GROUP_MEMBER, with this activity as
        // the callback.
        requestParams.put("gid", mGid);
        String urlStr = BaseDefine.group_chat_host + "/group/members";
        executorService.execute(new LmbRequestRunabel(this, TYPE_REQUEST_GROUP_MEMBER, urlStr, requestParams, this));
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        if (mSeachView == view) {
            // Passes ACTIVITY_TYPE_TRANSFER whatever mType is. onActivityResult handles a member
            // returned under request code 1 and applies the current mode's rules.
            SearchGroupMemberActivity.openAct(this, ACTIVITY_TYPE_TRANSFER, mGid);
        } else if (view == mBackImg) {
            finish();
        }
    }


    @SuppressWarnings("unchecked")
    @Override
    public void onSuccess(int reqType, String url, Map<String, String> paramsMap, String resultJson) {

        if (reqType == TYPE_REQUEST_GROUP_MEMBER) {
            // A null response leaves the list and the reload view as they were.
            if (resultJson == null) {
                return;
            }
            LmbRequestResult<JSONObject> result = null;
            // A parse error is logged and leaves result null, which ends handling the same way as
            // a null response.
            try {
                result = BaseTools.getJsonResult(resultJson, JSONObject.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (result == null) return;

            // Only ret "0" updates the screen; any other code leaves the current list on display.
            if ("0".equals(result.ret)) {
                // Cleared first, so a missing data object empties the list instead of keeping old
                // members.
                mGroupMemberList.clear();
                if (result.data != null) {
                    List<GroupMember> groupMemberList = GroupMember.parseResultDataList(result.data.optJSONArray("member"));
                    mGroupMemberList.addAll(groupMemberList);
                }
                mClickScreenToReload.setVisibility(View.GONE);
                mAdapter.notifyDataSetChanged();
            }
        } else if (reqType == TYPE_REQUEST_COMMITE) {
            // Dismissed first so the loading dialog closes on every path below, including the null
            // and error cases.
            dismissLoading(this);
            if (resultJson == null) {
                // A null response is reported with the error text generated for code -1.
                showShortToast(HttpUtils.generateErrCode(-1));
                return;
            }
            LmbRequestResult result = null;
            try {
                result = BaseTools.getJsonResult(resultJson, JSONObject.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // A parse failure returns quietly and leaves mSelectedMember set until the next commit
            // overwrites it.
            if (result == null) return;
            if ("0".equals(result.ret)) {
                LmbToast.makeText(this, "成功", Toast.LENGTH_SHORT).show();
                Intent data = new Intent();
                // The chosen member goes back to the caller under the member extra, with RESULT_OK
                // marking a committed change.
                data.putExtra("member", mSelectedMember);
                this.setResult(RESULT_OK,data);
                mSelectedMember = null;
                finish();

            } else {
                // Shows the server's msg when present, otherwise the default failure text.
                LmbToast.makeText(this, result.msg != null ? result.msg : "失败", Toast.LENGTH_SHORT).show();
            }
        }

    }


    @Override
    public void onStart(int reqType) {
    }

    @Override
    public void onFault(int reqType, String url, String faultMsg) {
        // Only a failed commit shows a toast and closes the loading dialog; a failed member load
        // is silent.
        if (reqType == TYPE_REQUEST_COMMITE) {
            LmbToast.makeText(this, "失败", Toast.LENGTH_SHORT).show();
            dismissLoading(this);
        }
        // Cleared for either request type, so no earlier selection survives a fault.
        mSelectedMember = null;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position 0 is the list header
        if (mGroupMemberList == null || position < 1 || mGroupMemberList.size() < position) return;
        final GroupMember member = mGroupMemberList.get(position - 1);
        // 1 is ACTIVITY_TYPE_TRANSFER; any other mode takes the manager branch.
        if (1 == mType) {
            // In transfer mode only members whose role is "2" are skipped, and tapping one does
            // nothing.
            if (member != null && !"2".equals(member.role)) {
                BaseTools.showConfirmDialog(this, "确定选择" + (member.nickname != null ? member.nickname : "") + "为新群主，您将自动放弃群主身份。", R.string.dialog_confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The loading dialog is shown before commite so it covers the request
                        // until onSuccess or onFault dismisses it.
                        showLoadingDialog(LordTansferActivity.this);
                        commite(member);
                    }
                }, false);
            }
        } else {
            // Manager mode also skips role "1", which is the role commite requests for a new
            // manager, so a member who already has it cannot be picked again.
            if (member != null && !"2".equals(member.role) && !"1".equals(member.role)) {
                BaseTools.showConfirmDialog(this, "选择" + (member.nickname != null ? member.nickname : "") + "为管理员，她将获得部分权限。", R.string.dialog_confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        showLoadingDialog(LordTansferActivity.this);
                        commite(member);
                    }
                }, false);
            }
        }
    }

    private void commite(GroupMember member) {
        // When offline the commit is dropped before mSelectedMember is touched, so the selection
        // state stays as it was.
        if (!BaseTools.isNetworkAvailable(this)) {
            LmbToast.makeText(this, "网络连接失败", Toast.LENGTH_SHORT).show();
            return;
        }
        mSelectedMember = member;

        LinkedHashMap<String, String> paramsMap = new LinkedHashMap<>();
        paramsMap.put("gid", mGid);
        // Transfer names the target as touid; manager mode names it as uid and asks for role 1.
        if (mType == ACTIVITY_TYPE_TRANSFER) {
            paramsMap.put("touid", member.uid);
        } else {
            paramsMap.put("uid", member.uid);
            paramsMap.put("role", "1");
        }
        // The endpoint is chosen by the same mode test as the parameters above, so keys and path
        // always match.
        String url = BaseDefine.group_chat_host + ((mType == ACTIVITY_TYPE_TRANSFER) ? "/admin/moderator" : "/admin/role");
        // Uses the overload with an extra int 1, as LibMessageREQ.joinGroup does; the reply comes
        // back as TYPE_REQUEST_COMMITE.
        executorService.execute(new LmbRequestRunabel(this, TYPE_REQUEST_COMMITE, url, 1, paramsMap, this));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 1 with RESULT_OK is handled; the member arrives as a Serializable
        // under the data extra.
        if(requestCode ==1 && resultCode == Activity.RESULT_OK){
            final GroupMember member = (GroupMember) data.getSerializableExtra("data");
            if(member==null) return;
            // Same role rules and confirmation flow as onItemClick, so a searched member is
            // treated exactly like a tapped one.
            if (1 == mType) {
                if ( !"2".equals(member.role)) {
                    BaseTools.showConfirmDialog(this, "确定选择" + (member.nickname != null ? member.nickname : "") + "为新群主，您将自动放弃群主身份。", R.string.dialog_confirm, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            showLoadingDialog(LordTansferActivity.this);
                            commite(member);
                        }
                    }, false);
                }
            } else {
                if (!"2".equals(member.role) && !"1".equals(member.role)) {
                    BaseTools.showConfirmDialog(this, "选择" + (member.nickname != null ? member.nickname : "") + "为管理员，她将获得部分权限。", R.string.dialog_confirm, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            showLoadingDialog(LordTansferActivity.this);
                            commite(member);
                        }
                    }, false);
                }
            }
        }
    }

    /**
     * Applies skin resources by name to the title text and to the page and title-bar backgrounds;
     * onCreate calls it once, after the views are bound.
     */
    private void changSkin(){
        SkinUtil.setTextColor(tvName,"bar_title_color");
        SkinUtil.setBackground(findViewById(R.id.lord_transfer_rl), "page_backgroud");
        SkinUtil.setBackground(findViewById(R.id.title_layout),"bar_bg_color");
    }
}
