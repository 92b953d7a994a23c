/*
 * Binds SuccessfulDeleteAccountFragment's toolbar and done button from the inflated layout by id,
 * throwing if either is missing, and unbind clears both fields again. No click listeners are
 * attached here, so unbind only nulls fields. A second unbind throws because target is cleared
 * first.
 */
package axis.android.sdk.app.templates.page.account.ui;

import android.view.View;
import android.widget.Button;

import androidx.appcompat.widget.Toolbar;

import butterknife.internal.Utils;

import butterknife.Unbinder;

import com.todtv.tod.R;

public final class SuccessfulDeleteAccountFragment_ViewBinding implements Unbinder {
    private SuccessfulDeleteAccountFragment target;

    public SuccessfulDeleteAccountFragment_ViewBinding(SuccessfulDeleteAccountFragment target, View source) {
        this.target = target;

        target.fragmentToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'fragmentToolbar'", Toolbar.class);
        target.btnDone = Utils.findRequiredViewAsType(source, R.id.btn_done, "field 'btnDone'", Button.class);
    }

    @Override
    public void unbind() {
        SuccessfulDeleteAccountFragment mTarget = this.target;
        if (mTarget == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        mTarget.fragmentToolbar = null;
        mTarget.btnDone = null;
    }
}
