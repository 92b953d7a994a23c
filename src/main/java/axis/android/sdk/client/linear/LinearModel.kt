/*
 * Caches schedule lists under a key built from every request parameter, so LinearActions can
 * answer a repeated request without a network call. Both the ScheduleParams overloads and the
 * explicit-argument overloads go through createCacheKey. Saving takes the channel set from the
 * channelId of each saved list, while reading uses the requested channel ids. A lookup therefore
 * hits only when those two sets are equal.
 */
package axis.android.sdk.client.linear

import app.model3.ItemScheduleList
import app.util.Cache
import app.util.ExpiringMap
import app.util.toObservable
import java.util.SortedSet
import org.joda.time.LocalDate
import io.reactivex.Observable
/**
 * In-memory store for schedule lists, keyed by their request parameters.
 */
class LinearModel(ttlInMillis: Long) {
    /**
     * Entries live in an ExpiringMap constructed with ttlInMillis, and clearCache empties it
     * outright.
     */
    private val scheduleCache: Cache<CacheKey, List<ItemScheduleList>> = ExpiringMap(ttlInMillis)

    fun clearCache() {
        scheduleCache.clear()
    }

    /**
     * Reads with the requested channel ids, unlike the save path.
     */
    fun getScheduleList(params: ScheduleParams) = getScheduleList(params.date,
            params.sportsTags?.params,
            params.competitionsTags?.params,
            params.hour,
            params.duration,
            params.channels.params,
            params.channelType,
            params.languageCode,
            params.preventEmptyChannels)

    fun saveScheduleList(params: ScheduleParams, list: List<ItemScheduleList>)
            = saveScheduleList(params.date,
            params.sportsTags?.params,
            params.competitionsTags?.params,
            params.hour,
            params.duration,
            params.channelType,
            params.languageCode,
            params.preventEmptyChannels,
            list)

    fun saveScheduleList(date: LocalDate, sportTag: List<String>?, competitionsTags: List<String>?, hour: Int, duration: Int, channelType: String?, languageCode: String?, preventEmptyChannels: Boolean, list: List<ItemScheduleList>) {
        val cacheKey = createCacheKey(
                list.map { it.channelId },
                sportTag,
                competitionsTags, hour, duration, date, channelType, languageCode, preventEmptyChannels)
        scheduleCache.put(cacheKey, list)
    }

    /**
     * Returns the cache entry converted by toObservable. LinearActions treats an empty stream as a
     * miss and falls back to the network.
     */
    fun getScheduleList(date: LocalDate, sportTag: List<String>?, competitionsTags: List<String>?, hour: Int, duration: Int, channelIds: List<String>, channelType: String?, languageCode: String?, preventEmptyChannels: Boolean): Observable<List<ItemScheduleList>> {
        val cacheKey = createCacheKey(channelIds, sportTag, competitionsTags,
                hour, duration, date, channelType, languageCode, preventEmptyChannels)
        return scheduleCache.get(cacheKey).toObservable()
    }

    /**
     * Lists become sorted sets, so order and duplicates don't matter: ["b", "a", "a"] and ["a",
     * "b"] both become {a, b}. A null tag list stays null, which gives a different key from an
     * empty list.
     */
    private fun createCacheKey(channelIds: List<String>,
                               sportTag: List<String>?,
                               competitionsTags: List<String>?,
                               hour: Int, duration: Int,
                               date: LocalDate,
                               channelType: String?,
                               languageCode: String?,
                               preventEmptyChannels: Boolean) = CacheKey(channelIds.toSortedSet(),
            sportTag?.toSortedSet(),
            competitionsTags?.toSortedSet(),
            hour,
            duration,
            date,
            channelType,
            languageCode,
            preventEmptyChannels)

    /**
     * Data class equality and hashCode cover every field, so two requests share an entry only when
     * all parameters match.
     */
    data class CacheKey(val channelIds: SortedSet<String>,
                        val sportTag: SortedSet<String>?,
                        val competitionsTags: SortedSet<String>?,
                        val hour: Int,
                        val duration: Int,
                        val date: LocalDate,
                        val channelType: String?,
                        val languageCode: String?,
                        val preventEmptyChannels: Boolean)
}
