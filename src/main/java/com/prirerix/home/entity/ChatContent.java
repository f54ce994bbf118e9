/*
 * Holds one message of a Q&A thread. Every field is read-only except played, the only field with a
 * setter, which starts false.
 */
package com.prirerix.home.entity;

import java.util.List;

/**
 * 问答详情里的一条对话：文字、图片或语音。user_type "1" 为专家，"2" 为提问者。
 */
public class ChatContent {

    private String type;
    /**
     * The role codes are strings, so compare them with equals("1") rather than ==.
     */
    private String user_type;
    private String user_msg;
    private String face;
    private String time;
    private String text;
    private String button_msg;
    private String audio;
    private String play_length;
    private long audio_time;
    /**
     * Returns the stored list itself, so callers share it with this object.
     */
    private List<String> pictures;
    private boolean played;

    public String getType() {
        return type;
    }

    public String getUser_type() {
        return user_type;
    }

    public String getUser_msg() {
        return user_msg;
    }

    public String getFace() {
        return face;
    }

    public String getTime() {
        return time;
    }

    public String getText() {
        return text;
    }

    public String getButton_msg() {
        return button_msg;
    }

    public String getAudio() {
        return audio;
    }

    public String getPlay_length() {
        return play_length;
    }

    public long getAudio_time() {
        return audio_time;
    }

    public List<String> getPictures() {
        return pictures;
    }

    public boolean isPlayed() {
        return played;
    }

    public void setPlayed(boolean played) {
        this.played = played;
    }
}
