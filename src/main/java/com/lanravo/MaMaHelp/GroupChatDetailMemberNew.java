/*
 * Shows one chat group's details, loaded by its gid, and lets the viewer change or leave the group
 * according to the role the server returns. Every network call runs on the inherited
 * executorService, and its result comes back through onSuccess or onFault, keyed by an int type
 * code. A successful detail load fills mGroupDetail, which setData renders and onClick and
 * onActivityResult later read. Screens launched from here report back through onActivityResult,
 * which either reloads the details or applies an edit locally. An icon change takes several steps:
 * SelectPhotoManager picks and crops the photo, onPhotoReady uploads it with uploadPic, then
 * updateGroupIcon saves the uploaded data and the REQ_UPDATE_GROUP_ICON branch shows it.
 */
package com.lanravo.MaMaHelp;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.lanravo.MaMaHelp.annotation.ViewInject;
import com.lanravo.MaMaHelp.annotation.ViewInjectUtils;
import com.lanravo.MaMaHelp.annotation.ViewOnClick;
import com.lanravo.MaMaHelp.ui.observablescrollview.ObservableScrollView;
import com.lanravo.MaMaHelp.ui.observablescrollview.ObservableScrollViewCallbacks;
import com.lanravo.MaMaHelp.ui.observablescrollview.ScrollState;
import com.lanravo.adapter.GroupDetailMemberAdapter;
import com.lanravo.base.BaseTools;
import com.lanravo.base.LmbRequestCallBack;
import com.lanravo.base.LmbRequestRunabel;
import com.lanravo.domain.GroupDetail;
import com.lanravo.base.jsons.LmbRequestResult;
import com.lanravo.mallLib.MaMaHelp.utils.GaussianBlurUtil;
import com.lanravo.mallLib.MaMaHelp.utils.Logcat;
import com.lanravo.mallLib.MaMaMall.ui.HorizontalListView;
import com.lanravo.mallLib.utils.Toast;
import com.lanravo.mallLib.view.RoundImageView;
import com.lanravo.utils.FileUtils;
import com.lanravo.utils.photo.CropOption;
import com.lanravo.utils.photo.PhotoReadyHandler;
import com.lanravo.utils.photo.SelectPhotoManager;
import com.lanravo.widget.ClickScreenToReload;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.CookieStore;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own click listener, request callback, reload handler and photo handler, so every
 * request result and the picked photo arrive back on this instance.
 */
public class GroupChatDetailMemberNew extends BaseActivity implements View.OnClickListener, LmbRequestCallBack,
		ClickScreenToReload.Reload, PhotoReadyHandler {

	/**
	 * Made visible again before each refresh started from onActivityResult, and hidden after a
	 * successful detail response; it shows the fail state when there is no network at start.
	 */
	@ViewInject(R.id.clickScreenToReload)
	private ClickScreenToReload mClickScreenToReload;

	@ViewInject(R.id.head_img)
	private RoundImageView head_img;
	@ViewInject(R.id.group_id)
	private TextView group_id;
	@ViewInject(R.id.group_type)
	private TextView group_type;
	@ViewInject(R.id.group_member)
	private TextView group_member;
	@ViewInject(R.id.group_name)
	private TextView group_name;
	@ViewInject(R.id.group_loc)
	private TextView group_loc;
	@ViewInject(R.id.group_desc)
	private TextView group_desc;
	@ViewInject(R.id.right_arrow_name)
	private ImageView right_arrow_name;
	@ViewInject(R.id.right_arrow_loc)
	private ImageView right_arrow_loc;
	/**
	 * Unlike the other two arrows this is a layout, but setData toggles its visibility the same
	 * way.
	 */
	@ViewInject(R.id.right_arrow_desc)
	private RelativeLayout right_arrow_desc;
	/**
	 * setData hides this layout for roles "1", "99999" and any unmatched role, and leaves it
	 * untouched for role "2"; member_only_layout below is hidden only for role "99999".
	 */
	@ViewInject(R.id.qunzhu_only_layout)
	private LinearLayout qunzhu_only_layout;
	@ViewInject(R.id.member_only_layout)
	private LinearLayout member_only_layout;

	@ViewInject(R.id.group_name_layout)
	private RelativeLayout group_name_layout;
	@ViewInject(R.id.group_loc_layout)
	private RelativeLayout group_loc_layout;
	@ViewInject(R.id.group_desc_layout)
	private RelativeLayout group_desc_layout;
	@ViewInject(R.id.group_member_layout)
	private RelativeLayout group_member_layout;
	@ViewInject(R.id.right_prompt_switch)
	private ImageView right_prompt_switch;
	@ViewInject(R.id.group_record_layout)
	private RelativeLayout group_record_layout;
	@ViewInject(R.id.group_transfer_layout)
	private RelativeLayout group_transfer_layout;
	@ViewInject(R.id.group_up_layout)
	private RelativeLayout group_up_layout;

	/**
	 * Filled once per detail load with a GroupDetailMemberAdapter built from the whole
	 * mGroupDetail.
	 */
	@ViewInject(R.id.member_horizontal_list)
	private HorizontalListView group_member_list;

	@ViewInject(R.id.group_mana)
	private TextView group_mana;
	@ViewInject(R.id.group_mana_layout)
	private RelativeLayout group_mana_layout;
	@ViewInject(R.id.bottom_btn)
	private Button bottom_btn;

	@ViewInject(R.id.drawable_left2)
	private ImageView drawable_left2;
	@ViewInject(R.id.group_member_text)
	private TextView group_member_text;

	@ViewInject(R.id.scrollView)
	private ObservableScrollView mScrollView;
	@ViewInject(R.id.title_divider)
	private View mTitleDivider;
	@ViewInject(R.id.title_layout)
	private RelativeLayout mTitleLayout;
	@ViewInject(R.id.head_bg)
	private ImageView head_bg;
	@ViewInject(R.id.tvName)
	private TextView tvName;
	@ViewInject(R.id.back_img)
	private ImageView back_img;

	/**
	 * Shared instance; onCreate gives it a square crop and registers this activity as the handler
	 * that receives the chosen photo.
	 */
	private SelectPhotoManager selectPhotoManager = SelectPhotoManager.getInstance();

	/**
	 * onSuccess tells the detail load apart from the update requests by this value, so it has to
	 * differ from the REQ codes tested in the later branches.
	 */
	private static final int DATA_TYPE_NORMAL = 10001;

	/**
	 * Request codes for the screens started from here; onActivityResult matches each one only
	 * together with RESULT_OK, and any other code or result goes to selectPhotoManager.
	 */
	private static final int REQUESTCODE_LORD_TRNSFER = 11;

	private static final int REQUESTCODE_SET_MANA = 12;

	private static final int REQUESTCODE_SET_GROUP_TITLE = 13;

	private static final int REQUESTCODE_SET_GROUP_INTRO = 14;

	public static final int REQUESTCODE_ADD_MEMBER = 15;

	private static final int REQUESTCODE_SELECT_PLACE_CODE = 16;
	
	private static final int REQUESTCODE_UPGRADE_GROUP = 17;

	private static final int REQUESTCODE_LOGIN = 18;

	/**
	 * Handled like the add-member code: a full reload plus the modify broadcast.
	 */
	public static final int REQUESTCODE_REMOVE_MEMBER = 10;

	/** 群id */
	private String mGid;

	/**
	 * Null until the first successful detail response and replaced on each reload; the remind,
	 * place, title and introduction fields are also changed in place after their own updates
	 * succeed.
	 */
	private GroupDetail mGroupDetail;

	/**
	 * 本次请求选择的建群地址
	 */
	private String placeTemp = "";

	/**
	 * 跳转
	 */
	public static void startInstanceFroResult(BaseActivity activity, String gid, int requestCode) {
		// onCreate requires the "gid" extra and closes the screen without it.
		Intent intent = new Intent(activity, GroupChatDetailMemberNew.class);
		intent.putExtra("gid", gid);
		activity.startActivityForResult(intent, requestCode);
	}

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setUnAutoShowReload();
		super.onCreate(savedInstanceState);
		setContentView(R.layout.group_detail);
		Intent intent = this.getIntent();
		// Views, the crop options and the photo handler are set up only when a gid was passed;
		// otherwise a toast says the group does not exist and the activity finishes.
		if (intent != null && intent.hasExtra("gid")) {
			mGid = intent.getStringExtra("gid");
			initViews();
			// 1:1 aspect with 600x600 output, so the uploaded group icon is always square.
			CropOption cropOption = new CropOption();
			cropOption.aspectX = 1;
			cropOption.aspectY = 1;
			cropOption.outputX = 600;
			cropOption.outputY = 600;
			selectPhotoManager.setCropOption(cropOption);
			selectPhotoManager.setPhotoReadyHandler(this);
		} else {
			Toast.makeText_2(this, "群不存在", 0).show();
			finish();
		}

	}

	@Override
	protected void initViews() {
		// Injection has to come first, because every field used below is null until it runs.
		ViewInjectUtils.inject(this);
		mClickScreenToReload.setReloadClick(this);
		
		// Fades in the title bar and its divider over the first 225dp of scrolling and switches
		// the back icon and title colour halfway through.
		mScrollView.setScrollViewCallbacks(new ObservableScrollViewCallbacks() {

			@Override
			public void onScrollChanged(int scrollY, boolean firstScroll, boolean dragging) {
				if (scrollY <= Tools.dip2px(GroupChatDetailMemberNew.this, 225)) {
					// Example at a density where 225dp is 450px: scrollY 225 gives alpha 0.5 and
					// alpha_16 127, so the light icons stay; scrollY 226 gives 128 and the dark
					// ones are set. Past 450px this branch is skipped, so the bar keeps its last
					// alpha.
					float alpha = (scrollY * 1.0f / (Tools.dip2px(GroupChatDetailMemberNew.this, 225)));

					int alpha_16 = (int) (255 * alpha);
					// A negative scrollY gives a negative alpha, and this check skips the colour
					// update for it.
					if (alpha_16 >= 0) {

						mTitleDivider.setBackgroundColor(Color.argb(alpha_16, 226, 226, 226));
						mTitleLayout.setBackgroundColor(Color.argb(alpha_16, 255, 255, 255));
					}

					// Resources are swapped only when alpha_16 crosses 127 compared with the
					// current isDarkIcon, not on every scroll event.
					if (alpha_16 > 127 != isDarkIcon) {
						if (alpha_16 > 127) {// 切换
							back_img.setImageResource(R.drawable.lmall_tryout_new_goods_back_normal);
							tvName.setTextColor(getResources().getColor(R.color.gray3));
							isDarkIcon = true;
						} else {
							back_img.setImageResource(R.drawable.mine_center_bar_return);
							tvName.setTextColor(getResources().getColor(R.color.white));
							isDarkIcon = false;
						}
					}

				}
			}

			@Override
			public void onDownMotionEvent() {

			}

			@Override
			public void onUpOrCancelMotionEvent(ScrollState scrollState) {

			}

		});
		
		
		// When offline at start the fail state is shown instead, and OnReloadClick retries through
		// requestData.
		if (!Tools.isNetworkAvailable(this)) {
			mClickScreenToReload.setloadfail();
		} else {
			requestData();
		}

	}

	/**
	 * Records whether the dark back icon and grey title are showing; it starts false, so the first
	 * pass above 127 switches them.
	 */
	private boolean isDarkIcon = false;

	@Override
	public void OnReloadClick(View v) {
		requestData();
	}

	/**
	 * Posts the detail request on the executor, and the reply arrives in onSuccess under
	 * DATA_TYPE_NORMAL, which calls setData. Unlike the join, quit and dissolve requests, it uses
	 * the constructor without the extra int argument.
	 */
	private void requestData() {
		LinkedHashMap<String, String> mapParams = new LinkedHashMap<String, String>();
		mapParams.put("gid", mGid);
		String url = Define.group_chat_host + "/group/detailnew";
		executorService.execute(new LmbRequestRunabel(this, DATA_TYPE_NORMAL, url, mapParams, this));
	}

	@Override
	public void onStart(int type) {

	}

	/**
	 * Each branch parses the reply into an LmbRequestResult and treats ret "0" as success;
	 * otherwise it shows the server msg or a generic failure toast. A null or unparsable reply
	 * does nothing in any branch.
	 */
	@Override
	public void onSuccess(int type, String url, Map<String, String> params, String result) {
		if (type == DATA_TYPE_NORMAL) {
			if (result != null) {
				LmbRequestResult<JSONObject> jsonResult = null;
				try {
					jsonResult = Tools.getJsonResult(result, JSONObject.class);
				} catch (Exception e) {
					e.printStackTrace();
				}

				if (jsonResult != null) {
					if (jsonResult != null && "0".equals(jsonResult.ret)) {
						mClickScreenToReload.setVisibility(View.GONE);
						mGroupDetail = GroupDetail.parseResultData(jsonResult.data);
						setData();
					} else {
						// A rejected detail load closes the screen after the toast.
						Toast.makeText_2(this, jsonResult.msg != null ? jsonResult.msg : "失败", 1).show();
						finish();
					}
				}

			}
		} else if (type == REQ.REQ_UPDATE_GROUP_ICON) {
			// The loading dialog goes away as soon as the reply arrives, before it is parsed.
			dismissLoading(this);
			if (result != null) {
				LmbRequestResult<JSONObject> jsonResult = null;
				try {
					jsonResult = Tools.getJsonResult(result, JSONObject.class);
				} catch (Exception e) {
					e.printStackTrace();
				}

				if (jsonResult != null) {
					if (jsonResult != null && "0".equals(jsonResult.ret)) {
						// mIconPath was set by the upload thread in onPhotoReady, so the new icon
						// and its blurred background are drawn from the local file without a
						// reload; the path is then cleared.
						if (mIconPath != null) {
							head_img.setImageDrawable(Drawable.createFromPath(mIconPath));
							head_bg.setImageDrawable(
									GaussianBlurUtil.BoxBlurFilter(Tools.parseBitmap(mIconPath)));
							mIconPath = null;
						}
						sendModifyGroupInfoBroadcast();
					} else {
						Toast.makeText_2(this, jsonResult.msg != null ? jsonResult.msg : "失败", 1).show();
					}
				}
			}
		} else if (type == REQ.REQ_UPDATE_GROUP_REMIND) {
			if (result != null) {
				LmbRequestResult<JSONObject> jsonResult = null;
				try {
					jsonResult = Tools.getJsonResult(result, JSONObject.class);
				} catch (Exception e) {
					e.printStackTrace();
				}

				if (jsonResult != null) {
					if (jsonResult != null && "0".equals(jsonResult.ret)) {
						// Flips remind between "1" and "2" to match the value sent. Example:
						// remind "1" sent is_remind 2, it becomes "2" here, and the switch shows
						// the on image.
						mGroupDetail.remind = ("1".equals(mGroupDetail.remind) ? "2" : "1");
						right_prompt_switch.setImageResource(
								"1".equals(mGroupDetail.remind) ? R.drawable.off : R.drawable.on);
						sendModifyGroupInfoBroadcast();
					} else {
						Toast.makeText_2(this, jsonResult.msg != null ? jsonResult.msg : "失败", 1).show();
					}
				}
			}
		} else if (type == REQ.REQ_UPDATE_GROUP_LOCATION) {
			if (result != null) {
				LmbRequestResult<JSONObject> jsonResult = null;
				try {
					jsonResult = Tools.getJsonResult(result, JSONObject.class);
				} catch (Exception e) {
					e.printStackTrace();
				}

				if (jsonResult != null) {
					if (jsonResult != null && "0".equals(jsonResult.ret)) {
						// placeTemp was stored in onActivityResult before the request, and it is
						// copied into the model only when the server accepts it.
						mGroupDetail.place = placeTemp;
						group_loc.setText(mGroupDetail.place);
					} else {
						Toast.makeText_2(this, jsonResult.msg != null ? jsonResult.msg : "失败", 1).show();
					}
					// Here the loading dialog is dismissed only after a reply was parsed.
					dismissLoading(this);
				}
			}
		} else if (type == REQ.REQ_UPDATE_GROUP_DISSO) {
			dismissLoading(this);
			if (result != null) {
				LmbRequestResult<JSONObject> jsonResult = null;
				try {
					jsonResult = Tools.getJsonResult(result, JSONObject.class);
				} catch (Exception e) {
					e.printStackTrace();
				}

				if (jsonResult != null) {
					if (jsonResult != null && "0".equals(jsonResult.ret)) {
						// On a successful dissolve, the result intent carries the message and the
						// gid back to the caller before the screen closes.
						Toast.makeText_2(this, "已解散", 1).show();
						sendModifyGroupInfoBroadcast();
						Intent data = new Intent();
						data.putExtra("msg", "解散");
						data.putExtra("gid", mGid);
						setResult(Activity.RESULT_OK, data);
						finish();
					} else {
						Toast.makeText_2(this, jsonResult.msg != null ? jsonResult.msg : "失败", 1).show();
					}
				}
			}
		} else if (type == REQ.REQ_UPDATE_GROUP_QUIT) {
			dismissLoading(this);
			if (result != null) {
				LmbRequestResult<JSONObject> jsonResult = null;
				try {
					jsonResult = Tools.getJsonResult(result, JSONObject.class);
				} catch (Exception e) {
					e.printStackTrace();
				}

				if (jsonResult != null) {
					if (jsonResult != null && "0".equals(jsonResult.ret)) {
						sendModifyGroupInfoBroadcast();
						Intent data = new Intent();
						// Same hand-back as for a dissolve, with the quit message.
						data.putExtra("msg", "退出群");
						data.putExtra("gid", mGid);
						setResult(Activity.RESULT_OK, data);
						finish();
					} else {
						Toast.makeText_2(this, jsonResult.msg != null ? jsonResult.msg : "失败", 1).show();
					}
				}
			}
		} else if (type == REQ.REQ_UPDATE_GROUP_JOIN) {
			dismissLoading(this);
			if (result != null) {
				LmbRequestResult<JSONObject> jsonResult = null;
				try {
					jsonResult = Tools.getJsonResult(result, JSONObject.class);
				} catch (Exception e) {
					e.printStackTrace();
				}

				if (jsonResult != null) {
					// With ret "0", the group type decides the outcome: for the secret-group type,
					// open the chat and close this screen; for the public type, only toast that
					// the request awaits review. A success for any other type falls to the last
					// branch and toasts the msg.
					if (jsonResult != null && "0".equals(jsonResult.ret) && "秘密群".equals(mGroupDetail.type)) {
						GroupChatActivity.startInstance(this, mGid, mGroupDetail.title, "4");
						finish();
						sendModifyGroupInfoBroadcast();
					} else if (jsonResult != null && "0".equals(jsonResult.ret) && "公开群".equals(mGroupDetail.type)) {
						Toast.makeText_2(this, jsonResult.msg != null ? jsonResult.msg : "申请已发送，等待管理员审核通过",
								1).show();
					} else {
						Toast.makeText_2(this, jsonResult.msg != null ? jsonResult.msg : "失败", 1).show();
					}
				}
			}
		}
	}

	/**
	 * Every request type ends here on a network failure, including the first detail load, which
	 * then leaves the reload widget in whatever state it had.
	 */
	@Override
	public void onFault(int type, String url, String result) {
		Toast.makeText_2(this, "失败", 1).show();
		dismissLoading(this);
	}

	/**
	 * Renders the whole of mGroupDetail; it runs after each successful detail load, so it must
	 * reset every view that depends on role or type.
	 */
	private void setData() {
		// The icon is fetched twice: displayImage fills the round image, and loadImage returns a
		// bitmap that is box-blurred into the header background. Without an icon, bundled
		// drawables fill both.
		if (mGroupDetail.icon != null && !TextUtils.isEmpty(mGroupDetail.icon)) {
			imageLoader.displayImage(mGroupDetail.icon, head_img);
			imageLoader.loadImage(mGroupDetail.icon, new SimpleImageLoadingListener() {
				@Override
				public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
					super.onLoadingComplete(imageUri, view, loadedImage);
					if (loadedImage != null) {
						head_bg.setImageDrawable(GaussianBlurUtil.BoxBlurFilter(loadedImage));
					}
				}
			});
		} else {
			head_img.setImageResource(R.drawable.group_head);
			head_bg.setImageDrawable(GaussianBlurUtil.BoxBlurFilter(BitmapFactory.decodeResource(getResources(),R.drawable.group_head_fang)));
		}
		group_id.setText(mGroupDetail.gid != null ? mGroupDetail.gid : "");
		group_type.setText(mGroupDetail.type != null ? mGroupDetail.type : "");
		// Shown as "members/all", for example 12/200.
		group_member.setText(mGroupDetail.members + "/" + mGroupDetail.all);
		group_name.setText(mGroupDetail.title != null ? mGroupDetail.title : "");
		group_loc.setText(mGroupDetail.place != null ? mGroupDetail.place : "");

		// The text stays hidden until 100ms later, when the line count picks its alignment: left
		// for several lines, right for one. A TextView reports 0 lines before layout, so without
		// the delay the text would always count as one line.
		group_desc.setVisibility(View.INVISIBLE);
		
		group_desc.setText(mGroupDetail.introduction != null ? mGroupDetail.introduction : "");
		
		drawable_left2.setImageResource("秘密群".equals(mGroupDetail.type) ? R.drawable.lmb_icon_smq_private
				: R.drawable.lmb_icon_smq_open);
		// 等布局完成后按行数决定对齐方式：多行左对齐，单行右对齐
		group_desc.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				if(group_desc.getLineCount()>1){
					group_desc.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
				}else{
					group_desc.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
				}
				group_desc.setVisibility(View.VISIBLE);
			}
		}, 100);
		
		// The server supplies the button label; onClick picks its action by role.
		bottom_btn.setText(mGroupDetail.text != null ? mGroupDetail.text : "");

		// "0/6" is the text shown when the server sends no admin_members value.
		group_mana.setText(
				mGroupDetail.admin_members != null && !TextUtils.isEmpty(mGroupDetail.admin_members) ? mGroupDetail.admin_members : "0/6");

		group_member_text.setText(mGroupDetail.members + "");

		// Remind "1" shows the off image and any other value shows on; onClick uses the same test
		// to choose which update to send.
		right_prompt_switch.setImageResource("1".equals(mGroupDetail.remind) ? R.drawable.off : R.drawable.on);

		// Roles "2" and "1" get the edit arrows. Role "2" also sees either the admin row or the
		// upgrade row depending on the group type. Other roles show the place arrow only when a
		// place exists, matching onClick, which opens the place view only then.
		if ("2".equals(mGroupDetail.role)) {
			right_arrow_name.setVisibility(View.VISIBLE);
			right_arrow_loc.setVisibility(View.VISIBLE);
			right_arrow_desc.setVisibility(View.VISIBLE);
			if ("秘密群".equals(mGroupDetail.type)) {
				group_mana_layout.setVisibility(View.GONE);
				group_up_layout.setVisibility(View.VISIBLE);
			} else {
				group_mana_layout.setVisibility(View.VISIBLE);
				group_up_layout.setVisibility(View.GONE);
			}
		} else if ("1".equals(mGroupDetail.role)) {
			right_arrow_name.setVisibility(View.VISIBLE);
			right_arrow_loc.setVisibility(View.VISIBLE);
			right_arrow_desc.setVisibility(View.VISIBLE);
			qunzhu_only_layout.setVisibility(View.GONE);
		} else if ("99999".equals(mGroupDetail.role)) {
			right_arrow_name.setVisibility(View.INVISIBLE);
			right_arrow_loc.setVisibility(mGroupDetail.place != null && !TextUtils.isEmpty(mGroupDetail.place) ? View.VISIBLE : View.INVISIBLE);
			right_arrow_desc.setVisibility(View.INVISIBLE);
			member_only_layout.setVisibility(View.GONE);
			qunzhu_only_layout.setVisibility(View.GONE);
		} else {
			right_arrow_name.setVisibility(View.INVISIBLE);
			right_arrow_loc.setVisibility(mGroupDetail.place != null && !TextUtils.isEmpty(mGroupDetail.place) ? View.VISIBLE : View.INVISIBLE);
			right_arrow_desc.setVisibility(View.INVISIBLE);
			qunzhu_only_layout.setVisibility(View.GONE);
		}

		// The adapter gets the whole detail object rather than just a member list.
		group_member_list.setAdapter(new GroupDetailMemberAdapter(this, mGroupDetail));
	}

	@Override
	@ViewOnClick({ R.id.back_img, R.id.head_img, R.id.group_name_layout, R.id.group_loc_layout, R.id.group_desc_layout,
			R.id.group_member_layout, R.id.right_prompt_switch, R.id.group_record_layout, R.id.group_transfer_layout, R.id.group_mana_layout,
			R.id.group_up_layout, R.id.group_loc_layout, R.id.bottom_btn })
	public void onClick(View v) {
		super.onClick(v);
		if (v == back_img) {
			finish();
		} else if (v == head_img) {
			if ("1".equals(mGroupDetail.role) || "2".equals(mGroupDetail.role)) {
				// The chosen photo returns through the fall-through branch of onActivityResult,
				// then onPhotoReady.
				selectPhotoManager.start(this);
			} else {
				if (mGroupDetail.icon != null && !TextUtils.isEmpty(mGroupDetail.icon)) {
					ViewImage.startViewImage(this, mGroupDetail.icon);
				}
			}
		} else if (v == group_name_layout) {
			if ("1".equals(mGroupDetail.role) || "2".equals(mGroupDetail.role)) {
				ModifyGroupNameActivity.startInstanceFroResult(this, mGid, mGroupDetail.title,
						REQUESTCODE_SET_GROUP_TITLE);
			}
		} else if (v == group_loc_layout) {
			if ("1".equals(mGroupDetail.role) || "2".equals(mGroupDetail.role)) {
				GroupChatPlace.startForSetGroupPlace(this, REQUESTCODE_SELECT_PLACE_CODE);
			} else {
				if (mGroupDetail.place != null && !TextUtils.isEmpty(mGroupDetail.place)) {
					GroupChatPlace.startForViewPlace(this, mGroupDetail);
				}
			}
		} else if (v == group_desc_layout) {
			if ("1".equals(mGroupDetail.role) || "2".equals(mGroupDetail.role)) {
				ModifyGroupIntroActivity.startInstanceFroResult(this, mGid, mGroupDetail.introduction,
						REQUESTCODE_SET_GROUP_INTRO);
			}
		} else if (v == group_member_layout) {
			GroupMemberListActivity.startInstance(this, mGid);
		} else if (v == right_prompt_switch) {
			if (!Tools.isNetworkAvailable(this)) {
				Toast.makeText_2(this, "网络连接失败", 0).show();
			} else {
				// Remind "1" sends is_remind 2 and any other value sends 1; the remind branch of
				// onSuccess flips the local value the same way.
				if ("1".equals(mGroupDetail.remind)) {
					updateGroupMsgUnRemind(mGid);
				} else {
					updateGroupMsgRemind(mGid);
				}
			}
		} else if (v == group_record_layout) {
			Intent mIntent = new Intent();
			mIntent.setClass(this, GroupChatMsgHistoryActivity.class);
			mIntent.putExtra("gid", mGid);
			mIntent.putExtra("type", "1");
			startActivity(mIntent);
		} else if (v == group_transfer_layout) {
			LordTansferActivity.startTransferForResult(this, mGid, REQUESTCODE_LORD_TRNSFER);
		} else if (v == group_mana_layout) {
			GroupSetManaActivity.startForResult(this, mGid, REQUESTCODE_SET_MANA);
		} else if (v == group_up_layout) {
			GroupUpgradeActivity.startInstanceForResult(this, mGid, REQUESTCODE_UPGRADE_GROUP);
		} else if (v == bottom_btn) {
			// Role "2" is asked to dissolve the group and roles "0" and "1" to quit. Any other
			// role, "99999" included, joins; a tourist login must sign in first, and
			// REQUESTCODE_LOGIN resumes the join.
			if("2".equals(mGroupDetail.role)){
				showJieSanComfirmDialog();
			}else if("0".equals(mGroupDetail.role)||"1".equals(mGroupDetail.role)){
				showQuitComfirmDialog();
			}else{
				if(Login.isTouristLogin(this)){
					Login.startLoginForResult(this,REQUESTCODE_LOGIN);
				}else{
					joinGroup();
				}
			}
			
		}

	}
	
	/**
	 * The dissolve request is sent only when the positive button is pressed.
	 */
	private void showJieSanComfirmDialog(){
		Tools.showConfirmDialog(this, "解散群后您将失去和群友的联系，确定要解散吗？", R.string.dialog_confirm, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dissoGroup();
			}
        }, false);
	}
	
	/**
	 * Same confirm flow as the dissolve dialog, with quitGroup as the positive action.
	 */
	private void showQuitComfirmDialog(){
		Tools.showConfirmDialog(this, "退出群后，将不再参与此群聊", R.string.dialog_confirm, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				quitGroup();
			}
        }, false);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Changes to membership, roles, admins or the upgrade trigger a full reload with the
		// reload widget shown. Title and introduction edits are applied locally, and a new place
		// is sent to the server first. Any other code or result goes to selectPhotoManager.
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUESTCODE_REMOVE_MEMBER && resultCode == Activity.RESULT_OK) {
			mClickScreenToReload.setVisibility(View.VISIBLE);
			requestData();
			sendModifyGroupInfoBroadcast();
		} else if (requestCode == REQUESTCODE_LORD_TRNSFER && resultCode == Activity.RESULT_OK) {
			mClickScreenToReload.setVisibility(View.VISIBLE);
			requestData();
			sendModifyGroupInfoBroadcast();
		} else if (requestCode == REQUESTCODE_SET_MANA && resultCode == Activity.RESULT_OK) {
			mClickScreenToReload.setVisibility(View.VISIBLE);
			requestData();
		} else if (requestCode == REQUESTCODE_SET_GROUP_TITLE && resultCode == Activity.RESULT_OK) {
			// The title is applied without a reload, and the result intent is set so the caller
			// receives the new name when this screen finishes later.
			String title = data.getStringExtra("title");
			mGroupDetail.title = title;
			group_name.setText(mGroupDetail.title);

			sendModifyGroupInfoBroadcast();
			Intent data2 = new Intent();
			data2.putExtra("msg", "修改群名称");
			data2.putExtra("gid", mGid);
			data2.putExtra("title", title);
			setResult(Activity.RESULT_OK, data2);
		} else if (requestCode == REQUESTCODE_SET_GROUP_INTRO && resultCode == Activity.RESULT_OK) {
			String introduction = data.getStringExtra("introduction");
			mGroupDetail.introduction = introduction;
			// Repeats the delayed alignment from setData, since the new text may change how many
			// lines it needs.
			group_desc.setVisibility(View.INVISIBLE);
			group_desc.setText(mGroupDetail.introduction);
			group_desc.postDelayed(new Runnable() {
				
				@Override
				public void run() {
					if(group_desc.getLineCount()>1){
						group_desc.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
					}else{
						group_desc.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
					}
					group_desc.setVisibility(View.VISIBLE);
				}
			}, 100);
		} else if (requestCode == REQUESTCODE_ADD_MEMBER && resultCode == Activity.RESULT_OK) {
			mClickScreenToReload.setVisibility(View.VISIBLE);
			requestData();
			sendModifyGroupInfoBroadcast();
		} else if (requestCode == REQUESTCODE_SELECT_PLACE_CODE && resultCode == Activity.RESULT_OK) {
			// placeTemp waits here until the REQ_UPDATE_GROUP_LOCATION branch of onSuccess
			// confirms the update.
			placeTemp = data.getStringExtra("city_name");
			String longitude = data.getStringExtra("city_long");
			String latitude = data.getStringExtra("city_lati");
			showLoadingDialog(this);
			updateGroupPlace(mGid, latitude, longitude, placeTemp);
		} else if (requestCode == REQUESTCODE_UPGRADE_GROUP && resultCode == Activity.RESULT_OK) {
			mClickScreenToReload.setVisibility(View.VISIBLE);
			requestData();
			sendModifyGroupInfoBroadcast();
		} else if (requestCode == REQUESTCODE_LOGIN && resultCode == Activity.RESULT_OK) {
			joinGroup();
		} else {
			selectPhotoManager.onActivityResult(requestCode, resultCode, data);
		}
	}

	/**
	 * The broadcast carries no extras, so it signals only that this group's info changed.
	 */
	protected static final String ACTION_MODIFY_GROUP_INFO = "action_modify_group_info";

	private void sendModifyGroupInfoBroadcast() {
		Intent i = new Intent();
		i.setAction(ACTION_MODIFY_GROUP_INFO);
		sendBroadcast(i);
	}

	private String mIconPath = null;

	/**
	 * uploadPic blocks on the network, so it runs on the executor. A non-empty reply stores the
	 * local path and posts updateGroupIcon to the UI thread. An empty reply only dismisses the
	 * dialog, because uploadPic has already shown any error toast.
	 */
	@Override
	public void onPhotoReady(int from, final String imgPath) {
		showLoadingDialog(this);
		executorService.execute(new Runnable() {
			@Override
			public void run() {
				final String json = uploadPic(GroupChatDetailMemberNew.this, imgPath);
				if (json != null && !TextUtils.isEmpty(json)) {
					// Set before updateGroupIcon is posted, so the icon branch of onSuccess can
					// show the local file.
					mIconPath = imgPath;
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							updateGroupIcon(mGid, json);
						}
					});
				} else {
					dismissLoading(GroupChatDetailMemberNew.this);
				}

			}
		});
	}

	/**
	 * Join, quit and dissolve share one pattern: show the loading dialog, send gid as the only
	 * parameter, and let the matching onSuccess branch dismiss the dialog.
	 */
	private void joinGroup() {
		showLoadingDialog(this);
		LinkedHashMap<String, String> mapParams = new LinkedHashMap<String, String>();
		mapParams.put("gid", mGid);
		String url = Define.group_chat_host + "/user/apply";
		executorService.execute(new LmbRequestRunabel(this, REQ.REQ_UPDATE_GROUP_JOIN, url, 1, mapParams, this));
	}

	private void quitGroup() {
		showLoadingDialog(this);
		LinkedHashMap<String, String> mapParams = new LinkedHashMap<String, String>();
		mapParams.put("gid", mGid);
		String url = Define.group_chat_host + "/group/quit";
		executorService.execute(new LmbRequestRunabel(this, REQ.REQ_UPDATE_GROUP_QUIT, url, 1, mapParams, this));
	}

	private void dissoGroup() {
		showLoadingDialog(this);
		LinkedHashMap<String, String> mapParams = new LinkedHashMap<String, String>();
		mapParams.put("gid", mGid);
		String url = Define.group_chat_host + "/admin/disso";
		executorService.execute(new LmbRequestRunabel(this, REQ.REQ_UPDATE_GROUP_DISSO, url, 1, mapParams, this));
	}

	/**
	 * Builds the /admin/update parameters from the arguments actually supplied. Null or empty
	 * strings and ints other than 1 or 2 are left out, so each wrapper changes a single field.
	 * Example: updateGroupMsgRemind sends {gid, is_remind=1}. When offline it toasts and returns
	 * false without sending.
	 */
	private static boolean updateGroupInfo(BaseActivity activity, ExecutorService pool,
			LmbRequestCallBack lmbRequestCallBack, int requestCode, String gid, String icon, String introduction,
			int visible, String latitude, String longitude, String place, String title, int remind) {
		if (!Tools.isNetworkAvailable(activity)) {
			Toast.makeText_2(activity, "网络连接失败", 0).show();
			return false;
		}

		LinkedHashMap<String, String> mapParams = new LinkedHashMap<String, String>();
		mapParams.put("gid", gid);

		if (icon != null && !TextUtils.isEmpty(icon)) {
			mapParams.put("icon", icon);
		}

		if (introduction != null && !TextUtils.isEmpty(introduction)) {
			mapParams.put("introduction", introduction);
		}

		if (visible == 1 || visible == 2) {
			mapParams.put("visible", String.valueOf(visible));
		}

		// Only latitude is tested: once it is non-empty, lon and place are added as well.
		if (latitude != null && !TextUtils.isEmpty(latitude)) {
			mapParams.put("lat", latitude);
			mapParams.put("lon", longitude);
			mapParams.put("place", place);
		}

		if (title != null && !TextUtils.isEmpty(title)) {
			mapParams.put("title", title);
		}

		if (remind == 1 || remind == 2) {
			mapParams.put("is_remind", String.valueOf(remind));
		}

		String url = Define.group_chat_host + "/admin/update";
		pool.execute(new LmbRequestRunabel(activity, requestCode, url, 1, mapParams, lmbRequestCallBack));
		return true;
	}

	/**
	 * Passes the JSON returned by uploadPic as the icon value.
	 */
	private boolean updateGroupIcon(String gid, String urls) {
		return updateGroupInfo(this, executorService, this, REQ.REQ_UPDATE_GROUP_ICON, gid, urls, null, 0, null, null,
				null, null, 0);
	}

	private boolean updateGroupMsgRemind(String gid) {
		return updateGroupInfo(this, executorService, this, REQ.REQ_UPDATE_GROUP_REMIND, gid, null, null, 0, null, null,
				null, null, 1);
	}

	private boolean updateGroupMsgUnRemind(String gid) {
		return updateGroupInfo(this, executorService, this, REQ.REQ_UPDATE_GROUP_REMIND, gid, null, null, 0, null, null,
				null, null, 2);
	}

	private boolean updateGroupPlace(String gid, String latitude, String longitude, String place) {
		return updateGroupInfo(this, executorService, this, REQ.REQ_UPDATE_GROUP_LOCATION, gid, null, null, 0, latitude,
				longitude, place, null, 0);
	}

	/**
	 * The static variants take their own pool and callback, so another activity can send the
	 * update and receive the reply.
	 */
	static boolean updateGroupIntrduction(BaseActivity activity, ExecutorService pool,
			LmbRequestCallBack lmbRequestCallBack, String gid, String intrduction) {
		return updateGroupInfo(activity, pool, lmbRequestCallBack, REQ.REQ_UPDATE_GROUP_INTRO, gid, null, intrduction,
				0, null, null, null, null, 0);
	}

	public static boolean updateGroupVisible(BaseActivity activity, ExecutorService pool,
			LmbRequestCallBack lmbRequestCallBack, String gid) {
		return updateGroupInfo(activity, pool, lmbRequestCallBack, REQ.REQ_UPDATE_GROUP_SECRETE, gid, null, null, 1,
				null, null, null, null, 0);
	}

	public static boolean updateGroupTitle(BaseActivity activity, ExecutorService pool,
			LmbRequestCallBack lmbRequestCallBack, String gid, String title) {
		return updateGroupInfo(activity, pool, lmbRequestCallBack, REQ.REQ_UPDATE_GROUP_TITLE, gid, null, null, 0, null,
				null, null, title, 0);
	}

	/**
	 * Sends a blocking multipart POST to /upload/picture, so it must run off the UI thread. It
	 * returns the reply's data object as a JSON string when ret is "0"; every failure path toasts
	 * on the UI thread and returns null.
	 */
	public static String uploadPic(final BaseActivity activity, String myPath) {
		String uriAPI = Define.host + "/upload/picture";
		DefaultHttpClient httpclient = CustomerHttpClient.getHttpClient();
		HttpPost httpRequest = new HttpPost(uriAPI);
		// Sets a 60-second read timeout and a 45-second connect timeout on the client returned
		// above.
		httpclient.getParams().setIntParameter(CoreConnectionPNames.SO_TIMEOUT, 60 * 1000);
		httpclient.getParams().setIntParameter(HttpConnectionParams.CONNECTION_TIMEOUT, 45 * 1000);
		try {
			MultipartEntity multipartEntity = new MultipartEntity();
			StringBody bodyCatSlot = new StringBody("group");
			StringBody bodyOs = new StringBody("android");
			StringBody bodyTimestamp = new StringBody(String.valueOf(System.currentTimeMillis()));
			StringBody bodyClientFlag = new StringBody("lmbang");
			multipartEntity.addPart("category", bodyCatSlot);
			multipartEntity.addPart("os", bodyOs);
			multipartEntity.addPart("timestamp", bodyTimestamp);
			multipartEntity.addPart("client_flag", bodyClientFlag);
			String v_client = Tools.getAppVersionName(activity);
			if (v_client != null) {
				StringBody bodyVClient = new StringBody(v_client);
				multipartEntity.addPart("client_ver", bodyVClient);
			}

			// Compression is tried first, and if it throws, the original file is sent; a null or
			// empty path sends no file part.
			if (myPath != null && myPath.length() > 0) {
				String newPath;
				try {
					newPath = FileUtils.compressPic7_0_1(activity, myPath, null);
				} catch (Exception e) {
					newPath = myPath;
				}
				FileBody fileBody = new FileBody(new File(newPath));
				multipartEntity.addPart("file", fileBody);
			}
			httpRequest.setEntity(multipartEntity);
			// Cookies from BaseTools are attached, so the upload goes out with the stored session.
			CookieStore cookieStore = BaseTools.getCookie(activity);
			httpclient.setCookieStore(cookieStore);
			HttpResponse response = httpclient.execute(httpRequest);
			String strResult = EntityUtils.toString(response.getEntity());
			Logcat.v(strResult + "strResult12");
			JSONObject jo = null;
			try {
				// A body that is not JSON shows the network-busy toast and returns null.
				jo = new JSONObject(strResult);
			} catch (JSONException je) {
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Toast.makeText_3(activity, R.string.network_busy_wait, 0).show();
					}
				});
				return null;
			}
			// A missing ret or msg key throws a JSONException, which the final catch reports with
			// its message.
			String ret = jo.getString("ret");
			final String msg = jo.getString("msg");
			if (ret.equalsIgnoreCase("0")) {
				// With ret "0" but no data key the result is null, which onPhotoReady handles like
				// a failure.
				if (jo.has("data")) {
					return jo.getJSONObject("data").toString();
				} else {
					return null;
				}
			} else {
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Toast.makeText_2(activity, msg, 1).show();
					}
				});
				return null;
			}

		} catch (final ClientProtocolException e1) {
			// The more specific catches come before the general Exception, so each gets its own
			// toast.
			e1.printStackTrace();
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (e1.getMessage() != null && e1.getMessage().toString() != null) {
						Toast.makeText_2(activity, e1.getMessage().toString(), 1).show();
					} else {
						Toast.makeText_3(activity, R.string.network_request_faild, 1).show();
					}
				}
			});
			return null;
		} catch (ConnectTimeoutException e2) { // 请求超时
			e2.printStackTrace();
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Toast.makeText_2(activity, "请求超时", 1).show();
				}
			});
			return null;
		} catch (final Exception e) {
			e.printStackTrace();
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (e != null && e.getMessage() != null && e.getMessage().toString() != null) {
						Toast.makeText_2(activity, e.getMessage().toString(), 1).show();
					} else {
						Toast.makeText_2(activity, "发送图片失败！", 1).show();
					}
				}
			});
			return null;
		}
	}
}
