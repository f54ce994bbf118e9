package com.lanravo.MaMaHelp.manager.base.entity;

import java.io.Serializable;

/**
 * What GenericActivity is asked to show (its "android.intent.extra.ACTION" extra): the type
 * names the fragment that FragmentFactory builds, e.g. "SpicyBeansDetail".
 */
public class Action implements Serializable {
	public String type;
}
