/*
 * Lets the user choose a kind of post (topic, expert question or same-city activity) and the bang
 * to post it to, then opens the matching screen. On create it draws hot bangs cached in a local
 * table and fires two background requests. Their replies reach onSuccess by request type, in
 * either order: the bang list creates the more and search fragments and refreshes and re-caches
 * the hot tags, while the permission config is handed to the more fragment. The four
 * SelectTopicTypeButton tabs hold the selection state that onClick sets and that
 * onNormalButtonClick and setSearchTextContent read.
 */
package com.lanravo.MaMaHelp;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanravo.MaMaHelp.annotation.ViewInject;
import com.lanravo.MaMaHelp.annotation.ViewInjectUtils;
import com.lanravo.MaMaHelp.annotation.ViewOnClick;
import com.lanravo.MaMaHelp.model.SelectTypeAllBang;
import com.lanravo.MaMaHelp.model.SelectTypeBang;
import com.lanravo.MaMaHelp.model.SendTopicLimitAll;
import com.lanravo.MaMaHelp.model.SendTopicLimitSameCity;
import com.lanravo.MaMaHelp.ui.BaseWebView;
import com.lanravo.base.LmbRequestCallBack;
import com.lanravo.base.LmbRequestRunabel;
import com.lanravo.db.TbHotBangManager;
import com.lanravo.domain.GsonDealWith;
import com.lanravo.view.FlowLayout;
import com.lanravo.widget.ClickScreenToReload;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class SelectTopicTypeActivity extends BaseActivity implements
		LmbRequestCallBack, ClickScreenToReload.Reload {

	/**
	 * Request type ids passed to LmbRequestRunabel and echoed back as type in onSuccess and
	 * onFault. They are also reused as search fragment types: DATY_TYPE_BANG for topic bangs and
	 * DATY_TYPE_LIMIT for expert bangs.
	 */
	public static final int DATY_TYPE_BANG = 0;// 帮类型
	public static final int DATY_TYPE_LIMIT = 1;// 权限类型

	@ViewInject(R.id.select_topic_type_home_page_close)
	private ImageView mClose;
	@ViewInject(R.id.select_topic_type_home_page_next_btn)
	private TextView mNext;

	@ViewInject(R.id.select_topic_type_home_page_action)
	private TextView mActionText;
	@ViewInject(R.id.select_topic_type_home_page_topic_extort)
	private LinearLayout mTopicAndExport;
	@ViewInject(R.id.select_topic_type_home_page_topic_search_input)
	private TextView mSearchInput;
	@ViewInject(R.id.select_topic_type_home_page_topic_tag)
	private FlowLayout mTag;

	/**
	 * Tab wrappers. onClick clears all of them with setNormalImage and then selects one. Opening
	 * More leaves the current selection unchanged.
	 */
	private SelectTopicTypeButton mTopic;
	private SelectTopicTypeButton mExport;
	private SelectTopicTypeButton mAction;
	private SelectTopicTypeButton mMore;

	/**
	 * Both fragments stay null until the bang list request succeeds, and each is created only
	 * once.
	 */
	private SelectTopicTypeMoreFragment mMoreFragment;
	private SelectTopicTypeSearchFragment mSearchFragment;

	/**
	 * True from the moment onClick shows the more panel until closeMoreFragment runs.
	 * setSearchTextContent uses it to choose where a picked bang goes.
	 */
	private boolean isShowMore = false;

	private SelectTypeAllBang mAllBang = null;// 所有帮返回的实体，包含话题帮，专家提问帮，和热门帮
	private SelectTypeBang mSelectedNormalBang = null;// 用户选择的话题帮
	private SelectTypeBang mSelectedExportBang = null;// 用户选择的专家提问帮
	private SendTopicLimitAll mLimit = null;// 获取发布权限的实体

	public static void startInstance(Context context) {
		Intent intent = new Intent();
		intent.setClass(context, SelectTopicTypeActivity.class);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.select_topic_type_home_page);
		ViewInjectUtils.inject(this);

		setClickToReloadListener(this);
		initViews();
		// Cached tags are drawn before the requests run, so they show until the server replies. On
		// a first run the cache read gives null, and setFlowData does nothing.
		if (Tools.isNetworkAvailable(this)) {
			ArrayList<SelectTypeBang> dataList = getHotBangDataList(this);
			setFlowData(dataList);

			// Both requests run concurrently on executorService, so onSuccess must cope with
			// either reply arriving first.
			requesetAllBang();
			requesetLimit();
		} else {
			setReloadVisiable();
		}
		// Paired with the unregisterReceiver call in onDestroy.
		registerCloseReceiver("close_send_topic_activity_action");
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(mCloseReceiver);
	}

	@Override
	public void OnReloadClick(View view) {
		// Retrying re-sends both requests but does not re-read the cached tags.
		if (Tools.isNetworkAvailable(this)) {
			requesetAllBang();
			requesetLimit();
		} else {
			setReloadVisiable();
		}
	}

	@Override
	protected void initViews() {
		mTopic = new SelectTopicTypeButton(this,
				findViewById(R.id.select_topic_type_home_page_check_btn_topick));
		mExport = new SelectTopicTypeButton(this,
				findViewById(R.id.select_topic_type_home_page_check_btn_export));
		mAction = new SelectTopicTypeButton(this,
				findViewById(R.id.select_topic_type_home_page_check_btn_action));
		mMore = new SelectTopicTypeButton(this,
				findViewById(R.id.select_topic_type_home_page_check_btn_more));

		mTopic.mTitle.setText("话题");
		mExport.mTitle.setText("问专家");
		mAction.mTitle.setText("同城活动");
		mMore.mTitle.setText("更多");

		mTopic.mTitle.setOnClickListener(this);
		mExport.mTitle.setOnClickListener(this);
		mAction.mTitle.setOnClickListener(this);
		mMore.mTitle.setOnClickListener(this);

		// All tabs are cleared before Topic is selected, which makes Topic the default tab.
		setNormalImage();
		mTopic.setImageSelect(R.drawable.syft_topic_selected_lmb);
	}

	/**
	 * 上面选择话题，问专家，同城活动，更多，恢复到所有状态为normal
	 */
	private void setNormalImage() {
		mTopic.setImageNormal(R.drawable.syft_topic_selector);
		mExport.setImageNormal(R.drawable.syft_question_selector);
		mAction.setImageNormal(R.drawable.syft_activity_selector);
		mMore.setImageNormal(R.drawable.syft_more_selector);
	}

	/**
	 * 请求所有帮
	 */
	private void requesetAllBang() {
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		params.put("mvc", "1");
		String url = Define.host + "/topic-add/getallbangs";
		// DATY_TYPE_BANG makes onSuccess parse the reply as SelectTypeAllBang.
		executorService.execute(new LmbRequestRunabel(this, DATY_TYPE_BANG,
				url, params, this));
	}

	/**
	 * 请求帮的权限
	 */
	private void requesetLimit() {
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		params.put("mvc", "1");
		String url = Define.host + "/topic-add/getconfig";
		executorService.execute(new LmbRequestRunabel(this, DATY_TYPE_LIMIT,
				url, params, this));
	}

	/**
	 * The annotation binds the three views, and each branch below identifies the clicked view by
	 * reference equality with its injected field.
	 */
	@ViewOnClick({ R.id.select_topic_type_home_page_close,
			R.id.select_topic_type_home_page_topic_search_input,
			R.id.select_topic_type_home_page_next_btn })
	public void onNormalButtonClick(View v) {
		if (v == mClose) {
			finish();
		} else if (v == mSearchInput) {
			// With the Action tab selected, neither branch runs, so the search fragment keeps
			// whatever type it had before.
			if (mTopic.isSelected()) {
				setSearchFragmentBangType(DATY_TYPE_BANG);
			} else if (mExport.isSelected()) {
				setSearchFragmentBangType(DATY_TYPE_LIMIT);
			}
			showSearchFragment();
		} else if (v == mNext) {
			if (mTopic.isSelected()) {
				// The Topic tab needs an explicit choice from the tags or the search. The Export
				// branch passes whatever onClick or the search pre-filled.
				if (mSelectedNormalBang == null) {
					showShortToast("请先选择发到哪个帮");
				} else {
					SendTopicNormalActivity
							.startInstance(this, mSelectedNormalBang.bid);
					finish();
				}
			} else if (mExport.isSelected()) {
				SelectTopicTypeExpertQuestionDepartment.startInstance(this,
						mSelectedExportBang);
				finish();
			} else if (mAction.isSelected()) {
				// Both values are strings parsed as integers. For example, activity_lv "3" with
				// activity_limit "2" opens the activity web page, while "1" against "2" shows a
				// toast naming the required level.
				SendTopicLimitSameCity sameSityTopic = mLimit.activity_data;
				// 判断发布活动的权限
				if (Integer.valueOf(sameSityTopic.activity_lv) >= Integer
						.valueOf(sameSityTopic.activity_limit)) {
					String linkUrl = mAllBang.activity_link;
					HashMap<String, Object> hashMap = new HashMap<String, Object>();
					hashMap.put("url", linkUrl);
					hashMap.put("title", "同城活动");
					BaseWebView.startBy(this, hashMap);
					finish();
					Tools.dataStatV7(this, "10075", "HDedit_to", "2", " | | |2| ");
				} else {
					showShortToast("发布同城活动需LV" + sameSityTopic.activity_limit
							+ "以上哦");
				}
			}
		}
	}

	@Override
	public void onClick(View v) {
		if (v == mTopic.mTitle) {
			setNormalImage();
			mTopic.setImageSelect(R.drawable.syft_topic_selected_lmb);

			mTopicAndExport.setVisibility(View.VISIBLE);
			mActionText.setVisibility(View.GONE);

			// Switching back to Topic restores the earlier choice, or shows an empty field with
			// the search hint.
			if (mSelectedNormalBang != null) {
				mSearchInput.setText(mSelectedNormalBang.name);
			} else {
				mSearchInput.setText("");
				mSearchInput.setHint("搜索帮名称");
				mSelectedNormalBang = null;
			}
			mTag.setVisibility(View.VISIBLE);
			mSearchInput.setClickable(true);
			mSearchInput.setTextColor(getResources().getColor(R.color.red_1));
		} else if (v == mExport.mTitle) {
			setNormalImage();
			mExport.setImageSelect(R.drawable.syft_question_selected_lmb);

			mTopicAndExport.setVisibility(View.VISIBLE);
			mActionText.setVisibility(View.GONE);
			mTag.setVisibility(View.GONE);

			// If no expert bang has been chosen yet, the first expert bang from the loaded list is
			// preselected, so Next has a bang to pass on.
			if (mSelectedExportBang != null) {
				mSearchInput.setText(mSelectedExportBang.name);
			} else if (mAllBang != null) {
				if (mAllBang.expert_bangs != null
						&& mAllBang.expert_bangs.size() > 0) {
					mSearchInput.setText(mAllBang.expert_bangs.get(0).name);
					mSelectedExportBang = mAllBang.expert_bangs.get(0);
				}
			}
			// Greyed and not clickable, so the search panel opens only from the Topic tab.
			mSearchInput.setClickable(false);
			mSearchInput.setTextColor(getResources().getColor(R.color.gray_9));
		} else if (v == mAction.mTitle) {
			setNormalImage();
			mAction.setImageSelect(R.drawable.syft_activity_selected_lmb);

			mTopicAndExport.setVisibility(View.GONE);
			mActionText.setVisibility(View.VISIBLE);

			mSearchInput.setClickable(true);
		} else if (v == mMore.mTitle) {
			// mMoreFragment is null until the bang list reply arrives, so a toast is shown
			// instead.
			if (mMoreFragment == null) {
				showShortToast("暂无更多");
			} else {
				findViewById(R.id.select_topic_type_home_page_more_container)
						.setVisibility(View.VISIBLE);

				FragmentTransaction ft = getSupportFragmentManager()
						.beginTransaction();
				ft.setCustomAnimations(R.anim.slide_left_in, R.anim.slide_right_out);
				// The fragment is added on first use. Later, onResume is called directly so it can
				// refresh before it is shown again.
				if (!mMoreFragment.isAdded()) {
					ft.add(R.id.select_topic_type_home_page_more_container,
							mMoreFragment);
				} else {
					mMoreFragment.onResume();
				}
				ft.show(mMoreFragment);
				ft.commit();

				isShowMore = true;
			}
		}
	}

	/**
	 * 获取点击搜索结果item的内容,并设置到mSearchInput,如果是"更多"click里面就执行上面的else if
	 * (isShowMore)
	 */
	public void setSearchTextContent(SelectTypeBang bang) {
		if (!isShowMore) {
			// On the Topic tab the picked bang becomes the topic selection, and the hot tags are
			// recoloured to match it.
			if (mTopic.isSelected()) {
				mSearchInput.setText(bang.name);

				mSelectedNormalBang = bang;
				clearFlowDataColor();
			} else if (mExport.isSelected()) {
				mSearchInput.setText(bang.name);

				mSelectedExportBang = bang;
			}
		} else if (isShowMore) {// 更多里面搜索结果点击设置到更多里面的那个搜索条
			mMoreFragment.setSearchBang(bang);
		}
	}

	/**
	 * 设置搜索Fragment的类型（话题帮，专家帮）
	 */
	public void setSearchFragmentBangType(int rype) {
		mSearchFragment.setType(rype);
	}

	/**
	 * 关闭"更多"
	 */
	public void closeMoreFragment() {
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		//results的2个数字表示 新页面的动画，表示旧页面的动画
		ft.setCustomAnimations(R.anim.slide_left_in, R.anim.slide_right_out);
		// If the fragment has not been added yet, it is added first so the hide has a target.
		if (!mMoreFragment.isAdded()) {
			ft.add(R.id.select_topic_type_home_page_more_container,
					mMoreFragment);
		}
		ft.hide(mMoreFragment);
		ft.commit();

		isShowMore = false;
	}

	/**
	 * 跳出搜索Fragment
	 */
	public void showSearchFragment() {
		findViewById(R.id.select_topic_type_home_page_search_container)
				.setVisibility(View.VISIBLE);
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		//results的2个数字表示 新页面的动画，表示旧页面的动画
		ft.setCustomAnimations(R.anim.slide_up_in_search, R.anim.slide_down_out_search);
		// Added on first open only; later opens just show the existing instance.
		if (!mSearchFragment.isAdded()) {
			ft.add(R.id.select_topic_type_home_page_search_container,
					mSearchFragment);
		}
		// The flag is set before onResume is invoked directly.
		mSearchFragment.mIsShowKeyboard = true;// 显示键盘
		mSearchFragment.onResume();
		ft.show(mSearchFragment);
		ft.commit();
	}

	/**
	 * 关闭搜索Fragment
	 */
	public void closeSearchFragment() {
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		//results的2个数字表示 新页面的动画，表示旧页面的动画
		ft.setCustomAnimations(R.anim.slide_up_in_search, R.anim.slide_down_out_search);
		if (!mSearchFragment.isAdded()) {
			ft.add(R.id.select_topic_type_home_page_search_container,
					mSearchFragment);
		}
		mSearchFragment.mIsShowKeyboard = false;// 关闭键盘
		ft.hide(mSearchFragment);
		ft.commit();
	}

	@Override
	public void onBackPressed() {
		// Back closes an open search panel first. An open more panel is not checked here, so back
		// finishes the activity.
		if (mSearchFragment != null && mSearchFragment.isVisible()) {
			closeSearchFragment();
		} else {
			finish();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = false;
		// The back key is routed through onBackPressed and always consumed; other keys go to the
		// default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			onBackPressed();
			result = true;
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}

	@Override
	public void onStart(int type) {

	}

	@Override
	public void onSuccess(int type, String url, Map<String, String> params,
			String result) {
		// A null reply shows the empty state. A parse exception is printed and swallowed, which
		// leaves the fields as they were.
		if (result == null) {
			setLoadDataEmpty();
		} else {
			setclickToReloadGone();
			try {
				switch (type) {
				case DATY_TYPE_BANG:// 话题帮
					mAllBang = GsonDealWith.parseLmbResultData(result,
							SelectTypeAllBang.class);
					if (mAllBang != null) {
						// If the limit reply came first, mLimit is already set here; otherwise
						// null is passed, and the later limit reply supplies it through
						// setLimitAll.
						if (mMoreFragment == null) {
							mMoreFragment = SelectTopicTypeMoreFragment
									.getInstance(mAllBang, mLimit);
						}
						if (mSearchFragment == null) {
							mSearchFragment = SelectTopicTypeSearchFragment
									.getInstance(mAllBang);
						}
						// Server hot bangs replace the cached tags on screen and overwrite the
						// local table.
						setFlowData(mAllBang.hot_bangs);
						recordHotBangToTb(this, mAllBang.hot_bangs);
					}
					break;
				case DATY_TYPE_LIMIT:// 同城活动的权限
					mLimit = GsonDealWith.parseLmbResultData(result,
							SendTopicLimitAll.class);
					if (mLimit != null) {
						// Covers both arrival orders: the fragment is created when the bang list
						// is already in, or updated when it already exists.
						if (mMoreFragment == null && mAllBang != null) {
							mMoreFragment = SelectTopicTypeMoreFragment
									.getInstance(mAllBang, mLimit);
						} else if (mMoreFragment != null) {
							mMoreFragment.setLimitAll(mLimit);
						}
					}
					break;
				default:
					break;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onFault(int type, String url, String result) {
		// Any failed request shows the empty state. Only a failed permission request adds a toast.
		setLoadDataEmpty();
		switch (type) {
		case DATY_TYPE_LIMIT:
			showShortToast("无法发布同城活动，请检查网络");
			break;

		default:
			break;
		}
	}

	/**
	 * 设置话题帮的Flowlayout标签
	 */
	public void setFlowData(List<SelectTypeBang> dataList) {
		// A null or empty list returns before removeAllViews, so tags already on screen stay when
		// a reply has none.
		if (dataList == null || dataList.size() == 0) {
			return;
		}
		mTag.removeAllViews();
		int padding = Tools.dip2px(this, 12);// 字体两端
		for (int i = 0; i < dataList.size(); i++) {
			SelectTypeBang bang = dataList.get(i);
			String name = bang.name;

			// Entries without a name or a bid are skipped. The click handler and
			// clearFlowDataColor both depend on these fields.
			if (TextUtils.isEmpty(name) || TextUtils.isEmpty(bang.bid)) {
				continue;
			}

			TextView bt = new TextView(this);
			// The view's tag holds its bang, so the click handler and clearFlowDataColor can read
			// it back.
			bt.setTag(bang);
			bt.setText(name);
			bt.setTextColor(getResources().getColor(R.color.gray_7));
			bt.setBackgroundResource(R.drawable.bang_tag_button_extend);
			bt.setGravity(Gravity.CENTER);
			bt.setPadding(padding, 0, padding, 0);
			bt.setTextSize(15);

			bt.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Keeps a single highlight: every tag is set grey, then the clicked one red,
					// and its bang becomes the topic selection.
					for (int i = 0; i < mTag.getChildCount(); i++) {
						((TextView) mTag.getChildAt(i)).setTextColor(getResources().getColor(
								R.color.gray_7));
					}
					((TextView) v).setTextColor(getResources().getColor(
							R.color.red1));

					mSelectedNormalBang = ((SelectTypeBang) v.getTag());

					mSearchInput.setText(mSelectedNormalBang.name);
				}
			});
			mTag.addView(bt);
		}
	}

	/**
	 * 帮搜索框旁边的flow取消所有颜色选中
	 */
	private void clearFlowDataColor() {
		// Needs mSelectedNormalBang to be non-null; setSearchTextContent sets it just before
		// calling this. A bang picked in search that is also a hot tag turns that tag red.
		for (int i = 0; i < mTag.getChildCount(); i++) {
			TextView bt = ((TextView) mTag.getChildAt(i));
			SelectTypeBang bang = (SelectTypeBang) bt.getTag();
			if (bang.bid.equals(mSelectedNormalBang.bid)) {
				bt.setTextColor(getResources().getColor(
						R.color.red1));
			} else {
				bt.setTextColor(getResources().getColor(
						R.color.gray_7));
			}
		}
	}

	/**
	 * 把bang对象放入数据库
	 */
	private void recordHotBangToTb(Context context, List<SelectTypeBang> dataList) {
		try {
			if (dataList == null || dataList.size() == 0) {
				return;
			}
			TbHotBangManager manager = new TbHotBangManager(context);
			manager.openDataBase();
			// The table is cleared before writing, so it holds only the latest hot list. Failures
			// are printed and ignored.
			manager.deleteAll();
			manager.writeListInTable(dataList);
			manager.closeDataBase();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 从bang数据库获取存放的热门帮list数据
	 */
	private ArrayList<SelectTypeBang> getHotBangDataList(Context context) {
		// Stays null if opening or reading the table throws; setFlowData accepts null.
		ArrayList<SelectTypeBang> dataList = null;
		try {
			TbHotBangManager manager = new TbHotBangManager(context);
			manager.openDataBase();
			dataList = manager.readListFromTable();
			manager.closeDataBase();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return dataList;
	}
}
