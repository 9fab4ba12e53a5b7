/*
 * Builds a sample chip grid bottom sheet with seven filter labels in two columns and a remembered
 * selection. The label, accept and extra button lambdas it passes in are defined in neighbouring
 * files.
 */
package com.galnodex.datamobilex.ui.base.view

import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember

internal val ChipGridSheetSample =
    @Composable {
        // remember keeps the selection across recompositions, and this same MutableState is passed
        // to the sheet as selectedValueState.
        val storeCurrentState = remember { mutableStateOf(2) }
        ChipGridListBottomSheet(
            title = "Настройки фильтров",
            values = listOf(
                "Активные",
                "Проактивные",
                "Гиперактивные",
                "Выгруженные",
                "Вгруженные",
                "Завершенные",
                "Перезавершенные"
            ),
            selectedValueState = storeCurrentState,
            columnCount = 2,
            textItem = ChipGridSheetSampleItemText,
            positive = "Принять" to ChipGridSheetSampleAccept,
            content = ChipGridSheetSampleButtons
        )
    }
