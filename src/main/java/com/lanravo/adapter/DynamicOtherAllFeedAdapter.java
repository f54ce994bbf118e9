/*
 * Binds the time-line feed's third-party entries to list rows, one row per DynamicBean.
 * getItemViewType maps each bean's dtype to a knowledge, soft-ad or hard-ad row. getView inflates
 * the matching layout once, caches a view holder in the view's tag, and calls a per-type method on
 * every bind. Taps on knowledge entries open PregBabyKnowledgeActivity, and taps on ad rows build
 * a Banner for Tools.jumpAD. Both kinds of tap then report the id to a statistics endpoint through
 * collect on the background executor.
 */
package com.lanravo.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanravo.MaMaHelp.BaseActivity;
import com.lanravo.MaMaHelp.DressUpDetailBigImgActivity;
import com.lanravo.MaMaHelp.MineActivity;
import com.lanravo.MaMaHelp.PregBabyKnowledgeActivity;
import com.lanravo.MaMaHelp.R;
import com.lanravo.MaMaHelp.Tools;
import com.lanravo.domain.Banner;
import com.lanravo.domain.DressUpBean;
import com.lanravo.domain.DynamicBean;
import com.lanravo.mallLib.MaMaHelp.Define;
import com.lanravo.mallLib.MaMaHelp.utils.HttpRequest;
import com.lanravo.mallLib.utils.Toast;
import com.lanravo.mallLib.view.EmojiTextView;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * 场景：时光界面(dynamic)第三方所有信息流
 */
@SuppressLint("SetJavaScriptEnabled")
public class DynamicOtherAllFeedAdapter extends BaseAdapter {

	/**
	 * These constants are the adapter's view-type ids returned by getItemViewType, not the server
	 * dtype values; for example dtype 6 becomes 1.
	 */
	public static final int DYNAMIC_KONWLEDGE = 1;// 知识号

	public static final int DYNAMIC_AD_SOFT = 3;// 软广

	public static final int DYNAMIC_AD_HARD = 4;// 硬广

	/**
	 * The caller's list is held by reference; getCount treats null as empty, but every other
	 * method indexes it directly.
	 */
	private ArrayList<DynamicBean> arrayList;
	private Context context;
	private LayoutInflater layoutInflater;

	public DynamicOtherAllFeedAdapter(ArrayList<DynamicBean> array,
			Context context, LayoutInflater layoutInflater, int dyMode) {
		this.arrayList = array;
		this.context = context;
		this.layoutInflater = layoutInflater;
	}

	@Override
	public int getCount() {
		// A null list yields zero rows instead of an exception.
		return (arrayList == null) ? 0 : arrayList.size();
	}

	@Override
	public DynamicBean getItem(int position) {
		return arrayList.get(position);
	}

	@Override
	public int getViewTypeCount() {
		// The framework expects every view-type id to be below this count; the largest id used is
		// DYNAMIC_AD_HARD = 4, so the count is 5.
		return 5;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// The type is worked out before the null check because it picks both the layout to inflate
		// and the holder class cast below.
		int type = getItemViewType(position);
		// The list recycles views per view type, so a non-null convertView already carries the
		// holder class that matches this type.
		if (convertView == null) {
			switch (type) {

			case DYNAMIC_KONWLEDGE:
				convertView = layoutInflater.inflate(
						R.layout.dynamic_all_feed_konwledge_item, null);
				ViewHolderKnowledge holder = new ViewHolderKnowledge(convertView);
				convertView.setTag(holder);
				break;
			case DYNAMIC_AD_SOFT:
				convertView = layoutInflater.inflate(
						R.layout.dynamic_all_feed_ad_soft_item, null);
				ViewHolderSoftAD holder2 = new ViewHolderSoftAD(convertView);
				convertView.setTag(holder2);
				break;
			case DYNAMIC_AD_HARD:
				convertView = layoutInflater.inflate(
						R.layout.dynamic_all_feed_ad_hard_item, null);
				ViewHolderHardAD holder3 = new ViewHolderHardAD(convertView);
				convertView.setTag(holder3);
				break;
			// An unknown dtype gets a bare, untagged placeholder view that is never recycled into
			// a typed row.
			default:
				return new View(context);
			}
		}
		// This second switch runs for both fresh and recycled rows, so every bind overwrites the
		// holder's content with this position's data.
		switch (type) {
		case DYNAMIC_KONWLEDGE:
			ViewHolderKnowledge holder = (ViewHolderKnowledge) convertView
					.getTag();
			doKnowledgeAffair(holder, position);
			break;
		case DYNAMIC_AD_SOFT:
			ViewHolderSoftAD holder2 = (ViewHolderSoftAD) convertView.getTag();
			doAdSoftAffair(holder2, position);
			break;
		case DYNAMIC_AD_HARD:
			ViewHolderHardAD holder3 = (ViewHolderHardAD) convertView.getTag();
			doAdHardAffair(holder3, position);
			break;
		default:
			return new View(context);
		}
		return convertView;
	}

	@Override
	public int getItemViewType(int position) {
		// Mapping: dtype 4 becomes soft ad (3), dtype 5 becomes hard ad (4), dtype 6 becomes
		// knowledge (1), and any other value becomes -1.
		DynamicBean bean = arrayList.get(position);
		long type = -1;
		type = bean.dtype;
		if (type == 4) {
			return DYNAMIC_AD_SOFT;
		}
		if (type == 5) {
			return DYNAMIC_AD_HARD;
		}
		if (type == 6) {
			return DYNAMIC_KONWLEDGE;
		}

		return -1;
	}

	private void doKnowledgeAffair(ViewHolderKnowledge holder,
			final int position) {
		// Only the first extents entry decides the media block: type "1" shows a picture with a
		// play icon, type "2" shows it without, and any other type hides the block.
		final DynamicBean tempdbb = arrayList.get(position);
		((BaseActivity) context).setEmojiTextView(holder.tvBreedContent,
				tempdbb.content);
		if (tempdbb.extents != null && !tempdbb.extents.isEmpty()) {
			final DynamicBean.DynamicExtendsItem item = tempdbb.extents.get(0);
			if ("1".equals(item.type) || "2".equals(item.type)) {
				holder.llBreedVideoParent.setVisibility(View.VISIBLE);
				holder.tvPicLabel.setText(item.fname);
				holder.tvVideoDescript.setText(item.title);

				imageLoader.displayImage(item.img, holder.ivBreedVideo,
						optionsNormalPic, new ImageLoadListener());
				if ("1".equals(item.type)) {
					holder.ivBreedPlay.setVisibility(View.VISIBLE);
				} else {
					holder.ivBreedPlay.setVisibility(View.GONE);
				}

				// The listener captures the item, so a tap opens the id of the entry shown when
				// the row was bound.
				holder.llBreedVideoParent
						.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								startPregBabyKnowledgeActivity(item.id);
							}
						});
			} else {
				holder.llBreedVideoParent.setVisibility(View.GONE);
			}
		}

		if (tempdbb.extents != null && !tempdbb.extents.isEmpty()) {
			// The container is cleared first because holders are recycled; without this, sub-rows
			// from earlier positions would pile up.
			holder.llBreedOtherParent.removeAllViews();
			// Every entry of type "3" or "4" adds one sub-row with avatar, name and title, and
			// both branches build the same row; other types are skipped. For example, extents
			// [type 2, type 3, type 4] gives one picture block and two sub-rows.
			for (final DynamicBean.DynamicExtendsItem itemOther : tempdbb.extents) {
				if ("3".equals(itemOther.type)) {
					View view = layoutInflater.inflate(
							R.layout.dynamic_breed_konwledge_other_item, null);
					ImageView ivOtherHead = (ImageView) view
							.findViewById(R.id.iv_breed_other_head);
					EmojiTextView etvOtherFname = (EmojiTextView) view
							.findViewById(R.id.tv_breed_other_nickname);
					TextView tvOtherContent = (TextView) view
							.findViewById(R.id.tv_breed_other_content);
					etvOtherFname.setText(itemOther.fname);
					((BaseActivity) context).setEmojiTextView(tvOtherContent,
							itemOther.title);

					imageLoader.displayImage(itemOther.img, ivOtherHead,
							options);
					view.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							startPregBabyKnowledgeActivity(itemOther.id);
						}
					});
					holder.llBreedOtherParent.addView(view);
				} else if ("4".equals(itemOther.type)) {
					View view = layoutInflater.inflate(
							R.layout.dynamic_breed_konwledge_other_item, null);
					ImageView ivOtherHead = (ImageView) view
							.findViewById(R.id.iv_breed_other_head);
					EmojiTextView etvOtherFname = (EmojiTextView) view
							.findViewById(R.id.tv_breed_other_nickname);
					TextView tvOtherContent = (TextView) view
							.findViewById(R.id.tv_breed_other_content);
					etvOtherFname.setText(itemOther.fname);
					((BaseActivity) context).setEmojiTextView(tvOtherContent,
							itemOther.title);

					imageLoader.displayImage(itemOther.img, ivOtherHead,
							options);
					view.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							startPregBabyKnowledgeActivity(itemOther.id);
						}
					});
					holder.llBreedOtherParent.addView(view);
				}
			}
		}
	}

	/***
	 * 软广
	 * 
	 * @param holder
	 * @param position
	 */
	private void doAdSoftAffair(ViewHolderSoftAD holder, final int position) {
		final DynamicBean dbtemp = arrayList.get(position);
		((BaseActivity) context).setEmojiTextView(holder.tvAdSoftContent,
				dbtemp.ttitle);
		// Only the first picture of the bean is shown; the size check repeats what isEmpty already
		// covers.
		if (!(dbtemp.picture == null || dbtemp.picture.isEmpty() || dbtemp.picture.size() <= 0)) {
			DynamicBean.Picture pictureItem = dbtemp.picture.get(0);
			if (pictureItem != null && !Tools.isEmpty(pictureItem.picture)) {
				holder.ivAdSoftPic.setVisibility(View.VISIBLE);
				imageLoader.displayImage(pictureItem.picture, holder.ivAdSoftPic,
						optionsNormalPic, new ImageLoadListener());
			}
		} else {
			holder.ivAdSoftPic.setVisibility(View.GONE);
		}

		// The listener passes the position rather than the bean, so startAdActivity reads
		// arrayList at tap time.
		holder.llAdSoftParent.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startAdActivity(position);
			}
		});

	}

	/***
	 * 硬广
	 * 
	 * @param holder
	 * @param position
	 */
	private void doAdHardAffair(ViewHolderHardAD holder, final int position) {
		// Same flow as the soft ad, but the picture is loaded with options565 and the row has no
		// text.
		DynamicBean lastMB = arrayList.get(position);
		if (lastMB.picture == null || lastMB.picture.isEmpty()
				|| lastMB.picture.size() <= 0) {
			holder.iv_ad_hard_pic.setVisibility(View.GONE);
		} else {
			DynamicBean.Picture pictureItem = lastMB.picture.get(0);
			if (pictureItem != null && !Tools.isEmpty(pictureItem.picture)) {
				holder.iv_ad_hard_pic.setVisibility(View.VISIBLE);
				imageLoader.displayImage(pictureItem.picture, holder.iv_ad_hard_pic,
						options565, new ImageLoadListener());
			}
		}

		holder.parentLL.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startAdActivity(position);
			}
		});
	}

	/**
	 * The activity receives the id as the "id" extra, and then the click is counted; id + "" turns
	 * a null id into the text "null".
	 */
	protected void startPregBabyKnowledgeActivity(String id) {
		Intent intent = new Intent(context, PregBabyKnowledgeActivity.class);
		intent.putExtra("id", id);
		context.startActivity(intent);
		collect(id + "");
	}

	/**
	 * 展示大单图
	 * 
	 * @param path
	 */
	public void showSingleBigImg(String path) {

		// An empty path is ignored silently; otherwise it is wrapped into a one-element list and
		// shown at index 0.
		if (!Tools.isEmpty(path)) {
			ArrayList<String> pathList = new ArrayList<String>();
			pathList.add(path);
			showBigImg(pathList, 0);
		}

	}

	public void showBigImg(ArrayList<String> pathList, int postion) {

		// The big-image screen receives the paths inside a DressUpBean, plus the index to open on.
		if (pathList == null || pathList.isEmpty()) {
			Toast.makeText_2(context, "数据异常", 0).show();
		} else {
			DressUpBean dressupbean = new DressUpBean();
			dressupbean.pic = pathList;
			if (postion < arrayList.size()) {
				Intent intent = new Intent(context,
						DressUpDetailBigImgActivity.class);
				intent.putExtra("dressUpBean", dressupbean);
				intent.putExtra("currSelectIndex", postion);
				context.startActivity(intent);
			} else {

				Toast.makeText_2(context, "数据异常", 0).show();
			}
		}
	}

	/**
	 * 添加身份标签
	 */
	@SuppressLint("ResourceAsColor")
	public void addIdentifyView(LinearLayout llIdentifyParent,
			List<DynamicBean.DynamicIdentifyItem> identifyUrlList) {
		// For a null or empty list the method returns early, and the labels already in the
		// container are left in place.
		if (identifyUrlList == null || identifyUrlList.isEmpty()) {
			return;
		}
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		// Layout margins are in pixels, while setTextSize(8) below is in scaled sp units; one
		// params object is shared by all labels.
		layoutParams.rightMargin = 5;
		// Clearing first makes a rebind replace the labels instead of appending to them.
		llIdentifyParent.removeAllViews();

		for (DynamicBean.DynamicIdentifyItem identifyItem : identifyUrlList) {
			TextView tvIdentify = new TextView(context);
			tvIdentify.setText(identifyItem.name);
			tvIdentify.setTextSize(8);
			tvIdentify.setTextColor(context.getResources().getColor(
					R.color.lmall_white));
			tvIdentify.setGravity(Gravity.CENTER);
			tvIdentify.setBackgroundResource(R.drawable.textview_shape_bg);
			tvIdentify.setLayoutParams(layoutParams);
			// The cast requires textview_shape_bg to inflate as a GradientDrawable; each label is
			// then filled with its own parsed color.
			GradientDrawable mGrad = (GradientDrawable) tvIdentify
					.getBackground();
			mGrad.setColor(Tools.parseColor(identifyItem.color));
			llIdentifyParent.addView(tvIdentify);
		}

	}

	protected void startGeRenZiLiao(String uid) {
		MineActivity.startInstance(context, uid);
	}

	/**
	 * Child views are looked up once per inflated knowledge row; doKnowledgeAffair only reads
	 * these fields.
	 */
	static class ViewHolderKnowledge {
		LinearLayout viewParent;
		TextView tvBreedContent, tvPicLabel, tvVideoDescript;
		LinearLayout llBreedOtherParent;
		ImageView ivBreedVideo, ivBreedPlay;
		LinearLayout llBreedVideoParent;

		ViewHolderKnowledge(View convertView) {
			this.tvBreedContent = (TextView) convertView
					.findViewById(R.id.tv_breed_content);
			this.tvPicLabel = (TextView) convertView
					.findViewById(R.id.tv_pic_label);
			this.tvVideoDescript = (TextView) convertView
					.findViewById(R.id.tv_video_descript);
			this.ivBreedVideo = (ImageView) convertView
					.findViewById(R.id.iv_breed_knowledge_pic);
			this.ivBreedPlay = (ImageView) convertView
					.findViewById(R.id.iv_breed_knowledge_play);
			this.llBreedVideoParent = (LinearLayout) convertView
					.findViewById(R.id.ll_video_parent);
			this.llBreedOtherParent = (LinearLayout) convertView
					.findViewById(R.id.ll_breed_other_parent);
			this.viewParent = (LinearLayout) convertView
					.findViewById(R.id.ll_breed_parent);
		}
	}

	/**
	 * 跳转至广告
	 * 
	 * @param position
	 */
	protected void startAdActivity(int position) {
		// For link_type "1" both tid and url take link_param; for any other type tid is the bean's
		// tid. For example, link_type "2" with tid 88 gives tid "88", and url is still link_param.
		DynamicBean dynamicBean = arrayList.get(position);
		Banner mBanner = new Banner();
		mBanner.type = dynamicBean.link_type;
		mBanner.title = dynamicBean.ttitle;
		mBanner.tid = dynamicBean.tid + "";
		if (("1").equals(mBanner.type)) {// 跳h5转url
			mBanner.tid = dynamicBean.link_param + "";
		} else {
			mBanner.tid = dynamicBean.tid + "";// 跳帖子给tid
		}
		mBanner.url = dynamicBean.link_param;
		Tools.jumpAD(context, mBanner, null, null);
		// Any failure while counting the click is swallowed, so navigation has already happened
		// and is not affected.
		try {
			collect(dynamicBean.id + "");
		} catch (Exception e) {
		}
	}

	/**
	 * The request runs on the inherited executorService and sends the id with typeid "2" to
	 * Define.host plus the statistic path; errors from submitting the task are ignored.
	 */
	private void collect(final String id) {
		try {
			executorService.execute(new Runnable() {

				@Override
				public void run() {
					LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
					map.put("id", id);
					map.put("typeid", "2");
					String url = Define.host + "/dynamic-dlist/statistic";

					HttpRequest.sendGetRequestWithMd5NEW(context, url, map);

				}
			});
		} catch (Exception e) {
		}
	}

	/***
	 * 硬广
	 */
	class ViewHolderHardAD {
		// 父容器
		View parentLL;

		// 图片
		ImageView iv_ad_hard_pic;

		/**
		 * Fields are filled once per inflated hard-ad row; doAdHardAffair only reads them.
		 */
		public ViewHolderHardAD(View view) {
			this.parentLL = view.findViewById(R.id.ll_ad_soft_parent);
			this.iv_ad_hard_pic = (ImageView) view
					.findViewById(R.id.iv_ad_hard_pic);
		}
	}

	/***
	 * 软广
	 */
	static class ViewHolderSoftAD {
		// 父容器
		LinearLayout llAdSoftParent;
		// 内容
		TextView tvAdSoftContent;
		// 图片
		ImageView ivAdSoftPic;

		/**
		 * Fields are filled once per inflated soft-ad row; doAdSoftAffair sets the text and
		 * picture and attaches the click listener to llAdSoftParent.
		 */
		public ViewHolderSoftAD(View convertView) {
			this.tvAdSoftContent = (TextView) convertView
					.findViewById(R.id.tv_ad_soft_content);
			this.ivAdSoftPic = (ImageView) convertView
					.findViewById(R.id.iv_ad_soft_pic);
			this.llAdSoftParent = (LinearLayout) convertView
					.findViewById(R.id.ll_ad_soft_parent);
		}
	}

}
