/*
 * Shows the timetable of one route at one stop, with workday and weekend tabs. onAttach starts
 * loader 250 with the fragment arguments, whose stop id reaches ScheduleLoader and
 * TransportDatabase.getStopDetails. When the cursor arrives, bindSchedule copies the first row
 * into fields, fills the header toolbar added to the activity's app bar, and builds one
 * DayScheduleFragment page per timetable present. Those fields then drive the favorite star in the
 * options menu, the database write when it is toggled, and the ScheduleCallbacks calls made when
 * the route or stop area of the header is tapped.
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
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import by.brirovik.busschedule.Application;
import by.brirovik.busschedule.R;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.util.Locale;

public class ScheduleFragment extends Fragment
      implements LoaderManager.LoaderCallbacks, View.OnClickListener {
      
    /**
     * Implemented by the hosting activity to open the route or the stop named in the header.
     */
    public static interface ScheduleCallbacks {
    	
    	public void onRouteSelected(int number, String name);
    	
    	public void onStopSelected(int stopId, String name);
    }
      
    static class ScheduleLoader extends CursorLoader {
        
       private TransportDatabase db;
       private int stopId;
        
       public ScheduleLoader(Context context, TransportDatabase db, int id) {
          super(context);
          this.db = db;
          stopId = id;
        }
        
        @Override
        public Cursor loadInBackground() {

    			return db.getStopDetails(stopId);
        }
    }
     
    String directionName;
    /**
     * Page to show after binding; with both tabs present, 0 is the workday tab and 1 the weekend
     * tab.
     */
    private int tabPosition;
    private int number;
    /**
     * Database row id of the bound schedule; -1 until a row has been read.
     */
    private int scheduleId;

    private int stopId;
    private String stopName;
    private boolean favorite;
    private ViewPager pager;
    private ScheduleCallbacks listener;
    private View toolbarView;
    private AppBarLayout appBar;
    private Tracker tracker;
      
    /**
     * Defaults before any state: first tab, and scheduleId -1 so a favorite toggle before loading
     * writes nothing to the database.
     */
    public ScheduleFragment() {
    		super();
    		tabPosition = 0;
    		scheduleId = -1;
    }
      
    @Override
  	public void onAttach(Activity activity) {
  		super.onAttach(activity);
  		
  		try {
				// A host that does not implement ScheduleCallbacks only logs the failure; listener
				// stays null.
				listener = (ScheduleCallbacks) activity;	
  		} catch (ClassCastException cce) {
  			cce.printStackTrace();
  		}
  		// Passes the arguments as loader args, from which onCreateLoader reads the stop id.
  		getLoaderManager().initLoader(250, getArguments(), this);
  		getLoaderManager().getLoader(250).forceLoad();
  	}
  	
	  @Override
	  public void onDestroy() {
	  	super.onDestroy();
	  	// The loader lives across view recreation and is only destroyed with the fragment.
	  	getLoaderManager().destroyLoader(250);
	  	listener = null;
	  }
	      
	  @Override
	  public void onCreate(Bundle savedInstanceState) {
	  	super.onCreate(savedInstanceState);
	  	setHasOptionsMenu(true); //menu options for current fragment
	  	tracker = ((Application)getActivity().getApplication()).getTracker();
	  	
	  	if (savedInstanceState != null) {

	  		// A saved position wins over the day-based default; a bundle without the key gives 0.
	  		tabPosition = savedInstanceState.getInt("TAB_LAYOUT_POSITION", 0);
	  	} else {
	  		
	  		// Without saved state, weekdays open the workday tab and other days the weekend tab.
	  		if (TimeUtils.isWeekday()) {
	  			tabPosition = 0;
	  		} else tabPosition = 1;
	  	}
	  }
	   
	  @Override
	  public View onCreateView(LayoutInflater inflater, ViewGroup container,
	          Bundle savedInstanceState) {
	      
			View v = inflater.inflate(R.layout.fragment_viewpager, container, false);
			getActivity().setTitle(R.string.schedule);
			// Inflated without a parent, so layout params are supplied explicitly before the view
			// goes into the activity's app bar; onDestroyView removes it again.
			toolbarView = inflater.inflate(R.layout.toolbar_schedule, null);
			Toolbar.LayoutParams params = new Toolbar.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT,
					Gravity.BOTTOM
					);
			appBar = getActivity().findViewById(R.id.bar_container);
			appBar.addView(toolbarView, params);
			return v;
	  }
      
    @Override
    public void onStart() {
      super.onStart();
    }
      
    @Override
    public void onResume() {
			super.onResume();
			tracker.setScreenName( "Fragment~ Расписание");
			tracker.send( new HitBuilders.ScreenViewBuilder().build());
    }
    
    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
    	super.onViewStateRestored(savedInstanceState);
    	// Reruns the stop query each time view state is restored, so a recreated view is bound
    	// again.
    	getLoaderManager().getLoader(250).forceLoad();
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
    	// A missing key makes Bundle.getInt return 0.
    	int stopId = args.getInt("SCHEDULE_FRAGMENT");
      return new ScheduleLoader(getActivity(),
      				TransportDatabase.getInstance(), stopId);
    }
  
    @Override
    public void onLoadFinished(Loader loader, Object data) {
    	
    	showSchedule(loader, (Cursor)data);
    }
	  
    @Override
    public void onLoaderReset(Loader loader) {
	    	
    }
      
    public void showSchedule(Loader<Cursor> loader, Cursor data) {
			bindSchedule(data);
    }

		private void bindSchedule(Cursor data) {
	
			// Only the first row is read, and every field below comes from it. With no row,
			// nothing is bound.
			if (!data.moveToFirst()) return;
			scheduleId = data.getInt(data.getColumnIndex("_id"));
			number = data.getInt(data.getColumnIndex("number"));
			directionName = data.getString(data
							.getColumnIndex("dir_name"));
			stopName = data.getString(data
							.getColumnIndex("name"));
			String workDay = data.getString(data
							.getColumnIndex("work_day"));
			String weekend = data.getString(data
							.getColumnIndex("weekend"));
			int isFavorite = data
							.getInt(data.getColumnIndex("favorite"));
			stopId = data
			    			.getInt(data.getColumnIndex("stop_id"));
			
			// Any non-zero value in the favorite column counts as a favorite.
			favorite = (isFavorite != 0);
			
			// Makes the menu be prepared again, so onPrepareOptionsMenu shows the star matching
			// the loaded flag.
			getActivity().invalidateOptionsMenu();
	
			((TextView) toolbarView.findViewById(R.id.schedule_number))
					.setText(String.valueOf(number));
			((TextView) toolbarView.findViewById(R.id.schedule_name))
							.setText(directionName);
			((TextView) toolbarView.findViewById(R.id.schedule_stop_name))
							.setText(stopName);
	
			TabPagerAdapter adapter = new TabPagerAdapter(getActivity()
							.getFragmentManager());
	
			// A null timetable string gets no tab, so the pager may hold two, one or no pages.
			if (workDay != null) {
				
				Bundle b = new Bundle();
				b.putString("SCHEDULE_ITEM", workDay);
				Fragment f = new DayScheduleFragment();
				f.setArguments(b);
				adapter.addFragment(f, getString(R.string.work_day));
			}
	
			if (weekend != null) {
				
				Bundle b = new Bundle();
				b.putString("SCHEDULE_ITEM", weekend);
				Fragment f = new DayScheduleFragment();
				f.setArguments(b);
				adapter.addFragment(f, getString(R.string.week_day));
			}
	
			pager = getActivity().findViewById(R.id.pager);
			TabLayout tabLayout = toolbarView
					.findViewById(R.id.schedule_tabs);
	
			pager.setAdapter(adapter);
			tabLayout.setupWithViewPager(pager);
			// With a single page the stored position is not applied; for example a route with only
			// a weekend timetable has that tab at index 0, and position 1 would point past it.
			if (adapter.getCount() > 1) pager.setCurrentItem(tabPosition);
			// Header taps reach onClick once a row has been bound here.
			setupRouteClicks();
		}
      
    private void setupRouteClicks() {
    	
    	RelativeLayout rl = toolbarView.findViewById(
    			R.id.schedule_route_layout);
    	RelativeLayout sl = toolbarView.findViewById(
    			R.id.schedule_stop_layout);
    	
    	rl.setOnClickListener(this);
    	sl.setOnClickListener(this);
    }
      
      @Override
      public void onSaveInstanceState(Bundle outState) {
          super.onSaveInstanceState(outState);
          // The pager is null until data has been bound; the key is then left out and onCreate
          // falls back to tab 0.
          if (pager != null) {
          	outState.putInt("TAB_LAYOUT_POSITION", pager.getCurrentItem());
          }
      }
      
      @Override
      public void onDestroyView() {
          super.onDestroyView();
          appBar.removeView(toolbarView);
      }
      
      @Override
      public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
          inflater.inflate(R.menu.shedule, menu);
      }
      
	  @Override
	  public void onPrepareOptionsMenu(Menu menu) {
			super.onPrepareOptionsMenu(menu);
			MenuItem item = menu.findItem(R.id.menu_favorite);
			// Filled star for a favorite, outline star otherwise; the flag comes from the bound
			// row or the last toggle.
			if (favorite) item.setIcon(R.drawable.ic_menu_star);
			else item.setIcon(R.drawable.ic_menu_star_border);
	  }

	  @Override
	  public boolean onOptionsItemSelected(MenuItem item) {
			if (item.getItemId() == R.id.menu_favorite) {
				// The flag flips in memory and the icon refreshes even when nothing is bound; the
				// database is written only once scheduleId holds a real row id.
				favorite = !favorite;

				getActivity().invalidateOptionsMenu();
				if (scheduleId != -1) {
					// The row's _id is the key for this write, not the stop id.
					TransportDatabase.getInstance().setStopFavorite(scheduleId, favorite);
				}
				
				if (favorite) {
					// The message joins three strings with single spaces: the stop label, the stop
					// name and the added-to-favorites text.
					Toast.makeText(
									getActivity(),
									String.format(Locale.getDefault(),
									"%s %s %s",
									this.getResources().getString(R.string.stop),
									stopName,getResources().getString(R.string.add_to_favorite)), 
									Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(
									getActivity(),
									String.format(Locale.getDefault(),
									"%s %s %s",
									getResources().getString(R.string.stop), stopName,
									getResources().getString(R.string.remove_from_favorites)),
									Toast.LENGTH_SHORT).show();
				}
			}
			return false;
	  }

	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
			case R.id.schedule_route_layout:
				// Passes the values from the last bound row; before any binding they are 0 and
				// null.
				listener.onRouteSelected(number, directionName);
				break;
			case R.id.schedule_stop_layout:
				listener.onStopSelected(stopId, stopName);
				break;
		}	
	}
}
