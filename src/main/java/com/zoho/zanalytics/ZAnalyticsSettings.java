/*
 * Shows three switches for usage statistics, crash reports and sharing the email. They start from
 * the current UInfo, or from stored preferences when there is none. Each toggle calls ZAnalytics
 * to apply the choice at once. When UInfo exists, the email row is visible only while crash or
 * stats sharing is on.
 */
package com.zoho.zanalytics;

import android.app.Application;
import android.os.Build;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CompoundButton;

import androidx.appcompat.app.AppCompatActivity;
import androidx.databinding.DataBindingUtil;

import com.zoho.zanalytics.databinding.ActivityZanalyticsSettingsBinding;

/**
 * Default settings activity for overriding/configure UI.
 */
public class ZAnalyticsSettings extends AppCompatActivity {

    ActivityZanalyticsSettingsBinding uiBinding = null;
    private int alertTheme = 0;


    /**
     * Sets the theme for the alert.
     *
     * @param theme   Android theme.
     */
    public void setAlertTheme(int theme) {
        alertTheme = theme;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // -1 means the intent carried no theme, so the manifest theme stays. It is applied before
        // setContentView so the layout inflates with it.
        int theme = getIntent().getIntExtra("theme", -1);

        if(theme != -1) {
            setTheme(theme);
        }

        uiBinding = DataBindingUtil.setContentView(this, R.layout.activity_zanalytics_settings);

        if(getSupportActionBar() != null) {
            getSupportActionBar().setTitle("Analytics");

            getSupportActionBar().setHomeButtonEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        final UInfo currentUInfo = UInfoProcessor.getUInfo();

        // Without UInfo there is no user to link, so the email row is hidden.
        if(currentUInfo == null) {
            uiBinding.includeEmail.setVisibility(View.GONE);

            uiBinding.shareStatsSwitch.setChecked(PrefWrapper.getData("is_enabled"));
            uiBinding.shareCrashSwitch.setChecked(PrefWrapper.sendCrashAlone());
        } else {
            String sendCrash    = currentUInfo.getSendCrash();
            String dontSend     = currentUInfo.getDontSend();

            // The row shows when crash or stats sharing is on. For example, sendCrash "false" with
            // dontSend "true" hides it.
            if(sendCrash.equals("true") || !dontSend.equals("true")) {
                uiBinding.includeEmail.setVisibility(View.VISIBLE);

                uiBinding.shareEmailSwitch.setChecked(!currentUInfo.getAnonymous().equals("true"));
            } else {
                uiBinding.includeEmail.setVisibility(View.GONE);
            }

            uiBinding.shareStatsSwitch.setChecked(!dontSend.equals("true"));
            uiBinding.shareCrashSwitch.setChecked(sendCrash.equals("true"));
        }

        // Listeners are attached only after the initial setChecked calls, so seeding the switches
        // does not trigger any ZAnalytics call.
        uiBinding.shareCrashSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if(b) {
                    ZAnalytics.reportCrashForCurrentUser();
                } else {
                    ZAnalytics.dontReportCrashForCurrentUser();
                }

                // This mirrors the rule at creation: hide the email row only when both crash and
                // stats sharing are off.
                if(currentUInfo != null) {
                    if(!b && !uiBinding.shareStatsSwitch.isChecked()) {
                        uiBinding.includeEmail.setVisibility(View.GONE);
                    } else {
                        uiBinding.includeEmail.setVisibility(View.VISIBLE);
                    }
                }
            }
        });

        uiBinding.shareStatsSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if(b) {
                    ZAnalytics.enable((Application) getApplicationContext());
                } else {
                    ZAnalytics.disable((Application) getApplicationContext());
                }

                if(currentUInfo != null) {
                    if(!b && !uiBinding.shareCrashSwitch.isChecked()) {
                        uiBinding.includeEmail.setVisibility(View.GONE);
                    } else {
                        uiBinding.includeEmail.setVisibility(View.VISIBLE);
                    }
                }
            }
        });

        uiBinding.shareEmailSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if(b) {
                    ZAnalytics.getUserInstance().trackWithEmailId();
                } else {
                    ZAnalytics.getUserInstance().trackAnonymously();
                }
            }
        });

        // On Lollipop and above the translucent-status flag is cleared and system bar backgrounds
        // are enabled so the status bar takes the theme's colorPrimaryDark.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

            TypedValue typedValue = new TypedValue();
            getTheme().resolveAttribute(R.attr.colorPrimaryDark, typedValue, true);

            window.setStatusBarColor(typedValue.data);
        }

        Utils.applyLocale(this);
    }

    @Override
    protected void onResume() {
        // Locale is applied again on resume, before super.onResume.
        Utils.applyLocale(this);

        super.onResume();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }

        // Returns true for every item, consuming it even when it is not home.
        return true;
    }
}
