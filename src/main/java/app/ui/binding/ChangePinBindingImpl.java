/*
 * Builds the change-PIN screen's view bindings on PinEntryBindingBase, with a LinearLayout root
 * instead of a ConstraintLayout. The public constructor gathers 19 views into an array, and the
 * private one passes them by position to the base class, then tags the root and marks it dirty. An
 * AccountSettingsPage model can be stored through setVariable, while executeBindings only clears
 * the dirty flags.
 */
package app.ui.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import app.account.AccountSettingsPage;

public class ChangePinBindingImpl extends PinEntryBindingBase {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps each view id to an array slot for mapBindings. Slot 0 is the root, and slots 1 to 18
     * follow the ids below, including the password and PIN containers.
     */
    private static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(com.todtv.tod.R.id.mainTitle, 1);
        sViewsWithIds.put(com.todtv.tod.R.id.lblAccountName, 2);
        sViewsWithIds.put(com.todtv.tod.R.id.txtAccountName, 3);
        sViewsWithIds.put(com.todtv.tod.R.id.lblEmail, 4);
        sViewsWithIds.put(com.todtv.tod.R.id.txtEmail, 5);
        sViewsWithIds.put(com.todtv.tod.R.id.changePasswordContainer, 6);
        sViewsWithIds.put(com.todtv.tod.R.id.txtPassword, 7);
        sViewsWithIds.put(com.todtv.tod.R.id.txtChangePassword, 8);
        sViewsWithIds.put(com.todtv.tod.R.id.pinContainer, 9);
        sViewsWithIds.put(com.todtv.tod.R.id.pin, 10);
        sViewsWithIds.put(com.todtv.tod.R.id.txtResetPin, 11);
        sViewsWithIds.put(com.todtv.tod.R.id.txtPin, 12);
        sViewsWithIds.put(com.todtv.tod.R.id.layout_select_pin, 13);
        sViewsWithIds.put(com.todtv.tod.R.id.select_pin_title, 14);
        sViewsWithIds.put(com.todtv.tod.R.id.txt_pin_entry, 15);
        sViewsWithIds.put(com.todtv.tod.R.id.pb_change_pin, 16);
        sViewsWithIds.put(com.todtv.tod.R.id.btn_set_pin, 17);
        sViewsWithIds.put(com.todtv.tod.R.id.btn_cancel, 18);
    }

    // views
    private final android.widget.LinearLayout rootLayout2;

    public ChangePinBindingImpl(DataBindingComponent bindingComponent, View root) {
        // 19 slots: the 18 mapped ids plus the root.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 19, sIncludes, sViewsWithIds));
    }
    private ChangePinBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The order must match the base-class parameters. Null goes where this class maps no slot,
        // which here means the Guideline and two of the TextView positions, and a wrong view type
        // at any slot throws ClassCastException here.
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[18]
            , (android.widget.TextView) bindings[17]
            , (android.widget.LinearLayout) bindings[6]
            , null
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[13]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[1]
            , (android.widget.ProgressBar) bindings[16]
            , (android.widget.TextView) bindings[10]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[9]
            , (android.widget.TextView) bindings[14]
            , null
            , null
            , (android.widget.TextView) bindings[3]
            , (axis.android.sdk.commonbein.UnderlineTextView) bindings[8]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[7]
            , (android.widget.TextView) bindings[12]
            , (com.alimuzaffar.lib.pin.PinEntryEditText) bindings[15]
            , (axis.android.sdk.commonbein.UnderlineTextView) bindings[11]
            );
        // The root comes from slot 0, and its tag is cleared after it is collected.
        this.rootLayout2 = (android.widget.LinearLayout) bindings[0];
        this.rootLayout2.setTag(null);

        setRootTag(root);
        // Replaces the initial all-ones dirtyFlags with 0x2L, so a pass stays pending until
        // executeBindings runs.
        invalidateAll();
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // No view changes here; the pass only marks the binding clean.
            this.dirtyFlags = 0;
        }
    }
    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Any non-zero value is enough for hasPendingBindings to report true.
                dirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable)  {
        boolean variableSet = true;
            // Id 1 selects the view model, and other ids give false. Passing an object that is not
            // an AccountSettingsPage throws ClassCastException.
            if (1 == variableId) {
                setViewModel((AccountSettingsPage) variable);
            }
            else {
                variableSet = false;
            }
        return variableSet;
    }

    @Override
    public void setViewModel(AccountSettingsPage ViewModel) {
        // Stores the model without setting a dirty bit or calling requestRebind.
        this.mViewModel = ViewModel;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Zero observable fields are registered, so there is never a field change to handle.
        return false;
    }
    // dirty flag
    private  long dirtyFlags = 0xffffffffffffffffL;
}
