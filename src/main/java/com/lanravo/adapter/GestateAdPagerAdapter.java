/*
 * Shows ad entries two per page in a ViewPager. Each page fills a left and a right image from
 * consecutive list entries and reports an entry's exposure URL once its image finishes loading. A
 * tap on either image reads the entry stored in the view's tag and opens a screen chosen by the
 * entry's type string. It then logs the tap through collectOperatorADData and reports the entry's
 * click URL. The page count is computed once in the constructor, so later changes to the list's
 * size are not reflected in it.
 */
package com.lanravo.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.lanravo.MaMaHelp.KnowledgeLabelDetailActivity;
import com.lanravo.MaMaHelp.PregBabyKnowledgeActivity;
import com.lanravo.MaMaHelp.R;
import com.lanravo.MaMaHelp.Tools;
import com.lanravo.MaMaHelp.VideoDetailAct;
import com.lanravo.MaMaHelp.lib_web.WebActivity;
import com.lanravo.MaMaHelp.model.GestateAdList;
import com.lanravo.base.AppManagerWrapper;
import com.lanravo.base.BaseTools;
import com.lanravo.base.utils.AnalyticsEvent;
import com.lanravo.lib_adv.utils.BrushAd;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ExecutorService;

public class GestateAdPagerAdapter extends PagerAdapter implements View.OnClickListener {
    /**
     * Shared by both images on every page; images are cached in memory and on disk.
     */
    public static DisplayImageOptions options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).build();
    /**
     * Number of pages, which is half the entry count rounded up.
     */
    private int mMaxIndex = 0;
    private List<GestateAdList> mDataList = new ArrayList<GestateAdList>();
    public ImageLoader imageLoader;
    public ExecutorService executorService;
    private Activity activity;
    public GestateAdPagerAdapter(Activity activity,List<GestateAdList> dataList){
        this.imageLoader = ImageLoader.getInstance();
        this.executorService = BaseTools.getExecutorService();
        this.mDataList = dataList;
        this.activity = activity;
        // Rounding up gives an odd trailing entry its own page: 5 entries give 5/2+1 = 3 pages, 4
        // entries give 2, and an empty list gives 0.
        if (dataList.size() % 2 == 0){
            mMaxIndex = dataList.size() / 2;
        }else{
            mMaxIndex = dataList.size() / 2 + 1;
        }
    }
    @Override
    public int getCount() {
        return mMaxIndex;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(View container, int position) {
        // Inflated with no parent; the page is attached to the pager explicitly before it is
        // returned.
        View itemView = LayoutInflater.from(activity).inflate(R.layout.gestate_main_header_pager_item, null);
        //左侧图片数据
        ImageView left = (ImageView) itemView.findViewById(R.id.gestate_main_header_pager_item_left);
        // Page p shows entries 2p and 2p+1, so page 2 uses entries 4 and 5.
        int dataPosition =position * 2;
        GestateAdList adLeftData = mDataList.get(dataPosition);
        if(!Tools.isEmpty(adLeftData.pic)){
        	final String exposureurl = adLeftData.exposureurl;
        	// Exposure is reported only when the image loads successfully, and never for an entry
        	// without a picture.
        	imageLoader.displayImage(adLeftData.pic, left, options,new SimpleImageLoadingListener(){
        		@Override
        		public void onLoadingComplete(String imageUri,View view , Bitmap loadedImage){
        			BrushAd.expoSureUrl(activity,exposureurl);
        		}
        	});
        }
        // Now points at the right-hand entry of this page.
        dataPosition++;
        // A 1-based page number, shared by both entries on a page, which is later logged as the
        // ad's place.
        adLeftData.operatePosition = position + 1;
        // The tag carries the entry to onClick.
        left.setTag(adLeftData);
        left.setOnClickListener(this);
        
        //右侧图片数据
        ImageView right = (ImageView) itemView.findViewById(R.id.gestate_main_header_pager_item_right);
        // On the last page of an odd-length list there is no right entry. The image is made
        // INVISIBLE, so it keeps its space, and its listener is cleared so it cannot be tapped.
        if (mDataList.size() > dataPosition){
            right.setVisibility(View.VISIBLE);
            GestateAdList adRightData = mDataList.get(dataPosition);
            adRightData.operatePosition = position + 1;
            if(!Tools.isEmpty(adRightData.pic)){
            	final String exposureurl = adRightData.exposureurl;
            	imageLoader.displayImage(adRightData.pic, right, options,new SimpleImageLoadingListener(){
            		@Override
            		public void onLoadingComplete(String imageUri,View view , Bitmap loadedImage){
            			BrushAd.expoSureUrl(activity,exposureurl);
            		}
            	});
            }
            right.setTag(adRightData);
            right.setOnClickListener(this);
        }else{
            right.setOnClickListener(null);
            right.setVisibility(View.INVISIBLE);
        }
        
        ((ViewPager)container).addView(itemView);
        // The inflated view is its own key object, which is why isViewFromObject compares by
        // identity.
        return itemView;
    }

    @Override
    public void destroyItem(View container, int position, Object object) {
        ((ViewPager) container).removeView((View) object);
    }

    @Override
    public void startUpdate(View container) {
    }

    @Override
    public void onClick(View view) {
        // Only the two images register this listener, and both carry a GestateAdList tag.
        if (view instanceof ImageView){
        	GestateAdList ad = (GestateAdList) view.getTag();
        	// A type outside "1" to "5" opens nothing, yet the logging and the click URL below
        	// still run.
        	if("1".equals(ad.type)){//话题
        		AppManagerWrapper.getInstance().getAppManger().startTopicDetail(activity, ad.jump, 15);
        	}else if("2".equals(ad.type)){//标签
        		KnowledgeLabelDetailActivity.startKnowledgeLabelDetailAct(activity, ad.jump,ad.tagname,"","");
        	}else if("3".equals(ad.type)){//其他广告
        	    //跳转链接
        		WebActivity.startInstance(activity,ad.jump);
        	}else if ("4".equals(ad.type)){//视频
        		VideoDetailAct.openAct(activity, ad.jump, "15");
        	}else if ("5".equals(ad.type)){//知识
        		PregBabyKnowledgeActivity.startPregBabyKnowledgeAct(activity, ad.jump, "11");
        	}
        	//收集数据
        	collectOperatorADData(ad.jump,ad.operatePosition,ad.type);
        	//广告点击曝光
        	BrushAd.expoSureUrl(activity,ad.brushurl);
        }
    }
    /**
     * Types 1 to 3 get an id prefix and other types send the jump value bare. Both collectors
     * receive event "10053". Example: type "2", jump "88" and place 3 give "TagID 88" and the
     * string "3|TagID 88| | | ".
     */
    private void collectOperatorADData(String jumpParams,int pos,String type){
    	HashMap<String, String> map = new HashMap<String, String>();
    	if("1".equals(type)){
    		jumpParams = "TID "+jumpParams;
    	}else if("2".equals(type)){
    		jumpParams = "TagID "+jumpParams;
    	}else if("3".equals(type)){
    		jumpParams = "URL "+jumpParams;
    	}
    	map.put("BREED_Column_ID", jumpParams);
    	map.put("BREED_Column_place", pos+"");
		AnalyticsEvent.collectData_V7(activity, "10053",map);
    	BaseTools.collectStringData(activity, "10053", pos+"|"+jumpParams+"| | | ");
    }
    @Override
    public Parcelable saveState() {
        // No pager state is kept; pages are rebuilt from the list.
        return null;
    }
}
