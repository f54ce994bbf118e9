/*
 * Carries the data for one share action: type, id, title, description, picture path, source and
 * the size and floor numbers. The build* setters each assign one field and return this same
 * object, so a caller can fill it in a single chained expression. isEmpty judges the whole share
 * by id alone.
 */
package com.lanravo.mallLib.MaMaHelp.base.domain;

import com.lanravo.base.BaseTools;

import java.io.Serializable;

public class ShareContent implements Serializable {
	public String type;
	public String id;
	public String title;
	public String desc;
	public String pic;
	public String from;
	/** 分享来源 */
	public String shareSource;
	/** 扩展参数 */
	public String extendId;

	public int width;
	public int height;
	public int floor;// 楼层

	/**
	 * Each builder changes this instance in place, so every holder of the same ShareContent sees
	 * the change.
	 */
	public ShareContent buildeType(String type) {
		this.type = type;
		return this;
	}

	public ShareContent buildeId(String id) {
		this.id = id;
		return this;
	}

	public ShareContent buildeTitle(String title) {
		this.title = title;
		return this;
	}

	public ShareContent buildeDesc(String desc) {
		this.desc = desc;
		return this;
	}

	public ShareContent buildePicPath(String pic) {
		this.pic = pic;
		return this;
	}

	public ShareContent buildeFrom(String from) {
		this.from = from;
		return this;
	}

	public ShareContent buildeWidth(int width) {
		this.width = width;
		return this;
	}

	public ShareContent buildeHeight(int height) {
		this.height = height;
		return this;
	}

	public ShareContent buildeFloor(int floor) {
		this.floor = floor;
		return this;
	}

	/**
	 * True whenever id is empty by BaseTools.isEmpty, even if title, picture or description are
	 * set.
	 */
	public boolean isEmpty() {
		return BaseTools.isEmpty(id);
	}

	public String getType() {
		return type;
	}

	public String getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public String getDesc() {
		return desc;
	}

	public String getPic() {
		return pic;
	}

	public String getFrom() {
		return from;
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}

	public int getFloor() {
		return floor;
	}
}
