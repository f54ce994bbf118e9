/*
 * Shows a sectioned knowledge list for a module, with pinned section headers and a button that
 * jumps to the current period. The launch extras module_id and id feed one GET to the knowledge
 * endpoint. On success the adapter is built, its constructor computes todayIndex, and the list
 * then scrolls to that position. Scroll callbacks compare todayIndex with the visible range to
 * show or hide the jump button. A module_id of "1" switches the title and button text. When no
 * network is available at start, an error page offers a retry that refetches once a network is
 * present.
 */
package com.prirerix.home.nursing;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.request.BaseRequest;
import com.lzy.okgo.request.GetRequest;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.prirerix.home.R;
import com.prirerix.home.base.BaseActivity;
import com.prirerix.home.main.common.genericTemplate.RecipesDetailAct;
import com.prirerix.home.utils.PregImageOption;
import com.prirerix.home.widget.ErrorPagerView;
import com.prirerix.home.widget.PinnedHeaderListView;
import com.prirerix.home.widget.SectionedBaseAdapter;
import com.lanravo.base.AppManagerWrapper;
import com.lanravo.base.BaseDefine;
import com.lanravo.base.BaseTools;
import com.lanravo.base.jsons.LmbRequestResult;
import com.lanravo.base.utils.EmojiLoadTools;
import com.lanravo.base.view.RoundAngleImageView;

import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONObject;

public class NursingListActivity extends BaseActivity implements AbsListView.OnScrollListener {
    private PinnedHeaderListView mNursing_list_view;
    private TextView mTxt_go_today;
    /**
     * Rebuilt on each successful load; its constructor fills todayIndex.
     */
    private NursingListActivityAdapter mAdapter;
    private String module_id;
    private String id_2;
    private ErrorPagerView mError_page_ll;

    /**
     * Stores id_2 under the extra key "id", which initView reads back into id_2.
     */
    public static void startNursingListActivity(Context context, String module_id,String id_2) {
        Intent intent = new Intent(context, NursingListActivity.class);
        intent.putExtra("module_id", module_id);
        intent.putExtra("id", id_2);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.nursing_list_activity);
        initView();
        // initView must run first, because getData sends module_id and id_2 and the error page it
        // may show is looked up there.
        if(BaseTools.isNetworkAvailable(this)){
            getData();
        }else{
            dataNetWorkError();
        }
    }

    /**
     * Called only when the first network check in onCreate fails; it shows the no-network state
     * and wires the retry button.
     */
    private void dataNetWorkError() {
        mError_page_ll.setVisibility(View.VISIBLE);
        mError_page_ll.showNotNetWorkError();
        // The retry button checks the network again and only shows a toast while it is still
        // missing; otherwise it repeats the full request.
        mError_page_ll.setOnButtonClickListener(new ErrorPagerView.OnButtonClickListener() {
            @Override
            public void onButtonClickListener() {
                if(!BaseTools.isNetworkAvailable(NursingListActivity.this)){
                    showShortToast("请连接网络");
                    return;
                }
                getData();
            }
        });
    }

    private void initView() {
        // Records a fixed event code through BaseTools.collectStringData each time the screen is
        // set up.
        BaseTools.collectStringData(this, "21372");
        if (getIntent() != null && getIntent().hasExtra("module_id")) {
            module_id = getIntent().getStringExtra("module_id");
        }

        if (getIntent() != null && getIntent().hasExtra("id")) {
            id_2 = getIntent().getStringExtra("id");
        }

        getTitleHeaderBar().setVisibility(View.VISIBLE);
        // A module_id of "1" selects the first title and jump-button text; any other value,
        // including a missing one, selects the second pair.
        getTitleHeaderBar().setTitle("1".equals(module_id)?"知识列表":"辅食添加攻略");
        mNursing_list_view = (PinnedHeaderListView) findViewById(R.id.nursing_list_view);
        mTxt_go_today = (TextView) findViewById(R.id.txt_go_today);
        // The activity handles this click itself, through the onClick override below that checks
        // for this view.
        mTxt_go_today.setOnClickListener(this);
        mTxt_go_today.setText("1".equals(module_id)?"今天":"本周");
        mError_page_ll = (ErrorPagerView) findViewById(R.id.error_page_ll);
        // onScroll below keeps the jump button hidden while the current period's position is on
        // screen.
        mNursing_list_view.setOnScrollListener(this);
    }


    private void getData() {
        GetRequest getRequest = OkGo.get(BaseDefine.host + "/confinement/index/knowledge");
        getRequest.params("module_id", module_id, new boolean[0]);
        getRequest.params("id", id_2, new boolean[0]);
        getRequest.execute(new StringCallback() {
            @Override
            public void onBefore(BaseRequest request) {
                super.onBefore(request);
                showLoadingDialog();
            }

            @Override
            public void onSuccess(String s, Call call, Response response) {
                dismissLoadingDialog();
                // Everything runs inside try, so a null result, a failed cast or a null bean
                // throws and lands on the error page. A ret other than "0" only closes the loading
                // dialog and leaves the screen as it was.
                try {
                    LmbRequestResult lmbRequestResult = BaseTools.getJsonResult(s, JSONObject.class);
                    if ("0".equals(lmbRequestResult.ret)) {
                        mError_page_ll.setVisibility(View.GONE);
                        NursingKnowledgeListBean nursingKnowledgeListBean = NursingKnowledgeListBean.paseJsonData((JSONObject) lmbRequestResult.data);
                        if (nursingKnowledgeListBean.list != null && nursingKnowledgeListBean.list.size() > 0) {
                            // Constructing the adapter computes todayIndex, so gotoToday must come
                            // after it to scroll to the right position.
                            mAdapter = new NursingListActivityAdapter(NursingListActivity.this, nursingKnowledgeListBean.list);
                            mNursing_list_view.setAdapter(mAdapter);
                            gotoToday();
                        } else {
                            mError_page_ll.setVisibility(View.VISIBLE);
                            mError_page_ll.showNoContentError("暂无数据");
                        }
                    }
                } catch (Exception e) {
                    mError_page_ll.setVisibility(View.VISIBLE);
                    mError_page_ll.showNoContentError("暂无数据");
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                dismissLoadingDialog();
                // Network errors show the no-content message here, not the no-network state that
                // onCreate uses.
                mError_page_ll.setVisibility(View.VISIBLE);
                mError_page_ll.showNoContentError("暂无数据");
            }
        });

    }

    @Override
    public void onClick(View v) {
        // Only the jump button is handled; it records its own event code and then scrolls to the
        // current period.
        if (v == mTxt_go_today) {
            BaseTools.collectStringData(this, "21373");
            gotoToday();
        }
    }

    /**
     * A todayIndex of zero or less selects the top row, so a list whose first section is current
     * starts at position 0.
     */
    private void gotoToday() {
        if(todayIndex>0){
            mNursing_list_view.setSelection(todayIndex);
        }else{
            mNursing_list_view.setSelection(0);
        }
    }

    private int lastVisibleItemPosition = 0;
    /**
     * Flat list position counted by gotoTodayPosition for the current period; it is 0 until an
     * adapter is built.
     */
    private int todayIndex = 0;
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Hides the button while todayIndex lies in the visible window from firstVisibleItem up
        // to, but not including, firstVisibleItem + visibleItemCount. For example, first 5 and
        // count 4 cover positions 5 to 8, so todayIndex 7 hides the button and 9 shows it.
        if(todayIndex>=firstVisibleItem&&todayIndex<firstVisibleItem+visibleItemCount){
            mTxt_go_today.setVisibility(View.GONE);
        }else{
            mTxt_go_today.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Maps each KnowledgeListBean to a section of child rows. getItemView reads rows straight from
     * mData, so getItem and getItemId are not used to fetch data.
     */
    private class NursingListActivityAdapter extends SectionedBaseAdapter {
        private LayoutInflater mLayoutInflater;
        private List<NursingKnowledgeListBean.KnowledgeListBean> mData;
        private Context mContext;

        public NursingListActivityAdapter(Context context, List<NursingKnowledgeListBean.KnowledgeListBean> mData) {
            mLayoutInflater = LayoutInflater.from(context);
            mContext = context;
            this.mData = mData;
            gotoTodayPosition();
        }

        /**
         * Adds, for each section before the first one whose is_cur_periods is "1", its child count
         * plus one more. For example, sizes 3 and 2 ahead of a current third section give
         * (3+1)+(2+1) = 7. If no section is marked, every section is counted.
         */
        private void gotoTodayPosition() {
            if(mData==null||mData.size()==0){
                return;
            }
            int sectionSize = mData.size();
            for(int i =0;i<sectionSize;i++){
                if("1".equals(mData.get(i).is_cur_periods)){
                    break;
                }
                int size = mData.get(i).list.size();
                for(int j=0;j<size;j++){
                    todayIndex = todayIndex+1;
                }
                todayIndex = todayIndex+1;
            }
        }

        @Override
        public NursingKnowledgeListBean.KnowledgeListBean getItem(int section, int position) {
            return null;
        }

        @Override
        public long getItemId(int section, int position) {
            return 0;
        }

        @Override
        public int getSectionCount() {
            return mData != null && mData.size() > 0 ? mData.size() : 0;
        }

        @Override
        public int getCountForSection(int section) {
            // A section whose list is null reports no rows.
            if (mData.get(section).list != null) {
                return mData.get(section).list.size();
            }
            return 0;
        }


        @Override
        public View getItemView(final int section, final int position, View convertView, ViewGroup parent) {
            final ViewHolderChild viewHolderChild;
            // Recycled rows reuse the ViewHolderChild stored in the tag, so the four findViewById
            // lookups run only on first inflation.
            if (convertView == null) {
                convertView = mLayoutInflater.inflate(R.layout.nursing_list_item_child, null);
                viewHolderChild = new ViewHolderChild();
                viewHolderChild.mTxt_nursing_list_text = (TextView) convertView.findViewById(R.id.txt_nursing_list_text);
                viewHolderChild.mNursing_list_picture = (RoundAngleImageView) convertView.findViewById(R.id.nursing_list_picture);
                viewHolderChild.mV_item_child = (View) convertView.findViewById(R.id.v_item_child);
                viewHolderChild.v_line_header = (View) convertView.findViewById(R.id.v_line_header);
                convertView.setTag(viewHolderChild);
            } else {
                viewHolderChild = (ViewHolderChild) convertView.getTag();
            }
            final NursingKnowledgeListBean.KnowledgeListChildBean itemEntity = mData.get(section).list.get(position);
            // Loads the picture URL into the row's image view with the shared small square gray
            // display options.
            ImageLoader.getInstance().displayImage(itemEntity.picture, viewHolderChild.mNursing_list_picture,PregImageOption.squareSmallGrayOptions);
            // When both label and lable_color are present, Html.fromHtml renders the label and " |
            // " in that color, followed by the title. Otherwise the plain title goes through the
            // emoji loader.
            if(!TextUtils.isEmpty(itemEntity.lable)&&!TextUtils.isEmpty(itemEntity.lable_color)){
                viewHolderChild.mTxt_nursing_list_text.setText(Html.fromHtml("<font color='"+itemEntity.lable_color+"'>"+itemEntity.lable+" | "+"</font>"+itemEntity.title));
            }else{
                EmojiLoadTools.getInstance(NursingListActivity.this).setEmojiTextView(viewHolderChild.mTxt_nursing_list_text, itemEntity.title);
            }

            // The last row of a section swaps its child divider for v_line_header; every other row
            // shows the child divider only.
            if (position == mData.get(section).list.size() - 1) {
                viewHolderChild.mV_item_child.setVisibility(View.GONE);
                viewHolderChild.v_line_header.setVisibility(View.VISIBLE);
            } else {
                viewHolderChild.mV_item_child.setVisibility(View.VISIBLE);
                viewHolderChild.v_line_header.setVisibility(View.GONE);
            }

            // The listener is replaced on every bind, so a recycled view opens the item it now
            // shows.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Records the tap with the 1-based position inside the section; for example,
                    // the third row sends "3| | | | ".
                    BaseTools.collectStringData(mContext, "21374",(position+1)+"| | | | ");
                    // Each content_type from "1" to "5" opens a different detail screen with
                    // content_id; any other type does nothing on tap.
                    if ("1".equals(itemEntity.content_type)) {
                        AppManagerWrapper.getInstance().getAppManger().startTemplateDetailActivity(mContext, itemEntity.content_id);
                    } else if ("2".equals(itemEntity.content_type)) {
                        AppManagerWrapper.getInstance().getAppManger().startPregVideoDetailAct(mContext, itemEntity.content_id,"","");
                    } else if ("3".equals(itemEntity.content_type)) {
                        AppManagerWrapper.getInstance().getAppManger().startBaikeDetailActivity(mContext, itemEntity.content_id);
                    } else if ("4".equals(itemEntity.content_type)) {
                        AppManagerWrapper.getInstance().getAppManger().startTopicDetail(mContext, itemEntity.content_id, 21);
                    } else if ("5".equals(itemEntity.content_type)) {
                        RecipesDetailAct.startInstance(mContext, itemEntity.content_id,false);
                    }
                }
            });
            return convertView;
        }

        @Override
        public View getSectionHeaderView(int section, View convertView, ViewGroup parent) {
            ViewHolderHeader viewHolderHeader;
            if (convertView == null) {
                convertView = mLayoutInflater.inflate(R.layout.nursing_list_item_header, null);
                viewHolderHeader = new ViewHolderHeader();
                viewHolderHeader.mTxt_header_title = (TextView) convertView.findViewById(R.id.txt_header_title);
                viewHolderHeader.mTxt_header_date = (TextView) convertView.findViewById(R.id.txt_header_date);
                convertView.setTag(viewHolderHeader);
            } else {
                viewHolderHeader = (ViewHolderHeader) convertView.getTag();
            }
            NursingKnowledgeListBean.KnowledgeListBean nursingItemChildEntity = mData.get(section);

            // The current period's header title gets its own color, and all other headers use the
            // gray one.
            if("1".equals(nursingItemChildEntity.is_cur_periods)){
                viewHolderHeader.mTxt_header_title.setTextColor(0xff50d0c6);
            }else{
                viewHolderHeader.mTxt_header_title.setTextColor(0xff555555);
            }

            EmojiLoadTools.getInstance(NursingListActivity.this).setEmojiTextView(viewHolderHeader.mTxt_header_title,nursingItemChildEntity.title);
            viewHolderHeader.mTxt_header_date.setText(nursingItemChildEntity.date);

            return convertView;
        }

        private class ViewHolderHeader {
            private TextView mTxt_header_title;
            private TextView mTxt_header_date;
        }

        private class ViewHolderChild {
            private TextView mTxt_nursing_list_text;
            private View mV_item_child;
            private View v_line_header;
            private RoundAngleImageView mNursing_list_picture;
        }
    }
}
