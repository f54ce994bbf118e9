/*
 * Shows one knowledge article: it reads the article id and source from the launching Intent, posts
 * a detail request through the shared executor, and handles the reply in the LmbRequestCallBack
 * methods. onSuccess parses the JSON and hands the article to bindData, which fills the header,
 * category, title, filtered HTML body, share button and tag chips. The ClickScreenToReload overlay
 * follows each request: onStart shows it loading, onSuccess hides it, onFault shows the failure
 * state, and a tap on it sends the same request again. The share button opens a ShareMaster dialog
 * built from the share_info kept by bindData, and QQ results come back through onActivityResult.
 */
package com.lanravo.MaMaHelp;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.tencent.tauth.Tencent;
import com.lanravo.MaMaHelp.base.LmbBaseActivity;
import com.lanravo.base.BaseDefine;
import com.lanravo.base.BaseTools;
import com.lanravo.base.LmbRequestCallBack;
import com.lanravo.base.LmbRequestRunabel;
import com.lanravo.base.LocalDisplay;
import com.lanravo.base.domain.ShareVideoInfo;
import com.lanravo.base.domain.TagInfo;
import com.lanravo.base.jsons.LmbRequestResult;
import com.lanravo.base.utils.AnalyticsEvent;
import com.lanravo.base.widget.ClickScreenToReload;
import com.lanravo.jsons.KnowledgeArticle;
import com.lanravo.lib_share.utils.ShareMaster;
import com.lanravo.lib_topic.view.FlowLayout;
import com.lanravo.skin.SkinUtil;
import com.lanravo.utils.ToolCollecteData;
import com.lanravo.utils.ToolSource;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 知识文章详情页
 */
public class PregBabyKnowledgeActivity extends LmbBaseActivity implements LmbRequestCallBack {
    //请求知识文章详情
    private static final int REQ_DETAIL = 0;
    private TextView mBb_title;
    private ClickScreenToReload clickScreenToReload;
    private TextView mCatename;
    private TextView mContent;
    private FlowLayout fl;
    private ImageView ivRight;
    private Tencent mTencent;
    private ShareVideoInfo share_info;
    /**
     * Built once in the static block and shared by every instance. Images are cached in memory and
     * on disk, so loads after the first can be served from cache.
     */
    public static DisplayImageOptions options;
    /**
     * Holds the default until initViews copies the non-empty "id" extra into it; requestData, the
     * analytics events and the share dialog all read this field.
     */
    private String id = "1";//知识语id

    static {
        //显示图片的参数
        options = new DisplayImageOptions.Builder().cacheInMemory(true)
                .cacheOnDisk(true).build();
    }

    /**
     * 开启
     */
    public static void startPregBabyKnowledgeAct(Context context, String id, String from) {
        // A null context is ignored, so no Activity starts. Both extras may be null; initViews
        // closes the page when "id" is empty.
        if (null != context) {
            Intent intent = new Intent(context, PregBabyKnowledgeActivity.class);
            intent.putExtra("id", id);
            intent.putExtra("from", from);
            context.startActivity(intent);
        }
    }

    private String mFrom;

    /**
     * Runs only when a source was passed. It reports event "10047" twice: once as a pipe-delimited
     * string with empty trailing slots, for example from "home" and id "35" giving "home|35| | |
     * ", and once as a keyed map.
     */
    private void collectArticleFromData() {
        if (!com.lanravo.mallLib.MaMaHelp.utils.Tools.isEmpty(mFrom)) {
            ToolCollecteData.collectStringData(this, "10047", mFrom + "|" + id + "| | | ");
            HashMap<String, String> paramMap = new HashMap<>();
            paramMap.put("Article_from", mFrom);
            paramMap.put("Artic_ID", id);
            AnalyticsEvent.collectData_V7(this, "10047", paramMap);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pregnant_baby_knowlegde_act);
        // The Tencent instance is created before any view exists, because both showShareDialog and
        // the QQ result path depend on it.
        mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", getApplicationContext());
        initViews();
        requestData();
    }

    @Override
    public void onSkinChangeListener() {
        super.onSkinChangeListener();
        // Reapplies the current skin's share icon and replaces the ivRight reference with the view
        // the header bar returns.
        ivRight = getTitleHeaderBar().setRightImageDrawable(SkinUtil
                .getdrawableByName("lmbtc_repost"));
        if (fl != null) {
            // Each tag chip was created in code with skinned colours, so a skin change has to
            // recolour it here. A nine-patch from the skin is preferred, and the bundled
            // tag_button drawable is used when the skin has none.
            for (int i = 0; i < fl.getChildCount(); i++) {
                if (fl.getChildAt(i) instanceof TextView) {
                    TextView textView = (TextView) fl.getChildAt(i);
                    textView.setTextColor(SkinUtil.getColorByName("gray_5"));
                    Drawable drawable = SkinUtil.getNinePatchDrawable("tag_button");
                    if (drawable != null) {
                        ToolSource.setBackground(textView, drawable);
                    } else {
                        textView.setBackgroundResource(R.drawable.tag_button);
                    }
                }


            }
        }

    }

    @Override
    protected void initViews() {
        // mFrom must be read before collectArticleFromData and requestData run, because both use
        // it.
        mFrom = getIntent().getStringExtra("from");
        getTitleHeaderBar().setVisibility(View.VISIBLE);
        clickScreenToReload = (ClickScreenToReload) findViewById(R.id.clickScreenToReload);
        mCatename = (TextView) findViewById(R.id.catename);
        mBb_title = (TextView) findViewById(R.id.bb_title);
        mContent = (TextView) findViewById(R.id.content);
        SkinUtil.setTextColor(mCatename, "gray_9");
        SkinUtil.setTextColor(mBb_title, "gray_2");
        SkinUtil.setTextColor(mContent, "gray_2");
        // finish() only schedules the close, so the rest of initViews and the request in onCreate
        // still run with the default id.
        if (!TextUtils.isEmpty(getIntent().getStringExtra("id"))) {
            id = getIntent().getStringExtra("id");
        } else {
            finish();
        }
        //重新加载
        clickScreenToReload.setReloadClick(new ClickScreenToReload.Reload() {
            @Override
            public void OnReloadClick(View v) {
                reLoadData();
            }
        });
        // Called after id is assigned, so the analytics events carry the id from the Intent and
        // not the default.
        collectArticleFromData();
    }

    //重新加载数据
    private void reLoadData() {
        requestData();
    }

    private void requestData() {
        // A LinkedHashMap keeps the parameters in insertion order, id first and then source_from.
        // The request runs on the base class executor, and its callbacks are tagged with
        // REQ_DETAIL.
        LinkedHashMap<String, String> paramMap = new LinkedHashMap<>();
        String url = BaseDefine.host + "/knowledge-article/detail";
        paramMap.put("id", id);
        paramMap.put("source_from", mFrom);
        executorService.execute(new LmbRequestRunabel(this, REQ_DETAIL, url, paramMap, this));
    }

    /**
     * Each text field is hidden when it is empty instead of being left blank. The header title
     * keeps its current text when title_header is empty.
     */
    private void bindData(KnowledgeArticle knowInfo) {
        if (!TextUtils.isEmpty(knowInfo.title_header)) {
            getTitleHeaderBar().setTitle(knowInfo.title_header);
        }
        setTextView(mCatename, knowInfo.catename);
        setTextView(mBb_title, knowInfo.title);
        if (!TextUtils.isEmpty(knowInfo.content)) {
            setContentText(knowInfo);
        } else {
            mContent.setVisibility(View.GONE);
        }

        share_info = knowInfo.share_info;
        // The share icon is added and wired to onClick only when the server sets is_show to 1.
        // share_info is stored first, so showShareDialog can read it later.
        if (null != share_info && 1 == share_info.is_show) {
            ivRight = getTitleHeaderBar().setRightImageDrawable(SkinUtil.getdrawableByName("lmbtc_repost"));
            ivRight.setOnClickListener(this);
        }
        //标签
        fl = (FlowLayout) findViewById(R.id.tag_flowLayout);
        if (knowInfo.ktags != null && knowInfo.ktags.size() > 0) {
            initTagView(knowInfo.ktags, fl);
        } else {
            fl.setVisibility(View.GONE);
        }

    }

    /**
     * 设置内容
     */
    private void setContentText(final KnowledgeArticle knowInfo) {
        // The body is cleaned by filterString, then rendered with Html.fromHtml. Every img source
        // gets the apply_failed drawable, sized to its intrinsic bounds so it has a non-zero area.
        String content = filterString(knowInfo.content);
        mContent.setText(Html.fromHtml(
                content,
                new Html.ImageGetter() {
                    @Override
                    public Drawable getDrawable(String source) {
                        // Starts an asynchronous load of each image. When a load completes, the
                        // whole body is parsed and set again from the same article.
                        imageLoader.loadImage(source, options,
                                new ImageLoadingListener() {
                                    @Override
                                    public void onLoadingStarted(String s, View view) {

                                    }

                                    @Override
                                    public void onLoadingFailed(String s, View view, FailReason failReason) {

                                    }

                                    @Override
                                    public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                                        setContentText(knowInfo);
                                    }

                                    @Override
                                    public void onLoadingCancelled(String s, View view) {

                                    }
                                });
                        Drawable drawable = getResources().getDrawable(
                                R.drawable.apply_failed);
                        drawable.setBounds(0, 0,
                                drawable.getIntrinsicWidth(),
                                drawable.getIntrinsicHeight());
                        return drawable;
                    }
                }, null));
    }

    /**
     * 过滤字符串<p><br/><span><div>等标签,保留图片
     */
    private String filterString(String content) {
        // The order of the replacements matters. "<p>" followed by whitespace and "<br />" is
        // removed before opening p tags are stripped, or the stray break would remain. Closing p
        // tags become "<br/>" so paragraph breaks survive, and img tags are untouched. For
        // example, "<p><span>Hi</span></p>" becomes "Hi<br/>".
        content = content.replaceAll("<strong>", "");
        content = content.replaceAll("</strong>", "");
        content = content.replaceAll("\n", "");
        content = content.replaceAll("\r", "");
        content = content.replaceAll("<p>\\s*<br />", "");
        content = content.replaceAll("<p[^>]*>", "");
        content = content.replaceAll("</p>", "<br/>");
        content = content.replaceAll("<span[^>]*>", "");
        content = content.replaceAll("</span>", "");
        content = content.replaceAll("<div[^>]*>", "");
        content = content.replaceAll("</div>", "");
        return content;
    }

    /**
     * 初始化标签
     */
    private void initTagView(ArrayList<TagInfo> tagInfoList, FlowLayout fl) {
        if (tagInfoList == null || tagInfoList.size() == 0) {
            fl.setVisibility(View.GONE);
            return;
        }
        // Old chips are removed first, so binding again after a reload does not duplicate tags.
        fl.removeAllViews();
        fl.setVisibility(View.VISIBLE);
        int leftAndRight = LocalDisplay.dp2px(12);
        for (int i = 0; i < tagInfoList.size(); i++) {
            TextView textView = new TextView(this);
            // A tag with a null name still gets a chip, labelled with a fixed fallback text.
            textView.setText(tagInfoList.get(i).name != null ? tagInfoList.get(i).name : "未知");
            textView.setTextColor(SkinUtil.getColorByName("gray_5"));
            textView.setGravity(Gravity.CENTER);
            Drawable drawable = SkinUtil.getNinePatchDrawable("tag_button");
            if (drawable != null) {
                ToolSource.setBackground(textView, drawable);
            } else {
                textView.setBackgroundResource(R.drawable.tag_button);
            }
            textView.setTextSize(13);
            // The click handler reads its TagInfo back from the view tag, set below, and opens the
            // label detail page with source "6" before reporting event "10196".
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    TagInfo info = (TagInfo) v.getTag();
                    if (info == null) {
                        return;
                    }
                    KnowledgeLabelDetailActivity.startKnowledgeLabelDetailAct(PregBabyKnowledgeActivity.this, info.id, info.name, "6", "EducationKnowage");
                    BaseTools.collectStringData(PregBabyKnowledgeActivity.this, "10196", "6| | | | ");

                }
            });
            fl.addView(textView);
            // Horizontal padding of 12dp is set after the chip is added; the vertical padding is
            // zero.
            textView.setPadding(leftAndRight, 0, leftAndRight, 0);
            textView.setTag(tagInfoList.get(i));
        }
    }


    /**
     * The text is rendered as HTML; a null or empty string hides the view.
     */
    public void setTextView(TextView textView, String str) {
        if (!TextUtils.isEmpty(str)) {
            textView.setText(Html.fromHtml(str));
        } else {
            textView.setVisibility(View.GONE);
        }
    }

    // 回调
    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        try {
            // Forwards every activity result to the Tencent SDK with a null listener, so QQ share
            // returns are processed. Any exception it throws is logged and swallowed.
            Tencent.onActivityResultData(requestCode, resultCode, intent, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onClick(View v) {
        super.onClick(v);
        // Compares by identity with the stored share icon, so the click reaches the dialog only
        // through the exact view held in ivRight.
        if (v == ivRight) {
            showShareDialog();
        }
    }

    private void showShareDialog() {
        // Copies share_info into the dialog fields, using the article id as shareId and type "41".
        ShareMaster shareDialog = new ShareMaster(this, mTencent, 10, "");
        shareDialog.shareTitle = share_info.title;
        shareDialog.shareContent = share_info.content;
        shareDialog.shareLink = share_info.url;
        shareDialog.shareThumb = share_info.thumb;
        shareDialog.shareId = id;
        shareDialog.shareType = "41";
        shareDialog.shareFrom = share_info.from;
        shareDialog.showDialog();
    }

    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onSuccess(int requestCode, String successCode, Map<String, String> headers, String response) {
        // The overlay is hidden before parsing. A parse or bind exception is only logged, which
        // leaves the page without content and with no retry overlay.
        clickScreenToReload.setVisibility(View.GONE);
        clickScreenToReload.setloadEnd();
        try {
            LmbRequestResult<KnowledgeArticle> result = new Gson().fromJson(response, new TypeToken<LmbRequestResult<KnowledgeArticle>>() {
            }.getType());
            if (result != null) {
                bindData(result.data);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onFault(int requestCode, String errorCode, String errorMessage) {
        // Shows the failure state; tapping it calls reLoadData, which repeats the same request.
        clickScreenToReload.setloadfail();
    }

    @Override
    public void onStart(int requestCode) {
        clickScreenToReload.setVisibility(View.VISIBLE);
        clickScreenToReload.setLoading();
    }
}
