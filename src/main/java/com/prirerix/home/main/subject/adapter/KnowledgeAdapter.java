/*
 * Shows knowledge cards in a two-column grid where the first few cards are wide and the rest sit
 * in pairs. getItemViewType picks a wide or small layout, and the span lookup in setupRecyclerView
 * repeats the same rule so wide cards take the whole row. convert fills the text, the icon, a
 * rounded tinted background and a click that opens the pain spot page.
 */
package com.prirerix.home.main.subject.adapter;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.blankj.utilcode.util.SizeUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.bratenix.ImageLoaderNew;
import com.prirerix.home.R;
import com.prirerix.home.main.subject.entities.SubjectBean;
import com.lanravo.base.AppManagerWrapper;
import com.lanravo.utils.ToolCollecteData;

public class KnowledgeAdapter extends BaseQuickAdapter<SubjectBean.KnowledgeItem.DataBean, BaseViewHolder> {
    private static final int TYPE_BIG = 0x100;
    private static final int TYPE_SMALL = 0x101;
    private String mSubjectId;
    private LayoutInflater layoutInflater;

    public KnowledgeAdapter() {
        // No layout resource is passed because onCreateViewHolder inflates a layout by view type.
        super(null);
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        // The inflater is created from the first parent's context and reused after that.
        if (layoutInflater == null) {
            layoutInflater = LayoutInflater.from(parent.getContext());
        }
        if (viewType == TYPE_BIG) {
            view = layoutInflater.inflate(R.layout.item_subject_knowledge, parent, false);
        } else {
            view = layoutInflater.inflate(R.layout.item_subject_knowledge_small, parent, false);
        }
        return new BaseViewHolder(view);
    }

    @Override
    public int getItemViewType(int position) {
        // Picks how many wide cards lead so the rest pair up evenly: an even count gets four wide
        // cards and an odd count three. With 7 items, positions 0–2 are wide and 3–6 make two full
        // rows. With 6 items, positions 0–3 are wide and 4–5 share one row.
        boolean isEvenCount = getItemCount() % 2 == 0;
        if ((isEvenCount && position <= 3) || (!isEvenCount && position <= 2)) {
            return TYPE_BIG;
        }
        return TYPE_SMALL;
    }

    @Override
    protected void convert(final BaseViewHolder helper, final SubjectBean.KnowledgeItem.DataBean item) {
        helper.setText(R.id.tv_title, item.knowledge_name);
        // getTag is told whether the row is wide. An empty tag hides the subtitle view and a
        // non-empty one shows it.
        String subText = item.getTag(helper.getItemViewType() == TYPE_BIG);
        if (!TextUtils.isEmpty(subText)) {
            helper.setText(R.id.tv_sub_title, subText);
            helper.setGone(R.id.tv_sub_title, true);
        } else {
            helper.setGone(R.id.tv_sub_title, false);
        }
        ImageLoaderNew.loadStringRes((ImageView) helper.getView(R.id.iv_icon), item.icon_url);
        GradientDrawable drawable = new GradientDrawable();
        drawable.setCornerRadius(SizeUtils.dp2px(8));
        int color;
        // A tone that is missing or cannot be parsed leaves the card background transparent
        // instead of failing the bind.
        try {
            color = Color.parseColor(item.tone);
        } catch (Exception e) {
            color = Color.TRANSPARENT;
        }
        drawable.setColor(color);
        helper.getView(R.id.cl_content).setBackgroundDrawable(drawable);

        helper.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppManagerWrapper.getInstance().getAppManger().startPainSpotActivity(v.getContext(), item.id, "");
                // An empty subject id is sent as a single space, so the string keeps the same
                // number of fields.
                ToolCollecteData.collectStringData(v.getContext(), "21778", (TextUtils.isEmpty(mSubjectId) ? " " : mSubjectId) + "|" + item.id + "| | | ");
            }
        });
    }

    public void setupRecyclerView(RecyclerView recyclerView) {
        final GridLayoutManager gridLayoutManager = new GridLayoutManager(recyclerView.getContext(), 2);
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                boolean isEvenCount = getItemCount() % 2 == 0;
                if ((isEvenCount && position <= 3) || (!isEvenCount && position <= 2)) {
                    return gridLayoutManager.getSpanCount();
                }
                return 1;
            }
        });
        recyclerView.setAdapter(this);
        recyclerView.setLayoutManager(gridLayoutManager);
    }

    public void setSubjectId(String subjectId) {
        mSubjectId = subjectId;
    }
}
