/*
 * Lays out the body of one book's progress card: a title row with an optional error icon, then a
 * chip showing the loaded quantity. Error state comes only from data.failure. It decides whether
 * the icon appears and which chip style is used, and tapping the icon passes the same data back
 * through onErrorClicked.
 */
package com.galnodex.datamobilex.ui.presentation.main.operations.loadData

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp

import com.galnodex.datamobilex.theme.LocalResources
import com.galnodex.datamobilex.ui.base.view.ChipSize
import com.galnodex.datamobilex.ui.base.view.Chip
import com.galnodex.datamobilex.ui.base.view.RoundErrorIcon
import com.galnodex.datamobilex.ui.base.view.TitleText
import com.galnodex.datamobilex.ui.base.view.grayChipStyle
import com.galnodex.datamobilex.ui.base.view.negativeChipStyle

import java.text.NumberFormat

@Composable
fun BookProgressItemCardContent(
    data: LoadDataScreenState.BookData,
    element: LoadDataScreenState.BookElement,
    onErrorClicked: (LoadDataScreenState.BookData) -> Unit
) {
    run {
        Column(
            modifier = Modifier,
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            Row(
                modifier = Modifier,
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top
            ) {
                // The title takes all row width left after the icon and is cut off after two
                // lines, so a long name cannot push the icon out of the row.
                TitleText(
                    text = element.stringValue(LocalResources.current),
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 2,
                    modifier = Modifier.Companion.weight(1f)
                )
                // The 4dp spacer and the icon appear together only when a failure exists, so a
                // card without a failure has no gap after the title.
                if (data.failure != null) {
                    Spacer(Modifier.Companion.width(4.dp))
                    RoundErrorIcon(
                        BookProgressItemCardErrorAction(
                            onErrorClicked,
                            data
                        )
                    )
                }
            }
            // This weighted spacer takes up the column's leftover height and moves the chip to the
            // bottom when the column's height is bounded.
            Spacer(Modifier.Companion.weight(1f))
            // Uses the device's default locale. For example, 12345 becomes "12,345" under a US
            // locale.
            val formattedQty = NumberFormat.getNumberInstance().format(data.qtyLoaded)
            Chip(
                text = formattedQty,
                style = if (data.failure == null) grayChipStyle(ChipSize.SMALL) else negativeChipStyle(
                    ChipSize.SMALL
                ),
                isSingleLine = true,
            )
        }
    }
}
