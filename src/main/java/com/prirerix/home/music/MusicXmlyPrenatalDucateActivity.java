/*
 * Hosts a tab row over a pager of music, story and knowledge fragments, with an animated indicator
 * under the tabs. initView reads the launch extras, wires the tab clicks and builds the pages
 * through initTabFragment. It then takes tab labels from the pregnancy state, or from a
 * music_title extra. The type_music extra sets the layout: "1" keeps four tabs on a quarter-width
 * grid, while "2" hides the first tab so tabs two to four drive pages 0 to 2 on a third-width
 * grid. Each page change recolours the labels, logs an analytics event and slides the indicator,
 * whose position is kept in currIndex.
 */
package com.prirerix.home.music;

import android.content.Context;
import android.content.Intent;
import android.graphics.Matrix;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.prirerix.home.R;
import com.prirerix.home.base.BaseActivity;
import com.prirerix.home.main.common.genericTemplate.PrenatalKnowledgeFragment;
import com.prirerix.home.main.common.genericTemplate.PrenatalStoryFragment;
import com.prirerix.home.utils.PregHomeTools;
import com.lanravo.base.LocalDisplay;
import com.lanravo.utils.ToolCollecteData;

import java.util.ArrayList;

/**
 * 音乐播放
 */
public class MusicXmlyPrenatalDucateActivity extends BaseActivity implements View.OnClickListener {
    private TextView mTxt_tab_1;
    private TextView mTxt_tab_2;
    private TextView mTxt_tab_3;
    private TextView mTxt_tab_4;
    private ViewPager mPager;
    private ArrayList<Fragment> listFragment = new ArrayList<>();
    private MusicXmlyPrenatalMusicFragment prenatalMusicFragment;
    private PrenatalStoryFragment prenatalStoryFragment;
    private PrenatalKnowledgeFragment prenatalKnowledgeFragment;
    private MusicXmlyPagerViewAdapter mMusicPagerAdapter;
    private ImageView mTab_indicator;
    /**
     * Width in dp, converted with dp2px for both the layout width and the centring margin.
     */
    private static final int INDICATOR_W = 60;
    /**
     * Page the indicator sits under; selectTabIndicatorAnim animates from here and then overwrites
     * it.
     */
    private int currIndex = 0;
    /**
     * Pixel step between tab columns, a quarter or a third of the screen width, set by
     * initTabIndicator.
     */
    private int offset = 0;
    /**
     * Left margin that centres the indicator within the first tab column.
     */
    private int dx = 0;
    private String type_music; // 类型
    private String music_title; // 音乐标题
    private String autoPlayId = "";
    private boolean isSupportAutoPlay = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.music_xmly_prenatal_ducate);
        initView();
    }

    /**
     * This helper sets no music_title extra, so the labels it leads to come from the pregnancy
     * state.
     */
    public static void startAutoPlayActivity(Context context,String type_music,String autoPlayId,boolean isSupportAutoPlay){
        Intent intent = new Intent(context,MusicXmlyPrenatalDucateActivity.class);
        intent.putExtra("autoPlayId",autoPlayId);
        intent.putExtra("isSupportAutoPlay",isSupportAutoPlay);
        intent.putExtra("type_music",type_music);
        context.startActivity(intent);
    }

    private void initView() {
        getTitleHeaderBar().setVisibility(View.VISIBLE);

        mTxt_tab_1 = (TextView) findViewById(R.id.txt_music_tab_1);
        mTxt_tab_2 = (TextView) findViewById(R.id.txt_music_tab_2);
        mTxt_tab_3 = (TextView) findViewById(R.id.txt_music_tab_3);
        mTxt_tab_4 = (TextView) findViewById(R.id.txt_music_tab_4);
        mPager = (ViewPager) findViewById(R.id.pager_content);
        mTab_indicator = (ImageView) findViewById(R.id.tab_indicator);

        // Without a type_music extra the field stays null, and every later check treats it like
        // any value other than "1".
        if (getIntent() != null && getIntent().hasExtra("type_music")) {
            type_music = getIntent().getStringExtra("type_music");
            if(!TextUtils.isEmpty(type_music) && "2".equals(type_music)){
                mTxt_tab_1.setVisibility(View.GONE);
                mTxt_tab_2.setTextColor(0xff50d0c6);
            }else{
                mTxt_tab_1.setVisibility(View.VISIBLE);
            }
        }
        // Read before initTabFragment, which hands both values to the music fragment.
        autoPlayId = getIntent().getStringExtra("autoPlayId");
        isSupportAutoPlay = getIntent().getBooleanExtra("isSupportAutoPlay",false);
        mTxt_tab_1.setOnClickListener(this);
        mTxt_tab_2.setOnClickListener(this);
        mTxt_tab_3.setOnClickListener(this);
        mTxt_tab_4.setOnClickListener(this);

        initTabFragment();
        // Keeps every page in listFragment alive while swiping.
        mPager.setOffscreenPageLimit(3);

        // 选中第一个Tab
        setTabIndicator(0);

        // These defaults can still be replaced below by a music_title extra.
        if (PregHomeTools.isStateOfPregnancy(this)) {
            mTxt_tab_1.setText("胎教主题");
            mTxt_tab_2.setText("胎教音乐");
            mTxt_tab_3.setText("胎教故事");
            mTxt_tab_4.setText("胎教知识");
            getTitleHeaderBar().setTitle("胎教时光");

        } else {
            mTxt_tab_1.setText("早教主题");
            mTxt_tab_2.setText("早教音乐");
            mTxt_tab_3.setText("早教故事");
            mTxt_tab_4.setText("早教知识");
            getTitleHeaderBar().setTitle("早教时光");
        }

        if (getIntent() != null && getIntent().hasExtra("music_title")) {
            music_title = getIntent().getStringExtra("music_title");

            // Only titles longer than two characters are used: their first two characters prefix
            // each label, so a title "ABCD" gives "AB主题", and the full title goes in the header.
            if (music_title.length() > 2) {
                String title_music_tab = music_title.substring(0, 2);

                mTxt_tab_1.setText(title_music_tab + "主题");
                mTxt_tab_2.setText(title_music_tab + "音乐");
                mTxt_tab_3.setText(title_music_tab + "故事");
                mTxt_tab_4.setText(title_music_tab + "知识");
                getTitleHeaderBar().setTitle(music_title);
            }
        }
    }

    private void initTabFragment() {
        prenatalMusicFragment = new MusicXmlyPrenatalMusicFragment();
        prenatalMusicFragment.setAutoPlay(autoPlayId,isSupportAutoPlay);
        prenatalStoryFragment = new PrenatalStoryFragment();
        prenatalKnowledgeFragment = new PrenatalKnowledgeFragment();

        // Insertion order is the page order: index 0 is music, 1 story, 2 knowledge.
        listFragment.add(prenatalMusicFragment);
        listFragment.add(prenatalStoryFragment);
        listFragment.add(prenatalKnowledgeFragment);

        mMusicPagerAdapter = new MusicXmlyPagerViewAdapter(getSupportFragmentManager());
        mPager.setAdapter(mMusicPagerAdapter);

        mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            public void onPageSelected(int position) {
                // 利用Android动画工具类，将滚动条从当前位置移动到选中的Tab正下方
                setTabIndicator(position);
                selectTabIndicatorAnim(position);
            }

            public void onPageScrollStateChanged(int arg0) {
            }

            public void onPageScrolled(int arg0, float arg1, int arg2) {
                // 当页面被滑动时调用
            }
        });
        // Must run before selectTabIndicatorAnim(0), which reads offset and dx.
        initTabIndicator();
        selectTabIndicatorAnim(0);
    }

    /**
     * 选中Tab标签动画
     * @param position
     */
    private void selectTabIndicatorAnim(int position) {
        // Start is dx plus one step per page before currIndex; end adds or subtracts one step per
        // page moved. With offset 360 and dx 90, moving from page 0 to page 2 gives two = 90 and
        // three = 90 + 720 = 810.
        int one = offset * Math.abs(currIndex);
        int two = one + dx;
        int three;
        if (currIndex > position) {
            three = two - (offset * (currIndex - position));
        } else {
            three = two + (offset * (position - currIndex));
        }
        currIndex = position;
        // 调用Android动画工具类
        TranslateAnimation anim = new TranslateAnimation(two, three, 0, 0);
        // Fill-after holds the indicator at the end position once the animation finishes.
        anim.setFillAfter(true);
        anim.setDuration(200);
        mTab_indicator.startAnimation(anim);
    }

    private void initTabIndicator() {
        // On a 1080 px screen with type "1", offset = 270, and if dp2px(60) is 180 then dx = (270
        // - 180) / 2 = 45; any other type gives offset 360 and dx 90.
        int screenW = LocalDisplay.SCREEN_WIDTH_PIXELS;
        if ("1".equals(type_music)) {
            offset = screenW / 4;
        }else{
            offset = screenW / 3;
        }
        mTab_indicator.getLayoutParams().width = LocalDisplay.dp2px(INDICATOR_W);

        Matrix matrix = new Matrix();
        if ("1".equals(type_music)) {
            dx = (int) ((screenW / 4.0F - LocalDisplay.dp2px(INDICATOR_W)) / 2.0F);
        }else{
            dx = (int) ((screenW / 3.0F - LocalDisplay.dp2px(INDICATOR_W)) / 2.0F);
        }

        matrix.postTranslate(dx, 0);
        mTab_indicator.setImageMatrix(matrix);

        // A one-millisecond animation from dx to dx, held by fill-after, places the indicator
        // under the first column before it is shown.
        TranslateAnimation anim = new TranslateAnimation(dx, dx, 0, 0);
        anim.setFillAfter(true);
        anim.setDuration(1);
        mTab_indicator.startAnimation(anim);
        mTab_indicator.setVisibility(View.VISIBLE);
    }

    /**
     * With type "1" page n lights tab n+1; otherwise tab one is skipped and page n lights tab n+2.
     * Page 3 lights tab four for any type. Each branch logs event "21243" with the page number
     * plus one as the first field.
     */
    private void setTabIndicator(int position) {
        if (position == 0) {

            if ("1".equals(type_music)) {
                mTxt_tab_1.setTextColor(0xff50d0c6);
                mTxt_tab_2.setTextColor(0xff555555);
                mTxt_tab_3.setTextColor(0xff555555);
                mTxt_tab_4.setTextColor(0xff555555);
            }else{
                mTxt_tab_2.setTextColor(0xff50d0c6);
                mTxt_tab_3.setTextColor(0xff555555);
                mTxt_tab_4.setTextColor(0xff555555);
            }
            ToolCollecteData.collectStringData(this, "21243", "1| | | | ");
        } else if (position == 1) {

            if ("1".equals(type_music)) {
                mTxt_tab_1.setTextColor(0xff555555);
                mTxt_tab_2.setTextColor(0xff50d0c6);
                mTxt_tab_3.setTextColor(0xff555555);
                mTxt_tab_4.setTextColor(0xff555555);
            }else{
                mTxt_tab_2.setTextColor(0xff555555);
                mTxt_tab_3.setTextColor(0xff50d0c6);
                mTxt_tab_4.setTextColor(0xff555555);
            }
            ToolCollecteData.collectStringData(this, "21243", "2| | | | ");
        } else if (position == 2) {

            if ("1".equals(type_music)) {
                mTxt_tab_1.setTextColor(0xff555555);
                mTxt_tab_2.setTextColor(0xff555555);
                mTxt_tab_3.setTextColor(0xff50d0c6);
                mTxt_tab_4.setTextColor(0xff555555);
            }else{
                mTxt_tab_2.setTextColor(0xff555555);
                mTxt_tab_3.setTextColor(0xff555555);
                mTxt_tab_4.setTextColor(0xff50d0c6);
            }
            ToolCollecteData.collectStringData(this, "21243", "3| | | | ");
        } else if (position == 3) {
            mTxt_tab_1.setTextColor(0xff555555);
            mTxt_tab_2.setTextColor(0xff555555);
            mTxt_tab_3.setTextColor(0xff555555);
            mTxt_tab_4.setTextColor(0xff50d0c6);
            ToolCollecteData.collectStringData(this, "21243", "4| | | | ");
        }
    }



    private class MusicXmlyPagerViewAdapter extends FragmentPagerAdapter {
        public MusicXmlyPagerViewAdapter(FragmentManager fm) {
            super(fm);
        }

        /**
         * Pages come straight from listFragment, so its order decides what each index shows.
         */
        public Fragment getItem(int position) {
            return listFragment.get(position);
        }

        public int getCount() {
            return listFragment.size();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }


    @Override
    public void onClick(View view) {
        // Mirrors setTabIndicator: with type "1" tab n opens page n-1, otherwise tabs two to four
        // open pages 0 to 2.
        if (view == mTxt_tab_1) {
            mPager.setCurrentItem(0);
        } else if (view == mTxt_tab_2) {
            if ("1".equals(type_music)) {
                mPager.setCurrentItem(1);
            }else{
                mPager.setCurrentItem(0);
            }
        } else if (view == mTxt_tab_3) {
            if ("1".equals(type_music)) {
                mPager.setCurrentItem(2);
            }else{
                mPager.setCurrentItem(1);
            }
        } else if (view == mTxt_tab_4) {
            if ("1".equals(type_music)) {
                mPager.setCurrentItem(3);
            }else{
                mPager.setCurrentItem(2);
            }
        }
    }

}
