/*
 * Response envelope holder with a numeric timestamp plus time and img strings.
 */
package com.prirerix.home.gsonParser;

public class ResponseResult<T> {
    public String ret;
    public String msg;
    public String time;
    public String img;
    public long timestamp;
    public T data;
}
