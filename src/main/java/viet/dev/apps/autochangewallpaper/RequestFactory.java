/*
 * Creates a Request from a URL and a map, with no other processing.
 */
package viet.dev.apps.autochangewallpaper;

import java.util.Map;

public class RequestFactory {
    public Request createRequest(String url, Map map) {
        return new Request(url, map);
    }
}
