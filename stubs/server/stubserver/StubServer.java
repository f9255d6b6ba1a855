// Stand-in for the app's servers, for tests and the start command; not part of the app.
// Answers the app's requests on 127.0.0.1 port 80 (http) and 443 (https) from the word list
// stubs/server/words.json (or the file named by -Dstub.words), routing by path only.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.stream.Collectors;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class StubServer {

    private static final String TEXT = "text/plain; charset=utf-8";
    private static final String JSON = "application/json; charset=utf-8";
    private static final String ENGLISH = "انگلیسی";
    private static final String PERSIAN = "فارسی";

    private static final Map<String, Map<String, String>> LAST_PARAMS = new ConcurrentHashMap<>();
    private static final Map<String, Boolean> LAST_SECURE = new ConcurrentHashMap<>();
    private static final Map<String, Set<String>> FAVOURITES = new HashMap<>();
    private static final Map<String, String> USER_IDS = new HashMap<>();
    private static volatile List<JsonObject> words = List.of();
    private static boolean started;
    private static volatile int failure;
    private static volatile String slowWord;
    private static volatile long slowMillis;

    private StubServer() {
    }

    /** Starts the http (port 80) and https (port 443) listeners once per JVM, on daemon threads. */
    public static synchronized void start() {
        if (started) {
            return;
        }
        words = loadWords(Path.of(System.getProperty("stub.words", "stubs/server/words.json")));
        ExecutorService executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stub-server");
            t.setDaemon(true);
            return t;
        });
        List<HttpServer> servers = new ArrayList<>();
        try {
            servers.add(HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0));
        } catch (IOException e) {
            throw new UncheckedIOException("stub server: cannot listen on 127.0.0.1:80", e);
        }
        String keystore = System.getProperty("stub.keystore", "target/stub-server.p12");
        try {
            char[] pass = System.getProperty("stub.storepass", "changeit").toCharArray();
            KeyStore ks = KeyStore.getInstance("PKCS12");
            try (InputStream in = Files.newInputStream(Path.of(keystore))) {
                ks.load(in, pass);
            }
            String algorithm = KeyManagerFactory.getDefaultAlgorithm();
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(algorithm);
            kmf.init(ks, pass);
            SSLContext ssl = SSLContext.getInstance("TLS");
            ssl.init(kmf.getKeyManagers(), null, null);
            HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
            https.setHttpsConfigurator(new HttpsConfigurator(ssl));
            servers.add(https);
        } catch (Exception e) {
            System.err.println("stub server: ERROR: no https on 127.0.0.1:443 (keystore " + keystore
                    + "): " + e + " -- serving http only");
        }
        for (HttpServer server : servers) {
            server.createContext("/", StubServer::handle);
            server.setExecutor(executor);
        }
        // The servers' dispatcher threads inherit daemon status from the thread that starts them.
        Thread starter = new Thread(() -> servers.forEach(HttpServer::start));
        starter.setDaemon(true);
        starter.start();
        try {
            starter.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        started = true;
    }

    /** Form params of the last request to a path such as "/home/GetActiveCode"; empty if none. */
    public static Map<String, String> lastParams(String path) {
        return LAST_PARAMS.getOrDefault(path, Map.of());
    }

    /** Whether the last request to a path came over https. */
    public static boolean lastSecure(String path) {
        return LAST_SECURE.getOrDefault(path, false);
    }

    /** Holds each word search for exactly this text back by millis, as a slow answer, until reset(). */
    public static void slowDown(String word, long millis) {
        slowMillis = millis;
        slowWord = word;
    }

    /** Makes every answer this HTTP status, as a server in trouble gives, until reset(). */
    public static void failWith(int status) {
        failure = status;
    }

    /** Forgets favourites, user ids, recorded params and any failure. */
    public static synchronized void reset() {
        failure = 0;
        slowWord = null;
        FAVOURITES.clear();
        USER_IDS.clear();
        LAST_PARAMS.clear();
        LAST_SECURE.clear();
    }

    public static void main(String[] args) throws InterruptedException {
        start();
        System.out.println("stub server: listening on 127.0.0.1:80 and :443");
        Thread.currentThread().join();
    }

    private static void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            Map<String, String> p = params(ex);
            LAST_PARAMS.put(path, p);
            LAST_SECURE.put(path, ex instanceof HttpsExchange);
            if (failure != 0) {
                send(ex, failure, TEXT, "server failure " + failure);
                return;
            }
            switch (path) {
                case "/Words/GetWordsPro" -> {
                    if (p.getOrDefault("word", "").equals(slowWord)) {
                        sleep(slowMillis);
                    }
                    List<JsonObject> hits = findWords(p.getOrDefault("word", "").trim());
                    if (hits.isEmpty()) {
                        send(ex, 404, TEXT, "no word matches " + p.get("word"));
                    } else {
                        send(ex, 200, JSON, toJson(hits));
                    }
                }
                case "/Words/AddFavWord" -> send(ex, 200, TEXT, favourite(p, true));
                case "/Words/DeleteFavWord" -> send(ex, 200, TEXT, favourite(p, false));
                case "/Words/GetFavWords" ->
                        send(ex, 200, JSON, toJson(favourites(p.get("userID"))));
                case "/Users/GetUserID" -> {
                    JsonObject user = new JsonObject();
                    user.addProperty("userID", userId(p.get("tellNumber")));
                    send(ex, 200, JSON, user.toString());
                }
                case "/Translator/TextTranslation" ->
                        send(ex, 200, TEXT, translate(p.getOrDefault("text", ""),
                                p.getOrDefault("sourceLanguage", "").trim(),
                                p.getOrDefault("destinationLanguage", "").trim()));
                case "/home/GetActiveCode" -> send(ex, 200, TEXT, "No");
                default -> send(ex, 404, TEXT, "no such path: " + path);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, TEXT, "stub server error: " + e);
        } finally {
            ex.close();
        }
    }

    private static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    private static Map<String, String> params(HttpExchange ex) throws IOException {
        Map<String, String> p = new LinkedHashMap<>();
        String query = ex.getRequestURI().getRawQuery();
        String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        for (String pair : ((query == null ? "" : query) + "&" + body).split("&")) {
            String[] kv = pair.split("=", 2);
            if (!pair.isEmpty()) {
                p.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8),
                        kv.length < 2 ? "" : URLDecoder.decode(kv[1], StandardCharsets.UTF_8));
            }
        }
        return Collections.unmodifiableMap(p);
    }

    private static void send(HttpExchange ex, int code, String type, String body)
            throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static List<JsonObject> findWords(String word) {
        String lower = word.toLowerCase(Locale.ROOT);
        return words.stream()
                .filter(w -> !word.isEmpty()
                        && (enWord(w).toLowerCase(Locale.ROOT).startsWith(lower)
                                || meanings(w).stream().anyMatch(m -> m.contains(word))))
                .collect(Collectors.toList());
    }

    private static synchronized String favourite(Map<String, String> p, boolean add) {
        Set<String> favs = FAVOURITES.computeIfAbsent(p.get("userID"), k -> new LinkedHashSet<>());
        String word = p.getOrDefault("wordID", "").trim().toLowerCase(Locale.ROOT);
        if (add) {
            favs.add(word);
        } else {
            favs.remove(word);
        }
        return "Ok";
    }

    private static synchronized List<JsonObject> favourites(String userId) {
        return FAVOURITES.getOrDefault(userId, Set.of()).stream()
                .flatMap(f -> words.stream().filter(w -> enWord(w).equalsIgnoreCase(f)).limit(1))
                .collect(Collectors.toList());
    }

    private static synchronized String userId(String tellNumber) {
        return USER_IDS.computeIfAbsent(String.valueOf(tellNumber),
                k -> String.valueOf(USER_IDS.size() + 1));
    }

    private static String translate(String text, String from, String to) {
        boolean toPersian = ENGLISH.equals(from) && PERSIAN.equals(to);
        boolean toEnglish = PERSIAN.equals(from) && ENGLISH.equals(to);
        if (!toPersian && !toEnglish) {
            return text;
        }
        List<String> out = new ArrayList<>();
        for (String token : text.trim().split("\\s+")) {
            String bare = token.replaceAll("^[^\\p{L}\\p{M}\\p{N}]+|[^\\p{L}\\p{M}\\p{N}]+$", "");
            out.add(words.stream()
                    .filter(w -> toPersian ? enWord(w).equalsIgnoreCase(bare)
                            : meanings(w).contains(bare))
                    .filter(w -> !bare.isEmpty() && !meanings(w).isEmpty())
                    .findFirst()
                    .map(w -> toPersian ? meanings(w).get(0) : enWord(w))
                    .orElse(token));
        }
        return String.join(" ", out);
    }

    private static String enWord(JsonObject w) {
        return w.get("enWord").getAsString();
    }

    private static List<String> meanings(JsonObject w) {
        List<String> meanings = new ArrayList<>();
        w.getAsJsonArray("wordMeanings")
                .forEach(m -> meanings.add(m.getAsJsonObject().get("faWordMeaning").getAsString()));
        return meanings;
    }

    private static List<JsonObject> loadWords(Path file) {
        List<JsonObject> list = new ArrayList<>();
        try {
            JsonParser.parseString(Files.readString(file)).getAsJsonArray()
                    .forEach(w -> list.add(w.getAsJsonObject()));
        } catch (IOException e) {
            throw new UncheckedIOException("stub server: cannot read " + file.toAbsolutePath(), e);
        }
        return list;
    }

    private static String toJson(List<JsonObject> list) {
        JsonArray array = new JsonArray();
        list.forEach(array::add);
        return array.toString();
    }
}
