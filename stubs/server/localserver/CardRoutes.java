/*
 * Replacement for the app's backend (not the real server): a small HTTP server on localhost
 * that keeps real state in memory and computes every answer from it.
 */
package localserver;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import static localserver.ReplacementServer.obj;

/** What the card of a spot shows and sends: details, comments and notes, photos, favourites, messages, weather, tracking. */
final class CardRoutes {

    private final SpotRoutes spots;
    final Map<Integer, List<Map<String, Object>>> comments = new HashMap<>();
    /** photos sent per spot: {id, mime, bytes, user, date} */
    final Map<Integer, List<Map<String, Object>>> photos = new HashMap<>();
    private final Map<Object, Set<Integer>> favourites = new HashMap<>();
    final List<Map<String, Object>> messages = new ArrayList<>();
    final List<Map<String, String>> tracks = new ArrayList<>();
    /** the route screen's reports (route drawn, options, back, start), as navigation/add gets them */
    final List<Map<String, String>> routeReports = new ArrayList<>();
    /** the trips created (with a spot as a step): {id, user, name, start, end, dates, steps} */
    final List<Map<String, Object>> trips = new ArrayList<>();
    private int nextId = 1;

    CardRoutes(SpotRoutes spots) {
        this.spots = spots;
        spots.rate = this::rate;
    }

    void reset() {
        comments.clear();
        photos.clear();
        favourites.clear();
        messages.clear();
        tracks.clear();
        routeReports.clear();
        trips.clear();
        nextId = 1;
    }

    void register(ReplacementServer server) {
        server.route("GET", "area/(\\d+)", r -> detail(spots.spot(number(r.path, 1)), r, server));

        server.route("GET", "comment/area/(\\d+)", r -> {
            List<Map<String, Object>> list = new ArrayList<>(comments.getOrDefault(number(r.path, 2), List.of()));
            java.util.Collections.reverse(list);
            return list;
        });

        // a note, with a comment or not
        server.route("POST", "comment/area/(\\d+)", r -> {
            return comment(server.currentUser(r), number(r.path, 2), r);
        });

        server.route("POST", "media/area/(\\d+)", r -> {
            server.currentUser(r);
            int id = (Integer) spots.spot(number(r.path, 2)).get("id");
            byte[] bytes = Base64.getMimeDecoder().decode(r.require("files[0][file]"));
            Map<String, Object> photo = obj("id", nextId++, "mime", r.require("files[0][mime]"), "bytes", bytes);
            ProfileRoutes.author(photo, server, r);
            photos.computeIfAbsent(id, k -> new ArrayList<>()).add(photo);
            return List.of(obj("id", photo.get("id"), "thumb", photoUrl(server, r, id, (Integer) photo.get("id"))));
        });

        server.route("POST", "favorite/(\\d+)", r -> {
            favouritesOf(server.currentUser(r)).add((Integer) spots.spot(number(r.path, 1)).get("id"));
            return obj("favorite", true);
        });
        server.route("DELETE", "favorite/(\\d+)", r -> {
            favouritesOf(server.currentUser(r)).remove(number(r.path, 1));
            return obj("favorite", false);
        });
        server.statusRoute("GET", "favlist", r -> {
            List<Map<String, Object>> list = new ArrayList<>();
            for (int id : favouritesOf(server.currentUser(r))) {
                list.add(spots.spot(id));
            }
            return list;
        });

        // a message to the spot's owner
        server.route("POST", "area/(\\d+)/message", r -> {
            Map<String, Object> user = server.currentUser(r);
            Map<String, Object> message = obj("id", nextId++, "area", spots.spot(number(r.path, 1)).get("id"),
                    "from", user.get("id"), "content", r.require("content"));
            messages.add(message);
            return message;
        });

        // five days of forecast, from the latitude and the season; the day's alone (a post of the travel journal keeps it)
        ReplacementServer.Handler forecast = r -> {
            double lat = Double.parseDouble(r.require("lat"));
            List<Map<String, Object>> days = new ArrayList<>();
            for (int i = 0; i < 5; i++) {
                LocalDate day = LocalDate.now().plusDays(i);
                double season = Math.cos((day.getDayOfYear() - 200) * 2 * Math.PI / 365);
                double max = Math.round((30 - 0.4 * Math.abs(lat) + 10 * season - i % 3) * 10) / 10.0;
                double min = max - 9;
                String icon = max > 20 ? "01d" : max > 10 ? "03d" : "10d";
                days.add(obj("timestamp", "" + day.toEpochDay() * 86400, "date", day.toString(), "day", day.getDayOfWeek().toString(),
                        "temperatures", obj("jour", max, "nuit", min, "min", min, "max", max, "matin", min + 3, "soir", max - 3),
                        "pression", 1015, "humidite", 60,
                        "temps", obj("id", icon, "icone", "http://" + r.headers.get("host") + "/images/meteo/" + icon + ".png", "text", max > 20 ? "Sunny" : max > 10 ? "Cloudy" : "Rain",
                                "description", "", "code", icon),
                        "vent", obj("vitesse", 12, "angle", 180), "nuages", max > 20 ? 10 : 70));
            }
            return days;
        };
        server.route("GET", "meteo", forecast);
        server.route("GET", "meteo/day", r -> ((List<?>) forecast.handle(r)).get(0));

        // the user's trips: created, changed (a step added), listed as the app's Voyage reads them
        server.route("POST", "trip", r -> {
            Map<String, Object> trip = obj("id", nextId++, "user", server.currentUser(r).get("id"));
            ProfileRoutes.author(trip, server, r);
            trips.add(fillTrip(trip, r));
            return obj("id", trip.get("id"));
        });
        server.route("POST", "trip/(\\d+)", r -> {
            Object user = server.currentUser(r).get("id");
            for (Map<String, Object> trip : trips) {
                if (trip.get("id").equals(number(r.path, 1)) && trip.get("user").equals(user)) {
                    return obj("id", fillTrip(trip, r).get("id"));
                }
            }
            throw new Refusal(7, "no such trip");
        });
        server.route("DELETE", "trip/(\\d+)", r -> {
            Object user = server.currentUser(r).get("id");
            if (!trips.removeIf(trip -> trip.get("id").equals(number(r.path, 1)) && trip.get("user").equals(user))) {
                throw new Refusal(7, "no such trip");
            }
            return obj("deleted", number(r.path, 1));
        });
        server.route("GET", "trip", r -> {
            Object user = server.currentUser(r).get("id");
            List<Map<String, Object>> list = new ArrayList<>();
            for (Map<String, Object> trip : trips) {
                if (trip.get("user").equals(user)) {
                    list.add(trip);
                }
            }
            return list;
        });

        server.statusRoute("POST", "navigation/track", r -> {
            tracks.add(Map.of("lat", "" + r.headers.get("lat"), "lng", "" + r.headers.get("lng"),
                    "gps_name", "" + r.headers.get("gps_name"), "dest_poi", "" + r.headers.get("dest_poi")));
            return obj("tracked", tracks.size());
        });
        server.statusRoute("POST", "navigation/add", r -> {
            Map<String, String> report = new HashMap<>();
            for (String key : List.of("start_latlng", "end_latlng", "click_back", "click_start", "travel_distance", "travel_duration", "arr_poi")) {
                report.put(key, "" + r.headers.get(key));
            }
            routeReports.add(report);
            return obj("reported", routeReports.size());
        });
    }

    /** A note (1 to 5) of user on spot idAire, with the request's text or none. */
    Map<String, Object> comment(Map<String, Object> user, int idAire, Request r) {
        int id = (Integer) spots.spot(idAire).get("id");
        int note = Integer.parseInt(r.require("note"));
        if (note < 1 || note > 5) {
            throw new Refusal(6, "a note is from 1 to 5");
        }
        Map<String, Object> comment = obj("id", nextId++, "note", note, "text", r.param("text") == null ? "" : r.param("text"),
                "date", LocalDate.now().toString(),
                "user", obj("id", user.get("id"), "firstname", user.get("firstname"), "lastname", user.get("lastname")));
        comments.computeIfAbsent(id, k -> new ArrayList<>()).add(comment);
        return comment;
    }

    /** The trip's fields from the form: start, end and steps come as JSON texts. */
    private static Map<String, Object> fillTrip(Map<String, Object> trip, Request r) {
        com.google.gson.Gson gson = new com.google.gson.Gson();
        trip.put("name", r.require("name"));
        trip.put("start", TripRoutes.place(gson.fromJson(r.require("start"), Object.class)));
        trip.put("end", TripRoutes.place(gson.fromJson(r.require("end"), Object.class)));
        trip.put("start_date", TripRoutes.isoDate(r.param("start_date")));
        trip.put("end_date", TripRoutes.isoDate(r.param("end_date")));
        Object steps = r.param("steps") == null ? null : gson.fromJson(r.param("steps"), Object.class);
        trip.put("steps", steps instanceof List ? steps : List.of());
        Object filters = r.param("filters") == null ? null : gson.fromJson(r.param("filters"), Object.class);
        trip.put("filters", filters instanceof List ? filters : List.of());
        trip.put("distance", r.param("distance") == null ? "0" : r.param("distance"));
        trip.put("public", r.param("public") == null ? "0" : r.param("public"));
        trip.put("url", "http://" + r.headers.get("host") + "/trip/" + trip.get("id"));
        return trip;
    }

    /** The picture bytes of a spot's photo n ("mini": the last one sent), or null. */
    byte[] photo(int idAire, String which) {
        List<Map<String, Object>> list = photos.getOrDefault(idAire, List.of());
        for (Map<String, Object> p : list) {
            if (which.equals(String.valueOf(p.get("id")))) {
                return (byte[]) p.get("bytes");
            }
        }
        return which.equals("mini") && !list.isEmpty() ? (byte[]) list.get(list.size() - 1).get("bytes") : null;
    }

    private Set<Integer> favouritesOf(Map<String, Object> user) {
        return favourites.computeIfAbsent(user.get("id"), k -> new HashSet<>());
    }

    private static int number(String path, int part) {
        return Integer.parseInt(path.split("/")[part]);
    }

    private static String photoUrl(ReplacementServer server, Request r, int idAire, int idPhoto) {
        return "http://" + r.headers.get("host") + "/v1/area/" + idAire + "/photo/" + idPhoto;
    }

    /** The spot as the app's Aire reads it (readFromJson and afficheEnd). */
    Map<String, Object> detail(Map<String, Object> spot, Request r, ReplacementServer server) {
        int id = (Integer) spot.get("id");
        int rate = rate(spot);
        boolean favourite = false;
        if (r.token != null) {
            try {
                favourite = favouritesOf(server.currentUser(r)).contains(id);
            } catch (Refusal notLoggedIn) {
                favourite = false;
            }
        }
        List<Map<String, Object>> photoList = new ArrayList<>();
        for (Map<String, Object> p : photos.getOrDefault(id, List.of())) {
            photoList.add(obj("thumb", photoUrl(server, r, id, (Integer) p.get("id"))));
        }
        return obj("id", "" + id, "name", spot.get("name"),
                "type", obj("id", spot.get("type"), "value", spot.get("type_name")),
                "note", spot.get("note"), "rate", rate, "isFavorite", favourite,
                "addr", obj("addr1", spot.get("address"), "cp", spot.get("zipcode"), "ville", spot.get("city"), "pays", spot.get("country")),
                "coords", obj("latitude", obj("dec", spot.get("lat"), "seg", dms((Double) spot.get("lat"))),
                        "longitude", obj("dec", spot.get("lng"), "seg", dms((Double) spot.get("lng")))),
                "contact", obj("phones", entries(spot, "telephone", "Téléphone", "mairie", "Mairie", "office", "Office du tourisme"),
                        "mails", entries(spot, "mail", "mail"), "websites", entries(spot, "website", "website"),
                        "social", entries(spot, "Facebook", "Facebook", "twitter", "Twitter")),
                "description", spot.get("name") + ", " + spot.get("type_name") + " in " + spot.get("city") + ".",
                "mobileDesc", spot.get("type_name") + " in " + spot.get("city"), "Aw2017", "", "Aw2018", "",
                "services", named(spot.get("services"), spots.services(), spot.get("prices")),
                "lieux", named(spot.get("nearby"), spots.lieux(), null),
                "tarifs", "".equals(spot.get("tarif")) ? List.of() : List.of(obj("id", 1, "nom", "Night", "value", price(spot))),
                "marques", named(spot.getOrDefault("marques", List.of()), Map.of(), null),
                "langs", named(spot.getOrDefault("langs", List.of()), Map.of(), null), "geoptimiste", List.of(),
                "url", "aire/" + id, "video", "", "photos", photoList,
                "openDates", obj("months", List.of(obj("debut", "January", "fin", "December"))),
                "places", ((Number) spot.getOrDefault("places", 0)).intValue(), "dureeStationnement", "48 h", "payant", price(spot) > 0 ? "Yes" : "No");
    }

    private static double price(Map<String, Object> spot) {
        String tarif = String.valueOf(spot.get("tarif")).replaceAll("[^0-9.]", "");
        return tarif.isEmpty() ? 0 : Double.parseDouble(tarif);
    }

    /** Each id with its name and its price in prices (none: free). */
    private static List<Map<String, Object>> named(Object ids, Map<String, String> names, Object prices) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Object id : (List<?>) ids) {
            int n = ((Number) id).intValue();
            Object price = prices == null ? null : ((Map<?, ?>) prices).get("" + n);
            list.add(obj("id", n, "nom", names.get("" + n), "value", price == null ? 0 : Double.parseDouble("" + price)));
        }
        return list;
    }

    /** The spot's values under keys, each with its name (keys and names alternate), for those it has. */
    private static List<Map<String, Object>> entries(Map<String, Object> spot, String... keysAndNames) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (int i = 0; i < keysAndNames.length; i += 2) {
            Object value = spot.get(keysAndNames[i]);
            if (value != null && !"".equals(value)) {
                list.add(obj("name", keysAndNames[i + 1], "value", value));
            }
        }
        return list;
    }

    /** The spot's note from its ratings (the note it came with while it has none). */
    int rate(Map<String, Object> spot) {
        List<Map<String, Object>> notes = comments.getOrDefault((Integer) spot.get("id"), List.of());
        if (notes.isEmpty()) {
            return (Integer) spot.get("note");
        }
        return (int) Math.round(notes.stream().mapToInt(c -> (Integer) c.get("note")).average().orElse(0));
    }

    private static String dms(double value) {
        double a = Math.abs(value);
        int deg = (int) a;
        int min = (int) ((a - deg) * 60);
        int sec = (int) Math.round(((a - deg) * 60 - min) * 60);
        return deg + "°" + min + "'" + sec + "\"";
    }
}
