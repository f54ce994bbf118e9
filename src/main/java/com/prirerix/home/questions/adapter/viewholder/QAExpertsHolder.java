/*
 * Binds an expert Q&A section. It builds one tab per office in a horizontal strip, tracks which
 * office is selected, and fills a horizontal RecyclerView with that office's experts. setData
 * reuses the tabs when the office list is unchanged, then picks an office and calls the
 * three-argument convertExpertsList. That method reads a per-office cache and may request the list
 * from the server. The network callback stores the result and redraws only if the same item and
 * office are still current. setRoot must come before setData, or setData returns without doing
 * anything.
 */
package com.prirerix.home.questions.adapter.viewholder;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.request.GetRequest;
import com.prirerix.home.R;
import com.prirerix.home.questions.adapter.ExpertQAMainExpertAdapter;
import com.prirerix.home.questions.entities.ExpertInfoBean;
import com.prirerix.home.questions.entities.ExpertQAMainBean;
import com.lanravo.base.AppManagerWrapper;
import com.lanravo.base.BaseDefine;
import com.lanravo.base.LocalDisplay;
import com.lanravo.base.domain.GsonDealWith;
import com.lanravo.base.jsons.LmbRequestResult;
import com.lanravo.base.view.recyclerview.PullToLeftViewGroup;
import com.lanravo.base.view.snaphelper.GallerySnapHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

public class QAExpertsHolder {
    /**
     * Holder of the views this class fills; while it is null, setData, the tab click handler and
     * both list methods return without doing anything.
     */
    private ExpertQAMainExpertQAHolder root;
    /**
     * The item from the most recent setData call. It is the reference that isSameDepartment and
     * isSameExpertList compare against.
     */
    private ExpertQAMainBean.ExpertQAItem cacheData;
    private Drawable selectedDrawable = new ColorDrawable(Color.parseColor("#222222"));
    private Drawable normalDrawable = new ColorDrawable(Color.TRANSPARENT);
    private ColorStateList colorStateList = new ColorStateList(new int[][]{new int[]{android.R.attr.state_selected}, new int[]{}},
            new int[]{Color.parseColor("#222222"), Color.parseColor("#999999")});

    /**
     * Office id of the current selection; "-1" means nothing has been chosen yet, and
     * isSameExpertList never treats "-1" as a match.
     */
    private String currentDepartmentId = "-1";
    /**
     * Expert lists keyed by office id string; setData clears it whenever the office list differs
     * from the previous item's.
     */
    private Map<String, List<ExpertInfoBean>> cacheList = new HashMap<>();

    /**
     * setCompoundDrawables draws a drawable at its existing bounds, so both tab underlines are
     * sized here once, as a 20dp by 2dp bar.
     */
    public QAExpertsHolder() {
        int width = LocalDisplay.dp2px(20);
        int height = LocalDisplay.dp2px(2);
        selectedDrawable.setBounds(0, 0, width, height);
        normalDrawable.setBounds(0, 0, width, height);
    }

    public void setRoot(ExpertQAMainExpertQAHolder root) {
        this.root = root;
    }

    @SuppressLint("SetTextI18n")
    public void setData(ExpertQAMainBean.ExpertQAItem itemBean) {
        if (root == null) {
            return;
        }
        root.tvTitle.setText(itemBean.module_title);
        root.tvTitleDesc.setText(itemBean.module_subTitle);

        final List<ExpertQAMainBean.ExpertQAItem.DepartmentItem> offices = itemBean.offices;
        // This must run before cacheData is replaced, because it compares the new item with the
        // previous one.
        boolean isSameDepartment = isSameDepartment(itemBean);
        cacheData = itemBean;
        if (!isSameDepartment) {
            cacheList.clear();
        }
        // Tabs are rebuilt only when the office list changed or the strip's child count no longer
        // matches; otherwise the existing TextViews and their listeners are kept.
        if (isSameDepartment && root.llTabs.getChildCount() == itemBean.offices.size()) {
        } else {
            root.llTabs.removeAllViews();
            for (int i = 0; i < offices.size(); i++) {
                TextView textView = new TextView(root.itemView.getContext());
                textView.setTextSize(14);
                textView.setGravity(Gravity.CENTER);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                params.gravity = Gravity.CENTER_VERTICAL;
                params.setMargins(0, 0, LocalDisplay.dp2px(30), 0);
                textView.setPadding(0, 0, 0, 0);
                textView.setLayoutParams(params);
                textView.setTextColor(colorStateList);
                setExpertQADepartmentSelected(textView, false);
                textView.setCompoundDrawablePadding(LocalDisplay.dp2px(3));

                textView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (root == null) {
                            return;
                        }
                        // Tab order matches office order, so index j picks the clicked tab's
                        // office. Clicking the already selected tab triggers no request; clicking
                        // another tab forces a server request with postData true.
                        for (int j = 0; j < root.llTabs.getChildCount(); j++) {
                            View child = root.llTabs.getChildAt(j);
                            boolean isClickOk = (child == v);
                            //选中，点击，加载
                            if (!child.isSelected() && isClickOk) {
                                convertExpertsList(cacheData, offices.get(j), true);
                            }
                            //选中状态
                            setExpertQADepartmentSelected(child, isClickOk);
                        }

                    }
                });
                root.llTabs.addView(textView);
            }
        }

        // Every tab is reset and relabelled, and two indexes are found: the location office and
        // the previously selected office. For example, with ids "3","7","9", location 7 and
        // currentDepartmentId "-1", defSelectIndex stays -1 and falls back to 1.
        int defSelectIndex = -1;
        int locationIndex = 0;
        for (int i = 0; i < offices.size(); i++) {
            ExpertQAMainBean.ExpertQAItem.DepartmentItem item = offices.get(i);
            TextView textView = (TextView) root.llTabs.getChildAt(i);

            setExpertQADepartmentSelected(textView, false);
            textView.setText(item.office_name);
            //定位，第一个ID
            if (String.valueOf(itemBean.location_office_id).equals(item.office_id)) {
                locationIndex = i;
            }
            //选中
            if (String.valueOf(item.office_id).equals(currentDepartmentId)) {
                defSelectIndex = i;
            }
        }
        // Seeds the cache with the experts that came with the item, stored under the location
        // office id. A tab showing that office then needs no request.
        cacheList.put(String.valueOf(itemBean.location_office_id), itemBean.experts);

        if (defSelectIndex == -1)
            defSelectIndex = locationIndex;

        setExpertQADepartmentSelected(root.llTabs.getChildAt(defSelectIndex), true);
        convertExpertsList(itemBean, offices.get(defSelectIndex), false);
    }


    /**
     * setSelected drives colorStateList (dark when selected, grey otherwise), and the bottom
     * drawable shows or hides the underline bar.
     */
    private void setExpertQADepartmentSelected(View view, boolean isSelected) {
        view.setSelected(isSelected);
        if (view instanceof TextView) {
            if (isSelected) {
                ((TextView) view).setCompoundDrawables(null, null, null, selectedDrawable);
            } else {
                ((TextView) view).setCompoundDrawables(null, null, null, normalDrawable);
            }
        }
    }

    /**
     * The adapter's presence works as a once-only flag. The layout manager, decoration, pull
     * listener and snap helper are attached a single time, so decorations do not stack on rebinds.
     * Only the department id is pushed on every call.
     */
    private void initExpertsListView(String departmentID) {
        if (root == null) {
            return;
        }
        Context context = root.itemView.getContext();
        if (root.recyclerView.getAdapter() == null) {

            root.recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
            root.recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
                @Override
                public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                    super.getItemOffsets(outRect, view, parent, state);

                    // Adds 4dp before the first item and 15dp after the last. With an empty
                    // adapter, childCount - 1 is -1, so every position gets the right margin.
                    int pos = ((RecyclerView.LayoutParams) view.getLayoutParams()).getViewAdapterPosition();
                    RecyclerView.Adapter adapter = parent.getAdapter();
                    int childCount = adapter != null ? adapter.getItemCount() : 0;
                    if (pos == 0) {
                        outRect.left = LocalDisplay.dp2px(4);
                    } else {
                        outRect.left = 0;
                    }
                    if (pos >= childCount - 1) {
                        outRect.right = LocalDisplay.dp2px(15);
                    } else {
                        outRect.right = 0;
                    }
                }
            });
            root.pullViewGroup.setOnPullListener(new PullToLeftViewGroup.OnPullListener() {
                @Override
                public void onPulling(int offsetX, int threshold) {
                    // The hint text and arrow switch once the pull distance reaches the threshold,
                    // telling the user that releasing will open the full list.
                    if (offsetX >= threshold) {
                        root.horizontal_more_tip_txt.setText("释放");
                        root.horizontal_more_tip_img.setImageResource(R.drawable.pp_v5030_slide_more_right);
                    } else {
                        root.horizontal_more_tip_txt.setText("继续左滑");
                        root.horizontal_more_tip_img.setImageResource(R.drawable.pp_v5030_slide_more);
                    }
                }
            });

            ExpertQAMainExpertAdapter adapter = new ExpertQAMainExpertAdapter();
            root.recyclerView.setAdapter(adapter);

            GallerySnapHelper mSnapHelper = new GallerySnapHelper();
            mSnapHelper.attachToRecyclerView(root.recyclerView);
        }

        ((ExpertQAMainExpertAdapter) root.recyclerView.getAdapter()).setDepartmentId(departmentID);
    }

    /**
     * Replaces the release listener so a completed left pull opens the expert list for this
     * office. It then pushes the beans to the adapter. The empty view shows only for a null or
     * empty list, which can arrive from the network callback.
     */
    private void convertExpertsList(final ExpertQAMainBean.ExpertQAItem.DepartmentItem departmentItem, List<ExpertInfoBean> beans) {

        if (root == null) {
            return;
        }
        final Context context = root.itemView.getContext();
        root.pullViewGroup.setOnReleaseToLoadListener(new PullToLeftViewGroup.OnReleaseToLoadListener() {
            @Override
            public void onReleaseFingerToUpload() {
                root.pullViewGroup.completeToUpload();
                //加载完跳转
                AppManagerWrapper.getInstance().getAppManger().
                        startExpertList(context, -1, String.valueOf(departmentItem.office_id), "54");
            }
        });

        initExpertsListView(String.valueOf(departmentItem.office_id));
        if (root.recyclerView.getAdapter() instanceof ExpertQAMainExpertAdapter) {
            ((ExpertQAMainExpertAdapter) root.recyclerView.getAdapter()).setNewData(beans);
        }

        root.emptyContainer.setVisibility(beans != null && !beans.isEmpty() ? View.GONE : View.VISIBLE);
    }

    /**
     * Records the office as current, then shows cached beans at once. If the cache has nothing, or
     * postData is true, a request is sent. An empty or missing cache is displayed as three
     * ExpertInfoBean(true) entries until the response arrives.
     */
    private void convertExpertsList(final ExpertQAMainBean.ExpertQAItem itemBean, final ExpertQAMainBean.ExpertQAItem.DepartmentItem departmentItem, boolean postData) {
        currentDepartmentId = departmentItem.office_id;
        List<ExpertInfoBean> beans = cacheList.get(String.valueOf(departmentItem.office_id));
        if (postData || beans == null || beans.size() == 0) {
            String url = BaseDefine.host + "/diagnose-index/experts";
            GetRequest request = OkGo.get(url);
            request.params("mvc", "1", false);
            request.params("section_id", departmentItem.office_id, false);
            request.execute(new StringCallback() {
                @Override
                public void onSuccess(String s, Call call, Response response) {

                    LmbRequestResult<ExpertQAMainBean.ExpertQAItem> result = GsonDealWith.parseLmbResult(s, ExpertQAMainBean.ExpertQAItem.class);
                    if (result != null && result.data != null) {
                        // The response is cached even when it is no longer displayed, so returning
                        // to this office later can skip the request.
                        cacheList.put(String.valueOf(departmentItem.office_id), result.data.experts);
                        // Late responses are dropped from the screen if setData received another
                        // item or another tab was selected since the request was sent.
                        if (isSameExpertList(itemBean, departmentItem))
                            convertExpertsList(departmentItem, result.data.experts);

                    }
                }
            });
        }
        if (beans == null || beans.isEmpty()) {
            beans = new ArrayList<>();

            beans.add(new ExpertInfoBean(true));
            beans.add(new ExpertInfoBean(true));
            beans.add(new ExpertInfoBean(true));
        }
        convertExpertsList(departmentItem, beans);
    }

    /**
     * Uses equals on the whole item, so an equal but newly built item from setData still counts as
     * the same.
     */
    private boolean isSameExpertList(ExpertQAMainBean.ExpertQAItem itemBean, ExpertQAMainBean.ExpertQAItem.DepartmentItem departmentItem) {
        boolean isSameBean = itemBean.equals(cacheData);
        boolean isSameId = !"-1".equals(currentDepartmentId) && currentDepartmentId.equals(departmentItem.office_id);
        return isSameBean && isSameId;
    }


    /**
     * Compares office lists element by element in order. It returns false on the first call, when
     * either list is null or when the sizes differ. The local cacheList hides the field of the
     * same name.
     */
    private boolean isSameDepartment(ExpertQAMainBean.ExpertQAItem itemBean) {
        if (cacheData == null) {
            return false;
        }

        boolean isSame = false;

        List<ExpertQAMainBean.ExpertQAItem.DepartmentItem> cacheList = cacheData.offices;
        List<ExpertQAMainBean.ExpertQAItem.DepartmentItem> gizList = itemBean != null ? itemBean.offices : null;
        if (gizList != null && cacheList != null && cacheList.size() == gizList.size()) {
            isSame = true;
            for (int i = 0; i < cacheList.size(); i++) {
                ExpertQAMainBean.ExpertQAItem.DepartmentItem gizItem = gizList.get(i);
                if (!cacheList.get(i).equals(gizItem)) {
                    isSame = false;
                }
            }
        }
        return isSame;
    }


}
