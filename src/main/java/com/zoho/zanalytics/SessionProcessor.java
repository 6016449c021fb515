/*
 * Keeps a single live Session. startSession fills in entry battery, edge, orientation and start
 * time. endSession stamps end time and exit battery and, when ZRateUs is initialized, reports the
 * duration. Only getCurrentSession and clear hold SESSIONLOCK. clear swaps in a new Session, so
 * references taken earlier keep the old one.
 */
package com.zoho.zanalytics;

import android.app.Activity;

class SessionProcessor {
    private static Session liveSession = new Session();
    private static final Object SESSIONLOCK = new Object();

    static Session getCurrentSession() {
        synchronized (SESSIONLOCK) {
            return liveSession;
        }
    }

    static void clear() {
        synchronized (SESSIONLOCK) {
            liveSession = new Session();
        }
    }

    static void startSession(Activity activity) {
        // Exceptions, such as one from a null activity, are swallowed. Fields set before the
        // failure keep their new values and the rest keep their old ones.
        try {
            liveSession.setBatteryIn(Utils.getBatteryLevel(activity.getApplicationContext()));
            liveSession.setEdge(Utils.getEdgeStatus());
            liveSession.setOrientation(Utils.getOrientation());
            liveSession.setStartTime(Utils.getCurrentTimeInMilli());

        } catch (Exception exc) {
        }
    }

    static void endSession(Activity activity) {
        try {
            liveSession.setEndTime(Utils.getCurrentTimeInMilli());
            liveSession.setBatteryOut(Utils.getBatteryLevel(activity.getApplicationContext()));
            if(ZRateUs.isInitialized) {
                // Whole seconds from separately truncated times: a start of 1,999 ms and an end of
                // 3,001 ms give 3 - 1 = 2.
                ZRateUs.addSession((int)(liveSession.getEndTime()/1000 - liveSession.getStartTime()/1000));
                ZRateUs.writeCurrentProgress();
            }
        } catch (Exception exc) {
        }
    }
}
