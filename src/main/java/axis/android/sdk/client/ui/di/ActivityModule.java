package axis.android.sdk.client.ui.di;

import android.content.Context;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;

/**
 * Holds the activity passed at construction for the life of the module.
 */
public final class ActivityModule {

    private final AppCompatActivity activity;


    public ActivityModule(AppCompatActivity activity) {
        this.activity = activity;
    }

    /**
     * Expose the activity to dependents in the graph.
     */
    Context provideContext() {
        // The stored activity itself serves as the Context.
        return activity;
    }

    /**
     * Expose support fragment manager based on provided activity.
     */
    FragmentManager provideFragmentManager(AppCompatActivity activity) {
        // Uses the activity passed in, not the stored field.
        return activity.getSupportFragmentManager();
    }
}
