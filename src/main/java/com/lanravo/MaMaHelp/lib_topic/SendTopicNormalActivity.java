/*
 * Runs the compose screen for a plain-text topic with a single optional picture, building on
 * SendTopicBaseActivity. The static entry points pack the board id, initial title and content,
 * hints and display flags into the Intent. Every entry except startInstanceType first drops a null
 * context and stops tourist logins with a toast. onCreate binds views, wires the help toggle,
 * loads the draft through initDraft and then mirrors the draft's topic type and the visibility
 * choice into the UI. User actions (toggling help, clearing the picture, choosing who can see the
 * post) write into both mSendTopicMode and mDraftBean and flag the draft as changed, and
 * setSendContent copies the edited text and tags into mSendTopicMode.
 */
package com.lanravo.MaMaHelp.lib_topic;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.lanravo.base.AppManagerWrapper;
import com.lanravo.base.BaseDefine;
import com.lanravo.base.BaseTools;
import com.lanravo.base.domain.TagList;
import com.lanravo.base.widget.EmojiUtils;
import com.lanravo.lib_topic.R;
import com.lanravo.mallLib.MaMaHelp.base.utils.LmbToast;
import com.lanravo.skin.SkinUtil;

/**
 * 普通文本,单图文本发帖
 *
 */
public class SendTopicNormalActivity extends SendTopicBaseActivity {
	
	public static final int TAKE_PICTURE = 3001;
	private RelativeLayout personlayout;
	private RelativeLayout helplayout;
	private TextView person_textView;
	private ToggleButton help_toggle_btn;
	private TextView help_tips_tv;
	/**
	 * Request code for WhoCanAnswerActivity; onActivityResult only updates the visibility state
	 * for results carrying this code.
	 */
	private final int GET_IS_ALL_CANANSWER=10;
	/**
	 * Assigned in onCreate after view binding; onClick uses it as the Context, so it is null until
	 * onCreate has run.
	 */
	private Activity mActivity;
	
	/**
	 * source_from is "1" when the caller is SelectSendTopicTypeActivity, "2" when the app manager
	 * reports a board-detail activity, and absent otherwise; isFromBangDetail is true only in the
	 * second case, and each branch logs its own statistics event.
	 */
	public static void startInstance(Context context,String bid){
		if(context == null){
			return;
		}
		if(AppManagerWrapper.getInstance().getAppManger().isTouristLogin(context)){
			LmbToast.makeText(context, "游客不能发帖!", Toast.LENGTH_SHORT).show();
			return;
		}
		boolean isFromBangDetail = false;
		Intent intent = new Intent();
		if(context instanceof SelectSendTopicTypeActivity){
			BaseTools.dataStatV7(context, "10071","Tiedit_to","2"," | | |2| ");
			intent.putExtra("source_from", "1");
		}else if(AppManagerWrapper.getInstance().getAppManger().isBangDetailActivity(context)){
			BaseTools.dataStatV7(context, "10071", "Tiedit_to", "1", " | | |1| ");
			isFromBangDetail = true;
			intent.putExtra("source_from", "2");
		}
		// 投票和普通话题发帖统计
		if (BaseDefine.isClientFlag("preg")) {
			BaseTools.collectStringData(context, "21136");// 准妈妈进这个页面的
		}
		intent.setClass(context, SendTopicNormalActivity.class);
		intent.putExtra("bid", bid);
		intent.putExtra("isFromBangDetail", isFromBangDetail);
		context.startActivity(intent);
	}
	
	/**恭喜帖发帖入口*/
	public static void startInstanceForCongratulate(Context context,String bid,String title,String content,String tagId){
		// Congratulation entry: title, content and tagId are always put, even when null or empty,
		// extra_is_congraduation marks the mode, and no source_from is set.
		if(context == null)
			return;
		if(AppManagerWrapper.getInstance().getAppManger().isTouristLogin(context)){
			LmbToast.makeText(context, "游客不能发帖!", Toast.LENGTH_SHORT).show();
			return ;
		}
		
		// 投票和普通话题发帖统计
		if (BaseDefine.isClientFlag("preg")) {
			BaseTools.collectStringData(context, "21136");// 准妈妈进这个页面的
		}
		
		Intent intent = new Intent();
		intent.setClass(context, SendTopicNormalActivity.class);
		intent.putExtra("bid", bid);
		intent.putExtra("init_blog_title", title);
		intent.putExtra("init_blog_content", content);
		intent.putExtra("tagid", tagId);
		intent.putExtra("extra_is_congraduation", true);	// 说明是恭喜帖发帖页面
		intent.putExtra("isFromBangDetail",false);
		context.startActivity(intent);
	}
	
	/**
	 * Passes a null content hint, so the overload below adds no content_hint extra.
	 */
	public static void startInstance(Context context,String bid,String title,String content,String tagId){
		startInstance(context, bid, title, content, null, tagId);
	}
	
	/**
	 * Unlike the congratulation entry, an empty content or hint is left out of the Intent instead
	 * of being put as an empty extra, while title and tagId are always put.
	 */
	public static void startInstance(Context context,String bid,String title,String content,String contentHint,String tagId){
		if(context == null){
			return;
		}
		if(AppManagerWrapper.getInstance().getAppManger().isTouristLogin(context)){
			LmbToast.makeText(context, "游客不能发帖!", Toast.LENGTH_SHORT).show();
			return ;
		}
		// 投票和普通话题发帖统计
		if (BaseDefine.isClientFlag("preg")) {
			BaseTools.collectStringData(context, "21136");// 准妈妈进这个页面的
		}
		
		Intent intent = new Intent();
		intent.setClass(context, SendTopicNormalActivity.class);
		intent.putExtra("bid", bid);
		intent.putExtra("init_blog_title", title);
		if(!TextUtils.isEmpty(content)){
			intent.putExtra("init_blog_content", content);
		}
		intent.putExtra("tagid", tagId);
		if(!TextUtils.isEmpty(contentHint)){
			intent.putExtra("content_hint", contentHint);
		}
		intent.putExtra("isFromBangDetail",false);
		context.startActivity(intent);
	}
	
	
	
	/**
	 * Every string here is put only when non-empty, so an empty bid leaves the bid extra absent
	 * rather than empty.
	 */
	public static void startInstanceJoinActivity(Context context,String activeTid,String bid,String title,String titleHint,String contentHint){
		if(context == null){
			return;
		}
		if(AppManagerWrapper.getInstance().getAppManger().isTouristLogin(context)){
			LmbToast.makeText(context, "游客不能发帖!", Toast.LENGTH_SHORT).show();
			return ;
		}
		
		// 投票和普通话题发帖统计
		if (BaseDefine.isClientFlag("preg")) {
			BaseTools.collectStringData(context, "21136");// 准妈妈进这个页面的
		}
		
		Intent intent = new Intent();
		intent.setClass(context, SendTopicNormalActivity.class);
		if(!TextUtils.isEmpty(activeTid)){
			intent.putExtra("active_tid", activeTid);
		}
		if(!TextUtils.isEmpty(bid)){
			intent.putExtra("bid", bid);
		}
		if(!TextUtils.isEmpty(title)){
			intent.putExtra("init_blog_title", title);
		}
		if(!TextUtils.isEmpty(titleHint)){
			intent.putExtra("title_hint", titleHint);
		}
		if(!TextUtils.isEmpty(contentHint)){
			intent.putExtra("content_hint", contentHint);
		}
		intent.putExtra("isFromBangDetail",false);
		context.startActivity(intent);
	}
	
	/**
	 * Sets is_need_picture, hides the help row and board picker, and marks isFromBangDetail true;
	 * it performs no context or tourist check, so the caller must pass a usable Context.
	 */
	public static void startInstanceType(Context context,String bid,String title,String contentHint,String init_type){
		Intent intent = new Intent();
		intent.setClass(context, SendTopicNormalActivity.class);
		if(!TextUtils.isEmpty(bid)){
			intent.putExtra("bid", bid);
		}
		if(!TextUtils.isEmpty(title)){
			intent.putExtra("init_blog_title", title);
		}
		if(!TextUtils.isEmpty(contentHint)){
			intent.putExtra("content_hint", contentHint);
		}
		intent.putExtra("is_need_picture", true);
		intent.putExtra("is_show_help", false);
		intent.putExtra("is_show_select_bang", false);
		intent.putExtra("init_type", init_type);
		intent.putExtra("isFromBangDetail",true);
		context.startActivity(intent);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.send_topic_lotus_taobao);

		// viewInject has to run before the code below, because helplayout, help_toggle_btn and
		// help_tips_tv stay null until it binds them.
		initViews();
		viewInject();
		mActivity = this;
		
		// is_show_help defaults to true, so among the entries above only startInstanceType, which
		// puts false, hides the help row.
		boolean is_show_help = getIntent().getBooleanExtra("is_show_help", true);
		if(is_show_help==true){
			helplayout.setVisibility(View.VISIBLE);
		}else{
			helplayout.setVisibility(View.GONE);			
		}

		help_tips_tv.setVisibility(View.VISIBLE);

		// 皮肤变化
		if(SkinUtil.getdrawableByName("off") != null){
			help_toggle_btn.setBackgroundDrawable(SkinUtil.getdrawableByName("off"));
		}else{
			help_toggle_btn.setBackgroundResource(R.drawable.off);
		}
		help_toggle_btn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Checked marks both the send model and the draft with type code "21"; unchecked
				// clears both to an empty string.
				if(isChecked){
					mSendTopicMode.type = "21";
					mDraftBean.topictype = "21";
					if(SkinUtil.getdrawableByName("on") != null){
						help_toggle_btn.setBackgroundDrawable(SkinUtil.getdrawableByName("on"));
					}else{
						help_toggle_btn.setBackgroundResource(R.drawable.on);
					}
				}else{
					mSendTopicMode.type = "";
					mDraftBean.topictype = "";
					if(SkinUtil.getdrawableByName("off") != null){
						help_toggle_btn.setBackgroundDrawable(SkinUtil.getdrawableByName("off"));
					}else{
						help_toggle_btn.setBackgroundResource(R.drawable.off);
					}
				}
				// The draft is marked changed only while isOnResume is true, so toggles made while
				// it is false, such as restoring the draft state below, leave isDraftChange
				// untouched.
				if(isOnResume) mDraftBean.isDraftChange = true;
			}
		});
		/**
		 *	初始化草稿箱
		 */
		initDraft();
		
		// Runs after initDraft so the saved type can restore the toggle; setChecked fires the
		// listener above when the state changes, which already sets the type and background, so
		// the lines below repeat that work.
		if("21".equals(mDraftBean.topictype)){
			help_toggle_btn.setChecked(true);
			if(SkinUtil.getdrawableByName("on") != null){
				help_toggle_btn.setBackgroundDrawable(SkinUtil.getdrawableByName("on"));
			}else{
				help_toggle_btn.setBackgroundResource(R.drawable.on);
			}
			mSendTopicMode.type = "21";
		}
		// The label follows isMyselfOnly: "自己" for self only, "所有人" otherwise; onActivityResult
		// keeps label and flag in step.
		if(isMyselfOnly){
			person_textView.setText("自己");
		}else{
			person_textView.setText("所有人");
		}

		changSkin();
	}

	/**
	 * Binds this class's own views plus the inherited picture views, and registers the activity as
	 * click listener for the visibility row, the picture and the clear-picture button; onClick
	 * dispatches on their ids.
	 */
	private void viewInject() {
		personlayout = (RelativeLayout)findViewById(R.id.personlayout);
		person_textView=(TextView)findViewById(R.id.person_textView);
		helplayout=(RelativeLayout)findViewById(R.id.helplayout);
		help_toggle_btn=(ToggleButton)findViewById(R.id.help_toggle_btn);
		help_tips_tv=(TextView)findViewById(R.id.help_tips_tv);
		topic_imageView=(ImageView)findViewById(R.id.topic_imageView);
		picture_oper_iv = (ImageView)findViewById(R.id.picture_oper_iv);
		if(SkinUtil.getdrawableByName("send_clear_picture_lmb") != null){
			picture_oper_iv.setImageDrawable(SkinUtil.getdrawableByName("send_clear_picture_lmb"));
		}else{
			picture_oper_iv.setImageDrawable(getResources().getDrawable(R.drawable.send_clear_picture_lmb));
		}
		personlayout.setOnClickListener(this);
		topic_imageView.setOnClickListener(this);
		picture_oper_iv.setOnClickListener(this);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Only the visibility label text is saved, under "isonly"; onRestoreInstanceState puts it
		// back.
		outState.putString("isonly", person_textView.getText().toString());
	}
	
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		// Android calls this after onCreate, so the values restored here overwrite what onCreate
		// derived from the draft.
		if(savedInstanceState != null){
			if(mSendTopicMode != null){
				// Reloads the chosen picture into the preview and re-checks the help toggle when
				// the send model still carries type "21".
				if(!BaseTools.isEmpty(mSendTopicMode.picture)){
					imageLoader.displayImage(mSendTopicMode.picture, topic_imageView);
				}
				if("21".equals(mSendTopicMode.type)){
					help_toggle_btn.setChecked(true);
					if(SkinUtil.getdrawableByName("on") != null){
						help_toggle_btn.setBackgroundDrawable(SkinUtil.getdrawableByName("on"));
					}else{
						help_toggle_btn.setBackgroundResource(R.drawable.on);
					}
				}
			}
			// Title and content go through setEmojiTextView; an empty or absent value leaves the
			// current text unchanged.
			String title = savedInstanceState.getString("title");
			if(!TextUtils.isEmpty(title)){
				setEmojiTextView(mTopicTitle,title);
			}
			String content = savedInstanceState.getString("content");
			if(!TextUtils.isEmpty(content)){
				setEmojiTextView(mContent,content);
			}

			String isOnly =savedInstanceState.getString("isonly");
			// 可见权限
			person_textView.setVisibility(View.VISIBLE);
			// An empty saved label keeps the text onCreate set.
			if(!TextUtils.isEmpty(isOnly)){
				person_textView.setText(isOnly);
			}
			// 帮助
			helplayout.setVisibility(View.VISIBLE);
			help_tips_tv.setVisibility(View.VISIBLE);
			
		}
		
	}

	@Override
	public void onClick(View view) {
		if(view == null){
			return;
		}
		// The keyboard is hidden before any branch, so every handled click closes it.
		BaseTools.hideSoftInputFromWindow(mActivity, getCurrentFocus());
		
		if(view.getId() == R.id.topic_imageView){
			showPictureDialog();
		}else if(view.getId() == R.id.picture_oper_iv){
			if(SkinUtil.getdrawableByName("send_add_picture") != null){
				topic_imageView.setImageDrawable(SkinUtil.getdrawableByName("send_add_picture"));
			}else{
				topic_imageView.setImageDrawable(mActivity.getResources().getDrawable(R.drawable.send_add_picture));
			}
			picture_oper_iv.setVisibility(View.GONE);
			mSendTopicMode.picture = "";
			deleteDraftPicsFile(mDraftBean.image);
			mDraftBean.image=null;
			mDraftBean.isDraftChange = true;
		}else if(view.getId() == R.id.personlayout){
			// The current choice is passed as "1" for self only and "0" for everyone; the answer
			// comes back in onActivityResult.
			Intent intent = new Intent(mActivity, WhoCanAnswerActivity.class);
			if(isMyselfOnly){
				intent.putExtra("isallanswer", "1");
			}else{
				intent.putExtra("isallanswer", "0");
			}
			startActivityForResult(intent, GET_IS_ALL_CANANSWER);

			// The draft is flagged as changed as soon as the picker opens, even if the user then
			// cancels.
			mDraftBean.isDraftChange = true;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK with data updates state: 0 selects everyone and 1 self only, each syncing
		// label, isMyselfOnly and the draft's isprivate; any other number leaves those alone but
		// is still written to is_myself as text, e.g. 1 becomes "1".
		if (requestCode == GET_IS_ALL_CANANSWER) {
			if (resultCode != RESULT_OK) {
				return;
			}
			if (data != null) {
				int canall = data.getIntExtra("isallanswer", 0);
				if (canall == 0) {
					person_textView.setText("所有人");
					isMyselfOnly = false;
					mDraftBean.isprivate = "0";
				} else if (canall == 1) {
					person_textView.setText("自己");
					isMyselfOnly = true;
					mDraftBean.isprivate = "1";
				}
				mSendTopicMode.is_myself = canall+"";
				mDraftBean.isDraftChange = true;
			}
		}
		
		// setSendContent runs for every result, whatever the request code or outcome, refreshing
		// the send model from the current fields.
		setSendContent();
	}
	
	
	/**
	 * Copies the title and content, converted back by EmojiUtils.reconvertTag, plus the board id
	 * and a comma-joined list of tag ids into mSendTopicMode.
	 */
	@Override
	protected void setSendContent() {
		mSendTopicMode.title = EmojiUtils.reconvertTag(mTopicTitle.getText());
		mSendTopicMode.content = EmojiUtils.reconvertTag(mContent.getText());
		mSendTopicMode.bid = mBid;
		String tagids = "";
		if(mTagInfos != null){
			for (TagList.TagSelectInfo tagInfo : mTagInfos) {
				tagids += "," + tagInfo.tagid;
			}
		}
		// Each id is added with a leading comma, so the first one is stripped: tags 12 and 34 give
		// ",12,34", then "12,34"; no tags leave an empty string.
		if(tagids.startsWith(",")){
			tagids=tagids.substring(1);
		}
		mSendTopicMode.new_tags = tagids;
	}
	
	@Override
	protected boolean sendTopicFault(String errNo, String errMsg) {
		// Returns false for every error number and message.
		return false;
	}
}
