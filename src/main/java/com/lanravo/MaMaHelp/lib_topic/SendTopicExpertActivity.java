/*
 * An activity for composing a question to an expert, built on SendTopicBaseActivity, which
 * supplies the outgoing request model mSendTopicMode, the draft mDraftBean, the title and content
 * editors and the request callbacks. The static startInstance methods pack department, tag, expert
 * and edit ids into an Intent. onCreate reads them back, fills the expert header, hints and age
 * row, then hands over to the draft logic in setDraftBeanData. The chosen expert can be replaced
 * through SelectTopicTypeExpertsActivity, and is validated by request id 20, whose answer
 * onSuccess applies. The expert, age type and tag are mirrored into both mSendTopicMode and
 * mDraftBean; the expert is stored in the draft as Gson JSON.
 */
package com.lanravo.MaMaHelp.lib_topic;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.lanravo.MaMaHelp.base.model.SelectTopicTypeExpert;
import com.lanravo.MaMaHelp.lib_adv.ui.AdvPagerView;
import com.lanravo.MaMaHelp.lib_topic.model.ExpertQuestionDepartment;
import com.lanravo.MaMaHelp.lib_topic.model.ExpertQuestionDepartmentTag;
import com.lanravo.base.AppManagerWrapper;
import com.lanravo.base.BaseDefine;
import com.lanravo.base.BaseTools;
import com.lanravo.base.LmbRequestRunabel;
import com.lanravo.base.LocalDisplay;
import com.lanravo.base.domain.ExportsCheck;
import com.lanravo.base.domain.GsonDealWith;
import com.lanravo.base.jsons.LmbRequestResult;
import com.lanravo.base.utils.AnalyticsEvent;
import com.lanravo.base.utils.AndroidBug5497Workaround;
import com.lanravo.base.widget.EmojiUtils;
import com.lanravo.base.widget.WheelSelectDialog;
import com.lanravo.lib_adv.utils.OptionsManager;
import com.lanravo.lib_topic.R;
import com.lanravo.mallLib.MaMaHelp.base.utils.LmbToast;
import com.lanravo.mallLib.MaMaHelp.base.utils.StringUtils;
import com.lanravo.skin.SkinUtil;

import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

public class SendTopicExpertActivity extends SendTopicBaseActivity implements WheelSelectDialog.OnSelectedReusltListener{
	/**
	 * Serializes the expert into mDraftBean.expert_name and parses it back when a draft is
	 * restored.
	 */
	private Gson mGson = new Gson();
	/**
	 * Age-type codes compared against the department's age_type: 1 asks for pregnancy weeks, 2 for
	 * the baby's age, and 0 hides the age row.
	 */
	public static int Lmb_Expert_Age_Week = 1;
	public static int Lmb_Expert_Age_Baby = 2;
	public static int Lmb_Expert_Age_Gone = 0;

	/**
	 * Starts at the hidden value; set from the department in onCreate, or from the fourth field of
	 * a draft's tags_text in setDraftBeanData.
	 */
	private int mAgeType = Lmb_Expert_Age_Gone;
	private ExpertQuestionDepartment mDepartment = null;
	/**
	 * Replaced in onCreate by the intent's "tag" extra, and rebuilt from tags_text when a draft is
	 * restored.
	 */
	private ExpertQuestionDepartmentTag mTag = new ExpertQuestionDepartmentTag();
	private SelectTopicTypeExpert mExpert = null;


	private TextView expert_name;
	private TextView expert_profession;
	private TextView q_kind;
	private TextView coin_num;
	//专家的头像
	private ImageView mExpertPic;
	//清除专家头像
	private ImageView mExpertPicClear;
	//编辑id
	private String eid;
	//编辑标记
	private String report_type;
	// 起始来源渠道id
	private int from = 0;
	/**
	 * The visibility of this marker is the flag that showExperDialog reads to decide whether the
	 * selected expert is unusable.
	 */
	private ImageView ivExpertIsLose;
	/**
	 * Default toast text. The expert check in onSuccess replaces it with the server's msg, and
	 * onActivityResult resets it after a new expert is chosen.
	 */
	private String expertLoseMsg = "专家已失效，请重新选择";
	
	//孕周编辑和宝宝信息编辑
	private RelativeLayout mWeeksLayout;
	private TextView mWeeksName;
	private TextView mWeeksText;

	//标题预提示
	private String title_hint_default;
	//内容预提示
	private String content_hint_default;


	private ViewStub mAdViewStub;

	/**
	 * Launches the new-question screen. It returns silently on a null context, and shows a "guests
	 * cannot post" toast for tourist logins. It records fixed analytics events, plus a source
	 * event when from is positive. Unlike the edit overload, it passes tid and isFromBangDetail.
	 */
	public static void startInstance(Context context, ExpertQuestionDepartment department, String bid,
									 ExpertQuestionDepartmentTag tag , int from , SelectTopicTypeExpert  mExpert , String tid){
		if(context == null){
			return;
		}
		if(AppManagerWrapper.getInstance().getAppManger().isTouristLogin(context)){
			LmbToast.makeText(context,"游客不能发帖!",Toast.LENGTH_SHORT).show();
			return;
		}
		BaseTools.collectStringData(context, "21100");
		BaseTools.collectStringData(context, "21103");
		if (from > 0) {
			AnalyticsEvent.collectData_V7(context, "10074", "ZJedit_to",from+"");
			// Only source 8 appends the tid to the event string. For example, from=8 and tid="55"
			// give " | | |8|55", while any other source leaves the last field blank.
			if (8 == from) {
				BaseTools.collectStringData(context, "10074", " | | |"+from+"|"+tid);
			} else {
				BaseTools.collectStringData(context, "10074", " | | |"+from+"| ");
			}
		}

		Intent intent = new Intent();
		intent.setClass(context, SendTopicExpertActivity.class);
		intent.putExtra("from", from);
		intent.putExtra("tid", tid);
		intent.putExtra("bid",bid);
		intent.putExtra("department", department);
		intent.putExtra("tag", tag);
		intent.putExtra("expert", mExpert);
		intent.putExtra("isFromBangDetail",
				AppManagerWrapper.getInstance().getAppManger().isBangDetailActivity(context));
		context.startActivity(intent);
	}
	
	/**
	 * Edit-mode launcher. It carries eid and report_type, which onCreate copies into both the
	 * draft and the send model, and it omits tid and isFromBangDetail.
	 */
	public static void startInstance(Context context, ExpertQuestionDepartment department, String bid, String eid,
									 String report_type,ExpertQuestionDepartmentTag tag , int from , SelectTopicTypeExpert mExpert, String tid){
		if(context == null){
			return;
		}
		if(AppManagerWrapper.getInstance().getAppManger().isTouristLogin(context)){
			LmbToast.makeText(context,"游客不能发帖!",Toast.LENGTH_SHORT).show();
			return;
		}
		BaseTools.collectStringData(context, "21100");
		BaseTools.collectStringData(context, "21103");
		if (from > 0) {
			AnalyticsEvent.collectData_V7(context, "10074", "ZJedit_to",from+"");
			if (8 == from) {
				BaseTools.collectStringData(context, "10074", " | | |"+from+"|"+tid);
			} else {
				BaseTools.collectStringData(context, "10074", " | | |"+from+"| ");
			}
		}
		Intent intent = new Intent();
		intent.setClass(context, SendTopicExpertActivity.class);
		intent.putExtra("department", department);
		intent.putExtra("tag", tag);
		intent.putExtra("expert", mExpert);
		intent.putExtra("eid", eid);
		intent.putExtra("report_type", report_type);
		intent.putExtra("from", from);
		intent.putExtra("bid",bid);
		context.startActivity(intent);
	}

	/**
	 * Binds the expert header and age-row views. It must run after setContentView and initViews,
	 * because picture_oper_iv and the click handling in onClick come from this layout and class.
	 */
	private void viewInject() {
		mExpertPic = (ImageView) findViewById(R.id.send_topic_expert_select_expert);
		ivExpertIsLose = (ImageView) findViewById(R.id.iv_expert_select_is_lose);
		mExpertPicClear = (ImageView) findViewById(R.id.send_topic_expert_select_expert_clear);
		mWeeksLayout = (RelativeLayout) findViewById(R.id.send_topic_expert_weeks_layout);
		mWeeksName = (TextView) findViewById(R.id.send_topic_expert_weeks);
		mWeeksText = (TextView) findViewById(R.id.send_topic_expert_weeks_text);
		picture_oper_iv = (ImageView) findViewById(R.id.picture_oper_iv);
		mExpertPic.setOnClickListener(this);
		mWeeksLayout.setOnClickListener(this);
		picture_oper_iv.setOnClickListener(this);

		expert_name = (TextView)findViewById(R.id.expert_name);
		expert_profession = (TextView) findViewById(R.id.expert_profession);

		SkinUtil.setTextColor(expert_name,"gray_2");
		q_kind = (TextView)findViewById(R.id.q_kind);
		SkinUtil.setTextColor(q_kind,"gray_5");
		coin_num = (TextView)findViewById(R.id.coin_num);
		SkinUtil.setTextColor(coin_num,"red_1");
	}
	/**
	 * Order matters: the layout is set and the views are bound before the intent extras are
	 * applied to them, and the draft is initialised only after mDraftBean holds the eid and tag
	 * text.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.send_topic_expert);
		AndroidBug5497Workaround.assistActivity(this);
		initViews();
		mAdViewStub = (ViewStub)findViewById(R.id.ad_stub);;

		getTitleHeaderBar().setTitle("编辑问题");
		viewInject();
		// The skin's placeholder avatar is used when the skin provides one; otherwise the bundled
		// drawable is used.
		if(SkinUtil.getdrawableByName("send_add_expert")!=null){
			mExpertPic.setImageDrawable(SkinUtil.getdrawableByName("send_add_expert"));
		}else {
			mExpertPic.setImageDrawable(getResources().getDrawable(R.drawable.send_add_expert));
		}
		Intent intent = getIntent();
		mDepartment = intent.getParcelableExtra("department");
		// Without a department, mAgeType stays 0 and the age row is hidden below.
		if(mDepartment != null){
			mAgeType = mDepartment.age_type;
		}

		mTag = intent.getParcelableExtra("tag");
		mExpert = intent.getParcelableExtra("expert");
		// Shows the ad only if mLimitAll already has expert_ad_pid and the expert has a uid;
		// onSuccess retries after the base request arrives.
		showExpertAd();
		eid = intent.getStringExtra("eid");
		report_type = intent.getStringExtra("report_type");
		from = intent.getIntExtra("from", 0);

		if(Lmb_Expert_Age_Week == mAgeType){
			mWeeksName.setText("选择怀孕周数");
		}else if(Lmb_Expert_Age_Baby == mAgeType){
			mWeeksName.setText("选择宝宝大小");
		}else{
			mWeeksLayout.setVisibility(View.GONE);
		}

		String department_office = "";
		String department_tag = "";
		if(mDepartment != null){
			department_office = mDepartment.office;
		}
		if(mTag != null && mTag.tag != null){
			// Packs the tag as tagid/tag/office/ageType, for example "12/Cold/儿科/2".
			// setDraftBeanData splits it back and requires exactly four parts.
			mDraftBean.tags_text = mTag.tagid+"/"+ mTag.tag+ "/"+ department_office +"/"+mAgeType;
			department_tag = department_office + " "+mTag.tag;
		} else{
			department_tag = department_office;
		}
		q_kind.setText("类别: "+department_tag);

		if(mExpert != null){

			expert_name.setText("专家: "+ (mExpert.name!=null? mExpert.name:""));
			setProfession(mExpert.profession);
			// With VIP rights, the header shows the rights description without the bean icon, and
			// sends the rights id only when is_valid is 1. Without them, it shows the coin price
			// with the icon. The same block recurs after a draft restore, an expert pick and the
			// expert check.
			if (mExpert.vip_rights != null) {
				if(mExpert.vip_rights.is_valid == 1){
					mSendTopicMode.vip_rights_id = mExpert.vip_rights.id;
				}
				coin_num.setText(mExpert.vip_rights.description);
				coin_num.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
				coin_num.setCompoundDrawablePadding(0);
				coin_num.setTextColor(getResources().getColor(R.color.DE9C40));

			} else {
				coin_num.setText(mExpert.coin+"辣豆发布");
				coin_num.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.fatie_ladou), null, null, null);
				coin_num.setCompoundDrawablePadding(LocalDisplay.dp2px(6));
				coin_num.setTextColor(getResources().getColor(R.color.red_1));

			}

			imageLoader.displayImage(mExpert.face,mExpertPic, OptionsManager.options);
			mExpertPicClear.setVisibility(View.VISIBLE);
			mSendTopicMode.expert_uid = mExpert.uid;
			mSendTopicMode.coin = mExpert.coin;
			// Only the exact string "1" counts as invited; null or any other value gives 0.
			mSendTopicMode.isInviteExpert = "1".equals(mExpert.isInviteExpert) ? 1 : 0;
			mDraftBean.expert_name = mGson.toJson(mExpert);
			//有专家logo显示logo
			setExpertLogoVisibility(mExpert);

			//专家的预提示文案
			title_hint_default = mTopicTitle.getHint().toString();
			// Captures the layout's default hints before the expert's guide words override them,
			// so that onActivityResult can restore them for an expert without guide text. They
			// stay null when the screen opens without an expert.
			content_hint_default = mContent.getHint().toString();
			if(mExpert.guide_words != null){
				if(!BaseTools.isEmpty(mExpert.guide_words.guide_title)){
					mTopicTitle.setHint(mExpert.guide_words.guide_title);
				}else if(!TextUtils.isEmpty(title_hint_default)){
					//专家没有问题描述，使用默认问题描述
					mTopicTitle.setHint(title_hint_default);
				}
				if(!BaseTools.isEmpty(mExpert.guide_words.guide_content)){
					mContent.setHint(mExpert.guide_words.guide_content);
				}else if(!TextUtils.isEmpty(content_hint_default)){
					//专家没有补充描述，使用默认补充描述
					mContent.setHint(content_hint_default);
				}
			}else{
				if(!TextUtils.isEmpty(title_hint_default)){
					//专家没有问题描述，使用默认问题描述
					mTopicTitle.setHint(title_hint_default);
				}
				if(!TextUtils.isEmpty(content_hint_default)){
					//专家没有补充描述，使用默认补充描述
					mContent.setHint(content_hint_default);
				}
			}
			// Forces a re-measure, because the name, profession and logo have changed size or
			// visibility.
			findViewById(R.id.expert_layout).requestLayout();
		}

		// Set on both objects even when null, so a new question clears any edit ids.
		mDraftBean.eid = eid;
		mDraftBean.report_type = report_type;

		mSendTopicMode.eid = eid;
		mSendTopicMode.report_type = report_type;

		initDraft();
		SkinUtil.setTextColor(mWeeksName,"gray_2");
		SkinUtil.setTextColor(mWeeksText,"gray_9");
		SkinUtil.setTextColor(findViewById(R.id.image_txt_00),"gray_d5");
		mTopicTitle.setHintTextColor(SkinUtil.getColorByName("gray_d5"));
		mContent.setHintTextColor(SkinUtil.getColorByName("gray_d5"));
		SkinUtil.setTextColor(mTopicTitle,"gray_2");
		SkinUtil.setTextColor(mContent,"gray_2");



		Drawable sandClocodrawable;
		sandClocodrawable = SkinUtil.getdrawableByName("send_icon_time");
		// setCompoundDrawables draws nothing without bounds, so bounds are set to the drawable's
		// minimum size first. The step is skipped when the skin lacks the drawable.
		if(sandClocodrawable!=null){
			sandClocodrawable.setBounds(0, 0, sandClocodrawable.getMinimumWidth(),
					sandClocodrawable.getMinimumHeight());
			((TextView)findViewById(R.id.send_topic_expert_weeks)).setCompoundDrawables(sandClocodrawable, null, null, null);
		}

		Drawable arrowdrawabole;
		arrowdrawabole = SkinUtil.getdrawableByName("send_arrow_right");
		if(arrowdrawabole!=null){
			arrowdrawabole.setBounds(0, 0, arrowdrawabole.getMinimumWidth(),
					arrowdrawabole.getMinimumHeight());
			((TextView)findViewById(R.id.send_topic_expert_weeks_text)).setCompoundDrawables(null, null, arrowdrawabole, null);
		}
		//add bi
		BaseTools.collectStringData(SendTopicExpertActivity.this, "10142");
	}

	/**
	 * Saves only the expert (under "myexpert") and the age-row text; onRestoreInstanceState reads
	 * these keys back.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outstate) {
		super.onSaveInstanceState(outstate);
		if(mExpert!=null){
			outstate.putParcelable("myexpert", mExpert);
		}
		outstate.putString("weekday", mWeeksText.getText().toString());
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		if(savedInstanceState!=null){
			mExpert = (SelectTopicTypeExpert)savedInstanceState.getParcelable("myexpert");

			showExpertAd();
			if(mExpert!=null){
				// An expert without a face gets the skin placeholder, then a fixed image load; the
				// clear icon is shown in both cases.
				if (!StringUtils.isEmpty(mExpert.face)) {
					imageLoader.displayImage(mExpert.face,mExpertPic, OptionsManager.options);
					mExpertPicClear.setVisibility(View.VISIBLE);
				} else {
					mExpertPic.setImageDrawable(SkinUtil.getdrawableByName("send_add_expert"));
					imageLoader.displayImage("http://img.example/M00/7C/DA/DpgiA1UL4PSAW0C8AAChvjvUHho934.jpg!c200x200x100.jpg",mExpertPic, OptionsManager.options);
					mExpertPicClear.setVisibility(View.VISIBLE);
				}
			}
			String title = savedInstanceState.getString("title");
			if(TextUtils.isEmpty(title) == false)
				setEmojiTextView(mTopicTitle, title);
			String content = savedInstanceState.getString("content");
			if(TextUtils.isEmpty(content) == false)
				setEmojiTextView(mContent, content);
			String weekday = savedInstanceState.getString("weekday");
			// The row is made visible and given the saved text whatever mAgeType is.
			mWeeksLayout.setVisibility(View.VISIBLE);
			mWeeksText.setText(weekday);
		}
	}
	/**
	 * An empty draft bid means there is no saved draft to restore, so the current board is adopted
	 * and bbtype is derived: week gives "2", baby gives "3", anything else "1". Otherwise the tag,
	 * department, image, age, expert and text are restored from the draft. Both paths end with the
	 * expert check.
	 */
	@Override
	protected void setDraftBeanData(){
		mSendTopicMode.record_id = mDraftBean.record_id;
		if(TextUtils.isEmpty(mDraftBean.bid)){
			mDraftBean.bid = mBid;
			if(mAgeType == Lmb_Expert_Age_Week ){
				mSendTopicMode.bbtype = String.valueOf(2);
			}else if(mAgeType == Lmb_Expert_Age_Baby){
				mSendTopicMode.bbtype = String.valueOf(3);
			}else{
				mSendTopicMode.bbtype = "1";
			}
		}else{
			String department_office = "";
			String department_tag = "";
			if(!StringUtils.isEmpty(mDraftBean.tags_text)) {
				// A tag containing "/" yields more than four parts, and the whole tag restore is
				// then skipped.
				String[] tag_array = mDraftBean.tags_text.split("/");
				if (tag_array.length == 4) {
					mTag = new ExpertQuestionDepartmentTag();
					try {
						// On a parse failure, the tag id or age type keeps its previous value.
						mTag.tagid = Integer.valueOf(tag_array[0]);
					}catch (NumberFormatException e) {
							e.printStackTrace();
					}
					mTag.tag = tag_array[1];

					department_office = tag_array[2];
					try {
						mAgeType = Integer.valueOf(tag_array[3]);
					}catch (NumberFormatException e) {
						e.printStackTrace();
					}
					// The department is rebuilt only when none came from the intent. The office
					// name maps to an id, and unknown names fall back to "1".
					if (mDepartment == null) {
						mDepartment = new ExpertQuestionDepartment();

						if ("妇科".equals(department_office)) {
							mDepartment.id ="1";
						}else if("产科".equals(department_office)) {
							mDepartment.id ="2";
						}else if("儿科".equals(department_office)) {
							mDepartment.id = "3";
						}else if("情感生活".equals(department_office)) {
							mDepartment.id ="5";
						}else{
							mDepartment.id ="1";
						}

						mDepartment.office = department_office;
					}
				}
			}

			mBid = mDraftBean.bid;
			mSendTopicMode.bid = mBid;
			//显示图片
			if(!TextUtils.isEmpty(mDraftBean.image)){
				mSendTopicMode.picture = mDraftBean.image;
				ImageLoader.getInstance().displayImage("file://"+mDraftBean.image, topic_imageView);
				picture_oper_iv.setVisibility(View.VISIBLE);
			}
			mWeeksLayout.setVisibility(View.VISIBLE);
			// The saved text is parsed back into numbers: "孕12周" gives gestationalWeeks 12, and
			// "2岁3月" gives ageYear 2 and ageMonth 3.
			if(Lmb_Expert_Age_Week == mAgeType){
				mWeeksName.setText("选择怀孕周数");
				mWeeksText.setText(mDraftBean.bbbirthday);
				mSendTopicMode.gestationalWeeks = splitGetWeek(mDraftBean.bbbirthday);
			}else if(Lmb_Expert_Age_Baby == mAgeType){
				mWeeksName.setText("选择宝宝大小");
				mWeeksText.setText(mDraftBean.bbbirthday);
				mSendTopicMode.ageYear = splitGetAge(mDraftBean.bbbirthday);
				mSendTopicMode.ageMonth = splitGetMonth(mDraftBean.bbbirthday);
			}else{
				mWeeksLayout.setVisibility(View.GONE);
			}
			if(mTag!=null&&mTag.tag != null){
				department_tag = department_office + "  " + mTag.tag;
			}else{
				department_tag = department_office;
			}
			q_kind.setText("类别: "+department_tag);

			// A parse failure is ignored and leaves mExpert as it came from the intent.
			if(!TextUtils.isEmpty(mDraftBean.expert_name))
			{
				//草稿中保存的是专家的json，需要反序列化
				try{
					mExpert = mGson.fromJson(mDraftBean.expert_name, SelectTopicTypeExpert.class);
				}catch(Exception e){
				}
			}

			if(mExpert != null){

				mSendTopicMode.expert_uid = mExpert.uid;
				mSendTopicMode.isInviteExpert = BaseTools.inParseInt(mExpert.isInviteExpert);
				mSendTopicMode.eid = mDraftBean.eid;
				mSendTopicMode.report_type = mDraftBean.report_type;

				imageLoader.displayImage(mExpert.face,mExpertPic, OptionsManager.options);
				expert_name.setText("专家: "+ (mExpert.name!=null? mExpert.name:""));
				if (mExpert.vip_rights != null) {
					if(mExpert.vip_rights.is_valid == 1){
						mSendTopicMode.vip_rights_id = mExpert.vip_rights.id;
					}
					coin_num.setText(mExpert.vip_rights.description);
					coin_num.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
					coin_num.setCompoundDrawablePadding(0);
					coin_num.setTextColor(getResources().getColor(R.color.DE9C40));

				} else {
					coin_num.setText(""+(mExpert.coin!=null ? mExpert.coin: "")+ "辣豆发布");
					coin_num.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.fatie_ladou), null, null, null);
					coin_num.setCompoundDrawablePadding(LocalDisplay.dp2px(6));
					coin_num.setTextColor(getResources().getColor(R.color.red_1));

				}
				mExpertPicClear.setVisibility(View.VISIBLE);
				mSendTopicMode.coin = mExpert.coin;

				if(mExpert.guide_words != null && !TextUtils.isEmpty(mExpert.guide_words.guide_title )){
					mTopicTitle.setHint(mExpert.guide_words.guide_title);
				}
				if(mExpert.guide_words != null && !TextUtils.isEmpty(mExpert.guide_words.guide_content)){
					mContent.setHint(mExpert.guide_words.guide_content);
				}
				setProfession(mExpert.profession);
				setExpertLogoVisibility(mExpert);
				findViewById(R.id.expert_layout).requestLayout();

			}

			// The clear icon is shown on every restored draft, with or without an expert.
			mExpertPicClear.setVisibility(View.VISIBLE);
			setEmojiTextView(mTopicTitle,mDraftBean.title);
			setEmojiTextView(mContent,mDraftBean.content);

		}
		//在草稿中得到了专家，就拿这个uid在进行回答限制检测
		checkExpertIsLose(mSendTopicMode.expert_uid);
	}



	/**
	 * Does nothing for an empty uid. Otherwise it runs the check on executorService with request
	 * id 20 and this activity as callback, and the loading dialog it opens is dismissed in
	 * onSuccess.
	 */
	private void checkExpertIsLose(String expert_uid){
		if(TextUtils.isEmpty(expert_uid)){
			return ;
		}
		String url = BaseDefine.host+"/topic-add/checkexperts";

		LinkedHashMap<String , String> params  =  new LinkedHashMap<>();
		params.put("mvc","1");
		params.put("expert_uid",expert_uid);
		executorService.execute(new LmbRequestRunabel(this,20,url,params,this));
		showLoadingDialog();

	}
	/**
	 * Hides the keyboard first, then dispatches on the clicked view.
	 */
	@Override
	public void onClick(View v) {
		if(v== null){
			return;
		}
		BaseTools.hideSoftInputFromWindow(this,getCurrentFocus());
		if(v == topic_imageView){
			showPictureDialog();
		}else if(v== picture_oper_iv) {
			//删除图片
			if(SkinUtil.getdrawableByName("send_add_picture")!=null){
				topic_imageView.setImageDrawable(SkinUtil.getdrawableByName("send_add_picture"));
			}else {
				topic_imageView.setImageDrawable(getResources().getDrawable(R.drawable.send_add_picture));
			}

			picture_oper_iv.setVisibility(View.GONE);
			// Removing the picture clears the upload path, deletes the draft's copy of the file,
			// and marks the draft changed so it gets saved again.
			mSendTopicMode.picture = "";
			deleteDraftPicsFile(mDraftBean.image);
			mDraftBean.image = null;
			mDraftBean.isDraftChange = true;
		}else if(v== mExpertPic){
			// Request code 3 is matched in onActivityResult, and the current uid is passed along
			// to the selection screen.
			SelectTopicTypeExpertsActivity.startInstanceForResult(SendTopicExpertActivity.this, 3, mDepartment, mTag,mSendTopicMode.expert_uid);
		}else if(v == mWeeksLayout) {
			if(mAgeType == Lmb_Expert_Age_Week){
				// Values below zero, such as the -1 from a failed parse, are clamped to 0 before
				// the wheel opens.
				WheelSelectDialog.showWithSelectGestationalAge(this, SendTopicExpertActivity.this,
						mSendTopicMode.gestationalWeeks >=0 ?mSendTopicMode.gestationalWeeks:0 );
			}else if(mAgeType == Lmb_Expert_Age_Baby){
				WheelSelectDialog.showWithSelectBabyAge(this, SendTopicExpertActivity.this,
						mSendTopicMode.ageYear >=0 ? mSendTopicMode.ageYear : 0 ,
						mSendTopicMode.ageMonth >=0 ? mSendTopicMode.ageMonth : 0);
			}


		}
	}

	/**
	 * For request 3, a null data returns before setSendContent runs. Only result 101 installs the
	 * new expert, but any non-null result clears the lost marker and marks the draft changed. All
	 * other request codes go straight to setSendContent.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(requestCode == 3){
			if(data== null){
				return;
			}
			if(resultCode == 101){
				mExpert = data.getParcelableExtra("expert");

				showExpertAd();
				// Repeats onCreate's expert setup, except that missing guide words now restore the
				// captured default hints.
				imageLoader.displayImage(mExpert.face,mExpertPic, OptionsManager.options);
				expert_name.setText("专家: "+ (mExpert.name!=null? mExpert.name:""));

				if (mExpert.vip_rights != null) {
					if(mExpert.vip_rights.is_valid == 1){
						mSendTopicMode.vip_rights_id = mExpert.vip_rights.id;
					}
					coin_num.setText(mExpert.vip_rights.description);
					coin_num.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
					coin_num.setCompoundDrawablePadding(0);
					coin_num.setTextColor(getResources().getColor(R.color.DE9C40));

				} else {
					coin_num.setText(mExpert.coin+"辣豆发布");
					coin_num.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.fatie_ladou),null, null, null);
					coin_num.setCompoundDrawablePadding(LocalDisplay.dp2px(6));
					coin_num.setTextColor(getResources().getColor(R.color.red_1));
				}
				mExpertPicClear.setVisibility(View.VISIBLE);
				mSendTopicMode.expert_uid = mExpert.uid;
				mSendTopicMode.coin = mExpert.coin;
				mSendTopicMode.isInviteExpert = "1".equals(mExpert.isInviteExpert) ? 1 : 0;

				if(mExpert.guide_words != null && !TextUtils.isEmpty(mExpert.guide_words.guide_title)){
					//专家的问题描述
					mTopicTitle.setHint(mExpert.guide_words.guide_title);
				}else if(!TextUtils.isEmpty(title_hint_default)){
					//专家没有问题描述，使用默认问题描述
					mTopicTitle.setHint(title_hint_default);
				}
				if(mExpert.guide_words != null && !TextUtils.isEmpty(mExpert.guide_words.guide_content)) {
					//专家的补充描述
					mContent.setHint(mExpert.guide_words.guide_content);
				}else if(!TextUtils.isEmpty(content_hint_default)){
					//专家没有补充描述，使用默认补充描述
					mContent.setHint(content_hint_default);
				}
				setProfession(mExpert.profession);
				setExpertLogoVisibility(mExpert);
				findViewById(R.id.expert_layout).requestLayout();

				mDraftBean.expert_name = mGson.toJson(mExpert);
			}


			ivExpertIsLose.setVisibility(View.GONE);//专家页面回来隐藏专家已失效的提示红标，重置提示信息
			expertLoseMsg = "专家已失效，请重新选择";

			// Set for every returned result, even when the expert did not change.
			mDraftBean.isDraftChange = true;
		}
		setSendContent();
	}
	/**
	 * Copies the editors and the age selection into the send model, converting emoji back to their
	 * tag form. bbtype uses the same mapping as setDraftBeanData.
	 */
	@Override
	protected void setSendContent() {
		mSendTopicMode.title = EmojiUtils.reconvertTag(mTopicTitle.getText());
		mSendTopicMode.content = EmojiUtils.reconvertTag(mContent.getText());
		mSendTopicMode.bid = mBid;
		mSendTopicMode.new_tags = String.valueOf(mTag.tagid);
		if(mAgeType == Lmb_Expert_Age_Week ){
			mSendTopicMode.bbtype = String.valueOf(2);
		}else if(mAgeType == Lmb_Expert_Age_Baby){
			mSendTopicMode.bbtype = String.valueOf(3);
		}else{
			mSendTopicMode.bbtype = "1";
		}
		// bbbirthday is sent only when the age row is shown; with age type 0, the previous value
		// stays.
		if(mWeeksLayout.getVisibility() == View.VISIBLE){
			mSendTopicMode.bbbirthday = mWeeksText.getText().toString();
		}
	}

	/**
	 * Returns true only for codes 20 and 22; every other code, listed or not, returns false. Codes
	 * 20 and 21 also show the lost marker, so that showExperDialog reports it later. Code 22 shows
	 * a confirm dialog whose button opens the bean top-up screen.
	 */
	@Override
	protected boolean sendTopicFault(String err_code,String err_msg) {

		if("100001".equals(err_code)){
			return false;
		}else if("141101".equals(err_code)){
			return false;
		}else if("141103".equals(err_code)){
			return false;
		}else if("141105".equals(err_code)){
			return false;
		}else if("141104".equals(err_code)){
			return false;
		}else if("141111".equals(err_code)){
			return false;
		}else if("141112".equals(err_code)){
			return false;
		}else if("141112".equals(err_code)){
			return false;
		}else if("20".equals(err_code)){
			ivExpertIsLose.setVisibility(View.VISIBLE);
			return true;
		}else if("21".equals(err_code)){
			ivExpertIsLose.setVisibility(View.VISIBLE);
			return false;
		}else if("22".equals(err_code)){
			BaseTools.showConfirmDialog(this, err_msg, "辣豆充值", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialogInterface, int i) {
					AppManagerWrapper.getInstance().getAppManger().startSpicyPayActivity(SendTopicExpertActivity.this);
				}
			}, false);
			return true;
		}


		return false;
	}

	/**
	 * Drops the first and last characters of the stored text: "孕12周" gives "12". A one-character
	 * string makes substring throw, so it returns -1, as does empty input.
	 */
	private int splitGetWeek(String source){
		if(TextUtils.isEmpty(source) || source.length() < 1)
			return -1;
		try {
			String str = source.substring(1,source.length()-1);
			return StringUtils.toInt(str);
		}catch(Exception e){
			e.printStackTrace();
			return -1;
		}
	}

	private int splitGetAge(String source){
		if(TextUtils.isEmpty(source))
			return -1;
		try {
			// Takes the text before "岁": "2岁3月" gives "2".
			String str = source.split("岁")[0];
			return StringUtils.toInt(str);
		}catch(Exception e){
			e.printStackTrace();
			return -1;
		}
	}

	private int splitGetMonth(String source){
		if(TextUtils.isEmpty(source))
			return -1;
		try {
			// Takes the text between "岁" and "月": "2岁3月" gives "3". Without "岁", indexing [1]
			// throws, so the method returns -1.
			String str = source.split("岁")[1].split("月")[0];
			return StringUtils.toInt(str);
		}catch(Exception e){
			e.printStackTrace();
			return -1;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Request id 20 is the expert check. A ret of "0" with data either marks the expert as lost
	 * with the server's message, or refreshes the expert's coin and VIP rights and re-saves it
	 * into the draft. Every other request goes to the base class, after which the ad is retried if
	 * the base result supplied an ad pid.
	 */
	@Override
	public void onSuccess(int result, String url, Map<String, String> params,String json) {
		dismissLoadingDialog();
		if(20 == result){
			LmbRequestResult<ExportsCheck> lmbResult = GsonDealWith.parseLmbResult(json,ExportsCheck.class);
			if( "0".equals(lmbResult.ret) && lmbResult.data!=null){
				if(lmbResult.data.isLose()){
					ivExpertIsLose.setVisibility(View.VISIBLE);
					expertLoseMsg = lmbResult.data.msg;
				}else{
					if (mExpert != null) {
						mExpert.coin = lmbResult.data.coin;
						mExpert.vip_rights = lmbResult.data.vip_rights;
						mDraftBean.expert_name = mGson.toJson(mExpert);
					}

					mSendTopicMode.coin = lmbResult.data.coin;
				}
				// The branch follows the server's vip_rights, while the text is read from mExpert,
				// which the not-lost branch has just updated.
				if (lmbResult.data.vip_rights != null) {
					if(lmbResult.data.vip_rights.is_valid == 1){
						mSendTopicMode.vip_rights_id = lmbResult.data.vip_rights.id;
					}
					coin_num.setText(mExpert.vip_rights.description);
					coin_num.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
					coin_num.setCompoundDrawablePadding(0);
					coin_num.setTextColor(getResources().getColor(R.color.DE9C40));

				} else {
					coin_num.setText(mExpert.coin+"辣豆发布");
					coin_num.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.fatie_ladou), null, null, null);
					coin_num.setCompoundDrawablePadding(LocalDisplay.dp2px(6));
					coin_num.setTextColor(getResources().getColor(R.color.red_1));
				}
			}
		}else {
			super.onSuccess(result, url, params, json);
			if (mLimitAll != null && mLimitAll.expert_ad_pid != null) {
				if (null != mExpert && mExpert.uid != null) {
					showExpertAd();
				}
			}
		}

	}

	/**
	 * 专家不可用时提示，并阻止发帖
	 * @return 是否提示了专家不可用
	 */
	public boolean showExperDialog(){
		// Re-enables mSendTv while reporting the lost expert, so the send button can be pressed
		// again after a new choice.
		boolean ret =false;
		if(ivExpertIsLose!=null&&ivExpertIsLose.getVisibility()==View.VISIBLE){
			showShortToast(expertLoseMsg);
			mSendTv.setEnabled(true);
			ret = true;
		}
		return ret;
	}

	/**
	 * The wheel returns weeks in value[0], or years and months in value[0] and value[1]. The text
	 * written here, "孕12周" or "2岁3月", is the exact format that splitGetWeek, splitGetAge and
	 * splitGetMonth parse when a draft is restored.
	 */
	@Override
	public void onSelectedReuslt(int[] value) {
		if (value == null || value.length == 0) {
			return;
		}
		if(Lmb_Expert_Age_Week == mAgeType){
			mWeeksText.setText("孕" + value[0] + "周");
			mSendTopicMode.bbbirthday = mWeeksText.getText().toString().trim();
			mSendTopicMode.gestationalWeeks = value[0];
		}else if(Lmb_Expert_Age_Baby == mAgeType){
			mWeeksText.setText(value[0] + "岁" + value[1] + "月");
			mSendTopicMode.bbbirthday = mWeeksText.getText().toString().trim();
			mSendTopicMode.ageYear = value[0];
			mSendTopicMode.ageMonth = value[1];
		}
		// Runs for every age type and marks the draft changed even when the text did not change.
		mDraftBean.bbbirthday = mWeeksText.getText().toString().trim();
		mDraftBean.isDraftChange = true;
	}

	/**
	 * Shows the ad only when both the ad pid and the expert uid are known; in every other case it
	 * hides the stub. Making a ViewStub visible inflates it the first time, which is why the
	 * banner views are looked up only afterwards.
	 */
	private void showExpertAd(){
		if (null != mLimitAll && !TextUtils.isEmpty(mLimitAll.expert_ad_pid) ) {
			if (null != mExpert && !TextUtils.isEmpty(mExpert.uid)) {//获取都拿到了才去取广告
			mAdViewStub.setVisibility(View.VISIBLE);
			LinearLayout rl_banner_parent1 = (LinearLayout)findViewById(R.id.rl_banner_parent1);
			AdvPagerView vp_topic_detail_ad = (AdvPagerView)findViewById(R.id.vp_topic_detail_ad);
			vp_topic_detail_ad.setAdSize(7);
			//显示广告
			vp_topic_detail_ad.hasClose(false);
			LinkedHashMap<String , String> adparams  =  new LinkedHashMap<>();
				adparams.put("mvc", "1");
				adparams.put("pid", mLimitAll.expert_ad_pid);
				try {
					// Produces {"expert_uid":<uid>}, with the uid inserted unquoted, then
					// URL-encodes it as the ad request's ext_data.
					String strType = String.format("{\"expert_uid\":" + "%1$s" + "}", mExpert.uid);
					adparams.put("ext_data", URLEncoder.encode(strType, "utf-8"));
				} catch (Exception e) {
					e.printStackTrace();
				}
				vp_topic_detail_ad.setUrl(BaseDefine.host+"/ad-lmb/adshow",adparams);
			// The close button is turned off just above, but closing still hides the whole stub.
			vp_topic_detail_ad.setOnCloseListener(new AdvPagerView.OnCloseListener() {
				@Override
				public void onAdClose() {
					mAdViewStub.setVisibility(View.GONE);
				}
			});
			SkinUtil.injectSkin(rl_banner_parent1);
			return;
			} else {
				mAdViewStub.setVisibility(View.GONE);
			}
		} else {
			mAdViewStub.setVisibility(View.GONE);
		}

	}

	/**
	 * Shows the logo only when the expert's guide words carry a logo picture URL; otherwise the
	 * logo view is hidden.
	 */
	private	void setExpertLogoVisibility(SelectTopicTypeExpert expert){
		ImageView expertLogo = (ImageView) findViewById(R.id.expert_logo);
		if(expert != null && expert.guide_words != null && !TextUtils.isEmpty(expert.guide_words.logo_picture)){
			expertLogo.setVisibility(View.VISIBLE);
			imageLoader.displayImage(expert.guide_words.logo_picture, expertLogo);
		}else{
			expertLogo.setVisibility(View.GONE);
		}

	}

	/**
	 * Visibility depends on mExpert.profession, while the text comes from the argument. This
	 * requires mExpert to be non-null, and every caller shown passes mExpert.profession, so the
	 * two always match.
	 */
	public void setProfession(String professionName){
		if(professionName == null){
			professionName = "";
		}
		if(TextUtils.isEmpty(mExpert.profession)){
			expert_profession.setVisibility(View.GONE);
		}else{
			expert_profession.setVisibility(View.VISIBLE);
			expert_profession.setText(professionName);
		}
	}

}
