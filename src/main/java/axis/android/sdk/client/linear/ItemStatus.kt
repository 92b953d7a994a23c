/*
 * Models a scheduled item's state: in progress with a percentage, not started, or finished.
 */
package axis.android.sdk.client.linear

sealed class ItemStatus {
    data class ONGOING(val progressPercent: Int) : ItemStatus()
    object UPCOMING : ItemStatus()
    object ENDED : ItemStatus()
}
