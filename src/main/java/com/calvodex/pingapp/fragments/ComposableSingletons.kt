/*
 * Keeps composable lambdas as single shared instances in one object so callers can reuse them.
 * lambda-1 shows an optional subtitle line, and lambda-2 supplies row content that draws nothing.
 */
package com.calvodex.pingapp.fragments

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.calvodex.pingapp.ui.theme.MESTypography

internal object ComposableSingletonsBaseFragment {
    internal var `lambda-1`: @Composable (String?) -> Unit = { text: String? ->
        if (text != null) {
            Text(
                text,
                color = MaterialTheme.colorScheme.onPrimary,
                fontSize = 14.sp,
                style = MESTypography.subtitleTextStyle, modifier = Modifier.padding(top = 3.dp),
                overflow = TextOverflow.Ellipsis, softWrap = false, maxLines = 1
            )
        }
    }

    /**
     * An empty RowScope block, so any slot given this lambda stays blank.
     */
    internal var `lambda-2`: @Composable RowScope.() -> Unit = {
    }
}
