/*
 * Parses the diet-advice response string in its constructor into public fields. It reads the
 * top-level ret and msg, then scalar fields from the data object, a nutrient list, a meal plan
 * list and a nested desc table. Each nested element is handed to its own bean's parseJSON. Any
 * exception is caught and printed, so a bad payload leaves the fields filled so far and the rest
 * at their defaults.
 */
package com.prirerix.home.main.bean;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

// 食物饮食建议
public class FoodDietaryAdviceBean implements Serializable {

    public int helthy_url_type;
    public ArrayList<ArrayList<PPFetusMainDietListItem>> desc;
    public ArrayList<FoodDietaryAdviceComponentBean> list;
    public ArrayList<FoodDietaryAdviceMealBean> meal;

    public String plan_help_url, url, week, ret;
    /**
     * msg starts empty and stays empty when the input is empty or does not parse as JSON.
     */
    public String msg = "";

    public FoodDietaryAdviceBean(String strJson) {
        parseJSON(strJson);
    }

    // {"ret":"0","msg":"success","data":{ }}
    private void parseJSON(String strJson) {
        if(TextUtils.isEmpty(strJson)) {
            return;
        }
        try {
            JSONObject joData;
            JSONObject jo = new JSONObject(strJson);
            // ret and msg are read before data, so a response without data still reports them.
            ret = jo.optString("ret");
            msg = jo.optString("msg");
            joData = jo.optJSONObject("data");
            if(joData == null) {
                return;
            }
            plan_help_url = joData.optString("plan_help_url");
            helthy_url_type = joData.optInt("helthy_url_type");
            url = joData.optString("url");
            week = joData.optString("week");

            // Each list is created only when its array has elements, otherwise it stays null;
            // entries that are not objects are skipped.
            JSONArray jsArray = joData.optJSONArray("list");
            FoodDietaryAdviceComponentBean bean;
            int length;
            if(jsArray != null && jsArray.length() > 0) {
                list = new ArrayList<FoodDietaryAdviceComponentBean>();
                length = jsArray.length();
                for (int i = 0; i < length; i++) {
                    bean = new FoodDietaryAdviceComponentBean();
                    jo = jsArray.optJSONObject(i);
                    if(jo != null) {
                        bean.parseJSON(jo);
                        list.add(bean);
                    }
                }
            }

            // The plan_list key fills the meal field.
            jsArray = joData.optJSONArray("plan_list");
            FoodDietaryAdviceMealBean mealBean;
            if(jsArray != null && jsArray.length() > 0) {
                meal = new ArrayList<FoodDietaryAdviceMealBean>();
                length = jsArray.length();
                for (int i = 0; i < length; i++) {
                    mealBean = new FoodDietaryAdviceMealBean();
                    jo = jsArray.optJSONObject(i);
                    if(jo != null) {
                        mealBean.parseJSON(jo);
                        meal.add(mealBean);
                    }
                }
            }

            // desc is read as an array of arrays: [[a,b],[c]] gives two rows of sizes 2 and 1. An
            // inner entry that is not an array is dropped, and an inner array holding only
            // non-objects becomes an empty row.
            jsArray = joData.optJSONArray("desc");
            if(jsArray != null && jsArray.length() > 0) {
                desc = new ArrayList<ArrayList<PPFetusMainDietListItem>>();
                length = jsArray.length();
                JSONArray jsArrayDietList;
                ArrayList<PPFetusMainDietListItem> listDietList;
                PPFetusMainDietListItem bean2;
                int len2;
                for (int i = 0; i < length; i++) {
                    jsArrayDietList = jsArray.optJSONArray(i);
                    if(jsArrayDietList != null) {
                        listDietList = new ArrayList<PPFetusMainDietListItem>();
                        len2 = jsArrayDietList.length();
                        for (int j = 0; j < len2; j++) {
                            bean2 = new PPFetusMainDietListItem();
                            jo = jsArrayDietList.optJSONObject(j);
                            if(jo != null) {
                                bean2.parseJSON(jo);
                                listDietList.add(bean2);
                            }
                        }
                        desc.add(listDietList);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
