/*
 * Lays out a list's items as rows of three image tiles and binds them. The constructor computes
 * tile sizes from the screen width, then inflates one row per started group of three items. On
 * tablets it alternates normal and reversed row layouts inside a wrapper, and on phones it adds
 * plain rows straight to the item view. bindData fills the tiles in order from the presenter's
 * items and wires clicks and touches. If the orientation has changed since the last bind, it first
 * recomputes the stored sizes.
 */
package app.ui3;

import android.annotation.SuppressLint;
import android.content.res.Configuration;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.gridlayout.widget.GridLayout;

import axis.android.sdk.client.ui.widget.ImageContainer;
import axis.android.sdk.client.util.PageUiUtils;
import axis.android.sdk.client.util.image.ImageType;

import com.todtv.tod.R;

import pageentry.base.BaseViewHolder;

import app.analytics.bridge.ViewClickInstrumentation;

import app.list.ContentListPresenter;

import app.model3.ItemSummary;

import app.ui2.ViewUtils;

import java.util.ArrayList;
import java.util.List;

public class TileGridHolder extends BaseViewHolder<ContentListPresenter> {
    private final boolean isTablet;
    private final LayoutInflater inflater;

    /**
     * Flat list in row order, three per row, so tile i shows item i.
     */
    private final List<TileHolder> tiles;
    /**
     * Used both for image loading and for the aspect ratio of every tile height.
     */
    private final ImageType imageType = ImageType.fromString("wallpaper");
    private int wideItemWidth;
    private int wideItemHeight;
    private int narrowItemWidth;
    private int narrowItemHeight;
    private View gridContainer;
    private View linearContainer;

    // used to determine if tiles must resize after orientation changes
    private int orientation;

    public TileGridHolder(View itemView, Fragment fragment, ContentListPresenter presenter) {
        super(itemView, fragment, 0, presenter);
        this.isTablet = ViewUtils.isTablet(itemView.getContext());
        this.inflater = LayoutInflater.from(itemView.getContext());
        // Sizes the list from the item count; rows add three tiles each.
        int capacity = presenter.getItemCount();
        tiles = new ArrayList<>(capacity);
        Configuration config = itemView.getResources().getConfiguration();
        orientation = config.orientation;
        // Must come before buildGrid, because addRow passes these sizes into each TileHolder.
        computeSizes();
        buildGrid();
    }

    @SuppressLint("InflateParams")
    private void buildGrid() {
        // Clearing first means a second build does not keep tiles from the first.
        tiles.clear();
        if (isTablet) {
            // On tablets rows go into the linear layout inside this wrapper, and the wrapper is
            // attached only after all rows are added.
            gridContainer = inflater.inflate(R.layout.h7_layout, null, false);
            linearContainer = gridContainer.findViewById(R.id.h7_linear_layout);
        }

        for (int y = 0; y < rowCount(); y++) {
            if (isTablet) {
                // Odd rows use the reversed layout, so rows 0, 1, 2 go normal, reversed, normal.
                addRow(y % 2 != 0);
            } else {
                addRow(false);
            }
        }
        if (isTablet) {
            ((ViewGroup) itemView).addView(gridContainer);
        }
    }

    @SuppressLint("InflateParams")
    private void addRow(boolean inverted) {
        GridLayout row;
        if (!inverted) {
            row = (GridLayout) inflater.inflate(R.layout.h7_list_item, null, false);
        } else {
            row = (GridLayout) inflater.inflate(R.layout.h7_list_item_reverse, null, false);
        }
        row.setVisibility(View.VISIBLE);

        // The wide tile is first in a normal row and third in a reversed row, and the middle tile
        // is always narrow. alignedLeft marks the wide one, which resizeTiles relies on.
        tiles.add(new TileHolder(row, R.id.grid_item_1, R.id.img_item_1, R.id.txt_grid_item1, !inverted, inverted ? narrowItemWidth : wideItemWidth, inverted ? narrowItemHeight : wideItemHeight));
        tiles.add(new TileHolder(row, R.id.grid_item_2, R.id.img_item_2, R.id.txt_grid_item2, false, narrowItemWidth, narrowItemHeight));
        tiles.add(new TileHolder(row, R.id.grid_item_3, R.id.img_item_3, R.id.txt_grid_item3, inverted, !inverted ? narrowItemWidth : wideItemWidth, !inverted ? narrowItemHeight : wideItemHeight));

        if (!ViewUtils.isTablet(itemView.getContext())) {
            ((ViewGroup) itemView).addView(row);
        } else {
            ((ViewGroup) linearContainer).addView(row);
        }

    }

    /**
     * Rounds up: 7 items give 2 full rows plus 1 partial row, so 3. A null list or a count of zero
     * gives 0.
     */
    private int rowCount() {
        if (item.getItems() == null || item.getItemCount() <= 0) {
            return 0;
        }
        int count = item.getItemCount() / 3;
        if (item.getItemCount() % 3 != 0) {
            count++;
        }
        return count;
    }

    @Override
    public void bindData() {
        bindTiles();
    }

    @Override
    public void releaseResources() {

    }

    /**
     * The item parameter shadows the presenter field, so this.item is used for navigation and
     * tracking.
     */
    private void onItemClicked(ItemSummary item, View view) {
        ViewClickInstrumentation.trackClick(view);
        this.item.getPageActions().changePage(item.getPath(), false);
        this.item.trackItemClicked(item, imageType);
    }

    /**
     * Returning false leaves the touch unconsumed, so the click listener still fires.
     */
    private boolean onItemTouched(View view, MotionEvent event) {
        item.trackEntryInteraction();
        return false;
    }

    @SuppressLint("ClickableViewAccessibility")
    private void bindTiles() {
        final Configuration config = itemView.getResources().getConfiguration();
        // Stores the new orientation only after resizing, so the next bind does not resize again.
        if (orientation != config.orientation) {
            resizeTiles();
            orientation = config.orientation;
        }
        int index = 0;
        int maxItems = item.getItemCount();
        int remainder = item.getItemCount() % 3;

        // On phones a last row holding two items is dropped: 8 items give maxItems 7, and tiles 7
        // and 8 are hidden.
        if (!isTablet && remainder == 2) {
            maxItems -= 1;
        }
        for (TileHolder tile : tiles) {
            if (index < maxItems) {
                final ItemSummary item = this.item.getItems().get(index);
                tile.image.loadImage(item.getImages(), imageType, tile.width);
                final String contentDescription;
                //For Image Title
                if (item.getType().equals(ItemSummary.ItemType.LINK)) {
                    tile.title.setVisibility(View.GONE);
                    contentDescription = this.item.getItems().get(index).getTitle();
                } else {
                    tile.title.setText(item.getTitle());
                    contentDescription = item.getTitle();
                }
                //For Content Description (Accessibility)
                tile.imageView.setContentDescription(contentDescription);

                tile.tileView.setOnClickListener(view -> onItemClicked(item, view));
            } else {
                // On tablets spare tiles stay visible with no image or click listener.
                if (!isTablet) {
                    tile.tileView.setVisibility(View.GONE);
                }
            }
            // Set on every tile, including hidden and unbound ones.
            tile.image.setOnTouchListener(this::onItemTouched);
            index++;
        }
    }

    /**
     * Compute resize of tiles for current screen size and orientation
     */
    private void computeSizes() {
        // A phone's wide tile spans the screen, and a tablet's takes 60 percent; a narrow tile is
        // half of that. For example, a 1000 px tablet gives 600 and 300.
        if (!isTablet) {
            wideItemWidth = ViewUtils.getScreenWidth(itemView.getContext());
        } else {
            wideItemWidth = (int) (ViewUtils.getScreenWidth(itemView.getContext()) * 0.6);
        }
        wideItemHeight = PageUiUtils.getAspectHeight(imageType, wideItemWidth);
        narrowItemWidth = wideItemWidth / 2;
        narrowItemHeight = PageUiUtils.getAspectHeight(imageType, narrowItemWidth);
    }

    /**
     * Resize all tiles given current shape of parent (after orientation change)
     */
    private void resizeTiles() {
        // Only updates the stored numbers; bindTiles passes the new width to loadImage on that
        // same bind.
        if (tiles != null && !tiles.isEmpty()) {
            computeSizes();
            for (TileHolder t : tiles) {
                if (t.alignedLeft) {
                    t.resize(wideItemWidth, wideItemHeight);
                } else {
                    t.resize(narrowItemWidth, narrowItemHeight);
                }
            }
        }
    }

    /**
     * Looks up one tile's views inside its row and keeps the tile's current requested size.
     */
    private static class TileHolder {
        final View tileView;
        final ImageContainer image;
        final TextView title;
        final boolean alignedLeft;
        final ImageView imageView;
        // current width and height of the tile
        int width;
        int height;

        TileHolder(final GridLayout grid, int tileResId, int imageResId, int titleResId, boolean alignedLeft, int width, int height) {
            tileView = grid.findViewById(tileResId);
            image = grid.findViewById(imageResId);
            title = grid.findViewById(titleResId);
            imageView = image.getImageView();
            this.width = width;
            this.height = height;
            this.alignedLeft = alignedLeft;
        }

        void resize(int newWidth, int newHeight) {
            width = newWidth;
            height = newHeight;
        }
    }
}
