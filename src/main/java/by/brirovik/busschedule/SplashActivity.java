/*
 * Opens the main screen at once and finishes itself, so going back from the main screen does not
 * return here.
 */
package by.brirovik.busschedule;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

public class SplashActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        startActivity(MainActivity.newIntent(this));
        finish();
    }

}
