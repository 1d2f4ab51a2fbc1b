/*
 * XORs a with b repeated cyclically, giving a.length bytes; for a of 4 bytes and b of 2, c[2] is
 * a[2]^b[0]. If either array is empty, or b is longer than a, the result is an empty array.
 */
package com.raltatia.datacollection.auth;

public class Xor {

  /**
   * @return can be empty array []
   */
  public static byte[] xor(byte[] a, byte[] b) {
    if (a.length == 0 || b.length == 0) {
      return new byte[] {};
    }

    if (b.length > a.length) {
      return new byte[] {};
    }

    byte[] c = new byte[a.length];
    for (int i = 0; i < a.length; i++) {
      c[i] = (byte) (a[i] ^ b[i % b.length]);
    }

    return c;
  }
}
