/*
 * Describes one solved-answer comment of a topic, which Gson reads from the solved_comment list of
 * TopicDetailContainerItem. Every field is a string except solve_type.
 */
package com.lanravo.MaMaHelp.model;

import java.io.Serializable;

public class TopicDetailHelpSolutionItem implements Serializable {
    private static final long serialVersionUID = 8155373610884115117L;

    public String cid; //评论id
    public String tid;  //话题id
    public String uid;
    public String nickname;
    public String content; //评论内容
    public String lv;
    public String lvicon;
    public String dateline; //更新时间
    public String dateline_desc; //最近更新
    public String floornum;  //第几楼 女娲抢沙发
    public String solve_time;  //已解决多少天,
    public int solve_type;  //已解决 2	已悬赏
}
