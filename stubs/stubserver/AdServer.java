// Stand-in for the ad server (Revive's asyncspc_apk_api.php): answers an ad request for zones 49 to 58
// from the small inventory below (house ads, AdMob- and Facebook-typed entries), draws and serves the
// images its ads name, and records every ad request and tracking hit it receives for tests to read.
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

public class AdServer {
    /** Each ad request's parameters, in arrival order. */
    public static final List<Map<String, String>> requests = new CopyOnWriteArrayList<>();
    /** Each tracking hit's parameters (event, zone, bannerid, and x, y, cache_num when sent). */
    public static final List<Map<String, String>> hits = new CopyOnWriteArrayList<>();

    /** zone, ad_type, bannertype, source (click kind), third-party placement id, admob_ad_type */
    private static final Object[][] INVENTORY = {
            {49, 1, "url", 1, null, 0},
            {50, 2, "sql", 3, null, 0},
            {51, 5, "nativead", 1, "ca-app-pub-3940256099942544/2247696110", 1},
            {52, 4, "nativead", 1, "1000000000_52", 0},
            {53, 3, "web", 4, null, 0},
            {54, 6, "nativead", 1, null, 0},
            {55, 7, "url", 2, null, 0},
            {56, 5, "nativead", 1, "ca-app-pub-3940256099942544/1044960115", 2},
            {57, 4, "nativead", 1, "1000000000_57", 0},
            {58, 1, "url", 1, null, 0},
    };

    static void register(HttpServer server) {
        server.createContext("/revive/www/delivery/asyncspc_apk_api.php", AdServer::ads);
        server.createContext("/revive-adserver/www/delivery/asyncspc_apk_api.php", AdServer::ads);
        server.createContext("/ads/image/", AdServer::image);
        server.createContext("/ads/track", AdServer::track);
    }

    public static List<Map<String, String>> hits(String event) {
        List<Map<String, String>> found = new ArrayList<>();
        for (Map<String, String> hit : hits) {
            if (event.equals(hit.get("event"))) {
                found.add(hit);
            }
        }
        return found;
    }

    private static void ads(HttpExchange exchange) throws IOException {
        Map<String, String> params = StubServers.params(exchange);
        requests.add(params);
        String base = "http://" + exchange.getRequestHeaders().getFirst("Host");
        StringBuilder json = new StringBuilder("[");
        String zones = params.get("zones");
        for (String zone : zones == null ? new String[0] : zones.split("[|,]")) {
            for (Object[] ad : INVENTORY) {
                if (String.valueOf(ad[0]).equals(zone.trim())) {
                    json.append(json.length() > 1 ? "," : "").append(entry(base, ad));
                }
            }
        }
        // The SDK keeps the answer in its file cache for the number of seconds given as Expires.
        exchange.getResponseHeaders().set("Expires", "300");
        StubServers.json(exchange, json.append("]").toString());
    }

    private static String entry(String base, Object[] ad) {
        int zone = (Integer) ad[0];
        int banner = zone * 100 + 1;
        String track = base + "/ads/track?zone=" + zone + "&bannerid=" + banner + "&event=";
        String image = base + "/ads/image/house-" + banner + "_640x400.png";
        StringBuilder b = new StringBuilder();
        b.append("{\"zoneid\":").append(zone).append(",\"bannerinfo\":{")
                .append("\"bannerid\":").append(banner)
                .append(",\"ad_type\":").append(ad[1])
                .append(",\"bannertype\":\"").append(ad[2]).append('"')
                .append(",\"source\":").append(ad[3])
                .append(",\"name\":\"Zone ").append(zone).append(" app\"")
                .append(",\"desc\":\"Ad of zone ").append(zone).append('"')
                .append(",\"call_to_action\":\"Install\"")
                .append(",\"url\":\"market://details?id=com.example.zone").append(zone).append('"')
                .append(",\"iconurl\":\"").append(base).append("/ads/image/house-").append(banner).append("-icon_96x96.png\"")
                .append(",\"bannercontent\":\"").append(image).append('"')
                .append(",\"nativeimageurl\":\"").append(image).append('"')
                .append(",\"logurl\":\"").append(track).append("impression\"")
                .append(",\"clickurl\":\"").append(track).append("click\"")
                .append(",\"tranckinglink\":\"").append(track).append("click_link\"");
        if (ad[4] != null) {
            b.append(",\"third_ad_info\":{\"placement_id\":\"").append(ad[4]).append('"')
                    .append(",\"third_ad_type\":").append(ad[1])
                    .append(",\"admob_ad_type\":").append(ad[5])
                    .append(",\"fill_url\":\"").append(track).append("fill\"")
                    .append(",\"third_cache_request_url\":\"").append(track).append("cache\"}");
        }
        return b.append("}}").toString();
    }

    private static void track(HttpExchange exchange) throws IOException {
        hits.add(StubServers.params(exchange));
        StubServers.reply(exchange, 200, "text/plain", "ok".getBytes());
    }

    /** Draws the named image: a name ending in _<w>x<h>.png gets that size, in a colour of its name. */
    private static void image(HttpExchange exchange) throws IOException {
        String name = exchange.getRequestURI().getPath().substring("/ads/image/".length());
        Matcher m = Pattern.compile("_(\\d{1,4})x(\\d{1,4})\\.png$").matcher(name);
        if (!m.find()) {
            StubServers.reply(exchange, 404, "text/plain", new byte[0]);
            return;
        }
        int w = Integer.parseInt(m.group(1));
        int h = Integer.parseInt(m.group(2));
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        Color color = Color.getHSBColor((name.hashCode() & 0xff) / 255f, 0.6f, 0.8f);
        g.setColor(color);
        g.fillRect(0, 0, w, h);
        g.setColor(color.darker());
        g.fillRect(0, h * 3 / 4, w, h - h * 3 / 4);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        StubServers.reply(exchange, 200, "image/png", out.toByteArray());
    }
}
