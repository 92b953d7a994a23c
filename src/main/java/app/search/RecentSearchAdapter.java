/*
 * Shows recent search suggestions from a cursor as text rows and passes a tapped row's text to the
 * supplied action. Binding reads the suggestion text column at the position CursorRecyclerAdapter
 * moved the cursor to. Clicks take the holder's current adapter position, move the same shared
 * cursor there and read that column again.
 */
package app.search;

import android.app.SearchManager;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.todtv.tod.R;

import app.analytics.bridge.ViewClickInstrumentation;
import app.callbacks.UnaryAction;
import axis.log.LogManager;

public class RecentSearchAdapter extends CursorRecyclerAdapter<RecentSearchAdapter.ViewHolder> {

    private static final String LOG_TAG = "u";

    private UnaryAction<String> suggestionClickAction;

    public RecentSearchAdapter(UnaryAction<String> suggestionClickAction) {
        // A null action is rejected at construction, so onItemClick can call it without a check.
        if (suggestionClickAction == null) {
            throw new IllegalStateException("Action1 not implemented");
        }
        this.suggestionClickAction = suggestionClickAction;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        private final TextView titleView;

        public ViewHolder(View itemView) {
            super(itemView);

            titleView = (TextView) itemView.findViewById(R.id.tv_recent_search_item);
        }

        public void bindTitle(Cursor cursor) {
            // With a null cursor the text is left unchanged, so a recycled row keeps whatever it
            // showed before.
            if (cursor != null) {
                int columnIndex = cursor.getColumnIndex(SearchManager.SUGGEST_COLUMN_TEXT_1);
                titleView.setText(cursor.getString(columnIndex));
            }
        }
    }

    @Override
    public void bindCursor(ViewHolder viewHolder, Cursor cursor) {
        viewHolder.bindTitle(cursor);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.recent_search_list_item, parent, false);
        final ViewHolder viewHolder = new ViewHolder(view);
        // The listener is attached once per holder and reads the position only at click time, so a
        // recycled holder reports the row it currently shows.
        viewHolder.itemView.setOnClickListener(v -> onItemClick(viewHolder, v));

        return viewHolder;
    }

    private void onItemClick(ViewHolder viewHolder, View view) {
        ViewClickInstrumentation.trackClick(view);
        int position = viewHolder.getAdapterPosition();
        // NO_POSITION is returned while the row is not bound to an adapter position, for example
        // during removal; such clicks are ignored.
        if (position != RecyclerView.NO_POSITION) {
            Cursor cursor = getCursor();
            if (cursor != null) {
                // This moves the cursor shared with binding; binding repositions it before every
                // read, so it does not depend on where this leaves it.
                cursor.moveToPosition(position);
                int column = cursor.getColumnIndex(SearchManager.SUGGEST_COLUMN_TEXT_1);
                suggestionClickAction.call(cursor.getString(column));
            } else {
                LogManager.getDefaultLogger().error(LOG_TAG, "Cursor returned null");
            }
        }
    }
}
