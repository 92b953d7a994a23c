/*
 * A Butter Knife binder that fills the eleven view fields of an A5ViewHolder from a row view:
 * title, spinner, lock switch, PIN form, spinner row, create and cancel buttons, two progress
 * bars, PIN entry and success image. Every lookup is required, so a layout missing any of these
 * ids throws during construction. This binder attaches no listeners, since A5ViewHolder wires its
 * switch, spinner and buttons in its own code. unbind nulls the same eleven fields and the holder
 * reference once, and throws IllegalStateException if called again.
 */
package axis.android.sdk.app.templates.pageentry.account.viewholder;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatSpinner;

import butterknife.Unbinder;

import com.alimuzaffar.lib.pin.PinEntryEditText;
import com.todtv.tod.R;

import butterknife.internal.Utils;

public class A5ViewHolder_ViewBinding implements Unbinder {
    private A5ViewHolder holder;

    /**
     * Each lookup both finds the view by id and casts it to the field's type, naming the field in
     * the failure message.
     */
    public A5ViewHolder_ViewBinding(A5ViewHolder a5ViewHolder, View view) {
        this.holder = a5ViewHolder;

        a5ViewHolder.txtRowTitle = Utils.findRequiredViewAsType(view, R.id.txt_row_title, "field 'txtRowTitle'", TextView.class);
        a5ViewHolder.spnClassificationSelector = Utils.findRequiredViewAsType(view, R.id.spn_classification_selector, "field 'spnClassificationSelector'", AppCompatSpinner.class);

        a5ViewHolder.switchLock = Utils.findRequiredViewAsType(view, R.id.switch_lock, "field 'switchLock'", Switch.class);

        a5ViewHolder.pinLayout = Utils.findRequiredViewAsType(view, R.id.layout_pin, "field 'pinLayout'", LinearLayout.class);
        a5ViewHolder.classificationLayout = Utils.findRequiredViewAsType(view, R.id.layout_spinner, "field 'classificationLayout'", RelativeLayout.class);

        a5ViewHolder.createPin = Utils.findRequiredViewAsType(view, R.id.btn_create_pin, "field 'createPin'", Button.class);

        a5ViewHolder.progressBar = Utils.findRequiredViewAsType(view, R.id.progress_bar, "field 'progressBar'", ProgressBar.class);
        a5ViewHolder.progressBarBtn = Utils.findRequiredViewAsType(view, R.id.progress_bar_btn, "field 'progressBarBtn'", ProgressBar.class);

        a5ViewHolder.etxtPinEntry = Utils.findRequiredViewAsType(view, R.id.txt_pin_entry, "field 'etxtPinEntry'", PinEntryEditText.class);
        a5ViewHolder.successRestrictionImg = Utils.findRequiredViewAsType(view, R.id.img_success_selection, "field 'successRestrictionImg'", ImageView.class);
        a5ViewHolder.cancelPin = Utils.findRequiredViewAsType(view, R.id.btn_cancel_pin, "field 'cancelPin'", Button.class);
    }

    @Override
    public void unbind() {
        A5ViewHolder holder = this.holder;
        // A null holder means the fields were already released.
        if (holder == null) {
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            this.holder = null;
            holder.txtRowTitle = null;
            holder.spnClassificationSelector = null;
            holder.switchLock = null;
            holder.pinLayout = null;
            holder.classificationLayout = null;
            holder.createPin = null;
            holder.progressBar = null;
            holder.progressBarBtn = null;
            holder.etxtPinEntry = null;
            holder.successRestrictionImg = null;
            holder.cancelPin = null;
        }
    }
}
