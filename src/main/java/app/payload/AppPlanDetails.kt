package app.payload

/** The current profile in an analytics context: its id, its category and whether a PIN guards it. */
data class AppPlanDetails(
    val id: String? = null,
    val type: String? = null,
    val restricted: Boolean = false
)
