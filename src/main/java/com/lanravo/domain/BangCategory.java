/*
 * Serializable pair of a numeric id and a name.
 */
package com.lanravo.domain;

import java.io.Serializable;

public class BangCategory implements Serializable {
	public int id;
	public String name;
}
