package com.galnodex.datamobilex.ui.base.view

import androidx.compose.runtime.Composable

/**
 * Each button pairs a label with its handler, while topButton is only a label.
 */
internal val AppBottomSheetDialogsLambda16: @Composable () -> Unit = {
    CommitBottomSheet(
        commitMessage = "Привет",
        infoMessage = "Продолжим?",
        confirmButton = "Конечно!" to AppBottomSheetDialogsLambda16_1,
        cancelButton = "Сам ешь!" to AppBottomSheetDialogsLambda16_2,
        topButton = "Хочешь кабачков и пельменей?"
    )
}
