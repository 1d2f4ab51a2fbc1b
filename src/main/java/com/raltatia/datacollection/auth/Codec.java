package com.raltatia.datacollection.auth;

/**
 * Turns bytes into text and back.
 */
interface Codec {
  String encode(byte[] bytes);

  byte[] decode(String text);
}
