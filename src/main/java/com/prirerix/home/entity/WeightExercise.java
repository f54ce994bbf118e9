/*
 * Serializable description of a suggested exercise: sport id, name and text, weather context,
 * image, pregnancy-day text, video fields and a health advice line. All fields are strings.
 */
package com.prirerix.home.entity;

import java.io.Serializable;

public class WeightExercise implements Serializable {

    public String sport_id;
    public String sport_name;
    public String sport_desc;
    public String temperature;
    public String weather;
    public String imgUrl;
    public String pregWeekDaysDesc;

    public String video_id;
    public String videoUrl;
    public String enableVideoPlay;

    public String healthAdviceDesc;
}
