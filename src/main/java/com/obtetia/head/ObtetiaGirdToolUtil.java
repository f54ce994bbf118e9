/*
 * Turns a JSON tool list into pages of ten grid cells (two rows of five), shown in a ViewPager
 * inside the header holder. parseGridToolResult fills the holder's page map, updateToolView then
 * sizes the pager, draws the page dots and builds one grid per page. Each grid's click listener
 * maps the item's numeric type to a screen to open. The page map, pager, dots container and parent
 * layout all live on the shared ObtetiaHeadHolder, so the parse step must run before the views are
 * built from the map.
 */
package com.obtetia.head;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.prirerix.home.R;
import com.prirerix.home.main.ExpertVedioAct;
import com.prirerix.home.main.ObtetiaMainFragment;
import com.prirerix.home.main.assistedfood.AssistedFoodHomeActivity;
import com.prirerix.home.main.baby.hospital.SelectHospitalAct;
import com.prirerix.home.main.baby.postpartum.PPPostpartumRecoveryAct;
import com.prirerix.home.main.baike.PregBaikeActivity;
import com.prirerix.home.main.common.PPMainLauncher;
import com.prirerix.home.main.common.genericTemplate.PregCheckTimeListAct2;
import com.prirerix.home.main.hospital.DataController;
import com.prirerix.home.main.hospital.HospitalHomeActivity;
import com.prirerix.home.main.preg.fetuschange.BabyHDPictureAct;
import com.prirerix.home.main.weeklytask.NewWeeklyTaskActivity;
import com.prirerix.home.nursing.NursingContentActivity;
import com.prirerix.home.quickening.FetalMovementMainAct;
import com.prirerix.home.utils.PreferenceUtil;
import com.prirerix.home.utils.StringUtils;
import com.prirerix.home.weight.activity.DietaryAdviceAct;
import com.prirerix.home.weight.activity.WeightAntenatalDataEnteringBabyActivity;
import com.prirerix.home.weight.activity.WeightBUltrasonicTeachActivity;
import com.obtetia.adapter.ObtetiaToolGridAdapter;
import com.obtetia.adapter.ObtetiaToolPagerAdapter;
import com.obtetia.head.bean.ObtetiaGridItem;
import com.obtetia.head.bean.ObtetiaPagerItemContainer;
import com.lanravo.MaMaHelp.lib_topic.hot.HotTopicRankAct;
import com.lanravo.MaMaHelp.lib_web.WebActivity;
import com.lanravo.MaMaHelp.tryout.lib_trycenter.TryOutGoodsDetailApplyTryOutAct;
import com.lanravo.MaMaHelp.tryout.lib_trycenter.TryoutApplyListActivity;
import com.lanravo.MaMaHelp.tryout.lib_trycenter.TryoutEssenceActivity;
import com.lanravo.MaMaHelp.tryout.lib_trycenter.TryoutIndexActivity;
import com.lanravo.MaMaHelp.tryout.lib_trycenter.TryoutReportListActivity;
import com.lanravo.base.AppManagerWrapper;
import com.lanravo.base.LocalDisplay;
import com.lanravo.lib_bang.MaMaHelp.BangVideoDetailListActivity;
import com.lanravo.lib_earlyedu.GrowUpMilestonesActivity;
import com.lanravo.lib_live.LiveMainListActivity;
import com.lanravo.lib_share.utils.ShareFunctionUtil;
import com.lanravo.mallLib.base.view.MyGridView;
import com.lanravo.utils.ToolCollecteData;
import com.lanravo.utils.ToolOthers;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 格料大礼包工具盒子
 */
public class ObtetiaGirdToolUtil {

    /**
     * Columns per grid row; a page holds two rows, so it also sets the page size and decides
     * whether a single page needs one row or two.
     */
    public static final int CATE_NUMS_COLUMNS = 5;
    /**
     * Height of one grid row in dp; two rows plus a 9 dp gap give the two-row pager height.
     */
    public static final int CATE_ITEM_HEIGHT_DP = 76;//分类的高度

    /**
     * Returns true only when the JSON yields a non-empty item list. In that case the holder's map
     * is rebuilt with one list per page, keyed 0, 1, 2 and so on. On false the old map is left
     * untouched.
     */
    public static boolean parseGridToolResult(JSONObject obj, ObtetiaHeadHolder holder){
        // Starts null; the first item always has i == 0, so a page list is created before the
        // first add.
        List<ObtetiaGridItem> list = null;
        ObtetiaPagerItemContainer allData = ObtetiaPagerItemContainer.parseGridToolResult(obj);
        SparseArray<List<ObtetiaGridItem>> spArrayCateMap = holder.spArrayCateMap;
        if (allData != null && !ToolOthers.isListEmpty(allData.list)) {
            // Cleared only when new data exists, so pages from an earlier call never mix with the
            // new ones.
            spArrayCateMap.clear();
            int itemCount = CATE_NUMS_COLUMNS * 2;//一页中显示的个数
            int i = 0;
            for (ObtetiaGridItem item : allData.list) {
                //分页
                if (i % itemCount == 0) {
                    // A new page starts every tenth item. For example, 23 items give keys 0, 1 and
                    // 2 holding 10, 10 and 3 items.
                    list = new ArrayList<ObtetiaGridItem>();
                    spArrayCateMap.put(i / itemCount, list);
                }
                list.add(item);
                i++;
            }

            return true;
        }
        return false;
    }

    /**
     * Hides the tool area when parsing fails. Otherwise it sets the pager height from the page
     * count and draws dots for page 0. It then builds one five-column grid per page and hands all
     * of them to a new pager adapter on the holder's vpTool.
     */
    public static void updateToolView(JSONObject obj, final ObtetiaHeadHolder tmpHolder) {
        if(!parseGridToolResult(obj, tmpHolder)){
            tmpHolder.rlPagerToolParent.setVisibility(View.GONE);
            return;
        }
        // Page count comes from the map that parseGridToolResult just filled.
        int pageSize = tmpHolder.spArrayCateMap.size();
        if (pageSize == 0) {
            tmpHolder.rlPagerToolParent.setVisibility(View.GONE);
        }

        tmpHolder.rlPagerToolParent.setVisibility(View.VISIBLE);

        List<MyGridView> list = new ArrayList<>();
        // Several pages always use the two-row height of 76*2+9 = 161 dp, plus an 8 dp bottom
        // margin on the parent for the dots. A single page uses 161 dp only if it holds more than
        // five items, and 76 dp otherwise.
        if (pageSize > 1) {
            setViewPagerHeight(tmpHolder, CATE_ITEM_HEIGHT_DP * 2 + 9, true);
        } else if (pageSize > 0) {
            if (tmpHolder.spArrayCateMap.get(0).size() > CATE_NUMS_COLUMNS)
                setViewPagerHeight(tmpHolder, CATE_ITEM_HEIGHT_DP * 2 + 9, false);
            else
                setViewPagerHeight(tmpHolder, CATE_ITEM_HEIGHT_DP, false);
        } else {
            setViewPagerHeight(tmpHolder, 0, false);
        }
        // Dots start with page 0 selected; the holder's page listener redraws them as the user
        // swipes.
        initDots(tmpHolder, pageSize, 0);
        // Grid spacing is set in dp and converted to pixels: 1 dp between columns and 6 dp between
        // rows.
        int mHorizontalSpacing = LocalDisplay.dp2px(1);
        int mVerticalSpacing = LocalDisplay.dp2px(6);
        // Page i is built from map key i, which lines up because the keys are consecutive from 0.
        for (int i = 0; i < pageSize; i++) {
            MyGridView gv = new MyGridView(tmpHolder.obtetiaAct.activity);
            gv.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.WRAP_CONTENT, AbsListView.LayoutParams.WRAP_CONTENT));
            gv.setNumColumns(CATE_NUMS_COLUMNS);
            gv.setVerticalSpacing(mVerticalSpacing);
            gv.setHorizontalSpacing(mHorizontalSpacing);
            // Attaches the adapter, the item list as tag and the click handling; an empty page
            // list leaves the grid without an adapter.
            setGridToolAdapter(tmpHolder, gv, tmpHolder.spArrayCateMap.get(i));
            list.add(gv);
        }

        // The adapter is only replaced when at least one grid was built.
        if (!ToolOthers.isListEmpty(list)) {
            tmpHolder.vpPagerAdapter = new ObtetiaToolPagerAdapter(tmpHolder.obtetiaAct.activity, list);
            tmpHolder.vpTool.setAdapter(tmpHolder.vpPagerAdapter);
        }
    }

    /**
     * 设置viewpager的高度
     */
    private static void setViewPagerHeight(ObtetiaHeadHolder tmpHolder, int dp, boolean hasBottomMargin) {
        // The dp value is turned into pixels once and used for both the pager and its parent, so
        // the two heights stay in step.
        int height = LocalDisplay.dp2px(dp);
        tmpHolder.vpTool.getLayoutParams().height = height;
        if (hasBottomMargin) {
            // The parent is 8 dp taller than the pager, which leaves room for the dots below
            // multi-page grids.
            tmpHolder.rlPagerToolParent.getLayoutParams().height = height + LocalDisplay.dp2px(8);
        } else {
            tmpHolder.rlPagerToolParent.getLayoutParams().height = height;
        }
    }

    /**
     * Rebuilds the row of page dots from scratch, with the selected page drawn in the red image
     * and all others in grey.
     */
    @SuppressLint("NewApi")
    public static void initDots(ObtetiaHeadHolder tmpHolder, int size, int currDotIndex) {
        LinearLayout llContainer = tmpHolder.llDotsContainer;
        // With one page or none, no dots are needed, so the container is hidden; a missing
        // container is skipped.
        if (size <= 1 || llContainer == null) {
            if (llContainer != null)
                llContainer.setVisibility(View.GONE);
            return;
        }
        llContainer.setVisibility(View.VISIBLE);
        // Old dots are removed first so that repeated calls, once per page change, do not stack up
        // dots.
        llContainer.removeAllViews();
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // Left margin is in raw pixels, not dp, so the gap between dots changes with screen
        // density.
        layoutParams.setMargins(11, 0, 0, 0);

        // All dots share one layout params object, so they all get the same size and margin.
        for (int i = 0; i < size; i++) {
            ImageView view = new ImageView(llContainer.getContext());

            view.setLayoutParams(layoutParams);
            if (i == currDotIndex)
                view.setImageResource(R.drawable.fuli_red);
            else
                view.setImageResource(R.drawable.fuli_grey);
            llContainer.addView(view);
        }
    }

    /**
     * Binds one grid page to its item list and opens a screen on click. The handler looks up the
     * item by position in the list stored as the grid's tag, then branches on the item's type
     * code.
     */
    private static void setGridToolAdapter(final ObtetiaHeadHolder tmpHolder, MyGridView gridView, final List<ObtetiaGridItem> list) {
        if (list == null || list.isEmpty())
            return;
        final Activity activity = tmpHolder.obtetiaAct.activity;
        gridView.setAdapter(new ObtetiaToolGridAdapter(activity, list));
        // The list is stored as the tag so the click handler can read it back from the AdapterView
        // it is given; parent.getTag() returns this same list.
        gridView.setTag(list);

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long arg3) {
                try {
                    // Logs a usage event with the 1-based position of the clicked cell before any
                    // screen opens.
                    ToolCollecteData.collectStringData(activity, "10399", (position + 1) + "| | | | ");
                    // Any failure here or in a launch, such as a bad index or a missing field, is
                    // caught below and only printed, so a click never crashes the app.
                    ObtetiaGridItem gridItemInfo = ((List<ObtetiaGridItem>) parent.getTag()).get(position);
                    // Type codes are checked one by one. Type 4 and any code not listed do
                    // nothing, and several types pass the item's url or second_comment on to the
                    // screen they open.
                    if (2 == gridItemInfo.type) {//跳转话题
                        AppManagerWrapper.getInstance().getAppManger().startTopicDetail(activity, gridItemInfo.url, -1);
                    } else if (3 == gridItemInfo.type) {//跳转我的福利
                        AppManagerWrapper.getInstance().getAppManger().startMyWealListActivity(activity);
                    } else if (4 == gridItemInfo.type) { // 不做处理
                    } else if (5 == gridItemInfo.type) { // 专家直播
                        LiveMainListActivity.startActivity(activity);
                    } else if (6 == gridItemInfo.type) {
                        WebActivity.startInstance(activity, gridItemInfo.url);
                    } else if (7 == gridItemInfo.type) { // 试用中心首页
                        TryoutIndexActivity.startInstance(activity);
                    } else if (8 == gridItemInfo.type) { // 我的申领列表页
                        TryoutApplyListActivity.startTryoutApplyListAct(activity);
                    } else if (9 == gridItemInfo.type) { // 申请测评单（申领）个品详情
                        TryOutGoodsDetailApplyTryOutAct.startActivity(activity, gridItemInfo.url);
                    } else if (10 == gridItemInfo.type) { // 精华报告列表页
                        TryoutEssenceActivity.launchActivity(activity);
                    } else if (11 == gridItemInfo.type) { // 产品报告列表页
                        TryoutReportListActivity.startIntance(activity, gridItemInfo.url, gridItemInfo.second_comment);
                    } else if (12 == gridItemInfo.type) {
                        BangVideoDetailListActivity.startInstance(activity, gridItemInfo.url, gridItemInfo.second_comment);
                    } else if (13 == gridItemInfo.type) { // 才艺缤纷

                        AppManagerWrapper.getInstance().getAppManger().startTalentTabsActivity(activity);
                    } else if (14 == gridItemInfo.type) { // 产后恢复
                        PPPostpartumRecoveryAct.startInstance(activity);
                    } else if (15 == gridItemInfo.type) { // 宝宝成长
                        AppManagerWrapper.getInstance().getAppManger().startPPBabyGrowthMainActivity(activity, -1);
                    } else if (16 == gridItemInfo.type) { // 吃什么
                        AppManagerWrapper.getInstance().getAppManger().startEatWhat(activity);
                    } else if (17 == gridItemInfo.type) { // 胎动
                        FetalMovementMainAct.startInstance(activity);
                    }else if (18 == gridItemInfo.type) { // 育儿百科
                        PregBaikeActivity.startActivity(activity);
                    }else if (19 == gridItemInfo.type) { // 月嫂服务
                        NursingContentActivity.startNursingContentActivity(activity, "2");
                    }else if (20 == gridItemInfo.type) { // 辅食工具
                        AssistedFoodHomeActivity.startActivity(activity, "2");
                    }else if (21 == gridItemInfo.type) { // B超报告
                        WeightBUltrasonicTeachActivity.startInstance((Context) activity, 0);
                    }else if (22 == gridItemInfo.type) { // 育后评估
                        // Reads the stored baby id; if it is empty the click is dropped, because
                        // the evaluation screen needs it.
                        String bbid = PreferenceUtil.getInstance(activity).getString("loginUser_bbid", "");
                        if(TextUtils.isEmpty(bbid))
                            return;
                        AppManagerWrapper.getInstance().getAppManger().startEvaluationActivity(activity, bbid, 1);
                    }else if (23 == gridItemInfo.type) { // 每周任务
                        activity.startActivity(new Intent(activity, NewWeeklyTaskActivity.class));
                    } else if(24 == gridItemInfo.type){
                        // Opens the hospital home page when a hospital id is already held in
                        // DataController, and otherwise the hospital picker.
                        if (!StringUtils.isEmpty(DataController.hospitalId))
                            HospitalHomeActivity.startActivity(activity, DataController.hospitalId);
                        else
                            SelectHospitalAct.startInstance(activity);
                    } else if (25 == gridItemInfo.type) { // 宝宝成长里程碑
                        GrowUpMilestonesActivity.startActivity(
                                activity,
                                PreferenceUtil.getInstance(activity).getString(
                                        "loginUser_bbid", ""), "0");
                    }else if (26 == gridItemInfo.type) { // 体重记录
                        AppManagerWrapper.getInstance().getAppManger().startWeightManagementActivity(activity);
                    }else if (27 == gridItemInfo.type) { // 体重记录
                        WeightAntenatalDataEnteringBabyActivity.startInstance(activity);
                    }else if (28 == gridItemInfo.type) { // 胎宝记
                        AppManagerWrapper.getInstance().getAppManger().startPPFetusSummaryAnalyMainAct(activity, gridItemInfo.url);
                    }else if (29 == gridItemInfo.type) { // 孕期检查
                        activity.startActivity(new Intent(activity, PregCheckTimeListAct2.class));
                    }else if (30 == gridItemInfo.type) { // 疫苗预约（产后宝宝）
                        PPMainLauncher.startVaccineTime(activity);
                    }else if (31 == gridItemInfo.type) { // 四维超模（产后宝宝）
                        BabyHDPictureAct.startInstance(activity, gridItemInfo.babyInfo);
                    }else if (32 == gridItemInfo.type) { // 专家视频
                        ExpertVedioAct.start(activity);
                    }else if (33 == gridItemInfo.type) { // 必修课
                        AppManagerWrapper.getInstance().getAppManger().startPrenatalDucate(activity);
                    }else if (34 == gridItemInfo.type) {
                        PPMainLauncher.growthAnalysisAct(activity, gridItemInfo.url);
                    }else if (35 == gridItemInfo.type) {
                        PPMainLauncher.babyDaySummarize(activity);
                    }else if (36 == gridItemInfo.type) { // 饮食建议
                        DietaryAdviceAct.start(activity);
                    } else if (50 == gridItemInfo.type) {
                        // The mini program is launched only when the item has a url;
                        // second_comment is passed as the first argument.
                        if (!TextUtils.isEmpty(gridItemInfo.url)) {
                            ShareFunctionUtil.startMiniProgram(activity, gridItemInfo.second_comment, gridItemInfo.url);
                        }
                    } else if (51 == gridItemInfo.type) {
                        HotTopicRankAct.startInstance(activity, "");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });

    }
}
