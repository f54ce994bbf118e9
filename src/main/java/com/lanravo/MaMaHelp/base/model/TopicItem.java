/*
 * Models a topic in a list: ids, title, board, type, pictures, timing, likes, the author, comment
 * count, text, long-picture data, vote data and the solved flag. The inner TypeImg holds flags
 * that getTipIcon turns into an ordered list of drawable resource ids.
 */
package com.lanravo.MaMaHelp.base.model;

import com.ralbero.activity.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class TopicItem implements Serializable{

	private static final long serialVersionUID = 5310770472181743276L;
	
	public String id;
	public String title;
	public String bid;
	public String bname;
	public String typeid;
	public TopicDetailAttrInfoItem attr_info;
	public String picture;
	public String thumb;
	public int width;
	public int height;
	public String dateline;
	public String dateline_desc;
	public String solove_time;
	public int like_num;
	public int is_like;
	public TopicDetailUserInfoItem user_info;
	public String comments;
	public String content;
	public TypeImg type_img;
	
	public int long_picture_width;                    //长图宽度,
	public int long_picture_height;                   //长图高度,
	public String long_picture;                       //长图地址",
	public int is_long_pic ;                          //1为长图
	
	public VoteDataInfo voting_info;
	public int is_solve ;//是否解决
	
	/**
	 * An inner, non-static class, so each instance keeps a reference to its enclosing TopicItem,
	 * which is serialized along with it.
	 */
	public class TypeImg implements Serializable{

		public int choice;
		public int recom;
		public int best;
		public int help;
		public int taobao;
		public int activity;
		public int vote_show; 

		//按固定顺序收集帖子标记图标
		public List<Integer> getTipIcon() {
			// A flag adds its icon only when it equals exactly 1; any other value adds nothing.
			// The order is fixed as choice, recom, best, activity, taobao, vote_show, help, so
			// choice=1 with help=1 gives the essence icon and then the recour icon. All zeros
			// return an empty list, never null.
			List<Integer> iconList = new ArrayList<Integer>();
			//加精
			if (choice == 1) {
				iconList.add(R.drawable.icon_essence);
			}
			//推荐
			if (recom == 1) {
				iconList.add(R.drawable.icon_recommend);
			} 
			if (best == 1) {
				iconList.add(R.drawable.icon_excellent_lmb);
			}
			//活动
			if (activity == 1) {
				iconList.add(R.drawable.icon_activity_lmb);
			}
			if (taobao == 1) {
				iconList.add(R.drawable.icon_wash_lmb);
			}
			//投票
			if (vote_show == 1) {
				iconList.add(R.drawable.icon_toupiao);
			}
			//求助
			if (help == 1) {
				iconList.add(R.drawable.icon_recour_lmb);
			}
			return iconList;
		}
	}
	
}
