/*
 * Renders one measure row for a document detail card: an optional rest-quantity icon, a quantity
 * indicator fed with the log and task quantities, and a package badge stacked over an optional
 * unit pill. The caller supplies every value. The only local work is a remembered formatted
 * string, while colors and the decimal count pass straight to the child views. The badge and the
 * unit pill overlap through negative spacing, and z-index decides which one is drawn on top.
 */
package com.galnodex.datamobilex.ui.base.view

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Surface
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.zIndex
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.galnodex.datamobilex.R
import com.galnodex.datamobilex.common.extensions.formatUICountDecimal
import com.galnodex.datamobilex.theme.ColorPair
import com.galnodex.datamobilex.theme.backgroundSecondary
import com.galnodex.datamobilex.theme.chipUsualGreyColor
import com.galnodex.datamobilex.theme.divider
import com.galnodex.datamobilex.theme.roundCornerShape

// Lays out the rest indicator, the quantity indicator and a column with the
// additional text and the unit chip.
@Composable
private fun LimitTaskMeasureView(
    modifier: Modifier = Modifier,
    isShowRest: Boolean,
    limitQty: Float,
    unit: String?,
    additionalText: String,
    colors: ColorPair,
    logQty: Float?,
    countDecimalSymbolsInQty: Int,
    taskForDocDetailQty: Float?
) {
    // SpaceEvenly spreads either two or three children depending on isShowRest, so hiding the rest
    // indicator also shifts the positions of the other two.
    Row(
        modifier = modifier,
        horizontalArrangement = Arrangement.SpaceEvenly,
        verticalAlignment = Alignment.Top,
    ) {
        // Rest
        if (isShowRest) {
            // Keyed on both the quantity and the decimal count, so the string is re-formatted only
            // when either changes. The same limitQty with a new decimal count still yields a fresh
            // string.
            val formattedQty = remember(limitQty, countDecimalSymbolsInQty) {
                limitQty.formatUICountDecimal(
                    countDecimalSymbols = countDecimalSymbolsInQty
                )
            }

            IconWithValueVerticalView(
                modifier = Modifier,
                icon = R.drawable.icon_art_rest,
                value = formattedQty
            )
        }

        // Always shown, even when the rest indicator is hidden. How null logQty or
        // taskForDocDetailQty is displayed is left to this child view.
        DocDetailHeadQtyIndicatorVertical(
            modifier = Modifier,
            colors = colors,
            countDecimalSymbolsInQty = countDecimalSymbolsInQty,
            logQty = logQty,
            taskForDocDetailQty = taskForDocDetailQty
        )

        // The -10 dp spacing pulls the unit pill 10 dp up under the badge, so the two overlap
        // instead of stacking with a gap.
        Column(
            modifier = Modifier.wrapContentSize(),
            verticalArrangement = Arrangement.spacedBy((-10).dp),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // zIndex 1f here against 0f on the unit pill draws the badge over the overlapping top
            // edge of the pill. Without it, the later child would be drawn on top.
            Surface(
                modifier = Modifier.zIndex(1f),
                shape = MaterialTheme.shapes.roundCornerShape,
                color = MaterialTheme.colors.divider
            ) {
                Row(
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.SpaceBetween,
                ) {
                    RoundIcon(
                        modifier = Modifier
                            .padding(start = 2.dp)
                            .size(34.dp),
                        iconResource = R.drawable.ic_package,
                        color = MaterialTheme.colors.primary,
                        backgroundColor = MaterialTheme.colors.divider
                    )
                    // With an empty additionalText the badge holds only the icon, so its width
                    // shrinks to the 34 dp icon plus its 2 dp start padding.
                    if (additionalText.isNotEmpty()) {
                        Text(
                            text = additionalText,
                            modifier = Modifier.padding(end = 8.dp),
                            color = MaterialTheme.colors.primary,
                            overflow = TextOverflow.Ellipsis,
                            maxLines = 1
                        )
                    }
                }
            }
            // Unit
            if (!unit.isNullOrEmpty()) {
                // Shown only for a non-null, non-empty unit. When it is absent, the column holds
                // just the badge and the negative spacing has nothing to overlap.
                Surface(
                    modifier = Modifier
                        .height(36.dp)
                        .zIndex(0f),
                    shape = RoundedCornerShape(40.dp),
                    color = MaterialTheme.colors.backgroundSecondary,
                    contentColor = MaterialTheme.colors.onBackground,
                    border = BorderStroke(1.dp, MaterialTheme.colors.chipUsualGreyColor)
                ) {
                    Box(
                        modifier = Modifier.padding(horizontal = 12.dp),
                        contentAlignment = Alignment.Center
                    ) {
                        // unit is smart-cast to a non-null String here because of the
                        // isNullOrEmpty check that guards this branch.
                        AppText(text = unit, maxLines = 1)
                    }
                }

            }

        }
    }
}
