/*
 * Logic of the feedback screen. The account list, the selected position and the attachments are
 * read from and written to the IZAFeedbackAction passed in. prepareAccountsList fills the spinner.
 * handleOnActivityResult takes results from the account chooser, the image picker and the
 * annotation screen. Each change to the attachments ends in notifyAttachmentChanges, which
 * refreshes the list and the count. handleOptionsItemSelected either opens the picker or sends the
 * message through AppticsFeedback.formatAndEnqueue.
 */
package com.zoho.apptics.feedback.ui

import android.accounts.AccountManager
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.provider.OpenableColumns
import android.text.format.Formatter
import android.view.MenuItem
import android.view.View
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatSpinner
import androidx.appcompat.widget.SwitchCompat
import androidx.lifecycle.ViewModel
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zoho.apptics.DebugLogger
import com.zoho.apptics.feedback.AppticsFeedback
import com.zoho.apptics.feedback.AppticsFeedbackRequestCodes
import com.zoho.apptics.feedback.R
import com.zoho.apptics.feedback.data.IZAFeedbackAttachment
import java.io.File
import java.util.UUID
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * State and actions of the feedback screen: the account spinner (anonymous, the current user, the
 * chosen guest mails, then "choose account"), the attachments, and sending. Created by
 * FeedbackViewModelFactory through its IZAFeedbackAction constructor.
 */
internal class AppticsFeedbackViewModel(private val action: IZAFeedbackAction) : ViewModel() {
    /**
     * These getters return the action's own lists; the adds made below go straight into them.
     */
    val accountsList get() = action.accountsList
    val attachments get() = action.attachments
    var currentSelectedAccountPosition: Int
        get() = action.currentSelectedAccountPosition
        set(value) {
            action.currentSelectedAccountPosition = value
        }
    /**
     * Null until the lookup in prepareAccountsList finishes, and also when that lookup finds no
     * user. When sending, it tells the current user's entry apart from guest mails.
     */
    private var currentUser: String? = null

    fun prepareAccountsList(activity: IZAFeedbackActivity, mailLayout: AppCompatSpinner) {
        // Runs in the activity's lifecycle scope, so it is cancelled when the activity is
        // destroyed.
        activity.lifecycleScope.launch {
            // The value is computed on the IO dispatcher, off the main thread.
            currentUser = withContext(Dispatchers.IO, AppticsFeedbackViewModelPrepareAccountsListCurrentUserClosure1x1())
            // The list is filled only when empty, so a second call with the same action adds no
            // duplicate entries.
            if (accountsList.isEmpty()) {
                if (AppticsFeedback.isAnonymousOptionNeeded) {
                    accountsList.add(activity.getString(R.string.apptics_feedback_label_title_anonymous))
                }
                currentUser?.let { accountsList.add(it) }
                accountsList.addAll(action.guestMamsList)
                if (AppticsFeedback.isChooseAccountEnabled) {
                    accountsList.add(activity.getString(R.string.apptics_choose_account_name))
                }
            }
            // The current user is preselected when there is one; anonymous otherwise.
            if (currentSelectedAccountPosition == -1) {
                currentSelectedAccountPosition = currentUser?.let { accountsList.indexOf(it) } ?: 0
            }
            // The adapter is set before setSelection, because the position refers to the adapter's
            // items.
            mailLayout.adapter = activity.AccountsAdapter()
            mailLayout.setSelection(currentSelectedAccountPosition)
            mailLayout.onItemSelectedListener = AppticsFeedbackViewModelPrepareAccountsListClosure1x1(this@AppticsFeedbackViewModel, activity)
        }
    }

    fun notifyAttachmentChanges(activity: IZAFeedbackActivity, attachmentHeader: TextView, attachmentsList: RecyclerView) {
        // Publishes the count through attachmentsCount first. The header and the list are then
        // shown or hidden together, hidden when there are no attachments.
        action.attachmentsCount.value = attachments.size
        attachmentHeader.text = activity.getString(R.string.apptics_attachments)
        attachmentHeader.visibility = if (attachments.isEmpty()) View.GONE else View.VISIBLE
        attachmentsList.visibility = attachmentHeader.visibility
        // The first call sets up the layout manager and the adapter; later calls only tell the
        // existing adapter to redraw everything.
        if (attachmentsList.adapter == null) {
            attachmentsList.layoutManager = LinearLayoutManager(activity)
            attachmentsList.adapter = activity.AttachmentAdapter()
        } else {
            attachmentsList.adapter!!.notifyDataSetChanged()
        }
    }

    /** Adds the annotated screenshot that IZAImageAnnotationActivity handed over in the intent. */
    fun updateAttachments(activity: IZAFeedbackActivity, intent: Intent, attachmentHeader: TextView, attachmentsList: RecyclerView) {
        // No data URI means nothing is added. The size comes from the "fileSize" extra when
        // present, otherwise from the file on disk. The same uri is stored both as the
        // attachment's uri and as its original.
        val uri = intent.data ?: return
        val file = File(uri.path!!)
        attachments.add(
            IZAFeedbackAttachment(uri, intent.getStringExtra("fileName") ?: file.name,
                Formatter.formatShortFileSize(activity, intent.getLongExtra("fileSize", file.length())),
                thumbnail(activity, file), uri)
        )
        notifyAttachmentChanges(activity, attachmentHeader, attachmentsList)
    }

    @Suppress("DEPRECATION")
    fun handleOnActivityResult(
        activity: IZAFeedbackActivity, requestCode: Int, resultCode: Int, data: Intent?,
        attachmentHeader: TextView, attachmentsList: RecyclerView, mailLayout: AppCompatSpinner
    ) {
        // A result other than RESULT_OK, or a missing intent, stops here for every request code.
        if (resultCode != Activity.RESULT_OK || data == null) {
            // A cancelled account chooser leaves the spinner on the account chosen before.
            if (requestCode == AppticsFeedbackRequestCodes.REQUEST_ACCOUNT_CHOOSER) mailLayout.setSelection(currentSelectedAccountPosition)
            return
        }
        when (requestCode) {
            AppticsFeedbackRequestCodes.REQUEST_ACCOUNT_CHOOSER -> {
                // A result with no account name is ignored.
                val name = data.getStringExtra(AccountManager.KEY_ACCOUNT_NAME) ?: return
                // A new name goes into guestMamsList and into the spinner list at size - 1, just
                // before the current last entry. For example, with [Anonymous, user, Choose
                // account] a new guest lands at index 2.
                if (!accountsList.contains(name)) {
                    action.guestMamsList.add(name)
                    accountsList.add(accountsList.size - 1, name)
                }
                // An account already listed is simply selected again. Notifying the adapter lets
                // the spinner show a newly added name.
                currentSelectedAccountPosition = accountsList.indexOf(name)
                (mailLayout.adapter as? IZAFeedbackActivity.AccountsAdapter)?.notifyDataSetChanged()
                mailLayout.setSelection(currentSelectedAccountPosition)
            }
            AppticsFeedbackRequestCodes.REQUEST_IMAGE_IMPORT -> {
                val uri = data.data ?: return
                // Copying and decoding run in a coroutine. Each kind of failure shows its own
                // toast and adds nothing.
                activity.lifecycleScope.launch {
                    try {
                        attachments.add(prepareAttachmentFromUri(activity, uri))
                        notifyAttachmentChanges(activity, attachmentHeader, attachmentsList)
                    } catch (e: IZAFeedbackActivity.FileTooBigException) {
                        Toast.makeText(activity, R.string.apptics_max_file_size, Toast.LENGTH_SHORT).show()
                    } catch (e: IZAFeedbackActivity.NotAnImageException) {
                        Toast.makeText(activity, R.string.apptics_invalid_file_format, Toast.LENGTH_SHORT).show()
                    } catch (e: Exception) {
                        DebugLogger.error("AppticsFeedback:\n ${e.stackTraceToString()}")
                        Toast.makeText(activity, R.string.apptics_invalid_file, Toast.LENGTH_SHORT).show()
                    }
                }
            }
            AppticsFeedbackRequestCodes.REPORT_BUG_ANNOTATION -> {
                // The annotated copy replaces the attachment at the position the row sent.
                val position = data.getIntExtra("attachmentPosition", -1)
                val uri = data.data ?: return
                // A -1 from a missing extra, or a position no longer in the list, ends here with
                // no change.
                if (position !in attachments.indices) return
                val file = File(uri.path!!)
                val old = attachments[position]
                // Keeps the old name and originalUri, so the entry still refers to the first
                // picked source while uri points at the annotated file.
                attachments[position] = IZAFeedbackAttachment(uri, old.name,
                    Formatter.formatShortFileSize(activity, file.length()), thumbnail(activity, file), old.originalUri)
                notifyAttachmentChanges(activity, attachmentHeader, attachmentsList)
            }
        }
    }

    @Suppress("DEPRECATION")
    fun handleOptionsItemSelected(
        activity: IZAFeedbackActivity, item: MenuItem, mailLayout: AppCompatSpinner, feedbackMessage: AppCompatEditText,
        systemLogsSwitch: SwitchCompat, diagnosticInfoSwitch: SwitchCompat
    ): Boolean {
        when (item.itemId) {
            R.id.attachmentItem -> {
                // MAX_ATTACHMENTS is 5, so with five attachments the picker is not opened.
                if (attachments.size >= MAX_ATTACHMENTS) {
                    Toast.makeText(activity, R.string.apptics_attachment_limit_exceeded, Toast.LENGTH_SHORT).show()
                } else {
                    val intent = Intent(Intent.ACTION_GET_CONTENT).setType("image/*")
                    activity.startActivityForResult(intent, AppticsFeedbackRequestCodes.REQUEST_IMAGE_IMPORT)
                }
                return true
            }
            R.id.sendItem -> {
                // Null text and whitespace-only text both count as empty. They only show a
                // warning, and the screen stays open.
                val message = feedbackMessage.text?.toString()?.trim().orEmpty()
                if (message.isEmpty()) {
                    AlertDialog.Builder(activity)
                        .setMessage(R.string.apptics_no_txt_warning)
                        .setPositiveButton(R.string.apptics_no_txt_warning_action) { _, _ -> }
                        .create().show()
                    return true
                }
                // getOrNull gives null for -1 or an out-of-range position, in which case the
                // message is sent with neither a user nor a guest mail.
                val account = accountsList.getOrNull(currentSelectedAccountPosition)
                // A guest mail fills only guestMam and the current user fills only userId.
                // Anonymous or any other entry leaves both null.
                val guestMam = account?.takeIf { action.guestMamsList.contains(it) }
                val userId = account?.takeIf { it == currentUser }
                val intent = activity.intent
                // Screen details come from the extras of the launching intent, with type
                // defaulting to "1" and source to "0". A log or diagnostics switch counts only
                // when it is both checked and shown.
                AppticsFeedback.formatAndEnqueue(
                    feedbackMessage = message,
                    userId = userId,
                    guestMam = guestMam,
                    orientation = intent.getStringExtra("orientation") ?: "",
                    screenName = intent.getStringExtra("previousScreenName") ?: "",
                    type = intent.getStringExtra("type") ?: "1",
                    source = intent.getStringExtra("source") ?: "0",
                    includeLogs = systemLogsSwitch.isChecked && systemLogsSwitch.isShown,
                    includeDiagnostics = diagnosticInfoSwitch.isChecked && diagnosticInfoSwitch.isShown,
                    attachmentsUri = ArrayList(attachments.map { it.uri.toString() })
                )
                Toast.makeText(activity, R.string.apptics_thank_you, Toast.LENGTH_SHORT).show()
                activity.finish()
                return true
            }
        }
        // Any other menu item is left for the caller.
        return false
    }

    /** Copies a picked image into the cache dir, so the sender can read it as a file later. */
    private suspend fun prepareAttachmentFromUri(activity: IZAFeedbackActivity, uri: Uri): IZAFeedbackAttachment {
        val resolver = activity.contentResolver
        // The name falls back to the URI's last path segment, or to "attachment". The size stays
        // -1 when the provider reports none, which lets the first size check pass; the copied file
        // is measured again afterwards.
        var name = uri.lastPathSegment ?: "attachment"
        var size = -1L
        resolver.query(uri, null, null, null, null)?.use { cursor ->
            if (cursor.moveToFirst()) {
                cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME).takeIf { it >= 0 }?.let { name = cursor.getString(it) }
                cursor.getColumnIndex(OpenableColumns.SIZE).takeIf { it >= 0 }?.let { size = cursor.getLong(it) }
            }
        }
        if (size > MAX_FILE_SIZE) throw activity.FileTooBigException()
        // A null MIME type passes this check; the thumbnail decode later rejects data that is not
        // an image.
        if (resolver.getType(uri)?.startsWith("image/") == false) throw activity.NotAnImageException()
        // Each copy goes into its own randomly named directory in the cache dir. File(name).name
        // strips any path parts from the display name, so two picks with the same name do not
        // collide.
        val file = File(File(activity.cacheDir, UUID.randomUUID().toString()).apply { mkdirs() }, File(name).name)
        val input = resolver.openInputStream(uri) ?: throw activity.NotAnImageException()
        // The stream is handed to the IO dispatcher with an 8192-byte buffer before the file is
        // measured.
        withContext(Dispatchers.IO, AppticsFeedbackViewModelPrepareAttachmentFromUriClosure2(file, input, ByteArray(8192)))
        // MAX_FILE_SIZE is 10 × 1024 × 1024 = 10485760 bytes, so a copied file one byte larger is
        // rejected.
        if (file.length() > MAX_FILE_SIZE) throw activity.FileTooBigException()
        val thumbnail = thumbnail(activity, file)
        return IZAFeedbackAttachment(Uri.fromFile(file), name, Formatter.formatShortFileSize(activity, file.length()), thumbnail, uri)
    }

    private fun thumbnail(activity: IZAFeedbackActivity, file: File): Bitmap {
        val thumbSize = activity.resources.getDimensionPixelSize(R.dimen.apptics_attachment_thumb_size)
        // decodeFile returns null for data it cannot decode, and that is reported as not an image.
        val bitmap = BitmapFactory.decodeFile(file.absolutePath) ?: throw activity.NotAnImageException()
        // Scaled to a thumbSize by thumbSize square, ignoring the aspect ratio; for example, a
        // 400×200 image with a 48 px thumb size becomes 48×48.
        return Bitmap.createScaledBitmap(bitmap, thumbSize, thumbSize, true)
    }

    companion object {
        private const val MAX_ATTACHMENTS = 5
        private const val MAX_FILE_SIZE = 10L * 1024 * 1024
    }
}
