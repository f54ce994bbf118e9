/*
 * Parses a single patient experience response into a PatienExpModel: first the envelope (ret, msg,
 * timestamp, data), then the experience_info object inside data.
 */
package com.prirerix.home.entity;

import org.json.JSONObject;

public class PatientExpParser {
    private PatienExpModel pe;

    public PatientExpParser() {
    }

    public PatienExpModel getExp(String json) {
        String ret = null;// 返回值
        String data = null;// 返回的json数据

        try {
            JSONObject jsonObject = new JSONObject(json);
            // A failure stops reading at that key but keeps ret if it was already read, so ret "0"
            // with no data still yields a fresh empty model below.
            ret = jsonObject.getString("ret");
            jsonObject.getString("msg");
            jsonObject.getString("timestamp");
            data = jsonObject.getString("data");
        } catch (Exception e) {
            e.printStackTrace();
        }

        // When ret is not "0", pe is not replaced, so the method returns what the previous call
        // produced, or null on first use.
        if (ret != null && ret.equals("0")) {
            System.out.println("@@@@@@@@@@Data=" + data);
            String exp;
            // Created before the inner parse, so a parse failure still returns a model with all
            // fields null.
            pe = new PatienExpModel();
            try {
                JSONObject jsonObject = new JSONObject(data);
                exp = jsonObject.getString("experience_info");

                System.out.println("@@@@@@@@@@exp=" + exp);

                    JSONObject expJson = new JSONObject(exp);
                    pe.setId(expJson.optString("id"));
                    pe.setUid(expJson.optString("uid"));
                    pe.setMch_id(expJson.optString("mch_id"));
                    pe.setContent(expJson.optString("content"));
                    pe.setGood_star_num(expJson.optString("good_star_num"));
                    pe.setPraise_num(expJson.optString("praise_num"));
                    pe.setDateline(expJson.optString("dateline"));
            } catch (Exception e) {
                e.printStackTrace();
            }
            return pe;
        } else {
            return pe;
        }
    }
}
