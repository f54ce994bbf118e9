/*
 * Two-tab screen that shows personal info and baby info fragments in one container. A tab click
 * recolors the labels, animates an indicator under the chosen label, and hides the current
 * fragment while adding or showing the target one. Fragments are looked up by tag, so each is
 * created once and keeps its state across switches. Back presses and activity results are passed
 * to the fragments, and skin changes recolor the labels.
 */
package com.lanravo.MaMaHelp;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.lmbang.common.uimodule.nineoldandroids.animation.ValueAnimator;
import cn.lmbang.common.uimodule.nineoldandroids.view.ViewHelper;

import com.lanravo.MaMaHelp.base.LmbBaseActivity;
import com.lanravo.skin.SkinUtil;
import com.lanravo.utils.ToolString;

/**
 * 包含个人信息和宝宝信息
 */
public class PersonalAndBabyInfoActivity extends LmbBaseActivity {

    /**
     * Tags for findFragmentByTag; BABY_TAG_FRAGMENT's value differs from its name but is used
     * consistently.
     */
    private static final String PERSONAL_TAG_FRAGMENT = "personalFragment";
    private static final String BABY_TAG_FRAGMENT = "topicFragment";

    private ImageView mLeftImageView;
    private TextView tvTabPersonal;
    private TextView tvTabBaby;
    /**
     * The selected label; setSelectTabColor and changeSkin use it to decide which label gets the
     * highlight color.
     */
    private TextView tvCurrTab;
    private ImageView ivTabIndicator;

    private FragmentManager fragmentManager;
    /**
     * The fragment currently shown; switchFragment hides it before showing the target.
     */
    private Fragment currentTabFragment;

    public static void startActivity(Context context, String describe) {
        if (context != null) {
            Intent intent = new Intent(context, PersonalAndBabyInfoActivity.class);
            intent.putExtra("baby_describe",describe);
            context.startActivity(intent);
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.personal_and_baby_act);
        initViews();
        initListener();
        initData();
        changeSkin();
    }

    protected void initViews() {
        tvTabBaby = (TextView) findViewById(R.id.tv_tab_baby);
        tvTabPersonal = (TextView) findViewById(R.id.tv_tab_personal);
        // The personal tab starts selected, matching the personal fragment that initData adds
        // first.
        tvCurrTab = tvTabPersonal;
        ivTabIndicator = (ImageView) findViewById(R.id.iv_tab_indicator);

        mLeftImageView = (ImageView) findViewById(R.id.iv_back);
        mLeftImageView.setOnClickListener(this);
    }

    private void initData(){
        String describe = getIntent().getStringExtra("baby_describe");
        // The baby tab's label falls back to a default text when no description extra is given.
        if (ToolString.isEmpty(describe)){
            describe = "宝宝信息";
        }
        tvTabBaby.setText(describe);
        fragmentManager = getSupportFragmentManager();
        currentTabFragment = PersonalInfoFragment.newInstance();
        // The container is empty at this point, so the first fragment is added without any hide
        // step.
        fragmentManager.beginTransaction().add(R.id.fl_personal_fragment_container,
                currentTabFragment, PERSONAL_TAG_FRAGMENT).commit();

        // 延迟定位 tab 指示器，等待布局完成
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Runs 200 ms later so the tabs have been laid out; before layout every getLeft
                // and getRight is 0, the offset works out to 0, and selectTab would hide the
                // indicator.
                selectTab(0);
            }
        }, 200);
    }

    private void initListener(){
        tvTabPersonal.setOnClickListener(new PersonalOnClickListener(0));
        tvTabBaby.setOnClickListener(new PersonalOnClickListener(1));
    }

    @Override
    public void onClick(View v) {
        if (v == mLeftImageView) {
            onBackPressed();
        }
    }

    @Override
    public void onBackPressed() {
        // Back is always given to the personal fragment when it is found, even while the baby tab
        // shows; finish() runs only if no personal fragment exists.
        if (currentTabFragment instanceof PersonalInfoFragment){
            ((PersonalInfoFragment)currentTabFragment).onBackPressed();
            return;
        }
        PersonalInfoFragment fragment = (PersonalInfoFragment) fragmentManager.findFragmentByTag(PERSONAL_TAG_FRAGMENT);
        if (fragment != null){
            fragment.onBackPressed();
            return;
        }
        finish();
    }

    /**
     * 改变选中 tab 的颜色
     *
     * @param selectTab
     */
    private void setSelectTabColor(TextView selectTab) {
        // Returns without change if either label is null, so the colors and tvCurrTab stay as they
        // were.
        if (tvCurrTab == null || selectTab == null) {
            return;
        }
        tvCurrTab.setTextColor(SkinUtil.getColorByName("bar_side_left_normal_color"));
        tvCurrTab = selectTab;
        tvCurrTab.setTextColor(SkinUtil.getColorByName("red_3"));
    }

    private void switchFragment(int pos) {
        // Both tabs use the same fade-in and fade-out animation for every switch.
        FragmentTransaction transaction = fragmentManager
                .beginTransaction().setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out);
        if (pos == 0) {
            PersonalInfoFragment tf = (PersonalInfoFragment) fragmentManager
                    .findFragmentByTag(PERSONAL_TAG_FRAGMENT);
            if (tf == null) {
                tf = PersonalInfoFragment.newInstance();
                // First visit: the fragment is created and added; later visits only show the
                // existing instance, so its state survives.
                transaction.hide(currentTabFragment).add(R.id.fl_personal_fragment_container,
                        tf, PERSONAL_TAG_FRAGMENT).commit();
            } else {
                transaction.hide(currentTabFragment).show(tf).commit();
            }
            // Must be updated after each switch, or the next switch would hide the wrong fragment.
            currentTabFragment = tf;
            return;
        }

        BabyInfoFragment tf = (BabyInfoFragment) fragmentManager
                .findFragmentByTag(BABY_TAG_FRAGMENT);
        if (tf == null) {
            tf = BabyInfoFragment.newInstance();
            transaction.hide(currentTabFragment).add(R.id.fl_personal_fragment_container, tf,
                    BABY_TAG_FRAGMENT).commit();
        } else {
            transaction.hide(currentTabFragment).show(tf).commit();
        }
        currentTabFragment = tf;
    }

    private void selectTab(int position) {
        float offsetX = 0;

        if (position == 0) {
            // The tab's horizontal center in its parent's coordinates, using integer division: a
            // tab spanning 0 to 200 gives 100.
            offsetX = (tvTabPersonal.getRight() + tvTabPersonal.getLeft()) / 2;
        } else if (position == 1) {
            offsetX = (tvTabBaby.getRight() + tvTabBaby.getLeft()) / 2;
        }

        // Moves the value into the indicator's coordinates and subtracts the indicator's own
        // layout center. getLeft and getRight ignore translation, so the result is an absolute
        // translation target. Example: a tab center of 100, a tab row at left 20 and an indicator
        // spanning 0 to 40 give 100 + 20 − 20 = 100.
        offsetX = offsetX + ((View) tvTabPersonal.getParent()).getLeft() - (ivTabIndicator.getRight() + ivTabIndicator.getLeft()) / 2;

        // A target of zero or less, as happens before layout, hides the indicator instead of
        // moving it.
        if ((float) 0 >= offsetX) {
            ivTabIndicator.setVisibility(View.INVISIBLE);
            return;
        }
        ivTabIndicator.setVisibility(View.VISIBLE);
        // Animates from the current translation to the target over 200 ms, so repeated clicks
        // start from wherever the indicator is.
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(ViewHelper.getTranslationX(ivTabIndicator),
                offsetX).setDuration(200);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                float value = (Float) valueAnimator.getAnimatedValue();
                ViewHelper.setTranslationX(ivTabIndicator, value);
            }
        });
        valueAnimator.start();
    }

    private class PersonalOnClickListener implements View.OnClickListener {

        private int tabIndex;

        private PersonalOnClickListener(int i) {
            tabIndex = i;
        }

        @Override
        public void onClick(View v) {
            // Recolors the label, moves the indicator, then swaps the fragment.
            setSelectTabColor((TextView) v);
            selectTab(tabIndex);
            switchFragment(tabIndex);
        }
    }

    private void changeSkin() {
        SkinUtil.setBackground(ivTabIndicator, "red_3");
        SkinUtil.setImageSrc(mLeftImageView,"button_back_hig");
        // Sets both label colors from the current selection, so a skin change keeps the highlight
        // on the selected tab.
        if (tvCurrTab == tvTabBaby){
            tvTabPersonal.setTextColor(SkinUtil.getColorByName("bar_side_left_normal_color"));
            tvCurrTab.setTextColor(SkinUtil.getColorByName("red_3"));
        }else{
            tvTabBaby.setTextColor(SkinUtil.getColorByName("bar_side_left_normal_color"));
            tvCurrTab.setTextColor(SkinUtil.getColorByName("red_3"));
        }

    }

    @Override
    public void onSkinChangeListener() {
        super.onSkinChangeListener();
        changeSkin();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results go only to the fragment now shown.
        currentTabFragment.onActivityResult(requestCode,resultCode,data);
    }
}
