/*
 * Builds storage-related objects from the Application and the given collaborators: each provide
 * method returns a new instance on every call, and only the Application is kept as state.
 */
package storage;

import android.app.Application;

import app.account2.ProfileSettingsStore;
import app.download3.DownloadActions;
import axis.android.sdk.client.account.SessionManager;
import axis.android.sdk.client.config.ConfigActions;
import axis.android.sdk.client.content.ContentActions;
import axis.android.sdk.client.ui.BeinLanguageManager;
import axis.android.sdk.client.ui.providers.ResourceProvider;
import language.LanguageManager;

/**
 * Provides what the app reads from and keeps on the device: its resources, the chosen language,
 * the first-start mark and the profile's download settings.
 */
public class StorageModule {

    private final Application application;

    public StorageModule(Application application) {
        this.application = application;
    }

    /**
     * The only provider that uses the stored application.
     */
    public ResourceProvider provideResourceProvider() {
        return new ResourceProvider(application);
    }

    /**
     * Gets its collaborators from the caller, as the profile settings store does, rather than from
     * module state.
     */
    public LanguageManager provideLanguageManager(ConfigActions configActions, SessionManager sessionManager) {
        return new LanguageManager(configActions, sessionManager);
    }

    /**
     * Needs nothing from the module; each call gives a fresh manager.
     */
    public BeinLanguageManager provideBeinLanguageManager() {
        return new BeinLanguageManager();
    }

    public ProfileSettingsStore provideProfileSettingsStore(ContentActions contentActions, DownloadActions downloadActions) {
        return new ProfileSettingsStore(contentActions, downloadActions);
    }
}
