/*
 * Fills a list view with title rows and expert cards from one flat list, where each entry's type
 * picks the layout: 1 for a title and 2 for an expert card. getView routes each position through
 * getItemViewType; title rows keep their TextView as the view tag, and expert rows keep a
 * SelectTopicTypeExpertHolder and style the action button from button_type. The department, ids,
 * tag and origin given to the constructor are not shown on screen. They are only forwarded when an
 * expert's button opens SendTopicExpertActivity, unless setTopicEdit(true) makes that click hand
 * the chosen expert back to the calling activity.
 */
package com.lanravo.lib_topic.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bratenix.DefaultImageLoadConfig;
import com.bratenix.ImageLoaderNew;
import com.lanravo.MaMaHelp.base.LmbBaseActivity;
import com.lanravo.MaMaHelp.base.model.SelectTopicTypeExpert;
import com.lanravo.MaMaHelp.lib_topic.SendTopicExpertActivity;
import com.lanravo.MaMaHelp.lib_topic.model.ExpertQuestionDepartment;
import com.lanravo.MaMaHelp.lib_topic.model.ExpertQuestionDepartmentTag;
import com.lanravo.MaMaHelp.lib_topic.model.SelectTopicTypeExpertData;
import com.lanravo.base.AppManagerWrapper;
import com.lanravo.base.BaseTools;
import com.lanravo.base.adapter.BaseAdapter;
import com.lanravo.lib_bang.adapter.SelectTopicTypeExpertHolder;
import com.lanravo.lib_topic.R;
import com.lanravo.mallLib.MaMaHelp.base.utils.StringUtils;
import com.lanravo.skin.SkinUtil;

import java.util.List;

/**
 * 发相关话题adapter
 */
public class SelectTopicTypeExpertsAdapter extends BaseAdapter {
    
    /**
     * Used for inflating and for resources, and cast to Activity or LmbBaseActivity inside the
     * click handlers, so it must be an activity for those paths to work.
     */
    private Context mContext = null;

    /**
     * Title and expert entries mixed in display order; a null list makes getCount report zero
     * rows.
     */
    private List<SelectTopicTypeExpertData.GroupingExperts> groupingExperts;
    private static final int TITLE_ITEM_TYPE = 0;
    private static final int NORMAL_ITEM_TYPE = 1;
    /**
     * This field and the ones below only feed the button click in createNormalItem and are never
     * displayed.
     */
    ExpertQuestionDepartment department;

    String eid;
    String bid;
    String tid;
    ExpertQuestionDepartmentTag tag;
    int from;
    String report_type;

    public SelectTopicTypeExpertsAdapter(Context context, List<SelectTopicTypeExpertData.GroupingExperts> groupingExperts,
                                         ExpertQuestionDepartment department, String eid, String bid, ExpertQuestionDepartmentTag tag, int from, String tid, String report_type) {
        mContext = context;
        this.groupingExperts = groupingExperts;
        this.department = department;
        this.eid = eid;
        this.bid = bid;
        this.tag = tag;
        this.from = from;
        this.tid = tid;
        this.report_type = report_type;
    }

    /**
     * When true, a button click returns the expert to the caller instead of opening a new screen.
     */
    boolean isTopicEdit = false;

    public void setTopicEdit(boolean isTopicEdit) {
        this.isTopicEdit = isTopicEdit;
    }

    @Override
    public int getCount() {
        return groupingExperts == null ? 0 : groupingExperts.size();
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    /**
     * Maps the entry's own type onto the adapter's view types and passes any other value through
     * unchanged; for example, an entry with type 2 yields 1 (NORMAL_ITEM_TYPE).
     */
    @Override
    public int getItemViewType(int position) {
        int type = groupingExperts.get(position).type;
        if (type == 1) {
            return TITLE_ITEM_TYPE;
        } else if (type == 2) {
            return NORMAL_ITEM_TYPE;
        } else {
            return type;
        }
    }

    @Override
    public SelectTopicTypeExpertData.GroupingExperts getItem(int position) {
        return groupingExperts.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int type = getItemViewType(position);
        switch (type) {
            case TITLE_ITEM_TYPE:  //标题行
                TextView tvTitle;
                // An expert card carries a holder as its tag, so a recycled card fails the
                // instanceof check and a fresh title layout is inflated instead of miscasting.
                if (convertView == null || convertView.getTag() == null || !(convertView.getTag() instanceof TextView)) {
                    convertView = LayoutInflater.from(mContext).inflate(R.layout.select_expert_title, null);
                    tvTitle = (TextView) convertView.findViewById(R.id.title_text);
                    convertView.setTag(tvTitle);
                    SkinUtil.setTextColor(tvTitle, "gray_2");
                    SkinUtil.injectSkin(convertView);
                } else {
                    tvTitle = (TextView) convertView.getTag();
                }
                // A null entry shows an empty title rather than throwing.
                tvTitle.setText(getItem(position) != null ? getItem(position).bigName : "");
                break;
            case NORMAL_ITEM_TYPE://普通行
                convertView = createNormalItem(position, convertView, parent);
                break;
            default:
                break;
        }
        return convertView;
    }

    private View createNormalItem(int position, View convertView, ViewGroup parent) {
        SelectTopicTypeExpertHolder holder;
        // Casting the tag is sound only because the list view hands back convertViews of the same
        // view type, and expert cards always store a holder.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(com.lanravo.lib_bang.R.layout.bang_item_expert_list, parent, false);
            holder = new SelectTopicTypeExpertHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (SelectTopicTypeExpertHolder) convertView.getTag();
        }
        // Captured by both click listeners below, so each click acts on the expert bound at that
        // moment.
        SelectTopicTypeExpert expertListBean = getItem(position).selectTopicTypeExpert;
        ImageLoaderNew.loadStringRes(holder.ivHeadIcon, expertListBean.face, DefaultImageLoadConfig.optionsPicSmallCircleDefPic(0));
        holder.tvExpertName.setText(expertListBean.name);
        holder.tvExpertType.setText(expertListBean.profession);

        if (StringUtils.isEmpty(expertListBean.hospital)) {
            holder.tvHospital.setVisibility(View.GONE);
        } else {
            holder.tvHospital.setVisibility(View.VISIBLE);
            holder.tvHospital.setText(expertListBean.hospital);
        }

        if (StringUtils.isEmpty(expertListBean.professional)) {
            holder.tvProfessional.setVisibility(View.GONE);
        } else {
            holder.tvProfessional.setVisibility(View.VISIBLE);
            holder.tvProfessional.setText(expertListBean.professional);
        }
        // Reset to the default state first, because the view may be recycled from a row whose
        // button was hidden or whose coin text was shown.
        holder.tvStateBtn.setVisibility(View.VISIBLE);
        holder.tvLadou.setVisibility(View.GONE);
        if (expertListBean.button_type == 1) {//隐藏按钮
            holder.tvStateBtn.setVisibility(View.GONE);
        } else if (expertListBean.button_type == 2) { //免费
            holder.tvLadou.setVisibility(View.VISIBLE);
            holder.tvStateBtn.setText(expertListBean.button_text);
            holder.tvStateBtn.setTextColor(mContext.getResources().getColor(com.lanravo.lib_bang.R.color.DE9C40));
            holder.tvStateBtn.setBackgroundResource(com.lanravo.lib_bang.R.drawable.de9c40_border_r360);
            holder.tvLadou.setText(expertListBean.coin_desc);
            // Draws the coin description struck through next to the free button.
            holder.tvLadou.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        } else if (expertListBean.button_type == 3) {//付费
            holder.tvStateBtn.setText(expertListBean.button_text);
            holder.tvStateBtn.setTextColor(mContext.getResources().getColor(com.lanravo.lib_bang.R.color.red1));
            holder.tvStateBtn.setBackgroundResource(com.lanravo.lib_bang.R.drawable._ff6085_border_r360);
        } else if (expertListBean.button_type == 4) {//灰色置灰
            holder.tvStateBtn.setText(expertListBean.button_text);
            holder.tvStateBtn.setTextColor(mContext.getResources().getColor(com.lanravo.lib_bang.R.color.gray_c));
            holder.tvStateBtn.setBackgroundResource(com.lanravo.lib_bang.R.drawable.ccc_border_r360);
        }

        if (StringUtils.isEmpty(expertListBean.question_count_desc)) {
            holder.tvReplyNum.setVisibility(View.GONE);
        } else {
            holder.tvReplyNum.setVisibility(View.VISIBLE);
            holder.tvReplyNum.setText(expertListBean.question_count_desc);
        }

        // Each click is logged first; a tourist login on an LmbBaseActivity gets the login dialog;
        // otherwise types 2 and 3 continue to a screen, type 4 only shows a toast, and type 1
        // never gets here because its button is hidden.
        holder.tvStateBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BaseTools.collectStringData(mContext, "21270");
                if (AppManagerWrapper.getInstance().getAppManger().isTouristLogin(mContext) && mContext instanceof LmbBaseActivity) {
                    ((LmbBaseActivity) mContext).mLoginDialog.setType(3).showDialog();
                } else {
                    if (expertListBean.button_type == 2 || expertListBean.button_type == 3) {//免费和付费
                        // An empty bid is replaced by a fixed default, and the change stays in the
                        // field for every later click.
                        if (StringUtils.isEmpty(bid)) {
                            bid = "10311";
                        }
                        // In edit mode the expert goes back under result code 101 and the current
                        // activity closes.
                        if (isTopicEdit) {
                            Intent intent = new Intent();
                            intent.putExtra("expert", expertListBean);
                            ((Activity) mContext).setResult(101, intent);
                            ((Activity) mContext).finish();
                        } else if (department == null || StringUtils.isEmpty(department.id)) {
                            AppManagerWrapper.getInstance().getAppManger().startExpertList(mContext, -1, "", "54");
                        } else {
                            // The overload that carries eid and report_type is chosen only when
                            // both are non-null.
                            if (eid != null && report_type != null) {
                                SendTopicExpertActivity.startInstance(mContext, department, bid, eid, report_type, tag, from, expertListBean, tid);
                            } else {
                                SendTopicExpertActivity.startInstance(mContext, department, bid, tag, from, expertListBean, tid);
                            }
                        }
                    } else if (expertListBean.button_type == 4) { //灰色置灰不能点击显示文案
                        // Shows a toast saying today's slots are full and suggesting another
                        // expert.
                        BaseTools.showShortToast(mContext, "今日名额已满，请咨询其他专家");
                    }
                }
            }
        });

        // Tapping anywhere else on the card opens the expert's page, but only when a uid is
        // present.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!StringUtils.isEmpty(expertListBean.uid) && mContext != null) {
                    AppManagerWrapper.getInstance().getAppManger().startExpertIndexActivity(mContext, expertListBean.uid, "-1");
                }
            }
        });
        return convertView;
    }
    
}
