/*
 * Shows a born baby's profile (avatar, nickname, birthday, gender, birth weight, weeks of
 * pregnancy at birth and delivery mode) and lets the user edit it. Data is fetched by the "bbid"
 * extra into mBabyInfo and drawn by showBabyInfo. Each edit goes through a dialog or the bottom
 * wheel drawer, is copied into mBabyInfo, and the whole profile is then posted by saveBaByInfo; a
 * successful save reopens the baby list, broadcasts a refresh and finishes. The avatar takes a
 * separate chain: photo pick and crop, then upload, then a handler message, then addAlbumPhoto. A
 * successful addAlbumPhoto sets picHaveChange, which makes back navigation reopen the baby list.
 */
package com.prirerix.home.main.baby.list;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.prirerix.home.R;
import com.prirerix.home.base.BaseActivity;
import com.prirerix.home.base.PregDefine;
import com.prirerix.home.gsonParser.GsonParser;
import com.prirerix.home.gsonParser.LmbRequestResult;
import com.prirerix.home.main.adapter.WheelAdapter;
import com.prirerix.home.main.bean.PPBabyInfoDetailBean;
import com.prirerix.home.main.common.CommonCache;
import com.prirerix.home.main.common.PPHttpUrl;
import com.prirerix.home.main.common.PPMainLauncher;
import com.prirerix.home.utils.Common;
import com.prirerix.home.utils.PregHomeTools;
import com.prirerix.home.utils.PregImageOption;
import com.prirerix.home.utils.StringUtils;
import com.prirerix.home.widget.ErrorPagerView;
import com.prirerix.home.widget.UpdateBabyNameDialog;
import com.prirerix.home.widget.time.TosAdapterView;
import com.prirerix.home.widget.time.WheelView;
import com.quatevex.weibo.util.TextUtil;
import com.lanravo.base.LmbRequestCallBack;
import com.lanravo.base.LmbRequestRunabel;
import com.lanravo.lib_adv.utils.base.photo.CropOption;
import com.lanravo.lib_adv.utils.base.photo.PhotoReadyHandler;
import com.lanravo.lib_adv.utils.base.photo.SelectPhotoManager;
import com.lanravo.widget.DateTimePickDialogUtil;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 宝宝详情
 */
public class PPBabyDetailBirthActivity extends BaseActivity implements PhotoReadyHandler {
	/**
	 * Request codes that tell onSuccess whether a reply belongs to the profile fetch or to the
	 * profile update.
	 */
	private final int Get_Baby_Info = 0;
	private final int Update_Baby_Info = 1;

	/** 宝宝头像 */
	private RelativeLayout mHeadLayout = null;
	private ImageView mHeadIv = null;
	/** 宝宝昵称 */
	private RelativeLayout mNameTvLayout = null;
	private TextView mNameTv = null;
	/** 生日 */
	private TextView mBirthday = null;
	private RelativeLayout mBirthdayLayout = null;
	/** 性别 */
	private TextView mGender = null;
	private RelativeLayout mGenderLayout = null;
	/** 体重 */
	private TextView mWeight = null;
	private RelativeLayout mWeightLayout = null;
	/** 孕周 */
	private TextView mWeek = null;
	private RelativeLayout mWeekLayout = null;
	/** 分娩方式 */
	private TextView mBirthWay = null;
	private RelativeLayout mBirthWayLayout = null;

	/** 错误提示页 */
	private ErrorPagerView llErrorPage;

	// 宝宝ID
	private String mBabyId = null;
	/** 宝宝信息 */
	private PPBabyInfoDetailBean mBabyInfo = null;
	/** 上传头像记录 */
	private String mPictureUrl = "";
	/** 选择按钮记录 */
	private int clickItemType = 0;

	private String selectedSex = "-1";

	/**
	 * 底部抽屉选择
	 */
	private RelativeLayout select_widget_rl;
	private WheelView wheelView1, wheelView2, wheelView3, wheelView4;
	private TextView tv_wheel_view1, tv_wheel_view2, tv_wheel_view3, tv_wheel_view4, select_wheel_title_tv;
	private Button select_cancle_btn, select_confirm_btn;
	private WheelAdapter wheelAdapter_week, wheelAdapter_weekday, wheelAdapter_weight, wheelAdapter_weight_first,
	        wheelAdapter_pregtype, wheelAdapter_sex;
	ArrayList<String> wheelArrayList_pregtype, wheelArrayList_weight, wheelArrayList_week, wheelArrayList_weekday,
	        wheelArrayList1_weight, wheelArrayList_sex;
	/**
	 * num1 to num4 are the thousands, hundreds, tens and units digits of the birth weight, so the
	 * defaults give 3000 g. The week and day defaults give 40 weeks 0 days. birth_type and
	 * birth_sex hold the text of the last row picked on the delivery and gender wheels.
	 */
	private String num1 = "3", num2 = "0", num3 = "0", num4 = "0", select_week = "40", select_day = "0", birth_type = "顺产",
	        birth_sex = "";
	/**
	 * Shared photo manager; initViews gives it the crop settings and registers this activity as
	 * the receiver of finished photos.
	 */
	private SelectPhotoManager selectPhotoManager = SelectPhotoManager.getInstance();
	private CropOption option;
	/**
	 * Starts the screen with the baby id under the "bbid" extra, which onCreate reads back.
	 */
	public static void startInstance(Context context, String bbid) {
		Intent intent = new Intent();
		intent.setClass(context, PPBabyDetailBirthActivity.class);
		intent.putExtra("bbid", bbid);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pp_baby_list_detail_birth_act);
		// Views are bound before the fetch starts, because the fetch shows loadingDialog and its
		// reply writes into these views.
		initViews();

		Intent intent = getIntent();
		if (intent.hasExtra("bbid")) {
			mBabyId = intent.getStringExtra("bbid");
		}

		// Without a "bbid" extra this returns without a request, so the screen stays blank and
		// mBabyInfo stays null.
		requestHistoryList();
		// The wheel lists and adapters must exist before any row is tapped, since showWheelView
		// assigns these adapters.
		initWheelAdapter();
	}

	@Override
	protected void initViews() {
		// Crops the picked photo to a 1:1 square and scales it to 200 by 200 pixels.
		option = new CropOption();
		option.aspectX = 1;
		option.aspectY = 1;
		option.outputX = 200;
		option.outputY = 200;
		selectPhotoManager.setCropOption(option);
		selectPhotoManager.setPhotoReadyHandler(this);

		getTitleHeaderBar().setVisibility(View.VISIBLE);
		getTitleHeaderBar().setTitle("宝宝详情");



		select_widget_rl = (RelativeLayout) findViewById(R.id.select_widget_rl);
		wheelView1 = (WheelView) findViewById(R.id.wheel_view1);
		wheelView2 = (WheelView) findViewById(R.id.wheel_view2);
		wheelView3 = (WheelView) findViewById(R.id.wheel_view3);
		wheelView4 = (WheelView) findViewById(R.id.wheel_view4);

		tv_wheel_view1 = (TextView) findViewById(R.id.tv_wheel_view1);
		tv_wheel_view2 = (TextView) findViewById(R.id.tv_wheel_view2);
		tv_wheel_view3 = (TextView) findViewById(R.id.tv_wheel_view3);
		tv_wheel_view4 = (TextView) findViewById(R.id.tv_wheel_view4);

		select_wheel_title_tv = (TextView) findViewById(R.id.select_wheel_title_tv);
		select_cancle_btn = (Button) findViewById(R.id.select_cancle_btn);
		select_confirm_btn = (Button) findViewById(R.id.select_confirm_btn);

		// The activity is the click listener for every row and button; onClick tells them apart by
		// comparing view identity.
		select_cancle_btn.setOnClickListener(this);
		select_confirm_btn.setOnClickListener(this);
		
		mHeadLayout = (RelativeLayout) findViewById(R.id.pp_baby_detail_birth_head_layout);
		mHeadIv = (ImageView) findViewById(R.id.pp_baby_detail_birth_head);
		mNameTvLayout = (RelativeLayout) findViewById(R.id.pp_baby_detail_birth_name_layout);
		mNameTv = (TextView) findViewById(R.id.pp_baby_detail_birth_name);
		mBirthday = (TextView) findViewById(R.id.pp_baby_detail_birth_day);
		mBirthdayLayout = (RelativeLayout) findViewById(R.id.pp_baby_detail_birth_day_rl);
		mBirthdayLayout.setOnClickListener(this);
		mGender = (TextView) findViewById(R.id.pp_baby_detail_birth_gender);
		mGenderLayout = (RelativeLayout) findViewById(R.id.pp_baby_detail_birth_gender_rl);
		mGenderLayout.setOnClickListener(this);
		mWeight = (TextView) findViewById(R.id.pp_baby_detail_birth_weight);
		mWeightLayout = (RelativeLayout) findViewById(R.id.pp_baby_detail_birth_weight_rl);
		mWeightLayout.setOnClickListener(this);
		mWeek = (TextView) findViewById(R.id.pp_baby_detail_birth_week);
		mWeekLayout = (RelativeLayout) findViewById(R.id.pp_baby_detail_birth_week_rl);
		mWeekLayout.setOnClickListener(this);
		mBirthWay = (TextView) findViewById(R.id.pp_baby_detail_birth_way);
		mBirthWayLayout = (RelativeLayout) findViewById(R.id.pp_baby_detail_birth_way_rl);
		mBirthWayLayout.setOnClickListener(this);

		llErrorPage = (ErrorPagerView) findViewById(R.id.pp_baby_detail_birth_error);
		llErrorPage.setOnButtonClickListener(new ErrorPagerView.OnButtonClickListener() {
			@Override
			public void onButtonClickListener() {
				// The retry button on the error page repeats the profile fetch.
				requestHistoryList();
			}
		});

		mHeadLayout.setOnClickListener(this);
		mNameTvLayout.setOnClickListener(this);
	}

	/**
	 * 设置宝宝信息
	 */
	private void showBabyInfo() {

		// An empty icon leaves the current image in place. bbtype "3" selects the birth-style
		// round image options; any other value selects the other set.
		if (!TextUtil.isEmpty(mBabyInfo.baby_icon)) {
			if ("3".equals(mBabyInfo.bbtype)) {
				imageLoader.displayImage(mBabyInfo.baby_icon, mHeadIv, PregImageOption.roundeBabyBirthOptions);
			}else {
				imageLoader.displayImage(mBabyInfo.baby_icon, mHeadIv, PregImageOption.roundeBabyNotBirthOptions);
			}
		}
		mNameTv.setText(mBabyInfo.bb_nickname);
		mBirthday.setText(mBabyInfo.bbbirthday_format);

		// Only "1" means girl; any other value, null included, is shown as boy.
		if ("1".equals(mBabyInfo.bbgender)) {
			mGender.setText("小公主");
			mGender.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.pp_sex_girl), null, null, null);
		} else {
			mGender.setText("小王子");
			mGender.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.pp_sex_boy), null, null, null);
		}
		if (!TextUtil.isEmpty(mBabyInfo.bbweight)) {
			// Weight is stored as bare digits, so "g" is added unless it is already there; "3250"
			// becomes "3250g".
			if (mBabyInfo.bbweight.endsWith("g")) {
				mWeight.setText(mBabyInfo.bbweight);
			} else {
				mWeight.setText(mBabyInfo.bbweight + "g");
			}
		}
		// preg_days is a count of days split into weeks and days, for example 275 gives 39周2天. A
		// null or non-numeric value throws here, and onSuccess's catch block only logs it.
		mWeek.setText(Integer.valueOf(mBabyInfo.preg_days) / 7 + "周" + Integer.valueOf(mBabyInfo.preg_days) % 7 + "天");
		// "1" is natural birth and "2" is caesarean. Any other value leaves the text blank, and
		// showWheelView(3) then preselects the first row.
		if ("1".equals(mBabyInfo.birth_type)) {
			mBirthWay.setText("顺产");
		} else if ("2".equals(mBabyInfo.birth_type)) {
			mBirthWay.setText("剖腹产");
		} else {
			mBirthWay.setText("");
		}
	}

	/**
	 * 保存宝宝信息
	 */
	private void saveBaByInfo() {
		// The nickname is read from the text view, so callers must set the text before calling.
		// The other fields come from mBabyInfo, which must already be loaded.
		String name = mNameTv.getText().toString().trim();
		if (TextUtils.isEmpty(name)) {
			showShortToast("请输入宝宝昵称");
		} else {
			// Every save sends the full profile rather than just the changed field, with bbtype
			// fixed to "3".
			LinkedHashMap<String, String> requestParams = new LinkedHashMap<String, String>();
			requestParams.put("mvc", "1");
			requestParams.put("bbid", mBabyId);
			requestParams.put("bbtype", "3");
			// The avatar is sent only after an upload has put a server path into pictureList.
			if (pictureList.size() > 0) {
				requestParams.put("baby_icon", pictureList.get(0));

			}
			requestParams.put("bb_nickname", name);
			requestParams.put("bbgender", mBabyInfo.bbgender);
			requestParams.put("bbbirthday", mBabyInfo.bbbirthday);
			requestParams.put("bbweight", mBabyInfo.bbweight);
			requestParams.put("preg_days", mBabyInfo.preg_days);
			requestParams.put("birth_type", mBabyInfo.birth_type);

			loadingDialog.show();
			// The reply comes back through onSuccess under Update_Baby_Info.
			LmbRequestRunabel request = new LmbRequestRunabel(this, Update_Baby_Info, PregDefine.host + "/preg-baby/updateBaby",
			        requestParams, this);
			requestData(request);
		}
	}

	@Override
	public void onClick(View v) {
		if (v == mHeadLayout) {
			selectPhotoManager.start(this);
		} else if (v == mNameTvLayout) {
			UpdateBabyNameDialog nickNameDialog = new UpdateBabyNameDialog(PPBabyDetailBirthActivity.this, R.style.dialog);
			nickNameDialog.setDefName(mNameTv.getText().toString());
			nickNameDialog.setOnResultCallBack(new UpdateBabyNameDialog.OnResultCallBack() {
				@Override
				public void onName(String name) {
					// The dialog result goes into the text view first, because saveBaByInfo reads
					// the name from there.
					mNameTv.setText(name);
					saveBaByInfo();
				}
			});
			nickNameDialog.show();
		} else if (v == mGenderLayout) {// 选择性别
			showWheelView(0);
		} else if (v == select_cancle_btn) {
			select_widget_rl.setVisibility(View.GONE);
		} else if (v == select_confirm_btn) {
			// Confirm hides the drawer and applies the wheel values to the row chosen by
			// clickItemType. It then always saves, for every picker.
			select_widget_rl.setVisibility(View.GONE);
			if (clickItemType == 0) {
				mGender.setText(birth_sex);
				// Only the "小公主" text maps to code "1"; everything else, including an empty
				// birth_sex, maps to "0".
				if ("小公主".equals(birth_sex)) {
					mBabyInfo.bbgender = "1";
					mGender.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.pp_sex_girl), null, null, null);
				} else {
					mBabyInfo.bbgender = "0";
					mGender.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.pp_sex_boy), null, null, null);
				}
			} else if (clickItemType == 1) {
				// The modulo keeps a wheel position inside its list. For example, positions 2, 2,
				// 5, 0 give "3", "2", "5", "0" and a weight of 3250. The first wheel starts at 1,
				// so weights run from 1000 to 6999.
				num1 = wheelArrayList1_weight.get(wheelView1.getSelectedItemPosition() % wheelArrayList1_weight.size());
				num2 = wheelArrayList_weight.get(wheelView2.getSelectedItemPosition() % wheelArrayList_weight.size());
				num3 = wheelArrayList_weight.get(wheelView3.getSelectedItemPosition() % wheelArrayList_weight.size());
				num4 = wheelArrayList_weight.get(wheelView4.getSelectedItemPosition() % wheelArrayList_weight.size());
				mWeight.setText(num1 + num2 + num3 + num4 + "g");
				mBabyInfo.bbweight = num1 + num2 + num3 + num4;
			} else if (clickItemType == 2) {
				// select_week and select_day are set by the wheel listeners; for example, 39 weeks
				// 2 days is stored as 39*7+2 = 275 days.
				mWeek.setText(select_week + "周" + select_day + "日");
				// 把输入的出生时的孕周转换成 天数传给服务端
				mBabyInfo.preg_days = String.valueOf(Integer.valueOf(select_week) * 7 + Integer.valueOf(select_day));
			} else if (clickItemType == 3) {
				// The delivery text is mapped back to its code: "顺产" gives "1" and anything else
				// gives "2".
				mBirthWay.setText(birth_type);
				if ("顺产".equals(birth_type)) {
					mBabyInfo.birth_type = "1";
				} else {
					mBabyInfo.birth_type = "2";
				}
			}
			// 调更新宝宝信息的接口， 并且设置界面上的控件值
			saveBaByInfo();
		} else if (v == mBirthWayLayout) {// 选择分娩方式
			showWheelView(3);
		} else if (v == mWeightLayout) {// 选择出生时体重
			showWheelView(1);
		} else if (v == mWeekLayout) {// 选择出生时孕周
			// Changing the birth weeks or the birthday first asks for confirmation, since the
			// message warns that recorded development data will be cleared. Only the continue
			// button opens the picker; the cancel listener does nothing.
			PregHomeTools.showConfirmDialog(this, "温馨提示", "修改该信息，之前所记录的宝宝发育数据将被清空，是否继续？",
			        "继续", "取消", new DialogInterface.OnClickListener() {
				        @Override
				        public void onClick(DialogInterface dialog, int which) {
					        showWheelView(2);
				        }
			        }, new DialogInterface.OnClickListener() {
				        @Override
				        public void onClick(DialogInterface dialog, int which) {
				        }
			        });
		} else if (v == mBirthdayLayout) {
			PregHomeTools.showConfirmDialog(this, "温馨提示", "修改该信息，之前所记录的宝宝发育数据将被清空，是否继续？",
			        "继续", "取消", new DialogInterface.OnClickListener() {
				        @Override
				        public void onClick(DialogInterface dialog, int which) {
					        // The picker starts from the birthday text shown on screen and returns
					        // dates in the yyyy年MM月dd日 format.
					        DateTimePickDialogUtil dateTimePicKDialog = new DateTimePickDialogUtil(
					                PPBabyDetailBirthActivity.this,
					                mBirthday.getText().toString(), 0L, 0L, 0, "宝宝生日");
					        dateTimePicKDialog.dateTimePicKDialog(false, "yyyy年MM月dd日",
					                new DateTimePickDialogUtil.OnDateChangeListener() {

						                @Override
						                public void onDateChangeListener(String date) {
							                // A parsed timestamp larger than
							                // Common.getCurrentDate() is rejected with a toast. An
							                // empty timestamp skips that check and is stored as it
							                // is before saving.
							                String timeStamp = PregHomeTools.stringToTimeStamp("yyyy年MM月dd日", date);
											if (!TextUtil.isEmpty(timeStamp) && Common.getCurrentDate() < Long.parseLong(timeStamp)) {
												Toast.makeText(PPBabyDetailBirthActivity.this, "宝宝生日不能超过今天", Toast.LENGTH_SHORT).show();
											}else {
												mBirthday.setText(date);
												mBabyInfo.bbbirthday = timeStamp;
												saveBaByInfo();
											}
										}
					                });
				        }
			        }, new DialogInterface.OnClickListener() {
				        @Override
				        public void onClick(DialogInterface dialog, int which) {
				        }
			        });
		}

	}

	/**
	 * 底部抽屉的 初始化
	 */
	private void initWheelAdapter() {
		// Builds the value lists that showWheelView maps positions onto: first weight digit 1 to
		// 6, the other digits 0 to 9, weeks 24 to 42, days 0 to 6, two genders and two delivery
		// modes.
		wheelView1.setScrollCycle(false);
		wheelView2.setScrollCycle(false);
		wheelView3.setScrollCycle(false);
		wheelView4.setScrollCycle(false);

		wheelArrayList_sex = new ArrayList<String>();
		wheelArrayList_sex.add("小王子");
		wheelArrayList_sex.add("小公主");

		wheelArrayList1_weight = new ArrayList<String>();
		for (int i = 1; i < 7; i++) {
			wheelArrayList1_weight.add(String.valueOf(i));
		}

		wheelArrayList_weight = new ArrayList<String>();
		for (int i = 0; i <= 9; i++) {
			wheelArrayList_weight.add(String.valueOf(i));
		}

		wheelArrayList_week = new ArrayList<String>();
		for (int i = 24; i <= 42; i++) {
			wheelArrayList_week.add(String.valueOf(i));
		}

		wheelArrayList_weekday = new ArrayList<String>();
		for (int i = 0; i <= 6; i++) {
			wheelArrayList_weekday.add(String.valueOf(i));
		}

		wheelArrayList_pregtype = new ArrayList<String>();
		wheelArrayList_pregtype.add("顺产");
		wheelArrayList_pregtype.add("剖腹产");

		wheelAdapter_sex = new WheelAdapter(wheelArrayList_sex, this);
		wheelAdapter_sex.setScrollCycle(false);

		// wheelAdapter_weight is shared by three wheels at once in the weight picker.
		wheelAdapter_weight_first = new WheelAdapter(wheelArrayList1_weight, this);
		wheelAdapter_weight = new WheelAdapter(wheelArrayList_weight, this);
		wheelAdapter_week = new WheelAdapter(wheelArrayList_week, this);
		wheelAdapter_weekday = new WheelAdapter(wheelArrayList_weekday, this);
		wheelAdapter_pregtype = new WheelAdapter(wheelArrayList_pregtype, this);
		wheelAdapter_pregtype.setScrollCycle(false);

		wheelView1.setUnselectedAlpha(0.5f);
		wheelView2.setUnselectedAlpha(0.5f);
		wheelView3.setUnselectedAlpha(0.5f);
		wheelView4.setUnselectedAlpha(0.5f);

	}
	/**
	 * 底部抽屉动画 ，初始化适配器。
	 */
	private void showWheelView(final int index) {
		// clickItemType tells the confirm button which field to update, so it must be set before
		// the drawer is shown.
		clickItemType = index;
		select_widget_rl.setVisibility(View.VISIBLE);
		// The old wheelView1 listener is removed before the adapter is swapped. Without this, the
		// previous picker's listener could write into its own field while this picker sets its
		// selection.
		wheelView1.setOnItemSelectedListener(null);
		switch (clickItemType) {
		case 0:

			select_wheel_title_tv.setText("选择性别");

			wheelView1.setVisibility(View.VISIBLE);
			wheelView2.setVisibility(View.GONE);
			wheelView3.setVisibility(View.GONE);
			wheelView4.setVisibility(View.GONE);

			wheelView1.setAdapter(wheelAdapter_sex);

			tv_wheel_view1.setVisibility(View.INVISIBLE);
			tv_wheel_view2.setVisibility(View.INVISIBLE);
			tv_wheel_view3.setVisibility(View.INVISIBLE);
			tv_wheel_view4.setVisibility(View.INVISIBLE);
			// Preselects from the gender text on screen: "小王子" is row 0 and anything else is row
			// 1.
			if (null != mGender && null != mGender.getText().toString().trim()) {
				if (mGender.getText().toString().trim().equals("小王子")) {
					wheelView1.setSelection(0, true);
				} else {
					wheelView1.setSelection(1, true);
				}
			}

			// The listener is attached after the preselection, and only a reported row change sets
			// birth_sex.
			wheelView1.setOnItemSelectedListener(new TosAdapterView.OnItemSelectedListener() {
				@Override
				public void onItemSelected(TosAdapterView<?> parent, View view, int position, long id) {
					int index = position % wheelArrayList_sex.size();
					birth_sex = wheelArrayList_sex.get(index);
				}

				@Override
				public void onNothingSelected(TosAdapterView<?> parent) {
				}
			});
			break;
		case 1:
			select_wheel_title_tv.setText("宝宝出生时体重(g)");
			wheelView1.setVisibility(View.VISIBLE);
			wheelView2.setVisibility(View.VISIBLE);
			wheelView3.setVisibility(View.VISIBLE);
			wheelView4.setVisibility(View.VISIBLE);

			wheelView1.setAdapter(wheelAdapter_weight_first);
			wheelView2.setAdapter(wheelAdapter_weight);
			wheelView3.setAdapter(wheelAdapter_weight);
			wheelView4.setAdapter(wheelAdapter_weight);

			tv_wheel_view1.setVisibility(View.INVISIBLE);
			tv_wheel_view2.setVisibility(View.INVISIBLE);
			tv_wheel_view3.setVisibility(View.INVISIBLE);
			tv_wheel_view4.setVisibility(View.INVISIBLE);

			// The first weight wheel starts at 1, so digit d sits at row d-1; num1 "3" selects row
			// 2. These digits come from the last confirm or the defaults, not from the loaded
			// bbweight.
			if (Integer.valueOf(num1) >= 1) {
				wheelView1.setSelection(Integer.valueOf(num1) - 1, true);
			}
			wheelView2.setSelection(Integer.valueOf(num2), true);
			wheelView3.setSelection(Integer.valueOf(num3), true);
			wheelView4.setSelection(Integer.valueOf(num4), true);
			break;
		case 2:
			select_wheel_title_tv.setText("出生时孕周");

			wheelView1.setVisibility(View.VISIBLE);
			wheelView2.setVisibility(View.VISIBLE);
			wheelView3.setVisibility(View.GONE);
			wheelView4.setVisibility(View.GONE);

			wheelView1.setAdapter(wheelAdapter_week);
			wheelView2.setAdapter(wheelAdapter_weekday);

			tv_wheel_view1.setVisibility(View.INVISIBLE);
			tv_wheel_view2.setVisibility(View.VISIBLE);
			tv_wheel_view3.setVisibility(View.INVISIBLE);
			tv_wheel_view2.setText("周");
			tv_wheel_view4.setVisibility(View.VISIBLE);
			tv_wheel_view4.setText("天");

			// Week w is at row w-24, so 40 selects row 16. If select_week is outside 24 to 42, the
			// starting value size+3 (22) is used unchanged.
			int index1 = wheelArrayList_week.size() + 3;
			for (int i = 24; i <= 42; i++) {
				if (select_week.equals(i + "")) {
					index1 = i - 24;
					break;
				}
			}
			wheelView1.setSelection(index1, true);
			// Day d is at row d. If select_day is outside 0 to 6, the value size+6 (13) is kept.
			index1 = wheelArrayList_weekday.size() + 6;
			for (int i = 0; i <= 6; i++) {
				if (select_day.equals(i + "")) {
					index1 = i;
					break;
				}
			}
			wheelView2.setSelection(index1, true);

			// 添加滚动监听
			wheelView1.setOnItemSelectedListener(new TosAdapterView.OnItemSelectedListener() {
				@Override
				public void onItemSelected(TosAdapterView<?> parent, View view, int position, long id) {
					int index = position % wheelArrayList_week.size();
					select_week = wheelArrayList_week.get(index);
				}

				@Override
				public void onNothingSelected(TosAdapterView<?> parent) {
				}
			});

			wheelView2.setOnItemSelectedListener(new TosAdapterView.OnItemSelectedListener() {
				@Override
				public void onItemSelected(TosAdapterView<?> parent, View view, int position, long id) {
					int index = position % wheelArrayList_weekday.size();
					select_day = wheelArrayList_weekday.get(index);
				}

				@Override
				public void onNothingSelected(TosAdapterView<?> parent) {
				}
			});

			break;
		case 3:
			select_wheel_title_tv.setText("生育方式");

			wheelView1.setVisibility(View.VISIBLE);
			wheelView2.setVisibility(View.GONE);
			wheelView3.setVisibility(View.GONE);
			wheelView4.setVisibility(View.GONE);

			wheelView1.setAdapter(wheelAdapter_pregtype);

			tv_wheel_view1.setVisibility(View.INVISIBLE);
			tv_wheel_view2.setVisibility(View.INVISIBLE);
			tv_wheel_view3.setVisibility(View.INVISIBLE);
			tv_wheel_view4.setVisibility(View.INVISIBLE);

			// Preselects from the delivery text on screen: "顺产" is row 0, other text is row 1, and
			// blank text falls back to row 0.
			if (null != mBirthWay && !StringUtils.isEmpty(mBirthWay.getText().toString().trim())) {
				// 当剖腹产时 wheelView1 显示第二条
				if (mBirthWay.getText().toString().trim().equals("顺产")) {
					wheelView1.setSelection(0, true);
				} else {
					wheelView1.setSelection(1, true);
				}
			} else {
				wheelView1.setSelection(0, true);
			}

			wheelView1.setOnItemSelectedListener(new TosAdapterView.OnItemSelectedListener() {
				@Override
				public void onItemSelected(TosAdapterView<?> parent, View view, int position, long id) {
					int index = position % wheelArrayList_pregtype.size();
					birth_type = wheelArrayList_pregtype.get(index);
				}

				@Override
				public void onNothingSelected(TosAdapterView<?> parent) {

				}
			});
			break;
		default:
			break;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results that are not RESULT_OK are ignored.
		if (resultCode != RESULT_OK) {
			return;
		}
		// 编辑昵称
		if (10001 == requestCode && data != null) {
			mNameTv.setText(data.getStringExtra("name"));
			return;
		}
		//编辑头像
		switch (requestCode) {
		// These request codes are passed to the photo manager, which later hands the cropped file
		// to onPhotoReady.
		case 241:
		case 242:
		case 243:
			selectPhotoManager.onActivityResult(this, requestCode, resultCode, data);
			break;

		default:
			break;
		}
	}

	@Override
	protected boolean backBtnClick() {
		// After an avatar change, the title bar back button takes the onBackPressed path so that
		// the baby list is reopened.
		if (picHaveChange) {
			onBackPressed();
			return true;
		}
		return super.backBtnClick();
	}

	@Override
	public void onBackPressed() {
		// An avatar change reopens the baby list; the activity is finished in both cases.
		if (picHaveChange) {
			PPMainLauncher.startBabyListAct(PPBabyDetailBirthActivity.this);

		}
		finish();
	}

	@Override
	public void onDestroy() {
		// The loading dialog is cancelled and dropped before the activity is torn down.
		if (null != loadingDialog) {
			loadingDialog.cancel();
			loadingDialog = null;
		}
		super.onDestroy();
	}

	/**
	 * 获取宝宝信息
	 */
	private void requestHistoryList() {
		// The fetch is skipped when there is no baby id.
		if (TextUtil.isEmpty(mBabyId)) {
			return;
		}
		loadingDialog.show();
		LinkedHashMap<String, String> requestParams = new LinkedHashMap<String, String>();
		requestParams.put("mvc", "1");
		requestParams.put("bbid", mBabyId);
		LmbRequestRunabel request = new LmbRequestRunabel(this, Get_Baby_Info, PregDefine.host + "/preg-baby/getBabyDetail",
		        requestParams, this);
		requestData(request);
	}

	@Override
	public void onSuccess(int requestCode, String url, Map<String, String> headers, String response) {
		// Both request codes dismiss the loading dialog and hide the error page before the reply
		// is read.
		if (null != loadingDialog) {
			loadingDialog.dismiss();
		}
		llErrorPage.hideErrorPage();

		if (requestCode == Get_Baby_Info) {
			try {
				LmbRequestResult result = GsonParser.parseLmbResult(response, PPBabyInfoDetailBean.class);
				// ret "0" with data stores and shows the profile. ret "0" without data shows a
				// retry page, and any other ret shows the server message. Parse errors and errors
				// thrown while drawing are only logged.
				if ("0".equals(result.ret)) {
					if (result.data != null) {
						mBabyInfo = (PPBabyInfoDetailBean) result.data;
						showBabyInfo();
					} else {
						llErrorPage.showNoContentError("获取宝宝数据失败，请点击重试");
					}
				} else {
					llErrorPage.showNoContentError(result.msg);
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if (Update_Baby_Info == requestCode) {// 修改宝宝信息
			LmbRequestResult result = GsonParser.parseLmbResult(response, PPBabyInfoDetailBean.class);
			// A save counts as successful only when ret is "0" and data is present. The baby list
			// is then reopened, a local refresh broadcast is sent and this screen finishes;
			// otherwise the server message is shown as a toast.
			if ("0".equals(result.ret) && null != result.data) {
				// 跳回宝宝列表页并发送刷新广播，然后结束当前activity
				PPMainLauncher.startBabyListAct(this);
				Intent intent = new Intent(PPBabyListChangeActivity.ChangeBabyAndRefreshHome);
				LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
				finish();
			} else {
				showShortToast(result.msg);
			}
		}
	}

	@Override
	public void onFault(int requestCode, String url, String orgStr) {
		// Any failed request, fetch or update, replaces the content with the network error page.
		if (null != loadingDialog) {
			loadingDialog.dismiss();
		}
		llErrorPage.showNotNetWorkError();
	}

	// ************************** 头像图片 ************************

	private ArrayList<String> pictureList = new ArrayList<String>();

	/**
	 * Uploads the cropped file as "file_name" with its own callback, outside the onSuccess and
	 * onFault methods above. On ret "0" the returned msg is kept as the only entry in pictureList.
	 * The handler message is sent whenever the reply parses as JSON, even if ret was not "0".
	 */
	private void upload(String picUrl) {
		LinkedHashMap<String, String> requestParams = new LinkedHashMap<String, String>();
		requestParams.put("category", "preg");
		requestParams.put("bbid", mBabyId);

		LmbRequestRunabel request = new LmbRequestRunabel(this, 1, PregDefine.host + PPHttpUrl.PP_Upload_Image, requestParams,
		        "file_name", picUrl, null, new LmbRequestCallBack() {

			        @Override
			        public void onStart(int requestCode) {

			        }

			        @Override
			        public void onSuccess(int requestCode, String url, Map<String, String> headers, String response) {
				        try {
					        JSONObject object = new JSONObject(response);
					        String ret = object.optString("ret");
					        String info = object.optString("msg");
					        if ("0".equals(ret)) {
						        pictureList.clear();
						        pictureList.add(info);

					        } else {
						        showShortToast(info);
					        }
					        handler.sendEmptyMessage(0);
				        } catch (JSONException e) {
					        e.printStackTrace();
				        }
			        }

			        @Override
			        public void onFault(int errCode, String url, String oriStr) {

			        }
		        });

		// The request runs on executorService.
		executorService.execute(request);
	}

	/**
	 * Registers the uploaded picture as the baby's head icon in the album. A babyWeeks value of
	 * "0" is sent as "1".
	 */
	private void addAlbumPhoto() {
		LinkedHashMap<String, String> headerParams = new LinkedHashMap<String, String>();
		headerParams.put("week_id", CommonCache.babyWeeks.equals("0") ? "1" : CommonCache.babyWeeks);
		headerParams.put("description", "nothing");
		headerParams.put("pictures", initDate().toString());
		headerParams.put("is_head_icon", "1");
		headerParams.put("bbid", mBabyId);
		LmbRequestRunabel request = new LmbRequestRunabel(this, 1, PregDefine.host + "/preg/albumbirthout/addPhoto", 1,
		        headerParams, new LmbRequestCallBack() {

			        @Override
			        public void onStart(int requestCode) {

			        }

			        @Override
			        public void onSuccess(int requestCode, String url, Map<String, String> headers, String response) {
				        try {
					        JSONObject object = new JSONObject(response);
					        String ret = object.optString("ret");
					        String msg = object.optString("msg");
					        // On success the flag that drives back navigation is set and the
					        // returned icon is shown. A global broadcast with the icon URL and
					        // baby id is then sent so that other screens can update.
					        if ("0".equals(ret)) {
								picHaveChange = true;

						        JSONObject jsonObject = object.optJSONObject("data");
						        imageLoader.displayImage(jsonObject.optString("icon"), mHeadIv, PregImageOption.roundeBabyBirthOptions);
						        // 头像发生变化时发送广播
						        Intent intent = new Intent("com.prirerix.update.babyicon");
								intent.putExtra("pic_url", jsonObject.optString("icon"));
								intent.putExtra("bbid", mBabyId);
						        sendBroadcast(intent);
						        PregHomeTools.showIToast(PPBabyDetailBirthActivity.this, response);
					        } else {
								showShortToast(msg);
							}
				        } catch (Exception e) {
					        e.printStackTrace();
				        }
			        }

			        @Override
			        public void onFault(int errCode, String url, String oriStr) {
						// A failed album request only shows a generic toast.
						showShortToast(R.string.request_failed);
			        }
		        });
		executorService.execute(request);

	}

	/**
	 * Builds {"list":[{"pic","width","height"}]} from pictureList. Each width and height is read
	 * by decoding the local file at mPictureUrl, and an empty pictureList gives an empty list.
	 */
	private JSONObject initDate() {
		JSONObject result = new JSONObject();
		try {
			JSONArray imgs = new JSONArray();
			JSONObject object = null;
			for (int i = 0; i < pictureList.size(); i++) {
				Bitmap bitmap = BitmapFactory.decodeFile(mPictureUrl);
				object = new JSONObject();
				object.put("pic", pictureList.get(i));// 图片地址
				object.put("width", bitmap.getWidth());// 图片宽度
				object.put("height", bitmap.getHeight());// 图片高度
				imgs.put(i, object);
			}
			result.put("list", imgs);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Created when the activity is constructed, so the Handler binds to that thread's looper. Each
	 * message starts addAlbumPhoto there, after the upload callback has finished.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			addAlbumPhoto();
		}
	};
	/**
	 * Set only when addAlbumPhoto succeeds; it is read by both back handlers.
	 */
	private boolean picHaveChange = false;

	@Override
	public void onPhotoReady(int requestCode, String filePath) {
		mPictureUrl = filePath;
		upload(mPictureUrl);
	}
}
