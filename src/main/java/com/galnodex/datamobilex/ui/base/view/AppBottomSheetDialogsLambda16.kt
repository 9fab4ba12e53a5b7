package com.galnodex.datamobilex.ui.base.view

import androidx.compose.runtime.Composable

/**
 * Each button pairs a label with its handler, while topButton is only a label.
 */
internal val AppBottomSheetDialogsLambda16: @Composable () -> Unit = {
    CommitBottomSheet(
        title = "Привет",
        text = "Продолжим?",
        positive = "Конечно!" to `AppBottomSheetDialogsLambda$16$first`,
        negative = "Сам ешь!" to `AppBottomSheetDialogsLambda$16$second`,
        question = "Хочешь кабачков и пельменей?"
    )
}
