package app.search;

import android.database.Cursor;

import androidx.recyclerview.widget.RecyclerView;

/**
 * The row count follows the cursor, and a null cursor gives zero rows.
 */
public abstract class CursorRecyclerAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {
    private Cursor cursor;

    public Cursor getCursor() {
        return cursor;
    }

    /**
     * Return the {@link Cursor}, moved to the specified position when it is
     * open.
     */
    public Cursor getCursorAt(int position) {
        if (cursor != null && !cursor.isClosed()) {
            cursor.moveToPosition(position);
        }
        return cursor;
    }

    /**
     * Replace the Cursor and notify that the data set changed. The old Cursor
     * is not closed.
     */
    public void swapCursor(Cursor newCursor) {
        cursor = newCursor;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return (cursor != null) ? cursor.getCount() : 0;
    }

    @Override
    public void onBindViewHolder(VH viewHolder, int position) {
        // The one shared cursor is moved for each bind, so subclasses must read it before anything
        // else moves it. A closed cursor arrives unmoved.
        Cursor cursor = getCursorAt(position);
        bindCursor(viewHolder, cursor);
    }

    public abstract void bindCursor(VH viewHolder, Cursor cursor);
}
