/*
 * Part of the backend stand-in (see Backend): the epg-billing part's paths, served from the data files in
 * stubs/backend/data/epg-billing/. Add a route with backend.get("/api/some/{id}", request -> ...): read a file
 * with Backend.data("epg-billing/some.json"), keep changes in fields of this class while the server runs, and
 * refuse a wrong request with throw new Backend.Refused(status, code, message).
 */
package backend;

final class EpgBillingRoutes implements Routes {

    @Override
    public void register(Backend backend) {
    }
}
