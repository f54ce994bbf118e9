/*
 * Converts raw byte arrays to text for handling Bluetooth scale data.
 */
package com.prirerix.home.weight.bluetooth;

/**
 * 体重秤蓝牙数据的字节转换
 */
public class ByteConvertUtil {

    /** 字节 → 十六进制字符串（大写，每字节两位），null 或空时为 null */
    public static String bytesToHexString(byte[] bytes) {
        if (bytes == null || bytes.length == 0) {
            return null;
        }
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            // The & 0xf after the shift removes sign extension, so the byte -1 gives "FF" rather
            // than a negative digit; for example, {0x0A, -1} becomes "0AFF". forDigit returns
            // lowercase letters, which is why toUpperCase is applied.
            sb.append(Character.toUpperCase(Character.forDigit((b >> 4) & 0xf, 16)));
            sb.append(Character.toUpperCase(Character.forDigit(b & 0xf, 16)));
        }
        return sb.toString();
    }
}
