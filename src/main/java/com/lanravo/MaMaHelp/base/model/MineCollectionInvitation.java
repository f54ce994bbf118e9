/*
 * Models a saved-items response: a hint text, a hide flag, a check value, a total count and a list
 * of entries. There are two parse paths. pareseFavTopicList maps a whole response string into an
 * LmbRequestResult wrapper with Gson, while parseJsonData reads an org.json object by hand.
 */
package com.lanravo.MaMaHelp.base.model;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lanravo.base.jsons.LmbRequestResult;

import java.lang.reflect.Type;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/***
 * 收藏
 *
 */
public class MineCollectionInvitation {
    public String text;//什么也没有，做鸭嘴兽哦～ 快去发现里找～
    public String is_hide_fav;//0、1 ; 1代表不显示列表
    public String to_uid_check;
    public String total_fav_num;
    public List<MineCollectionInvitationList> list;

    /**
     * The anonymous TypeToken subclass keeps the full generic type, so Gson maps the wrapped data
     * into this class. Malformed text makes Gson throw JsonSyntaxException, which is not caught
     * here.
     */
    public static LmbRequestResult<MineCollectionInvitation> pareseFavTopicList(String jsonStr) {
        Type type = new TypeToken<LmbRequestResult<MineCollectionInvitation>>() {
        }.getType();
        Gson gson = new Gson();
        LmbRequestResult<MineCollectionInvitation> collectionRequestResult = gson.fromJson(jsonStr, type);
        return collectionRequestResult;
    }

    /**
     * Returns null for null input; all fields except list are read with optString.
     */
    public static MineCollectionInvitation parseJsonData(JSONObject contentObject) {
        if (contentObject == null)
            return null;
        MineCollectionInvitation invitation=new MineCollectionInvitation();
        invitation.text=contentObject.optString("text");
        invitation.is_hide_fav=contentObject.optString("is_hide_fav");
        invitation.to_uid_check=contentObject.optString("to_uid_check");
        invitation.total_fav_num=contentObject.optString("total_fav_num");
        JSONArray listArray=contentObject.optJSONArray("list");
        invitation.list= MineCollectionInvitationList.parseJsonArray(listArray);
        return invitation;
    }



}
