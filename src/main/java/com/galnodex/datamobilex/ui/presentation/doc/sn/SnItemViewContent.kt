/*
 * Returns a composable ColumnScope lambda instead of drawing directly, so the caller runs it
 * inside its own column-scoped container, such as a card. The lambda lays out a full-width,
 * top-aligned column that holds the serial-number title above a horizontal quantity indicator.
 * Colours come from the caller's ColorPair. The decimal precision is read from
 * LocalSettingsManager each time the lambda is composed.
 */
package com.galnodex.datamobilex.ui.presentation.doc.sn

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.galnodex.datamobilex.common.obj.DMSn
import com.galnodex.datamobilex.theme.ColorPair
import com.galnodex.datamobilex.theme.LocalSettingsManager
import com.galnodex.datamobilex.ui.base.view.DocDetailHeadQtyIndicatorHorizontal
import com.galnodex.datamobilex.ui.base.view.TitleText

/** Card content for a serial number: its full value and the fact/plan quantity indicator. */
fun SnItemViewContent(
    snData: DMSn,
    colorPair: ColorPair,
): @Composable ColumnScope.() -> Unit = {
    Column(
        modifier = Modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // An empty sn skips the title together with its 8dp vertical padding, so only the
        // indicator is shown.
        if (snData.sn.isNotEmpty()) {
            TitleText(
                text = snData.sn,
                modifier = Modifier
                    .padding(vertical = 8.dp)
            )
        }
        // qtyLog feeds logQty and qtyTask feeds taskQty, and the settings value sets how many
        // decimals both quantities display.
        DocDetailHeadQtyIndicatorHorizontal(
            colors = colorPair,
            countDecimalSymbolsInQty = LocalSettingsManager
                .current
                .docs()
                .countDecimalSymbolsInQty,
            logQty = snData.qtyLog,
            taskQty = snData.qtyTask,
        )
    }
}
