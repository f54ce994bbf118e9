/*
 * Activity for managing a group chat's administrators. It loads the admin list and the max and
 * current counts from /admin/admin. The footer opens LordTansferActivity to add admins, and the
 * adapter's delete callback removes one after a confirm dialog by posting role "0" to /admin/role.
 * Both requests run as LmbRequestRunabel on executorService, and onSuccess and onFault tell them
 * apart by the two type constants. Any successful add or removal sets RESULT_OK so the caller can
 * refresh.
 */
package com.lanravo.lib_message.MaMaHelp;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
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

public class GroupSetManaActivity extends LmbBaseActivity implements
        View.OnClickListener, LmbRequestCallBack, AdapterView.OnItemClickListener,
        LordTransferAdapter.OnManaDeleteListener {

    /**
     * Request type tags passed to LmbRequestRunabel and returned in onSuccess and onFault to tell
     * the load apart from the removal.
     */
    private static final int TYPE_REQUEST_MANAGERS = 1;
    private static final int TYPE_REQUEST_REMOVE_MANA = 2;
    private ClickScreenToReload mClickScreenToReload;
    private LMBPullToRefreshListView mPullToRefreshListView;
    private LordTransferAdapter mAdapter;
    private String mGid;
    private View mFootView;

    /**
     * Toggled by the right title text; when true, the adapter shows delete controls and the footer
     * is hidden.
     */
    private boolean isEditMode = false;
    /**
     * The admin limit and the current admin count come from the server's "info" object. Both are 0
     * until the first load, and because 0 <= 0, tapping the footer before then shows the "full"
     * toast.
     */
    private int mMaxNum = 0;
    private int mHasNum = 0;
    private TextView mRightText;
    private List<GroupMember> mGroupMemberList = new ArrayList<GroupMember>();
    // 当前删除的管理员
    private GroupMember mEditGroupMember;
    private TextView top_msg;

    /**
     * Callers get RESULT_OK back if admins were added or removed during the visit.
     */
    public static void startForResult(Activity activity, String gid, int requestCode) {
        Intent intent = new Intent(activity, GroupSetManaActivity.class);
        intent.putExtra("gid", gid);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setUnAutoShowReload();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.group_set_mana_layout);
        initViews();
        Intent intent = getIntent();
        if (intent != null && intent.hasExtra("gid")) {
            mGid = intent.getStringExtra("gid");
            // The adapter shares mGroupMemberList and reports delete taps back to this activity
            // through onManaDelete.
            mAdapter = new LordTransferAdapter(this, mGroupMemberList, this);
            mPullToRefreshListView.setAdapter(mAdapter);
            mPullToRefreshListView.setOnItemClickListener(this);
            mFootView = LayoutInflater.from(this).inflate(
                    R.layout.group_mana_set_foot, null);
            mFootView.setOnClickListener(this);
            mPullToRefreshListView.addFooterView(mFootView);
            // Must run after mFootView is inflated, because it looks up addTextView inside the
            // footer.
            changSkin();
            requestGroupManager();
        } else {
            LmbToast.makeText(GroupSetManaActivity.this, "群不存在", Toast.LENGTH_SHORT)
                    .show();
            finish();
        }
    }

    @Override
    protected void initViews() {
        getTitleHeaderBar().setVisibility(View.VISIBLE);
        getTitleHeaderBar().setTitle("设置管理员");
        mRightText = getTitleHeaderBar().showRightText("编辑");
        mRightText.setOnClickListener(this);
        // The edit toggle stays hidden until the admin list loads successfully.
        mRightText.setVisibility(View.GONE);
        mClickScreenToReload = (ClickScreenToReload) findViewById(R.id.clickScreenToReload);
        mPullToRefreshListView = (LMBPullToRefreshListView) findViewById(R.id.pullToRefreshListView);
        top_msg = (TextView) findViewById(R.id.top_msg);
    }

    /**
     * 获取管理员列表
     */
    private void requestGroupManager() {
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put("gid", mGid);
        String url = BaseDefine.group_chat_host + "/admin/admin";
        // Runs off the main thread; the outcome returns to onSuccess tagged TYPE_REQUEST_MANAGERS.
        executorService.execute(new LmbRequestRunabel(this, TYPE_REQUEST_MANAGERS,
                url, params, this));
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (mRightText == v) {
            isEditMode = !isEditMode;
            mRightText.setText(isEditMode ? "完成" : "编辑");
            // The footer is hidden in edit mode, so admins can't be added while removals are
            // available.
            mFootView.setVisibility(isEditMode ? View.GONE : View.VISIBLE);
            mAdapter.setISMamaEditeMode(isEditMode);
        } else if (mFootView == v) {
            // For example, with max_num 5 and has_num 5 the add screen is not opened.
            if (mMaxNum <= mHasNum) {
                LmbToast.makeText(GroupSetManaActivity.this, "管理员人数已满",
                        Toast.LENGTH_SHORT).show();
                return;
            }
            // Request code 1 is matched in onActivityResult to reload after admins are added.
            LordTansferActivity.startSelectManaferForResult(this, mGid, 1);
        }
    }

    @Override
    public void onStart(int requestType) {
    }

    @Override
    public void onSuccess(int requestType, String url, Map<String, String> params, String result) {
        LmbRequestResult requestResult = null;
        // A null or unparsable load result returns early, leaving the reload view and the hidden
        // edit toggle as they are.
        if (requestType == TYPE_REQUEST_MANAGERS) {
            if (result == null) {
                return;
            }
            try {
                requestResult = BaseTools.getJsonResult(result, JSONObject.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (requestResult == null) {
                return;
            }
            if ("0".equals(requestResult.ret)) {
                mGroupMemberList.clear();
                if (requestResult.data != null) {
                    List<GroupMember> groupMembers = GroupMember
                            .parseResultDataList(((JSONObject) requestResult.data)
                                    .optJSONArray("list"));
                    mGroupMemberList.addAll(groupMembers);
                    // Counts come from "info" beside the "list" array; missing keys read as 0
                    // through optInt.
                    JSONObject jsonObject = ((JSONObject) requestResult.data)
                            .optJSONObject("info");
                    mMaxNum = jsonObject.optInt("max_num");
                    mHasNum = jsonObject.optInt("has_num");
                    // For example, has_num 2 and max_num 5 display as "管理员(2/5)".
                    top_msg.setText("管理员(" + mHasNum + "/" + mMaxNum + ")");
                }
                mClickScreenToReload.setVisibility(View.GONE);
                mAdapter.notifyDataSetChanged();
                mRightText.setVisibility(View.VISIBLE);
            }
        } else if (requestType == TYPE_REQUEST_REMOVE_MANA) {
            // The loading dialog opened in onManaDelete is dismissed first, on every removal
            // outcome that reaches this branch.
            dismissLoading(this);
            if (result == null) {
                // A null result is reported with HttpUtils' message for error code -1.
                showShortToast(HttpUtils.generateErrCode(-1));
                return;
            }
            try {
                requestResult = BaseTools.getJsonResult(result, JSONObject.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (requestResult == null) {
                return;
            }
            if ("0".equals(requestResult.ret)) {
                LmbToast.makeText(GroupSetManaActivity.this, "成功", Toast.LENGTH_SHORT)
                        .show();
                // Set immediately, so the caller learns of the change even if later edits fail.
                setResult(Activity.RESULT_OK);
                // Removes the member saved when the dialog was confirmed; the count is then
                // decremented locally rather than refetched, so 3/5 becomes 2/5.
                mGroupMemberList.remove(mEditGroupMember);
                mAdapter.notifyDataSetChanged();
                mHasNum--;
                top_msg.setText("管理员(" + mHasNum + "/" + mMaxNum + ")");
            } else {
                LmbToast.makeText(GroupSetManaActivity.this,
                        requestResult.msg != null ? requestResult.msg : "失败",
                        Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onFault(int requestType, String url, String message) {
        // Only removal failures are reported; a failed list load shows nothing here.
        if (requestType == TYPE_REQUEST_REMOVE_MANA) {
            LmbToast.makeText(GroupSetManaActivity.this, "失败", Toast.LENGTH_SHORT)
                    .show();
            dismissLoading(this);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // After admins are added on the selection screen, the list is reloaded behind the reload
        // view and RESULT_OK is passed on to this screen's caller.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            mClickScreenToReload.setVisibility(View.VISIBLE);
            requestGroupManager();
            setResult(Activity.RESULT_OK);
        }
    }

    /**
     * 是否取消管理员
     */
    @Override
    public void onManaDelete(final GroupMember deleteManager) {
        // Asks before removing; a null nickname becomes an empty string in the prompt.
        BaseTools.showConfirmDialog(GroupSetManaActivity.this,
                "确定要取消"
                        + (deleteManager.nickname != null ? deleteManager.nickname
                        : "") + "的管理员身份吗", R.string.dialog_confirm,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Must be set before the request so onSuccess knows which entry to remove
                        // from the list.
                        mEditGroupMember = deleteManager;// 记录当前删除用户
                        showLoadingDialog(GroupSetManaActivity.this);
                        // Without a network the request is not sent.
                        if (!BaseTools
                                .isNetworkAvailable(GroupSetManaActivity.this)) {
                            LmbToast.makeText(GroupSetManaActivity.this, "网络连接失败",
                                    Toast.LENGTH_SHORT).show();
                            return;
                        }
                        LinkedHashMap<String, String> params = new LinkedHashMap<>();
                        params.put("gid", mGid);
                        params.put("uid", deleteManager.uid);
                        params.put("role", "0");// 0:表示取消管理员
                        String url = BaseDefine.group_chat_host + "/admin/role";
                        // The reply arrives in onSuccess or onFault tagged
                        // TYPE_REQUEST_REMOVE_MANA.
                        executorService.execute(new LmbRequestRunabel(
                                GroupSetManaActivity.this, TYPE_REQUEST_REMOVE_MANA,
                                url, 1, params, GroupSetManaActivity.this));
                    }
                }, false);
    }

    /**
     * Applies skin colours and backgrounds by key name to the header text, the page and the footer
     * label.
     */
    private void changSkin() {
        SkinUtil.setTextColor(top_msg, "gray_9");
        SkinUtil.setBackground(findViewById(R.id.group_set_mana_rl), "page_backgroud");
        SkinUtil.setTextColor(
                mFootView.findViewById(R.id.addTextView), "gray_2");
    }

    /**
     * Row taps do nothing; removal goes only through the adapter's delete callback in edit mode.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    }
}
