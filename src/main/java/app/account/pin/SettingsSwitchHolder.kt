/*
 * Binds two settings switches, one for app notifications and one for analytics collection.
 * bindData gives both switches the on/off track drawable. It reads the notifications state from
 * the system and the analytics choice from the USER_DATA preferences. Tapping the notifications
 * switch opens the system notification settings and stores nothing. Toggling the analytics switch
 * updates both the stored preference and the analytics opt-out.
 */
package app.account.pin

import accountswitcher.AccountSwitcherDrawable
import app.analytics.bridge.ViewClickInstrumentation
import android.content.Intent
import android.content.SharedPreferences
import android.provider.Settings
import android.view.View
import android.widget.CompoundButton
import androidx.appcompat.widget.SwitchCompat
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import pageentry.base.BaseViewHolder
import com.google.android.gms.analytics.GoogleAnalytics
import com.todtv.tod.R
import com.todtv.tod.R.id as ResourceIds
import app.privacy.PrivacyPrefs
import app.account.AccountInfoPage

class SettingsSwitchHolder(
    val containerView: View,
    fragment: Fragment,
    private val viewModel: AccountInfoPage,
    layout: Int
) : BaseViewHolder<AccountInfoPage>(containerView, fragment, layout, viewModel) {
    override fun bindData() {
        setupNotificationsSwitch()
        bindAnalyticsToggle()
    }

    override fun releaseResources() {}

    private fun setupNotificationsSwitch() {
        containerView.findViewById<SwitchCompat>(ResourceIds.analyticsSwitch).apply {
            trackDrawable = buildTrackDrawable()
        }
        containerView.findViewById<SwitchCompat>(
            ResourceIds.notificationsSwitch
        ).apply {
            // The state is read once per bind, so a change made in system settings shows here only
            // after the next bindData.
            this.isChecked = NotificationManagerCompat.from(itemView.context).areNotificationsEnabled()
            this.setOnClickListener { view ->
                ViewClickInstrumentation.trackClick(view)
                openNotificationSettings()
            }
        }
    }

    private fun buildTrackDrawable(): AccountSwitcherDrawable = AccountSwitcherDrawable(
        itemView.context, R.string.switcher_on, R.string.switcher_off, R.color.black, R.color.white_five
    )

    // Opens the system notification settings of this app
    private fun openNotificationSettings() {
        // The package is carried under both the plain string keys and Settings.EXTRA_APP_PACKAGE.
        // When the fragment has no activity, these extras are null.
        val intent = Intent().apply {
            addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
            action = Settings.ACTION_APP_NOTIFICATION_SETTINGS
            putExtra("app_package", fragment.activity?.packageName)
            putExtra("app_uid", fragment.activity?.applicationInfo?.uid)
            putExtra(Settings.EXTRA_APP_PACKAGE, fragment.activity?.packageName)
        }
        ContextCompat.startActivity(itemView.context, intent, null)
    }

    private fun bindAnalyticsToggle() {
        containerView.findViewById<SwitchCompat>(ResourceIds.notificationsSwitch).apply {
            trackDrawable = buildTrackDrawable()
        }
        // The listener captures this same preferences object, so toggles write to the store that
        // supplied the initial state.
        val prefs = PrivacyPrefs.getPreferences(itemView.context, "USER_DATA")
        containerView.findViewById<SwitchCompat>(ResourceIds.analyticsSwitch).apply {
            isChecked = with(PrivacyPrefs) { prefs.getCollectUserData() }
            this.setOnCheckedChangeListener { _, isChecked ->
                onAnalyticsToggled(prefs, this, isChecked)
            }
        }
    }

    private fun onAnalyticsToggled(
        prefs: SharedPreferences,
        checkbox: CompoundButton?,
        newValue: Boolean
    ) {
        // Opt-out is the inverse of the switch: switching on allows collection, so appOptOut
        // becomes false. The new value is then saved so the next bind reads it back.
        GoogleAnalytics.getInstance(itemView.context).appOptOut = !newValue
        with(PrivacyPrefs) { prefs.setCollectUserData(newValue) }
    }

    companion object
}
