package crypto;

import android.content.Context;
import android.database.Cursor;
import android.support.v7.widget.RecyclerView;

/**
 * A RecyclerView adapter over the rows of a cursor. A new cursor is installed in two steps:
 * swapCursor takes it, closeCursor shows it and closes the one it replaced.
 */
public abstract class CursorRecyclerAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {
    private Cursor cursor;
    private Cursor replaced;

    public CursorRecyclerAdapter(Context context, Cursor cursor) {
        this.cursor = cursor;
    }

    /** Binds the row the cursor has been moved to. */
    public abstract void bindViewHolder(VH holder, Cursor cursor);

    @Override
    public void onBindViewHolder(VH holder, int position) {
        cursor.moveToPosition(position);
        bindViewHolder(holder, cursor);
    }

    @Override
    public int getItemCount() {
        return cursor == null ? 0 : cursor.getCount();
    }

    public Cursor getCursor() {
        return cursor;
    }

    public void swapCursor(Cursor newCursor) {
        if (newCursor != cursor) replaced = cursor;
        cursor = newCursor;
    }

    public void closeCursor(Cursor current) {
        notifyDataSetChanged();
        if (replaced != null && replaced != current && !replaced.isClosed()) replaced.close();
        replaced = null;
    }
}
