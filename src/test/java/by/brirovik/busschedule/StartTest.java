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
import java.util.List;

import by.brirovik.busschedule.service.FirebaseService;

import static by.brirovik.busschedule.AppDriver.texts;
import static by.brirovik.busschedule.AppDriver.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 1, the start, with the ad area, the analytics hits and the messaging service (job 13). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartTest {

    private static String title(Activity activity) {
        return String.valueOf(((Toolbar) activity.findViewById(R.id.toolbar)).getTitle());
    }

    @Test
    public void splashLeadsToTheStartScreenChosenInSettings() {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("list_start_screen_settings", "2").commit();
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertTrue(splash.isFinishing());
        MainActivity activity = AppDriver.start().get();
        assertEquals("Stops", title(activity));
        RecyclerView stops = activity.findViewById(R.id.stopsRecycler);
        waitUntil(() -> stops.getChildCount() > 2);
        assertEquals("8 March Square", texts(stops.getChildAt(0)));
        assertEquals("Airport", texts(stops.getChildAt(1)));
        assertEquals("Bus Depot", texts(stops.getChildAt(2)));

        PreferenceManager.getDefaultSharedPreferences(activity).edit()
                .putString("list_start_screen_settings", "3").commit();
        MainActivity favourites = AppDriver.start().get();
        assertEquals("Favourites", title(favourites));
        waitUntil(() -> favourites.findViewById(R.id.text_null).getVisibility() == View.VISIBLE);
    }

    @Test
    public void noAdFillsSoRemoveAdsShowsAndEachScreenSendsItsHit() {
        ShadowLog.clear();
        MainActivity activity = AppDriver.start().get();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.adRemoveView).getVisibility());
        assertEquals("Remove ads", texts(activity.findViewById(R.id.adRemoveView)));
        assertEquals(0, ((ViewGroup) activity.findViewById(R.id.adView)).getChildCount());

        List<String> hits = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Tracker")) hits.add(item.msg);
        assertEquals("screenview: Fragment~ Маршруты", hits.get(hits.size() - 1));

        List<ResolveInfo> services = activity.getPackageManager().queryIntentServices(
                new Intent("com.google.firebase.MESSAGING_EVENT").setPackage(activity.getPackageName()), 0);
        assertEquals(FirebaseService.class.getName(), services.get(0).serviceInfo.name);
    }
}
