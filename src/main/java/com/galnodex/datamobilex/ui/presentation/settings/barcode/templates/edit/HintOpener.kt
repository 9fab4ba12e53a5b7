package com.galnodex.datamobilex.ui.presentation.settings.barcode.templates.edit

import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState
import kotlinx.coroutines.CoroutineScope

/**
 * Функция-обработчик, открывающая BottomSheet с текстом подсказки.
 * Если текст подсказки отсутствует (null), действие не выполняется.
 */
internal class HintOpener(
    private val hint: String?,
    private val bottomSheetState: AppBottomSheetState,
    private val coroutineScope: CoroutineScope,
    private val title: String
) : () -> Unit {

    override fun invoke() {
        // A null hint opens nothing; any non-null hint, even an empty one, opens the sheet.
        hint?.let {
            showHintBottomBar(
                bottomSheetState,
                coroutineScope,
                title,
                it
            )
        }
    }
}
