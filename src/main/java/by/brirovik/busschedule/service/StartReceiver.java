/*
 * On any broadcast, schedules MainActivity to open ten milliseconds later, then ends the whole
 * process.
 */
package by.brirovik.busschedule.service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import by.brirovik.busschedule.MainActivity;

public class StartReceiver extends BroadcastReceiver {
    public StartReceiver() {
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Intent i = new Intent(context, MainActivity.class);
        PendingIntent pi = PendingIntent.getActivity(context, 0, i, 0);
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // RTC_WAKEUP fires even while the device sleeps, and the alarm is held by the system, so
        // it outlives the process that System.exit ends next.
        am.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + 10, pi);
        System.exit(1);
    }
}
