/*
 * Holds one born type entry, an int id and a name, which default to 0 and an empty string when
 * their keys are missing.
 */
package com.prirerix.home.nursing;

import java.io.Serializable;

import org.json.JSONObject;

public class NursingItemBornType implements Serializable {

	public int id;

	public String name;

	public void paseJsonData(JSONObject json) {
		if (json == null) {
			return;
		}
		id = json.optInt("id");
		name = json.optString("name");
	}
}
