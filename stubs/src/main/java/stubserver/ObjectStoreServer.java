// Stand-in object-storage server for this project's tests and tries: S3 REST over HTTP and HTTPS on
// loopback, everything in memory, one key pair. Written from what the SDK stand-in and the keywords call.
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.regex.Pattern;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Usage: ObjectStoreServer [--http-port 9000] [--https-port 9443] [--ak AK] [--sk SK] [--website-domain website.test]
 */
public class ObjectStoreServer {
    /** Query keys, lowercased, that belong to the V2 canonical resource (besides response-*). */
    private static final List<String> SUB_RESOURCES = Arrays.asList("acl", "cors", "delete", "deletebucket",
            "lifecycle", "location", "logging", "notification", "partnumber", "policy", "quota", "replication",
            "requestpayment", "restore", "storageinfo", "storagepolicy", "tagging", "torrent", "uploadid", "uploads",
            "versionid", "versioning", "versions", "website", "x-image-process", "x-oss-process");

    /** Bucket settings kept as sent, with the error code of a missing one. */
    private static final Map<String, String> SETTINGS = Map.of("logging", "NoSuchLoggingConfiguration",
            "policy", "NoSuchBucketPolicy", "lifecycle", "NoSuchLifecycleConfiguration",
            "website", "NoSuchWebsiteConfiguration", "cors", "NoSuchCORSConfiguration",
            "quota", "NoSuchQuotaConfiguration", "tagging", "NoSuchTagSet",
            "replication", "ReplicationConfigurationNotFoundError");

    private static final String ALL_USERS = "http://acs.amazonaws.com/groups/global/AllUsers";

    private static final String EMPTY_SHA256 = "e3b0c44298fc1c149afbf4c8996fb92427ae41e4649b934ca495991b7852b855";

    private static final List<String> LOOPBACK_NAMES = Arrays.asList("127.0.0.1", "localhost");

    private final String ak;
    private final String sk;
    private final String websiteDomain;
    private final Map<String, Bucket> buckets = new TreeMap<>();
    private final HttpServer http;
    private final HttpsServer https;

    private static final class Obj {
        private String key;
        private String versionId;
        private byte[] data = new byte[0];
        private String etag;
        private long lastModified = System.currentTimeMillis();
        private boolean deleteMarker;
        private String restore;
        private String acl;
        private final Map<String, String> headers = new TreeMap<>();
    }

    private static final class Upload {
        private String id;
        private String key;
        private long initiated = System.currentTimeMillis();
        private final Map<String, String> headers = new TreeMap<>();
        private final TreeMap<Integer, Obj> parts = new TreeMap<>();
    }

    private static final class Bucket {
        private String name;
        private String location;
        private long created = System.currentTimeMillis();
        private String storageClass = "STANDARD";
        private String versioning;
        private String acl;
        private final Map<String, String> headers = new TreeMap<>();
        private final Map<String, String> settings = new HashMap<>();
        private final TreeMap<String, List<Obj>> objects = new TreeMap<>();
        private final TreeMap<String, Upload> uploads = new TreeMap<>();
    }

    private static final class S3Error extends Exception {
        private static final long serialVersionUID = 1L;
        private final int status;
        private final String code;

        private S3Error(int status, String code, String message) {
            super(message);
            this.status = status;
            this.code = code;
        }
    }

    /** What one request asks for. */
    private static final class Req {
        private HttpExchange ex;
        private String method;
        private String rawPath;
        private String bucket;
        private String key;
        private boolean virtualHost;
        private final Map<String, String> query = new LinkedHashMap<>();
        private final Map<String, String> headers = new TreeMap<>();
        private byte[] body;
        private final Map<String, String> out = new LinkedHashMap<>();

        private String h(String name) {
            return headers.get(name.toLowerCase(Locale.ROOT));
        }
    }

    public ObjectStoreServer(int httpPort, int httpsPort, String ak, String sk, String websiteDomain)
            throws Exception {
        this.ak = ak;
        this.sk = sk;
        this.websiteDomain = websiteDomain;
        InetAddress loopback = InetAddress.getLoopbackAddress();
        http = HttpServer.create(new InetSocketAddress(loopback, httpPort), 0);
        https = HttpsServer.create(new InetSocketAddress(loopback, httpsPort), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(selfSigned()));
        for (HttpServer s : new HttpServer[] {http, https}) {
            s.createContext("/", this::handle);
            s.setExecutor(Executors.newCachedThreadPool());
        }
    }

    public static void main(String[] args) throws Exception {
        Map<String, String> o = new HashMap<>(Map.of("--http-port", "9000", "--https-port", "9443", "--ak", "AK1",
                "--sk", "SK1", "--website-domain", "website.test"));
        for (int i = 0; i + 1 < args.length; i += 2) {
            o.put(args[i], args[i + 1]);
        }
        ObjectStoreServer server = new ObjectStoreServer(Integer.parseInt(o.get("--http-port")),
                Integer.parseInt(o.get("--https-port")), o.get("--ak"), o.get("--sk"), o.get("--website-domain"));
        server.start();
        System.out.println("object store on http://127.0.0.1:" + server.httpPort() + " and https://127.0.0.1:"
                + server.httpsPort() + ", website domain " + o.get("--website-domain"));
    }

    public void start() {
        http.start();
        https.start();
    }

    public void stop() {
        http.stop(0);
        https.stop(0);
    }

    public int httpPort() {
        return http.getAddress().getPort();
    }

    public int httpsPort() {
        return https.getAddress().getPort();
    }

    /** A self-signed certificate for localhost and 127.0.0.1, made by the JDK's keytool. */
    private static SSLContext selfSigned() throws Exception {
        File dir = Files.createTempDirectory("objstore").toFile();
        File store = new File(dir, "server.p12");
        String keytool = System.getProperty("java.home") + File.separator + "bin" + File.separator + "keytool";
        Process p = new ProcessBuilder(keytool, "-genkeypair", "-alias", "server", "-keyalg", "RSA", "-keysize",
                "2048", "-dname", "CN=localhost", "-validity", "3650", "-storetype", "PKCS12", "-keystore",
                store.getPath(), "-storepass", "changeit", "-keypass", "changeit", "-ext",
                "SAN=dns:localhost,ip:127.0.0.1").redirectErrorStream(true).start();
        p.getInputStream().readAllBytes();
        if (p.waitFor() != 0) {
            throw new IOException("keytool failed");
        }
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (FileInputStream in = new FileInputStream(store)) {
            ks.load(in, "changeit".toCharArray());
        }
        store.delete();
        dir.delete();
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, "changeit".toCharArray());
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);
        return ssl;
    }

    // ------------------------------------------------------------------ request handling

    private void handle(HttpExchange ex) throws IOException {
        Req r = new Req();
        r.ex = ex;
        r.method = ex.getRequestMethod();
        r.rawPath = ex.getRequestURI().getRawPath();
        ex.getRequestHeaders().forEach((k, v) -> r.headers.put(k.toLowerCase(Locale.ROOT), String.join(",", v)));
        String rawQuery = ex.getRequestURI().getRawQuery();
        if (rawQuery != null && !rawQuery.isEmpty()) {
            for (String pair : rawQuery.split("&")) {
                int eq = pair.indexOf('=');
                r.query.put(decode(eq < 0 ? pair : pair.substring(0, eq)), eq < 0 ? null : decode(pair.substring(eq + 1)));
            }
        }
        r.body = ex.getRequestBody().readAllBytes();
        String host = r.h("Host") == null ? "" : r.h("Host").replaceFirst(":\\d+$", "");
        String path = decode(r.rawPath.replace("+", "%2B"));
        for (String name : LOOPBACK_NAMES) {
            if (host.endsWith("." + name)) {
                r.bucket = host.substring(0, host.length() - name.length() - 1);
                r.virtualHost = true;
            }
        }
        if (r.virtualHost) {
            r.key = path.length() > 1 ? path.substring(1) : null;
        } else if (path.length() > 1) {
            int slash = path.indexOf('/', 1);
            r.bucket = slash < 0 ? path.substring(1) : path.substring(1, slash);
            r.key = slash < 0 || slash == path.length() - 1 ? null : path.substring(slash + 1);
        }
        int status;
        byte[] body;
        try {
            synchronized (this) {
                if (host.endsWith("." + websiteDomain)) {
                    body = website(r, host.substring(0, host.length() - websiteDomain.length() - 1), path);
                } else if (r.method.equals("OPTIONS")) {
                    body = preflight(r);
                } else {
                    authenticate(r);
                    body = dispatch(r);
                }
            }
            status = r.out.containsKey(":status") ? Integer.parseInt(r.out.remove(":status")) : 200;
        } catch (S3Error e) {
            r.out.clear();
            status = e.status;
            // Error replies hold Code, Message and Resource only; S3 also sends RequestId and
            // HostId elements.
            body = ("<?xml version=\"1.0\" encoding=\"UTF-8\"?><Error>" + el("Code", e.code) + el("Message", e.getMessage())
                    + el("Resource", r.rawPath) + "</Error>").getBytes(StandardCharsets.UTF_8);
            r.out.put("Content-Type", "application/xml");
        } catch (RuntimeException e) {
            status = 500;
            body = ("<Error><Code>InternalError</Code>" + el("Message", e.toString()) + "</Error>")
                    .getBytes(StandardCharsets.UTF_8);
        }
        r.out.forEach((k, v) -> ex.getResponseHeaders().set(k, v));
        boolean noBody = r.method.equals("HEAD") || status == 204 || body == null || body.length == 0;
        ex.sendResponseHeaders(status, noBody ? -1 : body.length);
        if (!noBody) {
            try (OutputStream os = ex.getResponseBody()) {
                os.write(body);
            }
        }
        ex.close();
    }

    private byte[] dispatch(Req r) throws S3Error {
        if (r.bucket == null) {
            // The owner ID is the access key itself and no DisplayName is sent, where S3 gives a
            // canonical user ID unrelated to the key.
            StringBuilder sb = new StringBuilder("<ListAllMyBucketsResult><Owner>" + el("ID", ak) + "</Owner><Buckets>");
            buckets.values().forEach(b -> sb.append("<Bucket>").append(el("Name", b.name))
                    .append(el("CreationDate", iso(b.created))).append("</Bucket>"));
            return xml(sb.append("</Buckets></ListAllMyBucketsResult>"));
        }
        if (r.method.equals("PUT") && r.key == null && r.query.isEmpty()) {
            return createBucket(r);
        }
        Bucket b = bucket(r.bucket);
        return r.key == null ? bucketOp(r, b) : objectOp(r, b);
    }

    private Bucket bucket(String name) throws S3Error {
        Bucket b = name == null ? null : buckets.get(name);
        if (b == null) {
            throw new S3Error(404, "NoSuchBucket", "The specified bucket does not exist");
        }
        return b;
    }

    private byte[] createBucket(Req r) throws S3Error {
        // Any bucket name is taken, where S3 answers InvalidBucketName for names outside its
        // naming rules (length, lowercase, allowed characters).
        if (buckets.containsKey(r.bucket)) {
            throw new S3Error(409, "BucketAlreadyOwnedByYou", "Your previous request to create the named bucket succeeded and you already own it.");
        }
        Bucket b = new Bucket();
        b.name = r.bucket;
        if (r.body.length > 0) {
            b.location = text(parse(r.body), "LocationConstraint");
        }
        r.headers.forEach((k, v) -> {
            if (k.equals("x-default-storage-class") || k.equals("x-amz-location-clustergroup-id")) {
                b.headers.put(k, v);
            }
        });
        if (r.h("x-default-storage-class") != null) {
            b.storageClass = r.h("x-default-storage-class");
        }
        b.acl = cannedAcl(r.h("x-amz-acl"));
        buckets.put(b.name, b);
        r.out.put("Location", "/" + b.name);
        return null;
    }

    private byte[] bucketOp(Req r, Bucket b) throws S3Error {
        String sub = SETTINGS.keySet().stream().filter(r.query::containsKey).findFirst().orElse(null);
        switch (r.method) {
            case "HEAD":
                return null;
            case "PUT":
                if (sub != null) {
                    if (!sub.equals("policy")) {
                        parse(r.body);
                    }
                    // Settings are kept as text, checked only for well-formed XML (a policy not at
                    // all), and never acted on: lifecycle rules expire nothing and replication or
                    // logging never run, where S3 validates them and carries them out.
                    b.settings.put(sub, new String(r.body, StandardCharsets.UTF_8));
                    status(r, sub.equals("policy") ? 204 : 200);
                } else if (r.query.containsKey("acl")) {
                    b.acl = aclFrom(r);
                } else if (r.query.containsKey("versioning")) {
                    // Status is taken as sent, so a body without one sets versioning back to null
                    // and later deletes remove objects outright; S3 accepts only Enabled or
                    // Suspended and never returns a bucket to unversioned.
                    b.versioning = text(parse(r.body), "Status");
                } else if (r.query.containsKey("storagePolicy")) {
                    b.storageClass = text(parse(r.body), "DefaultStorageClass");
                } else {
                    throw new S3Error(400, "InvalidRequest", "Unsupported bucket operation");
                }
                return null;
            case "GET":
                if (sub != null) {
                    String setting = b.settings.get(sub);
                    if (setting == null) {
                        throw new S3Error(404, SETTINGS.get(sub), "The " + sub + " configuration does not exist");
                    }
                    r.out.put("Content-Type", sub.equals("policy") ? "application/json" : "application/xml");
                    return setting.getBytes(StandardCharsets.UTF_8);
                } else if (r.query.containsKey("acl")) {
                    return xml(new StringBuilder(b.acl));
                } else if (r.query.containsKey("location")) {
                    return xml(new StringBuilder(el("LocationConstraint", b.location == null ? "" : b.location)));
                } else if (r.query.containsKey("storagePolicy")) {
                    return xml(new StringBuilder("<StoragePolicy>" + el("DefaultStorageClass", b.storageClass) + "</StoragePolicy>"));
                } else if (r.query.containsKey("versioning")) {
                    return xml(new StringBuilder("<VersioningConfiguration>" + el("Status", b.versioning)
                            + "</VersioningConfiguration>"));
                } else if (r.query.containsKey("storageinfo")) {
                    long size = 0;
                    long count = 0;
                    for (List<Obj> versions : b.objects.values()) {
                        for (Obj o : versions) {
                            size += o.deleteMarker ? 0 : o.data.length;
                            count += o.deleteMarker ? 0 : 1;
                        }
                    }
                    return xml(new StringBuilder("<GetBucketStorageInfoResult>" + el("Size", size)
                            + el("ObjectNumber", count) + "</GetBucketStorageInfoResult>"));
                } else if (r.query.containsKey("versions")) {
                    return listVersions(r, b);
                } else if (r.query.containsKey("uploads")) {
                    return listUploads(r, b);
                }
                // Listing always uses the version 1 form; a list-type=2 query is ignored, so a
                // client expecting S3's version 2 reply (ContinuationToken, KeyCount) gets Marker
                // elements instead.
                return listObjects(r, b);
            case "DELETE":
                if (sub != null) {
                    b.settings.remove(sub);
                } else if (!b.objects.isEmpty()) {
                    throw new S3Error(409, "BucketNotEmpty", "The bucket you tried to delete is not empty");
                } else {
                    buckets.remove(b.name);
                }
                status(r, 204);
                return null;
            case "POST":
                if (r.query.containsKey("delete")) {
                    return deleteObjects(r, b);
                }
                break;
            default:
                break;
        }
        throw new S3Error(405, "MethodNotAllowed", "The specified method is not allowed against this resource");
    }

    private byte[] objectOp(Req r, Bucket b) throws S3Error {
        String versionId = r.query.get("versionId");
        String uploadId = r.query.get("uploadId");
        switch (r.method) {
            case "PUT":
                if (uploadId != null) {
                    return uploadPart(r, upload(b, uploadId));
                } else if (r.query.containsKey("acl")) {
                    find(b, r.key, versionId).acl = aclFrom(r);
                    return null;
                }
                Obj o = newObject(r, b);
                // A copy takes the source's data and, when the request sends none, its
                // Content-Type; user metadata comes only from the request, whereas S3 by default
                // copies the source's metadata and refuses a copy onto itself that changes
                // nothing.
                if (r.h("x-amz-copy-source") != null) {
                    Obj src = source(r);
                    o.data = src.data;
                    if (r.h("content-type") == null) {
                        o.headers.put("Content-Type", src.headers.get("Content-Type"));
                    }
                }
                // A Content-MD5 header is never checked against the body, where S3 answers
                // BadDigest on a mismatch.
                store(b, o);
                r.out.put("ETag", quote(o.etag));
                if (!o.versionId.equals("null")) {
                    r.out.put("x-amz-version-id", o.versionId);
                }
                return r.h("x-amz-copy-source") == null ? null : xml(new StringBuilder("<CopyObjectResult>"
                        + el("LastModified", iso(o.lastModified)) + el("ETag", quote(o.etag)) + "</CopyObjectResult>"));
            case "GET":
            case "HEAD":
                if (uploadId != null) {
                    return listParts(b, upload(b, uploadId));
                }
                Obj found = find(b, r.key, versionId);
                if (r.query.containsKey("acl")) {
                    return xml(new StringBuilder(found.acl));
                }
                // Conditional headers such as If-Match and If-Modified-Since are ignored, so no
                // 304 or 412 ever comes back as it would from S3.
                return content(r, found);
            case "DELETE":
                if (uploadId != null) {
                    b.uploads.remove(upload(b, uploadId).id);
                } else {
                    delete(r, b, r.key, versionId);
                }
                status(r, 204);
                return null;
            case "POST":
                if (r.query.containsKey("uploads")) {
                    Upload u = new Upload();
                    u.id = UUID.randomUUID().toString().replace("-", "");
                    u.key = r.key;
                    u.headers.putAll(newObject(r, b).headers);
                    b.uploads.put(u.id, u);
                    return xml(new StringBuilder("<InitiateMultipartUploadResult>" + el("Bucket", b.name)
                            + el("Key", u.key) + el("UploadId", u.id) + "</InitiateMultipartUploadResult>"));
                } else if (uploadId != null) {
                    return complete(r, b, upload(b, uploadId));
                } else if (r.query.containsKey("restore")) {
                    Obj archived = find(b, r.key, versionId);
                    String sc = archived.headers.get("x-amz-storage-class");
                    if (!"GLACIER".equals(sc) && !"COLD".equals(sc)) {
                        throw new S3Error(403, "InvalidObjectState", "The operation is not valid for the object's storage class");
                    }
                    // The restore finishes at once: 202 the first time, 200 afterwards, with no
                    // expiry-date in x-amz-restore; S3 reports ongoing-request="true" until the
                    // copy is ready and then adds an expiry-date. Any Days in the body is ignored.
                    status(r, archived.restore == null ? 202 : 200);
                    archived.restore = "ongoing-request=\"false\"";
                    return null;
                }
                break;
            default:
                break;
        }
        throw new S3Error(405, "MethodNotAllowed", "The specified method is not allowed against this resource");
    }

    // ------------------------------------------------------------------ objects

    /** A new object from the request's body and headers; the bucket's default storage class when none is sent. */
    private Obj newObject(Req r, Bucket b) {
        Obj o = new Obj();
        o.key = r.key;
        o.data = r.body;
        o.acl = cannedAcl(r.h("x-amz-acl"));
        o.headers.put("Content-Type", r.h("content-type") == null ? "binary/octet-stream" : r.h("content-type"));
        r.headers.forEach((k, v) -> {
            if (k.startsWith("x-amz-meta-") || k.startsWith("x-amz-server-side-encryption")) {
                o.headers.put(k, v);
            }
        });
        o.headers.put("x-amz-storage-class", r.h("x-amz-storage-class") == null ? b.storageClass
                : r.h("x-amz-storage-class"));
        return o;
    }

    /** Stores o as the newest version of its key; without versioning it replaces the "null" version. */
    private void store(Bucket b, Obj o) {
        o.etag = md5Hex(o.data);
        List<Obj> versions = b.objects.computeIfAbsent(o.key, k -> new ArrayList<>());
        if ("Enabled".equals(b.versioning)) {
            o.versionId = UUID.randomUUID().toString().replace("-", "");
        } else {
            o.versionId = "null";
            versions.removeIf(v -> v.versionId.equals("null"));
        }
        versions.add(o);
    }

    private Obj find(Bucket b, String key, String versionId) throws S3Error {
        List<Obj> versions = b.objects.get(key);
        Obj found = null;
        if (versions != null && versionId == null) {
            found = versions.get(versions.size() - 1);
        } else if (versions != null) {
            found = versions.stream().filter(v -> v.versionId.equals(versionId)).findFirst().orElse(null);
        }
        if (found == null || found.deleteMarker) {
            throw new S3Error(404, versions == null || versionId == null ? "NoSuchKey" : "NoSuchVersion",
                    "The specified key does not exist.");
        }
        return found;
    }

    private Obj source(Req r) throws S3Error {
        String src = decode(r.h("x-amz-copy-source").replace("+", "%2B"));
        src = src.startsWith("/") ? src.substring(1) : src;
        String versionId = null;
        int q = src.indexOf("?versionId=");
        if (q >= 0) {
            versionId = src.substring(q + "?versionId=".length());
            src = src.substring(0, q);
        }
        int slash = src.indexOf('/');
        Bucket b = bucket(slash < 0 ? null : src.substring(0, slash));
        return find(b, src.substring(slash + 1), versionId);
    }

    private byte[] content(Req r, Obj o) throws S3Error {
        r.out.putAll(o.headers);
        r.out.put("ETag", quote(o.etag));
        r.out.put("Last-Modified", rfc1123(o.lastModified));
        if (!o.versionId.equals("null")) {
            r.out.put("x-amz-version-id", o.versionId);
        }
        if (o.restore != null) {
            r.out.put("x-amz-restore", o.restore);
        }
        r.query.forEach((k, v) -> {
            if (k.startsWith("response-") && v != null) {
                r.out.put(headerName(k.substring("response-".length())), v);
            }
        });
        byte[] data = o.data;
        String range = r.h("range");
        if (range != null && range.startsWith("bytes=")) {
            String[] se = range.substring(6).split("-", -1);
            long size = data.length;
            long start = se[0].isEmpty() ? Math.max(0, size - Long.parseLong(se[1])) : Long.parseLong(se[0]);
            long end = se[0].isEmpty() || se[1].isEmpty() ? size - 1 : Math.min(Long.parseLong(se[1]), size - 1);
            if (start >= size || start > end) {
                throw new S3Error(416, "InvalidRange", "The requested range is not satisfiable");
            }
            data = Arrays.copyOfRange(data, (int) start, (int) end + 1);
            r.out.put("Content-Range", "bytes " + start + "-" + end + "/" + size);
            status(r, 206);
        }
        r.out.put("Content-Length", String.valueOf(data.length));
        return data;
    }

    /** Without a version id: a delete marker under versioning, else the object goes. */
    private void delete(Req r, Bucket b, String key, String versionId) {
        List<Obj> versions = b.objects.get(key);
        if (versionId != null) {
            if (versions != null) {
                versions.removeIf(v -> v.versionId.equals(versionId));
            }
            r.out.put("x-amz-version-id", versionId);
        } else if (b.versioning != null) {
            Obj marker = new Obj();
            marker.key = key;
            marker.deleteMarker = true;
            store(b, marker);
            r.out.put("x-amz-delete-marker", "true");
            r.out.put("x-amz-version-id", marker.versionId);
        } else if (versions != null) {
            versions.clear();
        }
        if (versions != null && versions.isEmpty()) {
            b.objects.remove(key);
        }
    }

    private byte[] deleteObjects(Req r, Bucket b) throws S3Error {
        Element e = parse(r.body);
        boolean quiet = Boolean.parseBoolean(text(e, "Quiet"));
        StringBuilder sb = new StringBuilder("<DeleteResult>");
        for (Element o : kids(e, "Object")) {
            Req one = new Req();
            delete(one, b, text(o, "Key"), text(o, "VersionId"));
            if (!quiet) {
                sb.append("<Deleted>").append(el("Key", text(o, "Key"))).append(el("VersionId", text(o, "VersionId")))
                        .append(one.out.containsKey("x-amz-delete-marker") ? "<DeleteMarker>true</DeleteMarker>"
                                + el("DeleteMarkerVersionId", one.out.get("x-amz-version-id")) : "")
                        .append("</Deleted>");
            }
        }
        return xml(sb.append("</DeleteResult>"));
    }

    private byte[] listObjects(Req r, Bucket b) {
        String prefix = r.query.getOrDefault("prefix", "");
        String marker = r.query.get("marker");
        String delimiter = r.query.get("delimiter");
        int max = Integer.parseInt(r.query.getOrDefault("max-keys", "1000"));
        StringBuilder items = new StringBuilder();
        List<String> prefixes = new ArrayList<>();
        int count = 0;
        String last = null;
        boolean truncated = false;
        for (Map.Entry<String, List<Obj>> e : b.objects.entrySet()) {
            Obj o = e.getValue().get(e.getValue().size() - 1);
            if (o.deleteMarker || !o.key.startsWith(prefix) || (marker != null && o.key.compareTo(marker) <= 0)) {
                continue;
            }
            String common = rollUp(o.key, prefix, delimiter);
            if (common != null && prefixes.contains(common)) {
                continue;
            }
            if (count == max) {
                truncated = true;
                break;
            }
            if (common != null) {
                prefixes.add(common);
            } else {
                items.append("<Contents>").append(el("Key", o.key)).append(el("LastModified", iso(o.lastModified)))
                        .append(el("ETag", quote(o.etag))).append(el("Size", o.data.length))
                        .append(el("StorageClass", o.headers.get("x-amz-storage-class"))).append("</Contents>");
            }
            last = common != null ? common : o.key;
            count++;
        }
        StringBuilder sb = new StringBuilder("<ListBucketResult>").append(el("Name", b.name)).append(el("Prefix", prefix))
                .append(el("Marker", marker == null ? "" : marker)).append(el("MaxKeys", max))
                .append(el("IsTruncated", truncated)).append(truncated ? el("NextMarker", last) : "").append(items);
        prefixes.forEach(p -> sb.append("<CommonPrefixes>").append(el("Prefix", p)).append("</CommonPrefixes>"));
        return xml(sb.append("</ListBucketResult>"));
    }

    /** The common prefix a key rolls up into: up to the first delimiter after the prefix, or null. */
    private static String rollUp(String key, String prefix, String delimiter) {
        int cut = delimiter == null || delimiter.isEmpty() ? -1 : key.indexOf(delimiter, prefix.length());
        return cut < 0 ? null : key.substring(0, cut + delimiter.length());
    }

    /**
     * Keys in order, each key's versions newest first; keys rolled up by delimiter as in listObjects; paged after
     * key-marker and version-id-marker.
     */
    private byte[] listVersions(Req r, Bucket b) {
        String prefix = r.query.getOrDefault("prefix", "");
        String keyMarker = r.query.get("key-marker");
        String versionMarker = r.query.get("version-id-marker");
        String delimiter = r.query.get("delimiter");
        int max = Integer.parseInt(r.query.getOrDefault("max-keys", "1000"));
        StringBuilder items = new StringBuilder();
        List<String> prefixes = new ArrayList<>();
        int count = 0;
        String lastKey = null;
        String lastVersion = null;
        boolean truncated = false;
        boolean skipping = keyMarker != null && versionMarker != null;
        outer:
        for (Map.Entry<String, List<Obj>> e : b.objects.entrySet()) {
            if (!e.getKey().startsWith(prefix) || (keyMarker != null && e.getKey().compareTo(keyMarker) < 0)
                    || (keyMarker != null && versionMarker == null && e.getKey().equals(keyMarker))) {
                continue;
            }
            String common = rollUp(e.getKey(), prefix, delimiter);
            if (common != null) {
                if (prefixes.contains(common)) {
                    continue;
                }
                if (count == max) {
                    truncated = true;
                    break;
                }
                prefixes.add(common);
                lastKey = common;
                lastVersion = null;
                count++;
                continue;
            }
            List<Obj> versions = e.getValue();
            for (int i = versions.size() - 1; i >= 0; i--) {
                Obj o = versions.get(i);
                if (skipping) {
                    skipping = !(o.key.equals(keyMarker) && o.versionId.equals(versionMarker)) && o.key.equals(keyMarker);
                    if (o.key.equals(keyMarker)) {
                        continue;
                    }
                }
                if (count == max) {
                    truncated = true;
                    break outer;
                }
                String tag = o.deleteMarker ? "DeleteMarker" : "Version";
                items.append('<').append(tag).append('>').append(el("Key", o.key)).append(el("VersionId", o.versionId))
                        .append(el("IsLatest", i == versions.size() - 1)).append(el("LastModified", iso(o.lastModified)))
                        .append(o.deleteMarker ? "" : el("ETag", quote(o.etag)) + el("Size", o.data.length)
                                + el("StorageClass", o.headers.get("x-amz-storage-class")))
                        .append("</").append(tag).append('>');
                lastKey = o.key;
                lastVersion = o.versionId;
                count++;
            }
        }
        StringBuilder sb = new StringBuilder("<ListVersionsResult>").append(el("Name", b.name)).append(el("Prefix", prefix))
                .append(el("KeyMarker", keyMarker == null ? "" : keyMarker))
                .append(el("VersionIdMarker", versionMarker == null ? "" : versionMarker)).append(el("MaxKeys", max))
                .append(el("IsTruncated", truncated));
        if (truncated) {
            sb.append(el("NextKeyMarker", lastKey)).append(el("NextVersionIdMarker", lastVersion));
        }
        sb.append(items);
        prefixes.forEach(p -> sb.append("<CommonPrefixes>").append(el("Prefix", p)).append("</CommonPrefixes>"));
        return xml(sb.append("</ListVersionsResult>"));
    }

    // ------------------------------------------------------------------ multipart

    private Upload upload(Bucket b, String uploadId) throws S3Error {
        Upload u = b.uploads.get(uploadId);
        if (u == null) {
            throw new S3Error(404, "NoSuchUpload", "The specified upload does not exist.");
        }
        return u;
    }

    private byte[] uploadPart(Req r, Upload u) throws S3Error {
        Obj part = new Obj();
        part.data = r.body;
        if (r.h("x-amz-copy-source") != null) {
            part.data = source(r).data;
            String range = r.h("x-amz-copy-source-range");
            if (range != null) {
                String[] se = range.substring("bytes=".length()).split("-");
                part.data = Arrays.copyOfRange(part.data, Integer.parseInt(se[0]), Integer.parseInt(se[1]) + 1);
            }
        }
        part.etag = md5Hex(part.data);
        // Any integer part number is accepted, where S3 allows only 1 to 10000.
        u.parts.put(Integer.valueOf(r.query.get("partNumber")), part);
        r.out.put("ETag", quote(part.etag));
        return r.h("x-amz-copy-source") == null ? null : xml(new StringBuilder("<CopyPartResult>"
                + el("LastModified", iso(part.lastModified)) + el("ETag", quote(part.etag)) + "</CopyPartResult>"));
    }

    private byte[] listParts(Bucket b, Upload u) {
        StringBuilder sb = new StringBuilder("<ListPartsResult>").append(el("Bucket", b.name)).append(el("Key", u.key)).append(el("UploadId", u.id));
        // All parts come back in one reply without IsTruncated; max-parts and part-number-marker
        // are ignored, unlike S3, which pages at 1000 parts.
        u.parts.forEach((n, p) -> sb.append("<Part>").append(el("PartNumber", n))
                .append(el("LastModified", iso(p.lastModified))).append(el("ETag", quote(p.etag)))
                .append(el("Size", p.data.length)).append("</Part>"));
        return xml(sb.append("</ListPartsResult>"));
    }

    /** The listed parts, each present with its ETag, joined in the order given. */
    private byte[] complete(Req r, Bucket b, Upload u) throws S3Error {
        java.io.ByteArrayOutputStream data = new java.io.ByteArrayOutputStream();
        // Parts may come in any order, repeat or be under 5 MiB, and an empty list gives an empty
        // object; S3 answers InvalidPartOrder, EntityTooSmall or MalformedXML instead.
        for (Element p : kids(parse(r.body), "Part")) {
            Obj part = u.parts.get(Integer.valueOf(text(p, "PartNumber")));
            if (part == null || !part.etag.equals(String.valueOf(text(p, "ETag")).replace("\"", ""))) {
                throw new S3Error(400, "InvalidPart", "One or more of the specified parts could not be found.");
            }
            data.writeBytes(part.data);
        }
        Obj o = new Obj();
        o.key = u.key;
        o.data = data.toByteArray();
        o.headers.putAll(u.headers);
        // The private ACL is always given, so an x-amz-acl sent when the upload began is dropped,
        // where S3 applies it to the finished object.
        o.acl = cannedAcl(null);
        // The ETag is the MD5 of the joined data, like a single PUT; S3 gives a multipart object
        // the MD5 of the concatenated part digests plus a dash and the part count.
        store(b, o);
        b.uploads.remove(u.id);
        return xml(new StringBuilder("<CompleteMultipartUploadResult>" + el("Bucket", b.name) + el("Key", o.key)
                + el("ETag", quote(o.etag)) + "</CompleteMultipartUploadResult>"));
    }

    private byte[] listUploads(Req r, Bucket b) {
        // Only max-uploads is read: prefix, delimiter, key-marker and upload-id-marker are ignored
        // and no next markers are given, where S3 filters and pages by them.
        int max = Integer.parseInt(r.query.getOrDefault("max-uploads", "1000"));
        StringBuilder sb = new StringBuilder();
        int count = 0;
        List<Upload> open = new ArrayList<>(b.uploads.values());
        open.sort(Comparator.comparing((Upload u) -> u.key).thenComparingLong(u -> u.initiated));
        for (Upload u : open) {
            if (count++ == max) {
                break;
            }
            sb.append("<Upload>").append(el("Key", u.key)).append(el("UploadId", u.id))
                    .append(el("Initiated", iso(u.initiated))).append("</Upload>");
        }
        return xml(new StringBuilder("<ListMultipartUploadsResult>").append(el("Bucket", b.name))
                .append(el("MaxUploads", max)).append(el("IsTruncated", count > max)).append(sb)
                .append("</ListMultipartUploadsResult>"));
    }

    // ------------------------------------------------------------------ ACL, CORS, website

    private String cannedAcl(String canned) {
        StringBuilder sb = new StringBuilder("<AccessControlPolicy><Owner>" + el("ID", ak) + el("DisplayName", ak)
                + "</Owner><AccessControlList>" + grant("CanonicalUser", "ID", ak, "FULL_CONTROL"));
        if ("public-read".equals(canned) || "public-read-write".equals(canned)) {
            sb.append(grant("Group", "URI", ALL_USERS, "READ"));
        }
        if ("public-read-write".equals(canned)) {
            sb.append(grant("Group", "URI", ALL_USERS, "WRITE"));
        }
        return sb.append("</AccessControlList></AccessControlPolicy>").toString();
    }

    private static String grant(String type, String tag, String id, String permission) {
        return "<Grant><Grantee xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xsi:type=\"" + type + "\">"
                + el(tag, id) + "</Grantee>" + el("Permission", permission) + "</Grant>";
    }

    private String aclFrom(Req r) throws S3Error {
        if (r.h("x-amz-acl") != null) {
            return cannedAcl(r.h("x-amz-acl"));
        }
        parse(r.body);
        return new String(r.body, StandardCharsets.UTF_8).replaceFirst("^<\\?xml[^>]*\\?>", "");
    }

    /** A CORS preflight, answered from the bucket's rules. */
    private byte[] preflight(Req r) throws S3Error {
        // Only OPTIONS preflights read the CORS rules; other replies never carry Access-Control
        // headers, where S3 adds them to an ordinary request whose Origin matches a rule.
        Bucket b = bucket(r.bucket);
        String origin = r.h("Origin");
        List<String> methods = split(r.h("Access-Control-Request-Method"));
        List<String> headers = split(r.h("Access-Control-Request-Headers"));
        String cors = b.settings.get("cors");
        if (cors != null && origin != null) {
            for (Element rule : kids(parse(cors.getBytes(StandardCharsets.UTF_8)), "CORSRule")) {
                if (matchesAll(List.of(origin), texts(rule, "AllowedOrigin"))
                        && matchesAll(methods, texts(rule, "AllowedMethod"))
                        && matchesAll(headers, texts(rule, "AllowedHeader"))) {
                    r.out.put("Access-Control-Allow-Origin", origin);
                    r.out.put("Access-Control-Allow-Methods", String.join(",", texts(rule, "AllowedMethod")));
                    if (!headers.isEmpty()) {
                        r.out.put("Access-Control-Allow-Headers", String.join(",", headers));
                    }
                    if (text(rule, "MaxAgeSeconds") != null) {
                        r.out.put("Access-Control-Max-Age", text(rule, "MaxAgeSeconds"));
                    }
                    if (!texts(rule, "ExposeHeader").isEmpty()) {
                        r.out.put("Access-Control-Expose-Headers", String.join(",", texts(rule, "ExposeHeader")));
                    }
                    return null;
                }
            }
        }
        throw new S3Error(403, "AccessForbidden", "CORSResponse: This CORS request is not allowed.");
    }

    /** Each value matches one of the patterns, where * stands for any text; header names ignore case. */
    private static boolean matchesAll(List<String> values, List<String> patterns) {
        for (String v : values) {
            boolean ok = false;
            for (String p : patterns) {
                String regex = ("\\Q" + p + "\\E").replace("*", "\\E.*\\Q");
                ok |= Pattern.compile(regex, Pattern.CASE_INSENSITIVE).matcher(v).matches();
            }
            if (!ok) {
                return false;
            }
        }
        return true;
    }

    /** An anonymous GET on bucket.websiteDomain: the object when its ACL lets all users read it. */
    private byte[] website(Req r, String bucketName, String path) throws S3Error {
        // Only an IndexDocument suffix is honoured, errors come as XML, and access rests on the
        // object ACL alone; S3 website endpoints also serve ErrorDocument pages and routing rules,
        // answer errors in HTML and honour the bucket policy.
        Bucket b = bucket(bucketName);
        String config = b.settings.get("website");
        if (config == null) {
            throw new S3Error(404, "NoSuchWebsiteConfiguration", "The specified bucket does not have a website configuration");
        }
        String key = path.length() > 1 ? path.substring(1) : null;
        if (key == null || key.endsWith("/")) {
            Element index = kid(parse(config.getBytes(StandardCharsets.UTF_8)), "IndexDocument");
            key = (key == null ? "" : key) + (index == null ? "" : text(index, "Suffix"));
        }
        Obj o = find(b, key, null);
        boolean readable = false;
        for (Element g : kids(parse(o.acl.getBytes(StandardCharsets.UTF_8)), "AccessControlList", "Grant")) {
            String permission = text(g, "Permission");
            readable |= ALL_USERS.equals(text(kid(g, "Grantee"), "URI"))
                    && ("READ".equals(permission) || "FULL_CONTROL".equals(permission));
        }
        if (!readable) {
            throw new S3Error(403, "AccessDenied", "Access Denied");
        }
        return content(r, o);
    }

    // ------------------------------------------------------------------ signatures

    private void authenticate(Req r) throws S3Error {
        // The Date or x-amz-date header is never compared with the clock, where S3 refuses
        // requests more than 15 minutes off with RequestTimeTooSkewed.
        String auth = r.h("Authorization");
        if (auth != null && auth.startsWith("AWS ")) {
            String[] cred = auth.substring(4).trim().split(":", 2);
            checkKey(cred[0]);
            String date = r.h("Date") == null ? "" : r.h("Date");
            checkSignature(cred.length > 1 ? cred[1] : "", signV2(r, date));
        } else if (auth != null && auth.startsWith("AWS4-HMAC-SHA256")) {
            Map<String, String> parts = new HashMap<>();
            for (String part : auth.substring("AWS4-HMAC-SHA256".length()).split(",")) {
                String[] kv = part.trim().split("=", 2);
                parts.put(kv[0], kv.length > 1 ? kv[1] : "");
            }
            // The x-amz-content-sha256 value enters the signature but is never compared with the
            // body, where S3 answers XAmzContentSHA256Mismatch.
            String payload = r.h("x-amz-content-sha256") == null ? EMPTY_SHA256 : r.h("x-amz-content-sha256");
            checkSignature(parts.get("Signature"), signV4(r, parts.get("Credential"), parts.get("SignedHeaders"),
                    r.h("x-amz-date"), payload));
        } else if (r.query.containsKey("AWSAccessKeyId")) {
            checkKey(r.query.get("AWSAccessKeyId"));
            checkExpired(Long.parseLong(r.query.get("Expires")) * 1000);
            checkSignature(r.query.get("Signature"), signV2(r, r.query.get("Expires")));
        } else if (r.query.containsKey("X-Amz-Algorithm")) {
            String amzDate = r.query.get("X-Amz-Date");
            checkSignature(r.query.get("X-Amz-Signature"), signV4(r, r.query.get("X-Amz-Credential"),
                    r.query.get("X-Amz-SignedHeaders"), amzDate, "UNSIGNED-PAYLOAD"));
            SimpleDateFormat f = new SimpleDateFormat("yyyyMMdd'T'HHmmss'Z'", Locale.ENGLISH);
            f.setTimeZone(TimeZone.getTimeZone("UTC"));
            try {
                // X-Amz-Expires has no upper bound here, where S3 rejects presigned URLs asking
                // for more than 604800 seconds.
                checkExpired(f.parse(amzDate).getTime() + 1000 * Long.parseLong(r.query.get("X-Amz-Expires")));
            } catch (java.text.ParseException e) {
                throw new S3Error(403, "AccessDenied", "Invalid X-Amz-Date");
            }
        } else {
            throw new S3Error(403, "AccessDenied", "Access Denied");
        }
    }

    private void checkKey(String key) throws S3Error {
        if (!ak.equals(key)) {
            throw new S3Error(403, "InvalidAccessKeyId", "The access key Id you provided does not exist in our records.");
        }
    }

    private static void checkSignature(String given, String expected) throws S3Error {
        if (!expected.equals(given)) {
            throw new S3Error(403, "SignatureDoesNotMatch",
                    "The request signature we calculated does not match the signature you provided.");
        }
    }

    private static void checkExpired(long until) throws S3Error {
        if (until < System.currentTimeMillis()) {
            throw new S3Error(403, "AccessDenied", "Request has expired");
        }
    }

    private String signV2(Req r, String date) {
        StringBuilder sb = new StringBuilder(r.method).append('\n')
                .append(r.headers.getOrDefault("content-md5", "")).append('\n')
                .append(r.headers.getOrDefault("content-type", "")).append('\n').append(date).append('\n');
        r.headers.forEach((k, v) -> {
            if (k.startsWith("x-amz-")) {
                sb.append(k).append(':').append(v).append('\n');
            }
        });
        sb.append(r.virtualHost ? "/" + r.bucket + r.rawPath : r.rawPath);
        char sep = '?';
        for (Map.Entry<String, String> e : new TreeMap<>(r.query).entrySet()) {
            String k = e.getKey().toLowerCase(Locale.ROOT);
            if (SUB_RESOURCES.contains(k) || k.startsWith("response-")) {
                sb.append(sep).append(e.getKey()).append(e.getValue() == null ? "" : "=" + e.getValue());
                sep = '&';
            }
        }
        return Base64.getEncoder().encodeToString(hmac("HmacSHA1", sk.getBytes(StandardCharsets.UTF_8), sb.toString()));
    }

    private String signV4(Req r, String credential, String signedHeaders, String amzDate, String payload)
            throws S3Error {
        String[] cred = credential == null ? new String[0] : credential.split("/", 2);
        // Only the key before the first slash is checked; the scope's date, region and service are
        // signed but never compared with x-amz-date or a region, where S3 rejects a mismatched
        // scope.
        checkKey(cred[0]);
        if (cred.length < 2 || signedHeaders == null || amzDate == null) {
            throw new S3Error(403, "AccessDenied", "Malformed V4 authorization");
        }
        TreeMap<String, String> q = new TreeMap<>();
        r.query.forEach((k, v) -> {
            if (!k.equals("X-Amz-Signature")) {
                q.put(encode(k), v == null ? "" : encode(v));
            }
        });
        StringBuilder canonical = new StringBuilder(r.method).append('\n').append(r.rawPath).append('\n');
        q.forEach((k, v) -> canonical.append(canonical.charAt(canonical.length() - 1) == '\n' ? "" : "&").append(k)
                .append('=').append(v));
        canonical.append('\n');
        List<String> names = Arrays.asList(signedHeaders.split(";"));
        names.stream().sorted().forEach(n -> canonical.append(n).append(':')
                .append(String.valueOf(r.h(n)).trim()).append('\n'));
        canonical.append('\n').append(signedHeaders).append('\n').append(payload);
        String toSign = "AWS4-HMAC-SHA256\n" + amzDate + "\n" + cred[1] + "\n"
                + hex(sha("SHA-256", canonical.toString().getBytes(StandardCharsets.UTF_8)));
        byte[] key = ("AWS4" + sk).getBytes(StandardCharsets.UTF_8);
        for (String part : cred[1].split("/")) {
            key = hmac("HmacSHA256", key, part);
        }
        return hex(hmac("HmacSHA256", key, toSign));
    }

    // ------------------------------------------------------------------ helpers

    private static void status(Req r, int status) {
        r.out.put(":status", String.valueOf(status));
    }

    private static byte[] xml(StringBuilder sb) {
        // Replies have a bare root element, where S3 puts its own XML namespace on the root of
        // each reply.
        return ("<?xml version=\"1.0\" encoding=\"UTF-8\"?>" + sb).getBytes(StandardCharsets.UTF_8);
    }

    private static String el(String tag, Object value) {
        return value == null ? "" : "<" + tag + ">" + String.valueOf(value).replace("&", "&amp;")
                .replace("<", "&lt;").replace(">", "&gt;") + "</" + tag + ">";
    }

    private static Element parse(byte[] body) throws S3Error {
        try {
            return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new ByteArrayInputStream(body))
                    .getDocumentElement();
        } catch (Exception e) {
            throw new S3Error(400, "MalformedXML", "The XML you provided was not well-formed or did not validate against our published schema.");
        }
    }

    /** The child elements of e named by the path's last step. */
    private static List<Element> kids(Element e, String... path) {
        List<Element> list = new ArrayList<>();
        for (Node n = e == null ? null : e.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element && ((Element) n).getTagName().equals(path[0])) {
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

    private static List<String> texts(Element e, String tag) {
        List<String> list = new ArrayList<>();
        kids(e, tag).forEach(k -> list.add(k.getTextContent()));
        return list;
    }

    private static List<String> split(String value) {
        return value == null || value.trim().isEmpty() ? List.of() : Arrays.asList(value.trim().split("\\s*,\\s*"));
    }

    private static String decode(String s) {
        return URLDecoder.decode(s, StandardCharsets.UTF_8);
    }

    private static String encode(String s) {
        return URLEncoder.encode(s, StandardCharsets.UTF_8).replace("+", "%20").replace("*", "%2A").replace("%7E", "~");
    }

    /** "content-type" to "Content-Type". */
    private static String headerName(String lower) {
        StringBuilder sb = new StringBuilder();
        for (String part : lower.split("-")) {
            sb.append(sb.length() == 0 ? "" : "-").append(Character.toUpperCase(part.charAt(0))).append(part.substring(1));
        }
        return sb.toString();
    }

    private static String quote(String etag) {
        return "\"" + etag + "\"";
    }

    private static String md5Hex(byte[] data) {
        return hex(sha("MD5", data));
    }

    private static byte[] sha(String algorithm, byte[] data) {
        try {
            return MessageDigest.getInstance(algorithm).digest(data);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static byte[] hmac(String algorithm, byte[] key, String data) {
        try {
            Mac mac = Mac.getInstance(algorithm);
            mac.init(new SecretKeySpec(key, algorithm));
            return mac.doFinal(data.getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String hex(byte[] data) {
        StringBuilder sb = new StringBuilder();
        for (byte b : data) {
            sb.append(String.format("%02x", b));
        }
        return sb.toString();
    }

    private static String iso(long time) {
        return format("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", time);
    }

    private static String rfc1123(long time) {
        return format("EEE, dd MMM yyyy HH:mm:ss 'GMT'", time);
    }

    private static String format(String pattern, long time) {
        SimpleDateFormat f = new SimpleDateFormat(pattern, Locale.ENGLISH);
        f.setTimeZone(TimeZone.getTimeZone("GMT"));
        return f.format(new Date(time));
    }
}
