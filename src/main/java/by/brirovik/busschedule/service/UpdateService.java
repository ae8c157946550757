/*
 * Unbound service that runs one database update task per instance. The stored database version is
 * read in onCreate and handed to the task on the first start command.
 */
package by.brirovik.busschedule.service;

import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.util.Log;

import crypto.DatabaseUpdateTask;

public class UpdateService extends Service {

    DatabaseUpdateTask updateTask;
    /**
     * Read with getInt, so a missing "db_ver" becomes Integer.MAX_VALUE, widened to long.
     */
    long dbVersion;
    boolean updateEnabled;

    public UpdateService() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d("LOG_TAG", "onDestroy: " + hashCode());
    }

    @Override
    public void onCreate() {
        super.onCreate();
        updateTask = new DatabaseUpdateTask(this);
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        dbVersion = prefs.getInt("db_ver", Integer.MAX_VALUE);
        updateEnabled = prefs.getBoolean("dp_upd", false);
        Log.d("LOG_TAG", "onCreate: " + hashCode());
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // An AsyncTask can execute only once. Checking PENDING lets repeated startService calls on
        // a live instance pass without a second execute, which would throw.
        if (updateTask.getStatus() == AsyncTask.Status.PENDING)
            updateTask.execute(dbVersion);

        return super.onStartCommand(intent, flags, startId);
    }
}
