// Stand-in for the app's wallpaper server (the php_last_v2 scripts), which can't be had here: a
// small plain-JDK HTTP server that computes every answer from wallpapers.tsv beside this file and
// serves the placeholder pictures in pictures/. The app's URLs stay as they are; point the JVM's
// http.proxyHost and http.proxyPort at this server, which routes by path and ignores the host.
package wallpaperserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WallpaperServer {
    private static final File DIR = new File("stubs/wallpaperserver");
    /** frag_cat matches the counts by position, in its own list order. */
    private static final int[] COUNT_ORDER = {1, 2, 3, 5, 4, 6, 7, 9, 8, 11, 10, 13, 15, 14, 17, 16, 19, 18};
    private static final Map<Integer, String> FOLDERS = new HashMap<>();

    static {
        String[] names = {"", "3d", "animals", "anim", "dark", "cars", "city", "Fantasy", "Flowers", "food", "motorcycle",
                "movies", "Music", "nature", "games", "love", "sport", "technologies", "other", "space"};
        for (int cat = 1; cat < names.length; cat++) {
            FOLDERS.put(cat, names[cat]);
        }
    }

    private final List<String[]> albums = new ArrayList<>();
    private final List<Wallpaper> wallpapers = new ArrayList<>();
    /** Picture path (as the app asks for it) to the file served. */
    private final Map<String, File> files = new HashMap<>();
    private final HttpServer server;

    static class Wallpaper {
        int id, total_views, is_prim, cat, dawnloaded;
        String link, album, date_insert;

        String json() {
            return "{\"id\":" + id + ",\"link\":\"" + link + "\",\"total_views\":" + total_views + ",\"is_prim\":" + is_prim
                    + ",\"cat\":" + cat + ",\"dawnloaded\":" + dawnloaded + "}";
        }
    }

    /** Starts on a free port of 127.0.0.1. */
    public static WallpaperServer start() throws IOException {
        return new WallpaperServer();
    }

    private WallpaperServer() throws IOException {
        for (String line : Files.readAllLines(new File(DIR, "wallpapers.tsv").toPath())) {
            String[] f = line.split("\t");
            if (f[0].equals("album")) {
                albums.add(f);
                files.put(path(f[2]), picture(albums.size()));
            } else if (f[0].equals("wallpaper")) {
                Wallpaper w = new Wallpaper();
                w.id = Integer.parseInt(f[1]);
                w.link = f[2];
                w.total_views = Integer.parseInt(f[3]);
                w.is_prim = Integer.parseInt(f[4]);
                w.cat = Integer.parseInt(f[5]);
                w.dawnloaded = Integer.parseInt(f[6]);
                w.album = f[7];
                w.date_insert = f[8];
                wallpapers.add(w);
                if (w.is_prim == 1) {
                    files.put(path(w.link + ".jpg"), picture(w.id));
                    files.put(path(w.link + ".mp4"), new File(DIR, "pictures/clip.mp4"));
                } else {
                    String folder = FOLDERS.getOrDefault(w.cat, "other");
                    String head = w.link.substring(0, 29), rest = w.link.substring(29);
                    files.put(path(head + folder + "/168x300/" + rest + "168x300.jpg"), picture(w.id));
                    files.put(path(head + folder + "/1080x1920_med/" + rest + "1080x1920_meduim.jpg"), picture(w.id));
                }
            }
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private static String path(String url) {
        return url.replaceFirst("^http://[^/]*", "");
    }

    private static File picture(int n) {
        return new File(DIR, "pictures/picture" + (n % 6 + 1) + ".jpg");
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> q = new HashMap<>();
        String query = exchange.getRequestURI().getRawQuery();
        if (query != null) {
            for (String pair : query.split("&")) {
                String[] kv = pair.split("=", 2);
                q.put(kv[0], kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
            }
        }
        byte[] body;
        String type = "application/json";
        int status = 200;
        if (path.endsWith(".php")) {
            body = answer(path.substring(path.lastIndexOf('/') + 1), q).getBytes(StandardCharsets.UTF_8);
        } else if (files.containsKey(path)) {
            body = Files.readAllBytes(files.get(path).toPath());
            type = path.endsWith(".mp4") ? "video/mp4" : "image/jpeg";
        } else {
            body = "not found".getBytes(StandardCharsets.UTF_8);
            type = "text/plain";
            status = 404;
        }
        exchange.getResponseHeaders().add("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private synchronized String answer(String script, Map<String, String> q) {
        int limit = Integer.parseInt(q.getOrDefault("limit", "0"));
        List<String> rows = new ArrayList<>();
        switch (script) {
            case "get_all.php": {
                int from_where = Integer.parseInt(q.get("from_where"));
                int is_prim = from_where == 4 || from_where == 6 ? 1 : 0;
                List<Wallpaper> list = new ArrayList<>();
                for (Wallpaper w : wallpapers) {
                    if (w.is_prim == is_prim) list.add(w);
                }
                int type = Integer.parseInt(q.get("type_serch"));
                if (type == 0) {
                    list.sort(NEWEST);
                } else if (type == 1) {
                    list.sort(Comparator.comparingInt((Wallpaper w) -> -w.dawnloaded));
                } else {
                    list.sort(Comparator.comparingInt((Wallpaper w) -> -w.total_views));
                }
                if (type == 2) {
                    page(list, 0, 15, rows);
                } else if (type == 3) {
                    page(list, 15 + limit, Integer.parseInt(q.get("num_col")), rows);
                } else {
                    page(list, limit, 15, rows);
                }
                break;
            }
            case "get_groups.php":
                for (String[] a : albums) {
                    rows.add("{\"id\":" + a[1] + ",\"img\":\"" + a[2] + "\",\"name\":\"" + a[3] + "\",\"tag\":\"" + a[4] + "\"}");
                }
                break;
            case "get_photos_by_albume.php":
            case "get_cat.php": {
                String like = q.get("like");
                List<Wallpaper> list = new ArrayList<>();
                for (Wallpaper w : wallpapers) {
                    if (script.equals("get_cat.php") ? String.valueOf(w.cat).equals(like) : w.album.equals(like)) list.add(w);
                }
                list.sort(NEWEST);
                page(list, limit, 15, rows);
                break;
            }
            case "get_count_cat_all.php":
                for (int cat : COUNT_ORDER) {
                    int count = 0;
                    for (Wallpaper w : wallpapers) {
                        if (w.cat == cat) count++;
                    }
                    rows.add("{\"count(*)\":" + count + "}");
                }
                break;
            case "select_view_dawnloaded.php":
                for (Wallpaper w : wallpapers) {
                    if (String.valueOf(w.id).equals(q.get("id"))) {
                        rows.add("{\"total_views\":" + w.total_views + ",\"dawnloaded\":" + w.dawnloaded + "}");
                    }
                }
                break;
            case "update_view_photos.php":
                for (Wallpaper w : wallpapers) {
                    if (String.valueOf(w.id).equals(q.get("id"))) {
                        String value = q.get("num_update");
                        if (q.get("col").equals("total_views")) w.total_views = Integer.parseInt(value);
                        else if (q.get("col").equals("dawnloaded")) w.dawnloaded = Integer.parseInt(value);
                        else if (q.get("col").equals("date_insert")) w.date_insert = value;
                    }
                }
                break;
            default:
                break;
        }
        return "[{\"All_storys\":[" + String.join(",", rows) + "]}]";
    }

    private static final Comparator<Wallpaper> NEWEST = Comparator.comparing((Wallpaper w) -> w.date_insert).reversed();

    private static void page(List<Wallpaper> list, int from, int count, List<String> rows) {
        for (int i = from; i < Math.min(list.size(), from + count); i++) {
            rows.add(list.get(i).json());
        }
    }
}
