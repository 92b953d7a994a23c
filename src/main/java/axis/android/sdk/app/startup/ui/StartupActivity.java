/*
 * Startup screen that shows its layout and, if the launching intent carries an
 * EXTRA_SAVED_PAGE_ROUTE string, hands that route to ActivityLauncher as the pending route.
 */
package axis.android.sdk.app.startup.ui;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import app.ui4.ActivityLauncher;

import axis.log.LogManager;

import com.todtv.tod.R;

public class StartupActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_startup);

        handleSavedPageIntent();
    }

    private void handleSavedPageIntent() {
        if (getIntent() == null) {
            return;
        }
        // Errors while reading the extra are logged, not rethrown, so onCreate still finishes.
        try {
            String route = getIntent().getStringExtra("EXTRA_SAVED_PAGE_ROUTE");
            // A missing extra leaves the pending route untouched.
            if (route != null) {
                ActivityLauncher.setPendingRoute(route);
            }
        } catch (Exception e) {
            LogManager.getDefaultLogger().error("Startup intent error ", e);
        }
    }
}
