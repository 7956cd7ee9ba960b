/*
 * Checks the addresses and parameter maps built by DefaultEspClient and EspUtils against a sign
 * function the test computes itself. The test parses the parameters out of a redirect address or
 * takes the signed login map, then recomputes the signature. For a client built with a context,
 * the time given to initSystemTime feeds the timestamp; a client built without one leaves it
 * empty. One test points the client at a closed port and expects its post to throw EspException.
 */
package com.garvabex.mobile.http.rop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.net.ServerSocket;
import java.net.URLDecoder;
import java.security.MessageDigest;
import java.util.Map;
import java.util.TreeMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The signed redirect address that EspRedirect and RopRedirector hand to the browser: the
 * parameters carry the server's time and a signature the server recomputes with the app secret.
 */
@RunWith(RobolectricTestRunner.class)
public class DefaultEspClientTest {

    /**
     * Splits the part after '?' on '&' and URL-decodes each name and value. The TreeMap keeps
     * names sorted, which serverSign depends on.
     */
    private static Map<String, String> query(String url) throws Exception {
        Map<String, String> params = new TreeMap<String, String>();
        for (String pair : url.substring(url.indexOf('?') + 1).split("&")) {
            int eq = pair.indexOf('=');
            params.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
        return params;
    }

    /** What the server computes: SHA-1 of secret, then each name and value by name, then secret. */
    private static String serverSign(Map<String, String> sorted, String secret) throws Exception {
        // Example: for secret s and params {a=1, b=2, sign=x}, the hashed text is "sa1b2s"; sign
        // itself is left out.
        StringBuilder sb = new StringBuilder(secret);
        for (Map.Entry<String, String> e : sorted.entrySet()) {
            if (!"sign".equals(e.getKey())) {
                sb.append(e.getKey()).append(e.getValue());
            }
        }
        sb.append(secret);
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("SHA-1").digest(sb.toString().getBytes("UTF-8"))) {
            // Each byte becomes two upper-case hex digits, so the SHA-1 result is 40 characters
            // long.
            hex.append(String.format("%02X", b & 0xff));
        }
        return hex.toString();
    }

    @Test
    public void redirectUrlIsSignedWithServerTime() throws Exception {
        DefaultEspClient client = new DefaultEspClient(RuntimeEnvironment.getApplication(),
                "http://127.0.0.1:8080/api/router", "key1", "secret1");
        // 2017-07-14 02:40:00 UTC, sent in the ROP zone GMT+8
        client.initSystemTime(1500000000000L);

        // The target address holds its own '?' and '=', so it must be encoded inside rUrl to
        // survive the split in query.
        String url = client.getEspRedirectUrl("http://app.example/page?a=1", "app9");

        assertTrue(url, url.startsWith("http://127.0.0.1:8080/esp_redirect?"));
        Map<String, String> params = query(url);
        assertEquals("key1", params.get("appKey"));
        // The timestamp is the time set above, written as year, month, day, hour, minute and
        // second in the GMT+8 zone, not the device clock.
        assertEquals("20170714104000", params.get("timestamp"));
        assertEquals("app9", params.get("rUrlAppKey"));
        // query decodes rUrl once and this line decodes it again, so the value in the address is
        // encoded twice.
        assertEquals("http://app.example/page?a=1", URLDecoder.decode(params.get("rUrl"), "UTF-8"));
        // sign must equal the hash of all the other parameters as query decoded them.
        assertEquals(serverSign(params, "secret1"), params.get("sign"));
    }

    @Test
    public void signedLoginParamsVerifyAndChangeWithTheSecret() throws Exception {
        // The TreeMap copy gives serverSign sorted names, whatever order the returned map has.
        Map<String, String> params = EspUtils.getSignedParams(RuntimeEnvironment.getApplication(), "key1", "secret1");
        TreeMap<String, String> sorted = new TreeMap<String, String>(params);

        assertEquals(serverSign(sorted, "secret1"), params.get("sign"));
        // A different secret must give a different hash, which shows the secret enters the
        // signature.
        assertTrue(!serverSign(sorted, "secret2").equals(params.get("sign")));
        assertEquals("zh_CN", params.get("locale"));
        assertEquals(32, params.get("nonce").length());
    }

    @Test
    public void postToAServerThatIsDownThrowsAsGetDoes() throws Exception {
        // Binding port 0 and closing at once leaves a port with nothing listening, so the connect
        // is refused.
        ServerSocket closed = new ServerSocket(0);
        closed.close();
        DefaultEspClient client = new DefaultEspClient(RuntimeEnvironment.getApplication(),
                "http://127.0.0.1:" + closed.getLocalPort() + "/api/router", "key1", "secret1");
        try {
            client.buildClientRequest().addParam("a", "1").post("user.get", "1.0");
            // Reaching fail means post returned normally despite the refused connection.
            fail("a failed post must not pass for an answer");
        } catch (EspException expected) {
        }
    }

    // A client built without a context (serverUrl, appKey, appSecret, format) has no time cache.

    @Test
    public void clientWithoutAContextSignsWithAnEmptyTimestamp() throws Exception {
        // Built without a context: initSystemTime is still called below, yet the timestamp stays
        // empty, and the signature is computed over that empty value.
        DefaultEspClient client = new DefaultEspClient("http://127.0.0.1:8080/api/router", "key1", "secret1",
                MessageFormat.json);
        client.initSystemTime(1500000000000L);

        Map<String, String> params = query(client.getEspRedirectUrl("http://app.example/page", "app9"));
        assertEquals("", params.get("timestamp"));
        assertEquals(serverSign(params, "secret1"), params.get("sign"));
        // Building a request on a context-less client must not throw. No answer is checked.
        client.buildClientRequest().addParam("a", "1");
    }
}
