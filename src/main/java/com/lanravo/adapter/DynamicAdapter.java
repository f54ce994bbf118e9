/*
 * Binds a mixed feed of DynamicBean records to list rows, picking one of six row layouts from each
 * bean's dtype and filling the matching view holder. getItemViewType maps dtype to a layout index.
 * getView inflates a layout and tags it with a holder only when the list supplies no recycled
 * view, then passes the holder to one do…Affair method for that layout. Those methods set text,
 * images and click listeners, and most listeners read the bean back from view tags. Clicks lead
 * through parentItemClick, feedFromClick, userHeaderClick and the ad handlers to other screens,
 * and usually log an analytics event through collectDynamicFeedItemStrData.
 */
package com.lanravo.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.lanravo.MaMaHelp.BangDetailActivity;
import com.lanravo.MaMaHelp.BaseActivity;
import com.lanravo.MaMaHelp.ChoiceStateAct;
import com.lanravo.MaMaHelp.DressUpDetailBigImgActivity;
import com.lanravo.MaMaHelp.DynamicAllFeedActivity;
import com.lanravo.MaMaHelp.FreshDetailActivity;
import com.lanravo.MaMaHelp.FreshNewsActivity;
import com.lanravo.MaMaHelp.MineActivity;
import com.lanravo.MaMaHelp.PregBabyKnowledgeActivity;
import com.lanravo.MaMaHelp.PregExpertDetailActivity;
import com.lanravo.MaMaHelp.PregnantKnowledgeActivity;
import com.lanravo.MaMaHelp.R;
import com.lanravo.MaMaHelp.Tools;
import com.lanravo.MaMaHelp.TopicDetailActivity;
import com.lanravo.MaMaHelp.VideoDetailAct;
import com.lanravo.domain.Banner;
import com.lanravo.domain.DressUpBean;
import com.lanravo.domain.DynamicBean;
import com.lanravo.domain.DynamicBean.DynamicExtendsItem;
import com.lanravo.domain.DynamicBean.Picture;
import com.lanravo.mallLib.MaMaHelp.Define;
import com.lanravo.mallLib.MaMaHelp.utils.HttpRequest;
import com.lanravo.mallLib.MaMaHelp.utils.StringUtils;
import com.lanravo.mallLib.utils.Toast;
import com.lanravo.mallLib.view.EmojiTextView;
import com.lanravo.mallLib.view.MyGridView;
import com.lanravo.utils.AnalyticsEvent;
import com.lanravo.utils.BrushAd;
import com.lanravo.widget.EmojiUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;

/**
 * 动态列表适配器(有6种布局效果)
 */
@SuppressLint("SetJavaScriptEnabled")
public class DynamicAdapter extends BaseAdapter {

	private static final String TAG = "DynamicAdapter";

	/** 老版本三个动态条目 */
	public final static int DYNAMIC_OLD_ITEM_FRESH_TOPIC = 0;
	/** 知识条目 */
	public final static int DYNAMIC_KONWLEDGE = 1;
	/** 转发的主题贴条目 */
	public final static int DYNAMIC_TRANSMIT_TOPIC = 2;
	/** 软广告条目 */
	public final static int DYNAMIC_AD_SOFT = 3;
	/** 硬广告条目 */
	public final static int DYNAMIC_AD_HARD = 4;
	/** 孕期提醒条目 */
	private final static int DYNAMIC_PREGNANT_REMIND = 5;
	/** 布局类型总数 */
	public static final int TOTAL_TYPE = 6;

	/**
	 * Backing list, held by reference from the caller. deleteItem removes entries from it, and
	 * gvLoadPic appends padding pictures into its beans' picture lists, so the caller sees both
	 * changes.
	 */
	private ArrayList<DynamicBean> arrayList;
	/**
	 * Screen size in pixels, set once in the constructor from Tools.getScreenSize.
	 */
	protected int mScreenWidth;
	protected int mScreenHeight;
	private Activity activity;
	private LayoutInflater layoutInflater;

	/**
	 * Options for feed photos. default_normal_pic is shown for an empty URI, while loading and on
	 * failure. RGB_565 uses 2 bytes per pixel instead of the 4 of ARGB_8888.
	 * resetViewBeforeLoading clears a recycled ImageView so the previous row's image does not stay
	 * visible while the new one loads.
	 */
	public static DisplayImageOptions picOptions565 = new DisplayImageOptions.Builder().resetViewBeforeLoading(true).cacheOnDisk(true)
			.showImageForEmptyUri(R.drawable.default_normal_pic).showImageOnLoading(R.drawable.default_normal_pic).imageScaleType(ImageScaleType.EXACTLY)
			.showImageOnFail(R.drawable.default_normal_pic)
			.cacheInMemory(true).bitmapConfig(Bitmap.Config.RGB_565).considerExifParams(true).build();

	/**
	 * Same decoding and caching as picOptions565 but with no placeholders. Hard-ad banners use it,
	 * so the view stays empty until the image arrives and the load-complete callback fires.
	 */
	public static DisplayImageOptions picOptions = new DisplayImageOptions.Builder().resetViewBeforeLoading(true).cacheOnDisk(true)
			.imageScaleType(ImageScaleType.EXACTLY)
			.cacheInMemory(true).bitmapConfig(Bitmap.Config.RGB_565).considerExifParams(true).build();

	/**
	 * The activity must be a BaseActivity, because the bind methods cast it to call
	 * setEmojiTextView. layoutInflater inflates every row and every knowledge sub-row.
	 */
	public DynamicAdapter(ArrayList<DynamicBean> arrayList, Activity context, LayoutInflater layoutInflater) {
		this.arrayList = arrayList;
		this.activity = context;
		this.layoutInflater = layoutInflater;

		Point screenSize = Tools.getScreenSize(context);
		mScreenWidth = screenSize.x;
		mScreenHeight = screenSize.y;
	}

	@Override
	public int getCount() {
		return arrayList.size();
	}

	@Override
	public DynamicBean getItem(int position) {
		return arrayList.get(position);
	}

	/**
	 * Removes by index and redraws the list; an index outside 0..size-1 makes ArrayList throw
	 * IndexOutOfBoundsException.
	 */
	public void deleteItem(int index) {
		arrayList.remove(index);
		notifyDataSetChanged();
	}

	/**
	 * Flips isfocus on every bean whose uid matches, since one user can own several feed items;
	 * calling again with the same uid flips them back.
	 */
	public void setFocusStatus(long uid) {
		for (DynamicBean tempDynamicBean : arrayList) {
			long tempUid = tempDynamicBean.uid;
			if (uid == tempUid) {
				tempDynamicBean.isfocus = !tempDynamicBean.isfocus;
			}
		}
	}

	/**
	 * DYNAMIC_KONWLEDGE has the value 1, which getItemViewType treats as the raw dtype of a topic
	 * post. So a bean with dtype 1 keeps its dtype and only has fname and from updated. Any other
	 * bean takes type as its new dtype and gets a label from isfocus. Example: dtype 2 with
	 * isfocus true and type 3 becomes dtype 3 labelled 我的关注, which still maps to layout 0.
	 */
	public void setItemType(int position, long type) {
		DynamicBean bean = getItem(position);
		if (bean != null) {
			if (DYNAMIC_KONWLEDGE == bean.dtype) {
				setTopicItemType(position);
			} else {
				bean.dtype = type;
				if (bean.isfocus) {
					bean.fname = "我的关注";
				} else {
					bean.fname = "附近的人";
				}
			}
		}
		notifyDataSetChanged();
	}

	/**
	 * from 1 makes setFeedTitle force the label to 我的关注 and makes a tap on the label open the feed
	 * list. from 0 sends that tap to BangDetailActivity instead.
	 */
	private void setTopicItemType(int position) {
		DynamicBean bean = getItem(position);
		if (bean != null) {
			if (bean.isfocus) {
				bean.fname = "我的关注";
				bean.from = 1;
			} else {
				bean.fname = "热门贴";
				bean.from = 0;
			}
		}
	}

	/**
	 * Maps the server dtype to a layout index from 0 to 5: 1, 2, 3 and any unknown dtype share
	 * layout 0; 6 gives 1; 7 gives 2; 4 gives 3; 5 gives 4; 8 gives 5. Every value returned must
	 * stay below getViewTypeCount so the list's recycle pools stay valid.
	 */
	@Override
	public int getItemViewType(int position) {
		DynamicBean bean = arrayList.get(position);
		long dtype = bean.dtype;
		int outType = 0;
		if (dtype == 1)// 主题贴
			outType = 0;
		else if (dtype == 2)// 附近的人
			outType = 0;
		else if (dtype == 3)// 我的关注
		{
			outType = 0;
		} else if (dtype == 6)// 知识
			outType = 1;
		else if (dtype == 7)// 转发的主题贴
		{
			outType = 2;
		} else if (dtype == 4)// 软广告
		{
			outType = 3;
		} else if (dtype == 5)// 硬广告
		{
			outType = 4;
		} else if (dtype == 8) {
			outType = 5;
		}
		return outType;
	}

	@Override
	public int getViewTypeCount() {
		return TOTAL_TYPE;

	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The list passes back only a convertView made for the same view type, which is why the
		// tag below can be cast to that type's holder without checks.
		int itemViewType = getItemViewType(position);
		View view = convertView;
		// A holder is inflated and attached only for fresh views. Layouts 0 and 2 share
		// dynamicitem, and layouts 1 and 5 share the knowledge layout, so their holder classes
		// must match.
		if (convertView == null)
			switch (itemViewType) {
			case DYNAMIC_OLD_ITEM_FRESH_TOPIC:
			case DYNAMIC_TRANSMIT_TOPIC:
				// Inflating with a null parent drops the root's XML layout params, so the list
				// applies its default ones.
				view = layoutInflater.inflate(R.layout.dynamicitem, null);
				ViewHolderFreshTopic holder1 = new ViewHolderFreshTopic(view);
				view.setTag(holder1);
				break;
			case DYNAMIC_KONWLEDGE:
			case DYNAMIC_PREGNANT_REMIND:
				view = layoutInflater.inflate(R.layout.dynamic_breed_konwledge_item, null);
				ViewHolderKnowledge holder2 = new ViewHolderKnowledge(view);
				view.setTag(holder2);
				break;
			case DYNAMIC_AD_SOFT:
				view = layoutInflater.inflate(R.layout.dynamic_ad_soft_item, null);
				ViewHolderSoftAD holder3 = new ViewHolderSoftAD(view);
				view.setTag(holder3);
				break;
			case DYNAMIC_AD_HARD:
				view = layoutInflater.inflate(R.layout.dynamic_ad_hard_item, null);
				ViewHolderHardAD holder4 = new ViewHolderHardAD(view);
				view.setTag(holder4);
				break;
			default:
				return new View(activity);
			}

		// Binding runs for new and recycled views alike, so each bind method must set every
		// visibility it relies on rather than trust the XML defaults.
		switch (itemViewType) {
		case DYNAMIC_OLD_ITEM_FRESH_TOPIC:
		case DYNAMIC_TRANSMIT_TOPIC:
			ViewHolderFreshTopic holder1 = (ViewHolderFreshTopic) view.getTag();
			doFreshTopicAffair(holder1, position);
			break;
		case DYNAMIC_KONWLEDGE:
		case DYNAMIC_PREGNANT_REMIND:
			ViewHolderKnowledge holder2 = (ViewHolderKnowledge) view.getTag();
			doKnowledgeAffair(holder2, position);
			break;
		case DYNAMIC_AD_SOFT:
			ViewHolderSoftAD holder3 = (ViewHolderSoftAD) view.getTag();
			doAdSoftAffair(holder3, position);
			break;
		case DYNAMIC_AD_HARD:
			ViewHolderHardAD holder4 = (ViewHolderHardAD) view.getTag();
			doHardAdAffair(holder4, position);
			break;
		default:
			return new View(activity);
		}
		return view;
	}

	/**
	 * Fills a pregnancy-reminder holder: the author header, an optional emoji title from content,
	 * the label from fname, and a card from the first extents entry. The head and nickname views
	 * carry the bean as their tag, so userHeaderClick opens that author's profile. Tapping the
	 * card opens ChoiceStateAct with request code 88.
	 */
	private void doPregnantAffair(ViewHolderPregRemind viewHolderPregRemind, int position) {
		DynamicBean dynamicBean = arrayList.get(position);
		viewHolderPregRemind.tvNickname.setText(dynamicBean.nickname);
		if (!Tools.isEmpty(dynamicBean.level)) {
			viewHolderPregRemind.tvLevel.setText("LV." + dynamicBean.level);
			viewHolderPregRemind.tvLevel.setVisibility(View.VISIBLE);
		} else {
			viewHolderPregRemind.tvLevel.setVisibility(View.GONE);
		}
		// 孕期提醒
		if (!Tools.isEmpty(dynamicBean.content)) {
			viewHolderPregRemind.tvPregnantTitle.setVisibility(View.VISIBLE);
			((BaseActivity) activity).setEmojiTextView(viewHolderPregRemind.tvPregnantTitle, dynamicBean.content);
		} else {
			viewHolderPregRemind.tvPregnantTitle.setVisibility(View.GONE);
		}
		viewHolderPregRemind.tvPregnantLabel.setText(dynamicBean.fname);
		imageLoader.displayImage(dynamicBean.face, viewHolderPregRemind.rivUserHead, roundedOptions);

		// Only the first extents entry is shown on the card.
		if (dynamicBean.extents != null && dynamicBean.extents.size() > 0 && !dynamicBean.extents.isEmpty()) {
			DynamicExtendsItem item = dynamicBean.extents.get(0);
			if (item != null) {
				viewHolderPregRemind.tvPregnantFname.setText(item.fname);
				viewHolderPregRemind.tvPregnantContent.setText(item.title);
				imageLoader.displayImage(item.img, viewHolderPregRemind.ivPregnantPic, optionsNormalPic);
			}
		}
		// 点击监听
		viewHolderPregRemind.rlPregnantLabel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
		viewHolderPregRemind.rivUserHead.setTag(dynamicBean);
		viewHolderPregRemind.tvNickname.setTag(dynamicBean);
		viewHolderPregRemind.rivUserHead.setOnClickListener(userHeaderClick);
		viewHolderPregRemind.tvNickname.setOnClickListener(userHeaderClick);
		viewHolderPregRemind.llPregnantParent.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				ChoiceStateAct.startActForResult(activity, "3", 0, -1L, "CHOICE_BABY_SEX", "Dynamic", 88);
			}
		});

	}

	/**
	 * Binds a soft ad. ttitle goes into the content view. The header label depends on from: 3
	 * shows the nickname plus 推荐, 4 shows fname, and any other value shows the raw nickname. The
	 * first picture fills the right-hand image.
	 */
	private void doAdSoftAffair(ViewHolderSoftAD holder, int position) {
		DynamicBean dynamicBean = arrayList.get(position);
		if (!TextUtils.isEmpty(dynamicBean.ttitle)) {
			holder.tvAdSoftContent.setVisibility(View.VISIBLE);
			((BaseActivity) activity).setEmojiTextView(holder.tvAdSoftContent, dynamicBean.ttitle);// title放在内容里
		} else {
			holder.tvAdSoftContent.setVisibility(View.GONE);
		}

		// The defaults are written back into the bean, so later binds and clicks see the filled-in
		// name. Example: from 3 with an empty nickname shows 辣妈小编推荐. from 1 goes to the last
		// branch, but setFeedTitle relabels it 我的关注.
		if (dynamicBean.from == 3) {
			if (TextUtils.isEmpty(dynamicBean.nickname))
				dynamicBean.nickname = "辣妈小编";
			setFeedTitle(holder.tvTitle, dynamicBean, dynamicBean.nickname + "推荐");
		} else if (dynamicBean.from == 4) {
			if (TextUtils.isEmpty(dynamicBean.fname))
				dynamicBean.fname = "辣妈推广";
			setFeedTitle(holder.tvTitle, dynamicBean, dynamicBean.fname);
		} else {
			setFeedTitle(holder.tvTitle, dynamicBean, dynamicBean.nickname);
		}

		if (dynamicBean.picture != null && dynamicBean.picture.size() > 0 && !dynamicBean.picture.isEmpty()) {
			// 右边小图片
			Picture picture = dynamicBean.picture.get(0);
			// Exposure is reported every time the row binds with a picture, so scrolling the row
			// away and back reports it again.
			if (picture != null && !Tools.isEmpty(picture.picture)) {
				holder.ivAdSoftPic.setVisibility(View.VISIBLE);
				imageLoader.displayImage(picture.picture, holder.ivAdSoftPic, picOptions565, new ImageLoadListener());
				// 软广告曝光增加
				BrushAd.expoSureUrl(activity, dynamicBean.exposureurl);
			}
		} else {
			// 右边小图片
			holder.ivAdSoftPic.setVisibility(View.GONE);
		}

		// The bean is stored under a keyed tag, so it does not clash with the view's plain tag,
		// and the click handler reads the bean of the latest bind.
		holder.ll_ad_soft_parent.setTag(R.id.ll_ad_soft_parent, dynamicBean);
		holder.ll_ad_soft_parent.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				DynamicBean bean = (DynamicBean) v.getTag(R.id.ll_ad_soft_parent);
				startAdActivity(bean);
				// A click jumps by link type first. It then logs RecommendAd or SoftAd for from 3
				// or 4, and nothing for other sources. Last it reports brushurl.
				if (3 == bean.from) {
					collectDynamicFeedItemStrData(activity, "RecommendAd", "5");
				} else if (4 == bean.from) {
					collectDynamicFeedItemStrData(activity, "SoftAd", "5");
				}
				BrushAd.expoSureUrl(activity, bean.brushurl);
			}

		});

	}

	/**
	 * Hard ads fall back to the 辣妈推广 label when nickname is empty and write it back into the bean.
	 * Exposure is reported only after the banner image finishes loading, so a failed load reports
	 * nothing.
	 */
	private void doHardAdAffair(ViewHolderHardAD holder, int position) {
		DynamicBean dynamicBean = arrayList.get(position);
		if(TextUtils.isEmpty(dynamicBean.nickname))
			dynamicBean.nickname="辣妈推广";
		setFeedTitle(holder.title, dynamicBean,dynamicBean.nickname);

		if (dynamicBean.picture != null && dynamicBean.picture.size() > 0 && !dynamicBean.picture.isEmpty()) {
			// 右边小图片
			Picture picture = dynamicBean.picture.get(0);
			if (picture != null && !Tools.isEmpty(picture.picture)) {

				// Copied into a final local for the anonymous listener; the URL is fixed at bind
				// time.
				final String exposureurl = dynamicBean.exposureurl;
				imageLoader.displayImage(picture.picture, holder.ivHardAdPic, picOptions, new SimpleImageLoadingListener() {
					@Override
					public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
						// 硬广告曝光增加
						BrushAd.expoSureUrl(activity, exposureurl);
					}
				});
			}
		}

		holder.ll_ad_hard_parent.setTag(R.id.ll_ad_hard_parent, dynamicBean);
		holder.ll_ad_hard_parent.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				DynamicBean bean = (DynamicBean) v.getTag(R.id.ll_ad_hard_parent);
				startAdActivity(bean);
				// Hard-ad clicks always log HardAd with target 10, whatever the value of from.
				collectDynamicFeedItemStrData(activity, "HardAd", "10");
				BrushAd.expoSureUrl(activity, bean.brushurl);
			}

		});

	}

	/**
	 * Binds knowledge items and pregnancy reminders (dtype 6 and 8 share this layout). It fills
	 * the header label and the converted emoji content. It shows an optional video or image block
	 * from the first extents entry. It adds one sub-row for each extents entry of type 3 or 4.
	 */
	private void doKnowledgeAffair(final ViewHolderKnowledge holder2, int position) {
		final DynamicBean dynamicBean = arrayList.get(position);
		String content = null;
		// content stays null when the bean has no content, which skips the content click listener
		// below.
		if (dynamicBean != null && dynamicBean.content != null)
			content = EmojiUtils.convertTag(activity, dynamicBean.content);
		setFeedTitle(holder2.tvBreedTitle, dynamicBean, dynamicBean.fname);
		// 文字知识内容
		((BaseActivity) activity).setEmojiTextView(holder2.tvBreedContent, content);

		// 视频布局
		if (dynamicBean.extents != null) {
			if (!dynamicBean.extents.isEmpty() && dynamicBean.extents.size() > 0) {
				final DynamicExtendsItem videoItem = dynamicBean.extents.get(0);
				// Content taps choose by dtype: 6 opens the pregnancy knowledge screen, and 8 with
				// from 5 opens ChoiceStateAct with request code 88. Anything else opens the baby
				// knowledge screen for the first extents id.
				if (!TextUtils.isEmpty(content) && videoItem != null) {
					// 点击文字知识内容
					holder2.tvBreedContent.setTag(dynamicBean);
					holder2.tvBreedContent.setTag(R.id.ll_video_parent, videoItem);
					holder2.tvBreedContent.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							DynamicBean dynamictBean1 = (DynamicBean) v.getTag();
							DynamicExtendsItem videoItem1 = (DynamicExtendsItem) v.getTag(R.id.ll_video_parent);
							if (6 == dynamictBean1.dtype) {
								startPregnantKnowledgeActivity(dynamictBean1);
							} else if (8 == dynamictBean1.dtype && dynamictBean1.from == 5) {
								ChoiceStateAct.startActForResult(activity, "3", 0, -1L, "CHOICE_BABY_SEX", "Dynamic", 88);
							} else {
								startPregBabyKnowledgeActivity(videoItem1.id, dynamictBean1.from);
							}
						}
					});
				}

				// type为1(视频)或2时显示视频布局
				if ("1".equals(videoItem.type) || "2".equals(videoItem.type)) {
					holder2.llBreedVideoParent.setVisibility(View.VISIBLE);
					holder2.tvVideoDescript.setText(videoItem.title);
					imageLoader.displayImage(videoItem.img, holder2.ivBreedVideo, picOptions565, new ImageLoadListener());
					if ("1".equals(videoItem.type)) {
						holder2.ivBreedPlay.setVisibility(View.VISIBLE);
					} else {
						holder2.ivBreedPlay.setVisibility(View.GONE);
					}

					// 视频布局
					holder2.llBreedVideoParent.setTag(dynamicBean);
					holder2.llBreedVideoParent.setTag(R.id.ll_video_parent, videoItem);
					holder2.llBreedVideoParent.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							DynamicBean dynamicBean1 = (DynamicBean) v.getTag();
							DynamicExtendsItem videoItem1 = (DynamicExtendsItem) v.getTag(R.id.ll_video_parent);

							// collect runs before navigation, and it sends a request only when
							// from is 3 to 7.
							collect(dynamicBean1);

							if (5 == dynamicBean1.from) {
								if ("1".equals(videoItem1.type)) {
									// 视频详情
									VideoDetailAct.openAct(activity, videoItem1.id, "1");
									collectDynamicFeedItemStrData(activity, "PregKnowage", "2");
								} else {
									showSingleBigImg(videoItem1.img);
								}
							} else {
								startPregBabyKnowledgeActivity(videoItem1.id, dynamicBean1.from);
							}

						}
					});

				} else {
					holder2.llBreedVideoParent.setVisibility(View.GONE);
				}
			}
		}

		// 其他知识条目
		if (dynamicBean.extents != null && !dynamicBean.extents.isEmpty()) {
			// Sub-rows from an earlier bind are removed first, so a recycled view does not pile up
			// old rows.
			holder2.llBreedOtherParent.removeAllViews();
			for (DynamicExtendsItem item : dynamicBean.extents) {
				// Only extents of type 3 or 4 become sub-rows; types 1 and 2 feed the video block,
				// so one bean can show both.
				if ("3".equals(item.type) || "4".equals(item.type)) {
					View otherLayout = layoutInflater.inflate(R.layout.dynamic_breed_konwledge_other_item, null);
					ImageView ivOtherHead = (ImageView) otherLayout.findViewById(R.id.iv_breed_other_head);
					EmojiTextView etvOtherFname = (EmojiTextView) otherLayout.findViewById(R.id.tv_breed_other_nickname);
					TextView tvOtherContent = (TextView) otherLayout.findViewById(R.id.tv_breed_other_content);

					etvOtherFname.setText(item.fname);
					((BaseActivity) activity).setEmojiTextView(tvOtherContent, item.title);
					imageLoader.displayImage(item.img, ivOtherHead, options);
					// Reminder beans (dtype 8) get sub-rows with no click handler. For other beans
					// with from 5, a type 4 entry opens the article screen and a type 3 entry
					// opens pregnancy knowledge. Other sources open the baby knowledge screen with
					// the entry id. Every tap then runs collect.
					if (8 != dynamicBean.dtype) {
						otherLayout.setTag(dynamicBean);
						otherLayout.setTag(R.layout.dynamic_breed_konwledge_other_item, item);
						otherLayout.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View v) {
								DynamicBean dynamicBean1 = (DynamicBean) v.getTag();
								DynamicExtendsItem item1 = (DynamicExtendsItem) v.getTag(R.layout.dynamic_breed_konwledge_other_item);
								// 详情
								if (5 == dynamicBean1.from) {
									if ("4".equals(item1.type)) {
										startArticleAct(item1.id);
										collectDynamicFeedItemStrData(activity, "PregKnowage", "7");
									} else {
										startPregnantKnowledgeActivity(dynamicBean1);
									}
								} else {
									startPregBabyKnowledgeActivity(item1.id, dynamicBean1.from);
								}
								collect(dynamicBean1);
								Log.v("collectposition", dynamicBean1.from + "");

							}

						});
					}
					holder2.llBreedOtherParent.addView(otherLayout);
				}
			}
		}

		// A tap on the whole card goes to parentItemClick. There dtype 6 navigates only when from
		// is 5, and dtype 8 opens ChoiceStateAct.
		holder2.viewParent.setTag(R.id.viewparent, dynamicBean);
		holder2.viewParent.setOnClickListener(parentViewClick);

	}

	/**
	 * Binds layouts 0 and 2 by raw dtype. 1 is a topic post with title, content and reply count. 2
	 * and 3 are short posts of up to three lines plus a picture grid. 7 is a forwarded topic drawn
	 * from its forward bean. An unknown dtype gets only the nickname, the header image and picture
	 * handling.
	 */
	private void doFreshTopicAffair(final ViewHolderFreshTopic holder, int position) {

		final DynamicBean dynamicBean = arrayList.get(position);
		holder.nicknameEmojiTextView.setText(dynamicBean.nickname);
		holder.nicknameEmojiTextView.setVisibility(View.VISIBLE);
		// The source label and reply count start hidden, and the second content view starts at one
		// line. Recycled views keep the previous bean's state, and each branch below turns on only
		// what it needs.
		holder.bangTextView.setVisibility(View.GONE);// 地点或圈名或我的关注
		holder.commentTextView.setVisibility(View.GONE);// 评论数

		long dtype = dynamicBean.dtype;
		holder.contentTextView2.setMaxLines(1);
		if (dtype == 1) {
			if (!StringUtils.isEmpty(dynamicBean.ttitle)) {
				((BaseActivity) activity).setEmojiTextView(holder.titleTextView, dynamicBean.ttitle);
				holder.titleTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18.0f);
				holder.titleTextView.setVisibility(View.VISIBLE);
			} else {
				holder.titleTextView.setVisibility(View.GONE);
			}
			if (!StringUtils.isEmpty(dynamicBean.tcontent)) {
				holder.contentTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14.0f);
				holder.contentTextView.setVisibility(View.VISIBLE);
				((BaseActivity) activity).setEmojiTextView(holder.contentTextView, dynamicBean.tcontent);
			} else {
				holder.contentTextView.setVisibility(View.GONE);
			}

			// setFeedTitle makes the label visible again and links it to feedFromClick; when from
			// is 1, the bname text is replaced by 我的关注.
			setFeedTitle(holder.bangTextView, dynamicBean, dynamicBean.bname);
			holder.gridView.setVisibility(View.GONE);
			holder.llLikeParent.setVisibility(View.GONE);
			holder.commentTextView.setVisibility(View.VISIBLE);
			holder.commentTextView.setText(dynamicBean.comments + " 回复");

		} else if (dynamicBean.dtype == 2) {
			// Nearby posts show up to three lines, a like count and replies; loadTopicPic fills
			// the picture grid later.
			holder.bangTextView.setVisibility(View.VISIBLE);
			setFeedTitle(holder.bangTextView, dynamicBean, dynamicBean.fname);
			if (!StringUtils.isEmpty(dynamicBean.content)) {
				holder.contentTextView2.setMaxLines(3);
				((BaseActivity) activity).setEmojiTextView(holder.contentTextView2, dynamicBean.content);
				holder.contentTextView2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14.0f);
				holder.contentTextView2.setVisibility(View.VISIBLE);
			} else {
				holder.contentTextView2.setVisibility(View.GONE);
			}
			// 点赞
			holder.collecTextView.setVisibility(View.VISIBLE);
			holder.collecTextView.setText(dynamicBean.likenum + " 赞");
			holder.contentTextView.setVisibility(View.GONE);
			holder.llLikeParent.setVisibility(View.VISIBLE);
			holder.commentTextView.setVisibility(View.VISIBLE);
			holder.commentTextView.setText(dynamicBean.comments + " 回复");
		} else if (dtype == 3) {
			// Followed posts always use the 我的关注 label and hide the like row.
			holder.bangTextView.setVisibility(View.VISIBLE);
			setFeedTitle(holder.bangTextView, dynamicBean, "我的关注");
			if (!StringUtils.isEmpty(dynamicBean.content)) {
				holder.contentTextView2.setMaxLines(3);
				((BaseActivity) activity).setEmojiTextView(holder.contentTextView2, dynamicBean.content);
				holder.contentTextView2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14.0f);
				holder.contentTextView2.setVisibility(View.VISIBLE);
			} else {
				holder.titleTextView.setVisibility(View.GONE);
			}
			// 点赞隐藏
			holder.llLikeParent.setVisibility(View.GONE);
			holder.commentTextView.setVisibility(View.VISIBLE);
			holder.commentTextView.setText(dynamicBean.comments + " 回复");
		} else if (dtype == 7) { // 转发的主题贴
			// Forwarded posts take title, content, author and reply count from forward, while the
			// label uses the forwarder's nickname plus 推荐. forward.nickname and forward.comments
			// are read with no null check, so a dtype 7 bean needs a non-null forward.
			if (dynamicBean.forward != null && !StringUtils.isEmpty(dynamicBean.forward.ttitle)) {
				((BaseActivity) activity).setEmojiTextView(holder.titleTextView, dynamicBean.forward.ttitle);
				holder.titleTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18.0f);
				holder.titleTextView.setVisibility(View.VISIBLE);
			} else {
				holder.titleTextView.setVisibility(View.GONE);
			}
			if (dynamicBean.forward != null && !StringUtils.isEmpty(dynamicBean.forward.tcontent)) {
				((BaseActivity) activity).setEmojiTextView(holder.contentTextView, dynamicBean.forward.tcontent);
				holder.contentTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14.0f);
				holder.contentTextView.setVisibility(View.VISIBLE);
			} else {
				holder.contentTextView.setVisibility(View.GONE);
			}

			if (TextUtils.isEmpty(dynamicBean.forward.nickname)) {
				holder.nicknameEmojiTextView.setVisibility(View.GONE);
			} else {
				holder.nicknameEmojiTextView.setText(dynamicBean.forward.nickname);
			}
			setFeedTitle(holder.bangTextView, dynamicBean, dynamicBean.nickname + "推荐");

			// 评论数
			holder.commentTextView.setVisibility(View.VISIBLE);
			holder.commentTextView.setText(dynamicBean.forward.comments + " 回复");
			holder.gridView.setVisibility(View.GONE);
			holder.llLikeParent.setVisibility(View.GONE);
		}

		// iconClick and loadTopicPic run after the text branches. loadTopicPic overrides the
		// visibility of contentTextView2 and the grid for every dtype.
		holder.viewparent.setTag(R.id.viewparent, dynamicBean);
		holder.viewparent.setOnClickListener(parentViewClick);
		iconClick(holder, dynamicBean);

		// 加载条目图片
		loadTopicPic(holder, position);

	}

	/**
	 * Handles a tap on the whole card by dtype, and logs it. 2 and 3 open the post detail with a
	 * title. 1 and 7 open the topic, with 7 using forward.tid. 6 opens pregnancy knowledge only
	 * for from 5. 8 opens ChoiceStateAct. Any other dtype only reaches collect, which runs after
	 * every case.
	 */
	private void parentItemClick(DynamicBean dynamicBean) {
		switch ((int) dynamicBean.dtype) {
		case 2:
			startFreshDetailActivity(dynamicBean, "附近的人");
			collectDynamicFeedItemStrData(activity, "NearbyNew", "9");
			break;
		case 3:
			startFreshDetailActivity(dynamicBean, "我的关注");
			collectDynamicFeedItemStrData(activity, "FollowNew", "9");
			break;
		case 6:
			if (dynamicBean.from == 5) {
				startPregnantKnowledgeActivity(dynamicBean);
			}
			break;
		case 1:
			// Topic taps log FollowPost for from 1, RecommendPost for from 3, and HotPost
			// otherwise.
			startTopic(dynamicBean.tid + "");
			if (1 == dynamicBean.from) {
				collectDynamicFeedItemStrData(activity, "FollowPost", "1");
			} else if (3 == dynamicBean.from) {
				collectDynamicFeedItemStrData(activity, "RecommendPost", "5");
			} else {
				collectDynamicFeedItemStrData(activity, "HotPost", "1");
			}
			break;
		case 7:
			AnalyticsEvent.dynamicCollect(activity, "7");
			startTopic(dynamicBean.forward.tid + "");
			if (1 == dynamicBean.from) {
				collectDynamicFeedItemStrData(activity, "FollowPost", "1");
			} else {
				collectDynamicFeedItemStrData(activity, "HotPost", "1");
			}
			break;
		case 8:
			ChoiceStateAct.startActForResult(activity, "3", 0, -1L, "CHOICE_BABY_SEX", "Dynamic", 88);
			break;
		default:
			break;
		}
		collect(dynamicBean);

	}

	/**
	 * Chooses the title: from 1 gives 我的关注, and from 4 to 7 use fname. Other sources use the
	 * nickname plus 推荐, or 辣妈推荐 when the nickname is empty. Example: from 3 with nickname X gives
	 * X推荐 and logs RecommendPost. The uid is passed as a string.
	 */
	private void startFeedActivity(DynamicBean bean) {
		Intent intent = new Intent(activity, DynamicAllFeedActivity.class);
		intent.putExtra("type", bean.from);
		String title = "";
		if (bean.from == 1) {
			title = "我的关注";
		} else if (bean.from == 7 || bean.from == 6 || bean.from == 5 || bean.from == 4) {
			title = bean.fname;
		} else {
			if (!TextUtils.isEmpty(bean.nickname)) {
				title = bean.nickname + "推荐";

				if (bean.from == 3) {
					collectDynamicFeedItemStrData(activity, "RecommendPost", "5");
				}
			} else {
				title = "辣妈推荐";
			}
		}
		intent.putExtra("title", title);
		intent.putExtra("uid", bean.uid + "");
		activity.startActivity(intent);
	}

	/**
	 * Every source label is set here, so all of them share feedFromClick; only from 1 overrides
	 * the title passed in.
	 */
	private void setFeedTitle(TextView tv, DynamicBean bean, String title) {
		// 辣妈小编，我的关注 类型的。
		tv.setVisibility(View.VISIBLE);
		tv.setTag(bean);
		tv.setOnClickListener(feedFromClick);
		switch (bean.from) {
		case 1:
			title = "我的关注";
			break;
		}
		tv.setText(title);
	}

	/**
	 * Shared by the header image and the nickname views, which hold the bean as their plain tag.
	 */
	private OnClickListener userHeaderClick = new OnClickListener() {

		@Override
		public void onClick(View v) {
			DynamicBean bean = (DynamicBean) v.getTag();
			startGeRenZiLiao(bean);
		}
	};

	/**
	 * Reads the bean from the keyed viewparent tag. An exception thrown while navigating, for
	 * example a null forward on dtype 7, is printed rather than allowed to crash the app.
	 */
	private OnClickListener parentViewClick = new OnClickListener() {

		@Override
		public void onClick(View v) {
			try {
				DynamicBean dynamic = (DynamicBean) v.getTag(R.id.viewparent);
				if (dynamic != null) {
					parentItemClick(dynamic);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	};

	/**
	 * Handles a tap on a source label by from. 1, 3, 4, 6 and 7 open the feed list. 5 opens
	 * pregnancy knowledge. 0 opens BangDetailActivity for the bean's bid. 2 opens
	 * FreshNewsActivity. Any other value does nothing.
	 */
	private OnClickListener feedFromClick = new OnClickListener() {

		@Override
		public void onClick(View v) {
			DynamicBean bean = (DynamicBean) v.getTag();
			switch (bean.from) {
			case 1:
			case 4:
			case 6:
			case 3:
			case 7:
				startFeedActivity(bean);
				break;
			case 5:
				startPregnantKnowledgeActivity(bean);
				break;
			case 0:
				Intent intentk = new Intent(activity, BangDetailActivity.class);
				intentk.putExtra("bid", bean.bid + "");
				activity.startActivity(intentk);
				break;
			case 2:
				Intent intent = new Intent(activity, FreshNewsActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				activity.startActivity(intent);
				break;
			default:
				break;
			}

		}
	};

	/**
	 * Forwarded posts (dtype 7) show the original author's face and verification icon. An empty
	 * auth_icon hides identity_img, so a recycled row does not keep the previous icon.
	 */
	private void iconClick(ViewHolderFreshTopic holder, DynamicBean bean) {
		if (bean.dtype == 7) {
			imageLoader.displayImage(bean.forward.face, holder.iconImageView, roundedOptions);
			if(!TextUtils.isEmpty(bean.forward.auth_icon)){
				holder.identity_img.setVisibility(View.VISIBLE);
				imageLoader.displayImage(bean.forward.auth_icon, holder.identity_img);
			}else{
				holder.identity_img.setVisibility(View.GONE);
			}
		} else {
			imageLoader.displayImage(bean.face, holder.iconImageView, roundedOptions);
			if(!TextUtils.isEmpty(bean.auth_icon)){
				holder.identity_img.setVisibility(View.VISIBLE);
				imageLoader.displayImage(bean.auth_icon, holder.identity_img);
			}else{
				holder.identity_img.setVisibility(View.GONE);
			}
		}

		holder.iconImageView.setTag(bean);
		holder.nicknameEmojiTextView.setTag(bean);
		holder.iconImageView.setOnClickListener(userHeaderClick);
		holder.nicknameEmojiTextView.setOnClickListener(userHeaderClick);
	}

	/**
	 * dtype 1 and 7 show at most one photo beside the text, with two content lines when there is a
	 * photo and three without. Every other dtype uses the grid and contentTextView2. Example: a
	 * topic with three pictures shows only picture.get(0).
	 */
	private void loadTopicPic(ViewHolderFreshTopic holder, int position) {

		DynamicBean bean = arrayList.get(position);
		if (bean.dtype != 1 && bean.dtype != 7) {
			holder.llContentParent.setVisibility(View.GONE);
			holder.gridView.setVisibility(View.VISIBLE);
			holder.contentTextView2.setVisibility(View.VISIBLE);
			gvLoadPic(holder.gridView, bean);
		} else {
			holder.gridView.setVisibility(View.GONE);
			holder.contentTextView2.setVisibility(View.GONE);
			holder.llContentParent.setVisibility(View.VISIBLE);
			if (bean.dtype == 1) {
				String url;
				if (bean.picture != null && bean.picture.size() > 0 && !bean.picture.isEmpty()) {
					holder.ivTopicPhoto.setVisibility(View.VISIBLE);
					url = bean.picture.get(0).picture;
					imageLoader.displayImage(url, holder.ivTopicPhoto, picOptions565);
					holder.contentTextView.setMaxLines(2);
				} else {// 只有文字
					holder.ivTopicPhoto.setVisibility(View.GONE);
					holder.contentTextView.setMaxLines(3);
				}
			} else if (bean.dtype == 7) {
				// A null forward falls through to the text-only branch here.
				if (bean.forward != null && bean.forward.picture != null && bean.forward.picture.size() > 0) {
					holder.ivTopicPhoto.setVisibility(View.VISIBLE);
					String url = bean.forward.picture.get(0).picture;
					imageLoader.displayImage(url, holder.ivTopicPhoto, picOptions565);
					holder.contentTextView.setMaxLines(2);
				} else {
					holder.ivTopicPhoto.setVisibility(View.GONE);
					holder.contentTextView.setMaxLines(3);
				}
			}
		}

	}

	private void setOnLongParentListener(final View convertView, final int position) {
	}

	/**
	 * Pads the bean's own picture list with empty Picture objects so the grid shows full rows. 1
	 * or 2 pictures become 3 cells, 4 or 5 become 6, and 3, 6 or more stay as they are. The
	 * padding stays in the bean, so a later bind finds size 3 or 6 and adds nothing.
	 */
	private void gvLoadPic(MyGridView mGridView, final DynamicBean result) {
		final ArrayList<Picture> picArrayList = result.picture;
		if (picArrayList == null || picArrayList.isEmpty()) {
			mGridView.setVisibility(View.GONE);
			return;
		}
		//----- 补空数量
		int piccount = picArrayList.size();
		if (piccount < 3) {
			while (picArrayList.size() < 3) {
				Picture obj = new Picture();
				picArrayList.add(obj);
			}
		} else if (piccount > 3 && piccount < 6) {
			while (picArrayList.size() < 6) {
				Picture obj = new Picture();
				picArrayList.add(obj);
			}
		}

		DynamicImageAdapter mImageAdapter = new DynamicImageAdapter(activity, picArrayList);

		mGridView.setVisibility(View.VISIBLE);
		mGridView.setAdapter(mImageAdapter);
		// The list and the dtype are kept on the grid's tags, so the item listener reads the
		// current values after recycling.
		mGridView.setTag(picArrayList);
		mGridView.setTag(R.id.fresh_news_photo_gv, Long.valueOf(result.dtype));

		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				try {
					long dtype = (Long) parent.getTag(R.id.fresh_news_photo_gv);
					ArrayList<Picture> picArrayList = (ArrayList<Picture>) parent.getTag();
					if (3 == dtype) {
						AnalyticsEvent.dynamicCollect(activity, "10");
					}
					
					// Padding cells have no picture, so the viewer list keeps only real URLs.
					// Padding is appended after the real pictures, so when every real picture has
					// a URL, real cell i maps to index i here. Example: 2 pictures padded to 3
					// means cells 0 and 1 open the viewer at 0 and 1, and cell 2 opens the item
					// detail.
					ArrayList<String> showPicArrayList = new ArrayList<String>();

					for(int i = 0; i < picArrayList.size(); i++){
						String picture = picArrayList.get(i).picture;
						if(!TextUtils.isEmpty(picture)){
							showPicArrayList.add(picArrayList.get(i).picture);
						}
					}

					String picture = picArrayList.get(position).picture;

					if(TextUtils.isEmpty(picture)){// 补空的格子进入条目详情，否则进入大图模式

						parentItemClick(result);

					}else{
						showBigImg(showPicArrayList, position);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		});

	}

	/**
	 * 查看单张大图
	 * 
	 * @param url
	 */
	public void showSingleBigImg(String url) {
		if (!Tools.isEmpty(url)) {
			ArrayList<String> pic = new ArrayList<String>();
			pic.add(url);
			showBigImg(pic, 0);
		}
	}
	
	/**
	 * Packs the URLs into a DressUpBean and opens the full-screen viewer at index. An empty list,
	 * or an index at or past the end, shows a 数据异常 toast instead.
	 */
	public void showBigImg(ArrayList<String> picList, int index) {
		if (picList == null || picList.isEmpty()) {
			Toast.makeText_2(activity, "数据异常", 0).show();
			return;
		}
		DressUpBean dressupbean = new DressUpBean();
		dressupbean.pic = picList;
		if(index < picList.size()){
			Intent intent = new Intent(activity, DressUpDetailBigImgActivity.class);
			intent.putExtra("dressUpBean", dressupbean);
			intent.putExtra("currSelectIndex", index);
			activity.startActivity(intent);
		}else{
			Toast.makeText_2(activity, "数据异常", 0).show();
			return;
		}
	}

	/**
	 * //点击条目常规知识条目,进入详情
	 * 
	 * @param id
	 */
	protected void startArticleAct(String id) {
		// 点击常规知识条目,进入详情
		Intent intent = new Intent(activity, PregExpertDetailActivity.class);
		intent.putExtra("id", id);
		activity.startActivity(intent);
	}

	/**
	 * The viewer always gets 7 as its third argument; from only picks the analytics name, with 6
	 * logging PreparePregKnowage and every other value EducationKnowage.
	 */
	protected void startPregBabyKnowledgeActivity(String id, int from) {
		PregBabyKnowledgeActivity.startPregBabyKnowledgeAct(activity, id, "7");
		if (6 == from) {
			collectDynamicFeedItemStrData(activity, "PreparePregKnowage", "3");
		} else {
			collectDynamicFeedItemStrData(activity, "EducationKnowage", "3");
		}
	}

	/**
	 * Passes the bean's bbbirthday, start and location_time, then logs PregKnowage with target 8.
	 */
	public void startPregnantKnowledgeActivity(DynamicBean bean) {// 进入详情
		PregnantKnowledgeActivity.startPregKnowledgeAct(activity, bean.bbbirthday, bean.start, bean.location_time);
		collectDynamicFeedItemStrData(activity, "PregKnowage", "8");
	}

	/**
	 * Sends a statistic for the bean on the background executor. from 5, 6 or 7 send typeid 3, 4
	 * sends 2 and 3 sends 1. Any other source returns without a request. Example: from 4 with id
	 * 12 sends id=12 and typeid=2 to /dynamic-dlist/statistic.
	 */
	private void collect(final DynamicBean dynamicBean1) {
		try {
			// from and id are copied into finals before the task runs; the id is narrowed from
			// long to int.
			final int from = dynamicBean1.from;
			final int id = (int) dynamicBean1.id;

			executorService.execute(new Runnable() {

				@Override
				public void run() {
					LinkedHashMap<String, String> paramsMap = new LinkedHashMap<String, String>();
					paramsMap.put("id", id + "");
					switch (from) {
					case 7:
					case 6:
					case 5:
						paramsMap.put("typeid", "3");

						break;
					case 4:
						paramsMap.put("typeid", "2");

						break;

					case 3:
						paramsMap.put("typeid", "1");

						break;
					default:
						return;
					}

					String url = Define.host + "/dynamic-dlist/statistic";
					HttpRequest.sendGetRequestWithMd5NEW(activity, url, paramsMap);
				}
			});

		} catch (Exception e) {
			Log.v("Error", e.toString());
		}

	}

	/**
	 * Logs the header tap under a name chosen by dtype and from, then opens the profile. Forwarded
	 * posts open the original author via forward.uid, while bid and tid always come from the outer
	 * bean.
	 */
	protected void startGeRenZiLiao(DynamicBean dynamicBean) {
		if (dynamicBean.dtype == 1) {
			if (1 == dynamicBean.from) {
				collectDynamicFeedItemStrData(activity, "FollowPost", "5");
			} else if (3 == dynamicBean.from) {
				collectDynamicFeedItemStrData(activity, "RecommendPost", "5");
			} else {
				collectDynamicFeedItemStrData(activity, "HotPost", "5");
			}
		} else if (dynamicBean.dtype == 2) {
			collectDynamicFeedItemStrData(activity, "NearbyNew", "5");
		} else if (dynamicBean.dtype == 3) {
			collectDynamicFeedItemStrData(activity, "FollowNew", "5");
		} else if (dynamicBean.dtype == 6) {
			if (5 == dynamicBean.from) {
				collectDynamicFeedItemStrData(activity, "PregKnowage", "5");
			} else if (6 == dynamicBean.from) {
				collectDynamicFeedItemStrData(activity, "PreparePregKnowage", "5");
			} else if (7 == dynamicBean.from) {
				collectDynamicFeedItemStrData(activity, "EducationKnowage", "5");
			}
		} else if (dynamicBean.dtype == 7) {
			if (1 == dynamicBean.from) {
				collectDynamicFeedItemStrData(activity, "FollowPost", "5");
			} else if (3 == dynamicBean.from) {
				collectDynamicFeedItemStrData(activity, "RecommendPost", "5");
			}
		} else if (dynamicBean.dtype == 4) {
			if (3 == dynamicBean.from) {
				collectDynamicFeedItemStrData(activity, "RecommendAd", "5");
			} else if (4 == dynamicBean.from) {
				collectDynamicFeedItemStrData(activity, "SoftAd", "5");
			}

		} else if (dynamicBean.dtype == 8) {
			collectDynamicFeedItemStrData(activity, "PregKnowage", "5");
		}
		// 转发的主题贴进入原发帖人的资料
		if(dynamicBean.dtype == 7){
			startGeRenZiLiao(dynamicBean.forward.uid + "", dynamicBean.bid + "", dynamicBean.tid + "");
		}else
			startGeRenZiLiao(dynamicBean.uid + "", dynamicBean.bid + "", dynamicBean.tid + "");
	}

	/**
	 * 进入个人资料
	 */
	protected void startGeRenZiLiao(String uid, String ref_bid, String ref_tid) {
		// Opens MineActivity for the given uid, with the referring bid and tid and the source tag
		// feedList.
		AnalyticsEvent.collectGeRenZiLiaoData(activity, "8");
		Intent intent = new Intent(activity, MineActivity.class);
		intent.putExtra("uid", uid);
		intent.putExtra("ref_bid", ref_bid);
		intent.putExtra("ref_tid", ref_tid);
		intent.putExtra("from", "feedList");
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		activity.startActivity(intent);
	}

	/**
	 * Turns the ad bean into a Banner for Tools.jumpAD. link_param always becomes the url, and for
	 * link_type "1" it is also copied to tid.
	 */
	protected void startAdActivity(DynamicBean bean) {
		Banner mBanner = new Banner();
		mBanner.type = bean.link_type;
		mBanner.title = bean.ttitle;

		if ("1".equals(mBanner.type)) {
			mBanner.tid = bean.link_param + "";
		}
		mBanner.url = bean.link_param;

		Tools.jumpAD(activity, mBanner, activity, null);
	}

	/**
	 * 动态详情
	 * 
	 * @param name
	 */
	private void startFreshDetailActivity(DynamicBean dynamicBean, String name) {
		// Sends the whole bean as freshDetailVO, with name as the screen title.
		AnalyticsEvent.dynamicCollect(activity, "9");
		Intent freshIntent = new Intent(activity, FreshDetailActivity.class);
		freshIntent.putExtra("freshDetailVO", dynamicBean);
		freshIntent.putExtra("title", name);
		freshIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		activity.startActivity(freshIntent);

	}

	/**
	 * //跳转到话题详情
	 * 
	 * @param id
	 */
	private void startTopic(String id) {
		// Opens the topic detail for the id, always with "1" as the source argument.
		TopicDetailActivity.startTopicDetailAct(activity, id, "1");
	}

	/**
	 * 记录用户在动态订阅里的必要操作行为
	 * 
	 * @param activity
	 *            上下文
	 * @param feedItemTypeName
	 *            动态条目类型名称,为空时用空格字符补充
	 * @param desActName
	 *            目标名称,为空时用空格字符补充
	 */

	public static void collectDynamicFeedItemStrData(Context activity, String feedItemTypeName, String desActName) {
		// Empty names become a single space, so neither the map nor the label string has an empty
		// field. Example: HotPost and 1 give " |HotPost| |1| " and the map FeedActItem=HotPost,
		// FeedActTo=1, sent as event 10041.
		if (Tools.isEmpty(desActName)) {
			desActName = " ";
		}
		if (Tools.isEmpty(feedItemTypeName)) {
			feedItemTypeName = " ";
		}
		StringBuilder sbBillId = new StringBuilder();
		sbBillId.append(" |").append(feedItemTypeName).append("| |").append(desActName).append("| ");
		HashMap<String, String> analyMap = new HashMap<String, String>();
		analyMap.put("FeedActItem", feedItemTypeName);
		analyMap.put("FeedActTo", desActName);
		Tools.dataStatV7(activity, "10041", analyMap, sbBillId.toString());
	}

	/**
	 * Caches the views of the dynamicitem layout, which layouts 0 and 2 share, so a bind does not
	 * repeat findViewById.
	 */
	static class ViewHolderFreshTopic {
		private ImageView iconImageView;
		private ImageView ivTopicPhoto;
		private ImageView identity_img;

		private TextView nicknameEmojiTextView;
		private TextView bangTextView;
		private View llContentParent;
		private TextView titleTextView;
		private TextView contentTextView;// 内容
		private TextView contentTextView2;
		private TextView commentTextView;// 评论数
		private TextView collecTextView;// 收藏数;点赞数
		private MyGridView gridView;
		public LinearLayout llLikeReplyClick;
		public LinearLayout llLikeParent;
		private View viewparent;

		public ViewHolderFreshTopic(View v) {
			iconImageView = (ImageView) v.findViewById(R.id.fresh_news_head_iv);// 发起人头像
			ivTopicPhoto = (ImageView) v.findViewById(R.id.iv_topic_photo);

			identity_img = (ImageView) v.findViewById(R.id.identity_img);
			nicknameEmojiTextView = (TextView) v.findViewById(R.id.fresh_news_nickname_tv);
			bangTextView = (TextView) v.findViewById(R.id.fresh_news_from_tv);// 地点或圈名或关注
			llContentParent = v.findViewById(R.id.ll_content_parent);
			titleTextView = (TextView) v.findViewById(R.id.fresh_news_title_tv);// 标题
			contentTextView = (TextView) v.findViewById(R.id.fresh_news_content_tv);// 内容
			contentTextView2 = (TextView) v.findViewById(R.id.fresh_news_content_tv_2);// 内容
			commentTextView = (TextView) v.findViewById(R.id.comment_count_tv);// 评论数
			collecTextView = (TextView) v.findViewById(R.id.fresh_news_reply_tv);// 点赞数
			gridView = (MyGridView) v.findViewById(R.id.fresh_news_photo_gv);// 照片
			llLikeReplyClick = (LinearLayout) v.findViewById(R.id.ll_like_reply_click);
			llLikeParent = (LinearLayout) v.findViewById(R.id.ll_like_parent);
			viewparent = v.findViewById(R.id.viewparent);

		}
	}

	/**
	 * Views of the knowledge layout shared by layouts 1 and 5; llBreedOtherParent receives the
	 * sub-rows inflated at bind time.
	 */
	static class ViewHolderKnowledge {

		TextView tvBreedContent;// 内容
		TextView tvVideoDescript;// 关联视频介绍
		TextView tvBreedTitle;
		ImageView ivBreedVideo;// 主动展示视频
		ImageView ivBreedPlay;// 播放标识
		LinearLayout llBreedVideoParent;
		LinearLayout llBreedOtherParent;
		LinearLayout viewParent;

		ViewHolderKnowledge(View v) {
			tvBreedContent = (TextView) v.findViewById(R.id.tv_breed_content);
			tvVideoDescript = (TextView) v.findViewById(R.id.tv_video_descript);
			tvBreedTitle = (TextView) v.findViewById(R.id.tv_breed_title);// 出自谁
			ivBreedVideo = (ImageView) v.findViewById(R.id.iv_breed_knowledge_pic);

			ivBreedPlay = (ImageView) v.findViewById(R.id.iv_breed_knowledge_play);

			llBreedVideoParent = (LinearLayout) v.findViewById(R.id.ll_video_parent);
			llBreedOtherParent = (LinearLayout) v.findViewById(R.id.ll_breed_other_parent);

			viewParent = (LinearLayout) v.findViewById(R.id.ll_breed_parent);

		}
	}

	/**
	 * Views that doPregnantAffair fills: the author header, the reminder card and its label.
	 */
	static class ViewHolderPregRemind {
		TextView tvNickname;
		TextView tvLevel;
		LinearLayout llIdentifyParent;
		LinearLayout llPregnantParent;
		ImageView rivUserHead;
		TextView tvPregnantTitle;
		TextView tvPregnantFname;
		TextView tvPregnantContent;
		TextView tvPregnantLabel;
		ImageView ivPregnantPic;
		RelativeLayout rlPregnantLabel;

		public ViewHolderPregRemind(View v) {
			tvNickname = (TextView) v.findViewById(R.id.tv_pregnant_nickname);
			tvLevel = (TextView) v.findViewById(R.id.tv_user_level);
			llIdentifyParent = (LinearLayout) v.findViewById(R.id.ll_identify_parent);
			llPregnantParent = (LinearLayout) v.findViewById(R.id.ll_pregnant_parent);
			rivUserHead = (ImageView) v.findViewById(R.id.riv_pregnant_head);
			tvPregnantTitle = (TextView) v.findViewById(R.id.tv_pregnant_title);
			tvPregnantFname = (TextView) v.findViewById(R.id.tv_pregnant_content_fname);
			tvPregnantContent = (TextView) v.findViewById(R.id.tv_pregnant_content);
			tvPregnantLabel = (TextView) v.findViewById(R.id.tv_pregnant_label);
			ivPregnantPic = (ImageView) v.findViewById(R.id.iv_pregnant_pic);
			rlPregnantLabel = (RelativeLayout) v.findViewById(R.id.rl_pregnant_label);
		}

	}

	/**
	 * Views of a forwarded-topic layout: the forwarder's header, and the shared post's author,
	 * title, content and photo.
	 */
	static class ViewHolderTransmitTopic {
		TextView tvNickname;// 帖子立起人
		TextView tvLevel;// 等级
		LinearLayout llIdentifyParent;// 标识
		LinearLayout viewParent;// 转发条目背景
		ImageView rivUserHead;// 转发人头像
		TextView tvTopicTitle;// 主题贴标题
		TextView tvTopicLabel;

		TextView tvTransmitedTopicNickname;// 被分享的主题贴发帖人昵称
		TextView tvTransmitedTopicContent;// 被分享的主题贴内容
		TextView tvTransmitedTopicFrom;// 被分享的主题贴信息
		TextView tvTransmitedTopicLevel;// 被分享的主题贴发帖人等级
		TextView tvTransmitedTopicTitle;// 被分享的主题贴标题
		ImageView rivTransmitedTopicUserHead;// 被分享的主题贴发帖人头像
		LinearLayout llTransmitedTopicIdentifyParent;
		LinearLayout llTransmitedTopicParent;// 被分享的主题贴布局
		ImageView ivTransmitedTopicPhoto;// 被分享的主题贴照片
		RelativeLayout rlTransmitedHeadPortrait;
		RelativeLayout rlTopicLabel;

		public ViewHolderTransmitTopic(View v) {
			tvNickname = (TextView) v.findViewById(R.id.tv_transmit_topic_nickname);
			tvLevel = (TextView) v.findViewById(R.id.tv_user_level);
			llIdentifyParent = (LinearLayout) v.findViewById(R.id.ll_identify_parent);
			viewParent = (LinearLayout) v.findViewById(R.id.ll_transmit_topic_parent);
			rivUserHead = (ImageView) v.findViewById(R.id.riv_transmit_topic_head);
			tvTopicTitle = (TextView) v.findViewById(R.id.tv_transmit_topic_title);
			tvTopicLabel = (TextView) v.findViewById(R.id.tv_transmit_topic_label);

			tvTransmitedTopicNickname = (TextView) v.findViewById(R.id.tv_transmited_topic_nickname);
			tvTransmitedTopicContent = (TextView) v.findViewById(R.id.tv_transmited_topic_content);
			tvTransmitedTopicFrom = (TextView) v.findViewById(R.id.tv_transmited_topic_from);
			tvTransmitedTopicLevel = (TextView) v.findViewById(R.id.tv_transmited_topic_user_level);
			tvTransmitedTopicTitle = (TextView) v.findViewById(R.id.tv_transmited_topic_title);
			rivTransmitedTopicUserHead = (ImageView) v.findViewById(R.id.riv_transmited_topic_head);
			llTransmitedTopicIdentifyParent = (LinearLayout) v.findViewById(R.id.ll_transmited_topic_identify_parent);
			llTransmitedTopicParent = (LinearLayout) v.findViewById(R.id.ll_transmited_topic_parent);
			ivTransmitedTopicPhoto = (ImageView) v.findViewById(R.id.iv_transmited_topic_photo);
			rlTransmitedHeadPortrait = (RelativeLayout) v.findViewById(R.id.rl_transmited_head_portrait);
			rlTopicLabel = (RelativeLayout) v.findViewById(R.id.rl_transmit_topic_label);

		}
	}

	/**
	 * Views of dynamic_ad_soft_item; tvTitle is the source label that setFeedTitle makes
	 * clickable.
	 */
	static class ViewHolderSoftAD {

		public TextView tvAdSoftContent;// 软广告
		public TextView tvTitle;
		public ImageView ivAdSoftPic;
		public LinearLayout ll_ad_soft_parent;

		public ViewHolderSoftAD(View v) {
			tvAdSoftContent = (TextView) v.findViewById(R.id.tv_ad_soft_content);
			tvTitle = (TextView) v.findViewById(R.id.iv_ad_soft_title);
			ivAdSoftPic = (ImageView) v.findViewById(R.id.iv_ad_soft_pic);
			ll_ad_soft_parent = (LinearLayout) v.findViewById(R.id.ll_ad_soft_parent);
		}
	}

	static class ViewHolderHardAD {
		TextView title;
		ImageView ivHardAdPic;
		public LinearLayout ll_ad_hard_parent;

		ViewHolderHardAD(View v) {
			// The hard-ad label uses the fresh_news_from_tv id, the same id as the topic layout's
			// source label.
			title = (TextView) v.findViewById(R.id.fresh_news_from_tv);
			ivHardAdPic = (ImageView) v.findViewById(R.id.iv_hard_ad_pic);
			ll_ad_hard_parent = (LinearLayout) v.findViewById(R.id.ll_ad_hard_parent);
		}
	}
}
