/*
 * Fixed request codes for image import, bug annotation and account chooser results.
 */
package com.zoho.apptics.feedback

object AppticsFeedbackRequestCodes {
    const val REQUEST_IMAGE_IMPORT = 500
    const val REPORT_BUG_ANNOTATION = 501
    const val REQUEST_ACCOUNT_CHOOSER = 502
}
