/*
 * Handles completion of an ML Kit text recognition task by turning the bounding box of each
 * recognized text block into a rectangular Path. The paths are appended to the activity's
 * smart-mask list for the current orientation. The suspended coroutine is then resumed on both
 * success and failure, so a failed or empty recognition adds no paths but still lets the caller
 * continue.
 */
package com.zoho.apptics.feedback.ui

import android.graphics.Path

import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.google.mlkit.vision.text.Text
import com.zoho.apptics.core.AppticsModule
import com.zoho.apptics.core.device.DeviceOrientations

import kotlinx.coroutines.CancellableContinuation
import kotlin.Unit
import kotlin.coroutines.resume

internal typealias TextBoundsListener<TResult> = IZAImageAnnotationActivityDetectTextBoundsClosure2x1x1x1<TResult>

internal class IZAImageAnnotationActivityDetectTextBoundsClosure2x1x1x1<TResult>(private val continuation: CancellableContinuation<Unit>,
                                        private val activity: IZAImageAnnotationActivity) : OnCompleteListener<TResult> {
    override fun onComplete(task: Task<TResult>) {
        // A null result or a failed task adds nothing.
        if (task.isSuccessful) {
            (task.result as Text?)?.let {
                val list = ArrayList<Path>()
                // Creates one rectangle per text block rather than per line or word. Each block's
                // box covers all of its lines.
                for (data in it.textBlocks) {
                    val textBoundingBox = Path()
                    textBoundingBox.addRect(
                            data.boundingBox!!.left.toFloat(),
                            data.boundingBox!!.top.toFloat(),
                            data.boundingBox!!.right.toFloat(),
                            data.boundingBox!!.bottom.toFloat(),
                            Path.Direction.CCW
                    )
                    list.add(textBoundingBox)
                }
                // Any orientation other than PORTRAIT goes to the landscape list. Paths are
                // appended after any face paths already stored.
                if (AppticsModule.orientation == DeviceOrientations.PORTRAIT) {
                    activity.pathListForSmartMaskPortrait.addAll(list)
                } else {
                    activity.pathListForSmartMaskLandscape.addAll(list)
                }
            }
        }
        continuation.resume(Unit)
    }
}
