/*
 * Handles completion of an ML Kit face detection task by turning each detected face's bounding box
 * into a rectangular Path. The paths are appended to the activity's smart-mask list for the
 * current orientation, and then the suspended coroutine is resumed. The coroutine is resumed
 * whether or not the task succeeded, so on failure or a null result it simply continues with no
 * paths added.
 */
package com.zoho.apptics.feedback.ui

import android.graphics.Path

import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.google.mlkit.vision.face.Face
import com.zoho.apptics.core.AppticsModule
import com.zoho.apptics.core.device.DeviceOrientations

import kotlinx.coroutines.CancellableContinuation
import kotlin.Unit
import kotlin.coroutines.resume

internal typealias FaceBoundsListener<TResult> = IZAImageAnnotationActivityDetectFaceBoundsClosure2x1x1x1<TResult>

internal class IZAImageAnnotationActivityDetectFaceBoundsClosure2x1x1x1<TResult>(private val continuation: CancellableContinuation<Unit>,
                                        private val activity: IZAImageAnnotationActivity) : OnCompleteListener<TResult> {
    override fun onComplete(task: Task<TResult>) {
        // On failure, this skips straight to resuming the coroutine.
        if (task.isSuccessful) {
            (task.result as List<Face>?)?.let {
                val list = ArrayList<Path>()
                for (data in it) {
                    val faceBoundingBox = Path()
                    // Bounding boxes are in the coordinates of the image given to the detector.
                    // For example, left 10, top 20, right 110, bottom 220 gives a 100×200
                    // rectangle.
                    faceBoundingBox.addRect(
                            data.boundingBox.left.toFloat(),
                            data.boundingBox.top.toFloat(),
                            data.boundingBox.right.toFloat(),
                            data.boundingBox.bottom.toFloat(),
                            Path.Direction.CCW
                    )
                    list.add(faceBoundingBox)
                }
                // Any orientation other than PORTRAIT goes to the landscape list. Paths are
                // appended, so earlier detections are kept.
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
