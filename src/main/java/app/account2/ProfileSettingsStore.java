/*
 * Gives a settings screen one place to read and write download settings. The Wi-Fi-only flag,
 * pending-download check, cached-content relay and bulk deletion come from DownloadActions. The
 * download quality preference is read and written through AccountActions. Nothing is cached here:
 * every call goes straight to the underlying actions.
 */
package app.account2;

import app.download.DownloadQuality;
import app.download3.DownloadActions;
import app.model4.CachedContent;
import axis.android.sdk.client.account.AccountActions;
import axis.android.sdk.client.content.ContentActions;

import com.jakewharton.rxrelay2.BehaviorRelay;

import io.reactivex.Completable;

public class ProfileSettingsStore {

	private final AccountActions accountActions;
	private final DownloadActions settings;

	public ProfileSettingsStore(ContentActions axisContentActions, DownloadActions downloadActions) {
		this.accountActions = axisContentActions.getAccountActions();
		this.settings = downloadActions;
	}


	public Completable getSession() {
		// Deletes every download of this user (the settings page's "delete downloads").
		return settings.deleteAllUserDownloads();
	}

	public BehaviorRelay<CachedContent> observeSettings() {
		return settings.getItemsSubject();
	}

	public boolean isLoggedIn() {
		// Returns the download-via-Wi-Fi-only setting, the same flag that setFlagEnabled writes.
		return settings.isDownloadViaWifiOnly();
	}

	public DownloadQuality getQualityPref() {
		return accountActions.getQualityPref();
	}

	public boolean hasPendingItems() {
		// True when the download map has at least one entry; an empty map gives false.
		return settings.getDownloadMap().size() > 0;
	}

	public void setFlagEnabled(boolean flagEnabled) {
		settings.setDownloadViaWifiOnly(flagEnabled);
	}

	public void setQualityPref(DownloadQuality quality) {
		accountActions.setQualityPref(quality);
	}
}
