/*
 * Renders a baby's growth history in a list: one row per PPBabyHistoryRecordBean from the caller's
 * list, plus one extra footer row that opens an evaluation screen. getCount adds the footer only
 * when the list is non-empty, and getItem and getItemViewType both treat position == mList.size()
 * as that footer, so the three must agree on the same list. Each record row fills its height,
 * weight and head-perimeter cells through setShowData, which forwards clicks and long presses to
 * OnItemDeleteListener with the row position and a cell type. A row also shows either a post-topic
 * button or topic thumbnails, a valid or outdated colour state, and an optional course
 * recommendation whose close button hides recommendations on every row through showCourseAdv.
 */
package com.prirerix.home.main.baby.growth;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bratenix.DefaultImageLoadConfig;
import com.bratenix.ImageLoaderNew;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.prirerix.home.R;
import com.prirerix.home.base.PregDefine;
import com.prirerix.home.main.adapter.RecordViewHolder;
import com.prirerix.home.main.bean.PPBabyHistoryRecordBean;
import com.prirerix.home.main.bean.PPBabyHistoryRecordCourseAdvBean;
import com.prirerix.home.main.common.PPMainLauncher;
import com.prirerix.home.main.preg.fetuschange.CourseArticleCollectData;
import com.prirerix.home.utils.PreferenceUtil;
import com.prirerix.home.utils.PregImageOption;
import com.lanravo.MaMaHelp.lib_topic.PublishNormalTopicAct;
import com.lanravo.base.AppManagerWrapper;
import com.lanravo.base.IAppManager;
import com.lanravo.base.adapter.BaseAdapter;
import com.lanravo.mallLib.MaMaHelp.base.utils.StringUtils;
import com.lanravo.utils.ToolCollecteData;
import com.lanravo.utils.ToolString;
import com.lanravo.utils.ToolWidget;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

public class PPBabyGrowthAdapter extends BaseAdapter{

	private Context mContext = null;
	OnItemDeleteListener mListener = null;
	/**
	 * The caller's list is held by reference, so the caller's later edits show here after
	 * notifyDataSetChanged.
	 */
	private List<PPBabyHistoryRecordBean> mList;
	private String mTodayTime = "";
	/**
	 * Starts true; once any row's close button is tapped it turns false, and every row hides its
	 * course container for the rest of this adapter's life.
	 */
	boolean showCourseAdv = true;

	public PPBabyGrowthAdapter(Context context, OnItemDeleteListener mListener, List<PPBabyHistoryRecordBean> list) {
		this.mContext = context;
		this.mListener = mListener;
		mTodayTime = new SimpleDateFormat("yyyy/MM/dd").format(new Date());
		mList = list;
	}

	/**
	 * Positions, stored as strings, whose course impression (event "21571") has already been
	 * reported, so each position reports once until clearCollectFlag empties the set.
	 */
	private List<String> collectFlag = new ArrayList<>();

	/**
	 * Lets the owner reset the impression bookkeeping so that rows report their recommendation
	 * again on their next bind.
	 */
	public void clearCollectFlag() {
		collectFlag.clear();
	}

	@Override
	public int getCount() {
		// Example: 3 records give a count of 4, with positions 0–2 as records and 3 as the footer;
		// a null or empty list gives 0, so the footer never shows alone.
		return mList != null && mList.size() > 0 ? mList.size() + 1 : 0; //底部额外多一项
	}

	@Override
	public PPBabyHistoryRecordBean getItem(int position) {
		// The footer position returns null; getView handles view type 1 before calling getItem, so
		// record rows never receive null here.
		if(mList.size() == position){
			return null;
		}
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("SetTextI18n")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		// With two view types declared in getViewTypeCount, the list recycles footer views only
		// into the footer slot, so the holder cast further down is safe to assume for type 0.
		int type = getItemViewType(position);
		if (type == 1) {
			View v = convertView;
			if (v == null) {
				v = LayoutInflater.from(mContext).inflate(R.layout.pp_baby_growth_main_bottom, null);
				// The click listener is attached only when the footer is inflated; a recycled
				// footer view keeps it.
				v.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						ToolCollecteData.collectStringData(mContext, "21432");
						// Opens the evaluation with the logged-in baby id from preferences, which
						// defaults to an empty string.
						AppManagerWrapper.getInstance().getAppManger().startEvaluationActivity(mContext, PreferenceUtil.getInstance(mContext).getString("loginUser_bbid", ""), 2);
					}
				});
			}
			return v;
		}

		RecordViewHolder holder = null;
		View view = convertView;
		if (view == null) {
			view = LayoutInflater.from(mContext).inflate(R.layout.pp_record_item, null);
			holder = new RecordViewHolder(view, RecordViewHolder.type_baby);
			view.setTag(holder);
		} else {
			holder = (RecordViewHolder) view.getTag();
		}

		// Every visibility is set in both branches because recycled rows carry state from earlier
		// positions; the top line is hidden only on the first row.
		if(position == 0){
			holder.topLine.setVisibility(View.INVISIBLE);
		}else{
			holder.topLine.setVisibility(View.VISIBLE);
		}
		// The last view appears only on the last record (size − 1), not on the footer.
		if(position == mList.size() - 1){
			holder.mLastView.setVisibility(View.VISIBLE);
		}else{
			holder.mLastView.setVisibility(View.GONE);
		}

		final PPBabyHistoryRecordBean baby = getItem(position);
		holder.day.setText(baby.day);
		holder.month.setText(baby.month);
		holder.age.setText(baby.baby_age_desc);
		holder.correct.setText(baby.baby_adjustage_desc);
		// The final argument tells the listener which cell was touched: 0 height, 1 weight, 2 head
		// perimeter.
		setShowData(baby.height, holder.value1, holder.itemLayout1, position, 0);
		setShowData(baby.weight, holder.value2, holder.itemLayout2, position, 1);
		setShowData(baby.head_perimeter, holder.value3, holder.itemLayout3, position, 2);

		addClickReport(holder, baby);

		// A tid that is empty or "0" means no topic is linked, so the row offers the post button
		// instead of pictures.
		if(ToolString.isEmpty(baby.tid) || "0".equals(baby.tid)){
			holder.add.setVisibility(View.VISIBLE);
			holder.picLayout.setVisibility(View.GONE);

			if(baby.post_topic_word != null){
				holder.add.setVisibility(View.VISIBLE);
				holder.add.setText(baby.post_topic_word.button_name);
				holder.add.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						String bid = baby.post_topic_word.bid;
						String topic_title_light = baby.post_topic_word.topic_title_light;
						String topic_title_bold = baby.post_topic_word.topic_title_bold;
						String default_content = baby.post_topic_word.default_content;
						// A missing bid shows a toast and returns before the click is reported or
						// the publish screen opens.
						if(StringUtils.isEmpty(bid)){
							ToolWidget.showShortToast(mContext, "参数错误");
							return;
						}
						ToolCollecteData.collectStringData(mContext, "21430");
						PublishNormalTopicAct.startInstanceGame(mContext, bid, topic_title_bold, topic_title_light, default_content, 112, baby.id, 30);
					}
				});

			}else{
				holder.add.setVisibility(View.GONE);
			}
		}else{
			// All three picture layouts are hidden first, then one is chosen by count: 1 shows
			// pic1, 2 shows pic2 with two images, and 3 or more show pic3 with only the first
			// three images.
			if(baby.pic_list != null && baby.pic_list.size() > 0){
				holder.add.setVisibility(View.GONE);
				holder.picLayout.setVisibility(View.VISIBLE);
				final int picnum = baby.pic_list.size();
				holder.pic1.setVisibility(View.GONE);
				holder.pic2.setVisibility(View.GONE);
				holder.pic3.setVisibility(View.GONE);
				if(1 == picnum){
					holder.pic1.setVisibility(View.VISIBLE);
					ImageLoader.getInstance().displayImage(baby.pic_list.get(0), holder.pic1,PregImageOption.customImageOptions(com.lanravo.lib_earlyedu.R.drawable.sq_loading_midle_preg));
					holder.pic1.setOnClickListener(new ShowTopicDetail(baby.tid));
				}else if(2 == picnum){
					holder.pic2.setVisibility(View.VISIBLE);
					holder.pic2.setOnClickListener(new ShowTopicDetail(baby.tid));
					ImageLoader.getInstance().displayImage(baby.pic_list.get(0), holder.pic21,PregImageOption.customImageOptions(com.lanravo.lib_earlyedu.R.drawable.sq_loading_midle_preg));
					ImageLoader.getInstance().displayImage(baby.pic_list.get(1), holder.pic22,PregImageOption.customImageOptions(com.lanravo.lib_earlyedu.R.drawable.sq_loading_midle_preg));
				}else{
					holder.pic3.setVisibility(View.VISIBLE);
					holder.pic3.setOnClickListener(new ShowTopicDetail(baby.tid));
					ImageLoader.getInstance().displayImage(baby.pic_list.get(0), holder.pic31,PregImageOption.customImageOptions(com.lanravo.lib_earlyedu.R.drawable.sq_loading_midle_preg));
					ImageLoader.getInstance().displayImage(baby.pic_list.get(1), holder.pic32,PregImageOption.customImageOptions(com.lanravo.lib_earlyedu.R.drawable.sq_loading_midle_preg));
					ImageLoader.getInstance().displayImage(baby.pic_list.get(2), holder.pic33,PregImageOption.customImageOptions(com.lanravo.lib_earlyedu.R.drawable.sq_loading_midle_preg));
				}
			}
		}
		
		

		// Only is_effective == 1 counts as valid, shown with the report entry and black text; any
		// other value hides the report, shows the outdated label and greys the text.
		if(1 == baby.is_effective){
			//生效
			holder.reportLayout.setVisibility(View.VISIBLE);
			// The red dot shows for any red_point other than empty or "0"; the report click sets
			// it to "0".
			if(!TextUtils.isEmpty(baby.red_point) && !"0".equals(baby.red_point)){
				holder.reportRed.setVisibility(View.VISIBLE);
			}else{
				holder.reportRed.setVisibility(View.GONE);
			}
			
			holder.outdated.setVisibility(View.GONE);
			holder.age.setTextColor(mContext.getResources().getColor(R.color.black));
			holder.correct.setTextColor(mContext.getResources().getColor(R.color.black));
			holder.value1.setTextColor(mContext.getResources().getColor(R.color.black));
			holder.value2.setTextColor(mContext.getResources().getColor(R.color.black));
			holder.value3.setTextColor(mContext.getResources().getColor(R.color.black));
			holder.title1.setTextColor(mContext.getResources().getColor(R.color.black));
			holder.title2.setTextColor(mContext.getResources().getColor(R.color.black));
			holder.title3.setTextColor(mContext.getResources().getColor(R.color.black));
		}else{
			holder.reportLayout.setVisibility(View.GONE);
			
			holder.outdated.setVisibility(View.VISIBLE);
			holder.age.setTextColor(mContext.getResources().getColor(R.color.text_color_999));
			holder.correct.setTextColor(mContext.getResources().getColor(R.color.text_color_999));
			holder.value1.setTextColor(mContext.getResources().getColor(R.color.text_color_999));
			holder.value2.setTextColor(mContext.getResources().getColor(R.color.text_color_999));
			holder.value3.setTextColor(mContext.getResources().getColor(R.color.text_color_999));
			holder.title1.setTextColor(mContext.getResources().getColor(R.color.text_color_999));
			holder.title2.setTextColor(mContext.getResources().getColor(R.color.text_color_999));
			holder.title3.setTextColor(mContext.getResources().getColor(R.color.text_color_999));
			
		}

		// 课程
		final PPBabyHistoryRecordCourseAdvBean recommend = baby.recommend;
		// Recommendations stay hidden once showCourseAdv is false, even for rows whose bean still
		// carries one.
		if (recommend == null || !showCourseAdv) {
			holder.courseContainer.setVisibility(View.GONE);
		} else {
			holder.courseContainer.setVisibility(View.VISIBLE);
			ImageLoaderNew.loadStringRes(holder.ivCourseImage, recommend.image);
			holder.tvCourseTitle.setText(recommend.name);
			List<PPBabyHistoryRecordCourseAdvBean.User> join_user_list = recommend.join_user_list;
			if (join_user_list == null || join_user_list.isEmpty()) {
				for (ImageView ivAvatar : holder.ivAvatars) {
					ivAvatar.setVisibility(View.GONE);
				}
			} else {
				// Each avatar slot i is shown only if the user list has an entry i; for example,
				// with two users, slots 0 and 1 load faces and any further slots are hidden.
				for (int i = 0; i < holder.ivAvatars.length; i++) {
					if (i >= join_user_list.size()) {
						holder.ivAvatars[i].setVisibility(View.GONE);
					} else {
						holder.ivAvatars[i].setVisibility(View.VISIBLE);
						ImageLoaderNew.loadStringRes(holder.ivAvatars[i], join_user_list.get(i).face, DefaultImageLoadConfig.roundedOptions());
					}
				}
			}
			holder.tvStudyCount.setText(recommend.join_user_counts + "人正在学");
			if (TextUtils.isEmpty(recommend.preview_btn_text)) {
				holder.btnTry.setVisibility(View.GONE);
			} else {
				holder.btnTry.setVisibility(View.VISIBLE);
				holder.btnTry.setText(recommend.preview_btn_text);
			}
			holder.btnCloseCourse.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// The close request is fire-and-forget; the flag flips and the list redraws at
					// once, whatever the server answers.
					requestCloseCourseAdv(recommend.id);
					showCourseAdv = false;
					notifyDataSetChanged();
				}
			});
			// Example: the first bind of position 4 adds "4" and reports; later binds of position
			// 4 find it and skip.
			if (!collectFlag.contains("" + position)) {
				collectFlag.add("" + position);
				// Type 0 reports course_id with kind 1; every other type reports single_course_id
				// with kind 2.
				if (recommend.res_type == 0) {
					ToolCollecteData.collectStringData(mContext, "21571", "29|1|" + recommend.course_id + "| |" + recommend.course_vip_status);
				} else {
					ToolCollecteData.collectStringData(mContext, "21571", "29|2|" + recommend.single_course_id + "| |" + recommend.course_vip_status);
				}
			}
			holder.courseContainer.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					IAppManager appManger = AppManagerWrapper.getInstance().getAppManger();
					Context appContext = v.getContext();
					// Type 0 opens course details, 1 the video player and 2 the music player; any
					// other type navigates nowhere but is still reported below with kind −1.
					if (recommend.res_type == 0) {
						appManger.startCourseDetailsActivity(appContext, recommend.course_id, 29);
					} else if (recommend.res_type == 1) {
						appManger.startCourseVideoPlayMemberActivity(appContext, recommend.course_id, recommend.single_course_id, false, 0, 29);
					} else if (recommend.res_type == 2) {
						appManger.startCourseMusicMemberActivity(appContext, recommend.course_id, recommend.single_course_id, false, 0.0F, 29);
					}
					if (recommend.res_type == 0) {
						CourseArticleCollectData.courseCollectStringData(appContext, 29, 1, recommend.course_id, "", recommend.course_vip_status);
					} else {
						CourseArticleCollectData.courseCollectStringData(appContext, 29, -1, recommend.course_id, "", recommend.course_vip_status);
					}
				}
			});
		}

		return view;
	}

	/**
	 * Sends a GET to PregDefine.host plus the path, with mvc=1 and the recommendation id; the
	 * empty onSuccess means the response is ignored.
	 */
	private void requestCloseCourseAdv(String id) {
		OkGo.get(PregDefine.host+"/course-course/recordUserNotLikeRecommend").params("mvc", "1", new boolean[0]).params("recommend_id", id, new boolean[0])
				.execute(new StringCallback() {
			@Override
			public void onSuccess(String s, Call call, Response response) {
			}
		});
	}

	/**
	 * 为报告按钮添加点击事件
	 * @param holder
	 * @param baby
	 */
	private void addClickReport(RecordViewHolder holder, PPBabyHistoryRecordBean baby) {
		// The bean is stored as the view's tag so the listener reads the record bound at click
		// time rather than a captured variable.
		holder.report.setTag(baby);
		holder.report.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ToolCollecteData.collectStringData(mContext, "21431");
				PPBabyHistoryRecordBean bean = (PPBabyHistoryRecordBean)v.getTag();
				PPMainLauncher.growthAnalysisAct(mContext, bean.id, 1);
				// Clearing red_point on the shared bean and redrawing removes the dot without
				// reloading data.
				bean.red_point = "0";
				notifyDataSetChanged();
			}
		});
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		if (position == mList.size()) {
			return 1;
		} else {
			return 0;
		}
	}

	/**
	 * 设置身高体重数据值，如果有记录显示值，点击进入编辑模式，长按删除；没有记录显示“- -”，点击进入编辑模式，长按无效
	 * @param num
	 * @param tv
	 * @param layout
	 * @param position
	 * @param type
	 */
	private void setShowData(String num, TextView tv, RelativeLayout layout, final int position, final int type) {
		// A value counts as recorded only if it is non-empty and parses above zero, so "0" or
		// "0.0" show "- -" just like an empty value.
		if(!TextUtils.isEmpty(num) && Float.valueOf(num) > 0){
			tv.setTextColor(mContext.getResources().getColor(R.color.text_color_222));
			tv.setText(num);
			// Recorded cells accept a long press to delete and a click to edit, both reported to
			// the listener with the row position and the cell type.
			layout.setOnLongClickListener(new View.OnLongClickListener() {
				
				@Override
				public boolean onLongClick(View v) {
					mListener.onItemDelete(position , type);
					return true;
				}
			});
			
			layout.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					mListener.onItemEdit(position, type);
				}
			});
		}else{
			tv.setTextColor(mContext.getResources().getColor(R.color.text_color_999));
			tv.setText("- -");
			// The long-press listener is replaced rather than removed, because a recycled layout
			// may still hold the delete listener from an earlier bind; returning false leaves the
			// event unconsumed.
			layout.setOnLongClickListener(new View.OnLongClickListener() {

				@Override
				public boolean onLongClick(View v) {
					return false;
				}
			});

			// Empty cells still open the editor, so a missing value can be entered by tapping.
			layout.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					mListener.onItemEdit(position, type);
				}
			});
		}
	}

	/**
	 * position is the record index in the list; type is 0, 1 or 2, matching the cell order used in
	 * getView.
	 */
	public interface OnItemDeleteListener {
		public void  onItemDelete(int position, int type);
		public void onItemEdit(int position, int type);
	}

	/**
	 * One instance per bind is set on whichever picture layout is shown, carrying that row's tid.
	 */
	private class ShowTopicDetail implements View.OnClickListener{
		private String mTid = "";
		
		public ShowTopicDetail(String tid) {
			this.mTid = tid;
		}

		@Override
		public void onClick(View v) {
			// Repeats the tid check from getView so that an empty or "0" tid neither reports nor
			// opens the topic.
			if(!ToolString.isEmpty(mTid) && !"0".equals(mTid)){
				ToolCollecteData.collectStringData(mContext, "21434", mTid + "| | | | ");
				AppManagerWrapper.getInstance().getAppManger().startTopicDetail(mContext, mTid, 79);
			}
			
		}
		
	}
}
