package com.galnodex.datamobilex.ui.presentation.doc.main

/**
 * Действие завершения шага процедуры документа.
 *
 * Ничего не выполняет.
 */
suspend fun DocViewModelImpl.commitStep() {
}
