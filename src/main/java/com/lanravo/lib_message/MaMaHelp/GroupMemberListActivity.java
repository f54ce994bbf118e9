/*
 * Activity that lists the members of one group chat. It is launched through startInstance with a
 * gid; without a gid it toasts and finishes. onCreate binds the adapter to a shared list and sends
 * an OkGo GET to /group/members, showing the reload view as a loading state. When ret is "0", the
 * list is refilled from the "member" array and the reload view is hidden. Tapping a row opens that
 * member's user page.
 */
package com.lanravo.lib_message.MaMaHelp;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.request.BaseRequest;
import com.lanravo.MaMaHelp.base.LmbBaseActivity;
import com.lanravo.base.AppManagerWrapper;
import com.lanravo.base.BaseDefine;
import com.lanravo.base.jsons.LmbRequestResult;
import com.lanravo.base.widget.ClickScreenToReload;
import com.lanravo.lib_message.R;
import com.lanravo.lib_message.adapter.GroupMemberAdapter;
import com.lanravo.lib_message.domain.GroupMember;
import com.lanravo.library.pulltorefresh.LMBPullToRefreshListView;
import com.lanravo.mallLib.MaMaHelp.base.utils.LmbToast;
import com.lanravo.utils.ToolOthers;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * 群成员列表
 *
 */

public class GroupMemberListActivity extends LmbBaseActivity implements
        AdapterView.OnItemClickListener {

    private ClickScreenToReload mClickScreenToReload;
    private GroupMemberAdapter mAdapter;
    private String mGid;
    /**
     * This one list instance is owned by the activity and shared with the adapter; it is cleared
     * and refilled in place so the adapter always sees current data.
     */
    private List<GroupMember> mGroupMemberList = new ArrayList<GroupMember>();

    public static void startInstance(Activity activity, String gid) {
        Intent intent = new Intent(activity, GroupMemberListActivity.class);
        intent.putExtra("gid", gid);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setUnAutoShowReload();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.group_members);
        // The reload view comes from the base activity; requestGroupMember switches it to loading
        // and hides it only after a successful load.
        mClickScreenToReload = getClickToReload();
        initViews();
        Intent intent = getIntent();
        // A gid extra is required; without it nothing is requested and the screen closes.
        if (intent != null && intent.hasExtra("gid")) {
            mGid = intent.getStringExtra("gid");
            requestGroupMember();
        } else {
            LmbToast.makeText(GroupMemberListActivity.this, "群不存在",
                    Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    @Override
    protected void initViews() {
        LMBPullToRefreshListView listView = (LMBPullToRefreshListView) findViewById(R.id.pullToRefreshListView);

        getTitleHeaderBar().setVisibility(View.VISIBLE);
        getTitleHeaderBar().setTitle("群成员");

        mAdapter = new GroupMemberAdapter(this, mGroupMemberList);
        listView.setAdapter(mAdapter);
        listView.setOnItemClickListener(this);
    }

    /**
     * 获取群成员列表
     */
    private void requestGroupMember() {
        // Asynchronous request; the StringCallback methods below deliver the outcome.
        OkGo.get(BaseDefine.group_chat_host + "/group/members")
                .params("gid", mGid)
                .execute(new StringCallback() {
                    @Override
                    public void onBefore(BaseRequest request) {
                        super.onBefore(request);
                        // Loading is shown before each request; if parsing fails or ret is not
                        // "0", the view is never hidden and stays in the loading state.
                        mClickScreenToReload.setLoading();
                        mClickScreenToReload.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        LmbRequestResult requestResult = null;
                        try {
                            requestResult = ToolOthers.getJsonResult(s,
                                    JSONObject.class);
                        } catch (Exception e) {
                            if (BaseDefine.DEBUG) {
                                e.printStackTrace();
                            }
                        }
                        // An unparsable response is dropped silently, leaving the current list
                        // untouched.
                        if (requestResult == null) {
                            return;
                        }
                        if ("0".equals(requestResult.ret)) {
                            // Clearing first keeps repeated loads from duplicating members; a null
                            // data field leaves the list empty.
                            mGroupMemberList.clear();
                            if (requestResult.data != null) {
                                List<GroupMember> groupMembers = GroupMember
                                        .parseResultDataList(((JSONObject) requestResult.data)
                                                .optJSONArray("member"));
                                mGroupMemberList.addAll(groupMembers);
                            }
                            mClickScreenToReload.setVisibility(View.GONE);
                            mAdapter.notifyDataSetChanged();
                        }
                    }
                });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {
        // The list index is the row position minus one, so position 3 opens the member at index 2.
        AppManagerWrapper
                .getInstance()
                .getAppManger()
                .startUserActivity(this, null,
                        mGroupMemberList.get(position - 1).uid, 7);
    }
}
