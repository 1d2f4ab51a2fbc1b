// Common start-up of the stand-in servers in stubs/server (the outside hosts are not reachable from these machines):
// one JDK HttpsServer on 127.0.0.1:443 with the test key in the standin.keyStore file (../shared/notes/https.md), on
// which each stand-in mounts its paths. Tests reach it through the JVM settings in pom.xml (hosts file, trust store).
package standin;

import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.security.KeyStore;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Consumer;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class StandInServer {
    private final HttpsServer server;
    private final ExecutorService executor = Executors.newCachedThreadPool();

    private StandInServer(HttpsServer server) {
        this.server = server;
    }

    /** Starts the server with the paths that each mount creates on it (HttpServer.createContext). */
    @SafeVarargs
    public static StandInServer start(Consumer<HttpServer>... mounts) throws Exception {
        char[] pass = "changeit".toCharArray();
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(System.getProperty("standin.keyStore"))) {
            keyStore.load(in, pass);
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(keyStore, pass);
        SSLContext tls = SSLContext.getInstance("TLS"); // the default provider: SunJSSE breaks TLS under Robolectric
        tls.init(keys.getKeyManagers(), null, null);
        StandInServer standIn = new StandInServer(
                HttpsServer.create(new InetSocketAddress(InetAddress.getByAddress(new byte[] {127, 0, 0, 1}), 443), 0));
        standIn.server.setHttpsConfigurator(new HttpsConfigurator(tls));
        standIn.server.setExecutor(standIn.executor);
        for (Consumer<HttpServer> mount : mounts) {
            mount.accept(standIn.server);
        }
        standIn.server.start();
        return standIn;
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }
}
