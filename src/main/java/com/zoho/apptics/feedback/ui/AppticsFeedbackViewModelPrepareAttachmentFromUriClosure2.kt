package com.zoho.apptics.feedback.ui

import java.io.File
import java.io.FileOutputStream
import java.io.InputStream

import kotlinx.coroutines.CoroutineScope

internal class AppticsFeedbackViewModelPrepareAttachmentFromUriClosure2(
    private val file: File,
    private val input: InputStream,
    private val buffer: ByteArray
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        input.use {
            FileOutputStream(file).use { output ->
                var read = input.read(buffer)
                // A read of 0 or -1 ends the copy; both streams are closed even if a read or write throws.
                while (read > 0) {
                    output.write(buffer, 0, read)
                    read = input.read(buffer)
                }
            }
        }
    }
}
