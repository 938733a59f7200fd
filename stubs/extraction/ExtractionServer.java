package extraction;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the extraction server, which reads documents, matches faces and transliterates
 * names and can't be had here. It listens on localhost at a free port: init, extract and match
 * answer {} (it reads nothing out of documents), and transliterate splits the posted name into
 * its first word and the rest.
 */
public final class ExtractionServer {

    public final HttpServer server;
    /**
     * The base URL to point Retrofit at.
     */
    public final String url;

    public ExtractionServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        for (String path : new String[]{"/init", "/extract", "/match"}) {
            server.createContext(path, exchange -> answer(exchange, new HashMap<>()));
        }
        server.createContext("/transliterate", exchange -> answer(exchange, transliterate(exchange)));
        server.start();
        url = "http://localhost:" + server.getAddress().getPort() + "/";
    }

    private static Map<String, String> transliterate(HttpExchange exchange) throws IOException {
        String name = "";
        String form = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        for (String field : form.split("&")) {
            if (field.startsWith("name=")) {
                name = URLDecoder.decode(field.substring(5), StandardCharsets.UTF_8).trim();
            }
        }
        String[] words = name.split("\\s+", 2);
        Map<String, String> result = new HashMap<>();
        result.put("transliterated_name", words[0]);
        result.put("transliterated_family_name", words.length > 1 ? words[1] : "");
        result.put("arabic_name", name);
        result.put("not_transliterated", "");
        return result;
    }

    private static void answer(HttpExchange exchange, Map<String, String> result) throws IOException {
        exchange.getRequestBody().readAllBytes();
        byte[] body = new Gson().toJson(result).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    public void stop() {
        server.stop(0);
    }
}
