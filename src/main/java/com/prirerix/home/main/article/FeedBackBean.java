/*
 * Parses a feedback-options JSON response into a list of tags and an integer is_show flag,
 * building each tag with DataBean.paseJsonData. A tag's selection flag is not parsed, so it starts
 * false.
 */
package com.prirerix.home.main.article;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class FeedBackBean {

    public List<IFeedBack> data;
    public int is_show;

    public static FeedBackBean paseJsonData(JSONObject jsonObject) {
        // A null object gives null rather than an empty bean.
        if (jsonObject == null) {
            return null;
        }

        FeedBackBean feedBackBean = new FeedBackBean();
        feedBackBean.is_show = jsonObject.optInt("is_show");

        JSONArray jsonArray = jsonObject.optJSONArray("data");
        // When "data" is missing or is not an array, data stays null, which EvaluateItemView
        // treats as having no tags.
        if (jsonArray != null) {
            feedBackBean.data = new ArrayList<>();
            for (int i = 0; i < jsonArray.length(); i++) {
                // An element that is not a JSON object adds a null entry.
                feedBackBean.data.add(DataBean.paseJsonData(jsonArray.optJSONObject(i)));
            }
        }

        return feedBackBean;
    }

    public static class DataBean implements IFeedBack{

        public String title;
        public int id;
        private boolean select;


        public static DataBean paseJsonData(JSONObject jsonObject) {
            if (jsonObject == null) {
                return null;
            }

            DataBean dataBean = new DataBean();
            // Missing fields fall back to 0 for id and an empty string for title.
            dataBean.id = jsonObject.optInt("id");
            dataBean.title = jsonObject.optString("title");

            return dataBean;
        }

        @Override
        public String getId() {
            // The int id is turned into text, so id 12 gives "12" for the comma-joined request
            // parameter.
            return id + "";
        }

        @Override
        public String getTitle() {
            return title;
        }

        @Override
        public boolean isSelect() {
            return select;
        }

        @Override
        public void setSelect(boolean select) {
            this.select = select;
        }

        @Override
        public HashMap<String, Object> getExpandParam() {
            return null;
        }
    }
}
