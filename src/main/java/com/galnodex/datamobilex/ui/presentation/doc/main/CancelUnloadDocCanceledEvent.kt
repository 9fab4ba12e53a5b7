package com.galnodex.datamobilex.ui.presentation.doc.main

/**
 * Отправляет событие отмены выгрузки документа.
 */
internal suspend fun DocViewModelImpl.cancelUnloadDocSucceeded() {
    // Carries the current doc so listeners know which unload was canceled.
    sendEvent(DocViewModel.Event.UnloadDoc.Canceled(doc))
}
