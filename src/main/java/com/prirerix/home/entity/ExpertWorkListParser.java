/*
 * Turns an expert work-schedule JSON string into ExpertWorkListModel objects, each with a morning
 * and an afternoon ExpertWorkListDayModel covering seven days. The constructor derives a
 * text-length threshold from the screen width once, and getExpertWork then uses it to flag each
 * specialty text as long or not. getShareInfo separately extracts share details from an
 * already-parsed response.
 */
package com.prirerix.home.entity;

import android.app.Activity;
import android.util.DisplayMetrics;

import com.lanravo.base.LocalDisplay;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ExpertWorkListParser {
    private ArrayList<ExpertWorkListModel> mList;
    private Activity act;
    private int mScreenWidth;
    /**
     * Character threshold for specialty text. It stays 0 if the constructor's measurement throws,
     * and then every specialty counts as long.
     */
    private float columnCount;

    public ExpertWorkListParser(Activity act) {
        this.act = act;
        try {
            float one = LocalDisplay.dp2px(14);
            mScreenWidth = getw();
            // Usable width divided by 14dp, times 3: if dp2px(14) gives 42 and getw() gives 759,
            // the threshold is 759 / 42 * 3 ≈ 54.2.
            columnCount = mScreenWidth / one * 3;
        } catch (Exception e) {
        }

    }

    /**
     * Replaces mList with a fresh list on every call, so the result is never null. Any exception,
     * such as a missing day key, ends parsing early, and the list then holds only the entries
     * finished before it.
     */
    public ArrayList<ExpertWorkListModel> getExpertWork(String expertWorkInfo) {
        mList = new ArrayList<ExpertWorkListModel>();
        try {
            JSONObject jsonObject = new JSONObject(expertWorkInfo);
            String data = jsonObject.getString("list");
            JSONArray jsonArray = new JSONArray(data);
            for (int i = 0; i < jsonArray.length(); i++) {
                ExpertWorkListModel expertWorkListModel = new ExpertWorkListModel();
                JSONObject obj = jsonArray.getJSONObject(i);
                expertWorkListModel.setName(obj.optString("name"));
                expertWorkListModel.setJob_title(obj.optString("job_title"));
                expertWorkListModel.setThumb(obj.optString("thumb"));
                expertWorkListModel.setThumb_width(obj.optString("thumb_width"));
                expertWorkListModel.setThumb_height(obj.optString("thumb_height"));
                expertWorkListModel.setSpecialty(obj.optString("specialty"));
                // With a threshold of 54.2, a 55-character specialty is flagged long and a
                // 54-character one is not.
                if (expertWorkListModel.getSpecialty().length() >= columnCount) {
                    expertWorkListModel.setLongText(true);
                } else {
                    expertWorkListModel.setLongText(false);
                }
                expertWorkListModel.setTips(obj.optString("tips"));
                String am = obj.optString("am");
                String pm = obj.optString("pm");
                JSONObject amJson = new JSONObject(am);
                //上午
                ExpertWorkListDayModel amModel = new ExpertWorkListDayModel();
                // The am and pm objects must have string keys "1" to "7", mapped to Monday through
                // Sunday. getString throws on a missing key, which stops the whole list.
                amModel.setMonday(amJson.getString("1"));
                amModel.setTuesday(amJson.getString("2"));
                amModel.setWednesday(amJson.getString("3"));
                amModel.setThursday(amJson.getString("4"));
                amModel.setFriday(amJson.getString("5"));
                amModel.setSaturday(amJson.getString("6"));
                amModel.setSunday(amJson.getString("7"));
                //下午
                JSONObject pmJson = new JSONObject(pm);
                ExpertWorkListDayModel pmModel = new ExpertWorkListDayModel();
                pmModel.setMonday(pmJson.getString("1"));
                pmModel.setTuesday(pmJson.getString("2"));
                pmModel.setWednesday(pmJson.getString("3"));
                pmModel.setThursday(pmJson.getString("4"));
                pmModel.setFriday(pmJson.getString("5"));
                pmModel.setSaturday(pmJson.getString("6"));
                pmModel.setSunday(pmJson.getString("7"));
                expertWorkListModel.setAm(amModel);
                expertWorkListModel.setPm(pmModel);
                mList.add(expertWorkListModel);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mList;

    }

    /**
     * Returns null when the response has no share_info object.
     */
    public ShareInfoBean getShareInfo(JSONObject obj){
        return ShareInfoBean.paseJsonData(obj.optJSONObject("share_info"));
    }

    private int getw() {
        DisplayMetrics dm = new DisplayMetrics();
        act.getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Screen width in pixels minus a 107dp margin; only the constructor uses it.
        return dm.widthPixels - LocalDisplay.dp2px(107);
    }

    public static class ShareInfoBean {
        public String desc;
        public String title;
        public String icon;
        public String h5_url;

        public static ShareInfoBean paseJsonData(JSONObject o){
            if (o == null){
                return null;
            }
            ShareInfoBean bean = new ShareInfoBean();
            bean.desc = o.optString("desc");
            bean.title = o.optString("title");
            bean.icon = o.optString("icon");
            bean.h5_url = o.optString("h5_url");
            return bean;
        }
    }

}
