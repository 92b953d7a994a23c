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
import app.viewholder.BaseViewHolder
import axis.android.sdk.app.templates.pageentry.account.viewmodel.AccountEntryViewModel
import app.account.DeviceListPage
import axis.android.sdk.client.account.AccountModel
import axis.android.sdk.client.util.ToastUtils
import axis.log.LogManager
import butterknife.BindView
import butterknife.ButterKnife
import butterknife.OnClick
import com.todtv.tod.R

/**
 * Device summary card showing registered and deregistered counts, with a grid of devices that can
 * be expanded.
 */
class A3ViewHolder(view: View, fragment: Fragment, currentPage: DeviceListPage?, viewType: Int)
    : BaseViewHolder<DeviceListPage>(view, fragment, viewType, currentPage) {

    @JvmField
    @BindView
    var deviceList: RecyclerView? = null
    @JvmField
    @BindView
    var txtTitle: TextView? = null
    @JvmField
    @BindView
    var txtDeviceCount: TextView? = null
    @JvmField
    @BindView
    var txtDeviceDeRegisteredCount: TextView? = null
    @JvmField
    @BindView
    var manageButton: Button? = null
    @JvmField
    @BindView
    var showButton: Button? = null

    /**
     * Only 6 and -1 are ever assigned. The value is handed to the adapter as its selected
     * position.
     */
    private var visibleDeviceLimit = 6

    override fun release() {
    }

    @OnClick
    fun onButtonClick(){
        (pageEntry as AccountEntryViewModel).navigateTo("/account/devices")
    }

    private fun setupRecyclerView() {
        deviceList?.setHasFixedSize(true)
        deviceList?.isNestedScrollingEnabled = false
    }

    override fun subscribeToEvents() {
        pageEntry?.let { pageEntry ->
            disposables.b(pageEntry.accountUpdates.e0(
                    { action: AccountModel.Action -> handleDeviceAction(action) },
                    ErrorLogger
            ))
            disposables.b(pageEntry.loadDevices())
        }
    }

    override fun initView() {
        super.initView()
        ButterKnife.bind(this, itemView)
        // The card stays hidden until the first device query succeeds or fails.
        itemView.visibility = View.GONE
        setupRecyclerView()
    }

    private fun handleDeviceAction(action: AccountModel.Action) {
        // Other account actions are ignored. On failure the card still shows whatever the current
        // model holds, plus an error toast.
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
        if (txtTitle != null) txtTitle?.text = pageEntry?.title ?: String.emptyText
        val devicesCount = pageEntry?.createDeviceListModel()?.devices?.size ?: 0
        val maxDevices = pageEntry?.createDeviceListModel()?.maxDevices
        val remaining = pageEntry?.createDeviceListModel()?.deregistrationWindow?.remaining ?: 0
        val limit = pageEntry?.createDeviceListModel()?.deregistrationWindow?.limit ?: 0
        txtDeviceCount?.text = String.format(itemView.context.resources.getString(R.string.devices_registered_count), devicesCount, maxDevices)
        // The first value is used deregistrations: limit 5 and remaining 2 give 3 and 5.
        txtDeviceDeRegisteredCount?.text = String.format(itemView.context.resources.getString(R.string.devices_de_registered_month_count), limit - remaining, limit)
        if (pageEntry == null || !pageEntry!!.isCurrentProfilePrimary) {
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
        // The threshold matches the default limit of 6, so the toggle appears only when some
        // devices would be hidden.
        showButton?.visibility = if (devicesCount > 6) View.VISIBLE else View.GONE
    }

    private fun bindShowButton(adapter: DeviceItemsAdapter){
        showButton?.setOnClickListener{
            // Toggles between limits: while limited (not -1), switch to -1 with the "less" label;
            // otherwise go back to 6.
            if (adapter.getSelectedPosition() != -1) {
                visibleDeviceLimit = -1
                showButton?.setText(R.string.device_manage_show_button_less)
            } else {
                visibleDeviceLimit = 6
                showButton?.setText(R.string.device_manage_show_button)
            }

            adapter.setSelectedPosition(visibleDeviceLimit)
            adapter.notifyDataSetChanged()
        }
    }

    private fun setupDeviceList() {
        pageEntry?.let {
            var spanCount = ViewUtils.getResInteger(context, R.integer.device_num_columns)
            if (ViewUtils.isTablet(context)) {
                val calculatedWidth = context.resources.getDimension(R.dimen.device_item_width)
                        .toInt()
                // Integer division: a 1200 px list with 300 px items fits 4 columns, capped at the
                // configured column count.
                spanCount = Math.min((deviceList?.measuredWidth ?: 0) / calculatedWidth, spanCount)
            }
            deviceList?.layoutManager = GridLayoutManager(context, spanCount)
            val deviceListItemAdapter = DeviceItemsAdapter(it.createDeviceListModel())
            deviceListItemAdapter.setSelectedPosition(visibleDeviceLimit)
            deviceList?.adapter = deviceListItemAdapter
            bindShowButton(deviceListItemAdapter)
        }
    }


    /**
     * Logs errors from the account update stream.
     */
    private object ErrorLogger: (Throwable)->Unit{
        override fun invoke(e: Throwable) {
            LogManager.getDefaultLogger().error(e.message, e)
        }
    }
}
