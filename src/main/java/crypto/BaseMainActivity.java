package crypto;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;

import by.brirovik.busschedule.R;
import by.brirovik.busschedule.fragments.WeatherFragment;
import by.brirovik.busschedule.service.BootReceiver;
import by.brirovik.busschedule.service.UpdateService;

/**
 * The main screen: a toolbar, the drawer with the weather and the navigation menu, and one
 * fragment at a time. Lists open their details on the back stack; the drawer opens the top-level
 * screens.
 */
public class BaseMainActivity extends AppCompatActivity implements RouteAdapter.RouteClickListener,
        DirectionAdapter.OnItemClickListener, DirectionAdapter.AttachCallback,
        StopCursorAdapter.OnStopClickListener, StopNamesCursorAdapter.OnStopSelectedListener,
        ScheduleFragment.ScheduleCallbacks, SettingsFragment.UpdateListener,
        NavigationView.OnNavigationItemSelectedListener {

    private DrawerLayout drawer;
    private DrawerArrowDrawable arrow;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        drawer = findViewById(R.id.drawer);
        ((NavigationView) findViewById(R.id.navigation)).setNavigationItemSelectedListener(this);

        // The drawer icon turns into a back arrow while a detail screen is on the back stack.
        arrow = new DrawerArrowDrawable(toolbar.getContext());
        toolbar.setNavigationIcon(arrow);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (getFragmentManager().getBackStackEntryCount() > 0) onBackPressed();
                else drawer.openDrawer(GravityCompat.START);
            }
        });
        getFragmentManager().addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {
            @Override
            public void onBackStackChanged() {
                arrow.setProgress(getFragmentManager().getBackStackEntryCount() > 0 ? 1 : 0);
            }
        });

        AppSettings settings = AppSettings.getInstance();
        settings.init(this);
        if (savedInstanceState == null) {
            switch (settings.getStartScreen()) {
                case "2":
                    showScreen(new StopsFragment(), false);
                    break;
                case "3":
                    showScreen(new FavoritesFragment(), false);
                    break;
                default:
                    showScreen(new RoutesFragment(), false);
            }
        }
        if (settings.isAutoUpdateEnabled()) new BootReceiver().enableReceiver(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        ((WeatherFragment) getFragmentManager().findFragmentById(R.id.weather)).refresh();
    }

    /** Closes the drawer, else returns from a detail screen, else leaves. */
    @Override
    public void onBackPressed() {
        if (drawer.isDrawerOpen(GravityCompat.START)) drawer.closeDrawer(GravityCompat.START);
        else if (getFragmentManager().getBackStackEntryCount() > 0) getFragmentManager().popBackStack();
        else super.onBackPressed();
    }

    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        navigateTo(item.getItemId());
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    /** Opens the top-level screen of a drawer item, dropping the detail screens. */
    protected void navigateTo(int id) {
        Fragment fragment;
        if (id == R.id.nav_stops) fragment = new StopsFragment();
        else if (id == R.id.nav_favorites) fragment = new FavoritesFragment();
        else if (id == R.id.nav_settings) fragment = new SettingsFragment();
        else if (id == R.id.nav_help) fragment = new HelpFragment();
        else fragment = new RoutesFragment();
        getFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        showScreen(fragment, false);
    }

    /**
     * Reordering (API 26) lets a drawer item's pop and replace run as one, so no screen in between
     * is resumed.
     */
    private void showScreen(Fragment fragment, boolean detail) {
        FragmentTransaction transaction = getFragmentManager().beginTransaction()
                .replace(R.id.container, fragment);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) transaction.setReorderingAllowed(true);
        if (detail) transaction.addToBackStack(null);
        transaction.commit();
    }

    /** Opens a detail screen on the back stack. */
    private void showDetail(Fragment fragment, Bundle args) {
        fragment.setArguments(args);
        showScreen(fragment, true);
    }

    private void showDirection(BusRoute route) {
        Bundle args = new Bundle();
        args.putParcelable("DIRECTION_FRAGMENT", route);
        showDetail(new DirectionFragment(), args);
    }

    private void showStop(int stopId, String name, boolean favoritesOnly) {
        Bundle args = new Bundle();
        args.putInt("STOP_FRAGMENT_ID", stopId);
        args.putString("STOP_FRAGMENT_NAME", name);
        args.putBoolean("STOP_FRAGMENT_FAVORITE", favoritesOnly);
        showDetail(new StopFragment(), args);
    }

    @Override
    public void onRouteClick(BusRoute route) {
        showDirection(route);
    }

    /** A stops row of a direction or of a stop: opens its schedule. */
    @Override
    public void onItemClick(int id) {
        Bundle args = new Bundle();
        args.putInt("SCHEDULE_FRAGMENT", id);
        showDetail(new ScheduleFragment(), args);
    }

    /** The list scrolled under the app bar: show the bar with the direction's header again. */
    @Override
    public void onAdapterAttached() {
        ((AppBarLayout) findViewById(R.id.bar_container)).setExpanded(true);
    }

    /** A stop name from the stops list (all its directions) or the favourites (favourites only). */
    @Override
    public void onStopSelected(int id, String name, boolean favoritesOnly) {
        showStop(id, name, favoritesOnly);
    }

    @Override
    public void onRouteSelected(int number, String name) {
        Cursor cursor = TransportDatabase.getInstance().getDirectionByNumber(number);
        BusRoute route = BusRoute.readRoute(cursor, name);
        cursor.close();
        showDirection(route);
    }

    @Override
    public void onStopSelected(int stopId, String name) {
        showStop(stopId, name, false);
    }

    @Override
    public void onUpdateRequested() {
        startService(new Intent(this, UpdateService.class));
    }
}
