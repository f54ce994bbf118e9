package com.lanravo.utils;

import com.lanravo.mallLib.MaMaHelp.base.utils.MD5;
import com.lanravo.mallLib.MaMaHelp.utils.Utilities;

import java.io.FileInputStream;
import java.io.InputStream;
import java.net.URLEncoder;
import java.security.MessageDigest;

/**
 * Encodings and hashes: URL encoding, MD5 of files and of cache keys, the identity card check.
 */
public class ToolCodes {
    /** The text URL-encoded as UTF-8. */
    public static String encode(String str) {
        try {
            return URLEncoder.encode(str, "UTF-8");
        } catch (Exception e) {
            return str;
        }
    }

    /** MD5 of the file's bytes, as 32 lower-case hex digits. */
    public static String getFileHashByMD5(String path) throws Exception {
        MessageDigest digest = MessageDigest.getInstance("MD5");
        InputStream in = new FileInputStream(path);
        try {
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) != -1) {
                digest.update(buf, 0, n);
            }
        } finally {
            in.close();
        }
        StringBuilder sb = new StringBuilder(32);
        for (byte b : digest.digest()) {
            sb.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
        }
        return sb.toString();
    }

    /** A cache key for a text (e.g. an address): its MD5. */
    public static String getKeyOfMd5(String key) {
        return MD5.md5(key);
    }

    /** Whether id is a valid mainland identity card number. */
    public static boolean doVerify(String id) {
        return Utilities.doVerify(id);
    }
}
