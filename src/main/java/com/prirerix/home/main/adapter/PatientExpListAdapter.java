/*
 * Lists patient experience entries for PatientExpListAct, showing content, author, time, praise
 * count, star rating and avatar. A delete icon appears only on the user's own entries. Clicks on
 * the praise count or delete icon create an ActionPraise that posts the request on a five-thread
 * pool. The reply is handled in ActionPraise's callbacks: they show and hide the shared progress
 * panel, update the row or remove the entry, and broadcast "refresh_hospital". The constructor
 * casts its Activity to PatientExpListAct, so any other activity type throws ClassCastException.
 */
package com.prirerix.home.main.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.prirerix.home.R;
import com.prirerix.home.base.IPregManager;
import com.prirerix.home.base.PregDefine;
import com.prirerix.home.entity.PatienExpListModel;
import com.prirerix.home.main.baby.hospital.PatientExpListAct;
import com.prirerix.home.utils.PregImageOption;
import com.lanravo.base.LmbRequestCallBack;
import com.lanravo.base.LmbRequestRunabel;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONObject;

// 定义就诊经历列表适配器

// ①继承BaseAdapter，并实现getCount()，getItem()，getItemId()，getview()四个方法
public class PatientExpListAdapter extends BaseAdapter {
	private PatientExpListAct context;// 上下文环境
	private ArrayList<PatienExpListModel> mList;// 数据源
	private LayoutInflater mInflater;
	private ImageLoader imageLoader;

	/**
	 * Shared pool of five threads that runs every praise, unpraise and delete request started from
	 * this adapter.
	 */
	public ExecutorService executorService = Executors.newFixedThreadPool(5);

	/**
	 * Progress panel owned by the screen, shown when a request starts and hidden on success or
	 * failure.
	 */
	private LinearLayout progress_ll;

	public PatientExpListAdapter(Activity context,
			ArrayList<PatienExpListModel> mList, LinearLayout progress_ll) {
		this.context = (PatientExpListAct) context;
		this.mList = mList;
		this.progress_ll = progress_ll;
		this.mInflater = LayoutInflater.from(context);
		imageLoader=ImageLoader.getInstance();
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		// The entry is read before the view is created, so a position outside mList throws here.
		final PatienExpListModel pe = mList.get(position);
		PatientExpListViewHolder holder = null;
		// 判断是否重用view
		if (convertView == null) {

			convertView = mInflater.inflate(R.layout.patientexp_list_item_delete, null);

			holder = new PatientExpListViewHolder();

			holder.iv_head = (ImageView) convertView.findViewById(R.id.iv_head);
			holder.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
			holder.rb_tm = (RatingBar) convertView.findViewById(R.id.rb_tm);
			holder.tv_user = (TextView) convertView.findViewById(R.id.tv_user);
			holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
			holder.iv_del = (ImageView) convertView.findViewById(R.id.iv_del);
			holder.tv_pnum = (TextView) convertView.findViewById(R.id.tv_pnum);
			convertView.setTag(holder);
		} else {
			holder = (PatientExpListViewHolder) convertView.getTag();
		}
		if (mList != null) {

			// Only an is_my_experience value of exactly "1" shows the delete icon. INVISIBLE
			// rather than GONE keeps the row layout the same for entries that cannot be deleted.
			if ("1".equals(pe.getIs_my_experience())) {
				holder.iv_del.setVisibility(View.VISIBLE);
				// Listeners are set again on every bind so a recycled row acts on its current
				// entry and position, not the one it was first built for.
				holder.iv_del.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						ActionPraise actionPraise=new ActionPraise(v, pe, position);
						actionPraise.delPraise(pe.getId());
					}
				});
			} else {
				holder.iv_del.setVisibility(View.INVISIBLE);
			}
			
		      // The icon is picked from has_addpraise: "1" shows zan_ok and anything else shows
		      // zan_no. setBounds is needed because setCompoundDrawables draws nothing for a
		      // drawable with no bounds.
		      if ("1".equals(pe.getHas_addpraise())) {
		    	   	        Drawable drawable = context.getResources().getDrawable(R.drawable.zan_ok);
					 drawable.setBounds(0,0,drawable.getMinimumWidth(),drawable.getMinimumHeight());
					     	holder.tv_pnum.setCompoundDrawables(drawable, null, null,null);
			}else{
				Drawable drawable = context.getResources()
						.getDrawable(R.drawable.zan_no);
				drawable.setBounds(0, 0, drawable.getMinimumWidth(),
						drawable.getMinimumHeight());
				holder.tv_pnum.setCompoundDrawables(drawable, null, null, null);
			}
		      
		      holder.tv_pnum.setOnClickListener(new View.OnClickListener() {
				

				@Override
				public void onClick(View v) {
					ActionPraise actionPraise=new ActionPraise(v, pe, position);
					// The flag is read at click time: "0" sends a praise and "1" sends an
					// unpraise, while any other value sends nothing. The callbacks flip the flag
					// only after the server replies.
					if ("0".equals(pe.getHas_addpraise())) {
						actionPraise.addPraise(pe.getId());
					}
					if ("1".equals(pe.getHas_addpraise())) {
						actionPraise.cancelPraise(pe.getId());
					}
				}
			});
			try {
				holder.tv_content.setText(pe.getContent());
				holder.tv_user.setText(pe.getUser_nick());
				holder.tv_time.setText(pe.getDateline());
				holder.tv_pnum.setText(pe.getPraise_num());
				holder.tv_pnum.setText(pe.getPraise_num());
				if (!TextUtils.isEmpty(pe.getUser_face())) {
					imageLoader.displayImage(pe.getUser_face(),
							holder.iv_head, PregImageOption.roundedBlueOptions);
				}

				// 头像
				holder.iv_head.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						IPregManager.launcher().startUserAct(context,pe.getUid());
					}
				});
				
				// good_star_num must parse as a float; null or non-numeric text throws into the
				// empty catch, leaving the rating from the previous binding.
				holder.rb_tm.setRating(Float.parseFloat(pe.getGood_star_num()));
			} catch (Exception e) {

			}
		}
		return convertView;
	}

	/**
	 * Created per click and bound to the clicked view, entry and position; it both starts the
	 * request and receives its callbacks. The TYPE constants tag each request so onSuccess can
	 * route the reply to the matching parser.
	 */
	class ActionPraise implements LmbRequestCallBack {

		private final static int TYPE_1 = 1;// 添加赞
		private final static int TYPE_2 = 2;// 取消赞
		
		private final static int TYPE_10 = 10;// 删除患者经历

		private View view;
		private PatienExpListModel pem;
		private int position;

		public ActionPraise(View view, PatienExpListModel pem, int position) {
			this.view = view;
			this.pem = pem;
			this.position = position;
		}

		@Override
		public void onStart(int requestType) {
			progress_ll.setVisibility(View.VISIBLE);
		}

		@Override
		public void onSuccess(int requestType, String code, Map<String, String> params,
				String result) {
			// Routes on the request type; after that, every success broadcasts "refresh_hospital"
			// whatever the reply's ret value was.
			if (TYPE_1 == requestType) {
				afterAddPraisePost(result);
			}
			if (TYPE_2 == requestType) {
				aftercancelPraise(result);
			}
			if (TYPE_10 == requestType) {
				afterDelPraise(result);
			}
			
			context.sendBroadcast(new Intent("refresh_hospital"));

			progress_ll.setVisibility(View.GONE);
		}

		@Override
		public void onFault(int requestType, String code, String msg) {
			// On failure only the progress panel is hidden; the row and the entry's praise flag
			// stay as they were.
			progress_ll.setVisibility(View.GONE);

		}

		/**
		 * 患者经历，添加赞
		 */
		private void addPraise(String experience_id) {
			// Posts experience_id to the add-praise path under PregDefine.host; the reply arrives
			// in onSuccess tagged TYPE_1.
			String url = PregDefine.host + "/preg/experiencepatient/addpraise";
			LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
			map.put("experience_id", experience_id);
			executorService.execute(new LmbRequestRunabel(context, TYPE_1, url,
					1, map, this));
		}
        
		
		
		
		/**
		 * 对 添加赞后，服务器响应的 json 解析
		 * 
		 * @param json
		 */
		private void afterAddPraisePost(String json) {

			JSONObject jsonObj = null;
			String ret = null;// 成功与否
			String msg = null;// 提示语

			String timestamp = null;
			String data = null;

			String add_score = null;
			String praise_num = null;// 点赞数量

			try {
				// The reply holds ret, msg, timestamp and data, and data is itself a JSON string
				// parsed a second time. getString throws on a missing key, so any field after a
				// missing one stays null.
				jsonObj = new JSONObject(json);
				ret = jsonObj.getString("ret");
				msg = jsonObj.getString("msg");
				timestamp = jsonObj.getString("timestamp");
				data = jsonObj.getString("data");

				JSONObject jsonData = new JSONObject(data);
				add_score = jsonData.getString("add_score");
				praise_num = jsonData.optString("praise_num");

			} catch (Exception e1) {
				e1.printStackTrace();
			}

			// Only ret "0" counts as success. The view is then cast to TextView, which holds
			// because only the praise count's listener starts this request.
			if (null != ret && "0".equals(ret)) {

				TextView tv_pnum = (TextView) view;

				tv_pnum.setText(praise_num);

				Drawable drawable = context.getResources().getDrawable(
						R.drawable.zan_ok);
				drawable.setBounds(0, 0, drawable.getMinimumWidth(),
						drawable.getMinimumHeight());
				tv_pnum.setCompoundDrawables(drawable, null, null, null);

				// Records the praise on the entry so the next click on this row sends an unpraise.
				pem.setHas_addpraise("1");

			} else {
				// On failure a toast shows msg; when msg was never read the concatenation prints
				// "null".
				Toast.makeText(context, "" + msg, Toast.LENGTH_SHORT).show();
			}
		}

		/**
		 * 患者经历，取消赞
		 */
		private void cancelPraise(String experience_id) {
			// Same request shape as addPraise but on the cancel-praise path, tagged TYPE_2.
			String url = PregDefine.host + "/preg/experiencepatient/cancelpraise";
			LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
			map.put("experience_id", experience_id);
			executorService.execute(new LmbRequestRunabel(context, TYPE_2, url,
					1, map, this));
		}
		
		/**
		 * 对 取消赞后，服务器响应的 json 解析
		 * 
		 * @param json
		 */
		private void aftercancelPraise(String json) {

			JSONObject jsonObj = null;
			String ret = null;// 成功与否
			String msg = null;// 提示语

			String timestamp = null;
			String data = null;

			String decrease_score = null;
			String praise_num = null;// 点赞数量

			try {
				jsonObj = new JSONObject(json);
				ret = jsonObj.getString("ret");
				msg = jsonObj.getString("msg");
				timestamp = jsonObj.getString("timestamp");
				data = jsonObj.getString("data");

				JSONObject jsonData = new JSONObject(data);
				decrease_score = jsonData.getString("decrease_score");
				praise_num = jsonData.optString("praise_num");

			} catch (Exception e1) {
				e1.printStackTrace();
			}

			if (null != ret && "0".equals(ret)) {

				TextView tv_pnum = (TextView) view;

				tv_pnum.setText(praise_num);

				Drawable drawable = context.getResources().getDrawable(
						R.drawable.zan_no);
				drawable.setBounds(0, 0, drawable.getMinimumWidth(),
						drawable.getMinimumHeight());
				tv_pnum.setCompoundDrawables(drawable, null, null, null);

				// Resets the flag to "0" so the next click sends a praise again.
				pem.setHas_addpraise("0");

			} else {
				Toast.makeText(context, "" + msg, Toast.LENGTH_SHORT).show();
			}
		}
		
		/**
		 * 患者经历，删除
		 */
		private void delPraise(String experience_id) {
			// Posts the entry id to the delete path tagged TYPE_10; this request starts only from
			// the delete icon.
			String url = PregDefine.host + "/preg/experiencepatient/delpraise";
			LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
			map.put("experience_id", experience_id);
			executorService.execute(new LmbRequestRunabel(context, TYPE_10, url,
					1, map, this));
		}
		
		/**
		 * 对 删除后，服务器响应的 json 解析
		 * 
		 * @param json
		 */
		private void afterDelPraise(String json) {

			JSONObject jsonObj = null;
			String ret = null;// 成功与否
			String msg = null;// 提示语

			String timestamp = null;
			String data = null;

			String decrease_score = null;

			try {
				jsonObj = new JSONObject(json);
				ret = jsonObj.getString("ret");
				msg = jsonObj.getString("msg");
				timestamp = jsonObj.getString("timestamp");
				data = jsonObj.getString("data");

				JSONObject jsonData = new JSONObject(data);
				decrease_score = jsonData.getString("decrease_score");
				
			} catch (Exception e1) {
				e1.printStackTrace();
			}

			if (null != ret && "0".equals(ret)) {
				
				// Removes the entry at the position captured when the click listener was bound,
				// redraws, and then has the activity fetch its data again with the argument "1".
				mList.remove(position);
				notifyDataSetChanged();
				context.getData("1");
				
			} else {
				Toast.makeText(context, "" + msg, Toast.LENGTH_SHORT).show();
			}
		}

	}
	
	
	/**
	 * Holds the row's child views, filled once at inflation and stored as the row's tag.
	 */
	public static class PatientExpListViewHolder {

		ImageView iv_head;
		TextView tv_content;
		RatingBar rb_tm;
		TextView tv_user;
		TextView tv_time;
		ImageView iv_del;
		TextView tv_pnum;
	}

}
