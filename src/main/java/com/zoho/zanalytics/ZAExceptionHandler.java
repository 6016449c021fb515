package com.zoho.zanalytics;

import android.os.Process;

/**
 * Handles an uncaught exception by building a Crash record from the stack trace, screen, time,
 * message, battery, orientation and package, then ending the session and stopping the scheduler. A
 * crash is stored only if at least 3 seconds have passed since the last stored one, tracked in
 * lastAddedTime on this instance. A stored crash is saved to preferences when a context exists,
 * and is also added to the crash table and handed to a background thread when crash reporting is
 * on. The exception is then passed to the previous default handler, or the process is killed.
 */
class ZAExceptionHandler implements Thread.UncaughtExceptionHandler {

    /**
     * Time the last crash was stored
     */
    private long lastAddedTime = -1;

    /**
     * Custom ExceptionHandler
     */
    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        try {

            Crash crashInstance = new Crash();
            crashInstance.setStackTrace(StackTraceBuilder.getStackTrace(ex));
            // Empty strings replace the screen, message, battery and package when these are
            // unavailable, so no field is left null.
            crashInstance.setScreenname((Singleton.engine.getActivity() != null) ? (Singleton.engine.getActivity().getClass().getCanonicalName()) : ("")); //Screen name where crash happened
            crashInstance.setHappendat(Utils.getCurrentTimeInMilli()); //Crash Happened time
            crashInstance.setIssue((ex.getMessage() != null) ? (ex.getMessage()) : ("")); //To Find issue type
            crashInstance.setBattery(Utils.getCurrentActivity() == null ? "" : Utils.getBatteryLevel(Utils.getCurrentActivity()));    //Battery percentage while crashed
            crashInstance.setOrientation(Utils.getOrientation());
            crashInstance.setEdge(Utils.getEdgeStatus());
            crashInstance.setPackagename((Utils.getContext() != null)?(Utils.getContext().getPackageName()):(""));

            SessionProcessor.endSession(Singleton.engine.getActivity());

            Singleton.strokes.stopScheduler();

            // crashes repeating within 3 seconds of the last stored one are not stored again
            if (lastAddedTime == -1 || System.currentTimeMillis() - lastAddedTime >= 3000) {
                //Add Crash to the Database
                lastAddedTime = System.currentTimeMillis();

                if(Utils.getContext() != null) {
                    PrefWrapper.setStringPreferences(Utils.getContext(),"lastCrashInfo", crashInstance.toString(), "JProxyHandsetId");
                    PrefWrapper.setStringPreferences(Utils.getContext(),"lastCrashTrace", crashInstance.getStackTrace(), "JProxyHandsetId");
                }

                if(ZAnalytics.getCrashReportingStatusForCurrentUser()) {
                    // The count returned when the crash is stored goes to the background thread
                    // along with the crash.
                    int count = DataWrapper.addCrash(crashInstance.getStackTrace(), crashInstance.toString());
                    AppBgJobThread bgJobThread = new AppBgJobThread(crashInstance, count);
                    bgJobThread.start();
                    if(Utils.getContext() != null) {
                        PrefWrapper.setBooleanPreferences(Utils.getContext(), "isLastCrashReported", true, "JProxyHandsetId");
                    }
                } else {
                    if(Utils.getContext() != null) {
                        PrefWrapper.setBooleanPreferences(Utils.getContext(), "isLastCrashReported", false, "JProxyHandsetId");
                    }
                }
            }
        } catch (Exception err) {
            // A failure while recording is only logged; the finally block still chains to the
            // previous handler.
            Utils.printErrorLog(err);
        } finally {
            //Chain Uncaught Exception
            if(Singleton.engine.defaultHandler!=null)
                Singleton.engine.defaultHandler.uncaughtException(thread, ex);
            else
                Process.killProcess(Process.myPid());
        }
    }
}
