package com.lanravo.view.base.wheelview;

/**
 * Wheel item validate listener interface.
 * <p>
 *     The listener's method is called when user select item
 * </p>
 *
 */
public interface OnWheelClickedListener {

	/**
	 * Callback method to be invoked when user click on specified item of wheel
	 * @param wheel view whose item has been selected
	 * @param itemIndex an item index specified by user
	 */
	void onItemClicked(WheelView wheel, int itemIndex);
}
