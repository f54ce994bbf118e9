package com.lanravo.widget;

import java.util.List;

/**
 * The gesture password as text: each dot's number (row * 3 + column) in the order joined.
 */
public class LockPatternUtils {
    public static String patternToString(List<LockPatternView.Cell> pattern) {
        if (pattern == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder(pattern.size());
        for (LockPatternView.Cell cell : pattern) {
            sb.append(cell.row * 3 + cell.column);
        }
        return sb.toString();
    }
}
