/*
 * Lists the stops marked as favorites. onAttach creates loader 345 and forces it, FavoritesLoader
 * reads TransportDatabase.getFavoriteStops off the main thread, and showFavorites puts the result
 * into a StopNamesCursorAdapter, hides the progress bar and shows an empty-state text when nothing
 * came back. The query runs again whenever view state is restored, so a recreated view shows the
 * current favorites.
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
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import by.brirovik.busschedule.Application;
import by.brirovik.busschedule.R;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

public class FavoritesFragment extends Fragment
				implements LoaderManager.LoaderCallbacks {

	/**
	 * Loader with a fixed query: all favorite stops, no parameters.
	 */
	static class FavoritesLoader extends CursorLoader {

		private TransportDatabase db;

		public FavoritesLoader(Context context, TransportDatabase db) {
			super(context);
			this.db = db;
		}

		@Override
		public Cursor loadInBackground() {
			
			return db.getFavoriteStops();
		}
	}
	
	private StopNamesCursorAdapter adapter;
	private StopNamesCursorAdapter.OnStopSelectedListener listener;
	private ProgressBar progress;
	private TextView tvNull;
	private Tracker tracker;
    
    @Override
  	public void onAttach(Activity activity) {
  		super.onAttach(activity);
  		
  		// A host that does not implement OnStopSelectedListener only prints the cast failure and
  		// leaves listener null, which is then passed to the adapter.
  		try {
			listener = (StopNamesCursorAdapter.OnStopSelectedListener) activity;			
  		} catch (Exception e) {
			e.printStackTrace();
		}
  		
  		getLoaderManager().initLoader(345, null, this);
  		// initLoader returns an already existing loader unchanged, so forceLoad is what starts the
  		// query here.
  		getLoaderManager().getLoader(345).forceLoad();
  	}
      
    @Override
    public void onDetach() {
  	    super.onDetach();
  	    listener = null;
    }
    
    @Override
    public void onResume() {
			super.onResume();
			tracker.setScreenName( "Fragment~ Избранное");
			tracker.send( new HitBuilders.ScreenViewBuilder().build());
    }

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		tracker = ((Application)getActivity().getApplication()).getTracker();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_container, container, false);
		
		tvNull = v.findViewById(R.id.text_null);
		progress = v.findViewById(R.id.progress);
		getActivity().setTitle(R.string.favorites);
		// The list is built here, after onAttach has set listener, so configure below receives the
		// activity's handler.
		setupList(v.findViewById(R.id.list));
		return v;
	}
	
	@Override
	public void onViewStateRestored(Bundle savedInstanceState) {
		super.onViewStateRestored(savedInstanceState);
		getLoaderManager().getLoader(345).forceLoad();
	}
	
	private void setupList(RecyclerView list) {
		
		RecyclerView.LayoutManager lm = new LinearLayoutManager(getActivity());
		((LinearLayoutManager)lm).setOrientation(LinearLayoutManager.VERTICAL);
		// No cursor yet; showFavorites swaps the loaded one in.
		adapter = new StopNamesCursorAdapter(getActivity(), null);
		adapter.configure(listener, true);
		list.setLayoutManager(lm);
		list.setHasFixedSize(true);
		list.setAdapter(adapter);
		list.addItemDecoration(new LetterHeaderDecoration());
	}

	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle args) {
		return new FavoritesLoader(getActivity(), TransportDatabase.getInstance());
	}

	@Override
	public void onLoadFinished(Loader loader, Object data) {
		
		// The class implements the raw LoaderCallbacks type, which is why this cast is needed.
		// Results arrive on the main thread, so views can be updated directly.
		showFavorites(loader, (Cursor)data);
	}

	@Override
	public void onLoaderReset(Loader loader) {

	}
	
	public void showFavorites(Loader<Cursor> loader, Cursor data) {
		adapter.swapCursor(data);
		progress.setVisibility(View.GONE);
		// A cursor with zero rows reveals the empty-state text; with rows the view keeps the
		// visibility the layout gave it.
		if (data.getCount() < 1) tvNull.setVisibility(View.VISIBLE);
		adapter.closeCursor(data);
	}
}
