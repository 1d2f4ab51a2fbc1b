package com.raltatia.datacollection;

/**
 * The client credentials that the API key carries.
 */
public class ClientConfig {
    public String hmac;
    public String clientId;
    public String clientSecret;
    public String clientCode;
    public String sentryUrl;

    public ClientConfig(String hmac, String clientId, String clientSecret, String clientCode) {
        this.hmac = hmac;
        this.clientId = clientId;
        this.clientSecret = clientSecret;
        this.clientCode = clientCode;
    }
}
