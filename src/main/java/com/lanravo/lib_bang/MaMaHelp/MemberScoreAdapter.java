/*
 * Turns a list of BangMembers.Member entries into ranking rows, each showing avatar, nickname,
 * level icon, fan count, the two score fields when present, an authentication badge picked by
 * authtype, and either a rank image or a rank number. getView inflates a row and caches a
 * ScoreViewHolder in its tag, then re-applies skin resources on every bind. It fills the fields,
 * with setBabyBirthday handling the user-type icon and baby text, and sets a click handler that
 * opens the member's page. The rank display depends on the row position together with mMyRank, the
 * rank passed to the constructor. Row 0 is also checked against the uid the app manager returns
 * for this context.
 */
package com.lanravo.lib_bang.MaMaHelp;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanravo.base.AppManagerWrapper;
import com.lanravo.base.BaseDefine;
import com.lanravo.base.BaseTools;
import com.lanravo.base.adapter.BaseAdapter;
import com.lanravo.base.domain.BangMembers;
import com.lanravo.base.view.EmojiTextView;
import com.lanravo.lib_adv.utils.OptionsManager;
import com.lanravo.lib_bang.R;
import com.lanravo.skin.SkinUtil;
import com.lanravo.utils.ToolString;

import java.util.ArrayList;
import java.util.List;

/**
 * 成员积分列表, 显示排名和积分
 */
public class MemberScoreAdapter extends BaseAdapter {

	private Context mContext;
	private LayoutInflater mlayoutInflater;
	/**
	 * Fixed at construction. Values 1 to 3 pick the top images on row 0, -1 shows the
	 * not-on-the-list image there, and -2 or 1 to 3 keep rows 1 to 3 on their own place (see
	 * getView).
	 */
	private final int mMyRank;
	/**
	 * The initial empty list is replaced by the constructor argument, which may be null; getCount
	 * and getItem treat null as empty.
	 */
	private List<BangMembers.Member> members = new ArrayList<BangMembers.Member>();

	public MemberScoreAdapter(Context context, List<BangMembers.Member> members, int rank) {
		this.members = members;
		mContext = context;
		mlayoutInflater = LayoutInflater.from(context);
		mMyRank = rank;
	}

	@Override
	public int getCount() {
		return members == null ? 0 : members.size();
	}

	@Override
	public Object getItem(int position) {
		return members == null ? null : members.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ScoreViewHolder scoreViewHolder;

		// Inflation and the background selector run only for new rows; recycled rows reuse the
		// holder stored in the tag.
		if (convertView == null) {
			convertView = mlayoutInflater.inflate(R.layout.member_score_list_item,
					parent, false);
			scoreViewHolder = new ScoreViewHolder(convertView);
			
			SkinUtil.setBackgroundSelector(convertView.findViewById(R.id.member_rl), "skin_bg_white_selector", "bg_white", "click_press");
			
			convertView.setTag(scoreViewHolder);
		} else {
			scoreViewHolder = (ScoreViewHolder)convertView.getTag();
		}
		// These skin calls run on every bind, so recycled rows also pick up the current skin.
		SkinUtil.setImageSrc(scoreViewHolder.notOnTheList, "lmb_7500_jifen_wsb");
		SkinUtil.injectSkin(convertView);
		final BangMembers.Member member = members.get(position);
		
		setBabyBirthday(scoreViewHolder, member);
		
		imageLoader.displayImage(member.face,
				(ImageView) scoreViewHolder.face, OptionsManager.roundedOptions);
		// Names longer than 10 characters become their first 9 plus "...", written back into the
		// member. A 15-character name becomes 12 characters, and a later bind cuts those 12 again
		// to the same string.
		if (!ToolString.isEmpty(member.nickname)
				&& member.nickname.length() > 10) {
			member.nickname = member.nickname.substring(0, 9) + "...";
		}
		scoreViewHolder.name.setText(member.nickname);
		
		BaseTools.displyLvIcon(mContext, member.lv, scoreViewHolder.levelImage);
		
		scoreViewHolder.fansCount.setText(member.fansnum+" 粉丝");
		
		// Each score line is hidden when its value is empty, so a recycled row doesn't keep the
		// previous member's score.
		if (!ToolString.isEmpty(member.bscores)) {
			scoreViewHolder.bangScore.setText(member.bscores+" 帮积分");
			scoreViewHolder.bangScore.setVisibility(View.VISIBLE);
		}else {
			scoreViewHolder.bangScore.setVisibility(View.GONE);
		}
		
		if (!ToolString.isEmpty(member.tscores)) {
			scoreViewHolder.totalScore.setText(member.tscores+" 总积分");
			scoreViewHolder.totalScore.setVisibility(View.VISIBLE);
		}else {
			scoreViewHolder.totalScore.setVisibility(View.GONE);
		}
		
		// authtype "0" hides the badge and "1" to "8" show it with a matching image. Any other
		// value, null included, changes neither the visibility nor the image left by the recycled
		// row.
		String authImgUrl = "";
		if ("0".equals(member.authtype)) {
			scoreViewHolder.authentication.setVisibility(View.GONE);
		} else if ("1".equals(member.authtype)) {
			scoreViewHolder.authentication.setVisibility(View.VISIBLE);
			authImgUrl = "http://img.example/images/comm/v1.png";
		} else if ("2".equals(member.authtype)) {
			scoreViewHolder.authentication.setVisibility(View.VISIBLE);
			authImgUrl = "http://img.example/images/comm/v2.png";
		} else if ("3".equals(member.authtype)) {
			scoreViewHolder.authentication.setVisibility(View.VISIBLE);
			authImgUrl = "http://img.example/images/comm/v3.png";
		} else if ("4".equals(member.authtype)) {
			scoreViewHolder.authentication.setVisibility(View.VISIBLE);
			authImgUrl = "http://img.example/images/comm/v4.png";
		} else if ("5".equals(member.authtype)) {
			scoreViewHolder.authentication.setVisibility(View.VISIBLE);
			authImgUrl = "http://img.example/images/comm/v5.png";
		} else if ("6".equals(member.authtype)) {
			scoreViewHolder.authentication.setVisibility(View.VISIBLE);
			authImgUrl = "http://img.example/images/comm/v6.png";
		} else if ("7".equals(member.authtype)) {
			scoreViewHolder.authentication.setVisibility(View.VISIBLE);
			authImgUrl = "http://img.example/images/comm/v7.png";
		} else if ("8".equals(member.authtype)) {
			scoreViewHolder.authentication.setVisibility(View.VISIBLE);
			authImgUrl = "http://img.example/images/comm/v8.png";
		}
		// The image loads only when a URL was chosen and differs from BaseDefine.host; the URL is
		// also stored as the view's tag.
		if(!ToolString.isEmpty(authImgUrl)){
			if(!authImgUrl.equals(BaseDefine.host)){
				scoreViewHolder.authentication.setTag(authImgUrl);
				imageLoader.displayImage(authImgUrl, scoreViewHolder.authentication);
			}
		}
		
		//点击条目进入用户主页
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// usertype "3" opens the expert index page; every other value opens the user page
				// for member.uid with the code 22.
				if("3".equals(member.usertype)){
					AppManagerWrapper.getInstance().getAppManger().startExpertIndexActivity(mContext, member.uid);
				}else{
					AppManagerWrapper.getInstance().getAppManger().startUserActivity(mContext, null, member.uid, 22);
				}
			}
		});

		// The default state is the number shown and both images hidden, since recycled rows keep
		// the previous row's state; the branches below override only what they need.
		scoreViewHolder.bangRank.setVisibility(View.GONE);
		scoreViewHolder.notOnTheList.setVisibility(View.GONE);
		scoreViewHolder.rankNum.setVisibility(View.VISIBLE);
		if (position == 0) {
			
			// If row 0 is this user, mMyRank picks the view. 1 to 3 give the matching top image,
			// -1 gives the not-on-the-list image, and any other value is shown as a number, e.g.
			// 15 shows "15". A row 0 belonging to someone else always gets the first-place image.
			if (!TextUtils.isEmpty(member.uid) && member.uid.equals(AppManagerWrapper.getInstance().getAppManger().getUid(mContext))) {
				if (mMyRank == 1) {
					scoreViewHolder.bangRank.setImageResource(R.drawable.lmb_7500_rmht_top1);
					scoreViewHolder.bangRank.setVisibility(View.VISIBLE);
					scoreViewHolder.rankNum.setVisibility(View.GONE);
				} else if (mMyRank == 2) {
					scoreViewHolder.bangRank.setImageResource(R.drawable.lmb_7500_rmht_top2);
					scoreViewHolder.bangRank.setVisibility(View.VISIBLE);
					scoreViewHolder.rankNum.setVisibility(View.GONE);
				}else if (mMyRank == 3) {
					scoreViewHolder.bangRank.setImageResource(R.drawable.lmb_7500_rmht_top3);
					scoreViewHolder.bangRank.setVisibility(View.VISIBLE);
					scoreViewHolder.rankNum.setVisibility(View.GONE);
				}else if (-1 != mMyRank) {
					scoreViewHolder.rankNum.setVisibility(View.VISIBLE);
					scoreViewHolder.rankNum.setText(String.valueOf(mMyRank));
					scoreViewHolder.bangRank.setVisibility(View.GONE);
					scoreViewHolder.notOnTheList.setVisibility(View.GONE);
				} else {
					scoreViewHolder.notOnTheList.setVisibility(View.VISIBLE);
					scoreViewHolder.rankNum.setVisibility(View.GONE);
					scoreViewHolder.bangRank.setVisibility(View.GONE);
				}
			}else{
				scoreViewHolder.bangRank.setImageResource(R.drawable.lmb_7500_rmht_top1);
				scoreViewHolder.bangRank.setVisibility(View.VISIBLE);
				scoreViewHolder.rankNum.setVisibility(View.GONE);
			}
			
		} else if (1 == position) {

			// With mMyRank -2 or 1 this row gets the second-place image. Otherwise, e.g. mMyRank 7
			// or -1, it gets the first-place image, one place lower than its position suggests.
			if (mMyRank == -2 || (mMyRank <= 1 && mMyRank > 0)) {
				scoreViewHolder.bangRank
						.setImageResource(R.drawable.lmb_7500_rmht_top2);
				scoreViewHolder.bangRank.setVisibility(View.VISIBLE);
				scoreViewHolder.rankNum.setVisibility(View.GONE);
			} else {
				scoreViewHolder.bangRank
						.setImageResource(R.drawable.lmb_7500_rmht_top1);
				scoreViewHolder.bangRank.setVisibility(View.VISIBLE);
				scoreViewHolder.rankNum.setVisibility(View.GONE);
			}
		} else if (2 == position) {

			// mMyRank -2, 1 or 2 gives the third-place image here; any other value gives the
			// second-place image.
			if (mMyRank == -2 || (mMyRank <= 2 && mMyRank > 0)) {
				scoreViewHolder.bangRank
						.setImageResource(R.drawable.lmb_7500_rmht_top3);
				scoreViewHolder.bangRank.setVisibility(View.VISIBLE);
				scoreViewHolder.rankNum.setVisibility(View.GONE);
			} else {
				scoreViewHolder.bangRank
						.setImageResource(R.drawable.lmb_7500_rmht_top2);
				scoreViewHolder.bangRank.setVisibility(View.VISIBLE);
				scoreViewHolder.rankNum.setVisibility(View.GONE);
			}
		} else if (3 == position) {

			// mMyRank -2 or 1 to 3 shows the number 4 (position + 1). Both remaining branches show
			// the third-place image, so -1 and e.g. 8 look the same.
			if (mMyRank == -2 || (mMyRank <= 3 && mMyRank > 0)) {
				scoreViewHolder.bangRank.setVisibility(View.GONE);
				scoreViewHolder.rankNum.setVisibility(View.VISIBLE);
				scoreViewHolder.rankNum.setText(String.valueOf(position + 1));
			}else if (-1 == mMyRank) {	
				scoreViewHolder.bangRank
						.setImageResource(R.drawable.lmb_7500_rmht_top3);
				scoreViewHolder.bangRank.setVisibility(View.VISIBLE);
				scoreViewHolder.rankNum.setVisibility(View.GONE);
			}else{
				scoreViewHolder.bangRank
						.setImageResource(R.drawable.lmb_7500_rmht_top3);
				scoreViewHolder.bangRank.setVisibility(View.VISIBLE);
				scoreViewHolder.rankNum.setVisibility(View.GONE);
			}
		}else{
			
			// Rows from 4 on always show a number. Below mMyRank it is the position, e.g. mMyRank
			// 10 and row 6 shows "6"; at or past it, position + 1, so row 12 shows "13". With -1
			// every such row shows its position, while -2 always gives position + 1.
			if (position < mMyRank) {
				scoreViewHolder.bangRank.setVisibility(View.GONE);
				scoreViewHolder.rankNum.setVisibility(View.VISIBLE);
				scoreViewHolder.rankNum.setText(String.valueOf(position));
			}else if (position >= mMyRank){
				if (-1 == mMyRank) {	
					scoreViewHolder.bangRank.setVisibility(View.GONE);
					scoreViewHolder.rankNum.setVisibility(View.VISIBLE);
					scoreViewHolder.rankNum.setText(String.valueOf(position));
				}else{
					scoreViewHolder.bangRank.setVisibility(View.GONE);
					scoreViewHolder.rankNum.setVisibility(View.VISIBLE);
					scoreViewHolder.rankNum.setText(String.valueOf(position+1));
				}
			}
			
		} 
		return convertView;
	}
	
	/**
	 * usertype "0" shows the baby text and hides the type icon. Any other value hides the text and
	 * loads a type image whose path ends in usertype plus ".png".
	 */
	private void setBabyBirthday(ScoreViewHolder holder, BangMembers.Member member){
		String bbtype = member.bbtype;
		String bbbirthday = member.bbbirthday;
		String bbgender = member.bbgender;
		String usertype = member.usertype;
		
		if (bbbirthday != null && !"".equals(bbbirthday)) {
			Long.parseLong(bbbirthday);
		}
		
		if (bbgender != null && !"".equals(bbgender)) {
			Integer.parseInt(bbgender);
		}
		String userTypeImg = "";
		if ("0".equals(usertype)) {
			holder.userType.setVisibility(View.GONE);
			holder.babyBirthday.setVisibility(View.VISIBLE);
		} else {
			holder.userType.setVisibility(View.VISIBLE);
			holder.babyBirthday.setVisibility(View.GONE);
			userTypeImg = "http://static.example/images/usertype/"
					+ usertype + ".png";
			if(userTypeImg.length()>0){
				// The type image loads unless the built URL equals BaseDefine.host.
				if(!userTypeImg.equals(BaseDefine.host)){
					imageLoader.displayImage(userTypeImg, holder.userType);
				}
			}
		}
		
		// is_bbaby 1 attaches a right-side icon: the skin's "more_baby" if SkinUtil returns one,
		// else the bundled drawable. Other values clear the icon, so recycled rows don't keep it.
		if (1 == member.is_bbaby) {
			Drawable bbaby = SkinUtil.getdrawableByName("more_baby");
			if (bbaby != null) {
				// setCompoundDrawables draws nothing without bounds, unlike the
				// WithIntrinsicBounds variant, so the minimum size is set first.
				bbaby.setBounds(0, 0, bbaby.getMinimumWidth(),
						bbaby.getMinimumHeight());
				holder.babyBirthday.setCompoundDrawables(null, null, bbaby,
						null);
			} else {
				Drawable bbabyDrawable = mContext.getResources().getDrawable(
						R.drawable.more_baby);
				bbabyDrawable.setBounds(0, 0, bbabyDrawable.getMinimumWidth(),
						bbabyDrawable.getMinimumHeight());
				holder.babyBirthday.setCompoundDrawables(null, null, bbabyDrawable,
						null);
			}
		} else {
			holder.babyBirthday.setCompoundDrawables(null, null, null, null);
		}

		// The text is set even when usertype hides this view, so it is already filled if a later
		// bind shows it.
		holder.babyBirthday.setText(member.baby_desc);
	}

	/**
	 * Holds the row's child views, looked up once per inflated row and kept in the row's tag so
	 * recycled rows skip findViewById.
	 */
	private class ScoreViewHolder {
		ImageView authentication;
		ImageView face;
		EmojiTextView name = null;
		ImageView levelImage = null;
		TextView babyBirthday = null;
		ImageView userType = null;
		TextView fansCount = null;
		TextView rankNum = null;
		ImageView bangRank = null;
		ImageView notOnTheList = null;
		TextView bangScore = null;
		TextView totalScore = null;

		private ScoreViewHolder(View convertView) {
			authentication = (ImageView) convertView.findViewById(R.id.authentication_iv);
			face = (ImageView) convertView.findViewById(R.id.member_touXiang);
			name = (EmojiTextView) convertView.findViewById(R.id.title_tv);
			levelImage = (ImageView)convertView.findViewById(R.id.lvl_image);
			babyBirthday = (TextView)convertView.findViewById(R.id.baobaoBirthday_tv);
			userType = (ImageView) convertView.findViewById(R.id.usertype_iv);
			fansCount = (TextView)convertView.findViewById(R.id.fans_count_tv);
			rankNum = (TextView)convertView.findViewById(R.id.rank_num);
			bangRank = (ImageView) convertView.findViewById(R.id.list_item_bang_rank);
			notOnTheList = (ImageView) convertView.findViewById(R.id.list_item_bang_not_on_the_list);
			bangScore = (TextView)convertView.findViewById(R.id.bscores_tv);
			totalScore = (TextView)convertView.findViewById(R.id.tscores_tv);
		}
	};
}
