/*
 * Binds ManagePinFragment's toolbar, app bar, PIN field, button and progress bar, and reads the
 * two button labels from resources. It forwards after-text-change events from the PIN field to
 * afterTextChanged and debounced clicks on the button to resetBtnListener. unbind clears the
 * fields and detaches both listeners, and may run only once.
 */
package axis.android.sdk.app.templates.page.account.ui;

import android.content.Context;
import android.content.res.Resources;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;

import com.alimuzaffar.lib.pin.PinEntryEditText;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.todtv.tod.R;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class ManagePinFragment_ViewBinding implements Unbinder {
    private ManagePinFragment target;

    private View viewPinEntry;

    private View viewChangePin;

    /**
     * Kept because removeTextChangedListener needs the same watcher instance that was added.
     */
    private TextWatcher viewPinEntryTextWatcher;

    public ManagePinFragment_ViewBinding(final ManagePinFragment target, View source) {
        this.target = target;

        View view;
        target.fragmentToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'fragmentToolbar'", Toolbar.class);
        target.appBarLayout = Utils.findRequiredViewAsType(source, R.id.appbar_layout, "field 'appBarLayout'", AppBarLayout.class);
        target.collapsingToolbarLayout = Utils.findRequiredViewAsType(source, R.id.collapsing_toolbar, "field 'collapsingToolbarLayout'",
                CollapsingToolbarLayout.class);
        view = Utils.findRequiredView(source, R.id.txt_pin_entry,
                "field 'pinEntryEditText' and method 'afterTextChanged'");
        target.pinEntryEditText = Utils.castView(view, R.id.txt_pin_entry,
                "field 'pinEntryEditText'", PinEntryEditText.class);
        viewPinEntry = view;
        // Only afterTextChanged forwards to the fragment. The other two callbacks do nothing.
        viewPinEntryTextWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                target.afterTextChanged();
            }
        };
        ((TextView) view).addTextChangedListener(viewPinEntryTextWatcher);
        view = Utils.findRequiredView(source, R.id.btn_change_pin, "field 'resetBtn' and method 'resetBtnListener'");
        target.resetBtn = Utils.castView(view, R.id.btn_change_pin, "field 'resetBtn'", Button.class);
        viewChangePin = view;
        // The debounce drops a second tap that arrives before the first is reset, so a quick
        // double tap does not start two Azure actions.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.resetBtnListener();
            }
        });
        target.progressBar = Utils.findRequiredViewAsType(source, R.id.pb_change_pin, "field 'progressBar'", ProgressBar.class);
        // The labels are read from the source view's context, so they follow that context's
        // resource configuration, such as its locale.
        Context context = source.getContext();
        Resources res = context.getResources();
        target.createPin = res.getString(R.string.txt_create_pin);
        target.resetPin = res.getString(R.string.txt_reset_pin);
    }

    @Override
    public void unbind() {
        ManagePinFragment target = this.target;
        // Guards against a second unbind, which would otherwise fail on the already-null listener
        // views.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.fragmentToolbar = null;
        target.appBarLayout = null;
        target.collapsingToolbarLayout = null;
        target.pinEntryEditText = null;
        target.resetBtn = null;
        target.progressBar = null;

        ((TextView) viewPinEntry).removeTextChangedListener(viewPinEntryTextWatcher);
        viewPinEntryTextWatcher = null;
        viewPinEntry = null;
        // Detaching the click listener stops a later tap from reaching the fragment through the
        // captured target.
        viewChangePin.setOnClickListener(null);
        viewChangePin = null;
    }
}
