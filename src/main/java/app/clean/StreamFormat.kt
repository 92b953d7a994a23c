/*
 * Stream formats parsed from text after upper-casing in the default locale; any name not matched,
 * including "UNSUPPORTED" itself, gives UNSUPPORTED.
 */
package app.clean

enum class StreamFormat {
    IIS,
    DASH,
    HLS,
    HLS_V3,
    CHROMECAST,
    MP4,
    DOWNLOAD,
    UNSUPPORTED;

    companion object {
        /**
         * Only the hyphenated spelling is listed for HLS_V3, so "hls-v3" gives HLS_V3 while
         * "hls_v3" gives UNSUPPORTED.
         */
        fun parse(format: String) = when(format.toUpperCase()) {
            "HLS-V3" -> StreamFormat.HLS_V3
            "HLS" -> StreamFormat.HLS
            "DASH" -> StreamFormat.DASH
            "MP4" -> StreamFormat.MP4
            "CHROMECAST" -> StreamFormat.CHROMECAST
            "IIS" -> StreamFormat.IIS
            "DOWNLOAD" -> StreamFormat.DOWNLOAD
            else -> StreamFormat.UNSUPPORTED
        }
    }
}
