/*
 * Manages the admins of one group. It loads the current admin list and the max/has counts from the
 * admin endpoint. An edit toggle tells the adapter to offer removal of each admin, and a footer
 * row opens a picker screen to appoint a new one. Removal goes through a confirm dialog and then a
 * role request; a successful reply drops the member locally and decrements the count. Both request
 * types share the LmbRequestCallBack methods and are told apart by their type constants. Every
 * successful removal or appointment sets RESULT_OK for the launching screen.
 */
package com.lanravo.MaMaHelp;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanravo.MaMaHelp.annotation.ViewInject;
import com.lanravo.MaMaHelp.annotation.ViewInjectUtils;
import com.lanravo.adapter.LordTransferAdapter;
import com.lanravo.base.LmbRequestCallBack;
import com.lanravo.base.LmbRequestRunabel;
import com.lanravo.domain.GroupMember;
import com.lanravo.base.jsons.LmbRequestResult;
import com.lanravo.mallLib.utils.Toast;
import com.lanravo.widget.ClickScreenToReload;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 群管理员设置
 */
public class GroupSetManaActivity extends BaseActivity implements View.OnClickListener, LmbRequestCallBack, AdapterView.OnItemClickListener, LordTransferAdapter.OnManaDeleteListener {

    /**
     * These request type codes are passed to LmbRequestRunabel and echoed back to onSuccess and
     * onFault to route each reply.
     */
    private static final int TYPE_REQUEST_MANAGERS = 1;
    private static final int TYPE_REQUEST_REMOVE_MANA = 2;


    @ViewInject(R.id.back_img)
    private ImageView mBackImg;

    @ViewInject(R.id.top_msg)
    private TextView top_msg;
    @ViewInject(R.id.tvName)
    private TextView tvName;
    @ViewInject(R.id.edit)
    private TextView mEdit;
    @ViewInject(R.id.clickScreenToReload)
    private ClickScreenToReload mClickScreenToReload;
    @ViewInject(R.id.pullToRefreshListView)
    private PullToRefreshListView mPullToRefreshListView;

    private LordTransferAdapter mAdapter;

    private String mGid;

    /**
     * 是否处于编辑模式
     */
    private boolean isEditMode = false;
    /**
     * Admin capacity and current count come from the reply's info object. Both start at 0, so
     * until the first load succeeds a footer tap reports the list as full (0 <= 0).
     */
    private int mMaxNum = 0;
    private int mHasNum = 0;

    //mEditGroupMember 中间变量，保存当前正在编辑的成员对象
    private GroupMember mEditGroupMember;

    /**
     * This footer row starts the appoint flow and is hidden while edit mode is on.
     */
    private View mFootView;

    private List<GroupMember> mGroupMemberList = new ArrayList<GroupMember>();

    /**
     * The screen is launched for a result because it sets RESULT_OK after any admin change.
     */
    public static void startForResult(Activity context, String gid, int requestCode) {
        Intent intent = new Intent(context, GroupSetManaActivity.class);
        intent.putExtra("gid", gid);
        context.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        //UnAutoShowReload()方法是禁止自动显示加载界面
        setUnAutoShowReload();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.group_set_mana_layout);
        initViews();
        Intent intent = getIntent();
        if (intent != null && intent.hasExtra("gid")) {
            mGid = intent.getStringExtra("gid");
            // The adapter receives this activity as its delete listener, so removal requests from
            // a row arrive in onManaDelete, which uses mGid.
            mAdapter = new LordTransferAdapter(this, mGroupMemberList,this);
            mPullToRefreshListView.setAdapter(mAdapter);
            mPullToRefreshListView.setOnItemClickListener(this);

            // The footer is inflated with no parent and added to the list so it scrolls with the
            // rows. Its clicks come to onClick and are matched by the mFootView branch.
            mFootView = LayoutInflater.from(this).inflate(R.layout.group_mana_set_foot, null);
            mFootView.setOnClickListener(this);
            mPullToRefreshListView.addFooterView(mFootView);

            requestGroupManager();
        } else {
            Toast.makeText_2(GroupSetManaActivity.this, "群不存在", 0).show();
            finish();
        }
    }

    @Override
    protected void initViews() {
        ViewInjectUtils.inject(this);
        mEdit.setOnClickListener(this);
        mBackImg.setOnClickListener(this);
    }

    private void requestGroupManager() {
        LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
        params.put("gid", mGid);
        String url = Define.group_chat_host + "/admin/admin";
        executorService.execute(new LmbRequestRunabel(GroupSetManaActivity.this, TYPE_REQUEST_MANAGERS, url, params, this));
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

        // Each tap flips the mode. Entering edit mode relabels the button as done, hides the
        // footer so an appointment can't be started, and switches the adapter into its editing
        // state; a second tap reverses all three.
        if (mEdit == v) {
            isEditMode = !isEditMode;
            mEdit.setText(isEditMode ? "完成" : "编辑");
            mFootView.setVisibility(isEditMode ? View.GONE : View.VISIBLE);

            mAdapter.setISMamaEditeMode(isEditMode);
        } else if (mBackImg == v) {
            finish();
        } else if (mFootView == v) {
            // Appointment is refused once the count reaches capacity, for example 3 of max 3.
            // Otherwise the picker opens with request code 1, the code onActivityResult checks.
            if (mMaxNum <= mHasNum) {
                Toast.makeText_2(GroupSetManaActivity.this, "管理员人数已满", 0).show();
            } else {
                LordTansferActivity.startSelectManaferForResult(GroupSetManaActivity.this, mGid, 1);
            }
        }
    }

    @Override
    public void onStart(int type) {
    }

    @Override
    public void onSuccess(int type, String url, Map<String, String> params, String result) {
        if (type == TYPE_REQUEST_MANAGERS) {
            if (result != null) {
                LmbRequestResult<JSONObject> data = null;
                try {
                    data = Tools.getJsonResult(result, JSONObject.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // On a successful load the list is replaced, the counts and header text are
                // refreshed, the reload view is hidden and the edit button is made visible.
                if (data != null && "0".equals(data.ret)) {
                    mGroupMemberList.clear();
                    if (data.data != null) {
                        JSONArray dataArr = data.data.optJSONArray("list");
                        List<GroupMember> list = GroupMember.parseResultDataList(dataArr);
                        mGroupMemberList.addAll(list);

                        JSONObject info = data.data.optJSONObject("info");
                        mMaxNum = info.optInt("max_num");
                        mHasNum = info.optInt("has_num");

                        top_msg.setText("管理员(" + mHasNum + "/" + mMaxNum + ")");
                    }
                    mClickScreenToReload.setVisibility(View.GONE);
                    mAdapter.notifyDataSetChanged();
                    mEdit.setVisibility(View.VISIBLE);
                }
            }
        } else if (type == TYPE_REQUEST_REMOVE_MANA) {
            // The loading dialog opened in onManaDelete is closed for every reply of this type,
            // before the result is checked.
            dismissLoading(GroupSetManaActivity.this);
            if (result == null) {
                Toast.makeText_2(GroupSetManaActivity.this, "请求失败", 0).show();
            } else {
                LmbRequestResult<JSONObject> data = null;
                try {
                    data = Tools.getJsonResult(result, JSONObject.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (data != null) {
                    if ("0".equals(data.ret)) {
                        if (data.data != null) {
                            data.data.optJSONObject("group");
                        }
                        Toast.makeText_2(GroupSetManaActivity.this, "成功", 0).show();
                        setResult(Activity.RESULT_OK);

                        // mEditGroupMember holds the admin chosen in the dialog, so that exact
                        // object is removed from the list. The count then drops, for example a
                        // header of 3/5 becomes 2/5.
                        mGroupMemberList.remove(mEditGroupMember);
                        mAdapter.notifyDataSetChanged();
                        mHasNum--;
                        top_msg.setText("管理员(" + mHasNum + "/" + mMaxNum + ")");
                    } else {
                        Toast.makeText_2(GroupSetManaActivity.this, data.msg != null ? data.msg : "失败", 0).show();
                    }
                }
            }
        }
    }

    @Override
    public void onFault(int type, String url, String result) {
        // A failed list load changes nothing. A failed removal shows a toast and closes the
        // loading dialog.
        if (type == TYPE_REQUEST_MANAGERS) {

        } else if (type == TYPE_REQUEST_REMOVE_MANA) {
            Toast.makeText_2(GroupSetManaActivity.this, "失败", 0).show();
            dismissLoading(GroupSetManaActivity.this);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    }

    @Override
    protected void onActivityResult(int arg0, int arg1, Intent arg2) {
        super.onActivityResult(arg0, arg1, arg2);
        // Request code 1 matches the picker launched from the footer. On RESULT_OK the reload view
        // is shown while the admin list is fetched again, and RESULT_OK is passed on to this
        // screen's caller.
        if (arg0 == 1 && arg1 == Activity.RESULT_OK) {//任命成功
            mClickScreenToReload.setVisibility(View.VISIBLE);
            requestGroupManager();
            setResult(Activity.RESULT_OK);
        }
    }

    @Override
    public void onManaDelete(final GroupMember deleteManager) {
        // The nickname is left out when it is null, so the prompt never contains the text null.
        String msg = "确定要取消" + (deleteManager.nickname != null ? deleteManager.nickname : "") + "的管理员身份吗";
        Tools.showConfirmDialog(GroupSetManaActivity.this, msg, R.string.dialog_confirm, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The member is stored before the request so onSuccess knows which row to drop;
                // the field holds one member, so a later confirm replaces it.
                mEditGroupMember = deleteManager;
                showLoadingDialog(GroupSetManaActivity.this);
                if (!Tools.isNetworkAvailable(GroupSetManaActivity.this)) {
                    Toast.makeText_2(GroupSetManaActivity.this, "网络连接失败", 0).show();
                } else {
                    LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
                    params.put("gid", mGid);
                    params.put("uid", deleteManager.uid);
                    // The role request sends role "0" for this uid in this group, and its reply is
                    // routed as TYPE_REQUEST_REMOVE_MANA.
                    params.put("role", "0");
                    String url = Define.group_chat_host + "/admin/role";
                    executorService.execute(new LmbRequestRunabel(GroupSetManaActivity.this, TYPE_REQUEST_REMOVE_MANA, url, 1, params, GroupSetManaActivity.this));
                }
            }
        }, false);
    }
}
