/*
 * Groups fixed strings for player properties such as ad position, view mode, orientation, video
 * mode, content type and DRM type into nested objects of compile-time constants. The string 360
 * appears in both VideoModes and ContentTypes, so that value alone does not show which group it
 * came from.
 */
package analytics.events

class PlayerValues {

    object AdPositions {
        const val pre = "pre"
        const val pos = "pos"
        const val mid = "mid"
    }

    object ViewModes {
        const val embed = "embed"
        const val fullscreen = "fullscreen"
    }

    object OrientationTypes {
        const val portrait = "portrait"
        const val landscape = "landscape"
    }

    object VideoModes {
        const val value360 = "360"
        const val standard = "standard"
    }

    object GenericTypes {
        const val generic = "generic"
    }

    object ContentTypes {

        const val single = "single"
        const val multicam = "multicam"
        const val multicam360 = "multicam_360"
        const val multivideo = "multivideo"
        const val multivideoZoomed = "multivideo_zoomed"
        const val modal = "modal"
        const val type360 = "360"
        const val vr = "vr"
        const val chromecast = "chromecast"
        const val modal360 = "modal_360"
        const val modalVr = "modal_vr"
        const val unknown = "unknown"
    }

    object DrmTypes {
        /**
         * none is an ordinary string value here, not null.
         */
        const val none = "none"
        const val widevine = "widevine"
        const val playready = "playready"
        const val fairplay = "fairplay"
        const val aes = "aes"
    }

}
