package backend;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the app's backend, which can't be had here: a small HTTP server on 127.0.0.1
 * serving /api/v2/. v1/add_deviceID stores a device's language, v1/get_deviceID answers with what
 * was stored (language null for an unknown device) and v1/contact serves contact.json beside it.
 */
public class Backend {

    private final HttpServer server;
    private final Gson gson = new Gson();
    private final Map<String, JsonObject> devices = new HashMap<>();

    /** Starts on the given port, or on a free one for 0. */
    public Backend(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/api/v2/v1/add_deviceID", exchange -> {
            Map<String, String> form = form(exchange);
            JsonObject device;
            synchronized (devices) {
                device = devices.computeIfAbsent(form.get("device_id"), id -> {
                    JsonObject created = new JsonObject();
                    created.addProperty("id", devices.size() + 1);
                    created.addProperty("device_id", id);
                    created.addProperty("created_at", Instant.now().toString());
                    return created;
                });
                device.addProperty("language", form.get("language"));
                device.addProperty("updated_at", Instant.now().toString());
            }
            reply(exchange, result("language", device));
        });
        server.createContext("/api/v2/v1/get_deviceID", exchange -> {
            synchronized (devices) {
                reply(exchange, result("language", devices.get(form(exchange).get("device_id"))));
            }
        });
        server.createContext("/api/v2/v1/contact", exchange -> {
            try (InputStreamReader data = new InputStreamReader(
                    Backend.class.getResourceAsStream("contact.json"), StandardCharsets.UTF_8)) {
                reply(exchange, result("data", gson.fromJson(data, JsonElement.class)));
            }
        });
        server.start();
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/api/v2/";
    }

    public void stop() {
        server.stop(0);
    }

    private JsonObject result(String name, JsonElement value) {
        JsonObject answer = new JsonObject();
        answer.addProperty("result", 1);
        answer.add(name, value);
        return answer;
    }

    private static Map<String, String> form(HttpExchange exchange) throws IOException {
        Map<String, String> form = new HashMap<>();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        for (String pair : body.split("&")) {
            String[] parts = pair.split("=", 2);
            if (parts.length == 2) {
                form.put(URLDecoder.decode(parts[0], "UTF-8"), URLDecoder.decode(parts[1], "UTF-8"));
            }
        }
        return form;
    }

    private void reply(HttpExchange exchange, JsonObject answer) throws IOException {
        byte[] body = gson.toJson(answer).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
