package app.viewholder;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import axis.android.sdk.client.content.listentry.ListItemConfigHelper;
import axis.android.sdk.client.content.listentry.ListItemRowElement;
import axis.android.sdk.client.content.listentry.ListItemSummaryManager;
import axis.android.sdk.client.ui.widget.ImageContainer;

import java.util.Collections;

/**
 * The holder of one item of a row: its views are set up once, when the holder is created, and it
 * binds the row element the row's summary manager hands it, or nothing while that is not loaded.
 */
public abstract class ListItemViewHolder extends RecyclerView.ViewHolder
        implements ListItemSummaryManager.RowElementBindable {

    protected final ListItemConfigHelper configHelper;
    protected ListItemRowElement rowElement;
    protected boolean titleHidden;
    private ImageContainer imageContainer;
    private boolean created;

    public ListItemViewHolder(View itemView, ListItemConfigHelper configHelper) {
        super(itemView);
        this.configHelper = configHelper;
    }

    /**
     * Sets up the holder's views; runs once, before the first bind.
     */
    protected abstract void onCreate();

    public final void create() {
        if (!created) {
            created = true;
            onCreate();
        }
    }

    public ListItemRowElement getBoundItem() {
        return rowElement;
    }

    public void clearBinding() {
        bind(null, Collections.emptyList());
    }

    public ImageContainer getImageContainer() {
        return imageContainer;
    }

    public void setImageContainer(ImageContainer imageContainer) {
        this.imageContainer = imageContainer;
    }
}
