package com.lanravo.mallLib.MaMaHelp.domain;

import java.util.HashMap;

/**
 * Where a mall screen is to go: the kind of page (type) and its parameters by name, handed on in
 * an intent as "android.intent.extra.ACTION".
 */
public class Action extends HashMap<String, String> {
    private static final long serialVersionUID = 1L;
    public String type;
}
