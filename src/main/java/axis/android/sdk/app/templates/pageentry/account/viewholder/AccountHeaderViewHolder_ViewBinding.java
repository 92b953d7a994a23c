/*
 * Extends the user-entry binder: after the parent binds its own fields, this binds the required
 * profile-name TextView and reads the name-prefix string from the view's resources. unbind nulls
 * its own view field before delegating to the parent, and throws IllegalStateException once
 * already cleared.
 */
package axis.android.sdk.app.templates.pageentry.account.viewholder;

import android.view.View;
import android.widget.TextView;

import com.todtv.tod.R;

import butterknife.internal.Utils;

/**
 * Account header view binding
 */
public class AccountHeaderViewHolder_ViewBinding extends UserEntryViewHolder_ViewBinding {

    /**
     * Kept apart from the parent's reference and nulled here to mark this level as unbound.
     */
    private AccountHeaderViewHolder holder;

    public AccountHeaderViewHolder_ViewBinding(AccountHeaderViewHolder holder, View view) {
        super(holder, view);
        this.holder = holder;
        holder.txtProfileName = Utils.findRequiredViewAsType(view, R.id.txt_profile_name, "field 'txtProfileName'", TextView.class);
        holder.profilePrefix = view.getContext().getResources().getString(R.string.txt_profile_name_prefix);
    }

    @Override
    public void unbind() {
        AccountHeaderViewHolder holder = this.holder;
        if (holder == null) {
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            this.holder = null;
            holder.txtProfileName = null;
            // Called only on the first unbind, so the parent's fields are released exactly once.
            super.unbind();
        }
    }

}
