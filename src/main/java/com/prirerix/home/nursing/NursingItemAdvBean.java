/*
 * Parses an advertisement module from JSON. Each object in the module_list array becomes an
 * AdvertisementBeanItem with six string fields copied over, and the bean adds itself to the
 * caller's list only when that array has at least one entry.
 */
package com.prirerix.home.nursing;

import com.prirerix.home.widget.view.AdvertisementBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class NursingItemAdvBean extends NursingItemBaseBean {

    public ArrayList<AdvertisementBean.AdvertisementBeanItem> module_list;

    
    @Override
    public void parser(JSONObject json, List<NursingItemBaseBean> mArrayList) {
        try {


            JSONArray mArray= json.optJSONArray("module_list");
            if(null != mArray && mArray.length()>0){
            	module_list=new ArrayList<AdvertisementBean.AdvertisementBeanItem>();
                int lenth= mArray.length();
                for(int i=0;i<lenth;i++){
                    JSONObject bannerJson =mArray.getJSONObject(i);
                    if(null==bannerJson){
                        continue;
                    }
                    AdvertisementBean.AdvertisementBeanItem advItem =new AdvertisementBean.AdvertisementBeanItem();
                    parserAdvItem(advItem,bannerJson);
                    module_list.add(advItem);
                }
                // This runs after the loop, so the bean is listed even if every entry was skipped.
                // If an exception is thrown while reading entries, it is caught below and the bean
                // is not added.
                mArrayList.add(this);
            }

        }catch (Exception e){
            e.printStackTrace();
        }
    }

    private static void parserAdvItem(AdvertisementBean.AdvertisementBeanItem aa, JSONObject json){
    	aa.pid=json.optString("pid");
    	aa.title=json.optString("title");
    	aa.files=json.optString("files");
    	aa.url=json.optString("url");
    	aa.type=json.optString("type");
    	aa.tid=json.optString("tid");
    }


}
