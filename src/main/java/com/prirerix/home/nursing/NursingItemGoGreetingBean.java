/*
 * Reads a greeting entry's topic id, title and content, takes the prompt text from its module_list
 * object, and adds itself to the list only when that object exists.
 */
package com.prirerix.home.nursing;

import java.util.List;

import org.json.JSONObject;

/**
 * 进入打招呼页面
 */
public class NursingItemGoGreetingBean extends NursingItemBaseBean{

    public String bid; // 话题的id 可以用来跳转详情页

    public String msg;// 提示文字

    public String topic_title;

    public String topic_content;

    @Override
    public void parser(JSONObject jsonObject, List<NursingItemBaseBean> datas) {
        try {
            bid = jsonObject.optString("bid");
            topic_title = jsonObject.optString("topic_title");
            topic_content = jsonObject.optString("topic_content");

            // Without a module_list object, the fields above are still set, but the bean is not
            // added to the list.
            JSONObject modeJo = jsonObject.optJSONObject("module_list");
            if(modeJo != null){
                msg = modeJo.optString("msg");

                // 添加到列表
                datas.add(this);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}
