/*
 * Generic response envelope whose data is typed by T; TipsInfo treats ret "0" as success.
 */
package com.lanravo.base.jsons;

public class LmbRequestResult<T> {
	public String ret;
	public String msg;
	public String timestamp;
	public T data;

	
}
