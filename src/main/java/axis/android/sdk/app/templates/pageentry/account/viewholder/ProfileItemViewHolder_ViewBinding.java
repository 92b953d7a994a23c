/*
 * Populates a ProfileItemViewHolder from its row view: four views are looked up by id, and two
 * label strings are read from the row's resources. unbind drops the four view references but keeps
 * the strings, and a second call throws IllegalStateException.
 */
package axis.android.sdk.app.templates.pageentry.account.viewholder;

import android.content.res.Resources;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;

import com.todtv.tod.R;

import butterknife.internal.Utils;

public class ProfileItemViewHolder_ViewBinding implements Unbinder {
    private ProfileItemViewHolder target;

    public ProfileItemViewHolder_ViewBinding(ProfileItemViewHolder target, View source) {
        this.target = target;

        // Each lookup is required, so a missing id or a view of another type stops construction
        // with an exception that names the field.
        target.txtNameInitials = Utils.findRequiredViewAsType(source, R.id.txt_name_initials, "field 'txtNameInitials'", TextView.class);
        target.txtFullName = Utils.findRequiredViewAsType(source, R.id.txt_name, "field 'txtFullName'", TextView.class);
        target.txtProfileCategory = Utils.findRequiredViewAsType(source, R.id.txt_category, "field 'txtProfileCategory'", TextView.class);
        target.imgProfileLock = Utils.findRequiredViewAsType(source, R.id.img_profile_lock, "field 'imgProfileLock'", ImageView.class);

        // The strings come from the source view's context, so they follow that context's locale
        // and configuration.
        Resources res = source.getContext().getResources();
        target.profilePrimary = res.getString(R.string.txt_profile_primary);
        target.profileKids = res.getString(R.string.txt_profile_kids);
    }

    @Override
    public void unbind() {
        ProfileItemViewHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Clearing target before the fields is what lets the null check above reject a repeated
        // unbind.
        this.target = null;

        target.txtNameInitials = null;
        target.txtFullName = null;
        target.txtProfileCategory = null;
        target.imgProfileLock = null;
    }
}
