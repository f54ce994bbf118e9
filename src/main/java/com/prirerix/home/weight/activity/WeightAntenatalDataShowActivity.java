/*
 * Shows the user's prenatal check records on two tabs, mother and baby, switched by a radio group
 * through a FragmentController that holds one fragment per tab. The starting tab comes from the
 * "index" extra and defaults to the mother tab. The title-bar add button opens the entry screen
 * for whichever tab is showing. For the mother tab, the add button first shows a height and weight
 * dialog when the mother fragment has reported a value of 0 through its callback. Activity results
 * are passed on to the matching fragment.
 */
package com.prirerix.home.weight.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.prirerix.home.R;
import com.prirerix.home.base.BaseActivity;
import com.prirerix.home.utils.AnalyticsEvent;
import com.prirerix.home.weight.FragmentController;
import com.prirerix.home.weight.fragment.WeightAntenatalDataShowBabyFragment;
import com.prirerix.home.weight.fragment.WeightAntenatalDataShowMotherFragment;
import com.prirerix.home.weight.manager.SetHeightWeightDialog;
import com.lanravo.mallLib.MaMaHelp.utils.Tools;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * ClassName   WeightAntenatalDataShowActivity
 * Description 产检记录
 *
 */
public class WeightAntenatalDataShowActivity extends BaseActivity implements
		RadioGroup.OnCheckedChangeListener {
	
	/**
	 * These values equal the tab numbers kept in mIndex, though the methods below compare against
	 * the literals 1 and 2.
	 */
	public static final int TYPE_MOTHER=1;
	public static final int TYPE_BABY=2;
	public static final String KEY_MOTHER="mother";
	public static final String KEY_BABY="baby";
	/**
	 * Subtracting one gives the fragment's position in mList, so a value of 2 selects the baby
	 * fragment at index 1.
	 */
	private int mIndex=1;//1表示产妇数据，2表示胎儿数据
	private ImageView mAddBtn;
	private List<Fragment> mList=new ArrayList<Fragment>();
	private FragmentController mController=null;
	private WeightAntenatalDataShowMotherFragment mMotherFragment=null;
	private WeightAntenatalDataShowBabyFragment mBabyFragment=null;
	/**
	 * Stays -1 until the mother fragment reports through its callback. Only a reported 0 makes the
	 * add button show the height and weight dialog first.
	 */
	private int is_antenatal_data = -1;
	
	/**
	 * No "index" extra is sent, so onCreate falls back to the mother tab. FLAG_ACTIVITY_CLEAR_TOP
	 * clears any activities above an existing instance of this screen in the task.
	 */
	public static void startInstance(Context ctx) {
		Intent intent=new Intent();
		intent.setClass(ctx, WeightAntenatalDataShowActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		ctx.startActivity(intent);
	}
	
	public static void startInstance(Activity ctx,int index) {
		Intent intent=new Intent();
		intent.setClass(ctx, WeightAntenatalDataShowActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra("index", index);
		ctx.startActivity(intent);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.weight_antenatal_data_act);
		initView();
		Intent intent=getIntent();
		if (intent!=null) {
			mIndex=intent.getIntExtra("index", 1);
		}
		// The radio listener is already registered by initView, so checking the right button fires
		// onCheckedChanged. Because mList is still empty at this point, that call returns early,
		// before logging or touching mController, which does not exist yet.
		if (mIndex==2) {
			RadioButton mLeftBtn=(RadioButton)findViewById(R.id.weight_antenatal_data_show_btn_left);
			RadioButton mRightBtn=(RadioButton) findViewById(R.id.weight_antenatal_data_show_btn_right);
			mLeftBtn.setChecked(false);
			mRightBtn.setChecked(true);
		}
		mList.add(mMotherFragment =new WeightAntenatalDataShowMotherFragment());
		mList.add(mBabyFragment =new WeightAntenatalDataShowBabyFragment());
		// mIndex-1 chooses the fragment shown first, so it matches the radio button checked above.
		mController=new FragmentController(this, mList,  R.id.weight_antenatal_data_show_content, false, mIndex-1);
		mMotherFragment.setGetAntenatalData(new WeightAntenatalDataShowMotherFragment.GetAntenatalData() {
			@Override
			public void getIsAntenatalData(int type) {
				is_antenatal_data= type;
			}
		});
	}
	
	/**初始化View**/
	private void initView() {
		getTitleHeaderBar().setVisibility(View.VISIBLE);
		getTitleHeaderBar().setTitle("历史记录");
		mAddBtn=(ImageView) getTitleHeaderBar().setRightImage(R.drawable.history_add_normal);
		RadioGroup mRadioGroup=(RadioGroup) findViewById(R.id.weight_antenatal_data_show_btns);
		mAddBtn.setOnClickListener(this);
		mRadioGroup.setOnCheckedChangeListener(this);
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		if (mList.size()<=0) {
			return;
		}
		if (checkedId==R.id.weight_antenatal_data_show_btn_left) {
			collectHistoryWeightData("1");
			mIndex=1;
		}else {
			collectHistoryWeightData("2");
			mIndex=2;
		}
		// Both branches end here, so the analytics event is always logged before the visible
		// fragment changes.
		mController.changeFragment(mIndex-1);
	}

	/**
	 * 记录类型，1：产妇，2：胎儿， 3:添加按钮
	 * */
	protected void collectHistoryWeightData(String type) {
		// An empty type is dropped. Otherwise one analytics event is sent with the type under the
		// "toLSJL" key.
		if (!Tools.isEmpty(type)) {
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("toLSJL", type);
			AnalyticsEvent.collectWeightData(this, "YQ10099", params);
		}
	}
	
	@Override
	public void onClick(View view) {
		if (view==mAddBtn) {
			// Logged on every add-button press, before deciding which entry screen to open.
			collectHistoryWeightData("3");
			if (mIndex==1) {
				if (is_antenatal_data==0){
					SetHeightWeightDialog heightWeightDialog = new SetHeightWeightDialog(this, "", "");
					// Both dialog outcomes open the mother entry screen, so saving and dismissing
					// lead to the same place.
					heightWeightDialog.setSetHeightWeightInter(new SetHeightWeightDialog.SetHeightWeightInter() {
						@Override
						public void setOnSuccess(String height, String weight) {
							WeightAntenatalDataEnteringMotherActivity.startInstance(WeightAntenatalDataShowActivity.this, 1);
						}

						@Override
						public void onDismissDialog() {
							WeightAntenatalDataEnteringMotherActivity.startInstance(WeightAntenatalDataShowActivity.this, 1);
						}
					});
					heightWeightDialog.show();
				}else {
					WeightAntenatalDataEnteringMotherActivity.startInstance(this, 1);
				}
			}else {
				WeightAntenatalDataEnteringBabyActivity.startInstance(this);
			}
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request code 1 goes to the mother fragment. Every other code goes to the baby fragment.
		if (requestCode == 1) {
			mMotherFragment.onActivityResult(requestCode, resultCode, data);
		}else {
			mBabyFragment.onActivityResult(requestCode, resultCode, data);
		}
	}
}
