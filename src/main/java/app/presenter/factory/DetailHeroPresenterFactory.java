/*
 * Creates presenters for detail hero rows, checking the entry's template against the row types
 * each presenter supports. Unsupported templates throw IllegalStateException with the type in the
 * message, so callers must route only matching entries here. Playback-capable presenters get a new
 * PlaybackHelper per call. That helper uses an authorisation service that identifies this device
 * by the name and ID read from the given Context.
 */
package app.presenter.factory;

import android.content.Context;

import axis.android.sdk.client.content.ContentActions;
import axis.android.sdk.client.player.PlaybackAuthorisationService;
import axis.android.sdk.client.util.DeviceUtils;
import axis.android.sdk.commonbein.player.PlaybackHelper;

import app.config.Platform;
import app.config.PlatformConfig;
import app.detail2.ItemClickViewModel;
import app.detail2.BaseItemDetailPresenter;
import app.detail2.ListEntryPresenter;
import app.download3.DownloadActions;
import app.model3.Page;
import app.model3.PageEntry;
import app.pageentry.RowType;

import java.text.MessageFormat;

public class DetailHeroPresenterFactory {
    private final ContentActions contentActions;
    /**
     * Download actions, passed only to the playback-capable list entry presenter.
     */
    private final DownloadActions settings;

    public DetailHeroPresenterFactory(ContentActions contentActions, DownloadActions settings) {
        this.contentActions = contentActions;
        this.settings = settings;
    }

    /**
     * The final flag is true unless the configured default platform equals the one Platform
     * constant compared here; the Context is read only for the device name and ID.
     */
    private PlaybackHelper createPlaybackHelper(Context context) {
        return new PlaybackHelper(
                new PlaybackAuthorisationService(
                        DeviceUtils.getDeviceName(context),
                        DeviceUtils.getDeviceID(context),
                        contentActions),
                contentActions,
                PlatformConfig.defaultPlatform != Platform.HUAWEI);
    }

    public ItemClickViewModel createHeroDetailPresenter(Page page, PageEntry entry) {
        return new ItemClickViewModel(page, entry, contentActions);
    }

    public BaseItemDetailPresenter createHeroEntryPresenter(Page page, PageEntry entry) {
        RowType type = RowType.fromString(entry.getTemplate());
        switch (type) {
            // D_10 is the only template accepted. For example, an entry whose template parses to
            // DH_1 throws here rather than in the method below.
            case D_10:
                return new BaseItemDetailPresenter(page, entry, contentActions);
            default:
                throw new IllegalStateException(MessageFormat.format("{0} Not identified as a detail hero entry template", type));
        }
    }

    public ListEntryPresenter createHeroEntryWithPlaybackPresenter(Page page, PageEntry entry, Context context) {
        RowType type = RowType.fromString(entry.getTemplate());
        switch (type) {
            case DH_1:
            case DH_2:
            case BEIN_DH_1:
            case BEIN_DH_2:
                // A fresh PlaybackHelper is built for each presenter, so no two presenters share
                // one.
                return new ListEntryPresenter(page, entry, contentActions, createPlaybackHelper(context), settings);
            default:
                throw new IllegalStateException(MessageFormat.format("{0} Not identified as a detail hero entry template", type));
        }
    }
}
