package com.raltatia.datacollection.auth;

/**
 * The API key given to the SDK's init cannot be decoded.
 */
public class ApiKeyException extends Exception {

  public ApiKeyException(String message) {
    super(message);
  }
}
