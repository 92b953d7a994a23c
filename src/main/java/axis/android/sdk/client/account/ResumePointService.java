/*
 * Reads resume positions and watched state from ProfileModel and stores new positions through
 * ProfileActions, copying each stored result back into the model.
 */
package axis.android.sdk.client.account;

import android.annotation.SuppressLint;

import androidx.core.util.Pair;

import axis.android.sdk.client.account.profile.ProfileActions;
import axis.android.sdk.client.account.profile.ProfileModel;

import app.model3.Watched;

import axis.log.LogManager;

public class ResumePointService {

    private final ProfileModel profileModel;
    private final ProfileActions profileActions;

    public ResumePointService(ProfileActions profileActions, ProfileModel profileModel) {
        this.profileModel = profileModel;
        this.profileActions = profileActions;
    }

    public int getResumePoint(String id) {
        return profileModel.getResumePoint(id);
    }

    public Watched getWatchedForItem(String id) {
        if (profileModel != null) {
            return profileModel.getWatchedForItem(id);
        }

        return null;
    }

    /**
     * Returns null when no Watched record exists; otherwise it returns (fullyWatched, position). A
     * fully watched item reports the given duration as its position, so duration 3600 gives (true,
     * 3600).
     */
    public Pair<Boolean, Integer> getWatchedStatusForItem(String id, Integer duration) {
        Watched watched = profileModel.getWatchedForItem(id);
        if (watched != null) {
            return new Pair<>(watched.getIsFullyWatched(), watched.getIsFullyWatched() ? duration : watched.getPosition());
        }

        return null;
    }

    public boolean hasResumePoint(String id) {
        // Only positions above zero count, so a position of 0 means there is no resume point.
        return getResumePoint(id) > 0;
    }

    @SuppressLint("CheckResult")
    public void setResumePoint(String id, int resumePoint, boolean isVodsVideos) {

        // The call is fire-and-forget: the Disposable is dropped, the model is updated only on
        // success, and errors are only logged.
        profileActions.setItemWatchedStatus(id, resumePoint)
                .doOnSuccess(watched -> profileModel.addWatched(watched, isVodsVideos))
                .subscribe(watched -> { },
                throwable -> LogManager.getDefaultLogger().error("Error storing resume point", throwable));
    }
}
