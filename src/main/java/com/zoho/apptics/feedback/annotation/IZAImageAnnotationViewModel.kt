/*
 * Holds the state and drawing logic of an image annotation screen. It loads a bitmap scaled to fit
 * the view, centres it and blurs a copy. It records four kinds of strokes (arrow, blur, scribble,
 * rectangle) plus removable smart mask regions. Every stroke is stored in portrait or landscape
 * lists according to the orientation it was drawn in; when the view is laid out in the other
 * orientation, setImageBitmapWithAdjustedDimensions maps those strokes through a rect-to-rect
 * matrix into separate Transform lists. Touches flow through onTouchEventAction into the list
 * builders, paintListMap keeps the style of each stroke in order for undo, and onDrawAction paints
 * everything from these lists. Many helpers share the scratch rectangles rect and rectCopy and the
 * single matrix, so each caller must read them right after the call that fills them.
 */
package com.zoho.apptics.feedback.annotation

import android.content.Context
import android.content.res.Configuration
import android.content.res.TypedArray
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Path
import android.graphics.Rect
import android.graphics.RectF
import android.net.Uri
import android.os.ParcelFileDescriptor
import android.util.DisplayMetrics
import android.view.MotionEvent
import android.view.View
import androidx.core.content.ContextCompat
import androidx.core.view.GestureDetectorCompat
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.zoho.apptics.DebugLogger
import com.zoho.apptics.feedback.R
import java.io.FileDescriptor
import kotlin.math.atan
import kotlin.math.pow
import kotlin.math.sqrt
import kotlin.math.tan

/**
 * [IZAImageAnnotationViewModel] does all work regarding drawing paths on screen.
 * [ViewModel] is used to retain data on screen rotation, although the canvas has to be drawn again on screen rotation since the ImageAnnotation view's height and width change.
 * */
internal class IZAImageAnnotationViewModel(private val action : IZAImageAnnotationAction) : ViewModel(){
    /**
     * Receives every touch event ahead of the drawing handlers in onTouchEventAction; being
     * lateinit, it must be assigned before the first touch or that call throws.
     */
    internal lateinit var detector : GestureDetectorCompat
    /**
     * Touch-down position of the current gesture; a blur stroke is redrawn as a straight segment
     * from here on every move.
     */
    private var startX = 0f
    private var startY = 0f
    /**
     * Orientation reported by the resources at the latest setImageBitmapWithAdjustedDimensions
     * call; compared with initialOrientation to decide whether stroke widths get scaled.
     */
    internal var resConfigOrient = 0
    /**
     * Stays -1 until the first layout, then keeps the orientation the screen started in for good.
     */
    internal var initialOrientation = -1
    /**
     * Selects which set of lists, portrait or landscape, every touch, tap and draw method reads
     * and writes.
     */
    internal var isPortraitMode = false
    /**
     * Styled attributes read by initViewPropertiesFromAttributeSet for paint colours, stroke
     * widths and a drawable or uri source; when null that whole step is skipped.
     */
    internal var typedArray : TypedArray? = null
    internal var image: Bitmap? = null
    /**
     * imageStart and imageTop are the offsets of the centred image inside the view, half the
     * difference between view and image size; a 1080 px wide view and a 900 px image give 90. They
     * convert between view and image coordinates.
     */
    internal var imageStart = 0f
    internal var imageTop = 0f
    /**
     * Shared by the orientation mapping in setImageBitmapWithAdjustedDimensions and by both smart
     * mask list builders, each of which overwrites it.
     */
    internal val matrix: Matrix = Matrix()
    /**
     * On-screen bounds of the image at its first portrait layout; filled once while empty, then
     * used as source or target of setRectToRect.
     */
    internal val portRectFOfBitmap: RectF = RectF()
    /**
     * Landscape counterpart of portRectFOfBitmap, filled once at the first landscape layout.
     */
    internal val landRectFOfBitmap: RectF = RectF()
    /**
     * Passed as the padding rectangle to both decodeFileDescriptor calls in getBitmapFromUri.
     */
    internal val dummyRect = Rect(-1,-1,-1,-1)
    /**
     * Masks as last given to addAllSmartMaskPath; enableSmartMask(true) copies them back into the
     * Used lists, bringing back masks removed by taps.
     */
    private val pathListSmartMaskPortraitOriginal = arrayListOf<Path>()
    private val pathListSmartMaskLandscapeOriginal = arrayListOf<Path>()
    /**
     * Masks still in effect: the Original paths minus those taken out in onSingleTapConfirmed. The
     * Transform lists are rebuilt from these.
     */
    private val pathListSmartMaskPortraitUsed = arrayListOf<Path>()
    private val pathListSmartMaskLandscapeUsed = arrayListOf<Path>()
    /**
     * Starts enabled; onDrawAction draws masks only while it holds true.
     */
    private var isSmartMaskEnabled = MutableLiveData(true)
    /**
     * Blurred copy of image from action.blurRenderScript. Blur strokes crop from it, masks draw
     * from it, and shouldAddForSmartMaskTransform uses its size as the limit, so all of those need
     * it non-null.
     */
    internal var blurredBitmap: Bitmap? =null
    /**
     * Index-aligned with pathListForBlurForPortrait: each blur touch-down appends emptyBitmap
     * here, and setBitmapForBlurWithoutTransforms later stores the cropped blurred region at the
     * same index.
     */
    internal val bitmapArrayForPortrait = ArrayList<Bitmap>(2)
    /**
     * Crops for pathListForBlurForPortraitTransform, appended by addBitmapForBlurWithTransforms
     * only when a crop has an area.
     */
    internal val bitmapArrayForPortraitTransform = ArrayList<Bitmap>()
    internal val bitmapArrayForLandscape = ArrayList<Bitmap>(2)
    internal val bitmapArrayForLandscapeTransform = ArrayList<Bitmap>()
    /**
     * A 1x1 ARGB_8888 placeholder, created once, that fills a new blur stroke's slot until its
     * crop exists.
     */
    internal var emptyBitmap : Bitmap? = null
    /**
     * Strokes drawn while in portrait, in drawing order; touch handlers add only to these
     * ForPortrait lists, never to the Transform ones.
     */
    internal val pathListForScribbleForPortrait = ArrayList<Path>(2)
    internal val pathListForBlurForPortrait = ArrayList<Path>(2)
    internal val pathListForArrowForPortrait = ArrayList<Path>(2)
    /**
     * Each entry is a two-point list: [0] is the touch-down corner and [1] follows the finger, and
     * the rectangle spans the two.
     */
    internal val pathListForRectangleForPortrait = ArrayList<ArrayList<Point>>(2)
    /**
     * Tail and tip of each portrait arrow, index-aligned with pathListForArrowForPortrait; the
     * newest arrow's path is rebuilt from these on every draw.
     */
    internal val coordinatesListsForArrowForPortrait = ArrayList<ArrayList<Point>>(2)
    /**
     * Landscape strokes mapped into portrait, rebuilt at each portrait layout once landscape
     * bounds exist.
     */
    internal val pathListForScribbleForPortraitTransform = ArrayList<Path>()
    internal val pathListForBlurForPortraitTransform = ArrayList<Path>()
    /**
     * Masks drawn and hit-tested in portrait: portrait Used masks that pass
     * shouldAddForSmartMaskTransform, followed by landscape Used masks that pass, held as the very
     * same Path objects.
     */
    internal val pathListSmartMaskPortraitTransform = ArrayList<Path>()
    internal val pathListSmartMaskLandscapeTransform = ArrayList<Path>()
    internal val pathListForArrowForPortraitTransform = ArrayList<Path>()
    internal val pathListForRectangleForPortraitTransform = ArrayList<Path>()
    /**
     * Portrait strokes mapped into landscape, rebuilt at each landscape layout once portrait
     * bounds exist.
     */
    internal val pathListForScribbleForLandscapeTransform = ArrayList<Path>()
    internal val pathListForBlurForLandscapeTransform = ArrayList<Path>()
    internal val pathListForArrowForLandscapeTransform = ArrayList<Path>()
    internal val pathListForRectangleForLandscapeTransform = ArrayList<Path>()
    /**
     * Landscape counterparts of the portrait stroke lists, filled only while isPortraitMode is
     * false.
     */
    internal var pathListForScribbleForLandscape = ArrayList<Path>(2)
    internal var pathListForBlurForLandscape = ArrayList<Path>(2)
    internal var pathListForArrowForLandscape = ArrayList<Path>(2)
    internal var pathListForRectangleForLandscape = ArrayList<ArrayList<Point>>(2)
    internal var coordinatesListsForArrowForLandscape = ArrayList<ArrayList<Point>>(2)
    /**
     * Scratch bounds written by the setRect helpers and clamped by shouldAddForSmartMaskTransform;
     * the next helper call overwrites it, so callers read it at once.
     */
    internal var rect = RectF()
    /**
     * Scratch path bounds kept in the path's own coordinates, used to clip and place blur crops
     * and as the source rectangle for masks.
     */
    internal val rectCopy = RectF()
    /**
     * Arrow geometry in radians, read by getArrowPath: 30° and 20° set how far the barb lines turn
     * at the tip, 8° and 4° how far the side lines leave the shaft at the tail.
     */
    private val headBigAngle = (Math.PI/6.0)
    private val headSmallAngle = (Math.PI/9.0)
    private val tailSmallAngle = (Math.PI/45.0)
    private val tailBigAngle = (Math.PI/22.5)
    /**
     * Image size at the first portrait and landscape layouts; zero until that orientation has been
     * laid out, which gates the diagonal ratios.
     */
    internal var portWidth = 0
    internal var landWidth = 0
    internal var portHeight = 0
    internal var landHeight = 0
    /**
     * 16 dp in pixels from convertDpToPixels, used as tap slop around masks; zero until that
     * method runs.
     */
    private var dp16 = 0
    /**
     * Image offsets at the first layout in each orientation, copied from imageStart and imageTop
     * when the bounds rectangle is recorded.
     */
    internal var portStartX = 0f
    internal var portStartY = 0f
    internal var landStartX = 0f
    internal var landStartY = 0f
    /**
     * One orientation's image diagonal over the other's, multiplying stroke widths away from
     * initialOrientation. Portrait 600x800 (diagonal 1000) and landscape 1200x900 (diagonal 1500)
     * give diagonalRatioPort 0.667 and diagonalRatioLand 1.5.
     */
    internal var diagonalRatioLand = 0f
    internal var diagonalRatioPort = 0f
    /**
     * False from an arrow's touch-down until ACTION_UP; meanwhile the newest arrow is drawn at
     * half alpha as a preview and is not stored.
     */
    internal var hasTouchStoppedWhileDrawingArrow = false
    /**
     * Used as an ordered stack: key k holds the style of the k-th stroke, appended at key size and
     * read at size-1, so keys must stay 0..size-1 with no gaps.
     */
    internal var paintListMap: HashMap<Int,Int> = HashMap()
    /**
     * Colours and widths come from initViewPropertiesFromAttributeSet and
     * setImageBitmapWithAdjustedDimensions; arrowPaintFilled's alpha is also switched per arrow
     * during drawing.
     */
    internal val scribblePaint = Paint(Paint.ANTI_ALIAS_FLAG)
    internal val rectanglePaint = Paint(Paint.ANTI_ALIAS_FLAG)
    internal val arrowPaintFilled = Paint(Paint.ANTI_ALIAS_FLAG)
    // 0: arrow, 1: blur, 2: scribble, 3: rectangle
    internal var drawStyle = MutableLiveData(2)
    /**
     * Key is a position in the Transform list, value the index of that path in the Used list it
     * came from; the builders write keys from zero and never clear the map.
     */
    private val mapSmartMaskPortraitTransformToActual: HashMap<Int,Int> = HashMap()
    private val mapSmartMaskLandscapeTransformToActual: HashMap<Int,Int> = HashMap()

    /**
     * The style comes from the clicked view's tag, which must read as 0 to 3. Other numbers throw
     * RuntimeException, and a null or non-numeric tag makes toInt throw NumberFormatException,
     * since a null tag becomes the text null.
     */
    fun setDrawStyleValue(view : View){
        val drawStyleValueSet = view.tag.toString().toInt()
        if(drawStyleValueSet == 0 || drawStyleValueSet == 1 || drawStyleValueSet == 2 || drawStyleValueSet == 3){
            drawStyle.value = drawStyleValueSet
        }else{
            throw RuntimeException("You are trying to set an invalid drawStyleValue : ${drawStyleValueSet}")
        }
    }

    /**
     * Never null: the LiveData starts at true and is only set to Boolean values.
     */
    fun isSmartMaskEnabled() : Boolean {
        return isSmartMaskEnabled.value!!
    }

    /**
     * Enabling restores every mask from the Original lists, tapped-away ones included, and
     * rebuilds only the current orientation's Transform list. Disabling leaves all lists as they
     * are and merely stops onDrawAction from drawing masks. Setting a LiveData value has to happen
     * on the main thread.
     */
    fun enableSmartMask(enable : Boolean, displayMetrics: DisplayMetrics){
        isSmartMaskEnabled.value = enable
        if(enable) {
            pathListSmartMaskPortraitUsed.clear()
            pathListSmartMaskLandscapeUsed.clear()
            pathListSmartMaskPortraitUsed.addAll(pathListSmartMaskPortraitOriginal)
            pathListSmartMaskLandscapeUsed.addAll(pathListSmartMaskLandscapeOriginal)
            if(isPortraitMode){
                makeSmartMaskPortraitListTransform(displayMetrics)
            }else{
                makeSmartMaskLandscapeListTransform(displayMetrics)
            }
        }
    }

    /**
     * Rebuilds the portrait Transform list from both Used lists, keeping only masks whose bounds
     * begin inside blurredBitmap. Because the Used paths themselves are added, a path removed from
     * this list on tap is also found in its Used list. blurredBitmap must be set first, or
     * shouldAddForSmartMaskTransform throws.
     */
    internal fun makeSmartMaskPortraitListTransform(displayMetrics: DisplayMetrics){
        pathListSmartMaskPortraitTransform.clear()
        //LHS
        matrix.setScale(portWidth.toFloat()/displayMetrics.widthPixels,portHeight.toFloat()/displayMetrics.heightPixels)
        pathListSmartMaskPortraitUsed.forEachIndexed { index, path ->
            setRectForPath(path)
            if(shouldAddForSmartMaskTransform()){
                mapSmartMaskPortraitTransformToActual[pathListSmartMaskPortraitTransform.size] = index
                pathListSmartMaskPortraitTransform.add(pathListSmartMaskPortraitUsed[index])
            }
        }
        //RHS
        matrix.setScale(portWidth.toFloat()/displayMetrics.heightPixels,portHeight.toFloat()/displayMetrics.widthPixels)
        pathListSmartMaskLandscapeUsed.forEachIndexed { index, path ->
            setRectForPath(path)
            if(shouldAddForSmartMaskTransform()){
                // Indices written here continue after the portrait entries, but they point into
                // the landscape Used list.
                mapSmartMaskPortraitTransformToActual[pathListSmartMaskPortraitTransform.size] = index
                pathListSmartMaskPortraitTransform.add(pathListSmartMaskLandscapeUsed[index])
            }
        }
    }

    /**
     * Landscape mirror of makeSmartMaskPortraitListTransform: landscape Used masks first, then
     * portrait ones, each kept only when shouldAddForSmartMaskTransform passes.
     */
    internal fun makeSmartMaskLandscapeListTransform(displayMetrics: DisplayMetrics){
        pathListSmartMaskLandscapeTransform.clear()
        //RHS
        matrix.setScale(landWidth.toFloat()/displayMetrics.widthPixels,landHeight.toFloat()/displayMetrics.heightPixels)
        pathListSmartMaskLandscapeUsed.forEachIndexed { index, path ->
            setRectForPath(path)
            if(shouldAddForSmartMaskTransform()){
                mapSmartMaskLandscapeTransformToActual[pathListSmartMaskLandscapeTransform.size] = index
                pathListSmartMaskLandscapeTransform.add(pathListSmartMaskLandscapeUsed[index])
            }
        }
        //LHS
        matrix.setScale(landWidth.toFloat()/displayMetrics.heightPixels,landHeight.toFloat()/displayMetrics.widthPixels)
        pathListSmartMaskPortraitUsed.forEachIndexed { index, path ->
            setRectForPath(path)
            if(shouldAddForSmartMaskTransform()){
                mapSmartMaskLandscapeTransformToActual[pathListSmartMaskLandscapeTransform.size] = index
                pathListSmartMaskLandscapeTransform.add(pathListSmartMaskPortraitUsed[index])
            }
        }
    }

    /**
     * Replaces both Original and both Used lists with copies of the given lists, still sharing the
     * Path objects. The Transform lists are not rebuilt here, so new masks show only after
     * enableSmartMask(true) or a layout that runs a make...ListTransform method.
     */
    fun addAllSmartMaskPath(smartMaskPathListPortrait : ArrayList<Path>, smartMaskPathListLandscape : ArrayList<Path>){
        pathListSmartMaskLandscapeOriginal.clear()
        pathListSmartMaskPortraitOriginal.clear()
        pathListSmartMaskPortraitOriginal.addAll(smartMaskPathListPortrait)
        pathListSmartMaskLandscapeOriginal.addAll(smartMaskPathListLandscape)
        pathListSmartMaskPortraitUsed.clear()
        pathListSmartMaskLandscapeUsed.clear()
        pathListSmartMaskPortraitUsed.addAll(smartMaskPathListPortrait)
        pathListSmartMaskLandscapeUsed.addAll(smartMaskPathListLandscape)
    }

    /**
     * Builds a filled arrow polygon from two points, [0] the tail and [1] the tip. Each corner
     * besides the endpoints is where a line from the tail, turned a few degrees off the shaft,
     * crosses a line from the tip turned 20° or 30° the other way; corners come in mirrored pairs
     * about the shaft.
     */
    internal fun getArrowPath(pointsListForArrow : ArrayList<Point>): Path {
        val arrowPath = getEmptyPath()
        val startX = pointsListForArrow.get(0).x
        val startY = pointsListForArrow.get(0).y
        val endX = pointsListForArrow.get(1).x
        val endY = pointsListForArrow.get(1).y

        // atan only returns -90° to 90°, so a leftward arrow gets the same angle as a rightward
        // one; that suffices because every line below passes through both points and tan repeats
        // every 180°. Equal x gives ±90°; coinciding points, as right after touch-down, give 0/0,
        // so every corner is NaN.
        val angle = atan((endY-startY)/(endX-startX).toDouble())

        val tangentForTailBigPointOfArrow1 = tan(angle+tailBigAngle)
        val tangentForTailBigPointOfArrow2 = tan(angle-headBigAngle)
        val tangentForTailSmallPointOfArrow1 = tan(angle-tailBigAngle)
        val tangentForTailSmallPointOfArrow2 = tan(angle+headBigAngle)

        // Crossing of the tail line at angle+8° with the tip line at angle-30°, solved from y = y0
        // + t(x - x0) for both. With tail (0,0) and tip (100,0): tan 8° ≈ 0.1405, tan -30° ≈
        // -0.5774, so x = -57.74 / -0.7179 ≈ 80.4 and y ≈ 11.3.
        val constant1 : Double = (startY-endY-startX*tangentForTailBigPointOfArrow1+endX*tangentForTailBigPointOfArrow2)/(tangentForTailBigPointOfArrow2-tangentForTailBigPointOfArrow1)
        val constant2 : Double = ((startY*tangentForTailBigPointOfArrow2-endY*tangentForTailBigPointOfArrow1+(tangentForTailBigPointOfArrow1*tangentForTailBigPointOfArrow2)*(endX-startX))/(tangentForTailBigPointOfArrow2-tangentForTailBigPointOfArrow1))

        // Mirror corner: tail line at angle-8°, tip line at angle+30°, about (80.4, -11.3) in the
        // same example.
        val constantforbigpoint1 : Double =
            (startY - endY - startX * tangentForTailSmallPointOfArrow1 + endX * tangentForTailSmallPointOfArrow2) / (tangentForTailSmallPointOfArrow2 - tangentForTailSmallPointOfArrow1)
        val constantforbigpoint2 : Double =
            (startY * tangentForTailSmallPointOfArrow2 - endY * tangentForTailSmallPointOfArrow1 + (tangentForTailSmallPointOfArrow1 * tangentForTailSmallPointOfArrow2) * (endX - startX)) / (tangentForTailSmallPointOfArrow2 - tangentForTailSmallPointOfArrow1)

        // Inner corners: tail lines at ±4° meet tip lines at ∓20°, landing near (83.9, ±5.9) in
        // the example, so the outer corners at ±11.3 stick out as barbs.
        val tangentForHeadBigPointOfArrow1: Double = tan(angle - headSmallAngle)
        val tangentForHeadBigPointOfArrow2: Double = tan(angle + headSmallAngle)
        val tangentForHeadSmallPointOfArrow1: Double = tan(angle + tailSmallAngle)
        val tangentForHeadSmallPointOfArrow2: Double = tan(angle - tailSmallAngle)

        val constantForHeadSmallX1: Double = (startY - endY - startX * tangentForHeadSmallPointOfArrow1 + endX * tangentForHeadBigPointOfArrow1) / (tangentForHeadBigPointOfArrow1 - tangentForHeadSmallPointOfArrow1)
        val constantForHeadSmallY1: Double =
            (startY * tangentForHeadBigPointOfArrow1 - endY * tangentForHeadSmallPointOfArrow1 + (tangentForHeadSmallPointOfArrow1 * tangentForHeadBigPointOfArrow1) * (endX - startX)) / (tangentForHeadBigPointOfArrow1 - tangentForHeadSmallPointOfArrow1)

        val constantForHeadSmallX2 = (startY - endY - startX * tangentForHeadSmallPointOfArrow2 + endX * tangentForHeadBigPointOfArrow2) / (tangentForHeadBigPointOfArrow2 - tangentForHeadSmallPointOfArrow2)
        val constantForHeadSmallY2: Double =
            (startY * tangentForHeadBigPointOfArrow2 - endY * tangentForHeadSmallPointOfArrow2 + (tangentForHeadSmallPointOfArrow2 * tangentForHeadBigPointOfArrow2) * (endX - startX)) / (tangentForHeadBigPointOfArrow2 - tangentForHeadSmallPointOfArrow2)

        // Traced in the example: tail, (83.9,-5.9), (80.4,-11.3), tip, (80.4,11.3), (83.9,5.9),
        // back to tail, a thin wedge that widens into a barbed head.
        arrowPath.moveTo(startX,startY)
        arrowPath.lineTo(constantForHeadSmallX2.toFloat(),constantForHeadSmallY2.toFloat())
        arrowPath.lineTo(constantforbigpoint1.toFloat(),constantforbigpoint2.toFloat())
        arrowPath.lineTo(endX,endY)
        arrowPath.lineTo(constant1.toFloat(),constant2.toFloat())
        arrowPath.lineTo(constantForHeadSmallX1.toFloat(),constantForHeadSmallY1.toFloat())
        arrowPath.lineTo(startX,startY)
        arrowPath.close()

        return arrowPath
    }

    private fun getEmptyPath() : Path{
        return Path()
    }

    /**
     * Only fills rect (shifted into image coordinates) and rectCopy (unshifted) from the
     * transformed portrait blur path at the index, for the caller to read.
     */
    internal fun setBitmapForBlurForPortraitTransform(bitmapRectForBlurIndex: Int) {
        val pathOfBitmap = pathListForBlurForPortraitTransform.get(bitmapRectForBlurIndex)
        setRectForPathWithOriginAtZero(pathOfBitmap)
    }

    /**
     * Landscape counterpart: fills rect and rectCopy from the transformed landscape blur path at
     * the index.
     */
    internal fun setBitmapForBlurForLandscapeTransform(bitmapRectForBlurIndex: Int) {
        val pathOfBitmap = pathListForBlurForLandscapeTransform.get(bitmapRectForBlurIndex)
        setRectForPathWithOriginAtZero(pathOfBitmap)
    }

    /**
     * Crops blurredBitmap to rect, which must already be in image coordinates. Edges are clamped
     * at 0, the size is cut back to fit the bitmap, and the crop starts one pixel early and is one
     * pixel larger. Rect 10.6,20,110,70 on a 100x200 bitmap gives width 100 cut to 90, height 50,
     * and a 91x51 crop at (9,19). Returns null when either size is 0 or less.
     */
    private fun getBitmapWithTheCorrectRegion() : Bitmap? {
        var rightTemp: Int = if (rect.right.toInt() > 0) rect.right.toInt() else 0
        var leftTemp: Int = if (rect.left.toInt() > 0) rect.left.toInt() else 0
        var topTemp: Int = if (rect.top.toInt() > 0) rect.top.toInt() else 0
        var bottomTemp: Int = if (rect.bottom.toInt() > 0) rect.bottom.toInt() else 0
        var width = rightTemp - leftTemp
        var height = bottomTemp - topTemp
        if(width<0){
            width = -width
        }
        if(height<0){
            height = -height
        }
        leftTemp = if (rect.left.toInt() > 0) rect.left.toInt() else 0
        topTemp = if (rect.top.toInt() > 0) rect.top.toInt() else 0
        if((leftTemp+width)>blurredBitmap!!.width){
            width = blurredBitmap!!.width - leftTemp
        }
        if((topTemp+height)>blurredBitmap!!.height){
            height = blurredBitmap!!.height - topTemp
        }
        if(width>0 && height>0){
            return Bitmap.createBitmap(blurredBitmap!!, if (leftTemp > 0) leftTemp - 1 else 0, if (topTemp > 0) topTemp - 1 else 0, minOf(width + 1, blurredBitmap!!.width), minOf(height + 1, blurredBitmap!!.height))
        }else{
            return null
        }
    }

    /**
     * Crops the region left in rect and appends it to the current orientation's Transform bitmap
     * list; an empty region appends nothing.
     */
    internal fun addBitmapForBlurWithTransforms(){
        val bitmapTemp = getBitmapWithTheCorrectRegion()
        if(bitmapTemp!=null){
            if(isPortraitMode){
                bitmapArrayForPortraitTransform.add(bitmapTemp)
            }else{
                bitmapArrayForLandscapeTransform.add(bitmapTemp)
            }
        }
    }

    /**
     * Fills rect and rectCopy from blur path i of the current orientation. Only for the newest
     * path, and only while the blur style is selected, is the crop redone and stored, so that
     * stroke's blur follows the finger on each draw while older strokes keep their crop. An empty
     * crop leaves the previous bitmap in place.
     */
    internal fun setBitmapForBlurWithoutTransforms(bitmapRectForBlurIndex: Int, pathListForBlurSize : Int) {
        val pathOfBitmap = if(isPortraitMode) pathListForBlurForPortrait.get(bitmapRectForBlurIndex) else pathListForBlurForLandscape.get(bitmapRectForBlurIndex)
        setRectForPathWithOriginAtZero(pathOfBitmap)
        if(bitmapRectForBlurIndex == pathListForBlurSize-1 && drawStyle.value!! == 1){
            val bitmapTemp = getBitmapWithTheCorrectRegion()
            if(bitmapTemp!=null){
                if(isPortraitMode){
                    bitmapArrayForPortrait[bitmapRectForBlurIndex] = bitmapTemp
                }else{
                    bitmapArrayForLandscape[bitmapRectForBlurIndex] = bitmapTemp
                }
            }
        }
    }

    /**
     * Writes the path's bounds into both scratch rects, then shifts rect from view into image
     * coordinates per axis, only when both edges of that axis lie past the offset. imageStart 40
     * and x bounds 100..300 give 60..260; a left edge at 30 leaves the x axis unshifted. rectCopy
     * keeps the unshifted bounds.
     */
    private fun setRectForPathWithOriginAtZero(path: Path){
        rect.setEmpty()
        rectCopy.setEmpty()
        path.computeBounds(rect,true)
        path.computeBounds(rectCopy,true)
        if(rect.left>imageStart && rect.right>imageStart){
            rect.left -= imageStart
            rect.right -= imageStart
        }
        if(rect.top>imageTop && rect.bottom>imageTop){
            rect.top -= imageTop
            rect.bottom -= imageTop
        }
    }

    /**
     * Opposite shift: path bounds taken as image coordinates are moved into view coordinates on
     * both axes, unconditionally; used as the mask's destination on screen.
     */
    internal fun setRectForPathWithOriginAsImageStart(path: Path){
        rect.setEmpty()
        path.computeBounds(rect,true)
        rect.left += imageStart
        rect.right += imageStart
        rect.top += imageTop
        rect.bottom += imageTop
    }

    private fun setRectForPath(path : Path){
        rect.setEmpty()
        path.computeBounds(rect,true)
    }

    internal fun setRectCopyForPath(path : Path){
        rectCopy.setEmpty()
        path.computeBounds(rectCopy,true)
    }

    /**
     * Rejects bounds starting past blurredBitmap's right or bottom edge; otherwise clamps rect's
     * right and bottom into the bitmap and accepts. With width 100, bounds 90..120 become 90..100
     * and pass, while bounds from 130 fail. Only the scratch rect changes, never the path.
     */
    internal fun shouldAddForSmartMaskTransform() : Boolean{
        if(blurredBitmap!!.width < rect.left || blurredBitmap!!.height < rect.top){
            return false
        }else{
            if(blurredBitmap!!.width < (rect.left+rect.width())){
                rect.right = blurredBitmap!!.width.toFloat()
            }
            if(blurredBitmap!!.height < (rect.top+rect.height())){
                rect.bottom = blurredBitmap!!.height.toFloat()
            }
            return true
        }
    }

    /**
     * Integer arithmetic against the 160 dpi baseline: densityDpi 480 gives 48 and 420 gives 42.
     */
    internal fun convertDpToPixels(context: Context){
        val dp = 16
        dp16 = context.resources.displayMetrics.densityDpi * dp / DisplayMetrics.DENSITY_DEFAULT
    }

    /**
     * Removes the first smart mask of the current orientation whose bounds, widened by dp16 on
     * each side, contain the tap. The tap is moved into image coordinates first because mask paths
     * are in image coordinates. The mask leaves both the Transform and Used lists, so rebuilds
     * skip it until enableSmartMask(true).
     */
    fun onSingleTapConfirmed(e: MotionEvent){
        var isSmartMaskRemoved = false
        if(isPortraitMode){
            for(i in 0 until pathListSmartMaskPortraitTransform.size){
                setRectForPath(pathListSmartMaskPortraitTransform[i])
                // With dp16 48, a mask spanning x 100..200 is hit by taps at image x 52 through
                // 248.
                if(rect.left<=(e.x-imageStart)+dp16 && rect.right>=(e.x-imageStart)-dp16 && rect.top<=(e.y-imageTop)+dp16 && rect.bottom>=(e.y-imageTop)-dp16){
                    // removeAt shifts the later entries under a loop bound fixed at the start, so
                    // the break below must follow it.
                    val removedPath = pathListSmartMaskPortraitTransform.removeAt(i)
                    try{
                        // The removed mask is taken out of whichever Used list holds it. Failures
                        // are logged and the tap goes on.
                        pathListSmartMaskPortraitUsed.remove(removedPath)
                    }catch (e : Exception){
                        DebugLogger.error("AppticsFeedback:\n ${e.stackTraceToString()}")
                    }
                    try{
                        pathListSmartMaskLandscapeUsed.remove(removedPath)
                    }catch (e : Exception){
                        DebugLogger.error("AppticsFeedback:\n ${e.stackTraceToString()}")
                    }
                    isSmartMaskRemoved = true
                    break
                }
            }
        }else{
            for(i in 0 until pathListSmartMaskLandscapeTransform.size){
                setRectForPath(pathListSmartMaskLandscapeTransform[i])
                if(rect.left<=(e.x-imageStart)+dp16 && rect.right>=(e.x-imageStart)-dp16 && rect.top<=(e.y-imageTop)+dp16 && rect.bottom>=(e.y-imageTop)-dp16){
                    val removedPath = pathListSmartMaskLandscapeTransform.removeAt(i)
                    try{
                        pathListSmartMaskLandscapeUsed.remove(removedPath)
                    }catch (e : Exception){
                        DebugLogger.error("AppticsFeedback:\n ${e.stackTraceToString()}")
                    }
                    try{
                        pathListSmartMaskPortraitUsed.remove(removedPath)
                    }catch (e : Exception){
                        DebugLogger.error("AppticsFeedback:\n ${e.stackTraceToString()}")
                    }
                    isSmartMaskRemoved = true
                    break
                }
            }
        }
        // The last drawn item is undone only when a smart mask was removed
        if(!isSmartMaskRemoved){
            return
        }
        // Style of the newest stroke; blur and arrow branches drop both parallel lists to keep
        // their indices aligned. An empty map looks up key -1, gets null, matches no branch, and
        // the remove below does nothing.
        when (paintListMap[paintListMap.size-1]) {
            1 -> {
                if(isPortraitMode){
                    pathListForBlurForPortrait.removeLast()
                    bitmapArrayForPortrait.removeLast()
                }else{
                    pathListForBlurForLandscape.removeLast()
                    bitmapArrayForLandscape.removeLast()
                }
            }
            2 -> {
                if(isPortraitMode){
                    pathListForScribbleForPortrait.removeLast()
                }else{
                    pathListForScribbleForLandscape.removeLast()
                }
            }
            0 -> {
                if(isPortraitMode){
                    coordinatesListsForArrowForPortrait.removeLast()
                    pathListForArrowForPortrait.removeLast()
                }else{
                    coordinatesListsForArrowForLandscape.removeLast()
                    pathListForArrowForLandscape.removeLast()
                }
            }
            3 -> {
                if(isPortraitMode){
                    // Removes the rectangle that the ACTION_DOWN of this tap added.
                    pathListForRectangleForPortrait.removeLast()
                }else{
                    pathListForRectangleForLandscape.removeLast()
                }
            }
        }
        // Popping the top key keeps the keys contiguous for the next append.
        paintListMap.remove(paintListMap.size-1)
    }

    /**
     * Opens a new stroke of the selected style in the current orientation's lists and records that
     * style in paintListMap. Later moves consult this record rather than drawStyle, so a style
     * change during a gesture cannot mix lists.
     */
    internal fun createPathOnTouchActionDown(event : MotionEvent){
        startX = event.x
        startY = event.y
        when (drawStyle.value!!) {
            1 -> {
                val temp = getEmptyPath()
                temp.moveTo(startX,startY)
                if(isPortraitMode){
                    pathListForBlurForPortrait.add(temp)
                    // The placeholder keeps the bitmap list the same length as the blur path list.
                    bitmapArrayForPortrait.add(emptyBitmap!!)
                }else{
                    pathListForBlurForLandscape.add(temp)
                    bitmapArrayForLandscape.add(emptyBitmap!!)
                }
            }
            3 -> {
                // Two separate Point objects at the touch-down spot: moves change only [1], so [0]
                // stays the fixed corner.
                val arrayListForRect = ArrayList<Point>(4)
                arrayListForRect.add(Point(startX,startY))
                arrayListForRect.add(Point(startX,startY))
                if(isPortraitMode){
                    pathListForRectangleForPortrait.add(arrayListForRect)
                }else{
                    pathListForRectangleForLandscape.add(arrayListForRect)
                }
            }
            2 -> {
                val temp = getEmptyPath()
                temp.moveTo(startX,startY)
                if(isPortraitMode){
                    pathListForScribbleForPortrait.add(temp)
                }else{
                    pathListForScribbleForLandscape.add(temp)
                }
            }
            0 -> {
                // Marks the arrow as in progress, so onDrawAction shows it as a half-alpha
                // preview.
                hasTouchStoppedWhileDrawingArrow = false
                val arrayListForArrow = ArrayList<Point>(4)
                arrayListForArrow.add(Point(startX,startY))
                arrayListForArrow.add(Point(startX,startY))
                if(isPortraitMode){
                    coordinatesListsForArrowForPortrait.add(arrayListForArrow)
                    pathListForArrowForPortrait.add(getEmptyPath())
                }else{
                    coordinatesListsForArrowForLandscape.add(arrayListForArrow)
                    pathListForArrowForLandscape.add(getEmptyPath())
                }
            }
            else -> {}
        }
        // Writing at key size appends, keeping keys 0..n-1 in stroke order.
        paintListMap.set(paintListMap.size,drawStyle.value!!)
    }

    /**
     * Updates the newest stroke using the style stored for it at touch-down. Blur becomes a
     * straight segment from touch-down to the finger, so its bounds are the box between them;
     * rectangles and arrows move their second point; scribbles grow by one line segment. With no
     * stroke recorded the lookup gives null and nothing happens.
     */
    internal fun changePathOnTouchActionMove(event : MotionEvent){
        when (paintListMap[paintListMap.size-1]) {
            1 -> {
                if(isPortraitMode){
                    val path = pathListForBlurForPortrait.last()
                    val temp = getEmptyPath()
                    temp.reset()
                    temp.moveTo(startX,startY)
                    temp.lineTo(event.x,event.y)
                    // set copies the segment into the stored Path, so the list entry stays the
                    // same object.
                    path.set(temp)
                }else{
                    val path = pathListForBlurForLandscape.last()
                    val temp = getEmptyPath()
                    temp.reset()
                    temp.moveTo(startX,startY)
                    temp.lineTo(event.x,event.y)
                    path.set(temp)
                }
            }
            3 -> {
                if(isPortraitMode){
                    val coordinateList = pathListForRectangleForPortrait.last()
                    coordinateList[1].x = event.x
                    coordinateList[1].y = event.y
                }else{
                    val coordinateList = pathListForRectangleForLandscape.last()
                    coordinateList[1].x = event.x
                    coordinateList[1].y = event.y
                }
            }
            2 -> {
                if(isPortraitMode){
                    pathListForScribbleForPortrait.last().lineTo(event.x,event.y)
                }else{
                    pathListForScribbleForLandscape.last().lineTo(event.x,event.y)
                }
            }
            0 -> {
                if(isPortraitMode){
                    val coordinateList = coordinatesListsForArrowForPortrait.last()
                    coordinateList[1].x = event.x
                    coordinateList[1].y = event.y
                }else{
                    val coordinateList = coordinatesListsForArrowForLandscape.last()
                    coordinateList[1].x = event.x
                    coordinateList[1].y = event.y
                }
            }
            else -> {}
        }
    }
    /**
     * Turns the size read by an inJustDecodeBounds pass into options for the real decode. An image
     * fitting both sizes decodes unscaled; otherwise inDensity and inTargetDensity shrink the side
     * with the larger ratio to its required size. 2000x3000 into 1000x1000 gives ratios 2 and 3,
     * so 3000 to 1000, about 667x1000. The options object is changed in place and returned.
     */
    internal fun getOptions(options: BitmapFactory.Options,requiredWidth : Int,requiredHeight : Int): BitmapFactory.Options {
        if(options.outWidth<=requiredWidth && options.outHeight<=requiredHeight){
            options.inScaled = false
        }else{
            options.inScaled = true
            val heightRatio = options.outHeight.toDouble()/requiredHeight.toDouble()
            val widthRatio = options.outWidth.toDouble()/requiredWidth.toDouble()
            if(heightRatio>widthRatio){
                if(requiredHeight>=options.outHeight){
                    options.inDensity = options.outWidth
                    options.inTargetDensity = requiredWidth
                }else{
                    options.inDensity = options.outHeight
                    options.inTargetDensity = requiredHeight
                }
            }else{
                if(requiredWidth>=options.outWidth){
                    options.inDensity = options.outHeight
                    options.inTargetDensity = requiredHeight
                }else{
                    options.inDensity = options.outWidth
                    options.inTargetDensity = requiredWidth
                }
            }
        }
        // Left on, the second decode would again produce no pixels.
        options.inJustDecodeBounds = false
        return options
    }
    /**
     * Drops every stroke in both orientations, own and mapped, with their blur crops and the style
     * stack. Smart mask lists, recorded bounds and sizes stay as they are. The arrow flag is set
     * so no preview is pending.
     */
    internal fun clearPaths(){
        pathListForScribbleForPortrait.clear()
        pathListForBlurForPortrait.clear()
        pathListForRectangleForPortrait.clear()
        pathListForArrowForPortrait.clear()
        bitmapArrayForPortrait.clear()
        coordinatesListsForArrowForPortrait.clear()

        pathListForScribbleForPortraitTransform.clear()
        pathListForBlurForPortraitTransform.clear()
        pathListForRectangleForPortraitTransform.clear()
        pathListForArrowForPortraitTransform.clear()
        bitmapArrayForPortraitTransform.clear()

        pathListForScribbleForLandscape.clear()
        pathListForBlurForLandscape.clear()
        pathListForArrowForLandscape.clear()
        pathListForRectangleForLandscape.clear()
        bitmapArrayForLandscape.clear()
        coordinatesListsForArrowForLandscape.clear()

        pathListForScribbleForLandscapeTransform.clear()
        pathListForBlurForLandscapeTransform.clear()
        pathListForRectangleForLandscapeTransform.clear()
        pathListForArrowForLandscapeTransform.clear()
        bitmapArrayForLandscapeTransform.clear()

        paintListMap.clear()
        hasTouchStoppedWhileDrawingArrow = true
    }

    /**
     * Loads the image and prepares the paints. A given uri is decoded first; a null result calls
     * onBitmapFromUriError, otherwise layout runs with rectangle width 10 and scribble width 20.
     * Then, with typedArray set, colours come from it with resource defaults, and a drawable
     * attribute, or else a uri attribute, is decoded and laid out with attribute widths. Errors in
     * that attribute step are logged, not thrown.
     */
    fun initViewPropertiesFromAttributeSet(imageAnnotation: IZAImageAnnotation, imageUri : Uri?, onBitmapFromUriError: () -> Unit){
        imageUri?.let {
            getBitmapFromUri(it, imageAnnotation)
            if (image == null) {
                onBitmapFromUriError.invoke()
            } else {
                // Index 0 is the rectangle stroke width, index 1 the scribble width.
                setImageBitmapWithAdjustedDimensions(floatArrayOf(10f,20f),imageAnnotation)
            }
        }
        typedArray?.let { typedArray ->
            try {
                scribblePaint.apply {
                    color = typedArray.getColor(
                        R.styleable.AppticsImageAnnotation_scribblePaintColor,
                        ContextCompat.getColor(imageAnnotation.context, R.color.apptics_scribble_color)
                    )
                    style = Paint.Style.STROKE
                }
                rectanglePaint.apply {
                    color = typedArray.getColor(
                        R.styleable.AppticsImageAnnotation_rectanglePaintColor,
                        ContextCompat.getColor(imageAnnotation.context, R.color.apptics_box_color)
                    )
                    style = Paint.Style.STROKE
                }
                arrowPaintFilled.apply {
                    color = typedArray.getColor(
                        R.styleable.AppticsImageAnnotation_arrowFillColor,
                        ContextCompat.getColor(imageAnnotation.context, R.color.apptics_arrow_color)
                    )
                    style = Paint.Style.FILL
                }
                // If this decode leaves image null, image!! inside
                // setImageBitmapWithAdjustedDimensions throws and the catch below logs it.
                if (typedArray.hasValue(R.styleable.AppticsImageAnnotation_appticsDrawable)) {
                    typedArray.getResourceId(R.styleable.AppticsImageAnnotation_appticsDrawable, 0).let {
                        getBitmapFromResource(it, imageAnnotation)
                        setImageBitmapWithAdjustedDimensions(
                            floatArrayOf(
                                typedArray.getFloat(R.styleable.AppticsImageAnnotation_rectanglePaintStrokeWidth, 10f),
                                typedArray.getFloat(R.styleable.AppticsImageAnnotation_scribblePaintStrokeWidth, 20f)
                            ), imageAnnotation
                        )
                    }
                } else if (typedArray.hasValue(R.styleable.AppticsImageAnnotation_appticsUri)) {
                    Uri.parse(typedArray.getString(R.styleable.AppticsImageAnnotation_appticsUri)).let {
                        getBitmapFromUri(it, imageAnnotation)
                        setImageBitmapWithAdjustedDimensions(
                            floatArrayOf(typedArray.getFloat(R.styleable.AppticsImageAnnotation_rectanglePaintStrokeWidth, 10f),
                                typedArray.getFloat(R.styleable.AppticsImageAnnotation_scribblePaintStrokeWidth, 20f)), imageAnnotation
                        )
                    }
                }
            } catch (e: Exception) {
                println("Error while inflating bitmap from TypedArray")
                DebugLogger.error("AppticsFeedback:\n ${e.stackTraceToString()}")
            }
        }
    }

    /**
     * Two-pass decode: the first pass reads only the size, the second decodes scaled through
     * getOptions to the view's measured width and height.
     */
    private fun getBitmapFromResource(imageBitmapRes : Int, imageAnnotation: IZAImageAnnotation){
        val options = BitmapFactory.Options().apply {
            inJustDecodeBounds = true
        }
        BitmapFactory.decodeResource(imageAnnotation.context.resources,imageBitmapRes,options)
        image = BitmapFactory.decodeResource(imageAnnotation.context.resources,imageBitmapRes,
            getOptions(options,
                imageAnnotation.measuredWidth,imageAnnotation.measuredHeight))
    }

    /**
     * Same two-pass decode from a content uri, with both passes reading one opened descriptor.
     * Exceptions, including a null descriptor reaching !!, are logged and not rethrown.
     */
    private fun getBitmapFromUri(imageBitmapUri : Uri, imageAnnotation: IZAImageAnnotation){
        try {
            val parcelFileDescriptor: ParcelFileDescriptor = imageAnnotation.context.contentResolver.openFileDescriptor(imageBitmapUri,"r")!!
            val fileDescriptor: FileDescriptor = parcelFileDescriptor.getFileDescriptor()
            val options = BitmapFactory.Options().apply {
                inJustDecodeBounds = true
            }
            BitmapFactory.decodeFileDescriptor(fileDescriptor, dummyRect, options)
            image = BitmapFactory.decodeFileDescriptor(fileDescriptor, dummyRect,
                getOptions(options,
                    imageAnnotation.measuredWidth,imageAnnotation.measuredHeight))
            parcelFileDescriptor.close()
        } catch (e: Exception) {
            DebugLogger.error("AppticsFeedback:\n ${e.stackTraceToString()}")
        }
    }

    /**
     * Lays the image out for the current orientation and carries strokes over from the other one.
     * It centres the image, blurs it, records this orientation's bounds and size on first use and,
     * once the other orientation has bounds, rebuilds this orientation's Transform lists by
     * mapping the other's own strokes with a CENTER rect-to-rect matrix. Smart masks and stroke
     * widths follow. Needs image non-null.
     */
    private fun setImageBitmapWithAdjustedDimensions(paintWidthList : FloatArray, imageAnnotation: IZAImageAnnotation) {
        if(emptyBitmap == null){
            emptyBitmap = Bitmap.createBitmap(1,1, Bitmap.Config.ARGB_8888)
        }
        resConfigOrient = imageAnnotation.resources.configuration.orientation
        if(initialOrientation==-1){
            initialOrientation = resConfigOrient
        }
        isPortraitMode = imageAnnotation.resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT
        imageStart = ((imageAnnotation.measuredWidth - image!!.width) / 2f)
        imageTop = ((imageAnnotation.measuredHeight - image!!.height) / 2f)
        // Runs on every layout, so each rotation blurs the image again.
        blurredBitmap = action.blurRenderScript(imageAnnotation.context, image)
        if (isPortraitMode) {
            // Bounds are taken only the first time, so later portrait layouts keep mapping against
            // the first portrait geometry.
            if (portRectFOfBitmap.isEmpty) {
                portWidth = image!!.width
                portHeight = image!!.height

                portStartX = imageStart
                portStartY = imageTop

                portRectFOfBitmap.left = portStartX
                portRectFOfBitmap.top = portStartY
                portRectFOfBitmap.right = portStartX + portWidth
                portRectFOfBitmap.bottom = portStartY + portHeight
            }
            // Needs a landscape size, so this ratio exists only once both orientations have been
            // laid out.
            if(landWidth!=0){
                diagonalRatioPort = sqrt(portWidth.toDouble().pow(2.0)+ portHeight.toDouble().pow(2.0)).div(
                    sqrt(landWidth.toDouble().pow(2.0)+ landHeight.toDouble().pow(2.0))
                ).toFloat()
            }
            // Landscape bounds exist only if the screen was landscape at some point; then
            // landscape strokes are mapped into portrait.
            if (!landRectFOfBitmap.isEmpty) {
                //Mapping of graphics
                if(matrix.setRectToRect(landRectFOfBitmap, portRectFOfBitmap, Matrix.ScaleToFit.CENTER)){
                    //Transformation of paths
                    pathListForScribbleForPortraitTransform.clear()
                    // Cleared before refilling, so repeated rotations do not pile up copies; the
                    // lists are filled only from the landscape lists of own strokes, never from
                    // earlier mapped ones.
                    pathListForArrowForPortraitTransform.clear()
                    pathListForRectangleForPortraitTransform.clear()
                    pathListForBlurForPortraitTransform.clear()
                    bitmapArrayForPortraitTransform.clear()

                    for(i in 0 until pathListForScribbleForLandscape.size){
                        val pathTemp = Path()
                        pathListForScribbleForLandscape.get(i).transform(matrix,pathTemp)
                        pathListForScribbleForPortraitTransform.add(pathTemp)
                    }
                    for(i in 0 until pathListForRectangleForLandscape.size){
                        // Rectangles are stored as two points, so each becomes a closed
                        // four-corner path that the matrix can act on.
                        val rectPath = Path()
                        val rect = pathListForRectangleForLandscape.get(i)
                        rectPath.moveTo(rect.get(0).x,rect.get(0).y)
                        rectPath.lineTo(rect.get(0).x,rect.get(1).y)
                        rectPath.lineTo(rect.get(1).x,rect.get(1).y)
                        rectPath.lineTo(rect.get(1).x,rect.get(0).y)
                        rectPath.close()
                        rectPath.transform(matrix)
                        pathListForRectangleForPortraitTransform.add(rectPath)
                    }
                    for(i in 0 until pathListForArrowForLandscape.size){
                        val arrowPathTemp = Path()
                        pathListForArrowForLandscape.get(i).transform(matrix,arrowPathTemp)
                        pathListForArrowForPortraitTransform.add(arrowPathTemp)
                    }
                    for(i in 0 until pathListForBlurForLandscape.size){
                        val blurPathTemp = Path()
                        pathListForBlurForLandscape.get(i).transform(matrix,blurPathTemp)
                        pathListForBlurForPortraitTransform.add(blurPathTemp)
                        // The blur crop is cut from the mapped bounds, after rect is shifted into
                        // image coordinates; crop j pairs with path j as long as every crop has an
                        // area.
                        setBitmapForBlurForPortraitTransform(i)
                        addBitmapForBlurWithTransforms()
                    }
                }else{
                    throw RuntimeException()
                }
            }
            // Runs after the stroke mapping and overwrites matrix with a scale.
            makeSmartMaskPortraitListTransform(imageAnnotation.displayMetrics)
        }else{
            // Landscape mirror of the portrait branch: record bounds once, derive
            // diagonalRatioLand, map portrait strokes in.
            if (landRectFOfBitmap.isEmpty) {
                landWidth = image!!.width
                landHeight = image!!.height

                landStartX = imageStart
                landStartY = imageTop

                landRectFOfBitmap.left = landStartX
                landRectFOfBitmap.top = landStartY
                landRectFOfBitmap.right = landRectFOfBitmap.left + landWidth
                landRectFOfBitmap.bottom = landRectFOfBitmap.top + landHeight
            }
            if(portWidth!=0){
                diagonalRatioLand = sqrt(landWidth.toDouble().pow(2.0)+ landHeight.toDouble().pow(2.0)).div(
                    sqrt(portWidth.toDouble().pow(2.0)+ portHeight.toDouble().pow(2.0))
                ).toFloat()
            }
            if (!portRectFOfBitmap.isEmpty) {
                //Mapping of graphics
                if(matrix.setRectToRect(portRectFOfBitmap, landRectFOfBitmap, Matrix.ScaleToFit.CENTER)){
                    //Transformation of paths
                    pathListForScribbleForLandscapeTransform.clear()
                    pathListForArrowForLandscapeTransform.clear()
                    pathListForRectangleForLandscapeTransform.clear()
                    pathListForBlurForLandscapeTransform.clear()
                    bitmapArrayForLandscapeTransform.clear()

                    for(i in 0 until pathListForScribbleForPortrait.size){
                        val pathTemp = Path()
                        pathListForScribbleForPortrait.get(i).transform(matrix,pathTemp)
                        pathListForScribbleForLandscapeTransform.add(pathTemp)
                    }
                    for(i in 0 until pathListForRectangleForPortrait.size){
                        val rectPath = Path()
                        val rect = pathListForRectangleForPortrait.get(i)
                        rectPath.moveTo(rect.get(0).x,rect.get(0).y)
                        rectPath.lineTo(rect.get(0).x,rect.get(1).y)
                        rectPath.lineTo(rect.get(1).x,rect.get(1).y)
                        rectPath.lineTo(rect.get(1).x,rect.get(0).y)
                        rectPath.close()
                        rectPath.transform(matrix)
                        pathListForRectangleForLandscapeTransform.add(rectPath)
                    }
                    for(i in 0 until pathListForArrowForPortrait.size){
                        val arrowPathTemp = Path()
                        pathListForArrowForPortrait.get(i).transform(matrix,arrowPathTemp)
                        pathListForArrowForLandscapeTransform.add(arrowPathTemp)
                    }
                    for(i in 0 until pathListForBlurForPortrait.size){
                        val blurPathTemp = Path()
                        pathListForBlurForPortrait.get(i).transform(matrix,blurPathTemp)
                        pathListForBlurForLandscapeTransform.add(blurPathTemp)
                        setBitmapForBlurForLandscapeTransform(i)
                        addBitmapForBlurWithTransforms()
                    }
                }else{
                    throw RuntimeException()
                }
            }
            makeSmartMaskLandscapeListTransform(imageAnnotation.displayMetrics)
        }
        // Widths are used as given in the starting orientation and scaled by the diagonal ratio in
        // the other; scribble 20 with diagonalRatioPort 0.667 becomes about 13.3 in portrait when
        // the screen began in landscape.
        scribblePaint.setStrokeWidth(if(resConfigOrient==initialOrientation) paintWidthList[1] else (if(isPortraitMode) paintWidthList[1]*diagonalRatioPort else paintWidthList[1]*diagonalRatioLand))
        rectanglePaint.setStrokeWidth(if(resConfigOrient==initialOrientation) paintWidthList[0] else (if(isPortraitMode) paintWidthList[0]*diagonalRatioPort else paintWidthList[0]*diagonalRatioLand))
    }

    /**
     * Draws in a fixed order so later layers cover earlier ones: base image at its offset, smart
     * masks, blur strokes, rectangles, scribbles, then arrows, with each orientation's own strokes
     * before mapped ones. A null canvas, image or blurredBitmap calls onBitmapError once and draws
     * nothing.
     */
    fun onDrawAction(canvas : Canvas?, onBitmapError: () -> Unit){
        canvas?.let { canvasNonNull ->
            image?.let { it ->
                blurredBitmap?.let { it1 ->
                    canvasNonNull.drawBitmap(it, imageStart, imageTop, null)
                    if (isPortraitMode) {
                        if(isSmartMaskEnabled()){
                            for (i in 0 until pathListSmartMaskPortraitTransform.size) {
                                // Mask paths are in image coordinates: rectCopy, rounded outward,
                                // picks that region of the blurred bitmap, and rect places it over
                                // the image in view coordinates.
                                setRectForPathWithOriginAsImageStart(pathListSmartMaskPortraitTransform[i])
                                setRectCopyForPath(pathListSmartMaskPortraitTransform[i])
                                canvasNonNull.drawBitmap(it1, Rect().also { srcRect -> rectCopy.roundOut(srcRect) }, rect, null)
                            }
                        }
                        for (i in 0 until pathListForBlurForPortrait.size) {
                            // Fills rectCopy with the stroke's box and may refresh its crop; the
                            // crop is clipped to that box and drawn at its top-left, pulled in to
                            // the image's corner when the box starts outside the image.
                            setBitmapForBlurWithoutTransforms(i, pathListForBlurForPortrait.size)
                            canvasNonNull.save()
                            canvasNonNull.clipRect(rectCopy)
                            canvasNonNull.drawBitmap(
                                bitmapArrayForPortrait[i],
                                if (rectCopy.left >= imageStart) rectCopy.left else imageStart,
                                if (rectCopy.top >= imageTop) rectCopy.top else imageTop,
                                null
                            )
                            canvasNonNull.restore()
                        }
                        for (i in 0 until pathListForBlurForPortraitTransform.size) {
                            // Mapped blur strokes reuse crops made at layout time; only their box
                            // is recomputed.
                            setBitmapForBlurForPortraitTransform(i)
                            canvasNonNull.save()
                            canvasNonNull.clipRect(rectCopy)
                            canvasNonNull.drawBitmap(
                                bitmapArrayForPortraitTransform[i],
                                if (rectCopy.left >= imageStart) rectCopy.left else imageStart,
                                if (rectCopy.top >= imageTop) rectCopy.top else imageTop,
                                null
                            )
                            canvasNonNull.restore()
                        }
                        for (i in 0 until pathListForRectangleForPortrait.size) {
                            // Own rectangles are drawn straight from their two corner points; the
                            // mapped ones below are already paths.
                            canvasNonNull.drawRect(pathListForRectangleForPortrait[i].get(0).x,pathListForRectangleForPortrait[i].get(0).y,pathListForRectangleForPortrait[i].get(1).x,pathListForRectangleForPortrait[i].get(1).y,rectanglePaint)
                        }
                        for (i in 0 until pathListForRectangleForPortraitTransform.size) {
                            canvasNonNull.drawPath(pathListForRectangleForPortraitTransform[i],rectanglePaint)
                        }
                        for (i in 0 until pathListForScribbleForPortrait.size) {
                            canvasNonNull.drawPath(pathListForScribbleForPortrait[i],scribblePaint)
                        }
                        for (i in 0 until pathListForScribbleForPortraitTransform.size) {
                            canvasNonNull.drawPath(pathListForScribbleForPortraitTransform[i],scribblePaint)
                        }
                        // All arrows but the newest come from stored paths at full opacity; alpha
                        // is reset each time because the paint is shared with the preview.
                        for (i in 0 until pathListForArrowForPortrait.size) {
                            if(i<pathListForArrowForPortrait.size - 1){
                                val pathTemp = pathListForArrowForPortrait[i]
                                arrowPaintFilled.alpha = 255
                                canvasNonNull.drawPath(pathTemp,arrowPaintFilled)
                            }else{
                                val pathForArrow = getArrowPath(coordinatesListsForArrowForPortrait[i])
                                if(hasTouchStoppedWhileDrawingArrow){
                                    arrowPaintFilled.alpha = 255
                                    canvasNonNull.drawPath(pathForArrow,arrowPaintFilled)
                                    pathListForArrowForPortrait[i] = pathForArrow
                                }else{
                                    arrowPaintFilled.alpha = 128
                                    canvasNonNull.drawPath(pathForArrow,arrowPaintFilled)
                                }
                            }
                        }
                        for (i in 0 until pathListForArrowForPortraitTransform.size) {
                            arrowPaintFilled.alpha = 255
                            canvasNonNull.drawPath(pathListForArrowForPortraitTransform[i],arrowPaintFilled)
                        }
                    } else {
                        // Landscape mirror of the portrait drawing above, reading the landscape
                        // lists.
                        if(isSmartMaskEnabled()){
                            for (i in 0 until pathListSmartMaskLandscapeTransform.size) {
                                setRectForPathWithOriginAsImageStart(pathListSmartMaskLandscapeTransform[i])
                                setRectCopyForPath(pathListSmartMaskLandscapeTransform[i])
                                canvasNonNull.drawBitmap(it1, Rect().also { srcRect -> rectCopy.roundOut(srcRect) }, rect, null)
                            }
                        }
                        for (i in 0 until pathListForBlurForLandscape.size) {
                            setBitmapForBlurWithoutTransforms(i, pathListForBlurForLandscape.size)
                            canvasNonNull.drawBitmap(
                                bitmapArrayForLandscape[i],
                                if (rectCopy.left >= imageStart) rectCopy.left else imageStart,
                                if (rectCopy.top >= imageTop) rectCopy.top else imageTop,
                                null
                            )
                        }
                        for (i in 0 until pathListForBlurForLandscapeTransform.size) {
                            setBitmapForBlurForLandscapeTransform(i)
                            canvasNonNull.drawBitmap(
                                bitmapArrayForLandscapeTransform[i],
                                if (rectCopy.left >= imageStart) rectCopy.left else imageStart,
                                if (rectCopy.top >= imageTop) rectCopy.top else imageTop,
                                null
                            )
                        }
                        for (i in 0 until pathListForRectangleForLandscape.size) {
                            canvasNonNull.drawRect(pathListForRectangleForLandscape[i].get(0).x,pathListForRectangleForLandscape[i].get(0).y,pathListForRectangleForLandscape[i].get(1).x,pathListForRectangleForLandscape[i].get(1).y,rectanglePaint)
                        }
                        for (i in 0 until pathListForRectangleForLandscapeTransform.size) {
                            canvasNonNull.drawPath(pathListForRectangleForLandscapeTransform[i],rectanglePaint)
                        }
                        for (i in 0 until pathListForScribbleForLandscape.size) {
                            canvasNonNull.drawPath(pathListForScribbleForLandscape[i],scribblePaint)
                        }
                        for (i in 0 until pathListForScribbleForLandscapeTransform.size) {
                            canvasNonNull.drawPath(pathListForScribbleForLandscapeTransform[i],scribblePaint)
                        }
                        // Same preview-then-store rule as the portrait arrows.
                        for (i in 0 until pathListForArrowForLandscape.size) {
                            if(i<pathListForArrowForLandscape.size - 1){
                                val pathTemp = pathListForArrowForLandscape[i]
                                arrowPaintFilled.alpha = 255
                                canvasNonNull.drawPath(pathTemp,arrowPaintFilled)
                            }else{
                                val pathForArrow = getArrowPath(coordinatesListsForArrowForLandscape[i])
                                if(hasTouchStoppedWhileDrawingArrow){
                                    arrowPaintFilled.alpha = 255
                                    canvasNonNull.drawPath(pathForArrow,arrowPaintFilled)
                                    pathListForArrowForLandscape[i] = pathForArrow
                                }else{
                                    arrowPaintFilled.alpha = 128
                                    canvasNonNull.drawPath(pathForArrow,arrowPaintFilled)
                                }
                            }
                        }
                        for (i in 0 until pathListForArrowForLandscapeTransform.size) {
                            arrowPaintFilled.alpha = 255
                            canvasNonNull.drawPath(pathListForArrowForLandscapeTransform[i],arrowPaintFilled)
                        }
                    }
                } ?: onBitmapError.invoke()
            } ?: onBitmapError.invoke()
        } ?: onBitmapError.invoke()
    }

    /**
     * Hands the event to the gesture detector first, then opens or grows a stroke on down and
     * move. ACTION_UP ends any arrow preview whatever the style. event.action is compared
     * directly, so other pointer actions reach the empty branch.
     */
    fun onTouchEventAction(event : MotionEvent){
        detector.onTouchEvent(event)
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                createPathOnTouchActionDown(event)
            }
            MotionEvent.ACTION_MOVE -> {
                changePathOnTouchActionMove(event)
            }
            MotionEvent.ACTION_UP -> {
                hasTouchStoppedWhileDrawingArrow = true
            }
            else -> {}
        }
    }

    /**
     * Scales the image to the full display size into a mutable ARGB_8888 copy, as Canvas needs,
     * lets the callback draw on it in view coordinates, then cuts out the image-sized region at
     * the image's on-screen offset, with negative offsets clamped to 0. Needs image non-null.
     */
    fun getBitmapOfZAImageAnnotation(displayMetrics: DisplayMetrics, onDrawCallBack : (canvas : Canvas) -> Unit) : Bitmap{
        val bitmap = Bitmap.createScaledBitmap(image!!,displayMetrics.widthPixels,displayMetrics.heightPixels,true).copy(Bitmap.Config.ARGB_8888,true)
        val canvas = Canvas(bitmap)
        onDrawCallBack.invoke(canvas)
        return Bitmap.createBitmap(bitmap,if(imageStart.toInt()>0) imageStart.toInt() else 0,if(imageTop.toInt()>0) imageTop.toInt() else 0,image!!.width,image!!.height)
    }
}
