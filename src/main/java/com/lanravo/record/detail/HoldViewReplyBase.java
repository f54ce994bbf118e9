/*
 * Shared binding for a comment reply row. initView looks up the row's views once. updateViewData
 * fills them from one TopicCommentsItem and replaces every click handler with ones that capture
 * that item and its position. Clicks on the avatar, name or baby text open the author's page, and
 * the badge view opens a web page. The like area and the comment icon run checks for login,
 * deletion and network before calling the activity, and a long press asks the adapter for a
 * comment dialog. Because the divider choice compares position with the adapter's count, position
 * must be the item's index in the adapter.
 */
package com.lanravo.record.detail;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.lanravo.MaMaHelp.lib_topic.model.TopicDetailModel;
import com.lanravo.MaMaHelp.lib_web.WebActivity;
import com.lanravo.base.AppManagerWrapper;
import com.lanravo.base.BaseDefine;
import com.lanravo.base.BaseTools;
import com.lanravo.base.utils.AnalyticsEvent;
import com.lanravo.lib_adv.utils.OptionsManager;
import com.lanravo.lib_topic.TopicDefine;
import com.lanravo.lib_topic.utils.TopicUtils;
import com.lanravo.lib_topic.widget.TopicDyrenView;
import com.lanravo.lib_topic.widget.TopicTouchTextView;
import com.lanravo.mallLib.MaMaHelp.base.utils.LmbToast;
import com.lanravo.mallLib.MaMaHelp.base.utils.StringUtils;
import com.lanravo.record.R;
import com.lanravo.skin.SkinUtil;
import com.lanravo.utils.ToolEmoji;
import com.lanravo.utils.ToolString;
import com.lanravo.view.SqCardLine;
import com.lanravo.view.SqEdgeLine;

public abstract class HoldViewReplyBase extends BaseHoldView {
	
	protected ImageLoader imageLoader;

	protected ImageView userHeadImg;
	protected ImageView userRoleImg;
	protected TextView userNickName;
	protected ImageView userLevelImg;
	protected TopicDyrenView userDyrenView;
	protected ImageView lordIcon;
	protected TextView userBBText;
	protected TopicTouchTextView reply_text;
	protected TextView reply_time;
	protected LinearLayout zanLayout;
	protected TextView dianzan_text;
	protected ImageView dianzan_icon;
	protected ImageView comment_icon;
	/**
	 * The null initializer runs after initView, which is called from the super constructor, but
	 * before the assignment in the constructor, so it does not overwrite the adapter; for the same
	 * reason initView cannot use adapter or imageLoader.
	 */
	protected RecordDetailAdapter adapter = null;
	/**
	 * At most one of last_edg_line and card_line is made visible per bind.
	 */
	private SqEdgeLine last_edg_line;
	private SqCardLine card_line;

	public HoldViewReplyBase(RecordDetailAdapter adapter, int layoutResId) {
		super(adapter.getActivity(), layoutResId);
		imageLoader = ImageLoader.getInstance();
		this.adapter = adapter;
		
	}

	/**
	 * Called from the BaseHoldView constructor; subclasses call super first so these views exist
	 * before their own lookups.
	 */
	@Override
	void initView(View view) {
		userHeadImg = (ImageView) view.findViewById(R.id.headImageView);
		userRoleImg = (ImageView) view.findViewById(R.id.role_img);
		userNickName = (TextView) view.findViewById(R.id.name_text);
		userLevelImg = (ImageView) view.findViewById(R.id.iv_detail_level);
		userDyrenView = (TopicDyrenView) view.findViewById(R.id.dyrenView);
		lordIcon = (ImageView) view.findViewById(R.id.lord_icon);
		userBBText = (TextView) view.findViewById(R.id.baby_text);
		reply_text = (TopicTouchTextView) view.findViewById(R.id.reply_text);
		reply_time = (TextView) view.findViewById(R.id.reply_time);
		comment_icon = (ImageView) view.findViewById(R.id.comment_icon);
		zanLayout = (LinearLayout) view.findViewById(R.id.dianzan_layout);
		dianzan_text = (TextView) view.findViewById(R.id.dianzan_text);
		dianzan_icon = (ImageView) view.findViewById(R.id.dianzan_icon);
		last_edg_line = (SqEdgeLine) view.findViewById(R.id.last_edg_line);
		card_line = (SqCardLine) view.findViewById(R.id.card_line);
	}

	@Override
	public void updateViewData(final TopicDetailModel.TopicCommentsItem item, final int position) {
		
		// The last row shows the edge line instead of the card divider; with getCount() of 5,
		// position 4 gets the edge line and positions 0 to 3 get the card line.
		if (position == adapter.getCount() - 1) {
			last_edg_line.setVisibility(View.VISIBLE);
			card_line.setVisibility(View.GONE);
		} else {
			card_line.setVisibility(View.VISIBLE);
			last_edg_line.setVisibility(View.GONE);
		}
		String tempStr = "";
		// Copied into a final local so the anonymous listeners below can use this item's uid.
		final String uid = item.uid;
		// Null or empty content is shown as an empty string.
		ToolEmoji.setEmojiTextViewHtml(reply_text, StringUtils.isEmpty(item.content)?tempStr:item.content);
		imageLoader.displayImage(item.face, userHeadImg,OptionsManager.roundedOptions);

		// The image is requested even when auth_icon is empty; the next statement then hides the
		// view.
		imageLoader.displayImage(item.auth_icon, userRoleImg,
				OptionsManager.optionsUserLv); // 角色图标
		userRoleImg.setVisibility(StringUtils.isEmpty(item.auth_icon) ? View.GONE
				: View.VISIBLE);
		String nickName = "";
		if (!StringUtils.isEmpty(item.nickname)) {
			nickName = item.nickname;
		}
		activity.setEmojiTextView(userNickName, nickName);
		// The level icon is shown, and loaded, only when lvicon is non-empty.
		if(ToolString.isEmpty(item.lvicon)){
			userLevelImg.setVisibility(View.GONE);
		}else{
			userLevelImg.setVisibility(View.VISIBLE);
			BaseTools.displyLvIcon(activity, item.lvicon, userLevelImg);
		}
		userDyrenView.setData(imageLoader, item.doyen);
		// Replaced on each bind so the badge page opens for this row's author.
		userDyrenView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				AnalyticsEvent.collectTopicDetailClick(activity, activity.getTid(), "37");
				String title;
				// The title depends on whether the author is the current user.
				if (TopicUtils.isMyself(activity, uid)) {
					title = "我的达人勋章";
				} else {
					title = "她的达人勋章";
				}
				Intent intent = new Intent();
				intent.setClass(activity, WebActivity.class);
				intent.putExtra("type", title);
				// The uid is appended with an ampersand, so doyen_url is expected to already
				// contain a query string.
				intent.putExtra("url", TopicDefine.doyen_url + "&uid=" + uid);
				intent.putExtra("title", title);
				activity.startActivity(intent);
			}
		});
		userBBText
				.setText(StringUtils.isEmpty(item.birth_desc) ? "" : item.birth_desc);
		// Captured for the name and baby text listeners; the avatar listener reads item.auth_type
		// at click time instead.
		final int auth_type = item.auth_type;
		userHeadImg.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				AnalyticsEvent.collectTopicDetailClick(activity, activity.getTid(), "18");
				// An auth_type of 2 opens the expert page with the uid as a string; any other
				// value opens the user page.
				if (2 == item.auth_type) {
					// 跳专家的动态页面
					AppManagerWrapper.getInstance().getAppManger().startExpertIndexActivity(activity, item.uid+"", "-1");
				} else {
					// 跳用户动态页面
					AppManagerWrapper.getInstance().getAppManger().startUserActivity(activity, null, item.uid, -1);
				}
			}
		});
		userNickName.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				AnalyticsEvent.collectTopicDetailClick(activity, activity.getTid(), "18");
				if (2 == auth_type) {
					// 跳专家的动态页面
					AppManagerWrapper.getInstance().getAppManger().startExpertIndexActivity(activity, uid+"", "-1");
				} else {
					// 跳用户动态页面
					AppManagerWrapper.getInstance().getAppManger().startUserActivity(activity, null, uid, -1);
				}
			}
		});

		userBBText.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				AnalyticsEvent.collectTopicDetailClick(activity, activity.getTid(), "18");
				if (2 == auth_type) {
					AppManagerWrapper.getInstance().getAppManger().startExpertIndexActivity(activity, uid+"", "-1");
				} else {
					AppManagerWrapper.getInstance().getAppManger().startUserActivity(activity, null, uid, -1);
				}
			}
		});
		reply_time.setText(StringUtils.isEmpty(item.dateline_desc) ? "" : item.dateline_desc);

		// Each check can end the click, in this order: the tourist dialog of type 76 for the
		// lmbang client flag, then analytics, then a deleted floor (visible 0), then the tourist
		// dialog of type 7, then the network check. A like or unlike is requested only after all
		// of them pass.
		zanLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View view) {
				if(BaseDefine.isClientFlag("lmbang")){
					// 游客登录判断
					if(AppManagerWrapper.getInstance().getAppManger().isTouristLogin(activity)){
						activity.mLoginDialog.setType(76).showDialog();
						return;
					}
				}
				AnalyticsEvent.collectTopicDetailClick(activity, activity.getTid(), "16");
				if (item.visible == 0) {
					activity.showShortToast("该楼层已被删除");
					return;
				}

				// 是否登录判断
				if(AppManagerWrapper.getInstance().getAppManger().isTouristLogin(activity)){
					activity.mLoginDialog.setType(7).showDialog();
					return;
				}

				if (!BaseTools.isNetworkAvailable(activity)) {
					LmbToast.makeText(activity, R.string.network_request_faild, Toast.LENGTH_SHORT).show();
					return;
				}
				// When the item is not yet liked, the icon animation plays first and the request
				// is sent when it ends; per Animator behaviour, onAnimationEnd also follows a
				// cancel. When it is already liked, the request goes out at once.
				if (item.is_like != 1) {
					// The view here is the clicked zanLayout, so this finds the icon inside it.
					ValueAnimator va = TopicUtils.getCommentLikeAnimation((ImageView)view.findViewById(R.id.dianzan_icon));
					
					va.addListener(new Animator.AnimatorListener() {
						
						@Override
						public void onAnimationStart(Animator animation) {
						}
						
						@Override
						public void onAnimationRepeat(Animator animation) {
						}
						
						@Override
						public void onAnimationEnd(Animator animation) {
							// The state before the click (is_like) is passed, not the new one.
							activity.requestLike(item.id, item.floornum + "", item.is_like, position, dianzan_icon, adapter.getZanListener());
						}
						
						@Override
						public void onAnimationCancel(Animator arg0) {
						}
					});
					va.start();
				} else {
					activity.requestLike(item.id, item.floornum + "", item.is_like, position, dianzan_icon, adapter.getZanListener());
				}
			}
		});
		// For example, a likenum of "12" is shown, while "0" or an empty value leaves the text
		// INVISIBLE, which keeps its space in the layout, unlike GONE.
		dianzan_text.setText(StringUtils.isEmpty(item.likenum) ? tempStr : item.likenum);
		dianzan_text
				.setVisibility(StringUtils.isEmpty(item.likenum) || "0".equals(item.likenum) ? View.INVISIBLE : View.VISIBLE);

		// A liked row uses red_1 only under the lmbang client flag; every other case uses gray_9.
		// The colour is set directly and also registered with SkinUtil by name.
		if (item.is_like == 1) {
			if(BaseDefine.isClientFlag("lmbang")){
				dianzan_text.setTextColor(SkinUtil.getColorByName("red_1"));
				SkinUtil.setTextColor(dianzan_text,"red_1");
			}else{
				dianzan_text.setTextColor(SkinUtil.getColorByName("gray_9"));
				SkinUtil.setTextColor(dianzan_text,"gray_9");
			}
		} else {
			dianzan_text.setTextColor(SkinUtil.getColorByName("gray_9"));
			SkinUtil.setTextColor(dianzan_text,"gray_9");
		}
		
		String btnYizanSkinName = "btn_tzxq_lb_yizan";
		String btnSkinName = item.is_like == 1 ? btnYizanSkinName : "btn_tzxq_lb_zan";
		// A skin drawable for the like state is used when one exists; otherwise the bundled
		// drawable is set and clearSkin is called on the icon.
		Drawable tempDrawable = SkinUtil.getdrawableByName(btnSkinName);
		
		if (tempDrawable != null) {
			dianzan_icon.setImageDrawable(tempDrawable);
			btnSkinName = item.is_like == 1 ? btnYizanSkinName : "btn_tzxq_lb_zan";
			SkinUtil.setImageSrc(dianzan_icon, btnSkinName);
		} else {
			dianzan_icon.setImageResource(item.is_like == 1 ? R.drawable.btn_tzxq_lb_yizan : R.drawable.btn_tzxq_lb_zan);
			SkinUtil.clearSkin(dianzan_icon);
		}
		
		// Same tourist check as the like area but with dialog type 77; a deleted floor is refused,
		// and replying also requires isUserCanComment.
		comment_icon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				if(BaseDefine.isClientFlag("lmbang")){
					if(AppManagerWrapper.getInstance().getAppManger().isTouristLogin(activity)){
						activity.mLoginDialog.setType(77).showDialog();
						return;
					}
				}
				AnalyticsEvent.collectTopicDetailClick(activity, activity.getTid(), "5");
				if (item.visible == 0) {
					LmbToast.makeText(activity, "该楼层已删除", Toast.LENGTH_SHORT).show();
					return;
				}

				if (activity.isUserCanComment()) {
					String id = item.id;
					// The reply quotes this item by id, nickname and floor number.
					activity.replyQuote(id, item.nickname, item.floornum);
				} else {
					LmbToast.makeText(activity, "楼主暂时关闭他人回复,可能她正在盖楼发表更多精彩内容,请耐心等待。", Toast.LENGTH_SHORT).show();
				}
			}
		});
		// Returning false leaves the long press unconsumed, so other handlers may also react to
		// it.
		this.getmItemView().setOnLongClickListener(new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				adapter.showCommentDialog(item);
				return false;
			}
		});
	}
}
