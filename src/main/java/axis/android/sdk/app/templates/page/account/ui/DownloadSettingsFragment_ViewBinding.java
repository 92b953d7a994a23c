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

import x8.b_2;
import x8.d_2;

/**
 * Binds DownloadSettingsFragment's fields and click or toggle handlers to views under source.
 * unbind() reverses this and may run only once per instance.
 */
public class DownloadSettingsFragment_ViewBinding implements Unbinder {
    private DownloadSettingsFragment target;
    private View viewNetworkToggle;
    private View viewVideoPreference;
    private View viewDeleteDownloads;

    public DownloadSettingsFragment_ViewBinding(final DownloadSettingsFragment target, View source) {
        this.target = target;

        View view;
        target.fragmentToolbar = d_2.e(source, R.id.toolbar, "field 'fragmentToolbar'", Toolbar.class);
        target.titleToolbar = d_2.e(source, R.id.tv_toolbar_title,
                "field 'titleToolbar'", AppCompatTextView.class);
        target.appBarLayout = d_2.e(source, R.id.appbar_layout, "field 'appBarLayout'", AppBarLayout.class);
        target.collapsingToolbarLayout = d_2.e(source, R.id.collapsing_toolbar, "field 'collapsingToolbarLayout'",
                CollapsingToolbarLayout.class);
        view = d_2.d(source, R.id.network_toggle, "field 'switchNetworkPref' and method 'onNetworkToggleChange'");
        target.switchNetworkPref = d_2.b(view, R.id.network_toggle,
                "field 'switchNetworkPref'", SwitchCompat.class);
        // Keeps the toggle so unbind() can detach its checked-change listener. The field itself is
        // nulled on the fragment.
        viewNetworkToggle = view;
        ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                target.onNetworkToggleChange(isChecked);
            }
        });
        target.networkType = d_2.e(source, R.id.network_type, "field 'networkType'",
                AppCompatTextView.class);
        target.txtVideoType = d_2.e(source, R.id.video_type, "field 'txtVideoType'",
                AppCompatTextView.class);
        view = d_2.d(source, R.id.video_preference, "field 'layoutVideoPref' and method 'onVideoLayoutClick'");
        target.layoutVideoPref = d_2.b(view, R.id.video_preference,
                "field 'layoutVideoPref'", ConstraintLayout.class);
        // Keeps the row so unbind() can remove its click listener later.
        viewVideoPreference = view;
        view.setOnClickListener(new b_2() {
            @Override
            public void b(View clicked) {
                target.onVideoLayoutClick();
            }
        });
        view = d_2.d(source, R.id.txt_delete_downloads,
                "field 'txtDeleteDownloads' and method 'onDeleteDownloads'");
        target.txtDeleteDownloads = d_2.b(view, R.id.txt_delete_downloads,
                "field 'txtDeleteDownloads'", AppCompatTextView.class);
        // Kept for the same reason as the video row: unbind() clears its click listener.
        viewDeleteDownloads = view;
        view.setOnClickListener(new b_2() {
            @Override
            public void b(View clicked) {
                target.onDeleteDownloads();
            }
        });
        target.progressIndicator = d_2.e(source, R.id.indicator, "field 'progressIndicator'",
                ProgressBar.class);
        target.deleteProgressBar = d_2.e(source, R.id.delete_progress_bar,
                "field 'deleteProgressBar'", ProgressBar.class);
        target.deleteLayout = d_2.e(source, R.id.delete_downloads, "field 'deleteLayout'",
                ConstraintLayout.class);
    }

    @Override
    public void unbind() {
        DownloadSettingsFragment target = this.target;
        // A second unbind() call throws, because the first call cleared target.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Cleared first, so any later call fails the check above, even if clearing below throws.
        this.target = null;

        // The fragment must not keep view references after unbind. Every field bound in the
        // constructor is nulled here.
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
