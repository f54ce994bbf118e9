/*
 * Wraps a response whose data field is left untyped. getData converts it on demand into the nested
 * ComposeData, ComposeItem, ComposeItemList and ComposeItemChildList structure.
 */
package com.lanravo.mallLib.MaMaHelp.domain;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.util.List;

public class Compose implements Serializable {
	public Object data;
	public String msg;
	public String ret;

	public ComposeData getData() {
		if (data == null) {
			return null;
		}
		Gson gson = new Gson();
		// data arrives as generic maps and lists, so it is written back to JSON and read again
		// with the target type. Any failure yields null, and each call builds a new object.
		String dataJson = gson.toJson(data);
		if(!TextUtils.isEmpty(dataJson)){
			try {
				return gson.fromJson(dataJson, new TypeToken<ComposeData>(){}.getType());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return null;
	}
	/**
	 * Stores the typed object directly; getData still round-trips it through JSON.
	 */
	public void setLimit(ComposeData data) {
		this.data = data;
	}

	public class ComposeData implements Serializable{
		public int count;
		public List<ComposeItem> list;
		public String data;
	}

	public class ComposeItem implements Serializable{
		public String type;
		public List<ComposeItemList> list;
	}

	public class ComposeItemList implements Serializable{
		public String total_price;
		public String discount_price;
		public String promote_tag;
		public String discount_tag;
		public int total_num;
		public List<ComposeItemChildList> list;
	}

	public class ComposeItemChildList implements Serializable{
		public String goods_thumb;
		public String goods_id;
		public String goods_number;
		public String p_id;
		public String cart_id;
	}
}
