/*
 * Holds one service-tool entry parsed from JSON by parseDetail. Scalar keys are read as strings,
 * so numeric values arrive in their string form. The exposureurls and brushurls arrays are copied
 * element by element into string lists. The class is Serializable, so an instance and its
 * ArrayList fields can be written with Java serialization.
 */
package com.prirerix.home.nursing;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class NursingItemToolsSubBean implements Serializable{
    public String pid;
    public String title;
    public String type;
    public String tid;
    public String bid;
    public String bg_color;
    public String icon;
    public String files;
    public String url;
    public String stime;
    public ArrayList<String> exposureurls;
    public ArrayList<String> brushurls;

    /**
     * A null object returns at once and leaves every field null.
     */
    public void parseDetail(JSONObject object) {
        if (null == object) {
            return;
        }
        try {
            pid = object.optString("pid");
            title = object.optString("title");
            type = object.optString("type");
            tid = object.optString("tid");
            pid = object.optString("pid");
            bid = object.optString("bid");
            bg_color = object.optString("bg_color");
            icon = object.optString("icon");
            files = object.optString("files");
            url = object.optString("url");
            stime = object.optString("stime");
            // Each list is created only for a non-empty array; when the key is missing, is not an
            // array, or is empty, the field stays null rather than becoming an empty list.
            JSONArray eArray = object.optJSONArray("exposureurls");
            if (eArray != null && eArray.length() > 0) {
                exposureurls = new ArrayList<>();
                int length = eArray.length();
                for (int i = 0; i < length; i++) {
                    // optString stores each element's string form, so a numeric element 5 is added
                    // as "5".
                    exposureurls.add(eArray.optString(i));
                }
            }
            JSONArray bArray = object.optJSONArray("brushurls");
            if (bArray != null && bArray.length() > 0) {
                brushurls = new ArrayList<>();
                int length = bArray.length();
                for (int i = 0; i < length; i++) {
                    brushurls.add(bArray.optString(i));
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
