package com.raltatia.datacollection.auth;

/**
 * The client's id, secret and the HMAC key that signs its requests.
 */
public interface ClientCredentials {
  String getClientId();

  String getClientSecret();

  String getHmac();
}
