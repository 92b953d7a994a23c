/*
 * A Butter Knife binder that fills an A3ViewHolder's view fields from a row view and sends taps on
 * the manage button to the holder's onButtonClick. The title, device count, de-registered count,
 * show button and device list are optional lookups and stay null when the layout lacks them. The
 * manage button is required. unbind reverses the binding once: it nulls every field it set,
 * detaches the click listener and drops the holder reference.
 */
package axis.android.sdk.app.templates.pageentry.account.viewholder;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.todtv.tod.R;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public final class A3ViewHolder_ViewBinding implements Unbinder {
    private A3ViewHolder holder;
    private View manageButtonView;

    public A3ViewHolder_ViewBinding(final A3ViewHolder holder, View view) {
        this.holder = holder;
        holder.txtTitle = Utils.findOptionalViewAsType(view, R.id.txt_title, "field 'txtTitle'", TextView.class);
        holder.txtDeviceCount = Utils.findOptionalViewAsType(view, R.id.txt_devices_count, "field 'txtDeviceCount'", TextView.class);
        holder.txtDeviceDeRegisteredCount = Utils.findOptionalViewAsType(view, R.id.txt_devices_de_registered_month_count, "field 'txtDeviceDeRegisteredCount'", TextView.class);
        // A single lookup serves both the click binding and the manageButton field, so a missing
        // device_manage_button id fails naming the method it was needed for.
        View xmlResIdView = Utils.findRequiredView(view, R.id.device_manage_button, "method 'onButtonClick'");
        holder.manageButton = Utils.castView(xmlResIdView, R.id.device_manage_button, "field 'manageButton'", Button.class);
        this.manageButtonView = xmlResIdView;
        // A DebouncingOnClickListener ignores further taps until the current click has been
        // handled and the main thread runs again, so a quick double tap calls onButtonClick once.
        xmlResIdView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                holder.onButtonClick();
            }
        });
        holder.showButton = Utils.findOptionalViewAsType(view, R.id.show_button, "field 'showButton'", Button.class);
        holder.deviceList = Utils.findOptionalViewAsType(view, R.id.rcv_devices, "field 'deviceList'", RecyclerView.class);
    }

    @Override
    public void unbind() {
        A3ViewHolder holder = this.holder;
        // A null holder means unbind already ran, and a second call throws instead of touching
        // released views.
        if (holder == null) {
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            this.holder = null;
            holder.txtTitle = null;
            holder.txtDeviceCount = null;
            holder.txtDeviceDeRegisteredCount = null;
            holder.manageButton = null;
            holder.showButton = null;
            holder.deviceList = null;
            // Clearing the listener stops the view from keeping the anonymous listener, and with
            // it the holder, reachable.
            this.manageButtonView.setOnClickListener(null);
            this.manageButtonView = null;
        }
    }
}
