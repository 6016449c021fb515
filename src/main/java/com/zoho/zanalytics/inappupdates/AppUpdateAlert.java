/*
 * Decides whether and how to show an app-update prompt for one host activity, using an update
 * descriptor that Executors.checkForUpdates fetches and hands back on the main thread through a
 * Handler. showAppUpdateAlert filters by installer package, by stored preferences (app version,
 * cancel flag, last reminder date, remind-me click count) and by option code. It then starts a
 * Play Core flexible or immediate flow, adds an AppUpdateAlertFragment, or builds an AlertDialog.
 * Outcomes go out as AppUpdateAlertEvents names in local broadcasts, which an inner receiver
 * forwards to the registered AlertInfoCallBack, and many paths also tell UpdatePopupStatus whether
 * a prompt appeared. The host passes its activity and saved state to the constructor and forwards
 * save-state, resume, activity-result and destroy to the doOnActivity* methods, so respObject and
 * the flow flags survive recreation.
 */
package com.zoho.zanalytics.inappupdates;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.google.android.play.core.install.InstallState;
import com.google.android.play.core.install.InstallStateUpdatedListener;
import com.google.android.play.core.install.model.AppUpdateType;
import com.google.android.play.core.install.model.InstallStatus;
import com.google.android.play.core.install.model.UpdateAvailability;
import com.google.android.play.core.tasks.OnCompleteListener;
import com.google.android.play.core.tasks.Task;
import com.zoho.zanalytics.ZAInfo;
import com.zoho.zanalytics.ZAnalytics;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

@SuppressWarnings({"unused","deprecation"})
public class AppUpdateAlert {
    // Host activity, set only in the constructor; every preference access, dialog, fragment
    // transaction and Play Core request in this class goes through it.
    private AppCompatActivity activity = null;

    // Last descriptor received, either AppUpdateAlertData or AppUpdateNotSupportedFallbackData.
    // checkAndShowVersionAlert, doOnActivityResume and doOnActivityResult reuse it to show the
    // prompt again without a new fetch, and it is saved to and restored from the instance-state
    // bundle.
    private Object respObject = null;

    // Holds only the most recently built dialog. The alert-type-0 path and
    // checkAndShowVersionAlert dismiss it before building another, and a successful immediate flow
    // dismisses it.
    private AlertDialog alertDialog;

    // Taken from msg.arg1 == 1 in the check handler. When true, showAppUpdateAlert returns without
    // any popup status for non-forced data and for fallback type 1.
    private boolean isServedFromCache = false;

    // Set when alert type 2 arrives with option "3" on API 21 or later. That case is routed to the
    // fragment together with Play Core update info, and a cancelled immediate flow (request code
    // 601) shows the alert again.
    private boolean isAndroidForceUpdate = false;

    // Set once startUpdateFlowForResult has been called. While it is true, showAppUpdateAlert
    // returns at once, and nothing in this class clears it, so it is restored from saved state to
    // keep a recreated activity from starting another flow.
    private boolean isPlayCoreUpdateFlowStarted = false;

    // Read both by the DOWNLOADED case of the install listener and by the already-downloaded check
    // in androidPlayCoreUpdateFlow.
    private boolean installAutomaticallyUponFlexibleDownload = true;

    private UpdatePopupStatus updatePopupStatus = null;

    // A single receiver instance, so the unregister/register pair in registerCallbacks and the
    // unregister in doOnActivityDestroy all act on the same object.
    private AppUpdateEventNotifier eventNotifier = new AppUpdateEventNotifier();

    // May be null; events are still broadcast, but the receiver drops them.
    private AlertInfoCallBack callBack = null;

    // Obtained in the constructor; sendCallbacks and registerCallbacks return early when it is
    // null.
    private LocalBroadcastManager localBroadcastManager;

    // Optional UI settings from setAlertUI; a default AppUpdateAlertUI is used when none is set.
    private AppUpdateAlertUI alertUI;

    // androidPlayCoreUpdateFlow always replaces it with a new instance, while the other paths
    // create one only when it is still null.
    private AppUpdateManager appUpdateManager;

    // The listener receives true when a prompt or Play Core flow is shown and false on the skip
    // and failure paths that call sendPopupStatus.
    public void setUpdatePopupStatus(UpdatePopupStatus updatePopupStatus) {
        this.updatePopupStatus = updatePopupStatus;
    }

    /**
     * Default is true
     *
     * @param installAutomaticallyUponFlexibleDownload Set flag to automatically install the update if it is downloaded successfully(Android Play core flexible update)
     */
    public void setInstallAutomaticallyUponFlexibleDownload(boolean installAutomaticallyUponFlexibleDownload) {
        this.installAutomaticallyUponFlexibleDownload = installAutomaticallyUponFlexibleDownload;
    }

    // Probes the classpath for the ZAnalytics class; checkForUpdates and checkAndShowVersionAlert
    // throw IllegalStateException when it is missing.
    private boolean isZAnalyticsEnabled(){
        try {
            Class.forName("com.zoho.zanalytics.ZAnalytics");
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public static void openPlayStore(Context context) {
        final String appPackageName = context.getPackageName();
        try {
            boolean hasOpenedStore = false;
            final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName));

            PackageManager packageManager = context.getPackageManager();
            List<ResolveInfo> resInfo = packageManager.queryIntentActivities(intent, 0);
            for (ResolveInfo resolveInfo : resInfo) {
                if (resolveInfo.activityInfo.applicationInfo.packageName.equals("com.android.vending")) {
                    ActivityInfo activity = resolveInfo.activityInfo;
                    ComponentName name = new ComponentName(activity.applicationInfo.packageName, activity.name);
                    // NEW_TASK lets the launch work when the context is not an activity; the other
                    // flags bring an existing store task to the front.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.addFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.setComponent(name);
                    context.startActivity(intent);
                    hasOpenedStore = true;
                    break;
                }
            }
            if (!hasOpenedStore) {
                throw new ActivityNotFoundException();// PlayStore cannot be opened, skip to the web browser
            }
        } catch (Exception e) {
            // fall back to the browser
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
        }
    }

    // completeUpdate asks Play Core to install a flexible update that has already downloaded; the
    // manager is created if no flow has made one yet.
    public void installFlexibleUpdate() {
        if (appUpdateManager == null) {
            appUpdateManager = getAppUpdateManager(activity);
        }
        appUpdateManager.completeUpdate();
    }

    void sendPopupStatus(boolean yes) {
        if (updatePopupStatus != null) {
            updatePopupStatus.isPopupAppeared(yes);
        }
    }

    // Returns early with popup status false when there is no app context, when the installer
    // matches one of the listed packages, or when a Play Core flow has already started. It then
    // branches on the response type. Exceptions from parsing option or reminder numbers outside
    // the guarded block propagate to the caller.
    void showAppUpdateAlert(final Object response) throws Exception {
        if (ZAInfo.getAppContext() == null) {
            sendPopupStatus(false);
            return;
        }

        // skip apps installed from these stores
        String installerPackage = ZAInfo.getAppContext().getPackageManager().getInstallerPackageName(ZAInfo.getAppContext().getPackageName());
        if (installerPackage != null) {
            // Exact string matches only; a null installer, like any unlisted one, continues.
            if (installerPackage.equals("com.amazon.venezia") || installerPackage.equals("com.sec.android.app.samsungapps") || installerPackage.equals("com.sec.knox.containeragent") || installerPackage.equals(" com.xiaomi.market") || installerPackage.equals("com.miui.miuilite")) {
                sendPopupStatus(false);
                return;
            }
        }

        if (isPlayCoreUpdateFlowStarted) {
            sendPopupStatus(false);
            return;
        }

        if (response instanceof AppUpdateAlertData) {
            final AppUpdateAlertData data = (AppUpdateAlertData) response;
            // Option codes as used below: "1" offers remind-later and never-again; "2" only
            // remind-later and cannot be cancelled; "3" only update, cannot be cancelled and
            // bypasses the cancel flag and reminder interval; "4" always suppresses the prompt.
            if (data.getOption().equalsIgnoreCase("4")) {
                sendCallbacks(AppUpdateAlertEvents.CRITERIA_FOR_IMPRESSION_FAILED_EVENT);
                sendPopupStatus(false);
                return;
            }
            // The force threshold is stored on every call and compared later against the remind-me
            // click count.
            PrefWrapper.setData(data.getToForceTime(), "appupdate_to_force_time");
            // The first check after the app version changes resets the cancel flag and last-show
            // date and records the offered version, so dismissals made under an older install no
            // longer suppress the prompt.
            if (!PrefWrapper.getStringPreferences(activity, "appupdate_version", "JProxyHandsetId").equalsIgnoreCase(ZAInfo.getAppVersionName())) {
                PrefWrapper.setStringPrefrences(activity, "appupdate_version", ZAInfo.getAppVersionName(), "JProxyHandsetId");
                PrefWrapper.setData(false, "is_appupdate_cancelled");
                PrefWrapper.setStringPrefrences(activity, "appupdate_popup_last_show_date", "", "JProxyHandsetId");
                PrefWrapper.setStringPrefrences(activity, "available_update_version", data.getCurrentVersion(), "JProxyHandsetId");
            } else {
                // Same app version: a never-again choice for the same offered version suppresses
                // the prompt, except for options "2" and "3", which ignore the flag.
                if (PrefWrapper.getBooleanPreferences(activity, "is_appupdate_cancelled", "JProxyHandsetId") && PrefWrapper.getStringPreferences(activity, "available_update_version", "JProxyHandsetId").equalsIgnoreCase(data.getCurrentVersion())
                        && !data.getOption().equals("3") && !data.getOption().equals("2")) {
                    sendCallbacks(AppUpdateAlertEvents.CRITERIA_FOR_IMPRESSION_FAILED_EVENT);
                    sendPopupStatus(false);
                    return;
                }
                // Recording the offered version means a newer offered version is not blocked by a
                // cancel flag set for the older one.
                PrefWrapper.setStringPrefrences(activity, "available_update_version", data.getCurrentVersion(), "JProxyHandsetId");
                String date = PrefWrapper.getStringPreferences(activity, "appupdate_popup_last_show_date", "JProxyHandsetId");
                try {
                    // An empty last-show date skips both the interval and the force checks, so the
                    // prompt proceeds.
                    if (!date.isEmpty()) {
                        SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy", Locale.US);
                        // Formatting today and parsing it back drops the time of day, so both
                        // dates are midnight and their difference is a whole number of days.
                        Date current = dateFormat.parse(dateFormat.format(new Date()));
                        Date last = dateFormat.parse(date);
                        // Rounding absorbs daylight-saving shifts: a 23-hour gap gives 0.958,
                        // which rounds to 1 day. Example: shown 3 days ago with reminder "5" gives
                        // 3 < 5, so the prompt is suppressed unless the option is "3".
                        int interval = (int) Math.round((current.getTime() - last.getTime()) / (double) (1000 * 60 * 60 * 24));
                        if (interval < Integer.parseInt(data.getReminder()) && !data.getOption().equals("3")) {
                            sendCallbacks(AppUpdateAlertEvents.CRITERIA_FOR_IMPRESSION_FAILED_EVENT);
                            sendPopupStatus(false);
                            return;
                        } else {
                            // Once remind-me clicks exceed a nonzero threshold, the option is
                            // rewritten to "3", making the prompt forced. Example: threshold 2 and
                            // 3 clicks force it; a threshold of 0 disables forcing.
                            if (PrefWrapper.getIntData("appupdate_remind_me_clicks") > PrefWrapper.getIntData("appupdate_to_force_time") && PrefWrapper.getIntData("appupdate_to_force_time") != 0) {
                                data.setOption("3");
                            }
                        }
                    }
                } catch (Exception e) {

                }
            }

            // A cached response shows only forced prompts; other prompts return without popup
            // status or events.
            if (isServedFromCache && !data.getOption().equalsIgnoreCase("3")) {
                return;
            }
            // Alert type 2 means Play Core. On API 21 or later, non-forced options go to
            // androidPlayCoreUpdateFlow as integers (1 flexible, 2 immediate; any other number
            // starts nothing and reports nothing). Option "3" sets the force flag instead, and
            // older devices are switched to type 1. The switch also changes respObject, so later
            // reshows use type 1.
            if (data.getAlertType() == 2) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    if (!data.getOption().equalsIgnoreCase("3")) {
                        androidPlayCoreUpdateFlow(Integer.parseInt(data.getOption()), data.getUpdateId());
                        return;
                    } else {
                        isAndroidForceUpdate = true;
                    }
                } else {
                    data.setAlertType(1);
                }

            }
            if (data.getAlertType() == 1 || (data.getAlertType() == 2 && isAndroidForceUpdate)) {
                FragmentManager fragmentManager = activity.getSupportFragmentManager();
                final AppUpdateAlertFragment alert = new AppUpdateAlertFragment();
                // Options "2" and "3" make the fragment non-cancelable.
                if (data.getOption().equalsIgnoreCase("3") || data.getOption().equalsIgnoreCase("2")) {
                    alert.setCancelable(false);
                }
                AppUpdateAlertUI ui = alertUI;
                if(ui==null){
                    ui = new AppUpdateAlertUI();
                }
                // A UI configuration marked non-cancelable also makes option "1" non-cancelable.
                if(!ui.isCancelable()){
                    if(data.getOption().equalsIgnoreCase("1")) {
                        alert.setCancelable(false);
                    }
                }
                Bundle bundle = new Bundle();
                bundle.putParcelable("versionAlertData", data);
                bundle.putParcelable("alertUi",ui);
                bundle.putBoolean("isAndroidForceUpdate", isAndroidForceUpdate);
                alert.setArguments(bundle);
                // The forced fragment is added only after Play Core reports an update that may be
                // installed immediately, and that update info is passed to it first; otherwise
                // nothing is shown and popup status is false.
                if (isAndroidForceUpdate) {
                    if(appUpdateManager==null){
                        appUpdateManager = getAppUpdateManager(activity);
                    }
                    Task<AppUpdateInfo> appUpdateInfoTask = appUpdateManager.getAppUpdateInfo();
                    appUpdateInfoTask.addOnCompleteListener(new OnCompleteListener<AppUpdateInfo>() {
                        @Override
                        public void onComplete(Task<AppUpdateInfo> task) {
                            if (task.isSuccessful()) {
                                if ((task.getResult().updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE || task.getResult().updateAvailability() == UpdateAvailability.DEVELOPER_TRIGGERED_UPDATE_IN_PROGRESS) && task.getResult().isUpdateTypeAllowed(AppUpdateType.IMMEDIATE)) {
                                    alert.setAppUpdateInfo(task.getResult());
                                    try {
                                        FragmentTransaction ft = fragmentManager.beginTransaction();
                                        // Removing any fragment with the same tag in the same
                                        // transaction keeps a single alert on screen.
                                        // commitAllowingStateLoss avoids an exception if the
                                        // activity state has already been saved.
                                        Fragment prev = fragmentManager.findFragmentByTag("appupdatealert");
                                        if (prev != null) {
                                            ft.remove(prev);
                                        }
                                        ft.addToBackStack("appUpdateAlert");
                                        ft.add(alert, "appupdatealert").commitAllowingStateLoss();
                                        sendImpressionTrigger(data.getUpdateId());
                                        sendPopupStatus(true);
                                    } catch (Exception e1) {
                                        sendPopupStatus(false);
                                    }
                                } else {
                                    sendPopupStatus(false);
                                }

                            } else {
                                sendPopupStatus(false);
                            }
                        }
                    });

                } else {
                    // Non-forced fragments are shown at once; a failing transaction is swallowed
                    // without popup status.
                    try {
                        FragmentTransaction ft = fragmentManager.beginTransaction();
                        Fragment prev = fragmentManager.findFragmentByTag("appupdatealert");
                        if (prev != null) {
                            ft.remove(prev);
                        }
                        ft.addToBackStack("appUpdateAlert").add(alert, "appupdatealert").commitAllowingStateLoss();
                        sendImpressionTrigger(data.getUpdateId());
                        sendPopupStatus(true);
                    } catch (Exception e) {

                    }


                }

            } else if (data.getAlertType() == 0) {

                // Keeps only one plain dialog on screen. This dialog is not retained across
                // recreation; only forced data is shown again, by doOnActivityResume.
                if (alertDialog != null && alertDialog.isShowing()) {
                    alertDialog.dismiss();
                }
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                if (data.getOption().equalsIgnoreCase("3") || data.getOption().equalsIgnoreCase("2")) {
                    builder.setCancelable(false);
                }

                builder.setTitle(data.getFeatureTitle());
                builder.setMessage(data.getFeature());
                // Records a download stat, then opens the custom store URL if it is non-empty,
                // else the Play Store. The button also closes the dialog, so a forced prompt
                // reappears through doOnActivityResume when the user returns.
                builder.setPositiveButton(data.getUpdateNowText(), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        sendUpdateTrigger(data.getUpdateId());
                        if (data.getCustomStoreUrl() != null && !data.getCustomStoreUrl().isEmpty()) {
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            intent.setData(Uri.parse(data.getCustomStoreUrl()));
                            activity.startActivity(intent);
                        } else {
                            openPlayStore(activity);
                        }
                        sendCallbacks(AppUpdateAlertEvents.ZA_UPDATE_EVENT);
                    }
                });

                // Remind-later stores today as the last-show date and increments the click count,
                // feeding the interval and force checks on the next run.
                if (data.getOption().equalsIgnoreCase("2") || data.getOption().equalsIgnoreCase("1")) {
                    builder.setNeutralButton(data.getRemindLaterText(), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            sendLaterTrigger(data.getUpdateId());
                            sendCallbacks(AppUpdateAlertEvents.ZA_REMIND_ME_LATER_EVENT);
                        }
                    });
                }
                // Never-again sets is_appupdate_cancelled, which suppresses this offered version
                // on later runs.
                if (data.getOption().equalsIgnoreCase("1")) {
                    builder.setNegativeButton(data.getNeverAgainText(), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            sendIgnoreTrigger(data.getUpdateId());
                            sendCallbacks(AppUpdateAlertEvents.ZA_IGNORE_EVENT);

                        }
                    });

                }

                // Reachable only for options other than "2" and "3". It reports ZA_IGNORE_EVENT,
                // but unlike the never-again button it sets no flag, so the prompt returns on a
                // later check.
                builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        sendCallbacks(AppUpdateAlertEvents.ZA_IGNORE_EVENT);
                    }
                });
                alertDialog = builder.create();
                alertDialog.show();
                sendImpressionTrigger(data.getUpdateId());
                sendPopupStatus(true);
            }

        } else if (response instanceof AppUpdateNotSupportedFallbackData) {
            // The continue flag for unsupported updates is kept per app version and reset when the
            // version changes.
            if (!PrefWrapper.getStringPreferences(activity, "appupdate_version", "JProxyHandsetId").equalsIgnoreCase(ZAInfo.getAppVersionName())) {
                PrefWrapper.setStringPrefrences(activity, "appupdate_version", ZAInfo.getAppVersionName(), "JProxyHandsetId");
                PrefWrapper.setData(false, "appupdate_unsupported_cancelled");
            }
            // After the user continues once, the fallback is suppressed for the rest of this app
            // version.
            if (PrefWrapper.getBooleanPreferences(activity, "appupdate_unsupported_cancelled", "JProxyHandsetId")) {
                sendPopupStatus(false);
                return;
            }
            final AppUpdateNotSupportedFallbackData fallbackData = (AppUpdateNotSupportedFallbackData) response;
            // Type 0 shows nothing and only reports ZA_UNSUPPORTED_UPDATE.
            if (fallbackData.getAlertType() == 0) {
                sendCallbacks(AppUpdateAlertEvents.ZA_UNSUPPORTED_UPDATE);
                sendPopupStatus(false);
                return;
            }
            // Cached type 1 is skipped, while other types, which cannot be dismissed, are still
            // shown from cache.
            if (isServedFromCache && fallbackData.getAlertType() == 1) {
                return;
            }
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setTitle(fallbackData.getTitle());
            builder.setMessage(fallbackData.getDescription());
            // Type 1 gets a continue button that sets the suppression flag; other types get no
            // button and cannot be cancelled, so only checkAndShowVersionAlert or a reshow
            // dismisses them.
            if (fallbackData.getAlertType() == 1) {
                builder.setPositiveButton(fallbackData.getContinueBtText(), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        PrefWrapper.setData(true, "appupdate_unsupported_cancelled");
                        sendCallbacks(AppUpdateAlertEvents.ZA_UNSUPPORTED_UPDATE_CONTINUE_EVENT);
                        // This stat goes straight to Executors without the app-context and enabled
                        // checks the send*Trigger methods apply.
                        Executors.sendStats(fallbackData.getUpdateId(), "ignore");
                    }
                });
            } else {
                builder.setCancelable(false);
            }
            // Cancelling is possible only for type 1, and it reports continue without setting the
            // suppression flag.
            builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    sendCallbacks(AppUpdateAlertEvents.ZA_UNSUPPORTED_UPDATE_CONTINUE_EVENT);
                }
            });
            alertDialog = builder.create();
            alertDialog.show();
            sendPopupStatus(true);
        }


    }

    // Each call returns a new manager from the Play Core factory.
    private AppUpdateManager getAppUpdateManager(Activity activity) {
        return AppUpdateManagerFactory.create(activity);
    }

    // Checks Play services, then fetches update info asynchronously. Option 1 requests a flexible
    // flow with request code 599 and option 2 an immediate flow with 601; doOnActivityResult
    // matches these codes.
    private void androidPlayCoreUpdateFlow(final int option, final String updateId) {
        if (!isGooglePlayServiceAvailable()) {
            sendPopupStatus(false);
            sendCallbacks(AppUpdateAlertEvents.PLAY_SERVICE_NOT_AVAILABLE);

            return;
        }

        // Always a new manager here, so the install listener registered below belongs to the
        // instance that doOnActivityDestroy unregisters.
        appUpdateManager = getAppUpdateManager(activity);

        Task<AppUpdateInfo> appUpdateInfoTask = appUpdateManager.getAppUpdateInfo();

        // Checks that the platform will allow the specified type of update.
        appUpdateInfoTask.addOnCompleteListener(new OnCompleteListener<AppUpdateInfo>() {
            @Override
            public void onComplete(Task<AppUpdateInfo> task) {
                if (task.isSuccessful()) {
                    AppUpdateInfo appUpdateInfo = task.getResult();
                    try {
                        if (option == 1) {
                            if (appUpdateInfo.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE
                                    && appUpdateInfo.isUpdateTypeAllowed(AppUpdateType.FLEXIBLE)) {
                                // Request the update.
                                appUpdateManager.startUpdateFlowForResult(
                                        // Pass the info returned by 'getAppUpdateInfo()'.
                                        appUpdateInfo,
                                        AppUpdateType.FLEXIBLE,
                                        // The current activity making the update request.
                                        activity,
                                        // Include a request code to later monitor this update request.
                                        599);
                                // The flag blocks further prompts, and the impression is counted
                                // only after the flow is requested.
                                isPlayCoreUpdateFlowStarted = true;
                                sendImpressionTrigger(updateId);
                                sendPopupStatus(true);
                            } else {
                                sendPopupStatus(false);
                                sendCallbacks(AppUpdateAlertEvents.CRITERIA_FOR_IMPRESSION_FAILED_EVENT);
                            }
                            // The listener is registered even when no flow was started, so a
                            // download begun earlier still reports its progress. A download that
                            // has already finished is installed at once when automatic install is on.
                            appUpdateManager.registerListener(installStateUpdatedListener);
                            if (appUpdateInfo.installStatus() == InstallStatus.DOWNLOADED && installAutomaticallyUponFlexibleDownload) {
                                appUpdateManager.completeUpdate();
                            }

                        } else if (option == 2) {
                            // Immediate updates also accept
                            // DEVELOPER_TRIGGERED_UPDATE_IN_PROGRESS, so an interrupted immediate
                            // update can resume; flexible updates accept only UPDATE_AVAILABLE.
                            if ((appUpdateInfo.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE
                                    || appUpdateInfo.updateAvailability() == UpdateAvailability.DEVELOPER_TRIGGERED_UPDATE_IN_PROGRESS)
                                    && appUpdateInfo.isUpdateTypeAllowed(AppUpdateType.IMMEDIATE)) {
                                // Request the update.
                                appUpdateManager.startUpdateFlowForResult(
                                        // Pass the info returned by 'getAppUpdateInfo()'.
                                        appUpdateInfo,
                                        AppUpdateType.IMMEDIATE,
                                        // The current activity making the update request.
                                        activity,
                                        // Include a request code to later monitor this update request.
                                        601);
                                isPlayCoreUpdateFlowStarted = true;
                                sendImpressionTrigger(updateId);
                                sendPopupStatus(true);
                            } else {
                                sendPopupStatus(false);
                                sendCallbacks(AppUpdateAlertEvents.CRITERIA_FOR_IMPRESSION_FAILED_EVENT);
                            }
                        }
                    } catch (Exception e) {
                        sendPopupStatus(false);
                        sendCallbacks(AppUpdateAlertEvents.IMPRESSION_FAILED_EVENT);
                    }

                } else {
                    // The info request itself failed; the stack trace is printed and the failure
                    // reported.
                    task.getException().printStackTrace();
                    sendPopupStatus(false);
                    sendCallbacks(AppUpdateAlertEvents.IMPRESSION_FAILED_EVENT);
                }
            }
        });
    }

    // Only fetches and reports the result; no prompt, preference check or installer filter
    // applies. The handler uses the main looper, so callbacks run on the main thread. An Exception
    // result means no update, and any other object, null included, calls no method.
    public void checkForUpdates(final VersionInfoCallBack versionInfoCallBack) {
        if(!isZAnalyticsEnabled()){
            throw new IllegalStateException("In App Updates needs ZAnalytics dependency");
        }
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (msg.obj instanceof AppUpdateAlertData) {
                    versionInfoCallBack.newUpdateFound((AppUpdateAlertData) msg.obj);
                } else if (msg.obj instanceof Exception) {
                    versionInfoCallBack.noUpdateFound();
                } else if (msg.obj instanceof AppUpdateNotSupportedFallbackData) {
                    versionInfoCallBack.newUnSupportedUpdateFound((AppUpdateNotSupportedFallbackData) msg.obj);
                }
            }
        };
        Executors.checkForUpdates(handler);
    }

    // The download stat is sent only with an app context and analytics enabled.
    public void sendUpdateTrigger(String updateId) {
        if (ZAInfo.getAppContext() != null && ZAnalytics.isEnabled()) {
            Executors.sendStats(updateId, "download");
        }
    }

    // The date and click count are written even when analytics is off; only the stat is gated.
    // Example: 2 clicks become 3.
    public void sendLaterTrigger(String updateId) {
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy", Locale.US);
        Date date = new Date();
        String sDate = dateFormat.format(date);
        PrefWrapper.setStringPrefrences(activity, "appupdate_popup_last_show_date", sDate, "JProxyHandsetId");
        PrefWrapper.setData(PrefWrapper.getIntData("appupdate_remind_me_clicks") + 1, "appupdate_remind_me_clicks");
        if (ZAInfo.getAppContext() != null && ZAnalytics.isEnabled()) {
            Executors.sendStats(updateId, "later");
        }
    }

    // The cancel flag is always set; only the stat is gated.
    public void sendIgnoreTrigger(String updateId) {
        PrefWrapper.setData(true, "is_appupdate_cancelled");
        if (ZAInfo.getAppContext() != null && ZAnalytics.isEnabled()) {
            Executors.sendStats(updateId, "ignore");
        }
    }

    public void sendImpressionTrigger(String updateId) {
        if (ZAInfo.getAppContext() != null && ZAnalytics.isEnabled()) {
            Executors.sendStats(updateId, "impression");
        }
    }

    // Only SUCCESS counts; other results, such as a service that needs an update, count as
    // unavailable.
    public boolean isGooglePlayServiceAvailable() {
        return GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(activity) == ConnectionResult.SUCCESS;
    }


    // Main entry point. It closes any open dialog, skips the listed installers and then either
    // fetches, reuses the cached response or refreshes an existing fragment.
    public void checkAndShowVersionAlert() {
        if(!isZAnalyticsEnabled()){
            throw new IllegalStateException("In App Updates needs ZAnalytics dependency");
        }
        if (alertDialog != null) {
            if (alertDialog.isShowing()) {
                alertDialog.dismiss();
            }
        }
        if (activity == null) {
            return;
        }
        String installerPackage = activity.getPackageManager().getInstallerPackageName(activity.getPackageName());
        if (installerPackage != null) {
            if (installerPackage.equals("com.amazon.venezia") || installerPackage.equals("com.sec.android.app.samsungapps") || installerPackage.equals("com.sec.knox.containeragent")) {
                return;
            }
        }
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // Stores the response and cache flag before showing it, so later reshows and saved
                // state see the same data; any exception becomes IMPRESSION_FAILED.
                try {
                    respObject = msg.obj;
                    isServedFromCache = msg.arg1 == 1;
                    showAppUpdateAlert(respObject);
                } catch (final Exception e) {
                    sendCallbacks(AppUpdateAlertEvents.IMPRESSION_FAILED_EVENT);
                }
            }
        };
        // An existing fragment with the tag, such as one restored after recreation, means no
        // fetch; its update info is refreshed, or the fragment is dismissed if the request fails.
        final AppUpdateAlertFragment fragment = (AppUpdateAlertFragment) activity.getSupportFragmentManager().findFragmentByTag("appupdatealert");
        if (fragment == null) {

            // A response from an earlier check or from saved state is shown again without a fetch;
            // exceptions are swallowed.
            if (respObject != null) {
                try {
                    showAppUpdateAlert(respObject);
                } catch (Exception e) {

                }
            } else {
                Executors.checkForUpdates(handler);
            }


        } else {
            if(appUpdateManager==null){
                appUpdateManager = getAppUpdateManager(activity);
            }

            Task<AppUpdateInfo> appUpdateInfoTask = appUpdateManager.getAppUpdateInfo();
            appUpdateInfoTask.addOnCompleteListener(new OnCompleteListener<AppUpdateInfo>() {
                @Override
                public void onComplete(Task<AppUpdateInfo> task) {
                    if (task.isSuccessful()) {
                        fragment.setAppUpdateInfo(task.getResult());
                    }else{
                        fragment.dismiss();
                    }
                }
            });
        }


    }

    // Read when the alert is built, so it must be set before checkAndShowVersionAlert.
    public void setAlertUI(AppUpdateAlertUI alertUI) {
        this.alertUI = alertUI;
    }

    // Writes nothing when respObject is null; otherwise it saves the three flags even if the
    // object is neither parcelable type.
    public void doOnActivitySavedInstanceState(Bundle outState) {
        if (respObject != null) {
            if (respObject instanceof AppUpdateAlertData) {
                outState.putParcelable("respObject", (AppUpdateAlertData) respObject);
            } else {
                if (respObject instanceof AppUpdateNotSupportedFallbackData) {
                    outState.putParcelable("respObject", (AppUpdateNotSupportedFallbackData) respObject);
                }
            }
            outState.putBoolean("isAndroidForceUpdate", isAndroidForceUpdate);
            outState.putBoolean("isPlayCoreUpdateFlowStarted", isPlayCoreUpdateFlowStarted);
            outState.putBoolean("isServedFromCache", isServedFromCache);
        }
    }

    // Unregisters the install listener and the event receiver, ignoring the exception if the
    // receiver was never registered, then stops the executors.
    public void doOnActivityDestroy() {

        if (appUpdateManager != null && installStateUpdatedListener != null) {
            appUpdateManager.unregisterListener(installStateUpdatedListener);
        }

        try {
            localBroadcastManager.unregisterReceiver(eventNotifier);
        } catch (Exception e) {

        }
        Executors.stopAllService();
    }

    public void doOnActivityResume() {
        try {
            // Forced prompts of type 0 or 1 are shown again on resume, because the store launch or
            // an update tap may have closed them; type 2 forced data is excluded.
            if (respObject != null && respObject instanceof AppUpdateAlertData && ((AppUpdateAlertData) respObject).getOption().equals("3") && (((AppUpdateAlertData) respObject).getAlertType() == 1 || ((AppUpdateAlertData) respObject).getAlertType() == 0)) {
                showAppUpdateAlert(respObject);
            }
        } catch (Exception e) {

        }

    }

    // 601 is the immediate-flow request code and 599 the flexible one, both from
    // androidPlayCoreUpdateFlow.
    public void doOnActivityResult(final int requestCode, final int resultCode, final Intent data) {
        if (requestCode == 601) {                // immediate update result
            switch (resultCode) {
                case Activity.RESULT_OK:        // update success
                    sendCallbacks(AppUpdateAlertEvents.IMMEDIATE_FLOW_INSTALLED);
                    if (alertDialog != null && alertDialog.isShowing()) {
                        alertDialog.dismiss();
                    }
                    break;
                case Activity.RESULT_CANCELED:  // update cancelled

                    sendCallbacks(AppUpdateAlertEvents.IMMEDIATE_FLOW_CANCELLED);
                    // Only a forced update shows its alert again after cancellation; a cancelled
                    // non-forced immediate flow shows nothing.
                    if (isAndroidForceUpdate) {
                        try {
                            showAppUpdateAlert(respObject);
                        } catch (Exception e) {

                        }
                    }
                    break;
                case Activity.RESULT_FIRST_USER: // update failed
                    sendCallbacks(AppUpdateAlertEvents.IMMEDIATE_FLOW_FAILED);
                    break;
            }
            // Each cancelled immediate flow counts as a remind-me click and updates the date, so
            // repeated cancels can reach the force threshold.
            if (respObject != null && respObject instanceof AppUpdateAlertData) {
                if (resultCode == Activity.RESULT_CANCELED)
                    sendLaterTrigger(((AppUpdateAlertData) respObject).getUpdateId());

            }
        } else if (requestCode == 599) {
            // A cancelled flexible flow is recorded as never-again for the offered version.
            if (resultCode == Activity.RESULT_CANCELED) {                // flexible update cancelled
                if (respObject != null && respObject instanceof AppUpdateAlertData) {
                    sendIgnoreTrigger(((AppUpdateAlertData) respObject).getUpdateId());

                }
                sendCallbacks(AppUpdateAlertEvents.FLEXIBLE_FLOW_CANCELLED);

            }
        }
    }
    // The receiver is registered only here, so events sent before the first call are not delivered
    // to any callback.
    public void registerCallbacks(AlertInfoCallBack alertInfoCallBack) {
        callBack = alertInfoCallBack;
        if (localBroadcastManager == null) {
            return;
        }
        // The receiver is unregistered and registered again on each call, and callBack is replaced before that.
        localBroadcastManager.unregisterReceiver(eventNotifier);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.zoho.zanalytics.inappupdates.listener");
        localBroadcastManager.registerReceiver(eventNotifier, intentFilter);
    }

    // Sends the enum name under "event"; the receiver turns it back with valueOf.
    // LocalBroadcastManager delivers it asynchronously on the main thread.
    private void sendCallbacks(AppUpdateAlertEvents event) {
        if (localBroadcastManager == null) {
            return;
        }
        Intent intent = new Intent("com.zoho.zanalytics.inappupdates.listener");
        intent.putExtra("event", event.name());
        localBroadcastManager.sendBroadcast(intent);
    }

    // Maps Play Core install states for the flexible flow onto callback events; it is registered
    // only in the option-1 path.
    private InstallStateUpdatedListener installStateUpdatedListener = new InstallStateUpdatedListener() {
        @Override
        public void onStateUpdate(InstallState state) {
            int installStatus = state.installStatus();
            switch (installStatus) {
                case InstallStatus.PENDING:
                    sendCallbacks(AppUpdateAlertEvents.FLEXIBLE_FLOW_PENDING);
                    break;
                case InstallStatus.DOWNLOADING:
                    sendCallbacks(AppUpdateAlertEvents.FLEXIBLE_FLOW_DOWNLOADING);
                    break;
                case InstallStatus.INSTALLED:
                    sendCallbacks(AppUpdateAlertEvents.FLEXIBLE_FLOW_INSTALLED);
                    break;
                case InstallStatus.FAILED:
                    sendCallbacks(AppUpdateAlertEvents.FLEXIBLE_FLOW_FAILED);
                    break;
                case InstallStatus.CANCELED:
                    sendCallbacks(AppUpdateAlertEvents.FLEXIBLE_FLOW_CANCELLED);
                    // A cancelled flexible download also sets the never-again flag and sends the
                    // ignore stat.
                    if (respObject != null && respObject instanceof AppUpdateAlertData) {
                        sendIgnoreTrigger(((AppUpdateAlertData) respObject).getUpdateId());
                    }
                    break;
                case InstallStatus.DOWNLOADED:
                    sendCallbacks(AppUpdateAlertEvents.FLEXIBLE_FLOW_DOWNLOADED);
                    // When automatic install is on, the update is installed as soon as the
                    // download finishes.
                    if(installAutomaticallyUponFlexibleDownload) {
                        installFlexibleUpdate();
                    }
                    break;
                case InstallStatus.INSTALLING:
                    sendCallbacks(AppUpdateAlertEvents.FLEXIBLE_FLOW_INSTALLING);
                    break;
                case InstallStatus.UNKNOWN:
                    sendCallbacks(AppUpdateAlertEvents.FLEXIBLE_FLOW_UNKNOWN);
                    break;
                // Unlisted statuses are ignored.
                default:
            }
        }
    };

    // Receives the results of checkForUpdates on the main thread.
    public interface VersionInfoCallBack {
        void newUpdateFound(AppUpdateAlertData updateAlertData);

        void noUpdateFound();

        void newUnSupportedUpdateFound(AppUpdateNotSupportedFallbackData fallbackData);
    }

    // Receives every event sent through sendCallbacks while registered.
    public interface AlertInfoCallBack {
        void status(AppUpdateAlertEvents event);
    }


    // Told whether a prompt or flow appeared on paths that call sendPopupStatus.
    public interface UpdatePopupStatus {
        void isPopupAppeared(boolean appearOrNot);
    }

    public interface AlertFlowCompleteListener {
        void onComplete();
    }

    // Ignores intents without an "event" extra and forwards the rest only when a callback is set.
    class AppUpdateEventNotifier extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.hasExtra("event")) {
                if (callBack != null) {
                    callBack.status(AppUpdateAlertEvents.valueOf(intent.getStringExtra("event")));
                }
            }
        }
    }

    // Reads back the keys written by doOnActivitySavedInstanceState. A restored respObject lets
    // checkAndShowVersionAlert show the prompt again without a fetch, and the restored flags keep
    // forced and Play Core state across recreation.
    public AppUpdateAlert(final AppCompatActivity activity, final Bundle savedInstanceState) {
        this.activity = activity;
        localBroadcastManager = LocalBroadcastManager.getInstance(activity);

        if (savedInstanceState != null) {
            if (savedInstanceState.containsKey("respObject")) {
                respObject = savedInstanceState.getParcelable("respObject");

            }
            if (savedInstanceState.containsKey("isAndroidForceUpdate")) {
                isAndroidForceUpdate = savedInstanceState.getBoolean("isAndroidForceUpdate");
            }
            if (savedInstanceState.containsKey("isPlayCoreUpdateFlowStarted")) {
                isPlayCoreUpdateFlowStarted = savedInstanceState.getBoolean("isPlayCoreUpdateFlowStarted");
            }

            if (savedInstanceState.containsKey("isServedFromCache")) {
                isServedFromCache = savedInstanceState.getBoolean("isServedFromCache");
            }

        }
    }
}
