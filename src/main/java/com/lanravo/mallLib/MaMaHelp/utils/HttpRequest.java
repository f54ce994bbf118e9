package com.lanravo.mallLib.MaMaHelp.utils;

/**
 * The HttpRequest of the mall's older package layout: it is com.lanravo.mallLib.MaMaHelp.base.utils.HttpRequest,
 * under the name its older callers import.
 */
public class HttpRequest extends com.lanravo.mallLib.MaMaHelp.base.utils.HttpRequest {
}
