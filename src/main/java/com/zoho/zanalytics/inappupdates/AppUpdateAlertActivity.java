/*
 * Hosts an AppUpdateAlert and forwards this activity's lifecycle callbacks to it: the alert is
 * built in onCreate with the saved state, and the later save, resume, destroy and activity-result
 * callbacks are passed on, so each of them relies on onCreate having run first.
 */
package com.zoho.zanalytics.inappupdates;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

/**
 * This class is used to relay the Activity Life Cycle methods to {@link AppUpdateAlert}
 *
 */
public class AppUpdateAlertActivity extends AppCompatActivity {

    public AppUpdateAlert appUpdateAlert = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        appUpdateAlert = new AppUpdateAlert(this, savedInstanceState);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        appUpdateAlert.doOnActivitySavedInstanceState(outState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        appUpdateAlert.doOnActivityDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        appUpdateAlert.doOnActivityResume();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The alert sees the result before the superclass passes it on to fragments.
        appUpdateAlert.doOnActivityResult(requestCode,resultCode,data);
        super.onActivityResult(requestCode, resultCode, data);
    }
}
