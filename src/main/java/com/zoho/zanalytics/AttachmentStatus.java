/*
 * Callback for the outcome of an attachment operation: an attachment id on success, or an error
 * message on failure.
 */
package com.zoho.zanalytics;

public interface AttachmentStatus{
    void onSuccess(String attachmentId);
    void onFailure(String errorMessage);
}
