/*
 * Binds the error title and message text views into the fragment and connects the confirm button
 * to onConfirmClick through a debounced listener. The button reference is kept here, not in the
 * fragment, so unbind can detach its listener. A second unbind throws.
 */
package axis.android.sdk.app.ui.dialogs;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;

import com.todtv.tod.R;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

/**
 * Boilerplate view injection by ButterKnife.
 */
public class MessageDialogFragment_ViewBinding implements Unbinder {
    private MessageDialogFragment target;

    private View confirmButton;

    public MessageDialogFragment_ViewBinding(final MessageDialogFragment target, View source) {
        this.target = target;

        target.errorTitle = Utils.findRequiredViewAsType(source, R.id.error_title, "field 'errorTitle'", TextView.class);
        target.errorMessage = Utils.findRequiredViewAsType(source, R.id.error_message, "field 'errorMessage'", TextView.class);
        confirmButton = Utils.findRequiredView(source, R.id.btn_confirm, "method 'onConfirmClick'");
        confirmButton.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onConfirmClick();
            }
        });
    }

    @Override
    public void unbind() {
        MessageDialogFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.errorTitle = null;
        target.errorMessage = null;

        // Detaching the listener stops later taps from reaching onConfirmClick on the unbound
        // fragment.
        confirmButton.setOnClickListener(null);
        confirmButton = null;
    }
}
