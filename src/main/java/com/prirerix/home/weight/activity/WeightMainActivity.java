/*
 * Hosts two weight-entry screens as tabs and styles its own pair of labels to act as the tab
 * switcher. The static starters pack mode flags, date stamps and an optional default weight into
 * the intent. onCreate reads them and builds the left and right tabs, choosing their content by
 * the baby-holding flag, then opens the tab named by a saved entry-type preference. Each label tap
 * goes through btnClickAndChangeView and then logs an event whose payload depends on mode,
 * pregnancy state and whether a record exists.
 */
package com.prirerix.home.weight.activity;

import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import com.prirerix.home.R;
import com.prirerix.home.main.baby.growth.PPBabyGrowthEnteringActivity;
import com.prirerix.home.utils.PreferenceUtil;
import com.prirerix.home.utils.PregHomeTools;
import com.prirerix.home.weight.WeightPreferenceKeys;
import com.lanravo.base.BaseTools;

@SuppressWarnings("deprecation")
/**
 * @des 体重录入通用Tab页
 */
public class WeightMainActivity extends TabActivity implements View.OnClickListener {

	/**
	 * These tags serve both as keys for setCurrentTabByTag and as the indicator text.
	 */
	private final String  Tag_Left  = "tag_left";
	private final String Tag_Right = "tag_Right";

	private TextView     mTabLeft, mTabRight, mHistory;
	private ImageView    mBack;
	private TabHost      mTabHost  = null;
	/**** 体重记录方式 ***/
	private boolean      mIsClaspBaby  = false;
	private boolean		isMother = true;
	private int minDateStamp;
	private int selectDateStamp;
	
	public static void startInstance(Context context, boolean isMother, boolean mIsClaspBaby,int minD,int selectD) {
		Intent intent = new Intent();
		intent.setClass(context, WeightMainActivity.class); 
 		// With SINGLE_TOP, a launch while this activity is already on top reuses it, so onCreate
 		// does not run and the new extras are not read.
 		intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		intent.putExtra("isMother", isMother);
		intent.putExtra("isClaspBaby", mIsClaspBaby);
		intent.putExtra("minDateStamp", minD);
		intent.putExtra("selectDateStamp", selectD);
		context.startActivity(intent); 
	} 
	private String defWeight;
	/**
	 * Works like the other starter but also passes defWeight, which the left tab receives in
	 * mother mode; the other starter leaves it null.
	 */
	public static void startInstance(Context context, boolean isMother, boolean mIsClaspBaby,int minD,int selectD, String defWeight) {
		Intent intent = new Intent();
		intent.setClass(context, WeightMainActivity.class); 
 		intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		intent.putExtra("isMother", isMother);
		intent.putExtra("isClaspBaby", mIsClaspBaby);
		intent.putExtra("minDateStamp", minD);
		intent.putExtra("selectDateStamp", selectD);
		intent.putExtra("defWeight", defWeight);
		context.startActivity(intent); 
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTheme(R.style.Theme_Tabhost);
		setContentView(R.layout.weight_main_activity);
		initViews();

		// The extras must be read before the tabs are added, because the tab contents are built
		// from them. The intent default for isClaspBaby is true, unlike the field's initial false.
		if (getIntent() != null) {
		    isMother = getIntent().getBooleanExtra("isMother", true);
			mIsClaspBaby = getIntent().getBooleanExtra("isClaspBaby", true);//是否是抱婴儿录入
			this.minDateStamp = getIntent().getIntExtra("minDateStamp", 0);
			this.selectDateStamp = getIntent().getIntExtra("selectDateStamp", 0);
			this.defWeight = getIntent().getStringExtra("defWeight");
		}
		// 设置tab内容
		mTabHost.addTab(mTabHost
				.newTabSpec(Tag_Left)
				.setIndicator(Tag_Left)
				.setContent(
						mIsClaspBaby ? PPBabyGrowthEnteringActivity
								.startInstanceForTab(this)
								: 
								WeightAntenatalDataEnteringMotherActivity.startInstanceForTab(this, minDateStamp, selectDateStamp, defWeight)
									));
		// In baby mode the left tab is the growth entry screen and the right is the baby Bluetooth
		// screen. Otherwise the left is the mother entry screen, given the date stamps and
		// defWeight, and the right is the general Bluetooth screen.
		mTabHost.addTab(mTabHost
				.newTabSpec(Tag_Right)
				.setIndicator(Tag_Right)
				.setContent(
						mIsClaspBaby ? WeightEnteringBluetoothBabyActivity
								.startInstanceForTab(this)
								: WeightEnteringBluetoothActivity
										.startInstanceForTab(this)));
		// A missing preference defaults to "1" and opens the left tab; any other stored value
		// opens the right.
		String mIsManual = PreferenceUtil.getInstance(this).getString(WeightPreferenceKeys.WeightEnteringtype, "1");//1 手动
		String TagStr;
		TagStr = !"1".equals(mIsManual) ? Tag_Right : Tag_Left;
		btnClickAndChangeView(TagStr);
	}

	private void initViews() {
		mTabLeft = (TextView) findViewById(R.id.weight_main_act_left);
		mTabRight = (TextView) findViewById(R.id.weight_main_act_right);
		mBack = (ImageView) findViewById(R.id.weight_main_act_back);
		mHistory = (TextView) findViewById(R.id.weight_main_act_history);
		mTabLeft.setOnClickListener(this);
		mTabRight.setOnClickListener(this);
		mBack.setOnClickListener(this);
		mHistory.setOnClickListener(this);
		// This setup must run before the addTab calls in onCreate, which is why initViews comes
		// first.
		mTabHost = getTabHost();
		mTabHost.setup(getLocalActivityManager());
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onClick(View v) {
		if (v == mTabLeft) {

			btnClickAndChangeView(Tag_Left);
			if (mIsClaspBaby) {
				BaseTools.collectStringData(this, "21222", "2| | | | ");
			} else {
				collection("21213");
			}

		} else if (v == mTabRight) {
			btnClickAndChangeView(Tag_Right);
			if (mIsClaspBaby) {
				BaseTools.collectStringData(this, "21221", "2| | | | ");

			} else {
				collection("21212");
			}
		} else if (v == mBack) {
			finish();
		}else if(v == mHistory){
			// History opens the antenatal view during pregnancy and the baby history otherwise,
			// then logs 21056 or 21045 depending on the mode.
			if(PregHomeTools.isStateOfPregnancy(this)){
				WeightAntenatalDataShowActivity.startInstance(this);
			}else{
			WeightBabyHistoryActivity.startInstance(this, this.mIsClaspBaby);
			}
			if (mIsClaspBaby) {
				BaseTools.collectStringData(this, "21056", "2| | | | ");
			} else {
				collection("21045");
			}
		}
	}

	private void btnClickAndChangeView(String currentTag) {
		if (currentTag.equals(Tag_Left)) {
			mTabHost.setCurrentTabByTag(Tag_Left);
			mTabLeft.setBackgroundResource(R.drawable.weight_btn_shoudong);
			mTabRight.setBackgroundResource(R.drawable.weight_btn_zhineng);
			mTabLeft.setTextColor(0xffffffff);
			mTabRight.setTextColor(0xff50d0c6);
			// The selected label is made unclickable, so tapping it again neither reselects the
			// tab nor logs an event.
			mTabLeft.setClickable(false);
			mTabRight.setClickable(true);
		} else {
			mTabHost.setCurrentTabByTag(Tag_Right);
			mTabLeft.setBackgroundResource(R.drawable.weight_btn_shoudong2);
			mTabRight.setBackgroundResource(R.drawable.weight_btn_zhineng2);
			mTabLeft.setTextColor(0xff50d0c6);
			mTabRight.setTextColor(0xffffffff);
			mTabLeft.setClickable(true);
			mTabRight.setClickable(false);
		}
	}

	/**
	 * Fills the payload's second field from state: pregnancy with a saved record gives "2|2| | |
	 * ", pregnancy without one gives "2|1| | | ", and any other state gives "2|3| | | ". For
	 * example, tapping the right label while pregnant with no record logs 21212 with "2|1| | | ".
	 */
	private void collection(String code) {
		if (PregHomeTools.isStateOfPregnancy(this)) {

			if (PreferenceUtil.getInstance(this).getBoolean(
					WeightPreferenceKeys.WeightHaveRecord, false)) {
				BaseTools.collectStringData(this, code, "2|2| | | ");
			}else{
				BaseTools.collectStringData(this, code, "2|1| | | ");
			}
		} else {
			BaseTools.collectStringData(this, code, "2|3| | | ");
		}
	}
}
