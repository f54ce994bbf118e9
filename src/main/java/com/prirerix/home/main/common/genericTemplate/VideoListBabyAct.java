/*
 * Shows expert videos grouped by category in a list. On create it posts a query to the video index
 * endpoint, parses the response's "data" object into a VideoList and hands it to VideoListAdapter.
 * Each row shows a category title, a ViewPager whose pages are two-column GridViews of up to four
 * videos, and a dot indicator; the first row can also show ads. Tapping a grid cell opens the
 * player detail screen, and tapping the heart icon posts an add or cancel favorite request, then
 * flips the icon when the server accepts it. Request start and failure drive a progress bar and an
 * error page whose button retries.
 */
package com.prirerix.home.main.common.genericTemplate;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.request.BaseRequest;
import com.lzy.okgo.request.PostRequest;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;
import com.prirerix.home.R;
import com.prirerix.home.base.BaseActivity;
import com.prirerix.home.base.PregDefine;
import com.prirerix.home.entity.VideoInfo;
import com.prirerix.home.entity.VideoList;
import com.prirerix.home.entity.VideoListItem;
import com.prirerix.home.main.preg.mediamodule.VideoPlayerDetailActivity;
import com.prirerix.home.utils.PregImageOption;
import com.prirerix.home.widget.ErrorPagerView;
import com.prirerix.home.widget.MyViewPager;
import com.prirerix.home.widget.view.AdvertisementView;
import com.lanravo.base.BaseTools;
import com.lanravo.base.LmbRequestRunabel;
import com.lanravo.base.LocalDisplay;
import com.lanravo.base.view.RoundAngleImageView;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is passed as the listener to LmbRequestRunabel, so its onStart, onFault and
 * onSuccess overrides receive the responses; it also listens to the advert header and the error
 * page button.
 */
public class VideoListBabyAct extends BaseActivity implements
		AdvertisementView.ChangeListioner,
		ErrorPagerView.OnButtonClickListener {
	/**
	 * Used for both type arguments of the request runnable; the callbacks receive it but never
	 * branch on it.
	 */
	private static final int TYPE_LIST = 1;
	private final static String TAG = "VideoListBabyAct";
	private ListView listView;
	private LinearLayout progress_ll;
	private ErrorPagerView error_page_ll;
	/**
	 * Never assigned in this class, so the list adapter is built from null and starts empty until
	 * setData.
	 */
	private List<VideoListItem> datas;
	private AdvertisementView ad;
	private TextView coyeright;
	private VideoListAdapter mAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.preg_video_baby_list);
		// An intent extra "from" equal to "unite" hides the title bar; any other value, or no
		// extra, shows it with a fixed title.
		if (getIntent() != null
				&& "unite".equals(getIntent().getStringExtra("from"))) {
			getTitleHeaderBar().setVisibility(View.GONE);
		} else {
			getTitleHeaderBar().setVisibility(View.VISIBLE);
			getTitleHeaderBar().setTitle("专家视频");
		}
		progress_ll = (LinearLayout) findViewById(R.id.progress_ll);
		error_page_ll = (ErrorPagerView) findViewById(R.id.error_page_ll);
		listView = (ListView) findViewById(R.id.listView);
		ad = new AdvertisementView(VideoListBabyAct.this);
		ad.setAdv_type(39);
		ad.setVisibleTitle(true);
		ad.setChangeListioner(this);
		mAdapter = new VideoListAdapter(this, datas);
		// Views added to a ListView need AbsListView.LayoutParams; this fixes the advert header at
		// 180dp high.
		AbsListView.LayoutParams params2 = new AbsListView.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, LocalDisplay.dp2px(180));
		ad.setLayoutParams(params2);
		listView.addHeaderView(ad);
		listView.setAdapter(mAdapter);
		// Pauses image loading during a fling (third argument true) but not during a touch scroll
		// (second argument false).
		listView.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(),false,true));
		View v1 = LayoutInflater.from(this).inflate(R.layout.video_copyright, null);
		listView.addFooterView(v1);
		coyeright = (TextView) v1.findViewById(R.id.coyeright);
		error_page_ll.setOnButtonClickListener(this);
		// The first query sends bbtype 3 and type 31; LinkedHashMap keeps that insertion order.
		LinkedHashMap<String, String> map = new LinkedHashMap<>();
		map.put("bbtype", "3");
		map.put("type", "31");
		LmbRequestRunabel runabel1 = new LmbRequestRunabel(this,
				TYPE_LIST, PregDefine.host
				+ "/preg/video/index", TYPE_LIST, map,
				this);
		requestData(runabel1);
	}

	@Override
	public void onChange(View view) {
		// Called by the advert view through ChangeListioner; drops the advert header from the
		// list, and nothing in this class adds it back.
		listView.removeHeaderView(ad);
	}

	@Override
	public void onStart(int type) {
		// Shows the spinner when a request starts; onFault and onSuccess hide it again.
		progress_ll.setVisibility(View.VISIBLE);
	}

	@Override
	public void onFault(int type, String errDesc, String resultObject) {
		progress_ll.setVisibility(View.GONE);
		// Every failure is shown as a network error page, whose button leads to
		// onButtonClickListener.
		error_page_ll.showNotNetWorkError();
	}

	@Override
	public void onSuccess(int type, String errDesc,
						  Map<String, String> headers, String resultObject) {
		progress_ll.setVisibility(View.GONE);
		// Rows are built only when the body is non-empty, parses as JSON, has "ret" equal to the
		// string "0" and has a "data" object with a non-null list. A numeric 0 for "ret" fails the
		// equals, because opt returns the raw value. Any other response leaves the list unchanged
		// and shows no error page.
		if (!TextUtils.isEmpty(resultObject)) {
			try {
				JSONObject json = new JSONObject(resultObject);
				if (json.has("ret") && "0".equals(json.opt("ret"))) {
					if (json.has("data")) {
						Gson g = new Gson();
						VideoList list = g.fromJson(json.getJSONObject("data")
								.toString(), VideoList.class);
						if (list != null && list.list != null) {
							initView(list);
						}
					}
				}
			} catch (JSONException e) {
				// A malformed body is only logged; the progress bar is already hidden at this
				// point.
				e.printStackTrace();
			}
		}
	}

	private void initView(VideoList list) {
		// With no categories the footer is hidden, and the adapter still receives the list, so it
		// ends up empty.
		if (list != null && list.list != null && list.list.size() > 0) {
			coyeright.setVisibility(View.VISIBLE);
			String t=coyeright.getText().toString();
			// Finds a fixed 12-character name in the footer text and colours those 12 characters
			// #222222; the +12 in setSpan matches that name's length.
			int index=t.indexOf("示例网络服务集团样本分部");
			SpannableStringBuilder style=new SpannableStringBuilder(t);
			style.setSpan(new ForegroundColorSpan(Color.parseColor("#222222")), index, index+12, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			coyeright.setText(style);
		} else {
			coyeright.setVisibility(View.GONE);
		}
		// The adapter gets the whole VideoList, so row 0 can read tools.ads as well as the
		// category list.
		mAdapter.setData(list);
	}

	@Override
	public void onButtonClickListener() {
		error_page_ll.setVisibility(View.GONE);
		// The retry sends an empty parameter map, unlike the bbtype and type pair sent in
		// onCreate.
		LinkedHashMap<String, String> map = new LinkedHashMap<>();
		LmbRequestRunabel runabel1 = new LmbRequestRunabel(this,
				TYPE_LIST, PregDefine.host
				+ "/preg/video/index", TYPE_LIST, map,
				this);
		requestData(runabel1);
	}

	@Override
	public void onClick(View view) {
	}

	/**
	 * VideoListAdapter
	 */
	private class VideoListAdapter extends BaseAdapter {
		/**
		 * Adapter with one row per VideoListItem (category). It keeps its own copy of the items
		 * and the last VideoList, which it reads for the row-0 ads.
		 */
		private final static String TAG = "VideoListAdapter";
		private LayoutInflater mInflater;
		private VideoList data;
		private Activity act;
		private List<VideoListItem> datas = new ArrayList<VideoListItem>();

		public VideoListAdapter(Activity act, List<VideoListItem> list) {
			if (list != null) {
				datas.addAll(list);
			}
			this.act = act;
			mInflater = LayoutInflater.from(act);
		}

		/**
		 * 设置数据集
		 */
		public void setData(VideoList data) {
			// The VideoList is stored even when null. A null VideoList or a null list keeps the
			// old rows but hides the row-0 ads.
			this.data = data;
			if (data != null && data.list != null) {
				datas.clear();
				datas.addAll(data.list);
			}
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			if (datas != null)
				return datas.size();
			return 0;
		}

		@Override
		public Object getItem(int position) {
			// Rows are not looked up through getItem; getView reads datas directly.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			VideoHolder vHolder = null;
			// A freshly inflated row keeps its child views in a VideoHolder tag, so a recycled row
			// skips findViewById.
			if (convertView == null) {
				convertView = mInflater.inflate(
						R.layout.preg_video_list_item, null);
				vHolder = new VideoHolder();
				vHolder.content_vp = (MyViewPager) convertView
						.findViewById(R.id.content_vp);
				vHolder.title_txt = (TextView) convertView
						.findViewById(R.id.title_txt);
				vHolder.dian_ll = (LinearLayout) convertView
						.findViewById(R.id.dian_ll);
				vHolder.adv_view = (com.lanravo.base.view.AdvertisementView) convertView
						.findViewById(R.id.adv_view);
				convertView.setTag(vHolder);
			} else {
				vHolder = (VideoHolder) convertView.getTag();
			}
			if (!TextUtils.isEmpty(datas.get(position).catname)) {
				vHolder.title_txt.setText(datas.get(position).catname);
			} else {
				vHolder.title_txt.setText("");
			}
			// A new pager adapter is built on every bind, so a recycled pager shows this row's
			// videos. The item is then tagged on the pager so onPageSelected can record the page.
			getPagerView(vHolder, position);
			vHolder.content_vp.setTag(datas.get(position));
			// Each page holds four cells in two columns. Fewer than 3 videos fit in one grid row
			// (150dp); otherwise the pager gets two rows (280dp).
			if (datas.get(position).video.size() < 3) {
				vHolder.content_vp.getLayoutParams().height = LocalDisplay.dp2px(150);
			} else {
				vHolder.content_vp.getLayoutParams().height = LocalDisplay.dp2px(280);
			}
			// Restores the page this category was on before its row was recycled; the page
			// listener keeps currentPager up to date.
			vHolder.content_vp.setCurrentItem(datas.get(position).currentPager);
			vHolder.content_vp.setOnPageChangeListener(new VideoPagerViewChangeListener(vHolder, datas.get(position).video));
			// Dots are drawn for the page the pager actually shows, read back after
			// setCurrentItem.
			setPointImage(vHolder, datas.get(position).video, vHolder.content_vp.getCurrentItem());
			// Only the first row can carry the ad strip, and only when the response included a
			// non-empty tools.ads.
			if (position == 0 && data != null && data.tools != null && data.tools.ads != null && data.tools.ads.size() > 0) {
				vHolder.adv_view.setVisibility(View.VISIBLE);
				vHolder.adv_view.bindData(data.tools.ads);
			} else {
				vHolder.adv_view.setVisibility(View.GONE);
			}
			return convertView;
		}

		/**
		 * Bound to one holder and that row's video list. It writes the selected page into the
		 * VideoListItem tagged on the pager, then redraws the dots.
		 */
		private class VideoPagerViewChangeListener implements ViewPager.OnPageChangeListener {
			private VideoHolder hold;
			private List<VideoInfo> vs;

			public VideoPagerViewChangeListener(VideoHolder hold, List<VideoInfo> vs) {
				this.hold = hold;
				this.vs = vs;
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageSelected(int index) {

				((VideoListItem) hold.content_vp.getTag()).currentPager = index;
				setPointImage(hold, vs, index);
			}
		}

		/**
		 * 设置分页指示器
		 */
		private void setPointImage(VideoHolder vHolder, List<VideoInfo> list,
								   int position) {
			// Fewer than 4 videos gives 0; otherwise the count is (size-1)/4+1, e.g. 9 videos
			// gives 8/4+1 = 3 dots. With 0, the strip stays visible but every existing dot is
			// hidden; with exactly 1 (4 videos), the whole strip is hidden.
			int count = 0;
			if (list.size() < 4) {
				count = 0;
			} else if (list.size() >= 4) {
				count = (list.size() - 1) / 4 + 1;
			}
			if (count == 1) {
				vHolder.dian_ll.setVisibility(View.GONE);
				return;
			} else {
				vHolder.dian_ll.setVisibility(View.VISIBLE);
			}
			// Dot views are only ever added, as needed, and are reused between bindings; dots
			// beyond the count are hidden rather than removed.
			int ch = vHolder.dian_ll.getChildCount();
			if (count > ch) { // 需要增加
				for (int i = 0; i < count - ch; i++) {
					ImageView img = new ImageView(act);
					img.setLayoutParams(new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.WRAP_CONTENT,
							LinearLayout.LayoutParams.WRAP_CONTENT));
					img.setImageResource(R.drawable.loading_dot_normal);
					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.WRAP_CONTENT,
							LinearLayout.LayoutParams.WRAP_CONTENT);
					params.leftMargin = BaseTools.px2dip(act, 8);
					params.rightMargin = BaseTools.px2dip(act, 8);
					vHolder.dian_ll.addView(img, params);
				}
			}
			ch = vHolder.dian_ll.getChildCount();
			for (int i = 0; i < ch; i++) {
				if (i < count) {
					vHolder.dian_ll.getChildAt(i).setVisibility(View.VISIBLE);
					// The dot at the shown page gets the selected drawable and all others the
					// normal one, so a redraw after a page change needs no memory of the old page.
					if (i == position) { // 点亮
						((ImageView) vHolder.dian_ll
								.getChildAt(i))
								.setImageResource(R.drawable.loading_dot_select);
					} else { // 变暗
						((ImageView) vHolder.dian_ll
								.getChildAt(i))
								.setImageResource(R.drawable.loading_dot_normal);
					}
				} else {
					vHolder.dian_ll.getChildAt(i).setVisibility(View.GONE);
				}
			}
		}

		/**
		 * 获取GridPager
		 */
		private void getPagerView(VideoHolder vHolder, int position) {
			// The pager adapter copies this list, so later changes to item.video show only after
			// the row is rebound.
			List<VideoInfo> list = datas.get(position).video;
			VideoPagerAdapter adapter = new VideoPagerAdapter(act, list);
			vHolder.content_vp.setAdapter(adapter);
		}

		/**
		 * VideoHolder
		 */
		private class VideoHolder {
			/**
			 * Its tag holds the VideoListItem bound to this row, set in getView.
			 */
			public MyViewPager content_vp;
			public TextView title_txt;
			public LinearLayout dian_ll;
			public com.lanravo.base.view.AdvertisementView adv_view;
		}
	}

	/**
	 * VideoGrideViewAdapter
	 *
	 */
	private class VideoGrideViewAdapter extends BaseAdapter implements View.OnClickListener {
		/**
		 * Grid adapter for a single pager page. It shows the slice of the row's videos from
		 * index*4 to index*4+3.
		 */
		private Context mContext;
		private LayoutInflater mInflater;
		private List<VideoInfo> list = new ArrayList<VideoInfo>();

		/**
		 * Number of cells reported to the grid; it is set by getCount(list, index), not by
		 * list.size().
		 */
		private int count = 0;
		private TextView videoName;
		private RoundAngleImageView videoImg;
		private ImageView favoriteImg;
		/**
		 * Blocks a second favorite request from this grid page until the current one succeeds or
		 * fails.
		 */
		private boolean isrequesting = false;

		public VideoGrideViewAdapter(Context mContext,
									 List<VideoInfo> videoList, int index) {
			this.mContext = mContext;
			getCount(videoList, index);
			addListValue(videoList, index);
			mInflater = LayoutInflater.from(mContext);
		}

		private void addListValue(List<VideoInfo> videoList, int index) {
			// Copies at most four videos starting at index*4, stopping at the end of the list;
			// e.g. index 2 of 10 videos copies positions 8 and 9.
			int ss = index * 4;
			int count = videoList.size();
			for (int i = ss; i < ss + 4 && i < count; i++) {
				list.add(videoList.get(i));
			}
		}

		private void reset() {
			list.clear();
			count = 0;
			notifyDataSetChanged();
		}

		private void getCount(List<VideoInfo> videoList, int index) {
			// Pages fully inside the list get 4 cells; any later page gets the remainder. With 10
			// videos, index 2: 10/4 = 2 is not above 2, so the count is 10%4 = 2. With 8 videos,
			// index 2 gives 0, an empty grid.
			if (videoList.size() / 4 > index) {
				count = 4;
			} else {
				count = videoList.size() % 4;
			}
		}

		/**
		 * 设置数据
		 */
		public void setData(List<VideoInfo> list2, int index) {
			// The list is cleared before refilling, so a reused grid drops its previous slice.
			list.clear();
			getCount(list2, index);
			addListValue(list2, index);
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return count;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView,
							ViewGroup parent) {
			View iV = convertView;
			if (iV == null) {
				iV = mInflater.inflate(R.layout.preg_video_list_gride_item2, null);
			}
			// Child views are looked up on every call, since the cell keeps no holder.
			videoName = (TextView) iV.findViewById(R.id.video_name);
			if (!TextUtils.isEmpty(list.get(position).title)) {
				videoName.setText(list.get(position).title);
			} else {
				videoName.setText("");
			}
			videoImg = (RoundAngleImageView) iV.findViewById(R.id.video_img);
			// The placeholder is set first, so a recycled cell doesn't show the previous thumbnail
			// while the new one loads.
			videoImg.setImageResource(R.drawable.default_pic);
			if (!TextUtils.isEmpty(list.get(position).thumb)) {
				imageLoader.displayImage(list.get(position).thumb, videoImg,
						PregImageOption.albumPicOptions);
			} else {
				videoImg.setImageResource(R.drawable.default_pic);
			}
			// The cell and its heart icon both carry the VideoInfo as their tag; onClick tells
			// them apart by view id.
			iV.setTag(list.get(position));
			iV.setOnClickListener(this);
			favoriteImg = (ImageView) iV.findViewById(R.id.video_favorite);
			if ("1".equals(list.get(position).isfav)) {
				favoriteImg.setImageResource(R.drawable.video_list_favorite_icon_p);
			} else {
				favoriteImg.setImageResource(R.drawable.video_list_favorite_icon_n);
			}
			favoriteImg.setOnClickListener(this);
			favoriteImg.setTag(list.get(position));
			return iV;
		}

		@Override
		public void onClick(View v) {
			Object obj = v.getTag();
			// Views without a tag are ignored.
			if (obj == null) {
				return;
			}
			VideoInfo video = (VideoInfo) obj;
			if (v.getId() == R.id.video_favorite) {
				int type = 0;
				// An isfav of "0" means add (type 1); any other value, including null, means
				// cancel (type 2).
				if ("0".equals(video.isfav)) {
					type = 1;
					updateFavorite(type, video, v);
				} else {
					type = 2;
					updateFavorite(type, video, v);
				}
			} else {
				// Any other tap opens the player with the video id and two empty strings.
				VideoPlayerDetailActivity.startVideoPlayerDetailActivity(mContext, video.id,
						"", "");
			}
		}

		private void updateFavorite(int type, VideoInfo video, View v) {
			// The flag is set here and again in onBefore, and cleared in onSuccess and onError. A
			// response that never arrives keeps favorites blocked on this page.
			if (isrequesting) {
				return;
			}
			isrequesting = true;
			LinkedHashMap<String, String> params = new LinkedHashMap<>();
			params.put("id", video.id);
			params.put("type", "17");
			StringCallback callbace = new StringCallback() {

				@Override
				public void onBefore(BaseRequest request) {
					isrequesting = true;
				}

				@Override
				public void onSuccess(String s, Call call, Response response) {
					// Cleared before parsing, so a malformed body doesn't leave the flag set.
					isrequesting = false;
					try {
						JSONObject object = new JSONObject(s);
						String errCode = object.optString("ret");
						String errMsg = object.optString("msg");
						if ("0".equalsIgnoreCase(errCode)) {
							// The video, type and icon are read back from the extend objects
							// attached below, not from the enclosing method's arguments.
							VideoInfo info = (VideoInfo) getExtendObject("videoInfo");
							int type = (Integer) getExtendObject("type");
							ImageView img = (ImageView) getExtendObject("img");
							// The model's isfav and the icon flip together, so the next tap sends
							// the opposite request.
							if (type == 1) {
								info.isfav = "1";
								showShortToast("收藏成功");
								img.setImageResource(R.drawable.video_list_favorite_icon_p);
							} else {
								info.isfav = "0";
								showShortToast("取消收藏成功");
								img.setImageResource(R.drawable.video_list_favorite_icon_n);
							}
						} else {
							// A non-zero ret shows the server's message and changes nothing.
							showShortToast(errMsg);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

				@Override
				public void onError(Call call, Response response, Exception e) {
					isrequesting = false;
				}
			};
			// The extend objects are attached before execute, so onSuccess can read them.
			callbace.putExtendObject("type", type);
			callbace.putExtendObject("videoInfo", video);
			callbace.putExtendObject("img", v);
			String url = PregDefine.host + "/preg/favorite/addfavorite";
			// Type 2 sends the same parameters to the cancel endpoint instead of the add endpoint.
			if (type == 2) {
				url = PregDefine.host + "/preg/favorite/cancelfavorite";
			}
			PostRequest request = (PostRequest) OkGo.post(url).params(params);
			request.execute(callbace);
		}
	}

	/**
	 * VideoPagerAdapter
	 *
	 */
	private class VideoPagerAdapter extends PagerAdapter {
		/**
		 * Pager adapter for one row, with one GridView page for each four videos.
		 */
		private Context mContext;
		/**
		 * views holds the current pages in order. cacheViews holds every grid this adapter has
		 * created, and getGrideView refills views from it.
		 */
		private List<GridView> views = new ArrayList<GridView>();
		private List<VideoInfo> videos = new ArrayList<VideoInfo>();
		/**
		 * Set only by setVideoData; adapters built through the constructor leave it null, so the
		 * extra branch in isViewFromObject is skipped.
		 */
		private ViewPager vp;
		private int count = 0;
		private List<GridView> cacheViews = new ArrayList<GridView>();

		public VideoPagerAdapter(Context context, List<VideoInfo> videos) {
			this.mContext = context;
			this.videos.addAll(videos);
			count = getPagerCount(videos);
			getGrideView(views, videos);
		}

		private int getPagerCount(List<VideoInfo> videos) {
			int count = 0;
			// Null gives 0 pages, and 0 to 3 videos give 1 page (an empty list counts as 1).
			// Otherwise the count is (size-1)/4+1: 4 gives 1, 5 gives 2, 12 gives 3.
			if (videos == null) {
				count = 0;
			} else if (videos.size() < 4) {// 不到4个为一页
				count = 1;
			} else if (videos.size() >= 4) {
				count = (videos.size() - 1) / 4 + 1;
			}
			return count;
		}

		public void setVideoData(ViewPager vp, List<VideoInfo> videos) {
			// Recomputes the page count and grid list for the new videos, then pushes each grid
			// its slice before notifying the pager.
			this.vp = vp;
			this.videos.clear();
			this.videos.addAll(videos);
			count = getPagerCount(videos);
			getGrideView(views, videos);
			for (int i = 0; i < views.size(); i++) {
				((VideoGrideViewAdapter) views.get(i).getAdapter()).setData(videos, i);
			}
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return count;
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			// The result is always the identity test. When a pager was set and has more children
			// than pages, the grid adapter of the pager's last child is also reset.
			if (vp != null && vp.getChildCount() != count && count > 0) {
				if (vp.getChildCount() > count) { // 执行删除操作
					int size = vp.getChildCount();
					for (int i = size; i > count; i--) {
						View view = vp.getChildAt(size - 1);
						if (view != null) {
							((VideoGrideViewAdapter) ((GridView) view)
									.getAdapter()).reset();
						}
					}
				}
				return arg0 == arg1;
			} else {
				return arg0 == arg1;
			}
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Removes the grid from the container; it stays in cacheViews for reuse.
			container.removeView(views.get(position));
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// Pages are prebuilt GridViews. Each instantiate refreshes the grid with its slice and
			// tags it with the video at the same index as the page.
			GridView view = views.get(position);
			view.setTag(videos.get(position));
			container.addView(view);
			((VideoGrideViewAdapter) views.get(position).getAdapter())
					.setData(videos, position);
			return view;
		}

		/**
		 * 获取GridView
		 */
		private void getGrideView(List<GridView> views,
								  List<VideoInfo> videoList) {
			// The grid count is size/4+1, which can differ from getPagerCount; e.g. 8 videos give
			// 3 grids but 2 pages, and the third grid is never shown.
			int count = videoList.size() / 4 + 1;
			// Creates only grids beyond those already cached, each bound to its index's slice when
			// it is created.
			for (int i = cacheViews.size(); i < count; i++) {
				GridView grideview = new GridView(mContext);
				grideview.setLayoutParams(new AbsListView.LayoutParams(
						ViewGroup.LayoutParams.WRAP_CONTENT,
						ViewGroup.LayoutParams.WRAP_CONTENT));
				grideview.setNumColumns(2);
				int px = LocalDisplay.dp2px(10);
				grideview.setVerticalSpacing(px);
				grideview.setHorizontalSpacing(px);
				// Spacing and padding are based on 10dp converted to pixels, with half of it on
				// the left and bottom.
				grideview.setPadding(px / 2, px, px, px / 2);
				grideview.setAdapter(new VideoGrideViewAdapter(mContext,
						videoList, i));
				cacheViews.add(grideview);
			}
			views.clear();
			for (int i = 0; i < count; i++) {
				views.add(cacheViews.get(i));
			}
		}
	}
}
