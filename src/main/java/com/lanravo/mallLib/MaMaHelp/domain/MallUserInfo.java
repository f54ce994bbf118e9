package com.lanravo.mallLib.MaMaHelp.domain;

import java.io.Serializable;

/**
 * The user's mall account data.
 */
public class MallUserInfo implements Serializable {
    private static final long serialVersionUID = 1L;
}
