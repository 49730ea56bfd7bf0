// Stand-in for the test framework (org.fastj.fit), written for this plug-in: only what it calls.
package org.fastj.fit.intf;

import java.util.Map;

public interface IHttpSigner {
    String name();

    String sign(String method, String url, String content, Map<String, String> ps, ParameterTable rf, String... param);
}
