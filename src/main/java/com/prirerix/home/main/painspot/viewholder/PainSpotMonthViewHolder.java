/*
 * Binds one month card of a pain-spot page into a BaseViewHolder: a recipe/video strip with week
 * tabs above, and a food strip below. bindData sets the title, then runs setupMonth and then
 * setupEat. setupMonth builds the first list's adapter once per view, wires the pull-to-left
 * gesture and passes the recipe block to setupTabs. A tab selection reads from and fills the
 * caller's MonthCacheData map, keyed by tab index as text, and fetches that week over the network
 * only when the entry holds no data. Each list's adapter is created on the first bind of a view
 * and then only receives new data.
 */
package com.prirerix.home.main.painspot.viewholder;

import android.graphics.Rect;
import android.support.annotation.NonNull;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.gson.JsonElement;
import com.google.gson.reflect.TypeToken;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.request.BaseRequest;
import com.prirerix.home.R;
import com.prirerix.home.gsonParser.GsonDealWith;
import com.prirerix.home.gsonParser.LmbRequestResult;
import com.prirerix.home.main.common.genericTemplate.EatWhatAct;
import com.prirerix.home.main.painspot.adapter.EatAdapter;
import com.prirerix.home.main.painspot.adapter.MonthAdapter;
import com.prirerix.home.main.painspot.entities.MonthBean;
import com.prirerix.home.main.painspot.entities.MonthCacheData;
import com.prirerix.home.main.painspot.entities.PainSpotBean;
import com.prirerix.home.main.preg.mediamodule.CourseVideoPlayerDetailActivity;
import com.lanravo.base.AppManagerWrapper;
import com.lanravo.base.BaseDefine;
import com.lanravo.base.LocalDisplay;
import com.lanravo.base.view.recyclerview.PullToLeftViewGroup;
import com.lanravo.utils.ToolCollecteData;
import com.lanravo.widget.SlidingTabLayout;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

public class PainSpotMonthViewHolder {

    /**
     * knowledgeId is passed down and becomes the first pipe-separated field of every tracking
     * string this card sends.
     */
    public static void bindData(BaseViewHolder holder, PainSpotBean.MonthItem bean, MonthCacheData monthCacheData, String knowledgeId) {
        holder.setText(R.id.tv_title, bean.name);
        setupMonth(holder, bean, monthCacheData, knowledgeId);
        setupEat(holder, bean, knowledgeId);
    }

    /**
     * Fills the tab strip from the recipe block's options and, if its location position is not 0,
     * moves to that tab; with a null option list it returns before touching the tabs. The select
     * listener is added only while the tab layout has none, so repeated binds of a recycled view
     * keep the first one. On selection it serves the tab from monthCacheData, or loads it from the
     * choiseRecipeWeek endpoint using that option's week.
     */
    private static void setupTabs(final BaseViewHolder viewHolder, PainSpotBean.MonthItem.DataBean.RecipeBean monthBean, final MonthCacheData monthCacheData, final String knowledgeId) {
        final List<PainSpotBean.MonthItem.DataBean.RecipeBean.OptionBean> options = monthBean.option;
        if (options == null) {
            return;
        }
        final SlidingTabLayout tabLayout = ((SlidingTabLayout) viewHolder.getView(R.id.tab_layout));
        if (tabLayout.getOnTabSelectListener() == null) {
            tabLayout.setOnTabSelectListener(new SlidingTabLayout.OnTabSelectListener() {
                @Override
                public void onTabSelect(final int position) {
                    final ConstraintLayout emptyViewContainer =
                            viewHolder.getView(R.id.empty_container);
                    final RecyclerView recyclerView =
                            viewHolder.getView(R.id.rv_list);
                    // The cache key is the tab index as text, so tab 2 reads and writes the entry
                    // "2". An empty cached list counts as missing and triggers a new request.
                    final List<MonthBean> cacheMonthBeans = monthCacheData.monthBeanMap.get(position + "");
                    if (cacheMonthBeans == null || cacheMonthBeans.isEmpty()) {
                        OkGo.get(BaseDefine.host + "/subject/subject/choiseRecipeWeek")
                                .params("week", options.get(position).week)
                                .execute(new StringCallback() {
                                    // Before the request goes out, the list shows MonthBean's
                                    // loading items and scrolls back to the start, so the previous
                                    // tab's items are not left on screen.
                                    @Override
                                    public void onBefore(BaseRequest request) {
                                        super.onBefore(request);
                                        MonthAdapter adapter = (MonthAdapter) recyclerView.getAdapter();
                                        if (adapter != null) {
                                            adapter.setNewData(MonthBean.getLoadingData());
                                            recyclerView.scrollToPosition(0);
                                        }
                                    }

                                    @Override
                                    public void onSuccess(String s, Call call, Response response) {
                                        if (!TextUtils.isEmpty(s)) {
                                            LmbRequestResult lmbRequestResult = GsonDealWith.
                                                    parseLmbResult(s, JsonElement.class);
                                            // Only a result with ret "0" and non-null data is
                                            // used; a null parse result or any other reply falls
                                            // through to showing the empty container.
                                            if (lmbRequestResult != null &&
                                                    "0".equals(lmbRequestResult.ret) &&
                                                    lmbRequestResult.data != null) {
                                                // The raw data element is converted a second time,
                                                // with the base package's Gson, into a list of
                                                // MonthBean.
                                                List<MonthBean> monthBeans =
                                                        com.lanravo.base.domain.GsonDealWith.getGson().fromJson((JsonElement) lmbRequestResult.data,
                                                                new TypeToken<ArrayList<MonthBean>>() {
                                                                }.getType());
                                                // The result is cached even if the user has moved
                                                // on, but it is shown only when the requesting tab
                                                // is still current, so a late reply cannot overwrite
                                                // a newer tab's list.
                                                monthCacheData.monthBeanMap.put(position + "", monthBeans);
                                                if (tabLayout.getCurrentTab() == position) {
                                                    MonthAdapter adapter = (MonthAdapter) recyclerView.getAdapter();
                                                    if (adapter != null) {
                                                        adapter.setNewData(monthBeans);
                                                        if (adapter.getItemCount() > 0) {
                                                            recyclerView.scrollToPosition(0);
                                                        }
                                                    }
                                                }
                                                emptyViewContainer.setVisibility(View.GONE);
                                                return;
                                            }
                                        }
                                        // Reached for an empty body or for a reply that fails the
                                        // checks above.
                                        emptyViewContainer.setVisibility(View.VISIBLE);
                                    }

                                    @Override
                                    public void onError(Call call, Response response, Exception e) {
                                        super.onError(call, response, e);
                                        // Request failures also show the empty container. Nothing
                                        // is cached, so selecting this tab again repeats the
                                        // request.
                                        emptyViewContainer.setVisibility(View.VISIBLE);
                                    }
                                });
                    } else {
                        // Cached path: no request is made, and the stored list is shown at once
                        // from its first item.
                        emptyViewContainer.setVisibility(View.GONE);
                        MonthAdapter adapter = (MonthAdapter) recyclerView.getAdapter();
                        if (adapter != null) {
                            adapter.setNewData(cacheMonthBeans);
                            if (adapter.getItemCount() > 0) {
                                recyclerView.scrollToPosition(0);
                            }
                        }
                    }
                    // A tracking event is sent on every selection, whether served from cache or
                    // network, with knowledgeId followed by empty fields.
                    ToolCollecteData.collectStringData(tabLayout.getContext(), "21796", knowledgeId + "| | | | ");
                }

                @Override
                public void onTabReselect(int position) {

                }
            });
        }

        // The underline is hidden; the tab titles come from getOptions on the recipe block, and an
        // empty array leaves the strip as it was.
        tabLayout.setUnderlineHeight(0);
        final String[] dataList = monthBean.getOptions();
        if (dataList != null && dataList.length > 0) {
            tabLayout.setDataList(dataList);
            // A location position of 0 needs no move, so only a non-zero value changes the
            // selection. For example, 3 selects the fourth tab and redraws the strip.
            int currentTab = monthBean.getLocationPosition();
            if (currentTab != 0) {
                tabLayout.setCurrentTab(currentTab);
                tabLayout.notifyDataSetChanged();
            }
        }
    }

    /**
     * 本月推荐
     *
     * @param holder
     * @param monthBean
     * @param monthCacheData
     */
    private static void setupMonth(final BaseViewHolder holder, PainSpotBean.MonthItem monthBean, MonthCacheData monthCacheData, final String knowledgeId) {
        // The setup below runs only when the list has no adapter yet, so the decoration and layout
        // manager are added once per view rather than stacked on every bind.
        final RecyclerView recyclerView = holder.getView(R.id.rv_list);
        if (recyclerView.getAdapter() == null) {
            recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
                @Override
                public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                    super.getItemOffsets(outRect, view, parent, state);
                    RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) view.getLayoutParams();
                    // The first item is inset 5dp from the left edge. Each later item gets a
                    // negative 10dp left offset, so every card after the first starts 10dp inside
                    // the previous card.
                    if (params.getViewAdapterPosition() == 0) {
                        outRect.left = LocalDisplay.dp2px(5);
                    } else {
                        // following items overlap the previous one
                        outRect.left = -LocalDisplay.dp2px(10);
                    }
                }
            });
            // This list does not take part in nested scrolling with its parent.
            recyclerView.setNestedScrollingEnabled(false);
            RecyclerView.LayoutManager layoutManager = new LinearLayoutManager
                    (recyclerView.getContext(), OrientationHelper.HORIZONTAL, false);
            recyclerView.setLayoutManager(layoutManager);
            MonthAdapter monthAdapter = new MonthAdapter();
            monthAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    MonthBean monthBean = (MonthBean) adapter.getItem(position);
                    if (monthBean != null) {
                        // Type "1" opens the recipe detail for the item's id and logs field 2 with
                        // that id. Any other type is treated as a video: it opens the player with
                        // video_id and album_id and logs field 1 with the video_id.
                        if ("1".equals(monthBean.type)) {
                            AppManagerWrapper.getInstance().getAppManger().startRecipesDeatilAct(view.getContext(), monthBean.id);
                            ToolCollecteData.collectStringData(view.getContext(), "21797", knowledgeId + "|2|" + monthBean.id + "| | ");
                        } else {
                            CourseVideoPlayerDetailActivity.startActivity(view.getContext(), monthBean.video_id, monthBean.album_id);
                            ToolCollecteData.collectStringData(view.getContext(), "21797", knowledgeId + "|1|" + monthBean.video_id + "| | ");
                        }
                    }
                }
            });
            recyclerView.setAdapter(monthAdapter);
        }

        final PullToLeftViewGroup pullToLeftViewGroup =
                ((PullToLeftViewGroup) holder.getView(R.id.pull_to_left_view_group));
        // Unlike the adapter setup above, the pull listeners are set again on every bind.
        pullToLeftViewGroup.setOnPullListener(new PullToLeftViewGroup.OnPullListener() {
            @Override
            public void onPulling(int offset, int tipValue) {
                // Once the pull offset reaches tipValue, the hint shows the release text and the
                // right-pointing icon. Below it, the keep-swiping-left text and the default icon
                // return.
                if (offset >= tipValue) {
                    holder.setText(R.id.horizontal_more_tip_txt, "释放")
                            .setImageResource(R.id.horizontal_more_tip_img, R.drawable.pp_v5030_slide_more_right);
                } else {
                    holder.setText(R.id.horizontal_more_tip_txt, "继续左滑")
                            .setImageResource(R.id.horizontal_more_tip_img, R.drawable.pp_v5030_slide_more);
                }
            }
        });
        pullToLeftViewGroup.setOnReleaseToLoadListener(new PullToLeftViewGroup.OnReleaseToLoadListener() {
            @Override
            public void onReleaseFingerToUpload() {
                // The pull is completed first; then the card advances to the next tab.
                pullToLeftViewGroup.completeToUpload();

                SlidingTabLayout tabLayout =
                        ((SlidingTabLayout) holder.getView(R.id.tab_layout));
                int currentPosition = tabLayout.getCurrentTab();
                // Advances only when a later tab exists. With 4 tabs and tab 2 current, 2 < 3, so
                // tab 3 is selected; when tab 3 is current, the release only completes the pull.
                if (currentPosition < tabLayout.getTabCount() - 1) {
                    currentPosition = currentPosition + 1;
                    SlidingTabLayout.OnTabSelectListener onTabSelectListener =
                            tabLayout.getOnTabSelectListener();
                    // The select listener is called directly so the new tab is loaded or read from
                    // cache. Then the strip itself is moved and redrawn.
                    if (onTabSelectListener != null) {
                        onTabSelectListener.onTabSelect(currentPosition);
                    }
                    tabLayout.setCurrentTab(currentPosition);
                    tabLayout.notifyDataSetChanged();
                }
            }
        });
        PainSpotBean.MonthItem.DataBean data = monthBean.data;
        // With a recipe block, the tabs are set up, the subtitle shows the block's title, setGone
        // with false hides the empty container, and the list gets the block's own list. The
        // adapter cast relies on the one-time setup above having run.
        if (data != null) {
            PainSpotBean.MonthItem.DataBean.RecipeBean recipeBean = data.recipe;
            if (recipeBean != null) {
                setupTabs(holder, recipeBean, monthCacheData, knowledgeId);
                holder.setText(R.id.tv_sub_title, recipeBean.title)
                        .setGone(R.id.empty_container, false);
                MonthAdapter adapter = (MonthAdapter) recyclerView.getAdapter();
                adapter.setNewData(recipeBean.list);
                return;
            }
        }
        // With no data or no recipe block, the subtitle is cleared and the empty container is
        // shown.
        holder.setText(R.id.tv_sub_title, "")
                .setGone(R.id.empty_container, true);
    }

    /**
     * 这月可以吃什么
     *
     * @param holder
     * @param bean
     */
    public static void setupEat(BaseViewHolder holder, PainSpotBean.MonthItem bean, final String knowledgeId) {
        // Same one-time setup pattern as setupMonth, for the second strip: a decoration, a
        // horizontal layout and an EatAdapter whose clicks open the food detail by the item's id.
        final RecyclerView recyclerView = holder.getView(R.id.rv_list_two);
        if (recyclerView.getAdapter() == null) {
            recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
                @Override
                public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                    super.getItemOffsets(outRect, view, parent, state);
                    RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) view.getLayoutParams();
                    // Same offsets as the first strip: a 5dp lead for item 0 and a 10dp overlap
                    // for each later item.
                    if (params.getViewAdapterPosition() == 0) {
                        outRect.left = LocalDisplay.dp2px(5);
                    } else {
                        // following items overlap the previous one
                        outRect.left = -LocalDisplay.dp2px(10);
                    }
                }
            });
            RecyclerView.LayoutManager layoutManager = new LinearLayoutManager
                    (recyclerView.getContext(), OrientationHelper.HORIZONTAL, false);
            recyclerView.setLayoutManager(layoutManager);
            EatAdapter eatAdapter = new EatAdapter();
            eatAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    PainSpotBean.MonthItem.DataBean.FoodBean.ListBeanX item = (PainSpotBean.MonthItem.DataBean.FoodBean.ListBeanX) adapter.getItem(position);
                    if (item != null) {
                        AppManagerWrapper.getInstance().getAppManger().startFoodDetailAct(view.getContext(), item.id);
                        // The food click event carries only knowledgeId; the food id is not part
                        // of the tracking string.
                        ToolCollecteData.collectStringData(view.getContext(), "21798", knowledgeId + "| | | | ");
                    }
                }
            });
            recyclerView.setAdapter(eatAdapter);
        }

        final PullToLeftViewGroup pullToLeftViewGroup =
                ((PullToLeftViewGroup) holder.getView(R.id.pull_to_left_view_group_two));
        pullToLeftViewGroup.setOnPullListener(new PullToLeftViewGroup.OnPullListener() {
            @Override
            public void onPulling(int offset, int tipValue) {
                if (offset >= tipValue) {
                    holder.setText(R.id.horizontal_more_tip_txt_two, "释放")
                            .setImageResource(R.id.horizontal_more_tip_img_two, R.drawable.pp_v5030_slide_more_right);
                } else {
                    holder.setText(R.id.horizontal_more_tip_txt_two, "继续左滑")
                            .setImageResource(R.id.horizontal_more_tip_img_two, R.drawable.pp_v5030_slide_more);
                }
            }
        });
        pullToLeftViewGroup.setOnReleaseToLoadListener(new PullToLeftViewGroup.OnReleaseToLoadListener() {
            @Override
            public void onReleaseFingerToUpload() {
                // Releasing the pull on this strip opens the EatWhatAct screen instead of changing
                // tabs.
                pullToLeftViewGroup.completeToUpload();

                EatWhatAct.startEatWhatAct(pullToLeftViewGroup.getContext());
            }
        });
        PainSpotBean.MonthItem.DataBean data = bean.data;
        // With a food block, the subtitle gets its title and the adapter gets its list. Without
        // data or a food block, the subtitle is only cleared.
        if (data != null) {
            PainSpotBean.MonthItem.DataBean.FoodBean foodBean = data.food;
            if (foodBean != null) {
                holder.setText(R.id.tv_sub_title, foodBean.title);
                ((EatAdapter) recyclerView.getAdapter()).setNewData(foodBean.list);
                return;
            }
        }
        holder.setText(R.id.tv_sub_title, "");
    }

}
