/*
 * Part of the backend stand-in (see Backend): the pages part's paths, served from the data files in
 * stubs/backend/data/pages/: the catalog (items and lists, served through Backend.lists with every
 * part's lists), the site map entries of these pages (merged into the app config), the pages built
 * from the catalog (category,
 * detail, static, web pages), search over the items, and the profile's bookmarks, watched items,
 * ratings, continue-watching list and favourites, which are kept while the server runs.
 * Image and web addresses in the data are written from the server's root ("/images/...",
 * "http://{host}/..."), so they point at this server whatever its port.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.time.Instant;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

final class PagesRoutes implements Routes {

    private final Map<String, JsonObject> items = new LinkedHashMap<>();
    private final Map<String, JsonObject> lists = new LinkedHashMap<>();
    private final Map<String, String> bookmarks = new LinkedHashMap<>();
    private final Map<String, JsonObject> watched = new LinkedHashMap<>();
    private final Map<String, Integer> ratings = new LinkedHashMap<>();
    private JsonObject favourites = new JsonObject();

    @Override
    public void register(Backend backend) {
        JsonObject catalog = Backend.data("pages/catalog.json").getAsJsonObject();
        for (JsonElement item : catalog.getAsJsonArray("items")) {
            items.put(item.getAsJsonObject().get("id").getAsString(), item.getAsJsonObject());
        }
        for (Map.Entry<String, JsonElement> list : catalog.getAsJsonObject("lists").entrySet()) {
            lists.put(list.getKey(), list.getValue().getAsJsonObject());
        }
        Backend.merge(backend.config, Backend.data("pages/config.json").getAsJsonObject());
        for (String id : lists.keySet()) {
            backend.lists.put(id, request -> list(id, request));
        }
        JsonObject pages = Backend.data("pages/pages.json").getAsJsonObject();
        for (JsonElement page : pages.getAsJsonArray("pages")) {
            JsonObject definition = page.getAsJsonObject();
            backend.pages.put(definition.get("path").getAsString(), request -> page(definition, null, request));
        }
        JsonObject detail = pages.getAsJsonObject("detail");
        for (JsonObject item : items.values()) {
            JsonObject template = detail.getAsJsonObject(item.get("type").getAsString());
            if (template != null && item.has("path")) {
                backend.pages.put(item.get("path").getAsString(), request -> page(template, item, request));
            }
        }
        registerCatalog(backend);
        registerProfile(backend);
    }

    private void registerCatalog(Backend backend) {
        backend.get("/api/lists/{id}", request -> {
            Backend.Handler list = backend.lists.get(request.params.get("id"));
            if (list == null) {
                throw new Backend.Refused(404, 404, "No list with id " + request.params.get("id"));
            }
            return list.handle(request);
        });
        backend.get("/api/lists", request -> {
            JsonArray result = new JsonArray();
            for (String id : request.query.getOrDefault("ids", "").split(",")) {
                if (backend.lists.containsKey(id)) {
                    result.add((JsonElement) backend.lists.get(id).handle(request));
                }
            }
            return result;
        });
        backend.get("/api/items/{id}", request -> detail(item(request.params.get("id")), request));
        backend.get("/api/items/{id}/children", request -> itemList(item(request.params.get("id")).get("id").getAsString()
                + "-children", "Children", children(request.params.get("id")), request));
        backend.get("/api/items/{id}/related", request -> list("l-related", request));
        backend.get("/api/search", request -> search(request.query.getOrDefault("term", ""), request));
        backend.get("/images/{name}", request -> new Backend.Reply(200, "image/png",
                Backend.class.getResourceAsStream("/backend/pages/" + request.params.get("name")).readAllBytes()));
        backend.get("/web/{name}", request -> new Backend.Reply(200, "text/html; charset=utf-8",
                Backend.text("pages/" + request.params.get("name")).getBytes(java.nio.charset.StandardCharsets.UTF_8)));
    }

    private void registerProfile(Backend backend) {
        backend.get("/api/account/profile/bookmarks", request -> {
            signedIn(request);
            JsonObject result = new JsonObject();
            bookmarks.forEach(result::addProperty);
            return result;
        });
        backend.put("/api/account/profile/bookmarks/{itemId}", request -> {
            signedIn(request);
            String id = item(request.params.get("itemId")).get("id").getAsString();
            bookmarks.put(id, Instant.now().toString());
            return bookmark(id);
        });
        backend.get("/api/account/profile/bookmarks/{itemId}", request -> {
            signedIn(request);
            String id = request.params.get("itemId");
            if (!bookmarks.containsKey(id)) {
                throw new Backend.Refused(404, 404, "The item is not bookmarked");
            }
            return bookmark(id);
        });
        backend.delete("/api/account/profile/bookmarks/{itemId}", request -> {
            signedIn(request);
            bookmarks.remove(request.params.get("itemId"));
            return Backend.Reply.empty(204);
        });
        backend.get("/api/account/profile/watched", request -> {
            signedIn(request);
            JsonObject result = new JsonObject();
            watched.forEach(result::add);
            return result;
        });
        backend.put("/api/account/profile/watched/{itemId}", request -> {
            signedIn(request);
            JsonObject item = item(request.params.get("itemId"));
            String id = item.get("id").getAsString();
            int position = Integer.parseInt(request.query.getOrDefault("position", "0"));
            JsonObject status = watched.containsKey(id) ? watched.get(id) : new JsonObject();
            String now = Instant.now().toString();
            status.addProperty("itemId", id);
            status.addProperty("position", position);
            if (!status.has("firstWatchedDate")) {
                status.addProperty("firstWatchedDate", now);
            }
            status.addProperty("lastWatchedDate", now);
            status.addProperty("isFullyWatched", item.has("duration") && position >= item.get("duration").getAsInt() * 0.95);
            watched.remove(id);
            watched.put(id, status);
            return status;
        });
        backend.get("/api/account/profile/watched/{itemId}", request -> {
            signedIn(request);
            JsonObject status = watched.get(request.params.get("itemId"));
            if (status == null) {
                throw new Backend.Refused(404, 404, "The item has not been watched");
            }
            return status;
        });
        backend.delete("/api/account/profile/watched", request -> {
            signedIn(request);
            for (String id : request.query.getOrDefault("item_ids", "").split(",")) {
                watched.remove(id);
            }
            return Backend.Reply.empty(204);
        });
        backend.get("/api/account/profile/continue-watching/list", request -> {
            signedIn(request);
            List<String> partly = new ArrayList<>();
            for (JsonObject status : watched.values()) {
                if (!status.get("isFullyWatched").getAsBoolean()) {
                    partly.add(0, status.get("itemId").getAsString());
                }
            }
            return itemList("ContinueWatching", "Continue watching", partly, request);
        });
        backend.delete("/api/account/profile/continue-watching/{itemId}", request -> {
            signedIn(request);
            watched.remove(request.params.get("itemId"));
            return Backend.Reply.empty(204);
        });
        backend.get("/api/account/profile/ratings", request -> {
            signedIn(request);
            JsonObject result = new JsonObject();
            ratings.forEach(result::addProperty);
            return result;
        });
        backend.put("/api/account/profile/ratings/{itemId}", request -> {
            signedIn(request);
            String id = item(request.params.get("itemId")).get("id").getAsString();
            int rating;
            try {
                rating = Integer.parseInt(request.query.get("rating"));
            } catch (NumberFormatException e) {
                throw new Backend.Refused(400, 400, "The rating must be a number");
            }
            if (rating < 0 || rating > 10) {
                throw new Backend.Refused(400, 400, "The rating must be from 0 to 10");
            }
            ratings.put(id, rating);
            return rating(id);
        });
        backend.get("/api/account/profile/ratings/{itemId}", request -> {
            signedIn(request);
            if (!ratings.containsKey(request.params.get("itemId"))) {
                throw new Backend.Refused(404, 404, "The item has not been rated");
            }
            return rating(request.params.get("itemId"));
        });
        // What to play for an item: after an episode, the show's next episode (across its seasons); for a
        // show, the episode to watch from the profile's watched ones: the last one watched while it is
        // unfinished, else the one after it (the first when none was watched, or the show's last was).
        backend.get("/api/account/profile/items/{itemId}/next", request -> {
            signedIn(request);
            JsonObject item = item(request.params.get("itemId"));
            boolean show = "show".equals(field(item, "type"));
            List<String> episodes = new ArrayList<>();
            if (show || "episode".equals(field(item, "type"))) {
                children(show ? field(item, "id") : field(item, "showId")).forEach(season -> episodes.addAll(children(season)));
            }
            // A show's own id is not among them: its first episode, when none was watched.
            int next = episodes.indexOf(field(item, "id")) + 1;
            String suggestion = show ? "StartWatching" : "Sequential";
            JsonObject result = new JsonObject();
            if (show) {
                JsonObject last = null;
                for (JsonObject status : watched.values()) {
                    if (episodes.contains(status.get("itemId").getAsString())) {
                        String first = status.get("firstWatchedDate").getAsString();
                        if (last == null || Instant.parse(first).isBefore(Instant.parse(result.get("firstWatchedDate").getAsString()))) {
                            result.addProperty("firstWatchedDate", first);
                        }
                        last = status;
                    }
                }
                if (last != null) {
                    result.add("lastWatchedDate", last.get("lastWatchedDate"));
                    next = episodes.indexOf(last.get("itemId").getAsString());
                    suggestion = "ContinueWatching";
                    if (last.get("isFullyWatched").getAsBoolean()) {
                        next = (next + 1) % episodes.size();
                        suggestion = next == 0 ? "RestartWatching" : "Sequential";
                    }
                }
            }
            boolean found = next < episodes.size() && (show || next > 0);
            result.addProperty("sourceItemId", field(item, "id"));
            result.addProperty("suggestionType", found ? suggestion : "None");
            if (found) {
                result.add("next", detail(item(episodes.get(next)), request));
            }
            return result;
        });
        backend.get("/api/account/profile/favourites", request -> {
            signedIn(request);
            return favourites;
        });
        backend.put("/api/account/profile/favourites", request -> {
            signedIn(request);
            // One kind (favouriteKey: sport or competition) and its picks, kept under that key.
            JsonObject update = request.json();
            favourites.add(update.get("favouriteKey").getAsString(), update.get("userFavourites"));
            return favourites;
        });
        // Registered last so that they win over the {itemId} paths.
        backend.get("/api/account/profile/bookmarks/list", request -> {
            signedIn(request);
            return itemList("Bookmarks", "Bookmarks", new ArrayList<>(bookmarks.keySet()), request);
        });
        backend.get("/api/account/profile/watched/list", request -> {
            signedIn(request);
            return itemList("Watched", "Watched", new ArrayList<>(watched.keySet()), request);
        });
        backend.get("/api/account/profile/ratings/list", request -> {
            signedIn(request);
            return itemList("Rated", "Rated", new ArrayList<>(ratings.keySet()), request);
        });
    }

    // ---- pages ----------------------------------------------------------------------------------

    /** A page from its definition; a detail page also carries its item, and its entries show it. */
    private JsonObject page(JsonObject definition, JsonObject item, Backend.Request request) {
        JsonObject page = new JsonObject();
        if (item != null) {
            JsonObject detail = detail(item, request);
            page.addProperty("id", "page-" + item.get("id").getAsString());
            page.addProperty("path", item.get("path").getAsString());
            page.addProperty("title", item.get("title").getAsString());
            page.addProperty("key", definition.get("template").getAsString());
            page.add("template", definition.get("template"));
            page.add("item", detail);
            JsonArray entries = new JsonArray();
            for (JsonElement template : definition.getAsJsonArray("entries")) {
                JsonObject entry = new JsonObject();
                entry.addProperty("id", item.get("id").getAsString() + "-" + template.getAsString());
                entry.addProperty("type", "ItemDetailEntry");
                entry.add("template", template);
                entry.addProperty("title", item.get("title").getAsString());
                entry.add("item", detail);
                entry.add("list", related(item, request));
                entries.add(entry);
            }
            page.add("entries", entries);
            return page;
        }
        for (String key : new String[]{"path", "title", "key", "template"}) {
            page.add(key, definition.get(key));
        }
        page.addProperty("id", "page" + definition.get("path").getAsString().replace('/', '-'));
        page.addProperty("isStatic", "Static".equals(definition.get("template").getAsString()));
        JsonArray entries = new JsonArray();
        int index = 0;
        for (JsonElement element : definition.getAsJsonArray("entries")) {
            JsonObject from = element.getAsJsonObject();
            JsonObject entry = new JsonObject();
            entry.addProperty("id", page.get("id").getAsString() + "-" + index++);
            entry.addProperty("type", from.has("list") ? "ListEntry" : "CustomEntry");
            for (String key : new String[]{"template", "title", "text"}) {
                if (from.has(key)) {
                    entry.add(key, from.get(key));
                }
            }
            if (from.has("list")) {
                entry.add("list", list(from.get("list").getAsString(), request));
            } else if (from.get("template").getAsString().startsWith("results-")) {
                // A search row comes with an empty list; the app fills it with each search's results.
                entry.addProperty("type", "ListEntry");
                entry.add("list", itemList(entry.get("id").getAsString(), from.get("title").getAsString(), List.of(), request));
            }
            if (from.has("images")) {
                entry.add("images", withHost(from.get("images"), request));
            }
            entry.add("customFields", from.has("customFields") ? withHost(from.get("customFields"), request) : new JsonObject());
            entries.add(entry);
        }
        page.add("entries", entries);
        return page;
    }

    /** The list a detail entry shows: a show's seasons, a season's episodes, a competition's stages, or related items. */
    private JsonObject related(JsonObject item, Backend.Request request) {
        List<String> children = children(item.get("id").getAsString());
        return children.isEmpty() ? list("l-related", request)
                : itemList(item.get("id").getAsString() + "-children", item.get("title").getAsString(), children, request);
    }

    // ---- catalog --------------------------------------------------------------------------------

    private JsonObject item(String id) {
        JsonObject item = items.get(id);
        if (item == null) {
            throw new Backend.Refused(404, 404, "No item with id " + id);
        }
        return item;
    }

    /** The item as a summary: its own fields, with addresses on this server. */
    private JsonObject summary(JsonObject item, Backend.Request request) {
        return withHost(item, request).getAsJsonObject();
    }

    /** The item's detail: the summary with its family (show, season, seasons, episodes, competition, stages, matches). */
    private JsonObject detail(JsonObject item, Backend.Request request) {
        JsonObject detail = summary(item, request);
        String id = item.get("id").getAsString();
        detail.addProperty("description", item.has("shortDescription") ? item.get("shortDescription").getAsString() : "");
        if (item.has("showId")) {
            detail.add("show", detail(item(item.get("showId").getAsString()), request));
        }
        if (item.has("seasonId")) {
            JsonObject season = summary(item(item.get("seasonId").getAsString()), request);
            season.add("show", detail.get("show"));
            detail.add("season", season);
        }
        String type = item.get("type").getAsString();
        String subtype = item.has("subtype") ? item.get("subtype").getAsString() : "";
        if ("show".equals(type)) {
            JsonObject seasons = itemList(id + "-seasons", "Seasons", children(id), request);
            detail.add("seasons", seasons);
            List<String> firstSeason = children(id).isEmpty() ? List.of() : children(children(id).get(0));
            detail.add("episodes", itemList(id + "-episodes", "Episodes", firstSeason, request));
        } else if ("season".equals(type)) {
            detail.add("episodes", itemList(id + "-episodes", "Episodes", children(id), request));
        } else if ("competition".equals(subtype)) {
            detail.add("stages", itemList(id + "-stages", "Stages", children(id), request));
        } else if ("stage".equals(subtype)) {
            detail.add("matches", itemList(id + "-matches", "Matches", children(id), request));
            for (JsonObject other : items.values()) {
                if (other.has("subtype") && "competition".equals(other.get("subtype").getAsString())
                        && children(other.get("id").getAsString()).contains(id)) {
                    detail.add("competition", detail(other, request));
                }
            }
        } else if ("event".equals(subtype)) {
            detail.add("stage", detail(item(item.get("stageId").getAsString()), request));
        }
        if ("m1".equals(id)) {
            JsonArray trailers = new JsonArray();
            trailers.add(summary(item("t1"), request));
            detail.add("trailers", trailers);
        }
        JsonArray credits = new JsonArray();
        if ("movie".equals(type)) {
            credits.add(credit("Alex Moreno", "director", null));
            credits.add(credit("Sam Okafor", "actor", "Coach"));
            credits.add(credit("Lena Brandt", "actor", "Captain"));
        }
        detail.add("credits", credits);
        return detail;
    }

    private static JsonObject credit(String name, String role, String character) {
        JsonObject credit = new JsonObject();
        credit.addProperty("name", name);
        credit.addProperty("role", role);
        credit.addProperty("path", "/search?q=" + name.replace(' ', '+'));
        if (character != null) {
            credit.addProperty("character", character);
        }
        return credit;
    }

    /** The ids of an item's children: a show's seasons, a season's episodes, a competition's stages, a stage's matches. */
    private List<String> children(String id) {
        List<String> children = new ArrayList<>();
        for (JsonObject other : items.values()) {
            String otherId = other.get("id").getAsString();
            boolean child = id.equals(field(other, "showId")) && "season".equals(field(other, "type"))
                    || id.equals(field(other, "seasonId"))
                    || id.equals(field(other, "stageId"))
                    || otherId.startsWith("st") && competitionStages(id).contains(otherId);
            if (child) {
                children.add(otherId);
            }
        }
        return children;
    }

    private List<String> competitionStages(String competitionId) {
        JsonObject competition = items.get(competitionId);
        List<String> stages = new ArrayList<>();
        if (competition != null && competition.has("stages")) {
            competition.getAsJsonArray("stages").forEach(stage -> stages.add(stage.getAsString()));
        }
        return stages;
    }

    private static String field(JsonObject object, String name) {
        return object.has(name) && object.get(name).isJsonPrimitive() ? object.get(name).getAsString() : null;
    }

    private JsonObject list(String id, Backend.Request request) {
        JsonObject list = lists.get(id);
        if (list == null) {
            throw new Backend.Refused(404, 404, "No list with id " + id);
        }
        List<String> ids = new ArrayList<>();
        list.getAsJsonArray("items").forEach(item -> ids.add(item.getAsString()));
        return itemList(id, list.get("title").getAsString(), ids, request);
    }

    /** One page (query page, page_size) of the items as an item list, with its paging. */
    private JsonObject itemList(String id, String title, List<String> ids, Backend.Request request) {
        int size = ids.size();
        int pageSize = intQuery(request, "page_size", Math.max(size, 1));
        int page = intQuery(request, "page", 1);
        JsonArray pageItems = new JsonArray();
        for (int i = (page - 1) * pageSize; i < Math.min(size, page * pageSize); i++) {
            pageItems.add(summary(item(ids.get(i)), request));
        }
        JsonObject list = new JsonObject();
        list.addProperty("id", id);
        list.addProperty("title", title);
        list.addProperty("path", "/list/" + id);
        list.addProperty("size", size);
        list.add("items", pageItems);
        JsonObject paging = new JsonObject();
        paging.addProperty("page", page);
        paging.addProperty("size", pageSize);
        paging.addProperty("total", (size + pageSize - 1) / pageSize);
        list.add("paging", paging);
        list.add("customFields", new JsonObject());
        return list;
    }

    private static int intQuery(Backend.Request request, String name, int fallback) {
        try {
            return request.query.containsKey(name) ? Math.max(1, Integer.parseInt(request.query.get(name))) : fallback;
        } catch (NumberFormatException e) {
            throw new Backend.Refused(400, 400, "The " + name + " parameter must be a number");
        }
    }

    /** Items whose title, description or competition holds every word of the term, grouped by kind. */
    private JsonObject search(String term, Backend.Request request) {
        String[] words = term.toLowerCase(Locale.ROOT).trim().split("\\s+");
        Map<String, List<String>> groups = new LinkedHashMap<>();
        for (String group : new String[]{"items", "matches", "tv", "news", "competitions", "trailers"}) {
            groups.put(group, new ArrayList<>());
        }
        for (JsonObject item : items.values()) {
            String text = (field(item, "title") + " " + field(item, "shortDescription") + " "
                    + (item.has("customFields") ? field(item.getAsJsonObject("customFields"), "competition") : "")
            ).toLowerCase(Locale.ROOT);
            boolean matches = !term.trim().isEmpty();
            for (String word : words) {
                matches &= text.contains(word);
            }
            if (!matches) {
                continue;
            }
            String id = item.get("id").getAsString();
            String type = item.get("type").getAsString();
            String subtype = field(item, "subtype");
            groups.get("items").add(id);
            if ("event".equals(subtype) || "program".equals(type)) {
                groups.get("matches").add(id);
            } else if ("competition".equals(subtype)) {
                groups.get("competitions").add(id);
            } else if ("trailer".equals(type)) {
                groups.get("trailers").add(id);
            } else if ("show".equals(type) || "episode".equals(type) || "movie".equals(type)) {
                groups.get("tv").add(id);
            }
        }
        JsonObject results = new JsonObject();
        results.addProperty("term", term);
        results.addProperty("total", groups.get("items").size());
        groups.forEach((group, ids) -> results.add(group, itemList("search-" + group, group, ids, request)));
        return results;
    }

    // ---- profile --------------------------------------------------------------------------------

    /** The profile's lists need a signed-in profile's token. */
    private static void signedIn(Backend.Request request) {
        String authorization = request.header("Authorization");
        if (authorization == null || !authorization.startsWith("Bearer ") || authorization.length() <= 7) {
            throw new Backend.Refused(401, 401, "A profile token is required");
        }
    }

    private JsonObject bookmark(String id) {
        JsonObject bookmark = new JsonObject();
        bookmark.addProperty("itemId", id);
        bookmark.addProperty("creationDate", bookmarks.get(id));
        return bookmark;
    }

    private JsonObject rating(String id) {
        JsonObject rating = new JsonObject();
        rating.addProperty("itemId", id);
        rating.addProperty("rating", ratings.get(id));
        return rating;
    }

    /** A copy of the data with "/images/..." and "http://{host}/..." pointed at this server. */
    private static JsonElement withHost(JsonElement element, Backend.Request request) {
        String host = request.header("Host");
        if (element.isJsonObject()) {
            JsonObject copy = new JsonObject();
            element.getAsJsonObject().entrySet().forEach(e -> copy.add(e.getKey(), withHost(e.getValue(), request)));
            return copy;
        }
        if (element.isJsonArray()) {
            JsonArray copy = new JsonArray();
            element.getAsJsonArray().forEach(e -> copy.add(withHost(e, request)));
            return copy;
        }
        if (element.isJsonPrimitive() && element.getAsJsonPrimitive().isString()) {
            String value = element.getAsString();
            if (value.startsWith("/images/")) {
                return new JsonPrimitive("http://" + host + value);
            }
            return new JsonPrimitive(value.replace("{host}", host));
        }
        return element;
    }
}
