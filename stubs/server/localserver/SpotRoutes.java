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
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/** The spots (seeded from data/spots.json), the towns, and the pop-ups the server sends. */
final class SpotRoutes {

    private final Map<String, String> types = new LinkedHashMap<>();
    private final Map<String, String> services = new LinkedHashMap<>();
    private final Map<String, String> lieux = new LinkedHashMap<>();
    private final List<Map<String, Object>> spots = new ArrayList<>();
    private final List<Map<String, Object>> towns = new ArrayList<>();
    private final List<Map<String, Object>> popups = new ArrayList<>();
    /** pop-ups already answered, as "popup id/token or guest". */
    private final Set<String> popupsSeen = new HashSet<>();
    /** a spot's note from its ratings (CardRoutes keeps them) */
    java.util.function.ToIntFunction<Map<String, Object>> rate;

    @SuppressWarnings("unchecked")
    SpotRoutes() {
        Map<String, Object> seed;
        try {
            String json = Files.readString(Path.of("stubs/server/data/spots.json"), StandardCharsets.UTF_8);
            seed = new Gson().fromJson(json, Map.class);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        ((Map<String, String>) seed.get("types")).forEach(types::put);
        ((Map<String, String>) seed.get("services")).forEach(services::put);
        ((Map<String, String>) seed.get("lieux")).forEach(lieux::put);
        for (Object o : (List<Object>) seed.get("spots")) {
            Map<String, Object> spot = new LinkedHashMap<>((Map<String, Object>) o);
            spot.put("id", ((Number) spot.get("id")).intValue());
            spot.put("type", ((Number) spot.get("type")).intValue());
            spot.put("note", ((Number) spot.get("note")).intValue());
            spot.put("type_name", types.get(String.valueOf(spot.get("type"))));
            spots.add(spot);
        }
        for (Object o : (List<Object>) seed.get("towns")) {
            Map<String, Object> town = new LinkedHashMap<>((Map<String, Object>) o);
            town.put("type", ((Number) town.get("type")).intValue());
            towns.add(town);
        }
        for (Object o : (List<Object>) seed.get("popups")) {
            popups.add((Map<String, Object>) o);
        }
    }

    void reset() {
        popupsSeen.clear();
    }

    void register(ReplacementServer server) {
        // the spots inside a box, of the types asked (all when none)
        server.statusRoute("GET", "area/map", r -> {
            double latmin = Double.parseDouble(r.require("latmin"));
            double latmax = Double.parseDouble(r.require("latmax"));
            double lngmin = Double.parseDouble(r.require("lngmin"));
            double lngmax = Double.parseDouble(r.require("lngmax"));
            Set<Integer> types = ids(r.param("types"));
            Set<Integer> services = ids(r.param("services"));
            Set<Integer> lieux = ids(r.param("lieux"));
            List<Map<String, Object>> found = new ArrayList<>();
            for (Map<String, Object> spot : spots) {
                double lat = (Double) spot.get("lat");
                double lng = (Double) spot.get("lng");
                // a spot of one of the types, offering all the services, near all the places
                if (lat >= latmin && lat <= latmax && lng >= lngmin && lng <= lngmax
                        && (types.isEmpty() || types.contains((Integer) spot.get("type")))
                        && ids(spot.get("services")).containsAll(services)
                        && ids(spot.get("nearby")).containsAll(lieux)) {
                    Map<String, Object> listed = new LinkedHashMap<>(spot);
                    listed.put("note", rate.applyAsInt(spot));
                    found.add(listed);
                }
            }
            return found;
        });

        // the towns whose name holds the text, accents and case aside
        server.route("GET", "search/town", r -> {
            String q = plain(r.require("q"));
            List<Map<String, Object>> found = new ArrayList<>();
            for (Map<String, Object> town : towns) {
                if (plain((String) town.get("name")).contains(q)) {
                    found.add(town);
                }
            }
            return found;
        });

        // the first pop-up this user (or guest) has not answered yet, with its buttons
        server.route("GET", "popup", r -> {
            String who = r.token == null ? "guest" : r.token;
            for (Map<String, Object> popup : popups) {
                int id = ((Number) popup.get("id")).intValue();
                if (popupsSeen.contains(id + "/" + who)) {
                    continue;
                }
                List<Map<String, Object>> buttons = new ArrayList<>();
                for (Object o : (List<?>) popup.get("buttons")) {
                    Map<?, ?> b = (Map<?, ?>) o;
                    Map<String, Object> button = ReplacementServer.obj("type", ((Number) b.get("type")).intValue(),
                            "label", b.get("label"), "image", b.get("image"));
                    if (Boolean.TRUE.equals(b.get("seen"))) {
                        button.put("intent", "http://" + r.headers.get("host") + "/v1/popup/" + id + "/seen");
                        button.put("data", "#popupseen.txt");
                    } else {
                        button.put("intent", b.get("action"));
                        button.put("data", "http://" + r.headers.get("host") + "/" + b.get("data"));
                    }
                    buttons.add(button);
                }
                return ReplacementServer.obj("id", id, "title", popup.get("title"), "buttons", buttons);
            }
            return null;
        });

        server.route("POST", "popup/(\\d+)/seen", r -> {
            int id = Integer.parseInt(r.path.split("/")[1]);
            popupsSeen.add(id + "/" + (r.token == null ? "guest" : r.token));
            return ReplacementServer.obj("id", id);
        });
    }

    Map<String, String> services() {
        return services;
    }

    Map<String, String> types() {
        return types;
    }

    /** The spots, the seeded ones and those added since (ContribRoutes). */
    List<Map<String, Object>> spots() {
        return spots;
    }

    List<Map<String, Object>> towns() {
        return towns;
    }

    Map<String, String> lieux() {
        return lieux;
    }

    Map<String, Object> spot(int id) {
        for (Map<String, Object> spot : spots) {
            if ((Integer) spot.get("id") == id) {
                return spot;
            }
        }
        throw new Refusal(5, "no such spot");
    }

    /** The ids of "1,5" or of a JSON list [1, 5]. */
    private static Set<Integer> ids(Object list) {
        Set<Integer> ids = new HashSet<>();
        if (list instanceof String) {
            for (String id : ((String) list).split(",")) {
                ids.add(Integer.parseInt(id.trim()));
            }
        } else if (list instanceof List) {
            for (Object id : (List<?>) list) {
                ids.add(((Number) id).intValue());
            }
        }
        return ids;
    }

    static String plain(String text) {
        return Normalizer.normalize(text, Normalizer.Form.NFD).replaceAll("\\p{M}", "").toLowerCase().trim();
    }
}
