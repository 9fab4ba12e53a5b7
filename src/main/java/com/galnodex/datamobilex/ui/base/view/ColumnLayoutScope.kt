/*
 * Lays out items in a wrapping row where each item is given an equal share of the parent's width,
 * so a fixed number of columns fits on each row.
 */
package com.galnodex.datamobilex.ui.base.view

import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

import com.google.accompanist.flowlayout.FlowRow
import com.google.accompanist.flowlayout.MainAxisAlignment
import com.google.accompanist.flowlayout.SizeMode

@Composable
fun ColumnLayoutScope(
    modifier: Modifier = Modifier,
    columns: Int,
    mainAxisSize: SizeMode = SizeMode.Expand,
    crossAxisSpacing: Dp = 8.dp,
    mainAxisAlignment: MainAxisAlignment = MainAxisAlignment.SpaceBetween,
    content: @Composable (itemWidth: Dp) -> Unit
) {
    // BoxWithConstraints supplies maxWidth; for example, 360 dp across 3 columns gives each item
    // 120 dp.
    BoxWithConstraints(modifier = modifier) {
        // Each item gets an equal share of the available width
        val itemSize = maxWidth / columns
        FlowRow(
            modifier = Modifier.wrapContentSize(),
            mainAxisSize = mainAxisSize,
            mainAxisAlignment = mainAxisAlignment,
            mainAxisSpacing = 0.dp,
            crossAxisSpacing = crossAxisSpacing
        ) {
            // Items receive the width but must size themselves with it.
            content(itemSize)
        }
    }
}
