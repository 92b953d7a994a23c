/*
 * Declares an abstract Room database with an empty companion object.
 */
package axis.android.sdk.billing.repository.local

import androidx.room.RoomDatabase

abstract class LocalBillingDb: RoomDatabase() {
    companion object
}
