// Stand-ins for the outside HTTP services the app calls, which cannot be reached here: the SMS
// gateway (template SMS), FCM's legacy HTTP send endpoint and the recipe search API. One JDK
// HttpServer on 127.0.0.1 (ephemeral port) serves all three and keeps what it receives:
//   <url>sms/...      any method; the parameters of the query string and of a form or JSON body go
//                     to smsReceived; answers {"Status":"Success","Details":"<id>"}
//   <url>fcm/send     POST of a JSON message; the body goes to fcmReceived; answers {"success":1,...}
//   <url>search       GET ?q=&from=&to=&app_id=&app_key=; the parameters go to recipeQueries; answers
//                     {"q","from","to","count","more","hits":[{"recipe":{...}}]} with the recipes of
//                     the file named by the system property recipe.data (default stubs/recipes.json)
//                     whose label holds q (ignoring case), from..to of them; an image given as a
//                     relative path is answered as <url><path>
//   <url>img/...      a small solid PNG whose colour follows from the path, for those recipe images
// startAll() sets the system properties sms.gateway.url, fcm.send.url and recipe.api.url.
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import javax.imageio.ImageIO;

public final class LocalServers {
    /** The parameters of each SMS request, in arrival order. */
    public static final List<Map<String, String>> smsReceived = new CopyOnWriteArrayList<>();
    /** The JSON bodies posted to the FCM send endpoint. */
    public static final List<String> fcmReceived = new CopyOnWriteArrayList<>();
    /** The query parameters of each recipe search. */
    public static final List<Map<String, String>> recipeQueries = new CopyOnWriteArrayList<>();

    private static HttpServer server;

    private LocalServers() {}

    /** Starts the server (once) and points the three URL properties at it; returns url(). */
    public static synchronized String startAll() throws IOException {
        if (server == null) {
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            server.createContext("/sms/", new HttpHandler() {
                public void handle(HttpExchange x) throws IOException { sms(x); }
            });
            server.createContext("/fcm/send", new HttpHandler() {
                public void handle(HttpExchange x) throws IOException { fcm(x); }
            });
            server.createContext("/search", new HttpHandler() {
                public void handle(HttpExchange x) throws IOException { search(x); }
            });
            server.createContext("/ping", new HttpHandler() {
                public void handle(HttpExchange x) throws IOException { answer(x, "text/plain", new byte[0]); }
            });
            server.createContext("/img/", new HttpHandler() {
                public void handle(HttpExchange x) throws IOException { answer(x, "image/png", solidPng(x.getRequestURI().getPath())); }
            });
            server.start();
        }
        System.setProperty("sms.gateway.url", url() + "sms/");
        System.setProperty("fcm.send.url", url() + "fcm/send");
        System.setProperty("recipe.api.url", url());
        System.setProperty("reachability.url", url() + "ping");
        return url();
    }

    /** Stops the server; startAll() starts a new one on another port. */
    public static synchronized void stopAll() {
        if (server != null) server.stop(0);
        server = null;
    }

    /** "http://127.0.0.1:<port>/" of the running server. */
    public static synchronized String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    private static void sms(HttpExchange x) throws IOException {
        Map<String, String> params = query(x.getRequestURI().getRawQuery());
        String body = new String(read(x.getRequestBody()), StandardCharsets.UTF_8);
        String type = x.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.contains("json") && !body.isEmpty()) {
            for (Map.Entry<String, JsonElement> e : JsonParser.parseString(body).getAsJsonObject().entrySet()) {
                params.put(e.getKey(), e.getValue().isJsonPrimitive() ? e.getValue().getAsString() : e.getValue().toString());
            }
        } else {
            params.putAll(query(body));
        }
        smsReceived.add(params);
        JsonObject reply = new JsonObject();
        reply.addProperty("Status", "Success");
        reply.addProperty("Details", "SMS-" + smsReceived.size());
        answer(x, "application/json", reply.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static void fcm(HttpExchange x) throws IOException {
        fcmReceived.add(new String(read(x.getRequestBody()), StandardCharsets.UTF_8));
        String reply = "{\"multicast_id\":" + fcmReceived.size() + ",\"success\":1,\"failure\":0,\"canonical_ids\":0,"
                + "\"results\":[{\"message_id\":\"0:" + fcmReceived.size() + "\"}]}";
        answer(x, "application/json", reply.getBytes(StandardCharsets.UTF_8));
    }

    private static void search(HttpExchange x) throws IOException {
        Map<String, String> params = query(x.getRequestURI().getRawQuery());
        recipeQueries.add(params);
        String q = params.containsKey("q") ? params.get("q") : "";
        int from = params.containsKey("from") ? Integer.parseInt(params.get("from")) : 0;
        int to = params.containsKey("to") ? Integer.parseInt(params.get("to")) : from + 10;
        JsonArray matches = new JsonArray();
        try (Reader in = new InputStreamReader(new FileInputStream(System.getProperty("recipe.data", "stubs/recipes.json")), StandardCharsets.UTF_8)) {
            for (JsonElement e : JsonParser.parseReader(in).getAsJsonArray()) {
                JsonObject recipe = e.getAsJsonObject();
                if (!recipe.get("label").getAsString().toLowerCase().contains(q.toLowerCase())) continue;
                if (recipe.has("image") && !recipe.get("image").getAsString().contains("://")) {
                    recipe.addProperty("image", url() + recipe.get("image").getAsString());
                }
                JsonObject hit = new JsonObject();
                hit.add("recipe", recipe);
                matches.add(hit);
            }
        }
        JsonArray hits = new JsonArray();
        for (int i = Math.max(from, 0); i < Math.min(to, matches.size()); i++) hits.add(matches.get(i));
        JsonObject reply = new JsonObject();
        reply.addProperty("q", q);
        reply.addProperty("from", from);
        reply.addProperty("to", from + hits.size());
        reply.addProperty("count", matches.size());
        reply.addProperty("more", to < matches.size());
        reply.add("hits", hits);
        answer(x, "application/json", reply.toString().getBytes(StandardCharsets.UTF_8));
    }

    /** A 64x64 PNG of one colour, its hue taken from [name], so that each image differs. */
    private static byte[] solidPng(String name) throws IOException {
        BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.getHSBColor(Math.floorMod(name.hashCode(), 360) / 360f, 0.6f, 0.85f));
        g.fillRect(0, 0, 64, 64);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    private static Map<String, String> query(String raw) throws IOException {
        Map<String, String> params = new LinkedHashMap<>();
        if (raw == null || raw.isEmpty()) return params;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            params.put(URLDecoder.decode(key, "UTF-8"), eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
        return params;
    }

    private static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
        return out.toByteArray();
    }

    private static void answer(HttpExchange x, String type, byte[] body) throws IOException {
        x.getResponseHeaders().set("Content-Type", type);
        x.sendResponseHeaders(200, body.length);
        try (OutputStream out = x.getResponseBody()) {
            out.write(body);
        }
    }
}
