/*
 * Shows a title, a tag line and a single button for a MoreLinkEntry, and opens the entry's more
 * link when the button is tapped. onViewCreated binds the views and styles the button once,
 * setting its alignment, text color and background from the entry; each color call passes a color
 * resource for the entry to resolve. bindData then fills the three texts.
 */
package axis.android.sdk.app.templates.pageentry.editorial.viewholder;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import axis.android.sdk.client.ui.pageentry.ColorProperty;
import axis.android.sdk.client.util.PageUiUtils;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.todtv.tod.R;

import app.pageentry2.MoreLinkEntry;

import pageentry.base.BaseViewHolder;

import app.ui2.ViewUtils;

public class Ed5ViewHolder extends BaseViewHolder<MoreLinkEntry> {
    @BindView(R.id.txt_row_title)
    TextView txtRowTitle;

    @BindView(R.id.txt_row_custom_tag_line)
    TextView txtRowTagLine;

    @BindView(R.id.btn_ed5)
    Button btnMain;

    public Ed5ViewHolder(View itemView, Fragment fragment, MoreLinkEntry item, int rowIndex) {
        super(itemView, fragment, rowIndex, item);
    }

    @Override
    protected void releaseResources() {
        // none
    }

    @Override
    public void bindData() {
        ViewUtils.setTextOrHide(txtRowTitle, item.getTitle());
        ViewUtils.setTextOrHide(txtRowTagLine, item.getTagLine());
        // Unlike the two texts above, the button is never hidden; it shows whatever getCustomTitle
        // returns.
        btnMain.setText(item.getCustomTitle());
    }


    @Override
    protected void onViewCreated() {
        super.onViewCreated();
        ButterKnife.bind(this, itemView);
        applyButtonStyle();
    }

    /**
     * The generated binding attaches the listener to btn_ed5 and calls this method; the holder
     * does no click handling of its own.
     */
    @OnClick(R.id.btn_ed5)
    void onBtnClick() {
        item.openMoreLink();
    }

    private void applyButtonStyle() {
        PageUiUtils.setLinearLayoutRules(item.getTextAlignment(), btnMain);

        // The text color comes back as a ColorProperty, so it goes through setTextColorProperty
        // rather than a plain setTextColor.
        ColorProperty foregroundColor = item.getTextColor(R.color.ed5_button_text_color_default);
        PageUiUtils.setTextColorProperty(btnMain, foregroundColor);
        applyButtonBackground();
    }

    private void applyButtonBackground() {
        ColorProperty colorProperty = item.getBackgroundColor(R.color.ed5_button_background_color_default);
        PageUiUtils.setButtonBackground(btnMain, colorProperty);
    }
}
