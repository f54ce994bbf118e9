/*
 * Binds each TryoutCenterMyTryout to a list row showing image, title, quota, price, status, up to
 * two action buttons, logistics text and report count. Tapping a row opens a detail screen chosen
 * by fromtype. Buttons follow one of two paths: rows with is_new set to 1 take the server's
 * status_list entries through setUiStatus, and other rows derive buttons from status, tid,
 * task_status and btn_title. Opening the report editor stores the row in the static startItemIndex
 * and uses MyTryoutActivity.REQ_EDIT_REPORT_CODE. notifyUpdateTryoutGoodsStatus marks a row as
 * reported and redraws.
 */
package com.lanravo.MaMaHelp.tryout.lib_trycenter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanravo.base.AppManagerWrapper;
import com.lanravo.base.adapter.BaseAdapter;
import com.lanravo.base.utils.AnalyticsEvent;
import com.lanravo.lib_tryoutcenter.R;
import com.lanravo.mallLib.MaMaHelp.base.utils.LmbToast;
import com.lanravo.mallLib.MaMaHelp.base.utils.StringUtils;
import com.lanravo.utils.ToolString;

import java.util.ArrayList;

public class MyTryoutAdapter extends BaseAdapter {
    private ArrayList<TryoutCenterMyTryout> arrayList;
    private LayoutInflater mLayoutInflater;
    private Activity mActivity;
    /**
     * Static, so it is shared by every adapter instance; it is -1 until startReportEditAct records
     * a row index.
     */
    public static int startItemIndex = -1;

    /**
     * Keeps the caller's list reference, so changes the caller makes appear after
     * notifyDataSetChanged.
     */
    public MyTryoutAdapter(ArrayList<TryoutCenterMyTryout> arrayList, Activity activity) {
        this.mLayoutInflater = LayoutInflater.from(activity);
        this.arrayList = arrayList;
        this.mActivity = activity;
    }

    @Override
    public int getCount() {
        // A null list is shown as zero rows.
        if (arrayList == null) {
            return 0;
        }
        return arrayList.size();
    }

    @Override
    public TryoutCenterMyTryout getItem(int position) {
        return arrayList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as its id, so ids are not stable across list changes.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Rows are recycled through the holder kept in the view tag, so each branch below sets or
        // clears the views it uses to avoid showing a previous item's state.
        final TryoutCenterMyTryout tryout = arrayList.get(position);
        MyTryoutViewHolder holder;
        if (convertView == null) {
            convertView = mLayoutInflater.inflate(R.layout.lmall_tryout_center_mytryout_item, parent, false);
            holder = new MyTryoutViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (MyTryoutViewHolder) convertView.getTag();
        }

        // Hides the divider above the first row only.
        holder.viewSplitLine.setVisibility(position == 0 ? View.GONE : View.VISIBLE);
        String imgUrl = tryout.goods_thumb;
        // An empty URL shows the placeholder, so a recycled row does not keep the previous item's
        // image.
        if (!TextUtils.isEmpty(imgUrl)) {
            imageLoader.displayImage(imgUrl, holder.ivIcon);
        } else {
            holder.ivIcon.setImageResource(R.drawable.lmall_goodspicloadinglit);
        }
        String str = tryout.goods_name;
        //标题
        String title = "";
        if (TextUtils.isEmpty(str)) {
            str = "";
        }
        title = str;

        holder.tvTitle.setText(title);
        //名额(申请人数)
        String count = "";
        String apply_count = "";
        if (!TextUtils.isEmpty(tryout.amount)) { //获取总名额，可能为空
            apply_count = tryout.amount;
        }
        // A missing total quota is shown as "0".
        apply_count = TextUtils.isEmpty(apply_count) ? "0" : apply_count;
        // For fromtype "2", the string resource gets {1} set to the quota and {2} to the applicant
        // count; for example amount "10" and an empty apply_nums give 10 and 0. Other types show
        // just the quota, as "名额: 10份".
        if ("2".equals(tryout.fromtype)) { //悦读试用
            if (!TextUtils.isEmpty(tryout.apply_nums)) { //获取总人数，可能为空
                count = tryout.apply_nums;
            }
            count = TextUtils.isEmpty(count) ? "0" : count;
            count = mActivity.getResources().getString(R.string.tryout_center_day_num_text).replace("{1}", apply_count).replace("{2}", count);
            holder.tvApplyNum.setText(count);
        } else {
            count = apply_count;
            holder.tvApplyNum.setText("名额: " + count + "份");
        }
        //价格
        holder.tvPrice.setText(tryout.goods_price_desc);
        // Both buttons start hidden; status_list entry 0 goes to btn2 and entry 1 to btn1, and any
        // later entries are ignored.
        if (tryout.is_new == 1) {//新版按 status_list 显示按钮
            if (tryout.status_list != null && !tryout.status_list.isEmpty()) {
                holder.btn1.setVisibility(View.GONE);
                holder.btn2.setVisibility(View.GONE);
                for (int i = 0; i < tryout.status_list.size(); i++) {
                    final TryoutCenterMyTryout.StatusListBean statusListBean = tryout.status_list.get(i);
                    if (i == 0) {
                        holder.btn2.setVisibility(View.VISIBLE);
                        holder.btn2.setText(statusListBean.btn_text);
                        setUiStatus(holder.btn2, statusListBean, tryout, position);
                    } else if (i == 1) {
                        holder.btn1.setVisibility(View.VISIBLE);
                        holder.btn1.setText(statusListBean.btn_text);
                        setUiStatus(holder.btn1, statusListBean, tryout, position);
                    }
                }
            }
            holder.tvStatus.setText(tryout.status_msg);//状态描述

            // The countdown shares tvOrderCompany with the courier name; the isneedbuy block below
            // can overwrite it when both courier fields are present.
            if (!StringUtils.isEmpty(tryout.count_down_desc)) { //有倒计时则显示倒计时,否则清空
                holder.tvOrderCompany.setText(tryout.count_down_desc);
                holder.tvOrderCompany.setTextColor(Color.parseColor("#FB6471"));
            } else {
                holder.tvOrderCompany.setText("");
            }


        } else {
            holder.btn1.setVisibility(View.GONE);
            holder.btn2.setVisibility(View.GONE);
            // Taken when btn_title is non-empty or status is "14". btn2 becomes visible only when
            // there is no tid, but its text, style and report-editor click are set either way.
            if ((!TextUtils.isEmpty(tryout.btn_title) && "1".equals(tryout.status)) || "14".equals(tryout.status) || !TextUtils.isEmpty(tryout.btn_title)) {
                if (StringUtils.isEmpty(tryout.tid)) {
                    holder.btn2.setVisibility(View.VISIBLE);
                }
                holder.btn2.setText(tryout.btn_title);
                holder.btn2.setBackgroundResource(R.drawable.lmall_tryout_center_button_remind_bg2);
                holder.btn2.setTextColor(mActivity.getResources().getColor(R.color.red_1));
                holder.btn2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startReportEditAct(mActivity, tryout, position);
                    }
                });
            } else {
                holder.btn2.setVisibility(View.GONE);
            }

            // A tid means a report post exists, so btn1 opens it; without one, task_status "0"
            // together with a status other than "2" offers the task button; otherwise btn1 stays
            // hidden.
            if (!StringUtils.isEmpty(tryout.tid)) {
                holder.btn1.setVisibility(View.VISIBLE);
                holder.btn1.setText("查看试用报告");
                holder.btn1.setBackgroundResource(R.drawable.lmall_tryout_center_button_cancel_remind_bg);
                holder.btn1.setTextColor(mActivity.getResources().getColor(R.color.gray_5));
            } else if ("0".equals(tryout.task_status) && !"2".equals(tryout.status)) { //任务状态为0且状态不为2时显示去完成任务
                holder.btn1.setBackgroundResource(R.drawable.lmall_tryout_center_button_remind_bg2);
                holder.btn1.setTextColor(mActivity.getResources().getColor(R.color.red_1));
                holder.btn1.setText("去完成任务");
                holder.btn1.setVisibility(View.VISIBLE);
            } else {
                holder.btn1.setVisibility(View.GONE);
            }

            // The click follows the same tid test as the label: it opens the topic when there is a
            // tid, otherwise the apply-tryout screen for try_id.
            holder.btn1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!StringUtils.isEmpty(tryout.tid)) { //跳转帖子详情
                        AppManagerWrapper.getInstance().getAppManger().startTopicDetail(mActivity, tryout.tid, -1);
                    } else { //内部
                        TryOutGoodsDetailApplyTryOutAct.startThisAct(mActivity, tryout.try_id, "", false);
                    }
                }
            });


            // A null status_msg is shown as empty text; this path always shows the receive icon
            // and hides the logistics row, which isneedbuy below may show again.
            String status = TextUtils.isEmpty(tryout.status_msg) ? "" : tryout.status_msg;
            holder.tvStatus.setText(status);
            holder.ivReceiveIcon.setVisibility(View.VISIBLE);
            holder.llLogisticsParent.setVisibility(View.GONE);
        }


        // A row with isneedbuy "1" shows the logistics row and its own icon. When both courier
        // name and number exist they are shown in gray; when they are missing and there is no
        // countdown, both texts are cleared; when a countdown exists, its text is left in place.
        if ("1".equals(tryout.isneedbuy)) {
            holder.llLogisticsParent.setVisibility(View.VISIBLE);
            holder.ivReceiveIcon.setImageResource(R.drawable.pp_5830_wdsy_mfsy_icon);
            if (!StringUtils.isEmpty(tryout.express) && !StringUtils.isEmpty(tryout.express_num)) {
                holder.tvOrderCompany.setText(tryout.express + ": ");
                holder.tvOrderCompany.setTextColor(Color.parseColor("#999999"));
                holder.tvOrderNum.setText(tryout.express_num);
            } else if (StringUtils.isEmpty(tryout.count_down_desc)) { //无倒计时时清空物流信息
                holder.tvOrderCompany.setText("");
                holder.tvOrderNum.setText("");
            }
            final MyTryoutViewHolder finalHolder = holder;
            // Long-press copies the order number to the clipboard and shows a toast; returning
            // false leaves the long-click unconsumed.
            holder.tvOrderNum.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                @SuppressLint("NewApi")
                public boolean onLongClick(View v) {
                    ClipboardManager clipboardManager = (ClipboardManager) mActivity.getSystemService(Context.CLIPBOARD_SERVICE);
                    clipboardManager.setText(finalHolder.tvOrderNum.getText());
                    LmbToast.makeText(mActivity, "已复制到剪切板", 0).show();
                    return false;
                }
            });
        } else {
            holder.ivReceiveIcon.setImageResource(R.drawable.pp_5830_wdsy_ffsy_icon);
        }

        // A count above zero is wrapped in an orange font tag that replaces {1} in the resource
        // string; for example 3 becomes "<font color='#FD8F43'>3</font>" before Html.fromHtml. A
        // count of zero or less hides the line.
        final long num = tryout.getReportNum();
        if (num > 0) {
            StringBuffer buffer = new StringBuffer("<font color='#FD8F43'>");
            buffer.append(num).append("</font>");
            Resources rs = mActivity.getResources();
            holder.tvReportNum.setText(Html.fromHtml(rs.getString(R.string.tryout_center_mytryout_report_num_text).replace("{1}", buffer.toString())));
            holder.tvReportNum.setVisibility(View.VISIBLE);
        } else {
            holder.tvReportNum.setVisibility(View.GONE);
        }
        // Attached even while hidden; opens the report list with try_id and with fromtype passed
        // as catid.
        holder.tvReportNum.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mActivity, TryoutReportListActivity.class);
                intent.putExtra("try_id", tryout.try_id);
                intent.putExtra("catid", tryout.fromtype);
                mActivity.startActivity(intent);
            }
        });

        // Type "2" opens the apply-detail screen with extra tryId; every other type logs analytics
        // event "3" and opens the grab-detail screen with extra goodsid.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if ("2".equals(tryout.fromtype)) {//2 悦读试用
                    Intent intent = new Intent(mActivity, TryOutGoodsDetailApplyTryOutAct.class);
                    intent.putExtra("tryId", tryout.try_id);
                    mActivity.startActivity(intent);
                } else {
                    AnalyticsEvent.myAppliedAnalyticsEvent(mActivity, "3");//点击试用物品（我的试用）
                    Intent intent = new Intent(mActivity, TryOutGoodsDetailSecondGrabAct.class);
                    intent.putExtra("goodsid", tryout.try_id);
                    mActivity.startActivity(intent);
                }
            }
        });

        return convertView;
    }

    /**
     * Codes 100 and 102–105 show the button, gray for 105 and red for the rest. Clicking 100 or
     * 102 opens the apply-success screen, 105 opens the topic for tid, 103 opens the report
     * editor, and 104 has no action. Code 101 hides the button. Any other code leaves the button
     * as the caller set it.
     */
    private void setUiStatus(final TextView tvbtn, final TryoutCenterMyTryout.StatusListBean statusListBean, final TryoutCenterMyTryout tryout, final int position) {
        switch (statusListBean.status) {
            case 100:
            case 102:
            case 103:
            case 104:
            case 105:
                tvbtn.setVisibility(View.VISIBLE);
                if (statusListBean.status == 105) {
                    tvbtn.setBackgroundResource(R.drawable.lmall_tryout_center_button_cancel_remind_bg);
                    tvbtn.setTextColor(mActivity.getResources().getColor(R.color.gray_5));
                } else {
                    tvbtn.setBackgroundResource(R.drawable.lmall_tryout_center_button_remind_bg2);
                    tvbtn.setTextColor(mActivity.getResources().getColor(R.color.red_1));
                }

                tvbtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (statusListBean.status == 100 || statusListBean.status == 102) {
                            TryCenterApplySuccessActivity.startActivity(mActivity, tryout.try_id);
                        } else if (statusListBean.status == 105) {
                            AppManagerWrapper.getInstance().getAppManger().startTopicDetail(mActivity, tryout.tid, -1);
                        } else if (statusListBean.status == 103) {
                            startReportEditAct(mActivity, tryout, position);
                        }
                    }
                });
                break;
            case 101: //不显示按钮
                tvbtn.setBackgroundResource(R.drawable.lmall_tryout_center_button_cancel_remind_bg);
                tvbtn.setTextColor(mActivity.getResources().getColor(R.color.gray_5));
                tvbtn.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Positions outside the list are ignored. Otherwise the row gets status "16" and the submitted
     * message, and report_nums is raised by one, for example "4" becomes "5" and an empty value
     * becomes "1". A non-numeric report_nums makes Integer.valueOf throw NumberFormatException.
     */
    public void notifyUpdateTryoutGoodsStatus(final int startPosition) {
        if (0 <= startPosition && startPosition < arrayList.size()) {
            TryoutCenterMyTryout order = getItem(startPosition);
            if (null != order) {
                order.status = "16";
                order.status_msg = "试用报告已提交 ";
                if (!ToolString.isEmpty(order.report_nums)) {
                    int num = Integer.valueOf(order.report_nums).intValue();
                    order.report_nums = (num + 1) + "";
                } else {
                    order.report_nums = "1";
                }

                notifyDataSetChanged();
            }
        }
    }

    /**
     * Records the row index in the static startItemIndex before launching. The editor gets the
     * tryout id and fromtype as catid, and its result goes back to the activity passed in, under
     * REQ_EDIT_REPORT_CODE.
     */
    protected void startReportEditAct(Activity activity, TryoutCenterMyTryout tryout, final int index) {
        startItemIndex = index;
        AnalyticsEvent.myAppliedAnalyticsEvent(activity, "5");//点击我要写评测按钮
        Intent intent2 = new Intent(activity, TryoutReportEditActivity.class);
        intent2.putExtra("tryoutid", tryout.try_id);
        intent2.putExtra("catid", tryout.fromtype);

        activity.startActivityForResult(intent2, MyTryoutActivity.REQ_EDIT_REPORT_CODE);
    }

    /**
     * Looks up each row's child views once at inflation, so getView reuses them through the view
     * tag instead of calling findViewById again.
     */
    class MyTryoutViewHolder {
        private ImageView ivIcon;
        private TextView tvTitle;
        private TextView tvPrice;
        private TextView btn1;
        private TextView btn2;
        private TextView tvReportNum;
        private TextView tvApplyNum;
        private TextView tvStatus;
        private ImageView ivReceiveIcon;
        private View viewSplitLine;
        private TextView tvOrderCompany;
        private TextView tvOrderNum;
        private LinearLayout llLogisticsParent;

        public MyTryoutViewHolder(View convertView) {
            tvPrice = (TextView) convertView.findViewById(R.id.tv_price);
            ivIcon = (ImageView) convertView.findViewById(R.id.ivIcon);
            tvTitle = (TextView) convertView.findViewById(R.id.tvTitle);
            tvApplyNum = (TextView) convertView.findViewById(R.id.tvApplyNum);
            tvStatus = (TextView) convertView.findViewById(R.id.tvStatus);
            tvReportNum = (TextView) convertView.findViewById(R.id.tvReportNum);
            btn1 = (TextView) convertView.findViewById(R.id.btn1);
            btn2 = (TextView) convertView.findViewById(R.id.btn2);
            ivReceiveIcon = (ImageView) convertView.findViewById(R.id.ivReceiveIcon);
            viewSplitLine = convertView.findViewById(R.id.view_split_line);
            tvOrderCompany = (TextView) convertView.findViewById(R.id.tv_loginstics_company);
            tvOrderNum = (TextView) convertView.findViewById(R.id.tv_loginstics_order_num);
            llLogisticsParent = (LinearLayout) convertView.findViewById(R.id.ll_logistics_parent);
        }
    }
}
