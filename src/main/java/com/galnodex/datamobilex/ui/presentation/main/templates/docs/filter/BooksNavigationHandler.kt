package com.galnodex.datamobilex.ui.presentation.main.templates.docs.filter

import com.galnodex.datamobilex.common.enums.TemplateFilterField
import com.galnodex.datamobilex.core.manager.navigation.Navigator
import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Класс для обработки перехода к справочнику из фильтрации.
 *
 * @param scope Корутина.
 * @param bottomSheetState Состояние окна.
 * @param navigator Навигация.
 * @param filterField Поле фильтрации на основании которого определяется переход.
 */
class BooksNavigationHandler(
    private val scope: CoroutineScope,
    private val bottomSheetState: AppBottomSheetState,
    private val navigator: Navigator,
    private val filterField: TemplateFilterField
) : () -> Unit {

    override fun invoke() {
        // Navigation starts only after hide() returns, in the same launched coroutine, and invoke
        // returns before either step.
        scope.launch {
            bottomSheetState.hide()
            // The target is chosen only by filterField.type, which is fixed when the handler is
            // built.
            navigateToBooks(navigator, filterField.type)
        }
    }
}
