package viet.dev.apps.autochangewallpaper.testsupport;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.function.Supplier;

import viet.dev.apps.autochangewallpaper.secrets.SecretUtils;

/**
 * Puts the test's own values in SecretUtils' place, so a test starts behind its native key check
 * (no native library here): the hidden strings read as the given address parts, and nothing is
 * decrypted. The config address is first + second.
 */
public final class SecretsTestSupport {
    private SecretsTestSupport() {
    }

    public static void useAddress(String first, String second) {
        try {
            SecretUtils secrets = SecretUtils.getInstance();
            for (Field field : SecretUtils.class.getDeclaredFields()) {
                if (field.getType() == String.class && field.getName().startsWith("cachedString")) {
                    field.setAccessible(true);
                    field.set(secrets, second);
                }
            }
            Field head = SecretUtils.class.getDeclaredField("cachedStringD");
            head.setAccessible(true);
            head.set(secrets, first);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Serves the config file that body gives (read at each request) on this machine, and points
     * the config address at it. The test stops the server.
     */
    public static HttpServer serveConfig(Supplier<String> body) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            byte[] bytes = body.get().getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        server.start();
        useAddress("http://127.0.0.1:" + server.getAddress().getPort() + "/", "myDataConfig.json");
        return server;
    }

    /**
     * An address on this machine where nothing listens, so a config download fails at once.
     */
    public static void useClosedAddress() {
        useAddress("http://127.0.0.1:9/", "myDataConfig.json");
    }

    /**
     * Names the test config file (read at first + testFile) and counts this device as a test
     * device or not (without decrypting the configured ids).
     */
    public static void useTestConfig(String testFile, boolean testDevice) {
        try {
            SecretUtils secrets = SecretUtils.getInstance();
            Field state = SecretUtils.class.getDeclaredField("keyState");
            state.setAccessible(true);
            state.set(secrets, testDevice ? 1 : -1);
            Field name = SecretUtils.class.getDeclaredField("cachedStringJ");
            name.setAccessible(true);
            name.set(secrets, testFile);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
