/*
 * Shows a card-flip lottery screen for one act_id: it loads prize data from the getprizes
 * endpoint, then fills the card grid, the chance counter, a task panel, a strip of recent prizes
 * and a list of exchanged goods. The loaded LotteryInfo is kept in mInfo and shared by two paths.
 * The card-flip callback adds each won item to its prize list, and refreshTask, run on every
 * resume after the first, swaps in a new task only when its type or list sizes differ. The two
 * task panels are ViewStubs, and showing one hides the other. A failed load leaves the reload view
 * in its failed state, and tapping it calls showResult again.
 */
package com.lanravo.MaMaHelp.tryout.lib_trycenter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bratenix.ImageLoadConfig;
import com.bratenix.ImageLoaderNew;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.request.BaseRequest;
import com.tencent.tauth.Tencent;
import com.lanravo.MaMaHelp.base.LmbBaseActivity;
import com.lanravo.MaMaHelp.tryout.tryoutAdapter.LotteryTryoutAdapter;
import com.lanravo.MaMaHelp.tryout.tryoutBean.LotteryInfo;
import com.lanravo.MaMaHelp.tryout.tryoutBean.LotteryItemInfo;
import com.lanravo.MaMaHelp.tryout.tryoutBean.LotteryTask;
import com.lanravo.MaMaHelp.tryout.tryoutBean.LotteryTryoutGoods;
import com.lanravo.base.BaseDefine;
import com.lanravo.base.jsons.LmbRequestResult;
import com.lanravo.base.widget.ClickScreenToReload;
import com.lanravo.lib_share.utils.ShareWxMenu;
import com.lanravo.lib_tryoutcenter.R;
import com.lanravo.lib_tryoutcenter.view.LotteryIntroDialog;
import com.lanravo.lib_tryoutcenter.view.LotteryLayout;
import com.lanravo.lib_tryoutcenter.view.LotteryTaskView;
import com.lanravo.utils.ToolCollecteData;
import com.lanravo.utils.ToolOthers;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONObject;

public class LotteryActivity extends LmbBaseActivity implements OnClickListener {
    private TextView mChanceTxt;
    private LotteryLayout mLotteryLayout;
    private TextView mIntroText;
    private List<String> mLotteryNotice;
    private ClickScreenToReload clickScreenToReload;
    /**
     * Stubs are cached on first lookup because an inflated ViewStub leaves the hierarchy, so a
     * later findViewById on its id finds nothing. Calling setVisibility on the cached stub still
     * reaches the inflated view.
     */
    private ViewStub stub_type1 , stub_type2;
    private ViewStub my_prize_list_stub;
    private LotteryInfo mInfo;
    private LotteryInfo.LotteryShare mLotteryShare;
    /**
     * Starts as an empty string and is replaced in onCreate by the intent extra, which is null if
     * the caller gave none.
     */
    private String act_id = "";
    /**
     * Puts act_id in the "act_id" extra, which onCreate reads back before any request is built.
     */
    public static void startInstance(Context context, String act_id) {
        Intent intent = new Intent(context, LotteryActivity.class);
        intent.putExtra("act_id", act_id);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lottery);
        getTitleHeaderBar().setVisibility(View.VISIBLE);
        getTitleHeaderBar().setTitle("好运翻牌");
        // Read before the listeners and showResult are set up, because they all use this value.
        act_id = getIntent().getStringExtra("act_id");
        getTitleHeaderBar().setRightImage(R.drawable.lmb_7630_fanpai_icon_jp).setOnClickListener(
                new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        MyPrizeAcivity.startInstance(LotteryActivity.this,act_id);
                    }
                });
        mChanceTxt = findViewById(R.id.chance_txt);
        mIntroText = findViewById(R.id.intro_text);
        mIntroText.setOnClickListener(this);
        mLotteryLayout = findViewById(R.id.squre_area);
        // Called by the card grid when a card is flipped; remainder is the new number of chances
        // and item is the prize won.
        mLotteryLayout.setOnTakedPrizeListener(new LotteryLayout.OnTakedPrizeListener() {
            @Override
            public void onTakedPrize(final int remainder,final LotteryItemInfo item) {
                mChanceTxt.setText(String.valueOf(remainder));
                // The Handler is created on the UI thread, so the 500 ms delayed runnable runs
                // there. The item is inserted at index 0 so the strip shows the newest prize
                // first. If mInfo has not loaded yet, the item is not added.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if(mInfo != null){
                            if(mInfo.my_prize_list == null){
                                mInfo.my_prize_list = new ArrayList<LotteryItemInfo>();
                            }
                            mInfo.my_prize_list.add(0, item);
                            showStubMyPrize(mInfo.my_prize_list);
                        }
                    }
                },500);
            }
        });
        // The reload view retries the same getprizes request for the current act_id.
        clickScreenToReload = this.getClickToReload();
        clickScreenToReload.setReloadClick(new ClickScreenToReload.Reload() {
            @Override
            public void OnReloadClick(View v) {
                showResult(act_id);
            }
        });
        showResult(act_id);
        // The payload is act_id followed by four blank pipe-separated fields.
        ToolCollecteData.collectStringData(this, "10437", act_id+"| | | | ");
    }
    /**
     * Skips the refresh on the first onResume, since onCreate has just started the full getprizes
     * load; every later resume calls refreshTask.
     */
    private boolean isFirst = true;
    @Override
    protected void onResume() {
        super.onResume();
        if(isFirst){
            isFirst = false;
        }else{
            refreshTask();
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Returns early when ToolOthers.isFastDoubleClick reports a rapid repeat tap.
        if (ToolOthers.isFastDoubleClick()) {
            return;
        }
        if(v == mIntroText){
            // mLotteryNotice stays null until getprizes succeeds, so tapping the intro text before
            // then, or with an empty notice list, does nothing.
            if(mLotteryNotice != null && !mLotteryNotice.isEmpty()){
                LotteryIntroDialog intro = new LotteryIntroDialog(this, mLotteryNotice);
                intro.show();
            }
        }
    }
    /**
     * Applies a freshly loaded LotteryInfo. info.task must be non-null. Task type 1 or 2 picks the
     * panel, and any other type shows neither. Panel 2 gets changedIndex 0 here, meaning no
     * sub-list is marked as changed.
     */
    private void setData(LotteryInfo info){
        mInfo = info;
        mChanceTxt.setText(String.valueOf(info.remainder));
        mLotteryLayout.setData(info.remainder, act_id, info.prize_list);
        //展示任务版块
        if(info.task.type == 1){
            showStubType1(info.task.data);
        }else if(info.task.type == 2){
            showStubType2(info.task.data , 0);
        }
        showStubMyPrize(info.my_prize_list);
        showStubMyTryout(info.my_tryout_list);
    }
    /**
     * Does nothing for a null or empty list; otherwise it inflates the stub and binds the goods to
     * a sideways-scrolling grid.
     */
    private void showStubMyTryout(List<LotteryTryoutGoods> listBean){
        if(listBean == null || listBean.isEmpty()){
            return;
        }
        ViewStub stub = findViewById(R.id.my_tryout_stub);
        stub.setVisibility(View.VISIBLE);
        //试用家已兑换的商品 跳转点击事件
        TextView view = findViewById(R.id.tryout_all_text);
        view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                TryoutAllExchangeListActivity.startTryoutAllExchangeListActivity(LotteryActivity.this);
            }
        });

        //试用家已兑换的商品
        RecyclerView mRecyclerView = findViewById(R.id.recycler_view);
        // With a span count of 2 and HORIZONTAL orientation, items fill two rows and scroll
        // sideways.
        GridLayoutManager layoutManager = new GridLayoutManager(this,2);
        layoutManager.setOrientation(GridLayoutManager.HORIZONTAL);
        mRecyclerView.setLayoutManager(layoutManager);
        LotteryTryoutAdapter adapter = new LotteryTryoutAdapter(this,listBean,act_id);
        mRecyclerView.setAdapter(adapter);
    }
    /**
     * Shows the first three prizes in fixed slots. Slots 2 and 3 are set to INVISIBLE, which keeps
     * their space, when the list is shorter. The stub is cached, so calls after a card flip reuse
     * the inflated view.
     */
    private void showStubMyPrize(List<LotteryItemInfo> listBean){
        if(listBean == null || listBean.isEmpty()){
        	return;
		}
        ImageLoadConfig config = new ImageLoadConfig.Builder().setAsBitmap(true).
                setCropType(1).
                setPlaceHolderResId(R.drawable.lmb_7630_fanpai_icon_jp_5).
                setErrorResId(R.drawable.lmb_7630_fanpai_icon_jp_5).
                setDiskCacheStrategy(ImageLoadConfig.DiskCache.SOURCE).
                setPrioriy(ImageLoadConfig.LoadPriority.HIGH).
                build();
        if(my_prize_list_stub == null){
            my_prize_list_stub = findViewById(R.id.my_prize_stub);
        }
        my_prize_list_stub.setVisibility(View.VISIBLE);
        //查看全部
        TextView view = findViewById(R.id.all_text_prize);
        view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent =new Intent(LotteryActivity.this,MyPrizeAcivity.class);
                startActivity(intent);
            }
        });
        
        ImageView icon1=(ImageView) findViewById(R.id.icon1);
        TextView contentText1=(TextView) findViewById(R.id.contentText1);
        TextView text1=(TextView) findViewById(R.id.text1);
        RelativeLayout item_layout2=(RelativeLayout) findViewById(R.id.item_layout2);
        ImageView icon2=(ImageView) findViewById(R.id.icon2);
        TextView contentText2=(TextView) findViewById(R.id.contentText2);
        TextView text2=(TextView) findViewById(R.id.text2);
        RelativeLayout item_layout3=(RelativeLayout) findViewById(R.id.item_layout3);
        ImageView icon3=(ImageView) findViewById(R.id.icon3);
        TextView contentText3=(TextView) findViewById(R.id.contentText3);
        TextView text3=(TextView) findViewById(R.id.text3);

        text1.setText(TextUtils.isEmpty(listBean.get(0).name) ? "" : listBean.get(0).name);
        contentText1.setText(TextUtils.isEmpty(listBean.get(0).class_title) ? "" : listBean.get(0).class_title);
        try{
        // Color.parseColor throws on a malformed or null color string; the exception is swallowed,
        // so the text keeps its current color.
        contentText1.setTextColor(Color.parseColor(listBean.get(0).color));
        }catch (Exception e){}
        ImageLoaderNew.loadStringRes(icon1, listBean.get(0).pic,config);
        // For example, a list of size 2 fills slot 2 and hides slot 3; a list of size 1 hides
        // both.
        if(listBean.size() >=  2){
            text2.setText(TextUtils.isEmpty(listBean.get(1).name) ? "" : listBean.get(1).name);
            contentText2.setText(TextUtils.isEmpty(listBean.get(1).class_title) ? "" : listBean.get(1).class_title);
            try{
            contentText2.setTextColor(Color.parseColor(listBean.get(1).color));
            }catch (Exception e){}
            ImageLoaderNew.loadStringRes(icon2, listBean.get(1).pic,config);
            item_layout2.setVisibility(View.VISIBLE);
        }else {
            item_layout2.setVisibility(View.INVISIBLE);
        }
        if(listBean.size() >=  3){
        	text3.setText(TextUtils.isEmpty(listBean.get(2).name) ? "" : listBean.get(2).name);
        	contentText3.setText(TextUtils.isEmpty(listBean.get(2).class_title) ? "" : listBean.get(2).class_title);
        	try {
        	    contentText3.setTextColor(Color.parseColor(listBean.get(2).color));
            }catch (Exception e){}
	        ImageLoaderNew.loadStringRes(icon3, listBean.get(2).pic,config);
            item_layout3.setVisibility(View.VISIBLE);
        }else{
            item_layout3.setVisibility(View.INVISIBLE);
        }
        // The whole container also opens MyPrizeAcivity, but without the act_id extra that the
        // header button passes.
        findViewById(R.id.container).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(LotteryActivity.this, MyPrizeAcivity.class);
                startActivity(intent);
            }
        });
    }
    /**
     * Shows task panel 1 and hides panel 2 if it was inflated. It sets the message and two button
     * labels from data, using empty text for missing values. The left button logs event 10439 with
     * leading field 1 and opens the share menu. The right button logs the same event with leading
     * field 2 and opens the apply list.
     */
    private void showStubType1(LotteryTask.Data data){
        if(data == null){
            return;
        }
        if(stub_type1 == null){
            stub_type1 = (ViewStub) findViewById(R.id.stub_type1);
        }
        if(stub_type2 != null){
            stub_type2.setVisibility(View.GONE);
        }
        stub_type1.setVisibility(View.VISIBLE);
        TextView promptTip = (TextView)findViewById(R.id.prompt);
        promptTip.setText(TextUtils.isEmpty(data.msg) ? "" : data.msg);
        Button btn_share = (Button)findViewById(R.id.btn_left);
        btn_share.setText(TextUtils.isEmpty(data.btn1) ? "" : data.btn1);
        Button btn_apply = (Button)findViewById(R.id.btn_right);
        btn_apply.setText(TextUtils.isEmpty(data.btn2) ? "" : data.btn2);

        btn_share.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ToolCollecteData.collectStringData(LotteryActivity.this, "10439", "1|"+act_id+"| | | ");
                showShareMenu();
            }
        });
        btn_apply.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ToolCollecteData.collectStringData(LotteryActivity.this, "10439", "2|"+act_id+"| | | ");
                TryoutApplyListActivity.startTryoutApplyListAct(LotteryActivity.this);
            }
        });
    }

    /**
     * Shows task panel 2 and hides panel 1 if it was inflated. changedIndex goes to
     * LotteryTaskView: it is 0 from setData and may be 1 or 2 from refreshTask.
     */
    private void showStubType2(LotteryTask.Data data,int changedIndex){
        if(data == null){
            return;
        }
        if(stub_type2 == null){
            stub_type2 = (ViewStub) findViewById(R.id.stub_type2);
        }
        if(stub_type1 != null){
            stub_type1.setVisibility(View.GONE);
        }
        stub_type2.setVisibility(View.VISIBLE);
        LotteryTaskView view = (LotteryTaskView)findViewById(R.id.lotterytaskview);
        view.setData(data.list,changedIndex);
    }

    /**
     * Does nothing until getprizes has supplied sharing data. The description is cut to 200
     * characters, and if setShareData throws, the trace is printed and the menu is still shown.
     */
    public void showShareMenu() {
        if(mLotteryShare == null){
            return;
        }
        // A new Tencent instance is created with the application context on every call, then
        // handed to the share menu with the code 1025 and act_id.
        Tencent mTencet = Tencent.createInstance("YOUR_QQ_APP_ID", getApplicationContext());
        ShareWxMenu shareModel = new ShareWxMenu(LotteryActivity.this, mTencet, 1025,act_id);
        try {
            String contentTxt = mLotteryShare.description;
            // For example, a 250-character description is cut to its first 200 characters; a
            // shorter or empty one is passed unchanged.
            if(!TextUtils.isEmpty(contentTxt) && contentTxt.length() > 200){
                contentTxt = contentTxt.substring(0 , 200);
            }
            shareModel.setShareData(act_id, mLotteryShare.title, contentTxt, mLotteryShare.pic, "", mLotteryShare.url);
        } catch (Exception e) {
            e.printStackTrace();
        }
        shareModel.show();
    }

    /**
     * Sends a GET with mvc=1 and act_id. onBefore shows the loading state, a success hides the
     * reload view, and a network error switches it to the failed state that retries on tap.
     */
    private void showResult(final String act_id){
        OkGo.get(BaseDefine.host + "/trycenter-luck/getprizes")
                .params("mvc","1")
                .params("act_id",act_id)
                .execute(new StringCallback() {
                    @Override
                    public void onBefore(BaseRequest request) {
                        super.onBefore(request);
                        clickScreenToReload.setVisibility(View.VISIBLE);
                        clickScreenToReload.setLoading();
                    }
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        LmbRequestResult baseResult = ToolOthers.getJsonResult(s,JSONObject.class);
                        // A ret of "0" means success; the notice list and sharing data are stored
                        // before setData so the intro and share actions can use them.
                        if ("0".equals(baseResult.ret)) {
                           LotteryInfo info = LotteryInfo.parseJsonData((JSONObject) baseResult.data);
                           mLotteryNotice = info.prize_notice;
                           mLotteryShare = info.sharing;
                           setData(info);
                           clickScreenToReload.setVisibility(View.GONE);
                        } else {
                            showShortToast(baseResult.msg);
                            // Any other ret shows the server message and closes the screen, since
                            // there is no data to show.
                            finish();
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        clickScreenToReload.setloadfail();
                    }
                });
    }

    /**
     * 从back回到前台，会刷新task任务相关信息以及状态
     */
    private void refreshTask(){
        // Fetches only the task block for the same act_id, using the same mvc=1 parameter as
        // getprizes.
        OkGo.get(BaseDefine.host + "/trycenter-luck/getTask")
                .params("mvc","1")
                .params("act_id",act_id)
                .execute(new StringCallback() {

                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        LmbRequestResult baseResult = ToolOthers.getJsonResult(s,JSONObject.class);
                        if ("0".equals(baseResult.ret)) {
                            LotteryTask task = LotteryTask.parseJsonData((JSONObject) baseResult.data);
                            // 0 means no sub-list is marked; 1 and 2 mark the first or second
                            // sub-list of a type-2 task.
                            int changedIndex = 0;
                            boolean hasChanged = true;
                            try {
                                // Counts the items in the first two sub-lists of the old and new
                                // task, counting a missing sub-list as 0. Any exception, for
                                // example a null mInfo or task, leaves hasChanged true so the
                                // update goes ahead.
                                int size0 = mInfo.task.data.list != null && mInfo.task.data.list.size() >0 ? mInfo.task.data.list.get(0).list.size():0;
                                int size1 = mInfo.task.data.list != null && mInfo.task.data.list.size() >1 ? mInfo.task.data.list.get(1).list.size():0;
                                int size0New = task.data.list != null && task.data.list.size() >0 ? task.data.list.get(0).list.size():0;
                                int size1New = task.data.list != null && task.data.list.size() >1 ? task.data.list.get(1).list.size():0;
                                if((task.type == mInfo.task.type) && (size0 == size0New) && (size1 == size1New) ){
                                    hasChanged = false;
                                }
                            }catch (Exception ex) {}
                            // For example, old type 2 with sizes 3 and 1 against new type 2 with 3
                            // and 1 returns here, so neither the panel nor the chance counter is
                            // redrawn.
                            if(!hasChanged){
                                return;
                            }
                            try {
                                // With no previous task, changedIndex points to the first
                                // non-empty sub-list. Otherwise it points to the first sub-list
                                // whose size differs. Errors from missing sub-lists are swallowed,
                                // leaving changedIndex at 0.
                                if(mInfo.task == null && task.type == 2){
                                    if(task.data.list.get(0).list.size() > 0){
                                        changedIndex = 1;
                                    } else if(task.data.list.get(1).list.size() > 0){
                                        changedIndex = 2;
                                    }
                                }else if(mInfo.task != null && task.type == 2){
                                    int size0 = mInfo.task.data.list != null && mInfo.task.data.list.size() >0 ? mInfo.task.data.list.get(0).list.size():0;
                                    int size1 = mInfo.task.data.list != null && mInfo.task.data.list.size() >1 ? mInfo.task.data.list.get(1).list.size():0;
                                    // For example, old sizes 3 and 1 against new sizes 2 and 1
                                    // give changedIndex 1; old 3 and 1 against new 3 and 2 give 2.
                                    if(size0 != task.data.list.get(0).list.size()){
                                        changedIndex = 1;
                                    }else if(size1 != task.data.list.get(1).list.size()){
                                        changedIndex = 2;
                                    }
                                }
                            }catch (Exception e){}
                            // The new task is stored only when mInfo already held one; the steps
                            // below then read the remainder and type from it.
                            if(mInfo.task != null){
                                mInfo.task = task;
                            }
                            // The remainder from the task response updates both the counter text
                            // and the card grid's count of allowed flips.
                            mChanceTxt.setText(String.valueOf(mInfo.task.remainder));
                            mLotteryLayout.update(mInfo.task.remainder);
                            //展示任务版块
                            if(mInfo.task.type == 1){
                                showStubType1(mInfo.task.data);
                            }else if(mInfo.task.type == 2){
                                showStubType2(mInfo.task.data , changedIndex);
                            }
                        } else {
                            showShortToast(baseResult.msg);
                        }
                    }
                });
    }
}
