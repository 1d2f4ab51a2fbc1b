/*
 * Carries a Codec in a package-visible field for code in this package.
 */
package com.raltatia.datacollection.auth;

public class CodecHolder {

  Codec codec;

  public CodecHolder(Codec codec) {
    this.codec = codec;
  }
}
