/*
 * AES helpers working with a 256-bit key. generateKey draws a random key. encrypt prepends 16
 * random bytes to a value and encrypts the whole buffer in CBC mode with PKCS7 padding. decrypt
 * reads the first 16 input bytes as the IV and decrypts the rest. The methods are static and keep
 * no state; an instance only carries a Codec for callers.
 */
package com.raltatia.datacollection.auth;

import java.nio.charset.Charset;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

class AesCipher {

  private static final Charset UTF8 = Charset.forName("UTF-8");

  /**
   * Callers reach this as cipher.codec; none of the static methods read it.
   */
  Codec codec;

  AesCipher(Codec codec) {
    this.codec = codec;
  }

  /**
   * @return 32 bytes key
   */
  static byte[] generateKey() throws NoSuchAlgorithmException {
    SecureRandom secureRandom = new SecureRandom();
    KeyGenerator keyGen = KeyGenerator.getInstance("AES");
    keyGen.init(256, secureRandom);
    return keyGen.generateKey().getEncoded();
  }

  static byte[] encrypt(byte[] key, byte[] value)
      throws InvalidKeyException, NoSuchAlgorithmException, BadPaddingException,
      IllegalBlockSizeException, NoSuchPaddingException {
    SecureRandom secureRandom = new SecureRandom();
    byte[] iv = new byte[16];
    secureRandom.nextBytes(iv);
    SecretKeySpec skeySpec = new SecretKeySpec(key, "AES/CBC/PKCS7Padding");
    Cipher cipher;
    cipher = Cipher.getInstance("AES/CBC/PKCS7Padding");
    cipher.init(Cipher.ENCRYPT_MODE, skeySpec, secureRandom);

    // The cipher input is the 16 random bytes followed by the value, padded to a multiple of 16.
    // For example, a 5-byte value makes 21 bytes, which encrypt to 32.
    byte[] result = new byte[iv.length + value.length];
    System.arraycopy(iv, 0, result, 0, iv.length);
    System.arraycopy(value, 0, result, iv.length, value.length);
    return cipher.doFinal(result);
  }

  static byte[] decrypt(byte[] key, byte[] value)
      throws InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException,
      BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
    // Input shorter than 16 bytes makes the second copyOfRange throw an unchecked exception, since
    // its start would pass its end.
    byte[] iv = Arrays.copyOfRange(value, 0, 16);
    value = Arrays.copyOfRange(value, 16, value.length);

    IvParameterSpec ivSpec = new IvParameterSpec(iv);
    SecretKeySpec skeySpec = new SecretKeySpec(key, "AES");
    Cipher cipher;
    cipher = Cipher.getInstance("AES/CBC/PKCS7Padding");
    cipher.init(Cipher.DECRYPT_MODE, skeySpec, ivSpec);
    return cipher.doFinal(value);
  }
}
