/*
 * Hosts two tabs under custom left and right labels: the score detail list under tag tab1 and a
 * web page in WebActivity under tag tab2. The checkSecond extra, set by the two static starters,
 * decides which tab is added first and so shown first, and which label starts highlighted with the
 * indicator under it. Clicking a label calls setTagPosition, which recolors the labels and slides
 * the indicator, and then the TabHost is switched by tag. The title bar background, colors and
 * back icon are looked up through SkinUtil by resource name.
 */
package com.lanravo.MaMaHelp;

import android.animation.ObjectAnimator;
import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import com.lanravo.MaMaHelp.lib_web.WebActivity;
import com.lanravo.base.LocalDisplay;
import com.lanravo.skin.SkinManager;
import com.lanravo.skin.SkinUtil;
import com.lanravo.widget.SystemStatusTool;

public class ScoreTabActivity extends TabActivity implements View.OnClickListener{
    private TabHost tabHost;
    private View iv_tab_indicator;
    private TextView leftView;
    private TextView rightView;
    /**
     * Read from the checkSecond extra; true starts on the web tab with the right label selected.
     */
    private boolean isCheckAtSecond = false;
    /**
     * 0 for the left label and 1 for the right; setTagPosition uses it to ignore a click on the
     * label that is already selected.
     */
    private int mCurrentIndex = 0;
    private int offSet;;
    /**
     * Horizontal distance, in pixels, between the indicator's two positions.
     */
    private int distance;

    public static void startActivty(Context context){
        Intent intent = new Intent(context,ScoreTabActivity.class);
        intent.putExtra("checkSecond",false);
        context.startActivity(intent);
    }
    /**
     * Opens the screen with the web tab shown first.
     */
    public static void startActivtyCheckedSecond(Context context){
        Intent intent = new Intent(context,ScoreTabActivity.class);
        intent.putExtra("checkSecond",true);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SystemStatusTool.setStatusBarLightMode(this, !SkinManager.getInstance().isNightMode());
        setTheme(R.style.LMBThemeDefault);
        setContentView(R.layout.score_tab_layout);
        isCheckAtSecond = getIntent().getBooleanExtra("checkSecond",false);
        iv_tab_indicator = findViewById(R.id.iv_tab_indicator);
        Intent webscore = new Intent(this, WebActivity.class);
        webscore.putExtra("url", "http://product.app.example/dengji/");
        webscore.putExtra("hidetitle", true);
        tabHost = getTabHost();
        // TabHost shows the first tab added, so adding tab2 first makes the web page visible on
        // open. The tags stay the same, so onClick still maps the left label to tab1 and the right
        // label to tab2.
        if(isCheckAtSecond){
            tabHost.addTab(tabHost.newTabSpec("tab2").setIndicator("tab2").setContent(webscore));
            tabHost.addTab(tabHost.newTabSpec("tab1").setIndicator("tab1").setContent(new Intent(this, ScoreDetailActivity.class)));
        }else {
            tabHost.addTab(tabHost.newTabSpec("tab1").setIndicator("tab1").setContent(new Intent(this, ScoreDetailActivity.class)));
            tabHost.addTab(tabHost.newTabSpec("tab2").setIndicator("tab2").setContent(webscore));
        }
        leftView = (TextView) findViewById(R.id.tab_left);
        rightView = (TextView) findViewById(R.id.tab_right);
        leftView.setOnClickListener(this);
        rightView.setOnClickListener(this);
        initCursor();
        // The selected label uses red_3 and the other uses bar_title_color.
        leftView.setTextColor(SkinUtil.getColorByName(isCheckAtSecond ? "bar_title_color" : "red_3"));
        SkinUtil.setTextColor(leftView, isCheckAtSecond ? "bar_title_color" : "red_3");
        rightView.setTextColor(SkinUtil.getColorByName(isCheckAtSecond ? "red_3" : "bar_title_color"));
        SkinUtil.setTextColor(rightView, isCheckAtSecond ? "red_3" : "bar_title_color");
        View title_layout = findViewById(R.id.title_content_layout);
        // Uses a top_background drawable when the skin provides one, otherwise the bar_bg_color
        // background.
        if(SkinUtil.getdrawableByName("top_background")!=null){
            SkinUtil.setBackground(title_layout, "top_background");
        }else {
            SkinUtil.setBackground(title_layout, "bar_bg_color");
        }
        ImageView backBtn = (ImageView) findViewById(R.id.back_tab);
        SkinUtil.setImageSrc(backBtn,"button_back_hig");
        SkinUtil.setBackground(findViewById(R.id.title_bottom_line_tab),"bar_bg_line_color");
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        SkinUtil.injectSkin(title_layout);
        SkinUtil.injectSkin(findViewById(R.id.title_bottom_line_tab));
    }

    private void initCursor() {
        offSet = 0;
        // The indicator travels 80dp plus 12dp converted to pixels; if dp2px doubles its input,
        // that is 160 + 24 = 184 px.
        distance = LocalDisplay.dp2px(80) + LocalDisplay.dp2px(12);
        iv_tab_indicator.setTranslationX(isCheckAtSecond ? distance : offSet);
        mCurrentIndex = isCheckAtSecond?1:0;
    }

    private void setTagPosition(int position){
        if(mCurrentIndex ==position) return;
        mCurrentIndex =position;
        // Moving to position 1 animates translationX from offSet to offSet + distance (0 to 184 in
        // the example above), and moving to position 0 runs the reverse; each takes 200 ms.
        float startX = position == 1? offSet: offSet+distance;
        float endX = position == 1? (offSet+distance): offSet;
        leftView.setTextColor(SkinUtil.getColorByName(position==1 ? "bar_title_color" : "red_3"));
        SkinUtil.setTextColor(leftView, position==1 ? "bar_title_color" : "red_3");
        rightView.setTextColor(SkinUtil.getColorByName(position==0 ? "bar_title_color" : "red_3"));
        SkinUtil.setTextColor(rightView, position==0 ? "bar_title_color" : "red_3");
        ObjectAnimator animator = ObjectAnimator.ofFloat(iv_tab_indicator, "translationX", startX, endX);
        animator.setDuration(200);
        animator.start();
    }
    @Override
    public void onClick(View v) {
        // The indicator and colors change before the tab switch, and both use the same
        // label-to-tag mapping as onCreate.
        if(v == leftView){
            setTagPosition(0);
            tabHost.setCurrentTabByTag("tab1");
        }
        if(v == rightView){
            setTagPosition(1);
            tabHost.setCurrentTabByTag("tab2");
        }
    }
}
