// Stand-in for the test framework (org.fastj.fit), written for this plug-in: only what it calls.
package org.fastj.fit.intf;

import java.util.HashMap;

/** Parameter name to value. */
public class ParameterTable extends HashMap<String, String> {
    private static final long serialVersionUID = 1L;
}
