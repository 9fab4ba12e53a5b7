/*
 * Previews DrawFastAccessThirdLevelContentEntity with a single cell that holds two series entries.
 */
package com.galnodex.datamobilex.ui.presentation.main.operations.fastAccess

import androidx.compose.runtime.Composable

import com.galnodex.datamobilex.domain.entities.FastAccessResult
import com.galnodex.datamobilex.theme.PreviewHelper.PreviewHelperData

/**
 * The first series title is split over two lines by "\n" and the second ends with a space, so
 * title wrapping and spacing can be checked. Their values of 6 and 11 add up to the cell's 17.
 */
val FastAccessThirdLevelEntityPreview: @Composable PreviewHelperData.() -> Unit = {
    DrawFastAccessThirdLevelContentEntity(
        fastAccessThirdLevelContentEntity = FastAccessResult(
            title = "Ячейка ЯИ-1-3-2",
            value = "17 пар",
            content = listOf(
                FastAccessResult(
                    title = "Серия A0001239\n" + "от 15.04.2022 до 15.04.23",
                    value = "6 пар",
                ),
                FastAccessResult(
                    title = "Серия C0009836 ",
                    value = "11 пар",
                ),
            )
        )
    )
}
