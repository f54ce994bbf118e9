/*
 * Shows a bottom popup where the user picks one subject from a list and confirms or closes it. The
 * constructor inflates the layout, routes the close and confirm clicks to onClick, and attaches a
 * SubjectSelectAdapter to the list. show fills the title, subtitle, selection and data before
 * displaying the popup. onClick passes each of the two clicks to the single listener stored by
 * seOnClickListener; confirm hands over the adapter's selected item.
 */
package com.prirerix.home.main.subject.view;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.prirerix.home.R;
import com.prirerix.home.main.subject.adapter.SubjectSelectAdapter;
import com.prirerix.home.main.subject.entities.SubjectSelectBean;
import com.lanravo.utils.ToolCollecteData;
import com.lanravo.widget.BottomPopupWindow;

import java.util.List;

public class SubjectSelectPopupWindow extends BottomPopupWindow implements View.OnClickListener {
    private RecyclerView recyclerView;

    private ImageView ivClose;
    private TextView tvTitle;
    private TextView tvSubTitle;
    private TextView tvConfirm;

    private SubjectSelectAdapter subjectSelectAdapter;

    private OnClickListener onClickListener;

    public SubjectSelectPopupWindow(Activity activity) {
        super(activity);
        // The layout is inflated without a parent, and bindView hands the finished view to the
        // base popup.
        View itemView = LayoutInflater.from(mActivity).inflate(R.layout.dialog_subject_select, null);
        ivClose = itemView.findViewById(R.id.iv_close);
        tvTitle = itemView.findViewById(R.id.tv_title);
        tvSubTitle = itemView.findViewById(R.id.tv_sub_title);
        recyclerView = itemView.findViewById(R.id.recycler_view);
        tvConfirm = itemView.findViewById(R.id.tv_confirm);
        ivClose.setOnClickListener(this);
        tvConfirm.setOnClickListener(this);

        subjectSelectAdapter = new SubjectSelectAdapter();
        recyclerView.setAdapter(subjectSelectAdapter);

        bindView(itemView);
        // Passes false to the base class's outside-click hiding setting.
        setClickOutsideHideEnable(false);
    }

    public void show(String title, String subTitle, List<SubjectSelectBean> data, int selectPosition) {
        tvTitle.setText(title);
        tvSubTitle.setText(subTitle);
        // The selected position is set before the new data so that rows bound by setNewData
        // already see the right selection.
        subjectSelectAdapter.setSelectedPosition(selectPosition);
        subjectSelectAdapter.setNewData(data);
        show();
    }

    /**
     * Builds a pipe-separated payload of subject id, position and an edit flag ("1" when editing,
     * else "2"); for example, subject "12" at position 3 while editing gives "12|3|1| | ".
     */
    public void collectDataPV(String subjectId, int position, boolean isEdit) {
        ToolCollecteData.collectStringData(mActivity, "21788", subjectId + "|" + position + "|" + (isEdit ? "1" : "2") + "| | ");
    }

    @Override
    public void onClick(View view) {
        // Clicks are matched by view identity, and when no listener is set they are dropped
        // without any effect.
        if (view == ivClose) {
            if (onClickListener != null) {
                onClickListener.clickClose();
            }
        } else if (view == tvConfirm) {
            if (onClickListener != null) {
                onClickListener.clickConfirm(subjectSelectAdapter.getSelectedItem());
            }
        }
    }

    /**
     * Only one listener is kept, and each call replaces the one before it.
     */
    public void seOnClickListener(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    public interface OnClickListener {
        void clickClose();

        void clickConfirm(SubjectSelectBean mItem);
    }
}
