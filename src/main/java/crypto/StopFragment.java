/*
 * Lists the directions that pass through one stop. A CursorLoader queries TransportDatabase in the
 * background, for all directions or only favorites depending on the arguments. The loaded cursor
 * is swapped into a StopCursorAdapter. While the view exists, a toolbar with the stop's name sits
 * in the activity's app bar, and a time-tick receiver redraws the rows each minute. The loader is
 * created in onAttach and destroyed in onDetach under one id.
 */
package crypto;

import android.app.Activity;
import android.app.Fragment;
import android.app.LoaderManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.CursorLoader;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.Loader;
import android.database.Cursor;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import by.brirovik.busschedule.Application;
import by.brirovik.busschedule.R;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

public class StopFragment extends Fragment implements LoaderManager.LoaderCallbacks {
    private AppBarLayout appBar;
    private View toolbarView;
    private ProgressBar progressBar;
    private Tracker tracker;
    private BroadcastReceiver timeTickReceiver;
    private StopCursorAdapter.OnStopClickListener listener;
    private StopCursorAdapter adapter;


    @Override
    public void onLoaderReset(Loader loader) {}

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // args are the fragment's own arguments, passed to initLoader in onAttach, so
        // STOP_FRAGMENT_ID and STOP_FRAGMENT_FAVORITE must be set there.
        int item = args.getInt("STOP_FRAGMENT_ID");
        boolean fav = args.getBoolean("STOP_FRAGMENT_FAVORITE");
        return new StopLoader(getActivity(), TransportDatabase.getInstance(), item, fav);
    }

    public void populate(Loader<Cursor> loader, Cursor data) {
        adapter.swapCursor(data);
        // The empty-text view is found in the activity's layout and is made visible when the
        // cursor has no rows.
        if (data.getCount() < 1) {
            getActivity().findViewById(R.id.text_null).setVisibility(View.VISIBLE);
        }
        adapter.closeCursor(data);
        progressBar.setVisibility(View.GONE);
    }

    @Override
    public void onLoadFinished(Loader loader, Object data) {
        populate(loader, (Cursor)data);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            listener = (StopCursorAdapter.OnStopClickListener) activity;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // initLoader gets the fragment arguments as loader args; forceLoad starts a query at once
        // instead of waiting for the loader to be started.
        getLoaderManager().initLoader(685, getArguments(), this);
        getLoaderManager().getLoader(685).forceLoad();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // The id 685 must match the one used in onAttach and onViewStateRestored.
        getLoaderManager().destroyLoader(685);
        adapter = null;
        listener = null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        tracker = ((Application)getActivity().getApplication()).getTracker();
    }

    @Override
    public void onResume() {
        super.onResume();
        tracker.setScreenName("Fragment~ \u041e\u0441\u0442\u0430\u043d\u043e\u0432\u043aa");
        tracker.send(new HitBuilders.ScreenViewBuilder().build());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_container, container, false);
        // addToolbar puts a view into the activity's app bar; onDestroyView removes it, so
        // recreating the view does not stack toolbars.
        getActivity().setTitle(R.string.stop);
        addToolbar();
        RecyclerView recycler = v.findViewById(R.id.list);
        progressBar = v.findViewById(R.id.progress);
        setupRecycler(recycler);
        registerTimeTickReceiver();
        return v;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The toolbar is removed and the receiver unregistered together, undoing what onCreateView
        // added.
        appBar.removeView(toolbarView);
        getActivity().unregisterReceiver(timeTickReceiver);
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        // Each time the view state is restored, the loader queries the database again and the new
        // cursor refills the list.
        getLoaderManager().getLoader(685).forceLoad();
    }

    void registerTimeTickReceiver() {
        timeTickReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent.getAction().compareTo(Intent.ACTION_TIME_TICK) == 0) {
                    adapter.notifyDataSetChanged();
                }
            }
        };
        getActivity().registerReceiver(timeTickReceiver, new IntentFilter(Intent.ACTION_TIME_TICK));
    }

    private void addToolbar() {
        // The view is inflated with no parent; the layout params passed to addView make it full
        // width and align it to the bottom.
        toolbarView = getActivity().getLayoutInflater().inflate(R.layout.toolbar_stop, null);
        Toolbar.LayoutParams params = new Toolbar.LayoutParams(Toolbar.LayoutParams.MATCH_PARENT, Toolbar.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);
        appBar = getActivity().findViewById(R.id.bar_container);
        appBar.addView(toolbarView, params);
        TextView stopName = toolbarView.findViewById(R.id.stop_name);
        // Without a STOP_FRAGMENT_NAME argument, the toolbar shows an empty name.
        stopName.setText(getArguments().getString("STOP_FRAGMENT_NAME", ""));
    }

    private void setupRecycler(RecyclerView listView) {
        LinearLayoutManager llm = new LinearLayoutManager(getActivity());
        llm.setOrientation(LinearLayoutManager.VERTICAL);
        // The adapter starts without a cursor; populate swaps in the loaded one. listener stays
        // null if the activity does not implement the click interface.
        adapter = new StopCursorAdapter(getActivity(), null);
        adapter.setListener(listener);
        listView.setLayoutManager(llm);
        listView.addItemDecoration(new DividerDecoration());
        listView.setHasFixedSize(true);
        listView.setAdapter(adapter);
    }

    static class StopLoader extends CursorLoader {
        private TransportDatabase repository;
        private boolean favoritesOnly;
        private int stopId;

        public StopLoader(Context context, TransportDatabase repository, int stopId, boolean favoritesOnly) {
            super(context);
            this.repository = repository;
            this.stopId = stopId;
            this.favoritesOnly = favoritesOnly;
        }

        @Override
        public Cursor loadInBackground() {

            if (favoritesOnly) {
                return repository.getFavoriteDirectionsForStop(stopId);
            } else {
                return repository.getDirectionsForStop(stopId);
            }
        }
    }
}
