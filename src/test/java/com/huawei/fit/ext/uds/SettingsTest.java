/*
 * Sets, reads and deletes bucket settings through the keywords: ACLs, logging, policy, lifecycle,
 * website, CORS, tags, storage classes and replication. @BeforeAll creates four buckets and puts
 * o1 into bs-main. The tests then share that state, so a setting one test leaves on bs-main, such
 * as versioning, stays in place for the others. Most checks read a setting back and match the text
 * of the response map as Map.toString renders it. Each delete is checked by a following get that
 * answers 404.
 */
package com.huawei.fit.ext.uds;

import static com.huawei.fit.ext.uds.Keywords.response;
import static com.huawei.fit.ext.uds.Keywords.s3;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class SettingsTest {
    /**
     * Grantee URI for all users, as the server reports it in ACLs.
     */
    private static final String ALL_USERS = "http://acs.amazonaws.com/groups/global/AllUsers";

    /**
     * Grantee URI of the log delivery group, which bucket logging may add to a target bucket's
     * ACL.
     */
    private static final String LOG_DELIVERY = "http://acs.amazonaws.com/groups/s3/LogDelivery";

    @TempDir
    static Path dir;

    static Path file;

    @BeforeAll
    static void buckets() throws Exception {
        file = Keywords.file(dir, "f.txt", "settings".getBytes(StandardCharsets.UTF_8));
        // bs-log1 and bs-log2 serve as logging and replication targets, and bs-web serves as a
        // website bucket.
        for (String b : new String[] {"bs-main", "bs-log1", "bs-log2", "bs-web"}) {
            s3("uds_createBucket", b + ", None");
        }
        s3("uds_putObject", "bs-main, o1, " + file);
    }

    /**
     * Renders the response as text, so that nested lists of maps can be checked by substring.
     */
    private static String text(Map<String, Object> result) {
        return String.valueOf(result.get("response"));
    }

    @Test
    void bucketAndObjectAcl() throws Exception {
        // The arguments are owner id, owner name, a user grantee and its permission, then a group
        // grantee and its permission. The unknown permission bogus still yields a READ grant for
        // the group, as checked below.
        s3("uds_setBucketAcl", "bs-main, id1, owner1, user2, WRITE, " + ALL_USERS + ", bogus");
        String acl = text(s3("uds_getBucketAcl", "bs-main"));
        assertTrue(acl.contains("{id=id1, displayName=owner1}"), acl);
        assertTrue(acl.contains("{grantee={identifier=user2}, permission=PERMISSION_WRITE}"), acl);
        assertTrue(acl.contains("{grantee={identifier=" + ALL_USERS + "}, permission=PERMISSION_READ}"), acl);
        s3("uds_setBucketVersioning", "bs-main, Enabled");
        // The object ACL is set on a specific version, so versioning is enabled first to obtain a
        // version id.
        String v = (String) response(s3("uds_putObject", "bs-main, o2, " + file)).get("versionId");
        assertEquals(200, s3("uds_setObjectAcl", "bs-main, o2, id1, owner1, user3, READ_ACP, " + ALL_USERS
                + ", FULL_CONTROL, " + v).get("httpcode"));
        String objectAcl = text(s3("uds_getObjectAcl", "bs-main, o2, " + v));
        assertTrue(objectAcl.contains("{grantee={identifier=user3}, permission=PERMISSION_READ_ACP}"), objectAcl);
        assertTrue(objectAcl.contains("permission=PERMISSION_FULL_CONTROL"), objectAcl);
    }

    @Test
    void loggingGrantsTheTargetOnlyWhenAsked() throws Exception {
        // With the flag true, the keyword also grants the log delivery group WRITE and READ_ACP on
        // the target bucket.
        assertEquals(200, s3("uds_setBucketLogging", "bs-main, bs-log1, true").get("httpcode"));
        assertEquals("bs-log1", response(s3("uds_getBucketLogging", "bs-main")).get("targetBucketName"));
        String granted = text(s3("uds_getBucketAcl", "bs-log1"));
        assertTrue(granted.contains("{identifier=" + LOG_DELIVERY + "}, permission=PERMISSION_WRITE"), granted);
        assertTrue(granted.contains("{identifier=" + LOG_DELIVERY + "}, permission=PERMISSION_READ_ACP"), granted);
        // With the flag false, the target changes to bs-log2, but its ACL gets no log delivery
        // grant.
        s3("uds_setBucketLogging", "bs-main, bs-log2, false");
        assertEquals("bs-log2", response(s3("uds_getBucketLogging", "bs-main")).get("targetBucketName"));
        assertTrue(!text(s3("uds_getBucketAcl", "bs-log2")).contains(LOG_DELIVERY));
    }

    @Test
    void policy() throws Exception {
        String policy = "{\"Statement\":[{\"Effect\":\"Allow\",\"Action\":\"s3:GetObject\"}]}";
        // The policy JSON goes in as one argument; the server answers 204 and later returns the
        // text unchanged.
        assertEquals(204, s3("uds_setBucketPolicy", "bs-main, " + policy).get("httpcode"));
        assertEquals(policy, s3("uds_getBucketPolicy", "bs-main").get("response"));
        assertEquals(204, s3("uds_deleteBucketPolicy", "bs-main").get("httpcode"));
        assertEquals(404, s3("uds_getBucketPolicy", "bs-main").get("httpcode"));
    }

    @Test
    void lifecycle() throws Exception {
        // The arguments are rule id, prefix, enabled flag and expiration days.
        assertEquals(200, s3("uds_setBucketLifecycle", "bs-main, rule1, logs/, true, 30").get("httpcode"));
        String rules = text(s3("uds_getBucketLifecycle", "bs-main"));
        assertTrue(rules.contains("id=rule1, prefix=logs/, enabled=true, expiration={days=30}"), rules);
        // The four numbers are days: 30 and 60 move current versions to STANDARD_IA and GLACIER,
        // and 10 and 20 move noncurrent versions the same way.
        s3("uds_setBucketTransLifecycle", "bs-main, rule2, tmp/, false, 30, 60, 10, 20");
        rules = text(s3("uds_getBucketLifecycle", "bs-main"));
        assertTrue(rules.contains("transitions=[{days=30, storageClass=STANDARD_IA}, {days=60, storageClass=GLACIER}]"
                + ", noncurrentVersionTransitions=[{days=10, storageClass=STANDARD_IA}, {days=20, storageClass=GLACIER}]"),
                rules);
        assertEquals(204, s3("uds_deleteBucketLifecycle", "bs-main").get("httpcode"));
        assertEquals(404, s3("uds_getBucketLifecycle", "bs-main").get("httpcode"));
        // A non-numeric day count is caught inside the keyword and reported as httpcode -1 with
        // the exception text, not thrown.
        Map<String, Object> bad = s3("uds_setBucketLifecycle", "bs-main, rule1, logs/, true, thirty");
        assertEquals(-1, bad.get("httpcode"));
        assertTrue(String.valueOf(bad.get("error")).contains("Number format exception"));
    }

    @Test
    void websiteServesPublicObjects() throws Exception {
        // The second argument is the host that all requests are redirected to.
        s3("uds_setBucketWebsite", "bs-main, example.com");
        assertEquals("{hostName=example.com}", String.valueOf(response(s3("uds_getBucketWebsite", "bs-main"))
                .get("redirectAllRequestsTo")));
        assertEquals(204, s3("uds_deleteBucketWebsite", "bs-main").get("httpcode"));
        assertEquals(404, s3("uds_getBucketWebsite", "bs-main").get("httpcode"));
        s3("uds_putObject", "bs-web, index.html, " + file);
        // website.test is the website domain the server was started with in Keywords.server(),
        // here paired with its HTTP port.
        String site = "website.test:" + Keywords.server().httpPort();
        // The arguments are bucket, index page, error page and website host; the answer is the
        // virtual-host URL of the index page.
        Map<String, Object> r = s3("uds_setBucketWebsiteConfig", "bs-web, index.html, index.html, " + site);
        assertEquals(200, r.get("httpcode"));
        assertEquals("http://bs-web." + site + "/index.html", r.get("response"));
    }

    @Test
    void corsAndPreflight() throws Exception {
        // The quoted arguments carry comma lists: allowed headers x-a and x-b*, and methods GET
        // and PUT. These are followed by the origin, the exposed headers and the max age in
        // seconds.
        s3("uds_setBucketCors", "bs-main, \"x-a,x-b*\", \"GET,PUT\", http://*.example.com, \"ETag,x-id\", 100");
        String rules = text(s3("uds_getBucketCors", "bs-main"));
        assertTrue(rules.contains("allowedOrigin=[http://*.example.com], allowedMethod=[GET, PUT], allowedHeader=[x-a, x-b*]"
                + ", exposeHeader=[ETag, x-id], maxAgeSecond=100"), rules);
        Map<String, Object> bucket = response(s3("uds_optionsBucket", "bs-main, \"x-a,x-bc\", GET, http://w.example.com"));
        // The allowed origin echoes the request's origin, not the wildcard pattern.
        assertEquals("http://w.example.com", bucket.get("allowOrigin"));
        assertEquals(List.of("GET", "PUT"), bucket.get("allowMethods"));
        assertEquals(List.of("x-a", "x-bc"), bucket.get("allowHeaders"));
        assertEquals(List.of("ETag", "x-id"), bucket.get("exposeHeaders"));
        assertEquals(100, bucket.get("maxAge"));
        // On an object, header x-b1 with PUT from another subdomain is accepted as well.
        assertEquals(200, s3("uds_optionsObject", "bs-main, o1, x-b1, PUT, http://a.example.com").get("httpcode"));
        assertEquals(204, s3("uds_deleteBucketCors", "bs-main").get("httpcode"));
        assertEquals(404, s3("uds_getBucketCors", "bs-main").get("httpcode"));
    }

    @Test
    void tags() throws Exception {
        // Only the bucket is passed in; the keyword builds the tag set itself.
        assertEquals(200, s3("uds_putBucketTag", "bs-main").get("httpcode"));
        String tags = text(s3("uds_getBucketTag", "bs-main"));
        assertTrue(tags.contains("{key=bucket_name, value=bs-main}, {key=constant, value=bucket_tag_dial_test}"), tags);
        // The creation time tag differs on every run, so only its key is checked.
        assertTrue(tags.contains("key=create_bucket_tag_time"), tags);
        assertEquals(200, s3("uds_deleteBucketTag", "bs-main").get("httpcode"));
        Map<String, Object> none = s3("uds_getBucketTag", "bs-main");
        assertEquals(404, none.get("httpcode"));
        assertTrue(String.valueOf(none.get("error")).contains("NoSuchTagSet"));
    }

    @Test
    void storageClassesAndRestore() throws Exception {
        // The storage policy of bs-log2 is set to WARM and read back as storageClass.
        s3("uds_setBucketStoragePolicyConfiguration", "bs-log2, WARM");
        assertEquals("WARM", response(s3("uds_getBucketStoragePolicyConfiguration", "bs-log2")).get("storageClass"));
        assertEquals(200, s3("uds_createStorageClassBucket", "bs-ia1, None, STANDARD_IA").get("httpcode"));
        assertEquals(200, s3("uds_createStorageClassBucketInSpecifiedCg", "bs-ia2, r1, STANDARD_IA, cg1").get("httpcode"));
        s3("uds_putObject", "bs-ia2, plain, " + file);
        // An object put without a class reports the STANDARD_IA class of its bucket.
        assertEquals("STANDARD_IA", s3("uds_headStorageClassObject", "bs-ia2, plain, None").get("storageClass"));
        s3("uds_putSpecStorageClassObject", "bs-ia1, cold, " + file + ", GLACIER");
        assertEquals("GLACIER", s3("uds_headStorageClassObject", "bs-ia1, cold, None").get("storageClass"));
        // After the key come the version id, the day count and the tier; restoring the GLACIER
        // object is accepted with 202 and reported as in progress.
        Map<String, Object> restore = s3("uds_restoreObject", "bs-ia1, cold, None, 1, Expedited");
        assertEquals(202, restore.get("httpcode"));
        assertEquals("INPROGRESS", restore.get("response"));
        // Restoring the STANDARD_IA object is answered with 403.
        assertEquals(403, s3("uds_restoreObject", "bs-ia2, plain, None, 1, Expedited").get("httpcode"));
        // A day count that is no number is answered as an error map.
        assertEquals(-1, s3("uds_restoreObject", "bs-ia1, cold, None, abc, Expedited").get("httpcode"));
    }

    @Test
    void replication() throws Exception {
        // Rule ids and prefixes are paired by position, r1 with a/ and r2 with b/, and both
        // replicate to bs-log1 through agency1.
        assertEquals(200, s3("uds_setBucketReplication", "bs-main, bs-log1, agency1, \"r1,r2\", \"a/,b/\"").get("httpcode"));
        String rules = text(s3("uds_getBucketReplication", "bs-main"));
        // The destination is written as an ARN; the first rule reports STANDARD as its storage
        // class and the second reports WARM.
        assertTrue(rules.contains("{id=r1, prefix=a/, status=ENABLED, destination={bucket=arn:aws:s3:::bs-log1, objectStorageClass=STANDARD}}"
                + ", {id=r2, prefix=b/, status=ENABLED, destination={bucket=arn:aws:s3:::bs-log1, objectStorageClass=WARM}}"),
                rules);
        assertEquals(204, s3("uds_deleteBucketReplication", "bs-main").get("httpcode"));
        assertEquals(404, s3("uds_getBucketReplication", "bs-main").get("httpcode"));
    }
}
