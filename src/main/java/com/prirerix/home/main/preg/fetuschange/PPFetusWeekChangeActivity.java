/*
 * Shows fetal development week by week. It loads a week list from the server and fills both a
 * horizontal strip of week labels and a ViewPager of detail fragments from that same list, keeping
 * the two in step. Tapping a label moves the pager, and each page change highlights the matching
 * label and scrolls the strip so the label sits near the centre. After a load the pager jumps to
 * the item flagged as today. The header's right text opens a 3D picture screen once a bean has
 * been supplied through set3Dbean.
 */
package com.prirerix.home.main.preg.fetuschange;

import android.graphics.Paint;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.View;
import android.widget.AdapterView;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.request.BaseRequest;
import com.lzy.okgo.request.GetRequest;
import com.prirerix.home.R;
import com.prirerix.home.base.BaseActivity;
import com.prirerix.home.base.PregDefine;
import com.prirerix.home.entity.PregWeekBabyInfo;
import com.prirerix.home.gsonParser.GsonParser;
import com.prirerix.home.gsonParser.LmbRequestResult;
import com.prirerix.home.main.adapter.PPBabyDaySummarizeAdapter;
import com.prirerix.home.main.bean.PPBabyDaySummarizeItemBean;
import com.prirerix.home.main.bean.PPFetusWeek3DBean;
import com.prirerix.home.utils.AnalyticsEvent;
import com.prirerix.home.utils.PregHomeTools;
import com.lanravo.base.BaseTools;
import com.lanravo.base.LocalDisplay;
import com.lanravo.base.widget.ClickScreenToReload;
import com.lanravo.mallLib.base.view.HorizontalListView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

public class PPFetusWeekChangeActivity extends BaseActivity implements AdapterView.OnItemClickListener
{
	private HorizontalListView mListView = null;
	private ViewPager mViewPager = null;
	
	private int mCurrentPagerIndex = 1;
	/**
	 * Index of today's item, kept as a string; the scroll callback parses it, and the initial -1
	 * makes that loop run zero times.
	 */
	private String mCurrentDetailKey = "-1";
	
	// 列表数据源
	private List<PPBabyDaySummarizeItemBean> mItemList = new ArrayList<PPBabyDaySummarizeItemBean>();
	private PPBabyDaySummarizeAdapter mAdapter = null;
	
	//今天所在的项
	private int mWeekIndex = 0;
	
	private ClickScreenToReload clickScreenToReload;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.pp_week_change_activity);
		getTitleHeaderBar().setVisibility(View.VISIBLE);
		getTitleHeaderBar().setTitle("胎儿变化");
		getTitleHeaderBar().showRightText("胎儿3D图").setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				AnalyticsEvent.onEvent(PPFetusWeekChangeActivity.this, "YQ10142");
				PregHomeTools.collectSDkStringData(PPFetusWeekChangeActivity.this, "21043",null);
				// Nothing happens until set3Dbean has supplied a bean; its fields are then copied
				// into a PregWeekBabyInfo with ad_show forced to 0.
				if (pp3Dbean != null) {
					PregWeekBabyInfo info = new PregWeekBabyInfo();
					info.week = pp3Dbean.week;
					info.down_3durl = pp3Dbean.down_3durl;
					info.picture_small = pp3Dbean.picture_small;
					info.picture_big = pp3Dbean.picture_big;
					info.bbchange = pp3Dbean.bbchange;
					info.is_round = pp3Dbean.is_round;
					info.ad_show = "0";
					BabyHDPictureAct.startInstance(PPFetusWeekChangeActivity.this, info);  
				}
				
			}
		});
		
		// 初始化视图
		initView();		
		// Must come after the layout is set; the reload view retries the same request through
		// getData.
		clickScreenToReload = getClickToReload();
		// 初始化适配器
		mAdapter = new PPBabyDaySummarizeAdapter( this, 1);
		mListView.setAdapter(mAdapter);  
		mListView.setOnItemClickListener(this);
		
		clickScreenToReload.setReloadClick(new ClickScreenToReload.Reload() {
			
			@Override
			public void OnReloadClick(View v) {
				getData();
			}
		});
		getData();
	}
	
	// 初始化视图
	private void initView()
	{
		mListView = (HorizontalListView)findViewById(R.id.pp_week_change_list);
		
		mViewPager = (ViewPager)findViewById(R.id.pp_week_change_viewPager);
		mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int arg0) {
				// The adapter index highlights the matching label before the strip is scrolled.
				mCurrentPagerIndex = arg0;
				mAdapter.setCurrentIndex(arg0);

				// 将列表滚动到选中项居中的位置
				{
					//计算列表宽度
					float allDaysWidth = 0;
					float daysWidth = 0;
					Paint daysPaint = new Paint();
					daysPaint.setTextSize(sp2px(14));
					Paint datePaint = new Paint();
					datePaint.setTextSize(sp2px(13));
					// Sums the widths of all labels before the selected one. Each label's width is
					// the wider of its days text and its date text, plus 16dp on each side, and
					// today's label gets an extra 21dp on its days text.
					for(int i = 0; i < mCurrentPagerIndex; ++i)
					{
						if( i == mWeekIndex )
						{
							daysWidth = Math.max( daysPaint.measureText(mItemList.get(i).days_format)+dp2px( 21 ),
									datePaint.measureText(mItemList.get(i).date) );
						}
						else
						{
							daysWidth = Math.max( daysPaint.measureText(mItemList.get(i).days_format),
									datePaint.measureText(mItemList.get(i).date) );
						}
						// 条目左右边距各16dp
						allDaysWidth += daysWidth + dp2px(16)*2;
					}
					// daysWidth still holds the last label measured, which is the one just before
					// the selection. Example at 1px per dp, with labels of 100 and 120 px before
					// index 2 and a 720 px screen: 132 + 152 = 284, and 284 - (720 - 120)/2 + 16 =
					// 0.
					mListView.setScroll(allDaysWidth-(LocalDisplay.SCREEN_WIDTH_PIXELS-daysWidth)/2.0f+dp2px(16));
				}
			}
			
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
				
			}
			
			@Override
			public void onPageScrollStateChanged(int arg0) {

			}
		});
	}
	
	private PPFetusWeek3DBean pp3Dbean;
	public void set3Dbean(PPFetusWeek3DBean bean) {
		this.pp3Dbean = bean;
	}
	
	private void getData()
	{
		GetRequest request = OkGo.get(PregDefine.host + "/preg-fetusdesc/getWeeklist");
		request.params("mvc", "1", new boolean[0]);
		request.execute(new StringCallback()
		{

			@Override
			public void onBefore(BaseRequest request) {
				super.onBefore(request);
				// The reload view shows a loading state while the request is in flight.
				clickScreenToReload.setVisibility(View.VISIBLE);
				clickScreenToReload.setLoading();
			}

			@Override
			public void onSuccess(String s, Call call, Response response)
			{
				LmbRequestResult result = GsonParser.parseListResult(s, PPBabyDaySummarizeItemBean.class);
				// An unparseable response, or one without data, closes the screen instead of
				// offering a retry.
				if (result == null || result.data == null)
				{
					finish();
					return;
				}
				else
				{
					clickScreenToReload.setVisibility(View.GONE);
				}

				// The list is cleared and refilled in place, so the PagerAdapter created below
				// shares this same object.
				mItemList.clear();
				if(result.data!=null){
					mItemList.addAll((Collection) result.data);
				}

				// One-shot callback: once the strip finishes applying new data, it scrolls to the
				// label at mCurrentDetailKey as read at that moment. It uses the same width sum as
				// onPageSelected but without the today extra, then unregisters itself.
				mListView.setChangeListener(new HorizontalListView.AdapterChangeListener() {
					@Override
					public void changeFinish() {

						//计算列表宽度
						float allDaysWidth = 0;
						float daysWidth = 0;
						Paint daysPaint = new Paint();
						daysPaint.setTextSize(sp2px(14));
						Paint datePaint = new Paint();
						datePaint.setTextSize(sp2px(13));
						for(int i = 0; i < Integer.valueOf(mCurrentDetailKey); ++i)
						{
							daysWidth = Math.max( daysPaint.measureText(mItemList.get(i).days_format),
									datePaint.measureText(mItemList.get(i).date) );
							// 条目左右边距各16dp
							allDaysWidth += daysWidth + dp2px(16)*2;
						}
						mListView.setScroll(allDaysWidth-(LocalDisplay.SCREEN_WIDTH_PIXELS-daysWidth)/2.0f+dp2px(16));
						mListView.setChangeListener(null);
					}
				});
				

				// 更新列表控件
				mAdapter.changeData(mItemList);
				// 生成viewPagerAdapter
				PagerAdapter pagerAdapter = new PagerAdapter(getSupportFragmentManager(), mItemList);
				mViewPager.setAdapter(pagerAdapter);

				// Only the first item with is_today equal to 1 is used; if none is flagged, the
				// pager stays on its first page and both keys keep their old values.
				for (int i = 0; i < ((List) result.data).size(); i++)
				{
					if(1 == ((PPBabyDaySummarizeItemBean) ((List) result.data).get(i)).is_today)
					{
						mAdapter.setTodayIndex(i, i);

						mCurrentDetailKey = String.valueOf(i);
						mWeekIndex = i;
						// Switching without animation fires onPageSelected whenever the page
						// actually changes, and that handler recentres the strip.
						mViewPager.setCurrentItem(i, false);

						try {
							// days arrives as text, and a bad number is caught so it only skips
							// the analytics call. Example: 45 days gives week 6, and is_born equal
							// to 1 sends 3 while any other value sends 2.
							int days = Integer.parseInt(((PPBabyDaySummarizeItemBean) ((List) result.data).get(i)).days);
							// 天数除以7取整得到周数
							BaseTools.collectStringData(PPFetusWeekChangeActivity.this,"21189",(days/7)+"|"+(((PPBabyDaySummarizeItemBean) ((List) result.data).get(i)).is_born == 1 ? "3" : "2")+"| | | ");
						} catch (Exception e) {
							e.printStackTrace();
						}

						break;
					}
				}
			}

			@Override
			public void onError(Call call, Response response, Exception e) {
				super.onError(call, response, e);
				clickScreenToReload.setVisibility(View.VISIBLE);
				// A failed request leaves the reload view in its failed state so a tap can retry.
				clickScreenToReload.setloadfail();
			}
		});
	}

	//创建适配器;ViewPager
    public class PagerAdapter extends FragmentStatePagerAdapter 
    {
    	/**
    	 * The same list object the activity refills, so refilling it changes what the pager shows.
    	 */
    	private List<PPBabyDaySummarizeItemBean> mItemList;
    	
        public PagerAdapter(FragmentManager fm, List<PPBabyDaySummarizeItemBean> dataList) 
        {
            super(fm);
            mItemList = dataList;
        }

        @Override
        public Fragment getItem(int position) 
        {
        	PPBabyDaySummarizeItemBean bean = mItemList.get(position);
            // Each page is built from the item's days text and its is_born flag.
            return PPFetusWeekChangeFragment.getFragment(bean.days,bean.is_born);
        }

        @Override
        public int getCount() 
        {
            return mItemList.size();
        }

		@Override
		public Parcelable saveState() {
			// Returning null means no fragment state is saved for the pager.
			return null;
		}

    }

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
							long id) {
		// Highlights the tapped label and moves the pager to the same position; the resulting page
		// change recentres the strip.
		mAdapter.setCurrentIndex(position);
		// ListView点击监听
		mViewPager.setCurrentItem(position, false);
	}

	private int sp2px( int sp )
	{
		// Converts using the current display metrics and truncates, so 14sp at a scale of 2.625
		// gives 36.75, stored as 36.
		return (int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_SP, sp, getResources().getDisplayMetrics());
	}

	private int dp2px( int dp )
	{
		return (int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
	}

	@Override
	public void onClick(View v) {
		
	}

}
