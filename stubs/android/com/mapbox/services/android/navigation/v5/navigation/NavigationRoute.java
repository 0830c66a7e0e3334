// Stand-in for the Mapbox Navigation SDK's route request (not served here; its routes come from a directions server): computes a straight-line route on the device.
package com.mapbox.services.android.navigation.v5.navigation;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.mapbox.api.directions.v5.models.DirectionsResponse;
import com.mapbox.api.directions.v5.models.DirectionsRoute;
import com.mapbox.api.directions.v5.models.DirectionsWaypoint;
import com.mapbox.api.directions.v5.models.RouteLeg;
import com.mapbox.core.constants.Constants;
import com.mapbox.core.exceptions.ServicesException;
import com.mapbox.geojson.LineString;
import com.mapbox.geojson.Point;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.stream.Collectors;

import okhttp3.HttpUrl;
import okhttp3.Protocol;
import okhttp3.Request;
import okio.Timeout;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * A driving route request from an origin to a destination, made with builder(...).build().
 *
 * <p>No directions server is asked: getRoute answers with one route, the straight lines from the
 * origin through the waypoints added to the destination, its distance the great-circle distance
 * in metres, its duration that distance at an average 60 km/h in seconds, its geometry the points
 * as a polyline of precision 6 (as the SDK asks for), with a leg between each two points. What to exclude ("toll",
 * "motorway") changes nothing on a straight line; it and the language only show in the request's
 * URL, which names the SDK's directions endpoint as the real request would (nothing is sent).
 * The callback runs on the main thread, from a message posted to the main looper, as Retrofit
 * delivers it on Android.
 */
public final class NavigationRoute {

    /** Metres per second of the assumed average speed, 60 km/h. */
    private static final double AVERAGE_SPEED = 60 / 3.6;
    /** The mean Earth radius, in metres. */
    private static final double EARTH_RADIUS = 6371008.8;

    private final String accessToken;
    /** origin, waypoints, destination */
    private final List<Point> points = new ArrayList<>();
    private final String exclude;
    private final Locale language;

    private NavigationRoute(Builder builder) {
        this.accessToken = builder.accessToken;
        points.add(builder.origin);
        points.addAll(builder.waypoints);
        points.add(builder.destination);
        this.exclude = builder.exclude;
        this.language = builder.language;
    }

    public static Builder builder(Context context) {
        return new Builder();
    }

    /** Hands the route to the callback's onResponse (always a 200 answer with one route). */
    public void getRoute(Callback<DirectionsResponse> callback) {
        new RouteCall(this).enqueue(callback);
    }

    private Request request() {
        HttpUrl.Builder url = HttpUrl.get(Constants.BASE_API_URL).newBuilder()
                .addPathSegments("directions/v5/mapbox/driving-traffic")
                .addPathSegment(points.stream().map(p -> p.longitude() + "," + p.latitude()).collect(Collectors.joining(";")))
                .addQueryParameter("access_token", accessToken)
                .addQueryParameter("geometries", "polyline6")
                .addQueryParameter("overview", "full")
                .addQueryParameter("steps", "true");
        if (exclude != null) {
            url.addQueryParameter("exclude", exclude);
        }
        if (language != null) {
            url.addQueryParameter("language", language.getLanguage());
        }
        return new Request.Builder().url(url.build()).build();
    }

    private DirectionsResponse straightLine() {
        List<RouteLeg> legs = new ArrayList<>();
        List<DirectionsWaypoint> waypoints = new ArrayList<>();
        double distance = 0;
        for (int i = 0; i < points.size(); i++) {
            Point point = points.get(i);
            waypoints.add(DirectionsWaypoint.builder().name("").rawLocation(new double[] {point.longitude(), point.latitude()}).build());
            if (i > 0) {
                double leg = distance(points.get(i - 1), point);
                legs.add(RouteLeg.builder().distance(leg).duration(leg / AVERAGE_SPEED).summary("").steps(Collections.emptyList()).build());
                distance += leg;
            }
        }
        double duration = distance / AVERAGE_SPEED;
        DirectionsRoute route = DirectionsRoute.builder()
                .distance(distance)
                .duration(duration)
                .weight(duration)
                .weightName("routability")
                .geometry(LineString.fromLngLats(points).toPolyline(6))
                .legs(legs)
                .build();
        // The response numbers its routes, so the list must be one it can change.
        List<DirectionsRoute> routes = new ArrayList<>();
        routes.add(route);
        return DirectionsResponse.builder().code("Ok").waypoints(waypoints).routes(routes).build();
    }

    /** Great-circle (haversine) distance in metres. */
    private static double distance(Point from, Point to) {
        double lat1 = Math.toRadians(from.latitude());
        double lat2 = Math.toRadians(to.latitude());
        double dLat = lat2 - lat1;
        double dLng = Math.toRadians(to.longitude() - from.longitude());
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(lat1) * Math.cos(lat2) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 2 * EARTH_RADIUS * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    public static final class Builder {

        private String accessToken;
        private Point origin;
        private Point destination;
        private final List<Point> waypoints = new ArrayList<>();
        private String exclude;
        private Locale language;

        Builder() {
        }

        public Builder accessToken(String accessToken) {
            this.accessToken = accessToken;
            return this;
        }

        public Builder origin(Point origin) {
            this.origin = origin;
            return this;
        }

        public Builder destination(Point destination) {
            this.destination = destination;
            return this;
        }

        /** A point the route goes through, after those added before it. */
        public Builder addWaypoint(Point waypoint) {
            waypoints.add(waypoint);
            return this;
        }

        /** A road class the route avoids: "toll", "motorway" or "ferry". */
        public Builder exclude(String exclude) {
            this.exclude = exclude;
            return this;
        }

        /** The language of the route's instructions. */
        public Builder language(Locale language) {
            this.language = language;
            return this;
        }

        /** As in the SDK, an access token, an origin and a destination are required. */
        public NavigationRoute build() {
            if (accessToken == null || accessToken.isEmpty()) {
                throw new ServicesException("Using Mapbox Services requires setting a valid access token.");
            }
            if (origin == null || destination == null) {
                throw new ServicesException("An origin and destination are required before making the directions API request.");
            }
            return new NavigationRoute(this);
        }
    }

    /** The request as a Retrofit call: executed once, answered on the main looper unless cancelled first. */
    private static final class RouteCall implements Call<DirectionsResponse> {

        private final NavigationRoute route;
        private final Request request;
        private boolean executed;
        private volatile boolean canceled;

        RouteCall(NavigationRoute route) {
            this.route = route;
            this.request = route.request();
        }

        @Override
        public Response<DirectionsResponse> execute() throws IOException {
            markExecuted();
            if (canceled) {
                throw new IOException("Canceled");
            }
            return answer();
        }

        @Override
        public void enqueue(Callback<DirectionsResponse> callback) {
            markExecuted();
            new Handler(Looper.getMainLooper()).post(() -> {
                if (canceled) {
                    callback.onFailure(this, new IOException("Canceled"));
                } else {
                    callback.onResponse(this, answer());
                }
            });
        }

        private synchronized void markExecuted() {
            if (executed) {
                throw new IllegalStateException("Already executed.");
            }
            executed = true;
        }

        private Response<DirectionsResponse> answer() {
            okhttp3.Response raw = new okhttp3.Response.Builder()
                    .code(200)
                    .message("OK")
                    .protocol(Protocol.HTTP_1_1)
                    .request(request)
                    .build();
            return Response.success(route.straightLine(), raw);
        }

        @Override
        public synchronized boolean isExecuted() {
            return executed;
        }

        @Override
        public void cancel() {
            canceled = true;
        }

        @Override
        public boolean isCanceled() {
            return canceled;
        }

        @Override
        public Call<DirectionsResponse> clone() {
            return new RouteCall(route);
        }

        @Override
        public Request request() {
            return request;
        }

        @Override
        public Timeout timeout() {
            return Timeout.NONE;
        }
    }
}
