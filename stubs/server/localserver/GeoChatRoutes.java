/*
 * Replacement for the app's backend (not the real server): a small HTTP server on localhost
 * that keeps real state in memory and computes every answer from it.
 */
package localserver;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import static localserver.ReplacementServer.obj;

/**
 * The geo-chat: where each user last was, the travellers near a point, private and group
 * messages with their read state, public discussions and their members, friends, muted
 * conversations, and the pushes waiting for the push network.
 */
final class GeoChatRoutes {

    /** how far a traveller may be to count as near, in km */
    static final double NEAR_KM = 50;
    private static final int PAGE = 20;
    private static final DateTimeFormatter DATE = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm");

    private final List<Map<String, Object>> users;
    /** user id -> {lat, lng} and when it was sent */
    private final Map<Object, double[]> positions = new HashMap<>();
    private final Map<Object, String> seen = new HashMap<>();
    /** {id, type, sender, receiver (a user's or a discussion's id), messagetype, message, photo, note, date, readBy} */
    private final List<Map<String, Object>> messages = new ArrayList<>();
    /** id -> {id, title, description, lat, lng, photo, owner, createdon, members} */
    private final Map<Integer, Map<String, Object>> discussions = new LinkedHashMap<>();
    /** "user:type:conversation" of the conversations whose notifications are off */
    private final Set<String> muted = new HashSet<>();
    private final Map<Object, List<Map<String, String>>> pushes = new HashMap<>();
    private final Map<Object, Set<Object>> friends = new HashMap<>();
    /** user id -> the users who asked to be friends */
    private final Map<Object, Set<Object>> requests = new HashMap<>();
    /** user id -> their settings: wcsm (who can see me), langspeak, notifications, request_notification, invite_notification */
    private final Map<Object, Map<String, String>> settings = new HashMap<>();
    /** one sequence for messages and discussions: the larger id is the later one */
    private int nextId = 1;

    GeoChatRoutes(List<Map<String, Object>> users) {
        this.users = users;
    }

    void reset() {
        positions.clear();
        seen.clear();
        messages.clear();
        discussions.clear();
        muted.clear();
        pushes.clear();
        friends.clear();
        requests.clear();
        settings.clear();
        nextId = 1;
    }

    /** The pushes recorded for the user, taken away (the push network delivers them once). */
    List<Map<String, String>> takePushes(Object userId) {
        List<Map<String, String>> list = pushes.remove(userId);
        return list == null ? new ArrayList<>() : list;
    }

    /** The picture of message or discussion id, null when it has none. */
    byte[] photo(int id) {
        for (Map<String, Object> m : messages) {
            if (m.get("id").equals(id)) return (byte[]) m.get("photo");
        }
        Map<String, Object> d = discussions.get(id);
        return d == null ? null : (byte[]) d.get("photo");
    }

    void register(ReplacementServer server) {
        server.route("GET", "geostart/users", r -> {
            Map<String, Object> me = server.currentUser(r);
            double[] at = place(me, r.require("lat"), r.require("lng"));
            List<Map<String, Object>> near = new ArrayList<>();
            for (Map<String, Object> u : near(me, at)) near.add(traveller(u, at));
            int page = r.param("page") == null ? 0 : Integer.parseInt(r.param("page"));
            return obj("users", near.subList(Math.min(near.size(), page * PAGE), Math.min(near.size(), (page + 1) * PAGE)));
        });

        server.route("GET", "geostart/users/search", r -> {
            Map<String, Object> me = server.currentUser(r);
            double[] at = place(me, r.require("lat"), r.require("lng"));
            List<Map<String, Object>> found = new ArrayList<>();
            for (Map<String, Object> u : byDistance(me, at, r.require("q").toLowerCase())) found.add(traveller(u, at));
            return obj("users", found);
        });

        server.route("POST", "geostart/message", r -> {
            Map<String, Object> me = server.currentUser(r);
            String type = r.require("type");
            Object receiver = "group".equals(type) ? member(discussion(r.require("receiverid")), me).get("id") : other(me, r.require("receiverid")).get("id");
            boolean image = "image".equals(r.param("messagetype"));
            if (!image && r.param("message") == null) throw new Refusal(8, "an empty message is not sent");
            if (r.param("sender_lat") != null && r.param("sender_lng") != null) place(me, r.param("sender_lat"), r.param("sender_lng"));
            Map<String, Object> m = message(type, me.get("id"), receiver, image ? "image" : "text",
                    image ? "" : r.param("message"), false);
            if (image) m.put("photo", Base64.getMimeDecoder().decode(r.require("file")));
            return view(m, me, r);
        });

        server.route("GET", "geostart/message/private/(\\d+)", r -> {
            Map<String, Object> me = server.currentUser(r);
            Object other = other(me, part(r, 3)).get("id");
            List<Map<String, Object>> list = new ArrayList<>();
            for (Map<String, Object> m : messages) {
                if ("private".equals(m.get("type")) && (me.get("id").equals(m.get("sender")) && other.equals(m.get("receiver"))
                        || other.equals(m.get("sender")) && me.get("id").equals(m.get("receiver")))) {
                    list.add(0, view(m, me, r));
                }
            }
            return obj("messages", list);
        });

        server.route("GET", "geostart/message/group/(\\d+)", r -> {
            Map<String, Object> me = server.currentUser(r);
            Object id = member(discussion(part(r, 3)), me).get("id");
            List<Map<String, Object>> list = new ArrayList<>();
            for (Map<String, Object> m : messages) {
                if ("group".equals(m.get("type")) && id.equals(m.get("receiver"))) list.add(0, view(m, me, r));
            }
            return obj("messages", list);
        });

        server.route("PUT", "geostart/message/status", r -> {
            Map<String, Object> me = server.currentUser(r);
            for (Map<String, Object> m : messages) {
                if (String.valueOf(m.get("id")).equals(r.require("messageid")) && addressedTo(m, me.get("id"))) {
                    readBy(m).add(me.get("id"));
                    return obj("status", "read");
                }
            }
            throw new Refusal(404, "no such message for you");
        });

        server.route("GET", "geostart/unread", r -> {
            Map<String, Object> me = server.currentUser(r);
            int count = 0;
            for (Map<String, Object> m : messages) {
                if (unread(m, me.get("id"))) count++;
            }
            return obj("count", count);
        });

        server.route("GET", "geostart/inbox", r -> inbox(server.currentUser(r), r));

        server.route("POST", "geostart/push", r -> {
            Map<String, Object> me = server.currentUser(r);
            int pushed = 0;
            if ("group".equals(r.require("type"))) {
                Map<String, Object> d = member(discussion(r.require("receiverid")), me);
                for (Object member : members(d)) {
                    if (!member.equals(me.get("id")) && push(member, "group", d.get("id"), obj("type", "group", "title", d.get("title"),
                            "message", last(d.get("id"), me.get("id")), "chatid", "" + d.get("id"), "chatphoto", photoUrl(r, d)))) pushed++;
                }
            } else {
                Map<String, Object> to = other(me, r.require("receiverid"));
                if (push(to.get("id"), "private", me.get("id"), obj("type", "private", "title", name(me, "firstname") + " " + name(me, "lastname"),
                        "message", last(to.get("id"), me.get("id")), "userid", "" + me.get("id"), "nom", name(me, "lastname"), "prenom", name(me, "firstname")))) pushed++;
            }
            return obj("pushed", pushed);
        });

        server.route("PUT", "geostart/chat/notifications", r -> {
            String key = server.currentUser(r).get("id") + ":" + r.require("type") + ":" + r.require("dataid");
            if ("0".equals(r.require("notification"))) muted.add(key);
            else muted.remove(key);
            return muted.contains(key) ? "off" : "on";
        });

        server.route("GET", "geostart/chat/notifications", r ->
                muted.contains(server.currentUser(r).get("id") + ":" + r.require("type") + ":" + r.require("dataid")) ? "off" : "on");

        // a private conversation becomes a public discussion of its two members
        server.route("POST", "geostart/discussion", r -> {
            Map<String, Object> me = server.currentUser(r);
            Map<String, Object> other = other(me, r.require("discussionid"));
            Map<String, Object> d = obj("id", nextId++, "owner", me.get("id"), "createdon", LocalDateTime.now().format(DATE),
                    "members", new ArrayList<>(List.of(me.get("id"), other.get("id"))));
            describe(d, r);
            discussions.put((Integer) d.get("id"), d);
            return obj("id", d.get("id"));
        });

        server.route("PUT", "geostart/discussion/(\\d+)", r -> {
            Map<String, Object> d = discussion(part(r, 2));
            if (!d.get("owner").equals(server.currentUser(r).get("id"))) throw new Refusal(403, "only its owner edits a discussion");
            describe(d, r);
            return obj("id", d.get("id"));
        });

        server.route("GET", "geostart/discussion/(\\d+)", r -> {
            Map<String, Object> me = server.currentUser(r);
            Map<String, Object> d = member(discussion(part(r, 2)), me);
            List<Map<String, Object>> participants = new ArrayList<>();
            for (Object id : members(d)) participants.add(person(user(id)));
            return obj("title", d.get("title"), "description", d.get("description"), "first_name", name(user(d.get("owner")), "firstname"),
                    "createdon", d.get("createdon"), "isMine", d.get("owner").equals(me.get("id")), "full", obj("url", photoUrl(r, d)),
                    "participants", participants);
        });

        server.route("DELETE", "geostart/discussion/(\\d+)/participant", r -> {
            Map<String, Object> me = server.currentUser(r);
            Map<String, Object> d = member(discussion(part(r, 2)), me);
            if (d.get("owner").equals(me.get("id"))) throw new Refusal(9, "the owner of a discussion doesn't leave it");
            members(d).remove(me.get("id"));
            message("group", me.get("id"), d.get("id"), "text", name(me, "firstname") + " left the discussion", true);
            return obj("left", d.get("id"));
        });

        // the friends that can join a discussion, and inviting them (its id and theirs in headers)
        server.statusRoute("GET", "geostart/myfriends", r -> {
            Map<String, Object> me = server.currentUser(r);
            Map<String, Object> d = member(discussion(r.headers.get("discussionid")), me);
            List<Map<String, Object>> list = new ArrayList<>();
            for (Object id : friendsOf(me.get("id"))) {
                if (!members(d).contains(id)) list.add(person(user(id)));
            }
            return obj("friends", list);
        });

        server.statusRoute("POST", "geostart/myfriends", r -> {
            Map<String, Object> me = server.currentUser(r);
            Map<String, Object> d = member(discussion(r.headers.get("discussionid")), me);
            String ids = r.headers.get("friends");
            if (ids == null || ids.isBlank()) throw new Refusal(2, "missing field: friends");
            int invited = 0;
            for (String id : ids.split(",")) {
                Map<String, Object> friend = user(id.trim());
                if (friend == null || !friendsOf(me.get("id")).contains(friend.get("id"))) throw new Refusal(403, "not a friend: " + id);
                if (!members(d).contains(friend.get("id"))) {
                    members(d).add(friend.get("id"));
                    message("group", friend.get("id"), d.get("id"), "text", name(friend, "firstname") + " joined the discussion", true);
                    invited++;
                }
            }
            return obj("invited", invited);
        });

        server.route("GET", "geostart/friends/list", r -> {
            Map<String, Object> me = server.currentUser(r);
            List<Map<String, Object>> asking = new ArrayList<>();
            for (Object id : requests.getOrDefault(me.get("id"), Set.of())) asking.add(person(user(id)));
            List<Map<String, Object>> mine = new ArrayList<>();
            for (Object id : friendsOf(me.get("id"))) mine.add(person(user(id)));
            // suggested: those the user wrote to or got a message from, not friends nor asked yet
            Set<Object> suggested = new LinkedHashSet<>();
            for (Map<String, Object> m : messages) {
                if ("private".equals(m.get("type")) && (me.get("id").equals(m.get("sender")) || me.get("id").equals(m.get("receiver")))) {
                    suggested.add(me.get("id").equals(m.get("sender")) ? m.get("receiver") : m.get("sender"));
                }
            }
            suggested.removeAll(friendsOf(me.get("id")));
            suggested.removeAll(requests.getOrDefault(me.get("id"), Set.of()));
            List<Map<String, Object>> suggestions = new ArrayList<>();
            for (Object id : suggested) {
                if (!requests.getOrDefault(id, Set.of()).contains(me.get("id"))) suggestions.add(person(user(id)));
            }
            return obj("requests", asking, "suggestions", suggestions, "friends", mine);
        });

        server.route("POST", "geostart/friend/request", r -> {
            Map<String, Object> me = server.currentUser(r);
            Map<String, Object> friend = other(me, r.require("friendid"));
            if (friendsOf(me.get("id")).contains(friend.get("id"))) return "false";
            requests.computeIfAbsent(friend.get("id"), k -> new LinkedHashSet<>()).add(me.get("id"));
            return "true";
        });

        // the answer to a friend request: friendid asked, friendstat "accept" or anything else to turn it down
        server.statusRoute("PUT", "geostart/addfriend", r -> {
            Map<String, Object> me = server.currentUser(r);
            Map<String, Object> asker = user(r.headers.get("friendid"));
            if (asker != null && "remove".equals(r.headers.get("friendstat")) && friendsOf(me.get("id")).remove(asker.get("id"))) {
                friendsOf(asker.get("id")).remove(me.get("id"));
                return obj("status", "remove");
            }
            if (asker == null || !requests.getOrDefault(me.get("id"), Set.of()).remove(asker.get("id"))) {
                throw new Refusal(404, "no such friend request");
            }
            if ("accept".equals(r.headers.get("friendstat"))) {
                friendsOf(me.get("id")).add(asker.get("id"));
                friendsOf(asker.get("id")).add(me.get("id"));
            }
            return obj("status", r.headers.get("friendstat"));
        });

        // the settings: who can see me, the languages spoken, which notifications come
        server.route("GET", "geostart/settings", r -> {
            Map<String, Object> answer = obj("status", true);
            answer.putAll(settings(server.currentUser(r).get("id")));
            return answer;
        });

        server.route("PUT", "geostart/languages", r -> {
            String langs = r.require("langspeak");
            if (!langs.matches("(en|fr|es|de|it|pt)(,(en|fr|es|de|it|pt))*")) throw new Refusal(2, "unknown languages: " + langs);
            settings(server.currentUser(r).get("id")).put("langspeak", langs);
            return obj("status", true, "langspeak", langs);
        });

        server.route("PUT", "geostart/all/notifications", r -> {
            String type = setting(r, "type"), status = setting(r, "statnot");
            String key = Map.of("message", "notifications", "request", "request_notification", "invite", "invite_notification").get(type);
            if (key == null || !status.matches("on|off")) throw new Refusal(2, "no such notification: " + type + " " + status);
            settings(server.currentUser(r).get("id")).put(key, "" + status.equals("on"));
            return obj(key, status);
        });

        server.statusRoute("PUT", "geostart/wcsm/notifications", r -> {
            String who = setting(r, "wcsm");
            if (!who.matches("everyone|friends|nobody")) throw new Refusal(2, "who can see me: " + who);
            settings(server.currentUser(r).get("id")).put("wcsm", who);
            return obj("wcsm", who);
        });

        server.route("GET", "geostart/friend/status/(\\d+)", r -> {
            Map<String, Object> me = server.currentUser(r);
            Map<String, Object> other = other(me, part(r, 3));
            String status = friendsOf(me.get("id")).contains(other.get("id")) ? "friend"
                    : requests.getOrDefault(other.get("id"), Set.of()).contains(me.get("id")) ? "requested" : "none";
            return obj("status", status);
        });
    }

    // ---- the rules ----

    private double[] place(Map<String, Object> me, String lat, String lng) {
        double[] at = {Double.parseDouble(lat), Double.parseDouble(lng)};
        if (at[0] != 0 || at[1] != 0) {
            positions.put(me.get("id"), at);
            seen.put(me.get("id"), LocalDateTime.now().format(DATE));
        }
        return at;
    }

    /** The other users near at whom me may see, nearest first. */
    List<Map<String, Object>> near(Map<String, Object> me, double[] at) {
        List<Map<String, Object>> near = new ArrayList<>();
        for (Map<String, Object> u : byDistance(me, at, null)) {
            if (distance(at, positions.get(u.get("id"))) <= NEAR_KM) near.add(u);
        }
        return near;
    }

    /** The other users with a known place, or named like text when it isn't null, nearest to at first. */
    private List<Map<String, Object>> byDistance(Map<String, Object> me, double[] at, String text) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> u : users) {
            String names = (name(u, "firstname") + " " + name(u, "lastname")).toLowerCase();
            if (!u.equals(me) && visible(u, me) && (text == null ? positions.containsKey(u.get("id")) : names.contains(text))) list.add(u);
        }
        list.sort(Comparator.comparingDouble(u -> distance(at, positions.get(u.get("id")))));
        return list;
    }

    Map<String, String> settings(Object user) {
        return settings.computeIfAbsent(user, k -> new LinkedHashMap<>(Map.of("wcsm", "everyone", "langspeak", "",
                "notifications", "true", "request_notification", "true", "invite_notification", "true")));
    }

    /** A setting sent as a header (the Retrofit calls) or in the form (Parser's). */
    private static String setting(Request r, String name) {
        return r.headers.containsKey(name) ? r.headers.get(name) : r.require(name);
    }

    /** Whether u lets me see them: everyone, their friends only, or nobody. */
    private boolean visible(Map<String, Object> u, Map<String, Object> me) {
        String who = settings(u.get("id")).get("wcsm");
        return who.equals("everyone") || who.equals("friends") && friendsOf(u.get("id")).contains(me.get("id"));
    }

    private Map<String, Object> traveller(Map<String, Object> u, double[] at) {
        double[] where = positions.get(u.get("id"));
        return obj("userid", "" + u.get("id"), "nom", name(u, "lastname"), "prenom", name(u, "firstname"), "type", "private",
                "distance", where == null ? "" : String.format(java.util.Locale.US, "%.1f", distance(at, where)),
                "date_added", seen.get(u.get("id")), "latitude", where == null ? null : where[0],
                "longitude", where == null ? null : where[1], "photo", obj("url", ""));
    }

    /** Great-circle distance in km (infinite when a place is unknown). */
    static double distance(double[] a, double[] b) {
        if (a == null || b == null) return Double.POSITIVE_INFINITY;
        double dLat = Math.toRadians(b[0] - a[0]);
        double dLng = Math.toRadians(b[1] - a[1]);
        double h = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(Math.toRadians(a[0])) * Math.cos(Math.toRadians(b[0])) * Math.pow(Math.sin(dLng / 2), 2);
        return 6371 * 2 * Math.asin(Math.sqrt(h));
    }

    private Map<String, Object> message(String type, Object sender, Object receiver, String messagetype, String text, boolean note) {
        Map<String, Object> m = obj("id", nextId++, "type", type, "sender", sender, "receiver", receiver, "messagetype", messagetype,
                "message", text, "photo", null, "note", note, "date", LocalDateTime.now().format(DATE), "readBy", new HashSet<>(Set.of(sender)));
        messages.add(m);
        return m;
    }

    /** The message as user me reads it. */
    private Map<String, Object> view(Map<String, Object> m, Map<String, Object> me, Request r) {
        boolean group = "group".equals(m.get("type"));
        String photo = m.get("photo") == null ? "" : "http://" + r.headers.get("host") + "/v1/geostart/photo/" + m.get("id");
        return obj("messageid", "" + m.get("id"), "senderid", "" + m.get("sender"), "receiverid", "" + m.get("receiver"),
                "discussionid", group ? "" + m.get("receiver") : null, "type", m.get("type"), "messagetype", m.get("messagetype"),
                "message", m.get("message"), "isMine", me.get("id").equals(m.get("sender")), "note", m.get("note"),
                "photofull", obj("url", photo), "date", m.get("date"));
    }

    @SuppressWarnings("unchecked")
    private static Set<Object> readBy(Map<String, Object> m) {
        return (Set<Object>) m.get("readBy");
    }

    /** A message that user got (in a private chat or a discussion of theirs), not sent by them. */
    private boolean addressedTo(Map<String, Object> m, Object user) {
        if (user.equals(m.get("sender"))) return false;
        if ("private".equals(m.get("type"))) return user.equals(m.get("receiver"));
        Map<String, Object> d = discussions.get(m.get("receiver"));
        return d != null && members(d).contains(user);
    }

    private boolean unread(Map<String, Object> m, Object user) {
        return addressedTo(m, user) && !(Boolean) m.get("note") && !readBy(m).contains(user);
    }

    /** The user's conversations, the one with the latest message first. */
    private Map<String, Object> inbox(Map<String, Object> me, Request r) {
        Object id = me.get("id");
        Map<String, Map<String, Object>> rows = new LinkedHashMap<>();
        Map<String, Integer> latest = new HashMap<>();
        for (Map<String, Object> d : discussions.values()) {
            if (!members(d).contains(id)) continue;
            rows.put("g" + d.get("id"), obj("chatid", "" + d.get("id"), "type", "group", "title", d.get("title"), "nom", d.get("title"),
                    "prenom", "", "count", "0", "message", "", "date_added", d.get("createdon"), "chatphoto", obj("url", photoUrl(r, d))));
            latest.put("g" + d.get("id"), (Integer) d.get("id"));
        }
        for (Map<String, Object> m : messages) {
            String key;
            if ("private".equals(m.get("type")) && (id.equals(m.get("sender")) || id.equals(m.get("receiver")))) {
                Map<String, Object> other = user(id.equals(m.get("sender")) ? m.get("receiver") : m.get("sender"));
                key = "p" + other.get("id");
                if (!rows.containsKey(key)) {
                    rows.put(key, obj("userid", "" + other.get("id"), "type", "private", "nom", name(other, "lastname"), "prenom", name(other, "firstname"),
                            "count", "0", "message", "", "date_added", "", "photo", obj("url", ""),
                            "distance", positions.containsKey(other.get("id")) && positions.containsKey(id)
                                    ? String.format(java.util.Locale.US, "%.1f", distance(positions.get(id), positions.get(other.get("id")))) : ""));
                }
            } else if ("group".equals(m.get("type")) && rows.containsKey("g" + m.get("receiver"))) {
                key = "g" + m.get("receiver");
            } else {
                continue;
            }
            Map<String, Object> row = rows.get(key);
            row.put("message", m.get("message"));
            row.put("date_added", m.get("date"));
            if (unread(m, id)) row.put("count", "" + (Integer.parseInt((String) row.get("count")) + 1));
            latest.put(key, (Integer) m.get("id"));
        }
        List<String> keys = new ArrayList<>(rows.keySet());
        keys.sort(Comparator.comparing((String k) -> latest.get(k)).reversed());
        List<Map<String, Object>> list = new ArrayList<>();
        for (String k : keys) list.add(rows.get(k));
        return obj("users", list);
    }

    /** Records a push for user about a conversation, unless its notifications are off for them. */
    boolean push(Object user, String type, Object conversation, Map<String, Object> push) {
        if (muted.contains(user + ":" + type + ":" + conversation)) return false;
        if (!"profile".equals(type) && "false".equals(settings(user).get("notifications"))) return false;
        Map<String, String> extras = new LinkedHashMap<>();
        push.forEach((k, v) -> extras.put(k, String.valueOf(v)));
        pushes.computeIfAbsent(user, k -> new ArrayList<>()).add(extras);
        return true;
    }

    /** The text of the last message that sender wrote in the conversation with to (a user's or a discussion's id). */
    private String last(Object to, Object sender) {
        String text = "";
        for (Map<String, Object> m : messages) {
            if (to.equals(m.get("receiver")) && sender.equals(m.get("sender")) && !(Boolean) m.get("note")) {
                text = "image".equals(m.get("messagetype")) ? "[photo]" : (String) m.get("message");
            }
        }
        return text;
    }

    private void describe(Map<String, Object> d, Request r) {
        d.put("title", r.require("title"));
        d.put("description", r.require("description"));
        d.put("lat", r.param("lat"));
        d.put("lng", r.param("lng"));
        if (r.param("file") != null) d.put("photo", Base64.getMimeDecoder().decode(r.param("file")));
    }

    private static String photoUrl(Request r, Map<String, Object> d) {
        return d.get("photo") == null ? "" : "http://" + r.headers.get("host") + "/v1/geostart/photo/" + d.get("id");
    }

    private Map<String, Object> discussion(String id) {
        Map<String, Object> d = id == null ? null : discussions.get(Integer.parseInt(id.trim()));
        if (d == null) throw new Refusal(404, "no such discussion");
        return d;
    }

    private Map<String, Object> member(Map<String, Object> d, Map<String, Object> me) {
        if (!members(d).contains(me.get("id"))) throw new Refusal(403, "not a member of this discussion");
        return d;
    }

    @SuppressWarnings("unchecked")
    private static List<Object> members(Map<String, Object> d) {
        return (List<Object>) d.get("members");
    }

    Set<Object> friendsOf(Object user) {
        return friends.computeIfAbsent(user, k -> new LinkedHashSet<>());
    }

    Map<String, Object> user(Object id) {
        for (Map<String, Object> u : users) {
            if (String.valueOf(u.get("id")).equals(String.valueOf(id))) return u;
        }
        return null;
    }

    /** Another user than me, by id. */
    private Map<String, Object> other(Map<String, Object> me, String id) {
        Map<String, Object> u = user(id);
        if (u == null || u.equals(me)) throw new Refusal(404, "no such user");
        return u;
    }

    private static Map<String, Object> person(Map<String, Object> u) {
        return obj("id", u.get("id"), "first_name", name(u, "firstname"), "last_name", name(u, "lastname"));
    }

    private static String name(Map<String, Object> u, String key) {
        return u.get(key) == null ? "" : (String) u.get(key);
    }

    private static String part(Request r, int index) {
        return r.path.split("/")[index];
    }
}
