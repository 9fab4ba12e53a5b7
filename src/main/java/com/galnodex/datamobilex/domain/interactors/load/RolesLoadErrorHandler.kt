package com.galnodex.datamobilex.domain.interactors.load

import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.interfaces.listener.load.LoadDataListener

/**
 * Обработчик ошибок загрузки ролей. Передаёт ошибку в [useCase] вместе с [listener].
 */
class RolesLoadErrorHandler(
    private val useCase: LoadDataFromRemoteUseCase,
    private val listener: LoadDataListener
) : (Failure) -> Unit {
    /**
     * Always reports under Book.Roles; handleLoadError decides what the listener receives for this
     * failure.
     */
    override fun invoke(error: Failure) {
        useCase.handleLoadError(LoadDataListener.Book.Roles, error, listener)
    }
}
