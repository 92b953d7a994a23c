/*
 * Binds BeinPEdViewHolder's hero image and tag line, and attaches a debounced click listener to
 * the hero that calls onImageClick. The hero view is kept so unbind can detach that listener.
 * Unbind nulls both fields and throws if called a second time.
 */
package axis.android.sdk.app.templates.pageentry.editorial.viewholder;

import android.view.View;
import android.widget.TextView;

import axis.android.sdk.client.ui.widget.ImageContainer;

import butterknife.Unbinder;

import com.todtv.tod.R;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class BeinPEdViewHolder_ViewBinding implements Unbinder {
    private BeinPEdViewHolder target;

    private View heroClickView;

    public BeinPEdViewHolder_ViewBinding(final BeinPEdViewHolder target, View source) {
        this.target = target;

        View view;
        // One lookup serves both the imgHeroView field and the click listener, so both always
        // refer to the same view.
        view = Utils.findRequiredView(source, R.id.img_hero, "field 'imgHeroView' and method 'onImageClick'");
        target.imgHeroView = Utils.castView(view, R.id.img_hero, "field 'imgHeroView'", ImageContainer.class);
        heroClickView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onImageClick();
            }
        });
        // Throws if the tag-line view is missing or is not a TextView.
        target.txtRowTagLine = Utils.findRequiredViewAsType(source, R.id.txt_row_custom_tag_line, "field 'txtRowTagLine'", TextView.class);
    }

    @Override
    public void unbind() {
        BeinPEdViewHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.imgHeroView = null;
        target.txtRowTagLine = null;

        // Detaching the listener stops later taps from reaching a holder whose fields are already
        // null.
        heroClickView.setOnClickListener(null);
        heroClickView = null;
    }
}
