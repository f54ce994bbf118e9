/*
 * Collects sharing parameters through chained build methods, each of which stores one value and
 * returns this, and exposes them through getters. buildShareContent and buildShareLink also fill
 * an earlier field when it is empty: the content becomes the title if no title is set, and the
 * link becomes the content if no content is set. Call order therefore matters, because a later
 * buildShareTitle or buildShareContent overwrites these fallbacks. isShareEmpty and
 * isShareChatEmpty let callers check whether either kind of share has content.
 */
package com.lanravo.mallLib.MaMaHelp.domain;

import android.graphics.Bitmap;

import com.lanravo.mallLib.MaMaHelp.base.domain.ShareContent;
import com.lanravo.mallLib.MaMaHelp.utils.Tools;

import java.io.Serializable;

public class ShareParamsItem implements Serializable {

	//判断分享来源哪个类型,来源分号统计展示内容需要 必填
	/**
	 * 分享来源
	 * 点赞 praise
	 * 回复 speak_reply  经验分享评论,精华评论需要
	 * 经验 experience
	 * 留言 speak_add  视频也需要,还有个string类型
	 */
	private String shareFrom;
	/**
	 * 第二字段  经验id,视频id,留言id,  非视频无需填写
	 */
	private String shareId;
	/**
	 * 第三字段	回复id 只有经验评论,精华评论,视频评论需要填写 非经验,评论,视频评论无需填写
	 */
	private String shareThumb;

	/**
	 * 使用新分享功能生成的一个分享
	 */
	private ShareContent shareChatItem;
	/**
	 *  分享的标题
	 */
	private String shareTitle;
	/**
	 *   分享的内容
	 */
	private String shareContent;
	/**
	 *  分享的连接
	 */
	private String shareLink;
	/**
	 * 当来源不同时分给的值，当来源为 点赞,回复时填 tip 来源为经验时填 knowledge  来源为留言时  speak
	 */
	private String shareType;
	/**
	 * 分享的 图片
	 */
	private Bitmap mLogoBm;

	public ShareParamsItem buildShareChatItem(ShareContent shareContent) {
		this.shareChatItem = shareContent;
		return this;
	}

	public ShareParamsItem buildLogoBm(Bitmap logoBm) {
		this.mLogoBm = logoBm;
		return this;
	}


	public ShareParamsItem buildShareTitle(String shareTitle) {
		this.shareTitle = shareTitle;
		return this;
	}

	public ShareParamsItem buildShareContent(String shareContent) {
		// Example: with no title set, buildShareContent("abc") sets both title and content to abc;
		// if buildShareTitle("t") ran first, the title stays t.
		this.shareTitle = Tools.isEmpty(this.shareTitle) ? shareContent : this.shareTitle;
		this.shareContent = shareContent;
		return this;
	}

	public ShareParamsItem buildShareLink(String shareLink) {
		// Calling only buildShareLink("u") sets the content to u but leaves the title empty,
		// because the title fallback happens only in buildShareContent.
		this.shareContent = Tools.isEmpty(this.shareContent) ? shareLink : this.shareContent;
		this.shareLink = shareLink;
		return this;
	}

	public ShareParamsItem buildShareThumb(String shareThumb) {
		this.shareThumb = shareThumb;
		return this;
	}

	public ShareParamsItem buildShareType(String shareType) {
		this.shareType = shareType;
		return this;
	}

	public ShareParamsItem buildShareFrom(String shareFrom) {
		this.shareFrom = shareFrom;
		return this;
	}

	public ShareParamsItem buildShareId(String shareId) {
		this.shareId = shareId;
		return this;
	}



	public String getShareId() {
		return shareId;
	}

	public ShareContent getShareChatItem() {
		return shareChatItem;
	}


	public String getShareFrom() {
		return shareFrom;
	}

	public String getShareType() {
		return shareType;
	}

	public String getShareLink() {
		return shareLink;
	}

	public String getShareTitle() {
		return shareTitle;
	}

	public Bitmap getmLogoBm() {
		return mLogoBm;
	}

	public String getShareContent() {
		return shareContent;
	}

	public String getShareThumb() {
		return shareThumb;
	}

	/**
	 * True only when both title and link are empty; a share that has just a link is not empty.
	 */
	public boolean isShareEmpty() {
		return Tools.isEmpty(shareTitle) && Tools.isEmpty(shareLink);
	}
	
	public boolean isShareChatEmpty() {
		return shareChatItem == null || shareChatItem.isEmpty();
	}
}
