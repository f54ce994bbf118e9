/*
 * Plain holder for a type code, its title and its picture string.
 */
package com.lanravo.base.domain;

public class TalentType{
	public String type;
	public String title;
	public String picture;
}
