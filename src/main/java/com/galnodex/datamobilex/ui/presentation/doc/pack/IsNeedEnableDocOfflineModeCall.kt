/*
 * Runs the is-need-enable-offline-mode use case on the view model's document and returns its
 * Either of failure or Boolean as is, without acting on the answer.
 */
package com.galnodex.datamobilex.ui.presentation.doc.pack

import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.domain.interactors.doc.IsNeedEnableDocOfflineModeUseCase

class IsNeedEnableDocOfflineModeCall(
    private val viewModel: DocEnterPackViewModelImpl
) {
    suspend operator fun invoke(): Either<Failure, Boolean> {
        return viewModel.isNeedEnableDocOfflineModeUseCase.run(
            IsNeedEnableDocOfflineModeUseCase.Params(
                doc = viewModel.doc
            )
        )
    }
}
