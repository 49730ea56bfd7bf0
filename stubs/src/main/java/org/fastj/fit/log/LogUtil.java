// Stand-in for the test framework (org.fastj.fit), written for this plug-in: only what it calls.
package org.fastj.fit.log;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/** Messages with {} placeholders; a trailing Throwable is logged with its stack. */
public class LogUtil {
    private static final Logger LOG = LogManager.getLogger("fit");

    public static void error(String msg, Object... args) {
        LOG.error(msg, args);
    }

    public static void trace(String msg, Object... args) {
        LOG.trace(msg, args);
    }

    public static void debug(String msg, Object... args) {
        LOG.debug(msg, args);
    }
}
