/*
 * Runs the multi-step screen where a user writes and submits a tryout report. In the normal mode,
 * steps 1 to 3 are three edit pages and step 4 is a success page. When the server's example data
 * sets is_simplify, a single page is used instead, with tag chips and a live counter of missing
 * text and pictures. onCreate fetches the goods detail, which chains into getReportModel for tips,
 * minimum lengths, tags and the mode. The Next button validates the page, then scaleAndJoinImages
 * merges and uploads its pictures on executorService, deduplicating uploads by MD5 through
 * UploadImgDBManager, and advances editStep. The final commit serializes everything through
 * toJsonObject. editStep is shared by paging, picture selection, merging and back handling.
 */
package com.lanravo.MaMaHelp.tryout.lib_trycenter;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapRegionDecoder;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Editable;
import android.text.Spanned;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.luck.picture.lib.model.PhotoSelectorManager;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.convert.StringConvert;
import com.lzy.okgo.request.BaseRequest;
import com.lzy.okgo.request.GetRequest;
import com.lzy.okgo.request.PostRequest;
import com.lanravo.MaMaHelp.base.LmbBaseActivity;
import com.lanravo.MaMaHelp.base.tryout.TryoutTools;
import com.lanravo.base.AppManagerWrapper;
import com.lanravo.base.BaseDefine;
import com.lanravo.base.LocalDisplay;
import com.lanravo.base.db.UploadImgDBManager;
import com.lanravo.base.jsons.LmbRequestResult;
import com.lanravo.base.utils.AnalyticsEvent;
import com.lanravo.base.utils.AndroidBug5497Workaround;
import com.lanravo.base.view.EmojiView;
import com.lanravo.base.view.SoftKeyboardStateHelper;
import com.lanravo.base.widget.ClickScreenToReload;
import com.lanravo.base.widget.EmojiUtils;
import com.lanravo.base.widget.LmbEditText;
import com.lanravo.lib_topic.view.FlowLayout;
import com.lanravo.lib_tryoutcenter.R;
import com.lanravo.lib_tryoutcenter.TryoutCenterDefine;
import com.lanravo.mallLib.MaMaHelp.base.utils.Logcat;
import com.lanravo.mallLib.base.view.MyRatingBar;
import com.lanravo.skin.SkinUtil;
import com.lanravo.utils.ToolCodes;
import com.lanravo.utils.ToolDate;
import com.lanravo.utils.ToolOthers;
import com.lanravo.utils.ToolPhoneInfo;
import com.lanravo.utils.ToolSoftInput;
import com.yalantis.ucrop.entity.LocalMedia;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements ImgPicDel so that a grid adapter, once handed this activity through setSimplify, can
 * report its current picture count back through notifyPicNum.
 */
public class TryoutReportEditActivity extends LmbBaseActivity implements TryoutReportEditGridAdapter.ImgPicDel {
    private Context _context = null;

    private TextView TryoutReportSee, TryoutReportSeeMore, backBtn, nextBtn,editModelShowBtn;
    private ImageView backIV, insert_pic, emoji_iv;
    private RelativeLayout rl_simplify_bottom;
    private EmojiView emoji_container;
    /**
     * 当前页面的步骤
     */
    private int editStep = 1;
    /**
     * Star value read from ratingBarReport at each validation and sent as "star" in the comment
     * JSON.
     */
    private float rating = 0;
    /**
     * Topic id of an example report for this goods, from getReportModel; "0" or empty hides
     * editModelShowBtn, otherwise the button opens that topic.
     */
    private String reportModelTid = "";
    /**
     * Pictures chosen for step 1, which is also the single page of simplify mode. The picker
     * receives this list as its preselection, and mAdapterA wraps the same instance, so onResult
     * refills it in place instead of replacing it.
     */
    private List<LocalMedia> imageChoseA = new ArrayList<>();
    private List<LocalMedia> imageChoseB = new ArrayList<>();
    /**
     * imageA is the local path of the merged step-1 picture, set only after the merge and all
     * uploads succeed; deleteUpdatedImgs removes that file after a successful submit.
     */
    private String title = "", contentA = "", imageA = "";
    /**
     * Minimum non-whitespace length for step 1 text, 50 unless the server sends onefloorlength; in
     * simplify mode it also seeds limitTextNum.
     */
    private int minFontLengthA = 50;
    private String contentB = "";
    private String imageB = "";
    private int minFontLengthB = 30;
    /**
     * Closing text of step 3, captured by checkCommitData and sent as floor3 content.
     */
    private String contentE = "";
    private int minFontLengthC = 30;
    private String catid;
    /**
     * Topic id returned by a successful submit; the TryoutReportSee button opens it.
     */
    private String reportTid = "";
    private String exchange_id;
    /**
     * Goods detail parsed from the detail request; commitReport refuses to submit while it is null
     * or has an empty id.
     */
    private TryoutGoodsBaseInfo dayItem;
    /**
     * True while that step's pictures still need merging and uploading. scaleAndJoinImages clears
     * the flag on success and the picker sets it again on every new selection. While false, the
     * old merged file is reused instead of rebuilt.
     */
    private boolean isAChange = true, isBChange = true;
    private GridView report_edit_a_img_gv, report_edit_b_img_gv;
    /**
     * Built lazily in bindPageImages, one per step, each bound to the matching shared selection
     * list.
     */
    private TryoutReportEditGridAdapter mAdapterA, mAdapterB;
    private LmbEditText report_edit_a_content;
    private EditText report_edit_a_titile, report_edit_b_content,
            report_edit_e_content;
    private MyRatingBar ratingBarReport;
    private LinearLayout page_edit_a, page_edit_b, page_edit_e, page_edit_succ,
            bottom_btn_ll;
    /**
     * Local cache keyed by file MD5 and holding uploaded-picture records; it is checked before
     * every upload so that unchanged pictures are not sent twice.
     */
    private UploadImgDBManager mUploadPicDBHandle;
    private TextView report_edit_a_tips, report_edit_b_tips, report_edit_e_tips,
            txt_details_text;
    private ScrollView sc_layout;

    private FlowLayout fl_layout;
    /**
     * Set from the example response's is_simplify == "1"; switches paging, validation, picture
     * limits and submission to the single-page flow.
     */
    private boolean isSimplify = false;
    private ImageView iv_simplify_pic;
    /**
     * Pictures still missing to reach three, never below zero; shown by showNumPic.
     */
    private int diffNum = 3;
    private TextView mTxt_text_num_src_num;
    /**
     * Required text length in simplify mode, copied from minFontLengthA when the mode is enabled.
     */
    private int limitTextNum;
    /**
     * Dual-purpose counter: while text is short it holds the characters still missing, once enough
     * is typed it holds the typed count (see afterTextChanged).
     */
    private int currentTextNum;
    /**
     * True when the server's tags_opt is "1"; the simplify check then demands at least one
     * inserted tag.
     */
    private boolean isNeedSelectTag = false;
    private LinearLayout pic_ll;
    /**
     * Loading overlay shown while the goods detail and example requests run, hidden in the example
     * request's onAfter.
     */
    private ClickScreenToReload mClickScreenToReload;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setUnAutoShowReload();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lmall_tryout_report_edit);
        AndroidBug5497Workaround.assistActivity(this);
        _context = this;
        mClickScreenToReload = getClickToReload();
        // Opens the upload cache on the application context, so it does not hold this activity.
        mUploadPicDBHandle = new UploadImgDBManager(AppManagerWrapper.getInstance().getmApplication());
        // Views must exist before the requests below start, because their callbacks write into the
        // title, tips and hint fields.
        initViews();
        if (getIntent().getStringExtra("catid") != null) {
            catid = getIntent().getStringExtra("catid");
        }
        if (getIntent().hasExtra("tryoutid")) {
            String tryoutId = getIntent().getStringExtra("tryoutid");
            if(!TextUtils.isEmpty(tryoutId)){
                // Only a non-empty tryoutid starts loading. Without it dayItem stays null and
                // commitReport later refuses with a toast.
                getGoodsInfo(tryoutId);
            }

        }

        if (getIntent().hasExtra("exchange_id")) {
            exchange_id = getIntent().getStringExtra("exchange_id");
        }
        // Renders step 1 in the normal layout; if the example response later enables simplify
        // mode, getReportModel renders the page again.
        showPageAsStep();
    }

    @Override
    protected void initViews() {
        RelativeLayout rl_toprl = (RelativeLayout) findViewById(R.id.topRL);
        sc_layout = (ScrollView) findViewById(R.id.sc_layout);
        fl_layout = (FlowLayout) findViewById(R.id.fl_layout);
        backIV = (ImageView) findViewById(R.id.backIV);
        backIV.setOnClickListener(this);
        backBtn = (TextView) findViewById(R.id.backBtn);
        backBtn.setOnClickListener(this);
        nextBtn = (TextView) findViewById(R.id.nextBtn);
        nextBtn.setOnClickListener(this);
        insert_pic = (ImageView) findViewById(R.id.insert_pic);
        insert_pic.setOnClickListener(this);
        emoji_iv = (ImageView) findViewById(R.id.emoji_iv);
        emoji_iv.setOnClickListener(this);
        page_edit_a = (LinearLayout) findViewById(R.id.page_edit_a);
        page_edit_b = (LinearLayout) findViewById(R.id.page_edit_b);
        page_edit_e = (LinearLayout) findViewById(R.id.page_edit_e);
        page_edit_succ = (LinearLayout) findViewById(R.id.page_edit_succ);

        // On screens taller than 480 px the success page is stretched to fill the space below the
        // top bar, e.g. 1920 − 120 = 1800 px for a 120 px bar.
        if (LocalDisplay.SCREEN_HEIGHT_PIXELS > 480) {
            RelativeLayout.LayoutParams rl_toprl_params = (RelativeLayout.LayoutParams) rl_toprl.getLayoutParams();
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) page_edit_succ.getLayoutParams();
            params.height = LocalDisplay.SCREEN_HEIGHT_PIXELS - rl_toprl_params.height;
            page_edit_succ.setLayoutParams(params);
        }


        bottom_btn_ll = (LinearLayout) findViewById(R.id.bottom_btn_ll);
        pic_ll = (LinearLayout) findViewById(R.id.pic_ll);
        emoji_container = (EmojiView) findViewById(R.id.emoji_container);
        editModelShowBtn = (TextView) findViewById(R.id.editModelShowBtn);
        editModelShowBtn.setOnClickListener(this);
        ratingBarReport = (MyRatingBar) findViewById(R.id.ratingBarReport);
        // Rating starts at five stars; checkCommitData reads whatever the user leaves.
        ratingBarReport.setRating(5);

        report_edit_a_titile = (EditText) findViewById(R.id.report_edit_a_titile);
        report_edit_a_content = (LmbEditText) findViewById(R.id.report_edit_a_content);
        report_edit_a_img_gv = (GridView) findViewById(R.id.report_edit_a_img_gv);
        // A fresh list is made here before any adapter is built, so each adapter created later
        // wraps this same instance.
        imageChoseA = new ArrayList<>();
        report_edit_a_tips = (TextView) findViewById(R.id.report_edit_a_tips);

        report_edit_b_content = (EditText) findViewById(R.id.report_edit_b_content);
        report_edit_b_img_gv = (GridView) findViewById(R.id.report_edit_b_img_gv);
        imageChoseB = new ArrayList<>();
        report_edit_b_tips = (TextView) findViewById(R.id.report_edit_b_tips);

        report_edit_e_content = (EditText) findViewById(R.id.report_edit_e_content);

        // One helper handles both events: focus changes bind the emoji panel to the focused field,
        // and clicks hide the panel so the keyboard can take over.
        report_edit_a_titile.setOnFocusChangeListener(new onFocusChanged(report_edit_a_titile));
        report_edit_a_titile.setOnClickListener(new onFocusChanged(report_edit_a_titile));
        report_edit_a_content.setOnFocusChangeListener(new onFocusChanged(report_edit_a_content));
        report_edit_a_content.setOnClickListener(new onFocusChanged(report_edit_a_content));
        report_edit_b_content.setOnFocusChangeListener(new onFocusChanged(report_edit_b_content));
        report_edit_b_content.setOnClickListener(new onFocusChanged(report_edit_b_content));
        report_edit_e_content.setOnFocusChangeListener(new onFocusChanged(report_edit_e_content));
        report_edit_e_content.setOnClickListener(new onFocusChanged(report_edit_e_content));
        report_edit_e_tips = (TextView) findViewById(R.id.report_edit_e_tips);

        TryoutReportSee = (TextView) findViewById(R.id.TryoutReportSee);
        TryoutReportSee.setOnClickListener(this);
        TryoutReportSeeMore = (TextView) findViewById(R.id.TryoutReportSeeMore);
        TryoutReportSeeMore.setOnClickListener(this);

        mTxt_text_num_src_num = (TextView) findViewById(R.id.txt_text_num_src_num);
        txt_details_text = (TextView) findViewById(R.id.txt_details_text);
        iv_simplify_pic = (ImageView) findViewById(R.id.iv_simplify_pic);
        rl_simplify_bottom = (RelativeLayout) findViewById(R.id.rl_simplify_bottom);
        iv_simplify_pic.setOnClickListener(this);

        new SoftKeyboardStateHelper(sc_layout);
    }

    /*************把相关联的输入法关闭*****************/
    private void setLLGone() {
        // Closes both the soft keyboard and the emoji panel; it is called before any navigation so
        // that neither stays over the next page.
        ToolSoftInput.hideInputBoard(TryoutReportEditActivity.this);
        if (emoji_container != null) {
            emoji_container.setVisibility(View.GONE);
        }
    }

    /***返回上一页*****/
    private void doBack() {
        // On step 1 the activity closes at once when title, text and pictures are all empty,
        // otherwise after a confirm dialog. title and contentA are the values captured by the last
        // validation, while the picture list is live.
        if (editStep == 1) {
            if (TextUtils.isEmpty(title) && TextUtils.isEmpty(contentA) && (imageChoseA == null || ((imageChoseA != null) && imageChoseA.size() <= 0))) {
                TryoutReportEditActivity.this.finish();
            } else {
                AlertDialog ad;
                ad = new AlertDialog.Builder(TryoutReportEditActivity.this)
                        .setMessage("确定返回上一步？您填写的内容将不会被保存，请再次确认")
                        .setPositiveButton("确定",
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        TryoutReportEditActivity.this.finish();
                                    }
                                }
                        )
                        .setNegativeButton("取消",
                                new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialog,
                                                        int which) {
                                        dialog.dismiss();
                                    }
                                }
                        )
                        .create();
                ad.show();
            }
        } else {
            // Leaving the success page records analytics event "3" and broadcasts
            // refresh_my_exchange_list_data before finishing.
            if (editStep == 4) {// 完成相关操作
                AnalyticsEvent.collectTryoutReportEdit(_context, "3");
                LocalBroadcastManager.getInstance(TryoutReportEditActivity.this).sendBroadcast(new Intent("refresh_my_exchange_list_data"));
                TryoutReportEditActivity.this.finish();
            } else if (editStep > 1) {
                editStep--;
                showPageAsStep();
            }
        }
    }

    private void showTopic(String tid) {
        // Opens the topic detail screen for tid through the app manager.
        AppManagerWrapper.getInstance().getAppManger().startTopicDetail(this, tid, 0, 21);
    }

    /**
     * 显示指定的步骤界面
     */
    private void showPageAsStep() {
        //simplify true简版 false 普通版
        if (!isSimplify) {
            // Normal mode: all pages are hidden first and then only the current step's page is
            // shown, so switching steps never leaves two pages visible.
            rl_simplify_bottom.setVisibility(View.GONE);

            page_edit_a.setVisibility(View.GONE);
            page_edit_b.setVisibility(View.GONE);
            page_edit_e.setVisibility(View.GONE);
            page_edit_succ.setVisibility(View.GONE);
            bottom_btn_ll.setVisibility(View.VISIBLE);
            pic_ll.setVisibility(View.VISIBLE);
            nextBtn.setVisibility(View.VISIBLE);
            if (editStep == 1) {
                page_edit_a.setVisibility(View.VISIBLE);
                backIV.setVisibility(View.GONE);
                backBtn.setText("取消");
                nextBtn.setText("下一步");
            } else if (editStep == 2) {
                page_edit_b.setVisibility(View.VISIBLE);
                backIV.setVisibility(View.VISIBLE);
                backBtn.setText("上一步");
                nextBtn.setText("下一步");
            } else if (editStep == 3) {
                page_edit_e.setVisibility(View.VISIBLE);
                backIV.setVisibility(View.VISIBLE);
                backBtn.setText("上一步");
                nextBtn.setText("提交");
                // Step 3 has no pictures, so the picture toolbar is hidden there.
                pic_ll.setVisibility(View.GONE);
            } else if (editStep == 4) {
                page_edit_succ.setVisibility(View.VISIBLE);
                bottom_btn_ll.setVisibility(View.GONE);
                backIV.setVisibility(View.VISIBLE);
                backBtn.setText("上一步");
                nextBtn.setVisibility(View.GONE);
            }
            // Refreshes the grid and counter for steps 1 and 2; later steps have no grid.
            bindPageImages();
        } else {
            // Simplify mode always shows page A with the simplified bottom bar and a red submit
            // button; emoji input is hidden and the text and picture counter is shown.
            rl_simplify_bottom.setVisibility(View.VISIBLE);
            bottom_btn_ll.setVisibility(View.GONE);
            page_edit_a.setVisibility(View.VISIBLE);
            page_edit_b.setVisibility(View.GONE);
            page_edit_e.setVisibility(View.GONE);
            page_edit_succ.setVisibility(View.GONE);
            pic_ll.setVisibility(View.VISIBLE);
            nextBtn.setVisibility(View.VISIBLE);
            nextBtn.setText("提交");
            nextBtn.setTextColor(SkinUtil.getColorByName("red_1"));
            emoji_iv.setVisibility(View.GONE);
            mTxt_text_num_src_num.setVisibility(View.VISIBLE);
        }

    }

    /**
     * 合并图片
     */
    private void scaleAndJoinImages(final List<LocalMedia> _images, final String mergeImgPath) {
        // The progress bar counts pictures, so its maximum is the number of selected images and
        // each confirmed upload moves it one step.
        final ProgressDialog sendProgress = new ProgressDialog(this);
        sendProgress.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        sendProgress.setTitle("正在处理图片");
        sendProgress.setMax(_images.size());
        sendProgress.setCancelable(false);
        sendProgress.setProgress(0);
        sendProgress.setCanceledOnTouchOutside(false);
        sendProgress.setIndeterminate(false);
        sendProgress.show();

        executorService.execute(new Runnable() {
            @Override
            public void run() {
                // The current step picks which change flag applies; in simplify mode editStep
                // stays 1 until here, so the step-1 flag is used.
                boolean isChange = editStep == 1 ? isAChange : isBChange;
                // Reuses the previous merged file when nothing changed and a path is known.
                // Otherwise it builds a new name under TryoutCenterDefine.msgfileName from the
                // current time to the second, so repeated merges do not collide.
                String targetPath = (!isChange && !TextUtils.isEmpty(mergeImgPath)) ? mergeImgPath : TryoutCenterDefine.msgfileName
                        + "/" + ToolDate.getDate(new Date().getTime(), "yyyyMMddHHmmss") + ".png";
                // Only a changed selection is merged again; otherwise the earlier merged file is
                // hashed and looked up as it is.
                if (isChange) {
                    Bitmap bitmap = mergeImg(_images);
                    if (bitmap == null) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                showShortToast("图片合并失败!");
                                sendProgress.dismiss();
                            }
                        });
                        return;
                    }
                    File targetFile = new File(targetPath);
                    try {
                        // Creates the parent folder and an empty target file when missing. A
                        // failure only shows a toast here; the existence and length check after
                        // writing decides whether to stop.
                        if (!targetFile.exists()) {
                            File parent = new File(TryoutCenterDefine.msgfileName);
                            boolean result = true;
                            if (!parent.exists()) {
                                result = parent.mkdirs();
                            }
                            result = result && targetFile.createNewFile();
                            if (!result) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        showShortToast("文件创建失败，请检查储存卡是否已满!");
                                    }
                                });
                            }
                        }
                        FileOutputStream fos = new FileOutputStream(targetFile);
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                        fos.flush();
                        fos.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                showShortToast("文件不存在!");
                            }
                        });
                    } finally {
                        // The merged bitmap can be large, so it is recycled whether or not writing
                        // succeeded.
                        bitmap.recycle();
                    }
                    // A missing or zero-length output means nothing usable was written, so the
                    // process stops before any upload.
                    if (!targetFile.exists() || targetFile.length() == 0) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                showShortToast("合并图片文件不存在!");
                                sendProgress.dismiss();
                            }
                        });
                        return;
                    }
                }

                // The file's MD5 is the key used to look up and record its uploaded URL.
                String hash = getHash(targetPath);
                if (TextUtils.isEmpty(hash)) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showShortToast("合并图片文件hash不存在!");
                            sendProgress.dismiss();
                        }
                    });
                    return;
                }

                //合并图片未上传过时进行上传
                String imgUrl = getImgUrl(hash);
                // Uploads the merged picture only when the cache has no URL for its hash; a cached
                // picture counts as already uploaded.
                if (TextUtils.isEmpty(imgUrl)) {
                    if (!postPicture(targetPath, hash)) {
                        showShortToast("图片上传失败,请检查网络!");
                        sendProgress.dismiss();
                        return;
                    }
                }

                // Each chosen picture is then checked one by one. The cache key is the hash of the
                // original path, while the uploaded file is the compressed one; toJsonObject later
                // looks URLs up by the same original-path hash.
                for (int i = 0; i < _images.size(); i++) {
                    LocalMedia localMedia = _images.get(i);
                    hash = getHash(localMedia.getPath());
                    // A null hash means the original file could not be read, so the user is told
                    // the picture was deleted and the process stops.
                    if (TextUtils.isEmpty(hash)) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                showShortToast("图片已删除!");
                                sendProgress.dismiss();
                            }
                        });
                        return;
                    }

                    //判断是否已上传过
                    imgUrl = getImgUrl(hash);
                    if (TextUtils.isEmpty(imgUrl)) {//判断图片路径地址如果不为空则不上传
                        if (!postPicture(localMedia.getCompressPath(), hash)) {//返回值为false时上传失败
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    showShortToast("图片上传失败!");
                                    sendProgress.dismiss();
                                }
                            });
                            return;
                        } else {
                            // Progress is one-based, so finishing the third picture shows 3 of the
                            // maximum.
                            final int _index = i + 1;
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    sendProgress.setProgress(_index);
                                }
                            });
                        }
                    } else {
                        final int _index = i + 1;
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                sendProgress.setProgress(_index);
                            }
                        });
                    }
                }
                // Forces the bar to full once every picture has a URL.
                sendProgress.setProgress(sendProgress.getMax());
                // Records success for the current step: clears its change flag and keeps the
                // merged path so that returning with the same selection skips the merge.
                if (editStep == 1) {
                    isAChange = false;
                    imageA = targetPath;
                } else {
                    isBChange = false;
                    imageB = targetPath;
                }
                // Advances the step. In simplify mode the commit follows at once, and a successful
                // commit moves to step 4 itself.
                editStep++;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        sendProgress.dismiss();
                        //简版判断
                        if (isSimplify) {
                            commitReport();
                        } else {
                            showPageAsStep();
                        }
                    }
                });
            }
        });
    }

    /**
     * Returns the file's MD5 from ToolCodes, or null when hashing throws, for example on a missing
     * file; callers treat null or empty as unusable.
     */
    private String getHash(String path) {
        String hash = null;
        try {
            hash = ToolCodes.getFileHashByMD5(path);
        } catch (Exception e) {
            if (BaseDefine.DEBUG) {
                e.printStackTrace();
            }
        }
        return hash;
    }


    /**
     * Looks up a cached upload by hash and expects a JSON object whose picJson array's first entry
     * holds an "original" URL. It returns "" when there is no record, the array is empty, parsing
     * fails or that key is absent.
     */
    private String getImgUrl(String hash) {
        String uploadedJson = mUploadPicDBHandle.findUploadedImgByPath(null, hash);
        if (!TextUtils.isEmpty(uploadedJson)) {
            JSONObject jsonObject;
            try {
                jsonObject = new JSONObject(uploadedJson);
                JSONArray jsonArray = jsonObject.optJSONArray("picJson");
                if (jsonArray.length() > 0) {
                    jsonObject = jsonArray.optJSONObject(0);
                }else
                    jsonObject = null;
            } catch (JSONException e) {
                jsonObject = null;
                if (BaseDefine.DEBUG) {
                    e.printStackTrace();
                }
            }
            if (jsonObject != null && jsonObject.has("original")) {
                return jsonObject.optString("original");
            }
        }
        return "";
    }

    /**
     * Creates each step's adapter on first use and only notifies it afterwards. The adapter's add
     * button opens the picker for the current step.
     */
    private void bindPageImages() {
        if (editStep == 1) {
            if (mAdapterA == null) {
                mAdapterA = new TryoutReportEditGridAdapter(TryoutReportEditActivity.this, imageChoseA, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startSelectPic();
                    }
                });
                report_edit_a_img_gv.setAdapter(mAdapterA);
            } else {
                mAdapterA.notifyDataSetChanged();
            }
            // Passes the mode and this activity as the adapter's callback so that picture count
            // changes reach notifyPicNum.
            mAdapterA.setSimplify(isSimplify, TryoutReportEditActivity.this);
            // Pictures still missing to reach three, floored at zero: one chosen gives 2, four
            // chosen gives 0.
            diffNum = 3 - imageChoseA.size() >= 0 ? 3 - imageChoseA.size() : 0;
            showNumPic();
        } else if (editStep == 2) {
            if (mAdapterB == null) {
                mAdapterB = new TryoutReportEditGridAdapter(TryoutReportEditActivity.this, imageChoseB, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startSelectPic();
                    }
                });
                report_edit_b_img_gv.setAdapter(mAdapterB);
            } else {
                mAdapterB.notifyDataSetChanged();
            }
        }
    }

    /**
     * Removes every whitespace character, so "a b\nc" becomes "abc". Length checks therefore count
     * only visible characters, and a null input yields "".
     */
    private String replaceBlank(String str) {
        String dest = "";
        if (str != null) {
            Pattern p = Pattern.compile("\\s*|\t|\r|\n");
            Matcher m = p.matcher(str);
            dest = m.replaceAll("");
        }

        return dest;
    }

    /**
     * 校验发表的内容是否合法
     */
    private boolean checkCommitData() {
        // Re-reads every field on each call, so values edited on an earlier page are captured
        // again before the current page is checked.
        rating = ratingBarReport.getRating();
        title = replaceBlank(report_edit_a_titile.getText().toString());

        contentA = replaceBlank(report_edit_a_content.getText().toString());
        contentB = replaceBlank(report_edit_b_content.getText().toString());
        contentE = replaceBlank(report_edit_e_content.getText().toString());
        if (title == null || title.length() == 0) {
            title = "";
        }
        if (contentA == null || contentA.length() == 0) {
            contentA = "";
        }
        if (contentB == null || contentB.length() == 0) {
            contentB = "";
        }
        if (contentE == null || contentE.length() == 0) {
            contentE = "";
        }
        if (imageChoseA == null) {
            imageChoseA = new ArrayList<>();
        }
        if (imageChoseB == null) {
            imageChoseB = new ArrayList<>();
        }
        // Step 1 needs a title, at least minFontLengthA visible characters and four pictures, the
        // picker's normal maximum. Step 2 needs its own length and at least three pictures. Step 3
        // needs only text. Any other step fails.
        if (editStep == 1) {
            if (title.length() == 0) {
                showShortToast("请输入标题");
                return false;
            }
            if (contentA.length() < minFontLengthA) {
                showShortToast("请输入" + minFontLengthA + "字以上的描述");
                return false;
            }
            if (imageChoseA.size() < 4) {
                showShortToast("上传图片数量需为4张");
                return false;
            }
        } else if (editStep == 2) {
            if (contentB.length() < minFontLengthB) {
                showShortToast("请输入" + minFontLengthB + "字以上的描述");
                return false;
            }
            if (imageChoseB.size() < 3) {
                showShortToast("上传图片数量需为3-4张");
                return false;
            }
        } else if (editStep == 3) {
            if (contentE.length() < minFontLengthC) {
                showShortToast("请输入" + minFontLengthC + "字以上的描述");
                return false;
            }
        } else {
            return false;
        }
        return true;
    }

    private void getGoodsInfo(String id) {

        // Loads the goods detail from the mall host with the try id and category.
        GetRequest request = OkGo.get(BaseDefine.mall_host + "/api-trycenter-goods/detail")
                .params("id", id)
                .params("catid", catid);
        request.execute(new StringCallback() {
            @Override
            public void onBefore(BaseRequest request) {
                super.onBefore(request);
                // Shows the loading overlay; it is hidden only when the chained example request
                // finishes.
                mClickScreenToReload.setLoading();
                mClickScreenToReload.setVisibility(View.VISIBLE);
            }

            @Override
            public void onSuccess(String TryOutDetailRequestResultRequestResult, Call call, Response response) {
                LmbRequestResult<JSONObject> result =ToolOthers.getJsonResult(TryOutDetailRequestResultRequestResult, JSONObject.class);
                // A ret of "0" with data fills dayItem, pre-fills the title as "[试用报告]" plus the
                // goods name, and chains the example request. Any other result closes the screen,
                // showing the server message when there is one.
                if ("0".equals(result.ret) && result.data != null) {
                    dayItem = TryoutGoodsBaseInfo.parseJsonData(result.data);
                    report_edit_a_titile.setText(String.format(Locale.getDefault(), "[试用报告]%s", dayItem.goods_name));
                    getReportModel(dayItem.id,dayItem.goods_id,dayItem.goods_name);
                } else {
                    if (!TextUtils.isEmpty(result.msg)) {
                        showShortToast(result.msg);
                        TryoutReportEditActivity.this.finish();
                    } else {
                        TryoutReportEditActivity.this.finish();
                    }
                }
            }


        });
    }

    private void getReportModel(String try_id,String goods_id,String goods_name) {
        // Fetches the example report settings for this goods: page tips, minimum lengths, tag
        // options and the simplify flag.
        GetRequest request = OkGo.get(BaseDefine.host + "/trycenter-report/example")
                .params("try_id", try_id)
                .params("goods_id", goods_id)
                .params("goods_name", goods_name);
        request.execute(new StringCallback() {
            @Override
            public void onSuccess(String TryoutReportGoodsRequestResultRequestResult, Call call, Response response) {
                LmbRequestResult<JSONObject> result = ToolOthers.getJsonResult(TryoutReportGoodsRequestResultRequestResult, JSONObject.class);
                // Without data only the server message is shown, and all defaults stay in place.
                if (result.data != null) {
                    reportModelTid = result.data.optString("tid");
                    // The onefloor, twofloor and threefloor texts replace the tips of pages A, B
                    // and E; empty values keep the layout's text.
                    String report_a_tips = result.data.optString("onefloor");
                    if (!TextUtils.isEmpty(report_a_tips)) {
                        report_edit_a_tips.setText(report_a_tips);
                    }
                    String report_b_tips = result.data.optString("twofloor");
                    if (!TextUtils.isEmpty(report_b_tips)) {
                        report_edit_b_tips.setText(report_b_tips);
                    }
                    String report_c_tips = result.data.optString("threefloor");
                    if (!TextUtils.isEmpty(report_c_tips)) {
                        report_edit_e_tips.setText(report_c_tips);
                    }

                    String one_floor_length = result.data.optString("onefloorlength");
                    if (!TextUtils.isEmpty(one_floor_length)) {
                        // Each non-empty length string is parsed by TryoutTools.parseSimpleObject
                        // with 50 or 30 passed as its default, and the field's hint is rewritten
                        // to quote the new minimum.
                        minFontLengthA = (Integer) TryoutTools.parseSimpleObject(one_floor_length, 50);
                        report_edit_a_content.setHint(String.format(Locale.getDefault(), "请输入%d字以上的描述", minFontLengthA));
                    }
                    String two_floor_length = result.data.optString("twofloorlength");
                    if (!TextUtils.isEmpty(two_floor_length)) {
                        minFontLengthB = (Integer) TryoutTools.parseSimpleObject(two_floor_length, 30);
                        report_edit_b_content.setHint(String.format(Locale.getDefault(), "请输入%d字以上的描述", minFontLengthB));
                    }
                    String three_floor_length = result.data.optString("threefloorlength");
                    if (!TextUtils.isEmpty(three_floor_length)) {
                        minFontLengthC = (Integer) TryoutTools.parseSimpleObject(three_floor_length, 30);
                        report_edit_e_content.setHint(String.format(Locale.getDefault(), "请输入%d字以上的描述", minFontLengthC));
                    }
                    String tags_opt = result.data.optString("tags_opt");
                    isNeedSelectTag = !TextUtils.isEmpty(tags_opt) && "1".equals(tags_opt);

                    // Tag chips are shown only when "tags" is a JSON object. Any failure while
                    // parsing or building them is ignored, and the flow continues without chips.
                    try {
                        if (result.data.has("tags") && result.data.get("tags") instanceof JSONObject) {
                            TryouTagsBean tryouTagsBean = TryouTagsBean.paseJsonObj(result.data.optJSONObject("tags"));
                            setTagsView(tryouTagsBean);
                            fl_layout.setVisibility(View.VISIBLE);
                        } else {
                            fl_layout.setVisibility(View.GONE);
                        }
                    } catch (Exception e) {
                    }


                    // Without an example topic the button is hidden and the notice fits on one
                    // line; otherwise the notice breaks into two lines next to the button.
                    if ("0".equals(reportModelTid) || TextUtils.isEmpty(reportModelTid)) {
                        editModelShowBtn.setVisibility(View.GONE);
                        txt_details_text.setText("优质报告可提高申请成功率,劣质报告将影响你返现进度");
                    } else {
                        editModelShowBtn.setVisibility(View.VISIBLE);
                        txt_details_text.setText("优质报告可提高申请成功率\n劣质报告将影响你返现进度");
                    }

                    String is_simplify = result.data.optString("is_simplify");
                    isSimplify = (!TextUtils.isEmpty(is_simplify) && "1".equals(is_simplify));
                    // Enabling simplify mode turns off long-press on the text field and sets both
                    // counters to the required length, so the counter starts as the full count
                    // still missing. It installs the watcher, delete-key and selection hooks that
                    // treat tags as units, then re-renders the page.
                    if (isSimplify) {
                        report_edit_a_content.setLongClickable(false);
                        limitTextNum = minFontLengthA;
                        currentTextNum = minFontLengthA;
                        showNumPic();
                        report_edit_a_content.addTextChangedListener(new onTextWatcherChanged());
                        report_edit_a_content.setOnKeyListener(new onTextWatcherChanged());
                        report_edit_a_content.setEditTextSelectChange(new OnSelectionChanged());

                        showPageAsStep();
                    }


                } else {
                    if (!TextUtils.isEmpty(result.msg)) {
                        showShortToast(result.msg);
                    }
                }
            }

            @Override
            public void onAfter(String s, Exception e) {
                super.onAfter(s, e);
                mClickScreenToReload.setVisibility(View.GONE);
            }
        });

    }

    /**
     * On every selection change, moves the cursor or selection edge out of the interior of a tag
     * so the tag behaves as one unit. It stops at the first tag that caused an adjustment.
     */
    private class OnSelectionChanged implements LmbEditText.EditTextSelectionChanged {

        @Override
        public void change(int selStart, int selEnd) {
            TagData[] oldDatas = getTagData();
            for (TagData oldData : oldDatas) {
                int start = oldData.getStart();
                int end = oldData.getEnd();
                boolean result = changeSelection(selStart, selEnd, start, end, false);
                if (result)
                    break;
            }
        }
    }

    /**
     * Collects all TagData spans in the text field and refreshes their stored start and end from
     * the editable, because edits before a tag shift its offsets. It returns an empty array when
     * there are no tags.
     */
    public TagData[] getTagData() {
        Editable editable = report_edit_a_content.getText();
        //Check tag数据
        TagData[] oldDatas;
        oldDatas = editable.getSpans(0, report_edit_a_content.getText().length(), TagData.class);
        if (oldDatas == null || oldDatas.length <= 0) {
            oldDatas = new TagData[0];
        } else {
            for (TagData tag : oldDatas) {
                int start = editable.getSpanStart(tag);
                int end = editable.getSpanEnd(tag);
                tag.setEnd(end);
                tag.setStart(start);
            }

        }
        return oldDatas;
    }

    /**
     * A bare cursor strictly inside a tag jumps to its start, or to its end when isEnd is set.
     * With tag 5..9, cursor 7 becomes 5. A range whose start or end lies inside a tag is widened
     * to cover the tag. Positions on a tag's boundary count as outside, so the selection change
     * fired by setSelection does not adjust again.
     */
    private boolean changeSelection(int selStart, int selEnd, int spanStart, int spanEnd, boolean isEnd) {
        boolean result = true;
        if (selStart == selEnd) {
            if (spanStart != -1 && spanStart < selStart && selStart < spanEnd) {
                if (isEnd) {
                    report_edit_a_content.setSelection(spanEnd);
                } else {
                    report_edit_a_content.setSelection(spanStart);
                }
            } else {
                result = false;
            }
        } else {
            if (spanStart != -1 && spanStart < selStart
                    && selStart < spanEnd) {
                if (isEnd) {
                    report_edit_a_content.setSelection(spanEnd, selEnd);
                } else {
                    report_edit_a_content.setSelection(spanStart,
                            selEnd);
                }

            } else {
                result = false;
            }

            if (spanEnd != -1 && spanStart < selEnd && selEnd < spanEnd) {
                report_edit_a_content.setSelection(selStart, spanEnd);
                result = true;
            }
        }


        return result;
    }

    /**
     * Replaces the chip row with one chip per label; empty or missing lists leave the row
     * untouched. Clicking a chip inserts its trimmed label at the cursor in the bean's color.
     */
    private void setTagsView(final TryouTagsBean tryouTagsBean) {
        if (tryouTagsBean == null || tryouTagsBean.list == null || tryouTagsBean.list.size() <= 0) {
            return;
        }
        fl_layout.removeAllViews();
        int size = tryouTagsBean.list.size();
        for (int i = 0; i < size; i++) {

            View v = LayoutInflater.from(this).inflate(R.layout.tags_view_item, null);
            final TextView txt_select_lable = (TextView) v.findViewById(R.id.txt_select_lable);
            txt_select_lable.setText(tryouTagsBean.list.get(i));
            txt_select_lable.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    String text = txt_select_lable.getText().toString().trim();

                    insertTagData(text, tryouTagsBean.color,
                            new ForegroundColorSpan(Color.parseColor(tryouTagsBean.color)));
                }
            });

            fl_layout.addView(v);


        }
    }

    /**
     * Total characters taken by inserted tags; tags of 2 and 3 characters give 5. The text counter
     * subtracts this so that tags do not count as typed text.
     */
    private int getTagNum() {
        int length = 0;
        TagData[] oldDatas = getTagData();
        if (oldDatas.length > 0) {
            StringBuilder tags = new StringBuilder();
            for (TagData tag : oldDatas) {
                tags.append(tag.getTagText());
            }
            length = tags.length();

        }

        return length;
    }

    /**
     * 插入标签
     *
     * @param tagText
     */
    public void insertTagData(String tagText, String tagColor, Object span) {
        // Inserts at the selection start, replacing nothing.
        int index = report_edit_a_content.getSelectionStart();
        Editable editable = report_edit_a_content.getText();
        SpannableStringBuilder stringBuilder = new SpannableStringBuilder(tagText);
        TagData tag = new TagData();
        tag.setTagText(tagText);
        tag.setFormatTagText(tagText, tagColor);//有分隔符的tag
        tag.setTagSpan(span);
        // Both spans are EXCLUSIVE_EXCLUSIVE, so text typed right at a tag's edges stays outside
        // the tag and getTagData keeps the tag's exact bounds.
        stringBuilder.setSpan(tag, 0, stringBuilder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        if (span != null) {
            tag.setTagSpan(span);
            stringBuilder.setSpan(span, 0, stringBuilder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        editable.insert(index, stringBuilder);
    }

    /**
     * Deletes a whole tag when backspace is pressed with a bare cursor exactly at a tag's end,
     * e.g. tag 5..9 with the cursor at 9 removes 5..9. It returns true to consume the key; with a
     * range selected or no tag ending there it returns false and normal deletion runs.
     */
    private boolean onDeleteTags() {
        int index = report_edit_a_content.getSelectionStart();
        int selectionEnd = report_edit_a_content.getSelectionEnd();
        if (selectionEnd != index) {
            return false;
        }
        boolean isDelete = false;
        //Check tag数据
        TagData[] oldDatas = getTagData();

        if (oldDatas.length > 0) {
            for (TagData tag : oldDatas) {
                int start = tag.getStart();
                int end = tag.getEnd();

                if (index == end) {
                    report_edit_a_content.getText().delete(start, end);
                    isDelete = true;
                    break;
                }
            }
        }
        return isDelete;
    }

    /**
     * Blocking upload that must run off the main thread, as it does inside the merge worker. A
     * missing or empty file fails at once without a request.
     */
    private boolean postPicture(String path, String hashString) {
        File file = new File(path);
        if (!file.exists() || file.length() == 0) {
            return false;
        }
        PostRequest request = OkGo.post(BaseDefine.host + BaseDefine.upload_picture)
                     .writeTimeOut(30*1000);
        request.setToastMsg(false);
        request.params("file", new File(path));
        request.params("category", "diary");
        request.connTimeOut(60 * 1000);
        request.writeTimeOut(60 * 1000);
        request.readTimeOut(60 * 1000);
        // The upload is sent as category "diary" with 60-second connect, write and read timeouts.
        LmbRequestResult<JSONArray> lmbRequestResult = executeSync(request, JSONArray.class);
        // Success needs ret "0" and a non-empty array. The first entry's "picture" URL is stored
        // with the hash and the whole array, so later lookups by this hash find it.
        if ("0".equals(lmbRequestResult.ret) && lmbRequestResult.data != null && lmbRequestResult.data.length() > 0) {
            String imgUrl = lmbRequestResult.data.optJSONObject(0).optString("picture");
            mUploadPicDBHandle.saveUploadPic2Db(hashString, imgUrl, null, lmbRequestResult.data.toString());
            return true;
        }
        return false;
    }

    /**
     * Swaps each tag's visible text for its formatted text before upload, using the offsets that
     * getTagData has just refreshed.
     */
    private void replaceFormatTag() {
        Editable editable = report_edit_a_content.getText();
        TagData[] oldDatas = getTagData();
        int length = oldDatas.length;
        if (length > 0) {
            for (TagData tag : oldDatas) {
                int start = tag.getStart();
                int end = tag.getEnd();
                editable.replace(start, end, tag.getFormatTagText());
            }
        }
    }

    /**
     * Builds the comment JSON: title, star, and floor with floor1 and floor2 (content, merged
     * image URL, per-picture URLs) plus floor3 (content). Every URL comes from the upload cache by
     * file hash, so it depends on scaleAndJoinImages having uploaded those files. Any exception
     * makes it return "".
     */
    private String toJsonObject() {

        JSONObject json = new JSONObject();
        try {
            json.put("title", title);
            json.put("star", rating);
            JSONObject floor = new JSONObject();
            JSONObject floor1 = new JSONObject();
            floor1.put("content", contentA);
            JSONArray images = new JSONArray();
            // The merged image is included only when its hash still maps to a cached URL.
            if (!TextUtils.isEmpty(getImgUrl(getHash(imageA)))) {
                images.put(0, getImgUrl(getHash(imageA)));
            }
            floor1.put("images", images);
            JSONArray pictures = new JSONArray();
            if (imageChoseA != null && imageChoseA.size() > 0) {
                for (int i = 0; i < imageChoseA.size(); i++) {
                    LocalMedia localMedia = imageChoseA.get(i);
                    if (localMedia != null && !TextUtils.isEmpty(localMedia.getCompressPath())) {
                        // Pictures without a compressed path are skipped but keep their index, so
                        // org.json pads the gaps in the array with nulls.
                        pictures.put(i, getImgUrl(getHash(localMedia.getPath())));
                    }
                }
            }
            floor1.put("pictures", pictures);
            floor.put("floor1", floor1);
            JSONObject floor2 = new JSONObject();
            floor2.put("content", contentB);
            JSONArray imagesB = new JSONArray();
            if (!TextUtils.isEmpty(getImgUrl(getHash(imageB)))) {
                imagesB.put(0, getImgUrl(getHash(imageB)));
            }
            floor2.put("images", imagesB);
            JSONArray picturesB = new JSONArray();
            if (imageChoseB != null && imageChoseB.size() > 0) {
                for (int i = 0; i < imageChoseB.size(); i++) {
                    LocalMedia localMedia = imageChoseB.get(i);
                    if (localMedia != null)
                        picturesB.put(i, getImgUrl(getHash(localMedia.getPath())));
                }
            }
            floor2.put("pictures", picturesB);
            floor.put("floor2", floor2);
            JSONObject floor3 = new JSONObject();
            floor3.put("content", contentE);
            floor.put("floor3", floor3);
            json.put("floor", floor);
        } catch (Exception e) {
            return "";
        }
        return json.toString();
    }


    /**
     * 提交报告
     */
    private void commitReport() {
        // Refuses to submit without goods info or a network connection, before the loading dialog
        // is shown.
        if (dayItem == null) {
            showShortToast("没有获取到商品信息！");
            return;
        }
        if (TextUtils.isEmpty(dayItem.id)) {
            showShortToast("没有获取到商品信息！");
            return;
        }
        if (!ToolPhoneInfo.isNetworkAvailable(this)) {
            showShortToast(R.string.network_no_available);
            return;
        }
        String url = BaseDefine.host + "/trycenter-report/add";
        showLoadingDialog(this);
        try {
            // In simplify mode, tag text is first replaced by its formatted form so that the
            // submitted content carries the tags.
            if (isSimplify) {
                replaceFormatTag();//把tag标签里面的内容换成格式化后的文字上传
            }
            // contentA is re-read from the editor and passed through EmojiUtils.convertTag4, so
            // the submitted text is the editor's full content rather than the whitespace-stripped
            // copy used for validation.
            contentA = EmojiUtils.convertTag4(report_edit_a_content.getText().toString(), getAssets());
            if (isSimplify) {
                // After capture, the simplified editor is emptied and its spans removed.
                report_edit_a_content.setText("");//内容置为空
                report_edit_a_content.getText().clearSpans();//清空所有span
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Posts the comment JSON with the try id, category and goods fields; exchange_id is added
        // only when the screen was opened with one.
        PostRequest stringStringPostRequest = OkGo.post(url)
                .params("comment", toJsonObject())
                .params("try_id", dayItem.id)
                .params("catid", catid)
                .params("goods_id", dayItem.goods_id)
                .params("goods_name", dayItem.goods_name);
        if(!TextUtils.isEmpty(exchange_id)){
            stringStringPostRequest.params("exchange_id",exchange_id);
        }
        stringStringPostRequest.execute(new StringCallback() {
            @Override
            public void onBefore(BaseRequest request) {
                super.onBefore(request);
            }

            @Override
            public void onSuccess(String result, Call call, Response response) {
                LmbRequestResult<JSONObject> lmbRequestResult = ToolOthers.getJsonResult(result, JSONObject.class);
                // On success it stores the new topic id, deletes the temporary merged files, sets
                // result code 1 and moves to step 4. Simplify mode shows the success page by hand
                // because showPageAsStep would show the simplified editor again.
                if ("0".equals(lmbRequestResult.ret) && lmbRequestResult.data != null) {
                    reportTid = lmbRequestResult.data.optString("tid");
                    deleteUpdatedImgs();
                    showLongToast("上传报告成功!");
                    setResult(1);
                    editStep = 4;
                    if (isSimplify) {
                        page_edit_succ.setVisibility(View.VISIBLE);
                        rl_simplify_bottom.setVisibility(View.GONE);
                        fl_layout.setVisibility(View.GONE);
                        backIV.setVisibility(View.VISIBLE);
                        backBtn.setText("上一步");
                        nextBtn.setVisibility(View.GONE);
                    } else {
                        showPageAsStep();
                    }

                } else {
                    if (lmbRequestResult.msg != null) {
                        showShortToast(lmbRequestResult.msg);
                    }
                }
            }

            @Override
            public void onAfter(String s, Exception e) {
                super.onAfter(s, e);
                // Dismisses the loading dialog after success or failure.
                dismissLoading(TryoutReportEditActivity.this);
            }
        });
    }

    /**
     * Deletes the merged step-1 and step-2 files on the worker executor; a failed delete is only
     * logged.
     */
    private void deleteUpdatedImgs() {
        executorService.execute(new Runnable() {
            @Override
            public void run() {
                if (!TextUtils.isEmpty(imageA)) {
                    File file = new File(imageA);
                    if (file.exists()) {
                        if (!file.delete()) {
                            Logcat.e("临时图片删除失败");
                        }
                    }
                }
                if (!TextUtils.isEmpty(imageB)) {
                    File file = new File(imageB);
                    if (file.exists()) {
                        if (!file.delete()) {
                            Logcat.e("临时图片删除失败");
                        }
                    }
                }
            }
        });
    }

    /**
     * Validation for simplify mode. It needs a title, the counter to pass, at least three pictures
     * (the simplified picker allows at most three), and a tag when the server requires one.
     */
    private boolean checkSimplifyCommitData() {
        rating = ratingBarReport.getRating();
        title = replaceBlank(report_edit_a_titile.getText().toString());
        contentA = replaceBlank(report_edit_a_content.getText().toString());
        if (title == null || title.length() == 0) {
            title = "";
        }
        if (contentA == null || contentA.length() == 0) {
            contentA = "";
        }
        if (imageChoseA == null) {
            imageChoseA = new ArrayList<>();
        }
        if (title.length() == 0) {
            showShortToast("请输入标题");
            return false;
        }
        // currentTextNum is below limitTextNum while it holds the remaining count. With a limit of
        // 50, 20 typed characters give 30 and fail, while 60 give 60 and pass.
        if (currentTextNum < limitTextNum) {

            showShortToast("请输入" + limitTextNum + "字以上的描述");
            return false;

        }
        if (imageChoseA.size() < 3) {
            showShortToast("上传图片数量需为3张");
            return false;
        }
        if (isNeedSelectTag && getTagNum() == 0) {
            showShortToast("请选择标签");
            return false;
        }

        return true;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Back arrow and back button hide input first, then follow the same rules as the hardware
        // back key.
        if (v == backIV || v == backBtn) {
            setLLGone();
            doBack();
        } else if (v == nextBtn) {// 下一步操作
            setLLGone();
            // Simplify mode validates once and merges page A; the commit runs from the merge
            // worker when it finishes. Normal mode merges step 1 or step 2 pictures, and step 3
            // submits directly.
            if (isSimplify) {
                if (!checkSimplifyCommitData()) {
                    return;
                }
                scaleAndJoinImages(imageChoseA, imageA);
            } else {
                if (!checkCommitData()) {
                    return;
                }
                if (editStep == 1) {
                    scaleAndJoinImages(imageChoseA, imageA);
                } else if (editStep == 2) {
                    scaleAndJoinImages(imageChoseB, imageB);
                } else {
                    commitReport() ;
                }
            }


        } else if (v == insert_pic) {
            startSelectPic();
        } else if (v == emoji_iv) {

            // The emoji button toggles the panel. When opening, it hides the keyboard and binds
            // the panel to whichever of the four text fields has focus.
            if (emoji_container.getVisibility() == View.VISIBLE) {
                emoji_container.setVisibility(View.GONE);
            } else {
                ToolSoftInput.hideInputBoard(TryoutReportEditActivity.this);
                if (emoji_container != null) {
                    emoji_container.setVisibility(View.VISIBLE);
                    if (report_edit_a_titile.isFocused()) {
                        emoji_container.setEditText(report_edit_a_titile);
                    } else if (report_edit_a_content.isFocused()) {
                        emoji_container.setEditText(report_edit_a_content);
                    } else if (report_edit_b_content.isFocused()) {
                        emoji_container.setEditText(report_edit_b_content);
                    } else if (report_edit_e_content.isFocused()) {
                        emoji_container.setEditText(report_edit_e_content);
                    }
                }

            }

        } else if (v == editModelShowBtn) {
            // An empty example id shows a toast instead of opening a topic.
            if (TextUtils.isEmpty(reportModelTid)) {
                showShortToast("该商品没有试用报告范例");
            } else {
                showTopic(reportModelTid);
            }

        } else if (v == TryoutReportSee) {
            // Opens the submitted report, records analytics event "2" and closes.
            showTopic(reportTid);
            AnalyticsEvent.collectTryoutReportEdit(_context, "2");
            TryoutReportEditActivity.this.finish();
        } else if (v == TryoutReportSeeMore) {
            // Opens the tryout index, records analytics event "1" and closes.
            Intent intent = new Intent(_context, TryoutIndexActivity.class);
            startActivity(intent);
            AnalyticsEvent.collectTryoutReportEdit(_context, "1");
            TryoutReportEditActivity.this.finish();
        } else if (v == iv_simplify_pic) {

            startSelectPic();
        }
    }

    @Override
    public void notifyPicNum(int picNum) {
        diffNum = 3 - picNum;
        diffNum = diffNum < 0 ? 0 : diffNum;
        showNumPic();

    }

    /**
     * Chooses among four messages from the text and picture state. In the text-short branches
     * currentTextNum is the remaining count, e.g. 30 characters and 2 pictures missing give
     * "还差30个字+2张图". When the text is long enough it is the typed count.
     */
    private void showNumPic() {
        if (currentTextNum > limitTextNum && diffNum == 0) {//文字数已满足,图片数已满足
            mTxt_text_num_src_num.setText(currentTextNum + "个字");
        } else if (currentTextNum > limitTextNum && diffNum > 0) {//显示还差...张图
            mTxt_text_num_src_num.setText("还差" + diffNum + "张图");
        } else if (currentTextNum <= limitTextNum && diffNum == 0) {//还差...个字
            mTxt_text_num_src_num.setText("还差" + currentTextNum + "个字");
        } else if (currentTextNum <= limitTextNum && diffNum > 0) {//还差...个字+ ...张图
            mTxt_text_num_src_num.setText("还差" + currentTextNum + "个字" + "+" + diffNum + "张图");
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) { // 点击手机物理返回键
            if (emoji_container.getVisibility() == View.VISIBLE) {
                setLLGone();
            } else {
                doBack();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void startSelectPic() {
        // The picker allows no GIFs and files up to 15 MB, and compression is on, so each result
        // has the compressed path used for merging and upload. The current step's list is
        // preselected, and at most 3 pictures are allowed in simplify mode, otherwise 4.
        PhotoSelectorManager.getInstance().setGifMaxCount(0).picMaxSize(15 * 1024 * 1024)
                .setCompress(true)
                .setSelectMedia(editStep == 1 ? imageChoseA : imageChoseB)
                .supportGif(false).selectPhoto(this,
                isSimplify ? 3 : 4
                , new PhotoSelectorManager.OnResultCallback() {
                    @Override
                    public void onResult(List<LocalMedia> list) {
                        // Refills the current step's list in place and marks it changed, so the
                        // adapter sees the new items and the next Next click merges again.
                        if (editStep == 1) {
                            isAChange = true;
                            imageChoseA.clear();
                            if (list != null)
                                imageChoseA.addAll(list);
                        } else if (editStep == 2) {
                            isBChange = true;
                            imageChoseB.clear();
                            if (list != null)
                                imageChoseB.addAll(list);
                        }
                        bindPageImages();
                    }
                });
    }

    /**
     * 将多张图片缩放至720宽后纵向拼接
     *
     * @param images 图片列表
     * @return 合并结果合并位图
     */
    private Bitmap mergeImg(List<LocalMedia> images) {
        // An empty or null list yields null, and scaleAndJoinImages reports a failed merge.
        if (images == null || images.isEmpty())
            return null;
        //合成图的宽度
        float div = 720f;
        //本地图片文件数组
        List<Map<String, Object>> lisBitmap = new ArrayList<>();
        //用于获取图片信息的options
        BitmapFactory.Options options;
        //加载图片的元信息并统计总高度
        int height = 0;
        // First pass decodes only bounds to size the output. Every picture is scaled to 720 px
        // wide, so 1080×1440 scales by 0.667 to 960 px tall, and the heights are summed.
        for (LocalMedia image : images) {
            options = new BitmapFactory.Options();
            // 只加载图片长宽
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(image.getCompressPath(), options);
            //缩放至特定比例
            float md = div * 1.0f / options.outWidth;
            //累加计算总高度
            height += (int) (md * options.outHeight);
            //将FILE，option，md信息一起存入map进行缓存
            Map<String, Object> objectMap = new HashMap<>();
            objectMap.put("img", image);
            objectMap.put("options", options);
            objectMap.put("scale", md);
            lisBitmap.add(objectMap);
        }
        //从原图截取区域使用
        Rect rect = new Rect();
        //绘制到合成图的目标区域
        RectF rectF = new RectF();
        //用来解码区域的options
        options = new BitmapFactory.Options();
        //设置Config来降低每个像素内存消耗
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        //需要画笔
        Paint paint = new Paint();
        // A total height of zero or less cannot make a bitmap, so null is returned.
        if (height <= 0) {
            return null;
        }
        //用来合成的位图对象
        Bitmap mergeBitmap = Bitmap.createBitmap((int) div,
                height,
                Bitmap.Config.ARGB_8888);
        //画布
        Canvas canvas = new Canvas(mergeBitmap);
        BitmapRegionDecoder regionDecoder;
        FileInputStream fileInputStream = null;
        //图片的高度
        int imgHeight;
        //图片的宽度
        int imgWidth;
        //图片的缩放因子
        float scale;
        //合成图中已绘制的高度, 即下次绘制的起点
        int sizeHeight = 0;
        //本次截取区域在原图中的终点
        int addHeight;
        //每次截取的最大高度
        int moveMaxHeight = 100;
        //本次截取的高度, 剩余不足100px时取剩余高度
        int reSize;
        // Second pass decodes each picture in 100-row strips with BitmapRegionDecoder and draws
        // each strip scaled into place, so only one strip of the source is in memory at a time.
        for (Map m : lisBitmap) {
            try {
                fileInputStream = new FileInputStream(((LocalMedia) m
                        .get("img")).getCompressPath());
                // Sizes and scale come from the first pass's cached options, so each file is not
                // measured twice.
                imgHeight = ((BitmapFactory.Options) m.get("options")).outHeight;
                imgWidth = ((BitmapFactory.Options) m.get("options")).outWidth;
                scale = (float) m.get("scale");
                regionDecoder = BitmapRegionDecoder.newInstance(
                        fileInputStream, false);
                // The last strip takes the remainder: a 250-row image is read as 0–100, 100–200
                // and 200–250.
                for (int i = 0; i < imgHeight; ) {
                    //计算剩余不足 moveMaxHeight 的高度
                    reSize = i + moveMaxHeight > imgHeight ? imgHeight - i : moveMaxHeight;
                    //移动的累计高度
                    addHeight = i + reSize;
                    // Full source width, current band of rows.
                    rect.set(0, i, imgWidth, addHeight);
                    //从原图中获取区域
                    Bitmap cBitmap = regionDecoder.decodeRegion(rect, options);
                    //缩放后本段的终点
                    int nextHeight = (int) (reSize * scale) + sizeHeight;
                    //以已绘制的高度为起点
                    rectF.set(0f, sizeHeight, div, nextHeight);
                    //画至画板
                    canvas.drawBitmap(cBitmap, null, rectF, paint);
                    //画出后释放当前内存
                    cBitmap.recycle();
                    // The next strip starts where this one ended in the output, so the pictures
                    // stack without gaps.
                    sizeHeight = nextHeight;
                    //记录上次高度
                    i = addHeight;
                }
            } catch (IOException e) {
                if (BaseDefine.DEBUG) {
                    e.printStackTrace();
                }
            }
            // The stream opened for this picture is closed before the next one is handled.
            if (fileInputStream != null) {
                try {
                    fileInputStream.close();
                } catch (IOException e) {
                    if (BaseDefine.DEBUG) {
                        e.printStackTrace();
                    }
                }
            }
        }
        // The caller writes this ARGB_8888 bitmap to disk and recycles it.
        return mergeBitmap;
    }

    /**
     * Runs a POST request synchronously and always returns a result object. No response gives ret
     * "1" with "请求失败", 404 or 5xx gives "服务器数据异常!", and a body conversion error gives "数据解析异常".
     * Other status codes, such as 400, are parsed normally.
     */
    public static <T> LmbRequestResult<T> executeSync(PostRequest request, Class<T> cl) {
        Response response = null;
        try {
            response = request.execute();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (response == null) {
            LmbRequestResult<T> errorResult = new LmbRequestResult<>();
            errorResult.ret = "1";
            errorResult.msg = "请求失败";
            return errorResult;
        } else {
            int code = response.code();
            if (code == 404 || code >= 500) {
                LmbRequestResult<T> errorResult = new LmbRequestResult<>();
                errorResult.ret = "1";
                errorResult.msg = "服务器数据异常!";
                return errorResult;
            }
        }

        StringConvert stringConvert = StringConvert.create();
        Object body;
        try {
            // The body is converted to a string before the response is closed, then parsed into
            // the result type by ToolOthers.getJsonResult.
            body = stringConvert.convertSuccess(response);
            response.close();
            com.lzy.okgo.model.Response<String> stringResponse = com.lzy.okgo.model.Response.success((String) body, response);
            String s = stringResponse.body();
            LmbRequestResult<T> jsonResult = ToolOthers.getJsonResult(s, cl);
            return jsonResult;
        } catch (Exception e) {
            e.printStackTrace();
            LmbRequestResult<T> errorResult = new LmbRequestResult<>();
            errorResult.ret = "1";
            errorResult.msg = "数据解析异常";
            return errorResult;
        }
    }


    /**
     * Shared focus and click handler for the four text fields.
     */
    private class onFocusChanged implements View.OnFocusChangeListener, View.OnClickListener {
        EditText editText;

        private onFocusChanged(EditText editText) {
            this.editText = editText;
        }

        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (report_edit_a_titile.isFocused()) {
                emoji_container.setEditText(report_edit_a_titile);
            } else if (report_edit_a_content.isFocused()) {
                emoji_container.setEditText(report_edit_a_content);

                // For the main text field, scrolls it to the top after 100 ms, so the scroll runs
                // after the focus change has been laid out.
                sc_layout.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        sc_layout.scrollTo(0, report_edit_a_content.getTop());
                    }
                }, 100);

            } else if (report_edit_b_content.isFocused()) {
                emoji_container.setEditText(report_edit_b_content);
            } else if (report_edit_e_content.isFocused()) {
                emoji_container.setEditText(report_edit_e_content);
            }

        }

        @Override
        public void onClick(View v) {
            // A click on a field hides the emoji panel so the soft keyboard can be used.
            if (emoji_container != null) {
                emoji_container.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Text and key hooks installed on the main field only in simplify mode.
     */
    private class onTextWatcherChanged implements TextWatcher, View.OnKeyListener {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // With n = length minus tag characters: if limit − n ≥ 0 the counter holds the
            // remaining count, otherwise n itself. With a limit of 50, 20 characters plus a
            // 4-character tag give 30, and 70 characters give 70.
            currentTextNum = (limitTextNum - s.length() + getTagNum() >= 0) ? (limitTextNum - s.length() + getTagNum()) : (s.length() - getTagNum());

            showNumPic();
        }

        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {

            // On a delete key press, lets onDeleteTags remove a whole tag and consume the event;
            // all other keys pass through.
            if (keyCode == KeyEvent.KEYCODE_DEL && event.getAction() == KeyEvent.ACTION_DOWN) {
                return onDeleteTags();
            }
            return false;
        }
    }
}
