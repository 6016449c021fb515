package com.calvodex.pingapp.ui.modules.subnet.calculator.ipv4

import androidx.compose.foundation.background
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.unit.Dp
import com.calvodex.pingapp.R

// Sticky header row of the subnet range table
internal fun IPV4SubnetCalculatorIPV4SubnetCalculatorClosure3x1x5x1x1x1x1(
    widthList: List<Dp>
): @Composable LazyItemScope.() -> Unit = {
    RowData(
        modifier = Modifier
            .fillParentMaxWidth()
            .background(colorResource(R.color.tint_surface))
            .background(Color.Magenta.copy(.05f)),
        list = listOf("Network Address", "Host Range", "Broadcast Address"),
        itemWidthList = widthList,
    )
}
