/*
 * Builds the cast-side objects: createChromecastSession constructs a new ChainPlayPresenter from
 * the Application held since construction plus the given ContentActions and ResumePointService,
 * and asCastManager returns that same presenter typed as a CastManager.
 */
package app.di4;

import android.app.Application;

import axis.android.sdk.chromecast.CastManager;
import axis.android.sdk.client.account.ResumePointService;
import axis.android.sdk.client.content.ContentActions;
import playback2.ChainPlayPresenter;

public class ChromecastModule {

    private final Application application;

    public ChromecastModule(Application application) {
        this.application = application;
    }

    /**
     * Returns its argument unchanged, so a null presenter yields null and the two bindings share
     * one object per call.
     */
    CastManager asCastManager(ChainPlayPresenter sessionPresenter) {
        return sessionPresenter;
    }

    ChainPlayPresenter createChromecastSession(
            ContentActions contentActions,
            ResumePointService resumePointService) {
        return new ChainPlayPresenter(application, contentActions, resumePointService);
    }
}
