package com.calvodex.pingapp.ui.modules.subnet.calculator.ipv4

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowForward
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.internal.composableLambdaInstance
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.res.colorResource
import com.calvodex.pingapp.R

/**
 * Holds a single reusable composable lambda so the icon content is not recreated on each
 * recomposition.
 */
object ComposableSingletons {
    object IPV4SubnetCalculatorKt{
        /**
         * The integer is the composable group key; the false flag marks the lambda as not tracked
         * for recomposition.
         */
        internal val lambda_1 = composableLambdaInstance(-2114960610, false, @Composable {
            Icon(
                Icons.AutoMirrored.Filled.ArrowForward,
                null,
                Modifier.rotate(-90f),
                colorResource(R.color.theme_text)
            )
        })
    }
}
