package com.lanravo.MaMaHelp.model;

import java.io.Serializable;

/**
 * Serializable record of one reply in a topic detail: author data, text and picture fields, an
 * attached attr_info object and a quoted reply. Most values are plain public fields filled by
 * binding. The one method, isQuoteContentEmpty, reports whether the quote carries an id or
 * content.
 */
public class TopicDetailCommentsItem implements Serializable {
    public String authtype;
    public String auth_icon;
    public TopicDetailAttrInfoItem attr_info;
    public int auth_type;
    public String bbgender;
    public String birth_desc;
    public String daren;
    public String dateline_desc;
    public String deltype;
    public int floornum;
    public String isbest;
    public String qdelmsg;
    public String qdeltype;
    public String qvisible;
    public int visible;

	/**
	 * Public here, unlike the private serialVersionUID in the other models; the fixed value keeps
	 * serialized forms compatible.
	 */
	public static final long serialVersionUID = -1218170131845147803L;
	public String uid;
	public String nickname;
	public String picture;
	public String dateline;
	public String typeid;
	public String likenum;
	public String cid;
	public String content;
	public TopicDetailRepliedItem quote;
	public int bbtype;
	public String city;
	public String bbbirthday;
	public String copyContent;// 留着复制的
	public String id; // 楼中楼id 1
	public String lv;
	public String lvicon;
	public String face;
	public String delmsg;
	public int width;
	public int height;
	public int is_can_accept;//0不显示 1显示
	public int long_picture_height;
	public String long_picture;
	public int long_picture_width;
	public int is_long_pic;
	public int is_like;//0 没点 1点了

    public int tid;
    public String thumb; // 回复图片小图
    public String product_id;
    public String product_url;
    public String product_price;
    public String product_content;
    public String floorimage;
    public String topicType;

    public boolean isAnswerTag;// 回复中是否有答案
    public boolean isOtherAnsShow;

	/**
	 * Returns true when quote is null, or when both quote.id and quote.content are null. Example:
	 * a quote with id null and content "hi" gives false, because only one of the two fields needs
	 * to be non-null.
	 */
	public boolean isQuoteContentEmpty() {
		return !(quote != null && (!(quote.id == null) || !(quote.content == null)));
	}



}
