/*
 * Generic list adapter base that gives subclasses a typed holder field.
 */
package com.obtetia.adapter;

import com.lanravo.adapter.SearchBaseResultAdapter;

public abstract class BaseAdapter<T> extends SearchBaseResultAdapter {
    protected T holder;
}
