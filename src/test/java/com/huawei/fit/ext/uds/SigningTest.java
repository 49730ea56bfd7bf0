/*
 * Tests the signing helpers without a server. Results are compared with literal signatures made
 * over a fixed Date header, or with HMACs computed here by hmac(). The tests cover AWSign, UDSUtil
 * header filling, the AuthCredentials string-to-sign rules, TranCharset encodings and the V2 and
 * V4 common signatures. Two tests change the JVM's default time zone and locale to show that the
 * generated dates stay English and UTC. @AfterEach restores the defaults captured at class load,
 * so later tests are not affected.
 */
package com.huawei.fit.ext.uds;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.huawei.fit.ext.uds.signer.AuthCredentials;
import com.huawei.fit.ext.uds.signer.TranCharset;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class SigningTest {
    /**
     * A fixed Date makes every V2 signature computed over it repeatable.
     */
    private static final String DATE = "Thu, 17 Dec 2026 00:00:00 GMT";

    /**
     * Captured when the class loads, before any test changes the default.
     */
    private static final TimeZone ZONE = TimeZone.getDefault();

    private static final Locale LOCALE = Locale.getDefault();

    @AfterEach
    void restoreDefaults() {
        TimeZone.setDefault(ZONE);
        Locale.setDefault(LOCALE);
    }

    /** How far the text, read as UTC time in the pattern, lies from now. */
    static long millisFromNow(String pattern, String text) throws Exception {
        // English day and month names must parse whatever the default locale has been set to.
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.ENGLISH);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        // Taking the absolute difference accepts a date slightly before or after now.
        return Math.abs(format.parse(text).getTime() - System.currentTimeMillis());
    }

    /**
     * Returns the Base64 of the MAC over the UTF-8 bytes of data, which is the form the
     * Authorization headers carry.
     */
    static String hmac(String algorithm, byte[] key, String data) throws Exception {
        Mac mac = Mac.getInstance(algorithm);
        mac.init(new SecretKeySpec(key, algorithm));
        return Base64.getEncoder().encodeToString(mac.doFinal(data.getBytes(StandardCharsets.UTF_8)));
    }

    @Test
    void awsSignWritesAKnownV2SignatureForAFixedDate() throws Exception {
        Map<String, String> headers = new HashMap<>();
        headers.put("Date", DATE);
        // sign returns the marker SIGN_NO_RETURN and writes its result into the headers map; no
        // parameter table is needed here.
        assertEquals("SIGN_NO_RETURN", Keywords.SIGNER.sign("PUT", "http://127.0.0.1:9000/bkt1/a.txt", "hello", headers,
                null, "AK1", "SK1", "bkt1"));
        assertEquals("AWS AK1:s3dH2C4tldUEMuxUFsVZwU17Gow=", headers.get("Authorization"));
        // A bucket-level sub-resource is signed as /bkt1?acl.
        Map<String, String> acl = new HashMap<>(Map.of("Date", DATE));
        Keywords.SIGNER.sign("GET", "http://127.0.0.1:9000/bkt1?acl", "", acl, null, "AK1", "SK1", "bkt1");
        assertEquals("AWS AK1:qJGMPKLoQGQ2tC5k0e0uzlZHcQ8=", acl.get("Authorization"));
        // A virtual-host path that merely holds the bucket name is signed whole.
        Map<String, String> vhost = new HashMap<>(Map.of("Date", DATE));
        Keywords.SIGNER.sign("GET", "http://bkt1.localhost:9000/dir/bkt1.txt", "", vhost, null, "AK1", "SK1", "bkt1");
        // The expected string is the method, empty Content-MD5 and Content-Type lines, the date
        // and the resource /bkt1/dir/bkt1.txt, signed with HMAC-SHA1 under SK1.
        assertEquals("AWS AK1:" + hmac("HmacSHA1", "SK1".getBytes(StandardCharsets.UTF_8), "GET\n\n\n" + DATE
                + "\n/bkt1/dir/bkt1.txt"), vhost.get("Authorization"));
    }

    @Test
    void fillHeaderSetsDateAndRefreshesOnlyPresentHeaders() {
        Map<String, String> fresh = new HashMap<>();
        // When no Date is present, one is added in GMT form, and nothing else is added.
        UDSUtil.fillHeader(fresh, "hello");
        assertTrue(fresh.get("Date").endsWith(" GMT"));
        assertEquals(1, fresh.size());
        Map<String, String> given = new HashMap<>(Map.of("Date", DATE, "x-amz-date", "old", "Content-MD5", "old"));
        // x-amz-date is set to the Date value, and Content-MD5 to the Base64 MD5 of the body,
        // which is the same value getMD5byBase64 gives for hello below.
        UDSUtil.fillHeader(given, "hello");
        assertEquals(DATE, given.get("x-amz-date"));
        assertEquals("XUFAKrxLKna5cZ2REBfFkg==", given.get("Content-MD5"));
        assertEquals("1970-01-01 00", UDSUtil.dateToString("yyyy-MM-dd HH", new Date(0), "GMT"));
    }

    @Test
    void stringToSignRules() {
        Map<String, String> headers = new LinkedHashMap<>();
        headers.put("Content-Type", "text/plain");
        headers.put("X-Amz-Meta-B", "2");
        headers.put("x-amz-acl", "private");
        headers.put("Other", "ignored");
        // Content-Type fills the third line, and only the x-amz- headers are kept, lowercased and
        // sorted. The space in the key becomes %20. From the query, only the sub-resources acl and
        // uploadId survive, sorted, with x=2 dropped and acl printed bare.
        assertEquals("PUT\n\ntext/plain\n" + DATE + "\nx-amz-acl:private\nx-amz-meta-b:2\n/b/a%20b.txt?acl&uploadId=1",
                AuthCredentials.generateStringToSignForS3("b", "a b.txt?uploadId=1&x=2&acl=", "PUT", DATE, headers));
        // x-amz-date replaces the date line; the bucket comes from the host header when none is given.
        Map<String, String> host = new HashMap<>(Map.of("host", "bkt.obs.huawei.com", "x-amz-date", "D2"));
        assertEquals("GET\n\n\nD2\nx-amz-date:D2\n/bkt/k",
                AuthCredentials.generateStringToSignForS3("", "k?x=1", "GET", DATE, host));
        // A host that is the bare service endpoint names no bucket.
        assertEquals("GET\n\n\nD\n/", AuthCredentials.generateStringToSignForS3("", "/", "GET", "D", Map.of("host", "obs.huawei.com")));
        // The region form puts the path on the second line and the date on the fourth.
        assertEquals("GET\n/p\n\nD", AuthCredentials.generateStringToSignForRegion("GET", "D", null, "/p"));
        Map<String, String> res = new HashMap<>(Map.of("x-b", "1", "X-C", "2"));
        // x-b appears in the result while X-C does not, and the full URL ends the string.
        assertEquals("GET\n\n\nD\nx-b:1\nhttp://h/p", AuthCredentials.generateStringToSignForRes("http://h/p", "GET", res, "D"));
    }

    @Test
    void signatureEdgeCases() throws Exception {
        // The first argument is the HMAC-SHA1 key and the second is the data.
        assertEquals(hmac("HmacSHA1", "k".getBytes(StandardCharsets.UTF_8), "s"), new AuthCredentials("k", "s").getSignature());
        // A null key, null data or an unknown algorithm gives null, while an empty key gives the
        // empty string.
        assertNull(new AuthCredentials(null, "s").getSignature());
        assertEquals("", new AuthCredentials("", "s").getSignature());
        assertNull(new AuthCredentials("k", "s", "NoSuchAlgorithm").getSignature());
        assertNull(new AuthCredentials("k", null).getSignature());
    }

    @Test
    void urlEncodingAndCharsets() {
        // encodeURL turns the space into + and leaves /, ?, & and = as they are.
        assertEquals("http://h/a+b/c?x=1&y=2/", TranCharset.encodeURL("http://h/a b/c?x=1&y=2/"));
        // encodeUrlFix writes a space as %20 and turns null into the empty string.
        assertEquals("a%20b/c?x=1", TranCharset.encodeUrlFix("a b/c?x=1"));
        assertEquals("", TranCharset.encodeUrlFix(null));
        assertEquals("/", TranCharset.encodeUrlFix("/"));
        // The IAM form joins key=value pairs, encoding * as %2A and leaving ~ unchanged; an empty
        // map gives an empty string.
        assertEquals("k=a%20b%2A~", TranCharset.encodeUrlFixForIAM(Map.of("k", "a b*~")));
        assertEquals("", TranCharset.encodeUrlFixForIAM(new HashMap<>()));
        // Plain ASCII reports GBK, þ reports ISO-8859-1, and a character outside the Basic
        // Multilingual Plane reports UTF-8.
        assertEquals("GBK", TranCharset.getCodingCharset("abc"));
        assertEquals("ISO-8859-1", TranCharset.getCodingCharset("\u00fe"));
        assertEquals("UTF-8", TranCharset.getCodingCharset("\ud83d\ude00"));
        assertEquals("XUFAKrxLKna5cZ2REBfFkg==", UDSUtil.getMD5byBase64("hello"));
    }

    @Test
    void v2CommonSignatureSignsSubResourcesAndKeepsTheQuery() throws Exception {
        // x-amz-date is English and GMT whatever the host's zone and language.
        TimeZone.setDefault(TimeZone.getTimeZone("Etc/GMT-14"));
        Locale.setDefault(Locale.CHINA);
        Map<String, String> headers = new HashMap<>();
        Map<String, Object> r = V2Signature.getV2CommonSignature("GET", "AK", "SK", "127.0.0.1:9000", "bkt", "a.txt",
                "versionId=v1&prefix=x&acl", headers);
        assertEquals("https://127.0.0.1:9000/bkt/a.txt?versionId=v1&prefix=x&acl", r.get("url"));
        assertTrue(millisFromNow("EEE, d MMM yyyy HH:mm:ss 'GMT'", headers.get("x-amz-date")) < 60000, headers.get("x-amz-date"));
        @SuppressWarnings("unchecked")
        Map<String, String> out = (Map<String, String>) r.get("header");
        // Sub-resources are signed sorted by name, the bare "acl" among them.
        String toSign = "GET\n\n\n\nx-amz-date:" + headers.get("x-amz-date") + "\n/bkt/a.txt?acl&versionId=v1";
        assertEquals("AWS AK:" + hmac("HmacSHA1", "SK".getBytes(StandardCharsets.UTF_8), toSign), out.get("Authorization"));
    }

    @Test
    void v4CommonSignatureBuildsTheCredentialAndUrl() throws Exception {
        // At any hour one of these two zones is on another date than UTC; X-Amz-Date and the scope are UTC.
        for (String zone : new String[] {"Etc/GMT-14", "Etc/GMT+12"}) {
            TimeZone.setDefault(TimeZone.getTimeZone(zone));
            // The host header is supplied so that it can be signed.
            Map<String, String> head = new HashMap<>(Map.of("host", "127.0.0.1:9000"));
            Map<String, Object> r = V4Signature.getV4CommonSignature("GET", "AK", "SK", "http://127.0.0.1:9000", "b", "k",
                    "acl&max-keys=2", head, "x-amz-date;host", "reg", true);
            // The URL carries neither bucket nor key, and the bare acl gains = as a query
            // parameter.
            assertEquals("http://127.0.0.1:9000/?acl=&max-keys=2", r.get("url"));
            String amzDate = head.get("X-Amz-Date");
            assertTrue(millisFromNow("yyyyMMdd'T'HHmmss'Z'", amzDate) < 60000, amzDate);
            @SuppressWarnings("unchecked")
            String auth = ((Map<String, String>) r.get("header")).get("Authorization");
            // The credential scope date is the first eight characters of X-Amz-Date, and the
            // signed headers come out sorted as host;x-amz-date although they were given as
            // x-amz-date;host.
            assertTrue(auth.startsWith("AWS4-HMAC-SHA256 Credential=AK/" + amzDate.substring(0, 8)
                    + "/reg/s3/aws4_request,SignedHeaders=host;x-amz-date,Signature="), auth);
        }
        // Each byte becomes two lowercase hex digits, with a leading zero for 0x0A.
        assertEquals("0aab", V4Signature.toHex(new byte[] {0x0A, (byte) 0xAB}));
    }
}
