package com.galnodex.datamobilex.ui.presentation.doc.main

import com.galnodex.datamobilex.common.obj.Doc

/**
 * Обработчик выгрузки документа.
 *
 * Показывает соответствующее сообщение, проверяет данные и выполняет
 * дополнительные действия после завершения выгрузки.
 *
 * @param isSuccess = true в случае успешной выгрузки документа
 */
internal class SuspendUnloadDocLambda(
    private val isSuccess: Boolean,
    private val viewModel: DocViewModelImpl,
    private val doc: Doc,
) {
    suspend operator fun invoke() {
        if (!isSuccess) {
            viewModel.sendEvent(DocViewModel.Event.UnloadDoc.UnloadNotCompleted(doc))
        } else {
            // Updated arts are unloaded before the success event is sent.
            viewModel.unloadUpdatedArts()
            viewModel.sendEvent(
                DocViewModel.Event.UnloadDoc.UnloadSuccessful(
                    doc,
                    viewModel.docInfo.isUsingChildDocOfParentDoc
                )
            )
        }
        // Runs whether or not the unload succeeded, so the cloud data check happens after both
        // outcomes.
        viewModel.checkCloudSystemDataAndUnloadIfNeed()
        // Runs last, after the event has been sent, and receives the same success flag.
        viewModel.afterUnloadOperations(isSuccess)
    }
}
