package viet.dev.apps.autochangewallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Flickr search history and API key scraping, against a small REST server on loopback. */
@RunWith(RobolectricTestRunner.class)
public class FlickrPhotoManagerTest {
    private static final String KEY = "0123456789abcdef0123456789abcdef";
    private HttpServer server;
    private String base;

    private final FlickrPhotoManager.QueueProvider queue = new FlickrPhotoManager.QueueProvider() {
        @Override
        public boolean isSaved(boolean isTriMode, String fileName) {
            return false;
        }

        @Override
        public PhotoPager getPrimaryPager(boolean isTriMode) {
            return new PhotoPager(0, 1);
        }

        @Override
        public PhotoPager getSecondaryPager(boolean isTriMode) {
            return new PhotoPager(0, 1);
        }
    };

    @Before
    public void setUp() throws Exception {
        PreferenceStore.instance = null;
        WallpaperRepository.instance = null;
        WallpaperRepository.database = null;
        FlickrPhotoManager.clearInstance();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // Every text search finds one large photo named after the search text.
        server.createContext("/rest/", exchange -> {
            String query = exchange.getRequestURI().getQuery();
            String text = query.replaceAll(".*[?&]?text=([^&]*).*", "$1");
            reply(exchange, "{\"stat\":\"ok\",\"photos\":{\"page\":1,\"pages\":1,\"total\":1,\"photo\":[{\"url_k\":\"http://127.0.0.1/"
                    + text + ".jpg\",\"width_k\":\"2048\",\"height_k\":\"1365\"}]}}");
        });
        server.createContext("/keypage", exchange -> reply(exchange, "<script>var api_key=\"" + KEY + "\";var other=1;</script>"));
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
        FlickrPhotoManager.restBaseUrl = base + "/rest/";
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    private static void reply(com.sun.net.httpserver.HttpExchange exchange, String body) throws java.io.IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private void search(FlickrPhotoManager manager, String text) {
        FlickrItem source = new FlickrItem();
        source.type = 2;
        source.name = text;
        source.page = 1;
        assertNotNull(manager.fetchPhotos(source, false, queue));
    }

    @Test
    public void repeatingASearchMovesItToTheFrontOfTheHistory() {
        FlickrPhotoManager manager = FlickrPhotoManager.getInstance();
        manager.scrapedApiKey = KEY;

        search(manager, "cats");
        search(manager, "dogs");
        search(manager, "cats");

        ArrayList history = manager.getCacheForType(2);
        assertEquals(2, history.size());
        assertEquals("cats", ((CacheEntry) history.get(0)).text);
        assertEquals("dogs", ((CacheEntry) history.get(1)).text);
    }

    @Test
    public void theScrapedApiKeyIsTheFullKeyAfterTheMarker() {
        PreferenceStore prefs = PreferenceStore.getInstance();
        prefs.putString(ConfigKey.ERC_URL_GET_API_FLICKR.key, base + "/keypage");
        prefs.putString(ConfigKey.ERC_KEY_GET_API_FLICKR.key, "api_key=\"");
        prefs.putInt(ConfigKey.MAX_PAGES.key, 10);

        assertEquals(KEY, FlickrPhotoManager.getInstance().fetchApiKey(true));
    }
}
