/*
 * Gson and Serializable data holder for one goods comment with its author details and pictures.
 * The reply arrives as an untyped Object, and getReply converts it on demand by serializing it
 * back to JSON and parsing that as GoodsDetailCommentReply.
 */
package com.lanravo.mallLib.MaMaHelp.domain;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.util.ArrayList;

public class GoodsDetailComment implements Serializable {
	private static final long serialVersionUID = 1L;
	public String comment_id;
	public String comment_rank;
	public String add_time;
	public String content;
	public ArrayList<GoodsDetailComentPicture> picture;
	public String uid;
	public String nickname;
	public String face;
	public String lvicon;
	public String lv;
	public String bbtype;
	public String bbbirthday;
	public String [] doyen;
	/**
	 * Kept as Object so whatever JSON shape arrives still deserializes; read it through getReply.
	 */
	private Object reply;

	public GoodsDetailCommentReply getReply(){
		Gson gson = new Gson();
		String str = null;
		if(reply!=null){
			str = gson.toJson(reply);
		}
		if(!TextUtils.isEmpty(str)){
			GoodsDetailCommentReply bean = null;
			try {
				bean = gson.fromJson(str, 
						new TypeToken<GoodsDetailCommentReply>() {}.getType());
			} catch (Exception e) {
				e.printStackTrace();
			}
			return bean;
		}
		return null;
	}
	public class GoodsDetailComentPicture implements Serializable{
		private static final long serialVersionUID = 1L;
		public String thumb_url;
		public String img_url;
	}
}
