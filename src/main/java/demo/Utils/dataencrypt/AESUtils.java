/*
 * Encrypts request text with AES. Any string key becomes a 256-bit key by hashing it with SHA-256,
 * which is how the UUID strings from CommonUtils fit. The output is Base64 without line breaks, so
 * it sits directly in a JSON field.
 */
package demo.Utils.dataencrypt;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class AESUtils {
    /**
     * AES with the SHA-256 of key as the 256-bit key; returns Base64 text.
     */
    public static String encrypt(String key, String data) throws Exception {
        byte[] keyBytes = MessageDigest.getInstance("SHA-256").digest(key.getBytes(StandardCharsets.UTF_8));
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(keyBytes, "AES"));
        return Base64.encodeToString(cipher.doFinal(data.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
    }
}
