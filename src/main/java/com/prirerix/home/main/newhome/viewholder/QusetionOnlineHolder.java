/*
 * Binds the home feed's online question block inside a list adapter's getView flow. handleView
 * reuses or inflates the row, caches a QusetionOnlineHolder in the view tag, then fills it from
 * the QusetionOnlineBean at the given position. Each question is inflated fresh into llList and
 * drawn through CommonQAViewHolder, while two banner images take their aspect ratio and URL from
 * the bean's info. The caller's collectData list persists across calls and limits each position's
 * page-view report to once, and the click listeners are rebuilt on every bind so they capture the
 * current bean.
 */
package com.prirerix.home.main.newhome.viewholder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bratenix.ImageLoaderNew;
import com.prirerix.home.R;
import com.prirerix.home.main.newhome.entitys.ColumnListBean;
import com.prirerix.home.main.newhome.entitys.MoreBean;
import com.prirerix.home.main.newhome.entitys.QusetionOnlineBean;
import com.prirerix.home.questions.adapter.viewholder.CommonQAViewHolder;
import com.prirerix.home.questions.entities.ExpertQAFeaturesBean;
import com.prirerix.home.utils.StringUtils;
import com.lanravo.base.AppManagerWrapper;
import com.lanravo.base.view.RoundAngleImageView;
import com.lanravo.utils.ToolCollecteData;

import java.util.List;

/**
 * 新首页问答在线咨询
 */
public class QusetionOnlineHolder extends BaseHolder {
    private TextView tvTypeTitle;
    private LinearLayout llList;
    private RoundAngleImageView rivZjwz;
    private RoundAngleImageView rivJswz;
    private TextView tvMore;

    public QusetionOnlineHolder(View itemView) {
        super(itemView);
        tvTypeTitle = itemView.findViewById(R.id.tv_type_title);
        tvMore = itemView.findViewById(R.id.tv_more);
        llList = itemView.findViewById(R.id.ll_list);
        rivJswz = itemView.findViewById(R.id.riv_jswz);
        rivZjwz = itemView.findViewById(R.id.riv_zjwz);
    }

    /**
     * Returns convertView unchanged when the recycled tag or the item at position has another
     * type, so only this column type gets filled here. position must be a valid index into
     * pregDefaultArrayList, or get throws.
     */
    public static View handleView(final LayoutInflater inflater, List<ColumnListBean> pregDefaultArrayList, final int position, View convertView, ViewGroup parent, List<String> collectData) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.preg_home_online_ask_layout, parent, false);
            convertView.setTag(new QusetionOnlineHolder(convertView));
        }
        if (!(convertView.getTag() instanceof QusetionOnlineHolder)) {
            return convertView;
        }

        QusetionOnlineHolder holder = (QusetionOnlineHolder) convertView.getTag();
        final ColumnListBean defaultBean = pregDefaultArrayList.get(position);
        if (!(defaultBean instanceof QusetionOnlineBean)) {
            return convertView;
        }
        final QusetionOnlineBean questionOnlineBean = (QusetionOnlineBean) defaultBean;
        holder.tvTypeTitle.setText(questionOnlineBean.column_name);
        if (questionOnlineBean.more != null) {
            // The title is always replaced, but the more label changes only when more exists and
            // has a non-empty name; otherwise a recycled row keeps its earlier text.
            if (!StringUtils.isEmpty(((MoreBean) questionOnlineBean.more).name)) {
                holder.tvMore.setText(((MoreBean) questionOnlineBean.more).name);
            }
        }

        if (questionOnlineBean.list != null) {

            // Clearing first keeps question rows from a recycled view from piling up; when list is
            // null the old rows stay.
            holder.llList.removeAllViews();
            //显示题目列表
            for (int j = 0; j < questionOnlineBean.list.size(); j++) {
                ExpertQAFeaturesBean expertQAFeaturesBean = questionOnlineBean.list.get(j);
                View convertViewIndex = inflater.inflate(R.layout.question_common_qa_item, holder.llList, false);

                CommonQAViewHolder commonQAViewHolder = CommonQAViewHolder.getHolder(convertViewIndex, "11", expertQAFeaturesBean.section);
                commonQAViewHolder.setStatus(expertQAFeaturesBean.question_type);
                commonQAViewHolder.setCollectDepartmentFlag(true);
                commonQAViewHolder.convert(expertQAFeaturesBean, false);
                // The key is the row position, not j, so within one bind only the first question
                // calls collectPv, and later binds of the same position call none.
                if (!collectData.contains("" + position)) {
                    //同一位置只采集一次
                    collectData.add("" + position);
                    commonQAViewHolder.collectPv();
                }
                holder.llList.addView(convertViewIndex);
            }
        }


        if (questionOnlineBean.info != null) {
            if (questionOnlineBean.info.zjwz != null) {
                // A missing or non-positive size falls back to a square; for w=750 and h=300 the
                // ratio is 750/300f = 2.5, the float cast keeping the fraction.
                if (questionOnlineBean.info.zjwz.w <= 0 || questionOnlineBean.info.zjwz.h <= 0) {
                    holder.rivZjwz.setAspectRatio(1);
                } else {
                    holder.rivZjwz.setAspectRatio(questionOnlineBean.info.zjwz.w / (float) questionOnlineBean.info.zjwz.h);
                }
                ImageLoaderNew.loadStringRes(holder.rivZjwz, questionOnlineBean.info.zjwz.url);
                // Unlike the question page views, this exposure report and the one for jswz fire
                // on every bind of the row.
                AppManagerWrapper.getInstance().getAppManger().expertExposure(inflater.getContext(), "28", -1, "");
            }

            if (questionOnlineBean.info.jswz != null) {
                if (questionOnlineBean.info.jswz.w <= 0 || questionOnlineBean.info.jswz.h <= 0) {
                    holder.rivJswz.setAspectRatio(1);
                } else {
                    holder.rivJswz.setAspectRatio(questionOnlineBean.info.jswz.w / (float) questionOnlineBean.info.jswz.h);
                }
                AppManagerWrapper.getInstance().getAppManger().rapidlyQuestionsExposure(inflater.getContext(), "37", -1);
                ImageLoaderNew.loadStringRes(holder.rivJswz, questionOnlineBean.info.jswz.url);
            }
        }

        // Set on every bind, even when info or zjwz is null, so tapping this image opens the
        // expert list whatever was loaded into it.
        holder.rivZjwz.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppManagerWrapper.getInstance().getAppManger().expertClick(inflater.getContext(), "28", -1, "");
                AppManagerWrapper.getInstance().getAppManger().startExpertList(inflater.getContext(), -1, "", "28");

            }
        });

        holder.rivJswz.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reads info again at click time, so when jswz is missing the click does nothing.
                if(questionOnlineBean.info!=null){
                    if(questionOnlineBean.info.jswz!=null){
                        AppManagerWrapper.getInstance().getAppManger().rapidlyQuestionsClick(view.getContext(), "37", -1);
                        AppManagerWrapper.getInstance().getAppManger().startBaseWebView(inflater.getContext(),questionOnlineBean.info.jswz.link);
                    }
                }
            }
        });
        holder.tvMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //首页-在线问答模块-更多
                AppManagerWrapper.getInstance().getAppManger().startExpertQAMainAct(inflater.getContext(),"2");
                ToolCollecteData.collectStringData(inflater.getContext(), "21599", "6| | | | ");
            }
        });
        return convertView;
    }

}
