package com.lanravo.skin;

public final class R {
    private R(){}

    public static final class id {
        public static final int skin_tag_id;
        public static final int skin_tag_skin_mode;
        public static final int skin_tag_skin_name;
        private id(){}
        static {
            skin_tag_id = 0x7f0917c6;
            skin_tag_skin_mode = 0x7f0917c7;
            skin_tag_skin_name = 0x7f0917c8;
        }
    }

    public static final class drawable {
        public static final int sq_attr_close = 0x7f08103a;
        public static final int sq_attr_selected = 0x7f08103b;
        public static final int sq_attr_unselected = 0x7f08103c;
        public static final int sq_back = 0x7f08103d;
        public static final int sq_gaun_bi = 0x7f08103e;
        public static final int sq_list_devider_normal = 0x7f08103f;
        public static final int sq_loading_large = 0x7f081041;
        public static final int sq_loading_midle = 0x7f081042;
        public static final int sq_loading_more_small = 0x7f081044;
        public static final int sq_loading_small = 0x7f081045;
        public static final int sq_mine_lv_bg = 0x7f081046;
        public static final int sq_right = 0x7f081048;
        public static final int sq_tast_dialog_close = 0x7f081049;
        private drawable(){}
    }

    public static final class color {
        public static final int bg_white;
        public static final int card_edge;
        public static final int card_line;
        public static final int card_line_v = 0x7f060067;
        public static final int page_backgroud;
        private color(){}
        static {
            bg_white = 0x7f06004d;
            card_edge = 0x7f060065;
            card_line = 0x7f060066;
            page_backgroud = 0x7f0601f2;
        }
    }
}
