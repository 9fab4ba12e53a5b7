package com.galnodex.datamobilex.ui.presentation.main.templates.docs.filter

import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Класс для обработки ввода значения фильтра.
 *
 * @param scope Корутина.
 * @param bottomSheetState Состояние окна.
 * @param onChange Функция для обновления значения фильтра.
 */
class BooksFilterValueHandler(
    private val scope: CoroutineScope,
    private val bottomSheetState: AppBottomSheetState,
    private val onChange: (String) -> Unit
) : (String?) -> Unit {

    override fun invoke(value: String?) {
        // invoke returns at once. onChange runs only after hide() returns.
        scope.launch {
            bottomSheetState.hide()
            // A null value is passed on as an empty string.
            onChange(value ?: "")
        }
    }
}
