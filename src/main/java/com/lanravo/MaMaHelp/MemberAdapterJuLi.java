/*
 * Binds a list of member records (maps keyed by strings such as "nickname", "uid", "distance" and
 * "doyen") to rows of a pull-to-refresh list, inflating one row layout per member. getView reads
 * each field from the row's map and fills in the text, status icons and distance. It then starts
 * asynchronous loads through imageLoader for the user-type icon, level icon, avatar, verification
 * badge and one icon per badge entry. Most of these loads tag an ImageView and later look it up in
 * the list by that tag, so a bitmap lands only in a row that still carries the tag after
 * recycling. Tapping a row opens MineActivity for that member's uid, and tapping a badge opens
 * WebActivity.
 */
package com.lanravo.MaMaHelp;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.lanravo.adapter.BaseAdapter;
import com.lanravo.base.BaseTools;
import com.lanravo.base.view.EmojiTextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.cookie.Cookie;
import org.json.JSONArray;
import com.lanravo.MaMaHelp.lib_web.WebActivity;

public class MemberAdapterJuLi extends BaseAdapter {

	private Context mContext;
	/**
	 * The list that holds the rows; image callbacks search it by view tag to find the row that
	 * still carries the tag.
	 */
	private PullToRefreshListView lv;
	/**
	 * The constructor replaces this empty initial list with the caller's reference, which may be
	 * null, so getCount and getItem both guard against null.
	 */
	private List<? extends Map<String,?>> memberList = new ArrayList<Map<String,?>>();
	private LayoutInflater mlayoutInflater;
	/**
	 * Badge URL for the row bound most recently; getView rewrites it from authtype, and the badge
	 * callback looks up views by this field's value when the load finishes.
	 */
	private String authentication_url = "";

	public MemberAdapterJuLi(Context context, List<? extends Map<String, ?>> data, PullToRefreshListView prl, int resource, String[] from, int[] to) {
		memberList = data;
		mContext = context;
		lv = prl;
		mlayoutInflater = LayoutInflater.from(mContext);
	}

	@Override
	public int getCount() {
		// Null data yields an empty list instead of an exception.
		return memberList == null ? 0 : memberList.size();
	}

	@Override
	public Object getItem(int position) {
		return memberList == null ? null : memberList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids stay stable only while the list order is
		// unchanged.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		View view = convertView;

		// A recycled row is reused when offered, which is why the fields below are overwritten:
		// the row may still show an earlier member.
		if (convertView == null) {
			view = mlayoutInflater.inflate(R.layout.member_list_item_juli, parent, false);
		}

		final String nickname = (String) memberList.get(position).get("nickname");
		final String uid = (String) memberList.get(position).get("uid");
		String fansnum = (String) memberList.get(position).get("fansnum");
		String face = (String) memberList.get(position).get("face");
		String bbtype = (String) memberList.get(position).get("bbtype");//1备孕 2孕期 3宝宝期 4未婚
		String mybbbirthday = (String) memberList.get(position).get("bbbirthday");
		// A missing or empty birthday stays 0, which the bbtype branches treat as unknown, leaving
		// the month text blank.
		long bbbirthday = 0;
		if (mybbbirthday != null && !"".equals(mybbbirthday)) {
			bbbirthday = Long.parseLong(mybbbirthday);
		}
		String authtype = (String) memberList.get(position).get("authtype");
		
		String mybbgender = (String) memberList.get(position).get("bbgender");
		// A missing gender stays 0, which the branch below renders with the same styling as a boy.
		int bbgender = 0;
		if (mybbgender != null && !"".equals(mybbgender)) {
			bbgender = Integer.parseInt(mybbgender);
		}

		String fromTab = (String) memberList.get(position).get("fromTab");
		// The "distance" entry must be a boxed Float; the formatting below reads it as kilometres.
		float distance = (Float) memberList.get(position).get("distance");
		final String lvicon = (String) memberList.get(position).get("lvicon");
		String myLv = (String) memberList.get(position).get("lv");
		String usertype = (String) memberList.get(position).get("usertype");
		String doyen = (String) memberList.get(position).get("doyen");
		
		final ImageView lv_iv = (ImageView) view.findViewById(R.id.lv_iv);
		final TextView lv_tv = (TextView) view.findViewById(R.id.lv_tv);
		final ImageView type_iv = (ImageView) view.findViewById(R.id.type_iv);
		final ImageView usertype_iv = (ImageView) view.findViewById(R.id.usertype_iv);
		EmojiTextView title_tv = (EmojiTextView) view.findViewById(R.id.title_tv);
		TextView fans_count_tv = (TextView) view.findViewById(R.id.fans_count_tv);
		TextView baobao_month_tv = (TextView) view.findViewById(R.id.baobaoBirthday_tv);
		TextView juli_tv = (TextView) view.findViewById(R.id.juli_tv);
		ProgressBar ProgressBar1 = (ProgressBar) view.findViewById(R.id.ProgressBar);

		LinearLayout tag_ll = (LinearLayout) view.findViewById(R.id.tag_ll);

		lv_tv.setText("LV." + myLv);

		// Example: 0.05 prints "<100m", 0.456 prints "456m", and 2.6 prints "3km" because
		// Math.round rounds the float to the nearest integer.
		if (distance < 1) {
			if (distance < 0.1) {
				juli_tv.setText("<100m");
			} else {
				juli_tv.setText(Math.round(distance * 1000) + "m");
			}
		} else {
			juli_tv.setText(Math.round(distance) + "km");
		}

		title_tv.setText(nickname);
		fans_count_tv.setText("粉丝: " + fansnum);
		
		// A usertype of "0" shows the baby-age text; any other value hides it and shows an icon
		// whose file name is the usertype value.
		if("0".equals(usertype)){
			usertype_iv.setVisibility(View.GONE);
			baobao_month_tv.setVisibility(View.VISIBLE);
		}else{
			usertype_iv.setVisibility(View.VISIBLE);
			baobao_month_tv.setVisibility(View.GONE);
			
			final String url = "http://static.app.example/static/images/usertype/"+usertype+".png";
			if (url != null && url.length() > 0) {
				if(!url.equals(Define.host)){
					// The "_bang" suffix sets this tag apart from the plain URL tags used by other
					// images, so the callback's findViewWithTag finds only this icon, and only in
					// a row not since rebound to another usertype.
					usertype_iv.setTag(url+"_bang");
				imageLoader.loadImage(url, new SimpleImageLoadingListener() {
					@Override
					public void onLoadingComplete(String imageUri, View view,
							final Bitmap loadedImage) {
						super.onLoadingComplete(imageUri, view, loadedImage);
						ImageView imageViewByTag = (ImageView) lv
								.findViewWithTag(url+"_bang");
						if (imageViewByTag != null && loadedImage != null) {
							imageViewByTag.setImageBitmap(loadedImage);
						}
					}
				});
			}
			}
		}
		
		// Each known bbtype shows a matching icon in type_iv; any unknown value hides the icon and
		// clears the month text.
		if (bbtype.equals("3")) {  //3：宝宝
			if (bbbirthday > 0) {
				type_iv.setVisibility(View.VISIBLE);

				// Any value other than 0 or 1 falls through to the same blue boy styling as 0; the
				// month text comes from Tools.formatBaoBaoStampString with the birthday stamp.
				if (bbgender == 0) { //1 female 0 male
					type_iv.setBackgroundResource(R.drawable.nan_bao_bottom);
					baobao_month_tv.setTextColor(mContext.getResources().getColor(R.color.lanse));
					baobao_month_tv.setText(Tools.formatBaoBaoStampString(mContext, bbbirthday, false));
				} else if (bbgender == 1) {
					type_iv.setBackgroundResource(R.drawable.nv_bao_bottom);
					baobao_month_tv.setTextColor(mContext.getResources().getColor(R.color.fense));
					baobao_month_tv.setText(Tools.formatBaoBaoStampString(mContext, bbbirthday, false));
				} else { // others: default
					type_iv.setBackgroundResource(R.drawable.nan_bao_bottom);
					baobao_month_tv.setTextColor(mContext.getResources().getColor(R.color.lanse));
					baobao_month_tv.setText(Tools.formatBaoBaoStampString(mContext, bbbirthday, false));
				}
			} else {
				baobao_month_tv.setText("");
			}
		} else if (bbtype.equals("2")) {  //2：孕期

			if (bbbirthday > 0) {
				baobao_month_tv.setText("");
				// Results 0, 1 and 2 from Tools.getYunQi each pick their own drawable; any other
				// result leaves whatever background the row already had.
				int yunQi = Tools.getYunQi(mContext, bbbirthday, false);

				type_iv.setVisibility(View.VISIBLE);

				switch (yunQi) {
				case 0:
					type_iv.setBackgroundResource(R.drawable.yun_zao_qi);
					break;
				case 1:
					type_iv.setBackgroundResource(R.drawable.yun_zhong_qi);
				    break;
				case 2:
				    type_iv.setBackgroundResource(R.drawable.yun_wan_qi);
					break;
                default:
                	break;
				}

			} else {

				baobao_month_tv.setText("");

			}

		} else if (bbtype.equals("1")) {  //1：备孕

			type_iv.setVisibility(View.VISIBLE);
			type_iv.setBackgroundResource(R.drawable.bei_yun_bottom);
			baobao_month_tv.setText("");
		} else if (bbtype.equals("4")) {   //4：未婚
			type_iv.setVisibility(View.VISIBLE);
			type_iv.setBackgroundResource(R.drawable.wei_hun);
			baobao_month_tv.setText("");
		} else {
			type_iv.setVisibility(View.GONE);
			baobao_month_tv.setText("");
		}

		if (lvicon != null && lvicon.length() > 0) {
			if(!lvicon.equals(Define.host)){
			// This callback writes straight into the captured lv_iv instead of looking the view up
			// by tag.
			imageLoader.loadImage(lvicon, new SimpleImageLoadingListener() {
				@Override
				public void onLoadingComplete(String imageUri, View view, final Bitmap loadedImage) {
					super.onLoadingComplete(imageUri, view, loadedImage);
					if (loadedImage != null) {
						lv_iv.setImageBitmap(loadedImage);
					}
				}
			});
		}
		}

		ImageView touXiang = (ImageView) view.findViewById(R.id.member_touXiang);
		if (face != null && face.length() > 0) {
			if(!face.equals(Define.host)){
				// The avatar is tagged with the uid. When the load finishes, the callback finds
				// the avatar by that tag, shows the bitmap (or the default head if none loaded)
				// and hides the progress bar.
				touXiang.setTag(uid);
				ProgressBar1.setVisibility(View.VISIBLE);
				imageLoader.loadImage(face, new SimpleImageLoadingListener() {
					@Override
					public void onLoadingComplete(String imageUri, View view, final Bitmap loadedImage) {
						super.onLoadingComplete(imageUri, view, loadedImage);
						ImageView imageViewByTag = (ImageView) lv.findViewWithTag(uid);
						if (imageViewByTag != null) {
							if (loadedImage != null) {
								imageViewByTag.setImageBitmap(loadedImage);
							} else {
								imageViewByTag.setImageResource(R.drawable.default_user_head);
							}
							ProgressBar1.setVisibility(View.GONE);

						}
					}
				});
		}}else{
			// Without a face URL, the default head is shown at once and the spinner is hidden.
			touXiang.setTag(uid);
			touXiang.setImageResource(R.drawable.default_user_head);
			ProgressBar1.setVisibility(View.GONE);
		}

		final ImageView authentication_iv = (ImageView) view.findViewById(R.id.authentication_iv);
		// An authtype from "1" to "8" picks a badge image; "0" clears the URL so no load starts.
		if("0".equals(authtype)){
			authentication_url = "";
			authentication_iv.setVisibility(View.GONE);
			
		}else if("1".equals(authtype)){
			authentication_url = "http://img.app.example/images/comm/v1.png";
			authentication_iv.setVisibility(View.VISIBLE);
			
		}else if("2".equals(authtype)){
			authentication_url = "http://img.app.example/images/comm/v2.png";
			authentication_iv.setVisibility(View.VISIBLE);
			
		}else if("3".equals(authtype)){
			authentication_url = "http://img.app.example/images/comm/v3.png";
			authentication_iv.setVisibility(View.VISIBLE);
			
		}else if("4".equals(authtype)){
			authentication_url = "http://img.app.example/images/comm/v4.png";
			authentication_iv.setVisibility(View.VISIBLE);
			
		}else if("5".equals(authtype)){
			authentication_url = "http://img.app.example/images/comm/v5.png";
			authentication_iv.setVisibility(View.VISIBLE);
			
		}else if("6".equals(authtype)){
			authentication_url = "http://img.app.example/images/comm/v6.png";
			authentication_iv.setVisibility(View.VISIBLE);
			
		}else if("7".equals(authtype)){
			authentication_url = "http://img.app.example/images/comm/v7.png";
			authentication_iv.setVisibility(View.VISIBLE);
			
		}else if("8".equals(authtype)){
			authentication_url = "http://img.app.example/images/comm/v8.png";
			authentication_iv.setVisibility(View.VISIBLE);
		}
		
		if(authentication_url != null && !"".equals(authentication_url)){
			if (authentication_url.length() > 0 && !authentication_url.equals(Define.host)) {
				
					// Tagging with the URL lets the callback find the badge view in the list by
					// the field's value.
					authentication_iv.setTag(authentication_url);

					imageLoader.loadImage(authentication_url, new SimpleImageLoadingListener() {
						@Override
						public void onLoadingComplete(String imageUri, View view, final Bitmap loadedImage) {
							super.onLoadingComplete(imageUri, view, loadedImage);
							ImageView authentication_iv = (ImageView) lv.findViewWithTag(authentication_url);
							if (authentication_iv != null && loadedImage != null) {
								authentication_iv.setImageBitmap(loadedImage);
							}
						}
					});
			}
		}
		
		// recycled rows must not keep the badges of an earlier item
		tag_ll.removeAllViews();
		// doyen holds a JSON array of badge names; a null or malformed value throws here, the
		// catch logs it, and the row is left without badges.
		try {
			JSONArray doyenJSONArray = new JSONArray(doyen);

			// Exactly one ImageView is added per iteration, so index j in this list always matches
			// entry j of the array.
			final ArrayList<ImageView> tag_tv_array = new ArrayList<ImageView>();

			for (int j = 0; j < doyenJSONArray.length(); j++) {
				
				final LayoutInflater lf = LayoutInflater.from(mContext);
				View view1 = lf.inflate(R.layout.recommend_talent_small_doyen_list_item, null);

				ImageView doyen_iv = (ImageView) view1.findViewById(R.id.doyen_iv);

				tag_tv_array.add(doyen_iv);
				
				// Every badge opens the same web page, passing the value of the first stored
				// cookie as t_skey; if no cookie is stored, the exception is caught and nothing
				// opens.
				view1.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						try {
							
							Intent intent = new Intent();
							intent.setClass(mContext,
									WebActivity.class);
							intent.putExtra("type", "我的达人勋章");
							intent.putExtra(
									"url",
									"https://m.app.example/doyen/?t_skey="
									+ ((Cookie) BaseTools
											.getCookie(
													mContext
															.getApplicationContext())
											.getCookies().get(0))
											.getValue());
							intent.putExtra("title", "我的达人勋章");
							mContext.startActivity(intent);
						} catch (Exception ex) {
							ex.printStackTrace();
						}
					}

				});

				tag_ll.addView(view1);

				try {
					final ImageView local_IV = tag_tv_array.get(j);
					// The icon URL is built from entry j of the array; the callback writes into
					// the captured view directly.
					final String doyen_icon = "http://static.app.example/static/images/daren/"
							+ doyenJSONArray.optString(j) + ".png";

					if (doyen_icon != null && !"".equals(doyen_icon)) {
						if (!doyen_icon.equals(Define.host)) {
							local_IV.setTag(doyen_icon);
							imageLoader.loadImage(doyen_icon, new SimpleImageLoadingListener() {
								@Override
								public void onLoadingComplete(String imageUri, View view, final Bitmap loadedImage) {
									super.onLoadingComplete(imageUri, view, loadedImage);
									if (loadedImage != null) {
										local_IV.setImageBitmap(loadedImage);
									}
								}
							});
						}
					}
				} catch (OutOfMemoryError e) {
					//OutOfMemoryError时调用GC
					System.gc();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		// The whole row opens MineActivity for the member's uid.
		view.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, MineActivity.class);
				intent.putExtra("uid", uid);
				mContext.startActivity(intent);
			}
		});
		
		Button jingniang_image=(Button)view.findViewById(R.id.jingniang_image);
		// On every bind, the star button is reset to the first-position drawable with empty text.
		jingniang_image.setBackgroundResource(R.drawable.position_1);

		jingniang_image.setText("");//星星数字
		
		return view;
	}

}
