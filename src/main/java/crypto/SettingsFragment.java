/*
 * Sets up the preferences screen. A change to the start-screen choice updates its summary, and the
 * update item passes the request to the host activity through UpdateListener. The auto-update
 * switch enables or disables a BootReceiver. A broadcast receiver, alive from onCreate until
 * onDestroy, shows update progress in the activity's progress bar and ends with a Snackbar. A
 * delete item opens a store page by URI.
 */
package crypto;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.support.design.widget.Snackbar;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import by.brirovik.busschedule.Application;
import by.brirovik.busschedule.R;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import by.brirovik.busschedule.service.BootReceiver;

public class SettingsFragment extends PreferenceFragment {
    private ProgressBar progressBar;
    private BroadcastReceiver updateReceiver;
    private UpdateListener listener;
    private Tracker tracker;

    public interface UpdateListener {
        void onUpdateRequested();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // If the activity does not implement UpdateListener, the exception is only printed and
            // listener stays null.
            listener = (UpdateListener) activity;
        } catch (ClassCastException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    @Override
    public void onResume() {
        super.onResume();
        tracker.setScreenName("Fragment~ Настройки");
        tracker.send(new HitBuilders.ScreenViewBuilder().build());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The bar is looked up in the activity's layout, not in this fragment's views, so the
        // activity must contain R.id.progress; the Snackbars below anchor to the same view.
        progressBar = getActivity().findViewById(R.id.progress);
        tracker = ((Application)getActivity().getApplication()).getTracker();

        addPreferencesFromResource(R.xml.settings);
        getActivity().setTitle(R.string.settings);

        setupStartScreenPref();
        setupUpdatePref();
        setupAutoUpdatePref();
        // The receiver is registered in onCreate and unregistered in onDestroy, so it hears update
        // broadcasts for the fragment's whole life, not only while it is resumed.
        registerUpdateReceiver();

        if ("free".equals("free")) {
            setupDeletePref();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        getActivity().unregisterReceiver(updateReceiver);
    }

    private void setupStartScreenPref() {
        ListPreference prefList = (ListPreference) findPreference("list_start_screen_settings");

        prefList.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                // The summary is set to the title first, so a value other than "1", "2" or "3"
                // shows the title; returning true lets the new value be saved.
                preference.setSummary(preference.getTitle());
                switch (newValue.toString()) {
                    case "1":
                        preference.setSummary(R.string.routes);
                        break;
                    case "2":
                        preference.setSummary(R.string.stops);
                        break;
                    case "3":
                        preference.setSummary(R.string.favorites);
                        break;
                }
                return true;
            }
        });
    }

    private void setupUpdatePref() {
        Preference updates = findPreference("upd_settings");

        updates.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                // Only the host activity does the update; the fragment reflects its progress
                // through updateReceiver.
                listener.onUpdateRequested();
                return true;
            }
        });
    }

    private void setupAutoUpdatePref() {
        Preference pref = findPreference("auto_upd_checked");
        final BootReceiver boot = new BootReceiver();
        pref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                // newValue is the switch's new checked state, and the BootReceiver is enabled or
                // disabled to match; returning true keeps that state.
                if ((Boolean)newValue) {
                    boot.enableReceiver(getActivity());
                } else {
                    boot.disableReceiver(getActivity());
                }
                return true;
            }
        });
    }

    private void registerUpdateReceiver() {
        updateReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // A missing task extra reads as 0, which matches none of the three branches below,
                // so the broadcast is ignored.
                int task = intent.getIntExtra("BROADCAST_PARAM_TASK", 0);
                if (task == 101) {
                    progressBar.setVisibility(View.VISIBLE);
                }
                if (task == 102) {
                    // When the extras are absent, the bar falls back to max 5 and value 2.
                    int progressMax = intent.getIntExtra("BROADCAST_PARAM_PROGRESS_MAX", 5);
                    int progressValue = intent.getIntExtra("BROADCAST_PARAM_PROGRESS_VALUE", 2);
                    progressBar.setVisibility(View.VISIBLE);
                    progressBar.setIndeterminate(false);
                    progressBar.setMax(progressMax);
                    progressBar.setProgress(progressValue);
                }
                if (task == 103) {
                    // The bar is reset to indeterminate so that a later task 101 shows a spinning
                    // bar, not the last progress value.
                    progressBar.setIndeterminate(true);
                    progressBar.setVisibility(View.GONE);
                    int result = intent.getIntExtra("BROADCAST_PARAM_RESULT", 0);
                    // Only a result of 201 gives the indefinite Snackbar with an action; any other
                    // value, including a missing extra read as 0, gives the long no-update
                    // message.
                    if (result == 201) {
                        Snackbar.make(getActivity().findViewById(R.id.progress), getString(R.string.pref_update_succes), Snackbar.LENGTH_INDEFINITE).setAction(R.string.pref_setup_upd, new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                ((NotificationManager)getActivity().getSystemService(Context.NOTIFICATION_SERVICE)).cancel(5);
                                // The action cancels notification id 5 and then ends the whole
                                // process, not just this screen.
                                System.exit(0);
                            }
                        }).show();
                    } else {
                        Snackbar.make(getActivity().findViewById(R.id.progress), getString(R.string.pref_no_update), Snackbar.LENGTH_LONG).show();
                    }
                }
            }
        };
        // Only broadcasts with exactly this action string reach updateReceiver.
        IntentFilter initFilter = new IntentFilter("by.example.busschedule.brodcast.start");

        getActivity().registerReceiver(updateReceiver, initFilter);
    }

    private void setupDeletePref() {
        Preference del = findPreference("pref_delete");

        del.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            public boolean onPreferenceClick(Preference preference) {
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse("market://details?id=by.example.busschedulepaid"));
                try {
                    // If no activity can handle the market: URI, startActivity throws, and a short
                    // error toast is shown instead.
                    getActivity().startActivity(i);
                } catch (Exception e) {
                    Toast.makeText(getActivity(), getString(R.string.error), Toast.LENGTH_SHORT).show();
                }
                return true;
            }

        });
    }
}
