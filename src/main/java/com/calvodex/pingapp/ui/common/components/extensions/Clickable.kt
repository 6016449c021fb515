/*
 * Modifier extension that handles clicks with no ripple or other visual feedback: composed builds,
 * at each call site, a clickable modifier with indication set to null and a remembered interaction
 * source, and passes enabled, label, role and handler straight through. Inspector info with the
 * same parameters is built only when debug inspector info is enabled.
 */
package com.calvodex.pingapp.ui.common.components.extensions

import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.platform.NoInspectorInfo
import androidx.compose.ui.platform.isDebugInspectorInfoEnabled
import androidx.compose.ui.semantics.Role

// Clickable without any visual indication
fun Modifier.silentClickable(
    enabled: Boolean = true,
    onClickLabel: String? = null,
    role: Role? = null,
    onClick: () -> Unit,
) = this.composed(
    inspectorInfo =
        if (isDebugInspectorInfoEnabled) {
            {
                // Uses the name clickable, so the inspector lists it like the standard modifier.
                name = "clickable"
                properties["enabled"] = enabled
                properties["onClickLabel"] = onClickLabel
                properties["role"] = role
                properties["onClick"] = onClick
            }
        } else {
            NoInspectorInfo
        },
    factory = {
        val interactionSource = remember { MutableInteractionSource() }
        Modifier.clickable(
            interactionSource = interactionSource,
            indication = null,
            enabled = enabled,
            onClickLabel = onClickLabel,
            role = role,
            onClick = onClick,
        )
    },
)
