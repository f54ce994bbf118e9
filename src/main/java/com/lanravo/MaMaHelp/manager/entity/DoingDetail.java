/*
 * Carries the same fields and behaviour as DynamicDoingList under its own type and adds nothing.
 */
package com.lanravo.MaMaHelp.manager.entity;

public class DoingDetail extends DynamicDoingList {

}
