/*
 * Assigns the four views an Ed2ViewHolder needs from a source view and clears them again on
 * unbind. Each lookup is required, so a missing id or a wrong widget type throws with the quoted
 * field name instead of leaving a null field.
 */
package axis.android.sdk.app.templates.pageentry.editorial.viewholder;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.todtv.tod.R;

public class Ed2ViewHolder_ViewBinding implements Unbinder {
    private Ed2ViewHolder target;

    public Ed2ViewHolder_ViewBinding(Ed2ViewHolder target, View source) {
        this.target = target;
        target.rowInnerEntryContainer = Utils.findRequiredViewAsType(source, R.id.row_entry_container,
                "field 'rowInnerEntryContainer'", LinearLayout.class);
        target.markdownView = Utils.findRequiredViewAsType(source, R.id.markdown_view,
                "field 'markdownView'", TextView.class);
        target.txtRowTitle = Utils.findRequiredViewAsType(source, R.id.txt_row_title,
                "field 'txtRowTitle'", TextView.class);
        target.txtRowTagLine = Utils.findRequiredViewAsType(source, R.id.txt_row_custom_tag_line,
                "field 'txtRowTagLine'", TextView.class);
    }

    @Override
    public void unbind() {
        Ed2ViewHolder target = this.target;
        // unbind works once: the first call clears target, so a second call throws here before
        // touching the holder.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.rowInnerEntryContainer = null;
        target.markdownView = null;
        target.txtRowTitle = null;
        target.txtRowTagLine = null;
    }
}
