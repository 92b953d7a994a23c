package app.plugin;

import java.util.Collections;
import java.util.List;

public final class ClassListProvider implements ClassProvider {

    /**
     * @return the provided classes; none by default
     */
    public static List<Class<?>> getProvidedClasses() {
        // Returns an immutable empty list; adding to it throws.
        return Collections.emptyList();
    }

}
