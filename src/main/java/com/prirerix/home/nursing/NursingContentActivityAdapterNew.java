/*
 * Renders a mixed feed of nursing-content rows in a ListView from a shared list of item beans.
 * getView reads each bean's v_type.VAL and hands the row to one bind method per kind: titles,
 * article cards, tool grids, expert panels, ads, greetings, messages, mom pagers and three counter
 * modules. The three counter module types share one base layout. Its child rows are added on a
 * delay and call back into this adapter through CounterListener, which shares three AtomicInteger
 * counters across all of them. notifyDataSetChanged(boolean, int) leaves a one-shot request that
 * the next recycled counter row of the named type consumes.
 */
package com.prirerix.home.nursing;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.prirerix.home.R;
import com.prirerix.home.base.IPregManager;
import com.prirerix.home.main.common.PPAdvertisementCommon;
import com.prirerix.home.main.common.genericTemplate.RecipesDetailAct;
import com.prirerix.home.utils.Common;
import com.prirerix.home.utils.PreferenceUtil;
import com.prirerix.home.utils.PregHomeTools;
import com.prirerix.home.utils.PregImageOption;
import com.prirerix.home.widget.nursing.HalfViewPager;
import com.prirerix.home.widget.nursing.UserFaceListView;
import com.prirerix.home.widget.view.AdvertisementBean;
import com.prirerix.home.widget.view.WeightAdvertisementView;
import com.quatevex.weibo.util.TextUtil;
import com.lanravo.MaMaHelp.base.ui.WrapContentListView;
import com.lanravo.MaMaHelp.lib_topic.PublishNormalTopicAct;
import com.lanravo.base.AppManagerWrapper;
import com.lanravo.base.LocalDisplay;
import com.lanravo.base.utils.EmojiLoadTools;
import com.lanravo.base.view.RoundAngleImageView;
import com.lanravo.lib_adv.utils.BrushAd;
import com.lanravo.utils.ToolCollecteData;

import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Also serves as the CounterListener for every NursingItemFadongView it creates, so all counter
 * rows report into the same three counters declared further down.
 */
public class NursingContentActivityAdapterNew extends BaseAdapter implements NursingItemFadongView.CounterListener {

	/**
	 * Public and not copied, so callers change it in place and then call a notify method. getCount
	 * treats null as empty, but getItemViewType and getView index it without a null check.
	 */
	public  List<NursingItemBaseBean> itemBeanList;
	
	/**
	 * The counters at the bottom of the class are field initializers, so they exist before this
	 * body runs and resetCounter cannot hit null.
	 */
	public NursingContentActivityAdapterNew(NursingContentActivity context, List<NursingItemBaseBean> itemBeanList) {
		this.activity= context;
		this.itemBeanList = itemBeanList;
		resetCounter();
	}

	/**
	 * Clears all three module counters together. It is also called from addCounter, so reaching
	 * the limit on one type resets the other two as well.
	 */
	public void resetCounter(){
		counter_24.set(0);
		counter_118.set(0);
		counter_119.set(0);
	}

	@Override
	public int getCount() {
		if (itemBeanList == null) {
			return 0;
		}
		return itemBeanList.size();
	}
	/**
	 * Fallback tile backgrounds for tool entries, picked by index modulo six, so the seventh tile
	 * (index 6) reuses the first color.
	 */
	public static final String [] TOOLS_COLOR = new String[]{"#6ccacf","#9393c2","#ea9bc1","#ffae5f","#86cfac","#f1acae"};
	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	/**
	 * ListView needs every value from getItemViewType to be below this count. Values from 20 up to
	 * 39 are left for the per-item sub types handed out below.
	 */
	@Override
	public int getViewTypeCount() {
		return 40;
	}
	/**
	 * Next sub type to hand out. It only grows, and resetting the data list does not rewind it.
	 */
	public int v_type_sub_counter = 20;
	@Override
	public int getItemViewType(int position) {
		// Positions beyond the list fall back to the BaseAdapter default.
		if(position<itemBeanList.size()){
			// each ADV/Tools item is given its own view type once
			if (NursingItemType.ADV==itemBeanList.get(position).v_type || NursingItemType.Tools==itemBeanList.get(position).v_type ) {
				// Once assigned, the stored sub type is reused. The first ADV at any position gets
				// 20 and the next Tools item gets 21, leaving the counter at 22. Each such item
				// then has its own recycle pool, which matters because bindToolsItem and
				// bindAdvItem fill content only when they inflate.
				if (itemBeanList.get(position).v_type_sub != 0) {
					return itemBeanList.get(position).v_type_sub;
				}
				itemBeanList.get(position).v_type_sub = v_type_sub_counter ;
				v_type_sub_counter = v_type_sub_counter+1;
			}

			// On the call that assigns a sub type, the shared VAL is returned instead. The stored
			// sub type is used from the next call onward.
			return itemBeanList.get(position).v_type.VAL;
		}

		return super.getItemViewType(position);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Dispatch uses the shared VAL, not the sub type, so every ADV or Tools item reaches the
		// same bind method.
		int viewType = itemBeanList.get(position).v_type.VAL;

		if (viewType==NursingItemType.Title.VAL) {
			return bindTitleView(position, convertView);
		} else if (viewType==NursingItemType.TodayFirst.VAL) {
			return bindFirstBigItem(position, convertView);
		} else if (viewType==NursingItemType.Today.VAL) {
			return bindTodaySmallItem(position, convertView);
		} else if (viewType==NursingItemType.Tools.VAL) {
			return bindToolsItem(position, convertView);
		} else if (viewType==NursingItemType.Expert.VAL) {
			return bindExpertItem(position, convertView);
		} else if (viewType==NursingItemType.PostExpert.VAL) {
			return bindPostExpertItem(position, convertView);
		} else if (viewType==NursingItemType.ADV.VAL) {
			return bindAdvItem(position, convertView);
		} else if (viewType==NursingItemType.FaDong.VAL) {
			// FaDong, JieBaoBao and GongXi share one bind method, which branches on the bean's
			// type internally.
			return bindFadongItem(position, convertView, parent);
		} else if (viewType==NursingItemType.JieBaoBao.VAL) {
			return bindFadongItem(position, convertView, parent);
		} else if (viewType==NursingItemType.GongXi.VAL) {
			return bindFadongItem(position, convertView, parent);
		}else if (viewType==NursingItemType.Message.VAL) {
			return bindMessageItem(position, convertView);
		}else if (viewType==NursingItemType.Mom.VAL) {
			return bindMomItem(position, convertView);
		} else if (viewType==NursingItemType.Greeting.VAL) {
			return bindGreetingItem(position,convertView);
		}

		// Any type not matched above gets a throwaway placeholder that shows its view type number.
		return bindEmptyItem(position, convertView);
	}

	private View bindGreetingItem(int position,View convertView){
		final NursingItemGoGreetingBean itemBaseBean = (NursingItemGoGreetingBean) itemBeanList.get(position);
		if (convertView == null) {
			convertView = LayoutInflater.from(activity).inflate(R.layout.nursing_content_item_greeting, null);
		}
		TextView tip_text_tv = (TextView) convertView.findViewById(R.id.tip_text_tv);
		tip_text_tv.setText(TextUtils.isEmpty(itemBaseBean.msg)?"":itemBaseBean.msg);

		// The listener is set again on every bind, so it always refers to the bean now shown in
		// this row.
		convertView.setOnClickListener( new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// bbtype 2 opens baby-info setup using the bbid saved in preferences (empty if
				// none). bbtype 3 opens the congratulation topic composer. Any other value makes
				// the click do nothing.
				if(itemBaseBean.bbtype == 2){
					String bbid = PreferenceUtil.getInstance(activity).getString("loginUser_bbid","");
					IPregManager.launcher().startSetBabyInfo(activity,bbid,"",0L,itemBaseBean.bb_day);
				}else if(itemBaseBean.bbtype==3){
					String bid = itemBaseBean.bid;
					String topic_title = itemBaseBean.topic_title;
					String topic_content = itemBaseBean.topic_content;
					PublishNormalTopicAct.startInstanceForCongratulate(activity,bid,topic_title,topic_content,"");
				}
			}
		});
		return convertView;
	}

	private View bindToolsItem(int position,View convertView){
		NursingItemToolsBean toolsBean = (NursingItemToolsBean) itemBeanList.get(position);
		// The tiles are built only when the row is inflated. A recycled convertView is returned
		// untouched, which is safe only because each Tools item has its own view type.
		if (convertView == null) {
			convertView = LayoutInflater.from(activity).inflate(R.layout.nursing_content_item_tools, null);
			LinearLayout tools_container_ll = (LinearLayout) convertView.findViewById(R.id.tools_container_ll);

			int size = toolsBean.module_list.size();
			for (int i = 0; i < size; i++) {
				final NursingItemToolsSubBean subBean = toolsBean.module_list.get(i);
				View subItemView = LayoutInflater.from(activity).inflate(R.layout.nursing_content_item_tools_sub, null);
				ImageView bg_color_img = (ImageView) subItemView.findViewById(R.id.bg_color_img);
				// Starts from the palette color for this index. If the bean's bg_color fails to
				// parse, the exception is caught and the palette color stays.
				int col = Color.parseColor(TOOLS_COLOR[i%TOOLS_COLOR.length]);
				try {
					col = Color.parseColor(subBean.bg_color);
				}catch (Exception e){
					e.printStackTrace();
				}
				bg_color_img.setImageDrawable(new ColorDrawable(col));

				ImageView icon_img = (ImageView) subItemView.findViewById(R.id.icon_img);
				ImageLoader.getInstance().displayImage(subBean.icon, icon_img);

				TextView title_tv = (TextView) subItemView.findViewById(R.id.title_tv);
				title_tv.setText(TextUtils.isEmpty(subBean.title)?"":subBean.title);

				tools_container_ll.addView(subItemView);


				subItemView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Bundle mBundle=new Bundle();
						mBundle.putString("typeId", subBean.type);
						mBundle.putString("typeValue", subBean.url);
						// stime "1" sends the jump through Common. Otherwise the
						// PPAdvertisementCommon path runs, first reporting the exposure URLs when
						// type is "1" and adding tid when present.
						if(!TextUtils.isEmpty(subBean.stime) && "1".equals(subBean.stime)){
							Common.JumpFromAD(activity, mBundle);
						} else{
							if("1".equals(subBean.type)){ //是刷
								BrushAd.expoSureUrl(activity, subBean.brushurls);
							}
							if (!TextUtil.isEmpty(subBean.tid)){
								mBundle.putString("tid", subBean.tid);
							}
							PPAdvertisementCommon.JumpFromAD(activity,mBundle);
						}
						// The statistics flag is "1" while pregnant and "2" otherwise.
						String preg = !PregHomeTools.isStateOfPregnancy(activity)?"2":"1";

						ToolCollecteData.collectStringData(activity, "21511", preg+"| | | | ");
					}
				});

			}
		}
		return convertView;
	}

	private View bindMomItem(int position,View convertView){
		NursingItemMomBean momBean = (NursingItemMomBean) itemBeanList.get(position);
		// The pager and its adapter are attached only on inflation, so a recycled Mom row keeps
		// the module list it was first built with.
		if (convertView == null) {
			convertView = LayoutInflater.from(activity).inflate(R.layout.nursing_content_item_mom, null);

			HalfViewPager half_pager =  (HalfViewPager) convertView.findViewById(R.id.half_pager);
			half_pager.setAdapter(new NursingItemMomAdapter(activity,momBean.module_list));
		}


		return convertView;
	}

	private View bindMessageItem(int position,View convertView){
		if (convertView == null) {
			convertView = LayoutInflater.from(activity).inflate(R.layout.nursing_content_item_message, null);
		}
		NursingItemMessageBean messageBean = (NursingItemMessageBean) itemBeanList.get(position);
		TextView message_desc_tv = (TextView) convertView.findViewById(R.id.message_desc_tv);
		ImageView message_desc_bg = (ImageView) convertView.findViewById(R.id.message_desc_bg);
		message_desc_tv.setText(TextUtils.isEmpty(messageBean.desc)?"":messageBean.desc);
		ImageLoader.getInstance().displayImage(messageBean.pic, message_desc_bg);
		return convertView;
	}
	/**
	 * One-shot refresh request written by notifyDataSetChanged(boolean, int). The first recycled
	 * counter row whose VAL equals nursingItemType consumes it, and the type is then reset to 0.
	 */
	private boolean isRefreshFadong = false;
	private int  nursingItemType;
	/**
	 * Builds a counter module: header, avatars, today's count and a column of
	 * NursingItemFadongView children. On a recycled row it only updates the count, unless a
	 * refresh was requested for this type.
	 */
	private View bindFadongItem(int position,View convertView,final ViewGroup parent) {
		final NursingItemFaDongBean itemBaseBean = (NursingItemFaDongBean) itemBeanList.get(position);

		final int type =itemBaseBean.v_type.VAL;
		final LinearLayout fa_inner_container;
		if (convertView == null) {
			final View baseView = LayoutInflater.from(activity).inflate(R.layout.nursing_content_item_fadong_base, null);
			TextView f_title_tv = (TextView) baseView.findViewById(R.id.f_title_tv);
			f_title_tv.setText(TextUtils.isEmpty(itemBaseBean.module_name)?"":itemBaseBean.module_name);
			UserFaceListView user_face_v = (UserFaceListView) baseView.findViewById(R.id.user_face_v);
			// Avatar size is 20 dp, converted to pixels for this screen.
			user_face_v.setUserFaces(itemBaseBean.mm_list, LocalDisplay.dp2px(20.0F));

			TextView f_ttoday_count_tv = (TextView) baseView.findViewById(R.id.f_ttoday_count_tv);
			ImageView f_icon_img = (ImageView) baseView.findViewById(R.id.f_icon_img);
			TextView f_mm_counts_tv = (TextView) baseView.findViewById(R.id.f_mm_counts_tv);

			fa_inner_container = (LinearLayout) baseView.findViewById(R.id.fa_inner_container);


			updateFadongCount(f_ttoday_count_tv, itemBaseBean.today_count, type);
			// The type id passed to FadongActivity: 118 for FaDong, 119 for JieBaoBao and 24 for
			// GongXi. These match the names of the three counters.
			int typeid  = 118;
			if (type ==NursingItemType.FaDong.VAL) {
				typeid=118;
				f_icon_img.setImageResource(R.drawable.pp_v5032_ygzmm_qfd_icon);
				f_mm_counts_tv.setText(Html.fromHtml("<font color=\"#50d0c6\">" + itemBaseBean.mm_nums + "</font>位宝妈正在求发动"));
				ToolCollecteData.collectStringData(activity,"21515");
			} else if (type ==NursingItemType.JieBaoBao.VAL) {
				typeid=119;
				f_icon_img.setImageResource(R.drawable.pp_v5032_ygzmm_jbb_icon);
				f_mm_counts_tv.setText(Html.fromHtml("<font color=\"#50d0c6\">" + itemBaseBean.mm_nums + "</font>位宝妈正在接宝宝"));
				ToolCollecteData.collectStringData(activity,"21517");
			} else if (type ==NursingItemType.GongXi.VAL) {
				typeid=24;
				f_icon_img.setImageResource(R.drawable.pp_v5032_ygzmm_bx_icon);
				f_mm_counts_tv.setText(Html.fromHtml("<font color=\"#50d0c6\">" + itemBaseBean.mm_nums + "</font>位宝妈正在报喜"));
				ToolCollecteData.collectStringData(activity,"21527");
			}
			// Copied into a final local so the click listener below can capture it.
			final int f_typeid  = typeid;
			LinearLayout fadong_header_ll = (LinearLayout) baseView.findViewById(R.id.fadong_header_ll);
			fadong_header_ll.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					FadongActivity.startActivity(activity, f_typeid);
				}
			});
			int size = itemBaseBean.module_list.size();
			for (int i = 0; i < size; i++) {
				final NursingItemFaDongSubBean subBean = itemBaseBean.module_list.get(i);
				// Children are posted one after another with 50 ms between them, so three sub
				// beans appear at 0, 50 and 100 ms. Each child gets this adapter as its listener
				// and baseView as its parent view, so fadongSucc can later find the count text and
				// the tagged bean.
				parent.postDelayed(new Runnable() {
									   @Override
									   public void run() {
										   NursingItemFadongView fadong_l_view = new NursingItemFadongView(activity);
										   fa_inner_container.addView(fadong_l_view);
										   fadong_l_view.setCounterListener(NursingContentActivityAdapterNew.this);
										   fadong_l_view.setpView(baseView);
										   fadong_l_view.bindView(subBean, itemBaseBean.module_list);
									   }
								   }, 50*i
						);
			}
			// fadongSucc reads the bean back from this tag to bump today_count, so the tag must be
			// the bean.
			baseView.setTag(itemBaseBean);
			return baseView;
		} else {
			TextView f_ttoday_count_tv = (TextView) convertView.findViewById(R.id.f_ttoday_count_tv);
			updateFadongCount(f_ttoday_count_tv, itemBaseBean.today_count, type);
			// The refresh applies only if one is pending and this row's type matches. The flag is
			// cleared before rebinding, so later rows of the same type are not rebound.
			if (isRefreshFadong && itemBaseBean.v_type.VAL == nursingItemType) {
				isRefreshFadong = false;
				nursingItemType = 0;
				LinearLayout innner_container = (LinearLayout) convertView.findViewById(R.id.fa_inner_container);
				// Only children already added are counted, so ones still waiting on postDelayed
				// are skipped. module_list must have at least as many entries as there are
				// children, or get(i) throws.
				int childCount = innner_container.getChildCount();
				for (int i = 0; i < childCount; i++) {
					View childAt = innner_container.getChildAt(i);
					NursingItemFadongView faDongView = (NursingItemFadongView) childAt;
					faDongView.bindView(itemBaseBean.module_list.get(i), itemBaseBean.module_list);
				}
			}
		}
		return convertView;
	}

	/**
	 * Passing false leaves any earlier pending request in place instead of clearing it. In both
	 * cases the standard notify follows, which is what triggers the rebind in bindFadongItem.
	 */
	public void notifyDataSetChanged(boolean isRefreshFadong,int nursingItemType){
		if(isRefreshFadong) {
			this.isRefreshFadong = isRefreshFadong;
			this.nursingItemType = nursingItemType;
		}
		super.notifyDataSetChanged();
	}
	/**
	 * Writes today's count with the number highlighted. A type other than the three counter types
	 * leaves the text unchanged.
	 */
	private void updateFadongCount(TextView tv,int count,int type) {
		if (type ==NursingItemType.FaDong.VAL) {
			tv.setText(Html.fromHtml("今日已发动<font color=\"#50d0c6\">" + count + "</font>次"));
		} else if (type ==NursingItemType.JieBaoBao.VAL) {
			tv.setText(Html.fromHtml("今日已接宝宝<font color=\"#50d0c6\">" + count + "</font>次"));
		} else if (type ==NursingItemType.GongXi.VAL) {
			tv.setText(Html.fromHtml("今日已报喜<font color=\"#50d0c6\">" + count + "</font>次"));
		}
	}

	private View bindEmptyItem(int position, View convertView) {
		// Ignores convertView and inflates a fresh view on every call.
		View emptyView  = LayoutInflater.from(activity).inflate(R.layout.nursing_content_item_empty, null);

		TextView text = (TextView) emptyView.findViewById(R.id.empty_info);
		text.setText("type--->"+getItemViewType(position));

		return emptyView;
	}

	private View bindAdvItem(int position, View convertView) {
		NursingItemAdvBean bean = (NursingItemAdvBean) itemBeanList.get(position);
		if (convertView == null) {

			// With no ads it returns a bare, empty View. Because the ADV item has its own view
			// type, that same empty View comes back later as convertView and is returned as it is.
			if (bean.module_list==null || bean.module_list.size()==0) {
				return new View(activity);
			}
			convertView = LayoutInflater.from(activity).inflate(R.layout.nursing_content_item_adv, null);

			final LinearLayout lin_nursing_adv = (LinearLayout) convertView.findViewById(R.id.lin_nursing_adv);
			final WeightAdvertisementView adView = new WeightAdvertisementView(activity);
			final AdvertisementBean advBean = new AdvertisementBean();

			advBean.ad_list = bean.module_list;
			advBean.ad_ext.ad_count = bean.module_list.size();
			adView.setAdData(advBean);
			int width =  LocalDisplay.SCREEN_WIDTH_PIXELS;
			// The banner keeps a 750:200 ratio of screen width, so a 1080-pixel screen gives
			// 1080*200/750 = 288 pixels of height.
			int height = width*200/750;
			adView.setAdvLayoutParams(width, height);
			adView.setLayoutParams(new AbsListView.LayoutParams(width,height));
			lin_nursing_adv.addView(adView);
			// When the ad view reports a change, the whole container is hidden and stays hidden
			// for this recycled row.
			adView.setChangeListioner(new WeightAdvertisementView.ChangeListioner() {
				@Override
				public void onChange(View view) {
					lin_nursing_adv.setVisibility(View.GONE);
				}
			});
			adView.setAdListener(new WeightAdvertisementView.ADListener() {
				@Override
				public void onclick(View currentView, int pos, String value,
									List<String> brushurls) {
					// The bounds check stops a position reported by the ad view from indexing past
					// the ad list.
					if(pos < advBean.ad_list.size()){
						boolean isPreg = PregHomeTools.isStateOfPregnancy(activity);
						String preg;
						if(isPreg){
							preg = "1";
						}else{
							preg = "2";
						}
						String type = advBean.ad_list.get(pos).type;
						// Only ads of type "123" include their url as an id field in the
						// statistics string. Other types leave that field blank.
						if("123".equals(type)){
							String id = advBean.ad_list.get(pos).url;
							ToolCollecteData.collectStringData(activity, "21575", preg+"|"+type+"|"+id+"| | ");
						}else{
							ToolCollecteData.collectStringData(activity, "21575", preg+"|"+type+"| | | ");
						}
					}
				}

				@Override
				public void onExposure(String value, int position, List<String> brushurls) {
				}
			});

		}

		return convertView;
	}

	private View bindTodaySmallItem(int position, View convertView) {
		// The holder is stored in the view tag on inflation and read back on recycle, which avoids
		// repeated findViewById calls.
		ViewHolder2 viewHolder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(activity).inflate(R.layout.nursing_content_item_knowledge_article, null);
			viewHolder = new ViewHolder2(convertView);
			convertView.setTag(viewHolder);
		}else {
			viewHolder = (ViewHolder2) convertView.getTag();
		}
		final NursingItemHybridBean itemBaseBean = (NursingItemHybridBean) itemBeanList.get(position);
		// With no picture, a default drawable is set explicitly so a recycled row does not keep
		// the previous item's image.
		if (!TextUtils.isEmpty(itemBaseBean.picture)) {
			ImageLoader.getInstance().displayImage(itemBaseBean.picture, viewHolder.mRai_artucle_iv,PregImageOption.squareSmallGrayOptions);
		}else {
			viewHolder.mRai_artucle_iv.setImageResource(R.drawable.pp_v5020_confinement_image_default);
		}
		// When both label and label color are present, the title gets a colored "label | " prefix
		// through HTML. Otherwise the plain title goes through the emoji-aware setter.
		if (!TextUtils.isEmpty(itemBaseBean.lable)&&!TextUtils.isEmpty(itemBaseBean.lable_color)){
			viewHolder.mTxt_nursing_knowledge_article_title.setText(Html.fromHtml("<font color='"+itemBaseBean.lable_color+"'>"+ itemBaseBean.lable+" | </font>" + itemBaseBean.con_title));
		}else {
			EmojiLoadTools.getInstance(activity).setEmojiTextView(viewHolder.
					mTxt_nursing_knowledge_article_title,itemBaseBean.con_title);
		}

		// content_type 2 is the type that setHybridViewClick opens as a video, and it is the only
		// one that shows the video badge.
		if(2 == itemBaseBean.content_type){
			viewHolder.iv_video.setVisibility(View.VISIBLE);
		}else{
			viewHolder.iv_video.setVisibility(View.GONE);
		}


		setHybridViewClick(position, itemBaseBean, convertView);

		return convertView;
	}

	/**
	 * Cached child views for the small article row, created once per inflated view.
	 */
	private class ViewHolder2 {
		private RoundAngleImageView mRai_artucle_iv;
		private TextView mTxt_nursing_knowledge_article_title;
		private ImageView iv_video;

		public ViewHolder2(View v) {
			mTxt_nursing_knowledge_article_title = (TextView) v
					.findViewById(R.id.txt_nursing_knowledge_article_title);
			mRai_artucle_iv = (RoundAngleImageView) v
					.findViewById(R.id.rai_artucle_iv);
			iv_video=(ImageView) v
					.findViewById(R.id.iv_video);
		}
	}

	/**
	 * Cached child views for the large first article, including the frame whose height is fixed
	 * when the row is inflated.
	 */
	private class ViewHolder1 {
		private ImageView mIv_nursing_item_knowledge;
		private TextView mTxt_item_iv_title;
		private ImageView mIv_knowledge_video;
		private FrameLayout mFl_content_layout;

		public ViewHolder1(View v) {
			mIv_nursing_item_knowledge = (ImageView) v
					.findViewById(R.id.iv_nursing_item_knowledge);
			mTxt_item_iv_title = (TextView) v
					.findViewById(R.id.txt_item_iv_title);
			mIv_knowledge_video = (ImageView) v.findViewById(R.id.iv_knowledge_video);
			mFl_content_layout = (FrameLayout) v.findViewById(R.id.fl_content_layout);
		}
	}

	private View bindFirstBigItem(final int position, View convertView) {

		ViewHolder1 viewHolder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(activity).inflate(R.layout.nursing_content_item_bg_image_knowledge, null);
			viewHolder = new ViewHolder1(convertView);
			convertView.setTag(viewHolder);
			// Height is 390/750 of screen width, so a 1080-pixel screen gives 421200/750 = 561
			// pixels after integer division.
			int realHeight = LocalDisplay.SCREEN_WIDTH_PIXELS*390/750;
			viewHolder.mFl_content_layout.setLayoutParams(new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, realHeight));
		} else {
			viewHolder = (ViewHolder1) convertView.getTag();
		}
		final NursingItemHybridBean itemBaseBean = (NursingItemHybridBean) itemBeanList.get(position);
		// Cuts the picture URL at its last "!" and writes the result back to the bean, so
		// "a.jpg!s" becomes "a.jpg" and later binds find nothing to cut. A "!" at index 0 is not
		// cut.
		if (!TextUtils.isEmpty(itemBaseBean.picture) && itemBaseBean.picture.lastIndexOf("!") > 0) {
			itemBaseBean.picture = itemBaseBean.picture.substring(0,itemBaseBean.picture.lastIndexOf("!"));
		}
		DisplayImageOptions options = PregImageOption.customImageOptions(R.drawable.def_big_bg);
		ImageLoader.getInstance().displayImage(itemBaseBean.picture, viewHolder.mIv_nursing_item_knowledge,options);
		EmojiLoadTools.getInstance(activity).setEmojiTextView(viewHolder.mTxt_item_iv_title,itemBaseBean.con_title);

		if(2 == itemBaseBean.content_type){
			viewHolder.mIv_knowledge_video.setVisibility(View.VISIBLE);
		}else{
			viewHolder.mIv_knowledge_video.setVisibility(View.GONE);
		}
		setHybridViewClick(position, itemBaseBean, convertView);

		return convertView;
	}

	private void setHybridViewClick(final int position, final NursingItemHybridBean itemBaseBean,
                                    View convertView) {
		// content_type 1 to 5 each open a different detail screen. Any other value opens nothing,
		// but the click statistics below are still sent.
		convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(1 ==itemBaseBean.content_type){
                    AppManagerWrapper.getInstance().getAppManger().startTemplateDetailActivity(activity, itemBaseBean.content_id);
                }else if(2 == itemBaseBean.content_type){
                    AppManagerWrapper.getInstance().getAppManger().startPregVideoDetailAct(activity, itemBaseBean.content_id, "", "");
                }else if(3 == itemBaseBean.content_type){
                    AppManagerWrapper.getInstance().getAppManger().startBaikeDetailActivity(activity, itemBaseBean.content_id);
                }else if(4 == itemBaseBean.content_type){
                    AppManagerWrapper.getInstance().getAppManger().startTopicDetail(activity, itemBaseBean.content_id, 76);
                }else if(5 == itemBaseBean.content_type){
                    RecipesDetailAct.startInstance(activity, itemBaseBean.content_id, false);
                }

                String day = "1";
                // is_today 0 is reported as "1" and any other value as "2".
                if (itemBaseBean.is_today == 0){
                    day = "1";
                }else {
                    day = "2";
                }
                ToolCollecteData.collectStringData(activity,"21509",day+"|"+itemBaseBean.cur_date+"| | | ");
            }
        });
	}

	private View bindTitleView(int position, View convertView) {
		if (convertView==null) {
			convertView = LayoutInflater.from(activity).inflate(R.layout.nursing_content_item_head, null);
		}

		TextView day_title = (TextView) convertView.findViewById(R.id.day_title);
		TextView day_str = (TextView) convertView.findViewById(R.id.day_str);

		NursingItemBaseBean itemBaseBean = (NursingItemBaseBean) itemBeanList.get(position);
		// Null or empty title and date are shown as empty text rather than the text the row showed
		// before.
		day_title.setText(TextUtils.isEmpty(itemBaseBean.title)?"":itemBaseBean.title);
		day_str.setText(!TextUtils.isEmpty(itemBaseBean.cur_date)?itemBaseBean.cur_date:"");
		return convertView;
	}

	private View bindPostExpertItem(int position, View convertView) {




		final NursingItemExpertPostBean itemBaseBean = (NursingItemExpertPostBean) itemBeanList.get(position);
		// Name, list adapter and click handlers are set only on inflation, so a recycled row keeps
		// the module it was built for.
		if (convertView == null) {

			convertView = LayoutInflater.from(activity).inflate(R.layout.nursing_content_item_post_expert_preg, null);

			convertView.findViewById(R.id.experts_ll).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					AppManagerWrapper.getInstance().getAppManger().startExpertList(activity, -1, "", "30");
					ToolCollecteData.collectStringData(activity,"21510","2| | | | ");
				}
			});

			TextView module_name_tv = (TextView) convertView.findViewById(R.id.module_name_tv);
			if (!TextUtils.isEmpty(itemBaseBean.module_name)){
				module_name_tv.setText(itemBaseBean.module_name);
			}

			WrapContentListView contanerList = (WrapContentListView) convertView.findViewById(R.id.post_expert_contaner);

			NursingItemExpertPostAdapter adapter = new NursingItemExpertPostAdapter(activity,itemBaseBean.module_list);
			contanerList.setAdapter(adapter);


			contanerList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {

					// position here is the row within the inner list, not the outer feed, and it
					// indexes the same module_list the inner adapter was given.
					final NursingItemExpertPostSubBean subBean = itemBaseBean.module_list.get(position);
					AppManagerWrapper.getInstance().getAppManger().startExpertIndexActivity(activity, subBean.uid);
					ToolCollecteData.collectStringData(activity,"21510","2| | | | ");
				}
			});

		}


		return convertView;
	}

	private View bindExpertItem(int position, View convertView) {
		if (convertView==null) {
			convertView = LayoutInflater.from(activity).inflate(R.layout.nursing_content_item_expert_preg, null);
		}
		NursingItemExpertBean itemBaseBean = (NursingItemExpertBean) itemBeanList.get(position);
		TextView expert_num_txt = (TextView) convertView.findViewById(R.id.expert_num_txt);
		expert_num_txt.setText(String.valueOf(itemBaseBean.expert_online_count));
		TextView module_name_tv = (TextView) convertView.findViewById(R.id.module_name_tv);
		// An empty module name leaves whatever text the view already had.
		if (!TextUtils.isEmpty(itemBaseBean.module_name)){
			module_name_tv.setText(itemBaseBean.module_name);
		}

		if (itemBaseBean.face_list!=null) {

			int size = itemBaseBean.face_list.size();
			RelativeLayout expert_faces = (RelativeLayout) convertView.findViewById(R.id.expert_faces);

			// At most three faces are shown, filled in reverse: face 0 goes into child 2, face 1
			// into child 1 and face 2 into child 0. Each child must be a FrameLayout whose first
			// child is an ImageView. Empty URLs are skipped, leaving that slot's previous image.
			for (int i = 0; i < size; i++) {
				if (i>=3) {
					break;
				}
				if (!TextUtils.isEmpty(itemBaseBean.face_list.get(i))) {
					FrameLayout childAt = (FrameLayout) expert_faces.getChildAt(2-i);
					ImageView imageView = (ImageView) childAt.getChildAt(0);
					ImageLoader.getInstance().displayImage(itemBaseBean.face_list.get(i), imageView, PregImageOption.expertFaceOptions);
				}
			}
		}
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AppManagerWrapper.getInstance().getAppManger().startExpertList(activity, -1, "", "18");
				ToolCollecteData.collectStringData(activity,"21510","1| | | | ");
			}
		});
		return convertView;
	}

	/**
	 * Limit checked by addCounter: the call that finds a previous value of 4 or more is the one
	 * that resets.
	 */
	private static final int MAX_COUNT = 5;
	public AtomicInteger counter_24 = new AtomicInteger(),
			counter_118= new AtomicInteger(),
			counter_119= new AtomicInteger();
	public NursingContentActivity activity;

	/**
	 * getAndIncrement returns the value before the increment. Calls one to four see 0 to 3 and
	 * return false. The fifth sees 4, resets all three counters and returns true. An unrecognized
	 * type changes nothing and returns false.
	 */
	@Override
	public boolean addCounter(NursingItemType itemType) {
		int itemCount = 0;
		if (itemType == NursingItemType.FaDong) {
			itemCount = counter_118.getAndIncrement();
		}else if (itemType == NursingItemType.JieBaoBao) {
			itemCount = counter_119.getAndIncrement();
		}else if (itemType == NursingItemType.GongXi) {
			itemCount = counter_24.getAndIncrement();
		}

		if (itemCount>=MAX_COUNT-1) {
			resetCounter();
			return true;
		}else {
			return false;
		}
	}

	@Override
	public int getCurrentCount(NursingItemType itemType) {
		int itemCount = 0;
		if (itemType == NursingItemType.FaDong) {
			itemCount = counter_118.get();
		}else if (itemType == NursingItemType.JieBaoBao) {
			itemCount = counter_119.get();
		}else if (itemType == NursingItemType.GongXi) {
			itemCount = counter_24.get();
		}
		return itemCount;
	}

	@Override
	public void fadongSucc(View pView,NursingItemType itemType) {
		TextView f_ttoday_count_tv = (TextView) pView.findViewById(R.id.f_ttoday_count_tv);
		NursingItemFaDongBean tag = (NursingItemFaDongBean) pView.getTag();
		tag.today_count++;
		updateFadongCount(f_ttoday_count_tv,tag.today_count,itemType.VAL);
	}
}
