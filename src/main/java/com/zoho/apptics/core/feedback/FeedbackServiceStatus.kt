/*
 * Three outcomes that the service-manager send path reports for one feedback.
 */
package com.zoho.apptics.core.feedback

enum class FeedbackServiceStatus {
    SUCCESS,
    RETRY,
    FAILURE
}
