/*
 * Binds doctors to list rows that show an avatar, name, job title, an emoji-rendered introduction
 * and an optional question button. Rows are recycled through a ViewHolder kept in each row's tag.
 * Tapping a row opens that doctor's detail page with the adapter's mch_id, and the button opens
 * the expert list. The context must be an Activity because emoji loading and detail navigation
 * cast it.
 */
package com.prirerix.home.main.hospital;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.prirerix.home.R;
import com.prirerix.home.main.baby.hospital.ExpertDetailAct;
import com.prirerix.home.utils.PregImageOption;
import com.lanravo.base.AppManagerWrapper;
import com.lanravo.base.utils.EmojiLoadTools;
import com.lanravo.base.view.RoundAngleImageView;

import java.util.List;

public class HospitalExpertListAdapter extends BaseAdapter {

    private Context mContext;
    private LayoutInflater layoutInflater;
    private List<HospitalExpertListBean.DoctorListBean> doctor_list;
    private String mch_id;

    public HospitalExpertListAdapter(Context mContext, List<HospitalExpertListBean.DoctorListBean> doctor_list, String mch_id) {
        this.mContext = mContext;
        this.doctor_list = doctor_list;
        this.mch_id = mch_id;
        layoutInflater = LayoutInflater.from(this.mContext);
    }

    /**
     * Appends into the same list passed to the constructor, so that list must accept additions,
     * then redraws the rows.
     */
    public void addMore(List<HospitalExpertListBean.DoctorListBean> doctor_list) {
        this.doctor_list.addAll(doctor_list);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list yields zero rows.
        return doctor_list == null ? 0 : doctor_list.size();
    }

    @Override
    public Object getItem(int i) {
        // Returns null for every position; getView reads rows straight from doctor_list.
        return null;
    }

    @Override
    public long getItemId(int i) {
        // Uses the position itself as the row id.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        if (view == null) {
            // A null view means there is no recycled row, so a new one is inflated and its holder
            // is stored in the tag for reuse.
            view = layoutInflater.inflate(R.layout.hospital_expert_list_item, null);
            viewHolder = new ViewHolder(view);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }

        final HospitalExpertListBean.DoctorListBean doctorListBean = doctor_list.get(i);

        ImageLoader.getInstance().displayImage(doctorListBean.thumb, viewHolder.mIv_round, PregImageOption.squareSmallGrayOptions);
        EmojiLoadTools.getInstance((Activity) mContext).setEmojiTextView(viewHolder.mTxt_expert_brief_introduction, doctorListBean.introduction);
        viewHolder.mTxt_expert_name.setText(doctorListBean.name);
        viewHolder.mTxt_expert_title.setText(doctorListBean.job_title);

        // The button is shown only when btn_enable is 1, labelled with btn_name; otherwise it is
        // removed from the layout.
        if (1 == doctorListBean.btn_enable) {
            viewHolder.mTxt_to_questions.setVisibility(View.VISIBLE);
            viewHolder.mTxt_to_questions.setText(doctorListBean.btn_name);
        } else {
            viewHolder.mTxt_to_questions.setVisibility(View.GONE);
        }

        // Listeners are set on every bind, so a recycled row opens the doctor it now shows, not
        // the one it showed before.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ExpertDetailAct.start((Activity) mContext, mch_id, doctorListBean.uid);
            }
        });

        viewHolder.mTxt_to_questions.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Checks btn_enable again before opening the expert list.
                if (1 == doctorListBean.btn_enable) {
                    AppManagerWrapper.getInstance().getAppManger().startExpertList(mContext, -1, "", "54");
                }
            }
        });

        return view;
    }


    /**
     * Caches a row's child views so the lookups run only when the row is first inflated.
     */
    private class ViewHolder {

        private RoundAngleImageView mIv_round;
        private TextView mTxt_expert_name;
        private TextView mTxt_expert_title;
        private TextView mTxt_to_questions;
        private TextView mTxt_expert_brief_introduction;

        public ViewHolder(View view) {
            mIv_round = (RoundAngleImageView) view.findViewById(R.id.iv_round);
            mTxt_expert_name = (TextView) view.findViewById(R.id.txt_expert_name);
            mTxt_expert_title = (TextView) view.findViewById(R.id.txt_expert_title);
            mTxt_to_questions = (TextView) view.findViewById(R.id.txt_to_questions);
            mTxt_expert_brief_introduction = (TextView) view.findViewById(R.id.txt_expert_brief_introduction);
        }
    }
}
