/*
 * Parses a pitch view configuration into a map of image keys to URLs and a list of cameras, then
 * resolves URLs from that map. Each lookup builds a key from a camera's asset key plus a state or
 * lightbeam suffix. A missing key falls back to the matching Default_ key and then to an empty
 * string. getAllImageUrls gathers the background and every resolved camera URL into one list.
 */
package app.chapters

import com.renrovo.divamobilelib.extensions.items
import org.json.JSONObject

data class PitchViewModel(val images: Map<String, String>, val cameras: List<PitchViewCameraModel>) {

    val cameraList get() = cameras

    fun getBackgroundImage(): String {
        // Returns an empty string when the map has no Bg key.
        return images["Bg"] ?: ""
    }

    fun getCameraImage(cam: PitchViewCameraModel, state: CameraState): String {
        // For asset key Cam1 and state selected, the key is Cam1_Select; if that is absent,
        // Default_Select is tried.
        val key = "${cam.assetKey}_${state.value}"
        val defaultKey = "Default_${state.value}"
        return images[key] ?: images[defaultKey] ?: ""
    }

    fun getLightbeamImage(cam: PitchViewCameraModel): String {
        val key = "${cam.assetKey}_Lightbeam"
        return images[key] ?: images["Default_Lightbeam"] ?: ""
    }

    // Background first, then each camera's non-empty lightbeam and state images
    fun getAllImageUrls(): List<String> {
        val result = mutableListOf<String>()
        // The background is added even when it is empty, unlike camera images, so the list always
        // has at least one entry.
        result.add(getBackgroundImage())
        cameras.forEach { cam ->
            val glowUrl = getLightbeamImage(cam)
            if (glowUrl.isNotEmpty()) result.add(glowUrl)
            // Default fallbacks can add the same URL once per camera, because the list is not
            // deduplicated.
            CameraState.values().forEach { state ->
                val url = getCameraImage(cam, state)
                if (url.isNotEmpty()) result.add(url)
            }
        }
        return result
    }

    companion object {
        fun fromJson(json: JSONObject): PitchViewModel? {
            // A missing AssetsList, Cameras or Assets entry makes the whole model null.
            val assetsList = try {  json.getJSONObject("AssetsList") } catch ( ex:Exception) { null } ?: return null
            val cameras = try {  json.getJSONArray("Cameras") } catch ( ex:Exception) { null } ?: return null
            val assets = try {  assetsList.getJSONArray("Assets") } catch ( ex:Exception) { null } ?: return null

            // Only the asset set targeting mobile is used
            val assetModel = assets.items().firstOrNull { asset ->
                val target = try {  asset?.getString("Target") } catch ( ex:Exception) { null }
                // Only the first MOBILE entry is used, and when none matches the result is null.
                target == "MOBILE"
            } ?: return null

            val images = try {  assetModel.getJSONObject("Images") } catch ( ex:Exception) { null } ?: return null
            val imageMap = mutableMapOf<String, String>()

            // Keys are copied unchanged, so lookups only succeed when a key such as Cam1_Active
            // matches exactly, case included.
            images.keys().forEach { key ->
                imageMap[key] = images.getString(key)
            }

            val camArray = cameras.items().filterNotNull()
            // Cameras that fail to parse are dropped silently, and an empty camera list still
            // yields a model.
            val camModels = camArray.mapNotNull { PitchViewCameraModel.fromJson(it) }

            return PitchViewModel(
                images = imageMap,
                cameras = camModels
            )
        }
    }
}
