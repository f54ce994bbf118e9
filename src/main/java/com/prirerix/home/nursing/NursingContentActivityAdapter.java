/*
 * Adapter for a ListView of nursing content modules, where each module's typeid string picks one
 * of six row layouts: knowledge list, advertisement strip, label cloud, sliding topic cards,
 * sliding expert cards, or chat groups. getView inflates or recycles a row whose ViewHolder type
 * matches getItemViewType, then hands the module to a matching set*Data method that fills it. The
 * label row measures itself after layout and, through fields shared by the whole adapter, caps its
 * height at three lines. The label row's "batch" button calls back to the host, which is expected
 * to pass fresh labels to refreshLableData.
 */
package com.prirerix.home.nursing;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.prirerix.home.R;
import com.prirerix.home.main.expert.OnlineExpertActivity;
import com.prirerix.home.nursing.NursingContentBean.NursingAskBtn;
import com.prirerix.home.nursing.NursingContentBean.NursingBaseModuleInfo;
import com.prirerix.home.utils.PregImageOption;
import com.prirerix.home.widget.view.AdvertisementBean;
import com.prirerix.home.widget.view.AdvertisementBean.AdvertisementBeanItem;
import com.prirerix.home.widget.view.WeightAdvertisementView;
import com.lanravo.MaMaHelp.base.ui.WrapContentListView;
import com.lanravo.base.AppManagerWrapper;
import com.lanravo.base.BaseTools;
import com.lanravo.base.LocalDisplay;
import com.lanravo.base.utils.EmojiLoadTools;
import com.lanravo.base.view.RoundAngleImageView;
import com.lanravo.base.widget.ControlLineFlowLayout;

import java.util.List;

/**
 * Holds the shared module list and the label-row height state; every row is rebuilt from scratch
 * on each bind, so recycled rows carry no stale child views.
 */
public class NursingContentActivityAdapter extends BaseAdapter {
	/**
	 * Must equal the number of distinct ITEM_TYPE values (0..5) so ListView keeps a separate
	 * recycle pool per layout and the ViewHolder casts in getView stay valid.
	 */
	private static final int ITEM_TYPE_SIZE=6;
	private static final int ITEM_TYPE1=0;          //知识
	private static final int ITEM_TYPE2=1;          //广告
	private static final int ITEM_TYPE3=2;          //标签
	private static final int ITEM_TYPE4=3;          //话题左右滑动
	private static final int ITEM_TYPE5=4;          //专家
	private static final int ITEM_TYPE6=5;          //妈妈聊

	private Context mContext;
	/**
	 * Held by reference, not copied; refreshLableData writes into this list, so the caller and
	 * adapter see the same modules.
	 */
	private List<NursingBaseModuleInfo> mModule;
	private LayoutInflater mLayoutInflater;
	/**
	 * Pixel height of one label line, computed as flow-layout height divided by its line count;
	 * later multiplied by 3 to fix the label area's height.
	 */
	private int firstHight;// 第一次加载计算的单行高度
	/**
	 * True while the label area is not held at a fixed three-line height; flipped to false when
	 * that height is applied and back to true when it is released.
	 */
	private boolean isFirstLoad=true;
	/**
	 * True until the first layout pass that shows the batch button; only then is firstHight
	 * measured and the button allowed to stay hidden for fewer than three lines.
	 */
	private boolean isFirstLoadInto=true;

	/**
	 * Optional host callback; a null value simply makes the batch button do nothing.
	 */
	private NursingAdapterInterface mNursingAdapterInterface;

	/**
	 * The context is used for inflating, toasts and starting screens, and is cast to Activity for
	 * emoji text in topic cards, so it must be an Activity.
	 */
	public NursingContentActivityAdapter(Context mContext, List<NursingBaseModuleInfo> mModule, NursingAdapterInterface mNursingAdapterInterface) {
		super();
		this.mContext = mContext;
		this.mNursingAdapterInterface = mNursingAdapterInterface;
		this.mLayoutInflater = LayoutInflater.from(mContext);
		this.mModule = mModule;
	}

	@Override
	public int getCount() {
		// A null module list shows an empty list rather than throwing.
		return null != mModule ? mModule.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		// Returns the position, not the module; callers wanting data must read the module list
		// directly.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getViewTypeCount() {
		return ITEM_TYPE_SIZE;
	}

	@Override
	public int getItemViewType(int position) {
		// Maps server typeid strings to layouts; note "2" maps to experts and "4" to labels, so
		// the constant numbering does not follow the typeid numbering.
		String typeid = mModule.get(position).typeid;
		if ("1".equals(typeid)){
			return ITEM_TYPE1;
		}else if ("99".equals(typeid)){
			return ITEM_TYPE2;
		}else if ("2".equals(typeid)){
			return ITEM_TYPE5;
		}else if ("3".equals(typeid)){
			return ITEM_TYPE4;
		}else if ("4".equals(typeid)){
			return ITEM_TYPE3;
		}else if ("5".equals(typeid)){
			return ITEM_TYPE6;
		}
		// Any other typeid falls back to BaseAdapter's default of 0, which is ITEM_TYPE1, so such
		// a module is drawn as a knowledge row.
		return super.getItemViewType(position);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder2 viewHolder2 = null;
		ViewHolder3 viewHolder3 = null;
		ViewHolder4 viewHolder4 = null;
		ViewHolder5 viewHolder5 = null;
		ViewHolder6 viewHolder6 = null;
		ViewHolder1 viewHolder1 = null;
		// The type is computed once and drives all three branches, so inflation, holder lookup and
		// binding always agree on the layout.
		int type = getItemViewType(position);
		// Inflating with a null parent drops the root layout params from the XML; each branch tags
		// the new view with its holder for later reuse.
		if (convertView == null) {
			if (type == ITEM_TYPE1){
				convertView = mLayoutInflater.inflate(R.layout.nursing_content_item_knowledge,null);
				viewHolder1 = new ViewHolder1(convertView);
				convertView.setTag(viewHolder1);
			}else if (type == ITEM_TYPE2){
				convertView = mLayoutInflater.inflate(R.layout.nursing_content_item_adv,null);
				viewHolder2 = new ViewHolder2(convertView);
				convertView.setTag(viewHolder2);
			}else if (type == ITEM_TYPE3){
				convertView = mLayoutInflater.inflate(R.layout.nursing_content_item_label,null);
				viewHolder3 = new ViewHolder3(convertView);
				convertView.setTag(viewHolder3);
			}else if (type == ITEM_TYPE4){
				convertView = mLayoutInflater.inflate(R.layout.nursing_content_item_topic,null);
				viewHolder4 = new ViewHolder4(convertView);
				convertView.setTag(viewHolder4);
			}else if (type == ITEM_TYPE5){
				convertView = mLayoutInflater.inflate(R.layout.nursing_content_item_expert,null);
				viewHolder5 = new ViewHolder5(convertView);
				convertView.setTag(viewHolder5);
			}else if (type == ITEM_TYPE6){
				convertView = mLayoutInflater.inflate(R.layout.nursing_content_item_new_mom_chat,null);
				viewHolder6 = new ViewHolder6(convertView);
				convertView.setTag(viewHolder6);
			}
		}else{
			// ListView only offers a convertView from the same type's pool, so the tag cast here
			// matches the layout inflated for this type.
			if (type == ITEM_TYPE1){
				viewHolder1 = (ViewHolder1) convertView.getTag();
			}else if (type == ITEM_TYPE2){
				viewHolder2 = (ViewHolder2) convertView.getTag();
			}else if (type == ITEM_TYPE3){
				viewHolder3 = (ViewHolder3) convertView.getTag();
			}else if (type == ITEM_TYPE4){
				viewHolder4 = (ViewHolder4) convertView.getTag();
			}else if (type == ITEM_TYPE5){
				viewHolder5 = (ViewHolder5) convertView.getTag();
			}else if (type == ITEM_TYPE6){
				viewHolder6 = (ViewHolder6) convertView.getTag();
			}
		}
		// Only the holder for the current type is non-null, so each setter receives the holder it
		// needs.
		if (type == ITEM_TYPE1){
			setKnowledgeData(viewHolder1,mModule.get(position));
		}else if (type == ITEM_TYPE2){
			setAdvData(viewHolder2,mModule.get(position));
		}else if (type == ITEM_TYPE3){
				setLableData(viewHolder3,mModule.get(position));
		}else if (type == ITEM_TYPE4){
			setTopicLeftRightSlideData(viewHolder4,mModule.get(position));
		}else if (type == ITEM_TYPE5){
			setExpertData(viewHolder5,mModule.get(position));
		}else if (type == ITEM_TYPE6){
			setTopicListData(viewHolder6,mModule.get(position));
		}
		return convertView;
	}


	/**
	 *知识
	 */
	private void setKnowledgeData(ViewHolder1 viewHolder1, final NursingBaseModuleInfo moduleInfo){
		viewHolder1.mNursing_title_item.setTitle(moduleInfo.title);
		// The "more" link opens the full list with category "1" and this module's id, after
		// recording an analytics event.
		viewHolder1.mNursing_more_view.setMoreItemViewOnClickListener(new NursingMoreView.NursingMoreOnClickListener() {
			@Override
			public void moreOnClickListener() {
				BaseTools.collectStringData(mContext, "21362");
				NursingListActivity.startNursingListActivity(mContext, "1",moduleInfo.id);
			}
		});
		// A new inner adapter is built on every bind, so the nested list always reflects this
		// module's current items.
		NursingKnowledgeListAdapter nursingKnowledgeListAdapter = new NursingKnowledgeListAdapter(mContext, moduleInfo.title, moduleInfo.list);
		viewHolder1.mWrap_nursing_knowledge_list_item.setAdapter(nursingKnowledgeListAdapter);
	}

	/**
	 *  标签
	 */
	private void setLableData(final ViewHolder3 myViewHolder3, final NursingBaseModuleInfo info) {
		// Each label chip is 28dp tall, with 10dp spacing to its right and 12dp horizontal padding
		// inside.
		final int itemHeight = LocalDisplay.dp2px(28);
		int margin = LocalDisplay.dp2px(10);
		int leftMargin = LocalDisplay.dp2px(12);
		// Clearing first is required because the flow layout is reused across binds and refreshes;
		// otherwise chips would pile up.
		myViewHolder3.mNursing_lable_flowLayout.removeAllViews();
		myViewHolder3.mNursing_lable_flowLayout.specifyLines(3);
		// Assumes the module's list is non-null; an empty list yields no chips and a zero-line
		// layout.
		int size=info.list.size();
        for (int i=0; i<size; i++) {
			ControlLineFlowLayout.MarginLayoutParams layoutParams = new ControlLineFlowLayout.MarginLayoutParams(ControlLineFlowLayout.MarginLayoutParams.WRAP_CONTENT, itemHeight);
			layoutParams.setMargins(0, 0, margin, 0);
			TextView textView = new TextView(mContext);
			textView.setPadding(leftMargin, 0, leftMargin, 0);
			textView.setTextColor(0xff99a3a2);
			textView.setTextSize(14);
			textView.setGravity(Gravity.CENTER_VERTICAL);
			textView.setLines(1);
			textView.setBackgroundResource(R.drawable.nursing_lable_item_child);
			textView.setText(info.list.get(i).theme_name);
			// Copied into a final local so each chip's click opens the article list for its own
			// label.
			final String content_id=info.list.get(i).content_id;
			textView.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View view)
				{
					NursingLableArticleListActivity.startActivity(mContext,content_id);
					BaseTools.collectStringData(mContext, "21364");
				}
			});
			myViewHolder3.mNursing_lable_flowLayout.addView(textView, layoutParams);
		}
		// Height capping and button visibility can only be decided after the new chips have been
		// laid out, hence the deferred listener.
		preDrawLayout(info.id,myViewHolder3.mNursing_lable_flowLayout, myViewHolder3.mTxt_batch_lable);
	}

	/**
	 * Registers a one-shot layout listener that measures the flow layout, fixes or releases its
	 * three-line height, and wires the batch button.
	 */
	private void preDrawLayout(final String id,final ControlLineFlowLayout mFlowLayout, final TextView mTxtBatchLable) {
		mFlowLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				// removeGlobalOnLayoutListener is the only removal call below API 16; removing
				// first keeps the listener from firing on every later layout, including the one
				// its own setLayoutParams triggers.
				if (Build.VERSION.SDK_INT < 16) {
					mFlowLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
				} else {
					mFlowLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
				}
				// Line height is measured only on the first qualifying pass; for example 5 lines
				// in 300 px give firstHight = 60 using integer division.
				if (isFirstLoadInto && mFlowLayout.getLineNum() >= 3) {
					firstHight = mFlowLayout.getHeight() / mFlowLayout.getLineNum();// 取整数
				}
				// 首次加载不足3行时隐藏换一批按钮
				if (mFlowLayout.getLineNum() < 3 && isFirstLoad && isFirstLoadInto) {
					// A first load with fewer than three lines leaves the flags untouched, so a
					// later bind with three or more lines still measures and shows the button.
					mTxtBatchLable.setVisibility(View.GONE);

				} else {
					// With firstHight = 60 the area becomes full width and 180 px tall, so lines
					// past the third are clipped; isFirstLoad then false prevents reapplying.
					if (isFirstLoad && mFlowLayout.getLineNum() >= 3) {
						mFlowLayout.setLayoutParams(new LinearLayout.LayoutParams(-1, firstHight * 3));// 记住这个3根据需要修改
						isFirstLoad = false;
					} else if (!isFirstLoad && mFlowLayout.getLineNum() < 3) {
						mFlowLayout.setLayoutParams(new LinearLayout.LayoutParams(-1, -2));
						isFirstLoad = true;
					}
					// After this the button stays visible on every later pass, even if a refreshed
					// cloud has fewer than three lines.
					isFirstLoadInto=false;
					mTxtBatchLable.setVisibility(View.VISIBLE);

				}

				// The click is forwarded with the module id; the host is expected to fetch labels
				// and call refreshLableData.
				mTxtBatchLable.setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View view)
					{
						if(mNursingAdapterInterface!=null){
							mNursingAdapterInterface.refreshLable(id);
						}
					}
				});
			}
		});
	}
	/**
	 * Replaces the list of the first typeid "4" module only; if no label module exists the data is
	 * ignored but the list still redraws.
	 */
	public void refreshLableData(NursingLableListBean nursingLableListBean){
		int size=mModule.size();
		for(int i=0;i<size;i++){
			if("4".equals(mModule.get(i).typeid)){
				mModule.get(i).list=nursingLableListBean.list;
				break;
			}
		}
		// Triggers getView again, which rebuilds the chips and re-runs the layout measurement
		// above.
		notifyDataSetChanged();
	}

	/**
	 * 广告
	 */
	private void setAdvData(final ViewHolder2 holder2, final NursingBaseModuleInfo info) {
		// Converts the raw module list into ad items; the count passed on is taken from this
		// parsed list.
		List<AdvertisementBeanItem> dataList = NursingContentBean.paseAdJsonData(info.list);
		holder2.mLin_nursing_adv.setVisibility(View.VISIBLE);
		final WeightAdvertisementView advertisementView = new WeightAdvertisementView(mContext);
		AdvertisementBean advertisementBean = new AdvertisementBean();
		advertisementBean.ad_list = dataList;
		advertisementBean.ad_ext.ad_count = dataList.size();
		advertisementView.setAdData(advertisementBean);
		int width = LocalDisplay.SCREEN_WIDTH_PIXELS;
		// Keeps a 750:200 aspect ratio using integer math, for example a 1080 px screen gives 1080
		// * 200 / 750 = 288 px.
		int adheight = width * 200 / 750;
		advertisementView.setAdvLayoutParams(width, adheight);
		// 设置ListView 子项的大小
		advertisementView.setLayoutParams(new AbsListView.LayoutParams(LocalDisplay.SCREEN_WIDTH_PIXELS, adheight));

		// A fresh ad view is created on each bind, so the container is emptied to keep only one.
		holder2.mLin_nursing_adv.removeAllViews();
		holder2.mLin_nursing_adv.addView(advertisementView);

		// When the ad view reports a change, the whole ad container is hidden; the visibility
		// reset above shows it again on the next bind.
		advertisementView.setChangeListioner(new WeightAdvertisementView.ChangeListioner() {

			@Override
			public void onChange(View advertisementView) {
				holder2.mLin_nursing_adv.setVisibility(View.GONE);
			}
		});
		// Only clicks are recorded as analytics; exposure callbacks are accepted but ignored.
		advertisementView.setAdListener(new WeightAdvertisementView.ADListener() {

			@Override
			public void onclick(View view, int position, String hasClicksUrl, List<String> clicksList) {
				BaseTools.collectStringData(mContext, "21363");
			}
			@Override
			public void onExposure(String hasExposureUrl, int position, List<String> exposureList) {
			}
		});



	}

	/**
	 * 话题左右滑动
	 */
	private void setTopicLeftRightSlideData(ViewHolder4 holder, NursingBaseModuleInfo info) {
	  // Cards are rebuilt on each bind because the holder's container is reused between modules.
	  holder.mLl_item_topic_list.removeAllViews();
    int leftPadding=LocalDisplay.dp2px(10);
	  int padding=LocalDisplay. dp2px(20);
    int size=info.list.size();
	  for(int i=0;i<size;i++){
			View view = mLayoutInflater.inflate(R.layout.nursing_content_item_topic_pic,null);
			RoundAngleImageView iv_item_topic_picture = (RoundAngleImageView) view.findViewById(R.id.iv_item_topic_picture);
			TextView txt_item_topic_title = (TextView) view.findViewById(R.id.txt_item_topic_title);
			TextView txt_item_topic_number_of_people = (TextView) view.findViewById(R.id.txt_item_topic_number_of_people);
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.WRAP_CONTENT,
							LinearLayout.LayoutParams.WRAP_CONTENT);
			// Every card gets a 10dp gap on its right; the first gets a 20dp left edge and the
			// last a 20dp right edge instead, and a single card gets both.
			layoutParams.rightMargin=leftPadding;
			if (i==0){
				layoutParams.leftMargin=padding;
			}
			if (i==info.list.size()-1){
				layoutParams.rightMargin=padding;
			}
			ImageLoader.getInstance().displayImage(info.list.get(i).topic_bg,iv_item_topic_picture, PregImageOption.squareSmallGrayOptions);
			// Casting the context to Activity here throws if the adapter was built with a
			// non-Activity context.
			EmojiLoadTools.getInstance((Activity) mContext).setEmojiTextView(txt_item_topic_title,info.list.get(i).title);
			txt_item_topic_number_of_people.setText(info.list.get(i).floors);
			final String tid = info.list.get(i).id;
			// One-based card position, sent with the click event, for example the third card
			// reports 3.
			final int collIndex=i+1;
			       // 点击
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The position string is followed by a fixed run of separators, and the topic
					// opens by its id with source code 21.
					BaseTools.collectStringData(mContext, "21366",collIndex+"| | | | ");
					AppManagerWrapper.getInstance().getAppManger().startTopicDetail(mContext,tid,21);
				}
			});
			holder.mLl_item_topic_list.addView(view, layoutParams);
	  }
	}

	/**
	 * 专家
	 */
	private void setExpertData(ViewHolder5 holder5, final NursingBaseModuleInfo info) {
		// Expert cards follow the same rebuild-and-margin scheme as the topic cards above.
		holder5.mLl_item_expert_list.removeAllViews();
		int leftPadding=LocalDisplay.dp2px(10);
		int padding=LocalDisplay. dp2px(20);
		int size=info.list.size();
		for(int i=0;i<size;i++){
			View view = mLayoutInflater.inflate(R.layout.nursing_content_item_expert_child,null);
			RelativeLayout rl_expert_layout = (RelativeLayout) view.findViewById(R.id.rl_expert_layout);
			ImageView expert_picture_img = (ImageView) view.findViewById(R.id.expert_picture_img);
			TextView txt_expert_name = (TextView) view.findViewById(R.id.txt_expert_name);
			TextView txt_expert_title = (TextView) view.findViewById(R.id.txt_expert_title);
			TextView txt_put_questions = (TextView) view.findViewById(R.id.txt_put_questions);
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			layoutParams.rightMargin=leftPadding;
			if (i==0){
				layoutParams.leftMargin=padding;
			}
			if (i==info.list.size()-1){
				layoutParams.rightMargin=padding;
			}
			ImageLoader.getInstance().displayImage(info.list.get(i).face,expert_picture_img, PregImageOption.expertFaceOptions);
				txt_expert_name.setText(info.list.get(i).name);
			    txt_expert_title.setText(info.list.get(i).profession);
			    final String expertId=info.list.get(i).uid;
				// The button keeps its layout default text unless the server supplies a non-empty
				// button name.
				if(info.list.get(i).ask_btn!=null&&!TextUtils.isEmpty(info.list.get(i).ask_btn.btn_name)){
					txt_put_questions.setText(info.list.get(i).ask_btn.btn_name);
				}
			// 点击
			txt_put_questions.setOnClickListener(new ExpertOnClickListener(expertId,info.list.get(i).ask_btn));
			// The whole card opens the expert's home page by uid, while the question button is
			// handled separately by ExpertOnClickListener.
			rl_expert_layout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					BaseTools.collectStringData(mContext, "21367");
				  	AppManagerWrapper.getInstance().getAppManger().startExpertIndexActivity(mContext,expertId);
				}
			});
			holder5.mLl_item_expert_list.addView(view, layoutParams);
		}
		// Title and "more" link are set after the cards; the link opens the online expert screen.
		holder5.mNursing_title_expert_item.setTitle(info.title);
		holder5.mNursing_more_expert_view.setMoreArrowImageResource(R.drawable.pp_v5020_confinement_home_more_arrow);
		holder5.mNursing_more_expert_view.setMoreItemViewOnClickListener(new NursingMoreView.NursingMoreOnClickListener() {
			@Override
			public void moreOnClickListener() {
				BaseTools.collectStringData(mContext, "21369");
				OnlineExpertActivity.startActivity(mContext);
			}
		});
	}

	/**
	 * 妈妈聊
	 */
	private void setTopicListData(ViewHolder6 viewHolder6, final NursingBaseModuleInfo moduleInfo){
		viewHolder6.mNursing_title_new_mom_item.setTitle(moduleInfo.title);
		// Only lists of exactly one or two groups show buttons; null, empty or longer lists hide
		// both.
		if (moduleInfo.bang_list != null && moduleInfo.bang_list.size() == 1) {
			viewHolder6.mTxt_go_to_one.setVisibility(View.VISIBLE);
			viewHolder6.mTxt_go_to_two.setVisibility(View.GONE);
			viewHolder6.mTxt_go_to_one.setText(moduleInfo.bang_list.get(0).title);
		} else if (moduleInfo.bang_list != null &&moduleInfo.bang_list.size() == 2) {
			viewHolder6.mTxt_go_to_one.setVisibility(View.VISIBLE);
			viewHolder6.mTxt_go_to_two.setVisibility(View.VISIBLE);
			viewHolder6.mTxt_go_to_one.setText(moduleInfo.bang_list.get(0).title);
			viewHolder6.mTxt_go_to_two.setText(moduleInfo.bang_list.get(1).title);
		} else {
			// Both buttons still get listeners below, but hidden ones cannot be tapped, so the
			// index reads of bang_list only run when those entries exist.
			viewHolder6.mTxt_go_to_one.setVisibility(View.GONE);
			viewHolder6.mTxt_go_to_two.setVisibility(View.GONE);
		}
		// Each button records its one-based slot and opens the group by bid with source "21_33".
		viewHolder6.mTxt_go_to_one.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				BaseTools.collectStringData(mContext, "21371","1| | | | ");
				AppManagerWrapper.getInstance().getAppManger().startBangDetailActivity(mContext,moduleInfo.bang_list.get(0).bid,"21_33");
			}
		});
		viewHolder6.mTxt_go_to_two.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				BaseTools.collectStringData(mContext, "21371","2| | | | ");
				AppManagerWrapper.getInstance().getAppManger().startBangDetailActivity(mContext,moduleInfo.bang_list.get(1).bid,"21_33");
			}
		});


		// The inner list adapter is only set when there are posts; for a null or empty list the
		// recycled row's earlier adapter is left in place.
		if (moduleInfo.list != null && moduleInfo.list.size() > 0) {
			NursingNewMomListAdapter nursingNewMomListAdapter = new NursingNewMomListAdapter(mContext, moduleInfo.list);
			viewHolder6.mWrap_nursing_new_mom_list_item.setAdapter(nursingNewMomListAdapter);
		}
}


    /**
     * Click handler for an expert card's question button, holding that expert's ask-button state.
     */
    private class ExpertOnClickListener implements View.OnClickListener {
		private String uid;
		private NursingAskBtn ask_btn;
		public ExpertOnClickListener(String uid,NursingContentBean.NursingAskBtn ask_btn) {
			this.uid=uid;
			this.ask_btn=ask_btn;
		}

		@Override
		public void onClick(View v) {
			BaseTools.collectStringData(mContext, "21368");
			// Only btn_enable equal to 1 opens the expert list with fixed arguments; a null button
			// or any other value shows a "quota full" toast.
			if(ask_btn!=null&&1==ask_btn.btn_enable){
				AppManagerWrapper.getInstance().getAppManger().startExpertList(mContext,-1,"","54");
			}else{
				Toast.makeText(mContext,"今日提问名额已满,请咨询其他专家。",Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * Holds the knowledge row's views and applies fixed "more" link text, color and arrow once per
	 * inflation, so binds need not repeat them.
	 */
	private class ViewHolder1 {
		private NursingTitleItemView mNursing_title_item;
		private NursingMoreView mNursing_more_view;
		private WrapContentListView mWrap_nursing_knowledge_list_item;
		public ViewHolder1(View convertView) {
				mNursing_title_item= (NursingTitleItemView) convertView.findViewById(R.id.nursing_title_item);
			  mNursing_more_view = (NursingMoreView)convertView.findViewById(R.id.nursing_more_view);
				mWrap_nursing_knowledge_list_item= (WrapContentListView)convertView.findViewById(R.id.wrap_nursing_knowledge_list_item);
				mNursing_more_view.setMoreText("查看更多内容");
				mNursing_more_view.setMoreTextColor(0xff999999);
				mNursing_more_view.setMoreArrowImageResource(R.drawable.pp_v5020_confinement_home_more_arrow);
		}
	}

	// 广告
	private class ViewHolder2 {
		/**
		 * Container that receives a newly built ad view on each bind.
		 */
		private  LinearLayout mLin_nursing_adv;
		public ViewHolder2(View convertView) {
			mLin_nursing_adv= (LinearLayout)convertView.findViewById(R.id.lin_nursing_adv);
		}
	}
	// 标签
	private class ViewHolder3 {
		/**
		 * Flow layout for label chips and the batch button whose visibility preDrawLayout
		 * controls.
		 */
		private ControlLineFlowLayout mNursing_lable_flowLayout;
		private TextView mTxt_batch_lable;
    public ViewHolder3(View convertView) {
			mNursing_lable_flowLayout= (ControlLineFlowLayout)convertView.findViewById(R.id.nursing_lable_flowLayout);
			mTxt_batch_lable=(TextView)convertView.findViewById(R.id.txt_batch_lable);
		}
	}
	// 话题左右滑动
	private class ViewHolder4 {
     	/**
     	 * Horizontal container filled with topic cards on each bind.
     	 */
     	private LinearLayout mLl_item_topic_list;
		public ViewHolder4(View convertView) {
			mLl_item_topic_list= (LinearLayout)convertView.findViewById(R.id.ll_item_topic_list);
		}
	}

	// 专家
	private class ViewHolder5 {
		/**
		 * Expert row views; the "more" text and color are fixed here, while the arrow image is set
		 * on each bind.
		 */
		private NursingTitleItemView mNursing_title_expert_item;
		private LinearLayout mLl_item_expert_list;
		private NursingMoreView mNursing_more_expert_view;
		public ViewHolder5(View convertView) {
			mNursing_title_expert_item= (NursingTitleItemView) convertView.findViewById(R.id.nursing_title_expert_item);
			mLl_item_expert_list= (LinearLayout)convertView.findViewById(R.id.ll_item_expert_list);
			mNursing_more_expert_view = (NursingMoreView)convertView.findViewById(R.id.nursing_more_expert_view);
			mNursing_more_expert_view.setMoreText("全部入驻专家");
			mNursing_more_expert_view.setMoreTextColor(0xff999999);
		}
	}

	// 妈妈聊
	private class ViewHolder6 {
		/**
		 * Chat row views: title, nested post list, and two group shortcut buttons shown by
		 * bang_list size.
		 */
		private NursingTitleItemView mNursing_title_new_mom_item;
		private WrapContentListView mWrap_nursing_new_mom_list_item;
		private TextView mTxt_go_to_one;
		private TextView mTxt_go_to_two;
		public ViewHolder6(View convertView) {
			mWrap_nursing_new_mom_list_item= (WrapContentListView) convertView.findViewById(R.id.wrap_nursing_new_mom_list_item);
		  mNursing_title_new_mom_item = (NursingTitleItemView)convertView.findViewById(R.id.nursing_title_new_mom_item);
			mTxt_go_to_one= (TextView)convertView.findViewById(R.id.txt_go_to_one);
			mTxt_go_to_two= (TextView)convertView.findViewById(R.id.txt_go_to_two);

		}
	}


	/**
	 * Implemented by the host to load a new batch of labels for the given module id and pass the
	 * result to refreshLableData.
	 */
	public interface NursingAdapterInterface{
		void refreshLable(String id);
	}

}
