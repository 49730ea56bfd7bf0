/*
 * Produces signed requests for an S3-compatible object store in two ways. getTempSignature parses
 * the query into a map and asks the OBS client for a temporary signed GET URL.
 * getV2CommonSignature builds the canonical string itself from the method, selected headers and a
 * canonical resource with selected sub-resources. It signs that string with HMAC-SHA1 and returns
 * the Authorization header, the caller's headers and a full URL. Both methods decode only %7C and
 * %26 before splitting the query on "&", and they share nothing but the static lists and
 * constants.
 */
package com.huawei.fit.ext.uds;

import com.obs.services.ObsClient;
import com.obs.services.model.HttpMethodEnum;
import com.obs.services.model.TemporarySignatureRequest;
import com.obs.services.model.TemporarySignatureResponse;

import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

//aws临时授权V2鉴权算法
public class V2Signature {
    
    /**
     * Lower-case query parameter names that are kept in the canonical resource;
     * getV2CommonSignature also keeps names starting with "x-amz".
     */
    private static List<String> canUrlList = Arrays.asList(new String[]{"acl", "policy", "torrent", "logging", "location", "storageinfo", "quota",
            "storagepolicy", "requestpayment", "versions", "versioning", "versionid", "uploads", "uploadid", "partnumber",
            "website", "notification", "lifecycle", "deletebucket", "delete", "cors", "restore", "tagging", "response-content-type",
            "response-content-language", "response-expires", "response-cache-control", "response-content-disposition",
            "response-content-encoding", "x-image-process", "x-oss-process"});

    private static final String X_Amz_Date = "x-amz-date";

    /**
     * The day is not zero-padded and "GMT" is a literal, so the formatter must also have its zone
     * set to GMT, as getV2CommonSignature does.
     */
    private static final String FORMAT = "EEE, d MMM yyyy HH:mm:ss 'GMT'";
    
    /**
     * Headers that always get a line in the canonical string, with an empty value when absent.
     */
    private static List<String> headList = Arrays.asList(new String[]{"content-md5", "content-type", "date"});
    
    public static String getTempSignature(String ak, String sk, String endPoint, String bucketName, String objectKey, String query, Map<String, String> head){
        // Only these two escapes are decoded, so an encoded "&" becomes a separator, and every
        // other escape stays as written.
        query = query.replaceAll("%7C", "|");
        query = query.replaceAll("%26", "&");
        
        String[] strs = query.split("&");
        Map<String, Object> queryMap = new HashMap<String, Object>();
        if(strs.length > 0){
            for(String str : strs){
                String[] querys = str.split("=");
                if(querys.length == 1){
                    queryMap.put(querys[0], "");
                }else{
                    // Values that contain "=" are joined back together, so "a=b=c" gives key "a"
                    // and value "b=c". String.split drops trailing empty parts, so "a=" gives key
                    // "a" with value "".
                    String value = querys[1];
                    for(int i = 2; i < querys.length; i++){
                        value += "=" + querys[i];
                    }
                    queryMap.put(querys[0], value);
                }
            }
        }
        
        ObsClient obsClient = new ObsClient(ak, sk, endPoint);
        
        TemporarySignatureRequest request = new TemporarySignatureRequest();
        request.setBucketName(bucketName);
        request.setObjectKey(objectKey);
        request.setHeaders(head);
        // The method is fixed to GET whatever the caller sends, and the expiry value is fixed at
        // 10000.
        request.setMethod(HttpMethodEnum.GET);
        request.setExpires(10000l);
        request.setRequestDate(new Date());
        
        request.setQueryParams(queryMap);
        TemporarySignatureResponse response = obsClient.createTemporarySignature(request);

        return response.getSignedUrl();
    }
    
    public static Map<String, Object> getV2CommonSignature(String method, String ak, String sk, String endPoint, String bucketName, String objectKey, String query, Map<String, String> heads){
        try {
            SimpleDateFormat format = new SimpleDateFormat(FORMAT, Locale.ENGLISH);
            format.setTimeZone(TimeZone.getTimeZone("GMT"));
            // The current GMT time is written into the caller's own map as x-amz-date, and the
            // header loop below signs it as an x-amz- header.
            heads.put(X_Amz_Date, format.format(new Date()));
            query = query.replaceAll("%7C", "|");
            query = query.replaceAll("%26", "&");
            
            String CanonicalizedResource = "/" + bucketName + "/" + objectKey;
            String[] strs = query.split("&");
            // The sort is case-sensitive on the name before "=", while the match below compares
            // the lower-cased name.
            Arrays.sort(strs, Comparator.comparing(str -> str.split("=")[0]));
            int i = 0;
            if(strs.length > 0){
                for(String str : strs){
                    String[] querys = str.split("=");
                    // A bare "acl" counts as well. Matching parameters are appended as written,
                    // sorted by name.
                    if(querys.length >= 1){
                        String key = querys[0].toLowerCase();
                        // For the query "uploadId=7&max=2&acl", the sort gives acl, max, uploadId,
                        // and the resource becomes "/b/k?acl&uploadId=7", keeping the original
                        // case.
                        if(canUrlList.contains(key) || key.startsWith("x-amz")){
                            if(i == 0){
                                CanonicalizedResource += "?";
                            }else{
                                CanonicalizedResource += "&";
                            }
                            CanonicalizedResource += str;
                            i ++;
                        }
                    }
                }
            }
            String canonicalizedHeaders = "";
            Map<String, String> maps = new HashMap<String, String>();
            List<String> stringsHeads = new ArrayList<String>();
            for(String head : heads.keySet()){
                String value = heads.get(head);
                head = head.toLowerCase();
                // Only content-md5, content-type, date and x-amz-* survive, all with lower-cased
                // names; other headers are not signed but are still returned.
                if(head.equals("content-md5") || head.equals("content-type") || head.equals("date") || head.startsWith("x-amz-")){
                    stringsHeads.add(head);
                    maps.put(head, value);
                } 
            }
            
            // A missing standard header gets an empty value, so its line is still present in the
            // canonical string.
            for(String head : headList){
                if(!maps.containsKey(head)){
                    maps.put(head, "");
                    stringsHeads.add(head);
                } 
            }

            // The standard headers always sort ahead of any x-amz- header, because "content-" and
            // "date" come before "x". Standard headers contribute only their value, while x-amz-
            // headers contribute "name:value".
            Collections.sort(stringsHeads);

            List<String> stringsSing = new ArrayList<String>();
            for(String key : stringsHeads){
                String value = "";
                if(key.startsWith("x-amz-")){
                    value = key + ":" + maps.get(key);
                }else{
                    value = maps.get(key);
                }
                stringsSing.add(value);
            }
            
            i = 0;
            for(String sign : stringsSing){
                if(i != 0){
                    canonicalizedHeaders += "\n" + sign;
                }else{
                    canonicalizedHeaders = sign;
                }
                i++;
            }
            // With no Content-MD5, Content-Type or Date header, this gives
            // "GET\n\n\n\nx-amz-date:T\n/b/k". The method is used exactly as passed, without
            // upper-casing.
            String canonicalString = method + "\n" + canonicalizedHeaders + "\n" + CanonicalizedResource;

            SecretKeySpec signingKey = new SecretKeySpec(sk.getBytes("UTF-8"), "HmacSHA1");
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(signingKey);
            String signature = Base64.getEncoder().encodeToString(mac.doFinal(canonicalString.getBytes("UTF-8")));
            Map<String, String> headMap = new HashMap<String, String>();
            // A caller header named Authorization would replace the computed one here, because
            // caller headers are copied in afterwards.
            headMap.put("Authorization", "AWS " + ak + ":" + signature);
            for(String head : heads.keySet()){
                headMap.put(head, heads.get(head));
            }
            Map<String, Object> resultMap = new HashMap<String, Object>();
            resultMap.put("header", headMap);
            String signalUrl = endPoint + "/" + bucketName + "/" + objectKey + "?" + query;
            if(!endPoint.startsWith("http")){
                signalUrl = "https://" + signalUrl;
            }
            resultMap.put("url", signalUrl);
            return resultMap;
        } catch (NoSuchAlgorithmException | InvalidKeyException | UnsupportedEncodingException e) {
            e.printStackTrace();
        }    
        
        // null is returned only after one of the three caught crypto or encoding exceptions, whose
        // stack trace goes to standard error.
        return null;
    }
}
