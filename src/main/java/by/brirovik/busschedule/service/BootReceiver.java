/*
 * On any broadcast it receives, it schedules an inexact repeating alarm that sends UpdateReceiver
 * a broadcast roughly every eight hours starting now, and marks this receiver component enabled.
 * disableReceiver undoes both: it cancels the alarm and disables the component, so broadcasts
 * declared for it no longer launch it.
 */
package by.brirovik.busschedule.service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.SystemClock;

public class BootReceiver extends BroadcastReceiver {
    private PendingIntent updateIntent;
    private AlarmManager alarmManager;

    @Override
    public void onReceive(Context context, Intent intent) {
        enableReceiver(context);
    }

    public void enableReceiver(Context context) {
        alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent update = new Intent(context, UpdateReceiver.class);
        // Request code 0 and an intent naming only UpdateReceiver identify the alarm, so
        // scheduling again replaces the earlier alarm instead of adding a second one.
        updateIntent = PendingIntent.getBroadcast(context, 0, update, 0);
        // ELAPSED_REALTIME does not wake the device. 28800000 ms is 8 hours, and the system may
        // shift each delivery.
        alarmManager.setInexactRepeating(AlarmManager.ELAPSED_REALTIME,
                SystemClock.elapsedRealtime(), 28800000L, updateIntent);
        // The enabled state set here persists, so the component stays enabled across restarts
        // until disableReceiver runs.
        ComponentName receiver = new ComponentName(context, this.getClass());
        PackageManager pm = context.getPackageManager();
        pm.setComponentEnabledSetting(receiver,
                PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                PackageManager.DONT_KILL_APP);
    }

    public void disableReceiver(Context context) {
        // An equal PendingIntent (see enableReceiver) cancels the alarm whichever instance set it.
        alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        updateIntent = PendingIntent.getBroadcast(context, 0, new Intent(context, UpdateReceiver.class), 0);
        alarmManager.cancel(updateIntent);
        ComponentName receiver = new ComponentName(context, this.getClass());
        PackageManager pm = context.getPackageManager();
        pm.setComponentEnabledSetting(receiver,
                PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                PackageManager.DONT_KILL_APP);
    }
}
