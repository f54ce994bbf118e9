/*
 * Holds one ranked entry parsed from a JSON object and exposes it to the list adapter through
 * IAssistedFoodTopListBean. paseJsonData reads each field with opt* calls, so a missing key
 * becomes "" or 0 instead of throwing. The nested user_info object is parsed by UserInfoBean and
 * is null when it is absent, and then the three user getters return null.
 */
package com.prirerix.home.main.assistedfood;

import org.json.JSONObject;

public class AssistedFoodTopItemBean implements IAssistedFoodTopListBean{
    public String picture;
    public String title;
    public int popularity;
    public int tid;
    public UserInfoBean user_info;

    /**
     * Returns null for a null object, so callers get null instead of an empty item.
     */
    public static AssistedFoodTopItemBean paseJsonData(JSONObject jsonObject) {
        if (jsonObject == null) {
            return null;
        }
        AssistedFoodTopItemBean item = new AssistedFoodTopItemBean();
        item.picture = jsonObject.optString("picture");
        item.title = jsonObject.optString("title");
        item.popularity = jsonObject.optInt("popularity");
        item.tid = jsonObject.optInt("tid");
        item.user_info = UserInfoBean.paseJsonData(jsonObject.optJSONObject("user_info"));
        return item;
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public String getPic() {
        return picture;
    }

    @Override
    public int getPopularity() {
        return popularity;
    }

    @Override
    public String getId() {
        // Turns the int id into text, so an entry with no "tid" key yields "0".
        return ""+ tid;
    }

    @Override
    public String getUId() {
        // The uid is an int, so a user object with no "uid" key gives "0" here and not null.
        if(user_info!=null){
            return ""+user_info.uid;
        }
        return null;
    }

    @Override
    public String getFace() {
        if(user_info!=null){
            return ""+user_info.face;
        }
        return null;
    }

    @Override
    public String getUname() {
        if(user_info!=null){
            return ""+user_info.nick_name;
        }
        return null;
    }

    /**
     * Author fields of an entry. An instance exists only when the response carries a "user_info"
     * object.
     */
    public static class UserInfoBean {
        public int uid;
        public String face;
        public String nick_name;

        public static UserInfoBean paseJsonData(JSONObject jsonObject){
            if(jsonObject==null){
                return null;
            }
            UserInfoBean t = new UserInfoBean() ;
            t.uid = jsonObject.optInt("uid");
            t.face = jsonObject.optString("face");
            t.nick_name = jsonObject.optString("nick_name");
            return t;
        }
    }
}
