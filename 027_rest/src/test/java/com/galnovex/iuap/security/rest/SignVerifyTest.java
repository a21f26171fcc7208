/*
 * Checks that a client signature verifies against the SignProp the server rebuilds from its
 * request, and fails once a parameter, the key, the signature or the timestamp differs. The client
 * signs the URL plus a POST parameter map. The server rebuilds from a mock request whose
 * parameters list the same values in another order and add ts and appId. Expiry, the shape of
 * SignProp and an unknown algorithm are also covered.
 */
package com.galnovex.iuap.security.rest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.galnovex.iuap.security.rest.api.Signer;
import com.galnovex.iuap.security.rest.common.Credential;
import com.galnovex.iuap.security.rest.common.SignProp;
import com.galnovex.iuap.security.rest.exception.UAPSecurityException;
import com.galnovex.iuap.security.rest.factory.ClientParamsProvider;
import com.galnovex.iuap.security.rest.factory.ClientSignFactory;
import com.galnovex.iuap.security.rest.factory.ServerVerifyFactory;
import com.galnovex.iuap.security.rest.rsa.client.RSAClientSigner;
import com.galnovex.iuap.security.rest.rsa.core.RSACryptor;
import com.galnovex.iuap.security.rest.rsa.core.RSAKeyPair;
import com.galnovex.iuap.security.rest.rsa.server.RSAServerVerfier;
import com.galnovex.iuap.security.rest.utils.ClientCredentialGenerator;
import com.galnovex.iuap.security.rest.utils.PostParamsHelper;
import com.galnovex.iuap.security.rest.utils.SignPropGenerator;
import com.galnovex.iuap.utils.PropertyUtil;

import java.net.MalformedURLException;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;

public class SignVerifyTest {

    /**
     * Carries appId in the query; genSignProp drops it, so the signed query is just
     * ts=1700000000000.
     */
    private static final String URL = "http://127.0.0.1:8083/rest/order?ts=1700000000000&appId=backend";

    /** the server side as a service writes it: the key of an appId from the credential file */
    static class FileVerifyFactory extends ServerVerifyFactory {
        /**
         * Returns the credential from the file named by client.credential.path whatever appId is
         * asked, and rethrows a load failure as IllegalStateException.
         */
        protected Credential genCredential(String appId) {
            try {
                return ClientCredentialGenerator.loadCredential(PropertyUtil.getPropertyByKey("client.credential.path"));
            } catch (UAPSecurityException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /**
     * Mixes a String, an Integer and a String array. The expected string namepenqty3tagblue,red
     * shows names in sorted order, each followed by its value, with array values joined by commas
     * in sorted order.
     */
    private static Map<String, Object> params() {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("name", "pen");
        params.put("qty", 3);
        params.put("tag", new String[] { "red", "blue" });
        return params;
    }

    /** what the server rebuilds from the request it received */
    private static MockHttpServletRequest request(String name) {
        // Same path and query as URL, but tag lists blue before red and the parameters also
        // include ts and appId. The equality check expects the request-based string to leave out
        // both.
        MockHttpServletRequest req = new MockHttpServletRequest("POST", "/rest/order");
        req.setQueryString("ts=1700000000000&appId=backend");
        req.addParameter("ts", "1700000000000");
        req.addParameter("appId", "backend");
        req.addParameter("name", name);
        req.addParameter("qty", "3");
        req.addParameter("tag", new String[] { "blue", "red" });
        return req;
    }

    private static SignProp serverProp(MockHttpServletRequest req) throws MalformedURLException {
        SignProp prop = SignPropGenerator.genSignProp(req.getRequestURL() + "?" + req.getQueryString());
        prop.setPostParamsStr(PostParamsHelper.genParamsStrByReqeust(req));
        return prop;
    }

    @Test
    public void hmacSignedByClientFactoryIsVerifiedByServerFactory() throws Exception {
        SignProp prop = SignPropGenerator.genSignProp(URL);
        prop.setPostParamsStr(PostParamsHelper.genParamsStrByMap(params()));
        String sign = ClientSignFactory.getSigner("").sign(prop);

        // Each call asks a fresh factory for the backend verifier; with the credential file's key
        // the rebuilt SignProp must match.
        assertTrue(new FileVerifyFactory().getVerifier("backend").verify(sign, serverProp(request("pen"))));
        // a changed parameter
        assertFalse(new FileVerifyFactory().getVerifier("backend").verify(sign, serverProp(request("ink"))));
        // a wrong key
        ServerVerifyFactory wrongKey = new ServerVerifyFactory() {
            protected Credential genCredential(String appId) {
                return new Credential(appId, "another key", null);
            }
        };
        assertFalse(wrongKey.getVerifier("backend").verify(sign, serverProp(request("pen"))));
        // A null signature is expected to return false rather than throw.
        assertFalse(new FileVerifyFactory().getVerifier("backend").verify(null, serverProp(request("pen"))));
    }

    @Test
    public void expiredCredentialIsRefused() throws Exception {
        // Expired one second ago, so sign must throw UAPSecurityException instead of returning a
        // signature.
        final Credential expired = new Credential("backend", "k", String.valueOf(System.currentTimeMillis() - 1000));
        Signer signer = ClientSignFactory.getSigner(new ClientParamsProvider() {
            public Credential getCredential() {
                return expired;
            }

            public String getSignAlg() {
                return "HMAC";
            }
        });
        try {
            signer.sign(SignPropGenerator.genSignProp(URL));
            fail("an expired credential signed");
        } catch (UAPSecurityException e) {
            // refused
        }
    }

    @Test
    public void rsaSignedIsVerifiedAndTamperedRefused() throws Exception {
        RSAKeyPair keys = RSACryptor.generateKey();
        SignProp prop = SignPropGenerator.genSignProp(URL);
        prop.setPostParamsStr(PostParamsHelper.genParamsStrByMap(params()));
        String sign = new RSAClientSigner(new Credential("backend", keys.getPrivateKey(), null)).sign(prop);

        RSAServerVerfier verfier = new RSAServerVerfier(new Credential("backend", keys.getPublicKey(), null));
        assertTrue(verfier.verify(sign, serverProp(request("pen"))));
        assertFalse(verfier.verify(sign, serverProp(request("ink"))));
        // Changes the ts value and leaves out the POST string, so the rebuilt text differs in two
        // places and must fail.
        assertFalse(verfier.verify(sign, SignPropGenerator.genSignProp(URL.replace("ts=17", "ts=18"))));
    }

    @Test
    public void paramsStringIsTheSameFromMapAndFromRequest() {
        assertEquals(PostParamsHelper.genParamsStrByMap(params()),
                PostParamsHelper.genParamsStrByReqeust(request("pen")));
        assertEquals("namepenqty3tagblue,red", PostParamsHelper.genParamsStrByMap(params()));
    }

    @Test
    public void signPropCoversPathAndSortedQueryButNotHostAppIdOrSign() throws Exception {
        // Both URLs yield /p/q\nts=2&x=1\n, because host, port, scheme, appId and sign are dropped
        // and the query is sorted. Only the different path changes the result.
        String a = SignPropGenerator.genSignProp("http://a:1/p/q?ts=2&x=1&appId=z&sign=s").toString();
        assertEquals(a, SignPropGenerator.genSignProp("https://b/p/q?x=1&ts=2").toString());
        assertFalse(a.equals(SignPropGenerator.genSignProp("http://a:1/p/r?ts=2&x=1").toString()));
        try {
            // A relative URL has no protocol, so new URL throws; serverProp passes the full
            // request URL for this reason.
            SignPropGenerator.genSignProp("/p/q?ts=1");
            fail("a URL without protocol");
        } catch (MalformedURLException e) {
            // the callers catch it
        }
    }

    @Test(expected = UAPSecurityException.class)
    public void unknownAlgorithmIsRefused() throws Exception {
        // Sets the algorithm property to MD5 and expects getSigner to refuse it. The finally block
        // removes the property so later tests in the same JVM see the default.
        System.setProperty("UAP.AUTH.ALG", "MD5");
        try {
            ClientSignFactory.getSigner("");
        } finally {
            System.clearProperty("UAP.AUTH.ALG");
        }
    }
}
