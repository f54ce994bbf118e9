/*
 * Favourite-topic list data with a typed parser for the wrapped JSON response.
 */
package com.lanravo.MaMaHelp.model;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lanravo.base.jsons.LmbRequestResult;

import java.lang.reflect.Type;
import java.util.List;

public class MineCollectionInvitation {

	public String is_hide_fav;
	public String text;
	public List<MineCollectionInvitationList> list;
	public String to_uid_check;

	/**
	 * Unlike AllBangItem.parseBangData there is no empty check: Gson returns null for null or
	 * empty text, and malformed JSON throws an unchecked exception.
	 */
	public static LmbRequestResult<MineCollectionInvitation> pareseFavTopicList(String result) {
		Type type = new TypeToken<LmbRequestResult<MineCollectionInvitation>>() {
		}.getType();
		return new Gson().fromJson(result, type);
	}
}
