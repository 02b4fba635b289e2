// Stand-in for Facebook's OAuth dialog and Graph API and for the game server's /apimob/fplay,
// on 127.0.0.1. Neither can be had here; this computes its answers from what it gets.
package localserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class LocalSignInServer {

    private final HttpServer server;
    private final String appKey;
    private final Map<String, String[]> codes = new HashMap<>();   // code -> {id, name}
    private final Map<String, String[]> tokens = new HashMap<>();  // access token -> {id, name}
    private final Map<String, Integer> userIds = new HashMap<>();  // facebook id -> game user id
    private String[] signedIn;
    public int needBind = 1;

    // appKey: the game's app KEY, the one fplay checks the sign with
    public LocalSignInServer(String appKey) throws IOException {
        this.appKey = appKey;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    // the Facebook user who signs in on the OAuth page
    public synchronized void signIn(String facebookId, String name) {
        signedIn = new String[]{facebookId, name};
    }

    public void stop() {
        server.stop(0);
    }

    private synchronized void handle(HttpExchange ex) throws IOException {
        Map<String, String> q = params(ex.getRequestURI().getRawQuery());
        q.putAll(params(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
        String path = ex.getRequestURI().getPath();
        // Redirects at once to redirect_uri with a fresh code for the user set by signIn, with no
        // login page and no check of client_id, unlike Facebook's dialog; any state parameter is
        // not passed back.
        if (path.equals("/dialog/oauth") && signedIn != null) {
            String code = UUID.randomUUID().toString();
            codes.put(code, signedIn);
            ex.getResponseHeaders().add("Location", q.get("redirect_uri") + "?code=" + code);
            send(ex, 302, "");
        } else if (path.equals("/oauth/access_token") && codes.containsKey(q.get("code"))) {
            // Accepts any code it issued while ignoring client_id, client_secret and redirect_uri,
            // which Facebook checks, and answers with only access_token, without Facebook's
            // token_type and expires_in.
            String token = UUID.randomUUID().toString();
            tokens.put(token, codes.remove(q.get("code")));
            send(ex, 200, "{\"access_token\":\"" + token + "\"}");
        } else if (path.equals("/me") && tokens.containsKey(q.get("access_token"))) {
            String[] user = tokens.get(q.get("access_token"));
            // Always gives id and name, whatever fields parameter is sent.
            send(ex, 200, "{\"id\":\"" + user[0] + "\",\"name\":\"" + user[1] + "\"}");
        } else if (path.equals("/apimob/fplay")) {
            String facebookId = q.get("mob_id");
            if (!md5(facebookId + q.get("game_code") + appKey).equals(q.get("sign"))) {
                send(ex, 200, "{\"code\":1,\"msg\":\"sign error\",\"data\":\"\"}");
                return;
            }
            boolean first = !userIds.containsKey(facebookId);
            if (first) {
                userIds.put(facebookId, 100001 + userIds.size());
            }
            String userId = String.valueOf(userIds.get(facebookId));
            send(ex, 200, "{\"code\":0,\"msg\":\"success\",\"data\":{\"user_id\":\"" + userId
                    + "\",\"sign\":\"" + md5(userId + appKey) + "\",\"need_bind\":" + needBind
                    + ",\"is_regster\":" + (first ? 1 : 0) + ",\"user_name\":\"fb" + userId
                    + "\",\"mobile\":\"\",\"twoConfirm\":\"0\"}}");
        } else {
            send(ex, 400, "{\"error\":\"bad request\"}");
        }
    }

    private static Map<String, String> params(String text) {
        Map<String, String> map = new HashMap<>();
        if (text != null && !text.isEmpty()) {
            for (String pair : text.split("&")) {
                String[] kv = pair.split("=", 2);
                map.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8),
                        kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
            }
        }
        return map;
    }

    private static void send(HttpExchange ex, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        OutputStream out = ex.getResponseBody();
        out.write(bytes);
        out.close();
    }

    private static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
