/*
 * Failure result of an instant send; it carries no detail about the cause.
 */
package com.zoho.apptics.core.feedback

class FeedbackSyncFailure : FeedbackSyncStatus()
