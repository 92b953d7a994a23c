/*
 * Builds the device registration model for an account page from the profile's account devices and
 * the display config, and refreshes those devices on request. Each derived value reads through the
 * profile model at call time. When any link in that chain is null, it falls back to an empty list,
 * zero or a new DeviceRegistrationWindow. A successful device request stores the result on the
 * profile model and announces DEVICE_QUERIED, and an error logs and announces DEVICE_REQUEST_FAIL.
 * Callers therefore call createDeviceListModel again after the success notice to see the fresh
 * data.
 */
package app.account

import app.device.DeviceRegistration
import app.model3.AccountDevices
import app.model3.AppConfigDisplay
import app.model3.Device
import app.model3.DeviceRegistrationWindow
import app.model3.Page
import app.model3.PageEntry
import axis.android.sdk.client.account.AccountContentHelper
import axis.android.sdk.client.account.AccountModel
import axis.android.sdk.client.account.profile.ProfileModel
import axis.android.sdk.client.content.ContentActions
import axis.log.LogManager

class DeviceListPage(
    page: Page,
    pageEntry: PageEntry,
    contentActions: ContentActions?,
    accountContentHelper: AccountContentHelper?
) : BaseAccountPresenter(page, pageEntry, contentActions, accountContentHelper) {

    private val displayConfig: AppConfigDisplay
        get() = contentActions.configActions.configModel.display

    private val deregistrationWindow: DeviceRegistrationWindow
        get() {
            val profileModel = profileModel2
            return if (profileModel != null && profileModel.accountDevices != null && profileModel.accountDevices
                    .deregistrationWindow != null
            )
                profileModel.accountDevices
                    .deregistrationWindow
            else
                DeviceRegistrationWindow()
        }

    private val devices: List<Device>
        get() {
            val profileModel = profileModel2
            return if (profileModel != null && profileModel.accountDevices != null && profileModel.accountDevices
                    .devices != null
            )
                profileModel.accountDevices
                    .devices
            else
                ArrayList()
        }

    /**
     * The check is on the devices list, not on maxRegistered, so when no devices list is present
     * the limit reads as 0 whatever the field holds.
     */
    private val maxRegistered: Int
        get() {
            val profileModel = profileModel2
            return if (profileModel != null && profileModel.accountDevices != null && profileModel.accountDevices
                    .devices != null
            )
                (profileModel.accountDevices.maxRegistered).toInt()
            else
                0
        }

    /**
     * Null when the profile actions or their model are absent. Each getter copies it into a local
     * so that its null checks and its reads use one fetch.
     */
    private val profileModel2: ProfileModel?
        get() = contentActions.profileActions?.profileModel

    private val registrationWindow: DeviceRegistrationWindow
        get() {
            val profileModel = profileModel2
            return if (profileModel != null && profileModel.accountDevices != null && profileModel.accountDevices
                    .registrationWindow != null
            )
                profileModel.accountDevices
                    .registrationWindow
            else
                DeviceRegistrationWindow()
        }

    fun isCurrentProfilePrimary(): Boolean {
        return accountContentHelper.isCurrentProfilePrimary
    }

    private fun handleDeviceError(e: Throwable) {
        LogManager.getDefaultLogger().error("Device error ", e)
        contentActions.accountActions.accountModel.notifyModelUpdates(AccountModel.Action.DEVICE_REQUEST_FAIL)
    }

    private fun handleDevicesLoaded(devices: AccountDevices) {
        // With no profile model, the loaded devices are dropped and no update is announced.
        val profileModel = profileModel2 ?: return
        profileModel.accountDevices = devices
        contentActions.accountActions.accountModel.notifyModelUpdates(AccountModel.Action.DEVICE_QUERIED)
    }

    /**
     * Reads each getter once into a local and passes the values on together with the device item
     * layout.
     */
    fun createDeviceListModel(): DeviceRegistration {
        val displayConfig = displayConfig
        val devices = devices
        val maxRegistered = maxRegistered
        val registrationWindow = registrationWindow
        val deregistrationWindow = deregistrationWindow
        return DeviceRegistration(
            displayConfig,
            devices,
            maxRegistered,
            registrationWindow,
            deregistrationWindow,
            com.todtv.tod.R.layout.device_item,
            contentActions
        )

    }

    /**
     * The caller owns the returned Disposable and must dispose it. Results reach the account model
     * through the two handlers, not through the return value.
     */
    fun requestDevices(): io.reactivex.disposables.Disposable {
        return contentActions.accountActions.devices
            .subscribe({ devices -> handleDevicesLoaded(devices) }, { e -> handleDeviceError(e) })
    }
}
