/*
 * Integration tests of the open-platform client against a local gateway. A call through Invoke
 * must succeed and fill the token cache, and a second call must reuse that token. A token issued
 * by another request must lead to the cached one being replaced, and a wrong secret must be
 * refused. Events encrypted by the helper here must be opened by EventParamDecrypt for a
 * self-built app and for a suite app, and a changed nonce must be rejected.
 */
package com.galnovex.iuap.open.invoke;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.galnovex.iuap.open.http.model.HttpResponse;
import com.galnovex.iuap.open.module.EventContent;
import com.galnovex.iuap.open.utils.SignUtil;
import com.galnovex.iuap.open.utils.crypto.EncryptionHolder;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Collections;
import java.util.TreeMap;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.apache.commons.codec.binary.Base64;
import org.apache.commons.codec.digest.DigestUtils;
import org.junit.Test;

/** Against the open-platform stand-in that scripts/stubs.sh starts (settings: open.properties). */
public class InvokeTest {

    /**
     * This must be a pair the gateway accepts: the first test expects success with it, and the
     * second swaps in another secret to get a signature error.
     */
    private static final String APP_KEY = "backendDemoApp";
    private static final String SECRET = "backendDemoSecret";

    /**
     * Reads AbstractInvoke's static token map directly, with the key built from the same app key
     * and secret, so the test sees which token the next call will use.
     */
    private String cachedToken() {
        return AbstractInvoke.tokenMap.get(AbstractInvoke.getTokenCacheKey(APP_KEY, SECRET, ""));
    }

    /**
     * A JSON POST with one query parameter and a one-field body; the check on the answer expects
     * the path and the body value to come back in it.
     */
    private HttpResponse callApi() {
        return Invoke.getResult(new InputParam().setUrl("/demo/api").setMethod("POST").setContentType("application/json")
                .setQuery(Collections.singletonMap("q", "1")).setBody(Collections.singletonMap("name", "张三")));
    }

    @Test
    public void callsThroughGatewayCachesTokenAndRenewsAnIllegalOne() throws Exception {
        HttpResponse first = callApi();
        assertEquals(200, first.getStatusCode());
        assertTrue(first.getResult(), first.getResult().contains("\"path\":\"/demo/api\"") && first.getResult().contains("张三"));
        // Taken after the first call, which must already have filled the cache.
        String token = cachedToken();
        callApi();
        assertEquals("second call reuses the cached token", token, cachedToken());

        // another token issued to the same app makes the cached one illegal at the gateway
        TreeMap<String, String> params = new TreeMap<>();
        // A TreeMap keeps the parameters in key order for signing.
        params.put("appKey", APP_KEY);
        params.put("timestamp", String.valueOf(System.currentTimeMillis()));
        // The signature is URL-encoded because it goes straight into the query string built by
        // hand below.
        String signature = URLEncoder.encode(SignUtil.sign(params, SECRET), "UTF-8");
        HttpURLConnection conn = (HttpURLConnection) new URL("http://127.0.0.1:9401/open-auth/selfAppAuth/getAccessToken?appKey="
                + APP_KEY + "&timestamp=" + params.get("timestamp") + "&signature=" + signature).openConnection();
        // Only the status is checked; the new token is not read, so the client has to notice the
        // change on its own.
        assertEquals(200, conn.getResponseCode());

        // The gateway now refuses the cached token, yet the call must still end with the success
        // code, so the client has to fetch a new token and call again.
        HttpResponse renewed = callApi();
        assertTrue(renewed.getResult(), renewed.getResult().contains("\"code\":\"00000\""));
        // The cache must now hold a token different from the first one.
        assertNotEquals(token, cachedToken());
    }

    @Test
    public void wrongSecretGetsNoToken() {
        try {
            // Asks for a token with the right app key and a secret the gateway rejects; the call
            // must throw with the signature-error message.
            new SelfInvoke().getToken(APP_KEY, "wrong", "", "", "http://127.0.0.1:9401", null);
            fail();
        } catch (RuntimeException e) {
            assertTrue(e.getMessage(), e.getMessage().contains("签名错误"));
        }
    }

    /**
     * Builds a push in the layout the decryptor reads: 16 leading bytes, the message length as a
     * 4-byte big-endian int, the message, then the receive key. That buffer is encrypted with
     * AES-CBC, using the key's first 16 bytes as IV, and Base64-encoded. Example: a 10-byte
     * message with the 14-byte app key gives a 44-byte buffer, padded to 48 before encryption.
     */
    private static EncryptionHolder encrypt(String msg, byte[] key, String receiveKey, String secret) throws Exception {
        byte[] text = msg.getBytes(StandardCharsets.UTF_8);
        byte[] receive = receiveKey.getBytes(StandardCharsets.UTF_8);
        ByteBuffer plain = ByteBuffer.allocate(20 + text.length + receive.length);
        // The 16 leading bytes stay zero here; decryption starts reading after them.
        plain.put(new byte[16]).putInt(text.length).put(text).put(receive);
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(Arrays.copyOf(key, 16)));
        EncryptionHolder holder = new EncryptionHolder();
        holder.setEncrypt(Base64.encodeBase64String(cipher.doFinal(plain.array())));
        holder.setTimestamp("1700000000000");
        holder.setNonce("n0nce");
        // Same sort-and-join as the decryptor, so changing any of the four strings breaks the
        // match.
        String[] parts = {secret, holder.getTimestamp(), holder.getNonce(), holder.getEncrypt()};
        Arrays.sort(parts);
        holder.setMsgSignature(DigestUtils.sha1Hex(String.join("", parts)));
        return holder;
    }

    @Test
    public void decryptsEventsAndRefusesTamperedOnes() throws Exception {
        String event = "{\"eventId\":\"e1\",\"type\":\"USER_ADD\",\"tenantId\":\"t1\",\"content\":\"c\"}";
        // Self-built app: the key is the SHA-256 of the secret, and the app key is the receive key
        // that decryption compares.
        EventContent self = EventParamDecrypt.selfAppParamDecrypt(encrypt(event, DigestUtils.sha256(SECRET), APP_KEY, SECRET), APP_KEY, SECRET);
        assertEquals("USER_ADD", self.getType());

        // Makes a 43-character key: 32 bytes encode to 44 Base64 characters ending in one '=', so
        // dropping it and adding '=' back on decode gives the same 32 bytes.
        String aesKey = Base64.encodeBase64String(DigestUtils.sha256("suite")).substring(0, 43);
        EncryptionHolder isv = encrypt(event, Base64.decodeBase64(aesKey + "="), "suiteKey", "suiteSecret");
        assertEquals("t1", EventParamDecrypt.paramDecrypt(isv, "suiteKey", "suiteSecret", aesKey).getTenantId());

        // Only the nonce changes and the cipher text still decrypts, so the failure has to come
        // from the signature check.
        isv.setNonce("other");
        try {
            EventParamDecrypt.paramDecrypt(isv, "suiteKey", "suiteSecret", aesKey);
            fail();
        } catch (RuntimeException expected) {
            // the signature no longer covers the nonce
        }
    }
}
