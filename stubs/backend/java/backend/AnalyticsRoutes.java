/*
 * Part of the backend stand-in (see Backend): the analytics part's paths. The metrics endpoint
 * takes one event per capture request (AxisAnalyticsApi) and records it, by partition key, while
 * the server runs; an event without a type is refused.
 */
package backend;

import com.google.gson.JsonObject;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public final class AnalyticsRoutes implements Routes {

    /** The events captured so far, by partition key, oldest first. */
    public static final Map<String, List<JsonObject>> CAPTURED = new ConcurrentHashMap<>();

    @Override
    public void register(Backend backend) {
        backend.post("/api/capture-request/{partitionKey}", request -> {
            JsonObject event = request.json();
            if (!event.has("type")) {
                throw new Backend.Refused(400, 400, "The event has no type");
            }
            CAPTURED.computeIfAbsent(request.params.get("partitionKey"), key -> new CopyOnWriteArrayList<>()).add(event);
            return Backend.Reply.empty(204);
        });
    }
}
