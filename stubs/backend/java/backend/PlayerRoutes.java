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
import com.renrovo.divacorelib.entitlement.ChallengeSigner;

import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.util.LinkedHashMap;
import java.util.Map;

final class PlayerRoutes implements Routes {

    @Override
    public void register(Backend backend) {
        registerPlayerApp(backend);
        registerPlayer(backend);
    }

    // ---- the media files of an item (stubs/backend/data/player-app/) ----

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

    /** The item's files of the asked delivery types; a stream's url is its video id in the player's back office. */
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
            JsonObject file = element.getAsJsonObject();
            if (delivery.contains(file.get("deliveryType").getAsString().toLowerCase())) {
                files.add(file);
            }
        }
        return files;
    }

    // ---- the player library's back office (stubs/backend/data/player/) ----

    /** The secret that the library's entitlement requests and answers are signed with. */
    private static final String ENTITLEMENT_SECRET = "testpass";

    private void registerPlayer(Backend backend) {
        // The BO adapter's settings for any of the items' playback configs, pointing at this server.
        backend.get("/diva/settings/{config}", request -> onServer("player/settings.json", request));
        backend.get("/diva/dictionary", request -> onServer("player/dictionary.json", request));
        backend.get("/diva/videodata", request -> {
            JsonObject video = onServer("player/videodata.json", request).getAsJsonObject().getAsJsonObject(request.query.get("id"));
            if (video == null) {
                throw new Backend.Refused(404, 404, "Video '" + request.query.get("id") + "' not found");
            }
            return video.get("metadata");
        });
        backend.post("/diva/entitlement", request -> entitlement(request));
        // The videos' stream: the tiny DASH of DashMedia, for any known video.
        backend.get("/media/player/{videoId}/{file}", request -> {
            if (!Backend.data("player/videodata.json").getAsJsonObject().has(request.params.get("videoId"))) {
                throw new Backend.Refused(404, 404, "No such video");
            }
            String file = request.params.get("file");
            if (file.equals("manifest.mpd")) {
                return new Backend.Reply(200, "application/dash+xml", Backend.text("player/manifest.mpd").getBytes(StandardCharsets.UTF_8));
            }
            if (!DashMedia.FILES.containsKey(file)) {
                throw new Backend.Refused(404, 404, "No such file");
            }
            return new Backend.Reply(200, file.startsWith("a-") ? "audio/mp4" : "video/mp4", DashMedia.FILES.get(file));
        });
        // A live video's stream: DashMedia's media as a live stream (manifest-live.mpd) since the server's start.
        backend.get("/media/live/{videoId}/{file}", request -> {
            if (!Backend.data("player/videodata.json").getAsJsonObject().has(request.params.get("videoId"))) {
                throw new Backend.Refused(404, 404, "No such video");
            }
            String file = request.params.get("file");
            if (file.equals("manifest.mpd")) {
                return new Backend.Reply(200, "application/dash+xml", Backend.text("player/manifest-live.mpd")
                        .replace("{start}", Instant.ofEpochMilli(DashMedia.LIVE_START).toString())
                        .replace("{now}", Instant.now().toString()).getBytes(StandardCharsets.UTF_8));
            }
            byte[] data = DashMedia.liveFile(file);
            if (data == null) {
                throw new Backend.Refused(404, 404, "No such file");
            }
            return new Backend.Reply(200, file.startsWith("a-") ? "audio/mp4" : "video/mp4", data);
        });
        // The app's setting for the library's settings base (the regional playback config).
        backend.configHooks.add((config, request) -> {
            JsonObject regional = config.getAsJsonObject("regional");
            if (!regional.has("playback")) {
                regional.add("playback", new JsonObject());
            }
            regional.getAsJsonObject("playback").addProperty("diva5ConfigBaseUrl", "http://" + request.header("Host") + "/diva/settings/");
        });
    }

    /** A data file with {server} replaced by this server's root as the client reached it. */
    private static JsonElement onServer(String file, Backend.Request request) {
        return com.google.gson.JsonParser.parseString(Backend.text(file).replace("{server}", "http://" + request.header("Host") + "/"));
    }

    /**
     * The entitlement check: a signed request for a video's source; subscription videos need a
     * viewer's token. The answer is signed over the request's challenge.
     */
    private static Object entitlement(Backend.Request request) {
        JsonObject body = request.json();
        Map<String, Object> sent = new LinkedHashMap<>();
        for (Map.Entry<String, JsonElement> entry : body.entrySet()) {
            sent.put(entry.getKey(), entry.getValue().isJsonNull() ? null : entry.getValue().getAsString());
        }
        String challenge = String.valueOf(sent.get("Challenge"));
        if (!ChallengeSigner.INSTANCE.computeSecretSignature(ENTITLEMENT_SECRET, challenge, sent).equals(sent.get("Signature"))) {
            throw new Backend.Refused(403, 403, "The request's signature does not match");
        }
        JsonObject video = Backend.data("player/videodata.json").getAsJsonObject().getAsJsonObject(String.valueOf(sent.get("VideoId")));
        Map<String, Object> answer = new LinkedHashMap<>();
        if (video == null) {
            answer.put("Response", "KO");
            answer.put("ResponseCode", "404");
            answer.put("Message", "Unknown video");
        } else if ("subscription".equals(video.get("entitlement").getAsString()) && String.valueOf(sent.get("User")).isEmpty()) {
            answer.put("Response", "KO");
            answer.put("ResponseCode", String.valueOf(NO_ENTITLEMENT));
            answer.put("Message", "You are not entitled to watch this item");
        } else {
            answer.put("Response", "OK");
            answer.put("ResponseCode", "0");
            answer.put("ContentUrl", sent.get("VideoSource"));
            answer.put("HeartBeatTime", "0");
        }
        answer.put("Signature", ChallengeSigner.INSTANCE.computeChallengeSignature(ENTITLEMENT_SECRET, challenge, answer));
        return answer;
    }
}
