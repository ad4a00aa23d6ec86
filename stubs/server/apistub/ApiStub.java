/*
 * Serves every path from one loopback HttpServer handler: handle() decodes the urlencoded form
 * body into a map, answer() keeps rows of the request's language and shapes them per action, and
 * the reply is {"data": ...} with status 200, or {"error": ...} with 400 only for an unknown
 * action. Both arrays are read once in start(), so edits to the data files need a restart.
 */
package apistub;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;

/**
 * Stands in for the two HTTP APIs the app reads, which can't be had: the manga API
 * (https://api.manga-backend.example/api/v4.1/index.php, MyAPIRepository) and the anime API
 * (https://api.anime-catalog.example/..., MyAnimeAPIRepository). One server answers both on
 * 127.0.0.1: every request is a form POST whose field "0" is the language, "1" the action and
 * "2", "3" its arguments; the answers are read from data/manga.json and data/anime.json and
 * filtered as the fields say. The app reaches it through its "api_base_url" setting.
 */
public final class ApiStub {

    private ApiStub() {
    }

    /** Starts a server on 127.0.0.1 (port 0: any free port) and returns the port it is bound to. */
    public static int start(int port) throws IOException {
        return start(port, new File(System.getProperty("apistub.data", "stubs/server/data")));
    }

    public static int start(int port, File dataDir) throws IOException {
        JsonArray manga = read(new File(dataDir, "manga.json"));
        JsonArray anime = read(new File(dataDir, "anime.json"));
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", exchange -> handle(exchange, manga, anime));
        server.start();
        return server.getAddress().getPort();
    }

    /** Arguments: [port [data folder]]; port 8080 and stubs/server/data by default. */
    public static void main(String[] args) throws IOException {
        int port = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080,
                new File(args.length > 1 ? args[1] : "stubs/server/data"));
        System.out.println("API stub on http://127.0.0.1:" + port);
    }

    private static JsonArray read(File file) throws IOException {
        try (Reader reader = Files.newBufferedReader(file.toPath(), StandardCharsets.UTF_8)) {
            return new Gson().fromJson(reader, JsonArray.class);
        }
    }

    private static void handle(HttpExchange exchange, JsonArray manga, JsonArray anime) throws IOException {
        Map<String, String> fields = new HashMap<>();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        for (String pair : body.split("&")) {
            String[] kv = pair.split("=", 2);
            if (kv.length == 2) {
                fields.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8), URLDecoder.decode(kv[1], StandardCharsets.UTF_8));
            }
        }
        JsonElement data = answer(fields, manga, anime);
        JsonObject reply = new JsonObject();
        if (data != null) {
            reply.add("data", data);
        } else {
            reply.addProperty("error", "unknown action");
        }
        byte[] out = reply.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(data != null ? 200 : 400, out.length);
        exchange.getResponseBody().write(out);
        exchange.close();
    }

    private static JsonElement answer(Map<String, String> f, JsonArray manga, JsonArray anime) {
        String lang = f.getOrDefault("0", "");
        String arg2 = f.getOrDefault("2", "");
        String arg3 = f.getOrDefault("3", "");
        List<JsonObject> mangaOfLang = filter(manga, o -> lang.equals(str(o, "lang")));
        List<JsonObject> animeOfLang = filter(anime, o -> lang.equals(str(o, "lang")));
        switch (f.getOrDefault("1", "")) {
            case "GET_LIST_MANGA":
                return mangas(mangaOfLang, arg2);
            case "SEARCH_MANGA":
                return mangas(filter(mangaOfLang, o -> str(o, "title").toLowerCase().contains(arg2.toLowerCase())), arg3);
            case "GET_FILTRED_MANGA":
                return mangas(filter(mangaOfLang, o -> tags(o).contains(arg2)), arg3);
            case "GET_LATEST": {
                List<JsonObject> latest = new ArrayList<>(mangaOfLang);
                latest.sort(Comparator.comparing((JsonObject o) -> sortableDate(str(o, "date"))).reversed());
                JsonArray result = new JsonArray();
                for (JsonObject o : limit(latest, arg2)) {
                    JsonArray chapters = o.getAsJsonArray("chapters");
                    // Each row reports the chapter listed last in its array.
                    JsonObject last = chapters.get(chapters.size() - 1).getAsJsonObject();
                    JsonObject item = without(o, "chapters");
                    item.add("manga_chapter_name", last.get("manga_chapter_name"));
                    item.add("manga_chapter_link", last.get("manga_chapter_link"));
                    result.add(item);
                }
                return result;
            }
            case "GET_MANGA": {
                JsonArray result = new JsonArray();
                for (JsonObject o : filter(mangaOfLang, o -> arg2.equals(str(o, "slug")))) {
                    JsonObject item = without(o, "chapters");
                    JsonArray chapters = new JsonArray();
                    o.getAsJsonArray("chapters").forEach(c -> chapters.add(without(c.getAsJsonObject(), "pages")));
                    item.add("chapters", chapters);
                    result.add(item);
                }
                return result;
            }
            case "GET_CHAPTER": {
                JsonArray result = new JsonArray();
                for (JsonObject o : filter(mangaOfLang, o -> arg2.equals(str(o, "slug")))) {
                    for (JsonObject c : filter(o.getAsJsonArray("chapters"), c -> arg3.equals(str(c, "manga_chapter_slug")))) {
                        c.getAsJsonArray("pages").forEach(url -> {
                            JsonObject page = new JsonObject();
                            page.add("url", url);
                            result.add(page);
                        });
                    }
                }
                return result;
            }
            case "GET_TAGS": {
                Set<String> names = new LinkedHashSet<>();
                mangaOfLang.forEach(o -> names.addAll(tags(o)));
                JsonArray result = new JsonArray();
                names.forEach(name -> {
                    JsonObject tag = new JsonObject();
                    tag.addProperty("name", name);
                    result.add(tag);
                });
                return result;
            }
            case "GET_ANIME_NEWS": {
                JsonArray result = new JsonArray();
                filter(animeOfLang, o -> arg2.equals(str(o, "season")) && arg3.equals(str(o, "type")))
                        .forEach(o -> result.add(without(o, "videos", "headlines")));
                return result;
            }
            case "GET_ANIME_OVERVIEW":
                return oneAnime(animeOfLang, arg2, null);
            case "GET_ANIME_VIDEOS":
                return oneAnime(animeOfLang, arg2, "videos");
            case "GET_ANIME_HEADLINES":
                return oneAnime(animeOfLang, arg2, "headlines");
            default:
                return null;
        }
    }

    /** The anime with this slug (without its videos and headlines), or one of those lists. */
    private static JsonElement oneAnime(List<JsonObject> anime, String slug, String part) {
        for (JsonObject o : filter(anime, o -> slug.equals(str(o, "slug")))) {
            return part == null ? without(o, "videos", "headlines") : o.get(part);
        }
        // With no match, the overview answers JSON null but videos or headlines an empty array,
        // both with status 200.
        return part == null ? JsonNull.INSTANCE : new JsonArray();
    }

    private static JsonObject mangas(List<JsonObject> list, String limit) {
        JsonArray mangas = new JsonArray();
        limit(list, limit).forEach(o -> mangas.add(without(o, "chapters")));
        JsonObject result = new JsonObject();
        result.add("mangas", mangas);
        return result;
    }

    private static List<JsonObject> limit(List<JsonObject> list, String limit) {
        // Only an all-digit limit cuts the list: "2" on five rows keeps the first two, while empty
        // or other text keeps them all.
        return limit.matches("\\d+") ? list.subList(0, Math.min(list.size(), Integer.parseInt(limit))) : list;
    }

    private static List<JsonObject> filter(Iterable<JsonElement> items, Predicate<JsonObject> test) {
        List<JsonObject> result = new ArrayList<>();
        items.forEach(e -> {
            if (test.test(e.getAsJsonObject())) {
                result.add(e.getAsJsonObject());
            }
        });
        return result;
    }

    private static List<JsonObject> filter(List<JsonObject> items, Predicate<JsonObject> test) {
        List<JsonObject> result = new ArrayList<>(items);
        result.removeIf(test.negate());
        return result;
    }

    private static JsonObject without(JsonObject o, String... keys) {
        JsonObject copy = o.deepCopy();
        for (String key : keys) {
            copy.remove(key);
        }
        return copy;
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private static List<String> tags(JsonObject o) {
        return Arrays.asList(str(o, "tags").split(","));
    }

    /** "dd-MM-yyyy HH:mm:ss" as "yyyyMMdd HH:mm:ss", which sorts by time. */
    private static String sortableDate(String date) {
        // Shorter strings stay unchanged and then sort against the rearranged ones as plain text.
        return date.length() < 10 ? date : date.substring(6, 10) + date.substring(3, 5) + date.substring(0, 2) + date.substring(10);
    }
}
