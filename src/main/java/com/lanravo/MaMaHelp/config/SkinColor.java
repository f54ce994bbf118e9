/*
 * Holds string keys that name the app's skin colour slots. They are grouped, as the comments below
 * show, into main reds, greys, backgrounds, card lines, header bar states and home tab states.
 * Each constant's value is exactly its own field name, so the constant and its key text never
 * differ. The class holds no colour values itself.
 */
package com.lanravo.MaMaHelp.config;

public class SkinColor {
    /** 主色 */
    public final static String red_1 = "red_1";
    /** 主色半透明 */
    public final static String red_1_alpha_80 = "red_1_alpha_80";
    /** 次色 */
    public final static String red_2 = "red_2";
    /** 点击色 */
    public final static String red_3 = "red_3";

    /** 灰色字 */
    public final static String gray_2 = "gray_2";
    /**
     * The gray_4 to gray_10 keys carry no description of their own; like every key here, each
     * value is just the field name.
     */
    public final static String gray_4 = "gray_4";
    public final static String gray_5 = "gray_5";
    public final static String gray_9 = "gray_9";
    public final static String gray_10 = "gray_10";

    /** 背景灰 */
    public final static String bg_3 = "bg_3";
    /**
     * bg_4 and bg_6 extend the background group without a stated use.
     */
    public final static String bg_4 = "bg_4";
    public final static String bg_6 = "bg_6";
    /** 白底 */
    public final static String bg_white = "bg_white";
    /** 黑色遮罩 */
    public final static String mask_layer = "mask_layer";

    /** 信息卡片分隔区域 */
    public final static String card_line = "card_line";
    /** 信息卡片分隔线 */
    public final static String card_line_v = "card_line_v";
    /** 信息卡片边线 */
    public final static String card_edge = "card_edge";
    /** 按下状态的背景色 */
    public final static String click_press = "click_press";
    /** 首页的底色 */
    public final static String page_backgroud = "page_backgroud";

    /** 绿色--返回链接使用 */
    public final static String green_1 = "green_1";
    /**
     * green_2 has no stated use, unlike green_1 above it.
     */
    public final static String green_2 = "green_2";
    /** 灰色 */
    public final static String gray_80 = "gray_80";
    /**
     * These three grey keys follow gray_80 without their own description.
     */
    public final static String gray_f1 = "gray_f1";
    public final static String gray_d5 = "gray_d5";
    public final static String gray_f = "gray_f";


    /**
     * 头部bar的golden内容
     */
    /** 选中时的颜色 */
    public final static String bar_title_color = "bar_title_color";
    /** 未选中的颜色 */
    public final static String bar_side_un_color = "bar_side_un_color";
    /** 左侧按钮在正常状态时候的颜色 */
    public final static String bar_side_left_normal_color = "bar_side_left_normal_color";
    /** item正常状态下的背景色 */
    public final static String bar_side_right_color = "bar_side_right_color";
    /** 正常状下底部分割线的颜色 */
    public final static String bar_bg_line_color = "bar_bg_line_color";
    /** 正常状态下的背景颜色 */
    public final static String bar_bg_color = "bar_bg_color";
    /** 无设置在图标时点击时候的背景色 */
    public final static String bar_side_color = "bar_side_color";

	/** 首页中心按钮 **/
	/**未选中**/
	public final static String indicator_tab_unchecked_color = "indicator_tab_unchecked_color";
	
	/**选中**/
	public final static String indicator_tab_color = "indicator_tab_color";
	
	/**小红点**/
	public final static String tab_dot_color = "tab_dot_color";
}
