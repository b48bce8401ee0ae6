/*
 * 替身(stand-in)：DMS数据服务在此无法获得，这是只在127.0.0.1上监听的小替身。
 * 运行：java stubs/dms/DmsServer.java PORT DATA_DIR
 * POST ?info_name=X&business_name=getList&from=Y 返回 DATA_DIR/X.jsonl 中的全部行（每行一个JSON对象）。
 */

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

public class DmsServer {
    public static void main(String[] args) throws IOException {
        Path dataDir = Path.of(args[1]);
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.parseInt(args[0])), 0);
        server.createContext("/", exchange -> reply(exchange, answer(exchange, dataDir)));
        server.start();
        System.out.println("DMS stand-in listening on 127.0.0.1:" + args[0]);
    }

    private static String answer(HttpExchange exchange, Path dataDir) throws IOException {
        exchange.getRequestBody().readAllBytes();
        Map<String, String> query = new HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            String[] kv = pair.split("=", 2);
            query.put(kv[0], kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
        }
        String infoName = query.getOrDefault("info_name", "");
        if (query.getOrDefault("from", "").isEmpty()) {
            return error("from is missing");
        }
        Path file = dataDir.resolve(infoName + ".jsonl");
        if (!infoName.matches("[A-Za-z0-9_]+") || !Files.isRegularFile(file)) {
            return error("no rows for info_name " + infoName);
        }
        List<String> rows = Files.readAllLines(file, StandardCharsets.UTF_8).stream()
                .map(String::trim).filter(line -> !line.isEmpty()).collect(Collectors.toList());
        return "{\"status\":\"1\",\"data\":{\"list\":[" + String.join(",", rows) + "],\"total\":" + rows.size() + "}}";
    }

    private static String error(String message) {
        return "{\"status\":\"0\",\"message\":\"" + message.replace("\\", "\\\\").replace("\"", "\\\"") + "\"}";
    }

    private static void reply(HttpExchange exchange, String json) throws IOException {
        byte[] bytes = json.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
        exchange.sendResponseHeaders(200, bytes.length);
        exchange.getResponseBody().write(bytes);
        exchange.close();
    }
}
