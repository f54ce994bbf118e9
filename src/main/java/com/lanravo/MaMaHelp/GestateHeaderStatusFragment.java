/*
 * Shows at most one of three status panels, chosen from the page data: a baby panel (bbtype "3"),
 * a pregnancy progress panel (bbtype "2", is_pass "0") or a prompt button (bbtype "2", is_pass
 * "1"); any other combination hides the whole container. setData must run after onCreateView
 * because it writes to injected views, and it stores the birthday, type and time fields that
 * onClick later passes on. Taps are bound through @ViewOnClick and open a knowledge screen, a
 * full-size image viewer or a state chooser that returns a result.
 */
package com.lanravo.MaMaHelp;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.lanravo.MaMaHelp.annotation.ViewInject;
import com.lanravo.MaMaHelp.annotation.ViewInjectUtils;
import com.lanravo.MaMaHelp.annotation.ViewOnClick;
import com.lanravo.MaMaHelp.base.DressUpDetailBigImgActivity;
import com.lanravo.MaMaHelp.base.LmbBaseFragment;
import com.lanravo.MaMaHelp.model.GestateHomePage;
import com.lanravo.MaMaHelp.model.GestateStatus;
import com.lanravo.base.domain.DressUpBean;
import com.lanravo.base.utils.AnalyticsEvent;
import com.lanravo.lib_adv.utils.OptionsManager;
import com.lanravo.widget.RoundProgressBar;

import java.util.ArrayList;

@SuppressLint("InflateParams")
public class GestateHeaderStatusFragment extends LmbBaseFragment implements
		View.OnClickListener {

	@ViewInject(R.id.gestate_main_header_status_baby)
	private RelativeLayout mBaby;
	@ViewInject(R.id.gestate_main_header_status_baby_time)
	private TextView mBabyTime;
	@ViewInject(R.id.gestate_main_header_status_baby_description)
	private TextView mBabyDescription;
	@ViewInject(R.id.gestate_main_header_status_baby_r_img)
	private ImageView mBabyRoundImg;

	@ViewInject(R.id.gestate_main_header_status_pregnancy)
	private RelativeLayout mPregnancy;
	@ViewInject(R.id.gestate_main_header_status_pregnancy_time)
	private TextView mPregnancyTime;
	@ViewInject(R.id.gestate_main_header_status_pregnancy_residue_title)
	private TextView mPregnancyResidueTitle;
	@ViewInject(R.id.gestate_main_header_status_pregnancy_residue_time)
	private TextView mPregnancyResidueTime;
	@ViewInject(R.id.gestate_main_header_status_pregnancy_description)
	private TextView mPregnancyDescription;
	@ViewInject(R.id.gestate_main_header_status_pregnancy_progress)
	private RoundProgressBar mPregnancyProgress;

	@ViewInject(R.id.gestate_main_header_status_expected)
	private LinearLayout mExpected;
	@ViewInject(R.id.gestate_main_header_status_expected_button)
	private Button mExpectedButton;
	@ViewInject(R.id.fl_status_parent)
	private FrameLayout flStatusParent;

	private GestateStatus mStatus = null;

	private String mBabyType = null;
	private String mBabyBirthday = null;
	private String locationTime = null;
	private String start = null;

	/**
	 * Passed to the state chooser so that its result can be matched to this request.
	 */
	public static final int requestCode = 1001;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflating with a null parent drops the layout params of the XML root; the class-level
		// lint suppression covers this.
		View view = inflater.inflate(
				R.layout.gestate_main_header_status_fragment, null);
		ViewInjectUtils.inject(this, view);
		return view;
	}

	public void setData(GestateHomePage data) {
		// Hiding all three panels and showing the parent first means repeated calls leave exactly
		// one panel visible, or none.
		mBaby.setVisibility(View.GONE);
		mPregnancy.setVisibility(View.GONE);
		mExpected.setVisibility(View.GONE);
		flStatusParent.setVisibility(View.VISIBLE);
		mStatus = data.top_data;
		mBabyType = data.bbtype;
		mBabyBirthday = data.bbbirthday;
		locationTime = data.location_time;
		start = data.start;
		if ("3".equals(mBabyType)) {
			mBaby.setVisibility(View.VISIBLE);
			setBaby();
		} else if ("2".equals(mBabyType) && "0".equals(mStatus.is_pass)) {
			mPregnancy.setVisibility(View.VISIBLE);
			setPregnancy();
		} else if ("2".equals(mBabyType) && "1".equals(mStatus.is_pass)) {
			mExpected.setVisibility(View.VISIBLE);
		}else{
			flStatusParent.setVisibility(View.GONE);
		}
	}

	private void setBaby() {
		mBabyTime.setText(mStatus.cur_text);
		mBabyDescription.setText(mStatus.bbchange);
		ImageLoader.getInstance().displayImage(mStatus.bb_pic, mBabyRoundImg,
				OptionsManager.roundedOptions);
	}

	private void setPregnancy() {
		mPregnancyTime.setText(mStatus.cur_text);
		mPregnancyDescription.setText(mStatus.bbchange);
		// day_remaind_arr must hold at least two entries: a label at index 0 and the remaining
		// value at index 1.
		String residueTitle = mStatus.day_remaind_arr.get(0);
		String savedays = mStatus.day_remaind_arr.get(1);
		mPregnancyResidueTitle.setText(residueTitle);
		mPregnancyResidueTime.setText(savedays);
		// The image loads asynchronously, so the progress ring receives its drawable later, while
		// the progress value is set immediately below.
		ImageLoader.getInstance().loadImage(mStatus.bb_pic,
				new SimpleImageLoadingListener() {
					@Override
					public void onLoadingComplete(String imageUri, View view,
							Bitmap loadedImage) {
						mPregnancyProgress
								.setDrawable(new BitmapDrawable(getResources(),
										loadedImage));
					}
				});
		// bb_percent must be a decimal integer string, or Integer.valueOf throws
		// NumberFormatException.
		mPregnancyProgress.setProgress(Integer.valueOf(mStatus.bb_percent));
	}

	@ViewOnClick({ R.id.gestate_main_header_status_baby,
			R.id.gestate_main_header_status_pregnancy,
			R.id.gestate_main_header_status_expected_button,
			R.id.gestate_main_header_status_pregnancy_progress })
	@Override
	public void onClick(View v) {
		if (v == mPregnancy) {
			GestateKnowledgeTabAct.startPregKnowledgeAct(activity, mBabyType,
					mBabyBirthday, start, locationTime);
		} else if (v == mPregnancyProgress) {
			// The single baby picture is wrapped in a one-item list and opened at index 0.
			DressUpBean dressUpBean = new DressUpBean();
			dressUpBean.pic = new ArrayList<String>();
			dressUpBean.pic.add(mStatus.bb_pic);
			DressUpDetailBigImgActivity.startInstance(activity, dressUpBean, 0);
		} else if (v == mExpectedButton) {
			// The result is returned under requestCode 1001, together with this class name and the
			// "CHOICE_BABY_SEX" key.
			ChoiceStateAct.startActForResult(activity, "3", 0, 0L,
					"CHOICE_BABY_SEX", this.getClass().getName(),
					requestCode, "");
		} else if (v == mBaby) {
			GestateKnowledgeTabAct.startPregKnowledgeAct(activity, mBabyType,
					mBabyBirthday, start, locationTime);
			// Unlike the pregnancy panel tap, the baby panel tap also logs a knowledge-page
			// analytics event.
			AnalyticsEvent.collectPregKnowledgeData(activity, "2", mBabyType,
					mBabyBirthday);
		}else if(v == mBabyRoundImg){
			DressUpBean dressUpBean = new DressUpBean();
			dressUpBean.pic = new ArrayList<String>();
			dressUpBean.pic.add(mStatus.bb_pic);
			DressUpDetailBigImgActivity.startInstance(activity, dressUpBean, 0);
		}
	}

}
