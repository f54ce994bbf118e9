/*
 * Lists the user's gold tasks below a header that shows the current gold count. The row layout is
 * fixed: position 0 is the header, position 1 a spacer view, and task i sits at position i + 2, so
 * getCount, getItemViewType and getView all rely on that offset. Recycled rows carry a Holder
 * whose filled fields depend on the row type, and the three view types make the list hand each row
 * a view of its own type. Tapping a task opens its detail screen and sends a GET request with the
 * task id in the background; tapping the header opens the gold history screen.
 */
package com.lanravo.mallLib.Mall.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.lmbang.util.AsyncWeakTask;

import com.lanravo.MaMaMall.R;
import com.lanravo.mallLib.MaMaHelp.Define;
import com.lanravo.mallLib.MaMaHelp.base.utils.HttpRequest;
import com.lanravo.mallLib.MaMaHelp.domain.Action;
import com.lanravo.mallLib.MaMaHelp.domain.UserTask;
import com.lanravo.mallLib.MaMaHelp.utils.Tools;
import com.lanravo.mallLib.MaMaMall.mine.GenericActivity;
import com.lanravo.mallLib.MaMaMall.mine.GoldTaskDetailActivity;

import java.util.LinkedHashMap;
import java.util.List;

public class GoldMyAdapter extends BaseAdapter {

	private static final int MY_DOU_TYPE = 1;
	private static final int DIVIDER_TYPE = 0;
	private static final int ITEM_TYPE = 2;
	private static final int TYPE_COUNT = 3;

	private Context mContext;
	private List<UserTask> userTasks;
	private String goldNum;

	/**
	 * mContext is used to start activities without a new-task flag, so it should be an Activity;
	 * userTasks must be non-null because getCount reads its size.
	 */
	public GoldMyAdapter(Context context, List<UserTask> userTasks, String goldNum) {
		mContext = context;
	    if(!"lmbang".equals("lamall")){
		    // Tasks whose but_goto is FRIENDS_INVITE are removed from the list passed in, so the
		    // caller's own list is shortened too.
		    if(userTasks != null && userTasks.size() != 0){
			    for(int i=0;i<userTasks.size();i++){
			    	if("FRIENDS_INVITE".equals(userTasks.get(i).but_goto)){
					    userTasks.remove(i);	
			    	}
			    }
			}
	    }
		this.userTasks = userTasks;
		this.goldNum = goldNum;
	}

	@Override
	public int getCount() {
		// Two extra rows for the header and the spacer, e.g. 4 tasks give 6 rows.
		return userTasks.size() + 2;
	}

	@Override
	public Object getItem(int position) {
		// No row has an item object; getView reads userTasks directly.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public static int getTypeCount() {
		return TYPE_COUNT;
	}

	@Override
	public int getViewTypeCount() {
		return TYPE_COUNT;
	}

	// position 0 is the bean header, 1 a divider, the tasks follow
	@Override
	public int getItemViewType(int position) {
		if (position == 1)
			return DIVIDER_TYPE;
		else if (position == 0)
			return MY_DOU_TYPE;
		else
			return ITEM_TYPE;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		int type = getItemViewType(position);
		Holder holder;
		// A holder is created only for a new view; the spacer row stores an empty holder, and only
		// the fields for the row's own type are filled.
		if (convertView == null) {
			holder = new Holder();
			switch (type) {
			case DIVIDER_TYPE:
				convertView = new View(mContext);
				// The spacer is a plain 10 dp high view built in code with no layout file.
				convertView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, Tools.dip2px(mContext,
						10)));
				break;
			case MY_DOU_TYPE:
				convertView = LayoutInflater.from(mContext).inflate(R.layout.lmall_gold_my_item, null);
				holder.taskScoreTV = (TextView) convertView.findViewById(R.id.task_score_tv);
				break;
			case ITEM_TYPE:
				convertView = LayoutInflater.from(mContext).inflate(R.layout.lmall_gold_my_lv_items, null);
				holder.taskNameTV = (TextView) convertView.findViewById(R.id.task_name_tv);
				holder.taskNumBtn = (TextView) convertView.findViewById(R.id.task_num_tv);
				holder.ivNewTaskSign = (ImageView) convertView.findViewById(R.id.ivNewTaskSign);
				break;
			}
			convertView.setTag(holder);
		} else
			holder = (Holder) convertView.getTag();
		if (type == ITEM_TYPE) {
			// The item divider is hidden on the last row only, e.g. at position 5 when there are 4
			// tasks.
			convertView.findViewById(R.id.divider).setVisibility(position == getCount() - 1 ? View.GONE : View.VISIBLE);
			final UserTask userTask = userTasks.get(position - 2);
			boolean isEnable = false;
			try {
				// A task is enabled while done_num is below limit_num; if either field is not an
				// integer the exception is logged and the task counts as not enabled.
				if (Integer.parseInt(userTask.done_num) < Integer.parseInt(userTask.limit_num)) {
					isEnable = true;
				}else{
					isEnable = false;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			// title must be non-null. Three specific titles get their own label with addcoin
			// inserted in a highlighted color; the first and third show a button text chosen by
			// isEnable, the second shows done/limit progress.
			if(userTask.title.equals("\u6bcf\u65e5\u7b7e\u5230")){
				String html_str1 = "\u6bcf\u65e5\u7b7e\u5230\u9886<font color=\'#fc6496\'>"+userTask.addcoin+"</font>\u8fa3\u8c46";
				Spanned titleSpan = Html.fromHtml(html_str1);
				holder.taskNameTV.setText(titleSpan);
				holder.taskNumBtn.setText(isEnable ? "\u53bb\u7b7e\u5230" : "\u5df2\u7b7e\u5230");
			}else if(userTask.title.equals("\u5546\u54c1\u9996\u8d2d\u9001\u8fa3\u8c46")){
				String html_str1 = "\u5546\u54c1\u9996\u8d2d\u9001<font color=\'#fc6496\'>"+userTask.addcoin+"</font>\u8fa3\u8c46";
				Spanned titleSpan = Html.fromHtml(html_str1);
				holder.taskNameTV.setText(titleSpan);
				holder.taskNumBtn.setText(userTask.done_num + "/" + userTask.limit_num);
			}else if(userTask.title.equals("\u6652\u5355\u8bc4\u4ef7\u9001\u8fa3\u8c46")){
				String html_str1 = "\u6652\u5355\u8bc4\u4ef7\u9001<font color=\'#fc6496\'>"+userTask.addcoin+"</font>\u8fa3\u8c46";
				Spanned titleSpan = Html.fromHtml(html_str1);
				holder.taskNameTV.setText(titleSpan);
				holder.taskNumBtn.setText(isEnable ? "\u53bb\u6652\u5355" : "\u5df2\u9886\u53d6");
			}else{
				String title = userTask.title;
				// Any other title gets the highlighted addcoin suffix only when addcoin is not
				// blank, and always shows progress as done/limit, e.g. 1/3.
				if(userTask.addcoin !=null && !userTask.addcoin.trim().equals("")){
					String html_str1 = title+"<font color=\'#fc6496\'>"+userTask.addcoin+"</font>\u8fa3\u8c46";
					Spanned titleSpan = Html.fromHtml(html_str1);
					holder.taskNameTV.setText(titleSpan);
				}else{
					holder.taskNameTV.setText(title);
				}
				holder.taskNumBtn.setText(userTask.done_num + "/" + userTask.limit_num);
			}
			// The counts are compared as strings, not numbers, so "3" matches "3" but "03" does
			// not; a matched task's count gets a white background and the task number color.
			if(userTask.done_num.equals(userTask.limit_num)){
				holder.taskNumBtn.setBackgroundColor(mContext.getResources().getColor(R.color.lmall_white));
				holder.taskNumBtn.setTextColor(mContext.getResources().getColor(R.color.lmall_gold_task_num_color));
			}
			if (userTask.new_sign == 1) {
				holder.ivNewTaskSign.setVisibility(View.VISIBLE);
			} else {
				holder.ivNewTaskSign.setVisibility(View.GONE);
			}
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					Intent intent = new Intent(mContext, GoldTaskDetailActivity.class);
					// The whole UserTask travels as an extra; the background request below starts
					// right after the detail screen is launched and is not awaited.
					intent.putExtra("userTask", userTask);
					mContext.startActivity(intent);
					unloadUserTaskInfo(userTask.task_id);
				}
			});

		} else if (type == MY_DOU_TYPE) {
			// A null, blank or literal "null" gold count is shown as 0.
			holder.taskScoreTV.setText(goldNum == null || goldNum.trim().equals("") || goldNum.equals("null") ? "0"
					: goldNum);
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					Intent intent = new Intent(mContext, GenericActivity.class);
					Action action = new Action();
					action.type = "SpicyBeansDetail";
					// The Action carries the SpicyBeansDetail type, and a title string is passed
					// as a second extra.
					intent.putExtra("android.intent.extra.ACTION", action);
					intent.putExtra("android.intent.extra.TITLE_NAME", "\u8fa3\u8c46\u660e\u7ec6");
					mContext.startActivity(intent);
				}
			});
		}
		return convertView;
	}

	/**
	 * Sends a GET request with the task id to the task detail path on Define.host through
	 * sendGetRequestWithMd5, off the main thread; the response is discarded and failures go to the
	 * base task's exception handling.
	 */
	private void unloadUserTaskInfo(final String id) {
		new AsyncWeakTask<String, Void, Void>() {

			@Override
			protected Void doInBackgroundImpl(String... arg0) throws Exception {
				String id = arg0[0];
				String url = Define.host + "/task/profile/detail";
				LinkedHashMap<String,String> param = new LinkedHashMap<String,String>();
				param.put("id", id);
				HttpRequest.sendGetRequestWithMd5(null, url, param);
				return null;
			}

			@Override
			protected void onException(Object[] objs, Exception e) {
				super.onException(objs, e);
			}
		}.execute(id);
	}

	/**
	 * Holds one row's views: the header fills only taskScoreTV, task rows fill the other three,
	 * and the spacer fills none.
	 */
	static class Holder {
		TextView taskScoreTV;
		TextView taskNameTV;
		TextView taskNumBtn;
		ImageView ivNewTaskSign;
	}
}
