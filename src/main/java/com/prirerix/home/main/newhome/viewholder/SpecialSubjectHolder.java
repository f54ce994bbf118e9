/*
 * Binds the home feed's special subject block. handleView reuses or inflates the row, caches a
 * SpecialSubjectHolder in its tag, and fills a horizontal strip with one ConfinementView per entry
 * in the SpecialSubjectBean's list. A single entry is laid out at full screen width with no shadow
 * and the more label shown; several entries get fixed-width shadowed cards and no more label.
 * isRecord decides whether each card's exposure is reported here and is also handed to each card.
 */
package com.prirerix.home.main.newhome.viewholder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prirerix.home.R;
import com.prirerix.home.main.newhome.entitys.ColumnListBean;
import com.prirerix.home.main.newhome.entitys.SpecialSubjectBean;
import com.prirerix.home.main.newhome.views.ConfinementView;
import com.lanravo.base.AppManagerWrapper;
import com.lanravo.base.LocalDisplay;
import com.lanravo.utils.ToolCollecteData;

import java.util.List;

public class SpecialSubjectHolder extends BaseHolder {
    private LinearLayout llList;
    private TextView tvTypeTitle;
    private TextView tvMore;
    private HorizontalScrollView hsmv;

    public SpecialSubjectHolder(View itemView) {
        super(itemView);
        llList = itemView.findViewById(R.id.ll_list);
        tvTypeTitle = itemView.findViewById(R.id.tv_type_title);
        tvMore = itemView.findViewById(R.id.tv_more);
        hsmv = itemView.findViewById(R.id.hsmv);
    }

    /**
     * Returns convertView as is when the tag or the item at position has another type; position
     * must be a valid index into the list.
     */
    public static View handleView(final LayoutInflater inflater, List<ColumnListBean> pregDefaultArrayList, final int position, View convertView, ViewGroup parent, boolean isRecord) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.preg_home_childbirth_special_subject_layout, parent, false);
            convertView.setTag(new SpecialSubjectHolder(convertView));
        }
        if (!(convertView.getTag() instanceof SpecialSubjectHolder)) {
            return convertView;
        }

        SpecialSubjectHolder holder = (SpecialSubjectHolder) convertView.getTag();
        final ColumnListBean columnListBean = pregDefaultArrayList.get(position);
        if (!(columnListBean instanceof SpecialSubjectBean)) {
            return convertView;
        }

        final SpecialSubjectBean specialSubjectBean = (SpecialSubjectBean) columnListBean;

        if (specialSubjectBean.list != null) {
            holder.llList.removeAllViews();
            LinearLayout.LayoutParams layoutParams;

            // With one entry the card is SCREEN_WIDTH_PIXELS wide, for example 1080 px; with two
            // or more each card is dp2px(350) wide and they sit side by side in the strip.
            if (specialSubjectBean.list.size() == 1) {
                layoutParams = new LinearLayout.LayoutParams(LocalDisplay.SCREEN_WIDTH_PIXELS, LinearLayout.LayoutParams.MATCH_PARENT);
                holder.tvMore.setVisibility(View.VISIBLE);

            } else {
                layoutParams = new LinearLayout.LayoutParams(LocalDisplay.dp2px(350), LinearLayout.LayoutParams.MATCH_PARENT);
                holder.tvMore.setVisibility(View.GONE);
            }
            // The size check covers an empty list: the label is hidden then, but this listener is
            // still set and must not call get(0).
            holder.tvMore.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (specialSubjectBean.list.size() > 0) {
                        AppManagerWrapper.getInstance().getAppManger().
                                startSubjectActivity(view.getContext(), specialSubjectBean.list.get(0).id, "");
                    }
                }
            });
            for (int i = 0; i < specialSubjectBean.list.size(); i++) {
                SpecialSubjectBean.ListBean listBean = specialSubjectBean.list.get(i);
                ConfinementView specialSubject = new ConfinementView(inflater.getContext());

                if (isRecord) {
                    // Fires once per card on every bind while isRecord is true, with no check for
                    // earlier reports of the same position.
                    ToolCollecteData.collectStringData(inflater.getContext(), "21817", listBean.id + "| | | | ");
                }
                //资讯专题data
                specialSubject.setRecord(isRecord);
                specialSubject.setData(listBean, specialSubjectBean.list.size() == 1);
                if (specialSubjectBean.list.size() == 1) {
                    specialSubject.setBackgroundResource(0);
                } else {
                    specialSubject.setBackgroundResource(R.drawable.full_shadow_border);
                }
                holder.llList.addView(specialSubject, layoutParams);
            }
        }

        // The title is set even when list is null, in which case the cards from a recycled row
        // remain.
        holder.tvTypeTitle.setText(specialSubjectBean.column_name);
        return convertView;
    }
}
