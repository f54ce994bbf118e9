/*
 * Carries the header data for a report list: try id, image, goods name and catid.
 */
package com.lanravo.MaMaHelp.tryout;

import java.io.Serializable;

public class TryoutReportInfo implements Serializable {
    private static final long serialVersionUID = 1L;
    
    public String try_id;
	public String img;
	public String goods_name;
	public String catid;
	
}
