/*
 * Builds each row of a ranked member list from one member record: nickname, avatar, fan count,
 * scores, level icon, user-type and verification badges, a baby-stage label, an optional distance
 * and a rank badge. getCount and getItem read the list handed to the constructor, and getView
 * fills a recycled or newly inflated row from the member at that position. The rank badge depends
 * on myPostion and on whether the row's uid equals Login.getUid. When showDistance is set, the
 * last block of getView replaces the rank badge with a position icon and hides both scores.
 * Tapping a row opens the member's profile with their uid.
 */
package com.lanravo.MaMaHelp;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanravo.adapter.BaseAdapter;
import com.lanravo.domain.BangMembers;
import com.lanravo.mallLib.view.EmojiTextView;

import java.util.ArrayList;
import java.util.List;

public class MemberAdapter extends BaseAdapter {
	private Context mContext;
	/**
	 * The empty list is replaced by whatever the constructor receives, which may be null; getCount
	 * then reports 0 rows.
	 */
	private List<BangMembers.Member> members = new ArrayList<BangMembers.Member>();
	private PullToRefreshListView lv;
	private LayoutInflater mlayoutInflater;
	/**
	 * Controls the rank shift in getView: -1 uses the row index as the rank, -2 adds one to every
	 * index, and any other value adds one only to rows after that index.
	 */
	private final int myPostion;
	private boolean showDistance = false;
	private String fromTab = null;

	/**
	 * Stores the caller's list reference, so later changes to that list show up here once the
	 * adapter is redrawn.
	 */
	public MemberAdapter(Context mContext, List<BangMembers.Member> members,
			PullToRefreshListView lv, int myPostion,String fromtab,boolean showDistance) {
		super();
		this.members = members;
		this.mContext = mContext;
		this.lv = lv;
		this.mlayoutInflater = LayoutInflater.from(mContext);
		this.myPostion = myPostion;
		this.fromTab = fromtab;
		this.showDistance = showDistance;
	}

	@Override
	public int getCount() {
		return members == null ? 0 : members.size();
	}

	@Override
	public Object getItem(int position) {
		// A null list yields null; otherwise an index outside the list throws from List.get.
		return members == null ? null : members.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Row ids are plain positions, so they are not stable if the list is reordered.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Rows are reused, so every view below must be set again for each member; only a missing
		// convertView triggers inflation.
		if (convertView == null) {
			convertView = mlayoutInflater.inflate(
					R.layout.member_list_item_bang, parent, false);
		}
		BangMembers.Member m = members.get(position);
		final String nickname = m.nickname;
		final String uid = m.uid;
		final String fansnum = m.fansnum;
		final String face = m.face;
		final String bbtype = m.bbtype;
		final String myBaobaobirthDate = m.bbbirthday;
		final String bscores = m.bscores;
		final String tscores = m.tscores;
		String authtype = m.authtype;
		final String myBaobaoSex = m.bbgender;
		String lvicon = m.lvicon;

		String myLv = m.lv;
		String usertype = m.usertype;
		String rank = m.rank;

		// A null or empty birthday leaves 0, which the baby-label code treats as "no date" and
		// shows empty text; a non-numeric value throws here.
		long birthDate = 0;
		if (myBaobaobirthDate != null && !"".equals(myBaobaobirthDate)) {
			birthDate = Long.parseLong(myBaobaobirthDate);
		}

		// Gender defaults to 0, which the bbtype "3" branch shows as a boy.
		int sex = 0;
		if (myBaobaoSex != null && !"".equals(myBaobaoSex)) {
			sex = Integer.parseInt(myBaobaoSex);
		}

		// 昵称
		EmojiTextView title_tv = (EmojiTextView) convertView
				.findViewById(R.id.title_tv);
		TextView fans_count_tv = (TextView) convertView
				.findViewById(R.id.fans_count_tv);
		TextView baobao_month_tv = (TextView) convertView
				.findViewById(R.id.baobaoBirthday_tv);
		TextView bscores_tv = (TextView) convertView
				.findViewById(R.id.bscores_tv);
		TextView tscores_tv = (TextView) convertView
				.findViewById(R.id.tscores_tv);
		ImageView lvl_image = (ImageView) convertView
				.findViewById(R.id.lvl_image);
		ImageView usertype_iv = (ImageView) convertView
				.findViewById(R.id.usertype_iv);
		TextView circle_btn = (TextView) convertView
				.findViewById(R.id.circle_btn);
		TextView juli_tv = (TextView) convertView.findViewById(R.id.juli_tv);

		String disStr = m.distance;
		// Distance is parsed as kilometres: "0.05" shows "<100m", "0.35" shows 350m, "2.6" rounds
		// to 3km, and an unparsable string stays 0 and shows "<100m". The viewer's own row then
		// shows "自己" instead.
		if (this.showDistance && null != juli_tv && !TextUtils.isEmpty(disStr)) {
			if (null != circle_btn) {
				circle_btn.setBackgroundResource(R.drawable.position_1);
				circle_btn.setText("");
			}
			float distance = 0.0f;
			try {
				distance = Float.parseFloat(disStr);
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}

			if (distance < 1.0f) {
				if (distance < 0.1) {
					juli_tv.setText("<100m");
				} else {
					juli_tv.setText(Math.round(distance * 1000) + "m");
				}
			} else {
				juli_tv.setText(Math.round(distance) + "km");
			}
			String my_uid = Login.getUid(mContext);
			if (!TextUtils.isEmpty(my_uid) && my_uid.equals(uid)) {
				juli_tv.setText("自己");
			}
		}
		// The level image URL comes from m.lv; lvicon is read but not used for display.
		imageLoader.displayImage(myLv, lvl_image);
		// This visibility may be overridden by the showDistance block at the end of the method.
		if (bscores != null) {
			bscores_tv.setText(bscores + " 帮积分");
			bscores_tv.setVisibility(View.VISIBLE);
		} else {
			if (null != bscores_tv)
				bscores_tv.setVisibility(View.GONE);
		}

		if (tscores != null) {
			tscores_tv.setText(tscores + " 总积分");
		}
		title_tv.setText(nickname);
		fans_count_tv.setText(fansnum + " 粉丝");

		// User type "0" shows the baby label and hides the badge; any other type loads a badge
		// image whose file name is the type value.
		if ("0".equals(usertype)) {
			usertype_iv.setVisibility(View.GONE);
			baobao_month_tv.setVisibility(View.VISIBLE);
		} else {
			usertype_iv.setVisibility(View.VISIBLE);
			baobao_month_tv.setVisibility(View.GONE);

			String url = "http://static.app.example/images/usertype/"
					+ usertype + ".png";
			if (url != null && url.length() > 0 && !url.equals(Define.host)) {
				imageLoader.displayImage(url, usertype_iv);
			}
		}

		// bbtype "3" shows the baby's age with a gender prefix: sex 0 gives the boy prefix and any
		// other number the girl prefix.
		if ("3".equals(bbtype)) {
			if (birthDate > 0) {
				if (sex == 0) {
					baobao_month_tv.setText(
							"男宝宝  "+Tools.formatBaoBaoStampString(mContext, birthDate,false));
				} else if (sex == 1) {
					baobao_month_tv.setText(
							"女宝宝  "+Tools.formatBaoBaoStampString(mContext, birthDate,false));
				} else {
					baobao_month_tv.setText(
							"女宝宝  "+Tools.formatBaoBaoStampString(mContext, birthDate,false));
				}

			} else {
				baobao_month_tv.setText("");
			}
		} else if ("2".equals(bbtype)) {
			if (birthDate > 0) {
				baobao_month_tv.setText("");
				int month = Tools.getYunQi(mContext, birthDate,false);
				switch (month) {
				case 0:
					baobao_month_tv.setText("孕早期");
					break;
				case 1:
					baobao_month_tv.setText("孕中期");
					break;
				case 2:
					baobao_month_tv.setText("孕晚期");
					break;
				}
			} else {
				baobao_month_tv.setText("");
			}
		} else if ("1".equals(bbtype)) {
			baobao_month_tv.setText("备孕中");
		} else if ("4".equals(bbtype)) {
			baobao_month_tv.setText("未婚");
		} else {
			baobao_month_tv.setText("");
		}

		ImageView touXiang = (ImageView) convertView
				.findViewById(R.id.member_touXiang);
		// The uid tag is set on both branches, and an avatar equal to Define.host counts as
		// missing and shows the default head.
		if (face != null && face.length() > 0 && !face.equals(Define.host)) {
			touXiang.setTag(uid);
			imageLoader.displayImage(face, touXiang, roundedOptions);
		} else {
			touXiang.setTag(uid);
			touXiang.setImageResource(R.drawable.default_user_head);
		}

		String authentication_url = "";
		ImageView authentication_iv = (ImageView) convertView
				.findViewById(R.id.authentication_iv);
		// authtype "0" to "8" choose the badge; any other value leaves authentication_url empty
		// and does not change the view's visibility.
		if ("0".equals(authtype)) {
			authentication_url = "";
			authentication_iv.setVisibility(View.GONE);
		} else if ("1".equals(authtype)) {
			authentication_url = "http://img.app.example/images/comm/v1.png";
			authentication_iv.setVisibility(View.VISIBLE);
		} else if ("2".equals(authtype)) {
			authentication_url = "http://img.app.example/images/comm/v2.png";
			authentication_iv.setVisibility(View.VISIBLE);
		} else if ("3".equals(authtype)) {
			authentication_url = "http://img.app.example/images/comm/v3.png";
			authentication_iv.setVisibility(View.VISIBLE);
		} else if ("4".equals(authtype)) {
			authentication_url = "http://img.app.example/images/comm/v4.png";
			authentication_iv.setVisibility(View.VISIBLE);
		} else if ("5".equals(authtype)) {
			authentication_url = "http://img.app.example/images/comm/v5.png";
			authentication_iv.setVisibility(View.VISIBLE);
		} else if ("6".equals(authtype)) {
			authentication_url = "http://img.app.example/images/comm/v6.png";
			authentication_iv.setVisibility(View.VISIBLE);
		} else if ("7".equals(authtype)) {
			authentication_url = "http://img.app.example/images/comm/v7.png";
			authentication_iv.setVisibility(View.VISIBLE);
		} else if ("8".equals(authtype)) {
			authentication_url = "http://img.app.example/images/comm/v8.png";
			authentication_iv.setVisibility(View.VISIBLE);
		}

		// The image is loaded only when a badge URL was chosen above, so types "0" and unknown
		// values load nothing.
		if (authentication_url != null && !"".equals(authentication_url)
				&& authentication_url.length() > 0
				&& !authentication_url.equals(Define.host)) {

			authentication_iv.setTag(authentication_url);
			imageLoader.displayImage(authentication_url, authentication_iv);
		}

		// The click opens MineActivity for this uid; with a non-empty fromTab it goes through
		// PersonInfoActivity.startGroupActivity with that tab, otherwise it starts directly from
		// mContext.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, MineActivity.class);
				intent.putExtra("uid", uid);
				if(!TextUtils.isEmpty(fromTab)){
					PersonInfoActivity.startGroupActivity(mContext, intent, fromTab);
				}else{
					mContext.startActivity(intent);
				}
			}
		});
		// Rank shown for this row, shifted by one depending on myPostion
		int myRank = position;
		// Examples: myPostion -1 keeps position 4 as rank 4; -2 makes it 5; myPostion 3 keeps
		// position 2 as rank 2 but turns position 5 into 6.
		if (myPostion != -1) {
			if (myPostion == -2) {
				myRank = position + 1;
			} else {
				if (position > myPostion) {
					myRank = position + 1;
				} else {
					myRank = position;
				}
			}
		}
		if (null != circle_btn) {

			circle_btn.setTextColor(Color.WHITE);
			String myUid = uid;
			// The viewer's own row at position 0 picks its badge from myPostion and shows the rank
			// string from the record; elsewhere it uses the computed myRank.
			if (!TextUtils.isEmpty(myUid) && myUid.equals(Login.getUid(mContext))) {
				if (position == 0) {
					if (myPostion == 1) {
						circle_btn
								.setBackgroundResource(R.drawable.hat_1);
						circle_btn.setText(rank);
					} else if (myPostion == 2) {
						circle_btn
								.setBackgroundResource(R.drawable.hat_2);
						circle_btn.setText(rank);
					} else if (myPostion == 3) {
						circle_btn
								.setBackgroundResource(R.drawable.hat_3);
						circle_btn.setText(rank);
					} else if (3 < myPostion && myPostion <= 10) {
						circle_btn
								.setBackgroundResource(R.drawable.circle1);
						circle_btn
								.setText(rank + "");
					} else if (11 <= myPostion && myPostion <= 99) {
						circle_btn
								.setBackgroundResource(R.drawable.circle2);
						circle_btn
								.setText(rank + "");
					} else {
						circle_btn
								.setBackgroundResource(R.drawable.circle3);
						circle_btn.setTextColor(Color.BLACK);
						circle_btn
								.setText(rank + "");
					}
				} else {
					if (myRank == 1) {
						circle_btn
								.setBackgroundResource(R.drawable.hat_1);
						circle_btn.setText(myRank + "");
					} else if (myRank == 2) {
						circle_btn
								.setBackgroundResource(R.drawable.hat_2);
						circle_btn.setText(myRank + "");
					} else if (myRank == 3) {
						circle_btn
								.setBackgroundResource(R.drawable.hat_3);
						circle_btn.setText(myRank + "");
					} else if (4 <= myRank && myRank <= 10) {
						circle_btn
								.setBackgroundResource(R.drawable.circle1);
						circle_btn.setText(myRank + "");
					} else if (11 <= myRank && myRank <= 99) {
						circle_btn
								.setBackgroundResource(R.drawable.circle2);
						circle_btn.setText(myRank + "");
					} else {
						circle_btn
								.setBackgroundResource(R.drawable.circle3);
						circle_btn.setTextColor(Color.BLACK);
						circle_btn.setText(myRank + "");
					}
				}
			} else {
				// For other members with myPostion -2, every row is shifted by one, so position 0
				// shows rank 1 with hat_1.
				if (myPostion == -2) {
					if (myRank == 1) {
						circle_btn
								.setBackgroundResource(R.drawable.hat_1);
						circle_btn.setText(myRank + "");
					} else if (myRank == 2) {
						circle_btn
								.setBackgroundResource(R.drawable.hat_2);
						circle_btn.setText(myRank + "");
					} else if (myRank == 3) {
						circle_btn
								.setBackgroundResource(R.drawable.hat_3);
						circle_btn.setText(myRank + "");
					} else if (3 < myRank && myRank <= 10) {
						circle_btn
								.setBackgroundResource(R.drawable.circle1);
						circle_btn
								.setText(myRank + "");
					} else if (11 <= myRank && myRank <= 99) {
						circle_btn
								.setBackgroundResource(R.drawable.circle2);
						circle_btn
								.setText(myRank + "");
					} else {
						circle_btn.setTextColor(Color.BLACK);
						circle_btn
								.setBackgroundResource(R.drawable.circle3);
						circle_btn
								.setText(myRank + "");
					}
				} else {
					// The first test checks position == 1 rather than myRank, so with myPostion 0
					// that row gets hat_1 while its text shows myRank 2.
					if (position == 1) {
						circle_btn
								.setBackgroundResource(R.drawable.hat_1);
						circle_btn.setText(myRank + "");
					} else if (myRank == 2) {
						circle_btn
								.setBackgroundResource(R.drawable.hat_2);
						circle_btn.setText(myRank + "");
					} else if (myRank == 3) {
						circle_btn
								.setBackgroundResource(R.drawable.hat_3);
						circle_btn.setText(myRank + "");
					} else if (3 < myRank && myRank <= 10) {
						circle_btn
								.setBackgroundResource(R.drawable.circle1);
						circle_btn
								.setText(myRank + "");
					} else if (11 <= myRank && myRank <= 99) {
						circle_btn
								.setBackgroundResource(R.drawable.circle2);
						circle_btn
								.setText(myRank + "");
					} else {
						circle_btn.setTextColor(Color.BLACK);
						circle_btn
								.setBackgroundResource(R.drawable.circle3);
						circle_btn
								.setText(myRank + "");
					}
				}
			}
		}
		// Running last, this block overrides the rank badge and the score visibility set above
		// whenever distances are shown.
		if (this.showDistance) {
			if (null != juli_tv)
				juli_tv.setVisibility(View.VISIBLE);
			if (null != bscores_tv) {
				bscores_tv.setVisibility(View.GONE);
			}
			if (null != tscores_tv) {
				tscores_tv.setVisibility(View.GONE);
			}
			circle_btn.setBackgroundResource(R.drawable.position_1);
			circle_btn.setText("");
		} else {
			if (null != juli_tv) {
				juli_tv.setVisibility(View.GONE);
			}
			if (null != bscores_tv) {
				bscores_tv.setVisibility(View.VISIBLE);
			}
			if (null != tscores_tv) {
				tscores_tv.setVisibility(View.VISIBLE);
			}
		}

		// The returned row carries all settings from this call, including the click listener bound
		// to this member's uid.
		return convertView;
	}

}
