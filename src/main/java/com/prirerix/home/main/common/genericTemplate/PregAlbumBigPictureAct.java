/*
 * A full-screen pager over album photos passed in as a serialized array, showing the current
 * photo's description, page counter, like count, like button and delete button. The fields
 * is_like, pid and position track the photo on screen and are updated by the adapter's page-change
 * listener. The click handlers post like, unlike or delete requests, switching to the
 * albumbirthout endpoints when isBaby is set. A successful response updates photo_list in place
 * and broadcasts refresh_preg_album_detail_data and refresh_userinfo_detail so other screens can
 * reconcile. A tap on the image finishes the activity, and a long press opens a save-picture
 * dialog.
 */
package com.prirerix.home.main.common.genericTemplate;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.prirerix.home.R;
import com.prirerix.home.base.BaseActivity;
import com.prirerix.home.base.PregDefine;
import com.prirerix.home.main.bean.PregAlbumPhoto;
import com.prirerix.home.utils.PreferenceUtil;
import com.prirerix.home.widget.Emoji;
import com.prirerix.home.widget.SavePictureDialog;
import com.lanravo.base.LmbRequestCallBack;
import com.lanravo.base.LmbRequestRunabel;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONObject;

import ru.truba.touchgallery.GalleryWidget.PregBasePagerAdapter;
import ru.truba.touchgallery.GalleryWidget.PregGalleryViewPager;
import ru.truba.touchgallery.GalleryWidget.PregUrlPagerAdapter;
import ru.truba.touchgallery.TouchView.PregUrlTouchImageView;

public class PregAlbumBigPictureAct extends BaseActivity implements View.OnClickListener
{
	private PregGalleryViewPager viewer;
	
	private Emoji context_tv;
	private TextView page_tv, zan_num_tv;
	private ImageView delete_iv, zan_iv;
	
	/**
	 * photo_list and thumb_list are parallel lists, so index i in each refers to the same photo.
	 * The adapter shows thumb_list, and the labels read photo_list. A delete removes the same
	 * index from both.
	 */
	private ArrayList<PregAlbumPhoto> photo_list = new ArrayList<PregAlbumPhoto>();
	private ArrayList<String> thumb_list = new ArrayList<String>();
	
	PregUrlPagerAdapter pagerAdapter;
	
	/**
	 * A value of "0" means not liked; the code treats any other value as liked.
	 */
	private String is_like = "";
	private String pid = "";
	
	/**
	 * Index of the photo on screen. The like and unlike callbacks update photo_list at this index
	 * as it stands when the response arrives.
	 */
	int position = 0;
	
	PreferenceUtil preferenceUtil;
	/**
	 * The default is always overwritten by initData.
	 */
	boolean is_myself = true;
	private boolean isBaby = false;//是否是孕期还是宝宝
	
	private SavePictureDialog savePictureDialog=null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.preg_album_big_picture_act);
		
		viewUtilsInit();
		
		Object[] tempObjects = null;
		if( getIntent().hasExtra("photos"))
			tempObjects = (Object[]) getIntent().getSerializableExtra("photos");
		if( tempObjects != null )
		{
			for( int i = 0; i < tempObjects.length; i++ )
			{
				PregAlbumPhoto photo = (PregAlbumPhoto) tempObjects[i];
				photo_list.add(photo);
				thumb_list.add(photo.getThumb());
			}
		}
		// Only a true extra changes the field, so a missing extra or a false one leaves isBaby
		// false.
		if(getIntent().getBooleanExtra("isBaby", isBaby)){
		    isBaby = getIntent().getBooleanExtra("isBaby", false);
		}
		
		// initData must run before initView, because initView hides the delete button based on
		// is_myself. initView also creates the savePictureDialog that the long-press listener
		// uses.
		initData();
		initView();
		
		if(getIntent().hasExtra("select_position"))
			position = getIntent().getIntExtra("select_position", 0);
		
		pagerAdapter = new PregUrlPagerAdapter(PregAlbumBigPictureAct.this, thumb_list);
		pagerAdapter.setOnItemChangeListener(new PregBasePagerAdapter.OnItemChangeListener()
		{
			
			@Override
			public void onItemChange(int currentPosition)
			{
				context_tv.setEmojiText(photo_list.get(currentPosition).getDescription());
				
				// The counter is 1-based; for example, index 2 of 5 photos shows "3/5".
				page_tv.setText((currentPosition + 1) + "/" + photo_list.size());
				zan_num_tv.setText(photo_list.get(currentPosition).getLike_num());
				is_like = photo_list.get(currentPosition).getIs_like();
				pid = photo_list.get(currentPosition).getPhoto_id();
				position = currentPosition;
				if("0".equals(is_like))
					zan_iv.setBackgroundResource(R.drawable.zan_no);
				else
					zan_iv.setBackgroundResource(R.drawable.zan_ok);
			}
		});
		
		viewer = (PregGalleryViewPager) findViewById(R.id.viewer);
		
		// Keeps one page on each side of the current page loaded.
		viewer.setOffscreenPageLimit(1);
		viewer.setAdapter(pagerAdapter);
		viewer.setCurrentItem(position);
		viewer.setOnItemClickListener(new PregGalleryViewPager.OnItemClickListener()
		{
			
			@Override
			public void onItemClicked(View view, int currentPosition)
			{
				PregAlbumBigPictureAct.this.finish();
			}
		});
		viewer.setOnItemLongClickListener(new PregGalleryViewPager.OnItemLongClickListener() {
			
			@Override
			public void onItemLongClicked(PregUrlTouchImageView view, int currentPosition) {
				// This check keeps repeated long presses from reopening a dialog that is already
				// showing.
				if( !savePictureDialog.isShowing() ){
					savePictureDialog.setSaveImageView(view);
					savePictureDialog.show();
				}
			}
		});
		
	}
	
	private void viewUtilsInit(){
    	viewer = (PregGalleryViewPager) findViewById(R.id.viewer);
    	
    	context_tv = (Emoji) findViewById(R.id.content_tv);
    	page_tv = (TextView) findViewById(R.id.page_tv);
    	
    	delete_iv = (ImageView) findViewById(R.id.delete_iv);
    	
    	zan_iv = (ImageView) findViewById(R.id.zan_iv);
    	zan_num_tv = (TextView) findViewById(R.id.zan_num_tv);
    	
    	zan_iv.setOnClickListener(this);
    	delete_iv.setOnClickListener(this);
    }
	
	private void initData(){
		preferenceUtil = PreferenceUtil.getInstance(PregAlbumBigPictureAct.this);
		String loginuid = preferenceUtil.getString("loginUser_uid", "");
		
		if( getIntent().hasExtra("uid")){
			// Delete stays visible only when the uid extra equals the stored login uid. A missing
			// extra counts as someone else's album.
			if(getIntent().getStringExtra("uid").equals(loginuid))
				is_myself = true;
			else
				is_myself = false;
		}else
			is_myself = false;
	}
	
	private void initView(){
		if( !is_myself ){
			delete_iv.setVisibility(View.GONE);
		}
		//长按保存图片
		savePictureDialog=new SavePictureDialog(PregAlbumBigPictureAct.this);
	}
	
	//点击赞和删除
	@Override
	public void onClick(View view) {
		// The current like state decides whether a click sends a like request or an unlike
		// request.
		if( view == zan_iv ){
			if("0".equals(is_like))
				pregPhotoLike(pid);
			else
				pregPhotoCanelLike(pid);
			
		}
		if( view == delete_iv ){
			pregPhotoDelete(pid, position);
		}
	}
	
	//删除
	private void pregPhotoDelete(String pid, final int mPhotoIndex){
		// isBaby swaps the album path for albumbirthout; the same switch is made for like and
		// unlike.
		String url = PregDefine.host + "/preg/album/delPhoto";
		if(isBaby){
		    url = PregDefine.host + "/preg/albumbirthout/delPhoto";
		}
		LinkedHashMap<String, String> postParams = new LinkedHashMap<String, String>();
		postParams.put("pid", pid);
		
		executorService.execute(new LmbRequestRunabel(this, 1, url, 1, postParams, new LmbRequestCallBack() {
			
			@Override
			public void onSuccess(int id, String url, Map<String, String> headers,
					String body) {
				try {
					JSONObject obj = new JSONObject(body);
					String ret = obj.optString("ret");
					String msg = obj.optString("msg");
					if("0".equals(ret)){
						showShortToast("删除成功");
						
						sendBroadcast(new Intent("refresh_gestationalage"));
						LocalBroadcastManager.getInstance(PregAlbumBigPictureAct.this).sendBroadcast(new Intent("refresh_userinfo_detail"));
						
						// The delete uses the index captured at click time, not the current
						// position, which may have changed by the time the response arrives.
						photo_list.remove(mPhotoIndex);
						thumb_list.remove(mPhotoIndex);
						Intent intent = new Intent();
						intent.putExtra("is_like", is_like);
						intent.putExtra("position", mPhotoIndex);
						// flag=true marks this broadcast as a delete; the like and unlike
						// broadcasts omit it and carry like_num instead.
						intent.putExtra("flag", true);
						intent.setAction("refresh_preg_album_detail_data");
						sendBroadcast(intent);
						// Deleting the last remaining photo closes the screen.
						if(thumb_list.size() == 0){
							PregAlbumBigPictureAct.this.finish();
						}else{
							// The pager gets a new adapter over the shortened list. The
							// page-change listener is attached again below because the old
							// listener belonged to the old adapter.
							pagerAdapter = new PregUrlPagerAdapter(PregAlbumBigPictureAct.this, thumb_list);
							viewer.setAdapter(pagerAdapter);
							// The view steps back one photo; for example, deleting index 3 shows
							// index 2, while deleting index 0 shows the new first photo.
							if(mPhotoIndex == 0)
								position = 0;
							else
								position = mPhotoIndex - 1;
							viewer.setCurrentItem(position);
							page_tv.setText("1/" + photo_list.size());
							is_like = photo_list.get(position).getIs_like();
							if("0".equals(is_like))
								zan_iv.setBackgroundResource(R.drawable.zan_no);
							else
								zan_iv.setBackgroundResource(R.drawable.zan_ok);
							zan_num_tv.setText(photo_list.get(position).getLike_num());
							context_tv.setEmojiText(photo_list.get(position).getDescription());
							// pid is set explicitly because no page-change event may fire for the
							// new adapter's starting page.
							PregAlbumBigPictureAct.this.pid = photo_list.get(position).getPhoto_id();
							
							pagerAdapter.setOnItemChangeListener(new PregBasePagerAdapter.OnItemChangeListener()
							{
								@Override
								public void onItemChange(int currentPosition)
								{
									context_tv.setEmojiText(photo_list.get(currentPosition).getDescription());
									
									page_tv.setText((currentPosition + 1) + "/" + photo_list.size());
									zan_num_tv.setText(photo_list.get(currentPosition).getLike_num());
									PregAlbumBigPictureAct.this.pid = photo_list.get(currentPosition).getPhoto_id();
									position = currentPosition;
									is_like = photo_list.get(currentPosition).getIs_like();
									if("0".equals(is_like))
										zan_iv.setBackgroundResource(R.drawable.zan_no);
									else
										zan_iv.setBackgroundResource(R.drawable.zan_ok);
								}
							});
						}
						
					}else{
						showShortToast(msg);
					}
				}catch (Exception e) {
					e.printStackTrace();
				}
			}
			
			@Override
			public void onStart(int id) {
				
			}
			
			@Override
			public void onFault(int id, String url, String msg) {
				// Any network fault shows the generic request-failed toast and changes no state.
				showShortToast(R.string.request_failed);
			}
		}));
	}
	
	//取消赞
	private void pregPhotoCanelLike(String pid){
		String url = PregDefine.host + "/preg/album/cancelLikePhoto";
		if(isBaby){
		    url = PregDefine.host + "/preg/albumbirthout/cancelLikePhoto";
		}
		LinkedHashMap<String, String> postParams = new LinkedHashMap<String, String>();
		postParams.put("pid", pid);
		
		executorService.execute(new LmbRequestRunabel(this, 1, url, 1, postParams, new LmbRequestCallBack() {
			
			@Override
			public void onSuccess(int id, String url, Map<String, String> headers,
					String body) {
				try {
					JSONObject obj = new JSONObject(body);
					String ret = obj.optString("ret");
					String msg = obj.optString("msg");
					if("0".equals(ret)){
						photo_list.get(position).setIs_like("0");
						// like_num is parsed as an integer. A non-numeric value throws, the
						// exception is caught below, and the count and icon are left as they were,
						// though is_like on the photo was already set to "0".
						Integer temp = Integer.valueOf(photo_list.get(position).getLike_num());
						temp = temp - 1;
						zan_num_tv.setText("" + temp);
						photo_list.get(position).setLike_num("" + temp);
						zan_iv.setBackgroundResource(R.drawable.zan_no);
						is_like = "0";
						Intent intent = new Intent();
						intent.putExtra("is_like", is_like);
						// like_num is sent as an Integer extra, while the photo stores it as a
						// string.
						intent.putExtra("like_num", temp);
						intent.putExtra("position", position);
						intent.setAction("refresh_preg_album_detail_data");
						sendBroadcast(intent);
						LocalBroadcastManager.getInstance(PregAlbumBigPictureAct.this).sendBroadcast(new Intent("refresh_userinfo_detail"));
					}else{
						showShortToast(msg);
					}
				}catch (Exception e) {
					e.printStackTrace();
				}
			}
			
			@Override
			public void onStart(int id) {
				
			}
			
			@Override
			public void onFault(int id, String url, String msg) {
				showShortToast(R.string.request_failed);
			}
		}));
	}
	
	//赞
	private void pregPhotoLike(String pid){
		String url = PregDefine.host + "/preg/album/likePhoto";
		if(isBaby){
		    url = PregDefine.host + "/preg/albumbirthout/likePhoto";
		}
		LinkedHashMap<String, String> postParams = new LinkedHashMap<String, String>();
		postParams.put("pid", pid);
		
		executorService.execute(new LmbRequestRunabel(this, 1, url, 1, postParams, new LmbRequestCallBack() {
			
			@Override
			public void onSuccess(int id, String url, Map<String, String> headers,
					String body) {
				try {
					JSONObject obj = new JSONObject(body);
					String ret = obj.optString("ret");
					String msg = obj.optString("msg");
					if("0".equals(ret)){
						// The photo is marked liked before the count is parsed, so a parse failure
						// still leaves is_like set to "1" on the photo.
						photo_list.get(position).setIs_like("1");
						Integer temp = Integer.valueOf(photo_list.get(position).getLike_num());
						// The count is incremented locally rather than reread from the response;
						// for example, 4 becomes 5.
						temp = temp + 1;
						zan_num_tv.setText("" + temp);
						photo_list.get(position).setLike_num("" + temp);
						zan_iv.setBackgroundResource(R.drawable.zan_ok);
						is_like = "1";
						Intent intent = new Intent();
						intent.putExtra("is_like", is_like);
						intent.putExtra("like_num", temp);
						intent.putExtra("position", position);
						intent.setAction("refresh_preg_album_detail_data");
						sendBroadcast(intent);
						LocalBroadcastManager.getInstance(PregAlbumBigPictureAct.this).sendBroadcast(new Intent("refresh_userinfo_detail"));
					}else{
						showShortToast(msg);
					}
				}catch (Exception e) {
					e.printStackTrace();
				}
			}
			
			@Override
			public void onStart(int id) {
				
			}
			
			@Override
			public void onFault(int id, String url, String msg) {
				// A failed like request shows the generic toast, and the icon and count keep their
				// previous state.
				showShortToast(R.string.request_failed);
			}
		}));
	}

}
