/*
 * A custom View for annotating an image that hands drawing, touch and tap handling to a view
 * model, then invalidates itself so the result is redrawn. Each constructor fetches the view model
 * from a ViewModelProvider owned by the hosting AppCompatActivity, so views in one activity share
 * one instance and its state outlives the view. Each constructor also reads the display metrics,
 * installs a gesture detector and converts dp sizes. The constructors that take attributes store
 * the styled attributes in the view model, and onLayout applies them. The public methods adjust
 * paint colours, clear paths, toggle smart mask and render the view to a bitmap.
 */
package com.zoho.apptics.feedback.annotation

import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.net.Uri
import android.util.AttributeSet
import android.util.DisplayMetrics
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.GestureDetectorCompat
import androidx.lifecycle.ViewModelProvider
import com.zoho.apptics.DebugLogger
import com.zoho.apptics.feedback.R

class IZAImageAnnotation :
    View {
    /**
     * The context must be an AppCompatActivity, because the casts throw ClassCastException for any
     * other context.
     */
    constructor(context: Context) : super(context) {
        this.viewModel =
            ViewModelProvider(
                context as AppCompatActivity,
                IZAImageAnnotationViewModelFactory(izaImageAnnotationAction = IZAImageAnnotationActionImpl())
            ).get(IZAImageAnnotationViewModel::class.java)
        (context as Activity).windowManager.defaultDisplay.getMetrics(displayMetrics)

        this.viewModel.detector = GestureDetectorCompat(context, SmartMaskGestureListener())
        viewModel.convertDpToPixels(context)
    }

    /**
     * Passed to the view model on every layout pass, so it should be set before the view is laid
     * out.
     */
    var imageUri: Uri? = null
    internal val displayMetrics = DisplayMetrics()
    /**
     * Callback handed to the view model on layout and on draw; the default does nothing.
     */
    var bitmapFromUriError: () -> Unit = {}
    /**
     * Assigned first in every constructor, so it is set before any other member uses it.
     */
    internal lateinit var viewModel: IZAImageAnnotationViewModel

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        this.viewModel =
            ViewModelProvider(
                context as AppCompatActivity,
                IZAImageAnnotationViewModelFactory(izaImageAnnotationAction = IZAImageAnnotationActionImpl())
            ).get(IZAImageAnnotationViewModel::class.java)
        (context as Activity).windowManager.defaultDisplay.getMetrics(displayMetrics)

        this.viewModel.detector = GestureDetectorCompat(context, SmartMaskGestureListener())
        viewModel.convertDpToPixels(context)
        // Kept until onLayout, which reads it through initViewPropertiesFromAttributeSet and then
        // recycles it.
        viewModel.typedArray =
            context.theme.obtainStyledAttributes(
                attrs,
                R.styleable.AppticsImageAnnotation,
                0,
                0
            )
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        this.viewModel =
            ViewModelProvider(
                context as AppCompatActivity,
                IZAImageAnnotationViewModelFactory(izaImageAnnotationAction = IZAImageAnnotationActionImpl())
            ).get(IZAImageAnnotationViewModel::class.java)
        (context as Activity).windowManager.defaultDisplay.getMetrics(displayMetrics)

        this.viewModel.detector = GestureDetectorCompat(context, SmartMaskGestureListener())
        viewModel.convertDpToPixels(context)
        viewModel.typedArray =
            context.theme.obtainStyledAttributes(
                attrs,
                R.styleable.AppticsImageAnnotation, 0, 0
            )
    }

    /**
     * This runs on every layout pass, so the attributes are applied again each time. The array is
     * already recycled after the first pass, and recycling it twice throws, which is why the catch
     * logs the error instead.
     */
    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        viewModel.initViewPropertiesFromAttributeSet(this, imageUri, bitmapFromUriError)
        try {
            viewModel.typedArray?.recycle()
        } catch (e: Exception) {
            DebugLogger.error("AppticsFeedback:\n ${e.stackTraceToString()}")
        }
    }

    /**
     * Reports only confirmed single taps, which are not part of a double tap, to the view model
     * and then redraws.
     */
    private inner class SmartMaskGestureListener : GestureDetector.SimpleOnGestureListener() {

        override fun onSingleTapConfirmed(e: MotionEvent): Boolean {
            viewModel.onSingleTapConfirmed(e)
            invalidate()
            return true
        }
    }

    /**
     * These setters change the view model's paint objects directly without invalidating, so the
     * new colour shows at the next draw.
     */
    fun setScribblePaintProperties(color: Int) {
        val paint = viewModel.scribblePaint

        paint.color = color
        paint.style = Paint.Style.STROKE
    }

    fun setArrowPaintProperties(color: Int) {
        val strokePaint = viewModel.arrowPaintFilled
        strokePaint.color = color
        strokePaint.style = Paint.Style.FILL
    }

    fun setRectanglePaintProperties(color: Int) {
        val viewModelRectanglePaint = viewModel.rectanglePaint
        viewModelRectanglePaint.color = color
        viewModelRectanglePaint.style = Paint.Style.STROKE
    }

    override fun onDraw(canvas: Canvas) {
        viewModel.onDrawAction(canvas, bitmapFromUriError)

        super.onDraw(canvas)
    }

    /**
     * Returning true for every event keeps the view receiving the move and up events that follow a
     * down event.
     */
    override fun onTouchEvent(event: MotionEvent): Boolean {

        viewModel.onTouchEventAction(event)
        invalidate()
        return true
    }

    fun clearPaths() {
        viewModel.clearPaths()
        invalidate()
    }

    /**
     * The view model supplies a canvas and this lambda draws the whole view onto it; the result is
     * nullable.
     */
    fun getBitmapOfZAImageAnnotation(): Bitmap? {
        return viewModel.getBitmapOfZAImageAnnotation(displayMetrics) { canvas: Canvas ->
            this.draw(
                canvas
            )
        }
    }

    fun enableSmartMask(boolean: Boolean) {
        viewModel.enableSmartMask(boolean, displayMetrics)
    }
}
