/*
 * Lets the user view, add or edit one baby's profile and send it to the server: avatar, nickname,
 * birthday, gender, birth weight, weeks of pregnancy at birth and delivery type. The launchers
 * pack mode flags into the Intent, and initViews reads them. initData then either opens an empty
 * form or fetches the record, whose reply fills the views and the baseline in isUpdateBabyInfo.
 * Picker dialogs and wheel callbacks first write temp or digit fields, and only a confirm press
 * commits the txt* values that saveInfo sends. The screen toggles between a saved mode, which
 * shows the mEdit_* views, and an edit mode, which shows the tvHint* views. Every network reply
 * returns through onSuccess or onFault, keyed by request code; an avatar change chains a file
 * upload (code 5) into an album post (code 4).
 */
package com.lanravo.MaMaHelp;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.luck.picture.lib.model.PhotoSelectorManager;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.prirerix.home.FetalMovement.FetalMovementUtils;
import com.prirerix.home.base.IPregManager;
import com.prirerix.home.utils.StringUtils;
import com.lanravo.MaMaHelp.base.LmbBaseActivity;
import com.lanravo.MaMaHelp.model.BabyInfoListBean;
import com.lanravo.base.AppManagerWrapper;
import com.lanravo.base.BaseDefine;
import com.lanravo.base.BaseTools;
import com.lanravo.base.LmbRequestCallBack;
import com.lanravo.base.LmbRequestRunabel;
import com.lanravo.base.LocalDisplay;
import com.lanravo.base.domain.GsonDealWith;
import com.lanravo.base.jsons.LmbRequestResult;
import com.lanravo.mallLib.MaMaHelp.base.utils.BabyInfoPreferenceUtil;
import com.lanravo.mallLib.MaMaHelp.base.utils.LmbToast;
import com.lanravo.mallLib.MaMaHelp.base.utils.Logcat;
import com.lanravo.skin.SkinUtil;
import com.lanravo.utils.ToolDate;
import com.lanravo.utils.ToolOthers;
import com.lanravo.view.SqSkinRelativeLayout;
import com.yalantis.ucrop.entity.LocalMedia;
import com.yalantis.ucrop.rxbus2.BusData;
import com.yalantis.ucrop.rxbus2.RxBus;

import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Receives the request callbacks onStart, onSuccess and onFault, plus the three wheel listeners.
 * The wheels report raw indices, which the listener methods near the end map into digit, week/day
 * and code fields.
 */
public class SetBabyInfoActivity extends LmbBaseActivity implements LmbRequestCallBack,
        SelectBabyWeightWheel.WeightWheelClickListener, SelectPregWeekWheel.WeekWheelOnClickListener,
        SelectGenderBirthTypeWheel.GenderBirthTypeOnClickListener {

    /**
     * Request codes handed to LmbRequestRunabel and matched in onStart, onSuccess and onFault. The
     * two avatar requests use the literal codes 4 (album post) and 5 (file upload) instead of
     * named constants.
     */
    private final int TYPE_GET = 1, TYPE_UPDATE = 2, TYPE_ADD = 3;
    /**
     * Chooses addBabyInfo over updateBabyInfo in saveInfo and skips the initial fetch in initData;
     * switching into edit mode from the title button sets it back to false.
     */
    private boolean isAddEdit = false; // 标识是不是添加宝宝信息，是则true，负责false
    /**
     * bbtypeAdd is the type sent when adding. bbtypeEdit is the type sent when updating: it comes
     * from the Intent for edit-state launches and otherwise from the fetched record.
     */
    private String bbid, bbtypeAdd = "", bbtypeEdit = "";
    /**
     * Values last reported by the weight wheel (four digits) and the week wheel (weeks and days).
     * Before any wheel callback they produce 1000g and 24 weeks 0 days.
     */
    private int hundred = 0, thousand = 1, weeks = 24, days = 0;
    private int ten, one;
    /**
     * txt* fields hold the values sent on save. tempGender and tempBirthType hold a wheel choice
     * until the dialog's confirm button commits it. Gender codes are "0"/"1", birth type codes are
     * "1"/"2", and txtPregDays is the total number of days of pregnancy.
     */
    private String babyWdights = "", baby_icon = "", txtBbgender = "0", tempGender = "0", txtBbirthday = "", txtBirthType = "1", tempBirthType = "1",
            txtPregDays = "0"; // 0 代表为选择
    /**
     * Replaced from the fetched record and sent as week_id in the album post that follows an
     * avatar upload.
     */
    private int week_id = 40; // 相册用到字段

    private ImageView mIv_baby_header; // 头像
    private SqSkinRelativeLayout mRl_baby_header; // 点击头像的布局
    private SqSkinRelativeLayout rl_baby_name; // 宝宝昵称点击布局
    private SqSkinRelativeLayout rl_baby_birthday; // 宝宝生日点击布局
    private SqSkinRelativeLayout rl_baby_gender; // 宝宝性别点击布局
    private SqSkinRelativeLayout rl_baby_weight; // 宝宝出生时体重点击布局
    private SqSkinRelativeLayout rl_baby_weeks; // 宝宝出生时孕周点击布局
    private SqSkinRelativeLayout rl_baby_birth_type; // 宝宝出生生育方式点击布局
    private EditText mEdit_baby_name; // 宝宝昵称
    private TextView mEdit_baby_date; // 宝宝生日
    private TextView mEdit_baby_gender; // 宝宝性别
    private TextView mEdit_baby_weight; // 宝宝出生时体重
    private TextView mEdit_baby_weeks; // 宝宝出生时孕周
    private TextView mEdit_baby_birth_type; // 宝宝出生时生育方式

    private TextView txtSave, txt_baby_info_tips;
    private TextView tvHintName;
    private ImageView ivNameClear;
    private TextView tvHintBirthday;
    private TextView tvHintGender;
    private TextView tvHintWeight;
    private TextView tvHintWeeks;
    private TextView tvHintBirthType;
    private int mYear;
    private int mMonth;
    private int mDay;

    private static final int DATE_DIALOG_ID = 0;

    /**
     * Shared by all instances: the default header image is shown while loading, on failure and for
     * an empty URI, and the displayer clips avatars with rounded corners of radius 360.
     */
    public static DisplayImageOptions babyHeaderOption = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).showImageForEmptyUri(R.drawable.baby_default_header)
            .showImageOnLoading(R.drawable.baby_default_header).showImageOnFail(R.drawable.baby_default_header).displayer(new RoundedBitmapDisplayer(360)).build();
    private SelectGenderDialog selectGenderDialog;
    private SelectBirthTypeDialog selectBirthTypeDialog;
    private SelectBabyWeightDialog babyWeightDialog;
    private SelectPregWeekDialog pregWeekDialog;
    /**
     * Launch type of the profile. "2" and "3" trigger the initial fetch. "2" also jumps into edit
     * mode after the fetch and skips the confirm prompt; "3" locks already filled fields while in
     * saved mode.
     */
    private String bbtype = "";

    /**
     * When true, bbtypeEdit is fixed from isEditbbType and setBabyInfo does not overwrite it with
     * the record's type.
     */
    private boolean isEditState = false;
    private String isEditbbType = "";
    /**
     * true means edit mode (fields open, button reads save). false means saved mode, where the
     * title button reopens editing and avatar taps are ignored.
     */
    private boolean isModifyStatus = true; // 用来判断现在点击保存还是点击编辑
    /**
     * Baseline from the last fetch, compared field by field in isModifyBabyIconName and
     * isModifyBabyInfo. Until a fetch completes it is a freshly built instance.
     */
    private BabyInfoListBean.BabyInfo isUpdateBabyInfo = new BabyInfoListBean.BabyInfo();
    /**
     * Local path of a newly cropped avatar. A non-empty value marks the avatar as changed, and
     * initDate decodes this file to get the picture dimensions.
     */
    private String isUpdateIcon = "";
    /**
     * Set by launchers that pass isChangeState; a successful update then routes by the caller name
     * instead of only broadcasting a change.
     */
    private boolean isChangeState = false; // 是否是切换宝宝过来的
    /**
     * When set, an update sends switch_flag=1 and, on success, posts a dismiss event on RxBus.
     */
    private boolean switch_flag = false; // true 是停用/开启自动切换页过来的设置宝宝生日
    /**
     * Blocks a second add request while one is in flight. Cleared by the TYPE_ADD reply and by
     * onFault.
     */
    private boolean isAdding = false;

    /**
     * Starts the screen for a result with request code 50002. The context is cast to
     * LmbBaseActivity, so it must be one. A successful save or a ret "2" update returns result
     * code 50001.
     */
    public static void startBabyInfoActivity(Context context, String bbid, String bbtypeAdd, boolean isAddEdit, boolean isEditState, String isEditbbType, String bbtype) {
        Intent intent = new Intent(context, SetBabyInfoActivity.class);
        intent.putExtra("bbid", bbid);
        intent.putExtra("bbtypeAdd", bbtypeAdd);
        intent.putExtra("isAddEdit", isAddEdit);
        intent.putExtra("isEditState", isEditState);
        intent.putExtra("isEditbbType", isEditbbType);
        intent.putExtra("bbtype", bbtype);
        ((LmbBaseActivity) context).startActivityForResult(intent, 50002);
    }

    /**
     * Same extras plus isChangeState, but launched with startActivity, so no result reaches the
     * caller.
     */
    public static void startBabyInfoActivity(Context context, boolean isChangeState, String bbid, String bbtypeAdd, boolean isAddEdit, boolean isEditState, String isEditbbType,
                                             String bbtype) {
        Intent intent = new Intent(context, SetBabyInfoActivity.class);
        intent.putExtra("bbid", bbid);
        intent.putExtra("isChangeState", isChangeState);
        intent.putExtra("bbtypeAdd", bbtypeAdd);
        intent.putExtra("isAddEdit", isAddEdit);
        intent.putExtra("isEditState", isEditState);
        intent.putExtra("isEditbbType", isEditbbType);
        intent.putExtra("bbtype", bbtype);
        context.startActivity(intent);
    }

    /**
     * 自动切换页，弹出设置宝宝生日弹窗界面 有switch_flag字段
     *
     * @param context
     */
    public static void startBabyInfoActivity(Context context, boolean isChangeState, String bbid, String bbtypeAdd, boolean isAddEdit, boolean isEditState, String isEditbbType,
                                             String bbtype, boolean switch_flag) {
        Intent intent = new Intent(context, SetBabyInfoActivity.class);
        intent.putExtra("bbid", bbid);
        intent.putExtra("isChangeState", isChangeState);
        intent.putExtra("bbtypeAdd", bbtypeAdd);
        intent.putExtra("isAddEdit", isAddEdit);
        intent.putExtra("isEditState", isEditState);
        intent.putExtra("isEditbbType", isEditbbType);
        intent.putExtra("bbtype", bbtype);
        // Only this launcher sets switch_flag; the others leave it at the false default read in
        // initViews.
        intent.putExtra("switch_flag", switch_flag);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.set_baby_info);

        // Order matters: initViews reads the launch extras and finds the views, and initData and
        // changeSkin then rely on both.
        initViews();
        initData();
        changeSkin();
    }

    /**
     * A fetch happens only for an existing profile of type "2" or "3" that is not being added, and
     * saved-mode views show until the reply arrives. Every other launch opens straight into edit
     * mode, with the hint views visible and an empty name box.
     */
    private void initData() {
        boolean isEdit = true;
        if (!isAddEdit && ("3".equals(bbtype) || "2".equals(bbtype))) {
            getBabyInfo(bbid);
            isEdit = false;
        }
        if (isEdit) {
            setHintVisiable(View.VISIBLE);
        } else {
            setHintVisiable(View.GONE);
        }
    }

    /**
     * 获取宝宝信息
     */
    public void getBabyInfo(String bbid) {
        // Runs on executorService. The reply comes back through onSuccess or onFault with
        // TYPE_GET, and nothing is shown as loading for it.
        String url = BaseDefine.host + "/preg-baby/getBabyDetail";
        LinkedHashMap<String, String> requestParams = new LinkedHashMap<String, String>();
        requestParams.put("mvc", "1");
        requestParams.put("bbid", bbid);
        executorService.execute(new LmbRequestRunabel(this, TYPE_GET, url, requestParams, this));
    }

    /**
     * 修改宝宝信息
     *
     * @param bbtype
     * @param baby_icon
     * @param bb_nickname
     * @param bbgender
     * @param bbbirthday
     * @param bbweight
     * @param preg_days
     * @param birth_type
     */
    public void updateBabyInfo(String bbtype, String baby_icon, final String bb_nickname, String bbgender, String bbbirthday, String bbweight, String preg_days, String birth_type) {
        String url = BaseDefine.host + "/preg-baby/updateBaby";
        LinkedHashMap<String, String> requestParams = new LinkedHashMap<String, String>();
        requestParams.put("bbid", bbid);
        requestParams.put("bbtype", bbtype);
        requestParams.put("baby_icon", baby_icon);
        requestParams.put("bb_nickname", bb_nickname);
        requestParams.put("bbgender", bbgender);
        requestParams.put("bbbirthday", bbbirthday);
        requestParams.put("bbweight", bbweight);
        requestParams.put("preg_days", preg_days);
        requestParams.put("birth_type", birth_type);
        requestParams.put("mvc", "1");
        // The key is added only for switch launches, so ordinary updates omit switch_flag
        // entirely.
        if (switch_flag) {
            requestParams.put("switch_flag", "1");
        }
        executorService.execute(new LmbRequestRunabel(this, TYPE_UPDATE, url, 1, requestParams, this));
    }

    /**
     * 添加宝宝信息
     *
     * @param bbtype
     * @param baby_icon
     * @param bb_nickname
     * @param bbgender
     * @param bbbirthday
     * @param bbweight
     * @param preg_days
     * @param birth_type
     */
    public void addBabyInfo(String bbtype, String baby_icon, final String bb_nickname, String bbgender, String bbbirthday, String bbweight, String preg_days, String birth_type) {
        if (isAdding) {
            return;
        }
        isAdding = true;
        // Unlike updateBabyInfo, no bbid is sent here.
        String url = BaseDefine.host + "/preg-baby/addBaby";
        LinkedHashMap<String, String> requestParams = new LinkedHashMap<String, String>();
        requestParams.put("bbtype", bbtype);
        requestParams.put("baby_icon", baby_icon);
        requestParams.put("bb_nickname", bb_nickname);
        requestParams.put("bbgender", bbgender);
        requestParams.put("bbbirthday", bbbirthday);
        requestParams.put("bbweight", bbweight);
        requestParams.put("preg_days", preg_days);
        requestParams.put("birth_type", birth_type);
        requestParams.put("mvc", "1");
        executorService.execute(new LmbRequestRunabel(this, TYPE_ADD, url, 1, requestParams, this));
    }

    /**
     * 上传宝宝头像
     *
     * @param week_id
     * @param baby_icon
     */
    public void uploadBabyIcon(String week_id, String baby_icon) {
        String url = BaseDefine.host + "/preg/albumbirthout/addphoto";
        LinkedHashMap<String, String> requestParams = new LinkedHashMap<String, String>();
        requestParams.put("album_id", "");
        requestParams.put("description", "");
        requestParams.put("week_id", week_id);
        requestParams.put("bbid", bbid);
        requestParams.put("pictures", initDate(baby_icon).toString());
        executorService.execute(new LmbRequestRunabel(this, 4, url, 1, requestParams, this));
    }

    /**
     * Builds {"list":[{"pic":path,"width":w,"height":h}]}. pic is the server path, but width and
     * height come from the local cropped file in isUpdateIcon, so that field must hold the file by
     * the time this runs.
     */
    private JSONObject initDate(String path) {
        JSONObject json = new JSONObject();
        JSONArray jsonArray = new JSONArray();
        try {
            Bitmap bitmap = BitmapFactory.decodeFile(isUpdateIcon);
            JSONObject jsonObj = new JSONObject();
            jsonObj.put("pic", path);
            jsonObj.put("width", bitmap.getWidth());
            jsonObj.put("height", bitmap.getHeight());
            jsonArray.put(0, jsonObj);

            json.put("list", jsonArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    /**
     * 上传本地相册图片
     *
     * @param path
     */
    public void uploadPictures(String path) {
        // First step of the avatar chain: it uploads the file at path as the file_name part with
        // no other parameters. onStart shows loading for code 5, and onSuccess passes the returned
        // path on to uploadBabyIcon.
        String uploadUrl = BaseDefine.host + "/preg/albumbirthout/upload";
        LinkedHashMap<String, String> requestParams = new LinkedHashMap<String, String>();
        executorService.execute(new LmbRequestRunabel(this, 5, uploadUrl, requestParams, "file_name", path, null, this));
    }

    /**
     * Besides finding and wiring the views, this reads every launch extra. A string extra replaces
     * its default only when present, so a missing bbtypeAdd stays "".
     */
    @Override
    protected void initViews() {
        getTitleHeaderBar().setVisibility(View.VISIBLE);
        getTitleHeaderBar().setTitle("设置宝宝信息");
        txtSave = getTitleHeaderBar().showRightText("保存");
        mIv_baby_header = (ImageView) findViewById(R.id.iv_baby_header);
        mRl_baby_header = (SqSkinRelativeLayout) findViewById(R.id.rl_baby_header);
        rl_baby_name = (SqSkinRelativeLayout) findViewById(R.id.rl_baby_name);
        rl_baby_birthday = (SqSkinRelativeLayout) findViewById(R.id.rl_baby_date);
        rl_baby_gender = (SqSkinRelativeLayout) findViewById(R.id.rl_baby_gender);
        rl_baby_weight = (SqSkinRelativeLayout) findViewById(R.id.rl_baby_weight);
        rl_baby_weeks = (SqSkinRelativeLayout) findViewById(R.id.rl_baby_weeks);
        rl_baby_birth_type = (SqSkinRelativeLayout) findViewById(R.id.rl_baby_birth_type);
        ivNameClear = (ImageView) findViewById(R.id.iv_arrow_name_clear);
        mEdit_baby_name = (EditText) findViewById(R.id.edit_baby_name);
        mEdit_baby_date = (TextView) findViewById(R.id.edit_baby_date);
        mEdit_baby_gender = (TextView) findViewById(R.id.edit_baby_gender);
        mEdit_baby_weight = (TextView) findViewById(R.id.edit_baby_weight);
        mEdit_baby_weeks = (TextView) findViewById(R.id.edit_baby_weeks);
        mEdit_baby_birth_type = (TextView) findViewById(R.id.edit_baby_birth_type);
        txt_baby_info_tips = (TextView) findViewById(R.id.txt_baby_info_tips);
        tvHintName = (TextView) findViewById(R.id.tv_arrow_name);
        tvHintBirthday = (TextView) findViewById(R.id.tv_arrow_birthday);
        tvHintGender = (TextView) findViewById(R.id.tv_arrow_gender);
        tvHintWeight = (TextView) findViewById(R.id.tv_arrow_weight);
        tvHintWeeks = (TextView) findViewById(R.id.tv_arrow_weeks);
        tvHintBirthType = (TextView) findViewById(R.id.tv_arrow_birth_type);

        // 保存
        txtSave.setTextColor(SkinUtil.getColorByName("bar_side_color"));
        txtSave.setOnClickListener(this);
        // 点击头像
        mRl_baby_header.setOnClickListener(this);
        // 选择昵称
        mEdit_baby_name.setOnClickListener(this);
        ivNameClear.setOnClickListener(this);
        rl_baby_name.setOnClickListener(this);
        rl_baby_birthday.setOnClickListener(this);
        rl_baby_gender.setOnClickListener(this);
        rl_baby_weight.setOnClickListener(this);
        rl_baby_weeks.setOnClickListener(this);
        rl_baby_birth_type.setOnClickListener(this);

        switch_flag = getIntent().getBooleanExtra("switch_flag", false);
        if (getIntent().getStringExtra("bbid") != null) {
            bbid = getIntent().getStringExtra("bbid");
        }
        if (getIntent().getStringExtra("bbtypeAdd") != null) {
            bbtypeAdd = getIntent().getStringExtra("bbtypeAdd");
        }
        if (getIntent().hasExtra("isChangeState")) {
            isChangeState = getIntent().getBooleanExtra("isChangeState", false);
        }
        isAddEdit = getIntent().getBooleanExtra("isAddEdit", false);
        isEditState = getIntent().getBooleanExtra("isEditState", false);
        // bbtypeEdit takes the passed type only for edit-state launches; otherwise setBabyInfo
        // fills it from the fetched record.
        if (getIntent().getStringExtra("isEditbbType") != null) {
            isEditbbType = getIntent().getStringExtra("isEditbbType");
            if (isEditState) {
                bbtypeEdit = isEditbbType;
            }
        }
        if (getIntent().getStringExtra("bbtype") != null) {
            bbtype = getIntent().getStringExtra("bbtype");
        }

        // Seeds the date picker with today's date, which a fetched birthday later replaces.
        initDateCropOption();

        // 关于昵称的修改
        mEdit_baby_name.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Gaining focus moves the stored name into the box, puts the cursor at its end,
                // and aligns the text left next to the clear icon.
                if (hasFocus) {
                    mEdit_baby_name.setText(tvHintName.getText());
                    mEdit_baby_name.setHint("请输入宝宝昵称");
                    mEdit_baby_name.setSelection(mEdit_baby_name.length());

                    tvHintName.setVisibility(View.GONE);
                    ivNameClear.setVisibility(View.VISIBLE);
                    mEdit_baby_name.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
                } else {
                    ivNameClear.setVisibility(View.GONE);
                    tvHintName.setVisibility(View.VISIBLE);

                    String babyName = mEdit_baby_name.getText().toString();
                    if (!BaseTools.isEmpty(babyName)) {
                        tvHintName.setText(babyName);
                        mEdit_baby_name.getText().clear();
                    }
                    mEdit_baby_name.setHint("");
                    mEdit_baby_name.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
                }

            }
        });

        // Shows the default icon until setBabyInfo or an avatar upload replaces it.
        imageLoader.displayImage(BabyInfoActivity.babyDefaultIcon, mIv_baby_header, babyHeaderOption);
    }

    @Override
    public void onClick(View v) {
        // A tap that ToolOthers.isFastDoubleClick flags as too quick after the previous one is
        // ignored, whichever view it hits.
        if (ToolOthers.isFastDoubleClick()) {
            return;
        }
        // The title button toggles. In saved mode it copies the displayed values into the hint
        // views, relabels itself save and reopens editing. In edit mode it validates and saves.
        if (v == txtSave) {
            if (isModifyStatus == false) { // 编辑状态
                setHintText();
                txtSave.setText("保存");
                isModifyStatus = true;
                isAddEdit = false;
            } else { // 保存状态
                saveBabyInfo();
            }
        } else if (v == mRl_baby_header) {
            // Avatar changes are accepted only in edit mode. The picker returns one image cropped
            // to a 200x200 circle, uncompressed and without GIFs.
            if (isModifyStatus) {
                mEdit_baby_name.clearFocus();
                // 决定是否更换头像
                BaseTools.collectStringData(SetBabyInfoActivity.this, "10132", "1| | | | ");
                PhotoSelectorManager.getInstance().setEnableCrop(true)
                        .setCircularCut(true)
                        .setCropH(200)
                        .setCropW(200)
                        .supportGif(false)
                        .setCompress(false)
                        .setCropMode(11)
                        .selectPhoto(this, 1, new PhotoSelectorManager.OnResultCallback() {
                            @Override
                            public void onResult(List<LocalMedia> resultList) {
                                // A cancelled pick yields a null or empty list, and a pick with no
                                // crop path starts no upload.
                                if (resultList == null || resultList.isEmpty()) {
                                    return;
                                }
                                LocalMedia info = resultList.get(0);
                                String cutPath = info.getCutPath();
                                if (!StringUtils.isEmpty(cutPath)) {
                                    // The upload is queued before isUpdateIcon is set; initDate
                                    // reads that field only later, inside the code 5 reply
                                    // handler.
                                    uploadPictures(cutPath);
                                    isUpdateIcon = cutPath;
                                }
                            }
                        });
            }
        } else if (v == mEdit_baby_name || v == rl_baby_name) {
            // Requesting focus fires the focus listener, which loads the stored name into the box;
            // the soft keyboard is then opened.
            BaseTools.collectStringData(SetBabyInfoActivity.this, "10132", "2| | | | ");
            mEdit_baby_name.hasFocus();
            mEdit_baby_name.requestFocus();
            mEdit_baby_name.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
            BaseTools.showInputBoard(SetBabyInfoActivity.this);
        } else if (v == rl_baby_birthday) {
            BaseTools.collectStringData(SetBabyInfoActivity.this, "10132", "4| | | | ");
            mEdit_baby_name.clearFocus();
            // In saved mode, a type "3" profile refuses to change a field that already has a value
            // and asks the user to tap edit first. Empty fields can still be picked.
            if (!isModifyStatus && "3".equals(bbtype) && !TextUtils.isEmpty(mEdit_baby_date.getText().toString().trim())) {
                LmbToast.makeText(SetBabyInfoActivity.this, "该信息已保存，请选择编辑后，重新填写", Toast.LENGTH_LONG).show();
                return;
            }
            // 选择宝宝生日
            showDialog(DATE_DIALOG_ID);
        } else if (v == rl_baby_gender) {
            BaseTools.collectStringData(SetBabyInfoActivity.this, "10132", "3| | | | ");
            mEdit_baby_name.clearFocus();
            if (!isModifyStatus && "3".equals(bbtype) && !TextUtils.isEmpty(mEdit_baby_gender.getText().toString().trim())) {
                LmbToast.makeText(SetBabyInfoActivity.this, "该信息已保存，请选择编辑后，重新填写", Toast.LENGTH_LONG).show();
                return;
            }
            // 选择宝宝性别
            if (selectGenderDialog == null) {
                selectGenderDialog = new SelectGenderDialog(SetBabyInfoActivity.this);
                selectGenderDialog.show();
            } else {
                selectGenderDialog.show();
            }
        } else if (v == rl_baby_weight) {
            BaseTools.collectStringData(SetBabyInfoActivity.this, "10132", "5| | | | ");
            mEdit_baby_name.clearFocus();
            // Weight is judged by the loaded record rather than the view text.
            if (!isModifyStatus && "3".equals(bbtype) && !TextUtils.isEmpty(isUpdateBabyInfo.bbweight)) {
                LmbToast.makeText(SetBabyInfoActivity.this, "该信息已保存，请选择编辑后，重新填写", Toast.LENGTH_LONG).show();
                return;
            }
            // 选择宝宝出生时的体重
            if (babyWeightDialog == null) {
                babyWeightDialog = new SelectBabyWeightDialog(SetBabyInfoActivity.this);
                babyWeightDialog.show();
            } else {
                babyWeightDialog.show();
            }
        } else if (v == rl_baby_weeks) {
            BaseTools.collectStringData(SetBabyInfoActivity.this, "10132", "6| | | | ");
            mEdit_baby_name.clearFocus();
            // For weeks of pregnancy, and for birth type below, a stored "0" counts as not set, so
            // the picker still opens.
            if (!isModifyStatus && "3".equals(bbtype) && !TextUtils.isEmpty(isUpdateBabyInfo.preg_days) && !"0".equals(isUpdateBabyInfo.preg_days)) {
                LmbToast.makeText(SetBabyInfoActivity.this, "该信息已保存，请选择编辑后，重新填写", Toast.LENGTH_LONG).show();
                return;
            }
            // 选择宝宝出生时的孕周
            if (pregWeekDialog == null) {
                pregWeekDialog = new SelectPregWeekDialog(SetBabyInfoActivity.this);
                pregWeekDialog.show();
            } else {
                pregWeekDialog.show();
            }
        } else if (v == rl_baby_birth_type) {
            BaseTools.collectStringData(SetBabyInfoActivity.this, "10132", "7| | | | ");
            mEdit_baby_name.clearFocus();
            if (!isModifyStatus && "3".equals(bbtype) && !TextUtils.isEmpty(isUpdateBabyInfo.birth_type) && !"0".equals(isUpdateBabyInfo.birth_type)) {
                LmbToast.makeText(SetBabyInfoActivity.this, "该信息已保存，请选择编辑后，重新填写", Toast.LENGTH_LONG).show();
                return;
            }
            // 选择生育方式
            if (selectBirthTypeDialog == null) {
                selectBirthTypeDialog = new SelectBirthTypeDialog(SetBabyInfoActivity.this);
                selectBirthTypeDialog.show();
            } else {
                selectBirthTypeDialog.show();
            }
        } else if (v == ivNameClear) {
            // 清除昵称
            mEdit_baby_name.getText().clear();
        }
    }

    /**
     * Copies what the saved-mode views show into the edit-mode views, then shows them. The name is
     * taken from the EditText before setHintVisiable empties it.
     */
    private void setHintText() {
        tvHintName.setText(mEdit_baby_name.getText().toString());
        tvHintBirthday.setText(mEdit_baby_date.getText().toString());
        tvHintGender.setText(mEdit_baby_gender.getText().toString());
        tvHintWeight.setText(mEdit_baby_weight.getText().toString());
        tvHintWeeks.setText(mEdit_baby_weeks.getText().toString());
        tvHintBirthType.setText(mEdit_baby_birth_type.getText().toString());

        setHintVisiable(View.VISIBLE);
    }

    /**
     * The argument is the visibility of the tvHint* views, and each mEdit_* view gets the
     * opposite. GONE (saved mode) disables the name row. VISIBLE (edit mode) enables it and
     * empties the name box, so the name lives only in tvHintName until the box gains focus.
     */
    private void setHintVisiable(int visiable) {
        int gone = visiable == View.GONE ? View.VISIBLE : View.GONE;
        if (visiable == View.GONE) {
            mEdit_baby_name.setEnabled(false);
            rl_baby_name.setEnabled(false);

        } else {
            mEdit_baby_name.getText().clear();
            mEdit_baby_name.setEnabled(true);
            rl_baby_name.setEnabled(true);
        }
        tvHintName.setVisibility(visiable);
        tvHintBirthday.setVisibility(visiable);
        mEdit_baby_date.setVisibility(gone);
        tvHintGender.setVisibility(visiable);
        mEdit_baby_gender.setVisibility(gone);
        tvHintWeight.setVisibility(visiable);
        mEdit_baby_weight.setVisibility(gone);
        tvHintWeeks.setVisibility(visiable);
        mEdit_baby_weeks.setVisibility(gone);
        tvHintBirthType.setVisibility(visiable);
        mEdit_baby_birth_type.setVisibility(gone);
    }

    /**
     * Clearing focus first lets the focus listener copy a typed name into tvHintName, which
     * saveInfo sends.
     */
    private void saveBabyInfo() {
        // 保存信息
        mEdit_baby_name.clearFocus();
        // Required fields are checked in order by their displayed text, and the first empty one
        // stops the save with a toast.
        if (TextUtils.isEmpty(mEdit_baby_date.getText().toString())) {
            LmbToast.makeText(SetBabyInfoActivity.this, "请选择宝宝生日", 0).show();
            return;
        }
        if (TextUtils.isEmpty(mEdit_baby_gender.getText().toString())) {
            LmbToast.makeText(SetBabyInfoActivity.this, "请选择宝宝性别", 0).show();
            return;
        }

        if (TextUtils.isEmpty(mEdit_baby_weight.getText().toString())) {
            LmbToast.makeText(SetBabyInfoActivity.this, "请选择宝宝出生时体重", 0).show();
            return;
        }

        if (TextUtils.isEmpty(mEdit_baby_weeks.getText().toString())) {
            LmbToast.makeText(SetBabyInfoActivity.this, "请选择宝宝出生时孕周", 0).show();
            return;
        }

        if (TextUtils.isEmpty(mEdit_baby_birth_type.getText().toString())) {
            LmbToast.makeText(SetBabyInfoActivity.this, "请选择生育方式", 0).show();
            return;
        }

        // While the fetal movement counter is running, saving waits for the user's confirmation
        // and then broadcasts baby_state_change before saving.
        if (FetalMovementUtils.isCounterRunning(this)) {
            Tools.showConfirmDialog(this, "胎动计数器正在运行中，切换宝宝会导致本次记录失效，" +
                    "\n是否继续切换?", "确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    sendBroadcast(new Intent("baby_state_change"));
                    saveInfo();
                }
            }, false);
        } else {
            saveInfo();
        }
        // Sent right away, whether or not the confirmation above is still open.
        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("close.baby.info_dialog"));
    }

    /**
     * The nickname always comes from tvHintName.
     */
    private void saveInfo() {
        // When only the avatar or nickname can differ from the baseline, the request is sent at
        // once: an update, or an add if isAddEdit is set.
        if (isModifyBabyIconName()) {
            if (!isAddEdit) {
                updateBabyInfo(bbtypeEdit, baby_icon, tvHintName.getText().toString(), txtBbgender, txtBbirthday, babyWdights, txtPregDays, txtBirthType);
            } else {
                addBabyInfo(bbtypeAdd, baby_icon, tvHintName.getText().toString(), txtBbgender, txtBbirthday, babyWdights, txtPregDays, txtBirthType);
            }

        } else { // bbtype == 2 时直接更新，isAddEdit == true 时直接添加
            // Otherwise type "2" updates and an add goes out directly, while any other edit asks
            // for confirmation first.
            if ("2".equals(bbtype)) {
                updateBabyInfo(bbtypeEdit, baby_icon, tvHintName.getText().toString(), txtBbgender, txtBbirthday, babyWdights, txtPregDays, txtBirthType);
            } else if (isAddEdit) {
                addBabyInfo(bbtypeAdd, baby_icon, tvHintName.getText().toString(), txtBbgender, txtBbirthday, babyWdights, txtPregDays, txtBirthType);
            } else {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setMessage("确认修改宝宝信息吗?");
                builder.setTitle("提示信息");
                builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        if (!isAddEdit) {
                            updateBabyInfo(bbtypeEdit, baby_icon, tvHintName.getText().toString(), txtBbgender, txtBbirthday, babyWdights, txtPregDays, txtBirthType);
                        } else {
                            addBabyInfo(bbtypeAdd, baby_icon, tvHintName.getText().toString(), txtBbgender, txtBbirthday, babyWdights, txtPregDays, txtBirthType);
                        }
                    }
                });
                builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                builder.create().show();
            }
        }
    }

    /**
     * Applies named skin colors: row labels gray_2, values gray_5, hints and the tip text gray_9.
     */
    private void changeSkin() {
        SkinUtil.setTextColor(findViewById(R.id.textView1), "gray_2");
        SkinUtil.setTextColor(findViewById(R.id.textView2), "gray_2");
        SkinUtil.setTextColor(findViewById(R.id.textView3), "gray_2");
        SkinUtil.setTextColor(findViewById(R.id.textView4), "gray_2");
        SkinUtil.setTextColor(findViewById(R.id.textView5), "gray_2");
        SkinUtil.setTextColor(findViewById(R.id.textView6), "gray_2");
        SkinUtil.setTextColor(findViewById(R.id.textView7), "gray_2");

        SkinUtil.setTextColor(txt_baby_info_tips, "gray_9");
        SkinUtil.setTextColor(mEdit_baby_name, "gray_5");
        SkinUtil.setEditTextColorHint(mEdit_baby_name, "gray_9");
        SkinUtil.setTextColor(tvHintName, "gray_5");
        SkinUtil.setTextViewColorHint(tvHintName, "gray_9");

        SkinUtil.setTextColor(mEdit_baby_date, "gray_5");
        SkinUtil.setTextViewColorHint(mEdit_baby_date, "gray_9");
        SkinUtil.setTextColor(tvHintBirthday, "gray_5");
        SkinUtil.setTextViewColorHint(tvHintBirthday, "gray_9");

        SkinUtil.setTextColor(mEdit_baby_weight, "gray_5");
        SkinUtil.setTextViewColorHint(mEdit_baby_weight, "gray_9");
        SkinUtil.setTextColor(tvHintWeight, "gray_5");
        SkinUtil.setTextViewColorHint(tvHintWeight, "gray_9");

        SkinUtil.setTextColor(mEdit_baby_gender, "gray_5");
        SkinUtil.setTextViewColorHint(mEdit_baby_gender, "gray_9");
        SkinUtil.setTextColor(tvHintGender, "gray_5");
        SkinUtil.setTextViewColorHint(tvHintGender, "gray_9");

        SkinUtil.setTextColor(mEdit_baby_weeks, "gray_5");
        SkinUtil.setTextViewColorHint(mEdit_baby_weeks, "gray_9");
        SkinUtil.setTextColor(tvHintWeeks, "gray_5");
        SkinUtil.setTextViewColorHint(tvHintWeeks, "gray_9");

        SkinUtil.setTextColor(mEdit_baby_birth_type, "gray_5");
        SkinUtil.setTextViewColorHint(mEdit_baby_birth_type, "gray_9");
        SkinUtil.setTextColor(tvHintBirthType, "gray_5");
        SkinUtil.setTextViewColorHint(tvHintBirthType, "gray_9");
    }

    /**
     * Shows the loading dialog for update, add and the file upload. The album post (4) relies on
     * the dialog left open by the upload, and the fetch shows none.
     */
    @Override
    public void onStart(int requestCode) {
        if (requestCode == TYPE_UPDATE || requestCode == TYPE_ADD || requestCode == 5) {
            showLoadingDialog(SetBabyInfoActivity.this);
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onSuccess(int requestCode, String requestUrl, Map<String, String> requestParams, String responseString) {
        LmbRequestResult result = null;

        if (requestCode == TYPE_GET) { // 获取宝宝信息结果回调
            try {
                result = BaseTools.getJsonResult(responseString, JSONObject.class);
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (result == null) {
                return;
            }

            // A pop_info that is present, non-empty and not "[]" opens the congratulation screen
            // before the record is shown.
            if ("0".equals(result.ret)) {
                if (result.data != null && ((JSONObject) result.data).has("pop_info") && !TextUtils.isEmpty(((JSONObject) result.data).optString("pop_info")) && !"[]".equals(((JSONObject) result.data)
                        .optString("pop_info"))) {
                    CongratulateActivity.startActivity(SetBabyInfoActivity.this, ((JSONObject) result.data).optString("pop_info"));
                }
                BabyInfoListBean.BabyInfo banyInfo = BabyInfoListBean.BabyInfo.parseJsonData((JSONObject) result.data);
                if (banyInfo != null) {
                    setBabyInfo(banyInfo);

                    sendBroadcast(new Intent(GestateMainActivity.GESTATE_CHANGE_ACTION));

                    // Type "2" skips saved mode after the fetch and opens editing at once.
                    if ("2".equals(bbtype)) {
                        setHintText();
                        txtSave.setText("保存");
                        isModifyStatus = true;
                        isAddEdit = false;
                    }
                }
            }
        } else if (requestCode == TYPE_UPDATE) { // 更新宝宝信息结果回调
            dismissLoading(SetBabyInfoActivity.this);
            try {
                result = BaseTools.getJsonResult(responseString, JSONObject.class);
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (result == null) {
                return;
            }
            if ("0".equals(result.ret)) {
                isModifyStatus = false;
                txtSave.setText("编辑");
                setHintVisiable(View.GONE);

                // The app-wide type is set to "3" only when the updated profile is the currently
                // selected baby.
                final String cur_bbid = BabyInfoPreferenceUtil.getInstence(this).getBabyId();
                if (bbid.equals(cur_bbid)) {
                    AppManagerWrapper.getInstance().getAppManger().setBBType(this, "3");
                }

                // When a popup will be shown, it replaces the success toast.
                boolean ispromopting = false;
                if (result.data != null && ((JSONObject) result.data).has("pop_info") && !TextUtils.isEmpty(((JSONObject) result.data).optString("pop_info")) && !"[]".equals(((JSONObject) result.data)
                        .optString("pop_info"))) {
                    ispromopting = true;
                }

                if (!ispromopting) {
                    LmbToast.makeText(SetBabyInfoActivity.this, "修改成功", Toast.LENGTH_SHORT).show();
                }

                if (switch_flag) {
                    RxBus.getDefault().post(new BusData("dismiss_auto_switch", ""));
                }

                // Without isChangeState, a change broadcast is enough. With it, the next screen
                // depends on the calling activity's name, and a head_change broadcast follows.
                if (!isChangeState) {
                    sendBroadcast(new Intent(GestateMainActivity.GESTATE_CHANGE_ACTION));
                } else {
                    // For example, a list caller returns to main tab 2 only when the updated baby
                    // is the current one, while the week-change and nursing callers always go
                    // there.
                    Intent resultData = getIntent();
                    if (resultData != null && resultData.hasExtra("lmbang_from_activity_name")) {
                        String activityName = resultData.getStringExtra("lmbang_from_activity_name");
                        if ("ChoicePregInfoActivity".equals(activityName)) {
                            BabyInfoActivity.startInstance(this);
                        } else if ("ChoiceBabyListActivity".equals(activityName)) {
                            if (bbid.equals(BabyInfoPreferenceUtil.getInstence(this).getBabyId())) {
                                IPregManager.launcher().startMainForIndex(this, 2);
                            }
                        } else if ("PPFetusWeekChangeActivity".equals(activityName) || "NursingContentActivity".equals(activityName)) {
                            IPregManager.launcher().startMainForIndex(this, 2);
                        }
                    }
                    sendBroadcast(new Intent("com.lanravo.MaMaHelp.head_change"));
                }
                if (ispromopting) {
                    CongratulateActivity.startActivity(SetBabyInfoActivity.this, ((JSONObject) result.data).optString("pop_info"));
                }
                setResult(50001);

                finish();
            } else if ("2".equals(result.ret)) {
                if (!TextUtils.isEmpty(result.msg)) {
                    LmbToast.makeText(SetBabyInfoActivity.this, result.msg, Toast.LENGTH_SHORT).show();
                }
                setResult(50001);
                finish();
            } else {
                if (!TextUtils.isEmpty(result.msg)) {
                    LmbToast.makeText(SetBabyInfoActivity.this, result.msg, Toast.LENGTH_SHORT).show();
                }
            }
        } else if (requestCode == TYPE_ADD) {// 添加宝宝信息结果回调
            // Cleared before parsing, so even an unparseable reply allows another add.
            isAdding = false;
            dismissLoading(SetBabyInfoActivity.this);
            try {
                result = BaseTools.getJsonResult(responseString, JSONObject.class);
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (result == null) {
                return;
            }

            if ("0".equals(result.ret)) {
                isModifyStatus = false;
                txtSave.setText("编辑");
                setHintVisiable(View.GONE);

                // Unlike update, the gestation screen is notified only when a popup is shown.
                if (result.data != null && ((JSONObject) result.data).has("pop_info") && !TextUtils.isEmpty(((JSONObject) result.data).optString("pop_info")) && !"[]".equals(((JSONObject) result.data)
                        .optString("pop_info"))) {
                    CongratulateActivity.startActivity(SetBabyInfoActivity.this, ((JSONObject) result.data).optString("pop_info"));
                    sendBroadcast(new Intent(GestateMainActivity.GESTATE_CHANGE_ACTION));
                } else {
                    LmbToast.makeText(SetBabyInfoActivity.this, "保存成功", Toast.LENGTH_SHORT).show();
                }

                setResult(50001);
                finish();
            } else {
                if (!TextUtils.isEmpty(result.msg)) {
                    LmbToast.makeText(SetBabyInfoActivity.this, result.msg, Toast.LENGTH_SHORT).show();
                }
            }
        } else if (requestCode == 4) { // 上传宝宝头像
            // Closes the loading dialog left open by the file upload. The header is redrawn from
            // baby_icon whatever ret says, and only ret "0" shows the success toast.
            dismissLoading(SetBabyInfoActivity.this);
            LmbRequestResult requestResult = GsonDealWith.parseLmbResult(responseString, String.class);
            if (requestResult != null && "0".equals(requestResult.ret)) {
                LmbToast.makeText(SetBabyInfoActivity.this, "头像上传成功", Toast.LENGTH_SHORT).show();
            }
            imageLoader.displayImage(baby_icon, mIv_baby_header, babyHeaderOption);
            sendBroadcast(new Intent(GestateMainActivity.GESTATE_CHANGE_ACTION));
        } else if (requestCode == 5) {// 上传本地相册图片，成功
            // On success, msg carries the uploaded file's server path, which becomes baby_icon and
            // starts the album post while the loading dialog stays up. A failure with a message
            // shows it and closes the dialog.
            LmbRequestResult requestResult = GsonDealWith.parseLmbResult(responseString, String.class);
            if (requestResult != null && "0".equals(requestResult.ret)) {
                baby_icon = requestResult.msg;
                uploadBabyIcon(week_id + "", baby_icon);
            } else if (requestResult != null && !TextUtils.isEmpty(requestResult.msg)) {
                showShortToast(requestResult.msg);
                dismissLoading(SetBabyInfoActivity.this);
            }
        }
    }

    /**
     * 除头像、昵称外的信息都未改动时返回true
     *
     * @return
     */
    private boolean isModifyBabyIconName() {
        TextUtils.isEmpty(isUpdateIcon);
        tvHintName.getText().toString().trim().equals(isUpdateBabyInfo.bb_nickname.trim());
        boolean flag = mEdit_baby_date.getText().toString().trim().equals(isUpdateBabyInfo.bbbirthday_format.trim());
        if (!txtBbgender.trim().equals(isUpdateBabyInfo.bbgender.trim())) {
            flag = false;
        }
        if (!babyWdights.trim().equals(isUpdateBabyInfo.bbweight.trim())) {
            flag = false;
        }
        if (!txtPregDays.trim().equals(isUpdateBabyInfo.preg_days.trim())) {
            flag = false;
        }
        if (!txtBirthType.trim().equals(isUpdateBabyInfo.birth_type.trim())) {
            flag = false;
        }
        return flag;
    }

    /**
     * 判断修改宝宝内容是否与上次相同
     *
     * @return
     */
    private boolean isModifyBabyInfo() {
        boolean flag = false;
        if (!TextUtils.isEmpty(isUpdateIcon)) {
            flag = true; // 头像是否相同
        }

        // While the name is being edited (hint hidden), the box is compared; otherwise tvHintName
        // is compared.
        if (tvHintName.getVisibility() == View.GONE && !mEdit_baby_name.getText().toString().trim().equals(isUpdateBabyInfo.bb_nickname.trim())) {
            flag = true;
        } else if (!tvHintName.getText().toString().trim().equals(isUpdateBabyInfo.bb_nickname.trim())) {
            flag = true;
        }
        if (!mEdit_baby_date.getText().toString().trim().equals(isUpdateBabyInfo.bbbirthday_format.trim())) {
            flag = true;
        }
        if (!txtBbgender.trim().equals(isUpdateBabyInfo.bbgender.trim())) {
            flag = true;
        }
        if (!babyWdights.trim().equals(isUpdateBabyInfo.bbweight.trim())) {
            flag = true;
        }
        if (!txtPregDays.trim().equals(isUpdateBabyInfo.preg_days.trim())) {
            flag = true;
        }
        if (!txtBirthType.trim().equals(isUpdateBabyInfo.birth_type.trim())) {
            flag = true;
        }
        return flag;
    }

    /**
     * 设置页面中的宝宝信息布局控件显示
     *
     * @param banyInfo
     */
    private void setBabyInfo(BabyInfoListBean.BabyInfo banyInfo) {
        isUpdateBabyInfo = banyInfo;

        // An edit-state launch keeps the type passed in the Intent instead of the record's.
        if (!isEditState) {
            bbtypeEdit = banyInfo.bbtype;
        } else {
            bbtypeEdit = isEditbbType;
        }
        baby_icon = banyInfo.baby_icon;
        week_id = banyInfo.week_id;

        txtSave.setText("编辑");
        isModifyStatus = false;

        // The temp values start equal to the committed ones, so confirming a picker without a
        // wheel change keeps the stored choice.
        txtBbgender = tempGender = banyInfo.bbgender;
        txtPregDays = banyInfo.preg_days;
        txtBirthType = tempBirthType = banyInfo.birth_type;

        if (!TextUtils.isEmpty(banyInfo.baby_icon)) {
            imageLoader.displayImage(banyInfo.baby_icon, mIv_baby_header, babyHeaderOption);
        }
        if (!TextUtils.isEmpty(banyInfo.bb_nickname)) {
            mEdit_baby_name.setText(banyInfo.bb_nickname);
            tvHintName.setText(banyInfo.bb_nickname);
        } else {
            mEdit_baby_name.setText("我的萌宝");
            tvHintName.setText("我的萌宝");
        }
        // A record with no formatted birthday leaves txtBbirthday and the picker date untouched.
        if (!TextUtils.isEmpty(banyInfo.bbbirthday_format)) {
            mEdit_baby_date.setText(banyInfo.bbbirthday_format);

            txtBbirthday = banyInfo.bbbirthday;
            try {
                // bbbirthday is a numeric timestamp. It is formatted as yyyy-MM-dd and split, and
                // the month is reduced by one because the date picker counts months from 0. Any
                // parse failure keeps today's date from initDateCropOption.
                String[] dates = BaseTools.timeStampFormatDate("yyyy-MM-dd", Long.parseLong(banyInfo.bbbirthday)).split("-");
                mYear = Integer.parseInt(dates[0]);
                mMonth = Integer.parseInt(dates[1]);
                mMonth = mMonth - 1;
                mDay = Integer.parseInt(dates[2]);
            } catch (Exception e) {
            }
        }
        if (!TextUtils.isEmpty(banyInfo.bbgender)) {
            // Any gender code other than "0", including unknown ones, shows the second label.
            if ("0".equals(banyInfo.bbgender)) {
                mEdit_baby_gender.setText("小王子");
            } else {
                mEdit_baby_gender.setText("小公主");
            }
        }
        if (!TextUtils.isEmpty(banyInfo.bbweight)) {
            mEdit_baby_weight.setText(banyInfo.bbweight + "g");
            babyWdights = banyInfo.bbweight;
        }
        // preg_days is a total number of days. Up to 6 it shows days only; above that it shows
        // weeks and leftover days, and 276 becomes 39 weeks 3 days and seeds the week wheel with
        // 39 and 3. Values of 6 or less leave the wheel fields unchanged.
        if (!TextUtils.isEmpty(banyInfo.preg_days) && !"0".equals(banyInfo.preg_days)) {
            String preg_week;
            try {
                // This local shadows the weeks field, so the field is written through this.weeks.
                Integer weeks = Integer.parseInt(banyInfo.preg_days);
                if (weeks <= 6) {
                    preg_week = "" + weeks + "天";
                } else {
                    if (weeks % 7 == 0) {
                        preg_week = "" + (weeks / 7) + "周" + "0" + "天";
                        this.weeks = weeks / 7;
                        days = 0;
                    } else {
                        preg_week = "" + (weeks / 7) + "周" + weeks % 7 + "天";
                        this.weeks = weeks / 7;
                        days = weeks % 7;
                    }
                }
                mEdit_baby_weeks.setText(preg_week);
            } catch (Exception e) {
            }
        }
        // Only codes "1" and "2" have labels; any other code leaves the view as it was.
        if (!TextUtils.isEmpty(banyInfo.birth_type) && !"0".equals(banyInfo.birth_type)) {
            if ("1".equals(banyInfo.birth_type)) {
                mEdit_baby_birth_type.setText("顺产");
            } else if ("2".equals(banyInfo.birth_type)) {
                mEdit_baby_birth_type.setText("剖腹产");
            }
        }
    }

    /**
     * Always closes the loading dialog. Request codes 1 to 4 each show a failure message, and a
     * failed file upload (5) shows none.
     */
    @Override
    public void onFault(int requestCode, String requestUrl, String errorString) {
        dismissLoading(SetBabyInfoActivity.this);
        if (requestCode == TYPE_GET) {
            LmbToast.makeText(SetBabyInfoActivity.this, "获取宝宝信息失败", Toast.LENGTH_SHORT).show();
        } else if (requestCode == TYPE_UPDATE) {
            LmbToast.makeText(SetBabyInfoActivity.this, "更新宝宝信息失败", Toast.LENGTH_SHORT).show();
        } else if (requestCode == TYPE_ADD) {
            LmbToast.makeText(SetBabyInfoActivity.this, "添加宝宝信息失败", Toast.LENGTH_SHORT).show();
        } else if (requestCode == 4) {
            LmbToast.makeText(SetBabyInfoActivity.this, "上传头像失败", Toast.LENGTH_SHORT).show();
        }

        // Reset for every failed request, not only adds, so a new add is never blocked after a
        // fault.
        isAdding = false;
    }

    /**
     * Bottom sheet holding one wheel in mode 1. The wheel reports through GenderBirthTypeChangeNum
     * into tempGender, and only confirm copies that into txtBbgender and both gender views.
     */
    private class SelectGenderDialog extends Dialog implements View.OnClickListener {
        private Button select_cancle_btn;
        private Button select_confirm_btn;

        private SelectGenderDialog(Context context) {
            super(context, R.style.attr_dialog);
            setCanceledOnTouchOutside(true);
        }

        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Wheel index 0 is code "0" and index 1 is "1"; any other stored code starts the wheel
            // at 0.
            int two = 0;
            if ("0".equals(txtBbgender)) {
                two = 0;
            } else if ("1".equals(txtBbgender)) {
                two = 1;
            }
            SelectGenderBirthTypeWheel wheel = new SelectGenderBirthTypeWheel(SetBabyInfoActivity.this, 1, two);
            setContentView(wheel.mRootView);
            select_cancle_btn = (Button) wheel.mRootView.findViewById(R.id.select_cancle_btn);
            select_confirm_btn = (Button) wheel.mRootView.findViewById(R.id.select_confirm_btn);
            TextView textView = (TextView) wheel.mRootView.findViewById(R.id.txt_baby_gender_tips);
            textView.setText("宝宝性别");
            select_cancle_btn.setOnClickListener(this);
            select_confirm_btn.setOnClickListener(this);

            // Pins the sheet to the bottom of the screen at full screen width.
            Window dialogWindow = getWindow();
            dialogWindow.setGravity(Gravity.BOTTOM);
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            Point screenSize = BaseTools.getScreenSize(getContext());
            lp.width = screenSize.x;
            dialogWindow.setAttributes(lp);

            SkinUtil.setTextColor(select_cancle_btn, "gray_5");
            SkinUtil.setTextColor(select_confirm_btn, "red_1");
            SkinUtil.setTextColor(textView, "gray_9");
            SkinUtil.injectSkin(wheel.mRootView);
        }

        @Override
        public void onClick(View v) {
            if (v == select_cancle_btn) {
                dismiss();
            } else if (v == select_confirm_btn) {
                // 选择宝宝的性别
                txtBbgender = tempGender;
                // An unrecognised code leaves the label unchanged, but it is still copied into the
                // hint view.
                if ("0".equals(txtBbgender)) {
                    mEdit_baby_gender.setText("小王子");
                } else if ("1".equals(txtBbgender)) {
                    mEdit_baby_gender.setText("小公主");
                }
                tvHintGender.setText(mEdit_baby_gender.getText());
                dismiss();
            }
        }
    }

    /**
     * Same bottom sheet as the gender dialog in mode 2, committing tempBirthType to txtBirthType
     * on confirm.
     */
    private class SelectBirthTypeDialog extends Dialog implements View.OnClickListener {
        private Button select_cancle_btn;
        private Button select_confirm_btn;

        public SelectBirthTypeDialog(Context context) {
            super(context, R.style.attr_dialog);
            setCanceledOnTouchOutside(true);
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Wheel index 0 is code "1" and index 1 is "2"; any other stored code starts at 0.
            int two = 0;
            if ("1".equals(txtBirthType)) {
                two = 0;
            } else if ("2".equals(txtBirthType)) {
                two = 1;
            }

            SelectGenderBirthTypeWheel widget = new SelectGenderBirthTypeWheel(SetBabyInfoActivity.this, 2, two);
            setContentView(widget.mRootView);
            select_cancle_btn = (Button) widget.mRootView.findViewById(R.id.select_cancle_btn);
            select_confirm_btn = (Button) widget.mRootView.findViewById(R.id.select_confirm_btn);
            TextView textView = (TextView) widget.mRootView.findViewById(R.id.txt_baby_gender_tips);
            textView.setText("生育方式");
            select_cancle_btn.setOnClickListener(this);
            select_confirm_btn.setOnClickListener(this);

            Window dialogWindow = getWindow();
            dialogWindow.setGravity(Gravity.BOTTOM);
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            Point screenSize = BaseTools.getScreenSize(getContext());
            lp.width = screenSize.x;
            dialogWindow.setAttributes(lp);

            SkinUtil.setTextColor(select_cancle_btn, "gray_5");
            SkinUtil.setTextColor(select_confirm_btn, "red_1");
            SkinUtil.setTextColor(textView, "gray_9");
            SkinUtil.injectSkin(widget.mRootView);
        }

        @Override
        public void onClick(View v) {
            if (v == select_cancle_btn) {
                dismiss();
            } else if (v == select_confirm_btn) {
                // 选择宝宝的生育方式
                txtBirthType = tempBirthType;
                if ("1".equals(txtBirthType)) {
                    mEdit_baby_birth_type.setText("顺产");
                } else if ("2".equals(txtBirthType)) {
                    mEdit_baby_birth_type.setText("剖腹产");
                }
                tvHintBirthType.setText(mEdit_baby_birth_type.getText());
                dismiss();
            }
        }

    }

    /**
     * Activity.showDialog calls this once per id and reuses the result, so the picker starts at
     * mYear/mMonth/mDay as they were at the first opening.
     */
    @Override
    protected Dialog onCreateDialog(int id) {
        switch (id) {
            case DATE_DIALOG_ID:
                return new DatePickerDialog(this, R.style.DatePickerDialogTheme, mDateSetListener, mYear, mMonth, mDay);
        }
        return null;
    }

    /**
     * Stores the pick and shows it with a 1-based month, since monthOfYear counts from 0: a
     * monthOfYear of 0 is shown and converted as month 1.
     */
    private DatePickerDialog.OnDateSetListener mDateSetListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            mYear = year;
            mMonth = monthOfYear;
            mDay = dayOfMonth;
            String strBirthday = mYear + "年" + (mMonth + 1) + "月" + mDay + "日";
            mEdit_baby_date.setText(strBirthday);
            tvHintBirthday.setText(strBirthday);
            // Converts "y-M-d" into the timestamp string that is sent as bbbirthday.
            txtBbirthday = ToolDate.toTimeStamp(mYear + "-" + (mMonth + 1) + "-" + mDay);
        }
    };

    /**
     * Today's year, zero-based month and day; these also stay in place when a fetched birthday
     * cannot be parsed.
     */
    private void initDateCropOption() {
        Calendar c = Calendar.getInstance();
        mYear = c.get(Calendar.YEAR);
        mMonth = c.get(Calendar.MONTH);
        mDay = c.get(Calendar.DAY_OF_MONTH);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    // Btn婴儿出生时的体重设置
    private class SelectBabyWeightDialog extends Dialog implements View.OnClickListener {
        /**
         * Picker for birth weight in four digits. It reuses the activity's confirm flow: the wheel
         * reports through weightWheelChangeNum, and confirm builds the weight from those digit
         * fields.
         */
        private Button select_cancle_btn;
        private Button select_confirm_btn;
        /**
         * Named oneDialog, so one inside onClick still refers to the activity's units digit.
         */
        private int oneDialog;
        private int two;
        private int three;
        private int four;

        /**
         * Field initializers run after the Dialog constructor but before the try block, so ch
         * reflects babyWdights when the dialog is built; since the dialog is reused, later weights
         * do not move the wheel.
         */
        private char[] ch = babyWdights.toCharArray();

        private SelectBabyWeightDialog(Context context) {
            super(context, R.style.attr_dialog);
            // "3250" gives 3, 2, 5, 0. A shorter or empty weight throws partway through, which
            // keeps the digits parsed so far and leaves the rest at 0.
            try {
                oneDialog = Integer.parseInt(ch[0] + "");
                two = Integer.parseInt(ch[1] + "");
                three = Integer.parseInt(ch[2] + "");
                four = Integer.parseInt(ch[3] + "");
            } catch (Exception e) {
                if (BaseDefine.DEBUG) {
                    e.printStackTrace();
                }
            }
            setCanceledOnTouchOutside(true);
        }

        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // The parsed digits set the wheel's start position.
            SelectBabyWeightWheel widget = new SelectBabyWeightWheel(SetBabyInfoActivity.this, oneDialog, two, three, four);
            setContentView(widget.mRootView);
            select_cancle_btn = (Button) widget.mRootView.findViewById(R.id.select_cancle_btn);
            select_confirm_btn = (Button) widget.mRootView.findViewById(R.id.select_confirm_btn);
            TextView textView = (TextView) widget.mRootView.findViewById(R.id.txt_baby_weight_tips);
            select_cancle_btn.setOnClickListener(this);
            select_confirm_btn.setOnClickListener(this);

            Window dialogWindow = getWindow();
            if (dialogWindow != null) {
                dialogWindow.setGravity(Gravity.BOTTOM);
                WindowManager.LayoutParams lp = dialogWindow.getAttributes();
                lp.width = LocalDisplay.SCREEN_WIDTH_PIXELS;
                dialogWindow.setAttributes(lp);
            }

            SkinUtil.setTextColor(select_cancle_btn, "gray_5");
            SkinUtil.setTextColor(select_confirm_btn, "red_1");
            SkinUtil.setTextColor(textView, "gray_9");
            SkinUtil.injectSkin(widget.mRootView);
        }

        @Override
        public void onClick(View v) {
            if (v == select_cancle_btn) {
                dismiss();
            } else if (v == select_confirm_btn) {
                // Builds the weight from the activity's digit fields: thousand 3, hundred 2, ten
                // 5, one 0 gives "3250g".
                String weight = thousand + "" + hundred + "" + ten + "" + one + "g";
                mEdit_baby_weight.setText(weight);
                tvHintWeight.setText(weight);

                if (!TextUtils.isEmpty(mEdit_baby_weight.getText().toString().trim())) {
                    // babyWdights keeps the number without the g suffix; this is the value sent as
                    // bbweight and compared with the baseline.
                    babyWdights = mEdit_baby_weight.getText().toString().trim().replace("g", "");
                    Logcat.dLog("babyWdights = " + babyWdights);
                }
                dismiss();
            }
        }
    }

    // 孕周Btn选择孕周弹框
    private class SelectPregWeekDialog extends Dialog implements View.OnClickListener {
        /**
         * Picker for weeks of pregnancy at birth. It reports through WeekWheelChangeNum, and its
         * one field shadows the activity's weight digit within this class.
         */
        private Button select_cancle_btn;
        private Button select_confirm_btn;
        private int one;
        private int two;

        private SelectPregWeekDialog(Context context) {
            super(context, R.style.attr_dialog);
            setCanceledOnTouchOutside(true);
            // Captured when the dialog is built and used only to place the wheel; confirm reads
            // the activity's weeks and days instead.
            one = weeks;
            two = days;
        }

        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            SelectPregWeekWheel widget = new SelectPregWeekWheel(SetBabyInfoActivity.this, one, two);
            setContentView(widget.mRootView);
            select_cancle_btn = (Button) widget.mRootView.findViewById(R.id.select_cancle_btn);
            select_confirm_btn = (Button) widget.mRootView.findViewById(R.id.select_confirm_btn);
            TextView tv_select_title = (TextView) widget.mRootView.findViewById(R.id.select_wheel_title_tv);
            TextView tvWeek = (TextView) widget.mRootView.findViewById(R.id.tv_wheel_view2);
            TextView tvDays = (TextView) widget.mRootView.findViewById(R.id.tv_wheel_view4);
            select_cancle_btn.setOnClickListener(this);
            select_confirm_btn.setOnClickListener(this);

            Window dialogWindow = getWindow();
            if (dialogWindow != null) {
                dialogWindow.setGravity(Gravity.BOTTOM);
                WindowManager.LayoutParams lp = dialogWindow.getAttributes();
                lp.width = LocalDisplay.SCREEN_WIDTH_PIXELS;
                dialogWindow.setAttributes(lp);
            }

            SkinUtil.setTextColor(select_cancle_btn, "gray_5");
            SkinUtil.setTextColor(tvWeek, "gray_5");
            SkinUtil.setTextColor(tvDays, "gray_5");
            SkinUtil.setTextColor(select_confirm_btn, "red_1");
            SkinUtil.setTextColor(tv_select_title, "gray_9");
            SkinUtil.injectSkin(widget.mRootView);
        }

        /**
         * Confirm stores the total days in txtPregDays: 39 weeks 3 days gives "276". The label
         * shows weeks and days.
         */
        @Override
        public void onClick(View v) {
            if (v == select_cancle_btn) {
                dismiss();
            } else if (v == select_confirm_btn) {
                // 选择孕周数
                txtPregDays = (weeks * 7 + days) + "";
                String preg_week = weeks + "周" + days + "天";
                mEdit_baby_weeks.setText(preg_week);
                tvHintWeeks.setText(preg_week);

                dismiss();
            }
        }
    }

    @Override
    public void weightWheelChangeNum(int first, int second, int third, int four) {
        // The first index is offset by one, so index 2 means 3 thousand grams; the other indices
        // are used as digits directly.
        thousand = first + 1;
        hundred = second;
        ten = third;
        one = four;
    }

    @Override
    public void WeekWheelChangeNum(int first, int second) {
        // Index 0 on the week wheel means 24 weeks, so index 15 gives 39.
        weeks = first + 24;
        days = second;
    }

    @Override
    public void GenderBirthTypeChangeNum(int type, int changeNum) {
        // Type 1 is gender, with index 0 or 1 mapping to "0" or "1". Type 2 is birth type, with
        // index 0 or 1 mapping to "1" or "2". Other indices leave the temp value unchanged.
        if (type == 1) {
            if (changeNum == 0) {
                tempGender = "0";
            } else if (changeNum == 1) {
                tempGender = "1";
            }
        } else if (type == 2) {
            if (changeNum == 0) {
                tempBirthType = "1";
            } else if (changeNum == 1) {
                tempBirthType = "2";
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Every destruction asks the baby list to refresh and refreshes the pregnancy home,
        // whether or not anything was saved.
        super.onDestroy();
        sendBroadcast(new Intent(BabyInfoActivity.REFRESH_BABY_LIST_INFO));
        AppManagerWrapper.getInstance().getAppManger().refreshPregHome(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // With unsaved changes, the back key opens the discard prompt and then passes the event on
        // to the base class.
        if (keyCode == KeyEvent.KEYCODE_BACK && isModifyBabyInfo()) {
            exitAlertDialog();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected boolean backBtnClick() {
        // Returning true consumes the title bar's back press while the prompt is open; with no
        // changes, the base behaviour runs.
        if (isModifyBabyInfo()) {
            exitAlertDialog();
            return true;
        }
        return super.backBtnClick();
    }

    private void exitAlertDialog() {
        // Confirm finishes the screen without saving; cancel only closes the prompt.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("你修改的宝宝信息还未保存，确认返回吗?");
        builder.setTitle("提示信息");
        builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // 对应“确定按钮”要做的事情 finish()
                SetBabyInfoActivity.this.finish();
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }
}
