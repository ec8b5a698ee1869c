package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the app's backend (the hosts under /api/public/api/ that the code names). It serves
 * the stored content of stubs/server/data: every reply is computed from those data files and the
 * request (issued tokens, paging, sub-category and catalog filters, search). Files are served by
 * path from data/files. The app reaches it through the system property "backend.url".
 */
public class BackendServer {
    private static final String API = "/api/public/api/";
    private final File dataDir;
    private final Set<String> tokens = ConcurrentHashMap.newKeySet();
    private final JsonArray catalogs;
    private final JsonArray templates;
    private final JsonArray images;
    private final JsonArray audio;
    private final JsonArray fonts;
    private HttpServer server;

    public BackendServer(File dataDir) throws IOException {
        this.dataDir = dataDir;
        catalogs = read("catalogs.json");
        templates = read("templates.json");
        images = read("images.json");
        audio = read("audio.json");
        fonts = read("fonts.json");
    }

    /** Starts a server on a free port of 127.0.0.1 and points the app's "backend.url" at it. */
    public static BackendServer startAndPoint() throws IOException {
        BackendServer backend = new BackendServer(findDataDir());
        backend.start(0);
        System.setProperty("backend.url", backend.getUrl());
        return backend;
    }

    public static void main(String[] args) throws IOException {
        BackendServer backend = new BackendServer(findDataDir());
        backend.start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("backend.url=" + backend.getUrl());
    }

    static File findDataDir() {
        File dir = new File(System.getProperty("stubserver.data", "stubs/server/data"));
        return dir.isDirectory() ? dir : new File(System.getProperty("user.dir"), "stubs/server/data");
    }

    public void start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    public String getUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    private JsonArray read(String name) throws IOException {
        String text = new String(Files.readAllBytes(new File(dataDir, name).toPath()), StandardCharsets.UTF_8);
        return JsonParser.parseString(text).getAsJsonArray();
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            if (path.startsWith(API)) {
                String body = readBody(exchange.getRequestBody());
                JsonObject request = body.trim().isEmpty() ? new JsonObject() : JsonParser.parseString(body).getAsJsonObject();
                JsonObject reply = answer(path.substring(API.length()), request, exchange.getRequestHeaders().getFirst("Authorization"));
                if (reply == null) {
                    send(exchange, 404, "text/plain", "Unknown API".getBytes(StandardCharsets.UTF_8));
                } else {
                    String json = expandUrls(reply, "http://" + exchange.getRequestHeaders().getFirst("Host")).toString();
                    send(exchange, 200, "application/json; charset=utf-8", json.getBytes(StandardCharsets.UTF_8));
                }
            } else {
                File file = new File(dataDir, "files" + path).getCanonicalFile();
                if (file.isFile() && file.getPath().startsWith(new File(dataDir, "files").getCanonicalPath())) {
                    send(exchange, 200, "application/octet-stream", Files.readAllBytes(file.toPath()));
                } else {
                    send(exchange, 404, "text/plain", "Not found".getBytes(StandardCharsets.UTF_8));
                }
            }
        } catch (RuntimeException e) {
            send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            exchange.close();
        }
    }

    JsonObject answer(String api, JsonObject request, String authorization) {
        if (api.equals("doLoginForGuest")) {
            return reply(200, "Login successfully.", session(issueToken()));
        }
        if (!isKnownApi(api)) {
            return null;
        }
        String token = authorization != null && authorization.startsWith("Bearer ") ? authorization.substring(7).trim() : "";
        if (token.isEmpty()) {
            return reply(400, "Required field token is missing or empty.", new JsonObject());
        }
        if (!tokens.contains(token)) {
            JsonObject expired = reply(401, "Your session is expired. Please try again.", session(issueToken()));
            expired.addProperty("is_token_expire", true);
            return expired;
        }
        int subCategoryId = getInt(request, "sub_category_id");
        int catalogId = getInt(request, "catalog_id");
        JsonObject data = new JsonObject();
        switch (api) {
            case "getDeletedCatalogId": {
                JsonArray deleted = new JsonArray();
                JsonElement list = request.get("catalog_id_list");
                if (list != null && list.isJsonArray()) {
                    for (JsonElement id : list.getAsJsonArray()) {
                        if (find(catalogs, "catalog_id", id.getAsInt(), subCategoryId) == null) {
                            deleted.add(id.getAsInt());
                        }
                    }
                }
                data.add("catalog_id_list", deleted);
                return reply(200, "Deleted catalogs.", data);
            }
            case "getFeaturedSamplesWithCatalogsForIos": {
                JsonArray featured = new JsonArray();
                for (JsonElement t : templates) {
                    if (getInt(t.getAsJsonObject(), "is_featured") == 1 && inSubCategory(t.getAsJsonObject(), subCategoryId)) {
                        featured.add(t);
                    }
                }
                page(featured, request, data, "sample_list");
                data.add("category_list", filter(catalogs, "sub_category_id", subCategoryId, null));
                data.addProperty("last_sync_time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date()));
                return reply(200, "Featured samples.", data);
            }
            case "getCatalogBySubCategoryIdWithLastSyncTime":
            case "getCatalogBySubCategoryId":
            case "getCatalogsByTypeInWebp": {
                String since = request.has("last_sync_time") ? request.get("last_sync_time").getAsString() : "0";
                data.add("category_list", filter(catalogs, "sub_category_id", subCategoryId, since));
                return reply(200, "Catalogs.", data);
            }
            case "getJsonSampleDataByCatalogId":
                page(filter(templates, "catalog_id", catalogId, null), request, data, "sample_list");
                return reply(200, "Samples.", data);
            case "searchCardsWithZipBySubCategoryId": {
                String query = request.has("search_category") ? request.get("search_category").getAsString().trim().toLowerCase(Locale.US) : "";
                JsonArray found = new JsonArray();
                JsonArray featured = new JsonArray();
                for (JsonElement t : templates) {
                    JsonObject template = t.getAsJsonObject();
                    if (!inSubCategory(template, subCategoryId)) {
                        continue;
                    }
                    if (!query.isEmpty() && (template.get("name").getAsString().toLowerCase(Locale.US).contains(query)
                            || template.get("tags").toString().toLowerCase(Locale.US).contains("\"" + query + "\""))) {
                        found.add(template);
                    }
                    if (getInt(template, "is_featured") == 1) {
                        featured.add(template);
                    }
                }
                if (found.size() > 0) {
                    page(found, request, data, "result");
                    return reply(200, "Search results.", data);
                }
                page(featured, request, data, "result");
                return reply(427, "No templates found for \"" + query + "\". Here are some others.", data);
            }
            case "getImagesByCatalogId":
            case "getContentByCatalogId":
                data.add("image_list", filter(images, "catalog_id", catalogId, null));
                return reply(200, "Images.", data);
            case "getAudioByCatalogId":
                page(filter(audio, "catalog_id", catalogId, null), request, data, "result");
                return reply(200, "Audio.", data);
            case "getAllFontsByCatalogId":
                data.add("font_family", catalogId > 0 ? filter(fonts, "catalog_id", catalogId, null) : fonts);
                return reply(200, "Fonts.", data);
            case "getCorruptedFontList": {
                JsonArray corrupted = new JsonArray();
                for (JsonElement family : fonts) {
                    for (JsonElement font : family.getAsJsonObject().getAsJsonArray("font_list")) {
                        if (!new File(dataDir, "files" + font.getAsJsonObject().get("font_url").getAsString()).isFile()) {
                            corrupted.add(font);
                        }
                    }
                }
                data.add("font_list", corrupted);
                return reply(200, "Corrupted fonts.", data);
            }
            default:
                return null;
        }
    }

    private static boolean isKnownApi(String api) {
        switch (api) {
            case "getDeletedCatalogId":
            case "getFeaturedSamplesWithCatalogsForIos":
            case "getCatalogBySubCategoryIdWithLastSyncTime":
            case "getCatalogBySubCategoryId":
            case "getCatalogsByTypeInWebp":
            case "getJsonSampleDataByCatalogId":
            case "searchCardsWithZipBySubCategoryId":
            case "getImagesByCatalogId":
            case "getContentByCatalogId":
            case "getAudioByCatalogId":
            case "getAllFontsByCatalogId":
            case "getCorruptedFontList":
                return true;
            default:
                return false;
        }
    }

    private String issueToken() {
        String token = UUID.randomUUID().toString();
        tokens.add(token);
        return token;
    }

    private static JsonObject session(String token) {
        JsonObject data = new JsonObject();
        data.addProperty("session_token", token);
        return data;
    }

    private static JsonObject reply(int code, String message, JsonObject data) {
        JsonObject reply = new JsonObject();
        reply.addProperty("code", code);
        reply.addProperty("message", message);
        reply.add("data", data);
        return reply;
    }

    /** Puts page "page" of item_count items (default 10) under key, with is_next_page. */
    private static void page(JsonArray all, JsonObject request, JsonObject data, String key) {
        int page = Math.max(1, getInt(request, "page"));
        int count = getInt(request, "item_count") > 0 ? getInt(request, "item_count") : 10;
        JsonArray items = new JsonArray();
        for (int i = (page - 1) * count; i < Math.min(all.size(), page * count); i++) {
            items.add(all.get(i));
        }
        data.add(key, items);
        data.addProperty("is_next_page", page * count < all.size());
    }

    private boolean inSubCategory(JsonObject template, int subCategoryId) {
        return find(catalogs, "catalog_id", getInt(template, "catalog_id"), subCategoryId) != null;
    }

    private static JsonObject find(JsonArray items, String key, int value, int subCategoryId) {
        for (JsonElement item : items) {
            JsonObject object = item.getAsJsonObject();
            if (getInt(object, key) == value && (subCategoryId <= 0 || getInt(object, "sub_category_id") == subCategoryId)) {
                return object;
            }
        }
        return null;
    }

    /** Items whose key equals value and, when since is set, that changed after it. */
    private static JsonArray filter(JsonArray items, String key, int value, String since) {
        JsonArray result = new JsonArray();
        for (JsonElement item : items) {
            JsonObject object = item.getAsJsonObject();
            boolean changed = since == null || since.isEmpty() || since.equals("0")
                    || !object.has("updated_at") || object.get("updated_at").getAsString().compareTo(since) > 0;
            if (getInt(object, key) == value && changed) {
                result.add(object);
            }
        }
        return result;
    }

    private static int getInt(JsonObject object, String key) {
        JsonElement element = object.get(key);
        try {
            return element == null || element.isJsonNull() ? 0 : element.getAsInt();
        } catch (RuntimeException e) {
            return 0;
        }
    }

    /** File paths in the data start with "/": they are served from this server. */
    private static JsonElement expandUrls(JsonElement element, String base) {
        if (element.isJsonObject()) {
            JsonObject copy = new JsonObject();
            for (String key : element.getAsJsonObject().keySet()) {
                copy.add(key, expandUrls(element.getAsJsonObject().get(key), base));
            }
            return copy;
        } else if (element.isJsonArray()) {
            JsonArray copy = new JsonArray();
            for (JsonElement item : element.getAsJsonArray()) {
                copy.add(expandUrls(item, base));
            }
            return copy;
        } else if (element.isJsonPrimitive() && element.getAsJsonPrimitive().isString() && element.getAsString().startsWith("/")) {
            return new JsonPrimitive(base + element.getAsString());
        }
        return element;
    }

    private static String readBody(InputStream in) throws IOException {
        return new String(in.readAllBytes(), StandardCharsets.UTF_8);
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] bytes) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
