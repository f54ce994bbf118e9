/*
 * One history record's string fields, filled by Gson from list responses.
 */
package com.prirerix.home.FetalMovement;

public class FetalMovementBean {

	public String id;
	public String date;
	public String times;
	public String count;
	public String status;
	public String dttime; 
}
