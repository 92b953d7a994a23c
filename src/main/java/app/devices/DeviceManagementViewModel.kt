/*
 * Keeps the device management list as LiveData holding one summary item followed by one view state
 * per registered device, plus at most one inline rename row. loadDevices fetches account devices
 * or reuses the cached profile copy, maps them into that list and toggles loading around the
 * request. Deregistering, and renaming by default, trigger a reload on success, while
 * showRenameState and removeRenameStates edit the current list without a network call. Each
 * subscription is added to disposables so it ends with the view model.
 */
package app.devices

import android.app.Application
import androidx.databinding.ObservableBoolean
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.logo.LogoResMapper
import app.model3.AccountDevices
import app.model3.DeviceCategory
import io.reactivex.schedulers.Schedulers.io
import app.util2.emptyText
import axis.android.sdk.client.base.exception.AxisApiException
import axis.android.sdk.client.base.viewmodel.BaseAndroidViewModel
import axis.android.sdk.client.content.ContentActions
import axis.log.LogManager
import com.todtv.tod.R
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import org.joda.time.DateTime

class DeviceManagementViewModel(
    app: Application,
    private val contentActions: ContentActions
) : BaseAndroidViewModel(app) {

    /**
     * Set true when loadDevices starts and reset in doFinally after success, error or disposal.
     */
    val loading = ObservableBoolean(false)

    /**
     * Category definitions from the app config, read once at construction and used to resolve type
     * labels and logos from device type ids.
     */
    private val deviceTypeMap = contentActions.configActions.configModel.appConfig.display.deviceCategories

    /**
     * Summary item first, then device rows; null until the first successful load, so list edits
     * before then do nothing.
     */
    private val devicesData = MutableLiveData<List<NonInstantiable>>()

    val devices: LiveData<List<NonInstantiable>>
        get() = devicesData

    /**
     * On failure, onError gets a localized dialog title: the limit title only for an
     * AxisApiException with response code 400, the common title for any other error.
     */
    fun deregisterDevice(
        device: DeviceViewState,
        onError: (String) -> Unit
    ) {
        disposables.add(contentActions.accountActions.deregisterDevice(device.id).subscribe({
            loadDevices()
        }, { e ->
            // A 400 response means the deregistration limit has been reached
            val titleId = if (e is AxisApiException && e.axisServiceError?.responseCode == 400) {
                R.string.device_management_device_remove_error_limit_dialog_title
            } else {
                R.string.device_management_device_remove_error_common_dialog_title
            }
            onError(contentActions.resourceProvider.getString(titleId))

            LogManager.getDefaultLogger().error(e.message, e)
        }))
    }

    /**
     * The new name is trimmed before sending; doFinally runs on success or failure, and errors are
     * only logged.
     */
    fun renameDevice(
        device: DeviceRenameViewState,
        doFinally: () -> Unit,
        onSuccess: () -> Unit = { loadDevices() }
    ) {
        disposables.add(
            contentActions.accountActions.renameDevice(device.id, device.name.trim())
                    .doFinally(doFinally)
                    .subscribe({ onSuccess() }, { e -> LogManager.getDefaultLogger().error(e.message, e) })
        )
    }

    fun showRenameState(deviceId: String) {
        // A device that already has a rename row keeps it unchanged.
        if (hasRenameState(deviceId)) return

        // Only one rename row is kept, so any other device's rename row is dropped first.
        removeRenameStates()

        // Inserts the rename row right after the matching device row, copying its name and type
        // label; with [summary, A, B], renaming A gives [summary, A, renameA, B]. An unknown id
        // leaves the list unchanged.
        devicesData.value?.filterIsInstance<DeviceViewState>()?.find { it.id == deviceId }?.run {
            devicesData.value = devicesData.value?.toMutableList().apply {
                this?.add(this.indexOf(this@run) + 1,
                        DeviceRenameViewState(deviceId, this@run.name, type))
            }
        }
    }

    fun removeRenameStates() {
        devicesData.value = devicesData.value?.filter { it !is DeviceRenameViewState }
    }

    /**
     * Matches the id with exact case, unlike buildDeviceStates which ignores case; unknown ids
     * fall back to String.emptyText().
     */
    fun getDeviceTypeLabel(deviceType: String, deviceTypeMap: List<DeviceCategory> = this.deviceTypeMap) =
            deviceTypeMap.find { it.id == deviceType }?.name ?: String.emptyText()


    /**
     * The id is compared ignoring case against each downloaded-content device; a null list reports
     * false.
     */
    fun checkContentDownloaded(deviceId: String, callback: (Boolean) -> Unit) {
        disposables.add(contentActions.profileActions.contentDownloadedDevices.subscribe {
            callback(it?.any { device -> device.deviceId.equals(deviceId, true) } ?: false)
        })
    }

    fun reloadDevices() {
        loadDevices()
    }

    /**
     * refresh defaults to true, so reloadDevices and the post-deregister reload always query the
     * service; false reuses a non-empty cached copy.
     */
    fun loadDevices(refresh: Boolean = true) {
        loading.set(true)

        val cachedDevices = contentActions.profileActions.profileModel.accountDevices

        // Cached devices are only reused when present and no refresh is requested
        val getDevices = if (cachedDevices?.devices.isNullOrEmpty() || refresh) {
            contentActions.accountActions.devices
        } else {
            Single.just(cachedDevices)
        }

        // Work runs on the io scheduler and results arrive on the main thread, where LiveData
        // value must be set; a failure is logged and leaves the previous list in place.
        disposables.add(getDevices
                .subscribeOn(io())
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally { loading.set(false) }
                .subscribe({ devices ->
                    devicesData.value = buildDeviceStates(devices)
                }, { e -> LogManager.getDefaultLogger().error(e.message, e) }))
    }

    private fun formatRegisteredDate(time: DateTime): FormattedDateLabel {
        // A new formatter is built per device, using the current region's pattern.
        val dateFormat = createDateFormat(getApplication())
        return FormattedDateLabel(R.string.device_management_date_registered, time, dateFormat)
    }

    private fun hasRenameState(deviceId: String) =
            devicesData.value?.filterIsInstance<DeviceRenameViewState>()?.any { it.id == deviceId } ?: false

    private fun buildDeviceStates(accountDevices: AccountDevices): List<NonInstantiable> {
        return mutableListOf<NonInstantiable>().apply {
            add(buildSummary(accountDevices))
            addAll(accountDevices.devices.map { device ->
                val deviceCategory = deviceTypeMap.find { it.id.equals(device.type, ignoreCase = true) }
                val deviceCategoryType = deviceCategory?.category ?: DeviceCategory.CategoryType.BROWSER
                DeviceViewState(
                        id = device.id,
                        name = device.name,
                        type = deviceCategory?.name ?: "",
                        dateProvider = formatRegisteredDate(device.registrationDate),
                        logoResId = LogoResMapper.logoResId(deviceCategoryType)
                )
            })
        }
    }

    private fun buildSummary(accountDevices: AccountDevices): DeviceStatsItem {
        val resourceProvider = contentActions.resourceProvider

        val registeredLimit = accountDevices.maxRegistered.toString()

        // Fills the template with the current device count and the maximum, e.g. 3 devices with a
        // maximum of 5 gives 3 and 5.
        val regiseredSummary = String.format(
                resourceProvider.getString(R.string.device_management_summary_registered),
                accountDevices.devices.size,
                accountDevices.maxRegistered
        )

        val deregisteredSummary = String.format(
                resourceProvider.getString(R.string.device_management_summary_deregistered),
                accountDevices.deregistrationWindow.run { limit - remaining.toInt() },
                accountDevices.deregistrationWindow.limit
        )

        return DeviceStatsItem(
                registeredLimit,
                regiseredSummary,
                deregisteredSummary
        )
    }

}
