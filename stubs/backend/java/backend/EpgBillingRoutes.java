/*
 * Part of the backend stand-in (see Backend): the epg-billing part's paths, served from the data files in
 * stubs/backend/data/epg-billing/: the TV guide's schedules, built for the asked channels, day and hours
 * from each channel's daily line-up (lineup.json) and narrowed by the asked channel type, sports and
 * competitions; the EPG and promo pages, the channel and filter lists; the account's products and
 * the config's subscription section (the plans of plans.json), the EPG list ids and the sitemap entries.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.LocalTime;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.Locale;
import java.util.Set;

final class EpgBillingRoutes implements Routes {

    private static final DateTimeFormatter ISO = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");

    @Override
    public void register(Backend backend) {
        backend.get("/api/schedules", request -> schedules(
                new LinkedHashSet<>(Arrays.asList(request.query.getOrDefault("channels", "").split(","))),
                LocalDate.parse(request.query.getOrDefault("date", LocalDate.now(ZoneOffset.UTC).toString())),
                Integer.parseInt(request.query.getOrDefault("hour", "0")),
                Integer.parseInt(request.query.getOrDefault("duration", "24")),
                request.query.get("channelType"),
                values(request.query.get("sports")),
                values(request.query.get("competitions")),
                Boolean.parseBoolean(request.query.get("preventEmptyChannels"))));
        backend.get("/api/account/products", request -> Backend.data("epg-billing/plans.json"));
        JsonObject config = Backend.data("epg-billing/config.json").getAsJsonObject();
        JsonObject subscription = new JsonObject();
        subscription.add("plans", Backend.data("epg-billing/plans.json"));
        config.add("subscription", subscription);
        Backend.merge(backend.config, config);
        backend.lists.put("201", request -> Backend.data("epg-billing/channels.json"));
        for (String id : Backend.data("epg-billing/filter-lists.json").getAsJsonObject().keySet()) {
            backend.lists.put(id, request -> Backend.data("epg-billing/filter-lists.json").getAsJsonObject().get(id));
        }
        backend.pages.put("/epg", request -> {
            JsonObject page = Backend.data("epg-billing/page-epg.json").getAsJsonObject();
            for (JsonElement entry : page.getAsJsonArray("entries")) {
                entry.getAsJsonObject().add("list", Backend.data("epg-billing/channels.json"));
            }
            return page;
        });
        backend.pages.put("/promo", request -> Backend.data("epg-billing/page-promo.json"));
    }

    /** The schedules of each asked channel that overlap the window, as a list per channel. */
    static JsonArray schedules(Set<String> channels, LocalDate date, int hour, int duration, String channelType,
                               Set<String> sports, Set<String> competitions, boolean preventEmptyChannels) {
        ZonedDateTime from = date.atTime(hour, 0).atZone(ZoneOffset.UTC);
        ZonedDateTime to = from.plusHours(duration);
        JsonObject lineups = Backend.data("epg-billing/lineup.json").getAsJsonObject();
        JsonArray result = new JsonArray();
        for (String channel : channels) {
            JsonArray schedules = new JsonArray();
            JsonArray lineup = lineups.has(channel) ? lineups.getAsJsonArray(channel) : new JsonArray();
            // A programme started the day before may still run into the window.
            for (LocalDate day = from.toLocalDate().minusDays(1); !day.isAfter(to.toLocalDate()); day = day.plusDays(1)) {
                for (JsonElement element : lineup) {
                    JsonObject programme = element.getAsJsonObject();
                    ZonedDateTime start = day.atTime(LocalTime.parse(programme.get("start").getAsString())).atZone(ZoneOffset.UTC);
                    ZonedDateTime end = start.plusMinutes(programme.get("minutes").getAsInt());
                    if (end.isAfter(from) && start.isBefore(to) && matches(programme, channelType, sports, competitions)) {
                        schedules.add(schedule(channel, day, programme, start, end));
                    }
                }
            }
            if (schedules.size() > 0 || !preventEmptyChannels) {
                JsonObject list = new JsonObject();
                list.addProperty("channelId", channel);
                list.addProperty("startDate", ISO.format(from));
                list.addProperty("endDate", ISO.format(to));
                list.add("schedules", schedules);
                result.add(list);
            }
        }
        return result;
    }

    private static boolean matches(JsonObject programme, String channelType, Set<String> sports, Set<String> competitions) {
        return (channelType == null || channelType.equalsIgnoreCase(text(programme, "channelType")))
                && (sports.isEmpty() || sports.contains(text(programme, "sportTag")))
                && (competitions.isEmpty() || competitions.contains(text(programme, "competitionTag")));
    }

    private static JsonObject schedule(String channel, LocalDate day, JsonObject programme, ZonedDateTime start, ZonedDateTime end) {
        JsonObject item = new JsonObject();
        item.addProperty("id", text(programme, "id"));
        item.addProperty("type", text(programme, "type"));
        item.addProperty("title", text(programme, "title"));
        item.addProperty("path", "/" + text(programme, "type") + "/" + text(programme, "id"));
        for (String key : new String[]{"showTitle", "seasonNumber", "episodeNumber"}) {
            if (programme.has(key)) {
                item.add(key, programme.get(key));
            }
        }
        JsonObject schedule = new JsonObject();
        schedule.addProperty("id", channel + "-" + day + "-" + text(programme, "id"));
        schedule.addProperty("channelId", channel);
        schedule.addProperty("channelType", text(programme, "channelType"));
        schedule.addProperty("sportTag", text(programme, "sportTag"));
        schedule.addProperty("competitionTag", text(programme, "competitionTag"));
        schedule.addProperty("startDate", ISO.format(start));
        schedule.addProperty("endDate", ISO.format(end));
        schedule.addProperty("live", true);
        schedule.addProperty("isFake", false);
        schedule.add("customFields", programme.get("customFields"));
        schedule.add("item", item);
        return schedule;
    }

    private static String text(JsonObject object, String key) {
        return object.has(key) ? object.get(key).getAsString() : null;
    }

    /** A comma-separated query value as a set of lower-case values; absent gives an empty set. */
    private static Set<String> values(String csv) {
        return csv == null || csv.isEmpty() ? Collections.emptySet()
                : new HashSet<>(Arrays.asList(csv.toLowerCase(Locale.ROOT).split(",")));
    }
}
