package com.galnodex.datamobilex.ui.presentation.main.templates.docs.filter

import com.galnodex.datamobilex.common.enums.TemplateSortingField
import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Класс для обработки выбора поля сортировки.
 *
 * @param scope Корутина.
 * @param bottomSheetState Состояние окна.
 * @param onChange Функция для обновления поля.
 */
class SortByFieldSelectionHandler(
    private val scope: CoroutineScope,
    private val bottomSheetState: AppBottomSheetState,
    private val onChange: (TemplateSortingField) -> Unit,
) : (Int?, TemplateSortingField?) -> Unit {

    override fun invoke(index: Int?, value: TemplateSortingField?) {
        // A null selection becomes TemplateSortingField.NONE, so onChange never receives null. The
        // index is ignored.
        val field = value ?: TemplateSortingField.NONE
        scope.launch {
            // onChange runs only after hide() returns. invoke returns before either step.
            bottomSheetState.hide()
            onChange(field)
        }
    }
}
