/*
 * Binds an expert section that can hold two kinds of card. Each data entry of type 1 fills the
 * quick-answer card, and an entry of any other type fills the expert card. Both cards write into
 * fixed view IDs in the same holder, so a later entry of the same kind overwrites an earlier one.
 * Every bind records exposure events and attaches the click listeners again, so the listeners
 * carry the current entry and subject id.
 */
package com.prirerix.home.main.subject.viewholder;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.ImageView;

import com.blankj.utilcode.util.SizeUtils;
import com.chad.library.adapter.base.BaseViewHolder;
import com.bratenix.ImageLoaderNew;
import com.prirerix.home.R;
import com.prirerix.home.main.subject.entities.SubjectBean;
import com.prirerix.home.utils.StringUtils;
import com.lanravo.base.AppManagerWrapper;
import com.lanravo.utils.ToolCollecteData;

public class SubjectExpertViewHolder {
    /**
     * Fills the quick-answer card with the expert's face, title and subtitle, plus a discount
     * badge only when a discount is present.
     */
    private static void quickAnswer(BaseViewHolder holder, final SubjectBean.ExpertItem.DataBean dataBean, final String subjectId) {
        ImageLoaderNew.loadStringRes((ImageView) holder.getView(R.id.iv_quick_icon), dataBean.expert_face);
        if (!StringUtils.isEmpty(dataBean.discount)) {
            int[] colors = new int[]{Color.parseColor("#FFFF9700"), Color.parseColor("#FFFF6600")};
            GradientDrawable gd = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, colors);
            // The radii array holds x,y pairs in the order top-left, top-right, bottom-right,
            // bottom-left, so only the two bottom corners are rounded by 8dp.
            int r = SizeUtils.dp2px(8);
            float topLeft = 0;
            float topRight = 0;
            float bottomRight = r;
            float bottomLeft = r;
            float[] radius = new float[]{topLeft, topLeft, topRight, topRight, bottomRight, bottomRight, bottomLeft, bottomLeft};
            gd.setCornerRadii(radius);
            // In BaseViewHolder, setGone with true makes the view visible, and false hides it as
            // GONE.
            holder.setGone(R.id.tv_discount, true)
                    .setText(R.id.tv_discount, dataBean.discount)
                    .getView(R.id.tv_discount).setBackgroundDrawable(gd);
        } else {
            holder.setGone(R.id.tv_discount, false);
        }
        // This exposure event fires on every bind, not once per screen, so a row that scrolls back
        // into view records it again.
        ToolCollecteData.collectStringData(holder.itemView.getContext(), "21705",
                "55" + "|" + dataBean.question_type + "|" + subjectId + "| | ");
        holder.setText(R.id.tv_quick_title, dataBean.title)
                .setText(R.id.tv_quick_sub_title, dataBean.expert_title)
                .getView(R.id.cl_quick).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap records the click event, opens the entry's link in the base web view and
                // then records a second, subject-tagged event.
                ToolCollecteData.collectStringData(v.getContext(), "21706",
                        "55" + "|" + dataBean.question_type + "|" + subjectId + "| | ");
                AppManagerWrapper.getInstance().getAppManger().startBaseWebView(v.getContext(), dataBean.link);
                ToolCollecteData.collectStringData(v.getContext(), "21782", subjectId + "| | | | ");
            }
        });
    }

    /**
     * Fills the expert card, reports an exposure through the app manager, and wires a tap to
     * report a click, open the expert list for the entry's question type and record the subject
     * id.
     */
    private static void expert(BaseViewHolder holder, final SubjectBean.ExpertItem.DataBean dataBean, final String subjectId) {
        ImageLoaderNew.loadStringRes((ImageView) holder.getView(R.id.iv_expert_icon), dataBean.icon);
        AppManagerWrapper.getInstance().getAppManger().expertExposure(holder.itemView.getContext(),
                "58", -1, "");
        holder.setText(R.id.tv_expert_title, dataBean.title)
                .setText(R.id.tv_expert_sub_title, dataBean.expert_title)
                .getView(R.id.cl_expert).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppManagerWrapper.getInstance().getAppManger().expertClick(v.getContext(), "58", -1, "");
                AppManagerWrapper.getInstance().getAppManger().
                        startExpertList(v.getContext(), dataBean.question_type, "", "58");
                ToolCollecteData.collectStringData(v.getContext(), "21783", subjectId + "| | | | ");
            }
        });
    }

    /**
     * When data is null, both cards keep whatever they showed for the last item bound to this
     * holder.
     */
    public static void bindData(BaseViewHolder holder, SubjectBean.ExpertItem item, String subjectId) {
        holder.setText(R.id.tv_label, item.name);
        if (item.data != null) {
            for (SubjectBean.ExpertItem.DataBean da : item.data) {
                if (da.type == 1) {
                    quickAnswer(holder, da, subjectId);
                } else {
                    expert(holder, da, subjectId);
                }
            }
        }
    }
}
