package com.lanravo.mallLib.MaMaHelp.domain;

import org.json.JSONObject;

import java.io.Serializable;

/**
 * A delivery address of the user: receiver, phone, province / city / district and details,
 * whether it is the default one, and the ID card data that cross-border goods need.
 */
public class MallAddress implements Serializable {
    private static final long serialVersionUID = 1L;
    public String address_id;
    public String prov;
    public String city;
    public String district;
    public String details;
    public String phone;
    public String name;
    /** "1" for the default address */
    public String default_setting;
    public String id_card;
    public String id_name;
    public String id_photo;
    public String is_photo_contrary;
    /** "1" when the address has ID card data */
    public String is_idcard;

    public MallAddress() {
    }

    public MallAddress(String address_id, String prov, String city, String district, String details,
                       String phone, String name, String default_setting, String id_card, String id_name,
                       String id_photo, String is_photo_contrary, String is_idcard) {
        this.address_id = address_id;
        this.prov = prov;
        this.city = city;
        this.district = district;
        this.details = details;
        this.phone = phone;
        this.name = name;
        this.default_setting = default_setting;
        this.id_card = id_card;
        this.id_name = id_name;
        this.id_photo = id_photo;
        this.is_photo_contrary = is_photo_contrary;
        this.is_idcard = is_idcard;
    }

    /** The address in a JSON text, or null when the text is no JSON object. */
    public static MallAddress parseinfo(String json) {
        try {
            return paseJsonData(new JSONObject(json));
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /** The address in a JSON object as the server writes it, or null for null. */
    public static MallAddress paseJsonData(JSONObject json) {
        if (json == null) {
            return null;
        }
        return new MallAddress(json.optString("address_id"), json.optString("prov"), json.optString("city"),
                json.optString("district"), json.optString("details"), json.optString("phone"),
                json.optString("name"), json.optString("is_default"), json.optString("id_card"),
                json.optString("id_name"), json.optString("id_photo"), json.optString("is_photo_contrary"),
                json.optString("is_idcard"));
    }
}
