/*
 * View binding for AccountDeleteFragment that copies the toolbar, delete button, confirmation
 * checkbox, terms view and info/error view from the fragment's view into its fields, then sets
 * them all to null on unbind.
 */
package axis.android.sdk.app.templates.page.account.ui;

import android.view.View;
import android.widget.Button;

import androidx.appcompat.widget.Toolbar;

import axis.android.sdk.app.ui.customViews.CustomInfoErrorTextView;

import butterknife.internal.Utils;

import butterknife.Unbinder;

import com.google.android.material.checkbox.MaterialCheckBox;
import com.todtv.tod.R;

/**
 * Account delete fragment view binding class.
 */
public final class AccountDeleteFragment_ViewBinding implements Unbinder {
    private AccountDeleteFragment target;

    /**
     * Constructs delete account fragment view binding
     * @param target Account delete fragment.
     * @param source Fragment view.
     */
    public AccountDeleteFragment_ViewBinding(AccountDeleteFragment target, View source) {
        this.target = target;
        target.fragmentToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'fragmentToolbar'", Toolbar.class);
        target.btnAccountDelete = Utils.findRequiredViewAsType(source, R.id.btn_account_delete, "field 'btnAccountDelete'", Button.class);
        target.cb_confirm = Utils.findRequiredViewAsType(source, R.id.check_delete_confirm, "field 'cb_confirm'", MaterialCheckBox.class);
        // Unlike the other lookups this one is optional: findViewById gives null when the layout
        // has no terms_click_view, where the required lookups would throw.
        target.termsClickView = source.findViewById(R.id.terms_click_view);

        // A required lookup throws if the id is missing or the view has another type, naming the
        // field in the message.
        target.infoErrorView = Utils.findRequiredViewAsType(source,R.id.custom_edit_view_delete_account, "field 'infoErrorView'", CustomInfoErrorTextView.class);
    }

    @Override
    public void unbind() {
        AccountDeleteFragment target = this.target;
        // Unbinding twice throws because target is cleared on the first call.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }

        this.target = null;
        target.fragmentToolbar = null;
        target.btnAccountDelete = null;
        target.cb_confirm = null;
        target.termsClickView = null;
        target.infoErrorView = null;
    }
}
