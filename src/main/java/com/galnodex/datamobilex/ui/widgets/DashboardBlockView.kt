/*
 * Renders one dashboard block as a horizontally scrolling row of chips, one per widget, with the
 * selected widget shown in an animated area below. A single remembered index is shared across the
 * composable: chip clicks write it, and the chip styles and the animated content both read a
 * clamped copy of it. The preview renders a sample block built without a widgets argument.
 */
package com.galnodex.datamobilex.ui.widgets

import com.galnodex.datamobilex.common.enums.DashboardBlockCategory
import androidx.compose.animation.AnimatedContent
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.tooling.preview.Devices
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import com.galnodex.datamobilex.common.obj.dashboard.DashboardBlock
import com.galnodex.datamobilex.theme.LocalResources
import com.galnodex.datamobilex.theme.AppThemePreview
import com.galnodex.datamobilex.ui.base.view.Chip
import com.galnodex.datamobilex.ui.base.view.checkableChipStyle

@Composable
fun DashboardBlockView(
    modifier: Modifier = Modifier,
    block: DashboardBlock,
) {
    val res = LocalResources.current
    // Index of the widget currently shown below the chip row
    val selectedWidget = remember { mutableStateOf(0) }
    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        // A null or empty widgets list leaves the Column with no children, so the block takes up
        // no visible content.
        block.widgets?.also { widgets ->
            if (widgets.isNotEmpty()) {
                // The remembered index survives recomposition even if the list shrinks, so it is
                // clamped here rather than reset; for example, index 3 with two widgets shows
                // index 1.
                val shownIndex = selectedWidget.value.coerceAtMost(widgets.lastIndex)
                // A single widget is shown without any chips, since there is nothing to switch
                // between.
                if (widgets.size > 1) {
                    val chipScrollState = rememberScrollState()
                    Row(
                        modifier = Modifier.horizontalScroll(chipScrollState),
                        horizontalArrangement = Arrangement.Start,
                        verticalAlignment = Alignment.Top
                    ) {
                        widgets.forEachIndexed { index, widget ->
                            val chipTitle = widget.type.shortStringValue(res)
                            // Each chip's label is the short string of its widget's type, and only
                            // the chip matching the clamped index is styled as checked.
                            Chip(
                                modifier = Modifier.defaultMinSize(minWidth = 128.dp),
                                text = chipTitle,
                                style = checkableChipStyle(shownIndex == index),
                                onClick = {
                                    selectedWidget.value = index
                                }
                            )
                            // Spacers go only between chips, so three chips get two 8 dp gaps and
                            // no trailing gap.
                            if (index != widgets.size - 1) Spacer(Modifier.width(8.dp))
                        }
                    }
                }
                // The transition runs whenever the clamped index changes, and the index is clamped
                // again inside so that any state the animation still composes is checked against
                // the current list size.
                AnimatedContent(
                    modifier = Modifier.padding(top = 8.dp),
                    targetState = shownIndex
                ) { selectedTabIndex ->
                    DashboardWidgetView(
                        modifier = Modifier.fillMaxWidth(),
                        widget = widgets[selectedTabIndex.coerceAtMost(widgets.lastIndex)]
                    )
                }
            }
        }
    }
}
/**
 * Sample data for the preview only.
 */
private val testDialogData = DashboardBlock(
    id = 1,
    positionIndex = 1,
    category = DashboardBlockCategory.DOCS,
    isActive = true,
)

@Preview(device = Devices.PIXEL_4)
@Composable
private fun DashboardBlockViewPreview() {
    AppThemePreview {
        DashboardBlockView(
            modifier = Modifier.fillMaxWidth(),
            block = testDialogData
        )
    }
}
