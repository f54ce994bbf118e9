/*
 * Shows a horizontal strip of "more knowledge" cards, each with a title, a description and a
 * rounded 5dp background tinted from know_color. setupRecyclerView wires a RecyclerView to this
 * adapter with a horizontal layout and a left-spacing decoration.
 */
package com.prirerix.home.main.painspot.adapter;

import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.blankj.utilcode.util.SizeUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.prirerix.home.R;
import com.prirerix.home.main.painspot.entities.PainSpotBean;
import com.lanravo.base.LocalDisplay;

public class MoreKnowledgeAdapter extends BaseQuickAdapter<PainSpotBean.MoreKnowledgeItem.DataBean, BaseViewHolder> {
    public MoreKnowledgeAdapter() {
        super(R.layout.item_pain_spot_more_knowledge);
    }

    @Override
    protected void convert(BaseViewHolder helper, PainSpotBean.MoreKnowledgeItem.DataBean item) {
        helper.setText(R.id.tv_title, item.know_name).setText(R.id.tv_sub_title, item.know_desc);
        View view = helper.getView(R.id.cl_content);
        setupBg(view, item.know_color);

    }

    /**
     * White is kept when know_color fails to parse, for example when it is null or malformed.
     */
    private void setupBg(View view, String knowColor) {
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setCornerRadius(SizeUtils.dp2px(5));
        int color = Color.WHITE;
        try {
            color = Color.parseColor(knowColor);
        } catch (Exception ignored) {
        }
        gradientDrawable.setColor(color);
        view.setBackgroundDrawable(gradientDrawable);
    }

    /**
     * Call once per RecyclerView; each call adds another decoration, and RecyclerView adds the
     * offsets of all its decorations together.
     */
    public void setupRecyclerView(RecyclerView recyclerView) {
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) view.getLayoutParams();
                // The first card gets 15dp of left inset and every later card 9dp, so the gaps
                // between cards are 9dp.
                if (layoutParams.getViewAdapterPosition() == 0) {
                    outRect.left = LocalDisplay.dp2px(15);
                } else outRect.left = LocalDisplay.dp2px(9);
            }
        });
        recyclerView.setLayoutManager(new LinearLayoutManager(recyclerView.getContext(), LinearLayoutManager.HORIZONTAL, false));
        recyclerView.setAdapter(this);
    }
}
