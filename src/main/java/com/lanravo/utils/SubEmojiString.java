/*
 * Splits text containing emoji codes such as <ef0006ef> into segments at given character
 * positions, counting each code as one character. getEmojiArray records the codes in order in the
 * shared mEmoji list, replaces each with a placeholder and cuts the shortened text at the range
 * points. The private getEmojiString then puts the codes back into each segment in turn, draining
 * mEmoji from the front. The public getEmojiString joins the resulting segments with newlines.
 */
package com.lanravo.utils;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 
 * 1、提取所有emoji表情。
 * 
 * 2、检测字符串中，有多少组emoji表示。
 * 
 * 3、提取出有多少个emoji表情。
 * 
 */
public class SubEmojiString {

    // 正则 <ef0006ef>

    /**
     * 字符串中所有表情
     */
    private List<String> mEmoji = new ArrayList<String>();

    /**
     * Every match is exactly ten characters long (three, four digits, three), which the start + 10
     * copy below relies on.
     */
    private String mPatternStr = "<ef[0-9]{4,4}ef>";
    /**
     * Each code shrinks to this single character, so range positions count an emoji as one
     * character. It is also used as a regex and as a split pattern, which works because it has no
     * special meaning in a regex.
     */
    private String mReplaceStr = "ψ";

    /**
     * Joins the segments from getEmojiArray with '\n', then strips the trailing newline.
     */
    public String getEmojiString(String inputStr, int[] range) {
        StringBuilder sb = new StringBuilder();

        List<String> emoji = getEmojiArray(inputStr, range);

        for (String string : emoji) {
            sb.append(string).append("\n");
        }
        sb.deleteCharAt(sb.length() - 1);
        return sb.toString();
    }

    /**
     * 将一段字符串中表情找出，并按range中每个点分割
     * 
     * @param inputStr 要分割的字符串
     * @param range 每个点的位置
     */
    public List<String> getEmojiArray(String inputStr, int[] range) {
        List<String> result = new ArrayList<String>();

        // An empty range returns the input unchanged as a single segment, and no codes are
        // recorded.
        if (range.length <= 0) {
            result.add(inputStr);
        } else {
            Pattern pattern = Pattern.compile(mPatternStr);
            Matcher matcher = pattern.matcher(inputStr);

            while (matcher.find()) {
                int start = matcher.start();
                mEmoji.add(inputStr.substring(start, start + 10));
            }
            // 字符串中所有表情替换为mReplaceStr
            String replaceAll = matcher.replaceAll(mReplaceStr);
            int totalLength = replaceAll.length();
            // 将range中点大于字符串整长的过滤掉
            int[] typeArray;
            // Range points must be ascending. Points after the first one at or past the end are
            // cut off, and 0 and the text length are added as bounds. With length 8, range {3, 10}
            // becomes {0, 3, 8} and range {3, 5} becomes {0, 3, 5, 8}.
            if (range[range.length - 1] >= totalLength) {
                int tympIndex = 0;
                for (int i = 0; i < range.length; i++) {
                    if (range[i] >= totalLength) {
                        tympIndex = i;
                        break;
                    }
                }
                typeArray = new int[tympIndex + 1 + 1];
                System.arraycopy(range, 0, typeArray, 1, tympIndex + 1);
                typeArray[typeArray.length - 1] = totalLength;
            } else {
                typeArray = new int[range.length + 2];
                System.arraycopy(range, 0, typeArray, 1, range.length);
                typeArray[typeArray.length - 1] = totalLength;
            }

            // Segments are rebuilt left to right, so codes come out of mEmoji in the order they
            // appeared in the text.
            for (int i = 0; i < typeArray.length - 1; i++) {
                String str = getEmojiString(replaceAll.substring(typeArray[i], typeArray[i + 1]));
                result.add(str);
            }
        }
        return result;
    }

    /**
     * 每一段字符串中，轮序把emoji表示按顺序放回去。
     */
    private String getEmojiString(String str) {
        // Takes as many codes from the front of mEmoji as the segment has placeholders, then
        // interleaves text pieces and codes: "aψbψ" with codes e1 and e2 gives "a" e1 "b" e2.
        // total uses the larger count because split drops trailing empty pieces, and codes after
        // the last text piece would otherwise be lost.
        StringBuilder result = new StringBuilder();
        List<String> tympEmoji = new ArrayList<String>();

        Pattern pattern1 = Pattern.compile(mReplaceStr);
        Matcher matcher1 = pattern1.matcher(str);

        int count = 0;
        while (matcher1.find()) {
            count++;
        }
        for (int i = 0; i < count; i++) {
            if (mEmoji.size() > 0) {
                tympEmoji.add(mEmoji.remove(0));
            } else {
                break;
            }
        }

        String[] split = str.split(mReplaceStr);
        int total = Math.max(split.length, count);

        for (int i = 0; i < total; i++) {

            if (i < split.length) {
                result.append(split[i]);
            }
            if (i < tympEmoji.size()) {
                result.append(tympEmoji.get(i));
            }
        }
        return result.toString();
    }

}
