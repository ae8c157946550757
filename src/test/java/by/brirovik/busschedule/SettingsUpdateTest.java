/*
 * Robolectric tests for the settings and help screens, the manual schedule update, the database
 * swap at start and the boot and alarm receivers. Update tests call serve first: it starts a
 * ServerStandIn HttpServer and points the JVM's http proxy properties at its port, so the app's
 * own URLs reach it. The tests then run UpdateService themselves, because a click only records a
 * service start. setUp fetches the application and its default preferences, which every test reads
 * or writes. stopServer stops any server and clears both proxy properties, so no later test
 * connects through a closed port.
 */
package by.brirovik.busschedule;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.concurrent.CountDownLatch;

import by.brirovik.busschedule.service.BootReceiver;
import by.brirovik.busschedule.service.UpdateReceiver;
import by.brirovik.busschedule.service.UpdateService;
import crypto.TransportDatabase;
import standin.ServerStandIn;

import static by.brirovik.busschedule.AppDriver.settle;
import static by.brirovik.busschedule.AppDriver.texts;
import static by.brirovik.busschedule.AppDriver.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Settings, help, the schedule update and the automatic update. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class SettingsUpdateTest {
    /**
     * The weather data passed to every ServerStandIn started by serve.
     */
    private static final Path WEATHER = Paths.get("stubs/standin/weather.properties");
    /**
     * Set only by serve. It stays null when a test serves nothing, and
     * aServerThatIsDownEndsInNoUpdate sets it back to null, so stopServer skips the stop.
     */
    private HttpServer server;
    private Context app;
    private SharedPreferences prefs;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        prefs = PreferenceManager.getDefaultSharedPreferences(app);
    }

    @After
    public void stopServer() {
        if (server != null) server.stop(0);
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
    }

    /** The schedule server stand-in, reached through the http proxy setting as the app's URLs stay. */
    private void serve(String version, Path db) throws Exception {
        // The port is read back from the server's address rather than assumed.
        server = new ServerStandIn(version, db, WEATHER).start(0);
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
    }

    /** A schedule db that differs from the shipped one in the name of route 1's first direction. */
    private static Path newSchedule() throws Exception {
        // createTempFile has already made an empty file, which is why the copy needs
        // REPLACE_EXISTING.
        Path db = Files.createTempFile("schedule", ".db");
        Files.copy(Paths.get("src/main/assets/transport.db"), db, StandardCopyOption.REPLACE_EXISTING);
        SQLiteDatabase edit = SQLiteDatabase.openDatabase(db.toString(), null, SQLiteDatabase.OPEN_READWRITE);
        // Only this one name changes, so a db read after the swap can be told from the shipped one
        // by its first direction.
        edit.execSQL("UPDATE directions SET name = ? WHERE _id = 1", new Object[]{"Railway Station - New Hospital"});
        edit.close();
        return db;
    }

    private static MainActivity openFromDrawer(int item) {
        MainActivity activity = AppDriver.start().get();
        AppDriver.drawer(activity, item);
        return activity;
    }

    private static PreferenceFragment screen(MainActivity activity) {
        // The cast holds only while a preference screen is in the container, that is after
        // openFromDrawer with settings or help.
        return (PreferenceFragment) activity.getFragmentManager().findFragmentById(R.id.container);
    }

    private static void clickRow(PreferenceFragment screen, int position) {
        ListView rows = screen.getView().findViewById(android.R.id.list);
        // getChildAt counts visible children, so position matches the adapter position only while
        // the list is unscrolled, as it is on these short screens.
        rows.performItemClick(rows.getChildAt(position), position, rows.getItemIdAtPosition(position));
        // The click's posted work has to run before the test reads the preferences or the dialogs.
        settle();
    }

    private static String snackbar(MainActivity activity) {
        return texts(activity.findViewById(R.id.snackbar_text));
    }

    /**
     * This writes the app's installed transport.db directly, around TransportDatabase. After
     * forgetDatabase, the name read back shows whether the next start kept that file or replaced
     * it.
     */
    private void renameFirstDirection(String name) {
        SQLiteDatabase db = SQLiteDatabase.openDatabase(app.getDatabasePath("transport.db").getPath(), null,
                SQLiteDatabase.OPEN_READWRITE);
        db.execSQL("UPDATE directions SET name = ? WHERE _id = 1", new Object[]{name});
        db.close();
    }

    private String firstDirectionName() {
        // The value comes from the "name" column of the first row of getAllDirections.
        return AppDriver.firstRow(TransportDatabase.getInstance().getAllDirections(), "name")[0];
    }

    @Test
    public void settingsSetTheStartScreenAutoUpdateAndAdsRemoval() {
        MainActivity activity = openFromDrawer(R.id.nav_settings);
        PreferenceFragment screen = screen(activity);
        ComponentName boot = new ComponentName(app, BootReceiver.class);

        clickRow(screen, 0);
        android.app.AlertDialog dialog = (android.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        // The view argument is null here; position 1 and id 1 choose the dialog's second item,
        // which the asserts show is Stops.
        dialog.getListView().performItemClick(null, 1, 1);
        settle();
        assertEquals("Stops", screen.findPreference("list_start_screen_settings").getSummary().toString());
        // A fresh start after the choice opens on the chosen screen, as its toolbar title shows.
        assertEquals("Stops", ((android.support.v7.widget.Toolbar) AppDriver.start().get()
                .findViewById(R.id.toolbar)).getTitle().toString());

        clickRow(screen, 1);
        // The default of true means a missing key would fail, so the click must have stored false.
        assertFalse(prefs.getBoolean("weather_settings", true));

        // Auto-update off disables the boot receiver and cancels the start's alarm; on enables it
        // with the 8-hour alarm; off again cancels that alarm.
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        clickRow(screen, 2);
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, app.getPackageManager().getComponentEnabledSetting(boot));
        assertNull(alarms.peekNextScheduledAlarm());
        clickRow(screen, 2);
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, app.getPackageManager().getComponentEnabledSetting(boot));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        // 28800000 ms is 8 × 3,600,000 ms.
        assertEquals(28800000L, alarm.getIntervalMs());
        // The alarm's PendingIntent targets UpdateReceiver.
        assertEquals(UpdateReceiver.class.getName(), shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
        clickRow(screen, 2);
        assertNull(alarms.peekNextScheduledAlarm());

        // Remove ads: the market link, or the error toast where nothing opens it.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        clickRow(screen, 4);
        assertEquals("No app can open this link", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void manualUpdateDownloadsANewerScheduleWithProgressAndSnackbar() throws Exception {
        // Version "72" is newer than the shipped schedule's 71, which the help screen shows, so
        // the app treats it as an update.
        Path db = newSchedule();
        serve("72", db);
        // The download waits until the test has seen the progress bar.
        CountDownLatch seen = new CountDownLatch(1);
        // The handler at this path is replaced so the db body is held back until the latch opens.
        // It then sends status 200 with the exact byte length.
        server.removeContext("/bus/schedule/baranovichi");
        server.createContext("/bus/schedule/baranovichi", exchange -> {
            try {
                seen.await();
            } catch (InterruptedException e) {
                // HttpHandler.handle can only throw IOException, so the interrupt is wrapped in
                // one.
                throw new IOException(e);
            }
            byte[] body = Files.readAllBytes(db);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        MainActivity activity = openFromDrawer(R.id.nav_settings);
        clickRow(screen(activity), 3);
        // The click only records the service start; the captured intent is then run by hand.
        Intent update = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(UpdateService.class.getName(), update.getComponent().getClassName());

        // Recorded broadcasts are cleared first, so only this run's broadcasts remain.
        shadowOf(RuntimeEnvironment.getApplication()).clearBroadcastIntents();
        // This calls startCommand with flags 0 and startId 1.
        Robolectric.buildService(UpdateService.class, update).create().startCommand(0, 1);
        settle();
        ProgressBar progress = activity.findViewById(R.id.progress);
        // The download is blocked on the latch here, so the bar must be showing; countDown then
        // releases the body.
        assertEquals(View.VISIBLE, progress.getVisibility());
        seen.countDown();
        // dp_upd turning true marks the finished download; settle then lets the UI react to it.
        waitUntil(() -> prefs.getBoolean("dp_upd", false));
        settle();

        assertEquals(View.GONE, progress.getVisibility());
        assertEquals("New schedule downloaded: restart the app to use it", snackbar(activity));
        assertEquals("Restart", texts(activity.findViewById(R.id.snackbar_action)));
        // The snackbar must end at or above the top of the ad-removal view, so the view does not
        // cover it.
        assertTrue(StartTest.bottom(activity.findViewById(R.id.snackbar_action))
                <= StartTest.top(activity.findViewById(R.id.adRemoveView)));
        // db_ver_upd holds the version that was served, and the downloaded file has been written
        // next to the app's database.
        assertEquals(72, prefs.getInt("db_ver_upd", 0));
        assertTrue(app.getDatabasePath("new_transport.db").length() > 0);
        // Download progress (the host hands each receiver the task's one Intent object, which
        // already says 103 when the deliveries run: the 102 broadcast is sent here as the task does).
        activity.sendBroadcast(new Intent("by.example.busschedule.brodcast.start").putExtra("BROADCAST_PARAM_TASK", 102)
                .putExtra("BROADCAST_PARAM_PROGRESS_MAX", 28672).putExtra("BROADCAST_PARAM_PROGRESS_VALUE", 10240));
        // The broadcast switches the bar to determinate, with a max of 28672 and a value of 10240.
        settle();
        assertEquals(View.VISIBLE, progress.getVisibility());
        assertFalse(progress.isIndeterminate());
        assertEquals(28672, progress.getMax());
        assertEquals(10240, progress.getProgress());
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Notification 4 must be absent, while notification 5 carries the title asserted below.
        assertNull(shadowOf(notifications).getNotification(4));
        assertEquals("The schedule is updated",
                shadowOf(notifications).getNotification(5).extras.getString("android.title"));

        // The next start swaps the new db in, with the favourites of the old one.
        TransportDatabase.getInstance().setStopFavorite(3, true);
        AppDriver.forgetDatabase();
        // The db reopened after forgetDatabase has the renamed direction and version 72, and it
        // keeps the one favourite.
        assertEquals("Railway Station - New Hospital", firstDirectionName());
        assertEquals(72, prefs.getInt("db_ver", 0));
        Cursor favourite = TransportDatabase.getInstance().getFavoriteStops();
        assertEquals(1, favourite.getCount());
        favourite.close();

        // A version the app has is no update: the no-update message, and the db stays.
        Intent again = new Intent(app, UpdateService.class);
        // The server still offers 72, which now equals db_ver. startId 2 sets this run apart from
        // the first.
        Robolectric.buildService(UpdateService.class, again).create().startCommand(0, 2);
        waitUntil(() -> snackbar(activity).equals("No new schedule"));
        assertEquals(72, prefs.getInt("db_ver", 0));
    }

    @Test
    public void aServerThatIsDownEndsInNoUpdate() throws Exception {
        serve("72", newSchedule());
        int port = server.getAddress().getPort();
        // The server stops, but its port stays in the proxy setting, so the app connects to a port
        // where nothing listens.
        server.stop(0);
        // stopServer must not stop this server a second time.
        server = null;
        System.setProperty("http.proxyPort", String.valueOf(port));
        AppDriver.start();
        shadowOf(RuntimeEnvironment.getApplication()).clearBroadcastIntents();
        Robolectric.buildService(UpdateService.class).create().startCommand(0, 1);
        // This scans every recorded broadcast for a BROADCAST_PARAM_RESULT of 202. Intents without
        // that extra read as 0.
        waitUntil(() -> {
            for (Intent sent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
                if (sent.getIntExtra("BROADCAST_PARAM_RESULT", 0) == 202) return true;
            }
            return false;
        });
        // The failed run leaves no update flag and no new_transport.db behind.
        assertFalse(prefs.getBoolean("dp_upd", false));
        assertFalse(app.getDatabasePath("new_transport.db").exists());
    }

    @Test
    public void startsKeepTheDbReplaceAnOlderOrLostOneFromTheAssetsAndKeepFavourites() {
        AppDriver.start();
        TransportDatabase.getInstance().setStopFavorite(3, true);
        renameFirstDirection("kept");
        AppDriver.forgetDatabase();
        // A start that finds a current db keeps the edited file, name included.
        assertEquals("kept", firstDirectionName());

        // A db older than the shipped one, and an update whose downloaded file is gone, are
        // replaced from the assets with their favourites.
        prefs.edit().putInt("db_ver", 70).commit();
        AppDriver.forgetDatabase();
        assertEquals("Railway Station - Hospital", firstDirectionName());
        // An update is flagged as version 72, but no new_transport.db is written in this test. The
        // start therefore falls back to the assets, and the "changed" name is lost.
        prefs.edit().putInt("db_ver_upd", 72).putBoolean("dp_upd", true).commit();
        renameFirstDirection("changed");
        AppDriver.forgetDatabase();
        assertEquals("Railway Station - Hospital", firstDirectionName());
        Cursor favourite = TransportDatabase.getInstance().getFavoriteStops();
        // The favourite set at the start survives both replacements.
        assertEquals(1, favourite.getCount());
        favourite.close();
    }

    @Test
    public void helpShowsTheVersionsRatesAndSendsFeedback() {
        MainActivity activity = openFromDrawer(R.id.nav_help);
        PreferenceFragment screen = screen(activity);
        // The title is the package name and the version name joined with no space between them.
        assertEquals("by.brirovik.busschedule1.0", screen.findPreference("name_help").getTitle().toString());
        assertEquals("Schedule version: 71", screen.findPreference("name_help").getSummary().toString());

        Intent market = new Intent(Intent.ACTION_VIEW, android.net.Uri.parse("market://details?id=by.brirovik.busschedule"));
        ResolveInfo store = new ResolveInfo();
        store.activityInfo = new android.content.pm.ActivityInfo();
        store.activityInfo.packageName = "store.example";
        store.activityInfo.name = "Store";
        // A resolver is registered for the market URI, so the click can start that activity
        // instead of failing.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(market, store);
        clickRow(screen, 1);
        assertEquals(market.getData(), shadowOf(activity).getNextStartedActivity().getData());

        clickRow(screen, 2);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // Feedback goes through a chooser that wraps a mail intent with a fixed subject.
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("message/rfc822", mail.getType());
        assertEquals("Bus schedule feedback", mail.getStringExtra(Intent.EXTRA_SUBJECT));
    }

    @Test
    public void bootSetsTheAlarmAndTheReceiverStartsTheUpdateOnlyPastSixHours() {
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        // The boot broadcast alone schedules the repeating 8-hour alarm.
        new BootReceiver().onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));
        assertEquals(28800000L, alarms.peekNextScheduledAlarm().getIntervalMs());

        UpdateReceiver receiver = new UpdateReceiver();
        // The first receive starts UpdateService. getNextStartedService removes it from the
        // record, so the null check after the second receive sees only new starts.
        receiver.onReceive(app, new Intent());
        assertEquals(UpdateService.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getComponent().getClassName());
        receiver.onReceive(app, new Intent());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
        // 6 × 3,600,000 + 60,000 ms puts the last update six hours and one minute back, just past
        // the limit, so the third receive starts the service again.
        prefs.edit().putLong("dp_last_upd_time", System.currentTimeMillis() - 6 * 3600000L - 60000).commit();
        receiver.onReceive(app, new Intent());
        assertEquals(UpdateService.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getComponent().getClassName());

        // The app's start schedules the alarm while auto-update is on.
        alarms.getScheduledAlarms().clear();
        AppDriver.start();
        assertEquals(UpdateReceiver.class.getName(),
                shadowOf(alarms.peekNextScheduledAlarm().operation).getSavedIntent().getComponent().getClassName());
    }
}
