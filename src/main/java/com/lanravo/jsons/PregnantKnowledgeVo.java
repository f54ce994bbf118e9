/*
 * A plain data holder grouping mother, fetus and nutrition text with a user, an expert and a
 * video.
 */
package com.lanravo.jsons;

import com.lanravo.base.domain.UserInfo;
import com.lanravo.base.domain.VideoInfo;
import com.lanravo.base.jsons.ExpertInfo;

public class PregnantKnowledgeVo {

    public String mm_change;// 孕妈知识
    public String bb_change;// 胎儿知识
    public String nutrition;

    public UserInfo user_info;

    public ExpertInfo expert;
    public VideoInfo video;

}
