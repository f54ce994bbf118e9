/*
 * Serializable result of one report page: optional item info plus that page's reports.
 */
package com.lanravo.MaMaHelp.tryout.lib_trycenter;

import java.io.Serializable;
import java.util.ArrayList;

public class TryoutReportList implements Serializable {

    private static final long serialVersionUID = 1L;
    public TryoutReportInfo info;
    public ArrayList<TryoutReport> goods;
}
