/*
 * Shows the about page with a version label, two fixed text blocks and skin colours, and hides a
 * shortcut to the diagnostic screen behind the logo. A long press on the logo opens that screen
 * directly. Quick repeated taps also open it, through a counter and a timestamp that both live in
 * the activity.
 */
package com.lanravo.MaMaHelp;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.lanravo.MaMaHelp.base.LmbBaseActivity;
import com.lanravo.skin.SkinUtil;
import com.lanravo.utils.ToolAppInfo;

/**
 * 关于我们页面
 */
public class About extends LmbBaseActivity implements View.OnClickListener {
    /**
     * 简介与公司介绍
     */
    TextView introduceTextView, representTextView1;

    /**
     * 图片点击次数
     */
    private int index = 0;

    /**
     * 点击的最后时间
     */
    private long lastClick;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // This is set before super.onCreate, and the window feature is requested before any
        // content is set, which Android requires.
        setUnAutoShowReload();
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.about);
        getTitleHeaderBar().setVisibility(View.VISIBLE);
        getTitleHeaderBar().setTitle("关于我们");

        dealwithChinalWord();
        TextView tv = (TextView) findViewById(R.id.ver_tv);
        tv.setText(Html.fromHtml("当前版本" + ToolAppInfo.getAppVersionName(this)));

        LinearLayout ll = (LinearLayout) this.findViewById(R.id.ll);
        Login.drawable_repeat(getApplicationContext(), R.drawable.repeat_background, ll);
        ImageView ab_iv = (ImageView) findViewById(R.id.aboutIcon);
        ab_iv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // The one-second window is measured from the tap that last set lastClick, not from
                // the previous tap. Example: a tap at t=0 sets lastClick, and taps at 100, 300 and
                // 600 ms raise index to 3. The counter is not reset when the window expires, so
                // counts from earlier bursts carry over.
                if (System.currentTimeMillis() - lastClick <= 1000) {
                    index++;
                    if (index == 5) {
                        Toast.makeText(About.this, "点了5次了", Toast.LENGTH_SHORT).show();
                    }
                    // On the ninth counted tap (index 9) the diagnostic screen opens and the
                    // counter restarts from zero.
                    if (index > 8) {
                        Intent intent = new Intent(About.this, AboutTestActivity.class);
                        startActivity(intent);
                        index = 0;
                    }
                } else {
                    lastClick = System.currentTimeMillis();
                }
            }
        });

        ab_iv.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View arg0) {

                Intent intent = new Intent(About.this, AboutTestActivity.class);
                startActivity(intent);
                index = 0;

                // Returning false leaves the long press unconsumed, so Android may still deliver a
                // normal click to the tap counter afterward.
                return false;
            }
        });

        changeSkin();
    }

    @Override
    protected void initViews() {

    }

    /**
     * 设置简介与公司介绍文字
     */
    private void dealwithChinalWord() {
        introduceTextView = (TextView) this.findViewById(R.id.introducetextView2);
        introduceTextView.setText("辣妈帮是一个母婴移动互联网社交平台。以“辣”的生活态度，“帮”的形式打造了新时代辣妈们的深度沟通交流模式。辣妈帮里帮派林立，有同城、附近、育儿、瘦身、美妆、情感、美食、两性健康等多个类别。\n"
                + "你可以加入任意帮派，也可以建立热门话题，结交来自全国各地、五湖四海志同道合的姐妹。无论生活中的点滴乐趣，还是各种难题，都可以通过手机、iPad、网页在辣妈帮即时分享及获得帮助。");

        representTextView1 = (TextView) this.findViewById(R.id.representtextView1);
        representTextView1.setText("辣妈帮是一家专注于移动互联网业务的公司，成立于2011年12月，总部位于中国广东深圳，公司有辣妈帮、孕期伴侣等多款移动产品。辣妈帮团队在CEO李华的带领下，吸引着一大批来自硅谷、腾讯、百度、阿里巴巴等互联网公司人才。");
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Analytics session tracking is paired: each onResume here has a matching onPause call
        // below.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        System.gc();
    }

    private void changeSkin() {
        SkinUtil.setTextColor(findViewById(R.id.ver_tv), "gray_2");
        SkinUtil.setTextColor(findViewById(R.id.representtextView1), "gray_2");
        SkinUtil.setTextColor(findViewById(R.id.title1), "red_1");
        SkinUtil.setTextColor(findViewById(R.id.title2), "red_1");
        SkinUtil.setTextColor(findViewById(R.id.introducetextView2), "gray_2");
        SkinUtil.setImageSrc((ImageView) findViewById(R.id.copyright), "ver_des");
        SkinUtil.setImageSrc((ImageView) findViewById(R.id.aboutIcon), "logo2");
    }
}
