/*
 * Turns a purchased-courses bean into one flat list of rows and binds each row to its layout.
 * setBoughtCourseBean builds the rows in order: a header, the active courses, an optional
 * expired-section title with its expired courses, and an optional recommendation header with its
 * recommended courses. It then passes them to setNewData. convert sends each row by item type to a
 * covert* method, which fills views, sets up click navigation and sends analytics events.
 * recordList and collectFlag remember which rows have already reported an exposure event, and only
 * recordList is cleared by setNewData. The clear button on the expired title sends a network
 * request; on success the stored bean loses its expired data and the list is rebuilt from it.
 */
package com.prirerix.home.member.course.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.SizeUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.bratenix.DefaultImageLoadConfig;
import com.bratenix.ImageLoaderNew;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.request.BaseRequest;
import com.lzy.okgo.request.GetRequest;
import com.prirerix.home.R;
import com.prirerix.home.main.preg.fetuschange.CourseArticleCollectData;
import com.prirerix.home.main.study.adapters.CourseUiExt;
import com.prirerix.home.member.course.CouponListAct;
import com.prirerix.home.member.course.OrderListAct;
import com.prirerix.home.member.course.PlayRecordAct;
import com.prirerix.home.member.course.entitys.BoughtCourseBean;
import com.lanravo.MaMaHelp.base.LmbBaseActivity;
import com.lanravo.base.AppManagerWrapper;
import com.lanravo.base.BaseDefine;
import com.lanravo.base.IAppManager;
import com.lanravo.utils.ToolCollecteData;
import com.lanravo.utils.ToolString;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

public class BoughtCourseAdapter extends BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder> {

    /**
     * Each constant is registered with a layout in the constructor and must equal the getItemType
     * value of the matching UiModel, since convert and the base adapter choose the binding and the
     * layout by this number.
     */
    private static final int TYPE_HEADER = 0;
    private static final int TYPE_NORMAL = 1;
    private static final int TYPE_RECOMMEND = 3;
    private static final int TYPE_RECOMMEND_HEADER = 2;
    private static final int TYPE_EXPIRE_TITLE = 4;
    private static final int TYPE_EXPIRE_ITEM = 5;

    /**
     * Adapter positions, kept as strings, of course rows that have already sent the 21571 exposure
     * event; it is emptied in setNewData so a rebuilt list reports its rows again.
     */
    private List<String> recordList = new ArrayList<>();

    /**
     * Last bean given to setBoughtCourseBean; clearExpireCourses reads the expired ids from it,
     * and its success callback changes this bean and feeds it back in.
     */
    private BoughtCourseBean boughtCourseBean;

    /**
     * TYPE_NORMAL and TYPE_EXPIRE_ITEM share one layout, and only their binders tell them apart by
     * hiding the completion label and greying the title; closeLoadAnimation turns off the base
     * adapter's item animation.
     */
    @SuppressLint("InflateParams")
    public BoughtCourseAdapter() {
        super(new ArrayList<>());
        addItemType(TYPE_HEADER, R.layout.layout_preg_learn_bought_course_header);
        addItemType(TYPE_NORMAL, R.layout.preg_course_list_item_bought);
        addItemType(TYPE_EXPIRE_TITLE, R.layout.layout_preg_learn_bought_course_expire_header);
        addItemType(TYPE_EXPIRE_ITEM, R.layout.preg_course_list_item_bought);
        addItemType(TYPE_RECOMMEND_HEADER, R.layout.layout_preg_learn_bought_course_recommend_header);
        addItemType(TYPE_RECOMMEND, R.layout.preg_learn_list_item_type6);
        closeLoadAnimation();
    }

    @Override
    public void setNewData(@Nullable List<MultiItemEntity> data) {
        super.setNewData(data);
        recordList.clear();
    }

    /**
     * Helper used only by covertRecommendItem to fill the views of a recommendation row.
     */
    private CourseUiExt courseUiExt = new CourseUiExt();

    /**
     * The grid has two spans, but the lookup gives every position both spans, so each row fills
     * the full width and the list shows one item per line.
     */
    public void setUpRecycleView(RecyclerView recyclerView) {
        final GridLayoutManager layoutManager = new GridLayoutManager(recyclerView.getContext(), 2);
        GridLayoutManager.SpanSizeLookup spanSizeLookup = new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return 2;
            }
        };
        recyclerView.setAdapter(this);
        layoutManager.setSpanSizeLookup(spanSizeLookup);
        recyclerView.setLayoutManager(layoutManager);
    }


    /**
     * Dereferences the argument without a null check, so callers must pass a bean. Example: two
     * active courses, one expired course and three recommendations give header, 2 normal, expire
     * title, 1 expire, recommend header and 3 recommend, nine rows in that order.
     */
    public void setBoughtCourseBean(BoughtCourseBean boughtCourseBean) {
        this.boughtCourseBean = boughtCourseBean;

        ArrayList<MultiItemEntity> entities = new ArrayList<>();
        HeaderUiModel headerUiModel = new HeaderUiModel();
        // The header shows its empty view only when both the active and the expired course lists
        // are null or empty; in that case no course rows are added, but recommendations below are
        // still listed.
        headerUiModel.isEmpty = ((boughtCourseBean.courses == null || boughtCourseBean.courses.isEmpty())
                && (boughtCourseBean.expireData == null || boughtCourseBean.expireData.courses == null ||
                boughtCourseBean.expireData.courses.isEmpty()));
        headerUiModel.tabBeans = boughtCourseBean.tabs;
        entities.add(headerUiModel);

        if (!headerUiModel.isEmpty) {
            if (boughtCourseBean.courses != null) {
                for (BoughtCourseBean.CoureseBean course : boughtCourseBean.courses) {
                    entities.add(new NormalUiModel(course));
                }
            }

            // The expired title row is added only with at least one expired course, so the count
            // it shows is never zero when built from here.
            if (boughtCourseBean.expireData != null && boughtCourseBean.expireData.courses != null &&
                    !boughtCourseBean.expireData.courses.isEmpty()) {
                entities.add(new ExpireTitleUiModel(boughtCourseBean.expireData));
                for (BoughtCourseBean.ExpireCourseBean course : boughtCourseBean.expireData.courses) {
                    entities.add(new ExpireUiModel(course));
                }
            }

        }


        if (boughtCourseBean.recommendCourses != null && !boughtCourseBean.recommendCourses.isEmpty()) {

            // The recommendation header carries no data and is added only when there is at least
            // one recommendation; convert has no branch for its type, so its layout is shown as
            // inflated.
            entities.add(new MultiItemEntity() {
                @Override
                public int getItemType() {
                    return TYPE_RECOMMEND_HEADER;
                }
            });
            for (BoughtCourseBean.RecommendCourseBean data : boughtCourseBean.recommendCourses) {
                entities.add(new RecommendUiModel(data));
            }

        }

        // Replaces every row at once and, through the override, clears recordList.
        setNewData(entities);
    }

    /**
     * Course ids of recommended rows that have already sent the 21571 exposure event, kept so
     * scrolling back does not resend it; setNewData does not clear it, so an id reports once for
     * the adapter's life, and a null id is stored as "null".
     */
    private List<String> collectFlag = new ArrayList<>();

    @Override
    protected void convert(BaseViewHolder helper, MultiItemEntity item) {
        if (item.getItemType() == TYPE_HEADER) {
            covertHeader(helper, item);
        } else if (item.getItemType() == TYPE_NORMAL) {
            covertNormalItem(helper, item);
        } else if (item.getItemType() == TYPE_RECOMMEND) {
            covertRecommendItem(helper, item);
        } else if (item.getItemType() == TYPE_EXPIRE_TITLE) {
            covertExpireTitle(helper, item);
        } else if (item.getItemType() == TYPE_EXPIRE_ITEM) {
            covertExpireItem(helper, item);
        }
    }

    /**
     * Passes the expired course to the shared binder, so it gets the same tag, click and exposure
     * handling as an active course, then hides the completion label and greys the title.
     */
    private void covertExpireItem(BaseViewHolder helper, MultiItemEntity item) {
        if (!(item instanceof ExpireUiModel)) {
            return;
        }

        covertBaseCourseItem(helper, ((ExpireUiModel) item).content);
        helper.getView(R.id.tv_course_completion_degree).setVisibility(View.GONE);
        TextView textView = helper.getView(R.id.tv_title);
        textView.setTextColor(Color.parseColor("#FF999999"));

    }

    /**
     * Shows the expired count, asks for confirmation before clearing, and shows an optional
     * membership banner when vipInfo is present.
     */
    private void covertExpireTitle(BaseViewHolder helper, MultiItemEntity item) {
        if (!(item instanceof ExpireTitleUiModel)) {
            return;
        }
        final BoughtCourseBean.ExpireBean expireBean = ((ExpireTitleUiModel) item).expireBean;
        // A null expired list counts as 0, so the title reads "(0)" instead of failing.
        int size = expireBean.courses == null ? 0 : expireBean.courses.size();
        helper.setText(R.id.tv_title, "所有失效课程(" + size + ")");
        helper.getView(R.id.btn_clear).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // The dialog title comes from clean_tips; "否" only closes it, while "是" closes it
                // and then starts the clear request with the button's context, which that request
                // needs to be an LmbBaseActivity.
                new AlertDialog.Builder(v.getContext())
                        .setTitle(expireBean.clean_tips)
                        .setCancelable(true)
                        .setNegativeButton("否", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        })
                        .setPositiveButton("是", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                clearExpireCourses(v.getContext());
                            }
                        }).create().show();
            }
        });
        ImageView imageView = helper.getView(R.id.iv_image);
        if (expireBean.vipInfo != null) {

            // The banner exposure event 21679 is sent on every bind of this row, with no
            // de-duplication like recordList or collectFlag.
            ToolCollecteData.collectStringData(helper.itemView.getContext(), "21679", "0|16| | | ");
            imageView.setVisibility(View.VISIBLE);
            String url = expireBean.vipInfo.pic;
            // GIF URLs go to the animated loader; any other URL is loaded as a still image with
            // the optionsPicNotDef configuration.
            if (ToolString.isGif(url)) {
                ImageLoaderNew.loadGif(imageView, url, null);
            } else {
                ImageLoaderNew.loadStringRes(imageView, url, DefaultImageLoadConfig.optionsPicNotDef());
            }
            // A tap logs event 21680 and opens the banner's url in the app's web view.
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ToolCollecteData.collectStringData(v.getContext(), "21680", "0|16| | | ");
                    AppManagerWrapper.getInstance().getAppManger().startBaseWebView(v.getContext(), expireBean.vipInfo.url);
                }
            });
        } else {
            imageView.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the empty placeholder from isEmpty and rebuilds the tab bar from scratch on each bind;
     * removeAllViews stops a rebound header from piling up duplicate tabs.
     */
    private void covertHeader(BaseViewHolder helper, MultiItemEntity item) {
        if (!(item instanceof HeaderUiModel)) {
            return;
        }
        HeaderUiModel headerUiModel = (HeaderUiModel) item;
        View emptyViewGroup = helper.getView(R.id.group_empty_list);
        View tabViewGroup = helper.getView(R.id.group_title_bar);
        final LinearLayout linearLayout = helper.getView(R.id.title_bar);

        emptyViewGroup.setVisibility(headerUiModel.isEmpty ? View.VISIBLE : View.GONE);
        if (headerUiModel.tabBeans != null && !headerUiModel.tabBeans.isEmpty()) {
            final List<BoughtCourseBean.TabBean> tabBeans = headerUiModel.tabBeans;
            tabViewGroup.setVisibility(View.VISIBLE);
            linearLayout.removeAllViews();

            for (final BoughtCourseBean.TabBean tabBean : tabBeans) {

                // Inflated with attachToRoot false so addView below can attach it with the
                // weighted layout params.
                View tabView = LayoutInflater.from(tabViewGroup.getContext()).inflate(R.layout.layout_preg_learn_bought_course_bar, linearLayout, false);
                ImageView imageView = (ImageView) tabView.findViewById(R.id.iv_icon);
                ImageLoaderNew.loadStringRes(imageView, tabBean.icon);

                ((TextView) tabView.findViewById(R.id.tv_name)).setText(tabBean.name);
                ((TextView) tabView.findViewById(R.id.tv_hint)).setText("0".equals(tabBean.num) ? "" : tabBean.num);


                // Zero width with weight 1 splits the bar equally, so three tabs each take one
                // third of its width.
                LinearLayout.LayoutParams linearLayoutParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT);
                linearLayoutParams.weight = 1;
                tabView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The tab id picks the screen: "1" play records, "2" coupons, "3" orders,
                        // each logging 21663 with that id as the first field; any other id does
                        // nothing on tap.
                        switch (tabBean.id) {
                            case "1":
                                ToolCollecteData.collectStringData(mContext, "21663", "1| | | | ");
                                mContext.startActivity(new Intent(mContext, PlayRecordAct.class));
                                break;
                            case "2":
                                ToolCollecteData.collectStringData(mContext, "21663", "2| | | | ");
                                mContext.startActivity(new Intent(mContext, CouponListAct.class));
                                break;
                            case "3":
                                ToolCollecteData.collectStringData(mContext, "21663", "3| | | | ");
                                mContext.startActivity(new Intent(mContext, OrderListAct.class));
                                break;
                        }

                    }
                });
                linearLayout.addView(tabView, linearLayoutParams);
            }
        } else {
            tabViewGroup.setVisibility(View.GONE);
        }
    }


    /**
     * Active rows show the completion label every time they bind and fill it from
     * completion_degree.
     */
    private void covertNormalItem(BaseViewHolder helper, MultiItemEntity item) {
        if (!(item instanceof NormalUiModel)) {
            return;
        }
        BoughtCourseBean.CoureseBean coureseBean = ((NormalUiModel) item).content;
        covertBaseCourseItem(helper, coureseBean);

        helper.getView(R.id.tv_course_completion_degree).setVisibility(View.VISIBLE);
        helper.setText(R.id.tv_course_completion_degree, coureseBean.completion_degree);
    }

    /**
     * Drawing is left to courseUiExt; this method adds a once-per-course exposure event and a
     * click that opens course details with source 34 and logs the click.
     */
    private void covertRecommendItem(final BaseViewHolder helper, MultiItemEntity item) {
        if (!(item instanceof RecommendUiModel)) {
            return;
        }
        final BoughtCourseBean.RecommendCourseBean recommendCourseBean = ((RecommendUiModel) item).content;
        final BoughtCourseBean.RecommendCourseBean.Content course = recommendCourseBean.content;
        ImageView icon = (ImageView) helper.getView(R.id.riv_pic);
        TextView tryTag = (TextView) helper.getView(R.id.tv_try_tag);
        TextView title = (TextView) helper.getView(R.id.tv_title);
        TextView desc = (TextView) helper.getView(R.id.tv_desc);
        TextView info = (TextView) helper.getView(R.id.tv_info);
        TextView dayCount = (TextView) helper.getView(R.id.tv_learn_count);
        TextView price = (TextView) helper.getView(R.id.tv_price);
        TextView vipPrice = (TextView) helper.getView(R.id.tv_second_price);

        courseUiExt.renderTitle(title, course);
        courseUiExt.renderDesc(title, desc, course, true);
        courseUiExt.renderImage(icon, course);
        courseUiExt.renderInfo(info, course);
        courseUiExt.renderMainPriceInfo(price, course);
        courseUiExt.renderSecondPriceInfo(vipPrice, course);
        courseUiExt.renderTryTag(tryTag, course);
        courseUiExt.renderLearnCount(dayCount, course);
        final String id = course.id;
        // The id is turned into a string for the lookup, so a course seen again at another
        // position or after a rebind sends no second event.
        if (!collectFlag.contains("" + id)) {
            collectFlag.add("" + id);
            ToolCollecteData.collectStringData(mContext, "21571", "34|1|" + id + "| |" + course.course_vip_status);
        }

        helper.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppManagerWrapper.getInstance().getAppManger().startCourseDetailsActivity(helper.itemView.getContext(), course.id, 34);
                CourseArticleCollectData.courseCollectStringData(helper.itemView.getContext(), 34, -1, course.id, "", course.course_vip_status);
            }
        });
    }

    /**
     * Shared by active and expired rows. The tag follows buy_status: 1 is a see-through black
     * rounded box reading "已购", 2 and 3 each use their own background drawable with no text, and
     * any other value hides the tag.
     */
    private void covertBaseCourseItem(BaseViewHolder helper, final BoughtCourseBean.CoureseBean coureseBean) {
        ImageLoaderNew.loadStringRes((ImageView) helper.getView(R.id.iv_image), coureseBean.face);
        helper.setText(R.id.tv_title, coureseBean.title);
        helper.setText(R.id.tv_sub_title, coureseBean.last_study);
        helper.setText(R.id.tv_course_count, coureseBean.update_app_status);
        View tagView = helper.getView(R.id.tag_ll);
        ImageView tagImageView = (ImageView) helper.getView(R.id.iv_tag);
        TextView tagTextView = (TextView) helper.getView(R.id.tv_tag);

        // Text and icon are hidden before the branch so a recycled view does not keep the previous
        // course's tag text.
        tagTextView.setVisibility(View.GONE);
        tagImageView.setVisibility(View.GONE);

        if (coureseBean.buy_status == 1) {
            GradientDrawable shape = new GradientDrawable();
            shape.setColor(Color.parseColor("#4d000000"));
            // Turns 3dp into pixels so the corner radius looks the same at any screen density.
            shape.setCornerRadius(SizeUtils.dp2px(3));
            tagView.setVisibility(View.VISIBLE);
            tagView.setBackgroundDrawable(shape);
            tagTextView.setTextColor(Color.parseColor("#ffffff"));
            tagTextView.setText("已购");
            tagTextView.setVisibility(View.VISIBLE);
        } else if (coureseBean.buy_status == 2) {
            tagView.setVisibility(View.VISIBLE);
            tagView.setBackgroundResource(R.drawable.pp_5720_kcxq_vip_tag2);
        } else if (coureseBean.buy_status == 3) {
            tagView.setVisibility(View.VISIBLE);
            tagView.setBackgroundResource(R.drawable.pp_5720_kcxq_vipsx_tag);
        } else {
            tagView.setVisibility(View.GONE);
        }

        // Without last_study the tap opens course details with source 18 and logs action 1 with
        // the course id. Otherwise it logs action 2 with single_course_id and resumes playback
        // from 0, as video for res_type "1" or audio for "2". Any other res_type logs the tap but
        // opens nothing.
        helper.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IAppManager iAppManager = AppManagerWrapper.getInstance().getAppManger();
                if (coureseBean.last_study == null || coureseBean.last_study.isEmpty()) {
                    iAppManager.startCourseDetailsActivity(v.getContext(), coureseBean.id, 18);
                    ToolCollecteData.collectStringData(mContext, "21643", "18|1|" + coureseBean.id + "| |" + coureseBean.course_vip_status);
                } else {
                    ToolCollecteData.collectStringData(mContext, "21643", "18|2|" + coureseBean.single_course_id + "| |" + coureseBean.course_vip_status);
                    if ("1".equals(coureseBean.res_type)) {
                        iAppManager.startCourseVideoPlayMemberActivity(v.getContext(), coureseBean.id,
                                coureseBean.single_course_id, false, 0, 18);
                    } else if ("2".equals(coureseBean.res_type)) {
                        iAppManager.startCourseMusicMemberActivity(v.getContext(), coureseBean.id,
                                coureseBean.single_course_id, false, 0.0f, 18);
                    }
                }
            }
        });

        // Exposure is de-duplicated by adapter position, with the same action field and id choice
        // as the click handler. Example: position 3 bound twice while scrolling sends 21571 once,
        // and sends it again only after setNewData empties recordList.
        if (!recordList.contains("" + helper.getAdapterPosition())) {
            recordList.add("" + helper.getAdapterPosition());
            if (coureseBean.last_study == null || coureseBean.last_study.isEmpty()) {
                ToolCollecteData.collectStringData(helper.itemView.getContext(), "21571", "18|1|" + coureseBean.id + "| |" + coureseBean.course_vip_status);
            } else {
                ToolCollecteData.collectStringData(helper.itemView.getContext(), "21571", "18|2|" + coureseBean.single_course_id + "| |" + coureseBean.course_vip_status);
            }
        }

    }

    /**
     * getItemType returns the literal 0, which equals TYPE_HEADER.
     */
    public static class HeaderUiModel implements MultiItemEntity {
        boolean isEmpty; // 是否展示空视图
        /**
         * Tabs for the header's bar; null or empty hides the bar.
         */
        List<BoughtCourseBean.TabBean> tabBeans;

        @Override
        public int getItemType() {
            return 0;
        }
    }

    /**
     * Wraps one active course; its type number selects the layout with the completion label shown.
     */
    public static class NormalUiModel implements MultiItemEntity {
        BoughtCourseBean.CoureseBean content;

        NormalUiModel(BoughtCourseBean.CoureseBean content) {
            this.content = content;
        }

        @Override
        public int getItemType() {
            return TYPE_NORMAL;
        }
    }

    /**
     * Wraps one recommended course; covertRecommendItem reads its nested content for drawing and
     * ids.
     */
    public static class RecommendUiModel implements MultiItemEntity {
        BoughtCourseBean.RecommendCourseBean content;

        RecommendUiModel(BoughtCourseBean.RecommendCourseBean content) {
            this.content = content;
        }

        @Override
        public int getItemType() {
            return TYPE_RECOMMEND;
        }
    }


    /**
     * Holds the whole expired bean rather than one course, because the title needs the count, the
     * clear prompt and the banner data.
     */
    public static class ExpireTitleUiModel implements MultiItemEntity {
        BoughtCourseBean.ExpireBean expireBean;

        public ExpireTitleUiModel(BoughtCourseBean.ExpireBean content) {
            this.expireBean = content;
        }

        @Override
        public int getItemType() {
            return TYPE_EXPIRE_TITLE;
        }
    }

    /**
     * Wraps one expired course; convert sends it to covertExpireItem, which then uses the shared
     * course binder.
     */
    public static class ExpireUiModel implements MultiItemEntity {
        BoughtCourseBean.ExpireCourseBean content;

        ExpireUiModel(BoughtCourseBean.ExpireCourseBean content) {
            this.content = content;
        }

        @Override
        public int getItemType() {
            return TYPE_EXPIRE_ITEM;
        }
    }

    /**
     * Returns early unless there is at least one expired course, which also makes sure the id
     * string below has a trailing comma to remove.
     */
    private void clearExpireCourses(final Context context) {
        if (boughtCourseBean == null ||
                boughtCourseBean.expireData == null ||
                boughtCourseBean.expireData.courses == null ||
                boughtCourseBean.expireData.courses.isEmpty()) {
            return;
        }
        // Joins the expired ids with commas; for ids 11 and 12 the loop builds "11," then "11,12,"
        // and the deleteCharAt below trims it to "11,12".
        StringBuilder stringBuilder = new StringBuilder();
        for (BoughtCourseBean.ExpireCourseBean expireCourseBean : boughtCourseBean.expireData.courses) {
            stringBuilder.append(expireCourseBean.id);
            stringBuilder.append(",");
        }

        stringBuilder.deleteCharAt(stringBuilder.length() - 1);

        // Sends a GET to the host's cleanExpireCourse path with mvc set to "1" and the joined ids
        // as courseIds.
        GetRequest getRequest = (GetRequest) OkGo.get(BaseDefine.host + "/course-study/cleanExpireCourse")
                .params("mvc", "1", new boolean[0])
                .params("courseIds", stringBuilder.toString(), new boolean[0]);


        getRequest.execute(new StringCallback() {
            @Override
            public void onBefore(BaseRequest request) {
                // The loading dialog is shown through a cast of the given context, so this call
                // needs an LmbBaseActivity context.
                super.onBefore(request);
                ((LmbBaseActivity) context).showLoadingDialog(context);
            }

            @Override
            public void onSuccess(String s, Call call, Response response) {
                // Any success response is taken as done without reading its body; the bean check
                // covers a list that has no stored bean.
                if (boughtCourseBean == null) {
                    return;
                }

                // Dropping expireData and rebuilding through setBoughtCourseBean removes the
                // expired title and rows, and if no active courses are left the header switches to
                // its empty view.
                boughtCourseBean.expireData = null;
                setBoughtCourseBean(boughtCourseBean);
            }

            @Override
            public void onAfter(String s, Exception e) {
                super.onAfter(s, e);
                ((LmbBaseActivity) context).dismissLoading(context);

            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                // On failure only a "请求失败，请重试" toast is shown; the bean and the list stay as they
                // were, so the user can tap clear again.
                ToastUtils.showShort("请求失败，请重试");
            }
        });
    }
}
