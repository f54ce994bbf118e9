// Stand-in for the LMTP fetal-heart decoder (com.luckcome.lmtpdecorder), the Bluetooth monitor vendor's library: one decoded frame of the monitor.
package com.luckcome.lmtpdecorder.data;

public class FhrData {
    public int fhr1;
    public int fhr2;
    public byte toco;
    public byte afm;
    public byte fhrSignal;
    public byte afmFlag;
    public byte fmFlag;
    public byte tocoFlag;
    public byte devicePower;
    public byte isHaveFhr1;
    public byte isHaveFhr2;
    public byte isHaveToco;
    public byte isHaveAfm;
}
