/*
 * Shows a single-choice list of filter options: a tap stores the row position and redraws every
 * row, and convert gives the row at that position the highlighted background and checked icon
 * while the other rows get the plain ones. getSelectedItem turns the stored position back into its
 * bean, or null when nothing valid is selected.
 */
package com.prirerix.home.main.subject.adapter;

import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.bratenix.ImageLoaderNew;
import com.prirerix.home.R;
import com.prirerix.home.main.subject.entities.SubjectSelectBean;

/**
 * 功能描述：专题页面的类目筛选
 */
public class SubjectSelectAdapter extends BaseQuickAdapter<SubjectSelectBean, BaseViewHolder> {

    public SubjectSelectAdapter() {
        super(R.layout.item_subject);

        setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Redrawing every row, not just the tapped one, is what clears the highlight from
                // the row that was selected before.
                selectedPosition = position;
                notifyDataSetChanged();
            }
        });
    }

    /**
     * -1 marks "nothing selected"; it equals the value ChoiceBean.getSelectedPosition returns when
     * no option matches, so that result can be passed straight to setSelectedPosition.
     */
    public static int DEFAULT_SELECT_POSITION = -1;

    private int selectedPosition = DEFAULT_SELECT_POSITION;

    public SubjectSelectBean getSelectedItem() {
        // Null data or no selection gives null; a stored position that no longer fits the list
        // (e.g. 4 after the list shrank to 3 items) makes get throw, and the catch also turns that
        // into null.
        if (mData == null || selectedPosition == DEFAULT_SELECT_POSITION) {
            return null;
        }
        try {
            return mData.get(selectedPosition);
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, SubjectSelectBean bean) {
        ImageLoaderNew.loadStringRes((ImageView) baseViewHolder.getView(R.id.iv_icon),bean.icon);
        baseViewHolder.setText(R.id.tv_title,bean.title);

        // Compares against the row's current adapter position, so the highlight follows the
        // position, not the bean.
        if(baseViewHolder.getAdapterPosition() == selectedPosition){
            baseViewHolder.setBackgroundRes(R.id.ll_content,R.drawable.green_border_radius_r360)
                    .setImageResource(R.id.iv_check,R.drawable.btn_selector_4_f);
        }else{
            baseViewHolder.setBackgroundRes(R.id.ll_content,R.drawable.fafafa_bg_r10)
                    .setImageResource(R.id.iv_check,R.drawable.btn_selector_4_n);
        }
    }

    /**
     * Does not redraw rows by itself; rows already on screen keep their old highlight until they
     * are bound again.
     */
    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }
}
