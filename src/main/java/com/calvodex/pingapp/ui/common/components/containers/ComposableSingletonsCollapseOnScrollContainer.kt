/*
 * Holds seven reassignable composable lambdas that draw list rows and a header. Three of them
 * (lambda_1, lambda_3, lambda_5) extend LazyItemScope and show the item index they are given. The
 * other four draw a red "Top Content" header at 16 sp. Two of the header lambdas build on a
 * Modifier passed in by the caller, and two start from an empty Modifier inside
 * AnimatedVisibilityScope.
 */
package com.calvodex.pingapp.ui.common.components.containers

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

internal object ComposableSingletonsCollapseOnScrollContainer {
    @JvmField
    var lambda_1: @Composable LazyItemScope.(Int) -> Unit = { index ->
        Text(("Index : $index"), Modifier.padding(horizontal = 8.dp, vertical = 9.dp))
    }

    /**
     * Background comes before padding, so the red also fills the padding area around the text.
     */
    @JvmField
    var lambda_2: @Composable (Modifier) -> Unit = {
        Text(
            "Top Content",
            it
                .background(Color.Red)
                .padding(horizontal = 8.dp, vertical = 20.dp)
                .fillMaxWidth(),
            fontSize = 16.sp
        )
    }

    @JvmField
    var lambda_3: @Composable LazyItemScope.(Int) -> Unit = { index ->
        Text(("Index : $index"), Modifier.padding(horizontal = 8.dp, vertical = 9.dp))
    }

    /**
     * The caller cannot pass a modifier here, so outside layout styling does not reach this
     * header.
     */
    @JvmField
    var lambda_4: @Composable AnimatedVisibilityScope.() -> Unit = {
        Text(
            "Top Content",
            Modifier
                .background(Color.Red)
                .padding(horizontal = 8.dp, vertical = 20.dp)
                .fillMaxWidth(),
            fontSize = 16.sp
        )
    }

    @JvmField
    var lambda_5: @Composable LazyItemScope.(Int) -> Unit = { index ->
        Text(("Index : $index"), Modifier.padding(horizontal = 8.dp, vertical = 9.dp))
    }

    @JvmField
    var lambda_6: @Composable (Modifier) -> Unit = {
        Text(
            "Top Content",
            it
                .background(Color.Red)
                .padding(horizontal = 8.dp, vertical = 20.dp)
                .fillMaxWidth(),
            fontSize = 16.sp
        )
    }

    /**
     * The body is the same as lambda_4.
     */
    @JvmField
    var lambda_7: @Composable AnimatedVisibilityScope.() -> Unit = {
        Text(
            "Top Content",
            Modifier
                .background(Color.Red)
                .padding(horizontal = 8.dp, vertical = 20.dp)
                .fillMaxWidth(),
            fontSize = 16.sp
        )
    }
}
