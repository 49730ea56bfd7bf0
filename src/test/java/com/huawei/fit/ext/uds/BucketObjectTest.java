/*
 * Exercises the bucket and object keywords end to end against the local object store server.
 * Keywords.s3 starts that server once and puts the endpoint, access key and secret key in front of
 * each call. The server and its contents are shared across tests and classes, so each test creates
 * buckets under its own names. Each keyword returns a map: httpcode holds the HTTP status, or -1
 * for a failure handled inside the keyword, response holds the parsed answer and error holds the
 * failure text. The last test skips the keywords and sends requests signed by AWSign straight to
 * the server.
 */
package com.huawei.fit.ext.uds;

import static com.huawei.fit.ext.uds.Keywords.response;
import static com.huawei.fit.ext.uds.Keywords.s3;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.RequestBuilder;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.util.EntityUtils;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class BucketObjectTest {
    @TempDir
    Path dir;

    /**
     * Casts the named field of a keyword's response map, such as objectSummaries or versions, to a
     * list of entry maps; the cast is unchecked because the map holds plain Objects.
     */
    @SuppressWarnings("unchecked")
    private static List<Map<String, Object>> list(Map<String, Object> result, String name) {
        return (List<Map<String, Object>>) response(result).get(name);
    }

    @Test
    void bucketsWithEveryConfigType() throws Exception {
        // None as the second argument creates the bucket with no region; bo-region passes one, and
        // getBucketLocation reads it back.
        assertEquals(200, s3("uds_createBucket", "bo-plain, None").get("httpcode"));
        assertEquals(200, s3("uds_createBucket", "bo-region, cn-north-1").get("httpcode"));
        assertEquals("cn-north-1", s3("uds_getBucketLocation", "bo-region").get("response"));
        assertEquals(200, s3("uds_createBucketInSpecifiedCg", "bo-cg, None, cg1").get("httpcode"));
        // Config types 0 through 5 each create and then delete their own bucket, bo-t0 to bo-t5.
        // Keywords.server() re-applies the server's ports through uds_initConfig before each pass.
        // These keywords take the endpoint and keys explicitly, so they go through call rather
        // than s3.
        for (int type = 0; type <= 5; type++) {
            Keywords.server();
            assertEquals(200, Keywords.call("uds_createBkt", type + ", ${EP}, ${AK}, ${SK}, bo-t" + type + ", r" + type)
                    .get("httpcode"), "config type " + type);
            assertEquals(204, Keywords.call("uds_deleteBkt", type + ", ${EP}, ${AK}, ${SK}, bo-t" + type).get("httpcode"));
        }
        // Config type 5 with region r5, whose location is read back on the next line.
        assertEquals(200, Keywords.call("uds_createBktInSpecifiedCg", "5, ${EP}, ${AK}, ${SK}, bo-cg5, r5, cg5").get("httpcode"));
        assertEquals("r5", s3("uds_getBucketLocation", "bo-cg5").get("response"));
        assertEquals(true, s3("uds_headBucket", "bo-cg").get("response"));
        // bo-t3 was deleted inside the loop, so headBucket answers false instead of an error.
        assertEquals(false, s3("uds_headBucket", "bo-t3").get("response"));
        // The listing is matched through its string form, which shows each bucket entry as
        // bucketName=.
        String names = String.valueOf(Keywords.call("uds_listBuckets", "${EP}, ${AK}, ${SK}").get("response"));
        assertTrue(names.contains("bucketName=bo-plain") && names.contains("bucketName=bo-cg5"), names);
    }

    @Test
    void objectsRoundTrip() throws Exception {
        // Sixteen bytes, the length that the headObject and storage info checks below expect.
        byte[] data = "0123456789abcdef".getBytes(StandardCharsets.UTF_8);
        Path src = Keywords.file(dir, "src.txt", data);
        s3("uds_createBucket", "bo-obj, None");
        s3("uds_createBucket", "bo-obj2, None");
        assertEquals(200, s3("uds_putObject", "bo-obj, a.txt, " + src).get("httpcode"));
        Path dest = dir.resolve("out/a.txt");
        // None as the version id reads the current object; the out/ folder does not exist in the
        // fresh temporary directory before this download.
        assertEquals(200, s3("uds_getObject", "bo-obj, a.txt, None, " + dest).get("httpcode"));
        assertArrayEquals(data, Files.readAllBytes(dest));
        // An empty destination path is answered with httpcode -1 instead of an HTTP status.
        assertEquals(-1, s3("uds_getObject", "bo-obj, a.txt, None, \"\"").get("httpcode"));
        assertEquals(16, response(s3("uds_headObject", "bo-obj, a.txt, None")).get("contentLength"));
        // The range bounds are inclusive: bytes 2 to 5 of "0123456789abcdef" are "2345", and they
        // overwrite dest.
        assertEquals(200, s3("uds_getObjectRange", "bo-obj, a.txt, None, " + dest + ", 2, 5").get("httpcode"));
        assertEquals("2345", Files.readString(dest));
        // A range that starts at 20 lies past the end of the 16-byte object, so the server answers
        // 416.
        assertEquals(416, s3("uds_getObjectRange", "bo-obj, a.txt, None, " + dest + ", 20, 30").get("httpcode"));
        assertEquals(200, s3("uds_copyObject", "bo-obj, a.txt, bo-obj2, b.txt").get("httpcode"));
        for (String key : new String[] {"c1", "c2", "c3"}) {
            s3("uds_copyObject", "bo-obj, a.txt, bo-obj2, " + key);
        }
        // bo-obj2 now holds b.txt, c1, c2 and c3.
        assertEquals(4, list(s3("uds_listObjects", "bo-obj2"), "objectSummaries").size());
        // The quotes keep "c1,c2" as a single argument that names two keys; with the flag false,
        // both deleted keys are listed.
        assertEquals(2, list(s3("uds_deleteObjects", "bo-obj2, \"c1,c2\", false"), "deletedObjects").size());
        // With the flag true the result lists no deleted keys, yet c3 is removed, as the empty
        // listing after b.txt is deleted shows.
        assertEquals(0, list(s3("uds_deleteObjects", "bo-obj2, c3, true"), "deletedObjects").size());
        assertEquals(204, s3("uds_deleteObject", "bo-obj2, b.txt, None").get("httpcode"));
        assertEquals(0, list(s3("uds_listObjects", "bo-obj2"), "objectSummaries").size());
        Map<String, Object> info = response(s3("uds_getBucketStorageInfo", "bo-obj"));
        // Only a.txt remains in bo-obj, so the size is its 16 bytes and the object count is 1.
        assertEquals(16, info.get("size"));
        assertEquals(1, info.get("objectNumber"));
        // The quota of 1048576 bytes (1 MiB) is read back unchanged as bucketQuota.
        assertEquals(200, s3("uds_setBucketQuota", "bo-obj, 1048576").get("httpcode"));
        assertEquals(1048576, response(s3("uds_getBucketQuota", "bo-obj")).get("bucketQuota"));
        // A bucket that still holds an object is not deleted, though deleteBkt reports 204.
        assertEquals(204, Keywords.call("uds_deleteBkt", "0, ${EP}, ${AK}, ${SK}, bo-obj").get("httpcode"));
        assertEquals(true, s3("uds_headBucket", "bo-obj").get("response"));
    }

    @Test
    void versionsMarkersAndBucketDelete() throws Exception {
        Path src = Keywords.file(dir, "v.txt", new byte[] {1, 2, 3});
        s3("uds_createBucket", "bo-ver, None");
        s3("uds_setBucketVersioning", "bo-ver, Enabled");
        assertEquals("Enabled", response(s3("uds_getBucketVersioning", "bo-ver")).get("status"));
        // The first version's id is kept so it can be found in the listings below.
        String v1 = (String) response(s3("uds_putObject", "bo-ver, k, " + src)).get("versionId");
        s3("uds_putObject", "bo-ver, k, " + src);
        // Deleting without a version id in a versioned bucket adds a delete marker.
        s3("uds_deleteObject", "bo-ver, k, None");
        // The listing runs newest first: the delete marker at index 0, the second put at index 1
        // and v1 at index 2.
        List<Map<String, Object>> all = list(s3("uds_getBucketVersions", "bo-ver"), "versions");
        assertEquals(3, all.size());
        assertEquals(true, all.get(0).get("deleteMarker"));
        assertEquals(v1, all.get(2).get("versionId"));
        // After the bucket come prefix, delimiter, key marker, a slot left as None, max keys and
        // version id marker; a page of 2 out of 3 versions comes back truncated.
        Map<String, Object> page = response(s3("uds_listObjectVersions", "bo-ver, None, None, None, None, 2, None"));
        assertEquals(true, page.get("truncated"));
        // The second page starts at the markers the first page returned, so its first version is
        // the oldest one, v1.
        Map<String, Object> next = response(s3("uds_listObjectVersions", "bo-ver, None, None, " + page.get("nextKeyMarker")
                + ", None, 2, " + page.get("nextVersionIdMarker")));
        // The page is wrapped under "response" so that list() can read it.
        assertEquals(v1, list(Map.of("response", next), "versions").get(0).get("versionId"));
        s3("uds_putObject", "bo-ver, dir/k2.bin, " + src);
        // With "/" as the delimiter, dir/k2.bin folds into the common prefix dir/, which leaves
        // only the three versions of k.
        Map<String, Object> grouped = response(s3("uds_listObjectVersions", "bo-ver, None, /, None, None, 10, None"));
        assertEquals(List.of("dir/"), grouped.get("commonPrefixes"));
        assertEquals(3, list(Map.of("response", grouped), "versions").size());
        s3("uds_setBucketVersioning", "bo-ver, Suspended");
        assertEquals("Suspended", response(s3("uds_getBucketVersioning", "bo-ver")).get("status"));
        // uds_deleteBucket answers 204 and the bucket is gone, although it still held versions.
        assertEquals(204, s3("uds_deleteBucket", "bo-ver").get("httpcode"));
        assertEquals(false, s3("uds_headBucket", "bo-ver").get("response"));
    }

    @Test
    void mistakesAnswerTheirStatus() throws Exception {
        Map<String, Object> missing = s3("uds_listObjects", "bo-none");
        assertEquals(404, missing.get("httpcode"));
        assertTrue(String.valueOf(missing.get("error")).contains("NoSuchBucket"));
        // call neither starts nor configures the server, so server() runs first.
        Keywords.server();
        // A wrong secret key and an unknown access key are both refused with 403.
        assertEquals(403, Keywords.call("uds_listBuckets", "${EP}, ${AK}, wrong").get("httpcode"));
        assertEquals(403, Keywords.call("uds_listBuckets", "${EP}, nobody, ${SK}").get("httpcode"));
    }

    /**
     * The AWSign signer writes its headers into the map, using access key AK1, the given secret
     * key and bucket bo-sign. Those headers are copied onto the request, which is then sent. The
     * method returns the status code and the body text. An entity is set only when the body is
     * non-empty, so a GET carries none.
     */
    private static String[] send(String method, String path, String body, String sk) throws Exception {
        Map<String, String> headers = new HashMap<>();
        String url = "http://127.0.0.1:" + Keywords.server().httpPort() + path;
        Keywords.SIGNER.sign(method, url, body, headers, Keywords.TABLE, "AK1", sk, "bo-sign");
        RequestBuilder rb = RequestBuilder.create(method).setUri(url);
        headers.forEach(rb::setHeader);
        if (!body.isEmpty()) {
            rb.setEntity(new ByteArrayEntity(body.getBytes(StandardCharsets.UTF_8)));
        }
        // The client and the response are both closed once the body has been read.
        try (CloseableHttpClient client = HttpClients.createDefault();
                CloseableHttpResponse resp = client.execute(rb.build())) {
            return new String[] {String.valueOf(resp.getStatusLine().getStatusCode()),
                EntityUtils.toString(resp.getEntity())};
        }
    }

    @Test
    void awsSignedRequestsReachTheServer() throws Exception {
        s3("uds_createBucket", "bo-sign, None");
        assertEquals("200", send("PUT", "/bo-sign/a.txt", "hello", "SK1")[0]);
        assertArrayEquals(new String[] {"200", "hello"}, send("GET", "/bo-sign/a.txt", "", "SK1"));
        // Signing with a secret the server does not hold gives 403 and an XML error whose code is
        // SignatureDoesNotMatch.
        String[] wrong = send("GET", "/bo-sign/a.txt", "", "wrong");
        assertEquals("403", wrong[0]);
        assertTrue(wrong[1].contains("<Code>SignatureDoesNotMatch</Code>"), wrong[1]);
    }
}
