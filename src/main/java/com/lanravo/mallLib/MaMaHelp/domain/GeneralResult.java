package com.lanravo.mallLib.MaMaHelp.domain;

import java.io.Serializable;

/**
 * A mall answer: the envelope (ret "0" for success, msg the text to show) and its data.
 */
public class GeneralResult<T> implements Serializable {
    private static final long serialVersionUID = 1L;
    public String ret;
    public String msg;
    public T data;
}
