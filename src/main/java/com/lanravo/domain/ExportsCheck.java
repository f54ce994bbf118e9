/*
 * Holds a validity flag and coin string; isLose is true only when is_valid equals "1", so null
 * gives false.
 */
package com.lanravo.domain;

import java.io.Serializable;

public class ExportsCheck implements Serializable {
	
	private static final long serialVersionUID = 1L;
	// 0:未失效 1 :失效
	public String is_valid;
	public String coin;
	
	public boolean isLose(){
		return "1".equals(is_valid);
	}

}
