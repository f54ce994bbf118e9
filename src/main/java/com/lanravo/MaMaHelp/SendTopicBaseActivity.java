/*
 * Provides the shared screen for composing and publishing a post under the board id mBid, and
 * concrete subclasses supply the content fields and the result hook. initViews binds the views,
 * wires switching between soft keyboard and emoji panel, and calls init, which creates the result
 * handler and dialogs and fires the config and tag requests. Those responses come back through
 * onSuccess and onFault, which use the request type to pick the handling and may close the screen
 * when posting is not allowed. Sending goes sendData, then canSend, then an optional coin
 * confirmation chosen by the runtime subclass, then sendTopic. sendTopic runs the request on the
 * executor and hands the result to MyHandler on the UI side. The inherited mDraftBean is kept in
 * step with the title, content, picture and tags, so the draft can be restored or deleted.
 */
package com.lanravo.MaMaHelp;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.utils.DiskCacheUtils;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;
import com.lanravo.MaMaHelp.controller.SelectTagController;
import com.lanravo.MaMaHelp.controller.SendTopicRequest;
import com.lanravo.MaMaHelp.model.SendTopicLimitAll;
import com.lanravo.MaMaHelp.tryout.TryoutTools;
import com.lanravo.MaMaHelp.ui.SoftKeyboardStateHelper;
import com.lanravo.base.LmbRequestCallBack;
import com.lanravo.base.LmbRequestRunabel;
import com.lanravo.domain.GsonDealWith;
import com.lanravo.domain.SendTopicMode;
import com.lanravo.domain.TagList;
import com.lanravo.base.jsons.LmbRequestResult;
import com.lanravo.mallLib.MaMaHelp.utils.StringUtils;
import com.lanravo.mallLib.utils.Toast;
import com.lanravo.mallLib.view.LoadingDialog;
import com.lanravo.utils.AnalyticsEvent;
import com.lanravo.utils.FileUtils;
import com.lanravo.view.EmojiView;
import com.lanravo.widget.EmojiUtils;
import com.lanravo.widget.LmbEditText;
import com.lanravo.widget.SelectPictureDialog;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;

import org.json.JSONObject;

/**
 * 基本的发布activity，用于子类继承
 */
abstract public class SendTopicBaseActivity extends DraftBaseActivity
		implements SelectPictureDialog.DialogButtonClickListener, LmbRequestCallBack {
	/**
	 * Intent extra keys. Of these, onCreate reads only EXTRA_NAME_BID, and its value becomes mBid,
	 * which the tag requests and SelectTagController use.
	 */
	public static final String EXTRA_NAME_BID = "bid";
	public static final String EXTRA_NAME_CODE = "code";
	public static final String EXTRA_NAME_BANG_TOU_XIANG_URL = "bang_tou_xiang_url";
	public static final String EXTRA_NAME_TYPE = "type";

	/**
	 * PICK_FROM_CAMERA and PICK_FROM_ALBUM are the request codes given to startActivityForResult.
	 * REQ_TOPIC_ADD_CONFIG and REQ_RECOVER_TAGS are the type values that onSuccess and onFault
	 * switch on.
	 */
	protected static final int PICK_FROM_CAMERA = 0;
	protected static final int PICK_FROM_ALBUM = 1;
	protected static final int REQUEST_EXPERT = 3;
	protected static final int REQ_TOPIC_ADD_CONFIG = 4;
	protected static final int REQ_RECOVER_TAGS = 10;
	protected static final int REQ_CHECK_EXPERTS = 20;
	
	protected TextView mTitleName;
	protected Button mSendButton;
	protected LmbEditText mTopicTitle;
	protected LmbEditText mContent;

	protected TextView tag_textView;
	protected ImageView topic_imageView;
	protected ImageView picture_oper_iv;
	protected ScrollView send_scrollview;
	/**
	 * Captures the inherited executorService when the object is built. sendTopic submits through
	 * this copy, while the config and tag requests use executorService directly.
	 */
	private ExecutorService mExecutorService = executorService;
	/**
	 * Set to this at the start of initViews. Several methods compare its runtime class with
	 * concrete subclasses, and while it is null canSend returns false.
	 */
	private Activity mActivity;
	private RelativeLayout keyboard_layout;
	private ImageView keyboard_imageView;
	/**
	 * Last mode passed to showInputType. When the soft keyboard closes, this decides whether the
	 * toolbar stays visible, which it does only in Emoji mode.
	 */
	private ShowInputType mShowInputType;
	private ImageView keyboard_close;
	protected View bottom_placeholder;
	protected EmojiView emoji_ll;
	protected SelectPictureDialog mPictureDialog = null;
	/**
	 * Request payload. canSend fills title and content, the picture handlers and setDraftBeanData
	 * fill picture and bid, and subclasses fill the rest in setSendContent. It survives recreation
	 * through onSaveInstanceState.
	 */
	protected SendTopicMode mSendTopicMode = new SendTopicMode();
	/**
	 * Posting limits parsed from the config response. It stays null until that request succeeds,
	 * and both coin dialogs do nothing on continue while it or its taobao_data is null.
	 */
	protected SendTopicLimitAll mLimitAll;

	/**
	 * Tags matched from the draft by recoverTags. hasGetBangTag copies them into the controller's
	 * selection when it creates the controller.
	 */
	protected ArrayList<TagList.TagSelectInfo> mTagInfos;

	protected File tempFile;
	protected Dialog mLoadingDialog;
	/**
	 * The MyHandler built in init. It receives the send result and also runs the 30-second
	 * loading-dialog timeout.
	 */
	private Handler handler = null;
	protected String mPictureUrl = "";
	protected boolean isMyselfOnly = false;
	/**
	 * Counts sendTopic calls so that a pending timeout can tell whether a newer send started after
	 * it.
	 */
	private long timesSendClick = 0;

	private RelativeLayout taglayout;
	private View tagSlider;
	protected SelectTagController selectTagController;
	protected String mBid;

	private TextView mTsAddTv;

	private View mTsAddView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// mBid is read before the tourist check. A tourist login gets a toast and finish() is
		// called, but the rest of the method still runs.
		super.onCreate(savedInstanceState);
		Intent foreIntent = getIntent();
		if (foreIntent != null && foreIntent.hasExtra(EXTRA_NAME_BID)) {
			mBid = foreIntent.getStringExtra(EXTRA_NAME_BID);
		}
		if (Login.isTouristLogin(this)) {
			Toast.makeText_2(this, "游客不能发帖!", 0).show();
			this.finish();
		}
	}

	protected void initDraft() {
		// Loads the draft and applies it to the views, then sets up tags. An exception is only
		// printed, so a faulty draft can leave the form partly filled.
		try {
			intentDraftBean();
			setDraftBeanData();
			// This compares exact class names, so only SendTopicExpertActivity itself skips tag
			// setup, not any subclass of it.
			if (!getClass().getName().equals(SendTopicExpertActivity.class.getName())) {
				// 判断一下是否是 专家坛
				setTagsInfo();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

    private void setTagsInfo() {
        // Shows the tag row whenever the layout has one, even before any tag list arrives.
        if(taglayout!=null) {
            taglayout.setVisibility(View.VISIBLE);
        }
        // A draft that already has tags fetches the board's tag list under REQ_RECOVER_TAGS so
        // recoverTags can match names. Without draft tags, a plain REQ.getBangTag call is made.
        // Nothing is requested when mBid is empty.
        if(!TextUtils.isEmpty(mDraftBean.tags_text) && !TextUtils.isEmpty(mBid)){
            String url = Define.host + "/bang-index/tag";
            LinkedHashMap<String,String > params = new LinkedHashMap<>();
            params.put("mvc","1");
            params.put(EXTRA_NAME_BID,mBid);
            executorService.execute(new LmbRequestRunabel(SendTopicBaseActivity.this, REQ_RECOVER_TAGS,url,params,SendTopicBaseActivity.this));
        }else if(!TextUtils.isEmpty(mBid)){
            REQ.getBangTag(executorService,mActivity,this,mBid);
        }
    }

	private void recoverTags(String result){
		// An empty server list returns before the draft text is touched, so the tag label stays
		// blank.
		LmbRequestResult<TagList> dataResult= GsonDealWith.parseLmbResult(result,TagList.class);
		if(dataResult!=null && dataResult.data!=null){
			ArrayList<TagList.TagSelectInfo> tags = dataResult.data.list;
			if(tags.size()==0){
				return ;
			}
			String tagText="";
			// The pattern matches a literal middle dot. For example, draft text "A·B" becomes
			// ["A","B"], and each part is compared with every server tag name.
			String[] tag_infos = mDraftBean.tags_text.split("\\·");
			if(tag_infos.length>0){
				for(int i=0;i<tag_infos.length;i++){
					for(int j=0;j<tags.size();j++){
						TagList.TagSelectInfo info = tags.get(j);
						if(tag_infos[i].equals(info.tag)){
							// Every server tag whose name equals a draft part is appended and
							// remembered. With draft "A·B" and server tags [A, C], tagText becomes
							// "·A" and mTagInfos gets [A].
							tagText+="·"+info.tag;
							if(mTagInfos==null){
								mTagInfos = new ArrayList();
							}
							mTagInfos.add(info);
						}
					}
				}
				// Removes the separator added before the first match, so "·A" is displayed as "A".
				if(tagText.startsWith("·")){
					tagText=tagText.substring(1);
				}
				tag_textView.setText(tagText);
			}else if(tag_infos.length==1){
				for(int j=0;j<tags.size();j++){
					TagList.TagSelectInfo info = tags.get(j);
					if(mDraftBean.tags_text.equals(info.tag)){
						if(mTagInfos==null){
							mTagInfos = new ArrayList();
						}
						mTagInfos.add(info);    
					}
				}
				tag_textView.setText(mDraftBean.tags_text);
			}
			// Builds the tag controller from the full server list. The matched tags in mTagInfos
			// become its preselection.
			hasGetBangTag(tags);
		}
	}

	@Override
	protected void setDraftBeanData() {
		// A draft without its own bid only adopts mBid, and nothing else is restored. A draft with
		// a bid overrides mBid and restores privacy, picture, title and content.
		if (TextUtils.isEmpty(mDraftBean.bid)) {
			mDraftBean.bid = mBid;
		} else {
			mBid = mDraftBean.bid;
			mSendTopicMode.bid = mBid;
			// Only the exact string "1" marks the post as visible to the author alone. Null and
			// any other value clear the flag.
			if ("1".equals(mDraftBean.isprivate)) {
				this.isMyselfOnly = true;
			} else {
				this.isMyselfOnly = false;
			}
			if (!TextUtils.isEmpty(mDraftBean.image)) {
				mPictureUrl = mDraftBean.image;
				mSendTopicMode.picture = mPictureUrl;
				ImageLoader.getInstance().displayImage("file://" + mPictureUrl, topic_imageView);
				picture_oper_iv.setVisibility(View.VISIBLE);
			}
			SpannableStringBuilder ssb_title = new SpannableStringBuilder();
			// Title and content are run through EmojiUtils.reconvertTag before being set, so any
			// emoji tags stored in the draft are shown as emoji.
			ssb_title.append(mDraftBean.title);
			setEmojiTextView(mTopicTitle, EmojiUtils.reconvertTag(ssb_title));
			SpannableStringBuilder ssb_content = new SpannableStringBuilder();
			ssb_content.append(mDraftBean.content);
			setEmojiTextView(mContent, EmojiUtils.reconvertTag(ssb_content));
		}
	}

	@Override
	public void onStart(int type) {
	}

	@Override
	public void onSuccess(int type, String url, Map<String, String> params, String result) {
		// Dismisses the shared loading dialog for every response type, so the first of the config
		// and tag responses to arrive closes it.
		dismissLoadingDialog();
		try {
			if (type == REQ_TOPIC_ADD_CONFIG) {
				// Which checks apply depends on the exact runtime class. Any failure goes through
				// showFaultMsg, whose button closes the screen.
				mLimitAll = GsonDealWith.parseLmbResultData(result, SendTopicLimitAll.class);
				if (mLimitAll == null) {
					showFaultMsg("数据解析失败,无法发贴");
				} else if (mActivity.getClass().equals(SendTopicTaobaoActivity.class)) {
					if (mLimitAll.taobao_data == null) {
						showFaultMsg("淘宝贴数据异常,无法发贴");
					} else if ("0".equals(mLimitAll.taobao_data.taobao_binding)) {
						finish();// 淘宝信息没传，关闭当前帖子页面，跳转去传淘宝信息的页面
						Tao_Bao_Info_Upload.startInstance(mActivity, false);
					} else if (!"2".equals(mLimitAll.taobao_data.taobao_binding)) {
						showFaultMsg(mLimitAll.taobao_data.taobao_msg);
					}
				} else if (mActivity.getClass().equals(SendTopicLotusActivity.class)) {
					if (mLimitAll.hehua_data == null) {
						showFaultMsg("荷花贴数据异常,无法发贴");
					} else {
						// Both values are parsed with -1 as the second argument. Posting needs
						// hehua_geek equal to "1" and a level at or above the limit. For example,
						// level 3 with limit 5 is rejected with "LV5", and a level of -1 is always
						// rejected.
						int u_level = (Integer) Tools.parseSimpleObject(mLimitAll.hehua_data.hehua_lv, -1);
						int u_limit = (Integer) Tools.parseSimpleObject(mLimitAll.hehua_data.hehua_limit, -1);
						// 不是荷花团长或等级不够时不能发帖
						if (!"1".equals(mLimitAll.hehua_data.hehua_geek) || (u_level < 0 || u_level < u_limit)) {
							showFaultMsg("达到LV" + u_limit + "以上的荷花团长才能发布荷花团购商品贴");
						}
					}
				} else if (mActivity.getClass().equals(SendTopicExpertActivity.class)) {
					// The expert flow later reads taobao_coin as the balance in its coin dialog,
					// so a missing value blocks posting here.
					if (mLimitAll.taobao_data == null || StringUtils.isEmpty(mLimitAll.taobao_data.taobao_coin)) {
						showFaultMsg("获取发帖限制信息失败，无法发帖");
					}
				}
			} else if (type==REQ.REQ_GET_BANG_TAG){
                TagList tagList = GsonDealWith.parseLmbResultData(result, TagList.class);
                if (tagList != null) {
					hasGetBangTag(tagList.list);
				}
            }else if(REQ_RECOVER_TAGS == type){
				recoverTags(result);
            }
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	@Override
	public void onFault(int type, String url, String result) {
		// Only a failed config request is reported, and it closes the screen. Failed tag requests
		// just dismiss the loading dialog.
		dismissLoadingDialog();
		if (type == REQ_TOPIC_ADD_CONFIG) {
			try {
				showFaultMsg("获取发帖限制信息失败，无法发帖");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}


	private void showFaultMsg(String msg) {
		// A null or empty message is shown as an empty dialog. The only button finishes the
		// activity, so every error routed here ends the compose screen.
		msg = StringUtils.isEmpty(msg) ? "" : msg;
		Tools.showOneButtonDialog(mActivity, msg, "确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				finish();
			}
		});
	}

	private void showInputType(ShowInputType inputType, EditText editText) {
		mShowInputType = inputType;
		// The placeholder is hidden for every mode, and only the delayed Emoji step shows it
		// again.
		if (bottom_placeholder != null) {
			bottom_placeholder.setVisibility(View.GONE);
		}
		if (ShowInputType.Keyboard == inputType) {
			// Keyboard mode shows the toolbar with the emoji icon, hides the emoji panel and
			// raises the soft keyboard for editText.
			keyboard_imageView.setImageResource(R.drawable.emoji_key);
			keyboard_layout.setVisibility(View.VISIBLE);
			if (emoji_ll.getVisibility() == View.VISIBLE) {
				emoji_ll.setVisibility(View.GONE);
			}
			Tools.showInputBoard(this, editText);
		} else if (ShowInputType.Emoji == inputType) {
			keyboard_imageView.setImageResource(R.drawable.key_board);
			keyboard_layout.setVisibility(View.VISIBLE);
			Tools.hideSoftInputFromWindow(this, editText);
			// 收起软键盘后延迟显示表情面板
			Handler mHandler = new Handler();
			mHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					emoji_ll.setVisibility(View.VISIBLE);
					bottom_placeholder.setVisibility(View.VISIBLE);
				}
			}, 150);
			// Rebinds the emoji panel to the field being edited, so chosen emoji go into that
			// field.
			emoji_ll.init(editText);
		} else {
			// None mode hides the keyboard, the toolbar and the emoji panel.
			Tools.hideSoftInputFromWindow(this, editText);
			keyboard_layout.setVisibility(View.GONE);
			emoji_ll.setVisibility(View.GONE);
		}

	}

	private void changeShowInputType(EditText editText) {
		// Toggles between the two modes. A visible emoji panel switches to the keyboard, and
		// otherwise the panel is shown.
		if (emoji_ll.getVisibility() == View.VISIBLE) {
			showInputType(ShowInputType.Keyboard, editText);
		} else {
			showInputType(ShowInputType.Emoji, editText);
		}
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		boolean consumed = false;
		// 表情窗口显示时，返回只隐藏表情窗口
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back first collapses a visible emoji panel or toolbar and consumes the key. Only
			// when neither is shown does the default back handling run.
			if (emoji_ll.isShown() || keyboard_layout.isShown()) {
				showInputType(ShowInputType.None, null);
				consumed = true;
			}
		}
		if (!consumed) {
			return super.onKeyUp(keyCode, event);
		} else {
			return true;
		}
	}

	@SuppressLint("NewApi")
	@Override
	protected void initViews() {
		mActivity = this;
		mTitleName = (TextView) findViewById(R.id.tvName);
		mSendButton = (Button) findViewById(R.id.ok_button);
		send_scrollview = (ScrollView) findViewById(R.id.send_scrollview);

		mTopicTitle = (LmbEditText) findViewById(R.id.topic_title_editText);
		if (mTopicTitle != null) {
			// The expert subclass gets a hint asking for a summary of the question, and all others
			// get a plain title hint.
			if (mActivity.getClass().equals(SendTopicExpertActivity.class)) {
				mTopicTitle.setHint("标题：请概括问题");
			} else {
				mTopicTitle.setHint("标题");
			}
			mTopicTitle.setHintTextColor(getResources().getColor(R.color.gray_c));
			mTopicTitle.setTextColor(getResources().getColor(R.color.gray_3));
		}

		mContent = (LmbEditText) findViewById(R.id.topic_editText);
		// Focus gained on either field raises the keyboard and focus lost collapses the input, and
		// a click raises the keyboard again.
		mTopicTitle.addTextChangedListener(new TextChangeListner(mTopicTitle, 0));
		mTopicTitle.setOnFocusChangeListener(new ShowFaceListener(mTopicTitle));
		mContent.addTextChangedListener(new TextChangeListner(mContent, 1, send_scrollview));
		mContent.setOnFocusChangeListener(new ShowFaceListener(mContent));
		mContent.setOnClickListener(new ShowFaceListener(mContent));
		mTopicTitle.setOnClickListener(new ShowFaceListener(mContent));
		if (mContent != null) {
			if (mActivity.getClass().equals(SendTopicExpertActivity.class)) {
				mContent.setHint("请详细描述遇到的症状\n如为检查类，请务必上传报告单哦！");
			} else {
				mContent.setHint("正文");
			}
			mContent.setHintTextColor(getResources().getColor(R.color.gray_c));
			mContent.setTextColor(getResources().getColor(R.color.gray_3));
		}

		bottom_placeholder = (View) findViewById(R.id.bottom_placeholder);
		emoji_ll = (EmojiView) findViewById(R.id.emoji_container);
		// The emoji panel starts bound to the title, and later mode switches rebind it.
		emoji_ll.init(mTopicTitle);
		keyboard_imageView = (ImageView) findViewById(R.id.keyboard_imageView);
		keyboard_close = (ImageView) findViewById(R.id.keyboard_close);
		keyboard_layout = (RelativeLayout) findViewById(R.id.keyboard_layout);
		// The panel's send button calls sendData directly, without first disabling mSendButton as
		// the header button does.
		emoji_ll.setSendClick(new EmojiView.SendInfo() {
			@Override
			public void OnSendClick(View view) {
				sendData();
			}
		});
		// An empty listener still makes the toolbar clickable, so taps on it are consumed instead
		// of reaching the views behind it.
		keyboard_layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

			}
		});
		keyboard_imageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The toggle acts on the title when it has focus and on the content otherwise.
				if (mTopicTitle.isFocused()) {
					changeShowInputType(mTopicTitle);
				} else {
					changeShowInputType(mContent);
				}
			}
		});
		keyboard_close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showInputType(ShowInputType.None, mContent);
			}
		});

		tag_textView = (TextView) findViewById(R.id.tag_textView);

		topic_imageView = (ImageView) findViewById(R.id.topic_imageView);
		picture_oper_iv = (ImageView) findViewById(R.id.picture_oper_iv);
        tagSlider = (View) findViewById(R.id.tagSlider);
		// taglayout is looked up only when the layout has a tagSlider. Otherwise it stays null,
		// and the tag methods skip their view work.
		if(tagSlider != null){
			taglayout = (RelativeLayout) findViewById(R.id.taglayout);
        }
		mTitleName.setText("编辑话题");
		mTitleName.setTextSize(19);
		mTitleName.setTextColor(getResources().getColor(R.color.gray_3));
		mSendButton.setBackground(null);
		mSendButton.setText("发布");
		mSendButton.setTextSize(17);
		mSendButton.setTextColor(getResources().getColor(R.color.red_1));
		mSendButton.setVisibility(View.VISIBLE);
		mSendButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Disables the button at once so repeated taps do not start a second send. Failed
				// checks, the coin dialogs and failed results enable it again.
				mSendButton.setEnabled(false);
				sendData();
			}
		});

		// init runs only after the views are bound, because the responses to the requests it
		// starts update the tag views.
		init();
		if (send_scrollview != null) {
			softKeyboardStateHelper = new SoftKeyboardStateHelper(send_scrollview);
			softKeyboardStateHelper.addSoftKeyboardStateListener(new SoftKeyboardStateHelper.SoftKeyboardStateListener() {
				@Override
				public void onSoftKeyboardOpened(int keyboardHeightInPx) {
					// An open soft keyboard always shows the toolbar and hides the emoji panel.
					keyboard_layout.setVisibility(View.VISIBLE);
					if (emoji_ll.isShown()) {
						emoji_ll.setVisibility(View.GONE);
					}
				}

				@Override
				public void onSoftKeyboardClosed() {
					// When the keyboard closes because the emoji panel replaced it, the toolbar
					// stays. Any other close hides it.
					if (ShowInputType.Emoji == mShowInputType) {
						keyboard_layout.setVisibility(View.VISIBLE);
					} else {
						keyboard_layout.setVisibility(View.GONE);
					}
				}
			});
		}

		// Starts with keyboard, toolbar and emoji panel all hidden.
		showInputType(ShowInputType.None, mTopicTitle);

		//加积分显示View
		mTsAddView = findViewById(R.id.lay_ts_add);
		mTsAddTv = (TextView) findViewById(R.id.tv_ts_add);
	}

	/**
	 * One listener per field. Focus gained raises the keyboard for it, focus lost collapses input,
	 * and a click raises the keyboard again.
	 */
	class ShowFaceListener implements View.OnFocusChangeListener, View.OnClickListener {
		EditText editText;

		public ShowFaceListener(EditText editText) {
			this.editText = editText;
		}

		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			if (hasFocus) {
				showInputType(ShowInputType.Keyboard, editText);
			} else {
				showInputType(ShowInputType.None, editText);
			}
		}

		@Override
		public void onClick(View v) {
			showInputType(ShowInputType.Keyboard, editText);
		}
	}

	private SoftKeyboardStateHelper softKeyboardStateHelper;

	/**
	 * Subclass hook that sendData calls before validation. It must fill the mSendTopicMode fields
	 * that canSend checks, such as type, ptype, product_id, bbtype and expert_uid.
	 */
	protected abstract void setSendContent();

	/**
	 * 处理发帖请求的结果
	 */
	private static class MyHandler extends Handler {

		/**
		 * Holds the activity weakly, so messages still queued do not keep a closed activity from
		 * being collected.
		 */
		WeakReference<SendTopicBaseActivity> mReference = null;

		public MyHandler(SendTopicBaseActivity activity) {
			mReference = new WeakReference<SendTopicBaseActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			mReference.get().dismissLoadingDialog();
			if (msg.what == 0) {
				mReference.get().showLongToast("发帖失败，请重试!");
				mReference.get().mSendButton.setEnabled(true);
			} else if (msg.what == 1) {
				String result = (String) msg.obj;
				try {
					JSONObject jsonObject = new JSONObject(result);
					String ret = jsonObject.optString("ret");
					String message = jsonObject.optString("msg");
					if ("0".equals(ret)) {
						// On success the draft is deleted first, so the posted text is not offered
						// again as a draft.
						mReference.get().deleteDraft();
						mReference.get().sendTopicFault(ret);
						// arg1 was filled in sendTopic from mSendTopicMode.bid, with -1 given as
						// the default argument. For example, bid "123" comes back as "123".
						final String bid = msg.arg1 + "";
                        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(mReference.get());
						// The tip text comes from the default preferences key "send_topic", with a
						// built-in fallback text.
						mReference.get().mTsAddTv.setText(sp.getString("send_topic", "发表成功 +5"));
						mReference.get().mTsAddView.setVisibility(View.VISIBLE);
						Tools.scoreTipsAnimation(mReference.get(), mReference.get().mTsAddView, new Tools.AnimationExeListener() {
							@Override
							public void onAnimationStart() {

							}

							@Override
							public void onAnimationEnd() {
								// Only after the animation ends does it open the board page,
								// broadcast the close action to any registered receivers, and
								// finish.
								BangDetailActivity.startBangAct2(mReference.get(), bid);
								Intent intent = new Intent("close_send_topic_activity_action");
								mReference.get().sendBroadcast(intent);
								mReference.get().finish();
							}
						});
					} else {
						mReference.get().showLongToast(message);
						mReference.get().sendTopicFault(ret);
						mReference.get().mSendButton.setEnabled(true);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * 发送数据
	 */
	private void sendData() {
		// Collapses the input, lets the subclass fill the payload, then validates. Taobao and
		// expert screens go through a coin confirmation, and others send at once. Failed
		// validation enables the button again.
		showInputType(ShowInputType.None, mTopicTitle);
		setSendContent();
		if (canSend(true)) {
			if (mActivity.getClass().equals(SendTopicTaobaoActivity.class)) {
				showTaobaoCoinDeduction();
			} else if (mActivity.getClass().equals(SendTopicExpertActivity.class)) {
				// When showExperDialog returns true, nothing more happens here. Otherwise the cost
				// comes from mSendTopicMode.coin, with 0 as the default argument.
				if (!((SendTopicExpertActivity) mActivity).showExperDialog()) {
					// 扣除淘宝币的数目
					int coinDeduction = (Integer) Tools.parseSimpleObject(mSendTopicMode.coin, 0);
					showExpertCoinDeduction(coinDeduction);
				}
			} else {
				sendTopic();
			}
		} else {
			mSendButton.setEnabled(true);
		}
	}

	@Override
	public void dialogButtonClick(SelectPictureDialog.ITEM item) {
		// Picking from camera or album marks the draft as changed before any result returns.
		// BIGPIC opens the current draft image.
		if (SelectPictureDialog.ITEM.CAMERA == item) {
			pickPicFromCamera();
			mDraftBean.isDraftChange = true;
		} else if (SelectPictureDialog.ITEM.ALBUM == item) {
			pickPicFromAlbum();
			mDraftBean.isDraftChange = true;
		} else if (SelectPictureDialog.ITEM.BIGPIC == item) {
			// 查看大图
			ViewImage.startViewImage(this, "file://" + mDraftBean.image);
		}
	}

	private void init() {
		// The handler must exist before sendTopic or the send timeout can run.
		handler = new MyHandler(this);
		mPictureDialog = new SelectPictureDialog(this);
		mPictureDialog.setListener(this);

		// One loading dialog is shared by the config request, the tag request and the send.
		mLoadingDialog = LoadingDialog.createLoadingDialog(this, "请稍后...");
		// Fixed temp path under Tools.getSDPath. The camera writes into it, and the album intent
		// also names it as output.
		mPictureUrl = Tools.getSDPath(this) + "/lmbang/welvirel_topic_temp.jpg";
		tempFile = new File(mPictureUrl);

		// Both requests show the same loading dialog, and each response dismisses it.
		requestTopicAddConfig();
		requestBangTag();
	}


	/**
	 * 图库获取图片
	 */
	private void pickPicFromAlbum() {
		// Result comes back under PICK_FROM_ALBUM and is handled by handerPicFromAlum, which reads
		// data.getData().
		Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		intent.setDataAndType(MediaStore.Images.Media.INTERNAL_CONTENT_URI, "image/*");
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(tempFile));
		startActivityForResult(intent, PICK_FROM_ALBUM);
	}

	/**
	 * 相机获取图片
	 */
	private void pickPicFromCamera() {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// The camera writes to tempFile, and handlerPicFromCamera checks that the file exists
		// before using it.
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(tempFile));
		startActivityForResult(intent, PICK_FROM_CAMERA);
	}

	/**
	 * 是否能发帖
	 */
	private boolean canSend(boolean needToast) {
		// Copies the current title and content into the payload, then applies the rules in order
		// and stops at the first failure. That failure shows a toast only when needToast is true.
		// The order is title, content, product for type "20", product for ptype "1", then the
		// expert rules.
		boolean flag = false;
		if (mActivity != null) {
			if (mTopicTitle != null) {
				mSendTopicMode.title = EmojiUtils.reconvertTag(mTopicTitle.getText());
			}
			if (mContent != null) {
				mSendTopicMode.content = EmojiUtils.reconvertTag(mContent.getText());
			}

			if (StringUtils.isEmpty(mSendTopicMode.title)) {
				if (needToast) {
					showShortToast("请填写帖子标题");
				}
			} else if (StringUtils.isEmpty(mSendTopicMode.content)) {
				if (needToast) {
					showShortToast("请填写帖子正文");
				}
			} else if ("20".equals(mSendTopicMode.type) && StringUtils.isEmpty(mSendTopicMode.product_id)) {
				if (needToast) {
					showShortToast("请选择荷花商品");
				}
			} else if ("1".equals(mSendTopicMode.ptype) && StringUtils.isEmpty(mSendTopicMode.product_id)) {
				if (needToast) {
					showShortToast("请选择淘宝商品");
				}
			} else {
				if (mActivity.getClass().equals(SendTopicExpertActivity.class)) {
					// bbtype "2" needs a week value of 0 or more, "3" needs an age, and "1" needs
					// neither. Any other value, including null, asks for a department.
					if ("2".equals(mSendTopicMode.bbtype)) {
						if (mSendTopicMode.gestationalWeeks < 0) {
							if (needToast) {
								showShortToast("请选择怀孕周数");
							}
							return flag;
						}
					} else if ("3".equals(mSendTopicMode.bbtype)) {
						// Fails only when both are negative. For example, ageYear -1 with ageMonth
						// 2 passes, while -1 and -1 fails.
						if (mSendTopicMode.ageYear < 0 && mSendTopicMode.ageMonth < 0) {
							if (needToast) {
								showShortToast("请选择宝宝年龄");
							}
							return flag;
						}
					} else if (!"1".equals(mSendTopicMode.bbtype)) {
						if (needToast) {
							showShortToast("请选择科室类型");
						}
						return flag;
					}
					// Only null is rejected here. sendTopic later tells an empty expert_uid apart
					// from a non-empty one in its analytics.
					if (mSendTopicMode.expert_uid == null) {
						if (needToast) {
							showShortToast("请选择专家");
						}
						return flag;
					}
				}
				flag = true;
			}
		}
		return flag;
	}

	private void showTaobaoCoinDeduction() {
		// Sends only from the confirm dialog, so a zero or missing taobao_limit or missing limit
		// data starts no request from here.
		if (mLimitAll != null && mLimitAll.taobao_data != null) {
			// 扣除淘宝币的数目
			final int coinDeduction = (Integer) Tools.parseSimpleObject(mLimitAll.taobao_data.taobao_limit, 0);
			if (coinDeduction > 0) {
				Tools.showConfirmDialog(mActivity, "淘宝商品发布后会扣除" + coinDeduction + "辣豆", "继续",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								if (null != mLimitAll && null != mLimitAll.taobao_data) {
									int taobaocoin = (Integer) Tools.parseSimpleObject(mLimitAll.taobao_data.taobao_coin, 0);
									// Compares the balance with the cost. For example,
									// taobao_limit "10" with taobao_coin "8" gives 8 < 10, so the
									// not-enough dialog is shown.
									if (taobaocoin >= coinDeduction) {
										sendTopic();
									} else {
										showTaobaoCoinNotEnough();
										mSendButton.setEnabled(true);
									}
								}
								dialog.dismiss();
							}
						}, false);
				// The button is enabled as soon as the dialog is shown, before the user chooses.
				mSendButton.setEnabled(true);
			}
		}
	}

	private void showExpertCoinDeduction(final int coinDeduction) {
		// The dialog is shown even when the cost is 0, and a 0 cost passes with any balance of 0
		// or more.
		Tools.showConfirmDialog(mActivity, "根据您的已选专家，问题发出后将扣除" + coinDeduction + "辣豆", "继续",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (null != mLimitAll && null != mLimitAll.taobao_data) {
							int taobaocoin = (Integer) Tools.parseSimpleObject(mLimitAll.taobao_data.taobao_coin, 0);
							if (taobaocoin >= coinDeduction) {
								sendTopic();
							} else {
								showTaobaoCoinNotEnough();
							}
						}
						dialog.dismiss();
					}
				}, false);
		mSendButton.setEnabled(true);
	}

	private void showTaobaoCoinNotEnough() {
		// The earn button opens GoldMyActivity. The send button is enabled either way.
		Tools.showConfirmDialog(mActivity, "您的剩余辣豆已不足", "赚辣豆", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				Intent intent = new Intent(mActivity, GoldMyActivity.class);
				mActivity.startActivity(intent);
			}
		}, false);
		mSendButton.setEnabled(true);
	}

	protected void showPictureDialog() {
		// Dismisses first so the big-picture item can be reset. That item shows only when the
		// draft has an image.
		mPictureDialog.dismiss();
		if (TextUtils.isEmpty(mDraftBean.image)) {

			mPictureDialog.setBigPicVisiable(false);
		} else {

			mPictureDialog.setBigPicVisiable(true);
		}
		mPictureDialog.showDialog();
	}

	/**
	 * 提交数据
	 */
	private void sendTopic() {

		/**
		 * 发帖统计
		 */
		if (mSendTopicMode != null) {
			// Analytics records whether a tag, an expert and private visibility were chosen. The
			// expert event is sent only when expert_uid is non-null, split by empty or not.
			if (!StringUtils.isEmpty(mSendTopicMode.new_tags)) {
				Tools.dataStatV7(mActivity, "10065", "IFwithTag", "1", " | | |1| ");// 带话题
			} else {
				Tools.dataStatV7(mActivity, "10065", "IFwithTag", "2", " | | |2| ");// 不带话题
			}

			if (mSendTopicMode.expert_uid != null) {
				if (!StringUtils.isEmpty(mSendTopicMode.expert_uid)) {
					AnalyticsEvent.collectData_V7(mActivity, "10066", "selectZJ", "2");// 带专家
					Tools.collectStringData(mActivity, "10066", " | | |2| ");// 带专家

				} else {
					AnalyticsEvent.collectData_V7(mActivity, "10066", "selectZJ", "1");// 不带专家
					Tools.collectStringData(mActivity, "10066", " | | |1| ");// 不带专家
				}
			}
			if ("1".equals(mSendTopicMode.is_myself)) {
				Tools.dataStatV7(mActivity, "10068", "onlyme_reply", "2", " | | |2| ");// 帖子只自己可见
			} else {
				Tools.dataStatV7(mActivity, "10068", "onlyme_reply", "1", " | | |1| ");// 帖子可见
			}
		}

		Tools.hideInputBoard(mActivity, getCurrentFocus());
		// The counter is incremented before the dialog is shown, so the timeout scheduled there
		// captures this send's value.
		timesSendClick++;// 分析：避免长时间显示进度条（比如发布过去了，但请求无响应）
		showLoadingDialogNotCancelable();// 不可取消的进度条
		// The request blocks on the executor thread, and the result goes back through handler so
		// MyHandler runs on the thread that created it.
		mExecutorService.execute(new Runnable() {
			@Override
			public void run() {
				String result = SendTopicRequest.sendTopRequest(mSendTopicMode, mActivity);
				Message message = handler.obtainMessage();
				// An empty result is treated as a failure, with what 0. Anything else goes to JSON
				// parsing, with what 1.
				if (StringUtils.isEmpty(result)) {
					message.what = 0;
				} else {
					message.what = 1;
					message.obj = result;
					message.arg1 = (Integer) Tools.parseSimpleObject(mSendTopicMode.bid, -1);
				}
				handler.sendMessage(message);
			}
		});
	}

	private void requestTopicAddConfig() {
		// Without a network, nothing is requested and mLimitAll stays null, so the coin dialogs
		// cannot send.
		if (Tools.isNetworkAvailable(this)) {
			showLoadingDialog();
			LinkedHashMap<String, String> params = new LinkedHashMap<>();
			params.put("mvc", "1");
			String url = Define.host + "/topic-add/getconfig";
			executorService.execute(new LmbRequestRunabel(mActivity
					, REQ_TOPIC_ADD_CONFIG, url, params
					, this));
		}

	}

	private void requestBangTag() {
		if (Tools.isNetworkAvailable(this)) {
			showLoadingDialog();
			// Uses mBid as read from the intent in onCreate, which may still be null here.
			REQ.getBangTag(executorService, mActivity, this, mBid);
		}
	}

	protected void showLoadingDialog() {
		if (mLoadingDialog != null) {
			mLoadingDialog.show();
		}
	}

	protected void showLoadingDialogNotCancelable() {
		if (mLoadingDialog != null) {
			mLoadingDialog.show();
			// Made non-cancelable so back cannot close it during a send. The config and tag
			// requests use the cancelable form.
			mLoadingDialog.setCancelable(false);

			// The timeout closes the dialog only if no newer send started. For example, send 1
			// sets the count to 1 and send 2 at 10 s sets it to 2. The first timer then sees 1 ≠ 2
			// and leaves the dialog, and the second closes it at 40 s.
			final long currTimesSendClick = timesSendClick;
			// 30 秒后若仍是同一次发送，则关闭进度条
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					if (currTimesSendClick == timesSendClick && mLoadingDialog.isShowing()) {
						mLoadingDialog.dismiss();
					}
				}
			}, 30000);
		}
	}

	protected void dismissLoadingDialog() {
		if (mLoadingDialog != null) {
			mLoadingDialog.dismiss();
		}
	}

	/**
	 * Called from MyHandler with the server ret value, which is "0" on success and anything else
	 * on failure.
	 */
	protected abstract void sendTopicFault(String ret);

	@Override
	protected boolean backBtnClick() {
		// Tries the save-draft dialog first. Only when it is not shown does the default back
		// handling run.
		Tools.hideInputBoard(mActivity, getCurrentFocus());
		boolean is_show = showSaveDraftDiglog();
		if (!is_show) {
			is_show = super.backBtnClick();
		}
		return is_show;
	}

	@Override
	public void finish() {
		// Hides the soft keyboard for the focused view before the activity closes.
		Tools.hideSoftInputFromWindow(mActivity, getCurrentFocus());
		super.finish();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Saves the payload and the draft title and content under fixed keys.
		if (mSendTopicMode != null) {
			outState.putSerializable("mysend", mSendTopicMode);
		}
		outState.putString("title", mDraftBean.title);
		outState.putString("content", mDraftBean.content);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		if (savedInstanceState != null) {
			// Replaces the payload with the saved one. The draft picture is then decoded directly,
			// and if decoding yields null it falls back to ImageLoader.
			mSendTopicMode = (SendTopicMode) savedInstanceState.getSerializable("mysend");
		}
		if (!TextUtils.isEmpty(mDraftBean.image)) {
			mPictureUrl = mDraftBean.image;
			mSendTopicMode.picture = mPictureUrl;
			Bitmap bm = BitmapFactory.decodeFile(mPictureUrl);
			if (bm != null) {
				topic_imageView.setImageBitmap(bm);
			} else {
				topic_imageView.setImageBitmap(null);
				ImageLoader.getInstance().displayImage("file://" + mPictureUrl, topic_imageView);
			}
			picture_oper_iv.setVisibility(View.VISIBLE);
		}
	}

	protected void handlerPicFromCamera(int resultCode) {
		// Needs both RESULT_OK and an existing temp file. The preview uses options_pic_not_cache.
		if (resultCode == RESULT_OK && tempFile.exists()) {
			mPictureUrl = tempFile.getAbsolutePath();
			mSendTopicMode.picture = mPictureUrl;
			mDraftBean.image = mPictureUrl;
			mDraftBean.isDraftChange = true;
			imageLoader.displayImage("file://" + mPictureUrl, topic_imageView, options_pic_not_cache,
					new SimpleImageLoadingListener() {
						@Override
						public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
							try {
								// Rotates the preview by the degree that
								// TryoutTools.readPictureDegree reads from the captured file.
								Bitmap bm = TryoutTools.rotateBitmap(loadedImage,
										TryoutTools.readPictureDegree(mPictureUrl));

								topic_imageView.setImageBitmap(bm);
								picture_oper_iv.setVisibility(View.VISIBLE);
								executorService.execute(new Runnable() {
									@Override
									public void run() {
										// In the background, decodes again with 700 as the size
										// argument, rotates, and saves a PNG under
										// Define.DraftPicsFilePath named by the current time.
										Bitmap temp = FileUtils.decodeFile(mPictureUrl, 700);
										Bitmap bm = TryoutTools.rotateBitmap(temp,
												TryoutTools.readPictureDegree(mPictureUrl));
										String draft_path = Define.DraftPicsFilePath + System.currentTimeMillis() + ".png";
										TryoutTools.bitmapCompressStretchAndSave(bm, 0, 0, 100, draft_path);

										// Passes the current draft image to deleteDraftPicsFile.
										// At this point that is the temp capture path set above,
										// and then every reference moves to the saved copy.
										deleteDraftPicsFile(mDraftBean.image);
										mPictureUrl = draft_path;
										mSendTopicMode.picture = draft_path;
										mDraftBean.image = draft_path;
										mDraftBean.isDraftChange = true;

										if (temp != null && !temp.isRecycled()) {
											temp.recycle();
										}
										// The temp file path is reused by every capture, so its
										// cache entries are removed to keep the next capture from
										// showing the old image.
										DiskCacheUtils.removeFromCache("file://" + tempFile.getAbsolutePath(), imageLoader.getDiskCache());
										MemoryCacheUtils.removeFromCache("file://" + tempFile.getAbsolutePath(), imageLoader.getMemoryCache());
									}
								});

							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					});
		}
	}

	protected void handerPicFromAlum(int resultCode, Intent data) {
		// Shows the preview from the returned Uri, and stores the file path that Tools.getPath
		// resolves as the payload and draft image.
		if (resultCode == RESULT_OK && data != null) {
			Uri uri = data.getData();
			imageLoader.displayImage(uri.toString(), topic_imageView);
			picture_oper_iv.setVisibility(View.VISIBLE);
			mPictureUrl = Tools.getPath(this, uri);
			mSendTopicMode.picture = mPictureUrl;
			deleteDraftPicsFile(mDraftBean.image);
			mDraftBean.image = mPictureUrl;
			mDraftBean.isDraftChange = true;
		}
	}

    private void hasGetBangTag(ArrayList<TagList.TagSelectInfo>tags) {
        // Works only when the tag row exists and the list is not empty. The controller is created
        // once, and later calls just show the row again.
        if(taglayout!=null && tags!=null && tags.size()>0){
            taglayout.setVisibility(View.VISIBLE);
            tagSlider.setVisibility(View.VISIBLE);
            if (selectTagController == null) {
                selectTagController = new SelectTagController(mActivity, taglayout, executorService, mBid, tags);
                if (mTagInfos != null) {
                    // Replaces the controller's default selection with the tags recovered from the
                    // draft.
                    selectTagController.selectedTags.clear();
                    for (TagList.TagSelectInfo info : mTagInfos){
                        selectTagController.selectedTags.add(info);
                    }
                }
            }
        }
    }

    /**
     * Input modes used by showInputType. None hides both the keyboard and the emoji panel,
     * Keyboard shows the soft keyboard, and Emoji shows the emoji panel.
     */
    private enum ShowInputType {
		None, Keyboard, Emoji
	}
}
