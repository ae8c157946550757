/*
 * Runs the app's start screen under Robolectric, either as a JUnit test or through main, which
 * runs this class with JUnitCore and exits with its result. The start test launches MainActivity
 * through AppDriver and waits twice: first until the route list has rows, then until the weather
 * temperature has text. Only after those waits does it print the title, rows and weather text, and
 * save a screenshot to target/start-screen.png.
 */
package by.brirovik.busschedule;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** Starts the app in Robolectric, prints what the start screen shows and saves a screenshot. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launch {

    public static void main(String[] args) {
        // This is set before runClasses so it is already in place when the Robolectric runner
        // starts.
        System.setProperty("robolectric.usePreinstrumentedJars", "false");
        Result result = JUnitCore.runClasses(Launch.class);
        // runClasses prints nothing itself, so each failure's stack trace is printed here.
        for (Failure failure : result.getFailures()) System.out.println(failure.getTrace());
        // Robolectric's looper thread is no daemon: end the JVM here.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void start() throws Exception {
        MainActivity activity = AppDriver.start().get();
        RecyclerView list = activity.findViewById(R.id.list);
        // The rows arrive after the activity starts, so printing them any earlier would print an
        // empty list.
        AppDriver.waitUntil(() -> list.getChildCount() > 0);
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        System.out.println("Title: " + toolbar.getTitle());
        for (String row : AppDriver.rows(list)) System.out.println("  " + row);
        TextView temperature = activity.findViewById(R.id.weather_temperature);
        // The weather text is filled in later than the list, so this waits until the temperature
        // view is no longer empty.
        AppDriver.waitUntil(() -> temperature.length() > 0);
        // All of the drawer's weather text is joined onto one output line.
        System.out.println("Weather (drawer): " + AppDriver.texts(activity.findViewById(R.id.weather)).replace('\n', ' '));
        AppDriver.screenshot(activity, "target/start-screen.png");
        System.out.println("Screenshot: target/start-screen.png");
    }
}
