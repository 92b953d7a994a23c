/*
 * Assigns the add-profile ImageView of a CreateProfileViewHolder from its row view, and clears it
 * again on unbind.
 */
package axis.android.sdk.app.templates.pageentry.account.viewholder;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;

import com.todtv.tod.R;

import butterknife.internal.Utils;

public class CreateProfileViewHolder_ViewBinding implements Unbinder {
    private CreateProfileViewHolder target;

    public CreateProfileViewHolder_ViewBinding(CreateProfileViewHolder target, View source) {
        this.target = target;

        // This is a required lookup: a layout without img_add_profile, or with a non-ImageView
        // under that id, throws here.
        target.imgCreateProfile = Utils.findRequiredViewAsType(source, R.id.img_add_profile, "field 'imgCreateProfile'", ImageView.class);
    }

    @Override
    public void unbind() {
        CreateProfileViewHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Target is nulled first, so a second unbind throws instead of running again.
        this.target = null;

        target.imgCreateProfile = null;
    }
}
