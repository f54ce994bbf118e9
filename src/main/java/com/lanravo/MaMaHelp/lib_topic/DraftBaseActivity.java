/*
 * Base for the post and reply editors that mirrors the text being edited into a DraftBean and the
 * draft table. intentDraftBean either loads a draft from the intent or starts a new one with a
 * derived topic type. Each real change to the title or content field, seen through
 * TextChangeListner, writes the bean and records the returned id in mDraftId. Pressing back runs
 * showSaveDraftDiglog, whose popup can save or delete the draft and finish the activity, while
 * onStop saves again once an id exists. mDraftBean, mDraftId, isFromDraft and isOnResume are
 * shared by all these paths.
 */
package com.lanravo.MaMaHelp.lib_topic;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

import com.quatevex.weibo.util.TextUtil;
import com.lanravo.MaMaHelp.base.LmbBaseActivity;
import com.lanravo.MaMaHelp.lib_topic.controller.DraftController;
import com.lanravo.MaMaHelp.lib_topic.controller.TopicTypeActivityManage;
import com.lanravo.base.AppManagerWrapper;
import com.lanravo.base.BaseTools;
import com.lanravo.base.db.DBConstantInfo;
import com.lanravo.base.db.DraftSendState;
import com.lanravo.base.db.DraftTableDao;
import com.lanravo.base.domain.DraftBean;
import com.lanravo.base.widget.EmojiUtils;
import com.lanravo.lib_topic.R;
import com.lanravo.lib_topic.TopicDefine;
import com.lanravo.skin.SkinUtil;
import com.lanravo.utils.ToolString;

import java.io.File;

/**
 * 存草稿
 * 需要草稿的activity继承此类
 */
public abstract class DraftBaseActivity extends LmbBaseActivity {
	/**
	 * Intent extra keys consulted by setTopicType when no draft is passed in.
	 */
	public static final String EXTRA_NAME_TYPE = "init_type";

	public static final String EXTRA_ACTIVE_ID = "active_tid";
	public static final String EXTRA_IS_CONGRADUATION = "extra_is_congraduation";

	/**
	 * Empty until the first save returns an id; deleteDraft and the onStop autosave do nothing
	 * while it is empty.
	 */
	private String mDraftId;// 当前草稿id

	protected DraftBean mDraftBean = new DraftBean();//一个草稿bean
	private DraftController mDraftController;//草稿控制
	protected String mDraftType = "draft_type_new_topic";//草稿类型
	protected boolean saveDraf = true;// 是否暂存草稿
	/**
	 * True when the intent carried a draft; the empty-draft cleanup in showSaveDraftDiglog and
	 * afterTextChanged is then skipped.
	 */
	private boolean isFromDraft = false;// 是否来源于草稿箱
	/**
	 * Set by onResume and cleared by the first real text change, which then marks the draft as
	 * changed.
	 */
	protected boolean isOnResume = false;//是否刚resume

	@Override
	protected void initViews() {
	}


	/**
	 * 保存草稿bean中的数据
	 */
	protected abstract void setDraftBeanData();

	/**
	 * 从intent中取出草稿bean
	 */
	protected void intentDraftBean() {
		// A draft from the intent replaces the default bean and supplies the id and type;
		// otherwise the default type is copied into the fresh bean and its topictype is derived.
		Intent intent = getIntent();
		/*
		 * 判断是否从草稿列表过来
		 */
		if(intent.getSerializableExtra("draftBean") != null) {
			isFromDraft = true;
			mDraftBean = (DraftBean) intent.getSerializableExtra("draftBean");
			if (mDraftBean != null) {
				mDraftId = mDraftBean.id;
				mDraftType = mDraftBean.type;
			}
		} else {
			mDraftBean.type = mDraftType;
			setTopicType();
			isFromDraft = false;
		}
	}
	
	/**
	 * 根据发帖类型，设置草稿表里的发帖类型
	 */
	protected void setTopicType(){
		// Checks run in a fixed order, class identity first and then extras, and the first match
		// wins; e.g. a plain activity started with both EXTRA_ACTIVE_ID and EXTRA_NAME_TYPE gets
		// "23" plus the tid, and the name type is ignored.
		String className = this.getClass().getName();
		if(className.equals(SendTopicTaobaoActivity.class.getName())){
			mDraftBean.topictype = "1";
		}else if(className.equals(SendTopicExpertActivity.class.getName())){
			mDraftBean.topictype = "15";
		}else if(className.equals(SendTopicGameShowActivity.class.getName())){
			mDraftBean.topictype = "22";
		}else if(getIntent().hasExtra(EXTRA_ACTIVE_ID)){
			mDraftBean.topictype = "23";
			mDraftBean.tid = getIntent().getStringExtra(EXTRA_ACTIVE_ID);
			BaseTools.collectStringData(this,"10237");
		}else if(getIntent().hasExtra(EXTRA_IS_CONGRADUATION) &&
				getIntent().getBooleanExtra(EXTRA_IS_CONGRADUATION, false)){
			mDraftBean.topictype = "24";
		}else if(getIntent().hasExtra(EXTRA_NAME_TYPE)){
			mDraftBean.topictype =getIntent().getStringExtra(EXTRA_NAME_TYPE);
		}else{
			mDraftBean.topictype = "0";
		}
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// Back closes an open save popup first; otherwise the key is consumed whenever
		// showSaveDraftDiglog shows the popup, so the activity then closes only through the
		// popup's choice.
		if (KeyEvent.KEYCODE_BACK == keyCode) {
			if (mDraftController != null && mDraftController.isShowing()) {
				mDraftController.dismissPopWindow();
				return true;
			} else {
				if (showSaveDraftDiglog()) {
					return true;
				} else {
					return super.onKeyUp(keyCode, event);
				}
			}
		} else {
			return super.onKeyUp(keyCode, event);
		}
	}

	/**
	 * 是否显示存草稿框
	 * @return true显示存草稿框
	 */
	protected boolean showSaveDraftDiglog() {
		try {
			if (!isFromDraft) {// 新话题
				// 新话题标题、内容、图片都为空时，不需要提示保存
				if (ToolString.isEmpty(mDraftId) && ToolString.isEmpty(mDraftBean.title) && ToolString.isEmpty(mDraftBean.content) && ToolString.isEmpty(mDraftBean.image))
					return false;
				// 标题、内容、图片去空格后都为空，删除此暂存记录
				if ((mDraftBean.title == null || ToolString.isEmpty(mDraftBean.title.trim())) && (mDraftBean.content == null || TextUtil.isEmpty(mDraftBean.content.trim())) && ToolString.isEmpty(mDraftBean.image)) {
					// For example, a title of three spaces already saved under an id passes the
					// first check, trims to empty here, and has its row removed before back
					// proceeds.
					deleteDraft();
					return false;
				}
			}
			BaseTools.hideInputBoard(this);
			// The controller is made once; on that first creation, a draft opened from the draft
			// list with isDraftChange still false returns false, so back closes the page without
			// the popup.
			if(mDraftController == null){
				mDraftController = new DraftController(this,getCurrentFocus());
				Intent intent = getIntent();
				if(intent.getSerializableExtra("draftBean") != null) {
					mDraftController.isFromDraftList =true;
					if (mDraftBean.isDraftChange == false) {
						return false;
					}
				}
				TopicTypeActivityManage.getInstance().close();
				mDraftController.show();
			}else {
				mDraftController.show();
			}
			// The listener is set again on each call and reads the actionCode left by the
			// controller: 10 saves, 11 discards, and any other value just closes the popup and
			// leaves the activity open.
			mDraftController.mPopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
				@Override
				public void onDismiss() {
					int actionCode  = mDraftController.actionCode;

					switch (actionCode){
						case 10:// 保存草稿
							if ((mDraftBean.title == null || ToolString.isEmpty(mDraftBean.title.trim()))// 标题与内容都为空，不允许保存草稿
									&& (mDraftBean.content == null || TextUtil.isEmpty(mDraftBean.content.trim())) && (mDraftBean.uploadPicInfos == null || mDraftBean.uploadPicInfos.size() <= 0)) {
								// Returning here keeps the activity open; the toast wording
								// depends only on whether the type is the new-topic draft type.
								if ("draft_type_new_topic".equals(String.valueOf(mDraftBean.type))) {
									showShortToast("请至少输入标题");
								} else {
									showShortToast("请至少输入内容");
								}
								return;
							}
							// Saves with the normal state, then closes the related send-topic
							// screens before finishing this one.
							saveDraft(DraftSendState.DRAFT_STATE_NORMAL.VALUE());
							sendCloseActivityBroadcast("close_send_topic_activity_action");
							SendTopicBaseActivity.askFinsh();
							finish();
							break;
						case 11:// 不保存草稿
							deleteDraft();
							sendCloseActivityBroadcast("close_send_topic_activity_action");
							SendTopicBaseActivity.askFinsh();
							finish();
							break;
					}
				}
			});
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * 存草稿sql
	 * @param sendState
	 * @return id
	 */
	private String saveDraft(String sendState) {
		// Stores the bean through DraftTableDao as the old draft type and returns the draft id it
		// gives back.
		return DraftTableDao.getInstance().saveDraft(this, mDraftBean, DraftTableDao.DraftTypeOld,sendState);
	}
	protected void asynSendTopicSave(String sendState){
		// Saves with a caller-chosen send state and keeps the returned id on the bean.
		mDraftBean.id =saveDraft(sendState);
	}

	/**
	 * 草稿id赋值
	 */
	private void putNewDraftId() {
		try {
			Cursor cursor = this.getContentResolver().query(DBConstantInfo.uri, new String[] { "id" }, " uid=" + AppManagerWrapper.getInstance().getAppManger().getUid(getApplicationContext()),
					null, null);
			if (cursor != null && cursor.getCount() > 0) {
				cursor.moveToLast();
				do {
					mDraftBean.id = cursor.getString(0);
					mDraftId = mDraftBean.id;
				} while (cursor.moveToNext());
			}
			cursor.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 数据库和本地都进行草稿删除
	 */
	protected void deleteDraft() {
		try {
			// Nothing to delete until a draft has been saved; otherwise both the row and the
			// picture file named by image are removed.
			if (TextUtils.isEmpty(mDraftId))
				return;
			DraftTableDao.getInstance().deleteDraft(this, mDraftBean);
			deleteDraftPicsFile(mDraftBean.image);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 删除草稿生成的文件
	 * @param picsJson 其中包含照片的地址
	 */
	public static void deleteDraftPicsFile(String picsJson) {
		if (TextUtils.isEmpty(picsJson))
			return;
		try {
			// The whole string is treated as one file path, and only paths under
			// TopicDefine.DraftPicsFilePath are deleted; any other value is left alone.
			if (picsJson.startsWith(TopicDefine.DraftPicsFilePath)) {
				File file = new File(picsJson);
				if (file.exists()) {
					file.delete();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 改变 发表或者回复按钮的字体
	 * @param context context
	 * @param rightTv 发表或者回复按钮
	 */
	protected void changeRightTvTextColor(Context context, TextView rightTv) {
		if (rightTv == null || context == null) {
			return;
		}
		// Reply screens turn the button red once there is content or a first picture with
		// uploadedState 1. Send screens need a title, content, a chosen bang and, for the two
		// subclasses checked, their own selection. Any other context leaves the color unchanged.
		if (context instanceof ReplyTopicActivity) {
			if (TextUtil.isEmpty(mDraftBean.content) && (mDraftBean.uploadPicInfos == null || mDraftBean.uploadPicInfos.size() == 0 || mDraftBean.uploadPicInfos.get(0).uploadedState != 1)) {
				rightTv.setTextColor(SkinUtil.getColorByName("bar_side_un_color"));//if no input ,btn set -> light_gray
			} else {
				rightTv.setTextColor(SkinUtil.getColorByName("red_3"));
			}
		} else if (context instanceof SendTopicBaseActivity) {
			if (TextUtil.isEmpty(mDraftBean.title) || TextUtil.isEmpty(mDraftBean.content) || ((SendTopicBaseActivity) context).isUnSelectBang()
					|| (context instanceof SendTopicTaobaoActivity && ((SendTopicTaobaoActivity)context).isUnSelectTaobaoGoods())
					|| (context instanceof SendTopicGameShowActivity && ((SendTopicGameShowActivity)context).isUnSelectPic())
					) {
				rightTv.setTextColor(SkinUtil.getColorByName("bar_side_un_color"));//if no input ,btn set -> light_gray
			} else {
				rightTv.setTextColor(SkinUtil.getColorByName("red_3"));
			}
		}
	}

	/**
	 * 标记刚resume，下一次文本变化时记为草稿已改动
	 */
	@Override
	protected void onResume() {
		super.onResume();
		isOnResume = true;
	}

	/**
	 * 当activity不可见时，或被其他activity所覆盖时，自动存草稿
	 */
	@Override
	protected void onStop() {
		super.onStop();
		// Autosaves only an existing draft: saving must be enabled, an id already set, and a
		// title, content or the change flag present. A page whose text was never saved gets no new
		// row here.
		if(!TextUtil.isEmpty(mDraftId)&&saveDraf && (!TextUtil.isEmpty(mDraftBean.title) || !TextUtil.isEmpty(mDraftBean.content)|| mDraftBean.isDraftChange)){
			mDraftBean.id = saveDraft(DraftSendState.DRAFT_STATE_NORMAL.VALUE());
			mDraftId = mDraftBean.id;
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// The bean survives recreation under "mydraft" and is read back in onRestoreInstanceState.
		outState.putSerializable("mydraft", mDraftBean);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		if (savedInstanceState != null) {
			mDraftBean = (DraftBean) savedInstanceState.getSerializable("mydraft");
			if (mDraftBean != null) {
				// The row is deleted only when this instance already holds an id; the restored
				// bean's id then becomes current.
				deleteFromTb(mDraftId);
				mDraftId = mDraftBean.id;
			}
		}
	}

	/**
	 * 删除该bean在草稿表中的数据
	 * @param draftId 该bean的id
	 */
	private void deleteFromTb(String draftId) {
		if (TextUtils.isEmpty(draftId))
			return;
		// Deletion goes through the current mDraftBean; draftId is only checked for emptiness.
		DraftTableDao.getInstance().deleteDraft(this, mDraftBean);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// 检测当前屏幕方向
		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {// 横屏
			// A landscape change is rewritten as portrait before it reaches super.
			newConfig.orientation = Configuration.ORIENTATION_PORTRAIT;// 强制竖屏
			newConfig.setTo(newConfig);
		}
		super.onConfigurationChanged(newConfig);
	}


	/**
	 * 统一处理文本框内容发生变化的情况
	 * 一类是标题，一类是内容
	 * 设置发表按钮的有效性
	 * 一类用来落实草稿，边改变边存草稿
	 *
	 */
	protected class TextChangeListner implements TextWatcher {
		/**
		 * Text of the field before the edit, with emoji converted back to tags; it is compared
		 * with the new text to detect real changes and to cap the title length.
		 */
		private String beforeChangeText;
		private Context mContext;
		private EditText etView;
		private ScrollView scrollView;
		private TextView tvRight;
		/**
		 * 0 routes edits into the title; any other value routes them into content.
		 */
		private int code = 0;//0-标题 1-内容
		/**
		 * Largest line count seen so far; the scroll view moves down one line each time it grows.
		 */
		private int etLines = 1;

		public TextChangeListner(Context context, EditText et, int flag,
								 ScrollView scrollView, TextView tvRight) {
			this.mContext = context;
			this.etView = et;
			this.code = flag;
			this.scrollView = scrollView;
			this.tvRight = tvRight;
		}
		public TextChangeListner(Context context, EditText et, int flag,TextView tvRight) {
			this.mContext = context;
			this.etView = et;
			this.code = flag;
			this.tvRight = tvRight;
		}

		@Override
		public void onTextChanged(CharSequence s,
								  int start, int before, int count) {
			// Only the title field is limited: a shrinking edit lifts the length filter to 10000,
			// and once EmojiUtils reports the title over 50, the filter is fixed at the previous
			// length so further typing is refused.
			if(etView.getId() == R.id.topic_title_editText){
				if(s.toString().length() < beforeChangeText.length()){
					etView.setFilters(new InputFilter[] { new InputFilter.LengthFilter(10000) });
				}
				String title = EmojiUtils.reconvertTag(etView.getText());
				if(EmojiUtils.isEmojiTextOverLength(DraftBaseActivity.this, title, 50)){
					etView.setFilters(new InputFilter[] { new InputFilter.LengthFilter(beforeChangeText.length()) });
				}
			}
		}
		@Override
		public void beforeTextChanged(CharSequence s,
									  int start, int count, int after) {
			try {
				Editable editable = new SpannableStringBuilder();
				editable.append(s);
				beforeChangeText = EmojiUtils.reconvertTag(editable);
			}catch (Exception e){

			}
		}

		@Override
		public void afterTextChanged(Editable s) {
			String etText = EmojiUtils.reconvertTag(etView.getText());
			// Unchanged text writes nothing. A real change updates the title or content, flags the
			// first edit after resume as a draft change, and saves on every keystroke, so mDraftId
			// is set from the first character typed.
			if(etText != null && !etText.equals(beforeChangeText)) {
				if (code == 0) {
					mDraftBean.title = etText;
				} else {
					mDraftBean.content = etText;
				}
				if (isOnResume) {
					isOnResume = false;
					mDraftBean.isDraftChange = true;
				}
				mDraftBean.id = saveDraft(DraftSendState.DRAFT_STATE_NORMAL.VALUE());
				mDraftId = mDraftBean.id;
			}
			if (!isFromDraft) {// 新话题
				// 标题内容图片为空但用户已经输入草稿过，删除此草稿
				if (!TextUtils.isEmpty(mDraftId) &&
						TextUtils.isEmpty(mDraftBean.title) && TextUtils.isEmpty(mDraftBean.content) && ToolString.isEmpty(mDraftBean.image)) {
					deleteDraft();
				}
			}

			int lineCount = etView.getLineCount();
			if (scrollView != null &&  //键盘控制滚动
					lineCount > etLines) {
				scrollView.scrollBy(0, etView.getLineHeight());//移动到当前编辑文本行的尾部
				etLines = lineCount;
			}

			// Re-evaluated after every edit, since any change can switch the publish button
			// between its two colors.
			changeRightTvTextColor(mContext, tvRight);
		}
	}
}
