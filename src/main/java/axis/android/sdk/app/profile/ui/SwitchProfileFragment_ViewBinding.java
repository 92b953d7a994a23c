/*
 * Binds and releases the fragment's two views. The constructor finds the recycler view and the
 * progress bar by id in the given root view and assigns them; a missing view or one of the wrong
 * type makes the lookup fail. unbind sets both fields and the target to null, so a second call
 * throws IllegalStateException.
 */
package axis.android.sdk.app.profile.ui;

import android.view.View;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.todtv.tod.R;

import butterknife.internal.Utils;

public class SwitchProfileFragment_ViewBinding implements Unbinder {
    private SwitchProfileFragment target;

    public SwitchProfileFragment_ViewBinding(SwitchProfileFragment target, View source) {
        this.target = target;

        target.rcvProfiles = Utils.findRequiredViewAsType(source, R.id.rcv_profiles, "field 'rcvProfiles'", RecyclerView.class);
        target.pbProfileLoad = Utils.findRequiredViewAsType(source, R.id.pb_loading_profile, "field 'pbProfileLoad'", ProgressBar.class);
    }

    @Override
    public void unbind() {
        SwitchProfileFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.rcvProfiles = null;
        target.pbProfileLoad = null;
    }
}
