/*
 * Lets the user build a photo record: pick images, write text up to a set length, optionally tag
 * one baby from a fetched list, choose a date and a public or private scope, then hand the result
 * to SendRecordService. Callers come in through the static startSendRecordActivity overloads,
 * which either open the photo picker first or pass image hashes for the scene flow. onCreate reads
 * the Intent extras, builds the views, wires the listeners and fetches the baby list. localMedias
 * is the one image list that the grid adapter, picker callback, delete buttons, file-time scan and
 * send thread all read or replace. Worker threads report back through runOnUiThread or PicHandler,
 * and EventManager events either close the screen or move on to RecordBangListActivity.
 */
package com.lanravo.record;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bratenix.DefaultImageLoadConfig;
import com.bratenix.ImageLoaderNew;
import com.luck.picture.lib.model.PhotoSelectorManager;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.request.GetRequest;
import com.lanravo.MaMaHelp.base.LmbBaseActivity;
import com.lanravo.base.AppManagerWrapper;
import com.lanravo.base.BaseDefine;
import com.lanravo.base.BaseTools;
import com.lanravo.base.LocalDisplay;
import com.lanravo.base.PublicData;
import com.lanravo.base.db.RecordDraftDao;
import com.lanravo.base.jsons.LmbRequestResult;
import com.lanravo.base.view.EmojiView;
import com.lanravo.base.view.SoftKeyboardStateHelper;
import com.lanravo.base.widget.LmbEditText;
import com.lanravo.lib_topic.model.RecordDbInfo;
import com.lanravo.lib_topic.model.RecordImgInfo;
import com.lanravo.mallLib.MaMaHelp.base.utils.Logcat;
import com.lanravo.mallLib.MaMaHelp.base.utils.PreferenceUtil;
import com.lanravo.mallLib.MaMaHelp.base.utils.StringUtils;
import com.lanravo.record.analy.img.LocalAnalyImgUpDBManager;
import com.lanravo.record.entity.BabyInfoListBean;
import com.lanravo.record.utils.EventManager;
import com.lanravo.record.views.LayerGuideView;
import com.lanravo.skin.SkinUtil;
import com.lanravo.utils.ToolCodes;
import com.lanravo.utils.ToolCollecteData;
import com.lanravo.utils.ToolDate;
import com.lanravo.utils.ToolOthers;
import com.lanravo.utils.ToolSoftInput;
import com.lanravo.utils.ToolSource;
import com.lanravo.utils.ToolWidget;
import com.lanravo.widget.CustomDialog;
import com.lanravo.widget.NoRollingGridView;
import com.yalantis.ucrop.entity.LocalMedia;

import java.io.File;
import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.Random;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Serves as the click listener for the header and option rows and as an EventManager observer. It
 * is registered in onCreate and unregistered in onDestroy, so events only arrive while the
 * activity exists.
 */
public class SendRecordActivity extends LmbBaseActivity implements View.OnClickListener, EventManager.Observer {
    /**
     * mode holds one of these two values. sendRecord compares mode with the literal 1, so
     * MODE_PUBLIC must keep the value 0x01 for the public send path to be taken.
     */
    private static int MODE_PUBLIC = 0x01;
    private static int MODE_PRIVATE = 0x00;
    /**
     * Intent extra keys shared by the static starters and onCreate. Only the hash-list starter
     * sets KEY_IS_SCENE, and only the picker starter sets KEY_DATA_BEAN.
     */
    private static final String KEY_DATA_BEAN = "DATA_BEAN";
    private static final String KEY_HINT_CONTENT = "HINT_CONTENT";
    private static final String KEY_HASH_LIST = "HASH_LIST";
    private static final String KEY_BID = "BID";
    private static final String KEY_SCENE_ID = "SCENE_ID";
    private static final String KEY_SOURE_FROM = "SOURE_FROM";
    private static final String KEY_IS_SCENE = "IS_SCENE";
    private static final String KEY_FROM = "FROM";

    private ImageView ivBack;
    private TextView tvNext;    //下一步或发布
    private NoRollingGridView gvPics;

    private LinearLayout llSelectBaby;
    private TextView tvRecordTime;
    private TextView tvTextNum;
    private TextView tvBabyInfo;
    private LmbEditText etContent;

    private EmojiView llEmoji;
    private ImageView ivKbChange;
    private ImageView ivKbClose;
    private RelativeLayout rlKeyboard;

    /**
     * Selected images in grid order, never null after onCreate. Entry i is shown at grid position
     * i+1 and is sent with RecordImgInfo.order i.
     */
    private List<LocalMedia> localMedias;
    /**
     * Read only by initSelectPic, which turns each hash into a local file path before the image
     * joins localMedias.
     */
    private List<String> hashList;// 图片 hash list
    /**
     * Stays null until the baby-list request succeeds, and then holds only entries whose bbtype is
     * 2 or 3. While it is null, createTimeSetPopupwindow shows no picker.
     */
    private List<BabyInfoListBean.BabyInfo> babyInfos;
    private PicsAdapter picsAdapter;
    private RelativeLayout rlPermission;
    private RelativeLayout rlRecordTime;
    private TextView tvPermission;
    /**
     * Set from the RecordPermissionActivity result and sent as is_open. When it is 0, sendRecord
     * also forces bid to "0".
     */
    private int recordPermission = 0x01; //0x01 公开  0x00 私密

    private String bid;
    private String scene_id;
    private String soure_from;
    private String from;
    private String content;
    /**
     * onActivityResult keeps this in step with recordPermission. It selects the send path in
     * sendRecord.
     */
    private int mode=MODE_PUBLIC;
    /**
     * Rebuilt on a worker thread for each send. receiveEvent later copies the server record_id
     * into it, so a send must have run before RECORD_INDEX_COMPLETE is handled.
     */
    private RecordDbInfo recordDbInfo;
    /**
     * Name shown in the baby row caption. The multi-baby dialog writes it directly when an item is
     * tapped, while babyId changes only on confirm.
     */
    private String babyName;
    /**
     * Committed baby tag, sent as bbid. null means the record is untagged, and MyDatePickerDialog
     * then leaves its title alone.
     */
    private String babyId;

    private boolean isScene = false;
    private PicHandler picHandler;
    /**
     * Epoch milliseconds of the record date. It starts at now and is replaced either by the newest
     * file time through PicHandler or by the date picker.
     */
    private long recordTime;

    /**
     * Set once the user picks a date. After that, adding or removing images no longer starts a new
     * file-time scan.
     */
    private boolean isModifyTime = false;
    private LayerGuideView lgv;
    private SoftKeyboardStateHelper softKeyboardStateHelper;
    /**
     * Last requested input surface. The keyboard-closed callback keeps the input bar visible only
     * when this is Emoji.
     */
    private ShowInputType mShowInputType;
    /**
     * Pending choice inside the multi-baby dialog. It is copied to babyId only when Sure is
     * tapped.
     */
    private String tempBabyId;
    /**
     * Character limit for etContent. It comes from PublicData.record.content_nums, or 1000 when
     * the config is missing or not positive.
     */
    private int contentMaxNums;
    /**
     * Blocks repeat sends. It is cleared when a send starts and set again in onResume or on
     * RECORD_INDEX_FAULT.
     */
    private boolean clickEnable=true;
    /**
     * Current step of the first-run guide overlay, advanced by the overlay's click listener. When
     * it is -1, the next click removes the overlay.
     */
    int guideIndex = 1;//1 选择宝宝 2 记录时间 -1 权限

    /**
     * Which input surface is shown under the editor: nothing, the system keyboard, or the emoji
     * panel.
     */
    private enum ShowInputType {
        None,
        Keyboard,
        Emoji
    }

    /**
     * 启动活动（系统相册或者指定图片数组）
     * 此方法为调用系统相册，且可选图片。
     *
     * @param activity
     * @param bid
     * @param soure_from
     * @param from
     */
    public static void startSendRecordActivity(Context activity, String bid, String soure_from, String from) {
        // Picker limits come from the server config PublicData.record when it is loaded. Otherwise
        // fixed defaults apply: 5 GIFs, 99 images and the size caps below.
        int gifNums;
        int maxNums;
        int picMaxSize;
        int gifMaxSize;
        if (PublicData.record != null) {
            gifNums = PublicData.record.gif_nums;
            maxNums = PublicData.record.pic_nums;
            picMaxSize = PublicData.record.pic_max_size;
            gifMaxSize = PublicData.record.gif_max_size;
        } else {
            gifNums = 5;
            maxNums = 99;
            picMaxSize = 8_388_608;
            gifMaxSize = 4_194_304;
        }
        // The editor only opens from the picker's result callback, with the chosen media. bid,
        // soure_from and from are passed through unchanged.
        PhotoSelectorManager.getInstance()
                .setGifMaxCount(gifNums)
                .picMaxSize(picMaxSize)//最大 8M
                .gifMaxSize(gifMaxSize)//最大 4M
                .setCompress(false)
                .setNeedsShowGuide()
                .setFrom(from)
                .selectPhoto(activity, maxNums, new PhotoSelectorManager.OnResultCallback() {
                    @Override
                    public void onResult(List<LocalMedia> media) {
                        startSendRecordActivity(activity, media, bid, soure_from, from);
                    }
                });
    }

    /**
     * 启动活动（系统相册或者指定图片数组）
     *
     * @param activity
     * @param medias
     * @param bid
     * @param soure_from
     */
    private static void startSendRecordActivity(Context activity, List<LocalMedia> medias, String bid, String soure_from, String from) {
        // The media list travels as a Serializable extra, so the list passed in must be
        // serializable. onCreate reads it back with getSerializableExtra.
        Intent intent = new Intent(activity, SendRecordActivity.class);
        intent.putExtra(KEY_DATA_BEAN, (Serializable) medias);
        intent.putExtra(KEY_BID, bid);
        intent.putExtra(KEY_SOURE_FROM, soure_from);
        intent.putExtra(KEY_FROM, from);
        activity.startActivity(intent);
    }

    /**
     * Shorthand that starts the picker flow with an empty bid.
     */
    public static void startSendRecordActivity(Context activity, String soure_from, String from) {
        startSendRecordActivity(activity, "", soure_from, from);
    }

    /**
     * 启动活动（场景）
     * @param activity
     * @param imgHashList
     * @param hintContent
     * @param bid
     * @param scene_id
     * @param soure_from
     * @param from
     */
    public static void startSendRecordActivity(Context activity, List<String> imgHashList, String hintContent, String bid,
                                               String scene_id, String soure_from, String from) {
        // Scene entry: images arrive as hashes instead of media, and KEY_IS_SCENE makes onCreate
        // resolve them through initSelectPic. The cast requires imgHashList to be an ArrayList at
        // runtime.
        Intent intent = new Intent(activity, SendRecordActivity.class);
        intent.putStringArrayListExtra(KEY_HASH_LIST, (ArrayList<String>) imgHashList);
        intent.putExtra(KEY_HINT_CONTENT, hintContent);
        intent.putExtra(KEY_BID, bid);
        intent.putExtra(KEY_SOURE_FROM, soure_from);
        intent.putExtra(KEY_SCENE_ID, scene_id);
        intent.putExtra(KEY_FROM, from);
        intent.putExtra(KEY_IS_SCENE, true);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setUnAutoShowReload();
        setContentView(R.layout.send_record_activity);
        getTitleHeaderBar().setVisibility(View.VISIBLE);
        getTitleHeaderBar().setTitle("编辑印迹");

        // The header's left image acts as the back button. Its click goes through onClick, which
        // asks for confirmation before finishing.
        ivBack = getTitleHeaderBar().getmLeftImageView();
        Intent intent = getIntent();
        // Each extra is optional, and a missing one leaves its field null. For example, a null
        // scene_id is later sent as "0".
        if (intent != null) {
            isScene = intent.getBooleanExtra(KEY_IS_SCENE, false);
            if (intent.hasExtra(KEY_DATA_BEAN))
                localMedias = (List<LocalMedia>) intent.getSerializableExtra(KEY_DATA_BEAN);
            if (intent.hasExtra(KEY_HINT_CONTENT)) {
                content = intent.getStringExtra(KEY_HINT_CONTENT);
            }
            if (intent.hasExtra(KEY_HASH_LIST)) {
                hashList = intent.getStringArrayListExtra(KEY_HASH_LIST);
            }
            if (intent.hasExtra(KEY_BID))
                bid = intent.getStringExtra(KEY_BID);
            if (intent.hasExtra(KEY_SCENE_ID))
                scene_id = intent.getStringExtra(KEY_SCENE_ID);
            if (intent.hasExtra(KEY_SOURE_FROM))
                soure_from = intent.getStringExtra(KEY_SOURE_FROM);
            if (intent.hasExtra(KEY_FROM))
                from = intent.getStringExtra(KEY_FROM);
        }
        // Guarantees a mutable, non-null list. The adapter, picker callback and send thread all
        // use localMedias without null checks.
        if (localMedias == null) {
            localMedias = new ArrayList();
        }
        // 1000 is the fallback both when the config is missing and when it reports zero or a
        // negative count.
        int content_nums = 1000;
        if (PublicData.record != null) {
            content_nums = PublicData.record.content_nums;
        }
        if (content_nums <= 0) {
            content_nums = 1000;
        }
        this.contentMaxNums = content_nums;
        // Order matters. initViews finds the views; initObj needs them and creates the adapter and
        // keyboard helper; initEvent then adds a listener to that helper. Running initEvent before
        // initObj would dereference a null softKeyboardStateHelper.
        initViews();
        initObj();
        initEvent();
        // Runs asynchronously. The baby row's visibility and the first-run guide are only set when
        // the response arrives.
        getBabyList();
        // Sets recordTime from the newest modification time among the images passed in.
        if (!localMedias.isEmpty()) {
            setPicLastTime();
        }
        // Scene mode fills localMedias on a worker thread, which runs the file-time scan itself
        // afterwards.
        if (isScene) {
            initSelectPic();
        }
        EventManager.getEventManager().registerObserver(this);
        //描述语
        if (PublicData.record_guide_copy != null && !PublicData.record_guide_copy.isEmpty()) {
            // Picks one of the server-provided guide texts at random as the editor hint. When the
            // list is absent or empty, the layout's own hint stays.
            int length = PublicData.record_guide_copy.size();
            Random random = new Random();
            int index = random.nextInt(length);//返回[0,length)中的整数
            if (index < length) {
                etContent.setHint(PublicData.record_guide_copy.get(index));
            }
        }
        // Reports the entry event as pipe-separated fields with blank placeholders. The scene id
        // goes into the second field only for these four from values, and only when it is present.
        if ("53".equals(from) || "54".equals(from) || "55".equals(from) || "56".equals(from)) {
            if (!StringUtils.isEmpty(scene_id)) {
                ToolCollecteData.collectStringData(this,"10315", from+"|"+ scene_id + "| | | ");
            } else {
                ToolCollecteData.collectStringData(this,"10315", from+ "| | | | ");
            }

        }else{
            ToolCollecteData.collectStringData(this,"10315", from+ "| | | | ");
        }
    }

    /**
     * Resolves each scene hash to a stored local path through LocalAnalyImgUpDBManager off the UI
     * thread. Hashes with no stored path, or whose file no longer exists, are skipped. Media are
     * appended to localMedias from the worker, and the grid refresh is only posted to the UI
     * thread after the loop ends.
     */
    private void initSelectPic() {
        new Thread() {
            @Override
            public void run() {
                if (hashList != null) {
                    LocalAnalyImgUpDBManager analyImgUpDBManager = new LocalAnalyImgUpDBManager(SendRecordActivity.this);
                    int size = hashList.size();
                    for (int i = 0; i < size; i++) {
                        String path = analyImgUpDBManager.findImgPathByHash(hashList.get(i));
                        if (StringUtils.isEmpty(path)) {
                            continue;
                        }
                        if (new File(path).exists()) {
                            LocalMedia localMedia = new LocalMedia();
                            localMedia.setPath(path);
                            localMedias.add(localMedia);
                        }
                    }
                }
                // The refresh and the file-time scan run on the UI thread. The scan is skipped if
                // the user has already chosen a date or nothing was resolved.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        picsAdapter.notifyDataSetChanged();
                        if (!isModifyTime&&localMedias!=null&&!localMedias.isEmpty()){
                            setPicLastTime();
                        }
                    }
                });
            }
        }.start();

    }

    /**
     * GETs preg-baby/getbabylist with mvc=1. The payload is parsed as a JSON array for the preg
     * client and as an object otherwise, so there is one parser for each shape. Only onSuccess is
     * overridden here, so a failed request leaves babyInfos null.
     */
    private void getBabyList() {
        GetRequest request = OkGo.get(BaseDefine.host + "/preg-baby/getbabylist");
        request.params("mvc", "1", new boolean[0]);
        request.execute(new StringCallback() {
            @Override
            public void onSuccess(String body, Call call, Response response) {
                if (BaseDefine.isClientFlag("preg")) {
                    pregPase(body);

                } else {
                    lmbPase(body);
                }
            }
        });
    }

    /**
     * Parses the object-shaped payload and keeps only babies whose bbtype is 2 or 3. It shows the
     * select row if any remain, then shows the first-run guide once and saves
     * SHOW_SEND_RECORD_GUIDE as false so later visits skip it.
     */
    private void lmbPase(String body) {
        LmbRequestResult json = ToolOthers.getJsonResult(body, JSONObject.class);
        // Any ret other than "0" leaves the row visibility, babyInfos and the guide untouched.
        if (json != null && "0".equals(json.ret)) {
            BabyInfoListBean babyInfoListBean = BabyInfoListBean.paseJsonData((JSONObject) json.data);
            if (babyInfoListBean != null && babyInfoListBean.babylist != null) {
                babyInfos = new ArrayList<>();
                int size = babyInfoListBean.babylist.size();
                for (int i = 0; i < size; i++) {
                    String bbtype = babyInfoListBean.babylist.get(i).bbtype;
                    if ("2".equals(bbtype) || "3".equals(bbtype)) {//2 孕期 3 宝宝
                        babyInfos.add(babyInfoListBean.babylist.get(i));
                    }
                }
            }
            // The guide is shown even when there are no babies. In that case showGuide starts at
            // the record-time step.
            boolean hasBaby = babyInfos != null && !babyInfos.isEmpty();
            if (hasBaby) {
                llSelectBaby.setVisibility(View.VISIBLE);
            } else {
                llSelectBaby.setVisibility(View.GONE);
            }

            //显示新手引导
            if (PreferenceUtil.getInstance(this).getBoolean("SHOW_SEND_RECORD_GUIDE",true)) {
                showGuide(hasBaby);
                PreferenceUtil.getInstance(this).saveBoolean("SHOW_SEND_RECORD_GUIDE",false);
            }
        }
    }

    /**
     * Same steps as lmbPase, but for the array-shaped payload. Changes to the filtering or guide
     * logic need to go into both methods.
     */
    private void pregPase(String body) {
        LmbRequestResult json = ToolOthers.getJsonResult(body, JSONArray.class);
        if (json != null && "0".equals(json.ret)) {
            BabyInfoListBean babyInfoListBean = BabyInfoListBean.paseJsonData((JSONArray) json.data);
            if (babyInfoListBean != null && babyInfoListBean.babylist != null) {
                babyInfos = new ArrayList<>();
                int size = babyInfoListBean.babylist.size();
                for (int i = 0; i < size; i++) {
                    String bbtype = babyInfoListBean.babylist.get(i).bbtype;
                    if ("2".equals(bbtype) || "3".equals(bbtype)) {//2 孕期 3 宝宝
                        babyInfos.add(babyInfoListBean.babylist.get(i));
                    }
                }
            }
            boolean hasBaby = babyInfos != null && !babyInfos.isEmpty();
            if (hasBaby) {
                llSelectBaby.setVisibility(View.VISIBLE);
            } else {
                llSelectBaby.setVisibility(View.GONE);
            }

            //显示新手引导
            if (PreferenceUtil.getInstance(this).getBoolean("SHOW_SEND_RECORD_GUIDE",true)) {
                showGuide(hasBaby);
                PreferenceUtil.getInstance(this).saveBoolean("SHOW_SEND_RECORD_GUIDE",false);
            }
        }
    }

    /**
     * Wires the keyboard-state callbacks, the input-bar buttons, the length-limiting text watcher
     * and the shared click dispatcher.
     */
    private void initEvent() {
        softKeyboardStateHelper.addSoftKeyboardStateListener(new SoftKeyboardStateHelper.SoftKeyboardStateListener() {
            @Override
            public void onSoftKeyboardOpened(int keyboardHeightInPx) {//键盘打开
                // Any keyboard opening switches the state to Keyboard, including when it opens
                // while the emoji panel is showing.
                showInputType(ShowInputType.Keyboard, etContent);
            }

            @Override
            public void onSoftKeyboardClosed() {//键盘关闭
                // When the keyboard closes because the emoji panel is taking its place, the bar
                // stays visible; any other close hides the bar.
                if (ShowInputType.Emoji == mShowInputType) {
                    rlKeyboard.setVisibility(View.VISIBLE);
                } else {
                    rlKeyboard.setVisibility(View.GONE);
                }
            }
        });
        ivKbChange.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeShowInputType(etContent);
            }
        });
        ivKbClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showInputType(ShowInputType.None, etContent);
            }
        });
        // Enforces contentMaxNums and shows a counter once the length passes contentMaxNums - 20.
        // With a limit of 1000, the counter appears at 981 characters as "981/1000" and hides
        // again at 980.
        etContent.addTextChangedListener(new TextWatcher() {
            private int selectionEnd;
            private CharSequence wordNum;

            private boolean isChange = false;// 改变默认状态为 false

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                this.wordNum = s;
                if (s != null) {
                    int length = s.length();
                    if (length > contentMaxNums - 20) {
                        tvTextNum.setText(length + "/" + contentMaxNums);
                        tvTextNum.setVisibility(View.VISIBLE);
                    }else{
                        tvTextNum.setVisibility(View.GONE);
                    }
                } else {
                    tvTextNum.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                selectionEnd = etContent.getSelectionEnd();
                // Text past contentMaxNums is deleted, for example pasting to 1005 characters with
                // limit 1000 deletes indices 1000 to 1004. isChange keeps the setText below from
                // re-entering this branch, and the earlier cursor position is then applied again.
                if (wordNum.length() > contentMaxNums && !isChange) {
                    isChange = true;
                    ToolWidget.showShortToast(SendRecordActivity.this, "最多只可输入" + contentMaxNums + "字");
                    s.delete(contentMaxNums, wordNum.length());
                    int tempSelection = selectionEnd;
                    etContent.setText(s);
                    etContent.setSelection(tempSelection);
                    isChange = false;
                }
            }
        });
        // These five views all share the activity's onClick dispatcher.
        llSelectBaby.setOnClickListener(this);
        tvNext.setOnClickListener(this);
        rlRecordTime.setOnClickListener(this);
        rlPermission.setOnClickListener(this);
        ivBack.setOnClickListener(this);
    }

    /**
     * Pre-fills the scene hint text with the cursor at the end, and creates the grid adapter, the
     * default outlined baby-row background, the handler for file-time results and the keyboard
     * watcher on root_view.
     */
    private void initObj() {
        if (!StringUtils.isEmpty(content)) {
            etContent.setText(content);
            etContent.setSelection(content.length());
        }
        picsAdapter = new PicsAdapter(this);
        gvPics.setAdapter(picsAdapter);
        llSelectBaby.setBackgroundDrawable(
                ToolSource.getBorder(LocalDisplay.dp2px(0.5f), 360,
                        SkinUtil.getColorByName("card_edge"), 0, 0, 0)
        );
        // Created on the UI thread, so handleMessage runs there even though setPicLastTime posts
        // to it from workers.
        picHandler = new PicHandler();
        softKeyboardStateHelper = new SoftKeyboardStateHelper(findViewById(R.id.root_view));
    }

    @Override
    protected void initViews() {
        super.initViews();
        lgv = new LayerGuideView(this);
        // The header's right text serves as the send button. onActivityResult relabels it to match
        // the chosen scope.
        tvNext = getTitleHeaderBar().showRightText("下一步");
        tvNext.setTextColor(SkinUtil.getColorByName("gray_4"));
        gvPics = (NoRollingGridView) findViewById(R.id.gv_pics);

        llSelectBaby = (LinearLayout) findViewById(R.id.ll_select_baby);
        tvRecordTime = (TextView) findViewById(R.id.tv_record_time);
        tvBabyInfo = (TextView) findViewById(R.id.tv_baby_info);
        tvTextNum = (TextView) findViewById(R.id.tv_text_num);

        etContent = (LmbEditText) findViewById(R.id.et_content);
        llEmoji = (EmojiView) findViewById(R.id.emoji_container);
        ivKbChange = (ImageView) findViewById(R.id.iv_kb_change);
        ivKbClose = (ImageView) findViewById(R.id.iv_ky_close);
        rlKeyboard = (RelativeLayout) findViewById(R.id.keyboard_layout);
        // The default record date is today, until a file-time scan or the date picker replaces it.
        recordTime = System.currentTimeMillis();
        tvRecordTime.setText(ToolDate.getDate(recordTime, "yyyy-MM-dd"));
        rlPermission = (RelativeLayout) findViewById(R.id.rl_permission);
        rlRecordTime = (RelativeLayout) findViewById(R.id.rl_record_time);
        tvPermission = (TextView) findViewById(R.id.tv_permission);

        TextView tvPermissionTag = (TextView) findViewById(R.id.tv_permission_tag);
        TextView tvRecordTimeTag = (TextView) findViewById(R.id.tv_record_time_tag);

        tvNext.setTextColor(SkinUtil.getColorByName("red_3"));
        etContent.setHintTextColor(SkinUtil.getColorByName("gray_4"));
        ToolSource.setDrawable2ltrb(this, tvPermissionTag, SkinUtil.getdrawableByName("lmb_7520_bianji_icon_kjfw")
                , null, null, null);
        ToolSource.setDrawable2ltrb(this, tvRecordTimeTag, SkinUtil.getdrawableByName("lmb_7520_bianji_icon_jlsj")
                , null, null, null);
        ToolSource.setDrawable2ltrb(this, tvBabyInfo, SkinUtil.getdrawableByName("lmb_7520_bianji_icon_bb")
                , null, null, null);
        ToolSource.setDrawable2ltrb(this, tvRecordTime, null
                , null, SkinUtil.getdrawableByName("jump_30_30"), null);
        ToolSource.setDrawable2ltrb(this, tvPermission, null
                , null, SkinUtil.getdrawableByName("jump_30_30"), null);
        // Lets the editor scroll its own text inside a scrolling parent. While a scrollable editor
        // is touched, the parent is told not to intercept, and this is released on ACTION_UP.
        // Returning false keeps the normal EditText handling.
        etContent.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (canVerticalScroll(etContent)) {
                    etContent.getParent().requestDisallowInterceptTouchEvent(true);
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        etContent.getParent().requestDisallowInterceptTouchEvent(false);
                    }
                }
                return false;
            }
        });
    }

    /**
     * Compares how far the text has scrolled with how much taller the text layout is than the
     * visible area. For example, with 800px of text in a 500px box the difference is 300, so at
     * scrollY 0 the result is true because 0 < 299.
     */
    private boolean canVerticalScroll(EditText mEditText) {
        //滚动的距离
        int scrollY = mEditText.getScrollY();
        //控件内容的总高度
        int scrollRange = mEditText.getLayout().getHeight();
        //控件实际显示的高度
        int contentHeight = mEditText.getHeight() - mEditText.getCompoundPaddingTop() -
                mEditText.getCompoundPaddingBottom();
        //控件内容总高度与实际显示高度的差值
        int scrollDifference = scrollRange - contentHeight;

        // Text that fits exactly cannot scroll. Shorter text gives a negative difference, and with
        // scrollY 0 both tests below fail, so the result is false as well.
        if (scrollDifference == 0) {
            return false;
        }

        return (scrollY > 0) || (scrollY < scrollDifference - 1);
    }

    /**
     * Overlays LayerGuideView on the content root and steps through the baby row, the record-time
     * row, and then the permission row with an extra image. Each click on the overlay adds the
     * next target, and the click after the last step removes it. With no babies it starts at
     * record time with guideIndex 2.
     */
    private void showGuide(boolean hasBaby) {
        LayerGuideView.TargetView tv = new LayerGuideView.TargetView(llSelectBaby);
        tv.setPadding(LocalDisplay.dp2px(4));

        LayerGuideView.Describe describe = new LayerGuideView.Describe();
        describe
                .setTargetView(tv)
                .setTargetView(tv)
                .setResId(R.drawable.lmb_7520_bianji_mc1)
                .setGravity(Gravity.TOP)
                .setMarginLeft(LocalDisplay.dp2px(50))
                .setMarginButtom(LocalDisplay.dp2px(9));
        if (hasBaby) {
            lgv.addTargetView(tv, describe);
        } else {
            LayerGuideView.TargetView tv2 = new LayerGuideView.TargetView(rlRecordTime);
            tv2.setPadding(LocalDisplay.dp2px(-4));

            LayerGuideView.Describe describe2 = new LayerGuideView.Describe();
            describe2
                    .setTargetView(tv2)
                    .setResId(R.drawable.lmb_7520_bianji_mc2)
                    .setGravity(Gravity.BOTTOM)
                    .setMarginLeft(LocalDisplay.dp2px(50))
                    .setMarginTop(LocalDisplay.dp2px(5));
            lgv.addTargetView(tv2, describe2);

            guideIndex = 2;
        }

        // Attaching to android.R.id.content lets the overlay cover the whole activity content,
        // above the title bar's sibling views.
        ViewGroup contentView = (ViewGroup) findViewById(android.R.id.content);
        contentView.addView(lgv);

        lgv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //选择宝宝->记录时间->权限
                if (guideIndex == 1) {
                    // Step one to step two: highlights the record-time row just below it.
                    LayerGuideView.TargetView tv2 = new LayerGuideView.TargetView(rlRecordTime);
                    tv2.setPadding(LocalDisplay.dp2px(-4));

                    LayerGuideView.Describe describe2 = new LayerGuideView.Describe();
                    describe2
                            .setTargetView(tv2)
                            .setResId(R.drawable.lmb_7520_bianji_mc2)
                            .setGravity(Gravity.BOTTOM)
                            .setMarginLeft(LocalDisplay.dp2px(50))
                            .setMarginTop(LocalDisplay.dp2px(5));
                    lgv.addTargetView(tv2, describe2);
                    guideIndex = 2;
                } else if (guideIndex == 2) {

                    // Step two to the last step: highlights the permission row and adds a
                    // free-floating image 460dp from the top. Setting guideIndex to -1 makes the
                    // next click remove the overlay.
                    LayerGuideView.TargetView tv3 = new LayerGuideView.TargetView(rlPermission);
                    tv3.setPadding(LocalDisplay.dp2px(-4));

                    LayerGuideView.Describe describe3 = new LayerGuideView.Describe();
                    describe3
                            .setTargetView(tv3)
                            .setResId(R.drawable.lmb_7520_bianji_mc3)
                            .setGravity(Gravity.BOTTOM)
                            .setMarginLeft(LocalDisplay.dp2px(50))
                            .setMarginTop(LocalDisplay.dp2px(5));
                    lgv.addTargetView(tv3, describe3);

                    LayerGuideView.Describe describe4 = new LayerGuideView.Describe();
                    describe4.setResId(R.drawable.lmb_7520_bianji_mc_btn)
                            .setGravity(Gravity.CENTER_HORIZONTAL)
                            .setMarginTop(LocalDisplay.dp2px(460));
                    lgv.addTargetView(null, describe4,false);

                    guideIndex = -1;
                } else {
                    contentView.removeView(lgv);
                }
            }
        });
    }

    /**
     * Switches to the keyboard if the emoji panel is visible; otherwise shows the emoji panel.
     */
    private void changeShowInputType(EditText etContent) {
        if (llEmoji.getVisibility() == View.VISIBLE) {
            showInputType(ShowInputType.Keyboard, etContent);
        } else {
            showInputType(ShowInputType.Emoji, etContent);
        }
    }

    /**
     * Allows sending again whenever the screen returns to the foreground.
     */
    @Override
    protected void onResume() {
        super.onResume();
        clickEnable=true;
    }

    /**
     * Central click dispatcher. Each branch other than send hides the soft keyboard before opening
     * a dialog, picker or screen; sendRecord hides it itself.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v == tvNext) {
            // Both the debounce helper and clickEnable must allow the tap. clickEnable then stays
            // false until onResume or a fault event.
            if (!ToolOthers.isFastDoubleClick()&&clickEnable) {
                clickEnable=false;
                sendRecord();
            }
        } else if (v == llSelectBaby) {
            ToolSoftInput.hideInputBoard(this, etContent);
            selectBaby();
        } else if (v == rlRecordTime) {
            ToolCollecteData.collectStringData(this,"10316", "4| | | | ");
            ToolSoftInput.hideInputBoard(this, etContent);
            setRecordTime();
        } else if (v == rlPermission) {
            ToolCollecteData.collectStringData(this,"10316", "6| | | | ");
            ToolSoftInput.hideInputBoard(this, etContent);
            // Request code 100 is matched in onActivityResult. The current permission is passed in
            // as the preselected value.
            RecordPermissionActivity.startActivityForResult(SendRecordActivity.this, 100, recordPermission);
        } else if (v == ivBack) {
            ToolSoftInput.hideInputBoard(this, etContent);
            showBackDialog();
        }
    }

    /**
     * Asks before discarding the edit. Only the confirm button finishes the activity.
     */
    private void showBackDialog() {
        ToolWidget.showConfirmDialog(this, "确定要放弃当前编辑吗?", "确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                finish();
            }
        }, true);
    }

    /**
     * Back first collapses an open input bar or emoji panel. Only when neither is showing does it
     * ask to discard. Back is consumed in both cases.
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {

        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (llEmoji.isShown() || rlKeyboard.isShown()) {
                showInputType(ShowInputType.None, etContent);
                return true;
            }
            showBackDialog();
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    /**
     * Builds RecordDbInfo off the UI thread, hashing each image with MD5 and reading its EXIF
     * DateTime, then chooses a path by mode. Public hands the record to SendRecordService on the
     * UI thread and stays open until an EventManager event arrives. Private sends scene refresh
     * broadcasts for some from values, stores the record as a draft to get db_id, starts the
     * service, opens the time-axis screen and finishes.
     */
    private void sendRecord() {
        ToolSoftInput.hideInputBoard(this, etContent);
        showLoadingDialog(this);
        new Thread() {
            @Override
            public void run() {
                super.run();
                recordDbInfo = null;
                recordDbInfo = new RecordDbInfo();
                recordDbInfo.status = 0;
                if (!StringUtils.isEmpty(babyId)) {
                    recordDbInfo.bbid = babyId;
                }
                // is_open is the permission as a decimal string: "1" for public and "0" for
                // private.
                recordDbInfo.is_open = "" + recordPermission;
                recordDbInfo.mImages = new ArrayList();

                // Only the date part of recordTime is kept, formatted as yyyyMMdd.
                recordDbInfo.record_time = ToolDate.getDate(recordTime, "yyyyMMdd");
                recordDbInfo.content = etContent.getText().toString();
                recordDbInfo.soure_from = getSourceFrom(soure_from);
                // Private records send bid "0" whatever bid the caller supplied.
                if (recordPermission == 0x00) {
                    bid = "0";
                }

                // A missing scene id is sent as "0".
                if (StringUtils.isEmpty(scene_id)) {
                    recordDbInfo.scene_id = "0";
                } else {
                    recordDbInfo.scene_id = scene_id;
                }
                recordDbInfo.bid = bid;
                int size = localMedias.size();
                for (int i = 0; i < size; ++i) {
                    LocalMedia media = localMedias.get(i);
                    RecordImgInfo info = new RecordImgInfo();
                    // order keeps the grid order of localMedias.
                    info.order = i;
                    // Hash and EXIF errors are only logged and the image is still added. If
                    // hashing fails, both hash and photo_time stay unset; if only EXIF fails,
                    // photo_time stays unset.
                    try {
                        info.hash = ToolCodes.getFileHashByMD5(media.getPath());
                        ExifInterface exifInterface = new ExifInterface(localMedias.get(i).getPath());
                        String photoTime = exifInterface.getAttribute(ExifInterface.TAG_DATETIME);
                        // An image without an EXIF DateTime is sent with photo_time "0".
                        info.photo_time =  photoTime == null || TextUtils.isEmpty(photoTime) ? "0" : photoTime;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // GIFs carry their path in both gif and path.
                    if (media.isGif()) {
                        info.gif = media.getPath();
                    }
                    info.path = media.getPath();
                    recordDbInfo.mImages.add(info);
                }
                // The public path only starts the service. The screen waits for
                // RECORD_INDEX_COMPLETE or RECORD_INDEX_FAULT to continue.
                if (mode == 1) {//公开
                    ToolCollecteData.collectStringData(SendRecordActivity.this,"10316", "9| | | | ");
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (recordDbInfo.mImages != null && !recordDbInfo.mImages.isEmpty()) {
                                SendRecordService.sendRecord(SendRecordActivity.this, recordDbInfo);
                            } else {
                                ToolWidget.showShortToast(SendRecordActivity.this, "请选择图片");
                            }

                        }
                    });
                } else {
                    ToolCollecteData.collectStringData(SendRecordActivity.this,"10316", "10| | | | ");
                    if (recordDbInfo.mImages != null && !recordDbInfo.mImages.isEmpty()) {
                        if (("53".equals(from) || "54".equals(from))) {
                            Intent intent = new Intent("refresh_recommend_scene_list");
                            LocalBroadcastManager.getInstance(SendRecordActivity.this).sendBroadcast(intent);
                        }
                        if ("53".equals(from) || "54".equals(from) || "55".equals(from) || "56".equals(from)) {
                            Intent intent = new Intent("refresh_scene_recommend");
                            LocalBroadcastManager.getInstance(SendRecordActivity.this).sendBroadcast(intent);
                        }
                        // The draft insert returns db_id, which is then stamped onto every image
                        // so each links back to this draft row. This must happen before the
                        // service is started below.
                        recordDbInfo.db_id = RecordDraftDao.getInstance().insert(SendRecordActivity.this, recordDbInfo.toJson());
                        if (recordDbInfo.mImages != null) {
                            for (int i = 0; i < recordDbInfo.mImages.size(); ++i) {
                                recordDbInfo.mImages.get(i).recordDbId = recordDbInfo.db_id;
                            }
                        }
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {

                                SendRecordService.sendRecord(SendRecordActivity.this, recordDbInfo);
                                // Opens the time-axis list for the current user's uid, then closes
                                // this editor.
                                AppManagerWrapper.getInstance().getAppManger().startAllTimeAxisRecordActivity(SendRecordActivity.this, AppManagerWrapper.getInstance().getAppManger().getUid(SendRecordActivity.this));
                                finish();
                            }
                        });
                    } else {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ToolWidget.showShortToast(SendRecordActivity.this, "请选择图片");
                            }
                        });
                    }
                }
                // Runs after either path has queued its own UI work: hides the loading dialog and
                // collapses any input surface.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dismissLoading(SendRecordActivity.this);
                        showInputType(ShowInputType.None, etContent);
                    }
                });
            }
        }.start();
    }

    //设置图片最后对应的时间
    private void setPicLastTime() {
        // Scans every selected file off the UI thread and posts the newest lastModified time to
        // PicHandler as what=1. For example, files modified at 1000 ms and 5000 ms give 5000.
        // Missing files are skipped, so 0 means none existed and PicHandler then uses now.
        new Thread() {
            @Override
            public void run() {
                super.run();
                long lastTime = 0;
                int size = localMedias.size();
                for (int i = 0; i < size; ++i) {
                    try {
                        String picPath = localMedias.get(i).getPath();
                        if (!StringUtils.isEmpty(picPath)) {
                            File file = new File(picPath);
                            if (file.exists()) {
                                long time = file.lastModified();
                                lastTime = lastTime < time ? time : lastTime;
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                Message message = new Message();
                message.what = 1;
                message.obj = lastTime;
                picHandler.sendMessage(message);
            }
        }.start();
    }

    /**
     * CloseRecordEditActivity finishes the screen. RECORD_INDEX_COMPLETE copies the server
     * record_id into the local record, opens RecordBangListActivity and finishes.
     * RECORD_INDEX_FAULT allows sending again.
     */
    @Override
    public void receiveEvent(EventManager.EventTage tage, Object data) {
        if (tage == EventManager.EventTage.CloseRecordEditActivity) {
            this.finish();
        } else if (tage == EventManager.EventTage.RECORD_INDEX_COMPLETE) {
            Logcat.d("---RECORD_INDEX_COMPLETE---");
            // Events whose payload is not a RecordDbInfo are ignored here.
            if (data != null && data instanceof RecordDbInfo) {
                RecordDbInfo recordInfo = (RecordDbInfo) data;
                recordDbInfo.record_id = recordInfo.record_id;
                RecordBangListActivity.startActivity(this, recordDbInfo, from);
                finish();
            }
        } else if(tage == EventManager.EventTage.RECORD_INDEX_FAULT){
            clickEnable=true;
        }
    }

    /**
     * The one place that switches input surfaces. It stores mShowInputType for the keyboard-closed
     * callback to read.
     */
    private void showInputType(ShowInputType showInputType, EditText editText) {
        mShowInputType = showInputType;
        if (ShowInputType.Keyboard == showInputType) {
            //展开键盘
            ivKbChange.setImageResource(R.drawable.liaotian_bq);
            rlKeyboard.setVisibility(View.VISIBLE);
            if (llEmoji.getVisibility() == View.VISIBLE) {
                llEmoji.setVisibility(View.GONE);
            }
            ToolSoftInput.showInputBoard(SendRecordActivity.this, editText);
        } else if (ShowInputType.Emoji == showInputType) {
            //展开表情列表
            ivKbChange.setImageResource(R.drawable.liaotian_jp);
            rlKeyboard.setVisibility(View.VISIBLE);
            // The emoji panel is made visible 150 ms after the keyboard is asked to hide, not in
            // the same frame.
            ToolSoftInput.hideSoftInputFromWindow(SendRecordActivity.this, editText);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    llEmoji.setVisibility(View.VISIBLE);
                }
            }, 150L);
            // Binds the emoji panel to this editor so chosen emoji are inserted into it.
            llEmoji.setEditText(editText);
        } else {
            // None hides the keyboard, the input bar and the emoji panel together.
            ToolSoftInput.hideSoftInputFromWindow(SendRecordActivity.this, editText);
            rlKeyboard.setVisibility(View.GONE);
            llEmoji.setVisibility(View.GONE);
        }
    }

    /**
     * Grid of the selected images with a fixed add tile at position 0. Position n > 0 maps to
     * localMedias[n-1], so three images give a count of 4.
     */
    private class PicsAdapter extends BaseAdapter {
        Context context;
        LayoutInflater layoutInflater;
        int itemWidth;

        PicsAdapter(Context context) {
            this.context = context;
            layoutInflater = LayoutInflater.from(context);
            // Four square tiles per row: screen width minus 57.5dp, divided by 4. On a 1080px
            // screen where 57.5dp comes to 172px, each tile is (1080-172)/4 = 227px.
            itemWidth = (LocalDisplay.SCREEN_WIDTH_PIXELS - LocalDisplay.dp2px(57.5f)) / 4;
        }

        @Override
        public int getCount() {
            return localMedias.size() + 1;
        }

        @Override
        public LocalMedia getItem(int position) {
            // Position 0 is the add tile and has no media.
            if (position == 0) {
                return null;
            } else {
                return localMedias.get(position - 1);
            }
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled view keeps its ViewHolder and tile size. Images, badges and click
            // listeners are set again on every bind, because a recycled view may have been either
            // kind of tile.
            ViewHolder viewHolder = null;
            if (convertView == null) {
                convertView = layoutInflater.inflate(R.layout.record_edit_pics_pic_item, parent, false);
                viewHolder = new ViewHolder(convertView);
                viewHolder.ivPic.setLayoutParams(new RelativeLayout.LayoutParams(itemWidth, itemWidth));
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            if (position == 0) {
                // The skin's drawable is used when the skin provides one; otherwise the bundled
                // icon is used.
                if (SkinUtil.getdrawableByName("lmb_7520_bianji_icon_sctp") != null) {
                    viewHolder.ivPic.setImageDrawable(SkinUtil.getdrawableByName("lmb_7520_bianji_icon_sctp"));
                } else {
                    viewHolder.ivPic.setImageResource(R.drawable.lmb_7520_bianji_icon_sctp);
                }
                viewHolder.ivDel.setVisibility(View.GONE);
                viewHolder.ivTag.setVisibility(View.GONE);
            } else {
                LocalMedia localMedia = getItem(position);
                if (localMedia != null) {
                    ImageLoaderNew.loadStringRes(viewHolder.ivPic, localMedia.getPath());
                    viewHolder.ivDel.setVisibility(View.VISIBLE);
                    if(localMedia.isGif()){
                        viewHolder.ivTag.setVisibility(View.VISIBLE);
                        viewHolder.ivTag.setImageResource(R.drawable.lmb_7510_icon_gif);
                    }else{
                        viewHolder.ivTag.setVisibility(View.GONE);
                    }
                    // Delete removes this exact LocalMedia object and refreshes the grid. It
                    // rescans file times unless the user has set a date, and greys the send text
                    // when no image is left.
                    viewHolder.ivDel.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ToolCollecteData.collectStringData(SendRecordActivity.this,"10316", "8| | | | ");
                            ToolSoftInput.hideInputBoard(SendRecordActivity.this, etContent);
                            localMedias.remove(localMedia);
                            notifyDataSetChanged();

                            if (!isModifyTime){
                                setPicLastTime();
                            }
                            if(localMedias.size()>0){
                                tvNext.setTextColor(SkinUtil.getColorByName("red_3"));
                            }else{
                                tvNext.setTextColor(SkinUtil.getColorByName("gray_4"));
                            }
                        }
                    });
                }
            }

            // The add tile reopens the picker with the current list preselected. The result
            // replaces localMedias entirely, so images deselected in the picker are dropped here.
            // Unlike the starter, no GIF size cap is set on this call.
            if (position == 0) {//添加
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ToolCollecteData.collectStringData(SendRecordActivity.this,"10316", "7| | | | ");
                        ToolSoftInput.hideInputBoard(SendRecordActivity.this, etContent);
                        int gifMaxCount = 5;
                        if (PublicData.record != null) {
                            gifMaxCount = PublicData.record.gif_nums;
                        }
                        int maxNums = 99;
                        if (PublicData.record != null) {
                            maxNums = PublicData.record.pic_nums;
                        }
                        PhotoSelectorManager.getInstance()
                                .setGifMaxCount(gifMaxCount)
                                .picMaxSize(15_728_640)//最大 15M
                                .setCompress(false)
                                .setSelectMedia(localMedias)
                                .setFrom(from)
                                .setNeedsShowGuide()
                                .selectPhoto(SendRecordActivity.this, maxNums, new PhotoSelectorManager.OnResultCallback() {
                                    @Override
                                    public void onResult(List<LocalMedia> media) {
                                        // Clearing and refilling keeps the same list object that
                                        // the adapter and other code hold.
                                        localMedias.clear();
                                        localMedias.addAll(media);
                                        picsAdapter.notifyDataSetChanged();
                                        if(!isModifyTime){
                                            setPicLastTime();
                                        }
                                        if(localMedias.size()>0){
                                            tvNext.setTextColor(SkinUtil.getColorByName("red_3"));
                                        }else{
                                            tvNext.setTextColor(SkinUtil.getColorByName("gray_4"));
                                        }
                                    }
                                });
                    }
                });
            } else {
                // An image tile opens a preview at the matching index in localMedias.
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ToolSoftInput.hideInputBoard(SendRecordActivity.this, etContent);
                        PicPreviewActivity.startActivity(context, localMedias, position - 1);
                    }
                });
            }
            return convertView;
        }

        /**
         * Holds one tile's picture, GIF badge and delete button so a recycled view can skip
         * findViewById.
         */
        class ViewHolder {
            private ImageView ivPic;
            private ImageView ivTag;
            private ImageView ivDel;

            public ViewHolder(View convertView) {
                ivPic = (ImageView) convertView.findViewById(R.id.iv_pic);
                ivTag = (ImageView) convertView.findViewById(R.id.iv_tag);
                ivDel = (ImageView) convertView.findViewById(R.id.iv_del);
            }
        }
    }

    /**
     * Receives the newest file time on the UI thread. A positive value becomes recordTime,
     * labelled with the shot-on prefix; 0 resets recordTime to now without the prefix.
     */
    private class PicHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                long timeLong = (long) msg.obj;
                if (timeLong > 0) {
                    recordTime = timeLong;
                    tvRecordTime.setText(new StringBuilder("拍摄于")
                            .append(ToolDate.getDate(recordTime, "yyyy-MM-dd")));

                } else {
                    recordTime = System.currentTimeMillis();
                    tvRecordTime.setText(ToolDate.getDate(recordTime, "yyyy-MM-dd"));
                }
            }
        }
    }

    /**
     * With no babies the tap does nothing, and with several it opens the chooser dialog. With
     * exactly one, each tap toggles that baby on or off directly: the first tap sets babyId and
     * babyName, the second clears both.
     */
    private void selectBaby() {
        ToolCollecteData.collectStringData(this,"10316", "1| | | | ");
        if (babyInfos == null || babyInfos.isEmpty()) {
            return;
        } else if (babyInfos.size() > 1) {
            createBabySelectPopupwindow();
            ToolCollecteData.collectStringData(this,"10316", "2| | | | ");
        } else {
            BabyInfoListBean.BabyInfo babyInfo = babyInfos.get(0);
            if (babyId != null && babyId.equals(babyInfo.bbid)) {
                babyId = null;
                babyName = null;
            } else {
                babyId = babyInfo.bbid;
                babyName = babyInfo.bb_nickname;
            }
            setBabyLayout();
        }
    }

    /**
     * Builds one row per baby with a check image. Taps on a row change only tempBabyId, babyName
     * and the checks; babyId is committed and the row redrawn only on Sure. Cancel hides the
     * dialog without touching babyId.
     */
    private void createBabySelectPopupwindow() {
        View root = View.inflate(this, R.layout.record_select_baby_layout, null);
        CustomDialog dialog = new CustomDialog(this);
        dialog.bindView(root);
        TextView tvCancle = (TextView) root.findViewById(R.id.tv_cancle);
        TextView tvSure = (TextView) root.findViewById(R.id.tv_sure);

        if (SkinUtil.getdrawableByName("custon_dialog_sure") != null) {
            tvSure.setBackgroundDrawable(SkinUtil.getdrawableByName("custon_dialog_sure"));
        }

        LinearLayout llBabyList = (LinearLayout) root.findViewById(R.id.ll_baby_list);
        final List<ImageView> imageViews = new ArrayList<>();
        if (babyInfos != null) {
            llBabyList.removeAllViews();
            for (int i = 0; i < babyInfos.size(); ++i) {
                View babyItem = View.inflate(this, R.layout.record_baby_list_item, null);
                ImageView ivBabyFace = (ImageView) babyItem.findViewById(R.id.iv_baby_face);
                TextView tvBabyName = (TextView) babyItem.findViewById(R.id.tv_baby_name);
                TextView tvBabyAge = (TextView) babyItem.findViewById(R.id.tv_baby_age);
                ImageView ivSelectStatus = (ImageView) babyItem.findViewById(R.id.iv_select_status);
                final BabyInfoListBean.BabyInfo babyInfo = babyInfos.get(i);
                ImageLoaderNew.loadStringRes(ivBabyFace, babyInfo.baby_icon, DefaultImageLoadConfig.roundedBBOptions());
                tvBabyAge.setText(babyInfo.bbtype_txt);
                tvBabyName.setText(babyInfo.bb_nickname);
                imageViews.add(ivSelectStatus);
                llBabyList.addView(babyItem);

                // tempBabyId starts from the committed babyId, so the currently tagged baby shows
                // as checked when the dialog opens.
                tempBabyId = babyId;
                if (!StringUtils.isEmpty(tempBabyId)) {
                    if (tempBabyId.equals(babyInfo.bbid)) {
                        ivSelectStatus.setImageResource(R.drawable.lam_7520_xzb_g);
                    } else {
                        ivSelectStatus.setImageResource(R.drawable.lam_7300_bbxx_wxg);
                    }
                } else {
                    ivSelectStatus.setImageResource(R.drawable.lam_7300_bbxx_wxg);
                }
                babyItem.setOnClickListener(
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Clears every check first. Tapping the baby that is already
                                // pending unchecks it, and tapping another checks that one, which
                                // gives single selection with deselect.
                                for (int i = 0; i < imageViews.size(); ++i) {
                                    imageViews.get(i).setImageResource(R.drawable.lam_7300_bbxx_wxg);
                                }
                                if (!StringUtils.isEmpty(tempBabyId)) {
                                    if (tempBabyId.equals(babyInfo.bbid)) {
                                        ivSelectStatus.setImageResource(R.drawable.lam_7300_bbxx_wxg);
                                        tempBabyId = null;
                                        babyName = null;
                                    } else {
                                        ivSelectStatus.setImageResource(R.drawable.lam_7520_xzb_g);
                                        tempBabyId = babyInfo.bbid;
                                        babyName = babyInfo.bb_nickname;
                                    }
                                } else {
                                    ivSelectStatus.setImageResource(R.drawable.lam_7520_xzb_g);
                                    tempBabyId = babyInfo.bbid;
                                    babyName = babyInfo.bb_nickname;
                                }
                            }
                        });
            }
        }

        tvCancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.hide();
            }
        });
        tvSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ToolCollecteData.collectStringData(SendRecordActivity.this,"10316", "3| | | | ");
                babyId = tempBabyId;
                setBabyLayout();
                dialog.hide();
            }
        });
        dialog.show();
    }

    /**
     * Draws the baby row. When tagged, it shows a caption built from the name, a highlighted icon
     * and a filled pill whose colour depends on the client flag. When untagged, it restores the
     * outline, the default caption and the skin icon.
     */
    private void setBabyLayout() {
        if (babyId != null) {//设置不透明
            // Uses a generic caption when no name is known.
            if (StringUtils.isEmpty(babyName)) {
                tvBabyInfo.setText("我的萌宝的成长印迹");
            } else {
                tvBabyInfo.setText(new StringBuilder(babyName).append("的成长印迹"));
            }
            ToolSource.setDrawable2ltrb(this, tvBabyInfo
                    , R.drawable.lmb_7520_bianji_icon_bb_hig, 0, 0, 0);
            tvBabyInfo.setTextColor(SkinUtil.getColorByName("red_1"));
            llSelectBaby.setBackgroundDrawable(
                    ToolSource.getBorder(0, 360, 0,
                            Color.parseColor(BaseDefine.isClientFlag("lmbang") ? "#f9e4eb" : "#3350d0c6"), 0, 0));
        } else {
            llSelectBaby.setBackgroundDrawable(
                    ToolSource.getBorder(LocalDisplay.dp2px(0.5f), 360,
                            SkinUtil.getColorByName("card_edge"), 0, 0, 0)
            );
            tvBabyInfo.setText("添加为宝宝印迹");
            tvBabyInfo.setTextColor(SkinUtil.getColorByName("gray_2"));
            Drawable draw = SkinUtil.getdrawableByName("lmb_7520_bianji_icon_bb");
            if (draw != null) {
                ToolSource.setDrawable2ltrb(this, tvBabyInfo
                        , draw, null, null, null);
            } else {
                ToolSource.setDrawable2ltrb(this, tvBabyInfo
                        , R.drawable.lmb_7520_bianji_icon_bb, 0, 0, 0);
            }

        }
    }

    private void setRecordTime() {
        createTimeSetPopupwindow();
    }

    /**
     * Opens a date picker at the current recordTime, capped at today. Choosing a date sets
     * recordTime to that day and sets isModifyTime.
     */
    private void createTimeSetPopupwindow() {
        DatePickerDialog.OnDateSetListener datePickerListener = new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                ToolCollecteData.collectStringData(SendRecordActivity.this,"10316", "5| | | | ");
                // Calendar months start at 0, hence the +1: month index 0 becomes 1 and is parsed
                // back with the yyyy-MM-dd pattern.
                String date = year + "-" + (month + 1) + "-" + dayOfMonth;
                tvRecordTime.setText(date);
                recordTime = ToolDate.timestampToDate(date, "yyyy-MM-dd");
                isModifyTime = true;
            }
        };
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(recordTime);
        int year = cal.get(Calendar.YEAR);
        int month = cal.get(Calendar.MONTH);
        int day = cal.get(Calendar.DAY_OF_MONTH);
        // The dialog is only created once babyInfos has loaded, because MyDatePickerDialog
        // iterates over it on every date change.
        if (babyInfos != null) {
            try {
                DatePickerDialog datePickerDialog = new MyDatePickerDialog(this, datePickerListener, year, month, day);
                datePickerDialog.getDatePicker().setMaxDate(System.currentTimeMillis());
                datePickerDialog.show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Changes the dialog title while browsing dates, showing the pregnancy week or baby age of the
     * tagged baby. With no tagged baby the title is left as it is.
     */
    private class MyDatePickerDialog extends DatePickerDialog {

        private SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());

        private MyDatePickerDialog(@NonNull Context context, @Nullable OnDateSetListener listener, int year, int month, int dayOfMonth) {
            super(context, listener, year, month, dayOfMonth);
        }

        @Override
        public void onDateChanged(DatePicker view, int year, int month, int day) {
            // Re-initialises the picker at the new date with this dialog as its change listener.
            view.init(year, month, day, this);

            BabyInfoListBean.BabyInfo babyInfo = null;
            for (BabyInfoListBean.BabyInfo c : babyInfos) {
                if (!TextUtils.isEmpty(babyId) && c.bbid.equals(babyId)) {
                    babyInfo = c;
                    break;
                }
            }
            if (babyInfo == null) {
                return;
            }
            String title;
            long date = view.getCalendarView().getDate();
            // bbtype 2 uses calculateCurWeek with bbbirthday. bbtype 3 formats an age from the
            // picked date and the birthday. A parse failure leaves the title unchanged.
            if ("2".equals(babyInfo.bbtype)) {
                title = calculateCurWeek(date, babyInfo.bbbirthday);
                setTitle(title);
            } else if ("3".equals(babyInfo.bbtype)) {
                try {
                    long l_bbbirthday = Long.parseLong(babyInfo.bbbirthday);
                    // bbbirthday is in seconds, hence the *1000 before formatting. The picked date
                    // is passed as the first argument and the birthday as the second.
                    title = formatBaoBaoStampString(format.format(date), format.format(l_bbbirthday * 1000));
                    setTitle(title);
                } catch (Exception e) {
                }
            }
        }
    }

    /**
     * Reads the scope chosen on RecordPermissionActivity; a missing extra defaults to public.
     * Public labels the button next-step and private labels it publish, matching the two send
     * paths in sendRecord.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 100 && data != null) {
            recordPermission = data.getIntExtra("Select", 0x01);
            if (recordPermission == 0x01) {
                tvPermission.setText("公开");
                mode = MODE_PUBLIC;
                tvNext.setText("下一步");
            } else {
                tvPermission.setText("私密");
                mode = MODE_PRIVATE;
                tvNext.setText("发布");
            }
        }
    }

    /**
     * Unregisters from EventManager and releases the picker state held by the PhotoSelectorManager
     * singleton.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventManager.getEventManager().unRegisterObserver(this);
        PhotoSelectorManager.getInstance().recycle();
    }

    /**
     * Every case maps a value to itself, so any non-null input is returned unchanged. A null
     * argument makes the String switch throw NullPointerException, so soure_from must be set
     * before sending.
     */
    private String getSourceFrom(String sourceFrom) {
        switch (sourceFrom) {
            case "36":
                sourceFrom = "36";
                break;
            case "41":
                sourceFrom = "41";
                break;
            case "47":
                sourceFrom = "47";
                break;
            case "49":
                sourceFrom = "49";
                break;
            case "50":
                sourceFrom = "50";
                break;
            case "51":
                sourceFrom = "51";
                break;
            case "52":
                sourceFrom = "52";
                break;
            case "53":
                sourceFrom = "53";
                break;
            case "54":
                sourceFrom = "54";
                break;
            case "55":
                sourceFrom = "55";
                break;
            case "56":
                sourceFrom = "56";
                break;
        }
        return sourceFrom;
    }

    /**
     * Treats bbBirthday (epoch seconds) as week 40 and gives the pregnancy week and day for stamp
     * (milliseconds). For 3 days after that moment, diff = 259200, which gives week 40 and days
     * 6-3 = 3, so "怀孕40周3天". An empty birthday parses as 0, and a non-numeric one is caught and
     * returns the blank default.
     */
    public static String calculateCurWeek(long stamp, String bbBirthday) {
        String c = " ";

        try {
            long l_bbBirthday = Long.parseLong(TextUtils.isEmpty(bbBirthday) ? "0" : bbBirthday);
            long dayStamp = stamp / 1000;    //选中日期的时间戳
            final long diff = dayStamp - l_bbBirthday;    //时间差，秒

            final long day = 86400;//60 * 60 * 24;//一天的时长
            final long week = 604800;//7 * day;//一周的时长
            int week_diff;//周差
            long days_diff;//差多少天

            // Days within the week are counted down from 6. Exactly 14 days before week 40 gives
            // diff % week = 0, so the day part is 6.
            days_diff = 6 - Math.abs((diff % week) / day);

            if (diff >= 0) {
                week_diff = (int) (diff / week);
            } else {
                // Negative differences round away from zero: exactly -2 weeks gives -2, and -1.5
                // weeks also gives -2. So 14 days before week 40 yields week 38, day 6.
                week_diff = (int) Math.ceil(Math.abs(diff / (1.0f * week))) * -1;
            }
            long week_num = 40 + week_diff;//当前选中日期是 week_num 周
            // Beyond week 42 the text is fixed. Results with a negative week or day part match
            // neither branch below and keep the blank default.
            if (week_num > 42) {
                c = "怀孕42周+";
            } else if (week_num >= 0 && days_diff >= 0 && week_num + days_diff > 0) {
                c = String.format(Locale.getDefault(), "怀孕%d周%d天", week_num, days_diff);
            } else if (week_num == 0 && days_diff == 0) {
                c = "怀孕当天";
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return c;
    }

    /**
     * Builds an age label from BaseTools.calAge. age[3] equal to 1 gives a blank, and all-zero
     * years, months and days give the birth text. Otherwise only the non-zero parts are joined, so
     * {1, 2, 0} gives "宝宝1岁2个月".
     */
    public static String formatBaoBaoStampString(String baoBaoBirthday, String time) {
        int[] age = BaseTools.calAge(baoBaoBirthday, time);
        if (age[3] == 1) {
            return " ";
        }
        if (age[0] == 0 && age[1] == 0 && age[2] == 0) {
            return "宝宝出生";
        }
        return "宝宝" + (age[0] > 0 ? age[0] + "岁" : "")
                + (age[1] > 0 ? age[1] + "个月" : "")
                + (age[2] > 0 ? age[2] + "天" : "");
    }
}
