/*
 * Adds an Authorization header of the form "AWS ak:signature" to a request header map, in place.
 * signS3 first calls fillHeader to make sure a Date header is present. It then reduces the URL to
 * its path and query, strips a leading bucket segment and hands the result to AuthCredentials to
 * build and sign the string to sign. dateToString and getMD5byBase64 are the helpers that
 * fillHeader uses.
 */
package com.huawei.fit.ext.uds;

import com.huawei.fit.ext.uds.signer.AuthCredentials;

import java.text.DateFormat;
import java.text.Normalizer;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.SimpleTimeZone;

import org.apache.commons.codec.binary.Base64;
import org.apache.commons.codec.digest.DigestUtils;
import org.fastj.fit.log.LogUtil;

public class UDSUtil {
    
    public static void signS3(String sk, String ak, String bkt, String method, String url, String body,
            Map<String, String> hds) {
        
        // Set the Date to the Ruquest header
        fillHeader(hds, body);
        String date = hds.get("Date");

        // Get The bucket Path
        String uri = url;
        int idx = uri.indexOf("//");
        idx = uri.indexOf('/', idx + 2);
        uri = uri.substring(idx);

        // NFKC folds compatibility characters, such as full-width letters, into their plain forms
        // before they are signed.
        uri = Normalizer.normalize(uri, Normalizer.Form.NFKC);

        // Remove The bucket name in uri, when the path starts with it (path style)
        if (uri.equals("/" + bkt) || uri.startsWith("/" + bkt + "/") || uri.startsWith("/" + bkt + "?")) {
            // With bucket "bkt", "/bkt/key" becomes "/key" and "/bkt" becomes "". "/bkt?acl"
            // becomes "?acl", which the next step turns into "/?acl".
            uri = uri.substring(bkt.length() + 1);
            if (uri.startsWith("?")) {
                uri = "/" + uri;
            }
        }

        try {
            String strToSign = AuthCredentials.generateStringToSignForS3(bkt, uri, method.toUpperCase(), date, hds);
            LogUtil.trace("StringToSign: {}", strToSign);

            // Every "/?" in the string to sign becomes "?", which undoes the slash added above for
            // a bucket-level query such as "/?acl".
            AuthCredentials auth = new AuthCredentials(sk, strToSign.replace("/?", "?"));
            String signStr = auth.getSignature();

            String sign = "AWS " + ak + ":" + signStr;

            LogUtil.trace("Authorization: {}", sign);
            hds.put("Authorization", sign);
        } catch (Exception e) {
            LogUtil.error("UDS S3 Sign fail : ", e);
            // The original exception is only logged, and the RuntimeException carries no cause.
            throw new RuntimeException("Call UDS Tool to get signer fail");
        }

    }

    /**
     * A Date header from the caller is kept; otherwise the current GMT time is used. x-amz-date
     * and Content-MD5 are overwritten only when the caller has already set them, so their presence
     * works as a switch.
     */
    public static void fillHeader(Map<String, String> xreq, String body) {

        String dateStr = (xreq.get("Date") != null) ? xreq.get("Date")
                : dateToString("EEE, dd MMM yyyy HH:mm:ss z", new Date(), "GMT");
        xreq.put("Date", dateStr);

        if (xreq.get("x-amz-date") != null) {
            xreq.put("x-amz-date", dateStr);
        }

        if (xreq.get("Content-MD5") != null) {
            xreq.put("Content-MD5", UDSUtil.getMD5byBase64(body));
        }
    }

    /**
     * 
     * @brief Get the MD5 By Base64
     * @param content content
     * @return MD5 By Base64
     * 
     */
    public static String getMD5byBase64(String content) {
        byte[] digest = DigestUtils.md5(content);
        return new String(Base64.encodeBase64(digest));
    }

    /**
     * 
     * @brief Date ToString
     * @param pattern pattern
     * @param d Date
     * @param timeZone timeZone
     * @return string time
     * 
     */
    public static String dateToString(String pattern, Date d, String timeZone) {
        // Locale.ENGLISH keeps day and month names in English whatever the default locale. The
        // SimpleTimeZone always has offset zero, and the given name only supplies its ID.
        DateFormat dFormat = new SimpleDateFormat(pattern, Locale.ENGLISH);
        if (timeZone != null && !timeZone.trim().isEmpty()) {
            Calendar calendar = Calendar.getInstance(new SimpleTimeZone(0, timeZone));
            dFormat.setCalendar(calendar);
        }

        String sDate = dFormat.format(d);
        return sDate;
    }
}
