/*
 * Builds a home-feed card with a five-column tool grid inside a horizontally pullable container,
 * plus a rotating strip of notice tips with a small arrow pointing at one tool column. Pulling the
 * container past its end opens the full tools screen and saves a preference flag. Until that flag
 * is set, attaching and binding each start a hint: a finger slides left, then the container
 * bounces open and shut, repeating while the shared CommonCache.animNum counter is below 2.
 * bindData fills the grid adapter and adds one notice view per tip. setIndicator re-aims the arrow
 * whenever the flipper finishes bringing in a tip or a tip is closed.
 */
package com.prirerix.home.main.holderview;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Rect;
import android.support.annotation.NonNull;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.bratenix.ImageLoaderNew;
import com.prirerix.home.R;
import com.prirerix.home.found.tools.FoundToolsAllActivity;
import com.prirerix.home.main.bean.NoticeTipsBean;
import com.prirerix.home.main.bean.PPFetusMainBean;
import com.prirerix.home.main.bean.PPFetusToolBean;
import com.prirerix.home.main.common.CommonCache;
import com.prirerix.home.main.newhome.views.PregNoticeTipsView;
import com.prirerix.home.utils.PreferenceUtil;
import com.prirerix.home.utils.PregToolsJump;
import com.lanravo.base.LocalDisplay;
import com.lanravo.base.view.recyclerview.PullToLeftViewGroup;
import com.lanravo.utils.ToolCollecteData;
import com.lanravo.utils.ToolOthers;

import java.util.List;

public class HomeToolsHolderView extends MainItemHolderView {
	private PullToLeftViewGroup hs_tools_scroll;
	private TextView horizontal_more_tip_txt;
	private ImageView horizontal_more_tip_img;
	private Context mContext;
	private ImageView iv_finger_right;//手指
	private RecyclerView wcgTools;
	/**
	 * True once the user has released a full pull to open the tools screen; it is loaded from and
	 * saved to the "is_first_tools" preference, and while it is false the hint animation may play.
	 */
	private boolean is_first_tools;
	private ImageView iv_arrow_right;
	private LinearLayout llNotice;
	private ViewFlipper vfTips;
	private ImageView ivJt;
	private ImageView ivBg;
	/**
	 * When true, initUI hides ivBg and gives the tools block a 10dp top margin, and tool clicks
	 * report 2 instead of 3 in their event string.
	 */
	private boolean isShowBg;//是否展示背景图
	private ConstraintLayout constrain_tools_layout;

	public HomeToolsHolderView(Context context, boolean showBg) {
		super(context);
		View view = LayoutInflater.from(context).inflate(R.layout.preg_home_ad_tools_layout_old, this);
		// isShowBg and mContext are assigned before the preference read and initUI, because initUI
		// branches on isShowBg.
		this.isShowBg = showBg;
		mContext = context;
		is_first_tools = PreferenceUtil.getInstance(mContext).getBoolean("is_first_tools", false);
		initUI(view);
	}

	@Override
	void initUI(View view) {
		wcgTools = findViewById(R.id.wcg_tools);
		wcgTools.setLayoutManager(new GridLayoutManager(getContext(), 5));
		ivBg = view.findViewById(R.id.iv_bg);
		// A true showBg hides this image and a false one shows it; the margin below follows the
		// same flag.
		if (isShowBg){
			ivBg.setVisibility(GONE);
		}else {
			ivBg.setVisibility(VISIBLE);
		}
		constrain_tools_layout = view.findViewById(R.id.constrain_tools_layout);
		hs_tools_scroll = view.findViewById(R.id.hs_tools_scroll);
		iv_finger_right = findViewById(R.id.iv_finger_right);
		iv_arrow_right = findViewById(R.id.iv_arrow_right);
		horizontal_more_tip_txt = view.findViewById(R.id.horizontal_more_tip_txt);
		horizontal_more_tip_img = view.findViewById(R.id.horizontal_more_tip_img);
		vfTips = view.findViewById(R.id.vf_tips);
		ivJt = view.findViewById(R.id.iv_jt);
		llNotice = view.findViewById(R.id.ll_notice);
		if (constrain_tools_layout.getLayoutParams() != null) {
			ViewGroup.MarginLayoutParams layoutParams = (MarginLayoutParams) constrain_tools_layout.getLayoutParams();
			if (isShowBg){
				layoutParams.topMargin = LocalDisplay.dp2px(10);
			}else {
				layoutParams.topMargin = 0;
			}
		}

		// Gives every grid cell 10dp of space on its left and 13dp below it.
		wcgTools.addItemDecoration(new RecyclerView.ItemDecoration() {
			@Override
			public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
				super.getItemOffsets(outRect, view, parent, state);
				outRect.left = LocalDisplay.dp2px(10);
				outRect.bottom = LocalDisplay.dp2px(13);
			}
		});

		hs_tools_scroll.setOnPullListener(new PullToLeftViewGroup.OnPullListener() {

			@Override
			public void onPulling(int scrollX, int maxX) {
				// The arrow hides as soon as the container moves off scroll 0 and reappears when
				// it is back at 0.
				if(scrollX > 0){
					iv_arrow_right.setVisibility(View.GONE);
				}else{
					iv_arrow_right.setVisibility(View.VISIBLE);
				}

				// At or past maxX a release will open the tools screen, so the tip switches to the
				// release prompt and right-hand image; short of it, the keep-sliding prompt is
				// shown.
				if (scrollX >= maxX){//已经完全展示
					horizontal_more_tip_txt.setText("释放");
					horizontal_more_tip_img.setImageResource(R.drawable.pp_v5030_slide_more_right);
				}else{
					horizontal_more_tip_txt.setText("继续左滑");
					horizontal_more_tip_img.setImageResource(R.drawable.pp_v5030_slide_more);
				}
			}
		});
		hs_tools_scroll.setOnReleaseToLoadListener(new PullToLeftViewGroup.OnReleaseToLoadListener() {
			@Override
			public void onReleaseFingerToUpload() {
				// Completes the pull and sets the flag in memory and in preferences, so neither
				// the running hint loop nor later attaches or binds replay the hint, then opens
				// the all-tools screen with source "2".
				hs_tools_scroll.completeToUpload();
				is_first_tools = true;
				restState();
				PreferenceUtil.getInstance(mContext).saveBoolean("is_first_tools", true);
				FoundToolsAllActivity.startFoundToolsActivity(getContext(),"2");
			}
		});
		hs_tools_scroll.setOnRecoverLayoutListener(new PullToLeftViewGroup.OnRecoverLayoutListener() {
			@Override
			public void onRecoverComplete() {
				iv_arrow_right.setVisibility(View.VISIBLE);
			}
		});
	}

	/**
	 * Puts the pull container back to 0, hides the finger and stops both animations, leaving only
	 * the static arrow visible; scaleAnim and onDetachedFromWindow both start from this state.
	 */
	private void restState() {
		hs_tools_scroll.completeToUpload(0);
		iv_finger_right.setVisibility(View.INVISIBLE);
		iv_finger_right.clearAnimation();
		hs_tools_scroll.clearAnimation();
		iv_arrow_right.setVisibility(View.VISIBLE);
	}

	/**
	 * Runs one hint cycle: a 1000ms linear slide of mView by 1.5 of its own width to the left,
	 * followed by a 1200ms scroll of the container out and back.
	 */
	private void scaleAnim(final View mView) {
		restState();
		final Animation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, -1.5f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f);
		//设置动画时间
		animation.setDuration(1000);
		animation.setInterpolator(new LinearInterpolator());
		mView.startAnimation(animation);
		// Values rise 0 to 300 and fall back to 0, so the container scrolls up to 300 px and ends
		// where it started.
		final ValueAnimator valueAnimator = ValueAnimator.ofFloat(0, 300, 0);
		valueAnimator.setInterpolator(new AccelerateInterpolator());
		//设置动画监听
		animation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
				hs_tools_scroll.setScrollX(0);
				iv_arrow_right.setVisibility(View.VISIBLE);
				iv_finger_right.setVisibility(View.VISIBLE);
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				iv_finger_right.setVisibility(View.INVISIBLE);
				// Clearing the view animation lets the finger snap back to its laid-out position
				// before the scroll part begins.
				mView.clearAnimation();
				valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

					@Override
					public void onAnimationUpdate(ValueAnimator valueAnimator) {
						// The animated Float is truncated to int pixels; the arrow is hidden for
						// any value above 0 and shown again at the final 0.
						int value = (int) ((Float) (valueAnimator.getAnimatedValue())).floatValue();
						if (value > 0) {
							iv_arrow_right.setVisibility(View.GONE);
						} else {
							iv_arrow_right.setVisibility(View.VISIBLE);
						}
						hs_tools_scroll.setScrollX(value);
					}
				});
				valueAnimator.addListener(new AnimatorListenerAdapter() {//监听
					@Override
					public void onAnimationEnd(Animator animation) {
						super.onAnimationEnd(animation);
						// animNum lives in CommonCache, so once two cycles have finished in total,
						// neither this callback nor attach or bind starts another.
						CommonCache.animNum++;
						if (!is_first_tools && CommonCache.animNum < 2) {
							scaleAnim(mView);
						}
					}

					@Override
					public void onAnimationStart(Animator animation) {
						super.onAnimationStart(animation);
					}
				});
				valueAnimator.setDuration(1200);//动画时长
				// The 100ms delay separates the finger slide from the container bounce.
				valueAnimator.setStartDelay(100);
				valueAnimator.start();
			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}
		});
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// Stops any running hint and resets the scroll so a view that is reattached later does not
		// appear mid-animation.
		restState();
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Same gate as the end of each cycle: only users who have not yet pulled the tools open,
		// and only while the shared counter is under 2.
		if (!is_first_tools&&CommonCache.animNum<2) {
			scaleAnim(iv_finger_right);
		}
	}
	@Override
	public void bindData(Object data) {
		if (data instanceof PPFetusMainBean){
			PPFetusMainBean mainBean = (PPFetusMainBean) data;
			// With no tool list, nothing is bound, not even the notice tips.
			if (mainBean.tools_list == null) {
				return;
			}
			if (!is_first_tools&&CommonCache.animNum<2) {
				scaleAnim(iv_finger_right);
			}

			// The grid is rebuilt with a new adapter on every bind and inflates with mActivity,
			// the Activity context from the base class.
			wcgTools.setAdapter(new ToolsItemAdapter(mActivity, mainBean.tools_list));
			if (mainBean.notice_tips != null && !mainBean.notice_tips.isEmpty()) {
				llNotice.setVisibility(VISIBLE);
				// Old tip views are dropped first so repeated binds do not stack duplicates in the
				// flipper.
				vfTips.removeAllViews();
				for (int i = 0; i < mainBean.notice_tips.size(); i++) {
					final PregNoticeTipsView pregNoticeTipsView = new PregNoticeTipsView(mActivity);
					pregNoticeTipsView.bindData(mainBean.notice_tips.get(i));
					// Records an exposure event "21888" for each tip added, keyed by its id.
					ToolCollecteData.collectStringData(mActivity, "21888", mainBean.notice_tips.get(i).id + "|2| | | ");
					pregNoticeTipsView.setState(2);
					// Closing a tip removes both its view and its bean, so a later bind of the
					// same mainBean no longer contains it.
					pregNoticeTipsView.setiCloseView(new PregNoticeTipsView.ICloseViewEvent() {
						@Override
						public void closeView(View view, NoticeTipsBean bean) {
							vfTips.removeView(view);
							mainBean.notice_tips.remove(bean);
							if (vfTips.getChildCount() <= 0) {
								llNotice.setVisibility(GONE);
							}

							// With one or no tips left there is nothing to rotate, so flipping
							// stops and the arrow is re-aimed at the tip now showing.
							if (vfTips.getChildCount() <= 1) {
								vfTips.setAutoStart(false);
								vfTips.stopFlipping();
								setIndicator();
							}
						}
					});
					vfTips.addView(pregNoticeTipsView);
				}
				// The arrow hides while a tip slides in and is re-aimed when it lands, because
				// each tip can point at a different tool.
				vfTips.getInAnimation().setAnimationListener(new Animation.AnimationListener() {
					@Override
					public void onAnimationStart(Animation animation) {
						ivJt.setVisibility(INVISIBLE);
					}

					@Override
					public void onAnimationEnd(Animation animation) {
						setIndicator();
					}

					@Override
					public void onAnimationRepeat(Animation animation) {

					}
				});
				if (vfTips.getChildCount() <= 1) {//没数据或者一条
					vfTips.setAutoStart(false);
					vfTips.stopFlipping();
				} else {
					vfTips.setAutoStart(true);//设置自动播放
					vfTips.startFlipping();//开始播放
				}
				setIndicator();
			} else {
				llNotice.setVisibility(GONE);
			}

		}
	}

	private void setIndicator() {
		// The cast holds because bindData adds only PregNoticeTipsView children; an empty flipper
		// returns null and the arrow is left as it is.
		PregNoticeTipsView pregNoticeTipsView = (PregNoticeTipsView) vfTips.getCurrentView();
		if (pregNoticeTipsView == null) {
			return;
		}
		// Type 3 tips get the pp_5820_home_pop_hjt_icon drawable and every other type gets
		// pp_5820_home_pop_ljt_icon.
		if (pregNoticeTipsView.getType() == 3) {
			ivJt.setImageResource(R.drawable.pp_5820_home_pop_hjt_icon);
		} else {
			ivJt.setImageResource(R.drawable.pp_5820_home_pop_ljt_icon);
		}
		ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) ivJt.getLayoutParams();

		// Aims the arrow at the middle of column getToolIndex() in a five-column split of the
		// screen width minus 12dp, then shifts it 2dp left. At 1080 px wide and 3 px per dp:
		// (1080-36)/10 = 104 by integer division, so index 0 gives 104·1-6 = 98 px and index 2
		// gives 104·5-6 = 514 px.
		layoutParams.setMargins(((LocalDisplay.SCREEN_WIDTH_PIXELS - LocalDisplay.dp2px(12)) / 10) * (2 * (pregNoticeTipsView.getToolIndex() + 1) - 1) - LocalDisplay.dp2px(2), 0, 0, 0);
		ivJt.setLayoutParams(layoutParams);
		ivJt.setVisibility(VISIBLE);
	}

	/**
	 * Binds each PPFetusToolBean to a grid cell with its icon, name and lock badge; a tool with a
	 * non-empty tips text is treated as locked.
	 */
	private class ToolsItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
		private Context context;
		private List<PPFetusToolBean> mList;

		public ToolsItemAdapter(Context context, List<PPFetusToolBean> mList) {
			this.context = context;
			this.mList = mList;
		}

		@Override
		public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
			return new ToolViewHolder(LayoutInflater.from(context).inflate(R.layout.preg_home_ad_tools_list_item_old, viewGroup, false));
		}

		@Override
		public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
			final PPFetusToolBean bean = mList.get(position);
			ToolViewHolder holder = (ToolViewHolder) viewHolder;
			ImageLoaderNew.loadStringRes(holder.mIv_icon, bean.icon);
			holder.mTv_text.setText(bean.name);
			if (!TextUtils.isEmpty(bean.tips)) {
				holder.mIv_tools_locked.setVisibility(VISIBLE);
			} else {
				holder.mIv_tools_locked.setVisibility(GONE);
			}

			holder.itemView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					// A locked tool only shows its tips text in a toast; an unlocked tool jumps to
					// its target and records two click events.
					if (!TextUtils.isEmpty(bean.tips)) {
						Toast.makeText(mActivity, bean.tips, Toast.LENGTH_SHORT).show();
					} else {
						PregToolsJump.jump(mActivity, ToolOthers.inParseInt(bean.typeid), bean.url, "", bean.preg_info, bean.miniappid, "", bean.name, 2);
						// The "21678" event carries id, 1-based position, name and 2 or 3
						// depending on isShowBg; "21745" carries id and name.
						ToolCollecteData.collectStringData(mActivity, "21678", bean.id + "|" + (position + 1) + "|" + bean.name + "|" + (isShowBg?2:3) + "| ");
						ToolCollecteData.collectStringData(mActivity, "21745", bean.id + "|" + bean.name + "|3| | ");

					}
				}
			});
		}

		@Override
		public int getItemCount() {
			// A null list shows an empty grid instead of throwing.
			return mList == null ? 0 : mList.size();
		}

		class ToolViewHolder extends RecyclerView.ViewHolder {
			private ImageView mIv_icon, mIv_tools_locked;
			private TextView mTv_text;

			public ToolViewHolder(View itemView) {
				super(itemView);
				mIv_icon = itemView.findViewById(R.id.iv_icon);
				mTv_text = itemView.findViewById(R.id.tv_text);
				mIv_tools_locked = itemView.findViewById(R.id.iv_tools_locked);
			}
		}
	}
}
