/*
 * FeedbackSyncStatus case that carries one attachment's file URI.
 */
package com.zoho.apptics.core.feedback

internal class AttachmentSyncFailure(val fileUri: String) : FeedbackSyncStatus()
