package com.zoho.apptics.feedback

internal object AppticsFeedbackShakeDetectionCallBackClosure : () -> Void? {

    /**
     * Always returns null; the shake callback has no result.
     */
    override fun invoke(): Void? {
        return null
    }
}
