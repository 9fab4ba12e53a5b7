/*
 * Runs checkNotSentRows while holding syncDocRowsMutex, so overlapping background-send timer ticks
 * never run this action concurrently.
 */
package com.galnodex.datamobilex.ui.presentation.doc.main

import kotlinx.coroutines.sync.withLock

/** Проверка не отправленных строк (Таймер фоновой отправки) */
internal class SyncDocRowsTimerAction(
    private val viewModel: DocViewModelImpl,
) {
    suspend operator fun invoke() {
        viewModel.syncDocRowsMutex.withLock {
            viewModel.checkNotSentRows()
        }
    }
}
