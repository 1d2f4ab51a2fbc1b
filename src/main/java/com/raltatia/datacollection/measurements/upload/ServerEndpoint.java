/*
 * Wraps one ServerConfig: its url is the target of every connection, and its name serves as the
 * CDN name. PROVIDER looks the server up in the given configuration on each call, so a changed
 * configuration yields a new endpoint. Each openConnection call makes a new POST connection with
 * output enabled.
 */
package com.raltatia.datacollection.measurements.upload;

import com.raltatia.datacollection.configurations.ConfigurationSet;
import com.raltatia.datacollection.configurations.ServerConfig;
import com.raltatia.datacollection.measurements.speedtest.Measurable;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * A configured server as the upload endpoint: the bytes are POSTed to its URL in chunks and its
 * answer is read.
 */
class ServerEndpoint implements ResponseMeasurable {
    /**
     * Gives the configuration's upload server on every network type.
     */
    static final EndpointProvider PROVIDER = new EndpointProvider() {
        @Override
        public Measurable getEndpoint(ConfigurationSet config, int networkType) {
            ServerConfig server = config.getUploadServer();
            // A configuration without an upload server yields null, which EndpointProvider defines
            // as having no endpoint.
            return server == null ? null : new ServerEndpoint(server);
        }
    };

    private final ServerConfig server;

    ServerEndpoint(ServerConfig server) {
        this.server = server;
    }

    @Override
    public HttpURLConnection openConnection() throws IOException {
        // Each call opens a new connection. setDoOutput must be set before the connection is made
        // so a request body can be written, and POST is set explicitly.
        HttpURLConnection connection = (HttpURLConnection) new URL(server.url).openConnection();
        connection.setDoOutput(true);
        connection.setRequestMethod("POST");
        return connection;
    }

    @Override
    public String getCdn() {
        return server.name;
    }

    @Override
    public String getUrl() {
        return server.url;
    }
}
