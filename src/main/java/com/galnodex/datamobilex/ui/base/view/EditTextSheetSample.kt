/*
 * Renders an EditTextBottomSheet as a sample composable, over a remembered string state. The
 * keyboard is not shown, and the confirm and cancel handlers do nothing.
 */
package com.galnodex.datamobilex.ui.base.view

import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember

internal val EditTextSheetSample: @Composable () -> Unit = {
    val state = remember {
        // Initial text is "text", and remember keeps the state across recompositions.
        mutableStateOf("text")
    }
    EditTextBottomSheet(
        title = "Использовать софт-кнопку для сканера",
        isShowKeyboard = false,
        valueState = state,
        positive = "Конечно!" to EditTextSheetSampleConfirm,
        negative = "Нет!" to EditTextSheetSampleCancel
    )
}
