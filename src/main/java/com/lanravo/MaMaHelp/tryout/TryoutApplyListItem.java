/*
 * Serializable record of one trial goods: id, title, cover image, type, need-to-buy flag and
 * total, applied and remaining counts, all kept as strings.
 */
package com.lanravo.MaMaHelp.tryout;

import java.io.Serializable;

/**
 * @包名: com.lanravo.MaMaHelp.tryout
 * @类名:TryoutApplyListItem
 */
public class TryoutApplyListItem implements Serializable {

    public String id;
    public String totalNum;
    public String title;
    public String coverChart;
    public String type;
    public String applynums;
    public String lastnums;
    public String isNeedBuy;

}
