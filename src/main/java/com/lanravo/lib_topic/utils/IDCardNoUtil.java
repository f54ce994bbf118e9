package com.lanravo.lib_topic.utils;

/**
 * Checks a resident identity card number: 15 digits (old form), or 17 digits and a check
 * character (0-9 or X) that matches the ISO 7064 MOD 11-2 sum of the first 17; the birth date in
 * it must be a real date.
 */
public class IDCardNoUtil {
    private static final int[] WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
    private static final char[] CHECK = {'1', '0', 'X', '9', '8', '7', '6', '5', '4', '3', '2'};

    public static boolean isIDCardNo(String no) {
        if (no == null) {
            return false;
        }
        no = no.trim().toUpperCase();
        if (no.matches("\\d{15}")) {
            return isDate("19" + no.substring(6, 12));
        }
        if (!no.matches("\\d{17}[0-9X]") || !isDate(no.substring(6, 14))) {
            return false;
        }
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (no.charAt(i) - '0') * WEIGHTS[i];
        }
        return CHECK[sum % 11] == no.charAt(17);
    }

    private static boolean isDate(String yyyyMMdd) {
        int y = Integer.parseInt(yyyyMMdd.substring(0, 4));
        int m = Integer.parseInt(yyyyMMdd.substring(4, 6));
        int d = Integer.parseInt(yyyyMMdd.substring(6, 8));
        if (y < 1900 || m < 1 || m > 12 || d < 1) {
            return false;
        }
        int[] days = {31, (y % 4 == 0 && y % 100 != 0) || y % 400 == 0 ? 29 : 28, 31, 30, 31, 30, 31, 31, 30, 31, 30, 31};
        return d <= days[m - 1];
    }
}
