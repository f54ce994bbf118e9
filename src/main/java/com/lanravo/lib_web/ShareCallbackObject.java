/*
 * Holds the status, type and extra data of a share callback as public strings; the constructor
 * replaces all three field defaults with its arguments.
 */
package com.lanravo.lib_web;

public class ShareCallbackObject {
    public String share_status = "0";
    public String share_type = "";
    public String share_ext_data = "";

    public ShareCallbackObject(String share_status,String share_type,String share_ext_data){
        this.share_status = share_status;
        this.share_type = share_type;
        this.share_ext_data = share_ext_data;
    }
}
