/*
 * Lists the chat sessions under one message menu, whose id comes from the launching intent.
 * Results of requestChatList arrive in onSuccess: the initial FLG_LIST load appends rows, while
 * pull-to-refresh and later resumes use FLG_RELIST to replace them. A long press on a row
 * remembers it in currentSelectedInfo and offers a bottom dialog. Choosing delete sends
 * FLG_DELETE, and a success response removes that row. A tap opens the chat with that session. The
 * inner adapter holds the rows and builds each one, including the unread badge and relative time.
 */
package com.lanravo.lib_message.MaMaHelp;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanravo.MaMaHelp.base.LmbBaseActivity;
import com.lanravo.MaMaHelp.base.ui.BottomSelectedDialog;
import com.lanravo.base.BaseDefine;
import com.lanravo.base.BaseTools;
import com.lanravo.base.LmbRequestCallBack;
import com.lanravo.base.LmbRequestRunabel;
import com.lanravo.base.domain.GsonDealWith;
import com.lanravo.base.domain.NewsChatInfo;
import com.lanravo.base.domain.NewsChatListInfo;
import com.lanravo.base.jsons.LmbRequestResult;
import com.lanravo.lib_adv.utils.OptionsManager;
import com.lanravo.lib_message.R;
import com.lanravo.library.pulltorefresh.LMBPullToRefreshListView;
import com.lanravo.mallLib.MaMaHelp.base.utils.LmbToast;
import com.lanravo.skin.SkinUtil;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class NewsChatSubActivity extends LmbBaseActivity implements LmbRequestCallBack {

	/**
	 * Request codes passed to LmbRequestRunabel and returned in every callback so one handler can
	 * serve all three requests.
	 */
	private final static int FLG_LIST = 0;
	private final static int FLG_RELIST = 1;
	private final static int FLG_DELETE = 2;

	private LMBPullToRefreshListView mList;
	private NewsChatSubAdapter mAdapter;

	private String mId;

	/**
	 * Guards pull-to-refresh against overlapping reloads and blocks long-press deletion while a
	 * reload is pending; onSuccess and onFault clear it for FLG_RELIST only.
	 */
	private boolean isRefreshing;

	/**
	 * An empty id still starts the activity after the toast, and onCreate then finishes it; the
	 * title is optional.
	 */
	public static void startInstance(Context context, String id, String title) {
		Intent it = new Intent(context, NewsChatSubActivity.class);
		if (!TextUtils.isEmpty(id)) {
			it.putExtra("id", id);
		} else {
			LmbToast.makeText(context, "ID \u4e0d\u80fd\u4e3a\u7a7a", 0).show();
		}
		if (!TextUtils.isEmpty(title)) {
			it.putExtra("title", title);
		}
		context.startActivity(it);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.news_chat_submenu_activity);
		mList = (LMBPullToRefreshListView) findViewById(R.id.mlist);
		getTitleHeaderBar().setVisibility(View.VISIBLE);
		String title = getIntent().getStringExtra("title");
		if (TextUtils.isEmpty(title)) {
			getTitleHeaderBar().setTitle("");
		} else {
			getTitleHeaderBar().setTitle(title);
		}
		mId = getIntent().getStringExtra("id");
		if (TextUtils.isEmpty(mId)) {
			finish();
		}
		initViews();
		// The first load appends to the empty adapter, and onResume skips its reload on this first
		// pass so the list is not fetched twice.
		requestChatList(FLG_LIST);
	}

	@Override
	protected void initViews() {
		mAdapter = new NewsChatSubAdapter(this);
		mList.setAdapter(mAdapter);
		mList.setonRefreshListener(new LMBPullToRefreshListView.OnRefreshListener() {

			@Override
			public void onRefresh() {
				if (!isRefreshing) {
					isRefreshing = true;
					requestChatList(FLG_RELIST);
				}
			}
		});
	}

	/**
	 * 请求聊天列表
	 * 
	 */
	public void requestChatList(int flg) {
		// The same request serves the first load and reloads; only the flag decides whether the
		// result appends or replaces rows.
		String url = BaseDefine.group_chat_host + "/msg/menumsglist";
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		params.put("menu_id", mId);
		LmbRequestRunabel runnable = new LmbRequestRunabel(this, flg, url, params, this);
		executorService.execute(runnable);
	}

	/**
	 * Set by the long-press handler and read both when building the delete request and when
	 * removing the row after success, so it must not change between those two steps.
	 */
	NewsChatInfo currentSelectedInfo = null;

	/**
	 * 请求删除聊天纪录
	 */
	public void requestDeleteMsg() {
		if(currentSelectedInfo == null) {
			return;
		}
		String url = BaseDefine.group_chat_host + "/msg/delsession";
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		// The session's uid is sent as gid with type 2, so deletion targets the session the long
		// press selected.
		params.put("type", "2");
		params.put("gid", currentSelectedInfo.uid);
		LmbRequestRunabel runnable = new LmbRequestRunabel(this, FLG_DELETE, url, params, this);
		executorService.execute(runnable);
	}

	/**
	 * Lets onResume tell the first resume after onCreate, which already requested data, from later
	 * returns to this screen, which reload.
	 */
	private boolean isFirst = true;

	@Override
	protected void onResume() {
		super.onResume();
		if (!isFirst) {
			requestChatList(FLG_RELIST);
		}
		isFirst = false;
	};

	@Override
	public void onStart(int request) {
		// Only deletion shows the blocking loading dialog; list loads rely on the pull-to-refresh
		// indicator.
		if (request == FLG_DELETE) {
			showLoadingDialog(this);
		}
	}

	@Override
	public void onSuccess(int request, String url, Map<String, String> params, String response) {
		try {
			// Dismissed for every response because the dialog may be showing from a delete
			// request.
			dismissLoading(this);
			if (request == FLG_LIST || request == FLG_RELIST) {
				if (request == FLG_RELIST) {
					isRefreshing = false;
					mList.onRefreshComplete();
				}
				LmbRequestResult result = GsonDealWith.parseLmbResult(response, NewsChatListInfo.class);
				if ("0".equals(result.ret)) {
					if (result.data != null) {
						// A reload replaces the rows, while the first load appends to the empty
						// adapter.
						if(request == FLG_RELIST) {
							mAdapter.resetData(((NewsChatListInfo) result.data).private_msg_list);
						} else {
							mAdapter.setData(((NewsChatListInfo) result.data).private_msg_list);
						}
					}
				} else {
					showShortToast(result.msg);
				}
			} else if (request == FLG_DELETE) {
				JSONObject json = new JSONObject(response);
				// The row is removed only when ret is "0", but any message the server returns is
				// shown either way.
				if ("0".equals(json.optString("ret"))) {
					mAdapter.deleteItem(currentSelectedInfo);
				}
				if (!TextUtils.isEmpty(json.optString("msg"))) showShortToast(json.optString("msg"));
				return;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onFault(int request, String url, String message) {
		dismissLoading(this);
		// A failed reload must still clear the flag, or pull-to-refresh and long-press deletion
		// would stay blocked.
		if (request == FLG_RELIST) {
			isRefreshing = false;
			mList.onRefreshComplete();
		}
	}

	/**
	 * Holds the rows in its own list and binds each to a recycled view through ViewHolder.
	 */
	private class NewsChatSubAdapter extends BaseAdapter {

		private List<NewsChatInfo> mData = new ArrayList<NewsChatInfo>();
		private LmbBaseActivity mActivity;

		public NewsChatSubAdapter(LmbBaseActivity activity) {
			super();
			this.mActivity = activity;
		}

		@Override
		public int getCount() {
			return mData.size();
		}

		public void resetData(List<NewsChatInfo> data) {
			mData.clear();
			setData(data);
		}

		public void setData(List<NewsChatInfo> data) {
			// Null or empty input adds nothing and skips the change notification.
			if (data == null || data.size() == 0) return;
			mData.addAll(data);
			notifyDataSetChanged();
		}

		/**
		 * Removes by equality, so the object passed must be one held in mData or equal to it.
		 */
		public void deleteItem(NewsChatInfo info) {
			if (info != null && mData.contains(info)) {
				mData.remove(info);
				notifyDataSetChanged();
			}
		}

		@Override
		public NewsChatInfo getItem(int position) {
			if (mData != null) {
				return mData.get(position);
			} else {
				return null;
			}
		}

		@Override
		public long getItemId(int position) {
			// Every row reports id 0, so rows cannot be told apart by id.
			return 0;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			if (convertView == null) {
				convertView = mActivity.getLayoutInflater().inflate(R.layout.news_chat_fragment_item, null);
				viewHolder = new ViewHolder(convertView);

				SkinUtil.setTextColor(viewHolder.ntitle, "gray_2");
				SkinUtil.setTextColor(viewHolder.content, "gray_5");
				SkinUtil.setTextColor(viewHolder.ntime, "gray_9");

				if (SkinUtil.getNinePatchDrawable("liaotian_yds") != null) {
					SkinUtil.setBackgroundNinePatch(viewHolder.dot, "liaotian_yds");
				}

				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			NewsChatInfo newsInfo = mData.get(position);
			imageLoader.displayImage(newsInfo.face, viewHolder.face, OptionsManager.roundedOptions);
			if (!TextUtils.isEmpty(newsInfo.title)) {
				mActivity.setEmojiTextView(viewHolder.ntitle, newsInfo.title);
			} else {
				viewHolder.ntitle.setText("");
			}
			if (!TextUtils.isEmpty(newsInfo.identity_icon)) {
				viewHolder.identity.setVisibility(View.VISIBLE);
				imageLoader.displayImage(newsInfo.identity_icon, viewHolder.identity);
			} else {
				viewHolder.identity.setVisibility(View.GONE);
			}
			if (!TextUtils.isEmpty(newsInfo.content)) {
				mActivity.setEmojiTextView(viewHolder.content, newsInfo.content);
			} else {
				viewHolder.content.setText("");
			}
			int unread = 0;
			// Only an all-digit unread count shows the badge, e.g. "7" shows 7, "150" shows "99+",
			// "0" hides it, and any other text hides it.
			if (TextUtils.isDigitsOnly(newsInfo.unread)) {
				unread = Integer.valueOf(newsInfo.unread);
				if (unread > 0) {
					viewHolder.dot.setVisibility(View.VISIBLE);
					if (unread > 99) {
						viewHolder.dot.setText("99+");
					} else {
						viewHolder.dot.setText(newsInfo.unread);
					}
				} else {
					viewHolder.dot.setVisibility(View.GONE);
				}
			} else {
				viewHolder.dot.setVisibility(View.GONE);
			}
			viewHolder.ntime.setText(convertTime(newsInfo.dateline));

			// The row's item is stored under the layout id as tag key because the click and
			// long-press listeners are shared by all rows and need it to know which session was
			// touched.
			convertView.setTag(R.layout.news_chat_fragment_item, newsInfo);
			convertView.setOnClickListener(mItemClick);
			convertView.setOnLongClickListener(mItemLongClick);
			SkinUtil.injectSkin(convertView);
			return convertView;
		}

		private View.OnLongClickListener mItemLongClick = new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				NewsChatInfo info = (NewsChatInfo) v.getTag(R.layout.news_chat_fragment_item);
				// A delete can be offered only when the list reports state 3 and no reload is
				// running; otherwise the long press is not consumed.
				if (mList.getState() == 3 && !isRefreshing) {
					currentSelectedInfo = info;
					String[] items = { "\u5220\u9664\u8bb0\u5f55", "\u53d6\u6d88" };
					BottomSelectedDialog dialog = new BottomSelectedDialog(mActivity);
					dialog.setItems(items);
					dialog.setCallBack(dialogCallBack);
					dialog.show();
					return true;
				}
				return false;
			}
		};

		private BottomSelectedDialog.BottomDialogCallBack dialogCallBack = new BottomSelectedDialog.BottomDialogCallBack() {

			@Override
			public void onDialogSelected(Dialog dialog, int which, String result) {
				// The result is compared with the same text given to the dialog items, so the two
				// strings must stay identical.
				if ("\u5220\u9664\u8bb0\u5f55".equals(result)) {
					requestDeleteMsg();
				}
				dialog.dismiss();
			}
		};

		private View.OnClickListener mItemClick = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				NewsChatInfo info = (NewsChatInfo) v.getTag(R.layout.news_chat_fragment_item);
				// Opens the chat for this session, passing its uid, its title and "1".
				SendSecretSmsNew.startInstance(mActivity, info.uid, info.title, "1");
			}
		};

		/**
		 * An empty time gives an empty label; otherwise the text is parsed as a long timestamp and
		 * converted by BaseTools.getDiffByTimeStampString.
		 */
		private String convertTime(String time) {
			String result = "";
			if (TextUtils.isEmpty(time)) return result;
			long time_time = Long.valueOf(time);
			result = BaseTools.getDiffByTimeStampString(time_time);
			return result;
		}
	}

	/**
	 * Caches the row's child views so recycled rows skip repeated findViewById calls.
	 */
	private class ViewHolder {
		public ImageView face;
		public TextView dot;
		public TextView content;
		public TextView ntitle;
		public TextView ntime;
		public ImageView noticeState;
		public ImageView msgState;
		public ImageView identity;

		public ViewHolder(View convertView) {
			face = (ImageView) convertView.findViewById(R.id.face);
			dot = (TextView) convertView.findViewById(R.id.dot);
			content = (TextView) convertView.findViewById(R.id.content);
			ntitle = (TextView) convertView.findViewById(R.id.ntitle);
			ntime = (TextView) convertView.findViewById(R.id.ntime);
			noticeState = (ImageView) convertView.findViewById(R.id.noticeState);
			msgState = (ImageView) convertView.findViewById(R.id.msgState);
			identity = (ImageView) convertView.findViewById(R.id.identity);
		}
	}

}
