package com.galnodex.datamobilex.ui.base.view

import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember

internal val `AppBottomSheetDialogsLambda$11` =
    @Composable {
        // remember keeps this state across recompositions; without it the value would reset to 2
        // on every redraw.
        val storeCurrentState = remember { mutableStateOf(2) }
        // Seven fixed items, each labelled by its own text through the index mapper.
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
            textItem = `AppBottomSheetDialogsLambda$11$index`,
            positive = "Принять" to `AppBottomSheetDialogsLambda$11$accept`,
            content = `AppBottomSheetDialogsLambda$10`
        )
    }
