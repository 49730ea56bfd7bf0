// Stand-in for the test framework (org.fastj.fit), written for this plug-in: only what it calls.
package org.fastj.fit.fcall;

import java.util.Map;
import java.util.TreeMap;

import org.fastj.fit.intf.IFuncCall;

/** The keyword registry: calls are looked up here by name. */
public class CallUtil {
    private static final Map<String, IFuncCall> CALLS = new TreeMap<>();

    public static synchronized void regist(IFuncCall call) {
        CALLS.put(call.name(), call);
    }

    public static synchronized IFuncCall get(String name) {
        return CALLS.get(name);
    }
}
