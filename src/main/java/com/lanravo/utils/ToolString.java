/*
 * Static helpers that turn raw strings into display text and that check or extract pieces of
 * strings. The price and count formatters return short strings or Spanned values. The span
 * builders scan text with regular expressions and attach image or text-appearance spans over the
 * matched ranges, or they prepend placeholder characters to a TextView's text and cover them with
 * tag or image spans. The URL helpers strip characters, test prefixes or patterns, and read query
 * parameters, falling back to a manual substring scan when the URI parser throws. The class has no
 * fields, so no call depends on an earlier one.
 */
package com.lanravo.utils;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.DynamicDrawableSpan;
import android.text.style.ImageSpan;
import android.text.style.TextAppearanceSpan;
import android.util.Patterns;
import android.widget.TextView;

import com.lanravo.base.db.EmojiXMLDetail;
import com.lanravo.base.view.TagSpan;
import com.lanravo.base.view.VerticalImageSpan;
import com.lanravo.mallLib.MaMaHelp.base.domain.KeyValuePair;
import com.lanravo.mallLib.MaMaHelp.base.utils.HttpRequest;
import com.lanravo.mallLib.MaMaHelp.base.utils.Logcat;
import com.lanravo.mallLib.MaMaHelp.base.utils.StringUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;
import org.json.JSONArray;

public class ToolString {
    /**
     * Formats with exactly two decimals and a plus-and-yen prefix, so 3.5f becomes "+¥3.50".
     * DecimalFormat rounds half-even by default.
     */
    public static Spanned getPositiveFloatSpanned(float value) {
        DecimalFormat decimalFormat = new DecimalFormat("0.00");// 构造方法的字符格式这里如果小数不足2位,会以0补足.
        String p = decimalFormat.format(value);// format 返回的是字符串
        Spanned priceText = Html.fromHtml("+\u00a5" + p);
        return priceText;
    }

    public static Spanned getMinusFloatSpanned(float value) {
        DecimalFormat decimalFormat = new DecimalFormat("0.00");// 构造方法的字符格式这里如果小数不足2位,会以0补足.
        String p = decimalFormat.format(value);// format 返回的是字符串
        Spanned priceText = Html.fromHtml("-\u00a5" + p);
        return priceText;
    }

    /**
     * Concatenates every key into one string, then walks the pairs again and applies each value as
     * a TextAppearance style resource over that key's range. For example, keys "Total " and "12"
     * give spans [0,6) and [6,8). Each value is cast to Integer, so any other value type throws
     * ClassCastException.
     */
    public static void setSpannedText(Context context, TextView textview, ArrayList<KeyValuePair> values) {
        if (context == null) return;
        if (textview == null) return;
        if (values == null) return;
        if (values.size() == 0) return;
        String sourceString = "";
        for (KeyValuePair kv : values) {
            sourceString += kv.key;
        }
        SpannableString spannable = new SpannableString(sourceString);
        // Running offset into the concatenated string; it must advance by each key's length so the
        // next span starts where that key was appended.
        int start = 0;
        for (KeyValuePair kv : values) {
            int len = kv.key != null ? kv.key.length() : 0;
            TextAppearanceSpan span = new TextAppearanceSpan(context, (Integer) kv.value);
            spannable.setSpan(span, start, start + len, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            start += len;
        }
        textview.setText(spannable, TextView.BufferType.SPANNABLE);
    }

    /**
     * 替换掉url中的无效符号
     *
     * @param url
     * @return
     */
    public static String replaceUrl(String url) {
        // Removes plus, space, ampersand, hyphen, em dash, underscore, full-width plus and
        // ideographic space, so "a+b c-d" becomes "abcd". Each argument is a regex pattern, which
        // is why the ASCII symbols are escaped. Null or empty input is returned as given.
        try {
            if (TextUtils.isEmpty(url)) return url;
            url = url.replaceAll("\\+", "");
            url = url.replaceAll(" ", "");
            url = url.replaceAll("\\&", "");
            url = url.replaceAll("\\-", "");
            url = url.replaceAll("\\\u2014", "");
            url = url.replaceAll("\\_", "");
            url = url.replaceAll("\uff0b", "");
            url = url.replaceAll("\u3000", "");
            return url;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Starts one background thread that walks the array in order and sends each non-empty entry as
     * a GET request through HttpRequest.sendGetRequestWithMd5NEW. The method returns at once and
     * reports no result. A null or empty array starts no thread.
     */
    public static void domainLogin(final Context mContext,
                                   final JSONArray javascriptstrings) {
        if (null != javascriptstrings
                && !(0 == javascriptstrings.length())) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    int len = javascriptstrings.length();
                    for (int i = 0; i < len; i++) {
                        String params = javascriptstrings.optString(i);
                        if (!TextUtils.isEmpty(params)) {
                            HttpRequest.sendGetRequestWithMd5NEW(
                                    mContext, params);
                        }
                    }
                }
            }).start();

        }

    }

    /**
     * Same as the JSONArray overload but for a List. The list is read on the worker thread after
     * this method returns, so the caller should leave it unchanged until the loop ends.
     */
    public static void domainLogin(final Context mContext,
                                   final List<String> javascriptstrings) {
        if (null != javascriptstrings
                && !(0 == javascriptstrings.size())) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    int len = javascriptstrings.size();
                    for (int i = 0; i < len; i++) {
                        String params = javascriptstrings.get(i);
                        if (!TextUtils.isEmpty(params)) {
                            HttpRequest.sendGetRequestWithMd5NEW(
                                    mContext, params);
                        }
                    }
                }
            }).start();

        }

    }

    /**
     * Treats null, whitespace-only strings and the exact literal "null" as empty. The literal
     * check is not trimmed, so " null " counts as non-empty.
     */
    public static boolean isEmpty(String str) {
        if (str == null || "".equals(str.trim()) || "null".equals(str)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * True when the lowercased URL ends with ".gif", or when the text from its last dot onward
     * starts with ".gif". So "a.gif?x=1" and "a.GIFV" both count. Input that isEmpty rejects gives
     * false.
     */
    public static boolean isGif(String src_url) {
        return isEmpty(src_url) ? false : (src_url.toLowerCase().endsWith(
                ".gif") || (src_url.lastIndexOf(".") >= 0 && src_url.substring(
                src_url.lastIndexOf(".")).toLowerCase().startsWith(".gif")));
    }

    /**
     * 替换掉换行符和空格，并还原&lt;、&gt;
     *
     * @param str
     * @return
     */
    public static String convertNtoBr(String str) {
        if (TextUtils.isEmpty(str))
            return str;
        // Newlines become <br> and spaces become &nbsp; before &lt; and &gt; are unescaped. This
        // order keeps the tags restored in the last two steps free of &nbsp;. For example, "a
        // b\n&lt;i&gt;" becomes "a&nbsp;b<br><i>".
        String ret = str.replaceAll("\n", "<br>");
        ret = ret.replaceAll(" ", "&nbsp;");
        ret = ret.replaceAll("&lt;", "<");
        ret = ret.replaceAll("&gt;", ">");
        return ret;
    }

    /**
     * 替换掉<a>超链接中的换行符和空格，保证超链接标签的样式格式统一
     *
     * @param str
     * @return
     */
    public static String convertNtoA(String str) {
        if (TextUtils.isEmpty(str))
            return str;
        // The spaces become &nbsp; here, and formatA then restores plain spaces only inside anchor
        // pieces, so this order is required.
        String ret = str.replaceAll("\n", "<br>");
        ret = ret.replaceAll(" ", "&nbsp;");
        ret = ret.replaceAll("&lt;", "<");
        ret = ret.replaceAll("&gt;", ">");
        // formatA receives the &nbsp;-escaped text and turns &nbsp; back into spaces only in
        // pieces that hold an anchor.
        return formatA(ret);
    }

    /**
     * Example: "x<a&nbsp;href='u'>go</a>y" splits into "x<a&nbsp;href='u'>go</" and "y". The first
     * piece contains "<a", so it becomes "x<a href='u'>go</a>", and the result is "x<a
     * href='u'>go</a>y". The &nbsp; replacement covers the whole piece, including the visible link
     * text. On any exception the input is returned unchanged.
     */
    public static String formatA(String ret) {
        try {
            // Splitting on "a>" drops that delimiter. Pieces containing "<a" get it appended back,
            // and their &nbsp; are turned back into spaces so the anchor's attributes read "<a
            // href" again.
            String[] s = ret.split("a>");
            for (int i = 0; i < s.length; i++) {
                if (" ".equals(s[i])) {
                    s[i] = "a>";
                }
                if (s[i].contains("<a")) {
                    s[i] = s[i].replaceAll("&nbsp;", " ");
                    s[i] = s[i] + "a>";
                }
            }
            // The pieces are joined with no separator because each anchor piece already carries
            // its restored "a>".
            StringBuffer sb = new StringBuffer();
            for (int i = 0; i < s.length; i++) {
                sb.append(s[i]);
            }
            return sb.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * 替换掉换行符，并还原&lt;、&gt;
     *
     * @param str
     * @return
     */
    public static String convertNtoBrWithoutBr(String str) {
        if (TextUtils.isEmpty(str))
            return str;
        // Unlike convertNtoBr, newlines are deleted rather than turned into <br>, and spaces are
        // left as they are.
        String ret = str.replaceAll("\n", "");
        ret = ret.replaceAll("&lt;", "<");
        ret = ret.replaceAll("&gt;", ">");
        return ret;
    }

    /**
     * 返回整数类型的字符串,例如"0"
     *
     * @param obj
     * @return
     */
    public static String parseIntString(Object obj) {
        // Maps Boolean to "1" or "0". Float and Double are rounded with the pattern "0", which is
        // half-even, so 2.5 gives "2". Other non-String types return their toString. Any exception
        // yields "0", the same as null input.
        if (obj == null)
            return "0";
        Class type = obj.getClass();
        try {
            if (type.equals(Boolean.class)) {
                boolean checked = Boolean.valueOf(obj.toString()).equals(true);
                return checked ? "1" : "0";
            }
            if (type.equals(Float.class) || type.equals(Double.class))
                return new DecimalFormat("0").format(obj);
            if (type.equals(String.class)) {
                if (obj.toString().contains(".")) {
                    return new DecimalFormat("0").format(obj);
                } else {
                    // Strips leading zeros one at a time but stops at length 1, so "007" becomes
                    // "7" and "000" becomes "0".
                    while (obj.toString().length() > 1
                            && obj.toString().startsWith("0")) {
                        obj = obj.toString().substring(1);
                    }
                    return obj.toString();
                }
            }
            return obj.toString();
        } catch (Exception e) {

        }

        return "0";
    }

    /**
     * 将InputSteam转换成byte[]
     *
     * @param is
     * @return
     */
    public static byte[] InputStreamToByte(InputStream is) {
        // Copies the stream through an 8 KB buffer until read returns -1. The finally block closes
        // the input stream whether reading succeeded or failed, so the caller cannot reuse it.
        // Returns null for null input or on IOException.
        if (is == null)
            return null;
        ByteArrayOutputStream bytestream = null;
        try {
            bytestream = new ByteArrayOutputStream();
            int ch;
            byte[] temp = new byte[8192];
            while ((ch = is.read(temp)) != -1) {
                // Logs each chunk's length and the bytes still available at debug level.
                Logcat.dLog("len = " + ch);
                Logcat.dLog("start available = " + is.available());
                bytestream.write(temp, 0, ch);
            }
            byte imgdata[] = bytestream.toByteArray();
            bytestream.close();
            return imgdata;
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                is.close();
                if (bytestream != null) {
                    bytestream.close();
                }

            } catch (Exception e) {

            }
        }
        return null;
    }

    public static String getParameter(String url, String key) {
        String value = "";
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(key)) {
            return value;
        }
        List<NameValuePair> list = null;
        String errorString = "";
        try {
            list = URLEncodedUtils.parse(new URI(url), "utf-8");
        } catch (URISyntaxException e) {
            errorString = e.getMessage();
        } catch (IllegalArgumentException e) {
            errorString = e.getMessage();
        } catch (Exception e) {
            errorString = e.getMessage();
        }
        // Only an exception with a non-empty message triggers the manual fallback. If the message
        // is null or empty, list stays null and the result is "".
        if (!TextUtils.isEmpty(errorString)) {
            list = getParameterIfException(url, key);
        }
        if (list == null || list.size() <= 0) return value;
        for (NameValuePair nvp : list) {
            String v = nvp.getValue();
            if (key.equals(nvp.getName()) && !TextUtils.isEmpty(v)) {
                return v;
            }
        }
        return value;
    }

    private static List<NameValuePair> getParameterIfException(String url,
                                                               final String pkey) {
        List<NameValuePair> nvps = null; // http协议不标准会解析出异常就手动处理
        if (!TextUtils.isEmpty(url) && !TextUtils.isEmpty(pkey) && url.contains(pkey)) {
            String brushNvits = "brushurl";// 刷的url存在不规则的http地址没法解析
            String typeNvits = "typevalue";// 类型存在不规则的http地址没法解析
            boolean isSpecialValue = false;
            boolean isBrushSpecialValue = false;
            boolean isTypeSpecialValue = false;
            isBrushSpecialValue = url.trim().contains("brushurl=http")
                    && pkey.equals(brushNvits);
            isTypeSpecialValue = url.trim().contains("typevalue=http")
                    && pkey.equals(typeNvits);
            if (isBrushSpecialValue || isTypeSpecialValue) {
                isSpecialValue = true;
            }

            String temp = url.substring(url.indexOf(pkey) + pkey.length() + 1);
            final String value = isSpecialValue || !temp.contains("&") ? temp
                    : temp.substring(0, temp.indexOf("&"));
            nvps = new ArrayList<NameValuePair>();
            // The result holds a single anonymous pair that returns the captured key and value.
            nvps.add(new NameValuePair() {

                @Override
                public String getValue() {
                    return value;
                }

                @Override
                public String getName() {
                    return pkey;
                }
            });
        }
        return nvps;
    }

    public static boolean urlCheck(String url) {
        if (TextUtils.isEmpty(url))
            return false;
        if (url.startsWith("objc://") || url.startsWith("http://")
                || url.startsWith("https://")) {
            return true;
        } else {
            if (url.contains("://"))
                url = "http" + url.substring(url.indexOf("://"));
            return false;
        }
    }

    /**
     * Appends the emoji- and filter-parsed form of source to ssb, creating a builder when ssb is
     * null. Empty source returns a fresh empty builder rather than ssb. A null context, getter or
     * filters returns null.
     */
    public static SpannableStringBuilder parseSpannableString(SpannableStringBuilder ssb,
                                                              CharSequence source, Context context, Html.ImageGetter imgGetter,
                                                              String filters, int textAppearanceSpanId, int span) {
        if (TextUtils.isEmpty(source)) return new SpannableStringBuilder("");
        if (context == null) return null;
        if (imgGetter == null) return null;
        if (filters == null) return null;
        if (ssb == null) {
            ssb = new SpannableStringBuilder();
        }
        ssb.append(parseSpannableString(source, context, imgGetter, filters
                , textAppearanceSpanId));
        return ssb;
    }

    /**
     * Runs three passes over the same source, each adding spans to one SpannableString: first
     * <ef####ef> codes, then bracketed names confirmed by EmojiXMLDetail, then each distinct
     * filter character. Matches whose drawable is null stay as plain text. Any exception is
     * printed, and the spans set before it are kept.
     */
    public static SpannableString parseSpannableString(CharSequence source, Context context, Html.ImageGetter imgGetter
            , String filters, int textAppearanceSpanId) {
        if (source == null || StringUtils.isEmpty(source.toString()))
            return new SpannableString("");
        if (context == null) return null;
        if (imgGetter == null) return null;
        if (filters == null) return null;
        SpannableString ssb = new SpannableString(source);
        try {
            // The pattern needs exactly four digits, as in "<ef0012ef>". The getter receives the
            // code without its angle brackets, so here it gets "ef0012ef".
            Pattern pattern = Pattern.compile("<ef\\d{4}ef>");
            Matcher matcher = pattern.matcher(source);
            while (matcher.find()) {
                int start = matcher.start();
                int end = matcher.end();
                Drawable emoji = imgGetter.getDrawable(matcher.group().replace(
                        "<", "").replace(">", ""));
                if (emoji != null) {
                    ssb.setSpan(new ImageSpan(emoji,
                            DynamicDrawableSpan.ALIGN_BASELINE), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
            // Matches square brackets around one or more characters from the CJK unified and
            // compatibility ideograph ranges. Only names that findInLaLa confirms get an image,
            // looked up by the text without brackets.
            pattern = Pattern.compile("\\[[\u4e00-\u9fa5\uf900-\ufa2d]+\\]");
            matcher = pattern.matcher(source);
            // The file path is fetched once and reused for every bracketed match.
            String filePath = EmojiXMLDetail.getInstance().getLaLa(context);
            while (matcher.find()) {
                if (EmojiXMLDetail.getInstance().findInLaLa(context, filePath,
                        matcher.group())) {
                    int start = matcher.start();
                    int end = matcher.end();
                    Drawable emoji = imgGetter.getDrawable(matcher.group()
                            .replace("[", "").replace("]", ""));
                    if (emoji != null) {
                        ssb.setSpan(new ImageSpan(emoji,
                                DynamicDrawableSpan.ALIGN_BASELINE), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                }
            }
            // Splits filters into single characters and drops duplicates, so "!!?" yields the
            // patterns "!" and "?". Each character is compiled as a regex. A '.' therefore matches
            // every character, and a '(' makes compile throw, which skips the remaining filters.
            ArrayList<String> filtersList = new ArrayList<String>();
            for (int i = 0; i < filters.length(); i++) {
                String f = filters.substring(i, i + 1);
                if (!filtersList.contains(f)) {
                    filtersList.add(f);
                }
            }
            for (String f : filtersList) {
                pattern = Pattern.compile(f);
                matcher = pattern.matcher(source);
                while (matcher.find()) {
                    int start = matcher.start();
                    int end = matcher.end();
                    ssb.setSpan(new TextAppearanceSpan(context, textAppearanceSpanId), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return ssb;
    }


    /**
     * Wraps the single id in a list and delegates to the list overload.
     */
    public static void addTagText(TextView textView, int tagId) {
        ArrayList<Integer> list = new ArrayList<>();
        list.add(tagId);
        addTagText(textView, list);
    }

    /**
     * Builds one "t " pair per id, then covers each "t" at offset index*2 with a TagSpan sized
     * from the view's text size, leaving the space as a gap. For example, three ids give "t t t "
     * with spans [0,1), [2,3) and [4,5). The view's current text is appended afterward, so calling
     * this again stacks more tags in front. A null or empty list leaves the view untouched.
     */
    public static void addTagText(TextView textView, List<Integer> tagId) {
        if (null == tagId || 0 == tagId.size())
            return;
        SpannableStringBuilder builder = new SpannableStringBuilder("");
        for (int index = 0; index < tagId.size(); index++) {
            builder.append("t ");
        }
        for (int index = 0; index < tagId.size(); index++) {
            int resId = tagId.get(index);
            TagSpan span = new TagSpan(textView.getContext(), resId, (int) textView.getTextSize(), 1, (int) textView.getTextSize());
            builder.setSpan(span,
                    index * 2, index * 2 + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        builder.append(textView.getText());
        textView.setText(builder);
    }

    /**
     * Single-drawable form: one TagSpan over the "t" at [0,1). A null drawable leaves the view
     * untouched.
     */
    public static void addTagText(TextView textView, Drawable drawable) {
        if (null == drawable)
            return;
        SpannableStringBuilder builder = new SpannableStringBuilder("");
        builder.append("t ");
        TagSpan span = new TagSpan(textView.getContext(), drawable, (int) textView.getTextSize(), 1, (int) textView.getTextSize());
        builder.setSpan(span,
                0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.append(textView.getText());
        textView.setText(builder);
    }

    /**
     * Same prefix scheme, but with a VerticalImageSpan built from the given context and resource
     * id. There are no null checks, so textView must be non-null.
     */
    public static void addTagText(Context context, TextView textView, int tagId) {
        SpannableStringBuilder builder = new SpannableStringBuilder("");
        builder.append("t ");
        VerticalImageSpan span = new VerticalImageSpan(context, tagId);
        builder.setSpan(span,
                0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.append(textView.getText());
        textView.setText(builder);
    }

    /**
     * Emoji-only form of the filtered parser: the same <ef####ef> and bracketed-name passes,
     * without the filter pass. source must be non-null, because toString is called before any
     * check.
     */
    public static SpannableString parseSpannableString(CharSequence source, Context context, Html.ImageGetter imgGetter) {
        if (StringUtils.isEmpty(source.toString())) return new SpannableString("");
        if (context == null) return null;
        if (imgGetter == null) return null;
        SpannableString ssb = new SpannableString(source);
        try {
            Pattern pattern = Pattern.compile("<ef\\d{4}ef>");
            Matcher matcher = pattern.matcher(source);
            while (matcher.find()) {
                int start = matcher.start();
                int end = matcher.end();
                Drawable emoji = imgGetter.getDrawable(matcher.group().replace(
                        "<", "").replace(">", ""));
                if (emoji != null) {
                    ssb.setSpan(new ImageSpan(emoji,
                            DynamicDrawableSpan.ALIGN_BASELINE), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
            pattern = Pattern.compile("\\[[\u4e00-\u9fa5\uf900-\ufa2d]+\\]");
            matcher = pattern.matcher(source);
            String filePath = EmojiXMLDetail.getInstance().getLaLa(context);
            while (matcher.find()) {
                if (EmojiXMLDetail.getInstance().findInLaLa(context, filePath,
                        matcher.group())) {
                    int start = matcher.start();
                    int end = matcher.end();
                    Drawable emoji = imgGetter.getDrawable(matcher.group()
                            .replace("[", "").replace("]", ""));
                    if (emoji != null) {
                        ssb.setSpan(new ImageSpan(emoji,
                                DynamicDrawableSpan.ALIGN_BASELINE), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ssb;
    }

    /**
     * Caps badge text, so 100 gives "99+" and 99 gives "99". Negative values print unchanged.
     */
    public static String formatPointNum(int source) {
        return source > 99 ? "99+" : String.valueOf(source);
    }

    /**
     * 判断url是否有效
     *
     * @param url
     * @return boolean 合法返回true，不合法返回false
     * @Title: checkUrl
     */
    public static boolean checkUrl(String url) {
        // Uses Android's Patterns.WEB_URL and requires the whole string to match. url must be
        // non-null.
        return Patterns.WEB_URL.matcher(url).matches();
    }

    /**
     * 将HashMap的值为null的删除
     *
     * @param map
     */
    public static void checkHashMapEmptyValue(Map<String, String> map) {
        // Removing through the iterator avoids ConcurrentModificationException during the walk. A
        // map that rejects removal throws UnsupportedOperationException, which is caught and
        // printed.
        if (map == null || 0 == map.size())
            return;
        try {
            Iterator<Map.Entry<String, String>> iterator = map.entrySet().iterator();
            while (iterator.hasNext()) {
                if (iterator.next().getValue() == null) {
                    iterator.remove();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 判断eMail格式是否正确
     *
     * @param strEmail
     * @return
     */
    public static boolean checkEmail(String strEmail) {
        String strPattern = "^\\s*\\w+(?:\\.{0,1}[\\w-]+)*@[a-zA-Z0-9]+(?:[-.][a-zA-Z0-9]+)*\\.[a-zA-Z]+\\s*$";
        Pattern p = Pattern.compile(strPattern);
        Matcher m = p.matcher(strEmail);
        return m.matches();
    }

    /**
     * Converts full-width characters to half-width. The ideographic space (12288) becomes an ASCII
     * space. Characters from 65281 to 65374, the full-width forms of ASCII '!' to '~', are shifted
     * down by 65248, so a full-width 'A' (65313) becomes 65, plain 'A'. Everything else is left as
     * is.
     */
    public static String ToDBC(String input) {
        char[] c = input.toCharArray();
        for (int i = 0; i < c.length; i++) {
            if (c[i] == 12288) {
                c[i] = (char) 32;
                continue;
            }
            if (c[i] > 65280 && c[i] < 65375)
                c[i] = (char) (c[i] - 65248);
        }
        return new String(c);
    }

    /**
     * Appends '?' and then "key=encodedValue&" for each entry, then deletes the last character.
     * For example, url "u" with {a: "x y"} and "UTF-8" gives "u?a=x+y". Keys are not encoded. With
     * an empty map, the deleted character is the '?', so the url comes back unchanged.
     */
    public static String buildGetParamsString(String url, Map<String, String> params, String charset) throws Exception {
        StringBuilder builder = new StringBuilder(url);
        builder.append('?');
        for (Map.Entry<String, String> entry : params.entrySet()) {
            builder.append(entry.getKey());
            builder.append('=');
            builder.append(URLEncoder.encode(entry.getValue(), charset));
            builder.append('&');
        }
        builder.deleteCharAt(builder.length() - 1);
        return builder.toString();
    }

    /**
     * 判断字符串是否空，为空返回0，不为空的时候进行数值转换，如果按万四舍五入后大于0，返回String为xw，
     * 否则不做处理直接返回
     *
     * @param source
     * @return
     */
    public static String numericConversions(String source) {
        // Divides by 10000 and rounds half up with Math.round. So "15000" gives "2w" and "5000"
        // gives "1w", while "4999" rounds to 0 and is returned unchanged. Input that isEmpty
        // rejects gives "0". Non-numeric input has its exception printed and is returned as given.
        try {
            if (!isEmpty(source)) {
                float value = Float.valueOf(source);
                int count = Math.round(value / 10000);
                if (count > 0) {//四舍五入后至少为1万才转换
                    return count + "w";
                }
            } else {
                return "0";
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return source;
    }


    /**
     * 功能描述：去除空格（包括全角空格）、回车符（\r和\n）
     *
     * @param paramStr
     * @return
     */
    public static String quanjiaoSpaceTrim(String paramStr) {
        // After String.trim, finds the first and last characters outside isVisibleChar's blank set
        // and copies the range between them. For example, an ideographic space, then "ab c", then
        // another ideographic space gives "ab c", keeping the inner space. All-blank input gives
        // "". paramStr must be non-null.
        char[] chArray = paramStr.trim().toCharArray();
        StringBuffer sb = new StringBuffer(20);
        int start = -1;
        int end = 0;
        for (int i = 0; i < chArray.length; i++) {
            if (isVisibleChar(chArray[i])) {
                start = i;
                break;
            }
        }

        if (start == -1) {//全部都是空白
            return "";
        }

        // The backward search stops at start, which is itself visible, so end is never less than
        // start.
        for (int i = chArray.length - 1; i >= start; i--) {
            if (isVisibleChar(chArray[i])) {
                end = i;
                break;
            }
        }

        for (int i = start; i <= end; i++) {
            sb.append(chArray[i]);
        }

        return sb.toString();
    }

    /**
     * Only these five characters count as blank. Other whitespace, such as a non-breaking space,
     * counts as visible.
     */
    private static boolean isVisibleChar(char c) {
        return (c != ' ' // 半角空格
                && c != '\u3000' // 全角空格
                && c != '\r' // 回车
                && c != '\n' // 换行
                && c != '\t'); // 制表符
    }


    /**
     * Counts bytes in GBK when the platform supports it, where ASCII takes one byte and a common
     * Chinese character takes two. For example, "ab" plus one Chinese character gives 4. Without
     * GBK it returns the UTF-16 char count.
     */
    public static int getGBKStringBytesLenth(String string) {
        if (string == null)
            return 0;
        int bytesLength = string.length();
        try {
            if (Charset.isSupported("GBK")) {
                bytesLength = string.getBytes("GBK").length;
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return bytesLength;
    }

    /**
     * 正则匹配
     *
     * @param regExp
     * @param src
     * @return boolean
     */
    public static boolean isPatternMatch(String regExp, String src) {
        // Compiles regExp on every call and requires a full match. An invalid pattern throws
        // PatternSyntaxException.
        Pattern p = Pattern.compile(regExp);
        Matcher m = p.matcher(src);
        return m.matches();
    }

    public static boolean isHttpUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        if ((url.startsWith("http://") && url.length() > 7)
                || (url.startsWith("https://") && url.length() > 8)) {
            return true;
        }
        return false;
    }

    /**
     * 将全角标点替换为半角标点，并去掉『』
     *
     * @param str
     * @return String
     */
    public static String stringFilter(String str) {
        // Maps the full-width brackets, comma, ideographic full stop, semicolon, question mark,
        // parentheses, exclamation mark and colon to their ASCII forms. It then deletes the white
        // corner brackets and trims. For example, a full-width "(a)!" becomes "(a)!". str must be
        // non-null.
        str = str.replaceAll("\u3010", "[").replaceAll("\u3011", "]")
                .replaceAll("\uff0c", ",")
                .replaceAll("\u3002", ".").replaceAll("\uff1b", ";").replaceAll("\uff1f", "?")
                .replaceAll("\uff08", "(").replaceAll("\uff09", ")")
                .replaceAll("\uff01", "!").replaceAll("\uff1a", ":");
        String regEx = "[\u300e\u300f]";
        Pattern p = Pattern.compile(regEx);
        Matcher m = p.matcher(str);

        return m.replaceAll("").trim();
    }

    /**
     * @param limit 在这范围里的原样显示，否则显示limit+，limit为正整数
     * @return String
     */
    public static String parseMaxCount(Object object, int limit) {
        if (object == null)
            return "0";
        // Converts through ToolOthers.parseSimpleObject with a default of 0, then caps at limit,
        // so 120 with limit 99 gives "99+". The result is cast to Integer, so that helper must
        // return an Integer here.
        int count = (Integer) ToolOthers.parseSimpleObject(object, 0);
        return count > limit ? (limit + "+") : (count + "");
    }

    /**
     * 根据文字字号得到文字宽
     *
     * @param paint
     * @param str
     * @return
     */
    public static int getTextWidth(Paint paint, String str) {
        // Sums the per-character widths from Paint.getTextWidths, rounding each one up. Three
        // glyphs of 10.2 px therefore give 33, where rounding the total would give 31. A null
        // paint or text that isEmpty rejects gives 0.
        int iRet = 0;
        if (paint != null && !isEmpty(str)) {
            int len = str.length();
            float[] widths = new float[len];
            paint.getTextWidths(str, widths);
            for (int j = 0; j < len; j++) {
                iRet += (int) Math.ceil(widths[j]);
            }
        }
        return iRet;
    }

    /**
     * 根据给定行宽计算文字所占行数
     */
    public static int getTextLines(Paint paint, String str, int width) {
        int totalWidth = getTextWidth(paint, str);
        // Ceiling division of the summed width by the line width: 250 px over 100 px gives 3
        // lines, 200 px gives 2, and empty text gives 0. width must be non-zero, or the modulo
        // throws ArithmeticException.
        int lines = totalWidth % width == 0 ? totalWidth / width : totalWidth / width + 1;
        Logcat.dLog(" str = " + str);
        Logcat.dLog(str + " lines = " + lines);
        return lines;
    }

    /**
     * 判断String包含中英文数字
     *
     * @param paramString
     * @return
     */
    public static boolean isContainChinese(String paramString) {
        // Uses find, so one ASCII letter, digit or CJK unified ideograph anywhere is enough.
        // Punctuation-only or whitespace-only strings give false.
        Pattern rxp = Pattern.compile("[a-zA-Z0-9\\u4e00-\\u9fa5]");
        Matcher m = rxp.matcher(paramString);
        return m.find();
    }

    /**
     * @param context
     * @param originalStr
     * @param textView
     * @param iconResId   TextView添加末端字符&末端图标
     */
    public static void addDrawEndText(Context context, String originalStr, TextView textView, int iconResId) {
        // Appends a space and a placeholder "t", then covers only that last character with a
        // VerticalImageSpan, so the icon sits one space after the text. For example, "Hi" becomes
        // "Hi t" with the span at [3,4). Empty text returns without touching the view.
        if (TextUtils.isEmpty(originalStr)) {
            return;
        }
        String str = originalStr + " t";
        int lenth = str.length();
        SpannableStringBuilder style = new SpannableStringBuilder(str);
        VerticalImageSpan span = new VerticalImageSpan(context, iconResId);
        style.setSpan(span, lenth - 1, lenth, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setText(style);
    }

    /**
     * 判断是否为合法的手机号，11位数字
     *
     * @return
     */
    public static boolean isMobileNO(String mobiles) {
        if (TextUtils.isEmpty(mobiles))
            return false;
        // Needs exactly eleven digits and nothing else, so "123 4567 8901" and "+11234567890" are
        // both rejected.
        Pattern p = Pattern.compile("^\\d{11}$");
        Matcher m = p.matcher(mobiles);

        return m.matches();
    }
}
