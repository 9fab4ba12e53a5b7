package com.galnodex.datamobilex.ui.presentation.main.templates.docs

import com.galnodex.datamobilex.common.obj.Doc
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.domain.interactors.template.docs.ClearDocUseCase
import kotlinx.coroutines.CoroutineScope

internal class ClearDocAction(
    private val viewModel: DocumentsViewModelImpl,
    private val doc: Doc,
) {
    /**
     * The Either from the clear use case is returned unchanged, so the caller handles any failure.
     */
    suspend operator fun invoke(scope: CoroutineScope): Either<Failure, Boolean> {
        return viewModel.clearDocUseCase.run(ClearDocUseCase.Params(doc))
    }
}
