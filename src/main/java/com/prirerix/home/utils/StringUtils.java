/*
 * Holds static helpers for string checks, conversions and stream reading. Each method stands alone
 * except in two places: fileToByteArray hands its stream to streamToByteArray, and
 * dateFormat(Date) delegates to the two-argument form. Most failures are printed and turned into a
 * fallback value rather than thrown.
 */
package com.prirerix.home.utils;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

public class StringUtils {

    public static boolean isNull(String paramString) {
        // trim strips every char up to U+0020, so control characters also count as empty here.
        if ((paramString == null) || (paramString.trim().length() == 0))
            return true;
        return false;
    }

    public static boolean isBlank(String strWords) {
        if (strWords == null || strWords.equals(""))
            return true;
        for (int i = 0; i < strWords.length(); i++) {
            char c = strWords.charAt(i);
            if (c != ' ' && c != '\t' && c != '\r' && c != '\n') {
                return false;
            }
        }
        return true;
    }

    public static String bytesToString(byte[] b) {
        StringBuffer sb = new StringBuffer();
        int bLen = b.length;
        for (int i = 0; i < bLen; i++) {
            // Each byte is sign-extended before the cast. 0x41 gives 'A', but a negative byte such
            // as -1 becomes U+FFFF, not U+00FF.
            char ch = (char) Byte.valueOf(b[i]).intValue();
            sb.append(ch);
        }
        return sb.toString();
    }

    public static boolean isEmpty(String str) {
        // Trims first and also treats the text "null" in any case as empty, so " NULL " returns
        // true.
        return str == null || "".equals(str.trim())
                || "null".equals(str.trim().toLowerCase());
    }

    public static String replaceNULLToStr(Object param) {
        // Any object whose text is "null" maps to "", the string "null" included.
        return (null == param || "null".equals(param + "")) ? "" : param
                .toString();
    }

    public static boolean isZero(String strDoubleValue) {
        try {
            // A null input throws NullPointerException and bad text throws NumberFormatException.
            // Both are caught and yield false. "0", "-0.0" and "0e5" all return true.
            double value = Double.parseDouble(strDoubleValue);

            if (value == 0.0) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public static String dateFormat(Date date) {
        return dateFormat(date, "yyyy/MM/dd HH:mm");
    }

    @SuppressLint("SimpleDateFormat")
    public static String dateFormat(Object date, String format) {
        // A new formatter is built per call. format(Object) accepts a Date or a Number taken as
        // epoch milliseconds; any other type throws IllegalArgumentException.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(format);
        return simpleDateFormat.format(date);
    }

    public static String format(String format, Object... args) {
        int i = 0;
        for (Object arg : args) {
            // Placeholders are replaced in index order, so ("{0}-{1}", "a", "b") gives "a-b". A
            // null argument throws on toString.
            format = format.replace("{" + i + "}", arg.toString());
            ++i;
        }
        return format;
    }

    /**
     * 判断银行名称是否正确
     *
     * @param bankName
     * @return
     */
    public static boolean checkBankName(String bankName) {

        if (isEmpty(bankName)) {

            return false;
        }
        // Accepts 1 to 4 chars in U+4E00–U+9FA5 and nothing else. For example, "工商" matches, while
        // "工商A" and a five-character name do not.
        String regex = "^[\u4E00-\u9FA5]{1,4}$";
        return bankName.matches(regex);
    }
    public static String doStringToHex(String test) {
        String hex = "";
        for (int i = 0; i < test.length(); i++) {
            int ch = (int) test.charAt(i);
            // There is no zero padding: "AB" gives "4142", but '\n' gives just "a", and chars
            // above 0xFF give three or four digits.
            String s4 = Integer.toHexString(ch);
            hex = hex + s4;
        }
        return hex;

    }

    public static byte[] fileToByteArray(File path) {
        byte[] buffer = null;
        try {
            // Returns null when the file can't be opened. streamToByteArray closes the stream.
            FileInputStream fis = new FileInputStream(path);
            buffer = streamToByteArray(fis);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        return buffer;
    }
    public static byte[] streamToByteArray(InputStream is) {
        ByteArrayOutputStream bytestream = new ByteArrayOutputStream();
        BufferedInputStream fis = new BufferedInputStream(is);
        byte[] bytetodesArray = null;
        try {
            int bytetodes;
            byte[] temp = new byte[1024];
            // Reads in 1024-byte chunks, so a 2500-byte stream takes reads of 1024, 1024 and 452.
            while ((bytetodes = fis.read(temp)) != -1) {
                bytestream.write(temp, 0, bytetodes);
            }
            bytetodesArray = bytestream.toByteArray();
            // An empty stream yields null rather than a zero-length array, and so does an
            // IOException.
            if (bytetodesArray.length == 0)
                bytetodesArray = null;

        } catch (IOException ex) {
            ex.printStackTrace();
        }
        finally {
            try {
                bytestream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            try {
                // Closing the buffered wrapper also closes the caller's stream.
                fis.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return bytetodesArray;
    }
    public static String doHextoString(String Str) {
        byte[] baKeyword = new byte[Str.length() / 2];
        for (int i = 0; i < baKeyword.length; i++) {
            try {
                // Each hex pair becomes one byte. An odd trailing digit is dropped, and a bad pair
                // leaves that byte at zero.
                baKeyword[i] = (byte) (0xff & Integer.parseInt(
                        Str.substring(i * 2, i * 2 + 2), 16));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        try {
            // Decodes as GB2312, so "4142" gives "AB". If decoding fails, the hex input is
            // returned unchanged.
            Str = new String(baKeyword, "gb2312");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return Str;
    }

    public static String getBucketPath(String file, String bucketKey) {
        try {
            if (TextUtils.isEmpty(file) || TextUtils.isEmpty(bucketKey)) {
                return "";
            }
            // Returns everything before the last match: ("a/key/b/key/c", "key") gives "a/key/b/".
            // No match or an empty argument gives "".
            final int indexOf = file.lastIndexOf(bucketKey);
            if (indexOf >= 0 && indexOf < file.length()) {
                return file.substring(0, indexOf);
            }

            return "";
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }
}
