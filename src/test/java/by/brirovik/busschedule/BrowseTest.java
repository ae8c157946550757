/*
 * Robolectric tests that drive MainActivity through AppDriver and check what a user would see:
 * titles, headers, list rows and toasts. Before each test the clock is held at noon in a zone of
 * its own and the app is started from the splash screen; after each test the default zone is
 * restored. Every step is an action (click, swipe, drawer item, menu item, broadcast) followed by
 * settle or waitUntil, so loaders and fragment transactions finish before the asserts. Expected
 * stop timers are computed from the database with the same rule the app uses, so the rows match at
 * any real date.
 */
package by.brirovik.busschedule;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.ColorDrawable;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

import crypto.TabPagerAdapter;
import crypto.TimeUtils;
import crypto.TransportDatabase;

import static by.brirovik.busschedule.AppDriver.firstRow;
import static by.brirovik.busschedule.AppDriver.rows;
import static by.brirovik.busschedule.AppDriver.settle;
import static by.brirovik.busschedule.AppDriver.texts;
import static by.brirovik.busschedule.AppDriver.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Routes, direction, stops and search, stop, favourites, schedule; back and drawer. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class BrowseTest {
    /**
     * Kept so that recreate can rebuild the activity; the activity field must then be read again.
     */
    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    @Before
    public void start() {
        // Local 12:00 on the machine's day or a neighbouring day, so the weekday is not fixed and
        // tests that depend on it read it from Calendar.
        AppDriver.holdClock(0, 12 * 60);
        controller = AppDriver.start();
        activity = controller.get();
    }

    @After
    public void restoreClock() {
        // Null puts back the JVM's default zone, so the held zone does not leak into later tests.
        TimeZone.setDefault(null);
    }

    private RecyclerView list() {
        return activity.findViewById(R.id.list);
    }

    private List<String> shownRows(int count) {
        // Counts laid-out children only, so a count larger than fits on screen is never reached
        // and waitUntil throws.
        waitUntil(() -> list() != null && list().getChildCount() == count);
        return rows(list());
    }

    private String title() {
        return String.valueOf(((Toolbar) activity.findViewById(R.id.toolbar)).getTitle());
    }

    private String header(int id) {
        // The id must name a TextView; any other view throws ClassCastException.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static void click(View view) {
        // settle runs the fragment transaction and the loaders that the click starts before any
        // assert.
        view.performClick();
        settle();
    }

    private void drawer(int item) {
        AppDriver.drawer(activity, item);
    }

    /** What a stop row's timer shows for the stops row with this _id, by StopCursorAdapter's rule. */
    private String timer(int stopsId) {
        String[] times = firstRow(TransportDatabase.getInstance().getStopDetails(stopsId), "work_day", "weekend");
        // With 75 minutes this returns "1h 15min"; with exactly 60 it returns "60min", since only
        // more than 60 switches format; a negative value gives "".
        int minutes = TimeUtils.nextDepartureMinutesOrFallback(times[0], times[1]);
        if (minutes > 60) return String.format(Locale.getDefault(), "%dh %dmin", minutes / 60, minutes % 60);
        return minutes >= 0 ? minutes + "min" : "";
    }

    /**
     * Joins the non-empty texts with " | " the way AppDriver.texts skips empty children, so
     * row("1", "Hospital", "") is "1 | Hospital" with no trailing separator.
     */
    private static String row(String... texts) {
        StringBuilder row = new StringBuilder();
        for (String text : texts) {
            if (text.isEmpty()) continue;
            if (row.length() > 0) row.append(" | ");
            row.append(text);
        }
        return row.toString();
    }

    private static void swipe(RecyclerView list, int position) {
        // Touches the row at its vertical middle, then drags right in ten 70 px steps from x=10 to
        // x=710 over 110 ms, which reads as a horizontal swipe across the row.
        View item = list.getChildAt(position);
        float y = item.getTop() + item.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 10, y, 0));
        for (int i = 1; i <= 10; i++) {
            list.dispatchTouchEvent(MotionEvent.obtain(down, down + i * 10, MotionEvent.ACTION_MOVE, 10 + i * 70, y, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(down, down + 110, MotionEvent.ACTION_UP, 710, y, 0));
        settle();
    }

    @Test
    public void routesShowEachRouteAndSwipeFlipsTwoDirectionRoutesOnly() {
        assertEquals("Routes", title());
        assertEquals(Arrays.asList("1 | Railway Station - Hospital", "2 | Central Market - Dairy Plant",
                "5 | Airport - Park", "7 | Circle line"), shownRows(4));

        // Row 0 is route 1, which has two directions and flips; row 3 is route 7, "Circle line",
        // which stays as it was.
        swipe(list(), 0);
        swipe(list(), 3);
        List<String> flipped = Arrays.asList("1 | Hospital - Railway Station", "2 | Central Market - Dairy Plant",
                "5 | Airport - Park", "7 | Circle line");
        assertEquals(flipped, rows(list()));

        // The flip must survive the activity being rebuilt.
        controller.recreate();
        activity = controller.get();
        assertEquals(flipped, shownRows(4));

        click(list().getChildAt(0));
        assertEquals("Route", title());
        assertEquals("1", header(R.id.direction_number));
        assertEquals("Hospital - Railway Station", header(R.id.direction_name));
    }

    @Test
    public void directionListsItsStopsWithMinutesAndReverses() {
        shownRows(4);
        click(list().getChildAt(0));
        // Route 1's first direction holds stops rows 1 to 5; its reverse, checked next, holds rows
        // 6 to 10 in the opposite order.
        assertEquals(Arrays.asList(row("1", "Railway Station", timer(1)), row("1", "Lenin Street", timer(2)),
                row("1", "8 March Square", timer(3)), row("1", "Central Market", timer(4)),
                row("1", "Hospital", timer(5))), shownRows(5));

        shadowOf(activity).clickMenuItem(R.id.reverse);
        settle();
        assertEquals("Hospital - Railway Station", header(R.id.direction_name));
        assertEquals(Arrays.asList(row("1", "Hospital", timer(6)), row("1", "Central Market", timer(7)),
                row("1", "8 March Square", timer(8)), row("1", "Lenin Street", timer(9)),
                row("1", "Railway Station", timer(10))), rows(list()));

        // Each time tick shows the minutes anew: three minutes on, by the clock the app reads.
        String before = rows(list()).get(0);
        // Moves the local clock three minutes forward through the zone offset alone; the tick
        // broadcast then makes the adapter rebind with the new time.
        TimeZone.setDefault(new SimpleTimeZone(TimeZone.getDefault().getRawOffset() + 3 * 60000, "later"));
        activity.sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
        settle();
        assertEquals(row("1", "Hospital", timer(6)), rows(list()).get(0));
        assertTrue(!before.equals(rows(list()).get(0)));

        click(list().getChildAt(0));
        assertEquals("Schedule", title());
        assertEquals("Hospital", header(R.id.schedule_stop_name));

        // A one-direction route reverses its only direction.
        activity.onBackPressed();
        settle();
        activity.onBackPressed();
        settle();
        shownRows(4);
        // Row 3 is route 7; its reverse keeps the same name, and its first row becomes stops row
        // 33.
        click(list().getChildAt(3));
        shownRows(5);
        shadowOf(activity).clickMenuItem(R.id.reverse);
        settle();
        assertEquals("Circle line", header(R.id.direction_name));
        assertEquals(row("7", "Bus Depot", timer(33)), rows(list()).get(0));
    }

    @Test
    public void stopsAreSearchedAndDraggedAndOpenTheirDirections() {
        drawer(R.id.nav_stops);
        assertEquals("Stops", title());
        RecyclerView stops = activity.findViewById(R.id.stopsRecycler);
        // The stops load asynchronously, so the list is empty until the loader delivers.
        waitUntil(() -> stops.getChildCount() > 0);
        assertEquals("8 March Square", texts(stops.getChildAt(0)));
        assertEquals("Airport", texts(stops.getChildAt(1)));

        // The drag bar scrolls the list and its indicator shows the letter of the position.
        View bar = activity.findViewById(R.id.scrollBar);
        long down = SystemClock.uptimeMillis();
        // A press at 99% of the bar's height jumps close to the end: the indicator shows "T" and
        // position 11 is the last one visible; moving to y=1 then shows "#", and lifting hides the
        // indicator.
        bar.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 5, bar.getHeight() * 0.99f, 0));
        settle();
        TextView indicator = findIndicator((android.view.ViewGroup) bar.getParent());
        assertEquals(View.VISIBLE, indicator.getVisibility());
        assertEquals("T", indicator.getText().toString());
        assertEquals(11, ((LinearLayoutManager) stops.getLayoutManager()).findLastVisibleItemPosition());
        bar.dispatchTouchEvent(MotionEvent.obtain(down, down + 10, MotionEvent.ACTION_MOVE, 5, 1, 0));
        assertEquals("#", indicator.getText().toString());
        bar.dispatchTouchEvent(MotionEvent.obtain(down, down + 20, MotionEvent.ACTION_UP, 5, 1, 0));
        assertEquals(View.GONE, indicator.getVisibility());

        SearchView search = activity.findViewById(R.id.searchView);
        assertEquals(View.VISIBLE, search.getVisibility());
        search.setQuery("park", false);
        // Matching ignores letter case: "park" finds "Park".
        waitUntil(() -> stops.getChildCount() == 1);
        assertEquals("Park", texts(stops.getChildAt(0)));

        search.setQuery("harbour", false);
        // A query with no match shows the empty text instead of rows.
        waitUntil(() -> activity.findViewById(R.id.text_null).getVisibility() == View.VISIBLE);
        assertEquals("No stops found", texts(activity.findViewById(R.id.text_null)));

        search.setQuery("theat", false);
        waitUntil(() -> stops.getChildCount() == 1);
        click(stops.getChildAt(0));
        // Opening a stop hides the search view, and its stop screen lists every direction through
        // that stop.
        assertEquals(View.GONE, search.getVisibility());
        assertEquals("Stop", title());
        assertEquals("Theatre", header(R.id.stop_name));
        // Theatre: route 2 both ways (stops rows 12 and 17) and route 7 (row 30).
        assertEquals(Arrays.asList(row("2", "Central Market - Dairy Plant", timer(12)),
                row("2", "Dairy Plant - Central Market", timer(17)), row("7", "Circle line", timer(30))), shownRows(3));
    }

    /**
     * Returns the first child of the bar's parent that is a cqd; throws AssertionError if there is
     * none.
     */
    private static TextView findIndicator(android.view.ViewGroup parent) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            if (parent.getChildAt(i) instanceof crypto.cqd) return (TextView) parent.getChildAt(i);
        }
        throw new AssertionError("no indicator");
    }

    @Test
    public void scheduleShowsTheDayTabHoursAndNextDepartureAndStarsTheStop() {
        shownRows(4);
        click(list().getChildAt(0));
        shownRows(5);
        click(list().getChildAt(0));

        assertEquals("1", header(R.id.schedule_number));
        assertEquals("Railway Station - Hospital", header(R.id.schedule_name));
        assertEquals("Railway Station", header(R.id.schedule_stop_name));
        ViewPager pager = activity.findViewById(R.id.pager);
        TabPagerAdapter tabs = (TabPagerAdapter) pager.getAdapter();
        assertEquals("Work days", tabs.getPageTitle(0));
        assertEquals("Weekend", tabs.getPageTitle(1));
        // The pager opens on tab 0 from Monday to Friday and on tab 1 on Saturday or Sunday, read
        // here in the held zone.
        int day = Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
        boolean weekday = day != Calendar.SATURDAY && day != Calendar.SUNDAY;
        assertEquals(weekday ? 0 : 1, pager.getCurrentItem());

        // The work-day page: the next departure's hour highlighted, hour rows with their minutes
        // and footnotes.
        pager.setCurrentItem(0);
        settle();
        RecyclerView hours = tabs.getItem(0).getView().findViewById(R.id.list);
        // Departure minutes from midnight, with a mark after some: 330 is 5:30, 420* is 7:00 with
        // the * footnote, and the trailing 10* is 0:10.
        String workDay = "330 360 390 420* 450 480 510 540 570 600 630 660 690 720 750 780 810 840 870 900 930 960 "
                + "990 1020 1050 1080 1110 1140 1170 1200 1230 1260 1290 1320 1350 1380# 10*";
        int accent = activity.getResources().getColor(R.color.colorAccent);
        String highlighted = "";
        // The next departure's hour row is the one painted in the accent colour; the expected hour
        // comes from TimeUtils, so it follows the held clock rather than a fixed value.
        for (int i = 0; i < hours.getChildCount(); i++) {
            View hour = hours.getChildAt(i);
            if (((ColorDrawable) hour.getBackground()).getColor() == accent) highlighted = texts(hour);
        }
        assertEquals(String.valueOf(TimeUtils.nextDepartureMinutes(workDay) / 60), highlighted.split(" \\| ")[0]);
        // The list may have scrolled to the highlighted hour, so it goes back to the top before
        // rows are read by index.
        hours.scrollToPosition(0);
        settle();
        // Row 0 is hour 0 (10*), row 1 is hour 5 (330 gives "30"), and row 3 is hour 7 (420* gives
        // "00*", 450 gives "30"); row 2 is hour 6.
        assertEquals("0 | 10* | * to the final stop only", texts(hours.getChildAt(0)));
        assertEquals("5 | 30", texts(hours.getChildAt(1)));
        assertEquals("7 | 00*  30 | * to the final stop only", texts(hours.getChildAt(3)));

        // The star: favourite in the db, a toast and the filled icon; then off again.
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        shadowOf(activity).clickMenuItem(R.id.menu_favorite);
        settle();
        assertEquals("Stop Railway Station is added to favourites", ShadowToast.getTextOfLatestToast());
        // The star writes the favourite column of stops row 1 straight away, with 1 for starred.
        assertEquals(1, favorite(1));
        assertEquals(R.drawable.ic_menu_star,
                shadowOf(toolbar.getMenu().findItem(R.id.menu_favorite).getIcon()).getCreatedFromResId());
        shadowOf(activity).clickMenuItem(R.id.menu_favorite);
        settle();
        assertEquals("Stop Railway Station is removed from favourites", ShadowToast.getTextOfLatestToast());
        assertEquals(0, favorite(1));
        assertEquals(R.drawable.ic_menu_star_border,
                shadowOf(toolbar.getMenu().findItem(R.id.menu_favorite).getIcon()).getCreatedFromResId());

        // The headers open the stop and the direction.
        click(activity.findViewById(R.id.schedule_stop_layout));
        // Railway Station is served by stops rows 1, 10 and 29, one for each direction through it.
        assertEquals("Railway Station", header(R.id.stop_name));
        assertEquals(Arrays.asList(row("1", "Railway Station - Hospital", timer(1)),
                row("1", "Hospital - Railway Station", timer(10)), row("7", "Circle line", timer(29))), shownRows(3));
        activity.onBackPressed();
        settle();
        // Back rebuilds the schedule, so the pager and its page are looked up again; the page's
        // list must sit inside the new pager and have rows.
        ViewPager back = activity.findViewById(R.id.pager);
        RecyclerView page = ((TabPagerAdapter) back.getAdapter()).getItem(0).getView().findViewById(R.id.list);
        assertEquals(back, page.getParent().getParent());
        assertTrue(page.getChildCount() > 0);
        click(activity.findViewById(R.id.schedule_route_layout));
        assertEquals("Railway Station - Hospital", header(R.id.direction_name));
        assertEquals(row("1", "Railway Station", timer(1)), shownRows(5).get(0));

        // A stops row the db no longer has: an empty schedule.
        activity.onItemClick(0);
        settle();
        assertEquals("Schedule", title());
        assertNull(((ViewPager) activity.findViewById(R.id.pager)).getAdapter());
    }

    private static int favorite(int stopsId) {
        // Reads the favourite column of that stops row as an int: 1 if starred, 0 if not.
        return Integer.parseInt(firstRow(TransportDatabase.getInstance().getStopDetails(stopsId), "favorite")[0]);
    }

    @Test
    public void favouritesListStarredStopsAndOpenTheirFavouriteDirections() {
        drawer(R.id.nav_favorites);
        assertEquals("Favourites", title());
        // With no starred stop the list stays empty and the empty text is shown.
        waitUntil(() -> activity.findViewById(R.id.text_null).getVisibility() == View.VISIBLE);
        assertEquals("Nothing here yet", header(R.id.text_null));

        TransportDatabase.getInstance().setStopFavorite(17, true);
        TransportDatabase.getInstance().setStopFavorite(3, true);
        // Opening the screen again reloads the list; names come in the order shown (8 March
        // Square, then Theatre).
        drawer(R.id.nav_favorites);
        assertEquals(Arrays.asList("8 March Square", "Theatre"), shownRows(2));

        click(list().getChildAt(1));
        assertEquals("Theatre", header(R.id.stop_name));
        // Opened from favourites, Theatre lists only the starred row 17, not its other route 2
        // direction or route 7.
        assertEquals(Arrays.asList(row("2", "Dairy Plant - Central Market", timer(17))), shownRows(1));
    }

    @Test
    public void theDrawerOpensEachScreenAndBackReturnsThroughThem() {
        int[] items = {R.id.nav_stops, R.id.nav_favorites, R.id.nav_settings, R.id.nav_help, R.id.nav_routes};
        String[] titles = {"Stops", "Favourites", "Settings", "Help", "Routes"};
        for (int i = 0; i < items.length; i++) {
            drawer(items[i]);
            assertEquals(titles[i], title());
        }

        shownRows(4);
        // Row 1 is route 2; its first stop row then opens the schedule, two entries deep on the
        // back stack.
        click(list().getChildAt(1));
        shownRows(4);
        click(list().getChildAt(0));
        assertEquals("Schedule", title());
        activity.onBackPressed();
        settle();
        assertEquals("Route", title());
        activity.onBackPressed();
        settle();
        assertEquals("Routes", title());
        // With the back stack empty and the drawer closed, back falls through to the activity's
        // default and finishes it.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}
