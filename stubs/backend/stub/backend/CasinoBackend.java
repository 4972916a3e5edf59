/*
 * Stand-in for the casino backend the app talks to (not the real service): a WebSocket command server
 * (SwarmServer) and HTTP endpoints for games, CMS pages, geo, game pages and payments (HttpApi,
 * Payments), on 127.0.0.1 at the ports the app config names, with state in memory seeded from
 * stubs/data. Tests and the start command run it in-process; main() runs it on its own.
 */
package stub.backend;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.file.Path;
import java.nio.file.Paths;

public class CasinoBackend {

    public static final int HTTP_PORT = 18080;
    public static final int WS_PORT = 18081;

    private static CasinoBackend running;

    public final HttpServer http;
    public final SwarmServer swarm;
    public final Payments payments;

    private CasinoBackend(Path dataDir) throws Exception {
        swarm = new SwarmServer(new InetSocketAddress("127.0.0.1", WS_PORT), dataDir);
        swarm.setReuseAddr(true);
        swarm.start();
        payments = new Payments(Paths.get(System.getProperty("stub.config", "src/main/assets/app_config.json")), swarm);
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", HTTP_PORT), 0);
        new HttpApi(dataDir).register(http, payments);
        http.start();
    }

    /** Starts the stand-in once per JVM and returns it. */
    public static synchronized CasinoBackend start() throws Exception {
        if (running == null) {
            running = new CasinoBackend(Paths.get(System.getProperty("stub.data", "stubs/data")));
        }
        return running;
    }

    public static void main(String[] args) throws Exception {
        start();
        System.out.println("Casino backend stand-in: http://127.0.0.1:" + HTTP_PORT + "/ ws://127.0.0.1:" + WS_PORT + "/");
    }
}
