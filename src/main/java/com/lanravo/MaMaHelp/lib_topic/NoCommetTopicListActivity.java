/*
 * Shows a paged list of topics fetched by GET from BaseDefine.host + "/topic-zero/index",
 * optionally filtered by the "ad_id" extra and titled by the "title" extra. onCreate builds the
 * views, registers a local broadcast receiver for the reply action, then loads page 1.
 * Pull-to-refresh resets the page to 1 and replaces the rows, load-more appends, and the reload
 * overlay retries the initial load. mTopicList is one list shared by the activity, the adapter and
 * the receiver; the receiver drops a topic when a matching "tid" arrives. The adapter binds each
 * row and sends click and exposure analytics.
 */
package com.lanravo.MaMaHelp.lib_topic;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.SparseBooleanArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.request.BaseRequest;
import com.lzy.okgo.request.GetRequest;
import com.quatevex.weibo.util.TextUtil;
import com.lanravo.MaMaHelp.base.LmbBaseActivity;
import com.lanravo.MaMaHelp.manager.base.entity.TopicDetailInfo;
import com.lanravo.base.AppManagerWrapper;
import com.lanravo.base.BaseDefine;
import com.lanravo.base.BaseTools;
import com.lanravo.base.jsons.LmbRequestResult;
import com.lanravo.base.view.TitleAndContentView;
import com.lanravo.base.widget.ClickScreenToReload;
import com.lanravo.lib_adv.utils.OptionsManager;
import com.lanravo.lib_topic.R;
import com.lanravo.library.pulltorefresh.LMBPullToRefreshListView;
import com.lanravo.mallLib.MaMaHelp.base.utils.StringUtils;
import com.lanravo.skin.SkinUtil;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 贴子列表页
 *
 */
public class NoCommetTopicListActivity extends LmbBaseActivity {
	private LMBPullToRefreshListView mListView;

	private TopicListAdapter mAdapter;
	private ClickScreenToReload mClickScreenToReload;

	/**
	 * Next page to request. It starts at 1, rises after each response whose ret is "0", and is
	 * reset to 1 only by pull-to-refresh.
	 */
	private int mCurrentPage = 1;
	/**
	 * The same list instance is handed to the adapter, so changing it and calling
	 * notifyDataSetChanged updates the rows. Reassigning the field would cut the adapter off from
	 * later changes.
	 */
	private List<TopicDetailInfo> mTopicList = new ArrayList<>();

	/**
	 * The request type decides how a response is merged. INIT appends rows and hides the overlay,
	 * REFRESH clears the list before adding, and LOADMORE appends rows and reports load-more
	 * completion to the list view.
	 */
	private static final int REQUEST_TYPE_INIT = 0;
	private static final int REQUEST_TYPE_REFRESH = 1;
	private static final int REQUEST_TYPE_LOADMORE = 2;

	/**
	 * Sent as the "ps" parameter and also used to work out the page number in click analytics.
	 */
	private static final int PAGE_SIZE = 20;

	private MyBroadcast mReceiver;
	private String ad_id;
	private String title;

	/**
	 * Looked up by list position in getView to decide whether exposure event 10231 is sent. A key
	 * that was never put reads false.
	 */
	private SparseBooleanArray exposureArr = new SparseBooleanArray();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setUnAutoShowReload();
		super.onCreate(savedInstanceState);
		setContentView(R.layout.nocomment_list);
		Intent intent = getIntent();

		ad_id = intent.getStringExtra("ad_id");
		title = intent.getStringExtra("title");

		// Must run before requestTopicList, because the request callbacks use mListView,
		// mClickScreenToReload and mAdapter.
		initViews();
		mReceiver =new MyBroadcast();
		IntentFilter intentFilter = new IntentFilter("com.lanravo.MaMaHelp.replyTopic");
		// This registration is paired with the unregister in onDestroy.
		LocalBroadcastManager.getInstance(this).registerReceiver(mReceiver, intentFilter);
		requestTopicList(REQUEST_TYPE_INIT);
	}

	/**
	 * 启动贴子列表页
	 *
	 * @param context
	 * @param adId
	 * @param title
	 */
	public static void startActivity(Context context, String adId,String title) {
		// A null context makes this a no-op.
		if (context == null) {
			return;
		}
		Intent intent = new Intent(context, NoCommetTopicListActivity.class);
		intent.putExtra("ad_id", adId);
		intent.putExtra("title", title);
		context.startActivity(intent);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		LocalBroadcastManager.getInstance(this).unregisterReceiver(mReceiver);
	}

	@Override
	protected void initViews() {
		getTitleHeaderBar().setVisibility(View.VISIBLE);
		// Falls back to a fixed title when the extra is missing or empty.
		if(StringUtils.isEmpty(title)){
			getTitleHeaderBar().setTitle("抢沙发");
		}else{
			getTitleHeaderBar().setTitle(title);
		}
		mListView = (LMBPullToRefreshListView) findViewById(R.id.listView);
		mListView.setLoadingMoreEnable(new LMBPullToRefreshListView.OnLoadingMoreListener() {

			@Override
			public void onLoadingMore(AbsListView view, int mLastItemVisibleIndex) {
				// Requests the page held in mCurrentPage, which already points past the last
				// loaded page.
				requestTopicList(REQUEST_TYPE_LOADMORE);
			}
		});

		mListView.setonRefreshListener(new LMBPullToRefreshListView.OnRefreshListener() {

			@Override
			public void onRefresh() {
				// The reset has to come first, because requestTopicList reads mCurrentPage when it
				// builds the "p" parameter.
				mCurrentPage = 1;
				requestTopicList(REQUEST_TYPE_REFRESH);
			}
		});

		mClickScreenToReload = getClickToReload();
		mClickScreenToReload.setReloadClick(new ClickScreenToReload.Reload() {
			@Override
			public void OnReloadClick(View v) {
				// Retries as INIT, and mCurrentPage is not reset here.
				requestTopicList(REQUEST_TYPE_INIT);
			}
		});
		mAdapter = new TopicListAdapter(mTopicList);
		mListView.setAdapter(mAdapter);
	}

	/**
	 * Builds the query from mvc=1, p=mCurrentPage, ps=20 and an optional ad_id, then merges the
	 * result according to type. For example, after the first successful load mCurrentPage is 2, so
	 * the next load-more sends p=2.
	 */
	private void requestTopicList(final int type) {
		GetRequest request = OkGo.get(BaseDefine.host + "/topic-zero/index");
		request.params("mvc", "1", new boolean[0]).params("p", mCurrentPage + "", new boolean[0]).params("ps", PAGE_SIZE + "", new boolean[0]);
		if (!StringUtils.isEmpty(ad_id)) {
			request.params("ad_id", ad_id, new boolean[0]);
		}
		request.execute(new StringCallback() {

			@Override
			public void onBefore(BaseRequest request) {
				super.onBefore(request);
				// Only the initial load shows the overlay while the request is in flight.
				if (type == REQUEST_TYPE_INIT) {
					mClickScreenToReload.setVisibility(View.VISIBLE);
				}
			}

			@Override
			public void onSuccess(String json, Call call, Response response) {
				// Stops the pull-refresh indicator on every HTTP success, before parsing, so a
				// refresh never stays spinning here.
				mListView.onRefreshComplete();
				LmbRequestResult requestResult = null;
				try {
					requestResult = BaseTools.getJsonResult(json, JSONObject.class);
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Parsing failed. A load-more is marked complete with failure flags, an INIT shows
				// the failure overlay, and a REFRESH only has its indicator stopped.
				if (requestResult == null) {
					if (type == REQUEST_TYPE_LOADMORE) {
						mListView.setOnLoadingMoreCompelete(true, false);
					} else if (type == REQUEST_TYPE_INIT) {
						mClickScreenToReload.setVisibility(View.VISIBLE);
						mClickScreenToReload.setloadfail();
					}
					return;
				}
				if ("0".equals(requestResult.ret) && requestResult.data != null) {
					int last_page = ((JSONObject) requestResult.data).optInt("last_page");
					// Passes whether the server marked this as the last page (last_page == 1).
					mListView.setOnLoadingMoreCompelete(last_page == 1);
					JSONArray info = ((JSONObject) requestResult.data).optJSONArray("list");
					List<TopicDetailInfo> muserTopic = TopicDetailInfo.paseJsonArray(info);
					// Advances even when paseJsonArray returns null, so that page is skipped on
					// the next load-more.
					mCurrentPage++;
					if (muserTopic != null) {
						if (type == REQUEST_TYPE_LOADMORE) {
							mTopicList.addAll(muserTopic);// 加载更多
							mAdapter.notifyDataSetChanged();
						} else if (type == REQUEST_TYPE_INIT) {
							mClickScreenToReload.setVisibility(View.GONE);
							mTopicList.addAll(muserTopic);
							mAdapter.notifyDataSetChanged();
						} else if (type == REQUEST_TYPE_REFRESH) {
							// Clearing first drops the old rows, so a refresh shows only page 1.
							mTopicList.clear();
							mTopicList.addAll(muserTopic);
							mAdapter.notifyDataSetChanged();
						}
					}
				} else {
					// A ret other than "0", or missing data, is treated the same way as a parse
					// failure.
					if (type == REQUEST_TYPE_LOADMORE) {
						mListView.setOnLoadingMoreCompelete(true, false);
					} else if (type == REQUEST_TYPE_INIT) {
						mClickScreenToReload.setVisibility(View.VISIBLE);
						mClickScreenToReload.setloadfail();
					}
				}
			}

			@Override
			public void onError(Call call, okhttp3.Response response, Exception e) {
				super.onError(call, response, e);
				// Only the initial load reports a network error on screen.
				if (type == REQUEST_TYPE_INIT) {
					mClickScreenToReload.setVisibility(View.VISIBLE);
					mClickScreenToReload.setloadfail();
				}
			}
		});
	}



	private class MyBroadcast extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Any other action, or a null intent, is ignored.
			if(intent == null || !"com.lanravo.MaMaHelp.replyTopic".equals(intent.getAction())){
				return;
			}
			String tid = intent.getStringExtra("tid");
			if(TextUtils.isEmpty(tid)){
				return;
			}
			// Removes only the first topic whose id equals tid. The break stops the loop before
			// index shifts from the removal matter.
			for(int i = 0; i< mTopicList.size(); i++){
				if(tid.equals(mTopicList.get(i).id)){
					mTopicList.remove(i);
					mAdapter.notifyDataSetChanged();
					break;
				}
			}
		}
	}

	/**
	 * Reads the shared mTopicList by reference, so it holds no copy of the data.
	 */
	private class TopicListAdapter extends BaseAdapter{

		private List<TopicDetailInfo> mDatas;

		public TopicListAdapter(List<TopicDetailInfo> mDatas) {
			this.mDatas = mDatas;
		}

		@Override
		public int getCount() {
			return mDatas != null?mDatas.size():0;
		}

		@Override
		public TopicDetailInfo getItem(int position) {
			return mDatas != null?mDatas.get(position): null;
		}

		@Override
		public long getItemId(int position) {
			// The id is simply the position, so it changes when rows are removed.
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			TopicHolder holder = null;
			// A holder is created and the skin selector set only when a new row is inflated.
			// Recycled views reuse the holder stored as the default tag.
			if(convertView == null){
				convertView = getLayoutInflater().inflate(R.layout.nocomment_item, null);
				holder = new TopicHolder(convertView);
				convertView.setTag(holder);
				SkinUtil.setBackgroundSelector(convertView,"skin_bg_white_selector" ,"bg_white","click_press");
			}else{
				holder = (TopicHolder) convertView.getTag();
			}

			try {
				final TopicDetailInfo tdi = mDatas.get(position);

				// 该条目已绑定同一数据时不再重复设置
				if(convertView.getTag(com.lanravo.lib_bang.R.layout.bang_detail_item) != null && convertView.getTag(com.lanravo.lib_bang.R.layout.bang_detail_item) == tdi){
					// The comparison is by reference. A re-parsed but equal topic, such as one
					// from a refresh, is rebound, and this early return also skips injectSkin.
					return convertView;
				}
				// Stores the bound topic under a keyed tag, using the layout id as the key, so the
				// check above can spot a repeat bind.
				convertView.setTag(com.lanravo.lib_bang.R.layout.bang_detail_item,tdi);

				holder.titleAndContent.setText(NoCommetTopicListActivity.this, tdi.title, tdi.content, tdi.getTipIcon());
				BaseTools.setTextView(holder.nickname_tv, tdi.nickname);
				BaseTools.setTextView(holder.time_tv, BaseTools.getDiffByTimeStampString(tdi.dateline));
				BaseTools.setTextView(holder.comment_count_tv, tdi.comments + "");

				if (!TextUtils.isEmpty(tdi.picture)) {
					holder.pic.setVisibility(View.VISIBLE);
					imageLoader.displayImage(tdi.picture, holder.pic, OptionsManager.optionsPicMidle);
				} else {
					holder.pic.setVisibility(View.GONE);
				}
				if (TextUtil.isEmpty(tdi.auth_icon)) {
					holder.identity_img.setVisibility(View.GONE);
				} else {
					holder.identity_img.setVisibility(View.VISIBLE);
					imageLoader.displayImage(tdi.auth_icon, holder.identity_img);
				}
				if (!TextUtils.isEmpty(tdi.face)) {
					imageLoader.displayImage(tdi.face, holder.head_iv, OptionsManager.roundedOptions);
				} else {
					holder.head_iv.setImageResource(R.drawable.default_user_head_round);
				}

				// The listeners are recreated on every bind, so they capture the current tdi and
				// position rather than those of a recycled row.
				holder.head_iv.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// A topic without a uid has a head image that does nothing when clicked.
						if (!TextUtils.isEmpty(tdi.uid)) {
							AppManagerWrapper.getInstance().getAppManger().startUserActivity(NoCommetTopicListActivity.this, null, tdi.uid, 2);
						}
					}
				});

				convertView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						AppManagerWrapper.getInstance().getAppManger().startTopicDetail(NoCommetTopicListActivity.this, tdi.id, 59);
						// For example, position 19 gives 20 % 20 == 0, so page = 19/20 + 1 = 1.
						// Position 0 gives 0/20 + 2 = 2, and position 20 gives 20/20 + 2 = 3.
						int page = (position + 1) % PAGE_SIZE == 0 ? position / PAGE_SIZE + 1 : position / PAGE_SIZE + 2;
						// The event 10232 payload is "bid|id|1-based position|page| ".
						BaseTools.collectStringData(NoCommetTopicListActivity.this, "10232", tdi.bid + "|" + tdi.id + "|" + (position + 1) + "|" + page + "| ");
					}
				});

				if(!exposureArr.get(position)){
					// The event 10231 payload carries only bid and id, with the remaining fields
					// left blank.
					BaseTools.collectStringData(NoCommetTopicListActivity.this, "10231", tdi.bid + "|" + tdi.id + "| | | ");
				}

			} catch (Exception e) {
				// Any exception during binding is only printed, and the row is still skinned and
				// returned.
				e.printStackTrace();
			}

			SkinUtil.injectSkin(convertView);
			return convertView;
		}
	}

	/**
	 * Caches the child views, looked up by lib_bang ids, once per inflated row.
	 */
	private class TopicHolder{
		public ImageView pic;
		public TitleAndContentView titleAndContent;
		public TextView nickname_tv, time_tv;
		public ImageView head_iv;
		public TextView comment_count_tv;
		public ImageView identity_img;

		public LinearLayout bang_item; // 背景容器
		public View bang_item_sp; // 底部分割线

		private TopicHolder(View convertView) {
			titleAndContent = (TitleAndContentView)convertView.findViewById(com.lanravo.lib_bang.R.id.title_content);
			pic = (ImageView) convertView.findViewById(com.lanravo.lib_bang.R.id.pic);
			nickname_tv = (TextView) convertView.findViewById(com.lanravo.lib_bang.R.id.nickname_tv);
			time_tv = (TextView) convertView.findViewById(com.lanravo.lib_bang.R.id.time_tv);
			head_iv = (ImageView) convertView.findViewById(com.lanravo.lib_bang.R.id.head_iv);
			comment_count_tv = (TextView) convertView.findViewById(com.lanravo.lib_bang.R.id.comment_count_tv);
			identity_img = (ImageView) convertView.findViewById(com.lanravo.lib_bang.R.id.identity_img);

			bang_item = (LinearLayout) convertView.findViewById(com.lanravo.lib_bang.R.id.bang_item);
			bang_item_sp = convertView.findViewById(com.lanravo.lib_bang.R.id.bang_item_sp);
		}
	}
}
