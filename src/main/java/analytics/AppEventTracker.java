/*
 * Extends the tracker contract with a setup call taking a Context and API key.
 */
package analytics;

import android.content.Context;

public interface AppEventTracker extends EventTracker {

    void init(Context application, String apiKey);
}
