// Stands in for the app's web API (/new_api/): a local server that answers from stubs/server/data.json.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;

/**
 * Answers the form-encoded POST requests of app.masterdetail.ApiService under /new_api/, on the
 * loopback address only. Run: {@code java -cp <classes>:<gson.jar> server.ApiServer [port]}
 * (default 8080); the data file is stubs/server/data.json under the working directory, or the
 * path in the system property {@code server.data}.
 */
public final class ApiServer {
    private static final String PREFIX = "/new_api/";
    /**
     * Format of serverDate in requests and replies and of each school's updatedAt in the data
     * file; parseDate rejects any other shape, such as one without seconds, with
     * DateTimeParseException.
     */
    private static final DateTimeFormatter DATE_FORMAT = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    private static final Pattern EMAIL = Pattern.compile("^[^@\\s]+@[^@\\s]+\\.[^@\\s]+$");
    /**
     * The names handle accepts. In answer, register_device is the default branch, so a name added
     * here without its own case would be answered as a device registration.
     */
    private static final List<String> PATHS = List.of("get_driving_school_by_cities", "driving_school_enquiry",
            "city_enquiry", "get_master_detail", "contact_master", "register_device");

    private final HttpServer httpServer;
    /**
     * Only read after start; rows put into replies are deep copies, so editing a reply, such as
     * removing updatedAt, leaves the stored data as it was.
     */
    private final JsonObject data;
    /**
     * Accepted requests per path name, appended by record and read by received(String); both run
     * under the instance lock.
     */
    private final Map<String, List<Map<String, String>>> received = new HashMap<>();
    /**
     * Maps each deviceId string to the number registerDevice gave it, so a repeat registration
     * gets the same number.
     */
    private final Map<String, Integer> deviceIds = new HashMap<>();

    private ApiServer(HttpServer httpServer, JsonObject data) {
        this.httpServer = httpServer;
        this.data = data;
    }

    public static void main(String[] args) throws IOException {
        // The port comes from the first argument, else 8080; a non-numeric argument throws
        // NumberFormatException before the data file is read.
        ApiServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        Runtime.getRuntime().addShutdownHook(new Thread(server::stop));
        System.out.println("API server listening on " + server.baseUrl());
    }

    /** Starts a server on the given port (0 = any free port) of the loopback address. */
    public static ApiServer start(int port) throws IOException {
        JsonObject data;
        // The whole file is parsed before the socket is bound, so a missing file (IOException) or
        // a top level that is not an object (IllegalStateException from getAsJsonObject) stops
        // start before any server exists.
        try (Reader reader = Files.newBufferedReader(Paths.get(System.getProperty("server.data", "stubs/server/data.json")),
                StandardCharsets.UTF_8)) {
            data = JsonParser.parseReader(reader).getAsJsonObject();
        }
        // Bound to the loopback address, so other hosts cannot connect; backlog 0 leaves the queue
        // length to the system default.
        HttpServer httpServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        ApiServer server = new ApiServer(httpServer, data);
        // A single context for "/" sends every path, including unknown ones, through handle, so
        // they get a JSON 404.
        httpServer.createContext("/", server::handle);
        httpServer.start();
        return server;
    }

    public int port() {
        // After start(0) this is the port the system actually chose.
        return httpServer.getAddress().getPort();
    }

    public String baseUrl() {
        return "http://localhost:" + port() + PREFIX;
    }

    public void stop() {
        // Delay 0 closes the server at once, without waiting for exchanges in progress.
        httpServer.stop(0);
    }

    /** The accepted requests of one path (e.g. "city_enquiry"), oldest first, as parameter maps. */
    public synchronized List<Map<String, String>> received(String path) {
        // A copy, so callers can iterate while new requests are recorded; a path never recorded
        // gives an empty list.
        return new ArrayList<>(received.getOrDefault(path, Collections.emptyList()));
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        // "/new_api/city_enquiry" gives "city_enquiry"; a path outside the prefix gives "", which
        // is not in PATHS.
        String name = path.startsWith(PREFIX) ? path.substring(PREFIX.length()) : "";
        String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
        int status = 200;
        JsonObject reply;
        try {
            // Checked in the order path, method, content type: a GET to an unknown path gets 404,
            // not 405.
            if (!PATHS.contains(name)) {
                status = 404;
                reply = fail("Unknown path: " + path);
            } else if (!"POST".equals(exchange.getRequestMethod())) {
                status = 405;
                exchange.getResponseHeaders().set("Allow", "POST");
                reply = fail("Use POST for " + path);
            } else if (contentType == null || !contentType.startsWith("application/x-www-form-urlencoded")) {
                status = 415;
                reply = fail("Send the fields form-encoded (application/x-www-form-urlencoded)");
            } else {
                reply = answer(name, parseForm(exchange.getRequestBody()));
            }
        } catch (IllegalArgumentException e) {
            status = 400;
            reply = fail("Malformed form body: " + e.getMessage());
        } catch (RuntimeException e) {
            status = 500;
            reply = fail("Server error: " + e);
        }
        byte[] body = reply.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        // The length is the UTF-8 byte count, not the string length, so non-ASCII names in
        // messages are sent whole.
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /**
     * Synchronized so validation, recording and device numbering of one request cannot interleave
     * with another request or with received.
     */
    private synchronized JsonObject answer(String name, Map<String, String> params) {
        switch (name) {
            case "get_driving_school_by_cities":
                return schoolsByCity(params);
            case "get_master_detail":
                return masterDetail(params);
            case "driving_school_enquiry":
                return schoolEnquiry(params);
            case "city_enquiry":
                return cityEnquiry(params);
            case "contact_master":
                return contact(params);
            default:
                return registerDevice(params);
        }
    }

    private JsonObject schoolsByCity(Map<String, String> params) {
        // A missing or unknown cityId fails before serverDate is looked at.
        JsonObject city = find("cities", "cityId", params);
        if (city == null) {
            return fail(findError("cityId", params));
        }
        LocalDateTime since;
        try {
            // A blank or absent serverDate gives null, and then every school of the city is sent.
            since = parseDate(params.get("serverDate"));
        } catch (DateTimeParseException e) {
            return fail("serverDate must be yyyy-MM-dd HH:mm:ss");
        }
        // Recorded only after both checks pass, so rejected requests never show up in received.
        record("get_driving_school_by_cities", params);
        JsonArray schools = new JsonArray();
        for (JsonElement element : data.getAsJsonArray("drivingSchools")) {
            JsonObject school = element.getAsJsonObject();
            // The comparison is strict: a school updated exactly at serverDate is left out.
            if (school.get("cityId").getAsInt() == city.get("id").getAsInt()
                    && (since == null || parseDate(school.get("updatedAt").getAsString()).isAfter(since))) {
                JsonObject copy = school.deepCopy();
                copy.remove("updatedAt");
                schools.add(copy);
            }
        }
        JsonObject reply = ok();
        reply.add("drivingSchools", schools);
        // The current time, truncated to seconds by the format; sent back later as serverDate, it
        // limits the list to schools updated after this reply.
        reply.addProperty("serverDate", LocalDateTime.now().format(DATE_FORMAT));
        return reply;
    }

    /** The master data carries no change dates, so every request gets the whole state. */
    private JsonObject masterDetail(Map<String, String> params) {
        JsonObject state = find("states", "stateId", params);
        if (state == null) {
            return fail(findError("stateId", params));
        }
        record("get_master_detail", params);
        // Cities of the state, then areas of those cities, then zip codes of those areas, each
        // step keyed by the ids collected in the step before; a state with no cities gives three
        // empty arrays.
        JsonArray cities = select("cities", "stateId", Set.of(state.get("id").getAsInt()));
        JsonArray areas = select("areas", "cityId", ids(cities));
        JsonObject reply = ok();
        reply.add("city", cities);
        reply.add("area", areas);
        reply.add("zipCode", select("zipCodes", "areaId", ids(areas)));
        // Payment modes are not filtered by state; all of them go into every reply.
        reply.add("paymentMode", data.getAsJsonArray("paymentModes").deepCopy());
        reply.addProperty("serverDate", LocalDateTime.now().format(DATE_FORMAT));
        return reply;
    }

    private JsonObject schoolEnquiry(Map<String, String> params) {
        // missing reports only the first blank field, in this order, and the state is looked up
        // only once all are present; email is optional but must be valid when given.
        String error = missing(params, "stateId", "city", "schoolName", "address", "name", "mobile");
        if (error == null && find("states", "stateId", params) == null) {
            error = findError("stateId", params);
        }
        if (error == null) {
            error = badEmail(params);
        }
        if (error != null) {
            return fail(error);
        }
        record("driving_school_enquiry", params);
        JsonObject reply = ok();
        reply.addProperty("message", "Thank you, " + params.get("name") + ". Your details of "
                + params.get("schoolName") + ", " + params.get("city") + " have been received.");
        return reply;
    }

    private JsonObject cityEnquiry(Map<String, String> params) {
        String error = missing(params, "stateId", "city", "name");
        // Looked up even when a field is missing, because the reply needs the state's name;
        // whenever error stays null, state is non-null.
        JsonObject state = find("states", "stateId", params);
        if (error == null && state == null) {
            error = findError("stateId", params);
        }
        // Either contact route is enough; with only mobile, badEmail passes because a blank email
        // counts as valid.
        if (error == null && blank(params.get("email")) && blank(params.get("mobile"))) {
            error = "email or mobile is required";
        }
        if (error == null) {
            error = badEmail(params);
        }
        if (error != null) {
            return fail(error);
        }
        record("city_enquiry", params);
        JsonObject reply = ok();
        reply.addProperty("message", "Thank you, " + params.get("name") + ". Your request to add "
                + params.get("city") + " (" + state.get("name").getAsString() + ") has been received.");
        return reply;
    }

    /** The app shows "content" on success and on failure alike. */
    private JsonObject contact(Map<String, String> params) {
        // Email is required here, so badEmail always tests it against the pattern.
        String error = missing(params, "name", "email", "city", "message");
        if (error == null) {
            error = badEmail(params);
        }
        // On failure the error text is sent both as "message", from fail, and as "content".
        JsonObject reply = error == null ? ok() : fail(error);
        if (error == null) {
            record("contact_master", params);
            reply.addProperty("content", "Thank you, " + params.get("name") + ". We have received your message and will reply to "
                    + params.get("email") + ".");
        } else {
            reply.addProperty("content", error);
        }
        return reply;
    }

    /** A device keeps its id when it registers again (e.g. with a new token). */
    private JsonObject registerDevice(Map<String, String> params) {
        String error = missing(params, "deviceId", "gcmToken");
        if (error != null) {
            return fail(error);
        }
        Integer id = deviceIds.get(params.get("deviceId"));
        if (id == null) {
            // Numbers start at 1 in order of first registration: the first new deviceId gets 1,
            // the second 2. Entries are never removed, so size() + 1 is always unused.
            id = deviceIds.size() + 1;
            deviceIds.put(params.get("deviceId"), id);
        }
        record("register_device", params);
        JsonObject reply = ok();
        // Sent as a string, e.g. "1", not as a JSON number.
        reply.addProperty("id", String.valueOf(id));
        return reply;
    }

    private void record(String path, Map<String, String> params) {
        // Stores an unmodifiable view; parseForm builds a fresh map for each request, so later
        // requests cannot change it.
        received.computeIfAbsent(path, p -> new ArrayList<>()).add(Collections.unmodifiableMap(params));
    }

    /** The row of the named table whose id is the value of the parameter, or null. */
    private JsonObject find(String table, String param, Map<String, String> params) {
        for (JsonElement element : data.getAsJsonArray(table)) {
            // Compared as strings, with the parameter trimmed: " 3 " matches id 3, but "03" does
            // not. A missing parameter becomes "null" through String.valueOf, which matches no
            // numeric id.
            if (element.getAsJsonObject().get("id").getAsString().equals(String.valueOf(params.get(param)).trim())) {
                return element.getAsJsonObject();
            }
        }
        return null;
    }

    private static String findError(String param, Map<String, String> params) {
        // Tells an absent or blank value ("stateId is required") from one that matches no row
        // ("Unknown stateId: 99").
        return blank(params.get(param)) ? param + " is required" : "Unknown " + param + ": " + params.get(param);
    }

    /**
     * Deep copies of the rows whose key is in values, in data-file order; an empty set gives an
     * empty array.
     */
    private JsonArray select(String table, String key, Set<Integer> values) {
        JsonArray rows = new JsonArray();
        for (JsonElement element : data.getAsJsonArray(table)) {
            if (values.contains(element.getAsJsonObject().get(key).getAsInt())) {
                rows.add(element.deepCopy());
            }
        }
        return rows;
    }

    private static Set<Integer> ids(JsonArray rows) {
        Set<Integer> ids = new HashSet<>();
        for (JsonElement row : rows) {
            ids.add(row.getAsJsonObject().get("id").getAsInt());
        }
        return ids;
    }

    /**
     * The first blank name in argument order, as "name is required", or null when all are present.
     */
    private static String missing(Map<String, String> params, String... names) {
        for (String name : names) {
            if (blank(params.get(name))) {
                return name + " is required";
            }
        }
        return null;
    }

    private static String badEmail(Map<String, String> params) {
        String email = params.get("email");
        // A blank email counts as valid, so callers that need one check missing first; otherwise
        // the trimmed value must match EMAIL, while the error quotes it untrimmed.
        return blank(email) || EMAIL.matcher(email.trim()).matches() ? null : "email is not valid: " + email;
    }

    private static boolean blank(String value) {
        return value == null || value.trim().isEmpty();
    }

    private static LocalDateTime parseDate(String value) {
        return blank(value) ? null : LocalDateTime.parse(value.trim(), DATE_FORMAT);
    }

    private static Map<String, String> parseForm(InputStream in) throws IOException {
        Map<String, String> params = new LinkedHashMap<>();
        String body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        // split drops trailing empty pieces but keeps inner ones, as in "a=1&&b=2", which the
        // isEmpty check skips. A piece without "=" gets the value "", and with a repeated key the
        // last value wins.
        for (String pair : body.split("&")) {
            if (!pair.isEmpty()) {
                int eq = pair.indexOf('=');
                String key = eq < 0 ? pair : pair.substring(0, eq);
                String value = eq < 0 ? "" : pair.substring(eq + 1);
                // Key and value are decoded separately, after splitting, so an encoded "&" or "="
                // (%26, %3D) stays inside its value; "+" decodes to a space.
                params.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
            }
        }
        return params;
    }

    private static JsonObject ok() {
        JsonObject reply = new JsonObject();
        // "res" is the string "true" or "false", not a JSON boolean.
        reply.addProperty("res", "true");
        return reply;
    }

    private static JsonObject fail(String message) {
        JsonObject reply = new JsonObject();
        reply.addProperty("res", "false");
        reply.addProperty("message", message);
        return reply;
    }
}
