/*
 * Stateless helpers used by dialogs and config checks. They read a nested string out of an untyped
 * layout map, read the Android billing flag through a Gson JSON tree, and decide on a forced
 * update by weighting three-part dotted version strings. They also detect addon plans, open a Play
 * Store listing, and request the notification permission on newer Android versions. The functions
 * share no state apart from the constant version weights.
 */
package app.dialog

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.text.TextUtils
import androidx.core.content.ContextCompat
import app.model3.Plan
import app.resource.AnimationResIds
import axis.android.sdk.client.ui.pageentry.PropertyKey
import axis.log.LogManager
import com.google.gson.Gson

object CommonUtils {



    /**
     * Reads layout[propertyName][fieldId][nestedFieldId]. For example, {"x": {"android":
     * {"required": "yes"}}} with propertyName "x" returns "yes". A level that is missing or not a
     * Map gives null through the safe casts.
     */
    fun getCustomField(
        layout: Any?,
        propertyName: String?,
        fieldId: String = "android",
       nestedFieldId: String="required"
    ): String? {
        var propertyValue: Any? = null
        if (layout is Map<*, *>) {
            try {
                val computed = layout[propertyName] as? Map<*, *>
                val fieldValues = computed?.get(fieldId) as? Map<*, *>
                propertyValue= fieldValues?.get(nestedFieldId)
            }catch (exception:Exception){
                LogManager.getDefaultLogger().error("CommonUtils","Custom field not found: $fieldId, $exception")
            }
        }
        // Values that exist but are not Strings, such as a Boolean, also give null.
        return if (propertyValue != null && propertyValue is String) propertyValue else null
    }

    fun String?.orEmpty() = this ?: ""

    fun  List<String>?.joinWithSeperator(separator:String):String{
       // A null list gives "", and ["a", "b"] with ", " gives "a, b".
       return this?.joinToString(separator).orEmpty()
    }

    /**
     * Serializes any to a JSON tree and reads [ENABLE_BILLING]["android"] as a Boolean. A missing
     * key or missing android entry means billing is treated as enabled.
     */
    fun isBillingEnabled(any: Any?):Boolean{
        val config = Gson().toJsonTree(any).asJsonObject
        return  config[PropertyKey.ENABLE_BILLING.propertyKey]?.asJsonObject
            ?.get("android")?.asBoolean ?: true
    }

    /**
     * Weights for the major, minor and patch parts. "2.5.13" scores 2*10000 + 5*100 + 13 = 20513.
     */
    private val VERSION_WEIGHTS = arrayListOf(10000, 100, 1)

    /**
     * Checks whether app needs mandatory update or not
     * if configAppVersion > installed version return true (update mode)
     * else return false (not update mode)
     * @param configAppVersion   app version in Platform config -->mandatory
     * @param currentAppVer      current app version installed on User's device
     *
     * @return Boolean (true or false)
     */
    fun isForceUpdateRequired(configAppVersion: String?, currentAppVer: String): Boolean {
        LogManager.getDefaultLogger()
            .debug("CommonUtils", "isAppForceUpdateRequired:: configAppVersion: $configAppVersion, currentAppVer: $currentAppVer" )
            // Without a configured version, no update is ever forced.
            if(configAppVersion ==null) return false
            // A configured version with no dot never forces an update.
            if (!TextUtils.isEmpty(configAppVersion ) && configAppVersion.contains(".")) {
                val remoteVer = configAppVersion.split(".").toTypedArray()
                val currentVer = currentAppVer.split(".").toTypedArray()
                val remoteVerInt = IntArray(remoteVer.size)
                val currentVerInt = IntArray(currentVer.size)
                var incrementVal = 0
                for (j in remoteVer) {
                    // Parts that are not all digits count as 0, so "3.1.0-beta" becomes [3, 1, 0].
                    if (isNumeric(j)) remoteVerInt[incrementVal] = j.toInt() else remoteVerInt[incrementVal] =
                        0
                    incrementVal++
                }
                incrementVal = 0
                for (j in currentVer) {
                    if (isNumeric(j)) currentVerInt[incrementVal] = j.toInt() else currentVerInt[incrementVal] =
                        0
                    incrementVal++
                }

                //if remote and current app versions are not equal, and both have three parts
                if (!currentVerInt.contentEquals(remoteVerInt) &&
                    currentVerInt.size == VERSION_WEIGHTS.size &&
                    remoteVerInt.size == VERSION_WEIGHTS.size
                ) {
                    //calculate installed app version and remoteApp version numbers
                    //using the algorithm (digit1 * 10000 + digit2 * 100 + digit3)
                    var installedAppSum = 0
                    var i = 0
                    for (j in currentVerInt) {
                        installedAppSum += j * VERSION_WEIGHTS[i]
                        i++
                    }
                    var remoteAppSum = 0
                    var j = 0
                    for (i in remoteVerInt) {
                        remoteAppSum += i * VERSION_WEIGHTS[j]
                        j++
                    }

                    //if remote app's number is larger, then return true (mandatory update)
                    return remoteAppSum > installedAppSum
                }
            }
        return false
    }

    private fun isNumeric(str: String): Boolean {
        // An empty part is not numeric, so it counts as 0 in the version arrays.
        if (str.isEmpty()) return false

        for (i in str.indices) {
            if (!Character.isDigit(str[i])) {
                return false
            }
        }
        return true
    }


    fun hasAddonTag(plan: Plan?):Boolean{
        // True only when the categories contain exactly "addon"; a null plan or null categories
        // gives false.
        return plan?.categories?.contains("addon")==true
    }


    fun openPlayStore(
        activity: Activity,
        appPackageName: String
    ) {
        // Opens the store's web listing URL through ACTION_VIEW, then applies the app's enter and
        // exit animations.
        activity.startActivity(
            Intent(
                Intent.ACTION_VIEW,
                Uri.parse(
                    "https://play.google.com/store/apps/details?id=$appPackageName"
                )
            )
        )
        activity.overridePendingTransition(
            AnimationResIds.ANIM_IN,
            AnimationResIds.ANIM_OUT
        )
    }





    @JvmStatic
    fun requestNotificationPermission(context: Context) {
        // requestPermissions needs an Activity, so any other Context does nothing.
        if (context !is Activity) return
        // POST_NOTIFICATIONS is a runtime permission only from API 33. Below that nothing is
        // asked. The result comes back to the activity with request code 2003.
        if (Build.VERSION.SDK_INT >= 33) {
            val checkSelfPermission = ContextCompat.checkSelfPermission(
                context, Manifest.permission.POST_NOTIFICATIONS)
            if (checkSelfPermission != android.content.pm.PackageManager.PERMISSION_GRANTED) {
                context.requestPermissions(
                    arrayOf(Manifest.permission.POST_NOTIFICATIONS), 2003)
            }
        }
    }
}
