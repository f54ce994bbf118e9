package com.prirerix.home.main.holderview;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.prirerix.home.R;
import com.prirerix.home.main.adapter.PPFetusTodayTaskAdapter;
import com.prirerix.home.main.bean.PPFetusMainBean;
import com.prirerix.home.main.bean.PPFetusMainTopNamesBean;
import com.prirerix.home.main.common.genericTemplate.PregCheckDetailAct2;
import com.prirerix.home.main.common.genericTemplate.PregCheckTimeListAct2;
import com.prirerix.home.main.preg.fetuschange.BabyHDPictureAct;
import com.prirerix.home.main.preg.summaryanaly.PPFetusSummaryAnalyMainAct;
import com.prirerix.home.utils.AnalyticsEvent;
import com.prirerix.home.utils.Common;
import com.prirerix.home.utils.PregHomeTools;
import com.prirerix.home.weight.FetusEvaluateRecordAct;
import com.prirerix.home.weight.activity.DietaryAdviceAct;
import com.lanravo.base.AppManagerWrapper;
import com.lanravo.base.BaseTools;
import com.lanravo.mallLib.MaMaHelp.base.utils.LmbToast;
import com.lanravo.mallLib.base.view.MyGridView;
import com.lanravo.utils.ToolCollecteData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Shows the quick-task grid built from the bound bean's top_names. Every bind creates a fresh
 * adapter. A tap records analytics with the 1-based position and then takes one of two routes. Ad
 * entries are converted to a typeId/typeValue bundle for Common.JumpFromAD. Other entries go
 * through startActivity, which chooses a screen by the bean's id. The scroll listener has to be
 * set before an id-6 entry is tapped, because that case calls it directly.
 */
public class TodayTaskListHolderView extends MainItemHolderView implements AdapterView.OnItemClickListener {

	private MyGridView mTaskList = null;

	private List<PPFetusMainTopNamesBean> topNamesBeans = null;
	private PPFetusMainBean mainBean;

	private PPFetusTodayTaskAdapter mAdapter = null;

	private SrcollPositionListener positionListener = null;

	public interface SrcollPositionListener{
		void setSelection(int section, int pos);
	}

	public TodayTaskListHolderView(Context context) {
		super(context);
		initUI(LayoutInflater.from(context).inflate(R.layout.pp_holder_today_task_list_layout, this));
	}

	@Override
	void initUI(View view) {
		mTaskList = (MyGridView) view.findViewById(R.id.pp_fetus_main_task_content_list);
	}

	@Override
	public void bindData(Object object) {
		// A null object leaves the previous adapter in place. A cast failure is caught and
		// printed, so nothing is assigned.
		if (object == null) return;

		try {
			mainBean = (PPFetusMainBean) object;
			topNamesBeans = mainBean.top_names;
			// A new adapter is created on each bind instead of refreshing the old one.
			mAdapter = new PPFetusTodayTaskAdapter(mActivity);
			mAdapter.changeData(topNamesBeans);
			mTaskList.setAdapter(mAdapter);
			mTaskList.setOnItemClickListener(this);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// A null item stops here, so no analytics are sent and nothing opens.
		if (mAdapter.getItem(position) == null) return;

		HashMap<String, String> map = new HashMap<String, String>();
		// Positions are reported from 1: the first cell sends "1".
		map.put("fast_get", String.valueOf(position + 1));
		AnalyticsEvent.onEvent(mActivity, String.valueOf("YQ10108"), map);

		List<String> values = new ArrayList<String>();
		values.add(String.valueOf(position + 1));
		PregHomeTools.collectSDkStringData(mActivity, "21009", values);

		final PPFetusMainTopNamesBean bean = topNamesBeans.get(position);
		int typeId = bean.id;
		// Ad entries turn jump_type into the bundle as follows. 1000 becomes typeId "0" with the
		// raw type_value. 1001 becomes typeId "1" with "1:" prepended to the value. 5003 and 5004
		// keep jump_type as typeId, with the raw value. Any other type keeps jump_type with an
		// empty value. Example: jump_type 1001 with value "42" gives typeId "1" and typeValue
		// "1:42".
		if (bean.is_ad == 1) {
			int _typeId = bean.jump_type;
			String typeValue = "";

			if (1000 == bean.jump_type) {
				_typeId = 0;
				typeValue = bean.type_value;
			} else if (1001 == bean.jump_type) {
				_typeId = 1;
				typeValue = "1:" + bean.type_value;
			} else if (5003 == bean.jump_type) {
				typeValue = bean.type_value;
			} else if (5004 == bean.jump_type) {
				typeValue = bean.type_value;
			}

			Bundle bundle = new Bundle();
			bundle.putString("typeId", _typeId + "");
			bundle.putString("typeValue", typeValue);
			Common.JumpFromAD(mActivity, bundle);

			BaseTools.collectStringData(mActivity, "21309");
		} else {
			// Entries with a negative id open nothing, but the analytics call below still runs.
			if (typeId >= 0) {
				startActivity(bean);
			}
		}
		// This runs for every non-null item, whether it is an ad, locked, or unknown.
		ToolCollecteData.collectStringData(mActivity, "21231", (position+1)+"|"+bean.name+"| | | ");

	}

	/**
	 * Returns true when a case handles the id and false for null, locked or unknown ids. Cases 4
	 * and 5 can return true without opening anything.
	 */
	public boolean startActivity(PPFetusMainTopNamesBean bean) {

		if (bean == null) return false;

		// A locked entry only shows its tip; no analytics are recorded and nothing opens.
		if (bean.is_lock == 1) {
			LmbToast.makeText(mActivity, bean.tip, Toast.LENGTH_SHORT).show();
			//锁住了
			return false;
		}

		switch (bean.id) {
			case 0:
				BaseTools.collectStringData(mActivity, "21007");
				AppManagerWrapper.getInstance().getAppManger().startWeightManagementActivity(mActivity);
				break;

			case 1:
				BaseTools.collectStringData(mActivity, "21304");
				FetusEvaluateRecordAct.startInstance(mActivity, 1);
				break;

			case 2:
				//饮食建议
				BaseTools.collectStringData(mActivity, "21305");
				DietaryAdviceAct.start(mActivity);
				break;

			case 3:
				//数据详情
				BaseTools.collectStringData(mActivity, "21006");
				// Uses the week from the bean saved by the last bindData call.
				PPFetusSummaryAnalyMainAct.startInstance(mActivity, mainBean.preg_info.week, true);
				break;

			case 4:
				//产检提醒
				BaseTools.collectStringData(mActivity, "21306");
				// jump_type 2 opens the schedule list. jump_type 1 opens a single check's detail,
				// but only if check_id is non-empty. Any other jump_type opens nothing.
				if (bean.jump_type == 2) {
					PregCheckTimeListAct2.startActivity(mActivity, "");
				} else if (bean.jump_type == 1) {
					if (!TextUtils.isEmpty(bean.check_id)) {
						PregCheckDetailAct2.startPregCheckDetailAct2(mActivity, bean.check_id);
					}
				}
				break;

			case 5:
				if (bean.fetus_3d != null) {
					BaseTools.collectStringData(mActivity, "21307");
					BabyHDPictureAct.startInstance(mActivity, bean.fetus_3d);
				}
				break;

			case 6:
				// Asks the listener to select position 3 of section 0.
				positionListener.setSelection(0, 3);
				BaseTools.collectStringData(mActivity, "21308");
				break;

			default:
				return false;
		}
		return true;
	}

	public void setScrollPositionListener(SrcollPositionListener lis){
		this.positionListener = lis;
	}
}
