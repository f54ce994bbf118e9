/*
 * Shows four selectable rows for the user's current stage, marks one as chosen from the hosting
 * activity's "bbtype" extra, and broadcasts the choice when the action button is tapped. whichId
 * holds the chosen row's view id and is the one piece of state shared by the click handler, the
 * image updater and the broadcast builder. The same table is used in both directions: row 1 is
 * code "3", row 2 is "2", row 3 is "1" and row 4 is "4", and each code also has its own broadcast
 * action.
 */
package com.lanravo.MaMaHelp;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.lanravo.skin.SkinUtil;

public class ChoiceSettingStateFragment extends Fragment implements View.OnClickListener {

	/**
	 * Starts at the first row, so a broadcast carries a code even if no row is tapped; because
	 * changeIvState skips an id equal to this, selecting the first row at start leaves the images
	 * as the layout draws them.
	 */
	private int whichId = R.id.lay_item1;
	private ImageView ivHasBaby,ivPregnanty,ivPreparePregnant,ivJobhunting;
	/**
	 * Default code used when the intent has no "bbtype" extra; any value other than "1" to "4"
	 * falls back to the first row.
	 */
	private String bbtype = "0";
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		View popView = inflater.inflate(R.layout.fm_setting_user_state, container,false);
		
		ivHasBaby = (ImageView)popView.findViewById(R.id.iv_has_baby);
		ivPregnanty = (ImageView)popView.findViewById(R.id.iv_pregnanty);
		ivPreparePregnant = (ImageView)popView.findViewById(R.id.iv_prepare_pregnant);
		ivJobhunting = (ImageView)popView.findViewById(R.id.iv_jobhunting);

		// The extra is read only when present, so the "0" default survives a missing value.
		if(getActivity().getIntent().getStringExtra("bbtype") != null){
			bbtype = getActivity().getIntent().getStringExtra("bbtype");
		}
	
		if(bbtype.equals("3")){
			this.changeIvState(R.id.lay_item1);
		}else if(bbtype.equals("2")){
			this.changeIvState(R.id.lay_item2);
		}else if(bbtype.equals("1")){
			this.changeIvState(R.id.lay_item3);
		}else if(bbtype.equals("4")){
			this.changeIvState(R.id.lay_item4);
		}else{
			this.changeIvState(R.id.lay_item1);
		}

		popView.findViewById(R.id.lay_item1).setOnClickListener(this);
		popView.findViewById(R.id.lay_item2).setOnClickListener(this);
		popView.findViewById(R.id.lay_item3).setOnClickListener(this);
		popView.findViewById(R.id.lay_item4).setOnClickListener(this);

		popView.findViewById(R.id.btn_aciton).setOnClickListener(this);
		
		SkinUtil.setTextColor(popView.findViewById(R.id.tv_has_baby), "gray_5");
		SkinUtil.setTextColor(popView.findViewById(R.id.tv_pregnanty), "gray_5");
		SkinUtil.setTextColor(popView.findViewById(R.id.tv_prepare_pregnant), "gray_5");
		SkinUtil.setTextColor(popView.findViewById(R.id.tv_jobhunting), "gray_5");
		
		SkinUtil.injectSkin(popView);
		return popView;
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.lay_item1:
		case R.id.lay_item2:
		case R.id.lay_item3:
		case R.id.lay_item4:
			changeIvState(v.getId());
			break;
		case R.id.btn_aciton:
			actionDone();
			break;
		}
	}
	private void actionDone(){
		Intent in = new Intent();
		
		// Example: after tapping row 3, whichId is lay_item3, so the broadcast has action
		// STATE_PREPARATION_PREGNANCY and bbtype "1".
		switch (whichId) {
		case R.id.lay_item1:
			in.putExtra("bbtype", "3");
			in.setAction("CHOICE_BABY_SEX");
			break;
		case R.id.lay_item2:
			in.putExtra("bbtype", "2");
			in.setAction("CHOICE_CALCULATE");
			break;
		case R.id.lay_item3:
			in.putExtra("bbtype", "1");
			in.setAction("STATE_PREPARATION_PREGNANCY");
			break;
		case R.id.lay_item4:
			in.putExtra("bbtype", "4");
			in.setAction("STATE_NOT_BETROTHED");
			break;
		}
		// Sent as an implicit broadcast with no target component, so it goes to receivers
		// registered for the action.
		getActivity().sendBroadcast(in);
	}
	
	private void changeIvState(int id){
		// Tapping the row that is already chosen changes nothing.
		if(id == whichId){
			return;
		}else{
			whichId = id;
			
			// All four marks are cleared first and then the new row's mark is set, so after a
			// change exactly one row shows as selected.
			ivHasBaby.setImageResource(R.drawable.setting_unselect_lmb);
			ivPregnanty.setImageResource(R.drawable.setting_unselect_lmb);
			ivPreparePregnant.setImageResource(R.drawable.setting_unselect_lmb);
			ivJobhunting.setImageResource(R.drawable.setting_unselect_lmb);
			
			switch (whichId) {
			case R.id.lay_item1:
				ivHasBaby.setImageResource(R.drawable.setting_select_lmb);
				break;
			case R.id.lay_item2:
				ivPregnanty.setImageResource(R.drawable.setting_select_lmb);
				break;
			case R.id.lay_item3:
				ivPreparePregnant.setImageResource(R.drawable.setting_select_lmb);
				break;
			case R.id.lay_item4:
				ivJobhunting.setImageResource(R.drawable.setting_select_lmb);
				break;
			}
		}
	}

}
