package com.zoho.zanalytics;

import org.json.JSONObject;

/**
 * Records a caught throwable as a non-fatal report and does not rethrow it.
 */
public class ZAnalyticsNonFatal {

    /**
     * To record Non Fatal exception
     *
     * @param throwable pass Exception/Error
     */
    public static void setNonFatalException(Throwable throwable) {
        NonFatalProcessor.addNonFatal(throwable, null);
    }

    /**
     * To record Exception/Error with custom parameters
     *
     * @param throwable  pass Exception/Error
     * @param properties custom parameters
     */
    public static void setNonFatalException(Throwable throwable, JSONObject properties) {
        // Properties may be null, which is what the single-argument overload passes.
        NonFatalProcessor.addNonFatal(throwable, properties);
    }
}
