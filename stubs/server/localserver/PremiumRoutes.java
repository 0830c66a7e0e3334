/*
 * Replacement for the app's backend (not the real server): a small HTTP server on localhost
 * that keeps real state in memory and computes every answer from it. Its card payment route and
 * its ad campaign routes stand in for a payment service and an ad service (not rebuilt): the card
 * payment answers unpaid; the campaigns are the seed data's.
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
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static localserver.ReplacementServer.obj;

/**
 * The offline packs (one per country and spot type, made of the spots), their access (a premium
 * user has them all), the card payment, and the ad campaigns (seeded from data/campaigns.json)
 * with the events counted.
 */
public final class PremiumRoutes {

    /**
     * The one way to make the card payment paid. ONLY CODE AMONG THE TESTS MAY SET THIS; the app's
     * code never does. False (the default): every payment answers unpaid. A test that sets it puts
     * it back to false when done.
     */
    public static volatile boolean testCardsPaid = false;

    private final SpotRoutes spots;
    private final CardRoutes cards;
    final List<Map<String, Object>> campaigns = new ArrayList<>();
    /** the ad events received: "campaign id/event" -> count */
    private final Map<String, Integer> adEvents = new java.util.concurrent.ConcurrentHashMap<>();

    @SuppressWarnings("unchecked")
    PremiumRoutes(SpotRoutes spots, CardRoutes cards) {
        this.spots = spots;
        this.cards = cards;
        try {
            String json = Files.readString(Path.of("stubs/server/data/campaigns.json"), StandardCharsets.UTF_8);
            campaigns.addAll(new Gson().fromJson(json, List.class));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    void reset() {
        adEvents.clear();
    }

    /** The ad events counted, as "campaign id/event" -> count (for tests). */
    public Map<String, Integer> adEvents() {
        return new LinkedHashMap<>(adEvents);
    }

    void register(ReplacementServer server) {
        server.statusRoute("GET", "offline/fullaccess", r -> fullAccess(server, r));

        // the packs by country, each with the user's access
        server.route("GET", "offline/packs", r -> {
            boolean access = fullAccess(server, r);
            Map<String, List<Map<String, Object>>> byCountry = new LinkedHashMap<>();
            for (Map<String, Object> spot : spots.spots()) {
                String key = key(spot);
                List<Map<String, Object>> packs = byCountry.computeIfAbsent((String) spot.get("country"), k -> new ArrayList<>());
                if (packs.stream().noneMatch(p -> p.get("key").equals(key))) {
                    packs.add(obj("name", spot.get("type_name"), "desc", spot.get("country") + ", " + spot.get("type_name"),
                            "key", key, "buyUrl", "", "haveAccess", access, "lastVersion", 1, "catid", "" + spot.get("type")));
                }
            }
            List<Map<String, Object>> list = new ArrayList<>();
            byCountry.forEach((country, packs) -> list.add(obj("name", country, "packs", packs)));
            return list;
        });

        // what the download of a pack takes: its archive, its map's bounds and zooms
        server.route("GET", "offline/pack/([\\w.-]+)", r -> {
            List<Map<String, Object>> pack = packSpots(server, r, r.path.split("/")[2]);
            double n = -90, s = 90, e = -180, w = 180;
            for (Map<String, Object> spot : pack) {
                n = Math.max(n, (Double) spot.get("lat"));
                s = Math.min(s, (Double) spot.get("lat"));
                e = Math.max(e, (Double) spot.get("lng"));
                w = Math.min(w, (Double) spot.get("lng"));
            }
            // the archive is fetched without the app's headers: its link carries the user's token
            String archive = "http://" + r.headers.get("host") + "/v1/" + r.path + "/archive?access=" + r.token;
            return obj("version", 1, "archiveUrl", archive, "size", new Gson().toJson(archive(server, r, pack)).length(),
                    "mapboxStyle", "mapbox://styles/mapbox/outdoors-v11",
                    "bounds", obj("ne", obj("lat", n + 0.1, "lng", e + 0.1), "sw", obj("lat", s - 0.1, "lng", w - 0.1),
                            "zoom", obj("min", 5, "max", 14)));
        });

        // the pack's spots, each as its card reads it
        server.route("GET", "offline/pack/([\\w.-]+)/archive", r -> {
            Request signed = new Request(r.method, r.path, r.params, r.param("access"), r.headers, r.body, r.raw);
            return archive(server, signed, packSpots(server, signed, r.path.split("/")[2]));
        });

        // the card form: the payment service is not rebuilt, it answers unpaid (unless a test says paid)
        server.route("POST", "payment/card", r -> {
            Map<String, Object> user = server.currentUser(r);
            r.require("card");
            r.require("expiry");
            r.require("cryptogram");
            if (!testCardsPaid) {
                return obj("valid", false, "valid_till", "", "comment", "Card payments are not available here: nothing was paid.");
            }
            LocalDate until = LocalDate.now().plusYears(1);
            user.put("premium_until", until);
            return obj("valid", true, "valid_till", until.format(DateTimeFormatter.ofPattern("dd/MM/yyyy")), "comment", "");
        });

        // the ad service: a full-screen campaign near the position, the banners near it, the events
        server.statusRoute("POST", "adcampaign/track", r -> {
            List<Map<String, Object>> near = near(r, "1");
            return obj("campaigns", near.isEmpty() ? null : near.get(0));
        });
        server.statusRoute("POST", "adcampaign/trackbanner", r -> obj("campaigns", near(r, "2")));
        server.statusRoute("POST", "adcampaign/stats", r -> {
            String event = requireHeader(r, "cmpid") + "/" + requireHeader(r, "event");
            adEvents.merge(event, 1, Integer::sum);
            return obj("event", event, "count", adEvents.get(event));
        });
    }

    /** Every pack for a premium user (the offline mode is one of premium's features), none for others. */
    private static boolean fullAccess(ReplacementServer server, Request r) {
        try {
            LocalDate until = (LocalDate) server.currentUser(r).get("premium_until");
            return until != null && !until.isBefore(LocalDate.now());
        } catch (Refusal guest) {
            return false;
        }
    }

    private static String key(Map<String, Object> spot) {
        return "pack." + ((String) spot.get("country")).toLowerCase() + "." + spot.get("type");
    }

    /** The spots of the pack, for a user who has access to it. */
    private List<Map<String, Object>> packSpots(ReplacementServer server, Request r, String key) {
        if (!fullAccess(server, r)) {
            throw new Refusal(8, "no access to this pack");
        }
        List<Map<String, Object>> pack = new ArrayList<>();
        for (Map<String, Object> spot : spots.spots()) {
            if (key(spot).equals(key)) {
                pack.add(spot);
            }
        }
        if (pack.isEmpty()) {
            throw new Refusal(9, "no such pack");
        }
        return pack;
    }

    private List<Map<String, Object>> archive(ReplacementServer server, Request r, List<Map<String, Object>> pack) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> spot : pack) {
            list.add(cards.detail(spot, r, server));
        }
        return list;
    }

    /** The campaigns of the ad type whose zone holds the position given in the lat and lng headers. */
    private List<Map<String, Object>> near(Request r, String adType) {
        double lat = Double.parseDouble(requireHeader(r, "lat"));
        double lng = Double.parseDouble(requireHeader(r, "lng"));
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> c : campaigns) {
            double dlat = Math.toRadians((Double) c.get("lat") - lat);
            double dlng = Math.toRadians((Double) c.get("lng") - lng) * Math.cos(Math.toRadians(lat));
            if (adType.equals(c.get("ad_type")) && 6371 * Math.hypot(dlat, dlng) <= (Double) c.get("radius_km")) {
                Map<String, Object> campaign = new LinkedHashMap<>(c);
                campaign.put("id", "" + ((Double) c.get("id")).intValue());
                // the campaign's picture and web page are on this server
                campaign.put("ad_image", "http://" + r.headers.get("host") + c.get("ad_image"));
                if ("1".equals(c.get("type")) || "4".equals(c.get("type"))) {
                    campaign.put("content", "http://" + r.headers.get("host") + c.get("content"));
                }
                list.add(campaign);
            }
        }
        return list;
    }

    private static String requireHeader(Request r, String name) {
        String value = r.headers.get(name);
        if (value == null || value.isEmpty()) {
            throw new Refusal(2, "missing header: " + name);
        }
        return value;
    }
}
