/*
 * Hosts a three-page live-stream list screen. A ViewPager holds three ListMainBaseFragment
 * instances created with different type codes, and a row of three tab layouts above it both drives
 * the pager and follows it while an indicator image slides under the selected tab. Tab clicks and
 * pager swipes both go through setTagPosition, which keeps mIndexTab, the tab text styling and the
 * indicator position in step; a page change also asks the shown fragment to load data and records
 * an analytics event. The three fragments and the current tab survive recreation through
 * onSaveInstanceState and restoreData, which runs before initViewPager so the restored fragments
 * are reused rather than created again. Public methods let callers toggle the attention dot, set
 * up the floating go-live button, sync follow state across all lists, or set the static refresh
 * flag to reload every list on the next resume.
 */
package com.lanravo.lib_live;

import android.Manifest;
import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.lmbang.common.uimodule.nineoldandroids.animation.ValueAnimator;
import cn.lmbang.common.uimodule.nineoldandroids.view.ViewHelper;

import com.lanravo.MaMaHelp.base.LmbBaseActivity;
import com.lanravo.MaMaHelp.lib_web.WebActivity;
import com.lanravo.base.LocalDisplay;
import com.lanravo.lib_live.entity.LiveData;
import com.lanravo.mallLib.MaMaHelp.base.utils.LmbToast;
import com.lanravo.mallLib.MaMaHelp.base.utils.PreferenceUtil;
import com.lanravo.skin.SkinUtil;
import com.lanravo.utils.ToolCollecteData;
import com.lanravo.utils.ToolPermissionDialog;
import com.lanravo.utils.ToolPermissionManager;
import com.lanravo.utils.ToolPhoneInfo;
import com.lanravo.utils.ToolWidget;
import com.lanravo.widget.PermissionNotifyDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 直播首页
 */
@SuppressWarnings("deprecation")
public class LiveMainListActivity extends LmbBaseActivity {

    /**
     * Starts the screen with no "page" extra, so unless a saved tab overrides it, the delayed
     * first selection in initViewPager lands on the middle tab.
     */
    public static void startActivity(Context activity) {
        Intent intent = new Intent(activity, LiveMainListActivity.class);
        activity.startActivity(intent);
    }

    /**
     * A page of "1" selects the first tab and "2" the third; any other value, null included,
     * selects the middle tab once the pager has been set up.
     */
    public static void startActivity(Context activity, String page) {
        Intent intent = new Intent(activity, LiveMainListActivity.class);
        intent.putExtra("page", page);
        activity.startActivity(intent);
    }

    private static final String TAG = "LiveMainListActivity";

    /**
     * Static, so it is shared across instances; once true, the next onResume reloads all three
     * lists and then clears it, so the reload happens once per setting.
     */
    public static boolean refresh = false;//刷新标记
    /**
     * Kept as fields so restoreData can put back the FragmentManager's re-created instances, and
     * so onSaveInstanceState, refresh and updataFromLiveId can reach each list.
     */
    private ListMainBaseFragment mAttentionFragment, mRecommendFragment, mNewestFragment;
    private PagerViewAdapter mPagerAdapter;
    private ViewPager mViewPager;
    private ImageView mIvTabIndicator;
    /**
     * Selected page, 0 to 2, starting at the middle one; it is saved across recreation, and a
     * saved value of 0 or 2 overrides the "page" extra in the delayed first selection.
     */
    private int mIndexTab = 1;
    private TextView mTvAttention, mTvRecommend, mTvNewset;
    private View mLayTab1, mLayTab2, mLayTab3, mDotAttention;
    private ImageView mToLive;
    /**
     * Last show/hide animator of the go-live button, kept so a new request can cancel one still
     * running.
     */
    private Animator mAnimatorLvieImg;
    /**
     * Extra pixels, 13 dp, that the hide animation pushes the button beyond its own height.
     */
    private int mLiveToBottom;

    @SuppressLint("CutPasteId")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.live_main_list_actvity);
        // Restoring before initViewPager puts the re-created fragments into the fields, so the
        // null checks there keep them instead of creating duplicates.
        if (savedInstanceState != null && savedInstanceState.containsKey("mIndexTab")) {
            restoreData(savedInstanceState);
        }

        // The views must exist before initViewPager, whose page listener and delayed selection
        // both touch the tab views.
        initViews();
        initViewPager();

    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.d(TAG, "onResume");
        // The flag is cleared after the reload so one setting causes exactly one refresh.
        if (refresh) {
            refresh();
            refresh = false;
        }
    }

    @Override
    protected void initViews() {
        getTitleHeaderBar().setVisibility(View.VISIBLE);
        getTitleHeaderBar().setCustomizedCenterView(R.layout.bar_live_main);

        mIvTabIndicator = (ImageView) findViewById(R.id.iv_tab_indicator);
        SkinUtil.setBackground(mIvTabIndicator, "indicator_tab_color");
        mTvAttention = (TextView) findViewById(R.id.tv_tab_1);
        mTvRecommend = (TextView) findViewById(R.id.tv_tab_2);
        mTvNewset = (TextView) findViewById(R.id.tv_tab_3);
        // These starting colours mark the first tab as selected only until the delayed selection
        // in initViewPager calls setTagPosition and restyles all three.
        mTvAttention.setTextColor(SkinUtil.getColorByName("indicator_tab_color"));
        mTvRecommend.setTextColor(SkinUtil.getColorByName("indicator_tab_unchecked_color"));
        mTvNewset.setTextColor(SkinUtil.getColorByName("indicator_tab_unchecked_color"));
        mDotAttention = findViewById(R.id.tab_1_dot);

        mLayTab1 = findViewById(R.id.lay_tab_1);
        mLayTab2 = findViewById(R.id.lay_tab_2);
        mLayTab3 = findViewById(R.id.lay_tab_3);
        // The activity itself handles these clicks; its onClick maps each layout to its pager
        // page.
        mLayTab1.setOnClickListener(this);
        mLayTab2.setOnClickListener(this);
        mLayTab3.setOnClickListener(this);
        mToLive = (ImageView) findViewById(R.id.iv_to_live);
        // Converted once here and read by showHideLiveImg for the hide distance.
        mLiveToBottom = LocalDisplay.dp2px(13);
    }

    private void initViewPager() {
        // Each fragment is created only if restoreData did not supply one, so a restored fragment
        // keeps its state.
        if (mAttentionFragment == null) {
            mAttentionFragment = ListMainBaseFragment.newInstance("1");
        }
        if (mRecommendFragment == null) {
            mRecommendFragment = ListMainBaseFragment.newInstance("0");
        }
        if (mNewestFragment == null) {
            mNewestFragment = ListMainBaseFragment.newInstance("4");
        }
        // The order of this list fixes the page positions: attention 0, recommend 1, newest 2,
        // matching tab layouts one to three and the indexes used by setTagPosition and onClick.
        ArrayList<Fragment> list = new ArrayList<>();
        list.add(mAttentionFragment);
        list.add(mRecommendFragment);
        list.add(mNewestFragment);

        mViewPager = (ViewPager) findViewById(R.id.v_pager);
        mPagerAdapter = new PagerViewAdapter(getSupportFragmentManager(), list);
        mViewPager.setAdapter(mPagerAdapter);

        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                try {
                    setTagPosition(position);
                    // getItem returns the stored instance, so the data request goes to the very
                    // fragment the pager shows.
                    ListMainBaseFragment fragment = (ListMainBaseFragment) mPagerAdapter.getItem(position);
                    fragment.reqData();
                    // Each page records the same event code; the payload changes only in its
                    // leading digit, which is the position plus one.
                    if (position == 0) {
                        ToolCollecteData.collectStringData(LiveMainListActivity.this, "10133", "1| | | | ");
                    } else if (position == 1) {
                        ToolCollecteData.collectStringData(LiveMainListActivity.this, "10133", "2| | | | ");
                    } else if (position == 2) {
                        ToolCollecteData.collectStringData(LiveMainListActivity.this, "10133", "3| | | | ");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        // Runs 200 ms later, after layout, so the tab layouts have real bounds when setTagPosition
        // centres the indicator; before layout their left and right are still zero.
        mViewPager.postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    // Starts as "0" but is replaced by the extra, which is null when absent and
                    // then falls to the middle tab.
                    String page = "0";
                    if (getIntent() != null) {
                        page = getIntent().getStringExtra("page");
                    }
                    // A restored tab of 0 or 2 wins over the extra; for example an extra of "2"
                    // with a restored tab of 0 gives page "1" and selects the first tab. A tab of
                    // 1, the fresh-start value, leaves the extra in charge.
                    if (mIndexTab == 0) {
                        page = "1";
                    } else if (2 == mIndexTab) {
                        page = "2";
                    }
                    if ("1".equals(page)) {
                        // Page 0 is the pager's starting item, so selecting it may not raise
                        // onPageSelected; the explicit reqData makes sure the first list still
                        // loads.
                        onClick(mLayTab1);//tip默认选中是第一个
                        mAttentionFragment.reqData();
                    } else if ("2".equals(page)) {
                        // Moving from page 0 to 2 raises onPageSelected, which requests that
                        // page's data.
                        onClick(mLayTab3);
                    } else {
                        // Moving from page 0 to 1 raises onPageSelected, which requests that
                        // page's data.
                        onClick(mLayTab2);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, 200);

    }

    /**
     * 设置关注是否有新
     *
     * @param showDot 1 显示新图标，其他不显示
     */
    public void setDotAttention(int showDot) {
        // Only the value 1 shows the dot; 0, negative or any other value hides it.
        if (1 == showDot) {
            mDotAttention.setVisibility(View.VISIBLE);
        } else {
            mDotAttention.setVisibility(View.GONE);
        }
    }

    /**
     * 设置显示 跳转直播的 图片
     */
    public void setCanLiveInfo(final LiveData.Launch_live_info info) {
        // A null info or a show_live_button of 0 or less hides the button; 1 shows the start-live
        // image and any other positive value shows the apply image, though a click does something
        // only for 1, or for 2 with a non-empty apply_url.
        if (null != info && info.show_live_button > 0) {

            mToLive.setVisibility(View.VISIBLE);
            mToLive.setImageResource(info.show_live_button == 1 ?
                    R.drawable.zhibo_lijizhibo : R.drawable.lmb_7511_zb_btn_sqzb);

            // The listener captures this call's info, so each call replaces the click behaviour
            // with one based on the newest data.
            mToLive.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (info.show_live_button == 1) {//是开启直播权限，
                        // Starting a live goes through a confirmation first; only the confirm
                        // button continues to the permission steps.
                        ToolWidget.showConfirmDialog(LiveMainListActivity.this, "确认发起直播？", R.string.dialog_confirm, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                // The preference defaults to true, so the explanation dialog
                                // appears the first time; it is set false as soon as the dialog is
                                // shown, and later confirms go straight to the permission request.
                                if (PreferenceUtil.getInstance(LiveMainListActivity.this).getBoolean("SHOW_PERMISSION_PHOTO_DIALOG", true)) {
                                    PermissionNotifyDialog dialog = new PermissionNotifyDialog(LiveMainListActivity.this);
                                    // The permission request is held back until the user dismisses
                                    // the explanation dialog.
                                    dialog.setDismissListener(new DialogInterface.OnDismissListener() {
                                        @Override
                                        public void onDismiss(DialogInterface dialog) {
                                            //第一次 进行的权限说明，如果获取不到就取不让他进的
                                            ToolPermissionManager.permissionRequest(LiveMainListActivity.this, new ToolPermissionManager.PermissionRequestCall() {
                                                @Override
                                                public void allGranted() {
                                                    // With camera, audio and both storage permissions
                                                    // granted, the live room opens only when the network
                                                    // is up; otherwise a toast is shown and nothing
                                                    // starts.
                                                    if (ToolPhoneInfo.isNetworkAvailable(LiveMainListActivity.this)) {
                                                        LiveMainActivity.startActivity(LiveMainListActivity.this, info.room_id);
                                                    } else {
                                                        LmbToast.makeText(LiveMainListActivity.this, "网络消化不良，请稍候再试", Toast.LENGTH_SHORT).show();
                                                    }
                                                }

                                                @Override
                                                public void onAlwaysDenied(String permission) {
                                                    // Each permission denied for good gets its own
                                                    // settings guide; read and write storage both lead
                                                    // to the read-storage guide.
                                                    if (permission.equals(Manifest.permission.RECORD_AUDIO)) {
                                                        ToolPermissionDialog.showSettingsGuideDialog(LiveMainListActivity.this, Manifest.permission.RECORD_AUDIO);
                                                    }
                                                    if (permission.equals(Manifest.permission.CAMERA)) {
                                                        ToolPermissionDialog.showSettingsGuideDialog(LiveMainListActivity.this, Manifest.permission.CAMERA);
                                                    }
                                                    if (permission.equals(Manifest.permission.READ_EXTERNAL_STORAGE) || permission.equals(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                                                        ToolPermissionDialog.showSettingsGuideDialog(LiveMainListActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE);
                                                    }
                                                }

                                                @Override
                                                public void onDenied(String permission) {
                                                    // Read or write storage gets the storage message;
                                                    // other values are checked against the microphone
                                                    // group and otherwise fall back to the camera
                                                    // message.
                                                    if (permission.equals(Manifest.permission.READ_EXTERNAL_STORAGE) || permission.equals(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                                                        Toast.makeText(LiveMainListActivity.this, com.ralbero.activity.R.string.cube_photo_not_storage_permission, Toast.LENGTH_LONG).show();
                                                    } else if (permission.equals(Manifest.permission_group.MICROPHONE)) {
                                                        Toast.makeText(LiveMainListActivity.this, R.string.not_microphone_permission, Toast.LENGTH_LONG).show();
                                                    } else {
                                                        Toast.makeText(LiveMainListActivity.this, R.string.cube_photo_not_use_camera_permission, Toast.LENGTH_LONG).show();
                                                    }
                                                }

                                            }, Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                                        }
                                    });

                                    // One explanation entry is built as a title and subtitle map
                                    // and handed to the dialog, which shows it.
                                    List<HashMap<String, String>> explainContent = new ArrayList<>();
                                    HashMap<String, String> leave_message = new HashMap<>();
                                    leave_message.put("title", "相机相册权限");
                                    leave_message.put("subTitle", "用于上传图片、拍摄照片");
                                    explainContent.add(leave_message);
                                    dialog.showListData(explainContent);
                                    // Saved right after showing the dialog, so it will not appear
                                    // again even if the user later denies the permissions.
                                    PreferenceUtil.getInstance(LiveMainListActivity.this).saveBoolean("SHOW_PERMISSION_PHOTO_DIALOG", false);
                                } else {
                                    // Same request, same four permissions and same callbacks as
                                    // the first-time path, only without the explanation dialog in
                                    // front.
                                    ToolPermissionManager.permissionRequest(LiveMainListActivity.this, new ToolPermissionManager.PermissionRequestCall() {
                                        @Override
                                        public void allGranted() {
                                            if (ToolPhoneInfo.isNetworkAvailable(LiveMainListActivity.this)) {
                                                LiveMainActivity.startActivity(LiveMainListActivity.this, info.room_id);
                                            } else {
                                                LmbToast.makeText(LiveMainListActivity.this, "网络消化不良，请稍候再试", Toast.LENGTH_SHORT).show();
                                            }
                                        }

                                        @Override
                                        public void onAlwaysDenied(String permission) {
                                            if (permission.equals(Manifest.permission.RECORD_AUDIO)) {
                                                ToolPermissionDialog.showSettingsGuideDialog(LiveMainListActivity.this, Manifest.permission.RECORD_AUDIO);
                                            }
                                            if (permission.equals(Manifest.permission.CAMERA)) {
                                                ToolPermissionDialog.showSettingsGuideDialog(LiveMainListActivity.this, Manifest.permission.CAMERA);
                                            }
                                            if (permission.equals(Manifest.permission.READ_EXTERNAL_STORAGE) || permission.equals(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                                                ToolPermissionDialog.showSettingsGuideDialog(LiveMainListActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE);
                                            }
                                        }

                                        @Override
                                        public void onDenied(String permission) {
                                            if (permission.equals(Manifest.permission.READ_EXTERNAL_STORAGE) || permission.equals(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                                                Toast.makeText(LiveMainListActivity.this, com.ralbero.activity.R.string.cube_photo_not_storage_permission, Toast.LENGTH_LONG).show();
                                            } else if (permission.equals(Manifest.permission_group.MICROPHONE)) {
                                                Toast.makeText(LiveMainListActivity.this, R.string.not_microphone_permission, Toast.LENGTH_LONG).show();
                                            } else {
                                                Toast.makeText(LiveMainListActivity.this, R.string.cube_photo_not_use_camera_permission, Toast.LENGTH_LONG).show();
                                            }
                                        }

                                    }, Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                                }
                            }
                        }, false);
                    } else if (info.show_live_button == 2 && !TextUtils.isEmpty(info.apply_url)) {//去申请权限
                        // A value of 2 with a URL opens the apply page in a web view and records
                        // an event; a value of 2 with an empty URL makes the click do nothing.
                        WebActivity.startInstance(LiveMainListActivity.this, info.apply_url);
                        ToolCollecteData.collectStringData(LiveMainListActivity.this, "10307");
                    }
                }
            });
        } else {
            mToLive.setVisibility(View.GONE);
        }
    }

    /**
     * Only the three tab layouts are matched; clicks from any other view routed here are ignored.
     */
    @Override
    public void onClick(View v) {
        if (v == mLayTab1) {
            // Styling and the indicator update at once; setCurrentItem then raises onPageSelected
            // when the page actually changes, which calls setTagPosition again with the same
            // position and requests data.
            setTagPosition(0);
            mViewPager.setCurrentItem(0);
        } else if (v == mLayTab2) {
            setTagPosition(1);
            mViewPager.setCurrentItem(1);
        } else if (v == mLayTab3) {
            setTagPosition(2);
            mViewPager.setCurrentItem(2);
        }
    }

    /**
     * Every tab is first reset to normal size and unchecked colour, then the selected one is
     * enlarged and coloured; any position other than 0 or 1 is treated as the third tab.
     */
    private void setTagPosition(int position) {
        mIndexTab = position;
        mTvAttention.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.live_title_normal));
        mTvRecommend.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.live_title_normal));
        mTvNewset.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.live_title_normal));
        mTvAttention.setTextColor(SkinUtil.getColorByName("indicator_tab_unchecked_color"));
        mTvRecommend.setTextColor(SkinUtil.getColorByName("indicator_tab_unchecked_color"));
        mTvNewset.setTextColor(SkinUtil.getColorByName("indicator_tab_unchecked_color"));

        int centerX;
        if (mIndexTab == 0) {
            // Centre of the tab layout, measured within its parent.
            centerX = (mLayTab1.getRight() + mLayTab1.getLeft()) / 2;
            mTvAttention.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.live_title_select));
            mTvAttention.setTextColor(SkinUtil.getColorByName("indicator_tab_color"));
        } else if (mIndexTab == 1) {
            centerX = (mLayTab2.getRight() + mLayTab2.getLeft()) / 2;
            mTvRecommend.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.live_title_select));
            mTvRecommend.setTextColor(SkinUtil.getColorByName("indicator_tab_color"));
        } else {
            centerX = (mLayTab3.getRight() + mLayTab3.getLeft()) / 2;
            mTvNewset.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.live_title_select));
            mTvNewset.setTextColor(SkinUtil.getColorByName("indicator_tab_color"));
        }
        // Adding the parent's left and subtracting the indicator's own layout centre turns the tab
        // centre into the translationX that puts the indicator under it; for example a tab
        // spanning 200 to 400 gives 300, a parent left of 20 gives 320, and an indicator laid out
        // from 0 to 60 has centre 30, so the target is 290.
        centerX += ((View) mLayTab1.getParent()).getLeft();
        centerX -= (mIvTabIndicator.getRight() + mIvTabIndicator.getLeft()) / 2;
        // Starting from the current translation lets a click during a slide continue smoothly from
        // where the indicator is, over 200 ms.
        ValueAnimator animator = ValueAnimator.ofFloat(ViewHelper.getTranslationX(mIvTabIndicator), centerX).setDuration(200);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();
                ViewHelper.setTranslationX(mIvTabIndicator, value);
            }
        });
        animator.start();
    }

    /**
     * 直播按钮的显示与隐藏
     */
    @SuppressLint("NewApi")
    public void showHideLiveImg(boolean isShow) {
        // Does nothing while the button is hidden by setCanLiveInfo or not yet found.
        if (null == mToLive || View.GONE == mToLive.getVisibility()) {
            return;
        }

        // A running animation is cancelled so two animators never move the button at once.
        if (null != mAnimatorLvieImg && mAnimatorLvieImg.isRunning()) {
            mAnimatorLvieImg.cancel();
        }
        // Both directions start from the current offset, so reversing mid-animation does not jump.
        float startY = mToLive.getTranslationY();
        if (isShow) {
            mAnimatorLvieImg = ObjectAnimator.ofFloat(mToLive, View.TRANSLATION_Y, startY, 0);
        } else {
            // Hiding slides the button down by its height plus the 13 dp margin; a 120 px button
            // at density 3 moves 120 + 39 = 159 px.
            mAnimatorLvieImg = ObjectAnimator.ofFloat(mToLive, View.TRANSLATION_Y, startY, mLiveToBottom + mToLive.getHeight());
        }
        mAnimatorLvieImg.start();
    }

    /**
     * 保存已添加的Fragment与当前Tab
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only fragments attached to the manager can be stored this way; putFragment throws for a
        // fragment that is not in it.
        if (null != mAttentionFragment && mAttentionFragment.isAdded()) {
            getSupportFragmentManager().putFragment(outState, "mAttentionFragment", mAttentionFragment);
        }
        if (null != mRecommendFragment && mRecommendFragment.isAdded()) {
            getSupportFragmentManager().putFragment(outState, "mRecommendFragment", mRecommendFragment);
        }
        if (null != mNewestFragment && mNewestFragment.isAdded()) {
            getSupportFragmentManager().putFragment(outState, "mNewestFragment", mNewestFragment);
        }
        // onCreate uses the presence of this key to decide whether to call restoreData.
        outState.putInt("mIndexTab", mIndexTab);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        Log.e(TAG, "--onRestoreInstanceState--");
        // Only logs the call; the actual restoring happens in restoreData from onCreate.
        super.onRestoreInstanceState(savedInstanceState);
    }

    /**
     * 通过getSupportFragmentManager.getFragment()的方法将销毁时保存的Fragment对象取回再赋值给原有的对象。
     */
    private void restoreData(Bundle savedInstanceState) {
        // getFragment gives null for a missing key, which leaves that field null so initViewPager
        // creates a new fragment.
        if (savedInstanceState == null)
            return;
        try {
            Fragment fragment;
            fragment = getSupportFragmentManager().getFragment(savedInstanceState,
                    "mAttentionFragment");
            if (null != fragment)
                mAttentionFragment = (ListMainBaseFragment) fragment;

            fragment = getSupportFragmentManager().getFragment(savedInstanceState,
                    "mRecommendFragment");
            if (null != fragment)
                mRecommendFragment = (ListMainBaseFragment) fragment;

            fragment = getSupportFragmentManager().getFragment(savedInstanceState,
                    "mNewestFragment");
            if (null != fragment)
                mNewestFragment = (ListMainBaseFragment) fragment;
            // Read last, so an exception from any fragment lookup above leaves the tab at its
            // default of 1.
            mIndexTab = savedInstanceState.getInt("mIndexTab");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取当前Tab的indextab
     */
    public String getIndexTab() {
        // Maps the tab position to a string code: 0 gives "4", 2 gives "3", and 1 or any other
        // value gives "2"; these codes differ from those passed to newInstance.
        if (mIndexTab == 0) {
            return "4";
        } else if (mIndexTab == 2) {
            return "3";
        } else {
            return "2";
        }
    }

    /**
     * 关注/取消关注，关注的状态要同步
     */
    public void updataFromLiveId(String liveId, int isFollow) {
        //内嵌的Fragment更新数据
        if (mAttentionFragment != null)
            mAttentionFragment.mAdapter.updataFromLiveId(liveId, isFollow);
        // Fragments not yet created are skipped; each existing list's adapter is called directly,
        // so that adapter must already be set up.
        if (mNewestFragment != null)
            mNewestFragment.mAdapter.updataFromLiveId(liveId, isFollow);
        if (mRecommendFragment != null)
            mRecommendFragment.mAdapter.updataFromLiveId(liveId, isFollow);
    }

    /**
     * Reloads each existing list; onResume calls it when the static flag is set.
     */
    public void refresh() {
        if (mAttentionFragment != null)
            mAttentionFragment.refresh();
        if (mNewestFragment != null)
            mNewestFragment.refresh();
        if (mRecommendFragment != null)
            mRecommendFragment.refresh();
    }


    /**
     * 主页显示内容
     */
    private class PagerViewAdapter extends FragmentPagerAdapter {
        /**
         * The list is kept as passed, and its order is the page order.
         */
        private ArrayList<Fragment> mList;

        private PagerViewAdapter(FragmentManager fm, ArrayList<Fragment> list) {
            super(fm);
            mList = list;
        }

        @Override
        public Fragment getItem(int position) {
            // Returns the stored instance rather than building one, so the activity's own getItem
            // call in onPageSelected reaches the same object held in its fields.
            return mList.get(position);
        }

        @Override
        public int getCount() {
            // A null list counts as empty, giving the pager no pages.
            return mList == null ? 0 : mList.size();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the page listener added in initViewPager, which holds a reference to this
        // activity.
        mViewPager.clearOnPageChangeListeners();
    }
}
