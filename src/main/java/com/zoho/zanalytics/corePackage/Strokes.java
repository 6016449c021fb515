/*
 * Registers one set of activity lifecycle callbacks on the application and forwards start, resume,
 * pause and stop events to every registered Valves listener in registration order. The listener
 * list, callbacks and registered application are static, so all Strokes instances share them.
 * Start and resume also record the current context and activity in Gasoline, resume refreshes the
 * changeable metadata, and start and stop keep the started-activity count in AppFlags. Removing
 * the last listener unregisters the callbacks, and a later start registers them again.
 */
package com.zoho.zanalytics.corePackage;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.ArrayList;

class Strokes {

    private static ArrayList<Valves> valves = new ArrayList<>();
    private static Application.ActivityLifecycleCallbacks lifecycleCallbacks;
    private static Application application;

    enum strokeStates {
        STROKE_START,
        STROKE_RESUME,
        STROKE_PAUSE,
        STROKE_STOP,
    }

    /**
     * Removal uses the listener's equals; the callbacks object is kept after unregistering so it
     * can be reused.
     */
    void stopMonitoring(Valves valves) {
        if (valves != null) this.valves.remove(valves);
        if (this.valves == null || this.valves.isEmpty()) {
            if (application != null && lifecycleCallbacks != null) {
                application.unregisterActivityLifecycleCallbacks(lifecycleCallbacks);
                application = null;
            }
        }
    }

    /**
     * Registration happens even for a null listener, which is simply not added.
     */
    void startStrokesMonitor(Application application, Valves valves) {
        strokesMonitor(application);
        if(valves != null) this.valves.add(valves);
    }

    private void strokesMonitor(Application application) {

        if (lifecycleCallbacks == null) {
            lifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {
                @Override
                public void onActivityCreated(Activity activity, Bundle bundle) {
                }

                @Override
                public void onActivityStarted(Activity activity) {
                    Gasoline.setCurrentContext(activity.getApplicationContext());
                    Gasoline.setCurrentActivity(activity);
                    // Counts activities started but not yet stopped; e.g. opening B over A gives
                    // 2, and stopping A leaves 1.
                    AppFlags.totalActivityCount++;
                    sendViaValves(activity, strokeStates.STROKE_START);
                }

                @Override
                public void onActivityResumed(Activity activity) {
                    Gasoline.setCurrentContext(activity.getApplicationContext());
                    Gasoline.setCurrentActivity(activity);
                    // Refreshed on every resume so country, carrier and time zone follow changes
                    // between resumes.
                    Gasoline.updateAppMeta();
                    sendViaValves(activity, strokeStates.STROKE_RESUME);
                }

                @Override
                public void onActivityPaused(Activity activity) {
                    sendViaValves(activity, strokeStates.STROKE_PAUSE);
                }

                @Override
                public void onActivityStopped(Activity activity) {
                    AppFlags.totalActivityCount--;
                    // Once no started activity remains the current activity is cleared, so
                    // Engine.getActivity returns null until the next start.
                    if(AppFlags.totalActivityCount <= 0)
                        Gasoline.setCurrentActivity(null);
                    sendViaValves(activity, strokeStates.STROKE_STOP);
                }

                @Override
                public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {

                }

                @Override
                public void onActivityDestroyed(Activity activity) {
                }
            };
        }

        // Only the first application is registered; stopMonitoring resets the field, so a later
        // start after stopMonitoring registers the callbacks again.
        if (this.application == null) {
            this.application = application;
            application.registerActivityLifecycleCallbacks(lifecycleCallbacks);
        }
    }

    /**
     * Each listener gets exactly one method call per event, chosen by the state.
     */
    private static void sendViaValves(Activity activity, strokeStates state) {
        if (valves != null && !valves.isEmpty()) {
            for (Valves valve : valves) {
                switch (state) {
                    case STROKE_START:
                        valve.started(activity);
                        break;
                    case STROKE_RESUME:
                        valve.resumed(activity);
                        break;
                    case STROKE_PAUSE:
                        valve.paused(activity);
                        break;
                    case STROKE_STOP:
                        valve.stopped(activity);
                        break;
                }
            }
        }
    }

}
