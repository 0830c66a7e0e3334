/*
 * Replacement for the app's backend (not the real server): a small HTTP server on localhost
 * that keeps real state in memory and computes every answer from it.
 */
package localserver;

/** Thrown by a route handler to answer {"error":code,"message":message} (HTTP 200, or an error status on a statusRoute). */
public class Refusal extends RuntimeException {
    private static final long serialVersionUID = 1L;
    public final int code;

    public Refusal(int code, String message) {
        super(message);
        this.code = code;
    }
}
