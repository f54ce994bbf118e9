/*
 * Holds the fields of a 44-byte RIFF/WAVE header; WaveFile fills it in and writes the fields in
 * declaration order, with numbers converted through Utils.
 */
package com.prirerix.home.fetal.heart.bean;

public class WaveHeader {

    public byte[] mRiffID; // 4 Byte
    public int mRiffSize; // 4 Byte
    public byte[] mRiffFormat; // 4 Byte
    public byte[] mFmtID; // 4 Byte
    public int mFmtSize; // 4 Byte
    public short mFormatTag; // 2
    public short mChannels; // 2
    public int mSamplesPerSec; // 4
    public int mAvgBytesPerSec; // 4
    public short mBlockAlign; // 2
    public short mBitsPerSample; // 2
    public byte[] mDataID; // 4 Byte
    public int mDataSize; // 4 Byte


}
