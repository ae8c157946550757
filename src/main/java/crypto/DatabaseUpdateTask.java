/*
 * Checks a server for a newer schedule database and, if there is one, downloads it into the app's
 * database directory, showing a progress notification and sending progress broadcasts. The caller
 * passes the local version as the first execute argument. doInBackground fetches the remote
 * version, compares it with the local one and downloads if it is newer, while the other callbacks
 * run on the main thread. One broadcast Intent is built in onPreExecute and reused for every later
 * broadcast. On success the new version and a flag are saved to preferences, and the update
 * service is stopped after every run.
 */
package crypto;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Build;
import android.preference.PreferenceManager;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import by.brirovik.busschedule.R;
import by.brirovik.busschedule.service.StartReceiver;
import by.brirovik.busschedule.service.UpdateService;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Locale;

/**
 * Broadcast task and result codes:
 * 101 - start update
 * 102 - download progress
 * 103 - finished
 * 201 - update result OK
 * 202 - update result Fail
 */
public class DatabaseUpdateTask extends AsyncTask <Long, Integer, Long>{

    private Context context;
    /**
     * Reused for the start, progress and result broadcasts, so extras put earlier, such as the
     * progress values, are still present when the final result is sent.
     */
    private Intent intent;
    /**
     * Shared by the progress notification (id 4) and the completion notification (id 5), so
     * settings made in onPreExecute carry over unless they are overridden.
     */
    private NotificationCompat.Builder builder;
    private NotificationManager notificationManager;
    /**
     * Download size in bytes, set in downloadDatabase before the first byte-count progress report;
     * HttpURLConnection gives -1 when the server sends no length.
     */
    private int maxProgress;

    public DatabaseUpdateTask(Context context) {
        this.context = context;
    }

    @Override
    protected void onPreExecute() {
        String channelId = "update";
        builder = new NotificationCompat.Builder(context, channelId)
                .setSmallIcon(android.R.drawable.stat_sys_download)
                .setContentTitle(context.getString(R.string.notification_upd_schedule))
                .setProgress(0, 0, true)
                .setContentText(context.getString(R.string.app_name));

        // Task code 101 is broadcast before any network work starts.
        intent = new Intent("by.example.busschedule.brodcast.start");
        intent.putExtra("BROADCAST_PARAM_TASK", 101);
        context.sendBroadcast(intent);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            builder.setVisibility(Notification.VISIBILITY_PUBLIC);
        notificationManager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);

        super.onPreExecute();
    }

    @Override
    protected Long doInBackground(Long... version) {
        return checkVersion(version);
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        updateProgress(values);
    }

    @Override
    protected void onPostExecute(Long version) {
        showResult(version);
    }

    /**
     * Returns the remote version when a newer database was downloaded, and -1 otherwise. Example:
     * local 5 and remote 7 downloads and returns 7; local 7 and remote 7 returns -1. An
     * IOException from the version check or the download also yields -1.
     */
    protected Long checkVersion(Long... version) {
        try {
            Long ver = fetchRemoteVersion();
            if (version[0] < ver) {
                // Sentinel value that updateProgress uses only to post the progress notification
                // before the download begins.
                publishProgress(-132);
                if (downloadDatabase() == null) return (long)-1;
                return ver;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return (long)-1;
    }

    /**
     * Values of zero or more are byte counts. Example: 25600 of maxProgress 102400 shows "25.60 /
     * 102.40 kB", with a locale-dependent decimal mark, fills the bar to that point and broadcasts
     * task 102 with both numbers.
     */
    protected void updateProgress(Integer... progress) {
        super.onProgressUpdate(progress);
        if (progress[0] == -132)
            notificationManager.notify(4, builder.build());
        if (progress[0] > -1) {
            builder.setContentText(String.format(Locale.getDefault(), "%.2f / %.2f kB", progress[0]/1000f, maxProgress/1000f));
            builder.setProgress(maxProgress, progress[0], false);
            notificationManager.notify(4, builder.build());
            intent.putExtra("BROADCAST_PARAM_TASK", 102);
            intent.putExtra("BROADCAST_PARAM_PROGRESS_VALUE", progress[0]);
            intent.putExtra("BROADCAST_PARAM_PROGRESS_MAX", maxProgress);
            context.sendBroadcast(intent);
        }
    }

    /**
     * The completion notification auto-cancels, and tapping it sends a broadcast to StartReceiver.
     * Task code 103 is set in both outcomes, with result 201 or 202.
     */
    protected void showResult(Long result) {
        Intent act = new Intent(context, StartReceiver.class);
        PendingIntent intent_act = PendingIntent.getBroadcast(context, 0, act,
                PendingIntent.FLAG_UPDATE_CURRENT);
        builder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher))
                .setProgress(0,0,false)
                .setContentTitle(context.getString(R.string.notification_upd_complete))
                .setAutoCancel(true)
                .setTicker(context.getString(R.string.notification_upd_complete))
                .setContentIntent(intent_act)
                .setContentText(null)
                .setSmallIcon(R.drawable.ic_notification);
        Notification notification = builder.build();
        notification.defaults = Notification.DEFAULT_ALL;
        intent.putExtra("BROADCAST_PARAM_TASK", 103);

        // Only a successful run shows the completion notification and writes preferences; a failed
        // run only removes the progress notification.
        if (result != -1L) {
            notificationManager.cancel(4);
            notificationManager.notify(5, notification);
            intent.putExtra("BROADCAST_PARAM_RESULT", 201);
            SharedPreferences.Editor preferences =
                    PreferenceManager.getDefaultSharedPreferences(context).edit();
            // The long version is narrowed to int for storage.
            preferences.putInt("db_ver_upd", (int)(long)result);
            preferences.putBoolean("dp_upd", true);
            preferences.apply();
        } else {
            notificationManager.cancel(4);
            intent.putExtra("BROADCAST_PARAM_RESULT", 202);
        }
        context.sendBroadcast(intent);
        super.onPostExecute(result);
        // Runs after every result, so the service stops whether or not the update succeeded.
        context.stopService(new Intent(context, UpdateService.class));
    }

    /**
     * Removes any earlier download first and returns null only if that delete fails. Otherwise it
     * returns the written file; IOExceptions go to the caller after the stream and connection are
     * closed in the finally block.
     */
    private File downloadDatabase() throws IOException{

        File f = null;
        OutputStream os = null;
        HttpURLConnection connection = null;
        InputStream is = null;

        f = context.getDatabasePath("new_transport.db");
        if (f.exists()) {
            if (!f.delete()) {
                Log.e("LOG_TAG", "Don't delete file");
                return null;
            }
        }
        try {
            connection = openConnection("http://schedule-server.example/bus/schedule/baranovichi");
            is = connection.getInputStream();
            // Set before the loop so that the first publishProgress(total) already has the
            // maximum.
            maxProgress = connection.getContentLength();
            os = new FileOutputStream(f);
            int i = 0;
            int read = 0;
            int total = 0;

            final byte[] data = new byte[1024];
            // The loop stops when read returns -1 at the end of the stream.
            while((read = is.read(data)) > 0) {
                os.write(data,0,read);
                i++;
                total += read;
                // report the downloaded byte count every 10 chunks
                if (i == 10) {
                    publishProgress(total);
                    i = 0;
                }
            }
            os.flush();
        } finally {
            if (is != null) {
                is.close();
            }
            if (os != null) {
                os.close();
            }
            if (connection != null) {
                connection.disconnect();
            }
        }
        return f;
    }

    private long fetchRemoteVersion() throws IOException {

        InputStream is = null;
        HttpURLConnection connection = null;

        try {
            connection = openConnection("http://schedule-server.example/bus/schedule/ver/baranovichi");
            is = connection.getInputStream();
            return readVersion(is);

        } finally {
            if (is != null) {
                is.close();
            }
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /**
     * Parses only the first line as a decimal long. A non-numeric or missing line (readLine
     * returns null) makes Long.valueOf throw NumberFormatException, which is printed, and 0 is
     * returned; 0 is never greater than a non-negative local version, so no download follows.
     */
    private long readVersion(InputStream is) throws IOException {

        long res = 0L;
        BufferedReader reader = new BufferedReader(new InputStreamReader(is));
        String line;
        try {
            line = reader.readLine();
            res = Long.valueOf(line);
        } catch (NumberFormatException e) { e.printStackTrace(); }
        reader.close();
        return res;
    }

    /**
     * Connects immediately with a GET request and 60-second connect and read timeouts. The caller
     * must close the stream and disconnect.
     */
    private HttpURLConnection openConnection(String url) throws IOException{

        URL connectURL = new URL(url);
        HttpURLConnection connection = (HttpURLConnection) connectURL.openConnection();
        connection.setReadTimeout(60000);
        connection.setConnectTimeout(60000);
        connection.setRequestMethod("GET");
        connection.setDoInput(true);
        connection.connect();

        return connection;
    }
}
