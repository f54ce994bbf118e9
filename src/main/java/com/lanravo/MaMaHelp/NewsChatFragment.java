/*
 * Shows the user's conversation list: a fixed my-group header row, then menu, group and private
 * chat rows fetched from the chat server. Each request runs on the host activity's executor and
 * reports back through the LmbRequestCallBack methods, where the action id tells which request
 * finished. List responses update both the adapter and the fields saved across state restores. A
 * Handler reloads the list 30 seconds after each reload response or fault, and onPause stops the
 * pending reload. A long press stores the chosen row in currentSelectedInfo, and the bottom
 * dialog's callback then sends a pin, unpin or delete request; a successful one triggers another
 * reload.
 */
package com.lanravo.MaMaHelp;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;
import com.lanravo.MaMaHelp.ui.BottomSelectedDialog;
import com.lanravo.base.BaseTools;
import com.lanravo.base.LmbRequestCallBack;
import com.lanravo.base.LmbRequestRunabel;
import com.lanravo.domain.GsonDealWith;
import com.lanravo.domain.NewsChatInfo;
import com.lanravo.domain.NewsChatListInfo;
import com.lanravo.domain.NewsChatMyGroupInfo;
import com.lanravo.base.jsons.LmbRequestResult;
import com.lanravo.utils.AnalyticsEvent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 消息列表
 */
@SuppressLint("ValidFragment")
public class NewsChatFragment extends BaseFragment implements LmbRequestCallBack {

	/**
	 * Inflated once and kept across onCreateView calls, so the list, adapter and listeners survive
	 * when the fragment's view is recreated.
	 */
	private View contentView;
	private PullToRefreshListView mlist;
	private NewsChatAdapter mAdapter;
	/**
	 * Set in onAttach. The cast means the host must be a BaseActivity, whose executorService runs
	 * every request.
	 */
	private BaseActivity mActivity;
	/**
	 * Cleared by the first requestData call; once it is false, onResume reloads the list.
	 */
	private boolean isFirstVisit = true;
	/**
	 * Action ids passed with each request and switched on in onSuccess and onFault. FLG_RELIST is
	 * also the Handler message code for the timed reload.
	 */
	private static final int FLG_LIST = 0, FLG_RELIST = 1,FLG_SET_TOP = 2,FLG_CANCEL_SET_TOP = 3,FLG_DELETE_MSG = 4;
    /**
     * 1000 * 30 = 30000 ms between a reload response and the next scheduled reload.
     */
    private static final int RATE = 1000 * 30;
    /**
     * True from a pull-to-refresh until the next reload response or fault. While it is set,
     * further pulls, taps and long presses are ignored.
     */
    private boolean isRefreshing = false;
    private NewsChatMyGroupInfo myGroupData = null;
    private ArrayList<NewsChatInfo> mNewsChatInfo = null;
    /**
     * Row chosen by the last long press; the pin, unpin and delete requests read it after a dialog
     * choice.
     */
    private NewsChatInfo currentSelectedInfo;
    
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		if (contentView == null) {
			contentView = inflater.inflate(R.layout.news_base_fragment, null);
			mlist = (PullToRefreshListView) contentView
					.findViewById(R.id.mlist);
			initView();
		} else {
			// A view can have only one parent, so the cached view is detached from its old
			// container before it is returned again; adding it while still attached would throw
			// IllegalStateException.
			ViewGroup parent = (ViewGroup) contentView.getParent();
			if (parent != null) {
				parent.removeAllViews();
			}
		}
		return contentView;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.mActivity = (BaseActivity) activity;
	}

	private void initView() {
		if(mAdapter == null){
			mAdapter = new NewsChatAdapter(mActivity);
			mlist.setAdapter(mAdapter);
		}
		// With both flags true, PauseOnScrollListener pauses image loading while the list is
		// scrolled or flung.
		mlist.setOnScrollListener(new PauseOnScrollListener(imageLoader, true,
				true));
		mlist.setonRefreshListener(new PullToRefreshListView.OnRefreshListener() {
			
			@Override
			public void onRefresh() {
				// The flag stops a second pull from starting another request before the first one
				// answers. The pending timed reload is dropped because this reload's response
				// schedules a new one.
				if(!isRefreshing){
					isRefreshing = true;
					cancelRequestList();
					requestChatList(FLG_RELIST);// 重新请求消息列表
				}
			}
		});
		// Not forced, so it loads only while isFirstVisit is still true.
		requestData(false);
	}
	
	@Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if(myGroupData != null){
        	outState.putSerializable("mygroup", myGroupData);
        }
        if(mNewsChatInfo != null){
        	//由于list类型内部都没有实现序列化接口只能使用ArrayList类型
        	outState.putSerializable("chatinfo", mNewsChatInfo);
        }
    }

	@Override
	public void onViewStateRestored(Bundle savedInstanceState) {
		super.onViewStateRestored(savedInstanceState);
		// Restored values go to the adapter, whose setters ignore null, so a missing key leaves
		// that part of the adapter as it was.
		if (savedInstanceState != null) {
			myGroupData = (NewsChatMyGroupInfo) savedInstanceState.getSerializable("mygroup");
			mNewsChatInfo = (ArrayList<NewsChatInfo>) savedInstanceState.getSerializable("chatinfo");
			if(mAdapter != null){
				mAdapter.setMyGroup(myGroupData);
				mAdapter.setData(mNewsChatInfo);
			}
		}
		
	}


	protected void requestData(boolean isForce) {
		// The first call, or any forced call, loads the list and starts the timed reload loop;
		// later unforced calls do nothing.
		if ((isFirstVisit || isForce)) {
			isFirstVisit = false;
			requestChatList(FLG_LIST);
			requestListDelayed();
		}
	}

	/**
	 * 请求消息列表
	 */
	private void requestChatList(int type) {
		// The type is FLG_LIST or FLG_RELIST, and onSuccess uses it to decide whether to reset the
		// refresh state and schedule the next reload.
		String url = Define.group_chat_host + "/msg/menucategory";
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		params.put("mvc", "1");
		((BaseActivity) mActivity).executorService.execute(new LmbRequestRunabel(
				getActivity(), type, url, 1, params, this));
	}
	
	/**
	 * 置顶
	 */
	private void requestSetTop(){
		if(currentSelectedInfo != null){
			String url = Define.group_chat_host + "/msg/menumsgaddstick";
			LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
			// The id sent as stick_menu_id depends on the row type: menu rows send menu_id,
			// private rows pmid and group rows gid. Any other type sends only stick_type.
			params.put("stick_type", currentSelectedInfo.type);
			if("cmsg".equals(currentSelectedInfo.type)){
				params.put("stick_menu_id", currentSelectedInfo.menu_id);
			}else if("pmsg".equals(currentSelectedInfo.type)){
				params.put("stick_menu_id", currentSelectedInfo.pmid);
			}else if("gmsg".equals(currentSelectedInfo.type)){
				params.put("stick_menu_id", currentSelectedInfo.gid);
			}
			((BaseActivity) mActivity).executorService.execute(new LmbRequestRunabel(
					getActivity(), FLG_SET_TOP, url, params, this));
		}
	}
	
	/**
	 * 取消置顶
	 */
	private void requestCancelTop(){
		if(currentSelectedInfo != null){
			String url = Define.group_chat_host + "/msg/menumsgdelstick";
			LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
			// Unpinning needs only the row's stick_id, which is above zero for pinned rows.
			params.put("stick_id", String.valueOf(currentSelectedInfo.stick_id));
			((BaseActivity) mActivity).executorService.execute(new LmbRequestRunabel(
					getActivity(), FLG_CANCEL_SET_TOP, url, params, this));
		}
	}
	
	/**
	 * 删除会话记录
	 */
	private void requestDeleteMsg(){
		if(currentSelectedInfo != null){
			String url = Define.group_chat_host + "/msg/delsession";
			LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
			// Only group sessions (type 1 with gid) and private sessions (type 2 with the uid,
			// still under the key gid) can be deleted. Other types return without a request, and
			// the long-press menu offers no delete for menu rows.
			if("gmsg".equals(currentSelectedInfo.type)){
				params.put("type", "1");
				params.put("gid", currentSelectedInfo.gid);
			}else if("pmsg".equals(currentSelectedInfo.type)){
				params.put("type", "2");
				params.put("gid", currentSelectedInfo.uid);
			}else{
				return;
			}
			((BaseActivity) mActivity).executorService.execute(new LmbRequestRunabel(
					getActivity(), FLG_DELETE_MSG, url, params, this));
		}
	}
	
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			// Dropping any other queued FLG_RELIST messages keeps at most one reload pending; the
			// reload's response schedules the next one.
			if(msg.what == FLG_RELIST){
				removeMessages(FLG_RELIST);
				requestChatList(FLG_RELIST);
			}
		};
	};
	
	/**
	 * 重新请求列表
	 */
	private void requestListDelayed(){
		// Removing before sending keeps a single pending reload, so repeated calls restart the
		// 30-second wait instead of stacking reloads.
		mHandler.removeMessages(FLG_RELIST);
		mHandler.sendEmptyMessageDelayed(FLG_RELIST, RATE);
	}
	
	private void cancelRequestList(){
		mHandler.removeMessages(FLG_RELIST);
	}

	@Override
	public void onStart(int actionId) {

	}

	@Override
	public void onSuccess(int actionId, String url, Map<String, String> params,
			String result) {
		try {
			switch (actionId) {
			case FLG_LIST:
			case FLG_RELIST:
				// Resetting the refresh state and scheduling the next reload before parsing keeps
				// the loop running even if parsing throws below.
				if(actionId == FLG_RELIST){
					isRefreshing = false;
					mlist.onRefreshComplete();
					requestListDelayed();
				}
				LmbRequestResult<NewsChatListInfo> mJsonResult = GsonDealWith.parseLmbResult(result, NewsChatListInfo.class);
				// A ret of "0" means success. A success with null data leaves the adapter and the
				// saved fields unchanged.
				if ("0".equals(mJsonResult.ret)) {
					if (mJsonResult.data != null) {
						myGroupData = mJsonResult.data.my_group_info;
						mAdapter.setMyGroup(myGroupData);
						mNewsChatInfo = mJsonResult.data.total_list;
						mAdapter.setData(mNewsChatInfo);
					}
				} else {
					showShortToast(mJsonResult.msg);
				}
				break;
			case FLG_SET_TOP:
			case FLG_CANCEL_SET_TOP:
			case FLG_DELETE_MSG:
				// The three row actions share one result shape. The list is reloaded only when ret
				// is "0" and msg is non-empty, and msg is toasted either way.
				LmbRequestResult jsonResult = GsonDealWith.parseLmbResult(result, LmbRequestResult.class);
				if(jsonResult != null && !TextUtils.isEmpty(jsonResult.msg) && "0".equals(jsonResult.ret)){
					requestChatList(FLG_RELIST);
				}
				showShortToast(jsonResult.msg);
				break;
			}

		} catch (Exception e) {
			// Any exception from parsing or binding, such as a null parse result, ends here as a
			// generic data-error toast.
			e.printStackTrace();
			showShortToast("数据异常");
		}
	}

	public void onPause() {
		super.onPause();
		// Stops the timed reload while the fragment is paused; the reload issued in onResume
		// restarts it through its response.
		cancelRequestList();
	};
	
	public void onResume() {
		super.onResume();
		// Reloads only after requestData has run, so the reload's response revives the 30-second
		// loop that onPause cancelled.
		if(!isFirstVisit){
			requestChatList(FLG_RELIST);
		}
	};

	@Override
	public void onFault(int actionId, String url, String result) {
		// Only a failed reload is handled: it ends the refresh state and reschedules, so polling
		// continues after network errors. Failed row actions are silent.
		if(actionId == FLG_RELIST){
			isRefreshing = false;
			mlist.onRefreshComplete();
			requestListDelayed();
		}
	}

	// ******************* 内部类 **************************************

	private class NewsChatAdapter extends BaseAdapter {

		/**
		 * Server rows; adapter position p maps to mData index p - 1 because position 0 is the
		 * header.
		 */
		private List<NewsChatInfo> mData = new ArrayList<NewsChatInfo>();
		private NewsChatMyGroupInfo myGroup;
		private BaseActivity mActivity;
		public static final int TYPE_MINE_GROUP = 0;
		public static final int TYPE_MENU = 1;
		public static final int TYPE_GROUP = 2;
		public static final int TYPE_PRIVATE = 3;

		public NewsChatAdapter(BaseActivity mActivity) {
			super();
			this.mActivity = mActivity;
		}


		@Override
		public int getCount() {
			// The one extra row is the my-group header, so an empty list still shows the header.
			return mData.size() + 1;
		}

		/**
		 * A null list is ignored, so a response without a list keeps the previous rows; otherwise
		 * the rows are replaced wholesale.
		 */
		public void setData(List<NewsChatInfo> infos) {
			if (infos != null) {
				mData.clear();
				mData.addAll(infos);
				notifyDataSetChanged();
			}

		}
		
		public void setMyGroup(NewsChatMyGroupInfo mygroup){
			if(mygroup != null){
				this.myGroup = mygroup;
				notifyDataSetChanged();
			}
		}

		@Override
		public NewsChatInfo getItem(int position) {
			// Returns null for header position 0 and for positions past the data. For example,
			// with 3 rows, position 3 gives mData.get(2) and position 4 gives null.
			return position > 0 && mData.size() > position - 1 ? mData
					.get(position - 1) : null;
		}
		@Override
		public int getViewTypeCount() {
			// Matches the four TYPE_ constants 0 to 3.
			return 4;
		}
		
		@Override
		public int getItemViewType(int position) {
			if(position == 0){
				return TYPE_MINE_GROUP;
			}else if(mData.size() > position - 1 && "gmsg".equals(mData.get(position -1).type)){
				return TYPE_GROUP;
			}else if(mData.size() > position - 1 && "pmsg".equals(mData.get(position -1).type)){
				return TYPE_PRIVATE;
			}else if(mData.size() > position - 1 && "cmsg".equals(mData.get(position -1).type)){
				return TYPE_MENU;
			}else{
				// An unknown type string gets a negative view type, which ListView does not
				// recycle; getView then binds that row with bindPrivateView.
				return -2;
			}
		}

		@Override
		public long getItemId(int position) {

			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			int type = getItemViewType(position);
			return type == TYPE_MINE_GROUP ? bindMyView(position, convertView,parent)
					:type == TYPE_GROUP ? bindGROUP(position, convertView, parent) :type == TYPE_MENU ? bindMenuView(position, convertView, parent):bindPrivateView(position, convertView, parent);
		}

		private View bindMyView(int position, View convertView,
				ViewGroup parent) {
			if(convertView == null){
				convertView = mActivity.getLayoutInflater().inflate(
						R.layout.news_chat_fragment_header, null);
			}
			if (myGroup != null) {
				if (!TextUtils.isEmpty(myGroup.face)) {
					ImageView header = (ImageView)convertView.findViewById(R.id.member_touXiang);
					imageLoader.displayImage(myGroup.face, header,roundedOptions);							
				}
				if(!TextUtils.isEmpty(myGroup.title)){
					TextView title = (TextView) convertView.findViewById(R.id.mygroup_title);
					title.setText(myGroup.title);
				}
			}
			// The header opens MyGroupActivity whether or not group info has arrived.
			convertView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent mIntent = new Intent(getActivity(),MyGroupActivity.class);
					startActivity(mIntent);
				}
			});
			return convertView;
		}

		private View bindGROUP(int position, View convertView, ViewGroup parent) {
			ViewHolder mHolder = null;
			View view = convertView;
			if (view == null) {
				view = mActivity.getLayoutInflater().inflate(
						R.layout.news_chat_fragment_item, null);
				mHolder = new ViewHolder(view);
				view.setTag(mHolder);
			} else {
				mHolder = (ViewHolder) view.getTag();
			}
			NewsChatInfo msg = getItem(position);

			bindBaseView(mHolder, view, msg, position);
			// unread stays 0 unless the string is all digits, so a non-numeric value hides both
			// the badge and the dot.
			int unread = 0;
			if(TextUtils.isDigitsOnly(msg.unread)){
				unread = Integer.valueOf(msg.unread);
			}
			// A remind value of "1" shows the numbered badge, capped so that unread "150" shows
			// "99+" and "7" shows "7". Any other value shows the mute icon and, when unread, only
			// the small dot.
			if("1".equals(msg.remind)){
				//提醒
				mHolder.remind.setVisibility(View.GONE);
				mHolder.dot_little.setVisibility(View.GONE);
				mHolder.dot.setText(unread > 99 ? "99+" : msg.unread);
				mHolder.dot.setVisibility(unread > 0 ? View.VISIBLE : View.GONE);
			}else{
				//免打扰
				mHolder.remind.setVisibility(View.VISIBLE);
				mHolder.dot.setVisibility(View.GONE);
				mHolder.dot_little.setVisibility(unread > 0 ? View.VISIBLE : View.GONE);
			}
			return view;
		}
		private View bindPrivateView(int position, View convertView, ViewGroup parent) {
			ViewHolder mHolder = null;
			View view = convertView;
			if (view == null) {
				view = mActivity.getLayoutInflater().inflate(
						R.layout.news_chat_fragment_item, null);
				mHolder = new ViewHolder(view);
				view.setTag(mHolder);
			} else {
				mHolder = (ViewHolder) view.getTag();
			}
			NewsChatInfo msg = getItem(position);
			
			bindBaseView(mHolder, view, msg, position);
			// The identity icon is hidden when the server sends none, so a recycled view does not
			// keep a previous row's icon.
			if(!TextUtils.isEmpty(msg.identity_icon)){
				mHolder.identity.setVisibility(View.VISIBLE);
				imageLoader.displayImage(msg.identity_icon, mHolder.identity);
			}else{
				mHolder.identity.setVisibility(View.GONE);
			}
			mHolder.dot_little.setVisibility(View.GONE);
			// Uses the same 99+ cap as group rows, but private rows always use the numbered badge
			// and never the small dot.
			if (TextUtils.isDigitsOnly(msg.unread)&& Integer.valueOf(msg.unread) > 0){
				int unread = Integer.valueOf(msg.unread);
				mHolder.dot.setVisibility(View.VISIBLE);
				if(unread > 99){
					mHolder.dot.setText("99+");
				}else{
					mHolder.dot.setText(msg.unread);
				}
			}else{
				mHolder.dot.setVisibility(View.GONE);
			}
			return view;
		}

		private View bindMenuView(int position, View convertView, ViewGroup parent) {
			ViewHolder mHolder = null;
			View view = convertView;
			if (view == null) {
				view = mActivity.getLayoutInflater().inflate(
						R.layout.news_chat_fragment_item, null);
				mHolder = new ViewHolder(view);
				view.setTag(mHolder);
			} else {
				mHolder = (ViewHolder) view.getTag();
			}
			NewsChatInfo msg = getItem(position);
			
			bindBaseView(mHolder, view, msg, position);
			// Menu rows never show a count; they show only the small dot when unread is a positive
			// number.
			mHolder.dot.setVisibility(View.GONE);
			if (TextUtils.isDigitsOnly(msg.unread)&& Integer.valueOf(msg.unread) > 0){
				mHolder.dot_little.setVisibility(View.VISIBLE);
			}else{
				mHolder.dot_little.setVisibility(View.GONE);
			}
			return view;
		}

		private String convertTime(String time) {
			// dateline holds a numeric timestamp string, which BaseTools turns into relative-time
			// text; an empty value gives "".
			return !TextUtils.isEmpty(time) ? BaseTools.getDiffByTimeStampString(Long.valueOf(time)) : "";
		}

		private void bindBaseView(ViewHolder mHolder, View view, NewsChatInfo msg, int position) {
			// msg is null only for positions without data, and such a row keeps whatever it showed
			// before.
			if (msg != null) {
				imageLoader
						.displayImage(msg.face, mHolder.face, roundedOptions);
				if (!TextUtils.isEmpty(msg.title)) {
					mActivity.setEmojiTextView( mHolder.ntitle, msg.title);
				} else {
					mHolder.ntitle.setText("");
				}
				if(!TextUtils.isEmpty(msg.content)){
					mActivity.setEmojiTextView( mHolder.content, msg.content);
				}else{
					mHolder.content.setText("");
				}
				if (!TextUtils.isEmpty(msg.dateline)) {
					mHolder.ntime.setText(convertTime(msg.dateline));
				} else {
					mHolder.ntime.setVisibility(View.GONE);
				}
				// A stick_id above zero marks a pinned row; the same test picks the pin or unpin
				// label in the long-press menu.
				if(msg.stick_id > 0){
					mHolder.top_flag.setVisibility(View.VISIBLE);
				}else{
					mHolder.top_flag.setVisibility(View.GONE);
				}
				// The position is stored under a keyed tag because the plain tag already holds the
				// ViewHolder; both click listeners read it back from this key.
				view.setTag(R.layout.news_chat_fragment_item, position);
				view.setOnClickListener(mItemClick);
				view.setOnLongClickListener(mItemLongClick);
			}
		}
		
		private View.OnClickListener mItemClick = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				int position = (Integer) v.getTag(R.layout.news_chat_fragment_item);
				onItemClick(position);
			}
		};

		public void onItemClick(int position) {
			//点击事件可以在所有listview滚动的时候触发，需要判断list当前的状态
			if(mlist.getState() == 3 && !isRefreshing){
				int type = mAdapter.getItemViewType(position);
				final NewsChatInfo n = mAdapter.getItem(position);
				switch (type) {
				case TYPE_MENU:
					NewsChatSubActivity.startInstance(getActivity(), n.menu_id, n.title);
					break;
				case TYPE_GROUP:
					// Opening a group chat also records analytics event 10088 through two
					// collectors.
					GroupChatActivity.startInstance(getActivity(), n.gid, n.title, "1");
					Tools.collectStringData(getActivity(),
							"10088", " | | |1| ");
					HashMap<String, String> analyMap = new HashMap<String, String>();
					analyMap.put("Groupchat_to", "1");
					AnalyticsEvent.collectData_V7(getActivity(),"10088", analyMap);
					break;
				case TYPE_PRIVATE:
					SendSecretSmsNew.startInstance(getActivity(), n.uid, n.title, "1");
					break;
				}
			}
		}
		
		private View.OnLongClickListener mItemLongClick = new View.OnLongClickListener() {
			
			@Override
			public boolean onLongClick(View v) {
				//点击事件可以在所有listview滚动的时候触发，需要判断list当前的状态
				if(mlist.getState() == 3 && !isRefreshing){
					String[] items;
					final NewsChatInfo n;
					int position = (Integer) v.getTag(R.layout.news_chat_fragment_item);
					n = mAdapter.getItem(position);
					// Saved before the dialog opens, because the dialog callback runs later and
					// the request methods read this field.
					currentSelectedInfo = n;
					switch (getItemViewType(position)) {
					// Menu rows offer only pin or unpin, while group and private rows also offer
					// delete. These labels must match the strings tested in dialogCallBack.
					case TYPE_MENU:
						if(n.stick_id > 0){
							items = new String[]{"取消置顶","取消"};
						}else{
							items = new String[]{"置顶","取消"};
						}
						break;
					case TYPE_GROUP:
					case TYPE_PRIVATE:
						if(n.stick_id > 0){
							items = new String[]{"取消置顶","删除记录","取消"};
						}else{
							items = new String[]{"置顶","删除记录","取消"};
						}
						break;	
					default:
						// Header and unknown rows return false, so no dialog opens and the press
						// is not consumed.
						return false;
					}
					BottomSelectedDialog dialog = new BottomSelectedDialog(getActivity());
					dialog.setItems(items);
					dialog.setCallBack(dialogCallBack);
					dialog.show();	
					// Returning true consumes the long press, so the click listener does not also
					// open the chat.
					return true;
				}
				return false;
			}
		};
	}
	
	private BottomSelectedDialog.BottomDialogCallBack dialogCallBack = new BottomSelectedDialog.BottomDialogCallBack() {
		
		@Override
		public void onDialogSelected(Dialog dialog, int which, String item) {
			// Dispatches on the label text set in the long-press menu; the cancel label matches
			// nothing and only closes the dialog.
			if("删除记录".equals(item)){
				requestDeleteMsg();
			}else if("置顶".equals(item)){
				requestSetTop();
			}else if("取消置顶".equals(item)){
				requestCancelTop();
			}
			dialog.dismiss();
		
		}
	};

	/**
	 * Caches the item layout's child views and is stored as the row's plain tag, so recycled rows
	 * skip repeated findViewById calls.
	 */
	private class ViewHolder {
		public ImageView face;// 头像
		public TextView dot;// 红点
		public ImageView dot_little;// 小红点
		public TextView content;// 消息主题
		public TextView ntitle;// 消息标题
		public TextView ntime;// 消息时间
		public ImageView noticeState;// 服务状态标识
		public ImageView msgState;// 消息未读标识
		public ImageView identity;//身份标识
		public ImageView top_flag;//置顶标识
		public ImageView remind;//免打扰标识
		public ViewHolder(View view) {
			super();
			this.face = (ImageView) view.findViewById(R.id.face);
			this.dot = (TextView) view.findViewById(R.id.dot);
			this.dot_little = (ImageView) view.findViewById(R.id.dot_little);
			this.content = (TextView) view.findViewById(R.id.content);
			this.ntitle = (TextView) view.findViewById(R.id.ntitle);
			this.ntime = (TextView) view.findViewById(R.id.ntime);
			this.noticeState = (ImageView) view.findViewById(R.id.noticeState);
			this.msgState = (ImageView) view.findViewById(R.id.msgState);
			this.identity = (ImageView) view.findViewById(R.id.identity);
			this.top_flag = (ImageView) view.findViewById(R.id.top_flag);
			this.remind = (ImageView) view.findViewById(R.id.remind);
		}
	}

}
