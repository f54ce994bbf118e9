package com.lanravo.mallLib.utils;

/**
 * A mall request the server refused; code carries the server's message for the screen.
 */
public class CodeException extends Exception {
    public String code;

    public CodeException(String code) {
        super(code);
        this.code = code;
    }
}
