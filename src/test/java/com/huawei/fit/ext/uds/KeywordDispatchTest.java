/*
 * Checks how keywords are found and how their arguments are parsed. Loading AWSign registers the
 * keywords, ${NAME} is expanded from Keywords.TABLE, and a wrong argument count or type is refused
 * with an exception. It also checks that host names resolve to addresses.
 */
package com.huawei.fit.ext.uds;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.fastj.fit.fcall.CallUtil;
import org.fastj.fit.intf.DataInvalidException;
import org.fastj.fit.intf.ParamIncertitudeException;
import org.junit.jupiter.api.Test;

class KeywordDispatchTest {

    @Test
    void everyTestMethodIsRegisteredWhenAWSignLoads() {
        assertEquals("aws_sign", Keywords.SIGNER.name());
        // Each S3ServiceTest method named xxxTest must have a registered keyword uds_xxx; for
        // example, putObjectTest maps to uds_putObject. The filter keeps the stream from being
        // sized, so count() still runs the peek checks.
        long count = Arrays.stream(S3ServiceTest.class.getDeclaredMethods()).map(Method::getName)
                .filter(n -> n.endsWith("Test")).peek(n -> assertNotNull(CallUtil.get(
                        "uds_" + n.substring(0, n.length() - 4)), n)).count();
        // There are seventy such methods, so adding or removing one changes this count.
        assertEquals(70, count);
    }

    @Test
    void initConfigExpandsParametersAndKeepsAPortForANegativeValue() throws Exception {
        Keywords.TABLE.put("PORT", "8080");
        // The first call sets the HTTPS port to 443; the second expands ${PORT} to 8080, and its
        // -1 leaves 443 in place, as the message shows.
        Keywords.call("uds_initConfig", "1, 443");
        Map<String, Object> r = Keywords.call("uds_initConfig", "${PORT}, -1");
        assertEquals("initiate configuration success, httpPortNumber: 8080, httpsPortNumber: 443", r.get("result"));
    }

    @Test
    void argumentErrorsAreRefused() {
        // uds_initConfig takes two arguments, so three are refused with a message that gives both
        // counts.
        DataInvalidException count = assertThrows(DataInvalidException.class,
                () -> Keywords.run("uds_initConfig", "1, 2, 3"));
        assertEquals("Parameter is not match to the Func: exp=2 , real=3", count.getMessage());
        // Non-numeric text in a numeric slot, such as a port or the last range bound, fails with
        // NumberFormatException.
        assertThrows(NumberFormatException.class, () -> Keywords.run("uds_initConfig", "x, 1"));
        assertThrows(NumberFormatException.class, () -> Keywords.run("uds_getObjectRange",
                "a, b, c, d, e, f, g, 1, notalong"));
        // A ${NAME} that has no entry in the table cannot be resolved.
        assertThrows(ParamIncertitudeException.class, () -> Keywords.run("uds_initConfig", "${NO_SUCH}, 1"));
    }

    @Test
    void serverIpsByDomain() throws Exception {
        Map<String, Object> ok = Keywords.call("uds_getServerIpsByDomain", "localhost");
        assertEquals(200, ok.get("httpcode"));
        // The response lists the resolved addresses, and localhost may resolve to the IPv4 or the
        // IPv6 loopback.
        assertTrue(((List<?>) ok.get("response")).stream().anyMatch(ip -> ip.equals("127.0.0.1") || ip.equals("0:0:0:0:0:0:0:1")));
        // None passes null, which the JDK resolves to the loopback address.
        assertEquals(200, Keywords.call("uds_getServerIpsByDomain", "None").get("httpcode"));
        // A name that does not resolve gives httpcode -1, and the error quotes the name.
        Map<String, Object> bad = Keywords.call("uds_getServerIpsByDomain", "no-such-host.invalid");
        assertEquals(-1, bad.get("httpcode"));
        assertTrue(String.valueOf(bad.get("error")).contains("Unknown Host:no-such-host.invalid"));
    }
}
