/*
 * Plain holder of a topic summary's fields, all kept as strings, with no parsing or behaviour.
 */
package com.lanravo.base.domain;

public class EssenceTopicInfo {
	public  String  id ;
	public  String  bid ;
	public  String  uid;
	public  String  bname;
	public  String  picture; 
	public  String  title; 
	public  String  face;
	public  String  nickname;
	public  String  dateline;
	public  String  likenum;
	public  String  comments;
}
