/*
 * Shared helpers for fetal heart recording: a static record directory, created when the class
 * loads, and byte-order conversions for writing little-endian audio through big-endian Java
 * streams.
 */
package com.prirerix.home.fetal.heart.utils;

import android.os.Environment;

import java.io.File;

/**
 * 胎心监护的工具：录音/胎心记录文件所在的目录，以及字节序转换（WAV 文件为小端）。
 */
public class Utils {

    /** 胎心记录（.fhr）和录音（.mp3/.wav）所在的目录 */
    public static File RecordFile = new File(Environment.getExternalStorageDirectory(), "lmbang/fetalheart");

    static {
        // Runs once, on first use of the class, so the directory is created before any record file
        // is written.
        RecordFile.mkdirs();
    }

    /** 把 int 的字节顺序反过来（DataOutput 按大端写，结果在文件里即为小端） */
    public static int BigEndian2LittleEndian32(int value) {
        return Integer.reverseBytes(value);
    }

    public static short BigEndian2LittleEndian16(short value) {
        return Short.reverseBytes(value);
    }

    /** 16 位采样 buf[offset, offset + length) 按小端转成字节 */
    public static byte[] BigEndian2Bytes(short[] buf, int offset, int length) {
        // Two bytes per sample, low byte first. For example, sample 0x1234 becomes 0x34, 0x12.
        byte[] bytes = new byte[length * 2];
        for (int i = 0; i < length; i++) {
            short s = buf[offset + i];
            bytes[i * 2] = (byte) (s & 0xff);
            bytes[i * 2 + 1] = (byte) ((s >> 8) & 0xff);
        }
        return bytes;
    }
}
