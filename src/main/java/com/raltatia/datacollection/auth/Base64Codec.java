/*
 * Codec backed by Android Base64 with NO_WRAP, so encoded strings carry no line breaks.
 */
package com.raltatia.datacollection.auth;

import android.util.Base64;

class Base64Codec implements Codec {

  @Override public String encode(byte[] input) {
    return Base64.encodeToString(input, Base64.NO_WRAP);
  }

  @Override public byte[] decode(String input) {
    return Base64.decode(input, Base64.NO_WRAP);
  }
}
