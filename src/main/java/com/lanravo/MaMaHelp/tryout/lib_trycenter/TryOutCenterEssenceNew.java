/*
 * Holds the goods list of a tryout essence response, each good with its reports, and builds it
 * from the raw response text. parseData checks the status field, then hands the data field to
 * Gson. It returns null whenever the response is not usable.
 */
package com.lanravo.MaMaHelp.tryout.lib_trycenter;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONObject;

public class TryOutCenterEssenceNew implements Serializable {
    private static final long serialVersionUID = 1L;


    public ArrayList<EssenceGoodsInfo> goods;
    public String row_count;





    public static TryOutCenterEssenceNew parseData(String response) {
        TryOutCenterEssenceNew data = null;
        try {

            JSONObject jsonObject = new JSONObject(response);
            String ret = jsonObject.optString("ret");
            if ("0".equals(ret)) {
                String str = jsonObject.optString("data");
                // optString gives the data value as text; a body of ten characters or fewer, such
                // as the two-character {}, is treated as no data.
                if (TextUtils.isEmpty(str) || str.length() <= 10) {
                    return null;
                }

                Gson gson = new Gson();
                data = gson.fromJson(str, new TypeToken<TryOutCenterEssenceNew>() {
                }.getType());
                // An empty goods list counts as no data. So does a parse failure, which is only
                // printed and leaves data null.
                if (data == null || data.goods == null || data.goods.isEmpty()) {
                    data = null;
                }

            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return data;
    }

    public class EssenceGoodsInfo implements Serializable  {
        private static final long serialVersionUID = 1L;

        public String img;
        public String catid;
        public String goods_name;
        public String try_id;
        public ArrayList<EssenceReports> reports;
    }

    public class EssenceReports implements Serializable  {
        private static final long serialVersionUID = 1L;
        public String tid;
        public String report_id;
        public String uid;
        public String avatar;
        public String desc;
        public String nickname;
    }


}
