/*
 * Defines two string constants used as identifiers, one for post-count status changes and one for
 * new-topic updates.
 */
package com.lanravo.MaMaHelp.lib_topic.model;

import java.io.Serializable;

public class TopicTask implements Serializable {

    // 用于接收发帖统计的更新
    public static final String SEND_STUTAS_CHANGE = "com.lanravo.lib_bang.MaMaHelp.statusChange";
    // 用于接收新帖子的更新
    public static final String NEW_TOPIC = "com.lanravo.lib_bang.MaMaHelp.newTopic";
}
