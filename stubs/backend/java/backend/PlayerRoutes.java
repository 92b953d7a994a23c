/*
 * Part of the backend stand-in (see Backend): the player part's paths, served from the data files in
 * stubs/backend/data/player/. Add a route with backend.get("/api/some/{id}", request -> ...): read a file
 * with Backend.data("player/some.json"), keep changes in fields of this class while the server runs, and
 * refuse a wrong request with throw new Backend.Refused(status, code, message).
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

final class PlayerRoutes implements Routes {

    @Override
    public void register(Backend backend) {
        registerPlayerApp(backend);
    }

    // ---- player-app part: the media files of an item (stubs/backend/data/player-app/) ----

    /** The error code the API gives an item that the viewer's entitlements don't cover. */
    private static final int NO_ENTITLEMENT = 8001;

    private void registerPlayerApp(Backend backend) {
        JsonObject items = Backend.data("player-app/videos.json").getAsJsonObject().getAsJsonObject("items");
        // Anonymous viewers get the files of free items; the others are refused.
        backend.get("/api/items/{id}/videos", request -> files(items, request, false));
        // A signed-in viewer (any bearer) is entitled to subscription items too.
        backend.get("/api/account/items/{id}/videos", request -> files(items, request,
                String.valueOf(request.header("Authorization")).startsWith("Bearer ")));
    }

    /** The item's files of the asked delivery types, with their URLs on this server. */
    private static JsonArray files(JsonObject items, Backend.Request request, boolean subscribed) {
        JsonObject item = items.getAsJsonObject(request.params.get("id"));
        if (item == null) {
            throw new Backend.Refused(404, 404, "Item '" + request.params.get("id") + "' not found");
        }
        if (!subscribed && !"free".equals(item.get("entitlement").getAsString())) {
            throw new Backend.Refused(403, NO_ENTITLEMENT, "You are not entitled to watch this item");
        }
        String delivery = String.valueOf(request.query.get("delivery")).toLowerCase();
        JsonArray files = new JsonArray();
        for (JsonElement element : item.getAsJsonArray("files")) {
            JsonObject file = element.getAsJsonObject().deepCopy();
            if (delivery.contains(file.get("deliveryType").getAsString().toLowerCase())) {
                file.addProperty("url", "http://" + request.header("Host") + "/media/player-app/" + file.remove("path").getAsString());
                files.add(file);
            }
        }
        return files;
    }

    // ---- end of player-app part ----
}
