package com.huawei.fit.ext.uds.signer;

import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.SortedMap;
import java.util.TreeMap;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.apache.commons.codec.binary.Base64;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.fastj.fit.log.LogUtil;

/**
 * <pre>
 * create different credentials string to calculate signature required by Amazon S3 REST API.
 *
 * <b>   Signature =       Base64( HMAC-SHA1( YourSecretAccessKeyID, UTF-8-Encoding-Of( StringToSign ) ) );</b>
 * <b>   StringToSign = HTTP-Verb + "\n" +   //HTTP请求方法</b>
 * <b>   	Content-MD5 + "\n" +             //请求内容的MD5值            </b>
 * <b>    	Content-Type + "\n" +            //请求内容类型            </b>
 * <b>   	Date + "\n" +                    //请求时间            </b>
 * <b>   	CanonicalizedAmzHeaders +        //以x-amz-开头的请求头 </b>
 * <b>   	CanonicalizedResource;           //请求的资源   </b>
 * </pre>
 */
public class AuthCredentials {

    /**
     * instance of Logger
     */

    private static final Logger log = LogManager.getLogger(AuthCredentials.class.getName());

    /**
     * Used for both the key bytes and the string to sign.
     */
    private static final String DEFAULT_ENCODING = "UTF-8";

    /**
     * algorithm template for generate signature string
     */
    private static final String ALGORITHM_SHA = "HmacSHA1";

    /**
     * secret key user set for the hash function
     */
    protected final String secretKey;

    /**
     * formatted string to be signed
     */
    protected final String stringToSign;

    /**
     * hash algorithm used to calculate signature
     */
    protected final String algorithm;
    //These sub resources need to be included in the hash
    private static final List<String> SIGNED_PARAMETERS = Arrays.asList("quota",
        "storageinfo",
        "acl",
        "torrent",
        "logging",
        "location",
        "policy",
        "requestPayment",
        "versioning",
        "versions",
        "versionId",
        "notification",
        "uploadId",
        "uploads",
        "partNumber",
        "website",
        "delete",
        "lifecycle",
        "response-cache-control",
        "response-content-disposition",
        "response-content-encoding",
        "response-content-language",
        "response-content-type",
        "response-expires",
        "x-amz-website-redirect-location",
        "cors");
    /**
     * <pre>
     * create an instance of {@linkplain AuthCredentials} with
     * secret key and string to be signed
     * </pre>
     * @param secretKey
     *            secret key
     * @param stringToSign
     *            string to be signed
     */
    public AuthCredentials(String secretKey, String stringToSign) {
        // Defaults to HmacSHA1, the algorithm the class comment describes.
        this(secretKey, stringToSign, ALGORITHM_SHA);
    }

    /**
     * <pre>
     * create an instance of {@linkplain AuthCredentials} with
     * secret key, string to be signed and algorithm
     * </pre>
     * @param secretKey
     *            secret key
     * @param stringToSign
     *            string to be signed
     * @param algorithm
     *            hash algorithm used to calculate signature
     */
    public AuthCredentials(String secretKey, String stringToSign, String algorithm) {
        this.secretKey = secretKey;
        this.stringToSign = stringToSign;
        this.algorithm = algorithm;
    }

    /**
     * <pre>
     * encode input byte into BASE64 string
     * </pre>
     * @param binaryData
     *            input byte array
     * @return string encoded into base64
     */
    private String encodeBase64(byte[] binaryData) {
        // Strips one trailing CRLF or LF so the value can go straight into a header.
        String str = new String(Base64.encodeBase64(binaryData));
        if (str.endsWith("\r\n")) {
            str = str.substring(0, str.length() - 2);
        }
        if (str.endsWith("\n")) {
            str = str.substring(0, str.length() - 1);
        }
        return str;
    }

    /**
     * <pre>
     * calculate signature string with the specified string to be signed and secret key
     * </pre>
     * @return signature string, null if fails to get signature
     */
    public String getSignature() {
        // Mac.getInstance runs first, so an unknown algorithm gives null before the key is
        // checked. A null key gives null. An empty key gives "", since SecretKeySpec rejects an
        // empty key. Any other failure, including a null stringToSign, is logged and gives null.
        try {
            Mac mac = Mac.getInstance(algorithm);
            if (null == secretKey) {
                return null;
            }
            if (secretKey.equalsIgnoreCase("")) {
                return "";
            }
            byte[] keyBytes = secretKey.getBytes(DEFAULT_ENCODING);
            SecretKeySpec signingKey = new SecretKeySpec(keyBytes, algorithm);
            mac.init(signingKey);
            byte[] signBytes = mac.doFinal(stringToSign.getBytes(DEFAULT_ENCODING));

            return encodeBase64(signBytes);
        } catch (Exception e) {
            LogUtil.error("Get Signature fail: {}",e.getMessage());
            return null;
        }
    }

    /**
     * <pre>
     * create string to sign.
     * with the string to sign, we can calculate HMAC-SHA1 signature with
     * your secret key.
     * </pre>
     * @param bucket
     *            bucket name of the request
     * @param key
     *            object key of the request 	         
     * @param httpMethod
     *            HTTP Verb
     * @param date
     *            Date of the request
     * @param headersMap
     *            extension headers of the request
     * @return string to be signed for v3 signature
     */
    public static String generateStringToSignForS3(String bucket,
                                                   String key, String httpMethod, String date, Map<String, String> headersMap) {
        // When bucket is blank, it comes from an entry with the exact key "host", with "." plus
        // the suffix removed. For example, "b." followed by the suffix gives "b", and a host
        // without "." plus the suffix gives no bucket.
        String temBucket =null;
        if(headersMap != null){
            for(Entry<String, String > entry: headersMap.entrySet()){
                if(entry.getKey().equals("host")){

                    temBucket = getBucketFromHost(entry.getValue(),"obs.huawei.com");
                }
            }
        }
        // Can still be null, and then the resource has no bucket part.
        String inputBucket =(bucket==null||bucket.trim().equals(""))?temBucket:bucket;
        return generateStringToSignForVersion3(httpMethod, date, headersMap, processCanonicalizedAmzHeaders(headersMap),
                processCanonicalizedResource(inputBucket,TranCharset.encodeUrlFix(key)));
    }
    private static String getBucketFromHost(String host ,String suffix){
        if(host ==null || host.trim().equals("") || !host.contains("."+suffix)){
            return null;
        }
        return host.replaceAll("."+suffix, "");
    }

    /**
     * Only headers whose names start with lowercase "x-" are included.
     */
    public static String generateStringToSignForRes(String requestUrl,
                                                    String httpMethod, Map<String, String> headersMap, String date) {
        return generateStringToSignForVersion3(httpMethod, date, headersMap,
                processCanonicalizedResHeaders(headersMap),
                TranCharset.encodeURL(requestUrl));
    }

    /**
     * Layout is method, Content-MD5, Content-Type and date lines, then the header block and the
     * resource. A missing MD5 or type leaves an empty line. Keys match case-insensitively by
     * prefix. An x-amz-date header replaces the date argument, and when several keys match, the
     * last one iterated wins.
     */
    private static String generateStringToSignForVersion3(
            String httpMethod, String date, Map<String, String> headersMap,
            String canonicalizedAmzHeaders, String canonicalizedAmzResource) {
        String contentMd5 = "";
        String contentType = "";
        String dateStr = date;

        if (null != headersMap) {
            for (Entry<String, String> entry : headersMap.entrySet()) {
                if (entry.getKey().toLowerCase().startsWith("content-md5")) {
                    contentMd5 = entry.getValue();
                }

                if (entry.getKey().toLowerCase().startsWith("content-type")) {
                    contentType = entry.getValue();
                }

                if (entry.getKey().toLowerCase().startsWith("x-amz-date")) {
                    dateStr = entry.getValue();
                }
            }
        }

        StringBuilder sb = new StringBuilder();

        sb.append(httpMethod + "\n");
        sb.append(contentMd5 + "\n");
        sb.append(contentType + "\n");
        sb.append(dateStr + "\n");
        sb.append(canonicalizedAmzHeaders);
        sb.append(canonicalizedAmzResource);

        return sb.toString();
    }

    /**
     * Method, path, query and date, one per line, with no trailing newline. A null query gives an
     * empty line.
     */
    public static String generateStringToSignForRegion(String httpMethod,
                                                       String date, String query,String path) {
        if(query==null)
            query="";
        StringBuilder str2sign = new StringBuilder();
        str2sign.append(httpMethod).append('\n');
        str2sign.append(path).append('\n').append(query).append('\n').append(date);
        return str2sign.toString();
    }

    /**
     * Hashes the string contents using the default Hash Algorithm SHA256.
     *
     * @param text
     *            The string to be hashed.
     *
     * @return The hashed string.
     */
    protected static byte[] hash(String text) {
        // Failures surface as RuntimeException.
        try {
            MessageDigest md = MessageDigest.getInstance("SHA-256");
            md.update(text.getBytes("UTF-8"));
            return md.digest();
        } catch (Exception e) {
            throw new RuntimeException("Unable to compute hash while signing request: "
                    + e.getMessage(), e);
        }
    }

    /**
     * Computes an RFC 2104-compliant HMAC signature.
     *
     * @param data
     *            The data to be signed.
     * @param key
     *            The signing key.
     *
     * @return The raw bytes of the HMAC-SHA256 signature.
     */
    protected static byte[] HmacSHA256(String data, byte[] key)throws Exception {
        String algorithm = "HmacSHA256";
        Mac mac = Mac.getInstance(algorithm);
        mac.init(new SecretKeySpec(key, algorithm));
        return mac.doFinal(data.getBytes("UTF-8"));
    }

    //Standard headers need not be included in the hash
    private static String processCanonicalizedAmzHeaders(
            Map<String, String> headersMap) {
        //Constructing headers string
        if (headersMap == null) {
            // A null map gives an empty header block.
            return "";
        }

        // Lowercased so the membership test below ignores case.
        List<String> headersToSign = getHeadersForStringToSign(headersMap);

        for (int i = 0; i < headersToSign.size(); i++) {
            headersToSign.set(i, headersToSign.get(i).toLowerCase());
        }

        // The TreeMap sets the final order. Two headers that differ only in case collapse to one,
        // and the later value wins.
        SortedMap<String, String> sortedHeaderMap = new TreeMap<String, String>();

        for (Entry<String, String> entry : headersMap.entrySet()) {
            if (headersToSign.contains(entry.getKey().toLowerCase())) {
                sortedHeaderMap.put(entry.getKey().toLowerCase(), entry.getValue());
            }
        }

        StringBuilder builder = new StringBuilder();

        for (Entry<String, String> entry : sortedHeaderMap.entrySet()) {
            builder.append(entry.getKey().toLowerCase()).append(":")
                    .append(entry.getValue()).append("\n");
        }
        return builder.toString();
    }

    /**
     * Keeps x-amz headers in their original case. The caller lowercases them.
     */
    private static List<String> getHeadersForStringToSign(Map<String, String> headersMap) {
        List<String> headersToSign = new ArrayList<String>();

        for (Entry<String, String> entry : headersMap.entrySet()) {
            String key = entry.getKey();
            String lowerCaseKey = key.toLowerCase();
            if (lowerCaseKey.startsWith("x-amz")) {
                headersToSign.add(key);
            }

        }
        Collections.sort(headersToSign);
        return headersToSign;
    }

    private static String processCanonicalizedResHeaders(Map<String, String> headersMap) {
        //Constructing the headers string

        if (headersMap == null) {
            return "";
        }

        Map<String, String> sortedHeaders = new TreeMap<String, String>();
        for (Entry<String, String> entry : headersMap.entrySet()) {
            String key = entry.getKey();
            // Unlike the amz variant, this prefix test is case-sensitive, so "X-Foo" is left out.
            if (key.startsWith("x-")) {
                String value = entry.getValue();
                sortedHeaders.put(key.toLowerCase(), value);
            }
        }

        StringBuilder builder = new StringBuilder();

        for (Entry<String, String> entry : sortedHeaders.entrySet()) {
            builder.append(entry.getKey()).append(':').append(entry.getValue()).append('\n');
        }
        return builder.toString();
    }

    /**
     * Builds "/bucket/key", keeping only signed sub-resources in the query, sorted. Bucket "b"
     * with key "k?x=1&acl" gives "/b/k?acl". Key "k?x=1" gives "/b/k".
     */
    private static String processCanonicalizedResource(String bucketName, String key
    ) {
        if (null == bucketName) {
            bucketName = "";
        } else {
            bucketName = "/" + bucketName;
        }

        if (null == key || key.isEmpty()) {
            key = "";
        } else {
            key = key.startsWith("/") ? key : ("/" + key);
        }

        //在key里面查找到子资源
        if (key.indexOf("?")>=0){
            LinkedList<String> subResourceList = new LinkedList<String>();
            String tempStr = key.substring(key.indexOf("?")+1,key.length());
            String[] subResourceStr = tempStr.split("&");
            for (int i =0;i<subResourceStr.length;i++){
                // Matching is by prefix, so a listed name also keeps longer names that start with
                // it.
                for (int j =0;j<SIGNED_PARAMETERS.size();j++){
                    //比如: request.getResourcePath()= 	bbb3?meta&a1=3
                    //subResourceStr[i]= meta=
                    if (subResourceStr[i].startsWith(SIGNED_PARAMETERS.get(j))) {
                        // A bare "name=" is reduced to "name", so "acl=" and "acl" sign the same.
                        if (subResourceStr[i].equals(SIGNED_PARAMETERS.get(j) + "=")){
                            //去除subResourceStr根最后的"="
                            subResourceList.add(subResourceStr[i].substring(0 ,subResourceStr[i].length() -1));
                        }else{
                            subResourceList.add(subResourceStr[i]);
                        }
                    }
                }
            }
            //排序
            Collections.sort(subResourceList);
            String sortsubResourceString = "";
            for (int i =0;i<subResourceList.size();i++){
                sortsubResourceString = sortsubResourceString + subResourceList.get(i) +"&";
            }
            //去掉最后的"&"
            if (!sortsubResourceString.equals("")) {
                // Drops the trailing '&'. When nothing was kept, the '?' goes too.
                key = key.substring(0,key.indexOf("?")+1)+sortsubResourceString.substring(0,sortsubResourceString.length()-1);
            }else {
                key = key.substring(0,key.indexOf("?"));
            }
        }

        log.info("key===" + key);
        // An empty key gives just the bucket part, such as "/b". No bucket and no key gives "".
        return key.equals("") ? bucketName : (bucketName + key);
    }

}
