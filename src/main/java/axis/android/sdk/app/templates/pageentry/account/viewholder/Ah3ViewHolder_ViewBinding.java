/*
 * Fills an Ah3ViewHolder's fields from a source view. The profile-name TextView is looked up by
 * id, and the prefix is read from string resources. unbind clears the view reference and may run
 * only once.
 */
package axis.android.sdk.app.templates.pageentry.account.viewholder;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;

import com.todtv.tod.R;

import butterknife.internal.Utils;

public class Ah3ViewHolder_ViewBinding  implements Unbinder {

    private Ah3ViewHolder target;
    public Ah3ViewHolder_ViewBinding(
            Ah3ViewHolder target, View source) {
        this.target = target;

        // This is a required lookup, so a missing or wrongly typed view makes the constructor
        // throw rather than leave the field null.
        target.txtProfileName = Utils.findRequiredViewAsType(source, R.id.txt_profile_name, "field 'txtProfileName'", TextView.class);

        target.txtProfilePrefix = source.getContext().getResources().getString(R.string.txt_profile_name_prefix);
    }

    @Override
    public void unbind() {
        Ah3ViewHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Clearing target first makes a second unbind throw. The prefix string is left in place
        // because it holds no view.
        this.target = null;

        target.txtProfileName = null;
    }
}
