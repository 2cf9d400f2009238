/*
 * Describes one HTTP request as an immutable value: URL, method, headers, parameters, two
 * timeouts, a cache flag and a retry count. Builder starts from fixed defaults (GET, 5 s connect,
 * 10 s read, no caches, no retries), and build parses the URL string into a java.net.URL. Timeout
 * wraps a millisecond count. toString prints every field for logging.
 */
package viet.dev.apps.autochangewallpaper;

import java.net.MalformedURLException;
import java.net.URL;

public final class HttpRequest {
    public final URL url;
    public final HttpMethod method;
    public final MraidCallbacks headers;
    public final MraidCallbacks parameters;
    public final Timeout connectTimeout;
    public final Timeout readTimeout;
    public final boolean useCaches;
    public final int retryCount;

    /**
     * Only the read timeout has a setter; method, connect timeout, cache flag and retry count are
     * public fields that are set directly or left at their defaults.
     */
    public static final class Builder {
        public HttpMethod method = HttpMethod.GET;
        public Timeout connectTimeout = Timeout.ofSeconds(5);
        public Timeout readTimeout = Timeout.ofSeconds(10);
        public boolean useCaches = false;
        public int retryCount = 0;
        public final String url;

        public Builder(String url) {
            this.url = url;
        }

        /**
         * Throws MalformedURLException when java.net.URL cannot parse the stored string.
         */
        public HttpRequest build() throws MalformedURLException {
            HttpMethod defaultMethod = HttpMethod.GET;
            String requestUrl = this.url;
            // Headers and parameters are both made from null, so nothing on the builder can fill
            // them.
            return new HttpRequest(new URL(requestUrl), this.method, MraidCallbacks.from(null), MraidCallbacks.from(null), this.connectTimeout, this.readTimeout, this.useCaches, this.retryCount);
        }

        public Builder setReadTimeout(Timeout readTimeout) {
            this.readTimeout = readTimeout;
            return this;
        }
    }

    public enum HttpMethod {
        GET,
        POST
    }

    public static final class Timeout {
        public static final Timeout ZERO = new Timeout(0);
        public final int millis;

        public Timeout(int millis) {
            this.millis = millis;
        }

        public static Timeout ofMillis(int millis) {
            return new Timeout(millis);
        }

        public static Timeout ofSeconds(int seconds) {
            // Multiplies in int, so ofSeconds(5) holds 5000 and prints as "5000ms", and any count
            // above 2147483 seconds overflows.
            return new Timeout(seconds * 1000);
        }

        @Override
        public String toString() {
            return this.millis + "ms";
        }
    }

    public HttpRequest(URL url, HttpMethod method, MraidCallbacks headers, MraidCallbacks parameters, Timeout connectTimeout, Timeout readTimeout, boolean useCaches, int retryCount) {
        this.url = url;
        this.method = method;
        this.headers = headers;
        this.parameters = parameters;
        this.connectTimeout = connectTimeout;
        this.readTimeout = readTimeout;
        this.useCaches = useCaches;
        this.retryCount = retryCount;
    }

    @Override
    public String toString() {
        // Produces a multi-line text with the enum name for the method and each Timeout in its
        // "Nms" form.
        return "SSCoreHttpRequest {\nurl: " + this.url + ",\nmethod: " + this.method.name() + ",\nheaders: " + this.headers + ",\nparameters: " + this.parameters + ",\nconnectTimeout: " + this.connectTimeout + ",\nreadTimeout: " + this.readTimeout + ",\nuseCaches: " + this.useCaches + ",\nretryCount: " + this.retryCount + ",\n}";
    }
}
