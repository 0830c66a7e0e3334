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
import java.text.Normalizer;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static localserver.ReplacementServer.obj;

/**
 * What users contribute: new spots (step by step: spot/*, and the detailed form: area), which join
 * the spots of SpotRoutes, and the activities around a spot. The form's choices and the codes of
 * the step-by-step flow come from data/form.json.
 */
final class ContribRoutes {

    private static final Pattern ENABLED = Pattern.compile("(services|lieux|langues|marques)\\[(\\d+)]\\[enabled]");
    private static final Pattern TARIF = Pattern.compile("tarifs\\[(\\d+)]\\[value]");
    private static final Pattern SERVICE_PRICE = Pattern.compile("services\\[(\\d+)]\\[value]");

    private final SpotRoutes spots;
    private final CardRoutes cards;
    private final Map<String, Object> form;
    private final int seeded;
    /** the services that the detailed form offers (the server's own, not the step-by-step codes) */
    private final Map<String, String> formServices;
    /** spots of the older form, not on the map until their kind comes with their services */
    private final Map<Integer, Map<String, Object>> pending = new LinkedHashMap<>();
    /** the activities sent: their fields, photo bytes under "photo" */
    final List<Map<String, Object>> activities = new ArrayList<>();

    @SuppressWarnings("unchecked")
    ContribRoutes(SpotRoutes spots, CardRoutes cards) {
        this.spots = spots;
        this.cards = cards;
        try {
            form = new Gson().fromJson(Files.readString(Path.of("stubs/server/data/form.json"), StandardCharsets.UTF_8), Map.class);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        formServices = new LinkedHashMap<>(spots.services());
        // the services of the step-by-step flow, by their codes, join the server's list
        spots.services().putAll((Map<String, String>) form.get("spot_services"));
        seeded = spots.spots().size();
    }

    void reset() {
        spots.spots().subList(seeded, spots.spots().size()).clear();
        pending.clear();
        activities.clear();
    }

    @SuppressWarnings("unchecked")
    void register(ReplacementServer server) {
        // the spots inside "swLat,swLng,neLat,neLng", as the add-spot map shows them
        server.route("GET", "spot/map", r -> {
            String[] b = r.require("bounds").split(",");
            List<Map<String, Object>> found = new ArrayList<>();
            for (Map<String, Object> spot : spots.spots()) {
                double lat = (Double) spot.get("lat");
                double lng = (Double) spot.get("lng");
                if (lat >= Double.parseDouble(b[0]) && lng >= Double.parseDouble(b[1])
                        && lat <= Double.parseDouble(b[2]) && lng <= Double.parseDouble(b[3])) {
                    found.add(obj("id", "" + spot.get("id"),
                            "coords", obj("latitude", obj("dec", "" + lat), "longitude", obj("dec", "" + lng)),
                            "type", obj("id", "" + spot.get("type"))));
                }
            }
            return found;
        });

        // a new spot, step by step: its kind (the flow's codes), name and position or address; the
        // older form gives a position only, and the kind with the services
        server.statusRoute("POST", "spot/position", r -> {
            Integer type = spotType(r.param("spot_type"));
            String name = r.param("spot_name");
            if (type == null && (r.param("spot_type") != null || name != null)) {
                throw new Refusal(8, "unknown kind of spot");
            }
            Map<String, Object> spot = newSpot(name == null ? "" : name, type == null ? 1 : type, number(r.param("lat")), number(r.param("lng")),
                    r.param("address"), r.param("zipcode"), r.param("city"), r.param("country"));
            ProfileRoutes.author(spot, server, r);
            if (type == null) {
                spots.spots().remove(spot);
                pending.put((Integer) spot.get("id"), spot);
            }
            return obj("areaid", "" + spot.get("id"));
        });

        // its free services: "11,12"
        server.statusRoute("POST", "spot/services", r -> {
            Map<String, Object> spot = typed(r);
            List<Integer> services = new ArrayList<>();
            for (String id : r.headers.getOrDefault("service", "").split(",")) {
                if (!id.isBlank()) {
                    services.add(Integer.parseInt(id.trim()));
                }
            }
            spot.put("services", services);
            spot.put("tarif", "Free");
            return obj("areaid", spot.get("id"));
        });

        // its services with their prices: "1320|1|10,12|0" (a price line, or a service paid or not)
        server.statusRoute("POST", "spot/newpaidservices", r -> {
            Map<String, Object> spot = typed(r);
            Map<String, Object> priceNames = (Map<String, Object>) ((Map<String, Object>) form.get("attributes")).get("Tarifs");
            List<Integer> services = new ArrayList<>();
            Map<String, String> prices = new LinkedHashMap<>();
            for (String line : header(r, "service").split(",")) {
                String[] part = line.trim().split("\\|");
                if (part.length > 2 && "1".equals(part[1])) {
                    prices.put(part[0], part[2]);
                }
                if (!priceNames.containsValue(Double.parseDouble(part[0]))) {
                    services.add(Integer.parseInt(part[0]));
                }
            }
            spot.put("services", services);
            spot.put("prices", prices);
            String price = prices.containsKey("1320") ? prices.get("1320") : prices.values().stream().findFirst().orElse(null);
            spot.put("tarif", price == null ? "Free" : price + " EUR");
            return obj("areaid", spot.get("id"));
        });

        // its first note and comment, from the user
        server.statusRoute("POST", "spot/comment", r -> cards.comment(server.currentUser(r), Integer.parseInt(r.require("aireid")), r));

        // the detailed form's choices: lists of names to ids
        server.route("GET", "area/form", r -> {
            Map<String, Object> selects = new LinkedHashMap<>((Map<String, Object>) form.get("selects"));
            Map<String, String> types = new LinkedHashMap<>(spots.types());
            // the form's code keys on these types' names
            types.putAll((Map<String, String>) form.get("form_type_names"));
            selects.put("type", ids(types));
            Map<String, Object> attributes = new LinkedHashMap<>((Map<String, Object>) form.get("attributes"));
            attributes.put("Services", ids(formServices));
            attributes.put("Lieux", ids(spots.lieux()));
            return obj("selects", selects, "attributes", attributes);
        });

        // a new spot from the detailed form (fields as NewPOI.getStringForParser writes them)
        server.route("POST", "area", r -> {
            int type;
            try {
                type = Integer.parseInt(r.require("type"));
            } catch (NumberFormatException e) {
                type = 0;
            }
            Map<String, Object> spot = newSpot(r.require("nom"), type, number(r.param("latitude")), number(r.param("longitude")),
                    r.param("addr1"), r.param("cp"), r.param("ville"), r.param("pays"));
            ProfileRoutes.author(spot, server, r);
            Map<String, List<Integer>> ticked = new LinkedHashMap<>();
            Map<String, String> prices = new LinkedHashMap<>();
            String tarif = "Free";
            for (String key : r.params.keySet()) {
                Matcher enabled = ENABLED.matcher(key);
                if (enabled.matches()) {
                    ticked.computeIfAbsent(enabled.group(1), k -> new ArrayList<>()).add(Integer.parseInt(enabled.group(2)));
                }
                Matcher servicePrice = SERVICE_PRICE.matcher(key);
                if (servicePrice.matches() && number(r.param(key)) > 0) {
                    prices.put(servicePrice.group(1), r.param(key));
                }
                Matcher price = TARIF.matcher(key);
                if (price.matches() && tarif.equals("Free") && number(r.param(key)) > 0) {
                    tarif = r.param(key) + " " + (r.param("devise") == null ? "EUR" : r.param("devise"));
                }
            }
            spot.put("services", ticked.getOrDefault("services", List.of()));
            spot.put("nearby", ticked.getOrDefault("lieux", List.of()));
            spot.put("langs", ticked.getOrDefault("langues", List.of()));
            spot.put("marques", ticked.getOrDefault("marques", List.of()));
            spot.put("prices", prices);
            spot.put("tarif", tarif);
            spot.put("places", (int) number(r.param("places")));
            // its contacts, under the form's names (as the seeded spots keep theirs)
            for (String contact : List.of("telephone", "mairie", "office", "mail", "website", "Facebook", "twitter")) {
                spot.put(contact, r.param(contact));
            }
            spot.put("form", new LinkedHashMap<>(r.params));
            return obj("id", spot.get("id"));
        });

        // an activity near a spot (aireid 0: near none), with a photo or not
        server.route("POST", "area/mobile/Activity", r -> {
            Map<String, Object> activity = new LinkedHashMap<>(r.params);
            activity.put("id", activities.size() + 1);
            activity.put("aireid", r.param("aireid") == null ? 0 : Integer.parseInt(r.param("aireid")));
            activity.put("lat", Double.parseDouble(r.require("latfield")));
            activity.put("lng", Double.parseDouble(r.require("lngfield")));
            r.require("title");
            if (!r.require("category").matches("[1-6]")) {
                throw new Refusal(10, "unknown category");
            }
            activity.put("photo", r.param("file") == null ? null : Base64.getMimeDecoder().decode((String) activity.remove("file")));
            Map<String, Object> user = r.token == null ? null : server.currentUser(r);
            activity.put("userid", user == null ? 0 : user.get("id"));
            activity.put("prenom", user == null ? "" : user.get("firstname"));
            activities.add(activity);
            return obj("id", activity.get("id"));
        });

        server.statusRoute("GET", "area/Activitys/(\\d+)", r -> {
            Map<String, Object> spot = spots.spot(Integer.parseInt(r.path.split("/")[2]));
            List<Map<String, Object>> list = new ArrayList<>();
            for (Map<String, Object> a : activities) {
                if (a.get("aireid").equals(spot.get("id"))) {
                    Map<String, Object> row = activity(a, r, server);
                    row.put("distance", Math.round(distance(spot, a) * 100) / 100.0);
                    row.put("photofull", photo(a));
                    row.put("photothumb", photo(a));
                    row.put("photomini", photo(a));
                    list.add(row);
                }
            }
            return list;
        });

        server.statusRoute("GET", "area/Activity/(\\d+)", r -> {
            int id = Integer.parseInt(r.path.split("/")[2]);
            if (id < 1 || id > activities.size()) {
                throw new Refusal(11, "no such activity");
            }
            Map<String, Object> a = activities.get(id - 1);
            Map<String, Object> detail = activity(a, r, server);
            int aireid = (Integer) a.get("aireid");
            detail.put("distance", aireid == 0 ? "" : String.format(java.util.Locale.US, "%.2f", distance(spots.spot(aireid), a)));
            detail.put("latitude", a.get("lat"));
            detail.put("longitude", a.get("lng"));
            detail.put("logo", "");
            detail.put("shareurl", "http://" + r.headers.get("host") + "/activity/" + id);
            detail.put("photos", a.get("photo") == null ? List.of() : List.of(obj("full", photo(a), "thumb", photo(a), "mini", photo(a))));
            return detail;
        });
    }

    private Integer spotType(String code) {
        Object type = code == null ? null : ((Map<String, Object>) form.get("spot_types")).get(code);
        return type == null ? null : ((Number) type).intValue();
    }

    /** The spot of the aireid header, of the kind of the type header when it is known (a pending spot then joins the map). */
    private Map<String, Object> typed(Request r) {
        int id = Integer.parseInt(header(r, "aireid"));
        Map<String, Object> spot = pending.containsKey(id) ? pending.get(id) : spots.spot(id);
        Integer type = spotType(r.headers.get("type"));
        if (type != null) {
            spot.put("type", type);
            spot.put("type_name", spots.types().get("" + type));
        }
        if (type != null && pending.remove(id) != null) {
            spots.spots().add(spot);
        }
        return spot;
    }

    /** The photo of activity id (1, 2 ...), or null. */
    byte[] activityPhoto(int id) {
        return id < 1 || id > activities.size() ? null : (byte[]) activities.get(id - 1).get("photo");
    }

    /** The fields an activity has in the list and in its page (isPremium: every activity here is listed in full). */
    private static Map<String, Object> activity(Map<String, Object> a, Request r, ReplacementServer server) {
        Object me = 0;
        if (r.token != null) {
            try {
                me = server.currentUser(r).get("id");
            } catch (Refusal notLoggedIn) {
                me = 0;
            }
        }
        boolean owner = !a.get("userid").equals(0) && a.get("userid").equals(me);
        return obj("id", a.get("id"), "aireid", a.get("aireid"), "title", a.get("title"), "description", text(a, "description"),
                "type", a.get("category"), "typename", "", "paid", text(a, "paid"), "telephone", text(a, "phone"),
                "mail", text(a, "mail"), "website", text(a, "website"), "address", "", "cp", "", "ville", "", "pays", "",
                "status", "validated", "isPremium", true, "isOwner", owner, "userid", a.get("userid"), "prenom", a.get("prenom"));
    }

    private static String text(Map<String, Object> a, String key) {
        return a.get(key) == null ? "" : (String) a.get(key);
    }

    private static String photo(Map<String, Object> a) {
        return a.get("photo") == null ? "" : "/v1/activity/" + a.get("id") + "/photo";
    }

    /** km between a spot and an activity */
    private static double distance(Map<String, Object> spot, Map<String, Object> a) {
        double lat1 = Math.toRadians((Double) spot.get("lat"));
        double lat2 = Math.toRadians((Double) a.get("lat"));
        double dLng = Math.toRadians((Double) a.get("lng") - (Double) spot.get("lng"));
        double h = Math.pow(Math.sin((lat2 - lat1) / 2), 2) + Math.cos(lat1) * Math.cos(lat2) * Math.pow(Math.sin(dLng / 2), 2);
        return 2 * 6371 * Math.asin(Math.sqrt(h));
    }

    /**
     * A new spot of one of the server's types, at its position; without one (0, 0), at the town of
     * its address when the server knows it.
     */
    private Map<String, Object> newSpot(String name, int type, double lat, double lng, String address, String zipcode, String city, String country) {
        if (!spots.types().containsKey("" + type)) {
            throw new Refusal(8, "unknown type of spot");
        }
        if (lat == 0 && lng == 0) {
            Map<String, Object> town = null;
            for (Map<String, Object> t : spots.towns()) {
                if (city != null && plain((String) t.get("name")).equals(plain(city))) {
                    town = t;
                }
            }
            if (town == null) {
                throw new Refusal(9, "no position and no known town");
            }
            lat = (Double) town.get("lat");
            lng = (Double) town.get("lng");
        }
        int id = pending.isEmpty() ? 0 : java.util.Collections.max(pending.keySet());
        for (Map<String, Object> spot : spots.spots()) {
            id = Math.max(id, (Integer) spot.get("id"));
        }
        Map<String, Object> spot = obj("id", id + 1, "name", name, "type", type, "lat", lat, "lng", lng, "note", 0, "tarif", "Free",
                "address", address == null ? "" : address, "zipcode", zipcode == null ? "" : zipcode, "city", city == null ? "" : city,
                "country", country == null ? "" : country, "services", List.of(), "nearby", List.of(), "type_name", spots.types().get("" + type));
        spots.spots().add(spot);
        return spot;
    }

    /** A list of names to ids, from the server's ids to names. */
    private static Map<String, Integer> ids(Map<String, String> names) {
        Map<String, Integer> ids = new LinkedHashMap<>();
        names.forEach((id, name) -> ids.put(name, Integer.parseInt(id)));
        return ids;
    }

    private static String header(Request r, String name) {
        String value = r.headers.get(name);
        if (value == null || value.trim().isEmpty()) {
            throw new Refusal(2, "missing header: " + name);
        }
        return value;
    }

    private static double number(String text) {
        try {
            return text == null ? 0 : Double.parseDouble(text.replace(',', '.'));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static String plain(String text) {
        return Normalizer.normalize(text, Normalizer.Form.NFD).replaceAll("\\p{M}", "").toLowerCase().trim();
    }
}
