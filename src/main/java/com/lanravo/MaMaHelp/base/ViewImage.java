package com.lanravo.MaMaHelp.base;

/**
 * The modules' name for the big picture screen com.lanravo.MaMaHelp.ViewImage (startViewImage).
 */
public class ViewImage extends com.lanravo.MaMaHelp.ViewImage {
}
