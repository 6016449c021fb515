/*
 * A shake-detection callback that always returns null and never a file.
 */
package com.zoho.apptics.feedback

import java.io.File

internal object AppticsFeedbackShakeDetectionCallBackClosure : () -> File? {

    override fun invoke(): File? {
        return null
    }
}
