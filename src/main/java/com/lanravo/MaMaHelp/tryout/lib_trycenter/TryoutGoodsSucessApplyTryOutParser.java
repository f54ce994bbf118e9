/*
 * Plain holder for one address record: recipient, user and address ids, region parts, phone
 * numbers, email, zipcode, details and flags, all kept as strings with no behaviour.
 */
package com.lanravo.MaMaHelp.tryout.lib_trycenter;

public class TryoutGoodsSucessApplyTryOutParser {

	public String name;
	public String user_id;
	public String address_id;
	public String address_name;
	public String country;
	public String prov;
	public String city;
	public String district;
	public String phone;
	public String tel;
	public String email;
	public String zipcode;
	public String details;
	public String is_default;
	public String is_idcard;
	public String create_time;

}
