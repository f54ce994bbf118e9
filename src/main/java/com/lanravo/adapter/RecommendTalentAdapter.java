/*
 * Builds rows for a list of recommended talents, each with a nickname, description, avatar, a
 * strip of doyen badge icons and a checkbox. Selection is kept in the hosting
 * RecommendTalentActivity's isSelected map, keyed by the uid parsed as a long. Both the checkbox
 * and the whole row flip that entry, and every bind reads the checkbox state back from it. Tapping
 * the avatar opens MineActivity for the uid. Tapping a badge opens WebActivity on a badge page
 * whose URL carries the first cookie value from BaseTools as t_skey.
 */
package com.lanravo.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.lanravo.MaMaHelp.Define;
import com.lanravo.MaMaHelp.MineActivity;
import com.lanravo.MaMaHelp.R;
import com.lanravo.MaMaHelp.RecommendTalentActivity;
import com.lanravo.MaMaHelp.lib_web.WebActivity;
import com.lanravo.base.BaseTools;
import com.lanravo.domain.TalentRecommend;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.cookie.Cookie;
import org.json.JSONArray;

public class RecommendTalentAdapter extends BaseAdapter {
	
	Context mContext;
	RecommendTalentActivity activity;
	private List<TalentRecommend> talentRecommends;
	
	public RecommendTalentAdapter(Context context,RecommendTalentActivity activity,List<TalentRecommend>  talentRecommends) {
		mContext = context;
		this.activity=activity;
		this.talentRecommends=talentRecommends;
	}
	

	@Override
	public int getCount() {
		// talentRecommends must be non-null; it is used without a check in every method.
		return talentRecommends.size();
	}

	@Override
	public Object getItem(int position) {
		return talentRecommends.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Each call inflates a fresh row and ignores convertView. Because of this, badge views
		// added to tag_ll never pile up across binds.
		View view=View.inflate(mContext, R.layout.recomment_talent_lv_items, null);
		final ViewHolder holder=new ViewHolder();
		
		holder.nicknameTV=(TextView) view.findViewById(R.id.nickname_tv);
		holder.talentTV=(TextView) view.findViewById(R.id.talent_tv);
		holder.touXiang=(ImageView) view.findViewById(R.id.member_touXiang);
		holder.talentChooseCB=(CheckBox) view.findViewById(R.id.talent_choose_cb);
		// This replaces the checkbox's view id with the row position.
		holder.talentChooseCB.setId(position);
		holder.tag_hsv=(HorizontalScrollView)view.findViewById(R.id.tag_hsv);
		holder.tag_ll=(LinearLayout)view.findViewById(R.id.tag_ll);
		view.setTag(holder);
		
		
		final TalentRecommend talentRecommend=talentRecommends.get(position);
		holder.nicknameTV.setText(talentRecommend.nickname);
		holder.talentTV.setText(talentRecommend.doyeninfo);
		final String face = talentRecommend.face;
		// The avatar is requested only for a non-empty face that differs from Define.host. Any
		// other value shows default_user_head straight away.
		if (null != face && face.length() > 0 && !face.equals(Define.host)) {
			holder.touXiang.setTag(face);
			// loadImage does not bind to the view itself. The callback sets the bitmap on this
			// row's holder, or falls back to the default head when the bitmap is null.
			imageLoader.loadImage(face,
		    		 new SimpleImageLoadingListener() {
		 				@Override
		 				public void onLoadingComplete(String imageUri, View view,
		 						Bitmap loadedImage) {
		 					super.onLoadingComplete(imageUri, view, loadedImage);
		 					if (null != loadedImage) {
		 						holder.touXiang.setImageBitmap(loadedImage);
		 					}else {
		 						holder.touXiang.setImageResource(R.drawable.default_user_head);
		 					}
		 				}
		 		     });
		}else{
			holder.touXiang.setTag(face);
			holder.touXiang.setImageResource(R.drawable.default_user_head);
		}
		
		// uid must parse as a long, otherwise NumberFormatException leaves getView; for example
		// "1024" becomes key 1024L. isSelected must already hold an entry for that key, because
		// its result is used directly as a boolean.
		final long i=Long.parseLong(talentRecommend.uid);
		holder.talentChooseCB.setChecked(activity.isSelected.get(i));
		// The click only flips the map entry; the CheckBox toggles its own checked state.
		holder.talentChooseCB.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				if(activity.isSelected.get(i)){
					activity.isSelected.put(i, false);
				}else{
					activity.isSelected.put(i, true);
				}
			}
		});
		JSONArray doyenJSONArray;
		try {
			// doyen is expected to be JSON array text. A parse failure is caught below and leaves
			// the strip empty, while the rest of the row is already bound. For example,
			// "[\"a\",\"b\"]" yields two badges.
			doyenJSONArray = new JSONArray(talentRecommend.doyen);
			ArrayList<ImageView> tag_tv_array=new ArrayList<ImageView>();
			for (int j = 0; j < doyenJSONArray.length(); j++) {
				// Each array element gets its own inflated badge view. Every badge opens the same
				// web page, whichever one is tapped.
				LayoutInflater lf = LayoutInflater.from(activity);
				View view1 = lf.inflate(R.layout.recommend_talent_small_doyen_list_item, null);
				
				ImageView  doyen_iv = (ImageView)view1.findViewById(R.id.doyen_iv);
				tag_tv_array.add(doyen_iv);
				view1.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						try {
							Intent intent = new Intent();
							intent.setClass(activity, WebActivity.class);
							intent.putExtra("type", "我的达人勋章");
							
							// The first cookie's value is read on each click. If there are no
							// cookies, or anything else throws, the exception is printed and no
							// page opens.
							String t_skey = ((Cookie) BaseTools.getCookie(activity.getApplicationContext()).getCookies().get(0)).getValue();
							intent.putExtra("url", "http://m.parenting-app.example/doyen/?t_skey="+t_skey);
							intent.putExtra("title", "我的达人勋章");
							activity.startActivity(intent);
						} catch (Exception ex) {
							ex.printStackTrace();
						}
					}
					
				} );
				holder.tag_ll.addView(view1);
				
				try {
					final ImageView	 local_IV=tag_tv_array.get(j);
					// The icon URL is a fixed base path, then the j-th array string, then ".png".
					// optString returns an empty string for a missing or null element.
					String doyen_icon = "http://s01.parenting-app.example/static/lmb/images/daren/"+doyenJSONArray.optString(j)+".png";
					if (null != doyen_icon && !"".equals(doyen_icon) && !doyen_icon.equals(Define.host)) {
						local_IV.setTag(doyen_icon);
						imageLoader.loadImage(doyen_icon,
					    		 new SimpleImageLoadingListener() {
					 				@Override
					 				public void onLoadingComplete(String imageUri, View view,
					 						Bitmap loadedImage) {
					 					super.onLoadingComplete(imageUri, view, loadedImage);
					 					if (null != loadedImage) {
					 						local_IV.setImageBitmap(loadedImage);
					 					}
					 				}
					 		     });
					}
					
			  } catch (OutOfMemoryError e) {
					// An OutOfMemoryError on one badge requests a collection and moves on to the
					// next badge, so the row still completes.
					System.gc();
			  } catch (Exception e) {
					e.printStackTrace();
			  }
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	
	// The avatar click sends only the uid string as the "uid" extra, started from mContext.
	holder.touXiang.setOnClickListener(new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			try {
				Intent intent = new Intent(mContext, MineActivity.class);			
				intent.putExtra("uid", talentRecommend.uid);
				mContext.startActivity(intent);

			} catch (Exception ex) {
				ex.printStackTrace();
			}
			
		}
	});
		
		// A tap on the row flips the same map entry as the checkbox. The CheckBox's shown state
		// follows the map only when the row is next bound.
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(activity.isSelected.get(i)){
					activity.isSelected.put(i, false);
				}else{
					activity.isSelected.put(i, true);
				}
			}
		});
			
		return view;

	}
	static class ViewHolder{
		TextView nicknameTV;
		TextView talentTV;
		HorizontalScrollView tag_hsv;
		LinearLayout tag_ll;
		ImageView touXiang;
		CheckBox talentChooseCB;
	}

	
}
