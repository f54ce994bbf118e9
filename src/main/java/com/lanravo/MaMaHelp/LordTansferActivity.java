/*
 * Lets the user pick a group member, either to become the new group owner or to be made an
 * administrator, depending on the "type" extra set by one of the two static launchers. onCreate
 * reads the group id, binds the shared member list to the adapter and requests the members, and
 * onSuccess refills that list when the member response arrives. A tapped row or a member returned
 * from the search screen goes through role checks and a confirm dialog, then reaches commite,
 * which stores the member and posts to one of two endpoints. When that post succeeds, the stored
 * member is handed back to the caller as the result and the screen closes.
 */
package com.lanravo.MaMaHelp;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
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

public class LordTansferActivity extends BaseActivity implements
		View.OnClickListener, LmbRequestCallBack, AdapterView.OnItemClickListener{
	/**
	 * Request tags given to LmbRequestRunabel and compared in onSuccess and onFault to tell which
	 * request answered.
	 */
	private static final int TYPE_REQUEST_GROUP_MEMBER = 1;
	private static final int TYPE_REQUEST_COMMITE = 2;
	private static final int ACTIVITY_TYPE_TRANSFER = 1;//群主转让
	private static final int ACTIVITY_TYPE_SELECT_MANA = 2;//选择成员为管理员
	/**
	 * Overwritten in onCreate from the "type" extra, which also falls back to transfer when the
	 * extra is absent.
	 */
	private int mType = ACTIVITY_TYPE_TRANSFER;
	/**
	 * Views annotated here are filled by ViewInjectUtils.inject in initViews, so they are unset
	 * before initViews runs.
	 */
	@ViewInject(R.id.clickScreenToReload)
	private ClickScreenToReload mClickScreenToReload;
	@ViewInject(R.id.tvName)
	private TextView tvName;
	@ViewInject(R.id.search)
	private ImageView mSeachView;
	@ViewInject(R.id.back_img)
	private ImageView mBackImg;
	@ViewInject(R.id.pullToRefreshListView)
	private PullToRefreshListView mPullToRefreshListView;
	/**
	 * Shared with the adapter and only changed in place with clear and addAll, so
	 * notifyDataSetChanged is enough to refresh the list.
	 */
	private List<GroupMember> mGroupMemberList = new ArrayList<GroupMember>();
	private LordTransferAdapter mAdapter;
	private String mGid;
	/**
	 * Set in commite before the request goes out, read in onSuccess to build the result, and
	 * cleared after success or any fault.
	 */
	private GroupMember mSelectedMember ;
	/**
	 * 开启转让群组界面并有返回结果
	 */
	public static void startTransferForResult(Activity context , String gid , int requestCode ){
		// The "type" extra later picks the title, the endpoint, the parameters and which roles may
		// be chosen.
		Intent mIntent = new Intent(context , LordTansferActivity.class);
		mIntent.putExtra("gid", gid);
		mIntent.putExtra("type", ACTIVITY_TYPE_TRANSFER);
		context.startActivityForResult(mIntent, requestCode);
	}
	/**
	 * 开启选择管理员界面并有返回结果
	 */
	public static void startSelectManaferForResult(Activity context , String gid , int requestCode ){
		Intent mIntent = new Intent(context , LordTansferActivity.class);
		mIntent.putExtra("gid", gid);
		mIntent.putExtra("type", ACTIVITY_TYPE_SELECT_MANA);
		context.startActivityForResult(mIntent, requestCode);
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setUnAutoShowReload();
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lord_tansfer_layout);
		// Runs after setContentView so the injected ids can be looked up in the inflated layout.
		initViews();
		Intent mIntent = getIntent();
		// Without a gid there is no group to query, so the screen shows a toast and closes.
		if(mIntent != null && mIntent.hasExtra("gid")){
			mGid = mIntent.getStringExtra("gid");
			mType = mIntent.getIntExtra("type", ACTIVITY_TYPE_TRANSFER);
			tvName.setText(mType == ACTIVITY_TYPE_TRANSFER ? "群主转让" : "从成员中选择");
			mAdapter = new LordTransferAdapter(this, mGroupMemberList, null);
			mPullToRefreshListView.setAdapter(mAdapter);
			mPullToRefreshListView.setOnItemClickListener(this);
			// When offline, no request is sent yet; the failure view is shown and a tap on it
			// retries the member request.
			if (!Tools.isNetworkAvailable(this)) {
				mClickScreenToReload.setloadfail();
				mClickScreenToReload
						.setReloadClick(new ClickScreenToReload.Reload() {
							@Override
							public void OnReloadClick(View target) {
								requestGroupMember();
							}
						});
			} else {
				requestGroupMember();
			}
		}else{
			Toast.makeText_2(this, "群不存在" , 0).show();
			finish();
		}
	}
	@Override
	protected void initViews() {
		ViewInjectUtils.inject(this);
		mSeachView.setOnClickListener(this);
		mBackImg.setOnClickListener(this);
	}
	/**
	 * 提交修改
	 */
	private void commite(GroupMember member){
		if (!Tools.isNetworkAvailable(this)) {
			Toast.makeText_2(this, "网络连接失败" , 0).show();
		}else{
			mSelectedMember = member;
			LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
			params.put("gid", mGid);
			// Transfer sends gid and touid to /admin/moderator; admin selection sends gid, uid and
			// role "1" to /admin/role.
			if(mType == ACTIVITY_TYPE_TRANSFER){
				params.put("touid", member.uid);
			}else {
				params.put("uid", member.uid);
				params.put("role", "1");
			}
			String url = Define.group_chat_host
					+ (mType == ACTIVITY_TYPE_TRANSFER ?"/admin/moderator" : "/admin/role");
			LmbRequestRunabel lmbRequestRunabel = new LmbRequestRunabel(this,
					TYPE_REQUEST_COMMITE, url, 1, params,
					this);
			// Runs on executorService; the answer returns through onSuccess or onFault tagged
			// TYPE_REQUEST_COMMITE.
			executorService.execute(lmbRequestRunabel);
		}
		
	}
	/**
	 * 请求列表
	 */
	private void requestGroupMember() {
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		params.put("gid", mGid);
		String url = Define.group_chat_host + "/group/members";
		LmbRequestRunabel lmbRequestRunabel = new LmbRequestRunabel(this,
				TYPE_REQUEST_GROUP_MEMBER, url, params, this);
		executorService.execute(lmbRequestRunabel);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (mSeachView == v) {
			// Request code 1 here is the code onActivityResult checks for before acting on the
			// returned member.
			SearchGroupMemberActivity.openAct(this, 1, mGid);
		} else if (mBackImg == v) {
			finish();
		}
	}

	@Override
	public void onStart(int type) {

	}

	@Override
	public void onSuccess(int type, String url, Map<String, String> params,
			String result) {
		if (type == TYPE_REQUEST_GROUP_MEMBER) {
			if (result != null) {
				LmbRequestResult<JSONObject> data = null;
				try {
					data = Tools.getJsonResult(result, JSONObject.class);
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Only ret "0" is accepted; a parse failure leaves data null, so the list stays
				// unchanged and the reload view stays visible.
				if (data != null && "0".equals(data.ret)) {
					mGroupMemberList.clear();
					if (data.data != null) {
						// Members are read from the "member" array inside the response's data
						// object.
						JSONArray dataArr = data.data.optJSONArray("member");
						List<GroupMember> list = GroupMember
								.parseResultDataList(dataArr);
						mGroupMemberList.addAll(list);
					}
					mClickScreenToReload.setVisibility(View.GONE);
					mAdapter.notifyDataSetChanged();
				}
			}
		}else if(type == TYPE_REQUEST_COMMITE){
			// Closes the loading dialog that the confirm dialog opened before calling commite.
			dismissLoading(this);
			if (result == null) {
				Toast.makeText_2(this, "请求失败" , 0).show();
			} else {
				LmbRequestResult<JSONObject> data = null;
				try {
					data = Tools.getJsonResult(result, JSONObject.class);
				} catch (Exception e) {
					e.printStackTrace();
				}
				if (data != null) {
					if ("0".equals(data.ret)) {
						if(data.data != null){
							data.data.optJSONObject("group");
						}
						Toast.makeText_2(this, "成功" , 0).show();
						Intent mIntent = new Intent();
						// -1 is the value of Activity.RESULT_OK; the caller receives the chosen
						// member under the "member" key.
						mIntent.putExtra("member", mSelectedMember);
						setResult(-1, mIntent);
						mSelectedMember = null ;
						finish();
						
					}else{
						// Shows the server's msg when one is present, otherwise a generic failure
						// text.
						Toast.makeText_2(this, data.msg != null ? data.msg : "失败" , 0).show();
					}
				}
			}
		}
	}

	@Override
	public void onFault(int type, String url, String result) {
		if(type == TYPE_REQUEST_GROUP_MEMBER){
			
		}else if(type == TYPE_REQUEST_COMMITE){
			Toast.makeText_2(this, "失败" , 0).show();
			dismissLoading(this);
		}
		// Runs for both request types, so a failed member-list request also drops any pending
		// selection.
		mSelectedMember = null;
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// position 0 is the list header, members start at 1
		if(mGroupMemberList != null && position > 0 && mGroupMemberList.size() >= position){
			// The header takes position 0, so position p maps to index p-1; for example, position
			// 3 reads index 2 and needs at least 3 members.
			final GroupMember member = mGroupMemberList.get(position - 1);
			//type:1群主转让，2选择成员为群管理
			if(ACTIVITY_TYPE_TRANSFER == mType){
				//不能选择自己
				if(member != null && !"2".equals(member.role)){
					// Transfer mode skips members whose role is "2", and a null nickname is shown
					// as an empty name.
					String selectedNickname = "" ;
					if (member.nickname != null) {
						selectedNickname = member.nickname;
					}else {
						selectedNickname = "";
					}
					String msg = "确定选择" + selectedNickname + "为新群主，您将自动放弃群主身份。" ;
					Tools.showConfirmDialog(LordTansferActivity.this, msg, R.string.dialog_confirm,
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									// The loading dialog opens before commite; when offline,
									// commite only shows a toast and sends nothing.
									showLoadingDialog(LordTansferActivity.this);
									commite(member);
								}
							}, false);
				}
			}else{
				//只有成员可以被选择成为管理员
				if(member != null && !"2".equals(member.role) && !"1".equals(member.role)){
					// Admin mode skips members whose role is "1" or "2".
					String msg = "选择" + (member.nickname != null ? member.nickname : "")
							+ "为管理员，她将获得部分权限。" ;
					Tools.showConfirmDialog(this, msg, R.string.dialog_confirm,
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									// Same commit path as transfer; mType decides inside commite
									// which endpoint and parameters are used.
									showLoadingDialog(LordTansferActivity.this);
									commite(member);
								}
							}, false);
				}
			}
			
		}
	}
	@Override
	protected void onActivityResult(int arg0, int arg1, Intent arg2) {
		super.onActivityResult(arg0, arg1, arg2);
		if(arg0 == 1 && arg1 ==RESULT_OK ){
			// The search screen returns the member as a Serializable extra under "data", which
			// then goes through the same role filters and confirm dialog as a tapped row.
			final GroupMember member =(GroupMember) arg2.getSerializableExtra("data");
			if(member != null){
				//type:1群主转让，2选择成员为群管理
				if(ACTIVITY_TYPE_TRANSFER == mType){
					//不能选择自己
					if(member != null && !"2".equals(member.role)){
						String selectedNickname = "" ;
						if (member.nickname != null) {
							selectedNickname = member.nickname;
						}else {
							selectedNickname = "";
						}
						String msg = "确定选择" + selectedNickname + "为新群主，您将自动放弃群主身份。" ;
						Tools.showConfirmDialog(LordTansferActivity.this, msg, R.string.dialog_confirm,
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										showLoadingDialog(LordTansferActivity.this);
										// The member is captured as final so the dialog listener
										// can pass it to commite once the user confirms.
										commite(member);
									}
								}, false);
					}
				}else{
					//只有成员可以被选择成为管理员
					if(member != null && !"2".equals(member.role) && !"1".equals(member.role)){
						String msg = "选择" + (member.nickname != null ? member.nickname : "")
								+ "为管理员，她将获得部分权限。" ;
						// Uses the activity itself as the dialog context, as the admin branch in
						// onItemClick does.
						Tools.showConfirmDialog(this, msg, R.string.dialog_confirm,
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										showLoadingDialog(LordTansferActivity.this);
										commite(member);
									}
								}, false);
					}
				}
			}
				
		}
	}
}
