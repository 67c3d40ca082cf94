// Stand-in for the apixu weather service (can't be had here): GET /v1/forecast.json?key=..&q=LAT,LON&days=N answers
// apixu's JSON computed from the query: the nearest shipped place, local time from the longitude, values from
// latitude, day and hour. Start it on its own: java server.WeatherServer PORT
package server;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.DoubleSummaryStatistics;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class WeatherServer {
    private static final Object[][] PLACES = {
            {"Ahmedabad", "Gujarat", "India", 23.03, 72.58},
            {"London", "City of London, Greater London", "United Kingdom", 51.52, -0.11},
            {"New York", "New York", "United States of America", 40.71, -74.01},
            {"Sydney", "New South Wales", "Australia", -33.88, 151.22}};
    private static final DateTimeFormatter MINUTES = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm");

    public static HttpServer start(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/v1/forecast.json", WeatherServer::forecast);
        server.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        start(Integer.parseInt(args[0]));
    }

    static Map<String, String> params(String s) {
        Map<String, String> map = new HashMap<>();
        for (String pair : s == null ? new String[0] : s.split("&")) {
            String[] kv = pair.split("=", 2);
            map.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8), kv.length < 2 ? "" : URLDecoder.decode(kv[1], StandardCharsets.UTF_8));
        }
        return map;
    }

    static void send(HttpExchange exchange, int code, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(code, bytes.length);
        exchange.getResponseBody().write(bytes);
        exchange.close();
    }

    private static void forecast(HttpExchange exchange) throws IOException {
        // The key parameter is never read, so requests with any key or none are answered, unlike
        // apixu, which refuses a missing or invalid key.
        Map<String, String> query = params(exchange.getRequestURI().getRawQuery());
        double lat, lon;
        int days;
        try {
            String[] q = query.get("q").split(",");
            lat = Double.parseDouble(q[0]);
            lon = Double.parseDouble(q[1]);
            days = Math.min(10, Integer.parseInt(query.getOrDefault("days", "1")));
        } catch (RuntimeException e) {
            send(exchange, 400, "{\"error\":{\"message\":\"No matching location found.\"}}");
            return;
        }
        Object[] place = PLACES[0];
        for (Object[] p : PLACES)
            if (Math.hypot((Double) p[3] - lat, (Double) p[4] - lon) < Math.hypot((Double) place[3] - lat, (Double) place[4] - lon)) place = p;
        int offset = (int) Math.round(lon / 15);
        LocalDateTime now = LocalDateTime.now(ZoneOffset.UTC).plusHours(offset);
        List<Object> forecastDays = new ArrayList<>();
        for (int i = 0; i < days; i++) {
            LocalDate date = now.toLocalDate().plusDays(i);
            List<Map<String, Object>> hours = new ArrayList<>();
            for (int h = 0; h < 24; h++)
                hours.add(hour(lat, date.getDayOfYear(), h));
            DoubleSummaryStatistics temp = stats(hours, "temp_c");
            // minutes: half the day's length, longer in the hemisphere's summer, and local solar noon
            double half = 360 + 2.2 * lat * Math.sin(2 * Math.PI * (date.getDayOfYear() - 81) / 365.0);
            double noon = 720 + (offset * 15 - lon) * 4;
            forecastDays.add(map("date", date.toString(), "hour", hours,
                    "day", map("maxtemp_c", temp.getMax(), "mintemp_c", temp.getMin(), "avgtemp_c", round(temp.getAverage()),
                            "maxwind_kph", stats(hours, "wind_kph").getMax(), "condition", condition(stats(hours, "humidity").getAverage())),
                    "astro", map("sunrise", clock(noon - half), "sunset", clock(noon + half))));
        }
        Map<String, Object> current = hour(lat, now.getDayOfYear(), now.getHour());
        current.put("last_updated", now.withMinute(now.getMinute() / 15 * 15).format(MINUTES));
        // Only metric fields are written here, while apixu's responses also carry imperial ones
        // such as temp_f, wind_mph and precip_in.
        send(exchange, 200, new Gson().toJson(map(
                "location", map("name", place[0], "region", place[1], "country", place[2], "localtime", now.format(MINUTES)),
                "current", current, "forecast", map("forecastday", forecastDays))));
    }

    private static Map<String, Object> hour(double lat, int day, int h) {
        double season = Math.cos(2 * Math.PI * (day - 196) / 365.0) * lat / 5;
        double temp = round(29 - 0.3 * Math.abs(lat) + season + 5 * Math.sin(Math.PI * (h - 9) / 12));
        int humidity = (int) Math.round(60 + 20 * Math.cos(Math.PI * (h - 4) / 12) + 10 * Math.sin(day + lat));
        double wind = round(8 + Math.abs(lat) / 5 + 4 * Math.sin(day + h / 4.0));
        return map("temp_c", temp, "feelslike_c", round(temp - wind / 12), "humidity", humidity, "cloud", Math.max(0, humidity - 20),
                "wind_kph", wind, "precip_mm", humidity > 85 ? round((humidity - 85) * 0.3) : 0.0,
                "pressure_mb", round(1013 + lat / 10 - (humidity - 60) / 4.0), "condition", condition(humidity));
    }

    private static DoubleSummaryStatistics stats(List<Map<String, Object>> hours, String key) {
        return hours.stream().mapToDouble(h -> ((Number) h.get(key)).doubleValue()).summaryStatistics();
    }

    private static Map<String, Object> condition(double humidity) {
        return map("text", humidity > 85 ? "Light rain" : humidity > 70 ? "Cloudy" : humidity > 50 ? "Partly cloudy" : "Sunny");
    }

    private static double round(double value) {
        return Math.round(value * 10) / 10.0;
    }

    private static String clock(double minutes) {
        return LocalTime.MIDNIGHT.plusMinutes(Math.round(minutes)).format(DateTimeFormatter.ofPattern("hh:mm a", Locale.US));
    }

    private static Map<String, Object> map(Object... keyValues) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < keyValues.length; i += 2)
            map.put((String) keyValues[i], keyValues[i + 1]);
        return map;
    }
}
