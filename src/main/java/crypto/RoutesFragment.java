/*
 * Route rows come from loader 198, started and forced in onAttach, whose RoutesLoader reads
 * TransportDatabase.getAllDirections. showRoutes turns the cursor into BusRoute objects only while
 * routes is null; otherwise it hands the existing list to the adapter again and ignores the new
 * cursor, so a restored or already swiped list is kept. The same list object is shared by the
 * fragment, the adapter and the swipe callback, so a flip made in onSwiped is what gets saved and
 * redrawn.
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
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import by.brirovik.busschedule.Application;
import by.brirovik.busschedule.R;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.util.ArrayList;

/**
 * Lists all routes. The parsed list survives recreation through saved state, and a swipe flips a
 * route to its other direction.
 */
public class RoutesFragment extends Fragment
				implements LoaderManager.LoaderCallbacks {

	static class RoutesLoader extends CursorLoader {

		private TransportDatabase db;

		public RoutesLoader(Context context, TransportDatabase db) {
			super(context);
			this.db = db;
		}

		@Override
		public Cursor loadInBackground() {
			
			return db.getAllDirections();
		}
	}
	
	private ArrayList<BusRoute> routes;
	private RouteAdapter adapter;
	private RouteAdapter.RouteClickListener listener;
	private ProgressBar progress;
	private Tracker tracker;

	@Override
	public void onAttach(Activity activity) {

		super.onAttach(activity);

		// initLoader returns an existing loader unchanged, so forceLoad is what starts the query.
		getLoaderManager().initLoader(198, null, this);
		getLoaderManager().getLoader(198).forceLoad();
		
		try {
			// After super.onAttach, getActivity() returns the activity being attached, so this is
			// the same object as activity.
			listener = (RouteAdapter.RouteClickListener) getActivity();
		} catch (ClassCastException cce) {
			// A host that does not implement RouteClickListener only logs this, and setupList then
			// passes a null listener to the adapter.
			cce.printStackTrace();
		}
	}
	
  @Override
  public void onResume() {
		super.onResume();
		tracker.setScreenName( "Fragment~ Маршруты");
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
		getActivity().setTitle(R.string.routes);
		RecyclerView list = v.findViewById(R.id.list);
		progress = v.findViewById(R.id.progress);
		// The adapter must exist before a restored list can be given to it below.
		setupList(list);
		if (savedInstanceState != null) {
			// The bundle may hold null when the fragment was saved before any load finished;
			// showRoutes then parses the next cursor as usual.
			routes = savedInstanceState.getParcelableArrayList("ROUTES_ARRAY");
			adapter.setRoutes(routes);
		}
		return v;
	}
			
	@Override
	public void onDetach() {
		super.onDetach();
		listener = null;
		getLoaderManager().destroyLoader(198);
		routes = null;
		adapter = null;
		tracker = null;
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Saves the list with each route's current direction flag, so swipe flips survive
		// recreation.
		outState.putParcelableArrayList("ROUTES_ARRAY", routes);
	}

	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle args) {
		return new RoutesLoader(getActivity(), TransportDatabase.getInstance());
	}

	@Override
	public void onLoadFinished(Loader loader, Object data) {
		
		showRoutes(loader, (Cursor)data);
	}

	@Override
	public void onLoaderReset(Loader loader) {

	}

	public void showRoutes(Loader<Cursor> loader, Cursor data) {
		
		// Example: after a rotation routes already holds the restored list, so the freshly loaded
		// cursor is not read and swiped directions are not reset.
		if (routes == null) {
			routes = BusRoute.readRoutes(data);
			adapter.setRoutes(routes);
		} else adapter.setRoutes(routes);
		progress.setVisibility(View.GONE);
	}

	private void setupList(RecyclerView list) {
		
		RecyclerView.LayoutManager lm = new LinearLayoutManager(getActivity());
		((LinearLayoutManager)lm).setOrientation(LinearLayoutManager.VERTICAL);
		adapter = new RouteAdapter();
		
		adapter.setClickListener(listener);
		ItemTouchHelper.SimpleCallback itch = new ItemTouchHelper.SimpleCallback(
			0, ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT) {

			@Override
			public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder,
							RecyclerView.ViewHolder target) {
				return false;
			}

			// A swipe flips the route to its other direction when it has one
			@Override
			public void onSwiped(RecyclerView.ViewHolder viewHolder, int swipeDir) {
				// The swiped row's adapter position is used as the index into routes.
				int pos = viewHolder.getAdapterPosition();
				// A route without a second name has only one direction, so a swipe on it changes
				// nothing but triggers the redraw.
				if (routes.get(pos).getSecondName() != null) {
					routes.get(pos).setFirstDirection(! routes.get(pos).isFirstDirection());					
				}
				// Rebinds every row so the swiped route is drawn with its current direction.
				adapter.notifyDataSetChanged();
			}
		};
		
		ItemTouchHelper ith = new ItemTouchHelper(itch);

		list.setLayoutManager(lm);
		list.setAdapter(adapter);
		list.setHasFixedSize(true);
		list.setItemAnimator(new DefaultItemAnimator());
		list.addItemDecoration(new DividerDecoration());
		ith.attachToRecyclerView(list);
		
	}
	
}
