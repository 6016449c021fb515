package com.calvodex.pingapp.ui.modules.response_time.components.line_graph

import androidx.compose.ui.geometry.Offset

// Point clicks are ignored in the preview
internal object GraphGraphPreviewClosure1x1 : (Int, androidx.compose.ui.geometry.Offset?) -> Unit {
    /**
     * Deliberately does nothing.
     */
    override fun invoke(index: Int, offset: Offset?) {}
}
