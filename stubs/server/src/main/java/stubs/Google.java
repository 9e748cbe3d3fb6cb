// Stand-in for Google's web APIs (geocode, place autocomplete, distance matrix, directions), computed from the place list and straight-line distances.
package stubs;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import static stubs.Main.o;
import static stubs.Store.d;
import static stubs.Store.s;

public class Google {
    static void handle(HttpExchange x) throws Exception {
        String path = x.getRequestURI().getPath();
        Map<String, String> q = Main.query(x);
        JsonObject out;
        if (path.endsWith("/geocode/json")) out = geocode(q);
        else if (path.endsWith("/place/autocomplete/json")) out = autocomplete(q);
        else if (path.endsWith("/distancematrix/json")) out = matrix(q);
        else if (path.endsWith("/directions/json")) out = directions(q);
        else out = o("status", "INVALID_REQUEST", "error_message", "Unknown API " + path);
        Main.log("GOOGLE " + path + " " + q.keySet() + " -> " + out.get("status"));
        Main.json(x, 200, out);
    }

    static JsonObject result(JsonObject p) {
        JsonArray parts = new JsonArray();
        parts.add(o("long_name", s(p, "name"), "short_name", s(p, "name"), "types", List.of("point_of_interest", "establishment")));
        parts.add(o("long_name", s(p, "city"), "short_name", s(p, "city"), "types", List.of("locality", "political")));
        parts.add(o("long_name", s(p, "state"), "short_name", s(p, "state"), "types", List.of("administrative_area_level_1", "political")));
        parts.add(o("long_name", Store.orgValue("country_name"), "short_name", Store.orgValue("country"), "types", List.of("country", "political")));
        parts.add(o("long_name", s(p, "postal_code"), "short_name", s(p, "postal_code"), "types", List.of("postal_code")));
        return o("formatted_address", s(p, "address"), "place_id", s(p, "place_id"), "types", List.of("point_of_interest", "establishment"),
                "address_components", parts, "geometry", o("location", o("lat", d(p, "lat"), "lng", d(p, "lng")), "location_type", "ROOFTOP"));
    }

    /** Places whose name or address holds every word of the text. */
    static List<JsonObject> search(String text) {
        List<JsonObject> found = new ArrayList<>();
        String[] words = text.toLowerCase(Locale.ENGLISH).trim().split("[\\s,]+");
        for (JsonElement e : Store.arr("places")) {
            String hay = (s(e.getAsJsonObject(), "name") + " " + s(e.getAsJsonObject(), "address")).toLowerCase(Locale.ENGLISH);
            boolean all = true;
            for (String w : words) all &= hay.contains(w);
            if (all) found.add(e.getAsJsonObject());
        }
        return found;
    }

    /**
     * Gives at most one result, where the Geocoding API can list several. For latlng it is the
     * nearest stored place, for place_id the exact match, and for address the first place in list
     * order that holds every word. If a request sends more than one of these keys, latlng wins
     * over place_id, and place_id wins over address.
     */
    static JsonObject geocode(Map<String, String> q) {
        JsonObject place = null;
        if (q.containsKey("latlng")) {
            double[] at = point(q.get("latlng"));
            if (at != null) place = Store.nearestPlace(at[0], at[1]);
        } else if (q.containsKey("place_id")) place = Store.find("places", "place_id", q.get("place_id"));
        else if (q.containsKey("address") && !search(q.get("address")).isEmpty()) place = search(q.get("address")).get(0);
        JsonArray results = new JsonArray();
        if (place != null) results.add(result(place));
        return o("results", results, "status", place == null ? "ZERO_RESULTS" : "OK");
    }

    /**
     * Each word of the input must appear as a substring of a place's name or address, with no
     * tolerance for misspellings as Google's predictions have. At most five places are returned,
     * nearest first when location is given and otherwise in list order.
     */
    static JsonObject autocomplete(Map<String, String> q) {
        List<JsonObject> found = search(q.getOrDefault("input", ""));
        double[] near = point(q.getOrDefault("location", ""));
        if (near != null) found.sort(Comparator.comparingDouble(p -> Store.km(near[0], near[1], d(p, "lat"), d(p, "lng"))));
        JsonArray predictions = new JsonArray();
        for (JsonObject p : found.subList(0, Math.min(5, found.size()))) {
            String address = s(p, "address");
            predictions.add(o("description", address, "place_id", s(p, "place_id"), "types", List.of("establishment"),
                    "structured_formatting", o("main_text", s(p, "name"), "secondary_text", address.substring(address.indexOf(',') + 1).trim())));
        }
        return o("predictions", predictions, "status", predictions.size() == 0 ? "ZERO_RESULTS" : "OK");
    }

    /** "lat,lng", "place_id:ID" or a place's name or address. */
    static double[] point(String text) {
        if (text == null || text.trim().isEmpty()) return null;
        String[] ll = text.split(",");
        try {
            if (ll.length == 2) return new double[]{Double.parseDouble(ll[0].trim()), Double.parseDouble(ll[1].trim())};
        } catch (NumberFormatException ignored) {
        }
        JsonObject p = text.startsWith("place_id:") ? Store.find("places", "place_id", text.substring(9)) : search(text).stream().findFirst().orElse(null);
        return p == null ? null : new double[]{d(p, "lat"), d(p, "lng")};
    }

    static String address(double[] at) {
        JsonObject p = Store.nearestPlace(at[0], at[1]);
        return p == null ? "" : s(p, "address");
    }

    static JsonObject distance(double km, boolean imperial) {
        return o("text", imperial ? String.format(Locale.ENGLISH, "%.1f mi", km / 1.609344) : km < 1 ? Math.round(km * 1000) + " m" : String.format(Locale.ENGLISH, "%.1f km", km), "value", Math.round(km * 1000));
    }

    static JsonObject duration(double km) {
        long seconds = Math.round(Store.minutes(km) * 60);
        return o("text", Math.max(1, Math.round(seconds / 60.0)) + " mins", "value", seconds);
    }

    /**
     * Distances are straight lines from Store.km and durations come from Store.minutes, not
     * Google's road routes and traffic data, so duration_in_traffic always equals duration. An
     * origin or destination that point cannot place gives NOT_FOUND for that element only, while
     * the top-level status stays OK.
     */
    static JsonObject matrix(Map<String, String> q) {
        boolean imperial = "imperial".equals(q.get("units"));
        JsonArray rows = new JsonArray(), origins = new JsonArray(), destinations = new JsonArray();
        String[] to = q.getOrDefault("destinations", "").split("\\|");
        for (String dest : to) {
            double[] b = point(dest);
            destinations.add(b == null ? "" : address(b));
        }
        for (String origin : q.getOrDefault("origins", "").split("\\|")) {
            double[] a = point(origin);
            origins.add(a == null ? "" : address(a));
            JsonArray elements = new JsonArray();
            for (String dest : to) {
                double[] b = point(dest);
                if (a == null || b == null) {
                    elements.add(o("status", "NOT_FOUND"));
                    continue;
                }
                double km = Store.km(a[0], a[1], b[0], b[1]);
                elements.add(o("status", "OK", "distance", distance(km, imperial), "duration", duration(km), "duration_in_traffic", duration(km)));
            }
            rows.add(o("elements", elements));
        }
        return o("origin_addresses", origins, "destination_addresses", destinations, "rows", rows, "status", "OK");
    }

    static JsonObject latLng(double[] p) {
        return o("lat", p[0], "lng", p[1]);
    }

    /**
     * Each leg is one straight step between consecutive points, where Google follows roads with
     * many steps. Waypoints keep the order given even when optimize is asked, the summary is the
     * total distance rather than road names, and geocoded_waypoints is always empty. If any point
     * cannot be placed, the reply is NOT_FOUND with no routes.
     */
    static JsonObject directions(Map<String, String> q) {
        List<double[]> points = new ArrayList<>();
        points.add(point(q.get("origin")));
        if (q.containsKey("waypoints"))
            for (String w : q.get("waypoints").split("\\|"))
                if (!w.startsWith("optimize:")) points.add(point(w.replaceFirst("^via:", "")));
        points.add(point(q.get("destination")));
        if (points.contains(null)) return o("status", "NOT_FOUND", "routes", new JsonArray());
        boolean imperial = "imperial".equals(q.get("units"));
        JsonArray legs = new JsonArray();
        double minLat = 90, maxLat = -90, minLng = 180, maxLng = -180, total = 0;
        for (int i = 0; i + 1 < points.size(); i++) {
            double[] a = points.get(i), b = points.get(i + 1);
            double km = Store.km(a[0], a[1], b[0], b[1]);
            total += km;
            JsonObject step = o("distance", distance(km, imperial), "duration", duration(km), "start_location", latLng(a), "end_location", latLng(b),
                    "polyline", o("points", encode(List.of(a, b))), "html_instructions", "Head to " + address(b), "travel_mode", "DRIVING");
            JsonArray steps = new JsonArray();
            steps.add(step);
            legs.add(o("distance", distance(km, imperial), "duration", duration(km), "start_address", address(a), "end_address", address(b),
                    "start_location", latLng(a), "end_location", latLng(b), "steps", steps));
        }
        for (double[] p : points) {
            minLat = Math.min(minLat, p[0]);
            maxLat = Math.max(maxLat, p[0]);
            minLng = Math.min(minLng, p[1]);
            maxLng = Math.max(maxLng, p[1]);
        }
        JsonArray routes = new JsonArray();
        routes.add(o("summary", String.format(Locale.ENGLISH, "%.1f km", total), "legs", legs, "overview_polyline", o("points", encode(points)),
                "bounds", o("northeast", latLng(new double[]{maxLat, maxLng}), "southwest", latLng(new double[]{minLat, minLng})), "warnings", new JsonArray()));
        return o("routes", routes, "status", "OK", "geocoded_waypoints", new JsonArray());
    }

    /** Google's encoded polyline format. */
    static String encode(List<double[]> points) {
        StringBuilder out = new StringBuilder();
        long lastLat = 0, lastLng = 0;
        for (double[] p : points) {
            long lat = Math.round(p[0] * 1e5), lng = Math.round(p[1] * 1e5);
            value(lat - lastLat, out);
            value(lng - lastLng, out);
            lastLat = lat;
            lastLng = lng;
        }
        return out.toString();
    }

    static void value(long v, StringBuilder out) {
        v = v < 0 ? ~(v << 1) : v << 1;
        while (v >= 0x20) {
            out.append((char) ((0x20 | (v & 0x1f)) + 63));
            v >>= 5;
        }
        out.append((char) (v + 63));
    }
}
