package com.lanravo.base.domain;

import java.io.Serializable;
import java.util.List;

/**
 * Java serialization also writes uploadPicInfos, so that list and its elements must be
 * serializable.
 */
public class SendTopicMode implements Serializable {
	private static final long serialVersionUID = 1L;

	public String id;// 帖子ID

	public String bid; // 版块ID
	public String bbid;	//宝宝id
	public String bbbirthday;	//宝宝出生日期
	public String bbtype;   //宝宝类别

	public String type;// 是否为图片，1=图片，0=文字
	public String shareid;

	public String title;// 帖子标题(非必填项)
	public String content;// 帖子的内容

	public String picurl; // 话题缩略图地址

	public String picture; // 帖子图片地址

	public String width;// 图片宽
	public String height;// 图片高

	public String coin; // 是否要求帖子为私密帖子
	public int isInviteExpert;	//是否邀请专家权限
	public String ptype; // 0节省流量，1，高清图 (普通帖发表默认为0，晒图默认为1)
	public String price;
	public String active_id;//（晒图 子版块Id）用于晒图页“签到”帖使用
	public String picture_json; // 带描述的图片数组(if type==1)图片地址已传到图片转存使用

	public String product_id;
	public String product_url; // 跳转链接
	public String product_pic;
	public String product_name;
	public String product_price; // 跳线价格

	public String expert_uid;

	/**
	 * Flags here are "1"/"0" strings, except isInviteExpert, which is an int.
	 */
	public String visibletype; // 0--公开 
	public String source_from; // UXIN
	public String report_type; // 爆料类型

	public String send_status;

	public String record_id;	// 爆料发送立即闪现用 速记后的序号
	public String topic_sign;//帖子标签
	public String vip_rights_id;//生日卡id
	/**
	 * These start at -1 so an unset value is told apart from a real 0.
	 */
	public int gestationalWeeks = -1; // 孕周
	public int ageYear = -1; // 年
	public int ageMonth = -1; // 月

	/**
	 * 图片数量在编辑状态的改变
	 * is_private
	 * picture_json
	 * type
	 * title
	 */
	public String is_private;// 是否是私密帖 1 是私密，0 不是
	
	public String is_myself;//'1 只有自己能看见，0不是只有自己能看见

	
	public String zaojiao_task_id;//早教任务id
	
	public String new_tags;//帖子标签集合
	
	/**
	 * 左图右文的link和picture_json
	 * 
	 */
	public List<TopicUploadPicInfo> uploadPicInfos;
	

	public String eid;//agora ：0 or 活动id

}
