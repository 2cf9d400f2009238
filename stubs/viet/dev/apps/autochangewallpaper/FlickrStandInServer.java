package viet.dev.apps.autochangewallpaper;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stand-in for Flickr's REST API (api.flickr.com/services/rest/) and its photo host, for tests and
 * tries on this machine only: an HTTP server on loopback (port 0) over a folder of images, each
 * added with a title, an owner (user name) and a group. It answers the methods FlickrPhotoManager
 * calls (flickr.people.findByUsername, flickr.people.getPublicPhotos, flickr.groups.pools.getPhotos,
 * flickr.photos.search) with results, pages and errors computed from that data, checks api_key
 * against the keys it is given, and serves the image files under /photos/. Point
 * FlickrPhotoManager.restBaseUrl at getRestUrl().
 */
public class FlickrStandInServer {
    public static class Photo {
        public String id, fileName, title, owner, group;
        public int width, height;
    }

    public final File folder;
    public final List<String> apiKeys;
    public final ArrayList<Photo> photos = new ArrayList<>();
    public final ArrayList<String> owners = new ArrayList<>();
    public final ArrayList<String> groups = new ArrayList<>();
    public HttpServer server;
    public String baseUrl;
    /** Number of REST requests answered, errors included. */
    public int requestCount;

    public FlickrStandInServer(File folder, String... apiKeys) {
        this.folder = folder;
        this.apiKeys = Arrays.asList(apiKeys);
    }

    /**
     * Registers an image file of the folder; its size is read from the file.
     */
    public synchronized Photo addPhoto(String fileName, String title, String owner, String group) throws IOException {
        BufferedImage image = ImageIO.read(new File(folder, fileName));
        Photo photo = new Photo();
        photo.id = String.valueOf(1000 + photos.size());
        photo.fileName = fileName;
        photo.title = title;
        photo.owner = owner;
        photo.group = group;
        photo.width = image.getWidth();
        photo.height = image.getHeight();
        photos.add(photo);
        if (!owners.contains(owner)) owners.add(owner);
        if (group != null && !groups.contains(group)) groups.add(group);
        return photo;
    }

    /** The user id (nsid) of an owner, or null for an unknown name. */
    public synchronized String nsidOf(String owner) {
        int index = owners.indexOf(owner);
        return index < 0 ? null : (10000000 + index) + "@N00";
    }

    /** The group id of a group name, or null for an unknown group. */
    public synchronized String groupIdOf(String group) {
        int index = groups.indexOf(group);
        return index < 0 ? null : (20000000 + index) + "@N20";
    }

    public String start() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/services/rest/", this::handleRest);
        server.createContext("/photos/", this::handlePhoto);
        server.start();
        baseUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        return baseUrl;
    }

    public String getRestUrl() {
        return baseUrl + "services/rest/";
    }

    public void stop() {
        if (server != null) server.stop(0);
    }

    private void handlePhoto(HttpExchange exchange) throws IOException {
        String name = exchange.getRequestURI().getPath().substring("/photos/".length());
        File file = new File(folder, name);
        if (name.contains("/") || !file.isFile()) {
            send(exchange, 404, "text/plain", "Not found".getBytes(StandardCharsets.UTF_8));
            return;
        }
        send(exchange, 200, name.endsWith(".png") ? "image/png" : "image/jpeg", Files.readAllBytes(file.toPath()));
    }

    private void handleRest(HttpExchange exchange) throws IOException {
        HashMap<String, String> params = new HashMap<>();
        String query = exchange.getRequestURI().getRawQuery();
        if (query != null) {
            for (String pair : query.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    params.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                }
            }
        }
        JSONObject reply;
        try {
            reply = answer(params);
        } catch (Exception e) {
            reply = new JSONObject();
        }
        send(exchange, 200, "application/json", reply.toString().getBytes(StandardCharsets.UTF_8));
    }

    public synchronized JSONObject answer(HashMap<String, String> params) throws Exception {
        requestCount++;
        String method = params.get("method");
        if (!apiKeys.contains(params.get("api_key"))) {
            return fail(100, "Invalid API Key (Key has invalid format)");
        }
        ArrayList<Photo> found = new ArrayList<>();
        if ("flickr.people.findByUsername".equals(method)) {
            String nsid = nsidOf(params.get("username"));
            if (nsid == null) return fail(1, "User not found");
            JSONObject user = new JSONObject().put("id", nsid).put("nsid", nsid)
                    .put("username", new JSONObject().put("_content", params.get("username")));
            return new JSONObject().put("user", user).put("stat", "ok");
        } else if ("flickr.people.getPublicPhotos".equals(method)) {
            String userId = params.get("user_id");
            if (userId == null || !owners.stream().anyMatch(o -> userId.equals(nsidOf(o)))) return fail(1, "User not found");
            for (Photo photo : photos) {
                if (userId.equals(nsidOf(photo.owner))) found.add(photo);
            }
        } else if ("flickr.groups.pools.getPhotos".equals(method)) {
            String groupId = params.get("group_id");
            if (groupId == null || !groups.stream().anyMatch(g -> groupId.equals(groupIdOf(g)))) return fail(1, "Group not found");
            for (Photo photo : photos) {
                if (groupId.equals(groupIdOf(photo.group))) found.add(photo);
            }
        } else if ("flickr.photos.search".equals(method)) {
            String text = params.get("text");
            if (text == null || text.trim().isEmpty()) return fail(3, "Parameterless searches have been disabled. Please use flickr.photos.getRecent instead.");
            for (Photo photo : photos) {
                if (photo.title.toLowerCase(Locale.ROOT).contains(text.trim().toLowerCase(Locale.ROOT))) found.add(photo);
            }
        } else {
            return fail(112, "Method \"" + method + "\" not found");
        }
        return new JSONObject().put("photos", page(found, params)).put("stat", "ok");
    }

    private JSONObject page(ArrayList<Photo> found, HashMap<String, String> params) throws Exception {
        int perPage = Math.max(1, Math.min(500, parseInt(params.get("per_page"), 100)));
        int page = Math.max(1, parseInt(params.get("page"), 1));
        int pages = (found.size() + perPage - 1) / perPage;
        List<String> extras = Arrays.asList(String.valueOf(params.get("extras")).split(","));
        JSONArray list = new JSONArray();
        for (int i = (page - 1) * perPage; i < Math.min(found.size(), page * perPage); i++) {
            Photo photo = found.get(i);
            JSONObject json = new JSONObject().put("id", photo.id).put("owner", nsidOf(photo.owner))
                    .put("title", photo.title).put("ispublic", 1);
            String url = baseUrl + "photos/" + photo.fileName;
            if (extras.contains("url_o")) {
                json.put("url_o", url).put("width_o", photo.width).put("height_o", photo.height);
            }
            // The scaled sizes Flickr lists for a photo whose long side reaches them.
            String[] sizes = {"k", "h", "l", "m"};
            int[] edges = {2048, 1600, 1024, 500};
            int longSide = Math.max(photo.width, photo.height);
            for (int s = 0; s < sizes.length; s++) {
                if (extras.contains("url_" + sizes[s]) && longSide >= edges[s]) {
                    json.put("url_" + sizes[s], url)
                            .put("width_" + sizes[s], photo.width * edges[s] / longSide)
                            .put("height_" + sizes[s], photo.height * edges[s] / longSide);
                }
            }
            list.put(json);
        }
        return new JSONObject().put("page", page).put("pages", pages).put("perpage", perPage)
                .put("total", found.size()).put("photo", list);
    }

    private static int parseInt(String value, int defValue) {
        try {
            return Integer.parseInt(value);
        } catch (Exception e) {
            return defValue;
        }
    }

    private static JSONObject fail(int code, String message) throws Exception {
        return new JSONObject().put("stat", "fail").put("code", code).put("message", message);
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
