/*
 * Shows one content item in a list row: an image, an optional title and an optional watch progress
 * bar. Click and long-click handlers report the item summary to the listeners held by the config
 * helper. onCreate binds the fields, registers the image container and sizes it before any bind.
 * bind does a full bind when there are no payloads, clears the views for a null element, and
 * passes non-empty payloads to onPartialBind. The image type stored in the config helper is
 * swapped only while a single image loads.
 */
package axis.android.sdk.app.templates.pageentry.standard.viewholder;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import axis.android.sdk.client.content.listentry.ListItemConfigHelper;
import axis.android.sdk.client.content.listentry.ListItemRowElement;
import axis.android.sdk.client.ui.widget.ImageContainer;
import axis.android.sdk.client.util.image.ImageType;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.todtv.tod.R;

import app.analytics.bridge.ViewClickInstrumentation;

import java.util.List;
import java.util.Map;

import axis.log.LogManager;

import app.model3.ItemSummary;

import app.viewholder.ListItemViewHolder;

public class ListItemSummaryViewHolder extends ListItemViewHolder {
    private static final String TAG = "ListItemSummaryViewHolder";

    @BindView(R.id.img_container)
    protected ImageContainer imgContainer;
    @Nullable
    @BindView(R.id.txt_title)
    protected TextView txtAssetTitle;
    @Nullable
    @BindView(R.id.pb_watch_progress)
    protected ProgressBar pbProgress;

    public ListItemSummaryViewHolder(View itemView, @NonNull ListItemConfigHelper configHelper) {
        super(itemView, configHelper);
    }

    /**
     * When no listener is configured, the handler is set to null so a recycled view does not keep
     * calling an earlier one, and an error is logged.
     */
    private void bindClickListeners() {

        if (configHelper.getItemClickListener() != null) {
            itemView.setOnClickListener(this::onItemClick);
        } else {
            itemView.setOnClickListener(null);
        LogManager.getDefaultLogger().error(TAG, "Action1 interface itemClickListener is not implemented");
        }

        if (configHelper.getItemLongClickListener() != null) {
            itemView.setOnLongClickListener(this::onItemLongClick);
        } else {
            itemView.setOnLongClickListener(null);
            LogManager.getDefaultLogger().error(TAG, "Action1 interface itemClickListener is not implemented");
        }
    }

    /**
     * Items without an image map load nothing. The configured image type is saved and put back
     * after the load, so the type resolved for this item does not stay in the helper for later
     * loads.
     */
    private void bindImage() {
        if(rowElement.getImages() != null) {
            ImageType configuredType = configHelper.getImageType();
            configHelper.setImageType(
                    resolveImageType(rowElement.getType(), rowElement.getImages()));
            loadImage();
            configHelper.setImageType(configuredType);
        }
    }

    /**
     * Runs for a null element. It hides the title while keeping its space, hides the progress bar
     * and removes the click handler.
     */
    private void clearContent() {
        itemView.setOnClickListener(null);
        if (txtAssetTitle != null) {
            txtAssetTitle.setVisibility(View.INVISIBLE);
        }
        if(pbProgress != null) {
            pbProgress.setVisibility(View.GONE);
        }
    }

    /**
     * The duration sets the bar's maximum and the second value of the watched status sets its
     * progress. For example, a duration of 3600 with 1800 watched fills half the bar. When there
     * is no watched status, the bar is hidden.
     */
    private void bindProgress() {
        if (pbProgress != null) {
            if (rowElement.getWatchedStatus() != null) {
                pbProgress.setVisibility(View.VISIBLE);
                pbProgress.setMax(rowElement.getDuration());
                pbProgress.setProgress(rowElement.getWatchedStatus().second);
            } else {
                pbProgress.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Switches to the wallpaper image only for an episode when the configured type is tile and the
     * image map has no tile key. Every other case keeps the configured type.
     */
    private ImageType resolveImageType(ItemSummary.ItemType itemType, Map<String, String> imageMap) {
        if (configHelper.getImageType().getImageKey().equals("tile")
                && !imageMap.containsKey("tile")
                && itemType == ItemSummary.ItemType.EPISODE) {
            return ImageType.fromString("wallpaper");
        }
        return configHelper.getImageType();
    }

    private void onItemClick(View v) {
        ViewClickInstrumentation.trackClick(v);
        configHelper.getItemClickListener().call(rowElement.getItemSummary());

    }

    /**
     * Returns the listener's result, which tells Android whether the long click was consumed.
     */
    private boolean onItemLongClick(View v) {
        return configHelper.getItemLongClickListener().call(rowElement.getItemSummary());
    }


    @Override
    public void bind(@Nullable ListItemRowElement item, @NonNull List<Object> payloads) {
        // Set first so that every bind step and hasItem see the current element, including null.
        rowElement = item;
        if (payloads.isEmpty()) {
            if (item != null) {
                bindClickListeners();
                bindTitle();
                bindImage();
                bindProgress();
            } else {
                clearContent();
            }
        } else {
            onPartialBind(payloads);
        }
    }
    @Override
    protected void onCreate() {
        ButterKnife.bind(this, itemView);
        setImageContainer(imgContainer);
        setupViews();
        applyAspectSizing();
    }

    /**
     * A link item, or a title marked hidden, keeps its space but stays invisible. The image's
     * content description is set to the title even when the layout has no title view.
     */
    protected void bindTitle() {
        String title = rowElement.getTitle();
        if (txtAssetTitle == null) {
            // No title view in this layout.
        } else if (rowElement.getType() == ItemSummary.ItemType.LINK || titleHidden) {
            txtAssetTitle.setVisibility(View.INVISIBLE);
        } else {
            txtAssetTitle.setText(title);
            txtAssetTitle.setVisibility(View.VISIBLE);
        }
        getImageContainer().setContentDescription(title);
    }

    @Override
    public boolean hasItem() {
        return rowElement != null;
    }

    /**
     * Override this method with a custom view binding implementation required for partial updates.
     *
     * @param payloads list of the payloads passed for a partial item update
     */
    public void onPartialBind(@NonNull List<Object> payloads) {

    }

    /**
     * Uses the image type held by the helper at the moment of the call, which bindImage may have
     * swapped in.
     */
    protected void loadImage() {
        getImageContainer().loadImage(
                rowElement.getImages(),
                configHelper.getImageType(),
                configHelper.getCalculatedItemWidth());
    }

    /**
     * Sets the flag so that later calls to bindTitle keep the title hidden.
     */
    protected void markTitleHidden() {
        txtAssetTitle.setVisibility(View.GONE);
        titleHidden = true;
    }

    /**
     * Asks the image container to size itself to the configured image type's aspect at the
     * calculated item width.
     */
    protected void applyAspectSizing() {
        getImageContainer().requestAspectSizing(configHelper.getImageType(), configHelper.getCalculatedItemWidth());
    }

    // Subclasses provide their own implementation.
    protected void setupViews() {
        throw new NullPointerException();
    }


}
