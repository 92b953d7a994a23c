package app.ui4;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import axis.android.sdk.app.home.ui.MainActivity;
import axis.android.sdk.app.profile.ui.SwitchProfileActivity;
import axis.android.sdk.app.templates.page.signin.SignInActivity;

/**
 * Opens the app's top-level screens: home (the main shell), sign-in and profile switching, from the
 * start and from each other. The start can leave a page route for home to open once.
 */
public final class ActivityLauncher {

    private static String pendingRoute;

    private ActivityLauncher() {
    }

    public static void setPendingRoute(String route) {
        pendingRoute = route;
    }

    /**
     * The route that the start left for home, given once; null when there is none.
     */
    public static String takePendingRoute() {
        String route = pendingRoute;
        pendingRoute = null;
        return route;
    }

    /**
     * Opens home with the deep link that the screen was opened with, if any (the start's, which
     * profile switching hands on).
     */
    public static void openHome(Activity activity) {
        openUri(activity, activity.getIntent().getData());
    }

    /**
     * Opens home with a deep link, which it hands to the deep link handler.
     */
    public static void openUri(Activity activity, Uri uri) {
        activity.startActivity(new Intent(activity, MainActivity.class).setData(uri)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
    }

    /**
     * With clearTask the screen starts a new task, so back does not return to the caller.
     */
    public static void openSignIn(Activity activity, boolean clearTask) {
        activity.startActivity(withTask(new Intent(activity, SignInActivity.class), clearTask));
    }

    /**
     * From the start (clearTask) the screen takes on the start's deep link, which home opens once a
     * profile is chosen.
     */
    public static void openSwitchProfile(Activity activity, boolean clearTask) {
        Intent intent = new Intent(activity, SwitchProfileActivity.class);
        activity.startActivity(withTask(clearTask ? intent.setData(activity.getIntent().getData()) : intent, clearTask));
    }

    private static Intent withTask(Intent intent, boolean clearTask) {
        return clearTask ? intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK) : intent;
    }
}
