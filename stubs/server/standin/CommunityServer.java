package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Stand-in for the epd platform's community services (data under stubs/server/data/epd/community):
 * the banner pictures of a game (uppic_getPic.shtml, module "sdkBanner"; the pictures themselves
 * are served from the data folder), the paged news lists per game and newsType
 * (gameinfo_getNewsPage.shtml: the page asked for with pageIndex and totalPage) and the video list
 * of a video tab (media_listMedia.shtml, by the tab's moduleId). No video is served: the app's
 * player is only told the address.
 */
public class CommunityServer {

    private static final String BASE = "/epd/platform/";
    private static StandInServer server;
    private static final Map<String, JsonArray> banners = new HashMap<>();
    private static final Map<String, Map<String, List<JsonObject>>> news = new HashMap<>();
    private static boolean bannerDown;
    private static volatile CountDownLatch bannerHeld;

    public static void register(StandInServer s) {
        server = s;
        reset();
        s.handle(BASE + "uppic_getPic.shtml", r -> {
            CountDownLatch held = bannerHeld;
            if (held != null) {
                held.await(10, TimeUnit.SECONDS);
            }
            return banner(r);
        });
        s.handle(BASE + "gameinfo_getNewsPage.shtml", CommunityServer::newsPage);
        s.handle(BASE + "media_listMedia.shtml", CommunityServer::videos);
    }

    /** Seeds the state again from the data files. */
    public static synchronized void reset() {
        bannerDown = false;
        releaseBanner();
        bannerHeld = null;
        banners.clear();
        news.clear();
        for (Map.Entry<String, JsonElement> game : read("banner.json").entrySet()) {
            banners.put(game.getKey(), game.getValue().getAsJsonArray());
        }
        for (Map.Entry<String, JsonElement> game : read("news.json").entrySet()) {
            Map<String, List<JsonObject>> types = new HashMap<>();
            for (Map.Entry<String, JsonElement> type : game.getValue().getAsJsonObject().entrySet()) {
                List<JsonObject> items = new ArrayList<>();
                for (JsonElement item : type.getValue().getAsJsonArray()) {
                    items.add(item.getAsJsonObject());
                }
                types.put(type.getKey(), items);
            }
            news.put(game.getKey(), types);
        }
    }

    /** While down, the banner request fails (HTTP 503). */
    public static synchronized void setBannerDown(boolean down) {
        bannerDown = down;
    }

    /** From now on the banner request is answered only once releaseBanner() is called. */
    public static void holdBanner() {
        bannerHeld = new CountDownLatch(1);
    }

    /** Answers the held banner requests. */
    public static void releaseBanner() {
        CountDownLatch held = bannerHeld;
        if (held != null) {
            held.countDown();
        }
    }

    /** Publishes a news item of the type as the newest (first on page 1). */
    public static synchronized void addNews(String gameCode, String newsType, String title, String time) {
        JsonObject item = new JsonObject();
        item.addProperty("title", title);
        item.addProperty("time", time);
        news.computeIfAbsent(gameCode, k -> new HashMap<>()).computeIfAbsent(newsType, k -> new ArrayList<>()).add(0, item);
    }

    /** Takes down every news item of the type. */
    public static synchronized void clearNews(String gameCode, String newsType) {
        news.computeIfAbsent(gameCode, k -> new HashMap<>()).remove(newsType);
    }

    private static JsonObject read(String name) {
        return server.json("epd/community/" + name).getAsJsonObject();
    }

    private static synchronized StandInServer.Reply banner(StandInServer.Request r) {
        if (bannerDown) {
            return new StandInServer.Reply(503, "text/plain", "unavailable".getBytes(StandardCharsets.UTF_8));
        }
        JsonArray pictures = banners.get(r.param("gameCode"));
        if (pictures == null || !"sdkBanner".equals(r.param("module"))) {
            return StandInServer.Reply.json("{\"code\":\"1001\",\"message\":\"unknown game or module\"}");
        }
        JsonArray result = new JsonArray();
        for (JsonElement picture : pictures) {
            JsonObject page = new JsonObject();
            page.addProperty("smallpic", StandInServer.BASE + picture.getAsJsonObject().get("smallpic").getAsString());
            page.addProperty("bigpic", StandInServer.BASE + picture.getAsJsonObject().get("bigpic").getAsString());
            result.add(page);
        }
        JsonObject reply = new JsonObject();
        reply.addProperty("code", "1000");
        reply.add("result", result);
        return StandInServer.Reply.json(reply.toString());
    }

    /** Page currentPage (from 1) of pageSize items; totalPage counts the pages the items fill. */
    private static synchronized StandInServer.Reply newsPage(StandInServer.Request r) {
        int page = number(r.param("currentPage"), 1);
        int size = number(r.param("pageSize"), 10);
        List<JsonObject> items = news.getOrDefault(r.param("gameCode"), new HashMap<>())
                .getOrDefault(r.param("newsType"), new ArrayList<>());
        JsonArray result = new JsonArray();
        for (int i = (page - 1) * size; i < Math.min(items.size(), page * size); i++) {
            result.add(items.get(i).deepCopy());
        }
        JsonObject reply = new JsonObject();
        reply.addProperty("code", "1000");
        reply.addProperty("pageIndex", page);
        reply.addProperty("totalPage", (items.size() + size - 1) / size);
        reply.add("result", result);
        return StandInServer.Reply.json(reply.toString());
    }

    private static int number(String value, int fallback) {
        try {
            return Math.max(1, Integer.parseInt(value));
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    private static StandInServer.Reply videos(StandInServer.Request r) {
        JsonObject game = read("videos.json").getAsJsonObject(r.param("gameCode"));
        if (game == null) {
            return StandInServer.Reply.json("{\"code\":\"1001\",\"message\":\"unknown game\"}");
        }
        JsonArray result = new JsonArray();
        JsonElement list = game.get(r.param("moduleId"));
        if (list != null) {
            for (JsonElement video : list.getAsJsonArray()) {
                JsonObject item = video.getAsJsonObject().deepCopy();
                item.addProperty("url", StandInServer.BASE + item.get("url").getAsString());
                result.add(item);
            }
        }
        JsonObject reply = new JsonObject();
        reply.addProperty("code", "1000");
        reply.add("result", result);
        return StandInServer.Reply.json(reply.toString());
    }
}
