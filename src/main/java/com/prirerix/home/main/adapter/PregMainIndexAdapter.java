/*
 * Builds the home-screen feed as a ListView adapter. changeData or addMoreHotData store a
 * PPFetusMainBean, and initPregList turns it into mainDataList, a list holding one view-type code
 * per row. getView maps each code back to a holder view bound to the matching part of the bean.
 * preg_info.bbtype picks between the pregnant ordering (pergStatusList) and the baby ordering
 * (bbStatusList). Hot-topic and special-subject rows find their bean entry by subtracting
 * hotTopicPosition or special_subject_position, which the list builders record as they append
 * rows. Hot-topic item views call back into notifyDataOnFollow, and a task-list view can ask an
 * outside ListViewSeletionListener to scroll to a section.
 */
package com.prirerix.home.main.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.prirerix.home.main.bean.MainHotTopicBean;
import com.prirerix.home.main.bean.PPFetusMainBean;
import com.prirerix.home.main.bean.PPFetusMainSpecialSubjectBean;
import com.prirerix.home.main.holderview.AdHolderView;
import com.prirerix.home.main.holderview.ArticalHolderView;
import com.prirerix.home.main.holderview.AssistedFoodHolderView;
import com.prirerix.home.main.holderview.BabyHolderView;
import com.prirerix.home.main.holderview.ConfinementHolderView;
import com.prirerix.home.main.holderview.ExpertCourseHolderView;
import com.prirerix.home.main.holderview.ExpertGroupHolderView;
import com.prirerix.home.main.holderview.FetusHolderView;
import com.prirerix.home.main.holderview.GeneralHolderView;
import com.prirerix.home.main.holderview.GrowUpCenterHolderView;
import com.prirerix.home.main.holderview.HomeToolsHolderView;
import com.prirerix.home.main.holderview.MMSuperMarketHolderView;
import com.prirerix.home.main.holderview.MchInfoHolderView;
import com.prirerix.home.main.holderview.MotherToolHolderView;
import com.prirerix.home.main.holderview.MusicHolderView;
import com.prirerix.home.main.holderview.PregMainTopicHolderAdvItem;
import com.prirerix.home.main.holderview.PregMainTopicHolderCourseItem;
import com.prirerix.home.main.holderview.PregMainTopicHolderHeadLineBigPicItem;
import com.prirerix.home.main.holderview.PregMainTopicHolderHotTopicItem;
import com.prirerix.home.main.holderview.PregMainTopicHolderOldTopicItem;
import com.prirerix.home.main.holderview.PregMainTopicHolderProbablyLikeItem;
import com.prirerix.home.main.holderview.PregMainTopicHolderSeeMoreTopicItem;
import com.prirerix.home.main.holderview.PregMainTopicHoldertTitleTopicItem;
import com.prirerix.home.main.holderview.RumorHolderView;
import com.prirerix.home.main.holderview.ShakeHolderView;
import com.prirerix.home.main.holderview.TodayTaskListHolderView;
import com.prirerix.home.main.holderview.VideoHolderView;
import com.prirerix.home.main.holderview.WeekTaskHolderView;
import com.prirerix.home.main.hospital.DataController;
import com.lanravo.base.AppManagerWrapper;
import com.lanravo.base.BaseDefine;
import com.lanravo.base.adapter.BaseAdapter;
import com.lanravo.mallLib.MaMaHelp.base.utils.StringUtils;
import com.lanravo.utils.ToolCollecteData;

import java.util.ArrayList;

/**
 * Implements the hot-topic item callback so that a follow change made inside a topic row is
 * written back into the bean held here.
 */
public class PregMainIndexAdapter extends BaseAdapter implements PregMainTopicHolderHotTopicItem.PregMainTopicHolderHotTopInterface {
	
	/**
	 * Returned by getViewTypeCount; the ListView needs every getItemViewType result to be below
	 * this count, and every code below lies in 0 to 29, so a new code must stay under 30 or this
	 * value must grow.
	 */
	private final int ITEM_TOTAL= 30;//listview 总的itemType行数

	/**
	 * Row-type codes; these integers are what mainDataList stores and getItemViewType returns, so
	 * each must be unique and smaller than ITEM_TOTAL.
	 */
	private final int ITEM_PREGBABY_TYPE = 0;
	private final int ITEM_TASK_LIST_TYPE = 1;
	private final int ITEM_BABYINFO_TYPE = 2;
	private final int ITEM_MOTHERINFO_TYPE = 3;
	private final int ITEM_AD_TYPE = 4;
	private final int ITEM_WEEKTASK_TYPE = 5;
	private final int ITEM_MUSIC_TYPE = 6;
	private final int ITEM_RUMOR_TYPE = 8;
	private final int ITEM_EXPTER_GROUP = 9;
	private final int ITEM_SHAKETIP_TYPE = 10;
	private final int ITEM_motherMustLook_TYPE = 11;
	private final int ITEM_milkAndBambix_TYPE = 12;
	private final int ITEM_sport_TYPE = 13;
	private final int GROW_UP_CENTER_TYPE = 14;//发育中心
	private final int ITEM_HOSPITAL_INFO = 15;
	private final int ITEM_CONFINEMENT_TYPE = 16;//坐月子
	private final int ITEM_ASSISTED_FOOD_TYPE = 17;//辅食
	private final int ITEM_EXPERT_COURSE_TYPE = 26;//大V课程
	
	//HotTopic
	private final int ITEM_TOPIC_TYPE_ITEM_TYPE1 = 18; //广告
	/**
	 * TYPE1 to TYPE8 are codes for the hot-topic block; setTopicItemType picks them from each data
	 * item's type field, while TYPE6 and TYPE5 are the single title and button rows around the
	 * items.
	 */
	private final int ITEM_TOPIC_TYPE_ITEM_TYPE2 = 19; //热门话题
	private final int ITEM_TOPIC_TYPE_ITEM_TYPE3 = 20; //可能喜欢
	private final int ITEM_TOPIC_TYPE_ITEM_TYPE4 = 21; //热门话题头条
	private final int ITEM_TOPIC_TYPE_ITEM_TYPE5 = 22; //换一组按钮
	private final int ITEM_TOPIC_TYPE_ITEM_TYPE6 = 23; //title 标题
	private final int ITEM_TOPIC_TYPE_ITEM_TYPE7 = 24; //推荐访问最多逛社区精华讨论列表
	private final int ITEM_TOPIC_TYPE_ITEM_TYPE8 = 25; //推荐课堂

	private final int ITEM_MM_SUPER_MARKET_TYPE = 29;//超市
	private final int ITEM_GENERAL_TYPE = 28;//综合样式
	private final int ITEM_TOOL_LIST = 27;//工具列表

	/**
	 * The bean being shown; until changeData supplies it mainDataList is empty, getCount is 0 and
	 * getView is not reached.
	 */
	private PPFetusMainBean ppFetusMainBean;
	/**
	 * Starts true and is only overwritten when the bean has preg_info, so a bean without preg_info
	 * keeps the previous choice of list.
	 */
	private boolean isPreg = true;
	/**
	 * One entry per list row, each a row-type code; initPregList clears and rebuilds it in full.
	 */
	private ArrayList<Integer> mainDataList = new ArrayList<Integer>();
	private Context mContext;
	/**
	 * Row index of the first hot-topic item, the row just after the topic title; getView subtracts
	 * it from a row position to get the index into hotTopicBeanList.data.
	 */
	private int hotTopicPosition = 0;
	/**
	 * Hold the header views last created or reused by getView; they are public and are overwritten
	 * on each call for their row.
	 */
	public BabyHolderView babyHolderView;
	public FetusHolderView fetusHolderView;
	/**
	 * Positions already reported to ToolCollecteData, kept as strings so each report goes out
	 * once; initPregList does not clear it, so entries last as long as the adapter.
	 */
	private ArrayList<String> record = new ArrayList<>();
	/**
	 * Row index of the first special-subject row in the baby list; a row position minus this value
	 * indexes special_subject.
	 */
	private int special_subject_position = 0;

	public PregMainIndexAdapter(Context context){
		mContext = context;
	}
	
	/**
	 * Replaces the bean, rebuilds the rows and then redraws; the rebuild has to come first so
	 * getCount and getItemViewType already describe the new data when the ListView asks.
	 */
	public void changeData(PPFetusMainBean ppFetusMainBean){
		this.ppFetusMainBean = ppFetusMainBean;
		initPregList();
		notifyDataSetChanged();
	}

	/**
	 * Appends a further page of hot topics: the new btn_name and is_last_page replace the old
	 * ones, the items go to the end of data, and all rows are rebuilt. The stored bean, its
	 * hotTopicBeanList and its data list must already exist from an earlier changeData, because
	 * they are dereferenced directly.
	 */
	public void addMoreHotData(MainHotTopicBean hotTopicBeanList){
		this.ppFetusMainBean.hotTopicBeanList.btn_name = hotTopicBeanList.btn_name;
		this.ppFetusMainBean.hotTopicBeanList.is_last_page = hotTopicBeanList.is_last_page;
		this.ppFetusMainBean.hotTopicBeanList.data.addAll(hotTopicBeanList.data);
		initPregList();
		notifyDataSetChanged();
	}
	@Override
	public int getCount() {
		return mainDataList.size();
	}

	/**
	 * 怀孕 状态列表
	 */
	private void pergStatusList() {
		// Pregnant order: the fetus header always comes first, and the ad row always follows the
		// optional tools and hospital rows. Every other section is added only when its bean part
		// is non-null, so a missing part simply drops its row.
		mainDataList.add(ITEM_PREGBABY_TYPE);
		if (ppFetusMainBean.tools_list != null) {
			mainDataList.add(ITEM_TOOL_LIST);
		}
		// A hospital row is added whenever hospital_info exists. Only when both title and id are
		// non-empty is the id also copied into the static DataController.hospitalId.
		if (ppFetusMainBean.mch_info != null && ppFetusMainBean.mch_info.hospital_info != null) {
			if (!StringUtils.isEmpty(ppFetusMainBean.mch_info.hospital_info.title) && !StringUtils.isEmpty(ppFetusMainBean.mch_info.hospital_info.id)) {
				mainDataList.add(ITEM_HOSPITAL_INFO);
				DataController.hospitalId = ppFetusMainBean.mch_info.hospital_info.id;
			}else {
				mainDataList.add(ITEM_HOSPITAL_INFO);
			}
		}
		// The ad row is added unconditionally in both lists.
		mainDataList.add(ITEM_AD_TYPE);

		if (ppFetusMainBean.weekTask != null) {//产检提醒
			mainDataList.add(ITEM_WEEKTASK_TYPE);
		}
		if (ppFetusMainBean.confinement != null) {
			mainDataList.add(ITEM_CONFINEMENT_TYPE);
		}

		if (ppFetusMainBean.expert_group != null) {//专家问答
			mainDataList.add(ITEM_EXPTER_GROUP);
		}
		if (ppFetusMainBean.course != null) {
			mainDataList.add(ITEM_EXPERT_COURSE_TYPE);
		}
		if (ppFetusMainBean.antenatalTrainingTime != null) {
			mainDataList.add(ITEM_MUSIC_TYPE);
		}

		if (ppFetusMainBean.cutRumor != null) {
			mainDataList.add(ITEM_RUMOR_TYPE);
		}
		// One row serves both parturientCare and milkAndBambix; getView decides which one to show
		// from isPreg.
		if (ppFetusMainBean.parturientCare != null || ppFetusMainBean.milkAndBambix!= null) {
			mainDataList.add(ITEM_milkAndBambix_TYPE);
		}
		// The mother-tools row needs the client flag to match "lmbang", isPreg to be true, and a
		// non-empty home_tools list.
		if(BaseDefine.isClientFlag("lmbang") && isPreg){//母亲信息 孕期提醒
			if(ppFetusMainBean.home_tools != null && ppFetusMainBean.home_tools.size() > 0){
				mainDataList.add(ITEM_MOTHERINFO_TYPE);
			}
		}
		if (ppFetusMainBean.motherMustLook != null) {
			mainDataList.add(ITEM_motherMustLook_TYPE);
		}

		// sport and playTime also share one row, which getView resolves by isPreg.
		if (ppFetusMainBean.sport != null || ppFetusMainBean.playTime != null) {
			mainDataList.add(ITEM_sport_TYPE);
		}
		if (ppFetusMainBean.mm_super_market != null) {
			mainDataList.add(ITEM_MM_SUPER_MARKET_TYPE);
		}
		// Hot-topic rows come after every fixed section, so hotTopicPosition counts all rows added
		// above.
		if (ppFetusMainBean.hotTopicBeanList != null) {
			setTopicItemType();
		}

		// The shake tip goes after the topics, only for clients other than "lmbang" and only once
		// is_last_page equals 1, so it appears after paging has finished.
		if (!BaseDefine.isClientFlag("lmbang") && ppFetusMainBean.hotTopicBeanList != null
				&& ppFetusMainBean.hotTopicBeanList.is_last_page == 1) {
			//摇一摇
			mainDataList.add(ITEM_SHAKETIP_TYPE);
		}
	}


	/**
	 * Baby order: header, growth center (needs a non-empty list), tools and hospital rows, the ad
	 * row, then one general row per special subject, followed by the optional sections and finally
	 * the hot topics.
	 */
	private void bbStatusList() {//添加宝宝状态
		mainDataList.add(ITEM_BABYINFO_TYPE);//宝宝状态
		//发育中心
		if (ppFetusMainBean.growth_center != null && ppFetusMainBean.growth_center.list != null
				&& ppFetusMainBean.growth_center.list.size() > 0) {
			mainDataList.add(GROW_UP_CENTER_TYPE);
		}
		//工具列表
		if (ppFetusMainBean.tools_list != null) {
			mainDataList.add(ITEM_TOOL_LIST);
		}

		if (ppFetusMainBean.mch_info != null && ppFetusMainBean.mch_info.hospital_info != null) {
			if (!StringUtils.isEmpty(ppFetusMainBean.mch_info.hospital_info.title) && !StringUtils.isEmpty(ppFetusMainBean.mch_info.hospital_info.id)) {
				mainDataList.add(ITEM_HOSPITAL_INFO);
				DataController.hospitalId = ppFetusMainBean.mch_info.hospital_info.id;
			}else {
				mainDataList.add(ITEM_HOSPITAL_INFO);
			}
		}

		mainDataList.add(ITEM_AD_TYPE);

		// Records the index the first subject row will take. For example, with only the header and
		// ad rows the size is 2, so three subjects fill rows 2, 3 and 4, and row 3 maps to
		// special_subject index 1.
		special_subject_position = mainDataList.size();
		//专题区域
		if (ppFetusMainBean.special_subject != null && ppFetusMainBean.special_subject.size() > 0) {
			// One ITEM_GENERAL_TYPE row per subject in list order, so a row's offset from
			// special_subject_position equals its subject index.
			for (int i = 0; i < ppFetusMainBean.special_subject.size(); i++) {
				mainDataList.add(ITEM_GENERAL_TYPE);
			}
		}

		// From here on the baby list adds the same optional sections as the pregnant list, plus
		// assist_food, in its own order.
		if (ppFetusMainBean.weekTask != null) {//产检提醒
			mainDataList.add(ITEM_WEEKTASK_TYPE);
		}
		if (ppFetusMainBean.expert_group != null) {//专家问答
			mainDataList.add(ITEM_EXPTER_GROUP);
		}
		if(ppFetusMainBean.assist_food != null){

			mainDataList.add(ITEM_ASSISTED_FOOD_TYPE);
		}

		if (ppFetusMainBean.course != null) {
			mainDataList.add(ITEM_EXPERT_COURSE_TYPE);
		}
		if (ppFetusMainBean.antenatalTrainingTime != null) {
			mainDataList.add(ITEM_MUSIC_TYPE);
		}
		if (ppFetusMainBean.cutRumor != null) {
			mainDataList.add(ITEM_RUMOR_TYPE);
		}

		if(ppFetusMainBean.sport != null || ppFetusMainBean.playTime != null){
			mainDataList.add(ITEM_sport_TYPE);
		}
		if (ppFetusMainBean.parturientCare != null || ppFetusMainBean.milkAndBambix != null) {
			mainDataList.add(ITEM_milkAndBambix_TYPE);
		}

		if (ppFetusMainBean.motherMustLook != null) {
			mainDataList.add(ITEM_motherMustLook_TYPE);
		}
		//超市
		if (ppFetusMainBean.mm_super_market != null) {
			mainDataList.add(ITEM_MM_SUPER_MARKET_TYPE);
		}

		if (ppFetusMainBean.hotTopicBeanList != null ) {
			setTopicItemType();
		}
		if (!BaseDefine.isClientFlag("lmbang") && ppFetusMainBean.hotTopicBeanList != null
				&& ppFetusMainBean.hotTopicBeanList.is_last_page == 1) {
			//摇一摇
			mainDataList.add(ITEM_SHAKETIP_TYPE);
		}
	}
	/**
	 * Adds the hot-topic block only when data is non-empty: a title row, then one row per data
	 * item chosen from its type field, then a change-group button row if btn_name is non-empty.
	 */
	private void setTopicItemType(){
		if (ppFetusMainBean.hotTopicBeanList.data != null && ppFetusMainBean.hotTopicBeanList.data.size() > 0) {
			// addSafeData skips the title when its code is already present, so there is at most
			// one title row per rebuild.
			addSafeData(ITEM_TOPIC_TYPE_ITEM_TYPE6);
			// Set after the title is added, so it points at the row of data item 0. For example,
			// if five rows come before the block, the title takes row 5, this becomes 6, and row 8
			// shows data item 2. The mapping relies on each item adding exactly one row, in data
			// order.
			hotTopicPosition = mainDataList.size();
			for(int i = 0;i < ppFetusMainBean.hotTopicBeanList.data.size();i++){
				int type = ppFetusMainBean.hotTopicBeanList.data.get(i).type;
				// Types 0 and 2 share the hot-topic layout, and 6 and 7 share the course layout;
				// the row code decides the view, not the item's type.
				if(type == 0||type == 2){
					mainDataList.add(ITEM_TOPIC_TYPE_ITEM_TYPE2);//热门话题
				}else if(type == 1){
					mainDataList.add(ITEM_TOPIC_TYPE_ITEM_TYPE1);//广告
				}else if(type == 3){
					mainDataList.add(ITEM_TOPIC_TYPE_ITEM_TYPE3);//可能喜欢
				}else if(type == 4){
					mainDataList.add(ITEM_TOPIC_TYPE_ITEM_TYPE4);//热门话题头条
				}else if(type == 5){
					mainDataList.add(ITEM_TOPIC_TYPE_ITEM_TYPE7);//推荐访问最多逛社区精华讨论列表
				}else if(type == 6 || type == 7){
					mainDataList.add(ITEM_TOPIC_TYPE_ITEM_TYPE8);//大图课程
				}
				// Only plain topics (type 0) are reported, once per item on every rebuild, with
				// the item's from value. Any exception from the report, including one from a
				// missing inner data object, is caught and printed so the list build continues.
				if(type == 0){//是话题
					try {
						ToolCollecteData.collectStringData(mContext,"21391",ppFetusMainBean.hotTopicBeanList.data.get(i).data.from+"| | | | ");
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
			if (!TextUtils.isEmpty(ppFetusMainBean.hotTopicBeanList.btn_name)) {
				addSafeData(ITEM_TOPIC_TYPE_ITEM_TYPE5);//更换一组按钮
			}
		}
	}

	/**
	 * Appends a code only if no row holds it yet; the int is boxed, so contains compares Integer
	 * values.
	 */
	private void addSafeData(int type) {
		if (!mainDataList.contains(type)) {
			mainDataList.add(type);
		}
	}

	/**
	 * Clears the rows and resets both offsets to 0 before choosing a list, so offsets from the
	 * previous bean never apply. A bbtype of 2 selects the pregnant list; any other value selects
	 * the baby list.
	 */
	private void initPregList() {
		mainDataList.clear();
		hotTopicPosition = 0;
		special_subject_position = 0;
		if (ppFetusMainBean != null && ppFetusMainBean.preg_info != null) {
			isPreg = 2 == ppFetusMainBean.preg_info.bbtype;
		}
		if (isPreg) {
			//怀孕状态列表
			pergStatusList();
		}else {
			bbStatusList();
		}

	}

	/**
	 * Rows carry no item object, so the boxed position is returned; getItemId likewise returns the
	 * position.
	 */
	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getViewTypeCount() {
		return ITEM_TOTAL;
	}
	
	/**
	 * Returns the stored code, so getView's switch and the ListView's recycling use the same
	 * values; a convertView passed in comes from a row with the same code.
	 */
	@Override
	public int getItemViewType(int position) {
		return mainDataList.get(position);
	}

	/**
	 * Dispatches on the row code. Most branches reuse convertView when it is already the right
	 * holder class and otherwise create a new one. Some branches bind on every call, while others
	 * bind only when the view is newly created. A code with no case returns convertView unchanged.
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		switch ( getItemViewType(position)) {
			case ITEM_PREGBABY_TYPE:// 孕宝宝状态
				// The fetus header is kept in the public field and rebound on every call, so it
				// always shows the latest bean.
				if(convertView instanceof FetusHolderView){
					fetusHolderView =((FetusHolderView) convertView);
				}else {
					fetusHolderView = new FetusHolderView(mContext);
				}
				fetusHolderView.bindData(ppFetusMainBean);
				return fetusHolderView;
			case ITEM_TASK_LIST_TYPE:
				// The task-list view is always newly created and gets its scroll callback before
				// binding.
				TodayTaskListHolderView todayTaskListHolderView = new TodayTaskListHolderView(mContext);
				setTaskListOnItemClick(todayTaskListHolderView);
				todayTaskListHolderView .bindData(ppFetusMainBean);
				return todayTaskListHolderView;
			case ITEM_MOTHERINFO_TYPE://母亲信息 孕期提醒
				MotherToolHolderView motherToolHolderView;
				if (convertView instanceof MotherToolHolderView) {
					motherToolHolderView = (MotherToolHolderView) convertView;
				} else {
					motherToolHolderView = new MotherToolHolderView(mContext, isPreg);
					motherToolHolderView.bindData(ppFetusMainBean);
				}
				return motherToolHolderView;
			case ITEM_AD_TYPE:
				AdHolderView adHolderView;
				if (convertView instanceof AdHolderView) {
					adHolderView = (AdHolderView) convertView;
				} else {
					adHolderView = new AdHolderView(mContext);
					// The ad view is bound with null when created and receives no part of the
					// bean.
					adHolderView.bindData(null);
				}
				return adHolderView;
			case ITEM_WEEKTASK_TYPE://产检提醒
				WeekTaskHolderView weekTaskHolderView;
				if (convertView instanceof WeekTaskHolderView) {
					weekTaskHolderView = (WeekTaskHolderView) convertView;
				} else {
					weekTaskHolderView = new WeekTaskHolderView(mContext,isPreg);
					weekTaskHolderView.bindData(ppFetusMainBean);
				}
				return weekTaskHolderView;
			case ITEM_MUSIC_TYPE://胎教音乐
				MusicHolderView musicHolderView;
				if (convertView instanceof MusicHolderView) {
					musicHolderView = (MusicHolderView) convertView;
				} else {
					musicHolderView = new MusicHolderView(mContext);
					musicHolderView.bindData(ppFetusMainBean.antenatalTrainingTime);
				}
				return musicHolderView;
			case ITEM_BABYINFO_TYPE://宝宝信息
				if (convertView instanceof BabyHolderView) {
					babyHolderView = (BabyHolderView) convertView;
				} else {
					babyHolderView = new BabyHolderView(mContext);
				}
				babyHolderView.bindData(ppFetusMainBean);
				return babyHolderView;
			case ITEM_RUMOR_TYPE://关于宝宝的真相（最新科学）
				RumorHolderView rumorHolderView;
				if (convertView instanceof RumorHolderView) {
					rumorHolderView = (RumorHolderView) convertView;
				} else {
					rumorHolderView = new RumorHolderView(mContext);
					rumorHolderView.bindData(ppFetusMainBean.cutRumor);
				}
				// Reported on every getView call for this row, so scrolling it back into view
				// reports again.
				ToolCollecteData.collectStringData(mContext,"21399","9| | | | ");
				return  rumorHolderView;
			case ITEM_EXPTER_GROUP://专家团
				ExpertGroupHolderView evpertGroupHolderView;
				if (convertView instanceof ExpertGroupHolderView) {
					evpertGroupHolderView = (ExpertGroupHolderView) convertView;
				} else {
					evpertGroupHolderView = new ExpertGroupHolderView(mContext);
					evpertGroupHolderView.bindData(ppFetusMainBean.expert_group);
				}
				// Keyed by row position, so the expert-group report fires once per position for
				// the adapter's lifetime.
				if(!record.contains(""+position)){
					record.add(""+position);
					ToolCollecteData.collectStringData(mContext,"21712","12| | | | ");
				}
				return evpertGroupHolderView;
			case ITEM_SHAKETIP_TYPE://摇一摇
				ShakeHolderView shakeHolderView;
				if (convertView instanceof ShakeHolderView) {
					shakeHolderView = (ShakeHolderView) convertView;
				} else {
					shakeHolderView = new ShakeHolderView(mContext);
				}
				return shakeHolderView;
			case ITEM_motherMustLook_TYPE://准妈妈必看
				String content_type = ppFetusMainBean.motherMustLook.content_type;
				// content_type "1" selects the article layout and "2" the video layout; equals is
				// called on it, so it must be non-null here.
				if (content_type.equals("1")) {

					ArticalHolderView articalHolderView;
					if (convertView instanceof ArticalHolderView) {
						articalHolderView = (ArticalHolderView) convertView;
					} else {
						articalHolderView = new ArticalHolderView(mContext);
						articalHolderView.bindData(ppFetusMainBean.motherMustLook);
					}
					ToolCollecteData.collectStringData(mContext,"21399","17| | | | ");
					return articalHolderView;
				} else if (content_type.equals("2")) {

					VideoHolderView videoHolderView;
					if (convertView instanceof VideoHolderView) {
						videoHolderView = (VideoHolderView) convertView;
					} else {
						videoHolderView = new VideoHolderView(mContext);
						videoHolderView.bindData(ppFetusMainBean.motherMustLook);
					}
					ToolCollecteData.collectStringData(mContext,"21399","17| | | | ");
					return videoHolderView;
				}
			case ITEM_milkAndBambix_TYPE://产妇护理
				// The shared row shows parturientCare when isPreg is true and milkAndBambix
				// otherwise, matching how both list builders merged them into one row.
				if (isPreg) {
					if (ppFetusMainBean.parturientCare != null) {

						content_type = ppFetusMainBean.parturientCare.content_type;
						ToolCollecteData.collectStringData(mContext,"21399","10| | | | ");
						if (content_type.equals("1")) {

							ArticalHolderView articalHolderView;
							if (convertView instanceof ArticalHolderView) {
								articalHolderView = (ArticalHolderView) convertView;
							} else {
								articalHolderView = new ArticalHolderView(mContext);
								articalHolderView.bindData(ppFetusMainBean.parturientCare);
							}
							return articalHolderView;
						} else if (content_type.equals("2")) {

							VideoHolderView videoHolderView;
							if (convertView instanceof VideoHolderView) {
								videoHolderView = (VideoHolderView) convertView;
							} else {
								videoHolderView = new VideoHolderView(mContext);
								videoHolderView.bindData(ppFetusMainBean.parturientCare);
							}
							return videoHolderView;
						}
					}
				} else {
					if (ppFetusMainBean.milkAndBambix != null) {
						content_type = ppFetusMainBean.milkAndBambix.content_type;
						if (content_type.equals("1")) {
							ArticalHolderView articalHolderView;
							if (convertView instanceof ArticalHolderView) {
								articalHolderView = (ArticalHolderView) convertView;
							} else {
								articalHolderView = new ArticalHolderView(mContext);
								articalHolderView.bindData(ppFetusMainBean.milkAndBambix);
							}
							return articalHolderView;
						} else if (content_type.equals("2")) {

							VideoHolderView videoHolderView;
							if (convertView instanceof VideoHolderView) {
								videoHolderView = (VideoHolderView) convertView;
							} else {
								videoHolderView = new VideoHolderView(mContext);
								videoHolderView.bindData(ppFetusMainBean.milkAndBambix);
							}
							return videoHolderView;
						}
					}

				}


			case ITEM_sport_TYPE://运动

				// Likewise sport is shown when isPreg is true and playTime otherwise, each
				// reported with its own value before choosing article or video.
				if (isPreg) {

					if (ppFetusMainBean.sport!= null) {

						content_type = ppFetusMainBean.sport.content_type;
						ToolCollecteData.collectStringData(mContext,"21399","11| | | | ");
						if (content_type.equals("1")) {

							ArticalHolderView articalHolderView;
							if (convertView instanceof ArticalHolderView) {
								articalHolderView = (ArticalHolderView) convertView;
							} else {
								articalHolderView = new ArticalHolderView(mContext);
								articalHolderView.bindData(ppFetusMainBean.sport);
							}
							return articalHolderView;
						} else if (content_type.equals("2")) {

							VideoHolderView videoHolderView;
							if (convertView instanceof VideoHolderView) {
								videoHolderView = (VideoHolderView) convertView;
							} else {
								videoHolderView = new VideoHolderView(mContext);
								videoHolderView.bindData(ppFetusMainBean.sport);
							}
							return videoHolderView;
						}
						//bb为宝宝玩耍
					}
				} else {
					if (ppFetusMainBean.playTime != null) {
						content_type = ppFetusMainBean.playTime.content_type;
						ToolCollecteData.collectStringData(mContext,"21399","16| | | | ");
						if (content_type.equals("1")) {
							ArticalHolderView articalHolderView;
							if (convertView instanceof ArticalHolderView) {
								articalHolderView = (ArticalHolderView) convertView;
							} else {
								articalHolderView = new ArticalHolderView(mContext);
								articalHolderView.bindData(ppFetusMainBean.playTime);
							}
							return articalHolderView;
						} else if (content_type.equals("2")) {

							VideoHolderView videoHolderView;
							if (convertView instanceof VideoHolderView) {
								videoHolderView = (VideoHolderView) convertView;
							} else {
								videoHolderView = new VideoHolderView(mContext);
								videoHolderView.bindData(ppFetusMainBean.playTime);
							}
							return videoHolderView;
						}
					}
				}


			case GROW_UP_CENTER_TYPE://发育中心
				GrowUpCenterHolderView growUpCenterHolderView;
				if (convertView instanceof GrowUpCenterHolderView) {
					growUpCenterHolderView = (GrowUpCenterHolderView) convertView;
				} else {
					growUpCenterHolderView = new GrowUpCenterHolderView(mContext);
					growUpCenterHolderView.bindData(ppFetusMainBean);
				}
				return growUpCenterHolderView;
			case ITEM_HOSPITAL_INFO://医院信息
				// The hospital view is never reused; a new one is built and bound on each call.
				MchInfoHolderView mchInfoHolderView = new MchInfoHolderView(mContext);
					mchInfoHolderView.bindData(ppFetusMainBean);
				return mchInfoHolderView;
			case ITEM_CONFINEMENT_TYPE://坐月子

				ConfinementHolderView confinementHolderView;
				if (convertView instanceof ConfinementHolderView) {
					confinementHolderView = (ConfinementHolderView) convertView;
				} else {
					confinementHolderView = new ConfinementHolderView(mContext);
					confinementHolderView.bindData(ppFetusMainBean);
				}
				return confinementHolderView;
			case ITEM_ASSISTED_FOOD_TYPE://辅食

				AssistedFoodHolderView assistedFoodHolderView;
				if (convertView instanceof AssistedFoodHolderView) {
					assistedFoodHolderView = (AssistedFoodHolderView) convertView;
				} else {
					assistedFoodHolderView = new AssistedFoodHolderView(mContext);
					assistedFoodHolderView.bindData(ppFetusMainBean);
				}
				return assistedFoodHolderView;
			case ITEM_TOPIC_TYPE_ITEM_TYPE1:
				PregMainTopicHolderAdvItem pregMainTopicHolderAdvItem;
				if (convertView instanceof PregMainTopicHolderAdvItem) {
					pregMainTopicHolderAdvItem = (PregMainTopicHolderAdvItem) convertView;
				} else {
					// Maps the row to its hot-topic item, for example row 8 with hotTopicPosition
					// 6 gives item 2; the same offset is passed to the view as its index.
					int topic_position = position-hotTopicPosition;
					MainHotTopicBean.DataListHeadLine dataListHeadLine = ppFetusMainBean.hotTopicBeanList.data.get(topic_position);
					pregMainTopicHolderAdvItem = new PregMainTopicHolderAdvItem(mContext);
					pregMainTopicHolderAdvItem.setNewHomePage(true);
					pregMainTopicHolderAdvItem.bindData(dataListHeadLine, topic_position);
				}
				return pregMainTopicHolderAdvItem;
			case ITEM_TOPIC_TYPE_ITEM_TYPE2:
				int topic_position = position-hotTopicPosition;
				MainHotTopicBean.DataListHeadLine dataListHeadLine = ppFetusMainBean.hotTopicBeanList.data.get(topic_position);
				PregMainTopicHolderHotTopicItem pregMainTopicHolderHotTopicItem;
				if (convertView instanceof PregMainTopicHolderHotTopicItem) {
					pregMainTopicHolderHotTopicItem = (PregMainTopicHolderHotTopicItem) convertView;
				} else {
					// The adapter passes itself as the follow callback, so follow changes come
					// back through notifyDataOnFollow.
					pregMainTopicHolderHotTopicItem = new PregMainTopicHolderHotTopicItem(mContext,this);

				}
				// Rebound on every call, so an is_follow value updated by notifyDataOnFollow shows
				// after the refresh.
				pregMainTopicHolderHotTopicItem.bindData(dataListHeadLine, topic_position);
				return pregMainTopicHolderHotTopicItem;
			case ITEM_TOPIC_TYPE_ITEM_TYPE3:
				PregMainTopicHolderProbablyLikeItem pregMainTopicHolderProbablyLikeItem;
				if (convertView instanceof PregMainTopicHolderProbablyLikeItem) {
					pregMainTopicHolderProbablyLikeItem = (PregMainTopicHolderProbablyLikeItem) convertView;
				} else {
					int topic_position1 = position-hotTopicPosition;
					pregMainTopicHolderProbablyLikeItem = new PregMainTopicHolderProbablyLikeItem(mContext);
					pregMainTopicHolderProbablyLikeItem.bindData(ppFetusMainBean.hotTopicBeanList.data.get(topic_position1), topic_position1);
				}
				return pregMainTopicHolderProbablyLikeItem;
			case ITEM_TOPIC_TYPE_ITEM_TYPE4:
				PregMainTopicHolderHeadLineBigPicItem pregMainTopicHolderHeadLineBigPicItem;
				if (convertView instanceof PregMainTopicHolderHeadLineBigPicItem) {
					pregMainTopicHolderHeadLineBigPicItem = (PregMainTopicHolderHeadLineBigPicItem) convertView;
				} else {
					pregMainTopicHolderHeadLineBigPicItem = new PregMainTopicHolderHeadLineBigPicItem(mContext);

				}
				// The headline, old-topic and course rows also rebind on every call, each with the
				// item at position minus hotTopicPosition.
				pregMainTopicHolderHeadLineBigPicItem.bindData(ppFetusMainBean.hotTopicBeanList.data.get(position-hotTopicPosition));
				return pregMainTopicHolderHeadLineBigPicItem;

			case ITEM_TOPIC_TYPE_ITEM_TYPE5:
				PregMainTopicHolderSeeMoreTopicItem pregMainTopicHolderSeeMoreTopicItem;
				if (convertView instanceof PregMainTopicHolderSeeMoreTopicItem) {
					pregMainTopicHolderSeeMoreTopicItem = (PregMainTopicHolderSeeMoreTopicItem) convertView;
				} else {

					pregMainTopicHolderSeeMoreTopicItem = new PregMainTopicHolderSeeMoreTopicItem(mContext);
					String btn_name = ppFetusMainBean.hotTopicBeanList.btn_name;
					pregMainTopicHolderSeeMoreTopicItem.bindData(btn_name);
				}
				return pregMainTopicHolderSeeMoreTopicItem;
			case ITEM_TOPIC_TYPE_ITEM_TYPE6:
				PregMainTopicHoldertTitleTopicItem pregMainTopicHoldertTitleTopicItem;
				if (convertView instanceof PregMainTopicHoldertTitleTopicItem) {
					pregMainTopicHoldertTitleTopicItem = (PregMainTopicHoldertTitleTopicItem) convertView;
				} else {

					pregMainTopicHoldertTitleTopicItem = new PregMainTopicHoldertTitleTopicItem(mContext);
					// The title row takes is_show_more_btn and left_top_btn_name from the whole
					// topic list, not from any single item.
					int is_show_more_btn = ppFetusMainBean.hotTopicBeanList.is_show_more_btn;
					String leftTopBtnName = ppFetusMainBean.hotTopicBeanList.left_top_btn_name;
					pregMainTopicHoldertTitleTopicItem.bindData(is_show_more_btn, leftTopBtnName);
				}
				return pregMainTopicHoldertTitleTopicItem;
			case ITEM_TOPIC_TYPE_ITEM_TYPE7:
				PregMainTopicHolderOldTopicItem pregMainTopicHolderOldTopicItem;
				if (convertView instanceof PregMainTopicHolderOldTopicItem) {
					pregMainTopicHolderOldTopicItem = (PregMainTopicHolderOldTopicItem) convertView;
				} else {
					pregMainTopicHolderOldTopicItem = new PregMainTopicHolderOldTopicItem(mContext);
				}
				pregMainTopicHolderOldTopicItem.bindData(ppFetusMainBean.hotTopicBeanList.data.get(position-hotTopicPosition));
				return pregMainTopicHolderOldTopicItem;
				case ITEM_TOPIC_TYPE_ITEM_TYPE8:
					PregMainTopicHolderCourseItem itemPregMainTopicHolderCourseItem;
					if (convertView instanceof PregMainTopicHolderCourseItem) {
						itemPregMainTopicHolderCourseItem = (PregMainTopicHolderCourseItem) convertView;
					} else {
						itemPregMainTopicHolderCourseItem = new PregMainTopicHolderCourseItem(mContext);
					}
					itemPregMainTopicHolderCourseItem.bindData(ppFetusMainBean.hotTopicBeanList.data.get(position-hotTopicPosition));
					return itemPregMainTopicHolderCourseItem;
				case ITEM_EXPERT_COURSE_TYPE:
					ExpertCourseHolderView expertCourseHolderView;
					if (convertView instanceof ExpertCourseHolderView) {
						expertCourseHolderView = (ExpertCourseHolderView) convertView;
					} else {
						expertCourseHolderView = new ExpertCourseHolderView(mContext);
						expertCourseHolderView.bindData(ppFetusMainBean);
					}
					return expertCourseHolderView;
			case ITEM_TOOL_LIST:

				HomeToolsHolderView homeToolsHolderView;
				if (convertView instanceof HomeToolsHolderView) {
					homeToolsHolderView = (HomeToolsHolderView) convertView;
				} else {
					// Tells the tools view whether a growth-center row is in the current list,
					// which only the baby list can add.
					homeToolsHolderView = new HomeToolsHolderView(mContext, mainDataList.contains(GROW_UP_CENTER_TYPE));
					homeToolsHolderView.bindData(ppFetusMainBean);
				}
				return homeToolsHolderView;
				case ITEM_GENERAL_TYPE:
					GeneralHolderView generalHolderView;
					if (convertView instanceof GeneralHolderView) {
						generalHolderView = (GeneralHolderView) convertView;
					} else {
						generalHolderView = new GeneralHolderView(mContext);
					}
					// Subtracts the first subject row to get the subject index. The report below
					// is keyed by that index and includes the subject id and preg_info.days, so
					// preg_info must be present.
					int positionS = position - special_subject_position;
					final PPFetusMainSpecialSubjectBean ppFetusMainSpecialSubjectBean = ppFetusMainBean.special_subject.get(positionS);
					if(!record.contains(""+positionS)){
						record.add(""+positionS);
						ToolCollecteData.collectStringData(mContext,"21862",ppFetusMainSpecialSubjectBean.id+"| |"+ppFetusMainBean.preg_info.days+"| | ");
					}

					generalHolderView.bindData(ppFetusMainSpecialSubjectBean);

				return generalHolderView;
			case ITEM_MM_SUPER_MARKET_TYPE:
				MMSuperMarketHolderView mmSuperMarketHolderView;
				if (convertView instanceof MMSuperMarketHolderView) {
					mmSuperMarketHolderView = (MMSuperMarketHolderView) convertView;
				} else {
					mmSuperMarketHolderView = new MMSuperMarketHolderView(mContext);
				}
				// Rebound on every call with the mm_super_market part of the bean.
				mmSuperMarketHolderView.bindData(ppFetusMainBean.mm_super_market);
				return mmSuperMarketHolderView;
		}
		return convertView;
	}

	/**
	 * Wires a task-list view so that a tap either opens the weight-management screen (clickTag 1)
	 * or asks the outside listener to scroll to the first row of a section (tags 3 to 6).
	 */
	private void setTaskListOnItemClick(TodayTaskListHolderView todayTaskListHolderView) {

		todayTaskListHolderView.setScrollPositionListener(new TodayTaskListHolderView.SrcollPositionListener() {
			@Override
			public void setSelection(int srollToposition, int clickTag) {
				// Stays -1 for tag 1, for unknown tags, or when the section is not in the list,
				// and then no scroll is requested. A scroll also needs a listener set through
				// setListViewSeletionListener.
				int position = -1;
				switch (clickTag) {
					case 1:
						AppManagerWrapper.getInstance().getAppManger().startWeightManagementActivity(mContext);
						break;
					case 3:
						position = getViewPosition(ITEM_milkAndBambix_TYPE);
						break;
					case 4:
						position = getViewPosition(ITEM_sport_TYPE);
						break;
					case 5:
						position = getViewPosition(ITEM_RUMOR_TYPE);
						break;
					case 6:
						position = getViewPosition(ITEM_motherMustLook_TYPE);
						break;
					default:
						break;
				}


				if (position != -1 && seletionListener != null) {
					seletionListener.setSelection(position);
				}

			}
		});
	}

	/**
	 * A linear scan that returns the first row holding the code, or -1 when it is absent; for
	 * example, with rows [2, 4, 13], asking for 13 returns 2.
	 */
	private int getViewPosition(int type) {
		int size = mainDataList.size();
		for (int i = 0; i < size; i++) {
			if (type == mainDataList.get(i)) {
				return i;
			}
		}
		return -1;
	}



	/**
	 * Receives scroll requests; it is null until set, and requests made while it is null are
	 * dropped.
	 */
	private ListViewSeletionListener seletionListener = null;
	public interface ListViewSeletionListener {
		void setSelection(int position);
	}

	public void setListViewSeletionListener(ListViewSeletionListener lisVSLister) {
		this.seletionListener = lisVSLister;
	}

	/**
	 * 是否关注刷新数据
	 * @param topId
	 * @param is_follow
     */
	@Override
	public void notifyDataOnFollow(String topId,int is_follow) {
		// Called by a hot-topic row after a follow change. It finds the first item of type 0 or 2
		// whose inner id equals topId, stores the new is_follow value, and refreshes the list. An
		// empty topId or an empty data list returns without refreshing; if no id matches, the list
		// is still refreshed. The bean and its hotTopicBeanList must be non-null.
		if (TextUtils.isEmpty(topId) || ppFetusMainBean.hotTopicBeanList.data== null || ppFetusMainBean.hotTopicBeanList.data.size() <= 0) return;
		int size = ppFetusMainBean.hotTopicBeanList.data.size();
		for (int i = 0; i < size; i++) {

			int type = ppFetusMainBean.hotTopicBeanList.data.get(i).type;
			if (type == 0|| type == 2 ) {
				if (topId.equals(ppFetusMainBean.hotTopicBeanList.data.get(i).data.id)) {
					ppFetusMainBean.hotTopicBeanList.data.get(i).data.is_follow = is_follow;
					// Stops at the first match, so later items with the same id keep their old
					// follow state.
					break;
				}
			}

		}
		notifyDataSetChanged();
	}
}
