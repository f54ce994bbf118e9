/*
 * Holds a try-out center page's banner list and goods list; Banner is an inner class, so each
 * banner keeps a reference to its enclosing TryoutCenterEssence.
 */
package com.lanravo.MaMaHelp.tryout.lib_trycenter;

import java.io.Serializable;
import java.util.ArrayList;

public class TryoutCenterEssence implements Serializable {

    public ArrayList<Banner> banner;//广告条
    public ArrayList<TryoutCenterEssenceGoodsInfo> goods;
    private static final long serialVersionUID = 1L;

    public class Banner implements Serializable {
        private static final long serialVersionUID = 1L;

        public String ad_link;
        public String banner_id;
        public String thumb;
        public String title;
        public String type;
    }

}
