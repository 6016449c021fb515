/*
 * Creates view models with an IZAFeedbackAction, and swaps in a reflectively loaded replacement
 * when one exists.
 */
package com.zoho.apptics.feedback.ui

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

internal class FeedbackViewModelFactory(private val appticsFeedbackAction: IZAFeedbackAction) :
    ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // Reads the Kotlin object's static INSTANCE field. Any exception, such as a missing class
        // or field or a failed cast, falls back to the action given to the constructor.
        val appticsFeedbackAction = try {
            val fake = Class.forName("com.zoho.apptics.screenshotTesting.AppticsFeedbackActionFake")
            val instanceField = fake.getDeclaredField("INSTANCE")
            instanceField.get(null) as IZAFeedbackAction
        } catch (e: Exception) {
            appticsFeedbackAction
        }
        // The requested class needs a public one-argument IZAFeedbackAction constructor, or
        // getConstructor throws.
        return modelClass.getConstructor(IZAFeedbackAction::class.java).newInstance(appticsFeedbackAction)
    }
}
