/*
 * Static helpers for validating and cleaning user-typed text, turning number and distance strings
 * into short labels, reading query parameters from URLs, and sizing or folding TextView content.
 * The class has no fields, so calls share no state. Some helpers feed others: the emoji checks
 * share isEmojiCharacter, getRequestParamMap cuts the query with truncateUrlPage, setLineCount
 * sizes lines through getLineCount, and commentSize reports rejected lengths through ToastManager.
 * formatBigNum and formatDistanceNum keep at most one decimal digit, and they drop it when it is
 * 0.
 */
package com.collection.hobbist.common.utils;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StringUtils {
    public StringUtils() {
    }

    /**
     * 只能输入中文，字母，数字
     *
     * @param character
     * @return
     */
    public static boolean checkInputStr(String character) {

        // Null and empty input are rejected before the regex, and Pattern.matches must cover the
        // whole string.
        if (character == null || "".equals(character)) {
            return false;
        }

        // The class admits CJK chars U+4E00–U+9FA5, \w (ASCII letters, digits, underscore) and
        // '.', and '+' needs one or more of them. For example "ab_1.x" passes, while "a b" fails
        // on the space.
        String regex = "[\\u4e00-\\u9fa5\\w\\.]+";
        return Pattern.matches(regex, character);
    }

    /**
     * 过滤特殊字符
     */
    public static boolean checkInputString(String input) {
        if (input == null || "".equals(input)) {
            return false;
        }
        // Whitespace and the listed ASCII punctuation pass, but characters that are not listed,
        // such as '@', '|' or '[', make "a@b" fail.
        String regex = "^[,.<>/?;:'\"`~!#$%^&*()\\-_=+\\sa-zA-Z0-9\\u4e00-\\u9fa5]+$";
        return Pattern.matches(regex, input);
    }

    /**
     * 中文转Unicode
     *
     * @param gbString
     * @return
     */
    public static String chinaToUnicode(String gbString) {
        String utfString = "";
        for (int i = 0; i < gbString.length(); i++) {
            char c = gbString.charAt(i);
            if (c >= 0x4e00 && c <= 0x9FA5) {
                utfString += "\\u" + Integer.toHexString(c);
            } else
                utfString += gbString.charAt(i);
        }
        return utfString;
    }

    /**
     * 去掉数字后是否还有超过两个字符
     *
     * @param content
     * @return
     */
    public static boolean clearNumber(String content) {
        if (StringUtils.isEmptyString(content)) {
            return false;
        }
        // Every digit is removed and the rest is trimmed. "12ab3c" leaves "abc", length 3, so the
        // result is true, while "a1b" leaves "ab" and gives false.
        String regEx = "[\\d]"; // 需要删除的字符串
        Pattern pattern = Pattern.compile(regEx);
        Matcher matcher = pattern.matcher(content);
        content = matcher.replaceAll("").trim();
        if (content.trim().length() > 2)
            return true;
        else
            return false;
    }

    /**
     * Lengths of 4 to 140 UTF-16 chars inclusive pass. A shorter or longer comment shows a toast
     * and returns false, and null or empty returns false without a toast.
     */
    public static boolean commentSize(String comment) {
        if (isEmptyString(comment)) {
            return false;
        }
        String temp;
        if (comment.length() < 4) {
            temp = "输入内容要超过4个字符";
            ToastManager.showToast(temp);
            return false;
        }
        if (comment.length() > 140) {
            temp = "输入内容最多140个字符";
            ToastManager.showToast(temp);
            return false;
        }
        return true;
    }

    /**
     * 检测是否有emoji字符
     *
     * @param source
     * @return 含有emoji字符时返回true
     */
    public static boolean containsEmoji(String source) {
        if (source.equals(null)) {
            return false;
        }
        // The loop stops at the first flagged char and checks char by char, so each half of a
        // surrogate pair is tested on its own.
        int len = source.length();
        for (int i = 0; i < len; i++) {
            char codePoint = source.charAt(i);
            if (isEmojiCharacter(codePoint)) {
                // 判断到了这里表明，确认有表情字符
                return true;
            }
        }
        return false;
    }

    /**
     * 判断字符是否不在普通字符范围内（如emoji的代理字符）
     *
     * @param codePoint
     * @return 是emoji字符时返回true
     */
    private static boolean isEmojiCharacter(char codePoint) {
        // Flags control chars below 0x20 other than NUL, tab, LF and CR, the surrogate halves
        // 0xD800–0xDFFF through which chars beyond the BMP, such as most emoji, appear in a Java
        // String, and 0xFFFE/0xFFFF.
        return !((codePoint == 0x0) || (codePoint == 0x9) || (codePoint == 0xA) || (codePoint == 0xD)
                || ((codePoint >= 0x20) && (codePoint <= 0xD7FF))
                || ((codePoint >= 0xE000) && (codePoint <= 0xFFFD))
                || ((codePoint >= 0x10000) && (codePoint <= 0x10FFFF)));
    }

    /**
     * 判断是否有中文
     *
     * @param paramValue
     * @return
     */
    public static boolean filterChinese(String paramValue) {
        if (StringUtils.isEmptyString(paramValue.trim())) {
            return false;
        }
        // The trimmed text needs at least 4 chars, and after the strip more than 2 CJK chars.
        // Three CJK chars plus one letter pass, while three CJK chars alone fail here.
        if (paramValue.trim().length() < 4) {
            return false;
        }
        // Strips every char outside the bracket class, so only Chinese chars count toward the
        // "more than 2" test.
        paramValue = paramValue.replaceAll("[^\\u4e00-\\u9fa5]", "");
        if (paramValue.length() > 2) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 表情过滤
     *
     * @param source
     * @return
     */
    public static String filterEmoji(String source) {
        // Kept chars are copied into buf, which is made only on the first kept char. Input that is
        // empty or wholly flagged gives "", and input with nothing flagged gives source back.
        int len = source.length();
        StringBuilder buf = null;
        for (int i = 0; i < len; i++) {
            char codePoint = source.charAt(i);
            if (!isEmojiCharacter(codePoint)) {
                if (buf == null) {
                    buf = new StringBuilder(source.length());
                }
                buf.append(codePoint);
            }
        }
        if (buf == null) {
            return "";
            // 全部是emoji表情（或空串），则返回空串
        } else {
            if (buf.length() == len) {// 这里的意义在于尽可能少的toString，因为会重新生成字符串
                return source;
            } else {
                return buf.toString();
            }
        }
    }

    /**
     * 将大数字转为亿或万
     *
     * @param sourceNum
     * @return
     */

    public static String formatBigNum(String sourceNum) {
        // Below 1000 the value is printed as is. From 1000 to 9999 it is divided by 1000 with
        // "k", up to 99999999 by 10000 with "w", and above that by 100000000 with "亿".
        // Non-numeric input is caught, and the input comes back unchanged.
        try {
            if (isEmptyString(sourceNum))
                return "0";

            StringBuffer str = new StringBuffer("");
            BigDecimal thousand = new BigDecimal("1000");
            BigDecimal tenThousand = new BigDecimal("10000");
            BigDecimal hundredMillion = new BigDecimal("100000000");
            BigDecimal number = new BigDecimal(sourceNum);

            String unit = "";
            String tmp = "";
            // BigDecimal.compareTo returns -1, 0 or 1, so each branch tests a half-open range, for
            // example 1000 ≤ n < 10000.
            if (number.compareTo(thousand) == -1) {
                unit = "";
                str.append(number.toString());
            } else if ((number.compareTo(thousand) == 0 || number.compareTo(thousand) == 1) && number.compareTo(tenThousand) == -1) {
               unit = "k";
                tmp = number.divide(thousand).toString();
            } else if ((number.compareTo(tenThousand) == 0 || number.compareTo(tenThousand) == 1) && number.compareTo(hundredMillion) == -1) {
                unit = "w";
                tmp = number.divide(tenThousand).toString();
            } else if (number.compareTo(hundredMillion) == 0 || number.compareTo(hundredMillion) == 1) {
                unit = "亿";
                tmp = number.divide(hundredMillion).toString();
            }

            // "12345" divides to "1.2345". The digit after '.' is '2', so "1.2" is kept and the
            // result is "1.2w". "10500" gives "1.05", whose first decimal is '0', so only "1" is
            // kept, giving "1w". "20000" divides exactly to "2", which has no '.', giving "2w".
            if (!"".equals(tmp)) {
                int index = tmp.indexOf(".");
                if (index == -1) {
                    str.append(tmp);
                } else if (!tmp.substring(index + 1, index + 1 + 1)
                        .equals("0")) {
                    str.append(tmp.substring(0, index + 1 + 1));
                } else {
                    str.append(tmp.substring(0, index + 1 - 1));
                }
                str.append(unit);
            }

            if (str.length() == 0) {
                return "0";
            }
            return str.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return sourceNum;
        }
    }

    /**
     * 将距离（米）转为m或km
     *
     * @param sourceNum
     * @return
     */

    public static String formatDistanceNum(String sourceNum) {
        try {
            // Null or empty distance shows as "0km". Non-numeric input throws from BigDecimal and
            // comes back unchanged from the catch.
            if (isEmptyString(sourceNum))
                return "0km";

            StringBuffer str = new StringBuffer("");
            BigDecimal thousand = new BigDecimal("1000");
            BigDecimal number = new BigDecimal(sourceNum);

            String unit = "";
            String tmp = "";
            // Under 1000 the metres are printed as is ("999" gives "999m"). Otherwise the same
            // one-decimal trimming as formatBigNum applies: "1500" gives "1.5km" and "2050" gives
            // "2km".
            if (number.compareTo(thousand) == -1) {
                unit = "m";
                str.append(number.toString());
            } else if (number.compareTo(thousand) == 0 || number.compareTo(thousand) == 1) {
                unit = "km";
                tmp = number.divide(thousand).toString();
            }
            if (!"".equals(tmp)) {
                int index = tmp.indexOf(".");
                if (index == -1) {
                    str.append(tmp);
                } else if (!tmp.substring(index + 1, index + 1 + 1)
                        .equals("0")) {
                    str.append(tmp.substring(0, index + 1 + 1));
                } else {
                    str.append(tmp.substring(0, index + 1 - 1));
                }
            }
            str.append(unit);
            if (str.length() == 0) {
                return "0";
            }
            return str.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return sourceNum;
        }
    }

    /***
     * 动态设置字行数方法
     *
     * @param tempTextView
     */
    public static int getLineCount(final TextView tempTextView, String text, Context context) {
        // 获取屏幕宽度
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // The available width is the full screen width minus the parent's padding, so the count
        // fits only a TextView that spans its parent. The parent must be a RelativeLayout, or the
        // cast throws ClassCastException.
        float screenWidth = dm.widthPixels;

        float paddingLeft = ((RelativeLayout) tempTextView.getParent()).getPaddingLeft();
        float paddingRight = ((RelativeLayout) tempTextView.getParent()).getPaddingRight();
        // 获取该TextView显示的文本
        float textWidth = tempTextView.getPaint().measureText(text);
        // Text 900 px wide with a 1080 px screen and 30 px padding on each side gives ceil(900 /
        // 1020) = 1 line.
        int lineCount = (int) Math.ceil(textWidth / (screenWidth - paddingLeft - paddingRight));
        return lineCount;
    }

    public static Map<String, String> getRequestParamMap(String requestPath) {
        if (TextUtils.isEmpty(requestPath)) {
            return null;
        }

        // truncateUrlPage lowercases the whole URL, so both keys and values come back lowercase.
        // With no '?' there is no query, and null is returned.
        requestPath = truncateUrlPage(requestPath);
        if (TextUtils.isEmpty(requestPath)) {
            return null;
        }

        Map<String, String> map = new HashMap<String, String>();
        // A later duplicate key overwrites the earlier value.
        String[] params = requestPath.split("[&]");
        for (String param : params) {
            // A piece without a value, like "k" or "k=", splits to one element and is skipped.
            // "a=b=c" keeps only "b".
            String[] p = param.split("[=]");
            if (p.length > 1) {
                String k = p[0];
                String v = p[1];
                if (!TextUtils.isEmpty(v)) {
                    map.put(k, v);
                } else {
                    map.put(k, "");
                }
            }
        }

        return map;
    }

    private static String truncateUrlPage(String strURL) {
        if (TextUtils.isEmpty(strURL)) {
            return null;
        }

        // "[?]" matches a literal '?'. Only the text between the first and second '?' is returned,
        // and a URL without '?' gives null.
        String[] arrSplit = strURL.trim().toLowerCase().split("[?]");
        if (arrSplit.length > 1 && arrSplit[1] != null) {
            return arrSplit[1];
        }

        return null;
    }

    public static String[] getSplitData(String info){
        return info.split("/");
    }

    public static String getValueByName(String url, String name) {
        String[] paras = null;
        String value = "";
        try {
            // The whole URL is decoded before splitting on '&'. The first parameter named name wins
            // (also behind an "amp;" piece), and "" is returned when none does.
            url = URLDecoder.decode(url, "UTF-8");
            // When there is no '?', indexOf returns -1, so the whole decoded string is scanned.
            url = url.substring(url.indexOf("?") + 1);
            paras = url.split("&");
            for (String para : paras) {
                if (para.startsWith(name + "=") || para.startsWith("amp;" + name + "=")) {
                    value = para.substring(name.length() + 1);
                    // Drops 4 more chars when the parameter still carries an "amp;" piece left over
                    // from an "&amp;" separator.
                    if (para.startsWith("amp;")){
                        // For para "amp;id=5" and name "id", substring(3) leaves ";id=5", and
                        // dropping 4 more chars leaves "5".
                        value = value.substring(4,value.length());
                        LogUtils.e("information...amp:..", value);
                    }
                    return value;
                }
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return value;
    }

    /**
     * 判断字符串中是否含有汉字
     *
     * @param testStr   要判断的字符串
     * @return 含有汉字时返回true
     */
    public static boolean isChinese(String testStr) {

        char[] cTemp = testStr.toCharArray();

        for (int i = 0; i < cTemp.length; i++) {
            String str = "";
            str += cTemp[i];

            // Each char is encoded alone in GBK. A char that GBK cannot map becomes a single
            // replacement byte, so it fails the two-byte test.
            byte[] bTestStr  =str.getBytes(java.nio.charset.Charset.forName("GBK"));

            // Any char that GBK encodes as two bytes inside these lead and trail ranges counts,
            // which includes GBK's full-width symbols as well as hanzi.
            if (bTestStr.length == 2) {

                int[] j = new int[2];
                j[0]=bTestStr[0]&0xff;
                j[1]=bTestStr[1]&0xff; // 转换到int类型
                if (j[0] >= 129 && j[0] <= 254  && j[1] >= 64 && j[1] <= 254  ) { // 在GBK中汉字的编码范围是129~254  64~254

                    return true;
                }
            }
        }
        return false;
    }

    // 过滤空值
    public static boolean isEmptyString(String str) {
        return str == null || "".equals(str);
    }

    /**
     * 判断一个字符串是否为数字串
     *
     * @param value 字符串
     * @return 是否为数字串, 是true, 否false
     */
    public static boolean isDouble(String value) {
        try {
            // The parse must succeed and the text must contain '.'. "3.0" gives true, while "3"
            // and "1e5" give false.
            Double.parseDouble(value);
            if (value.contains(".")) {
                return true;
            }
        } catch (NumberFormatException e) {
            return false;
        }
        return false;
    }

    /**
     * 判断字符串是否为数字串
     *
     * @param str 字符串
     * @return 是否为数字串, 是true, 否false
     */
    public static boolean isInteger(String str) {
        try {
            // A leading sign is accepted. Text beyond int range, such as "3000000000", throws and
            // gives false.
            Integer.parseInt(str);
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    /**
     * 判断字符串是否是数字（包括正常数字、浮点数）
     *
     * @param value 字符串
     * @return 是否为字符串, 是true, 否false
     */
    public static boolean isNumber(String value) {
        // Because of the two checks above, "-2.5" and "7" count as numbers, but "3000000000" does
        // not, since it overflows int and has no '.'.
        return isInteger(value) || isDouble(value);
    }

    /**
     * 判断是否全部为数字
     *
     * @param str
     * @return
     */
    public static boolean isNumeric(String str) {
        // The scan runs from the last char backwards and stops at the first non-digit. An empty
        // string returns true, '-' or '.' makes it false, and Character.isDigit also accepts
        // non-ASCII digits.
        int i = str.length();
        do {
            if (--i < 0) {
                return true;
            }
        } while (Character.isDigit(str.charAt(i)));
        return false;
    }

    /**
     * 替换
     *
     * @param str     字符串
     * @param start   起始位置
     * @param end     结束位置
     * @param content 替换的字符串
     * @return
     */
    public static String replace(String str, int start, int end, String content) {
        StringBuilder sb = new StringBuilder(str);
        // StringBuilder.replace lowers an end past the length to the length. A negative start, a
        // start beyond the length or a start greater than end throws
        // StringIndexOutOfBoundsException. replace("abcdef", 1, 3, "X") gives "aXdef".
        sb.replace(start, end, content);
        return sb.toString();
    }

    private static boolean isChinesePunctuation(char words) {
        // The check is by Unicode block. HALFWIDTH_AND_FULLWIDTH_FORMS also holds full-width
        // letters and digits, so those are matched too.
        Character.UnicodeBlock ub = Character.UnicodeBlock.of(words);
        return ub == Character.UnicodeBlock.GENERAL_PUNCTUATION
                || ub == Character.UnicodeBlock.CJK_SYMBOLS_AND_PUNCTUATION
                || ub == Character.UnicodeBlock.HALFWIDTH_AND_FULLWIDTH_FORMS
                || ub == Character.UnicodeBlock.CJK_COMPATIBILITY_FORMS;
    }

    public static String replaceChinesePunctuation(String input) {
        // Null or empty gives "". Otherwise each matching char becomes one ASCII comma, so the
        // length stays the same.
        if (input == null || "".equals(input)) {
            return "";
        }

        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < input.length(); i++) {
            if (isChinesePunctuation(input.charAt(i))) {
                builder.append(",");
            } else {
                builder.append(input.charAt(i));
            }
        }
        return builder.toString();
    }

    public static void setLineCount(Context context, TextView tv, String text, boolean isExpanded) {
        // A null view or empty text leaves the TextView untouched.
        if (tv != null) {
            if (text != null && !"".equals(text)) {
                if (isExpanded) {
                    // Expanded shows as many lines as getLineCount measures, and collapsed shows
                    // one line ellipsized at the end.
                    tv.setLines(StringUtils.getLineCount(tv, text, context));
                    tv.setEllipsize(TextUtils.TruncateAt.MARQUEE);
                } else {
                    tv.setLines(1);
                    tv.setEllipsize(TextUtils.TruncateAt.END);
                }
                tv.setText(text);
                tv.requestLayout();
            }
        }
    }

    public static boolean isContainChinese(String str) {
        if (isEmptyString(str)) return false;
        // find() succeeds on the first single char in the range, anywhere in the string.
        Pattern p = Pattern.compile("[\u4E00-\u9FA5]");
        Matcher m = p.matcher(str);
        return m.find();
    }

    public static void toggleEllipsize(Context mContext, TextView textView, int maxLine, String content, String suffix, int contentColor, boolean isExpansion) {

        if (TextUtils.isEmpty(content)) return;

        // The work waits for the next layout pass, so getWidth returns the laid-out width instead
        // of 0.
        textView.getViewTreeObserver()
                .addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        // When isExpansion is true, nothing is set, and the listener is only
                        // removed.
                        if (!isExpansion) {
                            //设置TextView可以响应点击事件
                            textView.setMovementMethod(LinkMovementMethod.getInstance());

                            int paddingLeft = textView.getPaddingLeft();
                            int paddingRight = textView.getPaddingRight();
                            TextPaint paint = textView.getPaint();

                            float oneLineLen = textView.getWidth() - paddingLeft - paddingRight;
                            float textSize = textView.getTextSize();
                            // Room for the suffix is reserved at roughly one textSize per char. A
                            // 1000 px content width, maxLine 3, textSize 40 and a 4-char suffix
                            // give 3000 - 160 = 2840 px for the text.
                            float maxLen = oneLineLen * maxLine - textSize * suffix.length();

                            CharSequence newText = TextUtils.ellipsize(content, paint, maxLen, TextUtils.TruncateAt.END);
                            // TextUtils.ellipsize returns a shorter sequence ending in an ellipsis
                            // only when the content does not fit in maxLen. Otherwise the full
                            // content is shown.
                            if (newText.length() < content.length()) {
                                String halfContent = newText + suffix;
                                SpannableStringBuilder stringBuilder = new SpannableStringBuilder(halfContent);
                                // The clickable span covers only the appended suffix. Tapping it
                                // swaps in the full content, which drops both the suffix and the
                                // span.
                                stringBuilder.setSpan(new ClickableSpan() {
                                    @Override
                                    public void onClick(@NonNull View view) {
                                        textView.setText(content);
                                        LogUtils.e("WebView", "响应点击事件");
                                    }

                                    @Override
                                    public void updateDrawState(@NonNull TextPaint ds) {
                                        super.updateDrawState(ds);
                                        ds.setColor(contentColor);
                                        ds.setUnderlineText(false);
                                    }

                                }, halfContent.length() - suffix.length(), halfContent.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                                textView.setText(stringBuilder);
                            } else {
                                textView.setText(content);
                            }

                        }

                        // Removing itself makes the listener one-shot, so later layouts do not
                        // fold the text again.
                        textView.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                    }
                });
    }

}
