package com.calvodex.pingapp.ui.common.components

import androidx.compose.foundation.clickable
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.style.TextDecoration

/**
 * Underlined text that runs onClick when tapped.
 */
@Composable
fun PingAppLinkTextView(text: String, color: Color, onClick: () -> Unit) {
    Text(
        text = text,
        color = color,
        textDecoration = TextDecoration.Underline,
        modifier = Modifier.clickable(onClick = onClick)
    )
}
