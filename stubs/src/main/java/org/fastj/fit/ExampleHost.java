// Stand-in for the test framework (org.fastj.fit): a short example host that does the framework's part.
package org.fastj.fit;

import java.util.Map;
import java.util.TreeMap;

import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.RequestBuilder;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.util.EntityUtils;
import org.fastj.fit.fcall.CallUtil;
import org.fastj.fit.intf.FuncResponse;
import org.fastj.fit.intf.IFuncCall;
import org.fastj.fit.intf.IHttpSigner;
import org.fastj.fit.intf.ParameterTable;
import org.fastj.fit.intf.TContext;
import org.fastj.fit.tool.JSONHelper;
import org.fastj.fit.tool.StringUtil;

/**
 * Usage: ExampleHost [NAME=VALUE ...] [uds_x(a, b, ...) ...] [aws_sign(METHOD, URL, BODY, ak, sk, bucket) ...]
 */
public class ExampleHost {
    public static void main(String[] args) throws Exception {
        // Loaded by name, as the framework loads a signer; loading registers the uds_ keywords.
        IHttpSigner signer = (IHttpSigner) Class.forName("com.huawei.fit.ext.uds.AWSign")
                .getDeclaredConstructor().newInstance();
        ParameterTable table = new ParameterTable();
        for (String arg : args) {
            int open = arg.indexOf('(');
            int eq = arg.indexOf('=');
            if (eq > 0 && (open < 0 || eq < open)) {
                table.put(arg.substring(0, eq).trim(), arg.substring(eq + 1));
                continue;
            }
            System.out.println(">> " + arg);
            try {
                if (open < 0 || !arg.endsWith(")")) {
                    throw new IllegalArgumentException("not a call: " + arg);
                }
                String name = arg.substring(0, open).trim();
                String line = arg.substring(open + 1, arg.length() - 1);
                if (name.equals(signer.name())) {
                    send(signer, table, StringUtil.readFuncParam(line));
                    continue;
                }
                IFuncCall call = CallUtil.get(name);
                if (call == null) {
                    throw new IllegalArgumentException("no such keyword: " + name);
                }
                FuncResponse fr = call.run(new TContext(), table, line);
                System.out.println("code: " + fr.getCode());
                System.out.println(JSONHelper.jsonString(fr.getEntity()));
            } catch (Exception e) {
                System.out.println("failed: " + e);
            }
        }
    }

    private static void send(IHttpSigner signer, ParameterTable table, String[] a) throws Exception {
        for (int i = 0; i < a.length; i++) {
            a[i] = StringUtil.expend(a[i], table);
        }
        String method = a[0];
        String url = a[1];
        String body = a[2];
        Map<String, String> headers = new TreeMap<>();
        signer.sign(method, url, body, headers, table, a[3], a[4], a[5]);
        headers.forEach((k, v) -> System.out.println(k + ": " + v));
        RequestBuilder req = RequestBuilder.create(method.toUpperCase()).setUri(url);
        headers.forEach(req::setHeader);
        if (!body.isEmpty()) {
            req.setEntity(new ByteArrayEntity(body.getBytes("UTF-8")));
        }
        try (CloseableHttpClient client = HttpClients.createDefault();
                CloseableHttpResponse resp = client.execute(req.build())) {
            System.out.println("status: " + resp.getStatusLine().getStatusCode());
            System.out.println(resp.getEntity() == null ? "" : EntityUtils.toString(resp.getEntity(), "UTF-8"));
        }
    }
}
