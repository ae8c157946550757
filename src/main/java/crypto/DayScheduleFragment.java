/*
 * Shows one schedule as a vertical list. On attach, the schedule string from the arguments is
 * turned into a sorted, integer-keyed map. That map is handed to a ScheduleAdapter when the view
 * is built. A time-tick receiver then redraws the rows each minute while the view exists.
 */
package crypto;

import android.app.Activity;
import android.app.Fragment;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import by.brirovik.busschedule.R;

import java.util.TreeMap;

public class DayScheduleFragment extends Fragment {
    private ScheduleAdapter adapter;
    private TreeMap<Integer, String > timetable;
    private BroadcastReceiver timeTickReceiver;
    private String scheduleItem;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // This runs before onCreateView, so timetable is already built when setupList passes it to
        // the adapter; the fragment needs a SCHEDULE_ITEM string in its arguments.
        scheduleItem = getArguments().getString("SCHEDULE_ITEM");
        timetable = TimeUtils.buildScheduleMap(scheduleItem);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        timetable = null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_container, container, false);
        setupList(v);
        registerTimeTickReceiver();
        return v;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with registerTimeTickReceiver in onCreateView; each new view registers a fresh
        // receiver, so each must be unregistered here.
        getActivity().unregisterReceiver(timeTickReceiver);
    }

    private void setupList(View v) {
        ProgressBar progressBar = v.findViewById(R.id.progress);
        RecyclerView listView = v.findViewById(R.id.list);
        LinearLayoutManager llm = new LinearLayoutManager(getActivity());

        llm.setOrientation(LinearLayoutManager.VERTICAL);
        adapter = new ScheduleAdapter(timetable, scheduleItem);
        listView.setLayoutManager(llm);
        listView.setHasFixedSize(true);
        listView.addItemDecoration(new DividerDecoration());
        listView.setAdapter(adapter);

        // When the timetable yields no rows, the progress bar stays visible.
        if (adapter.getItemCount() > 0) {
            progressBar.setVisibility(View.GONE);
        }
        // The list opens at the position the adapter reports as current rather than at the top.
        listView.scrollToPosition(adapter.getCurrentPosition());
    }

    void registerTimeTickReceiver() {
        timeTickReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // The system broadcasts ACTION_TIME_TICK once a minute, so the rows are rebound to
                // the new time without rebuilding the timetable.
                if (intent.getAction().compareTo(Intent.ACTION_TIME_TICK) == 0) {
                    adapter.notifyDataSetChanged();
                }
            }
        };
        getActivity().registerReceiver(timeTickReceiver, new IntentFilter(Intent.ACTION_TIME_TICK));
    }
}
