/*
 * Covers multipart uploads, KMS-encrypted writes and signed URLs against the local server. A
 * @BeforeAll step writes two files into a shared temporary folder and records the server's HTTP
 * base URL. It also stores small as ms-src/obj, which several tests read or copy. Signed URLs are
 * fetched with a plain HTTP client, so the server itself checks each signature. The V2Signature
 * and V4Signature helpers are also called directly, and their URLs and headers are sent unchanged.
 */
package com.huawei.fit.ext.uds;

import static com.huawei.fit.ext.uds.Keywords.response;
import static com.huawei.fit.ext.uds.Keywords.s3;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.util.EntityUtils;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class MultipartSignedUrlTest {
    @TempDir
    static Path dir;

    static Path big;

    static Path small;

    static String http;

    @BeforeAll
    static void files() throws Exception {
        // 5 * 1024 * 1024 + 10 = 5,242,890 bytes, just over 5 MiB; it is used as the first part of
        // multipart uploads, with small after it.
        byte[] data = new byte[5 * 1024 * 1024 + 10];
        // A fixed seed gives the same content on every run.
        new Random(1).nextBytes(data);
        big = Keywords.file(dir, "big.bin", data);
        small = Keywords.file(dir, "small.bin", "small part".getBytes(StandardCharsets.UTF_8));
        // Starting the server here also supplies the port for http; the bucket and object below
        // are the shared source.
        http = "http://127.0.0.1:" + Keywords.server().httpPort();
        s3("uds_createBucket", "ms-src, None");
        s3("uds_putObject", "ms-src, obj, " + small);
    }

    /**
     * Joins the files' bytes in the given order, which is the content a multipart object built
     * from them must hold.
     */
    private static byte[] concat(Path... files) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (Path f : files) {
            out.write(Files.readAllBytes(f));
        }
        return out.toByteArray();
    }

    /**
     * Sends a GET with the given headers and returns the status code and body text. Nothing is
     * signed here, so the URL or the headers must already carry the signature.
     */
    private static String[] fetch(String url, Map<String, String> headers) throws Exception {
        HttpGet get = new HttpGet(url);
        headers.forEach(get::setHeader);
        try (CloseableHttpClient client = HttpClients.createDefault(); CloseableHttpResponse r = client.execute(get)) {
            return new String[] {String.valueOf(r.getStatusLine().getStatusCode()), EntityUtils.toString(r.getEntity())};
        }
    }

    @SuppressWarnings("unchecked")
    private static List<Map<String, Object>> uploads(String bucket) throws Exception {
        // Reads the uploads still in progress for the bucket from the multipartTaskList field.
        return (List<Map<String, Object>>) response(s3("uds_listMultipartUploads", bucket)).get("multipartTaskList");
    }

    @Test
    void multipartUploadAbortAndList() throws Exception {
        s3("uds_createBucket", "ms-mp, None");
        // The two files become two parts, and the stored object equals their bytes joined
        // together.
        Map<String, Object> parts = response(s3("uds_normalMultipartUpload", "ms-mp, joined, " + big + ", " + small));
        assertEquals(2, ((List<?>) parts.get("multipartList")).size());
        Path out = dir.resolve("joined.out");
        s3("uds_getObject", "ms-mp, joined, None, " + out);
        assertArrayEquals(concat(big, small), Files.readAllBytes(out));
        // Aborting the upload for key gone returns its id and leaves no upload open in the bucket.
        String aborted = (String) response(s3("uds_abortMultipartUpload", "ms-mp, gone")).get("uploadId");
        assertTrue(aborted != null && uploads("ms-mp").isEmpty());
    }

    @Test
    void kmsObjectsOverHttps() throws Exception {
        s3("uds_createBucket", "ms-kms, None");
        assertEquals(200, s3("uds_putObjectKMS", "ms-kms, k1, " + small).get("httpcode"));
        assertEquals(200, s3("uds_copyObjectKMS", "ms-src, obj, ms-kms, k2").get("httpcode"));
        // The parts are big, a copy of ms-src/obj and small. Because obj holds small's bytes, mk
        // must equal big followed by small twice.
        assertEquals(200, s3("uds_multipartUploadKMS", "ms-kms, mk, " + big + ", ms-src, obj, " + small).get("httpcode"));
        for (String key : new String[] {"k1", "k2", "mk"}) {
            @SuppressWarnings("unchecked")
            Map<String, Object> meta = (Map<String, Object>) response(s3("uds_headObject", "ms-kms, " + key + ", None"))
                    .get("metadata");
            // The put, copied and multipart objects each carry aws:kms as the
            // server-side-encryption value in their metadata.
            assertEquals("aws:kms", meta.get("server-side-encryption"), key);
        }
        Path out = dir.resolve("mk.out");
        s3("uds_getObject", "ms-kms, mk, None, " + out);
        assertArrayEquals(concat(big, small, small), Files.readAllBytes(out));
        assertEquals(-1, s3("uds_putObjectKMS", "ms-kms, k3, " + dir.resolve("missing")).get("httpcode"));
        // A missing last part leaves its upload in progress; each new run first aborts the earlier ones.
        for (int i = 0; i < 3; i++) {
            Map<String, Object> failed = s3("uds_multipartUploadKMS", "ms-kms, open" + i + ", " + small
                    + ", ms-src, obj, " + dir.resolve("missing"));
            assertTrue(String.valueOf(failed.get("error")).contains("File not found"));
        }
        List<Map<String, Object>> open = uploads("ms-kms");
        assertEquals(1, open.size());
        assertEquals("open2", open.get(0).get("objectKey"));
    }

    @Test
    void presignedDownloadAndTranscode() throws Exception {
        // The download URL keyword takes a full URL as its endpoint, so the base URL is put into
        // the table.
        Keywords.TABLE.put("EPURL", http);
        // None for both the parameter name and value gives a plain signed URL, which the server
        // accepts without extra headers.
        String url = (String) Keywords.call("uds_getObjectDownloadSignedUrl", "${EPURL}, ${AK}, ${SK}, ms-src, obj, None, None")
                .get("response");
        assertArrayEquals(new String[] {"200", "small part"}, fetch(url, Map.of()));
        // The quotes keep the comma inside the value; the URL carries the value percent-encoded,
        // with / as %2F and , as %2C.
        String image = (String) Keywords.call("uds_getObjectDownloadSignedUrl",
                "${EPURL}, ${AK}, ${SK}, ms-src, obj, x-image-process, \"image/resize,w_100\"").get("response");
        assertTrue(image.contains("x-image-process=image%2Fresize%2Cw_100"), image);
        assertEquals("200", fetch(image, Map.of())[0]);
        Path out = dir.resolve("img.out");
        // The server returns the stored bytes as they are, so the written file holds the original
        // text.
        assertEquals(200, Keywords.call("uds_transcodeImage", "${EPURL}, ${AK}, ${SK}, ms-src, obj, \"\", x-image-process, "
                + "\"image/resize,w_100\", " + out).get("httpcode"));
        assertEquals("small part", Files.readString(out));
    }

    @Test
    void createSignedUrlTakesTheOffsetAsRequestDate() throws Exception {
        // With a last argument of 0, the keyword returns a signed URL for the bucket and key on
        // the server base.
        String url = (String) s3("uds_createSignedUrl", "ms-src, obj, 0, 0, 0").get("response");
        assertTrue(url.startsWith(http + "/ms-src/obj?"), url);
        // -8 * 24 * 3600 * 1000 = -691,200,000 ms, which is eight days back.
        long eightDays = -8L * 24 * 3600 * 1000;
        // A URL dated that far back cannot be fetched, so the keyword stops after four tries and
        // returns this message instead of a link.
        String old = (String) s3("uds_createSignedUrl", "ms-src, obj, 0, 0, " + eightDays).get("response");
        assertTrue(old.startsWith("after 4 tries, can't access the web page: " + http), old);
    }

    @Test
    void signatureHelpersAreAcceptedByTheServer() throws Exception {
        // The V2 temporary URL carries its signature in the query, so a bare GET is enough.
        String v2 = V2Signature.getTempSignature("AK1", "SK1", http, "ms-src", "obj",
                "response-content-type=text/plain", new HashMap<>());
        assertArrayEquals(new String[] {"200", "small part"}, fetch(v2, Map.of()));
        // The V4 helper returns a map whose response entry is the URL.
        String v4 = (String) V4Signature.getV4TempSignature("AK1", "SK1", http, "ms-src", "obj", "", new HashMap<>())
                .get("response");
        assertArrayEquals(new String[] {"200", "small part"}, fetch(v4, Map.of()));

        // Versioning is turned on for ms-src so that the put below returns a version id to sign as
        // a query.
        s3("uds_setBucketVersioning", "ms-src, Enabled");
        String id = (String) response(s3("uds_putObject", "ms-src, versioned, " + small)).get("versionId");
        Map<String, Object> common = V2Signature.getV2CommonSignature("GET", "AK1", "SK1", http, "ms-src", "versioned",
                "versionId=" + id, new HashMap<>());
        @SuppressWarnings("unchecked")
        Map<String, String> headers = (Map<String, String>) common.get("header");
        assertArrayEquals(new String[] {"200", "small part"}, fetch((String) common.get("url"), headers));
        // Inserting one character into the signature part keeps the header's form but breaks the
        // signature, so the server answers 403.
        headers.put("Authorization", headers.get("Authorization").replace("AWS AK1:", "AWS AK1:x"));
        assertEquals("403", fetch((String) common.get("url"), headers)[0]);

        // The header named in lowercase, the query unsorted and a space in a value are signed as the server reads them.
        Map<String, String> head = new HashMap<>(Map.of("host", "127.0.0.1:" + Keywords.server().httpPort()));
        // The signed header list is host;x-amz-date, and the headers in the result are sent as
        // they are; the server accepts them and answers with a listing that names ms-src.
        Map<String, Object> v4common = V4Signature.getV4CommonSignature("GET", "AK1", "SK1", http, "", "",
                "prefix=a b~&max-keys=5", head, "host;x-amz-date", "region", true);
        @SuppressWarnings("unchecked")
        String[] list = fetch((String) v4common.get("url"), (Map<String, String>) v4common.get("header"));
        assertEquals("200", list[0]);
        assertTrue(list[1].contains("<Name>ms-src</Name>"), list[1]);
    }
}
