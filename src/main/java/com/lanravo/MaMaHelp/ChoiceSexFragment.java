/*
 * Lets the user pick a baby's sex from two rows, starting from the hosting activity's "gender"
 * extra. When the action button is tapped, it broadcasts the pick with action
 * CHOICE_BABY_BIRTHDAY. gender holds 0 for boy, 1 for girl and -1 while unset.
 */
package com.lanravo.MaMaHelp;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanravo.skin.SkinUtil;

public class ChoiceSexFragment extends Fragment implements View.OnClickListener {

	/**
	 * Written by the row taps and read when the button sends the broadcast; -1 means no value yet.
	 */
	public int gender = -1;
	private ImageView ivSelectBoy,ivSelectGirl;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		View popView = inflater.inflate(R.layout.fm_baby_sex, container, false);
		
		ivSelectBoy = (ImageView)popView.findViewById(R.id.iv_select_boy);
		ivSelectGirl = (ImageView)popView.findViewById(R.id.iv_select_girl);
		ivSelectBoy = (ImageView)popView.findViewById(R.id.iv_select_boy);
		ivSelectGirl = (ImageView)popView.findViewById(R.id.iv_select_girl);
		gender = getActivity().getIntent().getIntExtra("gender", -1);
		
		// Only a stored girl (1) swaps the images; for 0 or -1 the layout's initial images stay as
		// they are.
		if(gender == 1){
			ivSelectBoy.setImageResource(R.drawable.setting_unselect_lmb);
			ivSelectGirl.setImageResource(R.drawable.setting_select_lmb);
		}

		popView.findViewById(R.id.btn_aciton).setOnClickListener(this);
		popView.findViewById(R.id.lay_item_boy).setOnClickListener(this);
		popView.findViewById(R.id.lay_item_girl).setOnClickListener(this);
		
		SkinUtil.setTextColor((TextView)popView.findViewById(R.id.txt_baby_info_tips), "gray_9");
		SkinUtil.injectSkin(popView);
		
		return popView;
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.lay_item_boy:
			{
				ivSelectBoy.setImageResource(R.drawable.setting_select_lmb);
				ivSelectGirl.setImageResource(R.drawable.setting_unselect_lmb);
			}
			this.gender = 0;
			break;
		case R.id.lay_item_girl:
			{
				ivSelectBoy.setImageResource(R.drawable.setting_unselect_lmb);
				ivSelectGirl.setImageResource(R.drawable.setting_select_lmb);
			}
			this.gender = 1;
			break;
		case R.id.btn_aciton:
			{
				// gender is sent as is, so it is -1 when the intent had no value and neither row
				// was tapped.
				Intent in = new Intent("CHOICE_BABY_BIRTHDAY");
				in.putExtra("gender", gender);
				getActivity().sendBroadcast(in);
			}
			break;
		}
	}

}
