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
import com.google.firebase.auth.FirebaseAuth;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.TreeSet;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class StubServer {
    /**
     * The port that R.string.server_url names.
     */
    public static final int PORT = 8088;
    public static final int PAGE_SIZE = 15;

    private static final ObjectMapper MAPPER = new ObjectMapper();
    private static final SecureRandom RANDOM = new SecureRandom();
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
        /**
         * The form field the message is about, answered under "errors" too; or null.
         */
        final String field;

        Failure(int status, String message) {
            this(status, message, null);
        }

        Failure(int status, String message, String field) {
            super(message);
            this.status = status;
            this.field = field;
        }
    }

    private static final Map<String, Handler> HANDLERS = new HashMap<>();

    /**
     * The files uploaded, by the name under /media/ that serves them.
     */
    private static final Map<String, byte[]> UPLOADS = new HashMap<>();

    static {
        HANDLERS.put("GET users/self", request -> single(signedIn(request)));
        HANDLERS.put("GET advertisements", request -> page(store.withArray("advertisements"), request.intParam("page", 1)));
        // Clips
        HANDLERS.put("GET clips", request -> page(clips(request), request.intParam("page", 1)));
        HANDLERS.put("POST clips/like", request -> like(request, true));
        HANDLERS.put("POST clips/unlike", request -> like(request, false));
        HANDLERS.put("GET songs/show", request -> single(found(store.withArray("songs"), request.intParam("song", 0))));
        // Sign in
        HANDLERS.put("POST login/email", request -> {
            String email = required(request, "email");
            if (email.indexOf('@') < 1) {
                throw new Failure(422, "The email must be a valid email address.");
            }
            return signIn(account("email", email, MAPPER.createObjectNode().put("name", email.substring(0, email.indexOf('@')))));
        });
        HANDLERS.put("POST login/otp", request -> {
            String phone = phone(request);
            String name = (request.params.getOrDefault("first_name", "") + " " + request.params.getOrDefault("last_name", "")).trim();
            store.with("codes").putObject(phone).put("code", newCode()).put("name", name.isEmpty() ? phone : name)
                    .put("referral_code", request.params.get("referral_code"));
            return single(null);
        });
        HANDLERS.put("POST login/otp/resend", request -> {
            JsonNode pending = store.with("codes").get(phone(request));
            if (pending == null) {
                throw new Failure(422, "Ask for a code first.");
            }
            ((ObjectNode) pending).put("code", newCode());
            return single(null);
        });
        HANDLERS.put("POST login/otp/verify", request -> {
            String phone = phone(request);
            String otp = required(request, "otp");
            JsonNode pending = store.with("codes").get(phone);
            if (pending == null || !otp.equals(pending.path("code").asText())) {
                throw new Failure(422, "The code is invalid.");
            }
            store.with("codes").remove(phone);
            ((ObjectNode) pending).remove("code");
            return signIn(account("phone", phone, (ObjectNode) pending));
        });
        HANDLERS.put("POST login/firebase", request -> {
            // verifyIdToken exists only on this stub's FirebaseAuth. The Android FirebaseAuth has
            // no such method, and the Firebase Admin SDK's verifyIdToken gives a decoded token and
            // throws on a bad one rather than answering null.
            String phone = FirebaseAuth.getInstance().verifyIdToken(required(request, "token"));
            if (phone == null) {
                throw new Failure(401, "The sign-in token is invalid.");
            }
            return signIn(account("phone", phone, MAPPER.createObjectNode().put("name", phone)));
        });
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
        HANDLERS.put("GET comments", request -> {
            ArrayNode comments = MAPPER.createArrayNode();
            for (JsonNode comment : store.withArray("comments")) {
                if (comment.path("clip").asInt() == request.intParam("clip", 0) && find(store.withArray("users"), comment.path("user").asInt()) != null) {
                    comments.insert(0, comment(comment, request));
                }
            }
            return page(comments, request.intParam("page", 1));
        });
        HANDLERS.put("POST comments", request -> {
            signedIn(request);
            ObjectNode clip = found(store.withArray("clips"), request.intParam("clip", 0));
            if (clip.path("commentsOff").asBoolean()) {
                throw new Failure(403, "Comments are turned off for this clip.");
            }
            return post("comments", "text", MAPPER.createObjectNode().put("clip", clip.path("id").asInt()), request);
        });
        HANDLERS.put("DELETE comments", request -> delete("comments", "comment", request));
        HANDLERS.put("GET autocomplete", request -> {
            String word = required(request, "q").toLowerCase();
            TreeSet<String> found = new TreeSet<>();
            for (JsonNode clip : store.withArray("clips")) {
                clip.path("hashtags").forEach(hashtag -> found.add("#" + hashtag.asText()));
            }
            store.withArray("users").forEach(user -> found.add("@" + user.path("username").asText()));
            found.removeIf(value -> !value.toLowerCase().startsWith(word));
            ArrayNode data = MAPPER.createArrayNode();
            found.forEach(data::add);
            return single(data);
        });
        // Stickers
        HANDLERS.put("GET sticker-sections", request -> page(store.withArray("stickerSections"), request.intParam("page", 1)));
        HANDLERS.put("GET stickers", request -> {
            int section = request.intParam("section", 0);
            ArrayNode stickers = MAPPER.createArrayNode();
            for (JsonNode sticker : store.withArray("stickers")) {
                if (sticker.path("section").asInt() == section) {
                    stickers.add(sticker);
                }
            }
            return page(stickers, request.intParam("page", 1));
        });
        // Chat
        // Latest first
        HANDLERS.put("GET threads", request -> {
            java.util.List<JsonNode> threads = new java.util.ArrayList<>();
            store.withArray("threads").forEach(thread -> threads.add(thread(thread, request)));
            threads.removeIf(java.util.Objects::isNull);
            threads.sort(java.util.Comparator.comparingLong(thread -> -thread.path("latest").path("createdAt").asLong()));
            return page(MAPPER.createArrayNode().addAll(threads), request.intParam("page", 1));
        });
        HANDLERS.put("GET threads/show", request -> single(mine(request)));
        HANDLERS.put("GET messages", request -> {
            int thread = mine(request).path("id").asInt();
            ArrayNode messages = MAPPER.createArrayNode();
            for (JsonNode message : store.withArray("messages")) {
                if (message.path("thread").asInt() == thread) {
                    messages.insert(0, comment(message, request));
                }
            }
            return page(messages, request.intParam("page", 1));
        });
        HANDLERS.put("POST messages", request -> {
            ObjectNode thread = mine(request);
            int me = request.user.path("id").asInt(), other = thread.path("user").path("id").asInt();
            if (linked("blocks", me, other) >= 0 || linked("blocks", other, me) >= 0) {
                throw new Failure(403, "Blocked.");
            }
            return post("messages", "body", MAPPER.createObjectNode().put("thread", thread.path("id").asInt()), request);
        });
        HANDLERS.put("DELETE messages", request -> delete("messages", "message", request));
        // Discover and search
        HANDLERS.put("GET clip-sections", request -> {
            ArrayNode sections = store.withArray("clipSections").deepCopy();
            for (JsonNode section : sections) {
                request.params.put("sections", section.path("id").asText());
                ((ObjectNode) section).put("clipsCount", clips(request).size());
            }
            return page(sections, request.intParam("page", 1));
        });
        HANDLERS.put("GET challenges", request -> single(store.withArray("challenges")));
        HANDLERS.put("GET users/search", request -> {
            String keyword = request.params.getOrDefault("keyword", "").toLowerCase();
            ArrayNode users = MAPPER.createArrayNode();
            for (JsonNode user : store.withArray("users")) {
                if ((user.path("name").asText() + " " + user.path("username").asText()).toLowerCase().contains(keyword)) {
                    users.add(view((ObjectNode) user, request.user));
                }
            }
            return page(users, request.intParam("page", 1));
        });
        // News
        HANDLERS.put("GET article-sections", request -> page(store.withArray("articleSections"), request.intParam("page", 1)));
        // The articles of the sections asked for (all without), newest first
        HANDLERS.put("GET articles", request -> {
            ArrayNode articles = MAPPER.createArrayNode();
            for (JsonNode article : store.withArray("articles")) {
                if (matches(request, "sections", article.path("section"))) {
                    articles.insert(0, article);
                }
            }
            return page(articles, request.intParam("page", 1));
        });
        // Edit profile
        HANDLERS.put("POST users/self", request -> {
            ObjectNode user = signedIn(request);
            String username = required(request, "username");
            if (!username.matches("[a-z0-9_.]{3,30}")) {
                throw new Failure(422, "The username may have 3 to 30 lower-case letters, digits, dots and underscores.", "username");
            }
            ObjectNode other = byUsername(username);
            if (other != null && other != user) {
                throw new Failure(422, "The username has already been taken.", "username");
            }
            required(request, "name");
            String email = request.params.getOrDefault("email", "");
            if (!email.isEmpty() && email.indexOf('@') < 1) {
                throw new Failure(422, "The email must be a valid email address.", "email");
            }
            for (String field : new String[]{"name", "username", "email", "phone", "bio", "location", "dob", "redemptionMode", "redemptionAddress", "photo"}) {
                if (request.params.containsKey(field)) {
                    user.put(field, request.params.get(field).trim());
                }
            }
            for (String field : new String[]{"latitude", "longitude"}) {
                if (request.params.containsKey(field)) {
                    user.put(field, Double.parseDouble(request.params.get(field)));
                }
            }
            ArrayNode links = user.putArray("links");
            for (String type : new String[]{"facebook", "instagram", "linkedin", "snapchat", "tiktok", "twitter", "youtube"}) {
                if (!request.params.getOrDefault(type, "").isEmpty()) {
                    links.addObject().put("type", type).put("url", request.params.get(type));
                }
            }
            return single(view(user, user));
        });
        // Report and verification
        HANDLERS.put("POST reports", request -> {
            ObjectNode report = MAPPER.createObjectNode().put("user", signedIn(request).path("id").asInt())
                    .put("subject_type", required(request, "subject_type")).put("subject_id", request.intParam("subject_id", 0))
                    .put("reason", required(request, "reason")).put("message", required(request, "message"));
            store.withArray("reports").add(report);
            return single(report);
        });
        HANDLERS.put("POST verifications", request -> {
            int user = signedIn(request).path("id").asInt();
            String document = required(request, "document");
            return single(store.withArray("verifications").addObject().put("user", user).put("document", document)
                    .put("size", UPLOADS.get(document.substring(document.lastIndexOf('/') + 1)).length)
                    .put("business", Boolean.parseBoolean(request.params.get("business"))));
        });
        // Upload
        HANDLERS.put("POST clips", request -> {
            ObjectNode clip = MAPPER.createObjectNode().put("user", signedIn(request).path("id").asInt())
                    .put("video", required(request, "video")).put("screenshot", required(request, "screenshot")).put("commentsCount", 0);
            // The song whose file has the name the upload gives
            for (JsonNode song : store.withArray("songs")) {
                if (song.path("audio").asText().endsWith("/" + request.params.get("song"))) {
                    clip.put("song", song.path("id").asInt());
                }
            }
            clip.putArray("likers");
            store.withArray("clips").add(clip.put("id", nextId("clips")));
            return single(clip(describe(clip, request), request));
        });
        HANDLERS.put("POST clips/update", request -> {
            ObjectNode clip = found(store.withArray("clips"), request.intParam("clip", 0));
            if (clip.path("user").asInt() != signedIn(request).path("id").asInt()) {
                throw new Failure(403, "This clip is not yours.");
            }
            return single(clip(describe(clip, request), request));
        });
        // About
        HANDLERS.put("DELETE users/self", request -> {
            ObjectNode user = signedIn(request);
            remove("users", user);
            // With the account go its follows and blocks, either way, and its chats
            for (String kind : new String[]{"follows", "blocks", "threads"}) {
                for (Iterator<JsonNode> items = store.withArray(kind).elements(); items.hasNext(); ) {
                    JsonNode item = items.next(), pair = item.isArray() ? item : item.path("users");
                    if (pair.get(0).equals(user.get("id")) || pair.get(1).equals(user.get("id"))) {
                        items.remove();
                    }
                }
            }
            for (Iterator<Map.Entry<String, JsonNode>> tokens = store.with("tokens").fields(); tokens.hasNext(); ) {
                if (tokens.next().getValue().asInt() == user.path("id").asInt()) {
                    tokens.remove();
                }
            }
            return single(null);
        });
        // Notifications
        HANDLERS.put("GET notifications", request -> page(notifications(request), request.intParam("page", 1)));
        HANDLERS.put("POST notifications/read", request -> mark(request, "read"));
        HANDLERS.put("DELETE notifications", request -> mark(request, "deleted"));
        // Gifts, items and promotions
        HANDLERS.put("GET gifts", request -> {
            ArrayNode gifts = MAPPER.createArrayNode();
            for (JsonNode gift : store.withArray("gifts")) {
                gifts.add(gift.<ObjectNode>deepCopy().set("item", item(gift.path("id").asInt(), request)));
            }
            return page(gifts, request.intParam("page", 1));
        });
        // A gift is known by its item's id.
        HANDLERS.put("POST gifts/redeem", request -> {
            int user = signedIn(request).path("id").asInt();
            ObjectNode gift = found(store.withArray("gifts"), request.intParam("item", 0));
            if (gift.path("stock").asInt() < 1) {
                throw new Failure(422, "This gift is out of stock.");
            }
            gift.put("stock", gift.path("stock").asInt() - 1);
            ArrayNode redemptions = store.withArray("redemptions");
            return single(redemptions.addObject().put("id", redemptions.size()).put("user", user).put("status", "Requested")
                    .set("item", item(gift.path("id").asInt(), request)));
        });
        HANDLERS.put("GET redemptions", request -> {
            int user = signedIn(request).path("id").asInt();
            ArrayNode redemptions = MAPPER.createArrayNode();
            for (JsonNode redemption : store.withArray("redemptions")) {
                if (redemption.path("user").asInt() == user) {
                    redemptions.insert(0, redemption);
                }
            }
            return page(redemptions, request.intParam("page", 1));
        });
        HANDLERS.put("GET items", request -> {
            ArrayNode items = MAPPER.createArrayNode();
            for (JsonNode item : store.withArray("items")) {
                items.add(item(item.path("id").asInt(), request));
            }
            return page(items, request.intParam("page", 1));
        });
        HANDLERS.put("POST items/vote", request -> {
            String user = signedIn(request).path("id").asText();
            found(store.withArray("items"), request.intParam("item", 0)).with("voters").put(user, request.intParam("vote", 0));
            return single(item(request.intParam("item", 0), request));
        });
        HANDLERS.put("GET promotions", request -> single(store.withArray("promotions")));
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
            byte[] content = exchange.getRequestBody().readAllBytes();
            String type = exchange.getRequestHeaders().getFirst("Content-Type");
            if (type != null && type.startsWith("multipart/form-data")) {
                multipart(content, type, params);
            } else {
                parse(new String(content, StandardCharsets.UTF_8), params);
            }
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
            ObjectNode error = MAPPER.createObjectNode().put("message", failure.getMessage());
            if (failure.field != null) {
                error.putObject("errors").putArray(failure.field).add(failure.getMessage());
            }
            body = error;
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
        byte[] upload = UPLOADS.get(name);
        try (InputStream in = upload != null ? new ByteArrayInputStream(upload) : StubServer.class.getResourceAsStream("media/" + name)) {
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

    /**
     * Reads a multipart/form-data body: its fields into params, its files into UPLOADS, each named in
     * params by the URL that serves it.
     */
    private static void multipart(byte[] body, String type, Map<String, String> params) {
        String boundary = "--" + type.substring(type.indexOf("boundary=") + "boundary=".length());
        // ISO-8859-1 maps each byte to one char and back, so that files come through whole
        for (String part : new String(body, StandardCharsets.ISO_8859_1).split(Pattern.quote(boundary))) {
            int start = part.indexOf("\r\n\r\n");
            Matcher name = Pattern.compile("; name=\"([^\"]*)\"(; filename=\"([^\"]*)\")?").matcher(part);
            if (start < 0 || !name.find()) {
                continue;
            }
            byte[] value = part.substring(start + 4, part.length() - 2).getBytes(StandardCharsets.ISO_8859_1);
            if (name.group(3) == null) {
                params.put(name.group(1), new String(value, StandardCharsets.UTF_8));
            } else {
                String file = UUID.randomUUID() + "-" + name.group(3);
                UPLOADS.put(file, value);
                params.put(name.group(1), "http://127.0.0.1:" + PORT + "/media/" + file);
            }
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

    /**
     * The parameter's value, which a request must hold.
     */
    static String required(Request request, String name) {
        String value = request.params.get(name);
        if (value == null || value.trim().isEmpty()) {
            throw new Failure(422, "The " + name.replace('_', ' ') + " field is required.", name);
        }
        return value.trim();
    }

    /**
     * The phone number a sign-in by phone names, with its country code.
     */
    static String phone(Request request) {
        String phone = required(request, "phone");
        return required(request, "country_code") + phone;
    }

    static String newCode() {
        return String.format(Locale.ROOT, "%06d", RANDOM.nextInt(1_000_000));
    }

    /**
     * The user whose field holds value; a new one with the given fields when there is none yet.
     */
    static ObjectNode account(String field, String value, ObjectNode fields) {
        for (JsonNode user : store.withArray("users")) {
            if (value.equals(user.path(field).asText())) {
                return (ObjectNode) user;
            }
        }
        int id = nextId("users");
        ObjectNode user = store.withArray("users").addObject().put("id", id).put("username", "user" + id).put("verified", false);
        user.putNull("photo");
        user.setAll(fields);
        return user.put(field, value);
    }

    /**
     * Signs the user in with a new server token: the answer to each way of signing in.
     */
    static ObjectNode signIn(ObjectNode user) {
        String token = UUID.randomUUID().toString();
        store.with("tokens").put(token, user.path("id").asInt());
        return single(MAPPER.createObjectNode().put("token", token).set("user", user));
    }

    static ObjectNode found(ArrayNode items, int id) {
        ObjectNode item = find(items, id);
        if (item == null) {
            throw new Failure(404, "Not found.");
        }
        return item;
    }

    /**
     * Whether the parameter is missing, or one of its comma-separated values is the value or in it.
     */
    static boolean matches(Request request, String name, JsonNode value) {
        String wanted = request.params.get(name);
        if (wanted == null) {
            return true;
        }
        for (String one : wanted.split(",")) {
            for (JsonNode element : value.isArray() ? value : MAPPER.createArrayNode().add(value)) {
                if (element.asText().equalsIgnoreCase(one)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * The clips, newest first, that the filters select: sections, hashtags, clips (ids), song, user
     * and a keyword in the description.
     */
    static ArrayNode clips(Request request) {
        ArrayNode result = MAPPER.createArrayNode();
        String keyword = request.params.getOrDefault("keyword", "").toLowerCase();
        for (JsonNode clip : store.withArray("clips")) {
            // A private clip only for its owner
            if (clip.path("isPrivate").asBoolean() && (request.user == null || request.user.path("id").asInt() != clip.path("user").asInt())) {
                continue;
            }
            if (matches(request, "sections", clip.path("section")) && matches(request, "hashtags", clip.path("hashtags"))
                    && matches(request, "clips", clip.path("id")) && matches(request, "song", clip.path("song"))
                    && matches(request, "user", clip.path("user")) && clip.path("description").asText().toLowerCase().contains(keyword)) {
                result.insert(0, clip(clip, request));
            }
        }
        return result;
    }

    /**
     * A stored clip as the signed-in user sees it: with its song, its likes counted.
     */
    static ObjectNode clip(JsonNode stored, Request request) {
        ObjectNode clip = stored.deepCopy();
        JsonNode likers = clip.remove("likers");
        clip.set("song", find(store.withArray("songs"), stored.path("song").asInt()));
        clip.put("likesCount", likers.size());
        int comments = 0;
        for (JsonNode comment : store.withArray("comments")) {
            comments += comment.path("clip").asInt() == stored.path("id").asInt() ? 1 : 0;
        }
        clip.put("commentsCount", comments);
        clip.put("liked", false);
        for (JsonNode liker : likers) {
            if (request.user != null && liker.asInt() == request.user.path("id").asInt()) {
                clip.put("liked", true);
            }
        }
        return clip;
    }

    static ObjectNode like(Request request, boolean like) {
        int user = signedIn(request).path("id").asInt();
        ObjectNode clip = found(store.withArray("clips"), request.intParam("clip", 0));
        ArrayNode likers = clip.withArray("likers");
        for (int i = likers.size() - 1; i >= 0; i--) {
            if (likers.get(i).asInt() == user) {
                likers.remove(i);
            }
        }
        if (like) {
            likers.add(user);
        }
        return single(clip(clip, request));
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

    /**
     * Sets a clip's description, the hashtags in it, and its options from the request.
     */
    static ObjectNode describe(ObjectNode clip, Request request) {
        String description = request.params.getOrDefault("description", "").trim();
        ArrayNode hashtags = clip.put("description", description).putArray("hashtags");
        for (Matcher hashtag = Pattern.compile("#(\\w+)").matcher(description); hashtag.find(); ) {
            hashtags.add(hashtag.group(1));
        }
        return clip.put("isPrivate", Boolean.parseBoolean(request.params.get("isPrivate")))
                .put("commentsOff", Boolean.parseBoolean(request.params.get("commentsOff")));
    }

    /**
     * A stored item as the signed-in user sees it: its votes summed, and the user's own vote.
     */
    static ObjectNode item(int id, Request request) {
        ObjectNode item = found(store.withArray("items"), id).deepCopy();
        JsonNode voters = item.remove("voters");
        int votes = 0;
        for (JsonNode vote : voters) {
            votes += vote.asInt();
        }
        item.put("votes", votes);
        return item.put("vote", request.user == null ? 0 : voters.path(request.user.path("id").asText()).asInt());
    }

    /**
     * Stores the signed-in user's text (a sticker as {"sticker":id}) with the fields of stored in the array kind.
     */
    static ObjectNode post(String kind, String field, ObjectNode stored, Request request) {
        String text = required(request, field);
        Matcher sticker = Pattern.compile("\\{\"sticker\":(\\d+)}").matcher(text);
        stored.put("id", nextId(kind)).put("user", signedIn(request).path("id").asInt()).put("createdAt", System.currentTimeMillis());
        if (sticker.matches()) {
            stored.putNull(field).put("sticker", found(store.withArray("stickers"), Integer.parseInt(sticker.group(1))).path("id").asInt());
        } else {
            stored.put(field, text).putNull("sticker");
        }
        store.withArray(kind).add(stored);
        return single(comment(stored, request));
    }

    /**
     * Deletes the signed-in user's own item of the array kind that the parameter name names.
     */
    static ObjectNode delete(String kind, String name, Request request) {
        ObjectNode item = found(store.withArray(kind), request.intParam(name, 0));
        if (item.path("user").asInt() != signedIn(request).path("id").asInt()) {
            throw new Failure(403, "This " + name + " is not yours.");
        }
        remove(kind, item);
        return single(null);
    }

    /**
     * One more than the greatest id in the store's array kind.
     */
    static int nextId(String kind) {
        int id = 0;
        for (JsonNode item : store.withArray(kind)) {
            id = Math.max(id, item.path("id").asInt());
        }
        return id + 1;
    }

    static void remove(String kind, JsonNode item) {
        for (Iterator<JsonNode> items = store.withArray(kind).elements(); items.hasNext(); ) {
            if (items.next() == item) {
                items.remove();
            }
        }
    }

    /**
     * A stored thread as the signed-in user sees it, with the other user and the latest message; null if not theirs.
     */
    static ObjectNode thread(JsonNode stored, Request request) {
        int me = signedIn(request).path("id").asInt();
        JsonNode users = stored.path("users");
        int other = users.get(0).asInt() == me ? 1 : users.get(1).asInt() == me ? 0 : -1;
        if (other < 0) {
            return null;
        }
        ObjectNode thread = MAPPER.createObjectNode().put("id", stored.path("id").asInt()).putNull("latest");
        thread.set("user", view(find(store.withArray("users"), users.get(other).asInt()), request.user));
        for (JsonNode message : store.withArray("messages")) {
            if (message.path("thread").asInt() == stored.path("id").asInt()) {
                thread.set("latest", comment(message, request));
            }
        }
        return thread;
    }

    /**
     * The signed-in user's thread that the parameter "thread" names.
     */
    static ObjectNode mine(Request request) {
        ObjectNode thread = thread(found(store.withArray("threads"), request.intParam("thread", 0)), request);
        if (thread == null) {
            throw new Failure(403, "This thread is not yours.");
        }
        return thread;
    }

    /**
     * A stored comment (or message) as the signed-in user sees it: with its user and sticker.
     */
    static ObjectNode comment(JsonNode stored, Request request) {
        ObjectNode comment = stored.deepCopy();
        comment.set("user", view(find(store.withArray("users"), stored.path("user").asInt()), request.user));
        comment.set("sticker", find(store.withArray("stickers"), stored.path("sticker").asInt()));
        return comment;
    }

    /**
     * The signed-in user's notifications, but those they deleted: the follows of them, then the others'
     * comments on their clips, each newest first.
     */
    static ArrayNode notifications(Request request) {
        int me = signedIn(request).path("id").asInt();
        ArrayNode notifications = MAPPER.createArrayNode();
        for (JsonNode comment : store.withArray("comments")) {
            JsonNode clip = find(store.withArray("clips"), comment.path("clip").asInt());
            if (clip != null && clip.path("user").asInt() == me && comment.path("user").asInt() != me) {
                notification(notifications, request, "comment", comment.path("id").asInt(), comment.path("user").asInt())
                        .put("clip", clip.path("id").asInt()).set("text", comment.get("text"));
            }
        }
        for (int follower : people(me, false)) {
            notification(notifications, request, "follow", follower, follower);
        }
        return notifications;
    }

    /**
     * Adds the notification of this type about {@code subject}, from the user {@code from}, with its state.
     */
    static ObjectNode notification(ArrayNode notifications, Request request, String type, int subject, int from) {
        ObjectNode user = find(store.withArray("users"), from);
        String id = type + subject;
        String state = store.with("notified").path(request.user.path("id") + "/" + id).asText();
        ObjectNode notification = MAPPER.createObjectNode().put("id", id).put("type", type).put("read", state.equals("read"));
        if (user != null && !state.equals("deleted")) {
            notifications.insert(0, notification.set("user", view(user, request.user)));
        }
        return notification;
    }

    /**
     * Marks the signed-in user's notification that the parameter names read or deleted.
     */
    static ObjectNode mark(Request request, String state) {
        String id = required(request, "notification");
        for (JsonNode notification : notifications(request)) {
            if (notification.path("id").asText().equals(id)) {
                store.with("notified").put(request.user.path("id") + "/" + id, state);
                return single(null);
            }
        }
        throw new Failure(404, "Not found.");
    }
}
