/*
 * Binds member records, each a map of string values, to ranked rows in a pull-to-refresh list.
 * getView inflates a row and fills in the name, fan count, scores, baby status and level from the
 * record. It then starts asynchronous image loads for the user-type icon, level icon, avatar,
 * verification badge and each talent badge. Several loads tag their ImageView and, when the load
 * completes, look the view up again by that tag in the shared list view. The rank badge depends on
 * myPostion and on whether the first record belongs to the logged-in user. Tapping a row or a
 * talent badge starts another activity.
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
import com.lanravo.mallLib.MaMaHelp.utils.Logcat;
import com.lanravo.base.view.EmojiTextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import com.lanravo.MaMaHelp.lib_web.WebActivity;

public class MemberAdapterJingNian extends BaseAdapter{

	private Context mContext;
	private LayoutInflater mlayoutInflater;
	/**
	 * Replaced by the constructor's list. getCount and getItem treat null as empty, but getView
	 * reads it without that check.
	 */
	private List<? extends Map<String, ?>> al = new ArrayList<Map<String, ?>>();
	/**
	 * The list view searched with findViewWithTag in the image callbacks, to find the view that
	 * currently carries a given tag.
	 */
	private PullToRefreshListView lv;
	/**
	 * Shared by all rows: each getView call may overwrite it, and the verification-badge callback
	 * reads this field when it fires, not when its load started.
	 */
	private String authentication_url = "";
	/**
	 * Zero-based index that shifts later rows' ranks up by one; -1 turns the shift off. On the
	 * logged-in user's own row it also picks the badge style.
	 */
	private int myPostion;
	/**
	 * Only data, context, list view and myPostion are kept; resource, from and to are accepted but
	 * not used.
	 */
	public MemberAdapterJingNian(Context context, List<? extends Map<String, ?>> data,
			PullToRefreshListView prl, int resource, String[] from, int[] to,
			int myPostion) {

		al = data;
		mContext = context;
		lv = prl;

		mlayoutInflater = LayoutInflater.from(context);
		this.myPostion = myPostion;

	}

	@Override
	public int getCount() {

		return al == null ? 0 : al.size();
	}

	@Override
	public Object getItem(int position) {

		return al == null ? null :al.get(position);
	}

	@Override
	public long getItemId(int position) {

		return position;
	}
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A new row is inflated on every call and convertView is not used, so every view below
		// starts from the layout's default state.
		View view = mlayoutInflater.inflate(R.layout.member_list_item_jingnian,
				parent, false);
		final String nickname = (String) al.get(position).get("nickname");
		final String uid = (String) al.get(position).get("uid");
		final String fansnum = (String) al.get(position).get("fansnum");
		final String face = (String) al.get(position).get("face");
		final String bbtype = (String) al.get(position).get("bbtype");
		String mybbbirthday = (String) al.get(position).get("bbbirthday");
		// bbbirthday and bbgender fall back to 0 when missing or empty. A non-numeric string
		// throws from the parse, and nothing here catches it.
		long bbbirthday = 0;
		if(mybbbirthday != null && !"".equals(mybbbirthday))
			bbbirthday = Long.parseLong(mybbbirthday);
		String bscores = (String) al.get(position).get("bscores");
		String tscores = (String) al.get(position).get("tscores");
		final String authtype = (String) al.get(position).get("authtype");
		String mybbgender = (String) al.get(position).get("bbgender");
		int bbgender = 0;
		if(mybbgender != null && !"".equals(mybbgender))
			bbgender = Integer.parseInt(mybbgender);
		final String fromTab = (String) al.get(position).get("fromTab");

		final String lvicon = (String) al.get(position).get("lvicon");
		String myLv = (String) al.get(position).get("lv");
		final String usertype = (String) al.get(position).get("usertype");
		String rank = (String) al.get(position).get("rank");
		String doyen  = (String) al.get(position).get("doyen");
		EmojiTextView title_tv = (EmojiTextView) view.findViewById(R.id.title_tv);
		TextView fans_count_tv = (TextView)view.findViewById(R.id.fans_count_tv);
		TextView baobao_month_tv = (TextView)view.findViewById(R.id.baobaoBirthday_tv);
		TextView bscores_tv = (TextView)view.findViewById(R.id.bscores_tv);
		TextView tscores_tv = (TextView)view.findViewById(R.id.tscores_tv);
		final ImageView lv_iv = (ImageView)view.findViewById(R.id.lv_iv);
		TextView lv_tv = (TextView)view.findViewById(R.id.lv_tv);
		final ImageView type_iv = (ImageView)view.findViewById(R.id.type_iv);
		final ImageView usertype_iv = (ImageView) view.findViewById(R.id.usertype_iv);
		LinearLayout tag_ll = (LinearLayout)view.findViewById(R.id.tag_ll);
		// A missing lv value is concatenated as "LV.null".
		lv_tv.setText("LV."+myLv);
		// A missing bscores hides its view. A missing tscores leaves that view's layout text
		// untouched.
		if(bscores!=null){
			bscores_tv.setText(bscores);
			bscores_tv.setVisibility(View.VISIBLE);
		}else{
			if(bscores_tv!=null){
				bscores_tv.setVisibility(View.GONE);
			}
		}
		if(tscores!=null){
			tscores_tv.setText(tscores);
		}
		title_tv.setText(nickname);
		fans_count_tv.setText("粉丝: "+fansnum);
		// usertype "0" hides the icon and shows the baby text. Any other value, null included,
		// shows the icon and builds its URL from the value itself.
		if("0".equals(usertype)){
			usertype_iv.setVisibility(View.GONE);
			baobao_month_tv.setVisibility(View.VISIBLE);
		}else{
			usertype_iv.setVisibility(View.VISIBLE);
			baobao_month_tv.setVisibility(View.GONE);
			final String url = "http://cdn.example/static/app/images/usertype/"+usertype + ".png";
			if(url!=null&&url.length()>0&&!url.equals(Define.host)){

				// The tag is the URL plus a suffix, and the callback finds the view by this tag in
				// lv rather than holding on to the ImageView it started from.
				usertype_iv.setTag(url+"_bang");

				imageLoader.loadImage(url,
						new SimpleImageLoadingListener() {
						@Override
						public void onLoadingComplete(String imageUri,
								View view, Bitmap loadedImage) {

							super.onLoadingComplete(imageUri, view,
									loadedImage);

							ImageView local_IV = (ImageView) lv
									.findViewWithTag(url+"_bang");

							if (local_IV != null && loadedImage != null) {
								local_IV.setImageBitmap(loadedImage);

							}

						}
	
					});

			}

		}

		// bbtype must be non-null, because equals is called on it. For type 3 with a positive
		// birthday, gender 1 gets the fense colour and nv_bao_bottom; 0 or any other value gets
		// lanse and nan_bao_bottom.
		if (bbtype.equals( "3")){
			if(bbbirthday > 0){
				type_iv.setVisibility(View.VISIBLE);
				if(bbgender == 0){
					type_iv.setBackgroundResource(R.drawable.nan_bao_bottom);
					baobao_month_tv.setTextColor(mContext.getResources().getColor(R.color.lanse));
					baobao_month_tv.setText(Tools.formatBaoBaoStampString(mContext, bbbirthday, false));
				}else if(bbgender == 1){
					type_iv.setBackgroundResource(R.drawable.nv_bao_bottom);
					baobao_month_tv.setTextColor(mContext.getResources().getColor(R.color.fense));
					baobao_month_tv.setText(Tools.formatBaoBaoStampString(mContext, bbbirthday, false));
				}else{
					type_iv.setBackgroundResource(R.drawable.nan_bao_bottom);
					baobao_month_tv.setTextColor(mContext.getResources().getColor(R.color.lanse));
					baobao_month_tv.setText(Tools.formatBaoBaoStampString(mContext, bbbirthday, false));
				}
			}else{
				baobao_month_tv.setText("");
			}

		}else if(bbtype.equals("2")){
			if(bbbirthday > 0){
				baobao_month_tv.setText("");
				// A getYunQi result of 0, 1 or 2 selects yun_zao_qi, yun_zhong_qi or yun_wan_qi.
				// Any other result leaves type_iv visible with its layout background.
				int yunQi = Tools.getYunQi(mContext,bbbirthday, false);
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
					
				}
			}else{
				baobao_month_tv.setText("");
			}

		}
		else if(bbtype.equals("1")){
			type_iv.setVisibility(View.VISIBLE);
			type_iv.setBackgroundResource(R.drawable.bei_yun_bottom);
			baobao_month_tv.setText("");
		}
		else if(bbtype.equals("4")){
			type_iv.setVisibility(View.VISIBLE);
			type_iv.setBackgroundResource(R.drawable.wei_hun);
			baobao_month_tv.setText("");
		}
		else {
			type_iv.setVisibility(View.GONE);
			baobao_month_tv.setText("");
		}
		// Unlike the other loads, this callback writes into the captured lv_iv directly, with no
		// tag lookup.
		if(lvicon!=null&&lvicon.length()>0&&!lvicon.equals(Define.host)){
			imageLoader.loadImage(lvicon,
					new SimpleImageLoadingListener() {
					@Override
					public void onLoadingComplete(String imageUri,
							View view, Bitmap loadedImage) {

						super.onLoadingComplete(imageUri, view,
								loadedImage);

						if (loadedImage != null) {

							lv_iv.setImageBitmap(loadedImage);
						} 

					}

				});

		}

		final ImageView touXiang = (ImageView) view
				.findViewById(R.id.member_touXiang);

		final ProgressBar ProgressBar1 = (ProgressBar) view
				.findViewById(R.id.ProgressBar);
		// The avatar is tagged with uid, and the callback finds it in lv by that tag. It falls
		// back to default_user_head on a null bitmap and hides the progress bar only when the view
		// is found.
		if (face != null && face.length() > 0&&!face.equals(Define.host)) {

			touXiang.setTag(uid);

			ProgressBar1.setVisibility(View.VISIBLE);

			imageLoader.loadImage(face,

					new SimpleImageLoadingListener() {

						@Override
						public void onLoadingComplete(String imageUri,
								View view, Bitmap loadedImage) {

							super.onLoadingComplete(imageUri, view,
									loadedImage);

							ImageView local_IV = (ImageView) lv
									.findViewWithTag(uid);

							if (local_IV != null) {

								if (loadedImage != null) {

									local_IV.setImageBitmap(loadedImage);

								} else {

									local_IV
											.setImageResource(R.drawable.default_user_head);

								}

								ProgressBar1.setVisibility(View.GONE);

							}

						}
	
					});

		} else {

			// Without a usable face URL, the default head is shown at once and no load starts. The
			// uid tag is still set.
			touXiang.setTag(uid);

			touXiang.setImageResource(R.drawable.default_user_head);

			ProgressBar1.setVisibility(View.GONE);

		}
		final ImageView authentication_iv = (ImageView)view.findViewById(R.id.authentication_iv);
		// authtype "1" to "8" each select a badge URL and show the icon; "0" clears the URL and
		// hides it. Any other value, null included, leaves visibility unchanged and keeps whatever
		// URL an earlier getView call left in the field.
		if("0".equals(authtype)){

			authentication_url = "";
			authentication_iv.setVisibility(View.GONE);

		}else if("1".equals(authtype)){

			authentication_url = "http://img.example/images/comm/v1.png";
			authentication_iv.setVisibility(View.VISIBLE);

		}else if("2".equals(authtype)){

			authentication_url = "http://img.example/images/comm/v2.png";
			authentication_iv.setVisibility(View.VISIBLE);

		}else if("3".equals(authtype)){

			authentication_url = "http://img.example/images/comm/v3.png";
			authentication_iv.setVisibility(View.VISIBLE);

		}else if("4".equals(authtype)){

			authentication_url = "http://img.example/images/comm/v4.png";
			authentication_iv.setVisibility(View.VISIBLE);

		}else if("5".equals(authtype)){

			authentication_url = "http://img.example/images/comm/v5.png";
			authentication_iv.setVisibility(View.VISIBLE);

		}else if("6".equals(authtype)){

			authentication_url = "http://img.example/images/comm/v6.png";
			authentication_iv.setVisibility(View.VISIBLE);

		}else if("7".equals(authtype)){

			authentication_url = "http://img.example/images/comm/v7.png";
			authentication_iv.setVisibility(View.VISIBLE);

		}else if("8".equals(authtype)){

			authentication_url = "http://img.example/images/comm/v8.png";
			authentication_iv.setVisibility(View.VISIBLE);

		}
		
		// The badge loads only for a non-empty URL that differs from Define.host. The view is
		// tagged with that URL for the callback's lookup.
		if(authentication_url != null && !"".equals(authentication_url) && authentication_url.length()>0&&!authentication_url.equals(Define.host)){
			
			authentication_iv.setTag(authentication_url);

			imageLoader.loadImage(authentication_url,
					new SimpleImageLoadingListener() {
					@Override
					public void onLoadingComplete(String imageUri,
							View view, Bitmap loadedImage) {

						super.onLoadingComplete(imageUri, view,
								loadedImage);

						// authentication_url here is the field as it stands when the load
						// finishes. If a later getView changed it, lv is searched for that newer
						// tag.
						ImageView authentication_iv = (ImageView) lv
								.findViewWithTag(authentication_url);

						if (authentication_iv != null && loadedImage != null) {

							authentication_iv.setImageBitmap(loadedImage);

						} 

					}

				});

		}

		// doyen is parsed as a JSON array of badge ids. A null or unparsable value throws into the
		// outer catch, which skips the badges, but the row click and rank setup below still run.
		try{
			Logcat.v("doyen"+doyen.toString());
			JSONArray doyenJSONArray = new JSONArray(doyen);
			ArrayList<ImageView> tag_tv_array = new ArrayList<ImageView>();
			Logcat.v(" doyenJSONArray.length()"+ doyenJSONArray.length());
			for (int j = 0; j < doyenJSONArray.length(); j++) {
				LayoutInflater lf = LayoutInflater.from(mContext);
				View view1 = lf.inflate(R.layout.recommend_talent_small_doyen_list_item, null);
				ImageView doyen_iv = (ImageView) view1.findViewById(R.id.doyen_iv);
				// Exactly one ImageView is added in each iteration, so index j in tag_tv_array
				// matches array element j.
				tag_tv_array.add(doyen_iv);
				view1.setOnClickListener(new View.OnClickListener(){

							@Override
							public void onClick(View arg0) {
								try{
									Intent intent = new Intent();
									intent.setClass(mContext, WebActivity.class);
									intent.putExtra("type", "我的达人勋章");
									// The value of the first cookie is appended to the URL. If
									// there is no cookie, get(0) throws, the catch below prints it
									// and no activity starts.
									intent.putExtra("url", "http://m.example/doyen/?t_skey=" + BaseTools.getCookie(mContext.getApplicationContext()).getCookies().get(0).getValue() );
									intent.putExtra("title", "我的达人勋章");
									mContext.startActivity(intent);
								}catch(Exception ex){
									ex.printStackTrace();

								}
								
							}
							
						});
				tag_ll.addView(view1);
				try{
					final ImageView local_IV = tag_tv_array.get(j);
					// optString turns element j into text, which becomes part of the icon file
					// name.
					final String doyen_icon = "http://cdn.example/static/app/images/daren/"+doyenJSONArray.optString(j)+ ".png";
					
					if (doyen_icon!= null && !"".equals(doyen_icon) && !doyen_icon.equals(Define.host)){
						// The icon is tagged with its URL, but the callback writes into the
						// captured local_IV directly.
						local_IV.setTag(doyen_icon);
						imageLoader.loadImage(doyen_icon, new SimpleImageLoadingListener() {
						
										@Override
									public void onLoadingComplete(String imageUri,
										View view, Bitmap loadedImage) {

										super.onLoadingComplete(imageUri, view,
													loadedImage);

										if (loadedImage != null) {

											local_IV.setImageBitmap(loadedImage);
										} 


									}
					});


					}
					}catch(OutOfMemoryError e){
						// Running out of memory on one badge is met with a gc request, and the
						// loop moves on to the next badge.
						System.gc();
						}catch(Exception e){
						e.printStackTrace();
						}
				}


		}catch(Exception e){
			e.printStackTrace();
		}
		// A row tap opens MineActivity for this uid. When the record has a fromTab, the intent
		// goes through PersonInfoActivity.startGroupActivity instead of being started directly.
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				Intent intent = new Intent(mContext, MineActivity.class);
				intent.putExtra("uid", uid);
				if(fromTab!=null){
					PersonInfoActivity.startGroupActivity(mContext, intent, fromTab);
				}else{
					mContext.startActivity(intent);
				}
			
			}
		});
		Button jingniang_image = (Button)view.findViewById(R.id.jingniang_image);
		Button circle_btn = (Button)view.findViewById(R.id.circle_btn);
		// myRank is the position, plus one for rows after myPostion unless myPostion is -1.
		// Example: with myPostion 4, position 4 stays rank 4 and position 5 becomes rank 6.
		int myRank = position;
		if(myPostion != -1){
			if(position > myPostion){
				myRank = position+1;
			}else{
				myRank = position;
			}
		}
		// Once jingniang_image exists, circle_btn is used without a null check, so the layout must
		// provide both.
		if(jingniang_image!=null){
			// The first record's uid must be non-null. When it matches the logged-in uid, row 0 is
			// the user's own row and shows the record's rank text.
			String myUid = (String) al.get(0).get("uid");
			if(myUid.equals(Login.getUid(mContext))){
				// On the own row, style follows myPostion: 0, 1 and 2 pick hat_1, hat_2 and hat_3;
				// 3 to 10 pick circle1; 11 to 99 pick circle2; anything else, -1 included, picks
				// circle3.
				if(position==0){
					if(myPostion==0){
						circle_btn.setVisibility(View.GONE);
						jingniang_image.setVisibility(View.VISIBLE);
						jingniang_image.setBackgroundResource(R.drawable.hat_1);
						jingniang_image.setText(rank);
					}else if(myPostion==1){
						circle_btn.setVisibility(View.GONE);
						jingniang_image.setVisibility(View.VISIBLE);
						jingniang_image.setBackgroundResource(R.drawable.hat_2);
						jingniang_image.setText(rank);
					}
					else if(myPostion==2){
						circle_btn.setVisibility(View.GONE);
						jingniang_image.setVisibility(View.VISIBLE);
						jingniang_image.setBackgroundResource(R.drawable.hat_3);
						jingniang_image.setText(rank);
					}
					else if(3<=myPostion&&myPostion<=10){
						circle_btn.setVisibility(View.VISIBLE);
						jingniang_image.setVisibility(View.GONE);
						circle_btn.setBackgroundResource(R.drawable.circle1);
						circle_btn.setText(rank+"");
					}
					else if( 11<=myPostion&&myPostion<=99){
						circle_btn.setVisibility(View.VISIBLE);
						jingniang_image.setVisibility(View.GONE);
						circle_btn.setBackgroundResource(R.drawable.circle2);
						circle_btn.setText(rank+"");
					}
					else{
						circle_btn.setVisibility(View.VISIBLE);
						jingniang_image.setVisibility(View.GONE);
						circle_btn.setBackgroundResource(R.drawable.circle3);
						circle_btn.setText(rank+"");
					}
				}else if(myRank==1){
					circle_btn.setVisibility(View.GONE);
					jingniang_image.setVisibility(View.VISIBLE);
					jingniang_image.setBackgroundResource(R.drawable.hat_1);
					jingniang_image.setText(myRank+"");
				}else if(myRank==2){
					circle_btn.setVisibility(View.GONE);
					jingniang_image.setVisibility(View.VISIBLE);
					jingniang_image.setBackgroundResource(R.drawable.hat_2);
					jingniang_image.setText(myRank+"");
				}else if(myRank==3){
					circle_btn.setVisibility(View.GONE);
					jingniang_image.setVisibility(View.VISIBLE);
					jingniang_image.setBackgroundResource(R.drawable.hat_3);
					jingniang_image.setText(myRank+"");
				}else if(4<=myRank&&myRank<=10){
					circle_btn.setVisibility(View.VISIBLE);
					jingniang_image.setVisibility(View.GONE);
					circle_btn.setBackgroundResource(R.drawable.circle1);
					circle_btn.setText(myRank+"");
				}else if(11<=myRank&&myRank<=99){
					circle_btn.setVisibility(View.VISIBLE);
					jingniang_image.setVisibility(View.GONE);
					circle_btn.setBackgroundResource(R.drawable.circle2);
					circle_btn.setText(myRank+"");
				}else {
					circle_btn.setVisibility(View.VISIBLE);
					jingniang_image.setVisibility(View.GONE);
					circle_btn.setBackgroundResource(R.drawable.circle3);
					circle_btn.setText(myRank+"");
				}
			}else{
				// When the first record is someone else's, position 0 gets hat_1 with myRank as
				// its text. The other thresholds sit one lower, so myRank 1 gets hat_2, 2 gets
				// hat_3 and 3 to 10 get circle1. Example: myPostion -1, position 2 gives myRank 2,
				// hat_3 and the text "2".
				if(position==0){
					circle_btn.setVisibility(View.GONE);
					jingniang_image.setVisibility(View.VISIBLE);
					jingniang_image.setBackgroundResource(R.drawable.hat_1);
					jingniang_image.setText(myRank+"");
				}else if(myRank==1){
					circle_btn.setVisibility(View.GONE);
					jingniang_image.setVisibility(View.VISIBLE);
					jingniang_image.setBackgroundResource(R.drawable.hat_2);
					jingniang_image.setText(myRank+"");
				}else if(myRank==2){
					circle_btn.setVisibility(View.GONE);
					jingniang_image.setVisibility(View.VISIBLE);
					jingniang_image.setBackgroundResource(R.drawable.hat_3);
					jingniang_image.setText(myRank+"");
				}else if(3<=myRank&&myRank<=10){
					circle_btn.setVisibility(View.VISIBLE);
					jingniang_image.setVisibility(View.GONE);
					circle_btn.setBackgroundResource(R.drawable.circle1);
					circle_btn.setText(myRank+"");
				}else if(11<=myRank&&myRank<=99){
					circle_btn.setVisibility(View.VISIBLE);
					jingniang_image.setVisibility(View.GONE);
					circle_btn.setBackgroundResource(R.drawable.circle2);
					circle_btn.setText(myRank+"");
				}else {
					circle_btn.setVisibility(View.VISIBLE);
					jingniang_image.setVisibility(View.GONE);
					circle_btn.setBackgroundResource(R.drawable.circle3);
					circle_btn.setText(myRank+"");
				}
			}

		}



		return view;
	}
}
