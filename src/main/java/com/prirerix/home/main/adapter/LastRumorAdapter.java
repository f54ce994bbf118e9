/*
 * Backs a list that mixes week header rows with rumor quiz rows. The shared mList holds
 * LastRumor.WeekRumorBean headers and PPFetusMainRumorCurrentBean items, and getItemViewType maps
 * each entry to one of three layouts: unanswered rumors (is_finished 0) get the true/false
 * question row, answered ones get the result row, and anything else gets the week row. Tapping
 * true or false records two analytics strings and calls doRumorChoose, which posts the choice
 * through RumorChooseController. On a successful reply the adapter copies the returned fields into
 * the same list entry, marks it finished so the next getView draws it as a result row, and
 * broadcasts an update through CustomDataObservable. The Context must be a BaseActivity, because
 * the callbacks cast it to show and hide the loading dialog.
 */
package com.prirerix.home.main.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.prirerix.home.R;
import com.prirerix.home.base.BaseActivity;
import com.prirerix.home.main.bean.PPFetusMainRumorCurrentBean;
import com.prirerix.home.main.common.PPMainLauncher;
import com.prirerix.home.main.preg.rumor.LastRumor;
import com.prirerix.home.main.preg.rumor.RumorChooseController;
import com.lanravo.base.jsons.LmbRequestResult;
import com.lanravo.base.utils.CustomDataObservable;
import com.lanravo.base.utils.EmojiLoadTools;
import com.lanravo.utils.ToolCollecteData;
import com.lanravo.utils.ToolOthers;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 最新再辟谣的adapter
 */
public class LastRumorAdapter extends BaseAdapter{

	/**
	 * Holds the caller's list by reference rather than a copy. doRumorChoose changes its entries
	 * in place, so the caller also sees the answered state.
	 */
	private ArrayList<Object> mList;
	private Context mContext;
	/**
	 * These are the view type codes returned by getItemViewType. They must stay in the range 0 to
	 * getViewTypeCount()-1, because ListView indexes its recycled views by them.
	 */
	private final static int ITEM_TYPE_VIEW1 = 0;
	private final static int ITEM_TYPE_VIEW2 = 1;
	private final static int ITEM_TYPE_VIEW3 = 2;
	
	//列表的ID
	private ArrayList<String> mListId;

	/**
	 * Nothing is checked here. A null list makes getCount throw, while a null listId only changes
	 * which event doRumorChoose sends after an answer.
	 */
	public LastRumorAdapter(Context context, ArrayList<Object> list,ArrayList<String> listId){
		this.mList = list;
		this.mListId = listId;
		this.mContext = context;
	}

	@Override
	public int getCount(){
		return mList.size();
	}

	@Override
	public Object getItem(int position){
		return mList.get(position);
	}

	@Override
	public long getItemId(int position){

		// The position doubles as the id, so an item's id changes whenever entries before it are
		// added or removed.
		return position;
	}

	@Override
	public int getViewTypeCount() {
		// Must equal the number of distinct values getItemViewType can return, which is three.
		return 3;
	}
	
	@Override
	public int getItemViewType(int position){
		// The type depends first on the object's class, then on is_finished. A rumor bean with
		// is_finished 0 is a question; any other value, such as the 1 written by doRumorChoose,
		// shows the result layout.
		Object typeValue = mList.get(position);
		if(typeValue instanceof PPFetusMainRumorCurrentBean){
			if(((PPFetusMainRumorCurrentBean) typeValue).is_finished == 0){
				return ITEM_TYPE_VIEW1;
			}else{
				return ITEM_TYPE_VIEW2;
			}
		}else{
			return ITEM_TYPE_VIEW3;
		}
		
	}

	@Override
	public View getView(final int position, View view, ViewGroup viewGroup){
		ViewItemHolder1 mHolder1 = null;
		ViewItemHolder2 mHolder2 = null;
		ViewItemHolder3 mHolder3 = null;
		// ListView only hands back a recycled view of the same view type, so the holder read from
		// the tag always matches the layout inflated in that branch.
		int itemViewType = getItemViewType(position);
		if(itemViewType == ITEM_TYPE_VIEW1){
			if(view == null){
				view = LayoutInflater.from(mContext).inflate(R.layout.pp_last_rumor_list_item, null);
				mHolder1 = new ViewItemHolder1(view);
				view.setTag(mHolder1);
			}else{
				mHolder1 = (ViewItemHolder1) view.getTag();
			}
			final PPFetusMainRumorCurrentBean rumorBean = (PPFetusMainRumorCurrentBean)mList.get(position);

			mHolder1.mTxt_rumor_question_title.setText(rumorBean.title);

			// When is_lock is 1, both answer buttons are hidden and the unlock row shows the tips
			// text. A missing tips value is written as an empty string, so a recycled row does not
			// keep the text of an earlier item.
			if(1 == rumorBean.is_lock){
				mHolder1.mLl_rumor_unlock_week_layout.setVisibility(View.VISIBLE);
				mHolder1.mTxt_rumor_really_btn.setVisibility(View.GONE);
				mHolder1.mTxt_rumor_false_btn.setVisibility(View.GONE);
				if(!TextUtils.isEmpty(rumorBean.tips)){
					mHolder1.mTxt_rumor_unlock_week.setText(rumorBean.tips);
				}else{
					mHolder1.mTxt_rumor_unlock_week.setText("");
				}
			}else{
				mHolder1.mTxt_rumor_really_btn.setVisibility(View.VISIBLE);
				mHolder1.mTxt_rumor_false_btn.setVisibility(View.VISIBLE);
				mHolder1.mLl_rumor_unlock_week_layout.setVisibility(View.GONE);
			}

			// Listeners are set again on every bind, so a recycled row acts on the bean it
			// currently shows. Tapping the unlock row repeats the tips text as a Toast.
			mHolder1.mLl_rumor_unlock_week_layout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v){
					if(!TextUtils.isEmpty(rumorBean.tips)){
						Toast.makeText(mContext, rumorBean.tips, Toast.LENGTH_SHORT).show();
					}
				}
			});

			mHolder1.mTxt_rumor_really_btn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v){
					// Each tap sends two analytics strings. Each string joins the choice 1, the
					// title and the id with pipes; the false button sends 0 in the same place.
					ToolCollecteData.collectStringData(mContext, "21018", "1|"+rumorBean.title+"|"+rumorBean.id+"|2| ");
					ToolCollecteData.collectStringData(mContext, "21592", "1|"+rumorBean.title+"|"+rumorBean.id+"|2| ");
					// Passes the user's choice "1" together with the answer already stored on the
					// bean, plus the position captured for this bind.
					doRumorChoose(rumorBean.id,"1", rumorBean.answer ,position);
				}
			});
			mHolder1.mTxt_rumor_false_btn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v){
					ToolCollecteData.collectStringData(mContext, "21018", "0|"+rumorBean.title+"|"+rumorBean.id+"|2| ");
					ToolCollecteData.collectStringData(mContext, "21592", "0|"+rumorBean.title+"|"+rumorBean.id+"|2| ");
					doRumorChoose(rumorBean.id,"0", rumorBean.answer,position);
				}
			});

			//判断上一个item的类型
			int upLGpositionIndex = position - 1;
			// The divider is hidden directly under a week header and shown under another rumor
			// row. Position 0 has no earlier item, so it skips this check.
			if(upLGpositionIndex >= 0 && upLGpositionIndex < getCount()){
				Object upLGBean = mList.get(upLGpositionIndex);
				if(upLGBean instanceof LastRumor.WeekRumorBean){
					//上一个显示孕周，隐藏分割线
					mHolder1.v_line.setVisibility(View.GONE);
				}else{
					//上一个显示传闻内容，显示分割线
					mHolder1.v_line.setVisibility(View.VISIBLE);
				}
			}
		}else if(itemViewType == ITEM_TYPE_VIEW2){
			if(view == null){
				view = LayoutInflater.from(mContext).inflate(R.layout.pp_last_rumor_list_answer_item, null);
				mHolder2 = new ViewItemHolder2(view);
				view.setTag(mHolder2);
			}else{
				mHolder2 = (ViewItemHolder2) view.getTag();
			}
			final PPFetusMainRumorCurrentBean rumorBean = (PPFetusMainRumorCurrentBean)mList.get(position);

			mHolder2.mTxt_rumor_problem_title.setText(rumorBean.title);
			// The content text is set through the EmojiLoadTools singleton rather than with plain
			// setText.
			EmojiLoadTools.getInstance(mContext).setEmojiTextView(mHolder2.mTxt_rumor_problem_details, rumorBean.content);
			mHolder2.mTxt_result_rumor_msg.setText(rumorBean.answer_desc);
			// The percentage is shown after the label with a percent sign; for example, 62 becomes
			// 答对率62%.
			mHolder2.mTxt_rumor_probability.setText("答对率" + rumorBean.percentage + "%");
			// A do_answer of "1" picks the right face icon, and any other value picks the wrong
			// one. Calling equals on the literal returns false for null instead of throwing.
			if("1".equals(rumorBean.do_answer)){
				mHolder2.mIv_result_rumor_face.setImageResource(R.drawable.pp_5200_yyfsj_right_face);
			}else{
				mHolder2.mIv_result_rumor_face.setImageResource(R.drawable.pp_5200_yyfsj_wrong_face);
			}

			// An answer of "1" shows the truth icon; anything else, including null, shows the
			// rumor icon.
			if("1".equals(rumorBean.answer)){
				mHolder2.mIv_rumor_result_image.setImageResource(R.drawable.pp_5200_yyfsj_truth_icon);
			}else{
				mHolder2.mIv_rumor_result_image.setImageResource(R.drawable.pp_5200_yyfsj_rumour_icon);
			}

			// Tapping an answered row sends two analytics strings keyed by the rumor id and opens
			// the detail screen for that id.
			mHolder2.ll_content_view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v){
					// 统计
					ToolCollecteData.collectStringData(mContext, "21017", rumorBean.id+"|2| | | ");
					ToolCollecteData.collectStringData(mContext, "21593", rumorBean.id+"|2| | | ");
					PPMainLauncher.intentRumorDetailActivity(mContext, rumorBean.id);
				}
			});

			//判断上一个item的类型
			int upLGpositionIndex = position - 1;
			if(upLGpositionIndex >= 0 && upLGpositionIndex < getCount()){
				Object upLGBean = mList.get(upLGpositionIndex);
				if(upLGBean instanceof LastRumor.WeekRumorBean){
					//上一个显示孕周，隐藏分割线
					mHolder2.v_line.setVisibility(View.GONE);
				}else{
					//上一个显示传闻内容，显示分割线
					mHolder2.v_line.setVisibility(View.VISIBLE);
				}
			}
		}else if(itemViewType == ITEM_TYPE_VIEW3){
			if(view == null){
				view = LayoutInflater.from(mContext).inflate(R.layout.pp_last_rumor_list_week_item, null);
				mHolder3 = new ViewItemHolder3(view);
				view.setTag(mHolder3);
			}else{
				mHolder3 = (ViewItemHolder3) view.getTag();
			}

			// Week rows only display week_date and get no listeners.
			LastRumor.WeekRumorBean weekRumorBean = (LastRumor.WeekRumorBean) mList.get(position);

			mHolder3.mTxt_rumor_week_data.setText(weekRumorBean.week_date);
		}

		return view;
	}

	/**
	 * Runs asynchronously through RumorChooseController. onBefore shows the loading dialog, and
	 * onSuccess or onError dismisses it; onAfter does nothing.
	 */
	private void doRumorChoose(String rumorId, final String isTrue, String answer,final int position){
		RumorChooseController.doRumorChoose(rumorId, isTrue, answer,new RumorChooseController.RumorChooseControllerCallBack<String>() {

			@Override
			public void onSuccess(String resultStr){
				((BaseActivity)mContext).dismissLoadingDialog();
				// The reply is parsed into an LmbRequestResult whose data is a JSONObject. Only
				// ret "0" changes anything; any other code leaves the row as a question.
				LmbRequestResult result = ToolOthers.getJsonResult(resultStr, JSONObject.class);
				if("0".equals(result.ret)){
					JSONObject obj = (JSONObject)result.data;
					PPFetusMainRumorCurrentBean resultDataBean = PPFetusMainRumorCurrentBean.paseJsonBean(obj, 0);
					// Reads the entry at the position captured at tap time and updates it only if
					// that entry is still a rumor bean.
					Object objCurrentWeek = mList.get(position);
					if((objCurrentWeek instanceof PPFetusMainRumorCurrentBean)){
						((PPFetusMainRumorCurrentBean) objCurrentWeek).is_finished = 1;
						((PPFetusMainRumorCurrentBean) objCurrentWeek).title = resultDataBean.title;
						((PPFetusMainRumorCurrentBean) objCurrentWeek).content = resultDataBean.content;
						((PPFetusMainRumorCurrentBean) objCurrentWeek).answer_desc = resultDataBean.answer_desc;
						((PPFetusMainRumorCurrentBean) objCurrentWeek).percentage = resultDataBean.percentage;
						((PPFetusMainRumorCurrentBean) objCurrentWeek).answer = resultDataBean.answer;
						((PPFetusMainRumorCurrentBean) objCurrentWeek).do_answer = resultDataBean.do_answer;
						((PPFetusMainRumorCurrentBean) objCurrentWeek).baike_article_id = resultDataBean.baike_article_id;
						((PPFetusMainRumorCurrentBean) objCurrentWeek).week = resultDataBean.week;
						// Refreshes the list after the fields are copied, so getItemViewType now
						// returns the result layout for this row.
						notifyDataSetChanged();
						// With a non-empty id list, UPDATE_RUMOR_DATA is sent with the updated
						// bean only when its id appears in that list, and the loop stops after the
						// first match. With a null or empty list, UPDATE_OPEN_INDEX_RUMOR is sent
						// with no payload.
						if(null != mListId && mListId.size() > 0){
							for(int i = 0; i < mListId.size(); i++){
								String objListId = mListId.get(i);
								PPFetusMainRumorCurrentBean objData = (PPFetusMainRumorCurrentBean) objCurrentWeek;
								if(objData.id.equals(objListId)){
									CustomDataObservable.getEventManager().sendEvent(
											CustomDataObservable.EventTage.UPDATE_RUMOR_DATA, objData);
									break;
								}
							}
						}else{
							CustomDataObservable.getEventManager().sendEvent(CustomDataObservable.EventTage.UPDATE_OPEN_INDEX_RUMOR, null);
						}
					}
				}
			}

			@Override
			public void onBefore(){
				((BaseActivity)mContext).showLoadingDialog();
			}

			@Override
			public void onError(String ex){
				((BaseActivity)mContext).dismissLoadingDialog();
			}

			@Override
			public void onAfter(){

			}
		});

	}

	/**
	 * Caches the question row's views so findViewById runs only when a row is first inflated.
	 */
	private class ViewItemHolder1{

		private TextView mTxt_rumor_question_title;//免费看传闻 标题
		private TextView mTxt_rumor_really_btn;//真
		private TextView mTxt_rumor_false_btn;//假

		private LinearLayout mLl_rumor_unlock_week_layout;//解锁孕周布局
		private TextView mTxt_rumor_unlock_week;//解锁孕周

		private View v_line;

		public ViewItemHolder1(View view){
			mTxt_rumor_question_title = (TextView) view.findViewById(R.id.txt_rumor_question_title);
			mTxt_rumor_really_btn = (TextView) view.findViewById(R.id.txt_rumor_really_btn);
			mTxt_rumor_false_btn = (TextView) view.findViewById(R.id.txt_rumor_false_btn);
			mLl_rumor_unlock_week_layout = (LinearLayout) view.findViewById(R.id.ll_rumor_unlock_week_layout);
			mTxt_rumor_unlock_week = (TextView) view.findViewById(R.id.txt_rumor_unlock_week);
			v_line = view.findViewById(R.id.v_line);
		}

	}

	/**
	 * Holds the views of the answered row; ll_content_view receives the tap that opens the detail
	 * screen.
	 */
	private class ViewItemHolder2{

		private TextView mTxt_rumor_problem_title;//已拆穿传闻 标题
		private TextView mTxt_rumor_problem_details;//已拆穿传闻 描述
		private ImageView mIv_rumor_result_image;//已拆穿传闻 真假图标

		private ImageView mIv_result_rumor_face;//已拆穿传闻 结果图片
		private TextView mTxt_result_rumor_msg;//已拆穿传闻 结果描述
		private TextView mTxt_rumor_probability;//已拆穿传闻 答对率

		private View v_line;
		private LinearLayout ll_content_view;

		public ViewItemHolder2(View view){
			mTxt_rumor_problem_title = (TextView) view.findViewById(R.id.txt_rumor_problem_title);
			mTxt_rumor_problem_details = (TextView) view.findViewById(R.id.txt_rumor_problem_details);
			mIv_rumor_result_image = (ImageView) view.findViewById(R.id.iv_rumor_result_image);

			mIv_result_rumor_face = (ImageView) view.findViewById(R.id.iv_result_rumor_face);
			mTxt_result_rumor_msg = (TextView) view.findViewById(R.id.txt_result_rumor_msg);
			mTxt_rumor_probability = (TextView) view.findViewById(R.id.txt_rumor_probability);
			ll_content_view = (LinearLayout) view.findViewById(R.id.ll_content_view);
			v_line = view.findViewById(R.id.v_line);
		}
	}

	/**
	 * The week header only needs its single date text view.
	 */
	private class ViewItemHolder3{
		private TextView mTxt_rumor_week_data;//孕周 数据

		public ViewItemHolder3(View view){
			mTxt_rumor_week_data = (TextView) view.findViewById(R.id.txt_rumor_week_data);
		}

	}

}
