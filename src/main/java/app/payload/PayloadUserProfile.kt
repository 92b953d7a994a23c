package app.payload

/** One of the account's profiles in an analytics context: its id and its segments. */
data class PayloadUserProfile(
    val id: String? = null,
    val segments: String? = null
)
