/*
 * Encrypts short strings to the game server's embedded public key with RSA and PKCS#1 padding,
 * returning unwrapped Base64. CommonUtils uses it for the per-request AES key rather than the
 * payload.
 */
package demo.Utils.dataencrypt;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

public class RSAUtils {
    /**
     * The game server's public key (X.509, Base64). Only the server holds the private key.
     */
    private static final String PUBLIC_KEY = "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEApSuwMlHyFSGgEgaiGWZTZxC00b23oYevK8NJTEITzuiKAFIyNEPQO0CkhhZt4qNGotSV2dKT5S+GHdhPmqCrM1Id6h9GxaqfCCfmBWWcXBz7bAnaVReHM5ydHshdeSmZ+EYP0Ke0nHJXANCw1IRKDlRTvtXbTNRIibyj2BXke8voiFsJYVTPy2mz+008jHqo51SS2BFVYhofPXAL3gKrr3GCKeca+rVgUE6Zw24eMo4+U6wzdUwqHU/77mGhBp6X/szZ9F25AMxwlIgdxGw/iOvYacLETzOcNGWF2Sub0+HA90oynYKjw+it6ukufnfldA/glZH2tG9MTm+2/FE7dQIDAQAB";

    /**
     * The key is parsed again on every call. PKCS#1 padding caps the input at the modulus length
     * in bytes minus 11, which is why a short AES key goes through here and the body goes through
     * AES.
     */
    public static String encrypt(String data) throws Exception {
        PublicKey key = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(Base64.decode(PUBLIC_KEY, Base64.NO_WRAP)));
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.ENCRYPT_MODE, key);
        return Base64.encodeToString(cipher.doFinal(data.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
    }
}
