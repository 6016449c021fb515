/*
 * Instant-send failure with no specific cause; it differs from FeedbackSyncFailure only by type.
 */
package com.zoho.apptics.core.feedback

class UnknownFailure : FeedbackSyncStatus()
