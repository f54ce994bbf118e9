/*
 * Binds native NoiseSupp from library NsEvrcAndroid, loaded at class initialisation.
 */
package com.sybetor.xmeeting;

public class NSEVRC
{
  static
  {
    System.loadLibrary("NsEvrcAndroid");
  }

  public native short NoiseSupp(byte[] data);
}
