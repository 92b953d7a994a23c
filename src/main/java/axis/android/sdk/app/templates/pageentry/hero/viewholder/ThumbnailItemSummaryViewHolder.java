/*
 * Displays one thumbnail image and outlines it blue when its model is enabled, or with the default
 * outline otherwise. While its view is attached, it listens to a shared index relay and recomputes
 * the outline on each emission. bind supplies the model, loads the image and sets the click
 * handler. Sizing happens once in the constructor because it depends only on the shared config.
 */
package axis.android.sdk.app.templates.pageentry.hero.viewholder;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import axis.android.sdk.client.content.listentry.ListItemConfigHelper;
import axis.android.sdk.client.ui.widget.ImageContainer;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.jakewharton.rxrelay2.PublishRelay;

import com.todtv.tod.R;

import io.reactivex.disposables.CompositeDisposable;

import app.model3.ItemSummary;

import app.model5.ThumbnailUiModel;

import app.callbacks.BiAction;

import app.analytics.bridge.ViewClickInstrumentation;

/**
 * View Holder class for displaying ItemSummary thumbnail
 */
public class ThumbnailItemSummaryViewHolder extends RecyclerView.ViewHolder {

    /**
     * Null until the first bind, which is why updateBackground checks it.
     */
    protected ThumbnailUiModel item;
    protected final ListItemConfigHelper config;

    @BindView(R.id.img_container) ImageContainer imageContainer;

    public ThumbnailItemSummaryViewHolder(View itemView, ListItemConfigHelper config, PublishRelay<Integer> changeSubject) {
        super(itemView);
        this.config = config;

        // While the view is attached, every value emitted by changeSubject refreshes the outline
        // of whichever item is currently bound.
        CompositeDisposable subscription = new CompositeDisposable();
        itemView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                // Subscribes again on every attach, since detaching clears all subscriptions.
                subscription.add(changeSubject.subscribe(ThumbnailItemSummaryViewHolder.this::onChanged));
                // Refreshes at once to catch any changes emitted while the view was detached.
                updateBackground();
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                // clear, unlike dispose, keeps the container usable for the next attach.
                subscription.clear();
            }
        });
        init();
    }

    private static void handleClick(BiAction<ItemSummary, Integer> clickListener, int position, View view) {
        ViewClickInstrumentation.trackClick(view);
        // The listener receives a null summary and only the position.
        clickListener.call(null, position);
    }

    /**
     * The emitted index is ignored; the outline is recomputed from the bound model's enabled flag.
     */
    private void onChanged(Integer index) throws Exception {
        updateBackground();
    }

    private void bindImage() {
        imageContainer.loadImage(item.getHeaders(),config.getImageType(),
                config.getCalculatedItemWidth());
    }

    private void init() {
        // Binding must come first because the sizing and visibility steps use the bound image
        // container.
        ButterKnife.bind(this, itemView);
        applyAspectSizing();
        imageContainer.getImageView().setVisibility(View.VISIBLE);
    }

    private void applyAspectSizing() {
        int itemWidth = config.getCalculatedItemWidth();
        imageContainer.requestAspectSizing(config.getImageType(), itemWidth);
    }

    public void bind(ThumbnailUiModel item, int position, BiAction<ItemSummary, Integer> onItemSummaryClick) {
        this.item = item;
        bindImage();
        // The position is captured at bind time, so a click reports the position given to the most
        // recent bind.
        itemView.setOnClickListener(view -> handleClick(onItemSummaryClick, position, view));
        updateBackground();
    }

    protected void updateBackground() {
        if (item != null) {
            itemView.setBackgroundResource(item.isEnabled()
                    ? R.drawable.bg_view_outline_blue
                    : R.drawable.bg_view_outline_default);
        }
    }
}
