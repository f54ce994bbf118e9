package com.lanravo.mallLib.MaMaHelp.manager.entity;

import java.io.Serializable;

/**
 * A new version of the app: what is new in it and where to download it.
 */
public class UpgradeInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	public String desc;
	public String download;
}
