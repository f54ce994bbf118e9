/*
 * Declares a single callback, toButton, for template fragment pull events.
 */
package com.prirerix.home.main.common.genericTemplate;

public interface IPregTemplateFragmentPullListener {
	public void toButton();
}
