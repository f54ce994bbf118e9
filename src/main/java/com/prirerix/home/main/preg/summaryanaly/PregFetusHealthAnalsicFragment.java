/*
 * Shows how well the diet matches nutrition needs. The factory stores a serialized diet container
 * in the arguments. onCreateView binds the views and then runs initData, which fills either the
 * numbered advice rows and six ring progress bars or, when the container carries a tip, a single
 * tip text in place of the whole diet block. The context captured in onAttach is what
 * setAdvicesList uses to inflate rows, so rows can only be built once the fragment is attached.
 */
package com.prirerix.home.main.preg.summaryanaly;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prirerix.home.R;
import com.prirerix.home.base.BaseFragment;
import com.prirerix.home.main.bean.PPFetusSummaryDietAdviceBean;
import com.prirerix.home.main.bean.PPFetusSummaryDietContainer;
import com.prirerix.home.main.bean.PPFetusSummaryDietNutrition;
import com.prirerix.home.utils.PregHomeTools;
import com.prirerix.home.widget.RoundPercentTextProgressBar;

import java.util.List;

/**
 * 食物营养匹配度
 */
public class PregFetusHealthAnalsicFragment extends BaseFragment {

	private LinearLayout llAdvicesContainer;
	private RoundPercentTextProgressBar pbDietProtein,pbDietVitaminA,pbDietVitaminB,pbDietCa,pbDietMg,pbDietFe;
	private Context context;
	private LinearLayout llDietParent,llTipParent;
	private TextView tvTip;
	
	/**
	 * A null container leaves the fragment without arguments, which initData reads as nothing to
	 * show, so the layout keeps its inflated defaults.
	 */
	public static PregFetusHealthAnalsicFragment instanceFragment(PPFetusSummaryDietContainer dietData){
		PregFetusHealthAnalsicFragment fragment = new PregFetusHealthAnalsicFragment();
		if(null != dietData){
			Bundle data = new Bundle();
			data.putSerializable("diet_data", dietData);
			fragment.setArguments(data);
		}
		
		return fragment;
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Kept for View.inflate in setAdvicesList; onCreateView runs after attach, so it is set by
		// then.
		this.context = activity;
	}

	@SuppressLint("InflateParams")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View mView = inflater.inflate(R.layout.pp_fetus_health_analy_fragment, null);
		initViews(mView);
		initData();
		return mView;
	}

	private void initViews(View mView) {
		llAdvicesContainer = (LinearLayout) mView.findViewById(R.id.ll_diet_analy_advice_conainer);
		pbDietProtein = (RoundPercentTextProgressBar) mView.findViewById(R.id.pb_diet_analy_protein);
		pbDietVitaminA = (RoundPercentTextProgressBar) mView.findViewById(R.id.pb_diet_analy_vitamina);
		pbDietVitaminB = (RoundPercentTextProgressBar) mView.findViewById(R.id.pb_diet_analy_vitaminb);
		pbDietCa = (RoundPercentTextProgressBar) mView.findViewById(R.id.pb_diet_analy_ca);
		pbDietMg = (RoundPercentTextProgressBar) mView.findViewById(R.id.pb_diet_analy_mg);
		pbDietFe = (RoundPercentTextProgressBar) mView.findViewById(R.id.pb_diet_analy_fe);
		
		llDietParent = (LinearLayout) mView.findViewById(R.id.ll_diet_annaly_parent);
		llTipParent = (LinearLayout) mView.findViewById(R.id.ll_diet_analy_tip_parent);
		tvTip = (TextView) mView.findViewById(R.id.tv_diet_analy_empty_tip);
		
	}

	private void initData() {
		Bundle args = getArguments();
		// 无数据创建时没有参数
		if(null == args){
			return;
		}
		PPFetusSummaryDietContainer dietData = (PPFetusSummaryDietContainer) args.getSerializable("diet_data");
		if(null != dietData ){
			// A non-empty tip wins over any list data: the diet block is hidden and neither the
			// advices nor the bars are filled.
			if(PregHomeTools.isEmpty(dietData.tip)){
				setAdvicesList(llAdvicesContainer,dietData.desc);
				setDietNutrition(dietData.list);
			}else{
				llDietParent.setVisibility(View.GONE);
				llTipParent.setVisibility(View.VISIBLE);
				tvTip.setText(dietData.tip);
			}
		}
	}

	/**
	 * Maps entries by position rather than by name: index 0 to protein, 1 to vitamin A, 2 to
	 * vitamin B, 3 to Ca, 4 to Fe, 5 to Mg. Entries past the sixth are ignored. An entry with an
	 * empty percent leaves its bar untouched. A percent that is not a plain integer string, such
	 * as "45.5", makes Integer.valueOf throw.
	 */
	private void setDietNutrition(
			List<PPFetusSummaryDietNutrition> dietDataList) {
		if(null != dietDataList && !dietDataList.isEmpty()){
			int size = dietDataList.size();
			for(int i = 0; i < size; ++ i){
				PPFetusSummaryDietNutrition bean = dietDataList.get(i);
				if(!PregHomeTools.isEmpty(bean.percent)){
					if(0 == i ){
						pbDietProtein.setProgress(Integer.valueOf(bean.percent), bean.nutrition_name);
					}else if(1 == i){
						pbDietVitaminA.setProgress(Integer.valueOf(bean.percent), bean.nutrition_name);
					}else if(2 == i){
						pbDietVitaminB.setProgress(Integer.valueOf(bean.percent), bean.nutrition_name);
					}else if(3 == i){
						pbDietCa.setProgress(Integer.valueOf(bean.percent), bean.nutrition_name);
					}else if(4 == i){
						// Index 4 drives the Fe bar and index 5 the Mg bar, the reverse of the
						// field declaration order.
						pbDietFe.setProgress(Integer.valueOf(bean.percent), bean.nutrition_name);
					}else if(5 == i){
						pbDietMg.setProgress(Integer.valueOf(bean.percent), bean.nutrition_name);
					}
				}
			}
		}
	}

	/**
	 * The container is cleared and hidden first, so a second call replaces the rows, and a null or
	 * empty list leaves it hidden. Rows are numbered from 1: the third advice gets the dot text
	 * "3".
	 */
	protected void setAdvicesList(LinearLayout layout, List<PPFetusSummaryDietAdviceBean> list) {
		layout.removeAllViews();
		layout.setVisibility(View.GONE);

		if (null != list && !list.isEmpty()) {
			int size = list.size();
			for (int i = 0; i < size; ++i) {
				View view = View.inflate(context,
						R.layout.pp_fetus_health_analy_advice_item, null);
				TextView tvContent = (TextView) view.findViewById(R.id.tv_health_content);
				TextView tvDot = (TextView) view.findViewById(R.id.tv_health_dot);
				
				tvContent.setText(list.get(i).food_desc);
				tvDot.setText("" + (i+1));
				layout.addView(view);
			}
			layout.setVisibility(View.VISIBLE);
		}

	}

	
	

}
