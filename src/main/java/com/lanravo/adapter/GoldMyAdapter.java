/*
 * List adapter that shows the user's gold tasks, one row per UserTask with its title, coin reward,
 * done/limit progress and a "new" badge. Rows are recycled through a ViewHolder kept in the view's
 * tag. Skin colours are set once when a row is inflated, and the skin manager is applied again on
 * every bind. Tapping a row opens GoldTaskDetailActivity with the task and sends a background GET
 * for that task id.
 */
package com.lanravo.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.lmbang.util.AsyncWeakTask;

import com.lanravo.MaMaHelp.Define;
import com.lanravo.MaMaHelp.GoldTaskDetailActivity;
import com.lanravo.MaMaHelp.R;
import com.lanravo.base.domain.UserTask;
import com.lanravo.skin.SkinManager;
import com.lanravo.skin.SkinUtil;
import com.lanravo.utils.HttpRequest;

import java.util.LinkedHashMap;
import java.util.List;

public class GoldMyAdapter extends BaseAdapter {

	/**
	 * Held by reference and not copied, so callers change rows by editing this list and notifying
	 * the adapter.
	 */
	private List<UserTask> userTasks;
	private Context context;

	public GoldMyAdapter(Context context, List<UserTask> userTasks) {
		this.context = context;
		this.userTasks = userTasks;
	}

	@Override
	public int getCount() {
		return userTasks.size();
	}

	@Override
	public Object getItem(int position) {
		return userTasks.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Position is used as the id, so ids are not stable when the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			// Inflating with a null parent means the layout root's XML layout params are not
			// applied.
			convertView = LayoutInflater.from(context).inflate(R.layout.gold_my_lv_items, null);
			holder = new ViewHolder();
			holder.taskNameTV = (TextView) convertView.findViewById(com.lanravo.lib_adv.R.id.task_name_tv);
			holder.taskScoreTV = (TextView) convertView.findViewById(com.lanravo.lib_adv.R.id.task_score_tv);
			holder.taskNumBtn = (TextView) convertView.findViewById(com.lanravo.lib_adv.R.id.task_num_tv);
			holder.ivNewTaskSign = (ImageView)convertView.findViewById(com.lanravo.lib_adv.R.id.ivNewTaskSign);
			convertView.setTag(holder);
			
			// These skin settings run only on inflation; recycled rows keep them.
			SkinUtil.setImageSrc(holder.ivNewTaskSign, "groupchat_new_function");
			
			SkinUtil.setTextColor(holder.taskNameTV, "gray_2");
			SkinUtil.setTextColor(holder.taskNumBtn, "green_1");
			SkinUtil.setTextColor(convertView.findViewById(com.lanravo.lib_adv.R.id.task_score_tv), "red_1");
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		final UserTask userTask = userTasks.get(position);
		holder.taskNameTV.setText(userTask.title);
		holder.taskScoreTV.setText(userTask.addcoin);
		// Progress text, for example done_num 2 and limit_num 5 gives "2/5".
		holder.taskNumBtn.setText(userTask.done_num + "/" + userTask.limit_num);	
		
		
		// Compared with equals, so done_num must not be null. At 5 and 5 the counter gets the
		// completed background and colours.
		if (userTask.done_num.equals(userTask.limit_num)) {
			SkinUtil.setBackgroudAndColor(holder.taskNumBtn, "tzxq_lou_bj_lmb", "gray_2");
			SkinUtil.setTextColor(holder.taskNumBtn, "green_1");
		}		
		
		// A new_sign of 1 shows the badge and any other value hides it. Both branches set
		// visibility, so a recycled row drops its old state.
		if (userTask.new_sign==1) {
			holder.ivNewTaskSign.setVisibility(View.VISIBLE);
		}else{
			holder.ivNewTaskSign.setVisibility(View.GONE);
		}			

		// A new listener is attached on each bind, capturing this position's task and replacing
		// the recycled row's old one.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, GoldTaskDetailActivity.class);
				intent.putExtra("userTask", userTask);
				context.startActivity(intent);

				// The request is fired after the activity starts, and its response is not used.
				unloadUserTaskInfo(userTask.task_id);
			}
		});
		
		SkinManager.getInstance().injectSkin(convertView);

		return convertView;
	}
	
	
	static class ViewHolder {
		TextView taskNameTV;
		TextView taskScoreTV;
		TextView taskNumBtn;
		ImageView ivNewTaskSign;
	}

	
	
	/**
	 * 去服务器下载信息
	 * @param id
	 */
	private void unloadUserTaskInfo(String id){
		new AsyncWeakTask<String, Void, Void>(){
			@Override
			protected Void doInBackgroundImpl(String... arg0) throws Exception {
				// The task id arrives as the single execute argument.
				String id = arg0[0];
				String url =  Define.host+"/task/profile/detail";
				LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();                                                                  
				params.put("id",id); 
				// Sends a signed GET with id as the only parameter; the returned value is ignored.
				HttpRequest.sendGetRequestWithMd5(context, url, params);
				return null;
			}
			@Override
			protected void onException(Object[] arg0, Exception e) {
				super.onException(arg0, e);
			}
			
		}.execute(id);
	}
	
}
