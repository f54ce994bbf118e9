/*
 * Plain holder of three numbered title and text pairs, with no behaviour.
 */
package com.lanravo.MaMaHelp.tryout.lib_trycenter;

public class TryoutGoodsFlowContent {
	public String title_one;
	public String text_one;
	public String title_two;
	public String text_two;
	public String title_three;
	public String text_three;
}
