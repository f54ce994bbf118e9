/*
 * Holds three strings, all null until set: a location, a profile image URL and a screen name, each
 * with a setter and a getter.
 */
package com.lanravo.MaMaHelp;

public class SinaWeiBoData {
	String location = null;
	String profile_image_url = null;
	String screen_name = null;

	public void set_location(String loa) {
		location = loa;
	}

	public void set_profile_image_url(String image) {
		profile_image_url = image;
	}

	public void setName(String name) {
		screen_name = name;
	}

	public String get_location() {
		return location;
	}

	public String get_profile_image_url() {
		return profile_image_url;
	}

	public String get_Name() {
		return screen_name;
	}
}
