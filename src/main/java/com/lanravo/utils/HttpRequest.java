package com.lanravo.utils;

import com.lanravo.base.AppManagerWrapper;
import com.lanravo.base.BaseDefine;

import org.apache.http.message.BasicNameValuePair;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * The older screens' name for the blocking API requests of
 * com.lanravo.mallLib.MaMaHelp.base.utils.HttpRequest, plus doPost.
 */
public class HttpRequest extends com.lanravo.mallLib.MaMaHelp.base.utils.HttpRequest {

    /** Signed POST of the pairs to a path of BaseDefine.host, in the app's session; null when the request fails. */
    public static String doPost(String path, List<BasicNameValuePair> pairs) {
        LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
        for (BasicNameValuePair pair : pairs) {
            params.put(pair.getName(), pair.getValue());
        }
        try {
            return sendPostRequestWithMd5(AppManagerWrapper.getInstance().getmApplication(), BaseDefine.host + path, params);
        } catch (IOException e) {
            return null;
        }
    }
}
