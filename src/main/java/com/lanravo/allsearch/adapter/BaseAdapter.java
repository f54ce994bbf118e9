/*
 * Typed holder slot shared by the search result adapters.
 */
package com.lanravo.allsearch.adapter;

import com.lanravo.adapter.SearchBaseResultAdapter;

public abstract class BaseAdapter<T> extends SearchBaseResultAdapter {
    protected T holder;
}
