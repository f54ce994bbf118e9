/*
 * Builds and fills the home-feed row for a WeeklyTaskBean column: a header, one overlapping card
 * per task and a finished/total counter. handleView inflates the row or reuses it, keeps the bean
 * on the holder, and calls setData to rebuild the cards. While the row is attached to a window,
 * the holder is registered with CustomDataObservable. When an UPDATE_HOME_WEEKLY event names a
 * task in the current list, update() fetches the task list again and runs setData on the same
 * bean. The bound bean is shared state between the binding path and the event path.
 */
package com.prirerix.home.main.newhome.viewholder;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.prirerix.home.R;
import com.prirerix.home.main.newhome.entitys.ColumnListBean;
import com.prirerix.home.main.newhome.entitys.MoreBean;
import com.prirerix.home.main.newhome.entitys.WeeklyTaskBean;
import com.prirerix.home.main.weeklytask.NewWeeklyTaskActivity;
import com.prirerix.home.main.weeklytask.NewWeeklyTaskDetailActivity;
import com.prirerix.home.utils.StringUtils;
import com.prirerix.home.widget.view.HorizontalScrollMoreView;
import com.lanravo.base.BaseDefine;
import com.lanravo.base.LocalDisplay;
import com.lanravo.base.jsons.LmbRequestResult;
import com.lanravo.base.utils.CustomDataObservable;
import com.lanravo.utils.ToolCollecteData;
import com.lanravo.utils.ToolOthers;
import com.lanravo.utils.ToolSource;

import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * 每周任务
 */
public class WeeklyTaskHolder extends BaseHolder implements CustomDataObservable.CustomObserver {

    /**
     * These views are found once per inflated row and reused on every rebind.
     */
    private LinearLayout llList;
    private TextView tvTypeTitle;
    private TextView tvMore;
    private TextView tvSubhead;
    private HorizontalScrollMoreView hsmv;
    /**
     * This is the last bound bean, and it is null until the first bind with a WeeklyTaskBean;
     * receiveEvent reads it and update() replaces its list in place.
     */
    private WeeklyTaskBean weeklyTaskBean;
    /**
     * The context is taken from the item view so the asynchronous update callback can rebuild the
     * cards.
     */
    private  Context context;
    public WeeklyTaskHolder(View itemView) {
        super(itemView);
        llList = (LinearLayout) itemView.findViewById(R.id.ll_list);
        tvTypeTitle = (TextView) itemView.findViewById(R.id.tv_type_title);
        tvMore = (TextView) itemView.findViewById(R.id.tv_more);
        tvSubhead = (TextView) itemView.findViewById(R.id.tv_subhead);
        hsmv = itemView.findViewById(R.id.hsmv);
        context = itemView.getContext();
    }

    public static View handleView(final LayoutInflater inflater, List<ColumnListBean> listBeans, int position, View view, ViewGroup parent) {
        if(view == null) {
            view  = inflater.inflate(R.layout.preg_home_weekly_task_layout,parent,false);
            final WeeklyTaskHolder weeklyTaskHolder = new WeeklyTaskHolder(view);
            // The listener is added only when the row is inflated, so each view registers once;
            // the holder receives events only between attach and detach.
            view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View v) {
                    CustomDataObservable.getEventManager().registerObserver(weeklyTaskHolder);
                }

                @Override
                public void onViewDetachedFromWindow(View v) {
                    CustomDataObservable.getEventManager().unRegisterObserver(weeklyTaskHolder);
                }
            });
            view.setTag(weeklyTaskHolder);
        }

        if(view.getTag() instanceof WeeklyTaskHolder) {
            WeeklyTaskHolder holder = (WeeklyTaskHolder) view.getTag();
            ColumnListBean bean = listBeans.get(position);
            if(bean instanceof WeeklyTaskBean) {
                // The bean object from listBeans is kept, so a later refresh that changes its list
                // also changes the adapter's copy, since both are the same object.
                holder.weeklyTaskBean = (WeeklyTaskBean) bean;
                holder.tvTypeTitle.setText(holder.weeklyTaskBean.column_name);
                // The link text is set only for a non-empty name, but the click listener below is
                // set on every bind either way.
                if (holder.weeklyTaskBean.more != null && !StringUtils.isEmpty(((MoreBean) holder.weeklyTaskBean.more).name)) {
                    holder.tvMore.setText(((MoreBean) holder.weeklyTaskBean.more).name);
                }
                holder.setData(inflater.getContext(),holder,holder.weeklyTaskBean);
                holder.tvMore.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        NewWeeklyTaskActivity.startActivity(inflater.getContext());
                        ToolCollecteData.collectStringData(inflater.getContext(),"21599","2| | | | ");
                    }
                });
                // Dragging the horizontal scroller past its end opens the same weekly task screen
                // as the "more" link.
                holder.hsmv
                        .setLoadingMoreListener(new HorizontalScrollMoreView.HorizontalLoadingMoreListener() {

                    @Override
                    public void loadingMore() {
                        NewWeeklyTaskActivity.startActivity(inflater.getContext());
                    }
                });
            }
        }
        return view;
    }

    private void setData(final Context context,WeeklyTaskHolder holder,WeeklyTaskBean weeklyTaskBean){
        // If either list level is null, the cards and counter from an earlier bind stay as they
        // were.
        if(weeklyTaskBean.list != null && weeklyTaskBean.list.list != null){
            holder.llList.removeAllViews();
            for (int i = 0;i < weeklyTaskBean.list.list.size();i++){
                final WeeklyTaskBean.ListBeanX.ListBean listBean = weeklyTaskBean.list.list.get(i);
                // Inflating with llList as the parent and attachToRoot false gives
                // LinearLayout.LayoutParams, which the cast below relies on.
                View item = LayoutInflater.from(context).inflate(R.layout.preg_home_weekly_task_list_item,holder.llList,false);
                TextView tv_title = item.findViewById(R.id.tv_title);
                final TextView tv_finish_desc = item.findViewById(R.id.tv_finish_desc);
                ImageView iv_type_tag = item.findViewById(R.id.iv_type_tag);

                tv_title.setText(listBean.title);
                // Any is_finished value other than 1 shows the task as not finished.
                if(listBean.is_finished != 1){
                    tv_finish_desc.setTextColor(context.getResources().getColor(R.color.color_52d0c6));
                    ToolSource.setDrawable2ltrb(context, tv_finish_desc, R.drawable.pp_5700_home_mzrw_wwc, 0, 0, 0);
                    tv_finish_desc.setText("待完成");
                }else {
                    tv_finish_desc.setTextColor(context.getResources().getColor(R.color.gray_cccccc));
                    ToolSource.setDrawable2ltrb(context, tv_finish_desc, R.drawable.pp_5700_home_mzrw_ywc, 0, 0, 0);
                    tv_finish_desc.setText("已完成");
                }

                // A type other than "1", "2" or "3" leaves the tag image's background as the
                // layout set it.
                if("1".equals(listBean.type)){
                    /*粉色*/
                    iv_type_tag.setBackgroundResource(R.drawable.pp_5300_home_pink_icon);
                }else if("2".equals(listBean.type)){
                    /*黄色*/
                    iv_type_tag.setBackgroundResource(R.drawable.pp_5300_home_yellow_icon);
                }else if("3".equals(listBean.type)){
                    /*蓝色*/
                    iv_type_tag.setBackgroundResource(R.drawable.pp_5300_home_blue_icon);
                }
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) item.getLayoutParams();
                // Each card after the first gets a -12dp left margin so it overlaps the one before
                // it, which is -36px at density 3; the first card's margin is reset to 0.
                if(i > 0){
                    layoutParams.setMargins(-LocalDisplay.dp2px(12),0,0,0);
                }else {
                    layoutParams.setMargins(0,0,0,0);
                }

                holder.llList.addView(item);
                item.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Opens the task detail screen with the task id and is_ad turned into a
                        // string, and records a click event.
                        NewWeeklyTaskDetailActivity.startActivity(context,listBean.id, listBean.is_ad+"");
                        /*前往首页周任务*/
                        ToolCollecteData.collectStringData(context,"21589",listBean.id+"| | | | ");
                    }
                });
            }
            // The counter reads finish/total, and the coloured span covers only the finished
            // digits: 3 of 5 gives "3/5" with span [0,1), and 12 of 20 colours [0,2).
            SpannableStringBuilder style=new SpannableStringBuilder( weeklyTaskBean.list.finish_num+"/"+ weeklyTaskBean.list.total_num);
            style.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.color_52d0c6)),0,
                    (""+ weeklyTaskBean.list.finish_num).length(),Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            holder.tvSubhead.setText(style);
        }
    }

    private void update(){
        // Fetches the task list from the host; only a parsed result with ret "0" and data that
        // parses into a list changes anything.
        OkGo.get(BaseDefine.host+"/preg/indexpage/pregNotice").execute(new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {

                LmbRequestResult jsonResult = ToolOthers.getJsonResult(s, JSONObject.class);
                if(jsonResult != null){
                    if("0".equals(jsonResult.ret)){
                        WeeklyTaskBean.ListBeanX listBeanX = WeeklyTaskBean.ListBeanX.paseJsonData((JSONObject) jsonResult.data);

                        if(listBeanX != null){
                            // The list is replaced on the shared bean and the cards are rebuilt in
                            // place, without going through the adapter.
                            weeklyTaskBean.list = listBeanX;
                            setData(context,WeeklyTaskHolder.this,weeklyTaskBean);
                        }

                    }
                }


            }
        });
    }

    @Override
    public void receiveEvent(CustomDataObservable.EventTage eventTag, Object eventData) {

        if(eventTag == CustomDataObservable.EventTage.UPDATE_HOME_WEEKLY){
            // eventData is expected to be the changed task's id as a String; an empty id is
            // ignored.
            String taskId = (String) eventData;

            /*只有当更新的任务在当前列表中时才重新请求*/
            if(StringUtils.isEmpty(taskId)){
                return;
            }
            // Events that arrive before any list is bound are ignored.
            if(weeklyTaskBean == null || weeklyTaskBean.list == null || weeklyTaskBean.list.list == null){
                return;
            }
            // A refresh is requested only when the id matches a task shown in the list, and the
            // loop returns after the first match, so each event sends at most one request.
            for (int i = 0;i<weeklyTaskBean.list.list.size();i++){
                if(taskId.equals(weeklyTaskBean.list.list.get(i).id)){
                    update();
                    return;
                }
            }

        }
    }
}
