/*
 * Writes and reads the fixed header at the start of a record file. writeToFile lays out the
 * marker, the two numbers, the zero-padded name and the time in that order, and readFromFile reads
 * them back in the same order. Its length field tells callers how many leading bytes to skip:
 * LENGTH when a header is present, 0 otherwise. Old headerless files therefore count as all data.
 */
package com.prirerix.home.fetal.heart.bean;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.Arrays;

/**
 * .fhr 胎心记录文件的文件头：标记、记录名里的两个编号、设备名和开始时间。
 * 固定 LENGTH 字节，后面是每条 6 字节的胎心数据。旧的记录没有文件头。
 */
public class FhrHeader {

    /**
     * readFromFile does not try to parse a file shorter than this, and callers subtract it from
     * the file size when a header is present.
     */
    public static final int LENGTH = 56;
    private static final byte[] MAGIC = {'F', 'H', 'R', 'H'};
    private static final int NAME_LENGTH = 32;

    public Integer first;
    public Integer second;
    public String deviceName;
    public Long time;
    /** 文件头的长度，没有文件头时为 0 */
    public int length;

    public FhrHeader() {
    }

    public FhrHeader(Integer first, Integer second, String deviceName, Long time) {
        this.first = first;
        this.second = second;
        this.deviceName = deviceName;
        this.time = time;
        this.length = LENGTH;
    }

    public boolean isHaveHead() {
        return length == LENGTH;
    }

    public void writeToFile(File file) throws IOException {
        // FileOutputStream truncates the file, so the header must be written before any data is
        // appended.
        DataOutputStream out = new DataOutputStream(new FileOutputStream(file));
        try {
            out.write(MAGIC);
            // Null values are written as 0 so the layout stays fixed. DataOutputStream writes the
            // ints and the long big-endian.
            out.writeInt(first == null ? 0 : first);
            out.writeInt(second == null ? 0 : second);
            // Encodes the name as UTF-8, then pads it with zero bytes or truncates it to exactly
            // NAME_LENGTH bytes. For example, "AB" becomes 2 bytes followed by 30 zeros.
            byte[] name = Arrays.copyOf((deviceName == null ? "" : deviceName).getBytes(Charset.forName("UTF-8")), NAME_LENGTH);
            out.write(name);
            out.writeLong(time == null ? 0 : time);
        } finally {
            out.close();
        }
    }

    /** 读出文件头；文件太短或没有标记时 isHaveHead() 为 false */
    public void readFromFile(File file) {
        // Reset first, so a headerless, short or failed read reports no header, and callers
        // subtract 0 from the file size.
        length = 0;
        if (file == null || file.length() < LENGTH) {
            return;
        }
        DataInputStream in = null;
        try {
            in = new DataInputStream(new FileInputStream(file));
            byte[] magic = new byte[MAGIC.length];
            in.readFully(magic);
            // Without the marker the file is treated as an old headerless record.
            if (!Arrays.equals(magic, MAGIC)) {
                return;
            }
            first = in.readInt();
            second = in.readInt();
            byte[] name = new byte[NAME_LENGTH];
            in.readFully(name);
            // The name ends at the first zero byte, which matches the padding from writeToFile. A
            // name that fills all 32 bytes has no terminator and uses the whole array.
            int end = 0;
            while (end < name.length && name[end] != 0) {
                end++;
            }
            deviceName = new String(name, 0, end, Charset.forName("UTF-8"));
            time = in.readLong();
            // Set only after every field has been read. An IOException partway through leaves
            // length at 0, although first and second may already have been overwritten.
            length = LENGTH;
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
