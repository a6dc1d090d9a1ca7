// Stand-in for the app update check: for the package name and version code sent, answers code 1
// when that version is older than the newest version it holds for the package, else 0 (2 for a
// package it does not know). Every check it gets is kept in `checks` for tests to read.
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class UpdateServer {
    /** Newest version code held for each package. */
    public static final Map<String, Integer> newest = new ConcurrentHashMap<>();
    public static final List<Map<String, String>> checks = new CopyOnWriteArrayList<>();

    static {
        newest.put("com.velsatec.battery", 2);
    }

    static void register(HttpServer server) {
        server.createContext("/api/checkAppVersion", UpdateServer::check);
    }

    private static void check(HttpExchange exchange) throws IOException {
        Map<String, String> params = StubServers.params(exchange);
        checks.add(params);
        Integer latest = newest.get(params.get("packageName"));
        int code;
        if (latest == null) {
            code = 2;
        } else {
            code = Integer.parseInt(params.get("version")) < latest ? 1 : 0;
        }
        StubServers.json(exchange, "{\"code\":" + code + "}");
    }
}
