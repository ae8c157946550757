/*
 * Lists stop names from a cursor. On a click it gives the listener the chosen stop's id and name,
 * plus the useStopId flag, which the listener receives as favoritesOnly. As a SectionIndexer it
 * takes each position's section from the first character of the name, and its holder hands its
 * name view to LetterHeaderDecoration.
 */
package crypto;

import android.content.Context;
import android.database.Cursor;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import by.brirovik.busschedule.R;

public class StopNamesCursorAdapter extends CursorRecyclerAdapter<StopNamesCursorAdapter.StopNameViewHolder> implements SectionIndexer {

    public interface OnStopSelectedListener {
        void onStopSelected(int id, String name, boolean favoritesOnly);
    }

    private StopNamesCursorAdapter.OnStopSelectedListener listener;

    /**
     * In the favorite-stops cursor, _id is the stops row and stop_id is the stop_names id. This
     * flag therefore makes the reported id the stop_names id, which is what _id holds in the plain
     * stop-name cursors.
     */
    private boolean useStopId = false;

    public void configure(@NonNull StopNamesCursorAdapter.OnStopSelectedListener listener, boolean useStopId) {
        this.listener = listener;
        this.useStopId = useStopId;
    }

    public StopNamesCursorAdapter(Context context, Cursor cursor) {
        super(context, cursor);
    }

    @Override
    public StopNameViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_stops, parent, false);
        return new StopNameViewHolder(itemView);
    }

    @Override
    public void bindViewHolder(StopNameViewHolder holder, Cursor cursor) {
        String name = cursor.getString(cursor.getColumnIndex("name"));
        holder.setName(name);
        if (!useStopId) holder.bindClick(cursor.getInt(cursor.getColumnIndex("_id")), name);
        else holder.bindClick(cursor.getInt(cursor.getColumnIndex("stop_id")), name);
    }

    /**
     * Moves the shared cursor to position as a side effect, and only does so once the cursor has
     * been positioned; otherwise ' ' is returned. A name starting with a digit maps to '#', so "7
     * Park" goes under '#'. An empty name throws inside the try and yields ' '.
     */
    @Override
    public Character getSectionForPosition(int position) {
        Character ch = ' ';
        try {
            if (getCursor().getPosition() != -1) {
                getCursor().moveToPosition(position);
                String name = getCursor().getString(getCursor().getColumnIndex("name"));
                name = name.substring(0, 1);

                // names starting with a digit share one section
                if (name.matches("\\d")) ch = '#';
                else ch = name.charAt(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ch;
    }

    public class StopNameViewHolder extends RecyclerView.ViewHolder implements LetterHeaderDecoration.HeaderHolder {

        private TextView nameView;

        public StopNameViewHolder(View view) {
            super(view);

            nameView = view.findViewById(R.id.stops_name);
        }

        public void setName(String txt) {
            nameView.setText(txt);
        }

        public void bindClick(final int id, final String name) {
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onStopSelected(id, name, useStopId);
                }
            });
        }

        @Override
        public TextView getTextView() {
            return nameView;
        }
    }
}
