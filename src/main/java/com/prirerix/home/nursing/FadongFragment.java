/*
 * Shows one list of nursing items for the type id passed in the fragment arguments, loaded from
 * the confinement topic endpoint into a two-column grid with a header. requestDetail drives all
 * loading. It refills the shared mData list and replaces the parser field, which the bottom button
 * and startSendTopic later read to choose between opening baby info, a topic detail or the topic
 * publish screen. Two broadcast receivers are registered in onCreate and removed in onDestroy. One
 * reloads the list after a new topic is posted; the other marks one item done and bumps the header
 * count.
 */
package com.prirerix.home.nursing;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.request.GetRequest;
import com.prirerix.home.R;
import com.prirerix.home.base.BaseFragment;
import com.prirerix.home.base.IPregManager;
import com.prirerix.home.main.article.PgcSendCommentButtonView;
import com.prirerix.home.utils.PregHomeTools;
import com.prirerix.home.widget.ErrorPagerView;
import com.lanravo.MaMaHelp.lib_topic.PublishNormalTopicAct;
import com.lanravo.base.AppManagerWrapper;
import com.lanravo.base.BaseDefine;
import com.lanravo.mallLib.MaMaHelp.base.utils.LmbToast;
import com.lanravo.mallLib.MaMaHelp.base.utils.StringUtils;
import com.lanravo.utils.ToolCollecteData;
import com.lanravo.utils.ToolString;

import java.util.ArrayList;

import okhttp3.Call;
import okhttp3.Response;

public class FadongFragment extends BaseFragment implements NursingItemFadongView.CounterListener {

    private RecyclerView mlist;
    private LinearLayout progress_ll;
    private ErrorPagerView error_page_ll;
    private FadongListAdapter listAdapter;
    /**
     * Type id from the arguments; 118, 119 and 24 select the item type, empty-page text, analytics
     * event and publish source, and any other value falls back to defaults.
     */
    private int typeid;
    /**
     * Shared by reference with the adapter, so it is refilled in place rather than reassigned.
     */
    private ArrayList<NursingItemFaDongSubBean> mData = new ArrayList<NursingItemFaDongSubBean>();
    /**
     * Null until the first successful response; each success replaces it with a fresh parser.
     */
    private NursingListNetworkParser parser;
    private PgcSendCommentButtonView bottom_button;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Falls back to -1 when no "type" argument is set; getArguments() must not be null here.
        typeid = getArguments().getInt("type", -1);
        // Any new-topic broadcast reloads the whole list through broadcastReceiver.
        getActivity().registerReceiver(this.broadcastReceiver, new IntentFilter("com.lanravo.lib_bang.MaMaHelp.newTopic"));//发帖时的广播
        IntentFilter itFilter = new IntentFilter("nursing_fa_dong_broadcast");
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(fadongListBroadcast,itFilter);//报喜，发动等顶部各种点胜利后收到这个广播
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if(broadcastReceiver!=null){
            // Both receivers registered in onCreate are removed here, each on the same manager it
            // was registered with.
            getActivity().unregisterReceiver(broadcastReceiver);
        }
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(this.fadongListBroadcast);
    }

    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            requestDetail();
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_fadong,null);
        progress_ll = (LinearLayout) view.findViewById(R.id.progress_ll);
        // Consuming every touch on the progress overlay keeps the list beneath it from reacting
        // while a request runs.
        progress_ll.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        bottom_button = (PgcSendCommentButtonView) view.findViewById(R.id.bottom_button);
        bottom_button.setPgcSendCommentOnClickListener(new PgcSendCommentButtonView.PgcSendCommentOnClickListener() {
            @Override
            public void pgcSendCommentClick() {
                // Type 119 opens baby info with the parsed bbid and day count, and type 24 opens
                // the parsed topic when its id is positive. Every other case goes to the publish
                // screen. The parser must already be set for the first two branches.
                if(typeid==119){
                    IPregManager.launcher().startSetBabyInfo(activity, parser.base_info.bbid,"",0L,parser.bb_days);
                }else if(typeid==24 && parser.topicid>0){
                    AppManagerWrapper.getInstance().getAppManger().startTopicDetail(getActivity(),String.valueOf(parser.topicid),-1);
                }else{
                    startSendTopic();
                }
            }
        });

        error_page_ll = (ErrorPagerView) view.findViewById(R.id.error_page_ll);
        error_page_ll.setOnButtonClickListener(new ErrorPagerView.OnButtonClickListener() {
            @Override
            public void onButtonClickListener() {
                // Retry hides the error page first; requestDetail then shows the progress overlay
                // again.
                error_page_ll.setVisibility(View.GONE);
                requestDetail();
            }
        });

        mlist = (RecyclerView) view.findViewById(R.id.mlist);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(),2);
        mlist.setLayoutManager(gridLayoutManager);
        // The adapter receives this same mData instance, so later in-place changes show after
        // notifyDataSetChanged.
        listAdapter = new FadongListAdapter(activity,mData,typeid);
        // Item views report success through fadongSucc, which bumps the header count.
        listAdapter.setCounterListener(this);
        mlist.setAdapter(listAdapter);
        requestDetail();

        // Type 118 logs one analytics event; types 24 and 119 log another with a pregnancy flag of
        // "1" when pregnant and "2" otherwise.
        if(typeid == 118){
            ToolCollecteData.collectStringData(getActivity(),"21512");
        }else if(typeid == 24 || typeid == 119){
            String is_pregnant = "2";
            if(PregHomeTools.isStateOfPregnancy(getContext())){
                is_pregnant = "1";
            }
            ToolCollecteData.collectStringData(getActivity(),"21513",is_pregnant+"| | | | ");
        }


        return view;
    }

    private void startSendTopic(){
        // Does nothing before the first successful load.
        if(parser==null){
            return;
        }
        String bid	= parser.bid;
        String topicTitle = parser.topic_title;
        String topicContent = parser.topic_content;
        // Publishing needs the circle id from the response; without it a toast is shown and
        // nothing opens.
        if(StringUtils.isEmpty(bid)){
            showShortToast("参数错误");
            return;
        }
        // Publish source is 59 for type 118, 60 for types 119 and 24, and -1 for any other type.
        int source_from = -1;
        if(typeid == 118){
            source_from = 59;
        }else if(typeid == 119 || typeid == 24){
            source_from = 60;
        }
        startInstanceGame(activity, bid, topicTitle, "",topicContent,typeid,"",source_from);
    }

    private void requestDetail(){
        progress_ll.setVisibility(View.VISIBLE);
        // Always asks for "p" 1 and "ps" 60, so a reload replaces the list rather than appending
        // to it.
        GetRequest request = OkGo.get(BaseDefine.host+"/confinement/index/topic")
                .params("typeid", typeid)
                .params("p", "1")
                .params("ps","60");
        request.execute(new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                // A response arriving after the fragment is detached is dropped before touching
                // any view.
                if(getActivity()==null){
                    return;
                }
                // Any exception here, including a host activity that is not a FadongActivity, is
                // caught and only logged.
                try{
                    progress_ll.setVisibility(View.GONE);
                    parser = new NursingListNetworkParser();
                    // Item type follows typeid: 118 gives FaDong, 119 JieBaoBao, 24 GongXi, and
                    // any other value keeps FaDong.
                    NursingItemType itemType = NursingItemType.FaDong;
                    if(typeid == 118){
                        itemType = NursingItemType.FaDong;
                    }else if(typeid == 119){
                        itemType = NursingItemType.JieBaoBao;
                    }else if(typeid == 24){
                        itemType = NursingItemType.GongXi;
                    }
                    parser.parserString(s,itemType);
                    // A ret of 0 marks success; otherwise the server's msg is toasted and the
                    // empty page is shown.
                    if(parser.ret == 0){
                        if(getActivity()!=null) {
                            ((FadongActivity)getActivity()).setTitleButton(parser.tabs);
                        }
                        if(parser.faDongSubBeens!=null && parser.faDongSubBeens.size()>0){
                            // Cleared and refilled in place because the adapter holds this same
                            // list.
                            mData.clear();
                            mData.addAll(parser.faDongSubBeens);
                            listAdapter.setHeadValue(parser.banner,parser.today_count,parser.mm_nums);
                            listAdapter.notifyDataSetChanged();
                            // The bottom button appears only when is_show is "1" and btn_desc is
                            // non-empty, and btn_desc becomes its label.
                            if("1".equals(parser.is_show) && !TextUtils.isEmpty(parser.btn_desc)){
                                bottom_button.setVisibility(View.VISIBLE);
                                bottom_button.setSendBtnText(parser.btn_desc);
                            }else{
                                bottom_button.setVisibility(View.GONE);
                            }
                        }else{
                            // A null or empty item list shows the empty page with the type's
                            // message.
                            setEmptyVisible();
                        }
                    }else{
                        showShortToast(""+ parser.msg);
                        setEmptyVisible();
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }

            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                // A network failure swaps the overlay for an error page whose button retries.
                progress_ll.setVisibility(View.GONE);
                error_page_ll.showNotNetWorkError("点击重试");
            }
        });
    }

    public void setEmptyVisible(){
        error_page_ll.setVisibility(View.VISIBLE);
        // Other type ids make the page visible without setting a message.
        if(typeid == 118){
            error_page_ll.showCollectionContentError("还没有求发动的内容呃");
        }else if(typeid == 119){
            error_page_ll.showCollectionContentError("还没有接宝宝的内容呃");
        }else if(typeid == 24){
            error_page_ll.showCollectionContentError("还没有报喜的内容呃");
        }
    }

    /**
     * 游戏的发帖页面
     *
     * @param activity
     * @param bid
     *            圈子id
     * @param topicTitle	帖子标题
     * @param topicContent 帖子内容
     * @param source_from 发帖来源
     */
    public void startInstanceGame(Activity activity, String bid, String topicTitle, String titleHint, String topicContent, int type, String record_id, int source_from) {
        if(activity==null){
            return;
        }
        // Tourist logins get a toast and no screen is opened.
        boolean istourist = AppManagerWrapper.getInstance().getAppManger().isTouristLogin(activity);
        if(istourist){
            LmbToast.makeText(activity, "游客不能发帖!",
                    0).show();
        }else{
            Intent intent = new Intent();
            intent.setClass(activity, PublishNormalTopicAct.class);
            intent.putExtra("bid",bid);
            intent.putExtra("topicTitle", topicTitle);
            intent.putExtra("titleHint", titleHint);
            intent.putExtra("topicContent", topicContent);
            intent.putExtra("type", type);
            // record_id is added only when non-empty; startSendTopic always passes "", so it is
            // skipped on that path.
            if(!ToolString.isEmpty(record_id)){
                intent.putExtra("record_id", record_id);
            }
            intent.putExtra("isHideHelp", true);
            intent.putExtra("is_game", true);
            intent.putExtra("source_from", source_from);
            intent.putExtra("isFromBangDetail", true);
            activity.startActivity(intent);
        }
    }

    private BroadcastReceiver fadongListBroadcast = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if(intent!=null && mData!=null){
                int ntypeid = intent.getIntExtra("type",-1);
                int tid = intent.getIntExtra("tid",-1);
                // Broadcast types 7, 8 and 9 map to type ids 118, 119 and 24 before the comparison
                // below. For example, type 8 with tid 42 on the 119 list marks item 42 as status 1
                // and adds one to today's count.
                if(ntypeid == 7){
                    ntypeid = 118;
                }else if(ntypeid == 8){
                    ntypeid = 119;
                }else if(ntypeid == 9){
                    ntypeid = 24;
                }
                if(tid>0 && typeid == ntypeid){
                    // Stops at the first matching id, so the count rises at most once per
                    // broadcast even with duplicate ids.
                    for(NursingItemFaDongSubBean subBean : mData){
                        if(subBean.id == tid){
                            subBean.status = 1;
                            listAdapter.addTodayCount();
                            listAdapter.notifyDataSetChanged();
                            return;
                        }
                    }
                }
            }
        }
    };

    @Override
    public void fadongSucc(View view, NursingItemType type) {
        // Adds one to the header's today count each time an item view reports success.
        if(listAdapter!=null){
            listAdapter.addTodayCount();
            listAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public boolean addCounter(NursingItemType type) {
        // Returns false for every type.
        return false;
    }

    @Override
    public int getCurrentCount(NursingItemType type) {
        // Returns 0 for every type.
        return 0;
    }
}
