/*
 * Turns a throwable into a Crash record with screen, device and time details, then queues storing
 * it on the engine. Nothing is recorded while the engine is missing or analytics is disabled.
 */
package com.zoho.zanalytics;

import java.util.HashMap;

import org.json.JSONObject;

class NonFatalProcessor {

    /**
     * This lock serializes building and submitting each crash.
     */
    private static final Object NONFATAL_MUTEX = new Object();

    /**
     * Fields read from the current activity or the context fall back to empty strings when those
     * are null. Custom properties are attached only when they pass validation and are dropped
     * otherwise.
     */
    static void addNonFatal(Throwable ex, JSONObject customProperties) {
        synchronized (NONFATAL_MUTEX) {
            if (Singleton.engine == null)
                return;
            if (!ZAnalytics.isEnabled()) {
                return;
            }
            Crash crash = new Crash();
            crash.setStackTrace(StackTraceBuilder.getStackTrace(ex));
            crash.setScreenname(Utils.getCurrentActivity() != null ? Utils.getCurrentActivity().getClass().getCanonicalName() : "");
            crash.setHappendat(Utils.getCurrentTimeInMilli());
            crash.setIssue(ex.getMessage() != null ? ex.getMessage() : "");
            crash.setBattery(Utils.getCurrentActivity() != null ? Utils.getBatteryLevel(Utils.getCurrentActivity()) : "");
            crash.setOrientation(Utils.getOrientation());
            crash.setEdge(Utils.getEdgeStatus());
            crash.setPackagename(Utils.getContext() != null ? Utils.getContext().getPackageName() : "");
            if (customProperties != null) {
                if (Validator.INSTANCE.validateCustomProperties(customProperties)) {
                    crash.setCustomProps(customProperties.toString());
                }
            }
            // The serialized crash and its stack trace, keyed as crashinfo and crashFile.txt, must
            // pass validation before queueing; a validation exception is logged and nothing is
            // stored.
            HashMap<String, String> data = new HashMap<>();
            data.put("crashinfo", crash.toString());
            data.put("crashFile.txt", crash.getStackTrace());
            try {
                if (Validator.INSTANCE.validate(data)) {
                    // The lock covers only building and queueing; the storage write runs later as
                    // an engine task.
                    Singleton.engine.submitTask(new Runnable() {
                        @Override
                        public void run() {
                            DataWrapper.addNonFatal(crash);
                        }
                    });
                }
            } catch (Exception ex1) {
                Utils.printErrorLog(ex1);
            }
        }
    }
}
