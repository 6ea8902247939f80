/*
 * Stand-in for the app's two servers, which can't be had here: the picture proxy
 * (Constants.Api: DoCamFindRequest, DoImageSearchRequest) and the login server (LoginApp:
 * sendLoginToken, getToken, confirmLoginToken, status). One small HTTP server on 127.0.0.1 serves
 * both and keeps each msisdn's state in memory.
 *
 * The login server is a sign-in and subscription-billing service, so this one answers unpaid:
 * every msisdn is NON_REGISTERED, and "guest" is GUEST, with no credits of either kind, unless a
 * test's own call to setUser says otherwise. No request can change that.
 *
 * Image recognition is stood in for by the name of the photo's average colour; the picture
 * search translates each word through a small word list and serves plain PNGs of its own.
 */
package com.melrator.tradutor.android.app.stubs;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;

public class StandInServer implements HttpHandler {

    public static final String API_PATH = "/PitionaryProxy/";
    public static final String LOGIN_PATH = "/LMWeb/pictionary/";

    /** The server's numbers for UserType GUEST and NON_REGISTERED. */
    private static final int GUEST = 0;
    private static final int NON_REGISTERED = 1;
    private static final int PICTURES_PER_WORD = 3;

    /** Portuguese and English words the picture search knows: {native, translate}. */
    private static final String[][] WORDS = {
            {"gato", "cat"}, {"cachorro", "dog"}, {"casa", "house"}, {"carro", "car"},
            {"livro", "book"}, {"flor", "flower"}, {"peixe", "fish"}, {"mesa", "table"},
            {"cadeira", "chair"}, {"bola", "ball"}, {"vermelho", "red"}, {"azul", "blue"},
            {"verde", "green"}, {"grande", "big"}, {"pequeno", "small"}};

    /** The colours a photo is named by: {native, translate, red, green, blue}. */
    private static final Object[][] COLOURS = {
            {"vermelho", "red", 220, 40, 40}, {"verde", "green", 40, 160, 60},
            {"azul", "blue", 40, 90, 210}, {"amarelo", "yellow", 240, 210, 40},
            {"laranja", "orange", 240, 130, 20}, {"branco", "white", 245, 245, 245},
            {"preto", "black", 15, 15, 15}, {"cinza", "gray", 128, 128, 128},
            {"marrom", "brown", 120, 80, 50}, {"roxo", "purple", 130, 50, 160}};

    private final HttpServer mServer;
    private final ExecutorService mExecutor = Executors.newCachedThreadPool();
    private final Gson mGson = new Gson();
    private final SecureRandom mRandom = new SecureRandom();
    private final Map<String, Account> mAccounts = new HashMap<>();
    private final Map<String, String> mTokens = new HashMap<>();
    private final List<String> mRequests = new ArrayList<>();

    private static class Account {
        int numberOfCredits;
        int numberOfCreditsGoogle;
        String validUntil = "";
        int userStatus;
        boolean flurry = true;
    }

    public StandInServer(int port) throws IOException {
        mServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        mServer.createContext("/", this);
        mServer.setExecutor(mExecutor);
    }

    /**
     * Starts a stand-in on a free port and points the app at it; the app reads where its servers
     * are when it starts.
     */
    public static StandInServer startForTheApp() throws IOException {
        StandInServer server = new StandInServer(0);
        server.start();
        System.setProperty("pictionary.api.url", server.getApiUrl());
        System.setProperty("pictionary.login.url", server.getLoginUrl());
        return server;
    }

    public void start() {
        mServer.start();
    }

    public void stop() {
        mServer.stop(0);
        mExecutor.shutdownNow();
    }

    public int getPort() {
        return mServer.getAddress().getPort();
    }

    public String getApiUrl() {
        return "http://127.0.0.1:" + getPort() + API_PATH;
    }

    public String getLoginUrl() {
        return "http://127.0.0.1:" + getPort() + LOGIN_PATH;
    }

    /**
     * A test's own call: what the billing side says of that user from now on.
     */
    public synchronized void setUser(String msisdn, int userStatus, int credits, int googleCredits,
                                     String validUntil) {
        Account account = account(msisdn);
        account.userStatus = userStatus;
        account.numberOfCredits = credits;
        account.numberOfCreditsGoogle = googleCredits;
        account.validUntil = validUntil;
    }

    /** Forgets every user, token and request. */
    public synchronized void reset() {
        mAccounts.clear();
        mTokens.clear();
        mRequests.clear();
    }

    /** The requests received so far, each as its path and query, e.g. "/LMWeb/pictionary/status?msisdn=guest". */
    public synchronized List<String> getRequests() {
        return new ArrayList<>(mRequests);
    }

    private Account account(String msisdn) {
        Account account = mAccounts.get(msisdn);
        if (account == null) {
            account = new Account();
            account.userStatus = "guest".equals(msisdn) ? GUEST : NON_REGISTERED;
            mAccounts.put(msisdn, account);
        }
        return account;
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String query = exchange.getRequestURI().getRawQuery();
        Map<String, String> params = parseQuery(query);
        byte[] body = exchange.getRequestBody().readAllBytes();
        synchronized (this) {
            mRequests.add(path + (query == null ? "" : "?" + query));
        }
        try {
            if (path.startsWith("/pictures/")) {
                send(exchange, 200, "image/png", picture(path.substring("/pictures/".length())));
            } else if (path.endsWith("/sendLoginToken")) {
                json(exchange, 200, sendLoginToken(params.get("msisdn")));
            } else if (path.endsWith("/getToken")) {
                json(exchange, 200, getToken(params.get("msisdn")));
            } else if (path.endsWith("/confirmLoginToken")) {
                json(exchange, 200, confirmLoginToken(params.get("msisdn"), params.get("token")));
            } else if (path.endsWith("/status")) {
                json(exchange, 200, status(params.get("msisdn")));
            } else if (path.endsWith("/DoCamFindRequest")) {
                camFind(exchange, params.get("msisdn"), body);
            } else if (path.endsWith("/DoImageSearchRequest")) {
                imageSearch(exchange, params.get("msisdn"), new String(body, StandardCharsets.UTF_8));
            } else {
                send(exchange, 404, "text/plain", new byte[0]);
            }
        } catch (RuntimeException e) {
            send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private synchronized Map<String, Object> sendLoginToken(String msisdn) {
        mTokens.put(msisdn, String.format(Locale.US, "%04d", mRandom.nextInt(10000)));
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("status", 0);
        answer.put("userStatus", account(msisdn).userStatus);
        return answer;
    }

    private synchronized Map<String, Object> getToken(String msisdn) {
        String token = mTokens.get(msisdn);
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("status", token == null ? 1 : 0);
        answer.put("token", token);
        return answer;
    }

    private synchronized Map<String, Object> confirmLoginToken(String msisdn, String token) {
        boolean right = token != null && token.equals(mTokens.get(msisdn));
        if (right) {
            mTokens.remove(msisdn);
        }
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("status", right ? 0 : 1);
        answer.put("userStatus", account(msisdn).userStatus);
        return answer;
    }

    private synchronized Map<String, Object> status(String msisdn) {
        Account account = account(msisdn);
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("numberOfCredits", account.numberOfCredits);
        answer.put("numberOfCreditsGoogle", account.numberOfCreditsGoogle);
        answer.put("validUntil", account.validUntil);
        answer.put("userStatus", account.userStatus);
        answer.put("flurry", account.flurry);
        return answer;
    }

    /** Spends a photo credit and names the photo by its average colour. */
    private void camFind(HttpExchange exchange, String msisdn, byte[] jpeg) throws IOException {
        synchronized (this) {
            Account account = account(msisdn);
            if (account.numberOfCredits <= 0) {
                send(exchange, 403, "text/plain", new byte[0]);
                return;
            }
            account.numberOfCredits--;
        }
        BufferedImage image = ImageIO.read(new ByteArrayInputStream(jpeg));
        if (image == null) {
            send(exchange, 400, "text/plain", new byte[0]);
            return;
        }
        long red = 0, green = 0, blue = 0;
        for (int y = 0; y < image.getHeight(); y++) {
            for (int x = 0; x < image.getWidth(); x++) {
                int rgb = image.getRGB(x, y);
                red += (rgb >> 16) & 0xff;
                green += (rgb >> 8) & 0xff;
                blue += rgb & 0xff;
            }
        }
        long pixels = (long) image.getWidth() * image.getHeight();
        Object[] nearest = null;
        long nearestDistance = Long.MAX_VALUE;
        for (Object[] colour : COLOURS) {
            long dr = red / pixels - (Integer) colour[2];
            long dg = green / pixels - (Integer) colour[3];
            long db = blue / pixels - (Integer) colour[4];
            long distance = dr * dr + dg * dg + db * db;
            if (distance < nearestDistance) {
                nearestDistance = distance;
                nearest = colour;
            }
        }
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("tags", new Object[]{tag((String) nearest[0], (String) nearest[1])});
        json(exchange, 200, answer);
    }

    /** 403 with no search credit, 478 for an unknown word; else spends one and answers pictures. */
    private void imageSearch(HttpExchange exchange, String msisdn, String body) throws IOException {
        Map<?, ?> request = mGson.fromJson(body, Map.class);
        String words = request == null ? null : (String) request.get("words");
        synchronized (this) {
            if (account(msisdn).numberOfCreditsGoogle <= 0) {
                send(exchange, 403, "text/plain", new byte[0]);
                return;
            }
        }
        List<Object> tags = new ArrayList<>();
        List<Object> urls = new ArrayList<>();
        for (String word : (words == null ? "" : words.trim()).split("\\s+")) {
            String[] known = lookUp(word);
            if (known == null) {
                send(exchange, 478, "text/plain", new byte[0]);
                return;
            }
            tags.add(tag(known[0], known[1]));
            for (int i = 1; i <= PICTURES_PER_WORD; i++) {
                String url = "http://127.0.0.1:" + getPort() + "/pictures/" + known[1] + "-" + i + ".png";
                Map<String, Object> picture = new LinkedHashMap<>();
                picture.put("thumbnail", url);
                picture.put("image", url);
                urls.add(picture);
            }
        }
        synchronized (this) {
            account(msisdn).numberOfCreditsGoogle--;
        }
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("tags", tags);
        answer.put("urls", urls);
        json(exchange, 200, answer);
    }

    private static String[] lookUp(String word) {
        String lowerCase = word.toLowerCase(Locale.ROOT);
        for (String[] known : WORDS) {
            if (known[0].equals(lowerCase) || known[1].equals(lowerCase)) {
                return known;
            }
        }
        return null;
    }

    private static Map<String, Object> tag(String aNative, String translate) {
        Map<String, Object> tag = new LinkedHashMap<>();
        tag.put("native", aNative);
        tag.put("translate", translate);
        return tag;
    }

    /** A plain square whose colour comes from the picture's name. */
    private static byte[] picture(String name) throws IOException {
        BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        Color colour = Color.getHSBColor((name.hashCode() & 0xff) / 255f, 0.6f, 0.85f);
        for (int y = 0; y < image.getHeight(); y++) {
            for (int x = 0; x < image.getWidth(); x++) {
                image.setRGB(x, y, colour.getRGB());
            }
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        return png.toByteArray();
    }

    private void json(HttpExchange exchange, int code, Object answer) throws IOException {
        send(exchange, code, "application/json", mGson.toJson(answer).getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int code, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }

    private static Map<String, String> parseQuery(String query) throws IOException {
        Map<String, String> params = new HashMap<>();
        if (query != null) {
            for (String pair : query.split("&")) {
                int equals = pair.indexOf('=');
                if (equals > 0) {
                    params.put(URLDecoder.decode(pair.substring(0, equals), "UTF-8"),
                            URLDecoder.decode(pair.substring(equals + 1), "UTF-8"));
                }
            }
        }
        return params;
    }
}
