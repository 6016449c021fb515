/*
 * Builds a settings screen with switches for shake-to-feedback, sharing usage statistics and
 * sharing crash reports. onCreateView inflates and styles the layout once and caches it,
 * initFragment finds the switches (two of them inside the analytics widget) and tints them,
 * onResume copies the current library state into the shake and statistics switches, and onClick
 * flips the matching library setting. The settings themselves live behind the static
 * ShakeForFeedback and ZAnalytics calls, so the switches only mirror them.
 */
package com.calvodex.pingapp.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.FragmentActivity;

import com.calvodex.pingapp.R;
import com.calvodex.pingapp.activities.PingApplication;
import com.calvodex.pingapp.activities.SliderBaseActivity;
import com.zoho.zanalytics.ShakeForFeedback;
import com.zoho.zanalytics.ZAnalytics;
import com.zoho.zanalytics.ZAnalyticsWidget;

public class PrivacyFragment extends BaseFragment implements View.OnClickListener {

    View parentView;
    ActionBar actionBar;
    View action_bar;
    ActionBar.LayoutParams layoutParams;
    TextView actionbarTitle;
    Switch enableStats;
    Switch enableCrash;
    CheckBox enableMail;

    Switch isShakeOn;
    ZAnalyticsWidget zAnalyticsWidget;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is kept across onCreateView calls, so a fragment shown again reuses
        // it; in that case it must first be detached from its old parent, because a view with a
        // parent cannot be added to another container.
        if (parentView == null) {
            parentView = inflater.inflate(R.layout.layout_settings, null);
            initFragment();
            LayoutInflater inflater1 = (LayoutInflater) getContext().getSystemService(
                    Context.LAYOUT_INFLATER_SERVICE);
            action_bar = inflater1.inflate(R.layout.action_bar, null);
            layoutParams = new ActionBar.LayoutParams(
                    ActionBar.LayoutParams.MATCH_PARENT,
                    ActionBar.LayoutParams.WRAP_CONTENT,
                    Gravity.CENTER);
            actionbarTitle = action_bar.findViewById(R.id.title);
            initActionBar();
        } else {
            if (parentView.getParent() != null) {
                ((ViewGroup) parentView.getParent()).removeView(parentView);
            }
        }
        return parentView;
    }

    /**
     * Runs from both onCreateView and onResume, so the title is set again each time the fragment
     * comes back; the host must be a SliderBaseActivity or the cast fails.
     */
    private void initActionBar() {
        actionBar = ((SliderBaseActivity) getActivity()).getSupportActionBar();
        actionBar.setTitle(getString(R.string.nav_title_setting));
    }

    private void initFragment() {
        isShakeOn = parentView.findViewById(R.id.shake_on);
        isShakeOn.setOnClickListener(this);
        Typeface tf = Typeface.createFromAsset(getContext().getAssets(), "fonts/Roboto-Regular.ttf");

        zAnalyticsWidget = parentView.findViewById(R.id.zanalytics_layout);
        enableStats = zAnalyticsWidget.findViewById(R.id.share_stats_switch);
        enableCrash = zAnalyticsWidget.findViewById(R.id.share_crash_switch);
        ((TextView) zAnalyticsWidget.findViewById(R.id.share_stats_title)).setTextSize(15);
        ((TextView) zAnalyticsWidget.findViewById(R.id.share_crash_title)).setTextSize(15);

        enableStats.setPadding(0, 0, 30, 0);
        enableCrash.setPadding(0, 0, 30, 0);
        isShakeOn.setPadding(0, 0, 30, 0);

        // ColorStateList uses the first row whose states match, so order matters: disabled comes
        // first, then checked, and the empty row is the fallback; an enabled unchecked switch
        // matches only the empty row and gets the white thumb, while a disabled one gets the
        // primary colour even if checked.
        final int[][] states = new int[][]{new int[]{-android.R.attr.state_enabled}, new int[]{android.R.attr.state_checked}, new int[]{}};
        // thumb colors
        final int[] thumbColors = new int[]{
                getResources().getColor(R.color.color_primary),
                getResources().getColor(R.color.color_primary),
                Color.WHITE
        };
        // tint list for thumbs
        ColorStateList thumbList = new ColorStateList(states, thumbColors);
        // Thumb tinting is applied only when the API level is at least M; older devices keep the
        // default look.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            enableStats.setThumbTintList(thumbList);
            enableCrash.setThumbTintList(thumbList);
            isShakeOn.setThumbTintList(thumbList);
        }
        int color1 = getResources().getColor(R.color.color_primary);
        // The track uses the primary colour at half its alpha, rounded; for a fully opaque colour,
        // 255 * 0.5 = 127.5 rounds to 128.
        final int alpha = Math.round(Color.alpha(color1) * 0.5f);
        int red = Color.red(color1);
        int blue = Color.blue(color1);
        int green = Color.green(color1);
        final int color = Color.argb(alpha, red, green, blue);
        //track colors
        final int[] trackColors = new int[]{
                color,
                color,
                Color.GRAY
        };
        // tint list for tracks
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            ColorStateList trackList = new ColorStateList(states, trackColors);
            enableStats.setTrackTintList(trackList);
            enableCrash.setTrackTintList(trackList);
            isShakeOn.setTrackTintList(trackList);
            enableStats.setTrackTintMode(PorterDuff.Mode.OVERLAY);
            enableCrash.setTrackTintMode(PorterDuff.Mode.OVERLAY);
            isShakeOn.setTrackTintMode(PorterDuff.Mode.OVERLAY);
        }
        zAnalyticsWidget.setTypeFace(tf);
        zAnalyticsWidget.setTitleTextColor(getResources().getColor(R.color.list_secondary_text));
        zAnalyticsWidget.setHintTextColor(getResources().getColor(R.color.list_thirdnary_text));
    }

    @Override
    public void onResume() {
        super.onResume();
        initActionBar();
        // The shake and statistics settings can change while the fragment is paused, so their
        // switches are set from the library state on every resume rather than from saved view
        // state.
        if (ShakeForFeedback.isShakeForFeedbackOn()) {
            isShakeOn.setChecked(true);
        } else {
            isShakeOn.setChecked(false);
        }
        if (ZAnalytics.isEnabled()) {
            enableStats.setChecked(true);
        } else {
            enableStats.setChecked(false);
        }
    }

    @Override
    public void onClick(View buttonView) {
        // Each branch decides from the library's current status, not from the switch's checked
        // state, and then sets the switch to match, so a click always flips the real setting.
        if (buttonView.getId() == (R.id.shake_on)) {
            if (ShakeForFeedback.isShakeForFeedbackOn()) {
                ShakeForFeedback.switchOff();
            } else {
                ShakeForFeedback.switchOn();
            }
        } else if (buttonView.getId() == R.id.share_crash_switch) {
            if (ZAnalytics.getCrashReportingStatusForCurrentUser()) {
                ZAnalytics.dontReportCrashForCurrentUser();
                enableCrash.setChecked(false);
            } else {
                ZAnalytics.reportCrashForCurrentUser();
                enableCrash.setChecked(true);
            }
        } else if (buttonView.getId() == R.id.share_stats_switch) {
            if (ZAnalytics.isEnabled()) {
                // Enabling and disabling statistics both take the application object from
                // PingApplication.dINSTANCE.
                ZAnalytics.disable(PingApplication.dINSTANCE);
                enableStats.setChecked(false);
            } else {
                ZAnalytics.enable(PingApplication.dINSTANCE);
                enableStats.setChecked(true);
            }
        }
    }

    public Activity activity;

    public void setActivity(FragmentActivity fragmentActivity) {
        this.activity = fragmentActivity;
    }

}
