/*
 * Runs a feedback form: it fetches feedback types from the server, lays them out as rows of three
 * radio buttons, pre-fills the content box with a #-wrapped device header, lets the user attach
 * album pictures and enter QQ and phone numbers. On submit it validates the form. If pictures are
 * attached, each one is saved to a local file and uploaded on executorService in its own signed
 * multipart request. The returned URLs are joined with "||", and once every upload has answered,
 * handler message 1 sends the text submission on the main thread. Server replies for the type list
 * and the submission come back through onSuccess and onFault, told apart by
 * REQUEST_FEEDBACK_OPTIONS and REQUEST_COMMIT_SUGGESTION.
 */
package com.lanravo.MaMaHelp;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lanravo.MaMaHelp.base.LmbBaseActivity;
import com.lanravo.MaMaHelp.lib_topic.TopicDetailActivity;
import com.lanravo.MaMaHelp.model.FeedbackOptionContainer;
import com.lanravo.MaMaHelp.model.FeedbackOptionItem;
import com.lanravo.adapter.FeedBackAddPicAdapter;
import com.lanravo.base.BaseTools;
import com.lanravo.base.LmbRequestCallBack;
import com.lanravo.base.LmbRequestRunabel;
import com.lanravo.base.domain.GsonDealWith;
import com.lanravo.base.utils.AnalyticsEvent;
import com.lanravo.base.widget.ClickScreenToReload;
import com.lanravo.widget.SelectPictureDialog;
import com.lanravo.mallLib.MaMaHelp.base.utils.Logcat;
import com.lanravo.mallLib.MaMaHelp.base.utils.MD5;
import com.lanravo.mallLib.base.view.MyGridView;
import com.lanravo.skin.SkinManager;
import com.lanravo.skin.SkinUtil;
import com.lanravo.utils.HttpRequest;

import java.io.File;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 意见反馈页面
 */
@SuppressLint("NewApi")
public class FeedBackActivity extends LmbBaseActivity implements LmbRequestCallBack {
	
	private ImageView btnBack;
	//反馈选项
	private LinearLayout llOptionsContainer;
	// 反馈内容
	private EditText etContent;
	//图片gridview
	private MyGridView gvAddPic;
	//添加图片的adapter
	private FeedBackAddPicAdapter addPicAdapter;
	//选择的反馈选项
	private FeedbackOptionItem selectedOptionItem =  null;
	//qq号码
	private EditText etQQNum;
	//手机号码
	private EditText etPhoneNum;
	//提交按钮
	private TextView btnCommit;
	//选中的类型所在的radiogroup组的索引值
	private int selectedRadioGroupIndex = -1;
	/**
	 * Backs the picture grid. A null entry is the add slot, so the list starts as [null], and
	 * after one pick it becomes [uri, null].
	 */
	private List<Uri> picPathList;//每张图片的地址
	/**
	 * Stays null until an upload reply arrives; requestFeedBackContent sends message_pic only when
	 * it is non-null.
	 */
	private StringBuilder sbFilePaths;//每张图片的地址集合 以||分隔
	/**
	 * Counts finished upload replies across executor threads; isPostPicCompelete resets it to 0
	 * once it reaches the picture count.
	 */
	private int picPostCount = 0;
	private Context mContext;
	//反馈规则提示view
	private RelativeLayout rlCheckParent;
	/**
	 * Holds strategy_tid from the options reply; an empty value hides the rule row and the extra
	 * button in the success dialog.
	 */
	private String topicId;
	private final  int SELECT_PIC_FROM_ALBUM = 10;
	/**
	 * Index of the picture being replaced; -1 means the next album result is added as a new
	 * picture.
	 */
	protected int modifyPicIndex = -1;
	protected SelectPictureDialog mPictureDialog = null;
	
	/**
	 * Starts this screen from any Context with a plain intent and no extras.
	 */
	public static void startInstance(Context context){
		Intent intent = new Intent(context, FeedBackActivity.class);
		context.startActivity(intent);
	}
	@Override
	@SuppressLint("NewApi")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.feedback_act);
		getTitleHeaderBar().setVisibility(View.VISIBLE);
		getTitleHeaderBar().setTitle("意见反馈");
		btnCommit = getTitleHeaderBar().showRightText("提交");
		btnCommit.setTextColor(SkinUtil.getColorByName("red_1"));
		btnBack = getTitleHeaderBar().setLeftImage(R.drawable.sq_back);
		btnBack.setOnClickListener(this);

		// mContext and mPictureDialog must be set before initListener, which configures the
		// dialog, and before initData, which builds the adapter and sends the first request.
		mContext = this;
		mPictureDialog = new SelectPictureDialog(this);
		initViews();
		initListener();
		initData();
		changeSkin();
	}

	@Override
	protected void initViews() {
		llOptionsContainer = (LinearLayout) findViewById(R.id.ll_feedback_options_parent);
		etContent = (EditText) findViewById(R.id.et_feedback_content);
		gvAddPic = (MyGridView) findViewById(R.id.gv_feedback_pic);
		etQQNum = (EditText) findViewById(R.id.et_qq_number);
		etPhoneNum = (EditText) findViewById(R.id.et_phone_number);
		rlCheckParent = (RelativeLayout) findViewById(R.id.rl_feedback_check_parent);
	}

	private void initListener() {
		btnCommit.setOnClickListener(this);
		etContent.setOnClickListener(this);
		rlCheckParent.setOnClickListener(this);
		// Only the album entry is left in the dialog, so its listener needs to handle just
		// ITEM.ALBUM.
		mPictureDialog.setCameraVisiable(false);
		mPictureDialog.setBigPicVisiable(false);
		mPictureDialog.setListener(new SelectPictureDialog.DialogButtonClickListener() {
			@Override
			public void dialogButtonClick(SelectPictureDialog.ITEM item) {
				if (item == SelectPictureDialog.ITEM.ALBUM) {
					openPhotoAlbum();
				}
			}
		});
		// The reload view appears when the options request fails or returns no types, and tapping
		// it repeats the same request.
		setClickToReloadListener(new ClickScreenToReload.Reload() {
			@Override
			public void OnReloadClick(View v) {
				requestFeedbackOptions();
			}
		});
		etContent.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				//点击edittext时，判断输入框是否为空，空的话就显示手机品牌相关的信息
				if (hasFocus) {
					String strContent = etContent.getText().toString();
					// The header is inserted only into an empty box, so returning focus to a box
					// that already has text does not insert it again.
					if (Tools.isEmpty(strContent)) {
						strContent = getPhoneInfo(true);
						setPhoneInfoColor(strContent);
					}
				}
			}
		});
		gvAddPic.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Tapping an existing picture records its position so the next album result
				// replaces it. Tapping the null add slot leaves modifyPicIndex at -1, so the
				// result is inserted instead.
				if (picPathList.get(position) != null) {
					modifyPicIndex = position;
				}
				mPictureDialog.showDialog();
			}
		});
	}

	/**
	 * With the label the text is wrapped in '#' and used as the coloured prefix of the content
	 * box; without it, it is sent as client_info. For example, the labelled form looks like
	 * "#版本<ver>,<model>,android<os>,<net>#".
	 */
	protected String getPhoneInfo(boolean isNeedLabel) {
		return (isNeedLabel) ? "#版本" + Tools.getVersionName(mContext) + ","
				+ Tools.getPhoneType() + ",android"
				+ Tools.getPhoneOSVersion() + ","
				+ Tools.getNetworkType(FeedBackActivity.this) + "#" : "版本"
				+ Tools.getVersionName(mContext) + "," + Tools.getPhoneType()
				+ ",android" + Tools.getPhoneOSVersion() + ","
				+ Tools.getNetworkType(FeedBackActivity.this);
	}

	private void setPhoneInfoColor(String strContent) {
		// The colour span runs from 0 through the last '#', so only the device header is coloured.
		// The appended newline puts the cursor on a fresh line for the user's text.
		if (!Tools.isEmpty(strContent) && strContent.startsWith("#")) {
			SpannableString ss = new SpannableString(strContent);
			ss.setSpan(
					new ForegroundColorSpan(getResources().getColor(
							R.color.blue_1)), 0,
					strContent.lastIndexOf("#") + 1,
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			etContent.setText(ss);
			etContent.append("\n");
		}
	}
	protected void openPhotoAlbum() {
		// The chosen image Uri comes back in onActivityResult under SELECT_PIC_FROM_ALBUM.
		Intent intent = new Intent(
				Intent.ACTION_GET_CONTENT,
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		intent.setType("image/*");
		startActivityForResult(intent, SELECT_PIC_FROM_ALBUM);
	}

	private void collectFeedbackData() {
		// Reports the opening of the page under one event id through both analytics calls.
		Tools.collectStringData(mContext,"10102","1| | | | ");
		HashMap<String, String> analyMap = new HashMap<String, String>();
		analyMap.put("Feedback_from", "1");
		AnalyticsEvent.collectData_V7(mContext, "10102", analyMap);
	}

	private void initData() {
		collectFeedbackData();
		setAddPicAdapter();
		requestFeedbackOptions();
	}

	private void setAddPicAdapter() {
		picPathList = new ArrayList<Uri>();
		// This null entry is the add slot that the adapter shows when there is no picture in it.
		picPathList.add(null);//添加一个空位置
		addPicAdapter = new FeedBackAddPicAdapter(mContext, picPathList);
		gvAddPic.setAdapter(addPicAdapter);
	}

	private void updateEditHint(String strMsg){
		etContent.setHint(strMsg);
	}

	private void updateOptionsView(List<FeedbackOptionItem> optionsList) {
		//如果为空，什么都不做
		if (!Tools.isListEmpty(optionsList)) {
			//1.先移除掉所有的item
			llOptionsContainer.removeAllViews();
			 // Groups needed = ceil(size / 3). For example, 7 types gives remainder 1, so 7/3+1 =
			 // 3 groups, and the last group holds only item 6.
			 int size = optionsList.size();
			 int remainder = size%3;
			 int radiogroupCount = (remainder == 0)?size/3:size/3+1;
			 RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(
						RadioGroup.LayoutParams.MATCH_PARENT,
						RadioGroup.LayoutParams.WRAP_CONTENT);
			 // Weight 1 on each button with a weight sum of 3 on the group splits every row into
			 // three equal columns, even when the last row is short.
			 RadioGroup.LayoutParams paramsRadio = new RadioGroup.LayoutParams(
						RadioGroup.LayoutParams.MATCH_PARENT,
						RadioGroup.LayoutParams.WRAP_CONTENT,1);
			//2.添加i个radiogroup布局
			 for (int i = 0; i < radiogroupCount; i++) {
				 if (i != radiogroupCount - 1) {
					 params.setMargins(0, 0, 0, 24);
				 }
				 RadioGroup radioGroup = new RadioGroup(mContext);
				 radioGroup.setLayoutParams(params);
				 radioGroup.setOrientation(RadioGroup.HORIZONTAL);
				 radioGroup.setWeightSum(3f);
				//3.每个radiogroup添加3个radioButton
				 int maxSize = (i+1)*3;
				 for (int j = i*3; j < maxSize; j++) {
					 if (j<size) {
						FeedbackOptionItem optionItem = optionsList.get(j);
						// Records the row index, which equals the child index of the group in
						// llOptionsContainer because the views were cleared and then added in
						// order. resetUnselectedRadioGroupStatus depends on this match.
						optionItem.radioGroupIndex = i;
						RadioButton radioButton = new RadioButton(this);
						radioButton.setLayoutParams(paramsRadio);
						radioButton.setText(optionItem.title);
						radioButton.setTag(optionItem);
						radioButton.setButtonDrawable(R.drawable.feedback_radiobtn_style_selector);
						radioButton.setPadding(14, 0, 0, 0);
						radioButton.setTextColor(getResources().getColor(R.color.gray_2));
						SkinUtil.setTextColor(radioButton,"gray_2");
						radioGroup.addView(radioButton);
					}
				}
				 SkinManager.getInstance().injectSkin(radioGroup);
				//4.加载radiogroup
				 radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(RadioGroup group,int checkedId) {
						RadioButton radioButton = (RadioButton) group.findViewById(checkedId);
						// clearCheck on another group calls back with id -1, which finds no
						// button; the null check makes that callback do nothing.
						if(null != radioButton && radioButton.isChecked()){
							selectedOptionItem = (FeedbackOptionItem) radioButton.getTag();
							// No reset is needed on the first pick (index still -1) or when the
							// new pick is in the same row as the old one.
							if (null != selectedOptionItem && -1 != selectedRadioGroupIndex && (selectedRadioGroupIndex != selectedOptionItem.radioGroupIndex)) {
								resetUnselectedRadioGroupStatus(selectedOptionItem.radioGroupIndex);
							}
							selectedRadioGroupIndex = selectedOptionItem.radioGroupIndex;
						}
					}
				});
				llOptionsContainer.addView(radioGroup);
			}
		}
	}
	private void resetUnselectedRadioGroupStatus(int selectedRadioGroupIndex) {
		if (null != llOptionsContainer) {
			// Clears every row except the one given, so only the newly checked button stays
			// checked on screen.
			int size = llOptionsContainer.getChildCount();
			Logcat.dLog("size = "+size);
			for (int i = 0; i < size; i++) {
				if (i!=selectedRadioGroupIndex) {
					View view = llOptionsContainer.getChildAt(i);
					if (null != view && view instanceof RadioGroup) {
						RadioGroup unselectedRadioGroup = (RadioGroup) view;
						unselectedRadioGroup.clearCheck();
					}
				}
			}
		}
	}

	@Override
	public void onClick(View v) {
		if (null != v) {
			if (v == btnCommit) {
				// The button is disabled at once to block double submits. Each validation, network
				// and fault path turns it back on.
				btnCommit.setEnabled(false);
				requestCommitSuggestion();
			} else if (v == btnBack){
				// Leaves without asking when nothing has been filled in; otherwise it asks for
				// confirmation first.
				if (isFeedBackEmpty()) {
					finish();
				}else{
					showBackDialog();
				}
			}else if (v==rlCheckParent) {
				// Opens the topic named by topicId, which is set from the options reply.
				TopicDetailActivity.startTopicDetailAct(mContext, topicId, 2);
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
			case SELECT_PIC_FROM_ALBUM:
				if (null != data) {
					Uri uri = data.getData();
					if (null != uri) {
						// In replace mode the old Uri is removed from picPathList and the new one
						// is given to the adapter at the same index, then the mode is cleared.
						if (modifyPicIndex != -1) {
							picPathList.remove(modifyPicIndex);
							addPicAdapter.add(modifyPicIndex, uri);
							modifyPicIndex = -1;
						}else{
							//把加号隐藏
							if (addPicAdapter.getCount() == 2){
									picPathList.remove(1);
							}
							addPicAdapter.add(0,uri);
						}
					}
				}
				break;
		}
		// A cancelled pick also clears replace mode, so a later tap on the add slot does not
		// replace an old picture.
		if (resultCode == Activity.RESULT_CANCELED) {
			modifyPicIndex = -1;
		}
	}
	private final int REQUEST_FEEDBACK_OPTIONS = 1;
	private final int REQUEST_COMMIT_SUGGESTION = 2;
	//获得意见反馈主体选项
	private void requestFeedbackOptions(){
		// Shows the loading view; onSuccess or onFault clears it, and they also decide whether the
		// reload view is shown.
		setLoadingVisiable();
		String strUrl = Define.host+"/lmbang/index/feedbacktype";
		executorService.execute(new LmbRequestRunabel(mContext,REQUEST_FEEDBACK_OPTIONS, strUrl, null, this));
	}
	//提交反馈内容
	private void requestCommitSuggestion(){
		if (null == selectedOptionItem) {
			btnCommit.setEnabled(true);
			showShortToast("您还没有选择反馈类型,请选择反馈类型");
			return;
		}
		if (isContentEmpty()){
			btnCommit.setEnabled(true);
			showShortToast("您还没有填写反馈内容,请填写反馈内容");
			return;
		}
		String strPhone = etPhoneNum.getText().toString();
		// The phone number is optional, but if one is entered it must pass Tools.isPhoneNO.
		if (!(Tools.isEmpty(strPhone) || Tools.isPhoneNO(strPhone))) {
			showShortToast("您的电话号码不正确，请重填");
			btnCommit.setEnabled(true);
		}else{
			int picCount = picPathList.size();
			// The size is 1 when only the add slot is present, so more than 1 means at least one
			// picture is attached.
			if (picCount>1) {
				postFeedBackPic();
			}else{
				String replyContent = etContent.getText().toString().trim();
				requestFeedBackContent(replyContent);
			}
		}
	}

	private void requestFeedBackContent(String replyContent) {
		// Checked again because the handler path calls this method directly after the uploads
		// finish.
		if (Tools.isEmpty(replyContent)) {
			btnCommit.setEnabled(true);
			showShortToast("您还没有填写反馈内容,请填写反馈内容");
			return;
		}
		String phoneNum = etPhoneNum.getText().toString().trim();
		String qqNum = etQQNum.getText().toString().trim();
		showLoadingDialog(FeedBackActivity.this);
		String strUrl = Define.host+"/lmbang/index/newfeedback";
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		params.put("message_type", selectedOptionItem.tid);
		// Free-text values are URL-encoded before they go into the request; message_type, qq and
		// mobile are passed as entered.
		params.put("message", URLEncoder.encode(replyContent));
		if (sbFilePaths!=null) {
			params.put("message_pic", URLEncoder.encode(sbFilePaths.toString()));
		}
		params.put("qq",qqNum);
		params.put("mobile",phoneNum);
		params.put("client_info", URLEncoder.encode(getPhoneInfo(false)));
		executorService.execute(new LmbRequestRunabel(FeedBackActivity.this,REQUEST_COMMIT_SUGGESTION, strUrl, params, FeedBackActivity.this));
	}
	//上传图片

	private void postFeedBackPic() {
		if (!Tools.isNetworkAvailable(FeedBackActivity.this)) {
			btnCommit .setEnabled(true);
			showShortToast(R.string.network_no_available);
			return;
		}
		// Clears URLs from any earlier attempt so the "||" list holds only this round's uploads.
		sbFilePaths = null;
		showLoadingDialog(mContext,"正在上传...");
		for (Uri uri:picPathList) {
			if (null != uri) {
				// Each picture gets a file name based on the current time in milliseconds under
				// Define.msgfileName, and is written there before its upload task is queued.
				final String filePath = Define.msgfileName+"/"+System.currentTimeMillis()+".jpg";
				Tools.saveBitmapAndGetPath2(mContext, filePath, uri);
				executorService.execute(new Runnable() {
					@Override
					public void run() {
						String uriAPI = Define.host + "/upload/picture";
						DefaultHttpClient httpclient = CustomerHttpClient.getHttpClient();
						HttpPost httpRequest = new HttpPost(uriAPI);
						httpclient.getParams().setIntParameter(
								HttpConnectionParams.SO_TIMEOUT, 60000);
						httpclient.getParams().setIntParameter(
								HttpConnectionParams.CONNECTION_TIMEOUT, 60000);
						try {
							MultipartEntity mEntity = new MultipartEntity();
							mEntity.addPart("category", new StringBody("diary"));
							mEntity.addPart("os", new StringBody("android"));
							// The same timestamp string goes into both the form field and the
							// signature table, so the signed value matches what is sent.
							String mtimestamp = System.currentTimeMillis()+"";
							mEntity.addPart("timestamp",new StringBody(mtimestamp));
							mEntity.addPart("client_flag", new StringBody("lmbang"));
							String mclient_ver = Tools.getAppVersionName(mContext);
							if (mclient_ver != null) {
								mEntity.addPart("client_ver", new StringBody(mclient_ver));
							}
							if (filePath != null && filePath.length() > 0) {
								mEntity.addPart("file", new FileBody(new File(filePath)));
							}
							// 将参数传入签名方法
							Hashtable<String, String> t = new Hashtable<String, String>();
							t.put("category", "diary");
							t.put("os", "android");
							t.put("timestamp", mtimestamp);
							t.put("client_flag", "lmbang");
							t.put("client_ver", mclient_ver);
							// The signature is built from "k=v&" pairs in the order
							// getSortedHashtableByKey returns them, followed by "key=" plus
							// HttpRequest.myKey, and then hashed with MD5.
							Map.Entry[] set = Tools.getSortedHashtableByKey(t);
							String mResult = "";
							for (int i = 0; i < set.length; i++) {
								mResult += set[i].getKey().toString() + "="	+ set[i].getValue().toString() + "&";
							}
							mResult = MD5.md5(mResult + "key=" + HttpRequest.myKey);
							mEntity.addPart("sign", new StringBody(mResult));
							httpRequest.setEntity(mEntity);
							// Stored cookies are loaded before the request and saved again
							// afterwards, so the upload shares the app's session.
							httpclient.setCookieStore(BaseTools.getCookie(FeedBackActivity.this.mContext));
							HttpResponse httpResponse = httpclient.execute(httpRequest);
							Tools.saveCookie(FeedBackActivity.this.mContext,httpclient.getCookieStore());
							String strResult = EntityUtils.toString(httpResponse.getEntity());
							JSONObject jsonObject = new JSONObject(strResult);
							String ret = jsonObject.getString("ret");
							String msg = jsonObject.getString("msg");
							//0发送成功
							if ("0".equalsIgnoreCase(ret)) {
								JSONArray dataArray = jsonObject.getJSONArray("data");
								int count = dataArray.length();
								for (int i = 0; i < count; i++) {
									JSONObject temp_jsonObject = dataArray.getJSONObject(i);
									String localFileName = temp_jsonObject.getString("file_name");
									// 原始路径
									String originalUrl = temp_jsonObject.getString("original");
									// setPicPaths and isPostPicCompelete are synchronized because
									// several upload tasks can finish on different threads at
									// once.
									setPicPaths(originalUrl);
									deleteSavePicFile(localFileName);
								}
								// Only the reply that brings the count up to the picture count
								// sends message 1. Earlier replies just record their URLs.
								if (isPostPicCompelete()) {
									sendMessage(1,null);
								}
							}else{
								sendMessage(2, msg);
							}
						}catch (Exception e) {
							e.printStackTrace();
							sendMessage(2, "上传图片失败，请重试!");
						}
					}
				});
			}
		}
	}

	/**
	 * Deletes the local temporary copy named by the server's file_name. Exceptions are swallowed
	 * so that a failed cleanup does not fail the upload.
	 */
	private void deleteSavePicFile(String localFileName) {
		try {
			String filePath = Define.msgfileName + "/" + localFileName;
			File file = new File(filePath);
			if (file.exists()) {
				file.delete();
			}
		} catch (Exception e) {
		}
	}
	private void showToast(String errorMsg){
		Toast.makeText(mContext, errorMsg, Toast.LENGTH_LONG).show();
	}
	private void sendMessage(int type,String msg) {
		if (1 == type) {
			handler.sendEmptyMessage(1);
		}else{
			Message handlerMsg = new Message();
			handlerMsg.what = 2;
			handlerMsg.obj = "发送图片失败";
			handler.sendMessage(handlerMsg);
		}
	}
	/**
	 * Created as an activity field on the main thread, so upload tasks use it to get back to the
	 * UI. Message 1 means all uploads are done and the text is sent; message 2 hides the loading
	 * dialog and shows obj as a toast.
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				String replyContent = etContent.getText().toString();
				requestFeedBackContent(replyContent);
				break;
			case 2:
				dismissLoading(mContext);
				showToast((String)msg.obj);
				break;
			default:
				break;
			}
		}
	};
	//返回dialog是否需要显示,判断条件
	private boolean isFeedBackEmpty(){
		// A size below 2 means only the add slot is present, so no picture is attached.
		int picCount = picPathList.size();
		return
			picCount<2 &&  //判断不上传图片
			null == selectedOptionItem &&  //判断选中
			isContentEmpty() && //内容为空
			Tools.isEmpty(etQQNum.getText().toString()) && //qq为空
			Tools.isEmpty(etPhoneNum.getText().toString()); //手机号为空
	}
	private boolean isContentEmpty(){
		String replyContent = etContent.getText().toString().trim();
		String phoneInfo = getPhoneInfo(true);
		// Counts as empty when the text is blank, equals the labelled device header, or is a piece
		// of that header. For example, a box holding only "#版本" is empty.
		return Tools.isEmpty(replyContent) || replyContent.trim().equals(phoneInfo) || (phoneInfo.contains(replyContent)&&phoneInfo.length()>=replyContent.length());
	}
	private void showBackDialog() {
		DialogInterface.OnClickListener positiveButtonListener = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				FeedBackActivity.this.finish();
			}
		};
		Tools.showConfirmDialog(mContext, "您还没有提交反馈，确定要退出吗？",
				"确定", positiveButtonListener,
				false);
	}
	/**
	 * Uses the number of pictures, leaving out a trailing add slot. For example, with [uri, null]
	 * the size is 1, so the first call returns true; with [uri2, uri1] the second call returns
	 * true.
	 */
	private synchronized boolean isPostPicCompelete(){
		boolean  result = false;
		int size = picPathList.size();
		//如果数据正确的话，最后一个为null
		if (picPathList.get(size - 1) == null) {
			size = size-1;
		}
		picPostCount = picPostCount+1;
		if (size == picPostCount) {
			picPostCount=0;
			result = true;
		}
		return result;
	}
	private synchronized void setPicPaths(String picPath){
		if (sbFilePaths == null) {
			// Joins URLs in the order the replies arrive; for example, a then b gives "a||b".
			sbFilePaths = new StringBuilder(picPath);
		} else {
			sbFilePaths.append("||").append(picPath);
		}
	}

	@Override
	public void onStart(int type) {

	}

	@Override
	public void onSuccess(int type, String url, Map<String, String> params, String result) {
		// Each successful reply hides both the reload view and the loading dialog before the type
		// is handled.
		setclickToReloadGone();
		dismissLoading(mContext);
		if (REQUEST_FEEDBACK_OPTIONS == type) {//获得反馈项目返回结果
			parseFeedBackOptions(result);
		}else if (REQUEST_COMMIT_SUGGESTION == type){//提交意见反馈，返回结果
			btnCommit.setEnabled(true);
			String parseRetData = GsonDealWith.parseRetData(mContext, result, false);
			// The success dialog appears only for a "0" result; other results just turn the submit
			// button back on.
			if("0".equals(parseRetData)){
				showCommitOkDialog();
			}
		}
	}
	private void showCommitOkDialog(){
		// Without a strategy topic the dialog offers only a close button; with one, it also has a
		// button that opens the topic and then closes this screen.
		if (Tools.isEmpty(topicId)) {
			Tools.showOneButtonDialog(mContext, "成功反馈意见","确定", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					FeedBackActivity.this.finish();
				}
			});
		}else{
			DialogInterface.OnClickListener leftListener=new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					FeedBackActivity.this.finish();
				}
			};
			DialogInterface.OnClickListener rightListener=new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialogInterface, int i) {
					TopicDetailActivity.startTopicDetailAct(mContext, topicId, 2);
					FeedBackActivity.this.finish();
				}
			};
			Tools.showConfirmDialog(mContext, "成功反馈意见","确定",leftListener,"查看反馈攻略",rightListener,false);
		}
	}

	private void parseFeedBackOptions(String result) {
		 FeedbackOptionContainer optionContainer = FeedbackOptionContainer.parseFeedbackTypeData(result);
		 // A reply that cannot be parsed or has no types shows the reload view instead of an empty
		 // form.
		 if (optionContainer == null || Tools.isListEmpty(optionContainer.type_list)) {
			 setReloadVisiable();
			return;
		}
		updateOptionsView(optionContainer.type_list);
		updateEditHint(optionContainer.message_placeholder);
		topicId = optionContainer.strategy_tid;
		updateFeedBackRule();
	}
	private void updateFeedBackRule(){
		if(Tools.isEmpty(topicId)){
			rlCheckParent.setVisibility(View.GONE);
		}else{
			rlCheckParent.setVisibility(View.VISIBLE);
		}
	}
	@Override
	public void onFault(int type, String url, String msg) {
		dismissLoading(mContext);
		btnCommit.setEnabled(true);
		if (REQUEST_FEEDBACK_OPTIONS == type) {
			setReloadVisiable();
		}
	}
	public void changeSkin(){
		// Applies the current skin's colours to the labels, inputs, hints and jump icon. It runs
		// after initViews so that these views exist.
		SkinUtil.setTextColor(findViewById(R.id.title1),"gray_5");
		SkinUtil.setTextColor(findViewById(R.id.title2),"gray_5");
		SkinUtil.setTextColor(findViewById(R.id.et_qq_number),"gray_2");
		((EditText)findViewById(R.id.et_qq_number)).setHintTextColor(SkinUtil.getColorByName("gray_d5"));

		SkinUtil.setTextColor(findViewById(R.id.title3),"gray_5");
		SkinUtil.setTextColor(findViewById(R.id.et_phone_number),"gray_2");
		((EditText)findViewById(R.id.et_phone_number)).setHintTextColor(SkinUtil.getColorByName("gray_d5"));

		SkinUtil.setTextColor(findViewById(R.id.title4),"gray_2");
		SkinUtil.setTextColor(findViewById(R.id.et_feedback_content),"gray_2");
		((EditText)findViewById(R.id.et_feedback_content)).setHintTextColor(SkinUtil.getColorByName("gray_d5"));

		SkinUtil.setImageSrc((ImageView) findViewById(R.id.jump), "jump_30_30");
	}
}
