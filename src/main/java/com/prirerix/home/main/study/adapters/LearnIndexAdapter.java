/*
 * Feeds the study home page's RecyclerView from a LearnIndexBean. notifyData replaces the list
 * with the bean's uiModels, and convert binds each row by its item type: banners, academies,
 * experts, member cards, column titles, column course rows and you-may-like rows. setUpRecycleView
 * installs a two-span grid in which only style-2 column rows share a line. Each notifyData call
 * resets the per-load state: the banner flag, the record of bound positions and the member-card
 * event flag. setUpUserInfoData must run before a type-7 row binds, and setRefreshAction passes
 * column-title refresh requests on to the host.
 */
package com.prirerix.home.main.study.adapters;

import android.arch.lifecycle.LiveData;
import android.graphics.Rect;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.blankj.utilcode.util.SizeUtils;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.bratenix.ImageLoaderNew;
import com.prirerix.home.R;
import com.prirerix.home.main.study.entitys.FeatureItemBean;
import com.prirerix.home.main.study.entitys.FeatureTitleBean;
import com.prirerix.home.main.study.entitys.LearnAcademyBean;
import com.prirerix.home.main.study.entitys.LearnAdBean;
import com.prirerix.home.main.study.entitys.LearnExpertBean;
import com.prirerix.home.main.study.entitys.LearnIndexBean;
import com.prirerix.home.main.study.entitys.LearnMemberRightsBean;
import com.prirerix.home.main.study.entitys.ModuleBaseBean;
import com.prirerix.home.main.study.entitys.VipInfoBean;
import com.prirerix.home.main.study.entitys.YouMayLikeItemBean;
import com.prirerix.home.main.study.entitys.YouMayLikeTitleBean;
import com.prirerix.home.main.study.holder.FeatureTitleViewHolder;
import com.prirerix.home.main.study.holder.LearnColumnBaseHolder;
import com.prirerix.home.main.study.holder.YouMayLikeItemHolder;
import com.prirerix.home.main.study.views.AcademyView;
import com.prirerix.home.main.study.views.LearnExpertsHolder;
import com.prirerix.home.main.study.views.LearnExpertsView;
import com.prirerix.home.widget.view.AdvertisementBean;
import com.prirerix.home.widget.view.WeightAdvertisementView;
import com.lanravo.base.AppManagerWrapper;
import com.lanravo.utils.ToolCollecteData;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

public class LearnIndexAdapter extends BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder> {

    /**
     * Read only when a type-7 row binds, and used there without a null check, so setUpUserInfoData
     * must run first.
     */
    private LiveData<VipInfoBean> vipInfoData;

    /**
     * Callback supplied by the host; column title rows forward their refresh requests to it.
     */
    public interface RefreshAction {
        void invoke();
    }

    private RefreshAction refreshAction;
    /**
     * Adapter positions, kept as strings, that have been bound since the last notifyData; the
     * first bind of a position sets pvCount, so exposure events fire once per position per load.
     */
    private ArrayList<String> record = new ArrayList<>();
    /**
     * Makes sure the 21679 event for the type-7 card is sent at most once per notifyData.
     */
    private AtomicBoolean anxinCardRecordFlag = new AtomicBoolean(false);
    /**
     * One holder is shared by all expert rows; each bind points it at that row's view before
     * setting the data.
     */
    private LearnExpertsHolder learnExpertsHolder = new LearnExpertsHolder();

    {
        // Column rows are registered as 0x100200 plus their style key, so style 2 becomes
        // 0x100202, the only type the grid lets share a line.
        addItemType(1, R.layout.learn_ad_item);
        addItemType(4, R.layout.learn_experts_item);
        addItemType(2, R.layout.learn_academy_item);
        addItemType(6, R.layout.learn_member_card_item);
        addItemType(7, R.layout.learn_member_card_item_2);
        addItemType(0x100100, R.layout.learn_column_title_type);
        // One type is registered per typeArr key, so adding a style to typeArr is enough to give
        // it a layout here.
        for (int i = 0; i < FeatureItemBean.typeArr.size(); i++) {
            int key = FeatureItemBean.typeArr.keyAt(i);
            addItemType(0x100200 | key, FeatureItemBean.typeArr.get(key));
        }
        addItemType(0x100300, R.layout.learn_column_title_type);
        addItemType(0x100400, R.layout.preg_learn_list_item_type6);
    }

    public LearnIndexAdapter() {
        // Starts with an empty list, which notifyData later clears and refills in place.
        super(new ArrayList<>());
    }

    public void setUpRecycleView(RecyclerView recyclerView) {
        // The span lookup and the decoration both query this adapter's item types, so they follow
        // whatever list notifyData loaded last.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(recyclerView.getContext(), 2);
        GridLayoutManager.SpanSizeLookup spanSizeLookup = new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // 样式2的专栏条目按两列排列
                if (getItemViewType(position) == 0x100202) {
                    return 1;
                }
                return 2;
            }
        };
        recyclerView.setAdapter(this);
        gridLayoutManager.setSpanSizeLookup(spanSizeLookup);
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            // Converted from dp to px: a left-column cell gets +5dp on its left and -5dp on its
            // right, a right-column cell gets the mirror of that, and both get -2.5dp at top and
            // bottom.
            int vMargin = SizeUtils.dp2px(-2.5f);
            int hMargin1 = SizeUtils.dp2px(-5f);
            int hMargin2 = SizeUtils.dp2px(5f);

            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                // Views whose params do not come from the grid are skipped, and outRect is left as
                // passed in.
                if (!(view.getLayoutParams() instanceof GridLayoutManager.LayoutParams)) {
                    return;
                }
                GridLayoutManager.LayoutParams params = (GridLayoutManager.LayoutParams) view.getLayoutParams();
                int viewType = getItemViewType(params.getViewAdapterPosition());
                if (viewType == 0x100202) {
                    int spanIndex = ((GridLayoutManager.LayoutParams) params).getSpanIndex();
                    // With a span count of 2 and a span size of 1, spanIndex is 0 for the left
                    // cell and 1 for the right.
                    int modIndex = spanIndex % 2;
                    // 偶数放左边
                    outRect.left = (modIndex == 0) ? hMargin2 : hMargin1;
                    outRect.right = (modIndex == 0) ? hMargin1 : hMargin2;
                    outRect.top = outRect.bottom = vMargin;
                } else {
                    // Every other type gets zero offsets, so only style-2 rows are shifted.
                    outRect.setEmpty();
                }
            }
        });
        recyclerView.setLayoutManager(gridLayoutManager);

    }

    public void setUpUserInfoData(LiveData<VipInfoBean> data) {
        vipInfoData = data;
    }

    public void setRefreshAction(RefreshAction refreshAction) {
        this.refreshAction = refreshAction;
    }

    /**
     * True when the data loaded last held any banner module; it is passed to AcademyView.setData
     * together with each academy bean.
     */
    private boolean hasAd = false;

    /**
     * Null data or null modules empty the list. Otherwise data.uiModels must be non-null
     * (paseJsonData fills both lists together); the flags are reset first so that every row's
     * exposure events fire again for the new load.
     */
    public void notifyData(LearnIndexBean data) {
        if (data == null || data.modules == null) {
            setNewData(new ArrayList<>());
            return;
        }
        {
            // Scans modules rather than uiModels, because module_type is only read from
            // ModuleBaseBean entries.
            boolean hasBanner = false;
            for (ModuleBaseBean moduleBaseBean : data.modules) {
                if ("banner".equals(moduleBaseBean.module_type)) {
                    hasBanner = true;
                }
            }
            hasAd = hasBanner;
        }
        anxinCardRecordFlag.set(false);
        record.clear();
        // The backing list is cleared and refilled in place, and then every row is refreshed.
        getData().clear();
        getData().addAll(data.uiModels);
        notifyDataSetChanged();
    }

    /**
     * Binds one row: it resets the background, marks the first bind of the position, then
     * dispatches on item type; column course rows are not in the switch and are handled by the
     * mask check at the end.
     */
    @Override
    protected void convert(BaseViewHolder helper, MultiItemEntity item) {

        boolean pvCount = false;
        int itemViewType = helper.getItemViewType();
        {
            // Set on every bind because recycled views keep the previous row's colour: transparent
            // for banner and academy rows, opaque white for all others.
            helper.itemView.setBackgroundColor(
                    (itemViewType == 1 || itemViewType == 2) ?
                            0x0 : 0xffffffff
            );
        }
        // Example: the first bind of position 3 adds "3" and sets pvCount; binding it again after
        // scrolling back leaves pvCount false.
        if (!record.contains("" + helper.getAdapterPosition())) {
            record.add("" + helper.getAdapterPosition());
            pvCount = true;
        }
        switch (itemViewType) {
            case 1:
                if (item instanceof LearnAdBean) {
                    WeightAdvertisementView adView = helper.getView(R.id.ad_view);
                    LearnAdBean adBean = (LearnAdBean) item;
                    // A banner with no ad items returns without touching the ad view.
                    if (adBean.data == null) return;
                    AdvertisementBean advertisementBean = new AdvertisementBean();
                    advertisementBean.ad_list = adBean.data;
                    advertisementBean.ad_ext.ad_count = adBean.data.size();
                    adView.setAdData(advertisementBean);
                }
                break;
            case 4:
                if (item instanceof LearnExpertBean) {
                    LearnExpertsView root = helper.getView(R.id.lev_expert);
                    learnExpertsHolder.setRoot(root);
                    learnExpertsHolder.setData((LearnExpertBean) item);
                }
                break;
            case 2:
                if (item instanceof LearnAcademyBean) {
                    AcademyView root = helper.getView(R.id.av_academy);
                    LearnAcademyBean bean = (LearnAcademyBean) item;
                    root.setData(bean, hasAd);
                }
                break;
            case 7:
                if (item instanceof LearnMemberRightsBean) {
                    // Status falls back to "0" while the LiveData has no value; for example,
                    // status 2 gives pvParam "2|4| | | ", which the exposure event and the click
                    // event share.
                    String s = vipInfoData.getValue() == null ? "0" : String.valueOf(vipInfoData.getValue().status);
                    String pvParam = s + "" + "|4| | | ";
                    // compareAndSet sends the exposure event only on the first type-7 bind after
                    // notifyData, whereas other rows rely on pvCount.
                    if (anxinCardRecordFlag.compareAndSet(false, true))
                        ToolCollecteData.collectStringData(helper.itemView.getContext(), "21679", pvParam);
                    LearnMemberRightsBean bean = (LearnMemberRightsBean) item;
                    // bean.data must be non-null here; image and url are captured for the click
                    // listener.
                    LearnMemberRightsBean.DataBeanRoot dataBeanRoot = bean.data;
                    String image = dataBeanRoot.image;
                    String url = dataBeanRoot.url;
                    helper.setText(R.id.tv_type_title, bean.module_name);
                    ImageView view = helper.getView(R.id.iv_image);
                    ImageLoaderNew.loadStringRes(view, image);
                    // A new listener is set on every bind, so the captured url and pvParam always
                    // match the current bean.
                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ToolCollecteData.collectStringData(v.getContext(), "21680", pvParam);
                            AppManagerWrapper.getInstance().getAppManger().startBaseWebView(v.getContext(), url);
                        }
                    });
                }
                break;
            case 0x100300:
                if (item instanceof YouMayLikeTitleBean) {
                    YouMayLikeTitleBean data = (YouMayLikeTitleBean) item;
                    helper.setText(R.id.tv_type_title, data.title);
                    // The you-may-like title always hides the more link.
                    helper.getView(R.id.tv_more).setVisibility(View.GONE);
                }
                break;
            case 0x100100:
                if (item instanceof FeatureTitleBean) {
                    FeatureTitleViewHolder holder = FeatureTitleViewHolder.getInstance(helper);
                    FeatureTitleBean data = (FeatureTitleBean) item;
                    holder.convert(data);
                    // Created again on each bind; it reads the adapter's refreshAction at click
                    // time, so an action set later still takes effect, and a null action is
                    // ignored.
                    holder.setRefreshAction(new FeatureTitleViewHolder.RefreshAction() {
                        @Override
                        public void invoke() {
                            if (refreshAction != null) {
                                refreshAction.invoke();
                            }
                        }
                    });
                    // Example: id "12" on its first bind sends "12| | | | ".
                    if (pvCount) {
                        ToolCollecteData.collectStringData(mContext, "21629",
                                data.id + "| | | | "
                        );
                    }
                }
                break;
            case 0x100400:
                if (item instanceof YouMayLikeItemBean) {
                    // pvCount is passed on so the holder knows whether this is the first bind of
                    // the position.
                    YouMayLikeItemHolder.getInstance(helper).convert((YouMayLikeItemBean) item, pvCount);
                }
                break;
        }
        // Masking off the low byte matches every column row type from 0x100200 to 0x1002ff; for
        // example, 0x100203 & 0xffffff00 = 0x100200. The full type is passed to
        // LearnColumnBaseHolder.getInstance.
        if ((itemViewType & 0xffffff00) == 0x100200) {
            if (item instanceof FeatureItemBean) {
                FeatureItemBean data = (FeatureItemBean) item;
                LearnColumnBaseHolder.getInstance(itemViewType, helper).convert(data, pvCount);
            }
        }
    }

}
