/*
 * Renders an EditValueBottomSheet as a sample composable, over a remembered float state. The
 * keyboard is not shown, the confirm and cancel handlers do nothing, and input is shaped by a
 * KeyboardCorrector built from TypeCorrector.FLOAT_ALL_VALUES.
 */
package com.galnodex.datamobilex.ui.base.view

import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import com.galnodex.datamobilex.common.utils.KeyboardCorrector
import com.galnodex.datamobilex.common.utils.TypeCorrector

internal val EditValueSheetSample: @Composable () -> Unit = {
    val state = remember {
        // Starts at 1f, and remember keeps the state across recompositions, while the confirm
        // handler receives a Float?.
        mutableStateOf(1f)
    }
    EditValueBottomSheet(
        title = "Использовать софт-кнопку для сканера",
        isShowKeyboard = false,
        valueState = state,
        positive = "Конечно!" to EditValueSheetSampleConfirm,
        negative = "Нет!" to EditValueSheetSampleCancel,
        keyboardCorrector = KeyboardCorrector(TypeCorrector.FLOAT_ALL_VALUES)
    )
}
