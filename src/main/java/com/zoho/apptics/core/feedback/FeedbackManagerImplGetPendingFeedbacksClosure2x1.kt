/*
 * Collects every stored feedback into a JSON array. Each entry holds its parsed feed info, its
 * sync fail counter and an array of its attachments, looked up by row id. No feedback rows yield
 * an empty array.
 */
package com.zoho.apptics.core.feedback

import com.zoho.apptics.core.AppticsDB

import org.json.JSONArray
import org.json.JSONObject

internal class FeedbackManagerImplGetPendingFeedbacksClosure2x1 : suspend (AppticsDB) -> JSONArray {

    override suspend fun invoke(db: AppticsDB): JSONArray {
        val feedbackArray = JSONArray()

        db.feedbackDao.getAll().forEach { feedbackEntity ->
            val attachmentsArray = JSONArray()
            db.attachmentDao.getAttachments(feedbackEntity.rowId).forEach { attachmentEntity ->
                val attachmentJson = JSONObject()
                // A log flag wins over the diagnostics flag, and with neither set the attachment
                // is reported as an image.
                val type = when {
                    attachmentEntity.isLogFile -> "log"
                    attachmentEntity.isDiagnosticsFile -> "diagnostics"
                    else -> "image"
                }
                attachmentJson.put("type", type)
                attachmentJson.put("uri", attachmentEntity.fileUri)
                attachmentJson.put("failCounter", attachmentEntity.syncFailedCounter)
                attachmentsArray.put(attachmentJson)
            }

            val feedbackJson = JSONObject()
            // Throws JSONException if the stored text is not a JSON object, which aborts the whole
            // array.
            val feedinfo = JSONObject(feedbackEntity.feedInfoJson)
            feedbackJson.put("feedInfo", feedinfo)
            feedbackJson.put("failCounter", feedbackEntity.syncFailedCounter)
            feedbackJson.put("attachments", attachmentsArray)
            feedbackArray.put(feedbackJson)
        }
        return feedbackArray
    }
}
