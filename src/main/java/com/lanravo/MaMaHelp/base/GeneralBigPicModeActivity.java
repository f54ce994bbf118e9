/*
 * Hosts a ViewPager with one GeneralBigPicModeFragment per image path from the intent, opening at
 * a given index with custom enter and exit animations. Each fragment reports taps through IEvent,
 * and fragmentClick slides the title bar in or out with the two prepared 200 ms animations. Long
 * presses reach the activity but do nothing. The pager adapter is built on the main thread by a
 * runnable posted from a short-lived thread, so it is attached only after onCreate has returned.
 */
package com.lanravo.MaMaHelp.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.ralbero.activity.R;

import java.io.Serializable;
import java.util.List;

/**
 * 大图浏览页, 作为 GeneralBigPicModeFragment 的宿主实现 IEvent 接口
 */
public class GeneralBigPicModeActivity extends LmbBaseActivity implements GeneralBigPicModeFragment.IEvent {

    private int index;
    /**
     * Image paths from the "list" extra; this stays null when the extra is absent, and the adapter
     * then reports zero pages.
     */
    private List<String> listsrc;
    private ViewPager previewViewPager;//图片浏览
    private SimpleFragmentAdapter simpleFragmentAdapter;
    private ImageView pictureLeftBack;
    private RelativeLayout rlTitle;
    private TranslateAnimation mShowAction, mHiddenAction;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setUnAutoShowReload();
        Intent intent = this.getIntent();
        if (intent != null) {
            if (intent.hasExtra("list")) {
                listsrc = (List<String>) intent.getSerializableExtra("list");
            }
            // A negative index, e.g. -3, is reset to 0 before the pager uses it.
            index = intent.getIntExtra("index", 0);
            if (index < 0) {
                index = 0;
            }
        }
        setContentView(R.layout.general_big_pic_mode_activity);
        previewViewPager = (ViewPager) findViewById(R.id.preview_pager);
        rlTitle = (RelativeLayout) findViewById(R.id.rl_title);
        pictureLeftBack = (ImageView) findViewById(R.id.picture_left_back);

        // Slides from one full own height above its place down to rest, so the title bar drops in
        // from the top.
        mShowAction = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
                -1.0f, Animation.RELATIVE_TO_SELF, 0.0f);
        mShowAction.setDuration(200);
        // Slides from rest up by its own height, so the title bar leaves through the top.
        mHiddenAction = new TranslateAnimation(Animation.RELATIVE_TO_SELF,
                0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
                -1.0f);
        mHiddenAction.setDuration(200);
        previewViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // The thread only posts to the UI thread, so adapter creation and setCurrentItem run on
        // the main thread on a later pass, with index already read.
        new Thread() {
            @Override
            public void run() {
                super.run();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        simpleFragmentAdapter = new SimpleFragmentAdapter(getSupportFragmentManager());
                        previewViewPager.setAdapter(simpleFragmentAdapter);
                        previewViewPager.setCurrentItem(index);
                    }
                });
            }
        }.start();
        pictureLeftBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    public static void startGeneralBigPicModeActivity(Context context, List<String> pics, int index) {
        Intent intent = new Intent(context, GeneralBigPicModeActivity.class);
        // The list is cast to Serializable, so callers must pass a serializable List such as
        // ArrayList, or the cast throws.
        intent.putExtra("list", (Serializable) pics);
        intent.putExtra("index", index);
        context.startActivity(intent);
        // The open transition is applied only when the caller is an Activity.
        if (context instanceof Activity) {
            ((Activity) context).overridePendingTransition(R.anim.record_open_in, R.anim.record_close_in);
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Plays the close animation pair on every finish, including the one from the back arrow.
        overridePendingTransition(R.anim.record_open_out, R.anim.record_close_out);
    }


    @Override
    public void fragmentClick() {
        // Visibility changes right after the animation starts, so the bar's shown or hidden state
        // does not wait for the animation.
        if (rlTitle.getVisibility() == View.VISIBLE) {
            rlTitle.startAnimation(mHiddenAction);
            rlTitle.setVisibility(View.GONE);
        } else {
            rlTitle.startAnimation(mShowAction);
            rlTitle.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void fragmentLongClick() {

    }

    public class SimpleFragmentAdapter extends FragmentStatePagerAdapter {

        public SimpleFragmentAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Each page fragment gets only its own path; the host listener is attached later, in
            // onAttach.
            return GeneralBigPicModeFragment.getInstance(listsrc.get(position));
        }

        @Override
        public int getCount() {
            return listsrc != null ? listsrc.size() : 0;
        }

        @Override
        public void finishUpdate(ViewGroup container) {
            try {
                // An exception from finishing the fragment transaction is printed and not
                // rethrown, so paging continues.
                super.finishUpdate(container);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public int getItemPosition(Object object) {
            // Reports every page as changed, so a data-set change rebuilds all page fragments
            // instead of keeping the old ones.
            return PagerAdapter.POSITION_NONE;
        }
    }


}
