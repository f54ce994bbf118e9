/*
 * Shows a paged list of experience posts for one tag id taken from the launching Intent, and lets
 * the user add a post, like or unlike one, or delete one. Each action builds a parameter map,
 * wraps it with a callback in an LmbRequestRunabel and runs it on the inherited executorService.
 * The callbacks toggle the shared progress overlay and read a JSON body whose ret of "0" means
 * success. Page loads fill exp_list, and the handler then binds it to the pull-to-refresh list
 * through a PregExperienceAdapter. Like, unlike and delete change exp_list at a given index and
 * refresh that adapter, so they rely on a non-empty page 1 having been bound first.
 */
package com.prirerix.home.main.common.genericTemplate;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prirerix.home.R;
import com.prirerix.home.base.BaseActivity;
import com.prirerix.home.base.PregDefine;
import com.prirerix.home.main.adapter.PregExperienceAdapter;
import com.prirerix.home.main.bean.PregExperience;
import com.prirerix.home.utils.PregHomeTools;
import com.prirerix.home.widget.ErrorPagerView;
import com.prirerix.home.widget.PullToRefreshListView;
import com.umeng.analytics.MobclickAgent;
import com.lanravo.base.BaseTools;
import com.lanravo.base.LmbRequestCallBack;
import com.lanravo.base.LmbRequestRunabel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 孕育经验列表和添加页面
 */
public class PregExperienceListAct extends BaseActivity implements View.OnClickListener {

	//发送按钮
	private Button send_btn;
	//输入“经验内容”字数提示
	private TextView hint_tv;
	//编辑“孕育经验”的输入框
	private EditText content_et;
	//ptr列表
	private PullToRefreshListView lv;
	//tag id.
	private String tagid = "";
	//page
	private int p = 1;
	//进度条
	private LinearLayout progress_ll;
	//list
	private ArrayList<PregExperience> exp_list;
	//加载更多时防止连续滑动，连续添加page
	private boolean isRefreshing = false;
	//没有网，没有内容页面，点击重试。
	private ErrorPagerView error_page_ll;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.preg_experience_list_act);
		//获取tag id.
		if (getIntent().hasExtra("tagid")) {
			tagid = getIntent().getStringExtra("tagid");
		}
		// initView must run before the first load because every request callback touches
		// progress_ll, and the list callback also touches error_page_ll. When the Intent has no
		// "tagid" extra, tagid stays empty and is sent empty with every request.
		initView();
		//取数据
		getPregExperienceList(true);
	}

	@Override
	public void onClick(View v) {
		// 分享经验button
		if(v==send_btn){

			String pieceContent= content_et.getText().toString();
			// Any text of at least one character is posted, spaces included; empty input only
			// shows a toast and keeps the keyboard open.
			if(pieceContent.length()>=1&&!"".equals(pieceContent)){
				//请求编辑经验接口
				addExperience(tagid, pieceContent);
				//隐藏keyboard。
				BaseTools.hideInputBoard(this);
			}else{
				showShortToast("请输入内容");
			}

		}
	}

	/**
	 * 孕育经验列表接口 /preg/experience/list
	 * tagid:接口所在page id
	 * p: 页码
	 * ps: 每页条数
	 * isFirstPage：是否是page 1.
	 * */
	private void getPregExperienceList(final boolean isfirstPage){
		// Page 1 resets the counter and replaces exp_list with a new empty list, so a refresh
		// drops earlier pages. Any other call advances p before the request, for example from 2 to
		// 3, and the new items are appended to the same list.
		if(isfirstPage){
			p =1;
			exp_list = new ArrayList<PregExperience>();
		}else{
			p = p+1;
		}
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		params.put("p", p+"");
		// The page size is fixed at 25, the same number the scroll listener divides by to decide
		// whether more pages may exist.
		params.put("ps", "25");
		params.put("tagid", tagid);
		final String url_task = PregDefine.host + "/preg/experience/list";
		LmbRequestRunabel task = new LmbRequestRunabel(this, 1, url_task, 1,
				params, new LmbRequestCallBack() {

					@Override
					public void onStart(int process_id) {
						// A new load first clears any error page left by an earlier failure.
						error_page_ll.hideErrorPage();
						progress_ll.setVisibility(View.VISIBLE);
					}

					@Override
					public void onSuccess(int process_id, String url, Map<String, String> respons_param, String body) {
						try {
							JSONObject jsonobj = new JSONObject(body);
							String ret = jsonobj.optString("ret");
							String msg = jsonobj.optString("msg");
							// Only ret "0" counts as success; any other value shows the server's
							// msg as a toast. A missing data object or list throws inside the try
							// and is printed, and finally still hides the overlay.
							if("0".equals(ret)){
								JSONObject data_obj = jsonobj.optJSONObject("data");
								JSONArray array = data_obj.optJSONArray("list");
								for (int i = 0; i < array.length(); i++) {
									JSONObject item = array.optJSONObject(i);
									String experience_id = item.optString("experience_id");
									String al_tagid = item.optString("tagid");
									String content = item.optString("content");
									String like_num = item.optString("like_num");
									String dateline = item.optString("dateline");
									String nickname = item.optString("nickname");
									String face = item.optString("face");
									String is_myself = item.optString("is_myself");
									String is_like = item.optString("is_like");
									String uid = item.optString("uid");
									String localauth = item.optString("localauth");

									PregExperience exp = new PregExperience(experience_id,
											al_tagid, content, like_num, dateline, nickname,
											face, is_myself, is_like, uid, localauth);
									// Items are appended in the order the server sent them.
									exp_list.add(exp);
								}
								// Binding goes through the handler: what 0 (page 1) builds a new
								// adapter, and what 1 (later pages) only refreshes the existing
								// one.
								Message msg2 = handler.obtainMessage();
								msg2.what = isfirstPage ? 0 : 1;
								handler.sendMessage(msg2);
							}else {
								showShortToast(msg);
							}

						} catch (Exception e) {
							e.printStackTrace();
						}finally{
							progress_ll.setVisibility(View.GONE);
						}
					}

					@Override
					public void onFault(int process_id, String url, String msg) {
						// A failed request shows a toast and the no-network page, whose retry
						// button reloads page 1.
						progress_ll.setVisibility(View.GONE);
						showShortToast(R.string.request_failed);
						error_page_ll.showNotNetWorkError();
					}
				});
		executorService.execute(task);
	}

	/**
	 * 孕育经验编辑接口 /preg/experience/add
	 * tagid:接口所在page id
	 * content: 编辑内容
	 * */
	private void addExperience(String tagid,String content){
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		params.put("tagid", tagid);
		params.put("content", content);
		final String url_task = PregDefine.host + "/preg/experience/add";
		LmbRequestRunabel task = new LmbRequestRunabel(this, 1, url_task, 1,
				params, new LmbRequestCallBack() {

					@Override
					public void onStart(int process_id) {
						progress_ll.setVisibility(View.VISIBLE);
					}

					@Override
					public void onSuccess(int process_id, String url, Map<String, String> respons_param, String body) {
						try {
							JSONObject jsonobj = new JSONObject(body);
							String ret = jsonobj.optString("ret");
							String msg = jsonobj.optString("msg");
							// On success an analytics event is logged, the input is cleared and
							// page 1 is reloaded. Any other ret value leaves the input as it is
							// and shows nothing.
							if("0".equals(ret)){
								//umeng
								HashMap<String, String> extMap = PregHomeTools.getUserInfoForUM(PregExperienceListAct.this);
								// The user-info map is stripped of the login, nick, head and city
								// keys and given TagID before being sent as the event's
								// attributes; the back-navigation events build it the same way.
								extMap.remove("login");
								extMap.remove("nick");
								extMap.remove("head");
								extMap.remove("city");
								extMap.put("TagID", tagid);
								MobclickAgent.onEvent(PregExperienceListAct.this, "YQ10018",extMap);
								//清空输入框
								content_et.setText("");
								showShortToast("感谢您的分享");
								//刷新列表
								getPregExperienceList(true);
							}

						} catch (Exception e) {
							e.printStackTrace();
						}finally{
							progress_ll.setVisibility(View.GONE);
						}
					}

					@Override
					public void onFault(int process_id, String url, String msg) {
						progress_ll.setVisibility(View.GONE);
						showShortToast(R.string.request_failed);
					}
				});
		executorService.execute(task);
	}

	private void initView(){
		lv = (PullToRefreshListView) findViewById(R.id.lv);

		//顶部条，回退箭头
		getTitleHeaderBar().setVisibility(View.VISIBLE);
		getTitleHeaderBar().setTitle("孕育经验");
		// The title-bar back arrow logs the same event and attributes as onBackPressed, then
		// finishes the activity.
		getTitleHeaderBar().getmLeftImageView().setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				HashMap<String, String> extMap = PregHomeTools.getUserInfoForUM(PregExperienceListAct.this);
				extMap.remove("login");
				extMap.remove("nick");
				extMap.remove("head");
				extMap.remove("city");
				extMap.put("TagID", tagid);
				extMap.put("toTag", "7");
				MobclickAgent.onEvent(PregExperienceListAct.this, "YQ10016",extMap);
				finish();
			}
		});

		send_btn = (Button) findViewById(R.id.send_btn);
		hint_tv = (TextView) findViewById(R.id.hint_tv);
		content_et = (EditText) findViewById(R.id.content_et);
		progress_ll = (LinearLayout) findViewById(R.id.progress_ll);
		error_page_ll = (ErrorPagerView) findViewById(R.id.error_page_ll);
		send_btn.setOnClickListener(this);
		lv.setonRefreshListener(new PullToRefreshListView.OnRefreshListener() {

			@Override
			public void onRefresh() {
				//取数据，然后下拉转条默认完成
				getPregExperienceList(true);
				// The refresh header is closed right after the request is queued, not when its
				// data arrives.
				lv.onRefreshComplete();
			}
		});
		lv.setOnScrollListener(new MyOnScrollListener());
		// 进度条显示时拦截触摸事件
		progress_ll.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {

				// Returning true consumes every touch on the overlay, so while it is visible the
				// views beneath it get no touches.
				return true;
			}
		});
		content_et.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Shows the current character count over 140, for example "23/140" after 23
				// characters.
				hint_tv.setText(s.length()+"/140");
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		//重试button
		error_page_ll.setOnButtonClickListener(new ErrorPagerView.OnButtonClickListener() {

			@Override
			public void onButtonClickListener() {
				// Retry always reloads from page 1.
				getPregExperienceList(true);
			}
		});
	}

	/**
	 * Requests the next page when the scroll state changes while the last row is visible.
	 */
	class MyOnScrollListener  implements AbsListView.OnScrollListener {

		/**
		 * 滚到底时自动加载page
		 *
		 * */

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

		}

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			// Guards against a scroll event before exp_list exists.
			if (exp_list == null)
				return;
			// 数据已经全部加载，或正在加载，不处理滚动事件
			if (view.getLastVisiblePosition() == view.getCount() - 1
					&& exp_list.size() % 25 == 0
					&& !isRefreshing) {

				// A size that is a multiple of 25 means every page so far came back full, so
				// another may exist. For example, 50 items asks for page 3, while 37 items means
				// the last page was short, and nothing is requested.
				isRefreshing = true;
				getPregExperienceList(false);
				isRefreshing = false;
			}
		}
	}

	/**
	 * 孕育经验 喜欢接口 /preg/experience/like
	 * id: 列表经验id
	 * position: 喜欢的经验对应在list中的序号
	 * */
	public void pregExperienceLike(String id, final int position) {

		// position is an index into exp_list as currently loaded; this activity is passed to the
		// adapter, which can reach these public methods through it.
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		params.put("id", id);
		final String url_task = PregDefine.host + "/preg/experience/like";
		LmbRequestRunabel task = new LmbRequestRunabel(this, 1, url_task, 1,
				params, new LmbRequestCallBack() {

					@Override
					public void onStart(int process_id) {
						progress_ll.setVisibility(View.VISIBLE);
					}

					@Override
					public void onSuccess(int process_id, String url, Map<String, String> respons_param, String body) {
						try {
							JSONObject jsonobj = new JSONObject(body);
							String ret = jsonobj.optString("ret");
							String msg = jsonobj.optString("msg");
							if("0".equals(ret)){
								// The item is marked liked first, then its count is parsed from
								// the stored string and raised by one, for example "12" becomes
								// "13". A non-numeric count throws NumberFormatException, which
								// the catch prints, leaving is_like already changed.
								exp_list.get(position).setIs_like("1");
								Integer like_num = Integer.valueOf(exp_list.get(position).getLike_num());
								int num = like_num+1;
								exp_list.get(position).setLike_num(num+"");
								adapter.notifyDataSetChanged();
							}else {
								showShortToast(msg);
							}

						} catch (Exception e) {
							e.printStackTrace();
						}finally{
							progress_ll.setVisibility(View.GONE);
						}
					}

					@Override
					public void onFault(int process_id, String url, String msg) {
						progress_ll.setVisibility(View.GONE);
						showShortToast(R.string.request_failed);
					}
				});
		executorService.execute(task);
	}

	/**
	 * 取消喜欢接口 /preg/experience/cancelLike
	 * id: 列表经验id
	 * position: 取消喜欢的经验对应在list中的序号
	 * */
	public void pregExperiencecancleLike(String id, final int position){
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		params.put("id", id);
		final String url_task = PregDefine.host + "/preg/experience/cancelLike";
		LmbRequestRunabel task = new LmbRequestRunabel(this, 1, url_task, 1,
				params, new LmbRequestCallBack() {

					@Override
					public void onStart(int process_id) {
						progress_ll.setVisibility(View.VISIBLE);
					}

					@Override
					public void onSuccess(int process_id, String url, Map<String, String> respons_param, String body) {
						try {
							JSONObject jsonobj = new JSONObject(body);
							String ret = jsonobj.optString("ret");
							String msg = jsonobj.optString("msg");
							if("0".equals(ret)){
								// Mirrors the like path: is_like becomes "0" and the count drops
								// by one, for example "13" becomes "12".
								exp_list.get(position).setIs_like("0");
								Integer like_num = Integer.valueOf(exp_list.get(position).getLike_num());
								int num = like_num-1;
								exp_list.get(position).setLike_num(num+"");
								adapter.notifyDataSetChanged();
							}else {
								showShortToast(msg);
							}

						} catch (Exception e) {
							e.printStackTrace();
						}finally{
							progress_ll.setVisibility(View.GONE);
						}
					}

					@Override
					public void onFault(int process_id, String url, String msg) {
						progress_ll.setVisibility(View.GONE);
						showShortToast(R.string.request_failed);
					}
				});
		executorService.execute(task);
	}

	/**
	 * 删除自己的经验接口 /preg/experience/del
	 * id: 列表经验id
	 * position: 要删除的经验对应在list中的序号
	 * */
	public void pregExperienceDelect(String id, final int position){
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		params.put("id", id);
		final String url_task = PregDefine.host + "/preg/experience/del";
		LmbRequestRunabel task = new LmbRequestRunabel(this, 1, url_task, 1,
				params, new LmbRequestCallBack() {

					@Override
					public void onStart(int process_id) {
						progress_ll.setVisibility(View.VISIBLE);
					}

					@Override
					public void onSuccess(int process_id, String url, Map<String, String> respons_param, String body) {
						try {
							JSONObject jsonobj = new JSONObject(body);
							String ret = jsonobj.optString("ret");
							String msg = jsonobj.optString("msg");
							if("0".equals(ret)){
								// Removing by index shifts every later item down by one, so any
								// position held for a later row points one item further after a
								// delete.
								exp_list.remove(position);
								adapter.notifyDataSetChanged();
							}else {
								showShortToast(msg);
							}

						} catch (Exception e) {
							e.printStackTrace();
						}finally{
							progress_ll.setVisibility(View.GONE);
						}
					}

					@Override
					public void onFault(int process_id, String url, String msg) {
						progress_ll.setVisibility(View.GONE);
						showShortToast(R.string.request_failed);
					}
				});
		executorService.execute(task);
	}

	//adapter
	PregExperienceAdapter adapter;
	/**
	 * Created during activity construction, so it is bound to that thread's looper; all list
	 * binding after a page load happens in handleMessage.
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case 0:
					// An empty first page shows the no-content page and leaves the list's current
					// adapter in place.
					if(exp_list.size()==0){
						//没有孕育经验
						error_page_ll.showNoContentError(R.string.no_preg_exp_error);
					}else{
						error_page_ll.hideErrorPage();
						// A new adapter is built for each page-1 load because exp_list was
						// replaced with a new list object.
						adapter = new PregExperienceAdapter(exp_list, PregExperienceListAct.this, PregExperienceListAct.this);
						lv.setAdapter(adapter);
					}
					break;
				// Later pages were appended to the same exp_list, so notifying the current adapter
				// is enough.
				case 1:
					//加载更多。
					adapter.notifyDataSetChanged();
					break;
				default:
					break;
			}
		}
	};

	@Override
	public void onBackPressed() {
		// The event is logged after the superclass call, with the same attributes as the title-bar
		// back arrow.
		super.onBackPressed();
		HashMap<String, String> extMap = PregHomeTools.getUserInfoForUM(this);
		extMap.remove("login");
		extMap.remove("nick");
		extMap.remove("head");
		extMap.remove("city");
		extMap.put("TagID", tagid);
		extMap.put("toTag", "7");
		MobclickAgent.onEvent(this, "YQ10016",extMap);
	}
}
