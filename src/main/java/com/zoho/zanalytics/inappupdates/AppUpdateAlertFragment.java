/*
 * Shows the update alert as a dialog whose text, button set and colors come from the fragment
 * arguments read in onCreate. onCreateView binds that data to the layout and wires three buttons.
 * Each button dismisses the dialog, pops the "appUpdateAlert" back-stack entry, reports a stat
 * through Executors.sendStats and broadcasts an AppUpdateAlertEvents value on the
 * "com.zoho.zanalytics.inappupdates.listener" action. The Update button then starts the immediate
 * in-app update flow, opens a custom store URL or opens the Play Store, and a second broadcast
 * carrying "onCompleted" signals the end.
 */
package com.zoho.zanalytics.inappupdates;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.google.android.play.core.install.model.AppUpdateType;
import com.google.android.play.core.tasks.OnCompleteListener;
import com.google.android.play.core.tasks.Task;
import com.zoho.zanalytics.inappupdates.databinding.VersionAlertBinding;

import java.net.URLDecoder;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * This class provides a view which shows UI for Update Alert via DialogFragment
 *
 */
public class AppUpdateAlertFragment extends DialogFragment {
    /**
     * Required: onCreateView reads it without a null check, so it must arrive under the
     * "versionAlertData" argument.
     */
    private AppUpdateAlertData versionAlertData;
    /**
     * Falls back to the default AppUpdateAlertUI when the arguments lack "alertUi"; it stays null
     * if there are no arguments at all.
     */
    private AppUpdateAlertUI alertUI;
    /**
     * When true, the Update button starts the Play immediate update flow instead of opening a
     * store page.
     */
    private boolean isAndroidForceUpdate = false;

    /**
     * Optional; showImmediateUpdate fetches the info itself when this is still null.
     */
    private AppUpdateInfo appUpdateInfo = null;

    @android.annotation.SuppressLint("ResourceAsColor")
    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        if (dialog.getWindow() != null) {
            // The title feature has to be requested before the fragment's view is installed as the
            // dialog content, which is why it is done here rather than in onStart.
            dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        }
        return dialog;
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null && dialog.getWindow() != null) {
            // Dialog width is 90% of the screen width, truncated by the int cast: a 1080 px screen
            // gives 972 px, and a 1081 px screen also gives 972.
            int width = (int) (getResources().getDisplayMetrics().widthPixels * 0.90);
            dialog.getWindow().setLayout(width, WindowManager.LayoutParams.WRAP_CONTENT);
            // Replaces the default window background so only the inflated layout's own background
            // is drawn.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            if (getArguments().containsKey("versionAlertData")) {
                versionAlertData = getArguments().getParcelable("versionAlertData");
            }
            if (getArguments().containsKey("alertUi")) {
                alertUI = getArguments().getParcelable("alertUi");
            } else {
                alertUI = new AppUpdateAlertUI();
            }
            if (getArguments().containsKey("isAndroidForceUpdate")) {
                isAndroidForceUpdate = getArguments().getBoolean("isAndroidForceUpdate");
            }
        }
    }

    /**
     * Sets the updateInfo Object used to start the immediate update flow
     * @param appUpdateInfo . Sets the appUpdateInfo object to that variable
     */
    public void setAppUpdateInfo(AppUpdateInfo appUpdateInfo) {
        this.appUpdateInfo = appUpdateInfo;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        VersionAlertBinding binding = VersionAlertBinding.inflate(inflater, container, false);
        binding.update.setText(versionAlertData.getUpdateNowText());
        binding.remindLater.setText(versionAlertData.getRemindLaterText());
        binding.ignore.setText(versionAlertData.getNeverAgainText());
        // Title and feature text are URL-decoded, so "%20" and "+" both become spaces:
        // "New+release%21" is shown as "New release!".
        binding.versionAlertTitle.setText(URLDecoder.decode(versionAlertData.getFeatureTitle()));
        binding.versionAlertDesc.setText(URLDecoder.decode(versionAlertData.getFeature()));
        ((GradientDrawable) binding.update.getBackground()).setColor(alertUI.getThemeColor());
        // Option "2" hides only Ignore and "3" hides Ignore and Remind Later; any other value
        // shows all three buttons. getOption must be non-null here.
        if (versionAlertData.getOption().equalsIgnoreCase("2")) {
            binding.ignore.setVisibility(View.GONE);
        }
        if (versionAlertData.getOption().equalsIgnoreCase("3")) {
            binding.ignore.setVisibility(View.GONE);
            binding.remindLater.setVisibility(View.GONE);
        }
        binding.setUi(alertUI);
        binding.ignore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each button dismisses first and then pops inclusively, removing the
                // "appUpdateAlert" entry and every entry above it.
                dismiss();
                requireActivity().getSupportFragmentManager().popBackStack("appUpdateAlert", FragmentManager.POP_BACK_STACK_INCLUSIVE);
                // Ignore stores the "is_appupdate_cancelled" flag as true, then sends the
                // ZA_IGNORE_EVENT broadcast followed by the onCompleted broadcast.
                PrefWrapper.setData(true, "is_appupdate_cancelled");
                Executors.sendStats(versionAlertData.getUpdateId(), "ignore");
                sendCallbacks(AppUpdateAlertEvents.ZA_IGNORE_EVENT);
                sendOnCompleteCallback();
            }
        });

        binding.remindLater.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                requireActivity().getSupportFragmentManager().popBackStack("appUpdateAlert", FragmentManager.POP_BACK_STACK_INCLUSIVE);
                // Today's date is formatted as day/month/year with Locale.US, so the stored string
                // uses ASCII digits whatever the device locale.
                DateFormat df = new SimpleDateFormat("dd/MM/yyyy", Locale.US);
                String reportDate = df.format(new Date());
                PrefWrapper.setStringPrefrences(requireActivity(), "appupdate_popup_last_show_date", reportDate, "JProxyHandsetId");
                // Increments the stored remind-later click count, so 2 becomes 3. Unlike the other
                // buttons, no onCompleted broadcast is sent here.
                PrefWrapper.setData(PrefWrapper.getIntData("appupdate_remind_me_clicks") + 1, "appupdate_remind_me_clicks");
                Executors.sendStats(versionAlertData.getUpdateId(), "later");
                sendCallbacks(AppUpdateAlertEvents.ZA_REMIND_ME_LATER_EVENT);
            }
        });

        binding.update.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                requireActivity().getSupportFragmentManager().popBackStack("appUpdateAlert", FragmentManager.POP_BACK_STACK_INCLUSIVE);
                Executors.sendStats(versionAlertData.getUpdateId(), "download");
                sendCallbacks(AppUpdateAlertEvents.ZA_UPDATE_EVENT);
                // On the force-update path no onCompleted is broadcast here; the flow's result
                // arrives through the activity's onActivityResult with ZA_IMMEDIATE_REQUEST_CODE.
                // Exceptions are swallowed, so a URL that no installed app can open ends without
                // onCompleted.
                try {
                    if (isAndroidForceUpdate) {
                        showImmediateUpdate();
                    } else if (versionAlertData.getCustomStoreUrl() != null && !versionAlertData.getCustomStoreUrl().isEmpty()) {
                        Intent marketIntent = new Intent(Intent.ACTION_VIEW);
                        marketIntent.setData(Uri.parse(versionAlertData.getCustomStoreUrl()));
                        requireActivity().startActivity(marketIntent);
                        sendOnCompleteCallback();
                    } else {
                        AppUpdateAlert.openPlayStore(requireActivity());
                        sendOnCompleteCallback();
                    }
                } catch (Exception ignored) {
                }
            }
        });
        return binding.getRoot();
    }

    private void sendCallbacks(AppUpdateAlertEvents eventType) {
        // Uses the fragment's activity, so it only works while attached; the static overload
        // serves callbacks that may run after detachment.
        sendCallbacks(requireActivity(), eventType);
    }

    private static void sendCallbacks(FragmentActivity host, AppUpdateAlertEvents eventType) {
        // Events and completion share this action; receivers tell them apart by the "event" extra,
        // which holds the enum as a Serializable, versus the boolean "onCompleted" extra.
        Intent intent = new Intent("com.zoho.zanalytics.inappupdates.listener");
        intent.putExtra("event", eventType);
        host.sendBroadcast(intent);
    }

    private void sendOnCompleteCallback() {
        Intent intent = new Intent("com.zoho.zanalytics.inappupdates.listener");
        intent.putExtra("onCompleted", true);
        requireActivity().sendBroadcast(intent);
    }

    /**
     * With cached update info the immediate flow starts at once; otherwise the info is fetched
     * asynchronously first. The "impression" stat is sent only after startUpdateFlowForResult
     * returns without throwing.
     */
    private void showImmediateUpdate() throws Exception {
        FragmentActivity activity = requireActivity();
        AppUpdateManager appUpdateManager = AppUpdateManagerFactory.create(activity);
        if (appUpdateInfo != null) {
            appUpdateManager.startUpdateFlowForResult(appUpdateInfo, AppUpdateType.IMMEDIATE, activity, AppUpdateRequestCodeConstants.ZA_IMMEDIATE_REQUEST_CODE);
            Executors.sendStats(versionAlertData.getUpdateId(), "impression");
        } else {
            appUpdateManager.getAppUpdateInfo().addOnCompleteListener(new OnCompleteListener<AppUpdateInfo>() {
                @Override
                public void onComplete(@NonNull Task<AppUpdateInfo> task) {
                    try {
                        if (task.isSuccessful()) {
                            // Uses the activity captured before the fetch, since the fragment may
                            // be detached by the time the task completes. The catch below reports
                            // failures as CRITERIA_FOR_IMPRESSION_FAILED_EVENT.
                            appUpdateManager.startUpdateFlowForResult(task.getResult(), AppUpdateType.IMMEDIATE, activity, AppUpdateRequestCodeConstants.ZA_IMMEDIATE_REQUEST_CODE);
                            Executors.sendStats(versionAlertData.getUpdateId(), "impression");
                        } else {
                            sendCallbacks(activity, AppUpdateAlertEvents.CRITERIA_FOR_IMPRESSION_FAILED_EVENT);
                        }
                    } catch (Exception ignored) {
                        sendCallbacks(activity, AppUpdateAlertEvents.CRITERIA_FOR_IMPRESSION_FAILED_EVENT);
                    }
                }
            });
        }
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        try {
            // This can run after a button has already popped the same entry, and requireActivity
            // throws once the fragment is detached, which is why the call is guarded.
            requireActivity().getSupportFragmentManager().popBackStack("appUpdateAlert", FragmentManager.POP_BACK_STACK_INCLUSIVE);
        } catch (Exception ignored) {
        }
        super.onDismiss(dialog);
    }
}
