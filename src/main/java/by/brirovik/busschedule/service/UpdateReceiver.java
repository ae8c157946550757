/*
 * Gates database update runs. When the last recorded start is more than six hours old, it records
 * the current time and starts UpdateService.
 */
package by.brirovik.busschedule.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.util.Calendar;

public class UpdateReceiver extends BroadcastReceiver {
    public UpdateReceiver() {
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        final String DP_LAST_UPD_TIME = "dp_last_upd_time";
        final long UNIT_3H = 3 * 60 * 60 * 1000;

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        long time = prefs.getLong(DP_LAST_UPD_TIME, 0);
        // 2 × 3 h gives 6 h. With the roughly 8-hour alarm, a run at 0 h is followed by one near 8
        // h, while an extra broadcast at 5 h is skipped. A missing key reads 0, so the first call
        // always starts the service.
        if (time + 2 * UNIT_3H < Calendar.getInstance().getTimeInMillis()) {
            SharedPreferences.Editor editor = prefs.edit();
            // The time is stored before the service starts, so an update that fails still blocks
            // further runs for six hours.
            editor.putLong(DP_LAST_UPD_TIME, Calendar.getInstance().getTimeInMillis());
            editor.apply();
            Intent updateService = new Intent(context, UpdateService.class);
            context.startService(updateService);
        }
    }
}
