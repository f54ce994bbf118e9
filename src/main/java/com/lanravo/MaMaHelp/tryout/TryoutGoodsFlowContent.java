/*
 * Plain holder for three title and text string pairs, with no logic.
 */
package com.lanravo.MaMaHelp.tryout;

public class TryoutGoodsFlowContent {

	public String title_one;
	public String text_one;
	
	public String title_two;
	public String text_two;
	
	public String title_three;
	public String text_three;
	
}
