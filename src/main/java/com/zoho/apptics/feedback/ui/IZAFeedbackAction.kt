/*
 * Defines the shared feedback-screen state: account names, the selected account index,
 * attachments, and an observable attachment count.
 */
package com.zoho.apptics.feedback.ui

import androidx.lifecycle.MutableLiveData

import com.zoho.apptics.feedback.data.IZAFeedbackAttachment

/**
 * Interface for both real and fake implementation
 */
@Suppress("PropertyName")
internal interface IZAFeedbackAction {
    val accountsList: ArrayList<String>
    val guestMamsList: ArrayList<String>
    /**
     * Used as an index into accountsList by the spinner listener.
     */
    var currentSelectedAccountPosition: Int
    val attachments: ArrayList<IZAFeedbackAttachment>
    val attachmentsCount: MutableLiveData<Int>
}
