package com.lanravo.mallLib.MaMaHelp.domain;

import java.io.Serializable;

/**
 * The envelope of a mall answer: ret "0" for success, msg the text to show.
 */
public class RequestMsg implements Serializable {
    private static final long serialVersionUID = 1L;
    public String ret;
    public String msg;
}
