/*
 * Carries one expert service's text fields, the expert's identity, topic and ad lists, comments,
 * share info and a tools object, with plain getters and setters and no parsing of its own. The
 * twelve-argument constructor fills most fields, but pgcCommentListBean and shareInfo are set only
 * by their setters, and can_ask only by direct assignment. Callers must set these afterwards if
 * they need them, or they stay null or 0.
 */
package com.prirerix.home.entity;

import com.prirerix.home.main.bean.BaseEntity;
import com.prirerix.home.main.common.genericTemplate.PgcCommentListBean;
import com.lanravo.base.domain.ToolsBean;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 专家介绍实体
 */

public class ExpertIntroductionDetail extends BaseEntity {
    private String id;//服务ID
    private String title;//标题
    private String content;//内容
    private String eid;//医生ID
    private String ename;//姓名
    private String epic;//头像url
    private String eintroduce;//简介
    private String eposition;//医生职位
    /**
     * Boxed Boolean, so it may be null when the constructor receives null; unboxing it without a
     * check would throw.
     */
    private Boolean has_collect;
    private ArrayList<ExpertIntroductionTopic> topicList;
    /**
     * Each ad is a string-to-string map; the keys are whatever the producer of the list puts in.
     */
    private ArrayList<HashMap<String, String>> adList;
    /**
     * Not set by the constructor; it stays null until setPgcCommentListBean is called.
     */
    private PgcCommentListBean pgcCommentListBean;
    /**
     * Also outside the constructor, and null until setShareInfo is called.
     */
    private ExpertIntroductionShareInfo shareInfo;
    private ToolsBean tools;
    /**
     * Public with no accessor and no constructor argument, so it is 0 unless a caller assigns it.
     */
    public int can_ask;//是否允许提问

    public String getId() {
        return id;
    }
    public void setId(String id) {
        this.id = id;
    }
    public String getTitle() {
        return title;
    }
    public void setTitle(String title) {
        this.title = title;
    }
    public String getContent() {
        return content;
    }
    public void setContent(String content) {
        this.content = content;
    }
    public String getEid() {
        return eid;
    }
    public void setEid(String eid) {
        this.eid = eid;
    }
    public String getEname() {
        return ename;
    }
    public void setEname(String ename) {
        this.ename = ename;
    }
    public String getEpic() {
        return epic;
    }
    public void setEpic(String epic) {
        this.epic = epic;
    }
    public String getEintroduce() {
        return eintroduce;
    }
    public void setEintroduce(String eintroduce) {
        this.eintroduce = eintroduce;
    }
    public ArrayList<ExpertIntroductionTopic> getTopicList() {
        return topicList;
    }
    public void setTopicList(ArrayList<ExpertIntroductionTopic> topicList) {
        this.topicList = topicList;
    }
    public ArrayList<HashMap<String, String>> getAdList() {
        return adList;
    }
    public void setAdList(ArrayList<HashMap<String, String>> adList) {
        this.adList = adList;
    }
    public PgcCommentListBean getPgcCommentListBean() {
        return pgcCommentListBean;
    }
    public void setPgcCommentListBean(PgcCommentListBean pgcCommentListBean) {
        this.pgcCommentListBean = pgcCommentListBean;
    }
    public ExpertIntroductionShareInfo getShareInfo() {
        return shareInfo;
    }
    public void setShareInfo(ExpertIntroductionShareInfo shareInfo) {
        this.shareInfo = shareInfo;
    }
    /**
     * Stores the lists by reference, so later changes the caller makes to topicList or adList show
     * through the getters.
     */
    public ExpertIntroductionDetail(String id, String title, String content,
                                    String eid, String ename, String epic, String eintroduce, String eposition,
                                    Boolean has_collect, ArrayList<ExpertIntroductionTopic> topicList,
                                    ArrayList<HashMap<String, String>> adList, ToolsBean tools) {
        // Runs BaseEntity's no-argument constructor before the fields are assigned.
        super();
        this.id = id;
        this.title = title;
        this.content = content;
        this.eid = eid;
        this.ename = ename;
        this.epic = epic;
        this.eintroduce = eintroduce;
        this.eposition = eposition;
        this.has_collect = has_collect;
        this.topicList = topicList;
        this.adList = adList;
        this.tools = tools;
    }
    public String getEposition() {
        return eposition;
    }
    public void setEposition(String eposition) {
        this.eposition = eposition;
    }
    public Boolean getHas_collect() {
        return has_collect;
    }
    public void setHas_collect(Boolean has_collect) {
        this.has_collect = has_collect;
    }
    public ToolsBean getTools() {
        return tools;
    }
    public void setTools(ToolsBean tools) {
        this.tools = tools;
    }


}
