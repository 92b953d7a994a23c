/*
 * Extends the list-entry binding with the three views that UserEntryViewHolder adds, looking each
 * up by id after the parent binding has filled the inherited fields. unbind clears these three
 * fields first and then calls the parent unbind. A second call throws IllegalStateException.
 */
package axis.android.sdk.app.templates.pageentry.account.viewholder;

import android.view.View;
import android.widget.ProgressBar;

import axis.android.sdk.app.templates.pageentry.standard.viewholder.ListEntryViewHolder_ViewBinding;

import com.todtv.tod.R;

import butterknife.internal.Utils;

public class UserEntryViewHolder_ViewBinding extends ListEntryViewHolder_ViewBinding {

    private UserEntryViewHolder target3;
    public UserEntryViewHolder_ViewBinding(
            UserEntryViewHolder target3, View source) {
        super(target3, source);
        this.target3 = target3;

        // findRequiredView only checks that the id exists, so listEntryContainer and divider
        // accept any View type, while the progress bar must be a ProgressBar.
        target3.listEntryContainer = Utils.findRequiredView(source, R.id.list_entry_container, "field 'listEntryContainer'");
        target3.progressBar = Utils.findRequiredViewAsType(source, R.id.pb_item_load, "field 'progressBar'", ProgressBar.class);

        target3.divider = Utils.findRequiredView(source, R.id.divider, "field 'divider'");
    }

    @Override
    public void unbind() {
        UserEntryViewHolder target3 = this.target3;
        if (target3 == null) throw new IllegalStateException("Bindings already cleared.");
        // The subclass fields are cleared before super.unbind, which clears the inherited fields.
        this.target3 = null;

        target3.listEntryContainer = null;
        target3.progressBar = null;
        target3.divider = null;
        super.unbind();
    }
}
