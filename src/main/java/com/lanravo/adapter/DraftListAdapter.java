/*
 * Backs a list of saved drafts with one freshly inflated row per position, choosing among three
 * layouts by each DraftBean's type string: new topic, reply to a topic, or reply to a comment.
 * Tapping a row reopens the draft in an editing activity. Long-pressing a row shows a popup that
 * deletes it. The resend button posts the draft on the activity's executorService and reports back
 * through mHandler on the main looper. A successful send and the popup's delete both end in
 * delFromTbAndChangeView, which removes the draft from the content provider, from mDataList and
 * from the screen. The Context must be an LmbBaseActivity, and it is also cast to
 * DraftListActivity when the last row is deleted.
 */
package com.lanravo.adapter;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.lanravo.MaMaHelp.DraftListActivity;
import com.lanravo.MaMaHelp.R;
import com.lanravo.MaMaHelp.Tools;
import com.lanravo.MaMaHelp.base.LmbBaseActivity;
import com.lanravo.MaMaHelp.lib_topic.DraftBaseActivity;
import com.lanravo.MaMaHelp.lib_topic.ReplyTopicActivity;
import com.lanravo.MaMaHelp.lib_topic.SendTopicExpertActivity;
import com.lanravo.MaMaHelp.lib_topic.SendTopicNormalActivity;
import com.lanravo.MaMaHelp.lib_topic.SendTopicTaobaoActivity;
import com.lanravo.MaMaHelp.lib_topic.TopicDetailActivity;
import com.lanravo.MaMaHelp.controller.SendTopicRequest;
import com.lanravo.base.BaseDefine;
import com.lanravo.base.db.DBConstantInfo;
import com.lanravo.base.domain.DraftBean;
import com.lanravo.base.domain.GsonDealWith;
import com.lanravo.domain.SendTopicMode;
import com.lanravo.base.jsons.LmbRequestResult;
import com.lanravo.mallLib.MaMaHelp.base.utils.StringUtils;
import com.lanravo.skin.SkinManager;
import com.lanravo.skin.SkinUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

public class DraftListAdapter extends BaseAdapter {

	private Context mContext;
	/**
	 * Public and shared with the caller: changeAllDataList clears and refills this same list
	 * object rather than replacing it, so the list passed to the constructor is mutated too.
	 */
	public ArrayList<DraftBean> mDataList;
	/**
	 * Bound to the activity's main looper so that the worker runnables in sendReplyTopic and
	 * sendNewTopic can hand results to code that touches views; the message codes it understands
	 * are the cases in the switch below.
	 */
	private Handler mHandler;
	/**
	 * Holds only the latest long-press popup; each long press replaces it, and the touch and
	 * delete listeners dismiss whatever popup this field holds when they run.
	 */
	private PopupWindow popupWindow;
	 
	public DraftListAdapter(Context context, ArrayList<DraftBean> dataList) {
		mContext = context;
		mDataList = dataList;

		// The cast means any Context that is not an LmbBaseActivity throws ClassCastException
		// here, so the adapter cannot be built for it.
		mHandler = new Handler(((LmbBaseActivity) mContext).getMainLooper()) {

			@Override
			public void handleMessage(Message msg) {
				try {
					((LmbBaseActivity) mContext).dismissLoading(mContext);
					switch (msg.what) {


					// Failure of a reply send; obj is the server's msg field, or null when the
					// response could not be parsed.
					case 0:
						((LmbBaseActivity) mContext).showShortToast(msg.obj+"");
						break;

					// Reply accepted by the server (ret "0"); obj is the posted DraftBean, which
					// is then removed from storage and from the list.
					case 1:
						((LmbBaseActivity) mContext).showShortToast("回帖成功");
						delFromTbAndChangeView((DraftBean)msg.obj);
						break;

					case 2:
						((LmbBaseActivity) mContext).showShortToast(msg.obj+"");
						break;

					// Failure of a new-topic send, carrying the server message the same way as
					// case 0.
					case 3:
						((LmbBaseActivity) mContext).showShortToast("发帖成功");
						// New topic accepted; the draft is deleted just as for a successful reply.
						delFromTbAndChangeView((DraftBean)msg.obj);
						break;

					// Queued by sendNewTopic 10 seconds ahead and removed once the request
					// returns, so it only arrives for a slow upload; the notice says the draft is
					// kept and appears only when the client flag checked here is set.
					case 100:
						if (BaseDefine.isClientFlag("lmbang")) {
							Tools.showOneButtonDialog(mContext, "上传缓慢，可能图片过大或网络不佳，已为您保存草稿，可稍后再发",
									"确定", null);
						}
						break;



					}

				} catch (Exception e) {
					// A failed cast or missing view in any branch is logged and swallowed, so a
					// bad message cannot throw out of handleMessage on the main thread.
					e.printStackTrace();
				}

			}
		};

	}

	/**
	 * Null input leaves everything unchanged. If a list already exists it is cleared and then
	 * refilled element by element, so passing mDataList itself ends with an empty list, because
	 * the clear also empties the source.
	 */
	public void changeAllDataList(ArrayList<DraftBean> dataList) {
		if (dataList != null) {
			if (mDataList == null) {
				mDataList = dataList;
			} else {
				mDataList.clear();
				for (int i = 0; i < dataList.size(); i++) {
					mDataList.add(dataList.get(i));
				}
			}
			notifyDataSetChanged();
		}
	}


	public int getCount() {
		// Treats a missing list as empty, so the ListView shows no rows instead of failing.
		return mDataList != null ? mDataList.size() : 0;
	}

	public DraftBean getItem(int index) {
		// Returns null only when no list is set; an index outside the list still throws
		// IndexOutOfBoundsException.
		return mDataList != null ? mDataList.get(index) : null;
	}

	public long getItemId(int index) {
		return index;
	}
	
	public int getViewTypeCount() {
		// Must match the three values getItemViewType can return, 0 to 2.
		return 3;
	}
	public int getItemViewType(int position) {
		// Unknown or null draft types fall back to 0, the new-topic layout. Example:
		// "draft_type_reply_comment" gives 2.
		int type = 0;
		DraftBean bean = mDataList.get(position);
		String draftType = bean.type;
		if("draft_type_new_topic".equals(draftType)){
			type = 0;
		}else if ("draft_type_reply_topic".equals(draftType)) {
			type = 1;
		}else if("draft_type_reply_comment".equals(draftType)){
			type = 2;
		}
		return type;
	}

	@Override
	public View getView(final int index, View view, ViewGroup parent) {
		
		// The recycled view passed in is ignored, and every call inflates a new row for its type.
		int itemViewType = getItemViewType(index);
		
		switch (itemViewType) {
		case 0:
			view = createDraftNewTopicView(index);
			break;
		case 1:
			view = createDraftReplyTopicView(index);
			break;
		case 2:
			view = createDraftReplyCommentView(index);
			break;
		}
		
		if(view != null){
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The bean is looked up again at click time by the captured position rather
					// than held by the listener.
					DraftBean draftBean = mDataList.get(index);
					clickItemView(draftBean);
				}
			});
			view.setOnLongClickListener(new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {
					longClickItemView(v, index);
					// Returning true consumes the long press so the ordinary row click does not
					// also fire.
					return true;
				}
			});
		}
		
		// Applies the current skin to the finished row, after the per-view SkinUtil colours set in
		// the create methods.
		SkinManager.getInstance().injectSkin(view);
		return view;
	}
	
	private View createDraftNewTopicView(int index) {
		View draftView = LayoutInflater.from(mContext).inflate(R.layout.item_draf_topic, null);
		SkinUtil.setBackground(draftView.findViewById(R.id.quote_layout), "page_backgroud");
		SkinUtil.setTextColor(draftView.findViewById(R.id.tv_reply_or_topic), "gray_2");
		SkinUtil.setTextColor(draftView.findViewById(com.lanravo.lib_adv.R.id.tv_date), "gray_9");
		SkinUtil.setTextColor(draftView.findViewById(R.id.btn_send_again), "gray_9");
		SkinUtil.setTextColor(draftView.findViewById(R.id.tv_send_content), "gray_2");
		// A missing view or bad field is logged, and the partly filled row is still returned.
		try {
			TextView tv_reply_or_topic = (TextView) draftView.findViewById(R.id.tv_reply_or_topic);
			TextView tv_date = (TextView) draftView.findViewById(com.lanravo.lib_adv.R.id.tv_date);
			ImageView iv_topic_pic = (ImageView) draftView.findViewById(com.lanravo.lib_adv.R.id.iv_topic_pic);
			TextView tv_send_content = (TextView) draftView.findViewById(R.id.tv_send_content);
			DraftBean bean = mDataList.get(index);
			tv_reply_or_topic.setText("帖子");
			// phpdateformat yields null for an unparsable time, which leaves the date text empty.
			tv_date.setText(phpdateformat(bean.time));
			if(TextUtils.isEmpty(bean.title)){
				((LmbBaseActivity) mContext).setEmojiTextView(tv_send_content, bean.content);
			}else{
				((LmbBaseActivity) mContext).setEmojiTextView(tv_send_content, bean.title);
			}
			
			String pic = bean.image;
			if (TextUtils.isEmpty(pic)) {
				iv_topic_pic.setVisibility(View.GONE);
			} else {
				iv_topic_pic.setVisibility(View.VISIBLE);
				ImageLoader.getInstance().displayImage("file://" + pic, iv_topic_pic);
			}
			
			View v_send = draftView.findViewById(R.id.btn_send_again);
			// The bean travels on the button's tag, so the listener sends exactly the bean bound
			// when this row was built.
			v_send.setTag(bean);
			v_send.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					DraftBean bean;
					try {
						bean = (DraftBean) v.getTag();
						sendNewTopic(bean);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}

		return draftView;
	}

	/**
	 * Builds a row for a reply to a topic, quoting the target topic's type label, title and remote
	 * image below the draft text.
	 */
	private View createDraftReplyTopicView(int index) {
		View draftView = LayoutInflater.from(mContext).inflate(R.layout.item_draf_reply, null);
		SkinUtil.setBackground(draftView.findViewById(R.id.lay_topic), "page_backgroud");
		SkinUtil.setTextColor(draftView.findViewById(R.id.tv_reply_or_topic), "gray_2");
		SkinUtil.setTextColor(draftView.findViewById(com.lanravo.lib_adv.R.id.tv_date), "gray_9");
		SkinUtil.setTextColor(draftView.findViewById(R.id.btn_send_again), "gray_9");
		SkinUtil.setTextColor(draftView.findViewById(R.id.tv_topic_type), "green_1");
		SkinUtil.setTextColor(draftView.findViewById(com.lanravo.lib_adv.R.id.tv_topic_title), "gray_2");
		SkinUtil.setTextColor(draftView.findViewById(R.id.tv_reply_rc), "gray_9");
		SkinUtil.setTextColor(draftView.findViewById(R.id.tv_reply_content), "gray_2");
		try {
			TextView tv_date = (TextView) draftView.findViewById(com.lanravo.lib_adv.R.id.tv_date);
			TextView tv_reply_content = (TextView) draftView.findViewById(R.id.tv_reply_content);
			ImageView iv_topic_pic = (ImageView) draftView.findViewById(com.lanravo.lib_adv.R.id.iv_topic_pic);
			TextView tv_topic_type = (TextView) draftView.findViewById(R.id.tv_topic_type);
			TextView tv_topic_title = (TextView) draftView.findViewById(com.lanravo.lib_adv.R.id.tv_topic_title);
			DraftBean bean = mDataList.get(index);
			
			tv_date.setText(phpdateformat(bean.time));
			((LmbBaseActivity) mContext).setEmojiTextView(tv_reply_content, bean.content);

			// Codes 1, 15 and 20 each get their own label, and anything else, including null, is
			// labelled as an ordinary topic; the label is then inserted into the topic_type format
			// string.
			String constId = bean.topictype;
			String topicType = "";

			if ("1".equals(constId)) {
				topicType = "淘宝帖";
			} else if ("15".equals(constId)) {
				topicType = "专家帖";
			} else if ("20".equals(constId)){
				topicType = "荷花";
			} else {
				topicType = "普通帖";
			}

			topicType = String.format(mContext.getString(R.string.topic_type), topicType);
			tv_topic_type.setText(topicType);
			((LmbBaseActivity) mContext).setEmojiTextView(tv_topic_title, bean.topictitle);

			String pic = bean.topicimg;
			if (TextUtils.isEmpty(pic)) {
				iv_topic_pic.setVisibility(View.GONE);
			} else {
				iv_topic_pic.setVisibility(View.VISIBLE);
				ImageLoader.getInstance().displayImage(pic, iv_topic_pic);
			}

			// The quoted topic area opens the topic detail page, while the rest of the row still
			// opens the draft editor.
			setItemTopicClick(draftView, bean);
			
			View v_send = draftView.findViewById(R.id.btn_send_again);
			v_send.setTag(bean);
			v_send.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					DraftBean bean = (DraftBean) v.getTag();
					sendReplyTopic(bean);
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}

		return draftView;
	}
	
	/**
	 * Builds a row for a reply to a comment; it has the reply-topic fields plus the name and text
	 * of the comment being answered.
	 */
	private View createDraftReplyCommentView(int index) {
		View draftView = LayoutInflater.from(mContext).inflate(R.layout.item_draf_reply_comment, null);
		SkinUtil.setBackground(draftView.findViewById(R.id.lay_topic), "page_backgroud");
		SkinUtil.setTextColor(draftView.findViewById(R.id.tv_reply_or_topic), "gray_2");
		SkinUtil.setTextColor(draftView.findViewById(com.lanravo.lib_adv.R.id.tv_date), "gray_9");
		SkinUtil.setTextColor(draftView.findViewById(R.id.btn_send_again), "gray_9");
		SkinUtil.setTextColor(draftView.findViewById(R.id.tv_topic_type), "green_1");
		SkinUtil.setTextColor(draftView.findViewById(com.lanravo.lib_adv.R.id.tv_topic_title), "gray_2");
		SkinUtil.setTextColor(draftView.findViewById(R.id.tv_reply_content), "gray_2");
		SkinUtil.setTextColor(draftView.findViewById(R.id.tv_reply_who), "gray_9");
		SkinUtil.setTextColor(draftView.findViewById(R.id.tv_who_name), "gray_5");
		SkinUtil.setTextColor(draftView.findViewById(R.id.tv_who_content), "gray_2");
		try {
			TextView tv_date = (TextView) draftView.findViewById(com.lanravo.lib_adv.R.id.tv_date);
			TextView tv_reply_who = (TextView) draftView.findViewById(R.id.tv_reply_who);
			TextView tv_reply_content = (TextView) draftView.findViewById(R.id.tv_reply_content);
			TextView tv_who_name = (TextView) draftView.findViewById(R.id.tv_who_name);
			TextView tv_who_content = (TextView) draftView.findViewById(R.id.tv_who_content);
			ImageView iv_topic_pic = (ImageView) draftView.findViewById(com.lanravo.lib_adv.R.id.iv_topic_pic);
			TextView tv_topic_type = (TextView) draftView.findViewById(R.id.tv_topic_type);
			TextView tv_topic_title = (TextView) draftView.findViewById(com.lanravo.lib_adv.R.id.tv_topic_title);
			DraftBean bean = mDataList.get(index);
			
			tv_date.setText(phpdateformat(bean.time));
			// reply_who fills the reply_who_comment format and also heads the quoted comment,
			// followed by a full-width colon.
			String replyWho = String.format(mContext.getString(R.string.reply_who_comment), bean.reply_who);
			tv_reply_who.setText(replyWho);
			((LmbBaseActivity) mContext).setEmojiTextView(tv_reply_content, bean.content);
			tv_who_name.setText(bean.reply_who + "：");
			((LmbBaseActivity) mContext).setEmojiTextView(tv_who_content, bean.reply_who_content);

			String constId = bean.topictype;
			String topicType = "";

			if ("1".equals(constId)) {
				topicType = "淘宝帖";
			} else if ("15".equals(constId)) {
				topicType = "专家帖";
			} else if ("20".equals(constId)){
				topicType = "荷花";
			} else {
				topicType = "普通帖";
			}

			topicType = String.format(mContext.getString(R.string.topic_type), topicType);
			tv_topic_type.setText(topicType);
			((LmbBaseActivity) mContext).setEmojiTextView(tv_topic_title, bean.topictitle);

			String pic = bean.topicimg;
			if (TextUtils.isEmpty(pic)) {
				iv_topic_pic.setVisibility(View.GONE);
			} else {
				iv_topic_pic.setVisibility(View.VISIBLE);
				ImageLoader.getInstance().displayImage(pic, iv_topic_pic);
			}

			setItemTopicClick(draftView, bean);
			
			View v_send = draftView.findViewById(R.id.btn_send_again);
			v_send.setTag(bean);
			v_send.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					DraftBean bean = (DraftBean) v.getTag();
					// Both reply kinds resend through sendReplyTopic; this layout differs only in
					// what it displays.
					sendReplyTopic(bean);
				}
			});
			
		} catch (Exception e) {
			e.printStackTrace();
		}

		return draftView;
	}

	/**
	 * New-topic drafts open the editor that matches topictype: 1 and 15 have their own editors,
	 * and every other code, 20 included, opens the normal one. Both reply kinds open
	 * ReplyTopicActivity. The bean is passed under the draftBean extra; other draft types and a
	 * null bean do nothing.
	 */
	private void clickItemView(DraftBean draftBean) {
		if(draftBean != null) {
			String type = draftBean.type;
			if ("draft_type_new_topic".equals(type)) {
				Intent intent = new Intent();
				String constId = draftBean.topictype;
				if ("1".equals(constId)) {
					intent.setClass(mContext, SendTopicTaobaoActivity.class);
				} else if ("15".equals(constId)) {
					intent.setClass(mContext, SendTopicExpertActivity.class);
				} else {
					intent.setClass(mContext, SendTopicNormalActivity.class);
				}
				intent.putExtra("draftBean", draftBean);
				mContext.startActivity(intent);
			}else if("draft_type_reply_topic".equals(type)
					|| "draft_type_reply_comment".equals(type) ){
				Intent intent  = new Intent(mContext, ReplyTopicActivity.class);
				intent.putExtra("draftBean", draftBean);
				mContext.startActivity(intent);
			}
		}
	}

	private void longClickItemView(View v, final int index){
		LayoutInflater layoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// A new PopupWindow is created on each long press and stored in the shared field.
		popupWindow = new PopupWindow(mContext);
		popupWindow.setTouchInterceptor(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				boolean flag = false;
				// Only touches outside the popup are consumed, and they dismiss it; all other
				// touches reach the popup's content.
				if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
					popupWindow.dismiss();
					flag = true;
				}
				return flag;
			}
		});

		int phonemScreenWidth = Tools.getScreenSize(mContext).x;
		int[] location = new int[2];
		v.getLocationOnScreen(location);
		View popview = layoutInflater.inflate(R.layout.draftdelete, null);
		TextView deleTextView = (TextView) popview.findViewById(com.lanravo.lib_adv.R.id.delete_btn);
		
		int rootWidth = Tools.dip2px(mContext, 262);
		
		// Half of the space left when a 262dp box is centred on screen. Example: a 1080px-wide
		// screen with rootWidth 786px gives (1080 - 786) >> 1 = 147, and the x offset below
		// becomes 540 + 147 = 687px from the row's left edge.
		int xPos = (phonemScreenWidth - rootWidth) >> 1; 

		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		// The popup is a fixed 75dp by 55dp box holding the delete button.
		popupWindow.setWidth(Tools.dip2px(mContext, 75));
		popupWindow.setHeight(Tools.dip2px(mContext, 55));
		popupWindow.setTouchable(true);
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);

		deleTextView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Uses the position captured when the long press happened, looked up when delete
				// is tapped.
				DraftBean bean = mDataList.get(index);
				if(delFromTbAndChangeView(bean)){
					Toast.makeText(mContext, "删除成功!", Toast.LENGTH_SHORT).show();
				}else{
					Toast.makeText(mContext, "删除失败!", Toast.LENGTH_SHORT).show();
				}
				popupWindow.dismiss();
			}
		});

		popupWindow.setContentView(popview);
		// The vertical lift depends on position: the first row goes up by its full bottom
		// coordinate, the last row by a third, and any other row by half. Example: a middle row
		// with getBottom() of 300 is shown at y offset -150.
		if (index == 0 || index == getCount()) {
			popupWindow.showAsDropDown(v, phonemScreenWidth / 2 + xPos, -v.getBottom());
			return;
		} else if (index == getCount() - 1) {
			popupWindow.showAsDropDown(v, phonemScreenWidth / 2 + xPos, -v.getBottom() / 3);
		} else {
			popupWindow.showAsDropDown(v, phonemScreenWidth / 2 + xPos, -v.getBottom() / 2);
		}
	}

	/**
	 * Deletes the draft's database row by id, removes the first element of mDataList equal to the
	 * bean, refreshes the list and shows the empty view when nothing is left, then removes the
	 * draft's image files. It returns true only if every step finished; if one throws midway, the
	 * earlier steps stay done and false is returned.
	 */
	private boolean delFromTbAndChangeView(DraftBean bean) {
		boolean isSuccess = false;
		try {
			ContentResolver resolver = mContext.getContentResolver();
			resolver.delete(DBConstantInfo.uri, "id=?", new String[] { String.valueOf(bean.id) });
			mDataList.remove(bean);
			notifyDataSetChanged();
			if (mDataList.size() == 0) {
				((DraftListActivity) mContext).setEmptyView();
			}
			DraftBaseActivity.deleteDraftPicsFile(bean.image);
			isSuccess = true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return isSuccess;
	}
	
	/**
	 * Stores the topic id on the quoted topic area and opens the detail page with it, passing the
	 * fixed value 21 through unchanged; a layout without lay_topic is logged and left unclickable.
	 */
	private void setItemTopicClick(View view, DraftBean bean){
		try {
			final String tid = bean.tid;
			View v_topic = view.findViewById(R.id.lay_topic);
			v_topic.setTag(tid);
			v_topic.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					String tid = (String) v.getTag();
					TopicDetailActivity.startTopicDetailAct(mContext, tid, 21);
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * With no network only a toast is shown. Otherwise the loading dialog appears and postTopic
	 * runs on the activity's executor. A ret of "0" becomes message 1 carrying the bean; any other
	 * result, including an unparsed one, becomes message 0 with the server msg or null.
	 */
	private void sendReplyTopic(final DraftBean bean) {
		if (!Tools.isNetworkAvailable(mContext)) {
			((LmbBaseActivity) mContext).showShortToast(com.lanravo.lib_adv.R.string.network_no_available);
		} else {
			((LmbBaseActivity) mContext).showLoadingDialog(mContext);
			((LmbBaseActivity) mContext).executorService.execute(new Runnable() {
				
				@Override
				public void run() {
					String result = SendTopicRequest.postTopic(mContext, bean.reply_who_id, bean.tid, bean.content,
							"", bean.image);

					LmbRequestResult lmbResp = GsonDealWith.parseSplashData(result);
					Message message = new Message();
					if (lmbResp != null && "0".equals(lmbResp.ret)) {
						message.what = 1;
						message.obj = bean;
					} else {
						message.what = 0;
						message.obj = lmbResp != null ? lmbResp.msg : null;
					}
					// The result is posted to mHandler because this runnable runs off the main
					// thread and the handling code updates views.
					mHandler.sendMessage(message);
				}
			});
		}
	}
	
	private void sendNewTopic(final DraftBean bean) {
		if (!Tools.isNetworkAvailable(mContext)) {
			((LmbBaseActivity) mContext).showShortToast(com.lanravo.lib_adv.R.string.network_no_available);
		} else {
			
			// Queues the slow-upload notice 10 000 ms ahead; the worker removes it once
			// sendTopRequest returns or throws.
			mHandler.sendEmptyMessageDelayed(100, 10 * 1000);
			
			// Copies the draft into the request model; isprivate feeds both is_private and
			// is_myself.
			final SendTopicMode topicMode = new SendTopicMode();
			topicMode.title = bean.title;
			topicMode.bid = bean.bid;
			topicMode.type = bean.type;
			topicMode.content = bean.content;
			topicMode.picture = bean.image;
			topicMode.is_private = bean.isprivate;
			topicMode.is_myself = bean.isprivate;
			topicMode.new_tags = bean.tags_text;
			topicMode.bbtype = bean.bbtype;
			topicMode.bbbirthday = bean.bbbirthday;
			topicMode.expert_uid = bean.expert_uid;
			topicMode.product_id = bean.product_id;
			topicMode.product_name = bean.product_name;
			topicMode.product_pic = bean.product_pic;
			topicMode.product_price = bean.product_price;
			
			if (canSend(topicMode)) {
				((LmbBaseActivity) mContext).showLoadingDialog(mContext);
				((LmbBaseActivity) mContext).executorService.execute(new Runnable() {
					@Override
					public void run() {
						String result = null;
						try {
							// If the request throws, result stays null and is still handed to the
							// parser, so the send ends in message 2 unless parsing reports ret
							// "0".
							result = SendTopicRequest.sendTopRequest(topicMode, mContext);
						} catch (Exception e) {
							e.printStackTrace();
						}
						// Removed before the result is posted, so a quick send never shows the
						// slow-upload dialog.
						mHandler.removeMessages(100);

						LmbRequestResult lmbResp = GsonDealWith.parseSplashData(result);
						Message message = new Message();
						if (lmbResp != null && "0".equals(lmbResp.ret)) {
							message.obj = bean;
							message.what = 3;
						} else {
							message.what = 2;
							message.obj = lmbResp != null ? lmbResp.msg : null;
						}
						mHandler.sendMessage(message);
					}
				});

			}
		}
	}
	
	/**
	 * 检验发送的数据
	 * 
	 * @return 是否可以发送
	 */
	private boolean canSend(SendTopicMode topicMode) {
		// Checks run in a fixed order, and only the first problem found is toasted: null model,
		// empty title, empty content, type 20 without a product, ptype 1 without a product, and
		// then the type 15 checks.
		boolean flag = true;
		if (topicMode == null) {
			((LmbBaseActivity) mContext).showShortToast("帖子信息不能为空");
			flag = false;
		} else if (StringUtils.isEmpty(topicMode.title)) {
			((LmbBaseActivity) mContext).showShortToast("请填写帖子标题");
			flag = false;
		} else if (StringUtils.isEmpty(topicMode.content)) {
			((LmbBaseActivity) mContext).showShortToast("请填写帖子正文");
			flag = false;
		}else if("20".equals(topicMode.type) && StringUtils.isEmpty(topicMode.product_id)) {
			((LmbBaseActivity) mContext).showShortToast("请选择荷花商品");
			flag = false;
		} else if ("1".equals(topicMode.ptype) && StringUtils.isEmpty(topicMode.product_id)) {
			((LmbBaseActivity) mContext).showShortToast("请选择淘宝商品");
			flag = false;
		} else if ("15".equals(topicMode.type)) {
			// For type 15, a bbtype of 2 with no birthday text or the zero-week text, or a bbtype
			// of 3 with no text or the zero-age text, returns false at once; only after that are
			// an empty bbtype and a null expert_uid checked.
			if ("2".equals(topicMode.bbtype)) {// 孕妇
				if (StringUtils.isEmpty(topicMode.bbbirthday) || "孕0周".equals(topicMode.bbbirthday)) {
					((LmbBaseActivity) mContext).showShortToast("请选择怀孕周数");
					return false;
				}
			} else if ("3".equals(topicMode.bbtype)) {// 宝宝
				if (StringUtils.isEmpty(topicMode.bbbirthday) || "0岁0月".equals(topicMode.bbbirthday)) {
					((LmbBaseActivity) mContext).showShortToast("请选择宝宝年龄");
					return false;
				}
			}
			if (StringUtils.isEmpty(topicMode.bbtype)) {
				((LmbBaseActivity) mContext).showShortToast("请选择科室类型");
				flag = false;
			} else if (topicMode.expert_uid == null) {
				((LmbBaseActivity) mContext).showShortToast("请选择专家");
				flag = false;
			}
		}
		return flag;
	}

	/**
	 * Parses timeText as epoch milliseconds and formats it as yyyy-MM-dd HH:mm in the device's
	 * default time zone. Null, empty or non-numeric text is logged and the method returns null. A
	 * new SimpleDateFormat is made on each call.
	 */
	public static String phpdateformat(String timeText) {
		String formatPublishTime = null;

		try {

			Long publishTime = Long.parseLong(timeText);
			SimpleDateFormat simp = new SimpleDateFormat("yyyy-MM-dd HH:mm");
			formatPublishTime = simp.format(publishTime);

		} catch (Exception e) {
			e.printStackTrace();
		}

		return formatPublishTime;
	}

}
