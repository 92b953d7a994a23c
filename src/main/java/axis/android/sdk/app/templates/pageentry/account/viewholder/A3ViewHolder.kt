/*
 * Shows the account devices entry as a summary with a grid of registered devices. The holder
 * starts hidden; binding subscribes to the entry's account updates and then requests the device
 * list. The view becomes visible once a device query succeeds or fails. Each such update rewrites
 * the registered and deregistration counts, hides the manage button for non-primary profiles, and
 * rebuilds the grid with a fresh adapter. The adapter's selectedPosition serves as a visible-item
 * limit that the show button toggles between 6 and -1.
 */
package axis.android.sdk.app.templates.pageentry.account.viewholder

import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.adapters.DeviceItemsAdapter
import app.util2.disable
import app.util2.emptyText
import app.util2.enable
import app.util2.hide
import app.ui2.ViewUtils
import pageentry.base.BaseViewHolder
import app.account.DeviceListPage
import axis.android.sdk.client.account.AccountModel
import axis.android.sdk.client.util.ToastUtils
import axis.log.LogManager
import butterknife.BindView
import butterknife.OnClick
import com.todtv.tod.R

class A3ViewHolder(view: View, fragment: Fragment, currentPage: DeviceListPage?, viewType: Int)
    : BaseViewHolder<DeviceListPage>(view, fragment, viewType, currentPage) {

    @JvmField
    @BindView(R.id.rcv_devices)
    var deviceList: RecyclerView? = null
    @JvmField
    @BindView(R.id.txt_title)
    var txtTitle: TextView? = null
    @JvmField
    @BindView(R.id.txt_devices_count)
    var txtDeviceCount: TextView? = null
    @JvmField
    @BindView(R.id.txt_devices_de_registered_month_count)
    var txtDeviceDeRegisteredCount: TextView? = null
    @JvmField
    @BindView(R.id.device_manage_button)
    var manageButton: Button? = null
    @JvmField
    @BindView(R.id.show_button)
    var showButton: Button? = null

    /**
     * 6 collapses the grid and -1 shows every device; the value survives grid rebuilds because
     * setupDeviceList copies it into each new adapter.
     */
    private var visibleDeviceLimit = 6

    /**
     * Nothing to release beyond what the base class handles, so this stays empty.
     */
    override fun releaseResources() {
    }

    @OnClick(R.id.device_manage_button)
    fun onButtonClick(){
        item?.navigateTo("/account/devices")
    }

    private fun setupRecyclerView() {
        deviceList?.setHasFixedSize(true)
        deviceList?.isNestedScrollingEnabled = false
    }

    override fun bindData() {
        item?.let { pageEntry ->
            disposables.add(pageEntry.accountUpdates.subscribe(
                    { action: AccountModel.Action -> handleDeviceAction(action) },
                    ErrorLogger
            ))
            // Subscribing before requesting lets the query's resulting action reach
            // handleDeviceAction.
            disposables.add(pageEntry.requestDevices())
        }
    }

    override fun onViewCreated() {
        super.onViewCreated()
        // Stays hidden until a device query result or failure arrives.
        itemView.visibility = View.GONE
        setupRecyclerView()
    }

    private fun handleDeviceAction(action: AccountModel.Action) {
        // Every other action is ignored; on failure the summary is still drawn from whatever the
        // model holds, and a toast is added.
        if (action == AccountModel.Action.DEVICE_QUERIED || action == AccountModel.Action.DEVICE_REQUEST_FAIL) {
            updateDeviceSummary()
            itemView.visibility = View.VISIBLE
            if (action == AccountModel.Action.DEVICE_REQUEST_FAIL) {
                ToastUtils.showLongToast(itemView.context,
                        itemView.context.getString(R.string.dlg_message_unknown_service_error))
            }
        }
    }

    private fun updateDeviceSummary() {
        if (txtTitle != null) txtTitle?.text = item?.title ?: String.emptyText()
        // Each count falls back to 0 when the model or its parts are null; maxDevices has no
        // fallback and may be null.
        val devicesCount = item?.createDeviceListModel()?.devices?.size ?: 0
        val maxDevices = item?.createDeviceListModel()?.maxDevices
        val remaining = item?.createDeviceListModel()?.deregistrationWindow?.remaining ?: 0
        val limit = item?.createDeviceListModel()?.deregistrationWindow?.limit ?: 0
        txtDeviceCount?.text = String.format(itemView.context.resources.getString(R.string.devices_registered_count), devicesCount, maxDevices)
        // limit - remaining gives the number already used: for example, limit 4 and remaining 1
        // print 3 and 4.
        txtDeviceDeRegisteredCount?.text = String.format(itemView.context.resources.getString(R.string.devices_de_registered_month_count), limit - remaining, limit)
        // The button is only ever hidden here, never shown again, for a missing entry or a
        // non-primary profile.
        if (item == null || !item!!.isCurrentProfilePrimary()) {
            manageButton?.hide()
        }
        if (devicesCount > 0) {
            manageButton?.enable()
            deviceList?.visibility = View.VISIBLE
            setupDeviceList()
        } else {
            manageButton?.disable()
            deviceList?.visibility = View.GONE
        }
        // The threshold of 6 matches the collapsed limit, so the toggle appears only when some
        // devices would be cut off.
        showButton?.visibility = if (devicesCount > 6) View.VISIBLE else View.GONE
    }

    /**
     * Any selectedPosition other than -1 counts as collapsed, so a click expands to -1; a click at
     * -1 collapses back to 6, and the whole list is redrawn.
     */
    private fun bindShowButton(adapter: DeviceItemsAdapter){
        showButton?.setOnClickListener{
            if (adapter.selectedPosition != -1) {
                visibleDeviceLimit = -1
                showButton?.setText(R.string.device_manage_show_button_less)
            } else {
                visibleDeviceLimit = 6
                showButton?.setText(R.string.device_manage_show_button)
            }

            adapter.selectedPosition = visibleDeviceLimit
            adapter.notifyDataSetChanged()
        }
    }

    private fun setupDeviceList() {
        item?.let {
            // On tablets the column count becomes the number of items that fit the measured width,
            // capped at the resource value. For example, 1000 px with 300 px items gives 3. Before
            // layout the width is 0, which yields 0 and falls back to the resource count.
            var spanCount = ViewUtils.getResInteger(itemView.context, R.integer.device_num_columns)
            if (ViewUtils.isTablet(itemView.context)) {
                val calculatedWidth = itemView.context.resources.getDimension(R.dimen.device_item_width)
                        .toInt()
                spanCount = Math.min((deviceList?.measuredWidth ?: 0) / calculatedWidth, spanCount).takeIf { it > 0 } ?: spanCount
            }
            deviceList?.layoutManager = GridLayoutManager(itemView.context, spanCount)
            val deviceListItemAdapter = DeviceItemsAdapter(it.createDeviceListModel())
            deviceListItemAdapter.selectedPosition = visibleDeviceLimit
            deviceList?.adapter = deviceListItemAdapter
            bindShowButton(deviceListItemAdapter)
        }
    }


    /**
     * Passed as the error handler of the account-updates subscription, so stream errors are logged
     * with their message and stack trace.
     */
    private object ErrorLogger: (Throwable)->Unit{
        override fun invoke(e: Throwable) {
            LogManager.getDefaultLogger().error(e.message, e)
        }
    }
}
