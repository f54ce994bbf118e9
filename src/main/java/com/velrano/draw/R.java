package com.velrano.draw;

public final class R {

    /**
     * @describe 曲线图的基本属性
     */
    public static final class styleable {
        /**
         * 刻度属性
         */
        public static final int[] Scroller = {
                R.attr.max_value, //最大值
                R.attr.min_value, //最小值
                R.attr.out_unit,  //单位
                R.attr.scale_num, //刻度线
                R.attr.show_line_num, //显示刻度线
                R.attr.unit_length, //每2个刻度线之间的长度
        };

        /* 最大值(int)*/
        public static final int Scroller_max_value = 0;

        /* 最小值(int)*/
        public static final int Scroller_min_value = 1;

        /* 单位(String)*/
        public static final int Scroller_out_unit = 2;

        /* 刻度线*/
        public static final int Scroller_scale_num = 3;

        /* 每隔指定数字画一条线(int)*/
        public static final int Scroller_show_line_num = 4;

        /*每两条刻度线之间的长度*/
        public static final int Scroller_unit_length = 5;

        /*-------------------------------------------------------------------*/

        /**
         * 分割线属性
         */
        public static final int[] Static_View = {
                R.attr.scale_num,
                R.attr.unit_length,
        };

        /* 刻度线*/
        public static final int Static_View_scale_num = 0;

        /*每两条刻度线之间的长度*/
        public static final int Static_View_unit_length = 1;

        private styleable() {

        }
    }

    private R() {

    }

    /**
     * 这是ID统一管理点
     */
    public static final class id {
        private id() {

        }

        public static final int SCALE_10 = 2131296292;
        public static final int SCALE_7 = 2131296295;
        public static final int SCALE_5 = 2131296294;
        public static final int SCALE_2 = 2131296293;
        public static final int SCALE_1 = 2131296291;

        public static final int horizontal_curve_view = 2131298375; //大曲线
        public static final int static_curve_view = 2131302468; //小曲线
        public static final int popup_curve_point_text = 2131300974;
    }

    /**
     * 这是通用的style
     */
    public static final class style {
        private style() {

        }

        public static final int AppTheme = 2131820565;
    }

    /**
     * @describe 变量命名的统一管理。
     */
    public static final class attr {
        private attr() {

        }

        public static final int min_value = 2130969193;
        public static final int max_value = 2130969187;
        public static final int show_line_num = 2130969424;
        public static final int scale_num = 2130969363;
        public static final int unit_length = 2130969777;
        public static final int out_unit = 2130969212;

        public static final int show_num = 2130969426;
        public static final int total_num = 2130969732;
    }

    /**
     * 这是页面的统一管理
     */
    public static final class layout {
        private layout() {

        }

        public static final int small_curve_activity = 2131494744; //小曲线布局
        public static final int horizontal_curve_activity = 2131493548; //大曲线布局
        public static final int popup_curve_view = 2131494198;
    }

    /**
     * @describe 资源的统一管理
     */
    public static final class string {
        private string() {

        }

        public static final int app_name = 2131755119;
    }

    /**
     * @describe drawable的统一管理
     */
    public static final class drawable {
        private drawable() {

        }

        public static final int weight_full_screen_back = 2131235264;

        public static final int weight_full_screen_left_normal = 2131235268;
        public static final int weight_full_screen_left_select = 2131235269;

        public static final int weight_full_screen_right_normal = 2131235273;
        public static final int weight_full_screen_right_select = 2131235274;

        public static final int weight_full_screen_estimate_weigh = 2131235266;
        public static final int weight_full_screen_progestation_weigh = 2131235271;
        public static final int weight_full_screen_trend = 2131235275;
        public static final int weight_full_screen_range = 2131235272;

        public static final int curve_bg = 2131231414;

        public static final int weight_cover_corner = 2131235258;
        public static final int weight_full_screen_history = 2131235267;
        public static final int weight_full_screen_current_weigh = 2131235265;
        public static final int weight_full_screen_popup = 2131235270; //弹框的背景


        public static final int pp_v5032_chhf_qx_weight_bg = 2131234257;
        public static final int pp_5300_jkzb_momweight_excel_icon_today = 2131233557;

    }

    /**
     * @describe mipmap的统一管理
     */
    public static final class mipmap {
        private mipmap() {

        }

        public static final int fullscreen_fetus = 2131623936;
        public static final int fullscreen_normal = 2131623938;
        public static final int fullscreen_mother = 2131623937;
    }

    /**
     * @describe color的统一管理
     */
    public static final class color {
        private color() {

        }

        public static final int colorAccent = 2131099759;
        public static final int colorPrimary = 2131099760;
        public static final int colorPrimaryDark = 2131099761;
    }

}
