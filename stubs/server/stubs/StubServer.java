// Stand-in server for the app's outside hosts (promo-server.example, its promotion config over
// HTTPS, app-host.example, app-data.example, publisher.example over HTTPS, portal.example). JDK only.
// Files are served from stubs/data/HOST/PATH; portal.example has two dynamic endpoints.
package stubs;

import com.sun.net.httpserver.*;
import java.io.*;
import java.net.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.security.*;
import java.util.HexFormat;
import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;
import javax.net.ssl.*;

public class StubServer {
    private static HttpServer http;
    private static HttpsServer https;

    public static synchronized void start() {
        if (http != null) return;
        try {
            // The address stubs/hosts maps the app's hosts to.
            String address = System.getProperty("stubs.address", "127.0.0.1");
            HttpServer h = HttpServer.create(new InetSocketAddress(address, 80), 0);
            HttpsServer s;
            try {
                s = HttpsServer.create(new InetSocketAddress(address, 443), 0);
            } catch (BindException e) {
                h.stop(0);
                throw e;
            }
            s.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
            h.createContext("/", StubServer::handle);
            s.createContext("/", StubServer::handle);
            h.start();
            s.start();
            http = h;
            https = s;
        } catch (BindException e) {
            // another copy already listens: use that one
        } catch (Exception e) {
            throw new RuntimeException("stub server failed to start", e);
        }
    }

    public static synchronized void stop() {
        if (http != null) { http.stop(0); https.stop(0); http = null; https = null; }
    }

    public static void main(String[] args) throws InterruptedException {
        start();
        if (http == null) { System.out.println("Another stub server already listens on 127.0.0.1:80"); return; }
        System.out.println("Stub server listening on 127.0.0.1:80 and :443");
        Thread.currentThread().join();
    }

    private static SSLContext sslContext() throws Exception {
        char[] pw = "changeit".toCharArray();
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(System.getProperty("stubs.keystore", "stubs/publisher.p12"))) {
            ks.load(in, pw);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, pw);
        SSLContext ctx = SSLContext.getInstance("TLS");
        ctx.init(kmf.getKeyManagers(), null, null);
        return ctx;
    }

    private static void handle(HttpExchange ex) throws IOException {
        try {
            String host = ex.getRequestHeaders().getFirst("Host");
            host = host == null ? "" : host.replaceFirst(":\\d+$", "").toLowerCase();
            String path = ex.getRequestURI().getPath();
            Path data = Paths.get(System.getProperty("stubs.data", "stubs/data"));
            if (host.equals("portal.example") && path.equals("/beneficio/chave")) {
                byte[] b = new byte[32];
                new SecureRandom().nextBytes(b);
                send(ex, 200, "text/plain", HexFormat.of().formatHex(b).getBytes(StandardCharsets.UTF_8));
            } else if (host.equals("portal.example") && path.equals("/beneficio/consulta")) {
                String nis = consultaNis(ex.getRequestURI().getRawQuery());
                if (nis == null) { send(ex, 400, "text/plain", "bad request".getBytes(StandardCharsets.UTF_8)); return; }
                Path f = data.resolve("portal").resolve(nis + ".json");
                if (Files.isRegularFile(f)) send(ex, 200, "application/json", Files.readAllBytes(f));
                else send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            } else {
                Path f = host.isEmpty() || host.contains("..") || path.contains("..") ? null
                        : data.resolve(host).resolve(path.replaceFirst("^/+", ""));
                if (f != null && Files.isRegularFile(f)) send(ex, 200, type(path), Files.readAllBytes(f));
                else send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    /** Returns the 11-digit NIS hidden in the query, or null when the input is malformed. */
    private static String consultaNis(String query) {
        String nisHex = null, chave = null;
        if (query == null) return null;
        for (String p : query.split("&")) {
            int i = p.indexOf('=');
            if (i < 0) continue;
            String v = URLDecoder.decode(p.substring(i + 1), StandardCharsets.UTF_8);
            if (p.startsWith("nis=")) nisHex = v;
            else if (p.startsWith("chave=")) chave = v;
        }
        if (nisHex == null || chave == null || !nisHex.matches("[0-9a-fA-F]{32}") || !chave.matches("[0-9a-fA-F]{64}")) return null;
        byte[] key = HexFormat.of().parseHex(chave.substring(0, 8) + chave.substring(24, 32) + chave.substring(32, 40) + chave.substring(56, 64));
        try {
            Cipher c = Cipher.getInstance("AES/ECB/NoPadding");
            c.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"));
            byte[] plain = c.doFinal(HexFormat.of().parseHex(nisHex));
            for (int i = 0; i < 16; i++) plain[i] ^= key[i];
            String text = new String(plain, StandardCharsets.ISO_8859_1);
            return text.endsWith("_nis_") && text.substring(0, 11).matches("\\d{11}") ? text.substring(0, 11) : null;
        } catch (GeneralSecurityException e) {
            return null;
        }
    }

    private static String type(String path) {
        if (path.endsWith(".json") || path.endsWith(".db")) return "application/json";
        if (path.endsWith(".html")) return "text/html; charset=utf-8";
        if (path.endsWith(".png")) return "image/png";
        return "application/octet-stream";
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        if (body.length > 0) try (OutputStream out = ex.getResponseBody()) { out.write(body); }
    }
}
