/*
 * Replacement for the app's backend (not the real server): a small HTTP server on localhost
 * that keeps real state in memory and computes every answer from it.
 */
package localserver;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static localserver.ReplacementServer.obj;

/**
 * What the trips and the travel journal need beside the trips themselves (CardRoutes keeps
 * those): places for the trip form, the route between a trip's steps, the user's posts and their
 * photos.
 */
final class TripRoutes {

    private final SpotRoutes spots;
    /** the posts: {id, user, date, title, content, lat, lng, weather, public, photos} */
    final List<Map<String, Object>> posts = new ArrayList<>();
    /** the photos sent for posts, by id: {mime, bytes} */
    private final Map<Integer, Map<String, Object>> media = new HashMap<>();
    private int nextId = 1;

    TripRoutes(SpotRoutes spots) {
        this.spots = spots;
    }

    void reset() {
        posts.clear();
        media.clear();
        nextId = 1;
    }

    void register(ReplacementServer server) {
        // the towns and spots whose name holds the text, the nearest to latlng first
        server.route("GET", "photon/autocomplete", r -> {
            String q = SpotRoutes.plain(r.require("q"));
            double[] from = point(r.param("latlng") == null ? "0,0" : r.param("latlng"));
            List<Map<String, Object>> found = new ArrayList<>();
            for (List<Map<String, Object>> places : List.of(spots.towns(), spots.spots())) {
                for (Map<String, Object> place : places) {
                    if (SpotRoutes.plain((String) place.get("name")).contains(q)) {
                        found.add(obj("name", place.get("name"),
                                "coords", obj("latitude", place.get("lat"), "longitude", place.get("lng"))));
                    }
                }
            }
            found.sort(Comparator.comparingDouble(p -> km(from, coords(p))));
            int limit = r.param("limit") == null ? 10 : Integer.parseInt(r.param("limit"));
            return found.subList(0, Math.min(limit, found.size()));
        });

        // Google's directions/xml answer: a leg from each point to the next, driven in a straight line
        server.route("GET", "directions/xml", r -> {
            StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<DirectionsResponse>");
            if (r.param("origin") == null || r.param("destination") == null) {
                xml.append("<status>INVALID_REQUEST</status>");
            } else {
                List<double[]> points = new ArrayList<>();
                points.add(point(r.param("origin")));
                if (r.param("waypoints") != null) {
                    for (String waypoint : r.param("waypoints").split("\\|")) {
                        points.add(point(waypoint));
                    }
                }
                points.add(point(r.param("destination")));
                xml.append("<status>OK</status><route>");
                for (int i = 0; i + 1 < points.size(); i++) {
                    long metres = Math.round(km(points.get(i), points.get(i + 1)) * 1000);
                    xml.append("<leg><step><polyline><points>").append(encode(points.get(i), points.get(i + 1)))
                            .append("</points></polyline><distance><value>").append(metres)
                            .append("</value></distance></step><distance><value>").append(metres).append("</value></distance></leg>");
                }
                xml.append("</route>");
            }
            return new ReplacementServer.Raw("text/xml; charset=utf-8",
                    xml.append("</DirectionsResponse>").toString().getBytes(StandardCharsets.UTF_8));
        });

        // photos of a post: kept, and answered with the paths of their sizes (one picture here)
        server.route("POST", "media/upload", r -> {
            server.currentUser(r);
            List<Map<String, Object>> sent = new ArrayList<>();
            for (int i = 0; r.param("files[" + i + "][file]") != null; i++) {
                int id = nextId++;
                media.put(id, obj("mime", r.require("files[" + i + "][mime]"),
                        "bytes", Base64.getMimeDecoder().decode(r.param("files[" + i + "][file]"))));
                sent.add(obj("full", obj("path", "v1/media/" + id + "/full"), "thumb", obj("path", "v1/media/" + id + "/thumb"),
                        "mini", obj("path", "v1/media/" + id + "/mini")));
            }
            return sent;
        });
        server.route("GET", "media/(\\d+)/(full|thumb|mini)", r -> {
            Map<String, Object> photo = media.get(Integer.parseInt(r.path.split("/")[1]));
            if (photo == null) {
                throw new Refusal(8, "no such photo");
            }
            return new ReplacementServer.Raw(((String) photo.get("mime")).replace("\"", ""), (byte[]) photo.get("bytes"));
        });

        // the user's posts: written (id 0) or changed, listed newest first, read, deleted
        server.route("PUT", "post", r -> {
            Object user = server.currentUser(r).get("id");
            Map<String, Object> post;
            int id = r.param("id") == null ? 0 : Integer.parseInt(r.param("id"));
            if (id != 0) {
                post = post(user, id);
            } else {
                post = obj("id", nextId++, "user", user);
                posts.add(post);
            }
            post.put("date", isoDate(r.require("date")));
            post.put("title", r.param("title") == null ? "" : r.param("title"));
            post.put("content", r.param("content") == null ? "" : r.param("content"));
            post.put("lat", Double.parseDouble(r.require("lat")));
            post.put("lng", Double.parseDouble(r.require("lng")));
            post.put("weather", r.param("weather") == null ? "" : r.param("weather"));
            post.put("public", r.param("public") == null ? "0" : r.param("public"));
            List<Map<String, Object>> photos = new ArrayList<>();
            for (int e = 0; r.param("photos[" + e + "][full]") != null; e++) {
                photos.add(obj("full", r.param("photos[" + e + "][full]"), "thumb", r.param("photos[" + e + "][thumb]"),
                        "mini", r.param("photos[" + e + "][mini]")));
            }
            post.put("photos", photos);
            return post.get("id");
        });
        server.route("GET", "post", r -> {
            Object user = server.currentUser(r).get("id");
            List<Map<String, Object>> list = new ArrayList<>();
            for (Map<String, Object> post : posts) {
                if (post.get("user").equals(user)) {
                    list.add(0, shown(post, r)); // of two posts of a day, the later written first
                }
            }
            list.sort(Comparator.comparing(p -> (String) p.get("date"), Comparator.reverseOrder()));
            return list;
        });
        server.route("GET", "post/(\\d+)", r -> shown(post(server.currentUser(r).get("id"), Integer.parseInt(r.path.split("/")[1])), r));
        server.route("DELETE", "post/(\\d+)", r -> {
            posts.remove(post(server.currentUser(r).get("id"), Integer.parseInt(r.path.split("/")[1])));
            return obj("deleted", Integer.parseInt(r.path.split("/")[1]));
        });
    }

    /** A trip's start or end as kept: the place the app sends ({city, lat, lng}), named after its town. */
    @SuppressWarnings("unchecked")
    static Object place(Object sent) {
        if (sent instanceof Map && !((Map<String, Object>) sent).containsKey("name")) {
            ((Map<String, Object>) sent).put("name", ((Map<String, Object>) sent).get("city"));
        }
        return sent;
    }

    /** A date sent as day/month/year (or year-month-day already) as year-month-day; "" stays "". */
    static String isoDate(String date) {
        if (date == null || !date.contains("/")) {
            return date == null ? "" : date;
        }
        String[] parts = date.split("/");
        return String.format("%04d-%02d-%02d", Integer.parseInt(parts[2].trim()), Integer.parseInt(parts[1].trim()),
                Integer.parseInt(parts[0].trim()));
    }

    private Map<String, Object> post(Object user, int id) {
        for (Map<String, Object> post : posts) {
            if (post.get("id").equals(id) && post.get("user").equals(user)) {
                return post;
            }
        }
        throw new Refusal(9, "no such post");
    }

    /** A post as the app's Posts reads it, with the address of its page. */
    private static Map<String, Object> shown(Map<String, Object> post, Request r) {
        return obj("id", "" + post.get("id"), "date", post.get("date"), "title", post.get("title"), "content", post.get("content"),
                "gps", obj("lat", post.get("lat"), "lng", post.get("lng")), "weather", obj("type", post.get("weather")),
                "photos", post.get("photos"), "url", "http://" + r.headers.get("host") + "/post/" + post.get("id"));
    }

    private static double[] point(String latlng) {
        String[] parts = latlng.split(",");
        return new double[] {Double.parseDouble(parts[0].trim()), Double.parseDouble(parts[1].trim())};
    }

    private static double[] coords(Map<String, Object> place) {
        Map<?, ?> coords = (Map<?, ?>) place.get("coords");
        return new double[] {(Double) coords.get("latitude"), (Double) coords.get("longitude")};
    }

    /** Great-circle distance in km. */
    private static double km(double[] a, double[] b) {
        double dLat = Math.toRadians(b[0] - a[0]);
        double dLng = Math.toRadians(b[1] - a[1]);
        double h = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(a[0])) * Math.cos(Math.toRadians(b[0])) * Math.pow(Math.sin(dLng / 2), 2);
        return 2 * 6371 * Math.asin(Math.sqrt(h));
    }

    /** The two points in the Encoded Polyline Algorithm Format (1e-5 degree steps). */
    private static String encode(double[] from, double[] to) {
        StringBuilder out = new StringBuilder();
        long lat = Math.round(from[0] * 1e5);
        long lng = Math.round(from[1] * 1e5);
        encode(lat, out);
        encode(lng, out);
        encode(Math.round(to[0] * 1e5) - lat, out);
        encode(Math.round(to[1] * 1e5) - lng, out);
        return out.toString();
    }

    private static void encode(long value, StringBuilder out) {
        long v = value < 0 ? ~(value << 1) : value << 1;
        while (v >= 0x20) {
            out.append((char) ((0x20 | (v & 0x1f)) + 63));
            v >>= 5;
        }
        out.append((char) (v + 63));
    }
}
