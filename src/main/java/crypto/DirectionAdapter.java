/*
 * Adds to StopCursorAdapter an optional callback that runs each time a RecyclerView takes this
 * adapter; the item click listener is handed straight to the parent's setListener.
 */
package crypto;

import android.content.Context;
import android.database.Cursor;
import android.support.v7.widget.RecyclerView;

/**
 * The stops of one direction, shown as StopCursorAdapter shows them, with a callback when the
 * list takes the adapter.
 */
public class DirectionAdapter extends StopCursorAdapter {

    /**
     * Adds no method, so an implementer only provides StopCursorAdapter's stop click callback.
     */
    public interface OnItemClickListener extends StopCursorAdapter.OnStopClickListener {
    }

    public interface AttachCallback {
        void onAdapterAttached();
    }

    private AttachCallback attachCallback;

    public DirectionAdapter(Context context, Cursor cursor) {
        super(context, cursor);
    }

    public void setItemClickListener(OnItemClickListener listener) {
        setListener(listener);
    }

    public void setAttachCallback(AttachCallback callback) {
        attachCallback = callback;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // Runs after the parent has attached; with no callback set, attaching does nothing extra.
        if (attachCallback != null) attachCallback.onAdapterAttached();
    }
}
