/*
 * Replacement for the app's backend (not the real server): a small HTTP server on localhost
 * that keeps real state in memory and computes every answer from it.
 */
package localserver;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static localserver.ReplacementServer.obj;

/**
 * The photo missions: who takes part, each player's mission of every level (changed once at most),
 * the photos played and the points they give, and the ranking computed from them. Also the promo
 * codes that the app's information panel sends.
 */
final class MissionRoutes {

    /** Two missions a level, {what to photograph, a tip}; a change gives the other one of the level. */
    private static final String[][][] CATALOGUE = {
            {{"A service area's water tap", "Service areas have one near the drain."}, {"A motorhome parked for the night", "Any parking of the map will do."}},
            {{"A sunrise seen from your spot", "Set the alarm early."}, {"A sunset over the sea or a lake", "The west coast helps."}},
            {{"A local market", "Markets are in the morning."}, {"A bakery of the village", "Ask for the local bread."}},
            {{"A castle", "Tourist offices know where."}, {"A church tower", "Every village has one."}},
            {{"A mountain pass sign", "Its altitude must show."}, {"A lighthouse", "Along the coast."}},
            {{"A vineyard", "South-facing hills."}, {"A field of lavender or sunflowers", "In summer, in the south."}},
            {{"A bridge over a river", "Old stone ones are best."}, {"A waterfall", "Look on the hiking maps."}},
            {{"Your motorhome with its crew", "Ask a neighbour to take it."}, {"A picnic table at a spot", "Natural areas have some."}},
            {{"A campsite's entrance", "Its name must show."}, {"A motorhome dealer", "The map lists them."}},
            {{"A town sign 1000 km from home", "Or more."}, {"A border sign", "Any border."}}};

    /** The known promo codes and what each gives. */
    private static final Map<String, String> PROMO_CODES = Map.of(
            "WELCOME", "10% off at the partner campsites",
            "SUMMER", "a free night at a partner area");

    /** A player's mission of one level: the catalogue's choice, changed or not, the photo played. */
    private static final class Slot {
        final int level;
        int choice;
        boolean changed;
        byte[] photo;
        long playedAt;

        Slot(int level) {
            this.level = level;
        }

        int id() {
            return level * 10 + choice + 1;
        }

        int points() {
            return photo == null ? 0 : level * 10;
        }
    }

    /** The players by user id: the user's record and a slot a level. */
    private final Map<Object, Map<String, Object>> players = new LinkedHashMap<>();
    private final Map<Object, List<Slot>> games = new LinkedHashMap<>();
    private long clock;

    void reset() {
        players.clear();
        games.clear();
        clock = 0;
    }

    void register(ReplacementServer server) {
        server.statusRoute("GET", "mission", r -> games.containsKey(server.currentUser(r).get("id")));

        server.statusRoute("POST", "mission", r -> {
            Map<String, Object> user = server.currentUser(r);
            if (!games.containsKey(user.get("id"))) {
                List<Slot> slots = new ArrayList<>();
                for (int level = 1; level <= CATALOGUE.length; level++) {
                    slots.add(new Slot(level));
                }
                players.put(user.get("id"), user);
                games.put(user.get("id"), slots);
            }
            return true;
        });

        server.statusRoute("GET", "mission/play", r -> {
            Object id = server.currentUser(r).get("id");
            List<Map<String, Object>> list = new ArrayList<>();
            for (Slot slot : game(id)) {
                String[] mission = CATALOGUE[slot.level - 1][slot.choice];
                boolean played = slot.photo != null;
                list.add(obj("id", slot.id(), "level", "" + slot.level, "details", mission[0], "tips", mission[1],
                        "status", "" + played, "imgstat", played ? "S" : "", "statusData", played ? "Validated: +" + slot.points() + " points" : "",
                        "change", "" + slot.changed,
                        "photomini", obj("url", played ? "http://" + r.headers.get("host") + "/v1/mission/photo/" + id + "/" + slot.level : "")));
            }
            return list;
        });

        // the photo comes as the file of a multipart body, the mission in the headers
        server.statusRoute("POST", "mission/play", r -> {
            Slot slot = slot(server, r, r.headers.get("missionid"), r.headers.get("level"));
            byte[] photo = filePart(r.raw);
            if (photo.length == 0) {
                throw new Refusal(10, "no photo");
            }
            slot.photo = photo;
            slot.playedAt = ++clock;
            return obj("id", slot.id(), "points", slot.points());
        });

        server.statusRoute("POST", "mission/change", r -> {
            Slot slot = slot(server, r, r.param("missionid"), r.param("level"));
            if (slot.changed || slot.photo != null) {
                throw new Refusal(11, "no change left for this mission");
            }
            slot.choice = 1 - slot.choice;
            slot.changed = true;
            return obj("id", slot.id());
        });

        // starting again: the missions, photos and points are gone, the user no longer takes part
        server.statusRoute("POST", "mission/restart", r -> {
            Object id = server.currentUser(r).get("id");
            game(id);
            games.remove(id);
            players.remove(id);
            return false;
        });

        // most points first; between equals, who got there first
        server.statusRoute("GET", "mission/rank", r -> {
            Object me = server.currentUser(r).get("id");
            List<Object> order = new ArrayList<>(games.keySet());
            order.sort(Comparator.comparingInt((Object id) -> -points(id)).thenComparingLong(this::reachedAt));
            List<Map<String, Object>> ranking = new ArrayList<>();
            for (Object id : order) {
                Map<String, Object> user = players.get(id);
                long done = games.get(id).stream().filter(s -> s.photo != null).count();
                ranking.add(obj("position", ranking.size() + 1, "firstName", user.get("firstname"), "lastName", user.get("lastname"),
                        "level", done + " (" + points(id) + " pts)", "isMine", id.equals(me)));
            }
            return obj("ranking", ranking);
        });

        server.route("POST", "promocode", r -> {
            String gives = PROMO_CODES.get(r.require("code").toUpperCase());
            if (gives == null) {
                throw new Refusal(12, "unknown code");
            }
            return obj("code", r.require("code").toUpperCase(), "gives", gives);
        });
    }

    /** The photo of a player's mission of that level, or null. */
    byte[] photo(int user, int level) {
        List<Slot> slots = games.get(user);
        return slots == null || level < 1 || level > slots.size() ? null : slots.get(level - 1).photo;
    }

    private List<Slot> game(Object id) {
        List<Slot> slots = games.get(id);
        if (slots == null) {
            throw new Refusal(9, "not taking part in the missions");
        }
        return slots;
    }

    /** The user's mission of that level, which must be the one named. */
    private Slot slot(ReplacementServer server, Request r, String missionId, String level) {
        List<Slot> slots = game(server.currentUser(r).get("id"));
        for (Slot slot : slots) {
            if (("" + slot.level).equals(level) && ("" + slot.id()).equals(missionId)) {
                return slot;
            }
        }
        throw new Refusal(2, "not one of your missions: " + missionId);
    }

    private int points(Object id) {
        return games.get(id).stream().mapToInt(Slot::points).sum();
    }

    private long reachedAt(Object id) {
        return games.get(id).stream().mapToLong(s -> s.playedAt).max().orElse(0);
    }

    /** The file of a multipart body (its first part), empty when there is none. */
    private static byte[] filePart(byte[] raw) {
        String body = new String(raw, StandardCharsets.ISO_8859_1);
        int eol = body.indexOf("\r\n");
        if (!body.startsWith("--") || eol < 0) {
            return new byte[0];
        }
        int start = body.indexOf("\r\n\r\n", eol);
        int end = start < 0 ? -1 : body.indexOf("\r\n" + body.substring(0, eol), start + 4);
        return end < 0 ? new byte[0] : body.substring(start + 4, end).getBytes(StandardCharsets.ISO_8859_1);
    }
}
