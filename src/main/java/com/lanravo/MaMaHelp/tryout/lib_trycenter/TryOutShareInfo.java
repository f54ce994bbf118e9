/*
 * Serializable container for a share response: ret, msg and timestamp, plus a nested Data with
 * title, image, link and description, each with a toString for printing.
 */
package com.lanravo.MaMaHelp.tryout.lib_trycenter;

import java.io.Serializable;

public class TryOutShareInfo implements Serializable
{
	public Data data;
    @Override
    public String toString()
    {
        return "ShareInfo [ret=" + ret + ", msg=" + msg + ", timestamp=" + timestamp + ", data=" + data + "]";
    }
    
    public String ret;
    public String msg;
    public long timestamp;
    /**
     * Data is an inner class, so each instance holds its enclosing TryOutShareInfo and needs one
     * to be created.
     */
    public class Data implements Serializable
    {
        public String title;
        public String image;
        public String link;
        public String desc;
        @Override
        public String toString()
        {
            return "Data [title=" + title + ", image=" + image + ", link=" + link + ", desc=" + desc + "]";
        }
        
    }

}
