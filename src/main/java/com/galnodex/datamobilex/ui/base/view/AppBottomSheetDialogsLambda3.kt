package com.galnodex.datamobilex.ui.base.view

import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import com.galnodex.datamobilex.common.utils.KeyboardCorrector
import com.galnodex.datamobilex.common.utils.TypeCorrector

internal val AppBottomSheetDialogsLambda3: @Composable () -> Unit = {
    val state = remember {
        mutableStateOf(1f)
    }
    EditValueBottomSheet(
        title = "Использовать софт-кнопку для сканера",
        isShowKeyboard = false,
        valueState = state,
        positive = "Конечно!" to AppBottomSheetDialogsLambda3Confirm,
        negative = "Нет!" to AppBottomSheetDialogsLambda3Cancel,
        keyboardCorrector = KeyboardCorrector(TypeCorrector.FLOAT_ALL_VALUES)
    )
}
