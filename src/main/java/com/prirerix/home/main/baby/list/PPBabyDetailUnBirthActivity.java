/*
 * Shows and edits the details of a baby that is not yet born. The baby's details are fetched from
 * the server by baby id, then rendered into rows, and each row's click starts its own edit flow.
 * Name and due-date changes are written back through one update request. A new avatar goes through
 * the photo picker, an image upload, and then an album request, which a handler message starts.
 * mBabyInfo is replaced on each fetch and changed in place by edits. Listeners registered in
 * onCreate are removed in onDestroy, and a hospital update event triggers a fresh fetch.
 */
package com.prirerix.home.main.baby.list;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.luck.picture.lib.model.PhotoSelectorManager;
import com.prirerix.home.R;
import com.prirerix.home.base.BaseActivity;
import com.prirerix.home.base.PregDefine;
import com.prirerix.home.gsonParser.GsonParser;
import com.prirerix.home.gsonParser.LmbRequestResult;
import com.prirerix.home.main.baby.hospital.SelectHospitalAct;
import com.prirerix.home.main.bean.PPBabyInfoDetailBean;
import com.prirerix.home.main.common.CommonCache;
import com.prirerix.home.main.common.PPHttpUrl;
import com.prirerix.home.main.common.PPMainLauncher;
import com.prirerix.home.main.hospital.HospitalEventManage;
import com.prirerix.home.main.hospital.HospitalHomeActivity;
import com.prirerix.home.utils.PregHomeTools;
import com.prirerix.home.utils.PregImageOption;
import com.prirerix.home.utils.StringUtils;
import com.prirerix.home.weight.manager.SetHeightWeightDialog;
import com.prirerix.home.weight.manager.WeightAssessActivity;
import com.prirerix.home.widget.BabyBornDialog;
import com.prirerix.home.widget.ErrorPagerView;
import com.prirerix.home.widget.UpdateBabyNameDialog;
import com.quatevex.weibo.util.TextUtil;
import com.umeng.analytics.MobclickAgent;
import com.lanravo.base.LmbRequestCallBack;
import com.lanravo.base.LmbRequestRunabel;
import com.lanravo.lib_adv.utils.base.photo.CropOption;
import com.lanravo.lib_adv.utils.base.photo.PhotoReadyHandler;
import com.lanravo.lib_adv.utils.base.photo.SelectPhotoManager;
import com.lanravo.utils.ToolCollecteData;
import com.lanravo.utils.ToolString;
import com.yalantis.ucrop.entity.LocalMedia;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Passes itself as the request callback to LmbRequestRunabel and as the click listener of every
 * editable row. It receives photo results as a PhotoReadyHandler and hospital changes as a
 * HospitalEventManage.IEvent.
 */
public class PPBabyDetailUnBirthActivity extends BaseActivity implements PhotoReadyHandler, HospitalEventManage.IEvent {

    /**
     * Request codes that onSuccess compares against to tell the detail fetch apart from the update
     * reply.
     */
    private final int Get_Baby_Info = 0;
    private final int Update_Baby_Info = 1;
    private TextView mChange = null;

    private RelativeLayout mHeadLayout = null;
    private ImageView mHeadIv = null;

    private RelativeLayout mNameTvLayout = null;
    private TextView mNameTv = null;

    private RelativeLayout mDateLayout = null;
    private TextView mDateTv = null;

    private RelativeLayout mInfoLayout = null;
    private TextView mInfoTv = null;

    private RelativeLayout mHospitalLayout = null;
    private TextView mHospitalTv = null;

    private ErrorPagerView llErrorPage;

    private String mBabyId = null;
    /**
     * Starts as an empty bean so that showBabyInfo and the click handlers have an object before
     * the first fetch returns; onSuccess replaces it wholesale.
     */
    private PPBabyInfoDetailBean mBabyInfo = new PPBabyInfoDetailBean();

    /**
     * Local path of the last picked or cropped image; initDate decodes this file to read the width
     * and height it reports.
     */
    private String mPictureUrl = "";
    private CropOption option;

    private UpdateHospitalReceiver mReceiver = null;
    private SelectPhotoManager selectPhotoManager = SelectPhotoManager.getInstance();
    /**
     * The no-argument Handler binds to the looper of the thread that builds the activity. The
     * upload callback posts message 0 here, so addAlbumPhoto runs on that thread whatever the
     * message's what value is.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            addAlbumPhoto();
        }
    };
    /**
     * Holds at most one entry, because upload clears it before adding. saveBaByInfo sends its
     * first entry as baby_icon, and initDate lists every entry.
     */
    private ArrayList<String> pictureList = new ArrayList<>();

    /**
     * Passes only the baby id, under the "bbid" key that getIntentInfo reads back.
     */
    public static void startInstance(Context context, String bbId) {
        Intent intent = new Intent();
        intent.setClass(context, PPBabyDetailUnBirthActivity.class);
        intent.putExtra("bbid", bbId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pp_baby_list_detail_unbirth_act);

        initViews();
        // Must run before requestHistoryList, which returns early while mBabyId is still null.
        getIntentInfo();

        requestHistoryList();

        // Listens for the two actions handled by UpdateHospitalReceiver. It is registered as a
        // normal broadcast receiver rather than through LocalBroadcastManager, and onDestroy
        // unregisters it.
        IntentFilter filter = new IntentFilter();
        filter.addAction("refresh_setting_act");
        filter.addAction(Update_Info);
        mReceiver = new UpdateHospitalReceiver();
        registerReceiver(mReceiver, filter);

        // Subscribes to ievent; onDestroy removes this registration.
        HospitalEventManage.getEventManage().addEvent(this);
    }

    @Override
    protected void initViews() {
        // A 1:1 crop of 200x200 pixels for SelectPhotoManager, which is given this activity as its
        // PhotoReadyHandler just below.
        option = new CropOption();
        option.aspectX = 1;
        option.aspectY = 1;
        option.outputX = 200;
        option.outputY = 200;
        selectPhotoManager.setCropOption(option);
        selectPhotoManager.setPhotoReadyHandler(this);
        getTitleHeaderBar().setVisibility(View.VISIBLE);
        getTitleHeaderBar().setTitle("宝宝详情");

        mChange = (TextView) findViewById(R.id.pp_baby_detail_unbirth_change);

        mHeadLayout = (RelativeLayout) findViewById(R.id.pp_baby_detail_unbirth_head_layout);
        mHeadIv = (ImageView) findViewById(R.id.pp_baby_detail_unbirth_head);

        mNameTvLayout = (RelativeLayout) findViewById(R.id.pp_baby_detail_unbirth_name_layout);
        mNameTv = (TextView) findViewById(R.id.pp_baby_detail_unbirth_name);

        mDateLayout = (RelativeLayout) findViewById(R.id.pp_baby_detail_unbirth_date_layout);
        mDateTv = (TextView) findViewById(R.id.pp_baby_detail_unbirth_date);

        mInfoLayout = (RelativeLayout) findViewById(R.id.pp_baby_detail_unbirth_info_layout);
        mInfoTv = (TextView) findViewById(R.id.pp_baby_detail_unbirth_info);

        mHospitalLayout = (RelativeLayout) findViewById(R.id.pp_baby_detail_unbirth_hospital_layout);
        mHospitalTv = (TextView) findViewById(R.id.pp_baby_detail_unbirth_hospital);

        llErrorPage = (ErrorPagerView) findViewById(R.id.pp_baby_detail_unbirth_error);
        // The retry button on the error page simply runs the detail fetch again.
        llErrorPage.setOnButtonClickListener(new ErrorPagerView.OnButtonClickListener() {
            @Override
            public void onButtonClickListener() {
                requestHistoryList();
            }
        });
        mChange.setOnClickListener(this);
        mHeadLayout.setOnClickListener(this);
        mNameTvLayout.setOnClickListener(this);
        mDateLayout.setOnClickListener(this);
        mInfoLayout.setOnClickListener(this);
        mHospitalLayout.setOnClickListener(this);
    }

    /**
     * Without the extra, mBabyId stays null, so no fetch is made and the screen shows no loaded
     * data.
     */
    private void getIntentInfo() {
        Intent intent = getIntent();
        if (intent.hasExtra("bbid")) {
            mBabyId = intent.getStringExtra("bbid");
        }
    }

    private void showBabyInfo() {
        // The switch button appears only when the server sends notice text, and that text becomes
        // its label.
        if (!TextUtil.isEmpty(mBabyInfo.notice)) {
            mChange.setText(mBabyInfo.notice);
            mChange.setVisibility(View.VISIBLE);
        } else {
            mChange.setVisibility(View.GONE);
        }

        // The avatar is replaced only when an icon address is present; otherwise the layout's
        // default image stays.
        if (!TextUtil.isEmpty(mBabyInfo.baby_icon)) {
            imageLoader.displayImage(mBabyInfo.baby_icon, mHeadIv, PregImageOption.roundeBabyBirthOptions);
        }
        mNameTv.setText(mBabyInfo.bb_nickname);
        mDateTv.setText(mBabyInfo.bbbirthday_format);
        // Only the exact value "0" counts as not entered. Any other value, null included, falls to
        // the entered branch, because "0".equals(null) is false.
        if ("0".equals(mBabyInfo.isAntenatalData)) {
            mInfoTv.setText("未录入");
            mInfoTv.setTextColor(getResources().getColor(
                    R.color.weight_text_color));
        } else {
            mInfoTv.setText("已录入");
            mInfoTv.setTextColor(getResources().getColor(
                    R.color.text_color_999));
        }

        // An empty or "0" mch_id means no hospital is set. Otherwise the color turns gray, but the
        // text changes only when my_mch_info carries a title.
        if (TextUtil.isEmpty(mBabyInfo.mch_id) || "0".equals(mBabyInfo.mch_id)) {
            mHospitalTv.setText("未设置");
            mHospitalTv.setTextColor(getResources().getColor(R.color.weight_text_color));
        } else {
            if (null != mBabyInfo.my_mch_info && !TextUtils.isEmpty(mBabyInfo.my_mch_info.title)) {
                mHospitalTv.setText(mBabyInfo.my_mch_info.title);
            }
            mHospitalTv.setTextColor(getResources().getColor(R.color.text_color_999));
        }
    }

    /**
     * Reads the name from mNameTv and the birthday from mBabyInfo, so callers must update those
     * first: the name dialog sets mNameTv, and onActivityResult sets bbbirthday. baby_icon is
     * included only after an upload has added an entry to pictureList. The reply goes to the
     * Update_Baby_Info branch of onSuccess.
     */
    private void saveBaByInfo() {
        String babName = mNameTv.getText().toString().trim();
        BabyBornDialog.sendLocalReceiver(this);
        LinkedHashMap<String, String> mapParam = new LinkedHashMap<>();
        mapParam.put("mvc", "1");
        mapParam.put("bbid", mBabyId);
        mapParam.put("bbtype", "2");
        if (pictureList.size() > 0) {
            mapParam.put("baby_icon", pictureList.get(0));
        }
        mapParam.put("bb_nickname", babName);
        mapParam.put("bbbirthday", mBabyInfo.bbbirthday);
        // Dismissed in onSuccess or onFault when the reply arrives.
        loadingDialog.show();
        requestData(new LmbRequestRunabel(this, Update_Baby_Info, PregDefine.host
                + "/preg-baby/updateBaby", mapParam, this));
    }


    @Override
    public void onClick(View v) {
        // The "is_counter_running" preference decides the path. With it false, the baby info
        // screen opens at once with an empty nickname. With it true, a confirm dialog runs first,
        // and its "是" button broadcasts "baby_state_change" before opening the screen with the
        // real nickname.
        if (v == mChange) {
            if (!preferenceUtil.getBoolean("is_counter_running", false)) {
                // An empty birthday is replaced with "0" so the Long.valueOf call below parses a
                // number instead of throwing NumberFormatException.
                if (ToolString.isEmpty(mBabyInfo.bbbirthday))
                    mBabyInfo.bbbirthday = "0";
                PPMainLauncher.startBabyInfoAct(this, false, mBabyId, "", Long.valueOf(mBabyInfo.bbbirthday), mBabyInfo.current_preg_day);
                ToolCollecteData.collectStringData(this, "21384", "3| | | | ");
                ToolCollecteData.collectStringData(this, "21473", "5| | | | ");
            } else {
                PregHomeTools.showConfirmDialog(this, "温馨提示", "胎动计数器正在运行中，切换宝宝会导致本次记录失效，是否继续切换"
                        , "否", "是", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                //不切换
                            }
                        }, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                //切换
                                if (ToolString.isEmpty(mBabyInfo.bbbirthday))
                                    mBabyInfo.bbbirthday = "0";

                                sendBroadcast(new Intent("baby_state_change"));
                                PPMainLauncher.startBabyInfoAct(PPBabyDetailUnBirthActivity.this, false, mBabyId, mBabyInfo.bb_nickname, Long.valueOf(mBabyInfo.bbbirthday), mBabyInfo.current_preg_day);
                                ToolCollecteData.collectStringData(PPBabyDetailUnBirthActivity.this, "21384", "3| | | | ");
                                ToolCollecteData.collectStringData(PPBabyDetailUnBirthActivity.this, "21473", "5| | | | ");
                            }
                        });
            }


        } else if (v == mHeadLayout) {
            // Asks for a single photo with a circular 200x200 crop, no GIFs and no compression. An
            // empty result list or an empty cut path is ignored; otherwise the cut file is
            // uploaded.
            PhotoSelectorManager.getInstance().setEnableCrop(true).setCircularCut(true).setCropH(200).setCropW(200).supportGif(false).setCompress(false).setCropMode(11).selectPhoto(this, 1, new PhotoSelectorManager.OnResultCallback() {

                @Override
                public void onResult(List<LocalMedia> list) {
                    if (null != list && !list.isEmpty()) {
                        String cutPath = list.get(0).getCutPath();
                        if (!StringUtils.isEmpty(cutPath)) {
                            mPictureUrl = cutPath;
                            upload(mPictureUrl);
                        }
                    }
                }
            });
        } else if (v == mNameTvLayout) {
            // The dialog is prefilled with the current name. On confirm, the text view is updated
            // first, because saveBaByInfo reads the name from it.
            UpdateBabyNameDialog dialog = new UpdateBabyNameDialog(this, R.style.dialog);
            dialog.setDefName(mNameTv.getText().toString());
            dialog.setOnResultCallBack(new UpdateBabyNameDialog.OnResultCallBack() {
                @Override
                public void onName(String name) {
                    mNameTv.setText(name);
                    saveBaByInfo();
                }
            });
            dialog.show();
        } else if (v == mDateLayout) {
            //到期日期操作
            if (!preferenceUtil.getBoolean("is_counter_running", false))
                PregHomeTools.showConfirmDialog(this, "温馨提示", "修改预产期，之前所记录的孕期健康数据将被清空，是否继续？",
                        "继续", "取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                //点击继续
                                if (ToolString.isEmpty(mBabyInfo.bbbirthday))
                                    mBabyInfo.bbbirthday = "0";
                                PPBabySelectDueDateActivity.startInstance(PPBabyDetailUnBirthActivity.this, Long.valueOf(mBabyInfo.bbbirthday), true);

                            }
                        }, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                //点击取消
                            }
                        });
            else
                PregHomeTools.showConfirmDialog(this, "温馨提示", "胎动计数器正在运行中，切换宝宝会导致本次记录失效，是否继续切换，是否继续修改？"
                        , "继续", "取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                //点击继续
                                if (ToolString.isEmpty(mBabyInfo.bbbirthday))
                                    mBabyInfo.bbbirthday = "0";

                                sendBroadcast(new Intent("baby_state_change"));
                                PPBabySelectDueDateActivity.startInstance(PPBabyDetailUnBirthActivity.this, Long.valueOf(mBabyInfo.bbbirthday), true);

                            }
                        }, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                //点击取消
                            }
                        });
        } else if (v == mInfoLayout) {
            //进入孕期之前的信息填写(走孕期的身高体重录入流程)
            CommonCache.isSetting = true;
            // Both cache fields are set before either branch, so they hold this baby's id whether
            // the dialog is shown or the assessment opens directly.
            CommonCache.bbid = mBabyId;
            if ("0".equals(mBabyInfo.isAntenatalData)) {
                SetHeightWeightDialog dialog = new SetHeightWeightDialog(this, "", "");
                dialog.setSetHeightWeightInter(new SetHeightWeightDialog.SetHeightWeightInter() {
                    @Override
                    public void setOnSuccess(String h, String w) {
                        // Local state is updated without a fresh fetch, so a later tap skips the
                        // dialog and opens WeightAssessActivity directly.
                        mBabyInfo.isAntenatalData = "1";
                        mInfoTv.setText("已录入");
                        mInfoTv.setTextColor(getResources().getColor(
                                R.color.text_color_999));
                        WeightAssessActivity.startWeightAssessActivity(PPBabyDetailUnBirthActivity.this);
                    }

                    @Override
                    public void onDismissDialog() {
                    }
                });
                dialog.show();
            } else {
                WeightAssessActivity.startWeightAssessActivity(this);
            }
        } else if (v == mHospitalLayout) {
            // Caches the baby id, opens hospital selection, and logs an analytics event with
            // toyysy set to 2.
            CommonCache.bbid = mBabyId;
            SelectHospitalAct.startInstance(this);
            HashMap<String, String> map = new HashMap<>();
            map.put("toyysy", "2");
            MobclickAgent.onEvent(this, "YQ10051", map);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result other than RESULT_OK, including a cancel, is dropped before the request code
        // is examined.
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            // photo selection / camera / crop results
            case 241:
            case 242:
            case 243:
                selectPhotoManager.onActivityResult(this, requestCode, resultCode, data);
                break;
            case 1001:
                if (data != null) {
                    // The "time" extra is in seconds. It is stored unchanged as bbbirthday, so the
                    // update sends seconds, and it is multiplied by 1000 only for display. For
                    // example, "86400" becomes 86,400,000 ms and is formatted in the device's
                    // default time zone.
                    String time = data.getStringExtra("time");
                    mBabyInfo.bbbirthday = String.valueOf(time);
                    //显示选择日期格式
                    SimpleDateFormat formatter = new SimpleDateFormat("yyyy年MM月dd日");
                    String date = formatter.format(Long.valueOf(Long.valueOf(time) * 1000));
                    mDateTv.setText(date);
                    saveBaByInfo();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onDestroy() {
        // The loading dialog is cancelled and nulled; onSuccess and onFault check for null before
        // dismissing it.
        if (null != loadingDialog) {
            loadingDialog.cancel();
            loadingDialog = null;
        }

        if (null != mReceiver) {
            unregisterReceiver(mReceiver);
        }

        // Sent on every exit, whether or not anything was edited, so listeners for this local
        // action refresh their baby list.
        LocalBroadcastManager.getInstance(PPBabyDetailUnBirthActivity.this).sendBroadcast(new Intent("refresh_baby_info_list_data"));

        HospitalEventManage.getEventManage().removeEvent(this);
        super.onDestroy();
    }

    /**
     * Fetches this baby's detail. It is called from onCreate, from the error page's retry button
     * and from a hospital update event, and it does nothing without a baby id.
     */
    private void requestHistoryList() {
        if(TextUtil.isEmpty(mBabyId)){
            return;
        }
        loadingDialog.show();
        LinkedHashMap<String, String> mapParam = new LinkedHashMap<>();
        mapParam.put("mvc", "1");
        mapParam.put("bbid", mBabyId);
        requestData(new LmbRequestRunabel(this, Get_Baby_Info, PregDefine.host
                + "/preg-baby/getBabyDetail", mapParam, this));
    }

    @Override
    public void onSuccess(int requestCode, String url, Map<String, String> header, String t) {
        if (loadingDialog != null)
            loadingDialog.dismiss();

        // The error page is hidden for any reply before parsing; the failure branches below show
        // it again with a message.
        llErrorPage.hideErrorPage();
        if (requestCode == Get_Baby_Info) {
            try {
                LmbRequestResult result = GsonParser.parseLmbResult(t, PPBabyInfoDetailBean.class);
                // A ret of "0" with data renders the baby. A ret of "0" without data shows a
                // generic retry message, and any other ret shows the server's msg. A parse
                // exception is only printed, so the page stays hidden.
                if ("0".equals(result.ret)) {
                    if (null != result.data) {
                        mBabyInfo = (PPBabyInfoDetailBean) result.data;
                        showBabyInfo();
                    } else {
                        llErrorPage.showNoContentError("获取宝宝数据失败，请点击重试");
                    }
                } else {
                    llErrorPage.showNoContentError(result.msg);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (Update_Baby_Info == requestCode) {
            try {
                LmbRequestResult result = GsonParser.parseLmbResult(t, PPBabyInfoDetailBean.class);
                // After a successful update, the change-baby broadcast goes out only if this baby
                // matches the id stored under "loginUser_bbid".
                if ("0".equals(result.ret) && null != result.data) {
                    if (mBabyId.equals(preferenceUtil.getString("loginUser_bbid", ""))) {
                        PPBabyListActivity.SendChangeBabyBrocast(this);
                    }
                } else {
                    showShortToast(result.msg);
                }
            } catch (Exception e) {
                showShortToast("保存数据失败，请重试");
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onFault(int requestCode, String url, String t) {
        if (loadingDialog != null)
            loadingDialog.dismiss();
        // Runs for both request codes, so a failed update also replaces the screen with the
        // network error page.
        llErrorPage.showNotNetWorkError();
    }

    @Override
    public void ievent(int msgType, Object content) {
        // Other hospital event types are ignored; an update triggers a fresh fetch so the new
        // hospital title is shown.
        if (msgType == HospitalHomeActivity.HospicUpdate) {
            requestHistoryList();
        }
    }



    /**
     * Public and static so senders can use the same action that onCreate registers.
     */
    public static String Update_Info = "com.prirerix.updateInfo";

    /**
     * Dispatches on action: "com.prirerix.updateInfo" marks the pre-pregnancy info as entered, and any
     * other registered action, here only "refresh_setting_act", marks the hospital as set without
     * refetching its title.
     */
    private class UpdateHospitalReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // An action equal to Update_Info always passes this endsWith test.
            if (Update_Info.endsWith(intent.getAction())) {
                mInfoTv.setText("已录入");
                mInfoTv.setTextColor(getResources().getColor(
                        R.color.text_color_999));
            } else {
                mHospitalTv.setText("已设置");
                mHospitalTv.setTextColor(getResources().getColor(
                        R.color.text_color_999));
            }
        }
    }

    @Override
    public void onPhotoReady(int from, String path) {
        mPictureUrl = path;
        upload(mPictureUrl);
    }


    /**
     * Sends the image as a multipart file under "file_name", together with the category and the
     * baby id, on executorService. On a ret of "0", the reply's msg field is kept as the uploaded
     * image reference, and it replaces whatever pictureList held.
     */
    private void upload(String picPath) {
        LinkedHashMap<String, String> mapParam = new LinkedHashMap<>();
        mapParam.put("category", "preg");
        mapParam.put("bbid", mBabyId);
        LmbRequestRunabel runabel = new LmbRequestRunabel(this, 1, PregDefine.host + PPHttpUrl.PP_Upload_Image, mapParam, "file_name", picPath, null,
                new LmbRequestCallBack() {
                    @Override
                    public void onSuccess(int requestCode, String url, Map<String, String> header, String t) {
                        try {
                            JSONObject jb = new JSONObject(t);
                            String ret = jb.optString("ret");
                            String msg = jb.optString("msg");
                            if ("0".equals(ret)) {
                                PregHomeTools.showIToast(PPBabyDetailUnBirthActivity.this, t);
                                pictureList.clear();
                                pictureList.add(msg);
                            } else {
                                PPBabyDetailUnBirthActivity.this.showShortToast(msg);
                            }
                            // Sent after any parsed reply, whether or not ret is "0". A JSON parse
                            // failure skips it, and so does a transport failure, which goes to
                            // onFault instead.
                            handler.sendEmptyMessage(0);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onStart(int requestCode) {

                    }

                    @Override
                    public void onFault(int requestCode, String url, String t) {
                        // A failed upload only shows a toast; no album request follows.
                        showShortToast(R.string.request_failed);
                    }
                });
        executorService.execute(runabel);
    }

    /**
     * Posts the uploaded picture list as the baby's head icon. A cached week of "0" is sent as
     * "1", while other values such as "12" pass unchanged. On success, the icon address in the
     * reply's data is shown in the avatar view.
     */
    private void addAlbumPhoto() {
        LinkedHashMap<String, String> mapParam = new LinkedHashMap<>();
        mapParam.put("week_id", CommonCache.babyWeeks.equals("0") ? "1" : CommonCache.babyWeeks);
        mapParam.put("description", "nothing");
        // The JSON built by initDate is sent as its string form in a single form field.
        mapParam.put("pictures", initDate().toString());
        mapParam.put("is_head_icon", "1");
        mapParam.put("bbid", mBabyId);
        LmbRequestRunabel runabel = new LmbRequestRunabel(this, 1, PregDefine.host + "/preg/albumbirthout/addPhoto", 1, mapParam,
                new LmbRequestCallBack() {
                    @Override
                    public void onSuccess(int requestCode, String url, Map<String, String> header, String t) {
                        try {
                            JSONObject jb = new JSONObject(t);
                            String ret = jb.optString("ret");
                            String msg = jb.optString("msg");
                            if ("0".equals(ret)) {
                                JSONObject obj = jb.optJSONObject("data");
                                imageLoader.displayImage(obj.optString("icon"), mHeadIv, PregImageOption.roundeBabyBirthOptions);
                                PregHomeTools.showIToast(PPBabyDetailUnBirthActivity.this, t);
                            } else {
                                showShortToast(msg);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onStart(int requestCode) {

                    }

                    @Override
                    public void onFault(int requestCode, String url, String t) {

                    }
                });
        executorService.execute(runabel);
    }

    /**
     * Builds {"list":[{"pic":..., "width":w, "height":h}]} with one element per pictureList entry.
     * Width and height come from decoding the local file at mPictureUrl, not from the uploaded
     * entry. An empty list yields {"list":[]}.
     */
    private JSONObject initDate() {
        //将图片解析成json
        JSONObject json = new JSONObject();
        try {
            JSONArray jsonA = new JSONArray();
            for (int i = 0; i < pictureList.size(); i++) {
                Bitmap bitmap = BitmapFactory.decodeFile(mPictureUrl);
                JSONObject jsonCell = new JSONObject();
                jsonCell.put("pic", pictureList.get(i));
                jsonCell.put("width", bitmap.getWidth());
                jsonCell.put("height", bitmap.getHeight());
                jsonA.put(i, jsonCell);
            }
            json.put("list", jsonA);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }
}
