/*
 * Binds the views of a DownloadSettingsFragment layout to the fragment's fields and sends the
 * network switch, the video preference row and the delete-downloads text to the fragment's
 * handlers. The constructor looks up each view by id under source and casts it to the field's
 * type. ButterKnife's Utils fails with the quoted field description if an id is missing or the
 * view has the wrong type. The three views that carry listeners are also kept here, so unbind can
 * detach them after the fragment's fields are nulled. unbind may run only once per instance.
 */
package axis.android.sdk.app.templates.page.account.ui;

import android.view.View;
import android.widget.CompoundButton;
import android.widget.ProgressBar;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.todtv.tod.R;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class DownloadSettingsFragment_ViewBinding implements Unbinder {
    /**
     * Serves as the "still bound" flag: unbind sets it to null, and a second unbind then throws.
     */
    private DownloadSettingsFragment target;
    /**
     * Holds the switch separately from target.switchNetworkPref because unbind nulls that field
     * before it removes the listener.
     */
    private View viewNetworkToggle;
    private View viewVideoPreference;
    private View viewDeleteDownloads;

    public DownloadSettingsFragment_ViewBinding(final DownloadSettingsFragment target, View source) {
        this.target = target;

        View view;
        target.fragmentToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'fragmentToolbar'", Toolbar.class);
        target.titleToolbar = Utils.findRequiredViewAsType(source, R.id.tv_toolbar_title,
                "field 'titleToolbar'", AppCompatTextView.class);
        target.appBarLayout = Utils.findRequiredViewAsType(source, R.id.appbar_layout, "field 'appBarLayout'", AppBarLayout.class);
        target.collapsingToolbarLayout = Utils.findRequiredViewAsType(source, R.id.collapsing_toolbar, "field 'collapsingToolbarLayout'",
                CollapsingToolbarLayout.class);
        // The description names both the field and the handler, so a missing view reports
        // everything that depended on it.
        view = Utils.findRequiredView(source, R.id.network_toggle, "field 'switchNetworkPref' and method 'onNetworkToggleChange'");
        target.switchNetworkPref = Utils.castView(view, R.id.network_toggle,
                "field 'switchNetworkPref'", SwitchCompat.class);
        viewNetworkToggle = view;
        ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Forwards only the new checked state. CompoundButton also fires this listener
                // when the state is changed in code through setChecked, not only on a user tap.
                target.onNetworkToggleChange(isChecked);
            }
        });
        target.networkType = Utils.findRequiredViewAsType(source, R.id.network_type, "field 'networkType'",
                AppCompatTextView.class);
        target.txtVideoType = Utils.findRequiredViewAsType(source, R.id.video_type, "field 'txtVideoType'",
                AppCompatTextView.class);
        view = Utils.findRequiredView(source, R.id.video_preference, "field 'layoutVideoPref' and method 'onVideoLayoutClick'");
        target.layoutVideoPref = Utils.castView(view, R.id.video_preference,
                "field 'layoutVideoPref'", ConstraintLayout.class);
        viewVideoPreference = view;
        // DebouncingOnClickListener drops a click that arrives before the previous one has been
        // reset on the main thread, so a quick double tap reaches onVideoLayoutClick once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onVideoLayoutClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.txt_delete_downloads,
                "field 'txtDeleteDownloads' and method 'onDeleteDownloads'");
        target.txtDeleteDownloads = Utils.castView(view, R.id.txt_delete_downloads,
                "field 'txtDeleteDownloads'", AppCompatTextView.class);
        viewDeleteDownloads = view;
        // Uses the same debounce as the video row, so a double tap calls onDeleteDownloads only
        // once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onDeleteDownloads();
            }
        });
        target.progressIndicator = Utils.findRequiredViewAsType(source, R.id.indicator, "field 'progressIndicator'",
                ProgressBar.class);
        target.deleteProgressBar = Utils.findRequiredViewAsType(source, R.id.delete_progress_bar,
                "field 'deleteProgressBar'", ProgressBar.class);
        target.deleteLayout = Utils.findRequiredViewAsType(source, R.id.delete_downloads, "field 'deleteLayout'",
                ConstraintLayout.class);
    }

    @Override
    public void unbind() {
        // Takes a local copy first so the fields can still be cleared after this.target is set to
        // null.
        DownloadSettingsFragment target = this.target;
        if (target == null) {
            // A second unbind throws here instead of failing on the listener views, which are
            // already null by then.
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        // Nulling the fields lets the fragment outlive its view hierarchy without holding on to
        // these views.
        target.fragmentToolbar = null;
        target.titleToolbar = null;
        target.appBarLayout = null;
        target.collapsingToolbarLayout = null;
        target.switchNetworkPref = null;
        target.networkType = null;
        target.txtVideoType = null;
        target.layoutVideoPref = null;
        target.txtDeleteDownloads = null;
        target.progressIndicator = null;
        target.deleteProgressBar = null;
        target.deleteLayout = null;

        ((CompoundButton) viewNetworkToggle).setOnCheckedChangeListener(null);
        viewNetworkToggle = null;
        viewVideoPreference.setOnClickListener(null);
        viewVideoPreference = null;
        viewDeleteDownloads.setOnClickListener(null);
        viewDeleteDownloads = null;
    }
}
