/*
 * Drives analytics from activity lifecycle callbacks: each start or stop updates screen tracking,
 * and app-level transitions start or end sessions and a periodic sync task. started handles the
 * first launch. It starts a session and the scheduler, and it may show a mode toast. resumed
 * restarts the session and scheduler when the app returns from the background with exactly one
 * activity. stopped does the reverse once the activity count reaches zero, then starts
 * AppBgJobThread. The scheduler lives in schedulerService, which is null whenever no periodic task
 * is running.
 */
package com.zoho.zanalytics;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.zoho.zanalytics.corePackage.Valves;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

class StrokesImpl implements Valves {

    /**
     * When true, showToasts returns at once and posts nothing; no code here sets it.
     */
    boolean dontShowPrompt;

    static void createStrokes() {
        Singleton.strokes = new StrokesImpl();
    }

    @Override
    public void started(Activity activity) {

        try {

            // Screen tracking runs before the isStrokesRunning check, so in started it happens
            // even when strokes are not running.
            if (Singleton.engine.screenTrackingEnabled) {
                ScreenProcessor.inScreen(activity);
            }

            if (!Singleton.engine.isStrokesRunning) {
                return;
            }

            // The first-start flag is cleared before the session work, so later started calls in
            // the same run skip this block.
            if (EngineImpl.isAppFirstStarted()) {
                EngineImpl.setAppFirstStartedFlag(false);
                if (Singleton.engine.sessionTrackingEnabled) {
                    SessionProcessor.startSession(activity);
                }
                // Starts the periodic task only if none is already scheduled; see setupScheduler.
                setupScheduler(ZAnalytics.isEnabled());
                showToasts(activity);
            }

        }catch (Exception e) {
            // Exceptions are logged and swallowed so a tracking failure does not escape into the
            // host activity's lifecycle callback.
            Utils.printErrorLog(e);
        }

    }

    @Override
    public void paused(Activity activity) {

    }

    @Override
    public void resumed(Activity activity) {

        if (!Singleton.engine.isStrokesRunning) {
            return;
        }

        // Only a return from the background with a single activity counts as re-entering the
        // foreground. With the flag true and count 1, the session and scheduler restart; with
        // count 2, nothing happens.
        if (EngineImpl.isAppBackground() && EngineImpl.getTotalActivityCount() == 1) {
            EngineImpl.setAppBackgroundFlag(false);

            if (Singleton.engine.sessionTrackingEnabled) {
                SessionProcessor.startSession(activity);
            }
            setupScheduler(ZAnalytics.isEnabled());
        }

    }

    @Override
    public void stopped(Activity activity) {

        try {
            if (!Singleton.engine.isStrokesRunning) {
                return;
            }

            // Unlike started, stopped checks isStrokesRunning before screen tracking.
            if (Singleton.engine.screenTrackingEnabled) {
                ScreenProcessor.outScreen(activity);
            }

            // A count of zero or less means no activity remains started. The scheduler stops
            // before the session ends, and the background job thread starts last.
            if (EngineImpl.getTotalActivityCount() <= 0) {
                EngineImpl.setAppBackgroundFlag(true);
                stopScheduler();

                if (Singleton.engine.sessionTrackingEnabled) {
                    SessionProcessor.endSession(activity);
                }
                new AppBgJobThread().start();
            }

        }catch (Exception e) {
            Utils.printErrorLog(e);
        }

    }

    /**
     * Non-null only between setupScheduler and stopScheduler, so a second setupScheduler call
     * never creates a second executor.
     */
    private ScheduledExecutorService schedulerService;

    void setupScheduler(Boolean engineStatus) {
        if (schedulerService == null) {
            schedulerService = Executors.newSingleThreadScheduledExecutor();
            // The first TimelyTask run comes after 10000 ms, then every getSyncTime()
            // milliseconds, read once here. A period of zero or less makes scheduleAtFixedRate
            // throw IllegalArgumentException, which started logs.
            schedulerService.scheduleAtFixedRate(new TimelyTask(), 10000L, PrefWrapper.getSyncTime(), TimeUnit.MILLISECONDS);
        }
    }

    void stopScheduler() {
        if (schedulerService != null) {
            // shutdown cancels future periodic runs, and clearing the field lets the next
            // setupScheduler build a fresh executor.
            schedulerService.shutdown();
            schedulerService = null;
        }
    }

    private void showToasts(Context context) {

        if (dontShowPrompt){
            return;
        }

        // new Handler() binds to the calling thread's Looper, so showToasts needs a thread that
        // has one; the toast is built 500 ms later.
        final Handler alertHandler = new Handler();
        alertHandler.postDelayed(new Runnable() {
            @Override
            public void run() {

                try {
                    String mode = null;

                    // App mode 0 selects the development label and 2 the testing label; any other
                    // mode leaves mode null, so no toast appears.
                    if (Singleton.engine.getAppMode() == 0) {
                        mode = "Development Mode";
                    } else if (Singleton.engine.getAppMode() == 2) {
                        mode = "Testing Mode";
                    }

                    if (mode != null) {
                        LayoutInflater inflater = LayoutInflater.from(context);
                        View toastLayout = inflater.inflate(R.layout.janal_mode_notifier, null);

                        TextView tvModes = toastLayout.findViewById(R.id.mode);
                        tvModes.setText(mode);

                        Toast toast = new Toast(context);

                        if (mode.equals("Development Mode")) {
                            toastLayout.setBackgroundResource(R.drawable.notifier_red_bg);
                            tvModes.setTextColor(context.getResources().getColor(R.color.janalytics_wite));
                            toast.setDuration(Toast.LENGTH_SHORT);
                            // The development toast is cancelled 1000 ms after this post, cutting
                            // its short duration; the testing toast runs its full long duration.
                            alertHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    toast.cancel();
                                }
                            }, 1000);
                        } else {
                            toastLayout.setBackgroundResource(R.drawable.notifier_yellow_bg);
                            tvModes.setTextColor(context.getResources().getColor(R.color.janalytics_black));
                            toast.setDuration(Toast.LENGTH_LONG);
                        }

                        toast.setView(toastLayout);
                        toast.show();

                    }
                } catch (Exception e) {
                    Utils.printErrorLog(e);
                }

            }
        }, 500);

    }

}
