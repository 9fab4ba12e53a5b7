/*
 * Requests a new pack for the view model's document from the generate-new-pack use case.
 */
package com.galnodex.datamobilex.ui.presentation.doc.pack

import com.galnodex.datamobilex.common.enums.PackListGenerateMode
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.domain.interactors.doc.pack.GenerateNewPackUseCase

class GenerateNewPackCall(
    private val viewModel: DocEnterPackViewModelImpl,
    private val isRemote: Boolean?
) {
    suspend operator fun invoke(): Either<Failure, String> {
        // A non-null isRemote is used as given. A null value means remote only if the template's
        // mode is ON_SERVER and the document is not offline, so ON_SERVER while offline gives
        // false.
        return viewModel.generateNewPackUseCase.run(
            GenerateNewPackUseCase.Params(
                doc = viewModel.doc,
                isRemote = isRemote ?: (viewModel.doc.template.packListGenerateMode == PackListGenerateMode.ON_SERVER && !viewModel.doc.isOfflineMode)
            )
        )
    }
}
