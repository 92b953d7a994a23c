/*
 * Lists the delivery modes as enum constants whose SerializedName and toString both give the
 * capitalised wire string, so Gson reads "StreamOrDownload" as STREAMORDOWNLOAD and printing it
 * gives back "StreamOrDownload".
 */
package app.model3;

import com.google.gson.annotations.SerializedName;

public enum StreamDeliveryType {

    @SerializedName("Stream")
    STREAM("Stream"),

    @SerializedName("Download")
    DOWNLOAD("Download"),

    @SerializedName("StreamOrDownload")
    STREAMORDOWNLOAD("StreamOrDownload"),

    @SerializedName("ProgressiveDownload")
    PROGRESSIVEDOWNLOAD("ProgressiveDownload"),

    @SerializedName("None")
    NONE("None");

    private String value;

    StreamDeliveryType(String value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return String.valueOf(value);
    }
}
