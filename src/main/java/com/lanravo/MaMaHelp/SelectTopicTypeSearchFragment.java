/*
 * Searches a preloaded set of groups (bangs) by a literal substring of their names as the user
 * types, lists the matches with the matched text coloured, and hands a tapped match back to the
 * host activity. getInstance stores the full SelectTypeAllBang in the arguments, and onAttach
 * reads it back. Each keystroke, each resume and the clear button call addBangListByType, which
 * copies the list chosen by mBangType into mCurrentBangList; showSearchResultList then filters it
 * into mSearchResultBangList and passes that to SearchBangAdapter. Picking a match or pressing
 * cancel empties both lists, hides the soft keyboard and asks the host to close this fragment.
 */
package com.lanravo.MaMaHelp;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lanravo.MaMaHelp.annotation.ViewInject;
import com.lanravo.MaMaHelp.annotation.ViewInjectUtils;
import com.lanravo.MaMaHelp.annotation.ViewOnClick;
import com.lanravo.MaMaHelp.model.SelectTypeAllBang;
import com.lanravo.MaMaHelp.model.SelectTypeBang;
import com.lanravo.adapter.BaseAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@SuppressLint("InflateParams")
public class SelectTopicTypeSearchFragment extends BaseFragment implements TextWatcher, AdapterView.OnItemClickListener {
    // ////////////////////////////view///////////////////////////////////////

    @ViewInject(R.id.select_topic_type_home_page_choice_bang_cancel)
    private TextView mCancel;
    @ViewInject(R.id.select_topic_type_home_page_choice_bang_clear)
    private ImageView mClear;
    @ViewInject(R.id.select_topic_type_home_page_choice_bang_input)
    private EditText mInput;
    @ViewInject(R.id.select_topic_type_home_page_choice_bang_list)
    private ListView mListView;
    @ViewInject(R.id.noDataPage)
    private FrameLayout noDataPage;
    // 异常情况
    @ViewInject(R.id.reloadlayout)
    private View reloadlayout;
    // 加载界面
    @ViewInject(R.id.loadinglayout)
    private View loadinglayout;
    // 页面提示
    @ViewInject(R.id.error_show_tv)
    private TextView error_show_tv;
    // 页面图片
    @ViewInject(R.id.error_page_iv)
    private ImageView error_page_iv;

    // ///////////////////////////////object////////////////////////////////////
    private SelectTopicTypeActivity mActivity;
    /**
     * Values for mBangType; each one picks which list of SelectTypeAllBang addBangListByType
     * searches.
     */
    public static final int BANG_TYPE_NORMAL = 0;
    public static final int BANG_TYPE_EXPERT = 1;
    public static final int BANG_TYPE_TAOBAO = 2;
    public static final int BANG_TYPE_HEHUA = 3;
    @ViewInject(R.id.show_btn)
    private Button show_btn;
    /**
     * Created in onCreateView; showSearchResultList recreates it if it is still null.
     */
    private SearchBangAdapter mAdapter = null;
    // 所有的bang
    private SelectTypeAllBang mAllBang = null;
    // 当前选中的list
    private List<SelectTypeBang> mCurrentBangList = new ArrayList<SelectTypeBang>();
    // 搜索出来的list
    private List<SelectTypeBang> mSearchResultBangList = new ArrayList<SelectTypeBang>();

    // 默认普通帮
    private int mBangType = BANG_TYPE_NORMAL;
    // 是否显示键盘
    public boolean mIsShowKeyboard = false;

    /**
     * Use this factory rather than the constructor, because onAttach reads the "allBang" argument
     * and getArguments() is null on a fragment built without it.
     */
    public static SelectTopicTypeSearchFragment getInstance(SelectTypeAllBang allBang) {
        SelectTopicTypeSearchFragment fragment = new SelectTopicTypeSearchFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("allBang", allBang);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast fails unless the host is a SelectTopicTypeActivity, which receives the chosen
        // bang and closes this fragment.
        this.mActivity = (SelectTopicTypeActivity) activity;
        this.mAllBang = (SelectTypeAllBang) getArguments().get("allBang");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        activity = getActivity();
        View view = inflater.inflate(R.layout.select_topic_type_home_page_choice_bang, null);
        ViewInjectUtils.inject(this, view);

        mAdapter = new SearchBangAdapter(mActivity, null);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(this);
        mInput.addTextChangedListener(this);
        showKeyboard();
        loadinglayout.setVisibility(View.GONE);
        // Sets up the empty-result page once with its message and image and hides its button;
        // showSearchResultList later only toggles noDataPage against the list.
        reloadlayout.setVisibility(View.VISIBLE);
        show_btn.setVisibility(View.GONE);
        error_show_tv.setText("sorry，暂时没有找到相关的帮");
        error_page_iv.setImageResource(R.drawable.error_search_null_bg);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        // The keyboard is shown again on resume only if a caller has set mIsShowKeyboard, since
        // onCreateView shows it just once.
        if (this.mIsShowKeyboard) {
            showKeyboard();
        }
        // Rebuilds the results on resume so a type set through setType while paused takes effect.
        if (this.mAllBang != null) {

            addBangListByType();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        try {
            if (position <= mSearchResultBangList.size()) {
                // position indexes mSearchResultBangList, which is the same content the adapter
                // copied in updateList, so the row maps to the bang shown. Any exception here is
                // caught and printed, so a failed lookup leaves the fragment open.
                mActivity.setSearchTextContent(this.mSearchResultBangList.get(position));
                mCurrentBangList.clear();
                mSearchResultBangList.clear();

                // Focus is cleared and the keyboard hidden before closing, so the soft input does
                // not stay up over the host.
                mInput.clearFocus();
                InputMethodManager inputManager = (InputMethodManager) mInput.getContext().getSystemService(
                        Context.INPUT_METHOD_SERVICE);
                inputManager.hideSoftInputFromWindow(mInput.getWindowToken(), 0);
                mActivity.closeSearchFragment();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @ViewOnClick({
            R.id.select_topic_type_home_page_choice_bang_cancel, R.id.select_topic_type_home_page_choice_bang_clear })
    public void buttonClick(View v) {
        if (v == this.mCancel) {
            mCurrentBangList.clear();
            mSearchResultBangList.clear();

            mInput.clearFocus();
            InputMethodManager inputManager = (InputMethodManager) mInput.getContext().getSystemService(
                    Context.INPUT_METHOD_SERVICE);
            inputManager.hideSoftInputFromWindow(mInput.getWindowToken(), 0);
            mActivity.closeSearchFragment();
        } else if (v == this.mClear) {
            // setText also fires onTextChanged, so the list is rebuilt through the listener as
            // well as by the direct call below.
            mInput.setText("");
            addBangListByType();
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Runs on every keystroke and throws away the previous results, so no state carries over
        // between queries.
        addBangListByType();
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    private void addBangListByType() {
        if (this.mAllBang == null) {
            return;
        }
        // Both lists are emptied first, so results from an earlier type or query never mix with
        // the new ones.
        mCurrentBangList.clear();
        mSearchResultBangList.clear();

        switch (mBangType) {
        case BANG_TYPE_NORMAL:
            mCurrentBangList.addAll(this.mAllBang.normal_bangs);
            break;
        case BANG_TYPE_EXPERT:
            mCurrentBangList.addAll(this.mAllBang.expert_bangs);
            break;
        case BANG_TYPE_TAOBAO:
            mCurrentBangList.addAll(this.mAllBang.taobao_bangs);
            break;
        case BANG_TYPE_HEHUA:
            mCurrentBangList.addAll(this.mAllBang.hehua_bangs);
            break;
        // An unknown type leaves mCurrentBangList empty, so any non-empty query finds nothing and
        // shows the no-data page.
        default:
            break;
        }
        showSearchResultList();
    }

    private void showSearchResultList() {
        // With an empty query nothing is filtered, mSearchResultBangList stays empty, and
        // updateList clears the adapter. The visibility of noDataPage and the list is left as the
        // last query set it.
        if (!Tools.isEmpty(mInput.getText().toString())) {
            // 输入内容按字面匹配
            Pattern mPattern = Pattern.compile(Pattern.quote(mInput.getText().toString()));
            for (SelectTypeBang bang : mCurrentBangList) {
                // Only whether at least one match exists matters here; a name is added once
                // however many times the query occurs in it.
                int num = 0;
                Matcher matcher = mPattern.matcher(bang.name);
                while (matcher.find()) {
                    num++;
                }
                if (num > 0) {
                    this.mSearchResultBangList.add(bang);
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

        if (this.mAdapter == null) {
            this.mAdapter = new SearchBangAdapter(this.mActivity, null);
            this.mListView.setAdapter(this.mAdapter);
        }
        // The adapter gets the same query string so it can colour the matched text in each row.
        this.mAdapter.updateList(mInput.getText().toString(), mSearchResultBangList);
    }

    public void setType(int type) {
        // Only stores the type; the list is rebuilt on the next resume, text change or clear.
        this.mBangType = type;
    }

    private void showKeyboard() {
        // mInput is null until onCreateView has injected the views, so an earlier call does
        // nothing.
        if (null != mInput) {
            mInput.setFocusable(true);
            mInput.setFocusableInTouchMode(true);
            mInput.requestFocus();

            // The showSoftInput request runs 100 ms after focus is requested, on a Handler bound
            // to the calling thread's looper.
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    InputMethodManager inputManager = (InputMethodManager) mInput.getContext().getSystemService(
                            Context.INPUT_METHOD_SERVICE);
                    inputManager.showSoftInput(mInput, 0);
                }
            }, 100);
        }
    }

    // //////////////////////////adaper///////////////////////////////////
    private class SearchBangAdapter extends BaseAdapter {
        // //////////////////////////params//////////////////////////////////
        private Context mContext = null;
        /**
         * Built in updateList from the last non-empty query; getView uses it to find the positions
         * to colour.
         */
        private Pattern mPattern = null;
        private Matcher mMatcher = null;
        /**
         * Used as the span length: for the query "ab" found at index 1 of "xab", the span covers
         * characters 1 to 3.
         */
        private int mInputLength = 0;
        private String mInput = "";
        private List<SelectTypeBang> mShowList = new ArrayList<SelectTypeBang>();

        public SearchBangAdapter(Context context, List<SelectTypeBang> list) {
            this.mContext = context;
            // Copies the rows into its own list, so later clears of the fragment's lists do not
            // change what is shown until updateList runs.
            if (null != list) {
                this.mShowList.clear();
                this.mShowList.addAll(list);
            }
        }

        public void updateList(String inputString, List<SelectTypeBang> list) {
            // An empty query empties the adapter and keeps the old pattern and length. A null list
            // with a non-empty query updates the query but keeps the old rows and pattern.
            if (!Tools.isEmpty(inputString)) {
                this.mInput = inputString;
                this.mInputLength = mInput.length();
                if (null != list) {
                    this.mShowList.clear();
                    mShowList.addAll(list);
                    mPattern = Pattern.compile(Pattern.quote(mInput));
                }
            } else {
                this.mShowList.clear();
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
            SearchHolder holder = null;
            // Reuses recycled row views and keeps the title TextView in a holder tag so
            // findViewById runs only when a row is first inflated.
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(
                        R.layout.select_topic_type_home_page_choice_bang_item, null);
                holder = new SearchHolder();
                holder.bangTitle = (TextView) convertView
                        .findViewById(R.id.select_topic_type_home_page_choice_bang_item_text);
                convertView.setTag(holder);
            } else {
                holder = (SearchHolder) convertView.getTag();
            }
            SelectTypeBang bang = getItem(position);
            if (!Tools.isEmpty(bang.name)) {
                List<Integer> matcherIndex = new ArrayList<Integer>();

                // mPattern is set only by updateList with a non-empty query and a non-null list,
                // which is also the only way rows get into mShowList.
                mMatcher = mPattern.matcher(bang.name);

                while (mMatcher.find()) {
                    matcherIndex.add(mMatcher.start());
                }
                // SPAN_INCLUSIVE_EXCLUSIVE makes the colour extend to text inserted at the start
                // of the span but not at its end.
                ForegroundColorSpan fcs = new ForegroundColorSpan(this.mContext.getResources().getColor(R.color.red_1));
                SpannableString ss = new SpannableString(bang.name);
                for (Integer i : matcherIndex) {
                    ss.setSpan(fcs, i, i + mInputLength, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                }
                holder.bangTitle.setText(ss);
            } else {
                // Rows without a name are cleared explicitly because a recycled view may still
                // show the previous row's title.
                holder.bangTitle.setText("");
            }
            return convertView;
        }

        private class SearchHolder {
            public TextView bangTitle;
        }
    }
}
