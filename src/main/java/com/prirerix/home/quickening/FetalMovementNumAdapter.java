/*
 * Binds fetal-movement records, grouped by day, to a ListView. Each day row clears and rebuilds
 * its inner LinearLayout with one child view per record, made by ViewHolderItem. A long press on a
 * record asks for confirmation and passes the record id to OnItemDeleteListener. A record with
 * group info shows join-group and ask-expert buttons, while one with only an ask topic shows a
 * question and answer panel that opens the topic detail. changeData replaces the whole data set.
 */
package com.prirerix.home.quickening;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.request.PostRequest;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.prirerix.home.R;
import com.prirerix.home.utils.PregHomeTools;
import com.prirerix.home.widget.view.DrawableTextView;
import com.lanravo.base.AppManagerWrapper;
import com.lanravo.base.BaseDefine;
import com.lanravo.base.BaseTools;
import com.lanravo.base.LocalDisplay;
import com.lanravo.base.jsons.LmbRequestResult;
import com.lanravo.base.utils.EmojiLoadTools;
import com.lanravo.mallLib.MaMaHelp.base.utils.LmbToast;
import com.lanravo.utils.ToolString;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONObject;

public class FetalMovementNumAdapter extends BaseAdapter {

    private LayoutInflater mInflater = null;
    private Context mContext = null;
    private List<FetalMovementBeanList.FetalMovementNumItem> mList = new ArrayList<>();

    /**
     * Record icons load through these options, which cache in memory and on disk and draw them
     * with rounded corners of radius 360.
     */
    private DisplayImageOptions roundedBlueOptions = new DisplayImageOptions.Builder()
            .cacheInMemory(true).cacheOnDisk(true)
            .displayer(new RoundedBitmapDisplayer(360)).build();

    /**
     * Receives delete requests from the long-press dialog; the adapter does not remove the item
     * itself.
     */
    private OnItemDeleteListener mListener = null;
    public FetalMovementNumAdapter(Context context, OnItemDeleteListener listener){
        mContext = context;
        mInflater = LayoutInflater.from(context);
        mListener = listener;
    }

    /**
     * A null list is ignored and keeps the current rows, while an empty list clears them. Items
     * are copied into the adapter's own list, so later changes to the caller's list do not show
     * until changeData is called again.
     */
    public void changeData(List<FetalMovementBeanList.FetalMovementNumItem> datas){
        if(datas == null){
            return;
        }
        mList.clear();
        mList.addAll(datas);
        notifyDataSetChanged();
    }
    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public FetalMovementBeanList.FetalMovementNumItem getItem(int position) {
        // Positions past the end are clamped to the last index, so with 3 items position 5 returns
        // item 2.
        position = position>=getCount()?getCount()-1:position;
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if(convertView == null){
            // Inflating with a null parent means the row root's layout params come from the
            // ListView when the row is attached.
            convertView = mInflater.inflate(R.layout.fetal_movement_num_item,null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        }else {
            holder = (ViewHolder) convertView.getTag();
        }
        FetalMovementBeanList.FetalMovementNumItem item = getItem(position);
        // An is_today value of 1 shows "今天" ("today") in smaller text in place of the day number.
        // The year label is hidden when empty.
        if(item.is_today==1){
            holder.day.setText("今天");
            holder.day.setTextSize(18);
        }else {
            holder.day.setText(item.day);
            holder.day.setTextSize(26);
        }
        holder.month.setText(item.month);
        holder.year.setText(item.year);
        holder.year.setVisibility(ToolString.isEmpty(item.year)? View.GONE:View.VISIBLE);
        holder.age.setText(item.preg_desc);
        // A recycled row still holds the previous day's record views. Clearing first keeps records
        // from piling up, and child views are inflated again on every bind.
        holder.itemList.removeAllViews();
        for(int i = 0 ;item.list!=null &&i<item.list.size();i++) {
            ViewHolderItem viewHolderItem = new ViewHolderItem(holder.itemList);
            viewHolderItem.showData(item.list.get(i));
            // When the year label is shown, the first record gets a 12dp top margin to separate it
            // from the year.
            if(i == 0 && !ToolString.isEmpty(item.year)) {
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                lp.topMargin = LocalDisplay.dp2px(12);
                holder.itemList.addView(viewHolderItem.itemView, lp);
            }else{
                holder.itemList.addView(viewHolderItem.itemView);
            }

        }
        return convertView;
    }

    private class ViewHolder{
        TextView day;   //日
        TextView age;   //孕周
        TextView month; //月份
        TextView year;  //年份
        LinearLayout itemList; //每一条列表数据

        ViewHolder(View convertView){
            day = (TextView) convertView.findViewById(R.id.fetal_movement_num_item_day);
            age = (TextView) convertView.findViewById(R.id.fetal_movement_num_item_age);
            month = (TextView) convertView.findViewById(R.id.fetal_movement_num_item_month);
            year = (TextView) convertView.findViewById(R.id.fetal_movement_num_item_year);
            itemList = (LinearLayout) convertView.findViewById(R.id.fetal_movement_num_item_list);
        }
    }
    private class ViewHolderItem{
        View itemView;
        ImageView icon; //头像
        TextView num;   //次数
        TextView time;  //时间节点
        View line;      //线
        FrameLayout contentLayout; //主题布局
        LinearLayout topicLayout;
        TextView question;  //问题
        TextView answer;    //回答
        View answerLine;
        LinearLayout groupAndAskLayout;//按钮布局
        TextView group;     //群
        DrawableTextView ask; //咨询专家


        ViewHolderItem(LinearLayout parent){
            // Inflating with the parent but without attaching gives the view LinearLayout params;
            // getView attaches it later.
            itemView = mInflater.inflate(R.layout.fetal_movement_num_item_include, parent, false);
            icon = (ImageView) itemView.findViewById(R.id.fetal_movement_num_item_icon);
            num = (TextView) itemView.findViewById(R.id.fetal_movement_num_item_num);
            time = (TextView) itemView.findViewById(R.id.fetal_movement_num_item_time);
            line = itemView.findViewById(R.id.fetal_movement_num_item_line);
            contentLayout = (FrameLayout) itemView.findViewById(R.id.fetal_movement_num_item_content_layout);
            topicLayout = (LinearLayout) itemView.findViewById(R.id.fetal_movement_num_item_topic_layout);
            question = (TextView) itemView.findViewById(R.id.fetal_movement_num_item_question);
            answer = (TextView) itemView.findViewById(R.id.fetal_movement_num_item_answer);
            answerLine = itemView.findViewById(R.id.fetal_movement_num_item_answer_line);
            groupAndAskLayout = (LinearLayout) itemView.findViewById(R.id.fetal_movement_num_item_ask_layout);
            group = (TextView) itemView.findViewById(R.id.fetal_movement_num_item_group);
            ask = (DrawableTextView) itemView.findViewById(R.id.fetal_movement_num_item_ask);

        }

        /**
         * Wires the long press, icon, status drawable and optional content panel for one record,
         * using the content passed in.
         */
        void showData(final FetalMovementBeanList.FetalMovementNumItemContent content){
            itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // While the main screen reports scrolling, a long press does nothing, so a
                    // drag does not pop up the delete dialog.
                    if(FetalMovementMainAct.IsScrollableLayoutOnScroll){
                        return false;
                    }
                    // The prompt asks whether to delete this record, with confirm and cancel
                    // buttons. Only confirm calls the listener; cancel just closes.
                    PregHomeTools.showConfirmDialog(mContext, "提示", "是否删除此条记录？",
                            "确定", "取消", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // A NumberFormatException from the listener is caught and
                                    // printed so it does not escape the dialog click.
                                    try {
                                        mListener.doDeleteQuickeningData(content.id);
                                    } catch (NumberFormatException e) {
                                        e.printStackTrace();
                                    }

                                }
                            }, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                }
                            });
                    // Returning false in both branches leaves the long press unconsumed.
                    return false;
                }
            });

            num.setText("胎动"+content.count+"次");
            time.setText(content.time);


            ImageLoader.getInstance().displayImage(content.icon,icon,roundedBlueOptions);
            // Status 0 and status 2 each get their own right-side drawable, and every other value
            // falls through to a third one.
            if(content.status==0){
                num.setCompoundDrawablesWithIntrinsicBounds(null, null, mContext.getResources().getDrawable(R.drawable.pp_v5032_td_list_normal), null);
            } else if(2 == content.status){
                num.setCompoundDrawablesWithIntrinsicBounds(null, null, mContext.getResources().getDrawable(R.drawable.pp_v5032_td_list_zhuyi), null);
            }else{
                num.setCompoundDrawablesWithIntrinsicBounds(null, null, mContext.getResources().getDrawable(R.drawable.pp_v5032_td_list_yichang), null);
            }

            // The divider and content panel are shown only if the record has group info or an ask
            // topic. When both exist, group info wins and the ask topic is not shown.
            if(content.ask_topic == null && content.group_info == null){
                line.setVisibility(View.GONE);
                contentLayout.setVisibility(View.GONE);
            }else {
                line.setVisibility(View.VISIBLE);
                contentLayout.setVisibility(View.VISIBLE);

                if(content.group_info != null){
                    groupAndAskLayout.setVisibility(View.VISIBLE);
                    topicLayout.setVisibility(View.GONE);
                    group.setText(content.group_info.group_button);
                    // In this branch topic_word is read for the ask button label alongside
                    // group_info.
                    ask.setText(content.topic_word.button_name);

                    group.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // A have_join_group value of 0 sends a join request with the group id;
                            // any other value opens the group chat directly.
                            if (content.group_info.have_join_group == 0) {
                                PostRequest request = OkGo.post(BaseDefine.group_chat_host + "/user/joinquickening");
                                request.params("gid",content.group_info.group_id, new boolean[0]);
                                request.execute(new StringCallback() {
                                    @Override
                                    public void onSuccess(String s, Call call, Response response) {
                                        LmbRequestResult result = null;
                                        try {
                                            result = BaseTools.getJsonResult(s, JSONObject.class);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                        // A response that cannot be parsed leaves result null and
                                        // is dropped without a toast.
                                        if(result == null){
                                            return;
                                        }

                                        // A ret of "0" broadcasts the reload action and shows the
                                        // server message, or by default a note that the request
                                        // awaits admin approval. Any other ret shows the server
                                        // message or a generic failure text.
                                        if ("0".equals(result.ret)) {//申请审核
                                            Intent resultIntent = new Intent();
                                            resultIntent.setAction("com.prirerix.home.quickening.reload");
                                            mContext.sendBroadcast(resultIntent);
                                            LmbToast.makeText(mContext, result.msg != null ? result.msg : "申请已发送，等待管理员审核通过", Toast.LENGTH_LONG).show();
                                        } else {
                                            LmbToast.makeText(mContext, result.msg != null ? result.msg : "申请失败", Toast.LENGTH_LONG).show();
                                        }
                                    }
                                });
                            } else {
                                AppManagerWrapper.getInstance().getAppManger().startGroupChatActivity(mContext, content.group_info.group_id, "", "preg");
                            }
                        }
                    });

                    ask.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            AppManagerWrapper.getInstance().getAppManger().startExpertList(mContext, -1, "", "54");
                        }
                    });
                }else {
                    groupAndAskLayout.setVisibility(View.GONE);
                    topicLayout.setVisibility(View.VISIBLE);

                    // The question and answer are each shown only when non-empty. Text is trimmed,
                    // rendered with emoji support and marked with a tag drawable. The emoji loader
                    // casts mContext to Activity, so the adapter must be built with an Activity
                    // context.
                    if(!ToolString.isEmpty(content.ask_topic.ask_title)){
                        question.setVisibility(View.VISIBLE);
                        EmojiLoadTools.getInstance((Activity) mContext).setEmojiTextView(question,content.ask_topic.ask_title.trim());
                        ToolString.addTagText(question, R.drawable.pp_v5032_td_list_question_wen);
                    }else {
                        question.setVisibility(View.GONE);
                    }
                    if(!ToolString.isEmpty(content.ask_topic.answer)){
                        answerLine.setVisibility(View.VISIBLE);
                        answer.setVisibility(View.VISIBLE);
                        EmojiLoadTools.getInstance((Activity) mContext).setEmojiTextView(answer,content.ask_topic.answer.trim());
                        ToolString.addTagText(answer, R.drawable.pp_v5032_td_list_question_da);
                    }else {
                        answerLine.setVisibility(View.GONE);
                        answer.setVisibility(View.GONE);
                    }
                    // Tapping the question panel opens the topic given by the record's tid.
                    topicLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            AppManagerWrapper.getInstance().getAppManger().startTopicDetail(mContext, content.tid, 121);
                        }
                    });
                }
            }
        }
    }

    /**
     * Implemented by the owner of the adapter; it receives the id string of the record the user
     * confirmed for deletion.
     */
    interface OnItemDeleteListener {
        void doDeleteQuickeningData(String id);
    }
}
