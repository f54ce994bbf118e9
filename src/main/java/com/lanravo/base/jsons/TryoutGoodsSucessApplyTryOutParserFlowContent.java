/*
 * Holds three title and text pairs, numbered one to three.
 */
package com.lanravo.base.jsons;

public class TryoutGoodsSucessApplyTryOutParserFlowContent {
	public String title_one;
	public String text_one;
	public String title_two;
	public String text_two;
	public String title_three;
	public String text_three;
	
}
