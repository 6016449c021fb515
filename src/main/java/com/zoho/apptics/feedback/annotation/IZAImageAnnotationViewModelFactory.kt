/*
 * Creates view models by reflection through a constructor that takes an IZAImageAnnotationAction.
 * It uses a fake action when one is present.
 */
package com.zoho.apptics.feedback.annotation

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

internal class IZAImageAnnotationViewModelFactory(private val izaImageAnnotationAction: IZAImageAnnotationAction) :
    ViewModelProvider.Factory {
    /**
     * Any failure in the lookup falls back to the action passed in, whether the class is absent,
     * has no INSTANCE field or is of the wrong type.
     */
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // Use the screenshot-testing fake when it is on the classpath
        val izaImageAnnotationAction = try {
            Class.forName("com.zoho.apptics.screenshotTesting.ImageAnnotationActionFake")
                .getDeclaredField("INSTANCE").get(null) as IZAImageAnnotationAction
        } catch (e: Exception) {
            izaImageAnnotationAction
        }

        // The model class needs a public constructor that takes exactly this parameter type, or
        // getConstructor throws.
        return modelClass.getConstructor(IZAImageAnnotationAction::class.java)
            .newInstance(izaImageAnnotationAction)
    }
}
