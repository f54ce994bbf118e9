/*
 * Lays out record tags as a grid of three per row on a list adapter: each list row is one group of
 * up to three tags taken from the flat list. getCount and getItem map row positions onto slices of
 * that list, and getView rebuilds the row's cells on every bind. The first cell of the first row
 * opens a dialog for typing a custom tag, while every other cell reports its tag straight away.
 * Both paths hand a RecordTagBean to the IResult listener, and isEdit tells them apart.
 */
package com.lanravo.record.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bratenix.DefaultImageLoadConfig;
import com.bratenix.ImageLoaderNew;
import com.lanravo.base.BaseDefine;
import com.lanravo.base.LocalDisplay;
import com.lanravo.record.R;
import com.lanravo.record.entity.RecordTagBean;
import com.lanravo.record.entity.RecordTagsBean;
import com.lanravo.skin.SkinUtil;
import com.lanravo.utils.ToolSource;
import com.lanravo.utils.ToolString;
import com.lanravo.widget.CustomDialog;

import java.util.ArrayList;
import java.util.List;

public class RecordTagsAdapter extends BaseAdapter {

    /**
     * Receives the chosen tag. isEdit is true for a typed custom tag, which has an empty id, and
     * false for a listed tag.
     */
    public interface IResult {

        void onResult(RecordTagBean recordTagBean, boolean isEdit);
    }

    /**
     * Flat tag list. Row positions index it in steps of three.
     */
    private List<RecordTagsBean.ListBean> beanArrayList;
    private Context context;
    private LayoutInflater layoutInflater;
    private IResult iResult;

    public RecordTagsAdapter(Context context, List<RecordTagsBean.ListBean> pictureBeans) {
        this.context = context;
        this.beanArrayList = pictureBeans;
        layoutInflater = LayoutInflater.from(context);
    }

    public void setiResult(IResult iResult) {
        this.iResult = iResult;
    }

    @Override
    public int getCount() {
        if (beanArrayList == null) {
            return 0;
        }
        // Rounds up. 7 tags give 7/3 = 2 full rows plus 1 for the leftover, so 3 rows; 6 tags give
        // exactly 2 rows; an empty list gives 0.
        if (beanArrayList.size() % 3 == 0) {
            return beanArrayList.size() / 3;
        }
        return (beanArrayList.size() / 3) + 1;
    }

    /**
     * Returns a new list with the tags at indices position*3 through position*3+2 that exist. For
     * 7 tags, row 2 gets only index 6. A null backing list gives an empty list, never null.
     */
    @Override
    public ArrayList<RecordTagsBean.ListBean> getItem(int position) {
        ArrayList<RecordTagsBean.ListBean> arrayList = new ArrayList<>();
        if (beanArrayList != null) {
            int start = position * 3;
            int end = start + 3;
            for (int i = start; i < end; i++) {
                if (i < beanArrayList.size()) {
                    arrayList.add(beanArrayList.get(i));
                }
            }
        }
        return arrayList;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view;
        ViewHolder viewHolder;
        // Only the holder with the cell container is reused. The cells themselves are cleared and
        // inflated again below.
        if (convertView == null) {
            view = layoutInflater.inflate(R.layout.record_tags_item_content, null);
            viewHolder = new ViewHolder();
            viewHolder.llContent = view.findViewById(R.id.ll_content);
            view.setTag(viewHolder);
        } else {
            view = convertView;
            viewHolder = (ViewHolder) view.getTag();
        }

        int nums = 3;//每行显示数量
        int viewMargin = LocalDisplay.dp2px(48);
        final ArrayList<RecordTagsBean.ListBean> arrayList = getItem(position);
        if (arrayList != null) {
            // Drops the cells from the row this recycled view last showed, so cells don't pile up.
            viewHolder.llContent.removeAllViews();
            for (int i = 0; i < arrayList.size(); i++) {
                View itemCont = View.inflate(context, R.layout.record_tags_item, null);
                ImageView ivIcon = itemCont.findViewById(R.id.iv_icon);
                TextView tvName = itemCont.findViewById(R.id.tv_name);
                // Square cells share the screen width minus 48dp three ways. For example, on a
                // 1080px screen where 48dp is 144px, each cell is (1080-144)/3 = 312px.
                int itemWidth = (LocalDisplay.SCREEN_WIDTH_PIXELS - viewMargin) / nums;
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(itemWidth, itemWidth);
                // The gap goes only after the first two cells, so the third cell sits flush with
                // the edge.
                if (i < nums - 1) {
                    params.rightMargin = LocalDisplay.dp2px(9);
                }
                // A top margin only on the first row spaces the grid from whatever is above it.
                if (position == 0) {
                    params.topMargin = LocalDisplay.dp2px(15);
                } else {
                    params.topMargin = LocalDisplay.dp2px(0);
                }
                final RecordTagsBean.ListBean listBean = arrayList.get(i);
                tvName.setText(listBean.name);
                tvName.setTextColor(SkinUtil.getColorByName("gray_5"));
                itemCont.setBackgroundDrawable(ToolSource.getBorder(1, 8, SkinUtil.getColorByName("card_edge"), SkinUtil.getColorByName("bg_6"), 0, 0));
                itemCont.setLayoutParams(params);
                viewHolder.llContent.addView(itemCont);
                // The first slot of the whole grid is the custom entry. It shows a fixed icon
                // instead of its bean's icon and opens the dialog, so the tag at index 0 of
                // beanArrayList is never sent as a listed choice.
                if (i == 0 && position == 0) {
                    ivIcon.setImageResource(R.drawable.lmb_7550_yj_bj_dyc_zdy);
                    itemCont.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            showEditDialog(context);
                        }
                    });
                } else {
                    ImageLoaderNew.loadStringRes(ivIcon, listBean.icon, DefaultImageLoadConfig.optionsPicNotDef());
                    itemCont.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (iResult != null) {
                                // A listed tag is sent with its own id and name, and isEdit is
                                // false.
                                iResult.onResult(new RecordTagBean(listBean.id, listBean.name), false);
                            }
                        }
                    });
                }
            }
        }


        return view;
    }

    /**
     * Builds and shows a dialog with a text field, making a new dialog on each call. Cancel only
     * hides it. Sure hides it and sends the text as a new tag with an empty id and isEdit true. If
     * the text is empty as judged by ToolString.isEmpty, the dialog stays open and nothing is
     * sent.
     */
    private void showEditDialog(Context context) {
        final CustomDialog customDialog = new CustomDialog(context);
        View view = View.inflate(context, R.layout.edit_record_tag_dialog_layout, null);
        LinearLayout llRoot = view.findViewById(R.id.ll_root);
        TextView tvCancle = view.findViewById(R.id.tv_cancle);
        TextView tvSure = view.findViewById(R.id.tv_sure);
        // The confirm button takes a different background only when the "preg" client flag is set;
        // other clients keep the layout's background.
        if (BaseDefine.isClientFlag("preg")) {
            tvSure.setBackgroundResource(R.drawable.custon_dialog_sure_edu);
        }
        TextView tvTitle = view.findViewById(R.id.tv_title);
        final TextView et_content = view.findViewById(R.id.et_content);
        et_content.setBackgroundDrawable(ToolSource.getBorder(1, 360, SkinUtil.getColorByName("card_edge"), 0, 0, 0));
        tvTitle.setText("自定义");
        // Skin is applied to the inflated views before the listeners are attached and the dialog
        // is shown.
        SkinUtil.injectSkin(view);
        tvCancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                customDialog.hide();
            }
        });
        tvSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!ToolString.isEmpty(et_content.getText().toString())) {
                    customDialog.hide();
                    if (iResult != null) {
                        iResult.onResult(new RecordTagBean("", et_content.getText().toString()), true);
                    }
                }

            }
        });
        llRoot.setBackgroundDrawable(ToolSource.getBorder(0,
                LocalDisplay.dp2px(10), 0, SkinUtil.getColorByName("bg_white"),
                0, 0));

        customDialog.bindView(view);
        customDialog.show();
    }

    /**
     * Holds only the row's cell container; cells are rebuilt on each bind.
     */
    class ViewHolder {
        LinearLayout llContent;
    }
}
