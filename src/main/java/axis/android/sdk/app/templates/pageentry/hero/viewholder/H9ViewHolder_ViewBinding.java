/*
 * Looks up the hero text view and the image container as required views and assigns them to the
 * holder. unbind nulls both fields, and a second call throws instead of running again.
 */
package axis.android.sdk.app.templates.pageentry.hero.viewholder;

import android.view.View;
import android.widget.TextView;

import axis.android.sdk.client.ui.widget.ImageContainer;

import butterknife.Unbinder;

import com.todtv.tod.R;

import butterknife.internal.Utils;

public class H9ViewHolder_ViewBinding implements Unbinder {
    private H9ViewHolder target;

    public H9ViewHolder_ViewBinding(H9ViewHolder target, View source) {
        this.target = target;

        target.txtImageText = Utils.findRequiredViewAsType(source, R.id.txt_image_text, "field 'txtImageText'", TextView.class);
        target.imgHeroView = Utils.findRequiredViewAsType(source, R.id.img_hero, "field 'imgHeroView'",  ImageContainer.class);
    }

    @Override
    public void unbind() {
        H9ViewHolder target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }

        this.target = null;

        target.txtImageText = null;
        target.imgHeroView = null;
    }
}
