package by.brirovik.busschedule;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import standin.ServerStandIn;

import static by.brirovik.busschedule.AppDriver.settle;
import static by.brirovik.busschedule.AppDriver.waitUntil;
import static org.junit.Assert.assertEquals;

/** The weather in the drawer header, fetched, cached for an hour, and cleared when off. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class WeatherTest {
    private HttpServer server;

    @After
    public void stopServer() {
        if (server != null) server.stop(0);
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
    }

    /** The weather server stand-in with the given data, reached through the http proxy setting. */
    private void serve(Path data) throws Exception {
        if (server != null) server.stop(0);
        server = new ServerStandIn(null, null, data).start(0);
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
    }

    /** The stand-in's data file with another temperature, or with no entry for the app's city. */
    private static Path data(String celsius, String city) throws Exception {
        String text = new String(Files.readAllBytes(Paths.get("stubs/standin/weather.properties")), "ISO-8859-1")
                .replace("temp_celsius=3.6", "temp_celsius=" + celsius).replace("Baranavichy.", city + ".");
        Path data = Files.createTempFile("weather", ".properties");
        Files.write(data, text.getBytes("ISO-8859-1"));
        return data;
    }

    private static List<String> weather(MainActivity activity) {
        return Arrays.asList(((TextView) activity.findViewById(R.id.weather_img)).getText().toString(),
                ((TextView) activity.findViewById(R.id.weather_temperature)).getText().toString(),
                ((TextView) activity.findViewById(R.id.weather_other)).getText().toString());
    }

    /** Shows the screen anew, as a return to the app does: the activity refreshes the weather. */
    private static void comeBack(ActivityController<MainActivity> controller) {
        controller.pause().resume();
        settle();
    }

    @Test
    public void weatherIsFetchedCachedForAnHourAndFallsBackToTheCache() throws Exception {
        serve(Paths.get("stubs/standin/weather.properties"));
        ActivityController<MainActivity> controller = AppDriver.start();
        MainActivity activity = controller.get();
        List<String> rain = Arrays.asList("\u2614", "4\u00ba", "Humidity 80%\nWind 4 m/s\nLight rain\n");
        waitUntil(() -> weather(activity).equals(rain));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.weather_img).getVisibility());

        // Within the hour the cache shows, whatever the server says now.
        serve(data("10.2", "Baranavichy"));
        comeBack(controller);
        assertEquals(rain, weather(activity));

        // An hour on, the weather is fetched again.
        SharedPreferences cache = activity.getSharedPreferences("Weather", Context.MODE_PRIVATE);
        cache.edit().putLong("weather_time", System.currentTimeMillis() - 3600001).commit();
        comeBack(controller);
        waitUntil(() -> weather(activity).get(1).equals("10\u00ba"));

        // A city the server does not know, or a server that is down: the cached weather stays.
        cache.edit().putLong("weather_time", 0).putString("weather_temp", "7\u00ba").commit();
        serve(data("-5", "Minsk"));
        comeBack(controller);
        waitUntil(() -> weather(activity).get(1).equals("7\u00ba"));
        cache.edit().putString("weather_temp", "8\u00ba").commit();
        server.stop(0);
        server = null;
        comeBack(controller);
        waitUntil(() -> weather(activity).get(1).equals("8\u00ba"));

        // Weather off in settings clears it.
        PreferenceManager.getDefaultSharedPreferences(activity).edit().putBoolean("weather_settings", false).commit();
        comeBack(controller);
        assertEquals(Arrays.asList("", "", ""), weather(activity));
    }

    @Test
    public void leavingTheAppWhileTheWeatherIsFetchedIsNoCrash() throws Exception {
        serve(Paths.get("stubs/standin/weather.properties"));
        List<Runnable> background = new ArrayList<>();
        ShadowPausedAsyncTask.overrideExecutor(background::add);
        AppDriver.start().pause().stop().destroy();
        for (Runnable task : background) task.run();
        settle();
    }
}
