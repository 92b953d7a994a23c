/*
 * Pairs an item summary with its latest schedule and the status derived from it, for display.
 */
package axis.android.sdk.client.linear

import app.model3.ItemSchedule
import app.model3.ItemSummary
import org.joda.time.DateTime

data class LinearUiModel(val itemSummary: ItemSummary,
                         val itemSchedule: ItemSchedule? = null,
                         val itemStatus: ItemStatus? = null) {

    fun isScheduleAvailable() = itemSchedule != null && itemStatus != null

    companion object {
        /**
         * Computes the status from lastKnownSchedule at now. With no schedule, both stay null and
         * isScheduleAvailable returns false.
         */
        fun create(itemSummary: ItemSummary, now: DateTime, lastKnownSchedule: ItemSchedule? = null): LinearUiModel =
                LinearUiModel(itemSummary, lastKnownSchedule, lastKnownSchedule.getItemStatus(now))
    }
}
