// Stand-in server for Google's Places web API (nearby search, place details, place photos) and the Distance Matrix
// API at https://maps.googleapis.com, which are not reachable from these machines. A JDK HttpsServer on 127.0.0.1:443
// answers from the places in standin/maps/places.json (stubs/server/data): nearby search filters them by type,
// keyword, distance from the location, radius and opening and sorts them by distance or prominence (most ratings);
// details answer by place_id; Distance Matrix computes distance and duration from the coordinates; a photo is a
// placeholder image. Any key is accepted. Tests reach it through the JVM settings in pom.xml (hosts file, trust store).
package standin.maps;

import standin.StandInServer;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalTime;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Loads every place once at construction and answers each request from that list, turning the
 * query into a map and sending a Gson object with HTTP 200 even when the status field reports an
 * error; summary() gives the per-place shape that nearby search and details share.
 */
public final class PlacesServer {
    private static final double EARTH_RADIUS_M = 6371008.8;
    private static final double DRIVING_M_PER_S = 40000 / 3600.0;
    private static final double WALKING_M_PER_S = 5000 / 3600.0;
    private static final String[] DAYS = {"Monday", "Tuesday", "Wednesday", "Thursday", "Friday", "Saturday", "Sunday"};

    private final List<JsonObject> places = new ArrayList<>();
    private StandInServer server;

    public PlacesServer() throws IOException {
        try (InputStream in = PlacesServer.class.getResourceAsStream("/standin/maps/places.json")) {
            for (JsonElement place : JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8))
                    .getAsJsonObject().getAsJsonArray("places")) {
                places.add(place.getAsJsonObject());
            }
        }
    }

    /** Starts the server on 127.0.0.1:443 (StandInServer) with the Places and Distance Matrix paths. */
    public static PlacesServer start() throws Exception {
        PlacesServer places = new PlacesServer();
        places.server = StandInServer.start(places::addContexts);
        return places;
    }

    public void stop() {
        server.stop();
    }

    /** Mounts the API paths on a server, so that one server on port 443 can host several stand-ins. */
    public void addContexts(HttpServer httpServer) {
        httpServer.createContext("/maps/api/place/nearbysearch/json", exchange -> answer(exchange, nearbySearch(query(exchange))));
        httpServer.createContext("/maps/api/place/details/json", exchange -> answer(exchange, details(query(exchange))));
        httpServer.createContext("/maps/api/distancematrix/json", exchange -> answer(exchange, distanceMatrix(query(exchange))));
        httpServer.createContext("/maps/api/place/photo", this::photo);
    }

    JsonObject nearbySearch(Map<String, String> query) {
        double[] location = latLng(query.get("location"));
        if (location == null) return status(new JsonObject(), "INVALID_REQUEST");
        boolean byDistance = "distance".equals(query.get("rankby"));
        // Unlike the real API, a radius sent with rankby=distance is not rejected, and no keyword
        // or type is required in that mode.
        double radius = Math.min(50000, byDistance ? 50000 : Double.parseDouble(query.getOrDefault("radius", "50000")));
        String type = query.get("type");
        String keyword = query.get("keyword");
        boolean openNow = "true".equals(query.get("opennow"));
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject place : places) {
            if (type != null && !hasType(place, type)) continue;
            if (keyword != null && !matches(place, keyword)) continue;
            if (metres(location, place) > radius) continue;
            if (openNow && !Boolean.TRUE.equals(openNow(place))) continue;
            found.add(place);
        }
        found.sort(byDistance ? Comparator.comparingDouble(place -> metres(location, place))
                : Comparator.comparingInt(place -> -place.get("user_ratings_total").getAsInt()));
        // All matches are sent in one page, while the real API caps a page at 20 results and
        // offers a next_page_token, which this stub never sends.
        JsonArray results = new JsonArray();
        for (JsonObject place : found) results.add(summary(place));
        JsonObject answer = new JsonObject();
        answer.add("html_attributions", new JsonArray());
        answer.add("results", results);
        return status(answer, found.isEmpty() ? "ZERO_RESULTS" : "OK");
    }

    JsonObject details(Map<String, String> query) {
        String id = query.containsKey("placeid") ? query.get("placeid") : query.get("place_id");
        JsonObject answer = new JsonObject();
        answer.add("html_attributions", new JsonArray());
        if (id == null) return status(answer, "INVALID_REQUEST");
        JsonObject place = find(id);
        if (place == null) return status(answer, "NOT_FOUND");
        JsonObject all = summary(place);
        all.addProperty("formatted_address", place.get("formatted_address").getAsString());
        if (place.has("formatted_phone_number")) all.add("formatted_phone_number", place.get("formatted_phone_number"));
        all.addProperty("url", "https://maps.google.com/?q=place_id:" + id);
        if (place.has("hours")) all.getAsJsonObject("opening_hours").add("weekday_text", weekdayText(place.get("hours").getAsString()));
        JsonObject result = all;
        if (query.containsKey("fields")) {
            // Only top-level keys match, so a path such as geometry/location, which the real API
            // accepts, selects nothing here.
            List<String> fields = Arrays.asList(query.get("fields").split(","));
            result = new JsonObject();
            for (Map.Entry<String, JsonElement> field : all.entrySet()) {
                if (fields.contains(field.getKey()) || (field.getKey().equals("photos") && fields.contains("photo"))) {
                    result.add(field.getKey(), field.getValue());
                }
            }
        }
        answer.add("result", result);
        return status(answer, "OK");
    }

    JsonObject distanceMatrix(Map<String, String> query) {
        JsonObject answer = new JsonObject();
        if (!query.containsKey("origins") || !query.containsKey("destinations")) return status(answer, "INVALID_REQUEST");
        // Any mode other than walking, such as bicycling or transit, is timed at the driving speed
        // over a straight line, not over the routes the real API measures.
        double speed = "walking".equals(query.get("mode")) ? WALKING_M_PER_S : DRIVING_M_PER_S;
        JsonArray originAddresses = new JsonArray(), destinationAddresses = new JsonArray(), rows = new JsonArray();
        String[] destinations = query.get("destinations").split("\\|");
        for (String destination : destinations) destinationAddresses.add(address(destination));
        for (String origin : query.get("origins").split("\\|")) {
            // Origins are echoed as sent and are never resolved from place_id:, so such an origin
            // gives NOT_FOUND elements, whereas the real API accepts place IDs as origins and
            // returns formatted addresses.
            originAddresses.add(origin);
            double[] from = latLng(origin);
            JsonArray elements = new JsonArray();
            for (String destination : destinations) {
                double[] to = destination.startsWith("place_id:") ? latLng(find(destination.substring(9))) : latLng(destination);
                JsonObject element = new JsonObject();
                if (from == null || to == null) {
                    status(element, "NOT_FOUND");
                } else {
                    long metres = Math.round(metres(from, to));
                    long seconds = Math.round(metres / speed);
                    element.add("distance", textValue(metres < 1000 ? metres + " m" : String.format(Locale.US, "%.1f km", metres / 1000.0), metres));
                    element.add("duration", textValue(duration(seconds), seconds));
                    status(element, "OK");
                }
                elements.add(element);
            }
            JsonObject row = new JsonObject();
            row.add("elements", elements);
            rows.add(row);
        }
        answer.add("destination_addresses", destinationAddresses);
        answer.add("origin_addresses", originAddresses);
        answer.add("rows", rows);
        return status(answer, "OK");
    }

    private void photo(HttpExchange exchange) throws IOException {
        // maxwidth and maxheight are ignored and every reference gets the same image sent
        // directly, whereas the real endpoint requires one of them and answers with a redirect.
        String reference = query(exchange).get("photoreference");
        int dash = reference == null ? -1 : reference.lastIndexOf("-photo-");
        JsonObject place = dash < 0 ? null : find(reference.substring(0, dash));
        if (place == null || Integer.parseInt(reference.substring(dash + 7)) >= place.get("photos").getAsInt()) {
            send(exchange, 400, "text/plain", "unknown photoreference".getBytes(StandardCharsets.UTF_8));
            return;
        }
        ByteArrayOutputStream image = new ByteArrayOutputStream();
        try (InputStream in = PlacesServer.class.getResourceAsStream("/standin/maps/photo.png")) {
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) image.write(buffer, 0, n);
        }
        send(exchange, 200, "image/png", image.toByteArray());
    }

    private JsonObject summary(JsonObject place) {
        JsonObject result = new JsonObject();
        JsonObject location = new JsonObject();
        location.add("lat", place.get("lat"));
        location.add("lng", place.get("lng"));
        JsonObject geometry = new JsonObject();
        geometry.add("location", location);
        result.add("geometry", geometry);
        result.add("name", place.get("name"));
        Boolean open = openNow(place);
        if (open != null) {
            JsonObject hours = new JsonObject();
            hours.addProperty("open_now", open);
            result.add("opening_hours", hours);
        }
        JsonArray photos = new JsonArray();
        for (int i = 0; i < place.get("photos").getAsInt(); i++) {
            JsonObject photo = new JsonObject();
            photo.addProperty("height", 480);
            photo.addProperty("width", 640);
            photo.add("html_attributions", new JsonArray());
            photo.addProperty("photo_reference", place.get("place_id").getAsString() + "-photo-" + i);
            photos.add(photo);
        }
        if (photos.size() > 0) result.add("photos", photos);
        result.add("place_id", place.get("place_id"));
        result.add("reference", place.get("place_id"));
        result.add("rating", place.get("rating"));
        result.add("types", place.get("types"));
        result.add("user_ratings_total", place.get("user_ratings_total"));
        result.add("vicinity", place.get("vicinity"));
        return result;
    }

    private JsonObject find(String placeId) {
        for (JsonObject place : places) {
            if (place.get("place_id").getAsString().equals(placeId)) return place;
        }
        return null;
    }

    private String address(String destination) {
        JsonObject place = destination.startsWith("place_id:") ? find(destination.substring(9)) : null;
        return place != null ? place.get("formatted_address").getAsString() : destination;
    }

    private static boolean hasType(JsonObject place, String type) {
        for (JsonElement each : place.getAsJsonArray("types")) {
            if (each.getAsString().equals(type)) return true;
        }
        return false;
    }

    /** A keyword matches when one of its words stands in the place's name or types. */
    private static boolean matches(JsonObject place, String keyword) {
        // Only the name and types are searched and words of two letters or fewer are skipped,
        // while the real keyword is matched against all content indexed for the place.
        String text = (place.get("name").getAsString() + " " + place.get("types").toString().replace('_', ' ')).toLowerCase(Locale.ROOT);
        for (String word : keyword.toLowerCase(Locale.ROOT).split("[^\\p{L}\\p{N}]+")) {
            if (word.length() > 2 && text.contains(word)) return true;
        }
        return false;
    }

    /** Opening hours are daily "HH:mm-HH:mm" in UTC; null where the place lists none. */
    private static Boolean openNow(JsonObject place) {
        if (!place.has("hours")) return null;
        String[] hours = place.get("hours").getAsString().split("-");
        // The current UTC time is compared with one range used for every day, while the real
        // open_now follows the place's local time and weekly schedule.
        int now = LocalTime.now(ZoneOffset.UTC).toSecondOfDay() / 60;
        return now >= minutes(hours[0]) && now < minutes(hours[1]);
    }

    private static int minutes(String time) {
        String[] parts = time.split(":");
        return Integer.parseInt(parts[0]) * 60 + Integer.parseInt(parts[1]);
    }

    private static JsonArray weekdayText(String hours) {
        String[] times = hours.split("-");
        String text = hours.equals("00:00-24:00") ? "Open 24 hours" : clock(times[0]) + " \u2013 " + clock(times[1]);
        JsonArray days = new JsonArray();
        for (String day : DAYS) days.add(day + ": " + text);
        return days;
    }

    private static String clock(String time) {
        int minutes = minutes(time) % (24 * 60);
        int hour = minutes / 60 % 12 == 0 ? 12 : minutes / 60 % 12;
        return String.format(Locale.US, "%d:%02d %s", hour, minutes % 60, minutes < 12 * 60 ? "AM" : "PM");
    }

    private static String duration(long seconds) {
        long minutes = Math.max(1, Math.round(seconds / 60.0));
        String mins = minutes % 60 + (minutes % 60 == 1 ? " min" : " mins");
        if (minutes < 60) return mins;
        return minutes / 60 + (minutes / 60 == 1 ? " hour " : " hours ") + mins;
    }

    private static JsonObject textValue(String text, long value) {
        JsonObject object = new JsonObject();
        object.addProperty("text", text);
        object.addProperty("value", value);
        return object;
    }

    private static double[] latLng(String text) {
        String[] parts = text == null ? new String[0] : text.split(",");
        try {
            return parts.length == 2 ? new double[] {Double.parseDouble(parts[0].trim()), Double.parseDouble(parts[1].trim())} : null;
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private static double[] latLng(JsonObject place) {
        return place == null ? null : new double[] {place.get("lat").getAsDouble(), place.get("lng").getAsDouble()};
    }

    private static double metres(double[] from, JsonObject place) {
        return metres(from, latLng(place));
    }

    /** Great-circle distance (haversine). */
    private static double metres(double[] from, double[] to) {
        double dLat = Math.toRadians(to[0] - from[0]);
        double dLng = Math.toRadians(to[1] - from[1]);
        double a = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(from[0])) * Math.cos(Math.toRadians(to[0])) * Math.pow(Math.sin(dLng / 2), 2);
        return 2 * EARTH_RADIUS_M * Math.asin(Math.sqrt(a));
    }

    private static JsonObject status(JsonObject answer, String status) {
        answer.addProperty("status", status);
        return answer;
    }

    private static Map<String, String> query(HttpExchange exchange) throws IOException {
        Map<String, String> query = new HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        if (raw == null) return query;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                query.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return query;
    }

    private static void answer(HttpExchange exchange, JsonObject json) throws IOException {
        send(exchange, 200, "application/json; charset=UTF-8", json.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int code, String contentType, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(code, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
