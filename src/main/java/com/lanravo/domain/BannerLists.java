/*
 * Carries a launch picture with hash and timeout, an ad type, and Banner entries.
 */
package com.lanravo.domain;

import java.util.ArrayList;

public class BannerLists {
    /**
     * 广告相关
     */
    public int count;

    public String launchd_pic;
    public String launchd_pic_hash;
    public int launchd_pic_timeout;

    public ArrayList<Banner> ad;
    public int adtype;
}
