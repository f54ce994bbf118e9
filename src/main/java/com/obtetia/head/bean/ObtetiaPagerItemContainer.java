/*
 * Holds the grid items parsed from the "operatelist" array of a response.
 */
package com.obtetia.head.bean;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 主页工具item容器
 *
 */
public class ObtetiaPagerItemContainer implements Serializable{
	private static final long serialVersionUID = 6408457585596048655L;
	public ArrayList<ObtetiaGridItem> list;
	
    public  ObtetiaPagerItemContainer(){
    	list = new ArrayList<ObtetiaGridItem>();
    }
    
    /**
     * Returns null for a null json, a missing or empty array, or any exception. A single element
     * that is not an object makes getJSONObject throw, and that discards the whole container.
     * Items that come back null are skipped.
     */
    public static ObtetiaPagerItemContainer parseGridToolResult(JSONObject json) {
        if (json == null){ return null;}
        try {
        	ObtetiaPagerItemContainer container = null;
        	JSONArray gridItems = json.optJSONArray("operatelist");
        	if(gridItems != null) {
            	int size = gridItems.length();
            	if(size > 0) {
            		container = new ObtetiaPagerItemContainer();            		
            		
            		for(int i = 0; i < size; i++) {
            		    JSONObject dataObject = gridItems.getJSONObject(i);
                        ObtetiaGridItem item = ObtetiaGridItem.parseData(dataObject);
                		if(item != null) {
                			container.list.add(item);
                		}
            		}
            	}
        	}
        	return container;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
