/*
 * Lists knowledge videos for a tag id or a search keyword, two per row, and loads more pages on
 * scroll. onCreate requires at least one of the two extras, then requests page 1 of
 * /knowledge-vedio/list. Each successful response is paired into rows. The first one creates the
 * adapter, plus a header with the tag name, and later ones are appended. When the first page
 * fails, an error page appears whose retry button repeats the request.
 */
package com.lanravo.MaMaHelp;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lanravo.MaMaHelp.base.LmbBaseActivity;
import com.lanravo.adapter.VideoListAdapter;
import com.lanravo.base.BaseDefine;
import com.lanravo.base.domain.KnowledgeVideoList;
import com.lanravo.base.domain.VideoInfo;
import com.lanravo.skin.SkinUtil;

import java.util.ArrayList;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * 视频列表
 */
public class VideoListAct extends LmbBaseActivity{
    private ListView mListView;
    /**
     * Next page to request; it grows by one only after a full page arrives.
     */
    private int p = 1;
    /**
     * Page size; a response with fewer videos than this ends paging.
     */
    private final int ps = 20;
    private boolean isLoadAll = false;
    private VideoListAdapter mVideoAdapter;

    private String tagid;
    private String keyword;
    /**
     * Set by the scroll listener and cleared after a page is added, so scrolling starts at most
     * one request at a time.
     */
    private boolean isActionLoading = false;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_video_list);
        tagid = getIntent().getStringExtra("tagid");
        keyword = getIntent().getStringExtra("keyword");
        // Either extra is enough to start the page.
        if(TextUtils.isEmpty(tagid) && TextUtils.isEmpty(keyword)){
            showShortToast("tagid or keyword is null");
            finish();
            return;
        }
        initViews();
        actionNetData();
    }

    protected void initViews() {
        getTitleHeaderBar().setVisibility(View.VISIBLE);
        getTitleHeaderBar().setTitle("视频列表");
        findViewById(R.id.init_progress_ll).setVisibility(View.VISIBLE);
        findViewById(R.id.show_btn).setOnClickListener(this);
        SkinUtil.setTextColor(findViewById(R.id.txt_describe),"gray_d5");
        mListView = (ListView) findViewById(R.id.listview);
        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                int itemsLastIndex = view.getCount() - 1; // 数据集最后一项的索引
                int lastIndex = view.getLastVisiblePosition(); // 最后一项可见Item的位置
                // Requests the next page when scrolling stops on the last row and no
                // scroll-started request is pending.
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && lastIndex == itemsLastIndex && !isActionLoading) {
                    isActionLoading = true;
                    actionNetData();
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });
    }

    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()){
            case R.id.show_btn:
                // Retry: hides the error page, shows a loading dialog and requests the current
                // page again.
                findViewById(R.id.error_page_rl).setVisibility(View.GONE);
                showLoadingDialog(this);
                actionNetData();
                break;
            default:
                break;
        }
    }

    /**
     * The header is added only when the adapter is first created and the response carries
     * tag_info. Paging counts raw videos, not rows: 20 videos make 10 rows and still advance p.
     */
    private void updataViewData(KnowledgeVideoList data) {
        if(data == null || data.list == null)return;
        ArrayList<KnowledgeVideoList.dataLeftRight> videoDatas = packDataList(data.list);
        if(mVideoAdapter == null){
            if(data.tag_info!=null){
                setHeaderViewData(data.tag_info.name);
            }
            mVideoAdapter = new VideoListAdapter(this, videoDatas);
            mListView.setAdapter(mVideoAdapter);
        }else{
            mVideoAdapter.addList(videoDatas);
        }

        if(ps > data.list.size()){
            isLoadAll = true;
        }else{
            p = p+1;
        }
        isActionLoading = false;
    }


    private void setHeaderViewData(String name){
        // Inflated without being attached; adding this header is also the point where the initial
        // progress indicator is hidden.
        View headerView = LayoutInflater.from(this).inflate(R.layout.bar_video_list_header,mListView,false);
        TextView tvInfoName = (TextView) headerView.findViewById(R.id.tvInfoName);
        tvInfoName.setText(name);
        Drawable labelDrawable= SkinUtil.getdrawableByName("label_title_mark");
        if(labelDrawable!=null){
            labelDrawable.setBounds(0,0,labelDrawable.getMinimumWidth(),labelDrawable.getMinimumHeight());
            tvInfoName.setCompoundDrawables(labelDrawable,null,null,null);
        }
        SkinUtil.setTextColor(tvInfoName,"gray_9");
        SkinUtil.setTextColor(headerView.findViewById(R.id.tv_allVideo),"gray_9");
        SkinUtil.injectSkin(headerView);
        mListView.addHeaderView(headerView);
        findViewById(R.id.init_progress_ll).setVisibility(View.GONE);
    }




    /**
     * Pairs consecutive videos into rows, jumping ahead by two whenever a pair forms. For example,
     * 5 videos give rows (0,1), (2,3) and (4, none).
     */
    private ArrayList<KnowledgeVideoList.dataLeftRight> packDataList(ArrayList<VideoInfo> list){
        ArrayList<KnowledgeVideoList.dataLeftRight> resultList = new ArrayList<>();
        int size = list.size();
        for(int i=0;i<size;i++){
            KnowledgeVideoList.dataLeftRight mItem = new KnowledgeVideoList.dataLeftRight();
            mItem.dataLeft = list.get(i);
            int nextIndex = i+1;
            if(nextIndex<size){
                mItem.dataRight = list.get(nextIndex);
                i = nextIndex;
            }
            resultList.add(mItem);
        }
        return resultList;
    }

    /**
     * 请求接口
     *
     */
    private void actionNetData() {
        // Stops after a short page; otherwise sends tagid, keyword, p and ps together.
        if(isLoadAll)return;
        OkGo.get(BaseDefine.host+"/knowledge-vedio/list").params("tagid",tagid,new boolean[0]).params("kw",keyword,new boolean[0])
                .params("p",String.valueOf(p),new boolean[0]).params("ps",String.valueOf(ps),new boolean[0]).execute(new StringCallback() {




            @Override
            public void onSuccess(String s, Call call, Response response) {
                try {
                    JSONObject jobj = new JSONObject(s);
                    String ret = jobj.optString("ret");
                    JSONObject data = jobj.optJSONObject("data");
                    if ("0".equals(ret) && data != null){
                        KnowledgeVideoList videolist = KnowledgeVideoList.responeData(data);
                        updataViewData(videolist);
                    } else {
                        showShortToast(jobj.getString("msg"));
                        // The error page appears only when the first page fails; later failures
                        // only show a toast. A missing msg makes getString throw, and the catch
                        // just prints it.
                        if (1 == p){
                            findViewById(R.id.error_page_rl).setVisibility(View.VISIBLE);
                        }
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });
    }

    /**
     * 根据标签的id打开此页面
     */
    public static void openAct(Context context, String tagid) {
        // Opens the list by tag; keyword is left unset.
        Intent mIntent = new Intent(context, VideoListAct.class);
        mIntent.putExtra("tagid", tagid);
        context.startActivity(mIntent);
    }

    /**
     * 根据搜索关键字打开此页面
     */
    public static void openActByKeyword(Context context, String keyword) {
        // Opens the list by search keyword; tagid is left unset.
        Intent mIntent = new Intent(context, VideoListAct.class);
        mIntent.putExtra("keyword", keyword);
        context.startActivity(mIntent);
    }

}
