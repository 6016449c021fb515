/*
 * Sealed base for instant-send results; Success, FeedbackSyncFailure and UnknownFailure extend it.
 */
package com.zoho.apptics.core.feedback

sealed class FeedbackSyncStatus
