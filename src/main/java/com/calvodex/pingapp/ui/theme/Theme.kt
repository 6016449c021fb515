/*
 * Builds a Material 3 theme whose colors all come from Android color resources, then wraps the
 * caller's content so text selection uses one sunset-orange color for the handles and a 40%-alpha
 * version of it for highlights. The selection colors are provided inside MaterialTheme, so they
 * replace the selection colors that MaterialTheme itself supplies to the content.
 */
package com.calvodex.pingapp.ui.theme

import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.foundation.text.selection.LocalTextSelectionColors
import androidx.compose.foundation.text.selection.TextSelectionColors
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.res.colorResource
import com.calvodex.pingapp.R

@Composable
fun MESTheme(
    darkTheme: Boolean = isSystemInDarkTheme(),
    content: @Composable () -> Unit
) {
    // The scheme is always light. Primary, primaryContainer and secondary share one resource, and
    // so do onPrimary and onSecondary. Any role left out here keeps its lightColorScheme default.
    val colors =
        lightColorScheme(
            primary = colorResource(R.color.theme_action_bar),
            onPrimary = colorResource(R.color.theme_text),
            primaryContainer = colorResource(R.color.theme_action_bar),
            onSecondary = colorResource(R.color.theme_text),
            secondary = colorResource(R.color.theme_action_bar),
            background = colorResource(R.color.tint_surface),
            onBackground = colorResource(R.color.text_primary),
            surface = colorResource(R.color.tint_surface),
            onSurface = colorResource(R.color.text_primary),
            scrim = colorResource(R.color.text_primary)
        )

    // Get custom color from colors.xml
    val dashboardSunsetOrange = colorResource(R.color.dashboard_sunset_orange)

    // Custom selection colors - use the same sunset orange color for both handles and highlights
    val selectionColors =
        TextSelectionColors(
            handleColor = dashboardSunsetOrange, // Cursor handles
            backgroundColor =
        dashboardSunsetOrange.copy(
            alpha = 0.4f
        ) // Text highlight background with 40% opacity
        )

    MaterialTheme(
        colorScheme = colors,
        typography = MESTypography.typography
    ) {
        // Passing content through the provider means every composable in the app's content reads
        // selectionColors from LocalTextSelectionColors.
        CompositionLocalProvider(LocalTextSelectionColors provides selectionColors, content = content)
    }
}
