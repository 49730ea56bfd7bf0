package com.huawei.fit.ext.uds;

import com.obs.services.ObsClient;
import com.obs.services.ObsConfiguration;
import com.obs.services.exception.ObsException;
import com.obs.services.model.AbortMultipartUploadRequest;
import com.obs.services.model.AccessControlList;
import com.obs.services.model.BucketCorsRule;
import com.obs.services.model.BucketLoggingConfiguration;
import com.obs.services.model.BucketQuota;
import com.obs.services.model.BucketStorageInfo;
import com.obs.services.model.BucketStoragePolicyConfiguration;
import com.obs.services.model.BucketTagInfo;
import com.obs.services.model.BucketVersioningConfiguration;
import com.obs.services.model.CanonicalGrantee;
import com.obs.services.model.CompleteMultipartUploadRequest;
import com.obs.services.model.CopyObjectRequest;
import com.obs.services.model.CopyObjectResult;
import com.obs.services.model.CopyPartRequest;
import com.obs.services.model.CopyPartResult;
import com.obs.services.model.DeleteObjectsRequest;
import com.obs.services.model.DeleteObjectsResult;
import com.obs.services.model.GetObjectRequest;
import com.obs.services.model.GroupGrantee;
import com.obs.services.model.HeaderResponse;
import com.obs.services.model.HttpMethodEnum;
import com.obs.services.model.InitiateMultipartUploadRequest;
import com.obs.services.model.InitiateMultipartUploadResult;
import com.obs.services.model.KeyAndVersion;
import com.obs.services.model.LifecycleConfiguration;
import com.obs.services.model.ListMultipartUploadsRequest;
import com.obs.services.model.ListPartsRequest;
import com.obs.services.model.ListPartsResult;
import com.obs.services.model.ListVersionsResult;
import com.obs.services.model.MultipartUpload;
import com.obs.services.model.MultipartUploadListing;
import com.obs.services.model.ObjectListing;
import com.obs.services.model.ObjectMetadata;
import com.obs.services.model.ObsBucket;
import com.obs.services.model.OptionsInfoRequest;
import com.obs.services.model.OptionsInfoResult;
import com.obs.services.model.Owner;
import com.obs.services.model.PartEtag;
import com.obs.services.model.Permission;
import com.obs.services.model.PutObjectRequest;
import com.obs.services.model.PutObjectResult;
import com.obs.services.model.RedirectAllRequest;
import com.obs.services.model.ReplicationConfiguration;
import com.obs.services.model.RestoreObjectRequest;
import com.obs.services.model.RuleStatusEnum;
import com.obs.services.model.S3Bucket;
import com.obs.services.model.S3BucketCors;
import com.obs.services.model.S3Object;
import com.obs.services.model.ServerEncryption;
import com.obs.services.model.SseKmsHeader;
import com.obs.services.model.StorageClassEnum;
import com.obs.services.model.TemporarySignatureRequest;
import com.obs.services.model.TemporarySignatureResponse;
import com.obs.services.model.UploadPartRequest;
import com.obs.services.model.UploadPartResult;
import com.obs.services.model.V4TemporarySignatureRequest;
import com.obs.services.model.V4TemporarySignatureResponse;
import com.obs.services.model.VersionOrDeleteMarker;
import com.obs.services.model.WebsiteConfiguration;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.UnknownHostException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.fastj.fit.intf.DataInvalidException;
import org.fastj.fit.log.LogUtil;
import org.fastj.fit.tool.FileUtils;

public class S3ServiceTest {

    /**
     * Log4j logger for the cleanup warning in deleteBucketTest, the interrupted-sleep warning and
     * the missing-file and website-polling messages; the other log lines go through LogUtil
     * instead.
     */
    private static final Logger log = LogManager.getLogger(S3ServiceTest.class.getName());

    /**
     * Holds the client built by the most recent call. Every method that uses this field assigns a
     * new client before its first use, so no client state passes from one operation to the next
     * through it. Being static, the field is shared by all threads that call into this class, and
     * it holds whichever client was assigned last.
     */
    static ObsClient obsClient = null;

    /**
     * Last configuration built by getConfig. Both overloads replace it with a new object on every
     * call, so a client created from an earlier configuration is not affected by later calls.
     */
    static ObsConfiguration config = null;

    // 连接无结果
    static final int STATUS_CODE_UNKNOWN = -1;

    // 连接成功
    static final int STATUS_CODE_OK = 200;

    // 删除成功
    static final int STATUS_CODE_NO_CONTENT = 204;

    // 新建桶冲突
    static final int STATUS_CODE_CONFLICT = 409;

    // 新建桶冲突等待时长
    static final long RETRY_WAIT_TIME = 5000;

    // 冲突最大尝试轮次
    static final int MAX_RETRY_TIMES = 3;

    // 获取桶内全部对象S3接口返回最大值
    static final long MAX_LIST_NUM = 1000;

    // 恢复归档对象
    static final int STATUS_CODE_ACCEPTED = 202;

    // SSE配网的type
    static final int CONFIG_TYPE_SSE = 5;

    // HTTPS配网的type
    static final int CONFIG_TYPE_HTTPS = 3;

    // HTTP请求端口
    static int httpPortNumber = 80;

    // HTTPS请求端口
    static int httpsPortNumber = 443;

    // 预签名过期时间
    static int expireSeconds = 3600;

    /**
     * 创建预签名下载地址
     * 
     * @param endPoint           接口地址
     * @param ak                 AK
     * @param sk                 SK
     * @param bucketName         桶名
     * @param objectKey          对象名称
     * @param imageParamKey      图片处理指令类型
     * @param imageParamVal      图片处理指令值
     */
    public static Map<String, Object> getObjectDownloadSignedUrlTest(String endPoint, String ak, String sk,
                                                                     String bucketName, String objectKey, String imageParamKey, String imageParamVal) {

        // This configuration and the client below are locals that hide the static fields of the
        // same names. This method therefore ignores the ports set by initConfigTest, leaves the
        // shared client untouched, and sets no timeout or signature version.
        ObsConfiguration config = new ObsConfiguration();

        try {
            URL aURL = new URL(endPoint);
            config.setEndPoint(aURL.getHost());
            boolean isHTTPS = "https".equalsIgnoreCase(aURL.getProtocol());
            int port = aURL.getPort();
            // URL.getPort returns -1 when the URL names no port, so the scheme's standard port is
            // chosen: 443 for https and 80 for any other scheme.
            if (port == -1) {
                port = isHTTPS ? 443 : 80;
            }

            if (isHTTPS) {
                config.setHttpsOnly(true);
                config.setEndpointHttpsPort(port);
            } else {
                config.setHttpsOnly(false);
                config.setEndpointHttpPort(port);
            }
        } catch (MalformedURLException e) {
            // A string with no valid scheme, such as a bare host name, ends up here and is used
            // unchanged as the endpoint. Neither HTTPS mode nor a port is set, so the
            // configuration's defaults apply.
            config.setEndPoint(endPoint);
        }

        ObsClient obsClient = new ObsClient(ak, sk, config);

        // The request is constructed with expireSeconds, which is 3600 by default. The setExpires
        // call right after it then sets the expiry to 3 * 3600 = 10800 seconds.
        TemporarySignatureRequest request = new TemporarySignatureRequest(HttpMethodEnum.GET, expireSeconds);
        request.setBucketName(bucketName);
        request.setObjectKey(objectKey);
        request.setExpires(3 * 3600);

        // Image parameters are attached only when both key and value are non-null. The
        // single-entry map becomes the request's query parameters for the signed URL.
        if (imageParamKey != null && imageParamVal != null) {
            Map<String, Object> queryParams = new HashMap<>();
            queryParams.put(imageParamKey, imageParamVal);
            request.setQueryParams(queryParams);
        }

        // The client calls in this method sit outside any try block, so an exception from them
        // reaches the caller instead of becoming a map. On success the response is just the signed
        // URL string under code 200.
        TemporarySignatureResponse response = obsClient.createTemporarySignature(request);

        return convertResponse(STATUS_CODE_OK, response.getSignedUrl());
    }

    /**
     * 转码并下载对象
     *
     * @param endPoint      接口地址
     * @param ak            AK
     * @param sk            SK
     * @param bucketName    桶名
     * @param objectKey     对象名称
     * @param versionID     对象版本
     * @param imageParamKey 图片处理指令类型
     * @param imageParamVal 图片处理指令值
     * @param destFile      文件路径
     */
    public static Map<String, Object> transcodeImageTest(String endPoint, String ak, String sk, String bucketName,
                                                         String objectKey, String versionID, String imageParamKey, String imageParamVal, String destFile) {

        // Uses the same URL-based endpoint handling as getObjectDownloadSignedUrlTest, again with
        // a local configuration and client that ignore initConfigTest ports and leave the static
        // client alone.
        ObsConfiguration config = new ObsConfiguration();

        try {
            URL aURL = new URL(endPoint);
            config.setEndPoint(aURL.getHost());
            boolean isHTTPS = "https".equalsIgnoreCase(aURL.getProtocol());
            int port = aURL.getPort();
            if (port == -1) {
                port = isHTTPS ? 443 : 80;
            }

            if (isHTTPS) {
                config.setHttpsOnly(true);
                config.setEndpointHttpsPort(port);
            } else {
                config.setHttpsOnly(false);
                config.setEndpointHttpPort(port);
            }
        } catch (MalformedURLException e) {
            config.setEndPoint(endPoint);
        }

        ObsClient obsClient = new ObsClient(ak, sk, config);

        GetObjectRequest request = new GetObjectRequest();
        request.setBucketName(bucketName);
        request.setObjectKey(objectKey);

        // A null or empty versionID is replaced by the literal string "null", so the request
        // carries a version id value in every case.
        if (versionID != null && !versionID.isEmpty()) {
            request.setVersionId(versionID);
        } else {
            request.setVersionId("null");
        }

        // The request parameter map is set only when both image parameter parts are non-null; if
        // either is missing, the object is fetched with no extra parameters.
        if (imageParamKey != null && imageParamVal != null) {
            Map<String, String> queryParams = new HashMap<>();
            queryParams.put(imageParamKey, imageParamVal);
            request.setRequestParameters(queryParams);
        }

        try {
            // Any ObsException from this fetch, including those built below from file errors, is
            // turned into an error map by the outer catch.
            S3Object object = obsClient.getObject(request);

            InputStream is = null;

            // The body is written to disk only for a non-null, non-empty destFile. Otherwise the
            // content stream is never read, and only the object's other fields go back in the
            // result.
            if (destFile != null && !destFile.isEmpty()) {
                // FileUtils may reject the path with DataInvalidException. The outer catch wraps
                // it in an ObsException, so the caller sees the same error-map shape as for a
                // service failure.
                File file = FileUtils.getSafeFile(destFile);

                // The output stream is buffered with 2097152 bytes (2 MiB), so the byte-by-byte
                // copy below writes mostly to memory rather than making one file write per byte.
                // The try-with-resources closes the file when the block ends.
                try (BufferedOutputStream bos = new BufferedOutputStream(
                        FileUtils.getSafeOutputStream(file.getAbsolutePath()), 2097152);) {
                    int b = 0;
                    is = object.getObjectContent();
                    // read() returns -1 only at end of stream, so the loop copies every byte of
                    // the object body in order.
                    while ((b = is.read()) != -1) {
                        bos.write(b);
                    }
                    bos.flush();
                } catch (FileNotFoundException e) {
                    // File errors are rethrown as ObsException with a prefixed message, so the
                    // single outer ObsException handler reports them with the usual map shape.
                    throw new ObsException("File not found, " + e.getMessage());
                } catch (IOException e) {
                    throw new ObsException("IO exception, " + e.getMessage());
                }
            }

            // The content stream is cleared before the S3Object goes into the result map, so
            // callers receive the object's fields without a live stream reference.
            object.setObjectContent(null);

            return convertResponse(STATUS_CODE_OK, object);
        } catch (ObsException e) {
            return convertException(e);
        } catch (DataInvalidException e) {
            return convertException(new ObsException(e.getMessage()));
        }
    }

    /**
     * S3获取所有桶列表
     * 
     * @param endPoint 接口地址
     * @param ak       AK
     * @param sk       SK
     * @return 执行结果
     */
    public static Map<String, Object> listBucketsTest(String endPoint, String ak, String sk) {
        // Lists the buckets the service returns for ak and sk, using the default v4 HTTP
        // configuration; the list becomes the response under code 200.
        try {
            // 参数为 服务器地址，用户的私钥和公钥
            obsClient = new ObsClient(ak, sk, getConfig(endPoint));

            // 方法用于GET查询所有桶列表顶层的方法
            List<S3Bucket> bucketList = obsClient.listBuckets();

            return convertResponse(STATUS_CODE_OK, bucketList);

        } catch (ObsException e) {
            return convertException(e);
        }
    }

    /**
     * s3 新建桶
     *
     * @param endPoint   接口地址
     * @param ak         AK
     * @param sk         SK
     * @param bucketName 桶名
     * @param regionName 区域
     * @return 执行结果
     */
    public static Map<String, Object> createBucketTest(String endPoint, String ak, String sk, String bucketName,
            String regionName) {
        // Delegates with an empty cgid, which the callee treats the same as null, so no
        // x-amz-location-clustergroup-id metadata is sent.
        return createBucketInSpecifiedCgTest(endPoint, ak, sk, bucketName, regionName, ""); // 默认不指定CG
    }

    /**
     * Creates a bucket using one of three createBucket forms. A non-empty cgid takes precedence
     * and is sent as x-amz-location-clustergroup-id metadata on an S3Bucket entity. Otherwise a
     * non-empty region uses the name-and-region form, and an empty or null region uses the
     * name-only form. Failures with a code of 409 or higher are retried up to MAX_RETRY_TIMES
     * attempts.
     */
    public static Map<String, Object> createBucketInSpecifiedCgTest(String endPoint, String ak, String sk,
            String bucketName, String regionName, String cgid) { // 指定CG
        ObsException err = null;
        // Worked case: three 409 responses in a row give three attempts, each followed by a 5000
        // ms sleep, so about 15 s pass before the last exception is reported. A 403 on the first
        // try breaks out at once with no wait.
        for (int i = 0; i < MAX_RETRY_TIMES; i++) {
            try {
                // 参数为 服务器地址，用户的私钥和公钥
                obsClient = new ObsClient(ak, sk, getConfig(endPoint));
                // 携带桶名，和地域信息，进行桶的新建

                ObsBucket bucket = null;

                // In the cgid branch, regionName is still passed through setLocation, even when it
                // is null or empty.
                if (null != cgid && !cgid.isEmpty()) {
                    S3Bucket entity = new S3Bucket();
                    entity.setBucketName(bucketName);
                    entity.setLocation(regionName);

                    Map<String, Object> metadata = new HashMap<>();
                    metadata.put("x-amz-location-clustergroup-id", cgid);
                    entity.setMetadata(metadata);

                    bucket = obsClient.createBucket(entity);
                } else if (regionName != null && regionName.length() != 0) {
                    bucket = obsClient.createBucket(bucketName, regionName);
                } else { // 区域名为空的情况
                    bucket = obsClient.createBucket(bucketName);
                }

                // Returning from inside the loop ends the retries at the first success.
                return convertResponse(STATUS_CODE_OK, bucket);

            } catch (ObsException e) {
                // Only the latest exception is kept, so once the retries are used up, the reported
                // code and message come from the final attempt.
                err = e;

                // The test is >= 409 rather than == 409, so server errors in the 5xx range are
                // retried as well as conflicts. A third failure still sleeps before the loop ends.
                if (e.getResponseCode() >= STATUS_CODE_CONFLICT) { // 桶创建失败或重复创建，需要等待
                    sleepSomeTime(RETRY_WAIT_TIME);
                } else { // 其他失败原因，跳出
                    break;
                }
            }
        }

        // With three loop passes, the loop can only finish without returning by catching an
        // exception, so err is set here. convertException would still map a null to -1.
        return convertException(err);
    }

    // 等待时间
    private static void sleepSomeTime(long sleepTime) {
        // An interrupt is logged and swallowed. The method returns early with the interrupt flag
        // cleared, and the caller's retry loop simply continues.
        try {
            Thread.sleep(sleepTime);
        } catch (InterruptedException e) {
            log.warn("sleep interrupt!");
        }
    }

    /**
     * 按指定配网类型创建桶
     *
     * @param configType 配网类型，取值含义见getConfig
     * @param endPoint   接口地址
     * @param ak         AK
     * @param sk         SK
     * @param bucketName 桶名
     * @param regionName 区域
     * @return 执行结果
     */
    public static Map<String, Object> createBktTest(int configType, String endPoint, String ak, String sk,
            String bucketName, String regionName) {
        // Same as createBucketTest, except the configuration comes from the typed getConfig
        // overload, whose default signature string is "s3" rather than "v4".
        return createBktInSpecifiedCgTest(configType, endPoint, ak, sk, bucketName, regionName, ""); // 默认不指定CG
    }

    /**
     * S3在指定CG上创建桶
     *
     * @param configType 配网类型，取值含义见getConfig
     * @param endPoint   接口地址
     * @param ak         AK
     * @param sk         SK
     * @param bucketName 桶名
     * @param regionName 区域
     * @param cgid       指定cg
     * @return 执行结果
     */
    public static Map<String, Object> createBktInSpecifiedCgTest(int configType, String endPoint, String ak, String sk,
            String bucketName, String regionName, String cgid) { // 指定CG
        // Mirrors createBucketInSpecifiedCgTest step for step, including the >= 409 retry rule,
        // the 5 s waits and the three creation forms; only the configuration source differs.
        ObsException err = null;
        for (int i = 0; i < MAX_RETRY_TIMES; i++) {
            try {
                // configType selects the typed settings. Type 3 or 5 switches to HTTPS on
                // httpsPortNumber, type 2 sets the bucket DNS flag to false, and types 4 and 5 use
                // "v4" signing.
                obsClient = new ObsClient(ak, sk, getConfig(endPoint, configType));

                ObsBucket bucket = null;

                if (null != cgid && !cgid.isEmpty()) {
                    S3Bucket entity = new S3Bucket();
                    entity.setBucketName(bucketName);
                    entity.setLocation(regionName);

                    Map<String, Object> metadata = new HashMap<>();
                    metadata.put("x-amz-location-clustergroup-id", cgid);
                    entity.setMetadata(metadata);

                    bucket = obsClient.createBucket(entity);
                } else if (regionName != null && regionName.length() != 0) {
                    bucket = obsClient.createBucket(bucketName, regionName);
                } else {
                    bucket = obsClient.createBucket(bucketName);
                }

                return convertResponse(STATUS_CODE_OK, bucket);
            } catch (ObsException e) {
                err = e;

                if (e.getResponseCode() >= STATUS_CODE_CONFLICT) {
                    sleepSomeTime(RETRY_WAIT_TIME);
                } else {
                    break;
                }
            }
        }

        return convertException(err);
    }

    /**
     * s3判断桶是否存在
     *
     * @param endPoint   接口地址
     * @param ak         AK
     * @param sk         SK
     * @param bucketName 桶名
     * @return 执行结果
     */
    public static Map<String, Object> headBucketTest(String endPoint, String ak, String sk, String bucketName) {
        try {

            obsClient = new ObsClient(ak, sk, getConfig(endPoint));

            // The boolean from headBucket is returned under code 200, so both presence and absence
            // come back as success maps; only an ObsException produces an error map.
            boolean isBucketExist = obsClient.headBucket(bucketName);
            return convertResponse(STATUS_CODE_OK, isBucketExist);

        } catch (ObsException e) {
            return convertException(e);
        }
    }

    /**
     * s3获取桶的区域信息
     *
     * @param endPoint   接口地址
     * @param ak         AK
     * @param sk         SK
     * @param bucketName 桶名
     * @return 返回区域的名称
     */
    public static Map<String, Object> getBucketLocationTest(String endPoint, String ak, String sk, String bucketName) {
        try {
            // 参数为 服务器地址，用户的私钥和公钥
            obsClient = new ObsClient(ak, sk, getConfig(endPoint));

            // The location string is returned unchanged; a null location would leave out the
            // "response" key, since convertResponse drops null payloads.
            String location = obsClient.getBucketLocation(bucketName);

            return convertResponse(STATUS_CODE_OK, location);
        } catch (ObsException e) {
            return convertException(e);
        }
    }

    /**
     * 查询桶存储信息
     *
     * @param endPoint   接口地址
     * @param ak         AK
     * @param sk         SK
     * @param bucketName 桶名
     * @return 执行结果
     */
    public static Map<String, Object> getBucketStorageInfoTest(String endPoint, String ak, String sk,
            String bucketName) {
        try {
            // 参数为 服务器地址，用户的私钥和公钥
            obsClient = new ObsClient(ak, sk, getConfig(endPoint));

            // The storage info object is returned as received under code 200; usage figures are
            // not inspected here.
            BucketStorageInfo info = obsClient.getBucketStorageInfo(bucketName);

            return convertResponse(STATUS_CODE_OK, info);
        } catch (ObsException e) {
            return convertException(e);
        }
    }

    /**
     * 列举多版本对象
     *
     * @param endPoint   接口地址
     * @param ak         AK
     * @param sk         SK
     * @param bucketName 桶名
     * @return 执行结果
     */
    public static Map<String, Object> getBucketVersionsTest(String endPoint, String ak, String sk, String bucketName) {
        try {
            // 参数为 服务器地址，用户的私钥和公钥
            obsClient = new ObsClient(ak, sk, getConfig(endPoint));

            // Asks for at most 10 versions with no prefix, delimiter or markers, so the response
            // covers a single listing call. listObjectVersionsTest exposes the full parameter set.
            ListVersionsResult result = obsClient.listVersions(bucketName, null, null, null, null, 10L, null);

            return convertResponse(STATUS_CODE_OK, result);
        } catch (ObsException e) {
            return convertException(e);
        }
    }

    /**
     * 删除s3桶
     *
     * @param endPoint   接口地址
     * @param ak         AK
     * @param sk         SK
     * @param bucketName 桶名
     * @return 执行结果
     */
    public static Map<String, Object> deleteBucketTest(String endPoint, String ak, String sk, String bucketName) {
        // Empties the bucket before deleting it. On each pass it suspends versioning, lists up to
        // MAX_LIST_NUM (1000) versions and deletes each listed version by key and version id,
        // repeating while the listing reports it is truncated.
        try {
            // 参数为 服务器地址，用户的私钥和公钥
            obsClient = new ObsClient(ak, sk, getConfig(endPoint));

            // 先删除桶内全部对象
            String maker = null;
            String versionIdMarker = null;
            boolean isTruncated = false;
            try {
                do {
                    // Versioning is set to "Suspended" on every pass, before each listing, not
                    // just once before the loop.
                    BucketVersioningConfiguration bktVersionConfig = new BucketVersioningConfiguration("Suspended");
                    obsClient.setBucketVersioning(bucketName, bktVersionConfig);
                    // The key and version-id markers read from the previous result are passed
                    // here; on the first pass both are null.
                    ListVersionsResult result = obsClient.listVersions(bucketName, null, null, maker, null, MAX_LIST_NUM,
                            versionIdMarker);

                    maker = result.getKeyMarker();
                    versionIdMarker = result.getVersionIdMarker();
                    isTruncated = result.isTruncated();

                    // Each entry on this page is deleted with its own request, so a full page of
                    // 1000 versions means 1000 separate deleteObject calls.
                    VersionOrDeleteMarker[] list = result.getVersions();

                    for (int index = 0; index < list.length; index++) {
                        obsClient.deleteObject(bucketName, list[index].getKey(), list[index].getVersionId());
                    }
                } while (isTruncated);
            } catch (ObsException e) {
                // A failure while emptying the bucket is only logged, with the exception's cause.
                // The method still attempts deleteBucket, and that call's failure is what the
                // caller sees.
                log.warn("exception occured during cleaning bucket", e.getCause());
            }

            // 最后删除桶
            obsClient.deleteBucket(bucketName);

            // A successful deletion is reported as 204 with no payload, so the map holds only
            // "httpcode".
            return convertResponse(STATUS_CODE_NO_CONTENT, null);
        } catch (ObsException e) {
            // 冲突时视为删除成功
            if (e.getResponseCode() == STATUS_CODE_CONFLICT) {
                // Only exactly 409 is mapped to 204 here. Every other code, including the higher
                // ones that bucket creation retries on, goes through convertException.
                return convertResponse(STATUS_CODE_NO_CONTENT, null);
            }

            return convertException(e);
        }
    }

    /**
     * 删除s3桶
     *
     * @param configType 配网类型，取值含义见getConfig
     * @param endPoint   接口地址
     * @param ak         AK
     * @param sk         SK
     * @param bucketName 桶名
     * @return 执行结果
     */
    public static Map<String, Object> deleteBktTest(int configType, String endPoint, String ak, String sk,
            String bucketName) {
        // Deletes the bucket directly, with no emptying step, through the typed configuration; a
        // 409 is still reported as 204, as in deleteBucketTest.
        try {
            obsClient = new ObsClient(ak, sk, getConfig(endPoint, configType));

            obsClient.deleteBucket(bucketName);

            return convertResponse(STATUS_CODE_NO_CONTENT, null);
        } catch (ObsException e) {
            // 冲突时视为删除成功
            if (e.getResponseCode() == STATUS_CODE_CONFLICT) {
                return convertResponse(STATUS_CODE_NO_CONTENT, null);
            }

            return convertException(e);
        }
    }

    /**
     * S3-列举已上传分段
     *
     * @param endPoint   接口地址
     * @param ak         AK
     * @param sk         SK
     * @param bucketName 桶名
     * @return 执行结果
     */
    public static Map<String, Object> listMultipartUploadsTest(String endPoint, String ak, String sk,
            String bucketName) {
        try {
            // 参数为 服务器地址，用户的私钥和公钥
            obsClient = new ObsClient(ak, sk, getConfig(endPoint));

            ListMultipartUploadsRequest request = new ListMultipartUploadsRequest();// 创建参数列表
            request.setBucketName(bucketName);
            // Caps the listing at 2 uploads, so at most two in-progress multipart uploads appear
            // in the response.
            request.setMaxUploads(2);

            MultipartUploadListing list = obsClient.listMultipartUploads(request); // 获取分段列表

            return convertResponse(STATUS_CODE_OK, list);
        } catch (ObsException e) {
            return convertException(e);
        }
    }

    /**
     * 配置桶访问权限
     *
     * @param endPoint          接口地址
     * @param ak                AK
     * @param sk                SK
     * @param bucketName        桶名
     * @param ownerId           用户ID
     * @param ownerName         用户名称
     * @param grantUserId       权限授予人
     * @param userPermission    授予人权限
     * @param grantGroupName    所在组
     * @param groupPermission   授政组权限
     * @return 执行结果
     */
    public static Map<String, Object> setBucketAclTest(String endPoint, String ak, String sk, String bucketName,
            String ownerId, String ownerName, String grantUserId, String userPermission, String grantGroupName,
            String groupPermission) {
        // Builds an explicit ACL with an owner, one user grant by id and one group grant by name.
        // Permission strings go through parsePermission, so a null or unrecognised value grants
        // READ.
        try {
            // 参数为 服务器地址，用户的私钥和公钥
            obsClient = new ObsClient(ak, sk, getConfig(endPoint));

            AccessControlList acl = new AccessControlList();
            Owner owner = new Owner();
            owner.setId(ownerId);
            owner.setDisplayName(ownerName);
            acl.setOwner(owner);

            CanonicalGrantee canonicalGrant = new CanonicalGrantee(grantUserId);
            Permission userPerm = parsePermission(userPermission);
            acl.grantPermission(canonicalGrant, userPerm);

            GroupGrantee groupGrant = new GroupGrantee(grantGroupName);
            Permission groupPerm = parsePermission(groupPermission);
            acl.grantPermission(groupGrant, groupPerm);

            // The second argument is passed as null and the ACL object carries the grants;
            // setBucketWebsiteConfigTest uses the opposite pairing, with a canned string and a
            // null ACL.
            obsClient.setBucketAcl(bucketName, null, acl);

            return convertResponse(STATUS_CODE_OK, null);
        } catch (ObsException e) {
            return convertException(e);
        }
    }

    /**
     * 获取桶访问权限
     *
     * @param endPoint   接口地址
     * @param ak         AK
     * @param sk         SK
     * @param bucketName 桶名
     * @return 执行结果
     */
    public static Map<String, Object> getBucketAclTest(String endPoint, String ak, String sk, String bucketName) {
        try {
            // 参数为 服务器地址，用户的私钥和公钥
            obsClient = new ObsClient(ak, sk, getConfig(endPoint));

            AccessControlList acl = obsClient.getBucketAcl(bucketName);

            return convertResponse(STATUS_CODE_OK, acl);
        } catch (ObsException e) {
            return convertException(e);
        }
    }

    /**
     * 开启桶日志
     *
     * @param endPoint     接口地址
     * @param ak           AK
     * @param sk           SK
     * @param bucketName   桶名
     * @param targetBucket 保存日志的桶
     * @param status       true表示需要时更新目标桶的ACL，false表示不更新
     * @return 执行结果
     */
    public static Map<String, Object> setBucketLoggingTest(String endPoint, String ak, String sk, String bucketName,
            String targetBucket, String status) {
        try {
            // 参数为 服务器地址，用户的私钥和公钥
            obsClient = new ObsClient(ak, sk, getConfig(endPoint));

            BucketLoggingConfiguration loggingConfig = new BucketLoggingConfiguration();
            loggingConfig.setTargetBucketName(targetBucket);
            // Boolean.parseBoolean yields true only for "true" in any letter case; null or any
            // other text gives false.
            boolean updateTargetACLifRequired = Boolean.parseBoolean(status);

            obsClient.setBucketLoggingConfiguration(bucketName, loggingConfig, updateTargetACLifRequired);

            return convertResponse(STATUS_CODE_OK, null);
        } catch (ObsException e) {
            return convertException(e);
        }
    }

    /**
     * 获取桶日志
     *
     * @param endPoint   接口地址
     * @param ak         AK
     * @param sk         SK
     * @param bucketName 桶名
     * @return 执行结果
     */
    public static Map<String, Object> getBucketLoggingTest(String endPoint, String ak, String sk, String bucketName) {
        try {
            // 参数为 服务器地址，用户的私钥和公钥
            obsClient = new ObsClient(ak, sk, getConfig(endPoint));

            BucketLoggingConfiguration loggingConfiguration = obsClient.getBucketLoggingConfiguration(bucketName);

            return convertResponse(STATUS_CODE_OK, loggingConfiguration);
        } catch (ObsException e) {
            return convertException(e);
        }
    }

    /**
     * 设置桶策略
     *
     * @param endPoint       接口地址
     * @param ak             AK
     * @param sk             SK
     * @param bucketName     桶名
     * @param policyDocument 策略内容（json，无换行）
     * @return 执行结果
     */
    public static Map<String, Object> setBucketPolicyTest(String endPoint, String ak, String sk, String bucketName,
            String policyDocument) {
        try {
            // 参数为 服务器地址，用户的私钥和公钥
            obsClient = new ObsClient(ak, sk, getConfig(endPoint));

            // The policy text is sent unchanged, and success is reported as 204 with no payload.
            obsClient.setBucketPolicy(bucketName, policyDocument);

            return convertResponse(STATUS_CODE_NO_CONTENT, null);
        } catch (ObsException e) {
            return convertException(e);
        }
    }

    /**
     * 获取桶策略
     *
     * @param endPoint   接口地址
     * @param ak         AK
     * @param sk         SK
     * @param bucketName 桶名
     * @return 执行结果(json)
     */
    public static Map<String, Object> getBucketPolicyTest(String endPoint, String ak, String sk, String bucketName) {
        try {
            // 参数为 服务器地址，用户的私钥和公钥
            obsClient = new ObsClient(ak, sk, getConfig(endPoint));

            String policyDocument = obsClient.getBucketPolicy(bucketName);

            return convertResponse(STATUS_CODE_OK, policyDocument);
        } catch (ObsException e) {
            return convertException(e);
        }
    }

    /**
     * 删除桶策略
     *
     * @param endPoint   接口地址
     * @param ak         AK
     * @param sk         SK
     * @param bucketName 桶名
     * @return 执行结果
     */
    public static Map<String, Object> deleteBucketPolicyTest(String endPoint, String ak, String sk, String bucketName) {
        try {
            // 参数为 服务器地址，用户的私钥和公钥
            obsClient = new ObsClient(ak, sk, getConfig(endPoint));

            obsClient.deleteBucketPolicy(bucketName);

            return convertResponse(STATUS_CODE_NO_CONTENT, null);
        } catch (ObsException e) {
            return convertException(e);
        }
    }

    /**
     * 配置桶生命周期策略
     *
     * @param endPoint        接口地址
     * @param ak              AK
     * @param sk              SK
     * @param bucketName      桶名
     * @param ruleId          策略号码
     * @param prefix          匹配对象名
     * @param statusStr       是否启动（true-enabled，false-disabled）
     * @param expirationDays  指定多少天对象过期
     * @return 执行结果
     */
    public static Map<String, Object> setBucketLifecycleTest(String endPoint, String ak, String sk, String bucketName,
            String ruleId, String prefix, String statusStr, String expirationDays) {
        try {
            // 参数为 服务器地址，用户的私钥和公钥
            obsClient = new ObsClient(ak, sk, getConfig(endPoint));
            // statusStr follows Boolean.parseBoolean, so only "true" (in any case) enables the
            // rule; anything else, including null, disables it.
            boolean status = Boolean.parseBoolean(statusStr);

            LifecycleConfiguration lifecycleConfig = new LifecycleConfiguration();
            // newRule on the configuration receives the id, prefix and enabled flag. The
            // expiration built next is attached to this rule object.
            LifecycleConfiguration.Rule rule = lifecycleConfig.newRule(ruleId, prefix, status);

            // 指定多少天对象过期
            LifecycleConfiguration.Expiration expiration = rule.newExpiration();
            // A non-numeric day count makes parseInt throw an ObsException with a "Number format
            // exception" message. It is reported through convertException before any lifecycle
            // request is sent.
            expiration.setDays(parseInt(expirationDays));
            rule.setExpiration(expiration);

            obsClient.setBucketLifecycleConfiguration(bucketName, lifecycleConfig);

            return convertResponse(STATUS_CODE_OK, null);
        } catch (ObsException e) {
            return convertException(e);
        }
    }

    /**
     * 获取桶生命周期配置
     *
     * @param endPoint   接口地址
     * @param ak         AK
     * @param sk         SK
     * @param bucketName 桶名
     * @return 执行结果
     */
    public static Map<String, Object> getBucketLifecycleTest(String endPoint, String ak, String sk, String bucketName) {
        try {
            // 参数为 服务器地址，用户的私钥和公钥
            obsClient = new ObsClient(ak, sk, getConfig(endPoint));

            LifecycleConfiguration lifecycleConfig = obsClient.getBucketLifecycleConfiguration(bucketName);

            return convertResponse(STATUS_CODE_OK, lifecycleConfig);
        } catch (ObsException e) {
            return convertException(e);
        }
    }

    /**
     * 删除桶生命周期配置
     *
     * @param endPoint   接口地址
     * @param ak         AK
     * @param sk         SK
     * @param bucketName 桶名
     * @return 执行结果
     */
    public static Map<String, Object> deleteBucketLifecycleTest(String endPoint, String ak, String sk,
            String bucketName) {
        try {
            // 参数为 服务器地址，用户的私钥和公钥
            obsClient = new ObsClient(ak, sk, getConfig(endPoint));

            obsClient.deleteBucketLifecycleConfiguration(bucketName);

            return convertResponse(STATUS_CODE_NO_CONTENT, null);
        } catch (ObsException e) {
            return convertException(e);
        }
    }

    /**
     * 配置桶的静态Web网站托管策略
     *
     * @param endPoint         接口地址
     * @param ak               AK
     * @param sk               SK
     * @param bucketName       桶名
     * @param redirestHostname 重定向网页地址
     * @return 执行结果
     */
    public static Map<String, Object> setBucketWebsiteTest(String endPoint, String ak, String sk, String bucketName,
            String redirestHostname) {
        try {
            // 参数为 服务器地址，用户的私钥和公钥
            obsClient = new ObsClient(ak, sk, getConfig(endPoint));

            // The website configuration carries only a redirect-all target host; no index or error
            // document is set.
            WebsiteConfiguration conf = new WebsiteConfiguration();

            RedirectAllRequest requestTo = new RedirectAllRequest();
            requestTo.setHostName(redirestHostname);
            conf.setRedirectAllRequestsTo(requestTo);

            obsClient.setBucketWebsiteConfiguration(bucketName, conf);

            return convertResponse(STATUS_CODE_OK, null);
        } catch (ObsException e) {
            return convertException(e);
        }
    }

    /**
     * 获取桶的静态Web网站托管策略
     *
     * @param endPoint   接口地址
     * @param ak         AK
     * @param sk         SK
     * @param bucketName 桶名
     * @return 执行结果
     */
    public static Map<String, Object> getBucketWebsiteTest(String endPoint, String ak, String sk, String bucketName) {
        try {
            // 参数为 服务器地址，用户的私钥和公钥
            obsClient = new ObsClient(ak, sk, getConfig(endPoint));

            WebsiteConfiguration websiteConfig = obsClient.getBucketWebsiteConfiguration(bucketName);

            return convertResponse(STATUS_CODE_OK, websiteConfig);
        } catch (ObsException e) {
            return convertException(e);
        }
    }

    /**
     * 删除桶的静态Web网站托管策略
     *
     * @param endPoint   接口地址
     * @param ak         AK
     * @param sk         SK
     * @param bucketName 桶名
     * @return 执行结果
     */
    public static Map<String, Object> deleteBucketWebsiteTest(String endPoint, String ak, String sk, String bucketName) {
        try {
            // 参数为 服务器地址，用户的私钥和公钥
            obsClient = new ObsClient(ak, sk, getConfig(endPoint));

            obsClient.deleteBucketWebsiteConfiguration(bucketName);

            return convertResponse(STATUS_CODE_NO_CONTENT, null);
        } catch (ObsException e) {
            return convertException(e);
        }
    }

    /**
     * 设置桶跨域策略
     *
     * @param endPoint        接口地址
     * @param ak              AK
     * @param sk              SK
     * @param bucketName      桶名
     * @param headers         HTTP请求的头域
     * @param methods         被允许操作类型，如PUT
     * @param origins         允许跨域访问的域
     * @param exposeHeaders   CORS规则中允许的响应头域
     * @param maxAgeSecondstr 指定浏览器对特定资源的预取（OPTIONS）请求返回结果的缓存时间
     * @return 执行结果
     */
    public static Map<String, Object> setBucketCorsTest(String endPoint, String ak, String sk, String bucketName,
            String headers, String methods, String origins, String exposeHeaders, String maxAgeSecondstr) {
        try {
            // 参数为 服务器地址，用户的私钥和公钥
            obsClient = new ObsClient(ak, sk, getConfig(endPoint));

            // Exactly one CORS rule is built. Each comma-separated input is split by
            // convertStrings without trimming, so "GET, PUT" yields "GET" and " PUT" with a
            // leading space.
            List<BucketCorsRule> rules = new ArrayList<BucketCorsRule>();

            List<String> allowedHeader = convertStrings(headers);
            List<String> allowedMethod = convertStrings(methods);
            List<String> allowedOrigin = convertStrings(origins);
            List<String> exposeHeader = convertStrings(exposeHeaders);

            BucketCorsRule rule = new BucketCorsRule();
            // A null input leaves the matching rule field unset rather than assigning a list.
            if (allowedHeader != null) {
                rule.setAllowedHeader(allowedHeader);
            }
            if (allowedMethod != null) {
                rule.setAllowedMethod(allowedMethod);
            }
            if (allowedOrigin != null) {
                rule.setAllowedOrigin(allowedOrigin);
            }
            if (exposeHeader != null) {
                rule.setExposeHeader(exposeHeader);
            }
            // maxAgeSecondstr must parse as an int; otherwise parseInt throws an ObsException and
            // no CORS request is sent.
            rule.setMaxAgeSecond(parseInt(maxAgeSecondstr));
            rules.add(rule);

            S3BucketCors s3BucketCors = new S3BucketCors();
            s3BucketCors.setRules(rules);

            obsClient.setBucketCors(bucketName, s3BucketCors);

            return convertResponse(STATUS_CODE_OK, null);
        } catch (ObsException e) {
            return convertException(e);
        }
    }

    /**
     * 获取桶跨域策略
     *
     * @param endPoint   接口地址
     * @param ak         AK
     * @param sk         SK
     * @param bucketName 桶名
     * @return 执行结果
     */
    public static Map<String, Object> getBucketCorsTest(String endPoint, String ak, String sk, String bucketName) {
        try {
            // 参数为 服务器地址，用户的私钥和公钥
            obsClient = new ObsClient(ak, sk, getConfig(endPoint));

            return convertResponse(STATUS_CODE_OK, obsClient.getBucketCors(bucketName));
        } catch (ObsException e) {
            return convertException(e);
        }
    }

    /**
     * 删除桶跨域策略
     *
     * @param endPoint   接口地址
     * @param ak         AK
     * @param sk         SK
     * @param bucketName 桶名
     * @return 执行结果
     */
    public static Map<String, Object> deleteBucketCorsTest(String endPoint, String ak, String sk, String bucketName) {
        try {
            // 参数为 服务器地址，用户的私钥和公钥
            obsClient = new ObsClient(ak, sk, getConfig(endPoint));

            obsClient.deleteBucketCors(bucketName);

            return convertResponse(STATUS_CODE_NO_CONTENT, null);
        } catch (ObsException e) {
            return convertException(e);
        }
    }

    /**
     * 检查桶是否允许特定来源的预取（OPTIONS）请求
     *
     * @param endPoint 接口地址
     * @param ak       AK
     * @param sk       SK
     * @param bucketName 桶名
     * @param headers HTTP请求的头域
     * @param methods 浏览器跨域资源共享允许操作的类型
     * @param origin 允许跨域访问的域
     * @return 执行结果
     */
    public static Map<String, Object> optionsBucketTest(String endPoint, String ak, String sk, String bucketName,
            String headers, String methods, String origin) {
        try {
            // Sends an OPTIONS check with optional headers, methods and origin, each set only when
            // its input is non-null. A 403 response is retried within a 210000 ms (3.5 minute)
            // budget.
            obsClient = new ObsClient(ak, sk, getConfig(endPoint));

            List<String> requestHeaders = convertStrings(headers);
            List<String> requestMethods = convertStrings(methods);

            OptionsInfoRequest optionInfo = new OptionsInfoRequest();
            if (requestHeaders != null) {
                optionInfo.setRequestHeaders(requestHeaders);
            }

            if (requestMethods != null) {
                optionInfo.setRequestMethod(requestMethods);
            }

            if (origin != null) {
                optionInfo.setOrigin(origin);
            }

            OptionsInfoResult result = null;
            ObsException obsException = null;
            long startTime = System.currentTimeMillis(); // 开始时间
            boolean retry = true;
            // The time budget is checked before each attempt. With RETRY_WAIT_TIME at 5000 ms, a
            // steady stream of 403 responses allows about 42 attempts (210 s / 5 s), fewer when
            // the requests themselves take time.
            while (retry && (System.currentTimeMillis() - startTime < 210000)) {
                try {
                    result = obsClient.optionsBucket(bucketName, optionInfo);
                    retry = false;
                } catch (ObsException e) {
                    // The status code of every failed attempt is logged, including non-403 codes
                    // that end the loop.
                    LogUtil.error("console:option Bucket response: {}", e.getResponseCode());
                    obsException = e;
                    // 403时等待后重试
                    if (e.getResponseCode() == 403) {
                        // An interrupt during this wait leaves the loop as InterruptedException
                        // and is reported through convertOtherException with code -1.
                        Thread.sleep(RETRY_WAIT_TIME);
                    } else {
                        retry = false;
                    }
                }
            }
            // A null result together with a stored exception means no attempt succeeded, so the
            // last exception is rethrown for the outer catch to convert. A success after earlier
            // 403s skips this because result is non-null.
            if (result == null && obsException != null) {
                throw obsException;
            }

            return convertResponse(STATUS_CODE_OK, result);
        } catch (ObsException e) {
            return convertException(e);
        } catch (InterruptedException e) {
            return convertOtherException(e);
        }
    }

    /**
     * 从本地文件上传创建对象
     *
     * @param endPoint   接口地址
     * @param ak         AK
     * @param sk         SK
     * @param bucketName 桶名
     * @param objectKey  对象名
     * @param filePath   文件路径
     * @return 执行结果
     */
    public static Map<String, Object> putObjectTest(String endPoint, String ak, String sk, String bucketName,
            String objectKey, String filePath) {
        try {
            // 参数为 服务器地址，用户的私钥和公钥
            obsClient = new ObsClient(ak, sk, getConfig(endPoint));

            File file = new File(filePath);
            // A missing file is only logged; the upload is still attempted with the same File
            // object.
            if (!file.exists()) {
                log.error("Upload the file path does not exist.");
            }

            PutObjectResult result = obsClient.putObject(bucketName, objectKey, file);
            return convertResponse(STATUS_CODE_OK, result);
        } catch (ObsException e) {
            return convertException(e);
        }
    }

    /**
     * 下载对象
     *
     * @param endPoint   接口地址
     * @param ak         AK
     * @param sk         SK
     * @param bucketName 桶名
     * @param objectKey  对象名称
     * @param versionId  对象版本
     * @param destFile   文件路径
     * @return 执行结果
     */
    public static Map<String, Object> getObjectTest(String endPoint, String ak, String sk, String bucketName,
            String objectKey, String versionId, String destFile) {
        // Downloads through the SSE configuration type, which means HTTPS on httpsPortNumber with
        // "v4" signing.
        try {
            // 参数为 服务器地址，用户的私钥和公钥
            obsClient = new ObsClient(ak, sk, getConfig(endPoint, CONFIG_TYPE_SSE));

            S3Object object = obsClient.getObject(bucketName, objectKey, versionId);

            InputStream is = null;

            // Unlike transcodeImageTest, only a null destFile skips writing; an empty string is
            // handed to FileUtils.getSafeFile like any other path.
            if (destFile != null) {
                File file = FileUtils.getSafeFile(destFile);

                try (BufferedOutputStream bos = new BufferedOutputStream(
                        FileUtils.getSafeOutputStream(file.getAbsolutePath()), 2097152);) {
                    int b = 0;
                    is = object.getObjectContent();
                    while ((b = is.read()) != -1) {
                        bos.write(b);
                    }
                    bos.flush();
                } catch (FileNotFoundException e) {
                    throw new ObsException("File not found, " + e.getMessage());
                } catch (IOException e) {
                    throw new ObsException("IO exception, " + e.getMessage());
                }
            }

            // Cleared for the same reason as in transcodeImageTest: the map should hold the
            // object's fields, not its content stream.
            object.setObjectContent(null);

            return convertResponse(STATUS_CODE_OK, object);
        } catch (ObsException e) {
            return convertException(e);
        } catch (DataInvalidException e) {
            return convertException(new ObsException(e.getMessage()));
        }
    }

    /**
     * 复制对象
     *
     * @param endPoint          接口地址
     * @param ak                AK
     * @param sk                SK
     * @param sourceBucketName  源桶名
     * @param sourceObjectKey   源对象名称
     * @param destBucketName    目的桶名
     * @param destObjectKey     目的对象名称
     * @return                  执行结果
     */
    public static Map<String, Object> copyObjectTest(String endPoint, String ak, String sk, String sourceBucketName,
            String sourceObjectKey, String destBucketName, String destObjectKey) {
        try {
            // 参数为 服务器地址，用户的私钥和公钥
            obsClient = new ObsClient(ak, sk, getConfig(endPoint));

            CopyObjectResult result = obsClient.copyObject(sourceBucketName, sourceObjectKey, destBucketName,
                    destObjectKey);

            return convertResponse(STATUS_CODE_OK, result);
        } catch (ObsException e) {
            return convertException(e);
        }
    }

    /**
     * 获取对象元数据
     *
     * @param endPoint      接口地址
     * @param ak            AK
     * @param sk            SK
     * @param bucketName    桶名
     * @param objectKey     对象名称
     * @param versionId     对象版本
     * @return              执行结果
     */
    public static Map<String, Object> headObjectTest(String endPoint, String ak, String sk, String bucketName,
            String objectKey, String versionId) {
        try {
            // 参数为 服务器地址，用户的私钥和公钥
            obsClient = new ObsClient(ak, sk, getConfig(endPoint));

            ObjectMetadata objectMetadata = obsClient.getObjectMetadata(bucketName, objectKey, versionId);

            return convertResponse(STATUS_CODE_OK, objectMetadata);
        } catch (ObsException e) {
            return convertException(e);
        }
    }

    /**
     * 列举桶内对象
     *
     * @param endPoint   接口地址
     * @param ak         AK
     * @param sk         SK
     * @param bucketName 桶名
     * @return 返回内容解析json字段，nextMarker为下一次同名请求的入参，在一次请求不足以返回全部内容时使用
     *      isTruncated为true时nextMarker存在
     */
    public static Map<String, Object> listObjectsTest(String endPoint, String ak, String sk, String bucketName) {
        try {
            // 参数为 服务器地址，用户的私钥和公钥
            obsClient = new ObsClient(ak, sk, getConfig(endPoint));

            // Uses the listObjects form that takes only the bucket name, passing no prefix, marker
            // or limit. The ObjectListing itself becomes the response.
            ObjectListing objList = obsClient.listObjects(bucketName);

            return convertResponse(STATUS_CODE_OK, objList);
        } catch (ObsException e) {
            return convertException(e);
        }
    }

    /**
     * 列举多版本对象
     *
     * @param endPoint             接口地址
     * @param ak                   AK
     * @param sk                   SK
     * @param bucketName           桶名
     * @param prefix               规定返回值的对象名称需含有的前缀
     * @param delimiter            用于对对象名称进行分组的字符
     * @param keyMarker            列举指定桶内的所有对象时指定的起始位置
     * @param versionIdMarker      列举指定桶内的所有对象时指定的起始版本号
     * @param maxKeyStr            规定响应中最多返回对象的数量，取值在大于0到1000之间
     * @param nextVersionIdMarker  响应消息头的属性，表明下一个版本对象所在的位置
     * @return                     执行结果
     */
    public static Map<String, Object> listObjectVersionsTest(String endPoint, String ak, String sk, String bucketName,
            String prefix, String delimiter, String keyMarker, String versionIdMarker, String maxKeyStr,
            String nextVersionIdMarker) {
        try {
            // 参数为 服务器地址，用户的私钥和公钥
            obsClient = new ObsClient(ak, sk, getConfig(endPoint));

            // maxKeyStr must parse as a long, or an ObsException with a format message is
            // reported; the parsed value is passed to the service unchanged.
            long maxKeys = parseLong(maxKeyStr);

            ListVersionsResult result = obsClient.listVersions(bucketName, prefix, delimiter, keyMarker,
                    versionIdMarker, maxKeys, nextVersionIdMarker);

            return convertResponse(STATUS_CODE_OK, result);
        } catch (ObsException e) {
            return convertException(e);
        }
    }

    /**
     * 删除对象
     *
     * @param endPoint      接口地址
     * @param ak            AK
     * @param sk            SK
     * @param bucketName    桶名
     * @param objectKey     对象名称
     * @param versionId     对象版本
     * @return 执行结果
     */
    public static Map<String, Object> deleteObjectTest(String endPoint, String ak, String sk, String bucketName,
            String objectKey, String versionId) {
        try {
            // 参数为 服务器地址，用户的私钥和公钥
            obsClient = new ObsClient(ak, sk, getConfig(endPoint));

            // versionId is passed straight through, and success is reported as 204 with no
            // payload.
            obsClient.deleteObject(bucketName, objectKey, versionId);

            return convertResponse(STATUS_CODE_NO_CONTENT, null);
        } catch (ObsException e) {
            return convertException(e);
        }
    }

    /**
     * 删除多个对象
     *
     * @param endPoint          接口地址
     * @param ak                AK
     * @param sk                SK
     * @param bucketName        桶名
     * @param keyAndVersions    对象名称，key之间以逗号隔开
     * @param isQuiet           是否开启简洁返回模式
     * @return                  执行结果
     */
    public static Map<String, Object> deleteObjectsTest(String endPoint, String ak, String sk, String bucketName,
            String keyAndVersions, String isQuiet) {
        try {
            // 参数为 服务器地址，用户的私钥和公钥
            obsClient = new ObsClient(ak, sk, getConfig(endPoint));

            DeleteObjectsRequest request = new DeleteObjectsRequest();
            request.setBucketName(bucketName);

            // Each comma-separated piece becomes a KeyAndVersion holding only a key, so "a,b"
            // deletes keys "a" and "b". An input of only commas, such as ",", splits into nothing,
            // and the key list is then left unset, as it is for null.
            List<String> objects = convertStrings(keyAndVersions);
            if (objects != null && objects.size() > 0) {
                KeyAndVersion[] keys = new KeyAndVersion[objects.size()];
                for (int i = 0; i < objects.size(); i++) {
                    keys[i] = new KeyAndVersion(objects.get(i));
                }
                request.setKeyAndVersions(keys);
            }
            // isQuiet goes through Boolean.parseBoolean, so anything other than "true" (in any
            // case) turns quiet mode off.
            request.setQuiet(Boolean.parseBoolean(isQuiet));

            DeleteObjectsResult result = obsClient.deleteObjects(request);

            return convertResponse(STATUS_CODE_OK, result);
        } catch (ObsException e) {
            return convertException(e);
        }
    }

    /**
     * 设置对象访问权限
     *
     * @param endPoint          接口地址
     * @param ak                AK
     * @param sk                SK
     * @param bucketName        桶名
     * @param objectKey         对象名称
     * @param ownerId           用户ID
     * @param ownerName         用户名
     * @param grantUserId       授权用户ID
     * @param userPermission    授权用户权限
     * @param grantGroupName    授权读写的组
     * @param groupPermission   组权限
     * @param versionId         对象版本号
     * @return 执行结果
     */
    public static Map<String, Object> setObjectAclTest(String endPoint, String ak, String sk, String bucketName,
            String objectKey, String ownerId, String ownerName, String grantUserId, String userPermission,
            String grantGroupName, String groupPermission, String versionId) {
        // Builds the same ACL as setBucketAclTest and applies it to one object; versionId selects
        // the object version, and the canned-ACL argument is null.
        try {
            // 参数为 服务器地址，用户的私钥和公钥
            obsClient = new ObsClient(ak, sk, getConfig(endPoint));

            AccessControlList acl = new AccessControlList();
            Owner owner = new Owner();
            owner.setId(ownerId);
            owner.setDisplayName(ownerName);
            acl.setOwner(owner);

            CanonicalGrantee canonicalGrant = new CanonicalGrantee(grantUserId);
            Permission userPerm = parsePermission(userPermission);
            acl.grantPermission(canonicalGrant, userPerm);

            GroupGrantee groupGrant = new GroupGrantee(grantGroupName);
            Permission groupPerm = parsePermission(groupPermission);
            acl.grantPermission(groupGrant, groupPerm);

            obsClient.setObjectAcl(bucketName, objectKey, null, acl, versionId);

            return convertResponse(STATUS_CODE_OK, null);
        } catch (ObsException e) {
            return convertException(e);
        }
    }

    /**
     * 获取对象访问权限
     * @param endPoint      接口地址
     * @param ak            AK
     * @param sk            SK
     * @param bucketName    桶名
     * @param objectKey     对象名称
     * @param versionId     版本号
     * @return 执行结果
     */
    public static Map<String, Object> getObjectAclTest(String endPoint, String ak, String sk, String bucketName,
            String objectKey, String versionId) {
        try {
            // 参数为 服务器地址，用户的私钥和公钥
            obsClient = new ObsClient(ak, sk, getConfig(endPoint));

            AccessControlList acl = obsClient.getObjectAcl(bucketName, objectKey, versionId);

            return convertResponse(STATUS_CODE_OK, acl);
        } catch (ObsException e) {
            return convertException(e);
        }
    }

    /**
     * 创建指定默认存储类别的桶
     *
     * @param endPoint      接口地址
     * @param ak            AK
     * @param sk            SK
     * @param bucketName    桶名
     * @param regionName    区域
     * @param storageLevel  可分为三种存储类别，分别为标准存储（STANDARD）、
     * 低频访问存储（STANDARD_IA）和归档存储（GLACIER）
     * @return 执行结果
     */
    public static Map<String, Object> createStorageClassBucketTest(String endPoint, String ak, String sk,
            String bucketName, String regionName, String storageLevel) {
        return createStorageClassBucketInSpecifiedCgTest(endPoint, ak, sk, bucketName, regionName, storageLevel, ""); // 默认不指定CG
    }

    /**
     * S3在指定CG上创建指定默认存储类别的桶
     *
     * @param endPoint      接口地址
     * @param ak            AK
     * @param sk            SK
     * @param bucketName    桶名
     * @param regionName    区域
     * @param storageLevel  可分为三种存储类别，分别为标准存储（STANDARD）、低频访问存储(STANDARD_IA）和归档存储（GLACIER）
     * @param cgid          指定cg
     * @return 执行结果
     */
    public static Map<String, Object> createStorageClassBucketInSpecifiedCgTest(String endPoint, String ak, String sk,
            String bucketName, String regionName, String storageLevel, String cgid) {
        // Always creates through an S3Bucket entity carrying x-default-storage-class metadata,
        // adding x-amz-location-clustergroup-id only for a non-empty cgid. Retries follow the same
        // rule as the other create methods: codes of 409 or more, three attempts, 5 s waits.
        ObsException err = null;
        for (int i = 0; i < MAX_RETRY_TIMES; i++) {
            try {
                obsClient = new ObsClient(ak, sk, getConfig(endPoint));

                S3Bucket bucket = new S3Bucket();

                Map<String, Object> metadata = new HashMap<>();
                // storageLevel is stored as given; a null storageLevel is put into the map as a
                // null value.
                metadata.put("x-default-storage-class", storageLevel);
                if (null != cgid && !cgid.isEmpty()) {
                    metadata.put("x-amz-location-clustergroup-id", cgid);
                }

                bucket.setBucketName(bucketName);
                bucket.setLocation(regionName);
                bucket.setMetadata(metadata);
                return convertResponse(STATUS_CODE_OK, obsClient.createBucket(bucket));
            } catch (ObsException e) {
                err = e;
                if (e.getResponseCode() >= STATUS_CODE_CONFLICT) {
                    sleepSomeTime(RETRY_WAIT_TIME);
                } else {
                    break;
                }
            }
        }

        return convertException(err);
    }

    /**
     * 获取对象元数据
     *
     * @param endPoint      接口地址
     * @param ak            AK
     * @param sk            SK
     * @param bucketName    桶名
     * @param objectKey     对象名称
     * @param versionId     版本号
     * @return 执行结果
     */
    public static Map<String, Object> headStorageClassObjectTest(String endPoint, String ak, String sk,
                                                                 String bucketName,
                                                                 String objectKey, String versionId) {
        try {
            obsClient = new ObsClient(ak, sk, getConfig(endPoint));

            ObjectMetadata objectMetadata = obsClient.getObjectMetadata(bucketName, objectKey, versionId);

            // The storage class is read from the metadata map under "storage-class" and cast to
            // String; when that key is absent, the added "storageClass" entry is null.
            String storageClass = (String)objectMetadata.getMetadata().get("storage-class");

            Map<String, Object> result = convertResponse(STATUS_CODE_OK, objectMetadata);
            // The extra entry sits beside "httpcode" and "response" in the same map, so callers
            // can read the class without unpacking the metadata object.
            result.put("storageClass", storageClass);

            return result;
        } catch (ObsException e) {
            return convertException(e);
        }
    }

    /**
     * 恢复归档对象
     *
     * @param endPoint      接口地址
     * @param ak            AK
     * @param sk            SK
     * @param bucketName    桶名
     * @param objectKey     对象名
     * @param versionId     对象版本编号
     * @param days          过期天数
     * @param tier          恢复速率
     * @return 执行结果
     */
    public static Map<String, Object> restoreObjectTest(String endPoint, String ak, String sk, String bucketName,
    String objectKey, String versionId, String days, String tier) {
        try {
            // days must parse as an int, else an error is answered. This happens before any
            // client is built.
            int keep = Integer.valueOf(days);

            obsClient = new ObsClient(ak, sk, getConfig(endPoint));

            // keep (the parsed day count) and tier go into the restore request along with the
            // bucket, key and versionId.
            RestoreObjectRequest fetchRequest = new RestoreObjectRequest(bucketName, objectKey, versionId, keep, tier);

            RestoreObjectRequest.RestoreObjectStatus status = obsClient.restoreObject(fetchRequest);

            // A successful restore is reported as 202 rather than 200, with the returned restore
            // status as the response.
            return convertResponse(STATUS_CODE_ACCEPTED, status);
        } catch (ObsException e) {
            return convertException(e);
        } catch (NumberFormatException e) {
            return convertException(new ObsException(e.getMessage()));
        }
    }

    /**
     * 初始化配置
     *
     * @param httpPort 自定义HTTP端口
     * @param httpsPort 自定义HTTPS端口
     * @return 执行结果
     */
    public static Map<String, Object> initConfigTest(int httpPort, int httpsPort) {
        // 自定义端口
        if (httpPort >= 0) {
            // Only values of 0 or more are applied and a negative argument keeps the current port,
            // so initConfigTest(-1, 8443) changes only the HTTPS port. The change affects every
            // later getConfig call.
            httpPortNumber = httpPort;
        }
        if (httpsPort >= 0) {
            httpsPortNumber = httpsPort;
        }

        // The message reports the ports in effect after the update, including any that were left
        // unchanged.
        String msg = "initiate configuration success, httpPortNumber: " + httpPortNumber + ", httpsPortNumber: "
                + httpsPortNumber;

        // This map has a "result" entry and no "httpcode", unlike the maps built by
        // convertResponse.
        Map<String, Object> responseMap = new HashMap<>();
        responseMap.put("result", msg);
        return responseMap;
    }

    /**
     * Builds the default configuration: plain HTTP on httpPortNumber, the bucket DNS flag set to
     * true, "v4" signing and 180000 ms (3 minute) connection and socket timeouts. The new object
     * is also stored in the static config field before being returned.
     */
    private static ObsConfiguration getConfig(String endPoint) {
        config = new ObsConfiguration();
        config.setEndPoint(endPoint); // 设置服务接口
        config.setHttpsOnly(false);
        config.setEndpointHttpPort(httpPortNumber);
        // Case 2 of the typed overload sets this flag to false for domain-style bucket access;
        // this overload keeps it true for every caller.
        config.setDisableDnsBucket(true);
        config.setConnectionTimeout(180000);
        config.setSocketTimeout(180000);
        // "v4" here differs from the typed overload, which starts from "s3" and switches to "v4"
        // only for types 4 and 5.
        config.setSignatString("v4");
        return config;
    }

    /**
     * Uses the same base settings as the default overload but with "s3" signing, then adjusts them
     * by typeNum. Types 0, 1 and unknown values change nothing, 2 sets the DNS flag to false, 3
     * switches to HTTPS only on httpsPortNumber, 4 switches to "v4", and 5 (CONFIG_TYPE_SSE)
     * combines HTTPS with "v4".
     */
    private static ObsConfiguration getConfig(String endPoint, int typeNum) {
        config = new ObsConfiguration();
        config.setEndPoint(endPoint); // 设置服务接口
        config.setHttpsOnly(false);
        config.setEndpointHttpPort(httpPortNumber);
        config.setDisableDnsBucket(true);
        config.setSignatString("s3");   // 默认使用S3语义进行签名
        config.setConnectionTimeout(180000); // 设定超时时长ms
        config.setSocketTimeout(180000); // 设定超时时长ms
        switch(typeNum) {
            case 0: // nothing
                break;
            case 1: // HTTP桶
                break;
            case 2: // HTTP桶，使用域名方式访问桶
                config.setDisableDnsBucket(false);
                break;
            case CONFIG_TYPE_HTTPS: // HTTPS桶
                // HTTPS mode sets httpsPortNumber as the HTTPS port; the HTTP port assigned above
                // is left in the configuration as it was.
                config.setHttpsOnly(true);
                config.setEndpointHttpsPort(httpsPortNumber);
                break;
            case 4: // HTTP桶，使用V4语义
                config.setSignatString("v4");
                break;
            case CONFIG_TYPE_SSE: // HTTPS桶，使用V4语义
                config.setSignatString("v4");
                config.setHttpsOnly(true);
                config.setEndpointHttpsPort(httpsPortNumber);
                break;
            default: // nothing
                break;
        }
        return config;
    }

    /**
     * Matches a permission name case-insensitively, so "read_acp" and "READ_ACP" give the same
     * constant. Null or any unlisted name falls back to READ rather than failing, because
     * equalsIgnoreCase with a null argument returns false.
     */
    private static Permission parsePermission(String permissionStr) {
        Permission permission = null;
        if ("FULL_CONTROL".equalsIgnoreCase(permissionStr)) {
            permission = Permission.PERMISSION_FULL_CONTROL;
        } else if ("READ".equalsIgnoreCase(permissionStr)) {
            permission = Permission.PERMISSION_READ;
        } else if ("WRITE".equalsIgnoreCase(permissionStr)) {
            permission = Permission.PERMISSION_WRITE;
        } else if ("READ_ACP".equalsIgnoreCase(permissionStr)) {
            permission = Permission.PERMISSION_READ_ACP;
        } else if ("WRITE_ACP".equalsIgnoreCase(permissionStr)) {
            permission = Permission.PERMISSION_WRITE_ACP;
        } else {
            permission = Permission.PERMISSION_READ;
        }
        return permission;
    }

    /**
     * Turns NumberFormatException, including the one Integer.parseInt throws for null, into an
     * ObsException, so callers handle bad numbers in their existing ObsException catch. For
     * example, "12" gives 12, while "12a" fails with a message starting "Number format exception,
     * ".
     */
    private static int parseInt(String str) throws ObsException {
        int i = 0;
        try {
            i = Integer.parseInt(str);
        } catch (NumberFormatException e) {
            throw new ObsException("Number format exception, " + e.getMessage());
        }
        return i;
    }

    /**
     * Long version of parseInt with the same wrapping: "1000" gives 1000L, while null or " 5" with
     * a leading space both give an ObsException.
     */
    private static long parseLong(String str) throws ObsException {
        long l = 0L;
        try {
            l = Long.parseLong(str);
        } catch (NumberFormatException e) {
            throw new ObsException("Number format exception, " + e.getMessage());
        }
        return l;
    }

    /**
     * 根据格式转换字符串
     *
     * @param strs 字符串
     * @return 执行结果
     */
    private static List<String> convertStrings(String strs) {
        // Returns null for null input, which callers use to skip setting a field. Otherwise it
        // uses String.split on "," with no trimming, so "a,,b" gives "a", "" and "b", and "a,b,"
        // gives only "a" and "b" because split drops trailing empty strings.
        List<String> list = null;
        if (strs != null) {
            list = new ArrayList<String>();
            String[] strings = strs.split(",");
            for (String string : strings) {
                list.add(string);
            }
        }
        return list;
    }

    /**
     * 响应结果
     *
     * @param httpcode HTTP状态码
     * @param object   响应内容，为null时不放入结果
     * @return 执行结果
     */
    private static Map<String, Object> convertResponse(int httpcode, Object object) {
        // The "response" key is added only for a non-null payload, so a map without it means the
        // operation returned nothing to report.
        Map<String, Object> responseMap = new HashMap<String, Object>();
        responseMap.put("httpcode", httpcode);
        if (object != null) {
            responseMap.put("response", object);
        }
        return responseMap;
    }

    /**
     * 转换异常
     *
     * @param e ObsException异常
     * @return 执行结果
     */
    private static Map<String, Object> convertException(ObsException e) {
        // Given an exception, "httpcode" comes from its response code and the exception itself
        // goes under "error". A null exception yields -1 and a text under "errorcode", so the two
        // cases use different keys.
        Map<String, Object> exceptionMap = new HashMap<String, Object>();
        if (e != null) {
            exceptionMap.put("httpcode", e.getResponseCode());
            exceptionMap.put("error", e);
        } else {
            exceptionMap.put("httpcode", STATUS_CODE_UNKNOWN);
            exceptionMap.put("errorcode", "UnKnown error.");
        }
        return exceptionMap;
    }

    /**
     * 其他异常
     *
     * @param e Exception异常
     * @return 执行结果
     */
    private static Map<String, Object> convertOtherException(Exception e) {
        // Unlike convertException, "httpcode" is -1 in every case, since these exceptions carry no
        // HTTP status. The exception goes under "error", or a text under "errorcode" when the
        // exception is null.
        Map<String, Object> exceptionMap = new HashMap<String, Object>();
        if (e != null) {
            exceptionMap.put("error", e);
        } else {
            exceptionMap.put("errorcode", "UnKnown error.");
        }
        exceptionMap.put("httpcode", STATUS_CODE_UNKNOWN);
        return exceptionMap;
    }

    /**
     * S3创建预签名下载地址
     * @param endPoint          - 接口地址
     * @param ak                - AK
     * @param sk                - SK
     * @param bucketName        - 桶名
     * @param objectKey         - URI中的key值
     * @param method            - 未使用
     * @param specialParam      - 未使用
     * @param offsetTime        - 时间偏移
     * @return 返回url,以及模拟访问的结果
     */
    public static Map<String, Object> createSignedUrlTest(String endPoint, String ak, String sk, String bucketName,
            String objectKey, int method, int specialParam, long offsetTime) {
        // The HTTP client is created before the try so the finally block can close it on every
        // path, including the exception paths.
        CloseableHttpClient client = HttpClients.createDefault();
        try {
            obsClient = new ObsClient(ak, sk, getConfig(endPoint));

            // offsetTime is added in milliseconds to the current time, so 3600000 dates the
            // signature one hour ahead and a negative value dates it in the past.
            Date date = new Date(System.currentTimeMillis() + offsetTime);

            // Requests a GET URL valid for 7 * 24 * 3600 = 604800 seconds (seven days), dated by
            // the shifted time set on the next line.
            V4TemporarySignatureRequest request = new V4TemporarySignatureRequest(HttpMethodEnum.GET, bucketName, objectKey, null, 7 * 24 * 3600);
            request.setRequestDate(date);

            V4TemporarySignatureResponse v4Res = obsClient.createV4TemporarySignature(request);

            String signedUrl = v4Res.getSignedUrl();

            // 模拟访问
            HttpGet httpGet = new HttpGet(signedUrl);

            CloseableHttpResponse hrp = null;

            int tryTimes = 0;
            int status = STATUS_CODE_UNKNOWN;
            // Sends up to 4 GETs back to back with no pause, stopping at the first 200. Each
            // response is closed on both paths so its connection is released.
            while (tryTimes < 4) {
                hrp = client.execute(httpGet);
                if ((status = hrp.getStatusLine().getStatusCode()) == STATUS_CODE_OK) {
                    hrp.close();
                    break;
                }
                hrp.close();
                tryTimes++;
            }
            // If no attempt returned 200, tryTimes is 4 and the message reads "after 4 tries,
            // can't access the web page: " followed by the URL. The map's httpcode is 200 either
            // way, so only the message text tells the two outcomes apart.
            String msg = (status == STATUS_CODE_UNKNOWN || status == STATUS_CODE_OK) ? signedUrl : "after " + tryTimes + " tries, can't access the web page: "
                    + signedUrl;
            return convertResponse(STATUS_CODE_OK, msg);
        } catch (ObsException e) {
            return convertException(e);
        } catch (ClientProtocolException e) {
            return convertOtherException(e);
        } catch (IOException e) {
            return convertOtherException(e);
        } finally{
            try {
                client.close();
            } catch (IOException e) {
                // A failed close is logged at debug level only and does not change the returned
                // map.
                LogUtil.debug("Release HttpClient resource fail: {}", e.getMessage());
            }
        }
    }

    /**
     * 多段上传：初始化多段+上传段+合并段，成功返回partList，否则捕捉异常
     * @param endPoint - 接口地址
     * @param ak       - AK
     * @param sk       - SK
     * @param bucketName - 桶名
     * @param objectKey  - URI中的key值
     * @param filePath1   - 待上传文件1（大文件）
     * @param filePath2   - 待上传文件2（小文件）
     * @return 执行结果
     * */
    public static Map<String, Object> normalMultipartUploadTest(String endPoint, String ak, String sk, String bucketName, String objectKey, String filePath1, String filePath2){
        try {
            // Runs a full two-part upload: abort leftover uploads in the bucket, initiate, upload
            // file1 as part 1 and file2 as part 2, list the parts, then complete with both ETags.
            obsClient = new ObsClient(ak, sk, getConfig(endPoint));

            // 清除残余段
            ListMultipartUploadsRequest listMulUploadRequest = new ListMultipartUploadsRequest();
            listMulUploadRequest.setBucketName(bucketName);
            // Every upload in this single listing response is aborted, whatever its key, so
            // in-progress uploads for other objects in the bucket are cancelled as well.
            MultipartUploadListing listing = obsClient.listMultipartUploads(listMulUploadRequest);
            List<MultipartUpload> uploads = listing.getMultipartTaskList();
            for (MultipartUpload upload : uploads) {
                AbortMultipartUploadRequest abRequest = new AbortMultipartUploadRequest();
                abRequest.setBucketName(upload.getBucketName());
                abRequest.setObjectKey(upload.getObjectKey());
                abRequest.setUploadId(upload.getUploadId());
                obsClient.abortMultipartUpload(abRequest);
            }

            // step1：initiate the multipart upload
            InitiateMultipartUploadRequest initRequest = new InitiateMultipartUploadRequest();
            initRequest.setBucketName(bucketName);
            initRequest.setObjectKey(objectKey);
            // The upload id from this result ties together every later part upload, listing and
            // completion call.
            InitiateMultipartUploadResult imu = obsClient.initiateMultipartUpload(initRequest);

            // step2：upload the parts
            File file1 = new File(filePath1);
            UploadPartRequest uploadRequest1 = new UploadPartRequest(bucketName, objectKey, file1);
            uploadRequest1.setPartNumber(1);
            uploadRequest1.setUploadId(imu.getUploadId());
            // Each part's size is its whole file length, so each file becomes exactly one part.
            uploadRequest1.setPartSize(file1.length());
            UploadPartResult upr1 = obsClient.uploadPart(uploadRequest1);

            File file2 = new File(filePath2);
            UploadPartRequest uploadRequest2 = new UploadPartRequest(bucketName, objectKey, file2);
            uploadRequest2.setPartNumber(2);
            uploadRequest2.setUploadId(imu.getUploadId());
            uploadRequest2.setPartSize(file2.length());
            UploadPartResult upr2 = obsClient.uploadPart(uploadRequest2);

            // step3：get the Etag and partNumber of uploadparts
            CompleteMultipartUploadRequest Comrequest = new CompleteMultipartUploadRequest();
            Comrequest.setBucketName(bucketName);
            Comrequest.setObjectKey(objectKey);
            PartEtag partEtag1 = new PartEtag();
            // The part numbers in the ETag list repeat those used at upload time, 1 and 2, pairing
            // each returned ETag with its own part.
            partEtag1.seteTag(upr1.getEtag());
            partEtag1.setPartNumber(1);
            PartEtag partEtag2 = new PartEtag();
            partEtag2.seteTag(upr2.getEtag());
            partEtag2.setPartNumber(2);
            ListPartsRequest lpRequest = new ListPartsRequest();
            lpRequest.setBucketName(bucketName);
            lpRequest.setKey(objectKey);
            lpRequest.setUploadId(imu.getUploadId());
            // Parts are listed before completion, so the returned ListPartsResult shows the two
            // parts as they stood before the merge rather than the final object.
            ListPartsResult partsList = obsClient.listParts(lpRequest);
            List<PartEtag> partEtags = new ArrayList<PartEtag>();
            partEtags.add(partEtag1);
            partEtags.add(partEtag2);
            Comrequest.setPartEtag(partEtags);

            // step4：merge the parts
            Comrequest.setUploadId(imu.getUploadId());
            // The completion result is not kept; success returns the earlier part listing as the
            // payload.
            obsClient.completeMultipartUpload(Comrequest);
            return convertResponse(STATUS_CODE_OK, partsList);
        } catch (ObsException e) {
            return convertException(e);
        }
    }

    /**
     * 多段上传：初始化多段+取消多段，成功返回初始化结果，否则捕捉异常
     * @param endPoint - 接口地址
     * @param ak       - AK
     * @param sk       - SK
     * @param bucketName - 桶名
     * @param objectKey  - URI中的key值
     * @return 执行结果
     * */
    public static Map<String, Object> abortMultipartUploadTest(String endPoint, String ak, String sk, String bucketName, String objectKey){
        try {
            // Initiates one upload for the key and aborts it straight away.
            obsClient = new ObsClient(ak, sk, getConfig(endPoint));

            // 初始化多段上传
            InitiateMultipartUploadRequest initRequest = new InitiateMultipartUploadRequest();
            initRequest.setBucketName(bucketName);
            initRequest.setObjectKey(objectKey);
            InitiateMultipartUploadResult imu = obsClient.initiateMultipartUpload(initRequest);

            // 取消多段上传
            AbortMultipartUploadRequest abRequest = new AbortMultipartUploadRequest();
            abRequest.setBucketName(bucketName);
            abRequest.setObjectKey(objectKey);
            abRequest.setUploadId(imu.getUploadId());
            obsClient.abortMultipartUpload(abRequest);

            // The initiate result, with its upload id, is returned as the response even though
            // that upload has already been aborted.
            return convertResponse(STATUS_CODE_OK, imu);
        } catch (ObsException e) {
            return convertException(e);
        }
    }

    /**
     * 桶网站托管：设置桶为公共读写，设置对象为公共读写，设置托管策略，检查访问，成功返回200，否则捕捉异常
     * @param endPoint - 接口地址
     * @param ak       - AK
     * @param sk       - SK
     * @param bucketName - 桶名
     * @param objName    - 对象名
     * @param suffix     - 后缀
     * @param staticUrl  - 静态URL
     * @return 执行结果
     * */
    public static Map<String, Object> setBucketWebsiteConfigTest(String endPoint, String ak, String sk, String bucketName, String objName, String suffix, String staticUrl){
        CloseableHttpClient client = HttpClients.createDefault();
        try {
            // Makes the bucket and the named object public-read-write, sets a website
            // configuration with objName as key and the given suffix, then polls the hosted URL
            // over plain HTTP.
            obsClient = new ObsClient(ak, sk, getConfig(endPoint));

            // 设置桶和对象读写权限是共有读写
            WebsiteConfiguration conf = new WebsiteConfiguration();
            conf.setKey(objName);
            conf.setSuffix(suffix);
            // Canned "public-read-write" strings are passed with a null ACL object, first for the
            // bucket and then for objName with no version id.
            obsClient.setBucketAcl(bucketName,"public-read-write", null);
            obsClient.setObjectAcl(bucketName,objName, "public-read-write", null, null);

            obsClient.setBucketWebsiteConfiguration(bucketName, conf);

            // 模拟访问托管
            String accessUrl = "http://" + bucketName + "." + staticUrl + "/" + objName;
            HttpGet httpGet = new HttpGet(accessUrl);
            log.info("please wait......");
            log.info("trying to access url: " + accessUrl);

            long startT = System.currentTimeMillis();
            CloseableHttpResponse hrp = null;
            int tryTimes = 0;
            int status = STATUS_CODE_UNKNOWN;
            // Polls for up to 210000 ms, pausing 3000 ms after each non-200 response, so a page
            // that never returns 200 gets about 70 attempts (210 s / 3 s), fewer when requests are
            // slow.
            while(System.currentTimeMillis() - startT < 210000) {
                hrp = client.execute(httpGet);
                if ((status = hrp.getStatusLine().getStatusCode()) == STATUS_CODE_OK) {
                    hrp.close();
                    break;
                } else {
                    hrp.close();
                    Thread.sleep(3000);
                    tryTimes++;
                }

            }

            String msg = (status == STATUS_CODE_UNKNOWN || status == STATUS_CODE_OK) ? accessUrl : "after " + tryTimes + " tries, can't access the web page: "
                    + accessUrl;
            // Unlike createSignedUrlTest, httpcode is the last HTTP status seen, so a failed check
            // reports, for example, 404 together with the "after N tries" message.
            return convertResponse(status, msg);
        } catch (ObsException e) {
            return convertException(e);
        } catch (ClientProtocolException e) {
            return convertOtherException(e);
        } catch (IOException e) {
            return convertOtherException(e);
        } catch (InterruptedException e) {
            return convertOtherException(e);
        } finally {
            try {
                client.close();
            } catch (IOException e) {
                LogUtil.debug("Release HttpClient resource fail : {}", e.getMessage());
            }
        }

    }

    /**
     * KMS:上传文件
     * @param endPoint - 接口地址
     * @param ak       - AK
     * @param sk       - SK
     * @param bucketName - 桶名
     * @param objectKey  - URI中的key值
     * @param filePath   - 待上传文件路径
     * @return 执行结果
     * */
    public static Map<String, Object> putObjectKMSTest(String endPoint, String ak, String sk, String bucketName, String objectKey, String filePath){
        FileInputStream fileInputStream = null;
        try {
            // Uploads from a stream with encryption set to ServerEncryption.AWS_KMS, using the SSE
            // configuration type (HTTPS on httpsPortNumber with "v4" signing).
            obsClient = new ObsClient(ak, sk, getConfig(endPoint, CONFIG_TYPE_SSE));

            File file = new File(filePath);
            // A missing file is logged here; the FileInputStream created below then throws
            // FileNotFoundException, which is reported through convertOtherException with code -1.
            if (!file.exists()) {
                log.error("Upload the file path does not exist.");
            }

            PutObjectRequest poRequest = new PutObjectRequest();
            poRequest.setBucketName(bucketName);
            fileInputStream = new FileInputStream(file);
            poRequest.setInput(fileInputStream);
            poRequest.setObjectKey(objectKey);
            ObjectMetadata objM = new ObjectMetadata();
            // The declared content length is file.length() at this moment; the stream itself is
            // read later, during putObject.
            objM.setContentLength(file.length());
            poRequest.setMetadata(objM);
            SseKmsHeader kmsHeader = new SseKmsHeader();
            kmsHeader.setEncryption(ServerEncryption.AWS_KMS);
            poRequest.setSseKmsHeader(kmsHeader);

            PutObjectResult poResult = obsClient.putObject(poRequest);
            // The stream is closed explicitly on the success path and again in the ObsException
            // handler. A close failure is only logged and leaves the result unchanged.
            try {
                if (fileInputStream != null) {
                    fileInputStream.close();
                }
            } catch (IOException ioe) {
                LogUtil.error("s3 [{}] fail: {}:{}", ioe, ioe.getClass().getName(), ioe.getMessage());
            }
            return convertResponse(STATUS_CODE_OK, poResult);
        } catch (ObsException e) {
            LogUtil.error("s3 [{}] fail: {}:{}", e, e.getClass().getName(), e.getMessage());
            try {
                if (fileInputStream != null) {
                    fileInputStream.close();
                }
            } catch (IOException ioe) {
                LogUtil.error("s3 [{}] fail: {}:{}", ioe, ioe.getClass().getName(), ioe.getMessage());
            }
            return convertException(e);
        } catch (FileNotFoundException e) {
            LogUtil.error("s3 [{}] fail: {}:{}" , e, e.getClass().getName(), e.getMessage());
            return convertOtherException(e);
        }
    }

    /**
     * KMS：复制对象
     * @param endPoint - 接口地址
     * @param ak       - AK
     * @param sk       - SK
     * @param sourceBucketName  - 源桶名
     * @param sourceObjectKey   - 源Key
     * @param destBucketName    - 目标桶名
     * @param destObjectKey     - 目标Key
     * @return 执行结果
     * */
    public static Map<String, Object> copyObjectKMSTest(String endPoint, String ak, String sk, String sourceBucketName, String sourceObjectKey, String destBucketName, String destObjectKey){
        try {
            // Copies the object with an SSE-KMS header set on the copy request, through the SSE
            // configuration type; the copy result is the response.
            obsClient = new ObsClient(ak, sk, getConfig(endPoint, CONFIG_TYPE_SSE));

            CopyObjectRequest cpRequest = new CopyObjectRequest(sourceBucketName, sourceObjectKey, destBucketName, destObjectKey);

            SseKmsHeader kmsHeader = new SseKmsHeader();
            kmsHeader.setEncryption(ServerEncryption.AWS_KMS);
            cpRequest.setSseKmsHeader(kmsHeader);
            CopyObjectResult cpResult = obsClient.copyObject(cpRequest);
            return convertResponse(STATUS_CODE_OK, cpResult);
        } catch (ObsException e) {
            return convertException(e);
        }
    }

    /**
     * KMS：初始化多段，上传，合并段
     * @param endPoint - 接口地址
     * @param ak       - AK
     * @param sk       - SK
     * @param bucketName - 桶名
     * @param objectKey  - URI中的key值
     * @param filePath1   - 待上传文件1（大文件）
     * @param srcBktName  - 复制源桶名
     * @param objectKey2  - 复制源对象Key
     * @param filePath3   - 待上传文件3（小文件）
     * @return 执行结果
     * */
    public static Map<String, Object> multipartUploadKMSTest(String endPoint, String ak, String sk, String bucketName, String objectKey, String filePath1,
                                                             String srcBktName, String objectKey2, String filePath3){
        try {
            // Runs a three-part upload with the KMS header. Leftover uploads in the bucket are
            // aborted first, and the upload is initiated with the header. Part 1 comes from file1,
            // part 2 is copied with copyPart from object objectKey2 in bucket srcBktName, and part
            // 3 comes from file3.
            obsClient = new ObsClient(ak, sk, getConfig(endPoint, CONFIG_TYPE_SSE));

            // 清除残余段
            ListMultipartUploadsRequest listMulUploadRequest = new ListMultipartUploadsRequest();
            listMulUploadRequest.setBucketName(bucketName);
            MultipartUploadListing listing = obsClient.listMultipartUploads(listMulUploadRequest);
            List<MultipartUpload> uploads = listing.getMultipartTaskList();
            for (MultipartUpload upload : uploads) {
                AbortMultipartUploadRequest abRequest = new AbortMultipartUploadRequest();
                abRequest.setBucketName(upload.getBucketName());
                abRequest.setObjectKey(upload.getObjectKey());
                abRequest.setUploadId(upload.getUploadId());
                obsClient.abortMultipartUpload(abRequest);
            }

            // step1：initiate the multipart upload
            SseKmsHeader kmsHeader = new SseKmsHeader();
            kmsHeader.setEncryption(ServerEncryption.AWS_KMS);

            InitiateMultipartUploadRequest initRequest = new InitiateMultipartUploadRequest();
            initRequest.setBucketName(bucketName);
            initRequest.setObjectKey(objectKey);
            // The KMS header is set only on the initiate request; the part uploads and the part
            // copy carry no encryption header of their own.
            initRequest.setSseKmsHeader(kmsHeader);
            InitiateMultipartUploadResult imu = obsClient.initiateMultipartUpload(initRequest);

            // step2：upload the parts
            File file1 = new File(filePath1);
            UploadPartRequest uploadRequest1 = new UploadPartRequest(bucketName, objectKey, file1);
            uploadRequest1.setPartNumber(1);
            uploadRequest1.setUploadId(imu.getUploadId());
            uploadRequest1.setPartSize(file1.length());
            UploadPartResult upr1 = obsClient.uploadPart(uploadRequest1);

            CopyPartRequest copyRequest2 = new CopyPartRequest();
            copyRequest2.setSourceBucketName(srcBktName);
            copyRequest2.setSourceObjectKey(objectKey2);
            copyRequest2.setDestinationBucketName(bucketName);
            copyRequest2.setDestinationObjectKey(objectKey);
            copyRequest2.setUploadId(imu.getUploadId());
            copyRequest2.setPartNumber(2);
            // Part 2's ETag comes from this CopyPartResult rather than from an UploadPartResult.
            CopyPartResult cpResult = obsClient.copyPart(copyRequest2);

            File file3 = new File(filePath3);
            UploadPartRequest uploadRequest3 = new UploadPartRequest(bucketName, objectKey, file3);
            uploadRequest3.setPartNumber(3);
            uploadRequest3.setUploadId(imu.getUploadId());
            uploadRequest3.setPartSize(file3.length());
            UploadPartResult upr3 = obsClient.uploadPart(uploadRequest3);

            // step3：get the information of parts
            CompleteMultipartUploadRequest Comrequest = new CompleteMultipartUploadRequest();
            Comrequest.setBucketName(bucketName);
            Comrequest.setObjectKey(objectKey);
            PartEtag partEtag1 = new PartEtag();
            partEtag1.seteTag(upr1.getEtag());
            partEtag1.setPartNumber(1);
            PartEtag partEtag2 = new PartEtag();
            partEtag2.seteTag(cpResult.getEtag());
            partEtag2.setPartNumber(2);
            PartEtag partEtag3 = new PartEtag();
            partEtag3.seteTag(upr3.getEtag());
            // The ETag list pairs part numbers 1, 2 and 3 with the ETag returned for each of those
            // exact parts.
            partEtag3.setPartNumber(3);
            ListPartsRequest lpRequest = new ListPartsRequest();
            lpRequest.setBucketName(bucketName);
            lpRequest.setKey(objectKey);
            lpRequest.setUploadId(imu.getUploadId());
            // As in normalMultipartUploadTest, the parts are listed before completion, and that
            // listing is what the caller receives.
            ListPartsResult partsList = obsClient.listParts(lpRequest);
            List<PartEtag> partEtags = new ArrayList<PartEtag>();
            partEtags.add(partEtag1);
            partEtags.add(partEtag2);
            partEtags.add(partEtag3);
            Comrequest.setPartEtag(partEtags);

            // step4：merge the parts
            Comrequest.setUploadId(imu.getUploadId());
            obsClient.completeMultipartUpload(Comrequest);
            return convertResponse(STATUS_CODE_OK, partsList);
        } catch (ObsException e) {
            return convertException(e);
        }
    }

    /**
     * 高级数据服务：通过range选项下载对象
     * @param endPoint          - 接口地址
     * @param ak                - AK
     * @param sk                - SK
     * @param bucketName        - 桶名
     * @param objectKey         - URI中的key值
     * @param versionId         - URI中的versionID值
     * @param destFile          - 下载存放路径，存在则写入范围内字节
     * @param rangeStart        - range最小值
     * @param rangeEnd          - range最大值
     * @return 执行结果
     */
    public static Map<String, Object> getObjectRangeTest(String endPoint, String ak, String sk, String bucketName,
                                                         String objectKey, String versionId, String destFile, long rangeStart, long rangeEnd) {
        try {
            obsClient = new ObsClient(ak, sk, getConfig(endPoint, CONFIG_TYPE_SSE));

            // Requests only bytes rangeStart through rangeEnd of the object; for 0 and 99 that is
            // the first 100 bytes when the object is at least that long.
            GetObjectRequest getObjectRequest = new GetObjectRequest(bucketName, objectKey);
            getObjectRequest.setVersionId(versionId);
            getObjectRequest.setRangeStart(rangeStart);
            getObjectRequest.setRangeEnd(rangeEnd);
            S3Object object = obsClient.getObject(getObjectRequest);

            InputStream is = null;

            // Writing works as in getObjectTest: a null destFile skips the file copy, any other
            // value goes through FileUtils, and file errors become ObsException.
            if (destFile != null) {
                File file = FileUtils.getSafeFile(destFile);

                try (BufferedOutputStream bos = new BufferedOutputStream(
                        FileUtils.getSafeOutputStream(file.getAbsolutePath()), 2097152);) {
                    int b = 0;
                    is = object.getObjectContent();
                    while ((b = is.read()) != -1) {
                        bos.write(b);
                    }
                    bos.flush();
                } catch (FileNotFoundException e) {
                    throw new ObsException("File not found, " + e.getMessage());
                } catch (IOException e) {
                    throw new ObsException("IO exception, " + e.getMessage());
                }
            }

            object.setObjectContent(null);

            return convertResponse(STATUS_CODE_OK, object);
        } catch (ObsException e) {
            return convertException(e);
        } catch (DataInvalidException e) {
            return convertException(new ObsException(e.getMessage()));
        }
    }

    /**
     * 高级数据服务：检查对象是否存在CORS权限
     *
     * @param endPoint       - 接口地址
     * @param ak             - AK
     * @param sk             - SK
     * @param bucketName     - 桶名
     * @param objectKey      - URI中的key值
     * @param headers        - CORS规则中允许的header
     * @param methods        - CORS规则中允许的method
     * @param origin         - CORS规则中允许的origin
     * @return 执行结果
     */
    public static Map<String, Object> optionsObjectTest(String endPoint, String ak, String sk, String bucketName,
                                                        String objectKey, String headers, String methods, String origin) {
        try {
            // Follows the same OPTIONS pattern as optionsBucketTest but for a single object, with
            // a shorter 120000 ms budget and 30000 ms waits after each 403.
            obsClient = new ObsClient(ak, sk, getConfig(endPoint));

            List<String> requestHeaders = convertStrings(headers);
            List<String> requestMethods = convertStrings(methods);

            OptionsInfoRequest optionInfo = new OptionsInfoRequest();
            if (requestHeaders != null) {
                optionInfo.setRequestHeaders(requestHeaders);
            }

            if (requestMethods != null) {
                optionInfo.setRequestMethod(requestMethods);
            }

            if (origin != null) {
                optionInfo.setOrigin(origin);
            }

            OptionsInfoResult result = null;
            ObsException obsException = null;

            long waitTime = 2 * 60 * 1000;
            long startTime = System.currentTimeMillis(); // 开始时间
            boolean retry = true;
            // With 30 s waits and a 120 s budget, steady 403 responses give four attempts at
            // roughly 0, 30, 60 and 90 s. After the fourth wait the elapsed time is at least 120
            // s, so the loop ends.
            while (retry && (System.currentTimeMillis() - startTime < waitTime)) {
                try {
                    result = obsClient.optionsObject(bucketName, objectKey, optionInfo);
                    retry = false;
                } catch (ObsException e) {
                    obsException = e;
                    // 403时等待后重试
                    if (e.getResponseCode() == 403) {
                        Thread.sleep(30 * 1000);
                    } else {
                        retry = false;
                    }
                }
            }
            // Rethrowing the last stored exception turns a run of 403s, or any single non-403
            // failure, into the error map; a late success returns 200 with the result.
            if (result == null && obsException != null) {
                throw obsException;
            }

            return convertResponse(STATUS_CODE_OK, result);
        } catch (ObsException e) {
            return convertException(e);
        } catch (InterruptedException e) {
            return convertOtherException(e);
        }
    }

    /**
     * 设置桶配额
     *
     * @param endPoint      - 接口地址
     * @param ak            - AK
     * @param sk            - SK
     * @param bucketName    - 桶名
     * @param quota         - 桶配额，单位为byte
     * @return 执行结果
     */
    public static Map<String, Object> setBucketQuotaTest(String endPoint, String ak, String sk,
                                                         String bucketName, long quota) {
        try {
            obsClient = new ObsClient(ak, sk, getConfig(endPoint));

            // quota is a byte count passed straight into BucketQuota; success returns 200 with no
            // payload.
            BucketQuota bucketQuota = new BucketQuota();
            bucketQuota.setBucketQuota(quota);

            obsClient.setBucketQuota(bucketName, bucketQuota);

            return convertResponse(STATUS_CODE_OK, null);

        } catch (ObsException e) {
            return convertException(e);
        }
    }

    /**
     * 获取桶配额
     *
     * @param endPoint      - 接口地址
     * @param ak            - AK
     * @param sk            - SK
     * @param bucketName    - 桶名
     * @return 执行结果
     */
    public static Map<String, Object> getBucketQuotaTest(String endPoint, String ak, String sk,
                                                         String bucketName) {
        try {
            obsClient = new ObsClient(ak, sk, getConfig(endPoint));

            BucketQuota quota = obsClient.getBucketQuota(bucketName);

            return convertResponse(STATUS_CODE_OK, quota);

        } catch (ObsException e) {
            return convertException(e);
        }
    }

    /**
     * 启动桶多版本
     *
     * @param endPoint      - 接口地址
     * @param ak            - AK
     * @param sk            - SK
     * @param bucketName    - 桶名
     * @param status        - 多版本状态
     * @return 执行结果
     */
    public static Map<String, Object> setBucketVersioningTest(String endPoint, String ak, String sk,
                                                              String bucketName, String status) {
        try {
            obsClient = new ObsClient(ak, sk, getConfig(endPoint));

            // status is passed unchanged; deleteBucketTest uses the value "Suspended" in the same
            // constructor.
            BucketVersioningConfiguration bktVersionConfig = new BucketVersioningConfiguration(status);

            obsClient.setBucketVersioning(bucketName, bktVersionConfig);

            return convertResponse(STATUS_CODE_OK, null);

        } catch (ObsException e) {
            return convertException(e);
        }
    }

    /**
     * 获取桶多版本状态
     *
     * @param endPoint      - 接口地址
     * @param ak            - AK
     * @param sk            - SK
     * @param bucketName    - 桶名
     * @return 执行结果
     */
    public static Map<String, Object> getBucketVersioningTest(String endPoint, String ak, String sk,
                                                              String bucketName) {
        try {
            obsClient = new ObsClient(ak, sk, getConfig(endPoint));

            BucketVersioningConfiguration bktVersionConfig = obsClient.getBucketVersioning(bucketName);

            return convertResponse(STATUS_CODE_OK, bktVersionConfig);

        } catch (ObsException e) {
            return convertException(e);
        }
    }

    /**
     * 通过域名获取服务器ip
     *
     * @param domain - 服务器ip/域名
     * @return 执行结果
     */
    public static Map<String, Object> getServerIpsByDomainTest(String domain) {
        InetAddress[] inets;
        try {
            inets = InetAddress.getAllByName(domain); // get all ip from domain
            List<String> serverIps = new ArrayList<String>();
            for (int i = 0; i < inets.length; i++) {
                serverIps.add(inets[i].getHostAddress());
            }
            return convertResponse(STATUS_CODE_OK, serverIps);
        } catch (UnknownHostException e) {
            String msg = "Unknown Host:" + domain;
            // The UnknownHostException is recast as an ObsException, so the caller gets the same
            // error-map shape as a failed service call, with the exception under "error".
            ObsException ex = new ObsException(msg); // error code is -1
            ex.setErrorCode("-1");
            return convertException(ex);
        }
    }

    /**
     * 配置桶标签
     *
     * @param endPoint      接口地址
     * @param ak            AK
     * @param sk            SK
     * @param bucketName    桶名
     * @return 执行结果
     */
    public static Map<String, Object> putBucketTagTest(String endPoint, String ak, String sk,
                                                       String bucketName) {
        try {
            // Builds three tags before any client exists: the current local time formatted as
            // yyyy_MM_dd_HH_mm_ss_SSS, the bucket name under "bucket_name" (which getBucketTagTest
            // looks for), and a fixed text under "constant".
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss_SSS");
            String dateString = formatter.format(new Date());
            BucketTagInfo.TagSet tagSet = new BucketTagInfo.TagSet();
            tagSet.addTag("create_bucket_tag_time", dateString);
            tagSet.addTag("bucket_name", bucketName);
            tagSet.addTag("constant", "bucket_tag_dial_test");
            BucketTagInfo tagInfo = new BucketTagInfo();
            tagInfo.setTagSet(tagSet);
            obsClient = new ObsClient(ak, sk, getConfig(endPoint));
            obsClient.setBucketTagging(bucketName, tagInfo);
            // The response is a summary text rather than the tag object, such as "[b] bucket,
            // [k:v] ... tag put succedd.", with one bracketed key:value pair per tag.
            StringBuffer sb = new StringBuffer();
            sb.append("[");
            sb.append(bucketName);
            sb.append("]");
            sb.append(" bucket, ");
            List<BucketTagInfo.TagSet.Tag> list = tagSet.getTags();
            for (BucketTagInfo.TagSet.Tag tag : list) {
                sb.append("[");
                sb.append(tag.getKey());
                sb.append(":");
                sb.append(tag.getValue());
                sb.append("] ");
            }
            sb.append(" tag put succedd.");
            return convertResponse(STATUS_CODE_OK, sb.toString());
        } catch (ObsException e) {
            return convertException(e);
        }
    }

    /**
     * 获取桶标签
     *
     * @param endPoint      接口地址
     * @param ak            AK
     * @param sk            SK
     * @param bucketName    桶名
     * @return 执行结果
     */
    public static Map<String, Object> getBucketTagTest(String endPoint, String ak, String sk,
                                                       String bucketName) {
        try {
            obsClient = new ObsClient(ak, sk, getConfig(endPoint));
            // Returns 200 with the full tag info only when the tag set holds a "bucket_name" tag
            // with this bucket's name, as written by putBucketTagTest; otherwise it returns a 204
            // map with an explanatory text.
            BucketTagInfo bucketTagInfo = obsClient.getBucketTagging(bucketName);
            List<BucketTagInfo.TagSet.Tag> tagList = bucketTagInfo.getTagSet().getTags();
            BucketTagInfo.TagSet.Tag tag = new BucketTagInfo.TagSet.Tag("bucket_name", bucketName);
            // List.contains compares with the tag type's equals method, so whether the lookup
            // matches depends on how that type defines equality.
            if (tagList.contains(tag)) {
                return  convertResponse(STATUS_CODE_OK, bucketTagInfo);
            } else {
                StringBuffer sb = new StringBuffer();
                sb.append("[");
                sb.append(bucketName);
                sb.append("] bucket, [");
                sb.append(tag.getKey());
                sb.append(":");
                sb.append(tag.getValue());
                sb.append("] tag");
                sb.append(" inexistence.");

                // A missing tag still gives a success-shaped map with code 204 rather than an
                // error, so callers must check the code, not just whether "error" is absent.
                return convertResponse(STATUS_CODE_NO_CONTENT, sb.toString());
            }
        } catch (ObsException e) {
            return convertException(e);
        }
    }

    /**
     * 删除桶标签
     *
     * @param endPoint      接口地址
     * @param ak            AK
     * @param sk            SK
     * @param bucketName    桶名
     * @return 执行结果
     */
    public static Map<String, Object> deleteBucketTagTest(String endPoint, String ak, String sk,
                                                          String bucketName) {
        try {
            obsClient = new ObsClient(ak, sk, getConfig(endPoint));
            obsClient.deleteBucketTagging(bucketName);
            // Success yields 200 with a confirmation text naming the bucket rather than a result
            // object.
            StringBuffer sb = new StringBuffer();
            sb.append("delete [");
            sb.append(bucketName);
            sb.append("] bucket tag succedd.");
            return convertResponse(STATUS_CODE_OK, sb.toString());
        } catch (ObsException e) {
            return convertException(e);
        }
    }

    /**
     * 设置桶默认存储策略
     *
     * @param endPoint      接口地址
     * @param ak            AK
     * @param sk            SK
     * @param bucketName    桶名
     * @param storageClass  默认存储策略
     * @return 执行结果
     */
    public static Map<String, Object> setBucketStoragePolicyConfigurationTest(String endPoint, String ak, String sk,
                                                                              String bucketName, String storageClass) {
        try {
            obsClient = new ObsClient(ak, sk, getConfig(endPoint));
            BucketStoragePolicyConfiguration storagePolicyConfiguration = new BucketStoragePolicyConfiguration();
            // storageClass is sent exactly as given, and success returns 200 with no payload.
            storagePolicyConfiguration.setStorageClass(storageClass);
            obsClient.setBucketStoragePolicy(bucketName, storagePolicyConfiguration);

            return convertResponse(STATUS_CODE_OK, null);
        } catch (ObsException e) {
            return convertException(e);
        }
    }

    /**
     * 获取桶默认存储策略
     *
     * @param endPoint      接口地址
     * @param ak            AK
     * @param sk            SK
     * @param bucketName    桶名
     * @return 执行结果
     */
    public static Map<String, Object> getBucketStoragePolicyConfigurationTest(String endPoint, String ak, String sk,
                                                                              String bucketName) {
        try {
            obsClient = new ObsClient(ak, sk, getConfig(endPoint));
            BucketStoragePolicyConfiguration storagePolicyConfiguration = obsClient.getBucketStoragePolicy(bucketName);
            return convertResponse(STATUS_CODE_OK, storagePolicyConfiguration);
        } catch (ObsException e) {
            return convertException(e);
        }
    }

    /**
     * 配置桶生命周期策略（冷/温转换）
     *
     * @param endPoint                  - 接口地址
     * @param ak                        - AK
     * @param sk                        - SK
     * @param bucketName                - 桶名
     * @param ruleId                    - 策略号码
     * @param prefix                    - 匹配对象名
     * @param statusStr                 - 是否启动（true-enabled，false-disabled）
     * @param transCurWarmDays          - 当前版本多少天后转换为STANDARD_IA
     * @param transCurColdDays          - 当前版本多少天后转换为GLACIER
     * @param transNoCurWarmDays        - 多版本历史版本多少天后变为STANDARD_IA
     * @param transNoCurColdDays        - 多版本历史版本多少天后变为GLACIER
     * @return 执行结果
     */
    public static Map<String, Object> setBucketTransLifecycleTest(String endPoint, String ak, String sk,
                                                                  String bucketName,
                                                                  String ruleId,
                                                                  String prefix,
                                                                  String statusStr,
                                                                  String transCurWarmDays,
                                                                  String transCurColdDays,
                                                                  String transNoCurWarmDays,
                                                                  String transNoCurColdDays) {
        try {
            obsClient = new ObsClient(ak, sk, getConfig(endPoint));
            boolean status = Boolean.parseBoolean(statusStr);

            LifecycleConfiguration lifecycleConfig = new LifecycleConfiguration();
            // The rule gets four transitions. Current versions move to STANDARD_IA after
            // transCurWarmDays and to GLACIER after transCurColdDays, and noncurrent versions do
            // the same using the two NoCur day counts.
            LifecycleConfiguration.Rule rule = lifecycleConfig.newRule(ruleId, prefix, status);
            // 设置*无版本对象*的生命周期转换
            List<LifecycleConfiguration.Transition> curTransitions = new LinkedList<LifecycleConfiguration.Transition>();
            LifecycleConfiguration.Transition transition1 = rule.newTransition();
            transition1.setStorageClass("STANDARD_IA");
            // All four day counts go through parseInt, so a single bad value aborts the whole
            // configuration with an ObsException before any request is sent.
            transition1.setDays(parseInt(transCurWarmDays));
            LifecycleConfiguration.Transition transition2 = rule.newTransition();
            transition2.setStorageClass("GLACIER");
            transition2.setDays(parseInt(transCurColdDays));
            curTransitions.add(transition1);
            curTransitions.add(transition2);

            // 设置*多版本*对象的生命周期转换
            List<LifecycleConfiguration.NoncurrentVersionTransition> noCurTransitions = new LinkedList<LifecycleConfiguration.NoncurrentVersionTransition>();
            LifecycleConfiguration.NoncurrentVersionTransition transition3 = rule.newNoncurrentVersionTransition();
            transition3.setStorageClass("STANDARD_IA");
            transition3.setDays(parseInt(transNoCurWarmDays));
            LifecycleConfiguration.NoncurrentVersionTransition transition4 = rule.newNoncurrentVersionTransition();
            transition4.setStorageClass("GLACIER");
            transition4.setDays(parseInt(transNoCurColdDays));
            noCurTransitions.add(transition3);
            noCurTransitions.add(transition4);

            // Both transition lists are attached to the rule object that newRule returned from
            // lifecycleConfig, and that configuration is what is sent below.
            rule.setTransitions(curTransitions);
            rule.setNoncurrentVersionTransitions(noCurTransitions);

            obsClient.setBucketLifecycleConfiguration(bucketName, lifecycleConfig);

            return convertResponse(STATUS_CODE_OK, null);
        } catch (ObsException e) {
            return convertException(e);
        }
    }

    /**
     * 从本地文件上传创建某个类型的对象
     *
     * @param endPoint      接口地址
     * @param ak            AK
     * @param sk            SK
     * @param bucketName    桶名
     * @param objectKey     对象名
     * @param filePath      文件路径
     * @param storageLevel  存储类别，可分为三种，分别为标准存储(STANDARD)、低频访问存储(STANDARD_IA)和归档存储(GLACIER)
     * @return 执行结果
     */
    public static Map<String, Object> putSpecStorageClassObjectTest(String endPoint, String ak, String sk,
                                                                    String bucketName,
                                                                    String objectKey, String filePath,
                                                                    String storageLevel) {
        try {
            obsClient = new ObsClient(ak, sk, getConfig(endPoint));
            // 上传的文件
            File file = new File(filePath);
            // As in putObjectTest, a missing file is only logged and the upload is still
            // attempted.
            if (!file.exists()) {
                log.error("Upload the file path does not exist.");
            }

            ObjectMetadata objectMetadata = new ObjectMetadata();

            Map<String, Object> metadata = new HashMap<>();
            // The storage class travels as the x-amz-storage-class metadata entry on the upload,
            // with storageLevel stored unchanged.
            metadata.put("x-amz-storage-class", storageLevel);
            objectMetadata.setMetadata(metadata);

            PutObjectResult result = obsClient.putObject(bucketName, objectKey, file, objectMetadata);
            return convertResponse(STATUS_CODE_OK, result);
        } catch (ObsException e) {
            return convertException(e);
        }
    }

    /**
     * 创建桶间复制
     *
     * @param endPoint          接口地址
     * @param ak                AK
     * @param sk                SK
     * @param srcBucketName     源桶名
     * @param dstBucketName     目标桶名
     * @param agency            委托名
     * @param ruleIds           规则名，多个用规则名请用逗号分隔
     * @param prefixs           前缀，多个前缀请用逗号分隔
     * @return 执行结果
     */
    public static Map<String, Object> setBucketReplicationTest(String endPoint, String ak, String sk,
                                                               String srcBucketName,
                                                               String dstBucketName,
                                                               String agency,
                                                               String ruleIds,
                                                               String prefixs) {
        try {
            obsClient = new ObsClient(ak, sk, getConfig(endPoint));

            ReplicationConfiguration repConf = new ReplicationConfiguration();
            repConf.setAgency(agency);
            List<ReplicationConfiguration.Rule> rules = new ArrayList<>();

            // ruleIds and prefixs are both comma-split without trimming and paired by position.
            // ruleIds must be non-null for the loop to run, and prefixs needs at least as many
            // entries as ruleIds.
            List<String> listRuleIds = convertStrings(ruleIds);
            List<String> listPrefixs = convertStrings(prefixs);

            int i = 0;
            // Destination storage classes rotate by rule index modulo 3: rules 0, 1 and 2 get
            // STANDARD, WARM and COLD, and rule 3 starts again at STANDARD.
            StorageClassEnum[] storageClasses = {StorageClassEnum.STANDARD, StorageClassEnum.WARM, StorageClassEnum.COLD};
            for (String ruleId : listRuleIds) {
                ReplicationConfiguration.Rule rule = new ReplicationConfiguration.Rule();
                rule.setId(ruleId);
                rule.setPrefix(listPrefixs.get(i));
                // Every rule is created with status ENABLED; no input can disable one.
                rule.setStatus(RuleStatusEnum.ENABLED);
                ReplicationConfiguration.Destination destination = new ReplicationConfiguration.Destination();
                // The destination is formatted as "arn:aws:s3:::" followed by the target bucket
                // name, so "dst" becomes "arn:aws:s3:::dst".
                destination.setBucket(String.format("arn:aws:s3:::%s", dstBucketName));
                destination.setObjectStorageClass(storageClasses[i%storageClasses.length]);
                rule.setDestination(destination);
                rules.add(rule);

                i++;
            }
            repConf.setRules(rules);
            // The whole configuration is logged through its string form before it is sent.
            log.info("repConf:" + repConf);

            HeaderResponse response = obsClient.setBucketReplicationConfiguration(srcBucketName, repConf);

            return convertResponse(STATUS_CODE_OK, response);
        } catch (ObsException e) {
            return convertException(e);
        }
    }

    /**
     * 获取桶间复制配置信息
     *
     * @param endPoint                  接口地址
     * @param ak                        AK
     * @param sk                        SK
     * @param srcBucketName             源桶名
     * @return 执行结果
     */
    public static Map<String, Object> getBucketReplicationTest(String endPoint, String ak, String sk,
                                                               String srcBucketName) {
        try {
            obsClient = new ObsClient(ak, sk, getConfig(endPoint));

            ReplicationConfiguration repConf = obsClient.getBucketReplicationConfiguration(srcBucketName);

            return convertResponse(STATUS_CODE_OK, repConf);
        } catch (ObsException e) {
            return convertException(e);
        }
    }

    /**
     * 删除桶间复制配置信息
     *
     * @param endPoint                  接口地址
     * @param ak                        AK
     * @param sk                        SK
     * @param srcBucketName             源桶名
     * @return 执行结果
     */
    public static Map<String, Object> deleteBucketReplicationTest(String endPoint, String ak, String sk,
                                                                             String srcBucketName) {
        try {
            obsClient = new ObsClient(ak, sk, getConfig(endPoint));
            HeaderResponse response = obsClient.deleteBucketReplicationConfiguration(srcBucketName);
            // Deletion is reported as 204 but, unlike the other deletions here, carries the
            // HeaderResponse as its payload.
            return convertResponse(STATUS_CODE_NO_CONTENT, response);
        } catch (ObsException e) {
            return convertException(e);
        }
    }
}
