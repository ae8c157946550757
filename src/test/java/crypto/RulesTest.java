/*
 * Checks, under a held clock, how schedule strings of minutes after midnight with trailing marker
 * characters turn into next-departure waits, hour rows and a highlighted row. It also checks how
 * adjacent cursor rows pair into routes, how a stop's timer text and colour follow the minutes
 * left, and which section letter a name gets. Each test builds its input directly from strings,
 * MatrixCursor rows or a Parcel, and the default time zone is reset after each test.
 */
package crypto;

import android.content.Context;
import android.database.MatrixCursor;
import android.os.Parcel;
import android.widget.FrameLayout;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.TimeZone;
import java.util.TreeMap;

import by.brirovik.busschedule.R;

import static by.brirovik.busschedule.AppDriver.holdClock;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/** The rules the browse jobs rest on: next departures, hour rows, routes, timers and letters. */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {

    @After
    public void restoreClock() {
        // Null makes the JVM work out its default zone afresh, so a default zone changed during
        // one test does not reach the next.
        TimeZone.setDefault(null);
    }

    @Test
    public void nextDepartureTakesTheDaysScheduleAndEarlyTripsAsTheNextDay() {
        // Wednesday 12:00 is minute 720. A departure at exactly 720 counts as next, giving a wait
        // of 0. In the second string 700# is already past, so 745* gives 745 - 720 = 25, and
        // nextDepartureMinutes returns the time 745 itself rather than the wait.
        holdClock(Calendar.WEDNESDAY, 12 * 60);
        assertEquals(0, TimeUtils.nextDepartureMinutesOrFallback("330 720 750", "800"));
        assertEquals(25, TimeUtils.nextDepartureMinutesOrFallback("330 700# 745* 800", "800"));
        assertEquals(745, TimeUtils.nextDepartureMinutes("330 700# 745* 800"));

        // At Saturday 12:00 the first string's 720 would give 0, yet the result is 800 - 720 = 80,
        // so only the second string is read that day; with no second string the result is -1.
        holdClock(Calendar.SATURDAY, 12 * 60);
        assertEquals(80, TimeUtils.nextDepartureMinutesOrFallback("720", "800"));
        assertEquals(-1, TimeUtils.nextDepartureMinutesOrFallback("720", null));

        // Friday 23:50 is minute 1430, after 1380. The entry marked * is taken as the next day's:
        // 1440 - 1430 + 10 = 20 minutes, while nextDepartureMinutes gives its time, 10. Without
        // that entry nothing is left and both give -1.
        holdClock(Calendar.FRIDAY, 23 * 60 + 50);
        assertEquals(20, TimeUtils.nextDepartureMinutesOrFallback("330 1380# 10*", null));
        assertEquals(10, TimeUtils.nextDepartureMinutes("330 1380# 10*"));
        assertEquals(-1, TimeUtils.nextDepartureMinutesOrFallback("330 1380#", null));
        assertEquals(-1, TimeUtils.nextDepartureMinutes("330 1380#"));
    }

    @Test
    public void scheduleMapGroupsMinutesByHourWithTheirMarkers() {
        // Each entry splits into hour and two-digit minute with its marker kept: 395 is 6:35, and
        // 65> is 1:05, shown as 05>. Minutes of one hour are joined by two spaces, and the TreeMap
        // sorts by hour, so the after-midnight rows 0 and 1 come first.
        TreeMap<Integer, String> map = TimeUtils.buildScheduleMap("330 360# 395 420& 1380$ 10* 65>");
        assertEquals("{0=10*, 1=05>, 5=30, 6=00#  35, 7=00&, 23=00$}", map.toString());
    }

    @Test
    public void scheduleAdapterHighlightsTheHourOfTheNextDeparture() {
        // At 12:00 the rows are hours 5, 11, 12 and 13; the next departure, 725, is 12:05, so the
        // highlighted row is index 2.
        holdClock(0, 12 * 60);
        assertEquals(2, new ScheduleAdapter(TimeUtils.buildScheduleMap("330 700 725 800"), "330 700 725 800")
                .getCurrentPosition());
        // At 23:50 nothing in 330 700 is left, giving -1; adding 10* makes hour 0 both the first
        // row and the next departure, so the index is 0.
        holdClock(0, 23 * 60 + 50);
        assertEquals(-1, new ScheduleAdapter(TimeUtils.buildScheduleMap("330 700"), "330 700").getCurrentPosition());
        assertEquals(0, new ScheduleAdapter(TimeUtils.buildScheduleMap("330 700 10*"), "330 700 10*")
                .getCurrentPosition());
    }

    /**
     * Rows keep the order given, each as id, route number and direction name.
     */
    private static MatrixCursor directions(Object[]... rows) {
        MatrixCursor cursor = new MatrixCursor(new String[]{"_id", "number", "name"});
        for (Object[] row : rows) cursor.addRow(row);
        return cursor;
    }

    @Test
    public void adjacentRowsOfOneNumberMakeATwoDirectionRoute() {
        // Two adjacent rows with one number form one route with two names, and a lone number gives
        // a route with no second name. Of the three rows numbered 9, the first two pair up and Z
        // is left as its own route, four routes in all.
        ArrayList<BusRoute> routes = BusRoute.readRoutes(directions(new Object[]{1, 5, "A - B"},
                new Object[]{2, 5, "B - A"}, new Object[]{3, 7, "Circle"}, new Object[]{4, 9, "X"},
                new Object[]{5, 9, "Y"}, new Object[]{6, 9, "Z"}));
        assertEquals(4, routes.size());
        assertEquals("A - B", routes.get(0).getDisplayName());
        assertEquals("B - A", routes.get(0).getSecondName());
        assertEquals(7, routes.get(1).getNumber());
        assertNull(routes.get(1).getSecondName());
        assertEquals("Y", routes.get(2).getSecondName());
        assertEquals("Z", routes.get(3).getDisplayName());
        assertNull(routes.get(3).getSecondName());

        // readRoute shows first the direction whose name it is given, whichever row comes first in
        // the cursor.
        assertEquals("B - A", BusRoute.readRoute(directions(new Object[]{1, 5, "A - B"}, new Object[]{2, 5, "B - A"}),
                "B - A").getDisplayName());
        assertEquals("A - B", BusRoute.readRoute(directions(new Object[]{1, 5, "A - B"}, new Object[]{2, 5, "B - A"}),
                "A - B").getDisplayName());
        assertNull(BusRoute.readRoute(directions(new Object[]{3, 7, "Circle"}), "Circle").getSecondName());

        // The shown direction survives the saved state.
        BusRoute flipped = routes.get(0);
        // Turning to the second direction makes B - A the display name. Writing leaves the
        // parcel's position at its end, so it is set back to 0 before the route is read back.
        flipped.setFirstDirection(false);
        Parcel parcel = Parcel.obtain();
        flipped.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        assertEquals("B - A", BusRoute.CREATOR.createFromParcel(parcel).getDisplayName());
        parcel.recycle();
    }

    @Test
    public void stopTimerShowsHoursAndMinutesAndRedWhenClose() {
        Context context = RuntimeEnvironment.getApplication();
        // A bare FrameLayout serves as parent, and a null cursor is enough because only the
        // holder's timer is used.
        StopCursorAdapter.StopViewHolder holder = new StopCursorAdapter(context, null)
                .onCreateViewHolder(new FrameLayout(context), 0);
        TextView timer = holder.itemView.findViewById(R.id.timer);
        int grey = context.getResources().getColor(R.color.colorGrey);
        int red = context.getResources().getColor(R.color.colorRed);
        // 135 minutes show as 135 / 60 = 2 hours and 135 % 60 = 15 minutes, yet 60 stays in
        // minutes, so hours appear only above 60; 3 minutes turns the text red and 4 turns it back
        // to grey.
        holder.showRemainingTime(135);
        assertEquals("2h 15min", timer.getText().toString());
        holder.showRemainingTime(60);
        assertEquals("60min", timer.getText().toString());
        assertEquals(grey, timer.getCurrentTextColor());
        holder.showRemainingTime(3);
        assertEquals("3min", timer.getText().toString());
        assertEquals(red, timer.getCurrentTextColor());
        holder.showRemainingTime(4);
        assertEquals(grey, timer.getCurrentTextColor());
        // -2 leaves the last text, 4min, in place, while -1 clears it.
        holder.showRemainingTime(-2);
        assertEquals("4min", timer.getText().toString());
        holder.showRemainingTime(-1);
        assertEquals("", timer.getText().toString());
    }

    @Test
    public void namesStartingWithADigitShareTheHashLetter() {
        LetterHeaderDecoration decoration = new LetterHeaderDecoration();
        // A name starting with a digit gets the letter #; other names keep their first character.
        assertEquals('#', decoration.new Header('8', null, 0).getLetter());
        assertEquals('T', decoration.new Header('T', null, 0).getLetter());

        MatrixCursor names = new MatrixCursor(new String[]{"_id", "name"});
        names.addRow(new Object[]{1, "8 March Square"});
        names.addRow(new Object[]{2, "Airport"});
        names.addRow(new Object[]{3, ""});
        StopNamesCursorAdapter adapter = new StopNamesCursorAdapter(RuntimeEnvironment.getApplication(), names);
        // Before the cursor is moved to a row, the adapter gives a blank section even for a named
        // row. After moveToFirst the same position gives A, a digit start gives #, and an empty
        // name gives a blank.
        assertEquals(Character.valueOf(' '), adapter.getSectionForPosition(1));
        names.moveToFirst();
        assertEquals(Character.valueOf('#'), adapter.getSectionForPosition(0));
        assertEquals(Character.valueOf('A'), adapter.getSectionForPosition(1));
        assertEquals(Character.valueOf(' '), adapter.getSectionForPosition(2));
    }
}
