package com.galnodex.datamobilex.ui.presentation.doc.main

import com.galnodex.datamobilex.common.obj.Doc
import com.galnodex.datamobilex.domain.interactors.template.docs.UnloadDocUseCase

/**
 * Обработчик состояния выгрузки дочернего документа.
 *
 * Передает состояние выгрузки в [DocViewModelImpl.handleUnloadingState].
 *
 * @param unloadingState Состояние выгрузки документа
 */
internal class UnloadChildDocLambda(
    private val viewModel: DocViewModelImpl,
    private val childDoc: Doc,
    private val unloadingState: UnloadDocUseCase.UnloadingState,
) {
    suspend operator fun invoke() {
        // Passes the captured childDoc rather than viewModel.doc, so the state is handled for the
        // child document.
        viewModel.handleUnloadingState(childDoc, unloadingState)
    }
}
