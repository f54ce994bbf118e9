/*
 * Holds the detail of one question: chat messages, expert and state info, the evaluation result
 * and module, recommendations, a quick-reply address and a tracking string. It does no parsing of
 * its own, and every field is reached through a getter and setter pair. Nested types such as
 * StateInfo and QuestionQARecommend carry their own rules.
 */
package com.prirerix.home.entity;

import com.prirerix.home.questions.entities.ExpertInfoBean;

import java.util.List;
import java.util.Map;

public class QuestionDetail {
    /**
     * Public, unlike the other fields, so it can be read or replaced directly as well as through
     * getBtn and setBtn.
     */
    public ExpertInfoBean.Ext btn;

    private String burying_point;// 埋点
    /**
     * Stays null until setChat_content is called; getChat_content returns this same list, so
     * callers that change it change this object.
     */
    private List<ChatContent> chat_content;
    //客服ID
    private String customer_service_id;
    private ExpertInfo expert_info;

    private StateInfo state_info;

    //提问的评价
    private EvaluateResult evaluate_result;
    //评价
    private EvaluateModule evaluate_module;

    //私家问答相关内容推荐
    private QuestionQARecommend recommend;
    //快捷回复的接口
    private String quick_response_url;

    public List<ChatContent> getChat_content() {
        return chat_content;
    }

    public void setChat_content(List<ChatContent> chat_content) {
        this.chat_content = chat_content;
    }

    public ExpertInfo getExpert_info() {
        return expert_info;
    }

    public void setExpert_info(ExpertInfo expert_info) {
        this.expert_info = expert_info;
    }

    public StateInfo getState_info() {
        return state_info;
    }

    public void setState_info(StateInfo state_info) {
        this.state_info = state_info;
    }

    public EvaluateResult getEvaluate_result() {
        return evaluate_result;
    }

    public void setEvaluate_result(EvaluateResult evaluate_result) {
        this.evaluate_result = evaluate_result;
    }

    public EvaluateModule getEvaluate_module() {
        return evaluate_module;
    }

    public void setEvaluate_module(EvaluateModule evaluate_module) {
        this.evaluate_module = evaluate_module;
    }

    public QuestionQARecommend getRecommend() {
        return recommend;
    }

    public void setRecommend(QuestionQARecommend recommend) {
        this.recommend = recommend;
    }

    public String getQuick_response_url() {
        return quick_response_url;
    }

    public void setQuick_response_url(String quick_response_url) {
        this.quick_response_url = quick_response_url;
    }

    public ExpertInfoBean.Ext getBtn() {
        return btn;
    }

    public void setBtn(ExpertInfoBean.Ext btn) {
        this.btn = btn;
    }

    public String getCustomer_service_id() {
        return customer_service_id;
    }

    public void setCustomer_service_id(String customer_service_id) {
        this.customer_service_id = customer_service_id;
    }

    public String getBurying_point() {
        return burying_point;
    }

    public void setBurying_point(String burying_point) {
        this.burying_point = burying_point;
    }

    /**
     * An inner class, not static, so code outside QuestionDetail needs an enclosing QuestionDetail
     * instance to create one with new.
     */
    public class EvaluateModule {
        private String finish_time;
        /**
         * Maps each tag key to its list of option strings; the getter hands back the map itself,
         * not a copy.
         */
        private Map<String,List<String>> tag_keys_option;

        public Map<String, List<String>> getTag_keys_option() {
            return tag_keys_option;
        }

        public void setTag_keys_option(Map<String, List<String>> tag_keys_option) {
            this.tag_keys_option = tag_keys_option;
        }

        public String getFinish_time() {
            return finish_time;
        }

        public void setFinish_time(String finish_time) {
            this.finish_time = finish_time;
        }
    }


}
