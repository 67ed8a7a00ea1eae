/*
 * Decodes each POST's "data" field with the "session" header as key, splits it on "::" into
 * key=value fields and passes them to login or to the route named by the path; other paths and
 * methods get 404, except the date path, which answers any method. Any RuntimeException while
 * reading or decoding becomes "Bad request", and every answer, failed or not, goes out with status
 * 200.
 */
package server;

import add.Native.com.admodule.AndroidUtils;
import add.Native.com.admodule.Constants;
import add.Native.com.admodule.Security;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.commons.fileupload.FileItemIterator;
import org.apache.commons.fileupload.FileItemStream;
import org.apache.commons.fileupload.FileUpload;
import org.apache.commons.fileupload.RequestContext;

/**
 * Stand-in for the app's server, which can't be had. It answers AddShow's calls on the same hidden
 * names: form or multipart fields "data" and "d_info", AES with the "session" header as key; the
 * "token" header after login; an answer is a fresh 16-character key followed by the JSON under
 * that key. The date is a plain GET with a plain answer. Ad unit ids and notifications come from
 * its data file; users, balances and uploaded files live in memory.
 */
public class WalletServer {

    public static class User {
        public String user_id, name, email, social_id, code, token;
        public BigDecimal balance = BigDecimal.ZERO;
    }

    private interface Route {
        JsonObject answer(User user, Map<String, String> fields);
    }

    public final Map<String, User> users = new ConcurrentHashMap<>();
    public final Map<String, byte[]> files = new ConcurrentHashMap<>();
    private final Map<String, User> tokens = new ConcurrentHashMap<>();
    private final Map<String, Route> routes = new HashMap<>();
    private final String dateName = AndroidUtils.getPath(Constants.URL_DATE);
    private final String loginName = AndroidUtils.getPath(Constants.URL_LOGIN);
    private final JsonObject data;
    private final HttpServer http;

    public WalletServer(int port, Path dataFile) throws IOException {
        data = new Gson().fromJson(Files.readString(dataFile), JsonObject.class);
        routes.put(AndroidUtils.getPath(Constants.URL_ADS), (user, fields) -> ok("", data.get("ads")));
        routes.put(AndroidUtils.getPath(Constants.URL_GET_NOTIFICATION), (user, fields) -> {
            JsonArray list = data.getAsJsonArray("notifications");
            return list.size() == 0 ? failed("No notifications yet") : ok("", list);
        });
        routes.put(AndroidUtils.getPath(Constants.URL_BALANCE), (user, fields) -> ok("", balance(user)));
        routes.put(AndroidUtils.getPath(Constants.URL_ADD_COIN), this::addCoin);
        routes.put(AndroidUtils.getPath(Constants.URL_MAKE_REQUEST), this::makeRequest);
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::handle);
        http.start();
    }

    public int getPort() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String name = exchange.getRequestURI().getPath().substring(1);
        if (name.equals(dateName)) {
            reply(exchange, LocalDate.now().toString());
            return;
        }
        if (!"POST".equals(exchange.getRequestMethod()) || !(name.equals(loginName) || routes.containsKey(name))) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        JsonObject answer;
        try {
            Map<String, String> form = readForm(exchange);
            String session = exchange.getRequestHeaders().getFirst(Constants.HEADER_SESSION);
            Map<String, String> fields = new HashMap<>();
            for (String pair : Security.decrypt(form.get("data"), session).split("::")) {
                String[] keyValue = pair.split("=", 2);
                fields.put(keyValue[0], keyValue.length > 1 ? keyValue[1] : "");
            }
            if (name.equals(loginName)) {
                answer = login(fields);
            } else {
                // A missing header becomes the string "null", which matches no UUID token, so the
                // request fails as an invalid token.
                User user = tokens.get(String.valueOf(exchange.getRequestHeaders().getFirst(Constants.HEADER_TOKEN)));
                answer = user == null ? failed("Invalid token, please login again") : routes.get(name).answer(user, fields);
            }
        } catch (RuntimeException e) {
            answer = failed("Bad request");
        }
        String key = AndroidUtils.getSession();
        reply(exchange, key + Security.encrypt(answer.toString(), key));
    }

    private Map<String, String> readForm(HttpExchange exchange) throws IOException {
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        Map<String, String> form = new HashMap<>();
        if (type != null && type.startsWith("multipart/")) {
            try {
                FileItemIterator items = new FileUpload().getItemIterator(new RequestContext() {
                    public String getCharacterEncoding() {
                        return "UTF-8";
                    }

                    public String getContentType() {
                        return type;
                    }

                    public int getContentLength() {
                        return -1;
                    }

                    public InputStream getInputStream() {
                        return exchange.getRequestBody();
                    }
                });
                while (items.hasNext()) {
                    FileItemStream item = items.next();
                    byte[] content = item.openStream().readAllBytes();
                    if (item.isFormField()) {
                        form.put(item.getFieldName(), new String(content, StandardCharsets.UTF_8));
                    } else {
                        // File parts are kept by their file name, so a later upload of the same
                        // name replaces the earlier one.
                        files.put(item.getName(), content);
                    }
                }
            } catch (Exception e) {
                throw new IllegalArgumentException(e);
            }
        } else {
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            for (String pair : body.split("&")) {
                String[] keyValue = pair.split("=", 2);
                form.put(URLDecoder.decode(keyValue[0], "UTF-8"), keyValue.length > 1 ? URLDecoder.decode(keyValue[1], "UTF-8") : "");
            }
        }
        return form;
    }

    private JsonObject login(Map<String, String> fields) {
        String socialId = fields.getOrDefault("social_id", "");
        String email = fields.getOrDefault("email", "");
        if (socialId.isEmpty() || !email.contains("@")) {
            return failed("Login failed: a valid email and account id are required");
        }
        User user = users.computeIfAbsent(socialId, id -> {
            User created = new User();
            // users.size() is read before the new user is added, so the first user gets "1001" and
            // the second "1002".
            created.user_id = String.valueOf(1000 + users.size() + 1);
            created.social_id = id;
            created.code = fields.getOrDefault("code", "");
            return created;
        });
        user.name = fields.getOrDefault("name", "");
        user.email = email;
        if (user.token != null) {
            tokens.remove(user.token);
        }
        user.token = UUID.randomUUID().toString();
        tokens.put(user.token, user);
        JsonObject out = new JsonObject();
        out.addProperty("user_id", user.user_id);
        out.addProperty("name", user.name);
        out.addProperty("email", user.email);
        out.addProperty("social_id", user.social_id);
        out.addProperty("token", user.token);
        return ok("Login successful", out);
    }

    private synchronized JsonObject addCoin(User user, Map<String, String> fields) {
        BigDecimal amount = amount(fields);
        if (amount == null) {
            return failed("Invalid amount");
        }
        user.balance = user.balance.add(amount);
        return ok("Coins added", balance(user));
    }

    private synchronized JsonObject makeRequest(User user, Map<String, String> fields) {
        BigDecimal amount = amount(fields);
        String method = fields.getOrDefault("method", "");
        if (amount == null || fields.getOrDefault("number", "").trim().isEmpty() || !(method.equals("0") || method.equals("1"))) {
            return failed("Invalid request details");
        }
        if (amount.compareTo(user.balance) > 0) {
            return failed("Insufficient balance");
        }
        user.balance = user.balance.subtract(amount);
        return ok("Your redeem request has been submitted", balance(user));
    }

    private static BigDecimal amount(Map<String, String> fields) {
        try {
            BigDecimal amount = new BigDecimal(fields.getOrDefault("amount", "").trim());
            // Zero, negative and unparsable amounts give null, so both money routes refuse them;
            // "0.50" passes.
            return amount.signum() > 0 ? amount : null;
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private static JsonObject balance(User user) {
        JsonObject out = new JsonObject();
        // 10.50 is sent as "10.5" and 100 as "100", because toPlainString undoes the exponent that
        // stripTrailingZeros leaves.
        out.addProperty("balance", user.balance.stripTrailingZeros().toPlainString());
        return out;
    }

    private static JsonObject ok(String msg, JsonElement payload) {
        // Built on failed so that msg is kept and only status changes to "1".
        JsonObject out = failed(msg);
        out.addProperty("status", "1");
        out.add("data", payload);
        return out;
    }

    private static JsonObject failed(String msg) {
        JsonObject out = new JsonObject();
        out.addProperty("status", "0");
        out.addProperty("msg", msg);
        return out;
    }

    private static void reply(HttpExchange exchange, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** Starts alone: java server.WalletServer [port [data file]]. */
    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        Path dataFile = Paths.get(args.length > 1 ? args[1] : "stubs/server/data.json");
        System.out.println("Wallet server stand-in on port " + new WalletServer(port, dataFile).getPort());
    }
}
