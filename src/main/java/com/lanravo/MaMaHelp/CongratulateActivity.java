/*
 * Shows a congratulation popup built from a JSON string in the intent, with a button and a
 * five-second countdown. Both the button and the end of the countdown open the topic publishing
 * screen with the group id, title, content and tag id from that JSON. The countdown reschedules
 * itself once per second on the time label and stops while the activity is paused; onResume
 * restarts it from the stored arguments and the remaining seconds. jump checks isClosed and
 * isPause, so a close, an earlier jump or a paused state blocks navigation.
 */
package com.lanravo.MaMaHelp;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.lanravo.MaMaHelp.base.LmbBaseActivity;
import com.lanravo.MaMaHelp.lib_topic.PublishNormalTopicAct;
import com.lanravo.base.BaseTools;
import com.lanravo.lib_adv.utils.OptionsManager;

import org.json.JSONObject;

public class CongratulateActivity extends LmbBaseActivity {

    private ImageView closeImg;
    private ImageView imageView;
    private TextView textView, timeText;
    private Button mBtn;
    /**
     * Seconds left; the label shows this value before each one-second wait.
     */
    private int leftTime = 5;
    private boolean isPause = false;
    private String select_bang, init_blog_title, init_blog_content;
    private int tagId;//热门帖的标签id
    private boolean isClosed = false;//是否已被点“x”关闭或已跳转


    /**
     * Entry point that passes the JSON as the "jsonStr" extra and plays the open animation; the
     * matching close animation is applied in finish.
     */
    public static void startActivity(Activity act, String jsonStr) {
        Intent in = new Intent(act, CongratulateActivity.class);
        in.putExtra("jsonStr", jsonStr);
        act.startActivity(in);
        act.overridePendingTransition(R.anim.reply_activity_open, 0);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.congratulate_layout);
        initViews();
        BaseTools.collectStringData(this, "10236");
    }

    @Override
    protected void initViews() {
        closeImg = (ImageView) findViewById(R.id.close_img);
        imageView = (ImageView) findViewById(R.id.imageView);
        textView = (TextView) findViewById(R.id.textView);
        timeText = (TextView) findViewById(R.id.time);
        mBtn = (Button) findViewById(R.id.btn);
        closeImg.setOnClickListener(this);

        String jsonStr = getIntent().getStringExtra("jsonStr");
        JSONObject jsonObject = null;
        // A missing or unparsable string leaves jsonObject null, so no text is filled in and the
        // countdown is not started here.
        if (!TextUtils.isEmpty(jsonStr)) {
            try {
                jsonObject = new JSONObject(jsonStr);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (jsonObject != null) {
            final String buttom_tip = jsonObject.optString("buttom_tip");
            final String pop_tip = jsonObject.optString("pop_tip");
            textView.setText(TextUtils.isEmpty(pop_tip) ? "" : pop_tip);
            String pop_pic = jsonObject.optString("pop_pic");
            JSONObject select_bang_obj = jsonObject.optJSONObject("select_bang");
            // id stays null and tag_id stays 0 when select_bang is absent; both are passed on
            // unchanged.
            String id = null;
            if (select_bang_obj != null) {
                id = select_bang_obj.optString("id");
            }
            int tag_id = 0;
            if (select_bang_obj != null) {
                tag_id = select_bang_obj.optInt("tag_id");
            }
            final String init_blog_title = jsonObject.optString("init_blog_title");
            final String init_blog_content = jsonObject.optString("init_blog_content");
            final String bangInfo = jsonObject.optString("bangInfo");
            ((TextView) findViewById(R.id.popup)).setText(TextUtils.isEmpty(bangInfo) ? "" : bangInfo);
            mBtn.setText(TextUtils.isEmpty(buttom_tip) ? "" : buttom_tip);

            ImageLoader.getInstance().displayImage(pop_pic, imageView, OptionsManager.optionsPicBig);

            final String finalId = id;
            final int finalTag_id = tag_id;
            mBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Rapid repeat taps are ignored.
                    if (BaseTools.isFastDoubleClick()) {
                        return;
                    }
                    jump(finalId, init_blog_title, init_blog_content, finalTag_id);
                }
            });

            timing(id, init_blog_title, init_blog_content, tag_id);
        }
    }

    private void jump(String select_bang, String init_blog_title, String init_blog_content, int tagId) {
        if (isClosed) {
            return;
        }
        if (isPause) {
            return;
        }
        // tagId is passed as a string, so a missing tag becomes "0".
        PublishNormalTopicAct.startInstanceForCongratulate(this, select_bang, init_blog_title, init_blog_content, String.valueOf(tagId));
        // Marks the jump as done so a pending countdown tick cannot open the screen a second time.
        isClosed = true;
        finish();
    }

    /**
     * 计时，倒计时结束后跳转发帖
     */
    private void timing(final String select_bang, final String init_blog_title, final String init_blog_content, final int tagId) {
        // The arguments are kept in fields so that onResume can restart the countdown after a
        // pause.
        this.select_bang = select_bang;
        this.init_blog_title = init_blog_title;
        this.init_blog_content = init_blog_content;
        this.tagId = tagId;
        if (isPause) {
            return;
        }
        timeText.setText(leftTime + "s后自动跳转");
        // Example: leftTime 5 shows "5s", then 4, 3, 2 and 1 one second apart; at 0 the label
        // shows "0s" and jump runs, about five seconds after the start.
        if (leftTime > 0) {
            timeText.postDelayed(new Runnable() {
                @Override
                public void run() {
                    leftTime--;
                    timing(select_bang, init_blog_title, init_blog_content, tagId);
                }
            }, 1000);
        } else {
            jump(select_bang, init_blog_title, init_blog_content, tagId);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // A tick that fires while paused still decrements leftTime, but it stops at the isPause
        // check without posting again.
        isPause = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Restarts only after a pause, so the first onResume that follows onCreate does not start
        // a second countdown.
        if (isPause) {
            isPause = false;
            timing(select_bang, init_blog_title, init_blog_content, tagId);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v == closeImg) {
            // Setting isClosed makes any later countdown jump return early.
            isClosed = true;
            finish();
        }
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(0, R.anim.reply_activity_close);
    }
}
