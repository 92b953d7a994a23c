/*
 * Carries the playback and user details that ConvivaParamsFactory turns into tags. extraMetadata,
 * adEnabled and videoType are private and cannot be read outside the class.
 */
package conviva

class PlaybackFields(
    val language: String,
    val audience: String,
    val subscribed: Boolean?,
    val competitionName: String?,
    val assetId: String?,
    val title: String?,
    private val extraMetadata: String?,
    private val adEnabled: Boolean?,
    val userExternalId: String,
    val environment: String,
    private val videoType: String,
    val categories: List<String>?,
    val subtype: String?,
    val device: String?,
    val live: Boolean,
    val sportName: String?
)
