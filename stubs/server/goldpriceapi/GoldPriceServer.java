// Stand-in for the gold-price API that the app reads (its own server can't be reached from here),
// on the JDK's built-in HTTP server. It serves getprice.aspx and getPriceAssociation_History_2.aspx
// from two tab-separated data files whose header line names the JSON fields, and reads them again
// on every request, so an edit shows on the app's next refresh.
// Run: java stubs/server/goldpriceapi/GoldPriceServer.java PORT PRICES_FILE HISTORY_FILE
package goldpriceapi;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class GoldPriceServer {

    public static void main(String[] args) throws IOException {
        HttpServer server = start(Integer.parseInt(args[0]), Paths.get(args[1]), Paths.get(args[2]));
        System.out.println("Gold price API stand-in on http://127.0.0.1:" + server.getAddress().getPort() + "/");
    }

    /** Serves on the loopback address; port 0 takes a free one. */
    public static HttpServer start(int port, Path prices, Path history) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/getprice.aspx", exchange -> reply(exchange, readRows(prices)));
        server.createContext("/getPriceAssociation_History_2.aspx", exchange -> {
            List<Map<String, String>> rows = readRows(history);
            reply(exchange, rows == null ? null : history(rows, exchange.getRequestURI().getRawQuery()));
        });
        server.start();
        return server;
    }

    /** Each line after the header is one object; an unreadable file gives null, answered as no data. */
    static List<Map<String, String>> readRows(Path file) {
        List<String> lines;
        try {
            lines = Files.readAllLines(file, StandardCharsets.UTF_8);
        } catch (IOException e) {
            return null;
        }
        String[] names = lines.get(0).split("\t");
        List<Map<String, String>> rows = new ArrayList<>();
        for (String line : lines.subList(1, lines.size())) {
            if (line.trim().isEmpty()) continue;
            String[] values = line.split("\t", -1);
            Map<String, String> row = new LinkedHashMap<>();
            for (int i = 0; i < names.length; i++) row.put(names[i], i < values.length ? values[i] : "");
            rows.add(row);
        }
        return rows;
    }

    /**
     * data=N: the announcements of the last N days, today's included, newest first; with
     * chart=true only the last announcement of each of those days.
     */
    static List<Map<String, String>> history(List<Map<String, String>> rows, String query) {
        Map<String, String> params = new HashMap<>();
        if (query != null) {
            for (String pair : query.split("&")) {
                String[] kv = pair.split("=", 2);
                params.put(kv[0], kv.length > 1 ? kv[1] : "");
            }
        }
        int days = Integer.parseInt(params.getOrDefault("data", "1"));
        boolean chart = "true".equals(params.get("chart"));
        String from = LocalDate.now().minusDays(days - 1).format(DateTimeFormatter.BASIC_ISO_DATE);

        rows.sort(Comparator.comparing((Map<String, String> row) -> row.get("DateCode")).reversed());
        List<Map<String, String>> answer = new ArrayList<>();
        Set<String> daysSeen = new HashSet<>();
        for (Map<String, String> row : rows) {
            String day = row.get("DateCode").length() >= 8 ? row.get("DateCode").substring(0, 8) : "";
            if (day.compareTo(from) >= 0 && (!chart || daysSeen.add(day))) answer.add(row);
        }
        return answer;
    }

    static void reply(HttpExchange exchange, List<Map<String, String>> rows) throws IOException {
        StringBuilder json = new StringBuilder("{\"data\":");
        if (rows == null) {
            json.append("null");
        } else {
            json.append('[');
            for (int i = 0; i < rows.size(); i++) {
                if (i > 0) json.append(',');
                json.append('{');
                int field = 0;
                for (Map.Entry<String, String> entry : rows.get(i).entrySet()) {
                    if (field++ > 0) json.append(',');
                    json.append(quote(entry.getKey())).append(':').append(quote(entry.getValue()));
                }
                json.append('}');
            }
            json.append(']');
        }
        byte[] body = json.append('}').toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static String quote(String text) {
        return "\"" + text.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }
}
