/*
 * Banner record that parseData fills field by field from a flat JSON object, with getters that
 * truncate title and msg for display.
 */
package com.lanravo.MaMaHelp.model;

import android.text.TextUtils;

import com.lanravo.mallLib.MaMaHelp.utils.StringUtils;

import org.json.JSONObject;

public class GroupADBean {
	// 编号
	public String gid;
	// 栏目id
	public String id;
	// 图片
	public String icon;
	// 标题 显示的时候截取前24个字符
	public String title;
	// 内容 显示的时候截取前43个字符
	public String msg;
	// 开始时间供服务器使用
	public String stime;
	// 结束时间
	public String etime;
	// 添加时间
	public String dateline;
	// 更新时间
	public String lstime;
	// 删除时间
	public String deltime;
	// 链接类型，1:链接到app，2:链接到网页
	public String typeid;
	// 链接类型跳转哪个页面。为1时，3展示内容，4br+展示内容。为2时，3链接地址，4br+“0”
	public String typevalue;
	// 展示次数
	public String showtimes;
	// 点击次数
	public String clicktimes;

	/**
	 * Returns at most 24 chars, so a 30-char title gives chars 0 to 23; null or empty is returned
	 * unchanged, unlike FindTabItem, which substitutes a default.
	 */
	public String getTitle() {
		if (!TextUtils.isEmpty(title)) {
			return title.length() > 24 ? title.substring(0, 24)
					: title;
		}
		return title;
	}

	/**
	 * Same as getTitle with a 43-char cap.
	 */
	public String getMsg() {
		if (!TextUtils.isEmpty(msg)) {
			return msg.length() > 43 ? msg.substring(0, 43) : msg;
		}
		return msg;
	}

	/**
	 * Returns null for empty input or text that is not a JSON object; otherwise every field is
	 * set, and keys absent from the JSON get optString's default rather than null.
	 */
	public static GroupADBean parseData(String string) {
		GroupADBean adBean = null;
		if (StringUtils.isEmpty(string)) {
			return adBean;
		}
		adBean = new GroupADBean();
		try {
			// Only this constructor can throw here, since optString does not, so a failure happens
			// before any field is set.
			JSONObject jsonObject = new JSONObject(string);
			adBean.icon = jsonObject.optString("icon");
			adBean.id = jsonObject.optString("id");
			adBean.gid = jsonObject.optString("gid");
			adBean.title = jsonObject.optString("title");
			adBean.msg = jsonObject.optString("msg");
			adBean.stime = jsonObject.optString("stime");
			adBean.etime = jsonObject.optString("etime");
			adBean.dateline = jsonObject.optString("dateline");
			adBean.lstime = jsonObject.optString("lstime");
			adBean.deltime = jsonObject.optString("deltime");
			adBean.typeid = jsonObject.optString("typeid");
			adBean.typevalue = jsonObject.optString("typevalue");
			adBean.showtimes = jsonObject.optString("showtimes");
			adBean.clicktimes = jsonObject.optString("clicktimes");

		} catch (Exception e) {
			e.printStackTrace();
			// Nulling after a failure gives callers the same null as for empty input rather than
			// an empty bean.
			adBean = null;
		}

		return adBean;
	}
}
