// Stand-in for the app's registration server (services/registered.php, can't be had here): registers Name and
// Mobile and keeps the users it registered. Start it on its own: java server.RegistrationServer PORT
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public class RegistrationServer {
    private final Map<String, Integer> users = new HashMap<>();

    public static HttpServer start(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/services/registered.php", new RegistrationServer()::register);
        server.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        start(Integer.parseInt(args[0]));
    }

    private synchronized void register(HttpExchange exchange) throws IOException {
        Map<String, String> form = WeatherServer.params(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
        String name = form.getOrDefault("Name", "").trim(), mobile = form.getOrDefault("Mobile", "").trim();
        int status, id;
        if (name.isEmpty() || mobile.isEmpty()) {
            status = 0;
            id = 0;
        } else if (users.containsKey(mobile)) {
            status = 3;
            id = users.get(mobile);
        } else {
            status = 1;
            id = users.size() + 1;
            users.put(mobile, id);
        }
        WeatherServer.send(exchange, 200, "{\"status\":" + status + ",\"id\":" + id + "}");
    }
}
