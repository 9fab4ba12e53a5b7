package com.galnodex.datamobilex.ui.presentation.doc.filter

import com.galnodex.datamobilex.common.obj.DocDetails
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.domain.interactors.doc.detail.DocDetailDeletePositionUseCase

/**
 * Класс для подтверждения изменения количества.
 * @property viewModel ViewModel для получения необходимых данных и выполнения операций.
 * @property docDetails Деталь документа, для которой происходит изменение количества.
 */
class OnCommitChangeQty(
    private val viewModel: DocFilterViewModelImpl,
    private val docDetails: DocDetails
) {
    /**
     * Функция для подтверждения изменения количества.
     * @return Either<Failure, Boolean> - если успешно, то true или false, иначе - Failure.
     */
    suspend operator fun invoke(): Either<Failure, Boolean> {
        // The quantity change is committed through the delete-position use case for this detail.
        // doc and docInfo are read from the view model at call time, not captured when this object
        // is created.
        return viewModel.docDetailDeletePositionUseCase.run(
            DocDetailDeletePositionUseCase.Params(
                doc = viewModel.doc,
                docInfo = viewModel.docInfo,
                docDetails = docDetails
            )
        )
    }
}
