/*
 * Lays out a DescriptionEntry row with a custom title, a custom description and a hero image.
 * onViewCreated binds the views and applies the entry's image alignment, optional text color and
 * text alignment, while bindData only fills the texts and loads the image. The image width is the
 * screen width, halved with integer division on tablets: a 1201-pixel tablet gets 600, and a
 * 1080-pixel phone gets 1080.
 */
package axis.android.sdk.app.templates.pageentry.editorial.viewholder;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import axis.android.sdk.client.ui.pageentry.ColorProperty;
import axis.android.sdk.client.ui.pageentry.PropertyValue;
import axis.android.sdk.client.ui.widget.ImageContainer;
import axis.android.sdk.client.util.PageUiUtils;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.todtv.tod.R;

import app.pageentry2.DescriptionEntry;

import pageentry.base.BaseViewHolder;

import app.ui2.ViewUtils;

public class Ed4ViewHolder extends BaseViewHolder<DescriptionEntry> {

    @BindView(R.id.txt_custom_title)
    TextView txtCustomTitle;

    @BindView(R.id.txt_custom_description)
    TextView txtCustomDescription;

    @BindView(R.id.img_hero)
    ImageContainer imgHero;

    @BindView(R.id.text_container)
    LinearLayout textContainer;


    public Ed4ViewHolder(View itemView, Fragment fragment, DescriptionEntry item, int rowIndex) {
        super(itemView, fragment, rowIndex, item);
    }

    @Override
    protected void releaseResources() {

    }

    @Override
    public void bindData() {
        ViewUtils.setTextOrHide(txtCustomTitle, item.getCustomTitle());
        ViewUtils.setTextOrHide(txtCustomDescription, item.getCustomDescription());
        int imageWidth = ViewUtils.isTablet(itemView.getContext()) ? ViewUtils.getScreenWidth(itemView.getContext()) / 2
                : ViewUtils.getScreenWidth(itemView.getContext());
        imgHero.loadImage(item.getImages(), item.getImageType(), imageWidth);
    }


    @Override
    protected void onViewCreated() {
        super.onViewCreated();
        ButterKnife.bind(this, itemView);
        applyLayoutRules();
    }

    protected void applyLayoutRules() {
        PageUiUtils.setRelativeLayoutRules(item.getImageAlignment(), imgHero);
        ColorProperty textColor = item.getTextColor();
        // With no color property, the texts keep the color from the layout.
        if (textColor != null) {
            PageUiUtils.setTextColorProperty(txtCustomTitle, textColor);
            PageUiUtils.setTextColorProperty(txtCustomDescription, textColor);
        }
        PropertyValue textAlignment = item.getTextAlignment();
        // The cast needs textContainer's parent to be a RelativeLayout; any other parent gives a
        // ClassCastException.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) textContainer.getLayoutParams();
        // for tablets only
        if (ViewUtils.isTablet(itemView.getContext())) {
            // Only a tablet with the image on the right gets extra rules: the text block is pinned
            // to the parent's start and placed at the start of img_hero, so the two sit side by
            // side. Phones and other alignments keep the layout's own params.
            if (item.getImageAlignment() == PropertyValue.RIGHT) {
                params.addRule(RelativeLayout.ALIGN_PARENT_START); //for layouts with image on right; text should parallel to start
                params.addRule(RelativeLayout.START_OF, R.id.img_hero);
            }
        }
        // Both texts receive the same alignment value through both PageUiUtils helpers, so they
        // always line up with each other.
        PageUiUtils.setTextAlignment(textAlignment, txtCustomTitle);
        PageUiUtils.setTextAlignment(textAlignment, txtCustomDescription);
        PageUiUtils.setLinearLayoutRules(textAlignment, txtCustomTitle);
        PageUiUtils.setLinearLayoutRules(textAlignment, txtCustomDescription);
    }

}
