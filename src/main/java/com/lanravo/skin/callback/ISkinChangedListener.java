/*
 * Callback interface with one method, onSkinChanged, that takes no arguments.
 */
package com.lanravo.skin.callback;

public interface ISkinChangedListener {
	public void onSkinChanged();
}
