/*
 * Shows one baby growth report, fetched by report id, as a scrolling page with a header, a
 * measurement table, advice text, Gaussian position charts, growth curves and a row of shared
 * pictures. onResume, the topic-published broadcast and the publish screen's result each post the
 * detail request, and onSuccess parses the reply into mBabyGrowthBean. onSuccess then fills the
 * share data, the header and table, the curves and the picture section, in that order. Click
 * handlers read the same mBabyGrowthBean later. The Gaussian pages are built once in initViews,
 * while the curve pages are rebuilt on every load, with pageIndex keeping the selected curve
 * across reloads.
 */
package com.prirerix.home.main.baby.growth;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.prirerix.home.R;
import com.prirerix.home.base.BaseActivity;
import com.prirerix.home.base.PregDefine;
import com.prirerix.home.base.WebViewAct;
import com.prirerix.home.gsonParser.GsonParser;
import com.prirerix.home.gsonParser.LmbRequestResult;
import com.prirerix.home.main.adapter.PPFetusSummaryShowPictureAdapter;
import com.prirerix.home.main.bean.PPBabyGrowthAnalysisBean;
import com.prirerix.home.main.bean.PPFetusSummaryHealthyShowBean;
import com.prirerix.home.main.bean.PPFetusSummaryHealthyShowItemBean;
import com.prirerix.home.main.common.PPHttpUrl;
import com.prirerix.home.main.common.PPMainLauncher;
import com.prirerix.home.utils.PregHomeTools;
import com.prirerix.home.widget.ErrorPagerView;
import com.prirerix.home.widget.weight.curve.BabyCurvePointBean;
import com.prirerix.home.widget.weight.guassian.BabyGrowthCurveView;
import com.prirerix.home.widget.weight.guassian.GaussianDistributionView;
import com.tencent.tauth.Tencent;
import com.lanravo.MaMaHelp.base.ui.WrapContentGridView;
import com.lanravo.MaMaHelp.lib_topic.PublishNormalTopicAct;
import com.lanravo.base.AppManagerWrapper;
import com.lanravo.base.LmbRequestRunabel;
import com.lanravo.lib_earlyedu.view.SuspendScrollView;
import com.lanravo.lib_share.utils.ShareZaoJiao;
import com.lanravo.mallLib.MaMaHelp.base.utils.LmbToast;
import com.lanravo.utils.ToolCollecteData;
import com.lanravo.utils.ToolString;
import com.lanravo.widget.TitleHeaderBar;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class PPBabyGrowthAnalysisActivity extends BaseActivity implements SuspendScrollView.OnScrollListener{

	/**
	 * Its scroll callbacks reach onScroll, which fades the title bars in as the page moves up.
	 */
	private SuspendScrollView mScrollView = null;
	
	private ImageView mBackBtn = null;
	private ImageView mFace = null;
	private TextView mTitle;
	
	private TextView mName = null;
	private TextView mRealAge = null;
	private TextView mCorrectAge = null;
	private TextView mTime = null;
	private TextView mDes = null;
	
	private TextView mHeightText1 = null;
	private TextView mHeightText2 = null;
	private TextView mHeightText3 = null;
	
	private TextView mWeightText1 = null;
	private TextView mWeightText2 = null;
	private TextView mWeightText3 = null;
	
	private TextView mHeadText1 = null;
	private TextView mHeadText2 = null;
	private TextView mHeadText3 = null;
	
	private TextView mBmiText1 = null;
	private TextView mBmiText2 = null;
	private TextView mBmiText3 = null;
	
	private TextView mGaussHeightBtn = null;
	private TextView mGaussWeightBtn = null;
	private TextView mGaussHeadBtn = null;
	
	private TextView mCurveHeightBtn = null;
	private TextView mCurveWeightBtn = null;
	private TextView mCurveHeadBtn = null;
	private TextView mCurveBmiBtn = null;
	private TextView mGaussBtn = null;
	
	private ViewPager mGauss_Distribution_Pager;
	private ViewPager mCurve_pager;
	
	/**
	 * Filled once in initViews in the order height, weight, head, so pager positions 0, 1 and 2
	 * match the three Gaussian tabs.
	 */
	private ArrayList<View> gauss_list=new ArrayList<View>();
	
	private View mGaussianView_height;
	private View mGaussianView_weight;
	private View mGaussianView_headover;
	
	/**
	 * Cleared and refilled on every load by setCurveData in the order height, weight, head, BMI,
	 * matching curve pager positions 0 to 3 and the four curve tabs.
	 */
	private ArrayList<View> curve_list=new ArrayList<View>();
	private View mCurveView_height;
	private View mCurveView_weight;
	private View mCurveView_headover;
	private View mCurveView_bmi;
	
	private TextView mDateFrom = null;
	private TextView mAskExpert = null;
	
	private ErrorPagerView mErrorPage = null;
	private LinearLayout mPicLayout = null;
	private TextView mPicTitle = null;
	private WrapContentGridView mPicGridView = null;
	
	private RelativeLayout mSendPicLayout = null;
	private LinearLayout mSendPicBtn = null;
	private TextView mSendPicTitle = null;
	
	/**
	 * Stays null until the first successful response and is replaced on each later one; the
	 * header, table, curve and picture sections, and several click handlers, read their data from
	 * it.
	 */
	private PPBabyGrowthAnalysisBean mBabyGrowthBean = null;
	
	/**
	 * Created on the first load that has pictures and reused afterwards through changeDatas, so
	 * the grid keeps one adapter.
	 */
	private PPFetusSummaryShowPictureAdapter mShowPicAdapter;
	/**
	 * Read from the launching intent and sent as the report_id parameter of every detail request.
	 */
	private String report_id;
	/**
	 * Saved by the curve pager listener and reapplied in onSuccess, because setCurveData installs
	 * a new adapter, which otherwise shows page 0 again.
	 */
	private int pageIndex = 0;//当前曲线图列表中的哪个项目
	
	private RelativeLayout pp_baby_growth_analysis_title_layout;
	private LinearLayout advice_itemLL;//宝宝成长报告的理论建议
	private ImageView mGrow_detail_share;
	private Tencent mTencent;
	/**
	 * Share helper; setShareData fills its share fields from the response, and the share button
	 * opens its dialog.
	 */
	ShareZaoJiao fayuShare;
	private TitleHeaderBar title_bar;
	private View bottom_line;
	private LinearLayout mTabLayoutBmi;
	private LinearLayout growth_result_ll;
	private LinearLayout growth_result_tip_ll;
	private TextView growth_result_maintitle;
	private TextView growth_result_tip_text;
	
	/**
	 * Stays -1 when the extra is missing; onResume records a statistics event only for values
	 * above 0.
	 */
	private int mFrom = -1;//来源
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Views are bound before the intent is read, so the title bars start in their transparent
		// state.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pp_baby_growth_analysis_activity);
		initViews();
		if(getIntent() != null){
			if (getIntent().hasExtra("report_id")) {
			    report_id = getIntent().getStringExtra("report_id");
			}
			mFrom = getIntent().getIntExtra("from",-1);
		}else{
			finish();
		}
		                
		// The SDK instance goes to the share helper; onActivityResult passes results back to the
		// same SDK.
		mTencent = Tencent.createInstance("TENCENT_APP_ID", this.getApplicationContext());
		fayuShare = new ShareZaoJiao(PPBabyGrowthAnalysisActivity.this, mTencent, -1, "");
		
		//发布话题的广播
		IntentFilter filter=new IntentFilter();
		filter.addAction("com.lanravo.lib_bang.MaMaHelp.newTopic");
		// Registered for the topic-published action so that a new topic reloads the report;
		// onDestroy unregisters it, and the two calls must stay paired.
		registerReceiver(sendTopicReceiver, filter);
	}
	
	/**
	 * Uses -1 as the source, so onResume records no source statistics event for launches made
	 * through this overload.
	 */
	public static void startInstance(Context context,String report_id){
		startInstance(context, report_id, -1);
	}
	/**
	 * Does nothing when context is null; an empty report id only shows a toast and starts nothing.
	 * NEW_TASK lets a non-activity context start the screen, and SINGLE_TOP reuses an instance
	 * already on top.
	 */
	public static void startInstance(Context context,String report_id,int from){
		if(context != null )
			
			if(!PregHomeTools.isEmpty(report_id)){
				Intent intent = new Intent(context, PPBabyGrowthAnalysisActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
				intent.putExtra("report_id", report_id);
				intent.putExtra("from", from);
				context.startActivity(intent);
			}else{
				LmbToast.makeText(context, "参数不能为空！", Toast.LENGTH_SHORT).show();
			}
	}
	
	@Override
	protected void initViews() {
		mScrollView = (SuspendScrollView)findViewById(R.id.pp_baby_growth_analysis_scroll);
		pp_baby_growth_analysis_title_layout = (RelativeLayout) findViewById(R.id.pp_baby_growth_analysis_title_layout);
		title_bar =  ((TitleHeaderBar)findViewById(R.id.title_bar));
		
		title_bar.setBackgroundColor(Color.WHITE);
		// mutate() gives this background its own drawable state, so setting alpha to 0 here, and
		// later in onScroll, changes only this view. The title text starts white to suit the
		// transparent bar.
		title_bar.getBackground().mutate().setAlpha(0);
		
		pp_baby_growth_analysis_title_layout.setBackgroundColor(Color.WHITE);
		pp_baby_growth_analysis_title_layout.getBackground().mutate().setAlpha(0);
		mGrow_detail_share = (ImageView) findViewById(R.id.detail_share);
		mGrow_detail_share.setOnClickListener(this);
		
		bottom_line = (View) findViewById(R.id.bottom_line);
		
		mErrorPage = (ErrorPagerView)findViewById(R.id.pp_baby_growth_analysis_error);
		// The retry button on the error page posts the statistics request with no parameters; its
		// reply comes back through the same onSuccess and onFault as the detail request.
		mErrorPage.setOnButtonClickListener(new ErrorPagerView.OnButtonClickListener() {
			
			@Override
			public void onButtonClickListener() {
				loadingDialog.show();
				LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
				// The error page stays up until a reply with ret "0" reaches onSuccess.
				requestData(new LmbRequestRunabel(PPBabyGrowthAnalysisActivity.this, 0, PregDefine.host+PPHttpUrl.getBabyGrowthStatistics, params, PPBabyGrowthAnalysisActivity.this));
			}
		});
		
		mBackBtn = (ImageView)findViewById(R.id.pp_baby_growth_analysis_back);
		mBackBtn.setOnClickListener(this);
		mTitle = (TextView) findViewById(R.id.pp_baby_growth_analysis_title);
		mTitle.setText("宝宝发育报告");
		mTitle.setTextColor(Color.WHITE);
		mFace = (ImageView)findViewById(R.id.pp_baby_growth_analysis_face);
		
		mName = (TextView) findViewById(R.id.pp_baby_growth_analysis_name);
		mRealAge = (TextView)findViewById(R.id.pp_baby_growth_analysis_real);
		mCorrectAge = (TextView)findViewById(R.id.pp_baby_growth_analysis_correct);
		mCorrectAge.setOnClickListener(this);
		mTime = (TextView)findViewById(R.id.pp_baby_growth_analysis_time);
		mDes = (TextView)findViewById(R.id.pp_baby_growth_analysis_des);
		
		LinearLayout tabLayout = (LinearLayout) findViewById(R.id.pp_baby_growth_analysis_tab_1);
		tabLayout.setBackgroundColor(getResources().getColor(R.color.weight_bg));
		TextView weightText1 = (TextView) tabLayout.findViewById(R.id.pp_baby_growth_analysis_tab_text_1);
		mHeightText1 = (TextView) tabLayout.findViewById(R.id.pp_baby_growth_analysis_tab_text_2);
		mHeightText2 = (TextView) tabLayout.findViewById(R.id.pp_baby_growth_analysis_tab_text_3);
		mHeightText3 = (TextView) tabLayout.findViewById(R.id.pp_baby_growth_analysis_tab_text_4);
		weightText1.setTextColor(getResources().getColor(R.color.text_color_555));
		mHeightText1.setTextColor(getResources().getColor(R.color.text_color_222));
		mHeightText2.setTextColor(getResources().getColor(R.color.text_color_222));
		mHeightText3.setTextColor(getResources().getColor(R.color.text_color_222));
		weightText1.setText("身高");
		
		tabLayout = (LinearLayout) findViewById(R.id.pp_baby_growth_analysis_tab_2);
		TextView weightText11 = (TextView) tabLayout.findViewById(R.id.pp_baby_growth_analysis_tab_text_1);
		mWeightText1 = (TextView) tabLayout.findViewById(R.id.pp_baby_growth_analysis_tab_text_2);
		mWeightText2 = (TextView) tabLayout.findViewById(R.id.pp_baby_growth_analysis_tab_text_3);
		mWeightText3 = (TextView) tabLayout.findViewById(R.id.pp_baby_growth_analysis_tab_text_4);
		weightText11.setTextColor(getResources().getColor(R.color.text_color_555));
		mWeightText1.setTextColor(getResources().getColor(R.color.text_color_222));
		mWeightText2.setTextColor(getResources().getColor(R.color.text_color_222));
		mWeightText3.setTextColor(getResources().getColor(R.color.text_color_222));
		weightText11.setText("体重");
		
		tabLayout = (LinearLayout) findViewById(R.id.pp_baby_growth_analysis_tab_3);
		tabLayout.setBackgroundColor(getResources().getColor(R.color.weight_bg));
		TextView weightText111 = (TextView) tabLayout.findViewById(R.id.pp_baby_growth_analysis_tab_text_1);
		mHeadText1 = (TextView) tabLayout.findViewById(R.id.pp_baby_growth_analysis_tab_text_2);
		mHeadText2 = (TextView) tabLayout.findViewById(R.id.pp_baby_growth_analysis_tab_text_3);
		mHeadText3 = (TextView) tabLayout.findViewById(R.id.pp_baby_growth_analysis_tab_text_4);
		weightText111.setTextColor(getResources().getColor(R.color.text_color_555));
		mHeadText1.setTextColor(getResources().getColor(R.color.text_color_222));
		mHeadText2.setTextColor(getResources().getColor(R.color.text_color_222));
		mHeadText3.setTextColor(getResources().getColor(R.color.text_color_222));
		weightText111.setText("头围");
		
		mTabLayoutBmi = (LinearLayout) findViewById(R.id.pp_baby_growth_analysis_tab_4);
		TextView weightText1111 = (TextView) mTabLayoutBmi.findViewById(R.id.pp_baby_growth_analysis_tab_text_1);
		mBmiText1 = (TextView) mTabLayoutBmi.findViewById(R.id.pp_baby_growth_analysis_tab_text_2);
		mBmiText2 = (TextView) mTabLayoutBmi.findViewById(R.id.pp_baby_growth_analysis_tab_text_3);
		mBmiText3 = (TextView) mTabLayoutBmi.findViewById(R.id.pp_baby_growth_analysis_tab_text_4);
		weightText1111.setTextColor(getResources().getColor(R.color.text_color_555));
		mBmiText1.setTextColor(getResources().getColor(R.color.text_color_222));
		mBmiText2.setTextColor(getResources().getColor(R.color.text_color_222));
		mBmiText3.setTextColor(getResources().getColor(R.color.text_color_222));
		weightText1111.setText("BMI");
		
		mGaussHeightBtn = (TextView) findViewById(R.id.pp_baby_growth_analysis_gauss_height);
		mGaussWeightBtn = (TextView) findViewById(R.id.pp_baby_growth_analysis_gauss_weight);
		mGaussHeadBtn = (TextView) findViewById(R.id.pp_baby_growth_analysis_gauss_head);
		mGaussHeightBtn.setOnClickListener(this);
		mGaussWeightBtn.setOnClickListener(this);
		mGaussHeadBtn.setOnClickListener(this);
		
		mCurveHeightBtn = (TextView) findViewById(R.id.pp_baby_growth_analysis_curve_height);
		mCurveWeightBtn = (TextView) findViewById(R.id.pp_baby_growth_analysis_curve_weight);
		mCurveHeadBtn = (TextView) findViewById(R.id.pp_baby_growth_analysis_curve_head);
		mCurveBmiBtn = (TextView) findViewById(R.id.pp_baby_growth_analysis_curve_bmi);
		mCurveHeightBtn.setOnClickListener(this);
		mCurveWeightBtn.setOnClickListener(this);
		mCurveHeadBtn.setOnClickListener(this);
		mCurveBmiBtn.setOnClickListener(this);
		mScrollView.setOnScrollListener(this);
		
		// Both tab groups start with the height tab selected, matching page 0 of each pager.
		resetGaussBtn(mGaussHeightBtn);
		resetCurveBtn(mCurveHeightBtn);
		mGauss_Distribution_Pager = (ViewPager) findViewById(R.id.gauss_distribution_pager); 
		mGaussianView_height = (View) new GaussianDistributionView(this,null);
		mGaussianView_weight = (View) new GaussianDistributionView(this,null);
		mGaussianView_headover = (View) new GaussianDistributionView(this,null);
		gauss_list.add(mGaussianView_height);
		gauss_list.add(mGaussianView_weight);
		gauss_list.add(mGaussianView_headover);
		mGauss_Distribution_Pager.setAdapter(new GaussViewPagerAdapter());
		// Keeps the tab highlight in step when the user swipes the Gaussian pager instead of
		// tapping a tab.
		mGauss_Distribution_Pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int position) {
				if(position==0)
					resetGaussBtn(mGaussHeightBtn);
				else if(position==1)
					resetGaussBtn(mGaussWeightBtn);
				else if(position==2)
					resetGaussBtn(mGaussHeadBtn);
			}
			
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				
			}
			
			@Override
			public void onPageScrollStateChanged(int state) {
				
			}
		});
		
		// Tapping this button scrolls the page so that the picture section sits at the top.
		mGaussBtn = (TextView) findViewById(R.id.pp_baby_growth_analysis_gauss_btn);
		mGaussBtn.setOnClickListener(this);
		mCurve_pager = (ViewPager) findViewById(R.id.curve_pager);
		//理论建议的布局
		advice_itemLL = (LinearLayout) findViewById(R.id.advice_item);//理论建议单独的布局，方便后期动态添加view
		growth_result_ll = (LinearLayout) findViewById(R.id.growth_result_ll);//理论建议的最大布局，方便类型判断
		growth_result_tip_ll= (LinearLayout) findViewById(R.id.growth_result_tip_ll);
		growth_result_tip_ll.setOnClickListener(this);
		growth_result_tip_text= (TextView) findViewById(R.id.growth_result_tip_text);
		growth_result_maintitle = (TextView) findViewById(R.id.growth_result_maintitle);//主标题  
		
		mDateFrom = (TextView) findViewById(R.id.pp_baby_growth_analysis_curve_from);
		mDateFrom.setOnClickListener(this);
		mAskExpert = (TextView) findViewById(R.id.pp_baby_growth_analysis_curve_ask);
		mAskExpert.setOnClickListener(this);
		mPicLayout = (LinearLayout)findViewById(R.id.pp_baby_growth_analysis_picture_ll);
		mPicTitle = (TextView)findViewById(R.id.pp_baby_growth_analysis_picture_title);
		mPicGridView = (WrapContentGridView)findViewById(R.id.pp_baby_growth_analysis_picture_list);
		
		mSendPicLayout = (RelativeLayout)findViewById(R.id.pp_baby_growth_analysis_picture_bt_ll);
		mSendPicBtn = (LinearLayout)findViewById(R.id.pp_baby_growth_analysis_picture_bt);
		mSendPicTitle = (TextView)findViewById(R.id.pp_baby_growth_analysis_picture_bt_txt);
	}
	

	/**
	 * Sets all three Gaussian tabs to normal and then marks the given one; passing one of these
	 * three keeps exactly one tab selected.
	 */
	private void resetGaussBtn(TextView button) {
		mGaussHeightBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.pp_baby_growth_analysis_tab_normal));
		mGaussWeightBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.pp_baby_growth_analysis_tab_normal));
		mGaussHeadBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.pp_baby_growth_analysis_tab_normal));
		mGaussHeightBtn.setTextColor(getResources().getColor(R.color.text_color_999));
		mGaussWeightBtn.setTextColor(getResources().getColor(R.color.text_color_999));
		mGaussHeadBtn.setTextColor(getResources().getColor(R.color.text_color_999));
		
		button.setBackgroundDrawable(getResources().getDrawable(R.drawable.pp_baby_growth_analysis_tab_select));
		button.setTextColor(getResources().getColor(R.color.weight_text_color));
		
	}
	
	/**
	 * Same as resetGaussBtn, applied to the four curve tabs.
	 */
	private void resetCurveBtn(TextView button) {
		mCurveHeightBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.pp_baby_growth_analysis_tab_normal));
		mCurveWeightBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.pp_baby_growth_analysis_tab_normal));
		mCurveHeadBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.pp_baby_growth_analysis_tab_normal));
		mCurveBmiBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.pp_baby_growth_analysis_tab_normal));
		mCurveHeightBtn.setTextColor(getResources().getColor(R.color.text_color_999));
		mCurveWeightBtn.setTextColor(getResources().getColor(R.color.text_color_999));
		mCurveHeadBtn.setTextColor(getResources().getColor(R.color.text_color_999));
		mCurveBmiBtn.setTextColor(getResources().getColor(R.color.text_color_999));
		button.setBackgroundDrawable(getResources().getDrawable(R.drawable.pp_baby_growth_analysis_tab_select));
		button.setTextColor(getResources().getColor(R.color.weight_text_color));
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		if(mFrom > 0){
			// The source value is sent as the first field of a pipe-separated statistics string.
			ToolCollecteData.collectStringData(this, "21436",mFrom+"| | | | ");
		}
		// The dialog stays up until onSuccess or onFault cancels it.
		loadingDialog.show();
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		params.put("mvc", "1");
        params.put("report_id", report_id); 
		requestData(new LmbRequestRunabel(PPBabyGrowthAnalysisActivity.this, 0, PregDefine.host+"/preg-baby/detail", params, PPBabyGrowthAnalysisActivity.this));
	}
	
	
	
	@Override
	public void onClick(View view) {
		if (view == mBackBtn) {
			onBackPressed();
		}
		else if(view == mGrow_detail_share){
			ToolCollecteData.collectStringData(PPBabyGrowthAnalysisActivity.this, "21438");
			if(fayuShare != null)
				fayuShare.showDialog();
		}else if(view == mGaussHeightBtn) {
			resetGaussBtn(mGaussHeightBtn);
			// Setting the page here also fires onPageSelected, which reapplies the same tab
			// highlight.
			mGauss_Distribution_Pager.setCurrentItem(0, true);
		}else if(view == mGaussWeightBtn) {
			resetGaussBtn(mGaussWeightBtn);
			mGauss_Distribution_Pager.setCurrentItem(1, true);
		}else if(view == mGaussHeadBtn) {
			resetGaussBtn(mGaussHeadBtn);
			mGauss_Distribution_Pager.setCurrentItem(2, true);
		}else if(view == mCurveHeightBtn) {
			
			resetCurveBtn(mCurveHeightBtn);
			// onPageSelected also stores the new position in pageIndex, so the choice survives a
			// reload.
			mCurve_pager.setCurrentItem(0);
		}else if(view == mCurveWeightBtn) {
			resetCurveBtn(mCurveWeightBtn);
			mCurve_pager.setCurrentItem(1);
		}else if(view == mCurveHeadBtn) {
			resetCurveBtn(mCurveHeadBtn);
			mCurve_pager.setCurrentItem(2);
		}else if(view == mCurveBmiBtn) {
			resetCurveBtn(mCurveBmiBtn);
			mCurve_pager.setCurrentItem(3);
		}else if(view == mAskExpert) {
			AppManagerWrapper.getInstance().getAppManger(). startExpertList(PPBabyGrowthAnalysisActivity.this, -1, "2", "14");
		}else if (view == mCorrectAge) {
			// The corrected-age page opens only when the report and its link are both present;
			// otherwise the tap does nothing.
			if (mBabyGrowthBean!=null && mBabyGrowthBean.babyInfo!=null && mBabyGrowthBean.babyInfo.correct_h5!=null) {
				WebViewAct.startInstance(this, mBabyGrowthBean.babyInfo.correct_h5);
			}
		}else if(view == mDateFrom) {
			WebViewAct.startInstance(this, mBabyGrowthBean.H5.h5_url);
		}else if(view == mSendPicBtn) {
			// mSendPicBtn gets its listener only in setTopicShowData, after baby_report_show was
			// found non-null, so bean is set here.
			PPFetusSummaryHealthyShowBean bean = mBabyGrowthBean.baby_report_show;
			// A tid that is empty or "0" means no topic exists yet: the publish screen opens, with
			// the statistics flag "1". An existing tid opens that topic instead, with the flag
			// "2".
			if(ToolString.isEmpty(bean.tid) || "0".equals(bean.tid)) {
				ToolCollecteData.collectStringData(this, "21440","1| | | | ");
				// After publishing, the topic broadcast or onActivityResult reloads this report.
				PublishNormalTopicAct.startInstanceGame(PPBabyGrowthAnalysisActivity.this, bean.bid, bean.topic_title_bold,  bean.topic_title_light,bean.default_content, 112, report_id,31);
			} else {
				ToolCollecteData.collectStringData(this, "21440","2| | | | ");
				AppManagerWrapper.getInstance().getAppManger().startTopicDetail(PPBabyGrowthAnalysisActivity.this, bean.tid, 80);
			}
		}else if(view == mGaussBtn) {
			
			mScrollView.smoothScrollTo(0,mPicLayout.getTop());
			// Focus goes back to the scroll view after the smooth scroll.
			mScrollView.requestFocus();
		}else if (view == growth_result_tip_ll) {
			// Opens the growth screen for this report when the advice tip is tapped.
			PPMainLauncher.growthMainAct(PPBabyGrowthAnalysisActivity.this, report_id);
		}
	}

	@Override
	public void onSuccess(int what, String url, Map<String, String> params, String xml) {
		loadingDialog.cancel();
		LmbRequestResult result = GsonParser.parseLmbResult(xml,PPBabyGrowthAnalysisBean.class);
		if("0".equals(result.ret)) {
			mErrorPage.hideErrorPage();
			mBabyGrowthBean = (PPBabyGrowthAnalysisBean) result.data;
			// Curves are rebuilt before the saved page is reapplied, because setCurveData replaces
			// the pager adapter.
			setShareData();
			setNormalData();
			setCurveData();
			setTopicShowData();
			mCurve_pager.setCurrentItem(pageIndex);
			// The scroll view takes focus after the sections are filled.
			mScrollView.requestFocus();
		} else {
			showShortToast(result.msg);
			// On failure, the server message appears both as a toast and on the no-content error
			// page.
			mErrorPage.showNoContentError(result.msg);
		}
	}
	
	@Override
	public void onFault(int what, String url, String xml) {
		loadingDialog.cancel();
		showShortToast(R.string.request_failed);
		mErrorPage.showNotNetWorkError();
	}
	/**
	 * Avatar options: default_pic while loading, for an empty URI and on failure; caching in
	 * memory and on disk; RGB_565 uses 2 bytes per pixel instead of 4. The 360-pixel corner radius
	 * rounds the face image.
	 */
	private DisplayImageOptions options_head_565 = new DisplayImageOptions.Builder()
	.showImageOnLoading(R.drawable.default_pic).showImageForEmptyUri(R.drawable.default_pic)
	.showImageOnFail(R.drawable.default_pic)
	.cacheInMemory(true).cacheOnDisc(true).bitmapConfig(Bitmap.Config.RGB_565).displayer(new RoundedBitmapDisplayer(360)).build();
	
	/**
	 * Reads babyInfo, measureChartData with its four items, and normalGraphData without null
	 * checks, so a successful response must contain all of them. is_early_birth must also be
	 * non-null, because equals is called on it.
	 */
	private void setNormalData() {
		//基础数据
		PPBabyGrowthAnalysisBean.PPBabyInfo babyInfo = mBabyGrowthBean.babyInfo;
		
		//头像
		if (!TextUtils.isEmpty(babyInfo.face_icon)) {
			imageLoader.displayImage(babyInfo.face_icon, mFace,options_head_565);
		}
		
		//昵称
		setText(mName, babyInfo.nick_name);
		//性别
		if ("1".equals(babyInfo.gender)) {
			// A gender of "1" shows the girl icon; any other value, null included, shows the boy
			// icon.
			mName.setCompoundDrawablesWithIntrinsicBounds(null, null, this.getResources().getDrawable(R.drawable.pp_baby_growth_analysis_girl), null);
		}else {
			mName.setCompoundDrawablesWithIntrinsicBounds(null, null, this.getResources().getDrawable(R.drawable.pp_baby_growth_analysis_boy), null);
		}
		
		//实际年龄
		String koho = "";
		koho="实际年龄：";
		setText(mRealAge, koho+babyInfo.real_age);
		//矫正年龄
		if (!TextUtils.isEmpty(babyInfo.correct_age)) {
			mCorrectAge.setVisibility(View.VISIBLE);
			setText(mCorrectAge, "矫正年龄："+babyInfo.correct_age);
		} else {
			mCorrectAge.setVisibility(View.GONE);
		}
		
		//时间
		if (!TextUtils.isEmpty(babyInfo.report_time)) {
			setText(mTime, "报告时间："+babyInfo.report_time);
			mTime.setVisibility(View.VISIBLE);
		} else {
			mTime.setVisibility(View.GONE);
		}
		
		//数据统计
		PPBabyGrowthAnalysisBean.PPCharData dateSta = mBabyGrowthBean.measureChartData;

		mDateFrom.setOnClickListener(this);
		//数据统计start
		if (babyInfo.is_early_birth.equals("0")) {//不是早产
			// When is_early_birth is "0", the fourth column (corrected percentile) is hidden in
			// the header row and in all four data rows. Any other value shows it.
			findViewById(R.id.pp_baby_growth_analysis_tab).findViewById(R.id.pp_baby_growth_analysis_tab_text_4).setVisibility(View.GONE);
			mHeightText3.setVisibility(View.GONE);
			mHeadText3.setVisibility(View.GONE);
			mWeightText3.setVisibility(View.GONE);
			mBmiText3.setVisibility(View.GONE);
		}else {
			findViewById(R.id.pp_baby_growth_analysis_tab).findViewById(R.id.pp_baby_growth_analysis_tab_text_4).setVisibility(View.VISIBLE);
			mHeightText3.setVisibility(View.VISIBLE);
			mHeadText3.setVisibility(View.VISIBLE);
			mWeightText3.setVisibility(View.VISIBLE);
			mBmiText3.setVisibility(View.VISIBLE);
		}
		
		//身高
		PPBabyGrowthAnalysisBean.PPCharDataItem heightMeasureData = mBabyGrowthBean.measureChartData.height;
		// The real and percentile strings are shown as received; setText turns null or empty
		// values into blank cells.
		setText(mHeightText1, heightMeasureData.real);
		setText(mHeightText2, heightMeasureData.real_percent);
		setText(mHeightText3, heightMeasureData.correct_percent);
		
		
		//体重
		PPBabyGrowthAnalysisBean.PPCharDataItem weightMeasureData = mBabyGrowthBean.measureChartData.weight;
		setText(mWeightText1, weightMeasureData.real);
		setText(mWeightText2, weightMeasureData.real_percent);
		setText(mWeightText3, weightMeasureData.correct_percent);
		
		//头围
		PPBabyGrowthAnalysisBean.PPCharDataItem headMeasureData = mBabyGrowthBean.measureChartData.head_perimeter;
		setText(mHeadText1, headMeasureData.real);
		setText(mHeadText2, headMeasureData.real_percent);
		setText(mHeadText3, headMeasureData.correct_percent);
		
		//BMI
		PPBabyGrowthAnalysisBean.PPCharDataItem bmiMeasureData = mBabyGrowthBean.measureChartData.bmi;
		setText(mBmiText1, bmiMeasureData.real);
		setText(mBmiText2, bmiMeasureData.real_percent);
		setText(mBmiText3, bmiMeasureData.correct_percent);
		//数据统计end
		//动态标题
		mAskExpert.setText("对结果有疑问?儿科专家1对1解答");
		//理论建议
		if(mBabyGrowthBean.assessment!=null){
			if(mBabyGrowthBean.assessment.title!=null){
				// The title is rendered as HTML.
				mDes.setText(Html.fromHtml(mBabyGrowthBean.assessment.title));
				if(mBabyGrowthBean.assessment.content!=null&&mBabyGrowthBean.assessment.content.size()>0){
					if(advice_itemLL!=null){
						// The old items are removed first, so a reload does not add the advice
						// lines twice.
						advice_itemLL.removeAllViews();
					}
					for (String str:mBabyGrowthBean.assessment.content) {
						LayoutInflater mInflater = getLayoutInflater();
						View view = mInflater.inflate(R.layout.pp_baby_growth_alaysis_result_item, null);
						TextView advice_item_text = (TextView) view.findViewById(R.id.advice_item_text);
						advice_item_text.setText(str);
						// Padding is set in raw pixels, here 10 on the left and 40 at the bottom.
						advice_item_text.setPadding(10, 0, 0, 40);
						advice_itemLL.addView(view);
					}
				}else{
					// With no advice lines the list is hidden, and the main title is hidden too
					// when the title is the empty string.
					advice_itemLL.setVisibility(View.GONE);
					if(mBabyGrowthBean.assessment.title.equals("")){
						growth_result_maintitle.setVisibility(View.GONE);
					}
				}
				
				if(mBabyGrowthBean.assessment.tip!=null&&!mBabyGrowthBean.assessment.tip.equals("")){
					growth_result_tip_ll.setVisibility(View.VISIBLE);
					// The fixed suffix is coloured from its first index to the end. For example, a
					// tip of "A" gives "A快去记录吧 >" and the span covers indexes 1 to 7. If the tip
					// itself contained the suffix, colouring would start at that earlier copy.
					String content = mBabyGrowthBean.assessment.tip+"快去记录吧 >";
					SpannableStringBuilder style=new SpannableStringBuilder(content);
		        	style.setSpan(new ForegroundColorSpan(Color.parseColor("#50d0c6")),content.indexOf("快去记录吧 >"),content.length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		        	growth_result_tip_text.setText(style);
				}else{
					growth_result_tip_ll.setVisibility(View.GONE);
				}
				
			}else{
				growth_result_ll.setVisibility(View.GONE);
			}
		}else{
			growth_result_ll.setVisibility(View.GONE);
		}
		
		//高斯分布的值设置
		((GaussianDistributionView)mGaussianView_height).setCurrentValue(mBabyGrowthBean.normalGraphData.height);
		((GaussianDistributionView)mGaussianView_weight).setCurrentValue(mBabyGrowthBean.normalGraphData.weight);
		((GaussianDistributionView)mGaussianView_headover).setCurrentValue(mBabyGrowthBean.normalGraphData.head_perimeter);

	}

	/**
	 * 根据话题展示数据
	 */
	private void setTopicShowData(){
		// Without topic data the send-button row is hidden and the picture section stays visible.
		if(mBabyGrowthBean==null||mBabyGrowthBean.baby_report_show==null){//没有话题数据
			mSendPicLayout.setVisibility(View.GONE);
			mPicLayout.setVisibility(View.VISIBLE);
			return;
		}
		
		mSendPicLayout.setVisibility(View.VISIBLE);
		mSendPicTitle.setText(mBabyGrowthBean.baby_report_show.button_name);
		((ImageView)findViewById(R.id.pp_baby_growth_analysis_picture_bt_img)).setVisibility("0".equals(mBabyGrowthBean.baby_report_show.is_show_picture) ? View.VISIBLE : View.GONE);
		mSendPicBtn.setOnClickListener(this);
		
		// An empty or null picture list hides the picture section.
		if(mBabyGrowthBean.baby_report_show.list == null || mBabyGrowthBean.baby_report_show.list.size() <= 0) {
			mPicLayout.setVisibility(View.GONE);
		} else {
			mPicLayout.setVisibility(View.VISIBLE);
			mPicTitle.setText(mBabyGrowthBean.baby_report_show.module_name);
			
			if(mShowPicAdapter == null) {
				mShowPicAdapter = new PPFetusSummaryShowPictureAdapter(this, mBabyGrowthBean.baby_report_show.list,"");
				mPicGridView.setAdapter(mShowPicAdapter);
				mPicGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
						// The list is read from the current report at click time, so it reflects
						// the newest load even though the listener was set once.
						PPFetusSummaryHealthyShowItemBean bean = mBabyGrowthBean.baby_report_show.list.get(position);
						// The tid is sent as the first field of a pipe-separated statistics
						// string.
						ToolCollecteData.collectStringData(PPBabyGrowthAnalysisActivity.this, "21439",bean.tid+ "| | | | ");
						AppManagerWrapper.getInstance().getAppManger().startTopicDetail(PPBabyGrowthAnalysisActivity.this, bean.tid, 80);
					}
				});
			} else
				mShowPicAdapter.changeDatas(mBabyGrowthBean.baby_report_show.list);
			// Focus leaves the grid after it is filled; onSuccess then gives focus to the scroll
			// view.
			mPicGridView.clearFocus();
		}
	}
	
	/**
	 * Turns null or empty text into "", so a missing value never leaves stale text from an earlier
	 * load.
	 */
	private void setText(TextView view, String str) {
		if (!TextUtils.isEmpty(str)) {
			view.setText(str);
		} else {
			view.setText("");
		}
	}
	
	/**
	 * 显示曲线图
	 */
	private void setCurveData() {
		if(curve_list.size()>0){
			curve_list.clear();
		}
		mCurveView_height = (View) new BabyGrowthCurveView(this,null,mBabyGrowthBean.babyInfo.is_early_birth);
		mCurveView_weight = (View) new BabyGrowthCurveView(this,null,mBabyGrowthBean.babyInfo.is_early_birth);
		mCurveView_headover = (View) new BabyGrowthCurveView(this,null,mBabyGrowthBean.babyInfo.is_early_birth);
		mCurveView_bmi = (View) new BabyGrowthCurveView(this,null,mBabyGrowthBean.babyInfo.is_early_birth);
		curve_list.add(mCurveView_height);
		curve_list.add(mCurveView_weight);
		curve_list.add(mCurveView_headover);
		curve_list.add(mCurveView_bmi);
		mCurve_pager.setAdapter(new CureViewPagerAdapter());
		mCurve_pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int position) {
				// Recording the position here lets onSuccess return to the same curve after the
				// next reload.
				pageIndex = position;
				if(position==0)
					resetCurveBtn(mCurveHeightBtn);
				else if(position==1)
					resetCurveBtn(mCurveWeightBtn);
				else if(position==2)
					resetCurveBtn(mCurveHeadBtn);
				else if(position==3)
					resetCurveBtn(mCurveBmiBtn);
			}
			
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				
			}
			
			@Override
			public void onPageScrollStateChanged(int state) {
				
			}
		});
		//身高
		setCureData((BabyGrowthCurveView) mCurveView_height, mBabyGrowthBean.curveGraphData.height);
		//体重
		setCureData((BabyGrowthCurveView) mCurveView_weight, mBabyGrowthBean.curveGraphData.weight);
		//头围
		setCureData((BabyGrowthCurveView) mCurveView_headover, mBabyGrowthBean.curveGraphData.head_perimeter);
		//bmi
		setCureData((BabyGrowthCurveView) mCurveView_bmi, mBabyGrowthBean.curveGraphData.bmi);
	}

	/**
	 * Draws the reference range first, then adds the baby's own points to the same view.
	 */
	public void setCureData(BabyGrowthCurveView curveView,PPBabyGrowthAnalysisBean.PPCurveDataItem data){
		showRangeData(curveView, data);
		//孩子的数据显示
		setCurveData(curveView,data);
	}
	
	private void showRangeData(BabyGrowthCurveView curveView,PPBabyGrowthAnalysisBean.PPCurveDataItem data){

		// Each row of list holds an X label first, then one value for each reference curve.
		List<List<String>> lists = data.list;
		List<String> barX = new ArrayList<String>();
		List<String> barY = new ArrayList<String>();
		// The local names are crossed, but the call below pairs unitY with the Y labels and unitX
		// with the X labels.
		String labelX = data.unitY;
		String labelY = data.unitX;
		// The step is truncated to an int. With maxY 100 and minY 40 it is (100-40)/5 = 12, giving
		// the labels 100, 88, 76, 64, 52 and then 40 from the next step. A range smaller than 5
		// gives a step of 0, so the first five labels all equal maxY.
		int interval = (int)((Float.valueOf(data.maxY)-Float.valueOf(data.minY))/5);
		for(int i=0;i<5;i++){
			int y = (int)(Float.valueOf(data.maxY)-i*interval);
			barY.add(String.valueOf(y));
		}
		//添加一个最小的值
		int min = Float.valueOf(data.minY).intValue();
		barY.add(String.valueOf(min));
				
		for(int i=0;i<lists.size();i++){
			barX.add(lists.get(i).get(0));
		}
		
		//设置坐标点的标注
		curveView.setCoordinateAttribute(labelX, barY, labelY, barX);
		//曲线图中的曲线的数据填充
		List<List<BabyCurvePointBean>> temps = new ArrayList<List<BabyCurvePointBean>>();
		//数据重新设置
		int length = lists.get(0).size()-1;
		for(int i=0;i<length;i++){
			List<BabyCurvePointBean> temp = new ArrayList<BabyCurvePointBean>();
			temps.add(temp);
		}
		
		for(int i=0;i<lists.size();i++){
			List<String> item = lists.get(i);
			//每行第一项是横坐标，其余数值倒序分配到各条曲线
			for(int j=0;j<item.size()-1;j++){
				BabyCurvePointBean babyCurvePointBean = new BabyCurvePointBean();
				babyCurvePointBean.weight = Float.valueOf(item.get((item.size()-1)-j));//浮点
				temps.get(j).add(babyCurvePointBean);
			}
		}
		
		curveView.setRangeData(temps);
	}
	
	/**
	 * 设置孩子的数据
	 */
	private void setCurveData(BabyGrowthCurveView curveView,PPBabyGrowthAnalysisBean.PPCurveDataItem data) {

		if(data.realList==null){
			// Without real points, the method returns before drawing anything for the baby.
			return;
		}
		//真实值
		List<BabyCurvePointBean> pointDatas = new ArrayList<BabyCurvePointBean>();
		for(int i=0;i<data.realList.size();i++){
			BabyCurvePointBean point = new BabyCurvePointBean();
			point.x = Float.valueOf(data.realList.get(i).get(0));
			point.weight = Float.valueOf(data.realList.get(i).get(1));
			pointDatas.add(point);
		}
		
		//校正值
		if(data.correct==null){
			// The view's setCurveData is reached only when both realList and correct are present.
			return;
		}

		List<BabyCurvePointBean> pointDatas1 = new ArrayList<BabyCurvePointBean>();
		for(int k=0;k<data.correct.size();k++){
			BabyCurvePointBean point = new BabyCurvePointBean();
			point.x = Float.valueOf(data.correct.get(k).get(0));
			point.weight = Float.valueOf(data.correct.get(k).get(1));
			point.tag = Float.valueOf(data.correct.get(k).get(2)).intValue();
			pointDatas1.add(point);
		}
		
		// The real points and the corrected points are passed together as two series.
		curveView.setCurveData(pointDatas, pointDatas1);
	}
	
	/**
	 * Serves the fixed Gaussian views. Each page's key object is its own view, so isViewFromObject
	 * is an identity check, and destroyItem removes the same view that instantiateItem added.
	 */
	private class GaussViewPagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return gauss_list.size();
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView(gauss_list.get(position));
		}

		@Override
		public int getItemPosition(Object object) {
			// The default result keeps pages in place on a data change; the curve pager gets a new
			// adapter instead.
			return super.getItemPosition(object);
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			container.addView(gauss_list.get(position));
			return gauss_list.get(position);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}
	}
	/**
	 * Same scheme over curve_list; a new instance is created on every load, after the list has
	 * been refilled.
	 */
	private class CureViewPagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return curve_list.size();
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView(curve_list.get(position));
		}

		@Override
		public int getItemPosition(Object object) {
			return super.getItemPosition(object);
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			container.addView(curve_list.get(position));
			return curve_list.get(position);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}
	}
	
	@Override
	public void onScroll(int scrollY) {
		int minSpace = 255;
		if(scrollY < minSpace){
			pp_baby_growth_analysis_title_layout.getBackground().mutate().setAlpha(scrollY);
			title_bar.getBackground().mutate().setAlpha(scrollY);
			mTitle.setTextColor(Color.WHITE);
			mBackBtn.setImageResource(R.drawable.back);
			mGrow_detail_share.setImageResource(R.drawable.pp_v5010_navigationbar_share_button_white);
			bottom_line.setVisibility(View.GONE);
		}else{
			pp_baby_growth_analysis_title_layout.getBackground().mutate().setAlpha(255);
			title_bar.getBackground().mutate().setAlpha(255);
			mTitle.setTextColor(0xff222222);
			mBackBtn.setImageResource(R.drawable.button_back_hig);
			mGrow_detail_share.setImageResource(R.drawable.pp_v5010_navigationbar_share_button);
			bottom_line.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * Colours the first match of ext inside str. For example, "Top 20%" with ext "20%" spans
	 * indexes 4 to 7. If ext is not found, indexOf returns -1 and setSpan throws.
	 */
	public static CharSequence setColor(String str, String ext) {
		SpannableStringBuilder style=new SpannableStringBuilder(str);
		style.setSpan(new ForegroundColorSpan(Color.parseColor("#fca15e")),str.indexOf(ext),str.indexOf(ext)+ext.length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		return style;
	}

	//分享的数据
	private void setShareData() {
		// With no share block in the response, the share button is hidden. The report URL is used
		// both as share id and as link, and bbid falls back to a single space when no value is
		// stored.
		if(mBabyGrowthBean!=null && mBabyGrowthBean.share!=null){
			mGrow_detail_share.setVisibility(View.VISIBLE);
			fayuShare.shareId=mBabyGrowthBean.share.url;
			fayuShare.shareLink=mBabyGrowthBean.share.url;
			fayuShare.shareTitle=mBabyGrowthBean.share.title;
			fayuShare.shareThumb=mBabyGrowthBean.share.pic;
			fayuShare.shareContent=mBabyGrowthBean.share.content;
			fayuShare.bbid=preferenceUtil.getString("loginUser_bbid", " ");
			fayuShare.eventId="10171";
		}else{
			mGrow_detail_share.setVisibility(View.GONE);
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data){
		super.onActivityResult(requestCode, resultCode, data);
		// A result from the publish screen marks the growth main screen for update and reloads
		// this report.
		if(requestCode == PublishNormalTopicAct.GameRequestCode){
			PPBabyGrowthMainActivity.mIsUpdate = true;
			loadingDialog.show();
			LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
			params.put("mvc", "1");
            params.put("report_id", report_id); 
			requestData(new LmbRequestRunabel(PPBabyGrowthAnalysisActivity.this, 0, PregDefine.host+"/preg-baby/detail", params, PPBabyGrowthAnalysisActivity.this));
		}
		//tencent回调
		try{
			// Every result is also passed to the Tencent SDK for its share callbacks; any
			// exception it throws is only printed.
			com.tencent.tauth.Tencent.onActivityResultData(requestCode, resultCode, data, null);
		}catch(Exception e){
			e.printStackTrace();
		}
		
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the registerReceiver call in onCreate.
		unregisterReceiver(sendTopicReceiver);
	}
	//发布话题后发送的广播
	private BroadcastReceiver sendTopicReceiver = new BroadcastReceiver() {
		
		@Override
		public void onReceive(Context context, Intent intent) {
			loadingDialog.show();
			LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
			params.put("mvc", "1");
	        params.put("report_id", report_id); 
			requestData(new LmbRequestRunabel(PPBabyGrowthAnalysisActivity.this, 0, PregDefine.host+"/preg-baby/detail", params, PPBabyGrowthAnalysisActivity.this));
		}
	};
	
	
	
	
}
