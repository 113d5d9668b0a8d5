/*
 * Stand-in for the app's REST server (which can't be had here): an in-process HTTP server on this
 * machine's loopback, with an in-memory store seeded from seed.json beside this file, answering each
 * endpoint of app.data.api.ApiService as {"data": ...} or, paged, {"data": [...], "next": page}, and the
 * placeholder media files that the store's URLs point at (/media/NAME).
 */
package server;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public final class StubServer {
    /**
     * The port that R.string.server_url names.
     */
    public static final int PORT = 8088;
    public static final int PAGE_SIZE = 15;

    private static final ObjectMapper MAPPER = new ObjectMapper();
    private static HttpServer server;

    /**
     * The store: "users", "advertisements"... as JSON arrays, and "tokens" mapping a token to a user id.
     */
    public static ObjectNode store;

    interface Handler {
        Object handle(Request request) throws IOException;
    }

    /**
     * One request: its signed-in user (or null), query and form parameters.
     */
    public static final class Request {
        public final ObjectNode user;
        public final Map<String, String> params;

        Request(ObjectNode user, Map<String, String> params) {
            this.user = user;
            this.params = params;
        }

        int intParam(String name, int fallback) {
            String value = params.get(name);
            return value == null ? fallback : Integer.parseInt(value);
        }
    }

    /**
     * An answer with a status other than 200.
     */
    static final class Failure extends RuntimeException {
        final int status;

        Failure(int status, String message) {
            super(message);
            this.status = status;
        }
    }

    private static final Map<String, Handler> HANDLERS = new HashMap<>();

    static {
        HANDLERS.put("GET users/self", request -> single(signedIn(request)));
        HANDLERS.put("GET advertisements", request -> page(store.withArray("advertisements"), request.intParam("page", 1)));
        // Clips
        // Sign in
        // Profiles and people
        HANDLERS.put("GET users/find", request -> single(view(byUsername(request.params.get("username")), request.user)));
        HANDLERS.put("GET users/followers", request -> page(people(request, false), request.intParam("page", 1)));
        HANDLERS.put("GET users/following", request -> page(people(request, true), request.intParam("page", 1)));
        HANDLERS.put("GET users/suggestions", request -> page(suggestions(signedIn(request)), request.intParam("page", 1)));
        HANDLERS.put("POST users/follow", request -> single(view(relate("follows", request, true), request.user)));
        HANDLERS.put("POST users/unfollow", request -> single(view(relate("follows", request, false), request.user)));
        HANDLERS.put("POST users/block", request -> single(view(relate("blocks", request, true), request.user)));
        HANDLERS.put("POST users/unblock", request -> single(view(relate("blocks", request, false), request.user)));
        // Comments
        // Stickers
        // Chat
        // Discover and search
        // News
        // Edit profile
        // Report and verification
        // Upload
        // About
        // Notifications
        // Gifts, items and promotions
    }

    public static synchronized void start() throws IOException {
        if (server != null) {
            return;
        }
        reset();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
        server.createContext("/api/", StubServer::serve);
        server.createContext("/media/", StubServer::media);
        server.start();
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    /**
     * Puts the store back as seed.json has it.
     */
    public static synchronized void reset() throws IOException {
        try (InputStream in = StubServer.class.getResourceAsStream("seed.json")) {
            store = (ObjectNode) MAPPER.readTree(in);
        }
    }

    private static void serve(HttpExchange exchange) throws IOException {
        int status = 200;
        Object body;
        try {
            Map<String, String> params = new HashMap<>();
            parse(exchange.getRequestURI().getRawQuery(), params);
            parse(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), params);
            String path = exchange.getRequestURI().getPath().substring("/api/".length());
            Handler handler = HANDLERS.get(exchange.getRequestMethod() + " " + path);
            if (handler == null) {
                throw new Failure(404, "Not found.");
            }
            synchronized (StubServer.class) {
                body = handler.handle(new Request(user(exchange.getRequestHeaders().getFirst("Authorization")), params));
            }
        } catch (Failure failure) {
            status = failure.status;
            body = MAPPER.createObjectNode().put("message", failure.getMessage());
        }
        byte[] bytes = MAPPER.writeValueAsBytes(body);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /**
     * Serves the placeholder files in media/ beside this file, which the store's media URLs point at.
     */
    private static void media(HttpExchange exchange) throws IOException {
        String name = exchange.getRequestURI().getPath().substring("/media/".length());
        try (InputStream in = StubServer.class.getResourceAsStream("media/" + name)) {
            if (in == null) {
                exchange.sendResponseHeaders(404, -1);
                return;
            }
            byte[] bytes = in.readAllBytes();
            exchange.getResponseHeaders().set("Content-Type", URLConnection.guessContentTypeFromName(name));
            exchange.sendResponseHeaders(200, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        }
    }

    private static void parse(String query, Map<String, String> params) {
        if (query == null || query.isEmpty()) {
            return;
        }
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            params.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
    }

    private static ObjectNode user(String authorization) {
        if (authorization == null || !authorization.startsWith("Bearer ")) {
            return null;
        }
        JsonNode id = store.with("tokens").get(authorization.substring("Bearer ".length()));
        return id == null ? null : find(store.withArray("users"), id.asInt());
    }

    static ObjectNode signedIn(Request request) {
        if (request.user == null) {
            throw new Failure(401, "Unauthenticated.");
        }
        return request.user;
    }

    static ObjectNode find(ArrayNode items, int id) {
        for (JsonNode item : items) {
            if (item.path("id").asInt() == id) {
                return (ObjectNode) item;
            }
        }
        return null;
    }

    static ObjectNode single(JsonNode data) {
        ObjectNode wrapper = MAPPER.createObjectNode();
        wrapper.set("data", data);
        return wrapper;
    }

    static ObjectNode page(ArrayNode items, int page) {
        ObjectNode wrapper = MAPPER.createObjectNode();
        ArrayNode data = wrapper.putArray("data");
        int from = (page - 1) * PAGE_SIZE;
        for (int i = Math.max(from, 0); i < Math.min(from + PAGE_SIZE, items.size()); i++) {
            data.add(items.get(i));
        }
        if (from + PAGE_SIZE < items.size()) {
            wrapper.put("next", page + 1);
        } else {
            wrapper.putNull("next");
        }
        return wrapper;
    }

    static ObjectNode byUsername(String username) {
        for (JsonNode user : store.withArray("users")) {
            if (user.path("username").asText().equals(username)) {
                return (ObjectNode) user;
            }
        }
        return null;
    }

    /**
     * A user as the viewer (or, null, anyone signed out) sees them: with counts, follow and block state.
     */
    static ObjectNode view(ObjectNode user, ObjectNode viewer) {
        if (user == null) {
            throw new Failure(404, "No such user.");
        }
        int id = user.path("id").asInt();
        int me = viewer == null ? 0 : viewer.path("id").asInt();
        return user.deepCopy().put("followersCount", people(id, false).size()).put("followingCount", people(id, true).size())
                .put("me", id == me).put("followed", linked("follows", me, id) >= 0).put("blocking", linked("blocks", me, id) >= 0);
    }

    /**
     * Where the pair [from, to] stands in the store's array {@code kind} ("follows", "blocks"), or -1.
     */
    static int linked(String kind, int from, int to) {
        ArrayNode pairs = store.withArray(kind);
        for (int i = 0; i < pairs.size(); i++) {
            if (pairs.get(i).get(0).asInt() == from && pairs.get(i).get(1).asInt() == to) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Adds or removes the pair [signed-in user, the user the parameter "user" names] in {@code kind}.
     */
    static ObjectNode relate(String kind, Request request, boolean add) {
        int me = signedIn(request).path("id").asInt();
        int id = request.intParam("user", 0);
        ObjectNode user = find(store.withArray("users"), id);
        if (user == null || id == me) {
            throw new Failure(422, "No such user.");
        }
        int at = linked(kind, me, id);
        if (add && at < 0) {
            store.withArray(kind).addArray().add(me).add(id);
        } else if (!add && at >= 0) {
            store.withArray(kind).remove(at);
        }
        return user;
    }

    /**
     * The ids of the followers of a user or, {@code following}, of the users they follow.
     */
    static java.util.List<Integer> people(int id, boolean following) {
        java.util.List<Integer> ids = new java.util.ArrayList<>();
        for (JsonNode pair : store.withArray("follows")) {
            if (pair.get(following ? 0 : 1).asInt() == id) {
                ids.add(pair.get(following ? 1 : 0).asInt());
            }
        }
        return ids;
    }

    static ArrayNode people(Request request, boolean following) {
        ArrayNode people = MAPPER.createArrayNode();
        for (int id : people(request.intParam("user", 0), following)) {
            people.add(view(find(store.withArray("users"), id), request.user));
        }
        return people;
    }

    /**
     * The users the signed-in user might follow: not followed, not blocked and not themselves.
     */
    static ArrayNode suggestions(ObjectNode me) {
        ArrayNode suggestions = MAPPER.createArrayNode();
        for (JsonNode user : store.withArray("users")) {
            ObjectNode seen = view((ObjectNode) user, me);
            if (!seen.path("me").asBoolean() && !seen.path("followed").asBoolean() && !seen.path("blocking").asBoolean()) {
                suggestions.add(seen);
            }
        }
        return suggestions;
    }
}
