/*
 * Holds one user entry of a share list and parses it from JSON. parseData fills each field with
 * opt getters, so missing keys become empty strings or 0 instead of throwing. parseList applies
 * parseData to each element of an array.
 */
package com.lanravo.lib_share.bean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShareListItemBean {
    public String uid;
    public String face;
    public String scores;
    public String lv;
    public String lvicon;
    public int bbtype;
    public String nickname;
    public String bbbirthday;
    public String user_bbtype_describe;

    /**
     * Empty by default; ShareListBean.addAllInOne gives a header name only to the first item of
     * each section.
     */
    public String groupName = "";
    
    public static ShareListItemBean parseData(JSONObject object) throws JSONException {
        if (object == null) return null;
        ShareListItemBean shareListItem=new ShareListItemBean();
        shareListItem.uid=object.optString("uid");
        shareListItem.face=object.optString("face");
        shareListItem.scores=object.optString("scores");
        shareListItem.lv=object.optString("lv");
        shareListItem.lvicon=object.optString("lvicon");
        shareListItem.bbtype=object.optInt("bbtype");
        shareListItem.nickname=object.optString("nickname");
        shareListItem.bbbirthday=object.optString("bbbirthday");
        shareListItem.user_bbtype_describe=object.optString("user_bbtype_describe");
        return shareListItem;
    }
    
    public static List<ShareListItemBean> parseList(JSONArray array) throws JSONException{
        List<ShareListItemBean> list = new ArrayList<ShareListItemBean>();
        // A null or empty array yields an empty list, never null.
        if (array != null && array.length() > 0){
            for (int i = 0; i < array.length(); i++){
                // getJSONObject throws JSONException if an element is not an object, so one bad
                // element fails the whole list and parasData then returns null.
                ShareListItemBean itemInfo = parseData(array.getJSONObject(i));
                if( itemInfo != null ){
                    list.add(itemInfo);
                }
            }
        }
        return list;
    }
}
