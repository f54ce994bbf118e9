/*
 * Binds native EncoderInit and EncoderProc from library mp3Android, loaded at class
 * initialisation.
 */
package com.sybetor.xmeeting;

public class MP3
{
  static {
    System.loadLibrary("mp3Android");
  }

  public native short EncoderInit(int value);

  public native short EncoderProc(byte[] input, byte[] output);

}
