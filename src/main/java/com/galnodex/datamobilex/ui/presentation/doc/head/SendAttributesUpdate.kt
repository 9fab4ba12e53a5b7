package com.galnodex.datamobilex.ui.presentation.doc.head

/**
 * Отправка события обновления атрибутов шапки документа.
 */
internal suspend fun DocHeadViewModelImpl.sendAttributesUpdate() {
    // Sends docHeaderAttributes as they are at call time.
    sendEvent(DocHeadViewModel.Event.UpdateAttributes(docHeaderAttributes))
}
