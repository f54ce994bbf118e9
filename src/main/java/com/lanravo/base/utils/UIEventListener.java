/*
 * Integer event codes for UI interactions, each defined as an offset above one shared base, so
 * every code falls between 257 and 398. The class has no methods or state. The constants are
 * compile-time values, so code that uses them has the numbers built in and must be recompiled if
 * any value changes. Offsets are not declared in numeric order, and no two constants share a
 * value; anyone adding a code should keep it that way.
 */
package com.lanravo.base.utils;

public class UIEventListener {

	/**
	 * Every code below is this base plus an offset, so changing it shifts all codes at once; for
	 * example, UI_EVENT_GET_SUCCESS is 256 + 1 = 257.
	 */
	public static final int UI_EVENT_BASE = 256;// 基础交互
	public static final int UI_EVENT_GET_SUCCESS = UI_EVENT_BASE + 1;
	public static final int UI_EVENT_GET_FAILURE = UI_EVENT_BASE + 2;
	/**
	 * Most results come as success/failure pairs on consecutive offsets with success first; here
	 * they are 266 and 267.
	 */
	public static final int UI_EVENT_GET_DIARY_DETAIL_SUCCESS = UI_EVENT_BASE + 10;
	public static final int UI_EVENT_GET_DIARY_DETAIL_FAILURE = UI_EVENT_BASE + 11;
	public static final int UI_EVENT_GET_DIARY_MULTI_SUCCESS = UI_EVENT_BASE + 12;
	public static final int UI_EVENT_GET_DIARY_MULTI_FAILURE = UI_EVENT_BASE + 13;
	public static final int UI_EVENT_POST_PICTURE_SUCCESS = UI_EVENT_BASE + 14;
	public static final int UI_EVENT_POST_PICTURE_FAILURE = UI_EVENT_BASE + 15;
	public static final int UI_EVENT_POST_AUDIO_SUCCESS = UI_EVENT_BASE + 16;
	public static final int UI_EVENT_POST_AUDIO_FAILURE = UI_EVENT_BASE + 17;
	public static final int UI_EVENT_POST_TEXT_SUCCESS = UI_EVENT_BASE + 18;
	public static final int UI_EVENT_POST_TEXT_FAILURE = UI_EVENT_BASE + 19;
	public static final int UI_EVENT_GET_REPLY_SUCCESS = UI_EVENT_BASE + 20;
	public static final int UI_EVENT_GET_REPLY_FAILURE = UI_EVENT_BASE + 21;
	public static final int UI_EVENT_GET_PHOTO_REPLY_SUCCESS = UI_EVENT_BASE + 22;
	public static final int UI_EVENT_GET_PHOTO_REPLY_FAILURE = UI_EVENT_BASE + 23;
	public static final int UI_EVENT_GET_PROMPT = UI_EVENT_BASE + 24;
	public static final int UI_EVENT_DELETE_IMAGES = UI_EVENT_BASE + 25;
	public static final int UI_EVENT_DELETE_DIARY_DETAIL_SUCCESS = UI_EVENT_BASE + 26;
	public static final int UI_EVENT_DELETE_DIARY_DETAIL_FAILURE = UI_EVENT_BASE + 27;
	public static final int UI_EVENT_GET_REPLY_NUM = UI_EVENT_BASE + 28;
	/**
	 * Offset 33 is declared before 31 and 32, and offsets 29 and 30 are unused.
	 */
	public static final int UI_EVENT_TEXT = UI_EVENT_BASE + 33;
	public static final int UI_EVENT_UPDATE_DIARY_SUCCESS = UI_EVENT_BASE + 31;
	public static final int UI_EVENT_UPDATE_DIARY_FAILURE = UI_EVENT_BASE + 32;

	public static final int UI_EVENT_TOURIST_BINDING_PROMPT = UI_EVENT_BASE + 43;
	public static final int UI_EVENT_ADDRESS = UI_EVENT_BASE + 51;
	public static final int UI_EVENT_GET_MSG_SUCCESS = UI_EVENT_BASE + 75;
	public static final int UI_EVENT_GET_MSG_FAILURE = UI_EVENT_BASE + 76;
	public static final int UI_EVENT_SHARE_TO_GROUP_SUCCESS = UI_EVENT_BASE + 81;
	public static final int UI_EVENT_SHARE_TO_GROUP_FAILURE = UI_EVENT_BASE + 82;
	/**
	 * Offset 80 is declared after 81 and 82, and the 73/74 pair below comes after 83/84, so check
	 * the whole list for a free offset before adding one.
	 */
	public static final int UI_EVENT_SHARE_TO_GROUP = UI_EVENT_BASE + 80;
	public static final int UI_EVENT_GET_MSG_PIC_SUCCESS = UI_EVENT_BASE + 83;
	public static final int UI_EVENT_GET_MSG_PIC_FAILURE = UI_EVENT_BASE + 84;
	public static final int UI_EVENT_GET_QINIU_SUCCESS = UI_EVENT_BASE + 73;
	public static final int UI_EVENT_GET_QINIU_FAILURE = UI_EVENT_BASE + 74;
	public static final int UI_EVENT_GET_SYSTEM_MSG_SUCCESS = UI_EVENT_BASE + 85;
	public static final int UI_EVENT_GET_SYSTEM_MSG_FAILURE = UI_EVENT_BASE + 86;
	public static final int UI_EVENT_GET_OK_ALBUM = UI_EVENT_BASE + 90;
	public static final int UI_EVENT_GET_OK_CAMERA = UI_EVENT_BASE + 91;

	// 返回图片的路径
	public static final int UI_EVENT_GETT_RESULT_PHOTO_ONE = UI_EVENT_BASE + 128;
	/**
	 * The two photo-path codes use offsets 128 and 129, that is, 384 and 385.
	 */
	public static final int UI_EVENT_GETT_RESULT_PHOTO_TWO = UI_EVENT_BASE + 129;

	public static final int UI_EVENT_POST_RESULT_SUCCESS = UI_EVENT_BASE + 130;

    /**
     * This block uses offsets 124 to 127, just below the photo-path codes in value though declared
     * after them.
     */
    public static final int UI_EVENT_GET_GROUPON_LIST_SUCCESS = UI_EVENT_BASE + 124;
    public static final int UI_EVENT_GET_GROUPON_LIST_FAILURE = UI_EVENT_BASE + 125;
    public static final int UI_EVENT_SEND_PHOTO_SUCCESS = UI_EVENT_BASE + 126;
    public static final int UI_EVENT_GET_SEND_PHOTO_FAILURE = UI_EVENT_BASE + 127;

    /**
     * In this pair, failure comes first (388) and success second (389), the reverse of the pairs
     * above.
     */
    public static final int UI_EVENT_GET_RECOMMEND_FAILURE = UI_EVENT_BASE + 132;
    public static final int UI_EVENT_GET_RECOMMEND_SUCCESS = UI_EVENT_BASE + 133;
    
    public static final int UI_EVENT_SET_ORDER_ADDRESS  = UI_EVENT_BASE + 134;
    
    /**
     * The payment-submit codes are the highest values: 397 for failure and 398 for success.
     */
    public static final int UI_EVENT_PAY_SUMBIT_FAILURE  = UI_EVENT_BASE + 141;
    public static final int UI_EVENT_PAY_SUMBIT_SUCCESS  = UI_EVENT_BASE + 142;
}
