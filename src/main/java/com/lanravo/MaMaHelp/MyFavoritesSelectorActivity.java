/*
 * Lists the user's favourited topics page by page and, when a row is tapped and the dialog is
 * confirmed, shares that topic into the chat named by the gid extra. Each network call runs on
 * executorService with a FLG_* code, and onSuccess uses that code to tell a share reply from a
 * list reply. List replies fill the adapter and move the page counter p. A share builds the
 * message JSON, writes a copy to the local group or private chat table, then posts it, and closes
 * the screen once the server returns ret "0". The from extra sets both the server-side type and
 * which DAO stores the local copy.
 */
package com.lanravo.MaMaHelp;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanravo.MaMaHelp.annotation.ViewInject;
import com.lanravo.MaMaHelp.annotation.ViewInjectUtils;
import com.lanravo.MaMaHelp.model.MineCollectionInvitation;
import com.lanravo.MaMaHelp.model.MineCollectionInvitationList;
import com.lanravo.base.LmbRequestCallBack;
import com.lanravo.base.LmbRequestRunabel;
import com.lanravo.db.dao.GroupChatMsgDao;
import com.lanravo.db.dao.SecretChatMsgDao;
import com.lanravo.domain.GroupChatMsgDb;
import com.lanravo.base.jsons.LmbRequestResult;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 选择收藏的帖子
 *
 */
public class MyFavoritesSelectorActivity extends BaseActivity implements LmbRequestCallBack {
	@ViewInject(R.id.mList)
	private PullToRefreshListView mListView;
	@ViewInject(R.id.tvName)
	private TextView tvName;
	@ViewInject(R.id.empty_fl)
	private FrameLayout empty_fl;
	
	private String gid="";
	private FavoritesSelectorAdapter mAdapter;
	/**
	 * Set before any request from pull-to-refresh or load-more and cleared at the start of
	 * onSuccess, so one gesture cannot start a second page request while another is in flight.
	 */
	private boolean isRefreshing = false;
	/**
	 * Next page to ask for. The first load sends 1 and a non-empty reply moves it to 2, so the
	 * next load-more asks for page 2; a refresh always sends 1 and resets p to 1 when it succeeds.
	 */
	private int p = 1;
	/**
	 * Sent as the share type and checked in addDatabase: only the exact string "1" stores to the
	 * group chat table, and any other value, including a missing extra, uses the private chat
	 * table.
	 */
	private String fromType = "1";// 1为群聊，2为私信
	private GroupChatMsgDao groupChatMsgDao;
	private SecretChatMsgDao secretChatMsgDao;

	/**
	 * Request codes passed into LmbRequestRunabel and handed back in onSuccess, so one callback
	 * can tell the first load, a refresh, a next page and a share apart.
	 */
	private static final int FLG_LIST = 1;
	private static final int FLG_REFRESH = 2;
	private static final int FLG_MORE = 3;
	private static final int FLG_SHARE = 4;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.select_topic_favorites);
		ViewInjectUtils.inject(this);
		// Both extras are read before initViews and the first request, because getShareParam and
		// addDatabase use them later.
		gid = getIntent().getStringExtra("gid");
		fromType = getIntent().getStringExtra("from");
		initViews();
		requestList(FLG_LIST);

	}

	/**
	 * 请求列表数据
	 */
	private void requestList(int flg) {
		final String url = Define.host + "/user-detail/myfav";
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		params.put("mvc", "1");
		params.put("uid", Login.getUid(this));

		// A refresh asks for the first page without touching p; p changes only when the reply
		// arrives.
		if (FLG_REFRESH == flg) {
			params.put("p", "1");
		} else {
			params.put("p", p + "");
		}
		executorService.execute(new LmbRequestRunabel(this, flg, url, params,
				this));
	}

	/**
	 * 分享帖子
	 * @param p
	 */
	private void requestShare(LinkedHashMap<String, String> p) {
		// The caller's map is changed in place by adding mvc before it is queued, and unlike
		// requestList this call passes an extra argument of 1 to LmbRequestRunabel.
		final String url = Define.group_chat_host + "/msg/share";
		p.put("mvc", "1");
		executorService.execute(new LmbRequestRunabel(this, FLG_SHARE, url,
				1, p, this));
	}

	/**
	 * 获取分享的参数
	 * 
	 * @return
	 */
	private LinkedHashMap<String, String> getShareParam(MineCollectionInvitationList mInvitationList) {
		// Builds the share body as nested JSON: ctt describes the topic, data wraps ctt as a
		// string together with the sender's login fields and a new cid, and the outer object adds
		// gid and type. Any exception returns null, which makes the dialog handler skip the
		// request.
		try {
			JSONObject json = new JSONObject();
			JSONObject data_json = new JSONObject();
			JSONObject ctt_json = new JSONObject();
			try {
				ctt_json.put("type", "10");// 帖子
				ctt_json.put("id", mInvitationList.tid);
				ctt_json.put("title", mInvitationList.title);
				ctt_json.put("desc", mInvitationList.content);
				// Image fields are added only when the topic has at least one picture; the first
				// picture is used and width, height and floor are left empty.
				if (mInvitationList.picture != null && mInvitationList.picture.size() > 0) {
					ctt_json.put("pic", mInvitationList.picture.get(0));
					ctt_json.put("width", "");
					ctt_json.put("height", "");
					ctt_json.put("floor", "");
				}
				ctt_json.put("from", "来自  "+ mInvitationList.bname);
				
			} catch (JSONException e) {
				e.printStackTrace();
			}

			// The current time in milliseconds becomes the client message id, and the same value
			// goes into both the sent JSON and the local record, so the two share one cid.
			String cid = System.currentTimeMillis() + "";
			data_json.put("mtype", "103");//表示帖子消息
			data_json.put("text", "");
			data_json.put("ctt", ctt_json.toString());
			data_json.put("uid", Login.getUid(this));
			data_json.put("face", Login.getFace(this));
			data_json.put("uname", Login.getNickname(this));
			data_json.put("cid", cid);
			data_json.put("gid", gid);

			json.put("gid", gid);
			json.put("type", "1");
			json.put("data", data_json);
			// Runs before the map is returned, so a local row is stored whenever the JSON builds,
			// whether or not the later request succeeds.
			addDatabase(cid, ctt_json.toString());

			LinkedHashMap<String, String> p = new LinkedHashMap<String, String>();
			p.put("msg", json.toString());
			p.put("type", fromType);// 1为群聊，2为私信
			return p;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 将分享的帖子消息保存到本地数据库
	 *
	 * @param ctt_json
	 */
	private void addDatabase(String cid, String ctt_json) {
		// The local row mirrors the sent message: the topic JSON in myJson, mtype 103, the current
		// user's uid, face and name, an empty server id and timestamp, and the chat's gid and cid.
		GroupChatMsgDb mGroupChatMsgDb = new GroupChatMsgDb();
		mGroupChatMsgDb.myJson = ctt_json;
		mGroupChatMsgDb.mtype = "103"+"";
		mGroupChatMsgDb.text="";
		mGroupChatMsgDb.uid= Login.getUid(this);
		mGroupChatMsgDb.face=Login.getFace(this);
		mGroupChatMsgDb.uname=Login.getNickname(this);
		mGroupChatMsgDb.sendOr="2";
		mGroupChatMsgDb.id="";
		mGroupChatMsgDb.gid=gid;
		mGroupChatMsgDb.cid=cid;
		mGroupChatMsgDb.unread="1";
		mGroupChatMsgDb.timestamp="";

		if ("1".equals(fromType)) {// 群聊
			// Each DAO is created on first use and kept for later shares.
			if (groupChatMsgDao == null) {
				groupChatMsgDao = new GroupChatMsgDao(this);
			}
			groupChatMsgDao.add(mGroupChatMsgDb, Login.getUid(this));
		} else { // 私聊
			if (secretChatMsgDao == null) {
				secretChatMsgDao = new SecretChatMsgDao(this);
			}
			secretChatMsgDao.add(mGroupChatMsgDb, Login.getUid(this));
		}
	}

	@Override
	protected void initViews() {
		tvName.setText("分享帖子");
		mAdapter = new FavoritesSelectorAdapter(this);
		mListView.setAdapter(mAdapter);
		mListView.setonRefreshListener(new PullToRefreshListView.OnRefreshListener() {

			@Override
			public void onRefresh() {
				if (!isRefreshing) {
					isRefreshing = true;
					requestList(FLG_REFRESH);
				}
			}
		});
		mListView.setLoadingMoreEnable(new PullToRefreshListView.OnLoadingMoreListener() {

			@Override
			public void onLoadingMore(AbsListView view, int scrollState) {
				if (!isRefreshing) {
					isRefreshing = true;
					requestList(FLG_MORE);
				}
			}
		});
	}

	@Override
	public void onStart(int flg) {

	}

	@Override
	public void onSuccess(int flg, String url, Map<String, String> parMap,
			String result) {
		// The pull indicator and the busy flag are cleared first, for share replies as well as
		// list replies, and before any parsing that might throw.
		mListView.onRefreshComplete();
		isRefreshing = false;
		try {
			if (flg == FLG_SHARE) {// 分享
				JSONObject json = new JSONObject(result);
				// Only ret "0" counts as success and closes the screen; otherwise the server's msg
				// text is shown and the user stays on the list.
				if ("0".equals(json.optString("ret"))) {
					showShortToast("帖子分享成功");
					finish();
				} else {
					showShortToast(json.optString("msg"));
				}
			} else {
				LmbRequestResult<MineCollectionInvitation> lResult = MineCollectionInvitation.pareseFavTopicList(result);
				// A list reply whose ret is not "0" changes nothing on screen.
				if("0".equals(lResult.ret)){
					if(lResult.data!=null&&lResult.data.list!=null && lResult.data.list.size()>0){
						// A refresh replaces the rows and sets p to 1; the first load and
						// load-more append and advance p, e.g. page 2 arriving moves p from 2 to
						// 3.
						if (FLG_REFRESH == flg) {
							p = 1;
							mAdapter.resetData(lResult.data.list);
						}else{
							p++;
							mAdapter.setData(lResult.data.list);
						}
						mListView.setOnLoadingMoreCompelete();
					}else{
						// An empty first page shows the empty view and an empty next page tells
						// the list there is nothing more; an empty refresh leaves the current rows
						// as they are.
						if (flg == FLG_LIST) {
							empty_fl.setVisibility(View.VISIBLE);
						} else if (FLG_MORE == flg) {
							mListView.setOnLoadingMoreCompelete(true);
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onFault(int flg, String url, String result) {
		// A failed request only dismisses the loading indicator.
		dismissLoading(MyFavoritesSelectorActivity.this);
	}

	/**
	 * 
	 * 类的功能描述: 帖子列表适配器
	 */

	private class FavoritesSelectorAdapter extends BaseAdapter {
		private BaseActivity mConext;

		private List<MineCollectionInvitationList> mData = new ArrayList<MineCollectionInvitationList>();

		private FavoritesSelectorAdapter(BaseActivity mContext) {
			mConext = mContext;
		}

		@Override
		public int getCount() {

			return mData.size();
		}

		/**
		 * 重置数据
		 * 
		 * @param mData
		 */
		public void resetData(final List<MineCollectionInvitationList> mData) {
			this.mData.clear();
			setData(mData);
		}

		/**
		 * 添加数据
		 * 
		 * @param mData
		 */
		public void setData(final List<MineCollectionInvitationList> mData) {
			// A null list is ignored and does not notify the list view.
			if (mData != null) {
				this.mData.addAll(mData);
				notifyDataSetChanged();
			}
		}

		@Override
		public Object getItem(int arg0) {

			return null;
		}

		@Override
		public long getItemId(int arg0) {

			return 0;
		}

		/**
		 * Shared by the avatar and the nickname; each view's tag holds the poster's uid, set in
		 * getView.
		 */
		private View.OnClickListener clickUserItem = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String uid = (String) v.getTag();
				MineActivity.startInstance(mConext, uid);
			}
		};

		private View.OnClickListener clickItem = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Reads the item from the keyed tag set in getView. The share runs only after the
				// dialog is confirmed, and a null parameter map means nothing is sent.
				final MineCollectionInvitationList mInvitationList = (MineCollectionInvitationList) v.getTag(R.layout.group_share_topic_item);
				Tools.showConfirmDialog(mConext, "是否分享该帖子",R.string.sharebt, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						LinkedHashMap<String, String> params = getShareParam(mInvitationList);
						if (params != null) {
							requestShare(params);
						}
					}
				}, false);
			}
		};

		/**
		 * Holder of the row being bound; it is used only inside getView.
		 */
		private ViewHolder mHolder;

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View mView = convertView;
			// New row views get a ViewHolder in their plain tag, and recycled ones reuse it.
			if (mView == null) {
				mView = LayoutInflater.from(mConext).inflate(
						R.layout.group_share_topic_item, null);
				mHolder = new ViewHolder(mView);
				mView.setTag(mHolder);
			} else {
				mHolder = (ViewHolder) mView.getTag();
			}
			MineCollectionInvitationList mInvitationList = mData.get(position);
			setTextView(mHolder.topic_title_tv, mInvitationList.title);
			setTextView(mHolder.topic_nickname_tv, mInvitationList.nickname);
			setTextView(mHolder.topic_date_tv, mInvitationList.topic_time);
			setTextView(mHolder.topic_reply_tv, mInvitationList.comments + "回复");
			mConext.setEmojiTextView(mHolder.topic_content_tv,mInvitationList.content);
			mConext.setEmojiTextView(mHolder.topic_title_tv,mInvitationList.title);
			if(mInvitationList.picture!=null && mInvitationList.picture.size()>0){
				mHolder.topic_img.setVisibility(View.VISIBLE);
				imageLoader.displayImage(mInvitationList.picture.get(0), mHolder.topic_img);
			}else{
				mHolder.topic_img.setVisibility(View.GONE);
			}
			if (!TextUtils.isEmpty(mInvitationList.face)) {
				imageLoader.displayImage(mInvitationList.face, mHolder.user_pic,roundedOptions);
			} else {
				mHolder.user_pic.setImageResource(R.drawable.default_user_head_round);
			}
			// Tags and listeners are set again on every bind, because a recycled view may still
			// carry a previous row's uid and item.
			mHolder.user_pic.setTag(mInvitationList.uid);
			mHolder.topic_nickname_tv.setTag(mInvitationList.uid);
			
			mHolder.user_pic.setOnClickListener(clickUserItem);
			mHolder.topic_nickname_tv.setOnClickListener(clickUserItem);
			
			// Stored under a resource-id key so it does not replace the ViewHolder kept in the
			// plain tag.
			mView.setTag(R.layout.group_share_topic_item, mInvitationList);
			mView.setOnClickListener(clickItem);
			return mView;
		}

		/**
		 * Always makes the view visible and turns null or empty text into an empty string.
		 */
		private void setTextView(TextView mTextView, String text) {
			mTextView.setVisibility(View.VISIBLE);
			if (TextUtils.isEmpty(text)) {
				mTextView.setText("");
			} else {
				mTextView.setText(text);
			}
		}
	}

	/**
	 * Fields are filled from the row view by annotation injection in the constructor.
	 */
	private class ViewHolder {
		@ViewInject(R.id.user_pic)
		public ImageView user_pic;

		@ViewInject(R.id.topic_img)
		public ImageView topic_img;

		@ViewInject(R.id.topic_reply_tv)
		public TextView topic_reply_tv;

		@ViewInject(R.id.topic_nickname_tv)
		public TextView topic_nickname_tv;

		@ViewInject(R.id.topic_date_tv)
		public TextView topic_date_tv;

		@ViewInject(R.id.topic_title_tv)
		public TextView topic_title_tv;

		@ViewInject(R.id.topic_content_tv)
		public TextView topic_content_tv;

		public ViewHolder(View view) {
			ViewInjectUtils.inject(this, view);
		}
	}
}
