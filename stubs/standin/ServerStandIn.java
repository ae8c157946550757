// Stand-in for the two remote servers the app reaches: the schedule server
// (schedule-server.example: /bus/schedule/ver/baranovichi gives the version, /bus/schedule/baranovichi
// the db file) and the weather server (api.openweathermap.org: /data/2.5/weather?q=&units=&lang=
// with the x-api-key header). The app's URLs stay as written: the JVM's http proxy setting
// (http.proxyHost=127.0.0.1, http.proxyPort) points them here, and one process serves both.
// Run: ServerStandIn PORT [VERSION DB_FILE [WEATHER_DATA]]; the weather data defaults to
// stubs/standin/weather.properties, and without a version the schedule server has no update.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.ZoneId;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;

public class ServerStandIn {
    private final String version;
    private final Path db;
    private final Properties weather = new Properties();

    public ServerStandIn(String version, Path db, Path weatherData) throws IOException {
        this.version = version;
        this.db = db;
        try (InputStreamReader in = new InputStreamReader(new FileInputStream(weatherData.toFile()), StandardCharsets.UTF_8)) {
            weather.load(in);
        }
    }

    public static void main(String[] args) throws IOException {
        int port = Integer.parseInt(args[0]);
        String version = args.length > 2 ? args[1] : null;
        Path db = args.length > 2 ? Paths.get(args[2]) : null;
        Path data = Paths.get(args.length > 3 ? args[3] : "stubs/standin/weather.properties");
        HttpServer server = new ServerStandIn(version, db, data).start(port);
        System.out.println("Serving on 127.0.0.1:" + server.getAddress().getPort());
    }

    /** Listens on 127.0.0.1 (port 0: any free port) until stopped. */
    public HttpServer start(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/bus/schedule/ver/baranovichi", exchange ->
                reply(exchange, version == null ? 404 : 200, version == null ? "" : version + "\n"));
        server.createContext("/bus/schedule/baranovichi", exchange -> {
            if (db == null) reply(exchange, 404, "");
            else reply(exchange, 200, Files.readAllBytes(db));
        });
        server.createContext("/data/2.5/weather", this::weather);
        server.start();
        return server;
    }

    private void weather(HttpExchange exchange) throws IOException {
        Map<String, String> query = new HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) query.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
        // Only the header's presence is checked, so any key passes, unlike OpenWeatherMap, which
        // answers 401 to a key it does not know.
        if (exchange.getRequestHeaders().getFirst("x-api-key") == null) {
            reply(exchange, 401, "{\"cod\":401,\"message\":\"Invalid API key.\"}");
            return;
        }
        String city = query.getOrDefault("q", "");
        if (weather.getProperty(city + ".id") == null) {
            reply(exchange, 404, "{\"cod\":\"404\",\"message\":\"city not found\"}");
            return;
        }
        String units = query.getOrDefault("units", "standard");
        // Temperature, wind and humidity are fixed per city by the data file, whereas the real
        // service reports current conditions.
        double celsius = Double.parseDouble(weather.getProperty(city + ".temp_celsius"));
        double wind = Double.parseDouble(weather.getProperty(city + ".wind_ms"));
        double temp = celsius + 273.15;
        if (units.equals("metric")) temp = celsius;
        if (units.equals("imperial")) {
            temp = celsius * 9 / 5 + 32;
            wind = wind * 3600 / 1609.344;
        }
        String description = weather.getProperty(city + ".description." + query.getOrDefault("lang", "en"),
                weather.getProperty(city + ".description.en"));
        ZoneId zone = ZoneId.of(weather.getProperty(city + ".timezone"));
        reply(exchange, 200, String.format(Locale.ROOT,
                "{\"weather\":[{\"id\":%s,\"description\":\"%s\"}],\"main\":{\"temp\":%.2f,\"humidity\":%s},"
                        + "\"wind\":{\"speed\":%.2f},\"sys\":{\"sunrise\":%d,\"sunset\":%d},\"name\":\"%s\",\"cod\":200}",
                weather.getProperty(city + ".id"), description, temp, weather.getProperty(city + ".humidity"), wind,
                today(city + ".sunrise", zone), today(city + ".sunset", zone), city));
    }

    /** Today's time of the given key in the city's zone, in epoch seconds. */
    private long today(String key, ZoneId zone) {
        // Sunrise and sunset are the same clock times every day, placed on today's date in the
        // city's zone, whereas the real service gives each day's actual times.
        return LocalDate.now(zone).atTime(LocalTime.parse(weather.getProperty(key))).atZone(zone).toEpochSecond();
    }

    private static void reply(HttpExchange exchange, int status, String body) throws IOException {
        reply(exchange, status, body.getBytes(StandardCharsets.UTF_8));
    }

    private static void reply(HttpExchange exchange, int status, byte[] body) throws IOException {
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
