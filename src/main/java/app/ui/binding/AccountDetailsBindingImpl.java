/*
 * Builds the account details screen's view bindings on top of PinEntryBindingBase. The public
 * constructor collects the layout's views into a 19-slot array, and the private one hands them by
 * position to the base class, then tags the root and marks it dirty. An AccountSettingsPage view
 * model can be set through setVariable. executeBindings only clears the dirty flags and writes
 * nothing to any view.
 */
package app.ui.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import app.account.AccountSettingsPage;

public class AccountDetailsBindingImpl extends PinEntryBindingBase {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps each view id to its slot in the array that mapBindings fills; slot 0 is the root and
     * the ids take slots 1 to 18.
     */
    private static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(com.todtv.tod.R.id.guideline2, 1);
        sViewsWithIds.put(com.todtv.tod.R.id.mainTitle, 2);
        sViewsWithIds.put(com.todtv.tod.R.id.lblAccountName, 3);
        sViewsWithIds.put(com.todtv.tod.R.id.txtAccountName, 4);
        sViewsWithIds.put(com.todtv.tod.R.id.lblEmail, 5);
        sViewsWithIds.put(com.todtv.tod.R.id.txtEmail, 6);
        sViewsWithIds.put(com.todtv.tod.R.id.textView3, 7);
        sViewsWithIds.put(com.todtv.tod.R.id.txtPassword, 8);
        sViewsWithIds.put(com.todtv.tod.R.id.txtChangePassword, 9);
        sViewsWithIds.put(com.todtv.tod.R.id.textViewPin, 10);
        sViewsWithIds.put(com.todtv.tod.R.id.txtPin, 11);
        sViewsWithIds.put(com.todtv.tod.R.id.txtResetPin, 12);
        sViewsWithIds.put(com.todtv.tod.R.id.layout_select_pin, 13);
        sViewsWithIds.put(com.todtv.tod.R.id.select_pin_title, 14);
        sViewsWithIds.put(com.todtv.tod.R.id.txt_pin_entry, 15);
        sViewsWithIds.put(com.todtv.tod.R.id.pb_change_pin, 16);
        sViewsWithIds.put(com.todtv.tod.R.id.btn_set_pin, 17);
        sViewsWithIds.put(com.todtv.tod.R.id.btn_cancel, 18);
    }

    // views
    private final androidx.constraintlayout.widget.ConstraintLayout rootLayout3;

    public AccountDetailsBindingImpl(DataBindingComponent bindingComponent, View root) {
        // 19 is the 18 id slots plus the root in slot 0.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 19, sIncludes, sViewsWithIds));
    }
    private AccountDetailsBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Base-class arguments are positional, so each slot must line up with the base's parameter
        // order, and a cast that does not match the view at that id throws ClassCastException
        // while the binding is built. Null fills the positions for which this class maps no slot,
        // such as the LinearLayout and the second ConstraintLayout.
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[18]
            , (android.widget.TextView) bindings[17]
            , (android.widget.LinearLayout) null
            , (androidx.constraintlayout.widget.Guideline) bindings[1]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[13]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[2]
            , (android.widget.ProgressBar) bindings[16]
            , null
            , (androidx.constraintlayout.widget.ConstraintLayout) null
            , (android.widget.TextView) bindings[14]
            , (android.widget.TextView) bindings[7]
            , (android.widget.TextView) bindings[10]
            , (android.widget.TextView) bindings[4]
            , (axis.android.sdk.commonbein.UnderlineTextView) bindings[9]
            , (android.widget.TextView) bindings[6]
            , (android.widget.TextView) bindings[8]
            , (android.widget.TextView) bindings[11]
            , (com.alimuzaffar.lib.pin.PinEntryEditText) bindings[15]
            , (axis.android.sdk.commonbein.UnderlineTextView) bindings[12]
            );
        // The root is read from slot 0, and its tag is cleared once it has been collected.
        this.rootLayout3 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.rootLayout3.setTag(null);

        setRootTag(root);
        // Field initialisers have run by now, so dirtyFlags starts as all ones and is replaced
        // here with 0x2L, which keeps hasPendingBindings true until the first executeBindings.
        invalidateAll();
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // Clearing the flags is the whole pass; no view is updated from the view model.
            this.dirtyFlags = 0;
        }
    }
    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Any non-zero value marks a pending pass; this single bit carries no other
                // meaning here.
                dirtyFlags = 0x2L;
        }
        // Schedules a later pass that runs executeBindings.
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
            // Variable id 1 is the view model, and the cast throws ClassCastException for any
            // other object type. Any other id returns false so the caller knows it was not
            // handled.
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
        // Only stores the model; no dirty bit is set and no rebind is requested.
        this.mViewModel = ViewModel;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are registered, since the field count passed up is 0, so there is
        // never a change to react to.
        return false;
    }
    // dirty flag
    private  long dirtyFlags = 0xffffffffffffffffL;
}
