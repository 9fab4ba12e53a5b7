package com.galnodex.datamobilex.ui.presentation.doc.main

/**
 * Проверяет завершённость документа и при необходимости выгружает его.
 */
internal suspend fun DocViewModelImpl.checkDocCompletedAndUnloadAfterInsert() {
    // Wrapper used after a row insert that delegates to checkDocCompletedAndUnloadIfNeed.
    checkDocCompletedAndUnloadIfNeed()
}
