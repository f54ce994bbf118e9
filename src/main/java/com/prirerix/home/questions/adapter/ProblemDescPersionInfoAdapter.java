/*
 * Lists a person's attributes as rows of a name and its current value, where a row is either a
 * single choice among options or a free value such as a date. Selection state lives in the bean
 * list itself: refreshItemSelect and refreshSelectDate write into the item at a position and then
 * redraw, and resetListData swaps the whole list. getView reads that state back and shows a
 * placeholder in a muted color when nothing is set. Row taps go to PersionInfoChoseLpm unless the
 * adapter was built in edit mode.
 */
package com.prirerix.home.questions.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.prirerix.home.R;
import com.prirerix.home.questions.entities.ProblemDescriptionBean;

import java.util.List;

public class ProblemDescPersionInfoAdapter extends BaseAdapter {

    private Context mContext;
    private LayoutInflater mInflater;
    private String default_part;
    private String section;
    private List<ProblemDescriptionBean.PersionInfoBean.PregBirthoutWomanBabyBean> persion_info;

    /**
     * When true, rows lose their trailing arrow and ignore taps, so the list becomes read-only.
     */
    private boolean isEditPersonInfo;
    private PersionInfoChoseLpm persionInfoChoselpm;

    /**
     * This receives the tapped position and its bean, so a caller can open a picker and then write
     * the result back through refreshItemSelect or refreshSelectDate with the same position.
     */
    public interface PersionInfoChoseLpm {
        void onItemChose(int postion, ProblemDescriptionBean.PersionInfoBean.PregBirthoutWomanBabyBean persionInfo);
    }

    public ProblemDescPersionInfoAdapter(Context pContext, boolean isEditPersonInfo, List<ProblemDescriptionBean.PersionInfoBean.PregBirthoutWomanBabyBean> persionInfoList,
                                         String default_part, String section, PersionInfoChoseLpm persionInfoChoselpm) {
        mContext = pContext;
        mInflater = LayoutInflater.from(pContext);
        this.persion_info = persionInfoList;
        this.isEditPersonInfo = isEditPersonInfo;
        this.default_part = default_part;
        this.section = section;
        this.persionInfoChoselpm = persionInfoChoselpm;
    }

    public List<ProblemDescriptionBean.PersionInfoBean.PregBirthoutWomanBabyBean> getPersion_info() {
        return persion_info;
    }

    /**
     * Keeps at most one choice marked: each option whose type_value equals value gets "1", and
     * every other option gets "0". For example, choosing "b" among "a" and "b" leaves only "b"
     * selected, and a value that matches nothing clears all of them. value must not be null,
     * because equals is called on it. The list redraws even when the item has no choices.
     */
    public void refreshItemSelect(int position,String value){
        ProblemDescriptionBean.PersionInfoBean.PregBirthoutWomanBabyBean personInfo = getItem(position);
        if (personInfo.choices != null && personInfo.choices.size() > 0) {
            int size = personInfo.choices.size();
            for (int i = 0 ; i < size ;i++){
                ProblemDescriptionBean.PersionInfoBean.PregBirthoutWomanBabyBean.DescriptionChoicesBean choicesBean  = personInfo.choices.get(i);
                if(value.equals(choicesBean.type_value)){
                    choicesBean.selected = "1";
                } else {
                    choicesBean.selected = "0";
                }
            }
        }
        notifyDataSetChanged();
    }

    public void resetListData(List<ProblemDescriptionBean.PersionInfoBean.PregBirthoutWomanBabyBean> dataList, String default_part) {
        this.persion_info = dataList;
        this.default_part = default_part;
        notifyDataSetChanged();
    }

    /**
     * Only the display text is stored, and the row shows it as it is through the non-choice branch
     * of getView.
     */
    public void refreshSelectDate(int position,String timeStr){
        ProblemDescriptionBean.PersionInfoBean.PregBirthoutWomanBabyBean data = getItem(position);
        data.input_value_desc = timeStr;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list gives an empty list view rather than a failure.
        return persion_info == null ? 0 : persion_info.size();
    }

    @Override
    public ProblemDescriptionBean.PersionInfoBean.PregBirthoutWomanBabyBean getItem(int position) {
        return persion_info.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.problem_description_list_info_item, parent, false);
            holder = new ViewHolder();
            holder.mTxt_attr_name_text = convertView.findViewById(R.id.txt_attr_name_text);
            holder.mTxt_select_text = convertView.findViewById(R.id.txt_select_text);
            holder.v_line = convertView.findViewById(R.id.v_line);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final ProblemDescriptionBean.PersionInfoBean.PregBirthoutWomanBabyBean data = persion_info.get(position);
        holder.mTxt_attr_name_text.setText(data.attr_name);
        // input_type is compared by calling equals on it, so every bean needs a non-null
        // input_type. For a choice row, the first option marked "1" supplies the shown text.
        if (data.input_type.equals("1")) {//单选
            if (data.choices != null && data.choices.size() > 0) {
                int size = data.choices.size();
                for (int i = 0; i < size; i++) {
                    ProblemDescriptionBean.PersionInfoBean.PregBirthoutWomanBabyBean.DescriptionChoicesBean choicesBean = data.choices.get(i);
                    if ("1".equals(choicesBean.selected)) {
                        holder.mTxt_select_text.setText(choicesBean.option_name);
                        break;
                    }
                }
            }

        } else {//选时间
            if (!TextUtils.isEmpty(data.input_value_desc)) {
                holder.mTxt_select_text.setText(data.input_value_desc);
            } else {
                holder.mTxt_select_text.setText("请选择");
            }
        }

        // The color follows the shown text: the placeholder gets the muted color and any real
        // value gets the dark one. The trim lets placeholder text with stray spaces still match.
        if (holder.mTxt_select_text.getText().toString().trim().equals("请选择")) {
            holder.mTxt_select_text.setTextColor(0XFFCCCCCC);
        } else {
            holder.mTxt_select_text.setTextColor(0XFF222222);
        }

        // The drawable is set in both branches because the view may be recycled from a row in the
        // other state.
        if(isEditPersonInfo){
            holder.mTxt_select_text.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        } else {
            holder.mTxt_select_text.setCompoundDrawablesWithIntrinsicBounds(null, null, mContext.getResources().getDrawable(R.drawable.pp_5600_yywd_more), null);
        }

        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (persionInfoChoselpm != null) {
                    // Edit mode is checked inside the handler, so rows still get a listener, but
                    // taps stop here.
                    if(isEditPersonInfo){
                        return;
                    }
                    persionInfoChoselpm.onItemChose(position, data);
                }
            }
        });

        // The last row hides its divider. Visibility is set both ways because views are reused
        // across positions.
        if(position == persion_info.size() - 1){
            holder.v_line.setVisibility(View.GONE);
        } else {
            holder.v_line.setVisibility(View.VISIBLE);
        }
        return convertView;
    }

    private static class ViewHolder {
        private TextView mTxt_attr_name_text;
        private TextView mTxt_select_text;
        private View v_line;
    }
}
