package com.galnodex.datamobilex.ui.presentation.main.templates.docs.filter

import com.galnodex.datamobilex.common.enums.TemplateFilterField
import com.galnodex.datamobilex.common.enums.TemplateFilterFieldType
import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Класс для обработки выбора поля фильтра.
 *
 * @param scope Корутина.
 * @param bottomSheetState Состояние окна.
 * @param onChange Функция для обновления поля.
 */
class FilterFieldSelectionHandler(
    private val scope: CoroutineScope,
    private val bottomSheetState: AppBottomSheetState,
    private val onChange: (TemplateFilterField) -> Unit,
) : (Int?, TemplateFilterField?) -> Unit {

    override fun invoke(index: Int?, value: TemplateFilterField?) {
        // A null selection becomes a field of type NONE, so onChange never receives null. The
        // index is ignored.
        val field = value ?: TemplateFilterField(TemplateFilterFieldType.NONE)
        // invoke returns at once. onChange runs only after hide() returns, inside the same
        // launched coroutine.
        scope.launch {
            bottomSheetState.hide()
            onChange(field)
        }
    }
}
