/*
 * Replacement for the app's backend (not the real server): a small HTTP server on localhost
 * that keeps real state in memory and computes every answer from it.
 */
package localserver;

import com.google.gson.Gson;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.time.format.ResolverStyle;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import static localserver.ReplacementServer.obj;

/**
 * The users' profiles: what they tell of themselves (civility, names, birth date, phone, address,
 * photo, motorhome), the carats and contributions computed from what the other routes keep, the
 * vehicle choices (seeded from data/vehicles.json), and the reminder to complete a profile.
 */
final class ProfileRoutes {

    /** what a contribution is worth, in carats */
    private static final int SPOT = 100, COMMENT = 20, PHOTO = 10, TRIP = 5;
    private static final String[] LEVELS = {"cascade", "type", "marque", "collection", "gamme", "modele"};

    private final List<Map<String, Object>> users;
    private final SpotRoutes spots;
    private final CardRoutes cards;
    private final Map<String, Object> vehicles;

    @SuppressWarnings("unchecked")
    ProfileRoutes(List<Map<String, Object>> users, SpotRoutes spots, CardRoutes cards) {
        this.users = users;
        this.spots = spots;
        this.cards = cards;
        try {
            vehicles = new Gson().fromJson(Files.readString(Path.of("stubs/server/data/vehicles.json"), StandardCharsets.UTF_8), Map.class);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** Marks who made a record (a spot, a photo, a trip) and when, for the contributions. */
    static void author(Map<String, Object> record, ReplacementServer server, Request r) {
        record.put("user", r.token == null ? null : server.currentUser(r).get("id"));
        record.put("date", LocalDate.now().toString());
    }

    /** The backend's reminder: each user whose profile misses something gets a push about it. */
    void remind(GeoChatRoutes chat) {
        for (Map<String, Object> u : users) {
            if (!missing(u).isEmpty()) {
                u.put("reminder", true);
                chat.push(u.get("id"), "profile", 0, obj("type", "profile", "title", "Complete your profile",
                        "message", "Your " + missing(u) + " is missing"));
            }
        }
    }

    void register(ReplacementServer server) {
        server.route("GET", "user/current", r -> profile(server.currentUser(r), r));

        // the profile form: civility, names, birth date (dd/MM/yyyy), contact, about, photo
        server.statusRoute("PUT", "user/new/.*", r -> {
            Map<String, Object> u = server.currentUser(r);
            String birthday = date(r.param("birthday"));
            u.put("lastname", r.require("nom"));
            u.put("firstname", r.require("prenom"));
            for (String[] field : new String[][]{{"phone", "phone"}, {"sexe", "civilite"}, {"addr", "addr"}, {"cp", "zipcode"},
                    {"ville", "city"}, {"desc", "desc"}, {"trips", "trips"}}) {
                u.put(field[1], r.param(field[0]) == null ? "" : r.param(field[0]));
            }
            if (birthday != null) u.put("birthday", birthday);
            photo(u, r.param("file"));
            return profile(u, r);
        });

        // what a prompt completes: a birth date (yyyy-MM-dd), a phone number or a photo
        server.route("PUT", "user/profileinfo", r -> {
            Map<String, Object> u = server.currentUser(r);
            String birthday = date(r.param("date_of_birth"));
            String phone = r.param("phone_number");
            if (phone != null && !phone.isEmpty() && !phone.matches("\\+?\\d{9,15}")) throw new Refusal(11, "not a phone number");
            if (birthday != null) u.put("birthday", birthday);
            if (phone != null && !phone.isEmpty()) u.put("phone", phone);
            photo(u, r.param("file"));
            return obj("fill", fill(u), "scenario", scenario(u));
        });

        server.route("GET", "user/(\\d+)/photo/mini", r -> {
            byte[] photo = (byte[]) user(r.path.split("/")[1]).get("photo");
            if (photo == null) throw new Refusal(404, "no photo");
            return new ReplacementServer.Raw("image/jpeg", photo);
        });

        // another user's public profile, and what they did
        server.route("GET", "geostart/user/(\\d+)", r -> {
            Map<String, Object> u = user(r.path.split("/")[2]);
            int points = points(u);
            return obj("id", u.get("id"), "firstname", text(u, "firstname"), "lastname", text(u, "lastname"), "desc", text(u, "desc"),
                    "trips", text(u, "trips"), "points", points, "rank", rank(points),
                    "photo", obj("url", "http://" + r.headers.get("host") + "/v1/user/" + u.get("id") + "/photo/mini"));
        });

        server.route("GET", "user/(\\d+)/activities", r -> {
            Map<String, Object> u = user(r.path.split("/")[1]);
            List<Map<String, Object>> list = new ArrayList<>();
            for (Map<String, Object> c : contributions(u.get("id"))) {
                list.add(obj("date", c.get("date"), "userName", text(u, "firstname"), "action", c.get("action"), "subjectName", c.get("subject")));
            }
            return obj("activities", list);
        });

        // my motorhome: its kind, then owned (a brand, since when) or rented
        server.statusRoute("GET", "vehicules/newtypes/lang", r -> pairs("newtypes", "name"));
        server.statusRoute("GET", "vehicules/newtypes/marques", r -> pairs("brands", "brand"));
        server.statusRoute("POST", "user/newmotorhome", r -> {
            Map<String, Object> u = server.currentUser(r);
            String type = name("newtypes", r.require("vehicules_type"));
            String owner = r.require("owner_rent");
            String brand = "", since = "";
            if ("1".equals(owner)) {
                brand = name("brands", r.require("vehicules_marque"));
                since = r.require("vehicule_year");
                try {
                    if (!since.matches("\\d{2}-\\d{4}") || LocalDate.parse("01-" + since, DateTimeFormatter.ofPattern("dd-MM-uuuu")
                            .withResolverStyle(ResolverStyle.STRICT)).isAfter(LocalDate.now())) throw new Refusal(10, "not a past month");
                } catch (DateTimeParseException e) {
                    throw new Refusal(10, "not a month: " + since);
                }
            } else if (!"2".equals(owner)) {
                throw new Refusal(12, "owned (1) or rented (2)");
            }
            Map<String, Object> motorhome = obj("owner_rent", owner, "vehicule_year", since, "vehicules_type", type, "vehicules_marque", brand,
                    "typeid", r.require("vehicules_type"));
            u.put("newmotorhome", motorhome);
            return motorhome;
        });

        // the older cascade: kind, brand, collection, range, model, each list from the choice before
        server.route("GET", "vehicules/types", r -> children(vehicles, 1));
        server.route("GET", "vehicules/(type|marque|collection|gamme)/(\\d+)/\\w+", r -> {
            String[] part = r.path.split("/");
            int level = List.of(LEVELS).indexOf(part[1]);
            return children(node(part[2], level), level + 1);
        });
        server.statusRoute("PUT", "user/motorhome", r -> {
            Map<String, Object> u = server.currentUser(r);
            String kind = r.require("vehicule");
            Map<String, Object> chosen = obj("typeid", Integer.parseInt(kind), "model", "", "modelid", r.require("modele"), "brand", "", "gamme", "");
            List<Map<String, Object>> path = path(vehicles, r.param("modele"), 0);
            if (path == null) throw new Refusal(404, "no such vehicle");
            for (int level = 2; level < path.size(); level++) {
                String key = LEVELS[level].equals("marque") ? "brand" : LEVELS[level].equals("modele") ? "model" : LEVELS[level];
                if (chosen.containsKey(key)) chosen.put(key, path.get(level).get(LEVELS[level]));
            }
            u.put("vehicule", chosen);
            return chosen;
        });
    }

    /** The profile as GET user/current gives it (User.init and the profile form read it). */
    Map<String, Object> profile(Map<String, Object> u, Request r) {
        int points = points(u);
        @SuppressWarnings("unchecked")
        Map<String, Object> v = (Map<String, Object>) u.getOrDefault("vehicule", obj("typeid", 0, "model", "", "modelid", "", "brand", "", "gamme", ""));
        @SuppressWarnings("unchecked")
        Map<String, Object> m = (Map<String, Object>) u.getOrDefault("newmotorhome", obj("typeid", "", "vehicules_type", "", "vehicules_marque", "",
                "owner_rent", "", "vehicule_year", ""));
        String firstname = text(u, "firstname"), lastname = text(u, "lastname");
        return obj("id", u.get("id"), "firstname", firstname, "lastname", lastname,
                "username", (firstname + " " + lastname).trim(), "email", u.get("email"),
                "points", points, "fill", fill(u), "trips", text(u, "trips"), "desc", text(u, "desc"), "phone", text(u, "phone"),
                "civilite", text(u, "civilite"),
                "addr", obj("addr", text(u, "addr"), "zipcode", text(u, "zipcode"), "city", text(u, "city"), "country", ""),
                "rank", rank(points),
                "birthday", obj("date", u.getOrDefault("birthday", "0000-00-00")), "campingcariste", obj("since", "0000-00-00"),
                "registered", obj("timestamp", 0),
                "premium", premium(u),
                "vehicule", obj("typeid", v.get("typeid"), "name", obj("model", v.get("model"), "modelid", v.get("modelid"), "brand", v.get("brand"), "gamme", v.get("gamme"))),
                "new_vehicule", obj("type", obj("id", m.get("typeid"), "name", m.get("vehicules_type")), "marque", m.get("vehicules_marque"),
                        "owner_rent", m.get("owner_rent"), "vehicule_year", m.get("vehicule_year")),
                "vehicule_photo", obj("url", ""), "photo", obj("url", "v1/user/" + u.get("id") + "/photo/mini"),
                "scenario", scenario(u));
    }

    private static Map<String, Object> premium(Map<String, Object> u) {
        LocalDate until = (LocalDate) u.get("premium_until");
        if (until == null) {
            return obj("active", false, "until", obj("timestamp", 0, "date", ""));
        }
        return obj("active", true, "until", obj("timestamp", until.toEpochDay() * 86400,
                "date", until.format(DateTimeFormatter.ofPattern("dd/MM/yyyy"))));
    }

    // ---- the rules ----

    /** The first thing the profile lacks: photo, birthday, phone, motorhome, or "" for none. */
    private static String missing(Map<String, Object> u) {
        if (u.get("photo") == null) return "photo";
        if (u.get("birthday") == null) return "birthday";
        if (text(u, "phone").isEmpty()) return "phone";
        if (u.get("newmotorhome") == null && u.get("vehicule") == null) return "motorhome";
        return "";
    }

    /** What a reminder asks the user to complete, until nothing is missing. */
    private static String scenario(Map<String, Object> u) {
        if (missing(u).isEmpty()) u.remove("reminder");
        return u.containsKey("reminder") ? missing(u) : "";
    }

    /** How complete the profile is, in percent: photo, birth date, phone, motorhome, about. */
    private static int fill(Map<String, Object> u) {
        int filled = (u.get("photo") != null ? 1 : 0) + (u.get("birthday") != null ? 1 : 0) + (text(u, "phone").isEmpty() ? 0 : 1)
                + (u.get("newmotorhome") != null || u.get("vehicule") != null ? 1 : 0) + (text(u, "desc").isEmpty() ? 0 : 1);
        return filled * 20;
    }

    /** A date given as dd/MM/yyyy or yyyy-MM-dd, as yyyy-MM-dd; null for none (empty or zeros); refused when it is no past day. */
    private static String date(String text) {
        if (text == null || text.isEmpty() || text.replaceAll("[^1-9]", "").isEmpty()) return null;
        String pattern = text.contains("/") ? "dd/MM/uuuu" : "uuuu-MM-dd";
        try {
            LocalDate day = LocalDate.parse(text, DateTimeFormatter.ofPattern(pattern).withResolverStyle(ResolverStyle.STRICT));
            if (day.isAfter(LocalDate.now())) throw new Refusal(10, "a birth date in the future");
            return day.toString();
        } catch (DateTimeParseException e) {
            throw new Refusal(10, "not a date: " + text);
        }
    }

    private static void photo(Map<String, Object> u, String base64) {
        if (base64 != null && !base64.isEmpty()) u.put("photo", Base64.getMimeDecoder().decode(base64));
    }

    /** What the user did, latest first: {date, action, subject, points}. */
    private List<Map<String, Object>> contributions(Object id) {
        List<Map<String, Object>> list = new ArrayList<>();
        cards.comments.forEach((spot, comments) -> {
            for (Map<String, Object> c : comments) {
                if (id.equals(((Map<?, ?>) c.get("user")).get("id"))) list.add(obj("date", c.get("date"), "action", "commented", "subject", spotName(spot), "points", COMMENT));
            }
        });
        cards.photos.forEach((spot, photos) -> {
            for (Map<String, Object> p : photos) {
                if (id.equals(p.get("user"))) list.add(obj("date", p.get("date"), "action", "added a photo of", "subject", spotName(spot), "points", PHOTO));
            }
        });
        for (Map<String, Object> s : spots.spots()) {
            if (id.equals(s.get("user"))) list.add(obj("date", s.get("date"), "action", "added the spot", "subject", s.get("name"), "points", SPOT));
        }
        for (Map<String, Object> t : cards.trips) {
            if (id.equals(t.get("user"))) list.add(obj("date", t.getOrDefault("date", ""), "action", "planned the trip", "subject", t.get("name"), "points", TRIP));
        }
        list.sort(Comparator.comparing((Map<String, Object> c) -> String.valueOf(c.get("date"))).reversed());
        return list;
    }

    private int points(Map<String, Object> u) {
        int points = 0;
        for (Map<String, Object> c : contributions(u.get("id"))) points += (Integer) c.get("points");
        return points;
    }

    /** The level of a number of carats, with the bounds the profile screens show. */
    private static Map<String, Object> rank(int points) {
        int[] bounds = {500, 1000, 5000, 15000, 30000, 50000, 100000};
        int level = 1;
        while (level <= bounds.length && points > bounds[level - 1]) level++;
        return obj("name", "Level " + level, "image", "");
    }

    private String spotName(int id) {
        for (Map<String, Object> s : spots.spots()) {
            if (s.get("id").equals(id)) return (String) s.get("name");
        }
        return "";
    }

    /** A seeded list (newtypes, brands) as [{id, key: name}]. */
    @SuppressWarnings("unchecked")
    private List<Map<String, Object>> pairs(String list, String key) {
        List<Map<String, Object>> out = new ArrayList<>();
        ((Map<String, Object>) vehicles.get(list)).forEach((id, name) -> out.add(obj("id", id, key, name)));
        return out;
    }

    @SuppressWarnings("unchecked")
    private String name(String list, String id) {
        Object name = ((Map<String, Object>) vehicles.get(list)).get(id);
        if (name == null) throw new Refusal(404, "unknown " + list + " " + id);
        return (String) name;
    }

    /** The choices under a node of the cascade (level of its children): [{id, name}]. */
    @SuppressWarnings("unchecked")
    private static List<Map<String, Object>> children(Map<String, Object> node, int level) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> child : (List<Map<String, Object>>) node.get(childrenKey(level))) {
            out.add(obj("id", "" + ((Number) child.get("id")).intValue(), LEVELS[level], child.get(LEVELS[level])));
        }
        return out;
    }

    /** Where the nodes of a level of the cascade are listed in their parent. */
    private static String childrenKey(int level) {
        return level == 1 ? "cascade" : LEVELS[level] + "s";
    }

    /** The node of that id at that level of the cascade; refused when there is none. */
    private Map<String, Object> node(String id, int level) {
        List<Map<String, Object>> path = path(vehicles, id, 0);
        if (path == null || path.size() != level + 1) throw new Refusal(404, "no such " + LEVELS[level]);
        return path.get(level);
    }

    /** The nodes from the root down to the one of that id, or null. */
    @SuppressWarnings("unchecked")
    private static List<Map<String, Object>> path(Map<String, Object> node, String id, int level) {
        if (level > 0 && String.valueOf(((Number) node.get("id")).intValue()).equals(id)) return new ArrayList<>(List.of(node));
        if (level + 1 >= LEVELS.length) return null;
        for (Map<String, Object> child : (List<Map<String, Object>>) node.getOrDefault(childrenKey(level + 1), List.of())) {
            List<Map<String, Object>> below = path(child, id, level + 1);
            if (below != null) {
                below.add(0, node);
                return below;
            }
        }
        return null;
    }

    private Map<String, Object> user(String id) {
        for (Map<String, Object> u : users) {
            if (String.valueOf(u.get("id")).equals(id)) return u;
        }
        throw new Refusal(404, "no such user");
    }

    private static String text(Map<String, Object> u, String key) {
        return u.get(key) == null ? "" : (String) u.get(key);
    }
}
