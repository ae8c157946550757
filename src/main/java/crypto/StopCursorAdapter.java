/*
 * Binds each row of a stop cursor to a view showing the stop name, the route number and the time
 * until the next departure. That time is worked out by TimeUtils from the row's workday and
 * weekend schedules. A click on a row passes that row's _id to the listener set through
 * setListener.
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

import java.util.Locale;

public class StopCursorAdapter extends CursorRecyclerAdapter<StopCursorAdapter.StopViewHolder> {

    public interface OnStopClickListener {
        void onItemClick(int id);
    }

    /**
     * Must be set before any row is clicked, because onClick calls it without a null check.
     */
    private OnStopClickListener listener;

    public void setListener(OnStopClickListener listener) {
        this.listener = listener;
    }

    public StopCursorAdapter(Context context, Cursor cursor) {
        super(context, cursor);
    }

    @Override
    public void bindViewHolder(StopViewHolder holder, Cursor cursor) {
        // The cursor must carry the _id, name, number, work_day and weekend columns that the stop
        // queries in TransportDatabase select.
        int id = cursor.getInt(cursor.getColumnIndex("_id"));
        String name = cursor.getString(cursor.getColumnIndex("name"));
        int routNum = cursor.getInt(cursor.getColumnIndex("number"));
        int remainingTime = TimeUtils.nextDepartureMinutesOrFallback(cursor.getString(cursor.getColumnIndex("work_day")), cursor.getString(cursor.getColumnIndex("weekend")));
        holder.showRemainingTime(remainingTime);
        holder.setStopName(name);
        holder.setStopNumber(routNum);
        holder.bindClick(id);
    }

    @Override
    public StopViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_stop, parent, false);
        return new StopViewHolder(itemView);
    }

    public class StopViewHolder extends RecyclerView.ViewHolder {

        private TextView nameView;
        private TextView numberView;
        private TextView timerView;

        public StopViewHolder(View view) {
            super(view);

            nameView = view.findViewById(R.id.stop_name);
            numberView = view.findViewById(R.id.stop_number);
            timerView = view.findViewById(R.id.timer);
        }

        public void setStopNumber(int number) {
            numberView.setText(String.valueOf(number));
        }

        public void setStopName(String txt) {
            nameView.setText(txt);
        }

        /**
         * Values above 60 are split into hours and minutes, so 135 gives 2 and 15. Values from 0
         * to 60 show minutes only and turn red below 4. A value of -1 clears the text.
         */
        public void showRemainingTime(int remainingTime) {
            String min = itemView.getResources().getString(R.string.time_format_minute);
            String hour = itemView.getResources().getString(R.string.time_format_hour);

            // Grey is set first so a recycled view that was red does not stay red.
            timerView.setTextColor(timerView.getResources().getColor(R.color.colorGrey));

            if (remainingTime > 60) {
                timerView.setText(String.format(Locale.getDefault(), "%d%s %d%s", (remainingTime / 60), hour, (remainingTime % 60), min));
            } else if (remainingTime >= 0) {
                timerView.setText(String.format(Locale.getDefault(), "%d%s", remainingTime, min));
                if (remainingTime < 4) timerView.setTextColor(timerView.getResources().getColor(R.color.colorRed));
            } else if (remainingTime == -1) {
                timerView.setText("");
            }
        }

        /**
         * The id is captured at each bind, so a recycled view reports the row it was last bound
         * to.
         */
        public void bindClick(final int id) {
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onItemClick(id);
                }
            });
        }
    }
}
