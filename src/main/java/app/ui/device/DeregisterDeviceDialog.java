/*
 * Shows a dialog that the user cannot cancel, holding a device list and two messages built from
 * the injected profile's registration counts. Create it through newInstance, which stores the
 * DeviceListModel and its callback in plain fields. onAttach runs dependency injection to fill
 * profile, and onCreateView reads it for the messages. onViewCreated then binds the list to an
 * adapter that can close the dialog through dismiss.
 */
package app.ui.device;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import app.callbacks.UnaryAction;
import app.model3.Device;
import app.playback.tracking.DeviceDeregisterAdapter;

import axis.android.sdk.client.account.profile.ProfileModel;

import com.todtv.tod.R;

import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

public class DeregisterDeviceDialog extends DialogFragment {
    private DeviceListModel model;
    private UnaryAction<Device> deviceProvider;
    private RecyclerView deviceList;

    /**
     * Package-private so that ProfileInjector in this package can set it; onCreateView assumes it
     * is non-null by then.
     */
    ProfileModel profile;

    private void initViews(View view) {
        getDialog().setCancelable(false);
        deviceList = view.findViewById(R.id.registered_device_list);
    }

    /**
     * The fields are not saved in arguments, so a dialog recreated by the framework has a null
     * model and closes itself in onViewCreated.
     */
    public static DeregisterDeviceDialog newInstance(DeviceListModel model) {
        DeregisterDeviceDialog dialog = new DeregisterDeviceDialog();
        dialog.setModel(model);
        dialog.setDeviceProvider(model.getProvider());
        return dialog;
    }

    private void setDeviceProvider(UnaryAction<Device> provider) {
        this.deviceProvider = provider;
    }

    private void setModel(DeviceListModel model) {
        this.model = model;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Must run before onCreateView, which reads profile.
        dagger.android.support.AndroidSupportInjection.inject(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.dialog_fragment_deregister_device_layout, container, false);
        TextView messageTextView = v.findViewById(R.id.text_view_message);
        TextView textRemainingMessage = v.findViewById(R.id.text_remaining_message);
        DateTimeFormatter fmt = DateTimeFormat.forPattern(getString(R.string.device_default_datetime_format));
        messageTextView.setText(getString(R.string.device_limit_reached_text, profile.getDeviceRegistrationsRemaining()));
        // The remaining registration window is printed with the date-time pattern from a string
        // resource.
        textRemainingMessage.setText(getString(R.string.device_limit_dereg_left_text, profile.getDeviceDeregistrationsRemaining(), fmt.print(profile.getRegistrationWindowRemaining())));
        return v;
    }

    @Override
    public void onDestroy() {
        // Drops the model reference when the fragment is destroyed.
        this.model = null;
        super.onDestroy();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
        if (this.model != null) {
            DeviceDeregisterAdapter adapter = new DeviceDeregisterAdapter(model, deviceProvider, this::dismiss);
            deviceList.setAdapter(adapter);
        } else {
            // With no model there is nothing to list, so the dialog closes instead of showing an
            // empty list.
            dismiss();
        }
    }
}
