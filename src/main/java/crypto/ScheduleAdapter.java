/*
 * Shows one row per hour of a stop's timetable, built from a map of hour to a string of that
 * hour's minutes with marker characters. Rows follow the TreeMap's ascending key order. Each bind
 * compares the row's position with getCurrentPosition, which asks TimeUtils for the next departure
 * in the schedule string, and the matching row gets the accent colours. Markers in the minutes are
 * shown as '*', with a footnote chosen by the highest-priority marker present.
 */
package crypto;

import android.content.res.Resources;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import by.brirovik.busschedule.R;

import java.util.ArrayList;
import java.util.TreeMap;

public class ScheduleAdapter extends RecyclerView.Adapter<ScheduleAdapter.ScheduleViewHolder> {

    /**
     * Hour keys in ascending order, copied once in the constructor, so index i here is row i.
     */
    ArrayList<Integer> times;
    private TreeMap<Integer, String> notesByTime;
    private String schedule;

    @Override
    public int getItemCount() {
        return notesByTime.size();
    }

    /**
     * Returns the row to highlight, or -1 when TimeUtils returns -1. The minute count becomes an
     * hour by integer division: 485 gives 8, so the first row whose hour is 8 or later wins. If
     * every hour is earlier, the result stays 0.
     */
    public int getCurrentPosition() {
        int current = TimeUtils.nextDepartureMinutes(schedule);
        if (current == -1) {
            return current;
        }
        // first hour row that is not earlier than the next departure
        int position = 0;
        for (int i = 0; i < times.size(); i++) {
            if (times.get(i) >= current / 60) {
                position = i;
                break;
            }
        }
        return position;
    }

    public ScheduleAdapter(TreeMap<Integer, String> notesData, String schedule) {
        this.notesByTime = notesData;
        this.times = new ArrayList<>(this.notesByTime.keySet());
        this.schedule = schedule;
    }

    @Override
    public ScheduleViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_schedule, parent, false);
        return new ScheduleViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull ScheduleViewHolder holder, int position) {
        // Rebuilds the key list instead of reusing times. Both come from the same sorted key set,
        // so a position maps to the same hour.
        ArrayList<Integer> hours = new ArrayList<>(notesByTime.keySet());
        int hour = hours.get(position);
        holder.showHour(hour);
        holder.showNotes(notesByTime.get(hour));
        // Highlighting is decided at bind time, so a row's colours only change when that row is
        // bound again.
        holder.updateHighlight();
    }

    public  class ScheduleViewHolder extends RecyclerView.ViewHolder {

        private TextView hourView;
        private TextView minuteView;
        private TextView notesView;

        public ScheduleViewHolder(View view) {
            super(view);

            hourView = view.findViewById(R.id.schedule_hour);
            minuteView = view.findViewById(R.id.schedule_minute);
            notesView = view.findViewById(R.id.schedule_notes);
        }

        public void showHour(int value) {
            hourView.setText(String.valueOf(value));
        }

        /**
         * notes must not be null, since contains is called on it. Markers are tested in the fixed
         * order *, $, >, &, #, so a string holding both & and # gets the R.string.sunday footnote.
         * A missing string resource is printed and skipped, and the minutes are still set.
         */
        public void showNotes(String notes) {
            try {
                if (notes.contains("*")) {
                    notesView.setText(String.format("* %s", notesView.getResources().getString(R.string.fin)));
                } else if (notes.contains("$")) {
                    notesView.setText(String.format("* %s", notesView.getResources().getString(R.string.saturday)));
                } else if (notes.contains(">")) {
                    notesView.setText(String.format("* %s", notesView.getResources().getString(R.string.barautsy)));
                } else if (notes.contains("&")) {
                    notesView.setText(String.format("* %s", notesView.getResources().getString(R.string.sunday)));
                } else if (notes.contains("#")) {
                    notesView.setText(String.format("* %s", notesView.getResources().getString(R.string.in_the_garage)));
                } else {
                    notesView.setText("");
                }
            } catch (Resources.NotFoundException ex) {
                ex.printStackTrace();
            }
            // Every marker is shown as '*', so "05& 35#" becomes "05* 35*". An existing '*' stays
            // as it is.
            minuteView.setText(notes.replaceAll("[&$>#]", "*"));
        }

        public void updateHighlight() {
            if (getAdapterPosition() == getCurrentPosition()) {
                applySelectedStyle();
            } else {
                applyNormalStyle();
            }
        }

        /**
         * The theme-aware getColor exists from API 23 (M); older devices use the older overload.
         * Only the row background and the hour and minute colours change; the notes colour is left
         * alone.
         */
        private void applySelectedStyle() {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                itemView.setBackgroundColor(itemView.getResources().getColor(R.color.colorAccent, itemView.getContext().getTheme()));
                hourView.setTextColor(itemView.getResources().getColor(R.color.colorWhite, itemView.getContext().getTheme()));
                minuteView.setTextColor(itemView.getResources().getColor(R.color.colorWhite, itemView.getContext().getTheme()));
            } else {
                itemView.setBackgroundColor(itemView.getResources().getColor(R.color.colorAccent));
                hourView.setTextColor(itemView.getResources().getColor(R.color.colorWhite));
                minuteView.setTextColor(itemView.getResources().getColor(R.color.colorWhite));
            }
        }

        /**
         * Undoes applySelectedStyle, which matters because a recycled holder may still carry the
         * accent colours.
         */
        private void applyNormalStyle() {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                itemView.setBackgroundColor(itemView.getResources().getColor(R.color.colorWhite, itemView.getContext().getTheme()));
                hourView.setTextColor(itemView.getResources().getColor(R.color.colorBlack, itemView.getContext().getTheme()));
                minuteView.setTextColor(itemView.getResources().getColor(R.color.colorGrey, itemView.getContext().getTheme()));
            } else {
                //noinspection deprecation
                itemView.setBackgroundColor(itemView.getResources().getColor(R.color.colorWhite));
                hourView.setTextColor(itemView.getResources().getColor(R.color.colorBlack));
                minuteView.setTextColor(itemView.getResources().getColor(R.color.colorGrey));
            }
        }
    }
}
