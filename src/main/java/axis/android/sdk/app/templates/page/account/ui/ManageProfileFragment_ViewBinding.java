/*
 * Binds ManageProfileFragment's views, click handler and button labels from an inflated layout,
 * and undoes that on unbind. The constructor looks up each required view by id and assigns it to
 * the fragment's field. It wires the five clickable views to onButtonClick and keeps those views
 * so unbind can detach their listeners. unbind may run only once; it clears the fragment's view
 * fields and listeners so the fragment no longer holds the view tree.
 */
package axis.android.sdk.app.templates.page.account.ui;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import butterknife.Unbinder;

import com.alimuzaffar.lib.pin.PinEntryEditText;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.todtv.tod.R;

public class ManageProfileFragment_ViewBinding implements Unbinder {
    private ManageProfileFragment target;

    /**
     * Kept only so unbind can remove the click listeners these views were given.
     */
    private View standardView;
    private View kidsView;
    private View restrictedView;
    private View saveView;
    private View deleteView;

    /**
     * A required view missing from source makes the lookup throw with the field named in the
     * description string, so the layout and the fragment must stay in step.
     */
    public ManageProfileFragment_ViewBinding(ManageProfileFragment target, View source) {
        this.target = target;

        target.fragmentToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'fragmentToolbar'", Toolbar.class);
        target.toolbarTile = Utils.findRequiredViewAsType(source, R.id.toolbar_title, "field 'toolbarTile'", TextView.class);
        target.appBarLayout = Utils.findRequiredViewAsType(source, R.id.appbar_layout, "field 'appBarLayout'", AppBarLayout.class);
        target.collapsingToolbarLayout = Utils.findRequiredViewAsType(source, R.id.collapsing_toolbar, "field 'collapsingToolbarLayout'", CollapsingToolbarLayout.class);
        View view = Utils.findRequiredView(source, R.id.txt_profile_standard, "field 'txtStandard' and method 'onButtonClick'");
        target.txtStandard = Utils.castView(view, R.id.txt_profile_standard, "field 'txtStandard'", TextView.class);
        standardView = view;
        // The debounced listener ignores rapid repeat taps and forwards the clicked view, whose id
        // onButtonClick switches on.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onButtonClick(clicked);
            }
        });

        // The kids, restricted, save and delete views follow the same pattern: find, cast into the
        // field, remember, attach the forwarding listener.
        view = Utils.findRequiredView(source, R.id.txt_profile_kids, "field 'txtKids' and method 'onButtonClick'");
        target.txtKids = Utils.castView(view, R.id.txt_profile_kids, "field 'txtKids'", TextView.class);
        kidsView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onButtonClick(clicked);
            }
        });

        view = Utils.findRequiredView(source, R.id.txt_profile_restricted, "field 'txtRestricted' and method 'onButtonClick'");
        target.txtRestricted = Utils.castView(view, R.id.txt_profile_restricted, "field 'txtRestricted'", TextView.class);
        restrictedView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onButtonClick(clicked);
            }
        });

        view = Utils.findRequiredView(source, R.id.btn_save_profile, "field 'btnSave' and method 'onButtonClick'");
        target.btnSave = Utils.castView(view, R.id.btn_save_profile, "field 'btnSave'", Button.class);
        saveView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onButtonClick(clicked);
            }
        });

        target.etxtProfileName = Utils.findRequiredViewAsType(source, R.id.etxt_profile_name, "field 'etxtProfileName'", EditText.class);
        target.etxtPinEntry = Utils.findRequiredViewAsType(source, R.id.txt_pin_entry, "field 'etxtPinEntry'", PinEntryEditText.class);
        target.progressBar = Utils.findRequiredViewAsType(source, R.id.pg_profile_update, "field 'progressBar'", ProgressBar.class);

        // layoutPin stays a plain View because the fragment only changes its visibility.
        target.layoutPin = Utils.findRequiredView(source, R.id.layout_pin, "field 'layoutPin'");
        target.txtUserMsg = Utils.findRequiredViewAsType(source, R.id.txt_user_msg, "field 'txtUserMsg'", TextView.class);

        view = Utils.findRequiredView(source, R.id.btn_delete_profile, "field 'btnDeleteProfile' and method 'onButtonClick'");
        target.btnDeleteProfile = Utils.castView(view, R.id.btn_delete_profile, "field 'btnDeleteProfile'", Button.class);
        deleteView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onButtonClick(clicked);
            }
        });

        // Labels are read once from the resources of the layout's context, so they follow that
        // context's configuration.
        Context context = source.getContext();
        Resources res = context.getResources();
        target.saveChanges = res.getString(R.string.btn_save_changes_profile);
        target.createProfile = res.getString(R.string.btn_create_new_profile);
    }

    @Override
    public void unbind() {
        ManageProfileFragment mTarget = this.target;
        if (mTarget == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Clearing target before the work makes a second unbind throw instead of running twice.
        this.target = null;

        mTarget.fragmentToolbar = null;
        mTarget.toolbarTile = null;
        mTarget.appBarLayout = null;
        mTarget.collapsingToolbarLayout = null;
        mTarget.txtStandard = null;
        mTarget.txtKids = null;
        mTarget.txtRestricted = null;
        mTarget.btnSave = null;
        mTarget.etxtProfileName = null;
        mTarget.etxtPinEntry = null;
        mTarget.progressBar = null;
        mTarget.layoutPin = null;
        mTarget.txtUserMsg = null;
        mTarget.btnDeleteProfile = null;

        // Listeners are removed from the kept views so those views no longer reference the
        // fragment.
        standardView.setOnClickListener(null);
        standardView = null;
        kidsView.setOnClickListener(null);
        kidsView = null;
        restrictedView.setOnClickListener(null);
        restrictedView = null;
        saveView.setOnClickListener(null);
        saveView = null;
        deleteView.setOnClickListener(null);
        deleteView = null;
    }
}
