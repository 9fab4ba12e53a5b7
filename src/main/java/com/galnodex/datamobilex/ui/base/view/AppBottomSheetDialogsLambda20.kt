package com.galnodex.datamobilex.ui.base.view

import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember

internal val AppBottomSheetDialogsLambda20: @Composable () -> Unit = {
    val state = remember {
        mutableStateOf(true)
    }
    EditBooleanBottomSheet(
        inputValue = state,
        promptText = "Выберите значение",
        confirmButton = "Конечно!" to AppBottomSheetDialogsLambda20Confirm,
        cancelButton = "Нет!" to AppBottomSheetDialogsLambda20Cancel
    )
}
