/*
 * Builds an about page from the R.xml.help preference screen: one entry shows the app package and
 * version together with the stored database version, and two entries open a store page for rating
 * or an email chooser for feedback. An analytics screen view is sent on each resume.
 */
package crypto;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.widget.Toast;

import by.brirovik.busschedule.Application;
import by.brirovik.busschedule.R;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

public class HelpFragment extends PreferenceFragment {

	private Tracker tracker;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource( R.xml.help);
		getActivity().setTitle(R.string.help);
		
		// These keys must exist in R.xml.help; findPreference returns null for a missing key and
		// the calls below would then throw.
		Preference version = findPreference("name_help");
		Preference rate = findPreference("rate_help");
		Preference feedback = findPreference("feedback_settings");
		
		version.setTitle(appVersionTitle());
		version.setSummary(dbVersionSummary());
		tracker = ((Application)getActivity().getApplication()).getTracker();
		
		try {
			setupRateClick(rate);
			setupFeedbackClick(feedback);			
		} catch (ActivityNotFoundException e) {
			Toast.makeText(getActivity(), "", Toast.LENGTH_SHORT).show();
		}
		
	}

	private void setupFeedbackClick(Preference feedback) {
		feedback.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
			
			@Override
			public boolean onPreferenceClick(Preference preference) {
				Intent i = new Intent(android.content.Intent.ACTION_SEND);
				// ACTION_SEND with the message/rfc822 type limits the chooser to apps that handle
				// email; returning true marks the click as handled.
				i.putExtra(android.content.Intent.EXTRA_EMAIL, new String[] {"support@mail.example"});
				i.putExtra(android.content.Intent.EXTRA_SUBJECT, getString(R.string.help_subject));
				i.setType("message/rfc822");
				startActivity(Intent.createChooser(i, getString(R.string.help_email)));
				return true;
			}
		});
	}
	
    @Override
    public void onResume() {
			super.onResume();
			tracker.setScreenName( "Fragment~ Помощь");
			tracker.send( new HitBuilders.ScreenViewBuilder().build());
    }

	private void setupRateClick(Preference rateClick) {
		rateClick.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
			
			@Override
			public boolean onPreferenceClick(Preference preference) {
			    Intent intent = new Intent(Intent.ACTION_VIEW);                 
			    // The market scheme is handled by an installed store app; with none, startActivity
			    // throws and the error toast is shown instead.
			    intent.setData(Uri.parse("market://details?id=by.brirovik.busschedule"));            
			    try {
			    	getActivity().startActivity(intent);
			    } catch (Exception e) {
			    	Toast.makeText(getActivity(), getString(R.string.error), Toast.LENGTH_SHORT).show();
			    }
				return true;
			}
		});
	}

	private String dbVersionSummary() {

		int db = PreferenceManager.getDefaultSharedPreferences(getActivity())
				.getInt("db_ver", 1);
		return getString(R.string.db_version) + db;
	}
	
	private String appVersionTitle() {

		String title = null;
		
		PackageManager manager = getActivity().getPackageManager();
		
		try {
			PackageInfo info = manager.getPackageInfo(
				getActivity().getPackageName(), 0);
			// Package name and version name are concatenated as they are; if the package lookup
			// fails the title stays null.
			title = info.packageName + info.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		
		return title;
	}
}
