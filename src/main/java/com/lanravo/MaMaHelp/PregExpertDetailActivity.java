/*
 * Shows an expert guide: it takes the expert id from the Intent, requests the expert record, and
 * binds the title, name, position, HTML content, avatar and a list of related hot topics. The
 * expert introduction is split across two TextViews so that as much as fits beside the 100dp
 * avatar goes in the top view and the rest goes below. drawImageViewDone and measureText share the
 * count, textWidth, textTotalWidth, paint and text fields, and measureText relies on
 * drawImageViewDone having set them. The "ask a question" button sends tourist users to login for
 * result 200 and then opens the expert list; other users go straight to the list.
 */
package com.lanravo.MaMaHelp;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lanravo.MaMaHelp.base.LmbBaseActivity;
import com.lanravo.base.AppManagerWrapper;
import com.lanravo.base.BaseDefine;
import com.lanravo.base.BaseTools;
import com.lanravo.base.LmbRequestCallBack;
import com.lanravo.base.LmbRequestRunabel;
import com.lanravo.base.LocalDisplay;
import com.lanravo.base.jsons.ExpertInfo;
import com.lanravo.base.jsons.LmbRequestResult;
import com.lanravo.base.jsons.TopicInfo;
import com.lanravo.base.widget.ClickScreenToReload;
import com.lanravo.lib_adv.utils.OptionsManager;
import com.lanravo.skin.SkinUtil;
import com.lanravo.utils.ToolSource;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 专家导读
 */
public class PregExpertDetailActivity extends LmbBaseActivity implements LmbRequestCallBack {
    private static final int REQ_DETAIL = 0;
    /**
     * onCreate overwrites the default with the Intent extra before any request runs.
     */
    private String id = "20";//专家id

    private TextView mExp_title;
    private ClickScreenToReload clickScreenToReload;
    private TextView mEname;
    private TextView mEposition;
    private TextView mContent;
    private ImageView mEpic;
    private TextView content_top_tv;
    private TextView content_bottom_tv;
    private TextView mAsk_question_tv;
    private RelativeLayout mBottom_rl;
    private LinearLayout mTopic_content_ll;
    private LinearLayout lib_border;


    /**
     * The working state for splitting the introduction: count is the number of characters in the
     * top part, textWidth is the per-character width estimate (the text size), and textTotalWidth
     * is the pixel budget for the top part.
     */
    int count = 0;
    float textTotalWidth = 0.0f;
    float textWidth = 0.0f;
    Paint paint = new Paint();
    private String text = "";

    /**
     * Recursively grows count while the measured width of the first count characters leaves room
     * for at least one more estimated character. For example, with a budget of 4560px, a width of
     * 4000px and textWidth 40, the multiple is 14, so count grows by 14 and the method checks
     * again. It stops when the text is shorter than count or no whole character fits.
     */
    private void measureText() {
        try {
            if (text.length() < count) {
                return;
            }
            float width = paint.measureText(text.substring(0, 0 + count));
            int multiple = (int) ((textTotalWidth - width) / textWidth);
            if (multiple > 0) {
                count = count + multiple;
                measureText();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 开启
     */
    public static void startPregExpertDetailAct(Context context, String id) {
        Intent intent = new Intent(context, PregExpertDetailActivity.class);
        intent.putExtra("id", id);
        context.startActivity(intent);
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pregnant_expert_act);
        // Without an id the page shows a toast and returns before any view setup or request.
        id = getIntent().getStringExtra("id");
        if (TextUtils.isEmpty(id)) {
            showShortToast("数据有误");
            finish();
            return;
        }
        initViews();
        requestData();
    }

    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void initViews() {
        getTitleHeaderBar().setVisibility(View.VISIBLE);
        getTitleHeaderBar().setTitle("专家导读");
        // The reload overlay comes from the base class and is shown at once, so the page starts in
        // its loading layout.
        clickScreenToReload = getClickToReload();
        clickScreenToReload.setVisibility(View.VISIBLE);
        mExp_title = (TextView) findViewById(R.id.exp_title);
        mEname = (TextView) findViewById(R.id.ename);
        mEposition = (TextView) findViewById(R.id.eposition);
        mContent = (TextView) findViewById(R.id.content);
        mEpic = (ImageView) findViewById(R.id.epic);
        content_top_tv = (TextView) findViewById(R.id.content_top_tv);
        content_bottom_tv = (TextView) findViewById(R.id.content_bottom_tv);
        mAsk_question_tv = (TextView) findViewById(R.id.ask_question_tv);
        mBottom_rl = (RelativeLayout) findViewById(R.id.bottom_rl);
        mTopic_content_ll = (LinearLayout) findViewById(R.id.topic_content_ll);
        lib_border = (LinearLayout) findViewById(R.id.lib_border);
        //边框样式
        ToolSource.setBackground(lib_border, BaseTools.getBorder(2, 10, SkinUtil.getColorByName("card_line"),
                SkinUtil.getColorByName("bg_3"), 3, 3));
        SkinUtil.setTextColor(mAsk_question_tv, "red_1");
        SkinUtil.setTextColor(findViewById(R.id.rec_topic_title_tv), "gray_9");
        SkinUtil.setTextColor(mExp_title, "gray_2");
        SkinUtil.setTextColor(content_top_tv, "gray_9");
        SkinUtil.setTextColor(mContent, "gray_2");
        SkinUtil.setTextColor(mEname, "gray_2");
        SkinUtil.setTextColor(mEposition, "gray_2");
        SkinUtil.setTextColor(content_bottom_tv, "gray_9");
        mAsk_question_tv.setOnClickListener(this);
        //重新加载
        clickScreenToReload.setReloadClick(new ClickScreenToReload.Reload() {
            @Override
            public void OnReloadClick(View v) {
                reLoadData();
            }
        });
    }

    //重新加载数据
    private void reLoadData() {
        requestData();
    }

    private void requestData() {
        LinkedHashMap<String, String> paramMap = new LinkedHashMap<>();
        String url = BaseDefine.host + "/knowledge-preg/expert";
        paramMap.put("id", id);
        // The request runs on the base class executor, and its callbacks are tagged with
        // REQ_DETAIL.
        executorService.execute(new LmbRequestRunabel(this, REQ_DETAIL, url, paramMap, this));
    }

    private void bindData(ExpertInfo info) {
        setTextView(mExp_title, info.title);
        setTextView(mEname, info.ename);
        setTextView(mEposition, info.eposition);
        setTextView(mContent, info.content);
        initHotTopic(info.topic);
        // text is stored before the empty check because drawImageViewDone and measureText read the
        // field, not a parameter.
        text = info.eintroduce;
        imageLoader.displayImage(info.epic, mEpic);
        if (TextUtils.isEmpty(text)) {
            return;
        }
        // The avatar box is 100dp square, converted to pixels, and the split uses that size as the
        // area the text flows beside.
        drawImageViewDone(Tools.dip2px(PregExpertDetailActivity.this, 100),
                Tools.dip2px(PregExpertDetailActivity.this, 100));
    }

    public void setTextView(TextView textView, String str) {
        if (!TextUtils.isEmpty(str)) {
            textView.setText(Html.fromHtml(str));
        } else {
            textView.setVisibility(View.GONE);
        }
    }

    /**
     * 将简介分成两段：图片旁边能放下的行放在上面，其余放在图片下方
     */
    private void drawImageViewDone(int widthImage, int heightImage) {
        try {
            // The text size serves as the width estimate for one character. For example, with a
            // screen width of 1080, an image width of 300, no padding and textWidth 40, one line
            // holds 780/40 = 19 characters. With an image height of 300 and a line height of 50,
            // six lines fit, so count is 114 and the budget is 4560px.
            textWidth = content_top_tv.getTextSize();
            paint.setTextSize(textWidth);
            int t = content_top_tv.getLineHeight();
            int mtine = heightImage / t;
            count = (int) (((float) LocalDisplay.SCREEN_WIDTH_PIXELS - widthImage
                    - content_top_tv.getPaddingLeft() - content_top_tv.getPaddingRight()) / textWidth);
            count = mtine * count;
            // Text shorter than the estimate fits entirely beside the image, so the bottom view is
            // hidden.
            if (text.length() < count) {
                content_top_tv.setText(text);
                content_bottom_tv.setVisibility(View.GONE);
                return;
            }
            textTotalWidth = count * textWidth;
            measureText();
            content_top_tv.setText(text.substring(0, count));
            // The estimate is trimmed one character at a time until the top view wraps to no more
            // lines than fit beside the image.
            while (content_top_tv.getLineCount() > mtine) {
                count--;
                content_top_tv.setText(text.substring(0, count));
            }
            // The top padding pushes the bottom text below the image. With a line height of 48 and
            // six lines, 300 - 288 leaves 12px.
            content_bottom_tv.setPadding(0, heightImage - mtine * t, 0, 0);
            content_bottom_tv.setText(text.substring(count));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.ask_question_tv) {
            // Tourists log in first under request 200; onActivityResult then opens the same expert
            // list with the same arguments.
            if (Login.isTouristLogin(PregExpertDetailActivity.this)) {
                Login.startLoginForResult(PregExpertDetailActivity.this, 200);
            } else {
                AppManagerWrapper.getInstance().getAppManger().startExpertList(this, -1, "", "54");
            }
        }
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results do nothing, so a login that is abandoned does not open the
        // list.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case 200:
                AppManagerWrapper.getInstance().getAppManger().startExpertList(this, -1, "", "54");
                break;
        }
    }

    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * The topic section is shown only when the list is non-empty. Old rows are always cleared, so
     * a reload does not duplicate them.
     */
    private void initHotTopic(List<TopicInfo> list) {
        if (list == null || list.size() == 0) {
            mBottom_rl.setVisibility(View.GONE);
        } else {
            mBottom_rl.setVisibility(View.VISIBLE);
        }
        mTopic_content_ll.removeAllViews();
        if (list == null) {
            return;
        }
        LayoutInflater inflater = LayoutInflater.from(this);
        for (int i = 0; i < list.size(); i++) {
            final TopicInfo info = list.get(i);
            View view = inflater.inflate(R.layout.relevant_hot_topic_item, mTopic_content_ll, false);
            ImageView face_iv = (ImageView) view.findViewById(R.id.face_iv);
            TextView preg_title_tv = (TextView) view.findViewById(R.id.preg_title_tv);
            TextView nickname_tv = (TextView) view.findViewById(R.id.nickname_tv);
            TextView time_tv = (TextView) view.findViewById(R.id.time_tv);
            TextView comment_tv = (TextView) view.findViewById(R.id.comment_tv);
            imageLoader.displayImage(info.face, face_iv, OptionsManager.roundedOptions);
            // The avatar stores the poster's uid and the row stores the topic id as view tags, and
            // the click handlers read them back. An empty tag makes its click do nothing.
            face_iv.setTag(info.uid);
            face_iv.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    String uid = (String) v.getTag();
                    if (TextUtils.isEmpty(uid)) {
                        return;
                    }
                    MineActivity.startInstance(PregExpertDetailActivity.this, uid, -1);
                }
            });
            setEmojiTextView(preg_title_tv, info.title);
            nickname_tv.setText(info.nickname);
            comment_tv.setText(info.comments);
            time_tv.setText(info.dateline);
            SkinUtil.setTextColor(preg_title_tv, "gray_2");
            SkinUtil.setTextColor(nickname_tv, "gray_9");
            SkinUtil.setTextColor(comment_tv, "gray_9");
            SkinUtil.setTextColor(time_tv, "gray_9");
            view.setTag(info.id);
            view.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    String id = (String) v.getTag();
                    if (TextUtils.isEmpty(id)) {
                        return;
                    }
                    AppManagerWrapper.getInstance().getAppManger().startTopicDetail(PregExpertDetailActivity.this, id,
                            21);
                }
            });
            // The skin is injected into each inflated row before it is added, so the row matches
            // the current theme.
            SkinUtil.injectSkin(view);
            mTopic_content_ll.addView(view);
        }
    }

    @Override
    public void onSuccess(int requestCode, String successCode, Map<String, String> headers, String response) {
        clickScreenToReload.setVisibility(View.GONE);
        clickScreenToReload.setloadEnd();
        // Unlike the article page, parsing is not wrapped in a try block; the parsed data goes
        // straight to bindData.
        LmbRequestResult<ExpertInfo> result = new Gson().fromJson(response, new TypeToken<LmbRequestResult<ExpertInfo>>() {}.getType());
        if (result != null) {
            bindData(result.data);
        }
    }

    @Override
    public void onFault(int requestCode, String errorCode, String errorMessage) {
        clickScreenToReload.setloadfail();
    }

    @Override
    public void onStart(int requestCode) {
        // Shows the loading state each time a request starts, including retries started from the
        // failure overlay.
        clickScreenToReload.setVisibility(View.VISIBLE);
        clickScreenToReload.setLoading();
    }
}
