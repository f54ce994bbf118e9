/*
 * Abstract list adapter whose subclasses must insert a map item at a position and remove an item
 * by index.
 */
package com.lanravo.widget;

import android.widget.BaseAdapter;

import java.util.HashMap;

public abstract  class DragAndPullToRefreshAdapter extends BaseAdapter {
	public abstract void  insert(HashMap<String, Object> item, int position);
	   public abstract void  remove(int index);
}
