/*
 * Carries one response page: optional header info plus the report rows for the list.
 */
package com.lanravo.MaMaHelp.tryout;

import java.io.Serializable;
import java.util.ArrayList;

public class TryoutReportList implements Serializable {
    private static final long serialVersionUID = 1L;
    
    public TryoutReportInfo info;
	public ArrayList<TryoutReport> goods;
	
}
