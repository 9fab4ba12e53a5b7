package com.galnodex.datamobilex.ui.presentation.doc.filter

import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.domain.interactors.doc.IsNeedEnableDocOfflineModeUseCase

/**
 * Класс для проверки возможности выполнения операции в оффлайн режиме.
 * @property viewModel ViewModel для получения необходимых данных и выполнения операций.
 */
class OnBarcodeScannedOfflineCheck(private val viewModel: DocFilterViewModelImpl) {

    /**
     * Функция для проверки возможности выполнения операции в оффлайн режиме.
     * @return Either<Failure, Boolean> - если успешно, то true или false, иначе - Failure.
     */
    suspend operator fun invoke(): Either<Failure, Boolean> {
        // The doc is read from the view model when this is invoked, so the answer reflects the
        // document at that moment, not at construction.
        return viewModel.isNeedEnableDocOfflineModeUseCase.run(
            IsNeedEnableDocOfflineModeUseCase.Params(doc = viewModel.doc)
        )
    }
}
