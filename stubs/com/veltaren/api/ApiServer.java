// Stands in for the course API server, which can't be had here. It serves the routes that the
// app calls on 127.0.0.1:8631 (the port of the api_url resource) from stubs/api-data.json, or
// from data that a test hands it, and keeps its changes in memory.
package com.veltaren.api;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Executors;

public class ApiServer implements HttpHandler {
    private static HttpServer server;
    /** users, courses, countries (client address to country id) and the visits served. */
    public static JsonObject data;

    public static void start() throws IOException {
        start(new String(Files.readAllBytes(Paths.get("stubs/api-data.json")), "UTF-8"));
    }

    /** Serves the given data from now on, starting the server if it is not running yet. */
    public static synchronized void start(String json) throws IOException {
        data = new JsonParser().parse(json).getAsJsonObject();
        data.add("visits", new JsonArray());
        if (server == null) {
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", 8631), 0);
            server.createContext("/", new ApiServer());
            server.setExecutor(Executors.newCachedThreadPool());
            server.start();
        }
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        Map<String, String> params = params(exchange.getRequestURI().getRawQuery());
        params.putAll(params(read(exchange.getRequestBody())));
        String[] path = exchange.getRequestURI().getPath().split("/");
        JsonElement answer;
        int status = 200;
        synchronized (ApiServer.class) {
            JsonObject user = find("users", "token", bearerToken(exchange));
            if (path[1].equals("auth")) {
                user = find("users", "email", params.get("email"));
                boolean known = user != null && user.get("password").getAsString().equals(params.get("password"));
                answer = known ? user.get("token") : null;
                status = known ? 200 : 401;
            } else if (path[1].equals("visits")) {
                answer = visit(exchange, params);
            } else if (user == null) {
                answer = null;
                status = 401;
            } else if (path[1].equals("users") && path[2].equals("me")) {
                answer = path.length == 3 ? withId(user) : page(user.getAsJsonArray(
                        path[3].equals("courses") ? "courses" : "archived"), params);
            } else if (path[1].equals("users")) {
                JsonObject checked = find("users", "id", path[2]);
                answer = checked != null && checked.get("fraud").getAsBoolean() ? withId(checked) : null;
            } else {
                answer = find("courses", "id", path[2]);
                if (answer != null && path.length == 4 && !user.getAsJsonArray("courses").contains(answer.getAsJsonObject().get("id"))) {
                    user.getAsJsonArray("courses").add(answer.getAsJsonObject().get("id"));
                }
            }
        }
        if (answer == null && status == 200) {
            status = 404;
        }
        byte[] body = answer == null ? new byte[0] : new Gson().toJson(answer).getBytes("UTF-8");
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        exchange.close();
    }

    /** A fresh visit hash; the visitor of the X-Visitor-Token header is kept, else a new one. */
    private static JsonObject visit(HttpExchange exchange, Map<String, String> params) {
        String visitorHash = exchange.getRequestHeaders().getFirst("X-Visitor-Token");
        JsonObject visitor = new JsonObject();
        visitor.addProperty("hash", visitorHash != null ? visitorHash : UUID.randomUUID().toString());
        JsonObject country = new JsonObject();
        country.add("id", data.getAsJsonObject("countries").get(exchange.getRemoteAddress().getAddress().getHostAddress()));
        JsonObject visit = new JsonObject();
        visit.addProperty("hash", UUID.randomUUID().toString());
        visit.add("visitor", visitor);
        visit.add("country", country);
        JsonObject record = new Gson().toJsonTree(params).getAsJsonObject();
        record.add("visit", visit);
        data.getAsJsonArray("visits").add(record);
        return visit;
    }

    /** The page of the given course ids, with the count of them all. */
    private static JsonObject page(JsonArray ids, Map<String, String> params) {
        int size = Integer.parseInt(params.get("page_size"));
        int first = (Integer.parseInt(params.get("page")) - 1) * size;
        JsonArray results = new JsonArray();
        for (int i = first; i < ids.size() && i < first + size; i++) {
            results.add(find("courses", "id", ids.get(i).getAsString()));
        }
        JsonObject page = new JsonObject();
        page.addProperty("count", ids.size());
        page.add("results", results);
        return page;
    }

    private static JsonObject withId(JsonObject user) {
        JsonObject answer = new JsonObject();
        answer.add("id", user.get("id"));
        return answer;
    }

    private static JsonObject find(String list, String key, String value) {
        for (JsonElement item : data.getAsJsonArray(list)) {
            if (item.getAsJsonObject().get(key).getAsString().equals(value)) {
                return item.getAsJsonObject();
            }
        }
        return null;
    }

    private static String bearerToken(HttpExchange exchange) {
        String header = exchange.getRequestHeaders().getFirst("Authorization");
        return header != null && header.startsWith("Bearer ") ? header.substring(7) : null;
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            bytes.write(buffer, 0, n);
        }
        return bytes.toString("UTF-8");
    }

    private static Map<String, String> params(String query) throws IOException {
        Map<String, String> params = new HashMap<>();
        if (query != null && !query.isEmpty()) {
            for (String pair : query.split("&")) {
                String[] parts = pair.split("=", 2);
                params.put(URLDecoder.decode(parts[0], "UTF-8"), parts.length > 1 ? URLDecoder.decode(parts[1], "UTF-8") : "");
            }
        }
        return params;
    }
}
