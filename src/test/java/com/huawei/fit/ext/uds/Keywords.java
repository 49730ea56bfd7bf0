package com.huawei.fit.ext.uds;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;

import org.fastj.fit.fcall.CallUtil;
import org.fastj.fit.intf.FuncResponse;
import org.fastj.fit.intf.IHttpSigner;
import org.fastj.fit.intf.ParameterTable;
import org.fastj.fit.intf.TContext;

import stubserver.ObjectStoreServer;

/** Runs keywords as the framework does: AWSign loaded by name, calls looked up in the registry. */
final class Keywords {
    static final ParameterTable TABLE = new ParameterTable();

    static final IHttpSigner SIGNER;

    private static ObjectStoreServer server;

    static {
        try {
            SIGNER = (IHttpSigner) Class.forName("com.huawei.fit.ext.uds.AWSign").getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        TABLE.put("EP", "127.0.0.1");
        TABLE.put("AK", "AK1");
        TABLE.put("SK", "SK1");
    }

    private Keywords() {
    }

    /** Starts the stand-in server once, on free ports; points the keywords at it on every call. */
    static synchronized ObjectStoreServer server() throws Exception {
        if (server == null) {
            server = new ObjectStoreServer(0, 0, "AK1", "SK1", "website.test");
            server.start();
        }
        call("uds_initConfig", server.httpPort() + ", " + server.httpsPort());
        return server;
    }

    static FuncResponse run(String name, String args) throws Exception {
        return CallUtil.get(name).run(new TContext(), TABLE, args);
    }

    @SuppressWarnings("unchecked")
    static Map<String, Object> call(String name, String args) throws Exception {
        return (Map<String, Object>) run(name, args).getEntity();
    }

    /** A keyword against the server with endpoint, ak and sk first. */
    static Map<String, Object> s3(String name, String args) throws Exception {
        server();
        return call(name, "${EP}, ${AK}, ${SK}, " + args);
    }

    @SuppressWarnings("unchecked")
    static Map<String, Object> response(Map<String, Object> result) {
        return (Map<String, Object>) result.get("response");
    }

    static Path file(Path dir, String name, byte[] data) throws Exception {
        return Files.write(dir.resolve(name), data);
    }
}
