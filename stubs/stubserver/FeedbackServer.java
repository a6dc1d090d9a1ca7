// Stand-in for the feedback server: stores each feedback it receives (contents, contactWay,
// sources) in `received` and answers status 1, or status 0 when the contents are empty.
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class FeedbackServer {
    public static final List<Map<String, String>> received = new CopyOnWriteArrayList<>();

    static void register(HttpServer server) {
        server.createContext("/", FeedbackServer::feedback);
    }

    private static void feedback(HttpExchange exchange) throws IOException {
        if (!"/".equals(exchange.getRequestURI().getPath())) {
            StubServers.reply(exchange, 404, "text/plain", new byte[0]);
            return;
        }
        Map<String, String> params = StubServers.params(exchange);
        received.add(params);
        String contents = params.get("contents");
        int status = contents == null || contents.trim().isEmpty() ? 0 : 1;
        StubServers.json(exchange, "{\"status\":" + status + "}");
    }
}
