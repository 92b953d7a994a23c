/*
 * Part of the backend stand-in (see Backend): the downloads part's paths, served from the data files in
 * stubs/backend/data/downloads/: the config's download switch, the download token for a video (account/video/diva/download), the media
 * CDN's files for it (the player's stream, DashMedia), its video data (the video data host's metadata), and the profile's downloads list, kept while the server runs
 * and keyed by the profile token the request carries.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

final class DownloadsRoutes implements Routes {

    /** Per profile token: item id -> (device id -> state: "started", "downloading" or "downloaded"). */
    private final Map<String, Map<String, Map<String, String>>> downloads = new ConcurrentHashMap<>();

    @Override
    public void register(Backend backend) {
        // The config's general section turns downloads on (enableDownload).
        Backend.merge(backend.config, Backend.data("downloads/config.json").getAsJsonObject());
        JsonObject videos = Backend.data("downloads/videos.json").getAsJsonObject();
        int maxDevices = videos.get("maxDevices").getAsInt();

        backend.post("/api/account/video/diva/download", request -> {
            String videoId = String.valueOf(request.json().has("videoId") ? request.json().get("videoId").getAsString() : null);
            if (!videos.getAsJsonObject("videos").has(videoId)) {
                throw new Backend.Refused(404, 404, "Video '" + videoId + "' cannot be downloaded");
            }
            JsonObject token = new JsonObject();
            // A clear (unencrypted) stream: no licence URL, and an empty token for it.
            token.addProperty("contentUrl", "http://" + request.header("Host") + "/media/downloads/" + videoId + "/manifest.mpd");
            token.addProperty("authToken", "");
            token.addProperty("responseCode", 200);
            return token;
        });
        backend.get("/media/downloads/{videoId}/{file}", request -> {
            if (!videos.getAsJsonObject("videos").has(request.params.get("videoId"))) {
                throw new Backend.Refused(404, 404, "No such video");
            }
            String file = request.params.get("file");
            byte[] body = media(file);
            String type = file.endsWith(".mpd") ? "application/dash+xml" : file.contains("a-") ? "audio/mp4" : "video/mp4";
            return new Backend.Reply(200, type, body);
        });

        // The video data host (download_video_data_base_url, reached through AppHarness's proxy): a
        // download video's metadata in the feed publisher's shape, its stream as the Mobile-DASH source.
        backend.get("/videodata/{videoId}", request -> {
            String videoId = request.params.get("videoId");
            if (!videos.getAsJsonObject("videos").has(videoId)) {
                throw new Backend.Refused(404, 404, "Video '" + videoId + "' not found");
            }
            JsonObject source = new JsonObject();
            source.addProperty("name", "Mobile-DASH");
            source.addProperty("format", "DASH");
            source.addProperty("uri", backend.url() + "media/downloads/" + videoId + "/manifest.mpd");
            JsonObject metadata = new JsonObject();
            metadata.addProperty("videoId", videoId);
            metadata.addProperty("assetState", "vod");
            metadata.add("sources", new JsonArray());
            metadata.getAsJsonArray("sources").add(source);
            return metadata;
        });

        // The profile's downloads: one entry per item, with the devices that hold it.
        backend.get("/api/account/profile/downloads/{itemId}", request -> {
            Map<String, Map<String, String>> items = items(request);
            Map<String, String> devices = items.computeIfAbsent(request.params.get("itemId"), id -> new LinkedHashMap<>());
            String deviceId = request.query.get("deviceId");
            JsonObject info = new JsonObject();
            // 0: this device may download it; 1: the item is already on the most devices allowed.
            if (!devices.containsKey(deviceId) && devices.size() >= maxDevices) {
                info.addProperty("code", 1);
            } else {
                devices.putIfAbsent(deviceId, "started");
                info.addProperty("code", 0);
            }
            return info;
        });
        backend.post("/api/account/profile/downloads/{itemId}", request -> {
            JsonObject body = request.json();
            Map<String, String> devices = items(request).get(request.params.get("itemId"));
            String deviceId = body.has("deviceId") ? body.get("deviceId").getAsString() : null;
            if (devices == null || !devices.containsKey(deviceId)) {
                throw new Backend.Refused(404, 404, "Item '" + request.params.get("itemId") + "' is not being downloaded on this device");
            }
            devices.put(deviceId, body.get("action").getAsString());
            JsonObject info = new JsonObject();
            info.addProperty("code", 0);
            return info;
        });
        backend.delete("/api/account/profile/downloads/{itemId}", request -> {
            remove(items(request), request.params.get("itemId"), request.query.get("deviceId"));
            return Backend.Reply.empty(204);
        });
        backend.get("/api/account/profile/downloads", request -> {
            JsonArray list = new JsonArray();
            for (Map.Entry<String, Map<String, String>> item : items(request).entrySet()) {
                for (String deviceId : item.getValue().keySet()) {
                    JsonObject summary = new JsonObject();
                    summary.addProperty("itemId", item.getKey());
                    summary.addProperty("deviceid", deviceId);
                    list.add(summary);
                }
            }
            return list;
        });
        backend.post("/api/account/profile/downloads", request -> {
            Map<String, Map<String, String>> items = items(request);
            for (JsonElement action : request.json().getAsJsonArray("items")) {
                JsonObject entry = action.getAsJsonObject();
                if ("delete".equals(entry.get("action").getAsString())) {
                    remove(items, entry.get("itemId").getAsString(), request.query.get("deviceId"));
                }
            }
            return Backend.Reply.empty(204);
        });
    }

    /** The downloads of the profile whose token the request carries. */
    private Map<String, Map<String, String>> items(Backend.Request request) {
        String token = request.header("Authorization");
        if (token == null) {
            throw new Backend.Refused(401, 401, "The access token is not valid for this request");
        }
        return downloads.computeIfAbsent(token, t -> new ConcurrentHashMap<>());
    }

    private static void remove(Map<String, Map<String, String>> items, String itemId, String deviceId) {
        Map<String, String> devices = items.get(itemId);
        if (devices == null || devices.remove(deviceId) == null) {
            throw new Backend.Refused(404, 404, "Item '" + itemId + "' not found in the downloads");
        }
        if (devices.isEmpty()) {
            items.remove(itemId);
        }
    }

    /** The player's stream (DashMedia and its manifest), which the downloads store and play. */
    private static byte[] media(String file) {
        if (file.equals("manifest.mpd")) {
            return Backend.text("player/manifest.mpd").getBytes(StandardCharsets.UTF_8);
        }
        if (!DashMedia.FILES.containsKey(file)) {
            throw new Backend.Refused(404, 404, "No such file");
        }
        return DashMedia.FILES.get(file);
    }
}
