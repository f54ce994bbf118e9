/*
 * Shows the chat sessions that belong to one menu id, fetched from the group chat host, and lets
 * the user open a session or long-press it to delete it. Each request runs on executorService as
 * an LmbRequestRunabel tagged FLG_LIST, FLG_RELIST or FLG_DELETE, and onSuccess dispatches its
 * result on that tag. The first load appends to the empty adapter, while pull-to-refresh and each
 * later resume replace its contents. currentSelectedInfo links the long-click handler,
 * requestDeleteMsg and the delete result, so the row removed is the one last long-pressed.
 */
package com.lanravo.MaMaHelp;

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

import com.lanravo.MaMaHelp.annotation.ViewInject;
import com.lanravo.MaMaHelp.annotation.ViewInjectUtils;
import com.lanravo.MaMaHelp.ui.BottomSelectedDialog;
import com.lanravo.base.BaseTools;
import com.lanravo.base.LmbRequestCallBack;
import com.lanravo.base.LmbRequestRunabel;
import com.lanravo.domain.GsonDealWith;
import com.lanravo.domain.NewsChatInfo;
import com.lanravo.domain.NewsChatListInfo;
import com.lanravo.base.jsons.LmbRequestResult;
import com.lanravo.mallLib.utils.Toast;
import com.lanravo.widget.ClickScreenToReload;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class NewsChatSubActivity extends BaseActivity implements
		LmbRequestCallBack {

	/**
	 * Request tags are handed to LmbRequestRunabel and come back as type in onStart and onSuccess,
	 * so one callback can tell a first load, a refresh and a delete apart.
	 */
	private final static int FLG_LIST = 0;
	private final static int FLG_RELIST = 1;
	private final static int FLG_DELETE = 2;
	
	@ViewInject(R.id.tvName)
	private TextView tvName;
	@ViewInject(R.id.mlist)
	private PullToRefreshListView mList;
	@ViewInject(R.id.bangScreenToReload)
	private ClickScreenToReload clickScreenToReload;

	private String mId;
	private NewsChatSubAdapter mAdapter;
	/**
	 * Set by a pull-to-refresh and cleared when any FLG_RELIST result reaches onSuccess; while it
	 * is set, a second pull queues nothing and the long-press menu stays closed.
	 */
	private boolean isRefreshing;

	/**
	 * An empty id only shows a toast, and the activity still starts without the extra. onCreate
	 * then finishes it because it finds no id. The title is optional and shows as blank when
	 * absent.
	 */
	public static void startInstance(Context mContext, String id, String title) {
		Intent mIntent = new Intent(mContext, NewsChatSubActivity.class);
		if (!TextUtils.isEmpty(id)) {
			mIntent.putExtra("id", id);
		} else {
			Toast.makeText_2(mContext, "ID 不能为空", 0).show();
		}

		if (!TextUtils.isEmpty(title)) {
			mIntent.putExtra("title", title);
		}

		mContext.startActivity(mIntent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.news_chat_submenu_activity);
		ViewInjectUtils.inject(this);

		String title = getIntent().getStringExtra("title");
		if (TextUtils.isEmpty(title)) {
			tvName.setText("");
		} else {
			tvName.setText(title);
		}

		mId = getIntent().getStringExtra("id");
		if (TextUtils.isEmpty(mId)) {
			finish();
		}

		initViews();

		// FLG_LIST makes onSuccess append to the still-empty adapter without touching the
		// pull-to-refresh state.
		requestChatList(FLG_LIST);
	}

	@Override
	protected void initViews() {
		mAdapter = new NewsChatSubAdapter(this);
		mList.setAdapter(mAdapter);

		mList.setonRefreshListener(new PullToRefreshListView.OnRefreshListener() {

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
	 * Posts menu_id to /msg/menumsglist. The type only labels the request, and onSuccess uses it
	 * to decide whether to append the result (FLG_LIST) or replace the list (FLG_RELIST).
	 */
	public void requestChatList(int type) {
		String url = Define.group_chat_host + "/msg/menumsglist";
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		params.put("menu_id", mId);
		executorService.execute(new LmbRequestRunabel(this, type, url, params,
				this));
	}
	
	/**
	 * Asks the server to delete the last long-pressed session, sending its uid as gid with type 2.
	 * It does nothing when no row has been selected. The row leaves the list only when the
	 * FLG_DELETE result reports ret "0".
	 */
	public void requestDeleteMsg() {
		if (currentSelectedInfo != null) {
			String url = Define.group_chat_host + "/msg/delsession";
			LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
			params.put("type", "2");
			params.put("gid", currentSelectedInfo.uid);
			executorService.execute(new LmbRequestRunabel(this, FLG_DELETE, url, params, this));
		}
	}

	/**
	 * Each row view carries its NewsChatInfo under the layout id as tag key, and the click and
	 * long-click listeners read the item back from the view.
	 */
	private class NewsChatSubAdapter extends BaseAdapter {

		private List<NewsChatInfo> mData;

		private BaseActivity mActivity;

		public NewsChatSubAdapter(BaseActivity mActivity) {
			mData = new ArrayList<NewsChatInfo>();
			this.mActivity = mActivity;
		}

		@Override
		public int getCount() {
			return mData.size();
		}

		/**
		 * Clears the list and then appends. If the new list is null or empty, setData returns
		 * before notifyDataSetChanged.
		 */
		public void resetData(List<NewsChatInfo> infos) {
			mData.clear();
			setData(infos);
		}

		public void setData(List<NewsChatInfo> infos) {
			if (infos == null || infos.size() == 0) {
				return;
			}

			mData.addAll(infos);
			notifyDataSetChanged();
		}
		
		/**
		 * List.remove(Object) matches by equals and removes only the first equal entry.
		 */
		public void deleteItem(NewsChatInfo item) {
			if (item == null) {
				return;
			}
			
			if (mData.contains(item)) {
				mData.remove(item);
				notifyDataSetChanged();
			}
		}

		@Override
		public NewsChatInfo getItem(int position) {
			return mData != null ? mData.get(position) : null;
		}

		@Override
		public long getItemId(int position) {
			// Every row reports id 0, so rows are identified through the view tag instead.
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = convertView;
			ViewHolder mHolder = null;
			// Recycled views reuse the ViewHolder kept in their plain tag, and only new views are
			// inflated and injected.
			if (null == view) {
				view = mActivity.getLayoutInflater().inflate(
						R.layout.news_chat_fragment_item, null);
				mHolder = new ViewHolder(view);
				view.setTag(mHolder);
			} else {
				mHolder = (ViewHolder) view.getTag();
			}

			NewsChatInfo msg = mData.get(position);

			imageLoader.displayImage(msg.face, mHolder.face, roundedOptions);

			if (!TextUtils.isEmpty(msg.title)) {
				mActivity.setEmojiTextView(mHolder.ntitle, msg.title);
			} else {
				mHolder.ntitle.setText("");
			}

			if (!TextUtils.isEmpty(msg.identity_icon)) {
				mHolder.identity.setVisibility(View.VISIBLE);
				imageLoader.displayImage(msg.identity_icon, mHolder.identity);
			} else {
				mHolder.identity.setVisibility(View.GONE);
			}

			if (!TextUtils.isEmpty(msg.content)) {
				mActivity.setEmojiTextView(mHolder.content, msg.content);
			} else {
				mHolder.content.setText("");
			}

			// The dot shows only for a non-empty, all-digit count above zero. For example, "5"
			// shows 5, "150" shows 99+, and "0" hides the dot.
			if (!TextUtils.isEmpty(msg.unread)
					&& TextUtils.isDigitsOnly(msg.unread)
					&& Integer.valueOf(msg.unread) > 0) {
				int unread = Integer.valueOf(msg.unread);
				mHolder.dot.setVisibility(View.VISIBLE);
				if (unread > 99) {
					mHolder.dot.setText("99+");
				} else {
					mHolder.dot.setText(msg.unread);
				}
			} else {
				mHolder.dot.setVisibility(View.GONE);
			}

			mHolder.ntime.setText(convertTime(msg.dateline));
			
			// The keyed tag keeps the item apart from the ViewHolder stored in the plain tag.
			view.setTag(R.layout.news_chat_fragment_item, msg);
			view.setOnClickListener(mItemClick);
			view.setOnLongClickListener(mItemLongClick);
			
			return view;
		}
		
		private View.OnLongClickListener mItemLongClick = new View.OnLongClickListener() {
			
			@Override
			public boolean onLongClick(View v) {
				boolean isLongClick = false;
				NewsChatInfo msg = (NewsChatInfo) v.getTag(R.layout.news_chat_fragment_item);
				// The menu opens only when the list reports state 3 and no refresh is running.
				// Otherwise false is returned, so the long press is not consumed.
				if (mList.getState() == 3 && !isRefreshing) {
					isLongClick = true;
					// Saved before the dialog shows, because requestDeleteMsg and the delete
					// result in onSuccess both read it later.
					currentSelectedInfo = msg;
					String[] items = {"删除记录","取消"};
					BottomSelectedDialog dialog = new BottomSelectedDialog(mActivity);
					dialog.setItems(items);
					dialog.setCallBack(dialogCallBack);
					dialog.show();
				}
				
				return isLongClick;
			}
		};
		
		private BottomSelectedDialog.BottomDialogCallBack dialogCallBack = new BottomSelectedDialog.BottomDialogCallBack() {
			
			@Override
			public void onDialogSelected(Dialog dialog, int position, String txt) {
				// The choice is matched by its label text, so picking the other entry only
				// dismisses the dialog.
				if ("删除记录".equals(txt)) {
					requestDeleteMsg();
				}
				dialog.dismiss();
			}
		};
		
		private View.OnClickListener mItemClick = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				NewsChatInfo msg = (NewsChatInfo) v.getTag(R.layout.news_chat_fragment_item);
				SendSecretSmsNew.startInstance(mActivity, msg.uid, msg.title, "1");
			}
		};

		/**
		 * Empty time yields an empty string. Any other value is parsed with Long.valueOf, which
		 * throws NumberFormatException for non-numeric text.
		 */
		private String convertTime(String time) {
			return !TextUtils.isEmpty(time) ? BaseTools
					.getDiffByTimeStampString(Long.valueOf(time)) : "";
		}

	}

	/**
	 * ViewInjectUtils fills these fields from the inflated row. noticeState and msgState are bound
	 * but not set in getView.
	 */
	private class ViewHolder {
		@ViewInject(R.id.face)
		public ImageView face;
		@ViewInject(R.id.ntitle)
		public TextView ntitle;
		@ViewInject(R.id.dot)
		public TextView dot;
		@ViewInject(R.id.noticeState)
		public ImageView noticeState;
		@ViewInject(R.id.ntime)
		public TextView ntime;
		@ViewInject(R.id.identity)
		public ImageView identity;
		@ViewInject(R.id.content)
		public TextView content;
		@ViewInject(R.id.msgState)
		public ImageView msgState;

		public ViewHolder(View view) {
			ViewInjectUtils.inject(this, view);
		}
	}

	/**
	 * Only a delete shows the blocking loading dialog, while list loads rely on the
	 * pull-to-refresh indicator.
	 */
	@Override
	public void onStart(int type) {
		if (type == FLG_DELETE) {
			showLoadingDialog(this);
		}
	}

	@Override
	public void onSuccess(int type, String url, Map<String, String> params,
			String result) {
		// Parse errors are caught and printed, leaving the list unchanged. Because the refresh
		// flags are reset before parsing, a malformed response still ends the refresh.
		try {
			dismissLoading(this);
			if (type == FLG_LIST || type == FLG_RELIST) {
				if (type == FLG_RELIST) {
					isRefreshing = false;
					mList.onRefreshComplete();
				}

				LmbRequestResult<NewsChatListInfo> resultInfo = GsonDealWith.parseLmbResult(result, NewsChatListInfo.class);
				if ("0".equals(resultInfo.ret)) {
					if (resultInfo.data != null) {
						// A refresh replaces the rows and the first load appends them. A null data
						// object leaves the list as it is.
						if (type == FLG_RELIST) {
							mAdapter.resetData(resultInfo.data.private_msg_list);
						} else {
							mAdapter.setData(resultInfo.data.private_msg_list);
						}
					}
				} else {
					showShortToast(resultInfo.msg);
				}
			} else if (type == FLG_DELETE) {
				// optString returns "" for a missing key, so a toast appears only when msg has
				// text.
				JSONObject o = new JSONObject(result);
				if (o != null) {
					if ("0".equals(o.optString("ret"))) {
						// currentSelectedInfo is not cleared after the delete, so it still points
						// at the removed item.
						mAdapter.deleteItem(currentSelectedInfo);
					}
					
					if (!TextUtils.isEmpty(o.optString("msg"))) {
						showShortToast(o.optString("msg"));
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onFault(int type, String url, String result) {
		
	}
	
	/**
	 * onCreate already issues FLG_LIST, so the first onResume skips its request. Every later
	 * resume reloads with FLG_RELIST, which replaces the rows.
	 */
	private boolean isFirst = true;
	
	@Override
	protected void onResume() {
		super.onResume();
		
		if (!isFirst) {
			requestChatList(FLG_RELIST);
		}
		
		isFirst = false;
		
	}
	
	NewsChatInfo currentSelectedInfo = null;
}
