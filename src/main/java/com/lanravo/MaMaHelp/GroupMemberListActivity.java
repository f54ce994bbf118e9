/*
 * Lists the members of one group. The gid from the launch intent is posted to the group members
 * endpoint on the shared executor. The reply's member array then refills a list that the
 * pull-to-refresh list view shows through its adapter. Tapping a row opens that member's profile
 * screen by uid. Without a gid the screen shows a toast and closes before any request is made.
 */
package com.lanravo.MaMaHelp;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

import com.lanravo.MaMaHelp.annotation.ViewInject;
import com.lanravo.MaMaHelp.annotation.ViewInjectUtils;
import com.lanravo.adapter.GroupMemberAdapter;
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

public class GroupMemberListActivity extends BaseActivity implements LmbRequestCallBack, AdapterView.OnItemClickListener {

    private static final int TYPE_REQUEST_GROUP_MEMBER = 1;

    @ViewInject(R.id.back_button)
    private Button mBackBtn;

    @ViewInject(R.id.tvName)
    private TextView mTitleTextView;

    @ViewInject(R.id.pullToRefreshListView)
    private PullToRefreshListView mPullToRefreshListView;

    @ViewInject(R.id.clickScreenToReload)
    private ClickScreenToReload mClickScreenToReload;

    private GroupMemberAdapter mAdapter;

    private String mGid;

    /**
     * The same list object is given to the adapter in initViews, so it is cleared and refilled in
     * place rather than reassigned, and each change is followed by notifyDataSetChanged.
     */
    private List<GroupMember> mGroupMemberList = new ArrayList<GroupMember>();

    /**
     * Callers should launch through this so the gid extra is present, because onCreate finishes
     * the activity when it is missing.
     */
    public static void startInstance(Activity context, String gid) {
        Intent intent = new Intent(context, GroupMemberListActivity.class);
        intent.putExtra("gid", gid);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        //UnAutoShowReload()方法是禁止自动显示加载界面
        setUnAutoShowReload();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.group_members);
        initViews();
        Intent intent = getIntent();
        // initViews has already bound the adapter, so a reply can be shown as soon as it arrives;
        // a missing gid skips the request entirely.
        if (intent != null && intent.hasExtra("gid")) {
            mGid = intent.getStringExtra("gid");
            requestGroupMember();
        } else {
            Toast.makeText_2(GroupMemberListActivity.this, "群不存在", 0).show();
            finish();
        }
    }

    @Override
    protected void initViews() {
        // Injection must run first, because the annotated view fields are only assigned here and
        // the lines that follow dereference them.
        ViewInjectUtils.inject(this);

        mTitleTextView.setText("群成员");

        mBackBtn.setOnClickListener(this);

        mAdapter = new GroupMemberAdapter(this, mGroupMemberList);
        mPullToRefreshListView.setAdapter(mAdapter);
        mPullToRefreshListView.setOnItemClickListener(this);
    }

    private void requestGroupMember() {
        LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
        params.put("gid", mGid);
        // The reply comes back through onSuccess or onFault, tagged with
        // TYPE_REQUEST_GROUP_MEMBER.
        String url = Define.group_chat_host + "/group/members";
        executorService.execute(new LmbRequestRunabel(GroupMemberListActivity.this, TYPE_REQUEST_GROUP_MEMBER, url, params, this));
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v == mBackBtn) {
            finish();
            return;
        }
    }

    @Override
    public void onStart(int type) {
    }

    @Override
    public void onSuccess(int type, String url, Map<String, String> params, String result) {
        if (type == TYPE_REQUEST_GROUP_MEMBER) {
            if (result != null) {
                LmbRequestResult<JSONObject> data = null;
                try {
                    data = Tools.getJsonResult(result, JSONObject.class);
                } catch (Exception e) {
                }
                // Only ret "0" counts as success. A null result, a parse exception or any other
                // ret leaves the list and the reload view untouched. On success the list is
                // cleared even when data is null, so an empty payload shows an empty list.
                if (data != null && "0".equals(data.ret)) {
                    mGroupMemberList.clear();
                    if (data.data != null) {
                        JSONArray dataArr = data.data.optJSONArray("member");
                        List<GroupMember> list = GroupMember.parseResultDataList(dataArr);
                        mGroupMemberList.addAll(list);
                    }
                    mClickScreenToReload.setVisibility(View.GONE);
                    mAdapter.notifyDataSetChanged();
                }
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position is shifted down by one, so tapping position 1 opens the member at index 0,
        // and that member's uid is what the profile screen receives.
        MineActivity.startInstance(GroupMemberListActivity.this, mGroupMemberList.get(position - 1).uid);
    }

    @Override
    public void onFault(int type, String url, String result) {

    }

}
