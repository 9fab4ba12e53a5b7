/*
 * Stops the BPO server through the view model's bpoUnloadArtsRepository when the settings select
 * the BPO accounting exchange. For any other exchange type it returns success without doing
 * anything.
 */
package com.galnodex.datamobilex.ui.presentation.main.templates.docs

import com.galnodex.datamobilex.common.enums.AccountingExchangeType
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.functional.toRight
import com.galnodex.datamobilex.core.interactor.UseCase
import kotlinx.coroutines.CoroutineScope

internal class CancelUnloadDocAction(private val viewModel: DocumentsViewModelImpl) {

    // Only the BPO exchange runs a server that has to be stopped
    suspend operator fun invoke(scope: CoroutineScope): Either<Failure, UseCase.None> {
        return if (viewModel.settingsManager.exchange().accounting.type == AccountingExchangeType.BPO) {
            viewModel.bpoUnloadArtsRepository.stopBpoServer()
        } else {
            // Other exchange types have nothing to stop, so the action reports success with no
            // payload instead of a Failure.
            UseCase.None.toRight()
        }
    }
}
