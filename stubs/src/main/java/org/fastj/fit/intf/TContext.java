// Stand-in for the test framework (org.fastj.fit), written for this plug-in: only what it calls.
package org.fastj.fit.intf;

/** The run context of a call; the plug-in does not read it. */
public class TContext {
}
