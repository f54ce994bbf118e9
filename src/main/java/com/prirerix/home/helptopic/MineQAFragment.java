/*
 * Shows the user's questions or answers from the /user/topic/myQuestion endpoint in a
 * pull-to-refresh list that loads more pages as it scrolls. The "type" argument, held in win,
 * picks which list and what the empty page says. requestData sends currentIndex as the type along
 * with a page number. On refresh its callback replaces the adapter's rows; on load-more it appends
 * them. It then updates the empty or error page and the load-more state. When win is 1 and the
 * first successful load reports show_small_tab, three tabs appear; picking one changes
 * currentIndex and refreshes.
 */
package com.prirerix.home.helptopic;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.request.BaseRequest;
import com.lzy.okgo.request.GetRequest;
import com.prirerix.home.R;
import com.prirerix.home.base.BaseActivity;
import com.prirerix.home.base.BaseFragment;
import com.prirerix.home.helptopic.bean.QABean;
import com.prirerix.home.helptopic.bean.QAItemBean;
import com.prirerix.home.widget.ErrorPagerView;
import com.lanravo.base.AppManagerWrapper;
import com.lanravo.base.BaseDefine;
import com.lanravo.base.LocalDisplay;
import com.lanravo.base.utils.EmojiLoadTools;
import com.lanravo.library.pulltorefresh.LMBPullToRefreshListView;
import com.lanravo.utils.ToolCollecteData;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

public class MineQAFragment extends BaseFragment {
    /**
     * Values for requestData's second argument. REQ_MORE appends the next page; REQ_REFRESH
     * reloads page 1 and replaces the rows.
     */
    private static final int REQ_MORE = -1;
    private static final int REQ_REFRESH = -2;
    private LinearLayout          progress_ll;
    private LinearLayout          category_ll;
    private ErrorPagerView        error_page_ll;
    private LMBPullToRefreshListView mlist;
    /**
     * Stays true until the first response with ret "0". Until then the spinner shows before each
     * request, and the tabs can still be set up.
     */
    private boolean               isFirst      = true;
    /**
     * Both the type sent to the server and the selected tab. It is 3 when win is 2, otherwise 0 to
     * 2.
     */
    private int                   currentIndex = 0;
    /**
     * Last page loaded successfully. A refresh resets it to 1 and each successful load-more raises
     * it by one.
     */
    private int                   page = 1;
    private int                   pagezie = 25;
    private MineListAdapter       mineListAdapter;
    /**
     * The "type" argument, or -1 if absent. Values 1 and 2 change the tab setup and the empty-page
     * text.
     */
    private int                   win;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() must not be null, so the fragment has to be created with an arguments
        // Bundle.
        win = getArguments().getInt("type", -1);
        
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_qa, null);
        progress_ll = (LinearLayout) view.findViewById(R.id.progress_ll);
        // Consuming every touch keeps the list underneath from reacting while the progress layer
        // is visible.
        progress_ll.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        error_page_ll = (ErrorPagerView) view.findViewById(R.id.error_page_ll);
        error_page_ll.setOnButtonClickListener(new ErrorPagerView.OnButtonClickListener() {
            @Override
            public void onButtonClickListener() {
                // The label tells the two pages apart. The empty page built by emptyPage has a
                // button that opens the expert list; the network-error page's button retries the
                // current tab.
                if("向专家提问".equals(error_page_ll.getmButton().getText())){
                    AppManagerWrapper.getInstance().getAppManger().startExpertList(
                            getContext(),-1, "", "33");
                }else{
                    requestData(currentIndex, MineQAFragment.REQ_REFRESH);
                }
            }
        });
        mlist = (LMBPullToRefreshListView) view.findViewById(R.id.mlist);
        category_ll = (LinearLayout) view.findViewById(R.id.category_ll);
        mineListAdapter = new MineListAdapter();
        mlist.setAdapter(mineListAdapter);
        mlist.setonRefreshListener(new LMBPullToRefreshListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                requestData(currentIndex, MineQAFragment.REQ_REFRESH);
            }
        });
        mlist.setLoadingMoreEnable(new LMBPullToRefreshListView.OnLoadingMoreListener() {
            @Override
            public void onLoadingMore(AbsListView view, int loadFinishedPosition) {
                requestData(currentIndex, MineQAFragment.REQ_MORE);
            }
        });
        // win 2 loads type 3 with no tabs. Any other value starts on type 0 and records an
        // analytics event for the first tab.
        if(2 == win){
            this.currentIndex = 3;
            requestData(currentIndex, REQ_REFRESH);
        }else{
            this.currentIndex = 0;
            requestData(currentIndex, REQ_REFRESH);
            ToolCollecteData.collectStringData(this.getActivity(), "21458", "1| | | | ");
        }
        
        return view;
    }

    private void requestData(int type, final int isLoadingMore) {

        String host = BaseDefine.host + "/user/topic/myQuestion";
        int requestPage = 1;
        // Example: after a refresh page is 1, so the first load-more asks for p=2. When that
        // succeeds page becomes 2, and the next load-more asks for p=3. A failed load-more leaves
        // page unchanged, so the same page is requested again.
        if (REQ_MORE == isLoadingMore) {
            requestPage += page;
        }
        GetRequest params = OkGo.get(host).params("type", type, new boolean[0])
                .params("p", requestPage, new boolean[0]).params("ps", pagezie, new boolean[0]);
        params.execute(new StringCallback() {

            @Override
            public void onBefore(BaseRequest request) {
                // The spinner appears only before the first successful load; later refreshes rely
                // on the pull-to-refresh header.
                if (isFirst) {
                    progress_ll.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onSuccess(String s, Call call, Response response) {
                progress_ll.setVisibility(View.GONE);
                QABean qaBean = new QABean();
                qaBean.parserJson(s);
                if ("0".equals(qaBean.ret)) {
                    // Tabs are built once, on the first successful load, and only when win is 1
                    // and the server sets show_small_tab to 1.
                    if(1 == win && 1 == qaBean.show_small_tab && isFirst){
                        category_ll.setVisibility(View.VISIBLE);
                        initCategory();
                    }
                    // A refresh resets page, clears old rows and resets the load-more state before
                    // adding new rows, so rows from another tab are never mixed in.
                    if (REQ_MORE != isLoadingMore) {
                        page = 1;
                        mineListAdapter.clearData();
                        mlist.setOnLoadingMoreCompelete();
                        if (qaBean.question_list == null || qaBean.question_list.size() == 0) {
                            setEmptyVisible();
                        }else{
                            error_page_ll.setVisibility(View.GONE);
                        }
                    }else{
                        page++;
                    }
                    if (qaBean.question_list != null && qaBean.question_list.size() != 0) {
                        mineListAdapter.addQAItems(qaBean.question_list);
                        // Any non-empty load-more passes false. A refresh passes true when fewer
                        // than pagezie / 2 = 12 items arrive (10 items gives true) and false
                        // otherwise (20 items gives false).
                        if (isLoadingMore == REQ_MORE){
							mlist.setOnLoadingMoreCompelete(false);
						} else if (qaBean.question_list.size() < (pagezie / 2)){
							mlist.setOnLoadingMoreCompelete(true);
						} else{
							mlist.setOnLoadingMoreCompelete(false);
						}

                    } else {
                        // The adapter may have been cleared above, so it is notified even though
                        // nothing was added. An empty response always passes true.
                        mineListAdapter.notifyDataSetChanged();
                        mlist.setOnLoadingMoreCompelete(true);
                    }
                    isFirst = false;
                }else{
                    // A server error is shown as a toast only when the host is a BaseActivity; the
                    // list is left unchanged.
                    if (!TextUtils.isEmpty(qaBean.msg)) {
                        if(getActivity() instanceof BaseActivity){
                            ((BaseActivity)getActivity()).showShortToast(qaBean.msg);
                        }
                    }
                }
                // Runs after every successful response, so the pull-to-refresh header always
                // closes.
                mlist.onRefreshComplete();
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                progress_ll.setVisibility(View.GONE);
                mlist.onRefreshComplete();
                // A failed load-more keeps the rows already shown. Only a refresh or the first
                // load replaces them with the network-error page.
                if (REQ_MORE != isLoadingMore) {
                    error_page_ll.showNotNetWorkError("点击重试");
                }

            }
        });

    }

    /**
     * Chooses the empty-page content from win and from currentIndex at the time the response
     * arrives. For any other win the page is only made visible, showing whatever content it last
     * had.
     */
    public void setEmptyVisible() {
        error_page_ll.setVisibility(View.VISIBLE);
        if(win == 2){
            error_page_ll.showCollectionContentError("还没有回答的内容呃");
            error_page_ll.setImageResource(R.drawable.error_collect_null);
            error_page_ll.getmTextView().setTextSize(15);
        }else if(win == 1){
            if(currentIndex == 0){
                emptyPage("向专家提问", "专家解答,拒绝谣言,百名专家等你提问");
            }else{
                error_page_ll.showCollectionContentError("还没有提问的内容呃");
                error_page_ll.getmTextView().setTextSize(15);
                error_page_ll.setImageResource(R.drawable.error_collect_null);
            }
        }
    }
    /**
     * Records an expert exposure event, then sets the text and a 150 x 36 dp button placed 18 dp
     * below it. The button label later decides the click branch set up in onCreateView.
     */
    private void  emptyPage(String Btxt ,String txt){
        AppManagerWrapper.getInstance().getAppManger().expertExposure(getContext(), "33", -1, "");
        error_page_ll.setVisibility(View.VISIBLE);
        error_page_ll.setTextViewText(txt);
        error_page_ll.getmTextView().setTextSize(15);
        error_page_ll.setButtonText(Btxt); 
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LocalDisplay.dp2px(150), LocalDisplay.dp2px(36));
        layoutParams.setMargins(0, LocalDisplay.dp2px(18), 0, 0);
        error_page_ll.getmButton().setLayoutParams(layoutParams);
        error_page_ll.getmButton().setTextSize(16);
        error_page_ll.setImageResource(R.drawable.error_collect_null);
    }

    /**
     * Requires category_ll to have at least three TextView children. Each is tagged with its index
     * 0 to 2, which is also the type passed to requestData.
     */
    private void initCategory() {
        for (int i = 0; i < 3; i++) {
            TextView textView = (TextView) category_ll.getChildAt(i);
            if (0 == i) {
                textView.setSelected(true);
            }
            textView.setTag(i);
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int type = (Integer) v.getTag();
                    // The event for the tab being left is logged before the same-tab check, so
                    // tapping the selected tab still logs it.
                    if(currentIndex == 0){
                        ToolCollecteData.collectStringData(getActivity(), "21461");
                    }else if(currentIndex == 1){
                        ToolCollecteData.collectStringData(getActivity(), "21462");
                    }else if(currentIndex == 2){
                        ToolCollecteData.collectStringData(getActivity(), "21463");
                    }
                    if (MineQAFragment.this.currentIndex == type) {
                        return;
                    }
                    // The logged value is one-based: switching to index 1 records "2| | | | ".
                    ToolCollecteData.collectStringData(getActivity(), "21458", (type+1)+"| | | | ");
                    currentIndex = type;
                    setCategoryTextViewSelected(currentIndex);
                    // isFirst is already false by now, so switching tabs shows no full-screen
                    // spinner.
                    requestData(currentIndex, MineQAFragment.REQ_REFRESH);

                }
            });
        }
    }

    private void setCategoryTextViewSelected(int selectedIndex) {
        for (int i = 0; i < 3; i++) {
            TextView textView = (TextView) category_ll.getChildAt(i);
            if (selectedIndex == i) {
                textView.setSelected(true);
            } else {
                textView.setSelected(false);
            }
        }
    }

    private class MineListAdapter extends BaseAdapter implements View.OnClickListener {
        /**
         * Rows in load order. A refresh clears them and a load-more appends to them.
         */
        private List<QAItemBean> qaItemBeanList = new ArrayList<QAItemBean>() ;
        public void addQAItems(List<QAItemBean> list) {
            // Null or empty lists are ignored without notifying the list.
            if (list != null && list.size() != 0) {
                qaItemBeanList.addAll(list);
                notifyDataSetChanged();
            }
        }

        public void clearData() {
            qaItemBeanList.clear();
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return qaItemBeanList.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Recycled rows are reused. Every view in the row is rebound each time, so no values
            // from an earlier row remain.
            if (null == convertView) {
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.qa_list_item, null);
            }
            QAItemBean bean = qaItemBeanList.get(position);
            TextView qa_txt = (TextView) convertView.findViewById(R.id.txt_question_title);
            EmojiLoadTools.getInstance(getActivity()).setEmojiTextView(qa_txt, bean.title);
            TextView date_txt = (TextView) convertView.findViewById(R.id.txt_date);
            date_txt.setText(TextUtils.isEmpty(bean.format_time) ? "" : bean.format_time);
            TextView reply_txt = (TextView) convertView.findViewById(R.id.txt_reply);
            reply_txt.setText(!TextUtils.isEmpty(bean.comments) ? (bean.comments + " 回复") : "");
            ImageView pric_status = (ImageView) convertView.findViewById(R.id.iv_pric_status);
            // An answered question that has not been viewed gets one icon, an answered and viewed
            // one gets another, and an unanswered one gets none.
            if (bean.have_looked == 0 && 1 == bean.have_answer) {
                pric_status.setBackgroundResource(R.drawable.solved_unsee2);
                pric_status.setVisibility(View.VISIBLE);
            } else if (1 == bean.have_looked && 1 == bean.have_answer) {
                pric_status.setBackgroundResource(R.drawable.solved_see2);
                pric_status.setVisibility(View.VISIBLE);
            } else {
                pric_status.setVisibility(View.GONE);
            }
            // The row's tag holds its bean so the shared click handler below knows which question
            // was tapped.
            convertView.setTag(bean);
            convertView.setOnClickListener(this);
            return convertView;
        }

        @Override
        public void onClick(View v) {
            // Opens the topic detail with the question's id and floor number, then logs the
            // current tab and id.
            QAItemBean bean = (QAItemBean) v.getTag();
            AppManagerWrapper.getInstance().getAppManger().startTopicDetail(getActivity(), bean.id,
                    bean.floornum, -1);
            ToolCollecteData.collectStringData(getActivity(), "21459", (currentIndex)+"|"+bean.id+"| | | ");
        }

    }
}
