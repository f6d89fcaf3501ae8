/*
 * Stand-in for the app's web server, which is not part of this project: a small working
 * replacement on the JDK alone. It serves under /valvofen/ on 127.0.0.1 the four calls the app
 * makes, form-encoded POSTs answered as plain text, and keeps its users and messages in memory.
 *
 *   java stubs/TimeMessageServer.java [port]      (port 8080 when none is given)
 */
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class TimeMessageServer {

    /** username -> the form it registered with */
    private final Map<String, Map<String, String>> users = new LinkedHashMap<>();
    /** messages not handed out to their recipient yet */
    private final List<Map<String, String>> messages = new ArrayList<>();

    public static void main(String[] args) throws IOException {
        HttpServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("Serving http://127.0.0.1:" + server.getAddress().getPort() + "/valvofen/");
    }

    /** Starts a server with no users on the port (0: a free one). */
    public static HttpServer start(int port) throws IOException {
        TimeMessageServer data = new TimeMessageServer();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/valvofen/", exchange -> {
            int code = 200;
            String answer;
            try {
                Map<String, String> form = parse(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
                String call = exchange.getRequestURI().getPath().substring("/valvofen/".length());
                synchronized (data) {
                    answer = data.answer(call, form);
                }
                if (answer == null) {
                    code = 404;
                    answer = "no such call";
                }
            } catch (RuntimeException e) {
                code = 400;
                answer = e.toString();
            }
            byte[] body = answer.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(code, body.length);
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(body);
            }
        });
        server.start();
        return server;
    }

    private String answer(String call, Map<String, String> form) {
        switch (call) {
            case "create-new-user.php":
                if (users.containsKey(form.get("username"))) {
                    return "no";
                }
                users.put(form.get("username"), form);
                return "yes";
            case "select-found-user.php": {
                List<String> found = new ArrayList<>();
                for (Map<String, String> user : users.values()) {
                    if (user.get("username").contains(form.get("username"))) {
                        found.add(json(user, "username", "firstname", "lastname", "user_info"));
                    }
                }
                return "{\"data\":[" + String.join(",", found) + "]}";
            }
            case "create-new-message.php":
                if (!users.containsKey(form.get("recipient"))) {
                    return "no";
                }
                // uuid and millis go out again as JSON numbers: a value that is none is refused
                Long.parseLong(form.get("uuid"));
                Long.parseLong(form.get("millis"));
                messages.add(form);
                return "yes";
            case "select-new-messages.php": {
                Map<String, String> user = users.get(form.get("username"));
                List<String> found = new ArrayList<>();
                if (user != null && user.get("password").equals(form.get("password"))) {
                    for (Iterator<Map<String, String>> it = messages.iterator(); it.hasNext(); ) {
                        Map<String, String> message = it.next();
                        if (message.get("recipient").equals(form.get("username"))) {
                            found.add("{\"uuid\":" + message.get("uuid") + ",\"millis\":" + message.get("millis")
                                    + "," + json(message, "sender", "recipient", "text").substring(1));
                            it.remove();
                        }
                    }
                }
                return "{\"data\":[" + String.join(",", found) + "]}";
            }
            default:
                return null;
        }
    }

    private static Map<String, String> parse(String body) {
        Map<String, String> form = new HashMap<>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return form;
    }

    /** The given keys of the map as a JSON object of strings. */
    private static String json(Map<String, String> map, String... keys) {
        StringBuilder json = new StringBuilder("{");
        for (String key : keys) {
            if (json.length() > 1) {
                json.append(',');
            }
            json.append('"').append(key).append("\":\"");
            for (char c : map.getOrDefault(key, "").toCharArray()) {
                if (c == '"' || c == '\\') {
                    json.append('\\').append(c);
                } else if (c < 0x20) {
                    json.append(String.format("\\u%04x", (int) c));
                } else {
                    json.append(c);
                }
            }
            json.append('"');
        }
        return json.append('}').toString();
    }
}
