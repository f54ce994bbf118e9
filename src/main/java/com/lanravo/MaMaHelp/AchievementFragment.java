/*
 * Shows a user's achievement sections as rows of a ListView backed by one shared list. getFragment
 * stores the uid as an argument, and onCreateView builds the list and its adapter. Only a later
 * initData call requests the data; its callback then refills the list in a fixed section order.
 * Without a uid, the logged-in user is shown.
 */
package com.lanravo.MaMaHelp;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.lanravo.MaMaHelp.base.LmbBaseFragment;
import com.lanravo.MaMaHelp.model.AchievementInfo;
import com.lanravo.adapter.AchievementAdapter;
import com.lanravo.base.LmbRequestCallBack;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The achievements of a user's page (MineBaseActivity): the talent, fans, level, points, baby,
 * check-in, beans and recommendation sections of /user-detail/mysuccess, one row each.
 */
public class AchievementFragment extends LmbBaseFragment implements LmbRequestCallBack {

	private String mUid;
	private ListView mListView;
	/**
	 * Final and shared with the adapter, so it is cleared and refilled in place and
	 * notifyDataSetChanged is enough to show new rows.
	 */
	private final List<Object> mDatas = new ArrayList<Object>();
	private AchievementAdapter mAdapter;

	public static AchievementFragment getFragment(String uid) {
		AchievementFragment fragment = new AchievementFragment();
		Bundle bundle = new Bundle();
		bundle.putString("uid", uid);
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mUid = getArguments() != null ? getArguments().getString("uid") : null;
		if (Tools.isEmpty(mUid)) {
			mUid = Login.getUid(getActivity());
		}
		mListView = new ListView(getActivity());
		mAdapter = new AchievementAdapter(getActivity(), mDatas, mUid, Login.getUid(getActivity()));
		mListView.setAdapter(mAdapter);
		return mListView;
	}

	/** loads the achievements; the page calls it once its user data has come */
	public void initData() {
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		// initData may run before onCreateView has set mUid; in that case the logged-in uid is
		// used.
		params.put("uid", mUid != null ? mUid : Login.getUid(getActivity()));
		REQ.getAchievementData(executorService, getActivity(), params, this);
	}

	@Override
	public void onStart(int flag) {
	}

	@Override
	public void onSuccess(int flag, String info, Map<String, String> map, String content) {
		// Ignores other requests, and any reply that arrives before the view and adapter exist.
		if (flag != REQ.REQ_GET_ACHIEVEMENT || mAdapter == null) {
			return;
		}
		try {
			AchievementInfo data = AchievementInfo.parseData(content);
			// Cleared only after parsing has succeeded, so a reply that fails to parse leaves the
			// previous rows shown.
			mDatas.clear();
			addIfPresent(data.doyen_data);
			addIfPresent(data.fansnum_data);
			addIfPresent(data.lv_data);
			addIfPresent(data.scores_data);
			// baby_data is a list and adds one row per entry, between the points and check-in
			// rows.
			if (data.baby_data != null) {
				mDatas.addAll(data.baby_data);
			}
			addIfPresent(data.checkin_data);
			addIfPresent(data.coin_data);
			addIfPresent(data.essence_num_data);
			addIfPresent(data.ad_data);
			mAdapter.notifyDataSetChanged();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void addIfPresent(Object section) {
		if (section != null) {
			mDatas.add(section);
		}
	}

	@Override
	public void onFault(int flag, String errorno, String errormsg) {
		// Shown for a failure of any request flag.
		showShortToast(errormsg);
	}
}
