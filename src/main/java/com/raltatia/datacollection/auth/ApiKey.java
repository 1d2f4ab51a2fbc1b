/*
 * Holds an API key string, which decodeApiKey reads through the package-private getter.
 */
package com.raltatia.datacollection.auth;

public class ApiKey {

  private String key;

  public ApiKey(String key) {
    this.key = key;
  }

  String getKey() {
    return key;
  }
}
