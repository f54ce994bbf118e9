/*
 * Lists the members of the group given by the "gid" extra, lets the user pick several, and posts
 * their uids to the group-kick endpoint. Requests run on executorService as LmbRequestRunabel and
 * return through onSuccess/onFault, told apart by request type. The member adapter reports picks
 * through onDataSelected/onDataDeSelected, which maintain mSelectedMembers and the horizontal
 * strip showing them. A successful kick returns RESULT_OK to the caller. A member chosen in the
 * search screen is marked through the adapter in onActivityResult.
 */
package com.lanravo.MaMaHelp;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanravo.MaMaHelp.annotation.ViewInject;
import com.lanravo.MaMaHelp.annotation.ViewInjectUtils;
import com.lanravo.adapter.RemoveGroupMemberAdapter;
import com.lanravo.adapter.RemoveMemberSelectedAdapter;
import com.lanravo.base.LmbRequestCallBack;
import com.lanravo.base.LmbRequestRunabel;
import com.lanravo.domain.GroupMember;
import com.lanravo.base.jsons.LmbRequestResult;
import com.lanravo.mallLib.MaMaMall.ui.HorizontalListView;
import com.lanravo.mallLib.utils.Toast;
import com.lanravo.widget.ClickScreenToReload;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class RemoveGroupMemberActivity extends BaseActivity implements View.OnClickListener, LmbRequestCallBack, RemoveGroupMemberAdapter.OnDataSelectedChangeListener2 {
	/**
	 * Value 1 also serves as the request code for the search screen, checked in onActivityResult.
	 */
	private static final int TYPE_REQUEST_GROUP_MEMBER = 1;
	private static final int TYPE_REQUEST_COMMITE = 2;
	@ViewInject(R.id.pullToRefreshListView)
	private PullToRefreshListView mPullToRefreshListView;
	@ViewInject(R.id.search)
	private ImageView mSeachView;
	@ViewInject(R.id.horizontal_list)
	private HorizontalListView mHorizontalListView;
	@ViewInject(R.id.bottom_layout)
	private LinearLayout bottom_layout;
	@ViewInject(R.id.sure_text)
	private TextView mSureText;
	@ViewInject(R.id.clickScreenToReload)
	private ClickScreenToReload mClickScreenToReload;
	@ViewInject(R.id.back_img)
	private ImageView mBackImg;
	@ViewInject(R.id.tvName) private TextView tvName;
	private RemoveGroupMemberAdapter mAdapter;
	private RemoveMemberSelectedAdapter mSelectedAdapter;
	/**
	 * Shared by reference with mAdapter, so it is refilled in place and then notified.
	 */
	private List<GroupMember> mGroupMemberList = new ArrayList<GroupMember>();
	private String mGid;
	/**
	 * Shared with mSelectedAdapter and read by getUids to build the kick request.
	 */
	private List<GroupMember> mSelectedMembers = new ArrayList<GroupMember>();
	
	
	
	/**
	 * The caller's onActivityResult receives RESULT_OK with this code once the removal succeeds.
	 */
	public static void startForResult(Activity context,String gid,int code){
		Intent intent = new Intent(context,RemoveGroupMemberActivity.class);
		intent.putExtra("gid", gid);
		context.startActivityForResult(intent, code);
	}
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setUnAutoShowReload();
		super.onCreate(savedInstanceState);
		setContentView(R.layout.create_gourp_layout);
		// Must run before tvName is used, because inject is what assigns the annotated fields.
		initViews();
		tvName.setText("移除成员");
		Intent intent = getIntent();
		// Without a gid the screen closes, and the return stops any adapter setup or request.
		if(intent == null || !intent.hasExtra("gid")){
			Toast.makeText_2(this, "群不存在", 0).show();
			finish();
			return;
		}
		mGid = intent.getStringExtra("gid");
		
		mAdapter = new RemoveGroupMemberAdapter(this, mGroupMemberList, this);
		mPullToRefreshListView.setAdapter(mAdapter);
		mSelectedAdapter = new RemoveMemberSelectedAdapter(this, mSelectedMembers);
		mHorizontalListView.setAdapter(mSelectedAdapter);
		// Stays in the loading state until a member response with ret "0" hides it.
		mClickScreenToReload.setLoading();
		requestGroupMember();
	}
	
	@Override
	protected void initViews() {
		// Fills every @ViewInject field from its view id; the listeners below need those fields
		// non-null.
		ViewInjectUtils.inject(this);
		
		
		mSeachView.setOnClickListener(this);
		mSureText.setOnClickListener(this);
		mBackImg.setOnClickListener(this);
	}
	
	
	/**
	 * Sends touid as the comma-separated uids from getUids along with the group id.
	 */
	private void commite(){
		if (!Tools.isNetworkAvailable(this)) {
			Toast.makeText_2(this, "网络连接失败", 0).show();
			return;
		}
		LinkedHashMap<String , String> params = new LinkedHashMap<String , String>();
		params.put("touid", getUids());
		params.put("gid", mGid);
		String url = Define.group_chat_host + "/admin/mulkick";
		executorService.execute(new LmbRequestRunabel(this, TYPE_REQUEST_COMMITE,url, 1, params, this));
	}
	
	/**
	 * Unlike commite, this does not check the network first.
	 */
	private void requestGroupMember(){
		LinkedHashMap<String , String> params = new LinkedHashMap<String , String>();
		params.put("gid", mGid);
		String url = Define.group_chat_host + "/group/members";
		executorService.execute(new LmbRequestRunabel(this, TYPE_REQUEST_GROUP_MEMBER, url, params, this));
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		if(mSeachView == v){
			// Opened with TYPE_REQUEST_GROUP_MEMBER as the request code, which onActivityResult
			// matches.
			SearchGroupMemberActivity.openAct(this, TYPE_REQUEST_GROUP_MEMBER,mGid);
		}else if(mSureText == v){
			commite();
		}else if(mBackImg == v){
			finish();
		}
	}
	
	
	@Override
	public void onStart(int requestType) {
		
	}
	@Override
	public void onSuccess(int requestType, String url,
			Map<String, String> params, String result) {
		if(requestType == TYPE_REQUEST_GROUP_MEMBER){
			// A null result, a parse error or a ret other than "0" leaves the list and loading
			// view unchanged.
			if (result != null) {
				LmbRequestResult<JSONObject> data = null;
				try {
					data = Tools.getJsonResult(result, JSONObject.class);
				} catch (Exception e) {
				}
				if (data != null && "0".equals(data.ret)) {
					// Cleared before refilling so a repeated load does not duplicate members.
					mGroupMemberList.clear();
					if(data.data!=null){					
						JSONArray dataArr = data.data.optJSONArray("member");
						List<GroupMember> list = GroupMember.parseResultDataList(dataArr);
						mGroupMemberList.addAll(list);
					}
					mClickScreenToReload.setVisibility(View.GONE);
					mAdapter.notifyDataSetChanged();
				}
			}
		}else if(requestType == TYPE_REQUEST_COMMITE){
			if(result == null){
				Toast.makeText_2(this, "请求失败", 0).show();
			}else{
				LmbRequestResult<JSONObject> data = null;
				try {
					data = Tools.getJsonResult(result, JSONObject.class);
				} catch (Exception e) {
					e.printStackTrace();
				}
				// An unparseable commit response produces no message.
				if(data == null){
				}else{
					if("0".equals(data.ret)){
						setResult(RESULT_OK);
						finish();
					}else{
						Toast.makeText_2(this, data.msg != null ? data.msg : "失败", 0).show();
					}
				}
			}
		}
	}
	
	@Override
	public void onFault(int requestType, String url, String errorInfo) {
		// Member-load failures are ignored; only commit failures show a toast.
		if(requestType == TYPE_REQUEST_GROUP_MEMBER){
			
		}else if(requestType == TYPE_REQUEST_COMMITE){
			Toast.makeText_2(this, "失败", 0).show();
		}
	}

	/**
	 * Appends without checking for duplicates and always returns true. The bottom bar appears with
	 * the first selection.
	 */
	@Override
	public boolean onDataSelected(GroupMember data) {
		mSelectedMembers.add(data);
		mSelectedAdapter.notifyDataSetChanged();
		if(bottom_layout.getVisibility() == View.GONE){
			bottom_layout.setVisibility(View.VISIBLE);
		}
		return true;
	}

	@Override
	public void onDataDeSelected(GroupMember data) {
		// Removes the first entry with the same uid. The break is required, because continuing a
		// for-each after remove would throw ConcurrentModificationException.
		for(GroupMember data1 : mSelectedMembers){
			if(data.uid.equals(data1.uid)){
				mSelectedMembers.remove(data1);
				mSelectedAdapter.notifyDataSetChanged();
				if(mSelectedMembers.size() == 0){
					bottom_layout.setVisibility(View.GONE);
				}
				break;
			}
		}
		
	}
	
	
	/**
	 * Adds a comma after every uid but the last, e.g. uids 5, 9, 12 give "5,9,12". An empty
	 * selection gives "".
	 */
	private String getUids(){
		String ret = "";
		int index = -1;
		for(GroupMember data : mSelectedMembers){
			index++;
			ret += data.uid;
			if(index < mSelectedMembers.size() - 1){
				ret += ",";
			}
		}
		return ret;
	}
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(requestCode == TYPE_REQUEST_GROUP_MEMBER && resultCode == RESULT_OK){
			// Swaps the search result for the object in mGroupMemberList with the same uid, so
			// checkSelected gets the list's own instance. Without a match, the search object
			// itself is passed.
			GroupMember member = (GroupMember) data.getSerializableExtra("data");
			if(member != null){
				for(GroupMember member1: mGroupMemberList){
					if(member.uid.equals(member1.uid)){
						member = member1;
						break;
					}
				}
				mAdapter.checkSelected(member);
			}
		}
	}
}
