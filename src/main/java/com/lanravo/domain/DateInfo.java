/*
 * Pairs a weekday and date string with an integer page.
 */
package com.lanravo.domain;

public class DateInfo {
    
    public String weekday;
    public String date;
    public int page;
}
