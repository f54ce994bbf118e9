/*
 * Common response fields ret, msg and timestamp, all kept as strings.
 */
package com.lanravo.MaMaHelp.manager.entity;

import java.io.Serializable;

public class BaseResult implements Serializable{
	public String ret;
	public String msg;
	public String timestamp;
}
