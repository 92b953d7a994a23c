/*
 * Holds one camera shown on a pitch view: two coordinates, a rotation in degrees and an asset key.
 * PitchViewModel combines that asset key with a CameraState value or a lightbeam suffix to look up
 * the camera's images. fromJson builds a camera from one JSON object and gives back null instead
 * of throwing when the entry is incomplete.
 */
package app.chapters

import com.renrovo.divamobilelib.extensions.getMandatoryString
import org.json.JSONObject

data class PitchViewCameraModel(
    val id: String,
    val name: String,
    val description: String,
    val normalX: Float,
    val normalY: Float,
    val rotationDeg: Float,
    val assetKey: String
) {
    val isVisible: Boolean get() = false
    val idValue get() = id

    companion object {
        // Returns null when a required field is missing or unreadable; name and description default to empty
        fun fromJson(json: JSONObject): PitchViewCameraModel? {
            // Each read is wrapped so that a missing key or a wrong type becomes null. The elvis
            // return then drops the whole camera rather than building it with a blank id.
            val id = try { json.getMandatoryString("Id") } catch (ex: Exception) { null } ?: return null
            val name = try { json.getMandatoryString("Name") } catch (ex: Exception) { null } ?: ""
            val desc = try { json.getMandatoryString("Description") } catch (ex: Exception) { null } ?: ""
            // Numbers are read as double and narrowed to Float, so 0.25 stays 0.25. A value that
            // cannot be read as a number drops the camera.
            val normalX = try { json.getDouble("NormalX").toFloat() } catch (ex: Exception) { null } ?: return null
            val normalY = try { json.getDouble("NormalY").toFloat() } catch (ex: Exception) { null } ?: return null
            val rotationDeg = try { json.getDouble("RotationDeg").toFloat() } catch (ex: Exception) { null } ?: return null
            // The asset key is required because every image lookup in PitchViewModel builds its
            // key from it.
            val assetKey = try { json.getMandatoryString("AssetKey") } catch (ex: Exception) { null } ?: return null

            return PitchViewCameraModel(
                id = id,
                name = name,
                description = desc,
                normalX = normalX,
                normalY = normalY,
                rotationDeg = rotationDeg,
                assetKey = assetKey
            )
        }
    }
}
