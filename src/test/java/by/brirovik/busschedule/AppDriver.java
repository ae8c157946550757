package by.brirovik.busschedule;

import android.app.Activity;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.SimpleTimeZone;
import java.util.TimeZone;
import java.util.function.BooleanSupplier;

import crypto.TransportDatabase;

import static org.robolectric.Shadows.shadowOf;

/** Drives the app in tests and in Launch as a user would see it. */
public class AppDriver {

    /** Starts the app as the launcher does: SplashActivity, which forwards to MainActivity. */
    public static ActivityController<MainActivity> start() {
        forgetDatabase();
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class,
                shadowOf(splash).getNextStartedActivity()).setup();
        settle();
        return main;
    }

    /**
     * Sets the local clock to the given minute of the day, through a time zone of its own, so that
     * the schedule shows that minute all test long: on the coming day of the given week day
     * (Calendar.SUNDAY to SATURDAY), or with 0 on the machine's day or the next or the one before.
     */
    public static void holdClock(int dayOfWeek, int minuteOfDay) {
        long now = System.currentTimeMillis();
        long day = 86400000L;
        long offset = minuteOfDay * 60000L + 200 - Math.floorMod(now, day);
        if (dayOfWeek == 0) {
            if (offset > day / 2) offset -= day;
            if (offset < -day / 2) offset += day;
        } else {
            Calendar utc = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
            utc.setTimeInMillis(now);
            offset += (dayOfWeek - utc.get(Calendar.DAY_OF_WEEK) + 7) % 7 * day;
        }
        TimeZone.setDefault(new SimpleTimeZone((int) offset, "held"));
    }

    /** The database singleton outlives a test's application: each start opens it anew. */
    public static void forgetDatabase() {
        try {
            Field instance = TransportDatabase.class.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
            TransportDatabase.init(org.robolectric.RuntimeEnvironment.getApplication());
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Runs the main looper, with the loaders' background work, until the screen is still. */
    public static void settle() {
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            sleep();
        }
    }

    public static void waitUntil(BooleanSupplier condition) {
        for (int i = 0; i < 250 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            sleep();
        }
        if (!condition.getAsBoolean()) throw new AssertionError("the screen did not get there");
    }

    private static void sleep() {
        try {
            Thread.sleep(10);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    /** Opens a screen from the drawer's menu. */
    public static void drawer(Activity activity, int item) {
        ((NavigationView) activity.findViewById(R.id.navigation)).getMenu().performIdentifierAction(item, 0);
        settle();
    }

    /** The given columns of a query's first row; the cursor is closed. */
    public static String[] firstRow(Cursor cursor, String... columns) {
        cursor.moveToFirst();
        String[] values = new String[columns.length];
        for (int i = 0; i < columns.length; i++) values[i] = cursor.getString(cursor.getColumnIndex(columns[i]));
        cursor.close();
        return values;
    }

    /** The texts of each shown row of a list, joined by " | ". */
    public static List<String> rows(ViewGroup list) {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) rows.add(texts(list.getChildAt(i)));
        return rows;
    }

    public static String texts(View view) {
        if (view instanceof TextView) return ((TextView) view).getText().toString();
        StringBuilder texts = new StringBuilder();
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (group.getChildAt(i).getVisibility() != View.VISIBLE) continue;
                String text = texts(group.getChildAt(i));
                if (text.isEmpty()) continue;
                if (texts.length() > 0) texts.append(" | ");
                texts.append(text);
            }
        }
        return texts.toString();
    }

    public static void screenshot(Activity activity, String path) throws IOException {
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(path)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
