/*
 * Shows and submits the order details for one tryout, identified by the "tryId" intent extra.
 * getOrderInfo fetches the order and its rule from the server and posts the result to a LiveData.
 * The LiveData's observer calls setInfo, which either locks the form to show an already submitted
 * order or opens it for editing with a picture row capped by the rule. Picked pictures are tracked
 * in myPicList, which backs the thumbnails, the previews and the later upload. Submitting
 * validates the required fields and uploads each picture; once every picture has an upload path,
 * it sends the order and refetches the info, which switches the screen to read-only.
 */
package com.lanravo.MaMaHelp.tryout.lib_trycenter;

import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.Observer;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bratenix.ImageLoaderNew;
import com.luck.picture.lib.model.PhotoSelectorManager;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.request.BaseRequest;
import com.lzy.okgo.request.GetRequest;
import com.lzy.okgo.request.PostRequest;
import com.lanravo.MaMaHelp.base.LmbBaseActivity;
import com.lanravo.MaMaHelp.tryout.tryoutBean.TryOrderInfoBean;
import com.lanravo.base.AppManagerWrapper;
import com.lanravo.base.BaseDefine;
import com.lanravo.base.LocalDisplay;
import com.lanravo.base.domain.GsonDealWith;
import com.lanravo.base.jsons.LmbRequestResult;
import com.lanravo.base.view.RoundAngleImageView;
import com.lanravo.lib_tryoutcenter.R;
import com.lanravo.mallLib.MaMaHelp.base.utils.LmbToast;
import com.lanravo.mallLib.MaMaHelp.base.utils.StringUtils;
import com.lanravo.utils.ToolOthers;
import com.lanravo.utils.ToolString;
import com.yalantis.ucrop.entity.LocalMedia;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

public class TryCenterOrderDetailActivity extends LmbBaseActivity {
    /**
     * Latest order info delivered through mutableLiveData; it is null until the first successful
     * fetch, and the submit and flag-picture clicks return early while it is null.
     */
    private TryOrderInfoBean tryOrderInfoBean;
    /**
     * Tryout id read from the intent extra and sent as try_id in both the info request and the
     * submit request.
     */
    private String tryId;
    private TextView tvPicTitle;
    private TextView tvPicSubTitle;
    private LinearLayout llPics;
    private TextView tvPhoneTitle;
    private TextView tvPhoneSubTitle;
    private EditText etPhoneNum;
    private TextView tvOrderSnTitle;
    private TextView tvOrderSnSubTitle;
    private EditText etOrderNum;
    private TextView tvZfbNumTitle;
    private TextView tvZfbNumSubTitle;
    private EditText etZfbNum;
    private TextView tvNameTitle;
    private TextView tvNameSubTitle;
    private EditText etName;
    private TextView tvSubmit;
    private RelativeLayout rlSubmit;
    /**
     * Set to false once the order has an order_sn; the picture row then gets no add slot, and its
     * thumbnails show no delete button.
     */
    private boolean enableEdit = true;
    /**
     * Capacity of the picture row; in editable mode it is replaced by rule.pic_max_num capped at
     * 4, otherwise it keeps this default.
     */
    private int maxPics = 2;
    /**
     * Number of picture thumbnails in llPics, not counting the add slot; addPicList compares it
     * with maxPics and the child count to decide where tiles go.
     */
    private int currPicNum = 0;
    /**
     * Pictures behind the thumbnails: newly picked images keyed by compress path, whose upload
     * paths uploadImage fills in, or server URLs stored as paths in read-only mode.
     */
    private List<LocalMedia> myPicList = new ArrayList<>();
    private ImageView ivCustomer;
    private TextView tvFlagPics;

    private void assignViews() {
        tvPicTitle = findViewById(R.id.tv_pic_title);
        tvPicSubTitle = findViewById(R.id.tv_pic_sub_title);
        llPics = findViewById(R.id.ll_pics);
        tvPhoneTitle = findViewById(R.id.tv_phone_title);
        tvPhoneSubTitle = findViewById(R.id.tv_phone_sub_title);
        etPhoneNum = findViewById(R.id.et_phone_num);
        tvOrderSnTitle = findViewById(R.id.tv_order_sn_title);
        tvOrderSnSubTitle = findViewById(R.id.tv_order_sn_sub_title);
        etOrderNum = findViewById(R.id.et_order_num);
        tvZfbNumTitle = findViewById(R.id.tv_zfb_num_title);
        tvZfbNumSubTitle = findViewById(R.id.tv_zfb_num_sub_title);
        etZfbNum = findViewById(R.id.et_zfb_num);
        tvNameTitle = findViewById(R.id.tv_name_title);
        tvNameSubTitle = findViewById(R.id.tv_name_sub_title);
        etName = findViewById(R.id.et_name);
        tvSubmit = findViewById(R.id.tv_submit);
        rlSubmit = findViewById(R.id.rl_submit);
        ivCustomer = findViewById(R.id.iv_customer);
        tvFlagPics = findViewById(R.id.tv_flag_pics);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setUnAutoShowReload();
        getTitleHeaderBar().setVisibility(View.VISIBLE);
        getTitleHeaderBar().setTitle("订单信息");
        setContentView(R.layout.lmall_tryout_center_order_detail_activity);
        // Read before getOrderInfo runs, because that request sends it as try_id.
        tryId = getIntent().getStringExtra("tryId");
        assignViews();
        initEvent();
        // Values posted from the network callback arrive here on the main thread; a null value is
        // ignored, so the current screen stays as it is.
        mutableLiveData.observe(this, new Observer<TryOrderInfoBean>() {
            @Override
            public void onChanged(@Nullable TryOrderInfoBean tryOrderInfoBean) {
                TryCenterOrderDetailActivity.this.tryOrderInfoBean = tryOrderInfoBean;
                if (TryCenterOrderDetailActivity.this.tryOrderInfoBean == null) {
                    return;
                }
                setInfo(TryCenterOrderDetailActivity.this.tryOrderInfoBean);
            }
        });
        // Fetched only after the observer is registered, because the result reaches setInfo solely
        // through the LiveData.
        getOrderInfo();
    }

    private void initEvent() {
        tvSubmit.setOnClickListener(this);
        tvFlagPics.setOnClickListener(this);
        ivCustomer.setOnClickListener(this);
    }

    private void setInfo(TryOrderInfoBean tryOrderInfoBean) {
        // A non-empty order_sn means the order was already submitted, so the form is shown
        // read-only with the saved values.
        if (tryOrderInfoBean.order != null && !StringUtils.isEmpty(tryOrderInfoBean.order.order_sn)) {
            etPhoneNum.setEnabled(false);
            etOrderNum.setEnabled(false);
            etZfbNum.setEnabled(false);
            etName.setEnabled(false);
            // Must be false before addPicList runs below, so the thumbnails are built without
            // delete buttons.
            enableEdit = false;
            etName.setText(tryOrderInfoBean.order.true_name);
            etPhoneNum.setText(tryOrderInfoBean.order.mobile);
            etZfbNum.setText(tryOrderInfoBean.order.zfb_account);
            etOrderNum.setText(tryOrderInfoBean.order.order_sn);
            rlSubmit.setVisibility(View.GONE);
            ivCustomer.setVisibility(View.VISIBLE);
            // Cleared before rebuilding, so a refetch after submission does not duplicate tiles.
            llPics.removeAllViews();
            if (!StringUtils.isEmpty(tryOrderInfoBean.order.order_pics)) {
                // order_pics holds a JSON array of URL strings; each URL becomes both a LocalMedia
                // for previews and a tile in the row.
                List<String> lists = GsonDealWith.parseList(tryOrderInfoBean.order.order_pics, String.class);
                currPicNum = 0;
                myPicList.clear();
                for (int i = 0; i < lists.size(); i++) {
                    String uploadUrl = lists.get(i);
                    LocalMedia localMedia = new LocalMedia();
                    localMedia.setPath(uploadUrl);
                    myPicList.add(localMedia);
                    addPicList(uploadUrl);
                }
            }
        } else {
            etPhoneNum.setEnabled(true);
            etOrderNum.setEnabled(true);
            etZfbNum.setEnabled(true);
            etName.setEnabled(true);
            enableEdit = true;
            if (tryOrderInfoBean.rule != null) {
                // Capped at 4 because each tile is a quarter of the row width; e.g. pic_max_num 6
                // gives 4, and 3 gives 3.
                maxPics = tryOrderInfoBean.rule.pic_max_num <= 4 ? tryOrderInfoBean.rule.pic_max_num : 4;
                // Adds the trailing add slot, which opens the photo picker when tapped.
                addPicList(null);
            }
            ivCustomer.setVisibility(View.GONE);
            rlSubmit.setVisibility(View.VISIBLE);
            // An order without an order_sn still prefills any saved values while the form stays
            // editable.
            if (tryOrderInfoBean.order != null) {
                etName.setText(tryOrderInfoBean.order.true_name);
                etPhoneNum.setText(tryOrderInfoBean.order.mobile);
                etZfbNum.setText(tryOrderInfoBean.order.zfb_account);
                etOrderNum.setText(tryOrderInfoBean.order.order_sn);
            }
        }
        // Titles and subtitles come from the rule and are applied in both modes.
        if (tryOrderInfoBean.rule != null && tryOrderInfoBean.rule.fill_fields != null) {
            setDefUI(tryOrderInfoBean.rule.fill_fields.pics, tvPicTitle, tvPicSubTitle);
            setDefUI(tryOrderInfoBean.rule.fill_fields.mobile, tvPhoneTitle, tvPhoneSubTitle);
            setDefUI(tryOrderInfoBean.rule.fill_fields.order_sn, tvOrderSnTitle, tvOrderSnSubTitle);
            setDefUI(tryOrderInfoBean.rule.fill_fields.zfb_account, tvZfbNumTitle, tvZfbNumSubTitle);
            setDefUI(tryOrderInfoBean.rule.fill_fields.true_name, tvNameTitle, tvNameSubTitle);
        }
    }

    /**
     * Returns without changes when the rule leaves a field undefined, so those labels keep their
     * current text.
     */
    private void setDefUI(TryOrderInfoBean.ItemBean itemBean, TextView tvTitle, TextView tvSubTitle) {
        if (itemBean == null || tvTitle == null || tvSubTitle == null) {
            return;
        }
        tvTitle.setText(itemBean.title);
        tvSubTitle.setText(itemBean.subtitle);
    }

    /**
     * Adds one tile to llPics. An empty url while editing creates the add slot, which is kept
     * last; any other url creates a thumbnail inserted before the add slot. Trace with maxPics 2:
     * [add] → pick → [pic1, add]; pick again → the row is now full, so the add slot is removed and
     * pic2 is appended → [pic1, pic2].
     */
    private void addPicList(String uploadUrl) {
        View view = View.inflate(this, R.layout.pic_list_item, null);
        RoundAngleImageView rImageView = view.findViewById(R.id.iv_icon);
        ImageView ivDel = view.findViewById(R.id.iv_del);
        // Fits four tiles across; e.g. on a 1080 px screen where 30 dp is 90 px, (1080 - 90) / 4 =
        // 247 px square tiles.
        int picWidth = (LocalDisplay.SCREEN_WIDTH_PIXELS - LocalDisplay.dp2px(30)) / 4;
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(picWidth, picWidth);
        view.setPadding(LocalDisplay.dp2px(4), LocalDisplay.dp2px(4), LocalDisplay.dp2px(4), LocalDisplay.dp2px(4));
        // When the row is full, the trailing "add" slot is dropped
        if (llPics.getChildCount() == maxPics) {
            llPics.removeViewAt(llPics.getChildCount() - 1);
        }
        if (StringUtils.isEmpty(uploadUrl) && enableEdit) {
            ivDel.setVisibility(View.GONE);
            rImageView.setImageResource(R.drawable.pp_5600_yywd_zjzp);
            llPics.addView(view, llPics.getChildCount(), params);
            rImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectPicture();
                }
            });
        } else {
            // Counted before the insert position is chosen, so reaching maxPics here means this
            // tile fills the row's last slot.
            currPicNum++;
            ImageLoaderNew.loadStringRes(rImageView, uploadUrl);
            if (enableEdit) {
                ivDel.setVisibility(View.VISIBLE);
            } else {
                ivDel.setVisibility(View.GONE);
            }
            // When this picture fills the row, the add slot was already removed above, so the tile
            // is appended; otherwise it goes at childCount - 1, just before the add slot. In an
            // empty row that index is -1, which ViewGroup.addView treats as appending.
            if (currPicNum == maxPics) {
                llPics.addView(view, llPics.getChildCount(), params);
            } else {
                llPics.addView(view, llPics.getChildCount() - 1, params);
            }
            rImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The preview always opens at the first picture, not at the tapped one.
                    TryoutPicPreviewActivity.startActivity(TryCenterOrderDetailActivity.this, myPicList, 0);
                }
            });
            ivDel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Keeps data and tiles in step: drops the matching LocalMedia, decrements the
                    // count and removes this tile.
                    delPic(uploadUrl);
                    currPicNum--;
                    llPics.removeView(view);
                    // Equal counts mean every child is a picture, i.e. the row was full with no
                    // add slot, so one is added back; e.g. [pic1, pic2] minus pic2 leaves
                    // currPicNum 1 and 1 child.
                    if (currPicNum == llPics.getChildCount()) {
                        addPicList(null);
                    }
                }
            });
        }
    }

    /**
     * Matches on the compress path, the same key selectPicture passes to addPicList, and removes
     * only the first match.
     */
    private void delPic(String uploadUrl) {
        if (StringUtils.isEmpty(uploadUrl)) {
            return;
        }
        for (int i = 0; i < myPicList.size(); i++) {
            if (uploadUrl.equals(myPicList.get(i).getCompressPath())) {
                myPicList.remove(i);
                return;
            }
        }
    }

    /**
     * Opens the picker for a single still image: GIFs are disabled, files may be up to 15 * 1024 *
     * 1024 = 15,728,640 bytes, and the output is compressed.
     */
    private void selectPicture() {
        PhotoSelectorManager
                .getInstance()
                .setGifMaxCount(0)
                .picMaxSize(15 * 1024 * 1024)
                .setCompress(true)
                .supportGif(false)
                .selectPhoto(this, 1, new PhotoSelectorManager.OnResultCallback() {
                    @Override
                    public void onResult(List<LocalMedia> result) {
                        // Only the first result gets a tile, keyed by its compress path, the same
                        // path that delPic and uploadImage match against.
                        addPicList(result.get(0).getCompressPath());
                        myPicList.addAll(result);
                    }
                });
    }

    /**
     * Uploads one compressed picture and records the returned URL on the matching myPicList entry;
     * each success rechecks whether all entries have upload paths and, if so, submits the order.
     * The loading dialog shown here is dismissed by uploadOrder's onAfter or by the failure branch
     * below.
     */
    private synchronized void uploadImage(final String filePath) {
        showLoadingDialog(this);
        if (TextUtils.isEmpty(filePath)) {
            return;
        }
        File file = new File(filePath);
        if (!file.exists()) {
            return;
        }
        PostRequest request = OkGo.<String>post(BaseDefine.host + BaseDefine.upload_picture);
        request.params("file", file);
        request.params("category", "diary");
        request.execute(new StringCallback() {
            @Override
            public void onBefore(BaseRequest request) {
                super.onBefore(request);
                // Submit stays disabled while the request runs, which blocks a second tap; onAfter
                // re-enables it.
                tvSubmit.setEnabled(false);
            }

            @Override
            public void onSuccess(String response, Call call, Response response1) {
                JSONObject jsonObject;
                try {
                    jsonObject = new JSONObject(response);
                    String ret = jsonObject.optString("ret");
                    // Any response other than ret "0" with a data array is dropped without a
                    // message, so that entry keeps no upload path and the order is not sent.
                    if (!"0".equals(ret) || !jsonObject.has("data") || !(jsonObject.get("data") instanceof JSONArray)) {
                        return;
                    }
                    // The uploaded picture's URL is the picture field of the first element in
                    // data.
                    String uploadUrl = jsonObject.optJSONArray("data").optJSONObject(0).optString("picture");
                    int listSize = myPicList.size();
                    for (int i = 0; i < listSize; i++) {
                        LocalMedia localMedia = myPicList.get(i);
                        if (filePath.equals(localMedia.getCompressPath())) {
                            localMedia.setUploadPath(uploadUrl);
                            break;
                        }
                    }
                    // With several uploads in flight, only the success that finds every entry
                    // filled triggers the submit; e.g. with two pictures, the first success still
                    // sees the second entry empty.
                    if (checkUploadDone()) {
                        uploadOrder();
                    }
                } catch (Exception e) {
                    // A malformed body, or a data array whose first element is not an object, ends
                    // up here.
                    Toast.makeText(TryCenterOrderDetailActivity.this, "图片上传失败！", Toast.LENGTH_SHORT).show();
                    dismissLoading(TryCenterOrderDetailActivity.this);
                }
            }

            @Override
            public void onAfter(String s, Exception e) {
                super.onAfter(s, e);
                tvSubmit.setEnabled(true);
            }
        });
    }

    /**
     * Sends the form as query parameters on a GET to submitTryOrder, with pics set to the JSON
     * array built by getPics; the nested casts restore the GetRequest type after each chained
     * params call.
     */
    private void uploadOrder() {
        GetRequest request =
                (GetRequest) ((GetRequest) ((GetRequest) ((GetRequest) ((GetRequest) ((GetRequest) OkGo.<String>get(BaseDefine.host + "/trycenter-goods/submitTryOrder")
                        .params("mvc", "1")
                        .params("try_id", tryId))
                        .params("pics", getPics()))
                        .params("mobile", etPhoneNum.getText().toString()))
                        .params("order_sn", etOrderNum.getText().toString()))
                        .params("true_name", etName.getText().toString()))
                        .params("zfb_account", etZfbNum.getText().toString());
        request.execute(new StringCallback() {
            @Override
            public void onBefore(BaseRequest request) {
                super.onBefore(request);
                tvSubmit.setEnabled(false);
            }

            @Override
            public void onSuccess(String response, Call call, Response response1) {
                LmbRequestResult<JSONObject> lmbRequestResult;
                try {
                    lmbRequestResult = ToolOthers.getJsonResult(response, JSONObject.class);
                } catch (Exception e) {
                    return;
                }
                LmbToast.makeText(TryCenterOrderDetailActivity.this, lmbRequestResult.msg, Toast.LENGTH_SHORT).show();
                if ("0".equals(lmbRequestResult.ret)) {
                    // Refetching returns the order with its order_sn, so setInfo switches the
                    // screen to read-only.
                    getOrderInfo();
                }
            }

            @Override
            public void onAfter(String s, Exception e) {
                super.onAfter(s, e);
                tvSubmit.setEnabled(true);
                // Closes the loading dialog opened by uploadImage, whatever the outcome.
                dismissLoading(TryCenterOrderDetailActivity.this);
            }
        });
    }

    /**
     * Serializes the upload paths in myPicList order; e.g. two pictures give ["u1","u2"], and an
     * empty list gives [].
     */
    private String getPics() {
        JSONArray array = new JSONArray();
        int listSize = myPicList.size();
        for (int i = 0; i < listSize; i++) {
            array.put(myPicList.get(i).getUploadPath());
        }
        return array.toString();
    }

    /**
     * Returns true only when every entry has a non-empty upload path; an empty list counts as
     * done.
     */
    private synchronized boolean checkUploadDone() {
        boolean flag = true;
        int listSize = myPicList.size();
        for (int i = 0; i < listSize; i++) {
            LocalMedia localMedia = myPicList.get(i);
            if (StringUtils.isEmpty(localMedia.getUploadPath())) {
                flag = false;
                break;
            }
        }
        return flag;
    }

    /**
     * Validation runs in a fixed order and stops at the first failure, showing a toast with the
     * rule's title for that field.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v == tvSubmit) {
            if (tryOrderInfoBean == null) {
                return;
            }
            // Without fill_fields there is nothing to validate against, so submit does nothing.
            if (tryOrderInfoBean.rule == null || tryOrderInfoBean.rule.fill_fields == null) {
                return;
            }
            if (!checkNotNull(tryOrderInfoBean.rule.fill_fields.mobile, etPhoneNum)) {
                LmbToast.makeText(TryCenterOrderDetailActivity.this, "请填写" + tryOrderInfoBean.rule.fill_fields.mobile.title, Toast.LENGTH_SHORT).show();
                return;
            }
            if (!checkNotNull(tryOrderInfoBean.rule.fill_fields.order_sn, etOrderNum)) {
                LmbToast.makeText(TryCenterOrderDetailActivity.this, "请填写" + tryOrderInfoBean.rule.fill_fields.order_sn.title, Toast.LENGTH_SHORT).show();
                return;
            }
            if (!checkNotNull(tryOrderInfoBean.rule.fill_fields.zfb_account, etZfbNum)) {
                LmbToast.makeText(TryCenterOrderDetailActivity.this, "请填写" + tryOrderInfoBean.rule.fill_fields.zfb_account.title, Toast.LENGTH_SHORT).show();
                return;
            }
            if (!checkNotNull(tryOrderInfoBean.rule.fill_fields.true_name, etName)) {
                LmbToast.makeText(TryCenterOrderDetailActivity.this, "请填写" + tryOrderInfoBean.rule.fill_fields.true_name.title, Toast.LENGTH_SHORT).show();
                return;
            }
            if (tryOrderInfoBean.rule.fill_fields.pics != null
                    && tryOrderInfoBean.rule.fill_fields.pics.is_must_fill == 1) {
                if (myPicList.isEmpty()) {
                    LmbToast.makeText(TryCenterOrderDetailActivity.this, "请上传订单截图", Toast.LENGTH_SHORT).show();
                    return;
                }
            }
            // The phone format check applies even when mobile is not marked as required.
            if (!ToolString.isMobileNO(etPhoneNum.getText().toString())) {
                LmbToast.makeText(TryCenterOrderDetailActivity.this, "手机号码格式不对,请重新输入", Toast.LENGTH_SHORT).show();
                return;
            }
            // The order is sent only from an upload callback, so submission begins with the
            // picture uploads.
            uploadImages(myPicList);
        } else if (v == tvFlagPics) {
            if (tryOrderInfoBean == null || tryOrderInfoBean.flag_pics == null || tryOrderInfoBean.flag_pics.isEmpty()) {
                return;
            }
            // Flag pictures are server URLs, wrapped as LocalMedia paths for the shared preview
            // screen.
            List<LocalMedia> mediaList = new ArrayList<>();
            for (int i = 0; i < tryOrderInfoBean.flag_pics.size(); i++) {
                LocalMedia localMedia = new LocalMedia();
                localMedia.setPath(tryOrderInfoBean.flag_pics.get(i));
                mediaList.add(localMedia);
            }
            TryoutPicPreviewActivity.startActivity(TryCenterOrderDetailActivity.this, mediaList, 0);
        } else if (v == ivCustomer) {
            // customer is turned into a String by concatenation before it is passed on.
            AppManagerWrapper.getInstance().getAppManger().startSendSecretSmsNew(TryCenterOrderDetailActivity.this, tryOrderInfoBean.customer + "", "", "");
        }
    }

    /**
     * Starts one upload per picture without waiting for the others; uploadImage detects completion
     * through checkUploadDone.
     */
    private void uploadImages(List<LocalMedia> localMediaList) {
        if (!localMediaList.isEmpty()) {
            for (int i = 0; i < localMediaList.size(); i++) {
                uploadImage(localMediaList.get(i).getCompressPath());
            }
        }
    }

    /**
     * Failed requests and parse errors are ignored; only ret "0" with data updates the screen.
     */
    private void getOrderInfo() {
        OkGo.<String>get(BaseDefine.host + "/trycenter-goods/tryOrderInfo").params("mvc", "1").params("try_id", tryId).execute(new StringCallback() {
            @Override
            public void onSuccess(String response, Call call, Response response1) {
                LmbRequestResult<JSONObject> lmbRequestResult;
                try {
                    lmbRequestResult = ToolOthers.getJsonResult(response, JSONObject.class);
                } catch (Exception e) {
                    return;
                }
                if ("0".equals(lmbRequestResult.ret) && lmbRequestResult.data != null) {
                    // postValue hands the parsed bean to the observer registered in onCreate, on
                    // the main thread.
                    mutableLiveData.postValue(GsonDealWith.parseStringData(lmbRequestResult.data.toString(), TryOrderInfoBean.class));
                }
            }
        });
    }

    /**
     * Initialized with the instance, before onCreate registers its observer, even though it is
     * declared below the methods.
     */
    private MutableLiveData<TryOrderInfoBean> mutableLiveData = new MutableLiveData<>();

    /**
     * Returns false only when the rule marks the field as required (is_must_fill == 1) and the
     * trimmed text is empty, e.g. "  "; an undefined rule item passes.
     */
    private boolean checkNotNull(TryOrderInfoBean.ItemBean itemBean, EditText editText) {
        if (itemBean == null || editText == null) {
            return true;
        }
        if (itemBean.is_must_fill == 1) {
            String content = editText.getText() == null ? "" : editText.getText().toString();
            if (StringUtils.isEmpty(content.trim())) {
                return false;
            }
        }
        return true;
    }

    /**
     * Passes try_id under the "tryId" key that onCreate reads; does nothing for a null context.
     */
    public static void startActivity(Context context, String try_id) {
        if (context == null)
            return;
        Intent intent = new Intent(context, TryCenterOrderDetailActivity.class);
        intent.putExtra("tryId", try_id);
        context.startActivity(intent);
    }
}
