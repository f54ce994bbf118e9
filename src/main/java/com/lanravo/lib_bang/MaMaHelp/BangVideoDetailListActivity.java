/*
 * Shows the videos of one first-level album as a row of tabs above a ViewPager, with one page for
 * each second-level album. startInstance passes both album ids as extras. onCreate wires the pager
 * and its adapter to an empty fragment list, then requestVAGTabData fetches /bang-video/all. On a
 * good reply, setData fills the title and the header picture or ad, and addTabsAndFragments builds
 * tabs and fragments in step, so tab index, pager position and fragmentList index all name the
 * same album. Page changes recolor the current tab, scroll the tab strip and give the new page's
 * list to the ScrollableLayout, and a page can ask to advance to the next one through
 * pullListener.
 */
package com.lanravo.lib_bang.MaMaHelp;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.request.GetRequest;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.quatevex.weibo.util.TextUtil;
import com.lanravo.MaMaHelp.base.LmbBaseActivity;
import com.lanravo.MaMaHelp.base.LmbBaseFragment;
import com.lanravo.MaMaHelp.lib_adv.ui.AdvPagerView;
import com.lanravo.base.BaseDefine;
import com.lanravo.base.BaseTools;
import com.lanravo.base.LocalDisplay;
import com.lanravo.base.jsons.LmbRequestResult;
import com.lanravo.base.widget.ClickScreenToReload;
import com.lanravo.entity.BangVideoListData;
import com.lanravo.lib_adv.utils.OptionsManager;
import com.lanravo.lib_bang.R;
import com.lanravo.lib_bang.adapter.TabTemplateFragmentAdapter;
import com.lanravo.skin.SkinUtil;
import com.lanravo.widget.ScrollableLayout;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONObject;

public class BangVideoDetailListActivity extends LmbBaseActivity {

    private TextView tvTitle;
    private LinearLayout llTabContainer;
    private ViewPager vpFragmentContainer;
    private TextView tvCurrTab;
    /**
     * Parsed reply of the last good request, null until then. The page listener set in initViews
     * reads second_album_list from it, and the pager has no pages before it is set.
     */
    private BangVideoListData mBangVideoListData;
    /**
     * tabIndex of the selected tab. The click listener and requestVAGTabData use it directly as a
     * pager position.
     */
    private int currIndex = 0;
    /**
     * 一级id
     */
    private String first_album_id;
    /**
     * 二级id
     */
    private String second_album_id;

    private HorizontalScrollView scrollView;

    /**
     * Tab views in album order, kept parallel to fragmentList so both are indexed by pager
     * position.
     */
    private List<TextView> tabTextViewList;
    private ScrollableLayout mscroller;
    /**
     * The same list instance is handed to the adapter in onCreate, so fragments appended here
     * become pages after notifyDataSetChanged.
     */
    private List<LmbBaseFragment> fragmentList;
    private TabTemplateFragmentAdapter fragmentPagerAdapter;

    /**
     * Fragments call this to move to the next page. The bound check stops at the last page: with 4
     * pages, item 3 stays where it is.
     */
    private BangVideoTabFragment.ITemplateFragmentPullListener pullListener = new BangVideoTabFragment.ITemplateFragmentPullListener() {
        @Override
        public void toButton() {
            int currentItem = vpFragmentContainer.getCurrentItem();
            if (currentItem < fragmentPagerAdapter.getCount() - 1) {
                vpFragmentContainer.setCurrentItem(++currentItem);
            }
        }
    };

    /**
     * @param context 当前的context
     * @param first_album_id 一级id
     * @param second_album_id 二级id
     */
    public static void startInstance(Context context, String first_album_id, String second_album_id) {
        // FLAG_ACTIVITY_CLEAR_TOP reuses an instance already in the task and clears the activities
        // above it.
        context.startActivity(new Intent(context, BangVideoDetailListActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                .putExtra("first_album_id", first_album_id).putExtra("second_album_id", second_album_id));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bang_video_detail_list_act);
        initViews();

        Intent intent = getIntent();
        first_album_id = intent.getStringExtra("first_album_id");
        second_album_id = intent.getStringExtra("second_album_id");
        tabTextViewList = new ArrayList<>();
        // Keeps one page on each side of the current one attached to the pager.
        vpFragmentContainer.setOffscreenPageLimit(1);
        // Added after the listener set up in initViews, so on each selection it runs second. The
        // size check covers a selection made before any fragment exists.
        vpFragmentContainer.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) { }

            @Override
            public void onPageSelected(int position) {
                if (fragmentList.size() <= 0)
                    return;
                LmbBaseFragment lmbBaseFragment = fragmentList.get(position);
                lmbBaseFragment.onFragmentSelected();
            }

            @Override
            public void onPageScrollStateChanged(int state) { }
        });
        // The adapter keeps this list reference, and addTabsAndFragments fills it later.
        fragmentList = new ArrayList<>();
        fragmentPagerAdapter = new TabTemplateFragmentAdapter(super.getSupportFragmentManager(), fragmentList);

        vpFragmentContainer.setAdapter(fragmentPagerAdapter);
        requestVAGTabData();
    }

    @Override
    protected void initViews() {
        llTabContainer = (LinearLayout) findViewById(R.id.ll_vag_tab_parent);
        getTitleHeaderBar().setVisibility(View.VISIBLE);
        tvTitle = getTitleHeaderBar().getTitleTextView();
        vpFragmentContainer = (ViewPager) findViewById(R.id.vp_vag_fragments_container);
        scrollView = (HorizontalScrollView) findViewById(R.id.hsl_vag_container);
        mscroller = (ScrollableLayout) findViewById(R.id.mscroller);
        // While the header is not fully scrolled (currentY differs from maxY), clears the current
        // page's scroll-top flag, so that page's next idle state only re-arms it instead of
        // advancing the pager. The catch covers an empty fragmentList or a page of another type.
        mscroller.setOnScrollListener(new ScrollableLayout.OnScrollListener() {
            @Override
            public void onScroll(int currentY, int maxY) {
                try{
                    int currentItem = vpFragmentContainer.getCurrentItem();
                    BangVideoTabFragment lmbBaseFragment =  (BangVideoTabFragment) fragmentList.get(currentItem);
                    if (currentY != maxY){
                        lmbBaseFragment.setScrollTop(false);
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }

            }
        });
        // Retrying after a failure reruns the whole request with the same album ids.
        getClickToReload().setReloadClick(new ClickScreenToReload.Reload() {
            @Override
            public void OnReloadClick(View v) {
                requestVAGTabData();
            }
        });
        vpFragmentContainer.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) { }

            @Override
            public void onPageSelected(int position) {
                // Relies on second_album_list being in pager order and on each tabIndex being
                // equal to its position.
                BangVideoListData.SecondAlbumItem tabItem = mBangVideoListData.second_album_list.get(position);
                currIndex = tabItem.tabIndex;
                TextView childAt = tabTextViewList.get(position);
                //修改字体颜色
                setSelectTabColor(childAt);
                //滚动HisTsl
                int[] containerLocation = new int[2];
                // Uses screen coordinates of the tab. If its right edge passes the screen width,
                // the strip reveals it from the right; if its left edge is at or left of 0, the
                // strip aligns it from the left.
                childAt.getLocationOnScreen(containerLocation);
                if(containerLocation[0] + childAt.getWidth()>LocalDisplay.SCREEN_WIDTH_PIXELS){
                    scrollToPosition(childAt,false);
                }else if(containerLocation[0] <=0){
                    scrollToPosition(childAt,true);
                }
                if(fragmentList.size() > position) {
                    BangVideoTabFragment baseFragment = (BangVideoTabFragment) fragmentList.get(position);
                    mscroller.getHelper().setCurrentScrollableContainer(baseFragment);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) { }
        });
    }

    /**
     * Moves the red highlight from tvCurrTab to childAt and greys the old tab. It does nothing
     * while tvCurrTab is null, which happens when no tab matched current_second_album_id. Each
     * color is set both directly and through SkinUtil under the same name.
     */
    private void setSelectTabColor(TextView childAt) {
        if (tvCurrTab != null
                && childAt != null) {
            tvCurrTab.setTextColor(SkinUtil.getColorByName("gray_2"));
            SkinUtil.setTextColor(tvCurrTab, "gray_2");
            tvCurrTab = childAt;
            tvCurrTab.setTextColor(SkinUtil.getColorByName("red_1"));
            SkinUtil.setTextColor(tvCurrTab, "red_1");
        }
    }

    /**
     * Posted so that sizes are read after layout. With leftOrRight true, the strip scrolls to the
     * tab's left edge (getRight minus width). Otherwise it scrolls to getRight minus screen width
     * plus tab width: right 1350, width 270 and screen 1080 give 540, which on a full-width strip
     * leaves one tab width of room after the tab.
     */
    private void scrollToPosition( final View childAt,final boolean leftOrRight) {
        scrollView.post(new Runnable() {
            @Override
            public void run() {
                int width = childAt.getWidth();
                int left = childAt.getRight();
                if(leftOrRight){
                    scrollView.scrollTo(left - width, 0);
                }else{
                    scrollView.scrollTo(left -LocalDisplay.SCREEN_WIDTH_PIXELS+width, 0);
                }
            }
        });
    }

    @SuppressLint("ResourceAsColor")
    private void addTabsAndFragments(List<BangVideoListData.SecondAlbumItem> second_album_list) {
        // With no albums, the tab row is hidden and no fragments are made, so the pager stays
        // empty.
        if (second_album_list == null
                || second_album_list.isEmpty()) {
            llTabContainer.setVisibility(View.GONE);
            return;
        } else {
            llTabContainer.setVisibility(View.VISIBLE);
        }
        llTabContainer.removeAllViews();
        int size = second_album_list.size();
        int itemWidth;
        // With more than three tabs, each takes a quarter of the screen after three 1px dividers:
        // (1080-3)/4 = 269. Otherwise the tabs share the width left after size-1 dividers: for 3
        // tabs, (1080-3+1)/3 = 359.
        if (size > 3) {
            itemWidth = (LocalDisplay.SCREEN_WIDTH_PIXELS - 3) / 4;
        } else {
            itemWidth = (LocalDisplay.SCREEN_WIDTH_PIXELS - size+1) / size;
        }
        BangVideoTabFragment nfsr;
        for (int i = 0; i < size; i++) {
            TextView tvTab;
            tvTab = (TextView) getLayoutInflater().inflate(R.layout.bang_video_tab_text, llTabContainer, false);
            tvTab.getLayoutParams().width = itemWidth;
            BangVideoListData.SecondAlbumItem tabItem = second_album_list.get(i);
            tvTab.setText(tabItem.title);
            tvTab.setMaxLines(1);
            tvTab.setOnClickListener(new MyOnClickListener(tabItem));
            tabTextViewList.add(tvTab);
            // The album the server marks as current gets the video_list already in this reply, so
            // its page shows without a second request, and currIndex becomes its tabIndex for the
            // later setCurrentItem. The other albums get null and fetch their own list when built.
            if (tabItem.id == mBangVideoListData.current_second_album_id) {
                currIndex = tabItem.tabIndex;
                tvCurrTab = tvTab;
                tvTab.setTextColor(SkinUtil.getColorByName("red_1"));
                SkinUtil.setTextColor(tvTab, "red_1");
                nfsr = BangVideoTabFragment.newInstance(first_album_id, String.valueOf(tabItem.id), mBangVideoListData.video_list );
                nfsr.setTemplateFragmentPullListener(pullListener);
                fragmentList.add(nfsr);
            } else {
                nfsr = BangVideoTabFragment.newInstance(first_album_id, String.valueOf(tabItem.id), null );
                nfsr.setTemplateFragmentPullListener(pullListener);
                fragmentList.add(nfsr);
                tvTab.setTextColor(SkinUtil.getColorByName("gray_2"));
                SkinUtil.setTextColor(tvTab, "gray_2");
            }
            // The last page has no next page, so its fragment keeps no pull listener.
            if(i == size-1){
                nfsr.setTemplateFragmentPullListener(null);
            }

            llTabContainer.addView(tvTab);

            // Adds a 1px divider between tabs, with none after the last; the itemWidth arithmetic
            // subtracts these widths.
            if (i != size - 1) {
                View lineView = new View(this);
                LinearLayout.LayoutParams lineParams = new LinearLayout.LayoutParams(1,
                        LinearLayout.LayoutParams.MATCH_PARENT);
                lineParams.topMargin = 10;
                lineParams.bottomMargin = 10;
                lineView.setLayoutParams(lineParams);
                lineView.setBackgroundColor(SkinUtil.getColorByName("card_line"));
                SkinUtil.setBackground(lineView,"card_line");
                llTabContainer.addView(lineView);
                SkinUtil.injectSkin(lineView);
            }
        }
        // Points the scroll helper at page 0. When currIndex is not 0, the onPageSelected from
        // initViews repoints it once setCurrentItem moves the pager.
        if(fragmentList.size() > 0) {
            BangVideoTabFragment baseFragment = (BangVideoTabFragment) fragmentList.get(0);
            mscroller.getHelper().setCurrentScrollableContainer(baseFragment);
        }
    }

    public class MyOnClickListener implements View.OnClickListener{

        private BangVideoListData.SecondAlbumItem tabItem;

        public MyOnClickListener(BangVideoListData.SecondAlbumItem tabItem) {
            this.tabItem = tabItem;
        }

        @Override
        public void onClick(View v) {
            // Ignores a click on the tab that is already selected. tabIndex doubles as the pager
            // position.
            if (tabItem.tabIndex != currIndex) {
                vpFragmentContainer.setCurrentItem(tabItem.tabIndex);
            }
        }
    }

    /**
     * Shows the loading state, then fetches tab data for both album ids. An unparseable body, a
     * ret other than "0", unparseable data or a network error each show the failure state with its
     * reload action.
     */
    private void requestVAGTabData() {
        if (getClickToReload() != null) {
            getClickToReload().setLoading();
            getClickToReload().setVisibility(View.VISIBLE);
        }
        GetRequest stringGetRequest = OkGo.get(BaseDefine.host + "/bang-video/all");
        stringGetRequest.params("mvc", "1", new boolean[0]);
        stringGetRequest.params("first_album_id", first_album_id, new boolean[0]);
        stringGetRequest.params("second_album_id", second_album_id, new boolean[0]);
        stringGetRequest.execute(new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                LmbRequestResult result = null;
                try {
                    result = BaseTools.getJsonResult(s, JSONObject.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (result == null) {
                    if (getClickToReload() != null) {
                        getClickToReload().setloadfail();
                    }
                    return;
                }
                // The order matters. Fragments must be in fragmentList before
                // notifyDataSetChanged, and pages must exist before setCurrentItem can select the
                // current album.
                if ("0".equals(result.ret)) {
                    if (getClickToReload() != null) {
                        getClickToReload().setVisibility(View.GONE);
                    }

                    mBangVideoListData = BangVideoListData.parseJsonData((JSONObject) result.data);
                    if (mBangVideoListData == null) {
                        if (getClickToReload() != null) {
                            getClickToReload().setloadfail();
                        }
                        return;
                    }
                    setData();
                    addTabsAndFragments(mBangVideoListData.second_album_list);
                    fragmentPagerAdapter.notifyDataSetChanged();
                    vpFragmentContainer.setCurrentItem(currIndex);
                } else {
                    if (getClickToReload() != null) {
                        getClickToReload().setloadfail();
                    }
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                if (getClickToReload() != null) {
                    getClickToReload().setloadfail();
                }
            }
        });
    }

    /**
     * The title falls back to empty text. Without ad_info, neither the ad nor the top picture is
     * loaded.
     */
    private void setData() {
        tvTitle.setText(TextUtil.isEmpty(mBangVideoListData.first_album_title) ? "" : mBangVideoListData.first_album_title);
        if (mBangVideoListData.ad_info == null) {
            return;
        }
        ImageView ivTopPic = (ImageView) findViewById(R.id.iv_vag_pic);
        // When is_show is 1 and there is a pid, making the ViewStub visible inflates it, and an ad
        // pager loading from /ad-lmb/adshow replaces the top picture. Otherwise the picture spans
        // the screen at a 3:1 ratio, such as 1080 by 360.
        if (mBangVideoListData.ad_info.is_show == 1 && !TextUtils.isEmpty(mBangVideoListData.ad_info.pid)) {
            ivTopPic.setVisibility(View.GONE);
            ViewStub viewstub = (ViewStub) findViewById(R.id.ad_stub);
            viewstub.setVisibility(View.VISIBLE);
            AdvPagerView advPagerView = (AdvPagerView) findViewById(R.id.vp_topic_detail_ad);
            advPagerView.setAdSize(6);
            LinkedHashMap<String, String> requestParams = new LinkedHashMap<>();
            requestParams.put("mvc", "1");
            requestParams.put("pid", mBangVideoListData.ad_info.pid);
            advPagerView.setUrl(BaseDefine.host + "/ad-lmb/adshow", requestParams);
        } else {
            ViewGroup.LayoutParams layoutParams = ivTopPic.getLayoutParams();
            layoutParams.width = LocalDisplay.SCREEN_WIDTH_PIXELS;
            layoutParams.height = layoutParams.width / 3;
            ImageLoader.getInstance().displayImage(mBangVideoListData.top_pic, ivTopPic, OptionsManager.optionsPicLarge);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops both page listeners, which refer to this activity's fields.
        vpFragmentContainer.clearOnPageChangeListeners();
    }
}
