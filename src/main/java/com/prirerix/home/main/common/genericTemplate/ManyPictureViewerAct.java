/*
 * Shows a swipeable full-screen pager over the image URLs passed in the "urlList" extra, starting
 * at the "position" extra, which defaults to 0. A counter shows the current page as
 * "current/total" and updates on every page change. Tapping any image closes the viewer; the like
 * and delete icons from the shared layout stay hidden.
 */
package com.prirerix.home.main.common.genericTemplate;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prirerix.home.R;
import com.prirerix.home.base.BaseActivity;
import com.prirerix.home.main.adapter.ManyPictureAdapter;

import java.util.ArrayList;

import ru.truba.touchgallery.GalleryWidget.PregGalleryViewPager;

/**
 * 多图浏览
 */
public class ManyPictureViewerAct extends BaseActivity{
	private RelativeLayout bottom_rl;
	private PregGalleryViewPager viewer;
	private ImageView zan_iv;
	private ImageView delete_iv;
	private TextView page_tv;
	private ArrayList<String> urlList;
	private int position = 0;
	
	private void initView() {
		bottom_rl = (RelativeLayout) findViewById(R.id.bottom_rl);
		viewer = (PregGalleryViewPager) findViewById(R.id.viewer);
		zan_iv = (ImageView) findViewById(R.id.zan_iv);
		delete_iv = (ImageView) findViewById(R.id.delete_iv);
		page_tv = (TextView) findViewById(R.id.page_tv);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.preg_album_big_picture_act);
		initView();
		
		zan_iv.setVisibility(View.GONE);
		delete_iv.setVisibility(View.GONE);
		
		if (getIntent().hasExtra("urlList")) {
			urlList = getIntent().getStringArrayListExtra("urlList");
			position = getIntent().getIntExtra("position", 0);
		}
		// The counter is one-based: start position 0 of 5 URLs shows "1/5".
		page_tv.setText((position + 1) + "/" + urlList.size());
		ManyPictureAdapter adapter = new ManyPictureAdapter(this, urlList);
		// This looks up the same view initView already stored in viewer.
		viewer = (PregGalleryViewPager) findViewById(R.id.viewer);
		// Keeps up to three pages on each side of the current one alive, so nearby images are not
		// reloaded while swiping.
		viewer.setOffscreenPageLimit(3);
		viewer.setAdapter(adapter);
		viewer.setCurrentItem(position);
		viewer.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int position) {
				// The newly selected index gets the same one-based format.
				page_tv.setText((position + 1) + "/" + urlList.size());
			}
			
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			
			}
			
			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
		
		viewer.setOnItemClickListener(new PregGalleryViewPager.OnItemClickListener() {
			
			@Override
			public void onItemClicked(View view, int position) {
				// Any tap on an image closes the viewer.
				finish();
			}
		});
	}
}
