// Stand-in for the IP lookup and weather servers WeatherCard talks to: the IP lookup answers the
// caller's own address; the location search finds the location of an IP in a small table of address
// ranges; current conditions answers for a location key from a small table, observed at the time of
// the request. Every request it gets is kept in `requests` for tests to read.
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class WeatherServer {
    /** Address ranges (first, last, inclusive) and the location key and name they lie in. */
    static final String[][] RANGES = {
            {"127.0.0.0", "127.255.255.255", "2331998", "Loopback City"},
            {"10.0.0.0", "10.255.255.255", "226396", "Tenville"},
            {"192.168.0.0", "192.168.255.255", "328328", "Harbour Town"},
    };
    /** Location key, weather text, icon number, temperature and real-feel in Celsius. */
    static final String[][] CONDITIONS = {
            {"2331998", "Partly sunny", "3", "23.7", "25.1"},
            {"226396", "Showers", "12", "17.2", "15.9"},
            {"328328", "Cloudy", "7", "20.4", "19.8"},
    };

    public static final List<String> requests = new CopyOnWriteArrayList<>();

    static void register(HttpServer server) {
        server.createContext("/geo-api/ipLookup", WeatherServer::ipLookup);
        server.createContext("/locations/v1/search", WeatherServer::search);
        server.createContext("/currentconditions/v1/", WeatherServer::conditions);
    }

    private static void ipLookup(HttpExchange exchange) throws IOException {
        requests.add(exchange.getRequestURI().toString());
        String ip = exchange.getRemoteAddress().getAddress().getHostAddress();
        StubServers.json(exchange, "{\"ip\":\"" + ip + "\"}");
    }

    private static void search(HttpExchange exchange) throws IOException {
        requests.add(exchange.getRequestURI().toString());
        Map<String, String> params = StubServers.params(exchange);
        long ip = toLong(params.get("q"));
        StringBuilder out = new StringBuilder("[");
        for (String[] range : RANGES) {
            if (ip >= toLong(range[0]) && ip <= toLong(range[1])) {
                out.append("{\"Key\":\"").append(range[2]).append("\",\"LocalizedName\":\"").append(range[3]).append("\"}");
                break;
            }
        }
        StubServers.json(exchange, out.append("]").toString());
    }

    private static void conditions(HttpExchange exchange) throws IOException {
        requests.add(exchange.getRequestURI().toString());
        String path = exchange.getRequestURI().getPath();
        String key = path.substring(path.lastIndexOf('/') + 1).replace(".json", "");
        // The observation time is always the request time and the values are fixed per key, unlike
        // live weather data.
        String now = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ").format(new Date());
        String host = exchange.getRequestHeaders().getFirst("Host");
        StringBuilder out = new StringBuilder("[");
        for (String[] c : CONDITIONS) {
            if (c[0].equals(key)) {
                out.append("{\"LocalObservationDateTime\":\"").append(now)
                        .append("\",\"WeatherText\":\"").append(c[1])
                        .append("\",\"WeatherIcon\":").append(c[2])
                        .append(",\"MobileLink\":\"http://").append(host).append("/weather/").append(key)
                        .append("\",\"Temperature\":{\"Metric\":{\"Value\":").append(c[3]).append(",\"Unit\":\"C\"}}")
                        .append(",\"RealFeelTemperature\":{\"Metric\":{\"Value\":").append(c[4]).append(",\"Unit\":\"C\"}}}");
            }
        }
        StubServers.json(exchange, out.append("]").toString());
    }

    private static long toLong(String ip) {
        try {
            byte[] bytes = InetAddress.getByName(ip).getAddress();
            if (bytes.length != 4) {
                return -1;
            }
            long value = 0;
            for (byte b : bytes) {
                value = (value << 8) | (b & 0xff);
            }
            return value;
        } catch (IOException | RuntimeException e) {
            return -1;
        }
    }
}
