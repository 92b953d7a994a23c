/*
 * Part of the backend stand-in (see Backend): the shell part's paths, the app config (Backend.config,
 * which every part extends) and the home page, from stubs/backend/data/shell/. GET /api/page answers
 * from Backend.pages, which every part fills with its own page paths.
 */
package backend;

import com.google.gson.JsonObject;

import java.util.function.BiConsumer;

final class ShellRoutes implements Routes {

    @Override
    public void register(Backend backend) {
        backend.get("/api/config", request -> {
            JsonObject config = backend.config.deepCopy();
            for (BiConsumer<JsonObject, Backend.Request> hook : backend.configHooks) {
                hook.accept(config, request);
            }
            return config;
        });
        backend.pages.put("/", request -> Backend.data("shell/page-home.json"));
        backend.get("/api/page", request -> {
            String path = request.query.get("path");
            if (path == null) {
                throw new Backend.Refused(400, 400, "The path parameter is required");
            }
            Backend.Handler page = backend.pages.get(path);
            if (page == null) {
                throw new Backend.Refused(404, 404, "No page at " + path);
            }
            return page.handle(request);
        });
    }
}
