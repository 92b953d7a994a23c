/*
 * Part of the backend stand-in (see Backend): one Routes class per part, each registering the paths
 * its screens call, served from its own data folder stubs/backend/data/<part>/.
 */
package backend;

public interface Routes {
    void register(Backend backend);
}
