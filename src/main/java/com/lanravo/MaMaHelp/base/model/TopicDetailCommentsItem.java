/*
 * Models one reply in a topic's detail view: author, baby and level data, text, pictures including
 * a long picture, deletion info, the quoted reply, attribute and vote data, and product fields.
 * isQuoteContentEmpty is the only logic and tells callers whether there is a quote to show.
 */
package com.lanravo.MaMaHelp.base.model;

import java.io.Serializable;

/** 
 * 帖子详情回复
 */
public class TopicDetailCommentsItem implements Serializable{

	public static final long serialVersionUID = -1218170131845147803L;
	public int tid;
	public int bbtype;
	public String bbbirthday;
	public String bbgender;
	public String deltype;
	public String delmsg;
	public String qdeltype;
	public String qdelmsg;
	public String qvisible;
	public String id;
	public String thumb;
	public String picture;
	public int width;
	public int height;
	public String uid;
	public String nickname;
	public String face;
	public String copyContent;
	public String content;
	
	public int long_picture_width;//:长图宽度,
	public int long_picture_height;//:长图高度,
	public String long_picture;//："长图地址",
	public int is_long_pic;//：1为长图
	
	
	public int floornum;
	public String cid;
	public TopicDetailRepliedItem quote;
	public TopicDetailAttrInfoItem attr_info;
	public String dateline;
	public String dateline_desc;
	public String typeid;
	public String isbest;
	public String auth_icon;
	public String lv;
	public String lvicon;
	public String city;
	public String floorimage;
	
	/**
	 * These two booleans are false on a new instance until a caller sets them.
	 */
	public boolean isAnswerTag;//专家回复标记
	public boolean isOtherAnsShow;//是否展开
	public int is_like;
	public int visible;
	public String likenum;
	public String daren;
	public String topicType;
	public int is_bbaby;
	public String birth_desc;
	/**
	 * Holds 1 when the reply can be accepted and 2 when it cannot.
	 */
	public int is_can_accept;//1可以采纳，2不能采纳
	public VoteDataInfo voting_info;
	public int auth_type;
	public String authtype;
	public String product_id;
	public String product_url;
	public String product_price;
	public String product_content;
	
	/**
	 * 点评是否为空
	 * @return true 内容为空 false 不为空
	 */
	public boolean isQuoteContentEmpty(){
		// A quote counts as empty when it is missing or when both its id and content are null; a
		// quote with only one of them, or with empty strings, is treated as present.
		if(quote == null){
			return true;
		}
		if(quote.id == null && quote.content == null){
			return true;
		}
		return false;
	}
}
