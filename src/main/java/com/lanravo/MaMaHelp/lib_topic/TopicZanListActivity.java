/*
 * Shows the paged list of users who liked one topic, identified by the "tid" extra, and lets the
 * viewer follow or unfollow each of them. When the network is up, onCreate sends the first page
 * request. Pull-to-refresh resets mCurrentPage to 1, while load-more sends mCurrentPage as it
 * stands. requesDatas advances mCurrentPage after each response whose ret is "0". The type
 * argument decides whether new rows replace or extend the adapter, and whether a failure shows in
 * the reload panel or only closes the load-more footer. The inner adapter draws each user row and
 * calls the follow endpoints, changing is_follow in place and redrawing.
 */
package com.lanravo.MaMaHelp.lib_topic;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.request.BaseRequest;
import com.lzy.okgo.request.GetRequest;
import com.lanravo.MaMaHelp.base.LmbBaseActivity;
import com.lanravo.MaMaHelp.lib_topic.model.TopicZanUserListDetail;
import com.lanravo.base.AppManagerWrapper;
import com.lanravo.base.BaseDefine;
import com.lanravo.base.BaseTools;
import com.lanravo.base.adapter.BaseAdapter;
import com.lanravo.base.jsons.LmbRequestResult;
import com.lanravo.base.widget.ClickScreenToReload;
import com.lanravo.lib_adv.utils.OptionsManager;
import com.lanravo.lib_topic.R;
import com.lanravo.lib_topic.widget.TopicDyrenView;
import com.lanravo.library.pulltorefresh.LMBPullToRefreshListView;
import com.lanravo.mallLib.MaMaHelp.base.utils.LmbToast;
import com.lanravo.mallLib.MaMaHelp.base.utils.StringUtils;
import com.lanravo.skin.SkinUtil;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * 赞列表
 */
public class TopicZanListActivity extends LmbBaseActivity {
    /**
     * Rows asked for per page; sent as the ps parameter on every list request.
     */
    private  static final int PAGE_SIZE = 12;
    /**
     * First load and refresh replace the rows and report failure through the reload panel;
     * load-more appends rows and reports only through the list footer.
     */
    private static final int TYPE_FIRST_LOAD = 0;
    private static final int TYPE_REFRESH = 1;
    private static final int TYPE_LOADMORE = 2;
    private LMBPullToRefreshListView mListView;
    private ClickScreenToReload mClickScreenToReload;
    private TopicZanListAdapter mAdapter;
    /**
     * Topic id taken from the "tid" extra and sent with each list request.
     */
    private String mTid;
    /**
     * 1-based page number sent as p. It is reset to 1 in onCreate, before a refresh and in
     * onActivityResult, and incremented once per successful response, so the next load-more asks
     * for the following page.
     */
    private int mCurrentPage = 1;

    /**
     * A null context or an empty tid shows a toast and returns without launching the screen.
     */
    public static void startActivity(Context context,String tid){
        if(context == null || BaseTools.isEmpty(tid)){
            LmbToast.makeText(context, "帖子不存在", 0).show();
            return;
        }
        Intent intent = new Intent(context,TopicZanListActivity.class);
        intent.putExtra("tid",tid);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setUnAutoShowReload();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.zan_list);
        mTid = getIntent().getStringExtra("tid");

        initViews();
        // Offline, no request is sent; the reload panel shows its failed state, and its click
        // handler retries later.
        if(!BaseTools.isNetworkAvailable(this)){
            mClickScreenToReload.setloadfail();
            mClickScreenToReload.setVisibility(View.VISIBLE);
        }else{
            mClickScreenToReload.setLoading();
            mClickScreenToReload.setVisibility(View.VISIBLE);
            mCurrentPage = 1;
            requesDatas(TYPE_FIRST_LOAD);
        }
    }

    @Override
    protected void initViews() {
        getTitleHeaderBar().setVisibility(View.VISIBLE);
        mListView = (LMBPullToRefreshListView) findViewById(R.id.listView);
        mClickScreenToReload = getClickToReload();
        // The reload panel's retry does nothing while offline; otherwise it sends a first-load
        // request with mCurrentPage unchanged.
        mClickScreenToReload.setReloadClick(new ClickScreenToReload.Reload() {

            @Override
            public void OnReloadClick(View v) {
                if(!BaseTools.isNetworkAvailable(TopicZanListActivity.this)){
                    return;
                }
                requesDatas(TYPE_FIRST_LOAD);
            }
        });

        mListView.setLoadingMoreEnable(new LMBPullToRefreshListView.OnLoadingMoreListener() {

            @Override
            public void onLoadingMore(AbsListView view, int visableItemCount) {
                // Offline, load-more closes the pending footer without sending a request.
                if(!BaseTools.isNetworkAvailable(TopicZanListActivity.this)){
                    mListView.setOnLoadingMoreCompelete(false, true);
                    return;
                }

                requesDatas(TYPE_LOADMORE);
            }
        });
        mListView.setonRefreshListener(new LMBPullToRefreshListView.OnRefreshListener() {

            @Override
            public void onRefresh() {
                if(!BaseTools.isNetworkAvailable(TopicZanListActivity.this)){
                    mListView.onRefreshComplete();
                    return;
                }
                // Refresh starts again from page 1 so the replacing branch of requesDatas receives
                // the first page.
                mCurrentPage = 1;
                requesDatas(TYPE_REFRESH);
            }
        });
        mAdapter = new TopicZanListAdapter();
        mListView.setAdapter(mAdapter);
    }

    /**
     * Requests page mCurrentPage of the like list for mTid from /topic-like/index and applies the
     * result according to type. A body that fails to parse leaves result null and takes the
     * no-message failure path. Example: after page 1 succeeds mCurrentPage is 2, so a load-more
     * sends p=2 and appends; a later refresh sets it back to 1 and replaces all rows.
     */
    public void requesDatas(final int type){
        GetRequest getRequest = OkGo.<String>get(BaseDefine.host + "/topic-like/index")
                .params("mvc","1")
                .params("tid",mTid)
                .params("p",mCurrentPage+"")
                .params("ps",PAGE_SIZE+"");
        getRequest.execute(new StringCallback() {

            @Override
            public void onSuccess(String s, Call call, Response response) {
                LmbRequestResult result = null;
                try {
                    result = BaseTools.getJsonResult(s, JSONObject.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Success is ret "0". The title is set from the detail even when its user list is
                // empty.
                if(result != null && "0".equals(result.ret)){
                    /**请求成功*/
                    TopicZanUserListDetail detail = TopicZanUserListDetail.paseJsonData((JSONObject)result.data);
                    if(detail != null){
                        getTitleHeaderBar().setTitle(detail.title);
                    }
                    // The page advances on any successful response, including an empty one.
                    mCurrentPage += 1;
                    // Counts as no data when the detail, its user_list, or the list's contents are
                    // missing.
                    boolean noData = detail == null || detail.user_list == null || detail.user_list.isEmpty();
                    if (!noData) {
                        // First load and refresh swap in the new rows and hide the reload panel.
                        if(type == TYPE_FIRST_LOAD || type == TYPE_REFRESH){
                            mClickScreenToReload.setVisibility(View.GONE);
                            mAdapter.setDatas(detail.user_list);
                            mListView.onRefreshComplete();
                        }else{
                            mAdapter.addData(detail.user_list);
                        }
                        // is_last_page equal to 1 tells the list there are no further pages to
                        // load.
                        mListView.setOnLoadingMoreCompelete(detail.is_last_page == 1);
                    } else {
                        // An empty first page or refresh shows the empty state in the reload
                        // panel; an empty load-more page only ends loading.
                        if(type == TYPE_FIRST_LOAD||type == TYPE_REFRESH) {
                            mListView.onRefreshComplete();
                            mClickScreenToReload.setloadEmpty();
                            mClickScreenToReload.setVisibility(View.VISIBLE);
                        } else {
                            mListView.setOnLoadingMoreCompelete(true);
                        }
                    }
                }else{
                    // A server error with a message shows it and closes the screen on first load
                    // or refresh; during load-more it only ends the footer.
                    if(result != null && result.msg != null){
                        /**出错了*/
                        if(type == TYPE_FIRST_LOAD || type == TYPE_REFRESH){
                            showShortToast(result.msg);
                            finish();
                        }else{
                            mListView.setOnLoadingMoreCompelete(true);
                        }
                    }else{
                        // With no parsed result or no message, the empty state is shown, the same
                        // as for a transport error.
                        if(type == TYPE_FIRST_LOAD || type == TYPE_REFRESH){
                            mListView.onRefreshComplete();
                            mClickScreenToReload.setloadEmpty();
                            mClickScreenToReload.setVisibility(View.VISIBLE);
                        }else{
                            mListView.setOnLoadingMoreCompelete(true);
                        }
                    }
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                // Transport failure: first load and refresh fall back to the empty state in the
                // reload panel; load-more just stops.
                if(type == TYPE_FIRST_LOAD || type == TYPE_REFRESH){
                    mListView.onRefreshComplete();
                    mClickScreenToReload.setloadEmpty();
                    mClickScreenToReload.setVisibility(View.VISIBLE);
                }else{
                    mListView.setOnLoadingMoreCompelete(true);
                }
            }
        });
    }

    /**
     * Adapter over the liked users in mDatas. setDatas replaces the list and always notifies;
     * addData appends only a non-empty list and notifies only then.
     */
    private class TopicZanListAdapter extends BaseAdapter{
        private LayoutInflater mInflater;
        private List<TopicZanUserListDetail.TopicZanListUser> mDatas;
        public TopicZanListAdapter(){
            mInflater = LayoutInflater.from(TopicZanListActivity.this);
            mDatas = new ArrayList<TopicZanUserListDetail.TopicZanListUser>();
        }

        public void setDatas(List<TopicZanUserListDetail.TopicZanListUser> datas){
            mDatas.clear();
            // A null or empty list still clears the old rows, leaving the adapter empty.
            if(datas != null && !datas.isEmpty()){
                mDatas.addAll(datas);
            }
            notifyDataSetChanged();
        }

        public void addData(List<TopicZanUserListDetail.TopicZanListUser> datas){
            if(datas != null && !datas.isEmpty()){
                mDatas.addAll(datas);
                notifyDataSetChanged();
            }
        }

        @Override
        public int getCount() {
            return mDatas.size();
        }

        @Override
        public TopicZanUserListDetail.TopicZanListUser getItem(int position) {
            return mDatas.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row id is simply its position.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Holder holder = null;
            View view = null;
            // New rows are inflated and their views looked up once, with the skin selector applied
            // only then; recycled rows get the same Holder back from the view tag.
            if(convertView == null){
                holder = new Holder();
                convertView = mInflater.inflate(R.layout.topic_zan_user_item, null);
                holder.mLordHeadImg = (ImageView)convertView.findViewById(R.id.headImageView);
                holder.role_img =  (ImageView)convertView.findViewById(R.id.role_img);
                holder.more_baby=(ImageView)convertView.findViewById(R.id.more_baby);
                holder.mLordNickName = (TextView)convertView.findViewById(R.id.name_text);
                holder.mLordBBText = (TextView)convertView.findViewById(R.id.baby_text);
                holder.mLordLevelImg = (ImageView)convertView.findViewById(R.id.iv_detail_level);
                holder.mLordDyrenView = (TopicDyrenView)convertView.findViewById(R.id.dyrenView);
                holder.mFocusImg = (ImageView)convertView.findViewById(R.id.focus_btn);
                holder.divider = convertView.findViewById(R.id.divider);
                holder.edge_line=convertView.findViewById(R.id.edge_line);
                SkinUtil.setBackgroundSelector(convertView.findViewById(R.id.lord_layout),"skin_bg_white_selector","bg_white","click_press");
                convertView.setTag(holder);
            }else{
                holder = (Holder)convertView.getTag();
            }

            view = convertView;
            // Every field read is guarded by user != null. A null user gets an empty face url,
            // empty texts and hidden optional badges.
            final TopicZanUserListDetail.TopicZanListUser user = getItem(position);
            String userFace = user!=null ? user.face : "";
            imageLoader.displayImage(userFace, holder.mLordHeadImg,OptionsManager.roundedOptions);
            /** 角色标识*/
            String lordRoleUrl = user!=null ? user.identity_icon : null;
            // The role badge appears only when identity_icon is non-empty, and is hidden otherwise
            // so recycled rows drop an old badge.
            if(StringUtils.isEmpty(lordRoleUrl)){
                holder.role_img.setVisibility(View.GONE);
            }else {
                imageLoader.displayImage(lordRoleUrl,holder.role_img);
                holder.role_img.setVisibility(View.VISIBLE);
            }
            /** 万人迷*/
            boolean showMoreBaby = (user!=null&&(user.is_bbaby==1));
            holder.more_baby.setVisibility(showMoreBaby ? View.VISIBLE : View.GONE);
            holder.mLordNickName.setText(user!=null&&!StringUtils.isEmpty(user.nickname)?user.nickname:"");
            holder.mLordNickName.requestLayout();
            holder.mLordBBText.setText(user!=null&&!StringUtils.isEmpty(user.user_bbtype_describe)?user.user_bbtype_describe:"");
            String lvIconUrl = user!=null ? user.lvicon : "";
           /**显示用户等级*/
            BaseTools.displyLvIcon(TopicZanListActivity.this,lvIconUrl, holder.mLordLevelImg);
            List dyrens = user!= null ? user.doyen : null;
            holder.mLordDyrenView.setData(imageLoader, dyrens);
            // The follow button appears only for other users: it is hidden when the uid is empty
            // or equals the logged-in uid reported by the app manager.
            if(user!=null&&!StringUtils.isEmpty(user.uid)&&!user.uid.equals(AppManagerWrapper.getInstance().getAppManger().getUid(TopicZanListActivity.this))){
                final int focusState = user!=null ? user.is_follow : 0;
                setFocusState(focusState,holder.mFocusImg,position);
                holder.mFocusImg.setVisibility(View.VISIBLE);
            }else{
                holder.mFocusImg.setVisibility(View.GONE);
            }
            // The last row hides its divider and shows edge_line instead; every other row does the
            // reverse.
            holder.divider.setVisibility(position==(mDatas.size()-1) ? View.GONE : View.VISIBLE);
            holder.edge_line.setVisibility(position==(mDatas.size()-1)?View.VISIBLE:View.GONE);
            // Tapping the row opens that user's profile, but only when the uid is non-empty.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(user != null && !StringUtils.isEmpty(user.uid)) {
                        AppManagerWrapper.getInstance().getAppManger().startUserActivity(TopicZanListActivity.this, null, user.uid, -1);
                    }
                }
            });
            // Skin is injected on every bind, so a reused row also picks up the current skin.
            SkinUtil.injectSkin(view);
            return view;
        }

        /**
         * Sets the button icon from is_follow: 0 means follow, 1 already followed, 2 mutual. Each
         * state prefers the skin drawable by name and falls back to the bundled resource; any
         * other value leaves the previous image in place. A guest login opens mLoginDialog instead
         * of sending a request.
         */
        private void setFocusState(final int focusState, ImageView focusBtn, final int position){
            if (focusState == 0) {
                if(SkinUtil.getdrawableByName("following_follower_lmb")!=null){
                    focusBtn.setImageDrawable(SkinUtil.getdrawableByName("following_follower_lmb"));
                }else{
                    focusBtn.setImageResource(R.drawable.following_follower_lmb);
                }
            } else if (1 == focusState) {
                if( SkinUtil.getdrawableByName("we_have_been_concerned_lmb")!=null){
                    focusBtn.setImageDrawable( SkinUtil.getdrawableByName("we_have_been_concerned_lmb"));
                }else {
                    focusBtn.setImageResource(R.drawable.we_have_been_concerned_lmb);
                }
            } else if (2 == focusState) {
                if( SkinUtil.getdrawableByName("mutual_concern")!=null){
                    focusBtn.setImageDrawable( SkinUtil.getdrawableByName("mutual_concern") );
                }else {
                    focusBtn.setImageResource(R.drawable.mutual_concern);
                }
            }
            focusBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    /**游客登录*/
                    if(AppManagerWrapper.getInstance().getAppManger().isTouristLogin(TopicZanListActivity.this)){
                        mLoginDialog.setType(14).showDialog();
                        return;
                    }
                    // The uid is read from mDatas at click time, but the follow state passed on is
                    // the one captured when the row was bound.
                    requestFocus(mDatas.get(position).uid,focusState,position);
                }
            });
        }

        /**
         * An isFocus of 0 follows the user through /haoyou/new with uid; any other value unfollows
         * through /haoyou/cancel with fuid. Offline, a toast is shown and nothing is sent.
         */
        private void requestFocus(String uid,final int isFocus,final int position){
            if(!BaseTools.isNetworkAvailable(TopicZanListActivity.this)){
                showShortToast(R.string.network_request_faild);
                return;
            }
            GetRequest getRequest = OkGo.<String>get(BaseDefine.host + (isFocus == 0 ? "/haoyou/new" : "/haoyou/cancel"))
                    .params((isFocus == 0 ? "uid" : "fuid"),uid);
            getRequest.execute(new StringCallback() {
                @Override
                public void onBefore(BaseRequest request) {
                    super.onBefore(request);
                    // The loading dialog opened here is dismissed in both onSuccess and onError.
                    showLoadingDialog(TopicZanListActivity.this);
                }

                @Override
                public void onSuccess(String s, Call call, Response response) {
                    dismissLoading(TopicZanListActivity.this);
                    LmbRequestResult result = null;
                    try {
                        result = BaseTools.getJsonResult(s, JSONObject.class);
                    } catch (Exception e) {
                        e.printStackTrace();
                        // A body that cannot be parsed ends quietly after the dialog has been
                        // dismissed.
                        return;
                    }
                    if("0".equals(result.ret)){
                        if(isFocus == 0){
                            showShortToast("关注成功");
                            JSONObject data = (JSONObject) result.data;
                            // After a follow, is_follow comes from the response data when present,
                            // else 1; for example, a server value of 2 redraws the button as
                            // mutual.
                            int isFollow = data.has("is_follow") ? data.optInt("is_follow") : 1 ;
                            mDatas.get(position).is_follow =  isFollow;
                            notifyDataSetChanged();
                        }else{
                            showShortToast("取消关注成功");
                            // After an unfollow the state is reset to 0, so the button offers
                            // follow again.
                            mDatas.get(position).is_follow = 0;
                            notifyDataSetChanged();
                        }
                    }else{
                        if(result.msg != null){
                            showShortToast(result.msg);
                        }
                    }
                }

                @Override
                public void onError(Call call, Response response, Exception e) {
                    super.onError(call, response, e);
                    dismissLoading(TopicZanListActivity.this);
                }
            });
        }
    }

    /**
     * Row views cached in each convertView's tag to avoid repeated findViewById calls.
     */
    private static class Holder{
        ImageView mLordHeadImg;
        ImageView role_img;
        ImageView more_baby;
        TextView  mLordNickName;
        TextView  mLordBBText;
        ImageView mLordLevelImg;
        TopicDyrenView mLordDyrenView;
        ImageView mFocusImg;
        View edge_line;
        View divider;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result for request code 110 with RESULT_OK reloads the list from page 1 as a first
        // load.
        if(requestCode == 110 && resultCode == RESULT_OK){
            mCurrentPage=1;
            requesDatas(TYPE_FIRST_LOAD);
        }
    }
}
