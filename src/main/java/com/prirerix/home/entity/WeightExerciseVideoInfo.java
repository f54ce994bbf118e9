/*
 * Plain holder for one exercise video's id, title, introduction, image and video URL.
 */
package com.prirerix.home.entity;

public class WeightExerciseVideoInfo {

    public String video_id;
    public String title;
    public String introduce;
    public String imgUrl;
    public String videoUrl;
}
