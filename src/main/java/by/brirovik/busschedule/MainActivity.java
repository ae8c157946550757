/*
 * Main screen that adds advertising around the base activity's navigation: a banner on every
 * creation, an interstitial on first launch, and random interstitials before item clicks and
 * navigation.
 */
package by.brirovik.busschedule;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;

import crypto.AdsHelper;
import crypto.BaseMainActivity;

public class MainActivity extends BaseMainActivity {

    public static Intent newIntent(Context packageContext) {
        return new Intent(packageContext, MainActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        checkUpdates();
    }

    @Override
    public void onItemClick(int position) {
        // Math.random()*3 lies in [0,3), so the cast gives 0 about one time in three, and the ad
        // is prepared before the base handling runs.
        if ((int)(Math.random() * 3) == 0)
            AdsHelper.initInterstitial(this);
        super.onItemClick(position);
    }

    @Override
    protected void navigateTo(int id) {
        // Same pattern with 10: roughly one navigation in ten prepares an interstitial.
        if ((int)(Math.random() * 10) == 0)
            AdsHelper.initInterstitial(this);
        super.navigateTo(id);
    }

    private void checkUpdates() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        AdsHelper.initBanner(this);

        // An absent key reads as true, so a fresh install shows the interstitial once and then
        // stores false.
        boolean first = prefs.getBoolean("first_start", true);

        if (first) {
            AdsHelper.initInterstitial(this);
            SharedPreferences.Editor editor = prefs.edit();
            editor.putBoolean("first_start", false);
            editor.apply();
        }
    }
}
