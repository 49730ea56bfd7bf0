// Stand-in for the object-storage SDK, written from what this project's files call.
package com.obs.services;

import com.obs.services.exception.ObsException;
import com.obs.services.model.*;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.TreeMap;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;
import javax.net.ssl.SSLContext;
import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.client.methods.RequestBuilder;
import org.apache.http.conn.ssl.NoopHostnameVerifier;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.ssl.SSLContexts;
import org.apache.http.util.EntityUtils;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Talks S3 REST to the configured endpoint: path-style when disableDnsBucket, else with
 * Host: bucket.endpoint; each request signed with AWS Signature V4 ("v4") or V2 ("s3").
 */
public class ObsClient {
    /** Query keys, lowercased, that belong to the V2 canonical resource (besides response-*). */
    private static final List<String> SUB_RESOURCES = Arrays.asList("acl", "cors", "delete", "deletebucket",
            "lifecycle", "location", "logging", "notification", "partnumber", "policy", "quota", "replication",
            "requestpayment", "restore", "storageinfo", "storagepolicy", "tagging", "torrent", "uploadid", "uploads",
            "versionid", "versioning", "versions", "website", "x-image-process", "x-oss-process");

    private static final String LOG_DELIVERY = "http://acs.amazonaws.com/groups/s3/LogDelivery";

    private static final String REGION = "region";

    private final String ak;
    private final String sk;
    private final ObsConfiguration config;

    /** endPoint is a host, or a URL whose scheme and port are used. */
    public ObsClient(String ak, String sk, String endPoint) {
        this(ak, sk, toConfig(endPoint));
    }

    /**
     * Keeps only the keys and the configuration and opens no lasting connection, so, unlike the
     * SDK client, which is Closeable and expects close() when done, this stub has no close method.
     */
    public ObsClient(String ak, String sk, ObsConfiguration config) {
        this.ak = ak;
        this.sk = sk;
        this.config = config;
    }

    private static ObsConfiguration toConfig(String endPoint) {
        URI uri = URI.create(endPoint.contains("://") ? endPoint : "http://" + endPoint);
        ObsConfiguration c = new ObsConfiguration();
        c.setEndPoint(uri.getHost());
        c.setHttpsOnly("https".equalsIgnoreCase(uri.getScheme()));
        if (uri.getPort() > 0 && c.isHttpsOnly()) {
            c.setEndpointHttpsPort(uri.getPort());
        } else if (uri.getPort() > 0) {
            c.setEndpointHttpPort(uri.getPort());
        }
        return c;
    }

    // ------------------------------------------------------------------ buckets

    public List<S3Bucket> listBuckets() {
        List<S3Bucket> list = new ArrayList<>();
        for (Element b : kids(send("GET", null, null, null, null, null).xml(), "Buckets", "Bucket")) {
            S3Bucket bucket = new S3Bucket();
            bucket.setBucketName(text(b, "Name"));
            bucket.setCreationDate(text(b, "CreationDate"));
            list.add(bucket);
        }
        return list;
    }

    public ObsBucket createBucket(String bucketName) {
        return createBucket(bucketName, null);
    }

    public ObsBucket createBucket(String bucketName, String location) {
        S3Bucket bucket = new S3Bucket();
        bucket.setBucketName(bucketName);
        bucket.setLocation(location);
        return createBucket(bucket);
    }

    /** The bucket's metadata entries are sent as request headers. */
    public ObsBucket createBucket(S3Bucket bucket) {
        Map<String, String> headers = new HashMap<>();
        if (bucket.getMetadata() != null) {
            bucket.getMetadata().forEach((k, v) -> headers.put(k, String.valueOf(v)));
        }
        String body = bucket.getLocation() == null || bucket.getLocation().isEmpty() ? null
                : "<CreateBucketConfiguration>" + el("LocationConstraint", bucket.getLocation())
                        + "</CreateBucketConfiguration>";
        fill(bucket, send("PUT", bucket.getBucketName(), null, null, headers, bytes(body)));
        return bucket;
    }

    public boolean headBucket(String bucketName) {
        try {
            send("HEAD", bucketName, null, null, null, null);
            return true;
        } catch (ObsException e) {
            if (e.getResponseCode() == 404) {
                return false;
            }
            throw e;
        }
    }

    public String getBucketLocation(String bucketName) {
        return send("GET", bucketName, null, query("location"), null, null).xml().getTextContent();
    }

    public BucketStorageInfo getBucketStorageInfo(String bucketName) {
        Element e = send("GET", bucketName, null, query("storageinfo"), null, null).xml();
        BucketStorageInfo info = new BucketStorageInfo();
        info.setSize(Long.parseLong(text(e, "Size")));
        info.setObjectNumber(Long.parseLong(text(e, "ObjectNumber")));
        return info;
    }

    public HeaderResponse deleteBucket(String bucketName) {
        return fill(new HeaderResponse(), send("DELETE", bucketName, null, null, null, null));
    }

    public HeaderResponse setBucketVersioning(String bucketName, BucketVersioningConfiguration versioning) {
        String body = "<VersioningConfiguration>" + el("Status", versioning.getStatus()) + "</VersioningConfiguration>";
        return putConfig(bucketName, "versioning", body);
    }

    public BucketVersioningConfiguration getBucketVersioning(String bucketName) {
        return new BucketVersioningConfiguration(text(getConfig(bucketName, "versioning"), "Status"));
    }

    /** The version-id marker is versionIdMarker, or nextVersionIdMarker when that is null. */
    public ListVersionsResult listVersions(String bucketName, String prefix, String delimiter, String keyMarker,
            String versionIdMarker, long maxKeys, String nextVersionIdMarker) {
        Map<String, String> q = new LinkedHashMap<>();
        q.put("prefix", prefix);
        q.put("delimiter", delimiter);
        q.put("key-marker", keyMarker);
        q.put("version-id-marker", versionIdMarker != null ? versionIdMarker : nextVersionIdMarker);
        q.put("max-keys", String.valueOf(maxKeys));
        q.values().removeIf(v -> v == null);
        q.put("versions", null);
        Response r = send("GET", bucketName, null, q, null, null);
        Element e = r.xml();
        ListVersionsResult result = fill(new ListVersionsResult(), r);
        result.setBucketName(text(e, "Name"));
        result.setPrefix(text(e, "Prefix"));
        result.setKeyMarker(text(e, "KeyMarker"));
        result.setVersionIdMarker(text(e, "VersionIdMarker"));
        result.setNextKeyMarker(text(e, "NextKeyMarker"));
        result.setNextVersionIdMarker(text(e, "NextVersionIdMarker"));
        result.setMaxKeys(text(e, "MaxKeys"));
        result.setTruncated(Boolean.parseBoolean(text(e, "IsTruncated")));
        List<VersionOrDeleteMarker> versions = new ArrayList<>();
        for (Element v : kids(e, (String) null)) {
            if (v.getTagName().equals("Version") || v.getTagName().equals("DeleteMarker")) {
                VersionOrDeleteMarker item = new VersionOrDeleteMarker();
                item.setKey(text(v, "Key"));
                item.setVersionId(text(v, "VersionId"));
                item.setLatest(Boolean.parseBoolean(text(v, "IsLatest")));
                item.setDeleteMarker(v.getTagName().equals("DeleteMarker"));
                item.setLastModified(text(v, "LastModified"));
                item.setEtag(unquote(text(v, "ETag")));
                item.setSize(text(v, "Size") == null ? 0 : Long.parseLong(text(v, "Size")));
                item.setStorageClass(text(v, "StorageClass"));
                versions.add(item);
            }
        }
        result.setVersions(versions.toArray(new VersionOrDeleteMarker[0]));
        result.setCommonPrefixes(texts(e, "CommonPrefixes", "Prefix"));
        return result;
    }

    public MultipartUploadListing listMultipartUploads(ListMultipartUploadsRequest request) {
        // Only max-uploads is sent here; the request's prefix, delimiter, key marker and upload-id
        // marker are dropped, whereas the SDK passes them as query parameters, so a listing that
        // pages or filters always restarts from the beginning of the bucket in this stub.
        Map<String, String> q = query("uploads");
        if (request.getMaxUploads() != null) {
            q.put("max-uploads", String.valueOf(request.getMaxUploads()));
        }
        Response r = send("GET", request.getBucketName(), null, q, null, null);
        Element e = r.xml();
        MultipartUploadListing listing = fill(new MultipartUploadListing(), r);
        listing.setBucketName(text(e, "Bucket"));
        listing.setMaxUploads(text(e, "MaxUploads"));
        listing.setTruncated(Boolean.parseBoolean(text(e, "IsTruncated")));
        List<MultipartUpload> uploads = new ArrayList<>();
        for (Element u : kids(e, "Upload")) {
            MultipartUpload upload = new MultipartUpload();
            upload.setBucketName(listing.getBucketName());
            upload.setObjectKey(text(u, "Key"));
            upload.setUploadId(text(u, "UploadId"));
            upload.setInitiatedDate(text(u, "Initiated"));
            uploads.add(upload);
        }
        listing.setMultipartTaskList(uploads);
        return listing;
    }

    // ------------------------------------------------------------------ bucket settings

    public HeaderResponse setBucketAcl(String bucketName, String cannedACL, AccessControlList acl) {
        return setAcl(bucketName, null, cannedACL, acl, null);
    }

    public AccessControlList getBucketAcl(String bucketName) {
        return getObjectAcl(bucketName, null, null);
    }

    public HeaderResponse setObjectAcl(String bucketName, String objectKey, String cannedACL, AccessControlList acl,
            String versionId) {
        return setAcl(bucketName, objectKey, cannedACL, acl, versionId);
    }

    public AccessControlList getObjectAcl(String bucketName, String objectKey, String versionId) {
        Map<String, String> q = query("acl");
        if (versionId != null) {
            q.put("versionId", versionId);
        }
        Response r = send("GET", bucketName, objectKey, q, null, null);
        Element e = r.xml();
        AccessControlList acl = fill(new AccessControlList(), r);
        Element o = kid(e, "Owner");
        if (o != null) {
            Owner owner = new Owner();
            owner.setId(text(o, "ID"));
            owner.setDisplayName(text(o, "DisplayName"));
            acl.setOwner(owner);
        }
        for (Element g : kids(e, "AccessControlList", "Grant")) {
            Element grantee = kid(g, "Grantee");
            Object who = text(grantee, "URI") != null ? new GroupGrantee(text(grantee, "URI"))
                    : new CanonicalGrantee(text(grantee, "ID"));
            acl.grantPermission(who, Permission.parsePermission(text(g, "Permission")));
        }
        return acl;
    }

    private HeaderResponse setAcl(String bucketName, String objectKey, String cannedACL, AccessControlList acl,
            String versionId) {
        Map<String, String> q = query("acl");
        if (versionId != null) {
            q.put("versionId", versionId);
        }
        Map<String, String> headers = new HashMap<>();
        String body = null;
        if (cannedACL != null) {
            headers.put("x-amz-acl", cannedACL);
        } else {
            StringBuilder sb = new StringBuilder("<AccessControlPolicy>");
            if (acl.getOwner() != null) {
                sb.append("<Owner>").append(el("ID", acl.getOwner().getId()))
                        .append(el("DisplayName", acl.getOwner().getDisplayName())).append("</Owner>");
            }
            sb.append("<AccessControlList>");
            for (GrantAndPermission g : acl.getGrants()) {
                boolean group = g.getGrantee() instanceof GroupGrantee;
                String id = group ? ((GroupGrantee) g.getGrantee()).getIdentifier()
                        : ((CanonicalGrantee) g.getGrantee()).getIdentifier();
                sb.append("<Grant><Grantee xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xsi:type=\"")
                        .append(group ? "Group\">" + el("URI", id) : "CanonicalUser\">" + el("ID", id))
                        .append("</Grantee>").append(el("Permission", g.getPermission().getPermissionString()))
                        .append("</Grant>");
            }
            body = sb.append("</AccessControlList></AccessControlPolicy>").toString();
        }
        return fill(new HeaderResponse(), send("PUT", bucketName, objectKey, q, headers, bytes(body)));
    }

    /** With updateTargetACLifRequired, the log-delivery group first gets WRITE and READ_ACP on the target. */
    public HeaderResponse setBucketLoggingConfiguration(String bucketName, BucketLoggingConfiguration config,
            boolean updateTargetACLifRequired) {
        if (updateTargetACLifRequired && config.getTargetBucketName() != null) {
            AccessControlList acl = getBucketAcl(config.getTargetBucketName());
            acl.grantPermission(new GroupGrantee(LOG_DELIVERY), Permission.PERMISSION_WRITE);
            acl.grantPermission(new GroupGrantee(LOG_DELIVERY), Permission.PERMISSION_READ_ACP);
            setBucketAcl(config.getTargetBucketName(), null, acl);
        }
        String body = "<BucketLoggingStatus>" + (config.getTargetBucketName() == null ? ""
                : "<LoggingEnabled>" + el("TargetBucket", config.getTargetBucketName()) + "</LoggingEnabled>")
                + "</BucketLoggingStatus>";
        return putConfig(bucketName, "logging", body);
    }

    public BucketLoggingConfiguration getBucketLoggingConfiguration(String bucketName) {
        BucketLoggingConfiguration config = new BucketLoggingConfiguration();
        Element enabled = kid(getConfig(bucketName, "logging"), "LoggingEnabled");
        config.setTargetBucketName(enabled == null ? null : text(enabled, "TargetBucket"));
        return config;
    }

    public HeaderResponse setBucketPolicy(String bucketName, String policy) {
        return putConfig(bucketName, "policy", policy);
    }

    public String getBucketPolicy(String bucketName) {
        return new String(send("GET", bucketName, null, query("policy"), null, null).body, StandardCharsets.UTF_8);
    }

    public HeaderResponse deleteBucketPolicy(String bucketName) {
        return deleteConfig(bucketName, "policy");
    }

    public HeaderResponse setBucketLifecycleConfiguration(String bucketName, LifecycleConfiguration config) {
        StringBuilder sb = new StringBuilder("<LifecycleConfiguration>");
        for (LifecycleConfiguration.Rule rule : config.getRules()) {
            sb.append("<Rule>").append(el("ID", rule.getId())).append(el("Prefix", rule.getPrefix()))
                    .append(el("Status", Boolean.TRUE.equals(rule.getEnabled()) ? "Enabled" : "Disabled"));
            if (rule.getExpiration() != null) {
                sb.append("<Expiration>").append(el("Days", rule.getExpiration().getDays())).append("</Expiration>");
            }
            for (LifecycleConfiguration.Transition t : rule.getTransitions()) {
                sb.append("<Transition>").append(el("Days", t.getDays()))
                        .append(el("StorageClass", t.getStorageClass())).append("</Transition>");
            }
            for (LifecycleConfiguration.Transition t : rule.getNoncurrentVersionTransitions()) {
                sb.append("<NoncurrentVersionTransition>").append(el("NoncurrentDays", t.getDays()))
                        .append(el("StorageClass", t.getStorageClass())).append("</NoncurrentVersionTransition>");
            }
            sb.append("</Rule>");
        }
        return putConfig(bucketName, "lifecycle", sb.append("</LifecycleConfiguration>").toString());
    }

    public LifecycleConfiguration getBucketLifecycleConfiguration(String bucketName) {
        LifecycleConfiguration config = new LifecycleConfiguration();
        for (Element r : kids(getConfig(bucketName, "lifecycle", config), "Rule")) {
            LifecycleConfiguration.Rule rule = config.newRule(text(r, "ID"), text(r, "Prefix"),
                    "Enabled".equals(text(r, "Status")));
            for (Element x : kids(r, "Expiration")) {
                rule.setExpiration(rule.newExpiration());
                rule.getExpiration().setDays(Integer.valueOf(text(x, "Days")));
            }
            for (Element x : kids(r, "Transition")) {
                LifecycleConfiguration.Transition t = rule.newTransition();
                t.setDays(Integer.valueOf(text(x, "Days")));
                t.setStorageClass(text(x, "StorageClass"));
                rule.getTransitions().add(t);
            }
            for (Element x : kids(r, "NoncurrentVersionTransition")) {
                LifecycleConfiguration.NoncurrentVersionTransition t = rule.newNoncurrentVersionTransition();
                t.setDays(Integer.valueOf(text(x, "NoncurrentDays")));
                t.setStorageClass(text(x, "StorageClass"));
                rule.getNoncurrentVersionTransitions().add(t);
            }
        }
        return config;
    }

    public HeaderResponse deleteBucketLifecycleConfiguration(String bucketName) {
        return deleteConfig(bucketName, "lifecycle");
    }

    public HeaderResponse setBucketWebsiteConfiguration(String bucketName, WebsiteConfiguration config) {
        StringBuilder sb = new StringBuilder("<WebsiteConfiguration>");
        if (config.getRedirectAllRequestsTo() != null) {
            sb.append("<RedirectAllRequestsTo>").append(el("HostName", config.getRedirectAllRequestsTo().getHostName()))
                    .append("</RedirectAllRequestsTo>");
        }
        if (config.getSuffix() != null) {
            sb.append("<IndexDocument>").append(el("Suffix", config.getSuffix())).append("</IndexDocument>");
        }
        if (config.getKey() != null) {
            sb.append("<ErrorDocument>").append(el("Key", config.getKey())).append("</ErrorDocument>");
        }
        return putConfig(bucketName, "website", sb.append("</WebsiteConfiguration>").toString());
    }

    public WebsiteConfiguration getBucketWebsiteConfiguration(String bucketName) {
        Element e = getConfig(bucketName, "website");
        WebsiteConfiguration config = new WebsiteConfiguration();
        Element redirect = kid(e, "RedirectAllRequestsTo");
        if (redirect != null) {
            config.setRedirectAllRequestsTo(new RedirectAllRequest());
            config.getRedirectAllRequestsTo().setHostName(text(redirect, "HostName"));
        }
        Element index = kid(e, "IndexDocument");
        config.setSuffix(index == null ? null : text(index, "Suffix"));
        Element error = kid(e, "ErrorDocument");
        config.setKey(error == null ? null : text(error, "Key"));
        return config;
    }

    public HeaderResponse deleteBucketWebsiteConfiguration(String bucketName) {
        return deleteConfig(bucketName, "website");
    }

    public HeaderResponse setBucketCors(String bucketName, S3BucketCors cors) {
        StringBuilder sb = new StringBuilder("<CORSConfiguration>");
        for (BucketCorsRule rule : cors.getRules()) {
            sb.append("<CORSRule>").append(els("AllowedOrigin", rule.getAllowedOrigin()))
                    .append(els("AllowedMethod", rule.getAllowedMethod()))
                    .append(els("AllowedHeader", rule.getAllowedHeader()))
                    .append(el("MaxAgeSeconds", rule.getMaxAgeSecond()))
                    .append(els("ExposeHeader", rule.getExposeHeader())).append("</CORSRule>");
        }
        return putConfig(bucketName, "cors", sb.append("</CORSConfiguration>").toString());
    }

    public S3BucketCors getBucketCors(String bucketName) {
        List<BucketCorsRule> rules = new ArrayList<>();
        for (Element r : kids(getConfig(bucketName, "cors"), "CORSRule")) {
            BucketCorsRule rule = new BucketCorsRule();
            rule.setAllowedOrigin(texts(r, "AllowedOrigin"));
            rule.setAllowedMethod(texts(r, "AllowedMethod"));
            rule.setAllowedHeader(texts(r, "AllowedHeader"));
            rule.setExposeHeader(texts(r, "ExposeHeader"));
            rule.setMaxAgeSecond(text(r, "MaxAgeSeconds") == null ? 0 : Integer.parseInt(text(r, "MaxAgeSeconds")));
            rules.add(rule);
        }
        S3BucketCors cors = new S3BucketCors();
        cors.setRules(rules);
        return cors;
    }

    public HeaderResponse deleteBucketCors(String bucketName) {
        return deleteConfig(bucketName, "cors");
    }

    public OptionsInfoResult optionsBucket(String bucketName, OptionsInfoRequest request) {
        return optionsObject(bucketName, null, request);
    }

    /** A CORS preflight: what the server allowed, or ObsException 403 when it refused. */
    public OptionsInfoResult optionsObject(String bucketName, String objectKey, OptionsInfoRequest request) {
        Map<String, String> headers = new HashMap<>();
        headers.put("Origin", request.getOrigin());
        if (request.getRequestMethod() != null) {
            headers.put("Access-Control-Request-Method", String.join(",", request.getRequestMethod()));
        }
        if (request.getRequestHeaders() != null) {
            headers.put("Access-Control-Request-Headers", String.join(",", request.getRequestHeaders()));
        }
        headers.values().removeIf(v -> v == null);
        Response r = send("OPTIONS", bucketName, objectKey, null, headers, null);
        OptionsInfoResult result = fill(new OptionsInfoResult(), r);
        result.setAllowOrigin(r.headers.get("Access-Control-Allow-Origin"));
        result.setAllowMethods(split(r.headers.get("Access-Control-Allow-Methods")));
        result.setAllowHeaders(split(r.headers.get("Access-Control-Allow-Headers")));
        result.setExposeHeaders(split(r.headers.get("Access-Control-Expose-Headers")));
        String maxAge = r.headers.get("Access-Control-Max-Age");
        result.setMaxAge(maxAge == null ? 0 : Integer.parseInt(maxAge));
        return result;
    }

    public HeaderResponse setBucketQuota(String bucketName, BucketQuota quota) {
        return putConfig(bucketName, "quota", "<Quota>" + el("StorageQuota", quota.getBucketQuota()) + "</Quota>");
    }

    public BucketQuota getBucketQuota(String bucketName) {
        BucketQuota quota = new BucketQuota();
        quota.setBucketQuota(Long.parseLong(text(getConfig(bucketName, "quota"), "StorageQuota")));
        return quota;
    }

    public HeaderResponse setBucketTagging(String bucketName, BucketTagInfo tagInfo) {
        StringBuilder sb = new StringBuilder("<Tagging><TagSet>");
        for (BucketTagInfo.TagSet.Tag tag : tagInfo.getTagSet().getTags()) {
            sb.append("<Tag>").append(el("Key", tag.getKey())).append(el("Value", tag.getValue())).append("</Tag>");
        }
        return putConfig(bucketName, "tagging", sb.append("</TagSet></Tagging>").toString());
    }

    public BucketTagInfo getBucketTagging(String bucketName) {
        BucketTagInfo info = new BucketTagInfo();
        info.setTagSet(new BucketTagInfo.TagSet());
        for (Element t : kids(getConfig(bucketName, "tagging", info), "TagSet", "Tag")) {
            info.getTagSet().addTag(text(t, "Key"), text(t, "Value"));
        }
        return info;
    }

    public HeaderResponse deleteBucketTagging(String bucketName) {
        return deleteConfig(bucketName, "tagging");
    }

    public HeaderResponse setBucketStoragePolicy(String bucketName, BucketStoragePolicyConfiguration policy) {
        return putConfig(bucketName, "storagePolicy",
                "<StoragePolicy>" + el("DefaultStorageClass", policy.getStorageClass()) + "</StoragePolicy>");
    }

    public BucketStoragePolicyConfiguration getBucketStoragePolicy(String bucketName) {
        BucketStoragePolicyConfiguration policy = new BucketStoragePolicyConfiguration();
        policy.setStorageClass(text(getConfig(bucketName, "storagePolicy"), "DefaultStorageClass"));
        return policy;
    }

    public HeaderResponse setBucketReplicationConfiguration(String bucketName, ReplicationConfiguration config) {
        StringBuilder sb = new StringBuilder("<ReplicationConfiguration>").append(el("Agency", config.getAgency()));
        for (ReplicationConfiguration.Rule rule : config.getRules()) {
            sb.append("<Rule>").append(el("ID", rule.getId())).append(el("Prefix", rule.getPrefix()))
                    .append(el("Status", rule.getStatus())).append("<Destination>")
                    .append(el("Bucket", rule.getDestination().getBucket()))
                    .append(el("StorageClass", rule.getDestination().getObjectStorageClass()))
                    .append("</Destination></Rule>");
        }
        return putConfig(bucketName, "replication", sb.append("</ReplicationConfiguration>").toString());
    }

    public ReplicationConfiguration getBucketReplicationConfiguration(String bucketName) {
        ReplicationConfiguration config = new ReplicationConfiguration();
        Element e = getConfig(bucketName, "replication", config);
        config.setAgency(text(e, "Agency"));
        for (Element r : kids(e, "Rule")) {
            ReplicationConfiguration.Rule rule = new ReplicationConfiguration.Rule();
            rule.setId(text(r, "ID"));
            rule.setPrefix(text(r, "Prefix"));
            rule.setStatus(RuleStatusEnum.valueOf(text(r, "Status").toUpperCase(Locale.ROOT)));
            ReplicationConfiguration.Destination destination = new ReplicationConfiguration.Destination();
            destination.setBucket(text(kid(r, "Destination"), "Bucket"));
            destination.setObjectStorageClass(StorageClassEnum.valueOf(text(kid(r, "Destination"), "StorageClass")));
            rule.setDestination(destination);
            config.getRules().add(rule);
        }
        return config;
    }

    public HeaderResponse deleteBucketReplicationConfiguration(String bucketName) {
        return deleteConfig(bucketName, "replication");
    }

    private HeaderResponse putConfig(String bucketName, String sub, String body) {
        return fill(new HeaderResponse(), send("PUT", bucketName, null, query(sub), null, bytes(body)));
    }

    private Element getConfig(String bucketName, String sub) {
        return getConfig(bucketName, sub, new HeaderResponse());
    }

    private Element getConfig(String bucketName, String sub, HeaderResponse result) {
        Response r = send("GET", bucketName, null, query(sub), null, null);
        fill(result, r);
        return r.xml();
    }

    private HeaderResponse deleteConfig(String bucketName, String sub) {
        return fill(new HeaderResponse(), send("DELETE", bucketName, null, query(sub), null, null));
    }

    // ------------------------------------------------------------------ objects

    public PutObjectResult putObject(String bucketName, String objectKey, File file) {
        return putObject(bucketName, objectKey, file, null);
    }

    public PutObjectResult putObject(String bucketName, String objectKey, File file, ObjectMetadata metadata) {
        PutObjectRequest request = new PutObjectRequest();
        request.setBucketName(bucketName);
        request.setObjectKey(objectKey);
        request.setMetadata(metadata);
        return putObject(request, read(file, null));
    }

    public PutObjectResult putObject(PutObjectRequest request) {
        try {
            // The whole input stream is read into memory before the request is built, and its
            // length is whatever that read returns; the SDK streams the input to the connection
            // instead.
            return putObject(request, request.getInput() == null ? new byte[0] : request.getInput().readAllBytes());
        } catch (IOException e) {
            throw new ObsException("Read input fail, " + e.getMessage());
        }
    }

    private PutObjectResult putObject(PutObjectRequest request, byte[] body) {
        Map<String, String> headers = new HashMap<>();
        ObjectMetadata metadata = request.getMetadata();
        if (metadata != null && metadata.getContentType() != null) {
            headers.put("Content-Type", metadata.getContentType());
        }
        if (metadata != null && metadata.getMetadata() != null) {
            metadata.getMetadata().forEach((k, v) -> headers.put(k.startsWith("x-") ? k : "x-amz-meta-" + k,
                    String.valueOf(v)));
        }
        sse(headers, request.getSseKmsHeader());
        Response r = send("PUT", request.getBucketName(), request.getObjectKey(), null, headers, body);
        PutObjectResult result = fill(new PutObjectResult(), r);
        result.setBucketName(request.getBucketName());
        result.setObjectKey(request.getObjectKey());
        result.setEtag(unquote(r.headers.get("ETag")));
        result.setVersionId(r.headers.get("x-amz-version-id"));
        return result;
    }

    public S3Object getObject(String bucketName, String objectKey, String versionId) {
        GetObjectRequest request = new GetObjectRequest(bucketName, objectKey);
        request.setVersionId(versionId);
        return getObject(request);
    }

    public S3Object getObject(GetObjectRequest request) {
        Map<String, String> q = new LinkedHashMap<>();
        if (request.getRequestParameters() != null) {
            q.putAll(request.getRequestParameters());
        }
        if (request.getVersionId() != null) {
            q.put("versionId", request.getVersionId());
        }
        Map<String, String> headers = new HashMap<>();
        if (request.getRangeStart() != null || request.getRangeEnd() != null) {
            headers.put("Range", "bytes=" + (request.getRangeStart() == null ? "" : request.getRangeStart()) + "-"
                    + (request.getRangeEnd() == null ? "" : request.getRangeEnd()));
        }
        Response r = send("GET", request.getBucketName(), request.getObjectKey(), q, headers, null);
        S3Object object = new S3Object();
        object.setBucketName(request.getBucketName());
        object.setObjectKey(request.getObjectKey());
        object.setMetadata(metadata(r));
        // The content is the fully buffered response body, so closing this stream releases
        // nothing; in the SDK the object content reads from the live connection and must be closed
        // by the caller.
        object.setObjectContent(new ByteArrayInputStream(r.body));
        return object;
    }

    public ObjectMetadata getObjectMetadata(String bucketName, String objectKey, String versionId) {
        return metadata(send("HEAD", bucketName, objectKey, versionQuery(versionId), null, null));
    }

    public CopyObjectResult copyObject(String sourceBucketName, String sourceObjectKey, String destBucketName,
            String destObjectKey) {
        return copyObject(new CopyObjectRequest(sourceBucketName, sourceObjectKey, destBucketName, destObjectKey));
    }

    public CopyObjectResult copyObject(CopyObjectRequest request) {
        Map<String, String> headers = new HashMap<>();
        // Only the copy source and the encryption header go out; the request's source version id
        // and its metadata-replacement settings are not sent, unlike the SDK, so this copy always
        // takes the latest source version and keeps its metadata.
        headers.put("x-amz-copy-source", "/" + request.getSourceBucketName() + "/" + encodePath(request.getSourceObjectKey()));
        sse(headers, request.getSseKmsHeader());
        Response r = send("PUT", request.getDestinationBucketName(), request.getDestinationObjectKey(), null, headers,
                null);
        CopyObjectResult result = fill(new CopyObjectResult(), r);
        result.setEtag(unquote(text(r.xml(), "ETag")));
        result.setLastModified(text(r.xml(), "LastModified"));
        result.setVersionId(r.headers.get("x-amz-version-id"));
        return result;
    }

    public ObjectListing listObjects(String bucketName) {
        Response r = send("GET", bucketName, null, null, null, null);
        Element e = r.xml();
        ObjectListing listing = fill(new ObjectListing(), r);
        listing.setBucketName(text(e, "Name"));
        listing.setPrefix(text(e, "Prefix"));
        listing.setMarker(text(e, "Marker"));
        listing.setNextMarker(text(e, "NextMarker"));
        listing.setMaxKeys(text(e, "MaxKeys"));
        listing.setTruncated(Boolean.parseBoolean(text(e, "IsTruncated")));
        List<S3Object> objects = new ArrayList<>();
        for (Element c : kids(e, "Contents")) {
            S3Object object = new S3Object();
            object.setBucketName(bucketName);
            object.setObjectKey(text(c, "Key"));
            ObjectMetadata metadata = new ObjectMetadata();
            metadata.setContentLength(Long.valueOf(text(c, "Size")));
            metadata.setEtag(unquote(text(c, "ETag")));
            metadata.setLastModified(text(c, "LastModified"));
            metadata.setMetadata(new HashMap<>(Map.of("storage-class", text(c, "StorageClass"))));
            object.setMetadata(metadata);
            objects.add(object);
        }
        listing.setObjectSummaries(objects);
        listing.setCommonPrefixes(texts(e, "CommonPrefixes", "Prefix"));
        return listing;
    }

    public HeaderResponse deleteObject(String bucketName, String objectKey, String versionId) {
        return fill(new HeaderResponse(), send("DELETE", bucketName, objectKey, versionQuery(versionId), null, null));
    }

    public DeleteObjectsResult deleteObjects(DeleteObjectsRequest request) {
        StringBuilder sb = new StringBuilder("<Delete>").append(el("Quiet", request.isQuiet()));
        if (request.getKeyAndVersions() != null) {
            for (KeyAndVersion kv : request.getKeyAndVersions()) {
                sb.append("<Object>").append(el("Key", kv.getKey())).append(el("VersionId", kv.getVersion()))
                        .append("</Object>");
            }
        }
        sb.append("</Delete>");
        Response r = send("POST", request.getBucketName(), null, query("delete"), null, bytes(sb.toString()));
        DeleteObjectsResult result = fill(new DeleteObjectsResult(), r);
        List<KeyAndVersion> deleted = new ArrayList<>();
        for (Element d : kids(r.xml(), "Deleted")) {
            KeyAndVersion kv = new KeyAndVersion(text(d, "Key"));
            kv.setVersion(text(d, "VersionId"));
            deleted.add(kv);
        }
        List<Map<String, String>> errors = new ArrayList<>();
        for (Element d : kids(r.xml(), "Error")) {
            errors.add(Map.of("key", text(d, "Key"), "code", text(d, "Code"), "message", text(d, "Message")));
        }
        result.setDeletedObjects(deleted);
        result.setErrorResults(errors);
        return result;
    }

    /** The server answers 202 while it restores the object and 200 once it is restored. */
    public RestoreObjectRequest.RestoreObjectStatus restoreObject(RestoreObjectRequest request) {
        String body = "<RestoreRequest>" + el("Days", request.getDays()) + (request.getTier() == null ? ""
                : "<GlacierJobParameters>" + el("Tier", request.getTier()) + "</GlacierJobParameters>")
                + "</RestoreRequest>";
        Map<String, String> q = versionQuery(request.getVersionId());
        q.put("restore", null);
        Response r = send("POST", request.getBucketName(), request.getObjectKey(), q, null, bytes(body));
        return r.status == 202 ? RestoreObjectRequest.RestoreObjectStatus.INPROGRESS
                : RestoreObjectRequest.RestoreObjectStatus.AVAILABLE;
    }

    // ------------------------------------------------------------------ multipart

    public InitiateMultipartUploadResult initiateMultipartUpload(InitiateMultipartUploadRequest request) {
        Map<String, String> headers = new HashMap<>();
        sse(headers, request.getSseKmsHeader());
        Response r = send("POST", request.getBucketName(), request.getObjectKey(), query("uploads"), headers, null);
        InitiateMultipartUploadResult result = fill(new InitiateMultipartUploadResult(), r);
        result.setBucketName(text(r.xml(), "Bucket"));
        result.setObjectKey(text(r.xml(), "Key"));
        result.setUploadId(text(r.xml(), "UploadId"));
        return result;
    }

    public UploadPartResult uploadPart(UploadPartRequest request) {
        // The part is read from the start of the file and cut to partSize; the request's offset
        // and any input stream are ignored, unlike the SDK, which sends partSize bytes starting at
        // the offset. For example, a file of 10 MB with offset 5 MB and part size 5 MB sends bytes
        // 0 to 5 MB here, not 5 to 10 MB.
        byte[] body = read(request.getFile(), request.getPartSize());
        Response r = send("PUT", request.getBucketName(), request.getObjectKey(),
                partQuery(request.getPartNumber(), request.getUploadId()), null, body);
        UploadPartResult result = fill(new UploadPartResult(), r);
        result.setPartNumber(request.getPartNumber());
        result.setEtag(unquote(r.headers.get("ETag")));
        return result;
    }

    public CopyPartResult copyPart(CopyPartRequest request) {
        Map<String, String> headers = new HashMap<>();
        headers.put("x-amz-copy-source", "/" + request.getSourceBucketName() + "/" + encodePath(request.getSourceObjectKey()));
        Response r = send("PUT", request.getDestinationBucketName(), request.getDestinationObjectKey(),
                partQuery(request.getPartNumber(), request.getUploadId()), headers, null);
        CopyPartResult result = fill(new CopyPartResult(), r);
        result.setPartNumber(request.getPartNumber());
        result.setEtag(unquote(text(r.xml(), "ETag")));
        return result;
    }

    public ListPartsResult listParts(ListPartsRequest request) {
        Map<String, String> q = new LinkedHashMap<>();
        // Only uploadId is sent; a maximum part count or part-number marker on the request is not
        // passed on as it is by the SDK, so the server's default page of parts is all that comes
        // back.
        q.put("uploadId", request.getUploadId());
        Response r = send("GET", request.getBucketName(), request.getKey(), q, null, null);
        Element e = r.xml();
        ListPartsResult result = fill(new ListPartsResult(), r);
        result.setBucket(text(e, "Bucket"));
        result.setKey(text(e, "Key"));
        result.setUploadId(text(e, "UploadId"));
        List<Map<String, Object>> parts = new ArrayList<>();
        for (Element p : kids(e, "Part")) {
            Map<String, Object> part = new LinkedHashMap<>();
            part.put("partNumber", Integer.valueOf(text(p, "PartNumber")));
            part.put("etag", unquote(text(p, "ETag")));
            part.put("size", Long.valueOf(text(p, "Size")));
            part.put("lastModified", text(p, "LastModified"));
            parts.add(part);
        }
        result.setMultipartList(parts);
        return result;
    }

    public HeaderResponse completeMultipartUpload(CompleteMultipartUploadRequest request) {
        StringBuilder sb = new StringBuilder("<CompleteMultipartUpload>");
        for (PartEtag p : request.getPartEtag()) {
            sb.append("<Part>").append(el("PartNumber", p.getPartNumber())).append(el("ETag", p.geteTag()))
                    .append("</Part>");
        }
        sb.append("</CompleteMultipartUpload>");
        Map<String, String> q = new LinkedHashMap<>();
        q.put("uploadId", request.getUploadId());
        return fill(new HeaderResponse(),
                send("POST", request.getBucketName(), request.getObjectKey(), q, null, bytes(sb.toString())));
    }

    public HeaderResponse abortMultipartUpload(AbortMultipartUploadRequest request) {
        Map<String, String> q = new LinkedHashMap<>();
        q.put("uploadId", request.getUploadId());
        return fill(new HeaderResponse(), send("DELETE", request.getBucketName(), request.getObjectKey(), q, null, null));
    }

    // ------------------------------------------------------------------ presigned URLs

    /** A V2 query-signed URL (AWSAccessKeyId, Expires, Signature), path-style. */
    public TemporarySignatureResponse createTemporarySignature(TemporarySignatureRequest request) {
        Date date = request.getRequestDate() == null ? new Date() : request.getRequestDate();
        String expires = String.valueOf(date.getTime() / 1000 + request.getExpires());
        Map<String, String> q = params(request.getQueryParams());
        String path = path(request.getBucketName(), request.getObjectKey(), true);
        Map<String, String> headers = request.getHeaders() == null ? new HashMap<>() : request.getHeaders();
        String signature = signV2(request.getMethod().name(), headers, expires, path, q);
        q.put("AWSAccessKeyId", ak);
        q.put("Expires", expires);
        q.put("Signature", signature);
        return new TemporarySignatureResponse(baseUrl() + path + "?" + queryString(q, false));
    }

    /** A V4 query-signed URL (X-Amz-*), path-style, with an unsigned payload. */
    public V4TemporarySignatureResponse createV4TemporarySignature(V4TemporarySignatureRequest request) {
        Date date = request.getRequestDate() == null ? new Date() : request.getRequestDate();
        String amzDate = format("yyyyMMdd'T'HHmmss'Z'", date);
        String scope = amzDate.substring(0, 8) + "/" + REGION + "/s3/aws4_request";
        Map<String, String> headers = new TreeMap<>();
        if (request.getHeaders() != null) {
            request.getHeaders().forEach((k, v) -> headers.put(k.toLowerCase(Locale.ROOT), String.valueOf(v)));
        }
        headers.put("host", hostHeader(null));
        Map<String, String> q = params(request.getQueryParams());
        q.put("X-Amz-Algorithm", "AWS4-HMAC-SHA256");
        q.put("X-Amz-Credential", ak + "/" + scope);
        q.put("X-Amz-Date", amzDate);
        q.put("X-Amz-Expires", String.valueOf(request.getExpires()));
        q.put("X-Amz-SignedHeaders", String.join(";", headers.keySet()));
        String path = path(request.getBucketName(), request.getObjectKey(), true);
        q.put("X-Amz-Signature", signV4(request.getMethod().name(), path, q, headers, "UNSIGNED-PAYLOAD", amzDate, scope));
        return new V4TemporarySignatureResponse(baseUrl() + path + "?" + queryString(q, false));
    }

    // ------------------------------------------------------------------ HTTP and signing

    private static final class Response {
        private int status;
        private final Map<String, String> headers = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
        private byte[] body = new byte[0];

        private Element xml() {
            try {
                return DocumentBuilderFactory.newInstance().newDocumentBuilder()
                        .parse(new ByteArrayInputStream(body)).getDocumentElement();
            } catch (Exception e) {
                throw new ObsException("Bad XML answer: " + e.getMessage());
            }
        }
    }

    private Response send(String method, String bucket, String key, Map<String, String> query,
            Map<String, String> extraHeaders, byte[] body) {
        boolean pathStyle = config.isDisableDnsBucket();
        String path = path(bucket, key, pathStyle);
        Map<String, String> q = query == null ? new LinkedHashMap<>() : query;
        Map<String, String> headers = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
        if (extraHeaders != null) {
            headers.putAll(extraHeaders);
        }
        headers.put("Host", hostHeader(pathStyle ? null : bucket));
        Date now = new Date();
        headers.put("Date", format("EEE, dd MMM yyyy HH:mm:ss 'GMT'", now));
        if ("s3".equalsIgnoreCase(config.getSignatString())) {
            String resource = pathStyle || bucket == null ? path : "/" + bucket + path;
            headers.put("Authorization", "AWS " + ak + ":" + signV2(method, headers, headers.get("Date"), resource, q));
        } else {
            String amzDate = format("yyyyMMdd'T'HHmmss'Z'", now);
            String scope = amzDate.substring(0, 8) + "/" + REGION + "/s3/aws4_request";
            headers.put("x-amz-date", amzDate);
            headers.put("x-amz-content-sha256", hex(sha256(body == null ? new byte[0] : body)));
            Map<String, String> signed = new TreeMap<>();
            headers.forEach((k, v) -> signed.put(k.toLowerCase(Locale.ROOT), v));
            signed.remove("date");
            headers.put("Authorization", "AWS4-HMAC-SHA256 Credential=" + ak + "/" + scope + ", SignedHeaders="
                    + String.join(";", signed.keySet()) + ", Signature="
                    + signV4(method, path, q, signed, headers.get("x-amz-content-sha256"), amzDate, scope));
        }
        String qs = queryString(q, false);
        RequestBuilder rb = RequestBuilder.create(method).setUri(baseUrl() + path + (qs.isEmpty() ? "" : "?" + qs));
        headers.forEach(rb::setHeader);
        if (body != null) {
            rb.setEntity(new ByteArrayEntity(body));
        }
        rb.setConfig(RequestConfig.custom().setConnectTimeout(config.getConnectionTimeout())
                .setSocketTimeout(config.getSocketTimeout()).build());
        try (CloseableHttpClient client = httpClient()) {
            HttpResponse hr = client.execute(rb.build());
            Response r = new Response();
            r.status = hr.getStatusLine().getStatusCode();
            for (Header h : hr.getAllHeaders()) {
                r.headers.put(h.getName(), h.getValue());
            }
            if (hr.getEntity() != null) {
                r.body = EntityUtils.toByteArray(hr.getEntity());
            }
            if (r.status >= 300) {
                String code = null;
                String message = null;
                if (r.body.length > 0) {
                    Element e = r.xml();
                    code = text(e, "Code");
                    message = text(e, "Message");
                }
                throw new ObsException("Error answer: " + r.status + " " + code + ": " + message, r.status, code,
                        message);
            }
            return r;
        } catch (IOException e) {
            throw new ObsException("Request fail, " + e);
        }
    }

    private static CloseableHttpClient httpClient() throws IOException {
        try {
            // The stand-in server's certificate is self-signed.
            SSLContext ssl = SSLContexts.custom().loadTrustMaterial(null, (chain, type) -> true).build();
            // A new client is built for each request and automatic retries are turned off, so any
            // failed call surfaces at once as an ObsException; the SDK keeps pooled connections
            // and retries failed requests up to its configured maximum error retry count.
            return HttpClients.custom().setSSLContext(ssl).setSSLHostnameVerifier(NoopHostnameVerifier.INSTANCE)
                    .disableContentCompression().disableAutomaticRetries().build();
        } catch (Exception e) {
            throw new IOException(e);
        }
    }

    private String signV2(String method, Map<String, String> headers, String date, String resource,
            Map<String, String> query) {
        Map<String, String> lower = new TreeMap<>();
        headers.forEach((k, v) -> lower.put(k.toLowerCase(Locale.ROOT), v));
        StringBuilder sb = new StringBuilder(method).append('\n')
                .append(lower.getOrDefault("content-md5", "")).append('\n')
                .append(lower.getOrDefault("content-type", "")).append('\n').append(date).append('\n');
        lower.forEach((k, v) -> {
            if (k.startsWith("x-amz-")) {
                sb.append(k).append(':').append(v).append('\n');
            }
        });
        sb.append(resource);
        char sep = '?';
        for (Map.Entry<String, String> e : new TreeMap<>(query).entrySet()) {
            String k = e.getKey().toLowerCase(Locale.ROOT);
            if (SUB_RESOURCES.contains(k) || k.startsWith("response-")) {
                sb.append(sep).append(e.getKey()).append(e.getValue() == null ? "" : "=" + e.getValue());
                sep = '&';
            }
        }
        return Base64.getEncoder().encodeToString(hmac("HmacSHA1", sk.getBytes(StandardCharsets.UTF_8), sb.toString()));
    }

    private String signV4(String method, String path, Map<String, String> query, Map<String, String> signedHeaders,
            String payloadHash, String amzDate, String scope) {
        StringBuilder canonical = new StringBuilder(method).append('\n').append(path).append('\n')
                .append(queryString(query, true)).append('\n');
        signedHeaders.forEach((k, v) -> canonical.append(k).append(':').append(v.trim()).append('\n'));
        canonical.append('\n').append(String.join(";", signedHeaders.keySet())).append('\n').append(payloadHash);
        String toSign = "AWS4-HMAC-SHA256\n" + amzDate + "\n" + scope + "\n"
                + hex(sha256(canonical.toString().getBytes(StandardCharsets.UTF_8)));
        byte[] key = ("AWS4" + sk).getBytes(StandardCharsets.UTF_8);
        for (String part : scope.split("/")) {
            key = hmac("HmacSHA256", key, part);
        }
        return hex(hmac("HmacSHA256", key, toSign));
    }

    /** Sorted, AWS-encoded; canonical form writes "k=" for a bare key. */
    private static String queryString(Map<String, String> query, boolean canonical) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : new TreeMap<>(query).entrySet()) {
            if (canonical && e.getKey().equals("X-Amz-Signature")) {
                continue;
            }
            sb.append(sb.length() == 0 ? "" : "&").append(encode(e.getKey()));
            if (e.getValue() != null || canonical) {
                sb.append('=').append(e.getValue() == null ? "" : encode(e.getValue()));
            }
        }
        return sb.toString();
    }

    private String path(String bucket, String key, boolean pathStyle) {
        String objectPath = key == null ? "" : encodePath(key);
        if (bucket == null || !pathStyle) {
            return "/" + objectPath;
        }
        return "/" + bucket + (key == null ? "" : "/" + objectPath);
    }

    private String baseUrl() {
        return (config.isHttpsOnly() ? "https://" : "http://") + config.getEndPoint() + ":"
                + (config.isHttpsOnly() ? config.getEndpointHttpsPort() : config.getEndpointHttpPort());
    }

    private String hostHeader(String bucket) {
        int port = config.isHttpsOnly() ? config.getEndpointHttpsPort() : config.getEndpointHttpPort();
        boolean defaultPort = port == (config.isHttpsOnly() ? 443 : 80);
        return (bucket == null ? "" : bucket + ".") + config.getEndPoint() + (defaultPort ? "" : ":" + port);
    }

    private static String encode(String s) {
        try {
            return URLEncoder.encode(s, "UTF-8").replace("+", "%20").replace("*", "%2A").replace("%7E", "~");
        } catch (IOException e) {
            throw new ObsException(e.getMessage());
        }
    }

    private static String encodePath(String key) {
        return encode(key).replace("%2F", "/");
    }

    private static byte[] hmac(String algorithm, byte[] key, String data) {
        try {
            Mac mac = Mac.getInstance(algorithm);
            mac.init(new SecretKeySpec(key, algorithm));
            return mac.doFinal(data.getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            throw new ObsException("Sign fail, " + e.getMessage());
        }
    }

    private static byte[] sha256(byte[] data) {
        try {
            return MessageDigest.getInstance("SHA-256").digest(data);
        } catch (Exception e) {
            throw new ObsException("Hash fail, " + e.getMessage());
        }
    }

    private static String hex(byte[] data) {
        StringBuilder sb = new StringBuilder();
        for (byte b : data) {
            sb.append(String.format("%02x", b));
        }
        return sb.toString();
    }

    private static String format(String pattern, Date date) {
        SimpleDateFormat f = new SimpleDateFormat(pattern, Locale.ENGLISH);
        f.setTimeZone(TimeZone.getTimeZone("GMT"));
        return f.format(date);
    }

    // ------------------------------------------------------------------ small helpers

    private static Map<String, String> query(String sub) {
        Map<String, String> q = new LinkedHashMap<>();
        q.put(sub, null);
        return q;
    }

    private static Map<String, String> versionQuery(String versionId) {
        Map<String, String> q = new LinkedHashMap<>();
        if (versionId != null) {
            q.put("versionId", versionId);
        }
        return q;
    }

    private static Map<String, String> partQuery(Integer partNumber, String uploadId) {
        Map<String, String> q = new LinkedHashMap<>();
        q.put("partNumber", String.valueOf(partNumber));
        q.put("uploadId", uploadId);
        return q;
    }

    /** Presign query parameters; an empty value is a bare key, an empty key is left out. */
    private static Map<String, String> params(Map<String, Object> queryParams) {
        Map<String, String> q = new LinkedHashMap<>();
        if (queryParams != null) {
            queryParams.forEach((k, v) -> q.put(k, v == null || "".equals(v) ? null : String.valueOf(v)));
        }
        q.remove("");
        return q;
    }

    private static void sse(Map<String, String> headers, SseKmsHeader sse) {
        if (sse != null && sse.getEncryption() != null) {
            headers.put("x-amz-server-side-encryption", sse.getEncryption().getCode());
        }
    }

    private static byte[] read(File file, Long size) {
        try {
            byte[] data = Files.readAllBytes(file.toPath());
            return size == null || size >= data.length ? data : Arrays.copyOf(data, size.intValue());
        } catch (IOException e) {
            throw new ObsException("File not found, " + e.getMessage());
        }
    }

    private static byte[] bytes(String s) {
        return s == null ? null : s.getBytes(StandardCharsets.UTF_8);
    }

    private static <T extends HeaderResponse> T fill(T result, Response r) {
        result.setStatusCode(r.status);
        result.setResponseHeaders(new HashMap<>(r.headers));
        return result;
    }

    private static ObjectMetadata metadata(Response r) {
        ObjectMetadata m = fill(new ObjectMetadata(), r);
        String length = r.headers.get("Content-Length");
        m.setContentLength(length == null ? null : Long.valueOf(length));
        m.setContentType(r.headers.get("Content-Type"));
        m.setEtag(unquote(r.headers.get("ETag")));
        m.setLastModified(r.headers.get("Last-Modified"));
        Map<String, Object> meta = new HashMap<>();
        r.headers.forEach((k, v) -> {
            if (k.toLowerCase(Locale.ROOT).startsWith("x-amz-")) {
                meta.put(k.toLowerCase(Locale.ROOT).substring("x-amz-".length()), v);
            }
        });
        m.setMetadata(meta);
        return m;
    }

    private static String unquote(String etag) {
        return etag == null ? null : etag.replace("\"", "");
    }

    private static List<String> split(String value) {
        return value == null ? null : Arrays.asList(value.split("\\s*,\\s*"));
    }

    private static String el(String tag, Object value) {
        if (value == null) {
            return "";
        }
        String s = String.valueOf(value);
        if (value instanceof Enum) {
            s = ((Enum<?>) value).name();
            s = value instanceof RuleStatusEnum ? s.charAt(0) + s.substring(1).toLowerCase(Locale.ROOT) : s;
        }
        return "<" + tag + ">" + s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;") + "</" + tag + ">";
    }

    private static String els(String tag, List<String> values) {
        StringBuilder sb = new StringBuilder();
        if (values != null) {
            values.forEach(v -> sb.append(el(tag, v)));
        }
        return sb.toString();
    }

    /** The child elements of e named tag (all of them for null), or of the path's last step. */
    private static List<Element> kids(Element e, String... path) {
        List<Element> list = new ArrayList<>();
        if (e == null) {
            return list;
        }
        for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element && (path[0] == null || ((Element) n).getTagName().equals(path[0]))) {
                if (path.length == 1) {
                    list.add((Element) n);
                } else {
                    list.addAll(kids((Element) n, Arrays.copyOfRange(path, 1, path.length)));
                }
            }
        }
        return list;
    }

    private static Element kid(Element e, String tag) {
        List<Element> list = kids(e, tag);
        return list.isEmpty() ? null : list.get(0);
    }

    private static String text(Element e, String tag) {
        Element k = kid(e, tag);
        return k == null ? null : k.getTextContent();
    }

    private static List<String> texts(Element e, String... path) {
        List<String> list = new ArrayList<>();
        kids(e, path).forEach(k -> list.add(k.getTextContent()));
        return list;
    }
}
