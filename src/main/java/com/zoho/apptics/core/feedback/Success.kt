/*
 * Instant-send outcome with no data; callers tell results apart only by type.
 */
package com.zoho.apptics.core.feedback

class Success : FeedbackSyncStatus()
