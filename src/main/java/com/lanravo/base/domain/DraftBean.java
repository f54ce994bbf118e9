/*
 * Holds a locally saved post draft and converts it to and from a JSON string. toJson writes the
 * draft's own fields and the inherited ones (id, title, time, bid, tid, send state, record_id)
 * into one JSONObject. toBean reads them back into this same instance, where non-empty arguments
 * override the stored id, send_status, send_progress and topic_sign, and then caches the output of
 * toJson in draftJsonStr. Both methods catch JSON errors and print the stack trace, so a caller
 * always gets a string or the instance back, even from bad input.
 */
package com.lanravo.base.domain;

import com.lanravo.lib_topic.model.TopicPublishModelNew;
import com.lanravo.utils.ToolString;

import java.util.List;

import org.json.JSONObject;

public class DraftBean extends TopicPublishModelNew {
    private static final long serialVersionUID = 1L;
    //草稿中的变更状态
    public boolean isDraftChange = false;
    /**
     * These are the three draft kinds stored in type. New instances start as DARFT_TYPE_NEW_TOPIC,
     * but toBean overwrites type with whatever the JSON holds, and with an empty string when the
     * key is absent.
     */
    public static final String DARFT_TYPE_NEW_TOPIC = "draft_type_new_topic";
    public static final String DARFT_TYPE_REPLY_TOPIC = "draft_type_reply_topic";
    public static final String DARFT_TYPE_REPLY_COMMENT = "draft_type_reply_comment";
	public String type=DARFT_TYPE_NEW_TOPIC;

	public String content;
	public String image;

	/**
	 * Defaults to "0" only for new instances. After toBean, a draft saved without this key reads
	 * back as "", because optString returns an empty string for missing keys.
	 */
	public String isprivate = "0";


	/**标签*/
	public String tags_text;

	public String bangtype;
	public String bangtitle;

	/*分类话题属性*/
	public String topictype;
	public String topictitle;
	public String topicimg;
	public String reply_bar_title;

	public String reply_who_id;
	public String reply_who;
	public String reply_who_content;

	public String bbtype;
	public String bbbirthday;

	/*专家相关属性*/
	public String expert_name;
	/**
	 * The deprecated expert fields are still written by toJson and read by toBean, so older drafts
	 * keep their values.
	 */
	@Deprecated
	public String expert_uid;
	@Deprecated
	public String expert_face;
	@Deprecated
	public int is_invite_expert;
	@Deprecated
	public String coin;

	/*产品相关属性*/
	public String ptype;
	public String product_id;
	public String product_pic;
	public String product_name;
	public String product_price;


	/*宝宝相关属性*/
	public String bbid;
	public String zaojiao_task_id;

	/*活动、彩蛋相关属性*/
	public String eid;

	/** 举报类型 */
	public String report_type;

	/**
	 * The draft's pictures, written through TopicUploadPicInfo.toDraftJsonStr and read back from
	 * the "uploadPicInfos" key with TopicUploadPicInfo.parseJsonArray2.
	 */
	public List<TopicUploadPicInfo> uploadPicInfos;

	/**
	 * Every field goes into one flat object, and a null field is left out because JSONObject.put
	 * with a null value removes the key. If a put throws, the fields added before it are still
	 * returned.
	 */
	@Override
	public String toJson() {
		JSONObject josn = new JSONObject();
		try {
			josn.put("isDraftChange", isDraftChange);
			josn.put("id", id);
			josn.put("type", type);
			josn.put("content", content);
			josn.put("title", title);
			josn.put("image", image);
			josn.put("time", time);
			josn.put("isprivate", isprivate);
			josn.put("tags_text", tags_text);
			josn.put("bid", bid);
			josn.put("bangtype", bangtype);
			josn.put("bangtitle", bangtitle);
			josn.put("tid", tid);
			josn.put("topictype", topictype);
			josn.put("topictitle", topictitle);
			josn.put("topicimg", topicimg);
			josn.put("reply_bar_title", reply_bar_title);
			josn.put("reply_who_id", reply_who_id);
			josn.put("reply_who", reply_who);
			josn.put("reply_who_content", reply_who_content);
			josn.put("bbtype", bbtype);
			josn.put("bbbirthday", bbbirthday);
			josn.put("expert_name", expert_name);
			josn.put("expert_uid", expert_uid);
			josn.put("expert_face", expert_face);
			josn.put("is_invite_expert", is_invite_expert);
			josn.put("coin", coin);

			josn.put("ptype", ptype);
			josn.put("product_id", product_id);
			josn.put("product_pic", product_pic);
			josn.put("product_name", product_name);
			josn.put("product_price", product_price);

			josn.put("bbid", bbid);
			josn.put("zaojiao_task_id", zaojiao_task_id);

			josn.put("eid", eid);

			josn.put("report_type", report_type);

			josn.put("topic_sign", topic_sign);
			josn.put("send_status", send_status);
			josn.put("send_progress", send_progress);

			josn.put("record_id", record_id);

			josn.put("uploadPicInfos", TopicUploadPicInfo.toDraftJsonStr(uploadPicInfos));

		} catch (Exception e) {
			e.printStackTrace();
		}
		return josn.toString();
	}

	public DraftBean() {
	}

	@Override
	public DraftBean toBean(String json, String id1, String send_status1, String send_progress1, String topic_sign) {
		if (ToolString.isEmpty(json)) {
			return this;
		}
		try {
			JSONObject dataJson = new JSONObject(json);

			//草稿重新编辑后的变更状态
			isDraftChange = dataJson.optBoolean("isDraftChange");

			// Each of these four values prefers a non-empty argument over the stored one. For
			// example, toBean(json, "12", null, null, null) sets id to "12" whatever the JSON
			// says, but takes send_status, send_progress and topic_sign from the JSON.
			if (!ToolString.isEmpty(id1)) {
				this.id = id1;
			}else {
				this.id = dataJson.optString("id");
            }

			if (!ToolString.isEmpty(send_status1)) {
				this.send_status = send_status1;
			}else {
				this.send_status = dataJson.optString("send_status");
            }

			if (!ToolString.isEmpty(send_progress1)) {
				this.send_progress = send_progress1;
			}else {
				this.send_progress = dataJson.optString("send_progress");
			}

			if (!ToolString.isEmpty(topic_sign)) {
				this.topic_sign = topic_sign;
			}else {
				this.topic_sign = dataJson.optString("topic_sign");
            }

			type = dataJson.optString("type");
			content = dataJson.optString("content");
			title = dataJson.optString("title");
			image = dataJson.optString("image");
			time = dataJson.optString("time");
			isprivate = dataJson.optString("isprivate");
			/*标签*/
			tags_text = dataJson.optString("tags_text");

			bid = dataJson.optString("bid");
			bangtype = dataJson.optString("bangtype");
			bangtitle = dataJson.optString("bangtitle");
			tid = dataJson.optString("tid");

			/*分类话题属性*/
			topictype = dataJson.optString("topictype");
			topictitle = dataJson.optString("topictitle");
			topicimg = dataJson.optString("topicimg");
			reply_bar_title = dataJson.optString("reply_bar_title");
			reply_who_id = dataJson.optString("reply_who_id");
			reply_who = dataJson.optString("reply_who");
			reply_who_content = dataJson.optString("reply_who_content");

			bbtype = dataJson.optString("bbtype");
			bbbirthday = dataJson.optString("bbbirthday");

			/*专家相关属性*/
			expert_name = dataJson.optString("expert_name");
			expert_uid = dataJson.optString("expert_uid");
			expert_face = dataJson.optString("expert_face");
			// optInt yields 0 when the key is absent or not numeric.
			is_invite_expert = dataJson.optInt("is_invite_expert");
			coin = dataJson.optString("coin");

			/*产品相关属性*/
			ptype = dataJson.optString("ptype");
			product_id = dataJson.optString("product_id");
			product_pic = dataJson.optString("product_pic");
			product_name = dataJson.optString("product_name");
			product_price = dataJson.optString("product_price");

			bbid = dataJson.optString("bbid");
			zaojiao_task_id = dataJson.optString("zaojiao_task_id");

			/*活动彩蛋相关属性*/
			eid = dataJson.optString("eid");

			/** 举报类型 */
			report_type =dataJson.optString("report_type");

			record_id = dataJson.optString("record_id");

			//多图数组
			uploadPicInfos = TopicUploadPicInfo.parseJsonArray2(dataJson.optJSONArray("uploadPicInfos"));

			// Serialising again here makes draftJsonStr include the argument overrides applied
			// above, not the raw input text.
			draftJsonStr = toJson();

		} catch (Exception e) {
			e.printStackTrace();
		}
		return this;
	}
}
