/*
 * Dialog model pairing a download quality with a subtitle and a consumer that receives a button
 * action together with a quality. Its Parcelable members write nothing and read nothing, so an
 * instance rebuilt through CREATOR has null quality, actions and subtitle.
 */
package app.dialog.model;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.core.util.Pair;

import app.download.DownloadQuality;

import axis.android.sdk.client.ui.dialogs.model.ButtonAction;

import axis.log.LogManager;

import io.reactivex.functions.Consumer;

public class VideoQualityDialogUiModel implements Parcelable {

    private DownloadQuality quality;
    /**
     * Each event is a pair of the pressed ButtonAction and a DownloadQuality. The consumer exists
     * only on instances built by the three-argument constructor.
     */
    private Consumer<Pair<ButtonAction, DownloadQuality>> actions;
    private String subtitle;

    public VideoQualityDialogUiModel(DownloadQuality quality,
                                     Consumer<Pair<ButtonAction, DownloadQuality>> actions,
                                     String subtitle) {
        this.quality = quality;
        this.actions = actions;
        this.subtitle=subtitle;
    }


    public Consumer<Pair<ButtonAction, DownloadQuality>> getActions() {
        return actions;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public DownloadQuality getQuality() {
        return quality;
    }

    public static final Creator<VideoQualityDialogUiModel> CREATOR = new Creator<VideoQualityDialogUiModel>() {
        @Override
        public VideoQualityDialogUiModel createFromParcel(Parcel in) {
            return new VideoQualityDialogUiModel(in);
        }

        @Override
        public VideoQualityDialogUiModel[] newArray(int size) {
            return new VideoQualityDialogUiModel[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

    }

    /**
     * Reads no fields from the Parcel and only logs a debug message, so every field keeps its null
     * default.
     */
    public VideoQualityDialogUiModel(Parcel in) {
        LogManager.getDefaultLogger().debug("VideoQualityDialogUiModel","VideoQualityDialogUiModel yet to implement");
    }
}
