/*
 * Binds a list of activity records to list rows, choosing one of two inflated layouts from each
 * record's act_type and is_topic. Type 1 and type 2 rows use the topic layout and show the poster,
 * title, content and image, and type 2 rows also show a like banner and a follow button. Type 0
 * rows use the reply layout and show the reply text with a prefix, the quoted topic, the floor and
 * a nested list of more replies. Follow clicks and "load more" clicks go to NewsFocusController,
 * and follow results come back through UpdateFocusListListener to flip is_focus and redraw. Each
 * row also sends a statistics event through BaseTools.collectStringData whenever it is bound.
 */
package com.lanravo.lib_message.adapter;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanravo.MaMaHelp.lib_message.controller.NewsFocusController;
import com.lanravo.MaMaHelp.manager.base.entity.DynamicDoingList;
import com.lanravo.base.AppManagerWrapper;
import com.lanravo.base.BaseTools;
import com.lanravo.base.adapter.BaseAdapter;
import com.lanravo.base.utils.EmojiLoadTools;
import com.lanravo.lib_adv.utils.OptionsManager;
import com.lanravo.lib_message.R;
import com.lanravo.mallLib.MaMaHelp.base.utils.StringUtils;
import com.lanravo.mallLib.base.view.MyListView;
import com.lanravo.skin.SkinManager;
import com.lanravo.skin.SkinUtil;
import com.lanravo.widget.LMBClickableSpan;

import java.util.ArrayList;

/**
 * Rows are cached in a ViewHolder stored as the row view's tag, so a recycled convertView skips
 * inflation and only rebinds data.
 */
public class NewsFocusAdapter extends BaseAdapter {

	private Activity mActivity = null;
	/**
	 * Starts as an empty list so getCount is 0 before data arrives; the constructor keeps the
	 * caller's list itself, so changes the caller makes show after notifyDataSetChanged.
	 */
	private ArrayList<DynamicDoingList> mData = new ArrayList<DynamicDoingList>();
	private NewsFocusController mController;
	/**
	 * Selector drawables for the not-followed and followed states. initFocusImg fills them, and
	 * setFocusStatus reads them. They are shared by every row.
	 */
	private Drawable focusImg;
	private Drawable unFocusImg;

	public NewsFocusAdapter(Activity activity,ArrayList<DynamicDoingList> list,NewsFocusController controller) {
		this.mActivity = activity;
		if (null != list){
			this.mData = list;
		}
		this.mController = controller;
	}

	@Override
	public int getCount() {
		return  mData == null ? 0 :mData.size();
	}

	@Override
	public Object getItem(int position) {
		return  mData == null ? null :mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Maps a record to a layout. act_type 1 with is_topic "0" gives 0 (reply layout), act_type 1
	 * with is_topic "1" gives 1 (topic layout), and act_type 100 gives 2 (topic layout with like
	 * banner). Any other combination falls through to the base class.
	 */
	@Override
	public int getItemViewType(int position) {
		DynamicDoingList doingList = mData.get(position);
		if(null != doingList){
			if (1 == doingList.act_type){
				if ("0".equals(doingList.is_topic)) {
					return 0;
				} else if ("1".equals(doingList.is_topic)) {
					return 1;
				}
			}else if (100 == doingList.act_type){
				return 2;
			}
		}
		return super.getItemViewType(position);
	}

	@Override
	public int getViewTypeCount() {
		// Must match the three values returned above, so the list only hands back a convertView
		// that was inflated for the same layout.
		return 3;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		ViewHolder holder = null;
		View view = null;

		int itemViewType = getItemViewType(position);

		final DynamicDoingList detail = mData.get(position);

		// A record without act_data gets a bare empty View with no holder, because every branch
		// below reads fields of act_data.
		if(detail == null || detail.act_data == null){
			return new View(mActivity);
		}

		final DynamicDoingList.ActData topic = detail.act_data;
		final DynamicDoingList.User user = detail.user;

		// Sends a statistics event each time the row is bound, including rebinding while
		// scrolling. The first field is the kind of row: type 1 sends "1|<tid>| | | ", type 0
		// sends "2|...", and act_type 100 sends "3|...".
		if (1 == detail.act_type){
			if (1 == itemViewType) {
				BaseTools.collectStringData(mActivity, "10246",  "1|" + topic.tid +"| | | ");
			} else if (itemViewType == 0) {
				BaseTools.collectStringData(mActivity, "10246",  "2|" + topic.tid + "| | | ");
			}
		}else if (100 == detail.act_type){
			BaseTools.collectStringData(mActivity, "10246",  "3|" + topic.tid + "| | | ");
		}

		if (itemViewType == 1 || itemViewType == 2) {//发表了帖子 或者 赞了帖子 都显示帖子,如果是赞了帖子,需要显示赞过帖子的人
			// Holder lookups and skin colors run only when a new view is inflated. A recycled view
			// already carries them in its tag.
			if(convertView == null){
				view = View.inflate(mActivity, R.layout.news_focus_topic_item, null);
				holder = new ViewHolder();
				holder.topic_user_head_iv = (ImageView)view.findViewById(R.id.topic_user_head_iv);
				holder.topic_user_type_iv = (ImageView)view.findViewById(R.id.topic_user_type_iv);
				holder.topic_iv = (ImageView)view.findViewById(R.id.topic_iv);
				holder.iv_focus = (ImageView) view.findViewById(R.id.iv_focus);
				holder.topic_user_nickname_tv = (TextView)view.findViewById(R.id.topic_user_nickname_tv);
				holder.topic_user_state_tv = (TextView)view.findViewById(R.id.topic_user_state_tv);
				holder.topic_title_tv = (TextView)view.findViewById(R.id.topic_title_tv);
				holder.topic_content_tv = (TextView)view.findViewById(R.id.topic_content_tv);
				holder.topic_from_tv = (TextView)view.findViewById(R.id.topic_from_tv);
				holder.topic_focus_date_tv = (TextView)view.findViewById(R.id.topic_focus_date_tv);
				holder.topic_user_rl = (RelativeLayout)view.findViewById(R.id.topic_user_rl);
				holder.detail_topic_ll = (LinearLayout)view.findViewById(R.id.detail_topic_ll);
				holder.gap_layout = (LinearLayout)view.findViewById(R.id.gap_layout);
				holder.topic_type_tv = (TextView) view.findViewById(R.id.topic_type_tv);
				holder.tv_topic_focus_tips_title = (TextView) view.findViewById(R.id.tv_topic_focus_tips_title);
				holder.rl_topic_focus_tips = (RelativeLayout) view.findViewById(R.id.rl_topic_focus_tips);
				view.setTag(holder);

				// Rebuilds both follow-button drawables whenever a topic-layout row is inflated. A
				// recycled topic row implies an earlier inflation, so the fields are set before
				// setFocusStatus reads them.
				initFocusImg();

				SkinUtil.setTextColor(view.findViewById(R.id.topic_user_nickname_tv), "gray_2");
				SkinUtil.setTextColor(view.findViewById(R.id.topic_title_tv), "gray_2");
				SkinUtil.setTextColor(view.findViewById(R.id.topic_type_tv), "gray_9");
				SkinUtil.setTextColor(view.findViewById(R.id.topic_user_state_tv), "gray_9");
				SkinUtil.setTextColor(view.findViewById(R.id.topic_focus_date_tv), "gray_9");
				SkinUtil.setTextColor(view.findViewById(R.id.topic_content_tv), "gray_5");
				SkinUtil.setTextColor(view.findViewById(R.id.topic_from_tv), "red_1");

				SkinUtil.setBackgroundSelector(holder.rl_topic_focus_tips, "skin_bg_white_selector", "bg_white", "click_press");

				// 设置点击变色
				SkinUtil.setBackgroundSelector(holder.topic_user_rl, "skin_bg_white_selector", "bg_white", "click_press");
				SkinUtil.setBackgroundSelector(holder.detail_topic_ll, "skin_bg_white_selector", "bg_white", "click_press");

			} else {
				holder = (ViewHolder) convertView.getTag();
				view = convertView;
			}

			// The label is the same for type 1 and type 2 rows. Type 2 rows are told apart by the
			// like banner set further down.
			holder.topic_type_tv.setText("发表了帖子");
			if (user != null){
				/*头像*/
				imageLoader.displayImage(user.face, holder.topic_user_head_iv, OptionsManager.roundedOptions);
				/*标识*/
				String identity_icon = user.identity_icon;
				if (!StringUtils.isEmpty(identity_icon)) {
					holder.topic_user_type_iv.setVisibility(View.VISIBLE);
					imageLoader.displayImage(identity_icon, holder.topic_user_type_iv, OptionsManager.roundedOptions);
				} else {
					holder.topic_user_type_iv.setVisibility(View.GONE);
				}
				/*昵称*/
				holder.topic_user_nickname_tv.setText(user.nickname);

				String s = user.user_bbtype_describe;
				holder.topic_user_state_tv.setText(s);
				// The baby marker prefers the skin's drawable and falls back to the bundled
				// resource. setBounds is needed because setCompoundDrawables draws using the
				// drawable's existing bounds.
				if (1 == user.is_bbaby){
					Drawable babyDrawable = SkinUtil.getdrawableByName("more_baby");
					if (babyDrawable != null) {
						babyDrawable.setBounds(0, 0,  babyDrawable.getMinimumWidth(), babyDrawable.getMinimumHeight());
						holder.topic_user_state_tv.setCompoundDrawables(null, null,  babyDrawable, null);
					} else {
						Drawable resBabyDrawable = mActivity.getResources().getDrawable(R.drawable.more_baby);
						resBabyDrawable.setBounds(0, 0,  resBabyDrawable.getMinimumWidth(), resBabyDrawable.getMinimumHeight());
						holder.topic_user_state_tv.setCompoundDrawables(null, null,  resBabyDrawable, null);
					}
				}else {
					// Clears the marker so a recycled row from a baby user does not keep showing
					// it.
					holder.topic_user_state_tv.setCompoundDrawables(null, null,  null, null);
				}
			}

			// Title, content and image are each hidden when empty, because a recycled view may
			// still show the previous record's values.
			if (!StringUtils.isEmpty(topic.title)) {
				holder.topic_title_tv.setVisibility(View.VISIBLE);
				EmojiLoadTools.getInstance(mActivity).setEmojiTextView(holder.topic_title_tv, topic.title);
			} else {
				holder.topic_title_tv.setVisibility(View.GONE);
			}

			if (!StringUtils.isEmpty(topic.content)) {
				holder.topic_content_tv.setVisibility(View.VISIBLE);
				EmojiLoadTools.getInstance(mActivity).setEmojiTextView(holder.topic_content_tv, topic.content);
			} else {
				holder.topic_content_tv.setVisibility(View.GONE);
			}
			/*图片*/
			String t_img = topic.t_img;
			if(!StringUtils.isEmpty(t_img)){
				holder.topic_iv.setVisibility(View.VISIBLE);
				imageLoader.displayImage(t_img, holder.topic_iv, OptionsManager.optionsPicSmall);
			}else{
				holder.topic_iv.setVisibility(View.GONE);
			}

			/*赞了此贴*/
			if (100 == detail.act_type){
				holder.tv_topic_focus_tips_title.setText(detail.like__user_text);
				holder.rl_topic_focus_tips.setVisibility(View.VISIBLE);
				// Copied into a final local so the click listener opens the like list for this
				// row's topic.
				final String tid = topic.tid;
				holder.rl_topic_focus_tips.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						AppManagerWrapper.getInstance().getAppManger().startTopicZanListActivity(mActivity,tid);
					}
				});

				// Sets the follow button image from this record's is_focus and attaches its click
				// handler.
				setFocusStatus(holder.iv_focus,detail,position);
			}else {
				holder.iv_focus.setVisibility(View.GONE);
				holder.rl_topic_focus_tips.setVisibility(View.GONE);
			}

			holder.topic_from_tv.setText("来自"+detail.from);
			holder.topic_from_tv.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					String bid = (null != topic && !StringUtils.isEmpty(topic.bid))?topic.bid:"";
					AppManagerWrapper.getInstance().getAppManger().startBangDetailActivity(mActivity, bid, "");
				}
			});

			// The last row hides its bottom gap. Every other row shows it again, because the view
			// may be recycled from a former last row.
			if(position == mData.size() -1){
				holder.gap_layout.setVisibility(View.GONE);
			}else{
				holder.gap_layout.setVisibility(View.VISIBLE);
			}

			holder.topic_focus_date_tv.setText(detail.date_time);

			holder.topic_user_rl.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					AppManagerWrapper.getInstance().getAppManger().startUserActivity(mActivity,null, user.uid,9);
				}
			});

			// The row type is copied into a final local for the listener. Type 1 opens the topic
			// detail with 56, and type 2 opens it with 58.
			final int viewType = itemViewType;
			holder.detail_topic_ll.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if(BaseTools.isFastDoubleClick()){
						return;
					}
					// A floor that cannot be parsed falls back to 0, so the detail screen opens at
					// the default position.
					int floor = (Integer) BaseTools.parseSimpleObject(topic.floor, 0);
					int type = viewType == 1 ? 56 : 58;
					AppManagerWrapper.getInstance().getAppManger().startTopicDetail(mActivity,topic.tid,floor,type);
				}
			});
		} else if (itemViewType == 0) {
			// Reply-layout rows use a separate set of holder fields. The topic-layout fields stay
			// null in these holders.
			if(convertView == null){
				view = View.inflate(mActivity, R.layout.news_focus_reply_item, null);
				holder = new ViewHolder();
				holder.reply_user_head_iv = (ImageView)view.findViewById(R.id.reply_user_head_iv);
				holder.reply_user_type_iv = (ImageView)view.findViewById(R.id.reply_user_type_iv);

				holder.reply_iv = (ImageView)view.findViewById(R.id.reply_iv);
				holder.quote_topic_iv = (ImageView)view.findViewById(R.id.quote_topic_iv);
				holder.reply_user_nickname_tv = (TextView)view.findViewById(R.id.reply_user_nickname_tv);
				holder.reply_user_state_tv = (TextView)view.findViewById(R.id.reply_user_state_tv);
				holder.reply_title_tv = (TextView)view.findViewById(R.id.reply_title_tv);
				holder.reply_floor_tv = (TextView)view.findViewById(R.id.reply_floor_tv);
				holder.reply_focus_date_tv = (TextView)view.findViewById(R.id.reply_focus_date_tv);
				holder.reply_more_tv = (TextView)view.findViewById(R.id.reply_more_tv);
				holder.quote_topic_type_tv = (TextView)view.findViewById(R.id.quote_topic_type_tv);
				holder.quote_topic_content_tv = (TextView)view.findViewById(R.id.quote_topic_content_tv);
				holder.reply_from_tv = (TextView)view.findViewById(R.id.reply_from_tv); /*来自...*/

				holder.detail_reply_lv = (MyListView)view.findViewById(R.id.detail_reply_lv);
				holder.reply_user_rl = (RelativeLayout)view.findViewById(R.id.reply_user_rl);
				holder.detail_reply_ll = (LinearLayout)view.findViewById(R.id.detail_reply_ll);

				holder.detail_newest_reply_ll = (LinearLayout)view.findViewById(R.id.detail_newest_reply_ll);
				holder.reply_more_ll = (LinearLayout)view.findViewById(R.id.reply_more_ll);
				holder.quote_topic_ll = (LinearLayout)view.findViewById(R.id.quote_topic_ll);
				holder.gap_layout = (LinearLayout)view.findViewById(R.id.gap_layout);
				holder.reply_type_tv = (TextView)view.findViewById(R.id.reply_type_tv);

				view.setTag(holder);
				SkinUtil.setBackgroundNinePatch(holder.reply_floor_tv, "tzxq_lou_bj_lmb");
				SkinUtil.setBackground(view.findViewById(R.id.quote_topic_ll), "page_backgroud");
				SkinUtil.setTextColor(view.findViewById(R.id.reply_user_nickname_tv), "gray_2");
				SkinUtil.setTextColor(view.findViewById(R.id.reply_title_tv), "gray_2");
				SkinUtil.setTextColor(view.findViewById(R.id.reply_type_tv), "gray_9");
				SkinUtil.setTextColor(view.findViewById(R.id.reply_user_state_tv), "gray_9");
				SkinUtil.setTextColor(view.findViewById(R.id.reply_focus_date_tv), "gray_9");
				SkinUtil.setTextColor(view.findViewById(R.id.quote_topic_content_tv), "gray_9");
				SkinUtil.setTextColor(view.findViewById(R.id.reply_more_tv), "gray_5");
				SkinUtil.setTextColor(view.findViewById(R.id.quote_topic_type_tv), "green_1");
				SkinUtil.setTextColor(view.findViewById(R.id.reply_from_tv),"red_1");

				// 设置点击变色
				SkinUtil.setBackgroundSelector(holder.quote_topic_ll, "skin_bg_white_selector", "bg_white", "click_press");
				SkinUtil.setBackgroundSelector(holder.reply_more_ll, "skin_bg_white_selector", "bg_white", "click_press");
				SkinUtil.setBackgroundSelector(holder.reply_user_rl, "skin_bg_white_selector", "bg_white", "click_press");
				SkinUtil.setBackgroundSelector(holder.detail_newest_reply_ll, "skin_bg_white_selector", "bg_white", "click_press");

			} else {
				holder = (ViewHolder) convertView.getTag();
				view = convertView;
			}
			holder.reply_type_tv.setText("回复了帖子");
			if (user != null){
				/*头像*/
				imageLoader.displayImage(user.face, holder.reply_user_head_iv, OptionsManager.roundedOptions);
				/*标识*/
				String identity_icon = user.identity_icon;
				if (!StringUtils.isEmpty(identity_icon)) {
					holder.reply_user_type_iv.setVisibility(View.VISIBLE);
					imageLoader.displayImage(identity_icon, holder.reply_user_type_iv, OptionsManager.roundedOptions);
				} else {
					holder.reply_user_type_iv.setVisibility(View.GONE);
				}
				/*昵称*/
				holder.reply_user_nickname_tv.setText(user.nickname);

				String s = user.user_bbtype_describe;
				holder.reply_user_state_tv.setText(s);
				if (1 == user.is_bbaby){
					Drawable babyDrawable = SkinUtil.getdrawableByName("more_baby");
					if (babyDrawable != null) {
						babyDrawable.setBounds(0, 0,  babyDrawable.getMinimumWidth(), babyDrawable.getMinimumHeight());
						holder.reply_user_state_tv.setCompoundDrawables(null, null,  babyDrawable, null);
					} else {
						Drawable resBabyDrawable = mActivity.getResources().getDrawable(R.drawable.more_baby);
						resBabyDrawable.setBounds(0, 0,  resBabyDrawable.getMinimumWidth(), resBabyDrawable.getMinimumHeight());
						holder.reply_user_state_tv.setCompoundDrawables(null, null,  resBabyDrawable, null);
					}
				}else {
					holder.reply_user_state_tv.setCompoundDrawables(null, null,  null, null);
				}

			}

			// Builds the prefix shown before the reply text. A quote with cid "0" gives the fixed
			// prefix, a quote with a user names that user, a quote with no user gives a generic
			// prefix, and no quote at all also gives the fixed prefix.
			String replyFromPre = "";
			if(topic != null){
				DynamicDoingList.Quote quote = topic.getRealQuote();
				if (null != quote){
					if ("0".equals(quote.cid)){
						replyFromPre = "回复了楼主：";
					}else {
						if (null != quote.user){
							replyFromPre = "回复了" + quote.user.nickname + "：";
						}else {
							replyFromPre = "回复了：";
						}
					}

					// When a quote exists, the quoted block shows the topic's image, its type name
					// and its title, and tapping the block opens the quoted topic with 57.
					holder.quote_topic_ll.setVisibility(View.VISIBLE);
					String t_img = topic.t_img;
					if(!StringUtils.isEmpty(t_img)){
						holder.quote_topic_iv.setVisibility(View.VISIBLE);
						imageLoader.displayImage(t_img, holder.quote_topic_iv, OptionsManager.optionsPicSmall);
					}else{
						holder.quote_topic_iv.setVisibility(View.GONE);
					}

					// The type label is hidden first and then shown only if getTypeName returns
					// text, so recycled rows never keep a stale label.
					holder.quote_topic_type_tv.setVisibility(View.GONE);
					String topicType = topic.getTypeName();
					if(!StringUtils.isEmpty(topicType)){
						holder.quote_topic_type_tv.setVisibility(View.VISIBLE);
						holder.quote_topic_type_tv.setText(topicType);
					}

					EmojiLoadTools.getInstance(mActivity).setEmojiTextView(holder.quote_topic_content_tv, topic.title);

					holder.quote_topic_ll.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							if (BaseTools.isFastDoubleClick()) {return;}
							AppManagerWrapper.getInstance().getAppManger().startTopicDetail(mActivity,quote.tid,57);
						}
					});
				}else {
					holder.quote_topic_ll.setVisibility(View.GONE);
					replyFromPre = "回复了楼主：";
				}
			}

			// The reply content must be set before the prefix block below, because that block
			// reads the current text back with getText and appends it after the prefix.
			EmojiLoadTools.getInstance(mActivity).setEmojiTextView(holder.reply_title_tv, topic.content);

			// The prefix is wrapped in a span colored with the skin's gray_9. For example, prefix
			// "回复了楼主：" and content "ok" end up as one builder displaying "回复了楼主：ok".
			if (!StringUtils.isEmpty(replyFromPre)){
				ForegroundColorSpan greenSpan = new ForegroundColorSpan(mActivity.getResources().getColor(R.color.gray_9));
				SpannableString preSpan = new SpannableString(replyFromPre);
				preSpan.setSpan(new LMBClickableSpan(SkinUtil.getColorByName("gray_9")) {
					@Override
					public void onTextClick(View v) {

					}
				},0,replyFromPre.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

				SpannableStringBuilder stringBuilder = new SpannableStringBuilder();
				stringBuilder.append(preSpan);
				stringBuilder.append(holder.reply_title_tv.getText());
				holder.reply_title_tv.setText(stringBuilder);
			}

			/*图片*/
			String c_img = topic.c_img;
			if(!StringUtils.isEmpty(c_img)){
				holder.reply_iv.setVisibility(View.VISIBLE);
				imageLoader.displayImage(c_img, holder.reply_iv, OptionsManager.optionsPicMidle);
			}else{
				holder.reply_iv.setVisibility(View.GONE);
			}

			// The floor value gets a suffix, so "3" shows as "3楼". In skin mode 1 the text uses
			// the fixed gray_f color; otherwise it uses the skin's gray_9.
			holder.reply_floor_tv.setText(topic.floor+"楼");
			if (1 == SkinManager.getInstance().getSkinMode()) {
				holder.reply_floor_tv.setTextColor(mActivity.getResources().getColor(R.color.gray_f));
			} else {
				holder.reply_floor_tv.setTextColor(SkinUtil.getColorByName("gray_9"));
			}
			holder.reply_focus_date_tv.setText(detail.date_time);

			holder.detail_reply_lv.setVisibility(View.VISIBLE);
			// The nested list gets a new NewsFocusDetailAdapter over detailDoingLists on every
			// bind, so a recycled row never shows the previous record's replies.
			holder.detail_reply_lv.setAdapter(new NewsFocusDetailAdapter(mActivity,detail.detailDoingLists));

			// The "load more" bar appears only when data_total is positive. For example, 12 shows
			// "加载更多(12条)".
			if (detail.data_total > 0){
				holder.reply_more_tv.setText("加载更多("+detail.data_total+"条)");
				holder.reply_more_ll.setVisibility(View.VISIBLE);
			}else {
				holder.reply_more_ll.setVisibility(View.GONE);
			}

			holder.reply_from_tv.setText("来自"+detail.from);
			holder.reply_from_tv.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					String bid = (null != topic && !StringUtils.isEmpty(topic.bid))?topic.bid:"";
					AppManagerWrapper.getInstance().getAppManger().startBangDetailActivity(mActivity, bid, "");
				}
			});

			holder.reply_more_ll.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if(BaseTools.isFastDoubleClick()){
						return;
					}
					// Asks the controller for the next page of this record's detail replies, using
					// the page from getCurPage and the doing_id. Fast double taps are ignored.
					mController.getNewsFocusDetail(detail.getCurPage(),detail.doing_id);
				}
			});

			holder.reply_user_rl.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
				    AppManagerWrapper.getInstance().getAppManger().startUserActivity(mActivity,null, user.uid,9);
				}
			});

			holder.detail_newest_reply_ll.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if(BaseTools.isFastDoubleClick()){
						return;
					}
					int floor = (Integer) BaseTools.parseSimpleObject(topic.floor, 0);
					// Tapping the reply body opens the topic at the reply's parsed floor, with 57.
					AppManagerWrapper.getInstance().getAppManger().startTopicDetail(mActivity,topic.tid,floor,57);
				}
			});

			if(position == mData.size() -1){
				holder.gap_layout.setVisibility(View.GONE);
			}else{
				holder.gap_layout.setVisibility(View.VISIBLE);
			}

		} else {
			// Other view types return the given convertView as it is, with no binding.
			view = convertView;
		}

		// Applies the current skin to whichever view is returned, both new and recycled.
		SkinUtil.injectSkin(view);
		return view;
	}

	/**
	 * Chooses the follow image from is_focus and binds the click to the record stored in the
	 * view's tag. is_focus equal to 1 means followed; any other value means not followed.
	 */
	private void setFocusStatus(ImageView imageView, final DynamicDoingList list, final int position){
		imageView.setVisibility(View.VISIBLE);
		if (list.is_focus != 1){
			imageView.setImageDrawable(focusImg);
			SkinUtil.setSrcSelector(imageView, "topic_focus_selector", "btn_tzxq_gz", "btn_tzxq_gz_pre");
		}else {
			imageView.setImageDrawable(unFocusImg);
			SkinUtil.setSrcSelector(imageView, "topic_focused_selector", "btn_tzxq_ygz", "btn_tzxq_ygz_pre");
		}

		// The click reads the record from the tag, not from a captured variable, so it acts on
		// whatever record this button was last bound to.
		imageView.setTag(list);
		imageView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				DynamicDoingList doingList = (DynamicDoingList) v.getTag();
				final DynamicDoingList.User user = doingList.user;
				if (user == null) {
					return;
				}
				// The controller calls this back with the position and status it was given, and
				// updateFocucStatus then flips the stored flag.
				UpdateFocusListListener focusListListener = new UpdateFocusListListener() {
					@Override
					public void updateFocusList(int position, int isFocus) {
						updateFocucStatus(position, isFocus);
					}
				};
				// Status and uid are captured before the dialog opens, so confirming later sends
				// the values from the moment of the click.
				final int isFocus = doingList.is_focus;
				final String uid = user.uid;
				// Unfollowing (status 1) needs a confirmation dialog before the request. Following
				// is requested at once.
				if (isFocus == 1) {
					//关注状态
					BaseTools.showConfirmDialog(mActivity, "确定取消关注" + user.nickname + "吗?", R.string.dialog_confirm, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							mController.requestFocus(uid,isFocus,position,focusListListener);
						}
					}, false);
				} else {
					//未关注状态
					mController.requestFocus(uid,isFocus,position,focusListListener);
				}
				// The click event is recorded as soon as the button is tapped, before the dialog
				// is answered and whether or not a request is sent.
				BaseTools.collectStringData(mActivity, "10248",  " |" + doingList.act_data.tid + "| | | ");
			}
		});
	}

	private void collectData(DynamicDoingList detail,int viewType,String tid){
		final DynamicDoingList.ActData topic = detail.act_data;
		final DynamicDoingList.User user = detail.user;

		if (1 == detail.act_type){
			if (1 == viewType) {
				BaseTools.collectStringData(mActivity, "10248",  "1|" + tid +"| | | ");
			} else if (viewType == 0) {
				BaseTools.collectStringData(mActivity, "10248",  "2|" + tid + "| | | ");
			}
		}else if (100 == detail.act_type){
			BaseTools.collectStringData(mActivity, "10248",  "3|" + tid + "| | | ");
		}
	}

	/**
	 * Each of the four images prefers the skin's drawable and falls back to the bundled resource.
	 * BaseTools.getSelectorDrawable then pairs the normal and pressed images for each state.
	 */
	private void initFocusImg() {
		// 加载焦点的选择器
		Drawable myFocusImg = SkinUtil.getdrawableByName("btn_tzxq_gz");
		if (myFocusImg == null) {
			myFocusImg = mActivity.getResources().getDrawable(R.drawable.btn_tzxq_gz);
		}
		Drawable myFocusPressedImg = SkinUtil.getdrawableByName("btn_tzxq_gz_pre");
		if (myFocusPressedImg == null) {
			myFocusPressedImg = mActivity.getResources().getDrawable(R.drawable.btn_tzxq_gz_pre);
		}
		focusImg = BaseTools.getSelectorDrawable(myFocusImg,
				myFocusPressedImg);

		// 加载取消关注焦点的选择器
		Drawable myUnFocusImg = SkinUtil.getdrawableByName("btn_tzxq_ygz");
		if (myUnFocusImg == null) {
			myUnFocusImg = mActivity.getResources().getDrawable(R.drawable.btn_tzxq_ygz);
		}
		Drawable myUnFocusPressedImg = SkinUtil.getdrawableByName("btn_tzxq_ygz_pre");
		if (myUnFocusPressedImg == null) {
			myUnFocusPressedImg = mActivity.getResources().getDrawable(R.drawable.btn_tzxq_ygz_pre);
		}
		unFocusImg = BaseTools.getSelectorDrawable(myUnFocusImg,
				myUnFocusPressedImg);
	}

	/**
	 * Flips is_focus relative to the status that was sent: 1 becomes 0, and any other value
	 * becomes 1. Then all rows are redrawn so the button shows the new image.
	 */
	private void  updateFocucStatus(int position,int positionStatus){
		DynamicDoingList doingList = mData.get(position);
		if (positionStatus == 1){
			doingList.is_focus = 0;
		}else {
			doingList.is_focus = 1;
		}
		notifyDataSetChanged();
	}

	/**
	 * One holder class serves both layouts. Only the fields of the layout that was inflated are
	 * assigned, and the rest stay null.
	 */
	static class ViewHolder {
		ImageView reply_user_head_iv;/*头像*/
		ImageView reply_user_type_iv;/*身份*/
		ImageView topic_user_head_iv;
		ImageView topic_user_type_iv;
		ImageView reply_iv;/*回复的帖子图片*/
		ImageView quote_topic_iv;/*被回复的帖子图片*/
		ImageView topic_iv;
		TextView reply_user_nickname_tv;/*昵称*/
		TextView reply_user_state_tv;/*怀孕状态*/
		TextView topic_user_nickname_tv;
		TextView topic_user_state_tv;
		TextView reply_title_tv;/*回复人回复的内容*/
		TextView reply_floor_tv;/*楼层*/
		TextView reply_focus_date_tv;/*回复时间*/
		TextView reply_more_tv;/*加载更多*/
		TextView quote_topic_type_tv;/*被回复的帖子类型*/
		TextView quote_topic_content_tv;/*被回复的帖子内容*/
		TextView reply_from_tv;/*回复来自*/
		TextView reply_type_tv;/*回复*/
		public RelativeLayout rl_topic_focus_tips; /*赞过此贴*/
		TextView tv_topic_focus_tips_title;/*赞过此贴文案*/

		TextView topic_title_tv;
		TextView topic_content_tv;
		TextView topic_from_tv;
		TextView topic_focus_date_tv;
		TextView topic_type_tv;
		public ImageView iv_focus;/*关注按钮*/

		RelativeLayout reply_user_rl;
		RelativeLayout topic_user_rl;
		LinearLayout detail_reply_ll;
		LinearLayout detail_topic_ll;
		LinearLayout detail_newest_reply_ll;
		LinearLayout quote_topic_ll;
		LinearLayout reply_more_ll;
		LinearLayout gap_layout;

		MyListView detail_reply_lv;
	}

	/**
	 * Lets NewsFocusController report a finished follow change back to this adapter, with the row
	 * position and the status that was sent.
	 */
	public interface UpdateFocusListListener{
		public void updateFocusList(int position, int isFocus);
	}

}
