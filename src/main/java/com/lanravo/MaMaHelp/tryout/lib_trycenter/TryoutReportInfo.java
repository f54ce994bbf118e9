/*
 * Serializable header data for a report list: item name, image, try_id and catid.
 */
package com.lanravo.MaMaHelp.tryout.lib_trycenter;

import java.io.Serializable;

public class TryoutReportInfo implements Serializable {

    private static final long serialVersionUID = 1L;
    public String goods_name;
    public String img;
    public String try_id;
    public String catid;
}
