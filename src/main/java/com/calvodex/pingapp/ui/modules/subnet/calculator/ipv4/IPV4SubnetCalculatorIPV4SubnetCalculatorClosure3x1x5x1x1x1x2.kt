/*
 * Produces the content for one row of the subnet range table. The returned lambda takes a
 * lazy-list index, reads that entry from rangeList, and stacks the row's cells and an optional
 * divider in a column on the surface background. The index must lie within rangeList, because
 * rangeList[index] throws otherwise.
 */
package com.calvodex.pingapp.ui.modules.subnet.calculator.ipv4

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.calvodex.pingapp.R
import com.calvodex.pingapp.ui.common.components.ListItemDivider

// One row of the subnet range table, with a divider below all but the last row
internal fun IPV4SubnetCalculatorIPV4SubnetCalculatorClosure3x1x5x1x1x1x2(
    rangeList: List<IPV4CIDR.NetworkDetails>,
    widthList: List<Dp>
): @Composable LazyItemScope.(Int) -> Unit = { index ->
    val range = rangeList[index]

    Column(
        modifier = Modifier
            .background(colorResource(R.color.tint_surface))
            .fillParentMaxWidth()
            .width(IntrinsicSize.Max),
    ) {
        // Cells follow the header order: network address, host range written as "first - last",
        // then broadcast address, with widthList giving each cell's width.
        RowData(
            list = listOf(
                range.networkAddress,
                "${range.firstAddress} - ${range.lastAddress}",
                range.broadcastAddress
            ),
            itemWidthList = widthList,
        )

        // With three rows, dividers appear only after rows 0 and 1.
        if (index != rangeList.lastIndex) {
            ListItemDivider(modifier = Modifier.padding(start = 15.dp))
        }
    }
}
