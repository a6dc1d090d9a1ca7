// Stand-in for the crash-log upload server (LogSync apk/recordLog). Takes the form post of
// appName, logName and logData (a JSON array of crash records), keeps each record it receives and
// answers {"code":1000}; a post without a readable logData array gets an error code instead.
package stubserver;

import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class LogServer {
    /** Every crash record received, in order. */
    public static final List<String> logs = new CopyOnWriteArrayList<>();

    static void register(HttpServer server) {
        server.createContext("/LogSync/apk/recordLog", exchange -> {
            String answer;
            try {
                Map<String, String> params = StubServers.params(exchange);
                JSONArray records = new JSONArray(params.get("logData"));
                for (int i = 0; i < records.length(); i++) {
                    logs.add(records.getString(i));
                }
                answer = "{\"code\":1000,\"msg\":\"" + records.length() + " logs saved\"}";
            } catch (Exception e) {
                answer = "{\"code\":1001,\"msg\":\"bad logData\"}";
            }
            StubServers.json(exchange, answer);
        });
    }
}
