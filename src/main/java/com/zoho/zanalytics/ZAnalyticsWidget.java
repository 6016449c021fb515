/*
 * Builds a consent panel with switches for sharing usage statistics and crash reports, plus a
 * checkbox for attaching the user's email. init seeds these controls from
 * UInfoProcessor.getUInfo(), or from PrefWrapper values when that returns null. It then attaches
 * listeners that forward each toggle to ZAnalytics and show the email row only while a UInfo
 * exists and at least one switch is on.
 */
package com.zoho.zanalytics;

import android.app.Application;
import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

public class ZAnalyticsWidget extends RelativeLayout {

    public int alertTheme = 0;
    /**
     * Set once by init from the inflated layout; the listeners read and toggle these after
     * construction.
     */
    private Switch shareCrashSwitch;
    private Switch shareStatsSwitch;
    private CheckBox shareEmailSwitch;
    private TextView emailTitleText;
    private TextView emailDescText;
    private View includeEmail;

    public ZAnalyticsWidget(Context context) {
        super(context);
        init();
    }

    /**
     * Every constructor inflates the layout and wires the switches.
     */
    public ZAnalyticsWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ZAnalyticsWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }


    /**
     * The labels exist once a constructor has run init, so this can be called right after
     * construction.
     */
    public void setTitleTextColor(int title_Color) {
        ((TextView) findViewById(R.id.share_crash_title)).setTextColor(title_Color);
        ((TextView) findViewById(R.id.share_stats_title)).setTextColor(title_Color);
        ((TextView) findViewById(R.id.share_email_title)).setTextColor(title_Color);
    }

    /**
     * Same lookup as setTitleTextColor, applied to the three description labels.
     */
    public void setHintTextColor(int hide_show_Color) {
        ((TextView) findViewById(R.id.share_crash_desc)).setTextColor(hide_show_Color);
        ((TextView) findViewById(R.id.share_stats_desc)).setTextColor(hide_show_Color);
        ((TextView) findViewById(R.id.share_email_desc)).setTextColor(hide_show_Color);
    }

    /**
     * Applies one typeface to all six labels, titles and descriptions alike.
     */
    public void setTypeFace(Typeface typeFace) {
        ((TextView) findViewById(R.id.share_crash_desc)).setTypeface(typeFace);
        ((TextView) findViewById(R.id.share_stats_desc)).setTypeface(typeFace);
        ((TextView) findViewById(R.id.share_email_desc)).setTypeface(typeFace);
        ((TextView) findViewById(R.id.share_crash_title)).setTypeface(typeFace);
        ((TextView) findViewById(R.id.share_email_title)).setTypeface(typeFace);
        ((TextView) findViewById(R.id.share_stats_title)).setTypeface(typeFace);
    }

    private void init() {
        // Passing this widget as the parent makes the layout's views its children; the wrapped
        // context is used only for inflation, while getContext() elsewhere returns the widget's
        // own context.
        View view = inflate(LocalizedContextWrapper.wrap(getContext()), R.layout.zanalytics_widget, this);
        shareStatsSwitch = (Switch) view.findViewById(R.id.share_stats_switch);
        shareCrashSwitch = (Switch) view.findViewById(R.id.share_crash_switch);
        shareEmailSwitch = (CheckBox) view.findViewById(R.id.share_email_switch);
        emailTitleText = (TextView) view.findViewById(R.id.share_email_title);
        emailDescText = (TextView) view.findViewById(R.id.share_email_desc);
        includeEmail = view.findViewById(R.id.include_email);
        // Read once and captured by the listeners, so a UInfo that appears later does not change
        // how they handle email visibility.
        final UInfo currentUInfo = UInfoProcessor.getUInfo();
        // Without a UInfo the email row stays hidden for the life of the view, because the
        // listeners skip visibility changes in that case.
        if (currentUInfo == null) {
            includeEmail.setVisibility(View.GONE);
            shareStatsSwitch.setChecked(PrefWrapper.getData("is_enabled"));
            shareCrashSwitch.setChecked(PrefWrapper.sendCrashAlone());
        } else {
            String can_share_crash = currentUInfo.getSendCrash();
            String dont_share_stats = currentUInfo.getDontSend();
            // Both flags are strings compared with equals("true"), so any other value reads as
            // false and both must be non-null. Example: sendCrash "false" with dontSend "false"
            // means stats sharing is on, so the email row is shown.
            if (can_share_crash.equals("true") || !dont_share_stats.equals("true")) {
                includeEmail.setVisibility(View.VISIBLE);
                shareEmailSwitch.setChecked(!currentUInfo.getAnonymous().equals("true"));
            } else {
                includeEmail.setVisibility(View.GONE);
            }

            shareStatsSwitch.setChecked(!dont_share_stats.equals("true"));
            shareCrashSwitch.setChecked(can_share_crash.equals("true"));
        }
        // Listeners are attached only after the initial setChecked calls, so seeding the state
        // does not trigger ZAnalytics calls.
        shareCrashSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    ZAnalytics.reportCrashForCurrentUser();
                } else {
                    ZAnalytics.dontReportCrashForCurrentUser();
                }
                if (currentUInfo != null) {
                    // Visibility follows the OR of both switches: turning crash reporting off
                    // while stats sharing is on keeps the email row visible.
                    if (b || shareStatsSwitch.isChecked()) {
                        includeEmail.setVisibility(View.VISIBLE);
                    } else {
                        includeEmail.setVisibility(View.GONE);
                    }
                }
            }
        });
        shareStatsSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    ZAnalytics.enable((Application) getContext().getApplicationContext());
                } else {
                    ZAnalytics.disable((Application) getContext().getApplicationContext());
                }
                if (currentUInfo != null) {
                    if (b || shareCrashSwitch.isChecked()) {
                        includeEmail.setVisibility(View.VISIBLE);
                    } else {
                        includeEmail.setVisibility(View.GONE);
                    }
                }
            }
        });
        // Only switches between email and anonymous tracking; the row's visibility is driven by
        // the other two switches.
        shareEmailSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    ZAnalytics.getUserInstance().trackWithEmailId();
                } else {
                    ZAnalytics.getUserInstance().trackAnonymously();
                }


            }
        });
    }

}
