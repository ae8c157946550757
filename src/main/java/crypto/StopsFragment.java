/*
 * A searchable list of stop names. With no arguments the loader loads every name. Each text change
 * in the activity's SearchView restarts the loader with a SEARCH bundle, so the next load runs the
 * search query instead. Each result cursor is swapped into a StopNamesCursorAdapter with letter
 * headers, and the empty view is shown or hidden to match. The SearchView is shown with this view
 * and collapsed and hidden when the view is destroyed.
 */
package crypto;

import android.app.Activity;
import android.app.Fragment;
import android.app.LoaderManager;
import android.content.Context;
import android.content.CursorLoader;
import android.content.Loader;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import by.brirovik.busschedule.Application;
import by.brirovik.busschedule.R;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.turingtechnologies.materialscrollbar.DragScrollBar;

public class StopsFragment extends Fragment implements LoaderManager.LoaderCallbacks, SearchView.OnQueryTextListener {
    private SearchView searchView;
    private StopNamesCursorAdapter adapter;
    private StopNamesCursorAdapter.OnStopSelectedListener listener;
    private TextView emptyView;
    private ProgressBar progressBar;
    private Tracker tracker;

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // args is null only for the first load from onAttach; restartLoader always passes a
        // bundle. An empty query is not null, so clearing the search box runs searchStopNames("")
        // rather than getAllStopNames.
        if (args != null) {
            return new StopsLoader(getActivity(), TransportDatabase.getInstance(), args.getString("SEARCH"));
        }
        return new StopsLoader(getActivity(), TransportDatabase.getInstance());
    }

    public void populate(Loader<Cursor> loader, Cursor data) {
        adapter.swapCursor(data);
        progressBar.setVisibility(View.GONE);
        // The empty view is hidden as well as shown, because each keystroke yields a new result
        // set.
        if (data.getCount() == 0) {
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
        }
        adapter.closeCursor(data);
    }

    @Override
    public void onLoadFinished(Loader loader, Object data) {
        populate(loader, (Cursor)data);
    }

    @Override
    public void onLoaderReset(Loader loader) { }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        // getLoader(524) returns the loader from the latest restartLoader, so a restored view
        // reloads the last search query rather than all names.
        getLoaderManager().getLoader(524).forceLoad();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        tracker = ((Application)getActivity().getApplication()).getTracker();
    }

    @Override
    public void onResume() {
        super.onResume();
        tracker.setScreenName("Fragment~ Остановки");
        tracker.send(new HitBuilders.ScreenViewBuilder().build());
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            listener = (StopNamesCursorAdapter.OnStopSelectedListener) activity;
        } catch (ClassCastException e) {
            e.printStackTrace();
        }
        // Null args make onCreateLoader build the unfiltered loader; forceLoad starts that query
        // at once.
        getLoaderManager().initLoader(524, null, this);
        getLoaderManager().getLoader(524).forceLoad();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Destroys the loader under the same id 524 used by initLoader and restartLoader.
        getLoaderManager().destroyLoader(524);
        listener = null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_stops_container, container, false);
        getActivity().setTitle(R.string.stops);
        emptyView = v.findViewById(R.id.text_null);
        DragScrollBar scrollBar = v.findViewById(R.id.scrollBar);
        scrollBar.a(new cqd(getActivity()), true);
        scrollBar.a("#EF6C00");
        // The SearchView lives in the activity's layout, not in this fragment; it is made visible
        // here and hidden again in onDestroyView.
        searchView = getActivity().findViewById(R.id.searchView);
        searchView.setOnQueryTextListener(this);
        searchView.setVisibility(View.VISIBLE);
        progressBar = v.findViewById(R.id.progress);
        setupRecycler(v.findViewById(R.id.stopsRecycler));

        return v;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        searchView.clearFocus();
        searchView.onActionViewCollapsed();
        // Clearing focus and collapsing the SearchView before hiding it keeps it from staying
        // focused or expanded once this list is gone.
        searchView.setVisibility(View.GONE);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        // Returning false leaves submit to the SearchView's default handling; filtering already
        // happens on each text change.
        return  false;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        Bundle bundle = new Bundle();
        bundle.putString("SEARCH", newText);
        // The current loader is replaced with one built by onCreateLoader from this bundle, so the
        // list follows the latest text.
        getLoaderManager().restartLoader(524, bundle, StopsFragment.this);
        return true;
    }

    private void setupRecycler(RecyclerView listView) {
        LinearLayoutManager llm = new LinearLayoutManager(getActivity());
        llm.setOrientation(LinearLayoutManager.VERTICAL);
        adapter = new StopNamesCursorAdapter(getActivity(), null);
        adapter.configure(listener, false);
        LetterHeaderDecoration headerDecoration = new LetterHeaderDecoration();
        listView.setLayoutManager(llm);
        listView.setHasFixedSize(true);
        listView.setAdapter(adapter);
        // The letter-header decoration is added after the adapter is set, on the same list as the
        // stop rows.
        listView.addItemDecoration(headerDecoration);
    }

    static class StopsLoader extends CursorLoader {
        private TransportDatabase repository;
        private String query;

        public StopsLoader(Context context, TransportDatabase repository) {
            super(context);
            this.repository = repository;
            query = null;
        }

        public StopsLoader(Context context, TransportDatabase repository, String query) {
            super(context);
            this.repository = repository;
            this.query = query;
        }

        @Override
        public Cursor loadInBackground() {
            // query is null only when the two-argument constructor was used.
            if (query == null) {
                return repository.getAllStopNames();
            } else {
                return repository.searchStopNames(query);
            }
        }
    }
}
