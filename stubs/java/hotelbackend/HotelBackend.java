/*
 * Stand-in for the hotel backend that the app reaches over HTTP: a small working server (JDK only)
 * that answers every host name and both path prefixes ("/admin", "/admin-panel") the app names.
 * It keeps hotels, images, facilities, bookings and reviews in memory, loaded at its start from
 * backend.tsv (and the images in backend-images/) on the class path. Every answer is JSON with
 * "status" "1" or "0"; a refusal says why in "text". A password counts only in a POST body. The
 * port is the system property backend.port (80 by default); stubs/hosts points the app's host
 * names at 127.0.0.1.
 */
package hotelbackend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class HotelBackend {
    private static final List<String> HOTEL_FIELDS = Arrays.asList("hotelname", "name", "description", "mobile", "email",
            "noofrooms", "price", "offerprice", "category", "aminities", "address", "latitude", "longitude");
    /** What updation may change: the registered fields and whether the hotel is open. */
    private static final List<String> UPDATE_FIELDS = new ArrayList<>(HOTEL_FIELDS);

    static {
        UPDATE_FIELDS.add("openstatus");
    }

    private final List<Map<String, String>> hotels = new ArrayList<>();
    private final List<Map<String, String>> facilities = new ArrayList<>();
    private final List<Map<String, String>> images = new ArrayList<>();
    private final List<Map<String, String>> bookings = new ArrayList<>();
    private final List<Map<String, String>> reviews = new ArrayList<>();
    /** Image bytes by file name, served at /admin/uploads/NAME. */
    private final Map<String, byte[]> files = new LinkedHashMap<>();
    private final HttpServer server;
    private final ExecutorService executor = Executors.newFixedThreadPool(4);

    private HotelBackend(int port) throws IOException {
        load();
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        server.createContext("/", this::handle);
        server.setExecutor(executor);
        server.start();
    }

    /** Starts a backend with the data of backend.tsv, on the port of backend.port. */
    public static HotelBackend start() throws IOException {
        return new HotelBackend(Integer.parseInt(System.getProperty("backend.port", "80")));
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    // ---- data ----

    private void load() throws IOException {
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(resource("/backend.tsv"), StandardCharsets.UTF_8))) {
            String line;
            while ((line = reader.readLine()) != null) {
                String[] fields = line.split("\t");
                if (line.startsWith("#") || fields.length < 2) {
                    continue;
                }
                Map<String, String> row = new LinkedHashMap<>();
                for (int i = 1; i < fields.length; i++) {
                    int eq = fields[i].indexOf('=');
                    row.put(fields[i].substring(0, eq), fields[i].substring(eq + 1));
                }
                table(fields[0]).add(row);
            }
        }
        for (Map<String, String> row : concat(facilities, images)) {
            files.put(row.get("file"), readAll(resource("/backend-images/" + row.get("file"))));
        }
    }

    private List<Map<String, String>> table(String name) {
        switch (name) {
            case "hotel": return hotels;
            case "facility": return facilities;
            case "image": return images;
            case "booking": return bookings;
            case "review": return reviews;
            default: throw new IllegalArgumentException("unknown table " + name);
        }
    }

    private static InputStream resource(String name) throws IOException {
        InputStream in = HotelBackend.class.getResourceAsStream(name);
        if (in == null) {
            throw new IOException(name + " is not on the class path");
        }
        return in;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        in.close();
        return out.toByteArray();
    }

    private static List<Map<String, String>> concat(List<Map<String, String>> a, List<Map<String, String>> b) {
        List<Map<String, String>> all = new ArrayList<>(a);
        all.addAll(b);
        return all;
    }

    private static Map<String, String> find(List<Map<String, String>> table, String key, String value) {
        for (Map<String, String> row : table) {
            if (value != null && value.equals(row.get(key))) {
                return row;
            }
        }
        return null;
    }

    private static List<Map<String, String>> where(List<Map<String, String>> table, String key, String value) {
        List<Map<String, String>> rows = new ArrayList<>();
        for (Map<String, String> row : table) {
            if (value != null && value.equals(row.get(key))) {
                rows.add(row);
            }
        }
        return rows;
    }

    private static String nextId(List<Map<String, String>> table) {
        int max = 0;
        for (Map<String, String> row : table) {
            max = Math.max(max, Integer.parseInt(row.get("ID")));
        }
        return String.valueOf(max + 1);
    }

    // ---- HTTP ----

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            Map<String, String> params = parse(exchange.getRequestURI().getRawQuery());
            params.remove("password"); // a password is read from a POST body only, never from the URL
            if ("POST".equals(exchange.getRequestMethod())) {
                params.putAll(parse(new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8)));
            }
            String prefix = path.startsWith("/admin-panel/") ? "/admin-panel" : path.startsWith("/admin/") ? "/admin" : null;
            String rest = prefix == null ? "" : path.substring(prefix.length());
            String base = "http://" + exchange.getRequestHeaders().getFirst("Host") + prefix + "/uploads/";
            if (rest.startsWith("/uploads/") && files.containsKey(rest.substring("/uploads/".length()))) {
                send(exchange, 200, "image/png", files.get(rest.substring("/uploads/".length())));
                return;
            }
            Map<String, Object> answer;
            synchronized (this) {
                switch (rest) {
                    case "/services/hotel/hotel-registration.php": answer = registration(params, base); break;
                    case "/services/hotel/hotel-image.php": answer = uploadImage(params); break;
                    case "/services/hotel/hotel-bookings.php": answer = bookings(params); break;
                    case "/services/extraoptions.php": answer = extraOptions(params, base); break;
                    default:
                        send(exchange, 404, "text/plain", "Not found".getBytes(StandardCharsets.UTF_8));
                        return;
                }
            }
            send(exchange, 200, "application/json; charset=utf-8", toJson(answer).getBytes(StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private static void send(HttpExchange exchange, int code, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static Map<String, String> parse(String query) {
        Map<String, String> params = new LinkedHashMap<>();
        if (query != null && !query.isEmpty()) {
            for (String pair : query.split("&")) {
                int eq = pair.indexOf('=');
                String key = eq < 0 ? pair : pair.substring(0, eq);
                String value = eq < 0 ? "" : pair.substring(eq + 1);
                try {
                    params.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
                } catch (IllegalArgumentException | IOException e) {
                    params.put(key, value);
                }
            }
        }
        return params;
    }

    private static Map<String, Object> map(Object... keysAndValues) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            map.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return map;
    }

    private static Map<String, Object> answer(String status, Object... keysAndValues) {
        Map<String, Object> answer = map("status", status);
        answer.putAll(map(keysAndValues));
        return answer;
    }

    private static Map<String, Object> refuse(String text) {
        return answer("0", "text", text);
    }

    // ---- hotel-registration.php ----

    private Map<String, Object> registration(Map<String, String> p, String base) {
        String action = String.valueOf(p.get("action"));
        if (action.equals("login")) {
            Map<String, String> hotel = find(hotels, "email", p.get("email"));
            if (hotel == null) {
                return refuse("No hotel is registered with this email");
            }
            if (!hotel.get("password").equals(p.get("password"))) {
                return refuse("Incorrect password");
            }
            return answer("1", "hotelid", hotel.get("ID"), "text", "Login successful");
        }
        if (action.equals("registration")) {
            for (String field : HOTEL_FIELDS) {
                if (isBlank(p.get(field)) && !field.equals("latitude") && !field.equals("longitude")) {
                    return refuse("Missing " + field);
                }
            }
            if (isBlank(p.get("password"))) {
                return refuse("Missing password");
            }
            if (find(hotels, "email", p.get("email")) != null) {
                return refuse("A hotel is already registered with this email");
            }
            Map<String, String> hotel = new LinkedHashMap<>();
            hotel.put("ID", nextId(hotels));
            for (String field : HOTEL_FIELDS) {
                hotel.put(field, p.getOrDefault(field, ""));
            }
            hotel.put("password", p.get("password"));
            hotel.put("openstatus", "Open");
            hotels.add(hotel);
            return answer("1", "hotelid", hotel.get("ID"), "text", "Hotel registered successfully");
        }
        Map<String, String> hotel = find(hotels, "ID", p.get("hotel_id"));
        if (hotel == null) {
            return refuse("Hotel not found");
        }
        switch (action) {
            case "hotel":
                return answer("1", "hotel", hotelJson(hotel));
            case "updation":
                if (!hotel.get("password").equals(p.get("password"))) {
                    return refuse("Incorrect password");
                }
                Map<String, String> other = find(hotels, "email", p.get("email"));
                if (other != null && other != hotel) {
                    return refuse("A hotel is already registered with this email");
                }
                for (String field : UPDATE_FIELDS) {
                    if (p.containsKey(field)) {
                        hotel.put(field, p.get(field));
                    }
                }
                return answer("1", "hotelid", hotel.get("ID"), "text", "Hotel updated successfully");
            case "updatepassword":
                if (isBlank(p.get("password"))) {
                    return refuse("Missing password");
                }
                hotel.put("password", p.get("password"));
                return answer("1", "text", "Password changed successfully");
            case "hotelpushid":
                hotel.put("push_id", p.getOrDefault("push_id", ""));
                return answer("1", "text", "Push id saved");
            case "get_images":
                List<Map<String, Object>> list = new ArrayList<>();
                for (Map<String, String> image : where(images, "hotel_id", hotel.get("ID"))) {
                    list.add(map("ID", image.get("ID"), "image", base + image.get("file")));
                }
                return answer("1", "image", list);
            case "delete_images":
                Map<String, String> image = find(where(images, "hotel_id", hotel.get("ID")), "ID", p.get("image_id"));
                if (image == null) {
                    return refuse("Image not found");
                }
                images.remove(image);
                files.remove(image.get("file"));
                return answer("1", "text", "Image deleted");
            case "reviews":
                List<Map<String, String>> hotelReviews = where(reviews, "hotel_id", hotel.get("ID"));
                return answer("1", "reviews", hotelReviews);
            default:
                return refuse("Unknown action");
        }
    }

    private static boolean isBlank(String value) {
        return value == null || value.trim().isEmpty();
    }

    /** The hotel without its password and push id, with its rating worked out from its reviews. */
    private Map<String, Object> hotelJson(Map<String, String> hotel) {
        Map<String, Object> json = new LinkedHashMap<>(hotel);
        json.remove("password");
        json.remove("push_id");
        List<Map<String, String>> hotelReviews = where(reviews, "hotel_id", hotel.get("ID"));
        double sum = 0;
        for (Map<String, String> review : hotelReviews) {
            sum += Double.parseDouble(review.get("star"));
        }
        json.put("review", hotelReviews.isEmpty() ? "0" : String.format(Locale.US, "%.1f", sum / hotelReviews.size()));
        json.put("reviewcount", String.valueOf(hotelReviews.size()));
        return json;
    }

    // ---- hotel-image.php ----

    private Map<String, Object> uploadImage(Map<String, String> p) {
        if (find(hotels, "ID", p.get("hotel_id")) == null) {
            return refuse("Hotel not found");
        }
        if (isBlank(p.get("name")) || !p.get("name").matches("[A-Za-z0-9_.-]+")) {
            return refuse("Invalid image name");
        }
        byte[] bytes;
        try {
            bytes = Base64.getMimeDecoder().decode(String.valueOf(p.get("baseformat")));
        } catch (IllegalArgumentException e) {
            return refuse("Invalid image data");
        }
        if (bytes.length == 0) {
            return refuse("Invalid image data");
        }
        Map<String, String> image = new LinkedHashMap<>();
        image.put("ID", nextId(images));
        image.put("hotel_id", p.get("hotel_id"));
        image.put("file", p.get("name"));
        images.add(image);
        files.put(p.get("name"), bytes);
        return answer("1", "text", "Image uploaded");
    }

    // ---- extraoptions.php ----

    private Map<String, Object> extraOptions(Map<String, String> p, String base) {
        if (!"aminities".equals(p.get("action"))) {
            return refuse("Unknown action");
        }
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, String> facility : facilities) {
            list.add(map("ID", facility.get("ID"), "name", facility.get("name"), "icon", base + facility.get("file")));
        }
        return answer("1", "aminities", list);
    }

    // ---- hotel-bookings.php ----

    private Map<String, Object> bookings(Map<String, String> p) {
        String action = String.valueOf(p.get("action"));
        if (action.equals("hotelbookings")) {
            if (find(hotels, "ID", p.get("hotel_id")) == null) {
                return refuse("Hotel not found");
            }
            List<Map<String, String>> list = new ArrayList<>();
            for (Map<String, String> booking : where(bookings, "hotel_id", p.get("hotel_id"))) {
                list.add(bookingJson(booking));
            }
            return answer("1", "bookings", list);
        }
        Map<String, String> booking = find(bookings, "ID", p.get("booking_id"));
        if (booking == null) {
            return refuse("Booking not found");
        }
        switch (action) {
            case "booked":
                List<Map<String, String>> one = new ArrayList<>();
                one.add(bookingJson(booking));
                return answer("1", "bookings", one);
            case "checkout":
                if (!booking.get("hotel_id").equals(p.get("hotel_id")) || !booking.get("customer_id").equals(p.get("customer_id"))) {
                    return refuse("This booking is not of this hotel and customer");
                }
                if ("Cancel".equals(booking.get("status"))) {
                    return refuse("This booking was cancelled");
                }
                if ("Checkedout".equals(booking.get("bookedstatus"))) {
                    return refuse("Already checked out");
                }
                if (!String.valueOf(p.get("checkouttime")).matches("[0-9]+")) {
                    return refuse("Invalid checkout time");
                }
                booking.put("checkouttime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US)
                        .format(new Date(Long.parseLong(p.get("checkouttime")))));
                booking.put("bookedstatus", "Checkedout");
                return answer("1", "text", "Checked out successfully");
            case "cancelbookings":
                if ("Cancel".equals(booking.get("status"))) {
                    return answer("0", "text", "Booking already cancelled", "bookings", "Booking already cancelled");
                }
                booking.put("status", "Cancel");
                return answer("1", "text", "Booking cancelled", "bookings", "Booking cancelled");
            default:
                return refuse("Unknown action");
        }
    }

    private Map<String, String> bookingJson(Map<String, String> booking) {
        Map<String, String> json = new LinkedHashMap<>(booking);
        json.put("hotelname", find(hotels, "ID", booking.get("hotel_id")).get("hotelname"));
        return json;
    }

    // ---- JSON ----

    static String toJson(Object value) {
        if (value instanceof Map) {
            StringBuilder json = new StringBuilder("{");
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                json.append(json.length() > 1 ? "," : "").append(toJson(entry.getKey())).append(':').append(toJson(entry.getValue()));
            }
            return json.append('}').toString();
        }
        if (value instanceof List) {
            StringBuilder json = new StringBuilder("[");
            for (Object item : (List<?>) value) {
                json.append(json.length() > 1 ? "," : "").append(toJson(item));
            }
            return json.append(']').toString();
        }
        StringBuilder json = new StringBuilder("\"");
        for (char c : String.valueOf(value).toCharArray()) {
            if (c == '"' || c == '\\') {
                json.append('\\').append(c);
            } else if (c < 0x20 || c > 0x7e) {
                json.append(String.format("\\u%04x", (int) c));
            } else {
                json.append(c);
            }
        }
        return json.append('"').toString();
    }
}
