/*
 * Binds Ed1ViewHolder's caption, hero image, row layout, entry container, title and tag line by
 * id, and attaches a debounced click listener on the hero that calls onImageClick. The hero view
 * is kept so unbind can detach that listener. Unbind nulls all six fields and throws if called
 * twice. Each lookup throws if the layout lacks its id.
 */
package axis.android.sdk.app.templates.pageentry.editorial.viewholder;

import android.view.View;
import android.widget.TextView;

import axis.android.sdk.client.ui.widget.ImageContainer;

import butterknife.Unbinder;

import com.todtv.tod.R;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class Ed1ViewHolder_ViewBinding implements Unbinder {
    private Ed1ViewHolder target;

    private View heroClickView;

    public Ed1ViewHolder_ViewBinding(final Ed1ViewHolder target, View source) {
        this.target = target;

        View view;
        target.txtCaption = Utils.findRequiredViewAsType(source, R.id.txt_caption, "field 'txtCaption'", TextView.class);
        // One lookup serves both the imgHeroView field and the click listener; castView throws if
        // the view is not an ImageContainer.
        view = Utils.findRequiredView(source, R.id.img_hero, "field 'imgHeroView' and method 'onImageClick'");
        target.imgHeroView = Utils.castView(view, R.id.img_hero, "field 'imgHeroView'", ImageContainer.class);
        heroClickView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onImageClick();
            }
        });
        // Plain View lookups, because the holder only changes their visibility and padding.
        target.rowLayout = Utils.findRequiredView(source, R.id.row_layout, "field 'rowLayout'");
        target.rowEntryContainer = Utils.findRequiredView(source, R.id.row_entry_container, "field 'rowEntryContainer'");
        target.txtRowTitle = Utils.findRequiredViewAsType(source, R.id.txt_row_title, "field 'txtRowTitle'", TextView.class);
        target.txtRowTagLine = Utils.findRequiredViewAsType(source, R.id.txt_row_custom_tag_line, "field 'txtRowTagLine'", TextView.class);
    }

    @Override
    public void unbind() {
        Ed1ViewHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // After target is cleared, any further unbind hits the exception above.
        this.target = null;
        target.txtCaption = null;
        target.imgHeroView = null;
        target.rowLayout = null;
        target.rowEntryContainer = null;
        target.txtRowTitle = null;
        target.txtRowTagLine = null;

        // Detaching the listener stops later taps from calling onImageClick on an unbound holder.
        heroClickView.setOnClickListener(null);
        heroClickView = null;
    }
}
