/*
 * Replacement for the app's backend (not the real server): a small HTTP server on localhost
 * that keeps real state in memory and computes every answer from it. Its in-app purchase route
 * stands in for the store's check of a purchase (not rebuilt): it answers unpaid.
 */
package localserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Pattern;

/**
 * Every path is served under /v1/ and /v2/ alike. Handlers run while holding this object's
 * lock, so they can read and change the state freely.
 */
public class ReplacementServer {
    public static final int DEFAULT_PORT = 8765;

    /** A route handler: returns the "data" part of a successful answer, or throws Refusal. */
    public interface Handler {
        Object handle(Request request);
    }

    /** status: a refusal also answers an error status (see statusRoute). */
    private record Route(String method, Pattern path, Handler handler, boolean status) {}

    /** A handler's answer sent as it is, not as JSON: its content type and bytes. */
    public record Raw(String type, byte[] bytes) {}

    private static ReplacementServer shared;

    /**
     * The one way to make the store's purchase check (payment/android/inapp) paid. ONLY CODE AMONG
     * THE TESTS MAY SET THIS; the app's code never does. False (the default): every purchase
     * reported answers unpaid. A test that sets it puts it back to false when done.
     */
    public static volatile boolean testStorePaid = false;

    private final Gson gson = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    private final List<Route> routes = new CopyOnWriteArrayList<>();
    private final HttpServer http;
    private final ExecutorService executor;

    // State. Each user is a map with keys id, firstname, lastname, email, password,
    // provider, provider_id, token.
    private final List<Map<String, Object>> users = new ArrayList<>();
    private final List<String> passwordResets = new ArrayList<>();
    private int nextUserId = 1;
    private String lastToken;
    private final SpotRoutes spotRoutes = new SpotRoutes();
    private final CardRoutes cardRoutes = new CardRoutes(spotRoutes);
    private final MissionRoutes missionRoutes = new MissionRoutes();
    private final TripRoutes tripRoutes = new TripRoutes(spotRoutes);
    private final ContribRoutes contribRoutes = new ContribRoutes(spotRoutes, cardRoutes);
    private final GeoChatRoutes geoChatRoutes = new GeoChatRoutes(users);
    private final PremiumRoutes premiumRoutes = new PremiumRoutes(spotRoutes, cardRoutes);
    private final ProfileRoutes profileRoutes = new ProfileRoutes(users, spotRoutes, cardRoutes);

    private ReplacementServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "replacement-server");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(executor);
        http.createContext("/", this::serve);
        registerLoginRoutes();
        spotRoutes.register(this);
        cardRoutes.register(this);
        missionRoutes.register(this);
        tripRoutes.register(this);
        contribRoutes.register(this);
        geoChatRoutes.register(this);
        premiumRoutes.register(this);
        profileRoutes.register(this);
        http.start();
    }

    /** Starts a server on the given port (0 picks a free one). */
    public static ReplacementServer start(int port) {
        try {
            return new ReplacementServer(port);
        } catch (IOException e) {
            throw new UncheckedIOException("cannot start the replacement server on port " + port, e);
        }
    }

    /** The shared instance on 127.0.0.1:DEFAULT_PORT, started on first use. */
    public static synchronized ReplacementServer ensureStarted() {
        if (shared == null) shared = start(DEFAULT_PORT);
        return shared;
    }

    public void stop() {
        synchronized (ReplacementServer.class) {
            if (shared == this) shared = null;
        }
        http.stop(0);
        executor.shutdownNow();
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public static void main(String[] args) throws InterruptedException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
        ReplacementServer server = start(port);
        System.out.println("replacement server listening on 127.0.0.1:" + server.port());
        Thread.currentThread().join(); // the HTTP threads are daemons: keep the JVM alive
    }

    /** Adds a route. pathRegex must match the whole path after the /v1/ or /v2/ prefix. */
    public void route(String method, String pathRegex, Handler handler) {
        routes.add(new Route(method.toUpperCase(), Pattern.compile(pathRegex), handler, false));
    }

    /**
     * Adds a route that the app's Retrofit services call and judge by the HTTP status alone: its
     * refusal answers an error status as well (the refusal's code when it is one, else 400).
     */
    public void statusRoute(String method, String pathRegex, Handler handler) {
        routes.add(new Route(method.toUpperCase(), Pattern.compile(pathRegex), handler, true));
    }

    // ---- state accessors (for tests) ----

    public synchronized void reset() {
        users.clear();
        passwordResets.clear();
        nextUserId = 1;
        lastToken = null;
        spotRoutes.reset();
        cardRoutes.reset();
        missionRoutes.reset();
        tripRoutes.reset();
        contribRoutes.reset();
        geoChatRoutes.reset();
        premiumRoutes.reset();
    }

    public synchronized Map<String, Object> findUserByEmail(String email) {
        Map<String, Object> user = userByEmail(email);
        return user == null ? null : new LinkedHashMap<>(user);
    }

    public synchronized List<String> passwordResets() {
        return new ArrayList<>(passwordResets);
    }

    public synchronized String lastToken() {
        return lastToken;
    }

    /** The live record of the request's user; refuses with 401 when there is none. */
    public synchronized Map<String, Object> currentUser(Request request) {
        if (request.token != null) {
            for (Map<String, Object> u : users) {
                if (request.token.equals(u.get("token"))) return u;
            }
        }
        throw new Refusal(401, "not logged in");
    }

    // ---- login routes ----

    private void registerLoginRoutes() {
        route("POST", "user/current", r -> {
            String firstname = r.require("firstname");
            String lastname = r.require("lastname");
            String email = r.require("email");
            r.require("password");
            if (userByEmail(email) != null) throw new Refusal(1, "address already registered");
            Map<String, Object> u = newUser(firstname, lastname, email);
            u.put("password", r.params.get("password"));
            return obj("id", u.get("id"), "email", email);
        });

        route("PUT", "session", r -> {
            Map<String, Object> u = userByEmail(r.param("email"));
            String password = r.params.get("password");
            if (u == null || password == null || !password.equals(u.get("password"))) {
                throw new Refusal(3, "wrong e-mail or password");
            }
            return obj("token", issueToken(u), "id", u.get("id"));
        });

        route("POST", "sociallogin", r -> {
            String provider = r.require("provider");
            String providerId = r.require("provider_id");
            String email = r.param("email");
            boolean created = false;
            Map<String, Object> u = null;
            for (Map<String, Object> candidate : users) {
                if (provider.equals(candidate.get("provider")) && providerId.equals(candidate.get("provider_id"))) {
                    u = candidate;
                }
            }
            if (u == null && email != null) u = userByEmail(email);
            if (u == null) {
                u = newUser(r.param("firstname"), r.param("lastname"), email);
                created = true;
            }
            u.put("provider", provider);
            u.put("provider_id", providerId);
            return obj("token", issueToken(u), "id", u.get("id"), "created", created);
        });

        route("POST", "user/reinit_password", r -> {
            Map<String, Object> u = userByEmail(r.param("email"));
            if (u == null) throw new Refusal(4, "unknown address");
            passwordResets.add((String) u.get("email"));
            return obj("email", u.get("email"));
        });

        // an in-app purchase of premium, a year from today, once the store says it was paid: the
        // store is not rebuilt, it answers unpaid (unless a test says paid)
        statusRoute("POST", "payment/android/inapp", r -> {
            Map<String, Object> u = currentUser(r);
            r.require("transactionid");
            if (!testStorePaid) throw new Refusal(402, "Store purchases can't be checked here: nothing was paid.");
            u.put("premium_until", java.time.LocalDate.now().plusYears(1));
            return obj("premium", true);
        });
    }

    /** A JSON object with its keys in the given order: obj("id", 1, "email", "a@b.c"). Values may be null. */
    public static Map<String, Object> obj(Object... keysAndValues) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) map.put((String) keysAndValues[i], keysAndValues[i + 1]);
        return map;
    }

    private Map<String, Object> userByEmail(String email) {
        if (email == null || email.trim().isEmpty()) return null;
        for (Map<String, Object> u : users) {
            Object known = u.get("email");
            if (known != null && ((String) known).equalsIgnoreCase(email.trim())) return u;
        }
        return null;
    }

    private Map<String, Object> newUser(String firstname, String lastname, String email) {
        Map<String, Object> u = new LinkedHashMap<>();
        u.put("id", nextUserId++);
        u.put("firstname", firstname);
        u.put("lastname", lastname);
        u.put("email", email);
        u.put("password", null);
        u.put("provider", null);
        u.put("provider_id", null);
        u.put("token", null);
        users.add(u);
        return u;
    }

    private static String issueToken(Map<String, Object> user) {
        String token = UUID.randomUUID().toString().replace("-", "");
        user.put("token", token);
        return token;
    }

    // ---- HTTP plumbing ----

    private void serve(HttpExchange ex) throws IOException {
        int status = 200;
        Map<String, Object> answer = new LinkedHashMap<>();
        try {
            byte[] raw = ex.getRequestBody().readAllBytes();
            String body = new String(raw, StandardCharsets.UTF_8);
            Map<String, String> headers = new LinkedHashMap<>();
            ex.getRequestHeaders().forEach((k, v) -> {
                if (!v.isEmpty()) headers.put(k.toLowerCase(), v.get(0));
            });
            String token = headers.get("token");
            if (token != null && token.isEmpty()) token = null;
            synchronized (this) {
                lastToken = token;
            }

            String method = ex.getRequestMethod().toUpperCase();
            String path = ex.getRequestURI().getPath();
            if (method.equals("GET") && path.matches("/v1/area/\\d+/photo/\\w+")) {
                byte[] photo;
                synchronized (this) {
                    photo = cardRoutes.photo(Integer.parseInt(path.split("/")[3]), path.split("/")[5]);
                }
                serveBytes(ex, photo == null ? 404 : 200, "image/jpeg", photo == null ? new byte[0] : photo);
                return;
            }
            // the placeholder pictures of the pictograms, the ad campaigns and the motorhomes; images/pictos/ as it is
            String picture = path.replaceFirst("^/v1/media/pictogram/(\\d+)$", "/images/pictogram/$1.png")
                    .replaceFirst("^/v1/adcampaign/(\\d+)/image$", "/images/adcampaign/$1.png")
                    .replaceFirst("^/v1/user/\\d+/vehicule/mini$", "/images/vehicule/mini.png");
            if (method.equals("GET") && picture.matches("/images/[\\w/]+\\.png")) {
                java.nio.file.Path file = java.nio.file.Path.of("stubs/server/data" + picture);
                boolean found = java.nio.file.Files.isRegularFile(file);
                serveBytes(ex, found ? 200 : 404, "image/png", found ? java.nio.file.Files.readAllBytes(file) : new byte[0]);
                return;
            }
            if (method.equals("GET") && path.matches("/v1/mission/photo/\\d+/\\d+")) {
                byte[] photo;
                synchronized (this) {
                    photo = missionRoutes.photo(Integer.parseInt(path.split("/")[4]), Integer.parseInt(path.split("/")[5]));
                }
                serveBytes(ex, photo == null ? 404 : 200, "image/jpeg", photo == null ? new byte[0] : photo);
                return;
            }
            if (method.equals("GET") && path.matches("/v1/activity/\\d+/photo")) {
                byte[] photo;
                synchronized (this) {
                    photo = contribRoutes.activityPhoto(Integer.parseInt(path.split("/")[3]));
                }
                serveBytes(ex, photo == null ? 404 : 200, "image/jpeg", photo == null ? new byte[0] : photo);
                return;
            }
            if (method.equals("GET") && path.matches("/v1/geostart/photo/\\d+")) {
                byte[] photo;
                synchronized (this) {
                    photo = geoChatRoutes.photo(Integer.parseInt(path.substring("/v1/geostart/photo/".length())));
                }
                serveBytes(ex, photo == null ? 404 : 200, "image/jpeg", photo == null ? new byte[0] : photo);
                return;
            }
            if (method.equals("GET") && path.matches("/(spot|aire|post|trip|activity|video)/\\d+")) {
                String[] page;
                synchronized (this) {
                    page = page(path.split("/")[1].replace("aire", "spot"), Integer.parseInt(path.split("/")[2]));
                }
                if (page != null) {
                    servePage(ex, page[0], page[1]);
                    return;
                }
            }
            if (method.equals("GET") && path.startsWith("/mobile_edit/")) {
                servePage(ex, "Suggest an edit", "Spot " + path.substring("/mobile_edit/".length()) + ": tell us what is wrong.");
                return;
            }
            if (method.equals("GET") && path.matches("/hc(/\\w*)?")) {
                servePage(ex, "Help centre", "Questions and answers about the app (" + path.substring(3) + ").");
                return;
            }
            if (method.equals("GET") && path.matches("/mobile_legals/?")) {
                servePage(ex, "Legal notice", "Terms of use of the service (" + ex.getRequestURI().getRawQuery() + ").");
                return;
            }
            Route route = null;
            if (path.startsWith("/v1/") || path.startsWith("/v2/")) {
                path = path.substring(4);
                for (Route candidate : routes) {
                    if (candidate.method.equals(method) && candidate.path.matcher(path).matches()) route = candidate;
                }
            }
            if (route == null) {
                status = 404;
                answer.put("error", 404);
                answer.put("message", "no such route");
            } else {
                Map<String, String> params = new LinkedHashMap<>();
                try {
                    parseForm(ex.getRequestURI().getRawQuery(), params);
                    parseBody(body, params);
                } catch (RuntimeException e) { // bad JSON or bad %-escape
                    throw new Refusal(400, "malformed request: " + e.getMessage());
                }
                Request request = new Request(method, path, params, token, headers, body, raw);
                try {
                    Object data;
                    synchronized (this) {
                        data = route.handler.handle(request);
                    }
                    if (data instanceof Raw answerRaw) {
                        serveBytes(ex, 200, answerRaw.type(), answerRaw.bytes());
                        return;
                    }
                    answer.put("error", 0);
                    answer.put("data", data);
                } catch (Refusal refusal) {
                    if (route.status) status = refusal.code >= 400 ? refusal.code : 400;
                    answer.put("error", refusal.code);
                    answer.put("message", refusal.getMessage());
                }
            }
        } catch (Refusal malformed) {
            status = 400;
            answer.clear();
            answer.put("error", 400);
            answer.put("message", malformed.getMessage());
        } catch (RuntimeException e) {
            status = 500;
            answer.clear();
            answer.put("error", 500);
            answer.put("message", String.valueOf(e));
        }
        byte[] bytes = gson.toJson(answer).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static void serveBytes(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** The messages sent to spots' owners, and the navigation tracking received (for tests). */
    public synchronized List<Map<String, Object>> messages() {
        return new ArrayList<>(cardRoutes.messages);
    }

    public PremiumRoutes premium() {
        return premiumRoutes;
    }

    public synchronized List<Map<String, String>> tracks() {
        return new ArrayList<>(cardRoutes.tracks);
    }

    public synchronized List<Map<String, String>> routeReports() {
        return new ArrayList<>(cardRoutes.routeReports);
    }

    /** The trips and the journal's posts kept (for tests). */
    public synchronized List<Map<String, Object>> trips() {
        return new ArrayList<>(cardRoutes.trips);
    }

    public synchronized List<Map<String, Object>> posts() {
        return new ArrayList<>(tripRoutes.posts);
    }

    /** The spot named name, as the server keeps it (for tests), or null. */
    public synchronized Map<String, Object> spotNamed(String name) {
        for (Map<String, Object> spot : spotRoutes.spots()) {
            if (name.equals(spot.get("name"))) {
                return new LinkedHashMap<>(spot);
            }
        }
        return null;
    }

    /** The activities sent around spots (for tests). */
    public synchronized List<Map<String, Object>> activities() {
        return new ArrayList<>(contribRoutes.activities);
    }

    /** The geo-chat's pushes recorded for the user with that e-mail, taken away (the push network's). */
    public synchronized List<Map<String, String>> takePushes(String email) {
        Map<String, Object> user = userByEmail(email);
        return user == null ? new ArrayList<>() : geoChatRoutes.takePushes(user.get("id"));
    }

    /** The e-mails of the user's friends (for tests). */
    public synchronized List<String> friends(String email) {
        List<String> list = new ArrayList<>();
        for (Object id : geoChatRoutes.friendsOf(userByEmail(email).get("id"))) list.add((String) geoChatRoutes.user(id).get("email"));
        return list;
    }

    /** The e-mails of the travellers whom the user sees near (lat, lng), nearest first (for tests). */
    public synchronized List<String> nearby(String email, double lat, double lng) {
        List<String> list = new ArrayList<>();
        for (Map<String, Object> u : geoChatRoutes.near(userByEmail(email), new double[]{lat, lng})) list.add((String) u.get("email"));
        return list;
    }

    /** The user's geo-chat settings (for tests). */
    public synchronized Map<String, String> settings(String email) {
        return new LinkedHashMap<>(geoChatRoutes.settings(userByEmail(email).get("id")));
    }

    /** The backend's reminder to complete their profile, pushed to each user it concerns (for tests and the start). */
    public synchronized void remindProfiles() {
        profileRoutes.remind(geoChatRoutes);
    }

    /** The title and text of the web page of a spot, post, trip, activity or ad campaign's video held, or null. */
    private String[] page(String kind, int id) {
        List<Map<String, Object>> held = switch (kind) {
            case "spot" -> spotRoutes.spots();
            case "post" -> tripRoutes.posts;
            case "trip" -> cardRoutes.trips;
            case "activity" -> contribRoutes.activities;
            default -> premiumRoutes.campaigns;
        };
        for (Map<String, Object> h : held) {
            if (((Number) h.get("id")).intValue() == id && (!kind.equals("video") || ("/video/" + id).equals(h.get("content")))) {
                return switch (kind) {
                    case "spot" -> new String[] {(String) h.get("name"), h.get("type_name") + " in " + h.get("city") + ", " + h.get("address") + "."};
                    case "post" -> new String[] {(String) h.get("title"), h.get("date") + ": " + h.get("content")};
                    case "trip" -> new String[] {(String) h.get("name"), ((Map<?, ?>) h.get("start")).get("name") + " > "
                            + ((Map<?, ?>) h.get("end")).get("name") + ", " + h.get("start_date") + " to " + h.get("end_date")
                            + ", " + ((List<?>) h.get("steps")).size() + " steps."};
                    case "activity" -> new String[] {(String) h.get("title"), (String) h.getOrDefault("description", "")};
                    default -> new String[] {"Video " + id, "The video of the ad campaign near " + h.get("lat") + ", " + h.get("lng") + "."};
                };
            }
        }
        return null;
    }

    /** The web pages of the site that the app opens (legal notice ...), in plain HTML. */
    private static void servePage(HttpExchange ex, String title, String text) throws IOException {
        byte[] bytes = ("<html><head><title>" + title + "</title></head><body><h1>" + title + "</h1><p>" + text
                + "</p></body></html>").getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
        ex.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** JSON when the body starts with '{', form-urlencoded otherwise, whatever Content-Type says; a multipart one is left to its route. */
    private static void parseBody(String body, Map<String, String> params) {
        String trimmed = body.trim();
        if (trimmed.startsWith("--")) {
            return; // multipart: the route reads Request.raw
        }
        if (!trimmed.startsWith("{")) {
            parseForm(trimmed, params);
            return;
        }
        JsonObject json = JsonParser.parseString(trimmed).getAsJsonObject();
        for (Map.Entry<String, JsonElement> e : json.entrySet()) {
            JsonElement v = e.getValue();
            if (v.isJsonNull()) continue;
            params.put(e.getKey(), v.isJsonPrimitive() ? v.getAsString() : v.toString());
        }
    }

    private static void parseForm(String form, Map<String, String> params) {
        if (form == null || form.isEmpty()) return;
        for (String pair : form.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            params.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
    }
}
