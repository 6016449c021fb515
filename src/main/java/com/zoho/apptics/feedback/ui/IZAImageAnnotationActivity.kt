/*
 * Hosts an editor where the user marks up an image passed in by URI, then saves the result.
 * onCreate applies theme, locale and edge-to-edge window settings, binds the views and hands the
 * URI to the IZAImageAnnotation view. It also observes that view's draw style so the bottom-bar
 * icon of the active tool is tinted as selected. The tool handlers forward clicks to the view
 * model. Smart mask runs ML Kit text and face detection one after the other behind a blocking
 * progress dialog, collects the resulting paths in two lists and passes them to the view model.
 * The OK menu item renders the annotated bitmap to a PNG in the cache directory on the IO
 * dispatcher, then returns to the main thread to finish.
 */
package com.zoho.apptics.feedback.ui

import android.app.Activity
import android.content.Context
import android.content.res.ColorStateList
import android.content.res.Configuration
import android.graphics.Bitmap
import android.graphics.Path
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.os.Build
import android.os.Bundle
import android.util.TypedValue
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.activity.enableEdgeToEdge
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.core.view.ViewCompat
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.children
import androidx.lifecycle.lifecycleScope
import com.google.android.material.color.DynamicColors
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.android.material.progressindicator.CircularProgressIndicator
import com.google.mlkit.vision.common.InputImage
import com.google.mlkit.vision.face.FaceDetection
import com.google.mlkit.vision.text.TextRecognition
import com.zoho.apptics.DebugLogger
import com.zoho.apptics.common.AppticsSettings
import com.zoho.apptics.core.AppticsModule
import com.zoho.apptics.core.LocaleContextWrapper
import com.zoho.apptics.feedback.R
import com.zoho.apptics.feedback.annotation.IZAImageAnnotation
import java.io.File
import java.io.FileOutputStream
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext

/**
 * The lateinit view fields are assigned only in onCreate, so none of the handlers below may run
 * before setContentView and the findViewById calls.
 */
internal class IZAImageAnnotationActivity : AppCompatActivity() {
    private lateinit var linearLayout: LinearLayout
    private lateinit var scribblingView: IZAImageAnnotation
    private lateinit var smartMask: ImageView
    private lateinit var rectangle: ImageView
    private lateinit var arrow: ImageView
    private lateinit var blur: ImageView
    private lateinit var scribble: ImageView
    private lateinit var clear: ImageView
    private lateinit var radioLayout: LinearLayout
    private lateinit var toolbar: Toolbar
    private lateinit var toolbarTitle: TextView
    private lateinit var toolbarBackAction:ImageView
    private var isMaskProcessed = false
    /**
     * Smart-mask paths, one list per orientation. This class only clears them at the start of each
     * smart-mask run and hands them to addAllSmartMaskPath. The detection listeners receive this
     * activity, which gives them access to these public lists.
     */
    val pathListForSmartMaskLandscape = arrayListOf<Path>()
    val pathListForSmartMaskPortrait = arrayListOf<Path>()

    /**
     * Wraps the base context before anything resolves resources, so strings and layouts use the
     * locale chosen by the module.
     */
    override fun attachBaseContext(newBase: Context) {
        super.attachBaseContext(LocaleContextWrapper.wrap(newBase))
    }

    /**
     * Only a non-null module locale overrides the configuration; with null, the system locale
     * stays in effect.
     */
    override fun applyOverrideConfiguration(overrideConfiguration: Configuration) {
        if (AppticsModule.locale != null) {
            overrideConfiguration.locale = AppticsModule.locale
        }
        super.applyOverrideConfiguration(overrideConfiguration)
    }

    /**
     * A themeRes of 0 means no custom theme is set, so only the status bar appearance is adjusted.
     * Otherwise the theme and optional dynamic colors are applied before super.onCreate and before
     * inflation, so the views pick them up.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        if (AppticsModule.themeRes == 0)
            AppticsSettings.setStatusBarAppearance(false)
        else {
            setTheme(AppticsModule.themeRes)
            if (AppticsModule.dynamicTheming)
                DynamicColors.applyToActivityIfAvailable(this)
        }
        super.onCreate(savedInstanceState)
        enableEdgeToEdge()
        // Keep the screenshot being annotated out of recents and screen captures
        window.setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE)
        setContentView(R.layout.activity_apptics_image_annotation)
        linearLayout = findViewById(R.id.linearLayout)
        scribblingView = findViewById(R.id.scribblingView)
        smartMask = findViewById(R.id.smartMask)
        rectangle = findViewById(R.id.rectangle)
        arrow = findViewById(R.id.arrow)
        blur = findViewById(R.id.blur)
        scribble = findViewById(R.id.scribble)
        clear = findViewById(R.id.clear)
        radioLayout = findViewById(R.id.radioLayout)
        toolbar = findViewById(R.id.toolbar)
        toolbarTitle = findViewById(R.id.toolbar_title)
        toolbarBackAction = findViewById(R.id.toolbar_back_action)
        toolbarBackAction.setOnClickListener { finish() }
        // The status bar icon style follows the module setting. The toolbar color attribute is
        // resolved with reference resolution on, so typedValue.data holds the final color.
        val windowInsetsController = WindowCompat.getInsetsController(window, linearLayout)
        windowInsetsController.isAppearanceLightStatusBars = AppticsModule.statusBarAppearance
        // From Android Q on, this turns off the system contrast scrim so the edge-to-edge
        // navigation bar stays transparent.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) window.isNavigationBarContrastEnforced = false
        val typedValue = TypedValue()
        theme.resolveAttribute(
            com.zoho.apptics.core.R.attr.appticsToolbarColor,
            typedValue,
            true
        )
        window.statusBarColor = typedValue.data
        // Pads the root so content sits below the status bar and clear of the navigation bars on
        // the left, right and bottom. The insets are returned unconsumed, so child views still
        // receive them.
        ViewCompat.setOnApplyWindowInsetsListener(linearLayout) { v, insets ->
            val navigationBars = insets.getInsets(WindowInsetsCompat.Type.navigationBars())
            val statusBars = insets.getInsets(WindowInsetsCompat.Type.statusBars())
            v.setPadding(navigationBars.left, statusBars.top, navigationBars.right, navigationBars.bottom)
            insets
        }
        setSupportActionBar(toolbar)
        // The action bar cannot be null here because setSupportActionBar was just called. The
        // default title is hidden because the layout has its own toolbarTitle view.
        supportActionBar!!.setDisplayShowTitleEnabled(false)
        // The image to annotate arrives as the intent data. Without it the activity finishes.
        val imageUri = intent.data
        if (imageUri != null) {
            scribblingView.imageUri = imageUri
            // If the view cannot decode a bitmap from the URI, the activity closes.
            scribblingView.bitmapFromUriError = {
                finish()
            }
            // Each child of radioLayout must be an ImageView whose tag is an integer draw style;
            // otherwise the cast or toInt throws. Example: if drawStyle is 2, only the child
            // tagged "2" gets the selected color, and a null style leaves every icon unselected.
            scribblingView.viewModel.drawStyle.observe(this) { drawStyleValue ->
                radioLayout.children.forEach { child ->
                    child as ImageView
                    val value = TypedValue()
                    val viewDrawStyleValue = child.tag.toString().toInt()
                    if (drawStyleValue == null || viewDrawStyleValue != drawStyleValue) {
                        child.context.theme.resolveAttribute(
                            R.attr.feedbackBottomBarIconColor,
                            value,
                            true
                        )
                        child.setColorFilter(
                            value.data,
                            PorterDuff.Mode.SRC_ATOP
                        )
                    } else {
                        val selectedStateValue = TypedValue()
                        child.context.theme.resolveAttribute(
                            R.attr.feedbackBottomBarIconSelectedStateColor,
                            selectedStateValue,
                            true
                        )
                        child.setColorFilter(
                            selectedStateValue.data,
                            PorterDuff.Mode.SRC_ATOP
                        )
                    }
                }
            }
        } else {
            finish()
        }
        // If neither ML Kit library is on the classpath, setup ends here and the smart mask button
        // is not made visible. Otherwise it is shown, smart mask starts disabled and the icon gets
        // its unselected tint.
        if (isTxtDetectionAvailable().not() && isFaceDetectionAvailable().not())
            return
        smartMask.visibility = View.VISIBLE
        scribblingView.enableSmartMask(false)
        smartMask.setColorFilter(
            if (scribblingView.viewModel.isSmartMaskEnabled()) getIconColor(true) else getIconColor(false),
            PorterDuff.Mode.SRC_ATOP
        )

    }

    /**
     * Toggles smart mask. Turning it off needs no work. Turning it on shows a non-cancelable
     * progress dialog, clears both path lists and runs text detection, then face detection. Each
     * call suspends until its listener resumes the coroutine, so the lists are handed over only
     * after both finish. Either way the icon tint is refreshed and the view is invalidated so the
     * mask is redrawn.
     */
    fun onSmartMaskClicked(view: View) {
        lifecycleScope.launch(Dispatchers.Main) {
            if (scribblingView.viewModel.isSmartMaskEnabled()) {
                scribblingView.enableSmartMask(false)
            } else {
                // The dialog is built with Material components first. If anything in that path
                // throws, the error is logged and an AppCompat dialog with a plain ProgressBar,
                // tinted through indeterminateTintList, is used instead.
                val dialog = try {
                    val dialogLayout = layoutInflater.inflate(R.layout.progress_loader, null)
                    val progressIndicator =
                        dialogLayout.findViewById<CircularProgressIndicator>(R.id.loader)
                    val typedValue = TypedValue()
                    theme.resolveAttribute(
                        R.attr.feedbackProgressTrackColor,
                        typedValue,
                        true
                    )
                    progressIndicator.trackColor = typedValue.data
                    val dialogBuilder = MaterialAlertDialogBuilder(this@IZAImageAnnotationActivity)
                        .setView(dialogLayout).setCancelable(false)
                    dialogBuilder.create()
                } catch (e: Exception) {
                    DebugLogger.error("AppticsFeedback:\n ${e.stackTraceToString()}")
                    val dialogLayout =
                        layoutInflater.inflate(R.layout.appcompat_progress_loader, null)
                    val progressIndicator = dialogLayout.findViewById<ProgressBar>(R.id.loader)
                    val typedValue = TypedValue()
                    theme.resolveAttribute(
                        R.attr.feedbackProgressTrackColor,
                        typedValue,
                        true
                    )
                    progressIndicator.indeterminateTintList =
                        ColorStateList.valueOf(typedValue.data)
                    val dialogBuilder =
                        AlertDialog.Builder(this@IZAImageAnnotationActivity)
                            .setView(dialogLayout)
                            .setCancelable(false)
                    dialogBuilder.create()
                }
                dialog.show()
                pathListForSmartMaskLandscape.clear()
                pathListForSmartMaskPortrait.clear()
                // Each detector runs only when its library is present and the view model holds an
                // image.
                if (isTxtDetectionAvailable() && scribblingView.viewModel.image != null)
                    detectTextBounds()
                if (isFaceDetectionAvailable() && scribblingView.viewModel.image != null)
                    detectFaceBounds()
                // The portrait list is the first argument and the landscape list the second.
                scribblingView.viewModel.addAllSmartMaskPath(pathListForSmartMaskPortrait,pathListForSmartMaskLandscape)
                scribblingView.enableSmartMask(true)
                // The dialog is dismissed only while still showing, and only after the paths are
                // added and smart mask is enabled.
                if (dialog.isShowing)
                    dialog.dismiss()
            }
            smartMask.setColorFilter(
                if (scribblingView.viewModel.isSmartMaskEnabled()) getIconColor(true) else getIconColor(
                    false
                ), PorterDuff.Mode.SRC_ATOP
            )
            scribblingView.invalidate()
        }
    }

    /**
     * Switches to the main thread and suspends until TextBoundsListener resumes the continuation
     * it was given. A second completion listener closes the recognizer after the task completes.
     * Rotation 0 treats the bitmap as upright.
     */
    private suspend fun detectTextBounds() =
        withContext(Dispatchers.Main) {
            suspendCancellableCoroutine { continuation ->
                scribblingView.viewModel.image?.also {
                    val inputImage =
                        InputImage.fromBitmap(it, 0)
                    val recognizer =
                        TextRecognition.getClient()
                    recognizer.process(inputImage)
                        .addOnCompleteListener(
                            TextBoundsListener(
                                continuation,
                                this@IZAImageAnnotationActivity
                            )
                        )
                        .addOnCompleteListener { recognizer.close() }
                }
            }
        }

    /**
     * Does the same as detectTextBounds with the ML Kit face detector: FaceBoundsListener gets the
     * continuation, and the detector is closed once processing completes.
     */
    private suspend fun detectFaceBounds() =
        withContext(Dispatchers.Main) {
            suspendCancellableCoroutine { continuation ->
                scribblingView.viewModel.image?.also {
                    val inputImage = InputImage.fromBitmap(it, 0)
                    val faceDetector = FaceDetection.getClient()
                    faceDetector.process(inputImage)
                        .addOnCompleteListener(
                            FaceBoundsListener(
                                continuation,
                                this@IZAImageAnnotationActivity
                            )
                        )
                        .addOnCompleteListener { faceDetector.close() }
                }

            }
        }

    // ML Kit text recognition is an optional dependency of the host app
    private fun isTxtDetectionAvailable(): Boolean {
        return try {
            // Class.forName throws ClassNotFoundException when a class is missing. The entry point
            // and the client interface must both load for this to return true.
            Class.forName("com.google.mlkit.vision.text.TextRecognition")
            Class.forName("com.google.mlkit.vision.text.TextRecognizer")
            true
        } catch (e: Exception) {
            DebugLogger.error("AppticsFeedback:\n ${e.stackTraceToString()}")
            false
        }
    }


    // ML Kit face detection is an optional dependency of the host app
    private fun isFaceDetectionAvailable(): Boolean {
        return try {
            // Both the face detection entry point and the detector interface must load. Any
            // failure is logged and reported as unavailable.
            Class.forName("com.google.mlkit.vision.face.FaceDetection")
            Class.forName("com.google.mlkit.vision.face.FaceDetector")
            true
        } catch (e: Exception) {
            DebugLogger.error("AppticsFeedback:\n ${e.stackTraceToString()}")
            false
        }
    }

    /**
     * All four tool handlers pass the clicked view itself to setDrawStyleValue, so the view
     * determines the style. The drawStyle observer in onCreate then re-tints the icons.
     */
    fun onArrowClicked(view: View) {
        scribblingView.viewModel.setDrawStyleValue(view)
    }

    fun onBlurClicked(view: View) {
        scribblingView.viewModel.setDrawStyleValue(view)
    }

    fun onScribbleClicked(view: View) {
        scribblingView.viewModel.setDrawStyleValue(view)
    }

    fun onRectangleClicked(view: View) {
        scribblingView.viewModel.setDrawStyleValue(view)
    }

    /**
     * Removes the drawn annotations through the view. The selected draw style stays as it is.
     */
    fun onClearClicked(view: View) {
        scribblingView.clearPaths()
    }

    /**
     * Tints the OK icon with the toolbar icon color. The safe calls skip tinting if the item or
     * its icon is missing.
     */
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.apptics_image_annotation_menu, menu)
        val typedValue = TypedValue()
        theme.resolveAttribute(
            com.zoho.apptics.core.R.attr.appticsToolbarIconColor,
            typedValue,
            true
        )
        menu.findItem(R.id.ok)?.icon?.colorFilter =
            PorterDuffColorFilter(typedValue.data, PorterDuff.Mode.SRC_ATOP)
        return super.onCreateOptionsMenu(menu)

    }

    /**
     * OK shows the same non-cancelable progress dialog as smart mask, with the same
     * Material-then-AppCompat fallback. It then writes the image off the main thread.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.ok) {
            val dialog: AlertDialog = try {
                val dialogLayout = layoutInflater.inflate(R.layout.progress_loader, null)
                val progressIndicator =
                    dialogLayout.findViewById<CircularProgressIndicator>(R.id.loader)
                val typedValue = TypedValue()
                theme.resolveAttribute(
                    R.attr.feedbackProgressTrackColor,
                    typedValue,
                    true
                )
                progressIndicator.trackColor = typedValue.data
                val dialogBuilder = MaterialAlertDialogBuilder(this)
                    .setView(dialogLayout).setCancelable(false)
                dialogBuilder.create()
            } catch (e: Exception) {
                DebugLogger.error("AppticsFeedback:\n ${e.stackTraceToString()}")
                val dialogLayout = layoutInflater.inflate(R.layout.appcompat_progress_loader, null)
                val progressIndicator = dialogLayout.findViewById<ProgressBar>(R.id.loader)
                val typedValue = TypedValue()
                theme.resolveAttribute(
                    R.attr.feedbackProgressTrackColor,
                    typedValue,
                    true
                )
                progressIndicator.indeterminateTintList =
                    ColorStateList.valueOf(typedValue.data)
                val dialogBuilder = AlertDialog.Builder(this)
                    .setView(dialogLayout)
                    .setCancelable(false)
                dialogBuilder.create()
            }
            dialog.show()
            lifecycleScope.launch(Dispatchers.IO) {
                // The fileName extra is required, and !! throws if it is absent. Only its last
                // path segment is used, so the file always lands directly in cacheDir. Example:
                // "shots/a.png" becomes cacheDir/a.png.
                val fileName = intent.getStringExtra("fileName")!!
                val cacheFile = File(cacheDir, File(fileName).name)
                // use closes the stream even if compression throws. If the view returns no bitmap,
                // compress is skipped and an empty file is left behind. PNG is lossless, so the
                // quality value 100 has no effect.
                FileOutputStream(cacheFile).use { fileOutputStream ->
                    scribblingView.getBitmapOfZAImageAnnotation()?.compress(
                        Bitmap.CompressFormat.PNG,
                        100,
                        fileOutputStream
                    )
                    fileOutputStream.flush()
                }
                // Returns to the main thread before handing the dialog and file onward, since that
                // code works with UI objects.
                withContext(Dispatchers.Main) {
                    processAnnotatedImage(this@IZAImageAnnotationActivity, fileName, dialog, cacheFile)
                }
            }
            return true
        } else if (item.itemId == android.R.id.home) {
            onBackPressed()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    /** Hands the written file back to the feedback screen (IZAImageAnnotationActivityOnOptionsItemSelectedClosure1x1). */
    private suspend fun processAnnotatedImage(activity: IZAImageAnnotationActivity, fileName: String, dialog: AlertDialog, file: File) =
        coroutineScope(IZAImageAnnotationActivityOnOptionsItemSelectedClosure1x1(activity, fileName, dialog, file))

    /**
     * Back and home both report RESULT_OK before the default handling finishes the activity.
     * toolbarBackAction calls finish() directly and sets no result.
     */
    override fun onBackPressed() {
        setResult(Activity.RESULT_OK)
        super.onBackPressed()
    }

    /**
     * Returns the resolved color for the bottom-bar icon state. It is used for the smart mask
     * icon, which has no numeric tag and is tinted by hand instead of by the drawStyle observer.
     */
    private fun getIconColor(isSelected: Boolean): Int {
        val value = TypedValue()
        if (isSelected)
            theme.resolveAttribute(
                R.attr.feedbackBottomBarIconSelectedStateColor,
                value,
                true
            )
        else
            theme.resolveAttribute(
                R.attr.feedbackBottomBarIconColor,
                value,
                true
            )
        return value.data
    }
}
