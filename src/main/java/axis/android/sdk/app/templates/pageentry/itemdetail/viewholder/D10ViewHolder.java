package axis.android.sdk.app.templates.pageentry.itemdetail.viewholder;

import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import pageentry.base.BaseViewHolder;
import app.callbacks.UnaryAction;
import app.detail2.BaseItemDetailPresenter;
import app.genre.GenreLink;
import app.model3.Classification;
import app.model3.ClassificationSummary;
import app.model3.ItemMetadata;
import app.ui2.ActionClickSpan;
import app.ui2.ActionClickSpanImpl;
import app.ui2.ViewUtils;
import app.util.StringUtils;

import axis.android.sdk.client.ui.widget.ImageContainer;
import axis.android.sdk.client.util.image.ImageType;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.todtv.tod.R;

import java.util.List;

/**
 * Details metadata cell
 */

public class D10ViewHolder extends BaseViewHolder<BaseItemDetailPresenter> implements UnaryAction<GenreLink> {

    @BindView(R.id.txt_row_title) TextView txtRowTitle;
    @BindView(R.id.txt_duration) TextView txtDuration;
    @BindView(R.id.txt_released_year) TextView txtReleasedYear;
    @BindView(R.id.txt_genres) TextView txtGenres;
    @BindView(R.id.txt_quality) TextView txtQuality;
    @BindView(R.id.txt_closed_captions) TextView txtClosedCaptions;
    @BindView(R.id.txt_classification) TextView txtClassification;
    @BindView(R.id.txt_seasons) TextView txtSeasons;
    @BindView(R.id.txt_episodes) TextView txtEpisodes;
    @BindView(R.id.txt_copyright) TextView txtCopyright;

    @BindView(R.id.img_thumbnail) ImageContainer imgThumbnail;
    @BindView(R.id.img_classification) ImageContainer imgClassification;

    @BindView(R.id.tbr_released_year) View tbrReleasedYear;
    @BindView(R.id.tbr_duration) View tbrDuration;
    @BindView(R.id.tbr_genres) View tbrGenres;
    @BindView(R.id.tbr_quality) View tbrQuality;
    @BindView(R.id.tbr_closed_captions) View tbrClosedCaptions;
    @BindView(R.id.tbr_seasons) View tbrSeasons;
    @BindView(R.id.tbr_episodes) View tbrEpisodes;

    /**
     * Set once addDetailRows has run, even when it added no rows; because that method appends to
     * the table rather than replacing its contents, a rebind without this flag would stack
     * duplicate rows.
     */
    private boolean detailsLoaded;

    public D10ViewHolder(View itemView, Fragment owner,
                         BaseItemDetailPresenter presenter,
                         int position) {
        super(itemView, owner, position, presenter);
    }

    @Override
    public void bindData() {
        txtRowTitle.setText(item.getTitle());
        ViewUtils.setContentDescriptionOrder(true, txtRowTitle, R.string.txt_d10_cd_title, item.getTitle());
        // The thumbnail is bound only on tablets, which matches onViewCreated making imgThumbnail
        // visible only there.
        if (ViewUtils.isTablet(itemView.getContext())) {
            bindThumbnail();
        }
        bindClassification();
        bindGenres();
        bindTextRow(StringUtils.toStringOrNull(item.getReleaseYear()), txtReleasedYear, tbrReleasedYear);
        bindTextRow(item.getCopyright(), txtCopyright, txtCopyright);
        // Quality and closed captions are given no text, so these rows take the hidden branch
        // whenever isNullOrEmpty treats null as empty.
        bindTextRow(null, txtQuality, tbrQuality);
        bindTextRow(null, txtClosedCaptions, tbrClosedCaptions);
        bindDuration();
        if (!detailsLoaded) {
            addDetailRows();
        }
    }

    private void bindDuration() {
        // A non-null runtime shows the duration row; otherwise the episode and season counts are
        // shown instead. Each branch touches only its own rows, so the other branch's rows keep
        // whatever visibility the layout or an earlier bind gave them.
        if (item.getRuntime(true) != null) {
            int duration = item.getRuntime(true);
            bindTextRow(ViewUtils.formatCountWithQuantity(itemView.getContext(),
                    duration, R.plurals.txt_duration_minutes), txtDuration, tbrDuration);
        } else {
            bindTextRow(StringUtils.toStringOrNull(item.getItemCount()), txtEpisodes, tbrEpisodes);
            bindTextRow(StringUtils.toStringOrNull(item.getGroupCount()), txtSeasons, tbrSeasons);
        }
    }

    /**
     * Shows tableRow and sets the text when the text is non-empty; otherwise it hides tableRow and
     * leaves the old text in txt untouched.
     */
    private void bindTextRow(String text, TextView txt, View tableRow) {
        if (!StringUtils.isNullOrEmpty(text)) {
            tableRow.setVisibility(View.VISIBLE);
            txt.setText(text);
        } else {
            tableRow.setVisibility(View.GONE);
        }
    }

    private void bindGenres() {
        List<GenreLink> genres = item.getGenreLinks();
        SpannableStringBuilder spb = new SpannableStringBuilder();
        // Each genre title becomes a span over its full length, coloured with the description
        // colour and given this holder as its action.
        if (!genres.isEmpty()) {
            for(GenreLink genreLink : genres) {
                SpannableString genreSpannableString = new SpannableString(genreLink.getTitle());
                ActionClickSpan clickSpanImpl = new ActionClickSpanImpl<>(genreLink, this);
                clickSpanImpl.setLinkColor(ContextCompat.getColor(itemView.getContext(), R.color.default_description));
                genreSpannableString.setSpan(clickSpanImpl, 0, genreSpannableString.length(), 0);
                spb.append(genreSpannableString);
                // The separator is decided by indexOf, which returns the first position of an
                // equal element, not by the loop counter; with genres A, B and C the text becomes
                // "A, B, C".
                if (genres.indexOf(genreLink) != genres.size() - 1) {
                   spb.append(", ");
                }
            }
            // LinkMovementMethod is what lets taps on the text reach the click spans.
            txtGenres.setMovementMethod(LinkMovementMethod.getInstance());
            txtGenres.setText(spb, TextView.BufferType.SPANNABLE);
            tbrGenres.setVisibility(View.VISIBLE);
        } else {
            tbrGenres.setVisibility(View.GONE);
        }
    }

    @Override
    public void call(GenreLink t) {
        item.openPage(t.getPath());
    }

    private void bindClassification() {
        Classification classification = item.getClassification();

        if (classification != null) {
            // The item's classification only supplies a code, and the summary looked up by that
            // code supplies the icon images and the name. If either lookup returns null, neither
            // the image nor the text view is changed.
            Classification classificationSummary = item.getClassification(classification.getCode());

            if (classificationSummary != null) {
                imgClassification.setVisibility(View.VISIBLE);
                int width = (int) ViewUtils.getResDimension(itemView.getContext(), R.dimen.d10_classification_img_width);
                imgClassification.loadImage(classificationSummary.getImages(),
                        ImageType.fromString("icon"), width);
                String text = classificationSummary.getName();
                ViewUtils.setContentDescriptionOrder(false, imgClassification,
                        R.string.img_d10_cd_targeted_audience, classificationSummary.getName());
                // An empty name leaves txtClassification as it was rather than hiding it.
                if (!StringUtils.isNullOrEmpty(text)) {
                    txtClassification.setVisibility(View.VISIBLE);
                    txtClassification.setText(text);
                }
            }
        }
    }

    private void bindThumbnail() {
        // When a poster exists it is loaded at the d10_main_img_width size; without one the
        // thumbnail is hidden.
        if (item.hasImageOfType(ImageType.fromString("poster"))) {
            int width = (int) ViewUtils.getResDimension(itemView.getContext(), R.dimen.d10_main_img_width);
            imgThumbnail.loadImage(item.getAttributes(),
                    ImageType.fromString("poster"), width);
        } else {
            imgThumbnail.setVisibility(View.GONE);
        }
    }

    private void addDetailRows() {
        TableLayout detailsTable = itemView.findViewById(R.id.details);
        // Entries missing a name or a value are skipped. Each remaining entry inflates one
        // d10_custom_row_details row with a bottom margin, and rows are appended to the details
        // table in list order.
        if (item.getCustomMetadata() != null && !item.getCustomMetadata().isEmpty()) {
            for (ItemMetadata row : item.getCustomMetadata()) {
                String fieldName = row.getName();
                String fieldValue = row.getValue();
                if (!StringUtils.isNullOrEmpty(fieldName) && !StringUtils.isNullOrEmpty(fieldValue)) {
                    TableRow detailRow = (TableRow) LayoutInflater.from(itemView.getContext()).inflate(R.layout.d10_custom_row_details, null);
                    TableLayout.LayoutParams params = new TableLayout.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.MATCH_PARENT);
                    params.setMargins(0, 0, 0, (int) ViewUtils.getResDimension(itemView.getContext(), R.dimen.d10_details_margin_bottom));
                    detailRow.setLayoutParams(params);
                    TextView txtFieldName = detailRow.findViewById(R.id.txt_field_name);
                    txtFieldName.setText(fieldName);
                    TextView txtFieldValue = detailRow.findViewById(R.id.txt_field_value);
                    txtFieldValue.setText(fieldValue);
                    detailsTable.addView(detailRow);
                }
            }
        }
        detailsLoaded = true;
    }

    @Override
    public void onViewCreated() {
        super.onViewCreated();
        // Assigns the @BindView fields through the generated binding; bindData reads these fields,
        // so it depends on this having run first.
        ButterKnife.bind(this, itemView);
        if (ViewUtils.isTablet(itemView.getContext())) {
            imgThumbnail.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onRecycled() {

    }

}
