/*
 * Static, stateless string helpers for building request URLs. One picks the first candidate
 * charset that round-trips a string unchanged. The others percent-encode URL path segments, a
 * fixed URL part or a parameter map with UTF-8, then restore characters that must stay literal. An
 * encoding failure is logged and the string built so far is used.
 */
package com.huawei.fit.ext.uds.signer;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

import org.fastj.fit.log.LogUtil;

public class TranCharset {

    /**
     * 依次尝试候选字符集，返回第一个能无损往返编码该字符串的字符集
     *
     * @param temp 待检测的字符串
     * @return 字符集名称，均不满足时返回空串
     */
    public static String getCodingCharset(String temp) {
        String encode = "GBK";
        try {
            // A charset is accepted when encoding to bytes and decoding back gives an equal
            // string. Plain ASCII such as "abc" passes GBK, so GBK is returned before the other
            // charsets are tried.
            if (temp.equals(new String(temp.getBytes(encode), encode))) {
                return encode;
            }
        } catch (Exception e) {
            LogUtil.debug("getCodingCharset fail : charset={}", encode);
        }
        encode = "ISO-8859-1";
        try {
            if (temp.equals(new String(temp.getBytes(encode), encode))) {
                return encode;
            }
        } catch (Exception e) {
            LogUtil.debug("getCodingCharset fail : charset={}", encode);
        }
        encode = "UTF-8";
        try {
            if (temp.equals(new String(temp.getBytes(encode), encode))) {
                return encode;
            }
        } catch (Exception e) {
            LogUtil.debug("getCodingCharset fail : charset={}", encode);
        }
        encode = "GB2312";
        try {
            if (temp.equals(new String(temp.getBytes(encode), encode))) {
                return encode;
            }
        } catch (Exception e) {
            LogUtil.debug("getCodingCharset fail : charset={}", encode);
            return "";
        }
        return "";
    }

    /**
     * This is the charset used by all three URL encoders below.
     */
    private static final String DEFAULT_ENCODING = "UTF-8";

    /**
     * url中的中文需要按UTF-8编码
     *
     * @param url 待编码的url
     * @return 编码后的url
     */
    public static String encodeURL(String url) {
        // split drops trailing empty strings, so a final slash would be lost. It is remembered
        // here and appended again at the end.
        boolean isEndWithSlash = url.endsWith("/");

        String[] urlArray = url.split("/");
        for (int i = 2; i < urlArray.length; i++) {
            try {
                urlArray[i] = URLEncoder.encode(urlArray[i], DEFAULT_ENCODING);
            } catch (UnsupportedEncodingException e) {
                LogUtil.error("URL encode fail: {}", e.getMessage());
            }
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < urlArray.length - 1; i++) {
            sb.append(urlArray[i] + "/");
        }
        sb.append(urlArray[urlArray.length - 1]);

        String encodeURLStr = sb.toString();
        // URLEncoder escapes the query delimiters ?, = and &. Restoring them keeps the query
        // string readable as a query.
        encodeURLStr = encodeURLStr.replaceAll("%3F", "?");
        encodeURLStr = encodeURLStr.replaceAll("%3D", "=");
        encodeURLStr = encodeURLStr.replaceAll("%26", "&");

        if (isEndWithSlash) {
            encodeURLStr = encodeURLStr + "/";
        }
        return encodeURLStr;
    }

    /**
     * 当url的固定部分有特殊字符时需要做URLEncode
     *
     * @param urlFix 待编码的urlFix部分
     * @return 编码后的urlFix部分
     */
    public static String encodeUrlFix(String urlFix) {
        if (null == urlFix || urlFix.equals("")) {
            return "";
        }
        if (urlFix.equals("/")) {
            return urlFix;
        }

        try {
            urlFix = URLEncoder.encode(urlFix, DEFAULT_ENCODING);
        } catch (UnsupportedEncodingException e) {
            LogUtil.error("URLEncode fail: {}", e.getMessage());
        }
        String encodeUrlFixStr = urlFix;

        encodeUrlFixStr = encodeUrlFixStr.replaceAll("%3F", "?");
        encodeUrlFixStr = encodeUrlFixStr.replaceAll("%3D", "=");
        encodeUrlFixStr = encodeUrlFixStr.replaceAll("%26", "&");
        // URLEncoder turns a space into "+" and a literal "+" into "%2B", so this only rewrites
        // spaces. For example, "a b/c" becomes "a+b%2Fc" and then "a%20b/c".
        encodeUrlFixStr = encodeUrlFixStr.replaceAll("\\+", "%20");
        encodeUrlFixStr = encodeUrlFixStr.replaceAll("%2F", "/");//urlencode后/也被编码

        return encodeUrlFixStr;
    }

    /**
     * Builds key=value pairs joined by "&" in the map's iteration order. Keys are left raw, and
     * values are encoded with %20 for a space, %2A for "*" and a literal "~". For example, {x: "a
     * b*"} gives "x=a%20b%2A".
     */
    public static String encodeUrlFixForIAM(Map<String, String> ParametersMap) {
        if (null == ParametersMap || ParametersMap.isEmpty()) {
            return "";
        }
        String encodeUrlFixStr = "";
        try {
            for (String key : ParametersMap.keySet()) {
                encodeUrlFixStr = encodeUrlFixStr +
                                  key +
                                  "=" +
                                  URLEncoder.encode(ParametersMap.get(key),
                                                    DEFAULT_ENCODING)
                                  .replace("+", "%20")
                                  .replace("*", "%2A")
                                  .replace("%7E", "~")+"&";

            }
        } catch (UnsupportedEncodingException e) {
            LogUtil.error("URLEncode fail: {}", e.getMessage());
        }
        // Drops the "&" that follows the last pair.
        return encodeUrlFixStr.substring(0,encodeUrlFixStr.length()-1);
    }

}
