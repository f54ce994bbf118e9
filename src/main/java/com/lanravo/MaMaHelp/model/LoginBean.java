/*
 * Builds a LoginBean from a JSON object with org.json. Strings and ints are copied field by field,
 * the nested skin object goes through SkinBean.paseJsonData, and the other_domain_login array is
 * copied into a list of strings. Absent string keys become empty strings and absent int keys
 * become 0.
 */
package com.lanravo.MaMaHelp.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class LoginBean implements Serializable {

    public String nickname;
    public String username;
    public String uid;
    public String face;
    public int lv;
    public String signature;
    public String bbtype;
    public String bbbirthday;
    public String province;
    public String city;
    public String district;
    public String isphoto;
    public String regtime;
    public String lastip;
    public String bindphone;
    public String isreg;
    public SkinBean skin;
    public int hind_dynamic;
    public int show_index_dynamic;
    public List<String> other_domain_login;

    /**
     * Returns null only for a null input; otherwise every field is assigned, even when the JSON
     * lacks its key.
     */
    public static LoginBean paseJsonData(JSONObject json) {
        if (json == null) {
            return null;
        }

        LoginBean model = new LoginBean();
        model.nickname = json.optString("nickname");
        model.username = json.optString("username");
        model.uid = json.optString("uid");
        model.face = json.optString("face");
        model.lv = json.optInt("lv");
        model.signature = json.optString("signature");
        model.bbtype = json.optString("bbtype");
        model.bbbirthday = json.optString("bbbirthday");
        model.province = json.optString("province");
        model.city = json.optString("city");
        model.district = json.optString("district");
        model.isphoto = json.optString("isphoto");
        model.regtime =json.optString("regtime");
        model.lastip =json.optString("lastip");
        model.bindphone = json.optString("bindphone");
        model.isreg =json.optString("isreg");


        // skin is null when the key is absent or is not an object.
        model.skin = SkinBean.paseJsonData(json.optJSONObject("skin"));
        model.hind_dynamic = json.optInt("hind_dynamic");
        model.show_index_dynamic = json.optInt("show_index_dynamic");

        // Unlike skin, this list is always created, so it is empty rather than null when the array
        // is missing.
        model.other_domain_login = new ArrayList<>();
        JSONArray otherArr = json.optJSONArray("other_domain_login");
        if (otherArr != null) {
            for (int i = 0; i < otherArr.length(); i++) {
                model.other_domain_login.add(otherArr.optString(i));
            }
        }

        return model;
    }

    /**
     * Skin settings nested in the login JSON. They are parsed separately, so a missing skin object
     * leaves LoginBean.skin null.
     */
    public static class SkinBean {

        public String pg;
        public String skinid;
        public String skinname;

        public static SkinBean paseJsonData(JSONObject json) {
            if (json == null) {
                return null;
            }

            SkinBean model = new SkinBean();

            // The JSON key is package, a reserved word in Java, so its value is stored in pg.
            model.pg = json.optString("package");
            model.skinid = json.optString("skinid");
            model.skinname = json.optString("skinname");
            return model;
        }
    }
}
