/*
 * Holds an audio string, an error string and the audio's file name.
 */
package com.lanravo.domain;

public class MyAudio {
    public String audio;
    public String error;
    public String file_name;
}
