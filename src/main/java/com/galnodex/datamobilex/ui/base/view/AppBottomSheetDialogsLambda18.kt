package com.galnodex.datamobilex.ui.base.view

import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember

internal val AppBottomSheetDialogsLambda18: @Composable () -> Unit = {
    val state = remember {
        mutableStateOf("text")
    }
    EditTextBottomSheet(
        promptText = "Использовать софт-кнопку для сканера",
        isPromptVisible = false,
        inputValue = state,
        confirmButton = "Конечно!" to AppBottomSheetDialogsLambda18Confirm,
        cancelButton = "Нет!" to AppBottomSheetDialogsLambda18Cancel
    )
}
