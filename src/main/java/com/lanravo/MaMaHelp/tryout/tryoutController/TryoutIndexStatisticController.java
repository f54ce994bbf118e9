/*
 * Sends one-way click-report requests to a report endpoint through OkGo. Each public method sets a
 * fixed log_type code and usually an ext_data value built by getJsonData, then passes the map to
 * sendData. sendData issues an asynchronous GET and does nothing with the reply.
 */
package com.lanravo.MaMaHelp.tryout.tryoutController;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.request.GetRequest;
import com.lanravo.base.BaseDefine;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedHashMap;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Package com.lanravo.MaMaHelp.tryout.tryoutController
 * @Description: 统计类
 */

public class TryoutIndexStatisticController {

    private final String type_key = "log_type";
    private final String data_key = "ext_data";

    /**
     * sendMenu indexes this array, so its index must be 0 to 4; any other value throws
     * ArrayIndexOutOfBoundsException before a request is built.
     */
    private final String[] menus = {"free_spike_list", "apply", "bang", "essence", "my_apply"};
    /**
     * sendSecVieBtn and sendSesVieListBtn index this array, so their index must be 0 or 1.
     */
    private final String[] type = {"free_spike", "see"};

    /**
     * synchronized covers only building and enqueuing the request; the network call runs
     * asynchronously, and the empty onSuccess discards the response.
     */
    private synchronized void sendData(LinkedHashMap<String, String> params) {
        GetRequest getRequest = OkGo.get(BaseDefine.host + "/lmbang/click/report");
        if (params != null) {
            getRequest.params(params);
        }
        getRequest.execute(new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
            }
        });
    }

    /**
     * Wraps the value in a one-field JSON object and URL-encodes it as UTF-8, for example "see"
     * becomes {"type":"see"}, encoded as %7B%22type%22%3A%22see%22%7D. If an exception is caught,
     * the method returns "".
     */
    private String getJsonData(String datalog) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("type", datalog);
            return URLEncoder.encode(jsonObject.toString(), "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return "";
    }

    public void sendBanner(String fid) {
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put(type_key, "111101");
        // ext_data is left out when fid is null or empty. sendBusiness and sendHistory do not make
        // this check and always send ext_data.
        if (fid != null && !"".equals(fid)) {
            params.put(data_key, getJsonData(fid));
        }
        sendData(params);
    }

    public void sendMenu(int index) {
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put(type_key, "111102");
        params.put(data_key, getJsonData(menus[index]));
        sendData(params);
    }

    public void sendSecVieBtn(int index) {
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put(type_key, "111103");
        params.put(data_key, getJsonData(type[index]));
        sendData(params);
    }

    public void sendBusiness(String fid) {
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put(type_key, "111104");
        params.put(data_key, getJsonData(fid));
        sendData(params);
    }

    public void sendSesVieListBtn(int index) {
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put(type_key, "111105");
        params.put(data_key, getJsonData(type[index]));
        sendData(params);
    }

    public void sendHistory(String fid) {
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put(type_key, "111106");
        params.put(data_key, getJsonData(fid));
        sendData(params);
    }


}
