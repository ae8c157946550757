/*
 * Shows the ordered stops of one bus route direction and lets the user reverse it. onAttach reads
 * the BusRoute from the arguments, then creates loader 62 and forces it to run. DirectionLoader
 * queries TransportDatabase off the main thread, and onLoadFinished passes the cursor to
 * showDirection, which fills the adapter and the header toolbar. onCreateView adds that toolbar to
 * the activity's app bar and registers a minute-tick receiver, and onDestroyView undoes both, so
 * each view lifetime owns one of each. The loader holds the same BusRoute object as the fragment,
 * so flipping its direction flag and forcing a reload is enough to fetch the other stop order.
 */
package crypto;

import android.annotation.TargetApi;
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
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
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

public class DirectionFragment extends Fragment implements LoaderManager.LoaderCallbacks {
	
	/**
	 * Cursor loader bound to one route; it keeps the route by reference, so later changes to that
	 * object decide what the next query returns.
	 */
	static class DirectionLoader extends CursorLoader {
		
		private TransportDatabase db;
		private BusRoute direction;

		public DirectionLoader(Context context, TransportDatabase db,
						BusRoute direction) {
			super(context);
			this.db = db;
			this.direction = direction;
		}

		@Override
		public Cursor loadInBackground() {
			
			// A route with a display name is read with the forward stop query; without one the
			// reversed query is used.
			if (direction.getDisplayName() != null) return db.getStopsForDirection(direction);
			return db.getStopsForDirectionReversed(direction);
		}
	}
	
	private DirectionAdapter adapter;
	private DirectionAdapter.OnItemClickListener listener;
	private DirectionAdapter.AttachCallback callback;
	private BroadcastReceiver tmReceiver;
	private AppBarLayout appBar;
	private View toolbarView;
	private BusRoute direction;
	private ProgressBar progress;
	private Tracker tracker;
    
    @Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		
		// If the activity implements neither interface, the cast fails, the error is only printed,
		// and setupList later hands null handlers to the adapter.
		try {
			listener = (DirectionAdapter.OnItemClickListener) activity;
			callback = (DirectionAdapter.AttachCallback) activity;			
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The route must be read before initLoader, because onCreateLoader passes this field into
		// the new loader.
		direction = getArguments().getParcelable("DIRECTION_FRAGMENT");
		getLoaderManager().initLoader(62, null, this);
		// initLoader returns any existing loader with this id unchanged, so forceLoad is what
		// makes the query run now.
		getLoaderManager().getLoader(62).forceLoad();
	}
	
	@Override
	public void onDetach() {
		super.onDetach();
		direction = null;		
		callback = null;
		listener = null;
		// Destroying the loader means the next attach builds a fresh one around the newly parceled
		// route.
		getLoaderManager().destroyLoader(62);
	}
	
	@Override
	public void onViewStateRestored(Bundle savedInstanceState) {
		super.onViewStateRestored(savedInstanceState);
		// Runs the query again each time view state is restored, so a recreated view gets a fresh
		// cursor.
		getLoaderManager().getLoader(62).forceLoad();
	}
	
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		inflater.inflate(R.menu.direction, menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.reverse) {
			toggleDirection();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
	

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(true);
		tracker = ((Application)getActivity().getApplication()).getTracker();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_container, container, false);
		getActivity().setTitle(R.string.route);
		progress = v.findViewById(R.id.progress);
		RecyclerView list = v.findViewById(R.id.list);
		// setupList creates the adapter before the tick receiver is registered, because the
		// receiver's callback calls adapter.notifyDataSetChanged.
		addToolbarView();
		setupList(list);
		registerTimeTickReceiver();
		return v;
	}

	@Override
	public void onResume() {
		super.onResume();
		tracker.setScreenName( "Fragment~ Маршрут");
		tracker.send( new HitBuilders.ScreenViewBuilder().build());
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Undoes addToolbarView and registerTimeTickReceiver; without this the next onCreateView
		// would add a second toolbar and a second receiver.
		appBar.removeView(toolbarView);
		getActivity().unregisterReceiver(tmReceiver);
	}
	
	// Refreshes the list every minute so the displayed times stay current
	private void registerTimeTickReceiver() {
		tmReceiver = new BroadcastReceiver() {

			@Override
			public void onReceive(Context context, Intent intent) {
				if (intent.getAction().compareTo(Intent.ACTION_TIME_TICK) == 0) {

					adapter.notifyDataSetChanged();
				}
			}
		};
		
		getActivity().registerReceiver(tmReceiver, new IntentFilter(Intent.ACTION_TIME_TICK));
	}
	
	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	private void addToolbarView() {
		
		// Inflated with no parent, so the layout params below are given explicitly: full width,
		// wrapped height, placed at the bottom of the bar.
		toolbarView = getActivity().getLayoutInflater().inflate(R.layout.toolbar_direction, null);
		
		Toolbar.LayoutParams params = new Toolbar.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT,
				Gravity.BOTTOM
				);
		
		// The app bar lives in the activity's layout, so the host must provide a bar_container
		// view.
		appBar = getActivity().findViewById(R.id.bar_container);
		appBar.addView(toolbarView, params);
		
	}
	
	private void setupList(RecyclerView list) {
		
		RecyclerView.LayoutManager lm = new LinearLayoutManager(getActivity());
		((LinearLayoutManager)lm).setOrientation(LinearLayoutManager.VERTICAL);
		// Starts with no cursor; rows appear when showDirection swaps in the loaded one.
		adapter = new DirectionAdapter(getActivity(), null);
		adapter.setItemClickListener(listener);
		adapter.setAttachCallback(callback);
		list.setLayoutManager(lm);
		list.setHasFixedSize(true);
		list.setAdapter(adapter);
		
	}
	
	private void toggleDirection() {
		// Flips the flag on the shared route object; initLoader reuses loader 62, which sees the
		// new flag when forceLoad reruns its query.
		direction.setFirstDirection(!direction.isFirstDirection());
		getLoaderManager().initLoader(62, null, this);
		getLoaderManager().getLoader(62).forceLoad();
		
	}
	
	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle args) {
		return new DirectionLoader(getActivity(), TransportDatabase.getInstance(), direction);
	}

	@Override
	public void onLoadFinished(Loader loader, Object data) {
		
		showDirection(loader, (Cursor)data);
	}

	@Override
	public void onLoaderReset(Loader loader) {
		
	}
	
	public void showDirection(Loader<Cursor> loader, Cursor data) {

		adapter.swapCursor(data);
		TextView rName = toolbarView.findViewById(R.id.direction_name);
		TextView rNumber = toolbarView.findViewById(R.id.direction_number);
		// The header title falls back to the route's first name when no display name is set.
		if (direction.getDisplayName() != null) rName.setText(direction.getDisplayName());
		else rName.setText(direction.getFirstName());
		rNumber.setText(String.valueOf(direction.getNumber()));
		progress.setVisibility(View.GONE);
		adapter.closeCursor(data);
	}
}
