/*
 * Builds ErrorData for network failures from a caller's message, putting fixed text in its place
 * when the message is missing. A companion factory also offers preset errors whose strings are
 * flagged for translation.
 */
package diva.error

import com.renrovo.divacorelib.utils.AndroidUtils.StringUtils

class NetworkError(network: String) {

    var networkMessage = network

    /**
     * This runs after the property initializer, so the fallback text overwrites the value taken
     * from the constructor.
     */
    init {
        if (StringUtils.isNullOrEmpty(network)) {
            networkMessage = "Network Error"
        }
    }

    /**
     * Adds a suffix to the message, so "Timeout" gives "Timeout (01)". The title and button are
     * literal text, and needsTranslation stays false.
     */
    fun createErrorData01(): ErrorData {
        return ErrorData(
            "Error",
            "$networkMessage (01)",
            "Ok")
    }

    fun createErrorData02(): ErrorData {
        return ErrorData(
            "Error",
            "$networkMessage (02)",
                "Ok")
    }

    /**
     * Unlike the instance methods, these presets pass needsTranslation as true, and each one
     * reuses the same title and button strings.
     */
    companion object ErrorDataFactory {
        fun createDrmError() = ErrorData("diva_error_title", "diva_drm_error" ,"diva_error_button_ok", true)
        fun createVideoError() = ErrorData("diva_error_title", "diva_video_error" ,"diva_error_button_ok", true)
        fun createNoMulticamError() = ErrorData("diva_error_title", "diva_no_multicam" ,"diva_error_button_ok", true)
        fun createNoHighlightsError() = ErrorData("diva_error_title", "diva_no_highlights_error" ,"diva_error_button_ok", true)
        fun createVideoMetadataError() = ErrorData("diva_error_title", "diva_videometadata_error" ,"diva_error_button_ok", true)
    }
}
