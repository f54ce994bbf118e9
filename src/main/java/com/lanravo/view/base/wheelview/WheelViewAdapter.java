package com.lanravo.view.base.wheelview;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

/**
 * Wheel word view adapter interface.
 * <p>
 *  The adapter interface provides methods for some information about items
 *  Besides that, adapter has methods for creation and getting items views
 *  
 *
 */
public interface WheelViewAdapter {
    /**
     * Returns view for empty wheel items
     * @param convertView Reusable view
     * @param parent Parent view
     * @return Empty item view or null
     */
    View getEmptyItem(View convertView, ViewGroup parent);

    /**
     * Returns view for specified item
     * @param index the item index
     * @param convertView Reusable view
     * @param parent Parent view
     * @return Item view or empty view if index is out of bounds
     */
    View getItem(int index, View convertView, ViewGroup parent);

    /**
     * Returns items count
     * @return the wheel view item count
     */
    int getItemsCount();

    /**
     * Register an observer that is called when changes happen to the data used
     * by this adapter.
     * @param observer the object that gets notified when the data set changes.
     */
    void registerDataSetObserver(DataSetObserver observer);

    /**
     * Unregister an observer that has previously been registered with this
     * adapter via {@link #registerDataSetObserver}.
     * @param observer the object to unregister.
     */
    void unregisterDataSetObserver(DataSetObserver observer);
}
