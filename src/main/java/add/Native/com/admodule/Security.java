/*
 * Wraps AES/ECB/PKCS5Padding with Base64 text. encrypt and decrypt turn a string key's bytes into
 * the AES key, and decodeString turns URL-safe Base64 back into UTF-8 text. AddShow encrypts
 * outgoing fields with the session string and decrypts replies with their 16-character prefix.
 */
package add.Native.com.admodule;

import java.security.Key;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.apache.commons.codec.binary.Base64;

public class Security {
    public final static String d4 = "easd";

    /**
     * The key's bytes must have a valid AES length (16, 24 or 32). Both the key and the data are
     * converted with the platform default charset. The result is the ciphertext as Base64 text.
     */
    public static String encrypt(final String data, String mKey) {
        byte[] encryptedBytes = null;
        try {
            Key key = new SecretKeySpec(mKey.getBytes(), "AES");
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, key);
            encryptedBytes = cipher.doFinal(data.getBytes());
        } catch (Exception e) {
            System.out.println(e.toString());
        }
        return new String(Base64.encodeBase64(encryptedBytes));

    }

    /**
     * Reverses encrypt: the Base64 text is decoded first, then decrypted under the same key rules.
     */
    public static String decrypt(final String data, String mKey) {
        byte[] decodedBytes = null;
        try {
            Key k = new SecretKeySpec(mKey.getBytes(), "AES");
            Cipher c = Cipher.getInstance("AES/ECB/PKCS5Padding");
            c.init(Cipher.DECRYPT_MODE, k);

            byte[] decodedEncryptedBytes = Base64.decodeBase64(data.getBytes());
            decodedBytes = c.doFinal(decodedEncryptedBytes);

        } catch (Exception e) {
            System.out.println(e.toString());
        }
        return new String(decodedBytes);
    }

    /**
     * Expects URL-safe Base64 without line wraps. On a decoding error the exception is printed and
     * an empty string is returned.
     */
    public static String decodeString(String encoded) {
        String finalString = "";
        try
        {
            byte[] data = android.util.Base64.decode(encoded, android.util.Base64.NO_WRAP | android.util.Base64.URL_SAFE);
            finalString = new String(data, "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return finalString;
    }
}
