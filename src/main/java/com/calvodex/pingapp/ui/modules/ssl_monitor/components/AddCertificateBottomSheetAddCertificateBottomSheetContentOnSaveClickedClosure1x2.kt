/*
 * Handles a save that finds the certificate already listed. It shows a short toast, passes the
 * existing entry's position to onDuplicateServerAdded, then closes the sheet.
 */
package com.calvodex.pingapp.ui.modules.ssl_monitor.components

import android.content.Context
import android.widget.Toast
import com.calvodex.pingapp.R

class AddCertificateBottomSheetAddCertificateBottomSheetContentOnSaveClickedClosure1x2(
    private val context: Context,
    private val onDuplicateServerAdded: (Int) -> Unit,
    private val closeBottomSheet: () -> Unit
) : (Int) -> Unit {
    override fun invoke(position: Int) {
        Toast.makeText(
            context,
            context.getString(R.string.certificate_already_exists),
            Toast.LENGTH_SHORT
        ).show()
        onDuplicateServerAdded(position)
        closeBottomSheet()
    }
}
