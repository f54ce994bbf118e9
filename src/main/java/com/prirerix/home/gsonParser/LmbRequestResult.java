/*
 * Public-field holder for a parsed envelope: msg, ret, timestamp strings plus typed data.
 */
package com.prirerix.home.gsonParser;

public class LmbRequestResult<T> {
	public String msg;
	public String ret;
	public T data;
	public String timestamp;
}
