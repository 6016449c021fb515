/*
 * Supplies the feedback state as plain lists and fields, which start empty or zeroed.
 */
package com.zoho.apptics.feedback.ui

import androidx.lifecycle.MutableLiveData

import com.zoho.apptics.feedback.data.IZAFeedbackAttachment

internal class IZAFeedbackActionImpl : IZAFeedbackAction {
    override val accountsList = ArrayList<String>()
    override val guestMamsList = ArrayList<String>()
    /**
     * -1 means no account has been chosen yet. The spinner listener sets a real index.
     */
    override var currentSelectedAccountPosition: Int = -1
    override val attachments = ArrayList<IZAFeedbackAttachment>()
    /**
     * Starts at 0 and holds whatever count callers post.
     */
    override val attachmentsCount = MutableLiveData(0)
}
