/*
 * Models the expert-group page: tip text, live and preview sections, expert answers, a past
 * review, a guide entry and a visitor flag. The nested section types are static, so each can be
 * created on its own. ExpertInfoBean is shared by the guide entry and the online-preview section.
 */
package com.prirerix.home.main.bean;

import com.prirerix.home.questions.entities.ExpertQAFeaturesBean;

import java.io.Serializable;
import java.util.List;

/**
 * ================================================
 * 专家团bean
 * ================================================
 */
public class PPFetusExpertGroupBean implements Serializable {

    //底部展示提醒内容入口
    public String tip_content;
    //直播状态
    public OnliveExpertBean onlive_expert;
    //预告
    public ExpertOnlineBean expert_online;
    // 专家解答
    public ExpertAnswerBean expert_answer;
    //回顾
    public PastReviewBean past_review;
    //列表
    public ExpertGuideBean expert_guide;
    //游客点击预告或者直播或者回看
    public int channl_vip;


    public static class ExpertGuideBean {
        public String id;
        public String column_name;
        public String title;
        public ExpertInfoBean expert_info;
        public int read_num;
    }

    public static class PastReviewBean {
        public String review_title;//标题
        public String review_pic;//封面
        public String h5_url;
    }

    public static class ExpertAnswerBean {
        public String column_name;
        /**
         * Answers arrive as ExpertQAFeaturesBean items from the questions package.
         */
        public List<ExpertQAFeaturesBean> list;
    }

    public static class OnliveExpertBean {
        public String expert_title;//顶部文案
        public String expert_pic;//顶部头像
    }

    public static class ExpertInfoBean {
        public String uid;//专家id
        public String face;//头像
        public String nick_name;// 名字
        public String description;//简介
        public String personal_description;//退休前工作领域
        public String type;
        public String icon;
        public String background_img;
        public String create_time;
        public String status;
        /**
         * String flag where "1" marks an expert who answers online.
         */
        public String is_online_reply;//是否是在线回答专家 1 是
        public String tags; // “产科标签”-专家团页面专用的新标签
    }

    public static class ExpertOnlineBean {
        public String id;
        public String title;//线上专家单独运营话题的名称，为空时用实拍标题代替
        public String live_tip;
        public String live_preview_tid;
        public String start_time;
        public String end_time;
        public String live_id;
        public String current_time;

        /**
         * When is_loop is 1, rotation is on: loop_time gives when rotation starts once the player
         * is ready, and loop_api names the endpoint that supplies it.
         */
        public int is_loop; // 0不是轮播  1轮播
        public int loop_time; // 播放器可用后开始轮播时间
        public String loop_api; // 轮播接口
        /**
         * 1 while live, and 2 during the replay period after the live ends.
         */
        public int live_status; // 1直播中 2回放期（直播结束了还能看回看）
        public String countdown_time;

        public String live_type; // 当前直播类型
        public String expert_uid; // 当前直播用户uid 对应 图文线上直播
        public ExpertInfoBean expert_info; // 当前直播用户信息 对应 图文线上直播
    }
}
