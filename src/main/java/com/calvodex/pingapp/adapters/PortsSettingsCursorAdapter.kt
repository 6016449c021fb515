/*
 * Shows port-setting rows from a database cursor, briefly highlights one row on request, and
 * offers a popup menu whose delete option passes that row's PORTNUMBER value to the
 * deleteOptionClicked callback. Row binding is left to SimpleCursorAdapter.
 * setAnimateHighlightedPosition sets highlightedPosition, forces a redraw, waits 700 ms, then
 * clears it and redraws again. getView reads highlightedPosition each time a row is drawn to pick
 * its background. Both redraws run on the main dispatcher, so list updates stay on the UI thread.
 */
package com.calvodex.pingapp.adapters

import android.content.Context
import android.database.Cursor
import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.PopupMenu
import androidx.core.content.ContextCompat
import androidx.cursoradapter.widget.SimpleCursorAdapter
import com.calvodex.pingapp.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class PortsSettingsCursorAdapter(
    val context: Context,
    layout: Int,
    cursor: Cursor?,
    from: Array<String>,
    to: IntArray,
    val deleteOptionClicked: (String) -> Unit
) : SimpleCursorAdapter(context, layout, cursor, from, to, 0) {
    /**
     * -1 means no row is highlighted; only the highlight coroutine changes this value.
     */
    private var highlightedPosition = -1
    private val coroutineScope = CoroutineScope(Dispatchers.Main)
    /**
     * Holds the running highlight coroutine so that a newer request can cancel it before it starts
     * its own.
     */
    private var job: Job? = null
    override fun bindView(view: View?, context: Context?, cursor: Cursor?) {
        super.bindView(view, context, cursor)
    }

    override fun getView(position: Int, view: View?, parent: ViewGroup?): View {
        // The background is set on the recycled view before super.getView binds the row's data
        // into it.
        if (position == highlightedPosition) {
            view?.setBackgroundColor(
                ContextCompat.getColor(
                    context, R.color.text_content_very_dim
                )
            )
        } else {
            //To prevent wrong view highlighting while recycling views
            view?.setBackgroundColor(Color.TRANSPARENT)
        }

        val finalView = super.getView(position, view, parent)
        return finalView
    }

    fun setAnimateHighlightedPosition(position: Int) {
        // For example, a call for row 3 and then a call for row 5 within 700 ms leave only row 5
        // highlighted. Row 5 is cleared 700 ms after the second call.
        job?.cancel()
        try {
            job = coroutineScope.launch {
                highlightedPosition = position
                notifyDataSetChanged()
                delay(700)
                highlightedPosition = -1
                notifyDataSetChanged()
            }
        } catch (ex: Exception) {
        }
    }

    fun showPopUpMenu(view: View, position: Int) {
        val popupMenu = PopupMenu(context, view)
        popupMenu.menuInflater.inflate(
            R.menu.port_scanner_settings_options, popupMenu.menu
        )

        popupMenu.setOnMenuItemClickListener { item ->
            if (item.itemId == R.id.delete_option) {
                // If the cursor cannot move to the adapter position, the click is still consumed,
                // but the callback is not called.
                if (cursor == null || !cursor.moveToPosition(position)) {
                    return@setOnMenuItemClickListener true
                }
                // getColumnIndexOrThrow throws if the cursor has no PORTNUMBER column.
                val port = cursor.getString(cursor.getColumnIndexOrThrow("PORTNUMBER"))
                deleteOptionClicked(port)
                return@setOnMenuItemClickListener true
            }
            // Returning false leaves any other menu item to the default handling.
            return@setOnMenuItemClickListener false
        }

        popupMenu.show()
    }
}
