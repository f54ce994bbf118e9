/*
 * Lets a result holder report a page view for the item it shows.
 */
package com.lanravo.allsearch.holder;

public interface ICollectHolder<T> {
    void collectPv(T data);
}
