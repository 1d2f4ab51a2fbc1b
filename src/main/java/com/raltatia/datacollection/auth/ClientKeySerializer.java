/*
 * Turns a ClientConfig into one string and back. serialize encrypts the client id, secret, hmac,
 * code and sentry URL separately under one fresh AES key, then joins the Base64 of the key and the
 * five cipher texts with '&'. deserialize splits that string and decrypts each part with the key
 * taken from the first part. Because the key travels inside the string, each string needs nothing
 * else to be read. Both methods return null on any exception.
 */
package com.raltatia.datacollection.auth;

import com.raltatia.datacollection.ClientConfig;

import java.nio.charset.Charset;

public class ClientKeySerializer {

  private static final Charset UTF8 = Charset.forName("UTF-8");

  /**
   * Parts are read by position: key, id, secret, hmac, code, sentry URL. Fewer than six parts, bad
   * Base64 or a failed decryption all end in the catch and give null. Base64 output never contains
   * '&', so splitting a string built by serialize cannot cut inside a part.
   */
  static ClientConfig deserialize(String clientKeyString) {
    try {
      Codec codec = new Base64Codec();
      AesCipher cipher = new AesCipher(codec);

      /*
      deserialize
       */
      String[] split = clientKeyString.split("&");

      byte[] encryptionKey = codec.decode(split[0]);
      byte[] encryptedIdBytes = codec.decode(split[1]);
      byte[] encryptedSecretBytes = codec.decode(split[2]);
      byte[] encryptedHmacBytes = codec.decode(split[3]);
      byte[] encryptedCodeBytes = codec.decode(split[4]);
      byte[] encryptedSentryUrlBytes = codec.decode(split[5]);

      byte[] decryptedIdBytes = AesCipher.decrypt(encryptionKey, encryptedIdBytes);
      byte[] decryptedSecretBytes = AesCipher.decrypt(encryptionKey, encryptedSecretBytes);
      byte[] decryptedHmacBytes = AesCipher.decrypt(encryptionKey, encryptedHmacBytes);
      byte[] decryptedCodeBytes = AesCipher.decrypt(encryptionKey, encryptedCodeBytes);
      byte[] decryptedSentryUrlBytes = AesCipher.decrypt(encryptionKey, encryptedSentryUrlBytes);
      // ClientConfig takes hmac first, then id, secret and code, which differs from the order of
      // the stored parts.
      ClientConfig config = new ClientConfig(new String(decryptedHmacBytes),
          new String(decryptedIdBytes), new String(decryptedSecretBytes),
          new String(decryptedCodeBytes));
      config.sentryUrl = new String(decryptedSentryUrlBytes);
      return config;
    } catch (Exception e) {
    }
    return null;
  }

  /**
   * A new key is generated on each call and stored in the first part. Any null field makes this
   * return null, but a null sentry URL is stored empty.
   */
  public static String serialize(ClientConfig clientConfig) {
    try {
      Codec codec = new Base64Codec();
      AesCipher cipher = new AesCipher(codec);
      byte[] encryptionKey = AesCipher.generateKey();
      byte[] idBytes = clientConfig.clientId.getBytes(UTF8);
      byte[] secretBytes = clientConfig.clientSecret.getBytes(UTF8);
      byte[] hmacBytes = clientConfig.hmac.getBytes(UTF8);
      byte[] codeBytes = clientConfig.clientCode.getBytes(UTF8);
      byte[] sentryBytes = (clientConfig.sentryUrl == null ? "" : clientConfig.sentryUrl).getBytes(UTF8);
      byte[] encryptedIdBytes = AesCipher.encrypt(encryptionKey, idBytes);
      byte[] encryptedSecretBytes = AesCipher.encrypt(encryptionKey, secretBytes);
      byte[] encryptedHmacBytes = AesCipher.encrypt(encryptionKey, hmacBytes);
      byte[] encryptedCodeBytes = AesCipher.encrypt(encryptionKey, codeBytes);
      byte[] encryptedSentryUrlBytes = AesCipher.encrypt(encryptionKey, sentryBytes);
      // Parts are joined in the same order that deserialize reads them by index.
      StringBuilder b = new StringBuilder();
      b.append(codec.encode(encryptionKey)).append("&").append(codec.encode(encryptedIdBytes))
          .append("&")
          .append(codec.encode(encryptedSecretBytes))
          .append("&")
          .append(codec.encode(encryptedHmacBytes))
          .append("&")
          .append(codec.encode(encryptedCodeBytes))
          .append("&")
          .append(codec.encode(encryptedSentryUrlBytes));
      return b.toString();
    } catch (Exception e) {
    }
    return null;
  }
}
