/*
 * Shows a paged list of patient experiences for the mch_id passed in the intent, fetched ten at a
 * time. onCreate builds the views and requests page 1, and getData sends each request with tag
 * TYPE_1; results come back through onStart, onSuccess or onFault. The index field is the shared
 * page counter: page 1 replaces the list via showList, and later pages append via addList until an
 * empty page sets loadComplete. Scrolling to the last row raises index and fetches the next page,
 * while the error page's retry button re-requests the current index.
 */
package com.prirerix.home.main.baby.hospital;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.prirerix.home.R;
import com.prirerix.home.base.BaseActivity;
import com.prirerix.home.base.PregDefine;
import com.prirerix.home.entity.PatienExpListModel;
import com.prirerix.home.entity.PatientExpListParser;
import com.prirerix.home.main.adapter.PatientExpListAdapter;
import com.prirerix.home.widget.ErrorPagerView;
import com.prirerix.home.widget.PullToRefreshListView;
import com.lanravo.base.LmbRequestRunabel;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 *
 * 类说明	就医经验列表
 *
 */
public class PatientExpListAct extends BaseActivity implements AdapterView.OnItemClickListener{

	
	private PatientExpListAdapter adapter;
	private PullToRefreshListView lv_exp;
	private LinearLayout progress_ll;
	protected View contentView;
	private ErrorPagerView error_page_ll;
	protected   LinearLayout llContentView;
	protected RelativeLayout titleViewPanl;
	private View footerView;
	/**
	 * Defaults to an empty string when the intent has no mch_id extra, so the request always
	 * carries the key.
	 */
	private String mch_id = "";
	/**
	 * 1-based page number sent as p; onStart and onSuccess compare it with 1 to tell the first
	 * load from later ones.
	 */
	private	int index = 1;
	private static final int TYPE_1 = 0x001;
	private static final int TYPE_2 = 0x002;
	private	ArrayList<PatienExpListModel> mList = new ArrayList<PatienExpListModel>();
	/**
	 * Set once a later page comes back empty; after that, onSuccess ignores further page
	 * responses.
	 */
	private boolean loadComplete ;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.patientexp_list_act);
		if(getIntent().hasExtra("mch_id")){
			mch_id = getIntent().getStringExtra("mch_id");
		}
		initView();
		getData(index + "");
	}

	private void initView() {
		titleViewPanl = (RelativeLayout)findViewById(R.id.titleViewPanl);
		getTitleHeaderBar().setVisibility(View.VISIBLE);
		getTitleHeaderBar().setTitle("就医经验");
		llContentView=(LinearLayout)findViewById(R.id.llContentView);
		progress_ll=(LinearLayout)findViewById(R.id.progress_ll);
		error_page_ll=(ErrorPagerView)findViewById(R.id.error_page_ll);
		error_page_ll.setOnButtonClickListener(new ErrorPagerView.OnButtonClickListener() {
			
			@Override
			public void onButtonClickListener() {
				getData(index + "");
			}
		});
		
		footerView = LayoutInflater.from(PatientExpListAct.this).inflate(R.layout.patientexp_list_footer, null);
		lv_exp = (PullToRefreshListView) findViewById(R.id.lv_exp);
		lv_exp.setOnItemClickListener(PatientExpListAct.this);
		adapter = new PatientExpListAdapter(PatientExpListAct.this, mList, progress_ll);
		lv_exp.setAdapter(adapter);
		lv_exp.setonRefreshListener(new PullToRefreshListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// Pull-to-refresh does not refetch anything: it only ends the refresh animation
				// when this one-second timer finishes.
				new CountDownTimer(1000, 2000) {
					@Override
					public void onTick(long millisUntilFinished) {

					}
					@Override
					public void onFinish() {
						lv_exp.onRefreshComplete();
					}
				}.start();	
			}
		});
		lv_exp.setOnScrollListener(new MyOnScrollListener());
		// Consuming every touch on the progress overlay keeps the list underneath from reacting
		// while a load is shown.
		progress_ll.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});
		
	}

	/**
	 * 功能：获取网络数据
	 */
	public void getData(String p){
		String url = PregDefine.host + "/preg/experiencepatient/list";
		LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
		map.put("mch_id", mch_id);
		map.put("p", p);
		// Page size 10 matches the check in showList that adds the footer only after a full first
		// page.
		map.put("ps", "10");
		requestData(new LmbRequestRunabel(this,TYPE_1,url,1, map,  this));
	}

	@Override
	public void onClick(View v) {
		finish();
	}

	@Override
	public void onStart(int tag) {
		error_page_ll.hideErrorPage();
		// Only the first page shows the full-screen progress; later pages rely on the footer's
		// spinner instead.
		if(index == 1){
			progress_ll.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onFault(int tag, String result, String url) {
		progress_ll.setVisibility(View.GONE);
		// The retry button on this page calls getData with the current index, so the failed page
		// is requested again.
		error_page_ll.showNotNetWorkError();
	}

	@Override
	public void onSuccess(int tag, String result, Map<String, String> header,
			String url) {
		switch(tag){
		case TYPE_1:
			// Example: index 1 goes to showList; after two scroll loads index is 3, and that
			// response is appended by addList unless loadComplete is set.
			if(index == 1){
				showList(result);
			}
			if(index > 1 && !loadComplete){
				addList(result);
			}
			break;
		}
		progress_ll.setVisibility(View.GONE);
	}

	private void showList(String result){
		PatientExpListParser parser = new PatientExpListParser();
		ArrayList<PatienExpListModel> listModels = parser.parserListJson(result);
		// A null result from the parser closes the screen, an empty one shows the no-content
		// message, and anything else replaces mList.
		if(null != listModels){
			if(listModels.size() == 0){
				error_page_ll.showNoContentError("还没有发布的经验呃");
			}else{
				mList.clear();
				mList.addAll(listModels);
				adapter.notifyDataSetChanged();
				// A full page of 10 suggests more rows exist, so the loading footer is added; with
				// 9 or fewer rows no footer is added.
				if(listModels.size() == 10){
					lv_exp.addFooterView(footerView);
				}
			}
		}else{
			finish();
		}
	}
	
	private void addList(String result){
		PatientExpListParser parser = new PatientExpListParser();
		ArrayList<PatienExpListModel> listModels = parser.parserListJson(result);
		// A null or empty page means nothing more is available: the footer is removed and
		// loadComplete stops further appends.
		if(listModels != null && listModels.size() > 0){
			mList.addAll(listModels);
			adapter.notifyDataSetChanged();
		}else{
			lv_exp.removeFooterView(footerView);
			loadComplete = true;
		}
	}
	
	class MyOnScrollListener implements AbsListView.OnScrollListener {

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {

			// Runs on each scroll-state change while the last adapter position is visible, which
			// includes the footer when present; each time, index goes up by one and the next page
			// is requested.
			if (view.getLastVisiblePosition() == (view.getCount() - 1)) {
				footerView.findViewById(R.id.pb_footer).setVisibility(View.VISIBLE);
				index ++;
				getData(index + "");
			}
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {

		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	}
}
