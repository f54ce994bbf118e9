/*
 * Shows the postpartum recovery screen. One GET request fetches the page data, and
 * parsePostpartumData hands each part of the parsed result to the holder for its section; the
 * expert course block is read separately from the raw JSON. A shared flag in CommonCache is set
 * before opening the weight history or the shake-triggered Bluetooth weight entry screen, and it
 * makes onResume fetch again when the user returns. The title bar fades from transparent to opaque
 * as the scroll view moves, and each scroll position also goes to the sport and doyen holders.
 * Views and holders must exist before listeners are attached and the request is sent.
 */
package com.prirerix.home.main.baby.postpartum;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.request.BaseRequest;
import com.lzy.okgo.request.GetRequest;
import com.prirerix.home.R;
import com.prirerix.home.base.BaseActivity;
import com.prirerix.home.base.PregDefine;
import com.prirerix.home.gsonParser.GsonParser;
import com.prirerix.home.gsonParser.LmbRequestResult;
import com.prirerix.home.main.bean.FetusWeekExpertClassrommBean;
import com.prirerix.home.main.bean.PPFetusPostpartumBean;
import com.prirerix.home.main.common.CommonCache;
import com.prirerix.home.main.common.PPHttpUrl;
import com.prirerix.home.main.common.PPMainLauncher;
import com.prirerix.home.main.preg.fetuschange.ExpertClassRommLayoutModule;
import com.prirerix.home.services.ShakeListener;
import com.prirerix.home.weight.activity.WeightBabyHistoryActivity;
import com.prirerix.home.widget.ErrorPagerView;
import com.lanravo.MaMaHelp.lib_topic.PublishNormalTopicAct;
import com.lanravo.base.AppManagerWrapper;
import com.lanravo.base.BaseDefine;
import com.lanravo.base.BaseTools;
import com.lanravo.base.LocalDisplay;
import com.lanravo.lib_earlyedu.view.SuspendScrollView;
import com.lanravo.utils.ToolCollecteData;
import com.lanravo.widget.TitleHeaderBar;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * Describe: 产后康复
 */
public class PPPostpartumRecoveryAct extends BaseActivity {
    private TitleHeaderBar tbTitle;
    private ImageView ivBack;
    private TextView tvTitle;
    private View bottom_line;
    private TextView tvWeightHistroy;
    private LinearLayout llCurrWeightParent;
    private SuspendScrollView scrollView;
    private ErrorPagerView llErrorPage;
    private LinearLayout llSignIn;
    /**
     * Sign-in extra from the last successful response; it is null until data loads, and clicks on
     * the sign-in row are ignored while it is null.
     */
    private PPFetusPostpartumBean.Extra signInData;
    private TextView tvSingIn;
    /**
     * Created only when the client flag is "preg" and null otherwise, hence the null checks in
     * onResume and onPause.
     */
    private ShakeListener shakeManager;

    private HolderWeightDetail holdWeightDetail;
    private HolderWeightCurve holdCurve;
    private HolderPostparttumAd holdAd;
    private HolderHealthRemind holdHealthRemind;
    private HolderDoyen holdDoyen;
    private HolderSportSignIn holdSport;
    private ExpertClassRommLayoutModule rommLayoutModule;
    /**
     * When non-empty, the history button shows this text as a toast instead of opening the weight
     * history.
     */
    private String record_tips;

    /**
     * A null context is silently ignored.
     */
    public static void startInstance(Context context){
        if (context != null){
            Intent intent = new Intent(context,PPPostpartumRecoveryAct.class);
            context.startActivity(intent);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pp_postpartum_recovery_layout);
        BaseTools.collectStringData(this,"21187");
        // Clears any stale refresh flag so the first onResume does not fetch again on top of
        // initData's request.
        CommonCache.isPostpartumRecovery = false;
        // Order matters: listeners and the request callbacks use the views and holders that
        // initViews creates.
        initViews();
        initListener();
        initData();
    }

    private void initData() {
        //摇一摇进入蓝牙体重录入
        if (BaseDefine.isClientFlag("preg")){
            shakeManager = new ShakeListener(PPPostpartumRecoveryAct.this, new ShakeListener.OnShakeListener() {
                @Override
                public void onShake() {
                    // Tells onResume to reload, so weight entered on the Bluetooth screen shows on
                    // return.
                    CommonCache.isPostpartumRecovery = true;
                    PPMainLauncher.startFetusWeightEnteringBluetoothAct(PPPostpartumRecoveryAct.this,true,false);
                }
            });
            shakeManager.setVibratorEnable(true);
            shakeManager.start();
        }
        requestPostpartumData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (BaseDefine.isClientFlag("preg")){
            shakeManager.stop();
        }
        holdDoyen.unregisterReciver();

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads only when a child screen set the flag; clearing it first keeps later resumes
        // from fetching again.
        if(CommonCache.isPostpartumRecovery){
            CommonCache.isPostpartumRecovery = false;
            requestPostpartumData();
        }
        // Restarts shake detection that onPause stopped.
        if (shakeManager != null) {
            shakeManager.start();
        }
        ToolCollecteData.collectStringData(this,"21490"," | | | | ");
    }

    @Override
    protected void onPause() {
        if (shakeManager != null) {
            shakeManager.stop();
        }
        super.onPause();
    }

    @Override
    protected void initViews() {
        tbTitle = findViewById(R.id.tb_title);
        tbTitle.setBackgroundColor(Color.WHITE);
        // The bar starts fully transparent; mutate() gives this view its own drawable state, so
        // the alpha change does not spread to other users of the same drawable.
        tbTitle.getBackground().mutate().setAlpha(0);
        tvTitle =  findViewById(R.id.tv_header_title);
        tvWeightHistroy =  findViewById(R.id.tv_header_right);
        ivBack =  findViewById(R.id.v_back);
        bottom_line =  findViewById(R.id.view_line);
        ivBack.setOnClickListener(this);

        llCurrWeightParent = findViewById(R.id.ll_curr_weight_parent);

        scrollView = findViewById(R.id.suspendsv_recovery);
        llErrorPage = findViewById(R.id.ll_postpartum_error_page);
        llSignIn = findViewById(R.id.ll_sign_in_parent);
        tvSingIn = findViewById(R.id.nursing_content_botton_text);
        rommLayoutModule = findViewById(R.id.rl_expert_module);

        //初始化holder
        holdWeightDetail = new HolderWeightDetail(PPPostpartumRecoveryAct.this);
        holdCurve = new HolderWeightCurve(PPPostpartumRecoveryAct.this);
        holdHealthRemind = new HolderHealthRemind(PPPostpartumRecoveryAct.this);
        holdAd = new HolderPostparttumAd(PPPostpartumRecoveryAct.this);
        holdDoyen = new HolderDoyen(PPPostpartumRecoveryAct.this);
        holdSport = new HolderSportSignIn(PPPostpartumRecoveryAct.this);
        // Top padding leaves room for the 62dp title bar, plus the status bar height from KitKat
        // on; the bottom keeps 60dp clear.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            llCurrWeightParent.setPadding(0,LocalDisplay.STATUS_BAR_HEIGHT+ LocalDisplay.dp2px(62),0,LocalDisplay.dp2px(60));
        }else{
            llCurrWeightParent.setPadding(0,LocalDisplay.dp2px(62),0,LocalDisplay.dp2px(60));
        }
    }

    private void initListener() {
        tvWeightHistroy.setOnClickListener(this);
        llSignIn.setOnClickListener(this);
        llErrorPage.setOnButtonClickListener(new ErrorPagerView.OnButtonClickListener() {
            @Override
            public void onButtonClickListener() {
                requestPostpartumData();
            }
        });
        scrollView.setOnScrollListener(new SuspendScrollView.OnScrollListener() {
            @Override
            public void onScroll(int scrollY) {
                // The scroll offset maps straight onto the bar's alpha. For example, scrollY 100
                // gives alpha 100 of 255 with white text and the white back icon. Negative offsets
                // clamp to 0.
                if (scrollY <= 255) {
                    if (scrollY < 0) {
                        tbTitle.getBackground().mutate().setAlpha(0);
                    } else {
                        tbTitle.getBackground().mutate().setAlpha(scrollY);
                    }
                    bottom_line.setVisibility(View.GONE);
                    tvTitle.setTextColor(Color.WHITE);
                    tvWeightHistroy.setTextColor(Color.WHITE);
                    ivBack.setImageResource(R.drawable.back);
                } else {
                    tbTitle.getBackground().mutate().setAlpha(255);
                    bottom_line.setVisibility(View.VISIBLE);
                    tvTitle.setTextColor(0xFF222222);
                    tvWeightHistroy.setTextColor(0xFF222222);
                    ivBack.setImageResource(R.drawable.button_back_hig);
                }
                // Every scroll position goes to both holders so they can record which items came
                // into view.
                holdSport.collectExposureData(scrollY);
                holdDoyen.collectVerticalExposureData(scrollY);



            }
        });

    }

    @Override
    public void onClick(View v) {
        // Guests get the login dialog and nothing else.
        if (v == tvWeightHistroy) {
            if (AppManagerWrapper.getInstance().getAppManger().isTouristLogin(PPPostpartumRecoveryAct.this)) {
                mLoginDialog.setType(43).showDialog();
                return;

            }
            BaseTools.collectStringData(this,"21188");
            // A non-empty record_tips from the server is shown as a toast and keeps the history
            // screen closed.
            if (!TextUtils.isEmpty(record_tips)){
                Toast.makeText(this, record_tips, Toast.LENGTH_SHORT).show();
                return;
            }
            // Set before leaving so onResume reloads with any changes made in the history screen.
            CommonCache.isPostpartumRecovery = true;
            WeightBabyHistoryActivity.startInstance(PPPostpartumRecoveryAct.this);
        }else if(v == ivBack){
            finish();
        }else if(v == llSignIn && signInData != null){
            ToolCollecteData.collectStringData(this,"21489"," | | | | ");
            PublishNormalTopicAct.startInstanceGame(this,signInData.bid,"",signInData.title
                    ,signInData.desc,116,"",0);
        }
    }

    /**
     * 获取接口数据
     */
    public void requestPostpartumData(){

        // Every call, including retries from the error page and refreshes on resume, reloads the
        // whole page.
        GetRequest getRequest = OkGo.get(PregDefine.host + PPHttpUrl.PP_Fetus_POSTPARTUM_URL).params("mvc", "1");
        getRequest.execute(new StringCallback() {
            @Override
            public void onBefore(BaseRequest request) {
                loadingDialog.show();
            }

            @Override
            public void onSuccess(String body, Call call, Response response) {
                // A parsing exception is only printed, so sections that were already updated keep
                // their new data.
                loadingDialog.dismiss();
                llErrorPage.hideErrorPage();
                try {
                    parsePostpartumData(body);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                loadingDialog.dismiss();
                llErrorPage.showNotNetWorkError();
            }
        });
    }

    private void parsePostpartumData(String body) throws Exception {
        // Only ret "0" changes the screen; any other value leaves it as it was.
        LmbRequestResult<PPFetusPostpartumBean> result = GsonParser.parseLmbResult(body,PPFetusPostpartumBean.class);
        if ("0".equals(result.ret)){
            if (result.data != null){
                signInData = result.data.data_ext;
                if(signInData != null){
                    tvSingIn.setText(signInData.button_text);
                }
                record_tips = result.data.record_tips;
                // Each holder gets either the whole data object or its own field, and all of them
                // run before the expert course block, so a failure there still leaves the holder
                // sections filled.
                holdWeightDetail.updateData(result.data);
                holdWeightDetail.setRecordTips(record_tips);
                holdAd.updateData(result.data.banner_info);
                holdDoyen.updateData(result.data.healthyDoyen);
                holdHealthRemind.updateData(result.data);
                holdSport.updateData(result.data.topic_list);
                holdCurve.updateData(result.data);
                // The expert course block is taken from the raw JSON rather than the Gson bean, so
                // the body is parsed a second time.
                JSONObject jsobj = new JSONObject(body);
                JSONObject dataJsonobj = jsobj.optJSONObject("data");
                JSONObject localJsonObj = dataJsonobj.optJSONObject("expert_course");
                FetusWeekExpertClassrommBean weekClassRommBean = FetusWeekExpertClassrommBean.paseJsonBean(localJsonObj);
                initExportClass(weekClassRommBean);
            }else {//没有产后康复数据
                // A ret of "0" without data shows the empty-content page with a prompt to add
                // data.
                llErrorPage.showNoContentError("还没有产后数据哦，请添加");
            }
        }

    }

    private void initExportClass(FetusWeekExpertClassrommBean weekClrd) {
        // The course module is hidden when the block or its data is absent.
        if (weekClrd == null || weekClrd.data == null){
            rommLayoutModule.setVisibility(View.GONE);
            return;
        }
        // Type 1 reports the course id, and a positive episode id switches to type 2 with that id
        // instead. For example, course 12 with episode 0 gives type 1 and "12", while episode 5
        // gives type 2 and "5".
        int type  =1;
        String period_id = "" + weekClrd.data.learn_course_id;
        if (weekClrd.data.learn_episode_id > 0){
            type  =2;
            period_id = "" + weekClrd.data.learn_episode_id;
        }
         // The event string is pipe-separated: a fixed 3, the type, the chosen id, a blank field
         // and the VIP status.
         ToolCollecteData.collectStringData(this,"21571","3|"+type+"|"+period_id+"| |"+weekClrd.data.course_vip_status);
       rommLayoutModule.setData(weekClrd,1,3);
        rommLayoutModule.setVisibility(View.VISIBLE);
    }

    /**
     * Returns null until a response carrying sign-in data has arrived.
     */
    public String getBid(){
        if (signInData != null){
            return signInData.bid;
        }
        return null;
    }
}
