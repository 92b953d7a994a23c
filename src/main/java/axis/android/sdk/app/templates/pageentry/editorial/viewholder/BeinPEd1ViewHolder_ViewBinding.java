/*
 * Binds the three views BeinPEd1ViewHolder uses: the image container, the tag line and the sign-in
 * text. Each view is looked up by id and cast to its declared type. No listeners are attached
 * here, so unbind only nulls the fields, and it throws if called a second time.
 */
package axis.android.sdk.app.templates.pageentry.editorial.viewholder;

import android.view.View;
import android.widget.TextView;

import axis.android.sdk.client.ui.widget.BeinImageContainer;

import butterknife.Unbinder;

import com.todtv.tod.R;

import butterknife.internal.Utils;

public final class BeinPEd1ViewHolder_ViewBinding implements Unbinder {
    private BeinPEd1ViewHolder target;

    public BeinPEd1ViewHolder_ViewBinding(BeinPEd1ViewHolder target, View source) {
        this.target = target;

        // findRequiredViewAsType throws if the id is missing or the view is not of the requested
        // class.
        target.imgHeroView = Utils.findRequiredViewAsType(source, R.id.img_bein_image_container, "field 'imgHeroView'", BeinImageContainer.class);
        target.txtRowTagLine = Utils.findRequiredViewAsType(source, R.id.txt_row_custom_tag_line, "field 'txtRowTagLine'", TextView.class);
        target.txtSignIn = Utils.findRequiredViewAsType(source, R.id.txt_sign_in, "field 'txtSignIn'", TextView.class);
    }

    @Override
    public void unbind() {
        BeinPEd1ViewHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Clearing target before the fields makes any later unbind hit the exception above.
        this.target = null;

        target.imgHeroView = null;
        target.txtRowTagLine = null;
        target.txtSignIn = null;

    }
}
