/*
 * Runs as a coroutine body after the annotated image has been written to finalFile. It builds an
 * intent for IZAFeedbackActivity that carries the file URI and size. Whether the image is a new
 * attachment or an edited one decides whether that intent starts the feedback screen or is
 * returned as the activity result. In both cases, the progress dialog is closed before the screen
 * is left.
 */
package com.zoho.apptics.feedback.ui

import android.app.Activity
import android.content.Intent
import android.net.Uri

import androidx.appcompat.app.AlertDialog

import kotlinx.coroutines.CoroutineScope

import java.io.File

/**
 * Hands the annotated file back to the feedback screen, either as a new attachment
 * or as the result for the attachment being edited, then closes the annotation screen.
 */
internal class IZAImageAnnotationActivityOnOptionsItemSelectedClosure1x1(
    private val activity: IZAImageAnnotationActivity,
    private val fileName: String,
    private val progressDialog: AlertDialog,
    private val finalFile: File
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val intent = Intent(activity, IZAFeedbackActivity::class.java)
        intent.data = Uri.fromFile(finalFile)
        // The position is copied through, and it is -1 when the incoming intent has no such extra.
        intent.putExtra("attachmentPosition", activity.intent.getIntExtra("attachmentPosition", -1))
        intent.putExtra("fileSize", finalFile.length())
        // -1 marks a new attachment, so its metadata is forwarded and the feedback screen is
        // started. Any other value, for example 2, returns the intent as the result so the caller
        // can replace attachment 2.
        if (activity.intent.getIntExtra("attachmentPosition", -1) == -1) {
            intent.putExtra("orientation", activity.intent.getStringExtra("orientation"))
            intent.putExtra("type", activity.intent.getStringExtra("type"))
            intent.putExtra("source", activity.intent.getStringExtra("source"))
            intent.putExtra(
                "previousScreenName",
                activity.intent.getStringExtra("previousScreenName")
            )
            intent.putExtra("fileName", fileName)
            activity.startActivity(intent)
        } else {
            activity.setResult(Activity.RESULT_OK, intent)
        }
        if (progressDialog.isShowing) {
            progressDialog.dismiss()
        }
        // The result is set before this call, so it is delivered when the screen closes.
        activity.onBackPressed()
    }
}
