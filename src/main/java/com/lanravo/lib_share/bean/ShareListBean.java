/*
 * Parses the share-target response into a fans list and a recent-shares list, and can merge them
 * into one list for display. parasData reads the fans_list and historyuser_list arrays. It returns
 * null when both come out empty or when parsing throws. addAllInOne then builds allItems with
 * recent shares first and labels the first item of each section with its header.
 */
package com.lanravo.lib_share.bean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShareListBean {
    public List<ShareListItemBean> fans_list = new ArrayList<ShareListItemBean>();//粉丝列表
    public List<ShareListItemBean> historyUser_list = new ArrayList<ShareListItemBean>();//最近分享列表
    
    public List<ShareListItemBean> allItems = new ArrayList<ShareListItemBean>();
    
    public void addAllInOne(){
        // Cleared first so that calling addAllInOne again does not duplicate entries; the header
        // is written onto the item object itself, which the source list also holds.
        allItems.clear();
        if (historyUser_list.size() > 0) {
            historyUser_list.get(0).groupName = "最近分享";
            allItems.addAll(historyUser_list);
        }
        if (fans_list.size() > 0) {
            fans_list.get(0).groupName = "粉丝列表";
            allItems.addAll(fans_list);
        }
    }
    
    public static ShareListBean parasData(JSONObject dataobjSons) {
        ShareListBean shareListBean = new ShareListBean();
        
        // optJSONArray gives null for a missing or non-array key, and parseList turns that into an
        // empty list.
        JSONArray fans_list = dataobjSons.optJSONArray("fans_list");
        JSONArray historyuser_list = dataobjSons.optJSONArray("historyuser_list");
        
        try {
            List<ShareListItemBean> lists1 = ShareListItemBean.parseList(fans_list);
            if (lists1.size() > 0) {
                shareListBean.fans_list.addAll(lists1);
            }

            List<ShareListItemBean> lists2 = ShareListItemBean.parseList(historyuser_list);
            if (lists2.size() > 0) {
                shareListBean.historyUser_list.addAll(lists2);
            }

            // Callers get null rather than an empty bean, for example when both arrays are
            // missing.
            if (shareListBean.fans_list.size() == 0 && shareListBean.historyUser_list.size() == 0) {
                shareListBean = null;
            }
            
        } catch (JSONException e) {
            e.printStackTrace();
            shareListBean = null;
        }
        return shareListBean;
    }
    
}
