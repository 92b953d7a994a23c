/*
 * Shows the devices from a DeviceListModel as RecyclerView rows, one device name per row, and
 * turns a tap on a row's name area into a deregistration request. The constructor reads the list
 * once and keeps that reference, so getItemCount and onBindViewHolder both work from it.
 * onCreateViewHolder inflates a row layout, and onBindViewHolder passes the device at that
 * position to the holder. A tap records the click for analytics and then fires two callbacks: the
 * one that takes no argument goes first, and the one that receives the device goes second.
 */
package app.playback.tracking;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.todtv.tod.R;

import java.util.List;

import app.model3.Device;

import app.ui.device.DeviceListModel;

import app.analytics.bridge.ViewClickInstrumentation;

import app.callbacks.UnaryAction;

import actions.DeregisterActionCallback;

public class DeviceDeregisterAdapter extends RecyclerView.Adapter<DeviceDeregisterAdapter.DeviceViewHolder> {

    /**
     * All row lookups index into this list, so each bound position must be below its size.
     */
    private final List<Device> deviceItems;
    private final UnaryAction<Device> deviceDeregisterCallback;
    private final DeregisterActionCallback deregisterRequestedCallback;

    public DeviceDeregisterAdapter(DeviceListModel deviceListModel, UnaryAction<Device> deviceDeregisterCallback, DeregisterActionCallback deregisterRequestedCallback) {
        this.deviceItems = deviceListModel.getDevices();
        this.deviceDeregisterCallback = deviceDeregisterCallback;
        this.deregisterRequestedCallback = deregisterRequestedCallback;
    }

    @Override
    public void onBindViewHolder(DeviceViewHolder holder, int position) {
        Device device = deviceItems.get(position);
        holder.bind(device);
    }

    @Override
    public DeviceViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.device_deregister_row_item, parent, false);
        return new DeviceViewHolder(v);
    }

    @Override
    public int getItemCount() {
        return deviceItems.size();
    }

    public class DeviceViewHolder extends RecyclerView.ViewHolder {

        public DeviceViewHolder(View view) {
            super(view);
        }

        /**
         * The click is tracked first, then the general deregister-requested signal fires, and only
         * after that the callback that is told which device to deregister.
         */
        private void onDeregisterClick(Device device, View view) {
            ViewClickInstrumentation.trackClick(view);
            deregisterRequestedCallback.call();
            deviceDeregisterCallback.call(device);
        }

        public void bind(Device device) {
            TextView textView = itemView.findViewById(R.id.text_view_device_name);
            textView.setText(device.getName());
            View deviceNameLayout = itemView.findViewById(R.id.device_name_layout);
            // The lambda captures the device from this bind call. When a recycled holder is bound
            // again, its listener is replaced and points at the new row's device.
            deviceNameLayout.setOnClickListener(v -> onDeregisterClick(device, v));
        }
    }
}
