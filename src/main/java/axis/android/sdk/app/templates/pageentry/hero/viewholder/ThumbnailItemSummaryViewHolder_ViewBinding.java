/*
 * Binds the image container as a required view, so a thumbnail layout without it fails at bind
 * time. unbind clears the field and throws if the binding was already cleared, and subclasses call
 * it after clearing their own fields.
 */
package axis.android.sdk.app.templates.pageentry.hero.viewholder;

import android.view.View;

import axis.android.sdk.client.ui.widget.ImageContainer;

import butterknife.Unbinder;

import com.todtv.tod.R;

import butterknife.internal.Utils;

public class ThumbnailItemSummaryViewHolder_ViewBinding implements Unbinder {
    private ThumbnailItemSummaryViewHolder target;

    public ThumbnailItemSummaryViewHolder_ViewBinding(ThumbnailItemSummaryViewHolder target, View source) {
        this.target = target;

        target.imageContainer = Utils.findRequiredViewAsType(source, R.id.img_container, "field 'imageContainer'", ImageContainer.class);
   }

    @Override
    public void unbind() {
        ThumbnailItemSummaryViewHolder target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }

        this.target = null;

        target.imageContainer = null;
    }
}
