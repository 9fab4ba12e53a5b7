package com.galnodex.datamobilex.ui.presentation.doc.main

import com.galnodex.datamobilex.common.obj.Doc
import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Класс для обработки продолжения действий с документом при наличии различий в задании.
 *
 * @property coroutineScope Область корутин для асинхронной работы.
 * @property bottomSheetState Состояние нижней панели.
 * @property isUnloadToFrontol Флаг выгрузки в Frontol.
 * @property viewModel Экземпляр ViewModel для взаимодействия с документом.
 * @property doc Экземпляр документа, с которым работает пользователь.
 * @property isManual Флаг, передаваемый в continueWithTaskDifferences.
 */
internal class TaskDifferencesContinueAction(
    private val coroutineScope: CoroutineScope,
    private val bottomSheetState: AppBottomSheetState,
    private val isUnloadToFrontol: Boolean,
    private val viewModel: DocViewModel,
    private val doc: Doc,
    private val isManual: Boolean
) : () -> Unit {

    /**
     * Закрывает нижнюю панель и продолжает действия с документом.
     */
    override fun invoke() {
        // Each call starts its own coroutine, so invoking this action twice runs the continuation
        // twice.
        coroutineScope.launch {
            bottomSheetState.hide()
            // Runs only after hide() returns in the same coroutine. If hiding throws or the scope
            // is cancelled, this step is skipped.
            continueWithTaskDifferences(isUnloadToFrontol, viewModel, doc, isManual)
        }
    }
}
