/*
 * Runs loadGroupDocRows while holding multiDocMutex, so two runs of this timer action never
 * overlap.
 */
package com.galnodex.datamobilex.ui.presentation.doc.main

import kotlinx.coroutines.sync.withLock

/** Загрузка строк из сгуппированных документов (Таймер) */
internal class MultiDocTimerAction(
    private val viewModel: DocViewModelImpl,
) {
    suspend operator fun invoke() {
        viewModel.multiDocMutex.withLock {
            viewModel.loadGroupDocRows()
        }
    }
}
