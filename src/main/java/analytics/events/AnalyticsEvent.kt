/*
 * Holds one analytics event's type, interactive flag and arguments, with readable toString.
 */
package analytics.events

class AnalyticsEvent(
    val type: String,
    val interactive: Boolean,
    val eventArguments: Map<String, Any?>
) {

    override fun toString(): String {
        return "${type}, interactive: $interactive, $eventArguments"
    }
}
