/*
 * Composes and submits a record made of local images, text, an optional baby, a milestone tag, a
 * date, a visibility mode and a city. The static starters open the photo picker first and launch
 * this screen with the chosen media in intent extras. The scene starter passes image hashes
 * instead, which are resolved to files on a worker thread. onCreate reads the extras, builds the
 * views and asks SendRecordNetManager for the baby list. Worker threads derive the record date
 * from file modification times and the city from image EXIF data, then report back through
 * PicHandler on the main thread. sendRecord builds a RecordDbInfo, stores it with RecordDraftDao
 * and hands it to SendRecordService. EventManager events then close the screen or route to the
 * next page.
 */
package com.lanravo.record;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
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
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.bratenix.DefaultImageLoadConfig;
import com.bratenix.ImageLoaderNew;
import com.luck.picture.lib.model.PhotoSelectorManager;
import com.lanravo.MaMaHelp.base.LmbBaseActivity;
import com.lanravo.MaMaHelp.base.SelectCity;
import com.lanravo.MaMaHelp.config.SkinImg;
import com.lanravo.base.AppManagerWrapper;
import com.lanravo.base.BaseTools;
import com.lanravo.base.LocalDisplay;
import com.lanravo.base.PublicData;
import com.lanravo.base.db.RecordDraftDao;
import com.lanravo.base.utils.AndroidBug5497Workaround;
import com.lanravo.base.view.EmojiView;
import com.lanravo.base.view.SoftKeyboardStateHelper;
import com.lanravo.base.widget.LmbEditText;
import com.lanravo.lib_topic.model.RecordDbInfo;
import com.lanravo.lib_topic.model.RecordImgInfo;
import com.lanravo.mallLib.MaMaHelp.base.utils.LmbToast;
import com.lanravo.mallLib.MaMaHelp.base.utils.Logcat;
import com.lanravo.mallLib.MaMaHelp.base.utils.PreferenceUtil;
import com.lanravo.mallLib.MaMaHelp.base.utils.StringUtils;
import com.lanravo.record.analy.img.LocalAnalyImgUpDBManager;
import com.lanravo.record.entity.BabyInfoListBean;
import com.lanravo.record.entity.RecordTagBean;
import com.lanravo.record.utils.EventManager;
import com.lanravo.record.utils.RecordUtil;
import com.lanravo.record.views.LayerGuideView;
import com.lanravo.record.views.ScrollGridView;
import com.lanravo.skin.SkinUtil;
import com.lanravo.utils.ToolBitmap;
import com.lanravo.utils.ToolCodes;
import com.lanravo.utils.ToolCollecteData;
import com.lanravo.utils.ToolDate;
import com.lanravo.utils.ToolOthers;
import com.lanravo.utils.ToolPhoneInfo;
import com.lanravo.utils.ToolSoftInput;
import com.lanravo.utils.ToolSource;
import com.lanravo.utils.ToolString;
import com.lanravo.utils.ToolWidget;
import com.lanravo.widget.CustomDialog;
import com.yalantis.ucrop.entity.LocalMedia;

import java.io.File;
import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.Random;

/**
 * Every fixed control reports to the single onClick below. The observer is registered in onCreate
 * and unregistered in onDestroy, and receiveEvent reacts to the upload outcome.
 */
public class SendRecordActivity7550 extends LmbBaseActivity implements View.OnClickListener ,EventManager.Observer{

    private ImageView ivBack;
    private TextView tvDay , tvMonth
                    ,tvName,tvAge , tvTag , tvAddr,tvPublish
                    ,tvSecret,tvSelectBB,tvTagBttom;
    private LinearLayout llPostionParent;
    /**
     * recordMode holds one of these two values and is sent as the is_open string, so "0" means
     * private and "1" public. receiveEvent later checks for "1", and sendRecord forces bid to "0"
     * for private records.
     */
    private static int MODE_PRIVATE  = 0 , MODE_PUBLIC = 1;
    private ScrollGridView gvPics;
    private LmbEditText etContent;
    private FrameLayout flSecretParent,flSelectBBParent , flRecordTimeParent , flTagBttomParent;
    private LinearLayout llBBInfoParent , llTagParent;
    private RelativeLayout rlKeyboard,rlBodyParent ;
    private ImageView ivKbChange , ivKbClose;
    private EmojiView llEmoji;
    private PicsAdapter picsAdapter;
    /**
     * Side length of one square grid cell, computed once when the class loads. For a 1080 px wide
     * screen at density 3, 68dp is 204 px, so the cell is (1080 - 204) / 3 = 292 px.
     * updateGridViewAndEtHeight also uses it as the height of one grid row.
     */
    private static int itemWidth = (LocalDisplay.SCREEN_WIDTH_PIXELS - LocalDisplay.dp2px(68)) / 3;
    private ScrollView scrollView;
    private RecordTagBean tagMileStoneBean ;
    /**
     * Request codes matched in onActivityResult. The visibility screen uses the literal 100
     * instead of a named field.
     */
    private static int SELECT_CITY = 20;
    private static int  ADD_TAG = 21;
    private LayerGuideView lgv;
    private SoftKeyboardStateHelper softKeyboardStateHelper;

    /**
     * Prefilled text from the scene starter. initData copies it into the edit box.
     */
    private String content ;
    /**
     * Chosen images in display order, shared by the adapter, the worker threads and sendRecord.
     * initArgument replaces null with an empty list, so later size() calls do not need a null
     * check.
     */
    private List<LocalMedia> localMedias;
    private List<String> hashList ;
    private String bid ;
    private String s_id ;
    private String scene_id ;
    private String from ;
    private String soure_from;
    /**
     * Record date in milliseconds. It stays 0 until setPicLastTime or the date picker sets it, and
     * setBabyInfo skips the age request while it is 0.
     */
    private long recordTime ;
    private String babyId ;
    /**
     * Selection held inside the multi-baby dialog. It is copied into babyId only when the confirm
     * button is pressed.
     */
    private String tempBabyId ;
    private String babyName ;
    private String babyAge ;
    private String defualtBbid;
    private boolean isDefualtSelectedBaby = false;
    private int recordMode = MODE_PUBLIC;
    private List<BabyInfoListBean.BabyInfo> babyInfos;
    private boolean isScene = false;
    private PicHandler picHandler;
    /**
     * Set once the user picks a date. After that, adding or removing images no longer overwrites
     * recordTime with the newest file time.
     */
    private boolean isModifyTime = false; // 标志是否改变过时间
    /**
     * Defaults to -1 when the launcher passes nothing. The values 1 and 2 make
     * isDefualtSelectedBaby return true.
     */
    private int extra = -1;

    private SendRecordNetManager netManager = new SendRecordNetManager();
    private float mLat ;
    private float mLng = 0f;
    private String mCityName  = "";
    /**
     * Pixels added to the edit box when setBodyLayoutParams grows it to 121dp. The same amount is
     * taken away again when the input panel closes.
     */
    private int etDh = 0;
    /**
     * Blocks repeated publishing. It is cleared in onClick, and set back to true by onResume, by a
     * failed network check and by the RECORD_INDEX_FAULT event.
     */
    private boolean sendClickEnable = true;

    /**
     * Character limit enforced by the text watcher. It comes from PublicData.record and falls back
     * to 500.
     */
    private int contentMaxNums;

    private static final String KEY_FROM = "FROM";
    private static final String KEY_BID = "BID" ;
    private static final String KEY_HINT_CONTENT = "HINT_CONTENT";
    private static final String KEY_BABYID = "BABYID";
    private static final String KEY_DATA_BEAN = "DATA_BEAN";
    private static final String KEY_HASH_LIST = "HASH_LIST";
    private static final String KEY_SCENE_ID = "SCENE_ID";
    private static final String S_ID = "S_ID";
    private static final String KEY_SOURE_FROM = "SOURE_FROM";

    private static final String KEY_IS_SCENE = "IS_SCENE";

    private static final String EXTRA = "extra";

    /**
     * The media list is cast to Serializable, so the list object the picker returns must be
     * serializable or the cast throws ClassCastException. The activity starts only inside the
     * picker callbacks that call this method.
     */
    private static void startSendRecordActivity(Context context, List<LocalMedia> medias
            , String bid, String soure_from, String from, int extra){
        Intent intent = new Intent(context,SendRecordActivity7550.class);
        intent.putExtra(KEY_DATA_BEAN, (Serializable) medias);
        intent.putExtra(KEY_BID,bid);
        intent.putExtra(KEY_SOURE_FROM,soure_from);
        intent.putExtra(KEY_FROM,from);
        intent.putExtra(EXTRA,extra);
        context.startActivity(intent);
    }

    /**
     * Passes an empty bid. The call goes through the four-argument overload, which passes extra -1
     * on to the picker overload.
     */
    public static void startSendRecordActivity(Context context,String soure_from,String from) {
        startSendRecordActivity(context,"",soure_from,from);
    }

    /**
     * Passes an empty from value to the picker and to the screen.
     */
    public static void startSendRecordActivity(final Context context, final String bid, final String soure_from
            , final int extra){
        startSendRecordActivity(context,"",bid,soure_from,extra);
    }

    /**
     * Reads the picker limits from PublicData.record. Without it the limits are 5 GIFs, 99 images,
     * 8 MiB per picture and 4 MiB per GIF. The screen opens only after the picker returns a
     * selection, through the private starter.
     */
    public static void startSendRecordActivity(final Context context,final String bid,final String soure_from,final String from, final int extra){
        final int gif_nums = null == PublicData.record ? 5 : PublicData.record.gif_nums;
        final int pic_nums = null == PublicData.record ? 99 : PublicData.record.pic_nums;
        int pic_max_size = null == PublicData.record ? 8 * 1024 * 1024 : PublicData.record.pic_max_size;
        int gif_max_size = null == PublicData.record ? 4 * 1024 * 1024 : PublicData.record.gif_max_size;

        PhotoSelectorManager.getInstance()
                .setGifMaxCount(gif_nums)
                .picMaxSize(pic_max_size)
                .gifMaxSize(gif_max_size)
                .setCompress(false)
                .setFrom(from)
                .setNeedsShowGuide()
                .selectPhoto(context, pic_nums, new PhotoSelectorManager.OnResultCallback() {
                    @Override
                    public void onResult(List<LocalMedia> medias) {
                        startSendRecordActivity(context,medias,bid,soure_from,from,extra);
                    }
                });
    }

    public static void startSendRecordActivity(Context context, String bid, String soure_from,String from){
        startSendRecordActivity(context,bid,soure_from,from,-1);
    }

    /**
     * Same picker setup, but the result carries bbid as KEY_BABYID so onBBList can preselect that
     * baby. No bid or extra is sent, so extra stays -1 in the new screen.
     */
    public static void startSendRecordActivityForAllTime(final Context context, final String bbid, final String soure_from,
                                                         final String from) {
        final int gif_nums = null == PublicData.record ? 5 : PublicData.record.gif_nums;
        final int pic_nums = null == PublicData.record ? 99 : PublicData.record.pic_nums;
        int pic_max_size = null == PublicData.record ? 8 * 1024 * 1024 : PublicData.record.pic_max_size;
        int gif_max_size = null == PublicData.record ? 4 * 1024 * 1024 : PublicData.record.gif_max_size;

        PhotoSelectorManager.getInstance()
                .setGifMaxCount(gif_nums)
                .picMaxSize(pic_max_size)
                .gifMaxSize(gif_max_size)
                .setCompress(false)
                .setFrom(from)
                .setNeedsShowGuide()
                .selectPhoto(context, pic_nums, new PhotoSelectorManager.OnResultCallback() {
                    @Override
                    public void onResult(List<LocalMedia> medias) {
                        Intent intent = new Intent(context,SendRecordActivity7550.class);
                        intent.putExtra(KEY_DATA_BEAN, (Serializable) medias);
                        intent.putExtra(KEY_BABYID,bbid);
                        intent.putExtra(KEY_SOURE_FROM,soure_from);
                        intent.putExtra(KEY_FROM,from);
                        context.startActivity(intent);
                    }
                });
    }

    // 场景进来的
    public static void startSendRecordActivity(Context context,List<String> imgHashList, String hintContent, String baby_id, String bid ,String scene_id,String s_id,String soure_from,String from){
        // No media list is sent here; initSelectPic turns the hashes into files after launch. The
        // cast requires the caller to pass an ArrayList. KEY_IS_SCENE is what makes onCreate take
        // the scene path.
        Intent intent = new Intent(context,SendRecordActivity7550.class);
        intent.putStringArrayListExtra(KEY_HASH_LIST, (ArrayList<String>) imgHashList);
        intent.putExtra(KEY_HINT_CONTENT,hintContent);
        intent.putExtra(KEY_BID,bid);
        intent.putExtra(KEY_SOURE_FROM,soure_from);
        intent.putExtra(KEY_SCENE_ID,scene_id);
        intent.putExtra(S_ID,s_id);
        intent.putExtra(KEY_FROM,from);
        intent.putExtra(KEY_IS_SCENE,true);
        intent.putExtra(KEY_BABYID,baby_id);
        context.startActivity(intent);
    
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setUnAutoShowReload();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.send_record_activity7550);
        AndroidBug5497Workaround.assistActivity(SendRecordActivity7550.this);

        getTitleHeaderBar().setVisibility(View.VISIBLE);
        getTitleHeaderBar().setTitle("编辑印迹");
        ivBack = getTitleHeaderBar().getmLeftImageView();
        tvPublish = getTitleHeaderBar().showRightText("发布");
        tvPublish.setTextColor(SkinUtil.getColorByName("red_1"));

        // These steps must run in this order. initData needs the views found in initViews.
        // initLitener registers on softKeyboardStateHelper, which initData creates, so running
        // initLitener first would throw.
        initArgument();

        initViews();

        initData();

        initLitener();

        // The reply arrives in onBBList, registered in initLitener just above. That callback may
        // preselect a baby and show the guide.
        netManager.reqBabyList();

        // On the scene path the list is still empty here, so the record date is set later by
        // initSelectPic.
        if(!localMedias.isEmpty()){
            setPicLastTime();
        }

        tvAddr.setText("定位中");

        // Scene launches must resolve their hashes off the main thread before the grid is sized.
        // Picker launches already hold their media, so sizing and location lookup can start now.
        if(isScene){
            initSelectPic();
        }else{
            updateGridViewAndEtHeight();
            getLatestPicLocation();
        }
        EventManager.getEventManager().registerObserver(this);
        // The extra scene_id field is logged only for the from values 53 to 56 and only when a
        // scene_id was passed. Every other case logs the from value alone.
        if("53".equals(from)|| "54".equals(from) || "55".equals(from) || "56".equals(from)){
            if(!StringUtils.isEmpty(scene_id)){
                ToolCollecteData.collectStringData(this,"10315",from+"|"+scene_id+"| | | ");
            }else{
                ToolCollecteData.collectStringData(this,"10315",from+"| | | | ");
            }
        }else{
            ToolCollecteData.collectStringData(this,"10315",from+"| | | | ");
        }
    }

    /**
     * Each extra is read only when present, so missing keys leave the fields null and extra keeps
     * -1. The content limit falls back to 500 when there is no config or the configured value is 0
     * or below.
     */
    private void initArgument(){
        Intent intent = getIntent();
        if(null != intent){
            isScene = intent.getBooleanExtra(KEY_IS_SCENE,false);
            if(intent.hasExtra(KEY_DATA_BEAN)){
                localMedias = (List<LocalMedia>) intent.getSerializableExtra(KEY_DATA_BEAN);
            }
            if(intent.hasExtra(KEY_HINT_CONTENT)){
                content = intent.getStringExtra(KEY_HINT_CONTENT);
            }
            if(intent.hasExtra(KEY_HASH_LIST)){
                hashList = intent.getStringArrayListExtra(KEY_HASH_LIST);
            }
            if(intent.hasExtra(KEY_BID)){
                bid = intent.getStringExtra(KEY_BID);
            }
            if(intent.hasExtra(KEY_BABYID)){
                defualtBbid = intent.getStringExtra(KEY_BABYID);
            }
            if(intent.hasExtra(KEY_SCENE_ID)){
                scene_id = intent.getStringExtra(KEY_SCENE_ID);
            }
            if(intent.hasExtra(S_ID)){
                s_id = intent.getStringExtra(S_ID);
            }
            if(intent.hasExtra(KEY_SOURE_FROM)){
                soure_from = intent.getStringExtra(KEY_SOURE_FROM);
            }
            if(intent.hasExtra(KEY_FROM)){
                from = intent.getStringExtra(KEY_FROM);
            }
            if(intent.hasExtra(EXTRA)){
                extra = intent.getIntExtra(EXTRA,-1);
            }
        }
        if(null == localMedias){
            localMedias = new ArrayList<>();
        }
        contentMaxNums = null != PublicData.record ? PublicData.record.content_nums : 500;
        if(contentMaxNums <= 0){
            contentMaxNums = 500;
        }
    }

    /**
     * Each hash is looked up in the local image database, and only paths whose file still exists
     * are added. A hash with no match is skipped without notice. The grid refresh and date update
     * are posted to the UI thread. The location lookup starts from this worker after that post, in
     * a thread of its own.
     */
    private void initSelectPic(){
        new Thread(){
            @Override
            public void run() {
                if(null != hashList){
                    LocalAnalyImgUpDBManager imgUpDBManager = new LocalAnalyImgUpDBManager(SendRecordActivity7550.this);
                    int size = hashList.size();
                    for(int i = 0;i<size;i++){
                        String filePath = imgUpDBManager.findImgPathByHash(hashList.get(i));
                        if(!StringUtils.isEmpty(filePath)){
                            File file1 = new File(filePath);
                            if(file1.exists()){
                                LocalMedia localMedia = new LocalMedia();
                                localMedia.setPath(filePath);
                                localMedias.add(localMedia);
                            }
                        }
                    }
                }
                SendRecordActivity7550.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        updateGridViewAndEtHeight();
                        picsAdapter.notifyDataSetChanged();
                        // A date the user already picked must not be overwritten by the newest
                        // image time.
                        if(!isModifyTime){
                            if(null != localMedias && !localMedias.isEmpty()){
                                setPicLastTime();
                            }
                        }
                    }
                });
                getLatestPicLocation();
            }
        }.start();
    }

    private void initLitener(){
        flSelectBBParent.setOnClickListener(this);
        llTagParent.setOnClickListener(this);
        flRecordTimeParent.setOnClickListener(this);
        flSecretParent.setOnClickListener(this);
        flTagBttomParent.setOnClickListener(this);
        ivBack.setOnClickListener(this);
        tvPublish.setOnClickListener(this);
        llPostionParent.setOnClickListener(this);

        softKeyboardStateHelper.addSoftKeyboardStateListener(new SoftKeyboardStateHelper.SoftKeyboardStateListener() {

            // Remembers the last keyboard height. When the keyboard closes in favour of the emoji
            // panel, the panel takes the same space.
            private int keyHeightPx;

            @Override
            public void onSoftKeyboardOpened(int keyboardHeightInPx) {
                // Opening the system keyboard always switches the state to Keyboard. It also lifts
                // the body by 45dp so the toolbar above the keyboard stays visible.
                showInputType(ShowInputType.Keyboard,etContent);

                if(keyHeightPx <= 0){
                    keyHeightPx = keyboardHeightInPx;
                }
                keyHeightPx = keyboardHeightInPx;
                setBodyLayoutParams(LocalDisplay.dp2px(45));
            }

            @Override
            public void onSoftKeyboardClosed() {
                // showInputType records Emoji before it hides the keyboard, so this close event
                // can tell a switch to emoji apart from a plain dismissal. On a switch the space
                // is kept at keyboard height plus 20dp. Otherwise the toolbar is hidden and the
                // body margin reset.
                if(ShowInputType.Emoji == mShowInputType){
                    setBodyLayoutParams(keyHeightPx + LocalDisplay.dp2px(20));
                    rlKeyboard.setVisibility(View.VISIBLE);
                }else{
                    setBodyLayoutParams(0);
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
                showInputType(ShowInputType.None,etContent);
            }
        });

        // Enforces contentMaxNums after each edit. With a limit of 500 and a paste that brings the
        // text to 520 characters, the characters from 500 to 520 are deleted, a toast is shown,
        // the text is set again and the caret is put back. isChange stops the nested callback that
        // setText triggers from running the truncation twice.
        etContent.addTextChangedListener(new TextWatcher() {

            private CharSequence wordNum;
            private int selectionEnd;
            private boolean isChange = false;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                wordNum=s;
            }

            @Override
            public void afterTextChanged(Editable s) {
                selectionEnd=etContent.getSelectionEnd();
                if(wordNum.length()>contentMaxNums&&!isChange){
                    isChange=true;
                    ToolWidget.showShortToast(SendRecordActivity7550.this,"最多只可输入"+contentMaxNums+"字");
                    s.delete(contentMaxNums, wordNum.length());
                    int tempSelection=selectionEnd;
                    etContent.setText(s);
                    etContent.setSelection(tempSelection);
                    isChange=false;
                }
            }
        });
        // While the image grid wants to scroll by itself, the outer ScrollView is told not to
        // intercept the touch.
        gvPics.setTouchDecision(new ScrollGridView.TouchDecision() {
            @Override
            public void isIntercept(boolean Intercept) {
                scrollView.requestDisallowInterceptTouchEvent(Intercept);
            }
        });

        netManager.setOnNetLintener(new SendRecordNetManager.OnNetLintener() {
            @Override
            public void onBBAge(String y) {
                // An empty age description leaves the text set by setBabyLayout in place.
                if(!ToolString.isEmpty(y)){
                    tvAge.setText(y);
                }
            }

            @Override
            public void onBBList(List<BabyInfoListBean.BabyInfo> babys) {
                babyInfos = babys;
                // With no babies the selector is hidden, and neither a default selection nor the
                // guide happens.
                if(!ToolOthers.isListEmpty(babyInfos)){
                    flSelectBBParent.setVisibility(View.VISIBLE);
                    // In default-selection mode a single baby is chosen outright. With several,
                    // the first one whose is_default is 1 is chosen, and none is chosen if no
                    // entry has that flag.
                    if(isDefualtSelectedBaby){
                        if(1 == babyInfos.size()){
                            BabyInfoListBean.BabyInfo babyInfo = babyInfos.get(0);
                            setBabyInfo(babyInfo);
                        }else{
                            for(BabyInfoListBean.BabyInfo b : babyInfos){
                                if(null != b){
                                    if(1 == b.is_default){
                                        setBabyInfo(b);
                                        break;
                                    }
                                }
                            }
                        }
                    }else{
                        // Outside default mode a baby is preselected only when a baby id came in
                        // the intent and it matches a list entry.
                        if(!ToolString.isEmpty(defualtBbid)){
                            for(BabyInfoListBean.BabyInfo b : babyInfos){
                                if(null != b){
                                    if(defualtBbid.equals(b.bbid)){
                                        setBabyInfo(b);
                                        break;
                                    }
                                }
                            }
                        }
                    }
                    // The guide runs after the selector becomes visible because its first step
                    // points at that view.
                    showGuide();
                }else{
                    flSelectBBParent.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Returns true for a scene launch whose s_id is "7", and for launches with extra 1 or 2. Every
     * other launch returns false.
     */
    public boolean isDefualtSelectedBaby() {
        if(isScene){
            if(null != s_id && "7".equals(s_id)){
                return true;
            }
        }
        return 1 == extra || 2 == extra;

    }
    /**
     * Creates the shared helpers: the adapter over localMedias, the PicHandler and the
     * keyboard-state helper on root_view. It also picks a random placeholder from
     * PublicData.record_guide_copy when that list has entries.
     */
    private void initData(){

        if(!StringUtils.isEmpty(content)){
            etContent.setText(content);
            // The caret goes to the end of the prefilled text so typing continues after it.
            etContent.setSelection(content.length());
        }

        picsAdapter = new PicsAdapter(SendRecordActivity7550.this);

        gvPics.setAdapter(picsAdapter);

        flSelectBBParent.setBackgroundDrawable(ToolSource.getBorder(LocalDisplay.dp2px(0.5f), 360, SkinUtil.getColorByName("card_edge"), 0,0,0));

        picHandler = new PicHandler(this);

        softKeyboardStateHelper = new SoftKeyboardStateHelper(findViewById(R.id.root_view));

        if(null != PublicData.record_guide_copy && !PublicData.record_guide_copy.isEmpty()){
            int s = PublicData.record_guide_copy.size();
            int index = new Random().nextInt(s);
            if(index < s){
                etContent.setHint(PublicData.record_guide_copy.get(index));
            }
        }
        // Must be computed after initArgument has read isScene, s_id and extra. It is read later
        // when the baby list arrives.
        isDefualtSelectedBaby = isDefualtSelectedBaby();

    }

    @Override
    protected void initViews() {
        super.initViews();
        // Created here but only added to the content view by showGuide.
        lgv = new LayerGuideView(this);

        scrollView = (ScrollView) findViewById(R.id.scrollView_record);

        tvDay = (TextView) findViewById(R.id.tv_record_day);
        tvMonth = (TextView) findViewById(R.id.tv_record_month);

        tvName = (TextView) findViewById(R.id.tv_record_bb_name);
        tvAge = (TextView) findViewById(R.id.tv_record_bb_age);
        tvTag = (TextView) findViewById(R.id.tv_record_tag);
        tvAddr = (TextView) findViewById(R.id.tv_record_addr);

        gvPics = (ScrollGridView) findViewById(R.id.gv_pics);

        etContent = (LmbEditText) findViewById(R.id.et_record_content);

        rlBodyParent = (RelativeLayout) findViewById(R.id.rl_body_parent);
        flSecretParent = (FrameLayout) findViewById(R.id.fl_record_secret_parent);
        flSelectBBParent = (FrameLayout) findViewById(R.id.fl_record_select_bb_parent);
        flTagBttomParent = (FrameLayout) findViewById(R.id.fl_record_milestone_parent);
        // The milestone button stays hidden until a baby is set, because setBabyLayout is the only
        // place that shows it.
        flTagBttomParent.setVisibility(View.GONE);

        tvSecret = (TextView) findViewById(R.id.tv_record_secret);
        tvSelectBB = (TextView) findViewById(R.id.tv_record_select_bb);
        tvTagBttom = (TextView) findViewById(R.id.tv_record_milestone);

        llEmoji = (EmojiView)findViewById(R.id.emoji_container);
        ivKbChange = (ImageView)findViewById(R.id.iv_kb_change);
        ivKbClose = (ImageView)findViewById(R.id.iv_ky_close);
        rlKeyboard = (RelativeLayout) findViewById(R.id.keyboard_layout);

        findViewById(R.id.rl_emoji_container).setVisibility(View.VISIBLE);

        ToolSource.setDrawable2ltrb(this,tvTagBttom, SkinUtil.getdrawableByName("lmb_7550_yj_bj_lcb_icon_grey"),null,null,null);
        ToolSource.setDrawable2ltrb(this,tvSecret, SkinUtil.getdrawableByName("lmb_7550_yj_bj_kjfw_gk"),null,null,null);
        ToolSource.setDrawable2ltrb(this,tvSelectBB, SkinUtil.getdrawableByName("lmb_7520_bianji_icon_bb"),null,null,null);

        flSecretParent.setBackgroundDrawable(ToolSource.getBorder(LocalDisplay.dp2px(0.5f), 360, SkinUtil.getColorByName("card_edge"), 0,0,0));
        flTagBttomParent.setBackgroundDrawable(ToolSource.getBorder(LocalDisplay.dp2px(0.5f),360,SkinUtil.getColorByName("card_edge"),0,0,0));
        flSelectBBParent.setBackgroundDrawable(ToolSource.getBorder(LocalDisplay.dp2px(0.5f),360,SkinUtil.getColorByName("card_edge"),0,0,0));

        flRecordTimeParent = (FrameLayout) findViewById(R.id.fl_date_parent);
        llBBInfoParent = (LinearLayout) findViewById(R.id.ll_record_bb_info);
        llTagParent = (LinearLayout) findViewById(R.id.ll_record_tag_parent);
        llPostionParent = (LinearLayout) findViewById(R.id.ll_record_positon);

        // INVISIBLE rather than GONE keeps the space of these rows while no baby or tag is chosen,
        // so the layout does not jump when they appear.
        llBBInfoParent.setVisibility(View.INVISIBLE);
        llTagParent.setVisibility(View.INVISIBLE);

        etContent.setHintTextColor(SkinUtil.getColorByName("gray_4"));
        // When the edit box has text to scroll, the parent is asked not to intercept, so a drag
        // scrolls the text instead of the page. The request is released on ACTION_UP. Returning
        // false lets the EditText handle the touch as usual.
        etContent.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if(canVerticalScroll(etContent)){
                    // 表示有滑动区域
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
     * EditText竖直方向是否可以滚动
     * @param editText  需要判断的EditText
     * @return  true：可以滚动   false：不可以滚动
     */
    private boolean canVerticalScroll(EditText editText) {
        //滚动的距离
        int scrollY=editText.getScrollY();
        //控件内容的总高度
        int scrollRange=editText.getLayout().getHeight();
        //控件实际显示的高度
        int scrollExtent=editText.getHeight()-editText.getCompoundPaddingTop()-editText.getCompoundPaddingBottom();
        //控件内容总高度与实际显示高度的差值
        int scrollDifference=scrollRange - scrollExtent;

        // Content exactly as tall as the visible area leaves nothing to scroll.
        if(scrollDifference==0) {
            return false;
        }

        // With content 800 px tall and 300 px visible the difference is 500, so scrollY 0 returns
        // true because 0 < 499. With content 200 px tall the difference is -100, and scrollY 0
        // returns false.
        return (scrollY>0)||(scrollY<scrollDifference-1);
    }

    /**
     * A positive bottom means an input panel is open: the edit box is fixed at 121dp and the added
     * height is kept in etDh. Zero restores the earlier height. For example, 300 px growing to 363
     * px stores 63 and later shrinks back to 300. The body's bottom margin is always set to
     * bottom.
     */
    private void setBodyLayoutParams(int bottom){
        Logcat.dLog("bottom "+bottom);
        int h = LocalDisplay.dp2px(121);
        if(bottom > 0){
            ViewGroup.LayoutParams layoutParams = etContent.getLayoutParams();
            if(layoutParams.height != h){
                etDh = (h - layoutParams.height);
                layoutParams.height = h;
                etContent.setLayoutParams(layoutParams);
                // Posted so that the scroll to the bottom happens after the resized edit box has
                // been laid out.
                scrollView.post(new Runnable() {
                    @Override
                    public void run() {
                        scrollView.scrollTo(0, scrollView.getChildAt(0).getHeight());
                    }
                });
            }
        }else{
            ViewGroup.LayoutParams layoutParams = etContent.getLayoutParams();
            // Shrinks only when the height is still exactly 121dp. A height set meanwhile by
            // updateGridViewAndEtHeight is left alone.
            if(layoutParams.height == h){
                layoutParams.height = (h - etDh);
                etContent.setLayoutParams(layoutParams);
            }
        }
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) rlBodyParent.getLayoutParams();
        layoutParams.bottomMargin = bottom;
        rlBodyParent.setLayoutParams(layoutParams);
    }

    /**
     * The emoji panel's visibility decides the toggle direction. A visible panel switches to the
     * keyboard, and anything else switches to emoji.
     */
    private void changeShowInputType(EditText editText){
        if(llEmoji.getVisibility() == View.VISIBLE){
            showInputType(ShowInputType.Keyboard,editText);
        }else{
            showInputType(ShowInputType.Emoji,editText);
        }
    }

    /**
     * Written first by showInputType and read by the keyboard-closed callback to decide whether to
     * keep the panel space.
     */
    private ShowInputType mShowInputType;
    private enum ShowInputType{
        None,Keyboard,Emoji
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Returning from another screen, such as the record settings page opened from the network
        // dialog, allows publishing again.
        sendClickEnable = true;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if(v == tvPublish){
            // Both the fast double-click check and the flag must pass. The flag is cleared before
            // sendRecord, so a second tap during the background work is ignored.
            if(!ToolOthers.isFastDoubleClick() && sendClickEnable){
                sendClickEnable = false;
                sendRecord();
            }
        }else if(v == flSelectBBParent){
            hideKeyBoard();
            selectBaby();
        }else if(v == flSecretParent){
            ToolCollecteData.collectStringData(this,"10316","6| | | | ");
            hideKeyBoard();
            // The result comes back under code 100 and is read in onActivityResult, where index 0
            // means private.
            RecordPermissionActivity.startActivityForResult(this,100,recordMode);
        }else if(v == flTagBttomParent){
            // The milestone tap is logged only when from is set and is not "-1".
            if (null != from && !"-1".equals(from)) {
                ToolCollecteData.collectStringData(this, "10370", from + "| | | | ");
            }
            RecordTagsActivity.startActivityForResult(this,tagMileStoneBean,ADD_TAG);
        }else if(v == flRecordTimeParent){
            ToolCollecteData.collectStringData(this,"10316","4| | | | ");
            hideKeyBoard();
            setRecordTime();
        }else if(v == llTagParent){
            showCloseTagDialog();
        }else if(v == ivBack){
            hideKeyBoard();
            showBackDialog();
        }else if(v == llPostionParent){
            // The chosen city and coordinates are read in onActivityResult under SELECT_CITY.
            startActivityForResult(new Intent(this,SelectCity.class),SELECT_CITY);
        }
    }

    private void hideKeyBoard(){
        if(ToolSoftInput.isKeyboardShowing(SendRecordActivity7550.this)){
            ToolSoftInput.hideInputBoard(SendRecordActivity7550.this,etContent);
        }
    }

    private void showBackDialog(){
        ToolWidget.showConfirmDialog(this,"确定要放弃当前编辑吗?","确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                finish();
            }
        },true);
    }

    private void showCloseTagDialog(){
        ToolWidget.showConfirmDialog(this,"确定要删除里程碑标签吗?","确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                llTagParent.setVisibility(View.INVISIBLE);
                tagMileStoneBean = null;
                setMileStoneLayout(false);
            }
        },true);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if(keyCode == KeyEvent.KEYCODE_BACK){
            // With no input panel showing, back asks before leaving. Otherwise back only collapses
            // the panel. The key is always consumed, so the activity never finishes straight from
            // the back key.
            if(!llEmoji.isShown() && !rlKeyboard.isShown()){
                showBackDialog();
            }else{
                showInputType(ShowInputType.None,etContent);
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    /**
     * Both network checks run on the main thread and set sendClickEnable back before returning, so
     * the user can tap again. The second check offers a settings screen instead of uploading.
     */
    private void sendRecord(){
        if(!RecordUtil.isNetworkAvailable()){
            sendClickEnable = true;
            LmbToast.makeText(this, "请检查网络", Toast.LENGTH_SHORT).show();
            return;
        }
        if(!RecordUtil.isNetworkAvailableForSubmit()){
            sendClickEnable = true;
            ToolWidget.showConfirmDialog(this, "当前为非WiFi环境，是否使用流量上传印迹", "去开启", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    RecordSetActivity.startActivity(SendRecordActivity7550.this);
                }
            }, "取消",null,false);
            return;
        }
        ToolSoftInput.hideInputBoard(SendRecordActivity7550.this,etContent);
        new Thread(){
            @Override
            public void run() {
                super.run();
                // status 0 marks a new, unsent record. The other fields come from the screen state
                // captured when the worker runs.
                final RecordDbInfo recordDbInfo = new RecordDbInfo();
                recordDbInfo.status = 0;

                if(!StringUtils.isEmpty(babyId)){
                    recordDbInfo.bbid = babyId ;
                }
                recordDbInfo.is_open = recordMode+"";
                recordDbInfo.mImages = new ArrayList<>();
                // recordTime is formatted as yyyyMMdd. If it is still 0 at this point, the
                // formatted value is the date of epoch 0.
                recordDbInfo.record_time = ToolDate.getDate(recordTime,"yyyyMMdd");
                recordDbInfo.content = etContent.getText().toString();
                recordDbInfo.soure_from = getSourceFrom(soure_from);
                recordDbInfo.from = from;
                recordDbInfo.location = mCityName;
                recordDbInfo.lat = mLat;
                recordDbInfo.lon = mLng;
                if(null != tagMileStoneBean){
                    recordDbInfo.tag_id = tagMileStoneBean.tagId;
                    recordDbInfo.tag_name = tagMileStoneBean.tagName;
                }
                // A private record always goes out with bid "0". This also overwrites the bid
                // field for the rest of the activity's life.
                if(recordMode == MODE_PRIVATE){
                    bid = "0";
                }
                // An empty or null scene id is sent as "0".
                if(StringUtils.isEmpty(scene_id)){
                    recordDbInfo.scene_id = "0";
                }else{
                    recordDbInfo.scene_id = scene_id;
                }
                recordDbInfo.bid = bid;
                int localMediasSize = localMedias.size();
                // order keeps the grid position. The hash is the MD5 of the file, and photo_time
                // is the EXIF date-time or "0" when the tag is missing. If reading fails, the
                // exception is logged and the image is still added, without a hash or photo time.
                for(int i = 0;i<localMediasSize;i++){
                    LocalMedia localMedia = localMedias.get(i);
                    RecordImgInfo recordImgInfo = new RecordImgInfo();
                    recordImgInfo.order = i;
                    try {
                        recordImgInfo.hash = ToolCodes.getFileHashByMD5(localMedia.getPath());

                        ExifInterface ei = new ExifInterface(localMedias.get(i).getPath());
                        String time = ei.getAttribute(ExifInterface.TAG_DATETIME);
                        if(TextUtils.isEmpty(time)){
                            time = "0";
                        }
                        recordImgInfo.photo_time = time ;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // GIFs carry their path in gif as well as in path.
                    if(localMedia.isGif()){
                        recordImgInfo.gif = localMedia.getPath();
                    }
                    recordImgInfo.path = localMedia.getPath();
                    recordDbInfo.mImages.add(recordImgInfo);
                }

                ToolCollecteData.collectStringData(SendRecordActivity7550.this,"10316","10| | | | ");

                // Drafts are stored and sent only when at least one image exists. A text-only
                // record gets a toast and no draft.
                if(null != recordDbInfo.mImages && !recordDbInfo.mImages.isEmpty()){
                    // from 53 and 54 trigger both refresh broadcasts, while 55 and 56 trigger only
                    // the second one.
                    if("53".equals(from) || "54".equals(from)){
                        Intent recommend_scene = new Intent("refresh_recommend_scene_list");
                        LocalBroadcastManager.getInstance(SendRecordActivity7550.this).sendBroadcast(recommend_scene);
                    }
                    if("53".equals(from) || "54".equals(from) || "55".equals(from) || "56".equals(from)){
                        Intent recommend_scene = new Intent("refresh_scene_recommend");
                        LocalBroadcastManager.getInstance(SendRecordActivity7550.this).sendBroadcast(recommend_scene);
                    }
                    // The id returned by the insert is copied into every image so that image rows
                    // can be linked to this draft.
                    recordDbInfo.db_id = RecordDraftDao.getInstance().insert(SendRecordActivity7550.this,recordDbInfo.toJson());
                    for(int i = 0;null != recordDbInfo.mImages && i < recordDbInfo.mImages.size();i++){
                        recordDbInfo.mImages.get(i).recordDbId = recordDbInfo.db_id ;
                    }
                    // The loading dialog and the service call must run on the UI thread. The
                    // dialog is dismissed by receiveEvent on close or on failure.
                    SendRecordActivity7550.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showLoadingDialog(SendRecordActivity7550.this);
                            SendRecordService.sendRecord(SendRecordActivity7550.this,recordDbInfo);
                        }
                    });
                }else{
                    SendRecordActivity7550.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ToolWidget.showShortToast(SendRecordActivity7550.this,"请选择图片");
                        }
                    });

                }

                // The input panel is collapsed whether or not the record was sent.
                SendRecordActivity7550.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showInputType(ShowInputType.None,etContent);
                    }
                });

            }
        }.start();
    }

    /**
     * Takes the newest lastModified among the images whose files exist, skipping empty paths.
     * Files modified at 1000 and 3000 ms give 3000. If no file gives a time, the current time is
     * used. A what=1 message makes PicHandler redraw the day and month from recordTime. With a
     * baby chosen, the age text is requested using the time in seconds.
     */
    private void setPicLastTime(){
        new Thread(){
            @Override
            public void run() {
                super.run();
                int size = localMedias.size();
                long lastTime = 0L;
                for(int i = 0;i<size;i++){
                    try {
                        String path = localMedias.get(i).getPath();
                        if(!StringUtils.isEmpty(path)){
                            File file = new File(path);
                            if(file.exists()){
                                long lmd = file.lastModified();
                                if(lastTime < lmd){
                                    lastTime = lmd;
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                Message message = new Message();
                message.what = 1;
                picHandler.sendMessage(message);
                if(lastTime > 0L){
                    recordTime = lastTime;
                }else{
                    recordTime = System.currentTimeMillis();
                }
                if(!ToolString.isEmpty(babyId)){
                    netManager.reqAgeDesc(recordTime/1000 + "",babyId);
                }
            }
        }.start();
    }

    /**
     * Every listed case assigns the same string it matched, and default keeps the input, so the
     * returned value always equals soureFrom.
     */
    private String getSourceFrom(String soureFrom) {
        String sourceFrom = soureFrom;
        switch (soureFrom) {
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
            case "57":
                sourceFrom = "57";
                break;
            case "36":
                sourceFrom = "36";
                break;
            default:
                break;
        }
        return sourceFrom;
    }

    /**
     * Caches the three views of one grid cell. It is stored as the cell's tag so recycled cells
     * skip findViewById.
     */
    class ViewHolder{
        private ImageView ivPic , ivDel , ivTag;

        public ViewHolder(View convertView){
            ivPic = (ImageView) convertView.findViewById(R.id.iv_pic);
            ivTag = (ImageView) convertView.findViewById(R.id.iv_tag);
            ivDel = (ImageView) convertView.findViewById(R.id.iv_del);
        }
    }

    /**
     * Cell 0 is always the add button, and photos follow, shifted by one. With 4 photos getCount
     * is 5 and position 3 maps to localMedias index 2. getItem returns null for the add cell.
     */
    private class PicsAdapter extends BaseAdapter{

        Context context;
        LayoutInflater layoutInflater;

        PicsAdapter(Context context){
            this.context = context;
            layoutInflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return localMedias.size() + 1;
        }

        @Override
        public LocalMedia getItem(int position) {
            if(position == 0){
                return null;
            }else{
                return localMedias.get(position-1);
            }
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder ;
            if(null == convertView){
                convertView = layoutInflater.inflate(R.layout.record_edit_pics_pic_item,parent,false);
                viewHolder = new ViewHolder(convertView);
                // The square size is set only when a cell is inflated. Recycled cells keep it.
                viewHolder.ivPic.setLayoutParams(new RelativeLayout.LayoutParams(itemWidth,itemWidth));
                convertView.setTag(viewHolder);
            }else{
                viewHolder = (ViewHolder) convertView.getTag();
            }

            // The add cell uses the skin drawable when one exists, otherwise the bundled resource.
            // Its delete and GIF badges are hidden because a recycled photo cell may have shown
            // them.
            if(position == 0){
                if(null != SkinUtil.getdrawableByName("lmb_7520_bianji_icon_sctp")){
                    viewHolder.ivPic.setImageDrawable(SkinUtil.getdrawableByName("lmb_7520_bianji_icon_sctp"));
                }else{
                    viewHolder.ivPic.setImageResource(R.drawable.lmb_7520_bianji_icon_sctp);
                }
                viewHolder.ivDel.setVisibility(View.GONE);
                viewHolder.ivTag.setVisibility(View.GONE);
            }else{
                final LocalMedia localMedia = getItem(position);
                if(localMedia != null){
                    ImageLoaderNew.loadStringRes(viewHolder.ivPic,localMedia.getPath());
                    viewHolder.ivDel.setVisibility(View.VISIBLE);
                    if(localMedia.isGif()){
                        viewHolder.ivTag.setVisibility(View.VISIBLE);
                        viewHolder.ivTag.setImageResource(R.drawable.lmb_7510_icon_gif);
                    }else{
                        viewHolder.ivTag.setVisibility(View.GONE);
                    }
                    // Rows are ceil((1 + n) / 3), counting the add cell. Deleting from 3 photos to
                    // 2 takes 4 cells to 3, so rows drop from 2 to 1 and both heights are
                    // recomputed. The date is recomputed unless the user picked one, and the
                    // publish text turns grey when no photo is left.
                    viewHolder.ivDel.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ToolCollecteData.collectStringData(SendRecordActivity7550.this,"10316","8| | | | ");
                            ToolSoftInput.hideInputBoard(SendRecordActivity7550.this,etContent);
                            int beforeModf = (1 + localMedias.size()) % 3 == 0 ? (1 + localMedias.size()) / 3 : (1 + localMedias.size()) / 3 + 1;
                            localMedias.remove(localMedia);
                            int afterModf = (1 + localMedias.size()) % 3 == 0 ? (1 + localMedias.size()) / 3 : (1 + localMedias.size()) / 3 + 1;
                            Logcat.dLog(beforeModf + " = " + afterModf);
                            if(beforeModf != afterModf){
                                updateGridViewAndEtHeight();
                            }
                            PicsAdapter.this.notifyDataSetChanged();
                            if(!isModifyTime){
                                setPicLastTime();
                            }
                            if (localMedias.size() > 0) {
                                tvPublish.setTextColor(SkinUtil.getColorByName("red_1"));
                            } else {
                                tvPublish.setTextColor(SkinUtil.getColorByName("gray_4"));
                            }
                        }
                    });
                }
            }

            if(position == 0){
                // The picker opens with the current selection preselected and a fixed 15 MiB
                // picture cap. Its result replaces the list's contents in place, so the adapter
                // and the worker threads keep sharing the same list object. A failed location
                // label goes back to the locating text because the location is looked up again.
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ToolCollecteData.collectStringData(SendRecordActivity7550.this,"10316","7| | | | ");
                        ToolSoftInput.hideInputBoard(SendRecordActivity7550.this,etContent);
                        int gif_nums = null == PublicData.record ? 5 : PublicData.record.gif_nums;
                        int pic_nums = null == PublicData.record ? 99 : PublicData.record.pic_nums;
                        PhotoSelectorManager.getInstance()
                                .setGifMaxCount(gif_nums)
                                .picMaxSize(15 * 1024 * 1024)
                                .setCompress(false)
                                .setSelectMedia(localMedias)
                                .setFrom(from)
                                .setNeedsShowGuide()
                                .selectPhoto(SendRecordActivity7550.this, pic_nums, new PhotoSelectorManager.OnResultCallback() {
                                    @Override
                                    public void onResult(List<LocalMedia> medias) {
                                        if("定位失败".equals(tvAddr.getText().toString())){
                                            tvAddr.setText("定位中");
                                        }
                                        int beforeModf = (1 + localMedias.size()) % 3 == 0 ? (1 + localMedias.size()) / 3 : (1 + localMedias.size()) / 3 + 1;
                                        localMedias.clear();
                                        localMedias.addAll(medias);
                                        int afterModf = (1 + localMedias.size()) % 3 == 0 ? (1 + localMedias.size()) / 3 : (1 + localMedias.size()) / 3 + 1;
                                        if(beforeModf != afterModf){
                                            updateGridViewAndEtHeight();
                                        }
                                        picsAdapter.notifyDataSetChanged();
                                        getLatestPicLocation();
                                        if(!isModifyTime){
                                            setPicLastTime();
                                        }
                                        if (localMedias.size() > 0) {
                                            tvPublish.setTextColor(SkinUtil.getColorByName("red_1"));
                                        } else {
                                            tvPublish.setTextColor(SkinUtil.getColorByName("gray_4"));
                                        }
                                    }
                                });
                    }
                });
            }else{
                // Preview opens at position - 1 so the index skips the add cell.
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ToolSoftInput.hideInputBoard(SendRecordActivity7550.this,etContent);
                        PicPreviewActivity.startActivity(context,localMedias,position-1);
                    }
                });
            }

            return convertView;
        }

    }


    /**
     * Static, and holds the activity weakly, so queued messages do not keep a finished screen
     * alive. Messages that arrive after the activity is collected are dropped. what 1 redraws the
     * date labels. what 2 shows the city, or the failure text when mCityName is empty.
     */
    private static class PicHandler extends Handler{

        WeakReference<SendRecordActivity7550> ref;

        private PicHandler(SendRecordActivity7550 activity){
            ref = new WeakReference<SendRecordActivity7550>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            SendRecordActivity7550 context = ref.get();
            if(null == context){
                return;
            }
            switch (msg.what){
                case 1:
                    context.tvDay.setText(ToolDate.getDayOfMonth(context.recordTime));
                    context.tvMonth.setText(ToolDate.getChineseMonth(context.recordTime));
                    break;
                case 2:
                    if (!ToolString.isEmpty(context.mCityName)) {
                        context.tvAddr.setText(context.mCityName);
                    } else {
                        context.tvAddr.setText("定位失败");
                    }
                    break;
            }
        }
    }

    /**
     * A null argument clears the selection. The age request is sent only when recordTime is
     * already known. Otherwise setPicLastTime sends it once the time is set.
     */
    public void setBabyInfo(BabyInfoListBean.BabyInfo babyInfo){
        if(null != babyInfo){
            babyId = babyInfo.bbid;
            babyName = babyInfo.bb_nickname;
            babyAge = babyInfo.bbtype_txt;
            if(0L != this.recordTime){
                netManager.reqAgeDesc(this.recordTime/1000 + "",this.babyId);
            }

        }else{
            babyId = null;
            babyName = null;
            babyAge = null;
        }

        setBabyLayout();
    }

    private void showInputType(ShowInputType type,EditText editText){
        // Stored first because closing the keyboard below fires the listener that reads this
        // value.
        mShowInputType = type;
        if(ShowInputType.Keyboard == type){
            ivKbChange.setImageResource(R.drawable.liaotian_bq);
            rlKeyboard.setVisibility(View.VISIBLE);
            if(llEmoji.getVisibility() == View.VISIBLE){
                llEmoji.setVisibility(View.GONE);
            }
            ToolSoftInput.showInputBoard(SendRecordActivity7550.this,editText);
        }else if(ShowInputType.Emoji == type){
            ivKbChange.setImageResource(R.drawable.liaotian_jp);
            rlKeyboard.setVisibility(View.VISIBLE);
            ToolSoftInput.hideSoftInputFromWindow(SendRecordActivity7550.this,editText);
            // The emoji panel appears 150 ms later, giving the hidden keyboard time to close
            // before the panel takes its place.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    llEmoji.setVisibility(View.VISIBLE);
                }
            },150);
            llEmoji.setEditText(editText);
        }else{
            // Restores the body margin and edit-box height here as well, since closing the panel
            // does not always pass through the keyboard-closed callback.
            setBodyLayoutParams(0);
            rlKeyboard.setVisibility(View.GONE);
            llEmoji.setVisibility(View.GONE);
            ToolSoftInput.hideSoftInputFromWindow(SendRecordActivity7550.this,editText);
        }
    }

    private void selectBaby(){
        // With exactly one baby, a tap toggles it on or off without a dialog or analytics.
        if(null != babyInfos && 1 == babyInfos.size()){
            if(!ToolString.isEmpty(babyId)){
                setBabyInfo(null);
            }else{
                setBabyInfo(babyInfos.get(0));
            }
            return;
        }
        ToolCollecteData.collectStringData(this,"10316","1| | | | ");
        // With several babies the choice goes through the dialog, which commits only on confirm.
        if(null != babyInfos && !babyInfos.isEmpty()){
            if(babyInfos.size() > 1){
                createBabySelectPopupwindow();
                ToolCollecteData.collectStringData(this,"10316","2| | | | ");
            }else{
                BabyInfoListBean.BabyInfo babyInfo = babyInfos.get(0);
                if(null != babyId && babyId.equals(babyInfo.bbid)){
                    setBabyInfo(null);
                }else{
                    setBabyInfo(babyInfo);
                }
            }
        }
    }

    /**
     * Builds one row per baby. Each row's mark starts from the current babyId. Row taps change
     * only tempBabyId and the name and age fields. The confirm button copies tempBabyId into
     * babyId, requests the age and redraws. Cancel hides the dialog without touching babyId.
     */
    private void createBabySelectPopupwindow(){
        View popupwindowContent = View.inflate(this,R.layout.record_select_baby_layout,null);


        final CustomDialog customDialog = new CustomDialog(SendRecordActivity7550.this);
        customDialog.bindView(popupwindowContent);

        TextView tvCancle = (TextView) popupwindowContent.findViewById(R.id.tv_cancle);
        TextView tvSure = (TextView) popupwindowContent.findViewById(R.id.tv_sure);
        if(SkinUtil.getdrawableByName("custon_dialog_sure") != null){
            tvSure.setBackgroundDrawable(SkinUtil.getdrawableByName("custon_dialog_sure"));
        }
        LinearLayout llBabyList = (LinearLayout) popupwindowContent.findViewById(R.id.ll_baby_list);

        final List<ImageView> imageViews = new ArrayList<>();

        if(null != babyInfos){
            llBabyList.removeAllViews();
            for(int i = 0;i < babyInfos.size();i++){
                View item = View.inflate(this,R.layout.record_baby_list_item,null);

                ImageView ivBabyFace = (ImageView) item.findViewById(R.id.iv_baby_face);
                TextView tvBabyName = (TextView) item.findViewById(R.id.tv_baby_name);
                TextView tvBabyAge = (TextView) item.findViewById(R.id.tv_baby_age);
                final ImageView ivSelet = (ImageView) item.findViewById(R.id.iv_select_status);

                final BabyInfoListBean.BabyInfo babyInfo = babyInfos.get(i);

                ImageLoaderNew.loadStringRes(ivBabyFace,babyInfo.baby_icon, DefaultImageLoadConfig.roundedBBOptions());
                tvBabyAge.setText(babyInfo.bbtype_txt);
                tvBabyName.setText(babyInfo.bb_nickname);

                imageViews.add(ivSelet);

                llBabyList.addView(item);

                tempBabyId = babyId;
                if(!StringUtils.isEmpty(tempBabyId)){
                    if(tempBabyId.equals(babyInfo.bbid)){
                        ivSelet.setImageResource(R.drawable.lam_7520_xzb_g);
                    }else{
                        ivSelet.setImageResource(R.drawable.lam_7300_bbxx_wxg);
                    }
                }else{
                    ivSelet.setImageResource(R.drawable.lam_7300_bbxx_wxg);
                }
                item.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // All marks are cleared first, so at most one row looks selected. Tapping
                        // the row that is already selected deselects it.
                        for(int i = 0;i<imageViews.size();i++){
                            imageViews.get(i).setImageResource(R.drawable.lam_7300_bbxx_wxg);
                        }

                        if(!StringUtils.isEmpty(tempBabyId)){
                            if(!tempBabyId.equals(babyInfo.bbid)){
                                ivSelet.setImageResource(R.drawable.lam_7520_xzb_g);
                                tempBabyId = babyInfo.bbid;
                                babyName = babyInfo.bb_nickname;
                                babyAge = babyInfo.bbtype_txt;
                            }else{
                                ivSelet.setImageResource(R.drawable.lam_7300_bbxx_wxg);
                                tempBabyId = null;
                                babyName = null;
                                babyAge = null;
                            }
                        }else{
                            ivSelet.setImageResource(R.drawable.lam_7520_xzb_g);
                            tempBabyId = babyInfo.bbid;
                            babyName = babyInfo.bb_nickname;
                            babyAge = babyInfo.bbtype_txt;
                        }
                    }
                });
            }
        }


        tvCancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                customDialog.hide();
            }
        });

        tvSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ToolCollecteData.collectStringData(SendRecordActivity7550.this,"10316","3| | | | ");
                babyId = tempBabyId;
                netManager.reqAgeDesc(SendRecordActivity7550.this.recordTime/1000 + "",SendRecordActivity7550.this.babyId);
                setBabyLayout();
                customDialog.hide();
            }
        });

          customDialog.show();
    }

    /**
     * A chosen baby highlights the selector, fills the name and age, and shows the milestone
     * button. The tag row is shown too when a tag exists. With no baby, both the milestone button
     * and the tag row are hidden.
     */
    private void setBabyLayout(){
        if(null != babyId){
            tvSelectBB.setText("宝宝印迹");
            ToolSource.setDrawable2ltrb(this,tvSelectBB,R.drawable.lmb_7520_bianji_icon_bb_hig,0,0,0);
            int redColor = SkinUtil.getColorByName("red_1");
            tvSelectBB.setTextColor(redColor);
            flSelectBBParent.setBackgroundDrawable(ToolSource.getBorder(LocalDisplay.dp2px(0.5f),360,redColor,0,0,0));

            tvName.setText(babyName);
            tvAge.setText(babyAge);

            llBBInfoParent.setVisibility(View.VISIBLE);
            flTagBttomParent.setVisibility(View.VISIBLE);
            if(null != tagMileStoneBean){
                llTagParent.setVisibility(View.VISIBLE);
            }
        }else{
            flTagBttomParent.setVisibility(View.GONE);
            llTagParent.setVisibility(View.GONE);
            llBBInfoParent.setVisibility(View.INVISIBLE);
            flSelectBBParent.setBackgroundDrawable(ToolSource.getBorder(LocalDisplay.dp2px(0.5f),360,SkinUtil.getColorByName("card_edge"),0,0,0));
            tvSelectBB.setText("设为宝宝印迹");
            tvSelectBB.setTextColor(SkinUtil.getColorByName("gray_2"));
            Drawable drawable = SkinUtil.getdrawableByName("lmb_7520_bianji_icon_bb");
            if(null != drawable){
                ToolSource.setDrawable2ltrb(this,tvSelectBB,drawable,null,null,null);
            }else{
                ToolSource.setDrawable2ltrb(this,tvSelectBB,R.drawable.lmb_7520_bianji_icon_bb,0,0,0);
            }
        }
    }

    /**
     * Sets recordMode, which sendRecord reads. The icon uses the skin drawable when present and
     * falls back to the bundled resource.
     */
    private void setSecretLayout(boolean isSecret){
        tvSecret.setTextColor(SkinUtil.getColorByName("gray_2"));
        if(isSecret){
            recordMode = MODE_PRIVATE;
            flSecretParent.setBackgroundDrawable(ToolSource.getBorder(LocalDisplay.dp2px(0.5f),360,SkinUtil.getColorByName("card_edge"),0,0,0));
            tvSecret.setText("私密");
            Drawable drawable = SkinUtil.getdrawableByName(SkinImg.lmb_7550_yj_bj_kjfw_sm);
            if(null != drawable){
                ToolSource.setDrawable2ltrb(this,tvSecret, drawable,null,null,null);
            }else{
                ToolSource.setDrawable2ltrb(this,tvSecret,R.drawable.lmb_7550_yj_bj_kjfw_sm,0,0,0);
            }
        }else{
            recordMode = MODE_PUBLIC;
            flSecretParent.setBackgroundDrawable(ToolSource.getBorder(LocalDisplay.dp2px(0.5f),360,SkinUtil.getColorByName("card_edge"),0,0,0));
            tvSecret.setText("公开");
            Drawable drawable = SkinUtil.getdrawableByName("lmb_7550_yj_bj_kjfw_gk");
            if(null != drawable){
                ToolSource.setDrawable2ltrb(this,tvSecret, drawable,null,null,null);
            }else{
                ToolSource.setDrawable2ltrb(this,tvSecret,R.drawable.lmb_7550_yj_bj_kjfw_gk,0,0,0);
            }
        }
    }

    /**
     * The bean decides the button text. isChecked decides the colours and whether the tag row
     * shows.
     */
    private void setMileStoneLayout(boolean isChecked){
        if(null != tagMileStoneBean){
            tvTagBttom.setText("已添加里程碑");
            tvTag.setText(tagMileStoneBean.tagName);
        }else{
            tvTagBttom.setText("添加里程碑");
        }

        if(isChecked){
            llTagParent.setVisibility(View.VISIBLE);
            int redColor = SkinUtil.getColorByName("red_1");
            tvTag.setTextColor(redColor);
            flTagBttomParent.setBackgroundDrawable(ToolSource.getBorder(LocalDisplay.dp2px(0.5f),360,redColor,0,0,0));
            tvTagBttom.setTextColor(SkinUtil.getColorByName("red_1"));
            Drawable drawable = SkinUtil.getdrawableByName("lmb_7550_yj_bj_lcb_icon_red");
            if(null != drawable){
                ToolSource.setDrawable2ltrb(this,tvTagBttom,drawable,null,null,null);
            }else{
                ToolSource.setDrawable2ltrb(this,tvTagBttom,R.drawable.lmb_7550_yj_bj_lcb_icon_red,0,0,0);
            }

        }else{
            llTagParent.setVisibility(View.INVISIBLE);
            tvTag.setTextColor(SkinUtil.getColorByName("gray_2"));
            flTagBttomParent.setBackgroundDrawable(ToolSource.getBorder(LocalDisplay.dp2px(0.5f),360,SkinUtil.getColorByName("card_edge"),0,0,0));
            tvTagBttom.setTextColor(SkinUtil.getColorByName("gray_2"));
            Drawable drawable = SkinUtil.getdrawableByName("lmb_7550_yj_bj_lcb_icon_grey");
            if(null != drawable){
                ToolSource.setDrawable2ltrb(this,tvTagBttom,drawable,null,null,null);
            }else{
                ToolSource.setDrawable2ltrb(this,tvTagBttom,R.drawable.lmb_7550_yj_bj_lcb_icon_grey,0,0,0);
            }
        }
    }

    private void setRecordTime(){
        DatePickerDialog.OnDateSetListener listener = new DatePickerDialog.OnDateSetListener() {

            // Flips on every call. The age request is sent on the first call and skipped on the
            // next, alternating from then on.
            boolean isSecond = false;

            @Override
            public void onDateSet(DatePicker datePicker, int y, int m, int d)
            {
                ToolCollecteData.collectStringData(SendRecordActivity7550.this,"10316","5| | | | ");
                // The picker's month is 0-based, so m = 0 becomes "1" in the string parsed back
                // into milliseconds.
                String date = y + "-" + (m+1) + "-" + d;

                recordTime = ToolDate.timestampToDate(date,"yyyy-MM-dd");
                isModifyTime = true;
                tvDay.setText(ToolDate.getDayOfMonth(recordTime));
                tvMonth.setText(ToolDate.getChineseMonth(recordTime));
                if(!isSecond){
                    netManager.reqAgeDesc(SendRecordActivity7550.this.recordTime/1000 + "",SendRecordActivity7550.this.babyId);
                    isSecond = true;
                }else{
                    isSecond = false;
                }
            }
        };

        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(this.recordTime);
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);

        // The dialog opens only after the baby list has arrived, because MyDatePickerDialog loops
        // over babyInfos on each date change. Future dates are blocked by setting the maximum date
        // to now.
        if(null != babyInfos){
            try {
                DatePickerDialog datePickerDialog = new MyDatePickerDialog(this, listener,year,month,day);
                DatePicker dp = datePickerDialog.getDatePicker();
                dp.setMaxDate(System.currentTimeMillis());
                dp.setDescendantFocusability(DatePicker.FOCUS_BLOCK_DESCENDANTS);
                datePickerDialog.show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A null result, as on cancel, changes nothing. resultCode is not checked.
        if(data == null){
            return;
        }
        if(requestCode == 100){
            // A missing "Select" extra defaults to 1, which means public. Only 0 makes the record
            // private.
            int selectIndex = data.getIntExtra("Select",1);
            setSecretLayout(selectIndex == 0 ? true : false);
        }else if(requestCode == ADD_TAG){
            tagMileStoneBean = (RecordTagBean) data.getSerializableExtra("RESULT");
            setMileStoneLayout(true);
        }else if(requestCode == SELECT_CITY){
            mCityName = data.getStringExtra("select_city_name");
            // Choosing "全部" keeps the earlier coordinates and city label. The label turns to the
            // failure text only if it is still showing the locating text.
            if(!mCityName.equals("全部")) {
                mLat = data.getFloatExtra("lat", 0f);
                mLng = data.getFloatExtra("lng", 0f);
                tvAddr.setText(mCityName);
            }else{
                if("定位中".equals(tvAddr.getText().toString())){
                    tvAddr.setText("定位失败");
                }
            }
        }
    }

    /**
     * Picks the path of the newest modified existing file, and starts from the first path when no
     * file gives a time. An empty path ends the lookup without a what=2 message, so the label
     * keeps its current text. EXIF element 0 is stored as latitude and element 1 as longitude. The
     * place lookup receives them as longitude, then latitude.
     */
    private void getLatestPicLocation(){
        new Thread(){
            @Override
            public void run() {
                int size = localMedias.size();
                long lastTime = 0L;
                String path = "";
                for(int i = 0;i<size;i++){
                    try {
                        String s = localMedias.get(i).getPath();
                        if(i == 0){
                            path = s;
                        }
                        if(!StringUtils.isEmpty(s)){
                            File file = new File(s);
                            if(file.exists()){
                                long lmd = file.lastModified();
                                if(lastTime < lmd){
                                    lastTime = lmd;
                                    path = s;
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                if(ToolString.isEmpty(path)){
                    return;
                }

                float[] floats = ToolBitmap.getImageExifInterfaceData(path);
                mLat = floats[0];
                mLng = floats[1];

                String temp = ToolPhoneInfo.getPlaceByJW(SendRecordActivity7550.this,floats[1],floats[0]);
                if(!ToolString.isEmpty(temp)){
                    // A comma-separated result keeps its second part, or the old city when there
                    // is no second part. A result without a comma is used whole. One trailing 市 is
                    // then dropped, so "A,B市" becomes "B".
                    mCityName = temp.contains(",") ? temp.split(",").length > 1 ? temp.split(",")[1] : mCityName : temp;
                    if(mCityName.endsWith("市")){
                        mCityName = mCityName.substring(0,mCityName.length()-1);
                    }
                }
                picHandler.sendEmptyMessage(2);
            }
        }.start();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventManager.getEventManager().unRegisterObserver(this);
        
        PhotoSelectorManager.getInstance().recycle();
        // Drops any pending date or city messages so they are not handled after destruction.
        picHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void receiveEvent(EventManager.EventTage eventType, Object obj) {
        // Closing the screen also dismisses the loading dialog shown by sendRecord.
        if(eventType == EventManager.EventTage.CloseRecordEditActivity){
            dismissLoading(SendRecordActivity7550.this);
            finish();
        }else if(eventType == EventManager.EventTage.RECORD_INDEX_COMPLETE){
            if(null != obj){
                if(obj instanceof RecordDbInfo){
                    final RecordDbInfo recordDbInfo = (RecordDbInfo) obj;
                    // A public record ("1") opens RecordBangListActivity. Any other value opens
                    // the all-time axis screen for the current user.
                    if("1".equals(recordDbInfo.is_open)){
                        RecordBangListActivity.startActivity(SendRecordActivity7550.this,recordDbInfo,recordDbInfo.from);
                    }else{
                        AppManagerWrapper.getInstance().getAppManger()
                                .startAllTimeAxisRecordActivity(SendRecordActivity7550.this,
                                        AppManagerWrapper.getInstance().getAppManger().getUid(SendRecordActivity7550.this));
                    }
                }
            }
        }else if(eventType == EventManager.EventTage.RECORD_INDEX_FAULT){
            // A failed upload allows publishing again.
            dismissLoading(SendRecordActivity7550.this);
            sendClickEnable = true;
        }
    }

    /**
     * Available body height is the screen height minus the navigation bar, the status bar and
     * 289dp. A bar reported as 0 on a device that has one counts as 48dp. At density 3 with a real
     * height of 2340, that gives 2340 - 144 - 72 - 867 = 1257.
     */
    private int getBodyHeight(){
        int vke = 0;
        if(ToolPhoneInfo.checkDeviceHasNavigationBar(this)){
            vke = ToolPhoneInfo.getNavigationBarHeight(SendRecordActivity7550.this);
            Logcat.dLog("vke1 "+vke);
            vke = vke == 0 ? LocalDisplay.dp2px(48) : vke;
        }
        Logcat.dLog("vke2 "+vke);
        Logcat.dLog("h1 "+LocalDisplay.SCREEN_HEIGHT_PIXELS + " h2 = "+LocalDisplay.SCREEN_REAL_HEIGHT_PIXELS);
        int h = LocalDisplay.SCREEN_REAL_HEIGHT_PIXELS == 0 ? LocalDisplay.SCREEN_HEIGHT_PIXELS : LocalDisplay.SCREEN_REAL_HEIGHT_PIXELS;
        int h1 = h - vke -
                LocalDisplay.getStatusBarHeight(SendRecordActivity7550.this);
        int dh = LocalDisplay.dp2px(289) ;

        int bodyHeight = h1 - dh;
        return bodyHeight;
    }

    /**
     * Splits the body between the grid and the edit box. With a body of 1257, a cell of 292 and 4
     * photos, there are 5 cells in 2 rows, so the grid gets 584 and the edit box gets 41dp + 1257
     * - 584. If the rows do not fit, the grid takes the whole body and the edit box only 41dp.
     */
    private void updateGridViewAndEtHeight(){
        int bodyHeight = getBodyHeight();

        int h1 , h2 ;
        if(ToolOthers.isListEmpty(localMedias)){
            h1 = itemWidth;
            h2 = bodyHeight - h1;
        }else{
            int imgNums = 1 + localMedias.size();
            int gvRow = imgNums % 3 == 0 ? imgNums / 3 : imgNums / 3 + 1;
            boolean isM = bodyHeight >= itemWidth * gvRow;
            h1 = isM ? itemWidth * gvRow : bodyHeight;
            h2 = isM ? LocalDisplay.dp2px(41) + bodyHeight - h1 : LocalDisplay.dp2px(41);

        }

        ViewGroup.LayoutParams layoutParams = gvPics.getLayoutParams();
        layoutParams.height = h1;
        gvPics.setLayoutParams(layoutParams);
        ViewGroup.LayoutParams layoutParams1 = etContent.getLayoutParams();
        layoutParams1.height = h2;
        etContent.setLayoutParams(layoutParams1);
    }

    /**
     * Returns a single space when element 3 of calAge's result is 1, and the birth text when
     * years, months and days are all 0. Otherwise only the non-zero units are joined after 宝宝. An
     * age of 1, 2, 0 gives "宝宝1岁2个月".
     */
    public static String formatBaoBaoStampString(String babyBirthdayStr, String openRecordDate) {
        String result;
        int age[] = BaseTools.calAge(babyBirthdayStr, openRecordDate);
        if(1 == age[3]){
            return " ";
        }
        int year = age[0];
        int month = age[1];
        int day = age[2];
        if (year == 0
                && month == 0
                && day == 0) {
            result = "宝宝出生";
            return result;
        }
        final String BAO_BAO = "宝宝";
        final String YEAR_UNIT = "岁";
        final String MONTH_UNIT = "个月";
        final String DAY_UNIT = "天";
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(BAO_BAO);
        if (year > 0) {
            stringBuilder.append(year).append(YEAR_UNIT);
        }
        if (month > 0) {
            stringBuilder.append(month).append(MONTH_UNIT);
        }
        if (day > 0) {
            stringBuilder.append(day).append(DAY_UNIT);
        }
        result = stringBuilder.toString();
        return result;
    }

    /**
     * 选择日期时，以所选宝宝在该日期的孕周或年龄作为标题
     */
    private class MyDatePickerDialog extends DatePickerDialog{

        /**
         * Formats epoch milliseconds as yyyy-MM-dd, the form that formatBaoBaoStampString passes
         * on to calAge.
         */
        private SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());

        private MyDatePickerDialog(@NonNull Context context, @Nullable OnDateSetListener listener, int year, int month, int dayOfMonth) {
            super(context, listener, year, month, dayOfMonth);
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);

            if (null != getWindow()) {

                // Keeps the soft keyboard hidden while the date dialog is open.
                getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
            }
        }

        @Override
        public void onDateChanged(DatePicker view, int year, int month, int dayOfMonth) {
            // Re-initialising with this dialog as the listener keeps date-change callbacks coming
            // after each change.
            view.init(year, month, dayOfMonth, this);

            BabyInfoListBean.BabyInfo babyInfo = null;
            for (BabyInfoListBean.BabyInfo temp : babyInfos) {
                if (!TextUtils.isEmpty(babyId) && temp.bbid.equals(babyId)) {
                    babyInfo = temp;
                    break;
                }
            }

            // Without a selected baby found in the list, the title is left unchanged.
            if (null == babyInfo) {
                return;
            }

            DatePicker datePicker = view;

            long currentTimestamp = datePicker.getCalendarView().getDate();

            // bbtype "2" titles the dialog with calculateCurWeek. bbtype "3" uses
            // formatBaoBaoStampString with the birthday, given in seconds, turned into
            // milliseconds. A birthday that does not parse leaves the title unchanged.
            if("2".equals(babyInfo.bbtype)){
                setTitle(calculateCurWeek(currentTimestamp, babyInfo.bbbirthday));
            }else if("3".equals(babyInfo.bbtype)){
                try {
                    long bbbirthday = Long.parseLong(babyInfo.bbbirthday);
                    setTitle(formatBaoBaoStampString(format.format(currentTimestamp), format.format(bbbirthday * 1000)));
                } catch (Exception e) {
                }
            }
        }
    }

    /**
     * time is in milliseconds and birthday in seconds. The week count is offset by 40 from the
     * birthday value, so a date 14 days before it gives a difference of -1209600 seconds. That
     * yields day 6 - 0 = 6 and week -2 + 40 = 38, so the title reads 38 weeks 6 days. Above 42 a
     * capped text is returned. A birthday that fails to parse gives a single space.
     */
    public static String calculateCurWeek(long time, String birthday){
        long cur = time / 1000;// 当前时间戳
        long dueDate;// 预产期时间戳
        long week = 0;// 第几周
        long day = 0;// 第几天
        int minutes = 24 * 60 * 60;

        String result = " ";
        try {
            dueDate = Long.parseLong(TextUtils.isEmpty(birthday) ? "0" : birthday);

            long diffTime =  cur - dueDate ;

            // minutes * 7 is 604800, the number of seconds in seven days.
            day = minutes * 7;

            day = 6 - Math.abs(diffTime % day / (24 * 3600));

            if (diffTime>=0) {
                week = (int) (diffTime/(24*3600*7));
            } else {
                week = -1*(int)Math.ceil(Math.abs(diffTime/(float)(24*3600*7)));
            }

            week = week + 40;

            if(week > 42){
                result = "怀孕42周+";
            }else if(week >= 0 && day >= 0 && (week + day > 0)) {
                result = String.format(Locale.getDefault(), "怀孕%d周%d天", week, day);
            }else if(week == 0 && day == 0){
                result = "怀孕当天";
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    private void showGuide() {
        // The preference flag is cleared before the guide is shown, so it appears at most once,
        // even if the screen closes during the guide.
        if (!PreferenceUtil.getInstance(this).getBoolean("SHOW_SEND_RECORD_GUIDE7550", true)) return;
        PreferenceUtil.getInstance(this).saveBoolean("SHOW_SEND_RECORD_GUIDE7550", false);
        LayerGuideView.TargetView targetView1 = new LayerGuideView.TargetView(flSelectBBParent);
        targetView1.setPadding(LocalDisplay.dp2px(2));
        LayerGuideView.Describe describe1 = new LayerGuideView.Describe();

        describe1.setTargetView(targetView1).setTargetView(targetView1).setResId(R.drawable.lmb_7550_yj_bj_mc1).setGravity(Gravity.TOP).setMarginLeft(LocalDisplay.dp2px(50)).setMarginButtom(LocalDisplay.dp2px(9));
        lgv.addTargetView(targetView1, describe1);

        final ViewGroup content = (ViewGroup) findViewById(android.R.id.content);
        content.addView(lgv);

        lgv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The first tap adds the location target and the button image and sets guideIndex
                // to -1. The next tap removes the guide overlay.
                if (guideIndex == 1) {
                    LayerGuideView.TargetView targetView2 = new LayerGuideView.TargetView(llPostionParent);
                    targetView2.setPadding(LocalDisplay.dp2px(4));
                    LayerGuideView.Describe describe2 = new LayerGuideView.Describe();
                    describe2.setTargetView(targetView2).setResId(R.drawable.lmb_7550_yj_bj_mc2).setGravity(Gravity.BOTTOM).setMarginRight(LocalDisplay.dp2px(170)).setMarginTop(LocalDisplay.dp2px(5));
                    lgv.addTargetView(targetView2, describe2);

                    LayerGuideView.Describe describe3 = new LayerGuideView.Describe();
                    describe3.setResId(R.drawable.lmb_7520_bianji_mc_btn).setGravity(Gravity.CENTER_HORIZONTAL).setMarginTop(LocalDisplay.dp2px(270));
                    lgv.addTargetView(null, describe3, false);

                    guideIndex = -1;
                } else {
                    content.removeView(lgv);
                }
            }
        });
    }

    /**
     * Step counter for showGuide. It starts at 1 and becomes -1 after the second step is added.
     */
    int guideIndex = 1;

}
