/*
 * Shows a diet-advice screen with nutrient progress rings, a recommended-food list per meal tab,
 * and a diet-analysis list, all filled from one POST whose result is kept in dietaryAdviceBean.
 * requestDetail fetches and binds that data, and setSelectedTab switches the food list and
 * analysis to another meal index from the stored bean. Food option taps are sent through
 * requestData with the tab index as run id; the shared onSuccess callback routes results by that
 * id. A run id of 4 marks the "ate something else" refresh, which triggers a full reload.
 * Successful option results toggle the item's state in the stored bean and redraw the list.
 */
package com.prirerix.home.weight.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bratenix.ImageLoaderNew;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.request.BaseRequest;
import com.prirerix.home.R;
import com.prirerix.home.base.BaseActivity;
import com.prirerix.home.base.PregDefine;
import com.prirerix.home.base.WebViewAct;
import com.prirerix.home.main.adapter.DietaryAdviceAnalysisAdapter;
import com.prirerix.home.main.bean.FoodDietaryAdviceBean;
import com.prirerix.home.main.bean.FoodDietaryAdviceComponentBean;
import com.prirerix.home.main.bean.FoodDietaryAdviceUpdateBean;
import com.prirerix.home.main.bean.PPFetusMainDietListItem;
import com.prirerix.home.main.common.PPHttpUrl;
import com.prirerix.home.main.preg.PregFoodDetailAct;
import com.prirerix.home.main.preg.dialog.SearchDietFoodDialog;
import com.prirerix.home.main.preg.summaryanaly.PPFetusSummaryAnalyMainAct;
import com.prirerix.home.utils.PregHomeTools;
import com.prirerix.home.weight.PregCircleProgress;
import com.lanravo.MaMaHelp.base.ui.WrapContentListView;
import com.lanravo.base.AppManagerWrapper;
import com.lanravo.base.BaseDefine;
import com.lanravo.base.BaseTools;
import com.lanravo.base.LmbRequestRunabel;
import com.lanravo.base.LocalDisplay;
import com.lanravo.base.utils.LiveDataBusUtil;
import com.lanravo.base.view.RoundAngleImageView;
import com.lanravo.base.widget.ClickScreenToReload;
import com.lanravo.mallLib.MaMaHelp.base.utils.StringUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 饮食建议
 */
public class DietaryAdviceAct extends BaseActivity implements ClickScreenToReload.Reload {
    /**
     * Last parsed response from requestDetail, null until the first success;
     * setClickedOptionStatus later edits its food items in place, and updateView can replace one
     * of its desc entries.
     */
    private FoodDietaryAdviceBean dietaryAdviceBean;

    /**
     * Meal tab index 0 to 3, used as the list index into meal and desc, and reused when the data
     * is refetched after choosing another food.
     */
    private int currentTabIndex = 0;    //当前选定tab

    //饮食状态模块
    private TextView dietary_item_title;
    /**
     * Six ring slots filled by bindComponentView from the component list, slot n taking list
     * element n-1.
     */
    private PregCircleProgress dietary_progress_1, dietary_progress_2, dietary_progress_3, dietary_progress_4, dietary_progress_5, dietary_progress_6;
    /**
     * Percent text and nutrient name shown under each matching ring slot.
     */
    private TextView dietary_progress_num_1, dietary_progress_name_1, dietary_progress_num_2, dietary_progress_name_2, dietary_progress_num_3, dietary_progress_name_3, dietary_progress_num_4, dietary_progress_name_4, dietary_progress_num_5, dietary_progress_name_5, dietary_progress_num_6, dietary_progress_name_6;
    /**
     * Opens the plan help page when tapped, if the response supplied its address.
     */
    private ImageView dietary_item_tip;

    //推荐餐品模块
    private LinearLayout food_tab_breakfast, food_tab_lunch, food_tab_dinner, food_tab_snack, food_fragment_2, food_fragment_3;
    /**
     * Holds one inflated row per food of the shown meal; setFoodList clears and refills it.
     */
    private LinearLayout llFoodListContainer;
    //饮食分析模块
    private TextView dietary_item_see_all;  // 查看全部
    /**
     * Fed one desc entry at a time, the one matching the selected or requested tab index.
     */
    private DietaryAdviceAnalysisAdapter analysisAdapter;
    private WrapContentListView food_analysis_list;

    //空布局
    private RoundAngleImageView ivEmpty;
    //ScrollView根据字段区分全屏和空布局状态
    private ScrollView slContent;

    /**
     * Starts this screen with a plain intent carrying no extras.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, DietaryAdviceAct.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.food_dietary_advice_act);
        initView();
        // Records a statistics event with code 21311 each time the screen is created.
        BaseTools.collectStringData(DietaryAdviceAct.this,"21311");
    }

    /**
     * Binds all views and listeners, then selects tab 0 and starts the first data request; the tab
     * is highlighted first so the selector looks right while loading.
     */
    private void initView() {
        getTitleHeaderBar().setVisibility(View.VISIBLE);
        getTitleHeaderBar().setTitle("饮食建议");

        //饮食状态模块
        dietary_item_title = (TextView) findViewById(R.id.dietary_item_title);
        dietary_item_tip = (ImageView) findViewById(R.id.dietary_item_tip);
        dietary_item_tip.setOnClickListener(this);
        dietary_progress_1 = (PregCircleProgress) findViewById(R.id.dietary_progress_1);
        dietary_progress_2 = (PregCircleProgress) findViewById(R.id.dietary_progress_2);
        dietary_progress_3 = (PregCircleProgress) findViewById(R.id.dietary_progress_3);
        dietary_progress_4 = (PregCircleProgress) findViewById(R.id.dietary_progress_4);
        dietary_progress_5 = (PregCircleProgress) findViewById(R.id.dietary_progress_5);
        dietary_progress_6 = (PregCircleProgress) findViewById(R.id.dietary_progress_6);
        dietary_progress_num_1 = (TextView) findViewById(R.id.dietary_progress_num_1);
        dietary_progress_name_1 = (TextView) findViewById(R.id.dietary_progress_name_1);
        dietary_progress_num_2 = (TextView) findViewById(R.id.dietary_progress_num_2);
        dietary_progress_name_2 = (TextView) findViewById(R.id.dietary_progress_name_2);
        dietary_progress_num_3 = (TextView) findViewById(R.id.dietary_progress_num_3);
        dietary_progress_name_3 = (TextView) findViewById(R.id.dietary_progress_name_3);
        dietary_progress_num_4 = (TextView) findViewById(R.id.dietary_progress_num_4);
        dietary_progress_name_4 = (TextView) findViewById(R.id.dietary_progress_name_4);
        dietary_progress_num_5 = (TextView) findViewById(R.id.dietary_progress_num_5);
        dietary_progress_name_5 = (TextView) findViewById(R.id.dietary_progress_name_5);
        dietary_progress_num_6 = (TextView) findViewById(R.id.dietary_progress_num_6);
        dietary_progress_name_6 = (TextView) findViewById(R.id.dietary_progress_name_6);

        //推荐餐品模块
        food_tab_breakfast = (LinearLayout) findViewById(R.id.food_tab_breakfast);
        food_tab_lunch = (LinearLayout) findViewById(R.id.food_tab_lunch);
        food_tab_dinner = (LinearLayout) findViewById(R.id.food_tab_dinner);
        food_tab_snack = (LinearLayout) findViewById(R.id.food_tab_snack);
        food_fragment_2 = (LinearLayout) findViewById(R.id.food_fragment_2);
        food_fragment_3 = (LinearLayout) findViewById(R.id.food_fragment_3);

        //饮食分析模块
        dietary_item_see_all = (TextView) findViewById(R.id.dietary_item_see_all);
        food_analysis_list = (WrapContentListView) findViewById(R.id.food_analysis_list);
        analysisAdapter = new DietaryAdviceAnalysisAdapter(this);
        food_analysis_list.setAdapter(analysisAdapter);

        llFoodListContainer=findViewById(R.id.ll_diet_plan_food_list_container);
        slContent = findViewById(R.id.sl_content);

        ivEmpty = findViewById(R.id.iv_empty);

        food_tab_breakfast.setOnClickListener(this);
        food_tab_lunch.setOnClickListener(this);
        food_tab_dinner.setOnClickListener(this);
        food_tab_snack.setOnClickListener(this);
        dietary_item_see_all.setOnClickListener(this);
        ivEmpty.setOnClickListener(this);
        // dietaryAdviceBean is still null here, so this only highlights the breakfast tab and
        // draws no list.
        setSelectedTab(currentTabIndex);

        // Initial load asks for index 0, matching the tab selected just above.
        requestDetail(0);
        setClickToReloadListener(this);
    }

    /**
     * Makes the full-screen loading state show only for the first request; later refreshes run
     * without it.
     */
    private boolean isFirst = true;
    /**
     * Posts to the suggest-eat endpoint and binds the response, using type as the index into meal
     * and desc so a refresh keeps the current tab's content.
     */
    private void requestDetail(final int type) {
        String url = BaseDefine.host + "/preg/newindex/suggesteat";
        OkGo.post(url).execute(new StringCallback() {

            @Override
            public void onBefore(BaseRequest request) {
                super.onBefore(request);
                // Reset after the first request, so reloads triggered by option changes do not
                // cover the page again.
                if (isFirst){
                    setLoadingVisiable();
                    isFirst = false;
                }
            }

            @Override
            public void onSuccess(String s, Call call, Response response) {
                setclickToReloadGone();
                // Each success replaces the stored bean, dropping any in-place edits made by
                // earlier option taps.
                dietaryAdviceBean = new FoodDietaryAdviceBean(s);
                if ("0".equals(dietaryAdviceBean.ret)) {
                    // A non-empty url switches the page to a single image: content is hidden, the
                    // image is loaded from the url, and tapping it opens weight management;
                    // nothing else is bound.
                    if (!StringUtils.isEmpty(dietaryAdviceBean.url)){
                        slContent.setVisibility(View.GONE);
                        ivEmpty.setVisibility(View.VISIBLE);
                        ImageLoaderNew.loadStringRes(ivEmpty,dietaryAdviceBean.url);
                        return;
                    }else {
                        slContent.setVisibility(View.VISIBLE);
                        ivEmpty.setVisibility(View.GONE);
                    }
                    //绑定饮食状态模块
                    bindComponentView(dietaryAdviceBean.list);
                    // Rows are drawn with isInited true so they redraw even when the tab is
                    // already the last drawn one.
                    if (dietaryAdviceBean != null && dietaryAdviceBean.meal != null && dietaryAdviceBean.meal.size() > 0) { //绑定推荐餐模块数据
                        food_fragment_2.setVisibility(View.VISIBLE);
                        setFoodList(type, dietaryAdviceBean.meal.get(type).food_list, true);
                    } else {
                        food_fragment_2.setVisibility(View.GONE);
                    }

                    // The analysis block is shown only when desc has entries; the entry at the
                    // requested index goes to the adapter.
                    if (dietaryAdviceBean != null && dietaryAdviceBean.desc != null && dietaryAdviceBean.desc.size() > 0) {
                        food_fragment_3.setVisibility(View.VISIBLE);
                        if (dietaryAdviceBean.desc != null && dietaryAdviceBean.desc.size() > 0) {
                            analysisAdapter.addFoodList(dietaryAdviceBean.desc.get(type));
                        }
                    } else {
                        food_fragment_3.setVisibility(View.GONE);
                    }
                } else {
                    // A ret other than "0" leaves the current views unchanged and only shows the
                    // server message.
                    showShortToast(dietaryAdviceBean.msg);
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                // Network or HTTP failure shows the tap-to-reload layer, which calls
                // OnReloadClick.
                setReloadVisiable();
            }
        });
    }

    /**
     * Fills the rings from the top slot down via switch fall-through: a list of 3 enters case 3,
     * then runs cases 2 and 1, filling slots 3, 2 and 1. Slots beyond the list size keep their
     * earlier values. A list larger than 6 hits default and fills no slot at all.
     */
    private void bindComponentView(ArrayList<FoodDietaryAdviceComponentBean> list) {
        if (list == null || list.size() == 0) {
            return;
        }
        switch (list.size()) {
            case 6:
                FoodDietaryAdviceComponentBean componentBean6 = list.get(5);
                dietary_progress_6.dodo(componentBean6.percent);
                dietary_progress_num_6.setText(componentBean6.percent + "%");
                // setTextView skips an empty name, so the slot keeps its previous label in that
                // case.
                setTextView(dietary_progress_name_6, componentBean6.nutrition_name);
            case 5:
                FoodDietaryAdviceComponentBean componentBean5 = list.get(4);
                dietary_progress_5.dodo(componentBean5.percent);
                dietary_progress_num_5.setText(componentBean5.percent + "%");
                setTextView(dietary_progress_name_5, componentBean5.nutrition_name);
            case 4:
                FoodDietaryAdviceComponentBean componentBean4 = list.get(3);
                dietary_progress_4.dodo(componentBean4.percent);
                dietary_progress_num_4.setText(componentBean4.percent + "%");
                setTextView(dietary_progress_name_4, componentBean4.nutrition_name);

            case 3:
                FoodDietaryAdviceComponentBean componentBean3 = list.get(2);
                dietary_progress_3.dodo(componentBean3.percent);
                dietary_progress_num_3.setText(componentBean3.percent + "%");
                setTextView(dietary_progress_name_3, componentBean3.nutrition_name);
            case 2:
                FoodDietaryAdviceComponentBean componentBean2 = list.get(1);
                dietary_progress_2.dodo(componentBean2.percent);
                dietary_progress_num_2.setText(componentBean2.percent + "%");
                setTextView(dietary_progress_name_2, componentBean2.nutrition_name);
            case 1:
                FoodDietaryAdviceComponentBean componentBean = list.get(0);
                dietary_progress_1.dodo(componentBean.percent);
                dietary_progress_num_1.setText(componentBean.percent + "%");
                setTextView(dietary_progress_name_1, componentBean.nutrition_name);
                break;
            default:
                break;
        }
    }

    //切换早中晚加菜反应
    private void setSelectedTab(int item) {
        // Stores the tab, clears every tab's selected state, and marks only the chosen one; an
        // index outside 0 to 3 leaves none selected. It then redraws from the stored bean only if
        // meal or desc has an entry at that index.
        currentTabIndex = item;
        food_tab_breakfast.setSelected(false);
        food_tab_lunch.setSelected(false);
        food_tab_dinner.setSelected(false);
        food_tab_snack.setSelected(false);
        switch (item) {
            case 0:
                food_tab_breakfast.setSelected(true);
                break;
            case 1:
                food_tab_lunch.setSelected(true);
                break;
            case 2:
                food_tab_dinner.setSelected(true);
                break;
            case 3:
                food_tab_snack.setSelected(true);
                break;
            default:
                break;
        }

        // Called with isInited false, so tapping the tab already shown does not rebuild its rows.
        if (dietaryAdviceBean != null && dietaryAdviceBean.meal != null && dietaryAdviceBean.meal.size() > item)
            setFoodList(item, dietaryAdviceBean.meal.get(item).food_list, false);
        if (dietaryAdviceBean != null && dietaryAdviceBean.desc != null && dietaryAdviceBean.desc.size() > item)
            analysisAdapter.addFoodList(dietaryAdviceBean.desc.get(item));
    }

    /**
     * Ignores a null view or empty text, leaving whatever the view already shows.
     */
    private void setTextView(TextView view, String value) {
        if (view == null || TextUtils.isEmpty(value)) {
            return;
        }
        view.setText(value);
    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
        // The web page is opened only when plan_help_url is non-empty; otherwise the tap does
        // nothing.
        if (v == dietary_item_tip) { //跳转网页
            if (dietaryAdviceBean != null && !TextUtils.isEmpty(dietaryAdviceBean.plan_help_url))
                WebViewAct.startInstance(this, dietaryAdviceBean.plan_help_url);
        } else if (v == dietary_item_see_all) { //跳转饮食总结分析
            // Opens the summary analysis for the response's week, recording event 21312, only when
            // week is non-empty.
            if (dietaryAdviceBean != null && !TextUtils.isEmpty(dietaryAdviceBean.week)){
                BaseTools.collectStringData(DietaryAdviceAct.this,"21312");
                PPFetusSummaryAnalyMainAct.startInstance(this, dietaryAdviceBean.week, true);
            }

        } else if (v == food_tab_breakfast) {
            setSelectedTab(0);
        } else if (v == food_tab_lunch) {
            setSelectedTab(1);
        } else if (v == food_tab_dinner) {
            setSelectedTab(2);
        } else if (v == food_tab_snack) {
            setSelectedTab(3);
        } else if (v == ivEmpty){
            // ivEmpty is visible only in the image-only state set by requestDetail.
            AppManagerWrapper.getInstance().getAppManger().startWeightManagementActivity(this);
        }
    }

    /**
     * 展示推荐餐品总体
     * @param currentTab
     * @param foodList
     */
    private int lastCategoryIndex= -1;
    /**
     * Rebuilds the food rows for a meal tab, skipping the work when the same tab is requested
     * again without isInited. lastCategoryIndex starts at -1, so the first call always draws, and
     * it is updated at the end in both the empty and filled cases.
     */
    private void setFoodList( int currentTab, List<PPFetusMainDietListItem> foodList,boolean isInited) {
        if(currentTab == lastCategoryIndex&&!isInited){
            return;
        }
        // An empty or missing list shows a toast and hides the container, rather than leaving rows
        // from another tab visible.
        if (PregHomeTools.isListEmpty(foodList)) {
            showShortToast("食物列表为空哟！");
            llFoodListContainer.setVisibility(View.GONE);
        } else {
            llFoodListContainer.setVisibility(View.VISIBLE);
            llFoodListContainer.removeAllViews();

            LayoutInflater inflater = LayoutInflater.from(this);
            for (int i = 0, size = foodList.size(); i < size; i++) {
                final PPFetusMainDietListItem foodItem = foodList.get(i);
                //食物渲染
                View foodView = inflater.inflate(R.layout.pp_fetus_diet_plan_food_list_item, null);

                TextView tvOptionEated = (TextView) foodView.findViewById(R.id.tv_diet_plan_food_item_eated);
                TextView tvOptionUntEated = (TextView) foodView.findViewById(R.id.tv_diet_plan_food_item_no_eated);
                TextView tvOptionEatedOther = (TextView) foodView.findViewById(R.id.tv_diet_plan_food_item_eated_other);
                TextView tvFoodName = (TextView) foodView.findViewById(R.id.tv_diet_plan_food_item_name);
                ImageView ivFoodImg = (ImageView) foodView.findViewById(R.id.iv_diet_plan_food_item_pic);

                tvFoodName.setText(foodItem.food_name);

                // Only the eaten or not-eaten option is highlighted: is_down 1 with type_id 1
                // marks eaten, and is_down 1 with any other type_id marks not eaten. is_down 0
                // leaves both plain.
                if (1 == foodItem.is_down) {
                    if (1 == foodItem.type_id) {
                        tvOptionEated.setBackgroundResource(R.drawable.pp_fetus_diet_food_item_option_selected_shape);
                        tvOptionEated.setTextColor(getResources().getColor(R.color.white));
                        tvOptionEated.setPadding(LocalDisplay.dp2px(12), 0, LocalDisplay.dp2px(12), 0);
                    } else {
                        tvOptionUntEated.setBackgroundResource(R.drawable.pp_fetus_diet_food_item_option_selected_shape);
                        tvOptionUntEated.setTextColor(getResources().getColor(R.color.white));
                        tvOptionUntEated.setPadding(LocalDisplay.dp2px(12), 0, LocalDisplay.dp2px(12), 0);
                    }
                }

                // Status values 0, 1 and 2 mean not eaten, eaten and ate something else; each
                // listener keeps the tab index so the reply can find the right list.
                tvOptionUntEated.setOnClickListener(new FoodOptionListener(currentTab, 0, foodItem));
                tvOptionEated.setOnClickListener(new FoodOptionListener(currentTab, 1, foodItem));
                tvOptionEatedOther.setOnClickListener(new FoodOptionListener(currentTab, 2, foodItem));

                // Both the picture and the name open the food detail page for this id and record
                // event 21012.
                final String foodId = foodItem.food_id;
                ivFoodImg.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        PregFoodDetailAct.startInstance(DietaryAdviceAct.this, foodId);
                        BaseTools.collectStringData(DietaryAdviceAct.this,"21012",foodId+"| | | | ");
                    }
                });
                tvFoodName.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        PregFoodDetailAct.startInstance(DietaryAdviceAct.this, foodId);
                        BaseTools.collectStringData(DietaryAdviceAct.this,"21012",foodId+"| | | | ");
                    }
                });
                llFoodListContainer.addView(foodView);
            }
        }
        // Recorded even when the list was empty, so a repeat tap on that tab is also skipped.
        lastCategoryIndex = currentTab;
    }

    /*
    重新请求数据
    */
    @Override
    public void OnReloadClick(View v) {
        // Reload always asks for index 0 data, whatever tab is currently selected.
        requestDetail(0);
    }
    /*
     * 请求点击操作
     */
    private void requestFoodOption(PPFetusMainDietListItem item, int indexTab, int status) {
        // The loading dialog is closed in parseEatedOrNot once the reply has been handled.
        showLoadingDialog();
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put("mvc", "1");
        params.put("food_id", item.food_id);
        params.put("diet_id", item.diet_id);
        params.put("type", "" + status);
        params.put("from", "suggesteat");
        // The tab index doubles as the run id, so onSuccess can tell which meal list to update;
        // tab ids 0 to 3 never collide with the 4 used by requestChangedFood.
        LmbRequestRunabel r = new LmbRequestRunabel(this, indexTab, PregDefine.host + PPHttpUrl.DIET_CLICK_FOOD_OPTION, params, this);
        requestData(r);
    }
    /**
     * 请求整个饮食计划数据
     */
    private void requestChangedFood() {
        // Sent after a replacement food is picked in the search dialog; its reply only triggers a
        // fresh requestDetail.
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put("single", "1");
        params.put("from", "suggesteat");
        // Run id 4 tells onSuccess to refetch the whole page instead of toggling one item.
        LmbRequestRunabel r = new LmbRequestRunabel(this, 4, PregDefine.host + "/preg/newindex/diet", params, this);
        requestData(r);
    }

    @Override
    public void onSuccess(int runId, String urlStr, Map<String, String> params, String content) {
        // Run ids 0 to 3 are option replies for that tab; 4 is the replacement-food reply, which
        // refetches for the current tab when ret is "0".
        if (runId != 4) {
            parseEatedOrNot(runId, params, content);
        } else {
            try {
                JSONObject rJsonObj = new JSONObject(content);
                if ("0".equals(rJsonObj.optString("ret"))) {
                    requestDetail(currentTabIndex);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 食物选项点击监听
     */
    class FoodOptionListener implements View.OnClickListener {
        /**
         * 0, 1 or 2, matching the status passed to requestFoodOption or, for 2, opening the search
         * dialog.
         */
        private int operateStatus;
        private PPFetusMainDietListItem foodItem;
        private int foodCategory;
        private boolean isClickEatingOther = false;

        /**
         * @param index      tab的列表索引
         * @param status     状态 0未吃 1吃了 2吃了其他
         * @param foodItem   食物Item
         */
        public FoodOptionListener(int index, int status, PPFetusMainDietListItem foodItem) {
            foodCategory = index;
            operateStatus = status;
            this.foodItem = foodItem;
        }

        @Override
        public void onClick(final View v) {
            // Disabling blocks double taps. For status 2 it is re-enabled after 500 ms; for 0 and
            // 1 the view stays disabled until setFoodList inflates fresh rows.
            v.setEnabled(false);
            // Ate-something-else opens a search dialog instead of posting directly; choosing a
            // food there calls requestChangedFood.
            if (2 == operateStatus) {
                new SearchDietFoodDialog(DietaryAdviceAct.this, foodItem, new SearchDietFoodDialog.ClickChangedFoodListener() {
                    @Override
                    public void onClickFood() {
                        requestChangedFood();
                    }
                }).show();

                v.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        v.setEnabled(true);
                    }
                }, 500L);

            } else {
                requestFoodOption(foodItem, foodCategory, operateStatus);
                // Java adds the two ints before joining the string, so status 0 records "1|id..."
                // and status 1 records "2|id...".
                BaseTools.collectStringData(DietaryAdviceAct.this,"21013",operateStatus+1+"|"+foodItem.food_id+"| | | ");
            }


        }
    }


    /**
     * 根据饮食计划操作结果刷新UI状态
     *
     * @param index
     * @param submitParams
     * @param responseContent
     */
    private void parseEatedOrNot(int index, Map<String, String> submitParams, String responseContent) {
        // Handles an option reply: on ret "0" it toggles the tapped item in the stored list, then
        // rebinds the nutrient rings from data.diet_data if present.
        try {
            JSONObject rJsonObj = new JSONObject(responseContent);
            String ret = rJsonObj.optString("ret");

            if ("0".equals(ret)) {
                setClickedOptionStatus(index, submitParams);
                JSONObject data=rJsonObj.optJSONObject("data");

                if (data != null) {
                    JSONObject JSON = data.optJSONObject("diet_data");
                    if (JSON != null) {
                        // isUpdated false means only the ring list is rebound; the analysis
                        // entries are left as they are.
                        updateView(JSON,false);
                    }

                    String tip=data.optString("tip");
                    int isFinished = data.optInt("is_finished");
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Reached whether parsing succeeded, ret was non-zero or a JSONException was caught, so
        // the dialog from requestFoodOption is closed in those cases.
        dismissLoadingDialog();
    }

    /**
     * 根据提交参数更新食物选项状态
     *
     * @param foodCategory
     * @param submitParams
     */
    private void setClickedOptionStatus(int foodCategory, Map<String, String> submitParams) {
        // Toggles the matching food by the submitted food_id and type. Tapping the option already
        // chosen clears it: is_down 1, type_id 1 with type 1 gives is_down 0. A different option
        // sets it: is_down 1, type_id 1 with type 0 gives is_down 1, type_id 0.
        try {
            String foodid = submitParams.get("food_id");
            int type = Integer.valueOf(submitParams.get("type"));
            // Any failure here, such as a missing param, a bad number, a null bean or an
            // out-of-range index, is caught below and leaves the list unchanged.
            List<PPFetusMainDietListItem> foodList = dietaryAdviceBean.meal.get(foodCategory).food_list;
            for (PPFetusMainDietListItem item : foodList) {
                if (foodid.equals(item.food_id)) {
                    if (1 == item.is_down && type == item.type_id) {
                        item.is_down = 0;
                    } else {
                        item.is_down = 1;
                    }

                    item.type_id = type;
                    // Rows are redrawn, forced, only when the tapped tab is the one on screen;
                    // otherwise the change shows when that tab is next drawn.
                    if (lastCategoryIndex== foodCategory)
                        setFoodList(foodCategory, foodList, true);
                    // Stops at the first food with that id, so a duplicate id later in the list is
                    // not toggled.
                    return;
                }
            }
        } catch (Exception exp) {
        }
    }

    /**
     * Parses an update payload and rebinds the rings. Only when isUpdated is true does it also
     * replace the stored desc entry at currentTabIndex and show that entry in the adapter.
     */
    private void updateView(JSONObject jsonObject,boolean isUpdated){
        FoodDietaryAdviceUpdateBean updateBean=new FoodDietaryAdviceUpdateBean();
        updateBean.parseJSON(jsonObject);
        if (updateBean.list != null)
            bindComponentView(updateBean.list);
        if (updateBean.desc != null && isUpdated) {
            food_fragment_3.setVisibility(View.VISIBLE);
            // The stored entry is swapped only when the index exists, but the adapter is fed the
            // new desc either way.
            if (dietaryAdviceBean != null && dietaryAdviceBean.desc != null && dietaryAdviceBean.desc.size() > currentTabIndex) {
                dietaryAdviceBean.desc.remove(currentTabIndex);
                dietaryAdviceBean.desc.add(currentTabIndex, updateBean.desc);
            }
            analysisAdapter.addFoodList(updateBean.desc);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Posts an empty value on the refresh_summary_analyze key when this screen closes, so
        // observers of that key can reload.
        LiveDataBusUtil.get().with("refresh_summary_analyze")
                .setValue("");
    }
}
