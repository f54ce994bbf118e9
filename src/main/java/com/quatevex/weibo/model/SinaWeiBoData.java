/*
 * Holds a user's location, profile image URL and screen name; the image URL is static, so every
 * instance shares one value.
 */
package com.quatevex.weibo.model;

public class SinaWeiBoData {
	String location = null;
	public static String profile_image_url = null;
	String screen_name = null;

	public void set_location(String str) {
		this.location = str;
	}

	public void set_profile_image_url(String str) {
		this.profile_image_url = str;
	}
	public void setName(String str){
		this.screen_name=str;
	}
	public String get_location() {
		return this.location;
	}

	public String get_profile_image_url() {
		return this.profile_image_url;
	}
	public String get_Name(){
		return this.screen_name;
	}
}
