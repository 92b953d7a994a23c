/*
 * Renders a text block with a heading and a sub-heading, styled by the model's alignment, text
 * colour and background colour. onViewCreated binds the views and then applies the styling once.
 * bindData only updates the two texts, so rebinding with new text keeps the styling from creation.
 */
package axis.android.sdk.app.templates.pageentry.hero.viewholder;

import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import axis.android.sdk.client.ui.pageentry.ColorProperty;
import axis.android.sdk.client.ui.pageentry.PropertyValue;
import axis.android.sdk.client.util.PageUiUtils;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.todtv.tod.R;

import app.ui2.ViewUtils;

import app.listpage.TextBlockItem;

import pageentry.base.BaseViewHolder;

public class H10ViewHolder extends BaseViewHolder<TextBlockItem> {

    @BindView(R.id.txt_heading) TextView txtHeading;
    @BindView(R.id.txt_sub_heading) TextView txtSubHeading;
    @BindView(R.id.background_view) View backgroundView;

    public H10ViewHolder(View view, Fragment fragment, TextBlockItem item, int viewType) {
        super(view, fragment, viewType, item);
    }

    @Override
    public void bindData() {
        // The heading comes from getTitle5; both texts go through setTextOrHide rather than
        // setText.
        ViewUtils.setTextOrHide(txtHeading, item.getTitle5());
        ViewUtils.setTextOrHide(txtSubHeading, item.getSubHeading());
    }

    @Override
    public void onViewCreated() {
        super.onViewCreated();
        // Binding must come before applyProperties, which reads the bound fields and would
        // otherwise see nulls.
        ButterKnife.bind(this, itemView);
        applyProperties();
    }

    /**
     * Left empty because this holder owns no adapters, subscriptions or listeners.
     */
    @Override
    public void releaseResources() {
    }

    /**
     * Applies the same alignment and colour to both text views so heading and sub-heading stay
     * consistent; the background colour goes to a separate container view.
     */
    protected void applyProperties() {
        final PropertyValue horizontalAlignment = item.getTextHorizontalAlignment();
        final ColorProperty textColor = item.getTextColor();

        PageUiUtils.setTextAlignment(horizontalAlignment, txtHeading);
        PageUiUtils.setTextAlignment(horizontalAlignment, txtSubHeading);

        PageUiUtils.setTextColorProperty(txtHeading, textColor);
        PageUiUtils.setTextColorProperty(txtSubHeading, textColor);

        PageUiUtils.setBackgroundColorProperty(backgroundView, item.getBackgroundColor());
    }
}
