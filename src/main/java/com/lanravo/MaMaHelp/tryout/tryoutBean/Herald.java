/*
 * Plain holder pairing a tid with a title, with no parsing of its own.
 */
package com.lanravo.MaMaHelp.tryout.tryoutBean;

public class Herald
{
    public String tid;
    public String title;
}
