/*
 * Callback that receives the previous and the next page index when a pager changes page.
 */
package com.prirerix.home.widget.EndlessViewPager;

public interface IPagerChangeListener {
	
	void onPagerChange(int prePage, int nextPage);
	
}
