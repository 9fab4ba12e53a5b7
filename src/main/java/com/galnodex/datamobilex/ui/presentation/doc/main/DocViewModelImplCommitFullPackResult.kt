package com.galnodex.datamobilex.ui.presentation.doc.main

import com.galnodex.datamobilex.domain.interactors.doc.DocCommitFullPackUseCase

/**
 * Завершает обработку результата выполнения команды "Упаковано полностью".
 *
 * Отправляет событие об окончании операции в UI, а затем передаёт результат
 * в [handleCommitFullPackResult].
 *
 * Используется внутри [DocViewModelImpl].
 *
 * @param result Результат работы use case `DocCommitFullPackUseCase`.
 */
suspend fun DocViewModelImpl.showCommitFullPackResult(result: DocCommitFullPackUseCase.Result) {
    // Finished is sent before the result is handled, so any events raised while handling the
    // result reach the UI after Finished.
    sendEvent(DocViewModel.Event.CommitFullPack.Finished)
    handleCommitFullPackResult(result)
}
