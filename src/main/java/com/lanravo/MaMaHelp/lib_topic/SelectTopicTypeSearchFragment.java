/*
 * Lets the user search one category of bangs by typed text and hands the chosen bang back to the
 * hosting SelectTopicTypeActivity. getInstance puts the whole SelectTypeAllBang into the
 * arguments, and onAttach reads it back. Each text change, clear tap or resume calls
 * addBangListByType, which refills mCurrentBangList from the category chosen by setType.
 * showSearchResultList then filters it into mSearchResultBangList and pushes that to
 * SearchBangAdapter, which colors the matched text red. An item click or the cancel button clears
 * both lists, hides the keyboard and asks the activity to close this fragment.
 */
package com.lanravo.MaMaHelp.lib_topic;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lanravo.MaMaHelp.base.LmbBaseFragment;
import com.lanravo.MaMaHelp.base.model.SelectTypeBang;
import com.lanravo.MaMaHelp.lib_topic.model.SelectTypeAllBang;
import com.lanravo.base.BaseTools;
import com.lanravo.base.adapter.BaseAdapter;
import com.lanravo.lib_topic.R;
import com.lanravo.skin.SkinUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@SuppressLint("InflateParams")
public class SelectTopicTypeSearchFragment extends LmbBaseFragment implements
		TextWatcher, AdapterView.OnItemClickListener, View.OnClickListener {
	/**
	 * Values for mBangType that pick which list of mAllBang is searched; any other value matches
	 * no case and leaves the search source empty.
	 */
	public static final int BANG_TYPE_NORMAL = 0;
	public static final int BANG_TYPE_EXPERT = 1;
	public static final int BANG_TYPE_TAOBAO = 2;
	public static final int BANG_TYPE_HEHUA = 3;

	private TextView mCancel = null;
	private ImageView mClear = null;
	private EditText mInput = null;
	private ListView mListView = null;
	private SearchBangAdapter mAdapter = null;

	private SelectTopicTypeActivity mActivity = null;

	private SelectTypeAllBang mAllBang = null;
	/**
	 * mCurrentBangList holds the whole selected category and mSearchResultBangList the filtered
	 * subset; both are cleared and rebuilt on every refresh.
	 */
	private List<SelectTypeBang> mCurrentBangList = new ArrayList<SelectTypeBang>();
	private List<SelectTypeBang> mSearchResultBangList = new ArrayList<SelectTypeBang>();

	private int mBangType = BANG_TYPE_NORMAL;
	/**
	 * Read in onResume: when true, the keyboard is reopened each time the fragment resumes.
	 */
	public boolean mIsShowKeyboard = false;
	private FrameLayout noDataPage;

	/**
	 * The data travels in the arguments bundle under "allBang", so onAttach can read it back and
	 * the framework keeps it if it recreates the fragment.
	 */
	public static SelectTopicTypeSearchFragment getInstance(
			SelectTypeAllBang alldata) {
		SelectTopicTypeSearchFragment fragment = new SelectTopicTypeSearchFragment();
		Bundle args = new Bundle();
		args.putParcelable("allBang", alldata);

		fragment.setArguments(args);

		return fragment;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The host must be a SelectTopicTypeActivity, or this cast throws.
		mActivity = (SelectTopicTypeActivity) activity;
		// Needs the arguments set by getInstance; the key must match the one used there.
		mAllBang = (SelectTypeAllBang) getArguments().get("allBang");
	}

	private void viewInject(View view) {
		mCancel = (TextView) view
				.findViewById(R.id.select_topic_type_home_page_choice_bang_cancel);
		mClear = (ImageView) view
				.findViewById(R.id.select_topic_type_home_page_choice_bang_clear);
		mInput = (EditText) view
				.findViewById(R.id.select_topic_type_home_page_choice_bang_input);
		mListView = (ListView) view
				.findViewById(R.id.select_topic_type_home_page_choice_bang_list);
		noDataPage = (FrameLayout) view.findViewById(R.id.noDataPage);
		// These error-page fields are declared at the end of the class and reused below as the
		// "nothing found" message.
		loadinglayout = view.findViewById(R.id.loadinglayout);
		reloadlayout = view.findViewById(R.id.reloadlayout);
		error_page_iv = (ImageView) view.findViewById(R.id.error_page_iv);
		error_show_tv = (TextView) view.findViewById(R.id.error_show_tv);
		show_btn = (Button) view.findViewById(R.id.show_btn);
		mCancel.setOnClickListener(this);
		mClear.setOnClickListener(this);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		activity = getActivity();
		View view = inflater.inflate(
				R.layout.select_topic_type_home_page_choice_bang, null);
		viewInject(view);
		// The adapter starts empty, and rows appear only after updateList receives non-empty text.
		mAdapter = new SearchBangAdapter(mActivity, null);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(this);
		mInput.addTextChangedListener(this);
		// Runs after viewInject, so mInput is set and the null guard in showKeyboard passes.
		showKeyboard();
		// The reload page is turned into a no-results notice: loading spinner and retry button
		// hidden, message and search image set; noDataPage visibility is toggled later by
		// showSearchResultList.
		loadinglayout.setVisibility(View.GONE);
		reloadlayout.setVisibility(View.VISIBLE);
		show_btn.setVisibility(View.GONE);
		error_show_tv.setText("sorry，暂时没有找到相关的帮");
		error_page_iv.setImageDrawable(SkinUtil.getdrawableByName("error_search_null_bg"));
		
		SkinUtil.setBackground(
				(View) view.findViewById(R.id.bcontainer),
				"page_backgroud");
		SkinUtil.setTextColor(mInput, "gray_2");
		mInput.setHintTextColor(SkinUtil.getColorByName("gray_9"));
		SkinUtil.setTextColor(mCancel, "bar_title_color");
		SkinUtil.setBackground(mListView, "page_backgroud");
		SkinUtil.setBackgroundNinePatch(
				view.findViewById(R.id.rl_search),
				"search_input_lmb");
		SkinUtil.injectSkin(view);

		mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			public void onScrollStateChanged(AbsListView v, int s) {
				// Scroll state 1 is SCROLL_STATE_TOUCH_SCROLL, so the keyboard hides as soon as
				// the user starts dragging the list.
				if (s == 1) {
					BaseTools.hideInputBoard(mActivity, mListView);
				}
			}

			public void onScroll(AbsListView v, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			}
		});

		// A tap on the background outside the list also dismisses the keyboard.
		view.findViewById(R.id.bcontainer).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						BaseTools.hideInputBoard(mActivity, mListView);
					}
				});
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		if (mIsShowKeyboard) {
			showKeyboard();
		}
		// Rebuilding on resume applies any type set through setType while the fragment was paused.
		if (null != mAllBang) {
			addBangListByType();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		try {
			// List positions index mSearchResultBangList directly, because the adapter shows a
			// copy of it in the same order.
			if (position > mSearchResultBangList.size())
				return;
			// The selected bang is passed to the activity before the lists are cleared below.
			mActivity.setSearchTextContent(mSearchResultBangList.get(position));
			mCurrentBangList.clear();
			mSearchResultBangList.clear();
			mInput.clearFocus();
			InputMethodManager imm = (InputMethodManager) mInput.getContext()
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(mInput.getWindowToken(), 0); // 强制隐藏键盘
			mActivity.closeSearchFragment();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void afterTextChanged(Editable s) {
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		if (TextUtils.isEmpty(s)) {
			mClear.setVisibility(View.GONE);
		} else {
			mClear.setVisibility(View.VISIBLE);
		}
		// Every keystroke refilters from scratch against the full category list.
		addBangListByType();
	}

	private void addBangListByType() {
		// Without data, nothing is done and the lists keep their earlier contents.
		if (null == mAllBang) {
			return;
		}
		// Clearing both lists first stops results from piling up across keystrokes.
		mCurrentBangList.clear();
		mSearchResultBangList.clear();
		switch (mBangType) {
		case BANG_TYPE_NORMAL:
			mCurrentBangList.addAll(mAllBang.normal_bangs);
			break;
		case BANG_TYPE_EXPERT:
			mCurrentBangList.addAll(mAllBang.expert_bangs);
			break;
		case BANG_TYPE_TAOBAO:
			mCurrentBangList.addAll(mAllBang.taobao_bangs);
			break;
		case BANG_TYPE_HEHUA:
			mCurrentBangList.addAll(mAllBang.hehua_bangs);
			break;
		default:
			break;
		}

		showSearchResultList();
	}

	private void showSearchResultList() {
		// With empty input, filtering and the visibility toggles are skipped: the result list
		// stays empty, updateList clears the rows, and noDataPage keeps whatever visibility the
		// last non-empty search gave it.
		if (!BaseTools.isEmpty(mInput.getText().toString())) {
			// the input is matched as plain text, not as a regular expression
			Pattern p = Pattern.compile(mInput.getText().toString(), Pattern.LITERAL);
			for (SelectTypeBang bang : mCurrentBangList) {
				// A bang is kept when its name contains the text at least once, case-sensitively.
				// For example, with input "ab", the name "abcab" gives count 2 and is kept, while
				// "xyz" gives 0 and is skipped.
				int count = 0;
				Matcher m = p.matcher(bang.name);
				while (m.find())
					count++;
				if (count > 0) {
					mSearchResultBangList.add(bang);
				}
			}

			if (mSearchResultBangList.size() > 0) {
				noDataPage.setVisibility(View.GONE);
				mListView.setVisibility(View.VISIBLE);
			} else {
				noDataPage.setVisibility(View.VISIBLE);
				mListView.setVisibility(View.GONE);

			}
		}

		if (mAdapter == null) {
			mAdapter = new SearchBangAdapter(mActivity, null);
			mListView.setAdapter(mAdapter);
		}
		// The adapter copies the list into its own mShowList, so later clearing of
		// mSearchResultBangList does not empty the visible rows until the next update.
		mAdapter.updateList(mInput.getText().toString(), mSearchResultBangList);
	}

	/**
	 * This only stores the type; it takes effect at the next addBangListByType, from onResume or a
	 * text change.
	 */
	public void setType(int type) {
		mBangType = type;
	}

	private void showKeyboard() {
		if (null == mInput) {
			return;
		}
		mInput.setFocusable(true);
		mInput.setFocusableInTouchMode(true);
		mInput.requestFocus();

		// The show request is posted 100 ms later on the current thread's looper, not made right
		// after requestFocus.
		Handler h = new Handler();
		h.postDelayed(new Runnable() {
			@Override
			public void run() {

				InputMethodManager m = (InputMethodManager) mInput.getContext()
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				m.showSoftInput(mInput, 0);

			}
		}, 100);
	}

	@Override
	public void onClick(View view) {
		// Cancel runs the same teardown as an item click but passes no bang to the activity.
		if (view == mCancel) {
			mCurrentBangList.clear();
			mSearchResultBangList.clear();
			mInput.clearFocus();
			InputMethodManager imm = (InputMethodManager) mInput.getContext()
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(mInput.getWindowToken(), 0); // 强制隐藏键盘
			mActivity.closeSearchFragment();
		} else if (view == mClear) {
			// setText("") already fires onTextChanged, which refreshes; the call below refreshes
			// once more.
			mInput.setText("");
			addBangListByType();
		}
	}

	/**
	 * Holds its own copy of the rows plus the compiled literal pattern and the length of the
	 * search text, which getView uses to color matches.
	 */
	private class SearchBangAdapter extends BaseAdapter {
		private Context mContext = null;
		private Pattern mPattern = null;
		private Matcher mMatcher = null;
		private int mInputLength = 0;
		private String mInput = "";

		private class SearchHolder {
			public TextView bangTitle;
		}

		private List<SelectTypeBang> mShowList = new ArrayList<SelectTypeBang>();

		public SearchBangAdapter(Context context,
				List<SelectTypeBang> bangList) {
			mContext = context;
			if (null != bangList) {
				mShowList.clear();
				mShowList.addAll(bangList);
			}
		}

		public void updateList(String input, List<SelectTypeBang> bangList) {
			// Non-empty input with a null list updates only the text and length, keeping the old
			// rows and pattern. Empty input clears the rows, so getView is not reached without a
			// pattern having been set.
			if (!BaseTools.isEmpty(input)) {
				mInput = input;
				mInputLength = mInput.length();
				if (null != bangList) {
					mShowList.clear();
					mShowList.addAll(bangList);
					mPattern = Pattern.compile(mInput, Pattern.LITERAL);
				}
			} else {
				mShowList.clear();
			}

			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return mShowList.size();
		}

		@Override
		public SelectTypeBang getItem(int position) {
			return mShowList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			SearchHolder holder;

			// New rows are inflated and skinned once, with their holder stored as the tag;
			// recycled rows reuse the tagged holder.
			if (null == convertView) {
				convertView = LayoutInflater
						.from(mContext)
						.inflate(
								R.layout.select_topic_type_home_page_choice_bang_item,
								null);
				holder = new SearchHolder();
				holder.bangTitle = (TextView) convertView
						.findViewById(R.id.select_topic_type_home_page_choice_bang_item_text);
				SkinUtil.setTextColor(holder.bangTitle, "gray_2");
				SkinUtil.setBackground(
						convertView.findViewById(R.id.search_fg_item),
						"bg_white");
				SkinUtil.injectSkin(convertView);
				convertView.setTag(holder);
			} else {
				holder = (SearchHolder) convertView.getTag();
			}

			SelectTypeBang bang = getItem(position);
			// Empty names are shown blank and skip the pattern matching below.
			if (BaseTools.isEmpty(bang.name)) {
				holder.bangTitle.setText("");
				return convertView;
			}

			// Collects the start of each literal match. For example, with pattern "ab" on "abcab",
			// the starts are 0 and 3, and with length 2 the spans run 0–2 and 3–5.
			List<Integer> startPosition = new ArrayList<Integer>();
			mMatcher = mPattern.matcher(bang.name);
			while (mMatcher.find()) {
				startPosition.add(mMatcher.start());
			}

			ForegroundColorSpan redSpan = new ForegroundColorSpan(mContext.getResources().getColor(
					R.color.red_1));
			SpannableString sp = new SpannableString(bang.name);
			for (Integer startIndex : startPosition) {
				try {
					// Any exception from setSpan is printed and that match is left uncolored
					// instead of failing the row.
					sp.setSpan(redSpan, startIndex, startIndex
							+ mInputLength, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			holder.bangTitle.setText(sp);

			return convertView;
		}
	}

	/**
	 * Views of the shared error/loading layout, found in viewInject and set up in onCreateView.
	 */
	private View loadinglayout, reloadlayout;
	private ImageView error_page_iv;
	private TextView error_show_tv;
	private Button show_btn;
}
