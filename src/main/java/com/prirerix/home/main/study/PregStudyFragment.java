/*
 * Builds a two-page study screen: a ViewPager holding a recommendation page and a bought-courses
 * page, under a collapsing header whose avatar, user header, tab strip and background all observe
 * one VIP-info LiveData filled by requestVipInfo. The AppBarLayout offset becomes a collapse
 * fraction that moves the avatar and is published, together with the current page index, through
 * bgProgressData, which both pages observe. When the "float bar flag" argument is false, a
 * floating audio bar is bound in onCreateView; setAudioFloatVisible attaches the play-info
 * observer and onStop removes it. Page-view data is collected on resume and on page switches, and
 * an ad dialog is requested every time the fragment becomes visible.
 */
package com.prirerix.home.main.study;

import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.Observer;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dalravik.player.GlobalAudioManager;
import com.dalravik.player.floating.IFloatingManager;
import com.dalravik.player.model.AudioItem;
import com.dalravik.player.model.PlayInfo;
import com.dalravik.player.widget.AudioFloatView;
import com.bratenix.DefaultImageLoadConfig;
import com.bratenix.ImageLoaderNew;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.prirerix.home.R;
import com.prirerix.home.base.BaseFragment;
import com.prirerix.home.main.UserFaceView;
import com.prirerix.home.main.study.entitys.VipInfoBean;
import com.prirerix.home.main.study.views.HeaderBgView;
import com.prirerix.home.main.study.views.PregStudyAdDialog;
import com.prirerix.home.main.study.views.PregStudyTabView;
import com.prirerix.home.main.study.views.UserHeaderView;
import com.prirerix.home.member.course.PregStudyBoughtFragment;
import com.prirerix.home.widget.view.AdvertisementBean;
import com.lanravo.base.AppManagerWrapper;
import com.lanravo.base.BaseDefine;
import com.lanravo.base.IPregTab;
import com.lanravo.base.domain.GsonDealWith;
import com.lanravo.base.jsons.LmbRequestResult;
import com.lanravo.utils.ToolCollecteData;
import com.lanravo.widget.SystemStatusTool;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import okhttp3.Call;
import okhttp3.Response;

public class PregStudyFragment extends BaseFragment implements IPregTab {
    /**
     * Shared audio manager singleton, used for binding the float bar and for reading the current
     * audio and play info.
     */
    private GlobalAudioManager instance = GlobalAudioManager.getInstance();
    private PregStudyAdDialog pregStudyAdDialog;
    private boolean isPush;
    private ViewGroup contentView;
    /**
     * Copied from the "float bar flag" argument in onCreate; when true, the float bar setup in
     * onCreateView is skipped, and onResume and setUserVisibleHint then leave the float bar and
     * status bar alone.
     */
    private boolean byActivityFlag = false;
    private ViewPager viewPager;
    /**
     * Starts false, so the first onResume only flips it and skips page-view collection; every
     * later onResume collects for the current page.
     */
    private AtomicBoolean initCollectDataFlag = new AtomicBoolean(false);
    /**
     * While true, every onPageSelected collects page-view data; openPregRecommendFragment sets it
     * false, so the next selection only resets it to true and collects nothing.
     */
    private AtomicBoolean initCollectDataFlag1 = new AtomicBoolean(true);
    /**
     * The first onResume only flips this, because onCreate has already requested VIP info; later
     * resumes request it again.
     */
    private AtomicBoolean initFlag = new AtomicBoolean(false);
    /**
     * VIP info shared with the header views, the tab strip and the recommendation page; it stays
     * null until a request returns ret "0".
     */
    private MutableLiveData<VipInfoBean> data = new MutableLiveData<>();
    /**
     * Pair of (current page index, collapse fraction), where 0 means the header is fully expanded
     * and 1 means fully collapsed.
     */
    private MutableLiveData<Pair<Integer, Float>> bgProgressData = new MutableLiveData<>();
    /**
     * Holds the first ad item from the latest successful ad request; observed in onCreateView to
     * show the dialog.
     */
    private MutableLiveData<AdvertisementBean.AdvertisementBeanItem> adDialogData = new MutableLiveData<>();

    /**
     * The flag is stored under "float bar flag" and read back in onCreate as byActivityFlag, so
     * true disables the floating audio bar.
     */
    public static PregStudyFragment getInstance(boolean floatBarFlag) {
        PregStudyFragment pregStudyFragment = new PregStudyFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean("float bar flag", floatBarFlag);
        pregStudyFragment.setArguments(bundle);
        return pregStudyFragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            byActivityFlag = getArguments().getBoolean("float bar flag");
        }
        // Runs before any view exists; LiveData keeps the result and delivers it to observers
        // attached later in onCreateView.
        requestVipInfo();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The view is cached, so the layout, listeners and observers are built only once; later
        // calls return the same hierarchy.
        if (contentView == null) {
            contentView = (ViewGroup) inflater.inflate(R.layout.fragment_preg_study, container, false);
            ImageView ivAvatar = contentView.findViewById(R.id.iv_avatar);
            ivAvatar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // In the isLmbClient branch the avatar acts as a back button that finishes the
                    // activity; otherwise it opens the mine page, stores false under
                    // "show_pop_key" and records click data.
                    if (BaseDefine.isLmbClient()) {
                        if (getActivity() != null) {
                            getActivity().finish();
                        }
                    } else {
                        //添加关闭popuwindow广播
                        UserFaceView.sendDismissPopNotify();
                        //跳转我的
                        AppManagerWrapper.getInstance()
                                .getAppManger().startPregMineActivity(v
                                .getContext());
                        boolean isShow = false;
                        preferenceUtil.saveBoolean("show_pop_key", isShow);
                        ToolCollecteData.collectStringData(getContext(), "21625", "2| | | | ");
                    }
                }
            });
            UserHeaderView viewUserHeader = contentView.findViewById(R.id.user_header);
            viewUserHeader.setUpData(data, this);
            // In the isLmbClient branch the icon is one of two back drawables, chosen by status ==
            // 1; otherwise the face image is loaded rounded. The status bar is re-rendered even
            // when the value is null.
            data.observe(this, new Observer<VipInfoBean>() {
                @Override
                public void onChanged(@Nullable VipInfoBean vipInfoBean) {
                    if (vipInfoBean != null) {
                        if (BaseDefine.isLmbClient()) {
                            if (vipInfoBean.status == 1) {
                                ivAvatar.setImageResource(R.drawable.back);
                            } else {
                                ivAvatar.setImageResource(R.drawable.button_back_hig);
                            }
                        } else {
                            ImageLoaderNew.loadStringRes(ivAvatar, vipInfoBean.face, DefaultImageLoadConfig.roundedOptions());
                        }
                    }
                    renderStatusBar(vipInfoBean, isVisible());
                }
            });

            viewPager = contentView.findViewById(R.id.view_pager);
            initViewPager();
            AppBarLayout appBarLayout = contentView.findViewById(R.id.app_bar);

            PregStudyTabView tbStudy = contentView.findViewById(R.id.tb_study);
            tbStudy.setUpData(data, this);
            tbStudy.setUpPager(viewPager);

            HeaderBgView bgHeaderView = contentView.findViewById(R.id.bg_header);
            bgHeaderView.setUpData(data, this);
            bgHeaderView.setUpAppBarLayout(appBarLayout, viewUserHeader, tbStudy);

            // Read once before any scrolling, so each offset change computes the margin from the
            // original value instead of accumulating shifts.
            final int originMarginTop = ((ViewGroup.MarginLayoutParams) ivAvatar.getLayoutParams()).topMargin;
            appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
                @Override
                public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                    int height = viewUserHeader.getHeight();
                    int tbHeight = tbStudy.getHeight();
                    // Collapse fraction: with a header 400 px high and verticalOffset -200, offset
                    // is 0.5.
                    float offset = Math.abs(verticalOffset * 1.0f / height);
                    bgProgressData.setValue(new Pair<Integer, Float>(viewPager.getCurrentItem(), offset));
                    // The avatar rises by half the gap between header and tab heights, scaled by
                    // the fraction; e.g. 400 and 100 px at 0.5 give (300 / 2) * 0.5 = 75 px. The
                    // halving is integer division, so an odd gap loses its remainder.
                    int needTop = (int) ((height - tbHeight) / 2 * offset);
                    ViewGroup.MarginLayoutParams layoutParams = ((ViewGroup.MarginLayoutParams) ivAvatar.getLayoutParams());
                    layoutParams.topMargin = originMarginTop - needTop;
                    ivAvatar.setLayoutParams(layoutParams);
                }
            });
            final FragmentActivity activity = getActivity();
            // Fetched on both branches, because onStop removes the observer from playInfo
            // unconditionally.
            playInfo = instance.getMediaBrowserManager().getPlayInfo();
            // The float bar is bound only here; when this branch is skipped, playInfoObserver
            // stays null and setAudioFloatVisible returns at once.
            if (!byActivityFlag && activity != null) {
                instance.bindFloatBar(this, "course", false);
                iFloatingManager = instance.getIFloatingMangerInActivity(activity, "course");
                floatingView = instance.getFloatingView(activity, iFloatingManager);
                playInfoObserver = new Observer<PlayInfo>() {
                    @Override
                    public void onChanged(@Nullable PlayInfo playInfo) {
                        instance.dealAudioBar(activity, iFloatingManager);
                    }
                };
                // Hides the floating bar as soon as no audio is current.
                instance.getMediaBrowserManager().getCurrentAudio().observe(this, new Observer<AudioItem>() {
                    @Override
                    public void onChanged(@Nullable AudioItem audioItem) {
                        if (audioItem == null) {
                            iFloatingManager.hide(floatingView, false);
                        }
                    }
                });
            }
            // isPush may have been set by selectCourseTab before the view existed; it is consumed
            // here once to open page 1.
            if (isPush) {
                if (viewPager != null) viewPager.setCurrentItem(1);
                isPush = false;
            }
            // The dialog is created once, from the first item, and then reused: each new item
            // updates it and shows it only if it is not already showing.
            adDialogData.observe(this, new Observer<AdvertisementBean.AdvertisementBeanItem>() {
                @Override
                public void onChanged(@Nullable AdvertisementBean.AdvertisementBeanItem advertisementBeanItem) {
                    if (pregStudyAdDialog == null) {
                        pregStudyAdDialog = new PregStudyAdDialog(getActivity(), advertisementBeanItem);
                    }
                    pregStudyAdDialog.update(advertisementBeanItem);
                    if (!pregStudyAdDialog.isShowing()) {
                        pregStudyAdDialog.show();
                    }
                }
            });
        }
        return contentView;
    }

    private IFloatingManager iFloatingManager;
    private AudioFloatView floatingView;
    private LiveData<PlayInfo> playInfo;
    private Observer<PlayInfo> playInfoObserver;

    @Override
    public void onResume() {
        super.onResume();
        // Skipped on the first resume; afterwards page-view data is collected for the page showing
        // on each return.
        if (viewPager != null && !initCollectDataFlag.compareAndSet(false, true)) {
            updatePvFromCurrentPage(viewPager.getCurrentItem());
        }
        // Depends on iFloatingManager and floatingView having been set in onCreateView on the same
        // non-activity path.
        if (!byActivityFlag) {
            iFloatingManager.traversalView(contentView, floatingView);
        }
        //防止初始化加载数据两次
        if (!initFlag.compareAndSet(false, true)) {
            requestVipInfo();
        }
        // Re-applies the float bar state; this is also where the play-info observer removed in
        // onStop is attached again.
        setAudioFloatVisible(getUserVisibleHint());
        closeSpringSale();
    }

    private void closeSpringSale() {
        Context context = getContext();
        if (context != null) {
            LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("close_spring_sale"));
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Paired with setAudioFloatVisible(true) in onResume, so play-info updates are received
        // only between resume and stop.
        playInfo.removeObserver(playInfoObserver);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (!byActivityFlag) {
            setAudioFloatVisible(isVisibleToUser);
            renderStatusBar(data.getValue(), isVisibleToUser);
        }
        if (isVisibleToUser) {
            closeSpringSale();
            requestCourseAdDialog();
        }
    }

    private void renderStatusBar(VipInfoBean vipInfoBean, boolean visible) {
        FragmentActivity activity = getActivity();
        if (activity != null) {
            // Light status-bar mode is off only when status is 1 and the fragment is visible. For
            // example, status 1 and visible give false; status 1 and hidden give true; a null bean
            // counts as status 0 and gives true.
            int status = vipInfoBean != null && vipInfoBean.status == 1 ? 1 : 0;
            SystemStatusTool.setStatusBarLightMode(activity, status == 0 || !visible);
        }
    }

    /**
     * When shown, the bar appears only if audio is current, and observing playInfo makes each
     * change call dealAudioBar. When hidden, it stops observing and hides the bar. The manager and
     * view are fetched again if they are missing.
     */
    public void setAudioFloatVisible(boolean visible) {
        if (playInfoObserver == null) return;
        if (iFloatingManager == null || floatingView == null) {
            FragmentActivity activity = getActivity();
            if (activity == null) return;
            iFloatingManager = instance.getIFloatingMangerInActivity(activity, "course");
            floatingView = instance.getFloatingView(activity, iFloatingManager);
        }
        if (visible) {
            AudioItem audioItem = instance.getMediaBrowserManager().getCurrentAudio().getValue();
            if (audioItem != null) {
                iFloatingManager.show(floatingView, false);
            }
            playInfo.observe(this, playInfoObserver);
        } else {
            playInfo.removeObserver(playInfoObserver);
            iFloatingManager.hide(floatingView, false);
        }
    }

    private void initViewPager() {
        final ArrayList<Fragment> fragments = createOptionFragment();
        // The support ViewPager raises limits below 1 to 1, so the neighbouring page is still kept
        // alive.
        viewPager.setOffscreenPageLimit(0);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                if (!initCollectDataFlag1.compareAndSet(false, true)) {
                    updatePvFromCurrentPage(position);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Pages come from the fixed list built in createOptionFragment: index 0 is the
        // recommendation page and index 1 is the bought page.
        viewPager.setAdapter(new FragmentPagerAdapter(getFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return fragments.get(position);
            }

            @Override
            public int getCount() {
                return fragments.size();
            }
        });
        viewPager.setCurrentItem(0);
    }

    public void openPregRecommendFragment() {
        if (viewPager != null) {
            // Arms the one-time skip in onPageSelected, so this programmatic switch collects no
            // page-view data.
            initCollectDataFlag1.set(false);
            viewPager.setCurrentItem(0);
        }
    }

    //选择我的学习
    public void selectCourseTab(boolean needCollect) {
        // The flag is kept for onCreateView in case the pager does not exist yet; if it does, page
        // 1 is selected now.
        isPush = needCollect;
        if (viewPager != null) viewPager.setCurrentItem(1);
    }

    //记录点击数据使用
    private boolean isShowTag;

    //从首页进入时采集当前页PV
    public void updatePvFromHomePage(String position) {
        // On page 1 this records 21662. On page 0, or before the pager exists, it records 21626
        // with the position, and for positions "1" and "2" it adds a tag field (1 if isShowTag,
        // else 2); e.g. "2" with the tag shown gives "2|1| | | ". The tag is then reset.
        if (viewPager != null && viewPager.getCurrentItem() != 0) {
            if (viewPager.getCurrentItem() == 1) {
                ToolCollecteData.collectStringData(getContext(), "21662");
            }
        } else {
            if ("1".equals(position) || "2".equals(position)) {
                ToolCollecteData.collectStringData(AppManagerWrapper.getInstance().getmApplication(), "21626", position + "|" + (isShowTag ? 1 : 2) + "| | | ");
            } else {
                ToolCollecteData.collectStringData(AppManagerWrapper.getInstance().getmApplication(), "21626", position + "| | | | ");
            }
            isShowTag = false;
        }
    }

    //记录tag状态
    public void recordTag(boolean show) {
        isShowTag = show;
    }

    /**
     * Set by createOptionFragment during view creation; while it is null, updatePvFromCurrentPage
     * does nothing.
     */
    private ArrayList<Fragment> fragmentList;

    /**
     * Collects only for a page that has loaded data, and ignores out-of-range positions.
     */
    private void updatePvFromCurrentPage(int position) {
        if (fragmentList == null) return;
        if (position >= 0 && position < fragmentList.size()) {
            Fragment fragment = fragmentList.get(position);
            if (fragment instanceof PregStudyBoughtFragment) {
                PregStudyBoughtFragment pregStudyBoughtFragment = (PregStudyBoughtFragment) fragment;
                if (!pregStudyBoughtFragment.isEmptyData()) {
                    ToolCollecteData.collectStringData(getContext(), "21662");
                }
            } else if (fragment instanceof PregStudyRecommendFragment) {
                PregStudyRecommendFragment pregStudyRecommendFragment = (PregStudyRecommendFragment) fragment;
                if (!pregStudyRecommendFragment.isEmptyData()) {
                    ToolCollecteData.collectStringData(getContext(), "21626", "3| | | | ");
                }
            }
        }
    }

    //创建左右切换页面Fragment
    private ArrayList<Fragment> createOptionFragment() {
        // Each index passed to setUpHeaderBgData must match the page's pager position, because the
        // pages compare it with the first value of the progress pair.
        fragmentList = new ArrayList<>();
        PregStudyRecommendFragment pregStudyRecommendFragment = new PregStudyRecommendFragment();
        pregStudyRecommendFragment.setVipInfoData(data);
        pregStudyRecommendFragment.setUpHeaderBgData(bgProgressData, 0);
        fragmentList.add(pregStudyRecommendFragment);
        PregStudyBoughtFragment pregStudyBoughtFragment = new PregStudyBoughtFragment();
        pregStudyBoughtFragment.setUpHeaderBgData(bgProgressData, 1);
        fragmentList.add(pregStudyBoughtFragment);
        return fragmentList;
    }

    public void requestVipInfo() {
        // Only a parsed result with ret "0" updates data; any other response, or a failed request,
        // leaves the previous value in place.
        OkGo.<String>get(BaseDefine.host + "/course-Learncolumn/vipHead")
                .params("mvc", "1")
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String response, Call call, Response response1) {
                        LmbRequestResult<VipInfoBean> result = GsonDealWith.parseLmbResult(response, VipInfoBean.class);
                        if (result != null && "0".equals(result.ret)) {
                            data.setValue(result.data);
                        }
                    }
                });
    }

    public void requestCourseAdDialog() {
        // Only the first item of a non-empty list is shown; empty or failed responses change
        // nothing.
        OkGo.<String>get(BaseDefine.host + "/course-Learncolumn/adShow")
                .params("mvc", "1")
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String response, Call call, Response response1) {
                        LmbRequestResult<List<AdvertisementBean.AdvertisementBeanItem>> result = GsonDealWith.parseListResult(response, AdvertisementBean.AdvertisementBeanItem.class);
                        if (result != null && "0".equals(result.ret) && result.data != null && !result.data.isEmpty()) {
                            adDialogData.setValue(result.data.get(0));
                        }
                    }
                });
    }
}
