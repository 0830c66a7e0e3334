/*
 * Replacement for the app's backend (not the real server): a small HTTP server on localhost
 * that keeps real state in memory and computes every answer from it.
 */
package localserver;

import java.util.Map;

/** One incoming request, as seen by a route handler. */
public final class Request {
    public final String method;
    /** Path without the /v1/ or /v2/ prefix, e.g. "user/current". */
    public final String path;
    /** Query parameters merged with the body fields (body wins). */
    public final Map<String, String> params;
    /** Value of the "token" header, or null when absent or empty. */
    public final String token;
    /** Headers, names in lower case, first value only. */
    public final Map<String, String> headers;
    public final String body;
    /** The body's bytes as received (a multipart body's file). */
    public final byte[] raw;

    Request(String method, String path, Map<String, String> params, String token,
            Map<String, String> headers, String body, byte[] raw) {
        this.method = method;
        this.path = path;
        this.params = params;
        this.token = token;
        this.headers = headers;
        this.body = body;
        this.raw = raw;
    }

    /** The trimmed value of a parameter, or null when missing or blank. */
    public String param(String name) {
        String v = params.get(name);
        if (v == null || v.trim().isEmpty()) return null;
        return v.trim();
    }

    /** Like param(), but refuses with error 2 when the field is missing or blank. */
    public String require(String name) {
        String v = param(name);
        if (v == null) throw new Refusal(2, "missing field: " + name);
        return v;
    }
}
