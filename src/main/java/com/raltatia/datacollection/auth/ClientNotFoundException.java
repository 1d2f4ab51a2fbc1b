package com.raltatia.datacollection.auth;

/**
 * No client credentials are saved, so the SDK cannot collect or send anything.
 */
public class ClientNotFoundException extends Exception {

  public ClientNotFoundException(String message) {
    super(message);
  }
}
