package app.privacy

import android.content.Context
import android.content.SharedPreferences
import androidx.preference.PreferenceManager
import app.ui4.DeviceChecks

object PrivacyPrefs {

    private const val KEY_IS_ROOTED = "prefs_is_rooted"
    private const val KEY_NEED_SHOW_PROMO = "prefs_need_show_promo"

    /**
     * The promo flag is kept in this separate file rather than in the default preferences, and
     * reads true until it is set.
     */
    private const val PREFS_USER_DATA = "USER_DATA"

    // Read is rooted pref, computing and storing it on first call
    @JvmStatic
    fun isRooted(context: Context): Boolean {
        val prefs = getDefaultPreferences(context)
        // The root check runs only until a result is stored; later calls return that stored value,
        // so a change in device state is not picked up. apply() writes asynchronously, so the
        // computed value is returned directly.
        return if (!prefs.contains(KEY_IS_ROOTED)) {
            val isRooted = DeviceChecks.isRooted(context)
            prefs.edit().putBoolean(KEY_IS_ROOTED, isRooted).apply()
            isRooted
        } else {
            prefs.getBoolean(KEY_IS_ROOTED, false)
        }
    }

    // Read if need show promo pref
    private fun readNeedShowPromo(prefs: SharedPreferences): Boolean =
        prefs.getBoolean(KEY_NEED_SHOW_PROMO, true)

    // Get if need show promo pref
    @JvmStatic
    fun needShowPromo(context: Context): Boolean =
        readNeedShowPromo(getPreferences(context, PREFS_USER_DATA))

    // Set if need show promo pref
    @JvmStatic
    fun setNeedShowPromo(context: Context, needShow: Boolean) =
        writeNeedShowPromo(getPreferences(context, PREFS_USER_DATA), needShow)

    // Write if need show promo pref
    private fun writeNeedShowPromo(prefs: SharedPreferences, needShow: Boolean) =
        prefs.edit().putBoolean(KEY_NEED_SHOW_PROMO, needShow).apply()


    fun getPreferences(context: Context, name: String): SharedPreferences = context.getSharedPreferences(name, Context.MODE_PRIVATE)

    fun getDefaultPreferences(context: Context): SharedPreferences = PreferenceManager.getDefaultSharedPreferences(context)

    //extension reads and writes

    private const val KEY_COLLECT_USER_DATA = "prefs_collect_user_data"

    /**
     * Reads true when the key was never written to the given preferences file.
     */
    fun SharedPreferences.getCollectUserData() : Boolean  =
        getBoolean(KEY_COLLECT_USER_DATA, true)

    fun SharedPreferences.setCollectUserData(collect: Boolean) {
        edit().putBoolean(KEY_COLLECT_USER_DATA, collect).apply()
    }
}
