/*
 * Sends feedback and bug reports through the Apptics SDK's screens and checks what the JVM-wide
 * AppticsTestServer records. Each test launches MainActivity, accepts its first dialog and reaches
 * the SDK's screen from the drawer or by shaking. It fills the screen and presses menu items
 * through Robolectric shadows. Robolectric only records the activities and services the code
 * starts, so the test builds each one from its recorded intent and runs
 * SendFeedbackForegroundService itself. Pending-feedback and attachment counts are read before
 * each action, because the SDK's database and the server's records carry over between tests.
 */
package com.zoho.apptics.feedback

import android.accounts.AccountManager
import android.app.Activity
import android.app.NotificationManager
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Bitmap
import android.hardware.Sensor
import android.hardware.SensorManager
import android.net.Uri
import android.os.Looper
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatSpinner
import androidx.appcompat.widget.SwitchCompat
import androidx.recyclerview.widget.RecyclerView
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.test.core.app.ActivityScenario
import com.calvodex.pingapp.activities.MainActivity
import com.zoho.apptics.AppticsTestServer
import com.zoho.apptics.core.di.AppticsCoreGraph
import com.zoho.apptics.core.feedback.FeedbackEntity
import com.zoho.apptics.feedback.annotation.IZAImageAnnotation
import com.zoho.apptics.feedback.ui.IZAFeedbackActivity
import com.zoho.apptics.feedback.ui.IZAImageAnnotationActivity
import java.io.File
import java.lang.ref.WeakReference
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertSame
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.SensorEventBuilder
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowSensor

/** Feedback and bug reports from the app's drawer and shake, sent to the stand-in server. */
@RunWith(RobolectricTestRunner::class)
class FeedbackTest {
    /**
     * An empty rule launches nothing; it finds Compose nodes in the activities that
     * ActivityScenario starts.
     */
    @get:Rule val compose = createEmptyComposeRule()
    private val server = AppticsTestServer.server
    /**
     * A getter, because Robolectric gives each test a new Application.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    private fun startApp(): ActivityScenario<MainActivity> = ActivityScenario.launch(MainActivity::class.java).also {
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
    }

    private fun openFeedback(scenario: ActivityScenario<MainActivity>): IZAFeedbackActivity {
        scenario.onActivity { it.openDrawer() }
        compose.onNodeWithText("Feedback").performScrollTo().performClick()
        // nextStartedActivity takes the intent that the drawer item started off Robolectric's
        // queue.
        return Robolectric.buildActivity(IZAFeedbackActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
    }

    private fun result(activity: Activity, data: Intent) {
        // Answers the activity's latest start-for-result with RESULT_OK and the data; idling then
        // runs its handling.
        shadowOf(activity).receiveResult(shadowOf(activity).nextStartedActivity, Activity.RESULT_OK, data)
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** Runs the send service that the feedback screen started (WorkManager is not set up here, so the code falls back to it). */
    private fun runSendService(): SendFeedbackForegroundService {
        // startCommand gets flags 0 and start id 1.
        val service = Robolectric.buildService(SendFeedbackForegroundService::class.java, shadowOf(app).nextStartedService).create().startCommand(0, 1)
        // Polls for about ten seconds until the service stops itself; destroy then ends its
        // lifecycle.
        AppticsTestServer.waitFor("the send") { shadowOf(service.get()).isStoppedBySelf }
        return service.destroy().get()
    }

    @Test
    fun feedbackWithTextEmailLogsAndAnImageReachesTheServer() {
        // The log line written here is searched for at the end, in the uploaded log file.
        AppticsLogs.writeLog("ping to 127.0.0.1 started", 4)
        AppticsLogs.addDiagnosticsInfo("Network", "wifi", "on")
        val feedback = openFeedback(startApp())
        val pending = AppticsFeedback.getPendingFeedbacks().length()
        val attachments = server.received("attachment").size
        // Sending with no text must only bring up the warning dialog and keep the screen open.
        shadowOf(feedback).clickMenuItem(R.id.sendItem)
        assertEquals(feedback.getString(R.string.apptics_no_txt_warning), (ShadowDialog.getLatestDialog() as AlertDialog).findViewById<TextView>(android.R.id.message)!!.text)
        assertEquals(false, feedback.isFinishing)
        feedback.findViewById<AppCompatEditText>(R.id.feedbackMessage).setText("Ping shows no packets")
        val accounts = feedback.findViewById<AppCompatSpinner>(R.id.mailLayout)
        // The test expects the spinner's last entry to start an activity for a result, which
        // result() answers with an account name.
        accounts.setSelection(accounts.count - 1)
        shadowOf(Looper.getMainLooper()).idle()
        result(feedback, Intent().putExtra(AccountManager.KEY_ACCOUNT_NAME, "user@example.com"))
        // With diagnostics off, only the log file and the image are expected among the attachments
        // sent.
        feedback.findViewById<SwitchCompat>(R.id.diagnosticInfoSwitch).isChecked = false
        // An 8 by 8 PNG in the app's files, picked below through the attachment item.
        val image = File(app.filesDir, "picked.png").apply { outputStream().use { Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) } }
        shadowOf(feedback).clickMenuItem(R.id.attachmentItem)
        result(feedback, Intent().setData(Uri.fromFile(image)))
        AppticsTestServer.waitFor("the picked image") { feedback.findViewById<RecyclerView>(R.id.attachments_list).adapter!!.itemCount == 1 }
        shadowOf(feedback).clickMenuItem(R.id.sendItem)
        // The send first stores the feedback, raising the pending count by one; the send service
        // runs only when called below.
        AppticsTestServer.waitFor("the stored feedback") { AppticsFeedback.getPendingFeedbacks().length() == pending + 1 }
        runSendService()
        // Back to the starting count once the service has sent it.
        assertEquals(pending, AppticsFeedback.getPendingFeedbacks().length())
        val sent = server.requests("feedback").last()
        assertEquals("Ping shows no packets", sent.getJSONObject("body").getJSONObject("feedinfo").getString("report"))
        assertEquals(true, sent.getJSONObject("headers").has("guestmam"))
        // Dropping the earlier count leaves only this test's uploads.
        val sentAttachments = server.received("attachment").drop(attachments)
        assertEquals(listOf("logfile_compressed", "attachment"), sentAttachments.map { it.getString("field") })
        // The server gunzips the _compressed fields into content, so the log text is searchable.
        assertEquals(true, sentAttachments[0].getString("content").contains("ping to 127.0.0.1 started"))
    }

    private fun drag(view: View, fromX: Float, fromY: Float, toX: Float, toY: Float) {
        // Down at the start point, then move and up at the end point, all with time 0 and no meta
        // state.
        listOf(MotionEvent.ACTION_DOWN to (fromX to fromY), MotionEvent.ACTION_MOVE to (toX to toY), MotionEvent.ACTION_UP to (toX to toY))
            .forEach { (action, at) -> view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, at.first, at.second, 0)) }
    }

    @Test
    fun shakeOpensTheBugReportWhoseAnnotatedScreenshotIsSent() {
        val sensors = shadowOf(app.getSystemService(SensorManager::class.java))
        // An accelerometer is registered with the shadow so the app can find one.
        val accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER).also { sensors.addSensor(it) }
        val scenario = startApp()
        // The SDK inits once per JVM and follows the activities of the first test's application only.
        scenario.onActivity { AppticsCoreGraph.appticsLifeCycleDispatcher.currentActivity = WeakReference(it) }
        fun shake() = repeat(2) {
            sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, floatArrayOf(30f, 0f, 0f)).build())
            Thread.sleep(600) // the detector counts shakes by the wall clock
            shadowOf(Looper.getMainLooper()).idle()
        }
        scenario.onActivity { it.openDrawer() }
        // The Analytics screen holds the shake_on switch.
        compose.onNodeWithText("Analytics").performScrollTo().performClick()
        val shakeSwitch = { on: Boolean -> scenario.onActivity { it.findViewById<SwitchCompat>(com.calvodex.pingapp.R.id.shake_on).isChecked = on } }
        shakeSwitch(false)
        val before = ShadowDialog.getLatestDialog()
        shake()
        // With the switch off, a shake opens no dialog.
        assertSame(before, ShadowDialog.getLatestDialog())
        shakeSwitch(true)
        shake()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // visible() attaches and lays out the window, giving the view the size the drags use.
        val report = Robolectric.buildActivity(IZAImageAnnotationActivity::class.java, shadowOf(app).nextStartedActivity).setup().visible().get()
        val view = report.findViewById<IZAImageAnnotation>(R.id.scribblingView)
        shadowOf(Looper.getMainLooper()).idle()
        // Legacy graphics: the drawn paths and bitmaps are in the bitmap's description, rectangles in its pixels.
        val drawn = { view.getBitmapOfZAImageAnnotation()!!.let { b ->
            shadowOf(b).description + IntArray(b.width * b.height).also { b.getPixels(it, 0, b.width, 0, 0, b.width, b.height) }.contentHashCode() } }
        // Size of the screenshot before annotating, compared with the uploaded file at the end.
        val screenshot = File(report.intent.data!!.path!!).length()
        // Each tool in turn draws from 30 px left of and above the centre to 20 px right of and 30
        // px below it. The fingerprint must differ from the one before, so every tool has to
        // change the image.
        listOf(R.id.arrow, R.id.rectangle, R.id.scribble, R.id.blur).fold(drawn()) { before, tool ->
            report.findViewById<View>(tool).performClick()
            drag(view, view.width / 2f - 30, view.height / 2f - 30, view.width / 2f + 20, view.height / 2f + 30)
            drawn().also { assertNotEquals(before, it) }
        }
        shadowOf(report).clickMenuItem(R.id.ok)
        // peek leaves the intent queued for the build below.
        AppticsTestServer.waitFor("the annotated screenshot") { shadowOf(app).peekNextStartedActivity() != null }
        val feedback = Robolectric.buildActivity(IZAFeedbackActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
        feedback.findViewById<AppCompatEditText>(R.id.feedbackMessage).setText("The hop list is cut off")
        shadowOf(feedback).clickMenuItem(R.id.sendItem)
        // Sending starts the service; peek waits for it without taking the intent that
        // runSendService uses.
        AppticsTestServer.waitFor("the stored report") { shadowOf(app).peekNextStartedService() != null }
        runSendService()
        val sent = server.received("feedback").last().getJSONObject("feedinfo")
        assertEquals(listOf("The hop list is cut off", "0"), listOf(sent.getString("report"), sent.getString("type")))
        val image = server.received("attachment").last()
        assertEquals("ZohoAppticsReportBug.png", image.getString("filename"))
        // A different size shows the upload is the annotated image, not the first screenshot.
        assertNotEquals(screenshot, image.getLong("size"))
    }

    @Test
    fun everyStoredFeedbackIsPending() {
        startApp()
        // Database work runs on Dispatchers.IO, off the main thread.
        val dao = runBlocking(Dispatchers.IO) { AppticsCoreGraph.appticsDB.getInstance()!!.feedbackDao }
        val pending = AppticsFeedback.getPendingFeedbacks().length()
        // Eleven rows with empty feed info; the id that insert returns is put into each row so the
        // delete below finds them.
        val stored = runBlocking(Dispatchers.IO) { List(11) { FeedbackEntity(0, 0).apply { feedInfoJson = "{}"; rowId = dao.insert(this).toInt() } } }
        assertEquals(pending + 11, AppticsFeedback.getPendingFeedbacks().length())
        // Removing them keeps later tests' pending counts as they were.
        runBlocking(Dispatchers.IO) { stored.forEach(dao::delete) }
    }

    @Test
    fun aFailedSendStaysPendingAndIsSentOnRetry() {
        val feedback = openFeedback(startApp())
        val pending = AppticsFeedback.getPendingFeedbacks().length()
        feedback.findViewById<AppCompatEditText>(R.id.feedbackMessage).setText("Traceroute stops at hop 3")
        shadowOf(feedback).clickMenuItem(R.id.sendItem)
        AppticsTestServer.waitFor("the stored feedback") { AppticsFeedback.getPendingFeedbacks().length() == pending + 1 }
        // With the server stopped, the send cannot connect.
        server.stop()
        try {
            runSendService()
        } finally {
            // The finally restarts the server on the same port even if the service run throws, so
            // later tests still reach it.
            server.start(Integer.getInteger("apptics.port")!!)
        }
        assertEquals(pending + 1, AppticsFeedback.getPendingFeedbacks().length())
        // The last notification's first action is expected to retry; sending its PendingIntent and
        // idling starts the service again.
        shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications.last().actions[0].actionIntent.send()
        shadowOf(Looper.getMainLooper()).idle()
        runSendService()
        assertEquals(pending, AppticsFeedback.getPendingFeedbacks().length())
        assertEquals("Traceroute stops at hop 3", server.received("feedback").last().getJSONObject("feedinfo").getString("report"))
    }
}
