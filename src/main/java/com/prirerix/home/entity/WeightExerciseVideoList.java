/*
 * Paged list of exercise videos, together with ads, page info, a countdown and an ad count.
 * PageInfo and WeightExerciseVideo are inner classes, not static, so each instance is tied to an
 * enclosing WeightExerciseVideoList. Two videos are equal only when all five string fields match.
 */
package com.prirerix.home.entity;

import com.lanravo.base.BaseTools;

import java.util.ArrayList;
import java.util.List;

public class WeightExerciseVideoList {
    public List<Object> ad = new ArrayList<Object>();
    public List<WeightExerciseVideo> list = new ArrayList<WeightExerciseVideo>();
    public PageInfo page_info;
    public String countDown;
    public String adCount;

    public class PageInfo {
        public String ps;
        public String p;
    }

    public class WeightExerciseVideo {
        public String video_id;
        public String title;
        public String section;
        public String link;
        public String thumb;

        /**
         * Every field starts as an empty string, so equals can compare them directly.
         */
        public WeightExerciseVideo() {
            video_id = "";
            title = "";
            section = "";
            link = "";
            thumb = "";
        }

        @Override
        public boolean equals(Object o) {
            boolean isEqual;
            WeightExerciseVideo weightExerciseVideo = (WeightExerciseVideo) o;
            if (BaseTools.isEmpty(video_id)) video_id = "";
            if (BaseTools.isEmpty(title)) title = "";
            if (BaseTools.isEmpty(section)) section = "";
            if (BaseTools.isEmpty(link)) link = "";
            if (BaseTools.isEmpty(thumb)) thumb = "";
            if (BaseTools.isEmpty(weightExerciseVideo.video_id)) weightExerciseVideo.video_id = "";
            if (BaseTools.isEmpty(weightExerciseVideo.title)) weightExerciseVideo.title = "";
            if (BaseTools.isEmpty(weightExerciseVideo.section)) weightExerciseVideo.section = "";
            if (BaseTools.isEmpty(weightExerciseVideo.link)) weightExerciseVideo.link = "";
            if (BaseTools.isEmpty(weightExerciseVideo.thumb)) weightExerciseVideo.thumb = "";
            // All five fields must match, and the && chain stops checking once one differs. For
            // example, the same video_id with a different thumb gives false.
            isEqual = video_id.equals(weightExerciseVideo.video_id);
            isEqual = isEqual && title.equals(weightExerciseVideo.title);
            isEqual = isEqual && section.equals(weightExerciseVideo.section);
            isEqual = isEqual && link.equals(weightExerciseVideo.link);
            isEqual = isEqual && thumb.equals(weightExerciseVideo.thumb);
            return isEqual;
        }
    }
}
