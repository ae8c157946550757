/*
 * Robolectric tests of what the app shows at start: the splash leading to the start screen chosen
 * in the preferences, and the ad area's layout. They also check the Tracker log hits as screens
 * change and that the messaging service is declared. The top and bottom helpers give a view's
 * window coordinates; SettingsUpdateTest also uses them to compare a snackbar with the ad-removal
 * view.
 */
package by.brirovik.busschedule;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import by.brirovik.busschedule.service.FirebaseService;

import static by.brirovik.busschedule.AppDriver.texts;
import static by.brirovik.busschedule.AppDriver.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The start, with the ad area, the analytics hits and the messaging service. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartTest {

    private static String title(Activity activity) {
        // String.valueOf turns a null title into "null" instead of throwing.
        return String.valueOf(((Toolbar) activity.findViewById(R.id.toolbar)).getTitle());
    }

    static int top(View view) {
        int[] at = new int[2];
        // getLocationInWindow fills x into at[0] and y into at[1]; only y is returned.
        view.getLocationInWindow(at);
        return at[1];
    }

    static int bottom(View view) {
        // For example, a view at top 500 with height 96 gives a bottom of 596.
        return top(view) + view.getHeight();
    }

    @Test
    public void splashLeadsToTheStartScreenChosenInSettings() {
        // The asserted titles show that "2" selects the Stops screen and "3" selects Favourites.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("list_start_screen_settings", "2").commit();
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The splash finishes itself during setup, so MainActivity is started separately here.
        assertTrue(splash.isFinishing());
        MainActivity activity = AppDriver.start().get();
        assertEquals("Stops", title(activity));
        RecyclerView stops = activity.findViewById(R.id.stopsRecycler);
        waitUntil(() -> stops.getChildCount() > 2);
        assertEquals("8 March Square", texts(stops.getChildAt(0)));
        assertEquals("Airport", texts(stops.getChildAt(1)));
        assertEquals("Bus Depot", texts(stops.getChildAt(2)));
        // The ad area pads the screen by its height once laid out: the list's last row lies above it.
        View remove = activity.findViewById(R.id.adRemoveView);
        // At xhdpi one dp is 2 px, so 96 px is 48 dp.
        assertEquals(96, remove.getHeight());
        assertEquals(96, activity.findViewById(R.id.coordinator).getPaddingBottom());
        // Scrolling to the adapter's last item and settling makes the last visible child that
        // item, whose bottom must not reach under the ad area.
        stops.scrollToPosition(stops.getAdapter().getItemCount() - 1);
        AppDriver.settle();
        assertTrue(bottom(stops.getChildAt(stops.getChildCount() - 1)) <= top(remove));

        PreferenceManager.getDefaultSharedPreferences(activity).edit()
                .putString("list_start_screen_settings", "3").commit();
        MainActivity favourites = AppDriver.start().get();
        assertEquals("Favourites", title(favourites));
        // The list loads asynchronously, so this waits for the Favourites screen to show
        // R.id.text_null.
        waitUntil(() -> favourites.findViewById(R.id.text_null).getVisibility() == View.VISIBLE);
    }

    @Test
    public void noAdFillsSoRemoveAdsShowsAndEachScreenSendsItsHit() {
        ShadowLog.clear();
        MainActivity activity = AppDriver.start().get();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.adRemoveView).getVisibility());
        assertEquals("Remove ads", texts(activity.findViewById(R.id.adRemoveView)));
        // No ad was loaded: adView has no children, and the remove-ads view shows in its place.
        assertEquals(0, ((ViewGroup) activity.findViewById(R.id.adView)).getChildCount());

        // Routes -> a route -> drawer Stops: the routes screen is not resumed in between.
        RecyclerView routes = activity.findViewById(R.id.list);
        // Waiting for all four route rows makes sure the first row exists before it is clicked.
        waitUntil(() -> routes.getChildCount() == 4);
        routes.getChildAt(0).performClick();
        AppDriver.settle();
        AppDriver.drawer(activity, R.id.nav_stops);
        List<String> hits = new ArrayList<>();
        // Hits are collected from the log under the "Tracker" tag in the order they were sent.
        // Exactly three are expected, with no second routes hit.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Tracker")) hits.add(item.msg);
        assertEquals(Arrays.asList("screenview: Fragment~ Маршруты", "screenview: Fragment~ Маршрут",
                "screenview: Fragment~ Остановки"), hits);

        // The query finds services in this package that handle the messaging event, which shows
        // the manifest declares one; the first match must be FirebaseService.
        List<ResolveInfo> services = activity.getPackageManager().queryIntentServices(
                new Intent("com.google.firebase.MESSAGING_EVENT").setPackage(activity.getPackageName()), 0);
        assertEquals(FirebaseService.class.getName(), services.get(0).serviceInfo.name);
    }
}
