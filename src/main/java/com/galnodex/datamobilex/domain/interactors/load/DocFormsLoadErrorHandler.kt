package com.galnodex.datamobilex.domain.interactors.load

import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.interfaces.listener.load.LoadDataListener

/**
 * Обработчик ошибок загрузки форм документов. Передаёт ошибку в [useCase] вместе с [listener].
 */
class DocFormsLoadErrorHandler(
    private val useCase: LoadDataFromRemoteUseCase,
    private val listener: LoadDataListener
) : (Failure) -> Unit {
    /**
     * Always reports under Book.DocForms, whatever raised the error; handleLoadError decides what
     * reaches the listener.
     */
    override fun invoke(error: Failure) {
        useCase.handleLoadError(LoadDataListener.Book.DocForms, error, listener)
    }
}
