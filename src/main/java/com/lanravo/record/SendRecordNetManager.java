/*
 * A small network helper for the record-publishing pages that sends two GET requests and passes
 * their results to one listener. reqAgeDesc returns the day_desc text, or an empty string when the
 * reply is not usable. reqBabyList parses the baby list as an array or an object, depending on the
 * client flag. It then keeps only babies whose bbtype is "2" or "3". If no listener is set when a
 * reply arrives, the result is dropped.
 */
package com.lanravo.record;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.request.GetRequest;
import com.lanravo.base.BaseDefine;
import com.lanravo.base.jsons.LmbRequestResult;
import com.lanravo.record.entity.BabyInfoListBean;
import com.lanravo.utils.ToolOthers;
import com.lanravo.utils.ToolString;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 发布等页面，的网络层
 */
class SendRecordNetManager {

    /**
     * Only one listener is held; setting another replaces it, and replies that arrive later go to
     * whichever listener is current then.
     */
    private OnNetLintener onNetLintener;

    void setOnNetLintener(OnNetLintener onNetLintener){
        this.onNetLintener = onNetLintener;
    }

    void reqAgeDesc(final String record_time,String bbid) {
        // If either argument is empty, no request is sent and the listener is never called.
        if(!ToolString.isEmpty(record_time) && !ToolString.isEmpty(bbid)){
            GetRequest request = OkGo.get(BaseDefine.host + "/record-info/agedesc");
            request.params("mvc", "1",new boolean[0]);
            request.params("record_time", record_time,new boolean[0]);
            request.params("bbid", bbid,new boolean[0]);
            request.execute(new StringCallback() {
                @Override
                public void onSuccess(String s, Call call, Response response) {
                    LmbRequestResult result = ToolOthers.getJsonResult(s,JSONObject.class);
                    // An error reply, null data or a ret other than "0" reports an empty string; a
                    // network error reports nothing, because onError is not overridden.
                    String dayDesc = "";
                    if(result != null && result.data != null && "0".equals(result.ret)){
                        dayDesc = ((JSONObject)result.data).optString("day_desc");
                    }
                    if(onNetLintener != null){
                        onNetLintener.onBBAge(dayDesc);
                    }
                }
            });
        }
    }

    void reqBabyList(){
        GetRequest baseRequest = OkGo.get(BaseDefine.host + "/preg-baby/getbabylist");
        baseRequest.params("mvc", "1",new boolean[0]);
        baseRequest.execute(new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                List<BabyInfoListBean.BabyInfo> list;
                // The "preg" client expects the data as a JSON array; other clients expect an
                // object.
                if (BaseDefine.isClientFlag("preg")) {
                    list = pregPase(s);
                } else {
                    list = lmbPase(s);
                }
                if(onNetLintener != null){
                    // The list is null when parsing fails, and empty when no baby has a matching
                    // type.
                    onNetLintener.onBBList(list);
                }
            }
        });
    }

    /**
     * Example: babies with bbtype "1", "2" and "3" give a list holding the second and third, in
     * their original order.
     */
    private List<BabyInfoListBean.BabyInfo> lmbPase(String json){
        LmbRequestResult result = ToolOthers.getJsonResult(json,JSONObject.class);
        if(result != null && "0".equals(result.ret)){
            BabyInfoListBean babyInfoListBean = BabyInfoListBean.paseJsonData((JSONObject) result.data);
            if(babyInfoListBean != null && babyInfoListBean.babylist != null){
                ArrayList<BabyInfoListBean.BabyInfo> babyInfoListFilter = new ArrayList<>();
                int size = babyInfoListBean.babylist.size();
                for (int j = 0; j < size; j++) {
                    String bbtype = babyInfoListBean.babylist.get(j).bbtype;
                    if ("2".equals(bbtype)
                            || "3".equals(bbtype)) {
                        babyInfoListFilter.add(babyInfoListBean.babylist.get(j));
                    }
                }
                return babyInfoListFilter;
            }
        }
        return null;
    }

    /**
     * This keeps the same filter as lmbPase and differs only in reading the data as a JSONArray.
     */
    private List<BabyInfoListBean.BabyInfo> pregPase(String json){
        LmbRequestResult result = ToolOthers.getJsonResult(json,JSONArray.class);
        if(result != null && "0".equals(result.ret)){
            BabyInfoListBean babyInfoListBean = BabyInfoListBean.paseJsonData((JSONArray) result.data);
            if(babyInfoListBean != null && babyInfoListBean.babylist != null){
                ArrayList<BabyInfoListBean.BabyInfo> babyInfoListFilter = new ArrayList<>();
                int size = babyInfoListBean.babylist.size();
                for (int j = 0; j < size; j++) {
                    String bbtype = babyInfoListBean.babylist.get(j).bbtype;
                    if ("2".equals(bbtype)
                            || "3".equals(bbtype)) {
                        babyInfoListFilter.add(babyInfoListBean.babylist.get(j));
                    }
                }
                return babyInfoListFilter;
            }
        }
        return null;
    }

    interface OnNetLintener {
        void onBBAge(String ageDesc);
        void onBBList(List<BabyInfoListBean.BabyInfo> babyInfos);
    }
}
