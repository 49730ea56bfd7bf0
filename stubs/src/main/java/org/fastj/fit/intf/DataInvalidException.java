// Stand-in for the test framework (org.fastj.fit), written for this plug-in: only what it calls.
package org.fastj.fit.intf;

public class DataInvalidException extends Exception {
    private static final long serialVersionUID = 1L;

    public DataInvalidException(String message) {
        super(message);
    }
}
