/*
 * Renders the diet-plan card: four meal tabs (indices 0 to 3), a food list for the selected tab, a
 * completion icon and a link to a help page. bindData stores the per-tab lists in categoryList and
 * draws the selected tab through setSelectedOptionTab. That method rebuilds the food rows in
 * setFoodList and then moves the tab highlight in setSelectedFoodCategory. Each food row offers
 * not eaten, eaten and ate something else; the first two send a request tagged with the tab index,
 * and onSuccess updates the item locally and redraws the tab. The third opens a search dialog
 * whose callback reloads the whole diet under tag 4 and rebinds it. lastCategoryIndex holds the
 * tab last drawn, and setting it to -1 forces the next draw to rebuild.
 */
package com.prirerix.home.main.holderview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.prirerix.home.R;
import com.prirerix.home.base.PregDefine;
import com.prirerix.home.base.WebViewAct;
import com.prirerix.home.gsonParser.GsonDealWith;
import com.prirerix.home.gsonParser.LmbRequestResult;
import com.prirerix.home.main.bean.PPFetusMainDietBean;
import com.prirerix.home.main.bean.PPFetusMainDietList;
import com.prirerix.home.main.bean.PPFetusMainDietListItem;
import com.prirerix.home.main.common.PPHttpUrl;
import com.prirerix.home.main.preg.PregFoodDetailAct;
import com.prirerix.home.main.preg.dialog.SearchDietFoodDialog;
import com.prirerix.home.utils.AnalyticsEvent;
import com.prirerix.home.utils.PregHomeTools;
import com.lanravo.base.BaseTools;
import com.lanravo.base.LmbRequestRunabel;
import com.lanravo.base.LocalDisplay;
import com.lanravo.mallLib.MaMaHelp.base.utils.LmbToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class DietPlanHolderView extends MainItemHolderView implements View.OnClickListener {
    private ImageView ivCompletedPlan;
    private TextView rightMore;

    private ImageView ivBreakfastIcon;
    private ImageView ivLunchIcon;
    private ImageView ivDinnerIcon;
    private ImageView ivExtraMealIcon;
    private ImageView ivBreakfastIndicator;
    private ImageView ivLunchIndicator;
    private ImageView ivDinnerIndicator;
    private ImageView ivExtraMealIndicator;

    private TextView tvBreakfastTitle;
    private TextView tvLunchTitle;
    private TextView tvDinnerTitle;
    private TextView tvExtraMealTitle;
    private TextView mTitle;


    private RelativeLayout rlBreakfastParent;
    private RelativeLayout rlLunchParent;
    private RelativeLayout rlDinnerParent;
    private RelativeLayout rlExtraMealParent;

    private LinearLayout llFoodListContainer;
    /**
     * URL opened by the more link; while it is null or empty, the link does nothing.
     */
    private String help_url;

    /**
     * Index of the tab whose rows and highlight are currently drawn. A value of -1 makes bindData
     * take the server's now_select and stops setFoodList from skipping the rebuild.
     */
    private int lastCategoryIndex = -1;
    /**
     * Tab last chosen by the user or the server. It is kept across rebinds, so a reload keeps the
     * user's tab.
     */
    private int curSelectedCateIndex = 0;
    /**
     * Filled by bindData with one entry per tab, indexed by tab index 0 to 3.
     */
    private List<PPFetusMainDietList> categoryList = new ArrayList<PPFetusMainDietList>(4);


    public DietPlanHolderView(Context context) {
        super(context);
        View view = LayoutInflater.from(context).inflate(R.layout.pp_fetus_diet_plan_fragment, this);
        initUI(view);
        initListener();
    }


    /**
     * Applies a PPFetusMainDietBean. The title is replaced only when column_name is non-empty, and
     * the completion icon is set only when is_success is 1; it is never cleared here.
     */
    @Override
    public void bindData(Object dataSource) {
        if (null != dataSource && dataSource instanceof PPFetusMainDietBean) {
            PPFetusMainDietBean fetusMainDietBean = (PPFetusMainDietBean) dataSource;
            if (!TextUtils.isEmpty(fetusMainDietBean.column_name)) {
                mTitle.setText(fetusMainDietBean.column_name);
            }
            help_url = fetusMainDietBean.help_url;
            if (1 == fetusMainDietBean.is_success) {
                ivCompletedPlan.setImageResource(R.drawable.pp_fetus_diet_completed);
            }
            if (null != fetusMainDietBean.list && !fetusMainDietBean.list.isEmpty()) {
                // The server's now_select decides the tab only when no tab has been drawn yet. On
                // later rebinds, such as the reload tagged 4, curSelectedCateIndex keeps the
                // user's choice.
                if (-1 == lastCategoryIndex) {
                    /*
                      直接根据返回的进行选中
                     */
                    curSelectedCateIndex = fetusMainDietBean.now_select;
                }
                this.categoryList = fetusMainDietBean.list;
                // Reset so setFoodList rebuilds the rows from the new list even when the selected
                // tab is unchanged.
                lastCategoryIndex = -1;
                setSelectedOptionTab(curSelectedCateIndex);
            }
        }
    }

    @Override
    void initUI(View v) {
        ivCompletedPlan = (ImageView) v.findViewById(R.id.iv_diet_plan_complete_icon);
        rightMore = (TextView) v.findViewById(R.id.tv_diet_more);
        mTitle = (TextView) v.findViewById(R.id.tv_diet_plan_title);

        ivBreakfastIcon = (ImageView) v.findViewById(R.id.iv_diet_plan_breakfast_icon);
        tvBreakfastTitle = (TextView) v.findViewById(R.id.tv_diet_plan_breakfast_title);
        ivBreakfastIndicator = (ImageView) v.findViewById(R.id.iv_diet_plan_breakfast_indicator);
        rlBreakfastParent = (RelativeLayout) v.findViewById(R.id.rl_diet_plan_breakfast_parent);

        ivLunchIcon = (ImageView) v.findViewById(R.id.iv_diet_plan_lunch_icon);
        tvLunchTitle = (TextView) v.findViewById(R.id.tv_diet_plan_lunch_title);
        ivLunchIndicator = (ImageView) v.findViewById(R.id.iv_diet_plan_lunch_indicator);
        rlLunchParent = (RelativeLayout) v.findViewById(R.id.rl_diet_plan_lunch_parent);

        ivDinnerIcon = (ImageView) v.findViewById(R.id.iv_diet_plan_dinner_icon);
        tvDinnerTitle = (TextView) v.findViewById(R.id.tv_diet_plan_dinner_title);
        ivDinnerIndicator = (ImageView) v.findViewById(R.id.iv_diet_plan_dinner_indicator);
        rlDinnerParent = (RelativeLayout) v.findViewById(R.id.rl_diet_plan_dinner_parent);

        ivExtraMealIcon = (ImageView) v.findViewById(R.id.iv_diet_plan_extra_icon);
        tvExtraMealTitle = (TextView) v.findViewById(R.id.tv_diet_plan_extra_title);
        ivExtraMealIndicator = (ImageView) v.findViewById(R.id.iv_diet_plan_extra_indicator);
        rlExtraMealParent = (RelativeLayout) v.findViewById(R.id.rl_diet_plan_extra_parent);
        llFoodListContainer = (LinearLayout) v.findViewById(R.id.ll_diet_plan_food_list_container);

    }

    /**
     * Every tab container and the more link route to onClick below, which tells them apart by
     * object identity.
     */
    private void initListener() {
        rightMore.setOnClickListener(this);
        rlBreakfastParent.setOnClickListener(this);
        rlLunchParent.setOnClickListener(this);
        rlDinnerParent.setOnClickListener(this);
        rlExtraMealParent.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v == rightMore) {
            if (null != this.help_url && !this.help_url.equals("")) {
                BaseTools.collectStringData(mActivity,"21170");
                WebViewAct.startInstance(mActivity,this.help_url);
            }
        } else if (v == rlBreakfastParent) {
            // Each tab maps to a fixed index into categoryList: breakfast 0, lunch 1, dinner 2,
            // extra meal 3.
            curSelectedCateIndex = 0;
            setSelectedOptionTab(curSelectedCateIndex);
        } else if (v == rlLunchParent) {
            curSelectedCateIndex = 1;
            setSelectedOptionTab(curSelectedCateIndex);

        } else if (v == rlDinnerParent) {
            curSelectedCateIndex = 2;
            setSelectedOptionTab(curSelectedCateIndex);

        } else if (v == rlExtraMealParent) {
            curSelectedCateIndex = 3;
            setSelectedOptionTab(curSelectedCateIndex);
        }
    }

    /**
     * Draws a tab: rows first, then highlight. The order matters because setFoodList compares
     * against lastCategoryIndex before setSelectedFoodCategory updates it. Any exception is
     * swallowed; for example, index 3 when the server sent only two categories leaves the card as
     * it was.
     */
    private void setSelectedOptionTab(int newIndex) {
        try{
            PPFetusMainDietList dietList = categoryList.get(newIndex);
            setFoodList(newIndex, dietList.food_list);
            setSelectedFoodCategory(newIndex, lastCategoryIndex);
        }catch (Exception e){
        }
    }

    /**
     * Restyles the previous tab to its default look, highlights the new one, then records the new
     * index. A lastIndex of -1 matches no case, so only the new tab is styled; equal indices
     * return early.
     */
    private void setSelectedFoodCategory(int newIndex, int lastIndex) {
        if (lastIndex == newIndex)
            return;
        switch (lastIndex) {
            case 0:
                tvBreakfastTitle.setTextColor(getResources().getColor(R.color.text_color_555));
                ivBreakfastIcon.setImageResource(R.drawable.pp_fetus_breakfast_defualt);
                ivBreakfastIndicator.setVisibility(GONE);
                break;
            case 1:
                tvLunchTitle.setTextColor(getResources().getColor(R.color.text_color_555));
                ivLunchIcon.setImageResource(R.drawable.pp_fetus_lunch_defualt);
                ivLunchIndicator.setVisibility(GONE);
                break;
            case 2:
                tvDinnerTitle.setTextColor(getResources().getColor(R.color.text_color_555));
                ivDinnerIcon.setImageResource(R.drawable.pp_fetus_dinner_defualt);
                ivDinnerIndicator.setVisibility(GONE);
                break;
            case 3:
                tvExtraMealTitle.setTextColor(getResources().getColor(R.color.text_color_555));
                ivExtraMealIcon.setImageResource(R.drawable.pp_fetus_extra_meal_defualt);
                ivExtraMealIndicator.setVisibility(GONE);
                break;
        }
        switch (newIndex) {
            case 0:
                tvBreakfastTitle.setTextColor(getResources().getColor(R.color.text_color_50d0c6));
                ivBreakfastIcon.setImageResource(R.drawable.pp_fetus_breakfast_selected);
                ivBreakfastIndicator.setVisibility(VISIBLE);
                break;
            case 1:
                tvLunchTitle.setTextColor(getResources().getColor(R.color.text_color_50d0c6));
                ivLunchIcon.setImageResource(R.drawable.pp_fetus_lunch_selected);
                ivLunchIndicator.setVisibility(VISIBLE);
                break;
            case 2:
                tvDinnerTitle.setTextColor(getResources().getColor(R.color.text_color_50d0c6));
                ivDinnerIcon.setImageResource(R.drawable.pp_fetus_dinner_selected);
                ivDinnerIndicator.setVisibility(VISIBLE);
                break;
            case 3:
                tvExtraMealTitle.setTextColor(getResources().getColor(R.color.text_color_50d0c6));
                ivExtraMealIcon.setImageResource(R.drawable.pp_fetus_extra_meal_selected);
                ivExtraMealIndicator.setVisibility(VISIBLE);
                break;
        }
        lastCategoryIndex = newIndex;
    }


    @SuppressLint("InflateParams")
    private void setFoodList(int categoryIndex, List<PPFetusMainDietListItem> foodList) {
        // Tapping the tab that is already drawn does not rebuild its rows.
        if (categoryIndex == lastCategoryIndex) {
            return;
        }
        // An empty or missing list shows a toast and hides the container, but the earlier rows
        // stay inside it.
        if (PregHomeTools.isListEmpty(foodList)) {
            LmbToast.makeText(mActivity, "食物列表为空哟！", Toast.LENGTH_SHORT).show();
            llFoodListContainer.setVisibility(GONE);
        } else {
            llFoodListContainer.setVisibility(VISIBLE);
            // Rows are rebuilt from scratch, so every draw creates fresh views and listeners.
            llFoodListContainer.removeAllViews();
            LayoutInflater inflater = LayoutInflater.from(mActivity);
            int length = foodList.size();
            for (int i = 0; i < length; i++) {
                final PPFetusMainDietListItem foodItem = foodList.get(i);
                View view = inflater.inflate(R.layout.pp_fetus_diet_plan_food_list_item, null);
                TextView tv_diet_plan_food_item_eated = (TextView) view.findViewById(R.id.tv_diet_plan_food_item_eated);
                TextView tv_diet_plan_food_item_no_eated = (TextView) view.findViewById(R.id.tv_diet_plan_food_item_no_eated);
                TextView tv_diet_plan_food_item_eated_other = (TextView) view.findViewById(R.id.tv_diet_plan_food_item_eated_other);
                TextView tv_diet_plan_food_item_name = (TextView) view.findViewById(R.id.tv_diet_plan_food_item_name);
                ImageView iv_diet_plan_food_item_pic = (ImageView) view.findViewById(R.id.iv_diet_plan_food_item_pic);
                tv_diet_plan_food_item_name.setText(foodItem.food_name);
                // Only items already marked (is_down 1) get a highlighted button: type_id 1
                // highlights eaten, and any other type_id highlights not eaten.
                if (1 == foodItem.is_down) {  // 被操作过
                    if (1 == foodItem.type_id) {  // 吃了
                        tv_diet_plan_food_item_eated.setBackgroundResource(R.drawable.pp_fetus_diet_food_item_option_selected_shape);
                        tv_diet_plan_food_item_eated.setTextColor(getResources().getColor(R.color.white));
                        tv_diet_plan_food_item_eated.setPadding(LocalDisplay.dp2px(12), 0, LocalDisplay.dp2px(12), 0);
                    } else {
                        tv_diet_plan_food_item_no_eated.setBackgroundResource(R.drawable.pp_fetus_diet_food_item_option_selected_shape);
                        tv_diet_plan_food_item_no_eated.setTextColor(getResources().getColor(R.color.white));
                        tv_diet_plan_food_item_no_eated.setPadding(LocalDisplay.dp2px(12), 0, LocalDisplay.dp2px(12), 0);
                    }
                }
                // The status argument is the value later sent as type: 0 not eaten, 1 eaten; 2
                // opens the search dialog instead of sending a request.
                tv_diet_plan_food_item_no_eated.setOnClickListener(new FoodOptionListener(categoryIndex, 0, foodItem));
                tv_diet_plan_food_item_eated.setOnClickListener(new FoodOptionListener(categoryIndex, 1, foodItem));
                tv_diet_plan_food_item_eated_other.setOnClickListener(new FoodOptionListener(categoryIndex, 2, foodItem));

                // Tapping the picture or the name records the same analytics and opens the food
                // detail screen for this food_id.
                final String foodId = foodItem.food_id;
                iv_diet_plan_food_item_pic.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        collectRecipesDetailData(foodId);
                        PregFoodDetailAct.startInstance(mActivity, foodId);
                    }
                });
                tv_diet_plan_food_item_name.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        collectRecipesDetailData(foodId);
                        PregFoodDetailAct.startInstance(mActivity, foodId);
                    }
                });
                llFoodListContainer.addView(view);
            }

        }
    }

    /**
     * 食谱列表item的点击通统计
     */
    private void collectRecipesDetailData(String foodId) {
        // Nothing is sent when PregHomeTools.isEmpty reports the id empty; otherwise the id goes
        // to both AnalyticsEvent and the SDK collector.
        if (!PregHomeTools.isEmpty(foodId)) {
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("food_id", foodId);
            AnalyticsEvent.onEvent(mActivity, "YQ10111", map);
            List<String> list = new ArrayList<String>();
            list.add(foodId);
            PregHomeTools.collectSDkStringData(mActivity, "21012", list);
        }
    }

    /**
     * 操作食物统计
     *
     * @param type
     * @param foodId
     */
    private void collectFoodOptionData(int type, String foodId) {
        // The type logged here is operateStatus + 1 from FoodOptionListener, so not eaten is
        // logged as 1 and eaten as 2, while the server request sends 0 and 1.
        if (!PregHomeTools.isEmpty(foodId)) {
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("eat_or_not", type + "");
            map.put("food_id", foodId);
            AnalyticsEvent.onEvent(mActivity, "YQ10112", map);
            List<String> list = new ArrayList<String>();
            list.add(type + "");
            list.add(foodId);
            PregHomeTools.collectSDkStringData(mActivity, "21013", list);
        }
    }

    /**
     * One listener per button per row, capturing the tab index, the option status and the food
     * item the row was built from.
     */
    class FoodOptionListener implements OnClickListener {
        private PPFetusMainDietListItem foodItem;
        private int foodCategory;
        private int operateStatus;    // 0、没吃 ，  1、吃了   2、吃了别的
        private boolean isClickEatingOther;

        public FoodOptionListener(int foodCategory, int operateStatus, PPFetusMainDietListItem foodItem) {
            this.foodCategory = foodCategory;
            this.operateStatus = operateStatus;
            this.foodItem = foodItem;
        }


        @Override
        public void onClick(final View v) {
            // Disabling blocks repeat taps. For statuses 0 and 1 nothing here re-enables the
            // button; a successful result rebuilds the rows with new buttons instead.
            v.setEnabled(false);
            if (2 != operateStatus) {
                collectFoodOptionData(operateStatus + 1, foodItem.food_id);
                requestFoodOption(foodItem, foodCategory, operateStatus);
            } else {
                // Status 2 opens SearchDietFoodDialog for this item; when a food is picked, the
                // callback reloads the whole diet.
                new SearchDietFoodDialog(mActivity, foodItem, new SearchDietFoodDialog.ClickChangedFoodListener() {
                    @Override
                    public void onClickFood() {
                        requestChangedFood();
                    }
                }).show();
                // On the dialog path the button is enabled again 500 ms later.
                v.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        v.setEnabled(true);
                    }
                }, 500);
            }
        }
    }

    /**
     * Posts the tapped option for one food. categoryIndex is passed as the request tag, so
     * onSuccess knows which tab's list to update.
     */
    private void requestFoodOption(PPFetusMainDietListItem foodItem, int categoryIndex, int operateStatus) {
        LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
        params.put("mvc", "1");
        params.put("food_id", foodItem.food_id);
        params.put("diet_id", foodItem.diet_id);
        // type is 0 for not eaten and 1 for eaten; setClickedOptionStatus later reads this same
        // value back from requestParams.
        params.put("type", operateStatus + "");

        requestData(new LmbRequestRunabel(mActivity, categoryIndex, PregDefine.host + PPHttpUrl.DIET_CLICK_FOOD_OPTION,
                params, this));
    }

    private void requestChangedFood() {
        LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
        params.put("single", "1");
        // Tag 4 lies outside the tab indices 0 to 3, which is how onSuccess tells this reload
        // apart from an option result.
        requestData(new LmbRequestRunabel(mActivity, 4, PregDefine.host + "/preg/newindex/diet", params, this));
    }


    /**
     * Dispatches on the tag: 0 to 3 are option results, and 4 is a full diet reload that is
     * rebound only when ret is "0".
     */
    @Override
    public void onSuccess(int tag, String url,
                          Map<String, String> requestParams, String response) {
        if (tag != 4) {
            parseEatedOrNot(tag, requestParams, response);
        } else {
            LmbRequestResult<PPFetusMainDietBean> requestResult = GsonDealWith.parseLmbResult(response, PPFetusMainDietBean.class);

            if ("0".equals(requestResult.ret)) {
                bindData(requestResult.data);
            }
        }
    }

    private void parseEatedOrNot(int categoryIndex, final Map<String, String> requestParams, String response) {
        // Only a ret of "0" updates the item; any other ret leaves the rows and icon as they were.
        LmbRequestResult<String> requestResult = GsonDealWith.parseLmbResult(response);
        if ("0".equals(requestResult.ret)) {
            setClickedOptionStatus(categoryIndex, requestParams);
            try {
                JSONObject jsobj = new JSONObject((String) requestResult.data);
                jsobj.optString("tip");
                // An is_finished of 1 in the response data marks the plan complete. A parse
                // failure here is ignored, after the item has already been updated.
                if (1 == jsobj.optInt("is_finished")) {
                    ivCompletedPlan.setImageResource(R.drawable.pp_fetus_diet_completed);
                }
            } catch (JSONException e) {
            }

        }
    }

    /**
     * Applies a confirmed option to the cached item and redraws. Repeating the option already
     * stored clears it, and any other option sets it. For example, an item with is_down 1 and
     * type_id 1 tapped on eaten (type 1) becomes is_down 0, while tapping not eaten (type 0) gives
     * is_down 1 and type_id 0.
     */
    private void setClickedOptionStatus(int categoryIndex, Map<String, String> requestParams) {
       // Any failure, such as a missing or non-numeric type or an out-of-range tab index, is
       // swallowed. A food_id not in the list changes nothing and skips the redraw.
       try{
           String clickedFoodId = requestParams.get("food_id");
           int optionStatus = Integer.valueOf(requestParams.get("type"));
           List<PPFetusMainDietListItem> itemList = categoryList.get(categoryIndex).food_list;
           for (PPFetusMainDietListItem fooditem : itemList) {
               if (clickedFoodId.equals(fooditem.food_id)) {
                   if (1 == fooditem.is_down && optionStatus == fooditem.type_id) {
                       fooditem.is_down = 0;
                   } else {
                       fooditem.is_down = 1;
                   }
                   fooditem.type_id = optionStatus;
                   // Forcing -1 makes setFoodList rebuild the rows. The redraw uses
                   // curSelectedCateIndex, so if the user switched tabs before the response
                   // arrived, that tab is the one redrawn.
                   lastCategoryIndex = -1;
                   setSelectedOptionTab(curSelectedCateIndex);
                   break;
               }
           }
       }catch (Exception e){
       }
    }

}
