/*
 * Assigns the title, description, hero image and text container of an Ed4ViewHolder from a source
 * view, and nulls them on unbind. Every lookup is required and type-checked, so a layout that
 * lacks one of these ids, or holds a different widget type, throws when the binding is created.
 */
package axis.android.sdk.app.templates.pageentry.editorial.viewholder;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import axis.android.sdk.client.ui.widget.ImageContainer;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.todtv.tod.R;

public class Ed4ViewHolder_ViewBinding implements Unbinder {
    private Ed4ViewHolder target;

    public Ed4ViewHolder_ViewBinding(Ed4ViewHolder target, View source) {
        this.target = target;
        target.txtCustomTitle = Utils.findRequiredViewAsType(source, R.id.txt_custom_title, "field 'txtCustomTitle'", TextView.class);
        target.txtCustomDescription = Utils.findRequiredViewAsType(source, R.id.txt_custom_description, "field 'txtCustomDescription'", TextView.class);
        target.imgHero = Utils.findRequiredViewAsType(source, R.id.img_hero, "field 'imgHero'", ImageContainer.class);
        target.textContainer = Utils.findRequiredViewAsType(source, R.id.text_container, "field 'textContainer'", LinearLayout.class);
    }

    @Override
    public void unbind() {
        Ed4ViewHolder target = this.target;
        // A second unbind throws, because the first one cleared target before nulling the holder's
        // fields.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.txtCustomTitle = null;
        target.txtCustomDescription = null;
        target.imgHero = null;
        target.textContainer = null;
    }
}
