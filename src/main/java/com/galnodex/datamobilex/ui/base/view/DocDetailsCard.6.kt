package com.galnodex.datamobilex.ui.base.view

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Surface
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.zIndex
import com.galnodex.datamobilex.R
import com.galnodex.datamobilex.common.extensions.formatUICountDecimal
import com.galnodex.datamobilex.theme.ColorPair

// Vertical quantity indicator for a document detail head: a round icon above a rounded
// surface that shows the log quantity and, when set and non-zero, the task quantity.
@Composable
fun DocDetailHeadQtyIndicatorVertical(
    modifier: Modifier = Modifier,
    colors: ColorPair,
    countDecimalSymbolsInQty: Int,
    logQty: Float?,
    taskQty: Float? = null,
) {
    // Both branches format logQty the same way; a null logQty leaves no first value, and only the
    // task value depends on taskQty.
    val firstValue: String?
    val secondValue: String?
    if (taskQty == null) {
        firstValue = logQty?.formatUICountDecimal(countDecimalSymbolsInQty, false, true)
        secondValue = null
    } else {
        firstValue = logQty?.formatUICountDecimal(countDecimalSymbolsInQty, false, true)
        // A zero task quantity is not shown
        secondValue = if (taskQty != 0f) {
            taskQty.formatUICountDecimal(countDecimalSymbolsInQty, false, true)
        } else {
            null
        }
    }
    // The negative spacing pulls the surface 10 dp up under the icon, so the two overlap instead
    // of stacking apart.
    Column(
        modifier = modifier.wrapContentSize(),
        verticalArrangement = Arrangement.spacedBy((-10).dp),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // Shared so the surface is exactly as tall as the icon it sits under.
        val iconSize = 36.dp
        // zIndex 1 over the surface's 0 keeps the icon drawn on top where the negative spacing
        // makes them overlap.
        RoundIcon(
            Modifier.size(iconSize).zIndex(1f),
            PaddingValues(4.dp),
            R.drawable.icon_doc_item_qty_indicator,
            colors.primary,
            Color.White,
            colors.secondary,
        )
        // When neither value has text, the surface is left out and only the icon is shown; an
        // empty string counts as missing.
        if (!firstValue.isNullOrEmpty() || !secondValue.isNullOrEmpty()) {
            Surface(
                modifier = Modifier.height(iconSize).zIndex(0f),
                shape = RoundedCornerShape(40.dp),
                color = colors.secondary,
                contentColor = MaterialTheme.colors.onBackground,
                border = null,
            ) {
                Row(
                    modifier = Modifier.padding(horizontal = 12.dp),
                    horizontalArrangement = Arrangement.Center,
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    val hasFirst = !firstValue.isNullOrEmpty()
                    val hasSecond = !secondValue.isNullOrEmpty()
                    if (hasFirst) {
                        AppText(
                            text = firstValue.toString(),
                            style = MaterialTheme.typography.h4,
                            maxLines = 1,
                        )
                    }
                    // Dot separator between both values
                    if (hasFirst && hasSecond) {
                        // Padding comes before clip and background, so the 6 dp gap on each side
                        // stays clear and only the 6 dp circle is filled.
                        Spacer(
                            modifier = Modifier
                                .padding(horizontal = 6.dp)
                                .clip(RoundedCornerShape(50))
                                .background(colors.primary)
                                .size(6.dp)
                        )
                    }
                    if (hasSecond) {
                        AppText(
                            text = secondValue.toString(),
                            style = MaterialTheme.typography.h4,
                            maxLines = 1,
                        )
                    }
                }
            }
        }
    }
}
