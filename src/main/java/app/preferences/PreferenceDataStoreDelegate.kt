/*
 * Property delegate that lazily creates one Preferences DataStore per delegate instance and
 * returns that same store on every later read. Creation uses double-checked locking: the volatile
 * cache is read without the lock and then again under it, so concurrent first reads build only one
 * store. The file sits in the application context's datastore directory and is named from
 * fileName.
 */
package app.preferences

import android.content.Context
import androidx.datastore.core.DataMigration
import androidx.datastore.core.DataStore
import androidx.datastore.core.handlers.ReplaceFileCorruptionHandler
import androidx.datastore.preferences.core.PreferenceDataStoreFactory
import androidx.datastore.preferences.core.Preferences
import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KProperty
import kotlinx.coroutines.CoroutineScope

// The corruption handler, if given, is passed on to the store when it is created.
class PreferenceDataStoreDelegate(
    private val fileName: String,
    private val corruptionHandler: ReplaceFileCorruptionHandler<Preferences>?,
    private val migrationsProducer: (Context) -> List<DataMigration<Preferences>>,
    private val scope: CoroutineScope
) : ReadOnlyProperty<Context, DataStore<Preferences>> {

    @Volatile
    private var cachedStore: DataStore<Preferences>? = null
    private val lock = Any()

    override fun getValue(thisRef: Context, property: KProperty<*>): DataStore<Preferences> =
        cachedStore ?: synchronized(lock) {
            cachedStore ?: run {
                // The application context is used so that the store does not keep a reference to
                // an activity passed in as thisRef.
                val applicationContext = thisRef.applicationContext
                PreferenceDataStoreFactory.create(
                    corruptionHandler = corruptionHandler,
                    migrations = migrationsProducer(applicationContext),
                    scope = scope,
                    produceFile = {
                        applicationContext.preferencesFile(fileName)
                    }
                ).also {
                    cachedStore = it
                }
            }
        }
}
