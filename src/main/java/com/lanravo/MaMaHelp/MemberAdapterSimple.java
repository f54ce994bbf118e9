/*
 * Binds each map in a list of member records to a list row showing a nickname, four counts, a
 * signature, a baby-status line, an avatar, an optional user-type badge and an optional
 * authentication badge, and makes the row open MineActivity for that member's uid. getView reads
 * every value from mData by position through fixed string keys, so each map has to carry those
 * keys with String values, except signature, which may be any CharSequence. The shared ImageLoader
 * singleton loads all three images. authentication_url is a field shared across getView calls, and
 * it is cleared before each row's badge is chosen.
 */
package com.lanravo.MaMaHelp;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.lanravo.library.pulltorefresh.LMBPullToRefreshListView;
import com.lanravo.view.Utilities;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * getView is overridden completely, so the from and to arrays given to the superclass do not bind
 * any views here. The row count still comes from the list passed to super, which is the same list
 * kept in mData.
 */
public class MemberAdapterSimple extends SimpleAdapter {
	private Context mContext;
	/**
	 * The avatar placeholder is the default head drawable, and the same drawable is used when a
	 * member has no face URL.
	 */
	private DisplayImageOptions mDefalutHeadOptions = Utilities.createNoRoundedDisplayImageOptions(R.drawable.default_user_head);
	/**
	 * These options are shared by the user-type badge and the authentication badge.
	 */
	private DisplayImageOptions mDefalutUserTypeOptions = Utilities.createNoRoundedDisplayImageOptions(R.color.load_color);
	/** LayoutInflater */
	private LayoutInflater mlayoutInflater;
	private LMBPullToRefreshListView lv;
	/**
	 * The constructor replaces this list, so getView indexes the same list whose size the
	 * superclass reports.
	 */
	private List<? extends Map<String, ?>> mData = new ArrayList<Map<String, ?>>();
	private String authentication_url="";
	
	/**
	 * prl is stored in lv, and the inflater is built once from the context for all rows.
	 */
	public MemberAdapterSimple(Context context, List<? extends Map<String, ?>> data, LMBPullToRefreshListView prl, int resource, String[] from, int[] to) {
		super(context, data, resource, from, to);
		this.mData = data;
		this.mContext = context;
		this.lv = prl;
		this.mlayoutInflater = LayoutInflater.from(context);
	}
	@Override
	public View getView(int position, View view, ViewGroup parent) {
		// A recycled row keeps its views, so every branch below must set visibility and text
		// explicitly rather than rely on the layout defaults.
		if (view == null) {
			view = mlayoutInflater.inflate(R.layout.member_list_item_simple, parent, false);
		}
		
		RelativeLayout member_rl = (RelativeLayout) view.findViewById(R.id.member_rl);
		// The row height is forced to 85 dp, converted to pixels through Tools.dip2px, on every
		// bind.
		AbsListView.LayoutParams params = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, Tools.dip2px(mContext, 85));
		member_rl.setLayoutParams(params);
		TextView title_tv = (TextView) view.findViewById(R.id.title_tv_search);
		TextView guan_zhu_count_tv = (TextView) view.findViewById(R.id.guan_zhu_count_tv);
		TextView bang_count_tv = (TextView) view.findViewById(R.id.bang_count_tv);
		TextView fans_count_tv = (TextView) view.findViewById(R.id.fans_count_tv);
		TextView store_count_tv = (TextView) view.findViewById(R.id.store_count_tv);
		TextView qianMing_tv = (TextView) view.findViewById(R.id.qianMing_tv);
		TextView baobao_month_tv = (TextView) view.findViewById(R.id.baobaoBirthday_tv);
		ImageView touXiang = (ImageView) view.findViewById(R.id.member_touXiang);
		ProgressBar progressBar = (ProgressBar) view.findViewById(R.id.ProgressBar);
		progressBar.setVisibility(View.GONE);
		final ImageView usertype_iv = (ImageView) view.findViewById(R.id.usertype_iv);
		
		// Each value is cast directly, so a map entry of the wrong type throws ClassCastException
		// while the row is drawn.
		String nickname = (String) mData.get(position).get("nickname");
		final String uid = (String) mData.get(position).get("uid");
		String bangs = (String) mData.get(position).get("bangs");
		String favorites = (String) mData.get(position).get("favorites");
		String idolnum = (String) mData.get(position).get("idolnum");
		String fansnum = (String) mData.get(position).get("fansnum");
		final String face = (String) mData.get(position).get("face");
		String bbtype = (String) mData.get(position).get("bbtype");// 宝宝类型
		String bbbirthday = (String) mData.get(position).get("bbbirthday");// 宝宝出生时间
		CharSequence signature = (CharSequence) mData.get(position).get("signature");
		final String fromTab = (String) mData.get(position).get("fromTab");
		String authtype = (String) mData.get(position).get("authtype");
		String bbgender = (String) mData.get(position).get("bbgender");
		String usertype = (String) mData.get(position).get("usertype");
		// A user-type badge is shown only when usertype is non-empty and not "0", and it then
		// takes the place of the baby-status line. For example, usertype "5" loads the image named
		// 5.png and hides baobao_month_tv.
		if (!TextUtils.isEmpty(usertype) && !"0".equals(usertype)) {
			usertype_iv.setVisibility(View.VISIBLE);
			baobao_month_tv.setVisibility(View.GONE);
			String url = "http://s01.images-host.example/static/app/images/usertype/" + usertype + ".png";
			usertype_iv.setTag(url + "_bang");
			ImageLoader.getInstance().displayImage(url, usertype_iv, mDefalutUserTypeOptions);
		}else {
			usertype_iv.setVisibility(View.GONE);
			baobao_month_tv.setVisibility(View.VISIBLE);
		}
		
		title_tv.setText(nickname);
		guan_zhu_count_tv.setText(idolnum);
		bang_count_tv.setText(bangs);
		fans_count_tv.setText(fansnum);
		store_count_tv.setText(favorites);
		qianMing_tv.setText(signature);
		// This requires a non-null bbtype in every map, because equals is called on the value
		// itself.
		if (bbtype.equals("3")) {
			int name_color = mContext.getResources().getColor(R.color.fense);
			// For types 3 and 2, bbbirthday is parsed as a long timestamp, so a non-numeric value
			// throws NumberFormatException. An empty or missing value leaves the line blank.
			if (bbbirthday != null && bbbirthday.length() > 0) {
				baobao_month_tv.setTextColor(name_color);
				baobao_month_tv.setText("宝宝"+Tools.formatBaoBaoStampString(mContext, Long.parseLong(bbbirthday), false));
			} else {
				baobao_month_tv.setText("");
			}
		} else if (bbtype.equals("2")) {
			int name_color = mContext.getResources().getColor(R.color.lanse);
			if (bbbirthday != null && bbbirthday.length() > 0) {
				baobao_month_tv.setTextColor(name_color);
				baobao_month_tv.setText("怀孕"+Tools.formatYuChangStampString(mContext, Long.parseLong(bbbirthday), false));
			} else {
				baobao_month_tv.setText("");
			}
		} else if (bbtype.equals("1")) {
			int name_color = mContext.getResources().getColor(R.color.luse);
			baobao_month_tv.setTextColor(name_color);
			baobao_month_tv.setText("备孕中");
		} else if (bbtype.equals("4")) {
			int name_color = mContext.getResources().getColor(R.color.depthBlack);
			baobao_month_tv.setTextColor(name_color);
			baobao_month_tv.setText("未婚");
		} else if (bbtype.equals("0")) {
			int name_color = mContext.getResources().getColor(R.color.depthBlack);
			baobao_month_tv.setTextColor(name_color);
			baobao_month_tv.setText("其他");
		} else {
			baobao_month_tv.setText("");
		}

		
		touXiang.setTag(uid);
		// An empty face URL sets the default drawable directly instead of going through the
		// loader.
		if (!TextUtils.isEmpty(face)) {
			ImageLoader.getInstance().displayImage(face, touXiang, mDefalutHeadOptions);
		} else {
			touXiang.setImageResource(R.drawable.default_user_head);
		}
		
		ImageView authentication_iv = (ImageView) view.findViewById(R.id.authentication_iv);
		// reset so an unknown authtype does not reuse the previous row's badge
		authentication_url = "";
		// authtype values "1" to "8" each pick their own badge image. A value of "0", null or
		// anything else leaves the URL empty, and the check below hides the view.
		if ("0".equals(authtype)) {
			authentication_url = "";
			authentication_iv.setVisibility(View.GONE);
		}else if ("1".equals(authtype)) {
			authentication_url = "http://img8.images-cdn.example/images/comm/v1.png";
			authentication_iv.setVisibility(View.VISIBLE);
		}else if ("2".equals(authtype)) {
			authentication_url = "http://img8.images-cdn.example/images/comm/v2.png";
			authentication_iv.setVisibility(View.VISIBLE);
		}else if ("3".equals(authtype)) {
			authentication_url = "http://img8.images-cdn.example/images/comm/v3.png";
			authentication_iv.setVisibility(View.VISIBLE);
		}else if ("4".equals(authtype)) {
			authentication_url = "http://img8.images-cdn.example/images/comm/v4.png";
			authentication_iv.setVisibility(View.VISIBLE);
		}else if ("5".equals(authtype)) {
			authentication_url = "http://img8.images-cdn.example/images/comm/v5.png";
			authentication_iv.setVisibility(View.VISIBLE);
		}else if ("6".equals(authtype)) {
			authentication_url = "http://img8.images-cdn.example/images/comm/v6.png";
			authentication_iv.setVisibility(View.VISIBLE);
		}else if ("7".equals(authtype)) {
			authentication_url = "http://img8.images-cdn.example/images/comm/v7.png";
			authentication_iv.setVisibility(View.VISIBLE);
		}else if ("8".equals(authtype)) {
			authentication_url = "http://img8.images-cdn.example/images/comm/v8.png";
			authentication_iv.setVisibility(View.VISIBLE);
		}
		// This single check handles hiding for every empty case, including an unknown authtype
		// that matched no branch.
		if (!TextUtils.isEmpty(authentication_url)) {
			ImageLoader.getInstance().displayImage(authentication_url, authentication_iv, mDefalutUserTypeOptions);
		}else {
			authentication_iv.setVisibility(View.GONE);
		}
		
		
		// A new listener is attached on each bind so that it captures this row's uid and fromTab,
		// not those of the member the recycled view showed before.
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext,MineActivity.class);
				intent.putExtra("uid", uid);
				// A non-null fromTab routes the launch through
				// PersonInfoActivity.startGroupActivity. Otherwise the activity starts straight
				// from mContext, with uid as its only extra.
				if (fromTab != null) {
					PersonInfoActivity.startGroupActivity(mContext, intent, fromTab);
				} else {
					mContext.startActivity(intent);
				}
			}
		});
		return view;
	}
	
	static class ViewHolder{
		TextView title_tv;
		TextView guan_zhu_count_tv;
		TextView bang_count_tv;
		TextView fans_count_tv;
		TextView store_count_tv;
		TextView qianMing_tv;
		TextView baobao_month_tv;
		ImageView touXiang;
		ProgressBar progressBar;
	}
}
